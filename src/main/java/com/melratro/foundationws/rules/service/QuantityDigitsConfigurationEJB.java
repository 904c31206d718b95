/*
 * Keeps the quantity-digit limits in the database through the container's persistence context.
 * findAll lists every row ordered by id, and updateAll copies only the maximum and minimum of each
 * given configuration onto the stored row with the same id.
 */
package com.melratro.foundationws.rules.service;

import com.melratro.foundationws.rules.entity.QuantityDigitsConfiguration;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "QuantityDigitsConfigurationEJB")
public class QuantityDigitsConfigurationEJB implements QuantityDigitsConfigurationFacade
{
    @PersistenceContext
    private EntityManager em;

    @SuppressWarnings("unchecked")
    public List<QuantityDigitsConfiguration> findAll()
    {
        return em.createQuery("select q from QuantityDigitsConfiguration q order by q.id").getResultList();
    }

    public void updateAll(List<QuantityDigitsConfiguration> configurations)
    {
        for (QuantityDigitsConfiguration configuration : configurations)
        {
            // The found row is managed, so the two setters alone get it written at commit with no
            // merge, and the other fields of the given object are ignored.
            QuantityDigitsConfiguration stored = em.find(QuantityDigitsConfiguration.class, configuration.getId());
            stored.setMaximun(configuration.getMaximun());
            stored.setMinimun(configuration.getMinimun());
        }
    }
}
