package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissinformacoescomplementares;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import javax.ejb.Local;

/** Questions 8 to 10 (Tissinformacoescomplementares): one row per period. */
@Local
public interface TissInformacoesComplementaresManager
{
    /** The period's row, or null. */
    Tissinformacoescomplementares findByNrSeqPeriodoRadar(Tissperiodoradar periodo);

    void CreateTissinformacoescomplementares(Tissinformacoescomplementares informacoes);

    void UpdateTissinformacoescomplementares(Tissinformacoescomplementares informacoes);
}
