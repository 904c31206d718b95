package com.melratro.saude.foundationws.web.container.java;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import org.apache.openejb.core.ThreadContext;

/**
 * The "java:" URL context: inside a backend bean call (an OpenEJB thread context) it is OpenEJB's, so
 * that @Resource TimerService and SessionContext are found; everywhere else it is the web container's.
 */
public class javaURLContextFactory implements ObjectFactory
{
    private static final String WEB = "org.eclipse.jetty.jndi.java.javaURLContextFactory";

    private final ObjectFactory backend = new org.apache.openejb.core.ivm.naming.java.javaURLContextFactory();

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception
    {
        ObjectFactory factory = ThreadContext.getThreadContext() != null ? backend
                                                                         : (ObjectFactory) Class.forName(WEB, true, Thread.currentThread().getContextClassLoader()).newInstance();
        return factory.getObjectInstance(obj, name, nameCtx, environment);
    }
}
