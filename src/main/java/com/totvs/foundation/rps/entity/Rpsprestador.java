/*
 * JPA entity for one provider row of a solicitação: the data sent to ANS, the *ident copies that
 * name a provider ANS already holds, and the contract dates. It points to its solicitação through
 * NRSEQSOLICITACAO and owns its vínculos through an eager list that every persist, merge and
 * remove cascades to. RpsXMLService reads it only through the getters and writes blank fields as
 * nothing, and the file type decides which groups of fields reach the file.
 */
package com.totvs.foundation.rps.entity;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** A provider of the operator's network, as sent to ANS in a solicitação. */
@Entity
@Table(name = "RPS_PRESTADOR")
public class Rpsprestador
{
    /**
     * Null until the row is inserted, when the database assigns it (IDENTITY); the delete managers
     * match rows on it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long nrsequencial;

    /** 1 Assistência Hospitalar, 2 Serviços de Alta Complexidade, 3 Demais Estabelecimentos. */
    private String classificacao;

    /**
     * The provider's own CNPJ or CPF as it should read after the request; the value that finds it
     * at ANS is cnpjcpfident.
     */
    private String cnpjcpf;

    /** The *ident fields identify a provider already known to ANS (Alteração, Exclusão, Vínculo). */
    private String cnpjcpfident;

    private String cnes;

    /**
     * Read only by identificacao(), which nests it under the identificacao element next to
     * cnpjcpfident and codigomunicipioibgeident.
     */
    private String cnesident;

    private String uf;

    private String codigomunicipioibge;

    /**
     * Like cnesident, written only inside the identificacao block, so inclusion files never carry
     * it.
     */
    private String codigomunicipioibgeident;

    private String razaosocial;

    /** C Contratualizado or P Próprio. */
    private String relacaooperadora;

    /** I Indireto or D Direto. */
    private String tipocontratualizacao;

    /** Registro ANS of the intermediary operator (tipo I). */
    private String registroansoperadora;

    /** T Total or P Parcial. */
    private String disponibilidadeservico;

    /** S or N. */
    private String urgenciaemergencia;

    /**
     * Both dates are stored without time of day (TemporalType.DATE) and written by RpsXMLService
     * as yyyy-MM-dd, or left out when null.
     */
    @Temporal(TemporalType.DATE)
    private Date dtcontratualizacao;

    @Temporal(TemporalType.DATE)
    private Date dtinicioprestacaoservico;

    @OneToMany(mappedBy = "rpsprestador", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @OrderBy
    private List<Rpsvinculo> rpsvinculos;

    /**
     * Owning side of the solicitação link: set it before persisting, or NRSEQSOLICITACAO stays
     * empty.
     */
    @ManyToOne
    @JoinColumn(name = "NRSEQSOLICITACAO")
    private Rpssolicitacao rpssolicitacao;

    /**
     * Null before persist; RpsPrestadorManagerEJB.deleteRpsPrestador and
     * RpsVinculoManagerEJB.deleteByIdPrest pass it as their query parameter.
     */
    public Long getNrsequencial()
    {
        return nrsequencial;
    }

    public String getClassificacao()
    {
        return classificacao;
    }

    public void setClassificacao(String classificacao)
    {
        this.classificacao = classificacao;
    }

    public String getCnpjcpf()
    {
        return cnpjcpf;
    }

    public void setCnpjcpf(String cnpjcpf)
    {
        this.cnpjcpf = cnpjcpf;
    }

    public String getCnpjcpfident()
    {
        return cnpjcpfident;
    }

    public void setCnpjcpfident(String cnpjcpfident)
    {
        this.cnpjcpfident = cnpjcpfident;
    }

    public String getCnes()
    {
        return cnes;
    }

    public void setCnes(String cnes)
    {
        this.cnes = cnes;
    }

    public String getCnesident()
    {
        return cnesident;
    }

    public void setCnesident(String cnesident)
    {
        this.cnesident = cnesident;
    }

    public String getUf()
    {
        return uf;
    }

    public void setUf(String uf)
    {
        this.uf = uf;
    }

    public String getCodigomunicipioibge()
    {
        return codigomunicipioibge;
    }

    public void setCodigomunicipioibge(String codigomunicipioibge)
    {
        this.codigomunicipioibge = codigomunicipioibge;
    }

    public String getCodigomunicipioibgeident()
    {
        return codigomunicipioibgeident;
    }

    public void setCodigomunicipioibgeident(String codigomunicipioibgeident)
    {
        this.codigomunicipioibgeident = codigomunicipioibgeident;
    }

    public String getRazaosocial()
    {
        return razaosocial;
    }

    public void setRazaosocial(String razaosocial)
    {
        this.razaosocial = razaosocial;
    }

    public String getRelacaooperadora()
    {
        return relacaooperadora;
    }

    public void setRelacaooperadora(String relacaooperadora)
    {
        this.relacaooperadora = relacaooperadora;
    }

    public String getTipocontratualizacao()
    {
        return tipocontratualizacao;
    }

    public void setTipocontratualizacao(String tipocontratualizacao)
    {
        this.tipocontratualizacao = tipocontratualizacao;
    }

    public String getRegistroansoperadora()
    {
        return registroansoperadora;
    }

    public void setRegistroansoperadora(String registroansoperadora)
    {
        this.registroansoperadora = registroansoperadora;
    }

    public String getDisponibilidadeservico()
    {
        return disponibilidadeservico;
    }

    public void setDisponibilidadeservico(String disponibilidadeservico)
    {
        this.disponibilidadeservico = disponibilidadeservico;
    }

    public String getUrgenciaemergencia()
    {
        return urgenciaemergencia;
    }

    public void setUrgenciaemergencia(String urgenciaemergencia)
    {
        this.urgenciaemergencia = urgenciaemergencia;
    }

    public Date getDtcontratualizacao()
    {
        return dtcontratualizacao;
    }

    public void setDtcontratualizacao(Date dtcontratualizacao)
    {
        this.dtcontratualizacao = dtcontratualizacao;
    }

    public Date getDtinicioprestacaoservico()
    {
        return dtinicioprestacaoservico;
    }

    public void setDtinicioprestacaoservico(Date dtinicioprestacaoservico)
    {
        this.dtinicioprestacaoservico = dtinicioprestacaoservico;
    }

    /**
     * May be null for a prestador built in memory; vinculos() then writes no plan elements.
     */
    public List<Rpsvinculo> getRpsvinculos()
    {
        return rpsvinculos;
    }

    /**
     * Each vínculo in a new list also needs setRpsprestador(this), since Rpsvinculo owns the
     * NRSEQPRESTADOR column.
     */
    public void setRpsvinculos(List<Rpsvinculo> rpsvinculos)
    {
        this.rpsvinculos = rpsvinculos;
    }

    /**
     * There is no getter, so code holding a prestador cannot walk back to its solicitação.
     */
    public void setRpssolicitacao(Rpssolicitacao rpssolicitacao)
    {
        this.rpssolicitacao = rpssolicitacao;
    }
}
