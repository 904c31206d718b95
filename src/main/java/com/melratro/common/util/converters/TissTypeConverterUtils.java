package com.melratro.common.util.converters;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Turns dates into the XML values of the TISS messages: a date (xs:date), a time (xs:time) or both
 * (xs:dateTime), with no time zone.
 */
public class TissTypeConverterUtils
{
    /** The date part of calendar. */
    public static XMLGregorianCalendar asDate(Calendar calendar)
    {
        return factory().newXMLGregorianCalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH), DatatypeConstants.FIELD_UNDEFINED);
    }

    /** The date part of date; null when date is null and nullable is true. */
    public static XMLGregorianCalendar asDate(Date date, boolean nullable)
    {
        if (date == null && nullable)
        {
            return null;
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return asDate(calendar);
    }

    /** The time of day of calendar, to the second. */
    public static XMLGregorianCalendar asTime(Calendar calendar)
    {
        return factory().newXMLGregorianCalendarTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND), DatatypeConstants.FIELD_UNDEFINED);
    }

    public XMLGregorianCalendar getAsData(Calendar calendar)
    {
        return asDate(calendar);
    }

    public XMLGregorianCalendar getAsTime(Calendar calendar)
    {
        return asTime(calendar);
    }

    /** Date and time of day of calendar, to the second. */
    public XMLGregorianCalendar getAsFullDate(Calendar calendar)
    {
        return factory().newXMLGregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND), DatatypeConstants.FIELD_UNDEFINED, DatatypeConstants.FIELD_UNDEFINED);
    }

    private static DatatypeFactory factory()
    {
        try
        {
            return DatatypeFactory.newInstance();
        }
        catch (DatatypeConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
