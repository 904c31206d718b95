/*
 * Reports whether the console monitor is on by asking the injected ITimer whether a timer named
 * consolereader runs; the bean keeps no state of its own.
 */
package com.totvs.foundation.console.business;

import com.totvs.foundation.console.interfaces.ConsoleInterface;
import com.totvs.foundation.console.interfaces.ITimer;

import javax.ejb.EJB;
import javax.ejb.Stateless;

/** The console monitor, active while the timer consolereader runs. */
@Stateless(name = "ConsoleServiceEJB")
public class ConsoleServiceEJB implements ConsoleInterface
{
    /**
     * Must equal the name the timer is started under through ITimer, or isActive stays false.
     */
    private static final String TIMER = "consolereader";

    @EJB
    private ITimer timer;

    public boolean isActive()
    {
        return timer.isRunning(TIMER);
    }
}
