package com.melratro.foundationws.usermanager.service;

import com.melratro.foundationws.usermanager.entity.SystemUser;

import javax.ejb.Local;

@Local
public interface UserManager
{
    /** The user with that login; a missing one ends in an EJBException caused by NoResultException. */
    SystemUser findSystemUserByName(String name);
}
