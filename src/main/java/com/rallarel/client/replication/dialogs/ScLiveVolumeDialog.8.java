package com.rallarel.client.replication.dialogs;

import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;
import java.util.List;

public class ScLiveVolumeDialog extends AbstractReplicationDialog {

  private ScLiveVolume.ScLiveVolumeCreateMethod createMethod;

  private List<ScReplication.ScReplicationCreateMethod> managedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();

  private class LiveVolumeAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
    private CmlCheckBox managedReplChBox;
    private CmlLabel destReplLabel;
    private CmlLabel destEditReplBtn;
    private CmlLabel destSetReplBtn;
    private CmlCheckBox volumeFolderPathChBox;
    private CmlCheckBox useExistingVolumeChBox;
    private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1"));
    private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2"));
    private ScVolumeFolderUi volFolderToUse;
    private ScVolumeUi existingDestinationVolume;

    private void setReplicationLabels() {
      // Managed replication labels are only maintained when advanced sync is allowed for live
      // volumes.
      if (allowAdvancedSyncForLV) {
        //Set selected replication labels
        if (managedReplChBox.isSelected() && !managedReplCreateMethods.isEmpty()) {
          destReplLabel.setVisible(true);
          destEditReplBtn.setVisible(true);
          destSetReplBtn.setVisible(true);
          // Only the first managed replication create method drives the labels and the type lock.
          ScReplication.ScReplicationCreateMethod replicationCreateMethod = managedReplCreateMethods.get(0);
          // The instance id is parsed as a long; a non-numeric id throws NumberFormatException out
          // of this method.
          StorageCenterUi destSc = StorageCentersManager.get().getScUi(Long.parseLong(replicationCreateMethod.getDestinationStorageCenter().getInstanceId()));
          destReplLabel.setText(((StorageCenter) destSc.getApiObject()).getName());
          destReplLabel.setIcon(destSc.getSmallImage());

          // A synchronous managed replication forces the asynchronous type and locks the choice.
          if (replicationCreateMethod.getType() == ReplicationTypeEnum.Synchronous) {
            typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);
            typeBound.setEnabled(false);
          } else {
            typeBound.setEnabled(true);
          }

        } else {
          // Reached when managed replication is unchecked or nothing was configured: empties the
          // list and hides its labels so no stale destination is shown.
          managedReplCreateMethods.clear();
          destReplLabel.setText("");
          destReplLabel.setIcon(null);
          managedReplChBox.setSelected(false);
          destReplLabel.setVisible(false);
          destEditReplBtn.setVisible(false);
          destSetReplBtn.setVisible(false);
          typeBound.setEnabled(true);
          secureDataMRWarningLabel1.setVisible(false);
          secureDataMRWarningLabel2.setVisible(false);
        }
      }
    }

    private String calculateVolumeName() {
      String volumeName = null;
      if (sourceVolume != null) {
        String name = sourceVolume.getApiObject().getName();
        // Truncation applies only when a positive maximum is set, e.g. a maximum of 64 cuts a
        // 70-character source name to its first 64 characters.
        if (name.length()> ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
          // Truncate the source name to the maximum allowed volume name length
          volumeName = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
        } else {
          volumeName = name;
        }
      } else {
        // With no source volume, a non-blank name from the secondary volume attributes wins, then
        // baseVolumeName; the result is null when neither exists.
        String name = (createMethod != null && createMethod.getSecondaryVolumeAttributes()!= null && createMethod.getSecondaryVolumeAttributes().getName() != null)  ? createMethod.getSecondaryVolumeAttributes().getName().trim() : null;
        if (name != null && name.trim().length() > 0) {
          volumeName = name;
        } else if (baseVolumeName != null) {
          volumeName = baseVolumeName;
        }
      }
      return volumeName;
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
    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
      // Going back never needs validation.
      return CmlDialog.CmlDialogAnswer.okay();
    }


    @Override
    public CmlDialog.CmlDialogAnswer setSelected() {
      // Switching the destination Storage Center can leave a folder picked on the old one; drop it
      // and fall back to the volume folder path option.
      if (volFolderToUse != null && ((StorageCenter) volFolderToUse.getStorageCenter().getApiObject()).getScSerialNumber() != ((StorageCenter) destStorageCenter.getApiObject()).getScSerialNumber()) {
        volFolderToUse = null;
        volumeFolderPathChBox.setSelected(true);
      }
      // An existing destination volume must live on the current destination Storage Center, so one
      // from another center is forgotten and the option unchecked.
      if (existingDestinationVolume != null && existingDestinationVolume.getApiObject().getScSerialNumber() != ((StorageCenter) destStorageCenter.getApiObject()).getScSerialNumber()) {

        existingDestinationVolume = null;
        useExistingVolumeChBox.setSelected(false);
      }
      setupEnables();
      return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
      // Any failure is shown to the user and reported as an error answer instead of propagating.
      try {
        return runApiMethod(refreshPanel);
      } catch (Exception ex) {
        CmlUiUtil.showExceptionDialog(ex);
        return CmlDialog.CmlDialogAnswer.error();
      }
    }

    @Override
    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
      return CmlDialog.CmlDialogAnswer.okay();
    }
  }
}
