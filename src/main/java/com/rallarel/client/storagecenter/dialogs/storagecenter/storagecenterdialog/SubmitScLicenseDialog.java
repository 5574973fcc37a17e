/*
 * Lets a user pick a license file for a Storage Center, shows its details, and submits it through
 * the center's submit-license API method. The static entry point builds the modal dialog, whose
 * constructor creates the API method with an empty license and hands it to an inner panel. The
 * panel's setupUi builds the form and then fires the Browse action, which reads the file and
 * stores its text both in a field and on the method. When the dialog is confirmed, runApiMethod
 * rewraps that text, runs the method asynchronously, and then refreshes the center's cached
 * features and capabilities.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.emutil.LicenseXmlUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlFileChooser;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextArea;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SubmitScLicenseDialog extends CmlDialog {
    private static final long serialVersionUID = 5958155121054852002L;

    /**
     * Blocks until the dialog closes and returns true only when it ends with OKAY, so a cancel or
     * a closed window gives false.
     */
    public static boolean submitLicense(StorageCenter sc) {
        SubmitScLicenseDialog dialog = new SubmitScLicenseDialog(sc);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private SubmitScLicenseDialog(StorageCenter sc) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("SC_SubmitLicense"), CmlUiUtil.getDimension(650, 270),
                null);

        // The license argument starts empty; the real text is set later by the Browse action and
        // again in runApiMethod.
        StorageCenter.StorageCenterSubmitLicenseMethod submitLicMethod = sc.getSubmitLicenseMethod(ConnectionManager.getService(), "");
        setDialogPanel(new SubmitLicensePanel(submitLicMethod, sc));
    }

    private class SubmitLicensePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = -6964551181965289327L;
        private final StorageCenter.StorageCenterSubmitLicenseMethod submitLicMethod;
        private JTextField licenseFilePath;
        private JButton selectFile;
        private JLabel licDetailsLabel;
        private JScrollPane licDetailsScrollPane;
        private JTextArea licDetailsTextArea;
        /**
         * Raw text of the chosen file; it stays null until a file with content is read, and
         * runApiMethod treats null or empty as an error.
         */
        private String licenseText;
        private final StorageCenter scInstance;

        public SubmitLicensePanel(StorageCenter.StorageCenterSubmitLicenseMethod m, StorageCenter sc) {
            super(m, "Submit License", null);
            submitLicMethod = m;
            scInstance = sc;
        }

        @SuppressWarnings("serial")
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
            addSection();
            addSection();

            licenseFilePath = CmlTextField.create("", 50, true);

            selectFile = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Browse"), new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Details are hidden first so that a new pick that is empty or not XML does
                    // not leave the previous file's details on screen.
                    licDetailsLabel.setVisible(false);
                    licDetailsScrollPane.setVisible(false);
                    CmlFileChooser filechooser = new CmlFileChooser(ClientCatalog.getMessage("GENERAL_SelectLicenseFile"), ClientCatalog.getMessage("GENERAL_Select"), "lic",
                            CmlUiMessageCatalog.getMessage("FileChooser_LicenseFileType"), true, false, true, Client.getFrame());
                    licenseText = filechooser.getContents();

                    // A cancelled chooser or an empty file leaves licenseText null or empty, so
                    // the panel is not marked changed and the method keeps its earlier license.
                    if (licenseText != null && !licenseText.isEmpty()) {
                        setChanged();
                        submitLicMethod.setLicense(licenseText);
                        // Only text beginning with "<" is treated as XML and parsed for display;
                        // other content is still set on the method, just without details.
                        if(licenseText.startsWith("<")) {
                            String licDetails = LicenseXmlUtil.getLicenseDetailsForDisplay(licenseText);
                            if (licDetails != null && licDetails.length() > 0) {
                                licDetailsLabel.setVisible(true);
                                licDetailsScrollPane.setVisible(true);
                                licDetailsTextArea.setText(licDetails.toString());
                            }
                        }
                    }
                    // The path field is updated even when no content was read, and is cleared when
                    // the chooser returns no path.
                    String path = filechooser.getSelectedFilePath();
                    licenseFilePath.setText(path == null ? "" : path);
                }
            });

            addComponentAsBound(ClientCatalog.getMessage("SC_LicenseFileFormat"), licenseFilePath, selectFile);

            addSection();
            licDetailsLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_LicenseDetails"));
            // This must run before doClick below, because the Browse action uses these controls
            // and the text area built here.
            licDetailsScrollPane = getLicenseDetailsUi();

            addComponent(licDetailsLabel, licDetailsScrollPane);
            licDetailsLabel.setVisible(false);
            licDetailsScrollPane.setVisible(false);

            // Opens the file chooser as soon as the form is built, so the user is asked for a file
            // without pressing Browse.
            selectFile.doClick();

            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
            if (licenseText == null || licenseText.isEmpty()) {
                CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("SC_LicenseFileError"));
                return (CmlDialogAnswer.error());
            } else {
                // Replaces the raw text set by the Browse action with a trimmed, CDATA-wrapped
                // copy; for example "  <lic/>\n" becomes "<![CDATA[<lic/>]]>".
                submitLicMethod.setLicense("<![CDATA[" + licenseText.trim() + "]]>");
                handleAsyncTask(ConnectionManager.getService(), submitLicMethod.startMethodAsync(), refreshPanel);

                // Runs after the submit task is passed to handleAsyncTask, so the refreshed
                // feature list and capabilities follow the submit; both calls find the service by
                // the center's serial number.
                StorageCentersManager.get().getScService(scInstance.getSerialNumber()).updateFeatureList();
                StorageCentersManager.get().getScService(scInstance.getSerialNumber()).updateCapabilities();

                return CmlDialogAnswer.okay();
            }
        }

        private JScrollPane getLicenseDetailsUi() {
            licDetailsTextArea = new CmlTextArea("", 8, 10);
            licDetailsTextArea.setLineWrap(false);
            // A null background makes the read-only area take its background from its parent
            // container.
            licDetailsTextArea.setBackground(null);
            licDetailsTextArea.setEditable(false);
            licDetailsTextArea.setFont(CmlUiConstants.FONT_MESSAGE);
            JScrollPane areaScrollPane = new JScrollPane(licDetailsTextArea);
            // The vertical bar is always shown; with line wrap off, long lines get a horizontal
            // bar under the default as-needed policy.
            areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            areaScrollPane.setBorder(CmlUiConstants.BORDER_OUTER);

            return areaScrollPane;
        }
    }
}
