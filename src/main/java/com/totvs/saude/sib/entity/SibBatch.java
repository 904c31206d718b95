package com.totvs.saude.sib.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A SIB batch generated for the ANS: its file is SIB + fName + ".zip" (or "_ERRO.zip") in sib.generated.dir.
 * inStatus: GER generated and pending, ERR generated with errors, ENV sent to the ANS.
 */
@Entity
@Table(name = "SIB_BATCH")
public class SibBatch
{
    public static final String GENERATED = "GER";

    public static final String ERROR = "ERR";

    public static final String SENT = "ENV";

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "BATCH_ID")
    private Integer batchId;

    /** The process name without "SIB": yyyyMMddHHmm of the generation, then yyyyMMdd of the end date. */
    @Column(name = "F_NAME", length = 40)
    private String fName;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "GENERATION_DATE")
    private Date generationDate;

    @Temporal(TemporalType.DATE)
    @Column(name = "END_DATE")
    private Date endDate;

    @Column(name = "IN_STATUS", length = 3)
    private String inStatus;

    public SibBatch()
    {
    }

    public SibBatch(String fName, Date generationDate, Date endDate, String inStatus)
    {
        this.fName = fName;
        this.generationDate = generationDate;
        this.endDate = endDate;
        this.inStatus = inStatus;
    }

    public Integer getBatchId()
    {
        return batchId;
    }

    public String getfName()
    {
        return fName;
    }

    public Date getGenerationDate()
    {
        return generationDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public String getInStatus()
    {
        return inStatus;
    }

    public void setInStatus(String inStatus)
    {
        this.inStatus = inStatus;
    }
}
