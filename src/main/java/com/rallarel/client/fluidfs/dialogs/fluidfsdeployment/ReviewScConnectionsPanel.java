/*
 * Builds a wizard step that checks whether every host bus adapter on the cluster's controllers is
 * visible on each storage center in scList, comparing each controller HBA's port name with the
 * storage center's server HBA names, ignoring case. refreshUiData fetches both sides, builds a
 * table with one row per controller HBA and one connection column per storage center, and rebuilds
 * the panel on the Swing event thread. setupUi and the Refresh menu item both go through
 * refreshUi. goForward calls runApiMethod, which reads rows from the table built by refreshUiData,
 * blocks the wizard unless every HBA matches on every storage center, and then starts the
 * cluster's storage validation.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterValidateStorageMethod;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsControllerHba;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerHbaUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class ReviewScConnectionsPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 4614679200459235612L;

	/**
	 * Storage centers compared against the controller HBAs; each one adds a column in
	 * refreshUiData and is queried again in runApiMethod.
	 */
	private final ArrayList<StorageCenter> scList = null;
	/**
	 * Replaced on every refreshUiData call; runApiMethod reads its rows, so a table must have been
	 * built before the user moves forward.
	 */
	private CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi> table = null;
	private FluidFsCluster cluster = null;

	public ReviewScConnectionsPanel(FluidFsCluster cluster) {
		super("ReviewScConnections", null);
		this.cluster = cluster;
	}

	@Override
	public void refreshUiData() {
		// Keyed by the storage center serial number as a string, so each column's overrides can
		// find their own storage center's HBA list using the serial of the captured sc.
		final HashMap<String, ScServerHba[]> scServerHbaHash = new HashMap<String, ScServerHba[]>();
		final HashMap<FluidFsController, FluidFsControllerHba[]> controllerHbas = new HashMap<FluidFsController, FluidFsControllerHba[]>();
		FluidFsController[] controllers = null;
		// If listing the controllers fails, the error is only printed, controllers stays null and
		// the table is built with no rows.
		try {
			controllers = cluster.getControllerList(ConnectionManager
					.getService());
			for (FluidFsController controller : controllers) {
				FluidFsControllerHba[] hbas = controller
						.getControllerHbaList(ConnectionManager.getService());
				controllerHbas.put(controller, hbas);
			}
		} catch (RallarelApiMethodException e) {
			e.printStackTrace();
		}

		// A failure for one storage center shows an error dialog and the loop moves on to the next
		// one.
		for (final StorageCenter sc : scList) {
			try {
				scServerHbaHash.put(String.valueOf(sc.getSerialNumber()), sc
						.getServerHbaList(ConnectionManager.getService()));
			} catch (RallarelApiException e1) {
				CmlUiUtil.showExceptionDialog(e1);
			} catch (RallarelApiMethodException e1) {
				CmlUiUtil.showExceptionDialog(e1);
			}
		}

		final ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
		columns.add(new CmlApiUiColumn(FluidFsControllerHba.gDescription, 150));
		columns.add(new CmlApiUiColumn(FluidFsControllerHba.gPortName, 150));

		// One column per Storage Center telling whether each controller HBA is known there
		for (final StorageCenter sc : scList) {
			// The overrides below take the cell text and icon from the prefetched scServerHbaHash,
			// not from a field of the row object.
			columns
					.add(new CmlApiUiColumn(
							StorageCenter.gName,
							150,
							sc.getName()) {
						@Override
						public String getStringValue(
								final CmlApiUiObject<?> object) {
							FluidFsControllerHba fluidfsHba = ((FluidFsControllerHbaUi) object)
									.getApiObject();

							// Linear scan for a server HBA whose name equals the row's port name,
							// ignoring case; for example, a port name "abc" matches an SC HBA
							// named "ABC" and the cell reads connected.
							for (ScServerHba hba : scServerHbaHash.get(String
									.valueOf(sc.getSerialNumber()))) {
								if (hba.getName().equalsIgnoreCase(
										fluidfsHba.getPortName())) {
									return ClientCatalog
											.getMessage("NAS_Connected");
								}
							}
							return ClientCatalog.getMessage("NAS_NotConnected");
						}

						@Override
						protected ImageIcon getDisplayIcon(
								final CmlApiUiObject<?> object) {
							FluidFsControllerHba fluidfsHba = ((FluidFsControllerHbaUi) object)
									.getApiObject();

							for (ScServerHba hba : scServerHbaHash.get(String
									.valueOf(sc.getSerialNumber()))) {
								if (hba.getName().equalsIgnoreCase(
										fluidfsHba.getPortName())) {
									// A match keeps the column's default icon; a miss falls
									// through to the red status image.
									return super.getDisplayIcon(object);
								}
							}

							return CmlImageManager.getInstance().getMiscImage(
									"status_red");
						}
					});
		}
		table = new CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi>(
				CmlTableType.NORMAL, true, false, columns);
		final CmlBasicMenu menu = new CmlBasicMenu();
		// Refresh calls refreshUi, the same entry point setupUi uses, so the data is fetched again
		// and the whole table is recreated.
		menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"),
				CmlImageManager.getInstance().getMiscImage("refresh"),
				new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						refreshUi();
					}
				});
		table.showMenu(menu);

		final List<FluidFsControllerHbaUi> hbaUiObjects = new ArrayList<FluidFsControllerHbaUi>();
		if (controllers != null) {
			for (FluidFsController controller : controllers) {
				FluidFsControllerHba[] hbaList = controllerHbas.get(controller);
				for (FluidFsControllerHba hba : hbaList) {
					FluidFsControllerHbaUi uiObj = new FluidFsControllerHbaUi(
							hba);
					hbaUiObjects.add(uiObj);
				}
			}
		}

		final List<FluidFsControllerHbaUi> objectList = new ArrayList<FluidFsControllerHbaUi>(
				hbaUiObjects);

		// The panel is changed only on the Swing event thread; removeAll drops the previous
		// headline and table so repeated refreshes do not stack components.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				removeAll();
				table.updateTable(objectList, false);
				add(CmlLabel.createHeadline(ClientCatalog
						.getMessage("NAS_ConnectivityReport")), BorderLayout.NORTH);
				add(table, BorderLayout.CENTER);
			}
		});
	}

	@Override
	public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
		refreshUi();
		return CmlDialogAnswer.okay();
	}

	protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		// Stays true only until one HBA is missing on one storage center; the inner break and the
		// check on connected below stop both loops at the first miss. With two HBAs and two
		// storage centers, a miss for the first HBA on the second storage center ends the search
		// there. With no rows, connected stays true.
		boolean connected = true;

		for (FluidFsControllerHbaUi hba : table.getObjectList()) {
			for (StorageCenter sc : scList) {
				boolean found = false;
				// The server HBA list is fetched again for each row and storage center pair, so
				// this check uses current data rather than the hash built for display.
				for (ScServerHba scHba : sc
						.getServerHbaList(ConnectionManager.getService())) {
					if (scHba.getName().equalsIgnoreCase(
							hba.getApiObject().getPortName())) {
						found = true;
					}
				}
				if (!found) {
					connected = false;
					break;
				}
			}
			if (!connected) {
				break;
			}
		}

		if (!connected) {
			return CmlDialogAnswer.errorId("NAS_ControllerHbasMustbeConnected",
					ClientCatalog.getCatalog());
		}

		// Reached only when every row matched; the validation runs asynchronously with progress
		// reported to refreshPanel, and the step returns okay once it is handed off.
		FluidFsClusterValidateStorageMethod method = cluster
				.getValidateStorageMethod(ConnectionManager.getService());
		handleAsyncTask(ConnectionManager.getService(), method
				.startMethodAsync(), refreshPanel);
		return CmlDialogAnswer.okay();
	}

	/**
	 * The wizard offers Back and Forward on this step but not Skip.
	 */
	public boolean supportBackButton() {
		return true;
	}

	public boolean supportForwardButton() {
		return true;
	}

	public boolean supportSkipButton() {
		return false;
	}

	public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	/**
	 * An API exception from runApiMethod is shown in a dialog and becomes an error answer, so the
	 * wizard stays on this step.
	 */
	public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
		CmlDialogAnswer ret = CmlDialogAnswer.okay();
		try {
			ret = runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			ret = CmlDialogAnswer.error();
		}
		return ret;
	}

	public String getForwardButtonLabel() {
		return null;
	}

}
