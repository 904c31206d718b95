/*
 * Servlet filter that checks license-server state, login lockout and password age before a request
 * reaches the rest of the chain. doFilter skips the license check for static or key-entry paths.
 * For other paths it calls verifyLicenseServer, which registers the HTTP session with
 * LsSessionManager and redirects to the start-key, emergency-key, initial-configuration or root
 * pages when licensing is not in order. For signed-in users it then sets the session timeout from
 * the downtime property, and on the start page or the 403 page it checks the AccessControlBean
 * lockout time and the user's password age. Any exception inside these checks removes the session
 * from LsSessionManager, invalidates it and redirects to root.
 */
package com.melratro.saude.foundationws.web.filter;

import com.melratro.foundationws.licenseserver.KeyType;
import com.melratro.foundationws.licenseserver.LsProperties;
import com.melratro.foundationws.licenseserver.LsPropertiesLocal;
import com.melratro.foundationws.licenseserver.LsSessionManager;
import com.melratro.foundationws.licenseserver.entity.LicenseServerKey;
import com.melratro.foundationws.licenseserver.service.LicenseServerKeyManager;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.totvs.license.exception.LicenseServerException;
import com.totvs.saude.mbean.util.ServiceLocator;
import com.totvs.security.business.ejb.AccessControlLocal;
import com.totvs.security.utils.PasswordUtils;
import com.totvs.security.utils.exception.PasswordUtilsException;

import java.io.IOException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ApplicationInit implements Filter
{
    private LsProperties lsProperties;

    private static Logger log = Logger.getLogger(ApplicationInit.class);

    public void init(FilterConfig filterConfig) throws ServletException
    {
    }

    public void destroy()
    {

    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException
    {
        // The JNDI name resolved here is htzfoundation/LsPropertiesLocal/local. This runs for
        // every request, including non-HTTP ones, and sits before the try block, so anything it
        // throws leaves doFilter directly rather than going through the session-invalidating
        // catch.
        Object interfaceLs = this.getInterface("htzfoundation", "LsPropertiesLocal");
        ((LsPropertiesLocal) interfaceLs).isLSConfigured();

        if (request instanceof HttpServletRequest)
        {
            try
            {
                // Stays empty unless the j_username parameter or, later, the principal supplies a
                // name. An empty login is what reaches getTimeToUnlock on the 403 page when nobody
                // is signed in.
                String userLogin = "";

                // This is a substring match anywhere in the servlet path, so both /images/logo.png
                // and /x/blocked.jsp skip the license check. The timeout and lockout steps below
                // still run for these paths.
                if ((((HttpServletRequest) request).getServletPath().indexOf("block") > -1)
                    || (((HttpServletRequest) request).getServletPath().indexOf("css") > -1)
                    || (((HttpServletRequest) request).getServletPath().indexOf("xmlhttp") > -1)
                    || (((HttpServletRequest) request).getServletPath().indexOf("images") > -1)
                    || (((HttpServletRequest) request).getServletPath().indexOf("emergencialkey") > -1)
                    || (((HttpServletRequest) request).getServletPath().indexOf("startkey") > -1))
                {

                }
                else
                {
                    try
                    {
                        // getParameterValues returns null when j_username is absent, so the
                        // indexing throws and the empty catch leaves userLogin as an empty string.
                        String[] values = request.getParameterValues("j_username");
                        userLogin = values[0];
                    }
                    catch (Exception e)
                    {}
                    // Every false result from verifyLicenseServer comes after it has issued a
                    // redirect, so the filter returns without calling the chain.
                    if (!verifyLicenseServer(request, response, true))
                    {
                        return;
                    }
                }
                // Only authenticated requests get the configured idle timeout.
                // setMaxInactiveInterval takes seconds, which getSessionLimitTimeFromProperties
                // returns.
                if (((HttpServletRequest) request).getUserPrincipal() != null)
                {
                    ((HttpServletRequest) request).getSession().setMaxInactiveInterval(getSessionLimitTimeFromProperties());
                }
                // Lockout and password-age checks run only on the start page for a signed-in user,
                // or on the 403 error page, which can be reached without a principal.
                if (((((HttpServletRequest) request).getServletPath().indexOf("/start/index.iface") > -1) && ((HttpServletRequest) request).getUserPrincipal() != null) || ((HttpServletRequest) request).getServletPath().indexOf("/error/error403.jsp") > -1)
                {

                    ((HttpServletRequest) request).getSession().setMaxInactiveInterval(getSessionLimitTimeFromProperties());
                    if (((HttpServletRequest) request).getUserPrincipal() != null)
                    {
                        userLogin = ((HttpServletRequest) request).getUserPrincipal().getName();
                    }
                    AccessControlLocal accessControlLocal = (AccessControlLocal) getInterface("htzfoundation", "AccessControlBean");
                    Integer time = accessControlLocal.getTimeToUnlock(userLogin);

                    // For any non-zero time, the access record is updated and the value is stored
                    // as a JVM-wide system property, so concurrent requests share the last value
                    // written. The user is then redirected and the session dropped.
                    if (time != 0)
                    {
                        accessControlLocal.updateRegisterAccessWhenSectionBlocked(userLogin);
                        System.setProperty("com.totvs.security.access.timeToNewLoginAttempt",
                                           time.toString());
                        ((HttpServletResponse) response).sendRedirect("/HTZFoundationWEB/security/alertLogins.jsp");
                        // The redirect is queued first; invalidateUserSection then unregisters and
                        // invalidates the session without writing to the response.
                        invalidateUserSection(request);
                        return;
                    }
                    else if (((HttpServletRequest) request).getServletPath().indexOf("/error/error403.jsp") <= -1)
                    {
                        // This branch is reached only on /start/index.iface with a principal,
                        // because the 403 path is excluded, so getUserPrincipal is non-null here.
                        userLogin = ((HttpServletRequest) request).getUserPrincipal().getName();
                        // The user's getSince value, fetched through the UserManagerEJB lookup,
                        // goes to PasswordUtils.validatePeriodChangePassword. A true result
                        // redirects to the locked-profile page and stops the chain.
                        if (PasswordUtils.validatePeriodChangePassword((((UserManager) ServiceLocator.getInstance().getService("ejb3/UserManagerEJB")).findSystemUserByName(userLogin)).getSince()))
                        {
                            ((HttpServletResponse) response).sendRedirect("/HTZFoundationWEB/profile/profileLocked.iface");
                            return;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Catches anything thrown by the checks above. This includes the
                // LicenseServerException that verifyLicenseServer raises for unexpected errors and
                // the PasswordUtilsException raised for an unreadable downtime property.
                System.out.println("Erro ao realizar as validações de login do usuário. \n" + e.getLocalizedMessage());
                e.printStackTrace();
                // This variant also redirects to "/", so the filter must return without calling
                // the chain.
                invalidateUserSection(request, response, chain);
                return;
            }
        }

        // Non-HTTP requests skip every check after the LsPropertiesLocal lookup and arrive here
        // directly.
        HttpServletResponse resp = (HttpServletResponse) response;
        chain.doFilter(request, resp);
    }

    /**
     * Verifica o LicenseServer e sua(s) respectiva(s) chave(s)
     * 
     * @param request
     * @param response
     * @param newSession
     *            define se esse metodo ira adicionar a sessao atual no LicenseServer
     * @throws LicenseServerException
     */
    private boolean verifyLicenseServer(ServletRequest request, ServletResponse response, boolean newSession)
        throws LicenseServerException
    {
        // Logout paths bypass all licensing checks and return true.
        if (!(((HttpServletRequest) request).getServletPath().indexOf("logout") > -1))
        {
            // Read through the static LsProperties API, not the lsProperties field.
            boolean isConfigured = LsProperties.isConfigured();
            // On the configuration page the session checks are skipped, and with isConfigured true
            // the method falls through to return true.
            if (isConfigured && !(((HttpServletRequest) request).getServletPath().indexOf("initialconfiguration") > -1))
            {
                try
                {
                    // Sessions are tracked only while LsSessionManager is active and a user is
                    // signed in; otherwise this branch does nothing.
                    if (LsSessionManager.isActive() && (null != ((HttpServletRequest) request).getUserPrincipal()))
                    {
                        String login = ((HttpServletRequest) request).getUserPrincipal().getName();
                        boolean isSessionValid;
                        // doFilter always passes true, so every checked request tries to register
                        // its session id with the login. Registration failures are only printed,
                        // and the validity check still runs.
                        if (newSession)
                        {
                            try
                            {
                                LsSessionManager.addSession(((HttpServletRequest) request).getSession().getId(), login);
                            }
                            catch (Exception e)
                            {
                                System.out.println("[LICENSESERVER] - " + e.getLocalizedMessage());
                                e.printStackTrace();
                            }
                        }
                        isSessionValid = LsSessionManager.isSessionValid(((HttpServletRequest) request).getSession().getId());
                        if (!isSessionValid)
                        {
                            int code = LsSessionManager.getSessionCode(((HttpServletRequest) request).getSession().getId());
                            // Only the session codes -1 and -999 lead to the key checks, and only
                            // when the path contains neither startkey nor emergencykey.
                            if ((code == -1 || code == -999)
                                && !(((HttpServletRequest) request).getServletPath().indexOf("startkey") > -1) && !(((HttpServletRequest) request).getServletPath().indexOf("emergencykey") > -1))
                            {
                                LicenseServerKey keyEntity = null;
                                LicenseServerKeyManager licenseServerKeyManager;
                                Object interfaceLicenseServerKeyManager = this.getInterface("htzfoundation", "LicenseServerKeyManagerEJB");
                                licenseServerKeyManager = (LicenseServerKeyManager) interfaceLicenseServerKeyManager;
                                keyEntity = licenseServerKeyManager.findLicenseServerKey("StartKey");
                                // With no stored StartKey, the user is sent to the start-key entry
                                // page.
                                if (null == keyEntity)
                                {
                                    ((HttpServletResponse) response).sendRedirect("/HTZFoundationWEB/licenseserver/startkey.iface");
                                    return false;
                                }
                                else
                                {
                                    boolean isValidStartKey = false;

                                    try
                                    {
                                        // A LicenseServerException here leaves isValidStartKey
                                        // false, so the flow falls through to the emergency key as
                                        // if the start key were invalid.
                                        isValidStartKey = LsSessionManager.validateKey(keyEntity.getKeyValue(),
                                                                                       KeyType.StartKey);
                                    }
                                    catch (LicenseServerException e1)
                                    {
                                        e1.printStackTrace();
                                    }
                                    // A valid start key redirects to root and returns false, so
                                    // this request stops and the next one re-runs these checks.
                                    if (isValidStartKey)
                                    {
                                        ((HttpServletResponse) response).sendRedirect("/");
                                        return false;
                                    }
                                    // A stored and valid EmergencialKey lets the request continue
                                    // with no redirect; a missing or invalid one sends the user to
                                    // the emergency-key page. A LicenseServerException from this
                                    // validateKey call lands in the catch below, and the method
                                    // then returns true.
                                    keyEntity = licenseServerKeyManager.findLicenseServerKey("EmergencialKey");
                                    if (null != keyEntity)
                                    {
                                        boolean isValidEmergencialKey = LsSessionManager.validateKey(keyEntity.getKeyValue(),
                                                                                                     KeyType.EmergencialKey);
                                        if (isValidEmergencialKey)
                                        {
                                            return true;
                                        }
                                    }
                                    ((HttpServletResponse) response).sendRedirect("/HTZFoundationWEB/licenseserver/emergencialkey.iface");
                                    return false;
                                }
                            }
                        }
                        // Any invalid session not settled by the key branch is removed,
                        // invalidated and sent to root. Paths containing startkey or emergency are
                        // the exception: they keep the invalid session and return true.
                        if (!isSessionValid)
                        {
                            if ((!(((HttpServletRequest) request).getServletPath().indexOf("startkey") > -1))
                                && (!(((HttpServletRequest) request).getServletPath().indexOf("emergency") > -1)))
                            {
                                LsSessionManager.removeSession(((HttpServletRequest) request).getSession().getId());
                                ((HttpServletRequest) request).getSession().invalidate();
                                ((HttpServletResponse) response).sendRedirect("/");
                                return false;
                            }
                        }

                    }
                }
                catch (LicenseServerException e)
                {
                    // This exception is only printed. Execution continues to the unconfigured
                    // check, which cannot match because isConfigured is true here, so the method
                    // ends in return true.
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    // Any other exception, such as an IOException from sendRedirect, is rethrown
                    // as LicenseServerException. doFilter's catch then turns it into session
                    // invalidation and a redirect to root.
                    throw new LicenseServerException("[LICENSESERVER] - " + e.getLocalizedMessage());
                }
            }

            // When not configured, a signed-in user outside the configuration pages is redirected
            // there, while anonymous users get true.
            if (!isConfigured && ((HttpServletRequest) request).getUserPrincipal() != null
                && !isConfigured
                && !(((HttpServletRequest) request).getServletPath().indexOf("initialconfiguration") > -1))
            {
                try
                {
                    ((HttpServletResponse) response).sendRedirect("/HTZFoundationWEB/initialconfiguration/initialconfiguration.iface");
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // Returns false even if the redirect failed, so doFilter stops the chain either
                // way.
                return false;
            }
        }
        return true;
    }

    public void setLsProperties(LsProperties lsProperties)
    {
        this.lsProperties = lsProperties;
    }

    public LsProperties getLsProperties()
    {
        return lsProperties;
    }

    /**
     * <br>
     * Retorna uma instancia local obtida via JNDI<br>
     * 
     * @param earName
     *            - nome do ear
     * @param facade
     *            - nome da facade
     * @return Object - instancia encontrada ou null
     */
    private Object getInterface(String earName, String facade)
    {

        Object object = null;
        Context ctx = null;

        try
        {

            ctx = new InitialContext();
            // The name is built as earName/facade/local, for example
            // htzfoundation/AccessControlBean/local. A NamingException is only printed, and null
            // is returned.
            object = ctx.lookup(earName.concat("/").concat(facade).concat("/local"));
        }
        catch (NamingException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The context is closed whether or not the lookup succeeded; ctx stays null only if
            // InitialContext itself failed. A close failure is only printed.
            if (ctx != null)
            {
                try
                {
                    ctx.close();
                }
                catch (NamingException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    /**
     * Unregisters the id from LsSessionManager, then invalidates the servlet session. No response
     * is written, so the caller must redirect.
     */
    private void invalidateUserSection(ServletRequest request)
    {
        LsSessionManager.removeSession(((HttpServletRequest) request).getSession().getId());
        ((HttpServletRequest) request).getSession().invalidate();
    }

    /**
     * Same cleanup plus a redirect to root. Only an IOException from the redirect is caught and
     * printed; other failures propagate to the caller.
     */
    private void invalidateUserSection(ServletRequest request, ServletResponse response, FilterChain chain)
    {
        try
        {
            LsSessionManager.removeSession(((HttpServletRequest) request).getSession().getId());
            ((HttpServletRequest) request).getSession().invalidate();
            ((HttpServletResponse) response).sendRedirect("/");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * <br>
     * Método responsável pela busca e conversão do valor da propriedade
     * com.totvs.security.downtime.O retorno é o valor da propriedade em segundos<br>
     * 
     * @return downTime em segundos
     */
    private Integer getSessionLimitTimeFromProperties() throws Exception
    {
        try
        {
            // The downtime property holds whole minutes and is converted to seconds, so "30"
            // becomes 1800. A non-numeric or null value makes parseInt throw
            // NumberFormatException.
            return (Integer.parseInt(FoundationProperties.getProperty(FoundationPropertiesEnum.COM_TOTVS_SECURITY_DOWNTIME))) * 60;
        }
        catch (NumberFormatException e)
        {
            // Rethrown as PasswordUtilsException, which doFilter's catch turns into session
            // invalidation and a redirect to root.
            throw new PasswordUtilsException(
                                             "Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."
                                                 + "Entre em contato com o administrador do sistema!");
        }
    }
}
