/*
 * Builds a dialog tab for viewing and editing a cluster's BMC network settings: the enabled flag,
 * one IP per controller, the netmask and the default gateway. The first time the tab is selected,
 * refreshUiData loads the configuration, the controller list and the cluster's client, management
 * and iSCSI IPs, then rebuilds the controls on the Swing event thread. Editing a controller row
 * opens a nested dialog that checks the address and writes it only into the table. Nothing reaches
 * the server until runApiMethod checks the whole form, copies the table IPs into the modify method
 * and runs it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.objects.fluidfs.FluidFsBmcNetworkConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsBmcNetworkConfiguration.FluidFsBmcNetworkConfigurationModifyMethod;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.client.fluidfs.FluidFsIpUtil;
import com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogOption;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIpAddressBoundControl;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.SwingUtilities;

/**
 * This panel is only for ipv4 ATM
 */
public class BmcNetworkPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {

	private static final long serialVersionUID = 700203362705742342L;

	/**
	 * Makes only the first tab selection trigger a refresh, so switching away and back does not
	 * reload the panel and discard edits in the table.
	 */
	private boolean beenSelected = false;

	/**
	 * Treated as an unset address: the edit field shows it as blank, the Controller 0 subnet
	 * lookup skips it, and validateControls rejects it as a netmask or gateway.
	 */
	private static final String zeroIp = "0.0.0.0";

	// Class Domain Objects
	private final FluidFsCluster cluster;
	/**
	 * Filled by refreshUiData and read again in runApiMethod and the dialog callbacks.
	 */
	private FluidFsBmcNetworkConfiguration settings;
	private FluidFsController[] controllers;
	/**
	 * The IP lists here and clusterIscsiIps feed the duplicate checks in validateControllerIpV4,
	 * so those checks need a refresh that finished without an exception.
	 */
	private List<String> clusterVips;
	private List<String> clusterMgmtIps;
	private List<String> clusterMainControllerIps;

	// Main Panel UI
	private CmlApiBooleanBoundControl enableBound = null;
	/**
	 * Each of these controls is recreated on every rebuild, and the handlers and enableFields act
	 * on whichever set was built last.
	 */
	private CmlLabel controllerIpLabel = null;
	private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi> controllerIpListPanel = null;
	private CmlButton controllerIpModifyButton = null;
	private CmlApiIpAddressBoundControl netmaskInput = null;
	private CmlApiIpAddressBoundControl gatewayInput = null;
	private List<String> clusterIscsiIps;

	/*************************************************************************************************************************************************
	 * Main Panel Methods
	 ************************************************************************************************************************************************/
	public BmcNetworkPanel(FluidFsCluster cluster) {
		super(ClientCatalog.getMessage("NAS_BmcNetwork"), null, true);
		this.cluster = cluster;
	}

	@Override
	public void setTabSelected() {
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	/**
	 * Runs the server calls on the calling thread and only the Swing rebuild on the event thread.
	 */
	@Override
	public void refreshUiData() {
		try {
			settings = cluster.getBmcNetworkConfiguration(ConnectionManager.getService());
			controllers = cluster.getControllerList(ConnectionManager.getService());
			// Any of these lookups can reach this catch. On failure the panel is not rebuilt.
			clusterVips = getClusterVips(cluster, ConnectionManager.getService());
			clusterMainControllerIps = getClusterMainControllerIps(cluster, ConnectionManager.getService());
			clusterMgmtIps = getClusterMgmtIps(cluster, ConnectionManager.getService());
			clusterIscsiIps = getClusterIscsiIps(cluster, ConnectionManager.getService());
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			return;
		}

		// update ui
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Clears the previous build so that repeated refreshes do not stack duplicate
				// sections.
				removeAll();

				// values
				addSection(ClientCatalog.getMessage("NAS_BmcNetworkConfiguration"));
				// With no configuration, only the message is shown and none of the controls below
				// are created for this rebuild.
				if (settings == null) {
					addMessage(ClientCatalog.getMessage("NAS_BmcNetworkNoConfigFound"));
					return;
				}

				enableBound = CmlApiBoundControl.createBound(FluidFsBmcNetworkConfiguration.gEnabled, settings.isEnabled());
				// Toggling the checkbox re-runs enableFields, so the table, edit button, netmask
				// and gateway follow the enabled state immediately.
				enableBound.getCheckBox().addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						enableFields();
					}
				});

				// This validate() always passes, so the field does not block on its own;
				// validateControls checks the netmask when the changes are applied.
				netmaskInput = new CmlApiIpAddressBoundControl(FluidFsBmcNetworkConfiguration.gNetmask, settings.getNetmask(), 40) {
					@Override
					public CmlDialogAnswer validate() {
						return CmlDialogAnswer.okay();
					}
				};

				// This validate() always passes, like the netmask field; validateControls checks
				// the gateway when the changes are applied.
				gatewayInput = new CmlApiIpAddressBoundControl(FluidFsBmcNetworkConfiguration.gDefaultGateway, settings.getDefaultGateway(), 40) {
					@Override
					public CmlDialogAnswer validate() {
						return CmlDialogAnswer.okay();
					}
				};

				controllerIpLabel = CmlLabel.createLabel(FluidFsBmcNetworkConfiguration.gControllerIpAddresses.getUiString());
				controllerIpModifyButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_EditSettings"), null,
						new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								ClientLoggingUtil.logMessage("controller ip modify");
								FluidFsControllerIpUi selected = controllerIpListPanel.getSelected();
								if (selected != null) {
									// Passes the netmask text as currently typed, so the new IP is
									// checked against an unsaved netmask if the user has changed
									// it.
									addModifyControllerIpV4(selected, netmaskInput.getTextField().getText().trim());
									changesMade(true);
								}
							}
						});
				controllerIpListPanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi>(CmlTableType.NORMAL,
						new Dimension(350, 120), true, false, FluidFsControllerIpUi.getColumns());
				controllerIpListPanel.setSortColumn(0);
				// A double-click is ignored while the checkbox is cleared. The edit button gets
				// the same effect from enableFields, which disables it.
				controllerIpListPanel.setDoubleClickListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (!enableBound.isSelected()) {
							return;
						}
						ClientLoggingUtil.logMessage("controller ip modify");
						FluidFsControllerIpUi selected = controllerIpListPanel.getSelected();
						if (selected != null) {
							addModifyControllerIpV4(selected, netmaskInput.getTextField().getText().trim());
							changesMade(true);
						}
					}
				});
				// controllerIpListPanel
				String[] controllerIps = settings.getControllerIpAddresses();
				// Rows are named "Controller N" by array position, and onOkay and
				// validateControllerIpV4 compare that name with "Controller 0".
				int numberOfControllerIps = controllerIps.length;
				for (int count = 0; count < numberOfControllerIps; count++) {
					controllerIpListPanel.addObject(new FluidFsControllerIpUi("Controller " + count, controllerIps[count]));
				}
				// Pads the table with empty rows until every controller has one. For example, one
				// configured IP and two controllers give "Controller 0" with that IP and
				// "Controller 1" with "". Extra IPs beyond the controller count are kept.
				while (controllerIpListPanel.getObjectCount() < controllers.length) {
					int controllerIndex = controllerIpListPanel.getObjectCount();
					controllerIpListPanel.addObject(new FluidFsControllerIpUi("Controller " + controllerIndex, ""));
				}

				// controller edit button
				Box controllerButtonBox = Box.createHorizontalBox();
				controllerButtonBox.add(Box.createHorizontalGlue());
				controllerButtonBox.add(controllerIpModifyButton);

				// add inputs to dialog
				addSection();
				addBound(enableBound);
				addSection();
				addBound(controllerIpLabel, controllerIpListPanel);
				addComponentAsBound("", controllerButtonBox);
				addSection();
				addBound(netmaskInput);
				addBound(gatewayInput);

				// Runs after the controls are added so that the initial enabled state matches the
				// loaded setting.
				enableFields();
			}
		});
	}

	/**
	 * Shows a modal OK/Cancel dialog for one table row. On OK, the typed IP is validated and the
	 * row is replaced in controllerIpListPanel. The server is not contacted.
	 */
	public void addModifyControllerIpV4(final FluidFsControllerIpUi inputControllerIpUi, final String netmask) {
		CmlMethodDialogPanel dialogPanel = new CmlMethodDialogPanel("", "") {

			private static final long serialVersionUID = 8351303975167425574L;
			private CmlTextField controllerIpField = null;
			String initialValue = "";

			@Override
			public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
				String controllerIp = inputControllerIpUi.getObject().trim();
				initialValue = controllerIp.equals(zeroIp) ? "" : controllerIp;
				String controllerId = inputControllerIpUi.getControllerId();
				controllerIpField = CmlTextField.createFieldNoWhiteSpace(initialValue, 25);

				addSection(ClientCatalog.getMessage("NAS_EditThisIpAddress", controllerId));
				addComponentAsBound(ClientCatalog.getMessage("IpAddress"), controllerIpField);
				return CmlDialogAnswer.okay();
			}

			@Override
			public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
				String controllerId = inputControllerIpUi.getControllerId();
				String ip = controllerIpField.getText();

				// If the text is unchanged, the dialog returns without validating or touching the
				// table.
				if (ip.equals(initialValue)) {
					return CmlDialogAnswer.okay();
				}

				// Basic format and reserved-address checks are done first, using the English and
				// localized "Controller_IP" labels for the message.
				CmlMessage error = FluidFsIpUtil.doBasicIpV4Checks(ClientCatalog.getMessage(Locale.ENGLISH, "Controller_IP"),
						ClientCatalog.getMessage("Controller_IP"), ip, netmask);
				if (!error.getMessage().equals("")) {
					return CmlDialogAnswer.errorId(error);
				}

				// Lets Controller 0 set its own subnet, while the other controllers are measured
				// against Controller 0.
				boolean isController0Ip = controllerId.equals("Controller 0");
				CmlDialog.CmlDialogAnswer result = validateControllerIpV4(ip, netmask, isController0Ip);
				if (result.isHasError()) {
					return result;
				}

				// throw over to controller table
				Collection<FluidFsControllerIpUi> list = controllerIpListPanel.getObjectList();
				FluidFsControllerIpUi ipUiObj = null;
				// Works on a copy of the rows and swaps in a new object at the position of the
				// selected row. The match is by identity, not by equal IP.
				List<FluidFsControllerIpUi> listNew = new ArrayList<FluidFsControllerIpUi>(list);
				for (int i = 0; i < listNew.size(); i++) {
					if (listNew.get(i) == controllerIpListPanel.getSelected()) {
						ipUiObj = new FluidFsControllerIpUi(controllerId, ip);
						listNew.set(i, ipUiObj);
					}
				}
				// After the update, the table is sorted by its first column again and the new row
				// is selected, so a further edit targets the same controller.
				controllerIpListPanel.updateTable(listNew);
				controllerIpListPanel.setSortAsc(true);
				controllerIpListPanel.setSortColumn(0);
				controllerIpListPanel.setSelected(ipUiObj);

				return CmlDialogAnswer.okay();
			}

			@Override
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				// The nested dialog does no server work; its result is only the table change made
				// in onOkay.
				return CmlDialogAnswer.okay();
			}
		};

		CmlDialog addDlg = CmlDialog.createDialog(dialogPanel, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditControllerIpAddress"),
				CmlUiUtil.getDimension(350, 150), "Edit_Controller_IP_Address_v3_dialog");
		addDlg.showDialog();

	}

	/**
	 * Returns the first error found, checking in order: netmask present and valid, basic IP
	 * checks, same subnet as Controller 0, then clashes with client VIPs, client-network
	 * controller IPs, management IPs and iSCSI IPs. Returns okay if all pass.
	 */
	public CmlDialogAnswer validateControllerIpV4(String ip, String netmask, boolean isController0Ip) {

		// First confirm the netmask is valid
		if (netmask.equals("")) {
			return CmlDialogAnswer.errorId("NAS_YouMustSpecifyNetmask", ClientCatalog.getCatalog());
		}
		if (!InetAddressHelper.isValidIpv4SubnetMask(netmask)) {
			return CmlDialogAnswer.errorId("NAS_NetmaskInvalid", ClientCatalog.getCatalog());
		}

		// Check the IP is properly formed and not reserved
		CmlMessage errors = FluidFsIpUtil.doBasicIpV4Checks(ClientCatalog.getMessage(Locale.ENGLISH, "IpAddress"), ClientCatalog.getMessage("IpAddress"), ip,
				netmask);
		if (!errors.getMessage().equals("")) {
			return CmlDialogAnswer.errorId(errors);
		}

		// try to get the subnet to compare to
		Collection<FluidFsControllerIpUi> controllerListIpObjects = controllerIpListPanel.getObjectList();
		String networkId = null;
		// The subnet reference comes from the IP being edited when that IP belongs to Controller
		// 0. Otherwise it comes from Controller 0's row, unless that row holds 0.0.0.0.
		if (isController0Ip) {
			networkId = FluidFsIpUtil.getIpv4NetworkId(ip, netmask);
		}
		if (networkId == null) {
			for (FluidFsControllerIpUi controllerIpUi : controllerListIpObjects) {
				if (controllerIpUi.getControllerId().trim().equals("Controller 0")) {
					String thisIp = controllerIpUi.getObject();
					if (!thisIp.equals(zeroIp)) {
						networkId = FluidFsIpUtil.getIpv4NetworkId(thisIp, netmask);
						break;
					}
				}
			}
		}

		// If no reference was found, the IP's own network is used, so the subnet check below
		// cannot fail.
		if (networkId == null) {
			networkId = FluidFsIpUtil.getIpv4NetworkId(ip, netmask);
		}

		if (!FluidFsIpUtil.isEqualSubnet((ip + "/" + netmask), (networkId + "/" + netmask))) {
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_IpNotWithinSubnet", ip, networkId, netmask));
		}

		// Now check for conflicting IPs- client network ips
		for (String clusterVip : clusterVips) {
			if (ip.equals(clusterVip)) {
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_ClientIpDuplicate", ip));
			}
		}

		// Now check for conflicting IPs- controller ips
		for (String controllerIp : clusterMainControllerIps) {
			if (ip.equals(controllerIp)) {
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_ControllerIpDuplicate", ip));
			}
		}

		// Now check for conflicting IPs- mgmt ips
		for (String mgmtIp : clusterMgmtIps) {
			if (ip.equals(mgmtIp)) {
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MgmtIpDuplicate", ip));
			}
		}

		// Now check for conflicting IPs- iscsi ips
		for (String iscsiIp : clusterIscsiIps) {
			if (ip.equals(iscsiIp)) {
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_IscsiIpDuplicate", ip));
			}
		}

		return CmlDialogAnswer.okay();
	}

	// Other
	public static List<String> getClusterVips(FluidFsCluster myCluster, RallarelApiService service) throws RallarelApiMethodException {
		List<String> retVal = new ArrayList<String>();

		for (FluidFsClientNetwork network : myCluster.getClientNetworkList(service)) {
			Collections.addAll(retVal, network.getVirtualIpAddresses());
		}
		return retVal;
	}

	/**
	 * Adds exactly one entry per client network: its system management IP.
	 */
	public static List<String> getClusterMgmtIps(FluidFsCluster myCluster, RallarelApiService service) throws RallarelApiMethodException {
		List<String> retVal = new ArrayList<String>();

		for (FluidFsClientNetwork network : myCluster.getClientNetworkList(service)) {
			Collections.addAll(retVal, new String[] { network.getSystemManagementIpAddress() });
		}
		return retVal;
	}

	/**
	 * Collects the controller IPs listed on each client network. These are separate from the BMC
	 * controller IPs edited in this panel.
	 */
	public static List<String> getClusterMainControllerIps(FluidFsCluster myCluster, RallarelApiService service) throws RallarelApiMethodException {
		List<String> retVal = new ArrayList<String>();

		for (FluidFsClientNetwork network : myCluster.getClientNetworkList(service)) {
			Collections.addAll(retVal, network.getControllerIpAddresses());
		}
		return retVal;
	}

	/**
	 * Collects the controller IPs of every IPv4 iSCSI fabric.
	 */
	public static List<String> getClusterIscsiIps(FluidFsCluster myCluster, RallarelApiService service) throws RallarelApiMethodException {
		List<String> retVal = new ArrayList<String>();

		for (FluidFsFabricIscsiV4 fabric : myCluster.getFabricIscsiV4List(service)) {
			Collections.addAll(retVal, fabric.getControllerIpAddresses());
		}
		return retVal;
	}

	/**
	 * Requires that a rebuild has created the controls. The checkbox listener and the end of each
	 * rebuild call it.
	 */
	private void enableFields() {
		boolean isEnabled = enableBound.isSelected();
		controllerIpLabel.setEnabled(isEnabled);
		controllerIpListPanel.setSelectionAllowed(isEnabled);
		controllerIpModifyButton.setEnabled(isEnabled);
		netmaskInput.setEnabled(isEnabled);
		gatewayInput.setEnabled(isEnabled);
	}

	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// Fetches a new configuration object only to get a modify method; the request is built
		// from the UI values, not from the loaded settings.
		FluidFsBmcNetworkConfiguration configObject = cluster.getBmcNetworkConfiguration(ConnectionManager.getService());
		FluidFsBmcNetworkConfigurationModifyMethod modifyMethod = configObject.getModifyMethod(ConnectionManager.getService());

		// Checks the form before setting any values, so an invalid form sends nothing.
		CmlDialogAnswer val = validateControls();
		if (val.isHasError()) {
			return val;
		}

		Collection<FluidFsControllerIpUi> controllerListIpObjects = controllerIpListPanel.getObjectList();
		List<String> ips = new ArrayList<String>();
		// Rows are sent in the table's iteration order, and padded rows are sent as "".
		for (FluidFsControllerIpUi ipObj : controllerListIpObjects) {
			ips.add(ipObj.getObject());
		}
		modifyMethod.setControllerIpAddresses(ips.toArray(new String[controllerListIpObjects.size()]));
		modifyMethod.setNetmask(netmaskInput.getTextField().getText().trim());
		modifyMethod.setDefaultGateway(gatewayInput.getTextField().getText().trim());
		modifyMethod.setEnabled(enableBound.isSelected());

		// handleAsyncTask receives the started asynchronous task and the progress panel.
		handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);

		// Waits two seconds before reloading the panel.
		Util.sleep(2000);
		refreshUi();
		return CmlDialogAnswer.okay();
	}

	private CmlDialogAnswer validateControls() {
		// need at least one controller ip
		boolean foundAtLeastOneControllerIp = false;

		for (FluidFsControllerIpUi uiObj : controllerIpListPanel.getObjectList()) {
			if (!uiObj.getObject().equals("")) {
				foundAtLeastOneControllerIp = true;
				break;
			}
		}

		if (foundAtLeastOneControllerIp == false) {
			return CmlDialogAnswer.errorId("NAS_YouMustSpecifyIpForAtLeastOneController", ClientCatalog.getCatalog());
		}

		String netmask = netmaskInput.getTextField().getText().trim();

		if (netmask.equals("")) {
			return CmlDialogAnswer.errorId("NAS_YouMustSpecifyNetmask", ClientCatalog.getCatalog());
		}

		if (InetAddressHelper.isValidIpv4SubnetMask(netmask) == false || netmask.equals(zeroIp)) {
			return CmlDialogAnswer.errorId("NAS_NetmaskInvalid", ClientCatalog.getCatalog());
		}

		String defaultGateway = gatewayInput.getTextField().getText().trim();

		if (defaultGateway.equals("")) {
			return CmlDialogAnswer.errorId("NAS_YouMustEnterGateway", ClientCatalog.getCatalog());
		}

		if (InetAddressHelper.isValidIpv4Address(defaultGateway) == false || defaultGateway.equals(zeroIp)) {
			return CmlDialogAnswer.errorId("NAS_GatewayInvalid", ClientCatalog.getCatalog());
		}

		return CmlDialogAnswer.okay();
	}

	@Override
	public String getWebHelpLocation() {
		// Key passed to the help system for this tab.
		return "BMC_Network_Config";
	}

}
