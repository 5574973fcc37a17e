/*
 * Shows a read-only wizard page that summarizes the volume-creation choices collected by earlier
 * pages just before the volume is created. setupUi reads the shared ScVolumeCreateMethod and the
 * replication, server-mapping and capacity panels. It resolves the referenced API objects into
 * icon labels held in fields, then queues a Swing task that rebuilds the page from those labels.
 * runApiMethod changes nothing, so moving forward only confirms what the other pages already wrote
 * into the method and their own state.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScLiveVolume.ScLiveVolumeCreateMethod;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationCreateMethod;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume.ScVolumeCreateMethod;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Every call to setupUi rebuilds the page from scratch, so it stays current when the user goes
 * back, changes a choice and returns.
 */
public class VolumeCreateSummaryPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = 784078358733636269L;
    /**
     * Create method shared with the other wizard pages; this panel only reads it and never sets
     * attributes on it.
     */
    private final ScVolumeCreateMethod method;
    private final VolumeReplicationPanel replPanel;
    private ScReplicationCreateMethod replCreateMethod;
    private LiveVolumeCreateOptions lvCreateOptions;
    private final VolumeCreateServerMappingPanel mapToServer;
    private ScServer server;
    private final VolumeCapacityPanel volumeCapacity;
    private StorageCenterUi destSc;
    /**
     * Labels built in setupUi and read later by the queued Swing task; they keep their last value
     * across visits, and the render step checks the selection flags before showing the destination
     * labels.
     */
    private CmlLabel destLvLabel;
    private CmlLabel destReplLabel;
    private CmlLabel storageProfile;
    private CmlLabel storageType;
    private CmlLabel diskFolder;
    /**
     * Copied from replPanel on each setupUi; both stay false when no replication panel was
     * supplied.
     */
    private boolean isReplicationSelected = false;
    private boolean isLiveVolumeSelected = false;
    /**
     * Licensing is fixed once in the constructor; a later license change is not picked up while
     * this panel exists.
     */
    private final boolean isReplicationLicensed;
    private final boolean isLiveVolumeLicensed;
    private final StorageCenterService scService;
    /**
     * Evaluated once at construction; the threshold row is shown only when connected through the
     * EnterpriseManager provider.
     */
    private final boolean isThresholdSupported = ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager;

    public VolumeCreateSummaryPanel(final ScVolumeCreateMethod createMethod, final VolumeReplicationPanel replicationPanel, final VolumeCreateServerMappingPanel mapToServer,
            final VolumeCapacityPanel capacityPanel, StorageCenterService service) {
        super("Volume Summary", null, false);
        this.method = createMethod;
        this.replPanel = replicationPanel;
        this.mapToServer = mapToServer;
        this.volumeCapacity = capacityPanel;
        scService = service;
        // Without a service both features count as unlicensed, so the live volume and replication
        // sections are never added.
        if (scService != null){
            isReplicationLicensed = scService.supportsReplication();
            isLiveVolumeLicensed = scService.supportsLiveVolume();
        } else {
            isReplicationLicensed = false;
            isLiveVolumeLicensed = false;
        }
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        try {
            setMethod(method);
            // Reset on every visit so a server cleared on the mapping page no longer appears in
            // the summary.
            server = null;
            if (mapToServer != null && mapToServer.getSelectedServer() != null) {
                server = mapToServer.getSelectedServer().getApiObject();
            }
            // Built here, outside the Runnable, so the final local can be captured by the Swing
            // task below.
            final CmlLabel thresholdSelected = volumeCapacity.getThresholdAlerts(volumeCapacity.getSelectedThresholdAlerts());
            if (replPanel != null) {
                replCreateMethod = replPanel.getReplicationCreateMethod();
                lvCreateOptions = replPanel.getLiveVolumeCreateOptions();
                isReplicationSelected = replPanel.isReplicationSelected();
                isLiveVolumeSelected = replPanel.isLiveVolumeSelected();
            }
            List<ScReplayProfile> currentReplayProfileList = new ArrayList<ScReplayProfile>();
            // Each stored instance is resolved into a full profile through the connection service;
            // that call can throw, and the catch below handles it.
            for (RallarelApiObjectInstance<ScReplayProfile> profile : method.getReplayProfileList()) {
                currentReplayProfileList.add(profile.getApiObject(ConnectionManager.getService()));
            }
            // A zero-length array lets toArray allocate an array of the right size.
            ScReplayProfile[] profileArray = new ScReplayProfile[0];
            profileArray = currentReplayProfileList.toArray(profileArray);
            Collection<ScReplayProfileUi> currentReplayProfileListUi = CmlApiUiObject.createUiList(ScReplayProfileUi.class, profileArray);
            final List<ScReplayProfileUi> replayProfile = new ArrayList<>(currentReplayProfileListUi);
            // If live volume and replication are both selected, destSc ends up holding the
            // replication destination, but each label is built from its own lookup first.
            if (lvCreateOptions != null && isLiveVolumeSelected) {
                // The secondary storage center instance id is a string and is parsed to a long to
                // find its UI object in the manager.
                destSc = StorageCentersManager.get().getScUi(Long.parseLong(lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter().getInstanceId()));
                destLvLabel = CmlLabel.createLabel(destSc.getApiObject().getName(), destSc.getSmallImage());
            }
            if (replCreateMethod != null && isReplicationSelected) {
                destSc = StorageCentersManager.get().getScUi(Long.parseLong(replCreateMethod.getDestinationStorageCenter().getInstanceId()));
                destReplLabel = CmlLabel.createLabel(destSc.getApiObject().getName(), destSc.getSmallImage());
            }
            // A row is prepared only for attributes explicitly set on the method; each icon comes
            // from the service's UI object with the same index.
            if (method.isAttributeSet(ScVolumeCreateMethod.gStorageProfile)) {
                ScStorageProfile profile = method.getStorageProfile().getApiObject(ConnectionManager.getService());
                storageProfile = CmlLabel.createLabel(profile.getName(),
                        scService.getScStorageProfile(profile.getIndex()).getSmallImage());
            }
            if (method.isAttributeSet(ScVolumeCreateMethod.gStorageType)) {
                ScStorageType type = method.getStorageType().getApiObject(ConnectionManager.getService());
                storageType = CmlLabel.createLabel(type.getName(), scService.getScStorageType(type.getIndex()).getSmallImage());
            }
            if (method.isAttributeSet(ScVolumeCreateMethod.gDiskFolder)) {
                ScDiskFolder folder = method.getDiskFolder().getApiObject(ConnectionManager.getService());
                diskFolder = CmlLabel.createLabel(folder.getName(), scService.getScDiskFolder(folder.getIndex()).getSmallImage());
            }
            // The layout changes run on the Swing event thread; removeAll first keeps repeated
            // visits from stacking duplicate rows.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    addSection(ClientCatalog.getMessage("SC_VolumeSummary"));
                    addMessage(ClientCatalog.getMessage("SC_VolumeCreateSummaryMessage"));
                    addSection();
                    addComponentAsBound(ScVolumeCreateMethod.gName.getUiString(), CmlLabel.createLabel(method.getName()));
                    addComponentAsBound(ScVolumeCreateMethod.gNotes.getUiString(), CmlLabel.createLabelWithNewLings(method.getNotes()));
                    addComponentAsBound(ScVolumeCreateMethod.gVolumeFolder.getUiString(), CmlLabel.createLabel(method.getVolumeFolder()
                            .toDisplayString()));
                    addSection();

                    // Size is shown through its own toString, with no extra formatting.
                    addComponentAsBound(ScVolumeCreateMethod.gSize.getUiString(), CmlLabel.createLabel(method.getSize().toString()));
                    addSection();
                    if (isThresholdSupported) {
                        addComponentAsBound(ClientCatalog.getMessage("TH_SelectedThresholdDefinitions"), thresholdSelected);
                        addSection();
                    }

                    if (storageProfile != null) {
                        addComponentAsBound(ScVolumeCreateMethod.gStorageProfile.getUiString(), storageProfile);
                    }
                    if (storageType != null) {
                        addComponentAsBound(ScVolumeCreateMethod.gStorageType.getUiString(), storageType);
                    }
                    if (diskFolder != null) {
                        addComponentAsBound(ScVolumeCreateMethod.gDiskFolder.getUiString(), diskFolder);
                    }
                    // The separator is added only when at least one of the three storage rows was
                    // added above, which avoids an empty section.
                    if (storageProfile != null || storageType != null || diskFolder != null) {
                        addSection();
                    }
                    // An empty profile list yields an empty label with no icon, not a placeholder
                    // message.
                    addComponentAsBound(ScVolumeCreateMethod.gReplayProfileList.getUiString(), getReplayProfiles(replayProfile));
                    addSection();

                    // With no selected server the row reads as a "none selected" message instead
                    // of being left out.
                    addComponentAsBound(ClientCatalog.getMessage("SC_ServerName"), (server != null) ? CmlLabel.createLabel(server.getName(),
                            scService.getScServer(server.getIndex()).getSmallImage()) : CmlLabel.createLabel(ClientCatalog
                            .getMessage("SC_NoneSelected")));
                    // The section break is added whenever the feature is licensed, even if the
                    // user did not select it.
                    if (isLiveVolumeLicensed) {
                        addSection();
                        if (lvCreateOptions != null && isLiveVolumeSelected) {
                            addComponentAsBound(ClientCatalog.getMessage("SC_LiveVolume"), CmlLabel.createLabel(ClientCatalog
                                    .getMessage("REPL_True")));
                            addComponentAsBound(ScLiveVolumeCreateMethod.gSecondaryStorageCenter.getUiString(), destLvLabel);
                        }
                    }
                    if (isReplicationLicensed) {
                        addSection();
                        if (replCreateMethod != null && isReplicationSelected) {
                            addComponentAsBound(ClientCatalog.getMessage("Replication"), CmlLabel.createLabel(ClientCatalog
                                    .getMessage("REPL_True")));
                            addComponentAsBound(ScReplicationCreateMethod.gDestinationStorageCenter.getUiString(), destReplLabel);
                        }
                    }
                }
            });
        } catch (RallarelApiException | RallarelApiMethodException e) {
            e.printStackTrace();
        }
        return CmlDialogAnswer.okay();
    }

    /**
     * Joins the profile names with ", " in list order and adds the replay profile icon; for
     * example "Daily" and "Weekly" give "Daily, Weekly", while a null or empty list gives empty
     * text and no icon.
     */
    private CmlLabel getReplayProfiles(final List<ScReplayProfileUi> replayProfiles) {
        StringBuilder replayProfileString = new StringBuilder();
        CmlLabel replayProfileLabel = CmlLabel.createLabel("");
        if (replayProfiles == null || replayProfiles.size() == 0) {
            replayProfileLabel.setIcon(null);
        } else {
            ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
            replayProfiles.toArray(uiArray);
            ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];

            for (int i = 0; i < uiArray.length; i++) {
                profileArray[i] = uiArray[i].getApiObject();
                if (i > 0) {
                    replayProfileString.append(", ");
                }
                replayProfileString.append(profileArray[i].getName());
            }
            replayProfileLabel.setIcon(CmlImageManager.getInstance().getSmallImage("replay_profile", new String[0]));
        }
        replayProfileLabel.setText(replayProfileString.toString());
        return replayProfileLabel;
    }
    
    /**
     * Nothing is committed from this page; the volume is built from the method the other pages
     * filled in.
     */
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return CmlDialogAnswer.okay();
    }

    public boolean supportBackButton() {
        return true;
    }

    public boolean supportForwardButton() {
        return true;
    }

    public boolean supportSkipButton() {
        return false;
    }

    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer setSelected() {
        return CmlDialogAnswer.okay();
    }

    /**
     * Forward goes through the base panel's onOkay, the same path as confirming the dialog.
     */
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return onOkay(refreshPanel);
    }

    /**
     * No custom label is given for the forward button.
     */
    public String getForwardButtonLabel() {
        return null;
    }

}
