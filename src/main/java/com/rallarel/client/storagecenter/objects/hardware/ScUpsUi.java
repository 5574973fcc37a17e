/*
 * Supplies everything the client UI needs to show one UPS attached to a storage center: its table
 * column sets, its icon key, its right-click menu and its hardware explorer panel. The full UPS
 * column list is built once when the class loads, while the basic and delete column lists are
 * built on first request under the class lock. getHardwarePanel creates a UpsExplorerPanel, which
 * offers a summary tab only while the UPS is not deleted. That tab rebuilds its attribute layout
 * on the Swing event thread on every refresh. The menu's edit and remove items hand the selected
 * objects to ScUpsDialog.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScUps;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.ScUpsDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.CmlApiScHardwarePanel;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScUpsUi extends CmlApiScUiObject<ScUps> implements ScHardwareObject {
	/**
	 * Null until the first call to getBasicScColumns, which fills it and then returns the same
	 * list on every later call.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	/**
	 * Null until the first call to getDeleteTableColumns, which fills it and then returns the same
	 * list on every later call.
	 */
	private static ArrayList<CmlApiUiColumn> deleteTableColumns;
	
	/**
	 * Filled by the static block below when the class loads, and returned as-is by getUpsColumns,
	 * so any change made through that getter affects every table that uses the list.
	 */
	private static final ArrayList<CmlApiUiColumn> upsColumns = new ArrayList<>();
	static {
		upsColumns.add(new CmlApiUiColumn(ScUps.gName, 150, true));
		upsColumns.add(new CmlApiUiColumn(ScUps.gIpAddress, 100));
		upsColumns.add(new CmlApiUiColumn(ScUps.gType, 100));
		upsColumns.add(new CmlApiUiColumn(ScUps.gCommunityString, 100));
		// Status is read through the generic status-object attribute rather than an ScUps
		// attribute, and it uses the status-specific column type.
		upsColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 100));
		upsColumns.add(new CmlApiUiColumn(ScUps.gBatteryLife, 100));
		upsColumns.add(new CmlApiUiColumn(ScUps.gModelNumber, 120));
		upsColumns.add(new CmlApiUiColumn(ScUps.gSerialNumber, 120));
		
	}
	/**
	 * Explorer panel shown in the storage center hardware tab for a single UPS, with tabs supplied
	 * by getTabbedPanels.
	 */
	private static class UpsExplorerPanel extends CmlApiScHardwarePanel<ScUps, ScUpsUi> {
		private static final long serialVersionUID = 9014789871945047003L;
		
		private final CmlApiAttributePanel attrPanel;
		
		public UpsExplorerPanel(StorageCenterHardwareTab panel, ScUpsUi obj) {
			super(panel, obj);
			// Built after super(...) so that getApiObj() already refers to the UPS passed in; this
			// panel is distinct from the one each summary tab creates.
			attrPanel = new CmlApiAttributePanel(getApiObj(), 1, false);

		}
		
		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}
		
		@Override
		protected void refreshObjData() {
			// Defers the Swing work to the event dispatch thread, because refreshes may arrive
			// from other threads.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateAttributePanel();
				}
			});
		}
		
		private void updateAttributePanel() {
			// Clearing the children, then calling revalidate and repaint, makes Swing recompute
			// the layout and drop the old components from the screen.
			attrPanel.removeAll();
			
			attrPanel.revalidate();
			attrPanel.repaint();
			
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			// A deleted UPS yields an empty tab list, so no summary tab is shown for it.
			if (!(getApiUiObj()).isDeleted()) {
				tabList.add(new UpsExplorerPanel.UpsSummaryTab(this));
			}
			return tabList;
		}

		/**
		 * Summary tab whose contents are thrown away and rebuilt from the current API object on
		 * each refresh.
		 */
		private static class UpsSummaryTab extends CmlTab {
			private static final long serialVersionUID = -408847887099337674L;

			private final UpsExplorerPanel panel;

			private UpsSummaryTab(UpsExplorerPanel panel) {
				super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, false, true, false, "");

				this.panel = panel;
			}

			@Override
			protected void refreshUiData() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Removing all children before rebuilding keeps repeated refreshes from
						// stacking one attribute panel on top of another.
						removeAll();
						updatePanels();
					}
				});
			}

			private void updatePanels() {
				// The deleted check runs after removeAll, so a UPS deleted since the last refresh
				// leaves the tab empty.
				if ((this.panel.getApiUiObj()).isDeleted()) {
					return;
				}
				CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(this.panel.getApiObj(), 2, true);
				add(attrPanel, "Center");

				// The attribute layout has a "general" section holding the IP address, then groups
				// separated by addSection: status, type, community string and battery life,
				// followed by model and serial number.
				attrPanel.addSection(1, ClientCatalog.getMessage("SC_GENERAL"));
				attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScUps.gIpAddress });
				attrPanel.addSection();
				attrPanel.addAttributes(1, 
						new RallarelApiAttribute[] { RallarelApiEmScStatusObject.gStatus,
								ScUps.gType, ScUps.gCommunityString, ScUps.gBatteryLife});
				attrPanel.addSection();
				attrPanel.addAttributes(1, 
						new RallarelApiAttribute[] { ScUps.gModelNumber,
								ScUps.gSerialNumber});
				attrPanel.addSection();

				
			}
		}
	}

	/**
	 * Synchronized so that simultaneous first calls build the list only once. It holds the storage
	 * center name, shown with the storage center icon, followed by the UPS name.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();

			basicScColumns.add(new CmlApiUiColumn(RallarelEmApiBaseStorageCenterObject.gScName, 350, CmlImageManager.getInstance().getSmallImage("storage_center", new String[0])));
			basicScColumns.add(new CmlApiUiColumn(ScUps.gName, 350, true));
		}
		return basicScColumns;
	}
	
	/**
	 * Columns for the delete table: name, IP, type and community string only, with narrower widths
	 * than the full list. Built lazily under the class lock.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getDeleteTableColumns() {
		if (deleteTableColumns == null) {
			deleteTableColumns = new ArrayList<CmlApiUiColumn>();

			deleteTableColumns.add(new CmlApiUiColumn(ScUps.gName, 80, true));
			deleteTableColumns.add(new CmlApiUiColumn(ScUps.gIpAddress, 80));
			deleteTableColumns.add(new CmlApiUiColumn(ScUps.gType, 75));
			deleteTableColumns.add(new CmlApiUiColumn(ScUps.gCommunityString, 100));
	

		}
		return deleteTableColumns;
	}

	/**
	 * Needs no lock, because the list is final and already filled during class initialisation.
	 */
	public static ArrayList<CmlApiUiColumn> getUpsColumns() {
		return upsColumns;
	}
	
	@Override
	public String getImageString() {
		return "ups";
	}

	@Override
	public CmlMenu<ScUps, ScUpsUi> getMenu() {
		// A new menu is built on every call, so its validators are fresh each time.
		final CmlMenu<ScUps, ScUpsUi> menu = new CmlMenu<ScUps, ScUpsUi>(false);
		
		// Validator over the status attribute, configured with StatusEnum.Down. It is attached
		// only to the edit item.
		CmlEnumMenuValidator<StatusEnum, ScUps, ScUpsUi>notDownVal = new CmlEnumMenuValidator<StatusEnum, ScUps, ScUpsUi>(RallarelApiEmScStatusObject.gStatus, false, new StatusEnum[] {StatusEnum.Down});
		
		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("ups", new String[] {"properties"}), false, new CmlMenuItemListener<ScUps, ScUpsUi>() {
			public void menuItemSelected(List<ScUpsUi> objectList) {
				// Edit acts only on a single selection; with two or more items selected, nothing
				// happens.
				if (objectList.size() == 1) {
					ScUpsDialog.editUps(objectList.get(0), objectList.get(0).getStorageCenter());
				}
			}
		}, Client.getIsAdminMenuValidator(), new CmlMenuValidator[] { notDownVal });

		
		// This separator is gated by the storage center user-admin validator.
		menu.addSeparator(new CmlBasicMenuValidator[] {StorageCentersManager.get().getScUserAdminMenuValidator()});
		
		menu.addMenuItem(ClientCatalog.getMessage("DIA_RemoveUps"), CmlImageManager.getInstance().getSmallImage("ups", new String[] {"object_remove"}), true, new CmlMenuItemListener<ScUps, ScUpsUi>() {
			public void menuItemSelected(List<ScUpsUi> objectList) {
				// Remove acts on the whole selection but takes the storage center from the first
				// element only. An empty list is ignored.
				if (objectList.size() > 0) {
					ScUpsDialog.deleteUps(objectList, objectList.get(0).getScService().getSc());
				}
			}
		}, Client.getIsAdminMenuValidator(), new CmlMenuValidator[0]);
		
		return menu;
	}

	@Override
	public Long getApiObjectIndex() {
		return getApiObject().getIndex();
	}
	
	@Override
	public CmlPanel getHardwarePanel(StorageCenterHardwareTab storageCenterPanel) {
		// A new panel is created for each call, and nothing caches it.
		return new UpsExplorerPanel(storageCenterPanel, this);
	}
}
