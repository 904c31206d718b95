/*
 * Exercises SibAction with SibBean for a month period. runProcess starts generation in the
 * background, and the tests wait until a new zip appears in the fixture directory and
 * SibStatusProcess.processList is empty before checking the zip's content and the generated-files
 * list. The request-scoped SibBean is put back into each new request's map by next, because
 * SibAction reads it from there. Other tests cover the period filter, the overwrite confirmation,
 * removal by file name, a future month giving an error zip, missing system properties, an
 * unparseable period and an invalid output directory.
 */
package com.melratro.saude.foundationws.web.sib;

import static com.melratro.saude.foundationws.web.sib.SibFixture.DIR;
import static com.melratro.saude.foundationws.web.sib.SibFixture.click;
import static com.melratro.saude.foundationws.web.sib.SibFixture.files;
import static com.melratro.saude.foundationws.web.sib.SibFixture.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.saude.sib.mdb.SibStatusProcess;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** SIB for a month (another connector than GPS): background generation, list, period filter, overwrite check, delete. */
public class SibActionTest
{
    /**
     * Built fresh for each test by request and carried across that test's requests by next.
     */
    private SibBean sibBean;

    private SibAction action;

    @BeforeClass
    public static void start()
    {
        SibFixture.start();
    }

    @Before
    public void request() throws Exception
    {
        Backend.faces("admin");
        sibBean = SibFixture.requestBean("SibBean", new SibBean());
        action = SibFixture.bean(new SibAction());
    }

    /** The next request of the same view: ICEfaces keeps its request-scoped beans. */
    private void next()
    {
        // Backend.faces opens the new request, and putting the same SibBean under its faces-config
        // name keeps the values set in earlier steps.
        Backend.faces("admin").getExternalContext().getRequestMap().put("SibBean", sibBean);
    }

    private File generate(String period, final String suffix) throws Exception
    {
        // The matching zips are counted first, so the wait ends only when a file from this run
        // appears rather than one from an earlier test.
        final int before = files(suffix).length;
        next();
        sibBean.setPeriod(period);
        action.runProcess(null);
        assertEquals(Arrays.asList("Seu processo está sendo executado em segundo plano. Utilize a tabela abaixo para consultar o status do arquivo"), messages());
        // The process message already reads finished when runProcess returns, before the file
        // exists.
        assertEquals("Processo Finalizado.", sibBean.getProcessMessage());
        SibFixture.await(suffix, () -> files(suffix).length > before && SibStatusProcess.processList.isEmpty());
        File[] found = files(suffix);
        // Sorting by path makes the returned file the last matching name.
        Arrays.sort(found);
        return found[found.length - 1];
    }

    @Test
    public void monthFilesAreGeneratedListedFilteredAndDeleted() throws Exception
    {
        File march = generate("03/2024", "202403.zip");
        File february = generate("02/2024", "202402.zip");
        // The zip's first entry is read as ISO-8859-1 XML.
        ZipFile zip = new ZipFile(march);
        String xml = IOUtils.toString(zip.getInputStream(zip.entries().nextElement()), "ISO-8859-1");
        zip.close();
        assertTrue(xml.contains("<registroANS>123456</registroANS>"));
        assertTrue(xml.contains("quantidade=\"4\""));

        List<FileGeneratedData> list = action.getFileGeneratedDataList();
        assertEquals(2, list.size());
        for (FileGeneratedData row : list)
        {
            assertTrue(row.getFileName().equals(march.getName()) || row.getFileName().equals(february.getName()));
            assertEquals("Concluído", row.getStatus());
        }
        // The filter uses year/month order, unlike the MM/yyyy period, and it narrows the list to
        // the February file.
        sibBean.setPeriodFilter("2024/02");
        assertEquals("2024/02", action.getFileGeneratedDataList().get(0).getPeriod());
        assertEquals(1, action.getFileGeneratedDataList().size());
        next();
        // Submitting an empty filter through the view clears it, so both files show again, and
        // after two clickLink calls the filter is null.
        Backend.submit("sib/sib.jspx", "periodFilter", "");
        assertEquals(2, action.getFileGeneratedDataList().size());
        action.clickLink();
        action.clickLink();
        assertEquals(null, sibBean.getPeriodFilter());

        // Confirmation is asked only when a zip already exists for the chosen period: March has
        // one and April has none.
        sibBean.setPeriod("03/2024");
        assertTrue(action.getWithConfirmation());
        sibBean.setPeriod("04/2024");
        assertFalse(action.getWithConfirmation());

        // This file sits beside DIR, not in it. Removing it through a ../ name is refused with the
        // permissions message and the file stays, while the March zip is removed. The test then
        // deletes the outside file itself.
        File outside = new File(DIR.getParentFile(), "SIB-fora.zip");
        outside.createNewFile();
        next();
        action.removeFile(click("fileName", "../" + outside.getName()));
        action.removeFile(click("fileName", march.getName()));
        assertEquals(Arrays.asList("Arquivo não pode ser removido. Verifique as permissões do diretório.", "Arquivo removido com sucesso!"), messages());
        assertFalse(march.exists());
        assertTrue(outside.delete());
    }

    @Test
    public void monthAfterTheCurrentOneGivesAnErrorZip() throws Exception
    {
        // Taking next month from today keeps the period always after the current one. The error
        // zip is named with the yyyyMM period plus _ERRO.zip, and its text ends with the
        // posterior-date sentence.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        String period = new SimpleDateFormat("yyyyMM").format(next.getTime());
        File error = generate(new SimpleDateFormat("MM/yyyy").format(next.getTime()), period + "_ERRO.zip");
        ZipFile zip = new ZipFile(error);
        assertTrue(IOUtils.toString(zip.getInputStream(zip.entries().nextElement()), "ISO-8859-1").endsWith("é posterior à atual."));
        zip.close();
        FileGeneratedData row = action.getFileGeneratedDataList().get(0);
        assertEquals(error.getName(), row.getFileName());
        assertEquals("Erro", row.getStatus());
        assertTrue(error.delete());
    }

    @Test
    public void missingSettingsAndBadPeriodAreRefused() throws Exception
    {
        // clearProperty returns the old values, which finally restores so that later tests still
        // have them. With both properties missing, runProcess reports two messages, the cnpj one
        // first.
        String ans = System.clearProperty("sib.ans");
        String cnpj = System.clearProperty("sib.ans.cnpj");
        try
        {
            action.runProcess(null);
        }
        finally
        {
            System.setProperty("sib.ans", ans);
            System.setProperty("sib.ans.cnpj", cnpj);
        }
        List<String> messages = messages();
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).contains("\"sib.ans.cnpj\""));
        assertTrue(messages.get(1).contains("\"sib.ans\""));

        next();
        // A period that is not a month number is refused before any process starts, so processList
        // stays empty and no process message is set.
        sibBean.setPeriod("março");
        action.runProcess(null);
        assertTrue(messages().get(0).startsWith("Houve um erro ao iniciar processamento do SIB."));
        assertTrue(SibStatusProcess.processList.isEmpty());
        assertEquals(null, sibBean.getProcessMessage());
    }

    @Test
    public void invalidDirectoryIsReported() throws Exception
    {
        // A directory that does not exist gives an empty list and the invalid-directory message,
        // and finally points the property back at DIR.
        System.setProperty("sib.generated.dir", new File(DIR, "falta/sib").getPath());
        try
        {
            assertTrue(action.getFileGeneratedDataList().isEmpty());
        }
        finally
        {
            System.setProperty("sib.generated.dir", DIR.getPath());
        }
        assertTrue(messages().get(0).startsWith("O endereço de diretório configurado no arquivo 'properties-service.xml', na propriedade 'sib.generated.dir' é inválido"));
    }
}
