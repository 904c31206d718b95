/*
 * Tests SibGenerationAction with the GPS-connector filters held in SibGenerationBean. Each test
 * starts from an empty SIB_BATCH table and a fresh admin request. generate runs the process,
 * checks the background message and the sibManager outcome, then waits for a new zip, an empty
 * SibStatusProcess.processList and one more batch row before returning the last batch read through
 * the SibConnectorLocal EJB. The tests check the generated XML, that a generated batch blocks
 * later runs and triggers the date alert, that an error batch blocks neither, and that missing
 * filters or a date that is not before today are refused before anything starts.
 */
package com.melratro.saude.foundationws.web.sib;

import static com.melratro.saude.foundationws.web.sib.SibFixture.files;
import static com.melratro.saude.foundationws.web.sib.SibFixture.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.saude.mbean.util.ServiceLocator;
import com.totvs.saude.sib.business.abstracts.SibConnectorLocal;
import com.totvs.saude.sib.entity.SibBatch;
import com.totvs.saude.sib.mdb.SibStatusProcess;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import javax.faces.component.UIInput;
import javax.faces.event.ValueChangeEvent;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.time.DateUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** SIB batch generation with the GPS connector: the filters, the date, the background generation, then the manager. */
public class SibGenerationActionTest
{
    /**
     * Unlike the month screen's message, this one ends with a period.
     */
    private static final String STARTED = "Seu processo está sendo executado em segundo plano. Utilize a tabela abaixo para consultar o status do arquivo.";

    private SibGenerationBean filters;

    private SibGenerationAction action;

    @BeforeClass
    public static void start()
    {
        SibFixture.start();
    }

    @Before
    public void request() throws Exception
    {
        // Batches left by another test would change the row counts and the pending-batch check, so
        // the table is emptied first.
        Backend.sql("DELETE FROM SIB_BATCH");
        Backend.faces("admin");
        filters = SibFixture.requestBean("SibGenerationBean", new SibGenerationBean());
        action = SibFixture.bean(new SibGenerationAction());
    }

    private void next()
    {
        Backend.faces("admin").getExternalContext().getRequestMap().put("SibGenerationBean", filters);
    }

    static Date daysAgo(int days)
    {
        // Midnight today minus the given days, so daysAgo(10) is the start of the day ten days
        // back and compares equal to a batch's stored end date.
        return DateUtils.addDays(DateUtils.truncate(new Date(), Calendar.DATE), -days);
    }

    @SuppressWarnings("unchecked")
    static List<SibBatch> batches() throws Exception
    {
        // The rows are read through the EJB on each call, so they include those written by the
        // background job.
        return ((SibConnectorLocal) ServiceLocator.getInstance().getService("ejb/SibConnectorLocal")).getAllBatchs();
    }

    private SibBatch generate(final String suffix) throws Exception
    {
        // Zips and batch rows are counted before the run, so the wait ends only on this run's
        // output, and the last row is then taken as the new batch.
        final int before = files(suffix).length;
        final int rows = batches().size();
        action.runProcess(null);
        assertEquals(Arrays.asList(STARTED), messages());
        assertEquals("sibManager", action.toContinue());
        SibFixture.await(suffix, () -> files(suffix).length > before && SibStatusProcess.processList.isEmpty() && batches().size() > rows);
        List<SibBatch> batches = batches();
        return batches.get(batches.size() - 1);
    }

    private String content(String fileName) throws Exception
    {
        // The zip is named SIB plus the batch's fName plus the suffix, and its first entry is read
        // as ISO-8859-1 text.
        ZipFile zip = new ZipFile(new File(SibFixture.DIR, fileName));
        try
        {
            return IOUtils.toString(zip.getInputStream(zip.entries().nextElement()), "ISO-8859-1");
        }
        finally
        {
            zip.close();
        }
    }

    @Test
    public void batchIsGeneratedInTheBackgroundAndBlocksTheNextUntilSent() throws Exception
    {
        filters.setFinalDate(daysAgo(10));
        // The first batch is stored as GENERATED with the chosen end date, and its XML lists five
        // beneficiaries.
        SibBatch batch = generate(".zip");
        assertEquals(SibBatch.GENERATED, batch.getInStatus());
        assertEquals(daysAgo(10), batch.getEndDate());
        String xml = content("SIB" + batch.getfName() + ".zip");
        assertTrue(xml.contains("<beneficiarios quantidade=\"5\"><beneficiario movimentacao=\"INC\" codigo=\"00000000000000\""));
        assertTrue(xml.contains("movimentacao=\"ALT\" codigo=\"00000000000004\""));

        next();
        // The two checks give a single alert between them: a date equal to the batch's end date
        // triggers it, and the following day does not.
        action.validateDate(new ValueChangeEvent(new UIInput(), null, daysAgo(10)));
        action.validateDate(new ValueChangeEvent(new UIInput(), null, daysAgo(9)));
        assertEquals(Arrays.asList("Alerta: Já existe geração com data maior ou igual a informada."), messages());

        next();
        // While the generated batch is pending, a new run is refused, toContinue stays on the view
        // and no batch row is added.
        filters.setFinalDate(daysAgo(5));
        action.runProcess(null);
        assertEquals(Arrays.asList("Existe arquivo do SIB pendente de envio. Para gerar um novo arquivo, o arquivo pendente deverá ser cancelado ou enviado para a ANS."), messages());
        assertEquals("", action.toContinue());
        assertEquals(1, batches().size());
    }

    @Test
    public void erpRefusalGivesAnErrorBatchThatBlocksNothing() throws Exception
    {
        filters.setFinalDate(daysAgo(20));
        // The inverted range 10 to 5 yields an ERROR batch whose _ERRO zip holds only the refusal
        // text.
        filters.setUserIni(10);
        filters.setUserFin(5);
        SibBatch batch = generate("_ERRO.zip");
        assertEquals(SibBatch.ERROR, batch.getInStatus());
        assertEquals("Faixa de beneficiário inválida: 10 a 5.", content("SIB" + batch.getfName() + "_ERRO.zip"));

        next();
        // With only an error batch present, even an earlier date gives no alert, and a corrected
        // run after it still generates.
        action.validateDate(new ValueChangeEvent(new UIInput(), null, daysAgo(30)));
        assertEquals(Collections.emptyList(), messages());
        filters.setFinalDate(daysAgo(19));
        filters.setUserFin(11);
        // The zip name carries the end date as yyyyMMdd.
        assertEquals(SibBatch.GENERATED, generate(new SimpleDateFormat("yyyyMMdd").format(daysAgo(19)) + ".zip").getInStatus());
    }

    @Test
    public void requiredFiltersAndTheDateAreCheckedBeforeAnythingStarts() throws Exception
    {
        // Each run fails one check and the next step fixes it: missing date, empty final plan
        // code, no movement type, no final beneficiary code, then today's date, which must be
        // earlier than today. The messages come in that order and nothing starts.
        action.runProcess(null);
        filters.setFinalDate(daysAgo(1));
        filters.setOperPlanFin("");
        action.runProcess(null);
        filters.setOperPlanFin("zzz");
        filters.setSelectedMovimentType(new String[0]);
        action.runProcess(null);
        filters.setSelectedMovimentType(new String[] {"INC"});
        filters.setUserFin(null);
        action.runProcess(null);
        filters.setUserFin(9);
        filters.setFinalDate(new Date());
        action.runProcess(null);
        assertEquals(Arrays.asList("Data final de movimentação deve ser informada.", "Código final de plano na operadora deve ser informado.",
            "Pelo menos um tipo de movimentação deve ser selecionado", "Código final de beneficiário deve ser informado.",
            "A data de movimentação deve ser menor que a atual."), messages());
        assertEquals("", action.toContinue());
        assertTrue(SibStatusProcess.processList.isEmpty());
        assertTrue(batches().isEmpty());
    }
}
