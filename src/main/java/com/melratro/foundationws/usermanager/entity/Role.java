/*
 * JPA entity for the FOUNDATION_ROLE table, with a unique name and a group name, linked to users
 * through the SYSTEMUSER_ROLE join table. The nested RoleType lists five roles, each with a
 * description string; the entity's name is a plain String, not tied to a RoleType.
 */
package com.melratro.foundationws.usermanager.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** A container role: its name is what request.isUserInRole checks, its group name what the screens show. */
@Entity
@Table(name = "FOUNDATION_ROLE")
public class Role
{
    public enum RoleType
    {
        /**
         * description() gives the string form, e.g. PROVIDER_ADMINISTRATOR gives
         * "ProviderAdministrator".
         */
        SYSTEM_ADMINISTRATOR("SystemAdministrator"), PROVIDER("Provider"), PROVIDER_ADMINISTRATOR(
            "ProviderAdministrator"), PROVIDER_BASIC("ProviderBasic"), INSURANCE_USER("InsuranceUser");

        private final String description;

        private RoleType(String description)
        {
            this.description = description;
        }

        public String description()
        {
            return description;
        }
    }

    /**
     * Not generated: the id has to be set before the role is persisted.
     */
    @Id
    @Column(name = "ID")
    private Long id;

    /**
     * Declared unique, so where the column has that constraint a second role with the same name
     * fails on insert.
     */
    @Column(name = "NAME", unique = true)
    private String name;

    @Column(name = "GROUP_NAME")
    private String groupName;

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

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }
}
