/*
 * JPA entity for the CHAT_USER table, one row of chat settings per user, reached from SystemUser
 * by a one-to-one link that loads eagerly and cascades every operation. Its accessors store and
 * return values as given, with no checks.
 */
package com.melratro.foundationws.usermanager.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** The chat data of a user; locked is true while the user has the chat enabled. */
@Entity
@Table(name = "CHAT_USER")
public class ChatUser
{
    /**
     * Identity column: the database assigns the key on insert, so it is null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "CD_UNIMED")
    private String cdUnimed;

    @Column(name = "NAME_UNIMED")
    private String nameUnimed;

    @Column(name = "CD_USER")
    private String cdUser;

    @Column(name = "NAME_APLICATION")
    private String nameAplication;

    /** The chat roles, separated by ";". */
    @Column(name = "PROFILE")
    private String profile;

    /**
     * New instances start FALSE; a null passed to setLocked is kept and stored as a null column.
     */
    @Column(name = "LOCKED")
    private Boolean locked = Boolean.FALSE;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getCdUnimed()
    {
        return cdUnimed;
    }

    public void setCdUnimed(String cdUnimed)
    {
        this.cdUnimed = cdUnimed;
    }

    public String getNameUnimed()
    {
        return nameUnimed;
    }

    public void setNameUnimed(String nameUnimed)
    {
        this.nameUnimed = nameUnimed;
    }

    public String getCdUser()
    {
        return cdUser;
    }

    public void setCdUser(String cdUser)
    {
        this.cdUser = cdUser;
    }

    public String getNameAplication()
    {
        return nameAplication;
    }

    public void setNameAplication(String nameAplication)
    {
        this.nameAplication = nameAplication;
    }

    public String getProfile()
    {
        return profile;
    }

    /**
     * Stored as given; the ";" separators are neither split nor checked here.
     */
    public void setProfile(String profile)
    {
        this.profile = profile;
    }

    public Boolean getLocked()
    {
        return locked;
    }

    public void setLocked(Boolean locked)
    {
        this.locked = locked;
    }
}
