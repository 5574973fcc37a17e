/*
 * Wraps one NAS cluster object for a storage tree client. It supplies the table columns and the
 * context menu for the cluster. It also works out the cluster's Up, Degraded or Down status and
 * its error and warning text. Finally, it builds the panels for the file system, hardware,
 * performance and realtime charting tabs. The NAS pool status is fetched on each use through
 * getNasPoolStatusFromService. The service mode and pool configuration are pushed in through
 * setters. getWarningMessages stores its result in a shared field that getStatusEnum reads, so the
 * Degraded status only appears after warnings have been built. Each panel's refreshObjData shows
 * an error when there is one, and shows warnings only when there is no error.
 */
package com.rallarel.client.fluidfs.objects;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.enums.FluidFsEventCategoryEnum;
import com.rallarel.api.enums.FluidFsServiceabilityStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsClusterCapacityStatistics;
import com.rallarel.api.objects.fluidfs.FluidFsClusterServiceMode;
import com.rallarel.api.objects.fluidfs.FluidFsClusterTrafficStatisticsRate;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsControllerLoadBalancingStatistics;
import com.rallarel.api.objects.fluidfs.FluidFsControllerTrafficStatisticsRate;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.FluidFsAddStorageCenterWizard;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterCreateNasVolumeDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsClusterDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsExpandStorageDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsNasPoolModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsUpgradeWizard;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsValidateStorageConnectionsDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateNfsExportDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSmbShareDialog;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceStatusUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemObjectPanel;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsStatePanel;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsAbstractChartingTab;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsAbstractPerformanceTab;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceDisplayFilter;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceManager;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceObjectPanel;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsPerformanceTabObject;
import com.rallarel.client.fluidfs.tabs.performance.FluidFsRealtimeObjectPanel;
import com.rallarel.client.storage.StorageFolderDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.chart.CmlMultiIoChart;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiEnumStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlFlowLayout;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Each tab interface method returns a new panel bound to this object. The panels call back into
 * getErrorMessages, getWarningMessages and getStatusEnum rather than keep their own status logic.
 */
public class FluidFsClusterUi extends CmlApiFluidFsUiObject<FluidFsCluster> implements FluidFsFileSystemTabObject, FluidFsPerformanceTabObject, FluidFsHardwareTabObject {

  /**
   * These three lists are built lazily once and shared by every instance. The synchronized static
   * getters guard the first build. The same list object is handed to each caller.
   */
  private static ArrayList<CmlApiUiColumn> columns;
  private static ArrayList<CmlApiUiColumn> viewerColumns;
  private static ArrayList<CmlApiUiColumn> deleteColumns;

  /**
   * Stays null until setServiceMode is called. A null mode counts as Down in getStatusEnum and as
   * "file system not up" in getErrorMessages.
   */
  private FluidFsClusterServiceMode serviceMode = null;
  /**
   * getNasPoolStatus holds the read side of this lock while it returns nasPoolStatus.
   */
  private final ReentrantReadWriteLock poolStatusLock = new ReentrantReadWriteLock();
  /**
   * A cached pool status that only getNasPoolStatus returns. The status, menu and warning logic
   * instead ask the service each time through getNasPoolStatusFromService.
   */
  private FluidFsNasPoolStatus nasPoolStatus;
  /**
   * Set from outside through setNasPoolConfiguration. While it is null, getWarningMessages skips
   * both space alerts, and only the write-through notice can appear.
   */
  private FluidFsNasPoolConfiguration nasPoolConfiguration;
  /**
   * Declared volatile so that getStatusEnum, which may run on another thread, sees the builder
   * most recently assigned by getWarningMessages. It is null until the first such call.
   */
  private volatile StringBuilder warningMessage;

  public FluidFsClusterUi(FluidFsCluster obj) {
    super(obj);
  }

  @Override
  public String getImageString() {
    return "fluidfs_cluster";
  }

  @Override
  public CmlMenu<FluidFsCluster, FluidFsClusterUi> getMenu() {
    // The full menu is offered only when the pool reports a capacity with a nonzero block size.
    // Otherwise only Delete is offered, so an unreachable cluster whose capacity comes back null
    // can still be removed. A new menu is built on each call.
    FluidFsNasPoolStatus poolStatus = getNasPoolStatusFromService();
    if (poolStatus != null && poolStatus.getNasPoolCapacity() != null && poolStatus.getNasPoolCapacity().getBlockSize() != 0) {
      return getStaticMenu();
    } else {
      return getDeleteMenuOption();
    }
  }

  /**
   * The first column, the name, is 200 wide and is the only one given the extra true flag. The
   * other six widths are fixed here.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
    if (columns == null) {
      columns = new ArrayList<>();
      columns.add(new CmlApiUiColumn(FluidFsCluster.gName, 200, true));
      columns.add(new CmlApiUiColumn(FluidFsCluster.gHostOrIpAddress, 100));
      columns.add(new CmlApiUiColumn(FluidFsCluster.gClusterId, 225));
      columns.add(new CmlApiUiColumn(FluidFsCluster.gVersion, 75));
      columns.add(new CmlApiUiColumn(FluidFsCluster.gConnected, 60));
      columns.add(new CmlApiUiColumn(FluidFsCluster.gFailed, 75));
      columns.add(new CmlApiUiColumn(FluidFsCluster.gConnectionErrorString, 300));
    }
    return columns;
  }

  /**
   * The viewer column list has just the name column, at width 186.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getViewerColumns() {
    if (viewerColumns == null) {
      viewerColumns = new ArrayList<>();
      viewerColumns.add(new CmlApiUiColumn(FluidFsCluster.gName, 186, true));
    }
    return viewerColumns;
  }

  /**
   * These columns match getColumns but leave out the connection error text. They use a narrower
   * name column of 150 and a wider connected column of 75.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getDeleteColumns() {
    if (deleteColumns == null) {
      deleteColumns = new ArrayList<>();
      deleteColumns.add(new CmlApiUiColumn(FluidFsCluster.gName, 150, true));
      deleteColumns.add(new CmlApiUiColumn(FluidFsCluster.gHostOrIpAddress, 100));
      deleteColumns.add(new CmlApiUiColumn(FluidFsCluster.gClusterId, 225));
      deleteColumns.add(new CmlApiUiColumn(FluidFsCluster.gVersion, 75));
      deleteColumns.add(new CmlApiUiColumn(FluidFsCluster.gFailed, 75));
      deleteColumns.add(new CmlApiUiColumn(FluidFsCluster.gConnected, 75));
    }

    return deleteColumns;
  }

  /**
   * Builds a new menu on every call. Each boolean validator pairs a cluster attribute with a
   * boolean. The edit, pool and Actions entries list the connected, failed and managed validators
   * along with the volume manager validator. The Storage Centers entries list the primary data
   * collector validator instead.
   */
  private static synchronized CmlMenu<FluidFsCluster, FluidFsClusterUi> getStaticMenu() {
    CmlMenu<FluidFsCluster, FluidFsClusterUi> menu = new CmlMenu<>(true);

    CmlBooleanMenuValidator<FluidFsCluster, FluidFsClusterUi> failedVal = new CmlBooleanMenuValidator<>(FluidFsCluster.gFailed,
            false);

    CmlBooleanMenuValidator<FluidFsCluster, FluidFsClusterUi> mangedVal = new CmlBooleanMenuValidator<>(FluidFsCluster.gManaged,
            true);

    CmlBooleanMenuValidator<FluidFsCluster, FluidFsClusterUi> connectedVal = new CmlBooleanMenuValidator<>(FluidFsCluster.gConnected,
            true);
    
    CmlBooleanMenuValidator<FluidFsCluster, FluidFsClusterUi> primaryVal = new CmlBooleanMenuValidator<>(FluidFsCluster.gPrimaryDataCollector,
            true);    

    // Acts only when exactly one cluster is selected. It then refreshes the viewer with that
    // cluster passed in, so the edited object is the one refreshed.
    menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
            CmlImageManager.getInstance().getSmallImage("fluidfs_cluster", "properties"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                if (objectList.size() == 1) {
                  FluidFsClusterDialog.editFluidFsCluster(objectList.get(0));
                  Client.getPanel().getStorageViewer().refreshLastSelected(objectList.get(0));
                }
              }
            }, Client.getIsVolumeManagerMenuValidator(), connectedVal, failedVal, mangedVal);

    // Uses the first selected cluster. The viewer refreshes only when the dialog reports a change
    // by returning true.
    menu.addMenuItem(ClientCatalog.getMessage("NAS_SetNasPoolSize"),
            CmlImageManager.getInstance().getSmallImage("fluidfs_naspool", "properties"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                if (FluidFsNasPoolModifyDialog.modifyNasPoolThreshold( objectList.get(0))) {
                  Client.getPanel().getStorageViewer().refreshLastSelected();
                }
              }
            }, Client.getIsVolumeManagerMenuValidator(), connectedVal, failedVal, mangedVal);

    menu.addSeparator();
    // Move
    menu.addMenuItem(ClientCatalog.getMessage("Move"),
            CmlImageManager.getInstance().getSmallImage("folder", "move"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                if (StorageFolderDialog.moveFluidFs(objectList.get(0))) {
                  Client.getPanel().getStorageViewer().reload();
                }
              }
            });

    // The Actions submenu carries the same four validators as the edit items. Its children below
    // add their own.
    CmlMenu<FluidFsCluster, FluidFsClusterUi> tasksMenu = menu.addMenu(ClientCatalog.getMessage("Actions"),
            CmlImageManager.getInstance().getSmallImage("services"), false,
            Client.getIsVolumeManagerMenuValidator(), connectedVal, failedVal, mangedVal);

    // The viewer refreshes only when the share dialog returns true.
    tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateSmbShare"),
            CmlImageManager.getInstance().getSmallImage("fluidfs_cifs_share", "object_add"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                if (FluidFsNasVolumeCreateSmbShareDialog.createCifsShare(objectList.get(0))) {
                  Client.getPanel().getStorageViewer().refreshLastSelected();
                }
              }
            }, Client.getIsVolumeManagerMenuValidator(), connectedVal, failedVal, mangedVal);

    // Unlike the SMB item above, this item lists only the volume manager validator.
    tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateNFSExport"),
            CmlImageManager.getInstance().getSmallImage("fluidfs_nfs_export", "object_add"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                if (FluidFsNasVolumeCreateNfsExportDialog.createNfsExport(objectList.get(0))) {
                  Client.getPanel().getStorageViewer().refreshLastSelected();
                }
              }
            }, Client.getIsVolumeManagerMenuValidator());

    // The dialog returns the new volume, or null if none was created. On success, the cluster's
    // cached storage volume hash is flushed so later lookups fetch again. The viewer then
    // refreshes with the new volume passed in.
    tasksMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateNasVolume"),
            CmlImageManager.getInstance().getSmallImage("fluidfs_volume", "object_add"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                FluidFsNasVolumeUi retObj = FluidFsClusterCreateNasVolumeDialog.createNasVolumeFluidFsCluster(objectList.get(0), null);
                if (retObj != null) {
                  FluidFsManager.get().getFluidFsService(objectList.get(0).getApiObject().getClusterId()).flushScVolumeHash();
                  Client.getPanel().getStorageViewer().refreshLastSelected(retObj);
                }
              }
            }, Client.getIsVolumeManagerMenuValidator(), connectedVal, failedVal, mangedVal);

    tasksMenu.addSeparator();

    // This submenu and its three items depend on the primary data collector validator rather than
    // on the connected, failed and managed checks.
    CmlMenu<FluidFsCluster, FluidFsClusterUi> scMenu = tasksMenu.addMenu(ClientCatalog.getMessage("StorageCenters"),
            CmlImageManager.getInstance().getSmallImage("storage_center"), false,
            Client.getIsVolumeManagerMenuValidator(), primaryVal);

    scMenu.addMenuItem(ClientCatalog.getMessage("NAS_AddStorageCenter"),
            CmlImageManager.getInstance().getSmallImage("storage_center", "object_add"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                if (FluidFsAddStorageCenterWizard.addStorageCenter(objectList.get(0))) {
                  Client.getPanel().getStorageViewer().refreshLastSelected();
                }
              }
            }, Client.getIsVolumeManagerMenuValidator(), primaryVal);

    scMenu.addMenuItem(ClientCatalog.getMessage("NAS_ExpandStorage"),
            CmlImageManager.getInstance().getMiscImage("expand"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                if (FluidFsExpandStorageDialog.expandStorage(objectList.get(0))) {
                  Client.getPanel().getStorageViewer().refreshLastSelected();
                }
              }
            }, Client.getIsVolumeManagerMenuValidator(), primaryVal);

    scMenu.addMenuItem(ClientCatalog.getMessage("NAS_ValidateStorageSettings"),
            CmlImageManager.getInstance().getSmallImage("storage"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                if (FluidFsValidateStorageConnectionsDialog.validateConnections(objectList.get(0))) {
                  Client.getPanel().getStorageViewer().refreshLastSelected();
                }
              }
            }, Client.getIsVolumeManagerMenuValidator(), primaryVal);

    tasksMenu.addSeparator();

    // The return value of the wizard is not checked, so the viewer is refreshed after every run of
    // the upgrade wizard.
    tasksMenu.addMenuItem(ClientCatalog.getMessage("Upgrade_CheckForUpgrade"),
            CmlImageManager.getInstance().getSmallImage("fluidfs_softwareupdate"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                FluidFsUpgradeWizard.upgradeFluidFsCluster(objectList.get(0));
                Client.getPanel().getStorageViewer().refreshLastSelected();
              }
            }, Client.getIsVolumeManagerMenuValidator(), primaryVal);

    // The Delete items are copied from a freshly built delete menu. This way the full menu and the
    // Delete-only menu share one definition.
    menu.addSeparator(Client.getIsVolumeManagerMenuValidator());
    menu.addMenuItems(getDeleteMenuOption().getMenuItems());

    return menu;
  }

  /**
   * Delete lists only the volume manager validator, so it is offered even when the cluster is
   * disconnected or failed. On a confirmed delete, the cluster is removed from the viewer by its
   * cluster id and the root is selected. The reload runs whether or not the delete was confirmed.
   */
  private static synchronized CmlMenu<FluidFsCluster, FluidFsClusterUi> getDeleteMenuOption() {
    CmlMenu<FluidFsCluster, FluidFsClusterUi> menu = new CmlMenu<>(true);

    menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false,
            new CmlMenuItemListener<FluidFsCluster, FluidFsClusterUi>() {
              public void menuItemSelected(java.util.List<FluidFsClusterUi> objectList) {
                if (FluidFsClusterDeleteDialog.deleteFluidFsCluster(objectList.get(0))) {
                  Client.getPanel().getStorageViewer().removeFluidFsCluster(objectList.get(0).getApiObject().getClusterId());
                  Client.getPanel().getStorageViewer().selectFluidFsRoot();
                }
                Client.getPanel().getStorageViewer().reload();
              }
            }, Client.getIsVolumeManagerMenuValidator());

    return menu;
  }

  /**
   * All three flags must agree for this to be true. For example, a cluster that is connected and
   * managed but flagged failed returns false.
   */
  public boolean isConnected() {
    return this.getApiObject().isConnected() && !this.getApiObject().isFailed() && this.getApiObject().isManaged();
  }

  public FluidFsClusterServiceMode getServiceMode() {
    return this.serviceMode;
  }

  /**
   * Besides storing the mode, this registers it as a secondary object under the key "Status".
   */
  public void setServiceMode(FluidFsClusterServiceMode status) {
    this.serviceMode = status;
    this.addSecondaryObject("Status", status);
  }

  /**
   * Up needs three things: the cluster passes isConnected, a service mode is known and is not
   * NoService, and the NAS pool reports a nonzero block size for its capacity. Anything else gives
   * Down. After that, any text left in warningMessage by the most recent getWarningMessages call
   * turns an Up result into Degraded; a Down result stays Down. The answer therefore
   * depends on whether, and when, the warnings were last built.
   */
  public StatusEnum getStatusEnum() {
    FluidFsNasPoolStatus poolStatus = getNasPoolStatusFromService();
    StatusEnum status = StatusEnum.Up;
    if (!this.isConnected()) {
      status = StatusEnum.Down;
    } else if (getServiceMode() != null && getServiceMode().getState() != FluidFsServiceabilityStateEnum.NoService) {
      if (poolStatus == null || poolStatus.getNasPoolCapacity() == null || poolStatus.getNasPoolCapacity().getBlockSize() == 0) {
        status = StatusEnum.Down;
      }
    } else {
      status = StatusEnum.Down;
    }
    
    // The volatile field is read once into a local, so the null check and the length check look at
    // the same builder even if another thread replaces it between them.
    StringBuilder warnings = warningMessage;
    if (status == StatusEnum.Up && warnings != null && warnings.length() > 0) {
      status = StatusEnum.Degraded;
    }
    return status;
  }

  @Override
  public Collection<String> getImageOverlayStrings() {
    // Overlays come from the current status measured against Up. They can change after any later
    // getWarningMessages call.
    return getStatusOverlays(getStatusEnum(), StatusEnum.Up);
  }

  /**
   * Returns an empty string when nothing is wrong. A NoService state gives a message naming that
   * state. A null service mode, or a pool without a nonzero capacity block size, gives the generic
   * "file system not up" text. Connection flags are not checked here. WriteThroughMode is not
   * treated as an error; it appears only among the warnings.
   */
  public String getErrorMessages() {
    String retVal = "";
    FluidFsNasPoolStatus poolStatus = getNasPoolStatusFromService();
    if (this.getServiceMode() != null && this.getServiceMode().getState() == FluidFsServiceabilityStateEnum.NoService) {
      retVal = ClientCatalog.getMessage("NAS_OperatingServiceNoUp",
              this.getServiceMode().getState().getUiString());
    } else if (this.getServiceMode() == null || poolStatus == null || poolStatus.getNasPoolCapacity() == null || poolStatus.getNasPoolCapacity().getBlockSize() == 0) {
      retVal = ClientCatalog.getMessage("NAS_FileSystemNotUp");
    }

    return retVal;
  }

  /**
   * Builds the warnings afresh on every call, then stores them in the shared warningMessage field
   * and returns that same builder, so getStatusEnum sees these warnings afterwards. Lines are joined with "\r\n", and
   * the result is empty when nothing applies. Space alerts need both a pool status and a
   * configuration set through setNasPoolConfiguration. The write-through notice needs neither.
   */
  public StringBuilder getWarningMessages() {
    FluidFsNasPoolStatus poolStatus = getNasPoolStatusFromService();
    // This fresh local builder shadows the field. The field is replaced only at the end, so
    // readers never see a half-built list of warnings.
    StringBuilder warningMessage = new StringBuilder();
    if (poolStatus != null && nasPoolConfiguration != null) {
      StorageSize unusedSpace = poolStatus.getUnusedSpace();
      StorageSize usedSpace = poolStatus.getUsedSpace();
      StorageSize nasPoolSize = poolStatus.getNasPoolCapacity();

      // The percent formatter turns a fraction into a percentage in the default locale. For
      // example, 0.75 is shown as 75% in English locales.
      NumberFormat fmt = NumberFormat.getPercentInstance(Locale.getDefault());
      // Used space is divided by pool capacity in bytes and truncated toward zero. For example,
      // 759 of 1000 bytes gives 0.759 × 100 = 75.9, which becomes 75.
      int usedSpacePercent = (int) ((1.0 * usedSpace.getByteSize() / nasPoolSize.getByteSize()) * 100);
      // The check is inclusive. With the alert enabled at 80 and usage at 80, the alert is added.
      // Both numbers are divided by 100 so the formatter prints them as percentages.
      if (nasPoolConfiguration.isEnableUsedSpaceAlertThresholdPercentage() && usedSpacePercent >= nasPoolConfiguration.getUsedSpaceAlertThresholdPercentage()) {
        // A CRLF separator is added only when earlier text exists, so the first warning has no
        // leading line break.
        warningMessage.append(warningMessage.length() > 0 ? "\r\n" : "");
        warningMessage.append(ClientCatalog.getMessage("NAS_ThresholdSpaceAlert",
                fmt.format((double) usedSpacePercent / 100.0),
                fmt.format((double) nasPoolConfiguration.getUsedSpaceAlertThresholdPercentage() / 100.0)));
      }

      // This compares unused space with the configured threshold by block size, inclusively. Equal
      // block counts trigger the alert.
      if (nasPoolConfiguration.isEnableUnusedSpaceAlertThreshold() && unusedSpace.getBlockSize() <= nasPoolConfiguration.getUnusedSpaceAlertThreshold().getBlockSize()) {
        warningMessage.append(warningMessage.length() > 0 ? "\r\n" : "");
        warningMessage.append(ClientCatalog.getMessage("NAS_ThresholdUnusedAlert", 
          unusedSpace.toString(), nasPoolConfiguration.getUnusedSpaceAlertThreshold().toString()));
      }
    }

    // The write-through notice needs no pool data. It is added whenever the current service mode
    // reports WriteThroughMode.
    if (this.getServiceMode() != null && this.getServiceMode().getState() == FluidFsServiceabilityStateEnum.WriteThroughMode) {
      warningMessage.append(warningMessage.length() > 0 ? "\r\n" : "");
      warningMessage.append(ClientCatalog.getMessage("NAS_OperatingServiceNoUp",
      this.getServiceMode().getState().getUiString()));
    }
    // Publishing the builder here is what lets getStatusEnum turn an Up status into Degraded.
    this.warningMessage = warningMessage;
    return warningMessage;
  }

  // **** File System Panel **** //
  @Override
  public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
    return new FluidFsClusterFileSystemPanel(this, panel);
  }

  /**
   * The file system tab panel for a cluster. refreshObjData fetches the pool status and
   * configuration from the cluster's service, sets the banner message, and then rebuilds the
   * capacity display on the event thread. A single historical usage tab charts capacity over time.
   */
  private static class FluidFsClusterFileSystemPanel extends FluidFsFileSystemObjectPanel<FluidFsCluster, FluidFsClusterUi> {

    private static final long serialVersionUID = -1746731951904344217L;

    /**
     * Written by refreshObjData and then read inside the runnable it posts to the event thread.
     */
    private FluidFsNasPoolStatus storageUsage = null;
    /**
     * Returned by getReplacementAttributePanel. The runnable in refreshObjData fills it with the
     * fuel bar at the top and the attribute grid in the centre.
     */
    private final CmlPanel replacementPanel = new CmlPanel(new BorderLayout(), false, false, true);
    /**
     * Stays null until a fetch succeeds, so a failed fetch is retried on the next call. Once it is
     * filled, the panel keeps the same history for its lifetime.
     */
    private FluidFsClusterCapacityStatistics[] historicalStats = null;
    private FluidFsNasPoolConfiguration poolSettings;

    public FluidFsClusterFileSystemPanel(FluidFsClusterUi obj, FluidFsFileSystemTab panel) {
      super(obj, panel);
    }

    protected CmlPanel getReplacementAttributePanel() {
      return replacementPanel;
    }

    @Override
    protected void refreshObjData() {
      storageUsage = FluidFsManager.get().getFluidFsService(this.getApiObj().getClusterId()).getFluidFsNasPoolStatus(true, false);
      poolSettings = FluidFsManager.get().getFluidFsService(this.getApiObj().getClusterId()).getFluidFsNasPoolConfiguration();
      // The error text takes precedence, and warnings are built only when there is no error.
      // Building warnings also updates the shared warning field that getStatusEnum reads.
      String errorMessage = this.getApiUiObj().getErrorMessages();
      if (errorMessage != null && errorMessage.length() > 0) {
        setErrorMessage(errorMessage);
      } else {
        StringBuilder message = this.getApiUiObj().getWarningMessages();
        if (message.length() > 0) {
          setWarningMessage(message.toString());
        }
      }
      // The Swing components are replaced on the event dispatch thread, while the data fetch above
      // runs on the calling thread.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          removeAll();
          // When the pool status is null, the panel is cleared and nothing is added.
          if (storageUsage != null) {
            SizeApiAttribute[] attributes = {FluidFsNasPoolStatus.gUsedSpace, FluidFsNasPoolStatus.gUnusedSpace};
            CmlFuelBar.AttributeRole[] role = {CmlFuelBar.AttributeRole.USED_SPACE, CmlFuelBar.AttributeRole.UNUSED_SPACE};
            CmlFuelBar fuelBar = new CmlFuelBar(storageUsage, new boolean[]{true, true, false}, false, 
              FluidFsNasPoolStatus.gNasPoolCapacity, attributes, role);
            // When the used-space alert is enabled, a warning colour band runs from the threshold
            // to 100. For example, a threshold of 80 shades the range from 80 to 100.
            if (poolSettings != null && poolSettings.isEnableUsedSpaceAlertThresholdPercentage()) {
              long range = poolSettings.getUsedSpaceAlertThresholdPercentage();
              fuelBar.addRange((int)range, 100, CmlColorMap.get(CmlColorMap.COLOR_WARNING), null);
            }
            replacementPanel.add(fuelBar, BorderLayout.NORTH);
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(storageUsage, 4, false);
            // The first argument groups the entries. Group 1 holds the capacity figures, group 2
            // the used and unused split and its details, and group 3 the volume and snapshot
            // counts.
            attrPanel.addSizeAttribute(1, storageUsage, FluidFsNasPoolStatus.gNasPoolCapacity, null, true, CmlFuelBar.AttributeRole.ALLOCATED_SPACE);
            attrPanel.addSizeAttribute(1, storageUsage, FluidFsNasPoolStatus.gTotalVolumeSpace, null, false);
            attrPanel.addSizeAttribute(1, storageUsage, FluidFsNasPoolStatus.gOvercommittedSpace, null, false);
            // Used and unused space are shown relative to pool capacity. The reserved and
            // unreserved parts below are shown relative to unused space instead.
            attrPanel.addSizeAttribute(2, storageUsage, FluidFsNasPoolStatus.gUsedSpace, FluidFsNasPoolStatus.gNasPoolCapacity, true, CmlFuelBar.AttributeRole.USED_SPACE);
            attrPanel.addSizeAttribute(2, storageUsage, FluidFsNasPoolStatus.gUnusedSpace, FluidFsNasPoolStatus.gNasPoolCapacity, true, CmlFuelBar.AttributeRole.UNUSED_SPACE);
            
            // The threshold percentage appears in the attribute grid only under the same condition
            // that draws the band on the fuel bar.
            if (poolSettings != null && poolSettings.isEnableUsedSpaceAlertThresholdPercentage()) {
              attrPanel.addPercentageAttribute(2, true, poolSettings, FluidFsNasPoolConfiguration.gUsedSpaceAlertThresholdPercentage, 
                      CmlColorMap.get(CmlColorMap.COLOR_WARNING));
            }
            
            attrPanel.addSizeAttribute(2, storageUsage, FluidFsNasPoolStatus.gUnusedReservedSpace, FluidFsNasPoolStatus.gUnusedSpace, false);
            attrPanel.addSizeAttribute(2, storageUsage, FluidFsNasPoolStatus.gUnusedUnreservedSpace, FluidFsNasPoolStatus.gUnusedSpace, false);
            attrPanel.addSizeAttribute(2, false, storageUsage, FluidFsNasPoolStatus.gDataReductionSaving, FluidFsNasPoolStatus.gDataReductionSavingPercentage);
            attrPanel.addAttributes(3, storageUsage, FluidFsNasPoolStatus.gNumberOfNasVolumes, FluidFsNasPoolStatus.gNumberOfNasVolumesWithSnapshots, 
              FluidFsNasPoolStatus.gNumberOfNasVolumesWithReplications, FluidFsNasPoolStatus.gNumberOfNasVolumesWithDataReduction, 
              FluidFsNasPoolStatus.gNumberOfClonedVolumes, FluidFsNasPoolStatus.gNumberOfSnapshots);

            replacementPanel.add(attrPanel, BorderLayout.CENTER);
          }
        }
      });
    }

    /**
     * Fetches the history once and then returns the cached array. It uses the pool status passed
     * in, or asks the service when that is null. An API exception shows a dialog, while a method
     * exception is only printed. In either case the cached value is returned, which may still be
     * null.
     */
    private FluidFsClusterCapacityStatistics[] getHistoricalStats(FluidFsNasPoolStatus currentPoolStatus) {
      try {
        if (historicalStats == null) {
          HistoricalFilter filter = new HistoricalFilter(FilterTimeEnum.Other);
          // The filter includes current data, and its start time is set two months back.
          filter.setUseCurrent(true);
          Calendar calendar = Calendar.getInstance();
          // Calendar is lenient by default, so a negative month rolls back into the previous year.
          // For example, January is month 0, and 0 − 2 = −2 becomes November of the year before.
          calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 2);
          filter.setStartTime(calendar.getTime());

          FluidFsNasPoolStatus poolStatus = null;

          FluidFsCluster cluster = getApiObj();
          if (cluster != null) {
            if (currentPoolStatus == null) {
              poolStatus = this.getApiUiObj().getNasPoolStatusFromService();
            } else {
              poolStatus = currentPoolStatus;
            }
          }
          // Without a pool status nothing is fetched, and historicalStats stays null so the fetch
          // is retried next time.
          if (poolStatus != null) {
            historicalStats = poolStatus.runGetHistoricalClusterCapacityStatisticsList(ConnectionManager.getService(),
              filter);
          }
        }

      } catch (RallarelApiException e) {
        CmlUiUtil.showExceptionDialog(e);
      } catch (RallarelApiMethodException e) {
        e.printStackTrace();
      }
      return historicalStats;
    }

    @Override
    protected ArrayList<CmlTab> getTabbedPanels() {
      ArrayList<CmlTab> tabList = new ArrayList<>();

      tabList.add(new HistoricalUsageTab());

      return tabList;
    }

    private class HistoricalUsageTab extends CmlTab {

      private static final long serialVersionUID = 7916427061459990337L;
      /**
       * The chart is created once per tab and titled with the cluster name. It plots total
       * capacity, unused reserved, unused unreserved and used space against each sample's
       * timestamp.
       */
      private final CmlStorageChart<FluidFsClusterCapacityStatistics> chart = new CmlStorageChart<>(FluidFsClusterFileSystemPanel.this.getApiObj().getName(),
              FluidFsClusterCapacityStatistics.gTimestamp, FluidFsClusterCapacityStatistics.gTotalCapacity, 
              FluidFsClusterCapacityStatistics.gTotalUnusedReserved, FluidFsClusterCapacityStatistics.gTotalUnusedUnreserved, 
              FluidFsClusterCapacityStatistics.gTotalUsed);

      private HistoricalUsageTab() {
        super(new BorderLayout(), ClientCatalog.getMessage("NAS_HistoricalStorageUsage"), "", null, true, true, false, "");
      }

      @Override
      protected void refreshUiData() {
        // The pool status is fetched again on every refresh. Only the historical array is cached,
        // inside getHistoricalStats.
        FluidFsNasPoolStatus poolStatus = FluidFsManager.get().getFluidFsService(
          FluidFsClusterFileSystemPanel.this.getApiObj().getClusterId()).getFluidFsNasPoolStatus(true, false);

        final FluidFsClusterCapacityStatistics[] stats = getHistoricalStats(poolStatus);
        // A null pool status shows the "info unavailable" error on the outer panel instead of a
        // chart, even if older history was cached.
        if (poolStatus != null) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              removeAll();
              add(chart.generateChart(stats, true), BorderLayout.CENTER);
            }
          });
        } else {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              removeAll();
              FluidFsClusterFileSystemPanel.this.setErrorMessage(ClientCatalog.getMessage("NAS_NasPoolInfoUnavailable"));
            }
          });
        }
      }
    }
  }

  /**
   * Marks NoService as down and WriteThroughMode as degraded. This matches getStatusEnum and
   * getWarningMessages, which treat the same two states as Down and as a warning.
   */
  public static class CmlApiUiFluidFsServiceStatusColumn extends CmlApiUiEnumStatusColumn<FluidFsServiceabilityStateEnum> {
    private final static FluidFsServiceabilityStateEnum[] downValues = {FluidFsServiceabilityStateEnum.NoService};
    private final static FluidFsServiceabilityStateEnum[] degradedValues = {FluidFsServiceabilityStateEnum.WriteThroughMode};

    public CmlApiUiFluidFsServiceStatusColumn(EnumApiAttribute<FluidFsServiceabilityStateEnum> attr) {
      super("Status", attr, 100, degradedValues, downValues);
    }
  }

  // **** Performance Panel ****//
  @Override
  public CmlPanel getPerformancePanel(FluidFsAbstractPerformanceTab panel, FluidFsPerformanceManager manager) {
    return new FluidFsClusterPerformancePanel(this, manager, panel);
  }

  @Override
  public CmlPanel getChartingPanel(FluidFsAbstractChartingTab panel, FluidFsPerformanceManager manager) {
    return new FluidFsClusterChartingPanel(this, manager, panel);
  }

  @Override
  public CmlPanel getHardwarePanel(FluidFsHardwareTab panel) {
    return new FluidFsClusterHadwarePanel(this, panel);
  }

  /**
   * The hardware tab panel for a cluster. It stacks three header panels, for appliances, system
   * state and recent events, and refreshes each one before stacking. It has no attribute panel of
   * its own.
   */
  private static class FluidFsClusterHadwarePanel extends FluidFsHardwareObjectPanel<FluidFsCluster, FluidFsClusterUi> {

    private static final long serialVersionUID = 8780022362506945719L;
    private final FluidFsService service;
    private final FluidFsHardwareTab tab;

    public FluidFsClusterHadwarePanel(FluidFsClusterUi obj, FluidFsHardwareTab panel) {
      super(obj, panel);
      tab = panel;
      // The service is looked up once, when the panel is constructed. SystemStatePanel keeps using
      // that same instance on every refresh.
      service = FluidFsManager.get().getFluidFsService(obj.getApiObject().getClusterId());
    }

    protected boolean forceHeaderLine() {
      return true;
    }

    protected CmlPanel getSecondaryPanel() {
      ArrayList<CmlHeaderPanel> panelList = new ArrayList<>();

      panelList.add(new CmlHeaderPanel(new ApplianceControllerStatusPanel(), ClientCatalog.getMessage("NAS_Appliances"), null,
              true, true, 100, 100, null, false, true));

      panelList.add(new CmlHeaderPanel(new SystemStatePanel(this.getApiUiObj()),
              ClientCatalog.getMessage("NAS_StateDisplay"), null,
              true, true, 125, 125, null, false, false));

      panelList.add(new CmlHeaderPanel(new HardwareEventsPanel(this.getApiUiObj()),
              ClientCatalog.getMessage("NAS_SystemEvents"), null,
              true, true, 125, null, false, true));

      for (CmlHeaderPanel panel : panelList) {
        // Each panel is refreshed before it is stacked, so the tables hold data when they first
        // appear.
        panel.refreshUi();
      }

      return new CmlStackedHeaderPanel(panelList);
    }

    /**
     * Keeps the cluster API object rather than the UI wrapper. It lists events from the last week
     * in the hardware and health categories.
     */
    private static class HardwareEventsPanel extends CmlPanel {

      private static final long serialVersionUID = -8612143740171627920L;

      private CmlTablePanel<EmEvent, FluidFsEventUi> table;
      private final FluidFsCluster cluster;

      private HardwareEventsPanel(FluidFsClusterUi obj) {
        super(new BorderLayout(), false, true, true);
        cluster = obj.getApiObject();
      }

      @Override
      protected final void refreshUiData() {
        // The table is created lazily on the first refresh, sorted descending, with a status bar,
        // and then reused.
        if (table == null) {
          table = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, true, FluidFsEventUi.getBasicColumns());
          table.setSortAsc(false);
          table.setShowStatusBar(true);
          add(table, BorderLayout.CENTER);
        }

        ArrayList<FluidFsEventUi> uiList = new ArrayList<>();
        try {
          HistoricalFilter filter = new HistoricalFilter(FilterTimeEnum.LastWeek);
          filter.setUseCurrent(true);
          // This limit applies to each of the two queries below, so the table can hold up to 2000
          // rows in total.
          filter.setMaxCountReturn(1000);
          EmEvent[] eventList = cluster.getGetEmEventsByCategoryMethod(ConnectionManager.getService(),
                  FluidFsEventCategoryEnum.Hardware, filter, EmEventSeverityEnum.Inform).runMethod();
          for (EmEvent event : eventList) {
            uiList.add(new FluidFsEventUi(event));
          }
          
          // Hardware events are listed before health events. If the second query fails, the
          // hardware events already gathered are still shown.
          eventList = cluster.getGetEmEventsByCategoryMethod(ConnectionManager.getService(),
                  FluidFsEventCategoryEnum.Health, filter, EmEventSeverityEnum.Inform).runMethod();
          for (EmEvent event : eventList) {
            uiList.add(new FluidFsEventUi(event));
          }
        } catch (RallarelApiException e) {
          // The error dialog appears only while the manager still counts this cluster as valid. A
          // query that fails after the cluster is gone therefore passes silently.
          if (FluidFsManager.get().isValidCluster(cluster)) {
            CmlUiUtil.showExceptionDialog(e);
          }
        } catch (RallarelApiMethodException e) {
          if (FluidFsManager.get().isValidCluster(cluster)) {
            CmlUiUtil.showExceptionDialog(e);
          }
        }

        // The table is updated even after a failure, so it holds whatever was gathered, or
        // nothing.
        table.updateTable(uiList);
      }
    }

    /**
     * An inner class so that it can reach the tab, which lets a double-click on a row select that
     * appliance in the tree.
     */
    private class ApplianceControllerStatusPanel extends CmlPanel {

      private static final long serialVersionUID = -3023276669263700933L;

      private final CmlTablePanel<FluidFsApplianceStatus, FluidFsApplianceStatusUi> tablePanel = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, 100),
              true, true, false, FluidFsApplianceStatusUi.getControllerStatusColumns());

      private ApplianceControllerStatusPanel() {
        super(new BorderLayout(), false, true, true);
        tablePanel.setBorder(null);
        tablePanel.setDoubleClickListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            tab.selectObjectInTree(tablePanel.getSelected());
          }
        });

        this.add(tablePanel, BorderLayout.CENTER);
        // Refreshes right away, after the table is attached, so the appliance list is filled at
        // construction.
        this.refreshUi();
      }

      @Override
      protected final void refreshUiData() {
        // The appliance list is read from the cluster's service on every refresh.
        Collection<FluidFsApplianceStatusUi> applianceList = FluidFsManager.get()
                .getFluidFsService(FluidFsClusterHadwarePanel.this.getApiObj().getClusterId()).getApplianceList();
        tablePanel.updateTable(applianceList);
      }
    }

    private class SystemStatePanel extends CmlPanel {

      private static final long serialVersionUID = -9208976789601895678L;
      private final CmlApiAttributePanel alertPanel;

      private SystemStatePanel(FluidFsClusterUi obj) {
        super(new BorderLayout(), true, true, true);
        // The alert panel is created once. FluidFsStatePanel.createAlertPanel refills it on each
        // refresh using the service captured by the outer panel.
        alertPanel = new CmlApiAttributePanel(obj.getApiObject(), 5);
        add(alertPanel, BorderLayout.CENTER);
      }

      @Override
      protected final void refreshUiData() {
        FluidFsStatePanel.createAlertPanel(alertPanel, service);
      }
    }

    protected CmlApiAttributePanel getAttributePanel() {
      return null;
    }
    
    /**
     * Uses the same rule as the file system panel: show the error if there is one, and otherwise
     * show any warnings.
     */
    @Override
    protected void refreshObjData() {
      String errorMessage = this.getApiUiObj().getErrorMessages();
      if (errorMessage != null && errorMessage.length() > 0) {
        setErrorMessage(errorMessage);
      } else {
        StringBuilder message = this.getApiUiObj().getWarningMessages();
        if (message.length() > 0) {
          setWarningMessage(message.toString());
        }
      }
    }
  }

  /**
   * The performance tab panel for a cluster. It offers one traffic statistics chart tab, which
   * reads rates from the performance manager for this cluster and its owning tab.
   */
  private static class FluidFsClusterPerformancePanel extends FluidFsPerformanceObjectPanel<FluidFsCluster, FluidFsClusterUi> {

    private static final long serialVersionUID = -1746731951904344217L;
    private final FluidFsPerformanceManager ioManager;
    private final FluidFsAbstractPerformanceTab ioPanel;

    public FluidFsClusterPerformancePanel(FluidFsClusterUi obj, FluidFsPerformanceManager manager, FluidFsAbstractPerformanceTab panel) {
      super(obj, panel);
      ioManager = manager;
      ioPanel = panel;
    }

    @Override
    protected ArrayList<CmlTab> getTabbedPanels() {
      ArrayList<CmlTab> tabList = new ArrayList<>();

      // getEntries picks the layout. In overlap mode there are three charts: all throughput and
      // IOPS series together, then NFS IOPS and SMB IOPS. Otherwise there are eight separate
      // charts.
      FluidFsAbstractPerformanceTab.PerformanceChartTabPanel<FluidFsClusterTrafficStatisticsRate> statsTab = new FluidFsAbstractPerformanceTab.PerformanceChartTabPanel<FluidFsClusterTrafficStatisticsRate>(FluidFsPerformanceDisplayFilter.getClusterDisplayFilter(),
              ClientCatalog.getMessage("NAS_TrafficStatistics")) {

        private static final long serialVersionUID = -3842473296664654723L;

        @Override
        protected FluidFsClusterTrafficStatisticsRate[] getStats() {
          return ioManager.getClusterTrafficStats(FluidFsClusterPerformancePanel.this.getApiObj(), ioPanel);
        }

        @Override
        protected ArrayList<CmlMultiIoChartEntry> getEntries() {
          ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<>();

          if (this.filter.isOverlap()) {
            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_MBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gTotalPrimaryThroughput,
                    FluidFsClusterTrafficStatisticsRate.gSmbWriteThroughput, FluidFsClusterTrafficStatisticsRate.gSmbReadThroughput,
                    FluidFsClusterTrafficStatisticsRate.gNdmpWriteThroughput, FluidFsClusterTrafficStatisticsRate.gNdmpReadThroughput,
                    FluidFsClusterTrafficStatisticsRate.gNfsWriteThroughput, FluidFsClusterTrafficStatisticsRate.gNfsReadThroughput,
                    FluidFsClusterTrafficStatisticsRate.gReplicationWriteThroughput, FluidFsClusterTrafficStatisticsRate.gReplicationReadThroughput,
                    FluidFsClusterTrafficStatisticsRate.gNfsIopsWrite, FluidFsClusterTrafficStatisticsRate.gNfsIopsRead,
                    FluidFsClusterTrafficStatisticsRate.gSmbIopsWrite, FluidFsClusterTrafficStatisticsRate.gSmbIopsRead
            ));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NFSIoPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gNfsIopsWrite,
                    FluidFsClusterTrafficStatisticsRate.gNfsIopsRead));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_SMBIoPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gSmbIopsWrite,
                    FluidFsClusterTrafficStatisticsRate.gSmbIopsRead));
          } else {
            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_TotalMBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gTotalPrimaryThroughput));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_SMBMBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gSmbWriteThroughput,
                    FluidFsClusterTrafficStatisticsRate.gSmbReadThroughput));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_ReplicationMBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gReplicationWriteThroughput,
                    FluidFsClusterTrafficStatisticsRate.gReplicationReadThroughput));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NDMPMBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gNdmpWriteThroughput,
                    FluidFsClusterTrafficStatisticsRate.gNdmpReadThroughput));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NFSMBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gNfsWriteThroughput,
                    FluidFsClusterTrafficStatisticsRate.gNfsReadThroughput));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NFSIoPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gNfsIopsWrite,
                    FluidFsClusterTrafficStatisticsRate.gNfsIopsRead));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_SMBIoPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gSmbIopsWrite,
                    FluidFsClusterTrafficStatisticsRate.gSmbIopsRead));
          }

          return entries;
        }
      };
      tabList.add(statsTab);
      return tabList;
    }

    /**
     * Compares the controllers of this cluster, one series per controller for each selected
     * metric. Each checkbox toggle triggers refreshUi. The statistics are fetched only on the
     * first refresh, and later refreshes rebuild the chart from that cache using the current
     * selections.
     */
    private class ComparisonTab extends CmlTab {

      private static final long serialVersionUID = 7916427061459990337L;
      private final ArrayList<ClusterComparsionType> typeList = new ArrayList<>();
      /**
       * A HashMap keyed by enum constant, so iterating it gives no fixed order. The order of
       * typeList, and of the chart series, need not follow the enum's declaration order.
       */
      private final HashMap<ClusterComparsionType, CmlCheckBox> chBoxHash = new HashMap<>(ClusterComparsionType.values().length);
      private final CmlPanel chBoxPanel;
      /**
       * Keyed by timestamp in milliseconds, so load samples and traffic samples taken at the same
       * instant merge into one row across all controllers.
       */
      private final HashMap<Long, ComparisonIoUsage> ioUsageHash = new HashMap<>();
      private HashMap<Long, FluidFsControllerLoadBalancingStatistics[]> controllerLoadStats = null;
      private HashMap<Long, FluidFsControllerTrafficStatisticsRate[]> controllerTrafficStats = null;
      private List<FluidFsControllerStatusUi> controllerList;

      /**
       * True only until the end of the first refresh. It triggers the single follow-up refresh at
       * the end of refreshUiData.
       */
      private boolean init = true;

      private ComparisonTab() {
        super(new BorderLayout(), ClientCatalog.getMessage("NAS_ControllerComparison"), "", null, true, true, false, "");

        chBoxPanel = new CmlPanel(new CmlFlowLayout(FlowLayout.LEFT), false, false, true);
        ActionListener listener = new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            ComparisonTab.this.refreshUi();
          }
        };
        for (ClusterComparsionType type : ClusterComparsionType.values()) {
          CmlCheckBox chBox = CmlCheckBox.create(type.toString(), false);
          chBox.setSelected(type.isPreSelected());
          chBox.addActionListener(listener);
          chBoxPanel.add(chBox);
          chBoxHash.put(type, chBox);
        }
      }

      @Override
      protected void refreshUiData() {
        // A null map means the first refresh. Controller statistics are fetched once and then
        // reused, so later refreshes do not fetch new data.
        if (controllerLoadStats == null) {
          controllerLoadStats = new HashMap<>();
          controllerTrafficStats = new HashMap<>();
          Collection<FluidFsControllerStatusUi> controllers = FluidFsManager.get().getFluidFsService(FluidFsClusterPerformancePanel.this.getApiObj().getClusterId()).getFluidFsControllerList();
          controllerList = new ArrayList<>(controllers);
          // Controllers are sorted by controller id, so each metric lists its series in ascending
          // controller order.
          Collections.sort(controllerList, new CmlApiUiObjectComparator(true, false, FluidFsController.gControllerId));
          for (FluidFsControllerStatusUi controller : controllerList) {
            FluidFsControllerLoadBalancingStatistics[] stats = ioManager.getControllerLoadBalancingStats(controller.getApiObject(), ioPanel);
            controllerLoadStats.put(controller.getApiObject().getControllerId(), stats);
            FluidFsControllerTrafficStatisticsRate[] rates = ioManager.getControllerTrafficStats(controller.getApiObject(), ioPanel);
            controllerTrafficStats.put(controller.getApiObject().getControllerId(), rates);
          }
        }

        typeList.clear();
        Iterator<Map.Entry<ClusterComparsionType, CmlCheckBox>> iter = chBoxHash.entrySet().iterator();
        while (iter.hasNext()) {
          Map.Entry<ClusterComparsionType, CmlCheckBox> entry = iter.next();
          if (entry.getValue().isSelected()) {
            typeList.add(entry.getKey());
          }
        }
        // The rows are rebuilt on each refresh because the selected types, and with them the row
        // columns, may have changed.
        ioUsageHash.clear();

        for (FluidFsControllerStatusUi controller : controllerList) {
          FluidFsControllerLoadBalancingStatistics[] stats = controllerLoadStats.get(controller.getApiObject().getControllerId());
          for (FluidFsControllerLoadBalancingStatistics stat : stats) {
            Date time = stat.getTimestamp();
            ComparisonIoUsage usage = ioUsageHash.get(time.getTime());
            if (usage == null) {
              usage = new ComparisonIoUsage(typeList, controllerList, time);
              ioUsageHash.put(time.getTime(), usage);
            }

            // setValue ignores any type that is not selected, because rows only hold attributes
            // for typeList. Values for unchecked metrics are therefore dropped here. The TotalCifs
            // metric is fed from the SMB connection count.
            usage.setValue(ClusterComparsionType.TotalCifs, controller.getKeyHash(), stat.getTotalSmbConnections());
            usage.setValue(ClusterComparsionType.CPU, controller.getKeyHash(), stat.getCpuLoadPercentage());
          }
          FluidFsControllerTrafficStatisticsRate[] rates = controllerTrafficStats.get(controller.getApiObject().getControllerId());
          for (FluidFsControllerTrafficStatisticsRate stat : rates) {
            Date time = stat.getTimestamp();
            ComparisonIoUsage usage = ioUsageHash.get(time.getTime());
            if (usage == null) {
              usage = new ComparisonIoUsage(typeList, controllerList, time);
              ioUsageHash.put(time.getTime(), usage);
            }

            usage.setValue(ClusterComparsionType.TotalPrimaryMBsPerSec, controller.getKeyHash(), stat.getTotalPrimaryThroughput());
            usage.setValue(ClusterComparsionType.TotalSecondaryMBsPerSec, controller.getKeyHash(), stat.getTotalSecondaryThroughput());
            usage.setValue(ClusterComparsionType.CifsWriteMBsPerSec, controller.getKeyHash(), stat.getSmbWriteThroughput());
            usage.setValue(ClusterComparsionType.CifsReadMBsPerSec, controller.getKeyHash(), stat.getSmbReadThroughput());
            usage.setValue(ClusterComparsionType.NdmpWriteMBsPerSec, controller.getKeyHash(), stat.getNdmpWriteThroughput());
            usage.setValue(ClusterComparsionType.NdmpReadMBsPerSec, controller.getKeyHash(), stat.getNdmpReadThroughput());
            usage.setValue(ClusterComparsionType.NfsWriteMBsPerSec, controller.getKeyHash(), stat.getNfsWriteThroughput());
            usage.setValue(ClusterComparsionType.NfsReadMBsPerSec, controller.getKeyHash(), stat.getNfsReadThroughput());
            usage.setValue(ClusterComparsionType.NfsIopsWrite, controller.getKeyHash(), stat.getNfsIopsWrite());
            usage.setValue(ClusterComparsionType.NfsIopsRead, controller.getKeyHash(), stat.getNfsIopsRead());
            usage.setValue(ClusterComparsionType.CifsIopsWrite, controller.getKeyHash(), stat.getSmbIopsWrite());
            usage.setValue(ClusterComparsionType.CifsIopsRead, controller.getKeyHash(), stat.getSmbIopsRead());
          }
        }

        // The chart entries come from the first row only. That is enough because every row is
        // built from the same type and controller lists, so the attribute names match in every
        // row.
        CmlMultiIoChart<ComparisonIoUsage> chart = null;
        if (ioUsageHash.size() > 0) {
          Iterator<Map.Entry<Long, ComparisonIoUsage>> ioUsageIter = ioUsageHash.entrySet().iterator();
          ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<>();
          if (ioUsageIter.hasNext()) {
            ComparisonIoUsage ioComp = ioUsageIter.next().getValue();
            for (ClusterComparsionType type : ioComp.typeAttrHash.keySet()) {
              entries.add(new CmlMultiIoChartEntry(type.toString(), -1, false, ComparisonIoUsage.gTime, ioComp.typeAttrHash.get(type)));
            }
          }

          chart = new CmlMultiIoChart<>(entries);
        }

        // A null panel means there were no rows. In that case only the checkbox bar, plus the
        // prompt when nothing is selected, is shown.
        final JComponent statsPanel = chart == null ? null
                : chart.generatePanel(ioUsageHash.values(), -1, null, false, true);

        SwingUtilities.invokeLater(new Runnable() {

          @Override
          public void run() {
            removeAll();
            add(chBoxPanel, BorderLayout.NORTH);
            // With no metric selected, a prompt replaces the chart.
            if (typeList.size() == 0) {
              add(CmlLabel.createTitle(ClientCatalog.getMessage("IOUSAGE_MustSelectObjectToCompare")), BorderLayout.CENTER);
            } else if (statsPanel != null) {
              add(statsPanel, BorderLayout.CENTER);
            }
          }
        });

        // On the first refresh, this waits 100 ms and refreshes once more. The flag is cleared
        // first, so the second pass does not repeat this.
        if (init) {
          Util.sleep(100);
          init = false;
          ComparisonTab.this.refreshUi();
        }
      }
    }

    @Override
    protected void refreshObjData() {
      String errorMessage = this.getApiUiObj().getErrorMessages();
      if (errorMessage != null && errorMessage.length() > 0) {
        setErrorMessage(errorMessage);
      } else {
        StringBuilder message = this.getApiUiObj().getWarningMessages();
        if (message.length() > 0) {
          setWarningMessage(message.toString());
        }
      }
    }
  }

  /**
   * The realtime charting tab panel for a cluster. It uses the same chart layouts as the
   * performance panel and takes its rates from the performance manager.
   */
  private static class FluidFsClusterChartingPanel extends FluidFsRealtimeObjectPanel<FluidFsCluster, FluidFsClusterUi> {

    private static final long serialVersionUID = -6415268622572220375L;

    private final FluidFsPerformanceManager perfManager;
    private final FluidFsAbstractChartingTab perfPanel;

    public FluidFsClusterChartingPanel(FluidFsClusterUi obj, FluidFsPerformanceManager manager, FluidFsAbstractChartingTab panel) {
      super(obj, panel);
      perfManager = manager;
      perfPanel = panel;
    }

    @Override
    protected ArrayList<CmlTab> getTabbedPanels() {
      ArrayList<CmlTab> tabList = new ArrayList<>();

      FluidFsAbstractChartingTab.RealtimeChartTabPanel<FluidFsClusterTrafficStatisticsRate> statsTab = new FluidFsAbstractChartingTab.RealtimeChartTabPanel<FluidFsClusterTrafficStatisticsRate>(perfPanel, FluidFsPerformanceDisplayFilter.getClusterDisplayFilter(),
              ClientCatalog.getMessage("NAS_TrafficStatistics")) {

        private static final long serialVersionUID = 2465442084412990223L;

        @Override
        protected FluidFsClusterTrafficStatisticsRate[] getStats() {
          // Rates are fetched only while the status is Up, and an empty array is returned
          // otherwise. Because the status reads the stored warnings, a cluster with pending
          // warnings reports Degraded and gets no rates here.
          if (FluidFsClusterChartingPanel.this.getApiUiObj().getStatusEnum() == StatusEnum.Up) {
            return calcStats(perfManager.getClusterTrafficStats(FluidFsClusterChartingPanel.this.getApiObj(), perfPanel));
          } else {
            return new FluidFsClusterTrafficStatisticsRate[0];
          }
        }

        // Copies the statistics and stamps each copy with the current time
        private FluidFsClusterTrafficStatisticsRate[] calcStats(FluidFsClusterTrafficStatisticsRate[] statistics) {
          // The output has the same length as the input, so an empty input gives an empty output.
          // The source objects are left unchanged.
          FluidFsClusterTrafficStatisticsRate[] stats = new FluidFsClusterTrafficStatisticsRate[statistics.length];
          for (int index = 0; index < statistics.length; index++) {
            Date time = new Date();
            stats[index] = new FluidFsClusterTrafficStatisticsRate();
            stats[index].setNdmpReadThroughput(statistics[index].getNdmpReadThroughput());
            stats[index].setNdmpWriteThroughput(statistics[index].getNdmpWriteThroughput());
            stats[index].setNetworkOverheadReadThroughput(statistics[index].getNetworkOverheadReadThroughput());
            stats[index].setNetworkOverheadWriteThroughput(statistics[index].getNetworkOverheadWriteThroughput());
            stats[index].setNetworkPacketDropsPerSecond(statistics[index].getNetworkPacketDropsPerSecond());
            stats[index].setNfsIopsOther(statistics[index].getNfsIopsOther());
            stats[index].setNfsIopsRead(statistics[index].getNfsIopsRead());
            stats[index].setNfsIopsWrite(statistics[index].getNfsIopsWrite());
            stats[index].setNfsReadThroughput(statistics[index].getNfsReadThroughput());
            stats[index].setNfsWriteThroughput(statistics[index].getNfsWriteThroughput());
            stats[index].setReplicationReadThroughput(statistics[index].getReplicationReadThroughput());
            stats[index].setReplicationWriteThroughput(statistics[index].getReplicationWriteThroughput());
            stats[index].setSmbIopsOther(statistics[index].getSmbIopsOther());
            stats[index].setSmbIopsRead(statistics[index].getSmbIopsRead());
            stats[index].setSmbIopsWrite(statistics[index].getSmbIopsWrite());
            stats[index].setSmbReadThroughput(statistics[index].getSmbReadThroughput());
            stats[index].setSmbWriteThroughput(statistics[index].getSmbWriteThroughput());
            stats[index].setStorageReadThroughput(statistics[index].getStorageReadThroughput());
            stats[index].setStorageWriteThroughput(statistics[index].getStorageWriteThroughput());
            stats[index].setTotalPrimaryThroughput(statistics[index].getTotalPrimaryThroughput());
            stats[index].setTotalSecondaryThroughput(statistics[index].getTotalSecondaryThroughput());

            stats[index].setTimestamp(time);
          }
          return stats;
        }

        @Override
        protected ArrayList<CmlMultiIoChartEntry> getEntries() {
          ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<>();

          // The entries match the performance panel: three charts in overlap mode, otherwise
          // eight.
          if (this.filter.isOverlap()) {
            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_MBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gTotalPrimaryThroughput,
                    FluidFsClusterTrafficStatisticsRate.gSmbWriteThroughput, FluidFsClusterTrafficStatisticsRate.gSmbReadThroughput,
                    FluidFsClusterTrafficStatisticsRate.gNdmpWriteThroughput, FluidFsClusterTrafficStatisticsRate.gNdmpReadThroughput,
                    FluidFsClusterTrafficStatisticsRate.gNfsWriteThroughput, FluidFsClusterTrafficStatisticsRate.gNfsReadThroughput,
                    FluidFsClusterTrafficStatisticsRate.gReplicationWriteThroughput, FluidFsClusterTrafficStatisticsRate.gReplicationReadThroughput,
                    FluidFsClusterTrafficStatisticsRate.gNfsIopsWrite, FluidFsClusterTrafficStatisticsRate.gNfsIopsRead,
                    FluidFsClusterTrafficStatisticsRate.gSmbIopsWrite, FluidFsClusterTrafficStatisticsRate.gSmbIopsRead
            ));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NFSIoPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gNfsIopsWrite,
                    FluidFsClusterTrafficStatisticsRate.gNfsIopsRead));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_SMBIoPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gSmbIopsWrite,
                    FluidFsClusterTrafficStatisticsRate.gSmbIopsRead));
          } else {
            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_TotalMBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gTotalPrimaryThroughput));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_SMBMBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gSmbWriteThroughput,
                    FluidFsClusterTrafficStatisticsRate.gSmbReadThroughput));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_ReplicationMBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gReplicationWriteThroughput,
                    FluidFsClusterTrafficStatisticsRate.gReplicationReadThroughput));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NDMPMBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gNdmpWriteThroughput,
                    FluidFsClusterTrafficStatisticsRate.gNdmpReadThroughput));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NFSMBPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gNfsWriteThroughput,
                    FluidFsClusterTrafficStatisticsRate.gNfsReadThroughput));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_NFSIoPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gNfsIopsWrite,
                    FluidFsClusterTrafficStatisticsRate.gNfsIopsRead));

            entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("NAS_SMBIoPerSec"),
                    FluidFsClusterTrafficStatisticsRate.gTimestamp, FluidFsClusterTrafficStatisticsRate.gSmbIopsWrite,
                    FluidFsClusterTrafficStatisticsRate.gSmbIopsRead));
          }

          return entries;
        }
      };
      tabList.add(statsTab);
      return tabList;
    }
  }

  /**
   * One chart row for a single instant in the controller comparison. For each selected metric and
   * each controller, it generates one integer attribute, and it stores the values as strings under
   * those attribute names.
   */
  public static class ComparisonIoUsage extends RallarelEmApiBaseFluidFsObject {

    private static final long serialVersionUID = -10003425804092772L;
    public static final String objectName = "ClusterComparison";

    /**
     * The time attribute is shared by all rows and is always the first column.
     */
    public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute(ClientCatalog.getMessage("SC_Time"), 
            25, false, ClientCatalog.getMessage("SC_Time"));

    private final RallarelApiAttribute<?>[] columns;
    /**
     * Maps each metric to its per-controller attributes in controller order. ComparisonTab builds
     * one chart entry per key from this map.
     */
    private final LinkedHashMap<ClusterComparsionType, Collection<IntApiAttribute>> typeAttrHash;
    /**
     * Maps each metric to controller key hash and then to attribute. setValue uses it to find
     * where a value goes.
     */
    private final LinkedHashMap<ClusterComparsionType, LinkedHashMap<Long, IntApiAttribute>> typeObjKeyHash;

    private ComparisonIoUsage(Collection<ClusterComparsionType> compareTypeList, Collection<FluidFsControllerStatusUi> objList, Date time) {
      // One column per metric and controller pair, plus the time column. For example, 2
      // controllers and 3 metrics give 2 × 3 + 1 = 7 columns.
      this.columns = new RallarelApiAttribute[(objList.size() * compareTypeList.size()) + 1];
      this.columns[0] = gTime;
      typeObjKeyHash = new LinkedHashMap<>(objList.size());
      typeAttrHash = new LinkedHashMap<>(compareTypeList.size());
      int attrIndex = 1;
      for (ClusterComparsionType type : compareTypeList) {
        LinkedHashMap<Long, IntApiAttribute> keyHash = new LinkedHashMap<>(objList.size());
        ArrayList<IntApiAttribute> attrList = new ArrayList<>();
        int i = 1;
        for (FluidFsControllerStatusUi obj : objList) {
          // The name counts i from 2 within each metric and takes attrIndex + 1 across all
          // metrics. With 2 controllers and 2 metrics, the names are Obj_2-2 and Obj_3-3, then
          // Obj_2-4 and Obj_3-5. The second part keeps every name distinct, and each column is
          // labelled with the controller's string form.
          IntApiAttribute attr = new IntApiAttribute("Obj_" + (++i) + "-" +
                          (attrIndex + 1), 25, false, 0, -1, obj.toString());
          // If two controllers shared a key hash, the later one would replace the earlier one in
          // this lookup, although both would still appear as columns.
          keyHash.put(obj.getKeyHash(), attr);

          attrList.add(attr);
          this.columns[attrIndex++] = attr;
        }

        typeAttrHash.put(type, attrList);
        typeObjKeyHash.put(type, keyHash);
      }
      // The timestamp is stored as formatted text under the time attribute's name.
      this.putStringDirect(gTime.getName(), gTime.toString(time));
    }

    /**
     * Does nothing when the metric is not selected or the controller key is unknown. Otherwise it
     * formats the long value through the attribute and stores it under the attribute's name.
     */
    private void setValue(ClusterComparsionType type, Long key, long value) {
      LinkedHashMap<Long, IntApiAttribute> typeHash = typeObjKeyHash.get(type);
      if (typeHash != null) {
        IntApiAttribute attr = typeHash.get(key);
        if (attr != null) {
          this.putStringDirect(attr.getName(), attr.toString(value));
        }
      }
    }

    @Override
    public String getObjectName() {
      return objectName;
    }

    /**
     * Returns the internal column array itself: time first, then each metric's controllers in
     * order.
     */
    public RallarelApiAttribute<?>[] getAttributeList() {
      return columns;
    }
  }

  /**
   * Each constant carries a display name taken from the matching statistics attribute, and a flag
   * that sets its checkbox's initial state. Only CPU, TotalCifs and TotalPrimaryMBsPerSec start
   * selected.
   */
  public enum ClusterComparsionType {

    CPU(FluidFsControllerLoadBalancingStatistics.gCpuLoadPercentage.getUiString(), true),
    TotalCifs(FluidFsControllerLoadBalancingStatistics.gTotalSmbConnections.getUiString(), true),
    TotalPrimaryMBsPerSec(FluidFsControllerTrafficStatisticsRate.gTotalPrimaryThroughput.getUiString(), true),
    TotalSecondaryMBsPerSec(FluidFsControllerTrafficStatisticsRate.gTotalSecondaryThroughput.getUiString(), false),
    CifsWriteMBsPerSec(FluidFsControllerTrafficStatisticsRate.gSmbWriteThroughput.getUiString(), false),
    CifsReadMBsPerSec(FluidFsControllerTrafficStatisticsRate.gSmbReadThroughput.getUiString(), false),
    NdmpWriteMBsPerSec(FluidFsControllerTrafficStatisticsRate.gNdmpWriteThroughput.getUiString(), false),
    NdmpReadMBsPerSec(FluidFsControllerTrafficStatisticsRate.gNdmpReadThroughput.getUiString(), false),
    NfsWriteMBsPerSec(FluidFsControllerTrafficStatisticsRate.gNfsWriteThroughput.getUiString(), false),
    NfsReadMBsPerSec(FluidFsControllerTrafficStatisticsRate.gNfsReadThroughput.getUiString(), false),
    NfsIopsWrite(FluidFsControllerTrafficStatisticsRate.gNfsIopsWrite.getUiString(), false),
    NfsIopsRead(FluidFsControllerTrafficStatisticsRate.gNfsIopsRead.getUiString(), false),
    CifsIopsWrite(FluidFsControllerTrafficStatisticsRate.gSmbIopsWrite.getUiString(), false),
    CifsIopsRead(FluidFsControllerTrafficStatisticsRate.gSmbIopsRead.getUiString(), false);

    private String name;
    private boolean preSelected;

    private ClusterComparsionType(String cat, boolean selected) {
      name = cat;
      preSelected = selected;
    }

    @Override
    public String toString() {
      // The display name is used both as the checkbox label and as the chart entry title.
      return name;
    }

    public boolean isPreSelected() {
      return preSelected;
    }
  }
  
  /**
   * Returns the cached field while holding the read lock. It does not ask the service.
   */
  public FluidFsNasPoolStatus getNasPoolStatus() {
    try {
      this.poolStatusLock.readLock().lock();
      return nasPoolStatus;
    } finally {
      this.poolStatusLock.readLock().unlock();
    }
  }
  
  /**
   * Returns null when there is no API object or no service registered for the cluster id.
   * Otherwise it asks the service for the pool status, passing true as the second flag only when
   * called on the Swing event dispatch thread.
   */
  public FluidFsNasPoolStatus getNasPoolStatusFromService() {
    FluidFsNasPoolStatus retVal = null;
    if (!SwingUtilities.isEventDispatchThread()) {
      if (getApiObject() != null) {
        FluidFsService manager = FluidFsManager.get().getFluidFsService(getApiObject().getClusterId());
        if (manager != null) {
          retVal = FluidFsManager.get().getFluidFsService(getApiObject().getClusterId()).getFluidFsNasPoolStatus(false, false);
        }
      }
    } else {
      if (getApiObject() != null) {
        FluidFsService manager = FluidFsManager.get().getFluidFsService(getApiObject().getClusterId());
        if (manager != null) {
          retVal = FluidFsManager.get().getFluidFsService(getApiObject().getClusterId()).getFluidFsNasPoolStatus(false, true);
        }
      }
    }
    return retVal;
  }  
  
  /**
   * A plain assignment. The next getWarningMessages call uses this configuration for the space
   * alerts, and null turns those alerts off.
   */
  public void setNasPoolConfiguration(FluidFsNasPoolConfiguration configuration) {
    this.nasPoolConfiguration = configuration;
  }
  
  public FluidFsNasPoolConfiguration getNasPoolConfiguration() {
    return this.nasPoolConfiguration;
  }

}
