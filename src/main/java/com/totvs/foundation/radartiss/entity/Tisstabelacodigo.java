/*
 * Holds one allowed value of a named code table with its description. The TXT import counts rows
 * with a given table and value to accept a field, and this class has no setters, so its rows come
 * from the database.
 */
package com.totvs.foundation.radartiss.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** One value of a code table (TIPOIDENTIFICACAO, TIPOGUIA, NRVERSAOTISS) with its description. */
@Entity
@Table(name = "TISSTABELACODIGO")
public class Tisstabelacodigo implements Serializable
{
    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TisstabelacodigoPK tisstabelacodigoPK;

    @Column(name = "TXDESCRICAO")
    private String txdescricao;

    public TisstabelacodigoPK getTisstabelacodigoPK()
    {
        return tisstabelacodigoPK;
    }

    public String getTxdescricao()
    {
        return txdescricao;
    }
}
