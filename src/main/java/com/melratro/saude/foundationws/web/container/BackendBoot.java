/*
 * On start, boots embedded OpenEJB with an H2 DataSource and restores the web container's default
 * JNDI factory. It then copies each backend bean listed in ejb-names.properties into the web JNDI,
 * checks the license configuration, runs the seed script, publishes the status service and
 * installs the login configuration, in that order. Any failure aborts the start with
 * IllegalStateException. On shutdown it stops the service, closes the backend context kept in the
 * field and destroys OpenEJB.
 */
package com.melratro.saude.foundationws.web.container;

import com.melratro.foundationws.licenseserver.LsPropertiesLocal;
import com.melratro.foundationws.tissws.implementation.TISSProcedureSolicitationStatusV2_01_03WS;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.security.auth.login.Configuration;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the backend beside the web tier, as the application server did: boots embedded OpenEJB over the
 * DataSource HtzDS, binds each name the web tier uses (ejb-names.properties) in the web container's JNDI,
 * loads the seed data, serves the TISS 2.01.03 status-protocol web service and registers the container login over the
 * project's users.
 */
public class BackendBoot implements ServletContextListener
{
    /** The JDBC URL of the database: -Dhtz.db.url, else the context parameter of the same name. */
    public static final String DB_URL = "htz.db.url";

    /**
     * Kept from start so that shutdown can close it; it stays null if the start failed before
     * creating it.
     */
    private Context backend;

    public void contextInitialized(ServletContextEvent event)
    {
        // A -D value takes priority over the context parameter; the URL serves both the DataSource
        // and the seed connection.
        String url = System.getProperty(DB_URL, event.getServletContext().getInitParameter(DB_URL));
        // Captured before the backend starts, so it can be put back below.
        String webInitialContext = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
        Properties properties = new Properties();
        properties.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.LocalInitialContextFactory");
        // E.g. the bean named ProviderManagerEJB is bound as
        // htzfoundation/ProviderManagerEJB/local.
        properties.put("openejb.jndiname.format", "htzfoundation/{ejbName}/{interfaceType.annotationNameLC}");
        // Only classpath entries whose path contains /classes/ are scanned for beans.
        properties.put("openejb.deployments.classpath.include", ".*/classes/.*");
        properties.put("openejb.deployments.classpath.filter.descriptors", "true");
        properties.put("HtzDS", "new://Resource?type=DataSource");
        properties.put("HtzDS.JdbcDriver", "org.h2.Driver");
        properties.put("HtzDS.JdbcUrl", url);
        properties.put("HtzDS.UserName", "sa");
        properties.put("HtzDS.Password", "");
        try
        {
            backend = new InitialContext(properties);
            // OpenEJB makes its context the JVM's default: the web container's stays the default, and "java:"
            // goes through this package's factory.
            if (webInitialContext == null)
            {
                System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
            }
            else
            {
                System.setProperty(Context.INITIAL_CONTEXT_FACTORY, webInitialContext);
            }
            System.setProperty(Context.URL_PKG_PREFIXES, getClass().getPackage().getName());
            Properties names = new Properties();
            // Each key is a web-tier name and each value is the backend JNDI name whose object is
            // bound under it.
            try (InputStream namesIn = getClass().getResourceAsStream("/ejb-names.properties"))
            {
                names.load(namesIn);
            }
            Context web = new InitialContext();
            for (String name : names.stringPropertyNames())
            {
                bind(web, name, backend.lookup(names.getProperty(name)));
            }
            ((LsPropertiesLocal) web.lookup("htzfoundation/LsPropertiesLocal/local")).isLSConfigured();
            // Runs after deployment, over its own JDBC connection to the same URL.
            seed(url);
            TISSProcedureSolicitationStatusV2_01_03WS.publish();
            // Passes the configuration in force before, or null when the caller may not read it.
            Configuration.setConfiguration(new FoundationLoginModule.LoginConfiguration(previousConfiguration()));
        }
        catch (Exception e)
        {
            // The cause's message is repeated in the text so that the start log shows it.
            throw new IllegalStateException("Não foi possível iniciar o backend: " + e.getMessage(), e);
        }
    }

    public void contextDestroyed(ServletContextEvent event)
    {
        try
        {
            TISSProcedureSolicitationStatusV2_01_03WS.stop();
            if (backend != null)
            {
                backend.close();
            }
            // Reached even when the context was never created.
            org.apache.openejb.OpenEJB.destroy();
        }
        catch (NamingException e)
        {
            // A NamingException is only printed; when close throws, OpenEJB.destroy is not
            // reached.
            e.printStackTrace();
        }
    }

    private static void bind(Context context, String name, Object value) throws NamingException
    {
        // Splits at the first slash and recurses. E.g. "a/b/c" finds or creates a, then b inside
        // it, and rebinds c there, replacing any value already bound under c.
        int slash = name.indexOf('/');
        if (slash < 0)
        {
            context.rebind(name, value);
            return;
        }
        String first = name.substring(0, slash);
        Context sub;
        try
        {
            sub = (Context) context.lookup(first);
        }
        catch (NameNotFoundException e)
        {
            sub = context.createSubcontext(first);
        }
        bind(sub, name.substring(slash + 1), value);
    }

    /** Runs the seed script: the statements, separated by ";" at a line's end, add only what is missing. */
    private static void seed(String url) throws Exception
    {
        InputStream in = BackendBoot.class.getResourceAsStream("/seed/htzfoundation.sql");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            Connection connection = DriverManager.getConnection(url, "sa", ""))
        {
            Statement statement = connection.createStatement();
            StringBuilder sql = new StringBuilder();
            // A whole line whose trimmed text starts with "--" is skipped. A statement ends at a
            // line whose trimmed text ends with ";", and only the text before the buffer's last
            // ";" is executed; e.g. "insert ...;" runs as "insert ...".
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                if (line.trim().startsWith("--"))
                {
                    continue;
                }
                sql.append(line).append('\n');
                if (line.trim().endsWith(";"))
                {
                    statement.execute(sql.substring(0, sql.lastIndexOf(";")));
                    sql.setLength(0);
                }
            }
        }
    }

    private static Configuration previousConfiguration()
    {
        try
        {
            return Configuration.getConfiguration();
        }
        catch (SecurityException e)
        {
            // SecurityException means the caller may not read the configuration, so null is passed
            // on.
            return null;
        }
    }
}
