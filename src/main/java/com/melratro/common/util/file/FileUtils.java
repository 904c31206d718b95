package com.melratro.common.util.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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

    /**
     * The files of the zip file whose names end with "." + extension (any case), by entry name. With
     * onlyExtension, a file of another type makes it fail; otherwise such files are left out.
     */
    public static Map<String, byte[]> unzip(File zip, String extension, boolean onlyExtension) throws IOException
    {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try
        {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry())
            {
                if (entry.isDirectory())
                {
                    continue;
                }
                if (!entry.getName().toLowerCase().endsWith("." + extension.toLowerCase()))
                {
                    if (onlyExtension)
                    {
                        throw new IOException("O arquivo [" + entry.getName() + "] do zip não é do tipo " + extension + ".");
                    }
                    continue;
                }
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read = in.read(buffer); read > 0; read = in.read(buffer))
                {
                    data.write(buffer, 0, read);
                }
                files.put(entry.getName(), data.toByteArray());
            }
        }
        finally
        {
            in.close();
        }
        return files;
    }

    /**
     * The value of key in the properties file fileName, which is in the folder dir or, when dir is
     * null, on the classpath; null when the key is not there.
     */
    public static String getValueOfFileProperties(String dir, String fileName, String key) throws IOException
    {
        InputStream in = dir == null ? FileUtils.class.getResourceAsStream("/" + fileName)
            : new FileInputStream(new File(dir, fileName));
        if (in == null)
        {
            throw new FileNotFoundException("O arquivo " + fileName + " não foi encontrado.");
        }
        try
        {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key);
        }
        finally
        {
            in.close();
        }
    }
}
