/*
 * Collects a destination network, a netmask or prefix and a gateway address, then creates one
 * static route rule on the cluster through its create-route-rule method. When the cluster's
 * capabilities report IPv6 support, a free-text netmask-or-prefix field replaces the bound netmask
 * control. In that case runApiMethod checks that the addresses do not mix IP versions, turns that
 * text into a prefix and sets it on the request before starting it. goForward runs
 * validateAndSetBounds on the controls before runApiMethod.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiIpAddressBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * Adds an Static Route to the fluidfs cluster
 */
public class FluidFsRouteRuleCreatePanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = 3029208642280096216L;
	private CmlApiIpAddressBoundControl uiGatewayIpAddressInput = null;
	private CmlApiIpAddressBoundControl uiDestinationNetworkIpSubnetInput = null;
	private CmlApiIpAddressBoundControl uiDestinationNetworkIpNetmaskInput = null;
	private CmlTextField prefixOrNetmaskInput = null;
	private final CmlTextField uiDefaultGatewayV4Input = null;
	private final CmlTextField uiDefaultGatewayV6Input = null;
	private final FluidFsCluster fieldFluidFsCluster;
	/**
	 * Read once at construction; its IPv6 flag selects the netmask control and turns the prefix
	 * parsing and version check on or off.
	 */
	private final FluidFsCapabilities capabilities;
	private final FluidFsCluster.FluidFsClusterCreateRouteRuleMethod method;
	private final boolean bIPv6 = false;
	private final boolean bIPv4 = false;

	/**
	 * The constructor.
	 *
	 * @param inputCluster
	 */
	public FluidFsRouteRuleCreatePanel(FluidFsCluster inputCluster) {
		super("Create", null);
		fieldFluidFsCluster = inputCluster;
		// inputCluster is dereferenced here and again for its cluster id, so it must not be null.
		method = fieldFluidFsCluster.getCreateRouteRuleMethod(ConnectionManager.getService(), "");
		FluidFsService fsService = FluidFsManager.get().getFluidFsService(fieldFluidFsCluster.getClusterId());
		capabilities = fsService.getCapabilities();
		setMethod(method);
	}

	/**
	 * Creates controls for the dialog.
	 */

	private void createControls() {
		uiGatewayIpAddressInput = new CmlApiIpAddressBoundControl(FluidFsCluster.FluidFsClusterCreateRouteRuleMethod.gGatewayIpAddress,
				"", 25);
		prefixOrNetmaskInput = CmlTextField.create("", 25, false);
		uiDestinationNetworkIpSubnetInput = new CmlApiIpAddressBoundControl(
				FluidFsCluster.FluidFsClusterCreateRouteRuleMethod.gDestinationNetworkIpSubnet, "", 25);
		uiDestinationNetworkIpNetmaskInput = new CmlApiIpAddressBoundControl(
				FluidFsCluster.FluidFsClusterCreateRouteRuleMethod.gDestinationNetworkIpNetmask, "", 25);
	}

	/**
	 * Adds the controls to the dialog.
	 */
	private void addControls() {

		addBound(uiDestinationNetworkIpSubnetInput);
		// With IPv6 support, the netmask-or-prefix field is a plain text field, so its value
		// reaches the request only through parsePrefixOrNetmask in runApiMethod.
		if (capabilities.isIpv6Supported()) {
			addComponentAsBound(ClientCatalog.getMessage("NAS_NetmaskOrPrefix"), prefixOrNetmaskInput);
		} else {

			addBound(uiDestinationNetworkIpNetmaskInput);
		}
		addBound(uiGatewayIpAddressInput);
	}

	/**
	 * This method should set up all controls on the panel so that they are
	 * ready to be seen by the user.
	 *
	 * @param refreshPanel
	 */
	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		createControls();
		addControls();
		return CmlDialogAnswer.okay();
	}

	/**
	 * Validates the input, sets the network prefix if IPv6 is supported and
	 * runs the create route rule method.
	 */
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		String gatewayAddrV4 = "";
		String gatewayAddrV6 = "";

		// The mixed-version check runs before any parsing, so an IPv4 destination with an IPv6
		// gateway is refused even when the prefix text is valid.
		CmlDialogAnswer result = validateControls(gatewayAddrV4, gatewayAddrV6);
		if (result.isHasError()) {
			return result;
		}

		if (capabilities.isIpv6Supported()) {
			int prefix = 0;
			try {
				prefix = parsePrefixOrNetmask();
			} catch (IllegalArgumentException e) {
				return CmlDialogAnswer.errorId("NAS_InvalidNetmaskOrPrefix", ClientCatalog.getCatalog(),
						prefixOrNetmaskInput.getText());
			}
			method.setTargetNetworkPrefix(prefix);
		}

		// Starts the create request; this panel keeps no resulting rule object.
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		return CmlDialogAnswer.okay();
	}

	private int parsePrefixOrNetmask() throws IllegalArgumentException {
		int prefix = 0;
		// convert the input mask or prefix to a prefix
		String prefixField = prefixOrNetmaskInput.getText();
		// Plain integer text is read as a prefix: "64" gives 64, while "200" or "-1" throws
		// IllegalArgumentException. The NumberFormatException catch does not take that exception
		// because it is not that subclass, so it reaches runApiMethod.
		try {
			// will be in prefix format for v6
			prefix = Integer.parseInt(prefixField);
			if (prefix < 0 || prefix > 128) {
				throw new IllegalArgumentException();
			}
		} catch (NumberFormatException e) {
			// if v4 address entered as the mask, convert it to a prefix
			prefix = InetAddressHelper.convertNetmaskToFsPrefix(prefixField);
		}
		return prefix;
	}

	private CmlDialogAnswer validateControls(String gatewayAddrV4, String gatewayAddrV6) {
		if (capabilities.isIpv6Supported()) {
			//validates protocols
			String dest = uiDestinationNetworkIpSubnetInput.getTextField().getText().trim();
			String prefix = prefixOrNetmaskInput.getText().trim();
			String gateway = uiGatewayIpAddressInput.getTextField().getText().trim();
			boolean foundV4 = false;
			boolean foundV6 = false;
			// Destination and gateway each count toward the version they parse as; text that is
			// neither version counts toward none.
			for (String addr : new String[]{dest, gateway}) {
				if (InetAddressHelper.isValidIpv4Address(addr)) {
					foundV4 = true;
				} else if (InetAddressHelper.isValidIpv6Address(addr)) {
					foundV6 = true;
				}
			}
			// there will always be prefix or netmask field
			if (InetAddressHelper.isValidIpv4SubnetMask(prefix)) {
				foundV4 = true;
			} else if (InetAddressHelper.isValidIpv6Prefix(prefix)) {
				foundV6 = true;
			}
			if (foundV4 && foundV6) {
				return CmlDialogAnswer.errorId("NAS_StaticRouteCannotMixV4V6", ClientCatalog.getCatalog());
			}
		}
		// Without IPv6 support, nothing is checked here.
		return CmlDialogAnswer.okay();
	}

	public boolean supportBackButton() {
		return false;
	}

	/**
	 * All wizard navigation buttons are off for this panel.
	 */
	public boolean supportForwardButton() {
		return false;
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

	/**
	 * Bound-control errors become a plain error answer, and API failures are shown in an exception
	 * dialog and also become an error answer.
	 */
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		CmlDialogAnswer answer = validateAndSetBounds();
		if (answer.isHasError()) {
			return CmlDialogAnswer.error();
		}

		try {
			return runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}
	}

	public String getForwardButtonLabel() {
		return null;
	}

}
