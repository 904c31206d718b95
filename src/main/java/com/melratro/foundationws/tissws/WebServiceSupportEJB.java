/*
 * Looks up a transmission log row by its key, always narrowed to the provider that owns it. It
 * does this with JPQL through the container-injected EntityManager. Each lookup returns the first
 * match or null.
 */
package com.melratro.foundationws.tissws;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless(name = "WebServiceSupportEJB")
public class WebServiceSupportEJB implements WebServiceSupport
{
    @PersistenceContext
    private EntityManager em;

    public TISSCommunicationLog findByPrimaryKeyAndProviderIdAndTransactionType(String id, String providerId, String transactionType)
    {
        // Both keys are parsed with Long.valueOf, so a non-numeric id such as "12a" throws
        // NumberFormatException before any query runs.
        return first(em.createQuery("select l from TISSCommunicationLog l where l.id = :id and l.providerId = :provider"
            + " and l.transactionType = :type").setParameter("id", Long.valueOf(id)).setParameter("provider", Long.valueOf(providerId))
            .setParameter("type", transactionType).getResultList());
    }

    public TISSCommunicationLog findTissLogByPrimaryKeyAndProviderId(String id, String providerId, int status)
    {
        // Only statuses 1 and 2 add the failure filter; 0 or any other value, such as 5, leaves it
        // off.
        boolean bySituation = status == 1 || status == 2;
        Query query = em.createQuery("select l from TISSCommunicationLog l where l.id = :id and l.providerId = :provider"
            + (bySituation ? " and l.failureResult = :failure" : "")).setParameter("id", Long.valueOf(id))
            .setParameter("provider", Long.valueOf(providerId));
        // The parameter is bound only when its clause was appended; binding a name absent from the
        // query is rejected by JPA.
        if (bySituation)
        {
            // Status 2 binds true and keeps only failed transmissions; status 1 binds false.
            query.setParameter("failure", status == 2);
        }
        return first(query.getResultList());
    }

    private static TISSCommunicationLog first(List<?> logs)
    {
        // The cast relies on both queries selecting TISSCommunicationLog entities.
        return logs.isEmpty() ? null : (TISSCommunicationLog) logs.get(0);
    }
}
