/*
 * Stateless access to stored licence keys by type name. A lookup gives null when nothing is
 * stored, and a create merges, so it overwrites an existing key of that type.
 */
package com.melratro.foundationws.licenseserver.service;

import com.melratro.foundationws.licenseserver.entity.LicenseServerKey;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "LicenseServerKeyManagerEJB")
public class LicenseServerKeyManagerEJB implements LicenseServerKeyManager
{
    @PersistenceContext
    private EntityManager em;

    public LicenseServerKey findLicenseServerKey(String keyType)
    {
        return em.find(LicenseServerKey.class, keyType);
    }

    public void createLicenseServerKey(String keyType, String keyValue)
    {
        em.merge(new LicenseServerKey(keyType, keyValue));
    }
}
