/*
 * Loads one storage center's directory service settings and shows them as a tab of a dialog.
 * refreshUiData fetches the settings and then rebuilds the panel on the Swing event thread. If the
 * service is disabled and no wizard has reported success, the panel shows an introduction with two
 * wizard links; otherwise it shows a form of bound controls tied to the settings' modify method.
 * processEnableCheckBox and processAdvancedConfiguration keep those controls enabled or disabled
 * according to the enable checkbox, the Kerberos checkbox and the chosen server type. runApiMethod
 * sends the modify method asynchronously when the form branch has created one.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.DirectoryServiceStatusEnum;
import com.rallarel.api.enums.DirectoryServiceTypeEnum;
import com.rallarel.api.objects.storagecenter.ScDirectoryService;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScDirectoryServiceDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

public class DirectoryServicePanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener{

    private static final long serialVersionUID = -8774557516127956785L;
    /**
     * Localized tab title, resolved once per class load and passed to the superclass constructor
     * as the panel's name.
     */
    private static String EDITCARD_DirectoryService = ClientCatalog.getMessage("SC_DirectoryService");
    /**
     * Flipped on the first tab selection so the settings are loaded only once, when the user first
     * opens the tab.
     */
    private boolean beenSelected = false;

    /**
     * Storage center being edited; used for the service lookup, the settings fetch and every
     * wizard or dialog opened from this panel.
     */
    private final StorageCenter sc;

    //things needed by the api
    private ScDirectoryService ldapSettings;
    /**
     * Only assigned in the form branch of refreshUiData; while the introduction is shown it stays
     * null, so runApiMethod sends nothing.
     */
    private ScDirectoryService.ScDirectoryServiceModifyMethod ldapSettingsMethod;

    //bound controls
    private CmlApiBooleanBoundControl enableBound;



    /**
     * Holds either a plain status label or a status label with a join link, depending on whether
     * the service reports NotJoined.
     */
    private CmlApiBoundControl serviceStatusBound;
    private CmlApiEnumBound<DirectoryServiceTypeEnum> serverTypeBound;
    /**
     * The only server types the type combo offers; a stored type outside this list is still passed
     * as the initial selection.
     */
    private final ArrayList<DirectoryServiceTypeEnum> DirectoryServiceTypeArray =
            new ArrayList<DirectoryServiceTypeEnum>(Arrays.asList(DirectoryServiceTypeEnum.ActiveDirectory, DirectoryServiceTypeEnum.OpenLdap));


    private CmlApiStringBoundControl uriBound;
    private CmlLabel testServerButton;
    private CmlApiStringBoundControl lDAPAuthBindDNBound;
    private CmlApiPasswordBoundControl lDAPAuthBindPasswordBound;
    private CmlApiStringBoundControl baseDNBound;
    private CmlApiStringBoundControl queryDomainBound;

    private CmlApiBooleanBoundControl kerberosEnableBound;
    private CmlApiStringBoundControl domainRealmBound;
    private CmlApiStringBoundControl kdcHostName;
    private CmlApiStringBoundControl relativeBaseBound;
    private CmlApiStringBoundControl scHostNameBound;
    private CmlApiIntBoundControl directoryServerTimeoutBound;
    
    private CmlApiBoundControl hasCaPem;
    private CmlLabel uploadCertificateButton;

    /**
     * Records whether one of the two wizards returned true; once true, the form is shown even
     * while the reported status is still Disabled.
     */
    private boolean enabled = false;

    
    
    /**
     * Builds an empty panel; nothing is fetched until setTabSelected is called.
     */
    public DirectoryServicePanel(StorageCenter sc){
        super(EDITCARD_DirectoryService, null, true);
        this.sc = sc;
    }
    
    /**
     * Only the first call triggers refreshUi; later selections do nothing, so later reloads come
     * only from the wizard and join links.
     */
    public void setTabSelected() {
        if (!beenSelected) {
            beenSelected = true;
            refreshUi();
        }
    }



    @Override
    public void refreshUiData() {

        // The lookup result serves only as a presence check; if no service is registered for this
        // serial number, nothing is fetched and the panel keeps its current contents.
        StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
        if (service != null) {
            try {
                // May throw RallarelApiMethodException, which is caught and logged below without
                // changing the panel; a null result also leaves the panel unchanged.
                ldapSettings = sc.getDirectoryService(ConnectionManager.getService());

                if(ldapSettings!=null){
                
                    // Controls are created and added on the event dispatch thread; the runnable
                    // reads the ldapSettings field when it runs, not when it is posted.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {

                            // A null status from the server is treated as Disabled, which can
                            // route the panel to the introduction.
                            DirectoryServiceStatusEnum setToStatus = DirectoryServiceStatusEnum.Disabled;
                            if (ldapSettings.getServiceStatus() != null) {
                                setToStatus = ldapSettings.getServiceStatus();
                            }

                            // Clears everything from a previous build so a refresh replaces the
                            // layout instead of appending a second copy.
                            removeAll();
                            addSection(ClientCatalog.getMessage("SC_ServiceSettings"));
                        
                            // Example: status Disabled and no wizard success shows the
                            // introduction; status Disabled after a wizard returned true, or any
                            // other status such as NotJoined, shows the form.
                            if(!enabled&&setToStatus == DirectoryServiceStatusEnum.Disabled){
                            	addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirectoryServicesIntro"), 600));
                            	addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_DirectoryServicesNotEnabled"), 600));
                            	addSection();
                            	addSection();
                            	addSubSection(ClientCatalog.getMessage("SC_AutomaticDiscovery"));
                            	addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_AutomaticDiscoveryDescription"), 600));
                            	addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_AutomaticDiscoveryDescription2"), 600));
                            	addSection();
                            	addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_ConfigureAutomaticDiscovery"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), new MouseAdapter() {
                                    public void mouseReleased(MouseEvent e) {
                                    	// Stores the wizard's result before refreshing, so a
                                    	// successful wizard switches the next rebuild to the form.
                                    	enabled = DirectoryServiceWizard.configureAutomaticDiscovery(sc);
                                    	refreshUi();
                                    }
                                }));
                            	addSection();
                            	addSection();
                            	addSubSection(ClientCatalog.getMessage("SC_ManualConfiguration"));
                            	addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ManualConfigurationDescription"), 600));
                            	addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ManualConfigurationDescription2"), 600));
                            	addSection();
                            	addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_ConfigureDirectoryServicesManually"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), new MouseAdapter() {
                                    public void mouseReleased(MouseEvent e) {
                                    	enabled = DirectoryServiceWizard.configureDirectoryServicesManually(sc);
                                    	refreshUi();
                                    }
                                }));
                            }else{
                                // Every bound control below is created from a
                                // ScDirectoryServiceModifyMethod field constant, and the method is
                                // registered with the dialog panel before they are added.
                                ldapSettingsMethod = ldapSettings.getModifyMethod(ConnectionManager.getService());
                                setMethod(ldapSettingsMethod);


                                //Enable/Disable
                                enableBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gEnabled, true, ldapSettings.isEnabled());
                                // Toggling the main checkbox re-runs the enable logic for every
                                // dependent control.
                                enableBound.getCheckBox().addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        processEnableCheckBox();
                                    }
                                });
                                addBoundWithoutLabel(enableBound);

                                // Only the NotJoined status gets a join link next to the status
                                // text.
                                if(setToStatus == DirectoryServiceStatusEnum.NotJoined){
                                    serviceStatusBound = addComponentAsBound(ScDirectoryService.gServiceStatus.getUiString(),
                                            CmlLabel.createMessage(setToStatus.getDescription()),
                                            CmlLabel.createMessage(ClientCatalog.getMessage("SC_JoinDomain"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), new MouseAdapter() {
                                                @Override
                                                public void mouseReleased(MouseEvent e) {
                                                    // Joining is refused while the form has unapplied
                                                    // edits, so the join dialog never runs against
                                                    // settings that differ from what is shown.
                                                    if (isBeenChanged()) {
                                                        CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("SC_ApplyChangesBeforeJoinError"));
                                                    } else {
                                                        ScDirectoryServiceDialog.displayJoinDialog(sc);
                                                        // Reload after the join dialog so the new status is
                                                        // displayed.
                                                        refreshUi();
                                                    }
                                                }
                                            }));
                                }else{
                                    serviceStatusBound = addComponentAsBound(ScDirectoryService.gServiceStatus.getUiString(),
                                            CmlLabel.createMessage(setToStatus.getDescription()));
                                }

                                //test servers button
                                testServerButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_LdapTestServer"),new MouseAdapter() {
                                    public void mouseReleased(MouseEvent e) {
                                        // A fresh test method is built on each click and given the
                                        // URI currently typed in the field, so unsaved edits can
                                        // be tested. uriBound is assigned just below, before any
                                        // click can occur.
                                        ScDirectoryService.ScDirectoryServiceTestConnectionMethod testServers = ldapSettings.getTestConnectionMethod(ConnectionManager.getService());
                                        testServers.setUri(uriBound.getAttributeString());
                                        ScDirectoryServiceDialog.testDirectoryServers(testServers);
                                    }
                                });
                                // A null URI is shown as an empty field; the test link is placed
                                // beside it.
                                uriBound = addBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gUri,
                                        ldapSettings.getUri() == null ? "" : ldapSettings.getUri(),
                                        testServerButton);

                                //Directory Server Type
                                DirectoryServiceTypeEnum setToType = DirectoryServiceTypeEnum.ActiveDirectory;
                                // A null type falls back to ActiveDirectory.
                                if (ldapSettings.getType() != null) {
                                    setToType = ldapSettings.getType();
                                }


                                serverTypeBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gType,
                                        DirectoryServiceTypeArray,
                                        setToType);
                                // Changing the type re-evaluates the advanced controls, because
                                // the KDC hostname field depends on whether OpenLdap is selected.
                                serverTypeBound.getComboBox().addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        processAdvancedConfiguration(enableBound.getCheckBox().isSelected());
                                    }
                                });
                                addBound(serverTypeBound);

                                //Directory Server Connection Timeout
                                directoryServerTimeoutBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gConnectionTimeout,
                                        ldapSettings.getConnectionTimeout());
                                addBound(directoryServerTimeoutBound);

                                //Base DN
                                baseDNBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gBaseDn, ldapSettings.getBaseDn() == null ? "" : ldapSettings.getBaseDn());
                                addBound(baseDNBound);

                                //Relative Base (relativeBase)
                                relativeBaseBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gRelativeBase, ldapSettings.getRelativeBase() == null ? "" : ldapSettings.getRelativeBase());
                                addBound(relativeBaseBound);

                                //Storage Center Host
                                scHostNameBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gStorageCenterHostname, ldapSettings.getStorageCenterHostname() == null ? "" : ldapSettings.getStorageCenterHostname());
                                addBound(scHostNameBound);

                                //Query Domain
                                queryDomainBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gDomain, ldapSettings.getDomain() == null ? "" : ldapSettings.getDomain());
                                addBound(queryDomainBound);

                                //LDAP Authentication Bind DN
                                lDAPAuthBindDNBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gAuthenticationBindDn, ldapSettings.getAuthenticationBindDn() == null ? "" : ldapSettings.getAuthenticationBindDn());
                                addBound(lDAPAuthBindDNBound);

                                //LDAP Authentication Bind Password
                                lDAPAuthBindPasswordBound = CmlApiBoundControl.createPasswordBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gAuthenticationBindPassword, ldapSettings.getAuthenticationBindPassword() == null ? "" : ldapSettings.getAuthenticationBindPassword());
                                addBound(lDAPAuthBindPasswordBound);
                                

                                addSection(ClientCatalog.getMessage("SC_AdvancedConfiguration"));

                                //Enable/Disable Kerberos Authentication
                                kerberosEnableBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gKerberosEnabled, true, ldapSettings.isKerberosEnabled());
                                kerberosEnableBound.getCheckBox().addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        processAdvancedConfiguration(enableBound.getCheckBox().isSelected());
                                    }
                                });
                                addBoundWithoutLabel(kerberosEnableBound);


                                //Kerberos Domain Realm
                                domainRealmBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gKerberosDomainRealm, ldapSettings.getKerberosDomainRealm());
                                addBound(domainRealmBound);

                                //KDC Hostname
                                kdcHostName = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceModifyMethod.gKdcHostname, ldapSettings.getKdcHostname());
                                addBound(kdcHostName);

                                addSection();

                                //has ca pem
                                if (ldapSettings.isCertAuthorityPemUploaded()) {
                                    hasCaPem = addComponentAsBound(ScDirectoryService.gCertAuthorityPemUploaded.getUiString(), CmlLabel.createMessage(ClientCatalog.getMessage("REPL_True")));
                                } else {
                                    hasCaPem = addComponentAsBound(ScDirectoryService.gCertAuthorityPemUploaded.getUiString(), CmlLabel.createMessage(ClientCatalog.getMessage("REPL_False")));
                                }

                                //upload cert

                                uploadCertificateButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_UploadCertificate"), new MouseAdapter() {
                                    public void mouseReleased(MouseEvent e) {
                                        // Opens the upload dialog only; the upload status label
                                        // above is not rebuilt here.
                                        ScDirectoryServiceDialog.displayUploadDialog(sc);
                                    }
                                });

                                // Adds the certificate status with the upload link beside it as
                                // one row.
                                addBound(hasCaPem, uploadCertificateButton);


                                // Applies the initial enabled state; it must run last because it
                                // touches every control assigned above, which are all null while
                                // the introduction is shown.
                                processEnableCheckBox();
                            }
                        }
                    });
                }
            } catch (RallarelApiMethodException e) {
                // Fetch failures are only logged; the user sees whatever the panel already
                // contained.
                ClientLoggingUtil.logException(e, 9);
            }
        }
    }

    /**
     * Local enabled shadows the wizard flag field and holds only the checkbox state. It also
     * enables or disables the status, URI, type, base DN, domain and bind credential controls,
     * then delegates the remaining controls.
     */
    private void processEnableCheckBox() {
        boolean enabled = enableBound.getCheckBox().isSelected();
        serviceStatusBound.setEnabled(enabled);
        uriBound.setEnabled(enabled);
        serverTypeBound.setEnabled(enabled);
        baseDNBound.setEnabled(enabled);
        queryDomainBound.setEnabled(enabled);
        lDAPAuthBindDNBound.setEnabled(enabled);
        lDAPAuthBindPasswordBound.setEnabled(enabled);

        processAdvancedConfiguration(enabled);
    }

    /**
     * Example: main checkbox on, Kerberos off, type ActiveDirectory gives domain realm disabled
     * and KDC hostname disabled, while relative base, host name, timeout and certificate controls
     * are enabled. With the main checkbox off, every control here is disabled whatever the other
     * choices are.
     */
    private void processAdvancedConfiguration(boolean enabled) {
        kerberosEnableBound.setEnabled(enabled);

        //Kerberos Domain Realm only if kerb enabled so far
        domainRealmBound.setEnabled(enabled && kerberosEnableBound.getCheckBox().isSelected());
        // KDC hostname is editable only for OpenLdap; getSelected is assumed non-null because the
        // combo always starts with a selection.
        kdcHostName.setEnabled(enabled && serverTypeBound.getSelected().equals(DirectoryServiceTypeEnum.OpenLdap));
        relativeBaseBound.setEnabled(enabled);
        scHostNameBound.setEnabled(enabled);
        directoryServerTimeoutBound.setEnabled(enabled);
        hasCaPem.setEnabled(enabled);
        uploadCertificateButton.setEnabled(enabled);

    }


    /**
     * When the introduction is shown there is no modify method, so nothing is sent, yet the answer
     * is still okay and the dialog can close normally.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        if (ldapSettingsMethod != null) {
            // Starts the modify call asynchronously and hands the task to the progress panel for
            // tracking.
            handleAsyncTask(ConnectionManager.getService(), ldapSettingsMethod.startMethodAsync(), refreshPanel);
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }
}
