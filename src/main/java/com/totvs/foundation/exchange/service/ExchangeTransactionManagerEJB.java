/*
 * Stores and finds exchange transactions. Before persisting, createExchangeTransaction swaps the
 * request, response and parent it was handed for the managed instances loaded by their ids. Only
 * those ids matter, and no other field of those objects is written.
 */
package com.totvs.foundation.exchange.service;

import com.totvs.foundation.exchange.entity.ExchangeMessage;
import com.totvs.foundation.exchange.entity.ExchangeTransaction;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "ExchangeTransactionManagerEJB")
public class ExchangeTransactionManagerEJB implements ExchangeTransactionManager
{
    @PersistenceContext
    private EntityManager em;

    public void createExchangeTransaction(ExchangeTransaction exchangeTransaction)
    {
        // A message whose id no row has becomes null, which drops the link; a message with a null
        // id makes em.find throw.
        exchangeTransaction.setRequestMessage(stored(exchangeTransaction.getRequestMessage()));
        exchangeTransaction.setResponseMessage(stored(exchangeTransaction.getResponseMessage()));
        if (exchangeTransaction.getParent() != null)
        {
            // A parent whose id no row has is replaced by null.
            exchangeTransaction.setParent(em.find(ExchangeTransaction.class, exchangeTransaction.getParent().getId()));
        }
        em.persist(exchangeTransaction);
    }

    @SuppressWarnings("unchecked")
    public List<ExchangeTransaction> findByParentTransactionId(String senderId, String transactionId)
    {
        // Matches on the request's sender and transaction id, not on the parent link, and orders
        // the rows by id.
        return em.createQuery("select t from ExchangeTransaction t where t.requestMessage.senderId = :senderId"
            + " and t.requestMessage.transactionId = :transactionId order by t.id").setParameter("senderId", senderId)
            .setParameter("transactionId", transactionId).getResultList();
    }

    public ExchangeTransaction findExchangeTransactionById(Long id)
    {
        return em.find(ExchangeTransaction.class, id);
    }

    private ExchangeMessage stored(ExchangeMessage message)
    {
        // A missing message stays null rather than being looked up.
        return message == null ? null : em.find(ExchangeMessage.class, message.getId());
    }
}
