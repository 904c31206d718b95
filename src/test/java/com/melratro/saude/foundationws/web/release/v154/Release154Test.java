package com.melratro.saude.foundationws.web.release.v154;

import static org.junit.Assert.assertEquals;

import com.melratro.foundationws.release.ReleaseStatus;
import com.melratro.saude.foundationws.web.container.Backend;

import org.junit.BeforeClass;
import org.junit.Test;

/** The release 1.5.4 migration, started from the bean: it runs in the background and counts the TISS logs up to their total. */
public class Release154Test
{
    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    @Test
    public void migrationRunsInTheBackgroundUntilTheCountersMeetTheTotal() throws Exception
    {
        Backend.faces("admin");
        Release154 release = Backend.managed(new Release154());
        for (int run = 0; run < 2; run++)
        {
            ReleaseStatus.statusProcessedTissLogCount = 7;
            ReleaseStatus.statusTotalTissLogCount = -1;
            assertEquals("", release.migrateDataTissLog());
            for (int wait = 0; wait < 100 && ReleaseStatus.statusTotalTissLogCount < 0; wait++)
            {
                Thread.sleep(100);
            }
            for (int wait = 0; wait < 100 && !release.getTotalProcessed().equals(release.getTotalCount()); wait++)
            {
                Thread.sleep(100);
            }
            assertEquals(release.getTotalCount(), release.getTotalProcessed());
            assertEquals("", release.updateStatus());
        }
    }
}
