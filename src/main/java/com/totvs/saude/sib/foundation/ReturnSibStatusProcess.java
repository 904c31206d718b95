package com.totvs.saude.sib.foundation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The ANS return files sent for reading, by file name, until the user removes them. */
public final class ReturnSibStatusProcess
{
    /** CNX: a conference file (.ZIP); RPX: a processing return. */
    public enum ProcessType
    {
        CNX, RPX
    }

    private static final Map<String, ReturnSibData> PROCESSES = new ConcurrentHashMap<String, ReturnSibData>();

    private ReturnSibStatusProcess()
    {
    }

    public static List<ReturnSibData> getProcessList()
    {
        return new ArrayList<ReturnSibData>(PROCESSES.values());
    }

    public static boolean searchProcess(String fileName)
    {
        return PROCESSES.containsKey(fileName);
    }

    public static void addProcess(String fileName, ProcessType type, Boolean update)
    {
        PROCESSES.put(fileName, new ReturnSibData(fileName, type == ProcessType.RPX ? "T" : "C", update));
    }

    public static ReturnSibData getProcess(String fileName)
    {
        return PROCESSES.get(fileName);
    }

    /** False when there is no such process or it is still being read. */
    public static boolean removeProcess(String fileName)
    {
        ReturnSibData data = PROCESSES.get(fileName);
        if (data == null || ReturnSibData.PROCESSING.equals(data.getStatus()))
        {
            return false;
        }
        return PROCESSES.remove(fileName, data);
    }
}
