/*
 * Shows the wizard step for inserting disks into an enclosure. A model-specific image sits beside
 * a headline, a step counter, a warning, and insertion and power-on instructions. A private inner
 * CmlApiAttributePanel holds the content and rebuilds all of it on the Swing event thread in
 * refreshUiData. setupUi puts that panel in this panel's center region and asks it to refresh. The
 * enclosure model is read at refresh time, either from an ScEnclosureUi or, with the second
 * constructor, from an ScEnclosureSelectTypePanel. All wizard and dialog callbacks return okay.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.add.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

public class ScEnclosureInsertDisksPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = 784070158733636269L;
    /**
     * One static wrap width of 325 is passed to every multi-line label built in refreshUiData.
     */
    private static final int dataPanelTextWidth = 325;
    private final ScEnclosureUi enclosureUi;
    private final int stepNumber;
    private final int totalNumberOfSteps;
    private final CmlApiAttributePanel dataPanel;
    /**
     * Not final, because refreshImage swaps in a new label on every refresh. The label shown is
     * whichever one refreshImage made last.
     */
    private CmlLabel image;

    /**
     * Set only by the select-type constructor. It makes refreshImage read the model from
     * enclosureSelectTypePanel instead of enclosureUi.
     */
    private boolean usingSelectTypePanel = false;
    private ScEnclosureSelectTypePanel enclosureSelectTypePanel;

    public ScEnclosureInsertDisksPanel(ScEnclosureUi enclosureUi, int stepNumber, int totalNumberOfSteps) {
        // Uses no gaps between regions. The title is passed as the key string itself, without a
        // catalog lookup.
        super(new BorderLayout(0, 0), (RallarelEmApiMethod) null, "SC_EnclosureInsertDisks", null, false);
        this.enclosureUi = enclosureUi;
        this.stepNumber = stepNumber;
        this.totalNumberOfSteps = totalNumberOfSteps;
        // The inner panel is created once and reused by every setupUi call and every refresh.
        this.dataPanel = new EnclosureInsertDisksPanel();
    }

    public ScEnclosureInsertDisksPanel(ScEnclosureSelectTypePanel enclosureSelectTypePanel, int stepNumber, int totalNumberOfSteps) {
        // A new ScEnclosureUi only satisfies the delegated constructor. Once usingSelectTypePanel
        // is set, refreshImage does not read it.
        this(new ScEnclosureUi(), stepNumber, totalNumberOfSteps);
        this.usingSelectTypePanel = true;
        this.enclosureSelectTypePanel = enclosureSelectTypePanel;
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // The clear-and-add is queued on the event thread and runs after setupUi returns. Work
        // that refreshUi queues later through invokeLater runs after it, because the event queue
        // is first in, first out.
        SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
            ScEnclosureInsertDisksPanel.this.removeAll();
            ScEnclosureInsertDisksPanel.this.add(dataPanel, BorderLayout.CENTER);
        }});
        // Called right away on the caller's thread, while the component changes themselves happen
        // in queued runnables.
        dataPanel.refreshUi();
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Builds its content in refreshUiData rather than in the constructor, so each refresh re-reads
     * the model and rebuilds from scratch.
     */
    private class EnclosureInsertDisksPanel extends CmlApiAttributePanel {
        private static final long serialVersionUID = -6469310142061651787L;

        public EnclosureInsertDisksPanel() {
            super(null, 2, false);
        }

        @Override
        protected void refreshUiData() {
            // All component changes are posted to the event thread. The panel is emptied first so
            // that repeated refreshes do not stack copies.
            SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
                EnclosureInsertDisksPanel.this.removeAll();
                // Must run before the image is added: it replaces the outer image field, and the
                // next line reads that field.
                refreshImage();
                EnclosureInsertDisksPanel.this.addComponent(1, ScEnclosureInsertDisksPanel.this.image);
                EnclosureInsertDisksPanel.this.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureInsertDisks")));
                EnclosureInsertDisksPanel.this.addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(ScEnclosureInsertDisksPanel.this.stepNumber),Integer.toString(ScEnclosureInsertDisksPanel.this.totalNumberOfSteps))));
                EnclosureInsertDisksPanel.this.addSection(2);

                // A warning precedes the step list, followed by two addSection calls in a row,
                // where later steps have one each.
                EnclosureInsertDisksPanel.this.addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("SC_ReplacementDiskMessage"), dataPanelTextWidth));
                EnclosureInsertDisksPanel.this.addSection(2);

                EnclosureInsertDisksPanel.this.addSection(2);
                EnclosureInsertDisksPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_RemoveTheReplacementDisk"), dataPanelTextWidth));
                EnclosureInsertDisksPanel.this.addSection(2);
                EnclosureInsertDisksPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_PushTheButtonOnTheDisk"), dataPanelTextWidth));
                EnclosureInsertDisksPanel.this.addSection(2);
                EnclosureInsertDisksPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_InsertTheDisk"), dataPanelTextWidth));
                EnclosureInsertDisksPanel.this.addSection(2);
                EnclosureInsertDisksPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_CloseTheHandle"), dataPanelTextWidth));
                EnclosureInsertDisksPanel.this.addSection(2);
                // This instruction comes after the single-disk steps above; the power-on lines
                // follow it.
                EnclosureInsertDisksPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_InsertRemainingDisks"), dataPanelTextWidth));

                EnclosureInsertDisksPanel.this.addSection(2);
                // The power-on instruction and its status text close the page.
                EnclosureInsertDisksPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_EnclosurePowerOn"), dataPanelTextWidth));
                EnclosureInsertDisksPanel.this.addSection(2);
                EnclosureInsertDisksPanel.this.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_EnclosurePowerOnStatus"), dataPanelTextWidth));
            }});
        }

        @Override
        protected void setupUiComponents() {
            // Setup only triggers a refresh, so the content is always built by the same code path
            // in refreshUiData.
            refreshUi();
        }

        private void refreshImage() {
            // The fallback used when the chosen source is null. "EN-SC280" matches none of the
            // branches below, so it ends with placeholder_image.
            String enclosureModel = "EN-SC280"; // default model
            // The model comes from the select-type panel if the second constructor was used, and
            // from the enclosure's API object otherwise.
            if ( usingSelectTypePanel ) {
                if ( enclosureSelectTypePanel != null ) {
                    enclosureModel = enclosureSelectTypePanel.getEnclosureModel();
                }
            } else {
                if ( enclosureUi != null ) {
                    enclosureModel = enclosureUi.getApiObject().getModel();
                }
            }
            // Matching ignores case, so for example "en-scv2020" selects EN-SC4020_replace.
            if ( enclosureModel.equalsIgnoreCase("EN-SC4020") || enclosureModel.equalsIgnoreCase("EN-SC2020") || enclosureModel.equalsIgnoreCase("EN-SCv2020")) {
                image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC4020_replace"));
            } else if (enclosureModel.equalsIgnoreCase("EN-SC100") || enclosureModel.equalsIgnoreCase("EN-SC2000") || enclosureModel.equalsIgnoreCase("EN-SCv2000")) {
                image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC200_replace"));
            } else if (enclosureModel.equalsIgnoreCase("EN-SC120")) {
                image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC220_replace"));
            } else if (enclosureModel.equalsIgnoreCase("EN-SC180") || enclosureModel.equalsIgnoreCase("EN-SC2080") || enclosureModel.equalsIgnoreCase("EN-SCv2080")) {
                image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC280_replace"));
            } else{
                // Any model not listed, including the EN-SC280 default, shows placeholder_image.
                image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("placeholder_image"));
            }

            image.setVerticalAlignment(1);
        }
    }

    @Override
    public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // Delegates to onOkay, so running the method also just yields okay.
        return onOkay(refreshPanel);
    }

    public String getForwardButtonLabel() {
        return null;
    }

    /**
     * Back and forward are shown and skip is hidden. Each navigation callback below returns okay.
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

    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer setSelected() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }
}
