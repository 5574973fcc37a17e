/*
 * The final wizard step: it marks the Storage Center's UpdateStorageCenter initial-configuration
 * task as finished and shows links to follow-up actions. The actions are local host setup, VMware
 * host setup, volume creation, and, when enabled, embedded port setup and a tutorial. The first
 * call to setupUi does the server update and builds the layout. The initialized flag stops later
 * calls from repeating either. Each link reads the Storage Center from initialConfigInterface when
 * clicked. Where a wizard returns an object and the main client panel exists, it selects that
 * object in the Storage tab. Showing the panel and moving forward both refresh the main client
 * panel when one exists.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel.StorageCenterPanelTabEnum;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.dialogs.hostsetup.LocalhostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.hostsetup.VmWareHostSetupWizard;
import com.rallarel.client.storagecenter.dialogs.port.ScControllerPortDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateDialog;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NextStepsPanel extends CmlMethodDialogPanel implements CmlWizardListener {

  private static final long serialVersionUID = -7235734424567706577L;

  private final GetSetScInterface initialConfigInterface;
  /**
   * Both flags default to true but are always overwritten by the constructors below.
   */
  private boolean showTutorial = true;
  private boolean showEmbeddedPorts = true;

  public NextStepsPanel(final GetSetScInterface initialConfigInterface) {
    // Enables both optional sections and sets the help location; the three-argument constructor
    // leaves the help location unset.
    this(initialConfigInterface, true, true);
    this.setWebHelpLocation("Configuration_Complete");
  }

  public NextStepsPanel(final GetSetScInterface initialConfigInterface, boolean showTutorial, boolean showEmbeddedPorts) {
    super("NextSteps", null, false);
    this.initialConfigInterface = initialConfigInterface;
    this.showTutorial = showTutorial;
    this.showEmbeddedPorts = showEmbeddedPorts;
  }

  /**
   * Guards setupUi so the task update and the component layout happen once, even when the panel is
   * shown again after going back.
   */
  private boolean initialized = false;

  @Override
  public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
    if (!initialized) {
      // Runs before any component is added; its answer is ignored, so an API failure shows an
      // error dialog but the panel is still built.
      setInitialConfigTaskFinished(refreshPanel);

      // Tutorial
      CmlButton tutorialButton = CmlButton.createHyperLinkButton(
          ClientCatalog.getMessage("SC_ViewDellStorageClientTutorial", CmlUiOemCatalog.getMessage("OEMCatalog.FrameTitle")),
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              WebHelpUtil.showAdvisor("SCClient_Getting_Started");
            }
          });

      // Configure Localhost
      CmlButton hostSetupButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("WelcomeDialog_SetupLocalhostLogin"),
          CmlImageManager.getInstance().getSmallImage("server", new String[] { "object_add" }), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // A null result or a missing main panel leaves the selection unchanged; otherwise
              // the new server is wrapped in a ScServerUi and selected in the Storage tab.
              ScServer retObj = LocalhostSetupWizard.setupLocalhost(initialConfigInterface.getStorageCenter(), null);
              if (retObj != null && Client.getPanel() != null) {
                Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanelTabEnum.Storage, new ScServerUi(retObj));
              }
            }
          });

      // Configure VmWare Hosts
      CmlButton vmwareHostSetupButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("WelcomeDialog_SetupVmwareHostsLogin"),
          CmlImageManager.getInstance().getSmallImage("server", new String[] { "object_add" }), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              ScServer retObj = VmWareHostSetupWizard.setupVmwareHosts(initialConfigInterface.getStorageCenter(), null);
              if (retObj != null && Client.getPanel() != null) {
                Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanelTabEnum.Storage, new ScServerUi(retObj));
              }
            }
          });

      // Create a Volume
      CmlButton createVolumeButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_CreateAVolume"),
          CmlImageManager.getInstance().getSmallImage("volume", new String[] { "object_add" }), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // No target folder is passed. A created volume is selected using the Storage Center
              // serial number and the volume's instance, and only when the panel and its storage
              // viewer both exist.
              ScVolume retObj = ScVolumeCreateDialog.createVolume((ScVolumeFolderUi) null,
                  initialConfigInterface.getStorageCenter().getApiObject());

              if (retObj != null && Client.getPanel() != null && Client.getPanel().getStorageViewer() != null) {
                Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanelTabEnum.Storage,
                    initialConfigInterface.getStorageCenter().getApiObject().getScSerialNumber(), retObj.getInstance());
              }
            }
          });

      // Set Up Embedded Ports
      CmlButton setupEmbeddedPortsButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_SetUpEmbeddedPorts"),
          CmlImageManager.getInstance().getSmallImage("fault_domain", new String[] { "object_add" }), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              ScControllerPortDialog.setupEmbeddedPorts(initialConfigInterface.getStorageCenter());
            }
          });

      // Completed Configuration Message
      addSection(ClientCatalog.getMessage("SC_ConfigurationComplete"));
      addMessageMultiLine(ClientCatalog.getMessage("SC_ConfigurationCompleteMessage"), 500);
      // The tutorial button is always created but added only when showTutorial is set.
      if (showTutorial) {
        addComponent(tutorialButton);
      }

      // Next Steps Container
      addSection();
      addSubSection(ClientCatalog.getMessage("SC_NextSteps"));

      addComponent(hostSetupButton);
      addMessageMultiLine(ClientCatalog.getMessage("SC_SetupBlockLevelStorageForHostMessage"), 500);

      addComponent(CmlUiUtil.getSeparatorY());

      addComponent(vmwareHostSetupButton);
      addMessageMultiLine(ClientCatalog.getMessage("SC_SetupBlockLevelStorageForVmWareHostMessage"), 500);

      addComponent(CmlUiUtil.getSeparatorY());

      addComponent(createVolumeButton);
      addMessageMultiLine(ClientCatalog.getMessage("SC_CreateVolumeMessage"), 500);

      addSection();
      addSubSection(ClientCatalog.getMessage("SC_AdvancedSteps"));

      // When disabled, the Advanced Steps heading is still added but stays empty.
      if (showEmbeddedPorts) {
        addComponent(setupEmbeddedPortsButton);
        addMessageMultiLine(ClientCatalog.getMessage("SC_SetUpEmbeddedPortsMessage"), 500);

        addComponent(CmlUiUtil.getSeparatorY());
      }

      // Set only after every component is added, so an exception part-way leaves it false and the
      // next call rebuilds.
      initialized = true;

    }

    return CmlDialogAnswer.okay();
  }

  private CmlDialogAnswer setInitialConfigTaskFinished(CmlProgressPanel refreshPanel) {
    try {
      StorageCenterService service = initialConfigInterface.getStorageCenter().getService();
      // Starts the add-finished-tasks method on the connection service with only
      // UpdateStorageCenter, and passes the async task to handleAsyncTask with the progress panel.
      handleAsyncTask(ConnectionManager.getService(),
          service.getConfiguration().getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(),
              new ScInitialConfigurationTasksEnum[] { ScInitialConfigurationTasksEnum.UpdateStorageCenter }).startMethodAsync(),
          refreshPanel);
    } catch (RallarelApiException e) {
      CmlUiUtil.showExceptionDialog(e);
    } catch (RallarelApiMethodException e) {
      CmlUiUtil.showExceptionDialog(e);
    }
    return CmlDialogAnswer.okay();
  }

  @Override
  protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    // Nothing is submitted when this step completes; its only server call happens in setupUi.
    return CmlDialogAnswer.okay();
  }

  @Override
  public boolean supportBackButton() {
    return true;
  }

  @Override
  public boolean supportForwardButton() {
    return true;
  }

  @Override
  public boolean supportSkipButton() {
    return false;
  }

  @Override
  public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
    return CmlDialogAnswer.okay();
  }

  @Override
  public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
    return CmlDialogAnswer.okay();
  }

  @Override
  public CmlDialogAnswer setSelected() {
    if (Client.getPanel() != null) {
      Client.getPanel().refresh();
    }
    return CmlDialogAnswer.okay();
  }

  @Override
  public String getForwardButtonLabel() {
    return null;
  }

  @Override
  public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
    // Refreshes the main panel before completing, so it reflects the configuration made during the
    // wizard.
    if (Client.getPanel() != null) {
      Client.getPanel().refresh();
    }

    return this.onOkay(refreshPanel);
  }

}
