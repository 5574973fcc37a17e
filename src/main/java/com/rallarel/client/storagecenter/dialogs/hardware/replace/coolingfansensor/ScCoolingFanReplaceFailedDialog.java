/*
 * Runs the four-step wizard for replacing a failed cooling fan sensor in a storage enclosure. The
 * static entry point builds a wizard dialog whose content is an inner wizard panel holding four
 * cards: locate the failed sensor, remove it, insert the replacement, and show the replacement
 * status. Each card receives the same sensor UI object, its own 1-based step number and the total
 * of four. The wizard also pairs each card's name with a localized step title. When the base setup
 * succeeds, the wizard opens on the locate card, and finishing it does no extra work.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.coolingfansensor;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.hardware.ScEnclosureCoolingFanSensorUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ScCoolingFanReplaceFailedDialog extends CmlDialog {

    private static final long serialVersionUID = -6641193973466224322L;

    /**
     * Builds a wizard-type dialog with OK and Cancel options and a size of 950 by 600 passed
     * through CmlUiUtil.getDimension. The title is the general replace-failed message with the
     * sensor name filled in.
     */
    private ScCoolingFanReplaceFailedDialog(ScEnclosureCoolingFanSensorUi fanToReplace, StorageCenter sc) {
        super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("PAN_GeneralReplaceFailed",
                ClientCatalog.getMessage("PAN_CoolingFanSensor")), CmlUiUtil.getDimension(950, 600), null);
        setDialogPanel(new ScReplaceFailedFanWizard(fanToReplace, sc));
    }

    /**
     * The constructor is private, so this is the only way to open the dialog; it returns the
     * result of showDialog unchanged.
     */
    public static CmlDialogReturn replaceFan(ScEnclosureCoolingFanSensorUi scEnclosureCoolingFanSensorUi,
                                             StorageCenter sc) {
        ScCoolingFanReplaceFailedDialog dialog = new ScCoolingFanReplaceFailedDialog(scEnclosureCoolingFanSensorUi, sc);
        return dialog.showDialog();
    }

    /**
     * Inner wizard panel that owns the four cards; it keeps the locate card in a field so setupUi
     * can move to it by name.
     */
    private class ScReplaceFailedFanWizard extends CmlWizardDialogPanel {

        private static final long serialVersionUID = -4130665492666759713L;

        private final ScEnclosureCoolingFanSensorUi failedFan;

        private final CmlDialogPanel failedFanPanel;

        private final ScCoolingFanRemoveFailedPanel removeFanPanel;

        private final ScCoolingFanReplaceFailedPanel replaceFanPanel;

        private final ScCoolingFanReplaceStatusPanel fanReplaceStatusPanel;

        public ScReplaceFailedFanWizard(ScEnclosureCoolingFanSensorUi fanToReplace, StorageCenter sc) {
            super(true);
            this.failedFan = fanToReplace;
            // Step titles in display order. Index i titles the card built i-th below, so adding or
            // reordering a step means changing both this list and the card sequence.
            ArrayList<String> stepList = new ArrayList<String>();
            stepList.add(
                    ClientCatalog.getMessage("PAN_GeneralLocateFailed", ClientCatalog.getMessage("PAN_CoolingFanSensor")));
            stepList.add(
                                 ClientCatalog.getMessage("PAN_GeneralRemoveFailed", ClientCatalog.getMessage("PAN_CoolingFanSensor")));
            stepList.add(
                                 ClientCatalog.getMessage("PAN_GeneralInsertReplacement", ClientCatalog.getMessage("PAN_CoolingFanSensor")));
            stepList.add(ClientCatalog.getMessage("PAN_GeneralReplacementStatus", ClientCatalog.getMessage("PAN_CoolingFanSensor")));
            HashMap<String, String> hash = new HashMap<String, String>();
            ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
            int stepCount = 0;
            // Fixed at four to match the four titles and four cards. Each card shows it as the
            // total in its step label, so it must change whenever the step count does.
            int totalSteps = 4;
            this.failedFanPanel = new ScCoolingFanLocateFailedPanel(failedFan, sc, stepCount + 1, totalSteps);
            cards.add(failedFanPanel);
            // Each card gets stepCount + 1 as its displayed number before the post-increment here
            // picks its title. The first card is built with 1, is keyed to stepList.get(0), and
            // leaves stepCount at 1 for the remove card.
            hash.put(failedFanPanel.getName(), stepList.get(stepCount++));
            this.removeFanPanel = new ScCoolingFanRemoveFailedPanel(failedFan, sc, stepCount + 1, totalSteps);
            cards.add(removeFanPanel);
            hash.put(removeFanPanel.getName(), stepList.get(stepCount++));
            this.replaceFanPanel = new ScCoolingFanReplaceFailedPanel(failedFan, sc, stepCount + 1, totalSteps);
            cards.add(replaceFanPanel);
            hash.put(replaceFanPanel.getName(), stepList.get(stepCount++));
            // Unlike the other three cards, the status card takes no StorageCenter.
            this.fanReplaceStatusPanel = new ScCoolingFanReplaceStatusPanel(failedFan, stepCount + 1, totalSteps);
            cards.add(fanReplaceStatusPanel);
            hash.put(fanReplaceStatusPanel.getName(), stepList.get(stepCount++));
            // The map ties each card name to its title, so two cards with the same name would
            // leave only the later title in the map.
            this.setStepList(stepList);
            this.setCards(cards, hash);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Lets the base wizard set itself up first and passes any error back unchanged, which
            // skips the move to the first card.
            CmlDialogAnswer answer = super.setupUi(refreshPanel);
            if (answer.isHasError()) {
                return answer;
            }
            // Shows the locate card so the wizard opens on step 1.
            moveToCard(failedFanPanel.getName(), refreshPanel);
            return CmlDialogAnswer.okay();
        }

        /**
         * Nothing to do on finish; this always reports success.
         */
        protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }
    }
}
