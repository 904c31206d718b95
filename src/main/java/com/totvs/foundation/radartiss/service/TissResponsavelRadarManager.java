package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.entity.Tissresponsavelradar;

import javax.ejb.Local;

/** Question 11 (Tissresponsavelradar): one row per period. */
@Local
public interface TissResponsavelRadarManager
{
    /** The period's row, or null. */
    Tissresponsavelradar findByNrSeqPeriodoRadar(Tissperiodoradar periodo);

    void CreateTissresponsavelradar(Tissresponsavelradar responsavel);

    void UpdateTissresponsavelradar(Tissresponsavelradar responsavel);
}
