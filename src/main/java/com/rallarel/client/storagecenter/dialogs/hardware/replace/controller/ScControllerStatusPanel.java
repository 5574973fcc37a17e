/*
 * Shows one step of a controller replacement wizard: a headline, a step counter, an outcome
 * message chosen from the controller's current status, and the controller's own status panel.
 * setupUi attaches the inner ControllerStatusPanel to this panel and asks it to refresh. The inner
 * panel rebuilds its contents on the Swing event thread from the outer instance's controller and
 * step fields. Moving forward reloads the client's storage viewer, every other wizard callback
 * answers okay with no further work, and the skip button is turned off.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.controller;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScControllerStatusPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long serialVersionUID = 6908146616372612086L;

    /**
     * Controller whose status picks the outcome message. It may be null, and then refreshUiData
     * shows only the headlines and the section breaks.
     */
    private final ScControllerUi failedController;

    private final CmlApiAttributePanel dataPanel;

    /**
     * Together with totalSteps, this is shown as text through the PAN_StepOf message. Both are
     * fixed for the life of the panel.
     */
    private final int stepNumber;

    private final int totalSteps;

    /**
     * Wrap width for the multi-line outcome message, fixed at 300 here.
     */
    private final int dataPanelTextWidth;

    /**
     * Delegates with no storage center. The content shown comes only from failedController and the
     * step numbers.
     */
    public ScControllerStatusPanel(ScControllerUi failedController, int stepNumber, int totalSteps) {
        this(failedController, null, stepNumber, totalSteps);
    }

    public ScControllerStatusPanel(ScControllerUi failedController, StorageCenter sc, int stepNumber, int totalSteps) {
        // A null API method is passed, and runApiMethod below returns okay without calling
        // anything. The title uses the same message key and argument as the headline built in
        // refreshUiData.
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage(
                "PAN_GeneralReplacementStatus",
                ClientCatalog.getMessage("SC_Controller")), null, false);

        this.failedController = failedController;
        this.stepNumber = stepNumber;
        this.totalSteps = totalSteps;
        // Built once and reused, so each setupUi call repopulates this same instance rather than
        // creating a new one.
        dataPanel = new ControllerStatusPanel();
        dataPanelTextWidth = 300;
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
        // Swapping the children is queued with invokeLater so the Swing tree is only changed on
        // the event thread. removeAll runs first, so repeated setupUi calls leave a single copy of
        // dataPanel attached.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                removeAll();
                add(dataPanel, BorderLayout.CENTER);
            }
        });

        // This call runs on the calling thread, so any component changes it leads to must stay
        // inside the invokeLater task in refreshUiData.
        dataPanel.refreshUi();

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Builds the visible content at index 1 throughout, which matches the 1 passed to the super
     * constructor.
     */
    private class ControllerStatusPanel extends CmlApiAttributePanel {
        
    	private static final long serialVersionUID = -2512667508708752052L;

        public ControllerStatusPanel() {
            super(null, 1, false);
        }

        @Override
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Clearing first keeps repeated refreshes from stacking duplicate headlines
                    // and messages.
                    removeAll();

                    addComponent(1,
                            CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralReplacementStatus",
                                    ClientCatalog.getMessage("SC_Controller"))));

                    addComponent(1,
                            CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf",
                                    Integer.toString(stepNumber), Integer.toString(totalSteps))));

                    addSection(1);

                    // Status is read at refresh time, so a later refresh reflects a controller
                    // that has changed state since. A status other than Down or Up shows no
                    // outcome message.
                    if (failedController != null
                            && failedController.getApiObject().getStatus() == StatusEnum.Down) {
                        // Down selects the failure message and Up selects the success message.
                        // Both insert the controller name, lower-cased for the default locale, and
                        // wrap at dataPanelTextWidth.
                        addComponent(1, CmlLabel.createMultiLineMessage(
                                ClientCatalog.getMessage("PAN_GeneralReplacementFailureMessage",
                                        ClientCatalog.getMessage("SC_Controller").toLowerCase(Locale.getDefault())),
                                dataPanelTextWidth));
                    } else if (failedController != null
                            && failedController.getApiObject().getStatus() == StatusEnum.Up) {
                        addComponent(1, CmlLabel.createMultiLineMessage(
                                ClientCatalog.getMessage("PAN_GeneralReplacementSuccessMessage",
                                        ClientCatalog.getMessage("SC_Controller").toLowerCase(Locale.getDefault())),
                                dataPanelTextWidth));
                    }

                    addSection(1);


                    //only show the status area if we have a controller
                    if (failedController != null) {
                        addSection(1, ClientCatalog.getMessage("PAN_GeneralInformation",
                                ClientCatalog.getMessage("SC_Controller")));

                        addSection(1);

                        // The controller object supplies its own status panel, which is placed
                        // under the general information heading.
                        addComponent(1, failedController.getStatusPanel());
                    }

                }
            });
        }

        @Override
        protected void setupUiComponents() {
            // Initial setup hands off to refreshUi rather than adding components itself, so all
            // content building stays in refreshUiData.
            refreshUi();
        }
    }

    public boolean supportBackButton() {
        return true;
    }

    public boolean supportForwardButton() {
        return true;
    }

    public boolean supportSkipButton() {
        // Skip is turned off for this step, while back and forward stay on.
        return false;
    }

    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer setSelected() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        // Leaving forward reloads the client's storage viewer, so it picks up the hardware state
        // changed during the replacement before the answer returns okay.
        Client.getPanel().getStorageViewer().reload();
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public String getForwardButtonLabel() {
        return null;
    }

    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // No API work is done in this step, and it always answers okay.
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }
}
