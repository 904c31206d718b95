/*
 * Keeps licence-server settings in two forms: JPA rows of key and value, and a static map guarded
 * by the class lock that callers read and change through get and set.
 * LsPropertiesEJB.isLSConfigured fills the map from the rows through load. persist takes a
 * snapshot of the map and hands it to the LsPropertiesLocal bean, found by JNDI, which stores it.
 * isConfigured needs every required key to be non-blank and also the "isPersisted" marker, so
 * settings count only after they have been stored or loaded from storage that is not empty.
 */
package com.melratro.foundationws.licenseserver;

import com.totvs.license.exception.LicenseServerException;

import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Licence-server settings: one row per key in the database, and a static copy that the filter and
 * the licence client read.
 */
@Entity
@Table(name = "LS_PROPERTIES")
public class LsProperties
{
    /**
     * isConfigured requires each of these five keys to hold text that is not blank after trimming.
     */
    private static final String[] REQUIRED = {"license.server.host", "license.server.port", "license.module",
        "federation.id", "implantation.key"};

    /**
     * Besides the settings, it may hold the "isPersisted" marker entry, which persist removes
     * before storing.
     */
    private static final Map<String, String> values = new HashMap<String, String>();

    /**
     * The setting key is the primary key, so each key has at most one row and a merge replaces its
     * value.
     */
    @Id
    @Column(name = "PROPERTY_KEY")
    private String propertyKey;

    @Column(name = "PROPERTY_VALUE")
    private String propertyValue;

    public LsProperties()
    {
    }

    public LsProperties(String propertyKey, String propertyValue)
    {
        this.propertyKey = propertyKey;
        this.propertyValue = propertyValue;
    }

    public String getPropertyKey()
    {
        return propertyKey;
    }

    public String getPropertyValue()
    {
        return propertyValue;
    }

    public static synchronized boolean isConfigured()
    {
        for (String key : REQUIRED)
        {
            String value = values.get(key);
            if (value == null || value.trim().length() == 0)
            {
                return false;
            }
        }
        // Example: all five keys are filled through set but never persisted or loaded, so there is
        // no marker and the result is false.
        return values.containsKey("isPersisted");
    }

    public static synchronized String get(String key) throws LicenseServerException
    {
        return values.get(key);
    }

    public static synchronized void set(String key, String value)
    {
        values.put(key, value);
    }

    /** Replaces the static copy with what is stored. */
    static synchronized void load(Map<String, String> stored)
    {
        values.clear();
        values.putAll(stored);
        // Empty storage means nothing was ever persisted, so the marker is withheld and
        // isConfigured stays false.
        if (!stored.isEmpty())
        {
            values.put("isPersisted", "true");
        }
    }

    public static void persist() throws LicenseServerException
    {
        Map<String, String> copy;
        // The copy is taken under the lock, and the bean call then runs without holding it; a set
        // made after this point is not part of this write.
        synchronized (LsProperties.class)
        {
            copy = new HashMap<String, String>(values);
        }
        // Removed so the marker never becomes a row.
        copy.remove("isPersisted");
        try
        {
            ((LsPropertiesLocal) new InitialContext().lookup("htzfoundation/LsPropertiesLocal/local")).persist(copy);
        }
        catch (NamingException e)
        {
            // If the lookup fails, the marker is not set.
            throw new LicenseServerException("[LICENSESERVER] - " + e.getLocalizedMessage());
        }
        set("isPersisted", "true");
    }
}
