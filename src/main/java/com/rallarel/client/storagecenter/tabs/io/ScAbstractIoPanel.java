/*
 * Builds an abstract Swing panel that shows I/O statistics for one storage center, either as an
 * explorer whose tree selection picks a per-object I/O panel or as a comparison chart of up to 25
 * checked objects. refreshUiData loads the object hierarchy on parallel threads into shared maps
 * keyed by parent index, then rebuilds the normal tree and the checkbox comparison tree from them
 * on the event thread and clears the updating flag. updateChart does nothing until that refresh
 * finishes; after it, the main area gets either the selected object's own panel or the comparison
 * chart. The comparison view takes its sample times from a storage-center series and stores each
 * checked object's values for each checked metric in one ComparisonIoUsage row per time. The
 * protected lookup and most-active methods read the same maps, so they depend on a completed
 * refresh.
 */
package com.rallarel.client.storagecenter.tabs.io;

import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.ScControllerIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPortIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPortTypeIoUsage;
import com.rallarel.api.objects.storagecenter.ScDiskClassIoUsage;
import com.rallarel.api.objects.storagecenter.ScDiskIoUsage;
import com.rallarel.api.objects.storagecenter.ScFaultDomainIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerHbaIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerIoUsage;
import com.rallarel.api.objects.storagecenter.ScStorageProfileIoUsage;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolumeFolderIoUsage;
import com.rallarel.api.objects.storagecenter.ScVolumeIoUsage;
import com.rallarel.api.objects.storagecenter.StorageCenterIoUsage;
import com.rallarel.client.storagecenter.ScObjectTypeEnum;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.save.SaveIoUsageDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScDisksNodeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortTypeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllersNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScFibreChannelFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScIscsiFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.port.ScSasFaultDomainNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScRemoteStorageCentersNodeUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.server.ScServersNodeUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfilesNodeUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumesNodeUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterPanelTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.chart.CmlMultiIoChart;
import com.rallarel.ui.chart.CmlMultiIoChart.CmlMultiIoChartListener;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;
import com.rallarel.ui.panels.CmlExplorerPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlPanelSelectInTree;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeNode;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlFlowLayout;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Subclasses may supply a header through getHeader and a date filter through getHistoricalFilter.
 * The ScIoType given to the constructor picks which manager fetches every statistic shown here.
 */
public abstract class ScAbstractIoPanel extends CmlPanel implements CmlPanelSelectInTree {

	private static final long serialVersionUID = 1608897756376100186L;
	
	/**
	 * Taken from the viewer's service at construction and never replaced, so every query in this
	 * panel targets that one storage center.
	 */
	protected final StorageCenterUi storageCenter;
	/**
	 * Looked up by the storage center's serial number and may be null. When it is null,
	 * refreshObjData and refreshUiData stop before any tree is built.
	 */
	protected final StorageCenterService service;	
	private final CmlTreePanel treePanel;
	private final CmlExplorerPanel explorerPanel;
	/**
	 * Chosen at construction. It decides the manager implementation and the tree context, and it
	 * appears in the selection log messages.
	 */
	private final ScIoType ioType;
	/**
	 * An IoUsageIoManager for IO_USAGE and a ScChartingIoManager for every other type. It is
	 * passed to per-object panels, to the save dialog and to every statistics fetch in this class.
	 */
	protected final ScIoManager manager;
	protected StorageCenterPanelTab tab;
	
	/**
	 * Starts true so that updateChart does nothing before the first tree build. Each refresh sets
	 * it true again, and only the event-thread step that finishes rebuilding the trees sets it
	 * back to false.
	 */
	private boolean updating = true;
	/**
	 * Set true when the first refresh completes. No code here resets it.
	 */
	private boolean updated = false;
	
	/**
	 * Right-hand content area. Refreshing it calls updateChart, which puts either an object panel
	 * or the comparison chart inside it.
	 */
	private final CmlPanel mainPanel;
		
	/**
	 * Key of an object to select once the tree has been rebuilt; -1 means no selection is pending.
	 * The event-thread step of refreshUiData consumes it and resets it to -1.
	 */
	private Long nextSelectionKey = -1L;	
	
	/**
	 * Each of these maps goes from a parent key to that parent's children. The tree build uses 0
	 * as the top-level key. The loader threads in refreshObjData fill them, and addChildrenToTree
	 * and the protected lookup methods read them.
	 */
	private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash;
	private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serverFoldersHash;
	/**
	 * Keyed by transport type value (Fibre Channel, iSCSI, SAS) rather than by a parent object
	 * index.
	 */
	private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> faultDomainHash;
	/**
	 * Keyed by fault domain index. addChildrenToTree reads it to hang port nodes under each fault
	 * domain node.
	 */
	private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> physicalPortForFaultDomainHash;
	/**
	 * Keyed by server index. It gives the children nested under a server node and is the source
	 * for getServersForServer.
	 */
	private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> serversHash;
	private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> diskHash;
	private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> controllerHash;
	/**
	 * Keyed by controller port index. It gives the children nested under each port node.
	 */
	private Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> controllerPortHash;
	/**
	 * Loaded only when the service supports replication, so it stays null otherwise.
	 */
	private List<CmlApiScUiObject<? extends RallarelEmApiObject>> remoteStorageCentersList;
	/**
	 * Storage profiles are shown flat, so this is a plain collection rather than a map by parent.
	 */
	private Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> storageProfilesList;
	
	/**
	 * When this is null, or it does not allow storage profile selection, the storage profile
	 * category is left out of both trees.
	 */
	private ScUserPreferences userPrefs;
	
	/**
	 * Nodes to expand after the first build of the main tree and of the comparison tree. Each list
	 * is set to null after use, so later refreshes keep the user's current expansion.
	 */
	private ArrayList<CmlTreeNode> expandList, expandList2;
	
	/**
	 * When true, the top-level category nodes are also queued for expansion. The root node is
	 * queued either way.
	 */
	protected boolean expandTreeOnStartup = false;
	private final ObjectComparisonPanel comparisonPanel;
	
	/**
	 * Recomputed by each comparison update. They hide the metric checkboxes and chart series that
	 * some checked object type does not report.
	 */
	private boolean showIoPending = true, showXferLat = true, showCpuAndMemory = true;
	
	/**
	 * The two views offered in the Select View menu. Each label is looked up from the catalog
	 * once, when the enum is initialised.
	 */
	public enum IoUsagePanelType {
		OBJECT_EXPLORER(ClientCatalog.getMessage("REP_ExplorerView")), 
		OBJECT_COMPARISON(ClientCatalog.getMessage("REP_ObjectsComparisonView"));
		
		String name;
		IoUsagePanelType(String n){
			name = n;
		}
		@Override
		public String toString() {
			return name;
		}
	}
	
	/**
	 * Decides what updateChart shows, and which items getTaskMenu includes.
	 */
	private IoUsagePanelType panelType = IoUsagePanelType.OBJECT_EXPLORER;
	
	/**
	 * Metrics that can be charted in the comparison view. The first catalog key gives the checkbox
	 * label; the optional second key gives a chart title that differs from the label.
	 */
	public enum IoComparisonIoType {
		IoTotal("IOUSAGE_TotalIOSec"), 
		IoWrite("IOUSAGE_WriteIOSec"), 
		IoRead("IOUSAGE_ReadIOSec"), 
		 
		KbTotal("IOUSAGE_TotalKBSec"), 
		KbWrite("IOUSAGE_WriteKBSec"), 
		KbRead("IOUSAGE_ReadKBSec"),
		
		LatRead("IOUSAGE_ReadLatency", "IOUSAGE_ReadLatencyMs"), 
		LatWrite("IOUSAGE_WriteLatency", "IOUSAGE_WriteLatencyMs"), 
		LatXfer("IOUSAGE_XferLatency", "IOUSAGE_XferLatencyMs"),
		
		AvgIoSize("IOUSAGE_AvgIOSize", "IOUSAGE_AvgIOSizeKB"),
		IoPending("IOUSAGE_IOPending"),
		Cpu("IOUSAGE_CPU"), 
		Memory("IOUSAGE_Memory");
		
		private String name;
		private String chartTitle;
		/**
		 * Marks a constant that has no separate chart title, so that getChartTitle falls back to
		 * the label.
		 */
		private final static String EMPTY_STRING = "";
		
		private IoComparisonIoType(String cat){
			this(cat, EMPTY_STRING);
		}		
		
		/**
		 * The title key is looked up only when it is non-empty. The one-argument form passes
		 * EMPTY_STRING, so those constants keep an empty title.
		 */
		private IoComparisonIoType(String cat, String title){
			this.name = ClientCatalog.getMessage(cat);			
			if(!title.isEmpty()){
				chartTitle = ClientCatalog.getMessage(title);
			}
			else {
				chartTitle = EMPTY_STRING;
			}
		}
		@Override
		public String toString() {
			return name;
		}
		
		/**
		 * Returns the label when no title was set. For example, IoTotal has a single key, so its
		 * chart uses the label; LatRead uses the text of its own latency title key.
		 */
		public String getChartTitle() {
			if(chartTitle == null || chartTitle.equals("")){
				return this.name;
			}
			return this.chartTitle;
		}
		
	}
	
	/**
	 * Left side of the comparison view: an Update button above a checkbox tree of storage objects.
	 * It also owns objComparePanel, which updateChart places in the main area and which holds the
	 * metric checkboxes and the comparison chart.
	 */
	private class ObjectComparisonPanel extends CmlPanel {
		
		private static final long serialVersionUID = 8192534180672324638L;
		
		private final CmlButton updateBtn;
		private final CmlTreePanel compareTreePanel;
		
		/**
		 * Checked objects read by the latest updateStats. It is replaced on each call, and
		 * replaced with an empty list when too many objects are checked.
		 */
		private ArrayList<CmlApiUiObject<?>> objSelectList = new ArrayList<CmlApiUiObject<?>>();
		/**
		 * Metrics whose checkboxes were checked at the latest update. It fixes the order of
		 * attributes in each ComparisonIoUsage row.
		 */
		private final ArrayList<IoComparisonIoType> typeList = new ArrayList<IoComparisonIoType>();
		/**
		 * One checkbox per metric. Iteration over a HashMap has no defined order, so typeList and
		 * the chart series need not follow the enum's declaration order.
		 */
		private final HashMap<IoComparisonIoType, CmlCheckBox> chBoxHash  = new HashMap<IoComparisonIoType, CmlCheckBox>(IoComparisonIoType.values().length);
		private final CmlPanel objComparePanel;
		/**
		 * Created once and re-added to the north of objComparePanel on every rebuild, because
		 * removeAll takes it out.
		 */
		private final CmlPanel chBoxPanel = new CmlPanel(new CmlFlowLayout(FlowLayout.LEFT), false, false, true);
			

		private ObjectComparisonPanel() {
			super(new BorderLayout(), false, false, true);
			
			// Shared by the Update button and every metric checkbox, so any toggle re-runs the
			// whole comparison update. The null check covers events fired before objComparePanel
			// has been assigned.
			ActionListener listener = new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					if(objComparePanel != null) {
						objComparePanel.refreshUi();						
					}
				}
			};
			updateBtn = CmlButton.create(ClientCatalog.getMessage("AR_Update"), CmlImageManager.getInstance().getMiscImage("update"), listener);
			
			// Every metric gets a checkbox, but only IoTotal and KbTotal start out checked.
			for(IoComparisonIoType type : IoComparisonIoType.values()){
				CmlCheckBox chBox = CmlCheckBox.create(type.toString(), false);
				if(type == IoComparisonIoType.IoTotal || type == IoComparisonIoType.KbTotal){
					chBox.setSelected(true);
				}
				chBox.addActionListener(listener);
				chBoxPanel.add(chBox);
				chBoxHash.put(type, chBox);
			}
			
			// Checkbox tree built from the same storage center as the explorer tree. refreshUiData
			// fills it with the same categories.
			compareTreePanel = new CmlTreePanel(CmlTreeType.CHECKBOX, storageCenter, true, new Dimension(200, 500));			
			compareTreePanel.setRootVisible(false);
			compareTreePanel.setShowsRootHandles(true);
			compareTreePanel.setShowCheckBoxOptions(false);
			
			add(compareTreePanel, BorderLayout.CENTER);
			add(updateBtn, BorderLayout.NORTH);
			
			// Its refreshUiData runs updateStats, builds one chart entry per visible metric from
			// the first row's attributes, and then swaps the content on the event thread.
			objComparePanel = new CmlPanel(new BorderLayout(), false, true, true) {					
				
				private static final long serialVersionUID = -2689032238403706447L;
				
				@Override
				protected void refreshUiData() {
					// The Update button is disabled for the whole fetch, so clicking it cannot
					// stack further updates; it is re-enabled at the end.
					updateBtn.setEnabled(false);
					mainRefreshPanel.setBorder(null);
					
					updateStats();

					CmlMultiIoChart<ComparisonIoUsage> chart = null;
					// With no rows, chart stays null and the event-thread step shows a message
					// instead of a chart.
					if(ioUsageHash.size() > 0){
						Iterator<Entry<Long, ComparisonIoUsage>> iter = ioUsageHash.entrySet().iterator();
						ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
						// Only the first row is read, because every row was built from the same
						// typeList and objSelectList and so has the same attributes.
						if(iter.hasNext()){							
							final ComparisonIoUsage ioComp = iter.next().getValue();							
							for(final IoComparisonIoType type : ioComp.typeAttrHash.keySet()){			
								// Leaves out a metric whose show flag was cleared by the object
								// types checked, even when its checkbox is selected.
								if(!(!showXferLat && type == IoComparisonIoType.LatXfer
										|| (!showIoPending && type == IoComparisonIoType.IoPending)
										|| (!showCpuAndMemory && (type == IoComparisonIoType.Cpu || type == IoComparisonIoType.Memory)))){						
									
									// divideBy is 1024 for the three KB series, 1000 for the three
									// latency series and 0 for all other metrics, and it is handed
									// to the chart entry.
									int divideBy = 0;
									
									if(type == IoComparisonIoType.KbTotal
											|| type == IoComparisonIoType.KbRead
											|| type == IoComparisonIoType.KbWrite){
										divideBy = 1024;
									}
									else if(type == IoComparisonIoType.LatXfer 
											|| type == IoComparisonIoType.LatRead 
											|| type == IoComparisonIoType.LatWrite) {
										divideBy = 1000;
									}
									// Each entry plots this metric's per-object attributes against
									// the shared time attribute gTime, one series per checked
									// object.
									entries.add(new CmlMultiIoChartEntry(type.getChartTitle(), 
											-1, 
											false, 
											ComparisonIoUsage.gTime, 
											null, 
											divideBy, 
											ioComp.typeAttrHash.get(type)));
								}								
							}			
						}

						chart = new CmlMultiIoChart<ScAbstractIoPanel.ComparisonIoUsage>(entries);
					}

					// The chart panel is generated here, off the event thread. objNameHash
					// supplies the object name for each series attribute.
					final JComponent statsPanel = chart == null ? 
							null : chart.generatePanel(ioUsageHash.values(), -1, null, false, true, objNameHash);
						
					
					// The message shown is chosen in order: no objects checked, then no metrics
					// checked, then no rows for the selected dates; otherwise the chart is shown.
					SwingUtilities.invokeLater(new Runnable() {								
						@Override
						public void run() {
							
							// Re-applies the visibility flags computed in updateStats, so that
							// metrics the checked objects lack cannot be selected.
							chBoxHash.get(IoComparisonIoType.LatXfer).setVisible(showXferLat);							
							chBoxHash.get(IoComparisonIoType.IoPending).setVisible(showIoPending);							
							
							chBoxHash.get(IoComparisonIoType.Cpu).setVisible(showCpuAndMemory);
							chBoxHash.get(IoComparisonIoType.Memory).setVisible(showCpuAndMemory);
							
							objComparePanel.removeAll();
							if(objSelectList.size() == 0){
								objComparePanel.add(CmlLabel.createTitle(ClientCatalog.getMessage("IOUSAGE_SelectObjectsToCompare")), BorderLayout.CENTER);
							}
							else if(typeList.size() == 0){
								objComparePanel.add(CmlLabel.createTitle(ClientCatalog.getMessage("IOUSAGE_MustSelectObjectToCompare")), BorderLayout.CENTER);
							}
							else if(ioUsageHash.size() == 0){
								objComparePanel.add(CmlLabel.createTitle(ClientCatalog.getMessage("IOUSAGE_NoStatsForSelectedDates")), BorderLayout.CENTER);
							}
							else if(statsPanel != null){
								objComparePanel.add(statsPanel, BorderLayout.CENTER);
							}
							// Put back on every rebuild, because removeAll above also removed the
							// checkbox strip.
							objComparePanel.add(chBoxPanel, BorderLayout.NORTH);
	
							chBoxPanel.revalidate();
							chBoxPanel.repaint();
							objComparePanel.revalidate();
							objComparePanel.repaint();
							chBoxPanel.revalidate();
							chBoxPanel.repaint();
						}
					});
					
					// On the first pass with objects checked, updateStats returns before loading
					// any values. After a 100 ms pause this clears init and refreshes again, and
					// that second pass fetches the real data.
					if(init){
						Util.sleep(100);
						init = false;
						refreshUi();
					}
					
					updateBtn.setEnabled(true);
				}
			};
			// Places the checkbox strip before the first refresh, so the metrics are visible at
			// once.
			objComparePanel.add(chBoxPanel, BorderLayout.NORTH);
			
		}
		
		/**
		 * Storage-center-wide series whose sample times define the rows of the comparison. It is
		 * an empty array when nothing is checked, which skips the fetch.
		 */
		private StorageCenterIoUsage[] sysStats = null;
		/**
		 * One row per sample time, keyed by milliseconds. It is cleared at the start of each
		 * update.
		 */
		private final HashMap<Long, ComparisonIoUsage> ioUsageHash = new HashMap<Long, ComparisonIoUsage>();
		private boolean init = true;
		 
		/**
		 * Maps each series attribute to the name of its object. It is rebuilt on each update that
		 * fetches data and passed to generatePanel.
		 */
		Map<RallarelApiAttribute<?>, String> objNameHash = null;
		/**
		 * Synchronized, so overlapping updates run one at a time. Steps: read the checked objects,
		 * enforce the 25-object limit, fetch the system series, adjust the CPU and memory
		 * checkboxes, collect the checked metrics, build one empty row per time, then fill rows
		 * from each object's own series.
		 */
		private synchronized void updateStats(){
			
			objSelectList = compareTreePanel.getCheckedList();
			// More than 25 checked objects raises an error and empties the selection, so the
			// render step shows the select-objects message instead of a chart.
			if(objSelectList.size() > 25){
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("REP_CantCompareMoreThan25", Long.valueOf(25L)));
				objSelectList = new ArrayList<CmlApiUiObject<?>>();
				return;
			}
			
			if(objSelectList.size() == 0){
				sysStats = new StorageCenterIoUsage[0];
			}
			else {
				sysStats = manager.getStorageCenterStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
			}
			
			// CPU and Memory checkboxes are shown when at least one checked object is a
			// controller. Otherwise they are also unchecked, so they drop out of typeList below.
			if(objSelectList != null) {
				CmlCheckBox cpu = chBoxHash.get(IoComparisonIoType.Cpu);
				if(cpu != null) cpu.setVisible(false);
				CmlCheckBox memory = chBoxHash.get(IoComparisonIoType.Memory);
				if(memory != null) memory.setVisible(false);
				
				boolean found = false;
				for(CmlApiUiObject<?> obj : objSelectList){
					if(obj instanceof ScControllerUi){
						if(cpu != null) cpu.setVisible(true);
						if(memory != null) memory.setVisible(true);
						found = true;
						break;						
					}
				}
				
				if(!found){
					if(cpu != null) cpu.setSelected(false);
					if(memory != null) memory.setSelected(false);					
				}
			}
			
			// Cleared before the early returns below, so rows from an earlier selection never
			// reach the chart.
			typeList.clear();
			ioUsageHash.clear();
			
			// Metrics are collected only when something is checked; with nothing checked, typeList
			// stays empty.
			if(objSelectList.size() > 0){
				Iterator<Entry<IoComparisonIoType, CmlCheckBox>> iter = chBoxHash.entrySet().iterator();
				while(iter.hasNext()){
					Entry<IoComparisonIoType, CmlCheckBox> entry = iter.next();
					if(entry.getValue().isSelected()){
						typeList.add(entry.getKey());
					}
				}				
			}
			
			// The first pass returns here with empty rows; see the init handling in
			// objComparePanel.
			if(objSelectList.size() > 0 && init){
				return;
			}
			else if(objSelectList.size() == 0){
				return;
			}
			
			objNameHash = new HashMap<RallarelApiAttribute<?>, String>();
			
			// Each system sample time gets a row with one column per metric and object. For
			// example, 3 objects and 2 metrics give 6 value columns plus the time column.
			for(StorageCenterIoUsage io : sysStats){
				ioUsageHash.put(io.getTime().getTime(), new ComparisonIoUsage(typeList, objSelectList, io.getTime(), objNameHash));
			}			
			
			// All three flags start true, and each object type below clears the metrics its series
			// lack. For example, checking a volume and a server clears showXferLat through the
			// volume and showIoPending through the server, so both are hidden.
			showIoPending = true;
			showXferLat = true;
			showCpuAndMemory = true;
			
			// The type checks are separate if statements rather than else-if, so an object
			// matching more than one class is filled by each matching branch.
			for(final CmlApiUiObject<?> obj : objSelectList){
				
				System.out.println("instanceOf: " + obj.getClass());
				
				// The Volumes category node uses the storage-center-wide volume series, stored
				// under the node's own key.
				if(obj instanceof ScVolumesNodeUi){
					showXferLat = false;
					showCpuAndMemory = false;
					// Volume series report IoPending but no transfer latency, CPU or memory, which
					// is why only those two flags are cleared.
					ScVolumeFolderIoUsage[] iostats = manager.getStorageCenterVolumeStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
					for(final ScVolumeFolderIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.IoPending, io.getTime(), obj.getKeyHash(), io.getIoPending());
					}					
				}
				if(obj instanceof ScVolumeFolderUi){
					showXferLat = false;
					showCpuAndMemory = false;
					ScVolumeFolderIoUsage[] iostats = manager.getVolumeFolderStats(((ScVolumeFolderUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScVolumeFolderIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.IoPending, io.getTime(), obj.getKeyHash(), io.getIoPending());
					}
				}
				if(obj instanceof ScVolumeUi){
					showXferLat = false;
					showCpuAndMemory = false;
					ScVolumeIoUsage[] iostats = manager.getVolumeStats(((ScVolumeUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScVolumeIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.IoPending, io.getTime(), obj.getKeyHash(), io.getIoPending());
					}
				}				
				// The Storage Profiles category node uses the storage-center-wide profile series.
				if(obj instanceof ScStorageProfilesNodeUi){
					showXferLat = false;
					showCpuAndMemory = false;
					ScStorageProfileIoUsage[] iostats = manager.getStorageCenterStorageProfileStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
					for(final ScStorageProfileIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.IoPending, io.getTime(), obj.getKeyHash(), io.getIoPending());
					}
				}
				if(obj instanceof ScStorageProfileUi){
					showXferLat = false;
					showCpuAndMemory = false;
					ScStorageProfileIoUsage[] iostats = manager.getStorageProfileStats(((ScStorageProfileUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScStorageProfileIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.IoPending, io.getTime(), obj.getKeyHash(), io.getIoPending());
					}
				}
				// The Controllers category node fills the I/O, KB, size and latency metrics only,
				// so it also clears showIoPending and showCpuAndMemory.
				if(obj instanceof ScControllersNodeUi){
					showXferLat = false;
					showIoPending = false; 
					showCpuAndMemory = false;					
					
					ScControllerIoUsage[] iostats = manager.getStorageCenterControllerStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
					for(final ScControllerIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
					}
				}
				// A single controller is the only branch that adds Cpu and Memory values, and it
				// leaves showCpuAndMemory set.
				if(obj instanceof ScControllerUi){
					showXferLat = false;
					showIoPending = false;
					
					ScControllerIoUsage[] iostats = manager.getControllerStats(((ScControllerUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScControllerIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.Cpu, io.getTime(), obj.getKeyHash(), io.getCpuPercentUsage());
						addValue(IoComparisonIoType.Memory, io.getTime(), obj.getKeyHash(), io.getMemoryPercentUsage());
					}
				}
				// Port-type, port and fault-domain objects report neither pending I/O, transfer
				// latency nor CPU and memory.
				if(obj instanceof ScControllerPortTypeUi){
					showXferLat = false;
					showIoPending = false;
					showCpuAndMemory = false;
					ScControllerPortTypeIoUsage[] iostats = manager.getControllerPortTypeStats(((ScControllerPortTypeUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScControllerPortTypeIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
					}	
				}
				if(obj instanceof ScFaultDomainUi){
					showXferLat = false;
					showIoPending = false;
					showCpuAndMemory = false;					
					ScFaultDomainIoUsage[] iostats = manager.getFaultDomainStats(((ScFaultDomainUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScFaultDomainIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
					}
				}
				// The fault domain category nodes (all, Fibre Channel, iSCSI, SAS) each pull a
				// storage-center-wide series for their transport and store it under the node's
				// key.
				if(obj instanceof ScFaultDomainNodeUi){
					showXferLat = false;
					showIoPending = false;
					showCpuAndMemory = false;					
					ScFaultDomainIoUsage[] iostats = manager.getStorageCenterFaultDomainStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
					for(final ScFaultDomainIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
					}
				}
				if(obj instanceof ScFibreChannelFaultDomainNodeUi){
					showXferLat = false;
					showIoPending = false;
					showCpuAndMemory = false;
					ScFaultDomainIoUsage[] iostats = manager.getFibreChannelFaultDomainStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
					for(final ScFaultDomainIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
					}
				}
				if(obj instanceof ScIscsiFaultDomainNodeUi){
					showXferLat = false;
					showIoPending = false;
					showCpuAndMemory = false;
					ScFaultDomainIoUsage[] iostats = manager.getIscsiFaultDomainStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
					for(final ScFaultDomainIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
					}
				}
				if(obj instanceof ScSasFaultDomainNodeUi){
					showXferLat = false;
					showIoPending = false;
					showCpuAndMemory = false;
					ScFaultDomainIoUsage[] iostats = manager.getSasFaultDomainStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
					for(final ScFaultDomainIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
					}
				}
				if(obj instanceof ScControllerPortUi){
					showXferLat = false;
					showIoPending = false;
					showCpuAndMemory = false;
					ScControllerPortIoUsage[] iostats = manager.getControllerPortStats(((ScControllerPortUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScControllerPortIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
					}
				}
				// Disk-type objects report IoPending, so only transfer latency and CPU/memory are
				// cleared.
				if(obj instanceof ScDisksNodeUi){
					showXferLat = false;
					showCpuAndMemory = false;
					ScDiskClassIoUsage[] iostats = manager.getStorageCenterDiskStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
					for(final ScDiskClassIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.IoPending, io.getTime(), obj.getKeyHash(), io.getIoPending());
					}
				}
				if(obj instanceof ScDiskClassUi){
					showXferLat = false;
					showCpuAndMemory = false;
					ScDiskClassIoUsage[] iostats = manager.getDiskClassStats(((ScDiskClassUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScDiskClassIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.IoPending, io.getTime(), obj.getKeyHash(), io.getIoPending());
					}
				}
				if(obj instanceof ScDiskUi){
					showXferLat = false;
					showCpuAndMemory = false;
					ScDiskIoUsage[] iostats = manager.getDiskStats(((ScDiskUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScDiskIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.IoPending, io.getTime(), obj.getKeyHash(), io.getIoPending());
					}
				}
				// Server-type objects, including remote storage centers, are the only ones that
				// add LatXfer, so they leave showXferLat set and clear showIoPending.
				if(obj instanceof ScServersNodeUi){
					showIoPending = false;
					showCpuAndMemory = false;					
					ScServerFolderIoUsage[] iostats = manager.getStorageCenterServerStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
					for(final ScServerFolderIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.LatXfer, io.getTime(), obj.getKeyHash(), io.getXferLatency());
					}
				
				}
				if(obj instanceof ScServerFolderUi){
					showIoPending = false;
					showCpuAndMemory = false;
					ScServerFolderIoUsage[] iostats = manager.getServerFolderStats(((ScServerFolderUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScServerFolderIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.LatXfer, io.getTime(), obj.getKeyHash(), io.getXferLatency());
					}
				}
				if(obj instanceof ScServerHbaUi){
					showIoPending = false;
					showCpuAndMemory = false;
					ScServerHbaIoUsage[] iostats = manager.getServerHbaStats(((ScServerHbaUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScServerHbaIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.LatXfer, io.getTime(), obj.getKeyHash(), io.getXferLatency());
					}
				}
				if(obj instanceof ScServerUi){
					showIoPending = false;
					showCpuAndMemory = false;
					ScServerIoUsage[] iostats = manager.getServerStats(((ScServerUi)obj).getApiObject(), ScAbstractIoPanel.this);
					for(final ScServerIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.LatXfer, io.getTime(), obj.getKeyHash(), io.getXferLatency());
					}
				}
				if(obj instanceof ScRemoteStorageCentersNodeUi){
					showIoPending = false;
					showCpuAndMemory = false;
					ScServerFolderIoUsage[] iostats = manager.getStorageCenterRemoteStorageCenterStats(storageCenter.getApiObject(), ScAbstractIoPanel.this);
					for(final ScServerFolderIoUsage io : iostats) {
						addValue(IoComparisonIoType.IoTotal, io.getTime(), obj.getKeyHash(), io.getTotalIops());
						addValue(IoComparisonIoType.IoWrite, io.getTime(), obj.getKeyHash(), io.getWriteIops());
						addValue(IoComparisonIoType.IoRead, io.getTime(), obj.getKeyHash(), io.getReadIops());
						addValue(IoComparisonIoType.KbTotal, io.getTime(), obj.getKeyHash(), io.getTotalKbPerSecond());
						addValue(IoComparisonIoType.KbWrite, io.getTime(), obj.getKeyHash(), io.getWriteKbPerSecond());
						addValue(IoComparisonIoType.KbRead, io.getTime(), obj.getKeyHash(), io.getReadKbPerSecond());
						addValue(IoComparisonIoType.AvgIoSize, io.getTime(), obj.getKeyHash(), io.getAverageKbPerIo());
						addValue(IoComparisonIoType.LatWrite, io.getTime(), obj.getKeyHash(), io.getWriteLatency());
						addValue(IoComparisonIoType.LatRead, io.getTime(), obj.getKeyHash(), io.getReadLatency());
						addValue(IoComparisonIoType.LatXfer, io.getTime(), obj.getKeyHash(), io.getXferLatency());
					}
				}
			}			
		}
		
		/**
		 * Finds the row by exact millisecond time. A sample whose time is not in the system series
		 * is dropped, and setValue ignores metrics that are not checked.
		 */
		private void addValue(IoComparisonIoType type, Date time, Long objKey, long value){	
			ComparisonIoUsage usage = ioUsageHash.get(time.getTime());
			if(usage == null) return;
			usage.setValue(type, objKey, value);
		}
	}
	
	/**
	 * One chart row: the sample time plus one integer attribute per checked metric and object, all
	 * stored as strings through putStringDirect.
	 */
	public static class ComparisonIoUsage extends RallarelEmApiBaseStorageCenterObject {
	
		private static final long serialVersionUID = -4902258462786048214L;
		public static final String objectName = "ComparisonIoUsage";
		
		/**
		 * Shared time attribute. It is column 0 of every row and the x value of every comparison
		 * chart entry.
		 */
		public static final DateTimeApiAttribute gTime = new DateTimeApiAttribute("Time", 25, false, ClientCatalog.getMessage("Time"));
	
		/**
		 * Length is objects × metrics + 1. For example, 4 objects and 3 metrics give 13 columns.
		 */
		private final RallarelApiAttribute<?>[] columns;
		/**
		 * For each metric, its per-object attributes in checked order. The chart turns each list
		 * into series.
		 */
		private final LinkedHashMap<IoComparisonIoType, Collection<IntApiAttribute>> typeAttrHash; 		
		/**
		 * For each metric, the object key mapped to its attribute. setValue uses it to find the
		 * column.
		 */
		private final LinkedHashMap<IoComparisonIoType, LinkedHashMap<Long, IntApiAttribute>> typeObjKeyHash;	
		
		private ComparisonIoUsage(Collection<IoComparisonIoType> compareTypeList, ArrayList<CmlApiUiObject<?>> objList, Date time, Map<RallarelApiAttribute<?>, String> objNameHash){
			
			columns = new RallarelApiAttribute[(objList.size() * compareTypeList.size()) + 1];
			columns[0] = gTime;
			
			typeObjKeyHash = new LinkedHashMap<IoComparisonIoType, LinkedHashMap<Long,IntApiAttribute>>(objList.size());
			typeAttrHash = new LinkedHashMap<IoComparisonIoType, Collection<IntApiAttribute>>(compareTypeList.size());
			
			// Running column index, which continues across metrics rather than restarting for each
			// one.
			int attrIndex = 1;
			for(final IoComparisonIoType type : compareTypeList){
				LinkedHashMap<Long, IntApiAttribute> keyHash = new LinkedHashMap<Long, IntApiAttribute>(objList.size());
				ArrayList<IntApiAttribute> attrList = new ArrayList<IntApiAttribute>();
				int i = 1;
				for(final CmlApiUiObject<?> obj : objList){
					// The name is "Obj_" plus a counter that starts at 2, then the column index +
					// 1. With two objects, the first metric gives "Obj_2-2" and "Obj_3-3", and the
					// second metric gives "Obj_2-4" and "Obj_3-5", so names stay distinct within a
					// row.
					IntApiAttribute attr = new IntApiAttribute("Obj_" + ++i + "-" + (attrIndex + 1), 25, false, 0, -1L, obj.toString());
					// If two checked objects share a key, the later one replaces the earlier in
					// this map, and only its attribute receives values.
					keyHash.put(obj.getKeyHash(), attr);
					attrList.add(attr);
					columns[attrIndex++] = attr;
					objNameHash.put(attr, obj.toString());
				}				
				typeAttrHash.put(type, attrList);
				typeObjKeyHash.put(type, keyHash);
			}
		
			// Only the time is written at construction. Value columns stay unset until setValue
			// writes them.
			putStringDirect(gTime.getName(), gTime.toString(time));
		}
		
		/**
		 * Ignores metrics that are not in this row and objects that are not checked, so addValue
		 * can pass any key without a check.
		 */
		private void setValue(IoComparisonIoType type, Long key, long value){			
			LinkedHashMap<Long, IntApiAttribute> typeHash = typeObjKeyHash.get(type);
			if(typeHash != null) {
				IntApiAttribute attr = typeHash.get(key);
				if(attr != null) {
					putStringDirect(attr.getName(), attr.toString(value));	
				}
			}
		}
		
		@Override
		public String getObjectName() {
			return objectName;
		}

		/**
		 * Returns the internal column array itself; the chart reads it to find the time and series
		 * attributes.
		 */
		public RallarelApiAttribute<?>[] getAttributeList() {
			return columns;
		}		
	}
	
	
	/**
	 * getHeader is called from this constructor, so a subclass override runs before that
	 * subclass's own fields are initialised. Component assembly is deferred to the event thread.
	 */
	protected ScAbstractIoPanel(final StorageCenterPanel viewer, final StorageCenterPanelTab scTab, final ScIoType type) {
		super(new BorderLayout(), false, true, true);
		tab = scTab;
		ioType = type;
		manager = ioType == ScIoType.IO_USAGE ? new IoUsageIoManager() : new ScChartingIoManager();
						
		storageCenter = viewer.getService().getSc();
		// Null when no service is registered for this serial number; refreshUiData then stops
		// before building trees.
		service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getSerialNumber());
		treePanel = new CmlTreePanel(CmlTreeType.NORMAL, storageCenter, true, new Dimension(180, 500));
		
		// Each known I/O type sets its own tree context; any other type leaves the context unset.
		switch(type) {
		case IO_USAGE:
			treePanel.setContext(10004);
			break;
		case CHARTING:
			treePanel.setContext(10005);
			break;
		default:
			break;
		}
		
		// Built after treePanel and before the tree fill, because refreshUiData fills both trees
		// together.
		comparisonPanel = new ObjectComparisonPanel();

		expandList = new ArrayList<CmlTreeNode>();
		expandList2 = new ArrayList<CmlTreeNode>();
		
		// Refreshing the main panel is what runs updateChart.
		mainPanel = new CmlPanel(new BorderLayout(), true, true, true){				
			
			private static final long serialVersionUID = -8573085405904418084L;

			@Override
			protected void refreshUiData() {
				updateChart();					
			}
		};
		
		// Holds the header and the scrolling main panel. Its refresh delegates to mainPanel.
		final CmlPanel panel = new CmlPanel(new BorderLayout(), false, true, false){					
			
			private static final long serialVersionUID = -8573085405904418084L;

			@Override
			protected void refreshUiData() {
				mainPanel.refreshUi();					
			}
		};
		
		explorerPanel = new CmlExplorerPanel(treePanel, panel);
		final JComponent header = getHeader();
						
		// The scroll pane, the header, the task menu and the explorer are added on the event
		// thread, after the constructor returns.
		SwingUtilities.invokeLater(new Runnable(){				
			@Override
			public void run() {
				mainPanel.setBorder(CmlUiConstants.BORDER_TOP);
				
				JScrollPane scrollPane = new JScrollPane(mainPanel);
				panel.add(scrollPane, BorderLayout.CENTER);
				
				if(header != null){
					panel.add(header, BorderLayout.NORTH);
				}
				
				explorerPanel.showMenu(getTaskMenu(), null, true);

				add(explorerPanel, BorderLayout.CENTER);
			}
		});
		
	}
	
	
	public StorageCenterUi getStorageCenter() {
		return storageCenter;
	}

	/**
	 * Returns the object type of the selected tree object, or null when nothing is selected or it
	 * has no API object.
	 */
	public String getAdvisorSubTopic(){
		CmlApiUiObject<? extends RallarelEmApiObject> apiObj = treePanel.getSelected();
		if(apiObj != null && apiObj.getApiObject() != null){
			return apiObj.getApiObject().getObjectType();
		}
		return null;
	}
		
	/**
	 * Ignored while a refresh is rebuilding the trees. In explorer view it asks the selected
	 * object for its own I/O panel; in comparison view it shows objComparePanel and refreshes it.
	 */
	public void updateChart() {				
		if(updating) return;
		
		if(panelType == IoUsagePanelType.OBJECT_EXPLORER){
			CmlApiUiObject<?> obj = treePanel.getSelected();
			// Only objects implementing ScIoObject can supply a panel. Any other selection shows
			// an error naming its type and instance, and the main area is left empty.
			final CmlPanel panel = obj instanceof ScIoObject ? ((ScIoObject)obj).getIoPanel(manager, ScAbstractIoPanel.this) : null;
			
			if(obj != null && panel == null){
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("IOUSAGE_NotCmlObjError", 
						obj.getApiObject().getObjectType() + " - " + obj.getApiObject().getInstanceName()));
			}
			
			// The panel is created on the calling thread, but it is swapped in and refreshed on
			// the event thread.
			SwingUtilities.invokeLater(new Runnable() {					
				@Override
				public void run() {					
					mainPanel.removeAll();
					if(panel != null) {
						mainPanel.add(panel, BorderLayout.CENTER);
						panel.refreshUi();
					}					
					mainPanel.revalidate();
					mainPanel.repaint();
				}
			});
		}		
		else {
			SwingUtilities.invokeLater(new Runnable() {					
				@Override
				public void run() {
							
					mainPanel.removeAll();
					mainPanel.add(comparisonPanel.objComparePanel, BorderLayout.CENTER);
					comparisonPanel.objComparePanel.refreshUi();
					mainPanel.revalidate();
					mainPanel.repaint();		
				}
			});			
		}	
	}
		
	/**
	 * Logs the object's type and name, then selects by its key.
	 */
	public void selectTab(CmlApiUiObject<?> selected){
		
		ClientLoggingUtil.logMessage("Select object in IoPanel [Type: " + getIoType() + "] " +
				  "[ObjectType: " + selected.getApiObject().getObjectType() + "] " +
				  "[Name: " + selected.getApiObject().getInstanceName() + "]");
		
		selectTab(selected.getKeyHash());
	}
	
	/**
	 * Records the key as pending and refreshes. If the key is positive and not yet in the tree,
	 * selection waits until the refresh rebuilds the tree; otherwise it is also applied at once.
	 */
	public void selectTab(Long selected){	
		boolean inTree = treePanel.isObjectInTree(selected);
		ClientLoggingUtil.logMessage("Select object in IoPanel [Type: " + getIoType() + "] " +
				  "[HashKey: " + selected + "] " +
				  "[InTree: " + inTree + "]" );
		
		nextSelectionKey = selected;		
		if(selected != null && selected > 0 && !inTree){
			refreshUi();
		}
		else {
			refreshUi();
			explorerPanel.selectObjectInTree(selected);	
		}
	}
	
	/**
	 * Default is no header; a non-null override is placed above the main panel.
	 */
	protected JComponent getHeader() {
		return null;
	}


	public void selectObjectInTree(CmlApiUiObject<?> selected){
		explorerPanel.selectObjectInTree(selected);	
	}
	public void selectObjectInTree(Long selected){	
		explorerPanel.selectObjectInTree(selected);	
	}

	
	/**
	 * Rebuilt on each view switch, because the Save item and the separator exist only in explorer
	 * view. The view items replace the left panel and redraw the main area.
	 */
	public CmlBasicMenu getTaskMenu(){
		
		CmlBasicMenu menu = new CmlBasicMenu();

		menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), 
				CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent e) {
				// Flushes the storage manager cache first, so the refresh fetches fresh data
				// rather than cached objects.
				getStorageCenter().flushStorageManagerCache();
				refreshUi();
			}
		});
		
		if(panelType == IoUsagePanelType.OBJECT_EXPLORER){
			menu.addMenuItem(ClientCatalog.getMessage("IOUSAGE_SaveIoUsageData"), 
					CmlImageManager.getInstance().getMiscImage("save"), new ActionListener() {					
				@Override
				public void actionPerformed(ActionEvent e) {
					SaveIoUsageDialog.saveIoUsage(ScAbstractIoPanel.this, manager);					
				}
			});			
		}
		
		CmlMenu<CmlBasicApiObject, CmlBasicApiUiObject> view = menu.addMenu(ClientCatalog.getMessage("GENERAL_SelectView"), 
				CmlImageManager.getInstance().getSmallImage("view"), false, new CmlMenuValidator<?, ?>[] {});
		
		// Switching back to explorer view restores treePanel on the left and shows the menu with
		// true, the flag the constructor uses for this view.
		view.addMenuItem(ClientCatalog.getMessage("IOUSAGE_ExplorerView"), 
				CmlImageManager.getInstance().getMiscImage("explorer"), 
				false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {
					
					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						panelType = IoUsagePanelType.OBJECT_EXPLORER;
						explorerPanel.resetLeftPanel(treePanel, treePanel);
						explorerPanel.showMenu(getTaskMenu(), null, true);
						mainPanel.refreshUi();
					}
				});
		
		// Comparison view puts comparisonPanel on the left and calls showMenu with false.
		view.addMenuItem(ClientCatalog.getMessage("IOUSAGE_ComparisonView"), 
				CmlImageManager.getInstance().getMiscImage("comparison"), 
				false, new CmlMenuItemListener<CmlBasicApiObject, CmlBasicApiUiObject>() {

					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						panelType = IoUsagePanelType.OBJECT_COMPARISON;
						explorerPanel.resetLeftPanel(treePanel, comparisonPanel);
						explorerPanel.showMenu(getTaskMenu(), null, false);
						mainPanel.refreshUi();
					}
				});
		if(panelType == IoUsagePanelType.OBJECT_EXPLORER){
			menu.addSeparator();
		}
		return menu;
	}

	
	/**
	 * Loads data on the calling thread, then rebuilds both trees on the event thread. A call made
	 * while the explorer is still marked as updating returns without doing anything. API errors
	 * are shown in a dialog, and the build goes on with whatever the maps hold.
	 */
	@Override
	protected void refreshUiData() {
		if(explorerPanel.isUpdating()) return;
		explorerPanel.setUpdating(true);
		updating = true;
		
		try {
			refreshObjData();
		} 
		catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
		} 
		catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}	
						
		// With no service, the explorer flag is cleared but updating stays true, so updateChart
		// remains inactive.
		if(service == null) {
			explorerPanel.setUpdating(false);
			return;
		}
		// Root category objects keyed by the NODE_ constants of StorageCenterService;
		// addChildrenToTree looks each category up here.
		final HashMap<Long, CmlBasicApiScUiObject> nodesHash = service.loadIoRootNodes();
		
		SwingUtilities.invokeLater(new Runnable() {						
			@Override
			public void run() {
				// Both trees are flagged as updating while all their nodes are removed and added
				// again.
				treePanel.setUpdating(true);
				
				comparisonPanel.compareTreePanel.setUpdating(true);
				
				treePanel.removeAllNodes();
				comparisonPanel.compareTreePanel.removeAllNodes();
				
				addChildrenToTree(nodesHash);
				
				treePanel.setUpdating(false);
								
				comparisonPanel.compareTreePanel.setUpdating(false);
								
				// The expand lists are applied once and then set to null, so only the first build
				// expands nodes automatically.
				if(expandList != null) {
					for(CmlTreeNode node : expandList) {
						treePanel.expandNode(node);
					}
					expandList = null;
				}
				
				if(expandList2 != null) {
					for(CmlTreeNode node : expandList2) {
						comparisonPanel.compareTreePanel.expandNode(node);
					}
					expandList2 = null;
				}
								
				treePanel.revalidate();
				treePanel.repaint();
								
				comparisonPanel.compareTreePanel.revalidate();
				comparisonPanel.compareTreePanel.repaint();
								
				// Applies a selection requested through selectTab, now that its node can exist,
				// then resets the key to -1.
				if(nextSelectionKey != null && nextSelectionKey != -1){					
					explorerPanel.selectObjectInTree(nextSelectionKey);					
					nextSelectionKey = -1L;
				}		
								
				// updating is cleared before explorerPanel.refreshUi, so the updateChart it
				// triggers is not ignored.
				updating = false;
				updated = true;
				explorerPanel.setUpdating(false);
				explorerPanel.refreshUi();
			}
		});
	}

	/**
	 * Updates the storage center object, then loads each category on its own thread and waits for
	 * all of them. Each thread writes one or two fields. The joins make those writes visible to
	 * the caller before the trees are built.
	 */
	private void refreshObjData() throws RallarelApiException,
			RallarelApiMethodException {
		
		if(storageCenter == null || storageCenter.getApiObject() == null){
			return;
		}
		
		// makes sure api object is up to date
		storageCenter.getApiObject().get(ConnectionManager.getService());
		
		if(service == null) {
			return;
		}
		
		// One thread per category; the remote storage center loader is added only when replication
		// is supported.
		ArrayList<Thread> threadList = new ArrayList<Thread>(6);
		
		threadList.add(new Thread("Io-GetUserPreferences") {				
			public void run() {
				userPrefs = service.getScUserPreferences(true);
			}
		});
		threadList.add(new Thread("Io-LoadVolumes") {				
			public void run() {
				volumesNodeHash = service.loadVolumesNode();				
			}
		});
		threadList.add(new Thread("Io-LoadServers") {				
			public void run() {
				// Index 0 holds the folder-to-children map and index 1 the server-to-children map.
				List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList = service.loadServersNode(true);
				serverFoldersHash = serversNodeHashList.get(0);
				serversHash = serversNodeHashList.get(1);
			}
		});
		
		if(service.supportsReplication()){
			threadList.add(new Thread("Io-LoadRemoteStorageCenters") {				
				public void run() {
					remoteStorageCentersList = service.loadRemoteStorageCenterList();				
				}
			});
		}
		
		threadList.add(new Thread("Io-LoadFaultDomains") {				
			public void run() {				
				// Index 0 holds fault domains by transport type and index 1 ports by fault domain
				// index.
				List<Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> faultDomainNodeHashList = service.loadFaultDomainNode();
				faultDomainHash = faultDomainNodeHashList.get(0);
				physicalPortForFaultDomainHash = faultDomainNodeHashList.get(1);				
			}
		});
		
		threadList.add(new Thread("Io-LoadStorageProfiles") {				
			public void run() {					
				storageProfilesList = service.loadStorageProfileList();				
			}
		});	
		
		threadList.add(new Thread("Io-LoadDisks") {				
			public void run() {
				diskHash = service.loadDisksNode(true, false);				
			}
		});

		threadList.add(new Thread("Io-LoadControllers") {				
			public void run() {
				// Index 0 holds controllers by parent and index 1 port children by port index.
				List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> controllerNodeHashList = service.loadControllerNode(true, false);
				controllerHash = controllerNodeHashList.get(0);
				controllerPortHash = controllerNodeHashList.get(1);				
			}
		});
		
		for(Thread thread : threadList){
			thread.start();
		}

		// Starts every thread before joining any, so the loads overlap. An interrupted join is
		// printed, and the loop moves on to the next thread.
		for(Thread thread : threadList){
			try {
				thread.join();
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Depth-first: each server under the given server index, followed by the servers nested under
	 * it. It reads serversHash, so it needs a completed refresh.
	 */
	protected List<ScServerUi> getServersForServer(Long serverId){		
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> objList = serversHash.get(serverId);	
		ArrayList<ScServerUi> retList = new ArrayList<ScServerUi>();		
		if(objList != null){
			for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : objList){
				if(obj instanceof ScServerUi) {
					retList.add((ScServerUi)obj);
					retList.addAll(getServersForServer(((ScServerUi)obj).getApiObjectIndex()));
				}
			}
		}
		return retList;
	}
	
	/**
	 * The serverId argument is not used. Returns the server entries of the remote storage center
	 * list, or an empty list when that list was not loaded.
	 */
	protected List<ScServerUi> getRemoteStorageCentersList(Long serverId){
		ArrayList<ScServerUi> retList = new ArrayList<ScServerUi>();
		if(remoteStorageCentersList != null){
			for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : remoteStorageCentersList){
				if(obj instanceof ScServerUi) {
					retList.add((ScServerUi)obj);
				}
			}
		}
		return retList;
	}
	
	/**
	 * Collects servers recursively through subfolders. For example, a folder holding server A and
	 * subfolder F with server B yields A, then A's nested servers, then B.
	 */
	protected List<ScServerUi> getServersForFolder(Long folderId){		
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> objList = serverFoldersHash.get(folderId);	
		ArrayList<ScServerUi> retList = new ArrayList<ScServerUi>();		
		if(objList != null){
			for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : objList){
				if(obj instanceof ScServerUi) {
					retList.add((ScServerUi)obj);
					retList.addAll(getServersForServer(((ScServerUi)obj).getApiObjectIndex()));
				}
				else if(obj instanceof ScServerFolderUi){
					retList.addAll(getServersForFolder(((ScServerFolderUi)obj).getApiObjectIndex()));
				}
			}
		}
		return retList;
	}
	
	/**
	 * Collects disks through nested disk classes; entries that are neither disks nor classes are
	 * skipped.
	 */
	protected List<ScDiskUi> getDiskForClass(Long classId){		
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> objList = diskHash.get(classId);
		ArrayList<ScDiskUi> retList = new ArrayList<ScDiskUi>();		
		if(objList != null){
			for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : objList){
				if(obj instanceof ScDiskUi) {
					retList.add((ScDiskUi)obj);
				}
				else if(obj instanceof ScDiskClassUi){
					retList.addAll(getDiskForClass(((ScDiskClassUi)obj).getApiObjectIndex()));
				}
			}
		}
		return retList;
	}
	
	/**
	 * Collects volumes through nested folders in depth-first order, using the same parent keys as
	 * the tree (0 for top level).
	 */
	protected List<ScVolumeUi> getVolumesForFolder(Long folderId) {
		
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> objList = volumesNodeHash.get(folderId);	
		ArrayList<ScVolumeUi> retList = new ArrayList<ScVolumeUi>();		
		if(objList != null){
			for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : objList){
				
				if(obj instanceof ScVolumeUi) {
					retList.add((ScVolumeUi)obj);
				}
				else if(obj instanceof ScVolumeFolderUi){
					retList.addAll(getVolumesForFolder(((ScVolumeFolderUi)obj).getApiObjectIndex()));
				}
			}
		}
		return retList;
	}
	
	/**
	 * Returns Fibre Channel fault domains followed by iSCSI ones; SAS domains are not included.
	 */
	protected List<ScFaultDomainUi> getFaultDomainsList() {
		
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> fcList = faultDomainHash.get((long)TransportTypeEnum.FibreChannel.getValue());
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> iscsiList = faultDomainHash.get((long)TransportTypeEnum.Iscsi.getValue());
		
		ArrayList<ScFaultDomainUi> retList = new ArrayList<ScFaultDomainUi>();		
		if(faultDomainHash != null){
			
			if(fcList != null){
				for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : fcList){				
					if(obj instanceof ScFaultDomainUi) {
						retList.add((ScFaultDomainUi)obj);
					}
				}
			}
			
			if(iscsiList != null){
				for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : iscsiList){				
					if(obj instanceof ScFaultDomainUi) {
						retList.add((ScFaultDomainUi)obj);
					}
				}
			}
		}
		
		return retList;
	}
	
	
	/**
	 * Direct children only: controllers listed under the given key, with no recursion.
	 */
	protected List<ScControllerUi> getControllersList(Long controllerId) {
		
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> objList = controllerHash.get(controllerId);	
		ArrayList<ScControllerUi> retList = new ArrayList<ScControllerUi>();		
		if(objList != null){
			for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : objList){
				
				if(obj instanceof ScControllerUi) {
					retList.add((ScControllerUi)obj);
				}
			}
		}		
		return retList;
	}

	/**
	 * Adds the same categories to both trees in this order: volumes, servers, then for admin users
	 * remote storage centers (when replication is supported or there is no service) and fault
	 * domains, then disks, then for admin users controllers, then storage profiles if preferences
	 * allow them.
	 */
	private void addChildrenToTree(Map<Long, CmlBasicApiScUiObject> nodeHash){
		
		// The root of each tree is queued for expansion on the first build whether or not
		// expandTreeOnStartup is set.
		if(expandList != null) expandList.add(treePanel.getRootNode());
		if(expandList2 != null) expandList2.add(comparisonPanel.compareTreePanel.getRootNode());
		
		CmlTreeNode volumesNode = treePanel.addObject(treePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_VOLUMES));
		if(expandTreeOnStartup && expandList != null) expandList.add(volumesNode);
		addChildrenToTree(volumesNodeHash, volumesNode, Long.valueOf(0L), treePanel);
				
		CmlTreeNode volumesNode2 = comparisonPanel.compareTreePanel.addObject(comparisonPanel.compareTreePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_VOLUMES));
		if(expandTreeOnStartup && expandList2 != null) expandList2.add(volumesNode2);
		addChildrenToTree(volumesNodeHash, volumesNode2, Long.valueOf(0L), comparisonPanel.compareTreePanel);		
		
		CmlTreeNode serversNode = treePanel.addObject(treePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_SERVERS));		
		if(expandTreeOnStartup && expandList != null) expandList.add(serversNode);
		addChildrenToTree(serverFoldersHash, serversNode, Long.valueOf(0L), treePanel);
		
		CmlTreeNode serversNode2 = comparisonPanel.compareTreePanel.addObject(comparisonPanel.compareTreePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_SERVERS));		
		if(expandTreeOnStartup && expandList2 != null) expandList2.add(serversNode2);
		addChildrenToTree(serverFoldersHash, serversNode2, Long.valueOf(0L), comparisonPanel.compareTreePanel);		
		
		if(storageCenter.isScUserAdmin()) {
			
			if(service == null || service.supportsReplication()){
				
				CmlTreeNode remoteStorageCentersNode = treePanel.addObject(treePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_REMOTE_STORAGE_CENTERS));
				if(expandTreeOnStartup && expandList != null) expandList.add(remoteStorageCentersNode);
				addChildrenToTree(remoteStorageCentersList, remoteStorageCentersNode, treePanel);
				
				CmlTreeNode remoteStorageCentersNode2 = comparisonPanel.compareTreePanel.addObject(comparisonPanel.compareTreePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_REMOTE_STORAGE_CENTERS));
				if(expandTreeOnStartup && expandList2 != null) expandList2.add(remoteStorageCentersNode2);
				addChildrenToTree(remoteStorageCentersList, remoteStorageCentersNode2, comparisonPanel.compareTreePanel);
			}					
					
			// Fault domains are grouped by transport. A group node is added only when that
			// transport has entries.
			CmlTreeNode faultDomainsNode = treePanel.addObject(treePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_FAULT_DOMAINS));
			if(expandTreeOnStartup && expandList != null) expandList.add(faultDomainsNode);
				
			if(faultDomainHash.get((long)TransportTypeEnum.FibreChannel.getValue()) != null && faultDomainHash.get((long)TransportTypeEnum.FibreChannel.getValue()).size() > 0){
				CmlTreeNode fcNode = treePanel.addObject(faultDomainsNode, nodeHash.get(StorageCenterService.NODE_FC_FAULT_DOMAINS));
				addChildrenToTree(faultDomainHash.get((long)TransportTypeEnum.FibreChannel.getValue()), fcNode, treePanel);
			}
			
			if(faultDomainHash.get((long)TransportTypeEnum.Iscsi.getValue()) != null && faultDomainHash.get((long)TransportTypeEnum.Iscsi.getValue()).size() > 0){
				CmlTreeNode iscsiNode = treePanel.addObject(faultDomainsNode, nodeHash.get(StorageCenterService.NODE_ISCSI_FAULT_DOMAINS));
				addChildrenToTree(faultDomainHash.get((long)TransportTypeEnum.Iscsi.getValue()), iscsiNode, treePanel);
			}
			
			if(faultDomainHash.get((long)TransportTypeEnum.Sas.getValue()) != null && faultDomainHash.get((long)TransportTypeEnum.Sas.getValue()).size() > 0){
				CmlTreeNode sasNode = treePanel.addObject(faultDomainsNode, nodeHash.get(StorageCenterService.NODE_SAS_FAULT_DOMAINS));
				addChildrenToTree(faultDomainHash.get((long)TransportTypeEnum.Sas.getValue()), sasNode, treePanel);
			}
							
			// The comparison tree adds Fibre Channel and iSCSI groups but no SAS group.
			CmlTreeNode faultDomainsNode2 = comparisonPanel.compareTreePanel.addObject(comparisonPanel.compareTreePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_FAULT_DOMAINS));
			if(expandTreeOnStartup && expandList2 != null) expandList2.add(faultDomainsNode2);
			
			if(faultDomainHash.get((long)TransportTypeEnum.FibreChannel.getValue()) != null && faultDomainHash.get((long)TransportTypeEnum.FibreChannel.getValue()).size() > 0){
				CmlTreeNode fcNode = comparisonPanel.compareTreePanel.addObject(faultDomainsNode2, nodeHash.get(StorageCenterService.NODE_FC_FAULT_DOMAINS));
				addChildrenToTree(faultDomainHash.get((long)TransportTypeEnum.FibreChannel.getValue()), fcNode, comparisonPanel.compareTreePanel);
			}
			
			if(faultDomainHash.get((long)TransportTypeEnum.Iscsi.getValue()) != null && faultDomainHash.get((long)TransportTypeEnum.Iscsi.getValue()).size() > 0){
				CmlTreeNode iscsiNode = comparisonPanel.compareTreePanel.addObject(faultDomainsNode2, nodeHash.get(StorageCenterService.NODE_ISCSI_FAULT_DOMAINS));
				addChildrenToTree(faultDomainHash.get((long)TransportTypeEnum.Iscsi.getValue()), iscsiNode, comparisonPanel.compareTreePanel);
			}
		}

		CmlTreeNode disksNode = treePanel.addObject(treePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_DISKS));
		if(expandTreeOnStartup && expandList != null) expandList.add(disksNode);
		addChildrenToTree(diskHash, disksNode, Long.valueOf(0L), treePanel);
		
		CmlTreeNode disksNode2 = comparisonPanel.compareTreePanel.addObject(comparisonPanel.compareTreePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_DISKS));
		if(expandTreeOnStartup && expandList2 != null) expandList2.add(disksNode2);
		addChildrenToTree(diskHash, disksNode2, Long.valueOf(0L), comparisonPanel.compareTreePanel);
		
		if(storageCenter.isScUserAdmin()) {
			CmlTreeNode controllersNode = treePanel.addObject(treePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_CONTROLLERS));
			if(expandTreeOnStartup && expandList != null) expandList.add(controllersNode);
			addChildrenToTree(controllerHash, controllersNode, Long.valueOf(0L), treePanel);
							
			CmlTreeNode controllersNode2 = comparisonPanel.compareTreePanel.addObject(comparisonPanel.compareTreePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_CONTROLLERS));
			if(expandTreeOnStartup && expandList2 != null) expandList2.add(controllersNode2);
			addChildrenToTree(controllerHash, controllersNode2, Long.valueOf(0L), comparisonPanel.compareTreePanel);
		}		
		
		// Storage profiles appear in both trees only when user preferences were loaded and allow
		// profile selection.
		if(userPrefs != null && userPrefs.isAllowStorageProfileSelection()){
			
			CmlTreeNode storageProfilesNode = treePanel.addObject(treePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_STORAGE_PROFILES));
			if(expandTreeOnStartup && expandList != null) expandList.add(storageProfilesNode);
			addChildrenToTree(storageProfilesList, storageProfilesNode, treePanel);
	
			CmlTreeNode storageProfilesNode2 = comparisonPanel.compareTreePanel.addObject(comparisonPanel.compareTreePanel.getRootNode(), nodeHash.get(StorageCenterService.NODE_STORAGE_PROFILES));
			if(expandTreeOnStartup && expandList2 != null) expandList2.add(storageProfilesNode2);
			addChildrenToTree(storageProfilesList, storageProfilesNode2, comparisonPanel.compareTreePanel);
		}
	}
	
	/**
	 * Adds the children listed under the parent key and recurses. Servers continue in serversHash,
	 * controller ports in controllerPortHash, and folders in the same map by their own index. The
	 * server check comes first, so a server never falls into the generic folder branch.
	 */
	private void addChildrenToTree(Map<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> hash, CmlTreeNode node, Long parent, CmlTreePanel tree){
		List<CmlApiScUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
		if(list == null) return;
		
		for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : list){
			// Skips an entry equal to the node's own object, so an object listed under its own key
			// is not added beneath itself.
			if(node != null && obj.equals(node.getObject())) continue;
			
			CmlTreeNode childNode = tree.addObject(node, obj);
			
			if(obj instanceof ScServerUi){
				addChildrenToTree(serversHash, childNode, ((ScServerUi)obj).getApiObjectIndex(), tree);
			}
			else if(obj instanceof ScControllerPortUi){
				addChildrenToTree(controllerPortHash, childNode, Long.valueOf(((ScControllerPortUi)obj).getApiObject().getIndex()), tree);
			}
			else if(obj instanceof CmlApiScFolderUiObject<?>){
				addChildrenToTree(hash, childNode, ((CmlApiScFolderUiObject<?>)obj).getApiObjectIndex(), tree);
			}
		}
	}
	
	/**
	 * Adds a flat list under the node; only fault domains get children, namely their ports from
	 * physicalPortForFaultDomainHash.
	 */
	private void addChildrenToTree(Collection<CmlApiScUiObject<? extends RallarelEmApiObject>> list, CmlTreeNode node, CmlTreePanel tree){
		for(CmlApiScUiObject<? extends RallarelEmApiObject> obj : list){
			if(node != null && obj.equals(node.getObject())) continue;
			
			CmlTreeNode childNode = tree.addObject(node, obj);
			
			if(obj instanceof ScFaultDomainUi){
				addChildrenToTree(physicalPortForFaultDomainHash, childNode, Long.valueOf(((ScFaultDomainUi)obj).getApiObject().getIndex()), tree);
			}
		}
	}

	
	/**
	 * Default is no filter; subclasses may return one.
	 */
	public HistoricalFilter getHistoricalFilter() {
		return null;
	}	
	
	/**
	 * Builds one accumulator per object of the requested kind, from the object's full series.
	 * value is the parent key for volumes, servers, disks and controllers. Fault domains and
	 * remote storage centers do not use it, and other types get an empty list.
	 */
	public final Collection<ScMostActiveIoUsageUi> getMostActiveType(ScObjectTypeEnum type, long value) {		
		switch(type){
		case Volume:
			return getVolumeMostActive(value);
		case Server:
			return getServerMostActive(value);
		case RemoteStorageCenter:
			return getRemoteStorageCenterMostActive(value);
		case Disk:
			return getDiskMostActive(value);
		case FaultDomain:
			return getFaultDomainMostActive();		
		case Controller:
			return getControllerMostActive(value);
		default:
			return new ArrayList<ScMostActiveIoUsageUi>();
		}
		
	}
	
	/**
	 * For each disk under the class, feeds every sample of its series into the accumulators,
	 * including pending I/O.
	 */
	private Collection<ScMostActiveIoUsageUi> getDiskMostActive(long value) {
		
		List<ScDiskUi> objList = getDiskForClass(value);
		ArrayList<ScMostActiveIoUsageUi> retList = new ArrayList<ScMostActiveIoUsageUi>(objList.size());
		for(ScDiskUi disk : objList){
			
			ScMostActiveIoUsageUi ui = new ScMostActiveIoUsageUi(disk);
			
			ScDiskIoUsage[] usage = manager.getDiskStats(disk.getApiObject(), this);
			
			for(ScDiskIoUsage io : usage){
				ui.getReadIo().addValue(io.getReadIops());
				ui.getWriteIo().addValue(io.getWriteIops());
				ui.getTotalIo().addValue(io.getTotalIops());
				ui.getReadKb().addValue(io.getReadKbPerSecond());
				ui.getWriteKb().addValue(io.getWriteKbPerSecond());
				ui.getTotalKb().addValue(io.getTotalKbPerSecond());
				ui.getReadLatency().addValue(io.getReadLatency());
				ui.getWriteLatency().addValue(io.getWriteLatency());
				ui.getAverageIoSize().addValue(io.getAverageKbPerIo());
				ui.getIoPending().addValue(io.getIoPending());
			}
			
			retList.add(ui);
		}		
		return retList;
	}


	/**
	 * Covers Fibre Channel and iSCSI fault domains; these series add no pending I/O or transfer
	 * latency.
	 */
	private Collection<ScMostActiveIoUsageUi> getFaultDomainMostActive() {
		
		List<ScFaultDomainUi> objList = getFaultDomainsList();
		ArrayList<ScMostActiveIoUsageUi> retList = new ArrayList<ScMostActiveIoUsageUi>(objList.size());
		for(ScFaultDomainUi faultDomain : objList){
			
			ScMostActiveIoUsageUi ui = new ScMostActiveIoUsageUi(faultDomain);
			
			ScFaultDomainIoUsage[] usage = manager.getFaultDomainStats(faultDomain.getApiObject(), this);
			
			for(ScFaultDomainIoUsage io : usage){
				ui.getReadIo().addValue(io.getReadIops());
				ui.getWriteIo().addValue(io.getWriteIops());
				ui.getTotalIo().addValue(io.getTotalIops());
				ui.getReadKb().addValue(io.getReadKbPerSecond());
				ui.getWriteKb().addValue(io.getWriteKbPerSecond());
				ui.getTotalKb().addValue(io.getTotalKbPerSecond());
				ui.getReadLatency().addValue(io.getReadLatency());
				ui.getWriteLatency().addValue(io.getWriteLatency());
				ui.getAverageIoSize().addValue(io.getAverageKbPerIo());
			}
			
			retList.add(ui);
		}		
		return retList;
	}


	/**
	 * Controllers also record CPU and memory usage, cast to int before they are added.
	 */
	private Collection<ScMostActiveIoUsageUi> getControllerMostActive(long value) {
		
		List<ScControllerUi> objList = getControllersList(value);
		ArrayList<ScMostActiveIoUsageUi> retList = new ArrayList<ScMostActiveIoUsageUi>(objList.size());
		for(ScControllerUi controller : objList){
			
			ScMostActiveIoUsageUi ui = new ScMostActiveIoUsageUi(controller);
			
			ScControllerIoUsage[] usage = manager.getControllerStats(controller.getApiObject(), this);
			
			for(ScControllerIoUsage io : usage){
				ui.getReadIo().addValue(io.getReadIops());
				ui.getWriteIo().addValue(io.getWriteIops());
				ui.getTotalIo().addValue(io.getTotalIops());
				ui.getReadKb().addValue(io.getReadKbPerSecond());
				ui.getWriteKb().addValue(io.getWriteKbPerSecond());
				ui.getTotalKb().addValue(io.getTotalKbPerSecond());
				ui.getReadLatency().addValue(io.getReadLatency());
				ui.getWriteLatency().addValue(io.getWriteLatency());
				ui.getAverageIoSize().addValue(io.getAverageKbPerIo());
				ui.getCpuUsage().addValue((int)io.getCpuPercentUsage());
				ui.getMemoryUsage().addValue((int)io.getMemoryPercentUsage());
			}
			
			retList.add(ui);
		}		
		return retList;
	}

	
	/**
	 * Reads the remote storage centers as servers, using server statistics including transfer
	 * latency.
	 */
	private Collection<ScMostActiveIoUsageUi> getRemoteStorageCenterMostActive(long value) {
		
		List<ScServerUi> objList = getRemoteStorageCentersList(value);		
		ArrayList<ScMostActiveIoUsageUi> retList = new ArrayList<ScMostActiveIoUsageUi>(objList.size());
		for(ScServerUi server : objList){
			
			ScMostActiveIoUsageUi ui = new ScMostActiveIoUsageUi(server);
			
			ScServerIoUsage[] usage = manager.getServerStats(server.getApiObject(), this);
			
			for(ScServerIoUsage io : usage){
				ui.getReadIo().addValue(io.getReadIops());
				ui.getWriteIo().addValue(io.getWriteIops());
				ui.getTotalIo().addValue(io.getTotalIops());
				ui.getReadKb().addValue(io.getReadKbPerSecond());
				ui.getWriteKb().addValue(io.getWriteKbPerSecond());
				ui.getTotalKb().addValue(io.getTotalKbPerSecond());
				ui.getReadLatency().addValue(io.getReadLatency());
				ui.getWriteLatency().addValue(io.getWriteLatency());
				ui.getAverageIoSize().addValue(io.getAverageKbPerIo());
				if(io.getXferLatency() > 0){
					System.out.print("HERE");
				}
				ui.getXferLatency().addValue(io.getXferLatency());				
			}
			
			retList.add(ui);
		}		
		return retList;
	}
	
	/**
	 * Includes servers in nested folders and servers nested under servers, each with transfer
	 * latency.
	 */
	private Collection<ScMostActiveIoUsageUi> getServerMostActive(long value) {
		
		List<ScServerUi> objList = getServersForFolder(value);
		
		ArrayList<ScMostActiveIoUsageUi> retList = new ArrayList<ScMostActiveIoUsageUi>(objList.size());
		for(ScServerUi server : objList){
			
			ScMostActiveIoUsageUi ui = new ScMostActiveIoUsageUi(server);
			
			ScServerIoUsage[] usage = manager.getServerStats(server.getApiObject(), this);
			
			for(ScServerIoUsage io : usage){
				ui.getReadIo().addValue(io.getReadIops());
				ui.getWriteIo().addValue(io.getWriteIops());
				ui.getTotalIo().addValue(io.getTotalIops());
				ui.getReadKb().addValue(io.getReadKbPerSecond());
				ui.getWriteKb().addValue(io.getWriteKbPerSecond());
				ui.getTotalKb().addValue(io.getTotalKbPerSecond());
				ui.getReadLatency().addValue(io.getReadLatency());
				ui.getWriteLatency().addValue(io.getWriteLatency());
				ui.getAverageIoSize().addValue(io.getAverageKbPerIo());
				ui.getXferLatency().addValue(io.getXferLatency());				
			}
			
			retList.add(ui);
		}
		return retList;
	}

	/**
	 * Includes volumes in nested folders; volume series add pending I/O but no transfer latency.
	 */
	private Collection<ScMostActiveIoUsageUi> getVolumeMostActive(long value) {
		
		List<ScVolumeUi> volList = getVolumesForFolder(value);
		
		ArrayList<ScMostActiveIoUsageUi> retList = new ArrayList<ScMostActiveIoUsageUi>(volList.size());
		for(ScVolumeUi vol : volList){
			
			ScMostActiveIoUsageUi ui = new ScMostActiveIoUsageUi(vol);			
			ScVolumeIoUsage[] usage = manager.getVolumeStats(vol.getApiObject(), this);
			
			for(ScVolumeIoUsage io : usage){
				ui.getReadIo().addValue(io.getReadIops());
				ui.getWriteIo().addValue(io.getWriteIops());
				ui.getTotalIo().addValue(io.getTotalIops());
				ui.getReadKb().addValue(io.getReadKbPerSecond());
				ui.getWriteKb().addValue(io.getWriteKbPerSecond());
				ui.getTotalKb().addValue(io.getTotalKbPerSecond());
				ui.getReadLatency().addValue(io.getReadLatency());
				ui.getWriteLatency().addValue(io.getWriteLatency());
				ui.getAverageIoSize().addValue(io.getAverageKbPerIo());
				ui.getIoPending().addValue(io.getIoPending());
			}
			
			retList.add(ui);
		}
		
		return retList;
	}
	
	/**
	 * Tab showing one multi-series chart, with a toolbar for combined display and per-unit
	 * autoscale limits. The control states are mirrored into a shared ScIoDisplayFilter.
	 * Subclasses supply the samples through getStats and the series through getEntries.
	 */
	public abstract static class IoChartTabPanel<T extends RallarelEmApiBaseStorageCenterObject> extends CmlTab {
		
		private static final long serialVersionUID = -5485746440922362161L;
		
		/**
		 * Shared display state: the constructor copies its values into the controls, and every
		 * change is written back to it.
		 */
		protected final ScIoDisplayFilter filter;

		protected CmlCheckBox combineReportsChBox = CmlCheckBox.create(ClientCatalog.getMessage("IOUSAGE_CombineCharts"), false);		
		protected CmlCheckBox autoIoChBox = CmlCheckBox.create(ClientCatalog.getMessage("IOUSAGE_AutoScaleIo"), false);
		protected CmlCheckBox autoKbChBox = CmlCheckBox.create(ClientCatalog.getMessage("IOUSAGE_AutoScaleKb"), false);
		protected CmlCheckBox autoLatChBox = CmlCheckBox.create(ClientCatalog.getMessage("IOUSAGE_AutoScaleLat"), false);
		
		/**
		 * These defaults (100, 1000, 500) are replaced by the filter's limits in the constructor.
		 */
		protected CmlNumberField autoIoNumberField = CmlNumberField.createIntField(100, 7, false);
		protected CmlNumberField autoKbNumberField = CmlNumberField.createIntField(1000, 7, false);
		protected CmlNumberField autoLatNumberField = CmlNumberField.createIntField(500, 7, false);
		
		private final CmlBasicToolBar toolbar = new CmlBasicToolBar();		
		/**
		 * When false, the tab shows only the chart, without the toolbar.
		 */
		private final boolean showToolBar;
				
		protected IoChartTabPanel(ScIoDisplayFilter f){
			this(f, ClientCatalog.getMessage("IOUSAGE_IoCharts"), true);
		}
		
		/**
		 * The toolbar is filled in this order: combine, KB limit, I/O limit, latency limit.
		 * Listeners are attached only after the initial values are set, so setting them does not
		 * trigger updateStats.
		 */
		protected IoChartTabPanel(ScIoDisplayFilter f, String title, boolean anyToolBar){
			super(new BorderLayout(), title, "", null, true, true, false, "");	
			
			filter = f;
			
			showToolBar = anyToolBar;

			combineReportsChBox.setSelected(filter.isOverlap());
			autoIoChBox.setSelected(filter.isAutoIo());
			autoKbChBox.setSelected(filter.isAutoKb());
			autoLatChBox.setSelected(filter.isAutoLat());
			
			autoIoNumberField.setValue(filter.getIoMax());
			autoKbNumberField.setValue(filter.getKbMax());
			autoLatNumberField.setValue(filter.getLatMax());
			
			toolbar.add(combineReportsChBox);
			toolbar.add(CmlUiUtil.getLargeSpacerX());
			toolbar.add(autoKbChBox);
			toolbar.add(CmlUiUtil.getSmallSpacerX());
			toolbar.add(autoKbNumberField);
			toolbar.add(CmlUiUtil.getSpacerX());
			toolbar.add(autoIoChBox);
			toolbar.add(CmlUiUtil.getSmallSpacerX());
			toolbar.add(autoIoNumberField);
			toolbar.add(CmlUiUtil.getSpacerX());
			toolbar.add(autoLatChBox);
			toolbar.add(CmlUiUtil.getSmallSpacerX());
			toolbar.add(autoLatNumberField);
			
			// One listener for every control, so any change copies all settings to the filter and
			// redraws.
			ActionListener listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					updateStats();
				}
			};
			
			// A limit field can be edited only while its autoscale box is checked.
			autoIoNumberField.setEnabled(autoIoChBox.isSelected());
			autoKbNumberField.setEnabled(autoKbChBox.isSelected());
			autoLatNumberField.setEnabled(autoLatChBox.isSelected());
				
			autoIoNumberField.addActionListener(listener);
			autoKbNumberField.addActionListener(listener);
			autoLatNumberField.addActionListener(listener);
			
			combineReportsChBox.addActionListener(listener);
			autoIoChBox.addActionListener(listener);
			autoKbChBox.addActionListener(listener);
			autoLatChBox.addActionListener(listener);
		}
		
		/**
		 * Copies every control into the filter in a single pass rather than only the one that
		 * changed, then refreshes the tab.
		 */
		private void updateStats(){			
			
			autoIoNumberField.setEnabled(autoIoChBox.isSelected());
			autoKbNumberField.setEnabled(autoKbChBox.isSelected());
			autoLatNumberField.setEnabled(autoLatChBox.isSelected());

			filter.setOverlap(combineReportsChBox.isSelected());			
			filter.setIoMax(autoIoNumberField.getValue());
			filter.setKbMax(autoKbNumberField.getValue());
			filter.setLatMax(autoLatNumberField.getValue());			
			filter.setAutoIo(autoIoChBox.isSelected());
			filter.setAutoKb(autoKbChBox.isSelected());
			filter.setAutoLat(autoLatChBox.isSelected());
			
			refreshUi();
		}
		
		protected abstract T[] getStats();
		
		/**
		 * Fetches the samples once and reuses them for every redraw. Checkbox changes in the chart
		 * update the filter mask and regenerate the panel from the same samples without fetching
		 * again.
		 */
		@Override
		protected void refreshUiData() {
			
			final T[] stats = getStats();
			// For an empty series the log names the type as Unknown, because there is no first
			// element to inspect.
			CmlUiUtil.logMessage("Got stats for IO Chart " +
					"[Count: " + stats.length + "] " +					
					"[Type: " + (stats.length == 0 ? "Unknown" : stats[0].getClass().getName()) + "]");
			
			
			final CmlMultiIoChart<T> chart = new CmlMultiIoChart<T>(getEntries());
			CmlMultiIoChartListener listener = new CmlMultiIoChartListener() {

				public void checkboxChanged(String name, boolean selected) {
					filter.updateMask(name, selected);
					update();					
				}

				@Override
				public void update() {
					// Generated on the calling thread; the tab contents are swapped on the event
					// thread.
					final JComponent statsPanel = chart.generatePanel(stats, filter.getMask(), ScIoDisplayFilter.getNameToMaskHash(), combineReportsChBox.isSelected());
					
					SwingUtilities.invokeLater(new Runnable() {					
						@Override
						public void run() {
							removeAll();
							if(showToolBar) {
								add(toolbar, BorderLayout.NORTH);			
							}
							add(statsPanel, BorderLayout.CENTER);
							revalidate();
							repaint();							
						}
					});										
				}
			};
			
			chart.setListener(listener);
			
			// The first render goes through the same update path as later checkbox changes.
			listener.update();
		}
		
		protected abstract ArrayList<CmlMultiIoChartEntry> getEntries();
	}

	/**
	 * The pending selection key; -1 means none, and it is consumed after the next tree rebuild.
	 */
	public Long getNextSelectionKey() {
		return nextSelectionKey;
	}

	public void setNextSelectionKey(Long nextSelectionKey) {
		this.nextSelectionKey = nextSelectionKey;
	}


	/**
	 * True once any refresh has completed its tree rebuild.
	 */
	public boolean isUpdated() {
		return updated;
	}


	/**
	 * True from construction and during each refresh until its tree rebuild completes.
	 */
	public boolean isUpdating() {
		return updating;
	}


	public ScIoManager getManager() {
		return manager;
	}

	public ScIoType getIoType() {
		return ioType;
	}


	
}
