package com.totvs.foundation.rps.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** A plan a provider serves in urgência/emergência: by its registro ANS (NR) or its code at the operator (CD). */
@Entity
@Table(name = "RPS_VINCULO")
public class Rpsvinculo
{
    /** 0 until the vínculo is stored. */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long nrsequencial;

    /** The plan's registro ANS (NR) or its code at the operator (CD). */
    private String txinformacao;

    /** NR or CD. */
    private String tpinformacao;

    @ManyToOne
    @JoinColumn(name = "NRSEQPRESTADOR")
    private Rpsprestador rpsprestador;

    public long getNrsequencial()
    {
        return nrsequencial;
    }

    public String getTxinformacao()
    {
        return txinformacao;
    }

    public void setTxinformacao(String txinformacao)
    {
        this.txinformacao = txinformacao;
    }

    public String getTpinformacao()
    {
        return tpinformacao;
    }

    public void setTpinformacao(String tpinformacao)
    {
        this.tpinformacao = tpinformacao;
    }

    public void setRpsprestador(Rpsprestador rpsprestador)
    {
        this.rpsprestador = rpsprestador;
    }
}
