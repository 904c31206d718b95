/*
 * Maps one answer row that hangs off a Tissperiodoradar through NRSEQPERIODORADAR. The generated
 * id has no getter, so the row is found through its period link or its fields, not by its id.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;

/** Question 5: the digital certificate answer of a period (one row per period). */
@Entity
@Table(name = "TISSCERTIFICADODIGITAL")
public class Tisscertificadodigital implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NRSEQUENCIAL")
    private Long nrsequencial;

    /**
     * The join column is unique and not null, which allows exactly one row per period. The period
     * must be set before saving, and a second row for the same period fails at the database.
     */
    @OneToOne
    @JoinColumn(name = "NRSEQPERIODORADAR", nullable = false, unique = true)
    private Tissperiodoradar tissperiodoradar;

    /**
     * Plain text, so the mapping itself puts no limit on which answers are accepted.
     */
    @Column(name = "AOCERTIFICADO")
    private String aocertificado;

    @Column(name = "NOCERTIFICADO")
    private String nocertificado;

    /**
     * A whole count with no fixed upper limit in Java. It may be null, since no default is set.
     */
    @Column(name = "QTPRESTADORES")
    private BigInteger qtprestadores;

    public Tissperiodoradar getTissperiodoradar()
    {
        return tissperiodoradar;
    }

    public void setTissperiodoradar(Tissperiodoradar tissperiodoradar)
    {
        this.tissperiodoradar = tissperiodoradar;
    }

    public String getAocertificado()
    {
        return aocertificado;
    }

    public void setAocertificado(String aocertificado)
    {
        this.aocertificado = aocertificado;
    }

    public String getNocertificado()
    {
        return nocertificado;
    }

    public void setNocertificado(String nocertificado)
    {
        this.nocertificado = nocertificado;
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
