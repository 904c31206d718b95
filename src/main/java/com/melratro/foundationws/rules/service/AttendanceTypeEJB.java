/*
 * Loads and saves a provider's attendance types. Loading returns the provider's own rows ordered
 * by code or, when there are none, unsaved copies of the ANS template rows tied to the provider.
 * Saving deletes the provider's rows and inserts fresh copies of the given list.
 */
package com.melratro.foundationws.rules.service;

import com.melratro.foundationws.rules.entity.AttendanceType;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "AttendanceTypeEJB")
public class AttendanceTypeEJB implements AttendanceTypeFacade
{
    @PersistenceContext
    private EntityManager em;

    @SuppressWarnings("unchecked")
    public List<AttendanceType> loadAllAttendanceType(ProviderConfiguration providerConfiguration)
    {
        // providerConfiguration must not be null and must have its id set.
        List<AttendanceType> own = em.createQuery("select a from AttendanceType a where a.providerConfiguration.id = :id order by a.code")
            .setParameter("id", providerConfiguration.getId()).getResultList();
        // One own row means the provider has saved before, and the template is then ignored.
        if (!own.isEmpty())
        {
            return own;
        }
        // These are new objects with null ids, so editing them does not touch the template rows.
        List<AttendanceType> types = new ArrayList<AttendanceType>();
        for (AttendanceType ans : (List<AttendanceType>) em.createQuery("select a from AttendanceType a where a.providerConfiguration is null order by a.code").getResultList())
        {
            types.add(copy(ans, providerConfiguration));
        }
        return types;
    }

    public void createAttendanceType(List<AttendanceType> attendanceTypes, ProviderConfiguration providerConfiguration)
    {
        // The provider is reloaded so the new rows refer to a managed entity; an unknown id makes
        // find return null.
        ProviderConfiguration provider = em.find(ProviderConfiguration.class, providerConfiguration.getId());
        // The bulk delete goes around the persistence context. Saving an empty list leaves the
        // provider with no rows, so the next load falls back to the ANS list.
        em.createQuery("delete from AttendanceType a where a.providerConfiguration.id = :id").setParameter("id", provider.getId()).executeUpdate();
        for (AttendanceType type : attendanceTypes)
        {
            // Fresh copies are persisted, not the objects passed in, because those may be rows
            // just deleted; the copies get new ids.
            em.persist(copy(type, provider));
        }
    }

    /**
     * Copies code, description and the flag; the id is left null for the database to assign.
     */
    private static AttendanceType copy(AttendanceType type, ProviderConfiguration provider)
    {
        AttendanceType copy = new AttendanceType();
        copy.setProviderConfiguration(provider);
        copy.setCode(type.getCode());
        copy.setDescription(type.getDescription());
        copy.setAllowed(type.isAllowed());
        return copy;
    }
}
