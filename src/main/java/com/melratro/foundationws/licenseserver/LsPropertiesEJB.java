/*
 * Stateless bean that reads every LS_PROPERTIES row into a map, replaces LsProperties' static copy
 * with it and reports whether the settings are complete. persist merges each map entry as a row,
 * inserting or overwriting by key.
 */
package com.melratro.foundationws.licenseserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "LsPropertiesLocal")
public class LsPropertiesEJB implements LsPropertiesLocal
{
    @PersistenceContext
    private EntityManager em;

    @SuppressWarnings("unchecked")
    public boolean isLSConfigured()
    {
        Map<String, String> stored = new HashMap<String, String>();
        // Keys are primary keys, so the map gets no duplicate to lose.
        for (LsProperties row : (List<LsProperties>) em.createQuery("select p from LsProperties p").getResultList())
        {
            stored.put(row.getPropertyKey(), row.getPropertyValue());
        }
        LsProperties.load(stored);
        return LsProperties.isConfigured();
    }

    public void persist(Map<String, String> properties)
    {
        for (Map.Entry<String, String> entry : properties.entrySet())
        {
            // Keys that are absent from the map keep their stored rows.
            em.merge(new LsProperties(entry.getKey(), entry.getValue()));
        }
    }
}
