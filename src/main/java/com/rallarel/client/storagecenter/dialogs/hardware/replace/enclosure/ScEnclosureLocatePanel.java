/*
 * Shows a wizard step that helps the user find the enclosure being replaced: a headline, a "step N
 * of M" line, a general locate message, the enclosure's status panel and, when the enclosure model
 * has an SVG drawing, a picture of the enclosure. The outer panel's setupUi queues the attach of
 * the nested panel on the Swing event thread and then asks that panel to refresh. The nested panel
 * reads the step numbers and the enclosure UI object from the outer instance each time it
 * rebuilds. Every navigation handler answers okay, and runApiMethod passes through to onOkay, so
 * this step does no checks and makes no API call.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScEnclosureLocatePanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long   serialVersionUID  = 784058358733636269L;

    /**
     * Wrap width for the locate message label.
     */
    private static final int    dataPanelTextWidth = 400;

    /**
     * Source of the status panel, the model used for the SVG lookup and the enclosure view
     * picture.
     */
    private final ScEnclosureUi enclosureUi;
    private final int stepNumber;
    private final int totalNumberOfSteps;

    private final CmlApiAttributePanel dataPanel;

    public ScEnclosureLocatePanel(final ScEnclosureUi enclosureUi, final int stepNumber, final int totalNumberOfSteps) {
        // The cast pins the null API method to one constructor overload; the key doubles as the
        // headline message key.
        super(new BorderLayout(0, 0), (RallarelEmApiMethod) null, "SC_EnclosureLocate", null, false);

        this.enclosureUi     = enclosureUi;
        this.stepNumber      = stepNumber;
        this.totalNumberOfSteps = totalNumberOfSteps;

        this.dataPanel = new EnclosureLocatePanel();
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
        // Component changes are queued onto the Swing event thread; the method carries on without
        // waiting for them.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                removeAll();

                add(dataPanel, BorderLayout.CENTER);
            }
        });
        // Unlike the attach above, this refresh request is issued straight away on the calling
        // thread.
        dataPanel.refreshUi();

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
     * None of the wizard navigation callbacks validate anything; each answers okay.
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

    private class EnclosureLocatePanel extends CmlApiAttributePanel {

        private static final long serialVersionUID = -6469310142061611787L;

        public EnclosureLocatePanel() {
            // The 1 is the column index used by the numbered addComponent and addSection calls
            // below.
            super(null, 1, false);
        }

        @Override
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Clearing first keeps a second refresh from stacking a duplicate set of
                    // components.
                    removeAll();

                    addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureLocate")));
                    addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalNumberOfSteps))));
                    addSection(1);
                    addSection(1);

                    // The enclosure noun is lowercased with the default locale so it fits
                    // mid-sentence inside the general message, while the heading below keeps its
                    // normal case.
                    addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_GeneralLocateGraphInformationMessage", ClientCatalog.getMessage("SC_Enclosure").toLowerCase(Locale.getDefault())), dataPanelTextWidth));
                    addSection(1);

                    addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_GeneralInformation", ClientCatalog.getMessage("SC_Enclosure"))));
                    // The status panel comes from the enclosure UI object, so it reflects that
                    // object's state when the rebuild runs.
                    addComponent(1, enclosureUi.getStatusPanel());
                    addSection(1);

                    // The enclosure graphic is only shown when an SVG exists for this model
                    if ((enclosureUi != null) && CmlDeviceDOMFactory.hasSVGDocument(enclosureUi.getApiObject().getModel(), CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE)) {
                        // Added without a column index, unlike every other component in this
                        // panel.
                        addComponent(enclosureUi.getEnclosureViewImagePanel());
                    }
                }
            });
        }

        @Override
        protected void setupUiComponents() {
            refreshUi();
        }
    }

    @Override
    public CmlDialog.CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // Delegating keeps runApiMethod and onOkay giving the same answer.
        return onOkay(refreshPanel);
    }
}
