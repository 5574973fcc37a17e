/*
 * Represents the "Interfaces" node under a controller in the hardware tab. Callers fill up to
 * seven lists through setters: Fibre Channel and iSCSI HBAs, plus client, backplane, internal,
 * administrator and storage NICs. getHardwarePanel then builds IOCardsNodeExplorerPanel, which
 * reads the list references once in its constructor. That panel shows the appliance and controller
 * IDs in an attribute panel and, in getSecondaryPanel, stacks one headed table per list that
 * qualifies. A list replaced through a setter after the panel exists is not seen by that panel,
 * while changes made inside the same list objects are.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsControllerHba;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.Dimension;
import java.util.ArrayList;

public class FluidFsControllerIOCardsNodeUi extends CmlBasicApiUiObject implements FluidFsHardwareTabObject {
    private final FluidFsApplianceStatus appliance;
    private final FluidFsControllerStatus controller;
    private ArrayList<FluidFsControllerHbaUi> fibreList;
    private ArrayList<FluidFsControllerHbaUi> iscsiList;

    private ArrayList<FluidFsNicUi> clientList;
    private ArrayList<FluidFsNicUi> backplaneList;
    private ArrayList<FluidFsNicUi> internalList;
    private ArrayList<FluidFsNicUi> administratorList;
    private ArrayList<FluidFsNicUi> storageList;

    /**
     * Tags the wrapped basic API object with this class's name as its object type.
     */
    public FluidFsControllerIOCardsNodeUi(FluidFsApplianceStatus appliance, FluidFsControllerStatus controller) {
        super(ClientCatalog.getMessage("Interfaces"), "hbas");
        this.appliance = appliance;
        this.controller = controller;
        getApiObject().setObjectType("FluidFsControllerIOCardsNodeUi");
    }

    /**
     * The ternary binds as controller == null ? "" : (name + suffix), so a null controller hashes
     * "" and yields key 0. Otherwise the key is String.hashCode of the unique name plus the
     * class-name suffix, widened to long, so it only spans int values. If reading the name throws,
     * the hash of "Error: " plus the message is used instead, so nodes failing with the same
     * message share a key.
     */
    @Override
    public Long getKeyHash() {
        String valuestr;
        try {
            valuestr = this.controller == null ? "" : this.controller.getUniqueName() + "FluidFsControllerIOCardsNodeUi";
        }
        catch (RallarelApiException e) {
            valuestr = "Error: " + e.getMessage();
        }
        return (long) valuestr.hashCode();
    }

    /**
     * The setters store the caller's list reference without copying. For the two HBA lists, null
     * and empty both drop the section; for the five NIC lists only null drops it.
     */
    public void setFCList(ArrayList<FluidFsControllerHbaUi> fibreList) {
        this.fibreList = fibreList;
    }

    public ArrayList<FluidFsControllerHbaUi> getFCList() {
        return this.fibreList;
    }

    public void setISCSIList(ArrayList<FluidFsControllerHbaUi> iscsiList) {
        this.iscsiList = iscsiList;
    }

    public ArrayList<FluidFsControllerHbaUi> getISCSIList() {
        return this.iscsiList;
    }

    public void setClientList(ArrayList<FluidFsNicUi> clientList) {
        this.clientList = clientList;
    }

    public ArrayList<FluidFsNicUi> getClientList() {
        return this.clientList;
    }

    public void setBackplaneList(ArrayList<FluidFsNicUi> backplaneList) {
        this.backplaneList = backplaneList;
    }

    public ArrayList<FluidFsNicUi> getBackplaneList() {
        return this.backplaneList;
    }

    public void setInternalList(ArrayList<FluidFsNicUi> internalList) {
        this.internalList = internalList;
    }

    public void setAdministratorList(ArrayList<FluidFsNicUi> adminList) {
        this.administratorList = adminList;
    }

    public ArrayList<FluidFsNicUi> getInternalList() {
        return this.internalList;
    }

    public ArrayList<FluidFsNicUi> getAdministratorList() {
        return this.administratorList;
    }

    public void setStorageList(ArrayList<FluidFsNicUi> storageList) {
        this.storageList = storageList;
    }

    public ArrayList<FluidFsNicUi> getStorageList() {
        return this.storageList;
    }

    @Override
    public CmlPanel getHardwarePanel(FluidFsHardwareTab tab) {
        return new IOCardsNodeExplorerPanel(tab, this, this.appliance, this.controller);
    }

    /**
     * Static nested class, so it receives the tab, appliance, controller and list references
     * through its constructor instead of from an outer instance.
     */
    private static class IOCardsNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiObject, FluidFsControllerIOCardsNodeUi> {

        private static final long serialVersionUID = 4429864752675641462L;
        private final FluidFsHardwareTab tab;
        private final FluidFsApplianceStatus appliance;
        private final FluidFsControllerStatus controller;
        private final ArrayList<FluidFsControllerHbaUi> fibreList;
        private final ArrayList<FluidFsControllerHbaUi> iscsiList;

        private final ArrayList<FluidFsNicUi> clientList;
        private final ArrayList<FluidFsNicUi> backplaneList;
        private final ArrayList<FluidFsNicUi> internalList;
        private final ArrayList<FluidFsNicUi> adminList;
        private final ArrayList<FluidFsNicUi> storageList;

        private final CmlApiAttributePanel attrPanel;
        /**
         * Holds the headed sections built by the latest getSecondaryPanel call. The table panels
         * in the fields below are created once and then only refreshed with updateTable.
         */
        private final ArrayList<CmlHeaderPanel> panelList;
        private CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi> fibreTablePanel;
        private CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi> iscsiTablePanel;
        private CmlTablePanel<CmlBasicApiObject, FluidFsNicUi> clientTablePanel;
        private CmlTablePanel<CmlBasicApiObject, FluidFsNicUi> backplaneTablePanel;
        private CmlTablePanel<CmlBasicApiObject, FluidFsNicUi> internalTablePanel;
        private CmlTablePanel<CmlBasicApiObject, FluidFsNicUi> adminTablePanel;
        private CmlTablePanel<CmlBasicApiObject, FluidFsNicUi> storageTablePanel;

        public IOCardsNodeExplorerPanel(FluidFsHardwareTab tab, FluidFsControllerIOCardsNodeUi obj, FluidFsApplianceStatus appliance, FluidFsControllerStatus controller) {
            super(obj);

            // Attribute panel for the header IDs, built with arguments 2 and false; refreshObjData
            // fills it.
            this.attrPanel = new CmlApiAttributePanel(getApiObj(), 2, false);
            this.panelList = new ArrayList<CmlHeaderPanel>();

            this.tab = tab;
            this.appliance = appliance;
            this.controller = controller;
            // Reads the lists at construction time; any of them may be null if its setter was
            // never called.
            this.fibreList = obj.getFCList();
            this.iscsiList = obj.getISCSIList();

            this.clientList = obj.getClientList();
            this.backplaneList = obj.getBackplaneList();
            this.internalList = obj.getInternalList();
            this.storageList = obj.getStorageList();
            this.adminList = obj.getAdministratorList();
        }

        protected CmlApiAttributePanel getAttributePanel() {
            return this.attrPanel;
        }

        @Override
        protected void refreshObjData() {
            this.attrPanel.removeAll();
            this.attrPanel.addAttribute(1, appliance, FluidFsApplianceStatus.gApplianceId);
            this.attrPanel.addAttributes(2, this.controller, new RallarelApiAttribute[] { FluidFsControllerStatus.gControllerId });
            this.attrPanel.revalidate();
            this.attrPanel.repaint();
        }

        protected CmlPanel getSecondaryPanel() {
            // Locks on panelList so overlapping calls cannot interleave clearing and adding
            // sections; each call then wraps the list in a new CmlStackedHeaderPanel.
            synchronized (this.panelList) {
                this.panelList.clear();

                // HBA sections appear only when their list is non-null and holds at least one
                // entry, so an empty list gives no header at all.
                if (this.fibreList != null && this.fibreList.size() > 0) {
                    if (this.fibreTablePanel == null) {
                        // Built once with a 100x75 dimension and the shared Fibre Channel columns.
                        // Double-clicks go to the hardware tab, and later calls only reload the
                        // rows.
                        this.fibreTablePanel = new CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 75), true, true, false, FluidFsControllerHbaUi.getFibreChannelColumns());
                        this.fibreTablePanel.setDoubleClickListener(tab);
                    }
                    this.fibreTablePanel.updateTable(this.fibreList);
                    this.panelList.add(new CmlHeaderPanel(this.fibreTablePanel, ClientCatalog.getMessage("SC_FibreChannel")));
                }

                // Same rule as Fibre Channel, using the iSCSI column layout and the hardware tab
                // as double-click listener.
                if (this.iscsiList != null && this.iscsiList.size() > 0) {
                    if (this.iscsiTablePanel == null) {
                        this.iscsiTablePanel = new CmlTablePanel<FluidFsControllerHba, FluidFsControllerHbaUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 75), true, true, false, FluidFsControllerHbaUi.getIscsiColumns());
                        this.iscsiTablePanel.setDoubleClickListener(tab);
                    }
                    this.iscsiTablePanel.updateTable(this.iscsiList);
                    this.panelList.add(new CmlHeaderPanel(this.iscsiTablePanel, ClientCatalog.getMessage("SC_ISCSI")));
                }

                // NIC sections check only for null, so an empty list still yields a headed, empty
                // table. Unlike the HBA tables, these get no double-click listener and pass true
                // as the fifth constructor argument.
                if (this.clientList != null) {
                    if (this.clientTablePanel == null) {
                        this.clientTablePanel = new CmlTablePanel<CmlBasicApiObject, FluidFsNicUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 75), true, true, true, FluidFsNicUi.getColumns());
                    }
                    this.clientTablePanel.updateTable(this.clientList);
                    this.panelList.add(new CmlHeaderPanel(this.clientTablePanel, ClientCatalog.getMessage("NAS_ClientInterfaces")));
                }

                // This section adds its header before reloading the table, unlike the others; the
                // resulting section is the same.
                if (this.backplaneList != null) {
                    if (this.backplaneTablePanel == null) {
                        this.backplaneTablePanel = new CmlTablePanel<CmlBasicApiObject, FluidFsNicUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 75), true, true, true, FluidFsNicUi.getColumns());
                    }
                    this.panelList.add(new CmlHeaderPanel(this.backplaneTablePanel, ClientCatalog.getMessage("NAS_BackplaneInterfaces")));
                    this.backplaneTablePanel.updateTable(this.backplaneList);
                }

                if (this.internalList != null) {
                    if (this.internalTablePanel == null) {
                        this.internalTablePanel = new CmlTablePanel<CmlBasicApiObject, FluidFsNicUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 75), true, true, true, FluidFsNicUi.getColumns());
                    }
                    this.internalTablePanel.updateTable(this.internalList);
                    this.panelList.add(new CmlHeaderPanel(this.internalTablePanel, ClientCatalog.getMessage("NAS_InternalInterfaces")));
                }

                // Storage is placed before administrator here, so the stacked order is Fibre
                // Channel, iSCSI, client, backplane, internal, storage, administrator.
                if (this.storageList != null) {
                    if (this.storageTablePanel == null) {
                        this.storageTablePanel = new CmlTablePanel<CmlBasicApiObject, FluidFsNicUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 75), true, true, true, FluidFsNicUi.getColumns());
                    }
                    this.storageTablePanel.updateTable(this.storageList);
                    this.panelList.add(new CmlHeaderPanel(this.storageTablePanel, ClientCatalog.getMessage("NAS_StorageInterfaces")));
                }

                if (this.adminList != null) {
                    if (this.adminTablePanel == null) {
                        this.adminTablePanel = new CmlTablePanel<CmlBasicApiObject, FluidFsNicUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 75), true, true, true, FluidFsNicUi.getColumns());
                    }
                    this.adminTablePanel.updateTable(this.adminList);
                    this.panelList.add(new CmlHeaderPanel(this.adminTablePanel, ClientCatalog.getMessage("NAS_AdministratorInterfaces")));
                }

                // If every list is null or the HBA lists are empty, panelList is empty and the
                // stacked panel has no sections.
                CmlStackedHeaderPanel panel = new CmlStackedHeaderPanel(this.panelList);
                return panel;
            }
        }

    }
}
