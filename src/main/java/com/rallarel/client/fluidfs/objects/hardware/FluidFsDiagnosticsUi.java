/*
 * Wraps a FluidFsDiagnostic API object for the client UI, supplying its icon key, table columns, a
 * details panel and a context menu. The column list and the menu are built lazily, once, in static
 * synchronized getters and are shared by every instance. getSecondaryObjects looks up the owning
 * cluster by the diagnostic's cluster id through FluidFsManager and attaches it under the
 * "Cluster" key. The one menu action reads the numeric diagnostic name value and opens the
 * matching diagnostic dialog.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.objects.fluidfs.FluidFsDiagnostic;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic.FluidFsAccessibilityDiagnosticDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic.FluidFsConnectivityDiagnosticDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic.FluidFsFileSystemDiagnosticDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic.FluidFsGeneralDiagnosticDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic.FluidFsNetworkDiagnosticDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic.FluidFsPerformanceDiagnosticDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic.FluidFsProtocolsDiagnosticDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

public class FluidFsDiagnosticsUi extends CmlApiFluidFsUiObject<FluidFsDiagnostic>{

	
	/**
	 * Shared column definitions for every diagnostic row; null until the first getColumns call
	 * builds them.
	 */
	protected static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Shared context menu for every diagnostic row; null until getStaticMenu first builds it.
	 */
	private static CmlMenu<FluidFsDiagnostic, FluidFsDiagnosticsUi> menu;
	
	/**
	 * Key under which getSecondaryObjects stores the owning cluster's UI object.
	 */
	public static String SECONDARY_UIOBJ_CLUSTER = "Cluster";

	public FluidFsDiagnosticsUi() {
	}
	
	public FluidFsDiagnosticsUi(FluidFsDiagnostic obj) {
		super(obj);
	}

	/**
	 * Builds a new details panel on each call, showing the same three attributes as the table
	 * columns.
	 */
	public CmlPanel getDetailsPanel(FluidFsHardwareTab parentpanel) {
		return new FluidFsDiagnosticDetailsPanel(this, parentpanel);
	}

	@Override
	public String getImageString() {
		return "fluidfs_diagnostics";
	}
	
	/**
	 * Does nothing when no API object is wrapped; otherwise stores whatever cluster FluidFsManager
	 * returns for the diagnostic's cluster id.
	 */
	public void getSecondaryObjects() {
		if (getApiObject() != null) {
			addSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER, FluidFsManager.get().getFluidFsCluster(getApiObject().getClusterId()));
		}
	}
	
	@Override
	public CmlMenu<FluidFsDiagnostic, FluidFsDiagnosticsUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * Synchronized so that concurrent first calls build one menu only; every later call returns
	 * that same instance.
	 */
	private static synchronized CmlMenu<FluidFsDiagnostic, FluidFsDiagnosticsUi> getStaticMenu() {
		if (menu == null){
			menu = new CmlMenu<FluidFsDiagnostic, FluidFsDiagnosticsUi>(true);
			// The single "Run Diagnostic" item uses the diagnostics icon with a properties overlay
			// and is gated by the client's volume-manager validator, with no extra validators.
			menu.addMenuItem(ClientCatalog.getMessage("NAS_RunDiagnostic"),
					CmlImageManager.getInstance().getSmallImage("fluidfs_diagnostics", new String[] { "properties"}), 
					false, 
					new CmlMenuItemListener<FluidFsDiagnostic, FluidFsDiagnosticsUi>() {
						@Override
						public void menuItemSelected(List<FluidFsDiagnosticsUi> objectList) {
							// Only the first selected row is used, so selecting three diagnostics
							// runs just the first one.
							FluidFsDiagnosticsUi diagnostic = objectList.get(0);
							
							
							// The diagnostic name value selects which diagnostic dialog to run
							switch (diagnostic.getApiObject().getDiagnosticName().getValue()) {
							
								// Value 0 opens the general dialog, 1 file system, 2 network, 3
								// performance, 4 connectivity, 5 accessibility and 6 protocols;
								// any other value matches no case and nothing opens.
								case 0:
									if (FluidFsGeneralDiagnosticDialog.runGeneralDiagnostic(diagnostic)) {
									}
									break;
									
								case 1:
									if (FluidFsFileSystemDiagnosticDialog.runFileSystemDiagnostic(diagnostic)) {
									}
									break;
								
								case 2:
									if (FluidFsNetworkDiagnosticDialog.runNetworkDiagnostic(diagnostic)) {
									}
									break;
									
								case 3:
									if (FluidFsPerformanceDiagnosticDialog.runPerformancekDiagnostic(diagnostic)) {
										
									}
									break;
									
								case 4:
									if (FluidFsConnectivityDiagnosticDialog.runConnectivityDiagnostic(diagnostic)) {
										
									}
									break;
								
								case 5:
									if (FluidFsAccessibilityDiagnosticDialog.runAccessibilityDiagnostic(diagnostic)) {
										
									}
									break;
								
								case 6:
									if (FluidFsProtocolsDiagnosticDialog.runProtocolsDiagnostic(diagnostic)) {
										
									}									
								break;
								
							}
				        }
					}, 
					Client.getIsVolumeManagerMenuValidator(),
					new CmlMenuValidator[]{ });
		}
		
		return menu;
	}

	/**
	 * Synchronized lazy build, so every caller gets the same list: name at width 200, then last
	 * run and status at 150 each.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns(){
		if (columns == null){
			columns = new ArrayList<CmlApiUiColumn>();

			columns.add(new CmlApiUiColumn(FluidFsDiagnostic.gDiagnosticName, 200));
			columns.add(new CmlApiUiColumn(FluidFsDiagnostic.gLastRun, 150));
			columns.add(new CmlApiUiColumn(FluidFsDiagnostic.gStatus, 150));
		}
		return columns;
	}
	
	/**
	  * A Details Panel class specifically for the Fluid FS Diagnostic
	  *
	  */
	private static class FluidFsDiagnosticDetailsPanel extends CmlApiObjectPanel<FluidFsDiagnostic, FluidFsDiagnosticsUi>{

		
		private static final long serialVersionUID = 1L;
		final private FluidFsDiagnosticsUi uiObject;
		
		/**
		 * Keeps its own reference to the UI object so getAttributePanel can read the wrapped
		 * diagnostic.
		 */
		protected FluidFsDiagnosticDetailsPanel(FluidFsDiagnosticsUi obj, CmlPanel panel) {
			super(obj);
			this.uiObject = obj;
		}

		@Override
		protected CmlApiAttributePanel getAttributePanel() {

			// Lists name, last run and status of the wrapped diagnostic, in the same order as the
			// table columns.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(uiObject.getApiObject(), 1);
			attrPanel.addAttributes(1,
					uiObject.getApiObject(),
					new RallarelApiAttribute[]{
							FluidFsDiagnostic.gDiagnosticName,
							FluidFsDiagnostic.gLastRun,
							FluidFsDiagnostic.gStatus
						}
					);
						
			return attrPanel;
		}
		
	}
}
