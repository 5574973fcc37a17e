/*
 * Draws the first wizard step. It shows a headline, a "step N of M" line, a message naming the
 * enclosure, a disk information header, the disk's status panel and, when one exists, a disk
 * image. setupUi queues a swap of this panel's content onto the event dispatch thread and then
 * refreshes the inner panel, whose rebuild is also queued there. Every wizard and dialog callback
 * returns okay without side effects, so no API method is invoked. The sc and sharedData
 * constructor arguments are not kept.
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
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScDiskLocateFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long        serialVersionUID = 784078358733636269L;

    /**
     * Must be non-null, because the inner panel calls getStatusPanel on it before its null check
     * runs.
     */
    private final ScDiskUi failedDisk;
    private final CmlPanel           dataPanel;
    private final int                stepNumber;
    private final int                totalSteps;

    private final int                dataPanelTextWidth;

    public ScDiskLocateFailedPanel(ScDiskUi failedDisk, StorageCenter sc, int stepNumber, int totalSteps,
            DiskPanelSharedData sharedData) {
        // The method argument is null and onOkay does nothing, so confirming this step calls no
        // API.
        super(new BorderLayout(0, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("PAN_GeneralLocateFailed",
                ClientCatalog.getMessage("PAN_Disk")), null, false);

        this.failedDisk = failedDisk;
        this.stepNumber = stepNumber;
        this.totalSteps = totalSteps;
        
        dataPanel = new LocateFailedDiskPanel();
        
        // Wrap width handed to the multi-line information message.
        dataPanelTextWidth = 500;
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
        // Queued, so the swap runs on the event dispatch thread after setupUi returns; removeAll
        // first keeps repeated setups from stacking copies of the inner panel.
        SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                removeAll();
                add(dataPanel, BorderLayout.CENTER);
            }
        });
        
        // Runs on the calling thread, but the real rebuild happens inside refreshUiData's own
        // invokeLater.
        dataPanel.refreshUi();

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Back and forward are enabled and skip is disabled; none of the navigation callbacks below
     * ever blocks a move.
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

    /**
     * Delegates to onOkay, so the result is always okay.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        return onOkay(refreshPanel);
    }

    public String getForwardButtonLabel() {
        return null;
    }
    
    /**
     * A single-column attribute panel whose whole content is rebuilt on each refresh.
     */
    private class LocateFailedDiskPanel extends CmlApiAttributePanel {
        private static final long serialVersionUID = -6469310142061611787L;

        public LocateFailedDiskPanel() {
            super(null, 1, false);
        }

        @Override
        protected void refreshUiData() {
            // Clears the panel before adding, so each refresh replaces the content instead of
            // appending to it.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    removeAll();
                    addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralLocateFailed", ClientCatalog.getMessage("PAN_Disk"))));
                    addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf", Integer.toString(stepNumber), Integer.toString(totalSteps))));
                    addSection(1);
                    // The enclosure word is lowercased with the default locale so it reads
                    // naturally mid-sentence.
                    addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("PAN_GeneralLocateGraphInformationMessage", ClientCatalog.getMessage("SC_Enclosure").toLowerCase(Locale.getDefault())), dataPanelTextWidth));
                    addSection(1);
                    addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_GeneralInformation", ClientCatalog.getMessage("PAN_Disk"))));
                    addSection(1);
                    addComponent(1, failedDisk.getStatusPanel(failedDisk.getConfiguration()));
                    addSection(1);
                    // The image is added only when the device DOM factory has an SVG document of
                    // type DISK for this enclosure model; other models get the text and status
                    // panel only.
                    if(failedDisk != null && CmlDeviceDOMFactory.hasSVGDocument(failedDisk.getEnclosure().getModel(), CmlDeviceDOMFactory.DeviceDOMType.DISK)){
                        addComponent(1, failedDisk.getDiskViewImagePanel());
                    }
                }
                
            });
        }

        @Override
        protected void setupUiComponents() {
            // Initial setup and later refreshes share one path through refreshUi.
            this.refreshUi();
        }
        
    }
}
