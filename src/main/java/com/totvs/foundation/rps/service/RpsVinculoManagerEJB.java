/*
 * Stateless bean deleting vínculos with bulk JPQL, either one by id or all of one prestador,
 * outside any cascade.
 */
package com.totvs.foundation.rps.service;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "RpsVinculoManagerEJB")
public class RpsVinculoManagerEJB implements RpsVinculoManager
{
    @PersistenceContext
    private EntityManager em;

    public void deleteRpsVinculo(long nrsequencial)
    {
        em.createQuery("delete from Rpsvinculo v where v.nrsequencial = :id").setParameter("id", nrsequencial).executeUpdate();
    }

    public void deleteByIdPrest(Long nrseqPrestador)
    {
        // Matches on the NRSEQPRESTADOR key; run it before deleting that prestador.
        em.createQuery("delete from Rpsvinculo v where v.rpsprestador.nrsequencial = :id").setParameter("id", nrseqPrestador)
            .executeUpdate();
    }
}
