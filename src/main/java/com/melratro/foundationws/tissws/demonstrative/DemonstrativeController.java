/*
 * Records demonstrative requests as properties files in a per-provider folder and rebuilds their
 * state from the files present. createProcess validates the protocol and writes the report name,
 * the request time and any protocol, start and end under a name made from the report and a
 * millisecond timestamp. getAllProcess reloads each properties file. Both return ProcessData
 * through data(), which derives the status from whether the PDF or its .txt sibling exists. Both
 * reach the folder through folder(), which creates it on demand.
 */
package com.melratro.foundationws.tissws.demonstrative;

import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.report.common.EnumReports;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * The demonstratives of each provider, kept in its folder under demonstrative.generated.dir: NAME.properties says
 * what was asked for; the background generation writes NAME.xml and NAME.pdf, or NAME.pdf.txt with why it failed.
 */
public final class DemonstrativeController
{
    private DemonstrativeController()
    {
    }

    /**
     * Records the demonstrative report that provider asks for, of protocol or of the period from start to end; a
     * protocol that is not a number throws NumberFormatException.
     */
    public static ProcessData createProcess(ProviderConfiguration provider, String protocol, Date start, Date end, EnumReports report,
        String jasperFileAddress) throws IOException
    {
        // A blank protocol such as "  " counts as absent, so no protocol key is stored.
        if (protocol != null && protocol.trim().isEmpty())
        {
            protocol = null;
        }
        if (protocol != null)
        {
            // The parsed value is discarded; this only validates the protocol, so a bad one fails
            // before any file is written.
            Long.parseLong(protocol.trim());
        }
        Date now = new Date();
        Properties process = new Properties();
        process.setProperty("report", report.name());
        // Times are stored as epoch milliseconds in text form, which date() turns back into a
        // Date.
        process.setProperty("requested", String.valueOf(now.getTime()));
        // put skips nulls, so an absent value leaves no key and date() later yields null for it.
        put(process, "protocol", protocol == null ? null : protocol.trim());
        put(process, "start", start == null ? null : String.valueOf(start.getTime()));
        put(process, "end", end == null ? null : String.valueOf(end.getTime()));
        // This name is the shared stem: data() looks for NAME.pdf, NAME.xml and NAME.pdf.txt
        // beside NAME.properties.
        String name = report.name() + "-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now);
        OutputStream out = new FileOutputStream(new File(folder(provider), name + ".properties"));
        try
        {
            process.store(out, null);
        }
        finally
        {
            // Closing in finally releases the file even when store fails; the IOException then
            // propagates and nothing is returned.
            out.close();
        }
        return data(provider, name, process, jasperFileAddress);
    }

    /** Every demonstrative provider asked for, as it stands now; none for a user without a provider (null). */
    public static List<ProcessData> getAllProcess(ProviderConfiguration provider)
    {
        List<ProcessData> processes = new ArrayList<ProcessData>();
        // A null provider returns early because folder() would dereference it.
        if (provider == null)
        {
            return processes;
        }
        File[] files = folder(provider).listFiles(new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                // Only request files are listed; the generated .xml, .pdf and .txt files are not
                // read as requests.
                return name.endsWith(".properties");
            }
        });
        for (File file : files)
        {
            Properties process = new Properties();
            try
            {
                InputStream in = new FileInputStream(file);
                try
                {
                    process.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                // One unreadable file aborts the whole listing with an unchecked exception.
                throw new IllegalStateException("Não foi possível ler " + file + ": " + e.getMessage(), e);
            }
            // The request name is recovered by stripping the extension; the jasper address is not
            // stored in the file, so it is null here.
            processes.add(data(provider, file.getName().replace(".properties", ""), process, null));
        }
        return processes;
    }

    private static ProcessData data(ProviderConfiguration provider, String name, Properties process, String jasperFileAddress)
    {
        File pdf = new File(folder(provider), name + ".pdf");
        File xml = new File(folder(provider), name + ".xml");
        // A PDF wins over a .txt, so both present means COMPLETE; only a .txt means ERROR; neither
        // means PROCESSING.
        StatusDemonstrative status = pdf.exists() ? StatusDemonstrative.COMPLETE
            : new File(pdf.getPath() + ".txt").exists() ? StatusDemonstrative.ERROR : StatusDemonstrative.PROCESSING;
        // The XML file is passed while processing, as the target still to be written, or whenever
        // it exists. A report name not in EnumReports makes valueOf throw
        // IllegalArgumentException.
        return new ProcessData(status, provider, date(process, "start"), date(process, "end"), EnumReports.valueOf(process.getProperty("report")),
            date(process, "requested"), jasperFileAddress, pdf, status == StatusDemonstrative.PROCESSING || xml.exists() ? xml : null,
            process.getProperty("protocol"));
    }

    private static File folder(ProviderConfiguration provider)
    {
        // The folder is the provider id under the demonstrative.generated.dir property; with the
        // property unset, the path resolves against the working directory.
        File folder = new File(System.getProperty("demonstrative.generated.dir"), String.valueOf(provider.getId()));
        // Created on every call so that writing and listing always find the folder.
        folder.mkdirs();
        return folder;
    }

    private static void put(Properties properties, String key, String value)
    {
        if (value != null)
        {
            properties.setProperty(key, value);
        }
    }

    private static Date date(Properties properties, String key)
    {
        // Stored values are epoch milliseconds; a missing key gives null.
        return properties.getProperty(key) == null ? null : new Date(Long.parseLong(properties.getProperty(key)));
    }
}
