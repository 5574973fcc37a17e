/*
 * Shows a modal dialog that restarts or shuts down the controllers of one Storage Center, then
 * waits for and reports the outcome. The static entry point stores the target in a static field
 * before building the dialog, and the inner panel reads that field throughout. The panel's setupUi
 * counts controllers to pick the layout, and its combo listeners keep the restart flag, the
 * simultaneous flag and the selected API method in step. runApiMethod casts the selected method
 * according to the restart flag. On a Storage Center connection it polls the controller list after
 * a restart, or exits the application after a shutdown.
 */
package com.rallarel.client.storagecenter.dialogs.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.schedule.StorageCenterConnectionMonitor;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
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
import java.util.HashMap;
import java.util.Map;

public class StorageCenterRestartDialog extends CmlDialog
{
   private static final long serialVersionUID = 7608207207629715696L;

   /**
    * Shared by every instance and written only by shutdownRestartStorageCenter before the
    * constructor runs; the constructor title and the inner panel both read it, so the panel must
    * not be built before this is set.
    */
   private static StorageCenter storageCenter;

   /**
    * Blocks in showDialog until the user closes the dialog, then reports true only when it closed
    * with OKAY, not on cancel.
    */
   public static boolean shutdownRestartStorageCenter(StorageCenter iStorageCenter)
   {
      storageCenter = iStorageCenter;

      final StorageCenterRestartDialog dialog = new StorageCenterRestartDialog();

      final CmlDialogReturn dialogReturn = dialog.showDialog();
      return dialogReturn == CmlDialogReturn.OKAY; 
   }

   private StorageCenterRestartDialog() throws RallarelApiException
   {
      super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_ShutdownRestartStorageCenter") + " [" + storageCenter.getInstanceName() + "]", CmlUiUtil.getDimension(550, 325), "SC_Shutdown-Restart_dialog");
      setDialogPanel(new RestartShutdownPanel(ConnectionManager.getService()));
   }

   /**
    * Supplies the display strings for the two combos: the restart/shutdown combo holds the
    * constants themselves, while the restart-option combo holds only the getName strings, so each
    * listener compares against the matching form.
    */
   private enum ControllerCommandModeEnum
   {
      Restart("Restart Controller"),
      Shutdown("Shutdown Controller"),
      RestartInSequence("Restart in Sequence"),
      RestartSimultaneously("Restart Simultaneously");
      
      private String name;
      private final Collection<ControllerCommandModeEnum> enumList = new ArrayList<StorageCenterRestartDialog.ControllerCommandModeEnum>();

      ControllerCommandModeEnum(String iName)
      {
         name = iName;
         enumList.add(this);
      }

      public String getName()
      {
         return name;
      }
   }

   private class RestartShutdownPanel extends CmlMethodDialogPanel
   {
      private static final long serialVersionUID = 4484171928570047165L;

      private final RallarelApiService service;
      private CmlComboBox restartShutdownCombo;
      private CmlComboBox restartOptionCombo;
      /**
       * These flags are changed only by the combo listeners and read in runApiMethod; simultaneous
       * stays false whenever the option combo is never shown or changed.
       */
      private boolean restart = true;
      private boolean simultaneous = false;
      private boolean singleController = false;

      private RestartShutdownPanel(RallarelApiService iService)
      {
         super(null, null, "Shutdown/Restart", null, false, CmlDialogPanel.DialogButtons.DEFAULT);

         service = iService;
         alwaysChanged = true;
      }
      
      /**
       * Sets singleController, builds both combos and adds the warning layout that matches the
       * controller count. It returns okay even when fetching controllers failed, in which case
       * singleController keeps false and the two-controller layout is shown.
       */
      @Override
      public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
      {
         try
         {
            int activeControllers = 0;
            
            final ScController[] controllerList = storageCenter.getControllerList(ConnectionManager.getService());
            // A single controller, or a pair where exactly one is not Down, uses the
            // single-controller layout; for example, two controllers with one Down gives
            // activeControllers 1. Zero controllers or more than two leave the flag false.
            if(controllerList.length == 1)
            {
               singleController = true;
            }
            else if(controllerList.length == 2)
            {
               for(int i = 0; i < controllerList.length; i++)
               {
                  final ScController controller = controllerList[i];
                  if(!controller.getStatus().equals(StatusEnum.Down))
                  {
                     activeControllers++;
                  }
               }
               if(activeControllers == 1)
               {
                  singleController = true;
               }
            }
         }
         catch(RallarelApiMethodException e1)
         {
            CmlUiUtil.showMessage(e1.getLocalizedMessage());
         }
         
         final Collection<ControllerCommandModeEnum> methodList = new ArrayList<StorageCenterRestartDialog.ControllerCommandModeEnum>();
         methodList.add(ControllerCommandModeEnum.Restart);
         methodList.add(ControllerCommandModeEnum.Shutdown);
         // Restart is preselected, so the restart method is installed right away to match
         // restart's initial value of true.
         restartShutdownCombo = CmlComboBox.create(false, methodList, ControllerCommandModeEnum.Restart);
         setMethod(storageCenter.getRestartMethod(service));
         restartShutdownCombo.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               // The listener swaps apiMethod between the restart and shutdown methods so the cast
               // in runApiMethod agrees with the restart flag. It refers to restartOptionCombo,
               // which is assigned further down, before any selection event can fire.
               if(ControllerCommandModeEnum.Restart.equals(restartShutdownCombo.getSelectedItem()))
               {
                  restart = true;
                  setMethod(storageCenter.getRestartMethod(service));
               }
               else
               {
                  restart = false;
                  setMethod(storageCenter.getShutdownMethod(service));
               }
               // Restart options mean nothing for a shutdown, so the option combo is disabled
               // while Shutdown is selected.
               restartOptionCombo.setEnabled(restart);
            }
         });

         final Collection<String> restartList = new ArrayList<String>();
         restartList.add(ControllerCommandModeEnum.RestartInSequence.getName());
         restartList.add(ControllerCommandModeEnum.RestartSimultaneously.getName());
         restartOptionCombo = CmlComboBox.create(false, restartList, ControllerCommandModeEnum.RestartInSequence.getName());
         restartOptionCombo.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               if(ControllerCommandModeEnum.RestartInSequence.getName().equals(restartOptionCombo.getSelectedItem()))
               {
                  simultaneous = false;
               }
               else
               {
                  simultaneous = true;
               }
            }
         });

         addSection();
         addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_StorageCenterQuestion")), restartShutdownCombo, null, true);
         addSection();
         // The restart-option combo is added only in the multi-controller layout, so a
         // single-controller restart always runs with simultaneous false.
         if(singleController)
         {
            addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ControllerWillShutDownAndRestart"), 360));
            addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_MomentarySystemOutage"), 360));
            addSection();
            addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_ControllerWillShutDown")));
            addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SystemOutage"), 360));
         }
         else
         {
            addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_RestartBothControllers"), 360));
            addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SelectTheRestartMethod"), 360));
            addSection();
            addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SelectingShutdown"), 360));
            addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SystemOutage"), 360));
            addSection();
            addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_RestartOptions")), restartOptionCombo, null, true);
            addSection();
            addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ControllerRestartMessage"), 360));
            addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_MomentarySystemOutageMessage"), 360));
         }

         return CmlDialogAnswer.okay();
      }

      /**
       * Sends the selected method as an async task. On a Storage Center provider connection a
       * restart is followed by polling and a shutdown exits the application. Other providers get
       * one result check and a message. Every path returns okay.
       */
      @Override
      protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
      {
         RallarelApiMethodReturnObject retObj = null;
         if(ConnectionManager.getProvider() == ProviderEnum.StorageCenter)
         {
            if(restart)
            {
               StorageCenter.StorageCenterRestartMethod method = (StorageCenter.StorageCenterRestartMethod)apiMethod;
               method.setSimultaneous(simultaneous);

               final int waitLimit = 180;
               // This local service shadows the panel's API service field for the rest of the
               // restart branch and is used only to read the controller list.
               final StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
               // Copied into a new list before the restart starts; these are the controllers that
               // a sequential restart must each see go Down.
               final Collection<ScControllerUi> initialControllers = new ArrayList<ScControllerUi>(service.getScControllerList(true));

               try
               {
                  // The connection monitor is paused before the task starts and resumed only after
                  // polling ends at the bottom of the finally block.
                  StorageCenterConnectionMonitor.get().pause();
                  retObj = handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
               }
               catch(Exception e)
               {
                  ClientLoggingUtil.logException(e, 0);
               }
               finally
               {
                  // Polling sits in finally, so it runs even when the async task threw and was
                  // only logged above. With a 180-poll limit and a 10-second sleep before each
                  // poll, the longest wait is 180 × 10 s = 1800 s, or 30 minutes.
                  refreshPanel.setMessage("Waiting for Storage Center to restart");
                  int waitCount = 0;
                  // Once set, by an empty list or a thrown exception, this flag is never cleared
                  // for the rest of the polling.
                  boolean unableToGetControllers = false;
                  // Only the presence of a key is checked later; the stored false value is never
                  // read.
                  final Map<Long, Boolean> downControllerMap = new HashMap<Long, Boolean>();
                  boolean restartCompleted = false;
                  while(waitCount < waitLimit)
                  {
                     waitCount++;
                     Util.sleep(10000L);
                     try
                     {
                        boolean up = true;
                        service.flushScControllerHash();
                        final Collection<ScControllerUi> controllers = service.getScControllerList(true);
                        
                        // An empty list is treated like an unreachable Storage Center: it marks up
                        // false and sets the sticky failure flag.
                        if(controllers.size() == 0)
                        {
                           ClientLoggingUtil.logMessage("Controller list is empty during restart [Simultaneous: " + simultaneous + "]");
                           unableToGetControllers = true;
                           up = false;
                        }
                        else
                        {
                           ClientLoggingUtil.logMessage("Controller list retrieved during restart [Simultaneous: " + simultaneous + "] [Count: " + controllers.size() + "]");
                        }
                        
                        // The break means at most one Down controller index is recorded per poll,
                        // so when both are Down at once, only the first in the list is marked on
                        // that poll.
                        for(ScControllerUi scController : controllers)
                        {
                           if(scController.getApiObject().getStatus() == StatusEnum.Down)
                           {
                              ClientLoggingUtil.logMessage("Down controller found during restart [Index: " + scController.getApiObject().getIndex() + "] [Simultaneous: " + simultaneous + "]");
                              up = false;
                              downControllerMap.put(scController.getApiObject().getIndex(), false);
                              break;
                           }
                        }
                        
                        if(up)
                        {
                           ClientLoggingUtil.logMessage("Both controllers are up. Checking if it is safe to stop waiting for restart to complete");
                           boolean restartSuccessful = false;
                           
                           if(simultaneous)
                           {
                              // A simultaneous restart succeeds only if some earlier poll failed
                              // or returned nothing and a later poll finds every controller up.
                              // For example, poll 1 throws and poll 2 returns two controllers that
                              // are not Down, giving success after about 20 s.
                              restartSuccessful = unableToGetControllers;
                              ClientLoggingUtil.logMessage("[Simultaneous: " + simultaneous + "] [UnableToGetControllers: " + unableToGetControllers + "] [RestartSuccessful: " + restartSuccessful + "]");
                           }
                           else
                           {
                              // A sequential restart counts as done only when every controller
                              // captured before the restart has been recorded Down at least once
                              // (a lone controller also counts once a poll failed) and none is Down now.
                              restartSuccessful = true;
                              // Example: the initial controllers have indexes 1 and 2, poll 3
                              // finds index 1 Down, poll 7 finds index 2 Down, and poll 9 finds
                              // neither Down. The check passes only on poll 9, because before that
                              // at least one index is missing from the map or some controller is
                              // still Down.
                              for(ScControllerUi controller : initialControllers)
                              {
                                 if(downControllerMap.get(controller.getApiObject().getIndex()) == null && !(unableToGetControllers && initialControllers.size() == 1))
                                 {
                                    ClientLoggingUtil.logMessage("At least one of the initial controllers has not been seen as down yet during sequential restart [Controller: " + controller.getApiObject().getIndex() + "]");
                                    restartSuccessful = false;
                                    break;
                                 }
                              }
                           }
                           
                           if(restartSuccessful)
                           {
                              CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_SuccessfullyRestartedSC", storageCenter.getName()));
                              restartCompleted = true;
                              break;
                           }
                        }
                     }
                     catch(Exception e)
                     {
                        ClientLoggingUtil.logMessage("Exception occurred during restart [Simultaneous: " + simultaneous + "]");
                        ClientLoggingUtil.logException(e, 0);
                        unableToGetControllers = true;
                     }
                  }

                  // This is reached only after all polls ran out without a success.
                  if(!restartCompleted && waitCount >= waitLimit)
                  {
                     CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_RestartTooLong", storageCenter.getName()));
                  }
                  StorageCenterConnectionMonitor.get().resume();
               }
            }
            else
            {
               try
               {
                  // A thrown exception is swallowed. A result that reports failure is shown and the
                  // application stays; otherwise the finally block reports success and exits the
                  // application.
                  retObj = handleAsyncTask(ConnectionManager.getService(), ((StorageCenter.StorageCenterShutdownMethod)apiMethod).startMethodAsync(), refreshPanel);
               }
               catch(Exception e)
               { /* failure is ignored; the application exits regardless */ }
               finally
               {
                  if(retObj != null && !retObj.getBoolReturnObj())
                  {
                     CmlUiUtil.showMessage(retObj.getErrorString());
                  }
                  else
                  {
                     CmlUiUtil.showInformMessage(ClientCatalog.getMessage("SC_ShutdownSuccessful"),ClientCatalog.getMessage("ShuttingDown")); 
                     Client.exitApplication(0);
                  }
               }
            }
         }
         else 
         {
            // Connections from other providers get no polling: the task result is checked once,
            // right after it returns.
            if(restart)
            {
               final StorageCenter.StorageCenterRestartMethod method = (StorageCenter.StorageCenterRestartMethod)apiMethod;
               method.setSimultaneous(simultaneous);
               retObj = handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            }
            else
            {
               retObj = handleAsyncTask(ConnectionManager.getService(), ((StorageCenter.StorageCenterShutdownMethod)apiMethod).startMethodAsync(), refreshPanel);
            }

            // A null result shows no message at all, while a result that reports failure shows its
            // error string.
            if(retObj != null)
            {
               if(retObj.getBoolReturnObj())
               {
                  // Controllers are refreshed only after a successful result, before the success
                  // message for either restart or shutdown is shown.
                  StorageCenterUtil.refreshControllers(storageCenter.getScSerialNumber(), true);
                  if(restart)
                  {
                     CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_SuccessfullyRestartedSC", storageCenter.getName()));
                  }
                  else
                  {
                     CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_SuccessfullyShutdownSC", storageCenter.getName()));
                  }
               }
               else
               {
                  CmlUiUtil.showMessage(retObj.getErrorString());
               }
            }
         }
         return CmlDialogAnswer.okay();
      } 
   }
}
