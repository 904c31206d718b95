/*
 * Exercises the batch manager bean against the SIB_BATCH table and the batch directory, driving
 * its list, filters, download, delete and mark-as-sent actions. Every test starts from the same
 * fixture: four inserted batches, their files written to DIR, one generation registered as
 * running, a fresh faces context and a new bean. The running name goes into the static process
 * registry in setup and is taken out again in the @After method. Results are checked as "file
 * status" strings built from the bean's rows, and as name and status pairs read back from the
 * table through the generation test's batch reader.
 */
package com.melratro.saude.foundationws.web.sib;

import static com.melratro.saude.foundationws.web.sib.SibFixture.DIR;
import static com.melratro.saude.foundationws.web.sib.SibFixture.click;
import static com.melratro.saude.foundationws.web.sib.SibFixture.messages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.saude.sib.entity.SibBatch;
import com.totvs.saude.sib.mdb.SibStatusProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Batch manager (GPS): the batches, the running generations and their files, filtered; download, delete, mark as sent. */
public class SibManagerActionTest
{
    /**
     * Name registered as a running generation; its last eight digits match the end date the first
     * test expects for the running row.
     */
    private static final String RUNNING = "SIB20240501120020240430";

    private SibManagerAction manager;

    /**
     * Fixture faces context; after one listing its registered collection is expected to hold
     * exactly one entry.
     */
    private SibFixture.IceFaces faces;

    /** The batches as inserted: generated, with errors, sent, sent and its file gone. */
    private Integer generated;

    private Integer error;

    /**
     * Each id is read right after its own insert, so each holds the key of that batch's row.
     */
    private Integer sent;

    @BeforeClass
    public static void start()
    {
        SibFixture.start();
    }

    @Before
    public void batches() throws Exception
    {
        // Emptying the table and the directory first means each test sees only the four batches
        // below, whatever earlier tests left.
        Backend.sql("DELETE FROM SIB_BATCH");
        FileUtils.cleanDirectory(DIR);
        // Each name is a generation time (yyyyMMddHHmm) followed by an end date (yyyyMMdd); for
        // example, 20240115103020231231 is generated 2024-01-15 10:30 for a period ending
        // 2023-12-31.
        generated = batch("20240115103020231231", "GER", ".zip");
        error = batch("20240201120020240131", "ERR", "_ERRO.zip");
        sent = batch("20240301120020240229", "ENV", ".zip");
        // A sent batch whose file is never written, so the list shows it as not found and gives it
        // no download stream.
        batch("20240401120020240331", "ENV", null);
        // Puts RUNNING in the static registry so the list gains an in-progress row; the @After
        // method removes it.
        SibStatusProcess.addProcess(RUNNING);
        faces = SibFixture.faces();
        manager = SibFixture.bean(new SibManagerAction());
    }

    @After
    public void running()
    {
        // Undoes the registration made in setup so the static registry does not carry it into
        // other tests.
        SibStatusProcess.removeProcess(RUNNING);
    }

    private static Integer batch(String fName, String status, String file) throws Exception
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        // The timestamp comes from the first 12 characters and the SQL date from the remaining 8,
        // as split in the name.
        Backend.sql("INSERT INTO SIB_BATCH (F_NAME, GENERATION_DATE, END_DATE, IN_STATUS) VALUES (?, ?, ?, ?)", fName,
            new Timestamp(format.parse(fName.substring(0, 12)).getTime()),
            new java.sql.Date(new SimpleDateFormat("yyyyMMdd").parse(fName.substring(12)).getTime()), status);
        if (file != null)
        {
            // The file is "SIB" plus the name plus the suffix, and it holds "zip " plus the name,
            // so a download can be compared byte for byte.
            FileOutputStream out = new FileOutputStream(new File(DIR, "SIB" + fName + file));
            out.write(("zip " + fName).getBytes("UTF-8"));
            out.close();
        }
        // Takes the last row returned by the batch reader as the id of the row just inserted.
        List<SibBatch> batches = SibGenerationActionTest.batches();
        return batches.get(batches.size() - 1).getBatchId();
    }

    private static List<String> rows(List<BatchGeneratedData> list)
    {
        List<String> rows = new ArrayList<String>();
        for (BatchGeneratedData row : list)
        {
            // Flattens each row to "file status" so a whole list compares in one assertion.
            rows.add(row.getfName() + " " + row.getStatus());
        }
        return rows;
    }

    private static Date day(String day) throws Exception
    {
        return new SimpleDateFormat("yyyyMMdd").parse(day);
    }

    @Test
    public void batchesAndRunningGenerationsAreListedFilteredAndDownloaded() throws Exception
    {
        assertTrue(manager.getShowSibManager());
        List<BatchGeneratedData> all = manager.getAllBatchs();
        // The running generation comes first, then the batches from newest generation to oldest;
        // the batch with no file is listed as not found.
        assertEquals(Arrays.asList("GERAÇÃO EM ANDAMENTO Em Execução", "SIB20240401120020240331_ERRO.zip Arquivo Não Encontrado",
            "SIB20240301120020240229.zip Concluído", "SIB20240201120020240131_ERRO.zip Erro", "SIB20240115103020231231.zip Concluído"), rows(all));
        assertEquals(day("20240430"), all.get(0).getEndDate());
        assertNull(all.get(1).getFileStream());
        // The oldest batch's stream returns exactly the bytes batch() wrote for it.
        assertArrayEquals("zip 20240115103020231231".getBytes("UTF-8"), IOUtils.toByteArray(all.get(4).getFileStream().open()));
        assertEquals(1, faces.registered.size());

        manager.setStatusFilter(0);
        assertEquals(Arrays.asList("SIB20240201120020240131_ERRO.zip Erro"), rows(manager.getAllBatchs()));
        manager.setStatusFilter(null);
        // Matching "2024030" leaves only the March file.
        manager.setFileFilter("2024030");
        assertEquals(Arrays.asList("SIB20240301120020240229.zip Concluído"), rows(manager.getAllBatchs()));
        manager.setFileFilter("");
        // End dates 2024-01-31 and 2024-02-29 are both kept, so the range includes both bounds and
        // returns the February and March batches.
        manager.setInitialMovementDateFilter(day("20240131"));
        manager.setFinalMovementDateFilter(day("20240229"));
        assertEquals(2, manager.getAllBatchs().size());
        manager.setInitialMovementDateFilter(null);
        manager.setFinalMovementDateFilter(null);
        // From 2024-03-01 onward, 3 of the 5 rows remain; the January and February batches drop
        // out.
        manager.setInitialGenerationDateFilter(day("20240301"));
        assertEquals(3, manager.getAllBatchs().size());
    }

    @Test
    public void pendingBatchesAreDeletedAndGeneratedOnesMarkedAsSent() throws Exception
    {
        // The first call succeeds without a message; the second reports that the batch is already
        // marked as sent.
        manager.markBatchAsSend(click("batchId", generated));
        manager.markBatchAsSend(click("batchId", generated));
        // A batch with errors is refused instead of being marked.
        manager.markBatchAsSend(click("batchId", error));
        // A sent batch cannot be removed, and its file stays on disk; the error batch's row and
        // file are removed.
        manager.removeFile(click("batchId", sent, "fileName", "SIB20240301120020240229.zip"));
        manager.removeFile(click("batchId", error, "fileName", "SIB20240201120020240131_ERRO.zip"));
        assertEquals(Arrays.asList("A remessa já foi sinalizada como enviada à ANS.", "A remessa foi gerada com erros e não pode ser enviada à ANS.",
            "A remessa 20240301120020240229 já foi enviada à ANS e não pode ser excluída.", "Remessa removida com sucesso!"), messages());
        assertTrue(new File(DIR, "SIB20240301120020240229.zip").exists());
        assertFalse(new File(DIR, "SIB20240201120020240131_ERRO.zip").exists());
        List<String> statuses = new ArrayList<String>();
        for (SibBatch batch : SibGenerationActionTest.batches())
        {
            statuses.add(batch.getfName() + " " + batch.getInStatus());
        }
        // The error row is gone, the generated batch is now ENV and the two sent batches are
        // unchanged.
        assertEquals(Arrays.asList("20240115103020231231 ENV", "20240301120020240229 ENV", "20240401120020240331 ENV"), statuses);
    }
}
