/*
 * Tests the question 2 page bean by itself. A RadarTiss questionnaire is built and saved for an
 * operator and month, then put in the session map under radarTiss before the page bean is made.
 * The page then lists, adds and removes that period's provider events. Events are added through
 * SaveEvent and removed through the modal and RemoveEvent, and totals and counts are read back
 * from the questionnaire object. Without a questionnaire in the session the list is empty and a
 * save gives the period-required message.
 */
package com.melratro.saude.foundationws.web.radartiss;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.foundation.radartiss.entity.Tisseventosprestador;

import java.math.BigDecimal;
import java.util.List;

import javax.faces.context.FacesContext;

import org.junit.BeforeClass;
import org.junit.Test;

/** The question 2 page on its own: the events of the period loaded in the session's questionnaire. */
public class RadarTissQuestion2Test
{
    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    private static String save(RadarTissQuestion2 page, String provider, String total)
    {
        // The list is read first, as the page would render it, before the add-event form is
        // filled.
        page.getEventPrestList();
        page.getAddEvent().setNridentificacao(provider);
        page.getAddEvent().setVltotalguias(new BigDecimal(total));
        // SaveEvent returns the outcome eventPrestList both when the event is stored and when it
        // is refused, as the two tests show.
        return page.SaveEvent();
    }

    @Test
    public void eventsOfTheQuestionnairePeriodAreAddedAndRemoved() throws Exception
    {
        Radar.operator("Q201", "Operadora Questão 2");
        RadarTiss radar = RadarTissTest.radar("Q201", 2011, 7);
        radar.saveButtonListener(null);
        // The saved questionnaire must sit in the session under radarTiss before the page bean is
        // created.
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("radarTiss", radar);
        RadarTissQuestion2 page = Radar.bean(new RadarTissQuestion2());
        assertEquals(asList(), page.getEventPrestList());
        assertEquals("eventPrestList", save(page, "11222333000181", "10.50"));
        assertEquals("eventPrestList", save(page, "12345678909", "2"));
        List<Tisseventosprestador> events = page.getEventPrestList();
        assertEquals(asList("11222333000181", "12345678909"), asList(events.get(0).getNridentificacao(), events.get(1).getNridentificacao()));
        // 10.50 + 2 = 12.5, read from the questionnaire: the page's events are kept on that same
        // object.
        assertEquals(12.5d, radar.getEventsTotalValue(), 0.001);

        page.setEditEvent(events.get(0));
        page.toggleModal(null);
        assertEquals("eventPrestList", page.RemoveEvent());
        assertFalse(page.isModalRendered());
        assertEquals(1, radar.getEventPrestList().size());
        // Only the questionnaire save produced a message; adding and removing events raised none.
        assertEquals(asList("Questionário salvo com sucesso."), Radar.messages());
    }

    @Test
    public void withoutAQuestionnairePeriodNothingIsListedAndASaveIsRefused() throws Exception
    {
        Radar.request();
        RadarTissQuestion2 page = Radar.bean(new RadarTissQuestion2());
        assertEquals(asList(), page.getEventPrestList());
        assertEquals("eventPrestList", save(page, "11222333000181", "1"));
        assertEquals(asList("O período deve ser gravado antes da inclusão dos eventos por prestador"), Radar.messages());
    }
}
