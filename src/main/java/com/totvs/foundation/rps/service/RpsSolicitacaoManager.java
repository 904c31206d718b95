package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpssolicitacao;

import javax.ejb.Local;

@Local
public interface RpsSolicitacaoManager
{
    /** Stores the solicitação with the changes made to its nosso números, prestadores and their vínculos. */
    void updateRpsSolicitacao(Rpssolicitacao rpsSolicitacao);
}
