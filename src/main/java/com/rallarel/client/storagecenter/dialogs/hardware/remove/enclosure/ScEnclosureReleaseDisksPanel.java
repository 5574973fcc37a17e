/*
 * A wizard step for releasing disks before an expansion enclosure is removed, showing a headline,
 * a step counter and fixed English text beside an image. setupUi clears the page and the data
 * panel and rebuilds them on every call, so repeated visits don't duplicate components. The
 * constructor's enclosure and storage center arguments are not stored. All navigation and action
 * methods return okay without calling the API.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.remove.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;

public class ScEnclosureReleaseDisksPanel extends CmlMethodDialogPanel implements CmlWizardListener {


    private static final long serialVersionUID = -7977028227511109061L;
    private final CmlPanel dataPanel;
    private final CmlLabel image;
    private final int currentStepNumber;
    private final int totalSteps;
    /**
     * Fixed at 300 in the constructor; used as the wrap width for both multi-line messages.
     */
    private final int dataPanelTextWidth;


    public ScEnclosureReleaseDisksPanel(ScEnclosureUi enclosureToRemove, StorageCenter sc, int currentStepNumber, int totalSteps) {
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, "Release Disks", null, false);
        this.currentStepNumber = currentStepNumber;
        this.totalSteps = totalSteps;
        this.dataPanel = new CmlPanel(new BoxLayout(null, 3), false, false, true);
        // An alignment of 0.0 is Component.TOP_ALIGNMENT, which keeps the data panel top-aligned.
        this.dataPanel.setAlignmentY(0.0F);
        this.dataPanelTextWidth = 300;
        // Loaded once and re-added on each setupUi call.
        this.image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("placeholder_image"));

    }

    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // Clearing the page before adding the image and data panel lets setupUi run more than once
        // without stacking components.
        this.removeAll();
        // "Before" is BorderLayout.BEFORE_LINE_BEGINS, so the image sits at the start of the line,
        // which is the left side in left-to-right layouts.
        this.add("Before", this.image);
        this.dataPanel.removeAll();
        // Unlike the sibling panels, the headline and messages here are literal strings rather
        // than catalog keys, so they aren't localized.
        this.dataPanel.addComponent(CmlLabel.createHeadline("Release Disks"), 0, 0, 1, 1);
        this.dataPanel.addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf",
                Integer.toString(this.currentStepNumber), Integer.toString(this.totalSteps))), 0, 1, 1, 1);
        // Two stacked separators leave a larger gap between the step counter and the first
        // message.
        this.dataPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, 2, 1, 1);
        this.dataPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, 3, 1, 1);
        this.dataPanel.addComponent(CmlLabel.createMultiLineMessage("Release disks to remove them from the pool in preparation of removing the expansion enclosure",
                this.dataPanelTextWidth), 2, 4, 1, 1);
        this.dataPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, 5, 1, 1);
        this.dataPanel.addComponent(CmlLabel.createMultiLineMessage("List of Disks to release.",
                this.dataPanelTextWidth), 2, 6, 1, 1);
        this.dataPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, 7, 1, 1);
        // Placed in the BorderLayout centre, beside the image.
        this.add("Center", this.dataPanel);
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

    public CmlDialogAnswer setSelected() {
        return CmlDialogAnswer.okay();
    }

    /**
     * Forward always succeeds; this step doesn't release any disks itself.
     */
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialogAnswer.okay();
    }

    public String getForwardButtonLabel() {
        return null;
    }

    /**
     * No API method is bound to this step, so there is nothing to run.
     */
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return CmlDialogAnswer.okay();
    }
}
