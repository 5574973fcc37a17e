/*
 * Shows one wizard page that tells the user how to pull out a failed controller, with a picture, a
 * headline, a "step N of M" line, a warning and four instruction texts. The outer panel holds the
 * step numbers, the text width and the picture. A private inner attribute panel reads these and
 * builds the page. setupUi queues a swap of the outer panel's contents to the inner panel and then
 * asks the inner panel to refresh. The page makes no API call, and each wizard hook returns an
 * okay answer and does nothing else.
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

public class ScControllerRemoveFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = -4093160616176182848L;
    /**
     * Picture label built once in the constructor and added again each time the inner panel
     * rebuilds.
     */
    private final CmlLabel removeControllerImage;
    private final CmlApiAttributePanel dataPanel;
    /**
     * Width passed to every multi-line message, so the warning and instructions wrap at 300.
     */
    private final int dataPanelTextWidth;
    /**
     * Position of this page and the wizard's page count, printed in the step line; the dialog
     * passes 3 and 6 for this page.
     */
    private final int stepNumber;
    private final int totalSteps;

    /**
     * Constructor for controller remove failed panel.
     * @param failedController
     * @param stepNumber (the step number)
     * @param totalSteps (total steps for the wizard - how many panels that are part of the wizard).
     */
    public ScControllerRemoveFailedPanel(ScControllerUi failedController, int stepNumber, int totalSteps) {
        // Delegates with a null storage center; this is the form the dialog calls.
        this(failedController, null, stepNumber, totalSteps);
    }

    /**
     * Constructor for controller remove failed panel.
     * @param failedController
     * @param sc
     * @param stepNumber (the step number)
     * @param totalSteps (total steps for the wizard - how many panels that are part of the wizard).
     */
    public ScControllerRemoveFailedPanel(ScControllerUi failedController, StorageCenter sc, int stepNumber, int totalSteps) {
        // BorderLayout(10, 0) gives a 10-pixel horizontal gap and no vertical gap. The cast tells
        // the compiler which constructor overload the null API method argument targets. The title
        // is the same catalog text that the inner panel shows as its headline.
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("PAN_GeneralRemoveFailed", ClientCatalog.getMessage("SC_Controller")), null, false);
        this.stepNumber = stepNumber;
        this.totalSteps = totalSteps;
        dataPanel = new ControllerRemoveFailedPanel();
        // Empty text with the controller picture; top alignment keeps the picture at the top of
        // its cell when the text column beside it is taller.
        removeControllerImage = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("Replace_Controller"));
        removeControllerImage.setVerticalAlignment(SwingConstants.TOP);
        dataPanelTextWidth = 300;
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // Swing components must be changed on the event dispatch thread, so the swap is queued
        // there; removeAll runs first so a repeated setup does not add the inner panel twice.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeAll();
                add(dataPanel, BorderLayout.CENTER);
            }
        });
        // Runs at once on the calling thread, so anything the inner panel queues with invokeLater
        // runs after the swap queued above.
        dataPanel.refreshUi();
        return CmlDialogAnswer.okay();
    }

    /**
     * Builds the page content; its queued task reads the outer fields when it runs, not when this
     * panel is created.
     */
    private class ControllerRemoveFailedPanel extends CmlApiAttributePanel {
        private static final long serialVersionUID = 6799368721731253089L;

        public ControllerRemoveFailedPanel() {
            super(null, 2, false);
        }

        @Override
        protected void refreshUiData() {
            // The whole page is cleared and rebuilt on the event dispatch thread each time, so
            // refreshing again never leaves duplicate labels.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ControllerRemoveFailedPanel.this.removeAll();
                    // The picture is the only component added with 1; every headline, message and
                    // section break uses 2.
                    ControllerRemoveFailedPanel.this.addComponent(1, removeControllerImage);
                    ControllerRemoveFailedPanel.this.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralRemoveFailed", ClientCatalog.getMessage("SC_Controller"))));
                    // With the numbers the dialog passes, this shows the catalog text for step 3
                    // of 6.
                    ControllerRemoveFailedPanel.this.addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalSteps))));
                    ControllerRemoveFailedPanel.this.addSection(2);
                    ControllerRemoveFailedPanel.this.addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_ImageNumberInformation"), dataPanelTextWidth));
                    // Two breaks in a row separate the warning from the first instruction.
                    ControllerRemoveFailedPanel.this.addSection(2);
                    ControllerRemoveFailedPanel.this.addSection(2);
                    ControllerRemoveFailedPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceControllerRemoveFailed_Instruction1"), dataPanelTextWidth));
                    ControllerRemoveFailedPanel.this.addSection(2);
                    ControllerRemoveFailedPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceControllerRemoveFailed_Instruction2"), dataPanelTextWidth));
                    ControllerRemoveFailedPanel.this.addSection(2);
                    ControllerRemoveFailedPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceControllerRemoveFailed_Instruction3"), dataPanelTextWidth));
                    ControllerRemoveFailedPanel.this.addSection(2);
                    ControllerRemoveFailedPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_ReplaceControllerRemoveFailed_Instruction4"), dataPanelTextWidth));
                }
            });
        }

        @Override
        protected void setupUiComponents() {
            // The first setup goes through the same refresh path as later updates.
            refreshUi();
        }
    }

    /**
     * Back and forward are offered and skip is not; every navigation hook below returns okay, so
     * this page never stops the user from moving on or back.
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
        // No custom label for the forward button on this page.
        return null;
    }

    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    /**
     * No API call is made here; it always reports success.
     */
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }
}
