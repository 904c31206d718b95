package com.totvs.foundation.exchange.service;

import com.totvs.foundation.exchange.entity.ExchangeMessage;

import javax.ejb.Local;

@Local
public interface ExchangeMessageManager
{
    /** Stores the message; it gets its id. */
    void createExchangeMessage(ExchangeMessage exchangeMessage);
}
