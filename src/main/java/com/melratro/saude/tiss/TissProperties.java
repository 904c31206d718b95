package com.melratro.saude.tiss;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The TISS settings of this site (payer type and code, the TISS versions accepted by the upload),
 * read from the file tiss.ini on the classpath. A System property of the same name wins.
 */
public final class TissProperties
{
    /** The namespace of every TISS message. */
    public static final String TISS_SCHEMA_NAMESPACE_URI = "http://www.ans.gov.br/padroes/tiss/schemas";

    private static final String FILE = "tiss.ini";

    private TissProperties()
    {
    }

    /** The value of key, or null when it is not set. */
    public static String get(String key) throws IOException
    {
        String value = System.getProperty(key);
        if (value != null)
        {
            return value;
        }
        InputStream in = TissProperties.class.getResourceAsStream("/" + FILE);
        if (in == null)
        {
            throw new IOException("O arquivo " + FILE + " não foi encontrado.");
        }
        try
        {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key);
        }
        finally
        {
            in.close();
        }
    }
}
