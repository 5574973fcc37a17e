/*
 * Runs a wizard that adds NAS appliances to an existing FluidFS cluster. The static entry point
 * builds the dialog, whose wizard panel starts with a selection card followed by a zoning card.
 * The selection card loads the discovered appliances and the cluster's current appliances, and
 * lets the user move discovered ones into a lower table. On forward it inserts iSCSI fabric and
 * client-network cards after itself and hands the wizard an add-appliances method built from the
 * selection. When the wizard runs its methods, any client-network modify methods collected through
 * addModifyMethod run first, then the add method, each as an async task reported to the progress
 * panel.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsappliance;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsMemberModelEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsFabricIscsiV4;
import com.rallarel.api.objects.fluidfs.FluidFsNasApplianceDiscovery;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsClientNetworkCreateModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.IscsiNetworkPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.IscsiScPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfsdeployment.ZoningPanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsHbaNetworkCombo;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsNasApplianceDiscoveryUi;
import com.rallarel.client.fluidfs.objects.hardware.baseclasses.FluidFsBaseApplicanceObjectUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsAddApplianceDialog extends CmlDialog
{
    private static final long serialVersionUID = 1440946932651435438L;

    /**
     * Shows the wizard modally and reports true only when the dialog closes with OKAY; any other
     * return, such as cancel, gives false.
     */
    public static boolean addApplicances(final FluidFsClusterUi inputFluidFsClusterUi)
    {
        final FluidFsAddApplianceDialog d = new FluidFsAddApplianceDialog(inputFluidFsClusterUi);
        return (d.showDialog() == CmlDialogReturn.OKAY);
    }

    /**
     * First wizard card, where the appliances are chosen. It implements CmlWizardListener so the
     * wizard can ask it which navigation buttons to offer and can route the forward step to
     * goForward.
     */
    public static class FluidFsClusterAddAppliancePanel extends CmlMethodDialogPanel implements CmlWizardListener
    {
        private static final long    serialVersionUID        = -2867597552003102683L;

        /**
         * UI wrappers of every appliance the cluster reported as discovered on the last refresh,
         * before those already selected are filtered out.
         */
        private Collection<FluidFsNasApplianceDiscoveryUi> discoveredAppliances;
        /**
         * Appliances already in the cluster. They appear as fixed rows in the lower table, and
         * their count decides both the selection limit in addToSelected and the slot numbering in
         * updateApplianceTable.
         */
        private Collection<FluidFsApplianceUi> initialAppliances;

        private CmlPanel           panel                   = null;

        private CmlTablePanel<FluidFsNasApplianceDiscovery, FluidFsNasApplianceDiscoveryUi> table = null;
        private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsBaseApplicanceObjectUi> applianceTable = null;
        /**
         * User selections in the order they were added. The list outlives refreshes, so
         * refreshUiData filters these out of the discovered list by instance id.
         */
        private final ArrayList<FluidFsNasApplianceDiscoveryUi> selectedAppsList = new ArrayList<FluidFsNasApplianceDiscoveryUi>();

        /**
         * Backing list of the upper table: the discovered appliances minus those already selected,
         * maintained by addToSelected and removeFromSelected.
         */
        private ArrayList<FluidFsNasApplianceDiscoveryUi> discoveredAppliancesList;

        private final ApplianceWizardPanel addApplianceWizardPanel;

        private final FluidFsCluster fieldFluidFsCluster;

        /**
         * Model of the cluster's first existing appliance or, when the cluster is empty, of the
         * default standby appliance; the second assignment wins.
         */
        private FluidFsMemberModelEnum model              = null;
        /**
         * The headline text is replaced with a model-specific message when the cluster has no
         * appliances yet.
         */
        private final CmlLabel headerLabel         = CmlLabel.createHeadline(ClientCatalog
                                                       .getMessage("NAS_SelectAppliances"));

        public FluidFsClusterAddAppliancePanel(final FluidFsCluster inputFluidFsCluster,
                                               final ApplianceWizardPanel inputWizard)
        {
            // No API method object is passed; this panel's server work happens in runApiMethod,
            // which goForward calls.
            super(new BorderLayout(), (RallarelEmApiMethod) null, "AddAppliance", null, true);
            addApplianceWizardPanel = inputWizard;
            fieldFluidFsCluster = inputFluidFsCluster;
        }

        //
        // CmlMethodDialogPanel methods
        //

        /** {@inheritDoc} */
        @Override
        public void refreshUiData()
        {
            // Stays null unless the cluster currently has no appliances, and it also controls the
            // automatic preselection further down.
            FluidFsNasApplianceDiscovery baseDiscoveredAppliance = null;
            try
            {
                final FluidFsNasApplianceDiscovery[] discoveredApplianceRawList = fieldFluidFsCluster
                    .getNasApplianceDiscoveryList(ConnectionManager.getService());
                final FluidFsAppliance[] currentApplianceRawList = fieldFluidFsCluster
                    .getApplianceList(ConnectionManager.getService());

                // For an empty cluster the server supplies a default standby appliance, whose
                // model is named in the headline.
                if (currentApplianceRawList.length == 0)
                {
                    baseDiscoveredAppliance = fieldFluidFsCluster
                            .runDefaultStandbyAppliance(ConnectionManager.getService());
                    headerLabel.setText(ClientCatalog.getMessage("NAS_SelectAppliancesToAddToYour", baseDiscoveredAppliance.getModel().getUiString()));
                }

                discoveredAppliances = CmlApiObject.createList(FluidFsNasApplianceDiscoveryUi.class,
                                                               discoveredApplianceRawList);

               // Rebuilt on every refresh, skipping each discovered appliance whose instance id
               // matches one already selected. For example, with A, B and C discovered and B
               // selected, the upper table shows only A and C.
               discoveredAppliancesList = new ArrayList<FluidFsNasApplianceDiscoveryUi>();
               for(FluidFsNasApplianceDiscoveryUi app:discoveredAppliances)
               {
               boolean found=false;
                   for(FluidFsNasApplianceDiscoveryUi selectedAppliance: selectedAppsList)
                   {
                       if(selectedAppliance.getApiObject().getInstanceId().equals(app.getApiObject().getInstanceId()))found=true;
                   }
                   if(!found)discoveredAppliancesList.add(app);
               }


                initialAppliances = CmlApiObject.createList(FluidFsApplianceUi.class,
                        currentApplianceRawList);

                // The model of an existing cluster comes from the status of its first appliance;
                // the guard avoids indexing an empty array.
                if (currentApplianceRawList.length > 0)
                {
                    model = (currentApplianceRawList[0].getApplianceStatus(ConnectionManager
                            .getService())).getModel();
                }

                if (baseDiscoveredAppliance != null)
                {
                    model = baseDiscoveredAppliance.getModel();
                }
            }
            catch (final RallarelApiMethodException e)
            {
                // After a failure the lists from the previous refresh are kept. Empty lists are
                // substituted only when none exist yet, so the table updates below never receive
                // null.
                CmlUiUtil.showExceptionDialog(e);
                if (discoveredAppliancesList == null)
                {
                    discoveredAppliancesList = new ArrayList<FluidFsNasApplianceDiscoveryUi>();
                }
                if (initialAppliances == null)
                {
                    initialAppliances = new ArrayList<FluidFsApplianceUi>();
                }
            }

            // Widgets are built once, on the first refresh; later refreshes only reload data and
            // re-add the components.
            if (table == null)
            {
                table = new CmlTablePanel<FluidFsNasApplianceDiscovery, FluidFsNasApplianceDiscoveryUi>(
                                                                                                        CmlTablePanel.CmlTableType.NORMAL,
                                                                                                        new Dimension(
                                                                                                                      300,
                                                                                                                      300),
                                                                                                        true,
                                                                                                        false,
                                                                                                        FluidFsNasApplianceDiscoveryUi
                                                                                                            .getColumns());

                // The Refresh menu item reruns refreshUi, which reaches refreshUiData again and
                // rediscovers appliances while keeping the current selections.
                final CmlBasicMenu menu = new CmlBasicMenu();
                menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"),
                                 CmlImageManager.getInstance().getMiscImage("refresh"),
                                 new ActionListener()
                                 {

                                     @Override
                                     public void actionPerformed(final ActionEvent e)
                                     {
                                         refreshUi();
                                     }
                                 });
                table.showMenu(menu);

                // Lower table mixing existing appliances with pending selections, both wrapped as
                // FluidFsBaseApplicanceObjectUi rows.
                applianceTable = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsBaseApplicanceObjectUi>(
                                                                                                         CmlTablePanel.CmlTableType.NORMAL,
                                                                                                         new Dimension(
                                                                                                                       300,
                                                                                                                       150),
                                                                                                         true,
                                                                                                         true,
                                                                                                         FluidFsBaseApplicanceObjectUi
                                                                                                             .getColumns());

                panel = new CmlPanel(new BorderLayout(), false, true, true);
                panel.setOpaque(false);
                panel.setBorder(BorderFactory.createEmptyBorder());

                final CmlPanel btnPanel = new CmlPanel(new FlowLayout(FlowLayout.CENTER), false,
                                                       false, true);
                final CmlButton addBtn = CmlButton
                    .create(ClientCatalog.getMessage("NAS_AddAppliance"), CmlImageManager
                        .getInstance().getMiscImage("arrow_down_blue"), new ActionListener()
                    {

                        @Override
                        public void actionPerformed(final ActionEvent e)
                        {
                            addToSelected(null);
                        }
                    });
                btnPanel.add(addBtn);

                final CmlButton removeBtn = CmlButton.create(ClientCatalog.getMessage("NAS_RemoveAppliance"),
                        CmlImageManager.getInstance().getMiscImage("arrow_up_blue"),
                        new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        removeFromSelected(null);
                    }
                });

                btnPanel.add(removeBtn);

                // A double-click in the discovered table acts like the Add button and adds the row
                // under the cursor selection.
                table.setDoubleClickListener(new ActionListener()
                {

                    @Override
                    public void actionPerformed(final ActionEvent e)
                    {
                        addToSelected(null);
                    }
                });

                applianceTable.setDoubleClickListener(
                        new ActionListener() {

                            @Override
                            public void actionPerformed(final ActionEvent e) {
                                // Only rows that carry a discovery object, which are pending
                                // selections, respond to the double-click; rows for existing
                                // appliances have none.
                                if (applianceTable.getSelected().getApplianceDiscovery() != null)
                                    removeFromSelected(null);
                            }
                        }
                );

                table.addListSelectionListener(
                        new ListSelectionListener() {
                            @Override
                            public void valueChanged(ListSelectionEvent e) {
                                // Add is enabled only while something is selected above and the
                                // lower table holds fewer than four rows, counting existing and
                                // selected appliances together. For example, 3 existing gives 3
                                // rows and Add stays enabled; 2 existing plus 2 selected gives 4
                                // rows and Add is disabled.
                                addBtn.setEnabled(table.getSelectedList().size() > 0 && applianceTable.getObjectList().size() < 4);
                            }
                        }
                );
                applianceTable.addListSelectionListener(
                        new ListSelectionListener() {
                            @Override
                            public void valueChanged(ListSelectionEvent e) {
                                // Remove is enabled only when the chosen lower row is a pending
                                // selection rather than an existing appliance.
                                if (applianceTable.getSelectedList().size() > 0) {
                                    if (applianceTable.getSelected().getApplianceDiscovery() != null) {
                                        removeBtn.setEnabled(true);
                                    } else {
                                        removeBtn.setEnabled(false);
                                    }
                                } else {
                                    removeBtn.setEnabled(false);
                                }
                            }
                        }
                );
                // Both buttons start disabled until a selection listener enables them.
                addBtn.setEnabled(false);
                removeBtn.setEnabled(false);

                // For an empty cluster, the default standby appliance is found in the discovered
                // list by id and preselected. This happens only on the first build, because this
                // block sits inside the one-time setup.
                if (baseDiscoveredAppliance != null) {
                    FluidFsNasApplianceDiscoveryUi applianceToAdd = null;
                    for (FluidFsNasApplianceDiscoveryUi appliance : discoveredAppliancesList) {
                        if (appliance.getApiObject().getId().equals(baseDiscoveredAppliance.getId())) {
                            applianceToAdd = appliance;
                        }

                    }
                    if (applianceToAdd != null) {
                        addToSelected(applianceToAdd);
                    }
                }

                panel.add(table, BorderLayout.CENTER);
                panel.add(btnPanel, BorderLayout.SOUTH);
            }
            // Components are removed and re-added on each refresh so the layout reflects the
            // refreshed tables.
            removeAll();
            table.updateTable(discoveredAppliancesList);
            updateApplianceTable();
            add(headerLabel, BorderLayout.NORTH);
            add(applianceTable, BorderLayout.SOUTH);
            add(panel, BorderLayout.CENTER);
            panel.refreshUi();
        }

        /**
         * A null argument means the upper table's current selection is used. If the cluster
         * already has appliances, only one may be selected; otherwise up to four. For example, on
         * an empty cluster with four selected, a fifth is rejected with an error naming its id. An
         * appliance whose status is not OK is ignored without any message.
         */
        public void addToSelected(FluidFsNasApplianceDiscoveryUi appliance)
        {
            boolean isOkToAdd=true;
            if(appliance == null)appliance = table.getSelected();
            if(appliance != null) {
                if (initialAppliances.size() > 0) {
                    if (!selectedAppsList.isEmpty()) {
                        isOkToAdd = false;
                    }
                } else if (selectedAppsList.size() >= 4) {
                    isOkToAdd = false;
                }
                if (!isOkToAdd)
                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("NAS_AddingTooManyAppliances", appliance.getApiObject().getId()));
                else if (appliance.getStatus() == FluidFsNasApplianceDiscoveryUi.Status.OK) {
                    // The appliance moves from the discovered list to the selection, and both
                    // tables are redrawn so the two lists never show it twice.
                    selectedAppsList.add(appliance);
                    discoveredAppliancesList.remove(appliance);
                    table.updateTable(discoveredAppliancesList);
                    updateApplianceTable();
                }
            }
        }

        /**
         * The argument is ignored; the method always acts on the lower table's selection, and only
         * when that row reports itself changeable.
         */
        public void removeFromSelected(FluidFsNasApplianceDiscoveryUi appliance)
        {
            final FluidFsBaseApplicanceObjectUi selected = applianceTable.getSelected();
            if (selected.isChangeable()) {
                selectedAppsList.remove(selected.getApplianceDiscovery());
                // A fresh UI wrapper around the same API object is appended to the discovered
                // list, so a removed appliance reappears at the end of the upper table.
                FluidFsNasApplianceDiscoveryUi appl = new FluidFsNasApplianceDiscoveryUi(selected.getApplianceDiscovery().getApiObject());
                discoveredAppliancesList.add(appl);
                table.updateTable(discoveredAppliancesList);
                updateApplianceTable();
            }
        }

        /**
         * Rebuilds the lower table with existing appliances first, then selections numbered by
         * slots that continue after them. For example, 2 existing and 2 selected give slots 3 and
         * 4.
         */
        private void updateApplianceTable() {
            final ArrayList<FluidFsBaseApplicanceObjectUi> objectList = new ArrayList<FluidFsBaseApplicanceObjectUi>();
            for (FluidFsApplianceUi appliance : initialAppliances) {
                objectList.add(new FluidFsBaseApplicanceObjectUi(appliance));
            }
            int slot = initialAppliances.size() + 1;
            for (FluidFsNasApplianceDiscoveryUi appliance : selectedAppsList) {
                objectList.add(new FluidFsBaseApplicanceObjectUi(appliance, slot));
                ++slot;
            }
            applianceTable.updateTable(objectList);
            applianceTable.revalidate();
            applianceTable.repaint();
        }

        /**
         * Initial setup simply performs the first refresh, which builds the widgets and loads the
         * data.
         */
        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel pane)
        {
            refreshUi();

            return CmlDialogAnswer.okay();
        }

        /**
         * Rejects an empty selection. Otherwise it builds one iSCSI card per fabric that has
         * controller addresses and one client-network card per client network, inserts them after
         * this card, and stores the add method built from the selected appliances in selection
         * order. Each card receives twice the selection size; for example, two appliances pass 4.
         */
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel finishPane)
            throws RallarelApiMethodException
        {
            if (selectedAppsList.size() == 0)
            {
                return CmlDialogAnswer.errorId("NAS_MustSelectApplicance", ClientCatalog.getCatalog());
            }

            final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
            final FluidFsClientNetwork[] netList = fieldFluidFsCluster.getClientNetworkList(ConnectionManager.getService());
            final FluidFsFabricIscsiV4[] fabricList = fieldFluidFsCluster.getFabricIscsiV4List(ConnectionManager.getService());

            // Only fabrics with controller addresses are counted, so the last-card flag goes to
            // the last fabric that actually gets a card. For example, fabrics X with two
            // addresses, Y with none and Z with one give a count of 2; X gets index 0, Z gets
            // index 1 and the flag.
            int increment = 0;
            int fabricCount = 0;
            for (final FluidFsFabricIscsiV4 fabric : fabricList)
            {
                if (fabric.getControllerIpAddresses().length > 0) ++fabricCount;
            }
            for (final FluidFsFabricIscsiV4 fabric : fabricList)
            {
            if(fabric.getControllerIpAddresses().length>0){
                // The network id is derived from the fabric's first controller address and its
                // netmask.
                final String network = IscsiScPanel.getNetworkId(fabric.getControllerIpAddresses()[0], fabric.getNetmask());

                cards.add(new IscsiNetworkPanel(fieldFluidFsCluster, network, addApplianceWizardPanel, increment, increment == (fabricCount - 1),
                        fabric, selectedAppsList.size()*2, null));
                ++increment;
                }
            }
            increment = 0;
            for (final FluidFsClientNetwork network : netList)
            {
                // The last client-network card is named finalnetworkpanel, and the others are
                // named ModifyClientNetwork followed by their index, so card names stay unique.
                cards.add(new FluidFsClientNetworkCreateModifyDialog.FluidFsClientNetworkPanel(false, false, fieldFluidFsCluster, network, increment == (netList.length - 1) ? "finalnetworkpanel"
                            : "ModifyClientNetwork" + increment, selectedAppsList.size()*2, addApplianceWizardPanel));
                ++increment;
            }

            increment = 0;

            addApplianceWizardPanel.insertWizardCards(cards);

            final FluidFsNasApplianceDiscovery[] appliances = new FluidFsNasApplianceDiscovery[selectedAppsList.size()];

            for(int i = 0; i < selectedAppsList.size(); i++)
            {
                appliances[i] = selectedAppsList.get(i).getApiObject();
            }

            addApplianceWizardPanel
                .setAddMethod(fieldFluidFsCluster.getAddAppliancesMethod(ConnectionManager
                    .getService(), appliances));

            return CmlDialogAnswer.okay();
        }

        /**
         * The selection card offers only forward navigation: there is no back or skip from it.
         */
        public boolean supportBackButton()
        {
            return false;
        }

        public boolean supportForwardButton()
        {
            return true;
        }

        public boolean supportSkipButton()
        {
            return false;
        }

        public CmlDialogAnswer goBackward(final CmlProgressPanel finishPane)
        {
            return CmlDialogAnswer.okay();
        }

        public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel)
        {
            return CmlDialogAnswer.okay();
        }

        public CmlDialogAnswer setSelected()
        {
            return CmlDialogAnswer.okay();
        }

        /**
         * Forward runs runApiMethod. An API exception is shown to the user and turned into an
         * error answer, so the wizard gets an answer instead of the exception.
         */
        public CmlDialogAnswer goForward(final CmlProgressPanel finishPage)
        {
            CmlDialogAnswer ret = CmlDialogAnswer.okay();

            try
            {
                ret = runApiMethod(finishPage);
            }
            catch (final RallarelApiMethodException e)
            {
                CmlUiUtil.showExceptionDialog(e);

                ret = CmlDialogAnswer.error();
            }

            return ret;
        }



        public String getForwardButtonLabel()
        {
            return null;
        }

    }

    /**
     * Wizard body of the dialog. It implements ApplianceWizardPanel so its cards can insert
     * further cards, register modify methods and set the add method.
     */
    public class AddApplianceWizardPanel extends CmlWizardDialogPanel implements ApplianceWizardPanel
    {
        private static final long   serialVersionUID = -5891316115753368500L;

        private final FluidFsClusterUi       fieldFluidFsClusterUi;
        private final FluidFsCluster         fieldFluidFsCluster;
        /**
         * Set by the selection card's forward step through setAddMethod and started by runMethods.
         */
        private FluidFsCluster.FluidFsClusterAddAppliancesMethod addAppsMethod;


        /**
         * Client-network modify methods registered through addModifyMethod, run in registration
         * order before the add method.
         */
        private final ArrayList<FluidFsClientNetwork.FluidFsClientNetworkModifyMethod> modifyMethodList = new ArrayList<FluidFsClientNetwork.FluidFsClientNetworkModifyMethod>();

        public AddApplianceWizardPanel(final FluidFsClusterUi inputFluidFsClusterUi)
        {
            fieldFluidFsClusterUi = inputFluidFsClusterUi;
            fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();
            final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
            // The selection card comes first, so the cards it inserts after the current card land
            // between it and the zoning card.
            cards.add(new FluidFsClusterAddAppliancePanel(fieldFluidFsCluster, this));
            cards.add(new ZoningPanel(fieldFluidFsCluster, null, true));
            setCards(cards);
        }

        // Cml Dialog Methods

        protected CmlDialogAnswer finishWizard(final CmlProgressPanel finishPanel)
        {
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel pane)
        {
            return super.setupUi(pane);
        }

        /**
         * Each modify method is started and run through handleAsyncTask in list order before the
         * add-appliances method starts, so network changes are applied first. The add method's
         * return object is printed to standard output.
         */
        @Override
        public CmlDialogAnswer runMethods(final CmlMethodDialogPanel panel,
                                          final CmlProgressPanel refreshPanel)
            throws RallarelApiMethodException
        {
            for (final FluidFsClientNetwork.FluidFsClientNetworkModifyMethod method : modifyMethodList)
            {
                CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
                                                     method.startMethodAsync(), refreshPanel);
            }

            RallarelApiMethodReturnObject returnObject = CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
                    addAppsMethod.startMethodAsync(), refreshPanel);

            System.out.println(returnObject.toString());


            return CmlDialogAnswer.okay();
        }

        /** {@inheritDoc} */
        @Override
        public void addModifyMethod(final FluidFsClientNetwork.FluidFsClientNetworkModifyMethod inputModifyMethod)
        {
            modifyMethodList.add(inputModifyMethod);

        }

        /** {@inheritDoc} */
        @Override
        public void setWizardCards(final Collection<? extends CmlDialogPanel> cards)
        {
            setCards(cards);
        }

        @Override
        public void setAddMethod(FluidFsCluster.FluidFsClusterAddAppliancesMethod inputModifyMethod) {
            addAppsMethod = inputModifyMethod;
        }

        @Override
        public void insertWizardCards(Collection<? extends CmlDialogPanel> cards) {
            // New cards go directly after the current card, which is the selection card when its
            // forward step calls this.
            insertCardsAfterCurrentCard(cards);
        }

        /** {@inheritDoc} */
        @Override
        public boolean hasCard(final String cardName)
        {
            return super.hasCard(cardName);
        }

        /**
         * This wizard keeps no network, storage-center or port state: these getters return null
         * and the setters below ignore their input.
         */
        @Override
        public ArrayList<FluidFsHbaNetworkCombo> getAvailableNetworks() {
            return null;
        }

        @Override
        public HashMap<Long, Collection<ScControllerPortUi>> getScPortHash() {
            return null;
        }

        @Override
        public ArrayList<StorageCenter> getScList() {
            return null;
        }

        @Override
        public void setScList(ArrayList<StorageCenter> scArrayList) {
        }

        @Override
        public void setScPortHash(HashMap<Long, Collection<ScControllerPortUi>> hash) {
        }
    }

    /**
     * Private; callers use addApplicances. It builds a wizard-type dialog with OK and Cancel whose
     * body is a single AddApplianceWizardPanel.
     */
    private FluidFsAddApplianceDialog(final FluidFsClusterUi inputFluidFsClusterUi)
    {
        super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL,
              ClientCatalog.getMessage("NAS_AddAppliances"),
              CmlUiUtil.getDimension(620, 520), "Add_Appliances_to_FluidFS_v3_wizard");

        this.setDialogPanel(new AddApplianceWizardPanel(inputFluidFsClusterUi));
    }
}
