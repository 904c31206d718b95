package com.melratro.foundationws.usermanager.service;

import com.melratro.foundationws.usermanager.entity.ChatUser;
import com.melratro.foundationws.usermanager.entity.Role;
import com.melratro.foundationws.usermanager.entity.SystemUser;

import java.util.List;

import javax.ejb.Local;

@Local
public interface UserManager
{
    /** The user with that login; a missing one ends in an EJBException caused by NoResultException. */
    SystemUser findSystemUserByName(String name);

    /** The user whose login is that one whatever its case; a missing one ends as findSystemUserByName. */
    SystemUser findSystemUserByOnlyName(String name);

    /** The logged-in user. */
    SystemUser findCurrentSystemUser();

    List<Role> findAllRoles();

    List<SystemUser> findAll();

    /**
     * Stores the user's data, roles and lock. A new password is stored hashed; "" keeps the stored one. The chat
     * data is stored, enabled when addChat, if chatUser is given.
     *
     * @throws IllegalArgumentException when the user has no login
     */
    void updateSystemUser(SystemUser user, ChatUser chatUser, boolean addChat);

    void lockSystemUser(SystemUser user);

    void unlockSystemUser(SystemUser user);
}
