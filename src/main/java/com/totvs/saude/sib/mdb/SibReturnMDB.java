/*
 * Turns a queued message naming a directory and file into stored lines. onMessage looks up the
 * ReturnSibData that ReturnSibStatusProcess holds under the file's name. It reads the file through
 * zipLines or lines, persists one numbered record per line, and writes the outcome into that
 * shared status object. When no process is found, no status is written. The file on disk is
 * removed on every path, the early return included.
 */
package com.totvs.saude.sib.mdb;

import com.totvs.saude.sib.entity.SibReturnRecord;
import com.totvs.saude.sib.foundation.ReturnSibData;
import com.totvs.saude.sib.foundation.ReturnSibStatusProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.log4j.Logger;

/**
 * Reads an ANS return file in the background: each non-blank line of the .RPX, or of every file inside the
 * conference .ZIP, becomes a SibReturnRecord of the file. The process (ReturnSibStatusProcess) then shows the
 * records and is finished, or waits for the timer when the ERP's register is to be updated; a failure shows
 * "Erro: ...". The uploaded copy is deleted either way.
 */
@MessageDriven(activationConfig = {
    @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue"),
    @ActivationConfigProperty(propertyName = "destination", propertyValue = SibReturnMDB.QUEUE) })
public class SibReturnMDB implements MessageListener
{
    // The annotation above binds this listener to this queue name, so senders must use the same
    // name.
    public static final String QUEUE = "SibReturnQueue";

    // DIR and FILE_NAME are the keys of the MapMessage; the file name alone also keys the process
    // lookup.
    public static final String DIR = "dir";

    public static final String FILE_NAME = "fileName";

    // Status text of a read that finished and needs no register update.
    public static final String DONE = "Concluído";

    // A single-byte charset, so each byte decodes to exactly one character.
    private static final String ENCODING = "ISO-8859-1";

    private static final Logger logger = Logger.getLogger(SibReturnMDB.class);

    @PersistenceContext
    private EntityManager em;

    public void onMessage(Message message)
    {
        // Declared outside the try so that catch and finally can reach them; both stay null if the
        // message cannot be read.
        ReturnSibData data = null;
        File file = null;
        try
        {
            // A message of another type fails this cast; with data and file still null, the
            // failure is only logged.
            MapMessage map = (MapMessage) message;
            file = new File(map.getString(DIR), map.getString(FILE_NAME));
            data = ReturnSibStatusProcess.getProcess(file.getName());
            if (data == null)
            {
                // No process for this file, so nothing is read, but finally still deletes the
                // file.
                return;
            }
            // Type "C" is read as a ZIP of several text files; any other type is read as one text
            // file, whose stream lines closes.
            List<String> lines = "C".equals(data.getFileType()) ? zipLines(file) : lines(new FileInputStream(file), true);
            if (lines.isEmpty())
            {
                // A file of only blank lines counts as empty, since lines drops them; the status
                // becomes "Erro: o arquivo não tem registros.".
                throw new IOException("o arquivo não tem registros.");
            }
            for (int i = 0; i < lines.size(); i++)
            {
                String line = lines.get(i);
                // Records are numbered from 1 in read order, continuing across ZIP entries; a
                // 4100-character line keeps its first 4000 characters.
                em.persist(new SibReturnRecord(data.getFileName(), data.getFileType(), i + 1, line.length() > 4000 ? line.substring(0, 4000) : line));
            }
            // Flushing sends the inserts now, so a database error is thrown inside the try and
            // recorded as the status.
            em.flush();
            data.setRecords(lines.size());
            // The count and status are set only after every record was flushed; a null update flag
            // counts as false and gives DONE.
            data.setStatus(Boolean.TRUE.equals(data.getUpdate()) ? ReturnSibData.WAITING_UPDATE : DONE);
        }
        catch (Exception e)
        {
            logger.error("Erro na leitura do retorno do SIB", e);
            if (data != null)
            {
                data.setStatus("Erro: " + e.getMessage());
            }
        }
        finally
        {
            if (file != null)
            {
                file.delete();
            }
        }
    }

    private static List<String> zipLines(File file) throws IOException
    {
        ZipInputStream zip = new ZipInputStream(new FileInputStream(file));
        List<String> lines = new ArrayList<String>();
        try
        {
            while (zip.getNextEntry() != null)
            {
                // Passing false keeps the ZipInputStream open, because closing the reader would
                // close it and end the loop before the next entry.
                lines.addAll(lines(zip, false));
            }
        }
        finally
        {
            zip.close();
        }
        return lines;
    }

    // Keeps each line trimmed and drops blank ones: "  12 3  " becomes "12 3" and "   " is
    // skipped. close says whether this method owns the stream.
    private static List<String> lines(InputStream in, boolean close) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, ENCODING));
        List<String> lines = new ArrayList<String>();
        try
        {
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                if (line.trim().length() > 0)
                {
                    lines.add(line.trim());
                }
            }
        }
        finally
        {
            if (close)
            {
                reader.close();
            }
        }
        return lines;
    }
}
