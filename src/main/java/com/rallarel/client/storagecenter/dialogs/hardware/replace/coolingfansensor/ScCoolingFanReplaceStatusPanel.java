/*
 * Final wizard step, which reports whether the replacement cooling fan sensor came up. Each time
 * the card is set up, its content is rebuilt on the Swing event thread. The rebuilt content is a
 * headline and step label, then a failure message if the sensor status is Down or a success
 * message if it is Up, then an information section holding the sensor's own status panel. Moving
 * forward reloads the storage viewer of the main client panel. Back and forward are allowed, skip
 * is not, and the other callbacks report success without doing anything.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.coolingfansensor;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScCoolingFanReplaceStatusPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = 2447114725343653728L;

    private final CmlApiAttributePanel dataPanel;

    /**
     * The same sensor UI object the earlier steps were given; its current status is read each time
     * the content is rebuilt.
     */
    private final ScEnclosureCoolingFanSensorUi failedCoolingFanSensor;

    private final int stepNumber;

    private final int totalSteps;

    /**
     * Wrap width for the outcome message, 20 more than on the insert card.
     */
    private final int dataPanelTextWidth = 300;

    /**
     * Unlike the other steps it takes no StorageCenter; it only reads the sensor it was given and
     * reloads the viewer.
     */
    public ScCoolingFanReplaceStatusPanel(ScEnclosureCoolingFanSensorUi failedCoolingFanSensor, int stepNumber,
                                          int totalSteps) {
        super(new BorderLayout(10, 0), (RallarelEmApiMethod)null, ClientCatalog.getMessage("PAN_GeneralReplacementStatus",
                ClientCatalog.getMessage("PAN_CoolingFanSensor")), null, false);
        this.failedCoolingFanSensor = failedCoolingFanSensor;
        this.stepNumber = stepNumber;
        this.totalSteps = totalSteps;
        dataPanel = new CoolingFanReplaceStatusPanel();
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // The swap of children is posted to the event thread, while refreshUi is called directly
        // on the caller's thread. The content rebuild posts its own work to the event thread as
        // well.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                ScCoolingFanReplaceStatusPanel.this.removeAll();
                ScCoolingFanReplaceStatusPanel.this.add(dataPanel, BorderLayout.CENTER);
            }
        });
        dataPanel.refreshUi();
        return CmlDialogAnswer.okay();
    }

    /**
     * Content panel built with 1 as its second argument; every component below goes to index 1 as
     * well.
     */
    private class CoolingFanReplaceStatusPanel extends CmlApiAttributePanel {

        private static final long serialVersionUID = -996411851979558135L;

        public CoolingFanReplaceStatusPanel() {
            super(null, 1, false);
        }

        @Override
        protected void refreshUiData() {
            // The status is checked inside the posted runnable, so the message reflects the sensor
            // state when the event thread runs the rebuild, not when refreshUiData was called.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    CoolingFanReplaceStatusPanel.this.removeAll();
                    // Headline
                    CoolingFanReplaceStatusPanel.this.addComponent(1,
                            CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralReplacementStatus",
                                    ClientCatalog.getMessage("PAN_CoolingFanSensor"))));
                    CoolingFanReplaceStatusPanel.this.addComponent(1,
                            CmlLabel.createSecondaryHeadline(
                                    ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber),
                                            Integer.toString(totalSteps))));
                    // After a gap comes one outcome message: Down gives the failure text and Up
                    // the success text. Any other status shows neither, leaving only the headline
                    // and the information section.
                    CoolingFanReplaceStatusPanel.this.addSection(1);
                    // Details
                    if (failedCoolingFanSensor.getApiObject().getStatus() == StatusEnum.Down) {
                        CoolingFanReplaceStatusPanel.this.addComponent(1,
                                CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_GeneralReplacementFailureMessage",
                                        ClientCatalog.getMessage("PAN_CoolingFanSensor").toLowerCase(Locale.getDefault())),
                                        dataPanelTextWidth));
                    } else if (failedCoolingFanSensor.getApiObject().getStatus() == StatusEnum.Up) {
                        CoolingFanReplaceStatusPanel.this.addComponent(1,
                                CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_GeneralReplacementSuccessMessage",
                                        ClientCatalog.getMessage("PAN_CoolingFanSensor").toLowerCase(Locale.getDefault())),
                                        dataPanelTextWidth));
                    }
                    CoolingFanReplaceStatusPanel.this.addSection(1);
                    // Appends a titled information section, a gap, and then the sensor's own
                    // status panel.
                    if (failedCoolingFanSensor != null) {
                        CoolingFanReplaceStatusPanel.this.addSection(1,
                                ClientCatalog.getMessage("PAN_GeneralInformation", ClientCatalog.getMessage("PAN_CoolingFanSensor")));
                        CoolingFanReplaceStatusPanel.this.addSection(1);
                        CoolingFanReplaceStatusPanel.this.addComponent(1,
                                failedCoolingFanSensor.getStatusPanel());
                    }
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
     * Back and forward are offered, skip is not.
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

    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer setSelected() {
        return CmlDialogAnswer.okay();
    }

    /**
     * Forward from this last card reloads the storage viewer of the main client panel and always
     * reports success.
     */
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        Client.getPanel().getStorageViewer().reload();
        return CmlDialogAnswer.okay();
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
