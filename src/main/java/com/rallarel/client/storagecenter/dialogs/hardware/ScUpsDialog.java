/*
 * Swing dialog for adding, editing and removing UPS entries on a storage center. Each static entry
 * point builds the dialog with one of three inner panels, and DialogType supplies its title, size
 * and help key. Each panel fills itself in setupUi. In runApiMethod it starts an asynchronous API
 * call, then flushes the storage center service's UPS cache and refreshes the storage viewer. The
 * create and edit panels store the returned object in the shared ups field, which createUps hands
 * back to its caller.
 */
package com.rallarel.client.storagecenter.dialogs.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.UpsTypeEnum;
import com.rallarel.api.objects.storagecenter.ScUps;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.AbstractVolumeDialog;
import com.rallarel.client.storagecenter.objects.hardware.ScUpsUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The storageCenter field the panels use is inherited; it holds the API object each constructor
 * passes to super from sc.getApiObject().
 */
public class ScUpsDialog extends AbstractVolumeDialog {
  private static final long serialVersionUID = -4411929199893160164L;

  /**
   * Only chooses the title, initial size and help topic; the panel comes from which constructor
   * overload is called.
   */
  private enum DialogType {
    CREATE, EDIT, DELETE
  }
  
  /**
   * Set by the create or edit panel from the async call's result; it stays null until then, or if
   * that call returned null.
   */
  private ScUps ups;
  
  /**
   * Returns the new UPS only when the dialog ends with OKAY, otherwise null; even on OKAY it can
   * be null, because the create panel answers okay after showing its error message.
   */
  public static ScUps createUps(StorageCenterUi sc) {
    ScUpsDialog dialog = new ScUpsDialog(sc, DialogType.CREATE);
    if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
      return dialog.ups;
    }
    return null;
  }
  
  /**
   * Reports only whether the dialog ended with OKAY; the modified object is kept in ups and not
   * returned.
   */
  public static boolean editUps(ScUpsUi ups, StorageCenterUi sc) {
    ScUpsDialog dialog = new ScUpsDialog(ups, sc, DialogType.EDIT);
    return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
  }

  /**
   * All listed UPS entries are shown in one confirmation table and deleted one after another.
   */
  public static boolean deleteUps(List<ScUpsUi> ups, StorageCenterUi sc) {
    ScUpsDialog dialog = new ScUpsDialog(ups, sc, DialogType.DELETE);
    return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
  }
  
  /**
   * The DialogType argument must match the panel this overload builds, or the title and help topic
   * will not fit the panel.
   */
  private ScUpsDialog(StorageCenterUi sc, DialogType type) {
    super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type), sc.getApiObject());
    setDialogPanel(new CreateUpsPanel());
  }
  
  private ScUpsDialog(ScUpsUi selectedUps, StorageCenterUi sc, DialogType type) {
    super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type), sc.getApiObject());
    setDialogPanel(new EditPanel(selectedUps));
  }
  
  private ScUpsDialog(List<ScUpsUi> selectedUpss, StorageCenterUi sc, DialogType type) {
    super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type), sc.getApiObject());
    setDialogPanel(new DeletePanel(selectedUpss));
  }

  /**
   * A null type makes the switch throw a NullPointerException; the empty default is never returned
   * for the three current constants.
   */
  private static String getTitle(DialogType type) {
    String title = "";
    switch (type) {
    case CREATE:
      title = ClientCatalog.getMessage("DIA_CreateUps");
      break;
    case EDIT:
      title = ClientCatalog.getMessage("DIA_EditUpsSettings");
      break;
    case DELETE:
      title = ClientCatalog.getMessage("DIA_RemoveUps");
      break;
    }
    return title;
  }
  
  /**
   * Create and edit share 400 by 200, delete gets 425 by 250; the 100 by 200 fallback is reached
   * only for a constant not handled here.
   */
  private static CmlUiDimension getInitialSize(DialogType type) {
    switch(type) {
    case CREATE:
      return CmlUiUtil.getDimension(400, 200);
    case EDIT:
      return CmlUiUtil.getDimension(400, 200);
    case DELETE:
      return CmlUiUtil.getDimension(425, 250);
    }
    return CmlUiUtil.getDimension(100, 200);
  }
  
  /**
   * Returns null only for a constant not listed in the switch.
   */
  private static String getHelp(DialogType type) {
    switch (type) {
    case CREATE:
      return WebHelpUtil.DIALOG_CREATE_UPS;
    case EDIT:
      return WebHelpUtil.DIALOG_EDIT_UPS;
    case DELETE:
      return WebHelpUtil.DIALOG_REMOVE_UPS;
    }
    return null;
  }
  
  /**
   * Collects IP address, community string and UPS type for a new UPS.
   */
  private class CreateUpsPanel extends CmlMethodDialogPanel {
    private static final long serialVersionUID = 1938176199852567703L;
    
    private CmlTextField ipAddress;
    private CmlTextField communityString;
    private CmlComboBox upsTypeCombo;
    
    private CreateUpsPanel() {
      super("Create", null);
    }

    @Override
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
      // The controls are built later on the event thread, so the fields stay null until this
      // Runnable has run; runApiMethod depends on that.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // Clearing first keeps a repeated setupUi call from adding the rows twice.
          removeAll();
          addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_CreateUpsMessage")));
          addSection();
          
          ipAddress = CmlTextField.create("", 20, false);
          addComponent(CmlLabel.createLabel(ScUps.gIpAddress.getUiString()), ipAddress);
          
          communityString = CmlTextField.create("", 20, false);
          addComponent(CmlLabel.createLabel(ScUps.gCommunityString.getUiString()), communityString);
          
          // Only APC and Liebert are offered, and Liebert is preselected for a new UPS.
          ArrayList<String> upsTypes = new ArrayList<String>(Arrays.asList(new String[] { 
              UpsTypeEnum.APC.getName(),
              UpsTypeEnum.Liebert.getName() }));
          upsTypeCombo = CmlComboBox.create(false, upsTypes, UpsTypeEnum.Liebert.getName());
          addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("DIA_UpsType")), upsTypeCombo);
        }
      });
      return CmlDialog.CmlDialogAnswer.okay();
    }
    
    @Override
    protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
      // The constructor takes the community string before the IP address; the text fields are sent
      // as typed.
      ScUps.ScUpsCreateMethod method = new ScUps.ScUpsCreateMethod(ConnectionManager.getService(),
                                                     communityString.getText(), 
                                                     ipAddress.getText(),
                                                     storageCenter, 
                                                     UpsTypeEnum.getEnum((String) upsTypeCombo.getSelectedItem()));
      // The method is started asynchronously and its task handed to
      // handleAsyncTaskWithObjectReturn, which yields the created ScUps or null.
      ups = handleAsyncTaskWithObjectReturn(ScUps.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
      
      if(ups != null) {
        // The service is found by the storage center serial number; if none is found, the cache
        // flush and viewer refresh are both skipped.
        StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
        if(service != null) {
          service.flushUpsHash();
          
          String upsInstanceId = ups.getInstanceId();
          // The index parsed from the new instance id picks the storage type node passed to
          // refreshLastSelected.
          long upsIndex = ClientUtil.parseIndexFromInstanceId(upsInstanceId, 1);
          Client.getPanel().getStorageViewer().refreshLastSelected(service.getScStorageType(upsIndex));
        }
      }
      else {
        // A null result shows an error message, yet the method still answers okay.
        CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorCreatingUps"));
        
      }
      return CmlDialog.CmlDialogAnswer.okay();
    }
  }
  
  /**
   * Name and IP address are only displayed; only the community string and the type are sent back.
   */
  private class EditPanel extends CmlMethodDialogPanel {
    private static final long serialVersionUID = -1900283009512871260L;
    
    private final ScUpsUi upsUi;
    private CmlTextField communityString;
    private CmlComboBox upsTypeCombo;
    
    private EditPanel(ScUpsUi upsUi) {
      super("Edit", null);
      this.upsUi = upsUi;
    }
    
    @Override
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          removeAll();
          addSubSection(ClientCatalog.getMessage("SC_General"));
          
          // Shown as read-only labels, so these values cannot be changed here.
          addComponentAsBound(ScUps.gName.getUiString(), CmlLabel.createMessage(upsUi.getApiObject().getName())).setEnabled(true);

          addComponentAsBound(ScUps.gIpAddress.getUiString(), CmlLabel.createMessage(upsUi.getApiObject().getIpAddress())).setEnabled(true);
          
          communityString = CmlTextField.create(upsUi.getApiObject().getCommunityString(), 20, false);
          addComponent(CmlLabel.createLabel(ScUps.gCommunityString.getUiString()), communityString);
          
          ArrayList<String> upsTypes = new ArrayList<String>(Arrays.asList(new String[] { 
              UpsTypeEnum.APC.getName(),
              UpsTypeEnum.Liebert.getName() }));
          // The current type's name is preselected in the same two-entry list the create panel
          // uses.
          upsTypeCombo = CmlComboBox.create(false, upsTypes, upsUi.getApiObject().getType().getName());
          addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("DIA_UpsType")), upsTypeCombo);
        }
      });
      return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * If a setter or startMethodAsync throws, the error answer returns before the cache flush and
     * viewer refresh run.
     */
    protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) {
      ScUps.ScUpsModifyMethod method = upsUi.getApiObject().getModifyMethod(ConnectionManager.getService());
      try {
        method.setCommunityString(communityString.getText());
        method.setType(UpsTypeEnum.getEnum((String) upsTypeCombo.getSelectedItem()));
        ups = handleAsyncTaskWithObjectReturn(ScUps.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
      }
      catch(RallarelApiMethodException ex) {
        return CmlDialog.CmlDialogAnswer.error(ex.getMessage(), ex.getLocalizedMessage()); 
      }
      if(ups != null) {
        StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
        if(service != null) {
          service.flushUpsHash();
          
          String upsInstanceId = ups.getInstanceId();
          long upsIndex = ClientUtil.parseIndexFromInstanceId(upsInstanceId, 1);
          Client.getPanel().getStorageViewer().refreshLastSelected(service.getScStorageType(upsIndex));
        }
      }
      else {
        // As with create, a null result shows a message but still answers okay.
        CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorModifyingUps"));
      }
      return CmlDialog.CmlDialogAnswer.okay();
    }
  }
  
  /**
   * The table is laid out once in the constructor and filled from the list in setupUi.
   */
  private class DeletePanel extends CmlMethodDialogPanel {
    private static final long serialVersionUID = 7922417489367641564L;
    
    List<ScUpsUi> upsUis;
    CmlTablePanel<ScUps, ScUpsUi> upsTable;
    
    private DeletePanel(List<ScUpsUi> upsUis) {
      super("Delete", null);
      this.upsUis = upsUis;
      this.upsTable = new CmlTablePanel<ScUps, ScUpsUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(300, 100), true, false, false, false, ScUpsUi.getDeleteTableColumns());
      
      // The headline and separator span two grid columns; the spacer in column 0 of row 2 indents
      // the table placed in column 1.
      addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_ConfirmDeleteUpss")), 0, 0, 2, 1);
      addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
      addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
      addComponent(upsTable, 1, 2, 1, 1);
    }
    
    public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
      upsTable.updateTable(upsUis);
      return CmlDialog.CmlDialogAnswer.okay();
    }
    
    protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) {
      // With an empty list nothing is deleted, the cache is not flushed and the answer is okay.
      if(upsUis.size() > 0) {
        // Deletes run one at a time; the first failure returns an error, leaving earlier deletions
        // done and the UPS cache unflushed.
        for(ScUpsUi upsUi : upsUis) {
          try {
            handleAsyncTask(ConnectionManager.getService(), upsUi.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
          }
          catch(RallarelApiException ex) {
            return CmlDialog.CmlDialogAnswer.error(ex.getMessage(), ex.getLocalizedMessage()); 
          }
          catch(RallarelApiMethodException ex) {
            return CmlDialog.CmlDialogAnswer.error(ex.getMessage(), ex.getLocalizedMessage()); 
          }
        }
        StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
        if(service != null) {
          service.flushUpsHash();
          // Unlike create and edit, the refresh receives null instead of a storage type node.
          Client.getPanel().getStorageViewer().refreshLastSelected(null);
        }
      }
      return CmlDialog.CmlDialogAnswer.okay();
    }
  }
}
