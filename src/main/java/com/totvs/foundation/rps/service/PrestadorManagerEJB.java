/*
 * Stateless session bean answering provider lookups by handing each query straight to ErpCadastro,
 * by code or by a LIKE name pattern, keeping nothing between calls.
 */
package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Prestador;

import java.util.List;

import javax.ejb.Stateless;

/** Asks the ERP's provider register. */
@Stateless(name = "PrestadorManagerEJB")
public class PrestadorManagerEJB implements PrestadorManager
{
    public List<Prestador> findByIdPrest(String idPrest)
    {
        return ErpCadastro.prestadoresPorCodigo(idPrest);
    }

    public List<Prestador> findByNoPrest(String noPrest)
    {
        return ErpCadastro.prestadoresPorNome(noPrest);
    }
}
