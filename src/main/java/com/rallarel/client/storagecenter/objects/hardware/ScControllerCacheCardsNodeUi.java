/*
 * Represents one controller's cache-card group as a hardware tree node and builds the panel that
 * lists that controller's cache cards. The node's panel filters the hardware tab's shared
 * cache-card list down to entries whose controller index matches. The panel's single tab then
 * turns that filtered list into a table. The tab reads the panel's filtered list, so it relies on
 * the panel's data refresh having run first. The table and its column set are created on the first
 * UI refresh, and later refreshes only reload rows on the Swing event thread.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScControllerCacheCard;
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

public class ScControllerCacheCardsNodeUi extends CmlBasicApiScUiObject 
        implements ScHardwareObject {
	
	
	
	/**
	 * Controller index this node belongs to; it feeds both the key hash and the filter that picks
	 * this controller's cards.
	 */
	private final Long controller;
	
	public ScControllerCacheCardsNodeUi(StorageCenterUi sc, Long controller) {
		super(ClientCatalog.getMessage("STORE_CacheCard"), "cache", sc);
		getApiObject().setObjectType("ScControllerCacheCardsNode");
		getApiObject().setInstanceId(sc.getApiObject().getInstanceId());	
		this.controller = controller;
	}

	@Override
	public Long getKeyHash() {
		// Packs the controller index and a fixed node-type digit into one key: controller 3 gives
		// 3 * 10 + 6 = 36, while the fan-sensor node of the same controller uses digit 2 and gets
		// 32.
		long keyHash = controller * 10 + 6; 
		return keyHash;	
	
	}

	
	@Override
	public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {	
		return new CacheCardNodeExplorerPanel(panel, controller, this);
	}
	
	
	private static class CacheCardNodeExplorerPanel
    extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScControllerCacheCardsNodeUi> {
		private static final long serialVersionUID = 1380878052644542862L;
		
		
		
		private final StorageCenterHardwareTab tab;
		private final Long controller;
		
		private List<CmlApiScUiObject<? extends RallarelEmApiObject>> cacheCardsList;
		private ArrayList<ScControllerCacheCardUi> cacheList;
		
		public CacheCardNodeExplorerPanel(StorageCenterHardwareTab tab,
				Long controller,
				ScControllerCacheCardsNodeUi obj) {
			super(obj);
			this.tab = tab;
			this.controller = controller;
		}
		
		@Override
		protected void refreshObjData() {
			// A fresh list on each refresh, so cards no longer in the tab's list do not linger;
			// objects of other types and cards of other controllers are skipped.
			cacheList = new ArrayList<ScControllerCacheCardUi>();
			cacheCardsList = tab.getControllersCacheCardList();
			
			for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : cacheCardsList) {
				if (listObj instanceof ScControllerCacheCardUi) {
					if (controller.equals(((ScControllerCacheCardUi) listObj).getApiObject().getControllerIndex())) {
						cacheList.add(((ScControllerCacheCardUi) listObj));
					}
				}
			}
		}
		
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
		    ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
		    tabList.add(new CacheCardNodeCacheTab(this, tab));
		 
		    return tabList;
		}
	}
	
	private static class CacheCardNodeCacheTab
    extends CmlTab {

		private static final long serialVersionUID = -5989128808587526258L;
		
		private CmlTablePanel<ScControllerCacheCard, ScControllerCacheCardUi> tablePanel;

		private final CacheCardNodeExplorerPanel panel;
		private final StorageCenterHardwareTab tab;
		
		private CacheCardNodeCacheTab(CacheCardNodeExplorerPanel panel, StorageCenterHardwareTab tab) {
			super(new BorderLayout(),
			    ClientCatalog.getMessage("SC_CacheCard"),
			    "",
			    null,
			    false,
			    true,
			    false,
			    "");
			this.panel = panel;
			this.tab = tab;
		}
		
		@Override
		protected void refreshUiData() {
			try {
				// Asks the manager to refresh cache-card data before the table is filled; a
				// failure is reported in a dialog tagged with the storage center's serial number,
				// and the refresh then goes on with the current list.
				tab.getManager().populateCacheCardWithController();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
			} 
			// Built once, so the column set, including whether port link status appears, is fixed
			// by the first refresh and not recomputed later.
			if (tablePanel == null) {	
				// Port link status is shown only for two cache cards with two ports
				ScControllerCacheCardUi cacheCardUi = panel.cacheList.get(0);
				// The card count comes from the tab's whole list across all controllers, while the
				// port count comes from this controller's first card: two controllers with one
				// two-port card each give size 2 and length 2, so link status is shown.
				boolean displayPortLinkStatus = tab.getControllersCacheCardList().size() == 2 && 
						cacheCardUi.getApiObject().getPortList() != null && 
						cacheCardUi.getApiObject().getPortList().length == 2;

				tablePanel = new CmlTablePanel<ScControllerCacheCard, ScControllerCacheCardUi>(
				        CmlTablePanel.CmlTableType.NORMAL,
				        true,
				        true,
				        true,
				        ScControllerCacheCardUi.getCacheCardColumns(displayPortLinkStatus, cacheCardUi.getApiObject().getModel()));
			}
			
			// Swapping the component and reloading rows runs on the Swing event thread; removeAll
			// first keeps repeated refreshes from stacking copies of the table.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					add(tablePanel, BorderLayout.CENTER);
					tablePanel.updateTable(panel.cacheList);
				}
			});
		}
	}
	
}
