/*
 * Shows an agreement for the SupportAssist feature and, if the user keeps acceptance ticked and
 * confirms, enables the feature on the server. The static helper builds the dialog, shows it and
 * reports whether it closed with OK. The inner panel lays out a read-only legal text and a
 * pre-ticked checkbox in setupUi; on confirmation runApiMethod sends an asynchronous modify call
 * with enabled set to true, or shows an error and returns an error answer when the box was
 * cleared.
 */
package com.rallarel.client.enterprisemanager.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.enterprisemanager.EmSupportAssistSettings;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlTextArea;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import javax.swing.JScrollPane;

public class EmSupportAssistAgreementDialog extends CmlDialog {
    private static final long serialVersionUID = -2785243929640814060L;

    public static boolean showSupportAssistAgreement(EmSupportAssistSettings settings) {
        EmSupportAssistAgreementDialog dialog = new EmSupportAssistAgreementDialog(settings);
        // True only when the dialog closes with OKAY; Cancel or any other return gives false.
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    public EmSupportAssistAgreementDialog(EmSupportAssistSettings settings) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_AcceptSupportAssist"), CmlUiUtil.getDimension(800, 700), null);
        setDialogPanel(new SupportAssistAgreementPanel(settings));
    }

    private class SupportAssistAgreementPanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 7155566048718995929L;

        /**
         * Starts ticked, so the user has to clear it to reach the error path in runApiMethod.
         */
        private final CmlCheckBox checkbox = CmlCheckBox.create(ClientCatalog.getMessage("SupportAssistCheckbox"), true);
        private final EmSupportAssistSettings settings;

        public SupportAssistAgreementPanel(EmSupportAssistSettings settings) {
            super("EmSupportAssistAgreement", null, false);
            this.settings = settings;
        }

        /**
         * The legal text is chosen by the length of the OEM name catalog entry: a length of zero
         * selects one agreement key, any other length selects the OEM key; the area is 25 rows by
         * 83 columns.
         */
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            //Create the Text Area for Pii Information
            CmlTextArea piiTextArea = new CmlTextArea(ClientCatalog.getMessage(CmlUiOemCatalog.getLength("OEMCatalog.OEM_Name").intValue() == 0 ? "SupportAssistLegalAgreementDell" : "SupportAssistLegalAgreementOem"), 25, 83);
            piiTextArea.setEditable(false);
            piiTextArea.setLineWrap(true);
            piiTextArea.setWrapStyleWord(true);
            piiTextArea.setFont(CmlUiConstants.FONT_MESSAGE);

            //Create the Scroll Pane with a vertical scroll bar always visible
            JScrollPane areaScrollPane = new JScrollPane(piiTextArea);
            areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            areaScrollPane.setBorder(CmlUiConstants.BORDER_OUTER);

            //Setup the UI
            removeAll();
            // The panel was cleared just above, so a repeated setupUi rebuilds the layout instead
            // of appending a second copy.
            addSection(ClientCatalog.getMessage("SupportAssistAgreementTitle"));
            addComponentNoFill(areaScrollPane);
            addSection();
            addComponentNoFill(checkbox);
            return CmlDialogAnswer.okay();
        }

        @Override
        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
            if (checkbox.isSelected()) {
                // The modify method comes from the settings passed in at construction and uses the
                // current connection's service.
                EmSupportAssistSettings.EmSupportAssistSettingsModifyMethod method = settings.getModifyMethod(ConnectionManager.getService());
                method.setEnabled(true);
                // Started asynchronously and answered okay at once, so this method does not wait
                // on the server's result.
                method.runMethodAsync();
                return CmlDialogAnswer.okay();
            }

            // Declining leaves the settings unchanged and hands the dialog framework an error
            // answer instead of okay.
            CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("DIA_MustAcceptSupportAssist"));
            return CmlDialogAnswer.error();
        }
    }
}
