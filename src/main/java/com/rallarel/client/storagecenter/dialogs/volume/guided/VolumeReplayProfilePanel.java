/*
 * Shows a wizard page where the user picks replay profiles for the new volume, then writes that
 * choice back into the shared ScVolumeCreateMethod. On its first setupUi it resolves the profiles
 * already on the method, uses them to build a ReplayProfileSelectPanel and queues a Swing rebuild
 * of the page. Later visits reuse the same panel, so the user's edits are kept. runApiMethod and
 * getSelectedReplayProfiles both turn the current selection into API objects, and only
 * runApiMethod stores it on the method.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScVolume.ScVolumeCreateMethod;
import com.rallarel.client.storagecenter.dialogs.volume.ReplayProfileSelectPanel;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class VolumeReplayProfilePanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = 784078358733636269L;
    /**
     * Wrap width passed to addMessageMultiLine for the description text.
     */
    private static final int MULTILINE_WIDTH = 470;
    private final StorageCenterUi sc;
    private final ScVolumeCreateMethod method;
    /**
     * Set only after setup succeeds, so an API failure leaves it false and the next visit tries
     * again.
     */
    boolean initialized = false;
    private ReplayProfileSelectPanel replayProfilePanel;

    public VolumeReplayProfilePanel(final ScVolumeCreateMethod createMethod, StorageCenterUi storageCenter) {
        super("Volume Replay Profile", null, false);
        this.method = createMethod;
        this.sc = storageCenter;
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        ClientLoggingUtil.logMessage("Setting up UI for Replay Panel");
        if (!initialized) {
            try {
                setMethod(method);
                // The method's current profiles are resolved through the connection service so the
                // selection panel starts from them.
                List<ScReplayProfile> currentReplayProfileList = new ArrayList<ScReplayProfile>();
                for (RallarelApiObjectInstance<ScReplayProfile> profile : method.getReplayProfileList()) {
                    currentReplayProfileList.add(profile.getApiObject(ConnectionManager.getService()));
                }
                ScReplayProfile[] profileArray = new ScReplayProfile[0];
                profileArray = currentReplayProfileList.toArray(profileArray);
                Collection<ScReplayProfileUi> currentReplayProfileListUi = CmlApiUiObject.createUiList(ScReplayProfileUi.class, profileArray);
                final List<ScReplayProfileUi> replayProfile = new ArrayList<>(currentReplayProfileListUi);
                replayProfilePanel = new ReplayProfileSelectPanel(replayProfile, sc.getApiObject(), true);
                // The page is built on the Swing event thread; removeAll guards against duplicate
                // content if this runs again.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ClientLoggingUtil.logMessage("Populating Replay Panel");
                        removeAll();
                        addSection(ClientCatalog.getMessage("SC_SetReplayProfiles"));
                        addMessageMultiLine(ClientCatalog.getMessage("SC_ReplayProfilesDescription"), MULTILINE_WIDTH);
                        addSection();
                        addComponent(replayProfilePanel);
                    }
                });
            } catch (RallarelApiException | RallarelApiMethodException e) {
                // The error answer carries both the plain and the localized message, and the
                // initialized flag stays false.
                return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }
            initialized = true;
        }
        return CmlDialogAnswer.okay();
    }

    @Override
    protected void refreshUiData() {
        // Relies on setupUi having created replayProfilePanel; before that the field is null.
        replayProfilePanel.refreshUi();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // The selection is converted element by element into API objects; an empty selection
        // stores an empty array on the method.
        List<ScReplayProfileUi> replayProfiles = replayProfilePanel.getSelectedProfiles();
        ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
        uiArray = replayProfiles.toArray(uiArray);
        ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];
        for (int i = 0; i < uiArray.length; i++) {
            profileArray[i] = uiArray[i].getApiObject();
        }
        method.setReplayProfileList(profileArray);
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

    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return onOkay(refreshPanel);
    }

    public String getForwardButtonLabel() {
        return null;
    }

    /**
     * Same conversion as runApiMethod without changing the method; setupUi must have run first so
     * that the panel exists.
     */
    public ScReplayProfile[] getSelectedReplayProfiles() {
        List<ScReplayProfileUi> profileUiList = replayProfilePanel.getSelectedProfiles();
        List<ScReplayProfile> profileList = new ArrayList<>();
        for (ScReplayProfileUi ui : profileUiList) {
            profileList.add(ui.getApiObject());
        }
        return profileList.toArray(new ScReplayProfile[0]);
    }
}
