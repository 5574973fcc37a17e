/*
 * Builds the hardware-tab view for a cluster's internal node. The view is a summary panel with
 * five tabs: diagnostics, background operations, file system domains, installed licenses and
 * upgrade history. Each tab reads its data from the owning cluster's API object through the
 * connection service, then hands the table update to the Swing event thread. The summary panel is
 * created once per node and cached. Only the background-operations tab is kept when the tab list
 * is rebuilt, and its first refresh starts a polling thread that refreshes it every 30 seconds
 * until the client exits or the cluster can no longer be found.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsBackgroundOperationStatus;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsController;
import com.rallarel.api.objects.fluidfs.FluidFsDiagnostic;
import com.rallarel.api.objects.fluidfs.FluidFsDomainInfo;
import com.rallarel.api.objects.fluidfs.FluidFsInstalledLicense;
import com.rallarel.api.objects.fluidfs.FluidFsSoftwareUpdate;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsUpgradeSettingsDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.FluidFsUpgradeWizard;
import com.rallarel.client.fluidfs.dialogs.fluidfslicense.FluidFsAcceptLicenseDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsInstalledLicenseUi;
import com.rallarel.client.fluidfs.objects.cluster.FluidFsSoftwareUpdateUi;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

/**
 * A tree node that wraps a basic API object holding only a localized name; all real data shown
 * under it comes from the cluster UI object passed to the constructor.
 */
public class FluidFsInternalNodeUi extends CmlApiFluidFsUiObject<CmlBasicApiUiObject.CmlBasicApiObject> implements FluidFsHardwareTabObject
{
   //contains a pointer to the cluster ui object
   private final FluidFsClusterUi clusterUiObject;
   /**
    * Created on the first call to getHardwarePanel and reused after that; it stays null until
    * then.
    */
   private InternalSummaryPanel summaryPanel;

   public FluidFsInternalNodeUi(FluidFsClusterUi clusterUiObj)
   {
      // The wrapped API object carries only the localized display name, which toString also
      // returns.
      super(new CmlBasicApiUiObject.CmlBasicApiObject(ClientCatalog.getMessage("NAS_Internal")));
      this.clusterUiObject = clusterUiObj;

   }

   @Override
   public String getImageString()
   {
      return "fluidfs_network";
   }

   @Override
   public String toString()
   {
      return ClientCatalog.getMessage("NAS_Internal");
   }

   @Override
   public synchronized CmlPanel getHardwarePanel(FluidFsHardwareTab panel)
   {
      // The check and the creation run under the method's lock, so concurrent callers share one
      // panel; the hardware tab passed on the first call is the one the panel keeps, and later
      // arguments are ignored.
      if (summaryPanel == null)
      {
         summaryPanel = new InternalSummaryPanel(panel, this);
      }
      return summaryPanel;
   }

   private static class InternalSummaryPanel extends FluidFsHardwareObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsInternalNodeUi>
   {
      private static final long serialVersionUID = -5883183187760106425L;
      private final FluidFsClusterUi clusterUiObject;
      /**
       * Held in a field, unlike the other tabs, so refreshObjData can reach it and so its polling
       * thread and started flag survive each call to getTabbedPanels.
       */
      private final BackgroundProcessTab backgroundProcessTab;

      protected InternalSummaryPanel(FluidFsHardwareTab panel, FluidFsInternalNodeUi internalNodeUi)
      {
         super(internalNodeUi, panel);
         this.clusterUiObject = internalNodeUi.clusterUiObject;
         this.backgroundProcessTab = new BackgroundProcessTab();
      }

      @Override
      public void refreshObjData()
      {
         // Only the background operations tab is refreshed by this method; the other tabs are not
         // touched here.
         backgroundProcessTab.refreshUi();
      }

      @Override
      protected ArrayList<CmlTab> getTabbedPanels()
      {
         // Every tab except the background one is a new instance on each call, so their tables
         // start out null and are built again on their first refresh.
         ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
         tabList.add(new DiagnoticsTab());
         tabList.add(backgroundProcessTab);
         tabList.add(new FileSystemDomainsTab());
         tabList.add(new LicensesTab());
         tabList.add(new UpgradesTab());
         return tabList;
      }

      //################## Diagnostics TAB ###################
      private class DiagnoticsTab extends CmlTab
      {
         private static final long serialVersionUID = 7045811025718369253L;
         private CmlTablePanel<com.rallarel.api.objects.fluidfs.FluidFsDiagnostic, FluidFsDiagnosticsUi> table;

         public DiagnoticsTab()
         {
            super(new BorderLayout(), ClientCatalog.getMessage("Diagnostics"), "", null, false, true, false, "");
         }

         @Override
         protected void refreshUiData()
         {
            // The table is built and added once, on the first refresh; later refreshes only reload
            // its rows.
            if (table == null)
            {
               table = new CmlTablePanel<com.rallarel.api.objects.fluidfs.FluidFsDiagnostic, FluidFsDiagnosticsUi>(CmlTablePanel.CmlTableType.NORMAL, true,
                     false, FluidFsDiagnosticsUi.getColumns());
               table.showMenu();
               add(table);
            }

            try
            {
               FluidFsDiagnostic[] objList = clusterUiObject.getApiObject().getDiagnosticList(ConnectionManager.getService());
               // A null diagnostic array becomes an empty list, so the table is given zero rows
               // rather than failing in createList.
               final Collection<FluidFsDiagnosticsUi> uiList = objList == null ? new ArrayList<FluidFsDiagnosticsUi>()
                     : CmlApiObject.createList(FluidFsDiagnosticsUi.class, objList);
               // The list is fetched and converted on the calling thread; only the table update
               // itself is queued on the Swing event thread.
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     table.updateTable(uiList);
                  }
               });
            }
            catch (Exception e)
            {
               // When the fetch throws, no update is queued, so the table keeps the rows it had
               // before.
               CmlUiUtil.showExceptionDialog(e);
            }
         }
      }

      //################## LICENSES TAB ###################
      private class LicensesTab extends CmlTab
      {
         private static final long serialVersionUID = 7045811025718369253L;
         private CmlTablePanel<FluidFsInstalledLicense, FluidFsInstalledLicenseUi> licenseTable;

         public LicensesTab()
         {
            super(new BorderLayout(), ClientCatalog.getMessage("NAS_Licenses"), "", null, false, true, false, "");
         }

         @Override
         protected void refreshUiData()
         {
            // The menu, the table and the license fetch all sit inside this block, so licenses are
            // loaded only on the first refresh of this tab instance.
            if (licenseTable == null)
            {
               licenseTable = new CmlTablePanel<FluidFsInstalledLicense, FluidFsInstalledLicenseUi>(CmlTablePanel.CmlTableType.NORMAL, true, true,
                     FluidFsInstalledLicenseUi.getColumns());
               final CmlBasicMenu menu = new CmlBasicMenu();
               menu.addMenuItem(ClientCatalog.getMessage("NAS_AcceptLicenseAgreement"), CmlImageManager.getInstance()
                     .getSmallImage("fluidfs_accept_license_agreement"), new ActionListener()
               {

                  @Override
                  public void actionPerformed(ActionEvent e)
                  {
                     // The last selected item in the storage viewer is refreshed only when the
                     // dialog returns true; otherwise the view is left as it is.
                     if (FluidFsAcceptLicenseDialog.acceptEula(clusterUiObject.getApiObject()))
                     {
                        Client.getPanel().getStorageViewer().refreshLastSelected();
                     }
                  }
               });
               licenseTable.showMenu(menu);
               licenseTable.setShowMenus(false);
               this.add(licenseTable, BorderLayout.CENTER);
               try
               {

                  final Collection<FluidFsInstalledLicenseUi> uiList = CmlApiObject.createList(FluidFsInstalledLicenseUi.class, clusterUiObject.getApiObject()
                        .getInstalledLicenseList(ConnectionManager.getService()));

                  // The current selection is read before the rows are replaced and then restored;
                  // when nothing was selected, the first row is selected instead.
                  SwingUtilities.invokeLater(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        FluidFsInstalledLicenseUi selected = licenseTable.getSelected();
                        licenseTable.updateTable(uiList);

                        if (selected == null)
                        {
                           licenseTable.selectFirst();
                        }
                        if (selected != null)
                        {
                           licenseTable.setSelected(selected);
                        }
                     }
                  });
               }
               catch (RallarelApiMethodException e)
               {
                  // Only API method failures are caught here; other exceptions pass out of
                  // refreshUiData.
                  CmlUiUtil.showExceptionDialog(e);
               }
            }
         }
      }

      //################## Background Processes TAB ###################
      private class BackgroundProcessTab extends CmlTab
      {
         private static final long serialVersionUID = 7045811025718369253L;
         private CmlTablePanel<FluidFsBackgroundOperationStatus, FluidFsBackgroundOperationStatusUi> table;
         private boolean startedThread = false;
         /**
          * Read once at construction from the cluster service's capabilities; it decides which
          * column set the table is built with.
          */
         boolean backgroundOperationProgressLabelSupported = false;

         public BackgroundProcessTab()
         {
            super(new BorderLayout(), "Background Processes", "", null, false, true, false, "");

            // The service is looked up by cluster id, so constructing this tab depends on the
            // manager having a service for that id.
            FluidFsService fluidFsService = FluidFsManager.get().getFluidFsService(clusterUiObject.getApiObject().getClusterId());
            this.backgroundOperationProgressLabelSupported = fluidFsService.getCapabilities().isBackgroundOperationProgressLabelSupported();

         }

         class GetStatsThread extends Thread
         {
            public GetStatsThread()
            {
               // The thread name includes the cluster id, so the polling thread of each cluster
               // can be told apart.
               super("FFF-BackgroundTask-" + clusterUiObject.getApiObject().getClusterId());
            }

            @Override
            public void run()
            {
               // bValid turns false once the cluster object comes back null or the lookup throws,
               // which ends the loop; because the sleep comes first, the first poll runs 30
               // seconds after the thread starts.
               boolean bValid = true;
               //get the background process every 30 seconds but make sure it still exists (instance id) by calling getFluidFsClusterObject()
               while (!Client.isExiting() && bValid)
               {
                  Util.sleepInSeconds(30);
                  try
                  {
                     // Looked up by instance id on each pass purely as an existence check; the
                     // returned cluster is only tested against null.
                     final FluidFsCluster cluster = FluidFsManager.get().getFluidFsService(clusterUiObject.getApiObject().getInstanceId())
                           .getFluidFsClusterObject();
                     if (cluster == null)
                        bValid = false;
                  }
                  catch (RallarelApiException e)
                  {
                     // this would indicate instance id not found
                     bValid = false;
                  }
                  // refreshSilent runs only after a successful check, so a cluster that has gone
                  // is not queried again.
                  if (bValid)
                     refreshSilent();
               }
            }
         }

         @Override
         protected void refreshUiData()
         {
            if (table == null)
            {
               // With progress-label support the table gets the column set that includes the
               // progress label; otherwise it gets the plain columns.
               if (backgroundOperationProgressLabelSupported)
               {
                  table = new CmlTablePanel<FluidFsBackgroundOperationStatus, FluidFsBackgroundOperationStatusUi>(CmlTablePanel.CmlTableType.NORMAL, true,
                        false, FluidFsBackgroundOperationStatusUi.getColumnsWithProgressLabel());
               }
               else
               {
                  table = new CmlTablePanel<FluidFsBackgroundOperationStatus, FluidFsBackgroundOperationStatusUi>(CmlTablePanel.CmlTableType.NORMAL, true,
                        false, FluidFsBackgroundOperationStatusUi.getColumns());
               }
               this.add(table);
               // Sorted on start time in descending order, so the most recently started operation
               // is listed first.
               table.setSortAsc(false);
               table.setSortColumn(FluidFsBackgroundOperationStatus.gStartTime);
            }

            try
            {
               FluidFsBackgroundOperationStatus[] objList = clusterUiObject.getApiObject().getBackgroundOperationStatusList(ConnectionManager.getService());
               final Collection<FluidFsBackgroundOperationStatusUi> uiList = CmlApiObject.createList(FluidFsBackgroundOperationStatusUi.class, objList);
               SwingUtilities.invokeLater(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     table.updateTable(uiList);
                  }
               });
            }
            catch (Exception e)
            {
               CmlUiUtil.showExceptionDialog(e);
            }
            // The flag is tested and set under the tab's lock, so overlapping refreshes start at
            // most one polling thread per tab; this step runs even when the fetch above failed.
            synchronized (this)
            {
               if (!startedThread)
               {
                  new GetStatsThread().start();
                  startedThread = true;
               }
            }
         }
      }

      //################## File System Domains TAB ###################
      private class FileSystemDomainsTab extends CmlTab
      {
         private static final long serialVersionUID = 7045811025718369253L;
         private CmlTablePanel<FluidFsDomainInfo, FluidFsDomainInfoUi> table;

         public FileSystemDomainsTab()
         {
            super(new BorderLayout(), "File System Domains", "", null, false, true, false, "");
         }

         @Override
         protected void refreshUiData()
         {
            if (table == null)
            {
               table = new CmlTablePanel<FluidFsDomainInfo, FluidFsDomainInfoUi>(CmlTablePanel.CmlTableType.NORMAL, true,
                     false, FluidFsDomainInfoUi.getColumns());
               this.add(table);
            }
            // Domain info is fetched again on every refresh, while the table is created only once.
            try
            {
               FluidFsDomainInfo[] objList = clusterUiObject.getApiObject().getDomainInfoList(ConnectionManager.getService());
               final Collection<FluidFsDomainInfoUi> uiList = CmlApiObject.createList(FluidFsDomainInfoUi.class, objList);
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     table.updateTable(uiList);
                  }
               });
            }
            catch (Exception e)
            {
               CmlUiUtil.showExceptionDialog(e);
            }
         }
      }

      //################## Upgrades TAB ###################
      private class UpgradesTab extends CmlTab
      {
         private static final long serialVersionUID = 7045811025718369253L;
         private CmlTablePanel<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi> upgradeTable;
         private CmlApiAttributePanel currentUpdatePane;
         private CmlApiAttributePanel autoCheckUpdatesPane;

         public UpgradesTab()
         {
            super(new BorderLayout(), ClientCatalog.getMessage("Upgrade_UpgradeHistory"), "", null, false, true, false, "");
         }

         @Override
         protected void refreshUiData()
         {
            removeAll();//redo all UI elements because some may have appeared or disappeared given refresh.

            // The table and its menu are built once and reused; removeAll above only detaches them
            // from the tab.
            if (upgradeTable == null)
            {
               upgradeTable = new CmlTablePanel<FluidFsSoftwareUpdate, FluidFsSoftwareUpdateUi>(CmlTablePanel.CmlTableType.NORMAL, true, true,
                     FluidFsSoftwareUpdateUi.getColumns());
               CmlBasicMenu menu = new CmlBasicMenu();
               // Non-admin users get the table with an empty menu and no upgrade action.
               if (Client.isAdmin())
               {
                  menu.addMenuItem(ClientCatalog.getMessage("Upgrade_CheckForUpgrade"), CmlImageManager.getInstance().getSmallImage("fluidfs_softwareupdate"), new ActionListener()
                  {
                     @Override
                     public void actionPerformed(ActionEvent e)
                     {
                        FluidFsUpgradeWizard.upgradeFluidFsCluster(clusterUiObject);
                     }
                  });
               }
               upgradeTable.showMenu(menu);
            }
            // the table is removed by removeAll() above, so it is added again on every refresh
            this.add(upgradeTable, BorderLayout.SOUTH);

            final ArrayList<FluidFsSoftwareUpdateUi> uiList = new ArrayList<FluidFsSoftwareUpdateUi>();
            try
            {
               FluidFsController[] controllers = clusterUiObject.getApiObject().getControllerList(ConnectionManager.getService());
               // Software updates from every controller are merged into one list; if one call
               // throws, collection stops and the updates gathered so far are kept.
               for (FluidFsController controller : controllers)
               {
                  uiList.addAll(CmlApiObject.createList(FluidFsSoftwareUpdateUi.class, controller.getSoftwareUpdateList(ConnectionManager.getService())));
               }
            }
            catch (RallarelApiMethodException e)
            {
               CmlUiUtil.showExceptionDialog(e);
            }

            //now for the actual version installed based on time
            FluidFsSoftwareUpdateUi latestUpdate = null;
            // Picks the update with the latest installation date: if A was installed at t1 and B
            // at a later t2, A is taken first and then replaced because t1 is before t2; on equal
            // dates the earlier entry in the list wins, since before is strict.
            for (FluidFsSoftwareUpdateUi ui : uiList)
            {
               if (latestUpdate == null)
                  latestUpdate = ui;
               else
               {
                  if (latestUpdate.getApiObject().getInstallationDate().before(ui.getApiObject().getInstallationDate()))
                     latestUpdate = ui;
               }
            }
            // With no updates, including a failed fetch that gathered none, no current-version
            // pane is added, and removeAll has already dropped any earlier one.
            if (latestUpdate != null)
            {
               currentUpdatePane = new CmlApiAttributePanel(latestUpdate.getApiObject(), 1, false);
               currentUpdatePane.addAttribute(1, FluidFsSoftwareUpdate.gVersion);
               currentUpdatePane.addAttribute(1, FluidFsSoftwareUpdate.gInstallationDate);
               this.add(currentUpdatePane, BorderLayout.NORTH);
            }

            // Rebuilt on every refresh, so it shows the cluster API object's current value.
            autoCheckUpdatesPane = new CmlApiAttributePanel(clusterUiObject.getApiObject(), 1, false);
            autoCheckUpdatesPane.addAttribute(1, FluidFsCluster.gAutomaticSoftwareUpdateChecksEnabled);

            final CmlButton editSettingsButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_EditSettings"),
                  CmlImageManager.getInstance().getMiscImage("wizard_forward"), false, new ActionListener()
                  {

                     @Override
                     public void actionPerformed(ActionEvent e)
                     {
                        // The storage viewer is refreshed only when the settings dialog returns
                        // true.
                        if (FluidFsUpgradeSettingsDialog.modifyUpgradeSettings(clusterUiObject.getApiObject()))
                        {
                           Client.getPanel().getStorageViewer().refreshLastSelected();
                        }
                     }
                  });
            autoCheckUpdatesPane.addComponent(editSettingsButton);
            this.add(autoCheckUpdatesPane, BorderLayout.CENTER);

            // Only the row update is queued on the Swing event thread; the panes and the table
            // have already been placed in the layout above.
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  upgradeTable.updateTable(uiList);
               }
            });
         }
      }
   }
}
