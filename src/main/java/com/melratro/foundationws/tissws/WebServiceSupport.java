package com.melratro.foundationws.tissws;

import javax.ejb.Local;

/** The transmission log of a provider. */
@Local
public interface WebServiceSupport
{
    /** The log id of provider providerId with that transaction type, or null. */
    TISSCommunicationLog findByPrimaryKeyAndProviderIdAndTransactionType(String id, String providerId, String transactionType);

    /** The log id of provider providerId, or null; status 1 keeps it only without error, 2 only with, 0 either. */
    TISSCommunicationLog findTissLogByPrimaryKeyAndProviderId(String id, String providerId, int status);
}
