package com.rallarel.client.storagecenter.dialogs.port;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScRemoteChapInitiator;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScRemoteChapInitiatorUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.SwingUtilities;

public class ScFaultDomainDialog extends CmlDialog {

    /**
     * Holds the initiator built or changed by the most recent create or edit panel's runApiMethod.
     */
    private ScRemoteChapInitiator returnRemoteChapInitiator;
    /*
     * This panel is for configuring CHAP for an iSCSI Transport Type Fault
     * Domain.
     */
    public class ConfigureChapPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 4856680252670104793L;
        private final StorageCenter sc;
        private final ScFaultDomainUi faultDomainUi;
        private final ScIscsiFaultDomain faultDomain;

        private Collection<ScRemoteChapInitiatorUi> remoteChapInitiatorList;

        private RemoteChapInitiatorPanel remoteChapInitiatorPanel;
        private CmlApiBooleanBoundControl chapEnabledCheckBox;
        private CmlApiStringBoundControl chapSecretField;
        
        ConfigureChapPanel(ScFaultDomainUi faultDomain, StorageCenter sc, ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method){
            super(method, "ConfigureChap", null);
            this.faultDomainUi = faultDomain;
            // The cast requires the wrapped api object to be an ScIscsiFaultDomain. CHAP is
            // configured only on iSCSI fault domains.
            this.faultDomain = (ScIscsiFaultDomain) faultDomain.getApiObject();
            this.sc = sc;
        }
        
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Get the list of Remote CHAP Initiators and give it to the
            // RemoteChapInitiator Panel
            
            // If Rallarel Service is not null
            StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
            if (service != null){
                // Get the total list of Remote CHAP Initiators for the SC
                Collection<ScRemoteChapInitiatorUi> fullRemoteChapInitiatorList = service.getScRemoteChapInitiatorList();
                // Initialize remoteChapInitiatorList
                remoteChapInitiatorList = new ArrayList<ScRemoteChapInitiatorUi>();
                // Go through fullRemoteChapInitiatorList looking for any with a fault domain equal to this fault domain
                for (ScRemoteChapInitiatorUi remoteChapInitiator : fullRemoteChapInitiatorList){
                    // Only initiators whose fault domain has the same instance id are kept. Those
                    // with no fault domain, or another one, are logged and left out.
                    if (remoteChapInitiator.getApiObject().getFaultDomain() != null && 
                            remoteChapInitiator.getApiObject().getFaultDomain().getInstanceId().equals(faultDomain.getInstanceId())){
                        remoteChapInitiatorList.add(remoteChapInitiator);
                    } else {
                        if (remoteChapInitiator.getApiObject().getFaultDomain() == null)
                            ClientLoggingUtil.logMessage("Fault Domain for Remote CHAP Initiator is null");
                        else
                            ClientLoggingUtil.logMessage("Remote CHAP Initiator is not for this Fault Domain [RemoteChapInitiator.InstanceId: " + remoteChapInitiator.getApiObject().getFaultDomain().getInstanceId() + "] [FaultDomain.instanceId: " + faultDomain.getInstanceId() + "]");
                    }
                }
                // Initialize the RemoteChapInitiatorPanel
                remoteChapInitiatorPanel = new RemoteChapInitiatorPanel(faultDomainUi, sc);
            }
            
            // Initialize the local CHAP secret field and enabled checkbox
            chapEnabledCheckBox = CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gChapEnabled,faultDomain.isChapEnabled());
            chapSecretField = CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gBidirectionalChapSecret, faultDomain.getBidirectionalChapSecret());
            // Disable the chapSecretField if CHAP is not enabled
            chapEnabledCheckBox.getCheckBox().addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent e) {
                    chapSecretField.setEnabled(chapEnabledCheckBox.isSelected());
                }
            });
            // Component changes are queued for the Swing event thread. Both bound controls and the
            // listener are created before this runs, so the panel shows the same objects the
            // listener updates.
            SwingUtilities.invokeLater(new Runnable(){

                @Override
                public void run() {
                    // Clearing first keeps repeated setupUi calls from adding the controls twice.
                    removeAll();
                    // Add things to the panel
                    addSection(ClientCatalog.getMessage("SC_LocalChapConfiguration"));
                    addBound(chapEnabledCheckBox);
                    addBound(chapSecretField);
                    // The remote CHAP section appears only when a Storage Center service was found
                    // in setupUi.
                    if (remoteChapInitiatorPanel != null){
                        addSection(ClientCatalog.getMessage("SC_RemoteChapConfiguration"));
                        addComponent(remoteChapInitiatorPanel);
                    }
                }
                
            });
            return CmlDialogAnswer.okay();
        }
        
        /**
         * Deletes, edits and creates are each skipped when the remote panel reports null for that
         * collection.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
                throws RallarelApiMethodException {
            // First run the fault domain method
            runApiMethod(ConnectionManager.getService(), refreshPanel);
            // Now get the lists from the remoteChapInitiatorPanel
            // Delete the specified Remote CHAP Initiators
            Collection<ScRemoteChapInitiatorUi> deleteObjs = remoteChapInitiatorPanel.getObjectsToDelete();
            if (deleteObjs != null){
                for (ScRemoteChapInitiatorUi obj : deleteObjs){
                    ScRemoteChapInitiator.ScRemoteChapInitiatorDeleteMethod deleteMethod = obj.getApiObject().getDeleteMethod(ConnectionManager.getService());
                    handleAsyncTask(ConnectionManager.getService(), deleteMethod.startMethodAsync(), refreshPanel);
                }
            }
            
            // Edit the specified Remote CHAP Initiators
            Collection<ScRemoteChapInitiatorUi> editObjs = remoteChapInitiatorPanel.getObjectsToModify();
            if (editObjs != null){
                for (ScRemoteChapInitiatorUi obj : editObjs){
                    ScRemoteChapInitiator.ScRemoteChapInitiatorModifyMethod editMethod = obj.getApiObject().getModifyMethod(ConnectionManager.getService());
                    // EditRemoteChapInitiatorPanel writes the new values straight into the api
                    // object. So these getters return the edited values, which are copied into the
                    // modify call here.
                    editMethod.setLocalChapSecret(obj.getApiObject().getLocalChapSecret());
                    editMethod.setRemoteChapName(obj.getApiObject().getRemoteChapName());
                    editMethod.setRemoteChapSecret(obj.getApiObject().getRemoteChapSecret());
                    editMethod.setRemoteIscsiName(obj.getApiObject().getRemoteIscsiName());
                    handleAsyncTask(ConnectionManager.getService(), editMethod.startMethodAsync(), refreshPanel);
                }
            }
            
            // Create the specified Remote CHAP Initiators
            Collection<ScRemoteChapInitiatorUi> createObjs= remoteChapInitiatorPanel.getObjectsToCreate();
            if (createObjs != null){
                for (ScRemoteChapInitiatorUi obj : createObjs){
                    // The create call takes the remote name, secret and iSCSI name. The local
                    // secret has no parameter there, so it is set separately just below.
                    ScRemoteChapInitiator.ScRemoteChapInitiatorCreateMethod createMethod = ScRemoteChapInitiator.getCreateMethod(ConnectionManager.getService(), 
                            faultDomain, 
                            obj.getApiObject().getRemoteChapName(), 
                            obj.getApiObject().getRemoteChapSecret(), 
                            obj.getApiObject().getRemoteIscsiName(), 
                            sc);
                    createMethod.setLocalChapSecret(obj.getApiObject().getLocalChapSecret());
                    handleAsyncTask(ConnectionManager.getService(), createMethod.startMethodAsync(), refreshPanel);
                }
            }
            
            // Refresh the fault domains
            StorageCenterUtil.refreshFaultDomains(sc.getSerialNumber(), faultDomain.getIndex());
            return CmlDialogAnswer.okay();
        }
        
    }
    
    
    /**
     * Collects the values for a new remote CHAP initiator into an api object. Nothing is sent to
     * the Storage Center from this panel.
     */
    private class CreateRemoteChapInitiatorPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 3641164723007958401L;
        private final List<ScRemoteChapInitiatorUi> remoteChapIniatorList;
        // Declare the fields in this panel
        protected CmlApiStringBoundControl iscsiNameField;
        protected CmlApiStringBoundControl remoteChapNameField;
        protected CmlApiStringBoundControl remoteChapSecretField;
        protected CmlApiStringBoundControl localChapSecretField;

        private CreateRemoteChapInitiatorPanel(List<ScRemoteChapInitiatorUi> remoteChapIniatorList, StorageCenter sc) {
            super("CreateRemoteChapInitiator",null);
            // Make sure the list isn't null before assigning it
            if (remoteChapIniatorList == null)
                this.remoteChapIniatorList = new ArrayList<ScRemoteChapInitiatorUi>();
            else
                this.remoteChapIniatorList = remoteChapIniatorList;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The fields are assigned inside the queued task. runApiMethod reads them, so it
            // relies on this task having run first.
            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run() {
                    // Clear the panel
                    removeAll();
                    // Add the bound controls
                    iscsiNameField = addBound(ScRemoteChapInitiator.gRemoteIscsiName, "");
                    remoteChapNameField = addBound(ScRemoteChapInitiator.gRemoteChapName,"");
                    remoteChapSecretField = addBound(ScRemoteChapInitiator.gRemoteChapSecret,"");
                    localChapSecretField = addBound(ScRemoteChapInitiator.gLocalChapSecret,"");
                }
                
            });
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
            // Create a new Remote Chap Initiator
            returnRemoteChapInitiator = new ScRemoteChapInitiator();
            // Set the new remote chap initiator's fields
            returnRemoteChapInitiator.setRemoteIscsiName(iscsiNameField.getTextField().getText());
            returnRemoteChapInitiator.setRemoteChapName(remoteChapNameField.getTextField().getText());
            returnRemoteChapInitiator.setRemoteChapSecret(remoteChapSecretField.getTextField().getText());
            returnRemoteChapInitiator.setLocalChapSecret(localChapSecretField.getTextField().getText());
            
            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Writes edited values into an existing remote CHAP initiator's api object. Nothing is sent to
     * the Storage Center from this panel.
     */
    private class EditRemoteChapInitiatorPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 3476649900608046864L;
        private final ScRemoteChapInitiatorUi remoteChapInitiator;
        private final List<ScRemoteChapInitiatorUi> remoteChapIniatorList;
        
        protected CmlApiStringBoundControl iscsiNameField;
        protected CmlApiStringBoundControl remoteChapNameField;
        protected CmlApiStringBoundControl remoteChapSecretField;
        protected CmlApiStringBoundControl localChapSecretField;
        
        private EditRemoteChapInitiatorPanel(ScRemoteChapInitiatorUi remoteChapInitiator, List<ScRemoteChapInitiatorUi> list, StorageCenter sc){
            super("EditRemoteChapInitiator",null);
            this.remoteChapInitiator = remoteChapInitiator;
            this.remoteChapIniatorList = new ArrayList<ScRemoteChapInitiatorUi>();
            // Go through the list we are given and add any that aren't equal to this one
            for (ScRemoteChapInitiatorUi initiator : list){
                // Entries are compared by api object identity, so the initiator being edited is
                // left out of this panel's list.
                if (initiator.getApiObject() != remoteChapInitiator.getApiObject())
                    remoteChapIniatorList.add(initiator);
            }
        }
        
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run() {
                    // Clear the panel
                    removeAll();
                    // Add the bound controls
                    iscsiNameField = addBound(ScRemoteChapInitiator.gRemoteIscsiName, ((ScRemoteChapInitiator)remoteChapInitiator.getApiObject()).getRemoteIscsiName());
                    remoteChapNameField = addBound(ScRemoteChapInitiator.gRemoteChapName, ((ScRemoteChapInitiator)remoteChapInitiator.getApiObject()).getRemoteChapName());
                    remoteChapSecretField = addBound(ScRemoteChapInitiator.gRemoteChapSecret, ((ScRemoteChapInitiator)remoteChapInitiator.getApiObject()).getRemoteChapSecret());
                    localChapSecretField = addBound(ScRemoteChapInitiator.gLocalChapSecret, ((ScRemoteChapInitiator)remoteChapInitiator.getApiObject()).getLocalChapSecret());
                }
                
            });
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
            // Edit the RemoteChapInitiator
            
            returnRemoteChapInitiator = remoteChapInitiator.getApiObject();
            
            // Set the remote chap initiator's fields
            returnRemoteChapInitiator.setRemoteIscsiName(iscsiNameField.getTextField().getText());
            returnRemoteChapInitiator.setRemoteChapName(remoteChapNameField.getTextField().getText());
            returnRemoteChapInitiator.setRemoteChapSecret(remoteChapSecretField.getTextField().getText());
            returnRemoteChapInitiator.setLocalChapSecret(localChapSecretField.getTextField().getText());
            return CmlDialogAnswer.okay();
        }

    }
    
    /**
     * Starts the given rebalance-ports method and then refreshes the Storage Center's view of its
     * fault domains.
     */
    private class RebalancePortsPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 6435775323679626569L;
        private final StorageCenter sc;
        private final ScConfiguration.ScConfigurationRebalancePortsMethod method;
        
        private RebalancePortsPanel(StorageCenter sc, ScConfiguration.ScConfigurationRebalancePortsMethod method) {
            super(new BorderLayout(), "RebalancePorts", null);
            this.sc = sc;
            this.method = method;
        }

        /**
         * A failure in the rebalance task does not propagate. It ends the wizard with that error
         * instead, and the refresh below runs only after the task succeeds.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            try{
                handleAsyncTask(ConnectionManager.getService(),
                            method.startMethodAsync(),
                            refreshPanel);
            }catch (RallarelApiMethodException e){
                return CmlDialogAnswer.exitWizardWithError(e);
            }
            
            // Update the SC and refresh its fault domains
            StorageCentersManager.get().getScService(sc.getSerialNumber()).updateSc();
            StorageCenterUtil.refreshFaultDomains(sc.getSerialNumber(), false);
            return CmlDialogAnswer.okay();
        }
    }
    
    private List<ScControllerPortUi> getPortList(StorageCenterService service,
            TransportTypeEnum type, boolean allowVlan) {
        // This is the same as passing no disallowed ports.
        return getPortList(service, type, allowVlan, null);
    }
    
    private List<ScControllerPortUi> getPortList(StorageCenterService service,
            TransportTypeEnum type, boolean allowVlan,
            Collection<ScControllerPortUi> disallowedList) {
        // This is the same as passing onlyVlan false.
        return getPortList(service, type, allowVlan, false, disallowedList);
    }

    /**
     * Returns this Storage Center's ports that are free for a new fault domain of the given type,
     * in the service's port order. allowVlan also admits physical iSCSI ports that have VLAN room,
     * and onlyVlan drops ports without VLAN room. Ports matching an entry in disallowedList are
     * skipped, and a null list skips nothing.
     */
    private List<ScControllerPortUi> getPortList(StorageCenterService service,
            TransportTypeEnum type, boolean allowVlan, boolean onlyVlan,
            Collection<ScControllerPortUi> disallowedList) {
        // Collect the ports of the requested transport type that have an unknown purpose
        List<ScControllerPortUi> unknownPorts = new ArrayList<ScControllerPortUi>();
        Collection<ScControllerPortUi> portList = service.getScControllerPortList();
        for (ScControllerPortUi port : portList) {
            // If there is a disallowed list to be checked
            if (disallowedList != null) {
                boolean skipPort = false;
                ScControllerPortConfiguration portConfig = port.getConfiguration();
                // Check each disallowed port to see if port has been excluded from use
                if (portConfig != null) {
                    for (ScControllerPortUi disallowed : disallowedList) {
                        ScControllerPortConfiguration disallowedConfig = disallowed.getConfiguration();
                        // Ports are matched by controller index, slot and slot port, not by
                        // instance id. A port or disallowed entry without a configuration never
                        // matches, so it cannot be excluded this way.
                        if (disallowedConfig != null &&
                                port.getApiObject().getControllerIndex() == disallowed.getApiObject().getControllerIndex() &&
                                portConfig.getSlot() == disallowedConfig.getSlot() &&
                                portConfig.getSlotPort() == disallowedConfig.getSlotPort()) {
                            skipPort = true;
                            break;
                        }
                    }
                }
                // If port has been excluded from use
                if (skipPort) {
                    // Do not add to list
                    continue;
                }
            }
            
            // Secondary objects are loaded only for ports that passed the disallowed check, and
            // before their purpose and transport are read.
            port.loadSecondaryObjects(service);
            // If neither the unknown nor desired transport conditions apply
            if (!(port.getApiObject().getPurpose() == ControllerPortPurposeEnum.Unknown &&
                            (port.getApiObject().getTransportType() == type || (type == TransportTypeEnum.FibreChannel && port.getApiObject().getTransportType() == TransportTypeEnum.FibreChannelOverEthernet)))) {
                // Make an exception for the VLAN iSCSI page which allows new VLANs
                // to be created on physical, non-control iSCSI ports
                if (allowVlan && type == TransportTypeEnum.Iscsi
                        && port.getApiObject().getTransportType() == TransportTypeEnum.Iscsi
                        && !port.getApiObject().isVirtual()
                        && !port.getApiObject().isVlan()
                        && port.getApiObject().getPurpose() != ControllerPortPurposeEnum.Control) {
                    // Do they have VLANs inside of their configuration?
                    ScControllerPortConfiguration config = service.getScControllerPortConfiguration(port.getApiObject().getInstanceId());
                    if (config != null) {
                        // The count must be strictly below the maximum. For example, 3 of 4 VLANs
                        // keeps the port and 4 of 4 drops it. A port kept here skips the back-end
                        // and onlyVlan checks further down.
                        if (((ScControllerPortIscsiConfiguration) config).getVlanCount() < ((ScControllerPortIscsiConfiguration) config).getMaximumVlanCount()) {
                            unknownPorts.add(port);
                            continue;
                        }
                    } else {
                        ClientLoggingUtil.logMessage("Unable to find ScControllerPortConfiguration for port [InstanceId: " + port.getApiObject().getInstanceId() + "]");
                        continue;
                    }
                    ClientLoggingUtil.logMessage("Not including port in unknown port list because it has reached its maximum VLAN count [InstanceId: " + port.getApiObject().getInstanceId() + "]");
                }
                // If we reach this point, the port type isn't the expected type,
                // and VLANs either aren't allowed on this port (not iSCSI), or
                // the port can't take anymore VLANs. Either way, keep it off this list.
                continue;
            }
            ScControllerPortConfiguration config = service.getScControllerPortConfiguration(port.getApiObject().getInstanceId());
            // A missing configuration only gets logged. Both checks below require a non-null
            // config, so such a port still ends up in the list.
            if (config == null){
                // If their port configuration isn't filled in, they can still be used
                ClientLoggingUtil.logMessage("Unable to find configuration for port [InstanceId: " + port.getApiObject().getInstanceId() + "] [Name: " + port.getApiObject().getName() + "]");
            }
            // This treats a port with no "both" or initiator entries, whose target count differs
            // from the Storage Center target count, as back-end. For example, counts of 0, 0,
            // target 4 and SC target 2 drop the port, while target 2 and SC target 2 keep it.
            if (config != null && config.getBothCount() <= 0 && config.getInitiatorCount() <= 0 && config.getTargetCount() != config.getStorageCenterTargetCount()){
                ClientLoggingUtil.logMessage("Not including port in unknown port list because it may be a back-end port [InstanceId: " + port.getApiObject().getInstanceId() + 
                        "] [Name: " + port.getApiObject().getName() + 
                        "] [BothCount: " + config.getBothCount() + 
                        "] [InitiatorCount: " + config.getInitiatorCount() + 
                        "] [TargetCount: " + config.getTargetCount() + 
                        "] [StorageCenterTargetCount: " + config.getStorageCenterTargetCount() + "]");
                continue;
            }
            
            // With onlyVlan, non-iSCSI configurations are dropped, and so are iSCSI ports whose
            // VLAN count has reached the maximum (4 of 4 drops, 3 of 4 keeps). Ports with no
            // configuration are not filtered by this check.
            if (config != null && onlyVlan && 
                    (!(config instanceof ScControllerPortIscsiConfiguration) || 
                            ((ScControllerPortIscsiConfiguration)config).getMaximumVlanCount() <= ((ScControllerPortIscsiConfiguration)config).getVlanCount())) {
                // Non-iSCSI configurations have no VLAN counts to report
                boolean isIscsiConfig = config instanceof ScControllerPortIscsiConfiguration;
                ClientLoggingUtil.logMessage("Not including port in unknown port list because it has reached its maximum vlan count [InstanceId: " + port.getApiObject().getInstanceId() + 
                        "] [Name: " + port.getApiObject().getName() + 
                        "] [MaxVlanCount: " + (isIscsiConfig ? String.valueOf(((ScControllerPortIscsiConfiguration)config).getMaximumVlanCount()) : "n/a") + 
                        "] [VLANCount: " + (isIscsiConfig ? String.valueOf(((ScControllerPortIscsiConfiguration)config).getVlanCount()) : "n/a") + "]");
                continue;
                
            }
            
            // Add the port to the unknown port list
            unknownPorts.add(port);
        }
        
        return unknownPorts;
    }
    
    /**
     * Returns the Storage Center's port UI objects whose instance id appears in the fault domain's
     * physical port list. Ports are returned in the service's port order, not the fault domain's
     * order.
     */
    private List<ScControllerPortUi> getPortList(StorageCenterService service, ScFaultDomain faultDomain) {
        List<ScControllerPortUi> retList = new ArrayList<ScControllerPortUi>();
        // Any exception is logged and ends the matching early. The caller then gets whatever ports
        // were collected so far, possibly none.
        try{
            // Get the list of ports for a given fault domain       
            ScControllerPort[] faultDomainPortList = faultDomain.getPhysicalPortList(ConnectionManager.getService());
            // Get the list of ports on the SC
            Collection<ScControllerPortUi> portList = service.getScControllerPortList();
            // Go through the portList and add any ports that are in the faultDomainPortList to the return list
            for (ScControllerPortUi port : portList){
                // A port is added once for each matching entry, so a repeated instance id in the
                // fault domain list adds it more than once.
                for (ScControllerPort faultDomainPort : faultDomainPortList){
                    if (port.getApiObject().getInstanceId().equals(faultDomainPort.getInstanceId()))
                        retList.add(port);
                }
            }
        } catch (Exception e) {
            // If we have any kind of issues in this try block, don't fail
            ClientLoggingUtil.logException(e, 9);
        }
        return retList;
    }
}
