package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpsprestador;

import javax.ejb.Local;

@Local
public interface RpsPrestadorManager
{
    /** Stores a new prestador of a stored solicitação, with its vínculos. */
    void createRpsPrestador(Rpsprestador rpsPrestador);

    void deleteRpsPrestador(Rpsprestador rpsPrestador);
}
