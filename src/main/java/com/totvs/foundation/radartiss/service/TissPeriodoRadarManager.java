package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import javax.ejb.Local;

/** The questionnaire periods (Tissperiodoradar): one per operator and month. */
@Local
public interface TissPeriodoRadarManager
{
    /** The period of the operator for that month (yyyyMM), or null. */
    Tissperiodoradar findByCdOperadoraAndNrperiodo(Integer nrPeriodo, String cdOperadora);

    /** The period with that id, or null. */
    Tissperiodoradar findByNrsequencial(Long nrsequencial);

    /** Stores a new period; the instance given gets its id. */
    void CreateTissperiodoradar(Tissperiodoradar periodo);
}
