/*
 * Shows a wizard step that guides the user through pulling every disk out of an enclosure, and
 * holds the wizard on this step until the storage system reports each disk as down. The
 * constructor picks a removal picture from the enclosure model once; the nested two-column panel
 * puts that picture in column 1 and a headline, a "step N of M" line, an anti-static warning and
 * the removal instructions in column 2. setupUi queues the attach of that panel on the Swing event
 * thread. goForward is the only handler that does work: it fetches the enclosure's disk list over
 * the connection service and answers with an error if any disk is not down or the fetch fails.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.enclosure;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ScEnclosureRemoveDisksPanel extends CmlMethodDialogPanel implements CmlWizardListener {

    private static final long   serialVersionUID  = 7840534358733636269L;

    /**
     * Narrower wrap width than a one-column step, since the text shares the panel with the picture
     * in column 1.
     */
    private static final int    dataPanelTextWidth = 300;

    private final ScEnclosureUi enclosureUi;
    /**
     * Chosen once in the constructor and the same label instance is re-added on every refresh.
     */
    private final CmlLabel      image;
    private final int           stepNumber;
    private final int           totalNumberOfSteps;

    private final CmlApiAttributePanel dataPanel;

    public ScEnclosureRemoveDisksPanel(final ScEnclosureUi enclosureUi, final int stepNumber, final int totalNumberOfSteps) {
        // The cast fixes which constructor overload the null API method is passed to; the key is
        // reused for the headline.
        super(new BorderLayout(0, 0), (RallarelEmApiMethod) null, "SC_EnclosureRemoveDisks", null, false);

        this.enclosureUi     = enclosureUi;
        this.stepNumber      = stepNumber;
        this.totalNumberOfSteps = totalNumberOfSteps;

        // Dereferenced straight away, so enclosureUi must not be null when this step is created.
        final ScEnclosure enclosure = enclosureUi.getApiObject();

        // Pick the disk removal picture that matches the enclosure model
        if (enclosure.getModel().equalsIgnoreCase("EN-SC4020")) {
            // Model names are compared ignoring case, and getModel() must not return null since
            // equalsIgnoreCase is called on it.
            image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC4020_remove"));
        } else if (enclosure.getModel().equalsIgnoreCase("EN-SC100")) {
            image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC200_remove"));
        } else if (enclosure.getModel().equalsIgnoreCase("EN-SC120")) {
            image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC220_remove"));
        } else if (enclosure.getModel().equalsIgnoreCase("EN-SC180")) {
            image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC280_remove"));
        } else {
            // Any model matching none of the four strings above gets the placeholder picture.
            image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("placeholder_image"));
        }
        // Aligns the picture to the top instead of the default vertical centring.
        image.setVerticalAlignment(SwingConstants.TOP);

        this.dataPanel = new EnclosureRemoveDisksPanel();
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
        // Swing components may only be changed on the event thread, so the swap is queued and okay
        // is returned at once.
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
     * Back, skip and select do no checks and always answer okay.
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

    /**
     * A fresh disk list is fetched on every forward press, so disks pulled after the step opened
     * are counted. The loop stops at the first disk not reported down: for three disks reported
     * Down, Up and Down it returns the error at the second and never checks the third. An empty
     * list passes and the step answers okay.
     */
    public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
        // Only continue once every disk in the enclosure is down
        try {
            final ScDisk[] diskList = enclosureUi.getApiObject().getDiskList(ConnectionManager.getService());
            for (int i = 0; i < diskList.length; i++) {
                final ScDisk disk = diskList[i];
                if (disk.getStatus() != StatusEnum.Down) {
                    // The error answer carries the "disks not down" message, which keeps the
                    // wizard on this step.
                    return CmlDialog.CmlDialogAnswer.error(ClientCatalog.getCmlMessage("PAN_EnclosureDisksNotDown"));
                }
            }
        } catch (RallarelApiMethodException e) {
            // A failed fetch shows its own exception dialog, and the plain error answer then keeps
            // the wizard from advancing.
            CmlUiUtil.showExceptionDialog(e);
            return CmlDialog.CmlDialogAnswer.error();
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    private class EnclosureRemoveDisksPanel extends CmlApiAttributePanel {

        private static final long serialVersionUID = -6469310142061651787L;

        public EnclosureRemoveDisksPanel() {
            // Two columns: the picture goes in column 1 and every text label in column 2.
            super(null, 2, false);
        }

        @Override
        protected void refreshUiData() {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // Clearing first lets the same picture label and fresh text labels be added
                    // again without duplicates.
                    removeAll();

                    addComponent(1, image);

                    addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EnclosureRemoveDisks")));
                    addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalNumberOfSteps))));
                    addSection(2);

                    // The anti-static advice uses the warning style, unlike the plain instruction
                    // messages that follow.
                    addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_AntiStaticDeviceRecommended"), dataPanelTextWidth));
                    addSection(2);

                    // Two sections in a row widen the gap between the warning and the first
                    // removal instruction.
                    addSection(2);
                    addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_PushButtonOnDiskCarrier"), dataPanelTextWidth));
                    addSection(2);

                    addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_LiftTheHandle"), dataPanelTextWidth));
                    addSection(2);

                    addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_HoldTheHandle"), dataPanelTextWidth));
                    addSection(2);

                    addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_PlaceTheDisk"), dataPanelTextWidth));
                    addSection(2);

                    addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_RemoveRemainingDisks"), dataPanelTextWidth));
                }
            });
        }

        @Override
        protected void setupUiComponents() {
            // Initial setup reuses the refresh path, so the first build and later rebuilds produce
            // the same layout.
            refreshUi();
        }
    }

    @Override
    public CmlDialog.CmlDialogAnswer onOkay(final CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // Delegates to onOkay, so finishing here does not recheck the disks; only goForward does.
        return onOkay(refreshPanel);
    }

}
