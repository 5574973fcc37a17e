/*
 * Wraps a portable volume disk on a Storage Center for display in tables, menus and the storage
 * tab. Two column sets, one general and one that tracks an erase, are each built lazily on first
 * use and then shared. getMenu builds its items from the viewing context and the disk's current
 * state, and every action passes each selected disk to ScPortableVolumeDiskDialog together with
 * its Storage Center's API object. The explorer panel fills a multi-column attribute panel from
 * the disk's attributes and then swaps that panel into view on the Swing event thread.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.enums.PortableVolumeDiskStateEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.portablevolume.ScPortableVolumeDiskDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.CmlApiScStoragePanel;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScPortableVolumeDiskUi extends CmlApiScUiObject<ScPortableVolumeDisk> implements ScStorageObject {

    // Table columns
    private static ArrayList<CmlApiUiColumn> basicScColumns;

    /**
     * Lazy initialization under the class lock, so the first call builds the list and every later
     * call returns that same list instance.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
        if (basicScColumns == null) {
            basicScColumns = new ArrayList<CmlApiUiColumn>();

            basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gName, 230, true));
            basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gClassification, 80));
            basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gSize, 60));
            basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gFreeSpace, 80));
            basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gUsedSpace, 80));
            // A progress column built from used space against total size, with the percent-full
            // catalog message as its header.
            basicScColumns.add(new CmlApiUiProgressColumn(ScPortableVolumeDisk.gUsedSpace, ScPortableVolumeDisk.gSize,
                                                          100, ClientCatalog.getMessage("SC_PercentFull")));
            basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gVendor, 100));
            basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gProduct, 100));
            basicScColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gSerialNumber, 100));

        }

        return basicScColumns;
    }

    private static ArrayList<CmlApiUiColumn> eraseColumns;

    /**
     * Follows the same lazy, class-locked pattern as getBasicScColumns, but with columns for
     * watching an erase while it runs.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getEraseColumns() {
        if (eraseColumns == null) {
            eraseColumns = new ArrayList<CmlApiUiColumn>();

            eraseColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gName, 230, true));
            eraseColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gClassification, 80));
            eraseColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gSize, 60));

            // Overrides the text for portable volume disks to read "pass X of Y" from the current
            // and maximum pass counts, so a disk on pass 2 of 3 fills the message with 2 and 3.
            // Other objects fall back to the column's default text.
            eraseColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gErasePassCount, 80) {

                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    if (object.getApiObject() instanceof ScPortableVolumeDisk) {
                        ScPortableVolumeDisk pvDisk = (ScPortableVolumeDisk) object.getApiObject();

                        return ClientCatalog.getMessage("SC_ErasePassXofY",
                                                        pvDisk.getErasePassCount(),
                                                        pvDisk.getMaximumErasePassCount());
                    }
                    return super.getStringValue(object, isCheckBox);
                }

            });
            eraseColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gEraseProgress, 80));
            eraseColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gEraseRemaining, 80));
            eraseColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gEraseSize, 80));
            // Shows erase progress against the total erase size under the percent-complete header,
            // with the null first argument and the two false flags passed as given.
            eraseColumns.add(new CmlApiUiProgressColumn(null, ScPortableVolumeDisk.gEraseProgress,
                                                        ScPortableVolumeDisk.gEraseSize,
                                                        100, ClientCatalog.getMessage("SC_PercentComplete"), false, false));

            eraseColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gVendor, 100));
            eraseColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gProduct, 100));
            eraseColumns.add(new CmlApiUiColumn(ScPortableVolumeDisk.gSerialNumber, 100));
        }

        return eraseColumns;
    }

    @Override
    public String getImageString() {
        return "disk";
    }

    @Override
    public CmlMenu<ScPortableVolumeDisk, ScPortableVolumeDiskUi> getMenu(int context, CmlPanel source) {
        CmlMenu<ScPortableVolumeDisk, ScPortableVolumeDiskUi> menu = new CmlMenu<ScPortableVolumeDisk, ScPortableVolumeDiskUi>(true);

        // The item that jumps to the storage usage tab is left out when the menu is built for the
        // storage tab context.
        if (context != ClientUtil.CONTEXT_StorageViewer_StorageTab) {
            menu.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"),
                             CmlImageManager.getInstance().getSmallImage("reporting"),
                             false, new CmlMenuItemListener<ScPortableVolumeDisk, ScPortableVolumeDiskUi>() {

                        public void menuItemSelected(List<ScPortableVolumeDiskUi> objectList) {

                            // Only the first selected disk picks the Storage Center to show, and
                            // any further selections are ignored.
                            Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, objectList.get(0));

                        }
                    });
            menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
        }

        // Edit settings is offered in every context and state, and the dialog is opened once for
        // each selected disk, in list order.
        menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
                         CmlImageManager.getInstance().getSmallImage("disk", "properties"),
                         false, new CmlMenuItemListener<ScPortableVolumeDisk, ScPortableVolumeDiskUi>() {

                    public void menuItemSelected(List<ScPortableVolumeDiskUi> objectList) {
                        for (ScPortableVolumeDiskUi disk : objectList)
                            ScPortableVolumeDiskDialog.editPortableVolumeDisk(disk, disk.getScService().getSc().getApiObject());
                    }
                }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()},
                new CmlMenuValidator[0]);

        // The state is read once while the menu is built, so the erase entries reflect the disk as
        // it was at that moment.
        PortableVolumeDiskStateEnum state = getApiObject().getState();
        // Erasing adds Cancel Erase, InUse adds neither erase entry, and any other state adds
        // Erase.
        if (state.equals(PortableVolumeDiskStateEnum.Erasing)) {

            menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
            menu.addMenuItem(ClientCatalog.getMessage("SC_CancelErase"),
                             CmlImageManager.getInstance().getMiscImage("delete"),
                             false, new CmlMenuItemListener<ScPortableVolumeDisk, ScPortableVolumeDiskUi>() {

                        public void menuItemSelected(List<ScPortableVolumeDiskUi> objectList) {
                            for (ScPortableVolumeDiskUi disk : objectList) {
                                ScPortableVolumeDiskDialog.cancelErasePortableVolumeDisk(disk, disk.getScService().getSc().getApiObject());
                            }
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()},
                    new CmlMenuValidator[0]);
        } else if (!state.equals(PortableVolumeDiskStateEnum.InUse)) { //Erasing is not offered while the disk is in use.
            menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());
            menu.addMenuItem(ClientCatalog.getMessage("SC_Erase"),
                             CmlImageManager.getInstance().getMiscImage("delete"),
                             false,
                             new CmlMenuItemListener<ScPortableVolumeDisk, ScPortableVolumeDiskUi>() {

                        public void menuItemSelected(List<ScPortableVolumeDiskUi> objectList) {
                            for (ScPortableVolumeDiskUi disk : objectList) {
                                ScPortableVolumeDiskDialog.erasePortableVolumeDisk(disk, disk.getScService().getSc().getApiObject());
                            }
                        }
                    }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator()},
                    new CmlMenuValidator[0]);
        }


        return menu;
    }

    private static class PortableVolumeDiskExplorerPanel extends CmlApiScStoragePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi> {

        private static final long serialVersionUID = 5146532952520922787L;

        /**
         * Field initializers run after the superclass constructor, so getApiObj() here already
         * returns the object passed to super. refreshObjData places content in positions 1, 2 and
         * 3 of this panel.
         */
        final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3, false);

        public PortableVolumeDiskExplorerPanel(StorageCenterStorageTab tab, ScPortableVolumeDiskUi obj) {
            super(tab, obj);
            // Sets the same context value for which getMenu leaves out the show-in-storage-usage
            // item.
            setContext(ClientUtil.CONTEXT_StorageViewer_StorageTab);
        }


        protected CmlApiAttributePanel getAttributePanel() {
            return attrPanel;
        }

        /**
         * Position 1 holds state, capacity, optional replay, controller and USB, management and
         * identity attributes, in blocks split by separators. Positions 2 and 3 get erase details
         * only while the disk is erasing.
         */
        protected void refreshObjData() {

            attrPanel.addAttributes(1, ScPortableVolumeDisk.gState);

            attrPanel.addComponent(1, CmlUiUtil.getLargeSeparatorY());
            attrPanel.addAttributes(1,
                                    ScPortableVolumeDisk.gManufacturerCapacity,
                                    ScPortableVolumeDisk.gUsedSpace,
                                    ScPortableVolumeDisk.gFreeSpace);


            attrPanel.addComponent(1, CmlUiUtil.getLargeSeparatorY());
            //Replays are only shown if the disk supports them.
            if (getApiObj().getMaximumReplayCount() > 0) {
                attrPanel.addAttributes(1, ScPortableVolumeDisk.gReplayCount,
                                        ScPortableVolumeDisk.gMaximumReplayCount);
                if (getApiObj().getReplayCount() == getApiObj().getMaximumReplayCount()) {
                    attrPanel.addComponent(1, CmlLabel.createSmallWarningMessage(ClientCatalog.getMessage("SC_MaximumReplayCountReached")));
                }
                attrPanel.addComponent(1, CmlUiUtil.getLargeSeparatorY());
            }

            // USB port details are only shown for a found USB device on a Storage Center before version 6
            if (getApiObj().isUSBDeviceFound()) {
                StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
                // If no service is found for the disk's serial number, the else branch runs, so
                // the USB port index and description are still shown. With major version 6 or
                // later, only the controller is shown.
                if (service != null && service.getSc().getApiObject().getVersion().getMajor() >= 6) {
                    attrPanel.addAttributes(1, ScPortableVolumeDisk.gController);
                } else {
                    attrPanel.addAttributes(1,
                                            ScPortableVolumeDisk.gController,
                                            ScPortableVolumeDisk.gUSBPortIndex,
                                            ScPortableVolumeDisk.gUSBPortDescription);
                }
            }
            else {
                // A disk without a found USB device shows only its controller in this block.
                attrPanel.addAttributes(1, ScPortableVolumeDisk.gController);
            }

            // Add the management type information
            attrPanel.addComponent(1, CmlUiUtil.getLargeSeparatorY());
            attrPanel.addAttributes(1, ScPortableVolumeDisk.gManagementType, ScPortableVolumeDisk.gClassification);

            attrPanel.addComponent(1, CmlUiUtil.getLargeSeparatorY());
            attrPanel.addAttributes(1, ScPortableVolumeDisk.gProduct, ScPortableVolumeDisk.gVendor, ScPortableVolumeDisk.gSerialNumber, ScPortableVolumeDisk.gIndex);


            attrPanel.addComponent(1, CmlUiUtil.getLargeSeparatorY());

            // The spacer is always added to position 2, while the fuel bar, message and size
            // figures below appear only while the disk is erasing.
            attrPanel.addComponent(2, CmlUiUtil.getLargeSpacerX());
            if (getApiObj().getState().equals(PortableVolumeDiskStateEnum.Erasing)) {
                // The fuel bar spans the erase size and draws progress and remaining as its
                // segments, with the boolean flags passed as given.
                CmlFuelBar fuelBar = new CmlFuelBar(getApiObj(), new boolean[]{true, true, false},
                                                    ScPortableVolumeDisk.gEraseSize,
                                                    new SizeApiAttribute[]{ScPortableVolumeDisk.gEraseProgress,
                                                    ScPortableVolumeDisk.gEraseRemaining});
                attrPanel.addComponent(2, fuelBar);
                attrPanel.addComponent(2, CmlUiUtil.getSeparatorY());

                // The message is filled with the current and maximum erase pass counts, for
                // example pass 1 of 3.
                attrPanel.addMessage(2, ClientCatalog.getMessage("SC_PerformingErasePassXofY", getApiObj().getErasePassCount(), getApiObj()
                        .getMaximumErasePassCount()));

                // Progress within the current pass is shown against the disk's full size, not
                // against the erase size.
                attrPanel.addSizeAttribute(2, getApiObj(), ScPortableVolumeDisk.gEraseCurrentPassProgress, ScPortableVolumeDisk.gSize, false);


                // Size and erase size are shown without a reference, while erase progress and
                // remaining are shown against the erase size with the true flag.
                attrPanel.addSizeAttribute(3, getApiObj(), ScPortableVolumeDisk.gSize, null, false);
                attrPanel.addSizeAttribute(3, getApiObj(), ScPortableVolumeDisk.gEraseSize, null, false);
                attrPanel.addSizeAttribute(3, getApiObj(), ScPortableVolumeDisk.gEraseProgress, ScPortableVolumeDisk.gEraseSize, true);
                attrPanel.addSizeAttribute(3, getApiObj(), ScPortableVolumeDisk.gEraseRemaining, ScPortableVolumeDisk.gEraseSize, true);

            }

            // The visible swap is posted to the Swing event thread, and removeAll runs first so
            // the panel holds only the attribute panel after each refresh.
            SwingUtilities.invokeLater((new Runnable() {

                public void run() {
                    PortableVolumeDiskExplorerPanel.this.removeAll();
                    PortableVolumeDiskExplorerPanel.this.add(attrPanel, BorderLayout.CENTER);
                }
            }));
        }

        /**
         * Returns an empty list, so the attribute panel is the whole view and there are no extra
         * tabs.
         */
        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            return tabList;
        }
    }

    @Override
    public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
        // Each call builds a new explorer panel bound to the given tab.
        return new PortableVolumeDiskExplorerPanel(tab, this);
    }
}
