/*
 * Builds JPA queries over the log labels and the indexed TISS communication logs from optional
 * criteria, and keeps no state between calls beyond the injected entity manager.
 * findLogExpressions adds one condition for each argument that isn't null. findAllByFilter walks
 * FILTERS in order and appends the condition of each key that has a value in the map, under a
 * numbered parameter. It converts each value with value(), then binds the values by the same
 * numbers once the query text is complete.
 */
package com.totvs.foundation.common.logproperty.service;

import com.melratro.foundationws.tissws.TISSCommunicationLogIndexed;
import com.totvs.foundation.common.logproperty.LogModule;
import com.totvs.foundation.common.logproperty.entity.LogExpression;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless(name = "LogPropertyManagerSessionBean")
public class LogPropertyManagerSessionBean implements LogPropertyManager
{
    /**
     * Each filter key the screens put in the map, and the condition on the indexed log it stands for; besides,
     * searchValidProtocols (true) keeps the logs that have a protocol.
     */
    private static final String[][] FILTERS = {
        {"initial.date", "i.tissLog_id.requestTime >= :v"},
        {"final.date", "i.tissLog_id.requestTime < :v"},
        {"screen.transmission.log.situation", "i.tissLog_id.failureResult = :v"},
        {"screen.transmission.log.message.type", "i.tissLog_id.transactionType = :v"},
        {"screen.transmission.log.senderId", "i.tissLog_id.providerId = :v"},
        {"screen.transmission.log.request", "i.tissLog_id.transactionId = :v"},
        {"screen.transmission.log.protocol", "i.protocolNumber = :v"},
        {"screen.transmission.log.lot.number", "i.invoiceNumber = :v"},
        {"screen.transmission.log.numero.guia.prestador", "i.guideNumbers like :v"},
        {"screen.transmission.log.guide.number", "i.guideNumbers like :v"},
        {"screen.transmission.log.insuranceuser.card.number", "i.cardNumbers like :v"},
        {"screen.transmission.log.executant", "i.executant = :v"},
        {"screen.search.lot.status", "i.invoiceGroupStatus = :v"}};

    @PersistenceContext
    private EntityManager em;

    @SuppressWarnings("unchecked")
    public List<LogExpression> findLogExpressions(LogModule module, String transactionType)
    {
        // "where 1 = 1" lets each optional condition start with " and". With a null
        // transactionType the type condition is dropped, so labels of every type come back.
        Query query = em.createQuery("select e from LogExpression e where 1 = 1"
            + (module == null ? "" : " and e.module = :module")
            + (transactionType == null ? "" : " and (e.transactionType is null or e.transactionType = :type)") + " order by e.id");
        // A parameter is bound only when its condition was appended, because binding a name the
        // query lacks makes setParameter fail.
        if (module != null)
        {
            query.setParameter("module", module.name());
        }
        if (transactionType != null)
        {
            query.setParameter("type", transactionType);
        }
        return query.getResultList();
    }

    @SuppressWarnings("unchecked")
    public List<TISSCommunicationLogIndexed> findAllByFilter(Map<String, Object> filter)
    {
        StringBuilder jpql = new StringBuilder("select i from TISSCommunicationLogIndexed i where 1 = 1");
        // Only a Boolean TRUE turns this condition on; the string "true" or a missing key leaves
        // it off.
        if (Boolean.TRUE.equals(filter.get("searchValidProtocols")))
        {
            jpql.append(" and i.protocolNumber is not null");
        }
        List<Object> values = new ArrayList<Object>();
        for (String[] condition : FILTERS)
        {
            Object value = filter.get(condition[0]);
            if (value != null)
            {
                // The parameter number is the count of values taken so far, so the first matched
                // condition gets :v0 and the next :v1. That number must equal the index the
                // converted value lands at in values.
                jpql.append(" and ").append(condition[1]).append(values.size());
                try
                {
                    values.add(value(condition[0], value));
                }
                catch (NumberFormatException e)
                {
                    // A sender id, protocol or lot number that isn't a whole number, e.g. "12a",
                    // can match no row, so an empty list is returned without running the query.
                    return new ArrayList<TISSCommunicationLogIndexed>();
                }
            }
        }
        Query query = em.createQuery(jpql.append(" order by i.tissLog_id.requestTime").toString());
        for (int i = 0; i < values.size(); i++)
        {
            query.setParameter("v" + i, values.get(i));
        }
        // Copied into a new ArrayList so the caller may add to it or remove from it.
        return new ArrayList<TISSCommunicationLogIndexed>(query.getResultList());
    }

    /** The value of a filter as the condition compares it: whole days, numbers, situations, one of many numbers. */
    private static Object value(String key, Object value)
    {
        // Any Calendar is cut to midnight of its day, whatever its key. It is cloned first so the
        // caller's Calendar keeps its time.
        if (value instanceof Calendar)
        {
            Calendar day = (Calendar) ((Calendar) value).clone();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            // The final condition is strict, so final.date moves to the next midnight. A final
            // date of 5 March becomes "< 6 March 00:00" and keeps all of 5 March, while an initial
            // 5 March 14:30 becomes ">= 5 March 00:00".
            if (key.equals("final.date"))
            {
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return day.getTime();
        }
        String text = value.toString().trim();
        if (key.endsWith("situation"))
        {
            // Exactly "Recebido sem erro", after trimming, asks for logs whose failureResult is
            // false; any other situation text asks for true.
            return !"Recebido sem erro".equals(text);
        }
        if (key.endsWith("senderId") || key.endsWith("protocol") || key.endsWith("lot.number"))
        {
            // " 42 " becomes 42L. Text that isn't a whole number throws NumberFormatException,
            // which findAllByFilter turns into an empty result.
            return Long.valueOf(text);
        }
        if (key.endsWith("guia.prestador") || key.endsWith("guide.number") || key.endsWith("card.number"))
        {
            // "123" becomes "% 123 %", which matches only where a space stands on each side of the
            // number, so a stored 1234 isn't found by 123.
            return "% " + text + " %";
        }
        // Every other key is compared as trimmed text.
        return text;
    }
}
