package com.totvs.foundation.console.interfaces;

import javax.ejb.Remote;

/** The timers of the console: each runs, by its name, until it is stopped. */
@Remote
public interface ITimer
{
    /** Starts the timer name, unless it runs already. */
    void startTimer(String name);

    /** Stops the timer name; nothing happens when it doesn't run. */
    void stopTimer(String name);

    /** Whether the timer name runs. */
    boolean isRunning(String name);
}
