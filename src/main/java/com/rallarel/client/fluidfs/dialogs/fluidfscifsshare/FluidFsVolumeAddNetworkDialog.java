/*
 * Modal OK/Cancel dialog that lets the user pick one client network of a cluster, hiding networks
 * whose names are in a given collection. addNetwork shows it and returns the row selected when OK
 * is pressed, or null. The inner panel first fills its table from the collection the caller passes
 * in. Its "new network" link opens the create dialog; after a successful create it refreshes by
 * reloading the cluster's networks from the service, finding the name not seen before and
 * selecting that row. The panel's runApiMethod makes no call, so choosing a network changes
 * nothing on the server.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsClientNetworkCreateModifyDialog;
import com.rallarel.client.fluidfs.objects.network.FluidFsClientNetworkUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsVolumeAddNetworkDialog extends CmlDialog
{

    private static final long serialVersionUID = 648969422254296599L;
    private final FluidFsCluster fieldFluidFsCluster;
    /**
     * Written by the table's selection listener and read by addNetwork after the dialog closes;
     * null while no row is selected.
     */
    private FluidFsClientNetworkUi selected = null;

    public static FluidFsClientNetworkUi addNetwork(FluidFsCluster inputFluidFsCluster, Collection<FluidFsClientNetworkUi> clientNetworks, Collection<String> networkNamesNotToShow)
    {
        FluidFsVolumeAddNetworkDialog dialog = new FluidFsVolumeAddNetworkDialog(inputFluidFsCluster, clientNetworks, networkNamesNotToShow);
        // Pressing OK with no row selected also yields null, because selected is still null.
        if (dialog.showDialog() == CmlDialogReturn.OKAY)
        { 
            return dialog.selected;
        }
        else
        {
            return null;
        }
    }

    private FluidFsVolumeAddNetworkDialog(FluidFsCluster inputFluidFsCluster, Collection<FluidFsClientNetworkUi> allNetworks, Collection<String> networkNamesNotToShow)
    {
        // The dialog size is passed through CmlUiUtil.getDimension, along with a title from the
        // message catalog.
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_BrowseNetworks"), CmlUiUtil.getDimension(540, 400), "Create_Administrator_User_v3_dialog");
        this.fieldFluidFsCluster = inputFluidFsCluster;
        this.setDialogPanel(new FluidFsAddNetworkPanel(fieldFluidFsCluster, allNetworks, networkNamesNotToShow));
    }

    protected class FluidFsAddNetworkPanel extends CmlMethodDialogPanel
    {

        private static final long serialVersionUID = -6884187820006876951L;
        private final CmlLabel networkTableLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_SelectNetwork"));
        private CmlTablePanel<FluidFsClientNetwork, FluidFsClientNetworkUi> networksTable = null;
        private CmlButton newNetworkButton;
        private final CmlLabel networkIpAddressLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_SelectNetworkVip"));
        /**
         * Starts as the caller's collection and is replaced by the list fetched from the service
         * on each refreshUiData.
         */
        private Collection<FluidFsClientNetworkUi> allNetworks;
        private final Collection<String> networkNamesNotToShow;
        private final FluidFsCluster cluster;
        /**
         * Set in refreshUiData and read later in the event-thread runnable to select the added
         * row.
         */
        private FluidFsClientNetworkUi newNetwork = null;
        /**
         * Names shown in the last build; a refresh compares the new list against it to spot a
         * just-created network.
         */
        private final Set<String> previousNetworkNames = new HashSet<String>();


        private FluidFsAddNetworkPanel(FluidFsCluster fieldFluidFsCluster, Collection<FluidFsClientNetworkUi> allNetworks, Collection<String> networkNamesNotToShow)
        {
            super(new BorderLayout(), "Create", null);
            this.allNetworks = allNetworks;
            this.networkNamesNotToShow = networkNamesNotToShow;
            this.cluster = fieldFluidFsCluster;
        }

        private void createControls()
        {
            networksTable = new CmlTablePanel<FluidFsClientNetwork, FluidFsClientNetworkUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsClientNetworkUi.getIpv6ColumnsShortForm());

            FluidFsClientNetworkUi[] networksToShow = this.computeNetworksToShow();

            // update the network list of previous network names, if we refresh this data in the future, we would be able to see if a network was just added
            previousNetworkNames.clear();
            for (FluidFsClientNetworkUi network : networksToShow)
            {
                previousNetworkNames.add(network.getApiObject().getName());
            }

            networksTable.updateTable(networksToShow);
            networksTable.addListSelectionListener(new ListSelectionListener()
            {

                @Override
                public void valueChanged(ListSelectionEvent e)
                {
                    // Updates the outer dialog's field, which is what addNetwork returns.
                    selected = networksTable.getSelected();
                    if (selected != null)
                    {
                        StringBuffer stringToDisplay = new StringBuffer();
                        stringToDisplay.append(ClientCatalog.getMessage("NAS_SelectNetworkVip"));
                        stringToDisplay.append(": ");

                        // Joins the virtual IPs after the prefix with ", " between them, e.g.
                        // "prefix: a, b" for two addresses.
                        boolean first = true;
                        for (String ip : selected.getApiObject().getVirtualIpAddresses())
                        {
                            if (first) first = false;
                            else stringToDisplay.append(", ");
                            stringToDisplay.append(ip);
                        }
                        networkIpAddressLabel.setText(stringToDisplay.toString());
                    }
                    else
                    networkIpAddressLabel.setText(ClientCatalog.getMessage("NAS_SelectNetworkVip"));
                }
            });

            newNetworkButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NewNetwork"), new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Only a successful create triggers a refresh; cancelling leaves the table as
                    // it is.
                    boolean created = FluidFsClientNetworkCreateModifyDialog.createFluidFsClientNetwork(cluster, false);
                    if (created)
                    {
                        refreshUi();
                    }
                }
            });
        }

        private void addControls()
        {
            // Called from setupUi and again after each refresh's removeAll to put the controls
            // back.
            add(networkTableLabel, BorderLayout.NORTH);
            add(networksTable, BorderLayout.CENTER);

            JPanel addRemovePanel = new JPanel(new BorderLayout());
            addRemovePanel.setOpaque(false);

            addRemovePanel.add(networkIpAddressLabel, BorderLayout.PAGE_START);
            addRemovePanel.add(newNetworkButton, BorderLayout.AFTER_LINE_ENDS);
            add(addRemovePanel, BorderLayout.SOUTH);
        }

        @Override
        public void refreshUiData()
        {
            // The panel is emptied here; the controls are added back later inside the invokeLater
            // runnable.
            removeAll();

            FluidFsClientNetwork[] lstNetworks;
            try
            {
                lstNetworks = this.cluster.getClientNetworkList(ConnectionManager.getService());
            }
            catch (RallarelApiMethodException e)
            {
                // On failure the error is only printed, and the table shows no networks instead of
                // the error being propagated.
                e.printStackTrace();
                lstNetworks = new FluidFsClientNetwork[0];
            }

            // A null list from the service also becomes an empty list.
            allNetworks = (lstNetworks == null ? new ArrayList<FluidFsClientNetworkUi>() : CmlApiObject.createList(FluidFsClientNetworkUi.class, lstNetworks));

            newNetwork = null;

            // a network that was not shown before is taken as the newly created one
            FluidFsClientNetworkUi[] networksToShow = this.computeNetworksToShow();
            // The first name missing from the last snapshot is taken as the new network. For
            // example, previous {A, B} and now {A, B, C} gives C. If several appeared, only the
            // first in list order is selected.
            for (FluidFsClientNetworkUi network : networksToShow)
            {
                if (!previousNetworkNames.contains(network.getApiObject().getName()))
                {
                    newNetwork = network;
                    break;
                }
            }
            // Refreshes the snapshot so the next refresh compares against this list.
            previousNetworkNames.clear();
            for (FluidFsClientNetworkUi network : networksToShow)
            {
                previousNetworkNames.add(network.getApiObject().getName());
            }

            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Recomputed from the same allNetworks, so it matches the array checked above.
                    networksTable.updateTable(computeNetworksToShow());
                    if (newNetwork != null)
                    {
                        networksTable.setSelected(newNetwork);
                    }
                    addControls();
                }
            });
        }

        /**
         * Filters by name only and keeps the order of allNetworks.
         */
        protected FluidFsClientNetworkUi[] computeNetworksToShow()
        {
            ArrayList<FluidFsClientNetworkUi> networksToShow = new ArrayList<FluidFsClientNetworkUi>();
            for (FluidFsClientNetworkUi network : allNetworks)
            {
                if (!this.networkNamesNotToShow.contains(network.getApiObject().getName()))
                {
                    networksToShow.add(network);
                }
            }
            return networksToShow.toArray(new FluidFsClientNetworkUi[networksToShow.size()]);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            // Builds the first view from the caller's collection, without calling the service.
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
        }

        /**
         * No server call is made; OK simply closes the dialog, and addNetwork then reads selected.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            return CmlDialogAnswer.okay();
        }

    }

}
