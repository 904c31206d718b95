/*
 * Wraps each request in enter and exit. enter registers a Subject holding the request's principal
 * with OpenEJB's security service and associates the returned token with the current thread. exit
 * disassociates and unregisters it after the chain, even when the chain throws. Requests without a
 * principal pass through unchanged. registerSubject and unregisterSubject are reached by
 * reflection with access checks turned off.
 */
package com.melratro.saude.foundationws.web.container;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.Principal;
import java.util.UUID;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.openejb.core.security.AbstractSecurityService;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.SecurityService;

/**
 * Hands the logged-in user of a request on to the backend, as the application server did: the beans see
 * it as their caller principal (SessionContext.getCallerPrincipal) while the request runs.
 */
public class CallerIdentityFilter implements Filter
{
    public void init(FilterConfig filterConfig)
    {
    }

    public void destroy()
    {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        Principal user = ((HttpServletRequest) request).getUserPrincipal();
        // A null token tells exit that there is nothing to undo.
        Object token = user == null ? null : enter(user);
        try
        {
            chain.doFilter(request, response);
        }
        finally
        {
            // Runs in finally, so the thread doesn't keep this user once the request ends.
            exit(token);
        }
    }

    /** From now on, on this thread, the backend's caller is user; returns what exit takes. */
    public static Object enter(Principal user)
    {
        try
        {
            AbstractSecurityService security = (AbstractSecurityService) SystemInstance.get().getComponent(SecurityService.class);
            Subject subject = new Subject();
            subject.getPrincipals().add(user);
            Method register = AbstractSecurityService.class.getDeclaredMethod("registerSubject", Subject.class);
            register.setAccessible(true);
            // The token returned by the registration is what associate and, later,
            // unregisterSubject take.
            UUID token = (UUID) register.invoke(security, subject);
            security.associate(token);
            return token;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Não foi possível repassar o usuário ao backend", e);
        }
    }

    public static void exit(Object token)
    {
        if (token == null)
        {
            return;
        }
        try
        {
            AbstractSecurityService security = (AbstractSecurityService) SystemInstance.get().getComponent(SecurityService.class);
            // Disassociates first, then unregisters the Subject under the token that enter
            // returned.
            security.disassociate();
            Method unregister = AbstractSecurityService.class.getDeclaredMethod("unregisterSubject", Object.class);
            unregister.setAccessible(true);
            unregister.invoke(security, token);
        }
        catch (Exception e)
        {
            // Only printed, so a cleanup failure doesn't replace the request's own result or
            // exception.
            e.printStackTrace();
        }
    }
}
