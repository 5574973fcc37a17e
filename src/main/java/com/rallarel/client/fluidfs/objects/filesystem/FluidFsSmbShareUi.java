/*
 * Presents an SMB share API object in the client: its icon key, two column sets, a shared menu for
 * editing and deleting, and two panels. The plain column set lists name, path, access-based
 * enumeration and virus scan. The volume column set also has a NAS volume column, which looks up
 * the volume through the share's cluster service each time it renders a cell. All column lists and
 * the menu are static, built lazily under the class lock and shared by every instance. getPanel
 * returns a full detail panel with general and antivirus sections, while the file-system tab gets
 * a compact panel.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSmbShareDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscifsshare.FluidFsSmbShareModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemObjectPanel;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * The Class FluidFsSmbShareUi.
 */
public class FluidFsSmbShareUi extends CmlApiFluidFsUiObject<FluidFsSmbShare> implements FluidFsFileSystemTabObject {

	/** The columns. */
	private static ArrayList<CmlApiUiColumn> columns;
	
	/** The vol columns. */
	private static ArrayList<CmlApiUiColumn> volColumns;
	
	/** The menu. */
	private static CmlMenu<FluidFsSmbShare, FluidFsSmbShareUi> menu;
	
	public FluidFsSmbShareUi() { }

	public FluidFsSmbShareUi(FluidFsSmbShare obj) {
		super(obj);
	}

	/**
	 * Gets the menu.
	 *
	 * @return the menu
	 */
	public CmlMenu<FluidFsSmbShare, FluidFsSmbShareUi> getMenu() {
		// Delegates to the shared static menu, so all instances return one menu object.
		return getStaticMenu();
	}

	/**
	 * Gets the static menu.
	 *
	 * @return the static menu
	 */
	private synchronized static CmlMenu<FluidFsSmbShare, FluidFsSmbShareUi> getStaticMenu() {
		// Built once and then reused. The edit and delete items are added only inside this branch,
		// so they are never duplicated.
		if (menu == null) {
			menu = new CmlMenu<FluidFsSmbShare, FluidFsSmbShareUi>(true);
			menu.addMenuItem(
					ClientCatalog.getMessage("GENERAL_EditSettings"), 
					CmlImageManager.getInstance().getSmallImage("fluidfs_cifs_share", 
							new String[] { "properties" }), 
					false, 
					new CmlMenuItemListener<FluidFsSmbShare, FluidFsSmbShareUi>() {
						public void menuItemSelected(List<FluidFsSmbShareUi> objectList) {
							// Only the first selected share is edited. The viewer refreshes
							// whatever the dialog outcome, unlike delete below, which refreshes
							// only on a true result.
							FluidFsSmbShareModifyDialog.modifyFluidFsSmbShare(objectList.get(0));
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}, 
					Client.getIsVolumeManagerMenuValidator());
			menu.addMenuItem(
					ClientCatalog.getMessage("Delete"), 
					CmlImageManager.getInstance().getMiscImage("delete"), 
					false, 
					new CmlMenuItemListener<FluidFsSmbShare, FluidFsSmbShareUi>() {
						public void menuItemSelected(List<FluidFsSmbShareUi> objectList) {
							// Deletes only the first selected share. The refresh happens only when
							// deleteFluidFsSmbShare returns true.
							if (FluidFsSmbShareDeleteDialog.deleteFluidFsSmbShare(objectList.get(0))) Client.getPanel().getStorageViewer().refreshLastSelected(); 
						}
					}, 
					Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}

	/**
	 * Gets the vol columns.
	 *
	 * @return the vol columns
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getVolColumns() {
		// Lazily built column set for volume listings, shared by all callers through the class
		// lock.
		if (volColumns == null) {
			volColumns = new ArrayList<CmlApiUiColumn>();
			volColumns.add(new CmlApiUiColumn(FluidFsSmbShare.gShareName, 150, true));
			// This anonymous column overrides icon, text and alignment so the cell shows the
			// volume's name and icon instead of the raw volume id. The third constructor argument
			// supplies the column's header text.
			volColumns.add(new CmlApiUiColumn(FluidFsSmbShare.gNasVolumeId, 150, ClientCatalog.getMessage("NAS_NasVolume")) {						
						@Override
						public ImageIcon getIcon(CmlApiUiObject<?> object) {
							// Falls back to the default column icon when no volume is found for
							// the share.
							FluidFsNasVolumeUi ui = getNasVolume(object);							
							if (ui != null) {
								return ui.getSmallImage();
							}
							return super.getIcon(object);		
						}
						
						@Override
						public String getStringValue(CmlApiUiObject<?> object) {							
							FluidFsNasVolumeUi ui = getNasVolume(object);
							// Shows the volume name when found. Otherwise the column's default
							// string for the stored id value is shown.
							if (ui != null) return ui.getApiObject().getName();
							return super.getStringValue(object);
						}
						
						/**
						 * Gets the nas volume.
						 *
						 * @param object the object
						 * @return the nas volume
						 */
						private FluidFsNasVolumeUi getNasVolume(CmlApiUiObject<?> object) {
							// The cast assumes this column is only used for rows of
							// FluidFsSmbShareUi. Any other row type throws ClassCastException. The
							// service lookup repeats on every icon and text request for a cell.
							FluidFsSmbShareUi ui = (FluidFsSmbShareUi)object;							
							return FluidFsManager.get().getFluidFsService(ui.getApiObject().getClusterId()).getFluidFsNasVolume(ui.getApiObject().getNasVolumeId(),true);						
						}
						
						// Forces left alignment for this column regardless of the value shown.
						public int getAlignment(CmlApiUiObject<?> object) {
							return SwingConstants.LEFT;
						}
					});			
			volColumns.add(new CmlApiUiColumn(FluidFsSmbShare.gPath, 200));
			volColumns.add(new CmlApiUiColumn(FluidFsSmbShare.gAccessBasedEnumeration, 100));			
			volColumns.add(new CmlApiUiColumn(FluidFsSmbShare.gVirusScan, 80));
		}
		return volColumns;
	}
	
	/**
	 * Gets the columns.
	 *
	 * @return the columns
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumns() {
		// Same as the volume column set except that the NAS volume column is left out, for views
		// where the volume is already implied.
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsSmbShare.gShareName, 150, true));
			columns.add(new CmlApiUiColumn(FluidFsSmbShare.gPath, 200));
			columns.add(new CmlApiUiColumn(FluidFsSmbShare.gAccessBasedEnumeration, 100));
			columns.add(new CmlApiUiColumn(FluidFsSmbShare.gVirusScan, 80));
		}
		return columns;
	}

	/**
	 * Gets the image string.
	 *
	 * @return the image string
	 */
	public String getImageString() {
		return "fluidfs_cifs_share";
	}

	/**
	 * Gets the image overlay strings.
	 *
	 * @return the image overlay strings
	 */
	public Collection<String> getImageOverlayStrings() {		
		return super.getImageOverlayStrings();
	}

	/**
	 * Gets the panel.
	 *
	 * @return the panel
	 */
	public CmlPanel getPanel() {
		// refreshUi runs before the panel is returned, so the caller receives a panel that already
		// has content.
		CifsShareUiPanel panel = new CifsShareUiPanel(this);
		panel.refreshUi();
		return panel;
	}

	public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
		return new FluidFsSmbShareFileSystemPanel(this, panel);
	}
	
	/**
	 * The Class CifsShareUiPanel.
	 */
	private class CifsShareUiPanel extends CmlApiObjectPanel<FluidFsSmbShare, FluidFsSmbShareUi> {
		private static final long serialVersionUID = 8348761900336604722L;

		/**
		 * Instantiates a new cifs share ui panel.
		 *
		 * @param obj the obj
		 */
		protected CifsShareUiPanel(FluidFsSmbShareUi obj) {
			// Adds a 2-pixel empty border on every side around the panel content.
			super(obj);
			setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}

		/**
		 * Gets the attribute panel.
		 *
		 * @return the attribute panel
		 */
		protected CmlApiAttributePanel getAttributePanel() {
			// Builds a fresh attribute panel on every call, using the share's current flags.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);
						
			//Start General Section
			attrPanel.addSection(ClientCatalog.getMessage("SA_GENERAL"));					
			attrPanel.addAttribute(1, FluidFsSmbShare.gShareName);
			attrPanel.addAttribute(1, FluidFsSmbShare.gPath);
			// Notes go through createLabelWithNewLings rather than a plain attribute row, so the
			// note text is rendered by that label instead of the default attribute display.
			attrPanel.addAttributeComponentPair(1, FluidFsSmbShare.gNotes, CmlLabel.createLabelWithNewLings(getApiObj().getNotes()));			
			attrPanel.addAttribute(1, FluidFsSmbShare.gAccessBasedEnumeration);						
		  
			//Start AntiVirus Setting Section
			attrPanel.addSection(ClientCatalog.getMessage("NAS_AntiVirusSettings"));							
			attrPanel.addAttribute(1, FluidFsSmbShare.gVirusScan);
			// Exclusion toggles are shown only when virus scanning is on. Each exclusion list
			// appears only when its own toggle is also set.
			if (getApiObj().isVirusScan()) {
 				attrPanel.addAttribute(1, FluidFsSmbShare.gEnableVirusScanDirectoryExclusion);
 				if (getApiObj().isEnableVirusScanDirectoryExclusion()) {
 					// The excluded directories are string-array values, so they are added through
 					// addStringArrayAttribute instead of addAttribute.
 					attrPanel.addStringArrayAttribute(1, getApiObj(), new StringArrayApiAttribute[] { FluidFsSmbShare.gDirectoriesExcludedFromScan});	
 				}
 				attrPanel.addAttribute(1, FluidFsSmbShare.gEnableVirusScanExtensionExclusion);
 				if (getApiObj().isEnableVirusScanExtensionExclusion()) {
 					attrPanel.addStringArrayAttribute(1, getApiObj(), new StringArrayApiAttribute[] { FluidFsSmbShare.gExtensionsExcludedFromScan});
 				}				
 				attrPanel.addAttribute(1, FluidFsSmbShare.gDenyUnscannedLargeFiles);
 				attrPanel.addAttribute(1, FluidFsSmbShare.gAntiVirusLargeFileSize);
			}			
			// Requests a new layout and repaint after the rows are added, before the panel is
			// returned.
			attrPanel.revalidate();
			attrPanel.repaint();
			return attrPanel;
		}					
	}
	
	/**
	 * Compact panel for the file-system tab: name, path, notes and the virus-scan flag, with no
	 * exclusion details.
	 */
	private static class FluidFsSmbShareFileSystemPanel extends FluidFsFileSystemObjectPanel<FluidFsSmbShare, FluidFsSmbShareUi> {

		private static final long serialVersionUID = 9094772588409702459L;

		protected FluidFsSmbShareFileSystemPanel(FluidFsSmbShareUi obj, FluidFsFileSystemTab tab) {
			super(obj, tab);
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel() {
			// A new attribute panel is built on each call, so it always reflects the share's
			// current values.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);
			attrPanel.addAttributes(1, FluidFsSmbShare.gShareName, FluidFsSmbShare.gPath);
			attrPanel.addAttributeComponentPair(1, FluidFsSmbShare.gNotes, CmlLabel.createLabelWithNewLings(getApiObj().getNotes()));				
			attrPanel.addAttributes(1, FluidFsSmbShare.gVirusScan);			
			return attrPanel;
		}
		
	}
}
