/*
 * Each queued MapMessage runs one generation: the process name is read first, and the presence of
 * the period key picks the monthly or the batch path. Both paths turn an ERP refusal into the
 * error zip, and only the batch path records a SibBatch row. Any other failure is logged and
 * written as an error zip.
 */
package com.totvs.saude.sib.mdb;

import com.totvs.connector.progress.appserver.progressdata.sib.SibAppServer;
import com.totvs.connector.progress.appserver.progressdata.sib.SibParametersProgressData;
import com.totvs.saude.sib.commom.exceptions.SibConnectorException;
import com.totvs.saude.sib.entity.SibBatch;

import java.util.Date;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.log4j.Logger;

/**
 * Generates a SIB file in the background. A message with "period" is a month's file (SIB + 14 digits + yyyyMM);
 * otherwise it carries the filters of a GPS batch (SibParametersProgressData), whose batch row is kept too. The
 * ERP answers the movements; when it refuses, the file is name_ERRO.zip with its message. The process leaves
 * SibStatusProcess when the job ends.
 */
@MessageDriven(activationConfig = {
    @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue"),
    @ActivationConfigProperty(propertyName = "destination", propertyValue = SibGenerationMDB.QUEUE) })
public class SibGenerationMDB implements MessageListener
{
    // The activation config above and SibConnectorBean's @Resource both use this name, so the two
    // must stay equal.
    public static final String QUEUE = "SibGenerationQueue";

    public static final String PROCESS_NAME = "processName";

    public static final String PERIOD = "period";

    private static final Logger logger = Logger.getLogger(SibGenerationMDB.class);

    @PersistenceContext
    private EntityManager em;

    public void onMessage(Message message)
    {
        // Stays null if the cast or the read fails, and then the finally block has no name to
        // remove.
        String name = null;
        try
        {
            MapMessage map = (MapMessage) message;
            name = map.getString(PROCESS_NAME);
            if (map.itemExists(PERIOD))
            {
                Date period = new Date(map.getLong(PERIOD));
                try
                {
                    SibFile.write(name, period, SibAppServer.listMonthMovements(period));
                }
                catch (SibConnectorException e)
                {
                    SibFile.writeError(name, e.getMessage());
                }
                // The monthly path keeps no SibBatch row; the finally block still runs on return.
                return;
            }
            SibParametersProgressData data = SibMessages.read(map, SibParametersProgressData.class);
            String status = SibBatch.GENERATED;
            try
            {
                SibFile.write(name, data.getEndDate(), SibAppServer.listBatchMovements(data));
            }
            catch (SibConnectorException e)
            {
                SibFile.writeError(name, e.getMessage());
                status = SibBatch.ERROR;
            }
            // fName drops the SIB prefix, so a process named SIB plus X is stored as X. A name
            // shorter than three characters throws here and falls to the outer catch.
            em.persist(new SibBatch(name.substring("SIB".length()), new Date(), data.getEndDate(), status));
            // Flushing inside the try makes a database failure surface here, where the outer catch
            // logs it and writes an error zip, instead of at commit.
            em.flush();
        }
        catch (Exception e)
        {
            logger.error("Erro na geração do SIB " + name, e);
            try
            {
                SibFile.writeError(name, "Erro na geração do SIB: " + e.getMessage());
            }
            catch (Exception ignored)
            {
                logger.error("Não foi possível gravar o arquivo de erro do SIB " + name, ignored);
            }
        }
        finally
        {
            if (name != null)
            {
                SibStatusProcess.removeProcess(name);
            }
        }
    }
}
