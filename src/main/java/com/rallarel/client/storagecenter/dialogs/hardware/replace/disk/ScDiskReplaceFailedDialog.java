/*
 * Opens a 950 by 600 wizard that walks the user through replacing a failed disk in four steps:
 * locate, remove, insert the replacement, and check status. replaceDisk is the only entry point:
 * it builds the dialog, shows it and returns the showDialog result. The inner wizard captures the
 * storage center's current disk list into a shared holder. It then builds matching lists of step
 * titles and cards, plus a map from each card's name to its title, and starts on the locate card.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.disk;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ScDiskReplaceFailedDialog extends CmlDialog {
    private static final long serialVersionUID = -8506160523449026627L;

    /**
     * Must be assigned before setDialogPanel, because the inner wizard reads this outer field
     * rather than its own diskToReplace parameter; reversing the two steps would pass null to
     * every card.
     */
    private final ScDiskUi    failedDisk;
    
    /**
     * Private, so dialogs are created only through replaceDisk.
     */
    private ScDiskReplaceFailedDialog(ScDiskUi diskToReplace, StorageCenter sc) {
        super(CmlDialogType.WIZARD,
                     CmlDialogOption.OKAY_CANCEL,
                     ClientCatalog.getMessage("PAN_GeneralReplaceFailed",
                             ClientCatalog.getMessage("PAN_Disk")),
                     CmlUiUtil.getDimension(950, 600),
                     null);
        
        this.failedDisk = diskToReplace;
        this.setDialogPanel(new ScReplaceFailedDiskWizard(failedDisk, sc));
    }

    public static CmlDialogReturn replaceDisk(ScDiskUi diskToReplace, StorageCenter sc) {
        ScDiskReplaceFailedDialog dialog = new ScDiskReplaceFailedDialog(diskToReplace,sc);
        return dialog.showDialog();
    }
    
    private class ScReplaceFailedDiskWizard extends CmlWizardDialogPanel {
        private static final long  serialVersionUID = -4130665492666759713L;

        private final CmlDialogPanel failedDiskPanel;
        private final ScDiskRemoveFailedPanel replacementStandbyPanel;
        private final ScDiskReplaceFailedPanel replaceDiskPanel;
        private final ScDiskStatusPanel diskStatusPanel;
        
        /**
         * Passed to the locate, insert and status cards but not to the remove card.
         */
        private final DiskPanelSharedData sharedData = new DiskPanelSharedData();
        
        private final String wizardType;
        
        public ScReplaceFailedDiskWizard(ScDiskUi diskToReplace, StorageCenter sc) {
            super(true);
            
            // sc must be non-null. The disk list is fetched twice, once to size the array and once
            // to fill it, giving the cards a snapshot taken as the wizard is built.
            sharedData.setOldDiskUiList(StorageCentersManager.get().getScService(sc.getSerialNumber()).getScDiskList().toArray(new ScDiskUi[StorageCentersManager.get().getScService(sc.getSerialNumber()).getScDiskList().size()]));
            sharedData.setNewDiskUi(null);
            this.wizardType = "Replace";
            
            ArrayList<String> stepList = new ArrayList<String>();
            HashMap<String, String> hash = new HashMap<String, String>();
            ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
            
            // stepCount is both the zero-based index into stepList and, plus one, the displayed
            // step number. For example, the first card gets "step 1 of 4", and its title is
            // stepList.get(0) before stepCount becomes 1.
            int stepCount = 0;
            // Fixed at 4 to match the four cards added below; adding or removing a card requires
            // changing this number.
            int totalSteps = 4;
            
            stepList.add(ClientCatalog.getMessage("PAN_GeneralLocateFailed", ClientCatalog.getMessage("PAN_Disk")));
            failedDiskPanel = new ScDiskLocateFailedPanel(failedDisk, sc, stepCount + 1, totalSteps, sharedData);
            cards.add(failedDiskPanel);
            // Each map key is the card's getName() value, so two cards with the same name would
            // leave only the later title.
            hash.put(failedDiskPanel.getName(), stepList.get(stepCount++));
            
            stepList.add(ClientCatalog.getMessage("PAN_GeneralRemoveFailed", ClientCatalog.getMessage("PAN_Disk")));
            replacementStandbyPanel = new ScDiskRemoveFailedPanel(failedDisk, sc, stepCount + 1, totalSteps);
            cards.add(replacementStandbyPanel);
            hash.put(replacementStandbyPanel.getName(), stepList.get(stepCount++));
            
            stepList.add(ClientCatalog.getMessage("PAN_GeneralInsertReplacement", ClientCatalog.getMessage("PAN_Disk")));
            replaceDiskPanel = new ScDiskReplaceFailedPanel(failedDisk, sc, (stepCount + 1), totalSteps, sharedData, wizardType);
            cards.add(replaceDiskPanel);
            hash.put(replaceDiskPanel.getName(), stepList.get(stepCount++));
            
            stepList.add(ClientCatalog.getMessage("PAN_GeneralReplacementStatus", ClientCatalog.getMessage("PAN_Disk")));
            diskStatusPanel = new ScDiskStatusPanel(failedDisk, sc, (stepCount + 1), totalSteps, sharedData, wizardType);
            cards.add(diskStatusPanel);
            hash.put(diskStatusPanel.getName(), stepList.get(stepCount++));
           
            this.setStepList(stepList);
            this.setCards(cards, hash);
        }
        
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            CmlDialogAnswer answer = super.setupUi(refreshPanel);
            
            // A failed base setup is returned unchanged and the wizard does not move to a card.
            if(answer.isHasError()) {
                return answer;
            } else {
                // After a successful setup, the wizard always opens on the locate step.
                moveToCard(failedDiskPanel.getName(),refreshPanel);
                
                return CmlDialogAnswer.okay();
            }
        }
        
        /**
         * Finishing performs no extra work and always reports okay.
         */
        protected CmlDialogAnswer finishWizard(CmlProgressPanel status) {
            return CmlDialogAnswer.okay();
        }
    }
}
