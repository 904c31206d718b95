/*
 * Maps the answers of one period as five text columns on a single row, joined one-to-one to
 * Tissperiodoradar. Every answer is a plain String, so nothing in the mapping limits the values to
 * "S" or "N", and no default fills in a missing answer. The generated id has no getter, so the row
 * is reached through its period link.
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

/** Question 7: what the beneficiaries can reach (one row per period; each answer "S" or "N"). */
@Entity
@Table(name = "TISSDOCSTRAMITADOSEMPAPEL")
public class Tissdocstramitadosempapel implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NRSEQUENCIAL")
    private Long nrsequencial;

    /**
     * The join column is unique and not null, so a period has at most one such row. A second row
     * for the same period fails at the database, and saving without a period fails too.
     */
    @OneToOne
    @JoinColumn(name = "NRSEQPERIODORADAR", nullable = false, unique = true)
    private Tissperiodoradar tissperiodoradar;

    /**
     * Each of the five answer columns is set on its own. Any answer left unset is stored as null,
     * not as "N".
     */
    @Column(name = "AODISPACESSOBENEF")
    private String aodispacessobenef;

    @Column(name = "AOACESSOCAD")
    private String aoacessocad;

    @Column(name = "AOACESSOOUTRDADOS")
    private String aoacessooutrdados;

    @Column(name = "AOACESSOREDEPREST")
    private String aoacessoredeprest;

    @Column(name = "AOACESSOUTILSERVICO")
    private String aoacessoutilservico;

    /**
     * Returns the period entity this row is joined to, not just its number.
     */
    public Tissperiodoradar getTissperiodoradar()
    {
        return tissperiodoradar;
    }

    public void setTissperiodoradar(Tissperiodoradar tissperiodoradar)
    {
        this.tissperiodoradar = tissperiodoradar;
    }

    public String getAodispacessobenef()
    {
        return aodispacessobenef;
    }

    public void setAodispacessobenef(String aodispacessobenef)
    {
        this.aodispacessobenef = aodispacessobenef;
    }

    public String getAoacessocad()
    {
        return aoacessocad;
    }

    public void setAoacessocad(String aoacessocad)
    {
        this.aoacessocad = aoacessocad;
    }

    public String getAoacessooutrdados()
    {
        return aoacessooutrdados;
    }

    public void setAoacessooutrdados(String aoacessooutrdados)
    {
        this.aoacessooutrdados = aoacessooutrdados;
    }

    public String getAoacessoredeprest()
    {
        return aoacessoredeprest;
    }

    public void setAoacessoredeprest(String aoacessoredeprest)
    {
        this.aoacessoredeprest = aoacessoredeprest;
    }

    public String getAoacessoutilservico()
    {
        return aoacessoutilservico;
    }

    public void setAoacessoutilservico(String aoacessoutilservico)
    {
        this.aoacessoutilservico = aoacessoutilservico;
    }
}
