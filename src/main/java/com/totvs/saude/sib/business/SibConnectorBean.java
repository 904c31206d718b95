/*
 * Backs the connector's local interface with JPA queries on SibBatch and SibReturnRecord and with
 * JMS sends to the queues read by SibGenerationMDB and SibReturnMDB. Each background job travels
 * as a MapMessage of plain values built by send, so the work runs later on the listener's thread.
 * Query failures mostly become errors on the calling thread's BusinessException holder with a null
 * result. getLastBatchDate and the record deletions throw SibConnectorException instead.
 */
package com.totvs.saude.sib.business;

import com.totvs.connector.progress.appserver.progressdata.sib.SibParametersProgressData;
import com.totvs.saude.sib.business.abstracts.SibConnectorLocal;
import com.totvs.saude.sib.commom.exceptions.BusinessException;
import com.totvs.saude.sib.commom.exceptions.SibConnectorException;
import com.totvs.saude.sib.entity.SibBatch;
import com.totvs.saude.sib.foundation.ReturnSibData;
import com.totvs.saude.sib.foundation.ReturnSibStatusProcess;
import com.totvs.saude.sib.mdb.SibGenerationMDB;
import com.totvs.saude.sib.mdb.SibMessages;
import com.totvs.saude.sib.mdb.SibReturnMDB;
import com.totvs.saude.sib.mdb.SibStatusProcess;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * The SIB connector: queues the generations (SibGenerationMDB) and the return files (SibReturnMDB), and keeps
 * the batches. A generation that can't be queued leaves SibStatusProcess at once.
 */
@Stateless(name = "SibConnectorEJB")
public class SibConnectorBean implements SibConnectorLocal
{
    @PersistenceContext
    private EntityManager em;

    @Resource(name = "SibConnectionFactory")
    private ConnectionFactory connectionFactory;

    @Resource(name = SibGenerationMDB.QUEUE)
    private Queue generationQueue;

    @Resource(name = SibReturnMDB.QUEUE)
    private Queue returnQueue;

    /**
     * Only rows still GER whose generation timestamp is at or before date are returned. On a query
     * failure the error goes to the thread's holder and the caller gets null, not an empty list.
     */
    public List getBatchPendingSend(Date date)
    {
        try
        {
            return em.createQuery("select b from SibBatch b where b.inStatus = :status and b.generationDate <= :date")
                .setParameter("status", SibBatch.GENERATED).setParameter("date", date).getResultList();
        }
        catch (RuntimeException e)
        {
            BusinessException.getImpl().addError("Erro ao consultar as remessas pendentes de envio: " + e.getMessage());
            return null;
        }
    }

    /**
     * Both GER and ENV count, so a batch generated with errors (ERR) never moves the last date
     * forward; max over no rows gives null.
     */
    public Date getLastBatchDate() throws SibConnectorException
    {
        try
        {
            return (Date) em.createQuery("select max(b.endDate) from SibBatch b where b.inStatus in (:statuses)")
                .setParameter("statuses", Arrays.asList(SibBatch.GENERATED, SibBatch.SENT)).getSingleResult();
        }
        catch (RuntimeException e)
        {
            throw new SibConnectorException("Erro ao consultar a data da última remessa: " + e.getMessage(), e);
        }
    }

    public void createGenerateBatchBackground(String processName, SibParametersProgressData data)
    {
        try
        {
            // Each bean property of data becomes a map entry, with dates as milliseconds. Any
            // failure here or in send, reflection errors included, lands in the catch below.
            Map<String, Object> values = SibMessages.values(data);
            values.put(SibGenerationMDB.PROCESS_NAME, processName);
            send(generationQueue, values);
        }
        catch (Exception e)
        {
            // No message reached the queue, so the listener's finally block that drops this name
            // will never run; it is dropped here instead.
            SibStatusProcess.removeProcess(processName);
            BusinessException.getImpl().addError("Não foi possível iniciar a geração do SIB em segundo plano: " + e.getMessage());
        }
    }

    public void createProcessBackground(String zipName, Date period) throws JMSException
    {
        try
        {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put(SibGenerationMDB.PROCESS_NAME, zipName);
            // Sent as milliseconds; the presence of this key is what makes SibGenerationMDB take
            // the monthly path instead of reading batch filters.
            values.put(SibGenerationMDB.PERIOD, Long.valueOf(period.getTime()));
            send(generationQueue, values);
        }
        catch (JMSException e)
        {
            // Done for the same reason as in createGenerateBatchBackground, but the JMSException
            // is rethrown so the caller sees it rather than the holder.
            SibStatusProcess.removeProcess(zipName);
            throw e;
        }
    }

    public List getAllBatchs()
    {
        try
        {
            return em.createQuery("select b from SibBatch b order by b.batchId").getResultList();
        }
        catch (RuntimeException e)
        {
            BusinessException.getImpl().addError("Erro ao consultar as remessas: " + e.getMessage());
            return null;
        }
    }

    /** Removes the batch of that name unless it was sent to the ANS. */
    public void deletePendingBatch(String batchName)
    {
        // Matching by file name can return several rows, and all of them are treated as one batch.
        List<?> batches = em.createQuery("select b from SibBatch b where b.fName = :name").setParameter("name", batchName).getResultList();
        if (batches.isEmpty())
        {
            BusinessException.getImpl().addError("Remessa " + batchName + " não encontrada.");
            return;
        }
        // A first pass over every row runs before any removal, so a single sent row blocks the
        // whole delete and nothing is half removed.
        for (Object batch : batches)
        {
            if (SibBatch.SENT.equals(((SibBatch) batch).getInStatus()))
            {
                BusinessException.getImpl().addError("A remessa " + batchName + " já foi enviada à ANS e não pode ser excluída.");
                return;
            }
        }
        for (Object batch : batches)
        {
            em.remove(batch);
        }
    }

    /** Only a batch generated without errors and not yet sent can be marked as sent. */
    public void markBatchAsSent(Integer batchId)
    {
        // A null id reports not found without querying, since em.find rejects a null key.
        SibBatch batch = batchId == null ? null : em.find(SibBatch.class, batchId);
        if (batch == null)
        {
            BusinessException.getImpl().addError("Remessa " + batchId + " não encontrada.");
        }
        else if (SibBatch.ERROR.equals(batch.getInStatus()))
        {
            BusinessException.getImpl().addError("A remessa foi gerada com erros e não pode ser enviada à ANS.");
        }
        else if (SibBatch.SENT.equals(batch.getInStatus()))
        {
            BusinessException.getImpl().addError("A remessa já foi sinalizada como enviada à ANS.");
        }
        else
        {
            // The entity is managed, so the new status is written when the container transaction
            // commits, with no merge needed.
            batch.setInStatus(SibBatch.SENT);
        }
    }

    /** The periods are not needed to read the file: the ERP takes the records as they come. */
    public void createJMSProcessResult(String dir, String fileName, String period, String periodMov)
    {
        try
        {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put(SibReturnMDB.DIR, dir);
            values.put(SibReturnMDB.FILE_NAME, fileName);
            send(returnQueue, values);
        }
        catch (JMSException e)
        {
            String error = "Não foi possível iniciar a leitura do retorno em segundo plano: " + e.getMessage();
            BusinessException.getImpl().addError(error);
            // Setting the error takes the registered process out of PROCESSING, which
            // ReturnSibStatusProcess.removeProcess requires before the user can remove it. With no
            // process under this name, the holder message is the only trace.
            ReturnSibData process = ReturnSibStatusProcess.getProcess(fileName);
            if (process != null)
            {
                process.setStatus("Erro: " + error);
            }
        }
    }

    public void removeSibTransferencia(String fileName) throws SibConnectorException
    {
        removeRecords(fileName, "T");
    }

    public void removeSibConferencia(String fileName) throws SibConnectorException
    {
        removeRecords(fileName, "C");
    }

    private void removeRecords(String fileName, String type) throws SibConnectorException
    {
        try
        {
            // A JPQL bulk delete runs directly in the database and bypasses the persistence
            // context, so SibReturnRecord instances already loaded there are not updated.
            em.createQuery("delete from SibReturnRecord r where r.fileName = :name and r.fileType = :type")
                .setParameter("name", fileName).setParameter("type", type).executeUpdate();
        }
        catch (RuntimeException e)
        {
            throw new SibConnectorException("Erro ao excluir os registros de " + fileName + ": " + e.getMessage(), e);
        }
    }

    private void send(Queue queue, Map<String, Object> values) throws JMSException
    {
        // A new connection is opened per message. Closing it in finally also closes the session
        // and producer made from it, even when the send fails.
        Connection connection = connectionFactory.createConnection();
        try
        {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MapMessage message = session.createMapMessage();
            for (Map.Entry<String, Object> value : values.entrySet())
            {
                // setObject accepts only primitive wrappers, String and byte[], which is why dates
                // arrive here already as milliseconds; any other value type makes the send fail.
                message.setObject(value.getKey(), value.getValue());
            }
            session.createProducer(queue).send(message);
        }
        finally
        {
            connection.close();
        }
    }
}
