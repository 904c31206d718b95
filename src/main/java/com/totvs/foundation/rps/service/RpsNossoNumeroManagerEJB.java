/*
 * Stateless bean storing and deleting single nosso números through the container's EntityManager.
 */
package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpsnossonumero;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "RpsNossoNumeroManagerEJB")
public class RpsNossoNumeroManagerEJB implements RpsNossoNumeroManager
{
    @PersistenceContext
    private EntityManager em;

    public void createRpsNossoNumero(Rpsnossonumero rpsNossoNumero)
    {
        em.persist(rpsNossoNumero);
    }

    public void deleteRpsNossoNumero(Rpsnossonumero rpsNossoNumero)
    {
        // Bulk JPQL delete: it skips the persistence context, so a solicitação already loaded in
        // it still lists this entry until reloaded.
        em.createQuery("delete from Rpsnossonumero n where n.nrsequencial = :id").setParameter("id", rpsNossoNumero.getNrsequencial())
            .executeUpdate();
    }
}
