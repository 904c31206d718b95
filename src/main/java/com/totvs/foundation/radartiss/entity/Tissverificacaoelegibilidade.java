/*
 * Holds, for one period and one eligibility check method, the number of checks per kind of care:
 * consultation, outpatient, dental, diagnosis and therapy, and admission. The TXT import of
 * question 3 builds one row from each line. It then updates the period's row with the same method
 * code, or stores the new row if there is none, so methods missing from the file keep their stored
 * counts. The XML export lists the rows in questao3.
 */
package com.totvs.foundation.radartiss.entity;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Question 3: the counts of one eligibility check method (tpmetodoeligibilidade "1" to "4") of a period. */
@Entity
@Table(name = "TISSVERIFICACAOELEGIBILIDADE")
public class Tissverificacaoelegibilidade implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NRSEQUENCIAL")
    private Long nrsequencial;

    @ManyToOne
    @JoinColumn(name = "NRSEQPERIODORADAR", nullable = false)
    private Tissperiodoradar nrseqperiodoradar;

    /**
     * The import fills this only with a single digit from "1" to "4", so ordering by this text in
     * the export matches numeric order.
     */
    @Column(name = "TPMETODOELIGIBILIDADE")
    private String tpmetodoeligibilidade;

    /**
     * A count is null when its file field was empty. A dotted field such as "1.000" arrives here
     * as 1000, and null counts go to the XML as empty elements.
     */
    @Column(name = "QTCONSULTA")
    private BigInteger qtconsulta;

    @Column(name = "QTAMBULATORIAL")
    private BigInteger qtambulatorial;

    @Column(name = "QTODONTOLOGICO")
    private BigInteger qtodontologico;

    @Column(name = "QTDIAGNOSETERAPIA")
    private BigInteger qtdiagnoseterapia;

    @Column(name = "QTINTERNACAO")
    private BigInteger qtinternacao;

    public Tissperiodoradar getNrseqperiodoradar()
    {
        return nrseqperiodoradar;
    }

    public void setNrseqperiodoradar(Tissperiodoradar nrseqperiodoradar)
    {
        this.nrseqperiodoradar = nrseqperiodoradar;
    }

    public String getTpmetodoeligibilidade()
    {
        return tpmetodoeligibilidade;
    }

    public void setTpmetodoeligibilidade(String tpmetodoeligibilidade)
    {
        this.tpmetodoeligibilidade = tpmetodoeligibilidade;
    }

    public BigInteger getQtconsulta()
    {
        return qtconsulta;
    }

    public void setQtconsulta(BigInteger qtconsulta)
    {
        this.qtconsulta = qtconsulta;
    }

    public BigInteger getQtambulatorial()
    {
        return qtambulatorial;
    }

    public void setQtambulatorial(BigInteger qtambulatorial)
    {
        this.qtambulatorial = qtambulatorial;
    }

    public BigInteger getQtodontologico()
    {
        return qtodontologico;
    }

    public void setQtodontologico(BigInteger qtodontologico)
    {
        this.qtodontologico = qtodontologico;
    }

    public BigInteger getQtdiagnoseterapia()
    {
        return qtdiagnoseterapia;
    }

    public void setQtdiagnoseterapia(BigInteger qtdiagnoseterapia)
    {
        this.qtdiagnoseterapia = qtdiagnoseterapia;
    }

    public BigInteger getQtinternacao()
    {
        return qtinternacao;
    }

    public void setQtinternacao(BigInteger qtinternacao)
    {
        this.qtinternacao = qtinternacao;
    }
}
