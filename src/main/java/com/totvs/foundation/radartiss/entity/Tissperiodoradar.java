/*
 * Holds the row that the questionnaire's answer rows point to: an operator code and a month. The
 * two are unique together, so an operator has at most one row per month.
 */
package com.totvs.foundation.radartiss.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/** One Radar TISS questionnaire: an operator and a month (nrperiodo as yyyyMM); the questions refer to it. */
@Entity
@Table(name = "TISSPERIODORADAR", uniqueConstraints = @UniqueConstraint(columnNames = {"CDOPERADORA", "NRPERIODO"}))
public class Tissperiodoradar implements Serializable
{
    private static final long serialVersionUID = 1L;

    // The database assigns this value on insert, and it is null until then. Lookups of a period's
    // rows go by this value and return nothing while it is null.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NRSEQUENCIAL")
    private Long nrsequencial;

    @Column(name = "CDOPERADORA", nullable = false)
    private String cdoperadora;

    // Part of the exported XML file name, written as the plain number.
    @Column(name = "NRPERIODO", nullable = false)
    private Integer nrperiodo;

    public Long getNrsequencial()
    {
        return nrsequencial;
    }

    public String getCdoperadora()
    {
        return cdoperadora;
    }

    public void setCdoperadora(String cdoperadora)
    {
        this.cdoperadora = cdoperadora;
    }

    public Integer getNrperiodo()
    {
        return nrperiodo;
    }

    public void setNrperiodo(Integer nrperiodo)
    {
        this.nrperiodo = nrperiodo;
    }
}
