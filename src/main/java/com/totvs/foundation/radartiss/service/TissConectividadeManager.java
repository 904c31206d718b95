package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissconectividade;
import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import java.util.List;

import javax.ejb.Local;

/** Question 6 (Tissconectividade): the access forms of a period. */
@Local
public interface TissConectividadeManager
{
    List<Tissconectividade> findByNrSeqPeriodoRadar(Tissperiodoradar periodo);

    /** The row of that access form in the period, or null. */
    Tissconectividade findByCdformaacessoAndNrPeriodo(String cdformaacesso, Tissperiodoradar periodo);

    void CreateTissconectividade(Tissconectividade conectividade);

    void UpdateTissconectividade(Tissconectividade conectividade);
}
