/*
 * Maps one exchanged message to a row of EXCHANGE_MESSAGE through plain getters and setters.
 * ExchangeMessageManagerEJB stores it, and ExchangeTransactionManagerEJB later loads it again by
 * its id to link it into a transaction as the request or the response. Both enums are stored by
 * constant name, so rows holding a renamed constant's old name no longer map.
 */
package com.totvs.foundation.exchange.entity;

import com.totvs.foundation.exchange.common.MessageType;
import com.totvs.foundation.exchange.common.TransmissionFormat;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/** One message exchanged between a sender and a destination (a request or a response of a transaction). */
@Entity
@Table(name = "EXCHANGE_MESSAGE")
public class ExchangeMessage
{
    /**
     * Set by the database on insert, so it is null on a new message. The transaction manager needs
     * it to load the message again.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "SENDER_ID")
    private String senderId;

    @Column(name = "DESTINATION_ID")
    private String destinationId;

    @Column(name = "TRANSACTION_ID")
    private String transactionId;

    @Column(name = "TRANSACTION_CODE")
    private String transactionCode;

    /**
     * The raw message bytes, kept as a large object; no character encoding is applied here.
     */
    @Lob
    @Column(name = "MESSAGE_BODY")
    private byte[] message;

    /**
     * A primitive int, so an unset version is stored as 0 and is never null.
     */
    @Column(name = "COMPATIBILITY_VERSION")
    private int compatibilityVersion;

    /**
     * Stored as the constant's name, e.g. "Foundation".
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "MESSAGE_FORMAT")
    private TransmissionFormat messageFormat;

    @Column(name = "MESSAGE_VERSION")
    private String messageVersion;

    /**
     * Stored as the constant's name, e.g. "AuthorizationRequest".
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "MESSAGE_TYPE")
    private MessageType messageType;

    public Long getId()
    {
        return id;
    }

    public String getSenderId()
    {
        return senderId;
    }

    public void setSenderId(String senderId)
    {
        this.senderId = senderId;
    }

    public String getDestinationId()
    {
        return destinationId;
    }

    public void setDestinationId(String destinationId)
    {
        this.destinationId = destinationId;
    }

    public String getTransactionId()
    {
        return transactionId;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

    public String getTransactionCode()
    {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode)
    {
        this.transactionCode = transactionCode;
    }

    /**
     * Returns the held array itself, not a copy, so writing into it changes the entity.
     */
    public byte[] getMessage()
    {
        return message;
    }

    /**
     * Keeps the given array itself, so later changes the caller makes to it reach the entity.
     */
    public void setMessage(byte[] message)
    {
        this.message = message;
    }

    public int getCompatibilityVersion()
    {
        return compatibilityVersion;
    }

    public void setCompatibilityVersion(int compatibilityVersion)
    {
        this.compatibilityVersion = compatibilityVersion;
    }

    public TransmissionFormat getMessageFormat()
    {
        return messageFormat;
    }

    public void setMessageFormat(TransmissionFormat messageFormat)
    {
        this.messageFormat = messageFormat;
    }

    public String getMessageVersion()
    {
        return messageVersion;
    }

    public void setMessageVersion(String messageVersion)
    {
        this.messageVersion = messageVersion;
    }

    public MessageType getMessageType()
    {
        return messageType;
    }

    public void setMessageType(MessageType messageType)
    {
        this.messageType = messageType;
    }
}
