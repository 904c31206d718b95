package com.totvs.saude.sib.business.timer;

import javax.ejb.Local;

/** The timer that hands the records of the ANS return files to the ERP when the upload asked for it. */
@Local
public interface ConferenceFilesLocal
{
    /** Starts the timer of that name unless it is already waiting. */
    void startTimer(String name);
}
