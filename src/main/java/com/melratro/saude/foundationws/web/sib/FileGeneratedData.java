package com.melratro.saude.foundationws.web.sib;

import com.icesoft.faces.context.FileResource;
import com.icesoft.faces.context.Resource;

import java.io.File;
import java.util.Comparator;

/**
 * A row of the SIB list: a zip in sib.generated.dir, or a process still running (its name + ".zip", no file
 * yet). The name is "SIB" + yyyyMMddHHmmss + yyyyMM of the period (+ "_ERRO" when the generation failed). Also
 * the comparator of the list, by name, which is by generation time.
 */
public class FileGeneratedData implements Comparator<FileGeneratedData>
{
    private final File file;

    public FileGeneratedData(File file)
    {
        this.file = file;
    }

    public int compare(FileGeneratedData first, FileGeneratedData second)
    {
        return first.getFileName().compareTo(second.getFileName());
    }

    public String getFileName()
    {
        return file.getName();
    }

    /** The period as yyyy/MM, "" when the name does not hold one. */
    public String getPeriod()
    {
        String name = file.getName();
        if (name.length() < 23 || !name.substring(17, 23).matches("\\d{6}"))
        {
            return "";
        }
        return name.substring(17, 21) + "/" + name.substring(21, 23);
    }

    public String getStatus()
    {
        if (!file.isFile())
        {
            return "Em Execução";
        }
        return file.getName().toUpperCase().contains("_ERRO") ? "Erro" : "Concluído";
    }

    /** The zip to download; null while there is no file. */
    public Resource getFileStream()
    {
        return file.isFile() && file.canRead() ? new FileResource(file) : null;
    }
}
