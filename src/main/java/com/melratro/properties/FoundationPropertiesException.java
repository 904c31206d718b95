/*
 * A checked exception that carries a message for the user; getErrorMessage returns the same text
 * as getMessage.
 */
package com.melratro.properties;

public class FoundationPropertiesException extends Exception
{
    private static final long serialVersionUID = 1L;

    public FoundationPropertiesException(String message)
    {
        super(message);
    }

    public String getErrorMessage()
    {
        return getMessage();
    }
}
