package com.totvs.saude.sib.mdb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SIB generations running in the background, by name; the job removes its entry when it ends. */
public final class SibStatusProcess
{
    public static final Map<String, String> processList = new ConcurrentHashMap<String, String>();

    private SibStatusProcess()
    {
    }

    /** False when a process of that name is already running. */
    public static boolean addProcess(String name)
    {
        return processList.putIfAbsent(name, name) == null;
    }

    public static void removeProcess(String name)
    {
        processList.remove(name);
    }
}
