/*
 * Stores and finds the portal's users over JPA and takes the caller from the session context.
 * updateSystemUser creates or loads the stored user, copies the editable fields onto it and
 * replaces each role with its managed instance. It then lets storePassword choose between hashing
 * a new password, hashing a plain one that is kept, or leaving it unchanged. Chat data is copied
 * onto the user's existing ChatUser, or onto a new one.
 */
package com.melratro.foundationws.usermanager.service;

import com.melratro.foundationws.usermanager.entity.ChatUser;
import com.melratro.foundationws.usermanager.entity.Role;
import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.totvs.security.utils.PasswordUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "UserManagerEJB")
public class UserManagerEJB implements UserManager
{
    @PersistenceContext
    private EntityManager em;

    @Resource
    private SessionContext context;

    public SystemUser findSystemUserByName(String name)
    {
        // getSingleResult also throws when several users share the login.
        return (SystemUser) em.createQuery("select u from SystemUser u where u.name = :name").setParameter("name", name).getSingleResult();
    }

    public SystemUser findSystemUserByOnlyName(String name)
    {
        // Both sides are uppercased, so "Admin" finds "ADMIN"; two logins that differ only in case
        // make it throw.
        return (SystemUser) em.createQuery("select u from SystemUser u where upper(u.name) = upper(:name)").setParameter("name", name).getSingleResult();
    }

    public SystemUser findCurrentSystemUser()
    {
        // The principal's name must be a stored login; in the web tier it is the principal that
        // CallerIdentityFilter registers.
        return findSystemUserByName(context.getCallerPrincipal().getName());
    }

    @SuppressWarnings("unchecked")
    public List<Role> findAllRoles()
    {
        return em.createQuery("select r from Role r order by r.id").getResultList();
    }

    @SuppressWarnings("unchecked")
    public List<SystemUser> findAll()
    {
        return em.createQuery("select u from SystemUser u order by u.name").getResultList();
    }

    public void updateSystemUser(SystemUser user, ChatUser chatUser, boolean addChat)
    {
        if (user.getName() == null || user.getName().trim().length() == 0)
        {
            throw new IllegalArgumentException("Erro: O login do usuário deve ser informado.");
        }
        // A null id means a new user. Otherwise the stored user is loaded and overwritten field by
        // field, so fields not copied below keep their stored values.
        SystemUser stored = user.getId() == null ? new SystemUser() : em.find(SystemUser.class, user.getId());
        stored.setName(user.getName().trim());
        stored.setUserName(user.getUserName());
        stored.setMail(user.getMail());
        stored.setContactNumber(user.getContactNumber());
        stored.setLocked(user.isLocked());
        stored.setProviderConfiguration(user.getProviderConfiguration());
        List<Role> roles = new ArrayList<Role>();
        // Each role is reloaded by id, so only managed roles are stored; user.getRoles() must not
        // be null.
        for (Role role : user.getRoles())
        {
            roles.add(em.find(Role.class, role.getId()));
        }
        stored.setRoles(roles);
        // Runs after the copy but reads stored's current password and flag, which the copy doesn't
        // touch.
        storePassword(stored, user);
        if (chatUser != null)
        {
            // Reusing the existing ChatUser makes an edit update it rather than add another.
            ChatUser chat = stored.getChatUser() == null ? new ChatUser() : stored.getChatUser();
            chat.setCdUnimed(chatUser.getCdUnimed());
            chat.setNameUnimed(chatUser.getNameUnimed());
            chat.setCdUser(chatUser.getCdUser());
            chat.setNameAplication(chatUser.getNameAplication());
            chat.setProfile(chatUser.getProfile());
            chat.setLocked(addChat);
            stored.setChatUser(chat);
        }
        // Only a new user is persisted; a loaded one is managed, so its changes are written at
        // commit.
        if (stored.getId() == null)
        {
            em.persist(stored);
        }
    }

    /** A new password is hashed; the stored one is kept, and hashed once when it was kept in plain text. */
    private void storePassword(SystemUser stored, SystemUser user)
    {
        String password = user.getPassword();
        // passwordChanged 1 marks the stored password as hashed; null or any other value means
        // plain text.
        boolean hashed = Integer.valueOf(1).equals(stored.getPasswordChanged());
        // A null, empty or unchanged password keeps the stored one; e.g. a form that sends back
        // the stored hash keeps it.
        if (password == null || password.length() == 0 || password.equals(stored.getPassword()))
        {
            // A plain stored password is hashed once when the caller sends passwordChanged 1; the
            // stored flag then prevents a second hash.
            if (!hashed && Integer.valueOf(1).equals(user.getPasswordChanged()) && stored.getPassword() != null)
            {
                stored.setPassword(PasswordUtils.encrypt(stored.getPassword()));
                stored.setPasswordChanged(1);
            }
            return;
        }
        // A new password is hashed and flagged, and its since date is restarted.
        stored.setPassword(PasswordUtils.encrypt(password));
        stored.setPasswordChanged(1);
        stored.setSince(new Date());
    }

    public void lockSystemUser(SystemUser user)
    {
        em.find(SystemUser.class, user.getId()).setLocked(true);
    }

    public void unlockSystemUser(SystemUser user)
    {
        em.find(SystemUser.class, user.getId()).setLocked(false);
    }
}
