/*
 * Presents a NAS volume folder in the client, linking it to its owning cluster as a secondary UI
 * object that the menu actions read back under SECONDARY_UIOBJ_CLUSTER. One context menu is shared
 * by every instance. Its actions open create, modify or delete dialogs for the first selected
 * folder and refresh the storage viewer when a dialog reports success. getFileSystemPanel builds
 * an explorer panel whose only tab draws the folder's subtree. The tree comes from a map, taken
 * from the file-system tab, that links each parent folder id to its child objects.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolumeFolder;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterCreateNasVolumeDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.FluidFsNasVolumeFolderCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.FluidFsNasVolumeFolderDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.FluidFsNasVolumeFolderModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemObjectPanel;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

public class FluidFsNasVolumeFolderUi extends CmlApiFluidFsUiObject<FluidFsNasVolumeFolder> implements FluidFsFileSystemTabObject {
    private static CmlMenu<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi> menu;
    private static ArrayList<CmlApiUiColumn> columns;

    public FluidFsNasVolumeFolderUi() {
    }

    public FluidFsNasVolumeFolderUi(FluidFsNasVolumeFolder folderobject) {
        super(folderobject);
    }


    /**
     * Key for storing and looking up the owning cluster; the menu actions cast the object found
     * under it to FluidFsClusterUi.
     */
    public static String SECONDARY_UIOBJ_CLUSTER = "Cluster";

    @Override
    public int getTreeFolderWeight() {
        return 5;
    }

    @Override
    public void getSecondaryObjects() {
        // A folder made with the no-arg constructor has no API object, so no cluster lookup is
        // tried.
        if (this.getApiObject() != null) {
            try {
                //	Always add the cluster secondary object
                addSecondaryUiObject(
                        SECONDARY_UIOBJ_CLUSTER,
                        FluidFsManager.get().getFluidFsCluster(this
                                .getApiObject().getClusterId()));
            } catch (RallarelApiException e) {
                // The failure is only printed, and the folder is then left without a cluster
                // secondary object.
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized with lazy creation, so the one name column (width 200) is built once even when
     * several threads ask for it.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(
                    FluidFsNasVolumeFolder.gName, 200, true));

        }
        return columns;
    }

    @Override
    public String getImageString() {
        return "folder";
    }

    @Override
    public CmlMenu<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi> getMenu() {
        return getStaticMenu();
    }

    /**
     * Built once under the class lock and shared by all folders. Each of the four actions uses
     * only objectList.get(0) and is gated by the same volume-manager validator.
     */
    private static synchronized CmlMenu<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi> getStaticMenu() {
        if (FluidFsNasVolumeFolderUi.menu == null) {
            FluidFsNasVolumeFolderUi.menu = new CmlMenu<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi>(true);

            FluidFsNasVolumeFolderUi.menu.addMenuItem(
                    ClientCatalog.getMessage("NAS_CreateNasVolume"),
                    CmlImageManager.getInstance().getSmallImage(
                            "fluidfs_volume", new String[]{"object_add"}),
                    false,
                    new CmlMenuItemListener<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi>() {
                        @Override
                        public void menuItemSelected(
                                final List<FluidFsNasVolumeFolderUi> objectList) {
                            // Creating a volume needs the folder's cluster and the folder itself;
                            // the dialog returns the new volume or null.
                            FluidFsNasVolumeUi retObj = FluidFsClusterCreateNasVolumeDialog.createNasVolumeFluidFsCluster((FluidFsClusterUi) objectList
                                    .get(0).getSecondaryUiObject(SECONDARY_UIOBJ_CLUSTER), objectList.get(0));
                            if (retObj != null) {
                                // The new volume is passed to refreshLastSelected, unlike the
                                // other actions, which refresh without an argument.
                                Client.getPanel().getStorageViewer().refreshLastSelected(retObj);
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

            FluidFsNasVolumeFolderUi.menu.addMenuItem(
                    ClientCatalog.getMessage("NAS_CreateVolumeFolder"),
                    CmlImageManager.getInstance().getSmallImage(
                            "folder", new String[]{"add_object"}),
                    false,
                    new CmlMenuItemListener<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi>() {
                        @Override
                        public void menuItemSelected(
                                final List<FluidFsNasVolumeFolderUi> objectList) {
                            // The dialog returns true only when a folder was created, and only
                            // then is the viewer refreshed.
                            if (FluidFsNasVolumeFolderCreateDialog
                                    .createNasVolumeFolder((FluidFsClusterUi) objectList
                                                    .get(0).getSecondaryUiObject(SECONDARY_UIOBJ_CLUSTER),
                                            objectList.get(0)
                                    )) {
                                Client.getPanel().getStorageViewer()
                                        .refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

            FluidFsNasVolumeFolderUi.menu.addMenuItem(
                    ClientCatalog.getMessage("GENERAL_EditSettings"),
                    CmlImageManager.getInstance().getSmallImage("folder",
                            new String[]{"properties"}), false,
                    new CmlMenuItemListener<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi>() {
                        @Override
                        public void menuItemSelected(
                                final List<FluidFsNasVolumeFolderUi> objectList) {
                            // The same pattern as create: the viewer is refreshed only when the
                            // dialog reports a change.
                            if (FluidFsNasVolumeFolderModifyDialog
                                    .modifyNasVolumeFolder((FluidFsClusterUi) objectList
                                                    .get(0).getSecondaryUiObject(SECONDARY_UIOBJ_CLUSTER),
                                            objectList.get(0)
                                    )) {
                                Client.getPanel().getStorageViewer()
                                        .refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());

            FluidFsNasVolumeFolderUi.menu.addMenuItem(
                    ClientCatalog.getMessage("Delete"),
                    CmlImageManager.getInstance().getMiscImage("delete"), false,
                    new CmlMenuItemListener<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi>() {
                        @Override
                        public void menuItemSelected(
                                final List<FluidFsNasVolumeFolderUi> objectList) {
                            // Deleting needs only the folder, not the cluster secondary object.
                            if (FluidFsNasVolumeFolderDeleteDialog
                                    .deleteNasVolumeFolder(objectList.get(0)
                                    )) {
                                Client.getPanel().getStorageViewer()
                                        .refreshLastSelected();
                            }
                        }
                    }, Client.getIsVolumeManagerMenuValidator());
        }

        return (FluidFsNasVolumeFolderUi.menu);

    }


    @Override
    public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
        // A new panel is built on every call, bound to the given tab and to this folder.
        return (new VolumeFolderExplorerPanel(panel, this));
    }


    /**
     * Explorer panel for one folder. It keeps the latest parent-to-children map so its summary tab
     * can build the tree from it.
     */
    private static class VolumeFolderExplorerPanel extends FluidFsFileSystemObjectPanel<FluidFsNasVolumeFolder, FluidFsNasVolumeFolderUi> {
        private static final long serialVersionUID = 1522434445110471378L;
        /**
         * Keyed by parent folder id, and each value lists that folder's child UI objects, both
         * folders and volumes. It is null until refreshObjData runs.
         */
        private HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> volumesNodeHash;
        /**
         * The folder whose id is the root of the tree the summary tab shows.
         */
        protected final FluidFsNasVolumeFolderUi selectedFolder;

        public VolumeFolderExplorerPanel(FluidFsFileSystemTab panel, FluidFsNasVolumeFolderUi obj) {
            super(obj, panel);
            this.selectedFolder = obj;
        }

        @Override
        protected void refreshObjData() {
            // Re-reads the map from the tab on each refresh, so the tree reflects the tab's
            // current data.
            this.volumesNodeHash = tab.getVolumesNodeHash();
        }

        @Override
        protected ArrayList<CmlTab> getTabbedPanels() {
            // Only the summary tab is offered for a volume folder.
            final ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

            final CmlTab summaryTab = new VolumesFolderSummaryTab(this);
            tabList.add(summaryTab);

            return tabList;
        }

    }


    /**
     * Shows the selected folder's subtree as a tree table, using the volume file-system columns.
     */
    private static class VolumesFolderSummaryTab extends CmlTab {
        private static final long serialVersionUID = 405520892292387719L;
        private CmlTreeTablePanel tablePanel;
        private final VolumeFolderExplorerPanel panel;

        private VolumesFolderSummaryTab(VolumeFolderExplorerPanel p) {
            super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"),
                    "", null, false, true, false, "");
            this.panel = p;
        }

        /**
         * Fills the tree starting from the selected folder's id with a null parent node, so its
         * direct children become top-level rows. It reads panel.volumesNodeHash, which must
         * already be set by the explorer panel's refreshObjData.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected void refreshUiData() {
            // This calls the tab's own refreshObjData, which does nothing, not the explorer
            // panel's.
            refreshObjData();

            // The table is created once and reused on later refreshes, and the rows of an earlier
            // refresh are cleared from it.
            if (tablePanel == null) {
                this.tablePanel = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, true
                        , true, FluidFsNasVolumeUi.getFileSystemColumns());
            }
            tablePanel.removeAllNodes();
            // Reattached on every refresh so double-clicks on rows go to the panel's file-system
            // tab.
            tablePanel.setDoubleClickListener(this.panel.getTab());

            // Swapping the tab's contents is deferred to the Swing event thread, while the rows
            // are added right away to the same table object.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    VolumesFolderSummaryTab.this.removeAll();
                    VolumesFolderSummaryTab.this.add(VolumesFolderSummaryTab.this.tablePanel, BorderLayout.CENTER);
                }
            });
            // Now we must add the tree items
            addChildrenToTree(panel.volumesNodeHash, null, panel.selectedFolder.getApiObject().getFolderId());
        }

        protected void refreshObjData() {

        }

        @SuppressWarnings("unchecked")
        private void addChildrenToTree(HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> volumesNodeHash, CmlTreeTablePanel.TreeTableTreeNode<?> node, Long parent) {
            List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>> list = volumesNodeHash.get(parent);
            // A parent with no entry in the map has no children, which ends the recursion for that
            // branch.
            if (list != null) {
                for (CmlApiFluidFsUiObject<? extends RallarelEmApiObject> obj : list) {
                    if (obj instanceof FluidFsNasVolumeFolderUi) {
                        CmlTreeTablePanel.TreeTableTreeNode<?> childNode = tablePanel.addObject(node, obj);
                        addChildrenToTree(volumesNodeHash, childNode, ((FluidFsNasVolumeFolderUi) obj).getApiObject().getFolderId());
                    } else {
                        tablePanel.addObject(node, obj);
                    }
                }
            }
        }
    }


}
