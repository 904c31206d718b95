package com.melratro.properties;

import com.melratro.properties.enumerations.FoundationPropertiesEnum;

/**
 * Reads the Foundation settings from the System properties (userprofile.properties, or -D), else the
 * default of the enum.
 */
public final class FoundationProperties
{
    private FoundationProperties()
    {
    }

    public static String getProperty(FoundationPropertiesEnum property) throws FoundationPropertiesException
    {
        String value = System.getProperty(property.getPropertyName(), property.getDefaultValue());
        if (value == null)
        {
            throw new FoundationPropertiesException("A propriedade '" + property.getPropertyName()
                + "' não está cadastrada. Entre em contato com o administrador do sistema!");
        }
        return value.trim();
    }
}
