/*
 * values and read mirror each other. values turns each bean property into a map entry keyed by
 * property name, and read builds a fresh instance of the type and sets each property found in the
 * message.
 */
package com.totvs.saude.sib.mdb;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.jms.MapMessage;

/** Carries a bean's properties in a MapMessage (dates as milliseconds), so no class has to be deserialized. */
public final class SibMessages
{
    private SibMessages()
    {
    }

    public static Map<String, Object> values(Object bean) throws Exception
    {
        Map<String, Object> values = new HashMap<String, Object>();
        // Stopping at Object leaves out getClass. Every property needs a getter here and, for
        // read, a setter.
        for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors())
        {
            Object value = property.getReadMethod().invoke(bean);
            values.put(property.getName(), value instanceof Date ? Long.valueOf(((Date) value).getTime()) : value);
        }
        return values;
    }

    public static <T> T read(MapMessage message, Class<T> type) throws Exception
    {
        T bean = type.newInstance();
        for (PropertyDescriptor property : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors())
        {
            Object value = message.getObject(property.getName());
            if (value != null && property.getPropertyType() == Date.class)
            {
                value = new Date((Long) value);
            }
            // Null is skipped for primitive properties, whose setter would reject it, so those
            // keep their default.
            if (value != null || !property.getPropertyType().isPrimitive())
            {
                property.getWriteMethod().invoke(bean, value);
            }
        }
        return bean;
    }
}
