/*
 * Represents one controller's fan-sensor group as a hardware tree node and builds the panel that
 * lists that controller's fan sensors. The panel filters the hardware tab's shared fan-sensor list
 * by controller index. Its one tab shows the result in a table that uses the shorter fan-sensor
 * column set, without controller columns. The tab reads the panel's filtered list, so it depends
 * on the panel's data refresh having filled it.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScControllerFanSensor;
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

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScControllerFanSensorsNodeUi extends CmlBasicApiScUiObject implements ScHardwareObject {
	
	
	private final Long controller;

	public ScControllerFanSensorsNodeUi(StorageCenterUi sc, Long controller) {
		super(ClientCatalog.getMessage("STORE_FanSensor"), "fan", sc);
		getApiObject().setObjectType("ScControllerFanSensorsNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
		this.controller = controller;
	}

	@Override
	public Long getKeyHash() {
		// Controller index times ten plus the fan node digit: controller 1 yields 12, distinct
		// from that controller's cache-card node, which ends in 6.
		long keyHash = controller * 10 + 2; 
		return keyHash;	
	
	}

	@Override
	public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {	
		return new FanSensorsNodeExplorerPanel(panel, controller, this);
	}
	
	
	private static class FanSensorsNodeExplorerPanel
    extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScControllerFanSensorsNodeUi> {
		private static final long serialVersionUID = -5786994747246740903L;
		
		
		
		private final StorageCenterHardwareTab tab;
		private final Long controller;
		
		private List<CmlApiScUiObject<? extends RallarelEmApiObject>> fanSensorsList;
		private ArrayList<ScControllerFanSensorUi> fanList;
		  
		
		
		public FanSensorsNodeExplorerPanel(StorageCenterHardwareTab tab,
				Long controller,
				ScControllerFanSensorsNodeUi obj) {
			super(obj);
			this.tab = tab;
			this.controller = controller;
		}
		
		@Override
		protected void refreshObjData() {
			// Rebuilt on every refresh; only fan-sensor entries whose controller index equals this
			// node's controller are kept, in the tab list's order.
			fanList = new ArrayList<ScControllerFanSensorUi>();
			fanSensorsList = tab.getControllersFanSensorList();
			
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : fanSensorsList) {
				if (listObj instanceof ScControllerFanSensorUi) {
					if (controller.equals(((ScControllerFanSensorUi) listObj).getApiObject().getControllerIndex())) {
						fanList.add(((ScControllerFanSensorUi) listObj));
					}
				}
			}

		}
		
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
		    ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
		    tabList.add(new FanSensorNodeFansTab(this));
		    
		    return tabList;
		}
	}
	
	private static class FanSensorNodeFansTab
    extends CmlTab {

		private static final long serialVersionUID = 7267194195814469616L;
		
		private CmlTablePanel<ScControllerFanSensor, ScControllerFanSensorUi> tablePanel;

		private final FanSensorsNodeExplorerPanel panel;

		private FanSensorNodeFansTab(FanSensorsNodeExplorerPanel panel) {
			super(new BorderLayout(),
			    ClientCatalog.getMessage("SC_Fans"),
			    "",
			    null,
			    false,
			    true,
			    false,
			    "");
			this.panel = panel;
		}
		
		@Override
		protected void refreshUiData() {
		
			// The table and its columns are made once and reused by later refreshes. Unlike the
			// cache-card tab, no data is reloaded from the manager here, so rows reflect whatever
			// the panel last filtered.
			if (tablePanel == null) {	
				tablePanel = new CmlTablePanel<ScControllerFanSensor, ScControllerFanSensorUi>(
				        CmlTablePanel.CmlTableType.NORMAL,
				        true,
				        true,
				        true,
				        ScControllerFanSensorUi.getFanSensorColumns());
			}
			
			// Runs on the Swing event thread; clearing first leaves exactly one table in the tab
			// after each refresh.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(panel.fanList);
				}
			});
		}
	}
		
}
