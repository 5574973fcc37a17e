/*
 * Shows the cooling fan sensors of one enclosure as a hardware tree node on the storage center
 * hardware tab. The node builds an explorer panel, which on each data refresh filters the tab's
 * shared list of cooling fans down to this enclosure into fanList. That panel's single fan tab
 * reads fanList to fill a table; selecting a row puts that fan's own panel below the table in a
 * vertical split pane. Swing work is queued with SwingUtilities.invokeLater, so table building and
 * updates run later on the event thread.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScEnclosureCoolingFanSensor;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicSplitPaneApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlPanelRefreshListener;
import com.rallarel.ui.panels.CmlSplitPaneTab;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScEnclosureCoolingFanSensorsNodeUi extends CmlBasicSplitPaneApiScUiObject implements ScHardwareObject {

  /**
   * Index of the enclosure whose fans this node lists; it also feeds the key hash and the filter
   * in the explorer panel.
   */
  private final Long enclosure;

  public ScEnclosureCoolingFanSensorsNodeUi(StorageCenterUi sc, Long enclosure) {
    super(ClientCatalog.getMessage("STORE_CoolingFanSensor"), "fan", sc);
    getApiObject().setObjectType("ScEnclosureCoolingFansNode");
    getApiObject().setInstanceId(sc.getApiObject().getInstanceId());
    this.enclosure = enclosure;
  }

  @Override
  public Long getKeyHash() {
    // The enclosure index times ten plus three, so enclosure 4 gives 43; unboxing a null enclosure
    // here throws NullPointerException.
    long keyHash = (enclosure * 10) + 3;
    return keyHash;
  }

  @Override
  public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
    return new CoolingFanNodeExplorerPanel(panel, enclosure, this);
  }

  private static class CoolingFanNodeExplorerPanel extends CmlApiObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, ScEnclosureCoolingFanSensorsNodeUi> {
    private static final long serialVersionUID = 5089442944687340615L;

    // instance variables
    private final StorageCenterHardwareTab tab;
    private final Long enclosure;
    /**
     * The tab's full fan list, which holds fans of every enclosure.
     */
    private List<CmlApiScUiObject<? extends RallarelEmApiObject>> coolingFansList;
    /**
     * The fans of this enclosure only, rebuilt on each refreshObjData call and read by the fan
     * tab.
     */
    private ArrayList<ScEnclosureCoolingFanSensorUi> fanList;

    public CoolingFanNodeExplorerPanel(StorageCenterHardwareTab tab, Long enclosure, ScEnclosureCoolingFanSensorsNodeUi obj) {
      super(obj);
      this.tab = tab;
      this.enclosure = enclosure;
    }

    @Override
    protected void refreshObjData() {
      // A fresh list each time, so fans removed since the last refresh do not linger.
      fanList = new ArrayList<ScEnclosureCoolingFanSensorUi>();
      coolingFansList = tab.getEnclosuresCoolingFansList();

      // Collect the fans belonging to this enclosure
      for (CmlApiScUiObject<? extends RallarelEmApiObject> listObj : coolingFansList) {
        // Check it's an object we're expecting
        if (listObj instanceof ScEnclosureCoolingFanSensorUi) {
          // Long.equals compares values and gives false for a null or non-Long index, so such fans
          // are left out.
          if (enclosure.equals(((ScEnclosureCoolingFanSensorUi) listObj).getApiObject().getEnclosureIndex())) {
            fanList.add((ScEnclosureCoolingFanSensorUi) listObj);
          }
        }
      }
    }

    @Override
    protected ArrayList<CmlTab> getTabbedPanels() {
      ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
      tabList.add(new CoolingFanNodeFanTab(this, tab));
      return tabList;
    }
  }

  private static class CoolingFanNodeFanTab extends CmlSplitPaneTab {
    private static final long serialVersionUID = 3569868520039444263L;
    /**
     * Built lazily on the first refreshUiData call and reused afterwards.
     */
    private CmlTablePanel<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi> tablePanel;
    /**
     * Lower half of the split pane, holding the panel of the currently selected fan.
     */
    private final CmlPanel objectPanel = new CmlPanel(new BorderLayout());
    private final CoolingFanNodeExplorerPanel panel;
    private final StorageCenterHardwareTab tab;

    private CoolingFanNodeFanTab(CoolingFanNodeExplorerPanel panelIn, StorageCenterHardwareTab tabIn) {
      super(new BorderLayout(), ClientCatalog.getMessage("SC_CoolingFans"), "", null, false, true, false, "");

      panel = panelIn;
      tab = tabIn;
    }

    @SuppressWarnings("unchecked")
    protected void refreshUiData() {
      try {
        // On failure an error dialog is shown and the refresh carries on with the fans already
        // collected.
        tab.getManager().populateCoolingFanWithEnclosure();
      } catch (RallarelApiMethodException e) {
        CmlUiUtil.showExceptionDialog(e, tab.getService().getScSerialNumber());
      }

      // Creating the table only once means the selection listener below is attached only once.
      if (tablePanel == null) {
        // Height comes from the row count, so fanList must already be filled by refreshObjData
        // before this runs.
        int height = calculatePreferredTableHeight(150, panel.getSize(), panel.fanList.size());
        tablePanel = new CmlTablePanel<ScEnclosureCoolingFanSensor, ScEnclosureCoolingFanSensorUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(100, height), true, true, false, true,
            ScEnclosureCoolingFanSensorUi.getCoolingFanSensorColumns());
        tablePanel.setDoubleClickListener(panel.tab);

        tablePanel.addListSelectionListener(new ListSelectionListener() {
          @Override
          public void valueChanged(ListSelectionEvent e) {
            DefaultListSelectionModel model = (DefaultListSelectionModel) e.getSource();
            // Skips events fired while the selection is still changing and events where no row is
            // selected (lead index -1).
            if (!e.getValueIsAdjusting() && model.getLeadSelectionIndex() > -1) {
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  objectPanel.removeAll();
                  // Remove any existing tabs
                  if (tab.getCurrentUiObj() != null) {
                    // Clears the tabs of the previously shown hardware object before another one
                    // replaces it.
                    tab.getCurrentUiObj().removeUiObjTabs();
                  }

                  ScEnclosureCoolingFanSensorUi ui = tablePanel.getSelected();
                  if (ui != null) {
                    CmlPanel uipanel = ui.getPanel(new CmlPanelRefreshListener() {
                      @Override
                      public void refreshed() {
                        // Once the fan's panel has refreshed, the table is marked as no longer
                        // adjusting.
                        tablePanel.setTableValueIsAdjusting(false);
                      }
                    });
                    objectPanel.add(uipanel);
                    // Records the shown fan on the hardware tab with this node's key hash and the
                    // table's current sort direction and column.
                    tab.setCurrentUiObj(ui, panel.getApiUiObj().getKeyHash(), tablePanel.getTableModelSortAsc(), tablePanel.getTableModelSortCol());
                  }
                  objectPanel.revalidate();
                  objectPanel.repaint();
                }
              });
            }
          }
        });
      }

      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          // Create the split pane.
          JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
          splitPane.setLeftComponent(tablePanel);
          splitPane.setRightComponent(objectPanel);
          splitPane.setDividerSize(4);
          // Places the divider at the table's preferred height, so the table gets its full
          // computed height.
          splitPane.setDividerLocation((int) tablePanel.getPreferredSize().getHeight());

          // Add the split pane.
          add(splitPane, BorderLayout.CENTER);
        }
      });

      // Read now, before the queued update below replaces the table rows.
      final ScEnclosureCoolingFanSensorUi selected = tablePanel.getSelected();

      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          if (selected != null) {
            // Keeps the row the user had selected while loading the new fan list.
            tablePanel.updateTable(panel.fanList, selected);
          } else {
            // With nothing selected, the node's saved sort order and selected node, when present,
            // are applied after loading.
            tablePanel.updateTable(panel.fanList, true);

            if (panel.getApiUiObj().getSelectedTableNode() != null) {
              tablePanel.setAndSortTable(panel.getApiUiObj().getSelectedTableModelSortAsc(), panel.getApiUiObj().getSelectedTableModelSortCol(), true);
              tablePanel.setSelected((ScEnclosureCoolingFanSensorUi) panel.getApiUiObj().getSelectedTableNode());
            }
          }
        }
      });
    }
  }
}
