/*
 * JPA row for one ANS code table. Only the acceptance flag can be changed from Java; id, code and
 * description are read as stored.
 */
package com.melratro.foundationws.rules.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** An ANS table of codes (tipo de tabela) and whether the portal accepts it. */
@Entity
@Table(name = "TABLE_CONFIGURATION")
public class TableConfiguration
{
    @Id
    @Column(name = "ID")
    private Long id;

    @Column(name = "CODE")
    private String code;

    @Column(name = "DESCRIPTION")
    private String description;

    /**
     * A primitive boolean, so it is false when not set.
     */
    @Column(name = "ALLOWED")
    private boolean allowed;

    public Long getId()
    {
        return id;
    }

    public String getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isAllowed()
    {
        return allowed;
    }

    public void setAllowed(boolean allowed)
    {
        this.allowed = allowed;
    }
}
