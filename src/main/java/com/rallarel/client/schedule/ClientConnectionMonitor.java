/*
 * Polls the data collector every three seconds and tracks whether the client is connected. Each
 * timer run pings through ConnectionManager, then either restores the connection after checking
 * the collector version or records the failure message, tells Client, and logs it. The connected
 * flag and failure message are read through the getters, and the other monitors check isConnected
 * before their background loads. start must be called to begin polling, and stop ends it for good.
 */
package com.rallarel.client.schedule;

import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.enterprisemanager.EmDataCollector;
import com.rallarel.client.Client;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.DateUtil;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ClientConnectionMonitor extends TimerTask
{
    /**
     * Created eagerly when the class loads; get returns this one instance and the private
     * constructor allows no other.
     */
    private static ClientConnectionMonitor singleton = new ClientConnectionMonitor();
    /**
     * Starts true so the first failed ping counts as a change and is reported. It is volatile
     * because the timer thread writes it while other threads read it through isConnected.
     */
    private volatile boolean connected = true;
    /**
     * Last failure message reported, compared with each new one so an unchanged failure is not
     * reported again.
     */
    private String notConnectedString = null;
        
    private final Timer timer;
    /**
     * Set to construction time, so if no ping ever succeeds the five-minute shutdown window counts
     * from startup.
     */
    private long lastSuccessfullyPing = System.currentTimeMillis();
    /**
     * Guarded by pingLock and true while a run is in progress.
     */
    private boolean pingRunning = false;
    private final Object pingLock = new Object();
    
    /**
     * Guarded by the timer's monitor; a TimerTask can be scheduled only once, so a repeated start
     * must not call schedule again.
     */
    private boolean scheduled = false;
    
    private ClientConnectionMonitor()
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
                // Fixed-delay schedule: the first run is immediate, then each run follows 3000 ms
                // after the previous one began.
                timer.schedule(this, 0L, 3000L);
            }
            catch (IllegalStateException e)
            {
                //ignored: task already scheduled or timer cancelled
            }
            // Set even when schedule throws, so later calls return without trying again.
            scheduled = true;
        }
    }
    
    public void stop()
    {
        synchronized (timer)
        {
            // Cancelling the timer ends all further runs of this task, and a cancelled Timer
            // accepts no new tasks.
            timer.cancel();
        }
    }
   
    @Override
    public void run()
    {
        // A run that finds another still in progress returns at once instead of pinging twice.
        synchronized (pingLock)
        {
            if (pingRunning)
            {
                return;
            }
            pingRunning = true;
        }
        
        String pingReturnVal = null;
        
        // With any other provider no ping is sent, and the null result is treated as connected.
        if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
        {
            pingReturnVal = ConnectionManager.ping();
        }
        
        // A null result means the ping succeeded; any non-null string is the failure message.
        if (pingReturnVal == null)
        {
            //connected
            lastSuccessfullyPing = System.currentTimeMillis();
            
            // Recovery work runs only on the first success after a failure; while already
            // connected, a success just updates the timestamp.
            if (!connected)
            {
                try
                {
                    EmDataCollector dc = EmDataCollector.get(ConnectionManager.getService());

                    ClientLoggingUtil.logMessage("Data Collector Connection is back UP [Version: " + dc.getVersion() + "] [Prev Version: " + ConnectionManager.getCurrentProviderVersion() + "]", 2, 3);

                    // Compares numeric version forms: a collector that came back with a different
                    // version marks the client not connected and stops polling instead of
                    // resuming.
                    if (dc.getVersion().getVersionLong() != ConnectionManager.getCurrentProviderVersion().getVersionLong())
                    {
                        Client.get().markAsNotConnected(true, false, dc.getVersion(), false);
                        ClientLoggingUtil.logMessage("Data Collector Connection has a different version after coming up [Version: " + dc.getVersion() + "] [Prev Version: " + ConnectionManager.getCurrentProviderVersion() + "]", 5, 3);
                        
                        stop();
                    }
                    else
                    {
                        // If anything above throws, connected stays false, so the next successful
                        // ping retries this recovery.
                        CmlUiUtil.setHideErrorMessages(false);

                        connected = true;
                        notConnectedString = null;
                        Client.get().markAsConnected();
                    }
                }
                catch (Exception e)
                {
                    // Loss of authorization is detected from text in the exception's string form;
                    // other failures are only logged and retried on the next run.
                    if (e.toString().contains("Unauthorized"))
                    {
                        Client.get().markAsNotConnected(true, false, null, true);
                        ClientLoggingUtil.logMessage("User is no longer authorized to connect to the Data Collector [Message: " + e.toString() + "]");
                        
                        stop();
                    }
                    else
                    {
                        ClientLoggingUtil.logMessage("Exception Getting Data Collector Information [Message: " + e.toString() + "]");
                    }
                }
            }
        }
        else
        {
            // Error messages stay hidden while down and are shown again only in the successful
            // recovery branch.
            CmlUiUtil.setHideErrorMessages(true);
            boolean shutdown = false;
            boolean startingUp = false;
            
            // A message containing "500" is taken as the collector still starting and never
            // triggers the five-minute shutdown.
            if (pingReturnVal.contains("500"))
            {  
                ClientLoggingUtil.logMessage("Data Collector is starting up the error code is 500 [Message: " + pingReturnVal + "]");
                pingReturnVal = "Data Collector is starting up...";
                
                startingUp = true;
            }
            else
            {
                // Shuts down once more than 300000 ms have passed since the last success; e.g.
                // last success at t and a failing ping at t + 300001 ms gives shutdown = true.
                shutdown = lastSuccessfullyPing + 300000L < System.currentTimeMillis();
                
                if (shutdown)
                {
                    String dateStr = DateUtil.dateToLocalStr(new Date(lastSuccessfullyPing));
                    ClientLoggingUtil.logMessage("Data Collector Connection has not come up after 5 minutes, shutting down the Client [Last Up: " + dateStr + "]", 5, 3);
                    
                    stop();
                }
            }
            
            // Checked after the 500 rewrite, so only non-500 messages can be replaced here.
            if (pingReturnVal.contains("WSDL"))
            {
                pingReturnVal = "API Web Service is not available";
            }
            
            // Reports when the state flips from connected, when the message changes, or on
            // shutdown, so an identical failure every three seconds is reported only once.
            if (connected || notConnectedString == null || !notConnectedString.equals(pingReturnVal) || shutdown)
            {
                connected = false;
                notConnectedString = pingReturnVal;
                
                Client.get().markAsNotConnected(shutdown, startingUp, null, false);
                ClientLoggingUtil.logMessage("Data Collector Connection is DOWN! [Ping Message: " + pingReturnVal + "]", 5, 3);
            }
        }
        
        synchronized (pingLock)
        {
            // Clears the guard so the next timer run can ping.
            pingRunning = false;
        }
    }
    
    public static ClientConnectionMonitor get()
    {
        return singleton;
    }

    public long getLastSuccessfullyPing()
    {
        return lastSuccessfullyPing;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public String getNotConnectedString()
    {
        return notConnectedString;
    }
}
