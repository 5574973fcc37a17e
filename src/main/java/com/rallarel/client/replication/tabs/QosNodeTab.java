/*
 * Lists replication QoS nodes in a table, with the selected node's detail panel below it, using
 * the same one-time setup as the live volume tab. Each refresh may reload nodes synchronously
 * through viewer.updateQosNodes(true). It then keeps the nodes whose storage center passes
 * viewer.isScSelected and updates the table on the event thread. The selection is either the one
 * captured before the reload or the node whose index a creation action stored in selectedQoS.
 */
package com.rallarel.client.replication.tabs;

import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.client.Client;
import com.rallarel.client.replication.ReplicationViewer;
import com.rallarel.client.replication.dialogs.ScReplicationQosDialog;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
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

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class QosNodeTab extends ReplicationViewerTab{

	private static final long serialVersionUID = -2630620905115616487L;
	
	/** The table that will hold the QoS nodes */
	private CmlTablePanel<ScReplicationQosNode, ScReplicationQosNodeUi> table;
	private final CmlPanel objectPanel = new CmlPanel(new BorderLayout());
	
	/**
	 * Holds the index of a newly created node to select on the next refresh; -1 means none, and
	 * only values above 0 are matched.
	 */
	private Long selectedQoS = -1l;

	public QosNodeTab(ReplicationViewer viewer) {
		super(viewer, new BorderLayout(), "DIA_QoSNodes", "QosNodeTabDesc", null, "QoS_Nodes_tab");
		super.add(new CmlPanel(new BorderLayout(), false, false, true));
	}

	@Override
	protected void refreshUiData() {
		if (this.table == null){
			table = new CmlTablePanel<ScReplicationQosNode, ScReplicationQosNodeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100,150), true, false, true, false, ScReplicationQosNodeUi.getBasicScColumns());
			table.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							objectPanel.removeAll();
							ScReplicationQosNodeUi ui = table.getSelected();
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
			if (Client.isUserVolumeManager() && Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary){
				CmlBasicMenu menu = new CmlBasicMenu();
				menu.addMenuItem(
						ClientCatalog.getMessage("REPL_CreateQoSNode"),
						CmlImageManager.getInstance().getSmallImage("replication_qos", new String[0]),
						new ActionListener(){
							public void actionPerformed(ActionEvent e) {
								// A bandwidth-limited node goes straight to its schedule dialog.
								// Its index is stored before the refresh, so refreshUiData selects
								// it.
								ScReplicationQosNode qosNode = ScReplicationQosDialog.createQosNode();
								if (qosNode != null){
									if (qosNode.isBandwidthLimited()){
										ScReplicationQosDialog.editQosNodeSchedule(qosNode);
									}
									
									selectedQoS = qosNode.getIndex();
									Client.getPanel().getReplicationViewer().refresh();
								}
							}
						}
				);
				table.showMenu(menu);
			}
			
			SwingUtilities.invokeLater(new Runnable() {				
				public void run() {
					JSplitPane splitPane = new JSplitPane(
							JSplitPane.VERTICAL_SPLIT);
					splitPane.setLeftComponent(table);
					splitPane.setRightComponent(objectPanel);
					splitPane.setDividerSize(4);
					splitPane.setDividerLocation(table.getPreferredSize().height);
					QosNodeTab.super.add(splitPane, BorderLayout.CENTER);
				}
			});
		}

		// The selection is captured before the reload, on the calling thread.
		ScReplicationQosNodeUi selected = table.getSelected();
	
		if (!refreshScOnly){
			viewer.updateQosNodes(true);
		}
		
		final ArrayList<ScReplicationQosNodeUi> displayList = new ArrayList<ScReplicationQosNodeUi>();
		for (ScReplicationQosNodeUi repl: viewer.getQosNodeList()){
			// An index match replaces the captured selection. It is checked before the display
			// filter, so with selectedQoS at 3, the node with index 3 becomes the selection.
			if (selectedQoS > 0 && repl.getApiObject().getIndex() == selectedQoS){
				selected = repl;
			}
			
			if (viewer.isScSelected(repl.getApiObject().getScSerialNumber(), -1)){
				displayList.add(repl);	
			}
		}
		
		final ScReplicationQosNodeUi qos = selected; 
		
		// The index is reset so that it applies to one refresh only.
		selectedQoS = -1l;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (qos != null){
					table.updateTable(displayList, qos);
				}else{
					table.updateTable(displayList, true);
				}
			}
		});
		
		// Unlike in the live volume tab, refreshScOnly is reset here on the calling thread,
		// without waiting for the event-thread update.
		refreshScOnly = false;
	}
}
