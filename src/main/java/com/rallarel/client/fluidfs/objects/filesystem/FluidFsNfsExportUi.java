/*
 * Presents an NFS export in the storage client: a shared right-click menu, a detail panel, and
 * column sets for export tables. The edit and delete menu items open dialogs and refresh the
 * storage viewer only when the dialog reports success. The detail panel groups the export's
 * attributes into sections and uses getAclValue to turn each access rule into a line of text. The
 * menu and both column lists are static, built once on first request under the class lock, and
 * reused by every instance.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.FluidFsExportToEnum;
import com.rallarel.api.enums.FluidFsTrustUsersEnum;
import com.rallarel.api.methodobjects.FluidFsAccessDetails;
import com.rallarel.api.objects.fluidfs.FluidFsNfsExport;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsnfsexport.FluidFsNfsExportDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnfsexport.FluidFsNfsExportModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

public class FluidFsNfsExportUi extends CmlApiFluidFsUiObject<FluidFsNfsExport>{

	public FluidFsNfsExportUi() {
		super();
	}

	public FluidFsNfsExportUi(FluidFsNfsExport obj) {
		super(obj);
	}

	@Override
	public CmlMenu<FluidFsNfsExport, FluidFsNfsExportUi> getMenu() {
		return getStaticMenu();
	}
	
	/**
	 * Shared by all instances and left null until getStaticMenu first runs.
	 */
	private static CmlMenu<FluidFsNfsExport, FluidFsNfsExportUi> menu;
	/**
	 * Being synchronized on the class means concurrent first calls build only one menu, and later
	 * calls return the same object.
	 */
	private static synchronized CmlMenu<FluidFsNfsExport, FluidFsNfsExportUi> getStaticMenu(){
		if(menu == null){
			menu = new CmlMenu<FluidFsNfsExport, FluidFsNfsExportUi>(true);
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("fluidfs_nfs_export", new String[] { "properties" }), false, new CmlMenuItemListener<FluidFsNfsExport, FluidFsNfsExportUi>() {
				public void menuItemSelected(List<FluidFsNfsExportUi> objectList) {
					// Only the first selected export is edited, and the viewer is refreshed only
					// when the dialog returns true.
					if(FluidFsNfsExportModifyDialog.modifyFluidFsNfsExport(objectList.get(0))) {
						Client.getPanel().getStorageViewer().refreshLastSelected(objectList.get(0));
					}
				}
			}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);
			
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<FluidFsNfsExport, FluidFsNfsExportUi>() {
				public void menuItemSelected(List<FluidFsNfsExportUi> objectList) {
					// As with editing, only the first selected export is passed, and the refresh
					// happens only on a true result.
					if(FluidFsNfsExportDeleteDialog.deleteFluidFsNfsExport(objectList.get(0))){
						Client.getPanel().getStorageViewer().refreshLastSelected(objectList.get(0));
					}
				}
			}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[0]);
		}
		return menu;
	}
	
	@Override
	public CmlPanel getPanel() {
		// refreshUi runs once here, before the new panel is handed to the caller.
		NfsExportUiPanel panel = new NfsExportUiPanel(this);
		panel.refreshUi();
		return panel;
	}
	
	/**
	 * As an inner class, each panel holds a reference to the enclosing FluidFsNfsExportUi.
	 */
	private class NfsExportUiPanel extends CmlApiObjectPanel<FluidFsNfsExport, FluidFsNfsExportUi>{
		private static final long serialVersionUID = 8348761900336604722L;

		protected NfsExportUiPanel(FluidFsNfsExportUi obj) {
			super(obj);
			setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}

		protected CmlApiAttributePanel getAttributePanel() {
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);
			
			attrPanel.addSection(ClientCatalog.getMessage("SA_GENERAL"));
			attrPanel.addAttribute(1, FluidFsNfsExport.gFolderPath);
			attrPanel.addAttributeComponentPair(1, FluidFsNfsExport.gNotes, CmlLabel.createLabelWithNewLings(getApiObj().getNotes()));
			
			attrPanel.addSection(ClientCatalog.getMessage("NAS_AccessDetails"));
			attrPanel.addAttribute(1, FluidFsNfsExport.gUnixStyle);
			attrPanel.addAttribute(1, FluidFsNfsExport.gKerberosV5);
			attrPanel.addAttribute(1, FluidFsNfsExport.gKerberosV5Integrity);
			attrPanel.addAttribute(1, FluidFsNfsExport.gKerberosV5Privacy);
			
			attrPanel.addSection(ClientCatalog.getMessage("NAS_AccessControlList"));
			// Adds one label per access rule, so an export with no access details leaves this
			// section with only its heading.
			for(String acl: FluidFsNfsExportUi.getAclValue(getApiObj())){
				attrPanel.addComponent(1, CmlLabel.createMessage(acl));
			}
			
			attrPanel.addSection(ClientCatalog.getMessage("NAS_AdvancedSettings"));
			attrPanel.addAttribute(1, FluidFsNfsExport.gRequireSecurePort);
			// Only one of the two limit attributes is shown: the enabled flag while it is off, or
			// the size value once it is on.
			if(!getApiObj().isLimitReportedSizeEnabled()){
				attrPanel.addAttribute(1, FluidFsNfsExport.gLimitReportedSizeEnabled);
			} else {
				attrPanel.addAttribute(1, FluidFsNfsExport.gLimitReportedSize);
			}
			attrPanel.addAttribute(1, FluidFsNfsExport.gFileIdCompatibility32Bit);
			// Components were added after construction, so layout and paint are requested again
			// before the panel is returned.
			attrPanel.revalidate();
			attrPanel.repaint();
			
			
			return attrPanel;
		}

		protected String getHeaderString() {
			// The folder path serves as the panel's title.
			return getApiObj().getFolderPath();
		}
		
	}
	
	// Builds one display line per access rule: which clients, read/write mode and trust level.
	public static ArrayList<String> getAclValue(FluidFsNfsExport nfsExport){
		ArrayList<String> list = new ArrayList<String>();
		// Each entry is formatted as a localized sentence from three parts: the clients, the
		// read/write mode and the lowercased trust level.
		for(FluidFsAccessDetails accessDetails: nfsExport.getAccessDetails()){		
			FluidFsTrustUsersEnum trust = accessDetails.getTrustUsers();
			
			// Locale.US keeps the lowercasing independent of the default locale, which could
			// otherwise change letters such as "I".
			String to = trust.getUiString().toLowerCase(Locale.US);
			String readWrite = accessDetails.isReadWrite() ? ClientCatalog.getMessage("NAS_ReadWriteLowercase") : ClientCatalog.getMessage("NAS_ReadOnlyLowercase");
			String from = null;

			FluidFsExportToEnum exportTo = accessDetails.getExportTo();
			// For an export-to value other than 0 to 3, from stays null and is passed to the
			// message as null.
			switch(exportTo.getValue()){
				case 0: // all clients
					from = ClientCatalog.getMessage("NAS_AllClientMachines");
					break;
				case 1: // specific clients
					from = accessDetails.getExportToClients();
					break;
				case 2: // subnet, by prefix or netmask
					String netmask = (accessDetails.getExportToPrefix() == 0 ? accessDetails.getExportToNetmask() : String.valueOf(accessDetails.getExportToPrefix()));
					from = accessDetails.getExportToClients() + "/" + netmask;
					break;
				case 3: // netgroup
					from = ClientCatalog.getMessage("NAS_ClientMachinesInIdentifierNetgroup", accessDetails.getExportToClients());
					break;
			}			
			String langkey = ClientCatalog.getMessage("NAS_NfsExportAllowNounNounToVerb", from, readWrite, to);
			list.add(langkey);
		}
		return list;
	}
	
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Lazily builds a single folder-path column 300 wide and returns the same list on every call.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
		if(columns == null){
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(FluidFsNfsExport.gFolderPath, 300, true));
		}
		return columns;
	}
	
	private static ArrayList<CmlApiUiColumn> volColumns;
	/**
	 * Lazily builds a folder-path column and a NAS volume column that shows the volume's name and
	 * icon instead of its raw id.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getVolumeColumns(){
		if(volColumns == null){
			volColumns = new ArrayList<CmlApiUiColumn>();
			volColumns.add(new CmlApiUiColumn(FluidFsNfsExport.gFolderPath, 200, true));
			volColumns.add(new CmlApiUiColumn(FluidFsNfsExport.gNasVolumeId, 150, ClientCatalog.getMessage("NAS_NasVolume")){
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					// Falls back to the default icon when the volume lookup returns null.
					FluidFsNasVolumeUi ui = getNasVolume(object);
					if(ui != null) return ui.getSmallImage();
					return super.getIcon(object);
				}
				
				@Override
				public String getStringValue(CmlApiUiObject<?> object) {
					FluidFsNasVolumeUi ui = getNasVolume(object);
					// When the volume is found, its name replaces the id. Otherwise the superclass
					// value is used.
					if(ui != null) return ui.getApiObject().getName();
					return super.getStringValue(object);
				}
				
				public int getAlignment(CmlApiUiObject<?> object) {
					return 2;
				}
				
				private FluidFsNasVolumeUi getNasVolume(CmlApiUiObject<?> object){
					// The cast assumes this column only renders FluidFsNfsExportUi rows; any other
					// row type throws ClassCastException. The volume is looked up through the
					// service for the export's cluster id.
					FluidFsNfsExportUi ui = (FluidFsNfsExportUi) object;		
					return FluidFsManager.get().getFluidFsService(ui.getApiObject().getClusterId()).getFluidFsNasVolume(ui.getApiObject().getNasVolumeId(), true);
				}
			});
		}
		return volColumns;
	}

	@Override
	public String getImageString() {
		// This key is the same one the edit menu item uses for its icon.
		return "fluidfs_nfs_export";
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}

}
