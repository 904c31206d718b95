/*
 * Keeps question 1's amounts, one row per event group code in a period; listing and single lookups
 * share the nrseqperiodoradar link and go through rows and row from RadarTissSupport.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisseventosgrupoorigem;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import java.util.List;

import javax.ejb.Stateless;

@Stateless(name = "TissEventosGrupoOrigemManagerEJB")
public class TissEventosGrupoOrigemManagerEJB extends RadarTissSupport implements TissEventosGrupoOrigemManager
{
    public List<Tisseventosgrupoorigem> findByNrPeriodo(Tissperiodoradar periodo)
    {
        return rows(Tisseventosgrupoorigem.class, "nrseqperiodoradar", periodo, "cdgrupoevento");
    }

    public Tisseventosgrupoorigem findByCdgrupoeventoAndNrPeriodo(String cdgrupoevento, Tissperiodoradar periodo)
    {
        // Matches on both the period and cdgrupoevento, so each event group is looked up on its
        // own.
        return row(Tisseventosgrupoorigem.class, "nrseqperiodoradar", periodo, "cdgrupoevento", cdgrupoevento);
    }

    public void CreateTisseventosgrupoorigem(Tisseventosgrupoorigem evento)
    {
        // managed replaces the caller's period reference before persist, and flush sends the
        // insert at once so errors surface here.
        evento.setNrseqperiodoradar(managed(evento.getNrseqperiodoradar()));
        em.persist(evento);
        em.flush();
    }

    public void UpdateTisseventosgrupoorigem(Tisseventosgrupoorigem evento)
    {
        em.merge(evento);
        em.flush();
    }
}
