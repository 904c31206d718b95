/*
 * JPA row for one named field, holding the current minimum and maximum digit counts and their
 * defaults. Only the current bounds have setters. The defaults can be read but not changed through
 * this class.
 */
package com.melratro.foundationws.rules.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** The quantity of digits a field accepts, within the bounds the ANS defines for it. */
@Entity
@Table(name = "QUANTITY_DIGITS_CONFIGURATION")
public class QuantityDigitsConfiguration
{
    /**
     * No generator is declared, so ids come from rows that already exist.
     */
    @Id
    @Column(name = "ID")
    private Long id;

    @Column(name = "NAME")
    private String name;

    /**
     * The column names set the mapping, so the fields can be renamed without touching the table.
     */
    @Column(name = "MAXIMUN")
    private int maximun;

    /**
     * Read only from Java, so a current value can be compared with or reset to it.
     */
    @Column(name = "MAXIMUN_DEFAULT")
    private int maximunDefault;

    @Column(name = "MINIMUN")
    private int minimun;

    @Column(name = "MINIMUN_DEFAULT")
    private int minimunDefault;

    public Long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getMaximun()
    {
        return maximun;
    }

    public void setMaximun(int maximun)
    {
        this.maximun = maximun;
    }

    public int getMaximunDefault()
    {
        return maximunDefault;
    }

    public int getMinimun()
    {
        return minimun;
    }

    public void setMinimun(int minimun)
    {
        this.minimun = minimun;
    }

    public int getMinimunDefault()
    {
        return minimunDefault;
    }
}
