package com.totvs.foundation.rps.service;

import javax.ejb.Local;

@Local
public interface RpsVinculoManager
{
    void deleteRpsVinculo(long nrsequencial);

    /** Deletes every vínculo of the prestador. */
    void deleteByIdPrest(Long nrseqPrestador);
}
