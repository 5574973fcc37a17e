/*
 * Lets the user pick a local rpm package, uploads it to the server while showing progress, then
 * starts the cluster's software update method with the server-side path that the upload returned.
 * The static updateSoftware builds the dialog. The constructor fetches the update method object
 * from the cluster's API object and hands it to the inner panel. That panel builds the path field
 * and browse button in setupUi. In runApiMethod it checks the path, uploads the file, stores the
 * server path on the method and starts it asynchronously. Any failure during the upload is
 * reported as a single CmlException.
 */
package com.rallarel.client.hostcache.fluidcache.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.FileUploader;
import com.rallarel.client.util.FileUploaderListener;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlFileChooser;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;

public class FluidCacheUpdateSoftwareDialog extends CmlDialog {

    private static final long serialVersionUID = -7453227634526187196L;

    private final FluidCacheClusterUi cacheCluster;

    /**
     * Returns true only when the dialog closes with OK; the argument is the cluster's UI wrapper,
     * whose API object supplies the update method.
     */
    public static boolean updateSoftware(FluidCacheClusterUi pool)
    {
        FluidCacheUpdateSoftwareDialog dialog = new FluidCacheUpdateSoftwareDialog(pool);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }

    private FluidCacheUpdateSoftwareDialog(FluidCacheClusterUi pool)
    {
        super(CmlDialogType.DIALOG,
              CmlDialogOption.OKAY_CANCEL,
              ClientCatalog.getMessage("UpdateSoftware"),
              CmlUiUtil.getDimension(575, 200),
              WebHelpUtil.DIALOG_FLUIDCACHE_UPDATE_SOFTWARE);

        cacheCluster = pool;

        // The method object is built before any file is chosen; runApiMethod sets the real path
        // with setFilePath before starting it.
        setDialogPanel(new UpdateSoftwarePanel(cacheCluster.getApiObject().getUpdateSoftwareMethod(ConnectionManager.getService(), "")));
    }

    private class UpdateSoftwarePanel extends CmlMethodDialogPanel {
        private static final long serialVersionUID = 7552377987912120061L;

        private final FluidCacheCluster.FluidCacheClusterUpdateSoftwareMethod method;
        /**
         * Holds the local file path. The browse button fills it, and runApiMethod reads it both
         * for validation and as the upload source.
         */
        private CmlTextField pathField;

        public UpdateSoftwarePanel(FluidCacheCluster.FluidCacheClusterUpdateSoftwareMethod method)
        {
            super("UpdateSoftware", null);
            this.method = method;
            alwaysChanged = true;
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            addSection(ClientCatalog.getMessage("UpdateSoftwareOnTheServer"));

            CmlLabel label1 = CmlLabel.createLabel(ClientCatalog.getMessage("PutClusterTemporarilyMaintenanceMode"));
            addComponentWithoutLabel(label1, false);

            pathField = CmlTextField.create("", 55, true);
            Box pathLayout = Box.createHorizontalBox();
            JButton browseBtn = new JButton(ClientCatalog.getMessage("GENERAL_Browse"));
            browseBtn.setActionCommand("browse");
            browseBtn.setOpaque(false);

            browseBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The chooser filters on the rpm extension and is parented to the client
                    // frame.
                    CmlFileChooser fc = new CmlFileChooser(ClientCatalog.getMessage("SelectSoftwareUpdateFile"),
                                                           ClientCatalog.getMessage("GENERAL_Select"),
                                                           "rpm",
                                                           ClientCatalog.getMessage("RedHatPackageManager"),
                                                           false, false, false, Client.getFrame());
                    String path = fc.getSelectedFilePath();
                    // A null result becomes an empty string, so the field never shows the text
                    // null and the empty check in runApiMethod rejects it.
                    pathField.setText(path == null ? "" : path);
                }
            });
            pathLayout.add(pathField);
            pathLayout.add(CmlUiUtil.getSmallSpacerX());
            pathLayout.add(browseBtn);
            pathLayout.add(Box.createHorizontalGlue());
            // A section with no title sets the path row apart from the explanatory label above it.
            addSection();
            addComponentWithoutLabel(pathLayout, false);

            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {

            // Trimming means a path of only spaces counts as empty. The panel then returns the
            // MustSelectFile error answer without uploading anything.
            if (pathField.getText().trim().length() == 0) {
                return CmlDialogAnswer.errorId("MustSelectFile", ClientCatalog.getCatalog());
            }

            String serverPath = null;
            try {
                //need to upload file to the server.
                final CmlProgressPanel panel = refreshPanel;
                // The untrimmed field text is uploaded. The returned server path, not the local
                // one, is what the update method needs.
                serverPath = FileUploader.uploadFile(pathField.getText(), null, new FileUploaderListener() {
                    @Override
                    public void percentChanged(int percent) {
                        // For example, percent 40 shows the Uploading message followed by "40%"
                        // and sets the bar to 40 out of 100.
                        panel.setProgress(ClientCatalog.getMessage("Uploading") + " " + percent + "%", percent, 100L);
                    }
                });
                ClientLoggingUtil.logMessage("Uploaded file to server. Server path [" + serverPath + "]");
            } catch (Exception e) {
                // Any Exception from the upload, runtime ones included, is wrapped with the
                // FileUploadError message and keeps the original as its cause.
                throw new CmlException(new MessageDescriptor("ClientCatalog", "FileUploadError"), e);
            }

            // The path must be set before startMethodAsync, so the server-side task receives the
            // uploaded file's location.
            method.setFilePath(serverPath);
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

            return CmlDialogAnswer.okay();
        }
    }

}
