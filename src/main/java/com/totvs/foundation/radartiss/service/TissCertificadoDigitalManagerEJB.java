/*
 * Keeps question 5's single row per period, using row and managed from RadarTissSupport, which
 * also supplies the em field used here.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisscertificadodigital;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import javax.ejb.Stateless;

@Stateless(name = "TissCertificadoDigitalManagerEJB")
public class TissCertificadoDigitalManagerEJB extends RadarTissSupport implements TissCertificadoDigitalManager
{
    public Tisscertificadodigital findByNrSeqPeriodoRadar(Tissperiodoradar periodo)
    {
        // The link property is passed as tissperiodoradar, matching this entity's
        // getTissperiodoradar/setTissperiodoradar, and no second key property or value is given.
        return row(Tisscertificadodigital.class, "tissperiodoradar", periodo, null, null);
    }

    public void CreateTisscertificadodigital(Tisscertificadodigital certificado)
    {
        // The period reference is replaced by what managed returns before persist, so the new row
        // is linked through that value rather than the caller's object.
        certificado.setTissperiodoradar(managed(certificado.getTissperiodoradar()));
        em.persist(certificado);
        em.flush();
    }

    public void UpdateTisscertificadodigital(Tisscertificadodigital certificado)
    {
        em.merge(certificado);
        em.flush();
    }
}
