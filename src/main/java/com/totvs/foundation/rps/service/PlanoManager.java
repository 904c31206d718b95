package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Plano;

import java.util.List;

import javax.ejb.Local;

/** The health plans of the operator's ERP; tabIndex 0 asks for regulated plans (NR), any other value the others (CD). */
@Local
public interface PlanoManager
{
    List<Plano> findByCdContrato(String cdContrato, int tabIndex);

    /** noContrato is a LIKE pattern: % stands for any text. */
    List<Plano> findByNoContrato(String noContrato, int tabIndex);

    List<Plano> findByCdANS(String cdRegistroPlanoAns, int tabIndex);
}
