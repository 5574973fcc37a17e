/*
 * Builds and commits one wizard page that defines a single iSCSI fault domain: name, notes, target
 * IPv4 address, subnet mask and gateway, plus a checkbox table of front-end ports. setupUi lays
 * out the controls once and refills the table on every visit. Ports this page already committed
 * are listed first and pre-checked, followed by the ports the shared PortConfigurationData still
 * reports as unused. runApiMethod validates the input, then creates or updates this page's own
 * IscsiFaultDomainUi in that shared data and marks the checked ports as used, so later pages and
 * the review page see fewer free ports.
 */
package com.rallarel.client.storagecenter.dialogs.port.configurepanels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.IscsiFaultDomain;
import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.IscsiFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryEmApiMethodObject;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IscsiCreatePanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = 7123936519669558545L;

    private final GetSetScInterface initialConfigInterface;
    private final PortConfigurationData data;
    /**
     * Created on the first setupUi call; a null table is what triggers the one-time layout of the
     * page.
     */
    private CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi> table;
    private CmlApiStringBoundControl nameField;
    private CmlApiIp4AddressBoundControl ipBound, subnetBound, gatewayBound;
    private CmlApiNotesBoundControl notesBound;
    /**
     * Shared width for the port table and the multiline messages, so both line up.
     */
    private final int multilineLabelWidth = 435;
    /**
     * Null until the first successful commit. After that it is the domain this page owns in data,
     * so leaving and re-committing the page edits that domain instead of adding a second one.
     */
    private IscsiFaultDomainUi fdUi;
    /**
     * Used only for the panel name and the heading, e.g. number 2 and total 3 give "Configuring
     * Fault Domain 2 of 3".
     */
    private final int number, total;

    public IscsiCreatePanel(PortConfigurationData data, GetSetScInterface initialConfigInterface, int number, int total) {
        // The page number is part of the panel name, so each create page in the wizard gets a
        // distinct name such as "IscsiCreatePanel 2".
        super("IscsiCreatePanel " + number, null, false);
        this.initialConfigInterface = initialConfigInterface;
        this.data = data;
        this.number = number;
        this.total = total;
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {

        StorageCenterService service = initialConfigInterface.getStorageCenter().getService();
        // Without a service no ports can be looked up, so the page returns an error before
        // building anything.
        if (service == null) {
            return CmlDialog.CmlDialogAnswer.errorId("SC_UnableToFindStorageCenter");
        }

        if (table == null) {
            table = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(multilineLabelWidth, 300), true, false, ScControllerPortEntryUi.getInitialConfigColumns());
            table.setContext(0);
            addSection(ClientCatalog.getMessage("SC_ConfigureIscsiFrontEndPorts"));
            addSubSection("Configuring Fault Domain " + number + " of " + total);
            addMessageMultiLine(ClientCatalog.getMessage("SC_IscsiFaultDomainMessage"), multilineLabelWidth);
            nameField = addBound(IscsiFaultDomain.gName, "");
            // The default name is made unique against the domains already in data, so a second
            // page does not propose the first page's name. It is set only when the controls are
            // built, so text typed earlier survives revisits.
            String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_FaultDomain"), data.getIscsiFaultDomains(), IscsiFaultDomain.gName);
            nameField.setText(defaultName);
            notesBound = addNotesBound(IscsiFaultDomain.gNotes, "");
            ipBound = addBound(IscsiFaultDomain.gTargetIpv4Address, "0.0.0.0");
            subnetBound = addBound(IscsiFaultDomain.gSubnetMask, "255.255.255.0");
            gatewayBound = addBound(IscsiFaultDomain.gGateway, "0.0.0.0");
            addSection();
            addMessageMultiLine(ClientCatalog.getMessage("SC_Select2Ports"), multilineLabelWidth);
            addComponent(table);
        }

        List<ScControllerPortEntryUi> select = new ArrayList<ScControllerPortEntryUi>();
        List<ScControllerPortEntryUi> otherList = new ArrayList<ScControllerPortEntryUi>();
        // Rows for ports already in this page's domain are rebuilt from the stored entries, so
        // per-port values saved earlier carry over. These ports do not appear in the unused list,
        // because the commit marked them used.
        if (fdUi != null) {
            for (ScControllerPortEntry port : fdUi.getObject().getPorts()) {
                ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(port);
                ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
                // The port is fetched from the service by instance id, and its secondary objects
                // are loaded before getConfiguration so the configuration column is filled.
                ScControllerPortUi portUi =  service.getScControllerPort(port.getPhysicalPort().getInstanceId());
                entryUi.setControllerPort(portUi.getApiObject());
                portUi.loadSecondaryObjects(service);
                entryUi.setControllerPortConfiguration(portUi.getConfiguration());
                select.add(entryUi);
            }
        }

        // Each unused port gets a fresh entry that holds only its physical port.
        List<ScControllerPortUi> portList = data.getUnusedIscsiPortList();
        for (ScControllerPortUi port : portList) {
            ScControllerPortEntry entry = new ScControllerPortEntry();
            entry.setPhysicalPort(port.getApiObject());
            ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(entry);
            ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
            entryUi.setControllerPort(port.getApiObject());
            port.loadSecondaryObjects(service);
            entryUi.setControllerPortConfiguration(port.getConfiguration());
            otherList.add(entryUi);
        }

        // Committed ports go ahead of the free ones. setChecked runs after updateTable so the
        // checks apply to rows the table now holds.
        List<ScControllerPortEntryUi> allPorts = new ArrayList<ScControllerPortEntryUi>();
        allPorts.addAll(select);
        allPorts.addAll(otherList);

        table.updateTable(allPorts);
        table.setChecked(select);
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
        Collection<ScControllerPortEntryUi> checked = table.getCheckedList();

        // With fewer than two ports checked the page returns an error and nothing in data changes.
        if (checked.size() < 2) {return CmlDialog.CmlDialogAnswer.errorId("SC_Select2Ports", ClientCatalog.getCatalog());}

        ScControllerPortEntry[] checkedArray = new ScControllerPortEntry[checked.size()];
        int count = 0;
        // The gateway and subnet fields are copied onto every checked entry before validation, and
        // the array holds these same entry objects, so the stored domain sees the values too.
        for (ScControllerPortEntryUi entry : checked) {
            entry.getControllerPortEntry().setVlanGateway(gatewayBound.getTextField().getText());
            entry.getControllerPortEntry().setVlanSubnetMask(subnetBound.getTextField().getText());
            checkedArray[count] = entry.getControllerPortEntry();
            count++;
        }
        
        // Any error from the dual-controller check on the checked ports is returned unchanged,
        // before the IP data is examined.
        CmlDialog.CmlDialogAnswer answer = ConfigurePortsPanel.dualControllerCheck(checked, initialConfigInterface.getStorageCenter());
        if (answer.isHasError()) {return answer;}
        
        String ipAddress = ipBound.getTextField().getText();
        String subnet = subnetBound.getTextField().getText();
        String gateway = gatewayBound.getTextField().getText();
        List<IscsiFaultDomainUi> currentFaultDomains = data.getIscsiFaultDomains();
        // The page's own domain is passed along with all current domains, so validation knows
        // which one is being edited.
        answer = ConfigurePortsPanel.validateIpData(ipAddress, gateway, subnet, checkedArray, currentFaultDomains, fdUi);
        if (answer.isHasError()) {return answer;}
        
        // On a repeat commit the existing domain is updated in place, so data holds one domain per
        // page. Its earlier ports are freed first; the checked ones are marked used again below.
        if (fdUi != null) {
            IscsiFaultDomain fd = fdUi.getObject();
            for (ScControllerPortEntry port : fd.getPorts()) {
                data.removeUsedIscsiPort(port.getPhysicalPort().getInstanceId());
            }
            fd.setName(nameField.getTextField().getText());
            fd.setNotes(notesBound.getTextField().getText());
            fd.setTargetIpv4Address(ipAddress);
            fd.setSubnetMask(subnet);
            fd.setGateway(gateway);
            fd.setPorts(checkedArray);
        } else {
            IscsiFaultDomain fd =  new IscsiFaultDomain();
            fd.setName(nameField.getTextField().getText());
            fd.setNotes(notesBound.getTextField().getText());
            fd.setTargetIpv4Address(ipAddress);
            fd.setSubnetMask(subnet);
            fd.setGateway(gateway);
            fd.setPorts(checkedArray);
            fdUi = new IscsiFaultDomainUi(fd);
            ClientLoggingUtil.logMessage("fdUi created [Hashcode: " + fdUi.hashCode() + "]");
            data.addIscsiFaultDomain(fdUi);
        }

        // Checked rows carry only the port API object, so each one is matched by instance id
        // against the service's full port list to find the ScControllerPortUi that data tracks.
        // Ports freed above that are still checked become used again here.
        for (ScControllerPortEntryUi port : checked) {  
            for (ScControllerPortUi portUi: initialConfigInterface.getStorageCenter().getService().getScControllerPortList()) {
                if (portUi.getApiObject().getInstanceId().equals(port.getControllerPort().getInstanceId())) {
                    data.addUsedIscsiPort(portUi);
                }                
            }               
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public boolean supportBackButton() { return true;}

    @Override
    public boolean supportForwardButton() {return true;}

    @Override
    public boolean supportSkipButton() {return false;}

    @Override
    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer setSelected() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        // Going forward runs onOkay, which commits the page; going back and skipping commit
        // nothing.
        return this.onOkay(refreshPanel);
    }
 
    @Override
    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getForwardButtonLabel() {return null;}
}
