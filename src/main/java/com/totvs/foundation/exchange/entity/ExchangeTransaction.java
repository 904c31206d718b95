/*
 * Maps a transaction row that points to its request and response messages and, for a complement,
 * to a parent row of the same table. No link cascades, so the messages and the parent must be
 * stored before the transaction. ExchangeTransactionManagerEJB reloads them by id before it
 * persists.
 */
package com.totvs.foundation.exchange.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** A request with its response; a complement (e.g. PTU 00505) points to the transaction it completes. */
@Entity
@Table(name = "EXCHANGE_TRANSACTION")
public class ExchangeTransaction
{
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * Many-to-one, so one message row may be linked from several transactions.
     */
    @ManyToOne
    @JoinColumn(name = "REQUEST_MESSAGE_ID")
    private ExchangeMessage requestMessage;

    @ManyToOne
    @JoinColumn(name = "RESPONSE_MESSAGE_ID")
    private ExchangeMessage responseMessage;

    /**
     * Keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TRANSACTION_DATE")
    private Date transactionDate;

    /**
     * Null for a transaction that completes none. A parent may have a parent of its own, so a
     * chain can go up more than one level.
     */
    @ManyToOne
    @JoinColumn(name = "PARENT_ID")
    private ExchangeTransaction parent;

    public Long getId()
    {
        return id;
    }

    public ExchangeMessage getRequestMessage()
    {
        return requestMessage;
    }

    public void setRequestMessage(ExchangeMessage requestMessage)
    {
        this.requestMessage = requestMessage;
    }

    public ExchangeMessage getResponseMessage()
    {
        return responseMessage;
    }

    public void setResponseMessage(ExchangeMessage responseMessage)
    {
        this.responseMessage = responseMessage;
    }

    public Date getTransactionDate()
    {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate)
    {
        this.transactionDate = transactionDate;
    }

    public ExchangeTransaction getParent()
    {
        return parent;
    }

    public void setParent(ExchangeTransaction parent)
    {
        this.parent = parent;
    }
}
