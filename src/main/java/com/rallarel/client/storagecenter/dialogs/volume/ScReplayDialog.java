/*
 * Shows one modal dialog in one of three modes: expiring a group of replays, creating a view
 * volume from a single replay, or picking a replay from a list. Each static entry point calls the
 * constructor for its mode. The DialogType it passes picks the initial size and help key, and the
 * matching inner panel is installed. Each panel loads its data in setupUi. The expire and create
 * panels run asynchronous API calls in runApiMethod once the user confirms. Results come back
 * through the outer fields volume and selectedReplay, which the static methods read only after
 * showDialog returns OKAY.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.storagecenter.ScReplay;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScReplayDialog extends CmlDialog
{
  private static final long serialVersionUID = 4776409029148219924L;

  /**
   * Each constructor installs its panel only when handed the type it expects, so passing a
   * mismatched type leaves the dialog without a panel.
   */
  private enum DialogType
  {
    EXPIRE, CREATE_VIEW, SELECT_REPLAY
  };

  /**
   * Shared with all inner panels, which use it to find the StorageCenterService and to seed the
   * profile and server pickers.
   */
  private final StorageCenter storageCenter;
  /**
   * Written by CreateViewPanel.runApiMethod and read by createView after the dialog closes.
   */
  private ScVolume volume = null;
  /**
   * Written by SelectPanel.onOkay and read by selectReplay after the dialog closes.
   */
  private ScReplayUi selectedReplay;
  /**
   * Read by SelectPanel when it fills its table; false hides replays whose API object reports
   * isActive.
   */
  private boolean showActive = false;

  /**
   * Returns true when the dialog ends with OKAY and false on cancel, including the cancel fired by
   * the last-replay warning.
   */
  public static boolean expire(Collection<ScReplayUi> replays, StorageCenter sc)
  {
    ScReplayDialog dialog = new ScReplayDialog(replays, sc, DialogType.EXPIRE);

    return (dialog.showDialog() == CmlDialogReturn.OKAY);
  }

  /**
   * Returns the created volume on OKAY and null on cancel; it can also be null after OKAY if the
   * asynchronous create returned no object.
   */
  public static ScVolume createView(ScReplayUi replay, StorageCenter sc)
  {
    ScReplayDialog dialog = new ScReplayDialog(replay, sc, DialogType.CREATE_VIEW);

    if (dialog.showDialog() == CmlDialogReturn.OKAY)
    { return dialog.volume; }

    return null;
  }

  /**
   * Delegates with showActive set to true, so the active replay stays in the list.
   */
  public static ScReplayUi selectReplay(List<ScReplayUi> list, StorageCenter sc, ScReplayUi selected)
  {
    return (selectReplay(list, sc, selected, true));
  }

  /**
   * On cancel this returns the caller's selected replay rather than null, so the caller's previous
   * choice is kept.
   */
  public static ScReplayUi selectReplay(List<ScReplayUi> list, StorageCenter sc, ScReplayUi selected,
      boolean showActive)
  {
    ScReplayDialog dialog = new ScReplayDialog(list, sc, selected, DialogType.SELECT_REPLAY, showActive);

    if (dialog.showDialog() == CmlDialogReturn.OKAY)
    { return dialog.selectedReplay; }

    return selected;
  }

  private ScReplayDialog(List<ScReplayUi> list, StorageCenter sc, ScReplayUi selected, DialogType type,
      boolean showActive) throws RallarelApiException
  {
    super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_SelectReplay"), getInitialSize(type),
        getHelp(type));
    storageCenter = sc;
    this.showActive = showActive;
    if (type == DialogType.SELECT_REPLAY)
    {
      setDialogPanel(new SelectPanel(list, selected));
    }
  }

  private ScReplayDialog(Collection<ScReplayUi> replays, StorageCenter sc, DialogType type)
      throws RallarelApiException
  {
    super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_Expire"), getInitialSize(type), getHelp(type));
    storageCenter = sc;
    if (type == DialogType.EXPIRE)
    {
      setDialogPanel(new ExpireReplayPanel(replays));
    }
  }

  private ScReplayDialog(ScReplayUi replay, StorageCenter sc, DialogType type) throws RallarelApiException
  {
    super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_CreateLocalRecovery"), getInitialSize(type),
        getHelp(type));
    storageCenter = sc;
    if (type == DialogType.CREATE_VIEW)
    {
      // The create-view method is obtained with an empty string; the real name is filled in later
      // through the bound nameField.
      setDialogPanel(new CreateViewPanel(replay, replay.getApiObject().getCreateViewMethod(
          ConnectionManager.getService(), "")));
    }
  }

  /**
   * All three current enum values return early; the 700 by 600 fallback is reached only by a value
   * missing from the switch.
   */
  private static CmlUiDimension getInitialSize(DialogType type)
  {
    switch (type)
    {
    case CREATE_VIEW:
      return CmlUiUtil.getDimension(720, 650);
    case EXPIRE:
      return CmlUiUtil.getDimension(670, 325);
    case SELECT_REPLAY:
      return CmlUiUtil.getDimension(650, 450);
    default:
      break;
    }
    return CmlUiUtil.getDimension(700, 600);
  }

  /**
   * Returns the help topic key for the mode, or null for a value not listed.
   */
  private static String getHelp(DialogType type)
  {
    switch (type)
    {
    case CREATE_VIEW:
      return "Create_Volume_from_Replay";
    case EXPIRE:
      return "Expire_Replay_dialog";
    case SELECT_REPLAY:
      return "Select_Volume_Folder_dialg";
    default:
      break;
    }
    return null;
  }

  /**
   * Lists the replays being expired and expires each one on OKAY. The count check assumes every
   * replay belongs to the volume of the first one. The collection must not be empty, because
   * iterator().next() would throw NoSuchElementException.
   */
  private class ExpireReplayPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = -2264600251270562433L;

    private final Collection<ScReplayUi> replays;
    /**
     * Built once per panel with the basic replay columns and a preferred size of 600 by 200.
     */
    private final CmlTablePanel<ScReplay, ScReplayUi> replayTable = new CmlTablePanel<ScReplay, ScReplayUi>(
        CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true, false, false, false,
        ScReplayUi.getBasicScColumns());

    private StorageCenterService service;
    private ScVolume volume;
    /**
     * Stays 0 when the volume is not found or the replay list call fails, and then the last-replay
     * warning never fires because replays holds at least one element.
     */
    private long volumeReplayCount = 0;

    private ExpireReplayPanel(Collection<ScReplayUi> replays)
    {
      super("Expire", null);
      this.replays = replays;
    }

    /**
     * Grid cells are (column, row, width, height). The headline and separator span both columns in
     * rows 0 and 1, and row 2 holds a spacer in column 0 and the table in column 1.
     */
    public void setupGui()
    {
      // Panel Title
      addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_ExpireReplayQuestion")), 0, 0, 2, 1);
      addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
      // Table
      addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
      addComponent(replayTable, 1, 2, 1, 1);
    }

    @Override
    public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
    {
      replayTable.updateTable(replays);
      service = StorageCentersManager.get().getScService(replays.iterator().next().getApiObject().getScSerialNumber());
      ScVolumeUi volumeUi = service.getScVolume(replays.iterator().next().getApiObject().getCreateVolumeIndex());
      if (volumeUi != null)
      {
        volume = volumeUi.getApiObject();
        try
        {
          // One is subtracted from the volume's replay list length. For example, a list of 4 gives
          // 3, so expiring 3 replays triggers the warning.
          volumeReplayCount = volume.getReplayList(ConnectionManager.getService()).length - 1;
        } catch (RallarelApiMethodException e)
        {
          CmlUiUtil.showExceptionDialog(e);
        }
      }

      // Layout and the warning question are deferred to the event dispatch thread, so they run
      // after setupUi has returned okay.
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          setupGui();
          if (volumeReplayCount == replays.size())
          {
            if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_LastReplayWarning"),
                ClientCatalog.getMessage("SC_ExpiringLastReplay")))
            {
              // Declining the warning cancels the whole dialog, and expire then returns false.
              ScReplayDialog.this.fireCancelSelected();
            }
          }
        }
      });

      return CmlDialogAnswer.okay();
    }

    /**
     * Expires the replays one at a time, waiting on each asynchronous task through
     * handleAsyncTask. If one throws, the loop stops and the replays already handled stay expired.
     */
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      for (ScReplayUi replay : replays)
      {
        handleAsyncTask(ConnectionManager.getService(),
            replay.getApiObject().getExpireMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
      }
      return CmlDialogAnswer.okay();
    }

  }

  /**
   * A form bound to createViewMethod holds the name, folder and notes, plus unbound pickers for
   * replay profiles and a server. setupUi fills in defaults, and runApiMethod creates the volume,
   * maps it to the chosen server if there is one, and refreshes the volume list.
   */
  private class CreateViewPanel extends CmlMethodDialogPanel
  {
    private static final long serialVersionUID = 792752488306448138L;

    private final ScReplayUi replay;
    private final ScReplay.ScReplayCreateViewMethod createViewMethod;
    private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");
    private final CmlLabel serverLabel = CmlLabel.createMessage("");
    private List<ScReplayProfileUi> replayProfiles = null;
    protected ScVolumeFolderUi defaultFolder = null;
    private ScServerUi server = null;
    private ScServerUi lastServer = null;
    private ScAdvancedMapping advancedMapping = null;
    private StorageCenterService service = null;
    private CmlApiStringBoundControl nameField = null;
    private final CmlTreePanel treePanel;

    public CreateViewPanel(ScReplayUi replay, ScReplay.ScReplayCreateViewMethod createViewMethod)
    {
      super(createViewMethod, "CreateVolumeFromReplay", null);
      this.replay = replay;
      this.createViewMethod = createViewMethod;
      // setupGui is called at the end of this constructor, so service, rootFolder and treePanel
      // must be assigned before it. setupGui reads service for the advanced-mapping preference.
      service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
      // Folder index 0 is used as the tree's root.
      rootFolder = StorageCentersManager.get().getScService(storageCenter.getSerialNumber())
          .getScVolumeFolder(0L);
      treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, rootFolder, true, false,
          new Dimension(420, 200));
      setupGui();
    }

    protected final ScVolumeFolderUi rootFolder;

    public void setupGui()
    {
      // Opens the profile selector seeded with the current list, then pushes the chosen API
      // objects to createViewMethod and joins their names with ", ". For example, profiles Daily
      // and Weekly give the label "Daily, Weekly". A null or empty choice sends an empty array and
      // clears the icon. This logic is repeated in setupUi, so the two copies must stay in step.
      final CmlLabel replayProfileButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"),
          new MouseAdapter()
          {
            @Override
            public void mouseReleased(MouseEvent e)
            {
              replayProfiles = ScReplayProfileDialog.selectReplayProfiles(replayProfiles, storageCenter);
              final StringBuilder replayProfileString = new StringBuilder();
              if (createViewMethod != null)
              {
                if ((replayProfiles == null) || (replayProfiles.size() == 0))
                {
                  createViewMethod.setReplayProfileList(new ScReplayProfile[0]);
                  replayProfileLabel.setIcon(null);
                } else
                {
                  ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
                  replayProfiles.toArray(uiArray);
                  ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];
                  for (int i = 0; i < uiArray.length; i++)
                  {
                    profileArray[i] = uiArray[i].getApiObject();
                    if (i > 0)
                    {
                      replayProfileString.append(", ");
                    }
                    replayProfileString.append(profileArray[i].getName());
                  }
                  createViewMethod.setReplayProfileList(profileArray);
                  replayProfileLabel.setIcon(CmlImageManager.getInstance().getSmallImage("replay_profile"));
                }
              }
              replayProfileLabel.setText(replayProfileString.toString());
            }
          });

      // Hidden at first; the server handler shows it only while a server is chosen.
      final CmlLabel advancedMappingButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"),
          new MouseAdapter()
          {
            @Override
            public void mouseReleased(MouseEvent e)
            {
              advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(advancedMapping, null, server, lastServer,
                  false, false, CreateViewPanel.this.service);
            }
          });
      advancedMappingButton.setVisible(false);

      // Keeps the previous server in lastServer for the advanced-mapping dialog. It drops any
      // advanced mapping when the server is cleared or changed, so a mapping made for one server
      // is not applied to another.
      final CmlLabel serverButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter()
      {
        @Override
        public void mouseReleased(MouseEvent e)
        {
          lastServer = server;
          server = selectServer(server, storageCenter, serverLabel);
          advancedMappingButton.setVisible(server != null);
          if (server == null || !server.equals(lastServer))
          {
            advancedMapping = null;
          }
        }
      });

      // Name
      nameField = CmlApiBoundControl.createBound(ScReplay.ScReplayCreateViewMethod.gName, "");
      // nameField is kept in a field so setupUi can write the generated default name into it.
      addBound(nameField);
      // Location
      addBound(CmlApiBoundControl.createBound(ScVolumeFolder.class, ScReplay.ScReplayCreateViewMethod.gVolumeFolder,
          treePanel, null, false));
      // The name, folder and notes rows are bound controls, so their values reach createViewMethod
      // through the bound-control mechanism.
      addBound(CmlApiBoundControl.createNotesBound(ScReplay.ScReplayCreateViewMethod.gNotes, ""));
      // Server attribute section
      addSection();
      // The profile and server rows are plain components; their values reach the API only through
      // the click handlers and runApiMethod.
      addComponentAsBound(ClientCatalog.getMessage("SC_ReplayProfiles"), replayProfileLabel, replayProfileButton);
      addComponentAsBound(ClientCatalog.getMessage("SC_Server"), serverLabel, serverButton);
      // The advanced-mapping row is added only when the user preferences allow advanced mapping.
      if (service.getScUserPreferences().isAllowAdvancedMapping())
      {
        addComponentAsBound("", null, advancedMappingButton);
      }
    }

    /**
     * The parameters shadow the fields of the same name. The label shows the server's small image
     * and name, or is cleared when the picker returns null.
     */
    private ScServerUi selectServer(ScServerUi selectedServer, StorageCenter storageCenter, CmlLabel serverLabel)
    {
      ScServerUi server = ScServerDialog.selectServer(selectedServer, storageCenter);
      if (server == null)
      {
        serverLabel.setIcon(null);
        serverLabel.setText("");
      } else
      {
        serverLabel.setIcon(server.getSmallImage());
        serverLabel.setText(server.getApiObject().getName());
      }
      return server;
    }

    /**
     * Passes defaultFolder to the tree fill, so setupUi must resolve defaultFolder before calling
     * this.
     */
    protected void fillVolumeFolderTree()
    {
      // Create and fill volume folder selection tree
      StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
      HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service
          .loadVolumesNode();
      StorageCenterUtil.fillVolumeFolderTree(treePanel, volumesNodeHash, defaultFolder);
    }

    /**
     * Walks replay, then create volume, then its folder to find a default folder and a base name.
     * A null or failed step at any point is logged and falls back to the base name "View Volume "
     * with no default folder. It then fills the tree, generates a unique name and loads default
     * replay profiles. If service is null, none of this runs and okay is returned.
     */
    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());

      if (service != null)
      {
        String baseName = "View Volume ";
        try
        {
          long defaultFolderIndex = 0;

          if ((replay != null) && (replay.getApiObject() != null))
          {
            if (replay.getApiObject().getCreateVolume() == null)
            {
              ClientLoggingUtil.logMessage("Unable to find defaultFolderIndex because CreateVolume is null");
            } else
            {

              ScVolume createVolume = replay.getApiObject().getCreateVolume()
                  .getApiObject(ConnectionManager.getService());
              if (createVolume == null)
              {
                ClientLoggingUtil
                    .logMessage("Unable to find defaultFolderIndex because CreateVolume could not be retrieved");

              } else if (createVolume.getVolumeFolder() == null)
              {
                ClientLoggingUtil.logMessage("Unable to find defaultFolderIndex because CreateVolume VolumeFolder is null");

              } else
              {
                // From here on, the base name is the catalog message built from the source
                // volume's name, even if the folder lookup below fails.
                baseName = ClientCatalog.getMessage("SC_ViewOf", createVolume.getName());

                ScVolumeFolder folder = createVolume.getVolumeFolder().getApiObject(ConnectionManager.getService());
                if (folder == null)
                {
                  ClientLoggingUtil.logMessage("Unable to find defaultFolderIndex because DefaultFolder could not be retrieved");

                } else
                {
                  defaultFolderIndex = folder.getIndex();
                  defaultFolder = service.getScVolumeFolder(defaultFolderIndex);
                }
              }
            }
          } else
          {
            ClientLoggingUtil.logMessage("Unable to find defaultFolderIndex because replay is null");

          }
        } catch (RallarelApiException e1)
        {
          // Folder lookup failures are only logged, so setup continues with whatever defaults were
          // reached.
          ClientLoggingUtil.logException(e1, 9);
        } catch (RallarelApiMethodException e1)
        {
          ClientLoggingUtil.logException(e1, 9);
        }

        fillVolumeFolderTree();
        // Without a resolved default folder, the root node is selected so the folder field still
        // has a value.
        if (defaultFolder == null)
        {
          treePanel.setSelected(treePanel.getRootNode());
        }

        // The name is made unique against the names of the Storage Center's current volumes,
        // compared through ScVolume.gName.
        String defaultName = ClientUtil.generateUniqueName(baseName, service.getScVolumeList(), ScVolume.gName);
        nameField.setText(defaultName);

        // Load default replay profiles
        try
        {
          ScUserPreferences prefs = null;
          // The list is reset here, so it is never null below; missing preferences or profile
          // lists leave it empty.
          replayProfiles = new ArrayList<ScReplayProfileUi>();
          RallarelApiObjectInstance<ScReplayProfile>[] profileInstances = null;
          prefs = service.getScUserPreferences(true);
          if (prefs != null)
          {
            profileInstances = prefs.getReplayProfileList();
          }
          if (profileInstances != null)
          {
            for (RallarelApiObjectInstance<ScReplayProfile> profileInstance : profileInstances)
            {
              // Each preference instance is fetched to read its index, which is then looked up
              // through the service to get the UI object.
              replayProfiles.add(service.getScReplayProfile(profileInstance
                  .getApiObject(ConnectionManager.getService()).getIndex()));
            }
          }

          final StringBuilder replayProfileString = new StringBuilder();
          if ((replayProfiles == null) || (replayProfiles.size() == 0))
          {
            createViewMethod.setReplayProfileList(new ScReplayProfile[0]);
            replayProfileLabel.setIcon(null);
          } else
          {
            ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
            replayProfiles.toArray(uiArray);
            ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];
            for (int i = 0; i < uiArray.length; i++)
            {
              profileArray[i] = uiArray[i].getApiObject();
              if (i > 0)
              {
                replayProfileString.append(", ");
              }
              replayProfileString.append(profileArray[i].getName());
            }
            createViewMethod.setReplayProfileList(profileArray);
            replayProfileLabel.setIcon(CmlImageManager.getInstance().getSmallImage("replay_profile"));
          }
          replayProfileLabel.setText(replayProfileString.toString());
        } catch (RallarelApiMethodException e)
        {
          // Unlike the folder lookup, a profile loading failure is shown to the user and ends
          // setup with an error answer.
          CmlUiUtil.showExceptionDialog(e);
          return CmlDialogAnswer.error();
        }
      }
      return CmlDialogAnswer.okay();
    }

    /**
     * The created volume is stored in the outer field so createView can return it. Mapping runs
     * only when a server was picked, with the advanced mapping attached when one is set. A mapping
     * failure propagates after the volume already exists.
     */
    protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
      ScReplayDialog.this.volume = handleAsyncTaskWithObjectReturn(ScVolume.class,
          ConnectionManager.getService(), createViewMethod.startMethodAsync(), refreshPanel);
      if (ScReplayDialog.this.volume != null)
      {
        if (server != null)
        {
          ScVolume.ScVolumeMapToServerMethod mappingMethod = ScReplayDialog.this.volume.getMapToServerMethod(
              ConnectionManager.getService(), server.getApiObject());
          if (advancedMapping != null)
          {
            mappingMethod.setAdvanced(advancedMapping);
          }
          handleAsyncTask(ConnectionManager.getService(), mappingMethod.startMethodAsync(), refreshPanel);
        }
        // Refreshes the Storage Center's cached volume data for the new volume's index.
        StorageCenterUtil.refreshVolumes(ScReplayDialog.this.volume.getScSerialNumber(),
            ScReplayDialog.this.volume.getIndex(), true, true, true);
      }
      return CmlDialogAnswer.okay();
    }
  }

  /**
   * Shows the replay list in descending sort order, hiding the active replay when showActive is
   * false, and preselects the caller's replay if one was given.
   */
  private class SelectPanel extends CmlDialogPanel
  {
    private static final long serialVersionUID = 4160421254430883281L;

    private final ScReplayUi defaultReplay;
    private CmlTablePanel<ScReplay, ScReplayUi> replayTable;
    private final List<ScReplayUi> replays;

    private SelectPanel(List<ScReplayUi> list, ScReplayUi selected)
    {
      super(new BorderLayout(), "SelectReplay", null);
      defaultReplay = selected;
      replays = list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
    {
      // Built in setupUi rather than at construction, unlike ExpireReplayPanel's table.
      replayTable = new CmlTablePanel<ScReplay, ScReplayUi>(CmlTablePanel.CmlTableType.NORMAL,
          new Dimension(600, 200), true, true, false, false, ScReplayUi.getBasicScColumns());
      replayTable.setSortAsc(false);

      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          if (!showActive)
          {
            // Leave out the active replay
            List<ScReplayUi> list = new ArrayList<ScReplayUi>(Math.max(0, replays.size() - 1));
            // The capacity is size minus one, floored at 0, so an empty list gives 0 instead of
            // the negative capacity that ArrayList rejects.
            for (ScReplayUi replayUi : replays)
            {
              if (!replayUi.getApiObject().isActive())
              {
                list.add(replayUi);
              }
            }
            // Each branch preselects defaultReplay when one is given and otherwise calls the
            // boolean overload.
            if (defaultReplay != null)
            {
              replayTable.updateTable(list, defaultReplay);
            } else
            {
              replayTable.updateTable(list, true);
            }
          } else
          {
            if (defaultReplay != null)
            {
              replayTable.updateTable(replays, defaultReplay);
            } else
            {
              replayTable.updateTable(replays, true);
            }
          }
        }
      });
      // The table is added now and filled later on the event dispatch thread.
      add(replayTable, BorderLayout.CENTER);
      return CmlDialogAnswer.okay();
    }

    protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel)
    {
      // Whatever row is selected when OKAY is pressed becomes the result of selectReplay.
      selectedReplay = replayTable.getSelected();
      return CmlDialogAnswer.okay();
    }
  }
}
