/*
 * Lets the user edit an existing FluidFS static route rule in a modal OK/Cancel dialog. The static
 * entry point builds the dialog, which takes the API rule out of its UI wrapper. The inner panel
 * then gets the rule's modify method from the connection's service and the cluster's capabilities.
 * When the dialog is shown, setupUi builds and adds the bound controls. On OK, runApiMethod checks
 * that the address families are not mixed, sets the prefix when IPv6 is supported, and starts the
 * modify task asynchronously through the method object that the outer dialog and the panel share.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsRouteRule;
import com.rallarel.api.objects.fluidfs.FluidFsRouteRule.FluidFsRouteRuleModifyMethod;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.network.FluidFsStaticRouteUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiIpAddressBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsRouteRuleModifyDialog extends CmlDialog {
    private static final long serialVersionUID = 5799238536643828031L;

	private final FluidFsStaticRouteUi fieldFluidFsRouteRuleUi;
	/**
	 * Taken from the UI wrapper once in the constructor and read by every panel method afterwards.
	 */
	private FluidFsRouteRule fieldFluidFsRouteRule;
    private FluidFsRouteRuleModifyMethod method;
	
	/**
	 * Returns true only when the dialog closes with OKAY; Cancel or any other result gives false.
	 */
	public static boolean modifyFluidFsRouteRule(final FluidFsStaticRouteUi inputFluidFsRouteRuleUi)
    {
        FluidFsRouteRuleModifyDialog dialog = new FluidFsRouteRuleModifyDialog(inputFluidFsRouteRuleUi);
        CmlDialogReturn dialogReturn = dialog.showDialog();
        return dialogReturn == CmlDialogReturn.OKAY;
    }
	
	private FluidFsRouteRuleModifyDialog(final FluidFsStaticRouteUi inputFluidFsRouteRuleUi)
    {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("NAS_EditStaticRouteSettings"), CmlUiUtil.getDimension(460, 180), "Edit_Static_Route_v3_dialog");
        fieldFluidFsRouteRuleUi = inputFluidFsRouteRuleUi;
        if (fieldFluidFsRouteRuleUi != null) {
        	fieldFluidFsRouteRule = fieldFluidFsRouteRuleUi.getApiObject();
        } else {
        	fieldFluidFsRouteRule = null;
        }
    	setDialogPanel(new FluidFsRouteRuleModifyPanel());
    }

	protected class FluidFsRouteRuleModifyPanel extends CmlMethodDialogPanel
    {
		private static final long serialVersionUID = -3507820318824069047L;
		
		private CmlApiIpAddressBoundControl uiGatewayIpAddressInput = null;
        private CmlApiIpAddressBoundControl uiDestinationNetworkIpSubnetInput = null;
        private CmlApiIpAddressBoundControl uiDestinationNetworkIpNetmaskInput = null;
        private CmlTextField prefixOrNetmaskInput = null;

		private final FluidFsCapabilities capabilities;
		/**
		 * True when the rule's current destination subnet is an IPv6 address; it decides whether
		 * the combined mask field starts out as a prefix length or as a dotted netmask.
		 */
		private boolean bExistingIpv6 = false;

		private FluidFsRouteRuleModifyPanel(
    	) {
            super("Modify", null);
            
            bExistingIpv6 = InetAddressHelper.isValidIpv6Address(fieldFluidFsRouteRule.getTargetNetworkIpSubnet());
            
            // setMethod registers the modify method with the panel, and runApiMethod later sets
            // the prefix on this same object and starts it.
            method = fieldFluidFsRouteRule.getModifyMethod(ConnectionManager.getService());
            setMethod(method);

			FluidFsService fsService = FluidFsManager.get().getFluidFsService(fieldFluidFsRouteRule.getClusterId());
			capabilities = fsService.getCapabilities();
        }

        private void createControls() {
        	uiGatewayIpAddressInput = new CmlApiIpAddressBoundControl(FluidFsRouteRuleModifyMethod.gGatewayIpAddress, fieldFluidFsRouteRule.getGatewayIpAddress(), 25);
        	uiDestinationNetworkIpSubnetInput = new CmlApiIpAddressBoundControl(FluidFsRouteRuleModifyMethod.gTargetNetworkIpSubnet, fieldFluidFsRouteRule.getTargetNetworkIpSubnet(), 25);
        	uiDestinationNetworkIpNetmaskInput = new CmlApiIpAddressBoundControl(FluidFsRouteRuleModifyMethod.gTargetSubnetIpNetmask, fieldFluidFsRouteRule.getTargetSubnetIpNetmask(), 25);
        	// For example, an IPv6 rule with prefix 64 shows "64", while an IPv4 rule's prefix is
        	// shown as the dotted netmask that convertPrefixToNetmask produces.
        	if (bExistingIpv6) {
        		prefixOrNetmaskInput = CmlTextField.create(String.valueOf(fieldFluidFsRouteRule.getTargetNetworkPrefix()), 25, false);
        	} else {
        		prefixOrNetmaskInput = CmlTextField.create(InetAddressHelper.convertPrefixToNetmask(fieldFluidFsRouteRule.getTargetNetworkPrefix()), 25, false);
        	}
        }
        
        private void addControls() {
            if (!fieldFluidFsRouteRule.getTargetNetworkIpSubnet().equals("0.0.0.0")) {
            	addBound(uiDestinationNetworkIpSubnetInput);
            	// With IPv6 support, one free-text field accepts either a prefix or a netmask;
            	// otherwise the plain IPv4 netmask control is used.
            	if (capabilities.isIpv6Supported()) {
            		addComponentAsBound(ClientCatalog.getMessage("NAS_NetmaskOrPrefix"), prefixOrNetmaskInput);
            	} else {
            		addBound(uiDestinationNetworkIpNetmaskInput);
            	}
            	
            }
            addBound(uiGatewayIpAddressInput);
        }

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Mixed address families are rejected before anything is sent to the service.
			CmlDialogAnswer val = validateControls();
			if (val.isHasError()) {
				return val;
			}
            
            // Only the combined field needs manual parsing; without IPv6 support no prefix is set
            // here and only the bound controls supply values.
            if (capabilities.isIpv6Supported()) {
            	int prefix = 0;
            	
        		// If user gave a netmask convert it to a prefix
        		try {
        			prefix = parsePrefixOrNetmask();
        		} catch (IllegalArgumentException e) {
        			return CmlDialogAnswer.errorId("NAS_InvalidNetmaskOrPrefix", ClientCatalog.getCatalog(), new Object[] { prefixOrNetmaskInput.getText() });
        		}
        		
        		method.setTargetNetworkPrefix(prefix);
            }
            
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            
            return CmlDialogAnswer.okay();
		}
		
		private CmlDialogAnswer validateControls() {
			if (capabilities.isIpv6Supported()) {
				String dest = uiDestinationNetworkIpSubnetInput.getTextField().getText().trim();
				String prefix = prefixOrNetmaskInput.getText().trim();
				String gateway = uiGatewayIpAddressInput.getTextField().getText().trim();
				boolean foundV4 = false;
				boolean foundV6 = false;
				for (String addr : new String[]{ dest, gateway }) {
					if (InetAddressHelper.isValidIpv4Address(addr)) {
						foundV4 = true;
					} else if (InetAddressHelper.isValidIpv6Address(addr)) {
						foundV6 = true;
					}
				}
				// The mask field counts as IPv4 if it is a valid dotted netmask, and otherwise as
				// IPv6 if it is a valid prefix.
				if (InetAddressHelper.isValidIpv4SubnetMask(prefix)) {
					foundV4 = true;
				} else if (InetAddressHelper.isValidIpv6Prefix(prefix)) {
					foundV6 = true;
				}
				if (foundV4 && foundV6) {
					return CmlDialogAnswer.errorId("NAS_StaticRouteCannotMixV4V6", ClientCatalog.getCatalog(), new Object[] {});
				}
			}
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Parses the field as a prefix length first: "64" gives 64, while "200" falls outside 0 to
		 * 128 and throws IllegalArgumentException. The NumberFormatException catch does not
		 * intercept that exception, so runApiMethod reports it as an invalid netmask or prefix.
		 * Any non-numeric text, such as a dotted netmask, goes to convertNetmaskToFsPrefix
		 * instead.
		 */
		private int parsePrefixOrNetmask() throws IllegalArgumentException {
			int prefix = 0;
			
			String prefixField = prefixOrNetmaskInput.getText();
			
			try {
				prefix = Integer.parseInt(prefixField);
				if (prefix < 0 || prefix > 128) {
					throw new IllegalArgumentException();
				}
			} catch (NumberFormatException e) {
				// Not a number, so treat it as a netmask
				prefix = InetAddressHelper.convertNetmaskToFsPrefix(prefixField);
			}
			
			return prefix;
		}
        
    }
	
}
