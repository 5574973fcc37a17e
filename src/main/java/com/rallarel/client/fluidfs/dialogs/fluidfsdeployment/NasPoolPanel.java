/*
 * Wizard step that sizes and creates the cluster's NAS pool. setupUi fetches the largest allowed
 * expansion from the server, fixes the minimum at 2 TB, and then builds the form on the Swing
 * event thread. runApiMethod, reached through goForward, checks the entered size against both
 * limits and picks one storage type per assigned storage center. It then runs the provision task
 * and the format task in that order, and afterwards opens the pool usage dialog.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsStorageTypeForStorageCenter;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.dialogs.FluidFsSelectStorageTypeDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsNasPoolUsageDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import javax.swing.SwingUtilities;

public class NasPoolPanel extends CmlMethodDialogPanel implements CmlWizardListener {

  private static final long serialVersionUID = 8052075178250541797L;

  private final FluidFsCluster cluster;
  private CmlApiStorageSizeBound targetSizeBound;
  /**
   * Fixed at 2 TB in setupUi and shown to the user; it is also the lower limit checked in
   * runApiMethod.
   */
  private StorageSize minSize;
  /**
   * The largest pool size the server allows, read in setupUi; it is the upper limit checked in
   * runApiMethod.
   */
  private StorageSize maxSize;

  public NasPoolPanel(FluidFsCluster cluster) {
    super("NASPool", null);
    this.cluster = cluster;
  }

  @Override
  public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
    try {
      minSize = new StorageSize(2.0, StorageSize.StorageSizeType.TB);
      maxSize = this.cluster.runGetMaxNasPoolExpansion(ConnectionManager.getService());

      // These unit types are passed to the size control as its exclusion list.
      StorageSize.StorageSizeType[] exclude = {StorageSize.StorageSizeType.KB, StorageSize.StorageSizeType.Blocks,
          StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.MB, StorageSize.StorageSizeType.PB};
      // The size control starts out at the minimum size.
      targetSizeBound = CmlApiBoundControl.createBound(
          FluidFsCluster.FluidFsClusterProvisionStorageMethod.gTargetSize, minSize, exclude);

    } catch (RallarelApiMethodException e) {
      CmlUiUtil.showExceptionDialog(e);
      return CmlDialog.CmlDialogAnswer.error();
    }

    // The server calls above are done first; the components are then built on the Swing event
    // thread so that the form is changed only there.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        removeAll();
        addSection(ClientCatalog.getMessage("NAS_ConfigureNasPool"));

        addComponentAsBound(ClientCatalog.getMessage("NAS_MinNasSize"),
            CmlLabel.createMessage(minSize.toString()));
        addComponentAsBound(ClientCatalog.getMessage("NAS_MaxNasSize"),
            CmlLabel.createMessage(maxSize.toString()));

        addSection();
        addBound(ClientCatalog.getMessage("NAS_FileSystemSize"), targetSizeBound);

        addSection();
        addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("NAS_ReserveSpaceNote"), 400));
      }

    });

    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException,
      CmlException {

    // Sizes are compared in blocks, so both limits are inclusive: exactly 2 TB is accepted, and so
    // is exactly the server maximum.
    if (targetSizeBound.getStorageSizeControl().getStorageSize().getBlockSize() < minSize.getBlockSize()) {
      return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog
          .getCmlMessage("NAS_NasPoolGreaterThanMin", minSize));
    }

    if (targetSizeBound.getStorageSizeControl().getStorageSize().getBlockSize() > maxSize.getBlockSize()) {
      return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog
          .getCmlMessage("NAS_NasPoolLessThanMax", maxSize));
    }

    // Find out what storage types to use during NAS POOL creation.
    StorageCenter[] scList = this.cluster.getAssignedStorageCenterList(ConnectionManager.getService());
    FluidFsStorageTypeForStorageCenter[] scTypes = new FluidFsStorageTypeForStorageCenter[scList.length];

    // Each assigned storage center needs exactly one storage type. With none defined, an exception
    // stops the step; with one, it is used without asking; with several, the user picks one, and
    // closing the picker without a choice also stops the step.
    for (int i = 0; i < scList.length; i++) {
      StorageCenter sc = scList[i];
      ScStorageType typeSelected = null;
      ScStorageType[] aStorageTypes = sc.getStorageTypeList(ConnectionManager.getService());

      if (aStorageTypes.length == 0) {
        throw new CmlException(new MessageDescriptor("ClientCatalog", "NAS_ErrorNoDefinedStorageTypes",
            sc.getName(), new Object[0]), 4);
      } else if (aStorageTypes.length == 1) {
        typeSelected = aStorageTypes[0];
      } else {
        typeSelected = FluidFsSelectStorageTypeDialog.selectStorageType(sc);
        if (typeSelected == null) {
          throw new CmlException(new MessageDescriptor("ClientCatalog", "NAS_ErrorSelectStorageTypes"),
              4);
        }
      }

      // scTypes keeps the same order as scList, one entry per storage center.
      scTypes[i] = new FluidFsStorageTypeForStorageCenter();
      scTypes[i].setStorageCenter(sc);
      scTypes[i].setStorageType(typeSelected);
    }

    FluidFsCluster.FluidFsClusterProvisionStorageMethod provisionMethod = this.cluster.getProvisionStorageMethod(ConnectionManager.getService(),
        scTypes, targetSizeBound.getStorageSizeControl().getStorageSize());

    // Provisioning must finish before formatting starts, since the format task works on the
    // storage that provisioning creates.
    handleAsyncTask(ConnectionManager.getService(), provisionMethod.startMethodAsync(), refreshPanel);

    FluidFsCluster.FluidFsClusterFormatStorageMethod formatMethod = this.cluster.getFormatStorageMethod(ConnectionManager.getService());
    handleAsyncTask(ConnectionManager.getService(), formatMethod.startMethodAsync(), refreshPanel);

    // The usage dialog is opened on the event thread after both tasks have been handed to
    // handleAsyncTask.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        FluidFsNasPoolUsageDialog.displayNasPoolUsage(cluster);
      }
    });

    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public boolean supportBackButton() {
    return false;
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
    // Backward does nothing.
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
    // Skip does nothing.
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public CmlDialogAnswer setSelected() {
    return CmlDialog.CmlDialogAnswer.okay();
  }

  @Override
  public String getForwardButtonLabel() {
    // Uses default.
    return null;
  }

  @Override
  public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
    try {
      return runApiMethod(refreshPanel);
    } catch (RallarelApiMethodException | CmlException e) {
      CmlUiUtil.showExceptionDialog(e);
      return CmlDialog.CmlDialogAnswer.error();
    }
  }

}
