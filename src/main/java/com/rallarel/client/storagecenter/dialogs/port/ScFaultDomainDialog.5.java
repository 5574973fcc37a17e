package com.rallarel.client.storagecenter.dialogs.port;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.IscsiMtuEnum;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryEmApiMethodObject;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

public class ScFaultDomainDialog extends CmlDialog {
	
	
	/**
	 * Edit panel for an iSCSI fault domain. VLAN domains get a table of per-port entries whose
	 * addresses are applied to the physical ports; non-VLAN domains get a "VLAN tagged" checkbox
	 * instead.
	 */
	private class EditIscsiFaultDomainPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 1973530094357511651L;
		
		private final StorageCenter sc;
		private final ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method;
		private final ScIscsiFaultDomain faultDomain;
		private final ScFaultDomainUi faultDomainUi;
		/**
		 * Stays false when no service is found for the domain's serial number, so the target
		 * address fields are then not shown.
		 */
		boolean virtualPortMode=false;
		private final List<ScControllerPortUi> iscsiPortList=new ArrayList<ScControllerPortUi>();
		private final List<ScControllerPortEntryUi>iscsiPortEntryList=new ArrayList<ScControllerPortEntryUi>();
		private CmlTablePanel<ScControllerPortEntryEmApiMethodObject,ScControllerPortEntryUi> portEntryTable;
		private CmlCheckBox vlanTaggedCheckBox;
		private CmlApiIntBoundControl vlanIdBound;
		private CmlApiIntBoundControl classOfServiceBound;
		
		private EditIscsiFaultDomainPanel(final StorageCenter sc, final ScFaultDomainUi faultDomainUi, final ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method) {
			super(method, "EditIscsiFaultDomain",null);
			this.sc=sc;
			this.faultDomainUi=faultDomainUi;
			this.faultDomain=(ScIscsiFaultDomain)faultDomainUi.getApiObject();
			this.method=method;

		}
		
		
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			StorageCenterService service=StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());
			if(service!=null) {
				virtualPortMode=StorageCenterTransportModeEnum.VirtualPort.equals(service.getConfiguration().getIscsiTransportMode());
				// get Ports
				iscsiPortList.clear();
				iscsiPortList.addAll(getPortList(service,faultDomain));
			}
			// Entries are only built for VLAN domains with at least one port. Each starts from the
			// port's current iSCSI address, mask and gateway. With no service the port list stays
			// empty, so no table is made.
			if (faultDomain.isVlan() && iscsiPortList.size()>0) {
					for (ScControllerPortUi port : iscsiPortList) {
						ScControllerPortEntry entry=new ScControllerPortEntry();
						entry.setPhysicalPort(port.getApiObject());
						entry.setVlanIpAddress(port.getApiObject().getIscsiIpAddress());
						entry.setVlanSubnetMask(port.getApiObject().getIscsiSubnetMask());
						entry.setVlanGateway(port.getApiObject().getIscsiGateway());
						ScControllerPortEntryEmApiMethodObject entryMethodObj=new ScControllerPortEntryEmApiMethodObject(entry);
						ScControllerPortEntryUi entryUi=new ScControllerPortEntryUi(entryMethodObj);
						entryUi.setControllerPort(port.getApiObject());
						entryUi.setControllerPortConfiguration(port.getConfiguration());
						iscsiPortEntryList.add(entryUi);
					}
					portEntryTable = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 150), true, false, true, false, true, false, null,ScControllerPortEntryUi.getBasicColumns());
				}
			if (!faultDomain.isVlan()) {
				// Starts checked only when the domain already has a nonzero VLAN id.
				vlanTaggedCheckBox=CmlCheckBox.create("", faultDomain.getVlanId()!=0);
				vlanTaggedCheckBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// vlanIdBound is assigned in the invokeLater block below and so exists by
						// the time a user clicks. classOfServiceBound is only created for VLAN
						// domains, which never have this checkbox.
						vlanIdBound.setEnabled(vlanTaggedCheckBox.isSelected());
						if (classOfServiceBound!=null) classOfServiceBound.setEnabled(vlanTaggedCheckBox.isSelected());
						if (vlanTaggedCheckBox.isSelected()) {
							vlanIdBound.setValue(faultDomain.getVlanId());
							if (classOfServiceBound!=null) classOfServiceBound.setValue(faultDomain.getClassOfServicePriority());
						}
						else {
							// Unchecking writes 0 into the bound fields rather than leaving the
							// old id.
							vlanIdBound.setValue(0L);
							if (classOfServiceBound!=null) classOfServiceBound.setValue(0L);
						}
					}
				});
			}
			// vlanIdBound and classOfServiceBound are assigned only inside this runnable, so they
			// stay null until it has run on the event thread.
			SwingUtilities.invokeLater(new Runnable(){public void run(){
				removeAll();
				if (portEntryTable!=null) portEntryTable.updateTable(iscsiPortEntryList);
				addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gName,faultDomain.getName()));
				addComponent(CmlLabel.createLabel(ScFaultDomain.gTransportType.getUiString()), 
						CmlLabel.createMessage(faultDomain.getTransportType().getUiString()));
				addBound(CmlApiBoundControl.createNotesBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gNotes, faultDomain.getNotes()));
				if (virtualPortMode){
					addSection();
					addBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gTargetIpv4Address,faultDomain.getTargetIpv4Address());
					addBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gSubnetMask,faultDomain.getSubnetMask());
					addBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gGateway,faultDomain.getGateway());
				}
				addSection();

				if (vlanTaggedCheckBox!=null) addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_VlanTagged")), vlanTaggedCheckBox);
				vlanIdBound = addBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gVlanId,faultDomain.getVlanId());
				// Editable for VLAN domains, which have no checkbox, or when tagging is checked.
				vlanIdBound.setEnabled(vlanTaggedCheckBox==null || vlanTaggedCheckBox.isSelected());
				if (faultDomain.isVlan()) {
					classOfServiceBound = addBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gClassOfServicePriority,faultDomain.getClassOfServicePriority());
					classOfServiceBound.setEnabled(vlanTaggedCheckBox==null || vlanTaggedCheckBox.isSelected());
				}

				addSection();
				addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gMtu,IscsiMtuEnum.values(),faultDomain.getMtu()));
				addSection();
				addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditAdvancedPortSettings"),new MouseAdapter(){

					@Override
					public void mouseReleased(MouseEvent e) {
						editPortSettings(sc, faultDomainUi, iscsiPortList, method);
					}}));
				if (portEntryTable!=null) {
					addSection();
					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("GENERAL_Ports")));
					addComponent(portEntryTable);
				}
			}});
			// Returns without waiting for the runnable above to build the controls.
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)throws RallarelApiMethodException {
			// A checked box with VLAN id 0 is rejected, because 0 is what the unchecked state
			// writes.
			if (vlanTaggedCheckBox!=null && vlanTaggedCheckBox.isSelected() && method.getVlanId()==0) {
				return CmlDialogAnswer.errorId("SC_MustEnterVlanIdGreaterThanZero", ClientCatalog.getCatalog());
			}
			// An enabled but blank id field is rejected separately from a zero value.
			if (vlanIdBound!=null && vlanIdBound.getNumberField().isEnabled() && vlanIdBound.getNumberField().getText().length()==0) {
				return CmlDialogAnswer.errorId("SC_MustEnterVlanId", ClientCatalog.getCatalog());
			}
			List<ScControllerPortEntryUi> portEntryList=null;
			// Copied so that later table changes do not alter the entries being applied.
			if (portEntryTable!=null) portEntryList=new ArrayList<ScControllerPortEntryUi>(portEntryTable.getObjectList());
					ScIscsiFaultDomain.ScIscsiFaultDomainValidateIpAddressesMethod ipMethod = faultDomain.getValidateIpAddressesMethod(ConnectionManager.getService());
					// Attributes the user did not change fall back to the domain's current values,
					// so validation sees the complete resulting settings.
					ipMethod.setTargetIpv4Address(method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gTargetIpv4Address)? method.getTargetIpv4Address() : faultDomain.getTargetIpv4Address());
					ipMethod.setSubnetMask(method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gSubnetMask)? method.getSubnetMask() : faultDomain.getSubnetMask());
					ipMethod.setGateway(method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gGateway)? method.getGateway() : faultDomain.getGateway());
					ipMethod.setVlanId(method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gVlanId)? method.getVlanId() : faultDomain.getVlanId());
					if (portEntryList!=null) {
						ScControllerPortEntry[] portEntryArray=new ScControllerPortEntry[portEntryList.size()];
						for (int i=0;i<portEntryArray.length;i++) {
							portEntryArray[i]=(ScControllerPortEntry)portEntryList.get(i).getApiObject().getMethodObject();
						}
						ipMethod.setControllerPortEntryList(portEntryArray);
					}
					
					// Addresses are validated before the fault domain itself is modified.
					handleAsyncTask(ConnectionManager.getService(), ipMethod.startMethodAsync(), refreshPanel);
					handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					if (portEntryList!=null) {
						// clear the port addresses first, then apply the VLAN addresses
						for (ScControllerPortEntryUi portEntryUi : portEntryList) {
							ScControllerPort port = (ScControllerPort) portEntryUi.getApiObject().getMethodObject().getPhysicalPort().getApiObject(ConnectionManager.getService());
							ScControllerPort.ScControllerPortModifyMethod portMethod=port.getModifyMethod(ConnectionManager.getService());
							// Only the address and gateway are cleared; the subnet mask keeps its
							// value.
							portMethod.setIscsiIpAddress("0.0.0.0");
							portMethod.setIscsiGateway("0.0.0.0");
							handleAsyncTask(ConnectionManager.getService(), portMethod.startMethodAsync(), refreshPanel);
						}
						// The clearing pass covers every port before any port gets its VLAN
						// address, so no port receives a new address while another still holds its
						// old one.
						for (ScControllerPortEntryUi portEntryUi : portEntryList) {
							ScControllerPort port = (ScControllerPort) portEntryUi.getApiObject().getMethodObject().getPhysicalPort().getApiObject(ConnectionManager.getService());
							ScControllerPort.ScControllerPortModifyMethod portMethod=port.getModifyMethod(ConnectionManager.getService());
							portMethod.setIscsiIpAddress(portEntryUi.getApiObject().getMethodObject().getVlanIpAddress());
							if (method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gSubnetMask)) portMethod.setIscsiSubnetMask(method.getSubnetMask());
							if (method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gGateway)) portMethod.setIscsiGateway(method.getGateway());
							handleAsyncTask(ConnectionManager.getService(), portMethod.startMethodAsync(), refreshPanel);
						}
					}
				// Runs after every port task has been started, so the refreshed view includes the
				// port changes.
				StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());	
			return CmlDialogAnswer.okay();
		}
	}
}
