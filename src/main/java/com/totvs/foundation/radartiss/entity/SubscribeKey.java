/*
 * Maps a key/value setting to a row of SUBSCRIBEKEY, with the id generated by the database on
 * insert.
 */
package com.totvs.foundation.radartiss.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** A subscribe key: a named setting (key, unique) and its value. */
@Entity
@Table(name = "SUBSCRIBEKEY")
public class SubscribeKey implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * Required and unique, so storing a second row with an existing key fails at the database.
     */
    @Column(name = "SUBSCRIBE_KEY", nullable = false, unique = true)
    private String key;

    /**
     * Holds up to 4000 characters.
     */
    @Column(name = "SUBSCRIBE_VALUE", length = 4000)
    private String value;

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
