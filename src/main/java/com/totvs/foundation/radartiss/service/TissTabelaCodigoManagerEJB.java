/*
 * Reads code table values only, through its own EntityManager; a table is the set of rows sharing
 * the cdidentificador part of the composite key.
 */
package com.totvs.foundation.radartiss.service;

import com.totvs.foundation.radartiss.entity.Tisstabelacodigo;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "TissTabelaCodigoManagerEJB")
public class TissTabelaCodigoManagerEJB implements TissTabelaCodigoManager
{
    @PersistenceContext
    private EntityManager em;

    public List<Tisstabelacodigo> findByCdidentificador(String cdidentificador)
    {
        // Filter and sort both use the embedded key tisstabelacodigoPK; an unknown table name
        // yields an empty list.
        return em.createQuery("select t from Tisstabelacodigo t where t.tisstabelacodigoPK.cdidentificador = :tabela"
            + " order by t.tisstabelacodigoPK.cdvalor", Tisstabelacodigo.class).setParameter("tabela", cdidentificador).getResultList();
    }
}
