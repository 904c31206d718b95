package com.melratro.foundationws.usermanager.service;

import com.melratro.foundationws.usermanager.entity.SystemUser;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "UserManagerEJB")
public class UserManagerEJB implements UserManager
{
    @PersistenceContext
    private EntityManager em;

    public SystemUser findSystemUserByName(String name)
    {
        return (SystemUser) em.createQuery("select u from SystemUser u where u.name = :name").setParameter("name", name).getSingleResult();
    }
}
