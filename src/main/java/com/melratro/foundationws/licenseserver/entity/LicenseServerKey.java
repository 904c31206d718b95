/*
 * JPA row holding the text of one licence key, with the key type's name as the primary key. A
 * second store for the same type therefore replaces the first.
 */
package com.melratro.foundationws.licenseserver.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "LICENSE_SERVER_KEY")
public class LicenseServerKey
{
    /** StartKey or EmergencialKey: one stored key of each type. */
    @Id
    @Column(name = "KEY_TYPE")
    private String keyType;

    /**
     * Key text of up to 4000 characters fits this column.
     */
    @Column(name = "KEY_VALUE", length = 4000)
    private String keyValue;

    public LicenseServerKey()
    {
    }

    public LicenseServerKey(String keyType, String keyValue)
    {
        this.keyType = keyType;
        this.keyValue = keyValue;
    }

    public String getKeyType()
    {
        return keyType;
    }

    public String getKeyValue()
    {
        return keyValue;
    }
}
