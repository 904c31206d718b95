package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpscontrole;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

@Local
public interface RpsControleManager
{
    /** Stores the record with its whole graph (solicitações, nosso números, prestadores, vínculos). */
    void createRpsControle(Rpscontrole rpsControle);

    void updateRpsControle(Rpscontrole rpsControle);

    /** Deletes the record with its whole graph. */
    void deleteRpsControle(Rpscontrole rpsControle);

    /** The records included between the two days (both included), each with its whole graph. */
    List<Rpscontrole> findByDate(Date dtInicio, Date dtFim);

    List<Rpscontrole> findByDateAndTpArquivo(Date dtInicio, Date dtFim, String tpArquivo);
}
