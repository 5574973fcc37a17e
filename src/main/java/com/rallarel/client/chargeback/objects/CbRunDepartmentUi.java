/*
 * Adapts one department's chargeback record from a run for display in the client: it supplies the
 * shared table columns, an icon key, a context menu with a save action and a detail panel. The
 * detail panel keeps a history array that refreshObjData fills from the service. getSecondaryPanel
 * then lays out the cost and size attributes beside a chart of total cost built from that array.
 * The chart therefore shows whatever the history array holds when getSecondaryPanel runs, and
 * nothing if refreshObjData has not yet succeeded.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbRunDepartment;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.chargeback.dialogs.CbDepartmentSaveDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

public class CbRunDepartmentUi extends CmlApiUiObject<CbRunDepartment> {

	/**
	 * Shared by every instance and built only once by getColumns, so all tables receive the same
	 * list object.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	
	public CbRunDepartmentUi(){
		super();
	}
	
	public CbRunDepartmentUi(CbRunDepartment obj){
		super(obj);
	}
	
	/**
	 * Synchronized so that two threads calling this for the first time cannot both see null and
	 * build separate lists. The list holds the name column (headed by the department-name UI
	 * string), then six cost columns, then five size columns and the replay count, each 100 wide.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if(columns == null){
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 150, CbDepartment.gName.getUiString(), true));
			
			columns.add(new CbCostColumn(CbRunDepartment.gTotalCost, 100));
			columns.add(new CbCostColumn(CbRunDepartment.gFastTrackCost, 100));
			columns.add(new CbCostColumn(CbRunDepartment.gReplayCost, 100));
			columns.add(new CbCostColumn(CbRunDepartment.gTierOneCost, 100));
			columns.add(new CbCostColumn(CbRunDepartment.gTierTwoCost, 100));
			columns.add(new CbCostColumn(CbRunDepartment.gTierThreeCost, 100));
			
			columns.add(new CmlApiUiColumn(CbRunDepartment.gTotalSize, 100));
			columns.add(new CmlApiUiColumn(CbRunDepartment.gFastTrackSize, 100));
			columns.add(new CmlApiUiColumn(CbRunDepartment.gReplayCount, 100));
			columns.add(new CmlApiUiColumn(CbRunDepartment.gTierOneSize, 100));
			columns.add(new CmlApiUiColumn(CbRunDepartment.gTierTwoSize, 100));
			columns.add(new CmlApiUiColumn(CbRunDepartment.gTierThreeSize, 100));
		}
		return columns;
	}

	@Override
	public String getImageString() {
		return "chargeback_department";
	}
	
	@Override
	public CmlPanel getPanel(){
		// The panel is refreshed before it is returned, so callers get it already populated.
		CbRunDepartmentPanel panel = new CbRunDepartmentPanel(this);
		panel.refreshUi();
		return panel;
	}
	
	@Override
	public CmlMenu<CbRunDepartment,CbRunDepartmentUi> getMenu() {
		CmlMenu<CbRunDepartment,CbRunDepartmentUi> menu = new CmlMenu<CbRunDepartment,CbRunDepartmentUi>(false);
		
		// The listener uses only the first selected object. Its run id looks up the run in
		// ChargebackManager, and that run is passed with the object to the save dialog. An empty
		// selection would make get(0) throw.
		menu.addMenuItem(ClientCatalog.getMessage("CB_SaveDepartmentRunData"), CmlImageManager.getInstance().getMiscImage("save"), false, new CmlMenuItemListener<CbRunDepartment,CbRunDepartmentUi>(){

			@Override
			public void menuItemSelected(List<CbRunDepartmentUi> objectList) {
				CbDepartmentSaveDialog.saveChargebackData(ChargebackManager.get().getRun(objectList.get(0).getApiObject().getRunId()), objectList.get(0));
			}
		});
		
		return menu;
	}
	
	private static class CbRunDepartmentPanel extends CmlApiObjectPanel<CbRunDepartment, CbRunDepartmentUi> {

		private static final long serialVersionUID = 306607285395413096L;
		
		/**
		 * Stays null until refreshObjData's service call succeeds. If the call throws, the
		 * previous value is kept and the exception is shown in a dialog.
		 */
		private CbRunDepartment[] historyList = null;
		
		public CbRunDepartmentPanel(CbRunDepartmentUi obj) {
			super(obj, false);	
		}

		protected CmlPanel getSecondaryPanel() {
			// Column 1 holds the costs, including the base cost, which the table columns omit.
			// Column 2 holds the sizes and the replay count.
			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2);
			
			attrPanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunDepartment.gTotalCost, 10), true);
			attrPanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunDepartment.gFastTrackCost, 10), true);
			attrPanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunDepartment.gReplayCost, 10), true);
			attrPanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunDepartment.gTierOneCost, 10), true);
			attrPanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunDepartment.gTierTwoCost, 10), true);
			attrPanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunDepartment.gTierThreeCost, 10), true);
			attrPanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunDepartment.gBaseCost, 10), true);
			
			attrPanel.addAttributes(2, new RallarelApiAttribute[]{CbRunDepartment.gTotalSize, CbRunDepartment.gFastTrackSize, CbRunDepartment.gReplayCount, CbRunDepartment.gTierOneSize, CbRunDepartment.gTierTwoSize, CbRunDepartment.gTierThreeSize});
			
			// For each record in historyList, the chart plots total cost against time, titled with
			// this object's instance name and labelled with the manager's currency string.
			CmlIoChart<CbRunDepartment> hisChart = new CmlIoChart<CbRunDepartment>(getApiObj().getInstanceName(), CbRunDepartment.gTime, new DoubleApiAttribute[]{CbRunDepartment.gTotalCost});
			CmlPanel panel = new CmlPanel(new BorderLayout(), false, false, true);
			panel.add(hisChart.generateChart(historyList, "Cost", ChargebackManager.get().getCurrencyString()), BorderLayout.CENTER);
			
			panel.add(attrPanel, BorderLayout.WEST);
			return panel;
		}

		@Override
		protected void refreshObjData() {
			try {
				// The array returned here becomes the data series for the cost chart in
				// getSecondaryPanel.
				historyList = getApiObj().getRunDepartmentList(ConnectionManager.getService());
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
		}
	}

}
