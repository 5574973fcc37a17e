/*
 * Builds modal OK/Cancel dialogs for adding client virtual IPs and editing controller IPs, in IPv4
 * (netmask) and IPv6 (prefix) forms, and writes accepted values straight into the two table panels
 * given to the constructor. Each dialog's onOkay runs FluidFsIpUtil's basic format checks and then
 * one of the two validate methods, and it changes a table only after both pass. runApiMethod only
 * returns okay, so the table change is the dialog's only effect. The validate methods read both
 * tables for duplicates and, for IPv4, to choose the network id every address must share, so each
 * accepted entry changes what later dialogs allow.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.client.fluidfs.FluidFsIpUtil;
import com.rallarel.client.fluidfs.objects.network.FluidFsClientIpUi;
import com.rallarel.client.fluidfs.objects.network.FluidFsControllerIpUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogOption;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

//this class contains the common code needed for add v4, add v6, and modify v4/v6 dialogs
public class FluidFsClientNetworkCreateModifyDialogHelper {
	/**
	 * Client virtual IP table: the add dialogs append to it, and validation reads it for duplicate
	 * checks and as the second source of the IPv4 network id.
	 */
	private final CmlTablePanel<CmlBasicApiObject, FluidFsClientIpUi> clientVipListPanel;
	/**
	 * Controller IP table: the edit dialogs replace its selected row, and validation reads it for
	 * duplicates and takes the IPv4 network id from its "Controller 0" row.
	 */
	private final CmlTablePanel<CmlBasicApiObject, FluidFsControllerIpUi> controllerIpListPanel;
	/**
	 * Treated as an unassigned address: edit dialogs show it as an empty field, and the network-id
	 * search skips rows holding it.
	 */
	private static final String zeroIp = "0.0.0.0";
	private static final CmlUiDimension ipV4Dimension = CmlUiUtil.getDimension(350, 150);
	/**
	 * IPv6 dialogs are wider than IPv4 ones so longer addresses fit.
	 */
	private static final CmlUiDimension ipV6Dimension = CmlUiUtil.getDimension(400, 150);
	
	/**
	 * Sets up everything this helper needs to do it's useful stuff
	 * @param clientVipListPanel
	 * @param controllerIpListPanel
	 */
	public FluidFsClientNetworkCreateModifyDialogHelper(final CmlTablePanel<CmlBasicApiObject, FluidFsClientIpUi> clientVipListPanel, final CmlTablePanel<CmlBasicApiObject, FluidFsControllerIpUi> controllerIpListPanel) {
		// Both panels are kept by reference, so every dialog reads and changes the caller's live
		// tables.
		this.clientVipListPanel = clientVipListPanel;
		this.controllerIpListPanel = controllerIpListPanel;
	}
	
	/**
	 * Adds a v4 client virtual IP
	 * @param netmask
	 */
	public void addVirtualIpV4(final String netmask)
	{
		// The text field is created in setupUi and read in onOkay, so setupUi must run before
		// onOkay.
		CmlMethodDialogPanel dialogPanel = new CmlMethodDialogPanel("", "")
		{
			private static final long serialVersionUID = 8351303975167425574L;
			private CmlTextField newIpField = null;
			
			@Override
			public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
			{
				addSection(ClientCatalog.getMessage("NAS_AddClientIp"));
				newIpField = CmlTextField.createFieldNoWhiteSpace("", 25);
				addComponentAsBound("IpAddress", newIpField);
				return CmlDialogAnswer.okay();
			}
			
			@Override
			public CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel)
			{
				String ip = newIpField.getText();
				// The English label and the localized label both go to the checker; an empty
				// message text means the address passed.
				CmlMessage errorStr = FluidFsIpUtil.doBasicIpV4Checks(ClientCatalog.getMessage(Locale.ENGLISH, "ClientIP"), ClientCatalog.getMessage("ClientIP"), ip, netmask); 
				if (!errorStr.getMessage().equals(""))
				{
					return CmlDialogAnswer.errorId(errorStr);
				}
				
				//validate the ip
				CmlDialogAnswer error = validateVirtualOrControllerIpV4(ip, netmask, false, true); 
				if (error.isHasError()) {
					return error;
				}
				
				ClientLoggingUtil.logMessage("The IP is " + ip);	
				
				//add the ip to the ip list
				FluidFsClientIpUi ipUiObj = new FluidFsClientIpUi(ip);
				// Selecting the row right after adding it highlights the new entry.
				clientVipListPanel.addObject(ipUiObj);
				clientVipListPanel.setSelected(ipUiObj);
				
				return CmlDialogAnswer.okay();
			}

			// Does nothing, so confirming the dialog never applies the address anywhere but the
			// table.
			@Override
			protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				return CmlDialogAnswer.okay();
			}
		};
		
		// The v4 and v6 add dialogs share this help id and differ only in size.
		CmlDialog addDlg = CmlDialog.createDialog(dialogPanel, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_AddClientIp"), ipV4Dimension, "Add_Client_IP_Address_v3_dialog");
		addDlg.showDialog();
	}
	
	/**
	 * Adds a v6 client virtual IP
	 * @param prefix
	 */
	public void addVirtualIp(final int prefix)
	{
		CmlMethodDialogPanel dialogPanel = new CmlMethodDialogPanel("", "")
		{
			private static final long serialVersionUID = 8351303975167425574L;
			private CmlTextField newIpField = null;
			
			@Override
			public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
			{
				addSection(ClientCatalog.getMessage("NAS_AddClientIp"));
				// Width 30 instead of 25 leaves room for IPv6 text.
				newIpField = CmlTextField.createFieldNoWhiteSpace("", 30);
				addComponentAsBound("IpAddress", newIpField);
				return CmlDialogAnswer.okay();
			}
			
			@Override
			public CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel)
			{
				String ip = newIpField.getText();
				
				//do basic ip checks
				CmlMessage errorStr = FluidFsIpUtil.doBasicIpChecks(ClientCatalog.getMessage(Locale.ENGLISH, "ClientIP"), ClientCatalog.getMessage("ClientIP"), ip, prefix); 
				if (!errorStr.getMessage().equals(""))
				{
					return CmlDialogAnswer.errorId(errorStr);
				}
				
				//do the detailed checks
				CmlDialogAnswer error = validateVirtualOrControllerIp(ip, prefix, false, true); 
				if (error.isHasError()) {
					return error;
				}
				
				ClientLoggingUtil.logMessage("The IP is " + ip);	
				
				//the ip was valid, so it can be added to the list
				FluidFsClientIpUi ipUiObj = new FluidFsClientIpUi(ip);
				clientVipListPanel.addObject(ipUiObj);
				clientVipListPanel.setSelected(ipUiObj);
				
				return CmlDialogAnswer.okay();
			}

			@Override
			protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				return CmlDialogAnswer.okay();
			}
		};
		
		CmlDialog addDlg = CmlDialog.createDialog(dialogPanel, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_AddClientIp"), ipV6Dimension, "Add_Client_IP_Address_v3_dialog");
		addDlg.showDialog();
	}
	
	/**
	 * Adds a v4 controller IP
	 * @param inputControllerIpUi
	 * @param netmask
	 */
	public void addModifyControllerIpV4(final FluidFsControllerIpUi inputControllerIpUi, final String netmask)
	{
		CmlMethodDialogPanel dialogPanel = new CmlMethodDialogPanel("", "")
		{
			private static final long serialVersionUID = 8351303975167425574L;
			private CmlTextField controllerIpField = null;
			String initialValue = "";
			
			@Override
			public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
			{
				String controllerIp = inputControllerIpUi.getObject().trim();
				initialValue = (controllerIp.equals(zeroIp))? "" : controllerIp;
				String controllerId = inputControllerIpUi.getControllerId();
				controllerIpField = CmlTextField.createFieldNoWhiteSpace(initialValue, 25);
				
				addSection(ClientCatalog.getMessage("NAS_EditThisIpAddress", controllerId));
				addComponentAsBound(ClientCatalog.getMessage("IpAddress"), controllerIpField);
				return CmlDialogAnswer.okay();
			}
			
			@Override
			public CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel)
			{
				String controllerId = inputControllerIpUi.getControllerId();
				String ip = controllerIpField.getText();
				
				//if we're not actually changing the value of the ip address, just return okay
				if (ip.equals(initialValue)) 
				{
					return CmlDialogAnswer.okay();
				}
				
				//do the basic error checks
				CmlMessage error = FluidFsIpUtil.doBasicIpV4Checks(ClientCatalog.getMessage(Locale.ENGLISH, "Controller_IP"), ClientCatalog.getMessage("Controller_IP"), ip, netmask);
				if (!error.getMessage().equals(""))
				{
					return CmlDialogAnswer.errorId(error);
				}
				
				//do the detailed checks
				boolean isController0Ip = (controllerId.equals("Controller 0"))? true : false;
				// When the row being edited is Controller 0, its new address sets the network id,
				// so it is checked only against itself for the subnet rule.
				CmlDialogAnswer result = validateVirtualOrControllerIpV4(ip, netmask, isController0Ip, true);
				if (result.isHasError()) { 
					return result; 
				}
				 
				//add the ip to the controller ip list
				Collection<FluidFsControllerIpUi> list = controllerIpListPanel.getObjectList();
				FluidFsControllerIpUi ipUiObj = null;
				ArrayList<FluidFsControllerIpUi> listNew = new ArrayList<FluidFsControllerIpUi>(list);
				
				//finds the controller ip address to be modified and sets the object in the list to the new ip address
				for (int i=0; i < listNew.size(); i++)
				{
					// Identity match against the table's current selection, so the row replaced is
					// the selected one; if none matches, ipUiObj stays null and setSelected
					// receives null.
					if (listNew.get(i) == controllerIpListPanel.getSelected())
					{
						// A new row object replaces the old one instead of the old one being
						// changed.
						ipUiObj = new FluidFsControllerIpUi(controllerId, ip);
						listNew.set(i, ipUiObj);
					} 
				}
				//sets and resorts the list, also sets the modified item to be selected
				controllerIpListPanel.updateTable(listNew);
				controllerIpListPanel.setSortAsc(true);
				controllerIpListPanel.setSortColumn(0);
				controllerIpListPanel.setSelected(ipUiObj);
				
				return CmlDialogAnswer.okay();
			}

			@Override
			protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				return CmlDialogAnswer.okay();
			}
		};
		
		// Uses the same size as ipV4Dimension, written out directly.
		CmlDialog addDlg = CmlDialog.createDialog(dialogPanel, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditControllerIpAddress"), CmlUiUtil.getDimension(350, 150), "Edit_Controller_IP_Address_v3_dialog");
		addDlg.showDialog();
	}
	
	/**
	 * Adds a v6 controller IP
	 * @param inputControllerIpUi
	 * @param prefix
	 */
	public void addModifyControllerIp(final FluidFsControllerIpUi inputControllerIpUi, final int prefix)
	{
		CmlMethodDialogPanel dialogPanel = new CmlMethodDialogPanel("", "")
		{
			private static final long serialVersionUID = 8351303975167425574L;
			CmlTextField controllerIpField = null;
			String initialValue = "";
			
			@Override
			public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
			{
				String controllerIp = inputControllerIpUi.getObject().trim();
				initialValue = (controllerIp.equals(zeroIp))? "" : controllerIp;
				String controllerId = inputControllerIpUi.getControllerId();
				controllerIpField = CmlTextField.createFieldNoWhiteSpace(initialValue, 30);
				
				addSection(ClientCatalog.getMessage("NAS_EditThisIpAddress", controllerId));
				addComponentAsBound(ClientCatalog.getMessage("IpAddress"), controllerIpField);
				return CmlDialogAnswer.okay();
			}
			
			@Override
			public CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel)
			{
				String controllerId = inputControllerIpUi.getControllerId();
				String ip = controllerIpField.getText();
				
				//if we're not actually changing anything, just return okay
				if (ip.equals(initialValue))
				{
					return CmlDialogAnswer.okay();
				}
				
				//do the basic error checks
				CmlMessage error = FluidFsIpUtil.doBasicIpChecks(ClientCatalog.getMessage(Locale.ENGLISH, "Controller_IP"), ClientCatalog.getMessage("Controller_IP"), ip, prefix);
				if (!error.getMessage().equals(""))
				{
					return CmlDialogAnswer.errorId(error);
				}
				
				//do the detailed checks
				boolean isController0Ip = (controllerId.equals("Controller 0"))? true : false;
				// Same flow as the IPv4 edit, but the prefix-based validation has no network-id or
				// subnet step.
				CmlDialogAnswer result = validateVirtualOrControllerIp(ip, prefix, isController0Ip, true);
				if (result.isHasError()) {
					return result;
				}
				
				//set the ip address to the new value
				Collection<FluidFsControllerIpUi> list = controllerIpListPanel.getObjectList();
				FluidFsControllerIpUi ipUiObj = null;
				ArrayList<FluidFsControllerIpUi> listNew = new ArrayList<FluidFsControllerIpUi>(list);
				
				//goes through the list, finds the controller ip being modified, and replaces it in the list
				for (int i=0; i < listNew.size(); i++)
				{
					// Identity match against the selection, as in the IPv4 edit.
					if (listNew.get(i) == controllerIpListPanel.getSelected())
					{
						ipUiObj = new FluidFsControllerIpUi(controllerId, ip);
						listNew.set(i, ipUiObj);
					} 
				}
				//sets and resorts the list
				controllerIpListPanel.updateTable(listNew);
				controllerIpListPanel.setSortAsc(true);
				controllerIpListPanel.setSortColumn(0);
				controllerIpListPanel.setSelected(ipUiObj);
				
				return CmlDialogAnswer.okay();
			}

			@Override
			protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				return CmlDialogAnswer.okay();
			}
		};
		
		CmlDialog addDlg = CmlDialog.createDialog(dialogPanel, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditControllerIpAddress"), ipV6Dimension, "Edit_Controller_IP_Address_v3_dialog");
		addDlg.showDialog();
	}
	
	/**
	 * Validates the IP of a v4 virtual or controller IP
	 * @param ip
	 * @param netmask
	 * @param isController0Ip
	 * @param doClientListCheck
	 * @return okay, or the first validation error found
	 */
	public CmlDialogAnswer validateVirtualOrControllerIpV4(String ip, 
			final String netmask,
			final boolean isController0Ip, final boolean doClientListCheck)
	{
		//do the basic error checks
		
		if (netmask.equals("")) { return (CmlDialogAnswer.errorId("NAS_YouMustSpecifyNetmask", ClientCatalog.getCatalog())); }
		// An empty netmask gets its own message before the general validity check, so the user
		// sees which problem applies.
		if (!InetAddressHelper.isValidIpv4SubnetMask(netmask)) { return CmlDialogAnswer.errorId("NAS_NetmaskInvalid", ClientCatalog.getCatalog()); }
		
		// Repeats the format checks the dialogs already ran, so callers outside these dialogs get
		// them too.
		CmlMessage errors = FluidFsIpUtil.doBasicIpV4Checks(ClientCatalog.getMessage(Locale.ENGLISH, "IpAddress"), ClientCatalog.getMessage("IpAddress"), ip, netmask); 
		if (!errors.getMessage().equals(""))
		{
			return CmlDialogAnswer.errorId(errors);
		}
		
		Collection<FluidFsControllerIpUi> controllerListIpObjects = controllerIpListPanel.getObjectList(); 
		String networkId = null;
		
		//get the network id
		if (isController0Ip)
		{
			networkId = FluidFsIpUtil.getIpv4NetworkId(ip, netmask);
		}
		// Also reached for Controller 0 when getIpv4NetworkId returns null for the new ip.
		if (networkId == null) {
			for (FluidFsControllerIpUi controllerIpUi : controllerListIpObjects)
			{
				// Only the first Controller 0 row with a real address is used; break stops at it.
				if (controllerIpUi.getControllerId().trim().equals("Controller 0"))
				{
					String thisIp = controllerIpUi.getObject();
					if (!thisIp.equals(zeroIp))
					{
						networkId = FluidFsIpUtil.getIpv4NetworkId(thisIp, netmask);
						break;
					}
				}
			}
		} 
		if (networkId == null) {
			// The first non-zero client address sets the id, whatever the clients after it hold.
			Collection<FluidFsClientIpUi> clientListIpObjects = clientVipListPanel.getObjectList(); 
			for (FluidFsClientIpUi clientIpUi : clientListIpObjects)
			{
				String thisIp = clientIpUi.getObject();
				if (!thisIp.equals(zeroIp)) 
				{
					networkId = FluidFsIpUtil.getIpv4NetworkId(thisIp, netmask);
					break;
				}
			}
		}
		if (networkId == null) {
			// With no other address available, the new ip is compared against its own network.
			networkId = FluidFsIpUtil.getIpv4NetworkId(ip, netmask);
		}
		
		//the ip must be within the subnet of the network id
		if (!FluidFsIpUtil.isEqualSubnet(ip + "/" + netmask, networkId + "/" + netmask))
		{
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_IpNotWithinSubnet", ip, networkId, netmask));
		}
		
		//checks if the client IP is a dup
		if (doClientListCheck)
		{
			Collection<FluidFsClientIpUi> clientListIpObjects = clientVipListPanel.getObjectList(); 
			for (CmlBasicApiUiObject ipObj : clientListIpObjects)
			{
				// Clients are matched by getName(), while controllers are matched by getObject()
				// below.
				if ((ip.equals(ipObj.getName())))
				{
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_ClientIpDuplicate", ip));
				}
			}
		}
		
		//checks to see if the controller IP is a dup
		for (FluidFsControllerIpUi ipObj : controllerListIpObjects)
		{
			// Runs for every call; an unchanged controller edit never gets here, because the
			// dialogs return early when the value is unchanged.
			if (ip.equals(ipObj.getObject()))
			{
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_ControllerIpDuplicate", ip));
			}
		}
		
		return (CmlDialogAnswer.okay());
	}
	
	/**
	 * The prefix-based counterpart: after the basic checks it only rejects addresses already in
	 * either table, with the client check optional.
	 */
	public CmlDialogAnswer validateVirtualOrControllerIp(final String ip, 
			final int prefix,
			final boolean isController0Ip,
			final boolean doClientListCheck)
	{
		//do basic ip checks
		CmlMessage errors = FluidFsIpUtil.doBasicIpChecks(ClientCatalog.getMessage(Locale.ENGLISH, "IpAddress"), ClientCatalog.getMessage("IpAddress"), ip, prefix); 
		// Returns the first failure only; later checks are skipped.
		if (!errors.getMessage().equals(""))
		{
			return CmlDialogAnswer.errorId(errors);
		}
		
		//checks if the client IP is a dup
		if (doClientListCheck)
		{
			Collection<FluidFsClientIpUi> clientListIpObjects = clientVipListPanel.getObjectList(); 
			for (CmlBasicApiUiObject ipObj : clientListIpObjects)
			{
				if ((ip.equals(ipObj.getName())))
				{
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_ClientIpDuplicate", ip));
				}
			}
		}
		
		//checks to see if the controller IP is a dup
		Collection<FluidFsControllerIpUi> controllerListIpObjects = controllerIpListPanel.getObjectList(); 
		for (FluidFsControllerIpUi ipObj : controllerListIpObjects)
		{
			if (ip.equals(ipObj.getObject()))
			{
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_ControllerIpDuplicate", ip));
			}
		}
		
		return (CmlDialogAnswer.okay());
	}

}
