package com.rallarel.client.storagecenter.dialogs.port;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.IscsiConnectionTimeoutEnum;
import com.rallarel.api.enums.IscsiConnectionTimingEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.SwingUtilities;

/**
 * Dialog holding the method panels for editing iSCSI fault domain port settings, deleting a fault
 * domain and adding ports to a Fibre Channel fault domain.
 */
public class ScFaultDomainDialog extends CmlDialog
{
    private class EditIscsiFaultDomainPortSettingsPanel extends CmlMethodDialogPanel
    {
        private static final long                               serialVersionUID        = -7501954618998961160L;
        private final ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method;
        private final ScIscsiFaultDomain                        faultDomain;
        private final List<ScControllerPortUi>                  iscsiPortList;
        private boolean                                         supportsDigest          = true;
        
        private EditIscsiFaultDomainPortSettingsPanel(ScFaultDomainUi faultDomain, List<ScControllerPortUi> iscsiPortList, ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method)
        {
            super(method, "EditIscsiFaultDomainPortSettings", null);
            this.alwaysChanged = true;
            this.method = method;
            // The fault domain's API object must be an ScIscsiFaultDomain, or this cast throws
            // ClassCastException.
            this.faultDomain = (ScIscsiFaultDomain)faultDomain.getApiObject();
            this.iscsiPortList = iscsiPortList;
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
        {
            // Digest controls are shown only if every port reports digest support. The first port
            // that does not support it sets the flag to false and ends the scan. With an empty
            // port list the flag stays at its default of true.
            for (ScControllerPortUi port : this.iscsiPortList)
            {
                // A port without a loaded configuration is fetched from the Storage Center here,
                // in setupUi, before any Swing work is queued. The result is stored on the port,
                // so later panels do not fetch it again.
                if (port.getConfiguration() == null)
                {
                    ClientLoggingUtil.logMessage("Unable to determine whether port supports digest because port configuration has not been loaded [Name: " + port.getApiObject().getName() + "] -- Attempting to reload port configuration");
                    
                    // Reload the port configuration from the Storage Center
                    try
                    {
                        ScControllerPortConfiguration portConfig = port.getApiObject().getControllerPortConfiguration(ConnectionManager.getService());
                        // A port whose configuration still cannot be loaded is skipped, so it does
                        // not turn off digest support.
                        if (portConfig == null)
                            continue;
                        
                        // Set the controller port configuration
                        port.setConfiguration(portConfig);
                        if (port.getConfiguration() instanceof ScControllerPortIscsiConfiguration)
                        {
                            ScControllerPortIscsiConfiguration portIscsiConfig = (ScControllerPortIscsiConfiguration)portConfig;
                            if (!portIscsiConfig.isDigestSupported())
                            {
                                // Nothing sets the flag back to true, so once false it stays false
                                // for the life of this panel.
                                this.supportsDigest = false;
                                break;
                            }
                        }
                    }
                    catch (RallarelApiMethodException e)
                    {
                        // A failed reload is only logged. The scan moves on to the next port and
                        // treats this one as supporting digest.
                        ClientLoggingUtil.logException(e, 9);
                    }
                }
                else if (port.getConfiguration() instanceof ScControllerPortIscsiConfiguration)
                {
                    ScControllerPortIscsiConfiguration portIscsiConfig = (ScControllerPortIscsiConfiguration)port.getConfiguration();
                    if (!portIscsiConfig.isDigestSupported())
                    {
                        this.supportsDigest = false;
                        break;
                    }
                }
            }
            
            // The controls are built later on the event dispatch thread, so setupUi returns okay
            // before they exist.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Clears controls from any earlier call, so running setupUi again does not add
                    // duplicates.
                    EditIscsiFaultDomainPortSettingsPanel.this.removeAll();
                    
                    // Add UI controls to edit the properties of the Fault Domain 
                    // 
                    // The general section allows a customer to change the iSCSI Port number and the window size
                    /////////////////////////////////////////////////////
                    
                    EditIscsiFaultDomainPortSettingsPanel.this.addSubSection(ClientCatalog.getMessage("GENERAL_General"));
                        
                    // TCP port number
                    EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gPortNumber, method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gPortNumber) ? method.getPortNumber() : faultDomain.getPortNumber()));
                    
                    // The iSCSI Window Size setting
                    EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gWindowSize, method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gWindowSize) ? method.getWindowSize() : faultDomain.getWindowSize(), StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.GB, StorageSize.StorageSizeType.PB, StorageSize.StorageSizeType.TB));
                
                    
                    // The digest settings
                    ////////////////////////////////////////////////////////
                    
                    EditIscsiFaultDomainPortSettingsPanel.this.addSection();
                    EditIscsiFaultDomainPortSettingsPanel.this.addSubSection(ClientCatalog.getMessage("SC_DigestSettings"));
                
                    if (EditIscsiFaultDomainPortSettingsPanel.this.supportsDigest)
                    {
                        // Both digest controls are left out entirely when any port lacks digest
                        // support, so the method never gets a value from them.
                        EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gHeaderDigestEnabled, method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gHeaderDigestEnabled) ? method.isHeaderDigestEnabled() : faultDomain.isHeaderDigestEnabled()));
                        EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDataDigestEnabled, method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDataDigestEnabled) ? method.isDataDigestEnabled() : faultDomain.isDataDigestEnabled()));
                    }
                    
                    // Immediate data write sits under the digest heading but is shown whether or
                    // not digest is supported.
                    EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gImmediateDataWriteEnabled, method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gImmediateDataWriteEnabled) ? method.isImmediateDataWriteEnabled() : faultDomain.isImmediateDataWriteEnabled()));
                    
                    
                    // The timeout settings
                    ////////////////////////////////////////////////////////
                    
                    EditIscsiFaultDomainPortSettingsPanel.this.addSection();
                    EditIscsiFaultDomainPortSettingsPanel.this.addSubSection(ClientCatalog.getMessage("SC_TimeoutSettings"));
                    
                    // iSCSI keep alive setting
                    if (EditIscsiFaultDomainPortSettingsPanel.this.faultDomain.getKeepAliveTimeout() == null)
                        ClientLoggingUtil.logMessage("KeepAliveTimeout enum is null!");
                        
                    EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gKeepAliveTimeout, IscsiConnectionTimeoutEnum.values(), method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gKeepAliveTimeout) ? method.getKeepAliveTimeout() : faultDomain.getKeepAliveTimeout()));
                    EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gScsiCommandTimeout, IscsiConnectionTimeoutEnum.values(), method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gScsiCommandTimeout) ? method.getScsiCommandTimeout() : faultDomain.getScsiCommandTimeout()));
                    
                    
                    // The time to wait and time to retain settings
                    ///////////////////////////////////////////////////////////////
                    
                    EditIscsiFaultDomainPortSettingsPanel.this.addSection();
                    EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDefaultTimeToWait, IscsiConnectionTimingEnum.values(), method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDefaultTimeToWait) ? method.getDefaultTimeToWait() : faultDomain.getDefaultTimeToWait()));
                    EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDefaultTimeToRetain, IscsiConnectionTimingEnum.values(), method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDefaultTimeToRetain) ? method.getDefaultTimeToRetain() : faultDomain.getDefaultTimeToRetain()));
                }
            });
            return CmlDialogAnswer.okay();
        }

        /**
         * The window size must be from 16 KB to 32 MB and a whole multiple of 16 KB. For example,
         * 48 KB (49152 bytes) passes, while 40 KB (40960 bytes) fails the divisibility check even
         * though it is in range.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException
        {
            // Verify the window size values
            int byteSize = (int)method.getWindowSize().getByteSize();
            
            StorageSize min16K = new StorageSize(16, StorageSize.StorageSizeType.KB);
            StorageSize max32M = new StorageSize(32, StorageSize.StorageSizeType.MB);
            if(byteSize < min16K.getByteSize() || byteSize > max32M.getByteSize())
                throw new CmlException(new MessageDescriptor("ClientCatalog", "SC_InvalidWindowSizeBetween16And32", null, method.getWindowSize().toString()), 6);
   
            // Runs only after the range check, so byteSize is known to be at least 16384 here.
            if (byteSize % min16K.getByteSize() != 0)
                throw new CmlException(new MessageDescriptor("ClientCatalog", "SC_InvalidWindowSizeDivisibleBy16", null, method.getWindowSize().toString()), 6);
            
            return CmlDialogAnswer.okay();
        }
    }
        
    private class DeleteFaultDomainPanel extends CmlMethodDialogPanel
    {
        private static final long                   serialVersionUID        = 966910767889700988L;
        private final ScFaultDomain.ScFaultDomainDeleteMethod method;
        private final ScFaultDomain                 faultDomain;
        /**
         * The table takes a list, so the single fault domain being deleted is wrapped in a
         * one-element list.
         */
        private final List<ScFaultDomainUi>         faultDomains            = new ArrayList<ScFaultDomainUi>(1);
        CmlTablePanel<ScFaultDomain, ScFaultDomainUi>  domainTable;
        
        private DeleteFaultDomainPanel(ScFaultDomainUi faultDomain, ScFaultDomain.ScFaultDomainDeleteMethod method)
        {
            super("DeleteFaultDomain", null);
            this.faultDomain = faultDomain.getApiObject();
            this.method = method;
            this.faultDomains.add(faultDomain);
            
            this.domainTable = new CmlTablePanel<ScFaultDomain, ScFaultDomainUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true, false, false, false, ScFaultDomainUi.getBasicScColumns());
            this.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_ComfirmDeleteFaultDomains")), 0, 0, 2, 1);
            this.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
            this.addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
            this.addComponent(this.domainTable, 1, 2, 1, 1);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            this.domainTable.updateTable(this.faultDomains);
            return CmlDialogAnswer.okay();
        }
        
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            // Waits on the async delete task before refreshing, so the refreshed fault domains
            // reflect the deletion.
            this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            
            StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
            return CmlDialogAnswer.okay();
        }
    }
    
    private class AddPortsToFibreChannelFaultDomainPanel extends CmlMethodDialogPanel
    {
        private static final long                   serialVersionUID        = 9127148477329998985L;
        private final ScFibreChannelFaultDomain.ScFibreChannelFaultDomainAddPortsMethod method;
        private final ScFaultDomain                 faultDomain;
        
        private final CmlTablePanel<ScControllerPort,ScControllerPortUi> portsTable;
        
        private AddPortsToFibreChannelFaultDomainPanel(ScFaultDomainUi faultDomain, ScFibreChannelFaultDomain.ScFibreChannelFaultDomainAddPortsMethod method)
        {
            super(new BorderLayout(), "AddPortsToFaultDomain", null);
            this.faultDomain = faultDomain.getApiObject();
            this.method = method;
            
            this.portsTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 450), true, false, true, false, true, false, null, ScControllerPortUi.getFibreChannelColumns());
            
            add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectPortsToAdd")), BorderLayout.NORTH);
            add(this.portsTable, BorderLayout.CENTER);
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
        {
            List<ScControllerPortUi> unknownPorts = new ArrayList<ScControllerPortUi>();
            // If no service is found for this Storage Center serial number, the port list stays
            // empty and the wizard exits with the all-ports-managed error.
            StorageCenterService service = StorageCentersManager.get().getScService(this.faultDomain.getScSerialNumber());
            if (service != null)
            {
                unknownPorts = ScFaultDomainDialog.this.getPortList(service, this.faultDomain.getTransportType(), false);
            }
            
            // An empty list ends the wizard here instead of showing an empty table. The message
            // names the fault domain's transport type.
            if (unknownPorts.size() == 0)
                return CmlDialogAnswer.exitWizardWithError("SC_AllPortsManaged", ClientCatalog.getCatalog(), new Object[] { this.faultDomain.getTransportType().getUiString() });
            
            this.portsTable.updateTable(unknownPorts);
           
            return CmlDialogAnswer.okay();
        }
        
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            Collection<ScControllerPortUi> selectedPorts = this.portsTable.getCheckedList();
            // Nothing is sent to the Storage Center when no port is checked; the user gets an
            // error instead.
            if (selectedPorts.size() == 0)
                return CmlDialogAnswer.errorId("SC_MustSelectPortToAdd", ClientCatalog.getCatalog());
          
            // The array is sized to the checked list, and i fills it in the list's iteration
            // order.
            ScControllerPort[] portList = new ScControllerPort[selectedPorts.size()];
            int i = 0;
            for (ScControllerPortUi port : selectedPorts)
            {
                portList[i] = port.getApiObject();
                ClientLoggingUtil.logMessage("Adding Controller Port to Fault Domain [InstanceId: " +port.getApiObject().getInstanceId() + "][Index: "+ port.getApiObject().getIndex() + "][Name: " + port.getApiObject().getName() + "]");
                i++;
            }
            method.setControllerPortList(portList);
            
            this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            
            // Fault domains are refreshed only after the add task has been handled, so the new
            // membership is picked up.
            StorageCenterUtil.refreshFaultDomains(this.faultDomain.getScSerialNumber(), this.faultDomain.getIndex());
            
            // Update the fault domain list for the selected ports
            for (ScControllerPortUi port : selectedPorts)
            {
                port.loadFaultDomainList(StorageCentersManager.get().getScService(this.faultDomain.getScSerialNumber()));
            }
            
            return CmlDialogAnswer.okay();
        }
    }
    
}
