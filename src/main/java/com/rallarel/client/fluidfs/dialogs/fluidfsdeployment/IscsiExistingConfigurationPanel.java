/*
 * Shows a cluster's existing iSCSI fabrics (netmask, VLAN tag, interface and controller IPs). It
 * also lists the Storage Center controller ports whose iSCSI address matches one of the cluster's
 * storage portals, and offers continue and remove radio buttons. setupUi loads the fabrics, the
 * portal and its modify method into fields that runApiMethod reuses, so setup must happen first.
 * Choosing remove empties the portal list, runs the modify method, and then deletes each fabric,
 * gathering failures into a single error instead of stopping at the first one. Choosing continue
 * changes nothing and returns okay.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsIscsiPortals;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.fluidfs.FluidFsStorageIscsiPortal;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.ButtonGroup;

/**
 * Panel showing the existing iSCSI configuration of a Fluid File System cluster and letting the user
 * keep it or remove it.
 * 
 *
 */
public class IscsiExistingConfigurationPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = 1L;
	private final FluidFsCluster cluster;
	/**
	 * Created in setupUi with continue selected by default; only btnRemove is read when moving
	 * forward.
	 */
	CmlRadioButton btnContinue = null;
	CmlRadioButton btnRemove = null;
	private FluidFsStorageIscsiPortal portal;
	private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
	/**
	 * Loaded in setupUi and used twice: to build one display section per fabric, and as the list
	 * deleted when remove is chosen.
	 */
	private FluidFsFabricIscsiV4[] aFabrics;
	/**
	 * Obtained from the portal during setup; remove clears its portal list and runs it.
	 */
	private FluidFsStorageIscsiPortal.FluidFsStorageIscsiPortalModifyMethod modifyMethod;

	public IscsiExistingConfigurationPanel(FluidFsCluster clusterNew) {
		super("existingiscsiconfiguration", null);
		cluster = clusterNew;
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		removeAll();
		addSection(ClientCatalog.getMessage("NAS_ExistingIscsi"));
		java.awt.Dimension dim = dialog.getSize();
		// The label wraps at 90% of the dialog width, truncated to an int: for example 801 pixels
		// gives 720.9, which becomes 720.
		int width = Double.valueOf(dim.getWidth() * .90).intValue();
		addComponent(CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("NAS_ExistingIscsiMessage"), width));

		ArrayList<ScControllerPortUi> iscsiPorts = new ArrayList<ScControllerPortUi>();
		try {

			aFabrics = cluster.getFabricIscsiV4List(ConnectionManager.getService());
			portal = cluster.getStorageIscsiPortal(ConnectionManager.getService());
			modifyMethod = portal.getModifyMethod(ConnectionManager.getService());
			StorageCenter aSCs[] = StorageCenter.getList(ConnectionManager.getService(), null);

			FluidFsIscsiPortals[] aPortals = portal.getIscsiPortals();

			// Collect the controller ports whose iSCSI address matches one of the portals
			for (StorageCenter sc : aSCs) {
				ScControllerPort[] portList = sc.getControllerPortList(ConnectionManager.getService());

				for (ScControllerPort port : portList) {

					for (FluidFsIscsiPortals iscsiPortal : aPortals) {
						if (iscsiPortal.getIpv4Address().equalsIgnoreCase(port.getIscsiIpAddress())) {
							ScControllerPortUi portUi = new ScControllerPortUi();
							portUi = CmlApiUiObject.createUiInstance(ScControllerPortUi.class, port);
							iscsiPorts.add(portUi);
						}
					}

				}
			}

		} catch (RallarelApiMethodException e) {
			// Only RallarelApiMethodException is turned into an error answer; other exceptions
			// propagate.
			return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());

		}

		for (FluidFsFabricIscsiV4 fabric : aFabrics) {
			addSection(ClientCatalog.getMessage("NAS_FabricName", fabric.getName()));

			String netmask = fabric.getNetmask();
			addComponentAsBound(FluidFsCluster.FluidFsClusterCreateFabricIscsiMethod.gNetmask.getUiString(), CmlLabel.createLabel(netmask));

			long vlanTag = fabric.getVlanTag();
			// Concatenating with "" turns the long VLAN tag into label text.
			addComponentAsBound(FluidFsCluster.FluidFsClusterCreateFabricIscsiMethod.gVlanTag.getUiString(), CmlLabel.createLabel("" + vlanTag));

			String fabricInterface = fabric.getInterface();
			addComponentAsBound(FluidFsCluster.FluidFsClusterCreateFabricIscsiMethod.gInterface.getUiString(), CmlLabel.createLabel(fabricInterface));

			CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi> ipTable = null;
			ipTable = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(348, 120), true, false,
					FluidFsControllerIpUi.getColumns());
			String controllerIps[] = fabric.getControllerIpAddresses();
			// The index passed to the controller-number message starts at 0, so a fabric with two
			// controller IPs gives rows built from 0 and 1.
			for (int count = 0; count < controllerIps.length; count++) {
				ipTable.addObject(new FluidFsControllerIpUi(ClientCatalog.getMessage("NAS_ControllerNumber", new Integer(count)), controllerIps[count]));

			}

			addComponentAsBound(ClientCatalog.getMessage("NAS_ControllerIpAddresses"), ipTable);

		}

		addSection(ClientCatalog.getMessage("NAS_IscsiPortals"));

		ArrayList<CmlApiUiColumn> iscsiColumns = new ArrayList<CmlApiUiColumn>();
		iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150, true));
		iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 110));
		iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiName, 300));
		iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 110));
		portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(500, 120), true, false, iscsiColumns);

		for (ScControllerPortUi portUi : iscsiPorts) {
			portTable.addObject(portUi);
		}
		
		addComponent(portTable);

		// The group makes the two choices mutually exclusive, and continue starts selected.
		ButtonGroup group = new ButtonGroup();
		btnContinue = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ExistingIscsiContinue"), true, group);
		btnRemove = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ExistingIscsiRemove"), false, group);

		addComponent(btnContinue);
		addComponent(btnRemove);

		return CmlDialogAnswer.okay();
	}

	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		if (btnRemove.isSelected()) {
			boolean bError = false;
			String message = ClientCatalog.getMessage("NAS_IscsiErrors");
			// Two parallel texts are built: message is localized for the user, and logMessage uses
			// English for the log.
			String logMessage = ClientCatalog.getMessage(Locale.ENGLISH, "NAS_IscsiErrors");

			// The portal list is cleared synchronously before any fabric is deleted. If this call
			// fails, its exception goes up to goForward and no fabric is touched.
			modifyMethod.setIscsiPortals(new FluidFsIscsiPortals[0]);
			modifyMethod.runMethod();

			for (FluidFsFabricIscsiV4 fabric : aFabrics) {
				// Each deletion has its own catch, so one failing fabric does not stop the rest
				// from being attempted.
				try {
					fabric.getDeleteMethod(ConnectionManager.getService()).runMethod();
				} catch (RallarelApiMethodException e) {
					// Each failure adds one line, so two failed deletions produce the header text
					// followed by two error lines.
					message += e.getLocalizedMessage() + "\n";
					logMessage += e.getMessage() + "\n";
					bError = true;
				}

			}

			if (bError) {
				// The English text is logged, and the answer carries both texts: English first,
				// localized second.
				ClientLoggingUtil.logMessage(logMessage, 20);
				return CmlDialogAnswer.error(logMessage, message);
			}
		}
		return CmlDialogAnswer.okay();

	}

	public boolean supportBackButton() {
		return false;
	}

	public boolean supportForwardButton() {
		return true;
	}

	public boolean supportSkipButton() {
		return false;
	}

	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		// The okay default is always replaced, either by runApiMethod's answer or by an error
		// after the exception dialog is shown.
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
