/*
 * Lets the user discover uninitialized storage centers and pick one to set up in the wizard.
 * setupUi builds the table, its menu and messages once. refreshUiData runs discovery when
 * doRediscover is set and fills the table. runApiMethod checks the selection, then records it in
 * the shared DiscoverScAndMethod holder and adds port, login or autoconfig steps through the two
 * listeners, according to the storage center's status. setSelected removes those added steps
 * again. finishedDiscovery gates the back and forward buttons while discovery runs.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.DynamicRallarelApiMethod;
import com.rallarel.api.enums.EmDiscoveredStorageCenterStatusEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.client.storagecenter.EmDiscoveredStorageCentersService;
import com.rallarel.client.storagecenter.dialogs.storagecenter.EmDiscoveredStorageCenterDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.LoginListener;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.TransportTypeListener;
import com.rallarel.client.storagecenter.objects.sc.EmDiscoveredStorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * First step of Initial Configuration wizard with Mirage
 */
public class DiscoverPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = -7235734424567706577L;

    /**
     * Shared with other wizard panels; runApiMethod stores the chosen storage center and the
     * prepared initialize method here, and setSelected reads it back to undo added port panels.
     */
    private final DiscoverScAndMethod setupdDataHolder;

    /**
     * Receives add and remove requests for the port panels; the counts passed depend on the
     * transport type of the chosen storage center.
     */
    private final TransportTypeListener portListener;

    /**
     * Adds or removes the login panel and moves the wizard on to the autoconfig panel when
     * initialization is already in progress.
     */
    private final LoginListener loginListener;

    private CmlTablePanel<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi> table;

    /**
     * Guards setupUi so components are built once even if the panel is shown again.
     */
    private boolean initialized = false;

    /**
     * Starts true so the first refresh runs discovery. It is reset to false after each refresh, so
     * later refreshes only redraw the table unless Rediscover or goForward sets it again.
     */
    private boolean doRediscover = true;

    /**
     * Read by supportBackButton and supportForwardButton, so wizard navigation is blocked while it
     * is false during discovery.
     */
    private boolean finishedDiscovery = true;

    /**
     * Chooses whether the discover message names the Data Collector or the Storage Center.
     */
    private final boolean connectedToDc;

    private CmlButton helpButton;

    /**
     * Used only by the table's double-click listener to advance the wizard as if forward were
     * pressed.
     */
    private final CmlWizardDialogPanel diaPanel;

    private CmlLabel errorLabel;

    public DiscoverPanel(DiscoverScAndMethod setupdDataHolder, TransportTypeListener portListener, CmlWizardDialogPanel panel, boolean connectedToDc, LoginListener loginListener) {
        super("Discover", null, true);
        this.setupdDataHolder = setupdDataHolder;
        this.portListener = portListener;
        this.connectedToDc = connectedToDc;
        this.loginListener = loginListener;
        this.diaPanel = panel;
        setWebHelpLocation("Storage_Center_Initialize");
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // Components are built only on the first call; every call still ends with refreshUi so the
        // table contents are brought up to date.
        if (!initialized) {

            // Blocks the navigation buttons from the first display until a refresh completes and
            // sets it back to true.
            finishedDiscovery = false;

            helpButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_TroubleshootMissingController"), new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    WebHelpUtil.showAdvisor("Troubleshoot_SC_Hardware_Issue");
                }
            });

            errorLabel = CmlLabel.createErrorMessage(ClientCatalog.getMessage("SC_HardwareIssuesMessage"));

            table = new CmlTablePanel<EmDiscoveredStorageCenter, EmDiscoveredStorageCenterUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(730, 400), true, false, EmDiscoveredStorageCenterUi.getColumns());

            CmlBasicMenu menu = new CmlBasicMenu();

            // Rediscover sets both flags before refreshUi, so the next data refresh calls the
            // discovery service again instead of only redrawing.
            menu.addMenuItem(ClientCatalog.getMessage("SC_Rediscover"), CmlImageManager.getInstance().getMiscImage("refresh_white"), new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    doRediscover = true;
                    finishedDiscovery = false;
                    refreshUi();
                }
            });
            menu.addMenuItem(ClientCatalog.getMessage("SC_ManuallyDiscoverSc"), CmlImageManager.getInstance().getSmallImage("storage_center"), new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // A null result leaves the table untouched. Otherwise any row with the same
                    // service tag is replaced, so for example rediscovering tag ABC manually
                    // yields one ABC row, which is then selected.
                    EmDiscoveredStorageCenter foundSc = EmDiscoveredStorageCenterDialog.discoverByMac();
                    if (foundSc != null) {

                        Collection<EmDiscoveredStorageCenterUi> objectList = table.getObjectList();

                        EmDiscoveredStorageCenterUi duplicate = null;
                        for (EmDiscoveredStorageCenterUi obj : objectList) {
                            if (obj.getApiObject().getServiceTag().equals(foundSc.getServiceTag())) {
                                duplicate = obj;
                                break;
                            }
                        }

                        EmDiscoveredStorageCenterUi uiObj = new EmDiscoveredStorageCenterUi(foundSc);
                        if (duplicate != null) {
                            table.removeObject(duplicate);
                        }

                        table.addObject(uiObj);
                        table.setSelected(uiObj);
                        table.revalidate();
                        table.repaint();
                    }
                }
            });

            table.showMenu(menu);

            // Double-clicking a row advances the wizard, which reaches goForward and so
            // runApiMethod with that row selected.
            table.setDoubleClickListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    diaPanel.fireGoForward();
                }
            });

            addSection(ClientCatalog.getMessage("SC_SelectScToInitialize"));

            addMessageMultiLine(ClientCatalog.getMessage(Locale.getDefault(), "SC_DiscoverMessage", (connectedToDc ? ClientCatalog.getMessage(Locale.getDefault(), "GENERAL_DataCollector")
                    : ClientCatalog.getMessage(Locale.getDefault(), "StorageCenter"))), 500);

            // Add the error message
            addComponent(errorLabel);
            addComponent(helpButton);

            addSection();
            addSubSection(ClientCatalog.getMessage("SC_UninitializedScs"));
            addComponent(table);

            initialized = true;
        }

        refreshUi();

        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    protected void refreshUiData() {

        // Cleared first so the back and forward buttons report unavailable until discovery and the
        // table update finish below.
        finishedDiscovery = false;

        
        // Hide the helpButton
        helpButton.setVisible(false);
        // Both warnings are hidden up front and shown again only if this discovery finds a storage
        // center that cannot be initialized.
        errorLabel.setVisible(false);

        if (refreshPanel != null) {
            refreshPanel.setMessage(ClientCatalog.getMessage("SC_DiscoveringStorageCentrsMessage"));
        }

        if (doRediscover) {
            // The selection to restore after the table is rebuilt prefers the one already stored
            // in the holder and falls back to the table's current selection.
            EmDiscoveredStorageCenterUi selected = setupdDataHolder.getSc();

            if (selected == null) {
                selected = table.getSelected();
            }

            EmDiscoveredStorageCentersService service = new EmDiscoveredStorageCentersService();
            ArrayList<EmDiscoveredStorageCenterUi> scUiList = new ArrayList<EmDiscoveredStorageCenterUi>();
            try {
                // Every result gets a UI wrapper. help becomes true as soon as any storage center
                // reports UnableToInitialize, and the remaining ones are still added.
                List<EmDiscoveredStorageCenter> scs = service.discoverStorageCenters(null);

                boolean help = false;

                for (EmDiscoveredStorageCenter sc : scs) {
                    scUiList.add(new EmDiscoveredStorageCenterUi(sc));

                    if (!help) {
                        if (sc.getStatus() == EmDiscoveredStorageCenterStatusEnum.UnableToInitialize) {
                            help = true;
                        }
                    }
                }

                // The warning label, help link and error columns appear together only when at
                // least one storage center is in the UnableToInitialize state.
                helpButton.setVisible(help);
                errorLabel.setVisible(help);

                if (help) {
                    table.setColumns(EmDiscoveredStorageCenterUi.getErrorColumns());

                } else {
                    table.setColumns(EmDiscoveredStorageCenterUi.getColumns());

                }

            } catch (RallarelApiException | RallarelApiMethodException e) {
                // On a service failure the error dialog is shown and the table is still updated
                // below with whatever was collected, which is empty if discovery itself threw.
                CmlUiUtil.showExceptionDialog(e);
            }
            // The second argument is true only when exactly one storage center was found; the
            // saved selection is passed so it can be restored.
            table.updateTable(scUiList, scUiList.size() == 1, false, selected, null);

        } else {
            table.refreshUi();

        }

        // Cleared so later refreshes only redraw until something asks for discovery again.
        doRediscover = false;

        finishedDiscovery = true;

        // OK and Cancel are re-enabled after every refresh, including one that ended in an
        // exception.
        this.dialog.getOkBtn().setEnabled(true);
        this.dialog.getCancelBtn().setEnabled(true);

        super.refreshUiData();
    }

    @Override
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

        // On okay, we must:
        // - Get the selected storage center, if any, from the table
        // - Verify the selected storage center status is valid

        EmDiscoveredStorageCenterUi selected = table.getSelected();

        // Only ReadyToInitialize, ManagementIpv4AddressConfigured and InitializationInProgress can
        // proceed; no selection or any other status shows an error and keeps the wizard on this
        // panel.
        if ((selected == null) || (
            (selected.getApiObject().getStatus() != EmDiscoveredStorageCenterStatusEnum.ReadyToInitialize) &&
            (selected.getApiObject().getStatus() != EmDiscoveredStorageCenterStatusEnum.ManagementIpv4AddressConfigured) &&
            (selected.getApiObject().getStatus() != EmDiscoveredStorageCenterStatusEnum.InitializationInProgress))) {
           
            CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("SC_SelectAnScToInitialize"));

            return CmlDialog.CmlDialogAnswer.error();

        }
        // If it's a simplex, warn the user
        else if (selected.getApiObject().getNumberOfControllersDetected() == 1) {
            // A storage center with exactly one detected controller needs the user to accept the
            // simplex warning, or the step returns an error.
            if (!EmDiscoveredStorageCenterDialog.showSimplexWarning(selected.getApiObject())) {
                return CmlDialog.CmlDialogAnswer.error();
            }
        }

        // With the management IPv4 address already configured, port panels are added only for
        // non-iSCSI transports, with 4 and 4. The login panel follows, and because the holder now
        // equals selected, the last block is skipped and okay is returned.
        if (selected.getApiObject().getStatus() == EmDiscoveredStorageCenterStatusEnum.ManagementIpv4AddressConfigured){
            //Get the Transport type
            if (selected.getApiObject().getTransportType()!=FrontEndTransportTypeEnum.Iscsi){
                portListener.addPortPanels(selected.getApiObject().getFaultDomains().length, 4, 4, selected.getApiObject().getTransportType(), false);
            }

            // Set the selected storage center
            setupdDataHolder.setSc(selected);
            
            //show the login panel
            loginListener.addLoginPanel();
        }
        
        // With initialization already in progress, port panels are added with 2 and 2 for iSCSI
        // and 4 and 4 otherwise. A prepared initialize method is stored and control returns
        // through goToAutoconfigPanel, skipping the final block.
        if (selected.getApiObject().getStatus() == EmDiscoveredStorageCenterStatusEnum.InitializationInProgress){
            //Get the Transport type
            if (selected.getApiObject().getTransportType()==FrontEndTransportTypeEnum.Iscsi){
                portListener.addPortPanels(selected.getApiObject().getFaultDomains().length, 2, 2, selected.getApiObject().getTransportType(), false);
            }
            else{
                portListener.addPortPanels(selected.getApiObject().getFaultDomains().length, 4, 4, selected.getApiObject().getTransportType(), false);
            }
            // Set the selected storage center
            setupdDataHolder.setSc(selected);
            
            EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod method = new EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod(new DynamicRallarelApiMethod());
            method.setInstanceId(selected.getApiObject().getInstanceId());
            // The default name joins the serial number, so serial 12345 gives "Storage Center
            // 12345"; the mask is the /24 default.
            method.setStorageCenterName("Storage Center "+ selected.getApiObject().getScSerialNumber());
            method.setSubnetMask("255.255.255.0");
            setupdDataHolder.setInitializeMethod(method);
            
            //go to the autoconfig panel
            return loginListener.goToAutoconfigPanel();
           
        }
        
        // For ReadyToInitialize, steps are added only when the selection differs by reference from
        // the stored one, so confirming the same row object twice does not add its port panels
        // twice. A rediscovery creates new row objects, though.
        if (setupdDataHolder.getSc() != selected){
            //Get the Transport type
            if (selected.getApiObject().getTransportType()==FrontEndTransportTypeEnum.Iscsi){
                portListener.addPortPanels(selected.getApiObject().getFaultDomains().length, 2, 2, selected.getApiObject().getTransportType(), false);
            }
            else{
                portListener.addPortPanels(selected.getApiObject().getFaultDomains().length, 4, 4, selected.getApiObject().getTransportType(), false);
            }
            // Set the selected storage center
            setupdDataHolder.setSc(selected);
            
            EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod method = new EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod(new DynamicRallarelApiMethod());
            method.setInstanceId(selected.getApiObject().getInstanceId());
            method.setStorageCenterName("Storage Center "+ selected.getApiObject().getScSerialNumber());
            method.setSubnetMask("255.255.255.0");
            setupdDataHolder.setInitializeMethod(method);
        }
        
        // Return okay
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public boolean supportBackButton() {
        // Navigation stays blocked while a discovery refresh is running.
        return finishedDiscovery;
    }

    @Override
    public boolean supportForwardButton() {
        return finishedDiscovery;
    }

    @Override
    public boolean supportSkipButton() {
        return false;
    }

    @Override
    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        // Nothing to do
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        // Nothing to do
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getForwardButtonLabel() {
        return null;
    }

    /**
     * Undoes what runApiMethod added: the login panel, and the port panels for the stored storage
     * center, sized by its fault domain count.
     */
    @Override
    public CmlDialog.CmlDialogAnswer setSelected() {
        
        loginListener.removeLoginPanel();
       
        if (setupdDataHolder.getSc()!=null){
            EmDiscoveredStorageCenter sc = setupdDataHolder.getSc().getApiObject();
            
            if (sc.getTransportType()==FrontEndTransportTypeEnum.Iscsi){
                portListener.removePortPanels(sc.getFaultDomains().length, sc.getTransportType());
            }
            else{
                portListener.removePortPanels(sc.getFaultDomains().length, sc.getTransportType());
            }
            
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        // Forces discovery on the next refresh, then runs the normal OK handling through the base
        // class onOkay.
        doRediscover = true;
        return onOkay(refreshPanel);
    }

}
