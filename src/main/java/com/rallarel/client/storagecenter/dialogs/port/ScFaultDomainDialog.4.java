package com.rallarel.client.storagecenter.dialogs.port;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.IscsiFaultDomain;
import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.api.methodobjects.ScIscsiFaultDomainPrimaryPortIpv4Address;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.ConfigurePortsPanel;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.IscsiFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryEmApiMethodObject;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.SwingUtilities;

/**
 * Dialog holding the panels that create, convert and edit fault domains. The create panel stores
 * its result in iscsiFaultDomain rather than sending it to the Storage Center itself.
 */
public class ScFaultDomainDialog extends CmlDialog {
	/**
	 * Stays null until CreateIscsiFaultDomainMethodObjPanel.runApiMethod passes all its checks, so
	 * callers must handle null when the create panel did not finish.
	 */
	private IscsiFaultDomainUi iscsiFaultDomain;
	
	private class CreateIscsiFaultDomainMethodObjPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -8454976233752114627L;
		private final StorageCenterUi sc;
		private final List<ScControllerPortUi> portList;
		private final List<IscsiFaultDomainUi> currentFaultDomains;
		private CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi> table;
		private CmlApiStringBoundControl nameField;
		private CmlApiIp4AddressBoundControl ipBound;
		private CmlApiIp4AddressBoundControl subnetBound;
		private CmlApiIp4AddressBoundControl gatewayBound;
		private CmlApiNotesBoundControl notesBound;
		
		private final int multilineLabelWidth = 435;
		
		private CreateIscsiFaultDomainMethodObjPanel(StorageCenterUi sc, List<ScControllerPortUi> portList, List<IscsiFaultDomainUi> currentFaultDomains){
			super("CreateIscsiFaultDomain", null);
			this.sc = sc;
			this.portList = portList;
			this.currentFaultDomains = currentFaultDomains;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// this gets the service to check for the unique name
			StorageCenterService service = sc.getService();
			// With no free ports there is nothing to select, so the wizard exits instead of
			// showing an empty table.
			if(portList.size() == 0) {
				return CmlDialogAnswer.exitWizardWithError("SC_AllIscsiPortsInUse", ClientCatalog.getCatalog());
			}
			
			// The table is created once and kept across repeated setupUi calls. updateTable below
			// replaces its rows each time.
			if(table == null) {
				table = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(multilineLabelWidth, 200),
						true, false, ScControllerPortEntryUi.getInitialConfigColumns());
				table.setContext(0);
			}
			
			List<ScControllerPortEntryUi> portEntries = new ArrayList<ScControllerPortEntryUi>();
			// add the port entries here
			for(ScControllerPortUi port : portList) {
				ScControllerPortEntry entry = new ScControllerPortEntry();
				entry.setPhysicalPort(port.getApiObject()); 
				ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(entry);
				ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
				entryUi.setControllerPort(port.getApiObject());
				// load the secondary so that the current config can be displayed
				port.loadSecondaryObjects(service);
				entryUi.setControllerPortConfiguration(port.getConfiguration());
				portEntries.add(entryUi);
			}
			
			table.updateTable(portEntries);
			
			// now add the name field and the bound fields displaying the defaults
			nameField = addBound(IscsiFaultDomain.gName, "");
			// If there is no service, the name field stays empty and the user must enter a name.
			if(service != null){
				// The default name is built from the catalog's fault domain label and made unique
				// against the existing fault domain names.
				String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_FaultDomain"), service.getScFaultDomainList(), ScFaultDomain.gName);
				nameField.setText(defaultName);
			}
			
			notesBound = addNotesBound(IscsiFaultDomain.gNotes, "");
			// These defaults are only shown in the fields. validateIpData checks whatever the user
			// leaves in them.
			ipBound = addBound(IscsiFaultDomain.gTargetIpv4Address, "0.0.0.0");
			subnetBound = addBound(IscsiFaultDomain.gSubnetMask, "255.255.255.0");
			gatewayBound = addBound(IscsiFaultDomain.gGateway, "0.0.0.0");
			
			addSection();
			addMessageMultiLine(ClientCatalog.getMessage("SC_Select2Ports"), multilineLabelWidth);
			addComponent(table);
			
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
			// create the IscsiFaultDomain api object, then add it to the IscsiFaultDomainUi for calling back from the parent container
			Collection<ScControllerPortEntryUi> checked = table.getCheckedList();
			// At least two checked ports are required. This reuses the message shown above the
			// table in setupUi.
			if(checked.size() < 2){
				return CmlDialogAnswer.errorId("SC_Select2Ports", ClientCatalog.getCatalog()); //$NON-NLS-1$
			}	
			
			// we have two ports here.  So let's try creating the iscsi fault domain object
			// add the checked items to a ScControllerPortEntry[] for the fault domain
			// update the gateway / subnet from the new values in the fields
			ScControllerPortEntry[] checkedArray = new ScControllerPortEntry[checked.size()];
			int count = 0;
			// Gateway and subnet are copied into every checked entry before validation, so
			// validateIpData sees the values typed now and not the ones loaded from the port.
			for(ScControllerPortEntryUi entry : checked) {
				entry.getControllerPortEntry().setVlanGateway(gatewayBound.getTextField().getText());
				entry.getControllerPortEntry().setVlanSubnetMask(subnetBound.getTextField().getText());
				checkedArray[count] = entry.getControllerPortEntry();
				count++;
			}
			
			// The controller check runs before any IP validation, so its error is the one shown
			// when both checks would fail.
			CmlDialogAnswer answer = ConfigurePortsPanel.dualControllerCheck(checked, sc);
			if(answer.isHasError()){
				return answer;
			}
			
			String ipAddress = ipBound.getTextField().getText();
			String subnet = subnetBound.getTextField().getText();
			String gateway = gatewayBound.getTextField().getText();
			answer = ConfigurePortsPanel.validateIpData(ipAddress, gateway, subnet, checkedArray, currentFaultDomains, null);
			
			if(answer.isHasError()){
				return answer;
			}
			
			IscsiFaultDomain fd = new IscsiFaultDomain();
			fd.setName(nameField.getTextField().getText());
			fd.setNotes(notesBound.getTextField().getText());
			fd.setTargetIpv4Address(ipBound.getTextField().getText());
			fd.setSubnetMask(subnetBound.getTextField().getText());
			fd.setGateway(gatewayBound.getTextField().getText());
			fd.setPorts(checkedArray);
			// finally send the fault domain object back to the parent object so it's added to the list
			iscsiFaultDomain = new IscsiFaultDomainUi(fd);
			return CmlDialogAnswer.okay();
		}
		
	}
	
	/************* start conversion panels *****************/
	// panel that converts the Fibre Channel fault domains to virtual port mode
	private class ConvertFibreChannelToVirtualPortsPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 4368970071510036402L;
		private final ScFibreChannelFaultDomain.ScFibreChannelFaultDomainConvertToVirtualPortModeMethod method;
		private final StorageCenter sc;

		private ConvertFibreChannelToVirtualPortsPanel(StorageCenter sc, ScFibreChannelFaultDomain.ScFibreChannelFaultDomainConvertToVirtualPortModeMethod method) {
			super(method, "ConvertFibreChannelToVirtualPorts", null);
			alwaysChanged = true;
			this.method = method;
			this.sc = sc;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			addSection();
			addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_ConvertFibreChannelToVirtualPorts")));
			addSection();
			addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_ThisChangeCannotBeUndone")));
			
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
			// this api doesn't generate a return, but we should always check to make sure the async call is done
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			// All fault domains on this Storage Center are refreshed, because the conversion
			// affects all of them.
			StorageCenterUtil.refreshFaultDomains(sc.getSerialNumber(), true);
			return CmlDialogAnswer.okay();
		}

	}
	// panel that handles the conversion of iSCSI to virtual ports...it's different b/c it needs
	// to pull the iSCSI fault domains so that an ip address can be entered for each one
	private class ConvertIscsiToVirtualPortsPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 3930881095826357468L;
		private final ScIscsiFaultDomain.ScIscsiFaultDomainConvertToVirtualPortModeMethod method;
		private final StorageCenter sc;
		/**
		 * HashMap order is not display order, so each array entry built in runApiMethod carries
		 * its own fault domain instead of relying on position.
		 */
		private final Map<ScIscsiFaultDomain, CmlTextField> faultDomainTextFields = new HashMap<ScIscsiFaultDomain, CmlTextField>();

		private ConvertIscsiToVirtualPortsPanel(StorageCenter sc, ScIscsiFaultDomain.ScIscsiFaultDomainConvertToVirtualPortModeMethod method) {
			super(method, "ConvertIscsiToVirtualPorts", null);
			alwaysChanged = true;
			this.method = method;
			this.sc = sc;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// the method object needs a list of ips.  start by pulling the iscsi fault domains
			StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			// Without a service for this serial number the fault domains cannot be listed, so the
			// wizard exits.
			if(service == null) {
				return CmlDialogAnswer.exitWizardWithError();
			}
			Collection<ScFaultDomainUi> faultDomainList = service.getScFaultDomainList();
			List<ScIscsiFaultDomain> iscsiFaultDomainList = new ArrayList<ScIscsiFaultDomain>();
			for(ScFaultDomainUi faultDomainUi : faultDomainList) {
				// The cast relies on a fault domain with the Iscsi transport type being an
				// ScIscsiFaultDomain.
				if(faultDomainUi.getApiObject().getTransportType() == TransportTypeEnum.Iscsi) {
					iscsiFaultDomainList.add((ScIscsiFaultDomain)faultDomainUi.getApiObject());
				}
			}
			
			if(iscsiFaultDomainList.size() > 0) {
				addSection();
				addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_ProvideFaultDomainIpAddresses")));
				addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_CurrentFaultDomainIpAddressUsage")));
			}
			
			addSection();
			addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_ConvertIscsiToVirtualPorts")));
			addSection();
			addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_ThisChangeCannotBeUndone")));
			
			// With no iSCSI fault domains the map stays empty, so runApiMethod passes an empty
			// address array and only the warnings are shown.
			if(iscsiFaultDomainList.size() > 0) {
				addSection();
				CmlLabel faultDomainLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FaultDomain"));
				faultDomainLabel.setFont(CmlUiConstants.FONT_LABEL.deriveFont(4));
				CmlLabel ipAddressLabel = CmlLabel.createLabel(ClientCatalog.getMessage("IpAddress"));
				ipAddressLabel.setFont(CmlUiConstants.FONT_LABEL.deriveFont(4));
				addComponent(faultDomainLabel, ipAddressLabel);
				addSubSection();
				
				// then add the (domain, text-field) pairs.  Link them by storing them in a map for later reference
				for(ScIscsiFaultDomain faultDomain : iscsiFaultDomainList){
					CmlTextField textField = CmlTextField.create("", 52, false);
					faultDomainTextFields.put(faultDomain, textField);
					addComponent(CmlLabel.createLabel(faultDomain.getName()), textField); // label and field are added as a pair in a single call
				}
				
			}
			
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
			// first add the faultdomain IP's into the method object's fields
			ScIscsiFaultDomainPrimaryPortIpv4Address[] ipAddressList = new ScIscsiFaultDomainPrimaryPortIpv4Address[faultDomainTextFields.values().size()];
			int i = 0;
			for(Map.Entry<ScIscsiFaultDomain, CmlTextField> entry : faultDomainTextFields.entrySet()){
				ScIscsiFaultDomainPrimaryPortIpv4Address ipAddress = new ScIscsiFaultDomainPrimaryPortIpv4Address();
				ipAddress.setFaultDomain(entry.getKey());
				String entryValue = entry.getValue().getText();
				// The first invalid address returns an error before the method object is touched,
				// so nothing is sent unless every field holds a valid IPv4 address.
				if(!InetAddressHelper.isValidIpv4Address(entryValue)){
					return CmlDialogAnswer.errorId("SC_IpInvalidFormat", ClientCatalog.getCatalog());
				}
				ipAddress.setPrimaryPortIpv4Address(entryValue);
				ipAddressList[i] = ipAddress;
				i++;
			}
			
			method.setFaultDomainPrimaryPortIpv4Addresses(ipAddressList);
			// this api doesn't generate a return, but we should always check to make sure the async call is done
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			// All fault domains on this Storage Center are refreshed, because the conversion
			// affects all of them.
			StorageCenterUtil.refreshFaultDomains(sc.getSerialNumber(), true);
			return CmlDialogAnswer.okay();
		}

	}
	
	private class EditFibreChannelFaultDomainPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -4248179213178049062L;
		private final ScFibreChannelFaultDomain.ScFibreChannelFaultDomainModifyMethod method;
		// need the faultdomain object
		private final ScFaultDomain faultDomain;
		
		private EditFibreChannelFaultDomainPanel(ScFaultDomainUi faultDomain, ScFibreChannelFaultDomain.ScFibreChannelFaultDomainModifyMethod method){
			super(method, "EditFibreChannelFaultDomain", null);
			// The API object is kept so the current name, transport type and notes can be shown
			// when setupUi builds its controls.
			this.faultDomain = faultDomain.getApiObject();
			this.method = method;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// build the controls on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// clear what is existing the panel
					removeAll();
					// then add the bound control to the panel
					addBound(CmlApiBoundControl.createBound(ScFibreChannelFaultDomain.ScFibreChannelFaultDomainModifyMethod.gName, faultDomain.getName()));
					// show the transport type as a read-only label
					addComponent(CmlLabel.createLabel(ScFaultDomain.gTransportType.getUiString()), CmlLabel.createMessage(faultDomain.getTransportType().getUiString()));
					// finally add the notes bound
					addBound(CmlApiBoundControl.createNotesBound(ScFibreChannelFaultDomain.ScFibreChannelFaultDomainModifyMethod.gNotes, faultDomain.getNotes()));
				}
			});
			
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			// refresh the data for the fault domain after this has been changed
			StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
			return CmlDialogAnswer.okay();
		}
		
	}

}
