/*
 * Drives the return-file upload bean with .RPX and .ZIP uploads that it processes in the
 * background. The test polls the bean's filtered process list until each upload reaches a status,
 * then checks file types, record counts, filters and removal. Each upload is the action event an
 * ICEfaces input file fires once it has saved the file under target/upload-test. Every test begins
 * with a new admin faces request and a new bean. Refusals are covered for other extensions,
 * missing content, a duplicate name while a process runs, and the period checks under another
 * connector setting.
 */
package com.melratro.saude.foundationws.web.sib;

import static com.melratro.saude.foundationws.web.sib.SibFixture.click;
import static com.melratro.saude.foundationws.web.sib.SibFixture.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.icesoft.faces.component.inputfile.FileInfo;
import com.icesoft.faces.component.inputfile.InputFile;
import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.saude.sib.foundation.ReturnSibData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.faces.event.ActionEvent;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.time.DateUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** ANS return files: upload of a .RPX and a .ZIP read in the background, the list of processes, removal; other files refused. */
public class UploadReturnSibTest
{
    /**
     * Message each accepted upload adds before the background processing starts.
     */
    private static final String STARTED = "Seu processo está sendo executado em segundo plano. Utilize a tabela abaixo para consultar o status do arquivo";

    /**
     * Folder where sent() writes the uploaded content, playing the part of the container's saved
     * upload.
     */
    private static final File UPLOADS = new File("target/upload-test");

    private UploadReturnSib upload;

    @BeforeClass
    public static void start()
    {
        SibFixture.start();
    }

    @Before
    public void request() throws Exception
    {
        // A new admin request per test, so message lists start empty.
        Backend.faces("admin");
        upload = SibFixture.bean(new UploadReturnSib());
    }

    /** The event of ice:inputFile once ICEfaces saved the file the browser sent (from a folder of the client). */
    private static ActionEvent sent(String name, byte[] content) throws Exception
    {
        FileInfo info = new FileInfo();
        // A client-side Windows path; the tests later filter and remove the process by the bare
        // file name.
        info.setFileName("C:\\Users\\ans\\" + name);
        // With null content no file is saved and the status stays unset, which is the case of an
        // empty upload.
        if (content != null)
        {
            File file = new File(UPLOADS, name);
            FileUtils.writeByteArrayToFile(file, content);
            info.setFile(file);
            info.setStatus(FileInfo.SAVED);
        }
        InputFile input = new InputFile();
        input.setFileInfo(info);
        return new ActionEvent(input);
    }

    private static byte[] zip(String... entries) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < entries.length; i++)
        {
            // Entries are named conferencia0.txt, conferencia1.txt and so on, each holding one
            // argument's text.
            zip.putNextEntry(new ZipEntry("conferencia" + i + ".txt"));
            zip.write(entries[i].getBytes("ISO-8859-1"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** The process of that file once the status starts so, the list read meanwhile as the page polls it. */
    private ReturnSibData await(final String fileName, final String status) throws Exception
    {
        // A one-element array lets the lambda hand the matching row back, since it can only
        // capture final variables.
        final ReturnSibData[] found = new ReturnSibData[1];
        // The name filter narrows the list, and only a single match counts as found.
        upload.setFileNameFilter(fileName);
        SibFixture.await(fileName + " " + status, () ->
        {
            List<ReturnSibData> list = upload.getFileGeneratedDataList();
            found[0] = list.size() == 1 ? list.get(0) : null;
            // startsWith is used because a finished status can carry detail after "Concluído", as
            // in the register update test.
            return found[0] != null && found[0].getStatus().startsWith(status);
        });
        return found[0];
    }

    @Test
    public void rpxAndZipAreReadListedAndRemoved() throws Exception
    {
        // Four lines, one of them blank, give 3 records, so the blank line is not counted.
        upload.uploadAction(sent("RETORNO01.RPX", "123;INC;OK\n\n456;RET;OK\nFIM\n".getBytes("ISO-8859-1")));
        upload.uploadAction(sent("CONFERENCIA01.ZIP", zip("111;A\n222;B\n", "333;C\n")));
        assertEquals(Arrays.asList(STARTED, STARTED), messages());

        // The lowercase filter "retorno01" finds RETORNO01.RPX, so name filtering ignores case.
        ReturnSibData rpx = await("retorno01", "Concluído");
        assertEquals("T", rpx.getFileType());
        assertEquals(3, rpx.getRecords());
        ReturnSibData zip = await("CONFERENCIA01.ZIP", "Concluído");
        assertEquals("C", zip.getFileType());
        // The two zip entries hold 2 and 1 lines, giving 3 rows of type C.
        assertEquals(3, Backend.count("SELECT COUNT(*) FROM SIB_RETURN_RECORD WHERE FILE_NAME = ? AND FILE_TYPE = 'C'", "CONFERENCIA01.ZIP"));
        // No copy of the upload remains in the system temp folder after processing.
        assertFalse(new File(System.getProperty("java.io.tmpdir"), "RETORNO01.RPX").exists());

        // "01" matches both files and today's range includes both; moving the start to tomorrow
        // leaves none.
        upload.setFileNameFilter("01");
        upload.setInitialUploadDateFilter(DateUtils.truncate(new Date(), java.util.Calendar.DATE));
        upload.setFinalUploadDateFilter(DateUtils.truncate(new Date(), java.util.Calendar.DATE));
        assertEquals(2, upload.getFileGeneratedDataList().size());
        upload.setInitialUploadDateFilter(DateUtils.addDays(new Date(), 1));
        assertEquals(0, upload.getFileGeneratedDataList().size());

        // A new request, so the message list holds only the removal.
        Backend.faces("admin");
        upload.removeFile(click("fileName", "RETORNO01.RPX"));
        assertEquals(Arrays.asList("Arquivo removido com sucesso!"), messages());
        assertEquals(0, Backend.count("SELECT COUNT(*) FROM SIB_RETURN_RECORD WHERE FILE_NAME = ?", "RETORNO01.RPX"));
        upload.setInitialUploadDateFilter(null);
        // Once the date filter is cleared, the "01" name filter still applies and only the zip
        // process remains.
        assertEquals(Arrays.asList(zip), upload.getFileGeneratedDataList());
    }

    @Test
    public void registerIsUpdatedInTheErpByTheTimer() throws Exception
    {
        upload.setUpdateRegister(true);
        // Three lines across two entries, of which the final status reports two beneficiaries
        // updated.
        upload.uploadAction(sent("CONFERENCIA02.ZIP", zip("123;X\nABC;Y\n", "789 Z\n")));
        assertEquals(Arrays.asList(STARTED), messages());
        assertEquals("Concluído: 2 beneficiário(s) atualizado(s) no cadastro", await("CONFERENCIA02.ZIP", "Concluído").getStatus());
    }

    @Test
    public void otherFilesAndDuplicatesAreRefusedAndAnUnreadableZipIsAnError() throws Exception
    {
        // In order: refused by extension, refused with no file, accepted, refused because the same
        // name is still running.
        upload.uploadAction(sent("retorno.txt", "123".getBytes("ISO-8859-1")));
        upload.uploadAction(sent("VAZIO.ZIP", null));
        upload.uploadAction(sent("RUIM.ZIP", "não é zip".getBytes("ISO-8859-1")));
        upload.uploadAction(sent("RUIM.ZIP", "não é zip".getBytes("ISO-8859-1")));
        assertEquals(Arrays.asList("Somente serão aceitos arquivos nos formatos RPX e ZIP", "Favor informar um arquivo para upload.", STARTED,
            "Ja existe um processo com este nome em execução"), messages());
        // Bytes that are not a zip end as an error that reports no records.
        assertEquals("Erro: o arquivo não tem registros.", await("RUIM.ZIP", "Erro").getStatus());

        // A fresh request and bean, so the messages below start empty and the period fields are
        // unset.
        request();
        // Switches the connector property, and the finally block restores it so later tests run
        // with the usual setting.
        System.setProperty("sib.connector", "UNICOO");
        try
        {
            // Without a period chosen, the upload is refused with an invalid date.
            upload.uploadAction(sent("RETORNO03.RPX", "1".getBytes("ISO-8859-1")));
            // A period of now against a movement period one month earlier fails the check that the
            // import period may not be later.
            upload.setPeriod(new Date());
            upload.setPeriodMovimentation(DateUtils.addMonths(new Date(), -1));
            upload.uploadAction(sent("RETORNO03.RPX", "1".getBytes("ISO-8859-1")));
        }
        finally
        {
            System.setProperty("sib.connector", "GPS");
        }
        upload.removeFile(click("fileName", "RUIM.ZIP"));
        assertEquals(Arrays.asList("Data selecionada é invalida", "Período de importação não pode ser maior que o período para gerar movimentação!",
            "Arquivo removido com sucesso!"), messages());
    }
}
