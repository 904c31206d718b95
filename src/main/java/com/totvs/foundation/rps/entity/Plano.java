package com.totvs.foundation.rps.entity;

import java.io.Serializable;

/**
 * A health plan as the ERP's register holds it (read only). tipoRegulamentacao 1 is a plan regulated by ANS:
 * cdRegistroPlanoAns is then its registro ANS; otherwise it is the plan's code at the operator.
 */
public class Plano implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String cdContrato;

    private final String noContrato;

    private final String cdRegistroPlanoAns;

    private final String tipoRegulamentacao;

    public Plano(String cdContrato, String noContrato, String cdRegistroPlanoAns, String tipoRegulamentacao)
    {
        this.cdContrato = cdContrato;
        this.noContrato = noContrato;
        this.cdRegistroPlanoAns = cdRegistroPlanoAns;
        this.tipoRegulamentacao = tipoRegulamentacao;
    }

    /** The contract code in the GPS ERP. */
    public String getCdContrato()
    {
        return cdContrato;
    }

    public String getNoContrato()
    {
        return noContrato;
    }

    public String getCdRegistroPlanoAns()
    {
        return cdRegistroPlanoAns;
    }

    public String getTipoRegulamentacao()
    {
        return tipoRegulamentacao;
    }
}
