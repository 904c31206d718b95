/*
 * Holds one provider's register data in final fields: the constructor sets all thirteen once and
 * each getter returns its field as stored, with no checks or conversions.
 */
package com.totvs.foundation.rps.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A provider as the ERP's register holds it (read only). The codes are the ERP's: tipoContratualizacao 1 is
 * Direto, disponibilidadeServico 1 is Parcial, urgenciaEmergencia S or N; empty text is "", never null.
 */
public class Prestador implements Serializable
{
    /**
     * Fixed serial version, so serialized instances stay readable while the field set is
     * unchanged; changing the fields calls for deciding whether to change this value.
     */
    private static final long serialVersionUID = 1L;

    private final String idPrest;

    private final String razaoSocial;

    private final String cnpjCpf;

    private final String cnes;

    private final String codigoMunicipioIBGE;

    private final String uf;

    private final String classificacao;

    private final String relacaoOperadora;

    private final String tipoContratualizacao;

    /**
     * The Date is kept as passed, not copied, so the constructor's caller, this object and every
     * getter caller share one mutable instance.
     */
    private final Date dataContratualizacao;

    private final Date dataInicioPrestacaoServico;

    private final String disponibilidadeServico;

    private final String urgenciaEmergencia;

    /**
     * Arguments map to fields by position and most neighbours are Strings, so swapping two of them
     * still compiles; the two Dates, contract first and start of service second, are just as easy
     * to swap.
     */
    public Prestador(String idPrest, String razaoSocial, String cnpjCpf, String cnes, String codigoMunicipioIBGE, String uf,
        String classificacao, String relacaoOperadora, String tipoContratualizacao, Date dataContratualizacao,
        Date dataInicioPrestacaoServico, String disponibilidadeServico, String urgenciaEmergencia)
    {
        // No null or format check is made here; keeping empty text as "" is left to whoever builds
        // the object.
        this.idPrest = idPrest;
        this.razaoSocial = razaoSocial;
        this.cnpjCpf = cnpjCpf;
        this.cnes = cnes;
        this.codigoMunicipioIBGE = codigoMunicipioIBGE;
        this.uf = uf;
        this.classificacao = classificacao;
        this.relacaoOperadora = relacaoOperadora;
        this.tipoContratualizacao = tipoContratualizacao;
        this.dataContratualizacao = dataContratualizacao;
        this.dataInicioPrestacaoServico = dataInicioPrestacaoServico;
        this.disponibilidadeServico = disponibilidadeServico;
        this.urgenciaEmergencia = urgenciaEmergencia;
    }

    /** The provider's code in the ERP. */
    public String getIdPrest()
    {
        return idPrest;
    }

    public String getRazaoSocial()
    {
        return razaoSocial;
    }

    public String getCnpjCpf()
    {
        return cnpjCpf;
    }

    public String getCnes()
    {
        return cnes;
    }

    public String getCodigoMunicipioIBGE()
    {
        return codigoMunicipioIBGE;
    }

    public String getUf()
    {
        return uf;
    }

    public String getClassificacao()
    {
        return classificacao;
    }

    public String getRelacaoOperadora()
    {
        return relacaoOperadora;
    }

    public String getTipoContratualizacao()
    {
        return tipoContratualizacao;
    }

    /**
     * Returns the stored Date itself, so changing it changes this provider's contract date too.
     */
    public Date getDataContratualizacao()
    {
        return dataContratualizacao;
    }

    public Date getDataInicioPrestacaoServico()
    {
        return dataInicioPrestacaoServico;
    }

    public String getDisponibilidadeServico()
    {
        return disponibilidadeServico;
    }

    public String getUrgenciaEmergencia()
    {
        // Returned as stored, S or N, so compare with equals rather than treating it as a boolean.
        return urgenciaEmergencia;
    }
}
