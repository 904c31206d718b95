package com.totvs.foundation.rps.entity;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** An RPS request file: its type, its solicitação(ões) and the file generated from it. */
@Entity
@Table(name = "RPS_CONTROLE")
public class Rpscontrole
{
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long nrsequencial;

    @Temporal(TemporalType.DATE)
    private Date dtinclusao;

    /** I (Inclusão), A (Alteração), E (Exclusão) or V (Vínculo). */
    private String tparquivo;

    /** S when the record was saved with inconsistencies, else N. */
    private String aoinconsistencia;

    /** The name of the generated file in rps.generated.dir; empty until a file is generated. */
    private String noarquivo;

    /** HH:mm:ss of the last generation. */
    private String hrgeracao;

    @Temporal(TemporalType.DATE)
    private Date dtgeracao;

    @OneToMany(mappedBy = "rpscontrole", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @OrderBy
    private List<Rpssolicitacao> rpssolicitacaos;

    public Long getNrsequencial()
    {
        return nrsequencial;
    }

    public Date getDtinclusao()
    {
        return dtinclusao;
    }

    public void setDtinclusao(Date dtinclusao)
    {
        this.dtinclusao = dtinclusao;
    }

    public String getTparquivo()
    {
        return tparquivo;
    }

    public void setTparquivo(String tparquivo)
    {
        this.tparquivo = tparquivo;
    }

    public String getAoinconsistencia()
    {
        return aoinconsistencia;
    }

    public void setAoinconsistencia(String aoinconsistencia)
    {
        this.aoinconsistencia = aoinconsistencia;
    }

    public String getNoarquivo()
    {
        return noarquivo;
    }

    public void setNoarquivo(String noarquivo)
    {
        this.noarquivo = noarquivo;
    }

    public String getHrgeracao()
    {
        return hrgeracao;
    }

    public void setHrgeracao(String hrgeracao)
    {
        this.hrgeracao = hrgeracao;
    }

    public Date getDtgeracao()
    {
        return dtgeracao;
    }

    public void setDtgeracao(Date dtgeracao)
    {
        this.dtgeracao = dtgeracao;
    }

    public List<Rpssolicitacao> getRpssolicitacaos()
    {
        return rpssolicitacaos;
    }

    public void setRpssolicitacaos(List<Rpssolicitacao> rpssolicitacaos)
    {
        this.rpssolicitacaos = rpssolicitacaos;
    }
}
