/*
 * Supplies the table columns and the I/O explorer panel for a disk class that is shown as a
 * folder, with disk rows (ScDiskUi) listed in the same table as the class rows. The static
 * initializer fills the column lists once, and getStorageUsageColumns joins them in a fixed order.
 * Many columns override getStringValue and getComparable so that a class row shows its own
 * attribute while a disk row shows a per-disk 1 or 0, a size, or a blank. getIoPanel builds an
 * inner panel with a chart tab and a most-active tab; that tab's table is created lazily, kept on
 * the outer object, and swapped into the tab on the Swing event thread.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskClass;
import com.rallarel.api.objects.storagecenter.ScDiskClassIoUsage;
import com.rallarel.api.objects.storagecenter.ScDiskClassStorageUsage;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.storagecenter.ScObjectTypeEnum;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.io.ScMostActiveIoUsageUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiFuelBarColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScDiskClassUi extends CmlApiScFolderUiObject<ScDiskClass> implements ScIoObject {

  /**
   * Last non-null usage passed to setStorage; stays null until the first such call.
   */
  private ScDiskClassStorageUsage storage;
  /**
   * Built lazily by getBasicScColumns and null until its first call, unlike the other lists, which
   * the static initializer fills.
   */
  private static ArrayList<CmlApiUiColumn> basicScColumns;
  /**
   * Static, so every instance shares these column objects; getStorageUsageColumns copies the
   * references into a new list but does not copy the columns.
   */
  private static final ArrayList<CmlApiUiColumn> usageColumns = new ArrayList<CmlApiUiColumn>();
  private static final ArrayList<CmlApiUiColumn> usageColumnsLast = new ArrayList<CmlApiUiColumn>();
  private static final ArrayList<CmlApiUiColumn> statusColumns = new ArrayList<CmlApiUiColumn>();
  private static final ArrayList<CmlApiUiColumn> enduranceColumns = new ArrayList<CmlApiUiColumn>();

  static {
    usageColumns.add(new CmlApiUiColumn(ScDiskClass.gName, 150, true));
    usageColumns.add(new CmlApiUiColumn("Storage", ScDiskClassStorageUsage.gTotalSpace, 100));
    usageColumns.add(new CmlApiUiProgressColumn("Storage", ScDiskClassStorageUsage.gAllocatedSpace, ScDiskClassStorageUsage.gTotalSpace, 100, ClientCatalog.getMessage("STORE_PercentAllocated")));
    usageColumns.add(new CmlApiUiColumn("Storage", ScDiskClassStorageUsage.gAllocatedSpace, 100));
    usageColumns.add(new CmlApiUiColumn("Storage", ScDiskClassStorageUsage.gFreeSpace, 100));
    // A disk row has no enclosure count of its own, so it shows blank and sorts as 0L.
    usageColumns.add(new CmlApiUiColumn("Storage", ScDiskClassStorageUsage.gEnclosureCount, 100) {
      @Override
      public String getStringValue(CmlApiObject<?> o, boolean excel) {
        if (o instanceof ScDiskUi) {
          return "";
        }
        return super.getStringValue(o, excel);
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return 0L;
        }
        return super.getComparable(o);
      }
    });
    // A disk row counts as one disk. When sorting a mixed table, a class row with, say, 12 disks
    // compares its own count against the 1L of each disk row.
    usageColumns.add(new CmlApiUiColumn(ScDiskClass.gDiskCount, 75) {
      @Override
      public String getStringValue(CmlApiObject<?> o, boolean excel) {
        if (o instanceof ScDiskUi) {
          return ClientCatalog.getMessage("STORE_One");
        }
        return super.getStringValue(o, excel);
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return 1L;
        }
        return super.getComparable(o);
      }
    });
    // A disk row counts as managed only if it is managed and not a spare, so a managed spare gives
    // "0" and 0L. The text branch and the sort branch use the same test and must be changed
    // together.
    usageColumns.add(new CmlApiUiColumn(ScDiskClass.gManagedCount, 75) {
      @Override
      public String getStringValue(CmlApiObject<?> o, boolean excel) {
        if (o instanceof ScDiskUi) {
          if (((ScDisk) o.getApiObject()).isManaged() && !((ScDisk) o.getApiObject()).isSpare()) {
            return ClientCatalog.getMessage("STORE_One");
          }
          return "0";
        }
        return super.getStringValue(o, excel);
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          if (((ScDisk) o.getApiObject()).isManaged() && !((ScDisk) o.getApiObject()).isSpare()) {
            return 1L;
          }
          return 0L;
        }
        return super.getComparable(o);
      }
    });
    // A spare disk row gives one and any other disk row gives zero; class rows keep their own
    // spare count.
    usageColumns.add(new CmlApiUiColumn(ScDiskClass.gSpareCount, 75) {
      @Override
      public String getStringValue(CmlApiObject<?> o, boolean excel) {
        if (o instanceof ScDiskUi) {
          if (((ScDisk) o.getApiObject()).isSpare()) {
            return ClientCatalog.getMessage("STORE_One");
          }
          return "0";
        }
        return super.getStringValue(o, excel);
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          if (((ScDisk) o.getApiObject()).isSpare()) {
            return 1L;
          }
          return 0L;
        }
        return super.getComparable(o);
      }
    });
    // The test is inverted here: a healthy disk gives 0 and an unhealthy one gives 1, so the
    // column counts unhealthy disks.
    usageColumns.add(new CmlApiUiColumn(ScDiskClass.gUnhealthyCount, 75) {
      @Override
      public String getStringValue(CmlApiObject<?> o, boolean excel) {
        if (o instanceof ScDiskUi) {
          if (((ScDisk) o.getApiObject()).isHealthy()) {
            return "0";
          }
          return ClientCatalog.getMessage("STORE_One");
        }
        return super.getStringValue(o, excel);
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          if (((ScDisk) o.getApiObject()).isHealthy()) {
            return 0L;
          }
          return 1L;
        }
        return super.getComparable(o);
      }
    });
    // A spare disk row reports its own size as spare space, and a non-spare one reports a zero
    // StorageSize. Both branches return a StorageSize, so the sort value for a disk row is a size
    // object rather than a string.
    usageColumns.add(new CmlApiUiColumn("Storage", ScDiskClassStorageUsage.gSpareSpace, 100) {
      @Override
      public String getStringValue(CmlApiObject<?> o, boolean excel) {
        if (o instanceof ScDiskUi) {
          if (((ScDisk) o.getApiObject()).isSpare()) {
            return ((ScDisk) o.getApiObject()).getSize().toString();
          }
          return new StorageSize(0L).toString();
        }
        return super.getStringValue(o, excel);
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          if (((ScDisk) o.getApiObject()).isSpare()) {
            return ((ScDisk) o.getApiObject()).getSize();
          }
          return new StorageSize(0L);
        }
        return super.getComparable(o);
      }
    });

    // Each configuration column below overrides the one-argument getStringValue(CmlApiUiObject)
    // and blanks every row that is not a disk, so class rows show "" and sort as "".
    usageColumnsLast.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gIndicatorOn, 75) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }
    });
    usageColumnsLast.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gVendor, 75) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }
    });
    usageColumnsLast.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gProduct, 85) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }
    });
    usageColumnsLast.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gRevision, 75) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }
    });
    usageColumnsLast.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gSerialNumber, 100) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }
    });
    // The disk folder applies only to disk rows. Class rows get an empty string, which is also
    // their sort value.
    usageColumnsLast.add(new CmlApiUiColumn(ScDisk.gDiskFolder, 100) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }
    });

    // Status, status message, swap-detected and healthy values are shown only for disk rows; every
    // other row is blank and sorts as "".
    statusColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }
    });
    statusColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatusMessage, 100) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }
    });
    statusColumns.add(new CmlApiUiColumn("Configuration", ScDiskConfiguration.gSwapDetected, 100) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }
    });
    statusColumns.add(new CmlApiUiColumn(ScDisk.gHealthy, 75) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }
    });
    // No override, so the control type is read the same way for every row type.
    statusColumns.add(new CmlApiUiColumn(ScDisk.gControlType, 75));
    // The text override blanks all rows except disks, but the sort override blanks only
    // ScDiskFolderClassUi rows. Any other row type still sorts by the inherited comparable.
    statusColumns.add(new CmlApiUiColumn(ScDisk.gSpare, 75) {
      public String getStringValue(CmlApiObject<?> o, boolean excel) {
        if (o instanceof ScDiskUi) {
          return super.getStringValue(o, excel);
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskFolderClassUi) {
          return "";
        }
        return super.getComparable(o);
      }
    });

    // The endurance text gets a "%" suffix only when the disk reports wear; otherwise it is blank.
    // The error color applies whenever endurance is at or below the estimated wear-warning
    // endurance, for example 10 against a threshold of 15, and that check does not look at
    // isReportsWear.
    enduranceColumns.add(new CmlApiUiColumn(ScDisk.gEndurance, 100) {
      @Override
      public String getStringValue(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi) {
          if (((ScDiskUi) o).getApiObject().isReportsWear()) {
            return super.getStringValue(o) + "%";
          }
          return "";
        }
        return "";
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> o) {
        if (o instanceof ScDiskUi) {
          return super.getComparable(o);
        }
        return "";
      }

      @Override
      public Color getForeColor(CmlApiUiObject<?> o) {
        if (o instanceof ScDiskUi
            && ((ScDiskUi) o).getApiObject().getEndurance() <= ((ScDiskUi) o).getApiObject().getEstimatedWearWarningEndurance()) {
          return CmlUiConstants.COLOR_ERROR;
        }
        return super.getForeColor(o);
      }
    });
    // The fuel bar draws from the XML that ScDiskUi builds and gets an empty string for other
    // rows. It sorts disk rows by their raw endurance value.
    enduranceColumns.add(new CmlApiUiFuelBarColumn(150, ClientCatalog.getMessage("SC_EnduranceChart")) {
      public String getXml(CmlApiUiObject<?> uiObj) {
        String xml = "";
        if (uiObj instanceof ScDiskUi) {
          xml = ((ScDiskUi) uiObj).getEnduranceChartXml();
        }
        return xml;
      }

      @Override
      public Comparable<?> getComparable(CmlApiObject<?> obj) {
        if (obj instanceof ScDiskUi) {
          return ((ScDiskUi) obj).getApiObject().getEndurance();
        }
        return "";
      }
    });
  }

  /**
   * Synchronized so that only one list is built. Every caller gets the same list instance, so a
   * change made by one caller is seen by all later callers.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
    if (basicScColumns == null) {
      basicScColumns = new ArrayList<CmlApiUiColumn>();
      basicScColumns.add(new CmlApiUiColumn(ScDiskClass.gName, 250, true));
      basicScColumns.add(new CmlApiUiColumn(ScDiskClass.gDiskCount, 100));
      basicScColumns.add(new CmlApiUiColumn(ScDiskClass.gManagedCount, 100));
      basicScColumns.add(new CmlApiUiColumn(ScDiskClass.gSpareCount, 100));
    }
    return basicScColumns;
  }

  /**
   * Builds a fresh list on each call in this order: usage, status, endurance when requested, then
   * configuration. With wear columns off that is 11 + 6 + 6 = 23 columns; with them on it is 25.
   */
  public static synchronized ArrayList<CmlApiUiColumn> getStorageUsageColumns(boolean includeWearColumns) {
    ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
    columns.addAll(usageColumns);
    columns.addAll(statusColumns);
    if (includeWearColumns) {
      columns.addAll(enduranceColumns);
    }
    columns.addAll(usageColumnsLast);
    return columns;
  }

  @Override
  public String getImageString() {
    return "folder";
  }

  /**
   * The index comes from the wrapped ScDiskClass, which updateMostActiveStats also uses to look up
   * most-active disks.
   */
  @Override
  public Long getApiObjectIndex() {
    return getApiObject().getIndex();
  }

  /**
   * Creates a new panel on each call and hands it this object plus the manager and parent I/O
   * panel that the tabs query.
   */
  @Override
  public CmlPanel getIoPanel(ScIoManager ioManager, ScAbstractIoPanel ioPanel) {
    return new DiskClassIoExplorerPanel(this, ioManager, ioPanel);
  }

  /**
   * An inner (non-static) class, so it reads and writes the outer tablePanel field. Every panel
   * created for the same ScDiskClassUi therefore shares one most-active table.
   */
  private class DiskClassIoExplorerPanel extends CmlApiObjectPanel<ScDiskClass, ScDiskClassUi> {

    private static final long serialVersionUID = 18030919352987313L;

    private final ScIoManager ioManager;
    private final ScAbstractIoPanel ioPanel;

    /**
     * Both tabs are assigned in getTabbedPanels. updateMostActiveStats uses activeTab, so it must
     * not run before the tabs are built.
     */
    private ScAbstractIoPanel.IoChartTabPanel<ScDiskClassIoUsage> chartTab;
    private CmlTab activeTab;

    public DiskClassIoExplorerPanel(ScDiskClassUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
      super(obj);
      ioManager = manager;
      ioPanel = panel;
    }

    protected CmlApiAttributePanel getAttributePanel() {
      return null;
    }

    /**
     * Returns the chart tab first and the most-active tab second. Each call replaces the chartTab
     * and activeTab fields with new instances.
     */
    @Override
    protected ArrayList<CmlTab> getTabbedPanels() {
      ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
      // The chart uses the disks display filter. The inherited filter field read in getEntries
      // supplies the axis limits.
      chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScDiskClassIoUsage>(ScIoDisplayFilter.getDisksDisplayFilter()) {
        private static final long serialVersionUID = -3842473296664654723L;

        // Fetches stats for this panel's disk class from the I/O manager, scoped to the parent I/O
        // panel.
        @Override
        protected ScDiskClassIoUsage[] getStats() {
          return DiskClassIoExplorerPanel.this.ioManager.getDiskClassStats(DiskClassIoExplorerPanel.this.getApiObj(),
              DiskClassIoExplorerPanel.this.ioPanel);
        }

        // Each of the first three charts takes its maximum from the filter when the matching auto
        // flag is set; otherwise it passes -1. The average-size and pending charts pass no
        // maximum.
        @Override
        protected ArrayList<CmlMultiIoChartEntry> getEntries() {
          ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
          entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), (filter.isAutoKb() ? filter.getKbMax() : -1), ScDiskClassIoUsage.gTime,
              new IntApiAttribute[]{ScDiskClassIoUsage.gTotalKbPerSecond, ScDiskClassIoUsage.gReadKbPerSecond, ScDiskClassIoUsage.gWriteKbPerSecond}));
          entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), (filter.isAutoIo() ? filter.getIoMax() : -1), ScDiskClassIoUsage.gTime,
              new IntApiAttribute[]{ScDiskClassIoUsage.gTotalIops, ScDiskClassIoUsage.gReadIops, ScDiskClassIoUsage.gWriteIops}));
          entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), (filter.isAutoLat() ? filter.getLatMax() : -1), ScDiskClassIoUsage.gTime, 1000,
              new IntApiAttribute[]{ScDiskClassIoUsage.gReadLatency, ScDiskClassIoUsage.gWriteLatency}));
          entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScDiskClassIoUsage.gTime,
              new IntApiAttribute[]{ScDiskClassIoUsage.gAverageKbPerIo}));
          entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOPending"), StorageCenterIoUsage.gTime,
              new IntApiAttribute[]{ScDiskClassIoUsage.gIoPending}));
          return entries;
        }
      };
      tabList.add(chartTab);
      activeTab = new CmlTab(new BorderLayout(), ClientCatalog.getMessage("REP_MostActiveReport"), "", null, false, true, false, "") {
        private static final long serialVersionUID = -3842473296664654723L;

        // Rebuilds the most-active table each time this tab refreshes its UI data.
        @Override
        protected void refreshUiData() {
          updateMostActiveStats();
        }
      };
      tabList.add(activeTab);
      return tabList;
    }

    /**
     * Left empty: the chart tab fetches its data through getStats, and the most-active tab fetches
     * through refreshUiData.
     */
    @Override
    protected void refreshObjData() {
    }

    /**
     * The table panel is created only on the first call and then reused. Because it lives on the
     * outer object, the double-click listener set at creation stays bound to the ioPanel of the
     * panel that created it.
     */
    private void updateMostActiveStats() {
      if (tablePanel == null) {
        tablePanel = new CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi>(CmlTablePanel.CmlTableType.NORMAL, true, false,
            ScMostActiveIoUsageUi.getVolumeOrDiskColumnGroups(Locale.getDefault()), ScMostActiveIoUsageUi.getVolumeOrDiskColumns(Locale.getDefault()));
        tablePanel.setDoubleClickListener(ioPanel);
      }
      // Loads the most-active disk rows for this class's index on the calling thread; only the
      // component swap below goes through the event thread.
      tablePanel.updateTable(ioPanel.getMostActiveType(ScObjectTypeEnum.Disk, getApiObj().getIndex()));
      // Changing Swing components must happen on the event dispatch thread, so the tab's contents
      // are replaced inside invokeLater.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          // Clears the tab first so it holds only the table. Without this, a repeat refresh would
          // add the same panel again. revalidate and repaint then make the new layout visible.
          activeTab.removeAll();
          activeTab.add(tablePanel, BorderLayout.CENTER);
          activeTab.revalidate();
          activeTab.repaint();
        }
      });
    }
  }

  /**
   * Owned by the outer object and shared by every DiskClassIoExplorerPanel made from it; null
   * until the first most-active refresh.
   */
  private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScMostActiveIoUsageUi> tablePanel;

  public ScDiskClassStorageUsage getStorage() {
    return storage;
  }

  /**
   * A null argument is ignored and the earlier storage is kept. A non-null one is stored and also
   * registered as a secondary object under "Storage", the same name the storage columns pass as
   * their first argument.
   */
  public void setStorage(ScDiskClassStorageUsage storage) {
    if (storage != null) {
      this.storage = storage;
      addSecondaryObject("Storage", storage);
    }
  }
}
