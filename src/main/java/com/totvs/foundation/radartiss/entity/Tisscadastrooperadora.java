package com.totvs.foundation.radartiss.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** An operator the Radar TISS questionnaire is answered for; cdoperadora is its code. */
@Entity
@Table(name = "TISSCADASTROOPERADORA")
public class Tisscadastrooperadora implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "CDOPERADORA")
    private String cdoperadora;

    @Column(name = "NOOPERADORA")
    private String nooperadora;

    @Column(name = "NRCNPJ")
    private String nrcnpj;

    public String getCdoperadora()
    {
        return cdoperadora;
    }

    public void setCdoperadora(String cdoperadora)
    {
        this.cdoperadora = cdoperadora;
    }

    public String getNooperadora()
    {
        return nooperadora;
    }

    public void setNooperadora(String nooperadora)
    {
        this.nooperadora = nooperadora;
    }

    public String getNrcnpj()
    {
        return nrcnpj;
    }

    public void setNrcnpj(String nrcnpj)
    {
        this.nrcnpj = nrcnpj;
    }

    /** The same operator code is the same operator (OperatorAction tells an edit from a new one by it). */
    public boolean equals(Object other)
    {
        return other instanceof Tisscadastrooperadora && cdoperadora != null
            && cdoperadora.equals(((Tisscadastrooperadora) other).cdoperadora);
    }

    public int hashCode()
    {
        return cdoperadora == null ? 0 : cdoperadora.hashCode();
    }
}
