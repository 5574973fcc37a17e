/*
 * Builds and shows a four-step wizard dialog for replacing a failed power supply: locate, remove,
 * insert the replacement, check status. The static replacePowerSupply is the entry point. It
 * creates the dialog, whose private constructor installs an inner wizard panel, and returns the
 * result of showDialog. The wizard builds one card per step, pairs each card's name with a step
 * title, and on setup jumps to the locate card.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.powersupply;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosurePowerSupplyUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ScPowerSupplyReplaceFailedDialog extends CmlDialog {

    private static final long serialVersionUID = 2112005467879469726L;

    private ScPowerSupplyReplaceFailedDialog(ScEnclosurePowerSupplyUi powerSupplyToReplace, StorageCenter sc) {
        // Creates a wizard-type dialog with okay and cancel buttons, titled with the same catalog
        // message pattern as the step panels; 950 by 600 is passed through CmlUiUtil.getDimension
        // rather than used directly.
        super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("PAN_GeneralReplaceFailed",
                ClientCatalog.getMessage("PAN_PowerSupply")), CmlUiUtil.getDimension(950, 600), null);

        setDialogPanel(new ScReplaceFailedPowerSupplyWizard(powerSupplyToReplace, sc));
    }

    /**
     * This is the only way to create the dialog from outside, since the constructor is private;
     * the caller receives whatever showDialog returns.
     */
    public static CmlDialogReturn replacePowerSupply(ScEnclosurePowerSupplyUi scEnclosurePowerSupplyUi, StorageCenter sc) {
        ScPowerSupplyReplaceFailedDialog dialog = new ScPowerSupplyReplaceFailedDialog(scEnclosurePowerSupplyUi, sc);

        return dialog.showDialog();
    }

    private class ScReplaceFailedPowerSupplyWizard extends CmlWizardDialogPanel {
        private static final long serialVersionUID = -9040489050705110940L;

        private final ScEnclosurePowerSupplyUi failedPowerSupply;

        private final ScPowerSupplyLocateFailedPanel failedPowerSupplyPanel;
        private final ScPowerSupplyRemoveFailedPanel removePowerSupply;
        private final ScPowerSupplyReplaceFailedPanel replacePowerSupply;
        private final ScPowerSupplyStatusPanel powerSupplyStatus;

        public ScReplaceFailedPowerSupplyWizard(ScEnclosurePowerSupplyUi powerSupplyToReplace, StorageCenter sc) {
            super(true);

            this.failedPowerSupply = powerSupplyToReplace;

            // Step titles in display order; each title's index must match the card created for it
            // below, because titles are fetched by stepCount.
            ArrayList<String> stepList = new ArrayList<String>();
            stepList.add(ClientCatalog.getMessage("PAN_GeneralLocateFailed",
                    ClientCatalog.getMessage("PAN_PowerSupply")));
            stepList.add(ClientCatalog.getMessage("PAN_GeneralRemoveFailed",
                    ClientCatalog.getMessage("PAN_PowerSupply")));
            stepList.add(ClientCatalog.getMessage("PAN_GeneralInsertReplacement",
                    ClientCatalog.getMessage("PAN_PowerSupply")));
            stepList.add(ClientCatalog.getMessage("PAN_GeneralReplacementStatus",
                    ClientCatalog.getMessage("PAN_PowerSupply")));

            HashMap<String, String> hash = new HashMap<String, String>();
            ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
            // stepCount is post-incremented after each card, so each panel gets stepCount + 1 as
            // its 1-based number before the title lookup uses the 0-based value: the locate card
            // gets 1 of 4 and title 0, and the status card gets 4 of 4 and title 3. totalSteps is
            // fixed at 4 and must change along with stepList when a step is added.
            int stepCount = 0;
            int totalSteps = 4;

            // Step 1, locate the failed powerSupply.
            this.failedPowerSupplyPanel = new ScPowerSupplyLocateFailedPanel(failedPowerSupply, stepCount + 1,
                    totalSteps);
            cards.add(failedPowerSupplyPanel);
            // The map is keyed by each card's name, so if two cards shared a name the later put
            // would replace the earlier title.
            hash.put(failedPowerSupplyPanel.getName(), stepList.get(stepCount++));

            // Step 2, remove the failed powerSupply.
            this.removePowerSupply = new ScPowerSupplyRemoveFailedPanel(failedPowerSupply, sc, stepCount + 1, totalSteps);
            cards.add(removePowerSupply);
            hash.put(removePowerSupply.getName(), stepList.get(stepCount++));

            // Step 3, replace the failed powerSupply.
            this.replacePowerSupply = new ScPowerSupplyReplaceFailedPanel(failedPowerSupply, sc, stepCount + 1, totalSteps);
            cards.add(replacePowerSupply);
            hash.put(replacePowerSupply.getName(), stepList.get(stepCount++));

            // Step 4, check the replacement health.
            this.powerSupplyStatus = new ScPowerSupplyStatusPanel(failedPowerSupply, sc, stepCount + 1, totalSteps);
            cards.add(powerSupplyStatus);
            hash.put(powerSupplyStatus.getName(), stepList.get(stepCount++));

            setStepList(stepList);
            setCards(cards, hash);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // The base setup runs first and any error it returns is passed back unchanged, so the
            // wizard does not move to a card after a failed setup.
            CmlDialogAnswer answer = super.setupUi(refreshPanel);

            if (answer.isHasError())
                return answer;

            // Moving to the locate card by name starts the user on step 1 each time setup
            // succeeds.
            this.moveToCard(this.failedPowerSupplyPanel.getName(), refreshPanel);

            return CmlDialogAnswer.okay();
        }

        /**
         * Finishing needs no extra work here and always returns okay.
         */
        protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }
    }
}
