/*
 * Live I/O charting tab for one storage center. The first refreshUiData starts two background
 * threads. GetStatsThread gathers samples through ScChartingIoManager on a timed cycle and redraws
 * the chart. CheckFilesThread calls checkFiles roughly every 300 seconds while charting runs. The
 * volatile running flag is shared: the Start/Stop buttons set it, and a failed gather clears it.
 * setExited(true) or client exit ends both loops. The display combo sets both the kept time window
 * and the gather interval.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScChartingIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoType;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class StorageCenterChartingTab extends StorageCenterPanelTab implements CmlTreePanel.CmlPanelSelectInTree {
	
	private static final long serialVersionUID = -3177414363781834040L;
	private final ChartingIoPanel panel;
	/**
	 * Volatile because listeners write these flags while the background threads read them.
	 */
	private volatile boolean running = false;
	private volatile boolean exited = false;
	/**
	 * Guarded by selectedLock so the threads are started only once, however often refreshUiData
	 * runs.
	 */
	private boolean beenSelected = false;
	private final Object selectedLock = new Object();
	private final CmlLabel label = CmlLabel.createLabel("");
	/**
	 * Seconds between gathers. The first updateDisplayTime replaces it with the combo default's
	 * value, 10 for Five_Minutes.
	 */
	private int waitTime = 5;
	private CmlButton startBtn;
	private CmlButton stopBtn;
	private final CmlComboBox displayCombo = CmlComboBox.create(false, DisplayTimes.values(), DisplayTimes.Five_Minutes);

	public StorageCenterChartingTab(final StorageCenterPanel viewer) {
		super(viewer, new BorderLayout(), "PAN_ChartingViewer", "PAN_ChartingDesc", null, false, "Storage_Center_Charting_tab");
		super.add(new CmlPanel(new BorderLayout(), false, false, true), BorderLayout.CENTER);
		super.add(new CmlPanel(new BorderLayout(), false, false, true), BorderLayout.CENTER);
		panel = new ChartingIoPanel(viewer, this);
		((ScChartingIoManager)panel.getManager()).setStoragecCenter(viewer.getService());
		add(panel, BorderLayout.CENTER);
		waitTime = 5;
	}

	@Override
	public void selectObjectInTree(final CmlApiUiObject<?> selected) {
		// Routes the selection to the StorageCenterPanel found by this tab's storage center serial
		// number and opens its Charting tab.
		Client.getPanel().getStorageViewer().getStorageCenterPanel(panel.getStorageCenter().getApiObject().getSerialNumber()).selectScTab(StorageCenterPanel.StorageCenterPanelTabEnum.Charting, selected);
	}

	@Override
	public String getAdvisorSubTopic(){
		return panel.getAdvisorSubTopic();
	}
	
	@Override
	protected void refreshUiData() {
		panel.refreshUi();
		
		synchronized (selectedLock) {
			if (!beenSelected) {
				beenSelected = true;
				running = true;
				// Order matters: running is set and the display time applied before the threads
				// start, so the first loop pass gathers at once with the chosen interval.
				start();
				updateDisplayTime();
				new GetStatsThread().start();
				new CheckFilesThread().start();
			}
		}		
	}

	@Override
	public void selectTab(final Long selected){
		panel.selectTab(selected);
	}
	
	public boolean isUpdated() {
		return panel.isUpdated();
	}

	public synchronized void setNextSelectionKey(final Long selected){
		panel.setNextSelectionKey(selected);
	}
	
	/**
	 * Waits until the panel has loaded, then loops once a second. It gathers on the
	 * first pass and whenever count reaches waitTime.
	 */
	class GetStatsThread extends Thread {

		public GetStatsThread() {
			super("ChartingStats - " + viewer.getService().getSN());
		}
		
		public void run() {
			boolean first = true;
			label.setVisible(true);
			label.setText(ClientCatalog.getMessage("WaitingToStart"));
			boolean done = false;
			// Polls every 100 ms; nothing is gathered while the panel is still loading its trees.
			while (!done) {
				Util.sleep(100);
				synchronized (selectedLock) {
					done = !panel.isUpdating();
				}
			}

			// Counts one-second passes since the last gather. With waitTime 10, a gather resets
			// count to 0 and count++ makes it 1. Passes 1 to 9 only sleep, and the pass with count
			// 10 gathers again, about every 10 seconds.
			int count = 0;
			final ScChartingIoManager chartManager = (ScChartingIoManager) panel.getManager();
			while (!exited && !Client.isExiting()) {
				if (running) {
					startBtn.setEnabled(false);
					stopBtn.setEnabled(true);
					if (count == 0 || count >= waitTime) {
						label.setText(ClientCatalog.getMessage("GatheringIOData"));
						// On failure the error is shown and running cleared. continue skips the
						// sleep and leaves first set, so the next pass takes the stopped branch,
						// and a restart repeats the three-sample warm-up.
						if (!chartManager.gatherInformation()) {
							label.setText(chartManager.getErrorString());
							running = false;						
							continue;
						}
						// On the first pass three samples are taken, 1 s and then 5 s apart,
						// before the first chart update.
						if (first) {
							Util.sleep(1000);
							if (!chartManager.gatherInformation()) {
								label.setText(chartManager.getErrorString());
								running = false;						
								continue;
							}
							Util.sleep(5000);
							if (!chartManager.gatherInformation()) {
								label.setText(chartManager.getErrorString());
								running = false;						
								continue;
							}
						}
						count = 0;
						panel.updateChart();
					}
					label.setText(ClientCatalog.getMessage("GatherDataEverySeconds", waitTime));
					count++;
				} else {
					startBtn.setEnabled(true);
					stopBtn.setEnabled(false);
					label.setText("");
					count = 0;
				}
				Util.sleep(1000);
				first = false;
			}

			// Once the loop ends, both buttons stay disabled.
			startBtn.setEnabled(false);
			stopBtn.setEnabled(false);
		}
	}
	
	/**
	 * Its count advances about once per second. checkFiles runs once count is at least 300 while
	 * running. Because count keeps growing while stopped, a restart after a long pause checks
	 * files within the first second.
	 */
	class CheckFilesThread extends Thread {

		public CheckFilesThread() {
			super("CheckFilesThread - " + viewer.getService().getSN());
		}
		
		public void run() {
			int count = 0;
			while (!exited && !Client.isExiting()) {
				if (count >= 300 && running) {
					((ScChartingIoManager) panel.getManager()).checkFiles();
					count = 0;
				}
				Util.sleepInSeconds(1);
				count++;
			}
		}
		
	}
	
	private void updateDisplayTime() {
		// For example, Fifteen_Minutes sets waitTime to 15 seconds and the manager's time to keep
		// to 900000 ms, then redraws the chart.
		waitTime = ((DisplayTimes) displayCombo.getSelectedItem()).getWaitTime();
		((ScChartingIoManager) panel.getManager()).setTimeToKeep(((DisplayTimes) displayCombo.getSelectedItem()).getDisplayMillis());
		panel.updateChart();
	}
	
	/**
	 * Both buttons are disabled here; the stats thread re-enables Start on its next pass, within
	 * about a second.
	 */
	public void stop() {
		running = false;
		label.setText("");
		startBtn.setEnabled(false);
		stopBtn.setEnabled(false);
	}
	
	/**
	 * Both buttons are disabled here too; the stats thread enables Stop when it next sees running.
	 */
	public void start() {
		running = true;
		startBtn.setEnabled(false);
		stopBtn.setEnabled(false);
	}
	
	/**
	 * Non-static so getHeader can assign the tab's startBtn and stopBtn and reuse its label and
	 * displayCombo.
	 */
	private class ChartingIoPanel extends ScAbstractIoPanel {

		private static final long serialVersionUID = -8765665576964078568L;
		private CmlPanel topPanel;
		
		private ChartingIoPanel(StorageCenterPanel viewer, StorageCenterChartingTab tab) {
			super(viewer, tab, ScIoType.CHARTING);
		}		

		@Override
		protected JComponent getHeader() {
			topPanel = new CmlPanel(new BorderLayout(), false, false, true);

			topPanel.setOpaque(true);
			topPanel.setBackground(CmlUiConstants.COLOR_PANEL_OUTER_BACKGROUND);
			
			final CmlBasicToolBar toolBar = new CmlBasicToolBar();
			
			startBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("REPL_Start"), CmlImageManager.getInstance().getMiscImage("charting_play"), new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					start();
				}
			});
			
			stopBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("Stop"), CmlImageManager.getInstance().getMiscImage("charting_stop"), new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					stop();
				}
			});

			displayCombo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					updateDisplayTime();
				}
			});
			
			startBtn.setEnabled(false);
			stopBtn.setEnabled(false);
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
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent e) {
					// Exactly five clicks on the status label turn on the manager's debug logging.
					if (e.getClickCount() == 5) {
						manager.turnDebugLoggingOn();
					}
				}
			});

			// The toolbar is added to topPanel later on the event thread, so topPanel is returned
			// to the caller still empty.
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
		
	}
	
	/**
	 * Each entry maps a window in minutes to milliseconds kept and to the gather interval in
	 * seconds. One_Hour keeps 60 × 60000 = 3600000 ms and gathers every 60 s; toString supplies
	 * the combo's localized text.
	 */
	public static enum DisplayTimes {
		Five_Minutes(5, ClientCatalog.getMessage("Minutes5"), 10),
		Fifteen_Minutes(15, ClientCatalog.getMessage("Minutes15"), 15),
		Thirty_Minutes(30, ClientCatalog.getMessage("Minutes30"), 30),
		One_Hour(60, ClientCatalog.getMessage("Hour1"), 60);
		
		private long millis = 0;
		private String displayText;
		private int waitTime = 0;
		private final static long MILLIS_IN_MINUTE = 60000;
		private DisplayTimes(final long time, final String display, final int wait) {
			this.displayText = display;
			this.millis = time * MILLIS_IN_MINUTE;
			this.waitTime = wait;
		}
		
		public String toString() {
			return displayText;
		}
		
		public long getDisplayMillis() {
			return millis;
		}
		
		public int getWaitTime() {
			return waitTime;
		}
		
	}

	public boolean isExited() {
		return exited;
	}

	/**
	 * Setting true ends both background loops at their next check.
	 */
	public void setExited(boolean exited) {
		this.exited = exited;
	}
	
}
