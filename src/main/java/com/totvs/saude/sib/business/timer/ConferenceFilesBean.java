/*
 * Runs a single-action container timer started by name. When it fires, it scans every registered
 * return-file process, and each one in WAITING_UPDATE has its stored records read in line order
 * and passed to SibAppServer.updateRegister. Rewriting the status, to the count or to the error,
 * moves the file out of WAITING_UPDATE, so a later timer does not hand the same records over
 * again.
 */
package com.totvs.saude.sib.business.timer;

import com.totvs.connector.progress.appserver.progressdata.sib.SibAppServer;
import com.totvs.saude.sib.foundation.ReturnSibData;
import com.totvs.saude.sib.foundation.ReturnSibStatusProcess;

import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerService;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.log4j.Logger;

/**
 * When it fires, hands the records of each return file waiting for it (the upload asked to update the register)
 * to the ERP, and finishes the process with the number of beneficiaries the ERP updated.
 */
@Stateless(name = "ConferenceFilesEJB")
public class ConferenceFilesBean implements ConferenceFilesLocal
{
    /** Milliseconds between a start and the run. */
    private static final long DELAY = 1000;

    private static final Logger logger = Logger.getLogger(ConferenceFilesBean.class);

    @Resource
    private TimerService timerService;

    @PersistenceContext
    private EntityManager em;

    public void startTimer(String name)
    {
        for (Object timer : timerService.getTimers())
        {
            if (name.equals(((Timer) timer).getInfo()))
            {
                return;
            }
        }
        // Fires once, DELAY ms from now. The name is only the timer's info, since timeout handles
        // every waiting file whatever the name.
        timerService.createTimer(DELAY, name);
    }

    @Timeout
    @SuppressWarnings("unchecked")
    public void timeout(Timer timer)
    {
        // Iterates a copy of the registered processes, so files added or removed meanwhile do not
        // disturb the loop.
        for (ReturnSibData data : ReturnSibStatusProcess.getProcessList())
        {
            if (!ReturnSibData.WAITING_UPDATE.equals(data.getStatus()))
            {
                continue;
            }
            try
            {
                List<String> records = em.createQuery("select r.content from SibReturnRecord r where r.fileName = :name and r.fileType = :type order by r.lineNumber")
                    .setParameter("name", data.getFileName()).setParameter("type", data.getFileType()).getResultList();
                data.setStatus("Concluído: " + SibAppServer.updateRegister(records) + " beneficiário(s) atualizado(s) no cadastro");
            }
            catch (Exception e)
            {
                logger.error("Erro na atualização do cadastro pelo retorno " + data.getFileName(), e);
                data.setStatus("Erro: " + e.getMessage());
            }
        }
    }
}
