/*
 * Keeps question 11's one row per period through row and managed from RadarTissSupport, reading by
 * the tissperiodoradar property.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.entity.Tissresponsavelradar;

import javax.ejb.Stateless;

@Stateless(name = "TissResponsavelRadarManagerEJB")
public class TissResponsavelRadarManagerEJB extends RadarTissSupport implements TissResponsavelRadarManager
{
    public Tissresponsavelradar findByNrSeqPeriodoRadar(Tissperiodoradar periodo)
    {
        return row(Tissresponsavelradar.class, "tissperiodoradar", periodo, null, null);
    }

    public void CreateTissresponsavelradar(Tissresponsavelradar responsavel)
    {
        // managed replaces the period reference before persist, so the row is linked through its
        // result; flush then sends the insert at once.
        responsavel.setTissperiodoradar(managed(responsavel.getTissperiodoradar()));
        em.persist(responsavel);
        em.flush();
    }

    public void UpdateTissresponsavelradar(Tissresponsavelradar responsavel)
    {
        em.merge(responsavel);
        em.flush();
    }
}
