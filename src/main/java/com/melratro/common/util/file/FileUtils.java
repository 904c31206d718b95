package com.melratro.common.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils
{
    private FileUtils()
    {
    }

    /** Writes data as the file fileName in the folder dir, which is created when missing. */
    public static void saveFileInHardDisk(byte[] data, String dir, String fileName) throws IOException
    {
        File folder = new File(dir);
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, fileName));
        try
        {
            out.write(data);
        }
        finally
        {
            out.close();
        }
    }
}
