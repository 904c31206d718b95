/*
 * Maps the amounts of one event group of a period, linked many-to-one to Tissperiodoradar, so one
 * period owns one row per group. The four amounts are BigDecimal values in DECIMAL(15,2) columns,
 * which keeps cents exact instead of rounding them as a double would. No default is set, so any
 * amount left unset is stored as null, not zero.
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

/** Question 1: the amounts of one event group (cdgrupoevento "1" to "5") of a period, by origin. */
@Entity
@Table(name = "TISSEVENTOSGRUPOORIGEM")
public class Tisseventosgrupoorigem implements Serializable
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
     * Text, so "1" and "01" count as different groups.
     */
    @Column(name = "CDGRUPOEVENTO")
    private String cdgrupoevento;

    /**
     * DECIMAL(15,2) gives 13 digits before the point and 2 after, so the largest amount is
     * 9999999999999.99. columnDefinition matters only when the schema is generated from this
     * mapping.
     */
    @Column(name = "VLREDECONTRCRED", columnDefinition = "DECIMAL(15,2)")
    private BigDecimal vlredecontrcred;

    /**
     * Same DECIMAL(15,2) range as the other amounts of the group.
     */
    @Column(name = "VLREEMBOLSOOUTROS", columnDefinition = "DECIMAL(15,2)")
    private BigDecimal vlreembolsooutros;

    @Column(name = "VLSERVICOPROPRIO", columnDefinition = "DECIMAL(15,2)")
    private BigDecimal vlservicoproprio;

    /**
     * Same DECIMAL(15,2) range as the other amounts; it may be null when unset.
     */
    @Column(name = "VLTUSS", columnDefinition = "DECIMAL(15,2)")
    private BigDecimal vltuss;

    public Tissperiodoradar getNrseqperiodoradar()
    {
        return nrseqperiodoradar;
    }

    public void setNrseqperiodoradar(Tissperiodoradar nrseqperiodoradar)
    {
        this.nrseqperiodoradar = nrseqperiodoradar;
    }

    public String getCdgrupoevento()
    {
        return cdgrupoevento;
    }

    public void setCdgrupoevento(String cdgrupoevento)
    {
        this.cdgrupoevento = cdgrupoevento;
    }

    public BigDecimal getVlredecontrcred()
    {
        return vlredecontrcred;
    }

    public void setVlredecontrcred(BigDecimal vlredecontrcred)
    {
        this.vlredecontrcred = vlredecontrcred;
    }

    public BigDecimal getVlreembolsooutros()
    {
        return vlreembolsooutros;
    }

    public void setVlreembolsooutros(BigDecimal vlreembolsooutros)
    {
        this.vlreembolsooutros = vlreembolsooutros;
    }

    public BigDecimal getVlservicoproprio()
    {
        return vlservicoproprio;
    }

    public void setVlservicoproprio(BigDecimal vlservicoproprio)
    {
        this.vlservicoproprio = vlservicoproprio;
    }

    public BigDecimal getVltuss()
    {
        return vltuss;
    }

    public void setVltuss(BigDecimal vltuss)
    {
        this.vltuss = vltuss;
    }
}
