/*
 * Checked exception carrying only a message, with no cause chained.
 */
package com.totvs.license.exception;

public class LicenseServerException extends Exception
{
    private static final long serialVersionUID = 1L;

    public LicenseServerException(String message)
    {
        super(message);
    }
}
