/*
 * JPA entity for one nosso número string of a solicitação; its row keeps the owning solicitação's
 * key, and the solicitação reaches it back through an eager, cascaded list.
 */
package com.totvs.foundation.rps.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** A "nosso número" (the number of the ANS fee slip) of a solicitação. */
@Entity
@Table(name = "RPS_NOSSO_NUMERO")
public class Rpsnossonumero
{
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long nrsequencial;

    private String nossonumero;

    /**
     * Owning side of the link: only this field fills NRSEQSOLICITACAO, so call setRpssolicitacao
     * before storing, not just add to the solicitação's list.
     */
    @ManyToOne
    @JoinColumn(name = "NRSEQSOLICITACAO")
    private Rpssolicitacao rpssolicitacao;

    public Long getNrsequencial()
    {
        return nrsequencial;
    }

    public String getNossonumero()
    {
        return nossonumero;
    }

    public void setNossonumero(String nossonumero)
    {
        this.nossonumero = nossonumero;
    }

    public void setRpssolicitacao(Rpssolicitacao rpssolicitacao)
    {
        this.rpssolicitacao = rpssolicitacao;
    }
}
