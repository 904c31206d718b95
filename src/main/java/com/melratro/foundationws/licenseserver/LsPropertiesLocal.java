package com.melratro.foundationws.licenseserver;

import java.util.Map;

import javax.ejb.Local;

@Local
public interface LsPropertiesLocal
{
    /** Loads the persisted licence-server settings into {@link LsProperties}; true when they are complete. */
    boolean isLSConfigured();

    void persist(Map<String, String> properties);
}
