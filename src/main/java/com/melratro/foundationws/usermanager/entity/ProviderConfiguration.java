/*
 * JPA entity for the PROVIDER_CONFIGURATION table: a provider's name, an identity value with the
 * kind of that identity, a second identity value and an ACTIVE or LOCKED state. SystemUser points
 * to it many-to-one, and ProcessData carries one with each demonstrative request. Its accessors
 * store values as given, with no checks.
 */
package com.melratro.foundationws.usermanager.entity;

import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.usermanager.ActiveStatusType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** A provider (prestador) that exchanges TISS messages, identified by CNPJ, CPF or its code at the operator. */
@Entity
@Table(name = "PROVIDER_CONFIGURATION")
public class ProviderConfiguration
{
    /**
     * Identity column: assigned by the database on insert, null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "NAME")
    private String name;

    @Column(name = "IDENTITY")
    private String identity;

    @Column(name = "SECURED_IDENTITY")
    private String securedIdentity;

    /**
     * Stored as the constant's name, so renaming a ProviderCodeType constant leaves existing rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "IDENTITY_TYPE")
    private ProviderCodeType identityType;

    /**
     * Holds an ActiveStatusType, also stored by name; new instances start ACTIVE.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "LOCKED")
    private ActiveStatusType locked = ActiveStatusType.ACTIVE;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getIdentity()
    {
        return identity;
    }

    public void setIdentity(String identity)
    {
        this.identity = identity;
    }

    public String getSecuredIdentity()
    {
        return securedIdentity;
    }

    public void setSecuredIdentity(String securedIdentity)
    {
        this.securedIdentity = securedIdentity;
    }

    public ProviderCodeType getIdentityType()
    {
        return identityType;
    }

    public void setIdentityType(ProviderCodeType identityType)
    {
        this.identityType = identityType;
    }

    public ActiveStatusType getLocked()
    {
        return locked;
    }

    public void setLocked(ActiveStatusType locked)
    {
        this.locked = locked;
    }
}
