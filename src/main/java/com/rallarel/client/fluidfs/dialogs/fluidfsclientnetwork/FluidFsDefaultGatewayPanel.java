/*
 * Lets the user set the cluster's IPv4 and IPv6 default gateway route rules, showing one address
 * field for each IP version found among the client networks' virtual IPs. setupUi builds the
 * fields, records which versions are in use, and notes whether a rule named Default or DefaultV6
 * already exists in the given list. goForward runs validateAndSetBounds and then runApiMethod,
 * which checks the typed addresses, modifies an existing rule or creates a new one through the
 * cluster's create-route-rule method, and writes the resulting rule back into the shared gateway
 * list. The version and modify flags set during setup steer every later step, so setupUi must run
 * first.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork;

import com.rallarel.api.InetAddressHelper;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsRouteRule;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel to create or modify the Default (IPv4) and DefaultV6 (IPv6) gateways
 * of the cluster. A gateway is asked for each IP version used by the virtual
 * IPs of the client networks.
 */
public class FluidFsDefaultGatewayPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = 3029208642280096216L;
	private CmlTextField uiDefaultGatewayV4Input = null;
	private CmlTextField uiDefaultGatewayV6Input = null;
	/**
	 * Networks whose virtual IPs decide which gateway fields appear; when null, neither field is
	 * shown and nothing is applied.
	 */
	private final FluidFsClientNetwork[] clientNetworks;
	/**
	 * Gateway rules known to the caller; runApiMethod replaces or appends the created or modified
	 * rules here, so a caller that passed its own list sees the results.
	 */
	private final List<FluidFsRouteRule> gateways;
	private final FluidFsCluster fieldFluidFsCluster;
	/**
	 * A single create request shared by both IP versions and started only when no matching rule
	 * exists; it is null when the panel was built without a cluster.
	 */
	private final FluidFsCluster.FluidFsClusterCreateRouteRuleMethod method;
	/**
	 * Set in addControls when a network has an address of that version; these flags decide which
	 * inputs are read, validated and applied.
	 */
	private boolean bIPv6 = false;
	private boolean bIPv4 = false;
	/**
	 * True when a matching rule was found at setup, so runApiMethod modifies it instead of
	 * creating one; also set true after a create, so a repeated forward step takes the modify
	 * path.
	 */
	private boolean bModifyV4 = false;
	private boolean bModifyV6 = false;

	/**
	 * The constructor.
	 *
	 * @param inputCluster
	 */
	public FluidFsDefaultGatewayPanel(FluidFsCluster inputCluster, FluidFsClientNetwork[] aNetworks,
	                                  List<FluidFsRouteRule> defaultGateways) {
		super("Create", null);
		fieldFluidFsCluster = inputCluster;
		method = fieldFluidFsCluster == null ? null
				: fieldFluidFsCluster.getCreateRouteRuleMethod(ConnectionManager.getService(), "");
		clientNetworks = aNetworks;
		// A null list is replaced by an empty one so the loops below need no null checks; results
		// then stay inside this panel.
		gateways = defaultGateways == null ? new ArrayList<FluidFsRouteRule>() : defaultGateways;
		setMethod(method);
	}

	/**
	 * Creates controls for the dialog.
	 */

	private void createControls() {
		uiDefaultGatewayV6Input = CmlTextField.create("", 25, false);
		uiDefaultGatewayV4Input = CmlTextField.create("", 25, false);
	}

	/**
	 * Adds the controls to the dialog.
	 */
	private void addControls() {
		DocumentListener dl;

		addSection(ClientCatalog.getMessage("NAS_ConfigureDefaultGateway"));
		// Any edit in either gateway field marks the panel as changed.
		dl = new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				FluidFsDefaultGatewayPanel.this.setChanged();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				FluidFsDefaultGatewayPanel.this.setChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				FluidFsDefaultGatewayPanel.this.setChanged();
			}
		};

		// check the IP version of the virtual IPs
		if (clientNetworks != null) {
			for (FluidFsClientNetwork network : clientNetworks) {
				String[] aVips = network.getVirtualIpAddresses();
				for (String ip : aVips) {
					if (InetAddressHelper.isValidIpv6Address(ip)) {
						bIPv6 = true;
						break;
					} else if (InetAddressHelper.isValidIpv4Address(ip)) {
						bIPv4 = true;
						break;
					}
				}
			}
		}

		if (bIPv4) {
			addComponentAsBound(ClientCatalog.getMessage("NAS_DefaultGatewayV4"), uiDefaultGatewayV4Input);
			// Prefills the field from the first rule named Default, compared ignoring case.
			for (FluidFsRouteRule rule : gateways) {
				if (rule.getRouteName().equalsIgnoreCase("Default")) {
					uiDefaultGatewayV4Input.setText(rule.getGatewayIpAddress());
					bModifyV4 = true; // can not modify IP if the gate way does
					// not exist
					break;
				}
			}

			// Registered after the prefill, so filling the field from an existing rule does not
			// itself mark the panel changed.
			uiDefaultGatewayV4Input.getDocument().addDocumentListener(dl);
		}

		if (bIPv6) {
			addComponentAsBound(ClientCatalog.getMessage("NAS_DefaultGatewayV6"), uiDefaultGatewayV6Input);
			for (FluidFsRouteRule rule : gateways) {
				if (rule.getRouteName().equalsIgnoreCase("DefaultV6")) {
					uiDefaultGatewayV6Input.setText(rule.getGatewayIpAddress());
					bModifyV6 = true;
					break;
				}
			}
			uiDefaultGatewayV6Input.getDocument().addDocumentListener(dl);
		}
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
	 * Validates the input, then modifies or creates the default gateways and
	 * stores the results in the gateway list.
	 */
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// A version not in use keeps an empty string, which validateControls ignores because it
		// checks each address only when its flag is set.
		String gatewayAddrV4 = "";
		String gatewayAddrV6 = "";
		if (bIPv4) {
			gatewayAddrV4 = uiDefaultGatewayV4Input.getText().trim();
		}
		if (bIPv6) {
			gatewayAddrV6 = uiDefaultGatewayV6Input.getText().trim();
		}

		CmlDialogAnswer result = validateControls(gatewayAddrV4, gatewayAddrV6);
		if (result.isHasError()) {
			return result;
		}

		if (bIPv4) {
			FluidFsRouteRule defaultV4 = null;
			if (bModifyV4) {
				// If the list holds more than one rule named default, the last one wins.
				for (FluidFsRouteRule rule : gateways) {
					if (rule.getRouteName().equalsIgnoreCase("default")) {
						defaultV4 = rule;
					}
				}
				if (defaultV4 != null) {
					// An unchanged address (ignoring case) skips the server call and keeps the
					// existing rule object.
					if (!defaultV4.getGatewayIpAddress().equalsIgnoreCase(gatewayAddrV4)) {
						FluidFsRouteRule.FluidFsRouteRuleModifyMethod method = defaultV4.getModifyMethod(ConnectionManager.getService());
						method.setGatewayIpAddress(gatewayAddrV4);
						defaultV4 = handleAsyncTaskWithObjectReturn(FluidFsRouteRule.class, ConnectionManager.getService(),
								method.startMethodAsync(), refreshPanel);
					}
				} else {
					// The rule is no longer in the list, so control falls through to creating it.
					bModifyV4 = false;
				}
			}
			if (!bModifyV4) {
				method.setRouteName("Default");
				method.setGatewayIpAddress(gatewayAddrV4);
				// route is ignored, but it still can't be blank.
				method.setDestinationNetworkIpSubnet("0.0.0.0");
				// route is ignore, but it still can't be blank.
				method.setDestinationNetworkIpNetmask("255.255.255.255");
				defaultV4 = handleAsyncTaskWithObjectReturn(FluidFsRouteRule.class, ConnectionManager.getService(),
						method.startMethodAsync(), refreshPanel);
				bModifyV4 = true;
			}

			boolean bFoundV4 = false;
			// Every entry named default is replaced by the new or modified rule; when none
			// matches, the rule is appended, so the list ends up holding the current gateway.
			for (int i = 0; i < gateways.size(); i++) {
				FluidFsRouteRule rule = gateways.get(i);
				if (rule.getRouteName().equalsIgnoreCase("default")) {
					gateways.set(i, defaultV4);
					bFoundV4 = true;
				}
			}
			if (!bFoundV4) {
				gateways.add(defaultV4);
			}

		}
		if (bIPv6) {
			FluidFsRouteRule defaultV6 = null;
			if (bModifyV6) {
				for (FluidFsRouteRule rule : gateways) {
					if (rule.getRouteName().equalsIgnoreCase("DefaultV6")) {
						defaultV6 = rule;
					}
				}
				if (defaultV6 != null) {
					if (!defaultV6.getGatewayIpAddress().equalsIgnoreCase(gatewayAddrV6)) {
						FluidFsRouteRule.FluidFsRouteRuleModifyMethod method = defaultV6.getModifyMethod(ConnectionManager.getService());
						method.setGatewayIpAddress(gatewayAddrV6);
						defaultV6 = handleAsyncTaskWithObjectReturn(FluidFsRouteRule.class, ConnectionManager.getService(),
								method.startMethodAsync(), refreshPanel);
					}
				} else {
					bModifyV6 = false;
				}
			}
			if (!bModifyV6) {
				method.setRouteName("DefaultV6");
				method.setGatewayIpAddress(gatewayAddrV6);
				// route is ignore, but it still can't be blank.
				method.setDestinationNetworkIpSubnet("0.0.0.0");
				// The IPv6 rule carries a zero network prefix instead of the IPv4 netmask used
				// above.
				method.setTargetNetworkPrefix(0L);
				defaultV6 = handleAsyncTaskWithObjectReturn(FluidFsRouteRule.class, ConnectionManager.getService(),
						method.startMethodAsync(), refreshPanel);
				bModifyV6 = true;
			}
			boolean bFoundV6 = false;
			for (int i = 0; i < gateways.size(); i++) {
				FluidFsRouteRule rule = gateways.get(i);
				if (rule.getRouteName().equalsIgnoreCase("DefaultV6")) {
					gateways.set(i, defaultV6);
					bFoundV6 = true;
				}
			}
			if (!bFoundV6) {
				gateways.add(defaultV6);
			}
		}
		return CmlDialogAnswer.okay();
	}

	private CmlDialogAnswer validateControls(String gatewayAddrV4, String gatewayAddrV6) {
		CmlDialogAnswer result = CmlDialogAnswer.okay();

		// every shown gateway input must be filled in with an address of its IP version
		if ((bIPv4 && gatewayAddrV4.isEmpty()) || (bIPv6 && gatewayAddrV6.isEmpty())) {
			// Empty input is reported before format errors and names the gateway address
			// parameter; for example, a blank IPv4 field together with a malformed IPv6 one yields
			// only the must-be-provided error.
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided",
					FluidFsCluster.FluidFsClusterCreateRouteRuleMethod.gGatewayIpAddress.getUiString()));
		} else if (bIPv4 && !InetAddressHelper.isValidIpv4Address(gatewayAddrV4)) {
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_InvalidIPv4", gatewayAddrV4));
		} else if (bIPv6 && !InetAddressHelper.isValidIpv6Address(gatewayAddrV6)) {
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_InvalidIPv6", gatewayAddrV6));
		}

		return result;
	}

	/**
	 * The forward label is null; of the wizard buttons, only forward is enabled, while back and
	 * skip are off.
	 */
	public String getForwardButtonLabel() {
		return null;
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
		CmlDialogAnswer answer = validateAndSetBounds();
		// A bound-control error is returned as a plain error answer rather than as the answer from
		// validateAndSetBounds.
		if (answer.isHasError()) {
			return CmlDialogAnswer.error();
		}

		// API failures are shown in an exception dialog and turned into an error answer instead of
		// being propagated.
		try {
			return runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}
	}
}
