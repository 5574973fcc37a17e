/*
 * Presents an SMB home share API object in the client: its icon key, display name, tree weight,
 * table columns and right-click menu, plus its owning cluster as a secondary object. The column
 * list and the menu are static and built lazily on first request under the class lock, so every
 * instance shares them. For the file-system tab it creates a nested panel. That panel's
 * refreshObjData first fetches the share's NAS volume from the cluster's service, then rebuilds
 * its attribute rows on the Swing event thread. Antivirus exclusion rows appear only when the
 * matching flags on the share are set.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsSmbHomeShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSmbHomeShareModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemObjectPanel;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The Class FluidFsSmbHomeShareUi.
 */
public class FluidFsSmbHomeShareUi extends CmlApiFluidFsUiObject<FluidFsSmbHomeShare> implements FluidFsFileSystemTabObject {

	/** The columns. */
	private static ArrayList<CmlApiUiColumn> columns;
	
	/** The menu. */
	private static CmlMenu<FluidFsSmbHomeShare, FluidFsSmbHomeShareUi> menu;
	
	/** The Constant SECONDARY_ATTR_CLUSTER. */
	public static final String SECONDARY_ATTR_CLUSTER = "Cluster";
	
	public FluidFsSmbHomeShareUi() { }

	public FluidFsSmbHomeShareUi(FluidFsSmbHomeShare obj) {
		super(obj);
	}

	/**
	 * Constant weight handed to the tree folder; every home share reports the same value of 10.
	 */
	public int getTreeFolderWeight() {
		return 10;
	}

	public String getImageString() {
		return "fluidfs_cifshomeshare";
	}

	public String toString() {
		return ClientCatalog.getMessage("NAS_SmbHomeShare");
	}

	public void getSecondaryObjects() {
		// Skips the lookup when no API object is wrapped, as after the no-arg constructor.
		// Otherwise it resolves the cluster by the share's cluster id and registers it under the
		// "Cluster" key.
		if (getApiObject() != null) addSecondaryUiObject(SECONDARY_ATTR_CLUSTER, FluidFsManager.get().getFluidFsCluster(getApiObject().getClusterId()));
	}

	/**
	 * Gets the columns.
	 *
	 * @return the columns
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumns() {
		// The list is built once and then shared by every caller. Because the method is static and
		// synchronized, two threads cannot both see null and build separate lists. Changing the
		// returned list changes the columns for every table that uses it.
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsSmbHomeShare.gEnabled, 150));
			columns.add(new CmlApiUiColumn(FluidFsSmbHomeShare.gNasVolumeId, 150));			
			columns.add(new CmlApiUiColumn(FluidFsSmbHomeShare.gInitialPath, 150));
			columns.add(new CmlApiUiColumn(FluidFsSmbHomeShare.gFolderTemplate, 150));
			columns.add(new CmlApiUiColumn(FluidFsSmbHomeShare.gVirusScan, 150));
		}
		return columns;
	}

	public Collection<String> getImageOverlayStrings() {		
		return super.getImageOverlayStrings();
	}

	/**
	 * Every instance returns the same static menu, so the listener must act on the list it
	 * receives rather than on this instance.
	 */
	public CmlMenu<FluidFsSmbHomeShare, FluidFsSmbHomeShareUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * Gets the static menu.
	 *
	 * @return the static menu
	 */
	private synchronized static CmlMenu<FluidFsSmbHomeShare, FluidFsSmbHomeShareUi> getStaticMenu() {
		// The menu is built once under the class lock and reused afterwards.
		if (menu == null) {
			menu = new CmlMenu<FluidFsSmbHomeShare, FluidFsSmbHomeShareUi>(true);
			menu.addMenuItem(
					ClientCatalog.getMessage("GENERAL_EditSettings"), 
					CmlImageManager.getInstance().getSmallImage(
							"fluidfs_cifshomeshare", 
							new String[] { "properties" }), 
					false, 
					new CmlMenuItemListener<FluidFsSmbHomeShare, FluidFsSmbHomeShareUi>() {
						public void menuItemSelected(List<FluidFsSmbHomeShareUi> objectList) {
							// Only the first selected share is edited. The viewer is refreshed
							// only when the dialog reports true.
							if (FluidFsSmbHomeShareModifyDialog.modifyFluidFsSmbHomeShare(objectList.get(0))) {
								Client.getPanel().getStorageViewer().refreshLastSelected();					
							}
						}
					}, 
					Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}
	
	public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
		return new FluidFsHomeSharePanel(this, panel);
	}
	
	private static class FluidFsHomeSharePanel extends FluidFsFileSystemObjectPanel<FluidFsSmbHomeShare, FluidFsSmbHomeShareUi> {
		private static final long serialVersionUID = -1746731951904344217L;
		
		/**
		 * A single attribute panel per tab panel. Each refresh clears it with removeAll before
		 * adding rows, so repeated refreshes do not stack duplicate rows.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);
		/**
		 * Written on the thread that calls refreshObjData and read later inside the event-thread
		 * runnable. If a lookup throws, it keeps its previous value, which is null before the
		 * first successful lookup.
		 */
		private FluidFsNasVolumeUi volume;				

		public FluidFsHomeSharePanel(FluidFsSmbHomeShareUi obj, FluidFsFileSystemTab panel) {
			super(obj, panel);					
		}
		
		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}
		
		@Override
		protected void refreshObjData() {
			// The service call runs on the calling thread, before any UI work. A failure is shown
			// in a dialog and does not stop the method, so the panel is still rebuilt without a
			// volume.
			try {									
				//Attempt to retrieve Volume
				volume = FluidFsManager.get().getFluidFsService(getApiObj().getClusterId()).getFluidFsNasVolume(getApiObj().getNasVolumeId());	
			} catch (Exception e) {
					CmlUiUtil.showExceptionDialog(e);
			} 
					
			// Swing components may only be changed on the event dispatch thread, so the rows are
			// rebuilt in a queued runnable rather than here.
			SwingUtilities.invokeLater(
					new Runnable() {										
						public void run() {							
							attrPanel.removeAll();						
							attrPanel.addSection(ClientCatalog.getMessage("SA_GENERAL"));
							attrPanel.addAttribute(1, FluidFsSmbHomeShare.gEnabled);
							
							// With a volume, its name is shown as an attribute tied to the
							// volume's UI object and the tab. Inside the else branch volume is
							// null, so the ternary there always yields the empty string.
							if (volume!=null) {
								attrPanel.addAttributeWithUiObj(1, FluidFsNasVolume.gName, volume, getTab());
							} else {
								attrPanel.addLabelMessagePair(1, ClientCatalog.getMessage("NAS_NasVolume"), volume==null? "" : volume.getApiObject().getName());
							}	
							attrPanel.addAttribute(1, FluidFsSmbHomeShare.gInitialPath);
							attrPanel.addAttribute(1, FluidFsSmbHomeShare.gFolderTemplate);							
							attrPanel.addAttribute(1, FluidFsSmbHomeShare.gAccessBasedEnumeration);							


							attrPanel.addSection(ClientCatalog.getMessage("NAS_AntivirusSetting"));
							attrPanel.addAttribute(1, FluidFsSmbHomeShare.gVirusScan);

							// The exclusion toggles appear only when virus scanning is on. Each
							// exclusion list appears only when its own toggle is also on, giving
							// three nested levels.
							if (getApiObj().isVirusScan()) {
		        				attrPanel.addAttribute(1, FluidFsSmbHomeShare.gEnableVirusScanDirectoryExclusion);
			        			if (getApiObj().isEnableVirusScanDirectoryExclusion()) {
		        					attrPanel.addAttribute(1, FluidFsSmbHomeShare.gDirectoriesExcludedFromScan);
			        			}
		        				attrPanel.addAttribute(1, FluidFsSmbHomeShare.gEnableVirusScanExtensionExclusion);
		        				if (getApiObj().isEnableVirusScanExtensionExclusion()) {
		        					attrPanel.addAttribute(1, FluidFsSmbHomeShare.gExtensionsExcludedFromScan);
		        				}												
		        				// These two large-file rows use the attribute constants declared
		        				// on FluidFsSmbShare, not on the home share class.
		        				attrPanel.addAttribute(1, FluidFsSmbShare.gDenyUnscannedLargeFiles);
		        				attrPanel.addAttribute(1, FluidFsSmbShare.gAntiVirusLargeFileSize);										
							}
						}
					});
		}
		
		@Override
		protected String getHeaderString() {		
			return ClientCatalog.getMessage("NAS_SmbHomeShare");
		}
	}
}
