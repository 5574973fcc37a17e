/*
 * Collects the inputs for a file accessibility diagnostic on a FluidFS cluster and starts it over
 * SMB or NFS. The static entry point builds the dialog from a diagnostics UI object. That object's
 * cluster secondary object supplies the cluster id used to look up capabilities, and later the API
 * object that creates the diagnostic method. The inner panel builds its controls in setupUi and
 * re-enables them through setupControls whenever the protocol or share mode changes.
 * validateContents copies the entered values into fields that runApiMethod then reads, so
 * validation must run before the method is started.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdiagnostic;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.enums.FluidFsRepositoryTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeSelectDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectUserDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsDiagnosticsUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIpAddressBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class FluidFsAccessibilityDiagnosticDialog extends CmlDialog {

    private static final long serialVersionUID = -251587160398554644L;

    private final FluidFsDiagnosticsUi fieldFluidFsDiagnosticsUi;
    private final FluidFsCapabilities capabilities;
    private final FluidFsClusterUi clusterUi;

    /**
     * Opens the dialog modally and reports whether the user confirmed with OK. Cancelling, or any
     * other return, yields false. The constructor is private, so this is the only way to build the
     * dialog.
     */
    public static boolean runAccessibilityDiagnostic(final FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
        final FluidFsAccessibilityDiagnosticDialog dialog = new FluidFsAccessibilityDiagnosticDialog(
                        inputFluidFsDiagnosticUi);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
    }

    private FluidFsAccessibilityDiagnosticDialog(final FluidFsDiagnosticsUi inputFluidFsDiagnosticUi) {
        // The final string is passed to the CmlDialog base along with the title key and the 580 by
        // 580 size. What the base does with it is decided there.
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_RunDiagnostic"),
                        CmlUiUtil.getDimension(580, 580), "Run_File_Accessibility_Diag_v3_dialog");
        this.fieldFluidFsDiagnosticsUi = inputFluidFsDiagnosticUi;
        // The cluster UI object is taken from the diagnostics object's secondary slot and cast
        // directly. If that slot holds something else, construction fails with a
        // ClassCastException before any UI is built.
        this.clusterUi = (FluidFsClusterUi) this.fieldFluidFsDiagnosticsUi
                        .getSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER);

        final FluidFsService fsService = FluidFsManager.get()
                        .getFluidFsService(this.clusterUi.getApiObject().getClusterId());
        // Capabilities are fetched once, per cluster id, and assigned before the panel is set. The
        // panel's createControls later reads them to decide whether the home share option exists.
        this.capabilities = fsService.getCapabilities();
        setDialogPanel(new FluidFsAccessibilityDiagnosticPanel());
    }

    /**
     * Lays out the protocol, IP and path inputs plus separate SMB and NFS option groups, and turns
     * the validated values into a call on the cluster API. Its flow depends on the combo index
     * matching the position in aProtocols.
     */
    protected class FluidFsAccessibilityDiagnosticPanel extends FluidFsCommonDiagnosticPanel {
        /**
         * Index 0 is SMB and index 1 is NFS. Every protocol check below compares against these
         * indexes, so reordering this array changes which branch each entry takes.
         */
        private final String[] aProtocols = { "SMB", "NFS" };
        private static final long serialVersionUID = -7495067327167592498L;
        // Input fields
        private CmlApiIpAddressBoundControl ipBound;
        private CmlTextField shareInput;
        private CmlTextField pathInput;
        private CmlRadioButton shareNameButton;
        private CmlRadioButton homeShareButton;
        private CmlLabel homeShareLabel;
        private CmlLabel userSelectButton;
        // Other UI objects
        private CmlComboBox protocolBox;
        private CmlLabel volumeButton;
        private final CmlLabel volumeText = CmlLabel.createMessage("");
        /**
         * Stays null until a volume is picked through the change link. NFS validation rejects the
         * dialog while it is null.
         */
        private FluidFsNasVolumeUi volume = null;
        private CmlLabel volumeLabel;
        private CmlLabel exportLabel;
        private CmlTextField exportInput;
        /**
         * The fields ipText through cifsShareText are snapshots taken by validateContents and
         * consumed by runApiMethod. They hold nothing meaningful until validation has passed.
         */
        private String ipText;
        private String nfsExportText;
        private long volumeId;
        private String pathText;
        private String cifsShareText;
        /**
         * Set by the user selection dialog. It is required only when the home share option is
         * chosen for SMB.
         */
        private FluidFsUser user;
        private CmlApiBoundControl shareOptionsBound;
        private CmlApiBoundControl nfsOptionsBound;

        private FluidFsAccessibilityDiagnosticPanel() {
            super("Run Network Diagnostic", null,
                            FluidFsAccessibilityDiagnosticDialog.this.fieldFluidFsDiagnosticsUi);
            // A fixed preferred size keeps the volume name label from collapsing while it is
            // empty, before any volume has been chosen.
            this.volumeText.setPreferredSize(new Dimension(200, 20));
        }

        private void createControls() {
            // The common diagnostic controls are created first so they exist before addControls
            // places them above the protocol options.
            createCommonDiagnosticControls();
            // Grouping the two radio buttons makes share name and home share mutually exclusive.
            // Share name starts selected, so SMB defaults to the share name path.
            final ButtonGroup group = new ButtonGroup();
            this.shareNameButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_ShareName"), true, group);
            this.shareNameButton.setSelected(true);
            this.shareInput = CmlTextField.create("", 34, false);
            this.pathInput = CmlTextField.create("", 34, false);
            final JPanel smbOptionsPanel = new JPanel(new BorderLayout());
            final JPanel sharePanel = new JPanel(new BorderLayout());
            // if automatical home share creation not support, no need to show option
            if (capabilities.isAutomaticHomeShareCreationSupported()) {
                sharePanel.add(this.shareNameButton, BorderLayout.WEST);
            } else {
                sharePanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("NAS_ShareName")), BorderLayout.WEST);
            }
            sharePanel.add(CmlUiUtil.getSmallSpacerX(), BorderLayout.CENTER);
            sharePanel.add(this.shareInput, BorderLayout.EAST);
            sharePanel.setOpaque(false);
            this.homeShareButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_HomeShareUser"), false, group);
            this.homeShareLabel = CmlLabel.createLabel("");
            this.userSelectButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                @Override
                public void mouseReleased(final MouseEvent e) {
                    // Opens the user picker with the current user preselected and every domain
                    // type allowed. The returned value replaces the field even when it is null.
                    // The label text changes only when a user is returned.
                    FluidFsAccessibilityDiagnosticPanel.this.user = FluidFsSelectUserDialog.selectFluidFsUser(FluidFsAccessibilityDiagnosticDialog.this.clusterUi
                                                    .getApiObject().getClusterId(),
                                    FluidFsAccessibilityDiagnosticPanel.this.user, FluidFsDomainTypeEnum.values());
                    if (FluidFsAccessibilityDiagnosticPanel.this.user != null) {
                        FluidFsAccessibilityDiagnosticPanel.this.homeShareLabel
                                        .setText(FluidFsAccessibilityDiagnosticPanel.this.user.getInstanceName());
                    }
                }
            });
            final Box userSelectPanel = Box.createHorizontalBox();
            userSelectPanel.setOpaque(false);

            if (capabilities.isAutomaticHomeShareCreationSupported()) {
                userSelectPanel.add(this.homeShareButton);
                userSelectPanel.add(CmlUiUtil.getSpacer(new Dimension(25, 0)));
                userSelectPanel.add(this.homeShareLabel);
                userSelectPanel.add(Box.createHorizontalGlue());
                userSelectPanel.add(CmlUiUtil.getSmallSpacerX());
                userSelectPanel.add(this.userSelectButton);
            }

            smbOptionsPanel.add(sharePanel, BorderLayout.NORTH);
            if (capabilities.isAutomaticHomeShareCreationSupported()) {
                smbOptionsPanel.add(CmlUiUtil.getSmallSeparatorY(), BorderLayout.CENTER);
                smbOptionsPanel.add(userSelectPanel, BorderLayout.SOUTH);
            }

            smbOptionsPanel.setOpaque(false);
            // Setup the SMB combination options that require a set of bound with dependent components
            this.shareOptionsBound = CmlApiBoundControl.createBasicBound("", smbOptionsPanel);
            this.protocolBox = CmlComboBox.create(false, this.aProtocols, this.aProtocols[0]);
            this.volumeButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
                @Override
                public void mouseReleased(final MouseEvent e) {
                    // The volume picker opens only while NFS is selected. The link is also
                    // disabled for SMB by setupControls, so both guard against choosing a volume
                    // for the wrong protocol.
                    if (FluidFsAccessibilityDiagnosticPanel.this.protocolBox.getSelectedIndex() == 1) {
                        FluidFsAccessibilityDiagnosticPanel.this.volume = FluidFsNasVolumeSelectDialog.selectVolume(
                                        (FluidFsClusterUi) FluidFsAccessibilityDiagnosticDialog.this.fieldFluidFsDiagnosticsUi
                                                        .getSecondaryUiObject(FluidFsDiagnosticsUi.SECONDARY_UIOBJ_CLUSTER),
                                        FluidFsAccessibilityDiagnosticPanel.this.volume);
                        // After picking, the label shows the chosen volume's name with the volume
                        // icon, or is cleared if the picker returned null.
                        FluidFsAccessibilityDiagnosticPanel.this.refreshLabel(
                                        FluidFsAccessibilityDiagnosticPanel.this.volume,
                                        FluidFsAccessibilityDiagnosticPanel.this.volumeText);
                    }
                }
            });
            // The IP control is bound to the client IP parameter of the NFS diagnostic method.
            // That definition is used for both protocols, and its validate call checks the address
            // format.
            this.ipBound = new CmlApiIpAddressBoundControl(
                            FluidFsCluster.FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod.gClientIpAddress, "");
            // The export label text comes from the API parameter's UI string. validateContents
            // reuses this label text in its error message for an empty export.
            this.exportLabel = CmlLabel.createLabel(
                            FluidFsCluster.FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod.gExportPath.getUiString());
            this.exportInput = CmlTextField.create("", 34, false);
            final JPanel nfsExportPanel = new JPanel(new BorderLayout());
            nfsExportPanel.add(this.exportLabel, BorderLayout.WEST);
            nfsExportPanel.add(CmlUiUtil.getSmallSpacerX(), BorderLayout.CENTER);
            nfsExportPanel.add(this.exportInput, BorderLayout.EAST);
            nfsExportPanel.setOpaque(false);
            this.volumeLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_NasVolume"));
            final Box nfsVolumeBox = Box.createHorizontalBox();
            nfsVolumeBox.setOpaque(false);
            nfsVolumeBox.add(this.volumeLabel);
            nfsVolumeBox.add(CmlUiUtil.getSpacer(new Dimension(80, 0)));
            nfsVolumeBox.add(this.volumeText);
            nfsVolumeBox.add(Box.createHorizontalGlue());
            nfsVolumeBox.add(CmlUiUtil.getSmallSpacerX());
            nfsVolumeBox.add(this.volumeButton);
            final JPanel nfsOptionsPanel = new JPanel(new BorderLayout());
            nfsOptionsPanel.add(nfsVolumeBox, BorderLayout.NORTH);
            nfsOptionsPanel.add(CmlUiUtil.getSmallSeparatorY(), BorderLayout.CENTER);
            nfsOptionsPanel.add(nfsExportPanel, BorderLayout.SOUTH);
            nfsOptionsPanel.setOpaque(false);
            // Set up the NFS options panel
            this.nfsOptionsBound = CmlApiBoundControl.createBasicBound("", nfsOptionsPanel);
            // One listener serves the protocol combo and both radio buttons. Any change there
            // re-runs setupControls, so the enabled state always follows the current selections.
            final ActionListener listener = new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    setupControls();
                }
            };
            // Make sure UI elements are set up properly
            this.protocolBox.addActionListener(listener);
            this.shareNameButton.addActionListener(listener);
            this.homeShareButton.addActionListener(listener);
            // Called once directly so the initial state (SMB with share name) is applied before
            // the first user action.
            setupControls();

        }

        /**
         * Enables only the inputs that the current protocol and share mode use. For example, SMB
         * with home share enables the user label and its change link and disables the share name
         * field. Selecting NFS disables all SMB controls and enables the export and volume
         * controls. The IP and path inputs are shared by both protocols and are never touched
         * here.
         */
        private void setupControls() {
            final boolean bSmbProtocol = this.protocolBox.getSelectedIndex() == 0;
            final boolean bNfsProtocol = this.protocolBox.getSelectedIndex() == 1;
            final boolean bHomeShare = this.homeShareButton.isSelected();
            this.shareNameButton.setEnabled(bSmbProtocol);
            this.homeShareButton.setEnabled(bSmbProtocol);
            this.homeShareLabel.setEnabled(bSmbProtocol && bHomeShare);
            this.userSelectButton.setEnabled(bSmbProtocol && bHomeShare);
            this.shareInput.setEnabled(bSmbProtocol && !bHomeShare);
            this.exportLabel.setEnabled(bNfsProtocol);
            this.exportInput.setEnabled(bNfsProtocol);
            this.volumeLabel.setEnabled(bNfsProtocol);
            this.volumeButton.setEnabled(bNfsProtocol);
            this.volumeText.setEnabled(bNfsProtocol);
        }

        /**
         * A null volume clears both text and icon. This is the state shown when the picker returns
         * no volume.
         */
        private void refreshLabel(final FluidFsNasVolumeUi vol, final CmlLabel volLabel) {
            if (vol == null) {
                volLabel.setText("");
                volLabel.setIcon(null);
            } else {
                volLabel.setText(vol.getApiObject().getName());
                volLabel.setIcon(
                                CmlImageManager.getInstance().getSmallImage("fluidfs_volume"));
            }
        }

        /**
         * Defines the visible order: intro text, common diagnostic controls, shared protocol, IP
         * and path fields, then the SMB and NFS option sections. Both option sections are always
         * added, and setupControls only enables or disables their contents.
         */
        private void addControls() {
            addSection(ClientCatalog.getMessage("NAS_RunFileAccessibilityDiagnostic"));
            addMessageMultiLine(ClientCatalog.getMessage("NAS_FileAccessibilityDiagMessage"), 400);
            addCommonDiagnosticControls();
            addSection(ClientCatalog.getMessage("NAS_DiagnosticOptions"));
            addComponentAsBound(ClientCatalog.getMessage("NAS_Protocol"), this.protocolBox);
            addBound(this.ipBound);
            addComponentAsBound(ClientCatalog.getMessage("NAS_AccessedPath"), this.pathInput);
            addSection(ClientCatalog.getMessage("NAS_SmbOptions"));
            addBound(this.shareOptionsBound);
            addSection(ClientCatalog.getMessage("NAS_NfsOptions"));
            addBound(this.nfsOptionsBound);
        }

        @Override
        public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
        }

        /**
         * Relies on validateContents having filled ipText, nfsExportText, volumeId and
         * cifsShareText. It builds the method for the selected protocol, applies the optional
         * fine-tuning settings and starts it asynchronously. The returned answer is always okay
         * unless building or starting the method throws, so it does not reflect the diagnostic's
         * outcome.
         */
        protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
                        throws RallarelApiMethodException {
            final FluidFsCluster cluster = FluidFsAccessibilityDiagnosticDialog.this.clusterUi
                            .getApiObject();
            if (this.protocolBox.getSelectedIndex() == 1) {
                FluidFsCluster.FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod method = cluster
                                .getRunNfsFileAccessibilityDiagnosticMethod(ConnectionManager.getService(), this.ipText,
                                                this.nfsExportText, volumeId, this.pathInput.getText());
                // When fine-tuning is supported, the result repository is either a NAS volume,
                // with its id and folder path, or the controller's local disk. The log-level
                // option is also set here. This block is repeated unchanged in the SMB branch.
                if (diagnosticFineTuningSupported) {
                    if (nasVolumeButton.isSelected()) {
                        method.setRepositoryType(FluidFsRepositoryTypeEnum.NasVolume);
                        method.setVolumeId(repositoryVolume.getApiObject().getNasVolumeId());
                        method.setPathOnVolume(folderName.getText());
                    } else {
                        method.setRepositoryType(FluidFsRepositoryTypeEnum.NasControllerLocalDisk);
                    }
                    method.setIncludeLogLevelDiagnostic(summaryAndLogButton.isSelected());
                }
                method.runMethodAsync();
            } else if (this.protocolBox.getSelectedIndex() == 0) {
                FluidFsCluster.FluidFsClusterRunSmbFileAccessibilityDiagnosticMethod method = cluster
                                .getRunSmbFileAccessibilityDiagnosticMethod(ConnectionManager.getService(),
                                                this.ipText, this.pathInput.getText());
                if (diagnosticFineTuningSupported) {
                    if (nasVolumeButton.isSelected()) {
                        method.setRepositoryType(FluidFsRepositoryTypeEnum.NasVolume);
                        method.setVolumeId(repositoryVolume.getApiObject().getNasVolumeId());
                        method.setPathOnVolume(folderName.getText());
                    } else {
                        method.setRepositoryType(FluidFsRepositoryTypeEnum.NasControllerLocalDisk);
                    }
                    method.setIncludeLogLevelDiagnostic(summaryAndLogButton.isSelected());
                }
                // A named share sends the validated share text with the home share flag off. The
                // home share branch instead sends the flag with the selected user.
                if (this.shareNameButton.isSelected()) {
                    method.setShareName(this.cifsShareText);
                    method.setOnHomeShare(false);
                } else if (this.homeShareButton.isSelected()) {
                    method.setOnHomeShare(true);
                    final String userString = this.user.getDomain() + "\\" + this.user.getName();
                    method.setHomeShareUser(userString);
                }
                method.runMethodAsync();
            }
            return CmlDialogAnswer.okay();
        }

        /**
         * Checks in order: common controls, a non-empty IP, the IP format, then protocol-specific
         * fields. It returns the first error found, and it stores each value it reads into the
         * fields runApiMethod uses.
         */
        protected CmlDialogAnswer validateContents() {
            CmlDialogAnswer response = validateCommonDiagnosticControls();
            if (response.isHasError()) {
                return response;
            } else {
                this.ipText = this.ipBound.getTextField().getText();
                // An empty IP is reported with the IP control's own label text. The path is read
                // only when an IP was entered.
                if (ipText.isEmpty()) {
                    response = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided",
                                    this.ipBound.getLabel().getText()));
                } else {
                    this.pathText = this.pathInput.getText();
                    response = this.ipBound.validate();
                    if (response.isHasError()) {
                        return response;
                    } else {
                        if (this.protocolBox.getSelectedIndex() == 1) {
                            this.nfsExportText = this.exportInput.getText();
                            // For NFS the volume is checked first, then an empty export, then an
                            // empty path. Only when all three pass are the export and path parsed
                            // against the API parameter definitions, with any parse exception
                            // wrapped as the dialog's error.
                            if (this.volume == null) {
                                response = CmlDialogAnswer
                                                .errorId(ClientCatalog.getCmlMessage("NAS_MustSelectNasVolume"));
                            } else {
                                // The volume id is cached here because runApiMethod reads it
                                // instead of the volume object.
                                this.volumeId = this.volume.getApiObject().getNasVolumeId();
                                if (this.nfsExportText.isEmpty()) {
                                    response = CmlDialogAnswer
                                                    .errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided",
                                                                    this.exportLabel.getText()));
                                } else if (this.pathText.isEmpty()) {
                                    response = CmlDialogAnswer
                                                    .errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided",
                                                                    ClientCatalog.getMessage("NAS_AccessedPath")));
                                }
                                if (!response.isHasError()) {
                                    try {
                                        FluidFsCluster.FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod.gExportPath
                                                        .parseString(this.nfsExportText);
                                    } catch (final Exception e) {
                                        response = CmlDialogAnswer.exception(e);
                                    }
                                    if (!response.isHasError()) {
                                        try {
                                            FluidFsCluster.FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod.gPath
                                                            .parseString(this.pathText);
                                        } catch (final Exception e) {
                                            response = CmlDialogAnswer.exception(e);
                                        }
                                    }
                                }
                            }
                        } else if (this.protocolBox.getSelectedIndex() == 0) {
                            // For SMB with a named share, an empty share name is rejected before
                            // its text is parsed by the share name parameter. With a home share,
                            // only the presence of a selected user is checked.
                            if (this.shareNameButton.isSelected()) {
                                this.cifsShareText = this.shareInput.getText();
                                if (this.cifsShareText.isEmpty()) {
                                    response = CmlDialogAnswer
                                                    .errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided",
                                                                    ClientCatalog.getMessage("NAS_ShareName")));
                                }
                                if (!response.isHasError()) {
                                    try {
                                        FluidFsCluster.FluidFsClusterRunSmbFileAccessibilityDiagnosticMethod.gShareName
                                                        .parseString(this.cifsShareText);
                                    } catch (final Exception e) {
                                        response = CmlDialogAnswer.exception(e);
                                    }
                                }
                            } else if (this.homeShareButton.isSelected()) {
                                if (this.user == null) {
                                    response = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided",
                                                    ClientCatalog.getMessage("NAS_SmbHomeShare")));
                                }
                            }
                            // The path check runs after the share checks and can overwrite their
                            // result. An empty path always yields the path message, even if the
                            // share name was also empty. The path is parsed only when no earlier
                            // error remains.
                            if (this.pathText.isEmpty()) {
                                response = CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_MustBeProvided",
                                                ClientCatalog.getMessage("NAS_AccessedPath")));
                            } else if (!response.isHasError()) {
                                try {
                                    FluidFsCluster.FluidFsClusterRunSmbFileAccessibilityDiagnosticMethod.gPath
                                                    .parseString(this.pathText);
                                } catch (final Exception e) {
                                    response = CmlDialogAnswer.exception(e);
                                }
                            }
                        }
                    }
                }
            }
            return response;
        }
    }
}
