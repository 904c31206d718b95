/*
 * Reads, searches, stores and deletes SubscribeKey rows through the container's persistence
 * context. Both finders order by key and return new ArrayLists that the caller may change. The
 * writes flush at once, so database errors surface inside the call.
 */
package com.melratro.foundationws.tissws;

import com.totvs.foundation.radartiss.entity.SubscribeKey;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "SubscribeKeyEJB")
public class SubscribeKeyEJB implements SubscribeKeyLocal
{
    @PersistenceContext
    private EntityManager em;

    /** The lists can be changed: the screen empties the previous one when it filters again. */
    public List<SubscribeKey> findAll()
    {
        return new ArrayList<SubscribeKey>(em.createQuery("select s from SubscribeKey s order by s.key", SubscribeKey.class).getResultList());
    }

    public List<SubscribeKey> findPartOfName(String name)
    {
        // The search ignores case because both sides are upper-cased: "ab" matches the key "xABy".
        // Any % or _ in the text acts as a LIKE wildcard.
        return new ArrayList<SubscribeKey>(em.createQuery("select s from SubscribeKey s where upper(s.key) like :name order by s.key",
            SubscribeKey.class).setParameter("name", "%" + name.toUpperCase() + "%").getResultList());
    }

    public void createProperty(SubscribeKey key)
    {
        em.merge(key);
        em.flush();
    }

    public void RemoveSubscribeKey(SubscribeKey key)
    {
        // remove needs a managed instance, so the key is merged first, whether it is detached or
        // not.
        em.remove(em.merge(key));
        em.flush();
    }
}
