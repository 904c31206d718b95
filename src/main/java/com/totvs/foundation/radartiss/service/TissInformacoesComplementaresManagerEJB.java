/*
 * Keeps questions 8 to 10 in one row per period via row and managed from RadarTissSupport; each
 * create and update flushes before returning.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissinformacoescomplementares;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import javax.ejb.Stateless;

@Stateless(name = "TissInformacoesComplementaresManagerEJB")
public class TissInformacoesComplementaresManagerEJB extends RadarTissSupport implements TissInformacoesComplementaresManager
{
    public Tissinformacoescomplementares findByNrSeqPeriodoRadar(Tissperiodoradar periodo)
    {
        return row(Tissinformacoescomplementares.class, "tissperiodoradar", periodo, null, null);
    }

    public void CreateTissinformacoescomplementares(Tissinformacoescomplementares informacoes)
    {
        // The period is swapped for the result of managed before persist, so the stored link is
        // that value, not the caller's object.
        informacoes.setTissperiodoradar(managed(informacoes.getTissperiodoradar()));
        em.persist(informacoes);
        em.flush();
    }

    public void UpdateTissinformacoescomplementares(Tissinformacoescomplementares informacoes)
    {
        // The merged managed copy is not returned; the caller's instance stays detached after this
        // call.
        em.merge(informacoes);
        em.flush();
    }
}
