/*
 * Collects the volumes to create from the choices made on earlier panels, lists them in a table
 * and shows the selected volume's own attribute panel underneath. setSelected rebuilds everything:
 * a fresh list, a fresh table using the shared column set, one GuidedVolumeOptions per requested
 * volume count, a selection listener that refreshes the lower panel, and a deferred layout on the
 * event thread. addVolume, removeVolume and selectObject then change that same list and table.
 * These methods, refreshUiData and getVolumesToCreate all rely on fields that stay null until
 * setSelected has run, so setSelected must come first. Moving forward hands off to the inherited
 * onOkay, while setupUi and runApiMethod do nothing.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel displays all of the volume create options on one panel for a little more flexibility.
 */
public class VolumeCreateMultipleSummaryPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    /**
     * Id used for serialization
     */
    private static final long                                         serialVersionUID      = 784078358733636269L;
    /**
     * Replaced with a new empty list on every setSelected call. The same collection object is
     * passed into each GuidedVolumeOptions it holds, so every option is handed its siblings' list.
     */
    private Collection<GuidedVolumeOptions>                           volumesToCreate;
    /**
     * Taken from the service in the constructor. It supplies both the service used to build
     * options and the API object passed to each of them.
     */
    protected StorageCenterUi                                         sc;
    /**
     * May be null; setSelected then uses false and null for the live volume and replication
     * settings.
     */
    private final VolumeReplicationPanel                              replPanel;
    private final NameVolumePanel                                     namePanel;
    /**
     * May be null; setSelected then builds options with no server and no advanced mapping.
     */
    private final VolumeCreateServerMappingPanel                      mapToServer;
    private final VolumeCapacityPanel                                 volumeCapacity;
    /**
     * Built in setSelected, so removeVolume, refreshUiData and selectObject must not run before
     * it.
     */
    private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, GuidedVolumeOptions> optionsTable;
    /**
     * The lower detail area. It is rebuilt from the table's current selection whenever refreshUi
     * is called on it.
     */
    private final CmlPanel                                            bottomPanel           = new CmlPanel(new BorderLayout(),
                                                                                                    false,
                                                                                                    false,
                                                                                                    true) {

                                                                                                private static final long serialVersionUID = -8454961037138354657L;

                                                                                                @Override
                                                                                                protected final void refreshUiData() {

                                                                                                    // Clearing first stops the previously selected
                                                                                                    // volume's panel from staying next to the new one.
                                                                                                    // With no selection the area is left empty.
                                                                                                    this.removeAll();
                                                                                                    final GuidedVolumeOptions selected = optionsTable
                                                                                                            .getSelected();
                                                                                                    if (selected != null) {
                                                                                                        this.add(selected.getAttrPanel(isThresholdSupported));
                                                                                                    }
                                                                                                }
                                                                                            };
    private final VolumeReplayProfilePanel                            replayPanel;
    private final VolumeStoragePanel                                  storagePanel;
    /**
     * Computed once at construction. It is true only when the connection provider is
     * EnterpriseManager, and it is passed to each selected option's attribute panel.
     */
    private final boolean                                             isThresholdSupported  = ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager;
    /**
     * Static and built lazily, so every instance of this panel shares the same column objects.
     */
    private static ArrayList<CmlApiUiColumn>                          multiVolumeColumns;

    /**
     * This removes a volume from the volumes list and refreshes the ui
     * 
     * @param vol vol to be removed from the list
     */
    public void removeVolume(final GuidedVolumeOptions vol) {

        // Collection.remove drops only the first element equal to vol. Unlike addVolume, the table
        // is refreshed at once on the calling thread.
        volumesToCreate.remove(vol);
        optionsTable.updateTable(volumesToCreate);
    }

    /**
     * Synchronized lazy initialisation: the first caller builds six columns (name, size, folder,
     * server, replication, live volume), and later callers get the same list back.
     */
    private static synchronized ArrayList<CmlApiUiColumn> getMultiVolumeColumns() {

        if (multiVolumeColumns == null) {
            multiVolumeColumns = new ArrayList<CmlApiUiColumn>();
            multiVolumeColumns.add(
                    new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gName, 190, true) {

                        @Override
                        public ImageIcon getIcon(final CmlApiUiObject<?> object) {

                            return CmlImageManager.getInstance().getSmallImage(
                                    "volume", new String[0]);
                        }

                        @Override
                        public String getStringValue(final CmlApiObject<?> object,
                                final boolean isCheckBox) {

                            // Objects that are not GuidedVolumeOptions, or options without a
                            // create method, show an empty cell.
                            String retVal = "";
                            if (object instanceof GuidedVolumeOptions) {
                                final ScVolume.ScVolumeCreateMethod method = ((GuidedVolumeOptions) object)
                                        .getCreateMethod();
                                if (method != null) {
                                    retVal = method.getName();
                                }
                            }
                            return retVal;
                        }

                        @Override
                        public Comparable<?> getComparable(final CmlApiObject<?> object) {

                            // Sorts by the shown name text.
                            return getStringValue(object);
                        }
                    });

            multiVolumeColumns.add(
                    new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gSize, 70) {

                        @Override
                        public String getStringValue(final CmlApiObject<?> object,
                                final boolean isCheckBox) {

                            String retVal = "";
                            if (object instanceof GuidedVolumeOptions) {
                                final ScVolume.ScVolumeCreateMethod method = ((GuidedVolumeOptions) object)
                                        .getCreateMethod();
                                if (method != null) {
                                    // Displays the size's string form.
                                    retVal = method.getSize().toString();
                                }
                            }
                            return retVal;
                        }

                        @Override
                        public Comparable<?> getComparable(final CmlApiObject<?> object) {

                            // Sorting uses the size object itself rather than its text. Rows
                            // without a create method compare as an empty string.
                            Comparable<?> o = "";
                            if (object instanceof GuidedVolumeOptions) {
                                final ScVolume.ScVolumeCreateMethod method = ((GuidedVolumeOptions) object)
                                        .getCreateMethod();
                                if (method != null) {
                                    o = method.getSize();
                                }
                            }
                            return o;
                        }
                    });

            multiVolumeColumns.add(
                    new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gVolumeFolder, 100) {

                        @Override
                        public String getStringValue(final CmlApiObject<?> object,
                                final boolean isCheckBox) {

                            String retVal = "";
                            if (object instanceof GuidedVolumeOptions) {
                                final ScVolume.ScVolumeCreateMethod method = ((GuidedVolumeOptions) object)
                                        .getCreateMethod();
                                // toDisplayString can throw RallarelApiException. The stack trace
                                // is printed and the cell stays empty instead of failing the table
                                // render.
                                try {
                                    if ((method != null)
                                            && (method.getVolumeFolder() != null)) {
                                        retVal = method.getVolumeFolder().toDisplayString();
                                    }
                                } catch (final RallarelApiException e) {
                                    e.printStackTrace();
                                }
                            }
                            return retVal;
                        }

                        @Override
                        public Comparable<?> getComparable(final CmlApiObject<?> object) {

                            return getStringValue(object);
                        }
                    });

            // Keyed on the map-to-server method's server field, with a localised header. The cell
            // shows the server's API object name, or stays empty when no server is set.
            multiVolumeColumns.add(
                    new CmlApiUiColumn(ScVolume.ScVolumeMapToServerMethod.gServer, 120,
                            ClientCatalog.getMessage("SC_ServerMapping")) {

                        @Override
                        public String getStringValue(final CmlApiObject<?> object,
                                final boolean isCheckBox) {

                            String retVal = "";
                            if ((object instanceof GuidedVolumeOptions)
                                    && (((GuidedVolumeOptions) object).getServer() != null)) {
                                retVal = ((GuidedVolumeOptions) object).getServer()
                                        .getApiObjectName();
                            }

                            return retVal;
                        }

                        @Override
                        public Comparable<?> getComparable(final CmlApiObject<?> object) {

                            return getStringValue(object);
                        }
                    });
            // Keyed on the storage center field only to get a column; the localised header and the
            // value make it a replication flag. It shows "No" by default, including for objects
            // that are not GuidedVolumeOptions.
            multiVolumeColumns.add(
                    new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageCenter, 70,
                            ClientCatalog.getMessage("Replication")) {

                        @Override
                        public String getStringValue(final CmlApiObject<?> object,
                                final boolean isCheckBox) {

                            String retVal = ClientCatalog.getMessage("TH_No");
                            if (object instanceof GuidedVolumeOptions) {
                                final GuidedVolumeOptions options = (GuidedVolumeOptions) object;
                                // A replication method being present is the only test for "Yes".
                                if (options.getReplicationMethod() != null) {
                                    retVal = ClientCatalog.getMessage("TH_Yes");
                                }
                            }
                            return retVal;
                        }

                        @Override
                        public Comparable<?> getComparable(final CmlApiObject<?> object) {

                            return getStringValue(object);
                        }
                    });
            // Also keyed on the storage center field, but reports whether live volume create
            // options are present.
            multiVolumeColumns.add(
                    new CmlApiUiColumn(ScVolume.ScVolumeCreateMethod.gStorageCenter, 70,
                            ClientCatalog.getMessage("SC_LiveVolume")) {

                        @Override
                        public String getStringValue(final CmlApiObject<?> object,
                                final boolean isCheckBox) {

                            String retVal = ClientCatalog.getMessage("TH_No");
                            if (object instanceof GuidedVolumeOptions) {
                                final GuidedVolumeOptions options = (GuidedVolumeOptions) object;
                                if (options.getLiveVolumeCreateOptions() != null) {
                                    retVal = ClientCatalog.getMessage("TH_Yes");
                                }
                            }
                            return retVal;
                        }

                        @Override
                        public Comparable<?> getComparable(final CmlApiObject<?> object) {

                            return getStringValue(object);
                        }
                    });
        }
        return multiVolumeColumns;
    }

    /**
     * Constructor
     * 
     * @param nameVolumePanel panel used to get the volume folder, base volume name and notes
     * @param replicationPanel panel used to get the live volume and replication settings and options
     * @param replayPanel panel used to get the user specified replay profiles
     * @param mapToServer panel used to get the user specified server and map to server options
     */
    public VolumeCreateMultipleSummaryPanel(final NameVolumePanel nameVolumePanel,
            final VolumeReplicationPanel replicationPanel,
            final VolumeReplayProfilePanel replayPanel,
            final VolumeCreateServerMappingPanel mapToServer,
            final VolumeCapacityPanel capacityPanel, final VolumeStoragePanel storagePanel,
            final StorageCenterService service) {

        super("Volume Summary", null, false);

        this.namePanel = nameVolumePanel;
        this.replPanel = replicationPanel;
        this.replayPanel = replayPanel;
        this.mapToServer = mapToServer;
        this.storagePanel = storagePanel;
        this.volumeCapacity = capacityPanel;
        // The StorageCenterUi is read once here; later changes on the service do not reach this
        // field.
        this.sc = service.getSc();
    }

    /**
     * Resolves a stored object instance against the current ConnectionManager service. If
     * RallarelApiMethodException is thrown, it prints the trace and returns null, so callers must
     * handle a null result.
     */
    private <A extends RallarelApiObject> A convertApiObjectInstance(
            final RallarelApiObjectInstance<A> object) {

        A retVal = null;
        try {
            retVal = object.getApiObject(ConnectionManager.getService());
        } catch (final RallarelApiMethodException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {

        // Returns okay with no setup; all building is done in setSelected.
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    protected void refreshUiData() {

        this.optionsTable.updateTable(volumesToCreate);
        this.bottomPanel.refreshUi();
    }

    @Override
    protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
            throws RallarelApiMethodException {

        // Returns okay without calling the API; this step creates nothing itself.
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public boolean supportBackButton() {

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
    public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {

        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Runs each time this step is selected. Because the list and table are recreated, any volumes
     * added, removed or edited on an earlier visit are discarded.
     */
    @SuppressWarnings("unchecked")
    @Override
    public CmlDialog.CmlDialogAnswer setSelected() {

        try {
            this.volumesToCreate = new ArrayList<GuidedVolumeOptions>();
            // A 650 by 175 table that uses the shared static columns.
            this.optionsTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, CmlUiUtil.getDimension(650,
                    175), true, false, true, true, getMultiVolumeColumns());
            final CmlBasicMenu basicMenu = new CmlBasicMenu();
            // The "add volume" menu item builds a volume from saved user preferences rather than
            // from the earlier panels. It passes null threshold alerts, no advanced mapping, and
            // no live volume or replication.
            basicMenu.addMenuItem(ClientCatalog.getMessage("SC_AddVolume"), CmlImageManager
                    .getInstance().getSmallImage("volume", new String[] {"object_add"}), new ActionListener() {

                        @Override
                        public void actionPerformed(final ActionEvent e) {

                            // Preferences are read again on every click, so changes made to them
                            // between clicks are picked up.
                            final ScUserPreferences userPrefs = sc.getService().getScUserPreferences(true);
                            final GuidedVolumeOptions tempOptions = new GuidedVolumeOptions(sc.getService(), namePanel.getVolumeFolder(),userPrefs.getBaseVolumeName(), volumesToCreate, 
                                    namePanel.getNotes(), sc.getApiObject(), null, userPrefs.getReplayProfileList(),
                                    userPrefs.getServer() == null || convertApiObjectInstance(userPrefs.getServer()) == null ? null : sc.getService().getScServer(convertApiObjectInstance(userPrefs.getServer()).getIndex()), false, null, false, null, 
                                    userPrefs.getVolumeSize(), userPrefs.getStorageType(), userPrefs.getStorageProfile(), userPrefs.getDiskFolder(), VolumeCreateMultipleSummaryPanel.this);
                            // true makes the new row selected, which also fills the lower panel
                            // with its attributes.
                            addVolume(tempOptions, true);
                        }
                    });
            this.optionsTable.showMenu(basicMenu);
            // Tells the table's rows they are being shown from the summary panel.
            this.optionsTable.setContext(GuidedVolumeOptions.FROM_SUMMARY_PANEL);
            
            RallarelApiObjectInstance<ScStorageType> storageTypeInstance = null;
            RallarelApiObjectInstance<ScStorageProfile> storageProfileInstance = null;
            RallarelApiObjectInstance<ScDiskFolder> diskFolderInstance = null;
            // With no storage panel, storage type, profile and disk folder all stay null for every
            // generated volume.
            if (this.storagePanel != null) {
                storageTypeInstance = storagePanel.getStorageType();
                storageProfileInstance = storagePanel.getStorageProfile();
                diskFolderInstance = storagePanel.getDiskFolder();
            }
            
            // Runs from 1 to the volume count inclusive, so a count of 0 or less creates no rows.
            // The index i is not passed on; every option gets the same panel values.
            for (int i = 1; i <= this.namePanel.getVolumeCount(); i++) {
                final GuidedVolumeOptions tempOptions = new GuidedVolumeOptions(sc
                        .getService(), namePanel.getVolumeFolder(), namePanel.getBaseVolumeName(),     
                        volumesToCreate, namePanel.getNotes(),
                        this.sc.getApiObject(), volumeCapacity
                                .getSelectedThresholdAlerts(), this.replayPanel
                                .getSelectedReplayProfiles(),
                        mapToServer != null ? this.mapToServer.getSelectedServer() : null,
                        mapToServer != null ? this.mapToServer.getAdvancedMapping() : null,
                        replPanel != null ? this.replPanel.isLiveVolumeSelected() : false,
                        replPanel != null ? this.replPanel.getLiveVolumeCreateOptions(): null,
                        replPanel != null ? this.replPanel.isReplicationSelected() : false,
                        replPanel != null ? this.replPanel.getReplicationCreateMethod(): null,              
                        volumeCapacity.getSelectedSize(),
                        storageTypeInstance, storageProfileInstance, diskFolderInstance,
                        this);
                // Adding after construction means each option sees only its predecessors in the
                // shared list at the moment it is built. For a count of 3, the options see sizes
                // 0, 1 and 2 in turn.
                this.volumesToCreate.add(tempOptions);
            }
            // Each change of table selection rebuilds the lower panel to show the newly selected
            // volume.
            this.optionsTable.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(final ListSelectionEvent e) {

                    bottomPanel.refreshUi();
                }
            });
            // Loads the generated rows into the new table before the panel is laid out.
            this.optionsTable.updateTable(this.volumesToCreate, true, false);
            this.bottomPanel.refreshUi();
            // The layout is deferred to the Swing event thread. removeAll discards the layout from
            // any earlier visit, because the table and detail panel objects are new each time.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {

                    removeAll();
                    addSection(ClientCatalog.getMessage("SC_VolumesSummary"));
                    addMessageMultiLine(ClientCatalog
                            .getMessage("SC_VolumeSummaryDescription"), 500);
                    addSection();
                    addComponent(optionsTable);
                    addSection();
                    addComponent(bottomPanel);
                }
            });
        } catch (final RallarelApiException e) {
            // On a RallarelApiException the exception is logged, and the step still returns okay
            // with whatever was built before the failure.
            ClientLoggingUtil.logException(e, 12);
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {

        // The forward action is fully delegated to the inherited onOkay.
        return onOkay(refreshPanel);
    }

    public void selectObject(final GuidedVolumeOptions simpleVolumeOptions) {

        // Selects the row in the table and rebuilds the lower panel to match it.
        this.optionsTable.setSelected(simpleVolumeOptions);
        this.bottomPanel.refreshUi();
    }

    public Collection<GuidedVolumeOptions> getVolumesToCreate() {

        // Returns the live list itself, not a copy, so callers see later adds and removes.
        return volumesToCreate;
    }

    public void addVolume(final GuidedVolumeOptions simpleVolumeOptions, final boolean select) {

        // The list is updated at once, while the table update waits for the event thread, so for a
        // short time the table can lag behind the list.
        this.volumesToCreate.add(simpleVolumeOptions);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                // Passing the new option along with the list lets the table treat that row
                // specially during the refresh; the row is selected only when select is true.
                optionsTable.updateTable(volumesToCreate, simpleVolumeOptions);
                if (select) {
                    selectObject(simpleVolumeOptions);
                }
            }
        });
    }

    @Override
    public String getForwardButtonLabel() {

        return null;
    }
}
