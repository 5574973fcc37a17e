/*
 * Adds a new iSCSI fabric to a FluidFS cluster, starting from an existing fabric's netmask and
 * VLAN tag and showing the storage center iSCSI ports as targets. The public addFabric opens the
 * dialog; the panel's setupUi builds an interface combo from the generated networks, a VLAN field,
 * and a table with one blank IP row per controller. An "edit settings" link opens a nested dialog
 * that validates one IP, checking its format, its subnet against networkId and the netmask, and
 * duplicates, and then replaces the selected table row. runApiMethod refuses to run until every
 * row has an IP, then calls the cluster's create-fabric method with the chosen fabric, interface,
 * IPs and VLAN tag.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsiscsiportal;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.client.fluidfs.FluidFsIpUtil;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsHbaNetworkCombo;
import com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.Box;

public class FluidFsAddIscsiFabricsDialog extends CmlDialog {

	private static final long serialVersionUID = 1440946932651435438L;


	/**
	 * Returns true only when the user confirms with OK.
	 */
	public static boolean addFabric(FluidFsCluster cluster,
			FluidFsFabricIscsiV4 existingFabric,
			FluidFsController[] controllerList, FluidFsBackplaneNetworkNics[] storageNics, List<ScControllerPort> scPorts) {
		
		FluidFsAddIscsiFabricsDialog dialog = new FluidFsAddIscsiFabricsDialog(cluster, existingFabric, controllerList, storageNics, scPorts);
		CmlDialogReturn dialogReturn = dialog.showDialog();
		if (dialogReturn == CmlDialogReturn.OKAY){
			return true;
		}
		else{
			return false;
		}
	}
	
	private FluidFsAddIscsiFabricsDialog(FluidFsCluster cluster,
			FluidFsFabricIscsiV4 existingFabric,
			FluidFsController[] controllerList, FluidFsBackplaneNetworkNics[] storageNics, List<ScControllerPort> scPorts) {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_AddIscsiFabric"), CmlUiUtil.getDimension(620, 370),
				"Modify_Settings_for_Fabric_SAN_v3_dialog");
		setDialogPanel(new FluidFsAddIscsiFabricV4Panel(existingFabric, cluster, controllerList, storageNics, scPorts));
	}

	protected class FluidFsAddIscsiFabricV4Panel extends CmlMethodDialogPanel {

		
		private static final long serialVersionUID = -2867597552003102683L;
		private final FluidFsCluster cluster;
		private final FluidFsFabricIscsiV4 existingFabric;
		/**
		 * Copied from the existing fabric; it is used both for IP format checks and for the subnet
		 * comparison.
		 */
		private final String netmask;
		private final int numControllers;
		private CmlComboBox interfaceBound;
		private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi> controllerIpListPanel;
		private CmlApiIntBoundControl vlanTagBound;
		private CmlButton controllerIpModifyButton;	
		private final List<FluidFsHbaNetworkCombo> networks;
		private final List<ScControllerPort> portList;
		/**
		 * Set in setupUi from the storage center ports and left null when there are none, in which
		 * case the subnet check in validateClientOrControllerIp is skipped.
		 */
		private String networkId;

		private FluidFsAddIscsiFabricV4Panel(FluidFsFabricIscsiV4 inputFabric,
				FluidFsCluster cluster, FluidFsController[] controllers, FluidFsBackplaneNetworkNics[] storageNics, List<ScControllerPort> scPorts) {
			super("AddIscsiV4Fabric", null);
			existingFabric = inputFabric;
			portList = scPorts;
			this.cluster = cluster;
			netmask = existingFabric.getNetmask();
			numControllers = controllers.length;
			// The networks offered in the interface combo are generated from the storage NICs,
			// with the existing fabric passed in alongside them.
			networks = FluidFsHbaNetworkCombo.generateNetworks(storageNics, 2, new FluidFsFabricIscsiV4[] {inputFabric});
			
		}
		
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The first generated network is preselected, so networks must not be empty or this
			// throws.
			interfaceBound = CmlComboBox.create(false, networks, networks.get(0));

			String ips = "";
			// Builds a space-separated list of the port IPs, each followed by a space. networkId
			// ends up as the network id of the last port in the list.
			for (int i = 0; i < portList.size(); i++){
				ips = ips + portList.get(i).getIscsiIpAddress() + " ";
				networkId = FluidFsIpUtil.getIpv4NetworkId(portList.get(i).getIscsiIpAddress(), netmask);
			}
			
			addComponentAsBound(ClientCatalog.getMessage("NAS_IscsiTargets"), CmlLabel.createLabel(ips));

			CmlTextField netmaskField = CmlTextField.create(existingFabric.getNetmask(), 20,
					true);
			addComponentAsBound(
					FluidFsFabricIscsiV4.FluidFsFabricIscsiV4ModifyMethod.gNetmask.getName(),
					netmaskField);

			//Auto increment the VLAN tag
			vlanTagBound = addBound(
					FluidFsFabricIscsiV4.FluidFsFabricIscsiV4ModifyMethod.gVlanTag,
					existingFabric.getVlanTag() + 1L);
			
			// There is one row per controller, labelled from "Controller 0" upward with an empty
			// IP, so the dialog cannot be confirmed until each row is edited.
			controllerIpListPanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi>(
					CmlTablePanel.CmlTableType.NORMAL, new Dimension(348, 120), true, false,
					FluidFsControllerIpUi.getColumns());
			for (int count = 0; count < numControllers; count++) {
				controllerIpListPanel.addObject(new FluidFsControllerIpUi("Controller " + count,
						""));
			}
			controllerIpModifyButton = CmlButton.createHyperLinkButton(
					ClientCatalog.getMessage("GENERAL_EditSettings"), null,
					new ActionListener() {
						@Override
						public void actionPerformed(final ActionEvent e) {
							ClientLoggingUtil.logMessage("controller ip modify");
							FluidFsControllerIpUi selected = controllerIpListPanel
									.getSelected();
							if (selected != null) {
								addModControllerIp(selected, controllerIpListPanel);
								// Marks the panel as changed once the nested edit dialog returns.
								FluidFsAddIscsiFabricV4Panel.this.changesMade(true);
							}
						}
					});
			
			addComponentAsBound(ClientCatalog.getMessage("NAS_Interface"),
					interfaceBound);


			addComponentAsBound(
					ClientCatalog.getMessage("NAS_ControllerIpAddresses"),
					controllerIpListPanel);
			Box controllerBox = Box.createHorizontalBox();
			controllerBox.add(Box.createHorizontalGlue());
			controllerBox.add(controllerIpModifyButton);
			addComponentAsBound("", controllerBox);

			return CmlDialog.CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			int count = 0;
			Collection<FluidFsControllerIpUi> controllerObjList = controllerIpListPanel
					.getObjectList();
			String[] ipList = new String[controllerObjList.size()];
			for (FluidFsControllerIpUi controller : controllerObjList) {
				String controllerIp = controller.getObject();
				// An empty or all-zero entry stops the call with an error before any server method
				// is created.
				if (controllerIp.isEmpty() || controllerIp.equals("0.0.0.0")) {
					return CmlDialogAnswer.errorId("NAS_MustConfigureAllIps",
							ClientCatalog.getCatalog(), new Object[0]);
				}
				ipList[count] = controllerIp;
				count++;
			}
			FluidFsCluster.FluidFsClusterCreateFabricIscsiMethod method = cluster
					.getCreateFabricIscsiMethod(ConnectionManager.getService(),
							getFabric());
			// The netmask comes from the existing fabric, not from the text field shown in the
			// dialog.
			method.setNetmask(existingFabric.getNetmask());
			method.setControllerIpAddresses(ipList);
			method.setInterface(getInterface());
			// Carries the value shown in the VLAN field, which starts at the existing tag plus
			// one, for example 100 becomes 101.
			method.setVlanTag(vlanTagBound.getNumberField().getValueLong());
			handleAsyncTask(ConnectionManager.getService(),
					method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}

		/**
		 * Returns the fabric of the chosen network, or an empty string when nothing is selected;
		 * getInterface follows the same rule.
		 */
		private String getFabric() {
			Object selected = interfaceBound.getSelectedItem();
			if (selected != null) {
				FluidFsHbaNetworkCombo uiObject = (FluidFsHbaNetworkCombo) selected;
				return uiObject.getFabric();
			}
			return "";
		}

		protected String getInterface() {
			Object selected = interfaceBound.getSelectedItem();
			if (selected != null) {
				FluidFsHbaNetworkCombo uiObject = (FluidFsHbaNetworkCombo) selected;
				return uiObject.getInterface();
			}
			return "";
		}

		/**
		 * Opens a small dialog for one controller row, which updates only the table in memory; its
		 * own runApiMethod does nothing, so nothing is sent until the outer dialog runs.
		 */
		private void addModControllerIp(final FluidFsControllerIpUi inputControllerIpUi,
				final CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsControllerIpUi> panel) {
			CmlMethodDialogPanel dialogPanel = new CmlMethodDialogPanel("", "") {
				private static final long serialVersionUID = 8351303975167425574L;

				CmlTextField newIpField = null;
				String initialValue = "";

				@Override
				public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
					String label = ClientCatalog.getMessage("NAS_IpAddress");
					String controllerIp = inputControllerIpUi.getObject();
					// A stored all-zero address is shown as an empty field.
					controllerIp = controllerIp.equals("0.0.0.0") ? ""
							: controllerIp;

					newIpField = CmlTextField.create(controllerIp, 25,
							false, true, 0, null);
					addSection(ClientCatalog.getMessage("NAS_EditThisIpAddress",
							inputControllerIpUi.getControllerId()));

					addComponentAsBound(label, newIpField);
					// The trimmed starting text is kept so that onOkay can return early when the
					// user changes nothing.
					initialValue = controllerIp.trim();
					return CmlDialog.CmlDialogAnswer.okay();
				}

				@Override
				public CmlDialog.CmlDialogAnswer onOkay(
						CmlProgressPanel refreshPanel) {
					String controllerId = inputControllerIpUi.getControllerId();
					String ip = newIpField.getText().trim();
					// Validate no change
					if (ip.equals(initialValue)) {
						return CmlDialog.CmlDialogAnswer.okay();
					}
					// Basic IPv4 format checks against the netmask
					CmlMessage error = FluidFsIpUtil.doBasicIpV4Checks(
							ClientCatalog.getMessage(Locale.ENGLISH,
									"Controller_IP"),
									ClientCatalog.getMessage("Controller_IP"), ip,
									netmask);
					if (!error.getMessage().isEmpty()) {
						return CmlDialog.CmlDialogAnswer.errorId(error);
					}
					// Check the subnet and for duplicate controller IPs
					CmlMessage result = validateClientOrControllerIp(ip, true,
							true);
					if (!result.getMessage().isEmpty()) {
						return CmlDialog.CmlDialogAnswer.errorId(result);
					}
									
					// Change the associated controller IP address
					Collection<FluidFsControllerIpUi> list = panel
							.getObjectList();
					FluidFsControllerIpUi ipUiObj = null;
					// The list is copied and the selected row is found by identity, then replaced
					// with a new object that holds the same controller id and the new IP.
					ArrayList<FluidFsControllerIpUi> listNew = new ArrayList<FluidFsControllerIpUi>(
							list);
					for (int i = 0; i < listNew.size(); i++) {
						if (listNew.get(i) == panel.getSelected()) {
							ClientLoggingUtil.logMessage("The IP is " + ip);
							ipUiObj = new FluidFsControllerIpUi(controllerId, ip);
							listNew.set(i, ipUiObj);
						}
					}
					// Resorts ascending by the first column and reselects the new row so that the
					// edited controller stays highlighted.
					panel.setSortAsc(true);
					panel.setSortColumn(0);
					panel.updateTable(listNew);
					panel.setSelected(ipUiObj);
					panel.refreshUi();
					return CmlDialog.CmlDialogAnswer.okay();
				}

				protected CmlDialogAnswer runApiMethod(
						CmlProgressPanel refreshPanel)
								throws RallarelApiMethodException {
					return CmlDialogAnswer.okay();
				}
			};

			String title = ClientCatalog
					.getMessage("NAS_EditControllerIpAddress");
			int width = 350;
			int height = 150;

			CmlDialog addDlg = CmlDialog.createDialog(dialogPanel,
					CmlDialog.CmlDialogOption.OKAY_CANCEL, title, CmlUiUtil
					.getDimension(width, height), null);
			addDlg.showDialog();
		}

		/**
		 * Success is reported as a message with empty text, which callers detect through isEmpty.
		 * Checks run in order: empty input first, then subnet, then duplicates, and the first
		 * failure is returned.
		 */
		private CmlMessage validateClientOrControllerIp(String ip,
				boolean doClientListCheck, boolean doControllerListCheck) {
			if (ip.isEmpty()) {
				return ClientCatalog.getCmlMessage("NAS_YouMustEnterIp");
			}
			// Both addresses are compared in prefix form, as ip/netmask against networkId/netmask.
			if (networkId != null && !networkId.isEmpty() && !FluidFsIpUtil.isEqualSubnet(ip+"/"+netmask, networkId+"/"+netmask)){
				return ClientCatalog.getCmlMessage("NAS_IpNotWithinSubnet", ip, networkId, netmask);
			}
			if (doControllerListCheck) {
				Collection<FluidFsControllerIpUi> controllerListIpObjects = controllerIpListPanel
						.getObjectList();
				// Compares against every row currently in the table, including unedited empty
				// rows.
				for (FluidFsControllerIpUi ipObj : controllerListIpObjects) {
					if (ip.equals(ipObj.getObject())) {
						return ClientCatalog.getCmlMessage(
								"NAS_ControllerIpDuplicate", ip);
					}
				}
			}
			return new CmlMessage("", "");
		}
	}

	
}
