/*
 * Lists live volumes in a table, with the selected volume's detail panel below it in a vertical
 * split. The first call to refreshUiData builds the table, its selection listener, an optional
 * creation menu and the split pane. Every call may then reload live volumes and QoS nodes from the
 * viewer in two parallel threads and wait for both. Each call keeps the volumes that pass
 * viewer.isScSelected and then hands the table update to the event thread. selectLiveVolume sets a
 * one-time selection that the next refresh applies.
 */
package com.rallarel.client.replication.tabs;

import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.client.Client;
import com.rallarel.client.replication.ReplicationViewer;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LiveVolumeTab extends ReplicationViewerTab{

	private static final long serialVersionUID = -2630620905115616487L;
	
	/** The table that will hold the live volume */
	private CmlTablePanel<ScLiveVolume, ScLiveVolumeUi> table;
	
	/**
	 * Holds the detail panel of the current selection; it is emptied and refilled on every
	 * selection change.
	 */
	private final CmlPanel objectPanel = new CmlPanel(new BorderLayout());
	
	/** the next object that should be selected when updateTable is complete */
	private ScLiveVolumeUi nextSelect;

	public LiveVolumeTab(ReplicationViewer viewer) {
		super(viewer, new BorderLayout(), "LiveVolumes", "LiveVolumeTabDesc", null, "Live_Volumes_tab");
		// A placeholder panel is added first; the split pane is added to CENTER later, once the
		// table exists.
		super.add(new CmlPanel(new BorderLayout(), false, false, true));
	}

	@Override
	protected void refreshUiData() {
		// The table is null only on the first call, so the setup below runs once.
		if (this.table == null){
			table = new CmlTablePanel<ScLiveVolume, ScLiveVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100,300), true, false, true, false, ScLiveVolumeUi.getLvTabColumns());
			table.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// The detail panel is rebuilt on the event thread; with no selection it is
					// left empty.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							objectPanel.removeAll();
							ScLiveVolumeUi ui = table.getSelected();
							if (ui != null) {
								objectPanel.add(ui.getPanel());
							}
							objectPanel.revalidate();
							objectPanel.repaint();
						}
					});
				}
			});
			table.setOnlyShowPopupsMenus(true);
			
			// The creation menu appears only for volume managers on a Primary collector. The
			// viewer is refreshed only when the wizard returns true.
			if (Client.isUserVolumeManager() && Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary){
				CmlBasicMenu menu = new CmlBasicMenu();
				menu.addMenuItem(
						ClientCatalog.getMessage("REPL_LiveVolumeWizard"),
						CmlImageManager.getInstance().getSmallImage("replication", "live_volume"),
						new ActionListener(){
							public void actionPerformed(ActionEvent e) {
								if (ScLiveVolumeDialog.createLiveVolumes()){
									Client.getPanel().getReplicationViewer().refresh();
								}
						}
				});
				table.showMenu(menu);
			}
			
			SwingUtilities.invokeLater(new Runnable() {				
				public void run() {
					JSplitPane splitPane = new JSplitPane(
							JSplitPane.VERTICAL_SPLIT);
					splitPane.setLeftComponent(table);
					splitPane.setRightComponent(objectPanel);
					splitPane.setDividerSize(4);
					// The divider starts at the table's preferred height, so the details panel
					// gets the remaining space.
					splitPane.setDividerLocation(table.getPreferredSize().height);
					LiveVolumeTab.super.add(splitPane, BorderLayout.CENTER);
				}
			});
		}
		
		// When the inherited refreshScOnly flag is set, the reload is skipped and only the
		// existing lists are filtered again.
		if (!refreshScOnly){
			ArrayList<Thread> threadList = new ArrayList<Thread>();
			Thread thread = new Thread("LoadLiveVolumeViewer"){
				@Override public void run() {
					LiveVolumeTab.this.viewer.updateLiveVolumes();
			}};
			threadList.add(thread);
			thread.start();
			
			Thread thread2 = new Thread("LoadLiveVolumeQosViewer"){
				@Override public void run() {
					LiveVolumeTab.this.viewer.updateQosNodes();
			}};
			threadList.add(thread2);
			thread2.start();
			
			
			// Both threads are joined before the lists are read, so the filter sees freshly loaded
			// data. An interrupt is swallowed, and the loop moves on to the next thread.
			for (Thread t : threadList){
				try {
					t.join();
				} catch (InterruptedException e) {}
			}
		}

		final ArrayList<ScLiveVolumeUi> displayList = new ArrayList<ScLiveVolumeUi>();
		for (ScLiveVolumeUi liveVolume: viewer.getLiveVolumeList()){
			if (viewer.isScSelected(liveVolume.getApiObject().getScSerialNumber(), liveVolume.getApiObject().getSecondaryScSerialNumber())){
				displayList.add(liveVolume);	
			}
		}
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The selection is chosen in order of priority: first nextSelect, then the current
				// selection, and otherwise updateTable(displayList, true). nextSelect is cleared
				// after use, so it applies to one refresh only.
				final Collection<ScLiveVolumeUi> selected = table.getSelectedList();
				if (nextSelect != null){
					table.updateTable(displayList, nextSelect);
					nextSelect = null;
				}else if(selected.size() > 0){
					table.updateTable(displayList, selected);
				}else{
					table.updateTable(displayList, true);
				}
				// refreshScOnly is reset on the event thread, after the table has been updated.
				refreshScOnly = false;
			}
		});
	}
	
	/**
	 * This only stores the volume; the selection happens on the next refreshUiData call.
	 */
	public void selectLiveVolume(ScLiveVolumeUi lv){
		this.nextSelect = lv;
	}
}
