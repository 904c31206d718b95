package com.totvs.foundation.exchange.service;

import com.totvs.foundation.exchange.entity.ExchangeTransaction;

import java.util.List;

import javax.ejb.Local;

@Local
public interface ExchangeTransactionManager
{
    /** Stores the transaction over its messages and parent, which are stored already. */
    void createExchangeTransaction(ExchangeTransaction exchangeTransaction);

    /** The transactions whose request came from senderId with that transactionId, oldest first. */
    List<ExchangeTransaction> findByParentTransactionId(String senderId, String transactionId);

    /** The transaction of that id, or null. */
    ExchangeTransaction findExchangeTransactionById(Long id);
}
