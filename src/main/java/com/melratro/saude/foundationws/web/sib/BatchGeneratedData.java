/*
 * Holds one row of the batch list. Name, dates, batch id and status text come in through setters,
 * while the file name, the download resource and the status label are worked out from the wrapped
 * File each time they are read. The class also orders rows by generation date, with rows lacking a
 * date first.
 */
package com.melratro.saude.foundationws.web.sib;

import com.icesoft.faces.context.FileResource;
import com.icesoft.faces.context.Resource;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

/**
 * A row of the SIB batch manager: a batch, a generation still running ("GERAÇÃO EM ANDAMENTO") or a zip no
 * batch claims. Also the comparator of the list, by generation date.
 */
public class BatchGeneratedData implements Comparator<BatchGeneratedData>
{
    /**
     * Backs the row and may not exist yet; getStatus and getFileStream check it on each call.
     */
    private final File file;

    private String fName;

    private Date generationDate;

    private Date endDate;

    private Integer batchId;

    /**
     * Only stored and returned; getStatus does not read it.
     */
    private String inStatus;

    public BatchGeneratedData(File file)
    {
        this.file = file;
    }

    public int compare(BatchGeneratedData first, BatchGeneratedData second)
    {
        // Null dates sort first and two nulls are equal: (null, d) gives -1, (d, null) gives 1 and
        // (null, null) gives 0.
        if (first.getGenerationDate() == null || second.getGenerationDate() == null)
        {
            return first.getGenerationDate() == null ? (second.getGenerationDate() == null ? 0 : -1) : 1;
        }
        return first.getGenerationDate().compareTo(second.getGenerationDate());
    }

    public String getfName()
    {
        return fName;
    }

    public void setfName(String fName)
    {
        this.fName = fName;
    }

    public Date getGenerationDate()
    {
        return generationDate;
    }

    public void setGenerationDate(Date generationDate)
    {
        this.generationDate = generationDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    public Integer getBatchId()
    {
        return batchId;
    }

    public void setBatchId(Integer batchId)
    {
        this.batchId = batchId;
    }

    public String getInStatus()
    {
        return inStatus;
    }

    public void setInStatus(String inStatus)
    {
        this.inStatus = inStatus;
    }

    public String getFileName()
    {
        return file.getName();
    }

    /** The zip to download; null when it can't be read. */
    public Resource getFileStream()
    {
        return file.isFile() && file.canRead() ? new FileResource(file) : null;
    }

    public String getStatus()
    {
        // The in-progress marker in fName is checked before the file, so a running generation
        // shows "Em Execução" even when a file already exists.
        if ("GERAÇÃO EM ANDAMENTO".equals(fName))
        {
            return "Em Execução";
        }
        if (!file.isFile())
        {
            return "Arquivo Não Encontrado";
        }
        // Upper-casing makes the match ignore case, so "sib_erro.zip" gives "Erro" and "sib.zip"
        // gives "Concluído".
        return file.getName().toUpperCase().contains("_ERRO") ? "Erro" : "Concluído";
    }
}
