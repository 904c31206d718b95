/*
 * JPA row for one attendance type code, with its description and a flag for whether a provider may
 * use it. Rows with no provider form the ANS template. AttendanceTypeEJB builds copies of those
 * template rows for a provider with these setters. Saving replaces all of a provider's rows.
 */
package com.melratro.foundationws.rules.entity;

import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * An ANS attendance type (tipo de atendimento) and whether a provider may use it. Rows without a provider are the
 * ANS list, which a provider has until its own configuration is saved.
 */
@Entity
@Table(name = "ATTENDANCE_TYPE")
public class AttendanceType
{
    /**
     * The database assigns the id on insert, so copies stay null here until they are persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * A null value marks a template row; AttendanceTypeEJB's queries use that to tell the template
     * from a provider's own rows.
     */
    @ManyToOne
    @JoinColumn(name = "PROVIDER_ID")
    private ProviderConfiguration providerConfiguration;

    @Column(name = "CODE")
    private String code;

    @Column(name = "DESCRIPTION")
    private String description;

    /**
     * The value the screen changes for each code; copies carry it over unchanged.
     */
    @Column(name = "ALLOWED")
    private boolean allowed;

    public Long getId()
    {
        return id;
    }

    public ProviderConfiguration getProviderConfiguration()
    {
        return providerConfiguration;
    }

    public void setProviderConfiguration(ProviderConfiguration providerConfiguration)
    {
        this.providerConfiguration = providerConfiguration;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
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
