/*
 * Builds the NAS snapshots tab for one NAS volume, stacking three sections: the volume's
 * snapshots, its snapshot schedules and the volumes cloned from it. On each tab refresh, the inner
 * panel makes new sections and refreshes each of them. It then swaps the stacked sections in on
 * the event dispatch thread. Each section creates its table on its first refresh, reads its lists
 * from the service given by ConnectionManager, and joins snapshot status records to rows by
 * snapshot id. It then hands the finished rows to its table through SwingUtilities.invokeLater.
 * The snapshot and schedule sections add a create item to their table menu, and that item reruns
 * the section's refresh when its dialog succeeds.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshotSchedule;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshotStatus;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSnapshotDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSnapshotScheduleDialog;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsPlugin;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsPluginPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class FluidFsSnapshotTab extends CmlTab
{
   private static final long serialVersionUID = -8995915301681966629L;
   /**
    * Single content panel; the tab adds it to its BorderLayout centre once and refreshes it in
    * place.
    */
   private final FluidFsSnapshotPanel snapshotPanel;
   
   /**
    * The file system panel given here does two jobs: it supplies the NAS volume UI object, and it
    * is also passed on as the viewer for every section.
    */
   FluidFsSnapshotTab(FluidFsNasVolumeUi.FluidFsNasVolumeFileSystemPanel fluidFsNasVolumeFileSystemPanel)
   {
      super(new BorderLayout(), ClientCatalog.getMessage("NAS_Snapshots"), "", null, 
            false, true, false, "");
      
      FluidFsNasVolumeUi nasVolumeUi = fluidFsNasVolumeFileSystemPanel.getApiUiObj();
      snapshotPanel = new FluidFsSnapshotPanel(nasVolumeUi, fluidFsNasVolumeFileSystemPanel); 
      add(snapshotPanel, BorderLayout.CENTER);
   }
   
   @Override
   protected void refreshUiData()
   {
      // Data is fetched and the sections are built on the calling thread first; swapping them in
      // and the repaint are then queued on the event dispatch thread.
      snapshotPanel.refreshObjData();
      // Queued after the swap that refreshObjData already queued. The event queue runs runnables
      // in order, so the new stacked sections are in place by the time refreshUi runs.
      SwingUtilities.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            snapshotPanel.refreshUi();
         }
      });
   }
   
   /**
    * Keeps a fixed outer panel and replaces only the contents of secondaryPanel, so the tab never
    * has to re-add its child on refresh.
    */
   private static class FluidFsSnapshotPanel extends CmlPanel
   {
      private static final long serialVersionUID = -5883183187760106425L;
      private final CmlApiObjectPanel<FluidFsNasVolume, FluidFsNasVolumeUi> viewer;
      /**
       * Holder for the current stacked sections; after each refresh it holds only the latest one.
       */
      private final CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
      private final FluidFsNasVolumeUi uiObject;
      
      protected FluidFsSnapshotPanel(FluidFsNasVolumeUi obj, CmlApiObjectPanel<FluidFsNasVolume, FluidFsNasVolumeUi> viewer)
      {
         super(new BorderLayout(), false, false, true);         
         add(secondaryPanel, BorderLayout.CENTER);
         uiObject = obj;
         this.viewer = viewer;
      }
      
      protected void refreshObjData()
      {
         // Clearing before adding keeps repeated refreshes from stacking duplicate sections; it also
         // means each refresh builds new sections with new tables.
         FluidFsNasVolumeUi nasVolumeUi = uiObject;
         ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
         // The three sections are added in this order: snapshots, schedules, clones. Each is
         // wrapped in a FluidFsPlugin that carries the same help tab constant.
         panelList.add(new FluidFsPlugin(new FluidFsSnapshotSubPanel(nasVolumeUi, viewer, new BorderLayout(), false), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS));
         panelList.add(new FluidFsPlugin(new FluidFsSnapshotSchedulePanel(nasVolumeUi, viewer, new BorderLayout(), false), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS));
         panelList.add(new FluidFsPlugin(new FluidFsClonePanel(nasVolumeUi, viewer, new BorderLayout(), false), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS));
         
         // Every new section is refreshed here, before the stacked panel is built and before it is
         // swapped in on the event thread.
         for (CmlHeaderPanel panel:panelList)
         {
            panel.refreshUi();
         }
         
         final CmlStackedHeaderPanel stackedPanel = new CmlStackedHeaderPanel(panelList);
         SwingUtilities.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               secondaryPanel.removeAll();
               secondaryPanel.add(stackedPanel, BorderLayout.CENTER);
            }
         });
      }
      
      /**
       * Snapshot section; it lists the volume's snapshots with their status data merged in.
       */
      class FluidFsSnapshotSubPanel extends FluidFsPluginPanel<FluidFsNasVolumeUi, FluidFsNasVolume>
      {
         public FluidFsSnapshotSubPanel(FluidFsNasVolumeUi uiObject, CmlPanel viewer, LayoutManager layout, boolean pad)
         {
            super(uiObject, viewer, layout, pad);
         }

         private CmlTablePanel<FluidFsSnapshot, FluidFsSnapshotUi> table;
         private static final long serialVersionUID = 7045811025718369253L;
         @Override
         public int getPluginHeight()
         {
           return 100;
         }

         @Override
         public String getPluginTitle()
         {
            return ClientCatalog.getMessage("NAS_Snapshots");
         }

         @Override
         protected void refreshUiData()
         {
            // Only the first refresh of a section builds the table and its menu. Later refreshes,
            // such as the one started after a snapshot is created, reuse the table and only
            // replace its rows.
            if (table == null)
            {
               table = new CmlTablePanel<FluidFsSnapshot, FluidFsSnapshotUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsSnapshotUi.getColumns());
               CmlBasicMenu menu = new CmlBasicMenu();
               menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateSnapshot"), CmlImageManager.getInstance().getSmallImage("fluidfs_snapshot", "object_add"), new ActionListener(){
                  @Override
                  public void actionPerformed(ActionEvent e)
                  {
                     // The dialog is opened for the volume held by the enclosing panel. On a true
                     // result, refreshUi resolves to this section's own method, because the
                     // listener has none, so only the snapshot table reloads.
                     if (FluidFsNasVolumeCreateSnapshotDialog.createSnapshot(FluidFsSnapshotPanel.this.uiObject))
                     {
                        refreshUi();
                     }
                  }               
               });
               table.showMenu(menu); 
               add(table);
            }
     
            FluidFsSnapshot[] objList = null;
            FluidFsSnapshotStatus[] objListStatus = null;
            // If the snapshot list call fails, both arrays stay null and the table is updated to
            // an empty list. If only the status call fails, snapshots are shown without status.
            // Either way, the error is shown in a dialog.
            try
            {
               objList = getApiObj().getSnapshotList(ConnectionManager.getService());
               objListStatus = getApiObj().getSnapshotStatusList(ConnectionManager.getService());
            }
            catch (Exception e)
            {
               CmlUiUtil.showExceptionDialog(e);
            }
            
            // Status records are keyed by snapshot id, so each row can find its status without a
            // nested scan. If two records share an id, the later one wins.
            HashMap<Long, FluidFsSnapshotStatus> statusHash = new HashMap<Long, FluidFsSnapshotStatus>();
            if(objListStatus != null)
            {
               for(FluidFsSnapshotStatus status : objListStatus)
               {
                  statusHash.put(status.getSnapshotId(), status);
               }
            }
            
            final Collection<FluidFsSnapshotUi> uiList = (objList==null? new ArrayList<FluidFsSnapshotUi>(): CmlApiObject.createList(FluidFsSnapshotUi.class, objList));
            
            for(FluidFsSnapshotUi uiItem : uiList)
            {
               // A snapshot with no matching status record gets null, which still goes through
               // setStatusObject and its secondary object registration.
               uiItem.setStatusObject(statusHash.get(uiItem.getApiObject().getSnapshotId()));
            }
            
            // The row list is final so the runnable can capture it; the table is only changed on
            // the event dispatch thread.
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  table.updateTable(uiList);
               }
               
            });
         }
         
      }
      
      /**
       * Clone section; it lists volumes cloned from this volume, each paired with its base
       * snapshot's status.
       */
      class FluidFsClonePanel extends FluidFsPluginPanel<FluidFsNasVolumeUi, FluidFsNasVolume>
      {
         private static final long serialVersionUID = -790657240719897403L;
         
         private CmlTablePanel<FluidFsNasVolume, FluidFsNasVolumeUi> table;
         public FluidFsClonePanel(FluidFsNasVolumeUi uiObject, CmlPanel viewer, LayoutManager layout, boolean pad)
         {
            super(uiObject, viewer, layout, pad);
         }

         @Override
         public int getPluginHeight()
         {
            return 100;
         }

         @Override
         public String getPluginTitle()
         {
            return ClientCatalog.getMessage("NAS_VolumeClones");
         }

         @SuppressWarnings({"unchecked", "rawtypes"})
         @Override
         protected void refreshUiData()
         {
            if(table == null)
            {
               table = new CmlTablePanel<FluidFsNasVolume, FluidFsNasVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsNasVolumeUi.getCloneColumns());
               table.showMenu();
               table.setContext(0);
               add(table);
            }
            
            FluidFsNasVolume[] objList = null;
            FluidFsSnapshotStatus[] statusList = null;
            try 
            {
               // The snapshot status list is fetched here as well, to look up each clone's base
               // snapshot by id. If it fails, every clone gets a null base snapshot.
               objList = getApiObj().getClonedVolumeList(ConnectionManager.getService());
               statusList = getApiObj().getSnapshotStatusList(ConnectionManager.getService());
            }
            catch (Exception e) 
            {
               CmlUiUtil.showExceptionDialog(e);
            }
            
            final Collection<FluidFsNasVolumeUi> volumeUiList = (objList==null? new ArrayList<FluidFsNasVolumeUi>(): CmlApiObject.createList(FluidFsNasVolumeUi.class, objList));
            
            HashMap<Long, FluidFsSnapshotStatus> snapHash = new HashMap<Long, FluidFsSnapshotStatus>();
            if(statusList != null)
            {
               for(FluidFsSnapshotStatus snap : statusList)
               {
                  snapHash.put(snap.getSnapshotId(), snap);
               }
            }
            
            
            for(FluidFsNasVolumeUi vol : volumeUiList)
            {
               long baseId = vol.getApiObject().getCloneBaseSnapshotId();
               
               // The cluster's FluidFsService cache holds a volume UI keyed by NAS volume id. When
               // the clone is found there, the clone row borrows that cached status object,
               // because the freshly created row has only the API data.
               FluidFsService service = FluidFsManager.get().getFluidFsService(vol.getApiObject().getClusterId());
               FluidFsNasVolumeUi tempUi = service.getFluidFsNasVolumeHash().get(vol.getApiObject().getNasVolumeId());
               
               if(tempUi != null)
               {
                  vol.setStatusObject(tempUi.getStatusObject());
               }
               
               // The base snapshot is looked up by getCloneBaseSnapshotId; if no status record has
               // that id, it is set to null.
               vol.setBaseSnapshot(snapHash.get(baseId));
            }
            
            // The rows are copied into a fresh list before being handed to the event thread.
            final Collection<FluidFsNasVolumeUi> uiList = new ArrayList<FluidFsNasVolumeUi>(volumeUiList); 
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  table.updateTable(uiList);
               }
               
            });
            
         }
      }
      
      /**
       * Schedule section; it lists the volume's snapshot schedules, with a menu item that creates
       * a new schedule.
       */
      class FluidFsSnapshotSchedulePanel extends FluidFsPluginPanel<FluidFsNasVolumeUi, FluidFsNasVolume>
      {
         public FluidFsSnapshotSchedulePanel(FluidFsNasVolumeUi uiObject, CmlPanel viewer, LayoutManager layout, boolean pad)
         {
            super(uiObject, viewer, layout, pad);
         }

         private CmlTablePanel<FluidFsSnapshotSchedule, FluidFsSnapshotScheduleUi> table;
         private static final long serialVersionUID = -4369963971236549041L;
         
         @Override
         public int getPluginHeight()
         {
           return 100;
         }

         @Override
         public String getPluginTitle()
         {
            return ClientCatalog.getMessage("NAS_SnapshotSchedules");
         }

         @Override
         protected void refreshUiData()
         {
            if (table == null)
            {
               table = new CmlTablePanel<FluidFsSnapshotSchedule, FluidFsSnapshotScheduleUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsSnapshotScheduleUi.getColumns());
               CmlBasicMenu menu = new CmlBasicMenu();
               menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateSnapshotSchedule"), CmlImageManager.getInstance().getSmallImage("fluidfs_snapshot_schedule", "object_add"), new ActionListener(){
                  @Override
                  public void actionPerformed(ActionEvent e)
                  {
                     // Opens the schedule dialog for the enclosing panel's volume; on success,
                     // only this section's table reloads.
                     if (FluidFsNasVolumeCreateSnapshotScheduleDialog.createSnapshotSchedule(FluidFsSnapshotPanel.this.uiObject))
                     {
                        refreshUi();
                     }
                  }               
               });
               table.showMenu(menu); 
               add(table);
            }
     
            FluidFsSnapshotSchedule[] objList = null;
            try
            {
               objList = getApiObj().getSnapshotScheduleList(ConnectionManager.getService());
            }
            catch (Exception e)
            {
               CmlUiUtil.showExceptionDialog(e);
            }
            
            // A failed fetch leaves objList null, so the table is updated to empty rather than
            // keeping old rows.
            final Collection<FluidFsSnapshotScheduleUi> uiList = (objList==null? new ArrayList<FluidFsSnapshotScheduleUi>(): CmlApiObject.createList(FluidFsSnapshotScheduleUi.class, objList));
            
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  table.updateTable(uiList);
               }
               
            });
         }
      }
   }
}
