/*
 * Runs the container's JAAS login and the ApplicationInit filter over the in-memory backend, which
 * Backend.start boots once per class and which keeps its rows between tests. login answers the
 * module's callbacks with a name and password and returns the filled Subject, or lets
 * FailedLoginException through. The tests check that the seeded administrator gets its role
 * principal and that three wrong passwords lock an inserted user for 15. They also check that the
 * locked user cannot log in even with the right password, and that the filter on the 403 page
 * sends that user to the alert page but lets an unlocked user through. PasswordUtils is checked
 * for its password rule and its expiry period.
 */
package com.melratro.saude.foundationws.web.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melratro.saude.foundationws.web.filter.ApplicationInit;
import com.totvs.security.business.ejb.AccessControlLocal;
import com.totvs.security.utils.PasswordUtils;

import java.security.Principal;
import java.sql.Timestamp;

import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;

import org.apache.shale.test.mock.MockHttpServletRequest;
import org.junit.BeforeClass;
import org.junit.Test;

/** The container login over the project's users, and the lock after repeated failures. */
public class LoginTest
{
    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    private static Subject login(final String user, final String password) throws Exception
    {
        Subject subject = new Subject();
        // The handler casts callbacks[0] to NameCallback and callbacks[1] to PasswordCallback, so
        // it depends on the module asking in that order; any other order throws
        // ClassCastException.
        new LoginContext(FoundationLoginModule.NAME, subject, new CallbackHandler()
        {
            public void handle(Callback[] callbacks)
            {
                ((NameCallback) callbacks[0]).setName(user);
                ((PasswordCallback) callbacks[1]).setPassword(password.toCharArray());
            }
        }).login();
        return subject;
    }

    @Test
    public void seededAdministratorLogsInWithItsRole() throws Exception
    {
        Subject subject = login("admin", "admin@123");
        boolean administrator = false;
        for (Principal principal : subject.getPrincipals())
        {
            // The |= makes the result true if any principal carries the role, whatever order
            // getPrincipals returns them in.
            administrator |= "SystemAdministrator".equals(principal.getName());
        }
        assertTrue(administrator);
    }

    @Test
    public void repeatedFailuresLockTheUserAndTheErrorPageSendsItToTheAlert() throws Exception
    {
        // The inserted user starts unlocked with no failed attempts. Its password goes through
        // PasswordUtils.encrypt, so the login module compares against the same stored form.
        Backend.sql("INSERT INTO SYSTEMUSER (NAME, PASSWORD, PASSWORD_CHANGED, LOCKED, SINCE, FAILED_ATTEMPTS) VALUES (?, ?, ?, ?, ?, ?)",
                    "maria", PasswordUtils.encrypt("maria@123"), 1, false, new Timestamp(System.currentTimeMillis()), 0);
        AccessControlLocal accessControl = (AccessControlLocal) new InitialContext().lookup("htzfoundation/AccessControlBean/local");
        for (int attempt = 1; attempt <= 3; attempt++)
        {
            try
            {
                login("maria", "wrong" + attempt);
                fail("a wrong password logged in");
            }
            catch (FailedLoginException expected)
            {
            }
            // Attempts 1 and 2 must leave the time to unlock at 0, and only attempt 3 may lock:
            // for attempt=1 the check is true == (0 == 0), and for attempt=3 it is false == (15 ==
            // 0).
            assertEquals(attempt < 3, accessControl.getTimeToUnlock("maria") == 0);
        }
        // Right after the third failure, the lock is reported as 15.
        assertEquals(Integer.valueOf(15), accessControl.getTimeToUnlock("maria"));
        try
        {
            // While locked, even the correct password must throw FailedLoginException.
            login("maria", "maria@123");
            fail("a locked user logged in");
        }
        catch (FailedLoginException expected)
        {
        }

        // No principal is set: the failing name arrives only as the j_username parameter, as a
        // failed form login leaves it. The cast on the session holds because Backend.request
        // always builds a Backend.Session.
        MockHttpServletRequest request = Backend.request("/error/error403.jsp", null);
        request.addParameter("j_username", "maria");
        Backend.Response response = new Backend.Response();
        new ApplicationInit().doFilter(request, response, new Chain());
        assertEquals("/HTZFoundationWEB/security/alertLogins.jsp", response.redirect);
        assertEquals("15", System.getProperty("com.totvs.security.access.timeToNewLoginAttempt"));
        assertTrue(((Backend.Session) request.getSession()).invalidated);
    }

    @Test
    public void failedLoginOfAnUnlockedUserStaysOnTheErrorPage() throws Exception
    {
        MockHttpServletRequest request = Backend.request("/error/error403.jsp", null);
        request.addParameter("j_username", "admin");
        Backend.Response response = new Backend.Response();
        Chain chain = new Chain();
        new ApplicationInit().doFilter(request, response, chain);
        // admin has no lock, so the filter neither redirects nor stops the chain.
        assertEquals(null, response.redirect);
        assertTrue(chain.called);
    }

    @Test
    public void passwordRule()
    {
        // "abcdefg1" (letters plus a digit) passes, all letters fails, the seven-character
        // "abc@123" fails, and null fails instead of throwing.
        assertTrue(PasswordUtils.validatePassword("abcdefg1"));
        assertFalse(PasswordUtils.validatePassword("abcdefgh"));
        assertFalse(PasswordUtils.validatePassword("abc@123"));
        assertFalse(PasswordUtils.validatePassword(null));
    }

    @Test
    public void passwordExpiresAfterItsPeriod() throws Exception
    {
        // The 24L keeps the arithmetic in long: 91 days is 7,862,400,000 ms, which would overflow
        // int.
        long day = 24L * 60 * 60 * 1000;
        // Expired at 91 days but not at 89, so the period ends between the two; a null change date
        // counts as expired.
        assertTrue(PasswordUtils.validatePeriodChangePassword(new java.util.Date(System.currentTimeMillis() - 91 * day)));
        assertFalse(PasswordUtils.validatePeriodChangePassword(new java.util.Date(System.currentTimeMillis() - 89 * day)));
        assertTrue(PasswordUtils.validatePeriodChangePassword(null));
    }
}
