package com.totvs.saude.sib.business.abstracts;

import com.totvs.connector.progress.appserver.progressdata.sib.SibParametersProgressData;
import com.totvs.saude.sib.commom.exceptions.SibConnectorException;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;
import javax.jms.JMSException;

/**
 * The SIB connector: starts the generations and the reading of the ANS return files in the background, and keeps
 * the batches (SibBatch). Errors are reported through BusinessException.getImpl(), unless a method throws.
 */
@Local
public interface SibConnectorLocal
{
    /** The batches generated up to date and not yet sent to the ANS. */
    List getBatchPendingSend(Date date);

    /** The latest movement date of the batches generated without error; null when there is none. */
    Date getLastBatchDate() throws SibConnectorException;

    void createGenerateBatchBackground(String processName, SibParametersProgressData data);

    void createProcessBackground(String zipName, Date period) throws JMSException;

    List getAllBatchs();

    void deletePendingBatch(String batchName);

    void markBatchAsSent(Integer batchId);

    /** Reads the return file dir/fileName in the background; the periods as dd/MM/yyyy. */
    void createJMSProcessResult(String dir, String fileName, String period, String periodMov);

    void removeSibTransferencia(String fileName) throws SibConnectorException;

    void removeSibConferencia(String fileName) throws SibConnectorException;
}
