// Stand-in for the licence server that the licence client talks to (an outside server that can't be had here).
// It always refuses: the server answers as active, every session is invalid with code -1, every key and
// implantation key is invalid. It never throws, so nothing the caller does on an error can let a request through.
package com.totvs.license.server;

public final class LicenseServer
{
    public static final int SESSION_WITHOUT_LICENCE = -1;

    private LicenseServer()
    {
    }

    public static boolean isActive()
    {
        return true;
    }

    public static void addSession(String sessionId, String login)
    {
    }

    public static void removeSession(String sessionId)
    {
    }

    public static int getSessionCode(String sessionId)
    {
        return SESSION_WITHOUT_LICENCE;
    }

    public static boolean validateKey(String key, String keyType)
    {
        return false;
    }

    public static boolean validateImplantationKey(String implantationKey, String federationId)
    {
        return false;
    }
}
