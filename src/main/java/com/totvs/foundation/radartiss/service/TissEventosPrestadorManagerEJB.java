/*
 * Keeps question 2's provider events of a period: it refuses an event whose period managed cannot
 * supply, deletes by id, and adds up the guide totals with one aggregate query. Listing and period
 * resolution use rows and managed from RadarTissSupport.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisseventosprestador;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import java.math.BigDecimal;
import java.util.List;

import javax.ejb.Stateless;

@Stateless(name = "TissEventosPrestadorManagerEJB")
public class TissEventosPrestadorManagerEJB extends RadarTissSupport implements TissEventosPrestadorManager
{
    public List<Tisseventosprestador> findByNrPeriodo(Tissperiodoradar periodo)
    {
        return rows(Tisseventosprestador.class, "nrseqperiodoradar", periodo, "nrsequencial");
    }

    public void CreateTisseventosprestador(Tisseventosprestador evento) throws Exception
    {
        Tissperiodoradar periodo = managed(evento.getNrseqperiodoradar());
        if (periodo == null)
        {
            // When managed gives null nothing is persisted; the message says the period must be
            // saved before provider events are added.
            throw new Exception("O período deve ser gravado antes da inclusão dos eventos por prestador");
        }
        evento.setNrseqperiodoradar(periodo);
        em.persist(evento);
        em.flush();
    }

    public void RemoveEventPrest(Tisseventosprestador evento)
    {
        // A null nrsequencial or an id no longer stored makes this a no-op; there is no flush, so
        // the delete reaches the database at the transaction's next flush or commit.
        Tisseventosprestador stored = evento.getNrsequencial() == null ? null : em.find(Tisseventosprestador.class, evento.getNrsequencial());
        if (stored != null)
        {
            em.remove(stored);
        }
    }

    public Double getPeriodTotalEventsValue(Tissperiodoradar periodo)
    {
        // With no period or one without nrsequencial the query is skipped; SUM over no rows also
        // yields null, and both become 0 below. Example: guide totals 100.50 and 20.25 give
        // 120.75.
        BigDecimal total = periodo == null || periodo.getNrsequencial() == null ? null
            : em.createQuery("select sum(e.vltotalguias) from Tisseventosprestador e where e.nrseqperiodoradar.nrsequencial = :periodo",
                BigDecimal.class).setParameter("periodo", periodo.getNrsequencial()).getSingleResult();
        return total == null ? 0d : total.doubleValue();
    }
}
