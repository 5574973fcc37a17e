/*
 * Shows a modal dialog that restarts, or lets the user choose between restarting and shutting
 * down, one storage center controller. The public static entry points first store the target
 * storage center and controller in static fields and then build the dialog. The constructor
 * attaches one of two inner panels, and both panels read those static fields, so the fields must
 * be set before construction. Each panel runs its controller method as an asynchronous task. On
 * success it flushes the controller-related hardware caches and refreshes the controller list; on
 * failure it shows the returned error string.
 */
package com.rallarel.client.storagecenter.dialogs.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

public class ScControllerRestartDialog extends CmlDialog {
  private static final long serialVersionUID = 76907477817635109L;

  /**
   * Static state shared by both panels; each entry call overwrites it, so a second call replaces
   * the target of any earlier dialog.
   */
  private static StorageCenter storageCenter;
  private static ScController controller;
  /**
   * Set only by restartController and read only when the restart-only panel is built.
   */
  private static boolean restartWithDialog;
  
  /**
   * Builds the shutdown-or-restart variant with OK/Cancel buttons and returns true only when
   * showDialog reports OKAY.
   */
  public static boolean shutdownRestartController(StorageCenter iStorageCenter, ScController iController) {
    storageCenter = iStorageCenter;
    controller = iController;
    ScControllerRestartDialog dialog = new ScControllerRestartDialog(false);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }
  
  /**
   * Builds the restart-only variant; with withDialog false the constructor confirms the dialog
   * itself.
   */
  public static boolean restartController(StorageCenter iStorageCenter, ScController iController, boolean withDialog) {
    storageCenter = iStorageCenter;
    controller = iController;
    restartWithDialog = withDialog;
    ScControllerRestartDialog dialog = new ScControllerRestartDialog(true);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }
  
  /**
   * The justRestart flag selects the button set, the title, the size (450x250 versus 500x275) and
   * the help topic.
   */
  private ScControllerRestartDialog(boolean justRestart) throws RallarelApiException {
    super(justRestart ? CmlDialogOption.YES_NO : CmlDialogOption.OKAY_CANCEL,
        justRestart ? ClientCatalog.getMessage("SC_RestartController") : ClientCatalog.getMessage("SC_ShutdownRestartController"),
        justRestart ? CmlUiUtil.getDimension(450, 250) : CmlUiUtil.getDimension(500, 275),
        justRestart ? WebHelpUtil.DIALOG_CONTROLLER_RESTART : "Shutdown-Restart_Controller_dialog");
    
    if(justRestart) {
      this.setDialogPanel(new RestartPanel(ConnectionManager.getService()));
      // The panel is attached before okay is fired, so the confirm action has a panel to run.
      if(!restartWithDialog) {
        // confirm immediately without waiting for the user
        this.fireOkaySelected();
      }
    }
    else {
      this.setDialogPanel(new ShutdownRestartPanel(ConnectionManager.getService()));
    }
  }
  
  /**
   * Asks for confirmation and restarts the controller held in the static field.
   */
  private class RestartPanel extends CmlMethodDialogPanel { 
    private static final long serialVersionUID = 6115106442652437337L;
    private final RallarelApiService service;
    
    private RestartPanel(RallarelApiService iService) {
      super(null, null, "Restart", null, false, CmlDialogPanel.DialogButtons.DEFAULT);
      
      service = iService;
    }
    
    /**
     * Builds a confirmation message that names the controller and always returns okay.
     */
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      this.addSection();
      this.addSubSection(ClientCatalog.getMessage("SC_ControllerRestartRequired"));
      this.addSection();
      this.addSection();
      this.addSubSection(ClientCatalog.getMessage("SC_ContinueAndRestartController", controller.getName()));
      this.addSection();
      return CmlDialogAnswer.okay();
    }
    
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
      // The task is tracked through the connection manager's service, while the restart method
      // itself is built from the service given to the constructor; a null result skips all
      // feedback.
      RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(), controller.getRestartMethod(service).startMethodAsync(), refreshPanel);
      if(retObj != null) {
        if(retObj.getBoolReturnObj()) {
          // Refreshes with the flag set to true before the success message, whereas the shutdown
          // panel passes false and refreshes only after flushing the caches.
          StorageCenterUtil.refreshControllers(storageCenter.getScSerialNumber(), true);
          CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_SuccessfullyRestartedSC", controller.getName()));
          // This local variable hides the panel's API service field for the rest of the block.
          StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
          if(service != null) {
            // Flushes seven caches, including the controller hash itself, which the shutdown panel
            // leaves in place.
            service.getHardwareCache().flushScControllerHash();
            service.getHardwareCache().flushScControllerPortHash();
            service.getHardwareCache().flushScControllerFanSensorHash();
            service.getHardwareCache().flushScControllerPowerSupplyHash();
            service.getHardwareCache().flushScControllerTemperatureSensorHash();
            service.getHardwareCache().flushScControllerVoltageSensorHash();
            service.getHardwareCache().flushScControllerCacheCardHash();
          }
        }
        else {
          CmlUiUtil.showMessage(retObj.getErrorString());
        }
      }
      
      return CmlDialogAnswer.okay();
    }
  }
  
  /**
   * The number and the message passed to each constant are not stored; the messages are looked up
   * when the enum is first used.
   */
  private enum ControllerCommandModeEnum {
    Restart(0, ClientCatalog.getMessage("SC_RestartController")),
    Shutdown(1, ClientCatalog.getMessage("SC_ShutdownController")),
    ;
    
    /**
     * An instance field, so each constant gets its own list that holds only itself.
     */
    private final Collection<ControllerCommandModeEnum> enumList = new ArrayList<ControllerCommandModeEnum>();
    
    ControllerCommandModeEnum(int iValue, String iName) {
      enumList.add(this);
    }
  }
  
  private class ShutdownRestartPanel extends CmlMethodDialogPanel {
    private static final long serialVersionUID = 7151356238710236297L;
    private final RallarelApiService service;
    /**
     * Starts as true to match the combo box's initial selection, Restart, so leaving the combo
     * untouched means restart.
     */
    private boolean restart = true; // shutdown or restart flag, indicator that restart or shutdown is chosen
    
    private ShutdownRestartPanel(RallarelApiService iService) {
      super(null, null, ClientCatalog.getMessage("SC_ShutdownRestartControllerPanel"), null, false, CmlDialogPanel.DialogButtons.DEFAULT);
      
      service = iService;
    }
    
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      Collection<ControllerCommandModeEnum> enumList = new ArrayList<ControllerCommandModeEnum>();
      enumList.add(ControllerCommandModeEnum.Restart);
      enumList.add(ControllerCommandModeEnum.Shutdown);
      final CmlComboBox restartShutdownCombo = CmlComboBox.create(false, enumList, ControllerCommandModeEnum.Restart);
      restartShutdownCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Any selection other than Restart, including none, switches the panel to shutdown.
          if(ControllerCommandModeEnum.Restart.equals(restartShutdownCombo.getSelectedItem())) {
            restart = true;
          }
          else {
            restart = false;
          }
        }
      });
      
      this.addSection();
      this.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_ControllerQuestion", controller.getName())), restartShutdownCombo, null, true);
      
      this.addSection();
      this.addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ControllerWillShutDownAndRestart"), 325));
      this.addSection();
      this.addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ControllerWillShutDown"), 325));
      this.addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ControllerNeedToBeRestarted"), 325));
      
      // The warning is shown when there is one controller, or when there are two and exactly one
      // is not Down; for example, statuses Up and Down give activeControllers = 1, so the warning
      // appears. Two Down controllers give 0, and three or more controllers are never checked.
      boolean displaySystemOutage = false;
      try {
        int activeControllers = 0;
        com.rallarel.api.objects.storagecenter.ScController[] controllerList = storageCenter.getControllerList(ConnectionManager.getService());
        if(controllerList.length == 1) {
          // there is only one controller, we need to display the system outage warning
          displaySystemOutage = true;
        }
        else if (controllerList.length == 2) {
          for (int i=0; i<controllerList.length; i++) {
            // This loop variable hides the static controller field inside the loop only.
            com.rallarel.api.objects.storagecenter.ScController controller = controllerList[i];
            if(!controller.getStatus().equals(StatusEnum.Down)) {
              activeControllers++;
            }
          }
          if(activeControllers == 1) {
            // we have 2 controllers and one of them is down, this means that we are without redundancy
            // so we need to display the warning
            displaySystemOutage = true;
          }
        }
      }
      catch(RallarelApiMethodException rallarelApiMethodException) {
        // If the list cannot be read, the error is shown, the outage warning stays off, and setup
        // still returns okay.
        CmlUiUtil.showMessage(rallarelApiMethodException.getLocalizedMessage());
      }
      
      if(displaySystemOutage) {
        this.addSection();
        this.addComponent(CmlLabel.createErrorMessage(ClientCatalog.getMessage("SC_SystemOutageMessage")));
      }
      
      return CmlDialogAnswer.okay();
    }
    
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
      RallarelApiMethodReturnObject retObj = null;
      // Calls the restart or the shutdown method, depending on the flag last set by the combo box
      // listener.
      if(restart) {
        retObj = handleAsyncTask(ConnectionManager.getService(), controller.getRestartMethod(service).startMethodAsync(), refreshPanel);
      }
      else {
        retObj = handleAsyncTask(ConnectionManager.getService(), controller.getShutdownMethod(service).startMethodAsync(), refreshPanel);
      }
      
      if(retObj != null) {
        if(retObj.getBoolReturnObj()) {
          if(restart) {
            CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_SuccessfullyRestartedSC", controller.getName()));
          }
          else {
            CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_SuccessfullyShutdownSC", controller.getName()));
          }
          
          StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
          if(service != null) {
            // Unlike the restart panel, this keeps the controller hash and flushes only the six
            // per-controller component caches.
            service.getHardwareCache().flushScControllerPortHash();
            service.getHardwareCache().flushScControllerFanSensorHash();
            service.getHardwareCache().flushScControllerPowerSupplyHash();
            service.getHardwareCache().flushScControllerTemperatureSensorHash();
            service.getHardwareCache().flushScControllerVoltageSensorHash();
            service.getHardwareCache().flushScControllerCacheCardHash();
          }
          
          // Runs only on success and after the caches are flushed, so the refresh does not read
          // stale component entries.
          StorageCenterUtil.refreshControllers(storageCenter.getScSerialNumber(), false);
        }
        else {
          CmlUiUtil.showMessage(retObj.getErrorString());
        }
      }
      
      return CmlDialogAnswer.okay();
    }
  }
}
