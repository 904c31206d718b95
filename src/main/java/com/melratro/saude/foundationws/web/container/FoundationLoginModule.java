/*
 * A JAAS login module. login asks the callback handler for a login and password and has the
 * access-control service check them. On success it holds one RolePrincipal per role of the
 * matching system user in a pending list. commit adds that list to the Subject, abort drops it and
 * logout removes it again. LoginConfiguration answers for NAME with this module as REQUIRED and
 * sends every other name to the configuration it wraps.
 */
package com.melratro.saude.foundationws.web.container;

import com.melratro.foundationws.usermanager.entity.Role;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.totvs.saude.mbean.util.ServiceLocator;
import com.totvs.security.business.ejb.AccessControlLocal;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * The container's FORM login over the project's users: AccessControlBean checks the password and records
 * each failed attempt; the user's roles become the request's roles.
 */
public class FoundationLoginModule implements LoginModule
{
    /** The JAAS name that WEB-INF/jetty-web.xml gives the login service. */
    public static final String NAME = "htzfoundation";

    /**
     * Set by initialize; commit and logout change its principal set, so initialize must come
     * first.
     */
    private Subject subject;

    private CallbackHandler callbackHandler;

    /**
     * Roles gathered by login and kept until commit; abort and logout clear them.
     */
    private final List<Principal> principals = new ArrayList<Principal>();

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options)
    {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
    }

    public boolean login() throws LoginException
    {
        NameCallback name = new NameCallback("login");
        PasswordCallback password = new PasswordCallback("password", false);
        try
        {
            callbackHandler.handle(new Callback[] {name, password});
            String login = name.getName();
            // A null password becomes "", so authenticate never receives null.
            String secret = password.getPassword() == null ? "" : new String(password.getPassword());
            ServiceLocator locator = ServiceLocator.getInstance();
            // A null login fails without calling the service; authenticate returning false fails
            // the same way.
            if (login == null || !((AccessControlLocal) locator.getService("htzfoundation/AccessControlBean/local")).authenticate(login, secret))
            {
                throw new FailedLoginException("Usuário ou senha inválidos");
            }
            // Clearing drops roles left by an earlier login on this instance, so they are not
            // committed again.
            principals.clear();
            for (Role role : ((UserManager) locator.getService("ejb3/UserManagerEJB")).findSystemUserByName(login).getRoles())
            {
                principals.add(new RolePrincipal(role.getName()));
            }
            return true;
        }
        catch (LoginException e)
        {
            // Rethrown as is, so a FailedLoginException keeps its type instead of being wrapped
            // below.
            throw e;
        }
        catch (Exception e)
        {
            // Any other failure, such as a callback error, a lookup or a cast, becomes a
            // LoginException with the original as its cause.
            throw (LoginException) new LoginException(e.getMessage()).initCause(e);
        }
    }

    public boolean commit()
    {
        subject.getPrincipals().addAll(principals);
        return true;
    }

    public boolean abort()
    {
        principals.clear();
        return true;
    }

    public boolean logout()
    {
        // RolePrincipal does not override equals, so this removes exactly the instances commit
        // added and leaves equal-named principals from elsewhere.
        subject.getPrincipals().removeAll(principals);
        principals.clear();
        return true;
    }

    /** A role of the logged-in user. */
    public static class RolePrincipal implements Principal
    {
        private final String name;

        public RolePrincipal(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }
    }

    /** Gives this module for {@link #NAME}; other names go to the configuration there was before. */
    static class LoginConfiguration extends Configuration
    {
        private final Configuration previous;

        LoginConfiguration(Configuration previous)
        {
            this.previous = previous;
        }

        /**
         * Answers NAME with a single REQUIRED entry and no options; other names go to previous, or
         * get null when there is none.
         */
        public AppConfigurationEntry[] getAppConfigurationEntry(String name)
        {
            if (NAME.equals(name))
            {
                return new AppConfigurationEntry[] {new AppConfigurationEntry(FoundationLoginModule.class.getName(),
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.<String, Object> emptyMap())};
            }
            return previous == null ? null : previous.getAppConfigurationEntry(name);
        }
    }
}
