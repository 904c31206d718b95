/*
 * Runs a fresh ApplicationInit filter on each request that get builds, and reads the outcome from
 * two places: chain.called tells whether the request went on, and response.redirect tells where it
 * was sent instead. The licence settings written by one test are deleted after it, so each test
 * starts with the licence server unconfigured. A logged-in user is sent to the initial
 * configuration, then to the key pages once the server is configured. Exempt paths and requests
 * with no login go through.
 */
package com.melratro.saude.foundationws.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melratro.foundationws.licenseserver.LsProperties;
import com.melratro.foundationws.licenseserver.service.LicenseServerKeyManager;
import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.foundationws.web.container.Chain;

import javax.naming.InitialContext;

import org.apache.shale.test.mock.MockHttpServletRequest;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The filter on a request: the licence check (against the refusing licence server), the session timeout, the paths it lets through. */
public class ApplicationInitTest
{
    /**
     * get replaces the response, chain and request on each call, so assertions read only the
     * latest request.
     */
    private Backend.Response response;

    private Chain chain;

    private MockHttpServletRequest request;

    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    @After
    public void unconfigure() throws Exception
    {
        // Both tables are cleared after every test, so the unconfigured state the first test
        // expects holds in any order of tests.
        Backend.sql("DELETE FROM LS_PROPERTIES");
        Backend.sql("DELETE FROM LICENSE_SERVER_KEY");
    }

    private void get(String path, String user) throws Exception
    {
        request = Backend.request(path, user);
        response = new Backend.Response();
        chain = new Chain();
        new ApplicationInit().doFilter(request, response, chain);
    }

    @Test
    public void loggedInUserIsSentToTheInitialConfigurationWhileTheLicenceServerIsNotConfigured() throws Exception
    {
        get("/start/index.iface", "admin");
        // The redirect carries the context path, and the chain must not run.
        assertEquals("/HTZFoundationWEB/initialconfiguration/initialconfiguration.iface", response.redirect);
        assertFalse(chain.called);

        get("/initialconfiguration/initialconfiguration.iface", "admin");
        // The configuration page itself passes; otherwise it would redirect to itself.
        assertTrue(chain.called);
        assertEquals(null, response.redirect);
    }

    @Test
    public void configuredLicenceServerRefusesTheSessionSoTheKeyPagesFollow() throws Exception
    {
        for (String[] property : new String[][] {{"license.server.host", "localhost"}, {"license.server.port", "9999"},
            {"license.module", "foundation"}, {"federation.id", "1"}, {"implantation.key", "K"}})
        {
            // Five properties are set and then persisted together, which is the state the filter
            // treats as configured.
            LsProperties.set(property[0], property[1]);
        }
        LsProperties.persist();

        get("/start/index.iface", "admin");
        // With the server configured but no stored key, the filter sends the user to the start key
        // page.
        assertEquals("/HTZFoundationWEB/licenseserver/startkey.iface", response.redirect);
        assertFalse(chain.called);

        ((LicenseServerKeyManager) new InitialContext().lookup("htzfoundation/LicenseServerKeyManagerEJB/local")).createLicenseServerKey("StartKey", "ABC");
        get("/start/index.iface", "admin");
        // Once a StartKey row exists, the redirect moves on to the emergency key page.
        assertEquals("/HTZFoundationWEB/licenseserver/emergencialkey.iface", response.redirect);
        assertFalse(chain.called);
    }

    @Test
    public void pathsThatPassTheLicenceCheckGetTheSessionTimeout() throws Exception
    {
        for (String path : new String[] {"/block/send-receive-updates", "/xmlhttp/css/xp/xp.css", "/images/logo.gif",
            "/licenseserver/startkey.iface", "/licenseserver/emergencialkey.iface"})
        {
            get(path, "admin");
            assertTrue(path, chain.called);
            assertEquals(path, null, response.redirect);
            // Each exempt path passes and gets a 1800-second (30 * 60) session timeout.
            assertEquals(path, 30 * 60, ((Backend.Session) request.getSession()).maxInactiveInterval);
        }
    }

    @Test
    public void requestWithoutLoginPasses() throws Exception
    {
        get("/start/index.iface", null);
        // With no user principal the request passes, even though the licence server is
        // unconfigured.
        assertTrue(chain.called);
        assertEquals(null, response.redirect);
    }
}
