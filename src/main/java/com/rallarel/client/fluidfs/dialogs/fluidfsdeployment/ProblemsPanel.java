/*
 * Shows a read-only connectivity report for a cluster during deployment, as a table with one
 * problem message per row. refreshUiData queries the cluster's network mesh and each appliance's
 * status. It turns every non-Optimal controller status, down interface and interface-pair
 * connectivity problem into a localized message. It then rebuilds the panel on the event dispatch
 * thread with a headline, the table and a Refresh menu item. setupUi starts the first refresh, and
 * the panel runs no API method of its own, so Forward only moves on.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsComponentStatusEnum;
import com.rallarel.api.methodobjects.FluidFsConnectivityProblems;
import com.rallarel.api.methodobjects.FluidFsNics;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNetworkMeshConnectivity;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlStringObjUi;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * This class sets up the panel to display the report of errors
 *
 */
public class ProblemsPanel extends CmlMethodDialogPanel implements CmlWizardListener  {

	private static final long serialVersionUID = 4614679200459235612L;
	/**
	 * Replaced by a new table on every refresh; it is assigned only inside the Runnable that runs
	 * on the event dispatch thread.
	 */
	private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlStringObjUi> table = null;
	
	/**
	 * Cluster whose mesh and appliances are queried; set once in the constructor.
	 */
	private FluidFsCluster cluster = null;
	
	/**
	 * Constructs a ProblemsPanel
	 * @param cluster
	 */
	public ProblemsPanel(FluidFsCluster cluster) {
		// No API method is passed; BorderLayout is needed because the rebuilt UI places the
		// headline at NORTH and the table at CENTER.
		super(new BorderLayout(), (RallarelEmApiMethod)null, "FluidFsProblems", "", true);
		this.cluster = cluster;
	}
	
	@Override
	public void refreshUiData() {
		// Update the table to display the data from the backend.
		ArrayList<String> problems = new ArrayList<String>();
		FluidFsNetworkMeshConnectivity mesh;
		FluidFsAppliance[] appliances;
		String problem;
		
		try {
			// The mesh is fetched before the appliance list, and rows are added only after both
			// fetches succeed, so a failure in either leaves just the single error row.
			mesh = this.cluster.getNetworkMeshConnectivity(ConnectionManager.getService());
			appliances = this.cluster.getApplianceList(ConnectionManager.getService());
			
			ArrayList<FluidFsApplianceStatus> statusList = new ArrayList<FluidFsApplianceStatus>();
			FluidFsApplianceStatus status;
			for (FluidFsAppliance appliance : appliances) {
				status = appliance.getApplianceStatus(ConnectionManager.getService());
				statusList.add(status);
				// Only controller statuses other than Optimal become rows, at most one per
				// appliance, showing the appliance id and the status's UI string.
				if (!status.getControllersOverallStatus().equals(FluidFsComponentStatusEnum.Optimal)) {
					problem = ClientCatalog.getMessage("NAS_ApplianceControllerStatusIs", status.getApplianceId(), status.getControllersOverallStatus().getUiString());
					problems.add(problem);
				}
			}
			
			// Down interfaces are listed after the appliance rows, each naming its controller id
			// and interface.
			for (FluidFsNics downPort : mesh.getDownNics()) {
				problem = ClientCatalog.getMessage("NAS_ControllerInterfaceIsDown", downPort.getControllerId(), downPort.getInterface());
				problems.add(problem);
			}
			
			// Each connectivity problem names both ends, controller A with its interface and
			// controller B with its interface, plus the problem's UI string; when no problems are
			// found the table is shown empty under the headline.
			for (FluidFsConnectivityProblems connectivityProblem : mesh.getConnectivityProblems()) {
				problem = ClientCatalog.getMessage("NAS_ControllerInterfaceConnectivityProblem", connectivityProblem.getControllerIdA(), connectivityProblem.getInterfaceA(), connectivityProblem.getControllerIdB(), connectivityProblem.getInterfaceB(), connectivityProblem.getProblem().getUiString());
				problems.add(problem);
			}
		
		} catch (RallarelApiException e) {
			// Both exception types become a table row instead of an error dialog, so the report
			// still opens.
			problems.add(e.getLocalizedMessage());
		} catch (RallarelApiMethodException e) {
			problems.add(e.getLocalizedMessage());
		}
		
		// If an API call fails above, the table shows the rows gathered before the failure,
		// followed by a row describing the error.
		ArrayList<CmlStringObjUi> stringObjList = new ArrayList<CmlStringObjUi>();
		for (String string : problems) {
			// Every message becomes a row with the same "Problem" key and an empty second value.
			stringObjList.add(new CmlStringObjUi("Problem", "", string));
		}
		// Copied into a final list so the Runnable below gets its own list to show.
		final ArrayList<CmlStringObjUi> objectList = new ArrayList<CmlStringObjUi>(stringObjList);

		// Perform the UI changes on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Removes all existing components
				ProblemsPanel.this.removeAll();
				
				// A fresh table is built each time, so no rows from an earlier refresh remain.
				ProblemsPanel.this.table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, CmlStringObjUi>(
						CmlTablePanel.CmlTableType.NORMAL, true, false, CmlStringObjUi
						.getColumns());

				// Set up refresh button

				CmlBasicMenu menu = new CmlBasicMenu();
				menu.addMenuItem(ClientCatalog
						.getMessage("SA_Refresh"),
						CmlImageManager.getInstance().getMiscImage("refresh"),
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Clicking Refresh calls refreshUi on this panel again.
								refreshUi();
							}
						});
				ProblemsPanel.this.table.showMenu(menu);

				// Update UI
				ProblemsPanel.this.table.updateTable(objectList, false);
				ProblemsPanel.this.add(CmlLabel.createHeadline(ClientCatalog
						.getMessage("NAS_ConnectivityReport")),
						BorderLayout.NORTH);
				ProblemsPanel.this.add(ProblemsPanel.this.table,
						BorderLayout.CENTER);
			}
		});
	
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// Fills the report when the wizard sets up this panel.
		refreshUi();
		return CmlDialogAnswer.okay();
	}

	/**
	 * Nothing is sent to the cluster; this panel only reports.
	 */
	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		// Do Nothing
		return CmlDialogAnswer.okay();
	}
	
	@Override
	public boolean supportBackButton() {
		return false;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}

	@Override
	public boolean supportSkipButton() {
		return false;
	}

	@Override
	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return null;
	}

	@Override
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		CmlDialogAnswer ret = CmlDialogAnswer.okay();
		try {
			// runApiMethod here always returns okay, so Forward succeeds; the catch only covers
			// the declared exception.
			ret = this.runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			ret = CmlDialogAnswer.error();

		}
		return ret;
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}

}
