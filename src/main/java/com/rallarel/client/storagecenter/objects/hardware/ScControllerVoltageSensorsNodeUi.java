/*
 * Tree node grouping one controller's voltage sensors in the hardware tab. Selecting it yields an
 * explorer panel that, on refresh, keeps only those sensors from the tab's list whose controller
 * index equals this node's controller. The panel's single voltage tab has the manager invalidate
 * and repopulate its voltage sensor cache. It then builds a table with
 * ScControllerVoltageSensorUi.getVoltageSensorColumns and fills it on the Swing event thread with
 * the panel's filtered list.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScControllerVoltageSensor;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScControllerVoltageSensorsNodeUi extends CmlBasicApiScUiObject implements ScHardwareObject {
	
	private final Long controller;

	/**
	 * Creates a new ScControllerVoltageSensorsNodeUi
	 * @param sc the current SC that the node is under
	 * @param controller the current controller that the node is under
	 */
	public ScControllerVoltageSensorsNodeUi(StorageCenterUi sc, Long controller) {
		// The object type and the storage center's instance id are set on the basic API object so
		// that the node carries its own type under that storage center.
		super(ClientCatalog.getMessage("STORE_VoltageSensor"), "voltage", sc);
		getApiObject().setObjectType("ScControllerVoltageSensorsNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());

		this.controller = controller;
	}
	
	/** {@inheritDoc} */
	public Long getKeyHash(){
		// The hash comes from the controller index, for example controller 3 gives 35. Unboxing
		// means a null controller throws NullPointerException.
		long keyHash = controller*10 + 5;
		return keyHash;
		}

	/** {@inheritDoc} */
	@Override
	public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
			// A new panel is created on each call.
			return new VoltageSensorNodeExplorerPanel(panel, controller, this);
	}
	
	private static class VoltageSensorNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScControllerVoltageSensorsNodeUi> {
		/** serial version uid. */
		private static final long serialVersionUID = -8345512534597260309L;
		private final StorageCenterHardwareTab tab;
		private final Long controller;
		private List<CmlApiScUiObject<? extends RallarelEmApiObject>> voltageSensorsList;
		private ArrayList<ScControllerVoltageSensorUi> voltageList;
		
		

		public VoltageSensorNodeExplorerPanel(StorageCenterHardwareTab tab, Long controller, ScControllerVoltageSensorsNodeUi obj) {
			super(obj);
			this.tab = tab;
			this.controller = controller;
		}

		@Override
		protected void refreshObjData() {
			// A fresh list on every refresh, so sensors that have disappeared from the tab's list
			// do not remain.
			voltageList = new ArrayList<ScControllerVoltageSensorUi>();
			voltageSensorsList = tab.getControllersVoltageSensorList();
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : voltageSensorsList) {
				if (listObj instanceof ScControllerVoltageSensorUi)
				{
					// get the voltage sensors lists with the right controller
					if (controller.equals(((ScControllerVoltageSensorUi)listObj).getApiObject().getControllerIndex())) {
						voltageList.add(((ScControllerVoltageSensorUi)listObj));
					}
				}
			}
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			tabList.add(new VoltageSensorNodeVoltageTab(this));
			return tabList;
		}
		
	}

	/**
	 * Tab for dispalying voltage sensor information
	 *
	 */
	private static class VoltageSensorNodeVoltageTab extends CmlTab {
		/** Serial version uid. */
		private static final long serialVersionUID = 3200723785463604740L;
		
		/** Table panel for the voltage tab. */
		private CmlTablePanel<ScControllerVoltageSensor, ScControllerVoltageSensorUi> tablePanel;

		/**< The parent panel **/
		private final VoltageSensorNodeExplorerPanel panel;
		
		/**
		 * Creates a VoltageSensorNodeVoltageTab.
		 */
		private VoltageSensorNodeVoltageTab(VoltageSensorNodeExplorerPanel panel) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_Voltage"), "", null, false,true,false, "" );
			this.panel = panel;
		}

		@Override
		protected void refreshUiData() {
			try {
				// The cache is invalidated before repopulating so the manager fetches fresh sensor
				// data. On failure an error dialog shows with the storage center serial number,
				// and the table is still built.
				panel.tab.getManager().invalidateVoltageSensorCache();
				panel.tab.getManager().populateVoltageSensorWithController();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, panel.tab.getService().getScSerialNumber());
			}
			// The column set is chosen from the static controller in ScControllerVoltageSensorUi
			// at this moment.
			tablePanel = new CmlTablePanel<ScControllerVoltageSensor, ScControllerVoltageSensorUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, true,ScControllerVoltageSensorUi.getVoltageSensorColumns());				
			

			// Component changes run on the event dispatch thread. removeAll drops the previous
			// table so repeated refreshes do not stack tables, and the list is read when run
			// executes.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					removeAll();
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(panel.voltageList);
				}
			});
		}
	}
	
	

}
