/*
 * Refreshes the FluidFS cluster list in the background every 30 seconds after a first 30-second
 * wait. A run loads only while ClientConnectionMonitor reports connected and the provider is
 * EnterpriseManager. start schedules the shared instance once, and stop cancels its timer
 * permanently.
 */
package com.rallarel.client.schedule;

import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;

import java.util.Timer;
import java.util.TimerTask;

public class FluidFsConnectionMonitor extends TimerTask
{
    private static FluidFsConnectionMonitor singleton = new FluidFsConnectionMonitor();
    
    private final Timer timer;
    
    /**
     * Guarded by the timer's monitor, so a repeated start does not schedule the same TimerTask
     * again, which Timer would reject.
     */
    private boolean scheduled = false;
    
    private FluidFsConnectionMonitor()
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
                // Waits 30000 ms, then runs 30000 ms after each previous run began.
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
        // Does nothing while the data collector is reported down or a different provider is
        // active.
        if (ClientConnectionMonitor.get().isConnected() && ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
        {
            try
            {
                FluidFsManager.get().loadFluidFsClusters(true);
            }
            catch (Exception e)
            {
                // Exceptions are logged and swallowed so the Timer thread survives and the next
                // 30-second run still happens.
                ClientLoggingUtil.logMessage("Exception Getting Storage Centers in background");
                ClientLoggingUtil.logException(e, 6);
            }
        }
    }
    
    public static FluidFsConnectionMonitor get()
    {
        return singleton;
    }
}
