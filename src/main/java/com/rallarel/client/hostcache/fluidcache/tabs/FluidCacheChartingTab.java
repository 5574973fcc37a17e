/*
 * Shows a live I/O chart for one cache cluster. It polls cumulative I/O counters, turns each pair
 * of consecutive samples into per-second rates, latencies and hit percentages, and appends them as
 * CSV lines to per-object text files that the chart reads back. The first refresh of object data
 * starts two background threads. One polls at the interval chosen in the "show last" combo box and
 * refreshes the chart; the other trims expired lines from the files every 300 seconds while
 * polling runs. The tab and both threads share the running and exited flags. The inner manager
 * keeps the previous sample set, the retention window, the file directory and lock objects for
 * each object kind used around file access.
 */
package com.rallarel.client.hostcache.fluidcache.tabs;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidcache.FluidCacheClusterIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheDevice;
import com.rallarel.api.objects.fluidcache.FluidCacheDeviceIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheIoStats;
import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.api.objects.fluidcache.FluidCacheServerIoUsage;
import com.rallarel.api.objects.fluidcache.FluidCacheVolume;
import com.rallarel.api.objects.fluidcache.FluidCacheVolumeIoUsage;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheDeviceUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheServerUi;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCacheAbstractPerformanceTab;
import com.rallarel.client.hostcache.fluidcache.tabs.performance.FluidCachePerformanceManager;
import com.rallarel.client.util.ChartingDisplayTimesEnum;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.DebugLogger;
import com.rallarel.common.util.DateUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FluidCacheChartingTab extends FluidCacheAbstractPerformanceTab {

    private static final long serialVersionUID = 2743760383076205829L;
    /**
     * True while polling is wanted. start and stop set it, and the stats thread clears it when a
     * gather throws. Both worker threads read it about once a second.
     */
    private boolean running = false;
    /**
     * Once set to true, both worker loops end at their next check, within about a second. They
     * also end when the client is exiting.
     */
    private boolean exited = false;
    /**
     * Guarded by selectedLock, so the worker threads and the first gather are started only on the
     * first refreshObjData call.
     */
    private boolean beenStarted = false;
    private final Object selectedLock = new Object();
    private CmlLabel label;
    /**
     * Seconds between gathers. It stays 5 until updateDisplayTime copies the combo's wait time
     * into it, which refreshObjData does before the first gather.
     */
    private int waitTime = 5;
    private CmlPanel topPanel;
    private CmlButton startBtn;
    private CmlButton stopBtn;
    private CmlComboBox displayCombo;
    /**
     * The same instance the base class holds as its manager, kept here with its concrete type so
     * setup, gatherStats, checkFiles and setTimeToKeep can be reached.
     */
    private final FluidCacheChartingPerformanceManager chartingManager;

    public FluidCacheChartingTab(FluidCacheClusterPanel viewer) {
        super(FluidCacheClusterPanel.FluidCachePanelTabEnum.Charting, new FluidCacheChartingPerformanceManager(viewer.getCacheCluster().getApiObject()),
                viewer, new BorderLayout(), "PAN_ChartingViewer", "PAN_ChartingViewer", null, true, "Fluid_Cache_Cluster_Charting_Tab");
        this.chartingManager = (FluidCacheChartingPerformanceManager) getManager();
    }

    @Override
    protected JComponent getHeader() {
        // Status text for the user: waiting to start, gathering, the gather interval, or the
        // message of a failed gather.
        label = CmlLabel.createLabel("");
        // Defaults to five minutes. The selected entry's wait time and display span reach the
        // manager only through updateDisplayTime.
        displayCombo = CmlComboBox.create(false, ChartingDisplayTimesEnum.values(), ChartingDisplayTimesEnum.Five_Minutes);
        topPanel = new CmlPanel(new BorderLayout(), false, false, true);
        topPanel.setOpaque(true);
        topPanel.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
        CmlBasicToolBar toolBar = new CmlBasicToolBar();
        // ToolBar
        startBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("REPL_Start"), CmlImageManager.getInstance().getMiscImage("charting_play"), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                start();
            }
        });
        stopBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("Stop"), CmlImageManager.getInstance().getMiscImage("charting_stop"), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stop();
            }
        });
        displayCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateDisplayTime();
            }
        });
        // Both buttons start disabled. The stats thread enables the one that matches running on
        // each one-second pass of its loop.
        startBtn.setEnabled(false);
        stopBtn.setEnabled(false);
        // All four size setters are pinned to 100x19 so the toolbar layout can neither stretch nor
        // shrink the combo box.
        displayCombo.setSize(new Dimension(100, 19));
        displayCombo.setMinimumSize(new Dimension(100, 19));
        displayCombo.setMaximumSize(new Dimension(100, 19));
        displayCombo.setPreferredSize(new Dimension(100, 19));

        toolBar.add(startBtn);
        toolBar.add(CmlUiUtil.getSpacerX());
        toolBar.add(stopBtn);
        toolBar.add(CmlUiUtil.getSpacerX());
        toolBar.add(CmlLabel.createLabel(ClientCatalog.getMessage("ShowLast")));
        toolBar.add(displayCombo);
        toolBar.add(CmlUiUtil.getLargeSpacerX());
        toolBar.add(label);

        // The toolbar is attached to the top panel later on the event thread, so the returned
        // panel is empty until that runnable has run.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                topPanel.add(toolBar, BorderLayout.NORTH);
                toolBar.setBorder(CmlUiConstants.BORDER_WRAPPER);
                toolBar.setPreferredSize(new Dimension(100, 25));
            }
        });
        return topPanel;
    }

    @Override
    protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException {
        super.refreshObjData();
        // Makes the check and set of beenStarted atomic, so two concurrent refreshes cannot each
        // start a pair of worker threads.
        synchronized (selectedLock) {
            if (!beenStarted) {
                beenStarted = true;
                running = true;
                start();
                // Applies the combo's interval and retention window before any gather. Without
                // this, waitTime and the manager's timeToKeep would keep their defaults of 5
                // seconds and 15000 ms.
                updateDisplayTime();
                new GetStatsThread().start();
                new CheckFilesThread().start();
            }
            // Runs on every refresh, so the manager's id-to-object maps follow the latest lists.
            // Devices missing from them are skipped when server totals are built.
            chartingManager.setObjects(deviceList, serverList);
        }
    }

    /**
     * Polling loop. It ticks once a second, gathers when the interval has elapsed, refreshes the
     * chart after each gather and keeps the Start and Stop buttons in step with running.
     */
    class GetStatsThread extends Thread {

        public GetStatsThread() {
            // The thread name carries the cluster name so the thread can be told apart from those
            // of other cluster tabs.
            super("FluidCacheChartingStats - " + viewer.getService().getFuildCacheCluster().getApiObject().getName());
        }

        @Override
        public void run() {
            boolean first = true;
            label.setVisible(true);
            label.setText(ClientCatalog.getMessage("WaitingToStart"));
            int count = 0;
            // Clears and recreates this cluster's file directory before any line is written. Debug
            // logging is switched on only after that.
            chartingManager.setup();
            chartingManager.turnDebugLoggingOn();
            while (!exited && !Client.isExiting()) {
                //////////////////////////////////////////////////////////////////////////////////
                // See if the thread is running, if so gather data
                if (running) {
                    // Button states are set here every second rather than in start and stop, so
                    // they follow running within about one tick.
                    startBtn.setEnabled(false);
                    stopBtn.setEnabled(true);
                    //////////////////////////////////////////////////////////////////////////////
                    // See if it's time to gather data (WaitTime is the timer)
                    if (count == 0 || count >= waitTime) {
                        label.setText(ClientCatalog.getMessage("GatheringIOData"));
                        try {
                            chartingManager.gatherStats();
                            // On the first pass, three gathers run. The first only stores
                            // baselines, the second one second later writes the first rates, and
                            // the third five seconds later writes another line, so the chart has
                            // points straight away.
                            if (first) {
                                Util.sleep(1000);
                                chartingManager.gatherStats();

                                Util.sleep(5000);
                                chartingManager.gatherStats();
                            }
                        } catch (Exception ex) {
                            // After a failure, polling stops. The continue skips both the sleep
                            // and the clearing of first, so the next pass runs at once in the
                            // stopped branch, which clears this text and enables Start. A later
                            // restart then repeats the triple gather.
                            label.setText(ex.getMessage());
                            running = false;
                            continue;
                        }
                        count = 0;
                        //////////////////////////////////////////////////////////////////////////
                        // refresh the chart and let the user know it is running...
                        refreshChart();
                    }
                    // Replaces the "gathering" text with the interval text on every tick while
                    // running.
                    label.setText(ClientCatalog.getMessage("GatherDataEverySeconds", waitTime));
                    count++;
                    // thread not running
                } else {
                    // Stopped state. Start is enabled here, and count is reset so that the first
                    // pass after a restart gathers immediately through the count == 0 test.
                    startBtn.setEnabled(true);
                    stopBtn.setEnabled(false);
                    label.setText("");
                    count = 0;
                }
                Util.sleep(1000);
                first = false;
            }
            // Once the loop ends, both buttons stay disabled. beenStarted remains true, so no new
            // thread can be started to resume polling.
            startBtn.setEnabled(false);
            stopBtn.setEnabled(false);
        }
    }

    /**
     * Trimming loop. It counts one-second ticks and asks the manager to drop expired lines from
     * its files.
     */
    class CheckFilesThread extends Thread {

        public CheckFilesThread() {
            super("CheckFilesThread - " + viewer.getService().getFuildCacheCluster().getApiObject().getName());
        }

        @Override
        public void run() {
            int count = 0;
            while (!exited && !Client.isExiting()) {
                //////////////////////////////////////////////////////////////////////////////////
                // Every 300 seconds while running, remove old data from the files
                if (count >= 300 && running) {
                    // Rewrites every file in the cluster directory, keeping only lines stamped at
                    // or after the manager's minTime.
                    chartingManager.checkFiles();
                    count = 0;
                }
                Util.sleepInSeconds(1);
                count++;
            }
        }
    }

    public boolean isExited() {
        return exited;
    }

    /**
     * Setting true ends both worker threads within about a second.
     */
    public void setExited(boolean exited) {
        this.exited = exited;
    }

    // Helper Methods
    // --------------------------------------------------------------------------------------------------------------------------------------------
    private void updateDisplayTime() {
        // The wait time becomes the number of seconds between gathers. The display span in
        // milliseconds becomes the retention window that both file reads and trims filter by.
        waitTime = ((ChartingDisplayTimesEnum) displayCombo.getSelectedItem()).getWaitTime();
        chartingManager.setTimeToKeep(((ChartingDisplayTimesEnum) displayCombo.getSelectedItem()).getDisplayMillis());
        // Redraws at once so the new span applies without waiting for the next gather.
        refreshChart();
    }

    /**
     * Only clears the flag. A gather already under way finishes, and the stats thread enables
     * Start on its next tick because both buttons are disabled here.
     */
    public void stop() {
        running = false;
        label.setText("");
        startBtn.setEnabled(false);
        stopBtn.setEnabled(false);
    }

    /**
     * The stats thread sees the flag on its next tick and enables Stop. Because count was reset to
     * 0 while stopped, it gathers at once.
     */
    public void start() {
        running = true;
        startBtn.setEnabled(false);
        stopBtn.setEnabled(false);
    }

    /**
     * Static, so it deletes the whole reporting folder shared by every cluster's directory.
     */
    public static void cleanUpFolders() {
        FluidCacheChartingPerformanceManager.cleanUpFolders();
    }

    /**
     * Collects cumulative counters from the service, aggregates them per device, volume, server
     * and cluster, and derives rates from the difference with the previous sample. It appends each
     * result as a CSV line to a file per object and serves the chart by reading those files back,
     * filtered to the retention window.
     */
    private static class FluidCacheChartingPerformanceManager implements FluidCachePerformanceManager {

        private long timeToKeep = 15000;
        private final FluidCacheCluster pool;
        /**
         * Oldest sample time still kept, for example now minus 15000 ms. It is recomputed by
         * gatherStats and setTimeToKeep.
         */
        private long minTime = new Date(System.currentTimeMillis() - timeToKeep).getTime();
        /**
         * Root folder under the user's home directory. Each cluster gets a subfolder named by its
         * cluster id.
         */
        public static final String reportingFolder = Client.USER_HOME_DIR + "fc_chartcache";
        /**
         * Stays null until setup runs, and every file path is built from it, so setup must run
         * before any stats are read or written.
         */
        private String reportDirectory = null;
        /**
         * Static, so directory setup is serialized across managers of all clusters.
         */
        private static final Object directoryLock = new Object();
        /**
         * Per-kind lock objects. File reads and trims of one kind take the matching lock around
         * file access.
         */
        private final Object volumeLock = new Object();
        private final Object poolLock = new Object();
        private final Object serverLock = new Object();
        private final Object deviceLock = new Object();
        private DebugLogger logger;
        /**
         * True until the first gatherStats call that receives data. That call only stores
         * baselines and writes nothing.
         */
        private boolean firstGathering = true;
        /**
         * Guarded by the manager's monitor. An overlapping checkFiles call sees it set and returns
         * instead of waiting.
         */
        private boolean checkingFile = false;
        /**
         * Previous samples: the cluster aggregate here, and the maps below keyed by object id. All
         * four are set together at the end of gatherStats and are null before the first successful
         * call.
         */
        private FluidCacheIoStats lastClusterStats;
        private Map<String, FluidCacheIoStats> lastDeviceStatsHash;
        private Map<String, FluidCacheIoStats> lastVolumesStatsHash;
        private Map<String, FluidCacheIoStats> lastServersStatsHash;
        /**
         * Id-to-object lookups rebuilt by setObjects. gatherStats uses them to decide which
         * devices count and which server each device belongs to.
         */
        private final Map<String, FluidCacheDevice> deviceHash = new HashMap<String, FluidCacheDevice>();
        private final Map<String, FluidCacheServer> serverHash = new HashMap<String, FluidCacheServer>();

        public FluidCacheChartingPerformanceManager(FluidCacheCluster cluster) {
            this.pool = cluster;
        }

        /**
         * Both maps are cleared and refilled from the current lists. If two entries share an id,
         * the later one wins.
         */
        public void setObjects(Collection<FluidCacheDeviceUi> deviceList, Collection<FluidCacheServerUi> serverList) {
            deviceHash.clear();
            serverHash.clear();
            for (FluidCacheDeviceUi device : deviceList) {
                deviceHash.put(device.getApiObject().getDeviceId(), device.getApiObject());
            }
            for (FluidCacheServerUi server : serverList) {
                serverHash.put(server.getApiObject().getServerId(), server.getApiObject());
            }
        }

        /**
         * Creates one logger per manager, named after the cluster id. Later calls do nothing, and
         * before the first call all debug logging is skipped.
         */
        public void turnDebugLoggingOn() {
            if (logger == null) {
                logger = new DebugLogger("FC_Charting_" + pool.getClusterId(), "fc_charting_" + pool.getClusterId());
            }
        }

        /**
         * Reads the file for the given name and index, parses each line into a new instance of the
         * class, and returns only the records whose time attribute is at or after minTime. The
         * file is left unchanged, and a missing file yields an empty array.
         */
        private <T extends RallarelEmApiBaseFluidCacheObject> T[] gatherStatsFromFile(Class<T> objClass, Object fileGetLock, String name,
                String index, DateTimeApiAttribute attr, RallarelApiAttribute<?>[] attrList) {
            String fileName = makeFileName(name, index);
            if (logger != null) {
                logger.logMessage("Gather Stats for File [FileName: " + fileName + "] [Name: " + name + "] [Index: " + index + "] [MinTime: "
                        + DateUtil.dateToLocalStr(new Date(minTime)) + "]");
            }
            String objStr;
            // Only the file read is held under the lock. Parsing and filtering run outside it.
            synchronized (fileGetLock) {
                objStr = Util.fileToString(reportDirectory + File.separatorChar + fileName);
            }
            if (objStr == null) {
                if (logger != null) {
                    logger.logMessage("\t\tNo Stats Found [FileName: " + fileName + "] [Name: " + name + "] [Index: " + index + "]");
                }
                return (T[]) Array.newInstance(objClass, 0);
            }
            // Accepts both LF and CRLF line ends. updateStats writes CRLF, while addStatsToFile
            // writes the platform line separator.
            String[] lines = objStr.split("\\r?\\n");
            objStr = null;

            if (logger != null) {
                logger.logMessage("\t\tNumber of Lines Found [Count: " + lines.length + "] [FileName: " + fileName + "] [Name: " + name + "] [Index: " + index + "]");
            }

            ArrayList<T> objectList = new ArrayList<T>(lines.length);
            for (String data : lines) {
                try {
                    T apiObj;
                    // Needs a public no-argument constructor. A line whose object cannot be
                    // created is skipped after printing the stack trace.
                    apiObj = objClass.newInstance();
                    apiObj.parseAttributesCsv(attrList, data);
                    objectList.add(apiObj);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<T> newList = new ArrayList<T>();

            for (T obj : objectList) {
                // The time is read back as the stored string and parsed by the attribute. A record
                // stamped exactly at minTime is kept.
                if (attr.parseString(obj.getStringDirect(attr.getName())).getTime() >= minTime) {
                    newList.add(obj);
                }
            }

            // Built reflectively so the caller gets an array whose component type is the requested
            // class.
            T[] objList = (T[]) Array.newInstance(objClass, newList.size());
            int i = 0;
            for (T obj : newList) {
                objList[i++] = obj;
            }
            if (logger != null) {
                logger.logMessage("\t\tFinal Cutdown return list [Count: " + objList.length + "] [FileName: " + fileName + "] [Name: " + name + "] [Index: " + index + "]");
            }
            return objList;
        }

        /**
         * Prepares this cluster's directory and makes sure the cluster usage file exists. The
         * stats thread calls it before the first gather.
         */
        public void setup() {
            synchronized (directoryLock) {
                // Only the first call per manager wipes and recreates the directory. Later calls
                // only ensure the cluster file.
                if (reportDirectory == null) {
                    reportDirectory = reportingFolder + File.separatorChar + pool.getClusterId();
                    int count = 0;
                    // Up to 10 attempts, one second apart. After the tenth failure the problem is
                    // logged and the loop gives up; reportDirectory stays set either way.
                    while (true) {
                        try {
                            Util.deleteDirectory(reportDirectory);
                            Util.createDir(reportDirectory);
                            break;
                        } catch (Exception ex) {
                            count++;
                            Util.sleepInSeconds(1);
                            if (count >= 10) {
                                ClientLoggingUtil.logMessage("Error Creating Directory: " + reportDirectory);
                                break;
                            }
                        }
                    }
                }
                // Creates an empty cluster usage file so reads find it from the start, and
                // registers it for deletion when the JVM exits.
                makeSureFileExists(makeFileName("FluidCacheClusterIoUsage", pool.getClusterId()));
            }
        }

        /**
         * Example: objectName "FluidCacheDeviceIoUsage", cluster "C1" and id "D7" give
         * "FluidCacheDeviceIoUsage_C1_D7", passed through createGoodFileName, plus ".txt".
         * checkFiles routes files by the text before the first underscore.
         */
        private String makeFileName(String objectName, String id) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(objectName).append("_").append(pool.getClusterId()).append("_").append(id);
            return Util.createGoodFileName(strBuilder.toString()) + ".txt";
        }

        /**
         * Appends one CSV line per call, creating the file if it is missing. If creation reports
         * false, it returns without writing. Exceptions are printed, never thrown, and the writer
         * is closed afterwards.
         */
        private void addStatsToFile(String fileName, RallarelApiObject stats, RallarelApiAttribute<?>[] objectType) {
            BufferedWriter logWriter = null;
            try {
                File file = new File(reportDirectory + File.separatorChar + fileName);
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        return;
                    }
                }
                // The second argument opens the file in append mode, so earlier lines are kept.
                logWriter = new BufferedWriter(new FileWriter(file.getAbsoluteFile(), true));
                logWriter.write(stats.createCsvData(objectType));
                logWriter.newLine();
                logWriter.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (logWriter != null) {
                try {
                    logWriter.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }

        /**
         * Trims one file. It reads all lines, drops records older than minTime and writes the rest
         * back with CRLF endings, all under the kind's lock so appends and reads of that kind
         * wait. If no record survives, the file is rewritten empty.
         */
        private <T extends RallarelEmApiBaseFluidCacheObject> void updateStats(Class<T> objClass, Object fileGetLock, String fileName, DateTimeApiAttribute attr, RallarelApiAttribute<?>[] attrList) {
            synchronized (fileGetLock) {
                String objStr = Util.fileToString(reportDirectory + File.separatorChar + fileName);
                if (objStr == null) {
                    return;
                }
                String[] lines = objStr.split("\\r?\\n");
                objStr = null;

                ArrayList<T> objectList = new ArrayList<T>(lines.length);
                for (String data : lines) {
                    try {
                        T apiObj;
                        apiObj = objClass.newInstance();
                        apiObj.parseAttributesCsv(attrList, data);
                        objectList.add(apiObj);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                StringBuilder fileOutput = new StringBuilder();
                for (T obj : objectList) {
                    if (attr.parseString(obj.getStringDirect(attr.getName())).getTime() >= minTime) {
                        fileOutput.append(obj.createCsvData(attrList)).append("\r\n");
                    }
                }
                Util.stringToFile(fileOutput.toString(), reportDirectory + File.separatorChar + fileName);
            }
        }

        /**
         * A creation failure is only printed. Deletion on exit is registered even when the file
         * already existed.
         */
        private void makeSureFileExists(String iFileName) {
            String filePath = reportDirectory + File.separatorChar + iFileName;
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception ex) {
                    System.out.println("---- DEBUG --- Error creating new file: " + filePath);
                }
            }
            file.deleteOnExit();
        }

        /**
         * Synchronized on the manager, so two gathers never interleave. It returns true only for
         * the call that stored the first baselines, and false for later calls and for a call that
         * found no devices or volumes.
         */
        public synchronized boolean gatherStats() throws Exception {
            //////////////////////////////////////////////////////////////////////////////////
            // Set min Time for keeping files
            minTime = new Date(new Date().getTime() - timeToKeep).getTime();
            //////////////////////////////////////////////////////////////////////////////////
            // Grab the stats
            FluidCacheIoStats[] deviceStats = FluidCacheIoStats.runGetDeviceStats(ConnectionManager.getService(), pool.getClusterId());
            // Both lists are fetched from the service on every call. A thrown exception passes up
            // to the stats thread, which stops polling.
            FluidCacheIoStats[] volumesStats = FluidCacheIoStats.runGetVolumeStats(ConnectionManager.getService(), pool.getClusterId());

            if (logger != null) {
                logger.logMessage("\t\tCalculate FluidCache Stats"
                        + " [ID: " + pool.getClusterId() + "]"
                        + " [Name: " + pool.getName() + "]"
                        + " [FirstGather: " + firstGathering + "]"
                        + " [deviceStats: " + deviceStats.length + "]"
                        + " [volumesStats: " + volumesStats.length + "]"
                        + " [deviceHash: " + deviceHash.size() + "]"
                        + " [serverHash: " + serverHash.size() + "]");
            }

            //////////////////////////////////////////////////////////////////////////////////        
            // Make sure there are devices or volumes
            if (deviceStats.length == 0 && volumesStats.length == 0) {
                if (logger != null) {
                    logger.logMessage("\t\tCan't Calculate FluidCache Stats as there are no devices or volumes"
                            + " [ID: " + pool.getClusterId() + "]"
                            + " [Name: " + pool.getName() + "]"
                            + " [FirstGather: " + firstGathering + "]"
                            + " [deviceStats: " + deviceStats.length + "]"
                            + " [volumesStats: " + volumesStats.length + "]"
                            + " [deviceHash: " + deviceHash.size() + "]"
                            + " [serverHash: " + serverHash.size() + "]");
                }
                // Returns before firstGathering or the previous samples change, so the next call
                // with data still compares against the older baseline, or stores the first one.
                return false;
            }
            boolean retVal = firstGathering;
            //////////////////////////////////////////////////////////////////////////////////
            // new Cluster Stats
            FluidCacheIoStats newClusterStats = new FluidCacheIoStats();
            newClusterStats.setClusterId(pool.getClusterId());
            newClusterStats.setObjectId(pool.getClusterId());
            newClusterStats.setInstanceId(pool.getClusterId());
            newClusterStats.setInstanceName(pool.getName());

            //////////////////////////////////////////////////////////////////////////////////
            // new Provisioning (volume) Stats
            FluidCacheIoStats newVolumeStats = new FluidCacheIoStats();
            newVolumeStats.setClusterId(pool.getClusterId());
            newVolumeStats.setObjectId(pool.getClusterId());
            newVolumeStats.setInstanceId(pool.getClusterId());
            newVolumeStats.setInstanceName(pool.getName());

            //////////////////////////////////////////////////////////////////////////////////
            // new Server Stats
            FluidCacheIoStats newServerStats = new FluidCacheIoStats();
            newServerStats.setClusterId(pool.getClusterId());
            newServerStats.setObjectId(pool.getClusterId());
            newServerStats.setInstanceId(pool.getClusterId());
            newServerStats.setInstanceName(pool.getName());

            //////////////////////////////////////////////////////////////////////////////////
            // New Device Stat hash
            Map<String, FluidCacheIoStats> newDeviceStatsHash = new HashMap<String, FluidCacheIoStats>(deviceStats.length);
            //////////////////////////////////////////////////////////////////////////////////
            // New volume stat hash
            Map<String, FluidCacheIoStats> newVolumesStatsHash = new HashMap<String, FluidCacheIoStats>(volumesStats.length);
            newVolumesStatsHash.put(pool.getClusterId(), newVolumeStats);
            //////////////////////////////////////////////////////////////////////////////////
            // New server stat hash
            Map<String, FluidCacheIoStats> newServersStatsHash = new HashMap<String, FluidCacheIoStats>(serverHash.size());
            newServersStatsHash.put(pool.getClusterId(), newServerStats);

            //////////////////////////////////////////////////////////////////////////////////
            // Add the volumeStats together and put them in there own hash
            for (FluidCacheIoStats stats : volumesStats) {
                // Each volume is stored under its own id and added into both the cluster and
                // volume aggregates, which take the last volume's time. The server aggregate takes
                // only the first volume's time, and only as a fallback.
                newVolumesStatsHash.put(stats.getObjectId(), stats);
                addStatsTogether(newClusterStats, stats);
                newClusterStats.setTime(stats.getTime());
                newVolumeStats.setTime(stats.getTime());
                addStatsTogether(newVolumeStats, stats);
                if (newServerStats.getTime().getTime() == 0) {
                    newServerStats.setTime(stats.getTime());
                }
            }
            //////////////////////////////////////////////////////////////////////////////////
            // Add the devices stats together
            for (FluidCacheIoStats stats : deviceStats) {
                // only devices known to this cluster are counted
                FluidCacheDevice device = deviceHash.get(stats.getObjectId());
                // Devices absent from deviceHash are ignored entirely: not stored, not summed and
                // not written to any file.
                if (device != null) {
                    // Cluster totals come only from volumes. Devices can set the cluster and
                    // volume times only when no volume gave one.
                    if (newClusterStats.getTime().getTime() == 0) {
                        newClusterStats.setTime(stats.getTime());
                    }
                    if (newVolumeStats.getTime().getTime() == 0) {
                        newVolumeStats.setTime(stats.getTime());
                    }
                    // The server aggregate sums every known device, and its time follows the last
                    // device processed.
                    newServerStats.setTime(stats.getTime());
                    addStatsTogether(newServerStats, stats);
                    newDeviceStatsHash.put(stats.getObjectId(), stats);
                    // Copies the device's instance name and id onto the sample so the device usage
                    // line carries them.
                    stats.setInstanceName(device.getInstanceName());
                    stats.setInstanceId(device.getInstanceId());

                    // A device whose server id is not in serverHash counts only toward the server
                    // aggregate. The first device of a server creates that server's record and
                    // sets its time; later devices only add their counters.
                    FluidCacheServer server = serverHash.get(device.getServerId());
                    if (server != null) {
                        FluidCacheIoStats serverStats = newServersStatsHash.get(server.getServerId());
                        if (serverStats == null) {
                            serverStats = new FluidCacheIoStats();
                            serverStats.setClusterId(pool.getClusterId());
                            serverStats.setInstanceId(server.getInstanceId());
                            serverStats.setInstanceName(server.getInstanceName());
                            serverStats.setObjectId(server.getServerId());
                            serverStats.setTime(stats.getTime());
                            newServersStatsHash.put(server.getServerId(), serverStats);
                        }
                        addStatsTogether(serverStats, stats);
                    }
                }
            }

            //////////////////////////////////////////////////////////////////////////////////        
            // Logic to Cutdown the stats
            if (!firstGathering && lastClusterStats != null) {
                // Rates need a previous sample, so this block is skipped on the first call. The
                // previous maps used below are non-null here because they are set together with
                // lastClusterStats.
                ArrayList<FluidCacheDeviceIoUsage> deviceUsage = new ArrayList<FluidCacheDeviceIoUsage>(deviceStats.length);

                //////////////////////////////////////////////////////////////////////////
                // Cut down the devices stats
                synchronized (deviceLock) {
                    for (FluidCacheIoStats newStats : newDeviceStatsHash.values()) {
                        // An object that was absent from the previous sample gets no line this
                        // round. Its first line comes from the next gather.
                        FluidCacheIoStats lastStats = lastDeviceStatsHash.get(newStats.getObjectId());
                        if (lastStats == null) {
                            continue;
                        }
                        FluidCacheDeviceIoUsage ioUsage = new FluidCacheDeviceIoUsage();
                        ioUsage.setTime(newStats.getTime());
                        ioUsage.setInstanceId(newStats.getInstanceId());
                        ioUsage.setInstanceName(newStats.getInstanceName());
                        ioUsage.setDeviceId(newStats.getObjectId());
                        ioUsage.setClusterId(pool.getClusterId());
                        ioUsage.setClusterName(pool.getName());

                        // Seconds between the two samples' timestamps. Times of 1000 ms and 6000
                        // ms give 5.0.
                        double secs = (newStats.getTime().getTime() - lastStats.getTime().getTime()) / 1000.0;
                        ioUsage.setReadLatency(generateLatency(newStats, lastStats, true));
                        ioUsage.setWriteLatency(generateLatency(newStats, lastStats, false));
                        ioUsage.setReadIops(generatePerSecond(newStats.getReadIos(), lastStats.getReadIos(), secs));
                        ioUsage.setWriteIops(generatePerSecond(newStats.getWriteIos(), lastStats.getWriteIos(), secs));
                        // Totals are computed from summed counters, so they match read plus write
                        // rates up to truncation.
                        ioUsage.setTotalIops(generatePerSecond(newStats.getWriteIos() + newStats.getReadIos(), lastStats.getWriteIos() + lastStats.getReadIos(), secs));
                        ioUsage.setReadKbPerSecond(generatePerSecond(newStats.getReadKb(), lastStats.getReadKb(), secs));
                        ioUsage.setWriteKbPerSecond(generatePerSecond(newStats.getWriteKb(), lastStats.getWriteKb(), secs));
                        ioUsage.setTotalKbPerSecond(generatePerSecond(newStats.getWriteKb() + newStats.getReadKb(), lastStats.getWriteKb() + lastStats.getReadKb(), secs));
                        deviceUsage.add(ioUsage);
                        // Appended while holding deviceLock, the same lock updateStats takes when
                        // trimming device files.
                        addStatsToFile(makeFileName("FluidCacheDeviceIoUsage", ioUsage.getDeviceId()), ioUsage, FluidCacheDeviceIoUsage.getAttributeListStatic());
                    }
                }
                //////////////////////////////////////////////////////////////////////////
                // Cut down the volume stats
                synchronized (volumeLock) {
                    ArrayList<FluidCacheVolumeIoUsage> volumeUsage = new ArrayList<FluidCacheVolumeIoUsage>(volumesStats.length);
                    for (FluidCacheIoStats newStats : newVolumesStatsHash.values()) {
                        FluidCacheIoStats lastStats = lastVolumesStatsHash.get(newStats.getObjectId());
                        if (lastStats == null) {
                            continue;
                        }
                        FluidCacheVolumeIoUsage ioUsage = new FluidCacheVolumeIoUsage();
                        ioUsage.setTime(newStats.getTime());
                        ioUsage.setInstanceId(newStats.getInstanceId());
                        ioUsage.setInstanceName(newStats.getInstanceName());
                        ioUsage.setVolumeId(newStats.getObjectId());
                        ioUsage.setClusterId(pool.getClusterId());
                        ioUsage.setClusterName(pool.getName());

                        double secs = (newStats.getTime().getTime() - lastStats.getTime().getTime()) / 1000.0;
                        // Volume records also carry read and write hit percentages, which device
                        // and server records do not.
                        ioUsage.setReadHitPercent(generateHitPercent(newStats, lastStats, true));
                        ioUsage.setWriteHitPercent(generateHitPercent(newStats, lastStats, false));
                        ioUsage.setReadLatency(generateLatency(newStats, lastStats, true));
                        ioUsage.setWriteLatency(generateLatency(newStats, lastStats, false));
                        ioUsage.setReadIops(generatePerSecond(newStats.getReadIos(), lastStats.getReadIos(), secs));
                        ioUsage.setWriteIops(generatePerSecond(newStats.getWriteIos(), lastStats.getWriteIos(), secs));
                        ioUsage.setTotalIops(generatePerSecond(newStats.getWriteIos() + newStats.getReadIos(), lastStats.getWriteIos() + lastStats.getReadIos(), secs));
                        ioUsage.setReadKbPerSecond(generatePerSecond(newStats.getReadKb(), lastStats.getReadKb(), secs));
                        ioUsage.setWriteKbPerSecond(generatePerSecond(newStats.getWriteKb(), lastStats.getWriteKb(), secs));
                        ioUsage.setTotalKbPerSecond(generatePerSecond(newStats.getWriteKb() + newStats.getReadKb(), lastStats.getWriteKb() + lastStats.getReadKb(), secs));
                        volumeUsage.add(ioUsage);
                        addStatsToFile(makeFileName("FluidCacheVolumeIoUsage", ioUsage.getVolumeId()), ioUsage, FluidCacheVolumeIoUsage.getAttributeListStatic());
                    }
                }
                //////////////////////////////////////////////////////////////////////////
                // Cut down the server stats
                synchronized (serverLock) {
                    // The loop covers the cluster-wide aggregate keyed by the cluster id plus one
                    // entry per server that had a known device.
                    ArrayList<FluidCacheServerIoUsage> serverUsage = new ArrayList<FluidCacheServerIoUsage>(serverHash.size());
                    for (FluidCacheIoStats newStats : newServersStatsHash.values()) {
                        FluidCacheIoStats lastStats = lastServersStatsHash.get(newStats.getObjectId());
                        if (lastStats == null) {
                            continue;
                        }
                        FluidCacheServerIoUsage ioUsage = new FluidCacheServerIoUsage();
                        ioUsage.setTime(newStats.getTime());
                        ioUsage.setInstanceId(newStats.getInstanceId());
                        ioUsage.setInstanceName(newStats.getInstanceName());
                        ioUsage.setServerId(newStats.getObjectId());
                        ioUsage.setClusterId(pool.getClusterId());
                        ioUsage.setClusterName(pool.getName());

                        double secs = (newStats.getTime().getTime() - lastStats.getTime().getTime()) / 1000.0;
                        ioUsage.setReadLatency(generateLatency(newStats, lastStats, true));
                        ioUsage.setWriteLatency(generateLatency(newStats, lastStats, false));
                        ioUsage.setReadIops(generatePerSecond(newStats.getReadIos(), lastStats.getReadIos(), secs));
                        ioUsage.setWriteIops(generatePerSecond(newStats.getWriteIos(), lastStats.getWriteIos(), secs));
                        ioUsage.setTotalIops(generatePerSecond(newStats.getWriteIos() + newStats.getReadIos(), lastStats.getWriteIos() + lastStats.getReadIos(), secs));
                        ioUsage.setReadKbPerSecond(generatePerSecond(newStats.getReadKb(), lastStats.getReadKb(), secs));
                        ioUsage.setWriteKbPerSecond(generatePerSecond(newStats.getWriteKb(), lastStats.getWriteKb(), secs));
                        ioUsage.setTotalKbPerSecond(generatePerSecond(newStats.getWriteKb() + newStats.getReadKb(), lastStats.getWriteKb() + lastStats.getReadKb(), secs));

                        serverUsage.add(ioUsage);
                        addStatsToFile(makeFileName("FluidCacheServerIoUsage", ioUsage.getServerId()), ioUsage, FluidCacheServerIoUsage.getAttributeListStatic());
                    }
                }
                //////////////////////////////////////////////////////////////////////////
                // Cut Down Pool Stats
                synchronized (pool) {
                    // The cluster line takes the cluster's own instance id and name, not the
                    // aggregate's.
                    FluidCacheClusterIoUsage poolIoUsage = new FluidCacheClusterIoUsage();
                    poolIoUsage.setTime(newClusterStats.getTime());
                    poolIoUsage.setInstanceId(pool.getInstanceId());
                    poolIoUsage.setInstanceName(pool.getInstanceName());
                    poolIoUsage.setClusterId(pool.getClusterId());
                    poolIoUsage.setClusterName(pool.getName());

                    // Uses the aggregates' times, which come from the last volume or, when there
                    // were no volumes, from the first known device.
                    double secs = (newClusterStats.getTime().getTime() - lastClusterStats.getTime().getTime()) / 1000.0;
                    poolIoUsage.setReadHitPercent(generateHitPercent(newClusterStats, lastClusterStats, true));
                    poolIoUsage.setWriteHitPercent(generateHitPercent(newClusterStats, lastClusterStats, false));
                    poolIoUsage.setReadLatency(generateLatency(newClusterStats, lastClusterStats, true));
                    poolIoUsage.setWriteLatency(generateLatency(newClusterStats, lastClusterStats, false));
                    poolIoUsage.setReadIops(generatePerSecond(newClusterStats.getReadIos(), lastClusterStats.getReadIos(), secs));
                    poolIoUsage.setWriteIops(generatePerSecond(newClusterStats.getWriteIos(), lastClusterStats.getWriteIos(), secs));
                    poolIoUsage.setTotalIops(generatePerSecond(newClusterStats.getWriteIos() + newClusterStats.getReadIos(), lastClusterStats.getWriteIos() + lastClusterStats.getReadIos(), secs));
                    poolIoUsage.setReadKbPerSecond(generatePerSecond(newClusterStats.getReadKb(), lastClusterStats.getReadKb(), secs));
                    poolIoUsage.setWriteKbPerSecond(generatePerSecond(newClusterStats.getWriteKb(), lastClusterStats.getWriteKb(), secs));
                    poolIoUsage.setTotalKbPerSecond(generatePerSecond(newClusterStats.getWriteKb() + newClusterStats.getReadKb(), lastClusterStats.getWriteKb() + lastClusterStats.getReadKb(), secs));
                    // Writes to the same cluster file that setup created.
                    addStatsToFile(makeFileName("FluidCacheClusterIoUsage", poolIoUsage.getClusterId()), poolIoUsage, FluidCacheClusterIoUsage.getAttributeListStatic());
                }
            }

            // The new samples become the baseline. The maps are replaced whole, so objects missing
            // from this sample have no baseline next time.
            lastClusterStats = newClusterStats;
            lastDeviceStatsHash = newDeviceStatsHash;
            lastVolumesStatsHash = newVolumesStatsHash;
            lastServersStatsHash = newServersStatsHash;
            // Cleared only here, after a gather that received data.
            firstGathering = false;
            return retVal;
        }

        /**
         * Raw latency delta divided by the I/O count delta. Raw 12000 to 14000 over reads 500 to
         * 600 gives 2000 / 100 = 20. A non-positive delta in either value, such as after a counter
         * reset, gives 0.
         */
        private long generateLatency(FluidCacheIoStats newStats, FluidCacheIoStats oldStats, boolean read) {
            double latency = read ? newStats.getReadLatencyRaw() - oldStats.getReadLatencyRaw() : newStats.getWriteLatencyRaw() - oldStats.getWriteLatencyRaw();
            double numIos = read ? newStats.getReadIos() - oldStats.getReadIos() : newStats.getWriteIos() - oldStats.getWriteIos();
            return (numIos <= 0 || latency <= 0) ? 0 : (long) (latency / numIos);
        }

        /**
         * Counter delta per second, truncated. From 1000 to 1500 over 5 seconds gives 100. A
         * decrease, or an elapsed time of zero or less, gives 0.
         */
        private long generatePerSecond(long newValue, long oldVolume, double numSeconds) {
            double count = newValue - oldVolume;
            return (long) ((count <= 0 || numSeconds <= 0) ? 0 : count / numSeconds);
        }

        /**
         * Share of I/Os that hit, in whole percent. 80 hits out of 100 I/Os gives 80. More hits
         * than I/Os is clamped to 100, and no I/Os gives 0.
         */
        private long generateHitPercent(FluidCacheIoStats newStats, FluidCacheIoStats oldStats, boolean read) {
            double numberHits = read ? newStats.getReadHits() - oldStats.getReadHits() : newStats.getWriteHits() - oldStats.getWriteHits();
            double numIos = read ? newStats.getReadIos() - oldStats.getReadIos() : newStats.getWriteIos() - oldStats.getWriteIos();
            if(numIos == 0) {
                return 0;
            }
            if(numberHits > numIos) {
                return 100;
            }
            return (long) ((numberHits * 100) / numIos);
        }

        /**
         * Adds the second record's counters into the first in place. Times and ids are left
         * untouched.
         */
        private void addStatsTogether(FluidCacheIoStats stats, FluidCacheIoStats newStats) {
            stats.setReadHits(stats.getReadHits() + newStats.getReadHits());
            stats.setWriteHits(stats.getWriteHits() + newStats.getWriteHits());
            stats.setReadIos(stats.getReadIos() + newStats.getReadIos());
            stats.setWriteIos(stats.getWriteIos() + newStats.getWriteIos());
            stats.setReadKb(stats.getReadKb() + newStats.getReadKb());
            stats.setWriteKb(stats.getWriteKb() + newStats.getWriteKb());
            stats.setReadLatencyRaw(stats.getReadLatencyRaw() + newStats.getReadLatencyRaw());
            stats.setWriteLatencyRaw(stats.getWriteLatencyRaw() + newStats.getWriteLatencyRaw());
        }

        /**
         * Deletes the whole root folder. On failure it retries with waits growing from 1 to 10
         * seconds, and after the tenth failure it logs and stops.
         */
        public static void cleanUpFolders() {
            int count = 0;
            while (true) {
                try {
                    Util.deleteDirectory(reportingFolder);
                } catch (Exception ex) {
                    count++;
                    Util.sleepInSeconds(count);
                    if (count < 10) {
                        continue;
                    }
                    ClientLoggingUtil.logMessage("Error Creating Directory: " + reportingFolder);
                }
                break;
            }
        }

        /**
         * Trims every usage file in the cluster directory to the current window. Only the flag
         * handling holds the manager's monitor, so this can run while gatherStats appends under
         * the per-kind locks.
         */
        public void checkFiles() {
            synchronized (this) {
                if (checkingFile) {
                    ClientLoggingUtil.logMessage("Fluid Cache Charting Viewer: Already checking files, skip it "
                            + "[Cluster: " + pool.getClusterId() + "]");
                    return;
                }
                checkingFile = true;
            }
            ClientLoggingUtil.logMessage("Fluid Cache Charting Viewer: Check files to remove old data "
                    + "[Min Time: " + DateUtil.dateToLocalStr(new Date(minTime)) + "] "
                    + " [Cluster: " + pool.getClusterId() + "]");
            try {
                File directory = new File(reportDirectory);
                // The flag is reset before the early return; otherwise every later call would see
                // it set and skip.
                if (!directory.exists() || !directory.isDirectory()) {
                    synchronized (this) {
                        checkingFile = false;
                    }
                    return;
                }
                String[] files = directory.list();
                for (String file : files) {
                    // The limit of 2 splits only at the first underscore, so the prefix is the
                    // usage type name and picks the record class and lock.
                    String[] parsed = file.split("_", 2);
                    if (parsed.length < 2) {
                        break;
                    }
                    if (parsed[0].equals("FluidCacheClusterIoUsage")) {
                        updateStats(FluidCacheClusterIoUsage.class, poolLock, file, FluidCacheClusterIoUsage.gTime, FluidCacheClusterIoUsage.getAttributeListStatic());
                    } else if (parsed[0].equals("FluidCacheVolumeIoUsage")) {
                        updateStats(FluidCacheVolumeIoUsage.class, volumeLock, file, FluidCacheVolumeIoUsage.gTime, FluidCacheVolumeIoUsage.getAttributeListStatic());
                    } else if (parsed[0].equals("FluidCacheDeviceIoUsage")) {
                        updateStats(FluidCacheDeviceIoUsage.class, deviceLock, file, FluidCacheDeviceIoUsage.gTime, FluidCacheDeviceIoUsage.getAttributeListStatic());
                    } else if (parsed[0].equals("FluidCacheServerIoUsage")) {
                        updateStats(FluidCacheServerIoUsage.class, serverLock, file, FluidCacheServerIoUsage.gTime, FluidCacheServerIoUsage.getAttributeListStatic());
                    }
                }
            } catch (Exception e) {
                ClientLoggingUtil.logMessage("Exception Checking files"
                        + " [" + e.toString() + "]\r\n"
                        + Util.createExceptionStackString(e, ""));
            }
            synchronized (this) {
                checkingFile = false;
            }
        }

        @Override
        public FluidCacheClusterIoUsage[] getClustersStats(FluidCacheCluster obj, FluidCacheAbstractPerformanceTab ioTab) {
            // Reads the cluster usage file keyed by the given cluster's id.
            return gatherStatsFromFile(FluidCacheClusterIoUsage.class, poolLock, "FluidCacheClusterIoUsage", obj.getClusterId(), FluidCacheClusterIoUsage.gTime, FluidCacheClusterIoUsage.getAttributeListStatic());
        }

        @Override
        public FluidCacheServerIoUsage[] getServerStats(FluidCacheCluster pool, FluidCacheServer obj, FluidCacheAbstractPerformanceTab ioTab) {
            return gatherStatsFromFile(FluidCacheServerIoUsage.class, serverLock, "FluidCacheServerIoUsage", pool != null ? pool.getClusterId() : obj.getServerId(), FluidCacheServerIoUsage.gTime, FluidCacheServerIoUsage.getAttributeListStatic());
        }

        @Override
        public FluidCacheDeviceIoUsage[] getDeviceStats(FluidCacheDevice obj, FluidCacheAbstractPerformanceTab ioTab) {
            // Reads the usage file keyed by the device's id.
            return gatherStatsFromFile(FluidCacheDeviceIoUsage.class, deviceLock, "FluidCacheDeviceIoUsage", obj.getDeviceId(), FluidCacheDeviceIoUsage.gTime, FluidCacheDeviceIoUsage.getAttributeListStatic());
        }

        @Override
        public FluidCacheVolumeIoUsage[] getVolumeStats(FluidCacheCluster pool, FluidCacheVolume obj, FluidCacheAbstractPerformanceTab ioTab) {
            return gatherStatsFromFile(FluidCacheVolumeIoUsage.class, volumeLock, "FluidCacheVolumeIoUsage", pool != null ? pool.getClusterId() : obj.getVolumeId(), FluidCacheVolumeIoUsage.gTime, FluidCacheVolumeIoUsage.getAttributeListStatic());
        }

        /**
         * Recomputes minTime at once, so the next read filters with the new window. The files
         * themselves are trimmed later by checkFiles. A value of 300000 at time T gives T minus
         * 300000.
         */
        public void setTimeToKeep(long timeToKeep) {
            this.timeToKeep = timeToKeep;
            minTime = new Date(System.currentTimeMillis() - timeToKeep).getTime();
        }
    }
}
