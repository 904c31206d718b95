package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissdocstramitadosempapel;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import javax.ejb.Local;

/** Question 7 (Tissdocstramitadosempapel): one row per period. */
@Local
public interface TissDocsTramitadosEmPapelManager
{
    /** The period's row, or null. */
    Tissdocstramitadosempapel findByNrSeqPeriodoRadar(Tissperiodoradar periodo);

    void CreateTissdocstramitadosempapel(Tissdocstramitadosempapel docs);

    void UpdateTissdocstramitadosempapel(Tissdocstramitadosempapel docs);
}
