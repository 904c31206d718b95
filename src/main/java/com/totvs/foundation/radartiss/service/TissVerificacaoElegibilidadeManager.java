package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.entity.Tissverificacaoelegibilidade;

import java.util.List;

import javax.ejb.Local;

/** Question 3 (Tissverificacaoelegibilidade): the counts per eligibility check method of a period. */
@Local
public interface TissVerificacaoElegibilidadeManager
{
    List<Tissverificacaoelegibilidade> findByNrPeriodo(Tissperiodoradar periodo);

    /** The row of that method in the period, or null. */
    Tissverificacaoelegibilidade findByTpmetodoeligibilidadeAndNrPeriodo(String tpmetodoeligibilidade, Tissperiodoradar periodo);

    void CreateTissverificacaoelegibilidade(Tissverificacaoelegibilidade verificacao);

    void UpdateTissverificacaoelegibilidade(Tissverificacaoelegibilidade verificacao);
}
