/*
 * Presents a volume-creation wizard page where the user picks between no replication, replication
 * to another storage center, or a live volume. It stores the chosen settings in replicationCreate
 * or lvCreateOptions, and the wizard reads them back through the getters. Clicking a radio button
 * or one of the clickable message labels opens an ScReplicationDialog or ScLiveVolumeDialog,
 * stores what it returns, and then refreshes the destination labels and the secure-data warnings.
 * Each warning compares the secure data state of the source disk folder with the destination disk
 * folders. The constructor builds the controls, and setupUi must run afterwards to load user
 * preferences, attach the radio listeners and schedule the layout on the event thread.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScLiveVolume.ScLiveVolumeCreateMethod;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationCreateMethod;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume.ScVolumeCreateMethod;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.replication.dialogs.ScReplicationDialog;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

/**
 * Serves as a wizard page: runApiMethod performs no work, so the result of this page is only the
 * state exposed by the getters at the end of the class.
 */
public class VolumeReplicationPanel extends CmlMethodDialogPanel implements CmlWizardListener {
  private static final long serialVersionUID = 784078358733636269L;

  /**
   * Used as the wrap width of every multi-line message label and as the width of the minimum size
   * given to both option panels.
   */
  private static final int MULTILINE_WIDTH = 475;

  private final StorageCenterUi sc;
  private final ScVolumeCreateMethod method;

  /**
   * Guards setupUi so listeners and layout are added only once. It is set only after setup
   * completes without an API exception, so a failed preference load leaves it false and the next
   * setupUi call tries again.
   */
  boolean initialized = false;

  /**
   * Stays null until setupUi loads it. getSelectedStorageType and each warning method fall back to
   * other sources when it is null.
   */
  private ScUserPreferences userPrefs = null;
  private StorageCenterService service = null;

  //Replication fields
  private final ButtonGroup radioGroup = new ButtonGroup();
  private final CmlRadioButton noneRadio;
  private final CmlRadioButton replRadio;
  private final CmlRadioButton lvRadio;

  /**
   * Null means no replication is configured. The none and live volume radio listeners reset it to
   * null, and a replication dialog that returns null can also leave it null.
   */
  private ScReplicationCreateMethod replicationCreate = null;
  private final CmlLabel destReplLabel;
  private final CmlLabel editRepBtn;
  private final CmlLabel selectRepDestBtn;
  private final CmlLabel replicationInfoLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ReplaceProfilesMsg2"), MULTILINE_WIDTH);

  //live volume fields
  private LiveVolumeCreateOptions lvCreateOptions = null;
  private final CmlLabel destLvLabel;
  private final CmlLabel selectLvDestBtn;
  private final CmlLabel editLvBtn;
  private final CmlLabel liveVolumeInfoLabel = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ReplaceProfilesMsg1"), MULTILINE_WIDTH);

  /**
   * These warning labels are created once and reused. The three set*SecureDataWarningLabels
   * methods only toggle their visibility, and setupUi places them below the option rows.
   */
  private final CmlLabel secureDataReplWarningLabel =
          CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataReplWarning") , MULTILINE_WIDTH);
  private final CmlLabel secureDataLVWarningLabel =
          CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataLVWarning") , MULTILINE_WIDTH);
  private final CmlLabel secureDataMRWarningLabel1 =
          CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1"), MULTILINE_WIDTH);
  private final CmlLabel secureDataMRWarningLabel2 =
          CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2"), MULTILINE_WIDTH);

  //Format repl and live volume panels
  protected CmlApiAttributePanel replPanel = new CmlApiAttributePanel(null, 4, false, false);
  /**
   * Both option panels use four columns: caption, destination name, select link and edit link.
   * Each is made visible only when a destination storage center has been chosen.
   */
  protected CmlApiAttributePanel lvPanel = new CmlApiAttributePanel(null, 4, false, false);

  /**
   * Read once from the service at construction. These flags decide which radios and panels are
   * laid out, and they gate every label and warning method, which do nothing when their feature is
   * unsupported.
   */
  private final boolean isReplication;
  private final boolean isLiveVolume;
  private final boolean isMultiWizard; //Whether this panel is part of the multi-volume wizard

  /**
   * Stores the incoming settings and builds the clickable labels and radio buttons, but adds
   * nothing to the panel and attaches no radio listeners; that is left to setupUi. A radio starts
   * selected only if its settings are non-null and its flag is true. For example, passing non-null
   * replCreate with isReplSelected false leaves the none radio selected.
   */
  public VolumeReplicationPanel(ScVolumeCreateMethod createMethod, ScReplicationCreateMethod replCreate, LiveVolumeCreateOptions lvOptions, StorageCenterUi storageCenter, boolean isReplSelected, boolean isLvSelected, boolean isMultiWizardArg) {
    super("Volume Replication", null, false);

    method = createMethod;
    replicationCreate = replCreate;
    lvCreateOptions = lvOptions;

    sc = storageCenter;
    // The service is kept because every dialog call below takes service.getSc() as its storage
    // center, and the source storage type and disk folder lookups go through it.
    service = sc.getService();
    isReplication = service.supportsReplication();
    isLiveVolume = service.supportsLiveVolume();
    isMultiWizard = isMultiWizardArg;

    //CmlLabels
    editRepBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditReplicationSettings"), new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        String name = method.getAttributeString(ScVolumeCreateMethod.gName);

        if(isMultiWizard) {
          ScReplicationCreateMethod replCreateMethod = ScReplicationDialog.editMultiCreateOptions(service.getSc(), replicationCreate);
          if(replCreateMethod != null) {
            replicationCreate = replCreateMethod;
          }
        } else {
          replicationCreate = ScReplicationDialog.getCreateOptions(service.getSc(), getSelectedStorageType(), replicationCreate, name, null, false);
        }
        // Setting the selection programmatically does not fire the radio's ActionListener, so the
        // panel and warning refreshes that follow must be called explicitly.
        replRadio.setSelected(replicationCreate != null);
        VolumeReplicationPanel.this.setReplicationLabels();
        setReplSecureDataWarningLabels();
      }
    });

    // Picks a new replication destination. In both modes a null dialog result keeps the previous
    // settings. The multi-volume call does not pass the current settings, while the single-volume
    // call passes them along with the volume name. Inside this handler the local named method
    // shadows the volume create method field.
    selectRepDestBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_SelectReplicationDestination"), new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        String name = method.getAttributeString(ScVolumeCreateMethod.gName);

        if(isMultiWizard) {
          ScReplicationCreateMethod method = ScReplicationDialog.getNewMultiCreateOptions(service.getSc());
          if(method != null) {
            replicationCreate = method;
          }
        } else {
          ScReplicationCreateMethod method = ScReplicationDialog.getCreateOptions(service.getSc(), getSelectedStorageType(), replicationCreate, name, null, true);
          if(method != null) {
            replicationCreate = method;
          }
        }

        replRadio.setSelected(replicationCreate != null);
        VolumeReplicationPanel.this.setReplicationLabels();
        setReplSecureDataWarningLabels();
      }
    });

    // Starts empty; setReplicationLabels later fills in the destination storage center's name and
    // small image.
    destReplLabel = CmlLabel.createLabel(""); //We want a label that displays a name and icon

    destLvLabel = CmlLabel.createLabel("");
    // Picks a live volume destination. In the multi-volume wizard it first clears the secondary
    // server on the existing create method and then reopens the dialog with those settings. In
    // both modes the dialog result is assigned directly, so a null return clears the live volume
    // settings.
    selectLvDestBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_SelectDestinationLiveVolume"), new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        lvRadio.setSelected(lvCreateOptions != null);
        String name = method.getAttributeString(ScVolumeCreateMethod.gName);

        if(isMultiWizard) {
          lvCreateOptions.getLiveVolumeCreateMethod().setSecondaryServer((ScServer)null);
          lvCreateOptions = ScLiveVolumeDialog.getCreateOptionsMulti(service.getSc(), getSelectedStorageType(), lvCreateOptions, null);
        } else {
          lvCreateOptions = ScLiveVolumeDialog.getCreateOptions(service.getSc(), getSelectedStorageType(), lvCreateOptions, name, true, null);
        }
        // All three refreshes read lvRadio and lvCreateOptions. The destination label is updated
        // before the two warnings so the panel and its warnings reflect the same settings.
        setLvLabels();
        setLVSecureDataWarningLabels();
        setMRSecureDataWarningLabels();
      }
    });
    // Edits the current live volume settings. The dialog result replaces lvCreateOptions in both
    // modes, so a null return leaves no live volume settings and hides the panel on refresh.
    editLvBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditLiveVolumeSettings"), new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        String name = method.getAttributeString(ScVolumeCreateMethod.gName);

          if(isMultiWizard) {
            lvCreateOptions = ScLiveVolumeDialog.editCreateMethod(service.getSc(), getSelectedStorageType(), lvCreateOptions);
          } else {
                  lvCreateOptions = ScLiveVolumeDialog.getCreateOptions(service.getSc(), getSelectedStorageType(), lvCreateOptions, name, false, null);
          }
          setLvLabels();
          setLVSecureDataWarningLabels();
          setMRSecureDataWarningLabels();
            }
    });

    // Buttons
    if(isReplication && isLiveVolume) {
      noneRadio = CmlRadioButton.create(ClientCatalog.getMessage("REPL_NoReplicationOrLiveVolume"), true, radioGroup);
    } else if (isReplication) {
      noneRadio = CmlRadioButton.create(ClientCatalog.getMessage("REPL_NoReplication"), true, radioGroup);
    } else {
      noneRadio = CmlRadioButton.create(ClientCatalog.getMessage("REPL_NoLiveVolume"), true, radioGroup);
    }

    replRadio = CmlRadioButton.create(ClientCatalog.getMessage("SC_ReplicateToAnotherStorageCenter"), false, radioGroup);
    // Preselected only when settings were passed in and the caller asked for this option.
    // Otherwise the none radio stays selected.
    replRadio.setSelected(replicationCreate != null && isReplSelected);

    lvRadio = CmlRadioButton.create(ClientCatalog.getMessage("SC_CreateAsLiveVolume"), false, radioGroup);
    lvRadio.setSelected(lvCreateOptions != null && isLvSelected);
  }

  /**
   * The first call sets the volume create method, loads user preferences, attaches the three radio
   * listeners and queues the layout. If preference loading throws RallarelApiException, this
   * returns an error answer and initialized stays false. Every later call returns okay without
   * doing anything.
   */
  public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
    if(!initialized) {
      try {
        setMethod(method);

        // These preferences feed getSelectedStorageType and the source-side lookups in each
        // secure-data warning method.
        userPrefs = service.getScUserPreferences(true);

        // Choosing none drops both kinds of settings, so both getters return null, then hides both
        // panels and every warning.
        noneRadio.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            replicationCreate = null;
            lvCreateOptions = null;
            replRadio.setSelected(false);
            lvRadio.setSelected(false);
            setLvLabels();
            setLVSecureDataWarningLabels();
            setReplicationLabels();
            setReplSecureDataWarningLabels();
            setMRSecureDataWarningLabels();
          }
        });

        // Choosing replication always drops the live volume settings. It reuses existing
        // replication settings, or asks for new ones if there are none. The choice is kept only if
        // the result has destination volume attributes. For example, if the user cancels the
        // dialog, the result is null, the none radio is reselected and replicationCreate stays
        // null.
        replRadio.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            lvCreateOptions = null;
            if(replicationCreate == null) {
              String name = method.getAttributeString(ScVolumeCreateMethod.gName);
              if(isMultiWizard) {
                replicationCreate = ScReplicationDialog.getNewMultiCreateOptions(service.getSc());
              } else {
                    replicationCreate = ScReplicationDialog.getCreateOptions(service.getSc(), getSelectedStorageType(), null, name, null, true);
              }
            }
            if (replicationCreate != null && replicationCreate.getDestinationVolumeAttributes() != null) {
              lvRadio.setSelected(false);
              setLvLabels();
              setLVSecureDataWarningLabels();
              setReplicationLabels();
              setReplSecureDataWarningLabels();
              setMRSecureDataWarningLabels();
            } else {
              noneRadio.setSelected(true);
              replRadio.setSelected(false);
              replicationCreate = null;
            }
          }
        });

        // The multi-volume path calls the four-argument getCreateOptions with no existing
        // settings. The single-volume path starts from fresh LiveVolumeCreateOptions with an empty
        // managed replication list. The choice is kept only when the returned settings carry a
        // live volume create method; otherwise the selection falls back to none.
        lvRadio.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            //Drop any replication options and ask for live volume options if there are none yet
            replicationCreate = null;

            if(lvCreateOptions == null) {
              String name = method.getAttributeString(ScVolumeCreateMethod.gName);
              if(isMultiWizard) {
                    lvCreateOptions = ScLiveVolumeDialog.getCreateOptions(service.getSc(), getSelectedStorageType(), null, null);
              } else {
                    lvCreateOptions = ScLiveVolumeDialog.getCreateOptions(service.getSc(), getSelectedStorageType(), new LiveVolumeCreateOptions(null, new ArrayList<ScReplicationCreateMethod>()), name, false, null);
              }
            }
            if(lvCreateOptions != null && lvCreateOptions.getLiveVolumeCreateMethod() != null) {
              replRadio.setSelected(false);
              setLvLabels();
              setLVSecureDataWarningLabels();
              setReplicationLabels();
              setReplSecureDataWarningLabels();
              setMRSecureDataWarningLabels();
            } else {
              noneRadio.setSelected(true);
              lvRadio.setSelected(false);
              lvCreateOptions = null;
            }
          }
        });

        /* add label and panels together */
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            removeAll();
            addSection(ClientCatalog.getMessage("REPL_ReplicationTasks"));

            if (isReplication) {
              addComponent(replicationInfoLabel);
            }
            if (isLiveVolume) {
              addComponent(liveVolumeInfoLabel);
            }
            addSection();
            addComponent(noneRadio);

            //Minimum size of the repl and live volume panels
            Dimension size = CmlUiUtil.getDimension(MULTILINE_WIDTH, 100);

            if (isReplication) {
              addComponent(replRadio);
              // The option panel is emptied before its caption, destination label and two links
              // are added to columns one to four. A section break then puts the warning on its own
              // full-width row.
              replPanel.removeAll();
              replPanel.addComponent(1, CmlLabel.createLabel(ScReplicationCreateMethod.gDestinationStorageCenter.getUiString()));
              replPanel.addComponent(2, destReplLabel);
              replPanel.addComponent(3, selectRepDestBtn);
              replPanel.addComponent(4, editRepBtn);

              replPanel.addSection();
              replPanel.addComponentAcrossAllColumns(secureDataReplWarningLabel);

              replPanel.setMinimumSize(size);
              replPanel.setSize(size);
            } else {
              ClientLoggingUtil.logMessage("Not adding replication option to Create Volume wizard because replication is not licensed.", 12);
            }
            if (isLiveVolume) {
              addComponent(lvRadio);
              lvPanel.removeAll();
              lvPanel.addComponent(1, CmlLabel.createLabel(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryStorageCenter.getUiString()));
              lvPanel.addComponent(2, destLvLabel);
              lvPanel.addComponent(3, selectLvDestBtn);
              lvPanel.addComponent(4, editLvBtn);

              lvPanel.addSection();
              lvPanel.addComponentAcrossAllColumns(secureDataLVWarningLabel);
              lvPanel.addComponentAcrossAllColumns(secureDataMRWarningLabel1);
              lvPanel.addComponentAcrossAllColumns(secureDataMRWarningLabel2);

              lvPanel.setMinimumSize(size);
              lvPanel.setSize(size);
            } else {
              ClientLoggingUtil.logMessage("Not adding LV option to Create Volume wizard because LV is not licensed.", 12);
            }

            // Both option panels are added indented under the radios. setReplicationLabels and
            // setLvLabels decide whether each one is shown.
            addSection();
            addComponentIndented(replPanel);
            addComponentIndented(lvPanel);

            setReplicationLabels();
            setLvLabels();
            setReplSecureDataWarningLabels();
            setLVSecureDataWarningLabels();
            setMRSecureDataWarningLabels();
          }
        });
      } catch(RallarelApiException e) {
        return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
      }

      initialized = true;
    }
    return CmlDialogAnswer.okay();
  }

  /**
   * Resolves the source storage type passed to the dialogs. Without preferences or a preferred
   * storage type, it uses the first entry in the service's storage type list, or null if that list
   * is empty. Otherwise it parses the index at position 1 of the preferred storage type's instance
   * id and looks it up on this panel's service.
   */
  private ScStorageTypeUi getSelectedStorageType() {
    ScStorageTypeUi storageTypeUi = null;

    //Get the source storage type
    //The userPrefs object can be null here (e.g. if preferences could not get loaded),
    //so account for this.
    if(userPrefs == null || userPrefs.getStorageType() == null) {
      ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<ScStorageTypeUi>(service.getScStorageTypeList());
      if (storageTypes.size() > 0) {
        storageTypeUi = storageTypes.get(0);
      }
    } else {
      String sourceStorageTypeInstanceId = userPrefs.getStorageType().getInstanceId();

      long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
      storageTypeUi = service.getScStorageType(sourceStorageTypeIndex, true);
    }

    return storageTypeUi;
  }

  //Replication
  /* We reuse these cmlLabels instead of creating new ones */
  private void setReplicationLabels() {
    // Shows the replication panel only when the replication radio is selected and the settings
    // name a destination storage center. Otherwise the panel is hidden.
    if(isReplication) {
      if (replRadio.isSelected() && replicationCreate != null && replicationCreate.getDestinationStorageCenter() != null) {
        // The destination's whole instance id is parsed with Long.parseLong to look up its UI
        // object, so it must be purely numeric or a NumberFormatException is thrown.
        StorageCenterUi destSc = StorageCentersManager.get().getScUi(Long.parseLong(replicationCreate.getDestinationStorageCenter().getInstanceId()));
        destReplLabel.setText(destSc.getApiObject().getName());
        destReplLabel.setIcon(destSc.getSmallImage());

        // Refreshes the panel after the name and icon change so the new text is laid out before
        // the panel becomes visible.
        replPanel.refreshUi();
        replPanel.setVisible(true);
      } else {
        replPanel.setVisible(false);
      }
    }
  }

  /**
   * Decides whether to warn about a secure data mismatch between the source and the replication
   * destination. The destination storage type's instance id is parsed twice: position 0 selects
   * the storage center service and position 1 the storage type on it. That storage type's disk
   * folder instance id, parsed at position 1, selects the folder whose secure data state is read.
   */
  private void setReplSecureDataWarningLabels() {

    if(isReplication) {
      if (replRadio.isSelected() && replicationCreate != null) {
        SecureDataStateEnum destinationSecureDataState = null;
        SecureDataStateEnum sourceSecureDataState = null;

        //Get the destination disk folder
        String replStorageTypeInstanceId = replicationCreate.getDestinationVolumeAttributes().getStorageType().getInstanceId();
        long replSCIndex = ClientUtil.parseIndexFromInstanceId(replStorageTypeInstanceId, 0);
        StorageCenterService replService = StorageCentersManager.get().getScService(replSCIndex);

        //Use the repl service to get the destination disk folder from the selected replication storage type
        long replStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(replStorageTypeInstanceId, 1);
        String replDiskFolderInstanceId = replService.getScStorageType(replStorageTypeIndex, true).getApiObject().getDiskFolder().getInstanceId();
        long replDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(replDiskFolderInstanceId, 1);
        destinationSecureDataState = replService.getScDiskFolder(replDiskFolderIndex, true).getApiObject().getSecureDataState();

        // The source state is resolved only when preferences loaded. Otherwise it stays null, and
        // the rule below never shows the warning.
        if(userPrefs != null) {
          //Get the source disk folder
          String sourceDiskFolderInstanceId = null;
          if(userPrefs.getStorageType() == null) {
            ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<ScStorageTypeUi>(service.getScStorageTypeList());
            if (storageTypes.size() > 0) {
              sourceDiskFolderInstanceId = storageTypes.get(0).getApiObject().getDiskFolder().getInstanceId();
            }
          } else {
            String sourceStorageTypeInstanceId = userPrefs.getStorageType().getInstanceId();

            // The preferred storage type is looked up through the service of the storage center
            // parsed from position 0 of its own instance id.
            long sourceStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 0);
            StorageCenterService sourceStorageTypeService = StorageCentersManager.get().getScService(sourceStorageTypeSCIndex);

            long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
            sourceDiskFolderInstanceId = sourceStorageTypeService.getScStorageType(sourceStorageTypeIndex, true).getApiObject().getDiskFolder().getInstanceId();
          }

          // Stays null when the fallback storage type list was empty. In that case the source
          // state stays null and no warning is shown.
          if(sourceDiskFolderInstanceId != null) {
            //Get secure data from source disk folder
            long sourceDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
            sourceSecureDataState = service.getScDiskFolder(sourceDiskFolderIndex, true).getApiObject().getSecureDataState();
          }
        }

        //Warn if the destination secure data state differs from a secured or not secured source
        if((sourceSecureDataState == SecureDataStateEnum.Secured && destinationSecureDataState != SecureDataStateEnum.Secured) ||
                (sourceSecureDataState == SecureDataStateEnum.NotSecured && destinationSecureDataState != SecureDataStateEnum.NotSecured)) {
          // Shown only for a Secured or NotSecured source whose destination differs. For example,
          // a Secured source with a NotSecured or null destination shows it. A null source or any
          // other source state keeps it hidden.
          secureDataReplWarningLabel.setVisible(true);
        } else {
          secureDataReplWarningLabel.setVisible(false);
        }
      } else {
        secureDataReplWarningLabel.setVisible(false);
      }
    }
  }

  //Live Volume
  private void setLvLabels() {
    // Shows the live volume panel only when the live volume radio is selected and a secondary
    // storage center is set, then fills in that center's name and small image.
    if(isLiveVolume) {
      if (lvRadio.isSelected() && lvCreateOptions != null && lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter() != null) {
        lvPanel.setVisible(true);

        StorageCenterUi destSc = StorageCentersManager.get().getScUi(Long.parseLong(lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryStorageCenter().getInstanceId()));
        destLvLabel.setText(destSc.getApiObject().getName());
        destLvLabel.setIcon(destSc.getSmallImage());

        lvPanel.refreshUi();
      } else {
        lvPanel.setVisible(false);
      }
    }
  }

  /**
   * Applies the same source-versus-destination rule as the replication warning, using the disk
   * folder of the live volume's secondary volume storage type. The flag starts false, so any
   * missing selection, settings or secondary attributes hide the warning.
   */
  private void setLVSecureDataWarningLabels() {

    if(isLiveVolume) {
      boolean showLVSecureDataWarning = false;

      if (lvRadio.isSelected() && lvCreateOptions != null && lvCreateOptions.getLiveVolumeCreateMethod() != null &&
              lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolumeAttributes() != null) {
        SecureDataStateEnum destinationSecureDataState = null;
        SecureDataStateEnum sourceSecureDataState = null;

        //Get the destination disk folder
        String lvStorageTypeInstanceId = lvCreateOptions.getLiveVolumeCreateMethod().getSecondaryVolumeAttributes().getStorageType().getInstanceId();
        // Position 0 of the secondary storage type's instance id selects the storage center
        // service, and position 1 selects the storage type on that center.
        long lvSCIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 0);
        StorageCenterService lvService = StorageCentersManager.get().getScService(lvSCIndex);
        //Use the LV service to get the destination disk folder from the selected lv storage type
        long lvStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 1);
        String liveDiskFolderInstanceId = lvService.getScStorageType(lvStorageTypeIndex, true).getApiObject().getDiskFolder().getInstanceId();
        long lvFolderIndex = ClientUtil.parseIndexFromInstanceId(liveDiskFolderInstanceId, 1);
        destinationSecureDataState = lvService.getScDiskFolder(lvFolderIndex, true).getApiObject().getSecureDataState();

        if(userPrefs != null) {
          //Get the source disk folder
          String sourceDiskFolderInstanceId = null;
          if(userPrefs.getStorageType() == null) {
            ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<ScStorageTypeUi>(service.getScStorageTypeList());
            if (storageTypes.size() > 0) {
              sourceDiskFolderInstanceId = storageTypes.get(0).getApiObject().getDiskFolder().getInstanceId();
            }
          } else {
            // Unlike the replication warning, the preferred source storage type here is looked up
            // on this panel's own service.
            String sourceStorageTypeInstanceId = userPrefs.getStorageType().getInstanceId();
            long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
            sourceDiskFolderInstanceId = service.getScStorageType(sourceStorageTypeIndex, true).getApiObject().getDiskFolder().getInstanceId();
          }
          //Get secure data from source folder
          long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
          sourceSecureDataState = service.getScDiskFolder(sourceFolderIndex, true).getApiObject().getSecureDataState();
        }

        //Warn if the destination secure data state differs from a secured or not secured source
        if((sourceSecureDataState == SecureDataStateEnum.Secured && destinationSecureDataState != SecureDataStateEnum.Secured) ||
                (sourceSecureDataState == SecureDataStateEnum.NotSecured && destinationSecureDataState != SecureDataStateEnum.NotSecured)) {
          showLVSecureDataWarning = true;
        }
      }
      secureDataLVWarningLabel.setVisible(showLVSecureDataWarning);
    }
  }
  /**
   * Warns when the managed replication destination's secure data state conflicts with the source
   * or the live volume secondary. Only the first managed replication is checked. Both warning
   * labels are always shown or hidden together.
   */
  private void setMRSecureDataWarningLabels() {

    if(isLiveVolume) {
      boolean showMRSecureDataWarning = false;

      if (lvRadio.isSelected() && lvCreateOptions != null) {
        SecureDataStateEnum sourceSecureDataState = null;
        List<ScReplicationCreateMethod> replCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
        ScLiveVolumeCreateMethod lvCreateMethod = lvCreateOptions.getLiveVolumeCreateMethod();

        //Use managed replications and live volume replication secure data settings to enable managed repl. warning
        if (replCreateMethods.size() > 0 && lvCreateMethod != null && lvCreateMethod.getSecondaryVolumeAttributes() != null) {
          //Get the managed replication destination SC
          String mrStorageTypeInstanceId = replCreateMethods.get(0).getDestinationVolumeAttributes().getStorageType().getInstanceId();

          //Fetch the service for this SC
          long mrSCIndex = ClientUtil.parseIndexFromInstanceId(mrStorageTypeInstanceId, 0);
          // The managed replication's storage center is chosen by position 0 of its destination
          // storage type's instance id, and the storage type on it by position 1.
          StorageCenterService mrService = StorageCentersManager.get().getScService(mrSCIndex);

          //Use the managed replication service to get the destination disk folder from the selected repl storage type
          long mrStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(mrStorageTypeInstanceId, 1);
          String mrDiskFolderInstanceId = mrService.getScStorageType(mrStorageTypeIndex, true).getApiObject().getDiskFolder().getInstanceId();
          long mrDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(mrDiskFolderInstanceId, 1);
          //Get the secure data for the managed replication disk folder
          SecureDataStateEnum mrSecureDataState = mrService.getScDiskFolder(mrDiskFolderIndex, true).getApiObject().getSecureDataState();

          //Get secure data state from live volume destination disk folder
          String lvStorageTypeInstanceId = lvCreateMethod.getSecondaryVolumeAttributes().getStorageType().getInstanceId();
          long lvSCIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 0);
          StorageCenterService lvService = StorageCentersManager.get().getScService(lvSCIndex);
          //Use the LV service to get the destination disk folder from the selected lv storage type
          long lvStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(lvStorageTypeInstanceId, 1);
          String liveDiskFolderInstanceId = lvService.getScStorageType(lvStorageTypeIndex, true).getApiObject().getDiskFolder().getInstanceId();
          long lvDiskFolderIndex = ClientUtil.parseIndexFromInstanceId(liveDiskFolderInstanceId, 1);
          //Get the secure data for the live volume disk folder
          SecureDataStateEnum lvSecureDataState = lvService.getScDiskFolder(lvDiskFolderIndex, true).getApiObject().getSecureDataState();

          // Without preferences the source state stays null, so only the live volume state can
          // trigger the warning below.
          if (userPrefs != null) {
            //Get the source disk folder
            String sourceDiskFolderInstanceId = null;
            if (userPrefs.getStorageType() == null) {
              ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<ScStorageTypeUi>(service.getScStorageTypeList());
              if (storageTypes.size() > 0) {
                sourceDiskFolderInstanceId = storageTypes.get(0).getApiObject().getDiskFolder().getInstanceId();
              }
            } else {
                String sourceStorageTypeInstanceId = userPrefs.getStorageType().getInstanceId();
                long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
                sourceDiskFolderInstanceId = service.getScStorageType(sourceStorageTypeIndex, true).getApiObject().getDiskFolder().getInstanceId();
            }
            //Get secure data from source folder
            long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
            sourceSecureDataState = service.getScDiskFolder(sourceFolderIndex, true).getApiObject().getSecureDataState();
          }

          //Warn if the managed replication disk folder is of different secureDataState from the source/live volume disk folder
          if( ((sourceSecureDataState == SecureDataStateEnum.NotSecured) || (lvSecureDataState == SecureDataStateEnum.NotSecured)) &&
                  (mrSecureDataState == SecureDataStateEnum.Secured) ) {
              // First case: a Secured managed replication folder when either the source or the
              // live volume is NotSecured. For example, a NotSecured source, a Secured live volume
              // and a Secured managed replication show the warning.
              showMRSecureDataWarning = true;
          } else if(((sourceSecureDataState == SecureDataStateEnum.Secured) || (lvSecureDataState == SecureDataStateEnum.Secured)) &&
                  (mrSecureDataState == SecureDataStateEnum.NotSecured) ) {
              // Second case: a NotSecured managed replication folder when either side is Secured.
              // For example, a Secured source and live volume with a NotSecured managed
              // replication show the warning.
              showMRSecureDataWarning = true;
          }
        }
      }
      secureDataMRWarningLabel1.setVisible(showMRSecureDataWarning);
      secureDataMRWarningLabel2.setVisible(showMRSecureDataWarning);
    }
  }

  /* Overrides */
  @Override
  protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
    // Nothing is sent to the API from this page; the caller collects the choices through the
    // getters.
    return CmlDialog.CmlDialogAnswer.okay();
  }

  /**
   * CmlWizardListener methods.
   */
  public boolean supportBackButton() {
    // Back, forward and skip are all supported on this page.
    return true;
  }

  public boolean supportForwardButton() {
    return true;
  }

  public boolean supportSkipButton() {
    return true;
  }

  public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
    return CmlDialogAnswer.okay();
  }

  public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
    return CmlDialogAnswer.okay();
  }

  public CmlDialogAnswer setSelected() {
    return CmlDialogAnswer.okay();
  }

  public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
    // Moving forward goes through the base panel's onOkay path, which ends in the no-op
    // runApiMethod above.
    return onOkay(refreshPanel);
  }

  public String getForwardButtonLabel() {
    return null;
  }

  /**
   * Returns null when no replication is chosen, when another option cleared the settings, or when
   * a dialog returned nothing.
   */
  public ScReplicationCreateMethod getReplicationCreateMethod() {
    return replicationCreate;
  }

  /**
   * Returns null when live volume is not chosen or its settings were cleared.
   */
  public LiveVolumeCreateOptions getLiveVolumeCreateOptions() {
    return lvCreateOptions;
  }

  public boolean isReplicationSelected() {
    // Reports the button group's current selection, which can differ from whether replication
    // settings exist: settings passed to the constructor are kept even if their radio starts
    // unselected.
    return radioGroup.isSelected(replRadio.getModel());
  }

  public boolean isLiveVolumeSelected() {
    return radioGroup.isSelected(lvRadio.getModel());
  }

}
