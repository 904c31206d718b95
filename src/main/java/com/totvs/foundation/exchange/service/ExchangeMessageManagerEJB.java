/*
 * Persists a new exchange message through the container's entity manager, within the caller's
 * transaction.
 */
package com.totvs.foundation.exchange.service;

import com.totvs.foundation.exchange.entity.ExchangeMessage;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "ExchangeMessageManagerEJB")
public class ExchangeMessageManagerEJB implements ExchangeMessageManager
{
    @PersistenceContext
    private EntityManager em;

    public void createExchangeMessage(ExchangeMessage exchangeMessage)
    {
        em.persist(exchangeMessage);
    }
}
