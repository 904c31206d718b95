/*
 * Reads and stores the questionnaire periods directly through its own EntityManager; the question
 * managers link their rows to the periods kept here.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "TissPeriodoRadarManagerEJB")
public class TissPeriodoRadarManagerEJB implements TissPeriodoRadarManager
{
    @PersistenceContext
    private EntityManager em;

    /**
     * The month number comes first and the operator code second, e.g. (202403, code), the reverse
     * of the method name's order.
     */
    public Tissperiodoradar findByCdOperadoraAndNrperiodo(Integer nrPeriodo, String cdOperadora)
    {
        List<Tissperiodoradar> found = em.createQuery("select p from Tissperiodoradar p where p.cdoperadora = :operadora and p.nrperiodo = :periodo",
            Tissperiodoradar.class).setParameter("operadora", cdOperadora).setParameter("periodo", nrPeriodo).getResultList();
        // Taking the first list entry gives null on no match and does not throw when the pair is
        // stored twice; with no order by, which duplicate comes back is not fixed.
        return found.isEmpty() ? null : found.get(0);
    }

    public Tissperiodoradar findByNrsequencial(Long nrsequencial)
    {
        return nrsequencial == null ? null : em.find(Tissperiodoradar.class, nrsequencial);
    }

    public void CreateTissperiodoradar(Tissperiodoradar periodo)
    {
        em.persist(periodo);
        // flush forces the insert now, so the id is on the caller's instance before the method
        // returns.
        em.flush();
    }
}
