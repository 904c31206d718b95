/*
 * Composite key of a code table row, compared by both of its parts.
 */
package com.totvs.foundation.radartiss.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/** The key of a code table value: the table (cdidentificador) and the value (cdvalor). */
@Embeddable
public class TisstabelacodigoPK implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Column(name = "CDIDENTIFICADOR")
    private String cdidentificador;

    @Column(name = "CDVALOR")
    private String cdvalor;

    public String getCdvalor()
    {
        return cdvalor;
    }

    /**
     * Compares both parts as text through String.valueOf, so two keys with null in the same part
     * are equal instead of failing.
     */
    public boolean equals(Object other)
    {
        if (!(other instanceof TisstabelacodigoPK))
        {
            return false;
        }
        TisstabelacodigoPK pk = (TisstabelacodigoPK) other;
        return String.valueOf(cdidentificador).equals(String.valueOf(pk.cdidentificador))
            && String.valueOf(cdvalor).equals(String.valueOf(pk.cdvalor));
    }

    public int hashCode()
    {
        // Hashes the same text forms that equals compares, so keys that are equal always hash
        // alike.
        return String.valueOf(cdidentificador).hashCode() * 31 + String.valueOf(cdvalor).hashCode();
    }
}
