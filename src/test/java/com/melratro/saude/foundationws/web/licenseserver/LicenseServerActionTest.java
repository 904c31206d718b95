/*
 * Opens a new admin FacesContext before each test, so the messages of one test don't leak into the
 * next. Each save action is called directly, and message checks that it queued exactly one
 * FacesMessage. The tests also check that nothing was stored: no licence configuration and no key
 * row.
 */
package com.melratro.saude.foundationws.web.licenseserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.melratro.foundationws.licenseserver.LsProperties;
import com.melratro.foundationws.licenseserver.service.LicenseServerKeyManager;
import com.melratro.saude.foundationws.web.container.Backend;

import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.naming.InitialContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each save of the licence pages is refused through the licence server, with the code's message. */
public class LicenseServerActionTest
{
    private FacesContext faces;

    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    @Before
    public void request()
    {
        faces = Backend.faces("admin");
    }

    private String message()
    {
        // messages.next() throws if no message was queued, and the hasNext check fails if more
        // than one was, so exactly one is required.
        Iterator<?> messages = faces.getMessages();
        String text = ((FacesMessage) messages.next()).getSummary();
        assertFalse(messages.hasNext());
        return text;
    }

    private LicenseServerKeyManager keys() throws Exception
    {
        return (LicenseServerKeyManager) new InitialContext().lookup("htzfoundation/LicenseServerKeyManagerEJB/local");
    }

    @Test
    public void initialConfigurationIsRefused()
    {
        LicenseServerAction action = new LicenseServerAction();
        action.setLicenseServerHost("localhost");
        action.setLicenseServerPort("9999");
        action.setModule("foundation");
        action.setFederationId("1");
        action.setImplantationKey("IMPLANTACAO");
        // A null outcome keeps the user on the page, and LsProperties must stay unconfigured after
        // the refusal.
        assertNull(action.saveInitialConfiguration());
        assertEquals("Erro: Chave de implantação inválida", message());
        assertFalse(LsProperties.isConfigured());
    }

    @Test
    public void startKeyIsRefusedAndNotStored() throws Exception
    {
        LicenseServerAction action = new LicenseServerAction();
        action.setStartKey("CHAVE-INICIO");
        action.saveStartKey();
        assertEquals("Chave inválida - (StartKey)", message());
        // The refused key must not leave a row under its type name.
        assertNull(keys().findLicenseServerKey("StartKey"));
    }

    @Test
    public void emergencyKeyIsRefusedAndNotStored() throws Exception
    {
        LicenseServerAction action = new LicenseServerAction();
        action.setEmergencialKey("CHAVE-EMERGENCIAL");
        action.saveEmergencialKey();
        assertEquals("Chave inválida - (EmergencialKey)", message());
        assertNull(keys().findLicenseServerKey("EmergencialKey"));
    }

    @Test
    public void emptyKeyIsRefused()
    {
        // With no key set, the message is the same as for a wrong start key.
        new LicenseServerAction().saveStartKey();
        assertEquals("Chave inválida - (StartKey)", message());
    }
}
