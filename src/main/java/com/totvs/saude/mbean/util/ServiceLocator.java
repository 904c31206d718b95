package com.totvs.saude.mbean.util;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/** Finds the backend services under the names the web tier uses (bound at start from ejb-names.properties). */
public final class ServiceLocator
{
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private ServiceLocator()
    {
    }

    public static ServiceLocator getInstance()
    {
        return INSTANCE;
    }

    public Object getService(String name) throws NamingException
    {
        InitialContext context = new InitialContext();
        try
        {
            return context.lookup(name);
        }
        finally
        {
            context.close();
        }
    }
}
