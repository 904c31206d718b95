package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisseventosprestador;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import java.util.List;

import javax.ejb.Local;

/** Question 2 (Tisseventosprestador): the events per provider of a period. */
@Local
public interface TissEventosPrestadorManager
{
    /** The period's events; none when no period is given. */
    List<Tisseventosprestador> findByNrPeriodo(Tissperiodoradar periodo);

    /** Stores a new event; one without a period is refused. */
    void CreateTisseventosprestador(Tisseventosprestador evento) throws Exception;

    void RemoveEventPrest(Tisseventosprestador evento);

    /** The sum of the period's guide totals (vltotalguias), 0 when there are none. */
    Double getPeriodTotalEventsValue(Tissperiodoradar periodo);
}
