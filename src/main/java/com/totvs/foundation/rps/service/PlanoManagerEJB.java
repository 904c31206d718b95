package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Plano;

import java.util.List;

import javax.ejb.Stateless;

/** Asks the ERP's plan register: the vínculo tab 0 (NR) wants regulated plans, the other tab (CD) the others. */
@Stateless(name = "PlanoManagerEJB")
public class PlanoManagerEJB implements PlanoManager
{
    public List<Plano> findByCdContrato(String cdContrato, int tabIndex)
    {
        return ErpCadastro.planosPorContrato(cdContrato, tabIndex == 0);
    }

    public List<Plano> findByNoContrato(String noContrato, int tabIndex)
    {
        return ErpCadastro.planosPorNome(noContrato, tabIndex == 0);
    }

    public List<Plano> findByCdANS(String cdRegistroPlanoAns, int tabIndex)
    {
        return ErpCadastro.planosPorRegistroAns(cdRegistroPlanoAns, tabIndex == 0);
    }
}
