/*
 * Runs the release 1.5.4 TISS log migration end to end through its managed bean, twice. Three lot
 * submissions and a status request first create communication logs. The index rows of the three
 * invoice numbers are then deleted. Each run resets the shared ReleaseStatus counters, starts the
 * migration, and polls until a total is published and the processed count reaches it. It then
 * checks that every log has exactly one index row, that the older lots got card number and
 * executant, and that the rows of the protocol carry the status the later request returned.
 */
package com.melratro.saude.foundationws.web.release.v154;

import static org.junit.Assert.assertEquals;

import com.melratro.foundationws.release.ReleaseStatus;
import com.melratro.foundationws.tissws.Tiss;
import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.tiss.TISSVersion;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The release 1.5.4 migration, started from the bean: it runs in the background, gives each TISS log without its
 * index row (what the log screens read) that row, once, and counts the logs up to their total; a lot's status that a
 * later transmission of its protocol set stays.
 */
public class Release154Test
{
    @BeforeClass
    public static void start() throws Exception
    {
        Tiss.start();
    }

    @Test
    public void migrationIndexesEachTissLogOnceKeepingALaterStatusUntilTheCountersMeetTheTotal() throws Exception
    {
        for (String lot : new String[] {"8101", "8102"})
        {
            Tiss.communication().processMessage(Tiss.message(TISSVersion.VERSION_2_02_03, Tiss.CLINIC, "ENVIO_LOTE_GUIAS",
                Tiss.lot(lot, new String[] {"G" + lot, "00012345678901", "10101012", "1", "90.00"})), "2.02.03", Tiss.context("clinica"), null);
        }
        // This protocol is used by the status request that follows, which leaves a later log of
        // the same protocol whose status the migration must keep.
        String protocol = Tiss.communication().processMessage(Tiss.message(TISSVersion.VERSION_3_03_02, Tiss.CLINIC, "ENVIO_LOTE_GUIAS",
            Tiss.lot("8103", new String[] {"G8103", "00012345678902", "10101012", "1", "100"})), Tiss.context("clinica"), null).getResponseProtocol();
        Tiss.communication().processMessage(Tiss.message(TISSVersion.VERSION_3_03_02, Tiss.CLINIC, "SOLIC_STATUS_PROTOCOLO",
            "<ans:solicitacaoStatusProtocolo><ans:numeroProtocolo>" + protocol + "</ans:numeroProtocolo></ans:solicitacaoStatusProtocolo>"),
            Tiss.context("clinica"), null);
        // With their index rows gone, these logs are the ones the migration has to index.
        Backend.sql("DELETE FROM TISS_COMMUNICATION_LOG_INDEXED WHERE INVOICE_NUMBER IN (8101, 8102, 8103)");
        Backend.faces("admin");
        Release154 release = Backend.managed(new Release154());
        // The second run checks that logs already indexed are not indexed again.
        for (int run = 0; run < 2; run++)
        {
            // The counters are set to values the migration must overwrite, so a total of -1 keeps
            // the first poll waiting until a positive total is published.
            ReleaseStatus.statusProcessedTissLogCount = 7;
            ReleaseStatus.statusTotalTissLogCount = -1;
            assertEquals("", release.migrateDataTissLog());
            // Each poll waits at most 100 × 100 ms, about ten seconds.
            for (int wait = 0; wait < 100 && ReleaseStatus.statusTotalTissLogCount <= 0; wait++)
            {
                Thread.sleep(100);
            }
            for (int wait = 0; wait < 100 && !release.getTotalProcessed().equals(release.getTotalCount()); wait++)
            {
                Thread.sleep(100);
            }
            assertEquals(release.getTotalCount(), release.getTotalProcessed());
            assertEquals("", release.updateStatus());
            // Counts logs whose index row count is not 1, so a missed log (0) and a doubled one
            // (2) both fail.
            assertEquals(0, Backend.count("SELECT COUNT(*) FROM TISS_COMMUNICATION_LOG L WHERE (SELECT COUNT(*) FROM TISS_COMMUNICATION_LOG_INDEXED I"
                + " WHERE I.TISS_LOG_ID = L.ID) <> 1"));
            assertEquals(2, Backend.count("SELECT COUNT(*) FROM TISS_COMMUNICATION_LOG_INDEXED WHERE INVOICE_NUMBER IN (8101, 8102)"
                + " AND PROTOCOL_NUMBER IS NOT NULL AND CARD_NUMBERS = ' 00012345678901 ' AND EXECUTANT = ?", Tiss.CLINIC));
            assertEquals(2, Backend.count("SELECT COUNT(*) FROM TISS_COMMUNICATION_LOG_INDEXED WHERE PROTOCOL_NUMBER = ?"
                + " AND INVOICE_GROUP_STATUS = 'Liberado para pagamento'", Long.valueOf(protocol)));
        }
    }
}
