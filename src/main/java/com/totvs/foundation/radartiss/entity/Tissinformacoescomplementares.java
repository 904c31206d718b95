/*
 * Holds one period's answers to the three free-text questions, each in a column of up to 4000
 * characters. The row is tied to its period through a unique join column. The XML export finds it
 * by looking up the field name tissperiodoradar and writes the three texts as questao8, questao9
 * and questao10.
 */
package com.totvs.foundation.radartiss.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/** Questions 8 to 10: the free texts of a period (one row per period). */
@Entity
@Table(name = "TISSINFORMACOESCOMPLEMENTARES")
public class Tissinformacoescomplementares implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NRSEQUENCIAL")
    private Long nrsequencial;

    /**
     * The unique, non-null join column allows at most one row per period. The field name also
     * appears as text in the export's query, so renaming it breaks that lookup.
     */
    @OneToOne
    @JoinColumn(name = "NRSEQPERIODORADAR", nullable = false, unique = true)
    private Tissperiodoradar tissperiodoradar;

    @Column(name = "TXDEMANDAS", length = 4000)
    private String txdemandas;

    @Column(name = "TXDIFICULDADES", length = 4000)
    private String txdificuldades;

    @Column(name = "TXSUGESTOES", length = 4000)
    private String txsugestoes;

    public Tissperiodoradar getTissperiodoradar()
    {
        return tissperiodoradar;
    }

    public void setTissperiodoradar(Tissperiodoradar tissperiodoradar)
    {
        this.tissperiodoradar = tissperiodoradar;
    }

    public String getTxdemandas()
    {
        return txdemandas;
    }

    public void setTxdemandas(String txdemandas)
    {
        this.txdemandas = txdemandas;
    }

    public String getTxdificuldades()
    {
        return txdificuldades;
    }

    public void setTxdificuldades(String txdificuldades)
    {
        this.txdificuldades = txdificuldades;
    }

    public String getTxsugestoes()
    {
        return txsugestoes;
    }

    public void setTxsugestoes(String txsugestoes)
    {
        this.txsugestoes = txsugestoes;
    }
}
