package com.melratro.foundationws.tissws.algorithm;

/** The hash of a TISS message could not be computed. */
public class HashException extends Exception
{
    private static final long serialVersionUID = 1L;

    public HashException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
