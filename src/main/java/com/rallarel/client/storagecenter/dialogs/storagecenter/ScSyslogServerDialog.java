/*
 * Shows the syslog server dialogs for a storage center: adding one server, removing a list of
 * servers, and sending a test message to each server in a list. Each static entry point builds the
 * dialog, installs one panel and reports whether it ended with OKAY. CreatePanel binds the host
 * name and facility to a create method, runs it, and stores the created server in the outer server
 * field, which createSyslogServer returns. DeletePanel and TestPanel go through the given list in
 * order and wait on one async task per server.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.SysLogFacilityEnum;
import com.rallarel.api.objects.storagecenter.ScSyslogServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.sc.ScSyslogServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.List;

public class ScSyslogServerDialog
    extends CmlDialog
{
  // Fields ---------------------------------------------------------------------------------------

  private static final long serialVersionUID = 6080619917338432923L;
  StorageCenter storageCenter;
  /**
   * Written by CreatePanel.runApiMethod; it stays null until a create succeeds.
   */
  ScSyslogServer server;
  // Static Methods -------------------------------------------------------------------------------

  private enum DialogType
  {
    DELETE, TEST;
  }

  public static ScSyslogServer createSyslogServer(StorageCenter sc)
  {
    ScSyslogServerDialog dialog;
    dialog = new ScSyslogServerDialog(sc);
    // Returns the created server on OKAY and null for any other result.
    if (dialog.showDialog() == CmlDialogReturn.OKAY)
    {
      return dialog.server;
    }
    else
    {
      return null;
    }
  }

  public static boolean deleteSyslogServers(List<ScSyslogServerUi> serverList)
  {
    ScSyslogServerDialog dialog = new ScSyslogServerDialog(serverList, DialogType.DELETE);
    // True only when the dialog ends with OKAY.
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  public static boolean testSyslogServers(List<ScSyslogServerUi> serverList)
  {
    ScSyslogServerDialog dialog = new ScSyslogServerDialog(serverList, DialogType.TEST);
    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  // Constructors ---------------------------------------------------------------------------------

  private ScSyslogServerDialog(StorageCenter sc)
      throws RallarelApiException
  {
    super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_AddServer"),
        CmlUiUtil.getDimension(600, 250), "Add_Syslog_Server_dialog");
    storageCenter = sc;
    // The create method starts with facility User, an empty host name and this storage center's
    // instance, and the panel shows these as its starting values.
    setDialogPanel(new CreatePanel(new ScSyslogServer.ScSyslogServerCreateMethod(ConnectionManager.getService(),
        SysLogFacilityEnum.User, "", sc.getInstance())));
  }

  private ScSyslogServerDialog(List<ScSyslogServerUi> serverList, DialogType type)
      throws RallarelApiException
  {
    // Title, size and help id all come from the type; of the two types, only DELETE has a help id.
    super(CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
    switch (type)
    {
      case DELETE:
        setDialogPanel(new DeletePanel(serverList));
        break;
      case TEST:
        setDialogPanel(new TestPanel(serverList));
        // fireOkaySelected runs right after the test panel is set, which is before the caller
        // shows the dialog.
        fireOkaySelected();
      default:
        break;
    }
  }

  // Helper Methods -------------------------------------------------------------------------------

  private static String getTitle(DialogType type)
  {
    String title = "";
    switch (type)
    {
      case DELETE:
        title = ClientCatalog.getMessage("SC_RemoveServer");
        break;
      case TEST:
        title = ClientCatalog.getMessage("SC_SendTestMessage");
        break;
    }
    return title;
  }

  private static CmlUiDimension getInitialSize(DialogType type)
  {
    // Example: DELETE gives 700 by 350 and TEST gives 600 by 250.
    switch (type)
    {
      case DELETE:
        return CmlUiUtil.getDimension(700, 350);
      case TEST:
        return CmlUiUtil.getDimension(600, 250);
      default:
        return CmlUiUtil.getDimension(700, 600);
    }
  }

  private static String getHelp(DialogType type)
  {
    switch (type)
    {
      case DELETE:
        return "Remove_Syslog_Server_dialog";
      case TEST:
        return null;
      default:
        return null;
    }
  }

  // Private Classes ------------------------------------------------------------------------------

  private class CreatePanel
      extends CmlMethodDialogPanel
  {
    // Fields ---------------------------------------------------------------------------------------

    private static final long serialVersionUID = -8991253275067285087L;
    /**
     * The same object is passed to the superclass; setupUi reads its starting values and
     * runApiMethod starts it.
     */
    final ScSyslogServer.ScSyslogServerCreateMethod method;

    // Constructors ---------------------------------------------------------------------------------

    private CreatePanel(ScSyslogServer.ScSyslogServerCreateMethod method)
    {
      super(method, "Create", null);
      this.method = method;
    }

    // Overridden Methods ---------------------------------------------------------------------------

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      // Simple panel
      addBound(ScSyslogServer.ScSyslogServerCreateMethod.gHostName, method.getHostName());
      // The facility choice lists every SysLogFacilityEnum value, starting from the method's
      // current facility.
      addBound(ScSyslogServer.ScSyslogServerCreateMethod.gFacility, SysLogFacilityEnum.values(),
          method.getFacility());
      return CmlDialogAnswer.okay();
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
        throws RallarelApiMethodException
    {
      // Waits for the async create and keeps the resulting ScSyslogServer. On failure a
      // RallarelApiMethodException propagates, and server is not assigned.
      server = handleAsyncTaskWithObjectReturn(ScSyslogServer.class,
          ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
      return CmlDialogAnswer.okay();
    }
  }

  private class DeletePanel
      extends CmlMethodDialogPanel
  {
    // Fields ---------------------------------------------------------------------------------------

    private static final long serialVersionUID = 4337265672129285233L;

    List<ScSyslogServerUi> servers;

    CmlTablePanel<ScSyslogServer, ScSyslogServerUi> serverTable;

    // Constructors ---------------------------------------------------------------------------------

    private DeletePanel(List<ScSyslogServerUi> servers)
    {
      // No method object is passed, because a separate delete method is built for each server in
      // runApiMethod.
      super("Delete", null);
      this.servers = servers;
      // The layout is built once here; setupUi only loads the given servers into the table.
      serverTable = new CmlTablePanel<ScSyslogServer, ScSyslogServerUi>(CmlTablePanel.CmlTableType.NORMAL,
          new Dimension(350, 200), true, false, false, false, ScSyslogServerUi.getBasicScColumns());
      addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_DeleteSyslogServersQuestion")),
          0, 0, 2, 1);
      addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
      addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
      addComponent(serverTable, 1, 2, 1, 1);
    }

    // Overridden Methods ---------------------------------------------------------------------------

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      serverTable.updateTable(servers);
      return CmlDialogAnswer.okay();
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
        throws RallarelApiMethodException
    {
      // Deletes run one at a time in list order. If one throws, the rest are not attempted, and
      // servers already deleted stay deleted.
      for (ScSyslogServerUi server : servers)
      {
        handleAsyncTask(ConnectionManager.getService(),
            server.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
      }
      return CmlDialogAnswer.okay();
    }
  }

  private class TestPanel
      extends CmlMethodDialogPanel
  {
    // Fields ---------------------------------------------------------------------------------------

    private static final long serialVersionUID = 7913036893226529266L;
    List<ScSyslogServerUi> servers;

    // Constructors ---------------------------------------------------------------------------------

    private TestPanel(List<ScSyslogServerUi> servers)
    {
      super("Test", null);
      this.servers = servers;
    }

    // Overridden Methods ---------------------------------------------------------------------------

    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      // The panel has no controls, only the action in runApiMethod.
      return CmlDialogAnswer.okay();
    }

    @Override
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
        throws RallarelApiMethodException
    {
      try
      {
        // One test message per server, in list order, each awaited before the next starts.
        for (ScSyslogServerUi server : servers)
        {
          handleAsyncTask(ConnectionManager.getService(),
              server.getApiObject().getSendTestMessageMethod(ConnectionManager.getService()).startMethodAsync(),
              refreshPanel);
        }
      }
      catch (RallarelApiMethodException e)
      {
        // A failure is shown to the user and still answers okay, so the dialog ends normally;
        // servers after the failing one get no test message.
        CmlUiUtil.showExceptionDialog(e);
        return CmlDialogAnswer.okay();
      }
      // Shown once, only after every server in the list has been sent its test message.
      CmlUiUtil.showMessage(ClientCatalog.getMessage("DIA_SentTestSysLog"));
      return CmlDialogAnswer.okay();
    }
  }
}
