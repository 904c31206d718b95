/*
 * Stores and reads the operator register through its own container-injected EntityManager, with no
 * shared base class. Each write flushes at once, so a constraint or database error comes out of
 * that write call rather than later at commit.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisscadastrooperadora;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "TissCadastroOperadoraManagerEJB")
public class TissCadastroOperadoraManagerEJB implements TissCadastroOperadoraManager
{
    @PersistenceContext
    private EntityManager em;

    public List<Tisscadastrooperadora> findAll()
    {
        // The query itself sorts by cdoperadora; an empty table gives an empty list, not null.
        return em.createQuery("select o from Tisscadastrooperadora o order by o.cdoperadora", Tisscadastrooperadora.class).getResultList();
    }

    public Tisscadastrooperadora findByCdoperadora(String cdoperadora)
    {
        return cdoperadora == null ? null : em.find(Tisscadastrooperadora.class, cdoperadora);
    }

    public void CreateTisscadastrooperadora(Tisscadastrooperadora operadora)
    {
        em.persist(operadora);
        em.flush();
    }

    public void UpdateTisscadastrooperadora(Tisscadastrooperadora operadora)
    {
        em.merge(operadora);
        em.flush();
    }

    public void RemoveTisscadastrooperadora(Tisscadastrooperadora operadora)
    {
        // remove accepts only a managed instance, so the caller's possibly detached object is
        // merged first and the managed copy that merge returns is the one removed.
        em.remove(em.merge(operadora));
        em.flush();
    }
}
