package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisstabelacodigo;

import java.util.List;

import javax.ejb.Local;

/** The code tables (Tisstabelacodigo). */
@Local
public interface TissTabelaCodigoManager
{
    /** The values of one code table (TIPOIDENTIFICACAO, TIPOGUIA, NRVERSAOTISS), by value. */
    List<Tisstabelacodigo> findByCdidentificador(String cdidentificador);
}
