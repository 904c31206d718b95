/*
 * JPA entity for the SYSTEMUSER table: a login name, a display name, contact data, password state,
 * lockout counters, roles, an optional provider and chat settings. Roles load eagerly through the
 * SYSTEMUSER_ROLE join table, and the ChatUser loads eagerly and shares every persistence
 * operation of its user. The mail field has two write paths: setMail refuses an address that does
 * not match MAIL, while setTypedMail stores anything. The other setters store values as given.
 */
package com.melratro.foundationws.usermanager.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** A user of the portal; name is the login that the container authenticates. */
@Entity
@Table(name = "SYSTEMUSER")
public class SystemUser
{
    /**
     * One @ with at least one character that is neither whitespace nor @ on each side: "a@b"
     * matches, "a@b@c" and "a b@c" do not.
     */
    private static final Pattern MAIL = Pattern.compile("^[^\\s@]+@[^\\s@]+$");

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * Required and unique: the login cannot be null and two users cannot share it.
     */
    @Column(name = "NAME", unique = true, nullable = false)
    private String name;

    @Column(name = "USER_NAME")
    private String userName;

    @Column(name = "MAIL")
    private String mail;

    @Column(name = "CONTACT_NUMBER")
    private String contactNumber;

    /** The password, hashed once passwordChanged is 1. */
    @Column(name = "PASSWORD")
    private String password;

    /**
     * A boxed Integer, so a row may hold null here as well as a number.
     */
    @Column(name = "PASSWORD_CHANGED")
    private Integer passwordChanged;

    /**
     * Primitive, so new instances start false and the field can never hold null.
     */
    @Column(name = "LOCKED")
    private boolean locked;

    /** When the password was last set. */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "SINCE")
    private Date since;

    /**
     * Starts at 0; this class only stores the count and never raises or resets it.
     */
    @Column(name = "FAILED_ATTEMPTS")
    private int failedAttempts;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LAST_FAILED_ATTEMPT")
    private Date lastFailedAttempt;

    /**
     * Eager, so the roles are loaded with the user; new users start with an empty list, though
     * setRoles may replace it with null.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "SYSTEMUSER_ROLE", joinColumns = @JoinColumn(name = "USER_ID"), inverseJoinColumns = @JoinColumn(name = "ROLE_ID"))
    private List<Role> roles = new ArrayList<Role>();

    /** The provider the user works for; none for the operator's own users. */
    @ManyToOne
    @JoinColumn(name = "PROVIDER_CONFIGURATION_ID")
    private ProviderConfiguration providerConfiguration;

    /**
     * The CHAT_USER_ID key sits in SYSTEMUSER, and with ALL cascade persisting, merging or
     * removing a user does the same to its ChatUser.
     */
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "CHAT_USER_ID")
    private ChatUser chatUser;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getMail()
    {
        return mail;
    }

    /** @throws IllegalArgumentException when the address is not valid */
    public void setMail(String mail)
    {
        // Null and the empty string are accepted and stored; any other value must match MAIL.
        if (mail != null && mail.length() > 0 && !MAIL.matcher(mail).matches())
        {
            // The field keeps its old value; the rejected text is echoed, e.g. "E-mail inválido:
            // a@b@c".
            throw new IllegalArgumentException("E-mail inválido: " + mail);
        }
        this.mail = mail;
    }

    /** The address as the user form takes it, unchecked: UserAdmin.saveUser checks it and shows its own message. */
    public String getTypedMail()
    {
        return mail;
    }

    public void setTypedMail(String mail)
    {
        // Writes the same field as setMail, but skips the MAIL check.
        this.mail = mail;
    }

    public String getContactNumber()
    {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber)
    {
        this.contactNumber = contactNumber;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * Stores the text unchanged; no hashing happens in this class.
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    public Integer getPasswordChanged()
    {
        return passwordChanged;
    }

    public void setPasswordChanged(Integer passwordChanged)
    {
        this.passwordChanged = passwordChanged;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public Date getSince()
    {
        return since;
    }

    public void setSince(Date since)
    {
        this.since = since;
    }

    public int getFailedAttempts()
    {
        return failedAttempts;
    }

    public void setFailedAttempts(int failedAttempts)
    {
        this.failedAttempts = failedAttempts;
    }

    public Date getLastFailedAttempt()
    {
        return lastFailedAttempt;
    }

    public void setLastFailedAttempt(Date lastFailedAttempt)
    {
        this.lastFailedAttempt = lastFailedAttempt;
    }

    public List<Role> getRoles()
    {
        return roles;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list reach the entity.
     */
    public void setRoles(List<Role> roles)
    {
        this.roles = roles;
    }

    public ChatUser getChatUser()
    {
        return chatUser;
    }

    /**
     * Because of the ALL cascade, a new ChatUser set here is persisted with the user.
     */
    public void setChatUser(ChatUser chatUser)
    {
        this.chatUser = chatUser;
    }

    public ProviderConfiguration getProviderConfiguration()
    {
        return providerConfiguration;
    }

    public void setProviderConfiguration(ProviderConfiguration providerConfiguration)
    {
        this.providerConfiguration = providerConfiguration;
    }
}
