package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Prestador;

import java.util.List;

import javax.ejb.Local;

/** The providers of the operator's ERP. */
@Local
public interface PrestadorManager
{
    List<Prestador> findByIdPrest(String idPrest);

    /** noPrest is a LIKE pattern: % stands for any text. */
    List<Prestador> findByNoPrest(String noPrest);
}
