/*
 * Stores the search keys of one TISS transmission as a separate entity row that points back to its
 * TISSCommunicationLog. Several indexed rows may reference the same log. The constructor receives
 * values already extracted from the messages. It always tags the row with the TISS log module, so
 * callers cannot set another transmission type through it.
 */
package com.melratro.foundationws.tissws;

import com.totvs.foundation.common.logproperty.LogModule;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * What the log screens search a transmission by, read from its messages: protocol, lot, sequence, the status of
 * the lot, the guides and cards it names (each between spaces) and the executant.
 */
@Entity
@Table(name = "TISS_COMMUNICATION_LOG_INDEXED")
public class TISSCommunicationLogIndexed
{
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * Despite the name, the field holds the whole log entity rather than its key; the TISS_LOG_ID
     * join column stores that log's ID.
     */
    @ManyToOne
    @JoinColumn(name = "TISS_LOG_ID")
    private TISSCommunicationLog tissLog_id;

    /** A LogModule name. */
    @Column(name = "TRANSMISSION_TYPE")
    private String transmissionType;

    @Column(name = "PROTOCOL_NUMBER")
    private Long protocolNumber;

    @Column(name = "INVOICE_NUMBER")
    private Long invoiceNumber;

    @Column(name = "SEND_SEQUENCE")
    private Long sendSequence;

    /** The text of the protocol status (EnumStStatusProtocolo) of a lot. */
    @Column(name = "INVOICE_GROUP_STATUS")
    private String invoiceGroupStatus;

    /**
     * The guide numbers are held as one string the column caps at 4000 characters, so a search can
     * match a single number by the spaces around it.
     */
    @Column(name = "GUIDE_NUMBERS", length = 4000)
    private String guideNumbers;

    @Column(name = "CARD_NUMBERS", length = 4000)
    private String cardNumbers;

    @Column(name = "EXECUTANT")
    private String executant;

    public TISSCommunicationLogIndexed()
    {
    }

    /**
     * The transmission type is not a parameter; every row built this way gets the TISS module
     * name, whatever the log holds.
     */
    public TISSCommunicationLogIndexed(TISSCommunicationLog log, Long protocolNumber, Long invoiceNumber, Long sendSequence,
        String invoiceGroupStatus, String guideNumbers, String cardNumbers, String executant)
    {
        this.tissLog_id = log;
        // This fixed tag is the name of the LogModule constant, so it stays comparable with other
        // modules' rows stored in the same column.
        this.transmissionType = LogModule.TISS.name();
        this.protocolNumber = protocolNumber;
        this.invoiceNumber = invoiceNumber;
        this.sendSequence = sendSequence;
        this.invoiceGroupStatus = invoiceGroupStatus;
        this.guideNumbers = guideNumbers;
        this.cardNumbers = cardNumbers;
        this.executant = executant;
    }

    public TISSCommunicationLog getTissLog_id()
    {
        return tissLog_id;
    }

    /**
     * This lets the row be attached to a log after construction, for example when built with the
     * no-argument constructor.
     */
    public void setTissLog_id(TISSCommunicationLog tissLog_id)
    {
        this.tissLog_id = tissLog_id;
    }

    public String getTransmissionType()
    {
        return transmissionType;
    }

    public Long getProtocolNumber()
    {
        return protocolNumber;
    }

    public Long getInvoiceNumber()
    {
        return invoiceNumber;
    }

    public Long getSendSequence()
    {
        return sendSequence;
    }

    public String getInvoiceGroupStatus()
    {
        return invoiceGroupStatus;
    }
}
