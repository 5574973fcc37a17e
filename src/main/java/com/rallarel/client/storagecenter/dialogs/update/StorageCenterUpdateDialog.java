/*
 * Runs a Storage Center software update as one dialog that moves through three steps: checking for
 * an update, choosing how to download or install it, and watching progress. The outer dialog
 * implements UpdateInterface, and each step swaps its single content panel for a new nested panel
 * through setDialogPanel followed by contentPanel.refreshUi. Each panel reads a fresh ScUpdate for
 * the Storage Center's instance id and picks its screen from the UpdateStatusEnum it finds. Swing
 * components are rebuilt with removeAll, mostly inside SwingUtilities.invokeLater. The progress
 * panel polls from its own thread every 30 seconds and, once the update leaves the download or
 * install states, either returns to the check panel or closes the dialog. Shared static helpers
 * build component table rows, install-time text and release-notes link listeners.
 */
package com.rallarel.client.storagecenter.dialogs.update;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.InstallServiceImpactEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.SoftwareUpdateModeEnum;
import com.rallarel.api.enums.UpdateStatusEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.methodobjects.InstallServiceImpactType;
import com.rallarel.api.methodobjects.UpdatableComponent;
import com.rallarel.api.objects.storagecenter.ScSupportAssistSettings;
import com.rallarel.api.objects.storagecenter.ScUpdate;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSupportAssistProxySettingsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSupportAssistSettingsDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.ScMirageInitialConfigurationDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.StorageCenterDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.update.UpdatableComponentUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Hosts one update panel at a time. The static entry points choose the first panel, and the
 * UpdateInterface methods at the end let the panels replace one another.
 */
public class StorageCenterUpdateDialog extends CmlDialog implements UpdateInterface {
  private static final long serialVersionUID = 4843389883112375214L;

  /**
   * Picks the starting panel. For the action panel it also decides whether runApiMethod offers a
   * download or only an install.
   */
  public enum DialogType {
    CHECK_UPDATE,
    DOWNLOAD_UPDATE,
    INSTALL_UPDATE,
    UPDATE_IN_PROGRESS
  };

  /**
   * The Storage Center every panel reads through getStorageCenter(); it is set once in each
   * constructor.
   */
  private final StorageCenterUi storageCenterUi;

  /**
   * Opens the dialog on the check panel and returns true only when it ends with OK. When either
   * the service's remembered status or the API object's status is InstallCompleted, both are
   * cleared and the Storage Center and viewer are reloaded first. Without that, the check panel
   * would show the completed screen again instead of starting over. startCheckUpdate asks the
   * panel to trigger a new check instead of only reading the stored status.
   */
  public static boolean checkUpdate(StorageCenterUi scUi, boolean startCheckUpdate) {
    /*Starting a fresh update cycle after the previous one finished.*/
    if ((scUi.getService().getPreviousUpdateStatus() == UpdateStatusEnum.InstallCompleted || scUi.getApiObject().getUpdateStatus() == UpdateStatusEnum.InstallCompleted)) {
      scUi.getService().setPreviousUpdateStatus(null);
      scUi.getApiObject().setUpdateStatus(null);
      scUi.getService().updateSc();
      if (Client.getPanel() != null) {
        Client.getPanel().getStorageViewer().reload();
      }
    }
    StorageCenterUpdateDialog dialog = new StorageCenterUpdateDialog(scUi, startCheckUpdate, DialogType.CHECK_UPDATE);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  /**
   * Opens directly on the action panel in download mode, where the user chooses
   * download-and-install now or download only.
   */
  public static boolean downloadUpdate(StorageCenterUi sc, StorageCenterService scService) {
    StorageCenterUpdateDialog dialog = new StorageCenterUpdateDialog(sc, DialogType.DOWNLOAD_UPDATE);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  /**
   * Opens directly on the action panel in install mode, where only the installation type is
   * chosen.
   */
  public static boolean installUpdate(StorageCenterUi sc, StorageCenterService scService) {
    StorageCenterUpdateDialog dialog = new StorageCenterUpdateDialog(sc, DialogType.INSTALL_UPDATE);
    return dialog.showDialog() == CmlDialogReturn.OKAY;
  }

  /**
   * Opens on the progress panel. The dialog is shown only when it has a parent window; otherwise
   * false is returned and nothing is displayed.
   */
  public static boolean getUpdateProgress(StorageCenterUi sc, StorageCenterService scService) {
    StorageCenterUpdateDialog dialog = new StorageCenterUpdateDialog(sc, scService);
    return dialog.getParent() != null ? dialog.showDialog() == CmlDialogReturn.OKAY : false;
  }

  /**
   * The three constructors share the title, size and help page and differ only in the first panel
   * they install; startCheckUpdate is passed through to the check panel.
   */
  private StorageCenterUpdateDialog(StorageCenterUi scUi, boolean startCheckUpdate, DialogType type) {
    super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog
        .getMessage("SC_UpdateStorageCenterTitle", scUi.getApiObject().getScName()),
        CmlUiUtil.getDimension(660, 670), "Update_Storage_Center_Page");
    this.storageCenterUi = scUi;
    this.setDialogPanel(new ScUpdateCheckPanel(this, startCheckUpdate, null, false));
  }

  private StorageCenterUpdateDialog(StorageCenterUi scUi, DialogType type) {
    super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog
        .getMessage("SC_UpdateStorageCenterTitle", scUi.getApiObject().getScName()),
        CmlUiUtil.getDimension(660, 670), "Update_Storage_Center_Page");
    this.storageCenterUi = scUi;
    this.setDialogPanel(new ScUpdateActionPanel(this, type, null, false));
  }

  private StorageCenterUpdateDialog(StorageCenterUi scUi, StorageCenterService scService) {
    super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog
        .getMessage("SC_UpdateStorageCenterTitle", scUi.getApiObject().getScName()),
        CmlUiUtil.getDimension(660, 670), "Update_Storage_Center_Page");
    this.storageCenterUi = scUi;
    this.setDialogPanel(new ScUpdateProgressPanel(this));
  }

  /**
   * First step of the flow. It reads the stored update status or triggers a new check. It then
   * hands off to the action or progress panel through updateInterface, or renders one of several
   * status screens with retry and settings links.
   */
  public static class ScUpdateCheckPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = 6195649285543167748L;

    /**
     * Latest ScUpdate read from the server. It is replaced by every successful read and by
     * checkScUpdate, and a failed read leaves the previous value, which is null for a new panel.
     */
    private ScUpdate updateCheckObj;

    private StorageCenterUi scUi;
    private StorageCenter sc;
    private final UpdateInterface updateInterface;
    /**
     * Set only by checkScUpdate, when the server reports StorageCenterUpdateServerConnectionError;
     * it selects the server-unavailable screen.
     */
    private boolean connectionError = false;
    /**
     * Reset to true at the start of every refresh. It ends up false only when a status was read
     * and no check failed or timed out, and while true it selects the unable-to-check screen.
     */
    private boolean errorOut = true;
    /**
     * When true, refreshInternal asks the server to run a new check and polls it; when false, it
     * only reads the stored status. The retry link sets it.
     */
    private boolean startCheckUpdate = false;
    /**
     * False while refreshUiData is running; the back and forward buttons are offered only when it
     * is true.
     */
    private boolean finsihedUpgradeCheck = false;
    /**
     * Non-null only when the panel is used inside the initial configuration wizard. In that case
     * the SupportAssist link moves that wizard to its SupportAssist card instead of opening the
     * agreement dialog.
     */
    private ScMirageInitialConfigurationDialog mirageWizard = null;
    /**
     * Passed to the proxy settings dialog so it can behave as part of the initial configuration.
     */
    private boolean initialConfig = false;

    /**
     * Component table shown only on the failed download or install screen.
     */
    private final CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, UpdatableComponentUi> updateComponentsTable =
        new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, UpdatableComponentUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true,
            false, false, false, UpdatableComponentUi.getUpdatableComponentColumns());

    public ScUpdateCheckPanel(UpdateInterface updateInterface, boolean startCheckUpdate,
        ScMirageInitialConfigurationDialog wizard, boolean initialConfig) {
      super(ClientCatalog.getMessage("SC_CheckForUpdate"), null, true);
      this.updateInterface = updateInterface;
      this.startCheckUpdate = startCheckUpdate;
      this.mirageWizard = wizard;
      this.initialConfig = initialConfig;
      this.setWebHelpLocation("Update_Storage_Center_Page");
    }

    /**
     * Resolves the Storage Center again on every setup. When the panel has no dialog, it only
     * reloads the viewer and returns an error answer without building any UI.
     */
    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      scUi = updateInterface.getStorageCenter();
      sc = scUi.getApiObject();
      if (dialog == null) {
        if (Client.getPanel() != null) {
          Client.getPanel().getStorageViewer().reload();
        }
        return CmlDialogAnswer.error();
      }
      refreshUi();
      return CmlDialogAnswer.okay();
    }

    /**
     * OK and Cancel are disabled while refreshInternal runs, which may poll for many minutes. The
     * finally block re-enables them and marks the check finished even when an exception escapes.
     */
    @Override
    public void refreshUiData() {
      if (dialog != null) {
        dialog.getOkBtn().setEnabled(false);
        dialog.getCancelBtn().setEnabled(false);
      }
      finsihedUpgradeCheck = false;
      try {
        refreshInternal();
      } finally {
        finsihedUpgradeCheck = true;
        if (dialog != null) {
          dialog.getOkBtn().setEnabled(true);
          dialog.getCancelBtn().setEnabled(true);
        }
      }
    }

    /**
     * The order of the tests matters. A completed install wins unless a new check was asked for;
     * then the NeverCheckForUpdates mode; then having no enabled update server. Only after these
     * is a check started or the status re-read and routed.
     */
    public void refreshInternal() {
      connectionError = false;
      errorOut = true;
      ScSupportAssistSettings scSettings = null;
      // The stored status is read before the tests below because the update-server test reads
      // updateCheckObj.
      refreshUpdateObject(null);
      try {
        // A failure here only shows the exception; scSettings stays null, and the update-server
        // screen below is then skipped.
        scSettings = sc.getSupportAssistSettings(ConnectionManager.getService());
      } catch (RallarelApiMethodException e1) {
        CmlUiUtil.showExceptionDialog(e1);
      }
      if (scUi.getService().getPreviousUpdateStatus() == UpdateStatusEnum.InstallCompleted && !startCheckUpdate) {
        addInstallCompletedUi();
        return;
      }
      // In this mode the only offer is a link to edit the Storage Center settings.
      if (scUi.getService().getConfiguration().getSoftwareUpdateMode() == SoftwareUpdateModeEnum.NeverCheckForUpdates) {
        editSoftwareUpdateModeUi();
        return;
      }
      // The server options screen needs both SupportAssist and the update utility switched off;
      // with either one enabled, the check goes on.
      if (scSettings != null && !scSettings.isEnabled() && updateCheckObj != null && !updateCheckObj.isUpdateUtilityEnabled()) {
        addUpdateServerOptionsUi();
        return;
      }

      // A check is started only when a status object exists, because the check method is obtained
      // from it. If the check fails, the stored status is re-read so the error screens still have
      // details to show.
      if (startCheckUpdate && updateCheckObj != null) {
        CmlDialogAnswer answer1 = checkScUpdate(refreshPanel);
        if (answer1.isHasError()) {
          refreshUpdateObject(refreshPanel);
          errorOut = true;
        }
      } else {
        refreshUpdateObject(refreshPanel);
      }

      // While the server reports CheckUpdateInProgress, the status is re-read every 10 seconds for
      // at most 180 tries, about 30 minutes. A read error ends polling with errorOut true, and any
      // other status ends it with errorOut false. If every try still finds the check running,
      // errorOut keeps its earlier true value, so a timeout shows the unable-to-check screen.
      if (startCheckUpdate && updateCheckObj != null
          && updateCheckObj.getUpdateStatus() == UpdateStatusEnum.CheckUpdateInProgress) {
        for (int i = 0; i < 180; i++) {
          Util.sleepInSeconds(10);
          CmlDialogAnswer answer1 = refreshUpdateObject(refreshPanel);
          if (answer1.isHasError()) {
            errorOut = true;
            break;
          } else if (updateCheckObj.getUpdateStatus() != UpdateStatusEnum.CheckUpdateInProgress) {
            errorOut = false;
            break;
          }
        }
      } else {
        // When no check is running, the status just read is shown as is and counts as no error; a
        // status that could not be read counts as one.
        errorOut = updateCheckObj == null;
      }

      // Without a dialog, the panel only reloads the viewer and stops, so nothing below switches
      // panels or renders.
      if (dialog == null) {
        if (Client.getPanel() != null) {
          Client.getPanel().getStorageViewer().reload();
        }
        return;
      }

      ClientLoggingUtil.logMessage("SC Current Update Status in Check Panel is ["
          + (updateCheckObj != null ? updateCheckObj.getUpdateStatus() : null) + "]");

      // ReadyForDownload and ReadyForInstall hand over to the action panel; the flag passed to
      // addDownloadInstallAvailPanel is true for download mode and false for install mode.
      if (updateCheckObj != null && updateCheckObj.getUpdateStatus() == UpdateStatusEnum.ReadyForDownload) {
        ClientLoggingUtil.logMessage("SC Update Ready for Download. Moving to Download and Install Panel.");
        updateInterface.addDownloadInstallAvailPanel(true);
        return;
      }

      if (updateCheckObj != null && updateCheckObj.getUpdateStatus() == UpdateStatusEnum.ReadyForInstall) {
        ClientLoggingUtil.logMessage("SC Update Ready for Install. Moving to Install Panel.");
        updateInterface.addDownloadInstallAvailPanel(false);
        return;
      }

      // A download or install already running goes to the progress panel; every other status is
      // rendered on this panel below.
      if (updateCheckObj != null
          && (updateCheckObj.getUpdateStatus() == UpdateStatusEnum.DownloadInProgress || updateCheckObj
              .getUpdateStatus() == UpdateStatusEnum.InstallInProgress)) {
        ClientLoggingUtil.logMessage("SC Update is in progress. Moving to Update Progress Panel.");
        updateInterface.addProgressPanel();
      } else {

        // Captured as finals for the retry-update listener, which reopens the action panel in
        // download mode after a failed download and in install mode after a failed install.
        final boolean downloadFailed = (updateCheckObj != null && updateCheckObj.getUpdateStatus() == UpdateStatusEnum.DownloadFailed);
        final boolean installFailed = (updateCheckObj != null && updateCheckObj.getUpdateStatus() == UpdateStatusEnum.InstallFailed);

        CmlButton retryUpdate =
            CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_RetryUpdate"), new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                if (downloadFailed) {
                  updateInterface.addDownloadInstallAvailPanel(true);
                }
                if (installFailed) {
                  updateInterface.addDownloadInstallAvailPanel(false);
                }
              }
            });

        // Runs a new check by setting startCheckUpdate and asking the dialog to refresh the
        // current panel.
        CmlButton retry =
            CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_RetryCheckUpdate"), new ActionListener() {
              @Override
              public void actionPerformed(ActionEvent e) {
                startCheckUpdate = true;
                updateInterface.reloadCurrentPanel(refreshPanel);
              }
            });

        // The panel is refreshed only when the proxy dialog returns true.
        CmlButton editProxyBtn =
            CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_EditProxyConfiguration"),
                new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    if (ScSupportAssistProxySettingsDialog.modifyProxySettings(scUi, true, initialConfig)) {
                      updateInterface.reloadCurrentPanel(refreshPanel);
                    }
                  }
                });

        // The panel is refreshed only when the update utility dialog returns true.
        CmlButton editUpdateUtilityConfig =
            CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_EditUpdateUtilityConfig"),
                new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                    if (ScUpdateUtilityDialog.showScUpdateUtility(updateCheckObj)) {
                      updateInterface.reloadCurrentPanel(refreshPanel);
                    }
                  }
                });

        // The screen is rebuilt from scratch on the event dispatch thread. An error without a
        // connection problem comes first, then a connection problem, then the screens chosen by
        // status.
        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            removeAll();
            // Unable-to-check screen. Status, version and detailed status are added only when a
            // status object exists, and a retry link is always offered.
            if (errorOut && !connectionError) {
              addSection(ClientCatalog.getMessage("SC_UpdateCheckUnable"));
              addMessageMultiLine(ClientCatalog.getMessage("SC_UpdateCheckUnableMessage", ""), 450);
              addSection();
              if (updateCheckObj != null) {
                addStatusAndCurrentVersion();
                addComponentAsBound(ScUpdate.gDetailedUpdateStatus.getUiString(), CmlLabel.createMultiLineMessage(
                    updateCheckObj.getDetailedUpdateStatus(), 250));
              }
              addComponent(retry);
            } else if (connectionError) {
              addSection(ClientCatalog.getMessage("SC_UpdateServerNotAvail"));
              addMessageMultiLine(ClientCatalog.getMessage("SC_CheckUpdateConnectionError"), 450);
              addSection();
              addStatusAndCurrentVersion();
              addComponentAsBound(ScUpdate.gDetailedUpdateStatus.getUiString(), CmlLabel.createMultiLineMessage(
                  updateCheckObj.getDetailedUpdateStatus(), 250));
              addComponent(editProxyBtn);
              if (updateCheckObj.isUpdateUtilityEnabled()) {
                addComponent(editUpdateUtilityConfig);
              }
            } else {
              // With no error, the status alone picks the screen. Statuses that match none of the
              // branches below leave the panel cleared.
              if (updateCheckObj.getUpdateStatus() == UpdateStatusEnum.NoUpdateAvailable) {
                addSection(ClientCatalog.getMessage("SC_StorageCenterUpToDate"));
                addMessageMultiLine(ClientCatalog.getMessage("SC_NoUpdateAvailabeMessage"), 450);
                addSection();
                addStatusAndCurrentVersion();
                addComponent(retry);
              } else if (updateCheckObj.getUpdateStatus() == UpdateStatusEnum.DownloadFailed
                  || updateCheckObj.getUpdateStatus() == UpdateStatusEnum.InstallFailed) {
                addSection(ClientCatalog.getMessage("SC_UpdateFailed"));
                addMessageMultiLine(ClientCatalog.getMessage("SC_RetryUpdateMessage"), 450);
                addSection();
                addStatusAndCurrentVersion();
                addComponentAsBound(ScUpdate.gDetailedUpdateStatus.getUiString(), CmlLabel.createMultiLineMessage(
                    updateCheckObj.getDetailedUpdateStatus(), 250));
                addComponent(retryUpdate);
                addSection();
                addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog
                    .getMessage("SC_UpdatePackageComponentsLabel")));
                addComponent(updateComponentsTable);
                updateComponentsTable.updateTable(getUpdatableComponentUi(updateCheckObj.getUpdatableComponents()));
              } else if (updateCheckObj.getUpdateStatus() == UpdateStatusEnum.CheckUpdateFailed) {
                addSection(ClientCatalog.getMessage("SC_CheckUpdateErrorOccured"));
                addMessageMultiLine(
                    updateCheckObj.isUpdateUtilityEnabled() ? ClientCatalog
                        .getMessage("SC_RetryCheckUpdatWithUpdateUtilityeMessage") : ClientCatalog
                        .getMessage("SC_RetryCheckUpdateWithSupportAssistMessage"), 450);
                addSection();
                addStatusAndCurrentVersion();
                addComponentAsBound(ScUpdate.gDetailedUpdateStatus.getUiString(), CmlLabel.createMultiLineMessage(
                    updateCheckObj.getDetailedUpdateStatus(), 250));
                addComponent(retry);
                addComponent(editProxyBtn);
                if (updateCheckObj.isUpdateUtilityEnabled()) {
                  addComponent(editUpdateUtilityConfig);
                }
              }
            }
          }

          // Shared by the screens above. It reads updateCheckObj when the queued runnable runs,
          // not when it was queued.
          private void addStatusAndCurrentVersion() {
            addComponentAsBound(ClientCatalog.getMessage("SC_CurrentUpdateStatus"),
                CmlLabel.createMessage(updateCheckObj.getUpdateStatus().getUiString()));
            addComponentAsBound(ClientCatalog.getMessage("SC_CurrentStorageCenterVersion"),
                CmlLabel.createMessage(updateCheckObj.getCurrentVersion()));
          }
        });
      }
    }

    /**
     * Asks the server to run a check through the method object obtained from the current status,
     * and stores the object it returns as the new status. Only
     * StorageCenterUpdateServerConnectionError sets connectionError; other API errors are logged,
     * and every failure returns an error answer.
     */
    private CmlDialogAnswer checkScUpdate(CmlProgressPanel refreshPanel) {
      try {
        ClientLoggingUtil.logMessage("Checking for Storage Center update");
        if (refreshPanel != null) {
          refreshPanel.setMessage(ClientCatalog.getMessage("SC_CheckingForUpdateMessage"));
        }
        ScUpdate.ScUpdateCheckUpdateMethod checkUpdateMethod = updateCheckObj.getCheckUpdateMethod(ConnectionManager.getService());

        updateCheckObj = checkUpdateMethod.runMethodAsync();
        connectionError = false;
      } catch (RallarelApiMethodException e) {
        if (e.getErrorState() == ErrorStateEnum.StorageCenterUpdateServerConnectionError) {
          connectionError = true;
          ClientLoggingUtil.logMessage("Checking for Storage Center update failed due to connectivity problem");
        } else {
          ClientLoggingUtil.logException(e, 16);
        }
        return CmlDialogAnswer.error();
      }
      return CmlDialogAnswer.okay();
    }

    /**
     * Completed screen. It always shows the InstallCompleted status text, whatever the object
     * itself reports. The versions, release notes link and details appear only when a status
     * object was read, and the new version appears only when one is known.
     */
    private void addInstallCompletedUi() {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          removeAll();
          addSection(ClientCatalog.getMessage("SC_UpdateComplete"));
          addMessageMultiLine(ClientCatalog.getMessage("SC_UpdateInstallCompletedMessage"), 450);
          addSection();
          addComponentAsBound(ClientCatalog.getMessage("SC_CurrentUpdateStatus"),
              CmlLabel.createMessage(UpdateStatusEnum.InstallCompleted.getUiString()));
          if (updateCheckObj != null) {
            addComponentAsBound(ClientCatalog.getMessage("SC_CurrentStorageCenterVersion"),
                CmlLabel.createMessage(updateCheckObj.getCurrentVersion()));
            if (updateCheckObj.getAvailableUpdateVersion() != null) {
              addComponentAsBound(ClientCatalog.getMessage("SC_NewStorageCenterVersion"),
                  CmlLabel.createMessage(updateCheckObj.getAvailableUpdateVersion()),
                  CmlButton.createHyperLinkButton(ScUpdate.gReleaseNotes.getUiString(), getReleaseNotesActionListener(updateCheckObj.getReleaseNotes())));
            }
            addComponentAsBound(
                ClientCatalog.getMessage("SC_ProgressDetails"),
                CmlLabel.createMessage(ClientCatalog
                    .getMessage("SC_StorageCenterUpdated")));
          }
        }
      });
    }

    /**
     * Shown when neither update server is enabled. It offers SupportAssist (the agreement dialog,
     * or the wizard's SupportAssist card inside the wizard), the update utility, and a help link.
     * Each accepted dialog refreshes the panel so the tests in refreshInternal run again.
     */
    private void addUpdateServerOptionsUi() {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          removeAll();
          addSection(ClientCatalog.getMessage("SC_UpdateCheckUnable"));
          addMessageMultiLine(ClientCatalog.getMessage("SC_NotPremittedToUpdate"), 450);
          addSection();
          addSubSection(ClientCatalog.getMessage("SC_UseSupportAssistServerTitle", CmlUiOemCatalog
              .getLength("OEMCatalog.CompanyName"), CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")));
          addSection();
          addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_UseSupportAssistServer",
              CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"), CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")),
              new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                  if (mirageWizard == null) {
                    if (ScSupportAssistSettingsDialog.showSupportAssistAgreement(scUi)) {
                      updateInterface.reloadCurrentPanel(refreshPanel);
                    }
                  } else {
                    mirageWizard.moveToSupportAssistCard();
                  }
                }
              }));
          addSection();
          addSubSection(ClientCatalog.getMessage("SC_UseUpdateUtilityServerTitle"));
          addSection();
          addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_UseUpdateUtilityServer"),
              new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                  if (ScUpdateUtilityDialog.showScUpdateUtility(updateCheckObj)) {
                    updateInterface.reloadCurrentPanel(refreshPanel);
                  }
                }
              }));
          addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage(Locale.getDefault(),
              "SC_UpdateUtilityMoreInfo"), new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                  WebHelpUtil.showAdvisor("SCUpdateUtil_info");
                }
              }));          
        }
      });
    }

    /**
     * Offers only a link to the Storage Center edit dialog. A confirmed edit refreshes the panel
     * so the update mode is read again.
     */
    private void editSoftwareUpdateModeUi() {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          removeAll();
          addSection(ClientCatalog.getMessage("SC_UpdateCheckUnable"));
          addMessageMultiLine(ClientCatalog.getMessage("SC_NeverCheckForUpdateSelected"), 450);
          addSection();
          addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_EditUpdateOption"),
              new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                  if (StorageCenterDialog.editStorageCenter(scUi, sc, ClientCatalog.getMessage("PhoneHome", CmlUiOemCatalog
                    .getLength("OEMCatalog.CompanyName"), CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")))) {                   
                    updateInterface.reloadCurrentPanel(refreshPanel);
                  }
                }
              }));
        }
      });
    }

    /**
     * Reads the stored update status by the Storage Center's instance id. On failure it logs the
     * error, shows a message naming the instance id, leaves updateCheckObj unchanged and returns
     * an error answer. The progress message is set only when a progress panel is given.
     */
    private CmlDialogAnswer refreshUpdateObject(CmlProgressPanel refreshPanel) {
      try {
        if (refreshPanel != null) {
          refreshPanel.setMessage(ClientCatalog.getMessage("SC_CheckingForUpdateMessage"));
        }
        updateCheckObj = ScUpdate.get(ConnectionManager.getService(), sc.getInstanceId());
      } catch (RallarelApiMethodException e) {
        ClientLoggingUtil.logException(e, 16);
        CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("SC_ScUpdateGetFailedMessage", sc.getInstanceId(),
            e.getLocalizedMessage()));
        return CmlDialogAnswer.error();
      }
      return CmlDialogAnswer.okay();
    }

    /**
     * OK runs no API call here; all the work of this panel happens during refresh.
     */
    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {
      return CmlDialogAnswer.okay();
    }

    /**
     * Back and forward are offered only after a refresh has finished.
     */
    @Override
    public boolean supportBackButton() {
      return finsihedUpgradeCheck;
    }

    @Override
    public boolean supportForwardButton() {
      return finsihedUpgradeCheck;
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
    public CmlDialogAnswer setSelected() {
      return CmlDialogAnswer.okay();
    }

    /**
     * Forward behaves like OK through the inherited onOkay, whose API step on this panel does
     * nothing.
     */
    @Override
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
      return onOkay(refreshPanel);
    }

    @Override
    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
      // Skip is never offered by this panel (supportSkipButton is false), so no answer is
      // produced.
      return null;
    }

    @Override
    public String getForwardButtonLabel() {
      return null;
    }

    /**
     * Lets callers request a fresh check before the next refresh.
     */
    public void setStartCheckUpdate(boolean startCheckUpdate) {
      this.startCheckUpdate = startCheckUpdate;
    }
  }

  /**
   * Shows a running download or install and keeps it current from a background poll thread. When
   * the update leaves those states, the thread hands back to the check panel or closes the dialog.
   */
  public static class ScUpdateProgressPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = 8252960767953335540L;

    /**
     * Poll period in milliseconds; the bottom of the panel also shows it converted to seconds, 30.
     */
    private static final long REFRESH_INTERVAL = 30 * 1000L; // 30 seconds

    private final StorageCenter storageCenter;
    private final StorageCenterService scService;
    private final UpdateInterface updateInterface;
    /**
     * Written by the poll thread after each successful read and used whenever the screen is
     * rebuilt.
     */
    private ScUpdate updateProgressObj;

    /**
     * Loop condition of the poll thread. It is cleared by back, by forward, by a missing dialog
     * and by a finished update, and it is checked again after every sleep.
     */
    private boolean dialogOpen = true;
    /**
     * Set by the poll thread when it starts and cleared when it ends; setupUi starts a thread only
     * while it is false.
     */
    private boolean isProgressThreadRunning = false;
    /**
     * Made visible when a direct connection fails while polling, which the thread treats as the
     * Storage Center restarting. It is added hidden again each time the install screen is rebuilt.
     */
    private final JLabel restartWarning =
        CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_ReconnectOnUpdateRestart"));

    private final CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, UpdatableComponentUi> updateComponentsTable =
        new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, UpdatableComponentUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true,
            false, false, false, UpdatableComponentUi.getUpdatableComponentColumns());

    public ScUpdateProgressPanel(UpdateInterface updateInterface) {
      super(ClientCatalog.getMessage("SC_UpdateProgressDetails"), null);
      storageCenter = updateInterface.getStorageCenter().getApiObject();
      scService = updateInterface.getStorageCenter().getService();
      this.updateInterface = updateInterface;
      this.setWebHelpLocation("Update_Storage_Center_Page");
    }

    /**
     * Reads the status once to build the first screen, then starts the poll thread. A failed first
     * read shows the error and returns without starting the thread.
     */
    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      try {
        updateProgressObj = ScUpdate.get(ConnectionManager.getService(), storageCenter.getInstanceId());
      } catch (RallarelApiException | RallarelApiMethodException e) {
        ClientLoggingUtil.logException(e, 16);
        CmlUiUtil.showExceptionDialog(e);
        return CmlDialogAnswer.error();
      }
      addUiComponents();
      refreshUi();

      ClientLoggingUtil.logMessage("Creating the progress thread based on isProgressThreadRunning flag. It's current value is ["
          + isProgressThreadRunning + "]");

      if (!isProgressThreadRunning) {
        Thread progressThread = new Thread(new Runnable() {
          @Override
          public void run() {
            isProgressThreadRunning = true;
            ClientLoggingUtil.logMessage("Starting the update progress thread for Storage Center " + storageCenter.getInstanceId());
            // Each pass sleeps first, so the first poll comes 30 seconds after setup.
            while (dialogOpen) {
              Util.sleep(REFRESH_INTERVAL);

              // Stops if the panel was closed during the sleep or has lost its dialog. The
              // continue goes back to the loop test, which then exits.
              if (!dialogOpen || dialog == null) {
                dialogOpen = false;
                continue;
              }
              try {
                updateProgressObj = ScUpdate.get(ConnectionManager.getService(), storageCenter.getInstanceId());
              } catch (RallarelApiException | RallarelApiMethodException e) {

                // A direct connection fails while the Storage Center restarts; keep polling until it responds.
                if (ConnectionManager.getService().getConnection().getProvider() == ProviderEnum.StorageCenter) {
                  ClientLoggingUtil
                      .logMessage("[Direct Connect] Storage Center restarted after update. Trying to reconnect.");
                  ClientLoggingUtil.logException(e, 16);

                  restartWarning.setVisible(true);
                  revalidate();
                  repaint();

                  continue;
                } else {
                  ClientLoggingUtil
                      .logMessage("[EMDC Connect] Unable to reconnect to Storage Center after restart triggered by update");
                  dialog.dispose();
                  break;
                }
              }

              // Only a successful read reaches this point; a failed read either retried or left
              // the loop above.
              ClientLoggingUtil.logMessage("Current Update Status in update progress thread is ["
                  + updateProgressObj.getUpdateStatus() + "]");

              // A check running on the server is not a change in the update, so polling simply
              // goes on.
              if (updateProgressObj.getUpdateStatus() == UpdateStatusEnum.CheckUpdateInProgress) {
                continue;
              }

              // The server reports NoUpdateAvailable once the new version is running. If the
              // remembered previous status was a download, ready-to-install or install, this
              // counts as a completed install and is recorded as InstallCompleted on both the
              // object and the service. The check panel and checkUpdate read that value later.
              if (scService != null && updateProgressObj.getUpdateStatus() == UpdateStatusEnum.NoUpdateAvailable
                  && (scService.getPreviousUpdateStatus() == UpdateStatusEnum.DownloadInProgress
                      || scService.getPreviousUpdateStatus() == UpdateStatusEnum.ReadyForInstall ||
                      scService.getPreviousUpdateStatus() == UpdateStatusEnum.InstallInProgress)) {
                ClientLoggingUtil.logMessage("Storage Center update installation completed successfully");
                updateProgressObj.setUpdateStatus(UpdateStatusEnum.InstallCompleted);
                scService.setPreviousUpdateStatus(UpdateStatusEnum.InstallCompleted);
              }
              // The Storage Center and the viewer are refreshed after every successful poll.
              scService.updateSc();

              if (Client.getPanel() != null) {
                Client.getPanel().getStorageViewer().reload();
              }

              // Still downloading or installing, so the screen is rebuilt with the new details.
              if (updateProgressObj.getUpdateStatus() == UpdateStatusEnum.DownloadInProgress
                  || updateProgressObj.getUpdateStatus() == UpdateStatusEnum.InstallInProgress) {
                addUiComponents();
                refreshUi();
              } else {
              	// The update has left the progress states. When Client.isUserVolumeManager() is
              	// true and the Storage Center user's privilege value equals Admin's, the panels
              	// are swapped back to the check panel to show the outcome; for any other user the
              	// dialog is closed.
              	if (Client.isUserVolumeManager() && scService.getScUser().getApiObject().getPrivilege().getValue() ==
                  UserPrivilegeEnum.Admin.getValue()) {
                  ClientLoggingUtil.logMessage("Storage Center is going through state machine for update status ["
                      + updateProgressObj.getUpdateStatus() + "]");
                  updateInterface.removeDownloadInstallAvailPanel();
                  updateInterface.removeProgressPanel();
                  updateInterface.addCheckPanel();
                } else {
                  ClientLoggingUtil.logMessage("Closing the update progress dialog for the non-Admin user");
                  dialog.dispose();
                }
                dialogOpen = false;
                break;
              }
            }
            // Reached on every exit from the loop, including the breaks, so a later setup can
            // start a new thread.
            isProgressThreadRunning = false;
          }
        }, "UpdateProgressThread");
        progressThread.start();
      }
      return CmlDialogAnswer.okay();
    }

    /**
     * Rebuilds the whole screen from updateProgressObj. An install shows the chosen installation
     * type, its estimated time and that type's components; a download shows the package
     * components. Any other status shows only the common header and the refresh note.
     */
    private void addUiComponents() {
      removeAll();
      showUpdateDetails(updateProgressObj);

      if (updateProgressObj.getUpdateStatus() == UpdateStatusEnum.InstallInProgress) {
        if (updateProgressObj.getSelectedInstallServiceImpactType() != null) {
          addComponentAsBound(ClientCatalog.getMessage("SC_SelectedInstallationType"),
              CmlLabel.createMessage(updateProgressObj.getSelectedInstallServiceImpactType().getType().getUiString()));
          addComponentAsBound(
              ClientCatalog.getMessage("SC_UpdateEstInstallationTime"),
              CmlLabel.createMessage(formatEstimatedInstallTime(updateProgressObj
                  .getSelectedInstallServiceImpactType())));
        }
        addComponentAsBound(ClientCatalog.getMessage("SC_ProgressDetails"),
            CmlLabel.createMultiLineMessage(updateProgressObj.getDetailedUpdateStatus(), 250));
        addSection();
        addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SC_UpdateInstallingComponentLabel")));
        addComponent(updateComponentsTable);
        if (updateProgressObj.getSelectedInstallServiceImpactType() != null
            && updateProgressObj.getSelectedInstallServiceImpactType().getUpdatableComponents() != null) {
          updateComponentsTable.updateTable(getUpdatableComponentUi(updateProgressObj
              .getSelectedInstallServiceImpactType().getUpdatableComponents()));
          // An install type with an empty component array gets a missing-information warning,
          // while a null array shows neither rows nor warning.
          if (updateProgressObj.getSelectedInstallServiceImpactType().getUpdatableComponents().length == 0) {
            addComponent(CmlLabel.createMultiLineWarningMessage(ClientCatalog
                .getMessage("SC_UpdateMissingInfoWarningMessage"), 450));
          }
        }
        addSection();
        addComponent(restartWarning);
        restartWarning.setVisible(false);
      } else if (updateProgressObj.getUpdateStatus() == UpdateStatusEnum.DownloadInProgress) {
        addComponentAsBound(ClientCatalog.getMessage("SC_ProgressDetails"),
            CmlLabel.createMultiLineMessage(updateProgressObj.getDetailedUpdateStatus(), 250));
        addSection();
        addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SC_UpdatePackageComponentsLabel")));
        addComponent(updateComponentsTable);
        updateComponentsTable.updateTable(getUpdatableComponentUi(updateProgressObj.getUpdatableComponents()));
        addSection();
      }
      // TimeUnit converts the 30000 ms interval to 30 for the refresh message.
      addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_ProgressRefreshInterval", TimeUnit.MILLISECONDS
          .toSeconds(REFRESH_INTERVAL)), CmlImageManager.getInstance().getMiscImage("refresh_animated.gif")));
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {
      return CmlDialogAnswer.okay();
    }

    /**
     * Common header: status, current version, and new version with its release notes link. The
     * parameter shadows the field of the same name.
     */
    private void showUpdateDetails(ScUpdate updateProgressObj) {
      addSection(ClientCatalog.getMessage("SC_UpdateInProgress"));
      addMessageMultiLine(ClientCatalog.getMessage("SC_UpdateProgressMessage"), 450);
      addSection();
      addComponentAsBound(ClientCatalog.getMessage("SC_CurrentUpdateStatus"),
          CmlLabel.createMessage(updateProgressObj.getUpdateStatus().getUiString()));
      addComponentAsBound(ClientCatalog.getMessage("SC_CurrentStorageCenterVersion"),
          CmlLabel.createMessage(updateProgressObj.getCurrentVersion()));
      addComponentAsBound(ClientCatalog.getMessage("SC_NewStorageCenterVersion"),
          CmlLabel.createMessage(updateProgressObj.getAvailableUpdateVersion()),
          CmlButton.createHyperLinkButton(ScUpdate.gReleaseNotes.getUiString(), getReleaseNotesActionListener(updateProgressObj.getReleaseNotes())));
    }

    /**
     * Back and forward are not offered, because the poll thread moves the panel on by itself.
     */
    @Override
    public boolean supportBackButton() {
      return false;
    }

    @Override
    public boolean supportForwardButton() {
      return false;
    }

    @Override
    public boolean supportSkipButton() {
      return false;
    }

    /**
     * Clears dialogOpen so the poll thread exits at its next check before this panel is left.
     */
    @Override
    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
      dialogOpen = false;
      updateInterface.removeProgressPanel();
      return CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialogAnswer setSelected() {
      return CmlDialogAnswer.okay();
    }

    /**
     * Polling is stopped before onOkay runs, so the thread exits at its next check instead of
     * swapping panels afterwards.
     */
    @Override
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
      dialogOpen = false;
      CmlDialogAnswer answer = onOkay(refreshPanel);
      updateInterface.removeProgressPanel();
      return answer;
    }

    @Override
    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
      // Skip is never offered here; it only returns an okay answer.
      return CmlDialogAnswer.okay();
    }

    @Override
    public String getForwardButtonLabel() {
      return null;
    }
  }

  /**
   * Shows an available update and lets the user choose how to apply it: now or later when
   * downloading, and service-affecting or not when installing. OK then starts the matching
   * asynchronous server method and switches to the progress panel.
   */
  public static class ScUpdateActionPanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = 4940225136874669140L;

    private final StorageCenter storageCenter;
    private final UpdateInterface updateInterface;
    private final boolean initialConfig;
    private final CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, UpdatableComponentUi> updateComponentsTable =
        new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, UpdatableComponentUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true,
            false, false, false, UpdatableComponentUi.getUpdatableComponentColumns());
    private final ButtonGroup updateActionGroup = new ButtonGroup();
    private final JRadioButton downloadInstallNowButton = CmlRadioButton.create(
        ClientCatalog.getMessage("SC_UpdateDownloadInstallNow"), true, updateActionGroup);
    private final JRadioButton downloadInstallLaterButton = CmlRadioButton.create(
        ClientCatalog.getMessage("SC_UpdateDownloadNowInstallLater"), true, updateActionGroup);

    private final ButtonGroup installationTypeGroup = new ButtonGroup();
    /**
     * Created again in every setupUi run, so the listeners added by handleInstallTypeSelection
     * belong to the current buttons. They are null until the first setup has run on the event
     * thread.
     */
    private JRadioButton saInstallButton;
    private JRadioButton nonSaInstallButton;
    private final JLabel outageWarningMsg = CmlLabel.createMultiLineWarningMessage(
        ClientCatalog.getMessage("SC_ServiceAffectingInstallNotice"), 450);

    private final DialogType dialogType;
    private ScUpdate updateActionObj;
    /**
     * Placeholders that setupUi replaces with the server's types. When the server lists no type of
     * one kind, the buttons and the time text read the placeholder instead.
     */
    private InstallServiceImpactType saInstallType = new InstallServiceImpactType();
    private InstallServiceImpactType nonSaInstallType = new InstallServiceImpactType();

    /**
     * Set only inside the initial configuration wizard, where back returns to that wizard's
     * contact information card.
     */
    private ScMirageInitialConfigurationDialog mirageWizard = null;

    public ScUpdateActionPanel(UpdateInterface updateInterface, DialogType type,
        ScMirageInitialConfigurationDialog wizard, boolean initialConfig) {
      super(ClientCatalog.getMessage("SC_UpdateAction"), null);
      this.dialogType = type;
      this.updateInterface = updateInterface;
      this.storageCenter = updateInterface.getStorageCenter().getApiObject();
      this.mirageWizard = wizard;
      this.initialConfig = initialConfig;
      this.setWebHelpLocation("Update_Storage_Center_Page");
    }

    /**
     * Reads the update once and picks the service-affecting and non-service-affecting types from
     * its list. Null entries are skipped, and a later entry of the same kind replaces an earlier
     * one.
     */
    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
      try {
        updateActionObj = ScUpdate.get(ConnectionManager.getService(), storageCenter.getInstanceId());
        if (updateActionObj != null) {
          for (InstallServiceImpactType installType : updateActionObj.getInstallServiceImpactTypes()) {
            if (installType != null && installType.getType() == InstallServiceImpactEnum.ServiceAffecting) {
              saInstallType = installType;
            } else if (installType != null && installType.getType() == InstallServiceImpactEnum.NonServiceAffecting) {
              nonSaInstallType = installType;
            }
          }
        }
      } catch (RallarelApiException | RallarelApiMethodException e1) {
        ClientLoggingUtil.logException(e1, 16);
        CmlUiUtil.showExceptionDialog(e1);
        return CmlDialogAnswer.error();
      }

      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          // A null status object leaves the panel as it was.
          if (updateActionObj == null) {
            return;
          } else {
            removeAll();
            showUpdateDetails();

            // Inside the initial configuration wizard the options are not shown, and runApiMethod
            // fixes the installation to service-affecting.
            if (!initialConfig) {
              addSection(ClientCatalog.getMessage("SC_UpdateInstallOptions"));
            }
            // The now-or-later choice is offered only in download mode outside the wizard.
            if (dialogType == DialogType.DOWNLOAD_UPDATE && !initialConfig) {
              addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_UpdateAction")),
                  downloadInstallNowButton);
              addComponent(null, downloadInstallLaterButton);
              addSection();
              handleUpdateActionSelection();
            }

            // Non-service-affecting is preferred. It is selected whenever it is supported, and
            // service-affecting is selected only when it is the only supported type. Example: both
            // supported selects non-service-affecting; only service-affecting supported selects
            // it; neither supported leaves both disabled and unselected.
            nonSaInstallButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_ServiceNonAffectingInstallOption",
                formatEstimatedInstallTime(nonSaInstallType)), false, installationTypeGroup);
            nonSaInstallButton.setEnabled(nonSaInstallType.isTypeSupported());
            nonSaInstallButton.setSelected(nonSaInstallType.isTypeSupported());

            saInstallButton = CmlRadioButton.create(ClientCatalog.getMessage("SC_ServiceAffectingInstallOption",
                formatEstimatedInstallTime(saInstallType)), false, installationTypeGroup);
            saInstallButton.setEnabled(saInstallType.isTypeSupported());
            saInstallButton.setSelected(!nonSaInstallType.isTypeSupported() && saInstallType.isTypeSupported());

            if (!initialConfig) {
              addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_UpdateInstallationType")), nonSaInstallButton);
              addComponent(null, CmlLabel.createSmallMessage(ClientCatalog.getMessage("SC_ServiceNonAffectingInstallNote")));
              addComponent(null, saInstallButton);
              addComponent(null, CmlLabel.createSmallMessage(ClientCatalog.getMessage("SC_ServiceAffectingInstallNote")));
              handleInstallTypeSelection();
              addSection();
              addComponent(outageWarningMsg);
              // The outage warning is visible only while service-affecting is selected.
              outageWarningMsg.setVisible(saInstallButton.isSelected());
            }

            addSection();
            addComponent(CmlLabel.createSecondaryHeadline(ClientCatalog
                .getMessage("SC_UpdatePackageComponentsLabel")));
            addComponent(updateComponentsTable);
            // The table lists the selected type's components and otherwise falls back to the
            // non-service-affecting list; with neither array present it stays empty.
            if (saInstallButton.isSelected() && saInstallType.getUpdatableComponents() != null) {
              updateComponentsTable.updateTable(getUpdatableComponentUi(saInstallType.getUpdatableComponents()));
            } else if (nonSaInstallType.getUpdatableComponents() != null) {
              updateComponentsTable.updateTable(getUpdatableComponentUi(nonSaInstallType.getUpdatableComponents()));
            }
          }
        }
      });
      return CmlDialogAnswer.okay();
    }

    private void showUpdateDetails() {
      addSection(ClientCatalog.getMessage("SC_UpdateAvailable"));
      addMessageMultiLine(ClientCatalog.getMessage("SC_UpdateAvailableForSc"), 450);
      addSection();
      addComponentAsBound(ClientCatalog.getMessage("SC_CurrentUpdateStatus"),
          CmlLabel.createMessage(updateActionObj.getUpdateStatus().getUiString()));
      addComponentAsBound(ClientCatalog.getMessage("SC_CurrentStorageCenterVersion"),
          CmlLabel.createMessage(updateActionObj.getCurrentVersion()));
      addComponentAsBound(ClientCatalog.getMessage("SC_NewStorageCenterVersion"),
          CmlLabel.createMessage(updateActionObj.getAvailableUpdateVersion()),
          CmlButton.createHyperLinkButton(ScUpdate.gReleaseNotes.getUiString(),
              getReleaseNotesActionListener(updateActionObj.getReleaseNotes())));
    }

    /**
     * Choosing now restores the same default selection, warning and table as setupUi. Choosing
     * later clears and disables both installation types, hides the warning and empties the table,
     * because only a download will run.
     */
    private void handleUpdateActionSelection() {
      downloadInstallNowButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
          if (downloadInstallNowButton.isSelected()) {
            nonSaInstallButton.setEnabled(nonSaInstallType.isTypeSupported());
            nonSaInstallButton.setSelected(nonSaInstallType.isTypeSupported());
            
            saInstallButton.setEnabled(saInstallType.isTypeSupported());

            saInstallButton.setSelected(!nonSaInstallType.isTypeSupported() && saInstallType.isTypeSupported());
            
            outageWarningMsg.setVisible(saInstallButton.isSelected());
            if (saInstallButton.isSelected()) {
              updateComponentsTable.updateTable(getUpdatableComponentUi(saInstallType.getUpdatableComponents()));
            } else {
              updateComponentsTable.updateTable(getUpdatableComponentUi(nonSaInstallType.getUpdatableComponents()));
            }
          }
        }
      });
      downloadInstallLaterButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (downloadInstallLaterButton.isSelected()) {
            installationTypeGroup.clearSelection();
            saInstallButton.setEnabled(false);
            nonSaInstallButton.setEnabled(false);
            outageWarningMsg.setVisible(false);
            updateComponentsTable.updateTable(getUpdatableComponentUi(new UpdatableComponent[0]));
          }
        }
      });
    }

    /**
     * Switching the type swaps the component table and shows the outage warning only for
     * service-affecting. A type without a component array leaves both table and warning as they
     * were.
     */
    private void handleInstallTypeSelection() {
      saInstallButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent arg0) {
          if (saInstallButton.isSelected() && saInstallType.getUpdatableComponents() != null) {
            updateComponentsTable.updateTable(getUpdatableComponentUi(saInstallType.getUpdatableComponents()));
            outageWarningMsg.setVisible(true);
          }
        }
      });

      nonSaInstallButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (nonSaInstallButton.isSelected() && nonSaInstallType.getUpdatableComponents() != null) {
            updateComponentsTable.updateTable(getUpdatableComponentUi(nonSaInstallType.getUpdatableComponents()));
            outageWarningMsg.setVisible(false);
          }
        }
      });
    }

    /**
     * Starts the chosen server method and passes the running task and the refresh panel to
     * handleAsyncTask. In download mode: inside the wizard, download and install
     * service-affecting; otherwise now plus service-affecting goes through a confirmation dialog,
     * now plus non-service-affecting starts download and install, and later starts a download
     * only.
     */
    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
      if (dialogType == DialogType.DOWNLOAD_UPDATE) {

        if (initialConfig) {
          ClientLoggingUtil.logMessage("Starting download and install for Storage Center from initial configuration wizard");
          ScUpdate.ScUpdateDownloadAndInstallUpdateMethod downloadInstallMethod =
              updateActionObj.getDownloadAndInstallUpdateMethod(ConnectionManager.getService(),
                  InstallServiceImpactEnum.ServiceAffecting);
          // The Storage Center admin check is skipped only for these wizard-started methods.
          downloadInstallMethod.setSkipScAdminCheck(true);

          handleAsyncTask(ConnectionManager.getService(), downloadInstallMethod.startMethodAsync(), refreshPanel);

        } else {
          if (downloadInstallNowButton.isSelected()) {
            if (saInstallButton.isSelected()) {
              ClientLoggingUtil.logMessage("Starting download and install for Storage Center in service affecting way");
              // The service-affecting path is handed to a separate confirmation dialog. Declining
              // it returns an error answer before the progress panel is added.
              boolean answer = InstallServiceAffectingUpdateDialog.installServiceAffectingUpdate(updateActionObj, true);
              if (!answer) {
                return CmlDialogAnswer.error();
              }
            } else {
              ClientLoggingUtil.logMessage("Starting download and install for Storage Center in non-service affecting way");
              handleAsyncTask(
                  ConnectionManager.getService(),
                  updateActionObj.getDownloadAndInstallUpdateMethod(ConnectionManager.getService(),
                      InstallServiceImpactEnum.NonServiceAffecting).startMethodAsync(), refreshPanel);
            }
          } else if (downloadInstallLaterButton.isSelected()) {
            ClientLoggingUtil.logMessage("Starting Storage Center download update");
            handleAsyncTask(ConnectionManager.getService(),
                updateActionObj.getDownloadUpdateMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
          }
        }
      } else if (dialogType == DialogType.INSTALL_UPDATE) {

        // Install mode follows the same split as download mode, minus the now-or-later choice; the
        // wizard again installs service-affecting with the admin check skipped.
        if (initialConfig) {
          ScUpdate.ScUpdateInstallUpdateMethod installMethod =
              updateActionObj.getInstallUpdateMethod(ConnectionManager.getService(),
                  InstallServiceImpactEnum.ServiceAffecting);
          installMethod.setSkipScAdminCheck(true);

          handleAsyncTask(ConnectionManager.getService(), installMethod.startMethodAsync(), refreshPanel);

        } else {
          if (saInstallButton.isSelected()) {
            boolean answer = InstallServiceAffectingUpdateDialog.installServiceAffectingUpdate(updateActionObj, false);
            if (!answer) {
              return CmlDialogAnswer.error();
            }
          } else {
            handleAsyncTask(ConnectionManager.getService(),
                updateActionObj.getInstallUpdateMethod(ConnectionManager.getService(),
                    InstallServiceImpactEnum.NonServiceAffecting).startMethodAsync(), refreshPanel);
          }
        }
      }
      // Every path that gets this far switches to the progress panel. Inside the wizard, the
      // answer also moves to the card titled by the progress panel's title message.
      updateInterface.addProgressPanel();
      if (initialConfig) {
        return CmlDialogAnswer.moveToCard(ClientCatalog.getMessage("SC_UpdateProgressDetails"));
      } else {
        return CmlDialogAnswer.error();
      }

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

    /**
     * Back does something only inside the wizard: it drops this panel and moves the wizard to its
     * contact information card.
     */
    @Override
    public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
      if (mirageWizard != null) {
        updateInterface.removeDownloadInstallAvailPanel();
        mirageWizard.moveToSystemContactInfoCard();
      }
      return CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialogAnswer setSelected() {
      return CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
      // onOkay runs runApiMethod above before this panel is dropped.
      CmlDialogAnswer answer = onOkay(refreshPanel);
      updateInterface.removeDownloadInstallAvailPanel();
      return answer;
    }

    @Override
    public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
      // Skip is never offered by this panel, so no answer is produced.
      return null;
    }

    @Override
    public String getForwardButtonLabel() {
      return null;
    }
  }

  /**
   * Wraps each component for the table. A null array gives an empty list, so the table is cleared
   * rather than failing.
   */
  private static List<UpdatableComponentUi> getUpdatableComponentUi(UpdatableComponent[] componentList) {
    List<UpdatableComponentUi> componentUiList = new ArrayList<UpdatableComponentUi>();
    if (componentList != null) {
      for (UpdatableComponent component : componentList) {
        componentUiList.add(new UpdatableComponentUi(component));
      }
    }
    return componentUiList;
  }

  /**
   * Unsupported types, and zero or negative minutes, give the NA text. Otherwise the minutes are
   * split into hours and remainder, and each part appears only when non-zero: 135 gives the hours
   * text for 2 and the minutes text for 15 joined by a space, 120 gives only the hours text, and
   * 45 only the minutes text.
   */
  private static String formatEstimatedInstallTime(InstallServiceImpactType installType) {
    long installTimeInMin = 0;
    if (installType.isTypeSupported()) {
      installTimeInMin = installType.getEstimatedInstallMinutes();
    }
    String estTime = ClientCatalog.getMessage("NA");
    if (installTimeInMin > 0) {
      long hours = installTimeInMin / 60;
      long minutes = installTimeInMin % 60;
      if (hours > 0) {
        estTime = ClientCatalog.getMessage("SC_UpdateInstallTimeHours", String.valueOf(hours));
      }
      if (minutes > 0) {
        String minutesText = ClientCatalog.getMessage("SC_UpdateInstallTimeMinutes", String.valueOf(minutes));
        estTime = hours > 0 ? estTime + " " + minutesText : minutesText;
      }
    }
    return estTime;
  }

  /**
   * On click, opens the release notes link on the event thread; a null or empty link falls back to
   * a fixed support page.
   */
  private static ActionListener getReleaseNotesActionListener(final String releaseNotesUrl) {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            String finalReleaseNotesUrl = "http://www.vendor.example/support/";
            if (releaseNotesUrl != null && !releaseNotesUrl.isEmpty()) {
              finalReleaseNotesUrl = releaseNotesUrl;
            }
            Util.openUrlPage(finalReleaseNotesUrl);
          }
        });
      }
    };
  }

  /**
   * Gives the panels the Storage Center chosen when the dialog was created.
   */
  @Override
  public StorageCenterUi getStorageCenter() {
    return storageCenterUi;
  }

  /**
   * Replaces the current panel with a new action panel in download or install mode and refreshes
   * it; nothing happens while there is no content panel.
   */
  @Override
  public void addDownloadInstallAvailPanel(boolean download) {
    if (contentPanel != null) {
      setDialogPanel(new ScUpdateActionPanel(this, download ? DialogType.DOWNLOAD_UPDATE : DialogType.INSTALL_UPDATE,
          null, false));
      contentPanel.refreshUi();
    }
  }

  /**
   * Replaces the current panel with a new progress panel, whose setup starts its poll thread;
   * nothing happens while there is no content panel.
   */
  @Override
  public void addProgressPanel() {
    if (contentPanel != null) {
      setDialogPanel(new ScUpdateProgressPanel(this));
      contentPanel.refreshUi();
    }
  }

  /**
   * Empty in this dialog, because each add method already replaces the single panel.
   */
  @Override
  public void removeDownloadInstallAvailPanel() {
  }

  @Override
  public void removeProgressPanel() {
  }

  /**
   * Replaces the current panel with a check panel that only reads the stored status and does not
   * start a new check.
   */
  @Override
  public void addCheckPanel() {
    if (contentPanel != null) {
      setDialogPanel(new ScUpdateCheckPanel(this, false, null, false));
      contentPanel.refreshUi();
    }
  }

  /**
   * Refreshes whichever panel is current; the check panel's links use this to re-run their tests
   * after a settings change.
   */
  @Override
  public void reloadCurrentPanel(CmlProgressPanel refreshPanel) {
    if (contentPanel != null) {
      contentPanel.refreshUi();
    }
  }
}
