package com.totvs.saude.sib.commom.exceptions;

/** A failure of the SIB connector: its settings, the ERP or the database. */
public class SibConnectorException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SibConnectorException(String message)
    {
        super(message);
    }

    public SibConnectorException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
