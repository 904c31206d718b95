/*
 * Builds XMLGregorianCalendar values from a Calendar, with only the date fields, only the time
 * fields, or both set. Fields that are not set stay undefined, so the XML form is a plain date, a
 * plain time or a dateTime. Time zone and milliseconds are not copied, so no value carries an
 * offset. Each call creates its own DatatypeFactory.
 */
package com.melratro.saude.foundationws.web.util;

import java.util.Calendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class TissTypeConverterUtils {
	
	public XMLGregorianCalendar getAsData(Calendar today) {
		try {
			DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			XMLGregorianCalendar gregorianCalendar =  datatypeFactory.newXMLGregorianCalendar();
			gregorianCalendar.setYear(today.get(Calendar.YEAR));
			// Calendar months count from 0 and XML months from 1, so January's 0 becomes 1.
			gregorianCalendar.setMonth(today.get(Calendar.MONTH)+1);
			gregorianCalendar.setDay(today.get(Calendar.DATE));
	        return gregorianCalendar;
		}
		catch (DatatypeConfigurationException ex) {
            // A factory configuration failure is rethrown unchecked, with an empty message and the
            // cause kept.
            throw new IllegalArgumentException("", ex);
        }
	}
	
	public XMLGregorianCalendar getAsTime(Calendar today) {
		try {
			DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			XMLGregorianCalendar gregorianCalendar =  datatypeFactory.newXMLGregorianCalendar();
			// HOUR_OF_DAY gives the 0–23 hour XML expects. Using HOUR would return 1 for 13:00.
			gregorianCalendar.setHour(today.get(Calendar.HOUR_OF_DAY));
			gregorianCalendar.setMinute(today.get(Calendar.MINUTE));
			gregorianCalendar.setSecond(today.get(Calendar.SECOND));
	        return gregorianCalendar;
		}
		catch (DatatypeConfigurationException ex) {
            throw new IllegalArgumentException("", ex);
        }
	}
	
	public XMLGregorianCalendar getAsFullDate(Calendar today) {
		try {
			DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			XMLGregorianCalendar gregorianCalendar =  datatypeFactory.newXMLGregorianCalendar();
			gregorianCalendar.setYear(today.get(Calendar.YEAR));
			gregorianCalendar.setMonth(today.get(Calendar.MONTH)+1);
			gregorianCalendar.setDay(today.get(Calendar.DATE));
			gregorianCalendar.setHour(today.get(Calendar.HOUR_OF_DAY));
			gregorianCalendar.setMinute(today.get(Calendar.MINUTE));
			gregorianCalendar.setSecond(today.get(Calendar.SECOND));
	        return gregorianCalendar;
		}
		catch (DatatypeConfigurationException ex) {
            throw new IllegalArgumentException("", ex);
        }
	}
}
