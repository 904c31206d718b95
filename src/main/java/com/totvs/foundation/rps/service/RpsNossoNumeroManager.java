/*
 * Local contract to store or delete a single nosso número, apart from its solicitação.
 */
package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpsnossonumero;

import javax.ejb.Local;

@Local
public interface RpsNossoNumeroManager
{
    void createRpsNossoNumero(Rpsnossonumero rpsNossoNumero);

    void deleteRpsNossoNumero(Rpsnossonumero rpsNossoNumero);
}
