/*
 * Stateless bean saving a solicitação by merge, cascading to its children; entries removed from
 * its lists stay stored, since no orphan removal is mapped.
 */
package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpssolicitacao;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "RpsSolicitacaoManagerEJB")
public class RpsSolicitacaoManagerEJB implements RpsSolicitacaoManager
{
    @PersistenceContext
    private EntityManager em;

    public void updateRpsSolicitacao(Rpssolicitacao rpsSolicitacao)
    {
        em.merge(rpsSolicitacao);
    }
}
