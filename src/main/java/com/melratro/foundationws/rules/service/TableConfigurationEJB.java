/*
 * Reads every table configuration ordered by code, and saves only the allowed flag of each given
 * table onto the stored row with the same id, through the container's persistence context.
 */
package com.melratro.foundationws.rules.service;

import com.melratro.foundationws.rules.entity.TableConfiguration;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "TableConfigurationEJB")
public class TableConfigurationEJB implements TableConfigurationFacade
{
    @PersistenceContext
    private EntityManager em;

    @SuppressWarnings("unchecked")
    public List<TableConfiguration> loadAllTables()
    {
        return em.createQuery("select t from TableConfiguration t order by t.code").getResultList();
    }

    public void updateAll(List<TableConfiguration> tables)
    {
        for (TableConfiguration table : tables)
        {
            // The found row is managed, so setAllowed alone is written at commit, and the other
            // fields of the given table are ignored.
            em.find(TableConfiguration.class, table.getId()).setAllowed(table.isAllowed());
        }
    }
}
