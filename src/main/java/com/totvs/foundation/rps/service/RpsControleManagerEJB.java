/*
 * Stateless bean that stores, updates, deletes and queries control records through the container's
 * EntityManager, relying on the cascades to carry each record's children.
 */
package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpscontrole;

import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;

@Stateless(name = "RpsControleManagerEJB")
public class RpsControleManagerEJB implements RpsControleManager
{
    @PersistenceContext
    private EntityManager em;

    public void createRpsControle(Rpscontrole rpsControle)
    {
        em.persist(rpsControle);
    }

    public void updateRpsControle(Rpscontrole rpsControle)
    {
        // merge copies the state onto a managed instance and returns it; that copy is dropped, so
        // ids given to new children never reach the caller's objects.
        em.merge(rpsControle);
    }

    public void deleteRpsControle(Rpscontrole rpsControle)
    {
        // remove takes only a managed instance, so the record is reloaded by id first; removing it
        // cascades down the whole graph.
        em.remove(em.find(Rpscontrole.class, rpsControle.getNrsequencial()));
    }

    @SuppressWarnings("unchecked")
    public List<Rpscontrole> findByDate(Date dtInicio, Date dtFim)
    {
        // between includes both ends, and TemporalType.DATE binds only the day, matching the DATE
        // column.
        return em.createQuery("select c from Rpscontrole c where c.dtinclusao between :inicio and :fim order by c.nrsequencial")
            .setParameter("inicio", dtInicio, TemporalType.DATE).setParameter("fim", dtFim, TemporalType.DATE).getResultList();
    }

    @SuppressWarnings("unchecked")
    public List<Rpscontrole> findByDateAndTpArquivo(Date dtInicio, Date dtFim, String tpArquivo)
    {
        return em.createQuery("select c from Rpscontrole c where c.dtinclusao between :inicio and :fim and c.tparquivo = :tipo"
            + " order by c.nrsequencial").setParameter("inicio", dtInicio, TemporalType.DATE)
            .setParameter("fim", dtFim, TemporalType.DATE).setParameter("tipo", tpArquivo).getResultList();
    }
}
