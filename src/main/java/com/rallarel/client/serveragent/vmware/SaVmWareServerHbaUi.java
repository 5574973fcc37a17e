/*
 * Wraps a VMware server HBA for display, with a shared column set for tables, an image key and a
 * detail panel. The panel shows the HBA's port name, type and model as attributes. In its
 * secondary area, a header panel holds a table of storage-center server HBAs linked to this HBA.
 * refreshObjData hands the refresh to refreshScServerPanel, whose refreshUiData override calls
 * refreshScServerTable to fetch those HBAs from the service and load them into the table.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaServerHba;
import com.rallarel.api.objects.serveragent.SaVmWareServerHba;
import com.rallarel.api.objects.storagecenter.ScServerHba;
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
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

public class SaVmWareServerHbaUi extends CmlApiUiObject<SaVmWareServerHba>
{
	private static ArrayList<CmlApiUiColumn> columns;
	
	public SaVmWareServerHbaUi(SaVmWareServerHba hba)
	{
		super(hba);
	}
	
	@Override
	public String getImageString()
	{
		return "hba";
	}
	
	/**
	 * The list is built on the first call, and the same instance is returned to every later
	 * caller. The method is synchronized so that two concurrent first calls cannot both build it.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns()
	{
		if (columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(SaVmWareServerHba.gName, 100, true));
			columns.add(new CmlApiUiColumn(SaServerHba.gPortName, 300, true));
			columns.add(new CmlApiUiColumn(SaServerHba.gType, 100));
			columns.add(new CmlApiUiColumn(SaServerHba.gModel, 400));
		}
		
		return columns;
	}

	@Override
	public SaVmWareServerHbaPanel getPanel()
	{
		return new SaVmWareServerHbaPanel(this);
	}
	
	public static class SaVmWareServerHbaPanel extends CmlApiObjectPanel<SaVmWareServerHba, SaVmWareServerHbaUi>
	{
		private static final long serialVersionUID = 2731234486425508897L;
		
		/**
		 * Returned by getSecondaryPanel; the constructor places the stacked header panel inside
		 * it.
		 */
		private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
		/**
		 * Its refreshUiData override is what reloads scServerTable, so a refresh of this panel
		 * refreshes the storage-center HBA list.
		 */
		private final CmlPanel refreshScServerPanel = new CmlPanel(new BorderLayout(), false, true, true)
		{
			private static final long serialVersionUID = -4030875805700188879L;

			@Override
			protected void refreshUiData()
			{
				refreshScServerTable();
			}
		};
		private final CmlTablePanel<ScServerHba, ScServerHbaUi> scServerTable;
		
		public SaVmWareServerHbaPanel(SaVmWareServerHbaUi obj)
		{
			super(obj);
			showSplitter = false;
			
			scServerTable = new CmlTablePanel<ScServerHba, ScServerHbaUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, true, ScServerHbaUi.getBasicScColumns());
			
			// Nesting runs from the table to refreshScServerPanel, then to a CmlHeaderPanel titled
			// with the storage-center HBA message, then to a stacked header panel placed in
			// secondaryPanel.
			refreshScServerPanel.add(scServerTable, BorderLayout.CENTER);
			refreshScServerPanel.setBorder(null);
			// Preferred and current size are both set to 300 by 100, matching the dimension given
			// to the table.
			refreshScServerPanel.setPreferredSize(new Dimension(300, 100));
			refreshScServerPanel.setSize(new Dimension(300, 100));
			scServerTable.setBorder(null);
			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			cmlHeaderList.add(new CmlHeaderPanel(refreshScServerPanel, ClientCatalog.getMessage("SA_StorageCenterServerHbas"), CmlImageManager.getInstance().getSmallImage("hbas"), true, false, 200, null, false));
			
			CmlStackedHeaderPanel headerPanel = new CmlStackedHeaderPanel(cmlHeaderList);
			
			secondaryPanel.add(headerPanel, BorderLayout.CENTER);
			
			setUiSelected();
		}
		
		public void refreshScServerTable()
		{
			ArrayList<ScServerHbaUi> uiList = new ArrayList<ScServerHbaUi>();
			try
			{
				// On RallarelApiMethodException the dialog is shown and uiList stays empty.
				// updateTable then clears the table, so no stale rows are left.
				ScServerHba[] hbaList = getApiObj().getScServerHbaList(ConnectionManager.getService());
				
				for (ScServerHba hba : hbaList)
				{
					uiList.add(new ScServerHbaUi(hba));
				}
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
			}
			
			scServerTable.updateTable(uiList);
		}
		
		protected CmlPanel getSecondaryPanel()
		{
			return secondaryPanel;
		}

		protected CmlApiAttributePanel getAttributePanel()
		{
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3);
			attrPanel.addAttributes(1, SaServerHba.gPortName, SaServerHba.gType, SaServerHba.gModel);
			
			return attrPanel;
		}
		
		@Override
		protected void refreshObjData()
		{
			refreshScServerPanel.refreshUi();
		}
	}
}
