package com.totvs.saude.sib.commom.exceptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors the SIB connector reports instead of throwing. One holder per thread: the web tier clears it, calls
 * the connector (a local call on the same thread) and reads the message.
 */
public class BusinessException extends Exception
{
    private static final long serialVersionUID = 1L;

    private static final ThreadLocal<BusinessException> IMPL = new ThreadLocal<BusinessException>()
    {
        protected BusinessException initialValue()
        {
            return new BusinessException();
        }
    };

    private final List<String> errors = new ArrayList<String>();

    public static BusinessException getImpl()
    {
        return IMPL.get();
    }

    public void clearErrors()
    {
        errors.clear();
    }

    public void addError(String message)
    {
        errors.add(message);
    }

    /** The errors reported since the last clearErrors, one a line; null when there is none. */
    public String getErrorMessage()
    {
        if (errors.isEmpty())
        {
            return null;
        }
        StringBuilder message = new StringBuilder();
        for (String error : errors)
        {
            message.append(message.length() > 0 ? "\n" : "").append(error);
        }
        return message.toString();
    }
}
