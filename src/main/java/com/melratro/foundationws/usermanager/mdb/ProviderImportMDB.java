/*
 * Consumes the queue that ProviderManagerEJB.importAllProviderJMS sends to. The message carries a
 * Boolean that chooses whether ERP providers are identified by their code at the operator or by
 * CNPJ/CPF. Each ERP provider whose identity the portal doesn't hold yet is then stored through
 * importProvider.
 */
package com.melratro.foundationws.usermanager.mdb;

import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.service.ProviderManager;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJB;
import javax.ejb.MessageDriven;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/** The background import of every provider of the ERP that the portal doesn't have yet. */
@MessageDriven(activationConfig = {@ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue"),
    @ActivationConfigProperty(propertyName = "destination", propertyValue = "ProviderImportQueue")})
public class ProviderImportMDB implements MessageListener
{
    @EJB
    private ProviderManager providerManager;

    public void onMessage(Message message)
    {
        try
        {
            // The cast expects an ObjectMessage holding a Boolean, which is what
            // importAllProviderJMS sends.
            boolean insuranceCompanyCode = (Boolean) ((ObjectMessage) message).getObject();
            for (ProviderConfiguration provider : providerManager.searchAllProviderErp(insuranceCompanyCode))
            {
                // Only the identity is compared, so a rerun skips providers already imported,
                // whatever their stored name.
                if (!providerManager.searchProviderFoundation(provider.getIdentity()))
                {
                    providerManager.importProvider(provider);
                }
            }
        }
        catch (JMSException e)
        {
            // The checked JMSException from getObject is rethrown unchecked, since onMessage can't
            // declare it.
            throw new IllegalStateException(e);
        }
    }
}
