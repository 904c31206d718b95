package com.melratro.foundationws.release;

import com.melratro.foundationws.tissws.TISSCommunication;
import com.melratro.foundationws.tissws.TISSCommunicationLog;

import java.util.List;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJB;
import javax.ejb.MessageDriven;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * The release 1.5.4 migration: walks the TISS transmission logs one by one, gives each log that has none its row of
 * TISSCommunicationLogIndexed (what the log screens read), made as TISSCommunication makes it for each new message,
 * and counts each log in ReleaseStatus.
 */
@MessageDriven(activationConfig = {@ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue"),
    @ActivationConfigProperty(propertyName = "destination", propertyValue = ReleaseEJB.TISS_LOG_QUEUE)})
public class ReleaseTissLogMDB implements MessageListener
{
    @PersistenceContext
    private EntityManager em;

    @EJB
    private TISSCommunication communication;

    public void onMessage(Message message)
    {
        ReleaseStatus.statusProcessedTissLogCount = 0;
        ReleaseStatus.statusTotalTissLogCount = 0;
        long total = ((Number) em.createQuery("select count(l) from TISSCommunicationLog l").getSingleResult()).longValue();
        ReleaseStatus.statusTotalTissLogCount = total;
        for (int position = 0; position < total; position++)
        {
            List<?> logs = em.createQuery("select l from TISSCommunicationLog l order by l.id").setFirstResult(position).setMaxResults(1).getResultList();
            if (logs.isEmpty())
            {
                break;
            }
            TISSCommunicationLog log = (TISSCommunicationLog) logs.get(0);
            if (((Number) em.createQuery("select count(i) from TISSCommunicationLogIndexed i where i.tissLog_id = :log").setParameter("log", log)
                .getSingleResult()).longValue() == 0)
            {
                communication.index(log);
                em.flush();
            }
            ReleaseStatus.statusProcessedTissLogCount = position + 1;
            em.clear();
        }
    }
}
