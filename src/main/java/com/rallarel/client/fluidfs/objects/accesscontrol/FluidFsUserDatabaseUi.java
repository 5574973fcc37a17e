/*
 * Wraps a FluidFs user database for the client UI with a property panel, an empty column list and
 * one shared menu. getPanel creates an inner panel and calls refreshUi on it. When the database
 * type is not None, refreshObjData fetches the cluster's external server states and keeps the LDAP
 * and NIS ones in a map keyed by host. getSecondaryPanel lays out attributes by type and builds a
 * server table whose rows take their state from that map. So for NIS or LDAP the map must already
 * be set by refreshObjData when getSecondaryPanel runs. The menu and the column list are static
 * and built once under the class lock, so every instance shares them.
 */
package com.rallarel.client.fluidfs.objects.accesscontrol;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsExternalServerTypeEnum;
import com.rallarel.api.enums.FluidFsUserDatabaseEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsExternalServerState;
import com.rallarel.api.objects.fluidfs.FluidFsUserDatabase;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsuserdatabase.FluidFsUserDatabaseModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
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
import java.util.HashMap;
import java.util.List;

public class FluidFsUserDatabaseUi extends CmlApiFluidFsUiObject<FluidFsUserDatabase> {

    public FluidFsUserDatabaseUi() {
    }

    public FluidFsUserDatabaseUi(FluidFsUserDatabase obj) {
        super(obj);
    }
    
    ///////////////////////UI PROPERTIES////////////////////////////

    private class UserDatabaseAttrPanel extends CmlApiObjectPanel<FluidFsUserDatabase, FluidFsUserDatabaseUi> {

        private static final long serialVersionUID = 5119057585410402890L;
        /**
         * Raw state list from the last successful fetch; it is only used inside refreshObjData to
         * build the map below.
         */
        private FluidFsExternalServerState[] externalServers;
        /**
         * Maps host to server state and holds only LDAP and NIS entries. getSecondaryPanel looks
         * up each configured server name here, and a name with no entry gives that row a null
         * state.
         */
        private HashMap<String, FluidFsExternalServerState> externalServerHash;

        protected UserDatabaseAttrPanel(FluidFsUserDatabaseUi obj) {
            super(obj);
        }

        /**
         * The attribute panel shows no header text.
         */
        protected String getHeaderString() {
            return "";
        }

        /**
         * The base data is re-read first. Then, for any type other than None, the server map is
         * replaced with one built from the cluster's current state list. For None the map is left
         * as it was.
         */
        @Override
        protected void refreshObjData() {
            super.refreshObjData();
            if (!getApiObj().getUserDatabaseType().equals(FluidFsUserDatabaseEnum.None)) {
                // The cluster is found through the shared manager by the database's cluster id.
                FluidFsClusterUi clusterUi = FluidFsManager.get().getFluidFsCluster(getApiObj().getClusterId());
                try {
                    externalServers = clusterUi.getApiObject().getExternalServerStateList(ConnectionManager.getService());
                    // A new map on each refresh means hosts that have left the cluster's list no
                    // longer appear.
                    externalServerHash = new HashMap<String, FluidFsExternalServerState>();
                    for (FluidFsExternalServerState externalServer : externalServers) {
                        // Only LDAP and NIS states are kept. If two of them share a host, the
                        // later one in the list overwrites the earlier one, so two Ldap entries
                        // for host "a" leave only the second.
                        if (externalServer.getType().equals(FluidFsExternalServerTypeEnum.Ldap) || externalServer.getType().equals(FluidFsExternalServerTypeEnum.Nis)) {
                            externalServerHash.put(externalServer.getHost(), externalServer);
                        }
                    }
                } catch (RallarelApiMethodException e) {
                    // A failed fetch is only logged. The panel is still built, using the map left
                    // by any earlier refresh, or an empty map if there was none.
                    e.printStackTrace();
                    if (externalServerHash == null) {
                        externalServerHash = new HashMap<String, FluidFsExternalServerState>();
                    }
                }
            }
        }

        /**
         * The attribute panel sits on the west and, for NIS or LDAP, the server table fills the
         * centre. Every attribute is added at index 1 of the attribute panel.
         */
        protected CmlPanel getSecondaryPanel() {
            CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false);
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2);
            attrPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
            secondaryPanel.add(attrPanel, BorderLayout.WEST);
            // NIS shows the domain name plus one table row per configured NIS server name.
            if (getApiObj().getUserDatabaseType() == FluidFsUserDatabaseEnum.Nis) {
                attrPanel.addAttribute(1, FluidFsUserDatabase.gNisDomainName);

                //create table
                CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsNisServerUi> table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsNisServerUi>(
                        CmlTablePanel.CmlTableType.NORMAL, new Dimension(400, 150), true, false, false, false, FluidFsNisServerUi.getColumns());
                table.showMenu();
                //Populate table
                ArrayList<FluidFsNisServerUi> serversList = new ArrayList<FluidFsNisServerUi>();
                for (String domain : getApiObj().getNisServers()) {
                    // Each row pairs the configured name with the state found under that host, or
                    // null if the map has no such host.
                    serversList.add(new FluidFsNisServerUi(domain, getApiUiObj(), externalServerHash.get(domain)));
                }
                table.updateTable(serversList);
                secondaryPanel.add(table, BorderLayout.CENTER);
                //End table
            } else if (getApiObj().getUserDatabaseType() == FluidFsUserDatabaseEnum.Ldap) {
                // The cluster service's capabilities decide whether the filter attributes appear.
                FluidFsCapabilities cap = FluidFsManager.get().getFluidFsService(getApiObj().getClusterId()).getCapabilities();
                attrPanel.addAttribute(1, FluidFsUserDatabase.gBaseDn);
                // The bind DN is shown only when non-anonymous bind is turned on.
                if (getApiObj().isUseNonAnonymousLdapBind()) {
                    attrPanel.addAttribute(1, FluidFsUserDatabase.gBindDn);
                }
                attrPanel.addAttribute(1, FluidFsUserDatabase.gInstallLdapCertificate);
                attrPanel.addAttribute(1, FluidFsUserDatabase.gUseNonAnonymousLdapBind);
                attrPanel.addAttribute(1, FluidFsUserDatabase.gUseLdapOverTls);
                // The filters flag appears only when the service supports filters, and the filter
                // list only when filters are also enabled. For example, if filters are supported
                // but disabled, only the flag row is added.
                if (cap.isLdapFiltersSupported()) {
                    attrPanel.addAttribute(1, FluidFsUserDatabase.gLdapFiltersEnabled);
                    if (getApiObj().isLdapFiltersEnabled()) {
                        attrPanel.addAttribute(1, FluidFsUserDatabase.gLdapFilters);
                    }
                }
                //create table
                CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsLdapServerUi> table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsLdapServerUi>(
                        CmlTablePanel.CmlTableType.NORMAL, new Dimension(400, 150), true, false, false, false, FluidFsLdapServerUi.getColumns());
                table.showMenu();
                //Populate table
                ArrayList<FluidFsLdapServerUi> serversList = new ArrayList<FluidFsLdapServerUi>();
                for (String domain : getApiObj().getLdapServers()) {
                    // Uses the same host lookup as the NIS table, with LDAP server names.
                    serversList.add(new FluidFsLdapServerUi(domain, getApiUiObj(), externalServerHash.get(domain)));
                }
                table.updateTable(serversList);
                secondaryPanel.add(table, BorderLayout.CENTER);
                //End table
            } else {
                // Any other type, None included, gets only a "not configured" label and no table.
                attrPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("CbNotConfigured")));
            }
            // The attributes were added after attrPanel was placed, so the layout is redone and
            // the panel redrawn.
            attrPanel.revalidate();
            attrPanel.repaint();
            return secondaryPanel;
        }

    }

    @Override
    public CmlPanel getPanel() {
        // A new panel is made on each call and refreshed before it is returned.
        FluidFsUserDatabaseUi.UserDatabaseAttrPanel panel = new UserDatabaseAttrPanel(this);
        panel.refreshUi();
        return panel;
    }

    /////////////////////COLUMNS/////////////////////////
    private static ArrayList<CmlApiUiColumn> columns;

    /**
     * Lazily creates one shared, empty column list; synchronizing on the class stops two threads
     * from each creating a list.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
        }
        return columns;
    }

    ////////////////////IMAGE METHODS/////////////////////////
    @Override
    public Collection<String> getImageOverlayStrings() {
        // Passes the base overlays through unchanged.
        return super.getImageOverlayStrings();
    }

    ////////////////////MENU COMMAND METHODS////////////////////
    private static CmlMenu<FluidFsUserDatabase, FluidFsUserDatabaseUi> menu;

    @Override
    public CmlMenu<FluidFsUserDatabase, FluidFsUserDatabaseUi> getMenu() {
        // All instances return the same static menu.
        return getStaticMenu();
    }

    private static synchronized CmlMenu<FluidFsUserDatabase, FluidFsUserDatabaseUi> getStaticMenu() {
        if (menu == null) {
            menu = new CmlMenu<FluidFsUserDatabase, FluidFsUserDatabaseUi>(true);
            // The menu is built once with a single edit item. It is gated by the volume-manager
            // validator from Client, with an empty array of extra validators.
            menu.addMenuItem(ClientCatalog.getMessage("NAS_EditUserDatabase"),  CmlImageManager.getInstance().getSmallImage("fluidfs_external_userdatabase", new String[]{"properties"}), false, new CmlMenuItemListener<FluidFsUserDatabase, FluidFsUserDatabaseUi>() {
               public void menuItemSelected(List<FluidFsUserDatabaseUi> objectList) {
                    // Only the first selected object is edited. The storage viewer's last
                    // selection is refreshed after the dialog call returns.
                    FluidFsUserDatabaseModifyDialog.modifyFluidFsUserDatabase(objectList.get(0));
                    Client.getPanel().getStorageViewer().refreshLastSelected();
               }
            },Client.getIsVolumeManagerMenuValidator(),new CmlMenuValidator[0]);
        }
        return menu;
    }
}
