package com.melratro.foundationws.release;

/** The progress of the release 1.5.4 migration of the TISS logs, shared by the migration and the screen. */
public final class ReleaseStatus
{
    public static volatile long statusProcessedTissLogCount;

    public static volatile long statusTotalTissLogCount;

    private ReleaseStatus()
    {
    }
}
