package com.melratro.foundationws.release;

import javax.ejb.Local;

@Local
public interface ReleaseLocal
{
    /** Queues the release 1.5.4 migration of the TISS logs; its progress is kept in ReleaseStatus. */
    void createJMS();
}
