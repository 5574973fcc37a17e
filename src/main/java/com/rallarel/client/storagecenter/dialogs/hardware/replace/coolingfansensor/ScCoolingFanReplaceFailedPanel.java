/*
 * Third wizard step, in which the user inserts the replacement cooling fan sensor and the wizard
 * then waits for the system to report it as up. The card shows an image beside a headline, its
 * step label, a warning and five instruction messages. All of these are rebuilt on the Swing event
 * thread each time the card is set up. Moving forward polls the sensor's status every ten seconds,
 * refreshing the storage center service's cooling fan sensor data between reads, and returns
 * success only once the status is Up. Back is allowed, skip is not, and the remaining callbacks
 * report success without doing anything.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.coolingfansensor;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ScCoolingFanReplaceFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = 466818087840021721L;

    /**
     * Created once in the constructor and re-added on every rebuild, so the same label instance is
     * placed into the fresh layout each time.
     */
    private final CmlLabel image;

    private final CmlApiAttributePanel dataPanel;

    /**
     * Wrap width passed to every multi-line message on this card.
     */
    private static final int dataPanelTextWidth = 280;

    private final ScEnclosureCoolingFanSensorUi failedFan;

    private final StorageCenter sc;

    /**
     * 1-based position shown in the step label, together with totalSteps.
     */
    private final int stepNumber;

    private final int totalSteps;

    /**
     * Stores the sensor, storage center and step numbers for goForward and the step label, and
     * creates the image and content panel once. The content is only placed into this panel later,
     * in setupUi.
     */
    public ScCoolingFanReplaceFailedPanel(ScEnclosureCoolingFanSensorUi failedFan, StorageCenter sc, int stepNumber,
                                          int totalSteps) {
        super(new BorderLayout(10, 0), (RallarelEmApiMethod)null, ClientCatalog.getMessage("PAN_GeneralInsertReplacement",
                ClientCatalog.getMessage("PAN_CoolingFanSensor")), null, false);
        this.failedFan = failedFan;
        this.sc = sc;
        this.stepNumber = stepNumber;
        this.totalSteps = totalSteps;
        // The image label has empty text and is aligned to the top, so it sits at the top of its
        // area rather than centered vertically.
        image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("Remove_Replace_Combined"));
        image.setVerticalAlignment(SwingConstants.TOP);
        dataPanel = new CoolingFanReplaceFailedPanel();
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // The swap of children is posted to the event thread, while refreshUi is called directly
        // on the caller's thread. The rebuild in refreshUiData also posts its work to the event
        // thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Clearing first keeps repeated setupUi calls from adding the content panel more
                // than once.
                ScCoolingFanReplaceFailedPanel.this.removeAll();
                ScCoolingFanReplaceFailedPanel.this.add(dataPanel, BorderLayout.CENTER);
            }
        });
        dataPanel.refreshUi();
        return CmlDialogAnswer.okay();
    }

    /**
     * Content panel built with 2 as its second argument. Index 1 receives the image and index 2
     * all the text, which keeps the picture apart from the instructions.
     */
    private class CoolingFanReplaceFailedPanel extends CmlApiAttributePanel {

        private static final long serialVersionUID = 2708918573235443269L;

        public CoolingFanReplaceFailedPanel() {
            super(null, 2, false);
        }

        @Override
        protected void refreshUiData() {
            // Rebuilt from scratch on the event thread; removeAll drops the previous components,
            // so revisiting the card does not duplicate them.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    CoolingFanReplaceFailedPanel.this.removeAll();
                    // Image
                    CoolingFanReplaceFailedPanel.this.addComponent(1, image);
                    // Headline
                    CoolingFanReplaceFailedPanel.this.addComponent(2,
                            CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralInsertReplacement",
                                    ClientCatalog.getMessage("PAN_CoolingFanSensor"))));
                    // Step label filled with stepNumber and totalSteps, which are 3 and 4 for this
                    // card in the replace wizard.
                    CoolingFanReplaceFailedPanel.this.addComponent(2,
                            CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber),
                                    Integer.toString(totalSteps))));
                    CoolingFanReplaceFailedPanel.this.addSection(2);
                    CoolingFanReplaceFailedPanel.this.addComponent(2,
                            CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNewWarningMessage"),
                                    dataPanelTextWidth));
                    // Two consecutive addSection calls separate the warning from the instructions,
                    // where single calls separate one instruction from the next.
                    CoolingFanReplaceFailedPanel.this.addSection(2);
                    CoolingFanReplaceFailedPanel.this.addSection(2);
                    CoolingFanReplaceFailedPanel.this.addComponent(2,
                            CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNew_Instruction1"),
                                    dataPanelTextWidth));
                    CoolingFanReplaceFailedPanel.this.addSection(2);
                    CoolingFanReplaceFailedPanel.this.addComponent(2,
                            CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNew_Instruction2"),
                                    dataPanelTextWidth));
                    CoolingFanReplaceFailedPanel.this.addSection(2);
                    CoolingFanReplaceFailedPanel.this.addComponent(2,
                            CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNew_Instruction3"),
                                    dataPanelTextWidth));
                    CoolingFanReplaceFailedPanel.this.addSection(2);
                    CoolingFanReplaceFailedPanel.this.addComponent(2,
                            CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNew_Instruction4"),
                                    dataPanelTextWidth));
                    CoolingFanReplaceFailedPanel.this.addSection(2);
                    CoolingFanReplaceFailedPanel.this.addComponent(2,
                            CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceCoolingFanSensorInsertNew_Instruction5"),
                                    dataPanelTextWidth));
                }
            });
        }

        /**
         * Initial component setup goes through the same refresh path used on later visits.
         */
        @Override
        protected void setupUiComponents() {
            refreshUi();
        }
    }

    /**
     * Back and forward are offered, but skip is not, so the user cannot pass this step without
     * going forward.
     */
    public boolean supportBackButton() {
        return true;
    }

    public boolean supportForwardButton() {
        return true;
    }

    public boolean supportSkipButton() {
        return false;
    }

    /**
     * Going back needs no cleanup and always succeeds.
     */
    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer setSelected() {
        return CmlDialogAnswer.okay();
    }

    /**
     * Shows a waiting message with the sensor name in lowercase, then polls the sensor status
     * before letting the wizard advance.
     */
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        refreshPanel.setMessage(ClientCatalog.getMessage("PAN_GeneralRecognitionRefreshPanelMessage",
                ClientCatalog.getMessage("PAN_CoolingFanSensor").toLowerCase(Locale.getDefault())));
        // Status is read at the start of each of the 30 passes, and each miss waits 10 seconds. A
        // sensor already Up returns at once, while one that never comes up holds this call for
        // about 300 seconds before the error is returned.
        for (int i = 1; i <= 30; i++) {
            if (failedFan.getApiObject().getStatus() == StatusEnum.Up) {
                return CmlDialogAnswer.okay();
            }
            Util.sleepInSeconds(10);
            // The service is looked up by serial number on every pass, and when none is found the
            // pass only waits. Otherwise the cooling fan sensor hash is flushed and fetched again
            // before the next read.
            StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
            if (service != null) {
                service.flushScEnclosureCoolingFanSensorHash();
                service.getScEnclosureCoolingFanHash();
            }
        }
        // Reached only when no status read in the loop saw Up. The lowercase sensor name is passed
        // as the message argument.
        return CmlDialogAnswer.errorId("PAN_GeneralReplacementFailureMessage", ClientCatalog.getCatalog(),
                new Object[]{ClientCatalog.getMessage("PAN_CoolingFanSensor").toLowerCase(Locale.getDefault())});
    }

    /**
     * Skip, runApiMethod and onOkay have no work on this card and report success.
     */
    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public String getForwardButtonLabel() {
        return null;
    }

}
