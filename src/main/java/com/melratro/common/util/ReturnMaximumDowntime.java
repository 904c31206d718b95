/*
 * Converts the configured session downtime from minutes into the seconds a session timeout needs.
 * A value that is not a whole number is reported as a PasswordUtilsException that asks for the
 * system administrator.
 */
package com.melratro.common.util;

import com.melratro.properties.FoundationProperties;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.totvs.security.utils.exception.PasswordUtilsException;

public final class ReturnMaximumDowntime
{
    private ReturnMaximumDowntime()
    {
    }

    /** The session timeout in seconds, from the property com.totvs.security.downtime (minutes). */
    public static int getSessionLimitTimeFromProperties() throws Exception
    {
        // For example, a stored value of "30" gives 30 * 60 = 1800 seconds.
        try
        {
            return Integer.parseInt(FoundationProperties.getProperty(FoundationPropertiesEnum.COM_TOTVS_SECURITY_DOWNTIME)) * 60;
        }
        catch (NumberFormatException e)
        {
            // The NumberFormatException is replaced rather than wrapped, so its text does not
            // reach the caller.
            throw new PasswordUtilsException("Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."
                + "Entre em contato com o administrador do sistema!");
        }
    }
}
