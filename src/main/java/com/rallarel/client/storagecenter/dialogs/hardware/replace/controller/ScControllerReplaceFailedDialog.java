/*
 * Opens a wizard dialog that takes the user through replacing a failed controller in six ordered
 * pages: locate it, remove its battery, remove the controller, insert a replacement battery,
 * insert the new controller, and check status. The static factory builds the dialog and returns
 * the result of showDialog. The constructor stores the controller before it builds the inner
 * wizard, because the wizard's constructor reads that field for every page. The wizard numbers
 * each page, pairs it with its step title and opens on the first page.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.controller;

import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ScControllerReplaceFailedDialog extends CmlDialog {
    private static final long serialVersionUID = 5995111106457714504L;
    private final ScControllerUi failedController;

    /**
     * @param controllerToReplace
     * @param sc
     */
    private ScControllerReplaceFailedDialog(ScControllerUi controllerToReplace, StorageCenter sc) {
        // A wizard-type dialog with OK and Cancel buttons, a replace-failed-controller title and a
        // size of 950 by 600 through CmlUiUtil.getDimension.
        super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("PAN_GeneralReplaceFailed", ClientCatalog.getMessage("SC_Controller")), CmlUiUtil.getDimension(950, 600), null);
        // Must come before the next line, because the wizard's constructor reads this field to
        // build every page.
        this.failedController = controllerToReplace;
        setDialogPanel(new ScReplaceFailedControllerWizard(failedController, sc));
    }

    /**
     * Shows the wizard for replacing a failed controller.
     * @param controllerToReplace
     * @param sc
     * @return the dialog result
     */
    public static CmlDialogReturn replaceController(ScControllerUi controllerToReplace, StorageCenter sc) {
        ScControllerReplaceFailedDialog dialog = new ScControllerReplaceFailedDialog(controllerToReplace, sc);
        return dialog.showDialog();
    }

    private class ScReplaceFailedControllerWizard extends CmlWizardDialogPanel {
        private static final long serialVersionUID = -3217453507342955218L;
        private final ScControllerLocateFailedPanel locateFailedControllerPanel;
        private final ScControllerRemoveBatteryPanel removeControllerBatteryPanel;
        private final ScControllerRemoveFailedPanel removeFailedControllerPanel;
        private final ScControllerInsertNewControllerPanel insertNewControllerPanel;
        private final ScControllerReplaceBatteryPanel replaceBatteryControllerPanel;
        private final ScControllerStatusPanel controllerStatusPanel;

        public ScReplaceFailedControllerWizard(final ScControllerUi controllerToReplace, final StorageCenter sc) {
            super(true);
            // Titles in page order; index i holds the title of the page numbered i + 1.
            ArrayList<String> stepList = new ArrayList<String>();
            stepList.add(ClientCatalog.getMessage("PAN_GeneralLocateFailed", ClientCatalog.getMessage("SC_Controller")));
            stepList.add(ClientCatalog.getMessage("SC_RemoveFailedBattery"));
            stepList.add(ClientCatalog.getMessage("PAN_GeneralRemoveFailed", ClientCatalog.getMessage("SC_Controller")));
            stepList.add(ClientCatalog.getMessage("PAN_GeneralInsertReplacement", ClientCatalog.getMessage("PAN_Battery")));
            stepList.add(ClientCatalog.getMessage("PAN_GeneralInsertReplacement", ClientCatalog.getMessage("SC_Controller")));
            stepList.add(ClientCatalog.getMessage("PAN_GeneralReplacementStatus", ClientCatalog.getMessage("SC_Controller")));
            // Maps each page's getName() to its step title; two pages with the same name would
            // leave one entry, holding the later title.
            HashMap<String, String> hash = new HashMap<String, String>();
            ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
            int stepCount = 0;
            // Must equal the number of titles and pages; each page shows it in its step line.
            int totalSteps = 6;
            //Add steps (the panels)
            locateFailedControllerPanel = new ScControllerLocateFailedPanel(failedController, ++stepCount, totalSteps);
            cards.add(locateFailedControllerPanel);
            // stepCount was pre-incremented, so pages are numbered 1 to 6 in build order and
            // stepCount - 1 picks the matching title. For the third page, stepCount is 3 and index
            // 2 is the remove-failed-controller title. Reordering the pages means reordering
            // stepList to match.
            hash.put(locateFailedControllerPanel.getName(), stepList.get(stepCount - 1));
            removeControllerBatteryPanel = new ScControllerRemoveBatteryPanel(failedController, ++stepCount, totalSteps);
            cards.add(removeControllerBatteryPanel);
            hash.put(removeControllerBatteryPanel.getName(), stepList.get(stepCount - 1));
            removeFailedControllerPanel = new ScControllerRemoveFailedPanel(failedController, ++stepCount, totalSteps);
            cards.add(removeFailedControllerPanel);
            hash.put(removeFailedControllerPanel.getName(), stepList.get(stepCount - 1));
            replaceBatteryControllerPanel = new ScControllerReplaceBatteryPanel(failedController, ++stepCount, totalSteps);
            cards.add(replaceBatteryControllerPanel);
            hash.put(replaceBatteryControllerPanel.getName(), stepList.get(stepCount - 1));
            // Only the last two pages also receive the storage center.
            insertNewControllerPanel = new ScControllerInsertNewControllerPanel(failedController, sc, ++stepCount, totalSteps);
            cards.add(insertNewControllerPanel);
            hash.put(insertNewControllerPanel.getName(), stepList.get(stepCount - 1));
            controllerStatusPanel = new ScControllerStatusPanel(failedController, sc, ++stepCount, totalSteps);
            cards.add(controllerStatusPanel);
            hash.put(controllerStatusPanel.getName(), stepList.get(stepCount - 1));
            //Finish setting up the panels
            setStepList(stepList);
            setCards(cards, hash);
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            // Base setup runs first; an error answer from it is returned unchanged and no page is
            // selected.
            CmlDialogAnswer answer = super.setupUi(refreshPanel);
            if (answer.isHasError()) {
                return answer;
            }
            // Opens the wizard on its first page, whatever the base setup selected.
            moveToCard(locateFailedControllerPanel.getName(), refreshPanel);
            return CmlDialogAnswer.okay();
        }

        /**
         * Finishing does nothing more than report success.
         */
        protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
            return CmlDialogAnswer.okay();
        }
    }
}
