/*
 * Static client helpers: pick a name that no existing object already carries in a given string
 * attribute, read one numeric segment from a dotted instance id, and run a batch of threads or
 * runnables to completion. Both batch methods are static synchronized, so they share one lock on
 * the class and only one batch of either kind runs at a time.
 */
package com.rallarel.client.util;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class ClientUtil {
    /**
     * Tries "base 1", "base 2" and so on, and returns the first candidate that no object's
     * attribute value equals. The bare trimmed base is returned only when objects is null. Each
     * candidate rescans the objects from the start. For example, with "Volume 1" and "Volume 2"
     * taken, "Volume 3" is returned. If the index reaches 1000000, the loop stops and the last
     * candidate is returned as it is.
     */
    public static String generateUniqueName(String baseName, Collection<? extends CmlApiUiObject<?>> objects, StringApiAttribute attr) {
        // Sanity check
        if (objects == null) {
            return (baseName);
        }

        int objIndex = 1;
        boolean notDone = true;
        String baseNameTrimmed = baseName.trim();
        String retVal = baseNameTrimmed;
        while (notDone && objIndex < 1000000) {
            // Check if baseName needs to be cut for new name i.e. exceeds the allowed number of chars
            String suffix = " " + objIndex;
            retVal = baseNameTrimmed + suffix;
            // A max of zero or less means no limit. Only the base is shortened, so the suffix
            // survives: with max 8, "Snapshot 1" becomes "Snapsh" + " 1".
            if (retVal.length() > attr.getMax() && attr.getMax() > 0) {
                retVal = baseNameTrimmed.substring(0, Math.max(0, (int) attr.getMax() - suffix.length())) + suffix;
            }
    
            // See if there is an object already found out there with that retVal
            notDone = false;
            for (CmlApiUiObject<?> object : objects) {
                if (object.getApiObject().getAttributeString(attr).equals(retVal)) {
                    notDone = true;
                    objIndex++;
                    break;
                }
            }
        }

        return (retVal);
    }
    
    /**
     * Splits on literal dots and parses the segment at position, so "12.345.6" at 1 gives 345. An
     * out-of-range position yields -1 and a log entry, and a non-numeric segment makes
     * Long.parseLong throw.
     */
    public static long parseIndexFromInstanceId(String instanceId, int position) {
        long index = -1;
        String[] split = instanceId.split("\\.");
        if (split.length > position){
            index = Long.parseLong(split[position]);
        }
        if (index < 0){
            ClientLoggingUtil.logMessage("Unable to parse index from instanceId [InstanceId: " + instanceId +"]");
        }
        return index;
    }


    /**
     * Same search as generateUniqueName, but each candidate is the catalog message built from the
     * index and device name. The whole text is cut to max, so anything past the limit is lost,
     * including the index if it falls there.
     */
    public static String generateExternalDeviceVolumeName(String externalDeviceName, Collection<? extends CmlApiUiObject<?>> objects, StringApiAttribute attr) {
        // Sanity check
        if (objects == null) {
            return (externalDeviceName);
        }

        int objIndex = 1;
        boolean notDone = true;
        String retVal = "";
        while (notDone && objIndex < 1000000) {
            retVal = ClientCatalog.getMessage("SC_ExternalDeviceImportVolumeName", new Integer(objIndex), externalDeviceName);
            if (retVal.length() > attr.getMax() && attr.getMax() > 0) {
                retVal = retVal.substring(0, (int) attr.getMax());
            }

            // See if there is an object already found out there with that retVal
            notDone = false;
            for (CmlApiUiObject<?> object : objects) {
                if (object.getApiObject().getAttributeString(attr).equals(retVal)) {
                    notDone = true;
                    objIndex++;
                    break;
                }
            }
        }

        return (retVal);
    }

    /**
     * Starts every non-null thread before joining any, so they run at once, then joins them in
     * list order. If interrupted while joining, it logs, restores the interrupt flag and returns
     * without waiting for the rest.
     */
    public static synchronized void startAndFinishThreads(List<Thread> threadList) {
        // Run all the threads
        for (Thread thread : threadList) {
            if (thread != null) {
                thread.start();
            }
        }
        // Wait for threads to finish
        for (Thread thread : threadList) {
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    ClientLoggingUtil.logException(e, 1);
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public static synchronized void startAndFinishTasks(List<Runnable> runnableList,String threadName) {
    	ThreadFactory tf=new NamedClientThreadFactory(threadName);
    	// One pool thread per task lets all tasks start together; Math.max keeps the size at 1 for
    	// an empty list, since a fixed pool rejects zero.
    	ExecutorService exec=Executors.newFixedThreadPool(Math.max(1,runnableList.size()),tf);
    	for(Runnable runnable:runnableList){
    		exec.execute(runnable);
    	}
    	//now wait for tasks to finish
    	exec.shutdown();
    	try {
			// On the one-hour timeout only a log entry is made, and unfinished tasks keep running
			// in the pool.
			if (!exec.awaitTermination(1, TimeUnit.HOURS)) {
				ClientLoggingUtil.logMessage("Tasks did not finish before timeout [ThreadName: " + threadName + "]");
			}
		} catch (InterruptedException e) {
			ClientLoggingUtil.logException(e, 1);
			Thread.currentThread().interrupt();
		} 
    		
    }
    
 // Logging Contexts
 	public static final int CONTEXT_StorageViewer = 10000;
 	public static final int CONTEXT_StorageViewer_SummaryTab = 10001;
 	public static final int CONTEXT_StorageViewer_StorageTab = 10002;
 	public static final int CONTEXT_StorageViewer_HardwareTab = 10003;
 	public static final int CONTEXT_StorageViewer_IoUsageTab = 10004;
 	public static final int CONTEXT_StorageViewer_ChartingTab = 10005;

  
}
