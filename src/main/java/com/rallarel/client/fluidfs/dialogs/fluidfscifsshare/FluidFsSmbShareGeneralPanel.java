/*
 * Builds the general tab of the SMB share edit dialog. The share name, folder path and NAS volume
 * are shown read-only, and the notes are the only field bound to the modify method. As on the
 * other tabs, the controls are created on the first tab selection and laid out on the Swing event
 * thread. runApiMethod starts the modify method as an async task.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare.FluidFsSmbShareModifyMethod;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import javax.swing.SwingUtilities;

public class FluidFsSmbShareGeneralPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {

  private static final long serialVersionUID = 700203362705742342L;

  private final FluidFsSmbShare share;

  private boolean beenSelected = false;

  private final FluidFsSmbShareModifyMethod method;

  /**
   * UI wrapper of the volume holding the share. Its API object's name fills volTextField, so it
   * must be non-null when the tab is first selected.
   */
  private final FluidFsNasVolumeUi volume;

  /**
   * Plain text field not tied to any method field. createBasicBound wraps it under a label so it
   * lines up with the bound rows.
   */
  private final CmlTextField volTextField = CmlTextField.create("", 20, false);

  private CmlApiBoundControl uiNasVolInput = null;

  private CmlApiStringBoundControl uiFolderPathInput = null;

  private CmlApiNotesBoundControl uiCommentInput = null;

  private CmlApiStringBoundControl uiShareNameInput = null;

  public FluidFsSmbShareGeneralPanel(FluidFsSmbShare inputShare, FluidFsNasVolumeUi volume, FluidFsSmbShareModifyMethod FluidFsSmbShareModifyMethod) {
    super(FluidFsSmbShareModifyMethod, ClientCatalog.getMessage("GENERAL_General"), null, true);
    this.share = inputShare;
    this.volume = volume;
    this.method = FluidFsSmbShareModifyMethod;
  }

  /**
   * Builds and lays out the controls only on the first selection, keeping edits on later ones.
   */
  public void setTabSelected() {
    if (!beenSelected) {
      beenSelected = true;
      createControls();
      refreshUi();
    }
  }

  private void createControls() {
    volTextField.setText(this.volume.getApiObject().getName());
    volTextField.setEditable(false);

    // Name and path are bound to the share's own fields rather than to the modify method's, and
    // are made non-editable, so they are display-only.
    uiShareNameInput = CmlApiBoundControl.createBound(FluidFsSmbShare.gShareName, share.getShareName());
    this.uiShareNameInput.setEditable(false);
    uiFolderPathInput = CmlApiBoundControl.createBound(FluidFsSmbShare.gPath, share.getPath());
    // Editing is turned off on the inner text field here, whereas the name control is turned off
    // through the control itself.
    uiFolderPathInput.getTextField().setEditable(false);
    uiNasVolInput = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_NasVolume"), volTextField);
    // Notes are the one value bound to a field of the modify method.
    uiCommentInput = CmlApiBoundControl.createNotesBound(FluidFsSmbShareModifyMethod.gNotes, share.getNotes());
  }

  @Override
  public void refreshUiData() {
    // removeAll before re-adding keeps repeated refreshes from adding the four rows twice.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        removeAll();

        addBound(uiShareNameInput);
        addBound(uiFolderPathInput);
        addBound(uiNasVolInput);
        addBound(uiCommentInput);
      }
    });
  }

  protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    // Starts the modify method without keeping the returned object; share is final here, so it
    // still holds the values the tab opened with.
    handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
    return CmlDialog.CmlDialogAnswer.okay();
  }

}
