/*
 * Wraps a Windows server agent HBA for the client UI by supplying an icon key, a column list
 * shared by every table of these HBAs, and a detail panel. The panel chooses which attributes to
 * show from the HBA's transport type and from which fields are filled in. Its secondary area holds
 * a stacked header around a table of the storage-center server HBAs linked to this HBA. A call to
 * refreshObjData reaches that table through the inner refresh panel, which reloads the table from
 * the current service connection.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.serveragent.SaServerHba;
import com.rallarel.api.objects.serveragent.SaWindowsServerHba;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.client.storage.StorageViewer;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.SwingConstants;

public class SaWindowsServerHbaUi extends CmlApiUiObject<SaWindowsServerHba> {
	/**
	 * Shared by every caller and built on the first getColumns call, then returned by reference,
	 * so a change made to the list by one table shows in all of them.
	 */
	private static ArrayList<CmlApiUiColumn> columns;

	public SaWindowsServerHbaUi(SaWindowsServerHba hba) {
		super(hba);
	}

	@Override
	public String getImageString() {
		return "hba";
	}

	/**
	 * Synchronized so that two first calls at the same moment cannot both see null and build
	 * separate lists.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();

			columns.add(new CmlApiUiColumn(SaServerHba.gPortName, 300, true));
			// Speed column: right-aligned, shown with a unit label, and blank when the speed is
			// zero.
			columns.add(new CmlApiUiColumn(SaWindowsServerHba.gPortSpeed, 80) {

				public int getAlignment(CmlApiUiObject<?> object) {
					return SwingConstants.RIGHT;
				}

				@Override
				public Comparable<?> getComparable(CmlApiUiObject<?> object) {
					// Sorts by the numeric speed taken from the displayed text; a blank or
					// unreadable cell sorts as zero.
					String text = getStringValue(object);
					// A cell such as "8 <unit>" is cut at the first space to "8" and sorts as 8.0,
					// so 16 sorts after 8 instead of before it as text would.
					int space = text.indexOf(' ');
					try {
						return Double.valueOf(space < 0 ? text : text.substring(0, space));
					} catch (NumberFormatException e) {
						return Double.valueOf(0);
					}
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					try {
						// A raw value of "0" or an empty string shows as a blank cell, and "8"
						// shows as "8" plus a space plus the localized unit. An API error shows as
						// message text in the cell instead of being thrown.
						String objVal = object.getApiObject().getAttributeObject(apiAttribute).toString().trim();
						return objVal.equals("0") || objVal.length() == 0 ? "" : objVal + " " + ClientCatalog.getMessage("SA_GigabitsSec");
					} catch (RallarelApiException e) {
						return CmlUiMessageCatalog.getMessage("ApiObjError", e.getMessage());
					}
				}

			});
			columns.add(new CmlApiUiColumn(SaServerHba.gType, 150));
			columns.add(new CmlApiUiColumn(SaWindowsServerHba.gManufacturer, 150));
			columns.add(new CmlApiUiColumn(SaWindowsServerHba.gFirmwareVersion, 100));
			columns.add(new CmlApiUiColumn(SaWindowsServerHba.gDriverVersion, 100));
			columns.add(new CmlApiUiColumn(SaWindowsServerHba.gNpivPort, 60));
			columns.add(new CmlApiUiColumn(SaWindowsServerHba.gNpivPhysicalPort, 150));
		}
		return columns;
	}

	@Override
	public SaWindowsServerHbaPanel getPanel() {
		return new SaWindowsServerHbaPanel(this);
	}

	public static class SaWindowsServerHbaPanel extends CmlApiObjectPanel<SaWindowsServerHba, SaWindowsServerHbaUi> {
		private static final long serialVersionUID = 2731234486425508897L;
		/**
		 * Filled only by refreshScServerTable, which runs when the refresh panel below refreshes.
		 */
		private final CmlTablePanel<ScServerHba, ScServerHbaUi> scServerTable;
		/**
		 * Holds the stacked header panel and is handed to the superclass through
		 * getSecondaryPanel.
		 */
		private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);

		/**
		 * Its refreshUiData override is the hook that refreshObjData triggers, through refreshUi,
		 * to reload the storage-center HBA table.
		 */
		private final CmlPanel refreshScServerPanel = new CmlPanel(new BorderLayout(), false, true, true) {
			private static final long serialVersionUID = -4030875805700188879L;

			@Override
			protected void refreshUiData() {
				refreshScServerTable();
			}
		};

		public SaWindowsServerHbaPanel(SaWindowsServerHbaUi obj) {
			super(obj);
			showSplitter = false;
			scServerTable = new CmlTablePanel<ScServerHba, ScServerHbaUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, ScServerHbaUi.getBasicScColumns());
			scServerTable.setDoubleClickListener(StorageViewer.selectStorageCenterTabListener(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, scServerTable.getSelected()));
			refreshScServerPanel.add(scServerTable, BorderLayout.CENTER);
			refreshScServerPanel.setBorder(null);
			// Preferred size and current size are both set to 300x100, the same dimension given to
			// the table it holds.
			refreshScServerPanel.setPreferredSize(new Dimension(300, 100));
			refreshScServerPanel.setSize(new Dimension(300, 100));
			scServerTable.setBorder(null);

			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			cmlHeaderList.add(new CmlHeaderPanel(refreshScServerPanel, ClientCatalog.getMessage("SA_StorageCenterServerHbas"), null, true, false, 200, null, false));
			CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(cmlHeaderList);
			secondaryPanel.add(headerPanel, BorderLayout.CENTER);
			setUiSelected();
		}

		/**
		 * Wraps each storage-center HBA that the service returns for this object in a new
		 * ScServerHbaUi. If the API call fails, a dialog is shown and the table is still updated
		 * with the empty list, which replaces any earlier rows.
		 */
		public void refreshScServerTable() {
			ArrayList<ScServerHbaUi> uiList = new ArrayList<ScServerHbaUi>();
			try {
				ScServerHba[] hbaList = getApiObj().getScServerHbaList(ConnectionManager.getService());
				for (ScServerHba hba : hbaList) {
					uiList.add(new ScServerHbaUi(hba));
				}
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
			scServerTable.updateTable(uiList);
		}

		protected CmlPanel getSecondaryPanel() {
			return secondaryPanel;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			// The panel is built with 3, and each add call below names group 1, 2 or 3.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3);
			// iSCSI HBAs show only port name and type. Other HBAs also show the NPIV flag and, for
			// an NPIV port, the physical port. Vendor, firmware and driver appear only when the
			// manufacturer is non-blank. The speed, with its unit suffix, appears only when it is
			// also above zero.
			if (getApiObj().getType() == FrontEndTransportTypeEnum.Iscsi) {
				attrPanel.addAttributes(1, SaServerHba.gPortName, SaServerHba.gType);
			} else {
				attrPanel.addAttributes(1, SaServerHba.gPortName, SaServerHba.gType, SaWindowsServerHba.gNpivPort);
				if (getApiObj().isNpivPort()) {
					attrPanel.addAttributes(1, SaWindowsServerHba.gNpivPhysicalPort);
				}
				if (getApiObj().getManufacturer().trim().length() > 0) {
					attrPanel.addAttributes(2, SaWindowsServerHba.gManufacturer, SaWindowsServerHba.gFirmwareVersion, SaWindowsServerHba.gDriverVersion);
					if (getApiObj().getPortSpeed() > 0) {
						attrPanel.addAttribute(3, SaWindowsServerHba.gPortSpeed, " " + ClientCatalog.getMessage("SA_GigabitsSec"));
					}
				}
			}

			return attrPanel;
		}

		@Override
		protected void refreshObjData() {
			// Delegates to the inner panel so that the reload always goes through its
			// refreshUiData override.
			refreshScServerPanel.refreshUi();
		}
	}
}
