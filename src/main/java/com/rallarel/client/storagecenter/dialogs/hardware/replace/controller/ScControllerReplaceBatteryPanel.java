/*
 * Shows the wizard page for fitting a replacement controller battery, with a picture, a headline,
 * a "step N of M" line, a warning and two instruction texts. The outer panel keeps the step
 * numbers, the picture and the wrap width. A private inner attribute panel uses these to lay out
 * the page on the event dispatch thread. setupUi queues the outer panel's switch to the inner
 * panel and then triggers the inner panel's refresh. The page calls no API, and each navigation
 * hook simply answers okay.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.controller;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ScControllerReplaceBatteryPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = -2624049323184398891L;
    /**
     * Battery picture created once and re-added on each rebuild of the inner panel.
     */
    private final CmlLabel replaceBatteryImage;
    private final CmlApiAttributePanel dataPanel;
    /**
     * Wrap width for the warning and both instructions.
     */
    private final int dataPanelTextWidth;
    /**
     * Step position and page count for the step line; the dialog gives 4 and 6 here.
     */
    private final int stepNumber;
    private final int totalSteps;

    /**
     * Constructor for controller replace battery panel.
     * @param failedController
     * @param stepNumber (the step number)
     * @param totalSteps (total steps for the wizard - how many panels that are part of the wizard).
     */
    public ScControllerReplaceBatteryPanel(ScControllerUi failedController, int stepNumber, int totalSteps) {
        // Same as the full constructor with no storage center; the dialog uses this one.
        this(failedController, null, stepNumber, totalSteps);
    }

    /**
     * Constructor for controller replace battery panel.
     * @param failedController
     * @param sc
     * @param stepNumber (the step number)
     * @param totalSteps (total steps for the wizard - how many panels that are part of the wizard).
     */
    public ScControllerReplaceBatteryPanel(ScControllerUi failedController, StorageCenter sc, int stepNumber, int totalSteps) {
        // 10-pixel horizontal gap, none vertical. The cast chooses the constructor overload for
        // the null API method. The title matches the headline built in the inner panel.
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("PAN_GeneralInsertReplacement", ClientCatalog.getMessage("PAN_Battery")), null, false);
        this.stepNumber = stepNumber;
        this.totalSteps = totalSteps;
        dataPanel = new ControllerBatteryReplaceFailedPanel();
        // Picture with no text, aligned to the top so it stays at the top of its cell beside
        // longer text.
        replaceBatteryImage = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("Replace_Controller_Battery"));
        replaceBatteryImage.setVerticalAlignment(SwingConstants.TOP);
        dataPanelTextWidth = 300;
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // Changing Swing components belongs on the event dispatch thread; clearing first keeps a
        // repeated setup from stacking a second copy of the inner panel.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeAll();
                add(dataPanel, BorderLayout.CENTER);
            }
        });
        // Called straight away on the current thread, so tasks the inner panel queues land behind
        // the swap above.
        dataPanel.refreshUi();
        return CmlDialogAnswer.okay();
    }

    /**
     * Lays out the page from the outer fields, read when its queued task runs.
     */
    private class ControllerBatteryReplaceFailedPanel extends CmlApiAttributePanel {
        private static final long serialVersionUID = -6667705215078314942L;

        public ControllerBatteryReplaceFailedPanel() {
            super(null, 2, false);
        }

        @Override
        protected void refreshUiData() {
            // Rebuilds from empty each time on the event dispatch thread, so refreshing twice
            // shows the page once.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ControllerBatteryReplaceFailedPanel.this.removeAll();
                    // Only the picture uses 1; all text and section breaks use 2.
                    ControllerBatteryReplaceFailedPanel.this.addComponent(1, replaceBatteryImage);
                    ControllerBatteryReplaceFailedPanel.this.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralInsertReplacement", ClientCatalog.getMessage("PAN_Battery"))));
                    // For this page the dialog's numbers give the catalog text for step 4 of 6.
                    ControllerBatteryReplaceFailedPanel.this.addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalSteps))));
                    ControllerBatteryReplaceFailedPanel.this.addSection(2);
                    ControllerBatteryReplaceFailedPanel.this.addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_ImageNumberInformation"), dataPanelTextWidth));
                    ControllerBatteryReplaceFailedPanel.this.addSection(2);
                    // A double break sets the warning apart from the instructions.
                    ControllerBatteryReplaceFailedPanel.this.addSection(2);
                    ControllerBatteryReplaceFailedPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceControllerReplaceBattery_Instruction1"), dataPanelTextWidth));
                    ControllerBatteryReplaceFailedPanel.this.addSection(2);
                    ControllerBatteryReplaceFailedPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceControllerReplaceBattery_Instruction2"), dataPanelTextWidth));
                }
            });
        }

        @Override
        protected void setupUiComponents() {
            // Initial setup reuses the refresh path.
            refreshUi();
        }
    }

    /**
     * Back and forward are shown and skip is hidden; the hooks below all answer okay, so this page
     * never blocks navigation.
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

    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public String getForwardButtonLabel() {
        // No custom forward button label.
        return null;
    }

    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // There is no API work on this page; success is returned unconditionally.
        return CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }
}
