/*
 * Presents one chargeback run volume in the client UI: it supplies the table columns, a detail
 * panel and a context menu. The department column finds its name through the run's department list
 * fetched by ChargebackManager, and the storage center column finds its name by serial number. In
 * the detail panel, refreshObjData fills historyList, which getSecondaryPanel passes to a
 * cost-over-time chart next to a two-column attribute panel. Both menu items locate the matching
 * ScVolumeUi and switch the storage viewer to it on a chosen tab.
 */
package com.rallarel.client.chargeback.objects;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbRunDepartment;
import com.rallarel.api.objects.chargeback.CbRunVolume;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.chargeback.ChargebackManager;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlIoChart;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

public class CbRunVolumeUi extends CmlApiUiObject<CbRunVolume> {
    /**
     * Built on the first getColumns call and then shared by every instance and table.
     */
    private static ArrayList<CmlApiUiColumn> COLUMNS = null;

    public CbRunVolumeUi() {
        super();
    }

    public CbRunVolumeUi(CbRunVolume cbRunVolime) {
        super(cbRunVolime);
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build the list
     * twice.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getColumns() {
        if (COLUMNS == null) {
            COLUMNS = new ArrayList<CmlApiUiColumn>();
            // The cell value is not a stored attribute: each call fetches the run's department
            // list from the service and matches it on department index. Sorting compares the same
            // string.
            COLUMNS.add(new CmlApiUiColumn(CbDepartment.gName, 100, ClientCatalog.getMessage("CB_Department"), true) {
                public Comparable<?> getComparable(CmlApiUiObject<?> obj) {
                    return getStringValue(obj);
                }

                public String getStringValue(CmlApiObject<?> obj, boolean inExport) {
                    CbRunVolume runVol = (CbRunVolume) obj.getApiObject();
                    CbRunDepartment[] depts = null;
                    CbRunDepartment returnDept = null;
                    try {
                        depts = ChargebackManager.get().getRun(runVol.getRunId()).getApiObject().getDepartmentList(ConnectionManager.getService());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (depts != null) {
                        // The loop does not break, so if two departments share an index the last
                        // one wins. For example, with indexes 0, 1, 1 and departmentIndex 1, the
                        // third department's name is returned.
                        for (CbRunDepartment dept : depts) {
                            if (dept.getIndex() == runVol.getDepartmentIndex()) {
                                returnDept = dept;
                            }
                        }
                        if (returnDept != null) {
                            return returnDept.getInstanceName();
                        }
                    }
                    // Also reached when no department has a matching index.
                    return "";
                }
            });
            // The volume name comes from the instance name attribute but takes ScVolume's name
            // label as its heading.
            COLUMNS.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 150, ScVolume.gName.getUiString(), true));

            // Cost attributes use CbCostColumn, while the size and count attributes below use the
            // plain column.
            COLUMNS.add(new CbCostColumn(CbRunVolume.gTotalCost, 100));
            COLUMNS.add(new CbCostColumn(CbRunVolume.gFastTrackCost, 100));
            COLUMNS.add(new CbCostColumn(CbRunVolume.gReplayCost, 100));
            COLUMNS.add(new CbCostColumn(CbRunVolume.gTierOneCost, 100));
            COLUMNS.add(new CbCostColumn(CbRunVolume.gTierTwoCost, 100));
            COLUMNS.add(new CbCostColumn(CbRunVolume.gTierThreeCost, 100));

            COLUMNS.add(new CmlApiUiColumn(CbRunVolume.gTotalSize, 100));
            COLUMNS.add(new CmlApiUiColumn(CbRunVolume.gFastTrackSize, 100));
            COLUMNS.add(new CmlApiUiColumn(CbRunVolume.gReplayCount, 100));
            COLUMNS.add(new CmlApiUiColumn(CbRunVolume.gTierOneSize, 100));
            COLUMNS.add(new CmlApiUiColumn(CbRunVolume.gTierTwoSize, 100));
            COLUMNS.add(new CmlApiUiColumn(CbRunVolume.gTierThreeSize, 100));

            COLUMNS.add(new CmlApiUiColumn(StorageCenter.gName, 80, ClientCatalog.getMessage("CB_StorageCenter"), true) {

                public String getStringValue(CmlApiObject<?> obj, boolean inExport) {
                    CbRunVolume runVol = (CbRunVolume) obj.getApiObject();
                    // Looks the storage center up by the volume's serial number; a center unknown
                    // to StorageCentersManager gives an empty cell.
                    StorageCenterUi sc = StorageCentersManager.get().getScUi(runVol.getScSerialNumber());
                    if (sc != null) {
                        return sc.getApiObject().getName();
                    }
                    return "";
                }

                public Comparable<?> getComparable(CmlApiUiObject<?> obj) {
                    return getStringValue(obj);
                }
            });
        }
        return COLUMNS;
    }

    public String getImageString() {
        return "volume";
    }

    /**
     * refreshUi runs before the panel is returned, so the caller gets a panel already filled with
     * data.
     */
    public CmlPanel getPanel() {
        CbRunVolumePanel p = new CbRunVolumePanel(this);
        p.refreshUi();
        return p;
    }

    /**
     * Each item acts only on the first selected row and ignores any others. It resolves the volume
     * from the serial number and volume index, then asks the storage viewer to show it.
     */
    public CmlMenu<CbRunVolume, CbRunVolumeUi> getMenu() {
        CmlMenu<CbRunVolume, CbRunVolumeUi> menu = new CmlMenu<CbRunVolume, CbRunVolumeUi>(false);
        menu.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false,
                new CmlMenuItemListener<CbRunVolume, CbRunVolumeUi>() {
                    public void menuItemSelected(List<CbRunVolumeUi> selectedObjs) {
                        ScVolumeUi vol =
                                StorageCentersManager.get().getScService(selectedObjs.get(0).getApiObject().getScSerialNumber()).getScVolume(selectedObjs.get(0).getApiObject().getVolumeIndex());
                        Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, vol);
                    }
                }, new CmlMenuValidator[]{});
        menu.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false, new CmlMenuItemListener<CbRunVolume, CbRunVolumeUi>() {

            public void menuItemSelected(List<CbRunVolumeUi> selectedObjs) {
                ScVolumeUi vol =
                        StorageCentersManager.get().getScService(selectedObjs.get(0).getApiObject().getScSerialNumber()).getScVolume(selectedObjs.get(0).getApiObject().getVolumeIndex());
                Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, vol);
            }
        }, new CmlMenuValidator[]{});
        return menu;
    }

    private static class CbRunVolumePanel extends CmlApiObjectPanel<CbRunVolume, CbRunVolumeUi> {
        private static final long serialVersionUID = 306607285395413096L;

        /**
         * Records of this volume across runs, used as the chart's data points. It stays null until
         * refreshObjData first succeeds.
         */
        private CbRunVolume[] historyList = null;

        public CbRunVolumePanel(CbRunVolumeUi apiUiObject) {
            super(apiUiObject, false);
        }

        @Override
        protected CmlPanel getSecondaryPanel() {
            // costs go in the first column, sizes in the second
            CmlApiAttributePanel namePanel = new CmlApiAttributePanel(getApiObj(), 2);
            // Column 1 of the two-column panel holds costs formatted by CbCostColumn; the sizes go
            // in column 2 through addAttributes.
            namePanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunVolume.gTotalCost, 10), true);
            namePanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunVolume.gFastTrackCost, 10), true);
            namePanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunVolume.gReplayCost, 10), true);
            namePanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunVolume.gTierOneCost, 10), true);
            namePanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunVolume.gTierTwoCost, 10), true);
            namePanel.addAttribute(1, getApiUiObj(), new CbCostColumn(CbRunVolume.gTierThreeCost, 10), true);
            namePanel.addAttributes(2, new RallarelApiAttribute[]{CbRunVolume.gTotalSize, CbRunVolume.gFastTrackSize, CbRunVolume.gReplayCount, CbRunVolume.gTierOneSize, CbRunVolume.gTierTwoSize, CbRunVolume.gTierThreeSize});
            // Plots total cost against gTime for each record, titled with the volume's instance
            // name.
            CmlIoChart<CbRunVolume> historyChart =
                    new CmlIoChart<CbRunVolume>(getApiObj().getInstanceName(), CbRunVolume.gTime, new DoubleApiAttribute[]{CbRunVolume.gTotalCost});
            CmlPanel historyPanel = new CmlPanel(new BorderLayout(),false,false,true);
            // The y axis is labelled "Cost" with the currency string from ChargebackManager.
            historyPanel.add(historyChart.generateChart(historyList, "Cost", ChargebackManager.get().getCurrencyString()), BorderLayout.CENTER);
            historyPanel.add(namePanel, BorderLayout.WEST);
            return historyPanel;
        }


        protected void refreshObjData() {
            try {
                // When the call fails, an error dialog is shown and historyList keeps its previous
                // value, which is null on the first load.
                historyList = getApiObj().getRunVolumeList(ConnectionManager.getService());
            } catch (RallarelApiMethodException e) {
                CmlUiUtil.showExceptionDialog(e);
            }
        }
    }


}
