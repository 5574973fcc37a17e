/*
 * Wizard step that asks how many iSCSI networks to configure, or only shows a message when iSCSI
 * fault domains already exist or no iSCSI ports are up. setupUi rebuilds the content on each visit
 * and sets runMethod, which goForward and runApiMethod both check. runApiMethod checks the count
 * against the iSCSI ports in the shared PortConfigurationData, converts a Legacy iSCSI transport
 * mode to virtual port mode and reloads the port list, then stores the count and asks
 * PortConfigInterface for one create panel per network. setSelected removes those panels and
 * clears iSCSI fault domains and used ports, so a repeat pass starts empty.
 */
package com.rallarel.client.storagecenter.dialogs.port.configurepanels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IscsiSelectPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 7123936519669558545L;
	
	/**
	 * Created only in the input branch of setupUi, so it stays null until that branch runs;
	 * runApiMethod reads it only when runMethod is true, which is the same branch.
	 */
	private CmlNumberField networks;
	private final PortConfigInterface portConfigInterface;
	private final PortConfigurationData data;
	private final GetSetScInterface initialConfigInterface;
	
	/**
	 * True only when setupUi showed the input field; when false, goForward jumps straight to
	 * BackendReviewPanel.
	 */
	private boolean runMethod = true;
	
	public IscsiSelectPanel(PortConfigurationData data, GetSetScInterface initialConfigInterface, PortConfigInterface portConfigInterface) {
		super("IscsiSelectPanel", null, false);
		this.data = data;
		this.initialConfigInterface = initialConfigInterface;
		this.portConfigInterface = portConfigInterface;
	}

	@Override
	public CmlDialogAnswer setupUi(
			CmlProgressPanel refreshPanel) {
		
		// Reset and cleared on every call, because the data flags may differ between visits and
		// the old components would otherwise stack up.
		runMethod = true;
		removeAll();
		addSection(ClientCatalog.getMessage("SC_ConfigureIscsiFrontEndPorts"));
		
		// Checked before the no-ports flag, so when both are set only the existing fault domains
		// message appears.
		if(data.isPreexistingIscsiFaultDomains()){
			addMessageMultiLine(ClientCatalog.getMessage("SC_ExistingIscsiFaultDomains"), 540);
			runMethod = false;
		}else if(data.isNoIscsiPortsUp()){
			addMessageMultiLine(ClientCatalog.getMessage("SC_NoIscsiPortsUp"), 540);
			runMethod = false;
		}else {
			// Starts from the stored count, which is 1 until a pass through runApiMethod saves the
			// last entered value.
			networks = CmlNumberField.createIntField(data.getNumberIscsiNetworks(),5,false);
			addMessageMultiLine(ClientCatalog.getMessage("SC_SpecifyNetworksMessage"),540);
			addSection();
			addComponentAsBound(ClientCatalog.getMessage("SC_NumberOfNetworsk"),networks); 
		}

		return CmlDialogAnswer.okay();
	}

	@Override
	protected CmlDialogAnswer runApiMethod(
			CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		if(runMethod){
			int numOfPorts = data.getIscsiPortList().size();
			int numOfNetworks = networks.getValue();
			// Integer division allows at most one network per two ports: with 5 ports, 5/2 = 2, so
			// 3 networks is rejected with both numbers in the message, and with 0 or 1 port any
			// count above 0 fails.
			if(numOfNetworks>numOfPorts/2){
				return CmlDialogAnswer.errorId("SC_NotEnoughIscsiPorts", ClientCatalog.getCatalog(), new Object[]{Integer.valueOf(numOfNetworks), Integer.valueOf(numOfPorts)});
			}
			// The conversion is started as an async task and handled with the refresh panel, then
			// the configuration and fault domains are reloaded before the port list is rebuilt.
			if(initialConfigInterface.getStorageCenter().getService().getConfiguration().getIscsiTransportMode() == StorageCenterTransportModeEnum.Legacy){
				//ISCSI is in Legacy Mode - need to convert
				ClientLoggingUtil.logMessage("Converting iSCSI to Virtual Port mode");
				handleAsyncTask(ConnectionManager.getService(), ScIscsiFaultDomain.getConvertToVirtualPortModeMethod(ConnectionManager.getService(), 
						initialConfigInterface.getStorageCenter().getApiObject()).startMethodAsync(), refreshPanel);
				initialConfigInterface.getStorageCenter().getService().updateConfiguration();
				
				StorageCenterUtil.refreshFaultDomains(initialConfigInterface.getStorageCenter().getApiObject().getSerialNumber(), true);

				Collection<ScControllerPortUi> portList = initialConfigInterface.getStorageCenter().getService().getScControllerPortList();
				List<ScControllerPortUi> iscsiUpList = new ArrayList<ScControllerPortUi>();
				// Keeps every port whose transport type is iSCSI and does not check port state.
				for(ScControllerPortUi port : portList){
					if(port.getApiObject().getTransportType() == TransportTypeEnum.Iscsi){
						iscsiUpList.add(port);
					}
				}
				// Replaces the list object; the count check above already ran against the list
				// from before the conversion.
				data.setIscsiPortList(iscsiUpList);

			}
			// Stored so the next setupUi shows this value as the default.
			data.setNumberIscsiNetworks(networks.getValue());
			portConfigInterface.addIscsiCreatePanels(numOfNetworks);
		}
		return CmlDialogAnswer.okay();
	}

	@Override
	public boolean supportBackButton() {
		return true;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}

	@Override
	public boolean supportSkipButton() {
		return false;
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}

	@Override
	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.moveToCard("FibreChannelSelectPanel");
	}

	@Override
	public CmlDialogAnswer setSelected() {
		// Undoes what an earlier forward pass added, so going forward again does not create
		// duplicate panels or reuse old port assignments.
		portConfigInterface.removeIscsiCreatePanels();
		data.clearIscsiFaultDomainList();
		data.clearUsedIscsiPortList();
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		if(runMethod){
			return onOkay(refreshPanel);
		}else{
			return CmlDialogAnswer.moveToCard("BackendReviewPanel");
		}
	}

	@Override
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		// Returns okay with no effect, and supportSkipButton reports false.
		return CmlDialogAnswer.okay();
	}

}
