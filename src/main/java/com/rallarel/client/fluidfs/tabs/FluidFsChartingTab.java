/*
 * Real-time charting tab: a header toolbar with start and stop links, a display-window combo and a
 * status label drives a background thread. On every poll interval that thread waits five seconds
 * and then asks the inherited chart to redraw on the event thread. All instances share one static
 * real-time performance manager. Building the header starts collection at once; stopping sets a
 * flag and interrupts the thread, and a tab holds at most one collection thread at a time.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsAbstractChartingTab;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceManager;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceTypeEnum;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsRealTimePerformanceManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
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

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FluidFsChartingTab extends FluidFsAbstractChartingTab {
	private static final long serialVersionUID = -6483439441725921224L;
	
	private CmlLabel label;
	private CmlButton startButton;
	private CmlButton stopButton;
	private CmlComboBox displayTimeCombo;
	private CmlPanel topButtonPanel;
	private PerformanceDataCollectionThread dataCollectionThread;
	
	/**
	 * Static, so every charting tab instance is handed this same manager instance.
	 */
	private static FluidFsPerformanceManager realTimeManager = 
		new FluidFsRealTimePerformanceManager();
	
	/**
	 * Poll interval in seconds; startButtonPressed multiplies it by 1000, giving 30000 ms.
	 */
	private static final int DEFAULT_POLL_INTERVAL = 30;
	private static final int MS_PER_SECOND = 1000;
	
	   public FluidFsChartingTab(FluidFsPanel viewer) {
	        super(FluidFsPerformanceTypeEnum.Charting, FluidFsPanel.FluidFsPanelTabEnum.Charting, viewer,
	        		realTimeManager,
	        		new BorderLayout(), "NAS_Charting", "NAS_Charting", null, false, 
	        		"FluidFS_Performance_tab");
	   }

	    @Override
	    protected void refreshUiData() {
	    	super.refreshUiData();
	    }
	    
    /**
     * Static entry point that forwards to the inherited static cleanUp.
     */
    public static void cleanUpFolders() {
        cleanUp();
    }
    

    /**
     * Creates the toolbar widgets here but attaches the toolbar to topButtonPanel later, on the
     * event thread, so the returned panel is empty until that queued step has run.
     */
    protected JComponent getHeader() {

        final CmlBasicToolBar toolBar = new CmlBasicToolBar();
        topButtonPanel = new CmlPanel(new BorderLayout(), false, false, true);
		topButtonPanel.setOpaque(true);
		topButtonPanel.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);

        startButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("REPL_Start"), 
        		CmlImageManager.getInstance().getMiscImage("charting_play"), new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			startButtonPressed();
		}
	});
        stopButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("Stop"), 
        		CmlImageManager.getInstance().getMiscImage("charting_stop"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					stopButtonPressed();		
				}
			});
        // The window defaults to five minutes; each selection change resets the kept time span and
        // redraws.
        displayTimeCombo = CmlComboBox.create(false, DisplayTimes.values(), DisplayTimes.Five_Minutes);
        displayTimeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateDisplayTime();
			}});
        displayTimeCombo.setPreferredSize(new Dimension(100, 19));
        displayTimeCombo.setMinimumSize(new Dimension(100, 19));
        displayTimeCombo.setMaximumSize(new Dimension(100, 19));
        displayTimeCombo.setSize(getPreferredSize());
		label = CmlLabel.createLabel("");
	
        toolBar.add(startButton);
        toolBar.add(CmlUiUtil.getSpacerX());
        toolBar.add(stopButton);
        toolBar.add(CmlUiUtil.getSpacerX());
        toolBar.add(CmlLabel.createLabel(ClientCatalog.getMessage("ShowLast")));
        toolBar.add(displayTimeCombo);
        toolBar.add(CmlUiUtil.getLargeSpacerX());
        toolBar.add(label);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	topButtonPanel.add(toolBar, BorderLayout.NORTH);
            	toolBar.setBorder(CmlUiConstants.BORDER_WRAPPER);
            	toolBar.setPreferredSize(new Dimension(100, 25));
            }
        });
        
        // Starts polling as soon as the header exists, with start disabled and stop enabled.
        startButtonPressed();

        return topButtonPanel;
    }
    
    private void updateDisplayTime() {
    	// Example: choosing Fifteen_Minutes keeps 15 × 60000 = 900000 ms of data.
    	setTimeToKeep(((DisplayTimes) displayTimeCombo.getSelectedItem()).getDisplayMillis());
    	updateChart();
    }
    
    private void stopButtonPressed() {
    	// Clears the label first; queued showLabel updates check the stop flag, so they do not
    	// write text back afterwards.
    	label.setText("");
    	startButton.setEnabled(true);
    	stopButton.setEnabled(false);
    	stopCollection();
    }
    
    private void startButtonPressed() {
    	startButton.setEnabled(false);
    	stopButton.setEnabled(true);
    	startCollection(DEFAULT_POLL_INTERVAL * MS_PER_SECOND);
    }
    
    
    /**
     * Does nothing while a thread reference exists, so a second start cannot launch a second
     * poller; that reference is the only running indicator.
     */
    private void startCollection(long pollingInterval) {
    	if  (!isCollThreadRunning()) {
    		startButton.setEnabled(false);
    		stopButton.setEnabled(true);
    		collectionRunning = true;
    		dataCollectionThread = new PerformanceDataCollectionThread(pollingInterval);
    		dataCollectionThread.start();
        }
    }

    /**
     * Sets the flag, interrupts the sleeping thread and drops the reference, which lets
     * startCollection create a fresh thread next time.
     */
    private void stopCollection() {
        if (isCollThreadRunning()) {        	
        	collectionRunning = false;
        	dataCollectionThread.stopDataCollection();
			dataCollectionThread = null;
        }
    }

    private boolean isCollThreadRunning() {
        if (dataCollectionThread != null) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Display window choices: the first argument is minutes and is converted to milliseconds, e.g.
     * One_Hour gives 60 × 60000 = 3600000 ms; the third is a wait value that getWaitTime returns
     * unchanged.
     */
    public enum DisplayTimes {
		Five_Minutes(5, ClientCatalog.getMessage("Minutes5"), 10),
		Fifteen_Minutes(15, ClientCatalog.getMessage("Minutes15"), 15),
		Thirty_Minutes(30, ClientCatalog.getMessage("Minutes30"), 30),
		One_Hour(60, ClientCatalog.getMessage("Hour1"), 60);
		
		private long millis = 0;
		private String displayTimeString; 
		
		private int waitTime = 0;
		
		private static final long MILLIS_IN_MINUTE = 1000 * 60;
		DisplayTimes(long time, String display, int wait) {
			displayTimeString = display;
			millis = time * MILLIS_IN_MINUTE;
			waitTime = wait;
		}
		
		public String toString() {
			return displayTimeString;
		}
			
		public long getDisplayMillis() {
			return millis;
		}

		public int getWaitTime() {
			return waitTime;
		}
	}
    
    public class PerformanceDataCollectionThread extends Thread {
    	private boolean stopDataCollection = false;
        private final long pollingInterval;
        
    	protected PerformanceDataCollectionThread(long interval) {
    		pollingInterval = interval;
    	}
    	
    	/**
    	 * Each cycle shows the gathering message, sleeps 5 s, queues a chart redraw, shows the
    	 * start message, then sleeps for the rest of the interval. Stopping interrupts a sleep,
    	 * which throws InterruptedException and leaves the loop through the catch.
    	 */
    	public void run() {
			try {
		    	while (!stopDataCollection)  {
		    		long collectionStartTime = System.currentTimeMillis();
		    		if (!stopDataCollection) {
						showLabel(ClientCatalog.getMessage("GatheringPerfData"));
						Thread.sleep(5 * MS_PER_SECOND);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								FluidFsChartingTab.this.updateChart();
							}
						});
						
						//restore label - wait remaining 
						long sleepDuration = pollingInterval
								- (System.currentTimeMillis() - collectionStartTime);
						// Example: with a 30000 ms interval and 5200 ms already spent, the thread
						// sleeps 24800 ms; if the cycle took the whole interval or longer, it
						// sleeps a full interval instead of zero or a negative time.
						if (sleepDuration <= 0) {							
							sleepDuration = pollingInterval;
						}						
						showLabel(ClientCatalog.getMessage("REPL_Start"));
						Thread.sleep(sleepDuration);						
		    		} 
		    	}
			} catch (InterruptedException e) {
	            // Interruption is how stopDataCollection ends the thread, so this block only logs,
	            // and run then returns.
	            ClientLoggingUtil.logMessage("Performance data collection thread interrupted.", 
	            		34);
	            ClientLoggingUtil.logException(e, 34);

			}
    	}
    	
    	public void stopDataCollection() {
    		this.stopDataCollection = true;
    		this.interrupt();
    	}

    	/**
    	 * Label updates run on the event thread and are skipped once stopping has begun, so a late
    	 * message cannot overwrite the label cleared by the stop button.
    	 */
    	private void showLabel(final String text) {
    		SwingUtilities.invokeLater(new Runnable() {
    			public void run() {
    				if (!stopDataCollection) {
    					label.setText(text);
    				}
    			}
    		});
    	}
    }
        
}
