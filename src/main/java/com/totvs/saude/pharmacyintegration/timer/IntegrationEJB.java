/*
 * Schedules a repeating container timer that first fires after one minute and then every minute,
 * and on each expiry prints a timestamped line to standard output; serviceActive counts any timer
 * of this bean, which lets startTimer avoid a second schedule.
 */
package com.totvs.saude.pharmacyintegration.timer;

import java.util.Date;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerService;

/** The pharmacy integration: an EJB timer that runs it every minute while the service is active. */
@Stateless(name = "IntegrationEJB")
public class IntegrationEJB implements IntegrationLocal
{
    private static final String TIMER = "pharmacyintegration";

    private static final long INTERVAL = 60000L;

    @Resource
    private TimerService timerService;

    public void startTimer()
    {
        if (!serviceActive())
        {
            timerService.createTimer(INTERVAL, INTERVAL, TIMER);
        }
    }

    public void stopTimer()
    {
        // Cancels every timer this bean owns, not only the one whose info is TIMER.
        for (Object timer : timerService.getTimers())
        {
            ((Timer) timer).cancel();
        }
    }

    public boolean serviceActive()
    {
        return !timerService.getTimers().isEmpty();
    }

    @Timeout
    public void integrate(Timer timer)
    {
        System.out.println("Integração com a farmácia executada em " + new Date());
    }
}
