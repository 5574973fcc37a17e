/*
 * Writes timestamped debug lines to standard output and to a rotating set of files name1.log to
 * name10.log under the user's DebugLogs directory, each capped near 1 MB. The constructor scans
 * for the first slot below the cap and then calls rotateLogs, which moves to the following slot
 * and deletes it, so writing begins on the slot after the one found. logFile, currentLogNum and
 * logFileStr are static and shared by every instance, so building a second logger sends all
 * instances' output to its file. File writes are serialized on logLock, and the logger rotates
 * once the current file reaches the cap.
 */
package com.rallarel.client.util;

import com.rallarel.client.Client;
import com.rallarel.common.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugLogger
{
    private static final int NUMLogFiles = 10;
    private static final int MAXLogSize = 1024 * 1024;
    /**
     * SimpleDateFormat is not thread-safe, so logMessage formats only while holding this object's
     * lock.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);

    private final String logDir;
    private final String logName;

    private static final Object logLock = new Object();
    private final String name;

    private static File logFile;
    private static int currentLogNum;
    private static String logFileStr;

    public DebugLogger(String iDirectory, String iName)
    {

        this.name = iName;
        this.logName = iName;
        this.logDir = Client.USER_HOME_DIR + File.separator + "DebugLogs" + File.separator + iDirectory;
        boolean found = false;

        // Find next empty/overwritable log file.
        currentLogNum = 1;
        // If files 1 to 3 are full and file 4 is small or absent, the scan stops at 4 and
        // rotateLogs then moves to 5.
        while (currentLogNum <= NUMLogFiles)
        {
            logFileStr = this.logDir + File.separator + logName + currentLogNum + ".log";
            logFile = new File(logFileStr);
            if (logFile.exists() && logFile.length() >= MAXLogSize)
                ++currentLogNum;
            else
            {
                found = true;
                break;
            }
        }

        // With all ten files full the slot resets to 1, and the rotateLogs call below moves it to
        // 2.
        if (!found)
            // We didn't find a good overwritable log file so we will write to the first one.
            currentLogNum = 1;

        rotateLogs();
    }

    public void logMessage(String iMessage, int iSev)
    {
        StringBuilder logMessage;
        synchronized (DATE_FORMAT)
        {
            logMessage = new StringBuilder(DATE_FORMAT.format(new Date()));
        }
        logMessage.append(" | ");
        logMessage.append("DEBUGLO");
        logMessage.append(" | ");
        logMessage.append(Util.setStringToLength(this.name, 20));
        logMessage.append(" | ");
        logMessage.append(iMessage);
        System.out.println(logMessage);
        logMessageToFile(logMessage.toString());
    }

    public void logException(Exception iEx)
    {
        String message = "Exception Found: " + iEx.toString() + "\r\n" + Util.createExceptionStackStringShort(iEx);
        logMessage(message, 4);
    }

    public void logMessage(String iMessage)
    {
        logMessage(iMessage, 1);
    }

    private boolean logMessageToFile(String iMessage)
    {
        try
        {
            BufferedWriter logWriter = null;
            synchronized (logLock)
            {
                try
                {
                    // A missing file is created first; if creation fails the message is dropped
                    // and false is returned.
                    if (!logFile.exists())
                    {
                        if (!logFile.createNewFile())
                            return false;
                    }

                    // The file is opened in append mode for each message and closed in the finally
                    // block, so no handle is held between calls.
                    logWriter = new BufferedWriter(new FileWriter(logFile.getPath(), true));
                    logWriter.write(iMessage);
                    logWriter.newLine();
                    logWriter.flush();
                }
                catch (IOException ioe)
                {

                }
                finally
                {
                    if (logWriter != null)
                    {
                        try
                        {
                            logWriter.close();
                        }
                        catch (IOException ioe)
                        {
                            ioe.printStackTrace();
                        }
                    }
                }

                // Switch to the next log file if this file was exceeded.
                if (logFile.length() >= MAXLogSize) rotateLogs();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return true;
    }

    private void rotateLogs()
    {
        // Slot numbers wrap from 10 back to 1.
        if (currentLogNum >= NUMLogFiles) currentLogNum = 1;
        else currentLogNum++;
        logFileStr = this.logDir + File.separator + logName + currentLogNum + ".log";
        logFile = new File(logFileStr);
        // Deleting the file makes the new slot start empty; if the delete fails, new lines are
        // appended to the old content.
        if (logFile.exists() && !logFile.delete())
            return;
    }
}
