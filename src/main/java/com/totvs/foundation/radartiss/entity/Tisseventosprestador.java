/*
 * Maps the events of one provider in a period, linked many-to-one to Tissperiodoradar, so a period
 * owns many of these rows. The provider is given as an identification type plus a number, and the
 * TISS version is held as text. Two totals use DECIMAL(15,2) columns through BigDecimal, which
 * keeps cents exact.
 */
package com.totvs.foundation.radartiss.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Question 2: the events of one provider in a period (identification, guide type, TISS version, amounts). */
@Entity
@Table(name = "TISSEVENTOSPRESTADOR")
public class Tisseventosprestador implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NRSEQUENCIAL")
    private Long nrsequencial;

    /**
     * Holds the period entity despite the field's name. The join column must not be null, so the
     * period has to be set before saving.
     */
    @ManyToOne
    @JoinColumn(name = "NRSEQPERIODORADAR", nullable = false)
    private Tissperiodoradar nrseqperiodoradar;

    /**
     * The identification type and number are both text, so leading zeros of a number are kept,
     * e.g. "00123" stays as written.
     */
    @Column(name = "TPIDENTIFICACAO")
    private String tpidentificacao;

    @Column(name = "NRIDENTIFICACAO")
    private String nridentificacao;

    @Column(name = "TPGUIA")
    private String tpguia;

    /**
     * The version is kept as text exactly as given, so it is compared as a string, not as a
     * number.
     */
    @Column(name = "NRVERSAOTISS")
    private String nrversaotiss;

    /**
     * DECIMAL(15,2): at most 13 digits before the point and 2 after, so the largest total is
     * 9999999999999.99.
     */
    @Column(name = "VLTOTALTISS", columnDefinition = "DECIMAL(15,2)")
    private BigDecimal vltotaltiss;

    /**
     * Same DECIMAL(15,2) range; it may be null, since no default is set.
     */
    @Column(name = "VLTOTALGUIAS", columnDefinition = "DECIMAL(15,2)")
    private BigDecimal vltotalguias;

    /**
     * Unlike the other period answers shown, this entity exposes its generated id, which stays
     * null until the row is stored.
     */
    public Long getNrsequencial()
    {
        return nrsequencial;
    }

    public Tissperiodoradar getNrseqperiodoradar()
    {
        return nrseqperiodoradar;
    }

    public void setNrseqperiodoradar(Tissperiodoradar nrseqperiodoradar)
    {
        this.nrseqperiodoradar = nrseqperiodoradar;
    }

    public String getTpidentificacao()
    {
        return tpidentificacao;
    }

    public void setTpidentificacao(String tpidentificacao)
    {
        this.tpidentificacao = tpidentificacao;
    }

    public String getNridentificacao()
    {
        return nridentificacao;
    }

    public void setNridentificacao(String nridentificacao)
    {
        this.nridentificacao = nridentificacao;
    }

    public String getTpguia()
    {
        return tpguia;
    }

    public void setTpguia(String tpguia)
    {
        this.tpguia = tpguia;
    }

    public String getNrversaotiss()
    {
        return nrversaotiss;
    }

    public void setNrversaotiss(String nrversaotiss)
    {
        this.nrversaotiss = nrversaotiss;
    }

    public BigDecimal getVltotaltiss()
    {
        return vltotaltiss;
    }

    public void setVltotaltiss(BigDecimal vltotaltiss)
    {
        this.vltotaltiss = vltotaltiss;
    }

    public BigDecimal getVltotalguias()
    {
        return vltotalguias;
    }

    public void setVltotalguias(BigDecimal vltotalguias)
    {
        this.vltotalguias = vltotalguias;
    }
}
