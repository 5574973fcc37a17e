/*
 * Holds the settings for one volume that a guided multi-volume create flow will make, and shows
 * them as a read-only summary with a context menu. The constructors build a volume create method
 * with a unique name, checked against the service's existing volumes and the volumes already
 * queued. They resolve the replay profiles and the storage profile, storage type and disk folder,
 * and add live volume or replication destination settings when those are both licensed and
 * selected. getAttrPanel lays these values out on the Swing event thread, and getMenu edits,
 * duplicates or removes entries in a VolumeCreateMultipleSummaryPanel. clone(true) makes a copy
 * with a fresh name and carries that name's trailing number over to the destination volume names.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/**
 * One instance per queued volume. getKey returns the create method's name, so the unique naming
 * done at construction also keeps the keys of queued volumes apart.
 */
public class GuidedVolumeOptions extends CmlBasicApiUiObject {

    /**
     * Carries the name, size, notes, folder, replay profiles and storage settings that the summary
     * shows and clone copies. Replacing it through setCreateMethod also rebuilds the profile array
     * and its label.
     */
    private ScVolume.ScVolumeCreateMethod createMethod;
    /**
     * Stays null unless live volume was both licensed and selected when this object was built or
     * cloned, or a value is passed to setLiveVolumeCreateOptions.
     */
    private LiveVolumeCreateOptions lvCreateOptions;
    private ScServerUi server;
    private ScAdvancedMapping advMapping;
    private boolean isReplicationLicensed;
    private boolean isLiveVolumeLicensed;
    /**
     * Stays null unless replication was both licensed and selected at construction or cloning, or
     * a value is passed to setReplicationMethod.
     */
    private ScReplication.ScReplicationCreateMethod replicationMethod;
    private boolean isLiveVolumeSelected;
    private boolean isReplicationSelected;
    private StorageCenterService service;
    /**
     * The base name as the caller gave it. clone(true) passes it to generateUniqueName again, so a
     * copy gets a new number after the same base and not after this volume's already numbered
     * name.
     */
    private String baseVolume;
    /**
     * Display label for the replay profiles. It is rebuilt from scReplayProfiles whenever that
     * array is replaced, so the two must be updated together.
     */
    private CmlLabel replayProfs;
    private ScReplayProfile[] scReplayProfiles;
    private CmlLabel destLvLabel;
    private CmlLabel destReplLabel;
    private Collection<TaDefinitionUi> selectedThresholdDefinitions;
    /**
     * Set during getAttrPanel. When both live volume and replication are shown, it ends up holding
     * the replication destination.
     */
    private StorageCenterUi destSc;
    /**
     * The edit and duplicate actions, and clone itself, do something only when this is a
     * VolumeCreateMultipleSummaryPanel.
     */
    private CmlMethodDialogPanel parent;
    private ScVolumeFolderUi volumeFolder;
    /**
     * These three labels stay null when the matching attribute is not set on the create method,
     * and getAttrPanel skips rows whose label is null.
     */
    private CmlLabel storageProfileLabel;
    private CmlLabel storageTypeLabel;
    private CmlLabel diskFolderLabel;
    private ScStorageProfile storageProfile;
    private ScStorageType storageType;
    private ScDiskFolder diskFolder;
	/**
	 * Context value that getMenu compares against. Every menu action leaves the summary panel
	 * untouched unless the menu was opened with this context.
	 */
	public static final int FROM_SUMMARY_PANEL = 23;

    /**
     * Builds an empty shell for clone, which then fills every field directly instead of going
     * through the public constructor's lookups.
     */
    private GuidedVolumeOptions() {
        super("Volume Options", "volume");
    }

    public GuidedVolumeOptions(StorageCenterService service, ScVolumeFolderUi scVolumeFolderUi, String baseVolume,
            Collection<GuidedVolumeOptions> volumesToCreate, String notes, StorageCenter sc,
            Collection<TaDefinitionUi> selectedThresholdDefinitions, ScReplayProfile[] scReplayProfiles, ScServerUi scServerUi,
            ScAdvancedMapping advancedMapping, boolean isLvSelected, LiveVolumeCreateOptions lvOptions, boolean isReplSelected,
            ScReplication.ScReplicationCreateMethod replCreateMethod, StorageSize volumeSize, RallarelApiObjectInstance<ScStorageType> storageTypeInstance,
            RallarelApiObjectInstance<ScStorageProfile> storageProfileInstance,
            RallarelApiObjectInstance<ScDiskFolder> diskFolderInstance, CmlMethodDialogPanel parentPanel) {
        super("Volume Options", "volume");
        this.service = service;
        this.baseVolume = baseVolume;
        this.scReplayProfiles = scReplayProfiles;
        this.volumeFolder = scVolumeFolderUi;
        this.parent = parentPanel;
        // The name is never the bare base name. generateUniqueName always appends a space and a
        // number, so a base of "Data" becomes "Data 1", or "Data 2" if "Data 1" is taken.
        this.createMethod = ScVolume.getCreateMethod(ConnectionManager.getService(),
                generateUniqueName(this.baseVolume, this.service.getScVolumeList(), volumesToCreate, ScVolume.gName), volumeSize, sc);
        this.createMethod.setNotes(notes);

        // When the caller resolved no profiles, the create method's own profile list is used. A
        // failed lookup is skipped, and the array is trimmed to the profiles found.
        if (this.scReplayProfiles == null || this.scReplayProfiles.length == 0) {
            // We do not have the replay profiles, but there are some so
            // set it to all replay profiles.
            RallarelApiObjectInstance<ScReplayProfile>[] methodList = this.createMethod.getReplayProfileList();
            // The array is sized for every instance but filled without gaps. For example, with 3
            // instances and a failed lookup on the second, the slots hold p1, p3, null and i ends
            // at 2.
            this.scReplayProfiles = new ScReplayProfile[methodList.length];
            int i = 0;
            for (RallarelApiObjectInstance<ScReplayProfile> profile : methodList) {
                try {
                    this.scReplayProfiles[i] = profile.getApiObject(ConnectionManager.getService());
                    i++;
                } catch (RallarelApiMethodException e) {
                    // A failed lookup is only logged, and i is not advanced, so the next found
                    // profile takes this slot.
                    e.printStackTrace();
                }
            }
            // Cuts off the unfilled tail, so in the example above the array becomes [p1, p3] with
            // no null entries for later loops to trip on.
            this.scReplayProfiles = Arrays.copyOf(this.scReplayProfiles, i);
        }
        if (volumeFolder != null) {
            this.createMethod.setVolumeFolder(volumeFolder.getApiObject());
        }
        if (this.scReplayProfiles != null) {
            this.createMethod.setReplayProfileList(this.scReplayProfiles);
        }
        if (storageTypeInstance != null) {
            createMethod.setStorageType(storageTypeInstance);
        }
        if (storageProfileInstance != null) {
            createMethod.setStorageProfile(storageProfileInstance);
        }
        if (diskFolderInstance != null) {
            createMethod.setDiskFolder(diskFolderInstance);
        }
        // The server and threshold collection are stored as passed, so later changes to those
        // caller objects show up here.
        this.server = scServerUi;
        // Gives this volume a new ScAdvancedMapping whose listed properties are set from the
        // caller's mapping. A null mapping stays null.
        this.advMapping = copyMapping(advancedMapping);
        this.selectedThresholdDefinitions = selectedThresholdDefinitions;
        // These flags come from what the service supports and do not depend on the user's choice.
        // The live volume and replication branches run only when the flag and the selection are
        // both true.
        this.isReplicationLicensed = service.supportsReplication();
        this.isLiveVolumeLicensed = service.supportsLiveVolume();
        this.isLiveVolumeSelected = isLvSelected;
        this.isReplicationSelected = isReplSelected;

        // lvOptions must be non-null when both conditions hold. The secondary volume name is the
        // caller's secondary name with this volume's generated name appended, so a prefix "DR-"
        // and a volume "Data 2" give "DR-Data 2".
        if (isLiveVolumeLicensed && isLiveVolumeSelected) {
            this.lvCreateOptions = lvOptions.clone();
            ScLiveVolume.ScLiveVolumeCreateMethod lvCreate = this.lvCreateOptions.getLiveVolumeCreateMethod();
            ScVolumeCreateAttributes destVol = lvCreate.getSecondaryVolumeAttributes();
            String secondaryVolumeName = destVol.getName() + this.createMethod.getName();
            destVol.setName(secondaryVolumeName);
            lvCreate.setSecondaryVolumeAttributes(destVol);
        }

        if (isReplicationLicensed && isReplicationSelected) {
            // replCreateMethod must be non-null here. The cloned method receives the new
            // destination name.
            this.replicationMethod = LiveVolumeCreateOptions.cloneReplicationCreateMethod(replCreateMethod);
            ScVolumeCreateAttributes volAttr = this.replicationMethod.getDestinationVolumeAttributes();
            // Reads the prefix from the caller's method, not the clone, and appends this volume's
            // name, so "Copy of " with "Data 2" gives "Copy of Data 2".
            String secondaryVolumeName = replCreateMethod.getDestinationVolumeAttributes().getName();
            volAttr.setName(secondaryVolumeName + this.createMethod.getName());
            this.replicationMethod.setDestinationVolumeAttributes(volAttr);
        }
        // Built only after the replay profile array is final, so the label matches what was set on
        // the create method.
        this.replayProfs = getReplayProfiles();
        try {
            // For each storage attribute set on the create method, the object is fetched, and its
            // label pairs the object's name with the small image the service holds for that index.
            // An exception stops the remaining lookups and leaves their labels null.
            if (createMethod.isAttributeSet(ScVolume.ScVolumeCreateMethod.gStorageProfile)) {
                this.storageProfile = createMethod.getStorageProfile().getApiObject(ConnectionManager.getService());
                storageProfileLabel = CmlLabel.createLabel(this.storageProfile.getName(),
                        service.getScStorageProfile(storageProfile.getIndex()).getSmallImage());
            }
            if (createMethod.isAttributeSet(ScVolume.ScVolumeCreateMethod.gStorageType)) {
                this.storageType = createMethod.getStorageType().getApiObject(ConnectionManager.getService());
                storageTypeLabel = CmlLabel.createLabel(this.storageType.getName(),
                        service.getScStorageType(storageType.getIndex()).getSmallImage());
            }
            if (createMethod.isAttributeSet(ScVolume.ScVolumeCreateMethod.gDiskFolder)) {
                this.diskFolder = createMethod.getDiskFolder().getApiObject(ConnectionManager.getService());
                diskFolderLabel = CmlLabel.createLabel(this.diskFolder.getName(),
                        service.getScDiskFolder(diskFolder.getIndex()).getSmallImage());
            }

        } catch (RallarelApiException | RallarelApiMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input. Otherwise it copies each listed mapping property one by one
     * onto a new object.
     */
    private ScAdvancedMapping copyMapping(ScAdvancedMapping advancedMapping) {
        if (advancedMapping == null) {
            return null;
        }
        ScAdvancedMapping map = new ScAdvancedMapping();
        map.setBootVolume(advancedMapping.isBootVolume());
        map.setHostCacheDataPolicy(advancedMapping.getHostCacheDataPolicy());
        map.setHostCachePolicy(advancedMapping.getHostCachePolicy());
        map.setMapToDownServerHbas(advancedMapping.isMapToDownServerHbas());
        map.setMaximumPathCount(advancedMapping.getMaximumPathCount());
        map.setNoPreferredUseNextAvailable(advancedMapping.isNoPreferredUseNextAvailable());
        map.setPreferredController(advancedMapping.getPreferredController());
        map.setPreferredLun(advancedMapping.getPreferredLun());
        map.setPreferredServerHbaList(advancedMapping.getPreferredServerHbaList());
        map.setPreferredTransportTypes(advancedMapping.getPreferredTransportTypes());
        map.setReadOnly(advancedMapping.isReadOnly());
        map.setUseNextAvailable(advancedMapping.isUseNextAvailable());
        map.setUseSameLunAsSource(advancedMapping.isUseSameLunAsSource());
        map.setVirtualServerMapping(advancedMapping.getVirtualServerMapping());
        return map;
    }

    /**
     * Convenience form for callers that hold profile instances. It resolves them into profile
     * objects first and passes a null advanced mapping to the main constructor.
     */
    public GuidedVolumeOptions(StorageCenterService service, ScVolumeFolderUi volumeFolder, String baseVolumeName, Collection<GuidedVolumeOptions> volumesToCreate,
            String notes, StorageCenter sc, Collection<TaDefinitionUi> selectedThresholdDefinitions,
            RallarelApiObjectInstance<ScReplayProfile>[] replayProfileList, ScServerUi scServerUi, boolean isLvSelected, LiveVolumeCreateOptions lvOptions,
            boolean isReplSelected, ScReplication.ScReplicationCreateMethod replCreateMethod, StorageSize volumeSize,
            RallarelApiObjectInstance<ScStorageType> storageTypeInstance, RallarelApiObjectInstance<ScStorageProfile> storageProfileInstance,
            RallarelApiObjectInstance<ScDiskFolder> diskFolderInstance, VolumeCreateMultipleSummaryPanel parentPanel) {
        // The instance array is resolved before the main constructor runs. If every lookup fails
        // or the array is empty, the main constructor falls back to the create method's own
        // profile list.
        this(service, volumeFolder, baseVolumeName, volumesToCreate, notes, sc, selectedThresholdDefinitions,
                getReplayProfiles(replayProfileList), scServerUi, null, isLvSelected, lvOptions, isReplSelected, replCreateMethod, volumeSize, storageTypeInstance,
                storageProfileInstance, diskFolderInstance, parentPanel);
    }

    /**
     * The result holds only the profiles that were found. So with 3 instances and 1 failed
     * lookup, the result is two profiles.
     */
    private static ScReplayProfile[] getReplayProfiles(
            RallarelApiObjectInstance<ScReplayProfile>[] replayProfileList) {
        // An empty array used only to give toArray its element type. The list decides the real
        // size.
        ScReplayProfile[] cleanArray = new ScReplayProfile[0];
        ArrayList<ScReplayProfile> list = new ArrayList<>();
        // Uses one service for every lookup. A profile whose lookup throws is logged and left out
        // of the list.
        RallarelApiService service = ConnectionManager.getService();
        for (RallarelApiObjectInstance<ScReplayProfile> profile : replayProfileList) {
            try {
                list.add(profile.getApiObject(service));
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }
        }
        return list.toArray(cleanArray);
    }

    public CmlApiAttributePanel getAttrPanel(final boolean isThresholdSupported) {
        // The panel is returned before any rows are added. Its contents are filled later on the
        // event thread by the runnable below.
        final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(null, 2, false, false);
        if (lvCreateOptions != null && isLiveVolumeSelected) {
            // The destination storage center is looked up by parsing the secondary center's
            // instance id as a long. A non-numeric id throws NumberFormatException on the calling
            // thread.
            destSc = StorageCentersManager.get()
                    .getScUi(Long.parseLong(lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter().getInstanceId()));
            destLvLabel = CmlLabel.createLabel(destSc.getApiObject().getName(), destSc.getSmallImage());
        }
        if (replicationMethod != null && isReplicationSelected) {
            // Overwrites destSc if the live volume branch also ran, but each branch keeps its own
            // label, so both destinations are shown correctly.
            destSc = StorageCentersManager.get()
                    .getScUi(Long.parseLong(replicationMethod.getDestinationStorageCenter().getInstanceId()));
            destReplLabel = CmlLabel.createLabel(destSc.getApiObject().getName(), destSc.getSmallImage());
        }
        // Rows are added on the Swing event thread. The values are read when the runnable runs, so
        // changes made between the return and that moment appear in the panel.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Clears the panel first, so any content it holds before the rows are added is
                // dropped.
                attrPanel.removeAll();
                attrPanel.addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SC_VolumeDetails")));
                attrPanel.addLabelComponentPair(1, ScVolume.ScVolumeCreateMethod.gName.getUiString(),
                        CmlLabel.createLabel(createMethod.getName()));

                attrPanel.addLabelComponentPair(1, ScVolume.ScVolumeCreateMethod.gNotes.getUiString(),
                        CmlLabel.createLabelWithNewLings(createMethod.getNotes()));

                attrPanel.addLabelComponentPair(1, ScVolume.ScVolumeCreateMethod.gVolumeFolder.getUiString(),
                        CmlLabel.createLabel(createMethod.getVolumeFolder() != null ? createMethod.getVolumeFolder().toDisplayString() : ""));

                attrPanel.addLabelComponentPair(1, ScVolume.ScVolumeCreateMethod.gSize.getUiString(),
                        CmlLabel.createLabel(createMethod.getSize().toString()));

				// The threshold row appears only when the caller says thresholds are supported,
				// even if definitions were selected.
				if (isThresholdSupported) {
					attrPanel.addLabelComponentPair(1,
							ClientCatalog.getMessage("TH_SelectedThresholdDefinitions"),
							getThresholdAlerts(selectedThresholdDefinitions));
				}
                if (storageProfileLabel != null) {
                    attrPanel.addLabelComponentPair(ScVolume.ScVolumeCreateMethod.gStorageProfile.getUiString(), storageProfileLabel);
                }
                if (storageTypeLabel != null) {
                    attrPanel.addLabelComponentPair(ScVolume.ScVolumeCreateMethod.gStorageType.getUiString(), storageTypeLabel);
                }
                if (diskFolderLabel != null) {
                    attrPanel.addLabelComponentPair(ScVolume.ScVolumeCreateMethod.gDiskFolder.getUiString(), diskFolderLabel);
                }
                // Adds a section break after the storage rows only when at least one of them was
                // shown.
                if (storageProfileLabel != null || storageTypeLabel != null || diskFolderLabel != null) {

                    attrPanel.addSection();
                }
                attrPanel.addLabelComponentPair(1, ScVolume.ScVolumeCreateMethod.gReplayProfileList.getUiString(),
                        replayProfs);

                attrPanel.addLabelComponentPair(1, ClientCatalog.getMessage("SC_ServerName"),
                        server != null ? CmlLabel.createLabel(server.getApiObjectName(), server.getSmallImage())
                                : CmlLabel.createLabel(ClientCatalog.getMessage("SC_NoneSelected")));
                // Requires the license, the stored options and the selection all at once. Turning
                // the selection off later through the setter hides the rows without discarding
                // lvCreateOptions.
                if (isLiveVolumeLicensed && lvCreateOptions != null && isLiveVolumeSelected) {
                    attrPanel.addLabelComponentPair(1, ClientCatalog.getMessage("SC_LiveVolume"),
                            CmlLabel.createLabel(ClientCatalog.getMessage("REPL_True")));
                    attrPanel.addLabelComponentPair(1,
                            ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryStorageCenter.getUiString(), destLvLabel);
                }
                if (isReplicationLicensed && replicationMethod != null && isReplicationSelected) {
                    attrPanel.addLabelComponentPair(1, ClientCatalog.getMessage("Replication"),
                            CmlLabel.createLabel(ClientCatalog.getMessage("REPL_True")));
                    attrPanel.addLabelComponentPair(1,
                            ScReplication.ScReplicationCreateMethod.gDestinationStorageCenter.getUiString(), destReplLabel);
                }
            }
        });
        return attrPanel;
    }

    /**
     * Builds a multi-line label 325 wide listing the definitions' names. With definitions A and B
     * the text is "A, B" with the threshold icon.
     */
    public CmlLabel getThresholdAlerts(Collection<TaDefinitionUi> thresholdDefinitions) {
        StringBuilder alertString = new StringBuilder();
        CmlLabel selectedThresholdAlert = CmlLabel.createMultiLineLabel("", 325, null);
        if (thresholdDefinitions != null && thresholdDefinitions.size() != 0) {
            for (TaDefinitionUi ta : thresholdDefinitions) {
                // Null entries and entries without an API object are skipped. If every entry is
                // skipped, the label shows the icon with empty text.
                if (ta != null && ta.getApiObject() != null) {
                    // A separator is added only once a name is already present, so skipped entries
                    // never leave a stray ", ".
                    if (alertString.length() > 0) {
                        alertString.append(", ");
                    }
                    alertString.append(ta.getApiObject().getName());

                }
            }
            selectedThresholdAlert.setIcon(CmlImageManager.getInstance().getSmallImage("threshold_definition", new String[] {}));
            selectedThresholdAlert.setText(alertString.toString());

        } else {
            selectedThresholdAlert.setText(ClientCatalog.getMessage("SC_NoneSelected"));
            selectedThresholdAlert.setIcon(null);
        }
        return selectedThresholdAlert;
    }

    /**
     * Joins the profile names in array order with ", ". Profiles "Daily" and "Weekly" give "Daily,
     * Weekly" with the replay profile icon, and no profiles give empty text and no icon.
     */
    private CmlLabel getReplayProfiles() {
        CmlLabel replayProfileLabel = CmlLabel.createLabel("");
        StringBuilder replayProfileString = new StringBuilder();
        if (scReplayProfiles == null || scReplayProfiles.length == 0) {
            replayProfileLabel.setIcon(null);
        } else {
            int i = 0;
            for (ScReplayProfile profile : scReplayProfiles) {
                if (i > 0) {
                    replayProfileString.append(", ");
                }
                replayProfileString.append(profile.getName());
                i++;
            }
            replayProfileLabel.setIcon(CmlImageManager.getInstance().getSmallImage("replay_profile", new String[] {}));
        }
        replayProfileLabel.setText(replayProfileString.toString());
        return replayProfileLabel;
    }

    @Override
    public CmlMenu<CmlBasicApiObject, GuidedVolumeOptions> getMenu(final int context, final CmlPanel source) {
        CmlMenu<CmlBasicApiObject, GuidedVolumeOptions> menu = new CmlMenu<CmlBasicApiObject, GuidedVolumeOptions>(true);
        menu.addMenuItem(ClientCatalog.getMessage("SC_EditVolume"), CmlImageManager.getInstance().getSmallImage("volume", new String[]{"properties"}),
                false, new CmlMenuItemListener<CmlBasicApiObject, GuidedVolumeOptions>() {

                    public void menuItemSelected(List<GuidedVolumeOptions> objectList) {
                        // Only the first selected object is edited. The wizard returns the edited
                        // options, which replace the original in the summary panel.
                        GuidedVolumeOptions editedVolume = ScVolumeCreateGuidedWizard.editVolume(objectList.get(0));
						if (context == FROM_SUMMARY_PANEL && parent instanceof VolumeCreateMultipleSummaryPanel) {
							VolumeCreateMultipleSummaryPanel panel = (VolumeCreateMultipleSummaryPanel) parent;
                            panel.removeVolume(objectList.get(0));
                            // The old entry is removed before the edited one is added, so the
                            // panel does not hold both versions at once, even when their names
                            // match.
                            panel.addVolume(editedVolume, true);
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator());
        menu.addMenuItem(ClientCatalog.getMessage("SC_AddVolumeWithAttributesOfSelected"),
                CmlImageManager.getInstance().getSmallImage("volume", new String[] { "object_add" }), false,
                new CmlMenuItemListener<CmlBasicApiObject, GuidedVolumeOptions>() {

                    public void menuItemSelected(List<GuidedVolumeOptions> objectList) {
						if (context == FROM_SUMMARY_PANEL) {
							// The summary panel is found by walking seven parents up from the
							// source component. A change in nesting depth makes the instanceof
							// check fail, and the action then does nothing.
							Container parent = source.getParent().getParent().getParent().getParent().getParent()
                                    .getParent().getParent();
                            if (parent instanceof VolumeCreateMultipleSummaryPanel) {
                                final VolumeCreateMultipleSummaryPanel panel = (VolumeCreateMultipleSummaryPanel) parent;
                                final GuidedVolumeOptions oldVolume = objectList.get(0);
                                // Copies the first selected volume with a freshly generated name,
                                // so the copy never shares a key with an existing or queued
                                // volume.
                                GuidedVolumeOptions newVolume = oldVolume.clone(true);
                                panel.addVolume(newVolume, false);
                                // Selects the original again after the add has been processed on
                                // the event thread, so the selection stays on the volume that was
                                // duplicated.
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        panel.selectObject(oldVolume);
                                    }
                                });
                            }
                        }
                    }
                }, Client.getIsVolumeManagerMenuValidator());
        
        menu.addMenuItem(ClientCatalog.getMessage("SC_RemoveVolume"),
                CmlImageManager.getInstance().getMiscImage("delete"), true,
                new CmlMenuItemListener<CmlBasicApiObject, GuidedVolumeOptions>() {

                    public void menuItemSelected(List<GuidedVolumeOptions> objectList) {
						if (context == FROM_SUMMARY_PANEL) {
							Container parent = source.getParent().getParent().getParent().getParent().getParent()
                                    .getParent().getParent();
                            if (parent instanceof VolumeCreateMultipleSummaryPanel) {
                                VolumeCreateMultipleSummaryPanel panel = (VolumeCreateMultipleSummaryPanel) parent;
                                // Unlike edit and duplicate, remove acts on every selected volume,
                                // not only the first.
                                for (GuidedVolumeOptions options : objectList) {
                                    panel.removeVolume(options);
                                }
                            }
                        }
                    }

                }, Client.getIsVolumeManagerMenuValidator());

		return menu;
    }

    public ScVolume.ScVolumeCreateMethod getCreateMethod() {
        return createMethod;
    }

    /**
     * Replacing the method also replaces the profile array and its label from the new method's
     * profile list. A profile whose lookup fails is left out.
     */
    public void setCreateMethod(ScVolume.ScVolumeCreateMethod method) {
        this.createMethod = method;
        scReplayProfiles = getReplayProfiles(method.getReplayProfileList());
        replayProfs = getReplayProfiles();
    }

    public ScServerUi getServer() {
        return server;
    }

    public void setServer(ScServerUi server) {
        this.server = server;
    }

    public ScReplication.ScReplicationCreateMethod getReplicationMethod() {
        return this.replicationMethod;
    }

    public void setReplicationMethod(ScReplication.ScReplicationCreateMethod method) {
        this.replicationMethod = method;
    }

    public LiveVolumeCreateOptions getLiveVolumeCreateOptions() {
        return lvCreateOptions;
    }

    public void setLiveVolumeCreateOptions(LiveVolumeCreateOptions lvOpts) {
        lvCreateOptions = lvOpts;
    }

    public Collection<TaDefinitionUi> getSelectedThresholdDefinitions() {
        return selectedThresholdDefinitions;
    }

    public void setSelectedThresholdDefinitions(Collection<TaDefinitionUi> defs) {
        this.selectedThresholdDefinitions = defs;
    }

    public boolean isLiveVolumeSelected() {
        return isLiveVolumeSelected;
    }

    public void setLiveVolumeSelected(boolean selected) {
        this.isLiveVolumeSelected = selected;
    }

    public boolean isReplicationSelected() {
        // These flags only control display and cloning. They do not create or clear the live
        // volume or replication settings.
        return isReplicationSelected;
    }

    public void setReplicationSelected(boolean selected) {
        this.isReplicationSelected = selected;
    }

    @Override
    public String getKey() {
        // Used as the identity of this object, which is why names are made unique against the
        // queued volumes.
        return createMethod.getName();
    }

    /**
     * Tries the trimmed base with " 1", " 2" and so on until the candidate matches neither an
     * existing volume's attribute value nor a queued volume's name. volumesToCreate must not be
     * null.
     */
    private static String generateUniqueName(String baseName, Collection<? extends CmlApiScUiObject<?>> volumesList,
            Collection<GuidedVolumeOptions> volumesToCreate, StringApiAttribute attr) {
        // Without a volume list, no uniqueness check is made and the base is returned untrimmed
        // and without a suffix.
        if (volumesList == null) {
            return baseName;
        }
        boolean notDone = true;
        int volumeNameIndex = 1;

        String baseNameTrimmed = baseName.trim();
        String retVal = baseNameTrimmed;
        // The loop stops at index 1000000. The last candidate is then returned even if it is still
        // taken.
        while (notDone && volumeNameIndex < 1000000) {
            String suffix = " " + volumeNameIndex;
            retVal = baseNameTrimmed + suffix;
            // Shortens the base so the candidate with its suffix fits the attribute's maximum
            // length, and only when that maximum is positive.
            if (retVal.length() > attr.getMax() && attr.getMax() > 0) {
                // For example, with a maximum of 8, the base "Database" and the suffix " 1", the
                // base is cut to "Databa", which gives "Databa 1". The suffix is kept whole
                // because the cut length never goes below zero.
                retVal = baseNameTrimmed.substring(0, Math.max(0, (int) attr.getMax() - suffix.length())) + suffix;
            }
            // Assumes the candidate is free. Either scan below that finds a match sets it back to
            // true and moves on to the next number.
            notDone = false;
            for (CmlApiScUiObject<?> volume : volumesList) {
                if (volume.getApiObject().getAttributeString(attr).equals(retVal)) {
                    notDone = true;
                    volumeNameIndex++;
                    break;
                }
            }
            // Queued volumes are compared by their create method name, so two volumes queued in
            // the same session never get the same name.
            for (GuidedVolumeOptions volume : volumesToCreate) {
                if (volume.getCreateMethod().getName().equals(retVal)) {
                    notDone = true;
                    volumeNameIndex++;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * 
     * @param unique
     *            - this value is used to determine whether or not to generate a unique name or just copy the create method name
     * @return GuidedVolumeOptions - this returns a cloned copy of the GuidedVolumeOptions object
     */
    public GuidedVolumeOptions clone(boolean unique) {

        // Stays null unless the parent is a summary panel, so callers from other parents get null
        // back.
        GuidedVolumeOptions newVolume = null;

        if (parent instanceof VolumeCreateMultipleSummaryPanel) {
            newVolume = new GuidedVolumeOptions();

            // These references are shared with the original, not copied. The profile array, folder
            // and storage objects are the same instances in both.
            newVolume.service = service;
            newVolume.baseVolume = baseVolume;
            newVolume.scReplayProfiles = scReplayProfiles;
            newVolume.volumeFolder = volumeFolder;
            newVolume.parent = parent;
            newVolume.storageProfile = storageProfile;
            newVolume.storageType = storageType;
            newVolume.diskFolder = diskFolder;

            // Same fallback as in the constructor. It fills the copy's profile array from the
            // create method's list when this object holds none.
            if (scReplayProfiles == null || scReplayProfiles.length == 0) {
                // We do not have the replay profiles, but there are some so
                // set it to all replay profiles.
                RallarelApiObjectInstance<ScReplayProfile>[] methodList = createMethod.getReplayProfileList();
                newVolume.scReplayProfiles = new ScReplayProfile[methodList.length];
                int i = 0;
                for (RallarelApiObjectInstance<ScReplayProfile> profile : methodList) {
                    try {
                        newVolume.scReplayProfiles[i] = profile.getApiObject(ConnectionManager.getService());
                        i++;
                    } catch (RallarelApiMethodException e) {
                        e.printStackTrace();
                    }
                }
                newVolume.scReplayProfiles = Arrays.copyOf(newVolume.scReplayProfiles, i);
            }

            // A unique copy gets a new number after the original base name, while a non-unique
            // copy reuses the current name exactly.
            String name = unique ? generateUniqueName(baseVolume, this.service.getScVolumeList(),
                    ((VolumeCreateMultipleSummaryPanel)parent).getVolumesToCreate(), ScVolume.gName) : createMethod.getName();

            // trailing number of the name, reused for the live volume and replication destination names
            Pattern indexPattern = Pattern.compile("(.*?)( *\\d+)$");

            Matcher matcher = indexPattern.matcher(name);

            // With no trailing number, such as in "Data", the index stays empty and the
            // destination names below keep only their base part.
            String index = "";

            if (matcher.find())
                index = matcher.group(2);

            // The storage center comes from the summary panel, which is why cloning requires that
            // parent.
            StorageCenter sc = ((VolumeCreateMultipleSummaryPanel)parent).sc.getApiObject();
            newVolume.createMethod = ScVolume.getCreateMethod(ConnectionManager.getService(), name, createMethod.getSize(), sc);
            newVolume.createMethod.setNotes(createMethod.getNotes());

            if (newVolume.volumeFolder != null) {
                newVolume.createMethod.setVolumeFolder(newVolume.volumeFolder.getApiObject());
            }
            if (newVolume.scReplayProfiles != null) {
                newVolume.createMethod.setReplayProfileList(newVolume.scReplayProfiles);
            }
            // The storage type, profile and disk folder instances are carried over from the
            // original create method, so they are the same instances in both.
            if (createMethod.getStorageType() != null) {
                newVolume.createMethod.setStorageType(createMethod.getStorageType());
            }
            if (createMethod.getStorageProfile() != null) {
                newVolume.createMethod.setStorageProfile(createMethod.getStorageProfile());
            }
            if (createMethod.getDiskFolder() != null) {
                newVolume.createMethod.setDiskFolder(createMethod.getDiskFolder());
            }
            newVolume.server = server;
            newVolume.advMapping = copyMapping(advMapping);
            newVolume.selectedThresholdDefinitions = selectedThresholdDefinitions;
            // Licensing is read again from the service. The branches below still test the
            // original's flags.
            newVolume.isReplicationLicensed = service.supportsReplication();
            newVolume.isLiveVolumeLicensed = service.supportsLiveVolume();
            newVolume.isLiveVolumeSelected = isLiveVolumeSelected;
            newVolume.isReplicationSelected = isReplicationSelected;

            if (isLiveVolumeLicensed && isLiveVolumeSelected) {

                newVolume.lvCreateOptions = this.lvCreateOptions.clone();

                // Renaming happens only for unique copies. A non-unique copy keeps the original
                // destination names.
                if (unique) {

                    ScLiveVolume.ScLiveVolumeCreateMethod lvCreate = newVolume.lvCreateOptions.getLiveVolumeCreateMethod();

                    ScVolumeCreateAttributes destVol = lvCreate.getSecondaryVolumeAttributes();
                    String secondaryVolumeName = destVol.getName();
                    matcher = indexPattern.matcher(secondaryVolumeName);
                    if (matcher.find())
                        secondaryVolumeName = matcher.group(1); //if it finds a number at the end then strips it
                    secondaryVolumeName = secondaryVolumeName + index; //append the index of the new volume name
                    destVol.setName(secondaryVolumeName);
                    lvCreate.setSecondaryVolumeAttributes(destVol);
                    List<ScReplication.ScReplicationCreateMethod> lxrs = newVolume.lvCreateOptions.getManagedReplicationCreateMethods();
                    // Only the first managed replication's destination is renamed, with the same
                    // strip-and-append rule as the secondary volume.
                    if (lxrs.size() > 0) {
                        ScReplication.ScReplicationCreateMethod lxrMethod = lxrs.get(0);
                        ScVolumeCreateAttributes volAttr = lxrMethod.getDestinationVolumeAttributes();
                        String destinationName = volAttr.getName().trim();
                        String destBaseName = destinationName;
                        matcher = indexPattern.matcher(destinationName);
                        if (matcher.find())
                            destBaseName = matcher.group(1);
                        destinationName = destBaseName + index;
                        volAttr.setName(destinationName);
                        lxrMethod.setDestinationVolumeAttributes(volAttr);
                    }
                }
            }
            if (isReplicationLicensed && isReplicationSelected) {
                newVolume.replicationMethod = LiveVolumeCreateOptions.cloneReplicationCreateMethod(this.replicationMethod);
                if (unique) {
                    ScVolumeCreateAttributes volAttr = newVolume.replicationMethod.getDestinationVolumeAttributes();
                    // The name is trimmed before matching, so trailing spaces do not stop the
                    // pattern from finding the number.
                    String destinationName = volAttr.getName().trim();
                    String destBaseName = destinationName;
                    matcher = indexPattern.matcher(destinationName);
                    if (matcher.find())
                        destBaseName = matcher.group(1);
                    destinationName = destBaseName + index;

                    volAttr.setName(destinationName);
                    newVolume.replicationMethod.setDestinationVolumeAttributes(volAttr);
                }
            }
            newVolume.replayProfs = getReplayProfiles();
            try {
                // The labels are built from the original's storage objects, which were resolved
                // when it was constructed. The check reads the original's create method.
                if (createMethod.isAttributeSet(ScVolume.ScVolumeCreateMethod.gStorageProfile)) {
                    newVolume.storageProfileLabel = CmlLabel.createLabel(this.storageProfile.getName(),
                          service.getScStorageProfile(storageProfile.getIndex()).getSmallImage());
                }
                if (createMethod.isAttributeSet(ScVolume.ScVolumeCreateMethod.gStorageType)) {
                    newVolume.storageTypeLabel = CmlLabel.createLabel(this.storageType.getName(),
                           service.getScStorageType(storageType.getIndex()).getSmallImage());
                }
                if (createMethod.isAttributeSet(ScVolume.ScVolumeCreateMethod.gDiskFolder)) {
                    newVolume.diskFolderLabel = CmlLabel.createLabel(this.diskFolder.getName(),
                           service.getScDiskFolder(diskFolder.getIndex()).getSmallImage());
                }
            } catch (RallarelApiException e) {
                e.printStackTrace();
            }
        }
        return newVolume;
    }

    public ScAdvancedMapping getAdvancedMapping() {
        return advMapping;
    }

    public void setAdvancedMapping(ScAdvancedMapping advancedMapping) {
        // Stores the given mapping as is, without the copy the constructor makes.
        this.advMapping = advancedMapping;
    }
}
