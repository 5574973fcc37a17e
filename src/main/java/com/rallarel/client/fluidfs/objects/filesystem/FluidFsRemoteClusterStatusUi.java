/*
 * Wraps a remote cluster status record for the client's FluidFS views, supplying its icon, table
 * columns, a shared context menu and a detail panel. The column list and menu are built once, on
 * first request, into static fields under the class lock, and every instance shares them. The Edit
 * and Delete entries open dialogs and refresh the storage viewer's last selected item only when
 * the dialog reports success; both entries are gated by the volume-manager validator and by a
 * validator that rejects the local cluster. The detail panel shows name, address and status, plus
 * a Replications tab that loads the replication list from the service and fills a table on the
 * Swing event thread.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteCluster;
import com.rallarel.api.objects.fluidfs.FluidFsRemoteClusterStatus;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsremotecluster.FluidFsRemoteClusterDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsremotecluster.FluidFsRemoteClusterModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemObjectPanel;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class FluidFsRemoteClusterStatusUi extends CmlApiFluidFsUiObject<FluidFsRemoteClusterStatus> implements FluidFsFileSystemTabObject {
	/**
	 * Null until the first getColumns call; after that, the same list is handed to every caller.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi> menu;
	/**
	 * Key under which setStatusObject registers the remote cluster as a secondary object of this
	 * UI object.
	 */
	public static String SECONDARY_OBJ_REMOTE_CLUSTER = "RemoteCluster";
	
	/**
	 * Stays null until setStatusObject is called, so getStatusObject returns null before then.
	 */
	private FluidFsRemoteCluster status;
	
	public FluidFsRemoteClusterStatusUi() {
		// Used by reflection, do not use.
	}
	
	public FluidFsRemoteClusterStatusUi(FluidFsRemoteClusterStatus obj) {
		super(obj);
	}
	
	@Override
	public String getImageString() {
		return "fluidfs_cluster";
	}	
	
	public FluidFsRemoteCluster getStatusObject() {
		return this.status;
	}
	
	/**
	 * Keeps the cluster in the field and also registers it as a secondary object, so lookups by
	 * field and by key both see the same instance.
	 */
	public void setStatusObject(FluidFsRemoteCluster status) {
		this.status = status;
		this.addSecondaryObject(SECONDARY_OBJ_REMOTE_CLUSTER, status);
	}
	
	/**
	 * Synchronized so that two first callers cannot build two lists; the order set here is name
	 * (300 wide, with the extra flag set), then address (200), then status (150).
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<>();
			columns.add(new CmlApiUiColumn(FluidFsRemoteClusterStatus.gRemoteClusterName, 300, true));
			columns.add(new CmlApiUiColumn(FluidFsRemoteClusterStatus.gRemoteClusterIpAddress, 200));
			columns.add(new CmlApiUiColumn(FluidFsRemoteClusterStatus.gStatus, 150));
		}
		
		return columns;
	}
	
	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}
	
	@Override
	public CmlMenu<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi> getMenu() {
		return getStaticMenu();
	}
	
	/**
	 * Both listeners act only on objectList.get(0), so with several rows selected only the first
	 * is edited or deleted.
	 */
	private static synchronized CmlMenu<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi> getStaticMenu() {
		if (menu == null) {
			menu = new CmlMenu<>(true);
			
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("fluidfs_cluster", "properties"), false, new CmlMenuItemListener<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi>() {
				public void menuItemSelected(List<FluidFsRemoteClusterStatusUi> objectList) {
					// The view is refreshed only when the dialog returns true; a cancelled or
					// failed edit leaves the view as it is.
					if (FluidFsRemoteClusterModifyDialog.modifyFluidFsRemoteCluster(objectList.get(0))) {
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}					
				}
			}, Client.getIsVolumeManagerMenuValidator(), getIsRemoteClusterMenuValidator());
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi>() {
				public void menuItemSelected(List<FluidFsRemoteClusterStatusUi> objectList) {
					if (FluidFsRemoteClusterDeleteDialog.deleteFluidFsRemoteCluster(objectList.get(0))) {
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}					
				}
			}, Client.getIsVolumeManagerMenuValidator(), getIsRemoteClusterMenuValidator());
		}
					
		return menu;
	}
	
	// Disallows the local cluster (loopback address or the selected FluidFS cluster itself).
	private static CmlMenuValidator<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi> getIsRemoteClusterMenuValidator() {
		CmlMenuValidator <FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi> isRemoteCluster = new CmlMenuValidator<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi>() {
			@Override
			public boolean isValid(Collection<FluidFsRemoteClusterStatusUi> apiUiObjectList) {
				boolean isValid = true;
				
				// Only the first selected object is checked, and if it is not of this type the
				// validator leaves isValid true.
				if (apiUiObjectList.toArray()[0] instanceof FluidFsRemoteClusterStatusUi) {
					FluidFsRemoteClusterStatus remoteSystem = ((FluidFsRemoteClusterStatusUi)apiUiObjectList.toArray()[0]).getApiObject();
					if (remoteSystem.getRemoteClusterIpAddress().equals("127.0.0.1") || remoteSystem.getRemoteClusterName().equals(Client.getPanel().getStorageViewer().getLastSelectedFluidFs().getApiObject().getName())) {
						isValid = false;
					}
				}
				
				return isValid;
			}
		};
				
		return isRemoteCluster;	
	}
	
	@Override
	public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
		return new FluidFsRemoteClusterFileSystemPanel(this, panel);
	}
	
	/**
	 * A new panel is created on each getFileSystemPanel call, bound to this object and the hosting
	 * tab.
	 */
	private static class FluidFsRemoteClusterFileSystemPanel extends FluidFsFileSystemObjectPanel<FluidFsRemoteClusterStatus, FluidFsRemoteClusterStatusUi> {
		private static final long serialVersionUID = -1746731951904344217L;
		
		/**
		 * One panel instance is kept for the panel's life and refilled in place, so the reference
		 * returned by getReplacementAttributePanel stays current across refreshes.
		 */
		private final CmlPanel replacementPanel = new CmlPanel(new BorderLayout(), false, false, true);

		public FluidFsRemoteClusterFileSystemPanel(FluidFsRemoteClusterStatusUi obj, FluidFsFileSystemTab panel) {
			super(obj, panel);
		}
		
		protected CmlPanel getReplacementAttributePanel() {
			return this.replacementPanel;
		}
		
		@Override
		protected void refreshObjData() {
			// Swing components are changed here, so the rebuild is posted to the event thread
			// instead of running on the caller's thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					replacementPanel.removeAll();

					// The attribute panel is built from the wrapped object as it is when run
					// executes, not when refreshObjData was called.
					CmlApiAttributePanel<FluidFsRemoteClusterStatus> attrPanel = new CmlApiAttributePanel<>(getApiUiObj().getApiObject(), 1, false);					
					attrPanel.addAttribute(1, FluidFsRemoteClusterStatus.gRemoteClusterName);
					attrPanel.addAttribute(1, FluidFsRemoteClusterStatus.gRemoteClusterIpAddress);
					attrPanel.addAttribute(1, FluidFsRemoteClusterStatus.gStatus);
					
					replacementPanel.add(attrPanel, BorderLayout.CENTER);
				}
			});
		}
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			tabList.add(new SummaryTab());
			
			return tabList;
		}
		
		private class SummaryTab extends CmlTab {
			private static final long serialVersionUID = -8995915301681966629L;
			
			private CmlTablePanel<FluidFsReplication, FluidFsReplicationUi> table;

			private SummaryTab() {
				super(new BorderLayout(), ClientCatalog.getMessage("Replications"), "", null, false, true, false, "");
			}
			
			@Override
			protected void refreshUiData() {
				// The table, its double-click listener and its Refresh menu are created on the
				// first refresh only; later refreshes just replace the rows.
				if (this.table == null) {
					this.table = new CmlTablePanel<FluidFsReplication, FluidFsReplicationUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsReplicationUi.getColumns());
					this.table.setDoubleClickListener(FluidFsRemoteClusterFileSystemPanel.this.getTab());
					
					CmlBasicMenu menu = new CmlBasicMenu();
					menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							refreshUi();
						}
					});
					this.table.showMenu(menu);
					
					this.add(this.table);
				}
				
				// The fetch runs on the calling thread; if it throws, an error dialog is shown and
				// objList stays null.
				FluidFsReplication[] objList = null;
				try {
					objList = getApiObj().getReplicationList(ConnectionManager.getService());
				} catch (Exception e) {
					CmlUiUtil.showExceptionDialog(e);
				}
				// A null result becomes an empty collection, so updateTable always gets a non-null
				// value.
				final Collection<FluidFsReplicationUi> uiList = (objList == null) ? new ArrayList<FluidFsReplicationUi>() : CmlApiObject.<FluidFsReplication, FluidFsReplicationUi>createList(FluidFsReplicationUi.class, objList);
				
				// Rows are pushed on the event thread; uiList is final so the Runnable can capture
				// it.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						SummaryTab.this.table.updateTable(uiList);
					}
				});
			}
		}		
	}
}
