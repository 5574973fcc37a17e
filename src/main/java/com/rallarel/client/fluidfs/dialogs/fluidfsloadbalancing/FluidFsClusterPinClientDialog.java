/*
 * Shows a dialog that pins one client, identified by the client and access IP addresses of a
 * load-balancing entry, to a chosen controller and client network interface of a cluster. The
 * static entry point builds the dialog, and the dialog's inner panel builds the pin-client method
 * object from the cluster. When the panel's UI is set up, it loads the cluster's controllers and
 * maps each controller id to its client NICs. The controller combo then refills the NIC combo from
 * that map on every selection change. On OK, the method is filled from the load-balancing entry
 * and both combos, then started asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsloadbalancing;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.objects.fluidfs.FluidFsClientLoadBalancing;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsClientLoadBalancingUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsNicUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class FluidFsClusterPinClientDialog extends CmlDialog {

	private static final long serialVersionUID = 8267900745636028879L;

	FluidFsClusterUi fieldFluidFsClusterUi;
	FluidFsCluster fieldFluidFsCluster;
	FluidFsCluster.FluidFsClusterPinClientMethod method;
	private final FluidFsClientLoadBalancing loadBalancing;

	/**
	 * Returns true only when the user closes the dialog with OK; Cancel or any other return gives
	 * false.
	 */
	public static boolean pinClient(FluidFsClusterUi inputFluidFsClusterUi, FluidFsClientLoadBalancingUi fluidFsClientLoadBalancingUi) {

		FluidFsClusterPinClientDialog dialog = new FluidFsClusterPinClientDialog(inputFluidFsClusterUi, fluidFsClientLoadBalancingUi);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidFsClusterPinClientDialog(FluidFsClusterUi inputFluidFsClusterUi, FluidFsClientLoadBalancingUi fluidFsClientLoadBalancingUi) {

		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_PinClientToController"), CmlUiUtil.getDimension(500, 250), "Pin_Client_To_NAS_Controller_v3_dialog");

		fieldFluidFsClusterUi = inputFluidFsClusterUi;
		// The load-balancing UI object is dereferenced without a null check, so callers must pass
		// one; its API object supplies the IP addresses shown and sent.
		loadBalancing = fluidFsClientLoadBalancingUi.getApiObject();
		// Api Object
		if (fieldFluidFsClusterUi != null) {
			fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();
		} else {

			fieldFluidFsCluster = null;
		}

		setDialogPanel(new FluidFsClusterPinClientPanel());
	}

	protected class FluidFsClusterPinClientPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 4914817450479918851L;

		private CmlApiBooleanBoundControl uiPinInput = null;
		private Collection<FluidFsControllerStatusUi> controllerList;
		private CmlApiObjectComboBox<FluidFsControllerStatus, FluidFsControllerStatusUi> combo;
		/**
		 * Starts with no items; setupControls swaps in the NIC list of whichever controller is
		 * selected.
		 */
		private final CmlComboBox nicsCombo = CmlComboBox.create(false, new FluidFsNicUi[] {}, null);
		/**
		 * Maps a controller id to the UI wrappers of that controller's client network NICs, filled
		 * in setupUi before any combo exists.
		 */
		private final HashMap<Long, ArrayList<FluidFsNicUi>> hash = new HashMap<Long, ArrayList<FluidFsNicUi>>();

		private FluidFsClusterPinClientPanel() {
			super("PinClient", null);

			// The method object is created once per panel and shared through the outer field, so
			// runApiMethod fills and starts this same instance.
			method = fieldFluidFsCluster.getPinClientMethod(ConnectionManager.getService());

			setMethod(method);

			// Always treat the dialog as changed
			alwaysChanged = true;

		}

		private void createControls() {

			// Must run before addControls, which adds this control to the panel.
			uiPinInput = CmlApiBoundControl.createBound(FluidFsCluster.FluidFsClusterPinClientMethod.gPin, true, true);
		}

		private void addControls() {

			// These four rows are read-only labels describing the client's current placement; only
			// the pin option and the two combos below are editable.
			addComponentAsBound(FluidFsCluster.FluidFsClusterMoveClientMethod.gClientIpAddress.getUiString(), CmlLabel.createLabel(loadBalancing.getClientIpAddress()));
			addComponentAsBound(FluidFsCluster.FluidFsClusterMoveClientMethod.gAccessIpAddress.getUiString(), CmlLabel.createLabel(loadBalancing.getAccessIpAddress()));
			addComponentAsBound(ClientCatalog.getMessage("NAS_NasController"), CmlLabel.createLabel(ClientCatalog.getMessage("NAS_NasController") + " " + loadBalancing.getCurrentControllerId()));
			addComponentAsBound(FluidFsClientLoadBalancing.gCurrentInterfaceId.getUiString(), CmlLabel.createLabel(loadBalancing.getCurrentInterfaceId()));

			addSection();

			addBound(uiPinInput);

			// controllerList is only set in setupUi, so this combo can be built only after the
			// controllers have been loaded there.
			combo = CmlApiObjectComboBox.createComboBox(controllerList);
			// Preselects the first controller when there is one; with an empty list nothing is
			// selected, and runApiMethod later reports that a controller must be chosen.
			if (controllerList.size() > 0) {
				combo.setSelectedIndex(0);
			}
			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupControls();
				}

			};
			combo.addActionListener(listener);
			addComponentAsBound(ClientCatalog.getMessage("NAS_PinClientTo"), combo);
			addComponentAsBound(ClientCatalog.getMessage("NAS_UseClientInterface"), nicsCombo);

			// Fills the NIC combo once for the preselected controller, because setting the index
			// above happened before the listener was attached.
			setupControls();
		}

		private void setupControls() {

			if (combo.getSelected() != null) {
				// The id of the selected controller is the key into the map; every controller in
				// the list was put into the map in setupUi, so a selected entry has a list.
				nicsCombo.updateList(hash.get(combo.getSelected().getApiObject().getControllerId()));
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			// Builds a fresh list for each controller and wraps each NIC together with its
			// controller, keyed by controller id; a repeated id keeps only the last list.
			controllerList = FluidFsManager.get().getFluidFsService(fieldFluidFsCluster.getClusterId()).getFluidFsControllerList();
			for (FluidFsControllerStatusUi controller : controllerList) {
				ArrayList<FluidFsNicUi> list = new ArrayList<FluidFsNicUi>();
				for (FluidFsBackplaneNetworkNics nic : controller.getApiObject().getClientNetworkNics()) {
					list.add(new FluidFsNicUi(controller.getApiObject(), nic));
				}
				hash.put(controller.getApiObject().getControllerId(), list);
			}

			createControls();
			addControls();

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			validateControls();
			// Client and access IPs come from the load-balancing entry and not from the form, so
			// they always match the client shown.
			method.setClientIpAddress(loadBalancing.getClientIpAddress());
			method.setAccessIpAddress(loadBalancing.getAccessIpAddress());
			// A controller must be chosen before a NIC is checked. For example, with a controller
			// but no NIC, the method is not started and the NIC error is returned instead.
			if (combo.getSelectedItem() != null) {
				method.setPinnedControllerId(combo.getSelected().getApiObject().getControllerId());
				if (nicsCombo.getSelectedItem() != null) {

					method.setNetworkInterface(((FluidFsNicUi) nicsCombo.getSelectedItem()).getMethodObject().getName());
					// Runs only after the controller id and interface name are set, so the async
					// call sends both.
					handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				} else {
					return CmlDialogAnswer.errorId("NAS_MustSelectClientInterface", ClientCatalog.getCatalog());
				}
			} else {
				return CmlDialogAnswer.errorId("NAS_MustSelectControllerToMoveTo", ClientCatalog.getCatalog());
			}

			return CmlDialogAnswer.okay();
		}

		private void validateControls() {}
	}
}
