/*
 * Lets the user attach a threshold alert definition to storage centers, or to objects on one
 * storage center, by creating definition-object links through the API. addObjectsToDefinition
 * first requires at least one storage center on which the user is an admin. For storage-center
 * definitions it then shows one panel with a checkbox table; for all other types it shows a
 * two-card wizard. In the wizard, SelectStorageCenterPanel stores the chosen storage center and
 * scope on the dialog as selectedStorageCenter and isContainer, and SelectObjectPanel reads both
 * to build its table. Before creating links, every path scans the existing links for a definition
 * of the same kind already on a chosen target; any such targets are listed in a replace dialog,
 * and otherwise links are created directly.
 */
package com.rallarel.client.thresholdalerts.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.ThresholdAlertDefinitionObjectLinkLevelEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskClass;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClass;
import com.rallarel.api.objects.storagecenter.ScStorageTypeTier;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeTierUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionObjectLinkUi;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;

/**
 * Dialog that owns the state shared by its panels: the definition being extended, whether it
 * targets storage centers, and the storage center and scope chosen on the first wizard card. The
 * static entry point is the only way to build it, because the constructor is private.
 */
@SuppressWarnings("unused")
public class ThresholdAddObjectsDialog extends CmlDialog {

    private static final long serialVersionUID = 8532075295520020373L;

    /**
     * Definition that receives the new links; its alert object type decides which panels, tables
     * and messages are used.
     */
    private final TaDefinitionUi definitionUi;
    /**
     * Computed once in the constructor; true switches the first panel to multi-select checkboxes,
     * hides the scope radio buttons and makes onOkay create the links itself.
     */
    private final boolean isForStorageCenters;
    
    /**
     * Written by SelectStorageCenterPanel.onOkay and read by SelectObjectPanel.setSelected to pick
     * the storage center service, so the first card must finish before the second is shown.
     */
    private StorageCenterUi selectedStorageCenter;
    
    /**
     * True when the user chose "all objects in a container" on the first card; it makes
     * SelectObjectPanel list folders instead of objects and create links at Container level
     * instead of Object level.
     */
    private boolean isContainer;
    
    
    /**
     * Private; the dialog type (plain DIALOG or WIZARD) is chosen by addObjectsToDefinition based
     * on the alert object type, and the size is passed through CmlUiUtil.getDimension.
     */
    private ThresholdAddObjectsDialog(final TaDefinitionUi def, final CmlDialogType type) {
        super(type, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("TH_AddObjects"), CmlUiUtil.getDimension(800, 500), "Add_Objects_wizard");
        this.definitionUi = def;
        // Compares the definition's alert object type against StorageCenter once, so later code
        // can test a flag instead of re-reading the API object.
        this.isForStorageCenters = this.definitionUi.getApiObject().getAlertObjectType() == ThresholdAlertObjectTypeEnum.StorageCenter;
    }
    
    /**
     * Returns true only when the dialog closes with OKAY; it returns false without showing any
     * dialog when there is no storage center or none with admin rights.
     */
    public static boolean addObjectsToDefinition(final TaDefinitionUi def) {
        final Collection<StorageCenterUi> scList = StorageCentersManager.get().getScUiList();
        // Must be a storage center 
        if (scList.size() == 0) {
            // Show Message that storage center must exist first
            CmlUiUtil.showMessage(ClientCatalog.getMessage("MustAddStorageCenter"));
            return false;
        }
        // Check that at least one storage center is an admin storage center
        final ArrayList<StorageCenterUi> adminScList = new ArrayList<StorageCenterUi>();
        for (final StorageCenterUi sc: scList) {
            if (sc.isScUserAdmin()) adminScList.add(sc);
        }
        if (adminScList.size() == 0) {
            // Show message that a storage center must be added that is for an admin
            CmlUiUtil.showMessage(ClientCatalog.getMessage("TH_MustAddAdminSC"));
            return false;
        }
        // Storage-center definitions need only the selection panel, so they get a plain dialog;
        // every other type needs a second card to pick objects, so it gets a wizard.
        if (def.getApiObject().getAlertObjectType() == ThresholdAlertObjectTypeEnum.StorageCenter) {
            ThresholdAddObjectsDialog dialog = new ThresholdAddObjectsDialog(def, CmlDialogType.DIALOG);
            dialog.setDialogPanel(new SelectStorageCenterPanel(dialog));
            return dialog.showDialog() == CmlDialogReturn.OKAY;
        }
        ThresholdAddObjectsDialog dialog = new ThresholdAddObjectsDialog(def, CmlDialogType.WIZARD);
        dialog.setDialogPanel(new WizardPanel(dialog));
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }
    
    /**
     * First step of the flow: a table of storage centers plus, for non-storage-center definitions,
     * three radio buttons choosing the scope (whole storage center, containers, or individual
     * objects). It also acts as the wizard's first card, so Next and OK both run onOkay.
     */
    private static class SelectStorageCenterPanel extends CmlDialogPanel implements CmlWizardListener  {

        private static final long serialVersionUID = -7986814381701773765L;
        
        private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable;
        private final ThresholdAddObjectsDialog dialog;
        
        /**
         * The three radio buttons share one group, so exactly one is selected; selectSc starts
         * selected, which buttonSelected uses to show Finish by default.
         */
        private final ButtonGroup group = new ButtonGroup();
        private final CmlRadioButton selectSc = CmlRadioButton.create("", true, group);
        private final CmlRadioButton selectContainerFromSc = CmlRadioButton.create("", false, group);
        private final CmlRadioButton selectObjctsFromSc = CmlRadioButton.create("", false, group);

        protected SelectStorageCenterPanel(final ThresholdAddObjectsDialog d) {
            super(new BorderLayout(), "Select Storage Center", null);
            this.dialog = d;
            
            // A storage-center definition may target several storage centers, so the table uses
            // checkboxes read by getCheckedList; otherwise it is a normal single-selection table
            // read by getSelected.
            this.scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>((dialog.isForStorageCenters ? CmlTablePanel.CmlTableType.CHECKBOX : CmlTablePanel.CmlTableType.NORMAL), null, true, false, false, false, StorageCenterUi.getColumns());
            add(scTable, BorderLayout.CENTER);
            
            // One listener serves all three radio buttons because the only reaction needed is
            // relabeling the OK button.
            final ActionListener listener = new ActionListener() {
                
                @Override
                public void actionPerformed(final ActionEvent e) {
                    buttonSelected();
                }

            };
            selectSc.addActionListener(listener);
            selectContainerFromSc.addActionListener(listener);
            selectObjctsFromSc.addActionListener(listener);
            
            // For storage-center definitions the radio panel is never added, so selectSc stays
            // selected and the OK button keeps reading Finish.
            if (!dialog.isForStorageCenters) {
                // Row counter for the grid layout; each added component takes the next row, so
                // skipping the container option leaves no empty row.
                int yVal = 0;
                String messageId = "";
                // Supplies both the enum value for the label keys and the type used to decide
                // whether the container option is shown.
                final ThresholdAlertObjectTypeEnum scType = this.dialog.definitionUi.getApiObject().getAlertObjectType();
                
                // Example: for a volume definition (value 2) this key becomes TH_VolumesOnSc, and
                // the two keys below become TH_VolumesInContainer and TH_VolumesIndividual.
                messageId = getmessageId("TH_AllObjectsOnSc", scType.getValue());
                selectSc.setText(ClientCatalog.getMessage(messageId));
                messageId = getmessageId("TH_AllObjectsInContainer", scType.getValue());
                selectContainerFromSc.setText(ClientCatalog.getMessage(messageId));
                messageId = getmessageId("TH_IndividualObjects", scType.getValue());
                selectObjctsFromSc.setText(ClientCatalog.getMessage(messageId));
                
                final CmlPanel selectPanel = new CmlPanel(false, false);
                selectPanel.addComponent(selectSc, 0, yVal++, 1, 1);
                // Only volumes and servers can be selected by container
                if (scType != ThresholdAlertObjectTypeEnum.Disk && 
                        scType != ThresholdAlertObjectTypeEnum.DiskClass &&
                        scType != ThresholdAlertObjectTypeEnum.Controller &&
                        scType != ThresholdAlertObjectTypeEnum.Replication && 
                        scType != ThresholdAlertObjectTypeEnum.ReplicationQosNode &&
                        scType != ThresholdAlertObjectTypeEnum.StorageProfile &&
                        scType != ThresholdAlertObjectTypeEnum.StorageTypeTier &&
                        scType != ThresholdAlertObjectTypeEnum.StorageTypeClass &&
                        scType != ThresholdAlertObjectTypeEnum.ControllerPort) {
                    // The separator is added together with the container button so the layout
                    // stays evenly spaced whether or not that option appears.
                    selectPanel.addComponent(CmlUiUtil.getSmallSeparatorY(), 0, yVal++, 1, 1);
                    selectPanel.addComponent(selectContainerFromSc, 0, yVal++, 1, 1);
                }
                selectPanel.addComponent(CmlUiUtil.getSmallSeparatorY(), 0, yVal++, 1, 1);
                selectPanel.addComponent(selectObjctsFromSc, 0, yVal++, 1, 1);
                selectPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
                add(selectPanel, BorderLayout.SOUTH);
            }
            
            // Sets the OK button label once at build time to match the default selection, before
            // any listener fires.
            buttonSelected();
        }
        
        // Builds the catalog key from the selection kind and the alert object type value
        private static String getmessageId(String messageType, int enumValue) {
            String message = "";
            String messageId = "";
            String type = "";
            
            // Maps the selection kind to a suffix; an unrecognized kind leaves the suffix empty,
            // so the key is just TH_ plus the type.
            switch (messageType) {
            case "TH_AllObjectsOnSc":
                message = "OnSc";
                break;
            case "TH_AllObjectsInContainer":
                message = "InContainer";
                break;
            case "TH_IndividualObjects":
                message = "Individual";
                break;
            }
            
            // Maps the alert object type value to the plural type name used in the catalog keys; a
            // value outside 1 to 12 leaves the type empty.
            switch (enumValue) {
            case 1:
                type = "SC";
                break;
            case 2:
                type = "Volumes";
                break;
            case 3:
                type = "Servers";
                break;
            case 4: 
                type = "Disks";
                break;
            case 5: 
                type = "Controllers";
                break;
            case 6: 
                type = "ControllerPorts";
                break;
            case 7: 
                type = "StorageProfiles";
                break;
            case 8: 
                type = "StorageTypeTiers";
                break;
            case 9: 
                type = "Replications";
                break;
            case 10: 
                type = "ReplicationQoSNodes";
                break;
            case 11: 
                type = "DiskClasses";
                break;
            case 12: 
                type = "StorageTypeClasses";
                break;
            }
            // Example: kind TH_IndividualObjects with value 3 gives "TH_" + "Servers" +
            // "Individual", which is TH_ServersIndividual.
            messageId = "TH_" + type + message;
            
            return messageId;
        }
        
        /**
         * Whole-storage-center scope ends the flow on this card, so the button shows Finish with a
         * return icon; the other scopes need the object card, so it shows Next with a forward
         * icon. It writes directly to the dialog's inherited okBtn.
         */
        private void buttonSelected() {
            if (selectSc.isSelected()) {
                dialog.okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("dialog_return"));
                dialog.okBtn.setText(CmlUiMessageCatalog.getMessage("Finish"));
            } else {
                dialog.okBtn.setIcon(CmlImageManager.getInstance().getMiscImage("wizard_forward"));
                dialog.okBtn.setText(CmlUiMessageCatalog.getMessage("Next"));
            }
        }

        
        /**
         * Public hook that lets outside code redo the label after the wizard changes the buttons
         * itself.
         */
        public void updateButtonLabels() {
            buttonSelected();
        }
        
        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            // Reloads the table from the storage center manager each time the panel is set up, so
            // a storage center added since the last opening appears.
            this.scTable.updateTable(StorageCentersManager.get().getScUiList(true));
            return CmlDialogAnswer.okay();
        }
        
        @Override
        protected CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel) {
            // Storage-center definitions finish here: links are created for every checked storage
            // center and the dialog returns okay, so no second card is needed.
            if (dialog.isForStorageCenters) {
                final Collection<StorageCenterUi> selectedList = this.scTable.getCheckedList();
                // An empty check list is rejected with a catalog message and the dialog stays
                // open.
                if (selectedList == null || selectedList.size() == 0) return CmlDialogAnswer.errorId("TH_MustSelectStorageCenter", ClientCatalog.getCatalog());
                try {
                    // scOldDefList collects the checked storage centers that already have a
                    // definition of the same kind; oldLinkHash maps their serial numbers to that
                    // definition so the replace dialog can show its name.
                    final ArrayList<StorageCenterUi> scOldDefList = new ArrayList<StorageCenterUi>();
                    final HashMap<Long, TaDefinition> oldLinkHash = new HashMap<Long, TaDefinition>();
                    if (dialog.definitionUi != null) {
                        // Walks every known link; links or definitions missing any of the compared
                        // fields are skipped instead of failing, unlike the object paths below,
                        // which do not guard them.
                        for (final TaDefinitionObjectLinkUi link: ThresholdAlertManager.get().getThresholdDefinitionObjectLinkList()) {
                            if (link == null || link.getDefinition() == null) continue;
                            final TaDefinition def = link.getDefinition().getApiObject();
                            if (def == null || def.getType() == null || def.getAlertObjectType() == null || def.getAlertDefinition() == null) continue;
                            final TaDefinition newDef = dialog.definitionUi.getApiObject();
                            if (newDef == null || newDef.getType() == null || newDef.getAlertObjectType() == null || newDef.getAlertDefinition() == null) continue;
                            // Two definitions count as the same kind when their type, alert object
                            // type and alert definition enum values all match; only then can a new
                            // link clash with an existing one.
                            if ((def.getType().getValue() == newDef.getType().getValue()) &&
                                    (def.getAlertObjectType().getValue() == newDef.getAlertObjectType().getValue()) &&
                                    (def.getAlertDefinition().getValue() == newDef.getAlertDefinition().getValue())) {
                                for (final StorageCenterUi sc: selectedList) {
                                    // A link clashes with a checked storage center when its
                                    // storage center serial equals that storage center's serial;
                                    // the link's object index is not compared on this path.
                                    if (link.getApiObject().getScSerialNumber() == sc.getApiObject().getSerialNumber()) {
                                        scOldDefList.add(sc);
                                        oldLinkHash.put(sc.getApiObject().getScSerialNumber(), def);
                                    }
                                }
                            }
                        }
                    }
                    
                    // With no clash, links are created at Object level with the storage center
                    // serial used as both the link index and the storage center, plus its name as
                    // the instance name.
                    if (scOldDefList.size() == 0) {
                        for (final StorageCenterUi sc: selectedList) {
                            TaDefinitionObjectLink.runCreate(ConnectionManager.getService(), dialog.definitionUi.getApiObject(), ThresholdAlertDefinitionObjectLinkLevelEnum.Object,
                                    sc.getApiObject().getScSerialNumber(), sc.getApiObject().getName(), sc.getApiObject().getScSerialNumber());
                        }
                    } else {
                        // Task for the replace dialog; it creates links for every checked storage
                        // center, including those without a clash, not just the ones listed.
                        final CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask runNowTask = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

                            @Override
                            public CmlDialogAnswer runTask(final CmlMethodDialogPanel panel, final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                for (final StorageCenterUi sc: selectedList) {
                                    TaDefinitionObjectLink.runCreate(ConnectionManager.getService(), dialog.definitionUi.getApiObject(), ThresholdAlertDefinitionObjectLinkLevelEnum.Object,
                                            sc.getApiObject().getScSerialNumber(), sc.getApiObject().getName(), sc.getApiObject().getScSerialNumber());
                                }
                                return CmlDialogAnswer.okay();
                            }

                            @Override
                            public void onFinishCallback(final CmlDialogReturn retVal) {}
                            
                        };
                        // Columns for the replace dialog: storage center name, the alert object
                        // type with the definition's icon, and the name of the definition
                        // currently linked.
                        final ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
                        columns.add(new CmlApiUiColumn(StorageCenter.gName, 205));
                        columns.add(new CmlApiUiColumn(RallarelApiObject.gObjectType, 150, ClientCatalog.getMessage("TH_ObjectType")) {

                            @Override
                            public ImageIcon getIcon(final CmlApiUiObject<?> object) {
                                return dialog.definitionUi.getObjectTypeImage();
                            }
                            
                            @Override
                            public String getStringValue(final CmlApiObject<?> object, final boolean isCheckBox) {
                                return dialog.definitionUi.getApiObject().getAlertObjectType().getUiString();
                            }
                            
                        });
                        // Looks up the clashing definition by the storage center serial stored in
                        // oldLinkHash; every row shown comes from scOldDefList, whose entries were
                        // all put in the map.
                        columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 205, ClientCatalog.getMessage("TH_CurrentThresholdDefinition")) {

                            @Override
                            public String getStringValue(final CmlApiObject<?> object, final boolean isCheckBox) {
                                final StorageCenterUi newObj = (StorageCenterUi) object;
                                final TaDefinition def = oldLinkHash.get(newObj.getApiObject().getScSerialNumber());
                                return def.getName();
                            }
                            
                        });
                        // Only the clashing storage centers are passed as rows; runNowTask carries
                        // out the creation.
                        CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), scOldDefList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                                ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("TH_StorageCenter")),
                                WebHelpUtil.DIALOG_THRESHOLD_REPLACE_SC_DEFINITIONS, columns, runNowTask);
                    }
                    
                } catch (final RallarelApiException e) {
                    // Both API exception types are shown to the user, and the error answer keeps
                    // the dialog open.
                    CmlUiUtil.showExceptionDialog(e);
                    return CmlDialogAnswer.error();
                } catch (final RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e);
                    return CmlDialogAnswer.error();
                }
                // Closes the dialog with OKAY after the links are created directly or the replace
                // dialog has been handed its task.
                return CmlDialogAnswer.okay();
            }
            
            // Stored on the dialog so the object card can reach the matching storage center
            // service; a missing selection stops the wizard here.
            dialog.selectedStorageCenter = this.scTable.getSelected();
            if (dialog.selectedStorageCenter == null) return CmlDialogAnswer.errorId("TH_MustSelectStorageCenter", ClientCatalog.getCatalog());
            
            // Whole-storage-center scope: one link is created for the selected storage center and
            // the wizard ends without showing the object card.
            if (selectSc.isSelected()) {
                try {
                    // scNewList is built but not read again on this path.
                    final Collection<StorageCenterUi> scNewList = new ArrayList<StorageCenterUi>();
                    scNewList.add(dialog.selectedStorageCenter);
                    
                    final ArrayList<StorageCenterUi> scOldDefList = new ArrayList<StorageCenterUi>();
                    final HashMap<Long, TaDefinition> oldLinkHash = new HashMap<Long, TaDefinition>();
                    if (dialog.definitionUi != null) {
                        for (final TaDefinitionObjectLinkUi link: ThresholdAlertManager.get().getThresholdDefinitionObjectLinkList()) {
                            // Unlike the storage-center path above, there are no null checks on
                            // the link's definition or on the enum getters here.
                            final TaDefinition def = link.getDefinition().getApiObject();
                            final TaDefinition newDef = dialog.definitionUi.getApiObject();
                            if (def != null && newDef != null &&
                                    (def.getType().getValue() == newDef.getType().getValue()) &&
                                    (def.getAlertObjectType().getValue() == newDef.getAlertObjectType().getValue()) &&
                                    (def.getAlertDefinition().getValue() == newDef.getAlertDefinition().getValue())) {
                                // On this path a clash needs both the storage center serial and
                                // the link's object index to equal the selected storage center's
                                // serial, because storage-center-level links are created with the
                                // serial as their index.
                                if (link.getApiObject().getScSerialNumber() == dialog.selectedStorageCenter.getApiObject().getSerialNumber() &&
                                        link.getApiObject().getLinkObjectIndex() == dialog.selectedStorageCenter.getApiObject().getSerialNumber()) {
                                    scOldDefList.add(dialog.selectedStorageCenter);
                                    oldLinkHash.put(dialog.selectedStorageCenter.getApiObject().getScSerialNumber(), def);
                                }
                            }
                        }
                    }
                    
                    if (scOldDefList.size() == 0) {
                        // Created at StorageCenter level, so the alert covers all objects of the
                        // definition's type on that storage center; the serial serves as both the
                        // index and the storage center.
                        TaDefinitionObjectLink.runCreate(ConnectionManager.getService(), dialog.definitionUi.getApiObject(), ThresholdAlertDefinitionObjectLinkLevelEnum.StorageCenter, 
                                dialog.selectedStorageCenter.getApiObject().getScSerialNumber(), dialog.selectedStorageCenter.getApiObject().getName(), 
                                dialog.selectedStorageCenter.getApiObject().getScSerialNumber());
                    } else {
                        // Replace task that creates the same StorageCenter-level link as the
                        // direct path once the user confirms in the replace dialog.
                        final CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask runNowTask = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

                            @Override
                            public CmlDialogAnswer runTask(final CmlMethodDialogPanel panel, final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                                TaDefinitionObjectLink.runCreate(ConnectionManager.getService(), dialog.definitionUi.getApiObject(), ThresholdAlertDefinitionObjectLinkLevelEnum.StorageCenter, 
                                        dialog.selectedStorageCenter.getApiObject().getScSerialNumber(), dialog.selectedStorageCenter.getApiObject().getName(), 
                                        dialog.selectedStorageCenter.getApiObject().getScSerialNumber());
                                return CmlDialogAnswer.okay();
                            }

                            @Override
                            public void onFinishCallback(final CmlDialogReturn retVal) {}
                            
                        };
                        final ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
                        columns.add(new CmlApiUiColumn(StorageCenter.gName, 205, ClientCatalog.getMessage("TH_StorageCenter")));
                        columns.add(new CmlApiUiColumn(RallarelApiObject.gObjectType, 150, ClientCatalog.getMessage("TH_ObjectType")) {

                            @Override
                            public ImageIcon getIcon(final CmlApiUiObject<?> object) {
                                return dialog.definitionUi.getObjectTypeImage();
                            }
                            
                            @Override
                            public String getStringValue(final CmlApiObject<?> object, final boolean isCheckBox) {
                                return dialog.definitionUi.getApiObject().getAlertObjectType().getUiString();
                            }
                            
                        });
                        columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 205, ClientCatalog.getMessage("TH_CurrentThresholdDefinition")) {

                            @Override
                            public String getStringValue(final CmlApiObject<?> object, final boolean isCheckBox) {
                                final StorageCenterUi newObj = (StorageCenterUi) object;
                                final TaDefinition def = oldLinkHash.get(newObj.getApiObject().getScSerialNumber());
                                return def.getName();
                            }
                            
                        });
                        CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), scOldDefList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                                ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("SC_objects")),
                                WebHelpUtil.DIALOG_THRESHOLD_REPLACE_OBJECT_DEFINITIONS, columns, runNowTask);
                    }
                    
                } catch (final RallarelApiException e) {
                    CmlUiUtil.showExceptionDialog(e);
                    return CmlDialogAnswer.error();
                } catch (final RallarelApiMethodException e) {
                    CmlUiUtil.showExceptionDialog(e);
                    return CmlDialogAnswer.error();
                }
                // exitWizard ends the wizard from the first card, so SelectObjectPanel is never
                // shown for this scope.
                return CmlDialogAnswer.exitWizard();
            }
            // Container or individual scope: the choice is recorded for the object card and okay
            // lets the wizard move forward.
            dialog.isContainer = this.selectContainerFromSc.isSelected();
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
            // Next runs the same checks and side effects as OK, so choosing a storage center and
            // scope works the same from either button.
            return this.onOkay(refreshPanel);
        }

        @Override
        public boolean supportBackButton() {
            // First card, so there is nothing to go back to.
            return false;
        }

        @Override
        public boolean supportForwardButton() {
            return true;
        }

        @Override
        public boolean supportSkipButton() {
            return false;
        }

        @Override
        public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer setSelected() {
            // Called when the card is shown again, so the OK button label is restored after the
            // wizard may have changed it on the other card.
            this.buttonSelected();
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public String getForwardButtonLabel() {
            // Null leaves the forward button label to CmlDialogPanel; buttonSelected sets it
            // instead.
            return null;
        }
                
    }
    
    /**
     * Second wizard card: lists the objects (or folders) of the selected storage center that match
     * the definition's alert object type, then creates links for the checked ones. Only the table
     * for the current type is built, so the other table fields stay null.
     */
    @SuppressWarnings("rawtypes")
    private static class SelectObjectPanel extends CmlDialogPanel implements CmlWizardListener {

        private static final long serialVersionUID = 2042384151679996770L;

        private final ThresholdAddObjectsDialog dialog;

        private CmlTablePanel<ScVolumeFolder, ScVolumeFolderUi> volumeFolderTable;
        private CmlTablePanel<ScVolume, ScVolumeUi> volumeTable;
        private CmlTablePanel<ScServerFolder, ScServerFolderUi> serverFolderTable;
        private CmlTablePanel<ScServer, ScServerUi> serverTable;
        private CmlTablePanel<ScDiskFolder, ScDiskFolderUi> diskFolderTable;
        private CmlTablePanel<ScDisk, ScDiskUi> diskTable;
        private CmlTablePanel<ScDiskClass, ScDiskClassUi> diskClassTable;
        private CmlTablePanel<ScController, ScControllerUi> controllerTable;
        private CmlTablePanel<ScControllerPort, ScControllerPortUi> controllerPortTable;
        private CmlTablePanel<ScStorageProfile, ScStorageProfileUi> storageProfileTable;
        private CmlTablePanel<ScReplication, ScReplicationUi> replicationTable;
        private CmlTablePanel<ScReplicationQosNode, ScReplicationQosNodeUi> replicationQosTable;
        private CmlTablePanel<ScStorageTypeTier, ScStorageTypeTierUi> storageTypeTierTable;
        private CmlTablePanel<ScStorageTypeClass, ScStorageTypeClassUi> storageTypeClassTable;
        
        /**
         * Service of the storage center chosen on the first card; each update method reads its
         * lists from it.
         */
        private StorageCenterService service;
        
        protected SelectObjectPanel(final ThresholdAddObjectsDialog d) {
            super(new BorderLayout(), "Select Object", null);
            this.dialog = d;
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public CmlDialogAnswer setSelected() {
            // Storage-center definitions never reach this card through the wizard, since they use
            // a plain dialog; the error keeps the card from showing if it is ever reached.
            if (this.dialog.isForStorageCenters) return CmlDialogAnswer.errorId("TH_SCThresholdAlertError", ClientCatalog.getCatalog());
            // Relies on selectedStorageCenter having been set by the first card's onOkay; the
            // lookup is by serial number.
            this.service = StorageCentersManager.get().getScService(this.dialog.selectedStorageCenter.getApiObject().getSerialNumber());
            
            CmlPanel panel = null;
            // Switch on the alert object type value
            switch (this.dialog.definitionUi.getApiObject().getAlertObjectType().getValue()) {
            case 2:
                panel = updateVolumes();
                break;
            case 3:
                panel = updateServers();                
                break;                
            case 4:
                panel = updateDisks();
                break;
            case 5:
                panel = updateControllers();
                break;
            case 6:
                panel = updateControllerPorts();
                break;
            case 7:
                panel = updateStorageProfiles();
                break;
            case 8:
                panel = updateScStorageTypeTiers();
                break;
            case 9:
                panel = updateReplications();
                break;
            case 10:
                panel = updateReplicationQoss();
                break;
            case 11:
                panel = updateDiskClasses();
                break;
            case 12:
                panel = updateScStorageTypeClasses();
                break;
            }
            
            // Clears the previous content each time the card is shown, so a new table is built and
            // earlier checks are dropped, for example after going back and choosing another
            // storage center.
            removeAll();
            if (panel != null) super.add(panel, BorderLayout.CENTER);
            return CmlDialogAnswer.okay();
        }

        @SuppressWarnings("unchecked")
        private CmlPanel updateScStorageTypeTiers() {
           this.storageTypeTierTable = new CmlTablePanel<ScStorageTypeTier, ScStorageTypeTierUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScStorageTypeTierUi.getBasicScColumns());
           ArrayList<ScStorageTypeTierUi> storageTypeTiers = new ArrayList<ScStorageTypeTierUi>(this.service.getScStorageTypeTierList());
           
           // Sorted ascending by storage type index, then disk tier, so tiers of one storage type
           // stay together.
           final CmlApiUiObjectComparator<ScStorageTypeTier> comparator = new CmlApiUiObjectComparator<ScStorageTypeTier>(true, ScStorageTypeTier.gStorageTypeIndex, ScStorageTypeTier.gDiskTier);
           Collections.sort(storageTypeTiers, comparator);
           
           this.storageTypeTierTable.updateTable(storageTypeTiers);
           return this.storageTypeTierTable;
        }
        
        private CmlPanel updateScStorageTypeClasses() {
            this.storageTypeClassTable = new CmlTablePanel<ScStorageTypeClass, ScStorageTypeClassUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScStorageTypeClassUi.getBasicScColumns());
            ArrayList<ScStorageTypeClassUi> storageTypeClasses = new ArrayList<ScStorageTypeClassUi>(this.service.getScStorageTypeClassList());
            
            // Sorted by storage type index, then disk tier, RAID level and disk track, so classes
            // group by type and tier.
            final CmlApiUiObjectComparator<ScStorageTypeClass> comparator = new CmlApiUiObjectComparator<ScStorageTypeClass>(true,
                    ScStorageTypeClass.gStorageTypeIndex, ScStorageTypeClass.gDiskTier, ScStorageTypeClass.gRaidLevel, ScStorageTypeClass.gDiskTrack);
            Collections.sort(storageTypeClasses, comparator);
            
            this.storageTypeClassTable.updateTable(storageTypeClasses);
            return this.storageTypeClassTable;
         }
        
        /**
         * Replications are shown in the order the service returns them, without sorting.
         */
        private CmlPanel updateReplications() {
            this.replicationTable = new CmlTablePanel<ScReplication, ScReplicationUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScReplicationUi.getBasicColumns());
            this.replicationTable.updateTable(this.service.getScReplicationList());
            return this.replicationTable;
        }

        private CmlPanel updateReplicationQoss() {
            this.replicationQosTable = new CmlTablePanel<ScReplicationQosNode, ScReplicationQosNodeUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScReplicationQosNodeUi.getBasicColumns());
            this.replicationQosTable.updateTable(this.service.getScReplicationQosNodeList());
            return this.replicationQosTable;
        }

        private CmlPanel updateControllers() {
            this.controllerTable = new CmlTablePanel<ScController, ScControllerUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScControllerUi.getBasicScColumns());
            this.controllerTable.updateTable(this.service.getScControllerList());
            return this.controllerTable;
        }

        private CmlPanel updateControllerPorts() {
            this.controllerPortTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScControllerPortUi.getBasicScColumns());
            this.controllerPortTable.updateTable(this.service.getScControllerPortList());
            return this.controllerPortTable;
        }
        
        private CmlPanel updateStorageProfiles() {
            this.storageProfileTable = new CmlTablePanel<ScStorageProfile, ScStorageProfileUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScStorageProfileUi.getBasicScColumns());
            this.storageProfileTable.updateTable(this.service.getScStorageProfileList());
            return this.storageProfileTable;
        }

        @SuppressWarnings("unchecked")
        private CmlPanel updateVolumes() {
            // Container scope lists volume folders instead of volumes; the root folder is left
            // out, so it cannot be picked as a container.
            if (dialog.isContainer) {
                this.volumeFolderTable = new CmlTablePanel<ScVolumeFolder, ScVolumeFolderUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScVolumeFolderUi.getBasicScColumns());
                final Collection<ScVolumeFolderUi> folderList = this.service.getScVolumeFolderList();
                final ArrayList<ScVolumeFolderUi> objs = new ArrayList<ScVolumeFolderUi>(folderList.size() - 1);
                for (final ScVolumeFolderUi ui: folderList) {
                    if (!ui.getApiObject().isRoot()) objs.add(ui);
                }
                this.volumeFolderTable.updateTable(objs);
                return this.volumeFolderTable;
            }
            // Individual scope shows volumes with path columns, sorted by folder path then name so
            // volumes in one folder sit together.
            this.volumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScVolumeUi.getPathColumns());
            final ArrayList<ScVolumeUi> volumes = new ArrayList<ScVolumeUi>(this.service.getScVolumeList());
            final CmlApiUiObjectComparator<ScVolume> comparator = new CmlApiUiObjectComparator<ScVolume>(true, ScVolume.gVolumeFolderPath, ScVolume.gName);
            Collections.sort(volumes, comparator);
            this.volumeTable.updateTable(volumes);
            return this.volumeTable;
            
        }
        
        @SuppressWarnings("unchecked")
        private CmlPanel updateServers() {
            // Same pattern as volumes: non-root server folders for container scope, otherwise
            // servers sorted by folder path then name.
            if (dialog.isContainer) {
                this.serverFolderTable = new CmlTablePanel<ScServerFolder, ScServerFolderUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScServerFolderUi.getPathColumns());
                final Collection<ScServerFolderUi> folderList = this.service.getScServerFolderList();
                final ArrayList<ScServerFolderUi> objs = new ArrayList<ScServerFolderUi>(folderList.size() - 1);
                for (final ScServerFolderUi ui: folderList) {
                    if (!ui.getApiObject().isRoot()) objs.add(ui);
                }
                this.serverFolderTable.updateTable(objs);
                return this.serverFolderTable;
            }
            this.serverTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScServerUi.getPathColumns());
            final ArrayList<ScServerUi> servers = new ArrayList<ScServerUi>(this.service.getScServerList());
            final CmlApiUiObjectComparator<ScServer> comparator = new CmlApiUiObjectComparator<ScServer>(true, ScServer.gServerFolderPath, ScServer.gName);
            Collections.sort(servers, comparator);
            this.serverTable.updateTable(servers);
            return this.serverTable;
        }
        
        @SuppressWarnings({ "unchecked" })
        private CmlPanel updateDisks() {
            // Container scope lists every disk folder, root included, unlike the volume and server
            // folders above.
            if (dialog.isContainer) {
                diskFolderTable = new CmlTablePanel<ScDiskFolder, ScDiskFolderUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScDiskFolderUi.getBasicScColumns());
                this.diskFolderTable.updateTable(this.service.getScDiskFolderList());
                return this.diskFolderTable;
            }
            diskTable = new CmlTablePanel<ScDisk, ScDiskUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScDiskUi.getBasicScColumns());
            final ArrayList<ScDiskUi> disks = new ArrayList<ScDiskUi>(this.service.getScDiskList());
            // Disks are sorted by disk folder index, then name, grouping disks of one folder.
            final CmlApiUiObjectComparator<ScDisk> comparator = new CmlApiUiObjectComparator<ScDisk>(true, ScDisk.gDiskFolderIndex, ScDisk.gName);
            Collections.sort(disks, comparator);
            this.diskTable.updateTable(disks);
            return this.diskTable;
        }
        
        @SuppressWarnings({ "unchecked" })
        private CmlPanel updateDiskClasses() {
            diskClassTable = new CmlTablePanel<ScDiskClass, ScDiskClassUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, false, false, false, false, ScDiskClassUi.getBasicScColumns());
            final ArrayList<ScDiskClassUi> diskClasses = new ArrayList<ScDiskClassUi>(this.service.getScDiskClassList());
            // Disk classes have no folders, so they are sorted by name alone.
            final CmlApiUiObjectComparator<ScDiskClass> comparator = new CmlApiUiObjectComparator<ScDiskClass>(true,  ScDiskClass.gName);
            Collections.sort(diskClasses, comparator);
            this.diskClassTable.updateTable(diskClasses);
            return this.diskClassTable;
        }
        
        @Override
        public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
            // Next and OK share onOkay, so moving forward from this card creates the links.
            return this.onOkay(refreshPanel);
        }  
        
        @SuppressWarnings("unchecked")
        @Override
        protected CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel) {
            // Reads the checked rows from the table built for the current type in setSelected;
            // container scope reads the folder table instead of the object table for volumes,
            // servers and disks.
            Collection<? extends CmlApiScUiObject<?>> selectedList = null;
            switch (this.dialog.definitionUi.getApiObject().getAlertObjectType().getValue()) {
            case 2:
                selectedList = dialog.isContainer ? this.volumeFolderTable.getCheckedList() : this.volumeTable.getCheckedList();
                break;
            case 3:
                selectedList = dialog.isContainer ? this.serverFolderTable.getCheckedList() : this.serverTable.getCheckedList();
                break;
            case 4:
                selectedList = dialog.isContainer ? this.diskFolderTable.getCheckedList() : this.diskTable.getCheckedList();
                break;
            case 5:
                selectedList = this.controllerTable.getCheckedList();
                break;
            case 6:
                selectedList = this.controllerPortTable.getCheckedList();
                break;
            case 7:
                selectedList = this.storageProfileTable.getCheckedList();
                break;
            case 8:
                selectedList = this.storageTypeTierTable.getCheckedList();
                break;
            case 9:
                selectedList = this.replicationTable.getCheckedList();
                break;
            case 10:
                selectedList = this.replicationQosTable.getCheckedList();
                break;
            case 11:
                selectedList = this.diskClassTable.getCheckedList();
                break;
            case 12:
                selectedList = this.storageTypeClassTable.getCheckedList();
                break;
            }
            // Empty selection: the message is fetched twice, once in the user's locale for display
            // and once in English, and both go into the CmlMessage of the error answer, which
            // keeps the card open.
            if (selectedList == null || selectedList.size() == 0) {
                String localErrorStr = "";
                String errorStr = "";
                switch (this.dialog.definitionUi.getApiObject().getAlertObjectType().getValue()) {
                case 2:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneVolume");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneVolume");
                    break;
                case 3:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneServer");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneServer");
                    break;
                case 4:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneDisk");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneDisk");
                    break;
                case 5:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneController");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneController");
                    break;
                case 6:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneLocalPort");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneLocalPort");
                    break;
                case 7:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneStorageProfile");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneStorageProfile");
                    break;
                case 8:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneStorageTypeTier");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneStorageTypeTier");
                    break;    
                case 9:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneReplication");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneReplication");
                    break;
                case 10:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneQosNode");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneQosNode");
                    break;
                case 11:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneDiskClass");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneDiskClass");
                    break;
                case 12:
                    localErrorStr = ClientCatalog.getMessage("TH_SelectOneStorageTypeClass");
                    errorStr = ClientCatalog.getMessage(Locale.ENGLISH, "TH_SelectOneStorageTypeClass");
                    break;
                }
                return CmlDialogAnswer.error(new CmlMessage(errorStr, localErrorStr));
            }
            
            try {
                // Logs the definition name, type, index and how many objects are selected before
                // any links are created.
                ClientLoggingUtil.logMessage("Add Objects to a Threshold Definition [Def: " + this.dialog.definitionUi.getApiObject().getName() + "] [Type: " + this.dialog.definitionUi.getApiObject().getAlertObjectType() + "] [Def Index: " + this.dialog.definitionUi.getApiObject().getIndex() + "] [Selected Size: " + selectedList.size() + "]");
                // oldDefList collects selected objects that already have a link from a definition
                // of the same kind; oldLinkHash maps each clash's link index to that definition
                // for the replace dialog.
                final ArrayList<CmlApiScUiObject<?>> oldDefList = new ArrayList<CmlApiScUiObject<?>>();
                final HashMap<Long, TaDefinition> oldLinkHash = new HashMap<Long, TaDefinition>();
                
                if (dialog.definitionUi != null) {
                    for (final TaDefinitionObjectLinkUi link: ThresholdAlertManager.get().getThresholdDefinitionObjectLinkList()) {
                        final TaDefinition def = link.getDefinition().getApiObject();
                        final TaDefinition newDef = dialog.definitionUi.getApiObject();
                        // Same kind means matching type, alert object type and alert definition
                        // values; links of other kinds never block a new link.
                        if (def != null && newDef != null &&
                                (def.getType().getValue() == newDef.getType().getValue()) &&
                                (def.getAlertObjectType().getValue() == newDef.getAlertObjectType().getValue()) &&
                                (def.getAlertDefinition().getValue() == newDef.getAlertDefinition().getValue())) {
                            for (final CmlApiScUiObject<?> obj: selectedList) {
                                // Controller ports are linked by the hash of their name
                                if (dialog.definitionUi.getApiObject().getAlertObjectType().getValue() == 6) {
                                    final ScControllerPortUi port = (ScControllerPortUi) obj;
                                    // The int hash code of the port name is widened to long so it
                                    // can be compared with the link's object index and used as the
                                    // map key.
                                    final long index = port.getApiObject().getName().hashCode();
                                    if (link.getApiObject().getScSerialNumber() == obj.getApiObject().getScSerialNumber() &&
                                            link.getApiObject().getLinkObjectIndex() == index) {
                                        oldDefList.add(obj);
                                        oldLinkHash.put(index, def);
                                    }                                    
                                } else {
                                    // For all other types a clash needs the same storage center
                                    // serial and a link index equal to the object's API index.
                                    if (link.getApiObject().getScSerialNumber() == obj.getApiObject().getScSerialNumber() &&
                                            link.getApiObject().getLinkObjectIndex() == obj.getApiObjectIndex()) {
                                        oldDefList.add(obj);
                                        oldLinkHash.put(obj.getApiObjectIndex(), def);
                                    }
                                }
                            }
                        }
                    }
                }
                 
                // No clash: a link is created for each selected object straight away; ports use
                // their name hash as index and every other type uses its API object index.
                if (oldDefList.size() == 0) {
                    for (final CmlApiScUiObject<?> obj: selectedList) {
                        long index = obj.getApiObjectIndex();
                        if (dialog.definitionUi.getApiObject().getAlertObjectType().getValue() == 6) {
                            final ScControllerPortUi port = (ScControllerPortUi) obj;
                            index = port.getApiObject().getName().hashCode();
                        }
                        // Writes a trace line for each link to standard output, separate from the
                        // client log above.
                        System.out.println("\t\t Add [Object: " + obj + "] [SN: " + obj.getApiObject().getScSerialNumber() + "] [Index: " + index + "]");
                        // Container scope creates Container-level links for folders; otherwise
                        // links are Object level, with the object's instance name and storage
                        // center serial.
                        TaDefinitionObjectLink.runCreate(ConnectionManager.getService(), dialog.definitionUi.getApiObject(), 
                                dialog.isContainer ? ThresholdAlertDefinitionObjectLinkLevelEnum.Container : ThresholdAlertDefinitionObjectLinkLevelEnum.Object,
                                index, obj.getApiObject().getInstanceName(), obj.getApiObject().getScSerialNumber());
                    }
                }
                else {
                    // At least one clash: checkOldDefs shows the replace dialog, and its task
                    // creates the links, so none are created here.
                    this.checkOldDefs(selectedList, oldDefList, oldLinkHash);
                }
            } catch (final RallarelApiException e) {
                CmlUiUtil.showExceptionDialog(e);
                return CmlDialogAnswer.error();
            } catch (final RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
                return CmlDialogAnswer.error();
            }
            return CmlDialogAnswer.okay();
        }
        
        /**
         * Builds and shows the replace dialog for the clashing objects; the task it passes creates
         * links for the whole selection, not just the clashing objects listed.
         */
        @SuppressWarnings("unchecked")
        private void checkOldDefs(final Collection<? extends CmlApiScUiObject<?>> selectList, final ArrayList<CmlApiScUiObject<?>> oldDefList, final HashMap<Long, TaDefinition> oldLinkHash) {
            // Repeats the direct-creation loop from onOkay, with the same name-hash index for
            // controller ports and the same Container or Object level.
            final CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask createTask = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

                @Override
                public CmlDialogAnswer runTask(final CmlMethodDialogPanel panel, final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
                    for (final CmlApiScUiObject<?> obj: selectList) {
                        long index = obj.getApiObjectIndex();
                        if (dialog.definitionUi.getApiObject().getAlertObjectType().getValue() == 6) {
                            final ScControllerPortUi port = (ScControllerPortUi) obj;
                            index = port.getApiObject().getName().hashCode();
                        }
                        System.out.println("\t\t Add [Object: " + obj + "] [SN: " + obj.getApiObject().getScSerialNumber() + "] [Index: " + index + "]");
                        TaDefinitionObjectLink.runCreate(ConnectionManager.getService(), dialog.definitionUi.getApiObject(), 
                                dialog.isContainer ? ThresholdAlertDefinitionObjectLinkLevelEnum.Container : ThresholdAlertDefinitionObjectLinkLevelEnum.Object,
                                index, obj.getApiObject().getInstanceName(), obj.getApiObject().getScSerialNumber());
                    }
                    return CmlDialogAnswer.okay();
                }

                @Override
                public void onFinishCallback(final CmlDialogReturn retVal) {}
                
            };
            // Columns: instance name, the definition's object type with its icon, and the name of
            // the definition currently linked to the row's object.
            final ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 205, ClientCatalog.getMessage("DIA_Name")));
            columns.add(new CmlApiUiColumn(RallarelApiObject.gObjectType, 150, ClientCatalog.getMessage("TH_ObjectType")) {

                @Override
                public ImageIcon getIcon(final CmlApiUiObject<?> object) {
                    return dialog.definitionUi.getObjectTypeImage();
                }
                
                @Override
                public String getStringValue(final CmlApiObject<?> object, final boolean isCheckBox) {
                    return dialog.definitionUi.getApiObject().getAlertObjectType().getUiString();
                }
                
            });
            columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 205, ClientCatalog.getMessage("TH_CurrentThresholdDefinition")) {

                @Override
                public String getStringValue(final CmlApiObject<?> object, final boolean isCheckBox) {
                    // Rebuilds the key the same way onOkay stored it: the port name hash cast to
                    // long for controller ports, the API object index for everything else.
                    final CmlApiScUiObject<?> newObj = (CmlApiScUiObject) object;
                    final TaDefinition def;
                    if (dialog.definitionUi.getApiObject().getAlertObjectType().getValue() == 6) {
                        final ScControllerPortUi port = (ScControllerPortUi) newObj;
                        def = oldLinkHash.get((long) port.getApiObject().getName().hashCode());
                    } else {
                        def = oldLinkHash.get(newObj.getApiObjectIndex());
                    }
                    return def.getName();
                }
                
            });

            // runMethod needs a list of one concrete UI type, so each case copies the clashing
            // objects into a typed list and chooses the matching title and help page.
            switch (dialog.definitionUi.getApiObject().getAlertObjectType().getValue()) {
            case 2:
                // Volumes and volume folders share this type value; the class of the first clash
                // tells which scope was used, since the table for one scope holds only one class.
                if (oldDefList.size() > 0 && oldDefList.get(0) instanceof ScVolumeUi) {
                    final ArrayList<ScVolumeUi> volList = new ArrayList<ScVolumeUi>();
                    for (final CmlApiScUiObject<?> obj: oldDefList) volList.add((ScVolumeUi) obj);
                    CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), volList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                            ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_Volumes")),
                            WebHelpUtil.DIALOG_THRESHOLD_REPLACE_VOLUME_DEFINITIONS, columns, createTask);
                }
                else if (oldDefList.size() > 0 && oldDefList.get(0) instanceof ScVolumeFolderUi) {
                    final ArrayList<ScVolumeFolderUi> volFolderList = new ArrayList<ScVolumeFolderUi>();
                    for (final CmlApiScUiObject<?> obj: oldDefList) volFolderList.add((ScVolumeFolderUi) obj);
                    CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), volFolderList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                            ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_VolumeFolders")),
                            WebHelpUtil.DIALOG_THRESHOLD_REPLACE_VOLUMEFOLDER_DEFINITIONS, columns, createTask);
                }
                break;
            case 3:
                // Servers and server folders are told apart by the class of the first clashing
                // entry, as with volumes.
                if (oldDefList.size() > 0 && oldDefList.get(0) instanceof ScServerUi) {
                    final ArrayList<ScServerUi> serverList = new ArrayList<ScServerUi>();
                    for (final CmlApiScUiObject<?> obj: oldDefList) serverList.add((ScServerUi) obj);
                    CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), serverList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                            ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_Servers")),
                            WebHelpUtil.DIALOG_THRESHOLD_REPLACE_SERVERS_DEFINITIONS, columns, createTask);
                }
                else if (oldDefList.size() > 0 && oldDefList.get(0) instanceof ScServerFolderUi) {
                    final ArrayList<ScServerFolderUi> serverFolderList = new ArrayList<ScServerFolderUi>();
                    for (final CmlApiScUiObject<?> obj: oldDefList) serverFolderList.add((ScServerFolderUi) obj);
                    CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), serverFolderList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                            ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_ServerFolders")),
                            WebHelpUtil.DIALOG_THRESHOLD_REPLACE_SERVERFOLDERS_DEFINITIONS, columns, createTask);
                }
                break;
            case 4:
            {
                // Only ScDiskUi entries are copied, so disk folders picked in container scope are
                // left out of this list.
                final ArrayList<ScDiskUi> diskList = new ArrayList<ScDiskUi>();
                for (final CmlApiScUiObject<?> obj: oldDefList) {
                    if (obj instanceof ScDiskUi) diskList.add((ScDiskUi) obj);
                }
                CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), diskList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                        ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_Disks")),
                        WebHelpUtil.DIALOG_THRESHOLD_REPLACE_DISK_DEFINITIONS, columns, createTask);
                break;
            }
            case 5:
            {
                // The remaining cases filter oldDefList by the UI class for their type, then open
                // the replace dialog with that type's title and help page.
                final ArrayList<ScControllerUi> conList = new ArrayList<ScControllerUi>();
                for (final CmlApiScUiObject<?> obj: oldDefList) {
                    if (obj instanceof ScControllerUi) conList.add((ScControllerUi) obj);
                }
                CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), conList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                        ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_Controllers")),
                        WebHelpUtil.DIALOG_THRESHOLD_REPLACE_CONTROLLER_DEFINITIONS, columns, createTask);
                break;
            }
            case 6:
            {
                // Controller port rows are looked up in the third column by their name hash,
                // matching how they were keyed.
                final ArrayList<ScControllerPortUi> conPortList = new ArrayList<ScControllerPortUi>();
                for (final CmlApiScUiObject<?> obj: oldDefList) {
                    if (obj instanceof ScControllerPortUi) conPortList.add((ScControllerPortUi) obj);
                }
                CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), conPortList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                        ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_ControllerPorts")),
                        WebHelpUtil.DIALOG_THRESHOLD_REPLACE_CONTROLLERPORT_DEFINITIONS, columns, createTask);
                break;
            }
            case 7:
            {
                final ArrayList<ScStorageProfileUi> spList = new ArrayList<ScStorageProfileUi>();
                for (final CmlApiScUiObject<?> obj: oldDefList) {
                    if (obj instanceof ScStorageProfileUi) spList.add((ScStorageProfileUi) obj);
                }
                CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), spList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                        ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_StorageProfiles")),
                        WebHelpUtil.DIALOG_THRESHOLD_REPLACE_STORAGEPROFILES_DEFINITIONS, columns, createTask);
                break;
            }
            case 8:
            {
                final ArrayList<ScStorageTypeTierUi> tierList = new ArrayList<ScStorageTypeTierUi>();
                for (final CmlApiScUiObject<?> obj: oldDefList) {
                    if (obj instanceof ScStorageTypeTierUi) tierList.add((ScStorageTypeTierUi) obj);
                }
                CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), tierList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                        ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_StorageTypeTiers")),
                        WebHelpUtil.DIALOG_THRESHOLD_REPLACE_STORAGETYPETIERS_DEFINITIONS, columns, createTask);
                break;
            }
            case 9:
            {
                final ArrayList<ScReplicationUi> repList = new ArrayList<ScReplicationUi>();
                for (final CmlApiScUiObject<?> obj: oldDefList) {
                    if (obj instanceof ScReplicationUi) repList.add((ScReplicationUi) obj);
                }
                CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), repList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                        ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_Replications")),
                        WebHelpUtil.DIALOG_THRESHOLD_REPLACE_REPLICATIONS_DEFINITIONS, columns, createTask);
                break;
            }
            case 10:
            {
                final ArrayList<ScReplicationQosNodeUi> repQNodeList = new ArrayList<ScReplicationQosNodeUi>();
                for (final CmlApiScUiObject<?> obj: oldDefList) {
                    if (obj instanceof ScReplicationQosNodeUi) repQNodeList.add((ScReplicationQosNodeUi) obj);
                }
                CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), repQNodeList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                        ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("REPL_QoSNodes")),
                        WebHelpUtil.DIALOG_THRESHOLD_REPLACE_QOSNODES_DEFINITIONS, columns, createTask);
                break;
            }
            case 11:
            {
                // Holds disk classes despite the variable name; the instanceof filter keeps the
                // cast valid.
                final ArrayList<ScDiskClassUi> tierList = new ArrayList<ScDiskClassUi>();
                for (final CmlApiScUiObject<?> obj: oldDefList) {
                    if (obj instanceof ScDiskClassUi) tierList.add((ScDiskClassUi) obj);
                }
                CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), tierList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                        ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_DiskClasses")),
                        WebHelpUtil.DIALOG_THRESHOLD_REPLACE_DISKCLASSES_DEFINITIONS, columns, createTask);
                break;
            }
            case 12:
            {
                final ArrayList<ScStorageTypeClassUi> classList = new ArrayList<ScStorageTypeClassUi>();
                for (final CmlApiScUiObject<?> obj: oldDefList) {
                    if (obj instanceof ScStorageTypeClassUi) classList.add((ScStorageTypeClassUi) obj);
                }
                CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(600, 300), classList, ClientCatalog.getMessage("TH_ReplaceThresholdDefs"), 
                        ClientCatalog.getMessage("TH_ReplaceDef", ClientCatalog.getMessage("STORE_StorageTypeClasses")),
                        WebHelpUtil.DIALOG_THRESHOLD_REPLACE_STORAGETYPECLASSES_DEFINITIONS, columns, createTask);
                break;
            }
            }
        }

        @Override
        public boolean supportBackButton() {
            // Back is allowed so the user can pick another storage center or scope; showing this
            // card again rebuilds its table.
            return true;
        }

        @Override
        public boolean supportForwardButton() {
            return true;
        }

        @Override
        public boolean supportSkipButton() {
            return false;
        }

        @Override
        public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        public String getForwardButtonLabel() {
            return null;
        }
    }
    
    /**
     * Wizard whose two cards share the one dialog; card order matters because the object card
     * depends on state set by the storage center card.
     */
    private static class WizardPanel extends CmlWizardDialogPanel {

        private static final long serialVersionUID = -5891316115753368500L;

        public WizardPanel(final ThresholdAddObjectsDialog d) {
            final ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
            cards.add(new SelectStorageCenterPanel(d));
            cards.add(new SelectObjectPanel(d));
            // The storage center card comes first so selectedStorageCenter and isContainer are set
            // before the object card is shown.
            setCards(cards);
        }

        @Override
        protected CmlDialogAnswer finishWizard(final CmlProgressPanel refreshPanel) {
            // Nothing is left to do at finish, because each card's onOkay has already created the
            // links or opened the replace dialog.
            return CmlDialogAnswer.okay();
        }  
        
        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            return super.setupUi(refreshPanel);
        }

    }
    
}
