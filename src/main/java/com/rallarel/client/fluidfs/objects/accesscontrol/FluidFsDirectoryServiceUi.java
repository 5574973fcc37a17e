/*
 * Shows a FluidFS Active Directory configuration and offers menu actions to join, modify or leave
 * a domain. A per-object flag chooses between two variants. When the flag is set, the menu
 * includes Modify and the panel shows a summary with domain, preferred controllers, an advanced
 * status label and a trusted-domains table. When it is clear, the menu has only Join and Leave,
 * and the panel shows attributes plus a domain-controller table. Both menus are static, built
 * lazily once under the class lock, and shared by all instances. Each menu action opens a dialog
 * for the first selected object and refreshes the storage viewer's last selection only when the
 * dialog returns true.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.enums.FluidFsActiveDirectoryStatusEnum;
import com.rallarel.api.methodobjects.FluidFsActiveDirectoryTrustedDomain;
import com.rallarel.api.methodobjects.FluidFsDomainControllers;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice.FluidFsDirectoryServiceJoinDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice.FluidFsDirectoryServiceLeaveDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsdirectoryservice.FluidFsDirectoryServiceModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

public class FluidFsDirectoryServiceUi extends CmlApiFluidFsUiObject<FluidFsActiveDirectory> {
    /**
     * The table column list is built on the first call to getColumns and then shared by all
     * instances.
     */
    private static ArrayList<CmlApiUiColumn> columns = null;

    /**
     * One lazily built menu per variant. Because they are static, every instance with the same
     * flag value gets the same menu object.
     */
    private static CmlMenu<FluidFsActiveDirectory, FluidFsDirectoryServiceUi> adJoinMenu = null;
    private static CmlMenu<FluidFsActiveDirectory, FluidFsDirectoryServiceUi> adJoinAndModifyMenu = null;

    /**
     * This flag drives both getMenu and the panel layout. Nothing changes it after construction,
     * so one object always shows the same variant.
     */
    private boolean activeDirectoryJoinAndModifySupported;

    /**
     * The no-argument constructor leaves the flag false, so objects built this way get the
     * Join/Leave menu and the older attribute layout.
     */
    public FluidFsDirectoryServiceUi() {
        super();
    }

    public FluidFsDirectoryServiceUi(FluidFsActiveDirectory obj, boolean activeDirectoryJoinAndModifySupported) {
        super(obj);
        this.activeDirectoryJoinAndModifySupported = activeDirectoryJoinAndModifySupported;
    }

    public boolean isActiveDirectoryJoinAndModifySupported() {
        return activeDirectoryJoinAndModifySupported;
    }

    /**
     * The menu is chosen per object, but the returned menu is shared, so it must not be changed
     * for a single object.
     */
    @Override
    public CmlMenu<FluidFsActiveDirectory, FluidFsDirectoryServiceUi> getMenu() {

        if (activeDirectoryJoinAndModifySupported) {
            return getActiveDirectoryJoinAndModifyStaticMenu();
        }
        else {
            return getActiveDirectoryJoinStaticMenu();
        }
    }

    /**
     * This variant has three items in the order Join, Modify, Leave. Each item is gated by the
     * same volume-manager validator.
     */
    private static synchronized CmlMenu<FluidFsActiveDirectory, FluidFsDirectoryServiceUi> getActiveDirectoryJoinAndModifyStaticMenu() {

        if (adJoinAndModifyMenu == null) {

            adJoinAndModifyMenu = new CmlMenu<FluidFsActiveDirectory, FluidFsDirectoryServiceUi>(true);

            adJoinAndModifyMenu.addMenuItem(ClientCatalog.getMessage("NAS_JoinDomain"),
                    CmlImageManager.getInstance().getSmallImage("fluidfs_domain_join"), false, new CmlMenuItemListener<FluidFsActiveDirectory, FluidFsDirectoryServiceUi>() {
                        @Override
                        public void menuItemSelected(List<FluidFsDirectoryServiceUi> objectList) {
                            // Only the first selected object is acted on; any other selected
                            // objects are ignored. The refresh runs only when the dialog reports
                            // success, so a cancelled or failed dialog leaves the view as it was.
                            if (FluidFsDirectoryServiceJoinDialog.joinFluidFsDirectoryService(objectList.get(0))) {
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

            adJoinAndModifyMenu.addMenuItem(ClientCatalog.getMessage("NAS_ModifyDomain"),
                    CmlImageManager.getInstance().getSmallImage("fluidfs_domain_modify"), false, new CmlMenuItemListener<FluidFsActiveDirectory, FluidFsDirectoryServiceUi>() {
                        @Override
                        public void menuItemSelected(List<FluidFsDirectoryServiceUi> objectList) {
                            if (FluidFsDirectoryServiceModifyDialog.modifyFluidFsDirectoryService(objectList.get(0))) {
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

            adJoinAndModifyMenu.addMenuItem(ClientCatalog.getMessage("NAS_LeaveDomain"),
                    CmlImageManager.getInstance().getSmallImage("fluidfs_domain_leave"), false, new CmlMenuItemListener<FluidFsActiveDirectory, FluidFsDirectoryServiceUi>() {
                        @Override
                        public void menuItemSelected(List<FluidFsDirectoryServiceUi> objectList) {
                            if (FluidFsDirectoryServiceLeaveDialog.leaveFluidFsDirectoryService(objectList.get(0))) {
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());
        }
        return adJoinAndModifyMenu;
    }

    /**
     * This variant has the same Join and Leave items as the three-item menu, but no Modify item.
     */
    private static synchronized CmlMenu<FluidFsActiveDirectory, FluidFsDirectoryServiceUi> getActiveDirectoryJoinStaticMenu() {

        if (adJoinMenu == null) {

            adJoinMenu = new CmlMenu<FluidFsActiveDirectory, FluidFsDirectoryServiceUi>(true);

            adJoinMenu.addMenuItem(ClientCatalog.getMessage("NAS_JoinDomain"),
                    CmlImageManager.getInstance().getSmallImage("fluidfs_domain_join"), false, new CmlMenuItemListener<FluidFsActiveDirectory, FluidFsDirectoryServiceUi>() {
                        @Override
                        public void menuItemSelected(List<FluidFsDirectoryServiceUi> objectList) {
                            if (FluidFsDirectoryServiceJoinDialog.joinFluidFsDirectoryService(objectList.get(0))) {
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

            adJoinMenu.addMenuItem(ClientCatalog.getMessage("NAS_LeaveDomain"),
                    CmlImageManager.getInstance().getSmallImage("fluidfs_domain_leave"), false, new CmlMenuItemListener<FluidFsActiveDirectory, FluidFsDirectoryServiceUi>() {
                        @Override
                        public void menuItemSelected(List<FluidFsDirectoryServiceUi> objectList) {
                            if (FluidFsDirectoryServiceLeaveDialog.leaveFluidFsDirectoryService(objectList.get(0))) {
                                Client.getPanel().getStorageViewer().refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());
        }
        return adJoinMenu;
    }

    @Override
    public CmlPanel getPanel() {

        // refreshUi is called before the panel is returned. The panel content is built from the
        // current API object at that moment.
        DirectoryServicePanel panel = new DirectoryServicePanel(this);
        panel.refreshUi();
        return panel;
    }

    /**
     * The panel is a non-static inner class so that it can read the enclosing object's
     * join-and-modify flag when it picks a layout.
     */
    private class DirectoryServicePanel extends CmlApiObjectPanel<FluidFsActiveDirectory, FluidFsDirectoryServiceUi> {
        private static final long serialVersionUID = 8348761900336604722L;

        protected DirectoryServicePanel(FluidFsDirectoryServiceUi obj) {
            super(obj);
        }

        @Override
        protected String getHeaderString() {
            return "";
        }

        @Override
        protected CmlPanel getSecondaryPanel() {
            // The layout follows the flag captured at construction, matching the menu that getMenu
            // returns for the same object.
            if (activeDirectoryJoinAndModifySupported) {
                return getADJoinAndModifyConfigurationPanel();

            }
            else {
                return getADConfigurationPanel();
            }
        }

        /**
         * The attribute panel sits on the WEST side and, when the directory is configured, the
         * domain-controller table fills the CENTER.
         */
        private CmlPanel getADConfigurationPanel() {
            CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false);

            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);
            attrPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
            secondaryPanel.add(attrPanel, BorderLayout.WEST);

            // With no API object, the method returns the attribute panel holding an error label
            // instead of the BorderLayout wrapper, so the caller gets a different container in
            // this case.
            if (getApiObj() == null) {
                attrPanel.addComponent(CmlLabel.createSmallErrorMessage(ClientCatalog.getMessage("NAS_ErrorGettingActiveDirectoryConfig")));
                return attrPanel;
            }

            // A configured directory shows the configured flag, the domain, a status row and a
            // controller table. An unconfigured one shows only a not-a-member message.
            if (getApiObj().isConfigured()) {
                attrPanel.addAttribute(1, FluidFsActiveDirectory.gConfigured);
                attrPanel.addAttribute(1, FluidFsActiveDirectory.gDomain);
                // The status column has width 120 and replaces the default rendering for this
                // object type.
                attrPanel.addAttribute(1, getApiUiObj(), new CmlApiUiColumn(FluidFsActiveDirectory.gStatus, 120) {
                    @Override
                    public ImageIcon getIcon(CmlApiUiObject<?> object) {
                        // A false status gives a red icon. Anything else, including objects of
                        // another type, falls back to the default icon.
                        if ((object instanceof FluidFsDirectoryServiceUi) && (!((FluidFsDirectoryServiceUi) object).getApiObject().isStatus())) {
                            return CmlImageManager.getInstance().getMiscImage("status_red");
                        }
                        return super.getIcon(object);
                    }

                    @Override
                    public String getStringValue(CmlApiUiObject<?> object) {
                        if (object instanceof FluidFsDirectoryServiceUi) {
                            // The boolean status is shown as the Accessible or NotAccessible
                            // message rather than as true or false.
                            return ((FluidFsDirectoryServiceUi) object).getApiObject().isStatus() ? ClientCatalog.getMessage("NAS_Accessible")
                                    : ClientCatalog.getMessage("NAS_NotAccessible");
                        }
                        return super.getStringValue(object);
                    }
                });
                // The table is a fixed 500 by 80 and uses the shared domain-controller columns.
                CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsDomainControllerUi> table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsDomainControllerUi>(CmlTablePanel.CmlTableType.NORMAL,
                        new Dimension(500, 80), true, false, false, false, FluidFsDomainControllerUi.getColumns());
                ArrayList<FluidFsDomainControllerUi> controllersList = new ArrayList<FluidFsDomainControllerUi>();
                // A null controller collection leaves the list empty, so the table still updates,
                // just with no rows.
                if ((getApiObj() != null) && (getApiObj().getDomainControllers() != null)) {
                    for (FluidFsDomainControllers domain : getApiObj().getDomainControllers()) {
                        controllersList.add(new FluidFsDomainControllerUi(getApiObj(), domain));
                    }
                }
                table.updateTable(controllersList);
                secondaryPanel.add(table, BorderLayout.CENTER);
            }
            else {
                attrPanel.addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("NAS_NotMemberOfDomain"), 400));
            }
            // revalidate and repaint make the just-added components lay out and draw.
            attrPanel.revalidate();
            attrPanel.repaint();
            return secondaryPanel;
        }

        /**
         * This layout stacks the summary panel on the NORTH side and puts the trusted-domains
         * table in the CENTER.
         */
        private CmlPanel getADJoinAndModifyConfigurationPanel() {
            CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);

            // The summary panel is bound to the enclosing object's API object, which is the same
            // object that getApiObj reads for the rows below.
            CmlApiAttributePanel summaryPanel = new CmlApiAttributePanel(FluidFsDirectoryServiceUi.this.getApiObject(), 1);
            summaryPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);

            // The early return comes before the summary panel is added to the wrapper, so the
            // caller receives the bare summary panel with its error label.
            if (getApiObj() == null) {
                summaryPanel.addComponent(CmlLabel.createSmallErrorMessage(ClientCatalog.getMessage("NAS_ErrorGettingActiveDirectoryConfig")));
                return summaryPanel;
            }

            secondaryPanel.add(summaryPanel, BorderLayout.NORTH);

            // An unconfigured directory shows only the not-a-member message: no status and no
            // trusted-domains table.
            if (!getApiObj().isConfigured()) {
                summaryPanel.addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("NAS_NotMemberOfDomain"), 400));
            }
            else {

                summaryPanel.addLabelComponentPair(1, ClientCatalog.getMessage("NAS_ActiveDirectoryDomain"), CmlLabel.createMessage(getApiObj().getDomain()));

                // Comma-separated list of the preferred domain controllers
                StringBuffer preferredDomainControllersToDisplay = new StringBuffer();
                // The first flag puts a separator before every name except the first. For example,
                // controllers dc1 and dc2 give "dc1, dc2", and a null or empty collection gives an
                // empty label.
                if (getApiObj().getDomainControllers() != null) {
                    boolean first = true;
                    for (FluidFsDomainControllers controllers : getApiObj().getDomainControllers()) {
                        if (first) {
                            first = false;
                        }
                        else {
                            preferredDomainControllersToDisplay.append(", ");
                        }

                        preferredDomainControllersToDisplay.append(controllers.getDomainController());
                    }
                }

                summaryPanel.addLabelComponentPair(1, ClientCatalog.getMessage("NAS_ActiveDirectoryPreferredControllers"),
                        CmlLabel.createMultiLineMessage(preferredDomainControllersToDisplay.toString(), 400));

                // The status row comes from the advanced status enum, not from the boolean status
                // that the other layout uses.
                CmlLabel statusLabel = getStatusLabel();
                summaryPanel.addLabelComponentPair(1, ClientCatalog.getMessage("NAS_Status"), statusLabel);

                CmlLabel tableCaptionLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_ActiveDirectoryTrustedDomains"));
                // The caption is added to the summary panel, while the table goes into the
                // wrapper's CENTER, so the caption appears directly above the table.
                summaryPanel.addComponent(1, tableCaptionLabel);
                CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsActiveDirectoryTrustedDomainUi> trustedDomainsTable = getTrustedDomainsTable();
                secondaryPanel.add(trustedDomainsTable, BorderLayout.CENTER);
            }

            secondaryPanel.revalidate();
            secondaryPanel.repaint();
            return secondaryPanel;
        }

        /**
         * Each known status value maps to its UI string and an icon: NotJoined and Unknown use the
         * unknown icon, Offline uses red, Optimal uses green and Problematic uses yellow.
         */
        private CmlLabel getStatusLabel() {
            String statusDescription = "";
            ImageIcon statusIcon = null;

            // The checks run in order and the first equal value wins. A status matching none of
            // the five leaves the description empty and the icon null.
            if (getApiObj().getStatusAdvanced().equals(FluidFsActiveDirectoryStatusEnum.NotJoined)) {
                statusDescription = FluidFsActiveDirectoryStatusEnum.NotJoined.getUiString();
                statusIcon = CmlImageManager.getInstance().getMiscImage("status_unknown");
            }
            else if (getApiObj().getStatusAdvanced().equals(FluidFsActiveDirectoryStatusEnum.Offline)) {
                statusDescription = FluidFsActiveDirectoryStatusEnum.Offline.getUiString();
                statusIcon = CmlImageManager.getInstance().getMiscImage("status_red");
            }
            else if (getApiObj().getStatusAdvanced().equals(FluidFsActiveDirectoryStatusEnum.Optimal)) {
                statusDescription = FluidFsActiveDirectoryStatusEnum.Optimal.getUiString();
                statusIcon = CmlImageManager.getInstance().getMiscImage("status_green");
            }
            else if (getApiObj().getStatusAdvanced().equals(FluidFsActiveDirectoryStatusEnum.Problematic)) {
                statusDescription = FluidFsActiveDirectoryStatusEnum.Problematic.getUiString();
                statusIcon = CmlImageManager.getInstance().getMiscImage("status_yellow");
            }
            else if (getApiObj().getStatusAdvanced().equals(FluidFsActiveDirectoryStatusEnum.Unknown)) {
                statusDescription = FluidFsActiveDirectoryStatusEnum.Unknown.getUiString();
                statusIcon = CmlImageManager.getInstance().getMiscImage("status_unknown");
            }

            CmlLabel statusLabel = CmlLabel.createLabel(statusDescription);
            statusLabel.setIcon(statusIcon);

            return statusLabel;
        }

        /**
         * The table is a fixed 600 by 100, with one row per trusted domain and each row paired
         * with this directory object.
         */
        private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsActiveDirectoryTrustedDomainUi> getTrustedDomainsTable() {
            CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsActiveDirectoryTrustedDomainUi> trustedDomainsTable = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsActiveDirectoryTrustedDomainUi>(CmlTablePanel.CmlTableType.NORMAL,
                    new Dimension(600, 100), true, false, false, false, FluidFsActiveDirectoryTrustedDomainUi.getColumns());
            ArrayList<FluidFsActiveDirectoryTrustedDomainUi> trustedDomainsList = new ArrayList<FluidFsActiveDirectoryTrustedDomainUi>();
            // The null checks mean that a missing object or trusted-domain collection simply
            // yields an empty table.
            if ((getApiObj() != null) && (getApiObj().getTrustedDomains() != null)) {
                for (FluidFsActiveDirectoryTrustedDomain domain : getApiObj().getTrustedDomains()) {
                    trustedDomainsList.add(new FluidFsActiveDirectoryTrustedDomainUi(getApiObj(), domain));
                }
            }
            trustedDomainsTable.updateTable(trustedDomainsList);
            return trustedDomainsTable;
        }
    }

    /**
     * The list holds a single domain column of width 200. It is built on the first call and shared
     * with every later caller.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(FluidFsActiveDirectory.gDomain, 200, true));
        }
        return columns;
    }

    @Override
    public String getImageString() {
        return "";
    }

    @Override
    public Collection<String> getImageOverlayStrings() {
        return super.getImageOverlayStrings();

    }

}
