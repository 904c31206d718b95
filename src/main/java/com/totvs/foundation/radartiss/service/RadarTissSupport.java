package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tissperiodoradar;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

/** What the Radar TISS beans share: the rows of a question that refer to a period. */
abstract class RadarTissSupport
{
    @PersistenceContext
    protected EntityManager em;

    /** The stored period the caller's copy stands for (a new row refers to it), or null. */
    protected Tissperiodoradar managed(Tissperiodoradar periodo)
    {
        return periodo == null || periodo.getNrsequencial() == null ? null : em.find(Tissperiodoradar.class, periodo.getNrsequencial());
    }

    /** The rows of entity whose field (its period) is that period, by order; none without a period. */
    protected <T> List<T> rows(Class<T> entity, String field, Tissperiodoradar periodo, String order)
    {
        if (periodo == null || periodo.getNrsequencial() == null)
        {
            return new ArrayList<T>();
        }
        return em.createQuery("select e from " + entity.getSimpleName() + " e where e." + field + ".nrsequencial = :periodo order by e."
            + order, entity).setParameter("periodo", periodo.getNrsequencial()).getResultList();
    }

    /** The period's row of entity, with codeField equal to code when codeField is given; null if none. */
    protected <T> T row(Class<T> entity, String field, Tissperiodoradar periodo, String codeField, String code)
    {
        if (periodo == null || periodo.getNrsequencial() == null)
        {
            return null;
        }
        TypedQuery<T> query = em.createQuery("select e from " + entity.getSimpleName() + " e where e." + field + ".nrsequencial = :periodo"
            + (codeField == null ? "" : " and e." + codeField + " = :code"), entity).setParameter("periodo", periodo.getNrsequencial());
        if (codeField != null)
        {
            query.setParameter("code", code);
        }
        List<T> found = query.setMaxResults(1).getResultList();
        return found.isEmpty() ? null : found.get(0);
    }
}
