/*
 * A wizard step that reports that an enclosure was added or replaced. It holds an inner panel
 * whose content depends on wizardType, matched without regard to case against "Add" and "Replace",
 * and on the shared wizard data. setupUi queues, on the Swing event thread, a swap that makes the
 * inner panel this step's only content, then calls refreshUi on it. The inner panel's
 * refreshUiData queues a rebuild of the headline, step counter, success message and, when the
 * shared data holds a new enclosure UI, that enclosure's status panel. goForward reloads the
 * client's storage viewer. The other navigation methods return okay, and runApiMethod just
 * delegates to onOkay.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.client.Client;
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

public class ScEnclosureStatusPanel extends CmlMethodDialogPanel
        implements CmlWizardListener
{
	private static final long serialVersionUID = 784058358733636269L;
	/**
	 * The wrap width for the success message. It is static, so every instance uses the same value.
	 */
	private static final int dataPanelTextWidth = 300;
    private final int stepNumber;
    private final int totalNumberOfSteps;
    /**
     * This must not be null, because refreshUiData dereferences it with no check.
     */
    private final EnclosurePanelSharedData sharedData;
    /**
     * Only "Add" or "Replace", in any case, gets a headline and a success message; any other value
     * leaves both out. This must not be null, because refreshUiData calls equalsIgnoreCase on it.
     */
    private final String wizardType;
    private final CmlApiAttributePanel dataPanel;

    public ScEnclosureStatusPanel(int stepNumber, int totalNumberOfSteps, EnclosurePanelSharedData sharedData, String wizardType)
    {
        super(new BorderLayout(0, 0), (RallarelEmApiMethod) null , ClientCatalog.getMessage("SC_EnclosureStatus") , null, false);
        this.stepNumber = stepNumber;
        this.totalNumberOfSteps = totalNumberOfSteps;
        this.sharedData = sharedData;
        this.wizardType = wizardType;
        // The inner class is non-static, so it reads wizardType, sharedData and the step numbers
        // straight from this instance.
        this.dataPanel = new EnclosureStatusPanel();
    }

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
        // The swap is queued rather than run now, so refreshUi on the next line can run before the
        // inner panel has been added to this step.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ScEnclosureStatusPanel.this.removeAll();
                ScEnclosureStatusPanel.this.add(ScEnclosureStatusPanel.this.dataPanel, "Center");
            }
        });
        this.dataPanel.refreshUi();
        return CmlDialogAnswer.okay();
    }

    public boolean supportBackButton()
    {
        return true;
    }

    public boolean supportForwardButton()
    {
        return true;
    }

    public boolean supportSkipButton()
    {
        return false;
    }

    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
    {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
    {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer setSelected()
    {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel)
    {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
    {
        // Before leaving this step, the storage viewer of the main client panel is reloaded
        // through the static Client accessor.
        Client.getPanel().getStorageViewer().reload();
        return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
        // onOkay only returns okay, so this step makes no API call.
        return onOkay(refreshPanel);
    }

    public String getForwardButtonLabel()
    {
        return null;
    }

    private class EnclosureStatusPanel extends CmlApiAttributePanel
    {
		private static final long serialVersionUID = -6469310142061611787L;

		public EnclosureStatusPanel()
        {
            super(null, 1, false);
        }

        protected void refreshUiData()
        {
            // The rebuild runs on the event thread and starts with removeAll, so repeated
            // refreshes replace the content instead of appending to it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    EnclosureStatusPanel.this.removeAll();

                    // For example, a wizardType of "replace" skips this branch and matches the
                    // Replace branch below.
                    if (wizardType.equalsIgnoreCase("Add")){
                    	EnclosureStatusPanel.this.addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_GeneralAddStatus", ClientCatalog.getMessage("SC_Enclosure"))));
                    }
                    else if (wizardType.equalsIgnoreCase("Replace")){
                    	EnclosureStatusPanel.this.addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralReplacementStatus", ClientCatalog.getMessage("SC_Enclosure"))));
                    }

                    EnclosureStatusPanel.this.addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalNumberOfSteps))));
                    EnclosureStatusPanel.this.addSection(1);

                    if (wizardType.equalsIgnoreCase("Add")){
                    	EnclosureStatusPanel.this.addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_GeneralAddSuccessMessage",
                    			ClientCatalog.getMessage("SC_Enclosure").toLowerCase(Locale.getDefault())), dataPanelTextWidth));
                    }
                    else if (wizardType.equalsIgnoreCase("Replace")){
                    	EnclosureStatusPanel.this.addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_GeneralReplacementSuccessMessage",
                    			ClientCatalog.getMessage("SC_Enclosure").toLowerCase(Locale.getDefault())), dataPanelTextWidth));
                    }

                    // getNewEnclosureUi is called again at each use. The information section
                    // appears only when the shared data holds a new enclosure UI at the moment the
                    // queued rebuild runs.
                    if (sharedData.getNewEnclosureUi() != null)
                    {
                        EnclosureStatusPanel.this.addSection(1, ClientCatalog.getMessage("PAN_GeneralInformation", ClientCatalog.getMessage("SC_Enclosure")));
                        EnclosureStatusPanel.this.addSection(1);
                        EnclosureStatusPanel.this.addComponent(1, sharedData.getNewEnclosureUi().getStatusPanel());
                    }
                }
            });
        }

        /**
         * Initial setup calls refreshUi, the same call setupUi makes, so first display and later
         * refreshes share one path.
         */
        protected void setupUiComponents()
        {
            refreshUi();
        }
    }
}
