package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissperiodoradar;
import com.totvs.foundation.radartiss.entity.Tisstrocamensagemeletronica;

import java.util.List;

import javax.ejb.Local;

/** Question 4 (Tisstrocamensagemeletronica): who exchanges each message type in a period. */
@Local
public interface TissTrocaMensagemEletronicaManager
{
    List<Tisstrocamensagemeletronica> findByNrSeqPeriodoRadar(Tissperiodoradar periodo);

    /** The row of that message type in the period, or null. */
    Tisstrocamensagemeletronica findByTpmensagemAndNrPeriodo(String tpmensagem, Tissperiodoradar periodo);

    void CreateTisstrocamensagemeletronica(Tisstrocamensagemeletronica mensagem);

    void UpdateTisstrocamensagemeletronica(Tisstrocamensagemeletronica mensagem);
}
