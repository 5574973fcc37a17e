/*
 * Shows a wizard step that tells the user to disconnect every cable from an enclosure, with a
 * headline, a "step N of M" line and three wrapped instruction messages. Nothing is read from or
 * sent to the storage system, and every navigation and completion handler answers okay, so this
 * step never holds the wizard back. The outer panel only hosts the nested panel: setupUi queues a
 * swap on the Swing event thread that clears the outer panel and puts the nested one in its
 * centre. The nested panel builds its labels from the step fields of the outer instance whenever
 * its refreshUiData runs.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

public class ScEnclosureDisconnectAllCablesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long   serialVersionUID  = 7840534358733636269L;

    /**
     * Wrap width given to all three instruction labels, so they break at the same width.
     */
    private static final int    dataPanelTextWidth = 400;

    /**
     * Kept as ints and turned into strings only when the "step of" line is built.
     */
    private final int           stepNumber;
    private final int           totalNumberOfSteps;

    private final CmlApiAttributePanel dataPanel;

    public ScEnclosureDisconnectAllCablesPanel(final int stepNumber, final int totalNumberOfSteps) {
        // The cast to the API method type picks which constructor overload the null is matched to;
        // the same key is also looked up below for the headline.
        super(new BorderLayout(0, 0), (RallarelEmApiMethod) null, "SC_EnclosureDisconnectAllCables", null, false);

        this.stepNumber      = stepNumber;
        this.totalNumberOfSteps = totalNumberOfSteps;

        // The nested panel is a non-static inner class, so it reads stepNumber and
        // totalNumberOfSteps from this instance each time it renders rather than copying them
        // here.
        this.dataPanel = new EnclosureDisconnectAllCablesPanel();
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
        // Swing components may only be changed on the event thread, so the swap is queued and okay
        // is returned before the panel is actually attached.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                removeAll();

                add(dataPanel, BorderLayout.CENTER);
            }
        });
        return CmlDialog.CmlDialogAnswer.okay();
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

    public String getForwardButtonLabel() {
        return null;
    }

    /**
     * Going back, skipping, selecting and going forward do no checks and always answer okay.
     */
    public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer setSelected() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    private class EnclosureDisconnectAllCablesPanel extends CmlApiAttributePanel {

        private static final long serialVersionUID = -6469310142061651787L;

        public EnclosureDisconnectAllCablesPanel() {
            // The 1 matches the column index used by every addComponent and addSection call below.
            super(null, 1, false);
        }

        @Override
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Clearing first means a repeated refresh replaces the labels instead of
                    // appending a second copy.
                    removeAll();

                    addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureDisconnectAllCables")));
                    addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalNumberOfSteps))));
                    // Two sections in a row put extra separation between the headings and the
                    // first instruction.
                    addSection(1);
                    addSection(1);

                    addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclosureDisconnectAllCables_Instruction1"), dataPanelTextWidth));
                    addSection(1);

                    addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclosureDisconnectAllCables_Instruction2"), dataPanelTextWidth));
                    addSection(1);

                    addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_EnclosureDisconnectAllCables_Instruction3"), dataPanelTextWidth));

                }
            });
        }

        @Override
        protected void setupUiComponents() {
            // Initial setup goes through the same refreshUi path as later refreshes, so both build
            // identical content.
            refreshUi();
        }
    }

    @Override
    public CmlDialog.CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * No API call is made for this step; completion is simply reported as okay.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return CmlDialog.CmlDialogAnswer.okay();
    }
}
