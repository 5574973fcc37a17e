/*
 * Shows a cluster's network settings as a node in the storage viewer, and offers menu actions that
 * open dialogs to create static routes, create client networks and change default gateways. Each
 * action refreshes the last selected viewer node when its dialog returns true. The node's hardware
 * panel, on each refresh, fetches client networks, route rules, capabilities, the internal network
 * and DNS from the API service. It fills two tables and a summary panel, and stores the full
 * client network list and the assigned default-gateway routes back on the node. The default
 * gateway action passes those stored values on, so it sees whatever the last refresh stored, and
 * null before any refresh has stored them.
 */
package com.rallarel.client.fluidfs.objects.network;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.FluidFsSubnetAccessTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsDns;
import com.rallarel.api.objects.fluidfs.FluidFsInternalNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsRouteRule;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsClientNetworkCreateModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsDefaultGatewayModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsclientnetwork.FluidFsRouteRuleCreateDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Tree node with no API object of its own: it wraps a basic object that carries only a catalog
 * label, and it reaches the real data through the cluster it was given.
 */
public class FluidFsNetworkNodeUi extends CmlApiFluidFsUiObject<CmlBasicApiObject> implements FluidFsHardwareTabObject {
    /**
     * The cluster that was passed to this node.
     */
    private FluidFsClusterUi clusterUiObject;

    /**
     * Every client network from the last refresh, including admin-access ones that the summary
     * table hides; it is given to the default gateway dialog.
     */
    protected FluidFsClientNetwork[] clientNetworks;
    protected List<FluidFsRouteRule> defaultGateways;

    public FluidFsNetworkNodeUi(FluidFsClusterUi clusterUiObj) {
        // The label comes from the same catalog key that toString returns, so the node and its
        // object show the same text.
        super(new CmlBasicApiObject(ClientCatalog.getMessage("NAS_Network")));
        // Keeps the cluster for this node's menu actions and summary panel.
        this.clusterUiObject = clusterUiObj;
    }

    public String getImageString() {
        return "fluidfs_subnet";
    }

    /**
     * Builds a new menu on every call; none of the three items has a validator.
     */
    public CmlMenu<CmlBasicApiObject, FluidFsNetworkNodeUi> getMenu() {
        CmlMenu<CmlBasicApiObject, FluidFsNetworkNodeUi> menu = new CmlMenu<CmlBasicApiObject, FluidFsNetworkNodeUi>(false);
        menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateStaticRoute"),
                         CmlImageManager.getInstance().getSmallImage("fluidfs_subnet",
                                                                     new String[] {"object_add"}), false,
                         new CmlMenuItemListener<CmlBasicApiObject, FluidFsNetworkNodeUi>() {
                                                       public void menuItemSelected(List<FluidFsNetworkNodeUi> objectList) {
                                                           // The route rule dialog gets the cluster UI object,
                                                           // while the client network dialog below gets the
                                                           // cluster's API object instead.
                                                           if (FluidFsRouteRuleCreateDialog.createFluidFsRouteRule(clusterUiObject))
                                                                Client.getPanel().getStorageViewer().refreshLastSelected();
                                                           }
                                                       }, new CmlMenuValidator[0]);
        menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateClientNetwork"),
                 CmlImageManager.getInstance().getSmallImage("fluidfs_subnet",
                                                             new String[] {"object_add"}), false,
                 new CmlMenuItemListener<CmlBasicApiObject, FluidFsNetworkNodeUi>() {
                                               public void menuItemSelected(List<FluidFsNetworkNodeUi> objectList) {
                                                   if (FluidFsClientNetworkCreateModifyDialog.createFluidFsClientNetwork(FluidFsNetworkNodeUi.this.clusterUiObject.getApiObject(), false))
                                                        Client.getPanel().getStorageViewer().refreshLastSelected();
                                                   }
                                               }, new CmlMenuValidator[0]);
        menu.addMenuItem(ClientCatalog.getMessage("NAS_ConfigureDefaultGateway"),
                         CmlImageManager.getInstance().getSmallImage("fluidfs_subnet",
                                                                     new String[] {"wrench"}), false,
                         new CmlMenuItemListener<CmlBasicApiObject, FluidFsNetworkNodeUi>() {
                                                       public void menuItemSelected(List<FluidFsNetworkNodeUi> objectList) {
                                                           // Passes the node's fields as the last refresh left
                                                           // them, so before any refresh both arguments may be
                                                           // null.
                                                           if (FluidFsDefaultGatewayModifyDialog.modifyDefaultGateways(clusterUiObject,
                                                                                                                       clientNetworks,
                                                                                                                       defaultGateways))
                                                                 Client.getPanel().getStorageViewer().refreshLastSelected();
                                                           }
                                                       }, new CmlMenuValidator[0]);
        return menu;
    }

    public String toString() {
        return ClientCatalog.getMessage("NAS_Network");
    }

    /**
     * Builds a new summary panel on each call, bound to this node and its cluster.
     */
    public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
        return new FluidFsNetworkSummaryPanel(panel, this);
    }

    /**
     * Panel with two regions: the secondary panel holds the static route and client network
     * tables, and the replacement panel holds an attribute summary that each refresh rebuilds.
     */
    private static class FluidFsNetworkSummaryPanel extends FluidFsHardwareObjectPanel<CmlBasicApiObject, FluidFsNetworkNodeUi> {

        private static final long serialVersionUID = -5883183187760106425L;
        /**
         * Holds the summary; each refresh replaces the previous one in CENTER.
         */
        private final CmlPanel replacementPanel = new CmlPanel(new BorderLayout(),false,false,true);

        /**
         * Snapshot of the last successful fetch; unlike the node's field, this client network list
         * leaves out admin-access networks.
         */
        FluidFsClientNetwork[] clientNetworks = null;
        FluidFsRouteRule[] staticRoutes       = null;
        /**
         * Only assigned when the cluster reports internal network support, so otherwise it keeps
         * its earlier value, which starts as null.
         */
        FluidFsInternalNetwork internalNetwork = null;
        FluidFsDns dnsInfo = null;

        /**
         * Created on the first refresh that gets past the fetch, together with the client network
         * table, and reused after that.
         */
        private CmlTablePanel<FluidFsRouteRule,FluidFsStaticRouteUi> staticRouteTable;
        /**
         * This panel's client network table.
         */
        CmlTablePanel<FluidFsClientNetwork,FluidFsClientNetworkUi> clientNetworkTable = null;
        private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
        /**
         * Shown for the default gateway and the DNS rows when there is nothing to list.
         */
        private final String NOT_SPECIFIED = ClientCatalog.getMessage("NAS_NotSpecified");
        private final FluidFsClusterUi clusterUiObject;

        protected FluidFsNetworkSummaryPanel(FluidFsHardwareTab panel, FluidFsNetworkNodeUi networkNodeUi) {
            super(networkNodeUi, panel);
            this.clusterUiObject = networkNodeUi.clusterUiObject;
        }

        protected CmlPanel getReplacementAttributePanel() {
             return replacementPanel;
        }

        protected CmlPanel getSecondaryPanel() {
             return secondaryPanel;
        }

        /**
         * Fetches all data first, builds the tables once, then schedules the table and summary
         * update on the Swing event thread with a snapshot of the fetched values.
         */
        public void refreshObjData() {

             FluidFsCluster cluster = clusterUiObject.getApiObject();
             RallarelApiService service = ConnectionManager.getService();

            // Any API failure shows an error dialog and returns before the tables or the summary
            // change. Fields assigned before the failing call keep their new values: if the route
            // rule call fails, both client network lists are already updated.
            try {
                FluidFsClientNetwork[] objList = cluster.getClientNetworkList(service);
                // The node receives the unfiltered list, while the panel's own list below is
                // filtered.
                getApiUiObj().clientNetworks = objList;
                ArrayList<FluidFsClientNetwork> networks  = new ArrayList<FluidFsClientNetwork>();
                for (int count = 0; count < objList.length; count++) {
                    // For example, with three networks of which one has AdminAccess, two go into
                    // the table and the summary.
                    if (objList[count].getSubnetAccess() != FluidFsSubnetAccessTypeEnum.AdminAccess)
                        networks.add(objList[count]);
                }
                
                FluidFsNetworkSummaryPanel.this.clientNetworks = networks.toArray(new FluidFsClientNetwork[networks.size()]);
                FluidFsNetworkSummaryPanel.this.staticRoutes = cluster.getRouteRuleList(service);

                // These capabilities come from the API call, while the table setup below reads
                // capabilities from the cluster's FluidFsService.
                FluidFsCapabilities capabilities= cluster.getCapabilities(service);
                if (capabilities.isInternalNetworkConfigurationSupported())
                    FluidFsNetworkSummaryPanel.this.internalNetwork = cluster.getInternalNetwork(service);
                FluidFsNetworkSummaryPanel.this.dnsInfo = cluster.getDns(service);

            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                return;
            }
        	 
             // The column sets are chosen only here, from the capabilities at first build, so
             // later refreshes never switch between IPv4 and IPv6 columns.
             if (staticRouteTable == null) {

                    FluidFsService fsService = FluidFsManager.get().getFluidFsService(cluster.getClusterId());
                    FluidFsCapabilities capabilities = fsService.getCapabilities();
                    boolean bIpV6 = capabilities.isIpv6Supported();
                    boolean customNamesAllowed = capabilities.isClientNetworkCustomNamesSupported();
                    
                    // create the static route and client network table
                    staticRouteTable = new CmlTablePanel<FluidFsRouteRule,FluidFsStaticRouteUi>(CmlTablePanel.CmlTableType.NORMAL,
                            new Dimension(100,125), true, false, bIpV6 ? FluidFsStaticRouteUi.getIpv6Columns() : FluidFsStaticRouteUi.getColumns());
                    staticRouteTable.showMenu();
                    // Static routes go to NORTH and client networks to CENTER of the secondary
                    // panel.
                    secondaryPanel.add(new CmlHeaderPanel(staticRouteTable,
                            ClientCatalog.getMessage("NAS_FluidFsStaticRoutesNode"),
                            null, true, false, null,  false), BorderLayout.NORTH);
                    clientNetworkTable = new CmlTablePanel<FluidFsClientNetwork,FluidFsClientNetworkUi>(CmlTablePanel.CmlTableType.NORMAL,
                                                 true, false, bIpV6 ? FluidFsClientNetworkUi.getIpV6Columns(customNamesAllowed) 
                                                                    : FluidFsClientNetworkUi.getFluidFsIpV4Columns(customNamesAllowed));
                    clientNetworkTable.showMenu();
                    secondaryPanel.add(new CmlHeaderPanel(clientNetworkTable,
                            ClientCatalog.getMessage("NAS_FluidFsClientNetworksNode"),
                            null, false, false, null, false), BorderLayout.CENTER);
                }

                // Copies the fields into finals so the Runnable can use them; a later refresh that
                // changes the fields cannot alter what this task shows.
                final FluidFsClientNetwork[] clientNetworks = FluidFsNetworkSummaryPanel.this.clientNetworks;
                final FluidFsRouteRule[] staticRoutes = FluidFsNetworkSummaryPanel.this.staticRoutes;
                final FluidFsInternalNetwork internalNetwork = FluidFsNetworkSummaryPanel.this.internalNetwork;
                final FluidFsDns dnsInfo = FluidFsNetworkSummaryPanel.this.dnsInfo;
                // need to pass the tableData to the EDT
                SwingUtilities.invokeLater(new Runnable() {
                    // Uses the values captured when it was scheduled.
                    public void run() {
                        // update data
                        staticRouteTable.updateTable(CmlApiObject.createList(FluidFsStaticRouteUi.class, staticRoutes));
                        clientNetworkTable.updateTable(CmlApiObject.createList(FluidFsClientNetworkUi.class, clientNetworks));

                        // update summary panel
                        String defaultGateway = NOT_SPECIFIED;
                        // Starts empty rather than NOT_SPECIFIED, so with no client networks the
                        // row is blank; the internal network text also stays empty when there is
                        // no internal network.
                        String subnets        = "";
                        String internalNetworkIp = "";
                        String dnsNames       = NOT_SPECIFIED;
                        String dnsServers     = NOT_SPECIFIED;

                        if (internalNetwork != null) {
                           internalNetworkIp = internalNetwork.getRange();
                        }

                        // list of client networks by IP address
                        if (clientNetworks != null) {
                            for (FluidFsClientNetwork clientNetwork : clientNetworks) {
                                String subnet = clientNetwork.getNetworkId();
                                // Skips the client network whose network id equals the internal
                                // network range. With range A and networks A, B and C, the row
                                // reads "B, C".
                                if (!subnet.equals(internalNetworkIp)) {
                                   // An empty string marks the first entry, so the separator is
                                   // only added before later entries.
                                   if (subnets.equals(""))
                                         subnets = subnet;
                                   else
                                     subnets = subnets + ", " + subnet;
                                }
                            }
                        }

                        // collect all the default gateways
                        ArrayList<FluidFsRouteRule> lstGateways = new ArrayList<FluidFsRouteRule>();
                        if (staticRoutes != null) {
                            for (FluidFsRouteRule route : staticRoutes) {
                                if (route.getRouteName().equals("Default")) {
                                     String gateway = route.getGatewayIpAddress();
                                          if (!gateway.equals("0.0.0.0")) // if not assigned, set to 0.0.0.0
                                             lstGateways.add(route);
                                }
                                if (route.getRouteName().equals("DefaultV6")) {
                                    String gateway = route.getGatewayIpAddress();
                                    if (!gateway.equals("0.0.0.0")) // if not assigned, set to 0.0.0.0
                                       lstGateways.add(route);
                               }
                            }
                            // The first pass replaces NOT_SPECIFIED with the first gateway, and
                            // later passes append with a comma, giving "G1, G2" for two. With an
                            // empty list the placeholder stays.
                            for (int index = 0; index < lstGateways.size(); index ++) {
                                defaultGateway = index > 0 ? defaultGateway + ", " : "";
                                defaultGateway = defaultGateway + lstGateways.get(index).getGatewayIpAddress();
                            }
                            // Runs on the event thread, so the gateway dialog reads values stored
                            // here rather than in the fetch step; when the route list is null this
                            // assignment is skipped.
                            getApiUiObj().defaultGateways = lstGateways;
                        }

                        // Both DNS lists use NOT_SPECIFIED as the "nothing yet" marker: the first
                        // suffix or server replaces it, and later ones are appended with commas.
                        if (dnsInfo != null) {
                            String[] dnsDomainNames = dnsInfo.getSuffixes();
                            for (String dnsDomainName : dnsDomainNames) {
                                if (dnsNames.equals(NOT_SPECIFIED))
                                    dnsNames = dnsDomainName;
                                else
                                    dnsNames = dnsNames + ", " + dnsDomainName;
                            }
                            String[] dnsServerList = dnsInfo.getDnsServersIpAddresses();
                            for (String dnsServer : dnsServerList) {
                                if (dnsServers.equals(NOT_SPECIFIED))
                                    dnsServers = dnsServer;
                                else
                                    dnsServers = dnsServers + ", " + dnsServer;
                            }
                        }

                        // A new attribute panel on each refresh, built on the cluster's API
                        // object, with all rows in section 1.
                        CmlApiAttributePanel summaryPanel = new CmlApiAttributePanel(clusterUiObject.getApiObject(), 3);
                        summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_NetworkSummary"));
                        summaryPanel.addLabelComponentPair(1, ClientCatalog.getMessage("NAS_DefaultGateway"),
                                                                        CmlLabel.createMessage(defaultGateway));

                        summaryPanel.addLabelComponentPair(1, ClientCatalog.getMessage("NAS_FluidFsClientNetworksNode"),
                                                                        CmlLabel.createMessage(subnets));

                        // The internal network row only appears when an internal network was
                        // fetched, so clusters without support show four rows.
                        if (internalNetwork != null) {
                             summaryPanel.addLabelComponentPair(1, ClientCatalog.getMessage("NAS_InternalNetwork"),
                                                                                      CmlLabel.createMessage(internalNetworkIp));
                        }

                        summaryPanel.addLabelComponentPair(1, ClientCatalog.getMessage("NAS_DnsDomainNames"),
                                                                        CmlLabel.createMessage(dnsNames));
                        summaryPanel.addLabelComponentPair(1, ClientCatalog.getMessage("NAS_DnsServers"),
                                                                        CmlLabel.createMessage(dnsServers));

                        // The previous summary is removed before the new one is added to CENTER.
                        replacementPanel.removeAll();
                        // Only the newest summary is in CENTER, because the earlier one was
                        // removed just before.
                        replacementPanel.add(summaryPanel, BorderLayout.CENTER);
                    }
                });

        }
     }
}
