package com.melratro.foundationws.licenseserver;

import com.totvs.license.exception.LicenseServerException;
import com.totvs.license.server.LicenseServer;

/**
 * Licence client: registers the HTTP sessions with the licence server and asks it whether a session,
 * a fallback key or an implantation key holds a licence. A session is valid only with a code of 0 or more.
 */
public final class LsSessionManager
{
    private LsSessionManager()
    {
    }

    public static boolean isActive()
    {
        return LicenseServer.isActive();
    }

    public static void addSession(String sessionId, String login)
    {
        LicenseServer.addSession(sessionId, login);
    }

    public static void removeSession(String sessionId)
    {
        LicenseServer.removeSession(sessionId);
    }

    public static boolean isSessionValid(String sessionId)
    {
        return getSessionCode(sessionId) >= 0;
    }

    public static int getSessionCode(String sessionId)
    {
        return LicenseServer.getSessionCode(sessionId);
    }

    public static boolean validateKey(String key, KeyType keyType) throws LicenseServerException
    {
        return key != null && key.trim().length() > 0 && LicenseServer.validateKey(key.trim(), keyType.name());
    }

    public static boolean validateImplantationKey(String implantationKey, String federationId)
    {
        return implantationKey != null && federationId != null
            && LicenseServer.validateImplantationKey(implantationKey.trim(), federationId.trim());
    }
}
