package com.melratro.common.util;

/** A failure of one of the project's utilities (XML binding, validation, files). */
public class UtilityException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UtilityException(String message)
    {
        super(message);
    }

    public UtilityException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
