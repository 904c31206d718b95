/*
 * Holds one period's answer about one message type: whether the exchange is done by the operator
 * itself, by a third party or by a representative entity. Several rows can refer to the same
 * period. The XML export lists them in questao4, ordered by tpmensagem, each under an element that
 * carries the type as its codigo attribute.
 */
package com.totvs.foundation.radartiss.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Question 4: who exchanges one message type (tpmensagem "1" to "6") of a period; each answer "S" or "N". */
@Entity
@Table(name = "TISSTROCAMENSAGEMELETRONICA")
public class Tisstrocamensagemeletronica implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NRSEQUENCIAL")
    private Long nrsequencial;

    /**
     * Many rows may point to one period. The export's query reaches the period's key through this
     * field name, not through the column name.
     */
    @ManyToOne
    @JoinColumn(name = "NRSEQPERIODORADAR", nullable = false)
    private Tissperiodoradar nrseqperiodoradar;

    @Column(name = "TPMENSAGEM")
    private String tpmensagem;

    /**
     * The three answer columns go to the XML as stored, with an empty element for null.
     */
    @Column(name = "AOPROPRIO")
    private String aoproprio;

    @Column(name = "AOTERCEIRIZADO")
    private String aoterceirizado;

    @Column(name = "AOENTIDADEREPRESENTATIVA")
    private String aoentidaderepresentativa;

    public Tissperiodoradar getNrseqperiodoradar()
    {
        return nrseqperiodoradar;
    }

    public void setNrseqperiodoradar(Tissperiodoradar nrseqperiodoradar)
    {
        this.nrseqperiodoradar = nrseqperiodoradar;
    }

    public String getTpmensagem()
    {
        return tpmensagem;
    }

    public void setTpmensagem(String tpmensagem)
    {
        this.tpmensagem = tpmensagem;
    }

    public String getAoproprio()
    {
        return aoproprio;
    }

    public void setAoproprio(String aoproprio)
    {
        this.aoproprio = aoproprio;
    }

    public String getAoterceirizado()
    {
        return aoterceirizado;
    }

    public void setAoterceirizado(String aoterceirizado)
    {
        this.aoterceirizado = aoterceirizado;
    }

    public String getAoentidaderepresentativa()
    {
        return aoentidaderepresentativa;
    }

    public void setAoentidaderepresentativa(String aoentidaderepresentativa)
    {
        this.aoentidaderepresentativa = aoentidaderepresentativa;
    }
}
