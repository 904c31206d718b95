package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisscertificadodigital;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import javax.ejb.Local;

/** Question 5 (Tisscertificadodigital): one row per period. */
@Local
public interface TissCertificadoDigitalManager
{
    /** The period's row, or null. */
    Tisscertificadodigital findByNrSeqPeriodoRadar(Tissperiodoradar periodo);

    void CreateTisscertificadodigital(Tisscertificadodigital certificado);

    void UpdateTisscertificadodigital(Tisscertificadodigital certificado);
}
