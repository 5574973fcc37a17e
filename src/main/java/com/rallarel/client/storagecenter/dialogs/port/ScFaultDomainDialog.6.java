package com.rallarel.client.storagecenter.dialogs.port;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.FibreChannelFaultDomain;
import com.rallarel.api.methodobjects.IscsiFaultDomain;
import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScSasFaultDomain;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.ConfigurePortsPanel;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.FibreChannelFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.IscsiFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryEmApiMethodObject;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.SwingUtilities;

/**
 * Holds edit panels for Fibre Channel, iSCSI and SAS fault domains. The Fibre Channel and iSCSI
 * panels only build a new fault domain object and leave it in an outer field. The SAS panel runs
 * its modify method itself.
 */
public class ScFaultDomainDialog extends CmlDialog {

	/**
	 * Set only when the Fibre Channel panel's runApiMethod passes its checks. It stays null if
	 * that panel fails or never runs.
	 */
	private FibreChannelFaultDomainUi fcFaultDomain;
	/**
	 * Set only when the iSCSI panel's runApiMethod passes both validations. It stays null
	 * otherwise.
	 */
	private IscsiFaultDomainUi iscsiFaultDomain;
		
	private class EditIscsiFaultDomainMethodObjPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 292588072257511956L;
		private final StorageCenterUi sc;
		private List<ScControllerPortUi> portList = new ArrayList<ScControllerPortUi>();
		private final IscsiFaultDomainUi fd;
		private final List<IscsiFaultDomainUi> currentFaultDomains;
		private CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi> table;
		private CmlApiStringBoundControl nameField;
		private CmlApiIp4AddressBoundControl ipBound, subnetBound, gatewayBound;
		private CmlApiNotesBoundControl notesBound;
		/**
		 * Shared by the port table and the selection message so both render at the same width.
		 */
		private final int multilineLabelWidth = 435;

		private EditIscsiFaultDomainMethodObjPanel(IscsiFaultDomainUi fd, List<ScControllerPortUi> portList,
				List<IscsiFaultDomainUi> currentFaultDomains, StorageCenterUi sc) {
			super("EditIscsiFaultDomainMethodObjPanel", null);
			this.sc = sc;
			this.portList = portList;
			this.fd = fd;
			this.currentFaultDomains = currentFaultDomains;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			StorageCenterService service = sc.getService();

			// The table is created once and reused if setupUi runs again. Its rows are refilled
			// below each time.
			if (table == null) {
				table = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(
						CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(multilineLabelWidth, 200), true, false,
						ScControllerPortEntryUi.getInitialConfigColumns());
				table.setContext(0);
			}

			List<ScControllerPortEntryUi> select = new ArrayList<ScControllerPortEntryUi>();
			List<ScControllerPortEntryUi> fcPortList = new ArrayList<ScControllerPortEntryUi>();
			for (ScControllerPortUi port : portList) {
				ScControllerPortEntry entry = new ScControllerPortEntry();
				entry.setPhysicalPort(port.getApiObject());
				ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(
						entry);
				ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
				entryUi.setControllerPort(port.getApiObject());
				// Secondary objects are loaded before getConfiguration is read, so the
				// configuration column can be filled.
				port.loadSecondaryObjects(service);
				entryUi.setControllerPortConfiguration(port.getConfiguration());
				fcPortList.add(entryUi);
			}
			for (ScControllerPortEntry port : fd.getObject().getPorts()) {
				ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(
						port);
				ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
				// Each current member port is looked up again by instance id to get its UI wrapper
				// and configuration.
				ScControllerPortUi portUi = service.getScControllerPort(port.getPhysicalPort().getInstanceId());
				entryUi.setControllerPort(portUi.getApiObject());
				portUi.loadSecondaryObjects(service);
				entryUi.setControllerPortConfiguration(portUi.getConfiguration());
				select.add(entryUi);
			}

			// Current members are listed first, then the ports passed in. Only the members start
			// checked.
			List<ScControllerPortEntryUi> allPorts = new ArrayList<ScControllerPortEntryUi>();
			allPorts.addAll(select);
			allPorts.addAll(fcPortList);
			table.updateTable(allPorts);
			table.setChecked(select);

			// add name, transport type, notes and ip fields
			nameField = addBound(FibreChannelFaultDomain.gName, fd.getObject().getName());
			addComponentAsBound(ScFaultDomain.gTransportType.getUiString(),
					CmlLabel.createMessage(TransportTypeEnum.FibreChannel.getUiString()));
			notesBound = addNotesBound(FibreChannelFaultDomain.gNotes, fd.getObject().getNotes());
			ipBound = addBound(IscsiFaultDomain.gTargetIpv4Address, fd.getObject().getTargetIpv4Address());
			subnetBound = addBound(IscsiFaultDomain.gSubnetMask, fd.getObject().getSubnetMask());
			gatewayBound = addBound(IscsiFaultDomain.gGateway, fd.getObject().getGateway());

			// add message for port selection
			addSection();
			addMessageMultiLine("Select at least 2 controller ports and set their IP addresses", multilineLabelWidth);

			addComponent(table);

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException, CmlException {

			Collection<ScControllerPortEntryUi> checked = table.getCheckedList();
			// A fault domain needs at least two ports. This is checked before any entry is
			// changed.
			if (checked.size() < 2) {
				return CmlDialogAnswer.errorId("SC_Select2Ports", ClientCatalog.getCatalog());
			}

			// iterate over ports and build array
			ScControllerPortEntry[] checkedArray = new ScControllerPortEntry[checked.size()];
			int count = 0;
			for (ScControllerPortEntryUi entry : checked) {
				// Each checked entry gets the domain-level gateway and subnet. This happens before
				// validation, so validateIpData sees the entries as they will be sent. If
				// validation then fails, the entries keep these values.
				entry.getControllerPortEntry().setVlanGateway(gatewayBound.getTextField().getText());
				entry.getControllerPortEntry().setVlanSubnetMask(subnetBound.getTextField().getText());
				checkedArray[count] = entry.getControllerPortEntry();
				count++;
			}

			// check the selected ports against the controllers
			CmlDialogAnswer answer = ConfigurePortsPanel.dualControllerCheck(checked, sc);
			if (answer.isHasError()) {
				return answer;
			}

			// check ip data
			String ipAddress = ipBound.getTextField().getText();
			String subnet = subnetBound.getTextField().getText();
			String gateway = gatewayBound.getTextField().getText();
			answer = ConfigurePortsPanel.validateIpData(ipAddress, gateway, subnet, checkedArray, currentFaultDomains,
					null);
			if (answer.isHasError()) {
				return answer;
			}

			// build the edited fault domain
			IscsiFaultDomain fd = new IscsiFaultDomain();
			fd.setName(nameField.getTextField().getText());
			fd.setNotes(notesBound.getTextField().getText());
			fd.setTargetIpv4Address(ipBound.getTextField().getText());
			fd.setSubnetMask(subnetBound.getTextField().getText());
			fd.setGateway(gatewayBound.getTextField().getText());
			fd.setPorts(checkedArray);
			// Nothing is sent to the Storage Center here. The caller reads iscsiFaultDomain after
			// the dialog closes.
			iscsiFaultDomain = new IscsiFaultDomainUi(fd);
			return CmlDialogAnswer.okay();
		}
	}
	
	private class EditFibreChannelFaultDomainMethodObjPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 292588072257511956L;
		private final StorageCenterUi sc;
		private List<ScControllerPortUi> fcPortList = new ArrayList<ScControllerPortUi>();
		private final FibreChannelFaultDomainUi fd;
		private final StorageCenterTransportModeEnum mode;
		private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
		private CmlApiStringBoundControl nameField;
		private CmlApiNotesBoundControl notesBound;

		private EditFibreChannelFaultDomainMethodObjPanel(FibreChannelFaultDomainUi fd,
				List<ScControllerPortUi> portList, StorageCenterUi sc, StorageCenterTransportModeEnum mode) {
			super("EditFibreChannelFaultDomainMethodObj", null);
			this.sc = sc;
			this.fcPortList = portList;
			this.fd = fd;
			this.mode = mode;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Unlike the iSCSI panel, this builds a new table every time setupUi runs.
			portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.CHECKBOX,
					new Dimension(500, 200), true, false, true, false, true, false, null,
					ScControllerPortUi.getFibreChannelInitialConfigColumns());
			portTable.setContext(0);

			List<ScControllerPortUi> select = new ArrayList<ScControllerPortUi>();
			Collection<ScControllerPortUi> fullPortList = sc.getService().getScControllerPortList();
			// Each member is matched against the full port list by instance id. A member with no
			// match is left out without any error, so it shows as neither listed nor checked.
			for (RallarelApiObjectInstance<ScControllerPort> port : fd.getObject().getPorts()) {
				for (ScControllerPortUi portUi : fullPortList) {
					if (port.getInstanceId().equals(portUi.getApiObject().getInstanceId())) {
						portUi.loadSecondaryObjects(sc.getService());
						select.add(portUi);
						break;
					}
				}
			}

			List<ScControllerPortUi> allPorts = new ArrayList<ScControllerPortUi>();
			allPorts.addAll(select);
			allPorts.addAll(fcPortList);
			portTable.updateTable(allPorts);
			portTable.setChecked(select);

			// add name, transport type and notes fields
			nameField = addBound(FibreChannelFaultDomain.gName, fd.getObject().getName());
			addComponentAsBound(ScFaultDomain.gTransportType.getUiString(),
					CmlLabel.createMessage(TransportTypeEnum.FibreChannel.getUiString()));
			notesBound = addNotesBound(FibreChannelFaultDomain.gNotes, fd.getObject().getNotes());
			
			addComponentAsBound(FibreChannelFaultDomain.gPorts.getUiString(), portTable);
			
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			Collection<ScControllerPortUi> checked = portTable.getCheckedList();
			// iterate over ports and build array
			ScControllerPortUi[] portArrayUi = new ScControllerPortUi[checked.size()];
			// toArray fills portArrayUi when its size matches, so both arrays have checked.size()
			// slots in the same order.
			portArrayUi = checked.toArray(portArrayUi);
			ScControllerPort[] portArray = new ScControllerPort[checked.size()];
			for (int i = 0; i < checked.size(); i++) {
				portArray[i] = portArrayUi[i].getApiObject();
			}

			// check the selected ports against the controllers and the transport mode
			CmlDialogAnswer answer = ConfigurePortsPanel.checkControllerNumberAndMode(checked, sc, mode);
			if (answer.isHasError()) {
				return answer;
			}

			// build the edited fault domain
			FibreChannelFaultDomain fd = new FibreChannelFaultDomain();
			fd.setNotes(notesBound.getTextField().getText());
			fd.setName(nameField.getTextField().getText());
			fd.setPorts(portArray);
			fcFaultDomain = new FibreChannelFaultDomainUi(fd);
			return CmlDialogAnswer.okay();
		}
	}

	private class EditSasFaultDomainPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 8825160961334887352L;
		private final ScSasFaultDomain.ScSasFaultDomainModifyMethod method;
		private final ScFaultDomain faultDomain;

		private EditSasFaultDomainPanel(ScFaultDomainUi faultDomain,
				ScSasFaultDomain.ScSasFaultDomainModifyMethod method) {
			super(method, "EditSasFaultDomain", null);
			this.faultDomain = faultDomain.getApiObject();
			this.method = method;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Fields are built later on the Swing event thread. removeAll clears components left
			// from an earlier call, so repeated setup does not add them twice.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					addBound(CmlApiBoundControl.createBound(ScSasFaultDomain.ScSasFaultDomainModifyMethod.gName,
							faultDomain.getName()));
					addComponent(CmlLabel.createLabel(ScFaultDomain.gTransportType.getUiString()),
							CmlLabel.createMessage(faultDomain.getTransportType().getUiString()));
					addBound(CmlApiBoundControl.createNotesBound(ScSasFaultDomain.ScSasFaultDomainModifyMethod.gNotes,
							faultDomain.getNotes()));
				}
			});
			// Returns before the deferred fields exist.
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// The modify method runs asynchronously through handleAsyncTask. The fault domain
			// cache is then refreshed by Storage Center serial number and fault domain index.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
			return CmlDialogAnswer.okay();
		}

	}
}
