/*
 * Holds the contact data of whoever answers one period's questionnaire: name, job title, phone and
 * e-mail, all optional text. The row refers to its period through a unique join column. The XML
 * export reads it by looking up the field name tissperiodoradar and writes each value under
 * questao11, as an empty element when the value is missing.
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

/** Question 11: who answers the questionnaire of a period (one row per period). */
@Entity
@Table(name = "TISSRESPONSAVELRADAR")
public class Tissresponsavelradar implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NRSEQUENCIAL")
    private Long nrsequencial;

    /**
     * The unique, non-null join column allows at most one responsible per period. The field name
     * appears as text in the export's query, so it must keep this name.
     */
    @OneToOne
    @JoinColumn(name = "NRSEQPERIODORADAR", nullable = false, unique = true)
    private Tissperiodoradar tissperiodoradar;

    @Column(name = "NORESPONSAVEL")
    private String noresponsavel;

    @Column(name = "NOCARGO")
    private String nocargo;

    @Column(name = "NRTELEFONE")
    private String nrtelefone;

    @Column(name = "TXEMAIL")
    private String txemail;

    public Tissperiodoradar getTissperiodoradar()
    {
        return tissperiodoradar;
    }

    public void setTissperiodoradar(Tissperiodoradar tissperiodoradar)
    {
        this.tissperiodoradar = tissperiodoradar;
    }

    public String getNoresponsavel()
    {
        return noresponsavel;
    }

    public void setNoresponsavel(String noresponsavel)
    {
        this.noresponsavel = noresponsavel;
    }

    public String getNocargo()
    {
        return nocargo;
    }

    public void setNocargo(String nocargo)
    {
        this.nocargo = nocargo;
    }

    public String getNrtelefone()
    {
        return nrtelefone;
    }

    public void setNrtelefone(String nrtelefone)
    {
        this.nrtelefone = nrtelefone;
    }

    public String getTxemail()
    {
        return txemail;
    }

    public void setTxemail(String txemail)
    {
        this.txemail = txemail;
    }
}
