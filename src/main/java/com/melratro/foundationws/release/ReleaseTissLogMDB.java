package com.melratro.foundationws.release;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.metamodel.EntityType;

/**
 * The release 1.5.4 migration: walks the TISS transmission logs one by one and counts them in ReleaseStatus. The
 * logs are read by the name of their entity, TISSCommunicationLog; while the program has no such entity there is
 * nothing to walk and the total is 0.
 */
@MessageDriven(activationConfig = {@ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue"),
    @ActivationConfigProperty(propertyName = "destination", propertyValue = ReleaseEJB.TISS_LOG_QUEUE)})
public class ReleaseTissLogMDB implements MessageListener
{
    private static final String TISS_LOG = "TISSCommunicationLog";

    @PersistenceContext
    private EntityManager em;

    public void onMessage(Message message)
    {
        ReleaseStatus.statusProcessedTissLogCount = 0;
        ReleaseStatus.statusTotalTissLogCount = 0;
        if (!tissLogPresent())
        {
            return;
        }
        long total = ((Number) em.createQuery("select count(l) from TISSCommunicationLog l").getSingleResult()).longValue();
        ReleaseStatus.statusTotalTissLogCount = total;
        for (int position = 0; position < total; position++)
        {
            if (em.createQuery("select l from TISSCommunicationLog l order by l.id").setFirstResult(position).setMaxResults(1).getResultList().isEmpty())
            {
                break;
            }
            ReleaseStatus.statusProcessedTissLogCount = position + 1;
            em.clear();
        }
    }

    private boolean tissLogPresent()
    {
        for (EntityType<?> type : em.getMetamodel().getEntities())
        {
            if (TISS_LOG.equals(type.getName()))
            {
                return true;
            }
        }
        return false;
    }
}
