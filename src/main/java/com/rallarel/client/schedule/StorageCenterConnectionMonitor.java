/*
 * Reloads storage centers in the background every 30 seconds after a first 30-second wait. Each
 * run does its check off the Swing event dispatch thread, starting a new thread if it ever finds
 * itself on it. The check is skipped while paused or while ClientConnectionMonitor reports
 * disconnected. pause and resume only toggle a flag and leave the timer running.
 */
package com.rallarel.client.schedule;

import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientLoggingUtil;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class StorageCenterConnectionMonitor extends TimerTask
{
    private static StorageCenterConnectionMonitor singleton = new StorageCenterConnectionMonitor();
    
    private final Timer timer;
    
    /**
     * Guarded by the timer's monitor; it stops a repeated start from scheduling this TimerTask a
     * second time.
     */
    private boolean scheduled = false;
    /**
     * Set by pause and cleared by resume; the timer keeps firing while paused, but each check does
     * nothing.
     */
    private boolean paused = false;
    
    private StorageCenterConnectionMonitor()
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
        //never run the check on the event dispatch thread, spawn a separate thread instead
        if (SwingUtilities.isEventDispatchThread())
        {
            ClientLoggingUtil.logMessage("Spawning thread to check SC connections outside of event thread (how the hell did this happen?)");
            // Prints the current stack trace to standard error to show how the task reached the
            // event thread.
            Thread.dumpStack();
            
            new Thread("CheckScConnections")
            {
                @Override
                public void run()
                {
                    checkConnections();
                }
                
            }.start();
        }
        else
        {
            // Normal path: the check runs directly on the Timer thread.
            checkConnections();
        }
    }

    private void checkConnections()
    {
        // The load is skipped while paused or while the data collector is down, so disconnected
        // periods cause no failing requests.
        if (!paused && ClientConnectionMonitor.get().isConnected())
        {
            try
            {
                StorageCentersManager.get().loadStorageCenters(true);
            }
            catch (Exception e)
            {
                // Catching here keeps an exception from killing the Timer thread, which would end
                // all later checks.
                ClientLoggingUtil.logMessage("Exception Getting Storage Centers in background");
                ClientLoggingUtil.logException(e, 6);
            }
        }
    }
    
    public static StorageCenterConnectionMonitor get()
    {
        return singleton;
    }
    
    public void pause()
    {
        paused = true;
    }
    
    public void resume()
    {
        paused = false;
    }
}
