package com.totvs.saude.sib.foundation;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * One ANS return file being read: its name, when it was sent, its type ("T" for a processing return .RPX,
 * "C" for a conference file .ZIP), whether the ERP's register is to be updated, its status and its records.
 * Also the comparator of the list, by the date it was sent.
 */
public class ReturnSibData implements Comparator<ReturnSibData>, Serializable
{
    public static final String PROCESSING = "Em processamento";

    public static final String WAITING_UPDATE = "Aguardando atualização do cadastro";

    private static final long serialVersionUID = 1L;

    private String fileName;

    private Date processDate;

    private String fileType;

    private Boolean update;

    private volatile String status = PROCESSING;

    private volatile int records;

    public ReturnSibData()
    {
    }

    public ReturnSibData(String fileName, String fileType, Boolean update)
    {
        this.fileName = fileName;
        this.fileType = fileType;
        this.update = update;
        this.processDate = new Date();
    }

    public int compare(ReturnSibData first, ReturnSibData second)
    {
        return first.getProcessDate().compareTo(second.getProcessDate());
    }

    public String getFileName()
    {
        return fileName;
    }

    public Date getProcessDate()
    {
        return processDate;
    }

    public String getFileType()
    {
        return fileType;
    }

    public Boolean getUpdate()
    {
        return update;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public int getRecords()
    {
        return records;
    }

    public void setRecords(int records)
    {
        this.records = records;
    }

    public String toString()
    {
        return "ReturnSibData[" + fileName + ", " + fileType + ", " + processDate + ", " + status + ", " + records + " registros]";
    }
}
