/*
 * Starts and stops the pharmacy integration timer through the bean and asks its status. status
 * opens a new admin FacesContext, calls processStats and returns its one message. A fresh,
 * uninjected bean still reports "ativo" after another bean started the timer, so the state is kept
 * outside the bean instance. The menu entry is shown only for the property value "true".
 */
package com.melratro.saude.foundationws.web.pharmacyintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melratro.saude.foundationws.web.container.Backend;

import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pharmacy integration timer started, asked for and stopped from the bean; its menu entry follows the setting. */
public class IntegrationServiceBeanTest
{
    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    private static String status(IntegrationServiceBean bean)
    {
        FacesContext faces = Backend.faces("admin");
        bean.processStats();
        Iterator<?> messages = faces.getMessages();
        String text = ((FacesMessage) messages.next()).getSummary();
        assertFalse(messages.hasNext());
        return text;
    }

    @Test
    public void timerStartsAnswersItsStatusAndStops() throws Exception
    {
        // A current FacesContext exists before Backend.managed fills the @EJB fields and runs
        // @PostConstruct.
        Backend.faces("admin");
        IntegrationServiceBean bean = Backend.managed(new IntegrationServiceBean());
        assertEquals("O Serviço encontra-se inativo...", status(bean));
        bean.startProcess();
        // A second start must keep the "started" message and leave the timer active.
        bean.startProcess();
        assertEquals("Serviço iniciado...", bean.getMessage());
        assertTrue(bean.isActive());
        assertEquals("O Serviço encontra-se ativo...", status(new IntegrationServiceBean()));

        bean.stopProcess();
        assertEquals("Serviço encerrado.", bean.getMessage());
        assertFalse(bean.isActive());
        assertEquals("O Serviço encontra-se inativo...", status(bean));
        // Stopping an already stopped timer must leave it reported as inactive.
        bean.stopProcess();
        assertEquals("O Serviço encontra-se inativo...", status(bean));
    }

    @Test
    public void menuEntryShowsOnlyWhenTheSettingIsTrue()
    {
        IntegrationServiceBean bean = new IntegrationServiceBean();
        assertEquals("true", System.getProperty("pharmacyintegration.active"));
        assertTrue(bean.getShowPharmacyIntegration());
        try
        {
            // Only "true" shows the entry, so "sim" hides it; the finally restores "true" for
            // other tests.
            System.setProperty("pharmacyintegration.active", "sim");
            assertFalse(bean.getShowPharmacyIntegration());
        }
        finally
        {
            System.setProperty("pharmacyintegration.active", "true");
        }
    }
}
