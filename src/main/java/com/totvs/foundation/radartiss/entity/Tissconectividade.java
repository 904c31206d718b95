/*
 * Maps one row per access form of a period, linked many-to-one to Tissperiodoradar, so one period
 * owns several of these rows. The generated id has no getter; a row is identified through its
 * period and cdformaacesso.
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

/** Question 6: one access form (cdformaacesso "1" to "6") of a period: implanted ("S"/"N") and for how many providers. */
@Entity
@Table(name = "TISSCONECTIVIDADE")
public class Tissconectividade implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NRSEQUENCIAL")
    private Long nrsequencial;

    /**
     * Despite its name this field holds the period entity, not its number. The join column stores
     * the number and must not be null, so the period has to be set before saving.
     */
    @ManyToOne
    @JoinColumn(name = "NRSEQPERIODORADAR", nullable = false)
    private Tissperiodoradar nrseqperiodoradar;

    /**
     * Text, so "1" and "01" are different codes.
     */
    @Column(name = "CDFORMAACESSO")
    private String cdformaacesso;

    /**
     * Plain text, so nothing in the mapping limits the answer to "S" or "N".
     */
    @Column(name = "AOIMPLANTADO")
    private String aoimplantado;

    /**
     * A whole count with no fixed upper limit in Java; it may be null, since no default is set.
     */
    @Column(name = "QTPRESTADORES")
    private BigInteger qtprestadores;

    public Tissperiodoradar getNrseqperiodoradar()
    {
        return nrseqperiodoradar;
    }

    public void setNrseqperiodoradar(Tissperiodoradar nrseqperiodoradar)
    {
        this.nrseqperiodoradar = nrseqperiodoradar;
    }

    public String getCdformaacesso()
    {
        return cdformaacesso;
    }

    public void setCdformaacesso(String cdformaacesso)
    {
        this.cdformaacesso = cdformaacesso;
    }

    public String getAoimplantado()
    {
        return aoimplantado;
    }

    public void setAoimplantado(String aoimplantado)
    {
        this.aoimplantado = aoimplantado;
    }

    public BigInteger getQtprestadores()
    {
        return qtprestadores;
    }

    public void setQtprestadores(BigInteger qtprestadores)
    {
        this.qtprestadores = qtprestadores;
    }
}
