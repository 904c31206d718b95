package com.melratro.foundationws.licenseserver.service;

import com.melratro.foundationws.licenseserver.entity.LicenseServerKey;

import javax.ejb.Local;

@Local
public interface LicenseServerKeyManager
{
    /** The stored key of that type, or null. */
    LicenseServerKey findLicenseServerKey(String keyType);

    void createLicenseServerKey(String keyType, String keyValue);
}
