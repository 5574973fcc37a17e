/*
 * Draws the step that tells the user how to pull the failed disk out. The constructor chooses a
 * removal illustration once, based on the enclosure model. setupUi then rebuilds a two-column
 * panel: column 1 holds the image, and column 2 holds the headline, the step counter, an
 * anti-static warning and four instruction messages. Navigation and dialog callbacks all return
 * okay, and no API method is run.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.disk;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;

import javax.swing.SwingConstants;

public class ScDiskRemoveFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long        serialVersionUID = 784078358733636269L;
    /**
     * Created once in the constructor and reused by every setupUi call.
     */
    private final CmlLabel           image;

    /**
     * Two columns: the illustration on the left and the text on the right.
     */
    private final CmlApiAttributePanel dataPanel;
    private final int                  dataPanelTextWidth;
    
    private final int                stepNumber;
    private final int                totalSteps;

    /**
     * The standard remove disk panel is a special case of the
     * <code>ScDiskRemoveFailedPanel</code> where StorageCenter is null
     */
    public ScDiskRemoveFailedPanel(ScDiskUi failedDisk, int stepNumber, int totalSteps) {
        this(failedDisk, null, stepNumber, totalSteps);
    }

    /**
     * The sc argument is neither stored nor read, so both constructors build identical panels.
     */
    public ScDiskRemoveFailedPanel(ScDiskUi failedDisk, StorageCenter sc,int stepNumber, int totalSteps) {
        super(new BorderLayout(10, 0), (RallarelEmApiMethod) null,
                ClientCatalog.getMessage("PAN_GeneralRemoveFailed", ClientCatalog.getMessage("PAN_Disk")), null,
                false);

        this.stepNumber = stepNumber;
        this.totalSteps = totalSteps;
        
        dataPanel = new CmlApiAttributePanel(null, 2, false);
        // Pick the removal illustration that matches the enclosure model
        String modelNumber = failedDisk.getEnclosure().getModel();
        // Matching ignores case, so "en-scv2020" also gets the EN-SC4020 illustration; several
        // models share one image.
        if (modelNumber.equalsIgnoreCase("EN-SC4020") || modelNumber.equalsIgnoreCase("EN-SC2020") || modelNumber.equalsIgnoreCase("EN-SCv2020")) {
            image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC4020_remove"));
        } else if (modelNumber.equalsIgnoreCase("EN-SC200") || modelNumber.equalsIgnoreCase("EN-SC2000") || modelNumber.equalsIgnoreCase("EN-SCv2000")) {
            image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC200_remove"));
        } else if (modelNumber.equalsIgnoreCase("EN-SC220")) {
            image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC220_remove"));
        } else if (modelNumber.equalsIgnoreCase("EN-SC280") || modelNumber.equalsIgnoreCase("EN-SC2080") || modelNumber.equalsIgnoreCase("EN-SCv2080")) {
            image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC280_remove"));            
        } else {
            // Any model not listed above, for example "EN-SC9000", falls through to the generic
            // placeholder image.
            image = CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("placeholder_image"));
        }
        // Keeps the picture pinned to the top when the text column is taller than the image.
        image.setVerticalAlignment(SwingConstants.TOP);

        // Wrap width for the warning and instruction messages; it is narrower than the locate
        // panel's because the image shares the row.
        dataPanelTextWidth = 300;
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // Both panels are cleared first, so moving back and then forward rebuilds the step instead
        // of duplicating it. Unlike the locate panel, this rebuild runs directly on the calling
        // thread.
        removeAll();
        dataPanel.removeAll();
        dataPanel.addComponent(1, image);
        dataPanel.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralRemoveFailed", ClientCatalog.getMessage("PAN_Disk"))));
        dataPanel.addComponent(2, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalSteps))));
        dataPanel.addSection(2);
        dataPanel.addComponent(2, CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("PAN_AntiStaticDeviceRecommended"), dataPanelTextWidth));
        dataPanel.addSection(2);
        // This addSection is called twice in a row, one more time than between the other messages.
        dataPanel.addSection(2);
        dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_PushButtonOnDiskCarrier"), dataPanelTextWidth));
        dataPanel.addSection(2);
        dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_LiftTheHandle"), dataPanelTextWidth));
        dataPanel.addSection(2);
        dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_HoldTheHandle"), dataPanelTextWidth));
        dataPanel.addSection(2);
        dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_PlaceTheDisk"), dataPanelTextWidth));
        // Only dataPanel goes into the border layout; the image sits inside dataPanel's first
        // column.
        this.add(BorderLayout.CENTER, dataPanel);

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Back and forward are enabled and skip is disabled; every callback below returns okay and
     * changes nothing.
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

    @Override
    public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // Returns okay directly instead of calling onOkay; the result is the same.
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public String getForwardButtonLabel() {
        return null;
    }
}
