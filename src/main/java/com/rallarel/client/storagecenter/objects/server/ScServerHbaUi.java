/*
 * Wraps a server HBA for tables and I/O charts. Three static column lists (summary, selection, and
 * a per-Storage Center view) are each built on first request inside a synchronized getter and then
 * shared. As an ScIoObject it hands back an I/O explorer panel whose single chart tab pulls HBA
 * usage samples from the ScIoManager and plots bandwidth, IOPS, latency and average IO size.
 * getKey uses the HBA name when the instance id is missing.
 */
package com.rallarel.client.storagecenter.objects.server;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.ScServerHbaIoUsage;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiConnectivityColumn;
import com.rallarel.ui.object.CmlApiUiIpAddressColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class ScServerHbaUi extends CmlApiScUiObject<ScServerHba> implements ScIoObject {
	/**
	 * Each of these stays null until its getter first runs; synchronized getters mean only one
	 * list is built per field.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	private static ArrayList<CmlApiUiColumn> hbaSummaryColumns;
	private static ArrayList<CmlApiUiColumn> hbaSelectColumns;
	
	public ScServerHbaUi() {
		super();
	}
	
	public ScServerHbaUi(ScServerHba hba) {
		super(hba);
	}

	/**
	 * Summary view: name, port type and connectivity, with the name column given the extra true
	 * flag.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getHbaSummaryColumns()
	{
		if (hbaSummaryColumns == null)
		{
			hbaSummaryColumns = new ArrayList<CmlApiUiColumn>();
			hbaSummaryColumns.add(new CmlApiUiColumn(ScServerHba.gName, 350, true));
			hbaSummaryColumns.add(new CmlApiUiColumn(ScServerHba.gPortType, 150));
			hbaSummaryColumns.add(new CmlApiUiConnectivityColumn(ScServerHba.gConnectivity));
		}
		return hbaSummaryColumns;
	}
	
	/**
	 * Selection view adds an iSCSI IP address column with a localized header to the summary set,
	 * at narrower widths.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getHbaSelectColumns()
	{
		if (hbaSelectColumns == null)
		{
			hbaSelectColumns = new ArrayList<CmlApiUiColumn>();
			hbaSelectColumns.add(new CmlApiUiColumn(ScServerHba.gName, 300, true));
			hbaSelectColumns.add(new CmlApiUiColumn(ScServerHba.gPortType, 90));
			hbaSelectColumns.add(new CmlApiUiConnectivityColumn(ScServerHba.gConnectivity, 80));
			hbaSelectColumns.add(new CmlApiUiIpAddressColumn(ScServerHba.gIscsiIpAddress, 110, ClientCatalog.getMessage("GENERAL_IpAddress")));
		}
		return hbaSelectColumns;
	}
	
    /**
     * Per-Storage Center view: Storage Center name with its icon, owning server, HBA name, port
     * type and connectivity.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() 
    {
        if (basicScColumns == null) 
        {
            basicScColumns = new ArrayList<CmlApiUiColumn>();
            basicScColumns.add(new CmlApiUiColumn(RallarelEmApiBaseStorageCenterObject.gScName, 200, ClientCatalog.getMessage(
                    "StorageCenter"), CmlImageManager.getInstance().getSmallImage("storage_center")));
            basicScColumns.add(new CmlApiUiColumn(ScServerHba.gServer, 250, true) 
            {
                public ImageIcon getIcon(CmlApiUiObject<?> object) 
                {
                	ScServerHbaUi hba = (ScServerHbaUi) object;
	            	// The server is looked up by index on every icon request; a null result falls
	            	// back to the generic server image.
	            	ScServerUi serverUi = StorageCentersManager.get().getScService(hba.getApiObject().getScSerialNumber()).getScServer(hba.getApiObject().getServerIndex(), true);
                    if (serverUi == null) 
                    {
                        return CmlImageManager.getInstance().getSmallImage("server");
                    } 
                    else 
                    {
                        return serverUi.getSmallImage();
                    }
                }
            });
            basicScColumns.add(new CmlApiUiColumn(ScServerHba.gName, 250, true));
            basicScColumns.add(new CmlApiUiColumn(ScServerHba.gPortType, 85));
            basicScColumns.add(new CmlApiUiConnectivityColumn(ScServerHba.gConnectivity, 120));
        }
        return basicScColumns;
    }

	@Override
	public String getImageString() {
		return "hba";
	}
	
	@Override
	public String getKey() {
		// A null or empty instance id makes the HBA name the key; otherwise the inherited key is
		// used.
		if (getApiObject().getInstanceId() == null || getApiObject().getInstanceId().length() <= 0)
		{
			return getApiObject().getName();
		}
		return super.getKey();
	}
	
	/**
	 * Builds a new panel on each call, bound to the given manager and parent I/O panel.
	 */
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel)
	{
		return new ServerHbaIoExplorerPanel(this, manager, panel);
	}
	
	/**
	 * Explorer panel with only an I/O chart tab; it supplies no attribute panel and its refresh
	 * hook is empty.
	 */
	private static class ServerHbaIoExplorerPanel extends CmlApiObjectPanel<ScServerHba, ScServerHbaUi> {
        private static final long serialVersionUID = 18030919352987313L;
        private final ScIoManager ioManager;
        private final ScAbstractIoPanel ioPanel;
        /**
         * Replaced with a new chart tab each time getTabbedPanels runs.
         */
        private ScAbstractIoPanel.IoChartTabPanel<ScServerHbaIoUsage> chartTab;

        public ServerHbaIoExplorerPanel(ScServerHbaUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
            super(obj);
            ioManager = manager;
            ioPanel = panel;
        }

        protected ArrayList<CmlTab> getTabbedPanels() {
            ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
            // The tab uses the servers display filter, whose flags and maxima set the chart scales
            // below.
            chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScServerHbaIoUsage>(ScIoDisplayFilter.getServersDisplayFilter()) {
                private static final long serialVersionUID = -3842473296664654723L;

                protected ScServerHbaIoUsage[] getStats() {
                    // Samples come from the manager for this panel's HBA and the parent I/O panel.
                    return ioManager.getServerHbaStats(getApiObj(), ioPanel);
                }

                // When the filter's auto flag for a chart is set, the filter's maximum is passed;
                // otherwise -1 is passed. The latency chart also takes a 1000 argument and uses
                // StorageCenterIoUsage.gTime as its time attribute. The average IO size chart
                // takes no maximum.
                protected ArrayList<CmlMultiIoChartEntry> getEntries() {
                    ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();

                    // Read, write and total KB/sec
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"),
                            filter.isAutoKb() ? filter.getKbMax() : -1,
                            ScServerHbaIoUsage.gTime,
                            new IntApiAttribute[]{
                                    ScServerHbaIoUsage.gTotalKbPerSecond,
                                    ScServerHbaIoUsage.gReadKbPerSecond,
                                    ScServerHbaIoUsage.gWriteKbPerSecond}));

                    // Read, write and total IO/sec
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"),
                            filter.isAutoIo() ? filter.getIoMax() : -1,
                            ScServerHbaIoUsage.gTime,
                            new IntApiAttribute[]{
                                    ScServerHbaIoUsage.gTotalIops,
                                    ScServerHbaIoUsage.gReadIops,
                                    ScServerHbaIoUsage.gWriteIops}));

                    // Read, write and transfer latency
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"),
                            filter.isAutoLat() ? filter.getLatMax() : -1,
                            StorageCenterIoUsage.gTime,
                            1000,
                            new IntApiAttribute[]{
                                    ScServerHbaIoUsage.gReadLatency,
                                    ScServerHbaIoUsage.gWriteLatency,
                                    ScServerHbaIoUsage.gXferLatency}));

                    // Average IO size in KB.
                    entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"),
                            ScServerHbaIoUsage.gTime,
                            new IntApiAttribute[]{
                                    ScServerHbaIoUsage.gAverageKbPerIo}));

                    // Order here sets chart order: KB/sec, IO/sec, latency, then average IO size.
                    return entries;
                }
            };


            tabList.add(chartTab);
            return tabList;
        }

        protected CmlApiAttributePanel getAttributePanel() {
            // Null means no attribute panel is supplied; only the chart tab is shown.
            return null;
        }

        /**
         * Left empty: the panel holds no object data of its own beyond what the chart tab reads
         * through getStats.
         */
        protected void refreshObjData() {
        }
    }

}
