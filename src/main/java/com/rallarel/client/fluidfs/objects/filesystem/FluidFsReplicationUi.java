/*
 * Wraps a FluidFS replication record for the client's storage viewer. It supplies cached table
 * column layouts, a context menu of replication tasks and a detail panel. The three column lists
 * are built once and kept in static fields, while the menu is rebuilt on every request. The detail
 * panel is created on the first getPanel call. Its refreshObjData reloads the replication from its
 * NAS volume and sets two static capability flags that both the attribute layout and later menu
 * builds read. These flags start false, are shared by every instance and cluster, and are set only
 * there.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsReplicationErrorEnum;
import com.rallarel.api.enums.FluidFsReplicationRoleEnum;
import com.rallarel.api.enums.FluidFsReplicationStatusEnum;
import com.rallarel.api.enums.FluidFsSnapshotRetentionPolicyEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsReplicationCreateReplicationScheduleDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplication.FluidFsReplicationDemoteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplication.FluidFsReplicationDetachDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplication.FluidFsReplicationEditDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplication.FluidFsReplicationPauseDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplication.FluidFsReplicationPromoteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplication.FluidFsReplicationResumeDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsreplication.FluidFsReplicationStartDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

public class FluidFsReplicationUi extends CmlApiFluidFsUiObject <FluidFsReplication>
{
    /**
     * Lazily built column layout for the main replication table. It is built under the class lock
     * by getColumns, then the same list is returned to every caller.
     */
    private static ArrayList<CmlApiUiColumn> columns;
    /**
     * Lazily built by getDeleteColumns. It holds four columns and has no NAS volume column.
     */
    private static ArrayList<CmlApiUiColumn> deleteColumns;
    /**
     * Lazily built by getVolumeColumns for tables listing a volume's replications.
     */
    private static ArrayList<CmlApiUiColumn> volumeColumns;
    /**
     * Overwritten by each getStaticMenu call, so it only ever holds the most recently built menu.
     */
    private static CmlMenu<FluidFsReplication, FluidFsReplicationUi> menu;
    
    /**
     * Created on the first getPanel call for this instance. Whether it exists also decides if the
     * menu offers a Refresh item.
     */
    private ReplicationUiPanel panel;
	
	/**
	 * Set only in refreshObjData from the capabilities of whichever cluster's panel refreshed
	 * last. It gates the retention edit menu item and the retention attributes.
	 */
	private static boolean isSnapshotRetentionPolicySupported = false;
	/**
	 * Set alongside the retention flag; when true, the attribute panel shows the resource balance
	 * attribute.
	 */
	private static boolean isReplicationResourceBalanceDetailsSupported = false;
    
    public FluidFsReplicationUi(){
    }
    
    public FluidFsReplicationUi(FluidFsReplication obj){
    	super(obj);
    }
    
    @Override
    public String getImageString()
    {
        // Base image key for this object type; menu icons reuse it with overlay names such as up,
        // down and pause.
        return "fluidfs_replication";
    }
    
    /**
     * Builds the list once and returns the same instance afterwards. Any caller that changes the
     * returned list therefore changes it for every table that uses it.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
		if (columns == null){
    		columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsReplication.gRole, 150, true));
			// Shows the owning NAS volume's name and small image instead of the raw volume id. It
			// falls back to the column's default rendering when the lookup returns null.
			columns.add(new CmlApiUiColumn(FluidFsReplication.gNasVolumeId, 150, ClientCatalog.getMessage("NAS_NasVolume")){
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					FluidFsNasVolumeUi ui = getNasVolume (object);
					if (ui != null){
						return ui.getSmallImage();
					}
					return super.getIcon(object);
				}
				
				public String getStringValue(CmlApiUiObject<?> object){
					FluidFsNasVolumeUi ui = getNasVolume (object);
					if (ui != null){
						return ui.getApiObject().getName();
					}
					return super.getStringValue(object);
				}
				
				// Casts the row object to FluidFsReplicationUi, so this column fits only tables of
				// replications. It resolves the volume through the service of the replication's
				// own cluster.
				private FluidFsNasVolumeUi getNasVolume (CmlApiUiObject<?> object){
					FluidFsReplicationUi ui = (FluidFsReplicationUi)object;
					return FluidFsManager.get().getFluidFsService(ui.getApiObject().getClusterId()).getFluidFsNasVolume(ui.getApiObject().getNasVolumeId(),true);
				}
			});
			columns.add(new CmlApiUiColumn(FluidFsReplication.gRemoteClusterName, 150));
			columns.add(new CmlApiUiColumn(FluidFsReplication.gRemoteVolumeName, 150));
			columns.add(new CmlApiUiColumn(FluidFsReplication.gStatus, 150));
			columns.add(new CmlApiUiColumn(FluidFsReplication.gAchievedRecoveryPoint, 150));
			columns.add(new CmlApiUiColumn(FluidFsReplication.gNextRecoveryPoint, 150));
			columns.add(new CmlApiUiColumn(FluidFsReplication.gEstimatedTimeLeft, 150));
			columns.add(new CmlApiUiColumn(FluidFsReplication.gTransferredPercentage, 150));
			columns.add(new CmlApiUiColumn(FluidFsReplication.gTransferred, 150));
			columns.add(new CmlApiUiColumn(FluidFsReplication.gTargetRecoveryPoint, 150));
			columns.add(new CmlApiUiColumn(FluidFsReplication.gError, 150));
    	}
    	return columns;
    }
    
    /**
     * Shorter layout with its own order: next and target recovery points come before status. It
     * has no achieved point, progress or error columns.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getVolumeColumns(){
		if (volumeColumns == null){
			volumeColumns = new ArrayList<CmlApiUiColumn>();
			volumeColumns.add(new CmlApiUiColumn(FluidFsReplication.gRole, 150));
			// Same name-and-icon rendering as the NAS volume column in getColumns, with an
			// identical lookup.
			volumeColumns.add(new CmlApiUiColumn(FluidFsReplication.gNasVolumeId, 150, ClientCatalog.getMessage("NAS_NasVolume")){
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					FluidFsNasVolumeUi ui = getNasVolume (object);
					if (ui != null){
						return ui.getSmallImage();
					}
					return super.getIcon(object);
				}
				public String getStringValue(CmlApiUiObject<?> object){
					FluidFsNasVolumeUi ui = getNasVolume (object);
					if (ui != null){
						return ui.getApiObject().getName();
					}
					return super.getStringValue(object);
				}
				
				private FluidFsNasVolumeUi getNasVolume (CmlApiUiObject<?> object){
					FluidFsReplicationUi ui = (FluidFsReplicationUi)object;
					return FluidFsManager.get().getFluidFsService(ui.getApiObject().getClusterId()).getFluidFsNasVolume(ui.getApiObject().getNasVolumeId(),true);
				}
			});
			volumeColumns.add(new CmlApiUiColumn(FluidFsReplication.gRemoteClusterName, 150));
			volumeColumns.add(new CmlApiUiColumn(FluidFsReplication.gRemoteVolumeName , 150));
			volumeColumns.add(new CmlApiUiColumn(FluidFsReplication.gNextRecoveryPoint, 150));
			volumeColumns.add(new CmlApiUiColumn(FluidFsReplication.gTargetRecoveryPoint, 150));
			volumeColumns.add(new CmlApiUiColumn(FluidFsReplication.gStatus, 150));
    	}
    	return volumeColumns;
    }

    /**
     * Minimal layout of role, remote side and status, used where replications are listed for
     * deletion.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getDeleteColumns() {
		if (deleteColumns == null) {
			deleteColumns = new ArrayList<CmlApiUiColumn>();
			deleteColumns.add(new CmlApiUiColumn(FluidFsReplication.gRole, 150));
			deleteColumns.add(new CmlApiUiColumn(FluidFsReplication.gRemoteClusterName, 150));
			deleteColumns.add(new CmlApiUiColumn(FluidFsReplication.gRemoteVolumeName, 150));
			deleteColumns.add(new CmlApiUiColumn(FluidFsReplication.gStatus, 150));
		}
		return deleteColumns;
	}
    
    @Override
    public Collection<String> getImageOverlayStrings() {
    	return super.getImageOverlayStrings();
    }

	@Override
	public CmlMenu<FluidFsReplication, FluidFsReplicationUi> getMenu() {
		// The Refresh item is added only once this object's detail panel has been created.
		return getStaticMenu(panel!=null);
	}
	
	/**
	 * Builds a new menu on each call and stores it in the static field. Every task listener acts
	 * only on the first selected object. When the dialog call returns true, it refreshes the
	 * storage viewer's last selection. The submenu and all task items share the volume manager
	 * validator.
	 */
	private static synchronized CmlMenu<FluidFsReplication, FluidFsReplicationUi> getStaticMenu(boolean makeRefreshButton){
		menu = new CmlMenu <FluidFsReplication, FluidFsReplicationUi>(true);
		CmlMenu<FluidFsReplication, FluidFsReplicationUi> tasksMenu = menu.addMenu(ClientCatalog.getMessage("NAS_ReplicationTasks"), 
				CmlImageManager.getInstance().getSmallImage("replication"), 
				false,
				Client.getIsVolumeManagerMenuValidator());
		tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_PromoteDestination"), 
				CmlImageManager.getInstance().getSmallImage("fluidfs_replication", "up"), 
				false,new CmlMenuItemListener <FluidFsReplication, FluidFsReplicationUi>(){
					public void menuItemSelected(List<FluidFsReplicationUi> objectList) {
						if (FluidFsReplicationPromoteDialog.promoteFluidFsReplication(objectList.get(0))){
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}},
					Client.getIsVolumeManagerMenuValidator());
		tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_DemoteDestination"), 
				CmlImageManager.getInstance().getSmallImage("fluidfs_replication", "down"), 
				false,new CmlMenuItemListener <FluidFsReplication, FluidFsReplicationUi>(){
					public void menuItemSelected(List<FluidFsReplicationUi> objectList) {
						if (FluidFsReplicationDemoteDialog.demoteFluidFsReplication(objectList.get(0))){
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}},
					Client.getIsVolumeManagerMenuValidator());
		tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_PauseReplication"), 
				CmlImageManager.getInstance().getSmallImage("fluidfs_replication", "pause"), 
				false,new CmlMenuItemListener <FluidFsReplication, FluidFsReplicationUi>(){
					public void menuItemSelected(List<FluidFsReplicationUi> objectList) {
						if (FluidFsReplicationPauseDialog.pauseReplication(objectList.get(0))){
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}},
					Client.getIsVolumeManagerMenuValidator());
		tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_ResumeReplication"), 
				CmlImageManager.getInstance().getSmallImage("fluidfs_replication", "start"), 
				false,new CmlMenuItemListener <FluidFsReplication, FluidFsReplicationUi>(){
					public void menuItemSelected(List<FluidFsReplicationUi> objectList) {
						if (FluidFsReplicationResumeDialog.resumeReplication(objectList.get(0))){
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}},
					Client.getIsVolumeManagerMenuValidator());
		// The edit item appears only if some panel refresh has already found a cluster reporting
		// retention policy support.
		if (isSnapshotRetentionPolicySupported){
			tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_RetentionEdit"),
					CmlImageManager.getInstance().getSmallImage("fluidfs_replication", "properties"),
					false,new CmlMenuItemListener <FluidFsReplication, FluidFsReplicationUi>(){
						public void menuItemSelected(List<FluidFsReplicationUi> objectList) {
							if (FluidFsReplicationEditDialog.editFluidFsReplication(objectList.get(0))){
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}}, 
						Client.getIsVolumeManagerMenuValidator());
		}
		tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_StartManualReplication"), 
				CmlImageManager.getInstance().getSmallImage("fluidfs_replication", "move"), 
				false,new CmlMenuItemListener <FluidFsReplication, FluidFsReplicationUi>(){
					public void menuItemSelected(List<FluidFsReplicationUi> objectList) {
						if (FluidFsReplicationStartDialog.startFluidFsReplication(objectList.get(0))){
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}},
					Client.getIsVolumeManagerMenuValidator());
		// Opens the schedule dialog from the volumes dialog package, passing the selected
		// replication.
		tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateReplicationSchedule"), 
				CmlImageManager.getInstance().getSmallImage("fluidfs_replication_schedule", ""), 
				false,new CmlMenuItemListener <FluidFsReplication, FluidFsReplicationUi>(){
					public void menuItemSelected(List<FluidFsReplicationUi> objectList) {
						if (FluidFsReplicationCreateReplicationScheduleDialog.createReplicationSchedule(objectList.get(0))){
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}},
					Client.getIsVolumeManagerMenuValidator());
		// The cast in the listener holds because getPanel always returns a ReplicationUiPanel.
		// Calling getPanel itself runs refreshUi before the listener calls it again.
		if (makeRefreshButton){
			menu.addSeparator();
			menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), 
				CmlImageManager.getInstance().getMiscImage("refresh"), 
				false,
				new CmlMenuItemListener <FluidFsReplication, FluidFsReplicationUi>(){
					public void menuItemSelected(List<FluidFsReplicationUi> objectList){
						((ReplicationUiPanel)objectList.get(0).getPanel()).refreshUi();
					}
				});
		}
		menu.addSeparator();
		// Delete is carried out by the detach dialog, not by a separate delete call.
		menu.addMenuItem(ClientCatalog.getMessage("Delete"), 
				CmlImageManager.getInstance().getMiscImage("delete"), 
				false,new CmlMenuItemListener <FluidFsReplication, FluidFsReplicationUi>(){
					public void menuItemSelected(List<FluidFsReplicationUi> objectList) {
						if (FluidFsReplicationDetachDialog.detachFluidFsReplication(objectList.get(0))){
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}},
					Client.getIsVolumeManagerMenuValidator());
		return menu;
	}
	
	@Override
	public CmlPanel getPanel() {
		// The panel is reused per instance, but refreshUi runs on every call, not only when the
		// panel is first created.
		if (panel == null){
			panel = new ReplicationUiPanel(this);
		}
		panel.refreshUi();
		return panel;
	}

	/**
	 * Non-static inner class, so it reads and writes the outer class's static capability flags. It
	 * keeps its own replication reference, which refreshObjData replaces.
	 */
	private class ReplicationUiPanel extends CmlApiObjectPanel <FluidFsReplication, FluidFsReplicationUi>{

		private static final long serialVersionUID = 8348761900336604722L;
		/**
		 * Not final because refreshObjData swaps in the reloaded copy.
		 */
		private FluidFsReplication replication;
		private final FluidFsReplicationUi uiObj;

		protected ReplicationUiPanel(FluidFsReplicationUi obj) {
			super(obj);
			replication = obj.getApiObject();
			uiObj = obj;
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			// The layout is rebuilt from the current replication each time, so optional rows
			// follow its latest policy, error, role and status.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(replication,3);
			attrPanel.addSection(1,ClientCatalog.getMessage("SA_GENERAL"));
			attrPanel.addAttribute(1, FluidFsReplication.gRole);
			attrPanel.addAttribute(1, FluidFsReplication.gRemoteClusterName);
			attrPanel.addAttribute(1, FluidFsReplication.gRemoteVolumeName);
			if (isSnapshotRetentionPolicySupported){
				attrPanel.addAttribute(1, FluidFsReplication.gSnapshotRetentionPolicy);
				// The constant is the receiver of equals, so a null policy just hides the
				// retention period instead of throwing.
				if (FluidFsSnapshotRetentionPolicyEnum.Archive.equals(replication.getSnapshotRetentionPolicy())){
					attrPanel.addAttribute(1, FluidFsReplication.gSnapshotRetentionPeriodInDays);
				}
			}
			attrPanel.addAttribute(1, FluidFsReplication.gStatus);
			// The error row is shown only when the error differs from None.
			if (!replication.getError().equals(FluidFsReplicationErrorEnum.None)){
				attrPanel.addAttribute(1, FluidFsReplication.gError);
			}
			if (isReplicationResourceBalanceDetailsSupported){
				attrPanel.addAttribute(1, FluidFsReplication.gReplicationResourceBalance);
			}
			attrPanel.addSection(2,ClientCatalog.getMessage("NAS_StatusInfo"));
			attrPanel.addAttribute(2, FluidFsReplication.gAchievedRecoveryPoint);
			// A Source replication shows its next recovery point. Any other role shows the target
			// recovery point instead.
			if (replication.getRole().equals(FluidFsReplicationRoleEnum.Source)){
				attrPanel.addAttribute(2, FluidFsReplication.gNextRecoveryPoint);
			}else {
				attrPanel.addAttribute(2, FluidFsReplication.gTargetRecoveryPoint);
			}
			// The value is shown with a localized seconds suffix appended.
			attrPanel.addAttribute(2, FluidFsReplication.gEstimatedTimeLeft, " " + ClientCatalog.getMessage("DIA_Seconds"));
			// The third section with transfer progress exists only while the status is Active. For
			// any other status, section 3 stays empty.
			if (replication.getStatus() == FluidFsReplicationStatusEnum.Active){
				attrPanel.addSection(3,"");
				attrPanel.addAttribute(3, FluidFsReplication.gTransferredPercentage);
				attrPanel.addAttribute(3, FluidFsReplication.gTransferred);
			}
			// Forces Swing to lay out and repaint the newly added rows.
			attrPanel.revalidate();
			attrPanel.repaint();
			return attrPanel;
		}
		
		@Override
		protected void refreshObjData() {
			// Looks up the service for this replication's cluster. Both the capability read and
			// the reload below go through it.
			FluidFsService service = FluidFsManager.get().getFluidFsService(replication.getClusterId());
			service.flushScVolumeHash();
			FluidFsCapabilities capabilities = service.getCapabilities();
			// If capabilities are null, both flags keep whatever values an earlier refresh left.
			if (capabilities != null){
				isSnapshotRetentionPolicySupported = capabilities.isSnapshotRetentionPolicySupported();
				isReplicationResourceBalanceDetailsSupported = capabilities.isReplicationResourceBalanceDetailsSupported();				
			}
			// The entry of the volume's replication list with this replication's instance id is
			// taken; when the list has none, the panel keeps the replication it had.
			try {
				// reload the replication from its NAS volume on the server
				for (FluidFsReplication reloaded : service.getFluidFsNasVolume(replication.getNasVolumeId(),false).getApiObject().getReplicationList(ConnectionManager.getService())) {
					// The loop does not stop at the first match, so if several entries share an
					// instance id, the last one wins.
					if (reloaded.getInstanceId().equals(replication.getInstanceId())) {
						replication = reloaded;
					}
				}
				// Pushes the replication, reloaded or not, back into the UI object so columns and
				// the menu see the same data as the panel.
				uiObj.setObject(replication);
			} catch (RallarelApiException | RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
	}
}
