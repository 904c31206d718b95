/*
 * A checked error, carrying only a message, for an unreadable expiration setting.
 */
package com.totvs.security.utils.exception;

public class PasswordUtilsException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PasswordUtilsException(String message)
    {
        super(message);
    }
}
