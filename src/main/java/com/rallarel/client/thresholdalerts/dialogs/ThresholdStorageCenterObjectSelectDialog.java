/*
 * Lets the user assign one threshold alert definition per definition type to a storage center
 * object, in two modes. When the object is known (editObjectSettings) each choice is written to
 * the server at once by deleting the old object link and creating a new one; when it is not known
 * (selectObjectSettings) the choices are kept in a map keyed by definition type and returned on
 * OK. The upper table lists one row per definition type for the object; selecting a row refills
 * the lower table with matching definitions, and picking one there applies it and refills the
 * upper table. Row objects can also push a choice back through setNewDefinition, which takes the
 * same path as a pick in the lower table.
 */
package com.rallarel.client.thresholdalerts.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ThresholdAlertDefinitionObjectLinkLevelEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.thresholdalerts.objects.TaStorageCenterObjectDefinitionUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the panel that displays the selected alert setting for an object. When the object is known the alert definition is set on the object. When the object is unknown the selected alert
 * definition(s) are collected and returned to the caller.
 * 
 */
public class ThresholdStorageCenterObjectSelectDialog extends CmlDialog implements TaStorageCenterObjectDefinitionUi.TaStorageCenterObjectDefinitionChangeListener {

    private static final long serialVersionUID = -2381208783995210748L;

    /**
     * Both constructors create it and getPanel returns it; setNewDefinition reaches the panel's
     * state through it.
     */
    private final SelectPanel panel;

    /**
     * Case when the object of the sc is known.
     * 
     * @param serialNumber
     * @param objectType
     * @param objectIndex
     * @param name
     * @return
     */
    public static boolean editObjectSettings(long serialNumber, ThresholdAlertObjectTypeEnum objectType, long objectIndex, String name) {
        // The known-object dialog has only an OK button, since each change is already on the
        // server when it is made; the result is true when the dialog ends with OKAY.
        ThresholdStorageCenterObjectSelectDialog dialog = new ThresholdStorageCenterObjectSelectDialog(serialNumber, objectType, objectIndex, name);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * Case where the object is unknown i.e. for the object dialog
     * 
     * @param serialNumber
     * @param objectType
     * @param volumeName
     *            Only here for display purpose
     * @param ta
     *            A list of the previously defined ta to pre-select
     * @return list of ta definitions to set to the volume
     */
    public static Collection<TaDefinitionUi> selectObjectSettings(long serialNumber, ThresholdAlertObjectTypeEnum objectType, String volumeName, Collection<TaDefinitionUi> ta) {
        // Starts from the caller's collection so that a non-OK close hands it back unchanged.
        Collection<TaDefinitionUi> retVal = ta;
        ThresholdStorageCenterObjectSelectDialog dialog = new ThresholdStorageCenterObjectSelectDialog(serialNumber, objectType, volumeName, ta);
        if ((dialog.showDialog() == CmlDialogReturn.OKAY)) {
            // The values come from a map keyed by definition type, so at most one definition per
            // type is returned, in HashMap order rather than table order.
            retVal = dialog.getPanel().getSelectedDefinitions();
        }
        return retVal;
    }

    /**
     * Private: only editObjectSettings builds a known-object dialog.
     */
    private ThresholdStorageCenterObjectSelectDialog(long serialNumber, ThresholdAlertObjectTypeEnum objectType, long objectIndex, String name) {
        super(CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"), CmlUiUtil.getDimension(900, 600), "Set_Threshold_Alert_Definitions_dialog");
        panel = new SelectPanel(serialNumber, objectType, objectIndex, name);
        setDialogPanel(panel);
    }

    public ThresholdStorageCenterObjectSelectDialog(long serialNumber, ThresholdAlertObjectTypeEnum objectType, String volumeName, Collection<TaDefinitionUi> ta) {
        // OKAY_CANCEL here because nothing reaches the server in this mode; cancel simply drops
        // the collected map.
        super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"), CmlUiUtil.getDimension(900, 600), "Set_Threshold_Alert_Definitions_dialog");
        panel = new SelectPanel(serialNumber, objectType, volumeName, ta);
        setDialogPanel(panel);
    }

    @Override
    public SelectPanel getPanel() {
        return panel;
    }

    /**
     * Panel that does all the work in this dialog.
     * 
     */
    private class SelectPanel extends CmlMethodDialogPanel {

        private static final long serialVersionUID = -7757056241088518219L;
        /**
         * Wrap width in pixels shared by both multi-line headers.
         */
        private static final int MULTILINE_LABEL_WIDTH = 700;

        private final boolean isObjectKnown;

        private final CmlLabel selectedTableHeader = CmlLabel.createMultiLineHeadline("", MULTILINE_LABEL_WIDTH);
        /**
         * Upper table: one row per definition type of the object, each carrying its current
         * definition.
         */
        private final CmlTablePanel<TaDefinition, TaStorageCenterObjectDefinitionUi> selectedDefinitionTable = new CmlTablePanel<TaDefinition, TaStorageCenterObjectDefinitionUi>(
                CmlTablePanel.CmlTableType.NORMAL, CmlUiUtil.getDimension(850, 300), true, false, false, false, TaStorageCenterObjectDefinitionUi.getColumns()) {

            private static final long serialVersionUID = -4880194337063606689L;

            // When the selection here changes, its listener calls refreshUi and this hook refills
            // the lower table for the newly selected row.
            @Override
            protected void refreshUiData() {
                updateAvailableDefinitionTable();
            }
        };

        private final CmlLabel availableTableHeader = CmlLabel.createMultiLineHeadline(ClientCatalog.getMessage("TH_AvailableAlertDefinitions"), MULTILINE_LABEL_WIDTH);
        /**
         * Lower table: the definitions that fit the selected upper row.
         */
        private final CmlTablePanel<TaDefinition, TaDefinitionUi> availableDefinitionTable = new CmlTablePanel<TaDefinition, TaDefinitionUi>(CmlTablePanel.CmlTableType.NORMAL, CmlUiUtil.getDimension(850, 250), false,
                false, false, false, TaDefinitionUi.getColumns()) {

            private static final long serialVersionUID = -4880194337063606689L;

            // Applies the lower-table choice to the selected upper row: a non-null definition that
            // differs from the row's current one is set, null clears the row, and the same
            // definition again does nothing. E.g., the row holds A; picking B sets B, picking A
            // makes no call.
            @Override
            protected void refreshUiData() {
                if (selected != null) {
                    if ((null != newDefinition) && (newDefinition != selected.getDefinition())) {
                        setAlertDefinitionOnObject();
                    } else if (newDefinition == null) {
                        clearAlertDefinitionOnObject();
                    }
                }
            }

        };
        /**
         * Creates a definition preset to the selected row's definition type, alert type and object
         * type; it reads selected, which is why the listeners and fillTable enable the button only
         * while an upper row is selected.
         */
        private final CmlButton createNewDefinition = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("TH_CreateThresholdDefinition"), null, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                TaDefinitionUi selectedDef = ThresholdDefinitionDialog.createNewThreshold(selected.getDefinitionType(), selected.getType(), selected.getObjectType());
                
                if (selectedDef != null) {
                    Client.getPanel().getThresholdAlertViewer().refresh();
                    // The new definition is not applied to the row; only the lower table is
                    // refilled so it can be picked.
                    updateAvailableDefinitionTable();
                }
            }
        });

        private final long serialNumber;
        private final ThresholdAlertObjectTypeEnum objectType;
        private final long objectIndex;
        private final String objectName;

        private TaDefinitionUi newDefinition; // The new def to be put on the volume

        private TaStorageCenterObjectDefinitionUi selected; // The selector ta

        /**
         * In the unknown-object mode this map is the whole result: one entry per definition type,
         * seeded from the caller's list and changed by setAlertDefinitionOnObject and
         * clearAlertDefinitionOnObject. In the known-object mode it stays empty.
         */
        private final Map<ThresholdAlertDefinitionTypeEnum, TaDefinitionUi> selectedDefinitions = new HashMap<ThresholdAlertDefinitionTypeEnum, TaDefinitionUi>();

        /**
         * Kept in fields so the programmatic table updates can detach and reattach them, stopping
         * those updates from firing a change.
         */
        private final ListSelectionListener selectedTableListener;
        private final ListSelectionListener availableTableListener;

        /**
         * Case when the object is known
         * 
         * @param serialNumber
         * @param objectType
         * @param objectIndex
         * @param name
         */
        public SelectPanel(long serialNumber, ThresholdAlertObjectTypeEnum objectType, long objectIndex, String name) {
            super(new BoxLayout(ThresholdStorageCenterObjectSelectDialog.this.getPanel(), BoxLayout.PAGE_AXIS), "Select", null);

            this.serialNumber = serialNumber;
            this.objectType = objectType;
            this.objectIndex = objectIndex;
            this.objectName = name;
            // Known mode: every change goes straight to the server for objectIndex.
            isObjectKnown = true;

            selectedTableHeader.setText(ClientCatalog.getMessage("TH_SelectedAlertDefinitionsFor", objectName));

            // Tracks the upper-table row and enables the create button only when there is a row to
            // base it on.
            selectedTableListener = new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    selected = selectedDefinitionTable.getSelected();

                    createNewDefinition.setEnabled(selected != null);
                    selectedDefinitionTable.refreshUi();
                }
            };
            selectedDefinitionTable.addListSelectionListener(selectedTableListener);

            // Records the lower-table choice; the refreshUi call then applies it through the
            // table's refreshUiData hook.
            availableTableListener = new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    newDefinition = availableDefinitionTable.getSelected();

                    availableDefinitionTable.refreshUi();
                }
            };
            availableDefinitionTable.addListSelectionListener(availableTableListener);
        }

        /**
         * Case when the object is not known
         * 
         * @param serialNumber
         * @param objectType
         * @param name
         *              object name is only known in the context of the name of the volume
         * @param ta
         *              list of pre selected ta definitions
         */
        public SelectPanel(long serialNumber, ThresholdAlertObjectTypeEnum objectType, String name, Collection<TaDefinitionUi> ta) {
            super(new BoxLayout(ThresholdStorageCenterObjectSelectDialog.this.getPanel(), BoxLayout.PAGE_AXIS), "Select", null);

            this.serialNumber = serialNumber;
            this.objectType = objectType;
            // -1 marks that there is no object index in this mode; fillTable uses
            // generateObjectTypeTable, which takes no index.
            this.objectIndex = -1;
            this.objectName = name;
            isObjectKnown = false;

            // Entries without an api object are skipped, and a later entry with the same
            // definition type replaces an earlier one.
            if (ta != null) { // this will be null if no previous ta are being used
                for (TaDefinitionUi def : ta) {
                    if (def.getApiObject() != null) {
                        selectedDefinitions.put(def.getApiObject().getAlertDefinition(), def);
                    }

                }
            }

            // An empty volume name falls back to the header without a name.
            selectedTableHeader.setText((!objectName.isEmpty() ? ClientCatalog.getMessage("TH_SelectedAlertDefinitionsFor", objectName) : ClientCatalog.getMessage("TH_SelectedAlertDefinitions")));

            selectedTableListener = new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    selected = selectedDefinitionTable.getSelected();

                    createNewDefinition.setEnabled(selected != null);
                    selectedDefinitionTable.refreshUi();
                }
            };
            selectedDefinitionTable.addListSelectionListener(selectedTableListener);

            availableTableListener = new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    newDefinition = availableDefinitionTable.getSelected();

                    availableDefinitionTable.refreshUi();
                }
            };
            availableDefinitionTable.addListSelectionListener(availableTableListener);
        }

        /**
         * The selected definitions after hitting okay
         * 
         * @return Collection of ta definitions to set to the volume
         */
        public Collection<TaDefinitionUi> getSelectedDefinitions() {
            // Returns the map's live value view, so later edits to the map show in it.
            return selectedDefinitions.values();
        }

        /**
         * Updates the available definitions for the selected ta object
         */
        private void updateAvailableDefinitionTable() {
            // With no upper row selected the lower table is emptied and its header carries no
            // descriptors.
            if (selected == null) {
                availableTableHeader.setText(ClientCatalog.getMessage("TH_AvailableAlertDefinitions"));
                // Table changes are queued to the Swing event thread, while the header text is set
                // right away.
                SwingUtilities.invokeLater(new Runnable() { // Queue up the change
                                @Override
                                public void run() {
                                    availableDefinitionTable.clearSelection();
                                    availableDefinitionTable.updateTable(new ArrayList<TaDefinitionUi>());
                                }
                            });
            } else {
                availableTableHeader.setText(ClientCatalog.getMessage("TH_AvailableAlertDefinitionsWithDescriptors", selected.getType().getUiString(), selected.getDefinitionType().getUiString()));

                final Collection<TaDefinitionUi> correctDefs = new ArrayList<TaDefinitionUi>();
                // Keeps only definitions whose definition type, alert type and object type all
                // equal the selected row's.
                for (TaDefinitionUi def : ThresholdAlertManager.get().getThresholdDefinitionList()) { // Get the correct api defs stored in the global
                                                                                                      // set.
                    TaDefinition defApi = def.getApiObject();
                    if (selected.getDefinitionType().equals(defApi.getAlertDefinition()) && selected.getType().equals(defApi.getType())
                            && selected.getObjectType().equals(defApi.getAlertObjectType())) {
                        correctDefs.add(def);
                    }
                }
                SwingUtilities.invokeLater(new Runnable() { // Queue up the change

                            @Override
                            public void run() {
                                // The listener is off while updateTable preselects the row's
                                // current definition, so that preselection neither sets
                                // newDefinition nor applies a change.
                                availableDefinitionTable.removeListSelectionListener(availableTableListener);
                                availableDefinitionTable.updateTable(correctDefs, selected.getDefinition());
                                availableDefinitionTable.addListSelectionListener(availableTableListener);
                            }
                        });
            }
        }

        /**
         * Fills the selected definition table.
         */
        public void fillTable() {
            // Known mode asks the manager for the object's rows by index and name; unknown mode
            // gets generated rows by object type, whose definitions are filled in below.
            final ArrayList<TaStorageCenterObjectDefinitionUi> newObjects = isObjectKnown ? ThresholdAlertManager.get().fillObjectTypeTable(ThresholdStorageCenterObjectSelectDialog.this,
                    serialNumber, objectType, objectIndex, objectName) : ThresholdAlertManager.get().generateObjectTypeTable(ThresholdStorageCenterObjectSelectDialog.this, serialNumber, objectType);

            SwingUtilities.invokeLater(new Runnable() { // Queue up the change
                        @Override
                        public void run() { // Pull the definition from the selectedDefs array and store it in the temp ti def ui objects for display/selection
                            TaStorageCenterObjectDefinitionUi toSelect = null; // The def to set selected

                            // Detached so that clearing and replacing rows does not run the
                            // listener, which would reset selected and refill the lower table
                            // midway.
                            selectedDefinitionTable.removeListSelectionListener(selectedTableListener); // Remove list listener
                            selectedDefinitionTable.clearSelection();
                            
                            if (!isObjectKnown) { // if the object is not known i.e. set on object dialog
                                // Each generated row is rebuilt with the definition stored for its
                                // type in selectedDefinitions, or null if none, so the table shows
                                // the choices collected so far.
                                final ArrayList<TaStorageCenterObjectDefinitionUi> fullObjects = new ArrayList<TaStorageCenterObjectDefinitionUi>();
                                for (TaStorageCenterObjectDefinitionUi scObjDef : newObjects) {
                                    fullObjects.add(new TaStorageCenterObjectDefinitionUi(ThresholdStorageCenterObjectSelectDialog.this,
                                            selectedDefinitions.get(scObjDef.getDefinitionType()), null, null, scObjDef.getDefinitionType(), scObjDef.getType(), scObjDef.getObjectType(),
                                            scObjDef.getSerialNumber(), scObjDef.getObjectIndex(), scObjDef.getObjectName()));
                                }

                                selectedDefinitionTable.updateTable(fullObjects);
                            } else { // When the object is known
                                selectedDefinitionTable.updateTable(newObjects);
                            }

                            // Rows are new objects after each fill, so the earlier selection is
                            // found again by definition type and selected is pointed at the new
                            // row; with no match toSelect stays null and nothing is selected.
                            for (TaStorageCenterObjectDefinitionUi def : selectedDefinitionTable.getObjectList()) {

                                if ((def.getDefinitionType() != null) && (selected != null) && def.getDefinitionType().equals(selected.getDefinitionType())) {
                                    toSelect = def;
                                    selected = def;
                                    break;
                                }
                            }

                            selectedDefinitionTable.setSelected(toSelect);
                            selectedDefinitionTable.addListSelectionListener(selectedTableListener);
                            // The button state follows the restored selection.
                            createNewDefinition.setEnabled(selectedDefinitionTable.getSelected() != null);

                        }
                    });
        }

        @Override
        public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }

        @Override
        protected void refreshUiData() {

        }

        /**
         * Sets or changes the alert definition for the given object. 
         */
        private void setAlertDefinitionOnObject() {
            // Does nothing when no row is selected or the choice equals the row's current
            // definition, yet still refills the table below.
            if (selected != null && newDefinition != selected.getDefinition()) {
                if (isObjectKnown) {
                    try {
                        // Any existing link is deleted first, so the object ends with at most the
                        // new link; with a null newDefinition the old link is only removed.
                        if (selected.getObjectLink() != null) {
                            selected.getObjectLink().getApiObject().runDelete(ConnectionManager.getService());
                            setChanged();
                        }
                        if (newDefinition != null) { 
                            TaDefinitionObjectLink.runCreate(ConnectionManager.getService(), newDefinition.getApiObject(), ThresholdAlertDefinitionObjectLinkLevelEnum.Object,
                                    objectIndex, selected.getObjectName(), selected.getSerialNumber());
                            setChanged();
                        }
                        
                        
                    } catch (RallarelApiMethodException ex) {
                        CmlUiUtil.showExceptionDialog(ex);
                    }
                    // Runs after the try block whether the calls succeeded or not, before
                    // fillTable reads the manager again.
                    ThresholdAlertManager.get().clear();
                } else {
                    // Unknown mode only records the choice in the map; nothing is sent to the
                    // server.
                    selectedDefinitions.remove(selected.getDefinitionType());
                    selectedDefinitions.put(selected.getDefinitionType(), newDefinition);
                }

            }

            // Runs in every case so the upper table shows the current state.
            fillTable();
        }

        /**
         * Clears the alert definition from the object
         */
        private void clearAlertDefinitionOnObject() {
            // Mirrors setAlertDefinitionOnObject with no new link: known mode deletes any existing
            // link, unknown mode drops the type from the map.
            if (selected != null) {
                if (isObjectKnown) {
                    try {
                        if (selected.getObjectLink() != null) {
                            selected.getObjectLink().getApiObject().runDelete(ConnectionManager.getService());
                            setChanged();
                        }
                        
                    } catch (RallarelApiMethodException ex) {
                        CmlUiUtil.showExceptionDialog(ex);
                    }
                    ThresholdAlertManager.get().clear();
                } else {
                    selectedDefinitions.remove(selected.getDefinitionType());
                }
            }
            fillTable();
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // fillTable queues its table update, so the components added below are in place before
            // the rows arrive.
            fillTable();

            add(selectedTableHeader);
            add(selectedDefinitionTable);
            add(CmlLabel.createHeadline(" "));
            add(availableTableHeader);
            add(availableDefinitionTable);
            
            // The create button is shown only to volume managers and admins.
            if (Client.isUserVolumeManager() || Client.isUserAdmin()) {
                add(createNewDefinition);
            }
            
            return CmlDialogAnswer.okay();
        }

        /**
         * Refreshes the client's storage objects and viewers after the dialog's work; values
         * without a case reach only the two viewer calls below.
         */
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            // Refresh the storage objects affected by the object type's numeric value
            switch (objectType.getValue()) {
                case 2:
                    StorageCenterUtil.refreshVolumes(serialNumber, objectIndex, true, true, true);
                    break;
                case 3:
                    StorageCenterUtil.refreshServers(serialNumber, objectIndex, true, true, true);
                    break;
                case 4:
                case 11:
                    StorageCenterUtil.refreshDisk(serialNumber, objectIndex);
                    break;
                case 5:
                case 6:
                    StorageCenterUtil.refreshControllers(serialNumber, true);
                    break;
                case 7:
                    StorageCenterUtil.refreshStorageProfiles(serialNumber, objectIndex);
                    break;
                case 9:
                case 10:
                    StorageCenterUtil.refreshReplicationObjects(serialNumber, serialNumber, true, true);
                    break;
                default:
                    break;
            }

            // These two calls run for every object type.
            Client.getPanel().getStorageViewer().reload();
            Client.getPanel().getThresholdAlertViewer().refresh();
            return CmlDialogAnswer.okay();
        }

    }

    /**
     * Callback from a row object: replaces the panel's selected row and new definition with the
     * ones given and applies them, so the change follows the same path as a pick in the lower
     * table.
     */
    @Override
    public void setNewDefinition(TaStorageCenterObjectDefinitionUi selected, TaDefinitionUi newDefinition) {
        getPanel().selected = selected;
        getPanel().newDefinition = newDefinition;

        getPanel().setAlertDefinitionOnObject();
    }

}
