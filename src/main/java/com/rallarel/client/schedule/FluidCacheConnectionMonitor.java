/*
 * Refreshes the fluid cache cluster list in the background every 30 seconds, the first time after
 * a 30-second wait. Each run does work only while ClientConnectionMonitor reports connected and
 * the provider is EnterpriseManager. start schedules the shared instance once, and stop cancels
 * its timer for good.
 */
package com.rallarel.client.schedule;

import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;

import java.util.Timer;
import java.util.TimerTask;

public class FluidCacheConnectionMonitor extends TimerTask
{
    private static FluidCacheConnectionMonitor singleton = new FluidCacheConnectionMonitor();
    
    private final Timer timer;
    
    /**
     * Guarded by the timer's monitor; it keeps a repeated start from scheduling the same TimerTask
     * twice, which Timer would reject.
     */
    private boolean scheduled = false;
    
    private FluidCacheConnectionMonitor()
    {
        timer = new Timer();
    }
  
    public void start()
    {
        synchronized (timer)
        {
            if (scheduled)
            {
                return;
            }
            
            try
            {
                // First run after 30000 ms, then 30000 ms after each previous run began.
                timer.schedule(this, 30000L, 30000L);
            }
            catch (IllegalStateException e)
            {
                //ignored: task already scheduled or timer cancelled
            }
            scheduled = true;
        }
    }
    
    public void stop()
    {
        synchronized (timer)
        {
            timer.cancel();
        }
    }

    @Override
    public void run()
    {
        // Skips the load while the main monitor reports the data collector down or another
        // provider is in use.
        if (ClientConnectionMonitor.get().isConnected() && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
        {
            try
            {
                FluidCacheManager.get().loadFluidCacheClusters(true);
            }
            catch (Exception e)
            {
                // Catching here keeps an exception from ending the Timer thread, which would stop
                // every later run.
                ClientLoggingUtil.logMessage("Exception Getting Storage Centers in background");
                ClientLoggingUtil.logException(e, 6);
            }
        }
    }
    
    public static FluidCacheConnectionMonitor get()
    {
        return singleton;
    }
}
