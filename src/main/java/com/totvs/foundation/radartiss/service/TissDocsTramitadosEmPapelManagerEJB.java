/*
 * Keeps question 7's one row per period through row and managed from RadarTissSupport; reads go by
 * the tissperiodoradar property and writes flush at once.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissdocstramitadosempapel;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import javax.ejb.Stateless;

@Stateless(name = "TissDocsTramitadosEmPapelManagerEJB")
public class TissDocsTramitadosEmPapelManagerEJB extends RadarTissSupport implements TissDocsTramitadosEmPapelManager
{
    public Tissdocstramitadosempapel findByNrSeqPeriodoRadar(Tissperiodoradar periodo)
    {
        return row(Tissdocstramitadosempapel.class, "tissperiodoradar", periodo, null, null);
    }

    public void CreateTissdocstramitadosempapel(Tissdocstramitadosempapel docs)
    {
        // The period is resolved through managed before persist, so the new row is linked to that
        // result, not to whatever instance the caller built.
        docs.setTissperiodoradar(managed(docs.getTissperiodoradar()));
        em.persist(docs);
        em.flush();
    }

    public void UpdateTissdocstramitadosempapel(Tissdocstramitadosempapel docs)
    {
        em.merge(docs);
        em.flush();
    }
}
