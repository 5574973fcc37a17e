/*
 * Connects to a vCenter or a single ESX host, turns the clusters and hosts it reports into
 * host-setup entries with initiators, NICs and best-practice results, and then creates those hosts
 * as servers on the chosen Storage Center. Cards run in this order: an optional Storage Center
 * selection card, the login card, an optional iSCSI card, a host card, and a best-practice card.
 * The login card opens the connection and fills connObject, conn and vcClusterList through
 * gatherHostInformation. Later cards read that shared state to decide between single-host and
 * vCenter behaviour, to ping-test iSCSI reachability per fault domain, and to run VMware methods
 * before creating servers. The first server created is kept in createdServer and returned by
 * setupVmwareHosts once the dialog closes.
 */
package com.rallarel.client.storagecenter.dialogs.hostsetup;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.objects.serveragent.SaServerBestPractice;
import com.rallarel.api.objects.serveragent.SaVmWareCluster;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareServerHba;
import com.rallarel.api.objects.serveragent.SaVmWareVCenterServer;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.folder.SaServerBestPracticeUi;
import com.rallarel.client.serveragent.vmware.SaVmWareClusterUi;
import com.rallarel.client.serveragent.vmware.SaVmWareVCenterServerUi;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.serveragentapi.OsBestPractice;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlAbstractWizardMethodPanel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogOption;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel.CmlTreeTableType;
import com.rallarel.ui.panels.CmlTreeTablePanel.TreeTableTreeNode;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;
import com.rallarel.vmapi.VirtualCluster;
import com.rallarel.vmapi.VirtualHost;
import com.rallarel.vmapi.VirtualPort;
import com.rallarel.vmapi.VirtualPortGroup;
import com.rallarel.vmapi.VirtualServerConnection;
import com.rallarel.vmapi.vmware.VmWareViJavaConnection;
import com.rallarel.vmapi.vmware.methods.VmWareConnectToIscsiTargetMethod;
import com.rallarel.vmapi.vmware.methods.VmWareMethodException;
import com.rallarel.vmapi.vmware.methods.VmWareSetHostBestPracticesMethod;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

/**
 * VMware flavour of the host setup wizard; the connection fields below are shared by all inner
 * cards, so every card after login depends on the login card having succeeded.
 */
public class VmWareHostSetupWizard extends HostSetupWizard {
    private static final long serialVersionUID = 4369078957434L;

    /**
     * Created by the login card on each login attempt, after any earlier connection is
     * disconnected; closed in finishWizard. The host, iSCSI and best-practice cards run their
     * VMware methods through it.
     */
    private VmWareViJavaConnection conn;

    /**
     * Holds the host name, user, HTTPS flag and password used to open conn; also read for the
     * multi-host flag and for the host name given to the vCenter entry.
     */
    private VirtualServerConnection connObject;

    /**
     * Stays null until getHostServerList succeeds; while null, isConnectedToVCenter reports false.
     */
    private ArrayList<VirtualCluster> vcClusterList;

    /**
     * Card names; the vCenter card name is public so other code can navigate to that card by name.
     */
    private static String PANEL_LOGIN = "LoginVmWare";
    private static String PANEL_BESTPRACTICE = "BestPractice";
    public static String PANEL_VCENTERHOST = "VCenterHost";

    /**
     * Every SetupIscsiPanel added as a card is recorded here so the login card can remove all of
     * them when no host needs iSCSI.
     */
    private final ArrayList<CmlDialogPanel> removeIscsiPanelList = new ArrayList<CmlDialogPanel>();

    /**
     * Shows the wizard and returns the first server it created, or null.
     */
    public static ScServer setupVmwareHosts(StorageCenterUi sc, ScServerFolder serverFolder) {
        // The wizard object outlives the dialog so its createdServer field can be read after
        // showDialog returns.
        VmWareHostSetupWizard wizard = new VmWareHostSetupWizard(sc, serverFolder);

        String title = ClientCatalog.getMessage("HostSetup_SetupVmWareHostForSc");
        // With no Storage Center given, the title has no name suffix and setupUi adds a selection
        // card instead.
        if (sc != null) {
            title += " [" + sc.getApiObject().getName() + "]";
        }

        CmlDialog dialog = CmlDialog.createWizard(title, wizard, DIALOG_SIZE, "Set_up_VMware_Host_Wizard");
        dialog.showDialog();

        // Null when neither host card created a server.
        return wizard.createdServer;
    }

    //
    // CONSTRUCTOR
    private VmWareHostSetupWizard(StorageCenterUi sc, ScServerFolder serverFolder) {
        super(sc, serverFolder);
    }

    /**
     * Returns whether the connection is to a vCenter that manages multiple hosts.
     */
    boolean isConnectedToVCenter() {
        // Both fields must be set: connObject exists after a login attempt, but vcClusterList only
        // after cluster information was read, so a failed or partial login is treated as
        // single-host.
        if (connObject != null && vcClusterList != null) {
            return connObject.getAttributeBoolean(VirtualServerConnection.ATTRIndex_MulitHost);
        } else {
            return false;
        }
    }

    //
    // STANDARD METHODS

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // Card list built in navigation order; the SC-dependent cards are added here only when the
        // Storage Center is already known.
        ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();

        // When the user must pick a Storage Center, its port and server data cannot be loaded yet;
        // insertCardsAfterScSelection adds the iSCSI card after the choice is made.
        if (storageCenter == null) {
            cards.add(new SelectStorageCenterWizardPanel());
        }

        cards.add(new LoginVmWarePanel());

        // -------- SC Stuff --------
        if (storageCenter != null) {
            // Port and server data must load before the iSCSI check below, because
            // getIscsiFaultDomains depends on it; any error stops setup before cards are set.
            CmlDialogAnswer scAnswer = getScData(refreshPanel);
            if (scAnswer.isHasError()) {
                return scAnswer;
            }

            // ------- iSCSI Config --------
            // if there are fault domains we need to set them up
            if (getIscsiFaultDomains().size() > 0) {
                // Added only when the Storage Center has iSCSI fault domains, and recorded so the
                // login card can drop it if no host turns out to need iSCSI.
                SetupIscsiPanel panel = new SetupIscsiPanel();
                cards.add(panel);
                removeIscsiPanelList.add(panel);
            }
        }

        // -------- ADD HOST CARDS --------
        cards.add(new VmwareHostPanel());
        cards.add(new VmWareBestPracticePanel());

        // -------- SETUP FINAL WIZARD --------
        setCards(cards, null);

        // Cards must be set before the parent setupUi runs, since the parent works on the card
        // list.
        return super.setupUi(refreshPanel);
    }

    /**
     * Method to get Storage Center specific data.
     */
    @Override
    protected CmlDialogAnswer getScData(CmlProgressPanel refreshPanel) {
        // -------- GET PORT AND SERVER INFO --------
        CmlDialogAnswer scAnswer = gatherScPortInformation();
        if (scAnswer.isHasError()) {
            return scAnswer;
        }
        scAnswer = gatherScServerInformation();
        if (scAnswer.isHasError()) {
            return scAnswer;
        }

        return CmlDialogAnswer.okay();
    }

    /**
     * Method to clean up the wizard and refresh the UI.
     */
    protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
        // conn is null when no login was attempted, so there is nothing to disconnect.
        if (conn != null) {
            conn.disconnect();
        }
        // Refreshes the server list of the chosen Storage Center by serial number; this
        // dereferences storageCenter, so a Storage Center must have been set by the time the
        // wizard finishes.
        StorageCenterUtil.refreshServers(storageCenter.getApiObject().getScSerialNumber(), -1, false,
                false, true);

        return CmlDialogAnswer.okay();
    }

    //
    // SPECIFIC METHODS

    /**
     * Method to gather the VMWare host information. If the conn was set to ESX mode then we will get the ESX host info,
     * otherwise get VCenter Info.
     */
    @Override
    protected CmlDialogAnswer getHostServerList(CmlProgressPanel refreshPanel) {
        try {
            // Reads clusters with their hosts, ports and NICs; the result is kept so
            // isConnectedToVCenter can report true afterwards.
            vcClusterList = conn.getClusterInformation(true);

            // No clusters at all shows an error and fails the login card.
            if (vcClusterList == null || vcClusterList.size() == 0) {
                CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_VmwareNoHostsFound"));
                return CmlDialogAnswer.error();
            }

            // Builds one vCenter entry for the tree, named after the host name the user logged in
            // to, with a fixed index and instance id.
            SaVmWareVCenterServer vcClusterApi = new SaVmWareVCenterServer();
            vcClusterApi.setIndex(45545);
            vcClusterApi.setInstanceId(Long.toString(45545L));
            vcClusterApi.setInstanceName(connObject.getAttributeString(VirtualServerConnection.ATTRIndex_HostName));
            vcClusterApi.setName(connObject.getAttributeString(VirtualServerConnection.ATTRIndex_HostName));
            vCenterClusterUi = new SaVmWareVCenterServerUi(vcClusterApi);

            // Both counters are pre-incremented, so the first real cluster gets index 1 and the
            // first host gets id 1. For clusters A (real), B (not a cluster) and C (real), A gets
            // 1 and C gets 2, while host ids keep counting across all three clusters.
            // VCenterHostPanel places servers whose cluster index is 0 at the tree root.
            long clusterId = 0;
            long esxId = 0;

            logResults(vcClusterList);

            // Create the servers
            for (VirtualCluster clus : vcClusterList) {

                ArrayList<VirtualHost> hostList = clus.getHostList();
                // A cluster with no hosts is skipped and gets no cluster entry, so it never shows
                // in the tree.
                if (hostList.size() == 0) {
                    continue;
                }

                SaVmWareClusterUi clusterUi = null;
                // Only groups flagged as real clusters get a cluster UI object in clusterHash,
                // keyed by its index. Hosts in other groups keep clusterUi null and are shown
                // standalone.
                if (clus.getAttributeBoolean(VirtualCluster.ATTRIndex_IsCluster)) {
                    SaVmWareCluster clusterApi = new SaVmWareCluster();
                    clusterApi.setIndex(++clusterId);
                    clusterApi.setInstanceId(Long.toString(clusterId));
                    clusterApi.setName(clus.getAttributeString(VirtualCluster.ATTRIndex_Name));
                    clusterApi.setInstanceName(clus.getAttributeString(VirtualCluster.ATTRIndex_Name));
                    clusterUi = new SaVmWareClusterUi(clusterApi);
                    clusterHash.put(clusterApi.getIndex(), clusterUi);
                }

                // Build a server entry for each host
                for (VirtualHost host : hostList) {
                    SaVmWareEsxServer esxServer = new SaVmWareEsxServer();
                    esxServer.setInstanceId(Long.toString(++esxId));
                    esxServer.setType(SaServerTypeEnum.VmWareEsx);
                    esxServer.setInstanceName(host.getAttributeString(VirtualHost.ATTRIndex_Name));
                    esxServer.setName(host.getAttributeString(VirtualHost.ATTRIndex_Name));

                    // Joins every address of every port into one space-separated string. Ports
                    // reporting ipA and then ipB, ipC give "ipA ipB ipC"; a host with no addresses
                    // gets an empty string.
                    StringBuilder ipList = new StringBuilder();
                    for (VirtualPort nic : host.getPortList()) {
                        for (String ip : nic.getAttributeStringArray(VirtualPort.ATTRIndex_IpAdressList)) {
                            if (ipList.length() > 0) {
                                ipList.append(" ");
                            }
                            ipList.append(ip);
                        }
                    }
                    esxServer.setHostOrIpAddress(ipList.toString());
                    esxServer.setOperatingSystem(host.getAttributeString(VirtualHost.ATTRIndex_OsName) + " "
                            + host.getAttributeString(VirtualHost.ATTRIndex_OsVersion));

                    if (clusterUi != null) {
                        esxServer.setClusterIndex(clusterUi.getApiObject().getIndex());
                        esxServer.setCluster(clusterUi.getApiObject());
                    }

                    // Per-host lists that are filled from the qualifying ports below and handed to
                    // the host entry.
                    ArrayList<HostSetupInitiatorUi> initiatorList = new ArrayList<HostSetupInitiatorUi>();
                    ArrayList<HostSetupNicUi> nicList = new ArrayList<HostSetupNicUi>();
                    ArrayList<VirtualPort> ports = host.getPortList();

                    // A port with neither an iSCSI name nor a WWN after trimming cannot act as an
                    // initiator, so it is skipped along with the NIC scan that follows.
                    for (VirtualPort hba : ports) {
                        if (hba.getAttributeString(VirtualPort.ATTRIndex_iSCSIName).trim().length() == 0
                                && hba.getAttributeString(VirtualPort.ATTRIndex_WWName).trim().length() == 0) {
                            continue;
                        }

                        // The instance id is always taken from the WWN, even for iSCSI ports; the
                        // port name set below depends on the transport.
                        SaVmWareServerHba vmHba = new SaVmWareServerHba();
                        vmHba.setInstanceId(hba.getAttributeString(VirtualPort.ATTRIndex_WWName));
                        vmHba.setServerType(SaServerTypeEnum.VmWareEsx);
                        vmHba.setModel(hba.getAttributeString(VirtualPort.ATTRIndex_Model));
                        vmHba.setName(hba.getAttributeString(VirtualPort.ATTRIndex_Device));
                        vmHba.setExtraKey(hba.getAttributeString(VirtualPort.ATTRIndex_Key));

                        HostSetupInitiatorUi hbaUi = null;
                        // An iSCSI port becomes an initiator only if the Storage Center has iSCSI
                        // fault domains. A port that is neither iSCSI nor SAS is treated as Fibre
                        // Channel only if FC fault domains exist. SAS ports never become
                        // initiators here.
                        if (hba.getAttributeBoolean(VirtualPort.ATTRIndex_iSCSI)) {
                            if (getIscsiFaultDomains().size() > 0) {
                                vmHba.setType(FrontEndTransportTypeEnum.Iscsi);
                                vmHba.setPortName(hba.getAttributeString(VirtualPort.ATTRIndex_iSCSIName));
                                vmHba.setInstanceName(hba.getAttributeString(VirtualPort.ATTRIndex_iSCSIName));
                                hbaUi = new HostSetupInitiatorUi(vmHba);
                                hbaUi.setIpAddressList(hba
                                        .getAttributeStringList(VirtualPort.ATTRIndex_IpAdressList));
                            }
                        } else if (!hba.getAttributeBoolean(VirtualPort.ATTRIndex_SAS)) {
                            if (getFcFaultDomains().size() > 0) {
                                vmHba.setType(FrontEndTransportTypeEnum.FibreChannel);
                                vmHba.setPortName(hba.getAttributeString(VirtualPort.ATTRIndex_WWName));
                                vmHba.setInstanceName(hba.getAttributeString(VirtualPort.ATTRIndex_WWName));
                                hbaUi = new HostSetupInitiatorUi(vmHba);
                            }
                        }

                        // Connectivity is set before the initiator is added, so the host entry is
                        // built with its initiators already classified.
                        if (hbaUi != null) {
                            setConnectivityForHba(hbaUi);
                            initiatorList.add(hbaUi);
                        }

                        // This scan runs once for each qualifying port, so the host's port groups
                        // are visited repeatedly. The match on IP address plus port name keeps
                        // each group in nicList just once. A host with no qualifying port ends
                        // with an empty NIC list.
                        ArrayList<VirtualPortGroup> hostNicList = host.getNicList();
                        for (VirtualPortGroup nic : hostNicList) {

                            boolean found = false;
                            for (HostSetupNicUi nic2 : nicList) {
                                if (nic.getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress).equals(
                                        nic2.getPortGroup().getAttributeString(VirtualPortGroup.ATTRIndex_IpAddress))
                                        && nic.getAttributeString(VirtualPortGroup.ATTRIndex_PortName).equals(
                                                nic2.getPortGroup().getAttributeString(
                                                        VirtualPortGroup.ATTRIndex_PortName))) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) {
                                nicList.add(new HostSetupNicUi(nic));
                            }
                        }
                    }

                    // Converts each host-side best-practice result into a server-agent object,
                    // keeping its index, name, message and whether user intervention is needed.
                    ArrayList<SaServerBestPracticeUi> bpList = new ArrayList<SaServerBestPracticeUi>();
                    List<OsBestPractice> osBpList = host.getBestPracticeList();
                    for (OsBestPractice bp : osBpList) {
                        SaServerBestPractice saBp = new SaServerBestPractice();
                        saBp.setInstanceId(Long.toString(bp.getAttributeLong(OsBestPractice.ATTRIndex_Index)));
                        saBp.setInstanceName(bp.getAttributeString(OsBestPractice.ATTRIndex_Name));
                        saBp.setName(bp.getAttributeString(OsBestPractice.ATTRIndex_Name));
                        saBp.setDetails(bp.getAttributeString(OsBestPractice.ATTRIndex_Message));
                        saBp.setUserInterventionRequired(bp
                                .getAttributeBoolean(OsBestPractice.ATTRIndex_RequiresUserIntervention));
                        bpList.add(new SaServerBestPracticeUi(saBp));
                    }

                    // One setup entry per host, carrying its initiators, OS name and version,
                    // cluster (null if standalone), best practices and deduplicated NICs.
                    hostServerUiList
                            .add(new HostSetupServerUi(esxServer, initiatorList, host
                                    .getAttributeString(VirtualHost.ATTRIndex_OsName), host
                                    .getAttributeString(VirtualHost.ATTRIndex_OsVersion), clusterUi, bpList, nicList));
                }
            }
        } catch (RallarelApiMethodException ex) {
            // API and VMware failures both show the exception and fail the card, stopping the
            // build partway through.
            CmlUiUtil.showExceptionDialog(ex);
            return CmlDialogAnswer.error();
        } catch (VmWareMethodException ex) {
            CmlUiUtil.showExceptionDialog(ex);
            return CmlDialogAnswer.error();
        }

        return CmlDialogAnswer.okay();
    }

    /**
     * Opens a modal iSCSI setup for one host; used when the user asks to set hosts up
     * individually.
     */
    private void showSingleEsxIscsiDialog(HostSetupServerUi host) {
        SingleEsxiSCSIDialog dialog = new SingleEsxiSCSIDialog(host);
        dialog.showDialog();
    }

    /**
     * Dialog that shows the iSCSI setup panel for a single host.
     */
    private class SingleEsxiSCSIDialog extends CmlDialog {

        private static final long serialVersionUID = -5898746879048788442L;

        private SingleEsxiSCSIDialog(HostSetupServerUi host) {
            super(CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("HostSetup_SelectAdapatorsUsedToConnect"),
                    HostSetupWizard.DIALOG_SIZE, null);
            this.setDialogPanel(new SetupIscsiPanel(host));

        }
    }

    /**
     * Panel used for ISCSI, we have the fd list and the list of possible to hosts
     */
    private class SetupIscsiPanel extends AbsractIscsiPanel {

        private static final long serialVersionUID = 6754128521244507397L;

        /**
         * Rebuilt on every setSelected call; runApiMethod uses it directly when no host tree is
         * shown.
         */
        ArrayList<HostSetupServerUi> hostsToUse = new ArrayList<HostSetupServerUi>();

        /**
         * No host given: the panel works on every host that needs iSCSI.
         */
        private SetupIscsiPanel() {
            super(VmWareHostSetupWizard.this, false, null);
        }

        /**
         * Single-host mode: reachability is probed for this host only.
         */
        private SetupIscsiPanel(HostSetupServerUi host) {
            super(VmWareHostSetupWizard.this, false, host);
        }

        @Override
        public String getForwardButtonLabel() {
            return ClientCatalog.getMessage("HostSetup_Login");
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // In single-host mode the probe runs while the panel is built, so the dialog opens
            // with reachability already filled in.
            if (singleHost != null) {
                setSelected();
            }
            return super.setupUi(refreshPanel);
        }

        /**
         * We set up which FDs are reachable by the selected hosts. Summary tells is if some of them are reachable or
         * not. Each host NIC that answers a ping from a controller port of the FD is recorded as a NIC to use.
         */
        @Override
        public CmlDialogAnswer setSelected() {
            // Clearing first keeps repeated visits to this card from adding the same hosts twice.
            hostsToUse.clear();

            if (singleHost == null) {
                hostsToUse.addAll(hostServerUiNeedIscsiList);
            } else {
                hostsToUse.add(singleHost);
            }

            // NICs the user picked by hand are kept; otherwise the list is cleared so the probe
            // below can record the NICs that answer.
            for (HostSetupServerUi hostSetupUi : hostsToUse) {
                if (!hostSetupUi.isNicsBeenSetupByUser()) {
                    hostSetupUi.clearToUseNicList();
                }
            }

            ArrayList<Thread> threadList = new ArrayList<Thread>();

            // Counters and the unreachable-host list are reset for each fault domain before the
            // probe. A fault domain with no controller ports in the hash is skipped with both
            // counts left at zero.
            for (final HostSetupScFaultDomainUi fdUi : getIscsiFaultDomains()) {
                fdUi.resetAccesible();
                fdUi.clearHostsNotAccessible();

                final List<ScControllerPort> iscsiPortListForFd = iscsiControllerPortHash.get(fdUi.getApiObject()
                        .getIndex());

                if (iscsiPortListForFd == null) {
                    continue;
                }

                // The first host becomes the fault domain's host, and its own NIC list is cleared
                // before NICs are taken per host.
                if (hostsToUse.size() > 0) {
                    fdUi.clearToUseNicList();
                    fdUi.setHost(hostsToUse.get(0), true);
                }

                fdUi.setNicsToUseByHost(true);

                final String targetIpAddress = ((ScIscsiFaultDomain) fdUi.getApiObject()).getTargetIpv4Address();

                // One thread per fault domain and host pair; 2 fault domains and 3 hosts give 6
                // threads. The threads share the fault domain counters and each host's to-use NIC
                // list.
                for (final HostSetupServerUi hostSetupUi : hostsToUse) {
                    threadList.add(new Thread() {
                        @Override
                        public void run() {
                            try {
                                boolean hostAccessible = false;

                                List<HostSetupNicUi> initatorList = hostSetupUi.getAvailableNicList();

                                // Each NIC with an address is tried against the fault domain's
                                // controller ports in turn. The first port that passes ends the
                                // search for that NIC, but the next NIC is still tried, so one
                                // host can record several NICs for one fault domain.
                                for (HostSetupNicUi nic : initatorList) {
                                    String hostIp = nic.getIpAddress();

                                    if (hostIp == null || hostIp.length() == 0) {
                                        continue;
                                    }

                                    for (ScControllerPort port : iscsiPortListForFd) {

                                        try {
                                            // A ping counts as passed only when its status text
                                            // contains "passed", checked case-insensitively.
                                            String pingStatus = port.runPing(ConnectionManager.getService(), hostIp, 256);

                                            if (pingStatus.toLowerCase().contains("passed")) {

                                                ClientLoggingUtil
                                                        .logMessage("iSCSI Ping from SC Port to ESX Port a Success [SC Port IP: "
                                                                + port.getIscsiIpAddress()
                                                                + "] [Host IP: "
                                                                + hostIp
                                                                + "] [Host Nic: " + nic.getNameStr() + "]");

                                                hostAccessible = true;

                                                // only record the NIC when the user hasn't picked the NICs manually
                                                if (!hostSetupUi.isNicsBeenSetupByUser()) {
                                                    hostSetupUi.addToUseNicList(
                                                            fdUi.getApiObject().getIndex(), nic);
                                                }

                                                break;
                                            } else {
                                                ClientLoggingUtil
                                                        .logMessage("iSCSI Ping from SC Port to ESX Port a Failure [SC Port IP: "
                                                                + port.getIscsiIpAddress()
                                                                + "] [Host IP: "
                                                                + hostIp
                                                                + "] [Message: "
                                                                + pingStatus
                                                                + "] [Host Nic: " + nic.getNameStr() + "]");

                                            }
                                        } catch (Exception ex) {
                                            // A thrown ping error is logged and treated like a
                                            // failed ping, so the next controller port is still
                                            // tried.
                                            ClientLoggingUtil
                                                    .logMessage("iSCSI Ping from SC Port to ESX Port a Failure [SC Port IP: "
                                                            + port.getIscsiIpAddress()
                                                            + "] [Host IP: "
                                                            + hostIp
                                                            + "] [EX Message: "
                                                            + ex.toString() + "] [Host Nic: " + nic.getName() + "]");
                                        }
                                    }
                                }

                                // A host counts as reachable if any of its NICs reached any
                                // controller port of this fault domain.
                                if (hostAccessible) {
                                    fdUi.increaseNumAccessible();
                                } else {
                                    fdUi.increaseNumNonAccessible();
                                    fdUi.addHostNotAccessible(hostSetupUi);
                                }

                                ClientLoggingUtil
                                        .logMessage("iSCSI Accesibility for localhost to ESX Host [Target IP: "
                                                + targetIpAddress
                                                + "] ["
                                                + "Host: "
                                                + hostSetupUi.getApiObject().getName()
                                                + "] [Host Accesibility: " + hostAccessible + "]");
                            } catch (Exception ex) {
                                // An error outside the ping loop skips the tally, so that host is
                                // counted neither way for this fault domain.
                                CmlUiUtil.showErrorMessage(ex.getMessage(), ex.getLocalizedMessage());
                            }
                        }
                    });
                }
            }

            // All probe threads are started and finished before the counts are read below.
            ClientUtil.startAndFinishThreads(threadList);

            for (final HostSetupScFaultDomainUi fdUi : getIscsiFaultDomains()) {
                // With 3 hosts probed, 3 reachable gives Accessible, 0 reachable gives
                // NonAccessible, and 2 reachable gives SomeAccessible. When both counts are 0,
                // neither of the first two tests holds, so the else branch sets SomeAccessible.
                HostSetupFaultDomainAccessibilityEnum accesible = HostSetupFaultDomainAccessibilityEnum.NonAccessible;
                if (fdUi.getNumAccessible() > 0 && fdUi.getNumNonAccessible() == 0) {
                    accesible = HostSetupFaultDomainAccessibilityEnum.Accessible;
                } else if (fdUi.getNumNonAccessible() > 0 && fdUi.getNumAccessible() == 0) {
                    accesible = HostSetupFaultDomainAccessibilityEnum.NonAccessible;
                } else {
                    accesible = HostSetupFaultDomainAccessibilityEnum.SomeAccessible;
                }

                fdUi.setHostAccessibility(accesible);

                String targetIpAddress = ((ScIscsiFaultDomain) fdUi.getApiObject()).getTargetIpv4Address();
                ClientLoggingUtil.logMessage("iSCSI Accesibility for Fault Domain [Target IP: " + targetIpAddress
                        + "] [Accesibility: " + fdUi.getHostAccessibility() + "] [NumAccessible: "
                        + fdUi.getNumAccessible() + "] [NumNonAccessible: " + fdUi.getNumNonAccessible() + "]");
            }

            // The parent selection logic runs only after accessibility is known, so it sees the
            // fresh results.
            return super.setSelected();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            refreshPanel.setMessage(ClientCatalog.getMessage("SC_SetupHostConnectingIscsi"));

            // Fault domains the user ticked in the table are the targets for every selected host.
            Collection<HostSetupScFaultDomainUi> fdList = fdTablePanel.getCheckedList();
            ArrayList<HostSetupServerUi> hostsLoggedInto = new ArrayList<HostSetupServerUi>();

            Collection<? extends CmlApiUiObject<?>> hostsToSetup = null;

            // With no host tree, the probed hosts are used. With a tree, checked hosts require at
            // least one checked fault domain, or the card fails with an error.
            if (hostTree == null) {
                hostsToSetup = hostsToUse;
            } else {
                hostsToSetup = hostTree.getCheckedList();
                if (hostsToSetup.size() > 0 && fdList.size() == 0) {
                    return CmlDialogAnswer.errorId("SC_MustSelectFaultDomian", ClientCatalog.getCatalog());
                }
            }

            try {
                for (CmlApiUiObject<?> selected : hostsToSetup) {
                    // Cluster rows in the tree are checked too; only host rows are acted on.
                    if (!(selected instanceof HostSetupServerUi)) {
                        continue;
                    }

                    for (HostSetupScFaultDomainUi fdUi : fdList) {
                        HostSetupServerUi hostSetupUi = (HostSetupServerUi) selected;
                        // With individual setup ticked, each host gets its own dialog and the
                        // fault domain loop is left. That host is then not added to
                        // hostsLoggedInto, so no login wait is done for it.
                        if (setupHostIndividuallyChBox.isSelected()) {
                            showSingleEsxIscsiDialog(hostSetupUi);
                            break;
                        } else {
                            // One connect call per host and fault domain, each with a single
                            // target address and the NICs the probe recorded for that fault
                            // domain. A host with 2 checked fault domains is connected twice and
                            // listed twice in hostsLoggedInto.
                            ArrayList<String> targetList = new ArrayList<String>(fdList.size());

                            targetList.add(((ScIscsiFaultDomain) fdUi.getApiObject()).getTargetIpv4Address());

                            List<VirtualPortGroup> nicToBindToInitatorList = new ArrayList<VirtualPortGroup>();

                            for (HostSetupNicUi nic : hostSetupUi.getToUseNicList(fdUi.getApiObject().getIndex())) {
                                nicToBindToInitatorList.add(nic.getPortGroup());
                            }
                            ClientLoggingUtil.logMessage("Setting up VMware iSCSI from host to SC [URL: "
                                    + conn.getUrl() + "] [SC: "
                                    + storageCenter.getApiObject().getName() + "] [Host: "
                                    + hostSetupUi.getApiObject().getName()
                                    + "] [FaultDomain IPs: " + Util.listToString(targetList, false, true)
                                    + "] [Nics to Bind: " + Util.listToString(nicToBindToInitatorList, false, true)
                                    + "]");

                            conn.runMethod(new VmWareConnectToIscsiTargetMethod(hostSetupUi.getApiObject()
                                    .getName(), null, targetList, nicToBindToInitatorList));
                            hostsLoggedInto.add(hostSetupUi);
                        }
                    }
                }

            } catch (VmWareMethodException e) {
                // The first VMware failure ends the loop; connections made earlier in the loop are
                // left in place, and no login wait is done.
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }

            refreshPanel.setMessage(ClientCatalog.getMessage("SC_SetupHostWaitForIscsi"));
            // Waits until the iSCSI logins started above complete, so later cards see the new
            // sessions.
            CmlDialogAnswer answer = waitForIscsiLoginToFinish(hostsLoggedInto);
            if (answer.isHasError()) {
                return answer;
            }

            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Host card used first; when the connection turns out to be a vCenter, it replaces itself with
     * a VCenterHostPanel.
     */
    private final class VmwareHostPanel extends HostPanel {
        private static final long serialVersionUID = 7435351344325L;

        public VmwareHostPanel() {
            super(VmWareHostSetupWizard.this);
        }

        @Override
        public String getForwardButtonLabel() {
            // A "create" label is shown while any host still lacks a server: plural for vCenter,
            // singular for a single host. Otherwise the parent's label is used.
            for (HostSetupServerUi server : hostServerUiList) {
                if (server.getConnectivity() != HostSetupConnectivityEnum.ServerAlreadyCreated) {
                    return (isConnectedToVCenter() ? ClientCatalog.getMessage("HostSetup_CreateServers") : ClientCatalog
                            .getMessage("HostSetup_CreateServer"));
                }
            }
            return super.getForwardButtonLabel();
        }

        @Override
        public CmlDialogAnswer setSelected() {

            // Set the vmware attributes on the hosts
            CmlDialogAnswer result;
            try {
                // Host attributes are pushed through the connection before either branch, and a
                // failure keeps the user on this card.
                conn.setVmWareServerAttributes();
            } catch (VmWareMethodException ex) {
                return CmlDialogAnswer.error(ex.getMessage(), ex.getLocalizedMessage());
            }

            // The card is swapped out instead of shown: this card is removed, the vCenter card is
            // inserted, and the wizard moves to it by name. The move's result becomes this card's
            // answer.
            if (isConnectedToVCenter()) {
                VCenterHostPanel vcPanel = new VCenterHostPanel();

                // Replace this card with the vCenter host card
                Collection<CmlAbstractWizardMethodPanel> cards = new ArrayList<CmlAbstractWizardMethodPanel>();
                cards.add(this);
                removeCards(cards);
                cards.clear();
                cards.add(vcPanel);
                insertCards(cards, -1, null);

                result = moveToCard(vcPanel.getName(), refreshPanel);

            } else {
                result = super.setSelected();
            }

            return result;
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            if (hostServer.getConnectivity() != HostSetupConnectivityEnum.NotConnected) {

            }

            // Best practices are applied before the server is created; if they fail, no server is
            // created for this host.
            try {
                ClientLoggingUtil.logMessage("Setting VMware Host Best Practices for [Host: "
                        + hostServer.getApiObject().getName() + "]");
                refreshPanel.setMessage(ClientCatalog.getMessage("HostSetup_EsxtBestPracticeSetup",
                        hostServer.getApiObject().getName()));
                conn.runMethod(new VmWareSetHostBestPracticesMethod(hostServer.getApiObject().getName()));
            } catch (VmWareMethodException e) {
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }

            ClientLoggingUtil.logMessage("Create VMware Host as a Server on the SC [Host: "
                    + hostServer.getApiObject().getName() + "] ["
                    + "Storage Center: " + storageCenter.getApiObject().getName() + "]");

            // Only the first server created is kept, so a later host never overwrites the wizard's
            // returned value.
            ScServer scServer = runCreateServer(refreshPanel, hostServer, true);
            if (scServer != null && createdServer == null) {
                createdServer = scServer;
            }

            return CmlDialogAnswer.okay();
        }

    }

    /**
     * Collects the vCenter or ESX host name and credentials, opens the connection, and loads host
     * data for the later cards.
     */
    private class LoginVmWarePanel extends CmlAbstractWizardMethodPanel {
        private static final long serialVersionUID = 1843369054634645L;

        private final CmlTextField hostField = CmlTextField.createFieldNoWhiteSpace("", 64);
        private final CmlTextField userField = CmlTextField.createFieldNoWhiteSpace("", 64);
        private final CmlPasswordField passwordField = CmlPasswordField.create("", 64);

        public LoginVmWarePanel() {
            super(PANEL_LOGIN, null);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Everything is rebuilt and the fields are emptied on each visit, so coming back to
            // this card never shows earlier credentials.
            removeAll();
            hostField.setText("");
            userField.setText("");
            passwordField.setText("");

            addSection(ClientCatalog.getMessage("HostSetup_ProvideCredentials"));

            addComponent(CmlLabel
                    .createMultiLineMessage(
                            ClientCatalog.getMessage(
                                    "SC_SetupVmWareHostOnScInitialMessage",
                                    storageCenter != null ? storageCenter.getApiObject().getName()
                                            : ClientCatalog.getMessage("StorageCenter")), MULTILINE_WIDTH));

            addSection();
            addComponentAsBound(ClientCatalog.getMessage("SC_SetupVmwareHostHostname"), hostField);
            addComponentAsBound(ClientCatalog.getMessage("DIA_UserName"), userField);
            addComponentAsBound(ClientCatalog.getMessage("DIA_Password"), passwordField);

            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Inputs are checked in order: host, then user, then password. The first empty one
            // returns its own catalog error and nothing connects.
            String host = hostField.getText().trim();
            if (host == null || host.length() == 0) {
                return CmlDialogAnswer.errorId("DIA_MustEnterHost", ClientCatalog.getCatalog());
            }

            String user = userField.getText().trim();
            StringBuilder password = new StringBuilder();

            if (user == null || user.length() == 0) {
                return CmlDialogAnswer.errorId("DIA_MustEnterUser", ClientCatalog.getCatalog());
            }

            char[] passwordChars = passwordField.getPassword();
            if (passwordChars.length == 0) {
                return CmlDialogAnswer.errorId("DIA_MustEnterScPassword", ClientCatalog.getCatalog());
            }
            // Moves the password into the builder and overwrites each character of the field's
            // array with '0' as it goes.
            for (int i = 0; i < passwordChars.length; i++) {
                password.append(passwordChars[i]);
                passwordChars[i] = '0';
            }

            refreshPanel.setMessage(ClientCatalog.getMessage("HostSetup_ConnectingToVmwareHost"));

            // A new connection description on every attempt, always with HTTPS.
            connObject = new VirtualServerConnection();
            connObject.setAttribute(VirtualServerConnection.ATTRIndex_HostName, host);
            connObject.setAttribute(VirtualServerConnection.ATTRIndex_UserName, user);
            connObject.setAttribute(VirtualServerConnection.ATTRIndex_UseHttps, true);
            connObject.setPassword(password.toString());

            // An earlier connection is closed before it is replaced, so logging in again leaves
            // only the newest one open.
            if (conn != null) {
                conn.disconnect();
            }
            conn = VmWareViJavaConnection.createVMWareConnection(connObject);

            try {
                // Connection errors fail the card and show the exception class name together with
                // its message.
                conn.connect(false);
            } catch (VmWareMethodException ex) {
                return CmlDialogAnswer.error(ex.toString(), ex.getClass().getName() + ": "
                        + ex.getLocalizedMessage());
            }

            // Host data is gathered with the wizard's own progress panel, not the one passed to
            // this method. It fills the lists the iSCSI and host cards use.
            CmlDialogAnswer answer = gatherHostInformation(VmWareHostSetupWizard.this.refreshPanel);
            if (answer.isHasError()) {
                return answer;
            }

            // The host list is shown only for vCenter connections; a single host does not need a
            // list to choose from.
            showHosts = isConnectedToVCenter();

            // If no host needs iSCSI, every recorded iSCSI card is removed, whether it was added
            // in setupUi or after Storage Center selection.
            if (hostServerUiNeedIscsiList.size() == 0) {
                removeCards(removeIscsiPanelList);
            }

            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Tree card for vCenter connections: clusters with their hosts, then standalone hosts, with a
     * context menu to refresh and a double-click to open a host dialog.
     */
    public class VCenterHostPanel extends HostPanel {
        private static final long serialVersionUID = 23479012741234123L;

        /**
         * The first display uses the data loaded at login; every later refresh reloads Storage
         * Center server data and host data first.
         */
        private boolean firstTime = true;

        private VCenterHostPanel() {
            super(VmWareHostSetupWizard.this, PANEL_VCENTERHOST, new BorderLayout());
        }

        private CmlTreeTablePanel hostTreeTable;
        private final CmlPanel headerPanel = new CmlPanel(new BoxLayout(this, BoxLayout.PAGE_AXIS), false, false, true);

        @Override
        protected void refreshUiData() {

            if (!firstTime) {
                gatherScServerInformation();
                gatherHostInformation(VmWareHostSetupWizard.this.refreshPanel);
            }
            firstTime = false;

            // The tree table and its menu and listeners are built once and reused on every
            // refresh.
            if (hostTreeTable == null) {
                hostTreeTable = new CmlTreeTablePanel(CmlTreeTableType.NORMAL, CmlUiUtil.getDimension(550, 290),
                        true, false, true, null, HostSetupServerUi.getColumns());

                hostTreeTable.showMenu();
                CmlBasicMenu menu = new CmlBasicMenu();
                menu.addMenuItem(ClientCatalog.getMessage("HostSetup_RefreshConnectivityInformation"),
                        CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // The refresh menu item calls refreshUi, which reaches
                                // refreshUiData and reloads data after the first display.
                                refreshUi();
                            }
                        });

                hostTreeTable.showMenu(menu);

                hostTreeTable.setDoubleClickListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Only host rows open the host dialog; cluster rows are ignored.
                        CmlApiUiObject<?> uiObj = hostTreeTable.getSelected();
                        if (uiObj instanceof HostSetupServerUi) {
                            HostSetupWizard.showHostPanelDialog(VmWareHostSetupWizard.this, (HostSetupServerUi) uiObj);
                        }
                    }
                });

            }

            // Both panels are emptied before the header and tree are added again, so repeated
            // refreshes do not stack components.
            removeAll();
            headerPanel.removeAll();

            headerPanel.add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SetupVmWareHostVCenterInformation")));
            headerPanel.add(CmlLabel.createMultiLineMessage(
                    ClientCatalog.getMessage("HostSetup_VmwareVcenterHostCreate"), MULTILINE_WIDTH));
            headerPanel.add(CmlUiUtil.getLargeSeparatorY());
            headerPanel.add(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SC_SetupVmwareEsxHosts")));

            add(headerPanel, BorderLayout.PAGE_START);
            add(hostTreeTable, BorderLayout.CENTER);

            ArrayList<TreeTableTreeNode<?>> nodeList = new ArrayList<TreeTableTreeNode<?>>();

            // Rows are rebuilt with updating turned on and expanded only after updating is turned
            // off.
            hostTreeTable.setUpdating(true);
            hostTreeTable.removeAllNodes();

            // Each registered cluster gets a root row with the hosts whose cluster index matches
            // it. With clusters 1 and 2 and a standalone host at index 0, the tree shows two
            // cluster rows and then the standalone host at the root.
            for (SaVmWareClusterUi clusterUi : clusterHash.values()) {
                TreeTableTreeNode<?> clusterNode = hostTreeTable.addObject(null, clusterUi);
                nodeList.add(clusterNode);
                for (HostSetupServerUi server : hostServerUiList) {
                    SaVmWareEsxServer esxServer = (SaVmWareEsxServer) server.getApiObject();
                    if (esxServer.getClusterIndex() == clusterUi.getApiObject().getIndex()) {
                        hostTreeTable.addObject(clusterNode, server);
                    }
                }
            }

            for (HostSetupServerUi server : hostServerUiList) {
                SaVmWareEsxServer esxServer = (SaVmWareEsxServer) server.getApiObject();
                if (esxServer.getClusterIndex() == 0) {
                    hostTreeTable.addObject(null, server);
                }
            }

            hostTreeTable.setUpdating(false);

            for (TreeTableTreeNode<?> node : nodeList) {
                hostTreeTable.expandNode(node);
            }
        }

        @Override
        public String getForwardButtonLabel() {
            // Always the plural label while any host still lacks a server, since this card only
            // appears for vCenter connections.
            for (HostSetupServerUi server : hostServerUiList) {
                if (server.getConnectivity() != HostSetupConnectivityEnum.ServerAlreadyCreated) {
                    return ClientCatalog.getMessage("HostSetup_CreateServers");
                }
            }
            return super.getForwardButtonLabel();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // The list must not be empty here, since get(0) throws otherwise. Outside vCenter mode
            // it is cut down to its first host.
            if (!isConnectedToVCenter()) {
                // Only the first host is used when not connected to a vCenter
                HostSetupServerUi server = hostServerUiList.get(0);
                hostServerUiList.clear();
                hostServerUiList.add(server);
            }

            boolean anyConnected = false;

            for (HostSetupServerUi server : hostServerUiList) {
                if (server.getConnectivity() != HostSetupConnectivityEnum.NotConnected) {
                    anyConnected = true;
                    break;
                }
            }

            // Best practices are applied to every host before any server is created, so one VMware
            // failure means no server is created in this step.
            for (HostSetupServerUi server : hostServerUiList) {
                try {
                    ClientLoggingUtil.logMessage("Setting VMware Host Best Practices for [Host: "
                            + server.getApiObject().getName() + "]");
                    refreshPanel.setMessage(ClientCatalog.getMessage("HostSetup_EsxtBestPracticeSetup",
                            server.getApiObject().getName()));
                    conn.runMethod(new VmWareSetHostBestPracticesMethod(server.getApiObject().getName()));
                } catch (VmWareMethodException e) {
                    return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
                }
            }

            for (HostSetupServerUi server : hostServerUiList) {
                ClientLoggingUtil.logMessage("Create VMware Host as a Server on the SC [Host: "
                        + server.getApiObject().getName() + "] ["
                        + "Storage Center: " + storageCenter.getApiObject().getName() + "]");

                // Only the first server created is kept as the wizard's result.
                ScServer scServer = runCreateServer(refreshPanel, server, true);
                if (scServer != null && createdServer == null) {
                    createdServer = scServer;
                }
            }

            return CmlDialogAnswer.okay();
        }
    }

    /**
     * Last card: shows best-practice results for the hosts and, if the user asked, starts volume
     * creation for the new server.
     */
    private class VmWareBestPracticePanel extends HostBestPracticePanel {
        private static final long serialVersionUID = 7152491547305386140L;

        public VmWareBestPracticePanel() {
            super(PANEL_BESTPRACTICE);
        }

        @Override
        public CmlDialogAnswer setSelected() {
            // vCenter connections update all hosts; a single host updates only the first entry,
            // which must exist.
            if (isConnectedToVCenter()) {
                updateHosts(hostServerUiList, VmWareHostSetupWizard.this);
            } else {
                updateHost(hostServerUiList.get(0), VmWareHostSetupWizard.this);
            }

            refreshUi();
            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            return CmlDialogAnswer.okay();
        }

        /**
         * Finishes through onOkay. Only on success with volume creation requested is the volume
         * dialog queued on the event thread, so it opens after this card returns.
         */
        public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
            CmlDialogAnswer result = onOkay(refreshPanel);
            if (!result.isHasError() && isCreateVolume) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Creates a volume for createdServer. A volume that is returned flushes
                        // the cached storage data and selects the volume on the Storage tab of the
                        // same Storage Center.
                        ScVolume createdVolume = ScVolumeCreateDialog.createVolume(new ScServerUi(createdServer),
                                storageCenter.getApiObject());
                        if (createdVolume != null) {
                            // clear cached volume list so we can return the new volume
                            storageCenter.flushStorageManagerCache();
                            Client.getPanel().getStorageViewer()
                                    .setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage,
                                            storageCenter.getApiObject().getScSerialNumber(),
                                            createdVolume.getInstance());
                        }
                    }
                });
            }
            return result;
        }

    }

    /**
     * Writes to standard output, not to the client log.
     */
    private static void log(String message) {
        System.out.println(message);
    }

    /**
     * Dumps the connection and the whole cluster, host, port and NIC tree with increasing indent
     * levels; called from getHostServerList before the entries are built.
     */
    private void logResults(ArrayList<VirtualCluster> clusterList) {
        log("\n\n");
        log(connObject.toDebugString());

        log("\n\n");
        log("Clusters: " + clusterList.size());
        for (VirtualCluster cluster : clusterList) {
            log("");
            log(cluster.toDebugString(0));

            ArrayList<VirtualHost> hostList = cluster.getHostList();
            log("\n\tHosts: " + hostList.size());
            for (VirtualHost host : hostList) {
                log(host.toDebugString(2));

                ArrayList<VirtualPort> ports = host.getPortList();
                log("\n\t\t\tPorts: " + ports.size());
                for (VirtualPort port : ports) {
                    log(port.toDebugString(4));

                    // For iSCSI ports, both the bound port groups and all port groups are printed,
                    // as two separate lists.
                    if (port.getAttributeBoolean(VirtualPort.ATTRIndex_iSCSI)) {
                        ArrayList<VirtualPortGroup> nicList = port.getBoundPortGroupList();
                        log("\n\t\t\t\tBound Nics for Port: " + nicList.size());
                        for (VirtualPortGroup nic : nicList) {
                            log(nic.toDebugString(5));
                        }
                    }

                    if (port.getAttributeBoolean(VirtualPort.ATTRIndex_iSCSI)) {
                        ArrayList<VirtualPortGroup> nicList = port.getPortGroupList();
                        log("\n\t\t\t\tAll Nics for Port: " + nicList.size());
                        for (VirtualPortGroup nic : nicList) {
                            log(nic.toDebugString(5));
                        }
                    }
                }

                ArrayList<VirtualPortGroup> nicList = host.getNicList();
                log("\n\t\t\tVirtualNics: " + nicList.size());
                for (VirtualPortGroup nic : nicList) {
                    log(nic.toDebugString(4));
                }
            }
        }
    }

    /**
     * Inserts the iSCSI setup card once a Storage Center with iSCSI fault domains has been selected.
     */
    @Override
    protected CmlDialogAnswer insertCardsAfterScSelection(CmlProgressPanel refreshPanel) {

        // Runs after the user picks a Storage Center. The iSCSI card is added only when that
        // Storage Center has iSCSI fault domains. It goes in at index 1, with an empty map, and is
        // recorded so the login card can remove it again.
        if (getIscsiFaultDomains().size() > 0) {
            ArrayList<SetupIscsiPanel> newCard = new ArrayList<SetupIscsiPanel>();
            HashMap<String, String> hash = new HashMap<String, String>();

            SetupIscsiPanel panel = new SetupIscsiPanel();
            newCard.add(panel);
            removeIscsiPanelList.add(panel);

            insertCards(newCard, 1, hash);
        }

        return CmlDialogAnswer.okay();
    }

}
