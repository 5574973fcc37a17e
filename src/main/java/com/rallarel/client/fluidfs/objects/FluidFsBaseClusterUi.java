/*
 * Shows one FluidFS cluster as a row in the storage viewer by wrapping a FluidFsClusterUi, and
 * supplies its table columns and context menu. The column list and the full menu are each built
 * once into static fields and shared by every instance. Columns read their values from the wrapped
 * cluster's API object at display time. getMenu checks the cluster's NAS pool status on each call:
 * it returns the shared full menu when the pool reports a nonzero block size, and a freshly built
 * delete-only menu otherwise. Menu actions open static dialog methods and refresh or reload the
 * storage viewer when those methods return true.
 */
package com.rallarel.client.fluidfs.objects;

import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.FluidFsAddStorageCenterWizard;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterCreateNasVolumeDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsExpandStorageDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsNasPoolModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsValidateStorageConnectionsDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateNfsExportDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSmbShareDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.storage.StorageFolderDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsBaseClusterUi extends CmlBasicApiUiObject {

    /**
     * Built on the first getColumns call and then reused; all instances share it.
     */
    private static ArrayList<CmlApiUiColumn> columns;
    /**
     * Shared by all instances. Its validators and listeners read the cluster from the selection
     * passed in at use time, so they work for any row.
     */
    private static CmlMenu<CmlBasicApiObject, FluidFsBaseClusterUi> menuV3;
    /**
     * Can be null. getMenu and every column check for null before using it.
     */
    private final FluidFsClusterUi clusterUi;

    /**********************************************************************************************************************
     * CTORs
     **********************************************************************************************************************/

    public FluidFsBaseClusterUi(FluidFsClusterUi cluster) {
        super("Cluster Base Object", "fluidfs_cluster");
        this.clusterUi = cluster;
    }

    @Override
    public String getImageString() {
        // Same image key that the constructor passes to the superclass.
        return "fluidfs_cluster";
    }

    /**
     * synchronized, so concurrent first calls cannot build two lists. Every later call returns the
     * same list instance, so a caller that changes it changes it for everyone.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            // Each column below sorts by its display string. It returns "" when the row is not a
            // FluidFsBaseClusterUi or has no cluster.
            columns.add(new CmlApiUiColumn(FluidFsCluster.gName, 200, true) {

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    // String.valueOf on a null name yields the text "null", not "".
                    if (object instanceof FluidFsBaseClusterUi) {
                        FluidFsBaseClusterUi app = (FluidFsBaseClusterUi) object;
                        if (app.getCluster() != null)
                            return String.valueOf(app.getCluster().getApiObject().getName());
                    }
                    return "";
                }
            });
            columns.add(new CmlApiUiColumn(FluidFsCluster.gHostOrIpAddress, 100, false) {

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    if (object instanceof FluidFsBaseClusterUi) {
                        FluidFsBaseClusterUi app = (FluidFsBaseClusterUi) object;
                        // Unlike the name column, the host value is returned as is, without
                        // String.valueOf, so a null host stays null.
                        if (app.getCluster() != null)
                            return app.getCluster().getApiObject().getHostOrIpAddress();
                    }
                    return "";
                }
            });
            columns.add(new CmlApiUiColumn(RallarelEmApiBaseFluidFsObject.gClusterId, 225, false) {

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    if (object instanceof FluidFsBaseClusterUi) {
                        FluidFsBaseClusterUi app = (FluidFsBaseClusterUi) object;
                        if (app.getCluster() != null)
                            return app.getCluster().getApiObject().getClusterId();
                    }
                    return "";
                }
            });
            // String.valueOf turns the version into text whatever its type, which lets it be
            // sorted as a string.
            columns.add(new CmlApiUiColumn(FluidFsCluster.gVersion, 80, false) {

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    if (object instanceof FluidFsBaseClusterUi) {
                        FluidFsBaseClusterUi app = (FluidFsBaseClusterUi) object;
                        if (app.getCluster() != null)
                            return String.valueOf(app.getCluster().getApiObject().getVersion());
                    }
                    return "";
                }
            });
            // Shows the localized "Yes" or "No" message, so sort order follows the translated
            // words rather than the boolean.
            columns.add(new CmlApiUiColumn(FluidFsCluster.gConnected, 75, false) {

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    if (object instanceof FluidFsBaseClusterUi) {
                        FluidFsBaseClusterUi app = (FluidFsBaseClusterUi) object;
                        if (app.getCluster() != null)
                            return CmlUiMessageCatalog.getMessage(app.getCluster().getApiObject().isConnected() ? "Yes" : "No");
                    }
                    return "";
                }
            });
            // Same Yes/No display and sorting as the Connected column, driven by isFailed.
            columns.add(new CmlApiUiColumn(FluidFsCluster.gFailed, 75, false) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    if (object instanceof FluidFsBaseClusterUi) {
                        FluidFsBaseClusterUi app = (FluidFsBaseClusterUi) object;
                        if (app.getCluster() != null)
                            return CmlUiMessageCatalog.getMessage(app.getCluster().getApiObject().isFailed() ? "Yes" : "No");
                    }
                    return "";
                }
            });
            // The widest column (300); it shows the cluster's connection error text as returned.
            columns.add(new CmlApiUiColumn(FluidFsCluster.gConnectionErrorString, 300, false) {

                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    if (object instanceof FluidFsBaseClusterUi) {
                        FluidFsBaseClusterUi app = (FluidFsBaseClusterUi) object;
                        if (app.getCluster() != null)
                            return app.getCluster().getApiObject().getConnectionErrorString();
                    }
                    return "";
                }
            });
        }
        return columns;
    }

    public FluidFsClusterUi getCluster() {
        return clusterUi;
    }

    @Override
    public CmlMenu<CmlBasicApiObject, FluidFsBaseClusterUi> getMenu() {
        if (this.clusterUi != null) {
            // Looked up on every getMenu call, so the menu choice follows the current pool state.
            FluidFsNasPoolStatus poolStatus = this.clusterUi.getNasPoolStatusFromService();
            // A null status or a block size of 0 leads to the delete-only menu; a nonzero size
            // such as 4096 leads to the full menu. When a status exists, its NAS pool capacity is
            // used without a null check.
            if (poolStatus != null && poolStatus.getNasPoolCapacity().getBlockSize() != 0) {
                return getStaticV3Menu();
            } else {
                return getDeleteMenuOption();
            }
        }
        // No menu is offered when the wrapper has no cluster.
        return null;
    }

    /**
     * synchronized, and guarded by the null check, so the menu is built only once. Later calls
     * return the same instance whatever the pool state of the current row.
     */
    private static synchronized CmlMenu<CmlBasicApiObject, FluidFsBaseClusterUi> getStaticV3Menu() {
        if (menuV3 == null) {
            // Returns false as soon as any selected cluster is failed, and true for an empty
            // selection.
            CmlMenuValidator<CmlBasicApiObject, FluidFsBaseClusterUi> failedVal = new CmlMenuValidator<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public boolean isValid(Collection<FluidFsBaseClusterUi> apiUiObjectList) {
                    for (FluidFsBaseClusterUi obj : apiUiObjectList) {
                        FluidFsClusterUi cluster = obj.getCluster();
                        if (cluster != null && cluster.getApiObject().isFailed()) {
                            return false;
                        }
                    }
                    return true;
                }
            };
            // Returns true if at least one selected cluster is managed, so a mixed selection
            // passes; an empty selection fails.
            CmlMenuValidator<CmlBasicApiObject, FluidFsBaseClusterUi> mangedVal = new CmlMenuValidator<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public boolean isValid(Collection<FluidFsBaseClusterUi> apiUiObjectList) {
                    for (FluidFsBaseClusterUi obj : apiUiObjectList) {
                        FluidFsClusterUi cluster = obj.getCluster();
                        if (cluster != null && cluster.getApiObject().isManaged()) {
                            return true;
                        }
                    }
                    return false;
                }
            };
            // Returns true if at least one selected cluster is connected; an empty selection
            // fails.
            CmlMenuValidator<CmlBasicApiObject, FluidFsBaseClusterUi> connectedVal = new CmlMenuValidator<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public boolean isValid(Collection<FluidFsBaseClusterUi> apiUiObjectList) {
                    for (FluidFsBaseClusterUi obj : apiUiObjectList) {
                        FluidFsClusterUi cluster = obj.getCluster();
                        if (cluster != null && cluster.getApiObject().isConnected()) {
                            return true;
                        }
                    }
                    return false;
                }
            };
            menuV3 = new CmlMenu<>(true);
            // Gated by the volume-manager validator plus the connected, not-failed and managed
            // checks above. The listener acts only when exactly one row is selected, and it
            // refreshes that row.
            menuV3.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("fluidfs_cluster", new String[]{"properties"}), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public void menuItemSelected(List<FluidFsBaseClusterUi> objectList) {
                    if (objectList.size() == 1) {
                        FluidFsClusterDialog.editFluidFsCluster(objectList.get(0).getCluster());
                        Client.getPanel().getStorageViewer().refreshLastSelected(objectList.get(0));
                    }
                }
            }, Client.getIsVolumeManagerMenuValidator(), connectedVal, failedVal, mangedVal);
            menuV3.addMenuItem(ClientCatalog.getMessage("NAS_SetNasPoolSize"), CmlImageManager.getInstance().getSmallImage("fluidfs_naspool", new String[]{"properties"}), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public void menuItemSelected(List<FluidFsBaseClusterUi> objectList) {
                    // Acts on the first selected cluster only and refreshes only when the dialog
                    // reports a change.
                    if (FluidFsNasPoolModifyDialog.modifyNasPoolThreshold(objectList.get(0).getCluster()))
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }, Client.getIsVolumeManagerMenuValidator(), connectedVal, failedVal, mangedVal);
            menuV3.addSeparator();
            // No validators are passed here, unlike the neighbouring items. On success the whole
            // viewer is reloaded, not just refreshed.
            menuV3.addMenuItem(ClientCatalog.getMessage("Move"), CmlImageManager.getInstance().getSmallImage("folder", new String[]{"move"}), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public void menuItemSelected(List<FluidFsBaseClusterUi> objectList) {
                    if (StorageFolderDialog.moveFluidFs(objectList.get(0).getCluster())) {
                        Client.getPanel().getStorageViewer().reload();
                    }
                }
            });
            // The Actions submenu carries the same four validators as Edit Settings, so its items
            // are reachable only when those checks pass.
            CmlMenu<CmlBasicApiObject, FluidFsBaseClusterUi> tasksMenu = menuV3.addMenu(ClientCatalog.getMessage("Actions"), CmlImageManager.getInstance().getSmallImage("services", new String[]{}), false, Client.getIsVolumeManagerMenuValidator(), connectedVal, failedVal, mangedVal);
            tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateSmbShare"), CmlImageManager.getInstance().getSmallImage("fluidfs_cifs_share", new String[]{"object_add"}), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public void menuItemSelected(List<FluidFsBaseClusterUi> objectList) {
                    if (FluidFsNasVolumeCreateSmbShareDialog.createCifsShare(objectList.get(0).getCluster()))
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }, Client.getIsVolumeManagerMenuValidator(), connectedVal, failedVal, mangedVal);
            // This item passes only the volume-manager validator, while the SMB share item above
            // passes all four.
            tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateNFSExport"), CmlImageManager.getInstance().getSmallImage("fluidfs_nfs_export", new String[]{"object_add"}), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public void menuItemSelected(List<FluidFsBaseClusterUi> objectList) {
                    if (FluidFsNasVolumeCreateNfsExportDialog.createNfsExport(objectList.get(0).getCluster()))
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }, Client.getIsVolumeManagerMenuValidator());
            tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateNasVolume"), CmlImageManager.getInstance().getSmallImage("fluidfs_volume", new String[]{"object_add"}), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public void menuItemSelected(List<FluidFsBaseClusterUi> objectList) {
                    // A null result means no volume was created. On success, the SC volume hash of
                    // the service registered under this cluster's id is flushed before the viewer
                    // refreshes to the new volume.
                    FluidFsNasVolumeUi retObj = FluidFsClusterCreateNasVolumeDialog.createNasVolumeFluidFsCluster(objectList.get(0).getCluster(), null);
                    if (retObj != null) {
                        FluidFsManager.get().getFluidFsService(objectList.get(0).getCluster().getApiObject().getClusterId()).flushScVolumeHash();
                        Client.getPanel().getStorageViewer().refreshLastSelected(retObj);
                    }
                }
            }, Client.getIsVolumeManagerMenuValidator(), connectedVal, failedVal, mangedVal);
            tasksMenu.addSeparator();
            // The Storage Centers submenu and its three items are gated only by the volume-manager
            // validator.
            CmlMenu<CmlBasicApiObject, FluidFsBaseClusterUi> scMenu = tasksMenu.addMenu(ClientCatalog.getMessage("StorageCenters"), CmlImageManager.getInstance().getSmallImage("storage_center", new String[]{}), false, Client.getIsVolumeManagerMenuValidator());
            scMenu.addMenuItem(ClientCatalog.getMessage("NAS_AddStorageCenter"), CmlImageManager.getInstance().getSmallImage("storage_center", new String[]{"object_add"}), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public void menuItemSelected(List<FluidFsBaseClusterUi> objectList) {
                    if (FluidFsAddStorageCenterWizard.addStorageCenter(objectList.get(0).getCluster()))
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }, Client.getIsVolumeManagerMenuValidator());
            // Unlike the other items, this one takes its icon from getMiscImage.
            scMenu.addMenuItem(ClientCatalog.getMessage("NAS_ExpandStorage"), CmlImageManager.getInstance().getMiscImage("expand"), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public void menuItemSelected(List<FluidFsBaseClusterUi> objectList) {
                    if (FluidFsExpandStorageDialog.expandStorage(objectList.get(0).getCluster()))
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }, Client.getIsVolumeManagerMenuValidator());
            scMenu.addMenuItem(ClientCatalog.getMessage("NAS_ValidateStorageSettings"), CmlImageManager.getInstance().getSmallImage("storage", new String[]{"validate"}), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsBaseClusterUi>() {
                @Override
                public void menuItemSelected(List<FluidFsBaseClusterUi> objectList) {
                    if (FluidFsValidateStorageConnectionsDialog.validateConnections(objectList.get(0).getCluster()))
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                }
            }, Client.getIsVolumeManagerMenuValidator());
            // The separator is passed the volume-manager validator.
            menuV3.addSeparator(Client.getIsVolumeManagerMenuValidator());
            // The items are copied from a newly built delete menu, so both menu variants share the
            // same Delete behaviour.
            menuV3.addMenuItems(getDeleteMenuOption().getMenuItems());
        }
        return menuV3;
    }

    /**
     * Builds a new menu on every call; it is not cached. getMenu calls it for clusters without a
     * usable pool, and the full menu calls it once while being built.
     */
    private static synchronized CmlMenu<CmlBasicApiObject, FluidFsBaseClusterUi> getDeleteMenuOption() {
        CmlMenu<CmlBasicApiObject, FluidFsBaseClusterUi> menu = new CmlMenu<>(true);
        menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<CmlBasicApiObject, FluidFsBaseClusterUi>() {
            @Override
            public void menuItemSelected(List<FluidFsBaseClusterUi> objectList) {
                // Only the first selected cluster is deleted. After the dialog confirms, the
                // cluster is removed from the viewer by id, the FluidFS root is selected and the
                // viewer is reloaded, in that order.
                FluidFsClusterUi clusterUi = objectList.get(0).getCluster();
                if (FluidFsClusterDeleteDialog.deleteFluidFsCluster(clusterUi)) {
                    Client.getPanel().getStorageViewer().removeFluidFsCluster(clusterUi.getApiObject().getClusterId());
                    Client.getPanel().getStorageViewer().selectFluidFsRoot();
                    Client.getPanel().getStorageViewer().reload();
                }
            }
        }, Client.getIsVolumeManagerMenuValidator());
        return menu;
    }
}
