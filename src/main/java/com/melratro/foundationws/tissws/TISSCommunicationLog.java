package com.melratro.foundationws.tissws;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One TISS transmission: the message a provider sent and what the operator answered (the reply, or the fault
 * that refused the message, then failureResult).
 */
@Entity
@Table(name = "TISS_COMMUNICATION_LOG")
public class TISSCommunicationLog
{
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /** The sequencialTransacao of the message. */
    @Column(name = "TRANSACTION_ID")
    private String transactionId;

    /** The tipoTransacao of the message, an EnumMessageType name. */
    @Column(name = "TRANSACTION_TYPE")
    private String transactionType;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "REQUEST_TIME")
    private Date requestTime;

    /** The provider (ProviderConfiguration id) that sent it, when it is one of the portal. */
    @Column(name = "PROVIDER_ID")
    private Long providerId;

    @Column(name = "PERIODO_FAT")
    private String periodoFat;

    @Column(name = "FAILURE_RESULT")
    private boolean failureResult;

    @Lob
    @Column(name = "REQUEST_MESSAGE")
    private byte[] requestMessage;

    @Lob
    @Column(name = "RESPONSE_MESSAGE")
    private byte[] responseMessage;

    public TISSCommunicationLog()
    {
    }

    public TISSCommunicationLog(String transactionType, String transactionId, Long providerId, String periodoFat, byte[] requestMessage)
    {
        this.transactionType = transactionType;
        this.transactionId = transactionId;
        this.providerId = providerId;
        this.periodoFat = periodoFat;
        this.requestMessage = requestMessage;
        this.requestTime = new Date();
    }

    public Long getId()
    {
        return id;
    }

    public String getTransactionId()
    {
        return transactionId;
    }

    public String getTransactionType()
    {
        return transactionType;
    }

    public Date getRequestTime()
    {
        return requestTime;
    }

    public String getPeriodoFat()
    {
        return periodoFat;
    }

    public boolean isFailureResult()
    {
        return failureResult;
    }

    public byte[] getRequestMessage()
    {
        return requestMessage;
    }

    public byte[] getResponseMessage()
    {
        return responseMessage;
    }

    /** Keeps what the operator answered; failure when it is the fault that refused the message. */
    public void setResponse(byte[] responseMessage, boolean failure)
    {
        this.responseMessage = responseMessage;
        this.failureResult = failure;
    }
}
