package com.melratro.foundationws.tissws.exception;

/** A TISS message could not be read or processed; the message says why. */
public class TissException extends Exception
{
    private static final long serialVersionUID = 1L;

    public TissException(String message)
    {
        super(message);
    }

    public TissException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
