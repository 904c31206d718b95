package com.totvs.saude.pharmacyintegration.timer;

import javax.ejb.Local;

@Local
public interface IntegrationLocal
{
    /** Starts the periodic pharmacy integration, unless it runs already. */
    void startTimer();

    void stopTimer();

    boolean serviceActive();
}
