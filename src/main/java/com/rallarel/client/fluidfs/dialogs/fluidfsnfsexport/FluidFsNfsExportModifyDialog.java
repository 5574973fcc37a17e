/*
 * Edits the settings of one NFS export and submits them through the export's modify method. The
 * panel builds bound controls from the export's current values, including the folder path, the
 * authentication flags, the access-details table, the secure-port flag, the reported-size limit
 * and the 32-bit file-id flag, and then lays them out in sections. Add, remove and edit actions
 * change the rows of the access-details table. On OK, validateControls fixes the reported size,
 * checks it against the NAS volume's size and copies the table rows into the method. Only then is
 * the method started asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnfsexport;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsAccessDetails;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsNfsExport;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsFolderBrowseDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAccessDetailsUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNfsExportUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsNfsExportModifyDialog extends CmlDialog {
  private static final long                 serialVersionUID            = -1708058395622675721L;

  private final FluidFsNfsExportUi          fieldFluidFsNfsExportUi;
  private FluidFsNfsExport                  fieldFluidFsNfsExport;
  /**
   * The panel constructor creates this and registers it with the base panel. validateControls
   * fills in the reported size and the access details before runApiMethod starts it.
   */
  private FluidFsNfsExport.FluidFsNfsExportModifyMethod method;

  /**
   * Returns true only when the dialog closes with OKAY.
   */
  public static boolean modifyFluidFsNfsExport(FluidFsNfsExportUi inputFluidFsNfsExportUi) {
    FluidFsNfsExportModifyDialog dialog = new FluidFsNfsExportModifyDialog(inputFluidFsNfsExportUi);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  private FluidFsNfsExportModifyDialog(FluidFsNfsExportUi inputFluidFsNfsExportUi) {
    // The folder path is shown in brackets after the title text, for example the title text
    // followed by " [/data/share]".
    super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditNFSExportsSettings") + " [" + inputFluidFsNfsExportUi.getApiObject().getFolderPath() + "]", CmlUiUtil.getDimension(690, 575), "Edit_NFS_export_v3_dialog");
    fieldFluidFsNfsExportUi = inputFluidFsNfsExportUi;
    if (fieldFluidFsNfsExportUi != null) {
      fieldFluidFsNfsExport = fieldFluidFsNfsExportUi.getApiObject();
    } else {
      fieldFluidFsNfsExport = null;
    }

    // The panel is created after both fields are set, because its constructor reads
    // fieldFluidFsNfsExport.
    setDialogPanel(new FluidFsNfsExportModifyPanel());
  }

  protected class FluidFsNfsExportModifyPanel extends CmlMethodDialogPanel {
    private static final long                                 serialVersionUID                   = -3601389451294445486L;

    /**
     * The export's reported-size limit as it was when the panel was built. validateControls puts
     * it back on the method when the limit is switched off.
     */
    private final StorageSize                                 initialSize;
    private CmlApiStringBoundControl                          uiPathInput                        = null;
    private CmlApiBooleanBoundControl                         uiSysInput                         = null;
    private CmlApiBooleanBoundControl                         uiKrb5Input                        = null;
    private CmlApiBooleanBoundControl                         uiKrb5iInput                       = null;
    private CmlApiBooleanBoundControl                         uiKrb5pInput                       = null;
    private CmlApiBooleanBoundControl                         uiEnableLimitReportedSizeInput     = null;
    private CmlApiStorageSizeBound                            uiLimitReportedSizeInput           = null;
    private CmlApiBooleanBoundControl                         uiRequireSecurePortInput           = null;
    private CmlApiNotesBoundControl                           uiCommentInput                     = null;
    private CmlApiBoundControl                                uiNasVolInput                      = null;
    private CmlApiBoundControl                                uiAccessDetailsInput               = null;
    private CmlApiBooleanBoundControl                         uiFileId32BitInput                 = null;

    private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsAccessDetailsUi> table = null;
    private final CmlTextField             volTextField       = CmlTextField.create("", 20, false);
    private CmlButton                      addPermissionButton;
    private CmlButton                      removePermissionButton;
    private CmlButton                      editPermissionButton;
    private JPanel                         addRemovePanel;
    private CmlLabel                    folderButton;

	/**
	 * Read once from the cluster's capabilities and passed to every add or edit permission dialog.
	 */
	private final boolean bIpv6;

    private FluidFsNfsExportModifyPanel() {
      super("Modify", null);
      method = fieldFluidFsNfsExport.getModifyMethod(ConnectionManager.getService());
      super.setMethod(method);

      initialSize = fieldFluidFsNfsExport.getLimitReportedSize();
      bIpv6 = FluidFsManager.get().getFluidFsService(fieldFluidFsNfsExport.getClusterId()).getCapabilities().isIpv6Supported();
    }

    private void createControls() {
      // The export's NAS volume is looked up on its cluster. The folder browser uses it as its
      // root, and its name fills the read-only volume field.
      FluidFsNasVolumeUi volume = FluidFsManager.get().getFluidFsService(fieldFluidFsNfsExport.getClusterId()).getFluidFsNasVolume(fieldFluidFsNfsExport.getNasVolumeId());

      volTextField.setText(volume.getApiObject().getName());
      volTextField.setEditable(false);
      CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsAccessDetailsUi> table = setupTable();
      uiPathInput = CmlApiBoundControl.createBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gFolderPath, fieldFluidFsNfsExport.getFolderPath());

      folderButton = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_SelectFolder"), new MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
          // The browser opens at the path currently typed in the field. A null result keeps the
          // existing path.
          String folder = FluidFsFolderBrowseDialog.browseForFolder(volume, uiPathInput.getTextField().getText(), null);
          if (folder != null) {
            uiPathInput.setText(folder);
          }
        }
      });

      // The volume is shown in a non-editable text field, so it cannot be changed from this
      // dialog.
      uiNasVolInput = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_NasVolume"), volTextField);
      uiCommentInput = CmlApiBoundControl.createNotesBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gNotes, fieldFluidFsNfsExport.getNotes());
      uiSysInput = CmlApiBoundControl.createBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gUnixStyle, true, fieldFluidFsNfsExport.isUnixStyle());
      uiKrb5Input = CmlApiBoundControl.createBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gKerberosV5, true, fieldFluidFsNfsExport.isKerberosV5());
      uiKrb5iInput = CmlApiBoundControl.createBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gKerberosV5Integrity, true, fieldFluidFsNfsExport.isKerberosV5Integrity());
      uiKrb5pInput = CmlApiBoundControl.createBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gKerberosV5Privacy, true, fieldFluidFsNfsExport.isKerberosV5Privacy());
      final boolean supportsNfsv4 = true;
      uiKrb5Input.setEnabled(supportsNfsv4);
      uiKrb5iInput.setEnabled(supportsNfsv4);
      uiKrb5pInput.setEnabled(supportsNfsv4);
      // The access-details control wraps the table itself. The rows are read back out of the table
      // in validateControls.
      uiAccessDetailsInput = CmlApiBoundControl.createBasicBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gAccessDetails, table);
      uiRequireSecurePortInput = CmlApiBoundControl.createBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gRequireSecurePort, true, fieldFluidFsNfsExport.isRequireSecurePort());
      uiEnableLimitReportedSizeInput = CmlApiBoundControl.createBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gLimitReportedSizeEnabled, true, fieldFluidFsNfsExport.isLimitReportedSizeEnabled());
      // The units the size control offers: blocks, bytes, KB and PB.
      uiLimitReportedSizeInput = CmlApiBoundControl.createBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gLimitReportedSize, fieldFluidFsNfsExport.getLimitReportedSize(), new StorageSize.StorageSizeType[] { StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.KB, StorageSize.StorageSizeType.PB });
      uiFileId32BitInput = CmlApiBoundControl.createBound(FluidFsNfsExport.FluidFsNfsExportModifyMethod.gFileIdCompatibility32Bit, fieldFluidFsNfsExport.isFileIdCompatibility32Bit());

      // Toggling the limit checkbox enables or disables the size input to match it.
      ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setupControls();
        }
      };
      uiEnableLimitReportedSizeInput.getCheckBox().addActionListener(listener);

      // The first call sets the size input's enabled state from the checkbox value loaded from the
      // export.
      setupControls();
    }

    private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsAccessDetailsUi> setupTable() {
      table = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsAccessDetailsUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(400, 150), true, false, false, false, FluidFsAccessDetailsUi.getColumns());
      ArrayList<FluidFsAccessDetailsUi> detailsList = new ArrayList<FluidFsAccessDetailsUi>();
      // Each access entry from the export becomes a table row, wrapped in a placeholder basic
      // object named "dummy".
      for (FluidFsAccessDetails details : fieldFluidFsNfsExport.getAccessDetails()) {
        detailsList.add(new FluidFsAccessDetailsUi(new CmlBasicApiUiObject.CmlBasicApiObject("dummy"), details));
      }
      table.updateTable(detailsList);

      addPermissionButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"), CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // A null result means no permission was created, and then the table is left unchanged.
          FluidFsAccessDetails permission = FluidFsNfsExportPermissionsDialog.createNfsExportAccessPermission(fieldFluidFsNfsExport.getFolderPath(), bIpv6);
          if (permission != null) {
            table.addObject(new FluidFsAccessDetailsUi(new CmlBasicApiUiObject.CmlBasicApiObject("dummy"), permission));
            changesMade(true);
            refreshUi();
          }
        }
      });

      removePermissionButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"), CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Removes the selected rows and marks the panel changed so that the new list is
          // submitted.
          table.removeSelected();
          changesMade(true);
          refreshUi();
        }
      });
      editPermissionButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Edit"), CmlImageManager.getInstance().getMiscImage("edit"), new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          FluidFsAccessDetailsUi selected = table.getSelected();
          if (selected != null) {
            // The permission dialog edits the selected row's access-details object itself, and
            // updateAttributes then refreshes the row.
            FluidFsNfsExportPermissionsDialog.editNfsExportAccessPermission(selected.getMethodObject(), bIpv6);
            selected.updateAttributes();
            changesMade(true);
            refreshUi();
          }
        }
      });
      // A double-click does the same as the Edit button.
      table.setDoubleClickListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          FluidFsAccessDetailsUi selected = table.getSelected();
          if (selected != null) {
            FluidFsNfsExportPermissionsDialog.editNfsExportAccessPermission(selected.getMethodObject(), bIpv6);
            selected.updateAttributes();
            changesMade(true);
            refreshUi();
          }
        }
      });

      addRemovePanel = new JPanel();
      addRemovePanel.setOpaque(false);
      addRemovePanel.setLayout(new BoxLayout(addRemovePanel, BoxLayout.LINE_AXIS));
      // The leading glue pushes the three buttons to the right edge of the row.
      addRemovePanel.add(Box.createHorizontalGlue());
      addRemovePanel.add(addPermissionButton);
      addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
      addRemovePanel.add(removePermissionButton);
      addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
      addRemovePanel.add(editPermissionButton);

      // Edit and Remove are enabled only while a row is selected.
      table.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          editPermissionButton.setEnabled(table.getSelected() != null);
          removePermissionButton.setEnabled(table.getSelected() != null);
        }
      });
      // Sets the starting state, since no selection event has fired yet.
      editPermissionButton.setEnabled(table.getSelected() != null);
      removePermissionButton.setEnabled(table.getSelected() != null);

      return table;
    }

    private void setupControls() {
      // The unit combo and the number field are enabled only while the limit checkbox is selected.
      uiLimitReportedSizeInput.getStorageSizeControl().getSizeCombo().setEnabled(uiEnableLimitReportedSizeInput.isSelected());
      uiLimitReportedSizeInput.getStorageSizeControl().getSizeField().setEnabled(uiEnableLimitReportedSizeInput.isSelected());
    }

    /**
     * The controls are laid out in four sections: location and notes, authentication methods,
     * access details with their buttons, and the remaining options.
     */
    private void addControls() {
      addBound(uiPathInput, folderButton);
      addBound(uiNasVolInput);
      addBound(uiCommentInput);

      addSection();

      addBound(ClientCatalog.getMessage("NAS_AuthenticationMethods"), uiSysInput);
      addBound(uiKrb5Input);
      addBound(uiKrb5iInput);
      addBound(uiKrb5pInput);

      addSection();

      addBound(uiAccessDetailsInput);
      // The add, remove and edit buttons sit under the table in a row with an empty label.
      addComponentAsBound("", addRemovePanel);

      addSection();
      addBound(uiRequireSecurePortInput);
      addBound(uiEnableLimitReportedSizeInput);
      addBound(uiLimitReportedSizeInput);
      addBound(uiFileId32BitInput);
    }

    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      // createControls must run first, because addControls only places the controls that it
      // creates.
      createControls();
      addControls();
      return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
      // An error answer stops the method from starting, so the dialog can report the error.
      CmlDialogAnswer retVal = validateControls();
      if (retVal.isHasError()) { return retVal; }

      handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
      return CmlDialogAnswer.okay();
    }

    /**
     * Sets the reported size and the access details on the method, or returns an error answer if
     * the size check fails.
     */
    private CmlDialogAnswer validateControls() {
      if (!uiEnableLimitReportedSizeInput.isSelected()) {
        // With the limit off, the size field's value is ignored and the original limit is kept.
        method.setLimitReportedSize(initialSize);
      } else {
        String clusterId = fieldFluidFsNfsExport.getClusterId();
        long nasVolumeId = fieldFluidFsNfsExport.getNasVolumeId();
        FluidFsService service = FluidFsManager.get().getFluidFsService(clusterId);
        FluidFsNasVolumeUi nasVolumeUi = service.getFluidFsNasVolume(nasVolumeId);
        // A volume that the service no longer knows gives a null API object, and the code then
        // returns the unknown-volume error.
        FluidFsNasVolume nasVolume = (nasVolumeUi == null) ? null : nasVolumeUi.getApiObject();
        if (nasVolume == null) {
          return CmlDialogAnswer.errorId("NAS_ErrorVolumeUnknown", ClientCatalog.getCatalog());
        }
        // Both sides are compared as block counts. With a volume of 1000 blocks, a size of 0 or
        // 1001 is rejected and a size of 1 to 1000 is accepted.
        long nasVolumeSize = nasVolume.getSize().getBlockSize();
        long reportedSize = uiLimitReportedSizeInput.getStorageSizeControl().getStorageSize().getBlockSize();
        if (reportedSize <= 0 || reportedSize > nasVolumeSize) {
          // The error message shows the volume size as text so the user can see the upper bound.
          String nasVolumeDisplaySize = nasVolume.getSize().toString();
          return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_ReportedSizeBounds", nasVolumeDisplaySize));
        }
      }

      // The table rows are copied in table order into an array that replaces the method's access
      // details, so added, removed and edited entries are all submitted together.
      FluidFsAccessDetails[] detailsArray = new FluidFsAccessDetails[table.getObjectCount()];
      int count = 0;
      for (FluidFsAccessDetailsUi details : table.getObjectList()) {
        detailsArray[count] = details.getMethodObject();
        count++;
      }
      method.setAccessDetails(detailsArray);

      return CmlDialogAnswer.okay();
    }
  }

}
