/*
 * Serves the portal's provider records over JPA and searches the ERP's Prestador registry, mapping
 * each hit into an unsaved ProviderConfiguration. importProvider stores such a configuration. The
 * full import runs in the background: importAllProviderJMS puts a Boolean on the import queue, and
 * the message-driven bean then calls searchAllProviderErp, searchProviderFoundation and
 * importProvider. Provider users are attached to the managed provider and stored through
 * UserManager. Lock changes are made on managed entities, so the transaction writes them.
 */
package com.melratro.foundationws.usermanager.service;

import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.usermanager.ActiveStatusType;
import com.melratro.foundationws.usermanager.entity.ChatUser;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.totvs.foundation.rps.entity.Prestador;
import com.totvs.foundation.rps.service.ErpCadastro;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.ejb.Stateless;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Session;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "ProviderManagerEJB")
public class ProviderManagerEJB implements ProviderManager
{
    /** The queue of the background import of every provider of the ERP. */
    public static final String IMPORT_QUEUE = "ProviderImportQueue";

    @PersistenceContext
    private EntityManager em;

    @EJB
    private UserManager userManager;

    @Resource
    private ConnectionFactory connectionFactory;

    /**
     * The same name the message-driven bean uses as its destination.
     */
    @Resource(name = IMPORT_QUEUE)
    private Queue importQueue;

    @SuppressWarnings("unchecked")
    public List<ProviderConfiguration> listProviderConfiguration()
    {
        return em.createQuery("select p from ProviderConfiguration p order by p.name").getResultList();
    }

    @SuppressWarnings("unchecked")
    public List<ProviderConfiguration> listProviderConfigurationByPartOfTheName(String part)
    {
        // A null part gives the pattern "%%", which lists every provider; e.g. " ac " becomes
        // "%AC%".
        return em.createQuery("select p from ProviderConfiguration p where upper(p.name) like :part order by p.name")
            .setParameter("part", "%" + (part == null ? "" : part.trim().toUpperCase()) + "%").getResultList();
    }

    @SuppressWarnings("unchecked")
    public ProviderConfiguration findProviderConfigurationByName(String name)
    {
        List<ProviderConfiguration> providers = em.createQuery("select p from ProviderConfiguration p where p.name = :name")
            .setParameter("name", name).getResultList();
        // When several providers share the name, the first one the query returns is used; the
        // query sets no order.
        return providers.isEmpty() ? null : providers.get(0);
    }

    public boolean verifySameNameOfUserEdit(String name, String identity, long id)
    {
        // Excluding the edited id lets an edit keep its own name and identity; e.g. renaming
        // provider 5 to provider 7's name returns true.
        return !em.createQuery("select p from ProviderConfiguration p where (p.name = :name or p.identity = :identity) and p.id <> :id")
            .setParameter("name", name).setParameter("identity", identity).setParameter("id", id).getResultList().isEmpty();
    }

    public boolean verifySameNameOfUser(String name, String identity)
    {
        return !em.createQuery("select p from ProviderConfiguration p where p.name = :name or p.identity = :identity")
            .setParameter("name", name).setParameter("identity", identity).getResultList().isEmpty();
    }

    public void updateProviderConfiguration(ProviderConfiguration providerConfiguration)
    {
        // merge returns a managed copy; the argument itself stays detached.
        em.merge(providerConfiguration);
    }

    public void createProviderConfiguration(ProviderConfiguration providerConfiguration)
    {
        em.persist(providerConfiguration);
    }

    @SuppressWarnings("unchecked")
    public List<ProviderConfiguration> searchProvider(String code, String name)
    {
        // A blank or null code turns the identity filter off through :code = ''. A null name
        // matches every name, so (null, null) lists all providers.
        return em.createQuery("select p from ProviderConfiguration p where (:code = '' or p.identity = :code)"
            + " and upper(p.name) like :name order by p.name").setParameter("code", code == null ? "" : code.trim())
            .setParameter("name", "%" + (name == null ? "" : name.trim().toUpperCase()) + "%").getResultList();
    }

    public List<ProviderConfiguration> searchAllProviderErp(boolean insuranceCompanyCode)
    {
        // With a null name and code, searchProviderErp queries by the name pattern "%%" and keeps
        // every hit.
        return searchProviderErp(null, null, insuranceCompanyCode);
    }

    public List<ProviderConfiguration> searchProviderErp(String name, String code, boolean insuranceCompanyCode)
    {
        String text = name == null ? "" : name.trim().toUpperCase();
        // A non-blank code takes priority: the ERP is searched by code, and the name only narrows
        // the hits in the filter below.
        List<Prestador> found = code != null && code.trim().length() > 0 ? ErpCadastro.prestadoresPorCodigo(code)
                                                                        : ErpCadastro.prestadoresPorNome("%" + text + "%");
        List<ProviderConfiguration> providers = new ArrayList<ProviderConfiguration>();
        for (Prestador erp : found)
        {
            // Filters in memory on the uppercased name; an empty text keeps every hit. E.g. name
            // "sul" keeps "CLINICA SUL".
            if (!erp.getRazaoSocial().toUpperCase().contains(text))
            {
                continue;
            }
            ProviderConfiguration provider = new ProviderConfiguration();
            provider.setName(erp.getRazaoSocial());
            // The identity is either the operator's code (idPrest) or the CNPJ/CPF, following the
            // flag.
            provider.setIdentity(insuranceCompanyCode ? erp.getIdPrest() : erp.getCnpjCpf());
            // A 14-character CNPJ/CPF is taken as a company's CNPJ; any other length is taken as a
            // person's CPF.
            provider.setIdentityType(insuranceCompanyCode ? ProviderCodeType.INSURANCECOMPANY
                                                          : erp.getCnpjCpf().length() == 14 ? ProviderCodeType.COMPANYFEDERALID : ProviderCodeType.PERSONFEDERALID);
            providers.add(provider);
        }
        return providers;
    }

    public boolean searchProviderFoundation(String identity)
    {
        // Matches on identity alone, whatever the identity type.
        return !em.createQuery("select p from ProviderConfiguration p where p.identity = :identity").setParameter("identity", identity)
            .getResultList().isEmpty();
    }

    public void importProvider(ProviderConfiguration providerConfiguration)
    {
        // Only the name, identity and type are copied into a fresh entity, so the caller's object
        // is never persisted itself, and every import starts ACTIVE.
        ProviderConfiguration provider = new ProviderConfiguration();
        provider.setName(providerConfiguration.getName());
        provider.setIdentity(providerConfiguration.getIdentity());
        provider.setIdentityType(providerConfiguration.getIdentityType());
        provider.setLocked(ActiveStatusType.ACTIVE);
        em.persist(provider);
    }

    public void importAllProviderJMS(boolean insuranceCompanyCode)
    {
        try
        {
            // A new connection is opened on each call; the finally closes it, and closing the
            // connection also closes its session and producer.
            Connection connection = connectionFactory.createConnection();
            try
            {
                Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                // The flag is boxed because an ObjectMessage holds a Serializable object; the MDB
                // unboxes it again.
                session.createProducer(importQueue).send(session.createObjectMessage(Boolean.valueOf(insuranceCompanyCode)));
            }
            finally
            {
                connection.close();
            }
        }
        catch (JMSException e)
        {
            // JMSException is checked, so it is wrapped for the container.
            throw new EJBException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public List<SystemUser> listProviderUserList(ProviderConfiguration providerConfiguration)
    {
        // The comparison is by id, so a detached provider works as long as its id is set.
        return em.createQuery("select u from SystemUser u where u.providerConfiguration.id = :id order by u.name")
            .setParameter("id", providerConfiguration.getId()).getResultList();
    }

    public void createProviderUser(ProviderConfiguration providerConfiguration, SystemUser user, ChatUser chatUser, boolean addChat)
    {
        // The managed provider found by id replaces the caller's copy, so the user's relation
        // points at the stored row before UserManager stores it.
        user.setProviderConfiguration(em.find(ProviderConfiguration.class, providerConfiguration.getId()));
        userManager.updateSystemUser(user, chatUser, addChat);
    }

    public void lockProvider(ProviderConfiguration providerConfiguration)
    {
        // The change is made on the managed entity and is written when the transaction commits,
        // with no merge needed.
        em.find(ProviderConfiguration.class, providerConfiguration.getId()).setLocked(ActiveStatusType.LOCKED);
    }

    public void unlockProvider(ProviderConfiguration providerConfiguration)
    {
        em.find(ProviderConfiguration.class, providerConfiguration.getId()).setLocked(ActiveStatusType.ACTIVE);
    }

    public ProviderConfiguration findProviderConfigurationBySystemUser(SystemUser user)
    {
        // Returns null both for a user with no provider and for an id that matches no user.
        List<?> found = em.createQuery("select u.providerConfiguration from SystemUser u where u.id = :id and u.providerConfiguration is not null")
            .setParameter("id", user.getId()).getResultList();
        return found.isEmpty() ? null : (ProviderConfiguration) found.get(0);
    }
}
