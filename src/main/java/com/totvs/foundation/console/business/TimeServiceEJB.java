/*
 * Keeps repeating EJB timers that are told apart only by their info, the name passed in. Starting,
 * stopping and checking a timer each scan this bean's timers for that name, and every expiry just
 * logs a line.
 */
package com.totvs.foundation.console.business;

import com.totvs.foundation.console.interfaces.ITimer;

import java.util.Date;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerService;

import org.apache.log4j.Logger;

/** The console's EJB timers, by name; each fires every minute while it runs. */
@Stateless(name = "TimeServiceEJB")
public class TimeServiceEJB implements ITimer
{
    /**
     * Milliseconds, used as both the first delay and the period: the first expiry comes one minute
     * after start, then one every minute.
     */
    private static final long INTERVAL = 60000L;

    private static final Logger logger = Logger.getLogger(TimeServiceEJB.class);

    @Resource
    private TimerService timerService;

    public void startTimer(String name)
    {
        if (!isRunning(name))
        {
            // The name is stored as the timer's info, which is how isRunning and stopTimer find it
            // again.
            timerService.createTimer(INTERVAL, INTERVAL, name);
        }
    }

    public void stopTimer(String name)
    {
        for (Object timer : timerService.getTimers())
        {
            // Every timer that carries this name is cancelled, not just the first one found.
            if (name.equals(((Timer) timer).getInfo()))
            {
                ((Timer) timer).cancel();
            }
        }
    }

    public boolean isRunning(String name)
    {
        for (Object timer : timerService.getTimers())
        {
            if (name.equals(((Timer) timer).getInfo()))
            {
                return true;
            }
        }
        return false;
    }

    @Timeout
    public void timeout(Timer timer)
    {
        logger.info("Monitor " + timer.getInfo() + ": leitura do console em " + new Date());
    }
}
