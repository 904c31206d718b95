/*
 * Stateless bean storing a prestador with its vínculos and deleting one prestador row by id.
 */
package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpsprestador;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "RpsPrestadorManagerEJB")
public class RpsPrestadorManagerEJB implements RpsPrestadorManager
{
    @PersistenceContext
    private EntityManager em;

    public void createRpsPrestador(Rpsprestador rpsPrestador)
    {
        // Cascades to the vínculos; the prestador and each vínculo need their back-references set
        // first.
        em.persist(rpsPrestador);
    }

    /** Its vínculos go first (RpsVinculoManager.deleteByIdPrest). */
    public void deleteRpsPrestador(Rpsprestador rpsPrestador)
    {
        // Bulk JPQL ignores CascadeType.ALL and the persistence context.
        em.createQuery("delete from Rpsprestador p where p.nrsequencial = :id").setParameter("id", rpsPrestador.getNrsequencial())
            .executeUpdate();
    }
}
