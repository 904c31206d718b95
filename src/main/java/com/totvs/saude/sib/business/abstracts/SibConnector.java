package com.totvs.saude.sib.business.abstracts;

import com.totvs.saude.sib.commom.exceptions.SibConnectorException;

/** The SIB connector in use, named by the System property sib.connector (GPS, or another ERP). */
public abstract class SibConnector
{
    public static String getImplName() throws SibConnectorException
    {
        String name = System.getProperty("sib.connector");
        if (name == null || name.trim().length() == 0)
        {
            throw new SibConnectorException("A propriedade sib.connector não foi configurada.");
        }
        return name.trim();
    }
}
