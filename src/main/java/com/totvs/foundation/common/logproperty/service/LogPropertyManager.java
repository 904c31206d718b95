package com.totvs.foundation.common.logproperty.service;

import com.melratro.foundationws.tissws.TISSCommunicationLogIndexed;
import com.totvs.foundation.common.logproperty.LogModule;
import com.totvs.foundation.common.logproperty.entity.LogExpression;

import java.util.List;
import java.util.Map;

import javax.ejb.Local;

@Local
public interface LogPropertyManager
{
    /**
     * The labels of module (every module when null) for transactionType, with those kept for every
     * transaction type; every label when transactionType is null.
     */
    List<LogExpression> findLogExpressions(LogModule module, String transactionType);

    /**
     * The indexed logs that match every filter: "initial.date" and "final.date" (Calendar, whole days) and the
     * screen.* keys of the labels; a list the caller may change.
     */
    List<TISSCommunicationLogIndexed> findAllByFilter(Map<String, Object> filter);
}
