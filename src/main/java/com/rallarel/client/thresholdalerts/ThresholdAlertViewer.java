/*
 * Builds the threshold-alert task view: a cascading filter panel, a checklist of storage centers
 * and a tree of saved queries, placed beside three tabs for alerts, definitions and queries. The
 * tabs are created lazily by setup() the first time the view is selected. Any filter edit goes
 * through filterChanged, which refills the dependent combo boxes and, through checkChanged, marks
 * every tab to reload. The public isSelected methods test one definition against the filters and
 * the checked storage centers. Changing tabs swaps the side panel between filters and the query
 * tree and shows the save menu item only on the alerts tab.
 */
package com.rallarel.client.thresholdalerts;

import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.thresholdalert.TaQuery;
import com.rallarel.client.Client;
import com.rallarel.client.ClientTaskViewer;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdSaveAlertDialog;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
import com.rallarel.client.thresholdalerts.objects.TaQueryUi;
import com.rallarel.client.thresholdalerts.tabs.ThresholdAlertDefinitionTab;
import com.rallarel.client.thresholdalerts.tabs.ThresholdAlertTab;
import com.rallarel.client.thresholdalerts.tabs.ThresholdQueryTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlApiEnumComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenuItem;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ThresholdAlertViewer extends ClientTaskViewer {
	/**
	 * controlComponent is the container given out by getControlComponent; its single CENTER child
	 * is swapped between alertControlComponent and queryControlComponent when the tab changes.
	 */
	private final CmlPanel controlComponent, alertControlComponent, queryControlComponent;
	/**
	 * Stays null until setup() runs, so setup and refresh use it to tell whether the tabs exist
	 * yet; getMainComponent returns null before then.
	 */
	private CmlTabbedPanel tabbedComponent;

	private ThresholdAlertTab currentTab;
	private ThresholdAlertDefinitionTab definitionTab;
	private ThresholdQueryTab queryTab;

	/**
	 * updating starts true so checkChanged ignores calls until setup() clears it once the tabs
	 * exist. The constructor's own filterChanged call depends on this, because the tabs that
	 * checkChanged touches are only created in setup().
	 */
	private boolean updating = true, openNodes = true;
	/**
	 * -1 means no query is waiting to be selected. setNextSelectedQueury stores a key hash here,
	 * and the deferred step in updateQueryTree selects it once and resets it. openNodes, declared
	 * above, likewise makes the tree expand fully only on its first build.
	 */
	private Long nextSelectedQuery = -1L;
	/**
	 * Null until getTaskMenu runs, which is why the tab listener checks it before changing its
	 * visibility.
	 */
	private CmlMenuItem<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> saveMenuItem;

	/**
	 * Object types offered when the selected alert type has value 1; the next two arrays serve
	 * values 2 and 3, as chosen in filterChanged.
	 */
	public static final ThresholdAlertObjectTypeEnum[] ioUsageObjectType = {
			ThresholdAlertObjectTypeEnum.StorageCenter, ThresholdAlertObjectTypeEnum.Volume, ThresholdAlertObjectTypeEnum.Server,
			ThresholdAlertObjectTypeEnum.Disk, ThresholdAlertObjectTypeEnum.DiskClass, ThresholdAlertObjectTypeEnum.Controller,
			ThresholdAlertObjectTypeEnum.ControllerPort,
			ThresholdAlertObjectTypeEnum.StorageProfile
	};
	public static final ThresholdAlertObjectTypeEnum[] storeUsageObjectType = {
			ThresholdAlertObjectTypeEnum.StorageCenter, ThresholdAlertObjectTypeEnum.Volume,
			ThresholdAlertObjectTypeEnum.StorageTypeTier, ThresholdAlertObjectTypeEnum.StorageTypeClass
	};
	public static final ThresholdAlertObjectTypeEnum[] replUsageObjectType = {
			ThresholdAlertObjectTypeEnum.Replication, ThresholdAlertObjectTypeEnum.ReplicationQosNode,
	};

	/**
	 * The definition-type arrays below are picked in filterChanged from the numeric values of the
	 * alert type and object type; this one serves alert type 1 with object type 1.
	 */
	public static final ThresholdAlertDefinitionTypeEnum[] ioScDefType = {
			ThresholdAlertDefinitionTypeEnum.FrontEndIops, ThresholdAlertDefinitionTypeEnum.FrontEndKbPerSecond,
			ThresholdAlertDefinitionTypeEnum.IoPending
	};
	/**
	 * Shared by object types 2 and 7 under alert type 1.
	 */
	public static final ThresholdAlertDefinitionTypeEnum[] ioVolDefType = {
			ThresholdAlertDefinitionTypeEnum.TotalIops, ThresholdAlertDefinitionTypeEnum.TotalKbPerSecond,
			ThresholdAlertDefinitionTypeEnum.Latency, ThresholdAlertDefinitionTypeEnum.IoPending
	};
	/**
	 * Shared by object types 3, 4 and 6 under alert type 1.
	 */
	public static final ThresholdAlertDefinitionTypeEnum[] ioGenDefType = {
			ThresholdAlertDefinitionTypeEnum.TotalIops, ThresholdAlertDefinitionTypeEnum.TotalKbPerSecond,
			ThresholdAlertDefinitionTypeEnum.Latency
	};
	public static final ThresholdAlertDefinitionTypeEnum[] ioContDefType = {
			ThresholdAlertDefinitionTypeEnum.TotalIops, ThresholdAlertDefinitionTypeEnum.TotalKbPerSecond,
			ThresholdAlertDefinitionTypeEnum.CpuUsage, ThresholdAlertDefinitionTypeEnum.MemoryUsage
	};
	public static final ThresholdAlertDefinitionTypeEnum[] ioDiskClassDefType = {
			ThresholdAlertDefinitionTypeEnum.TotalIops, ThresholdAlertDefinitionTypeEnum.TotalKbPerSecond
	};

	/**
	 * Used for alert type 2; the storage arrays that follow cover object types 2, 12 and 8 of that
	 * alert type.
	 */
	public static final ThresholdAlertDefinitionTypeEnum[] storeScDefType = {
			ThresholdAlertDefinitionTypeEnum.PercentUsed, ThresholdAlertDefinitionTypeEnum.ActiveGrowth
	};
	public static final ThresholdAlertDefinitionTypeEnum[] storeVolDefType = {
			ThresholdAlertDefinitionTypeEnum.PercentUsed, ThresholdAlertDefinitionTypeEnum.ActualSpace,
			ThresholdAlertDefinitionTypeEnum.ReplaySpace, ThresholdAlertDefinitionTypeEnum.ActiveGrowth,
			ThresholdAlertDefinitionTypeEnum.ReplayGrowth
	};
	public static final ThresholdAlertDefinitionTypeEnum[] storeStClassDefType = {
			ThresholdAlertDefinitionTypeEnum.PercentUsed
	};
	/**
	 * Used for alert type 3, object type 9, and qosDefType for object type 10.
	 */
	public static final ThresholdAlertDefinitionTypeEnum[] replDefType = {
			ThresholdAlertDefinitionTypeEnum.AmountRemaining, ThresholdAlertDefinitionTypeEnum.PercentComplete
	};
	public static final ThresholdAlertDefinitionTypeEnum[] qosDefType = {
			ThresholdAlertDefinitionTypeEnum.PercentPipeUsed
	};

	public static final ThresholdAlertDefinitionTypeEnum[] storeTypeDefType = {
			ThresholdAlertDefinitionTypeEnum.PercentUsed, ThresholdAlertDefinitionTypeEnum.ActualSpace,
	};


	/**
	 * One listener is attached to all six filter controls. filterChanged detaches it while it
	 * changes those controls itself, so its own setSelected and resetItemList calls do not
	 * re-enter it.
	 */
	private final FilterListener listener;
	/**
	 * Guards the three selected* fields, which filterChanged writes and both isSelected methods
	 * read.
	 */
	private final Object filterLock = new Object();

	private final CmlCheckBox typeChBox;
	private final CmlApiEnumComboBox<ThresholdAlertTypeEnum> typeComboBox;
	/**
	 * Starts null, so the first filterChanged call always fills the object-type list from the
	 * combo's initial choice.
	 */
	private ThresholdAlertTypeEnum selectedType = null;

	private final CmlCheckBox objectTypeChBox;
	private final CmlApiEnumComboBox<ThresholdAlertObjectTypeEnum> objectTypeComboBox;
	private ThresholdAlertObjectTypeEnum selectedObjectType = null;

	private final CmlCheckBox defTypeChBox;
	private final CmlApiEnumComboBox<ThresholdAlertDefinitionTypeEnum> defTypeComboBox;
	private ThresholdAlertDefinitionTypeEnum selectedDefType = null;

	/**
	 * Checkbox table of storage centers. Only definitions from checked rows pass isSelected, and
	 * the save menu item saves alerts for the checked rows.
	 */
	private final CmlTablePanel<StorageCenter, StorageCenterUi> scList = new CmlTablePanel(CmlTablePanel.CmlTableType.CHECKBOX,
			new Dimension(100, 200), true, false, true, false, StorageCenterUi.getViewerColumns());
	private final CmlTreePanel queryTreePanel;

	public ThresholdAlertViewer() {
		super("ThresholdAlerts", "threshold_alert");

		CmlPanel filterPanel = new CmlPanel();

		typeChBox = CmlCheckBox.create(ClientCatalog.getMessage("TH_FilterType"), false);
		typeComboBox = CmlApiEnumComboBox.createComboBox(ThresholdAlertTypeEnum.values());

		objectTypeChBox = CmlCheckBox.create(ClientCatalog.getMessage("TH_FilterAlertObjectType"), false);
		objectTypeComboBox = CmlApiEnumComboBox.createComboBox(ThresholdAlertObjectTypeEnum.values());

		defTypeChBox = CmlCheckBox.create(ClientCatalog.getMessage("TH_FilterDefType"), false);
		defTypeComboBox = CmlApiEnumComboBox.createComboBox(ThresholdAlertDefinitionTypeEnum.values());

		int yVal = 0;

		alertControlComponent = new CmlPanel(new BorderLayout(), false, true, true) {
			private static final long serialVersionUID = -3198720219623484478L;

			@Override
			protected void refreshUiData() {
				// Reloads the list only when the data collector is Primary. The list is fetched on
				// the calling thread and applied on the event thread, and updating is raised
				// around updateTable so the selection events it fires do not reach checkChanged.
				if (Client.getDataCollector().getType() == DataCollectorTypeEnum.Primary) {
					final Collection<StorageCenterUi> scUiList = StorageCentersManager.get().getScUiList(true);

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							updating = true;
							scList.updateTable(scUiList);
							updating = false;
						}
					});
				}
			}
		};

		// Any change in the storage-center manager triggers a reload of the filter panel on the
		// event thread.
		StorageCentersManager.get().addChangeListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						alertControlComponent.refreshUi();
					}
				});
			}
		});

		controlComponent = new CmlPanel(new BorderLayout(), false, false, true);
		controlComponent.add(alertControlComponent, BorderLayout.CENTER);

		// Refreshing this panel rebuilds the whole saved-query tree.
		queryControlComponent = new CmlPanel(new BorderLayout(), false, true, true) {
			private static final long serialVersionUID = -3198720219623484478L;

			@Override
			protected void refreshUiData() {
				updateQueryTree();
			}
		};

		// Each checkbox spans both grid columns. Its combo sits one row lower in column 1,
		// indented by the spacer in column 0, and yVal moves down one row for each placed item.
		filterPanel.addComponent(typeChBox, 0, yVal++, 2, 1);
		filterPanel.addComponent(CmlUiUtil.getSpacerX(), 0, yVal, 1, 1);
		filterPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
		filterPanel.addComponent(typeComboBox, 1, yVal++, 1, 1);

		filterPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

		filterPanel.addComponent(objectTypeChBox, 0, yVal++, 2, 1);
		filterPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
		filterPanel.addComponent(objectTypeComboBox, 1, yVal++, 1, 1);

		filterPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);

		filterPanel.addComponent(defTypeChBox, 0, yVal++, 2, 1);
		filterPanel.addComponent(CmlUiUtil.getSeparatorY(), 1, yVal++, 1, 1);
		filterPanel.addComponent(defTypeComboBox, 1, yVal++, 1, 1);

		alertControlComponent.add(new CmlHeaderPanel(filterPanel, ClientCatalog.getMessage("PAN_Filter")), BorderLayout.NORTH);
		alertControlComponent.add(new CmlHeaderPanel(scList, ClientCatalog.getMessage("StorageCenters")), BorderLayout.CENTER);

		queryTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, new CmlBasicApiUiObject(ClientCatalog.getMessage("TH_SavedQueries"),
				"folder"), true, new Dimension(100, 100));
		queryTreePanel.setShowsRootHandles(false);
		queryControlComponent.add(new CmlHeaderPanel(queryTreePanel, ClientCatalog.getMessage("TH_SavedQueries")),
				BorderLayout.CENTER);

		// A double-click on a saved-query node opens that query in the query tab; folder nodes are
		// ignored.
		queryTreePanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				CmlApiUiObject<?> selected = queryTreePanel.getSelected();
				if (selected != null && e.getClickCount() == 2 && selected instanceof TaQueryUi) {
					queryTab.setSelectedQuery((TaQueryUi) selected);
				}
			}
		});

		listener = new FilterListener();
		// Fills the combos and sets their enabled states. Its checkChanged call returns early
		// because updating is still true and the tabs do not exist yet.
		filterChanged();
	}

	private class FilterListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			filterChanged();
		}
	}

	/**
	 * Applies the cascade: unchecking the type box clears the object-type box, and unchecking that
	 * clears the definition box. The object list is rebuilt only when the alert type changes, and
	 * the definition list only when the object type changes. Listeners are detached for the whole
	 * pass and attached again at the end, under filterLock.
	 */
	private void filterChanged() {
		synchronized (filterLock) {
			typeChBox.removeActionListener(listener);
			typeComboBox.removeActionListener(listener);
			objectTypeChBox.removeActionListener(listener);
			objectTypeComboBox.removeActionListener(listener);
			defTypeChBox.removeActionListener(listener);
			defTypeComboBox.removeActionListener(listener);

			typeComboBox.setEnabled(typeChBox.isSelected());
			if (!typeChBox.isSelected()) {
				objectTypeChBox.setSelected(false);
			}
			// On the first call selectedType is null, so the combo's current item is read. If its
			// value is 2, for example, the object combo is loaded with storeUsageObjectType.
			if (selectedType == null || selectedType != typeComboBox.getSelected()) {
				selectedType = typeComboBox.getSelected();

				// Object types offered depend on the numeric value of the alert type
				switch (selectedType.getValue()) {
					case 1:
						objectTypeComboBox.resetItemList(ioUsageObjectType);
						break;
					case 2:
						objectTypeComboBox.resetItemList(storeUsageObjectType);
						break;
					case 3:
						objectTypeComboBox.resetItemList(replUsageObjectType);
						break;
				}

				// Clearing this forces the block below to rebuild the definition list for the new
				// object list in the same pass.
				selectedObjectType = null;
			}

			objectTypeChBox.setEnabled(typeChBox.isSelected());
			objectTypeComboBox.setEnabled(typeChBox.isSelected() && objectTypeChBox.isSelected());
			if (!objectTypeChBox.isSelected()) {
				defTypeChBox.setSelected(false);
			}
			if (selectedObjectType == null || selectedObjectType != objectTypeComboBox.getSelected()) {
				selectedObjectType = objectTypeComboBox.getSelected();

				// Definition types offered depend on the numeric values of the alert and object types
				switch (selectedType.getValue()) {
					case 1:
						switch (selectedObjectType.getValue()) {
							case 1:
								defTypeComboBox.resetItemList(ioScDefType);
								break;
							case 2:
							case 7:
								defTypeComboBox.resetItemList(ioVolDefType);
								break;
							case 3:
							case 4:
							case 6:
								defTypeComboBox.resetItemList(ioGenDefType);
								break;
							case 5:
								defTypeComboBox.resetItemList(ioContDefType);
								break;
							case 11:
								defTypeComboBox.resetItemList(ioDiskClassDefType);
								break;
						}
						break;
					case 2:
						switch (selectedObjectType.getValue()) {
							case 1:
								defTypeComboBox.resetItemList(storeScDefType);
								break;
							case 2:
								defTypeComboBox.resetItemList(storeVolDefType);
								break;
							case 8:
								defTypeComboBox.resetItemList(storeTypeDefType);
								break;
							case 12:
								defTypeComboBox.resetItemList(storeStClassDefType);
								break;
						}
						break;
					case 3:
						switch (selectedObjectType.getValue()) {
							case 9:
								defTypeComboBox.resetItemList(replDefType);
								break;
							case 10:
								defTypeComboBox.resetItemList(qosDefType);
								break;
						}
						break;
				}
			}

			defTypeChBox.setEnabled(typeChBox.isSelected() && objectTypeChBox.isSelected());
			defTypeComboBox.setEnabled(defTypeChBox.isSelected() && typeChBox.isSelected() && objectTypeChBox.isSelected());

			// Read on every call, even when neither list was rebuilt, so a plain change of the
			// definition combo is still picked up.
			selectedDefType = defTypeComboBox.getSelected();
			checkChanged();

			// Reattached only after all programmatic changes, so the user's next edit fires
			// filterChanged exactly once.
			typeChBox.addActionListener(listener);
			typeComboBox.addActionListener(listener);
			objectTypeChBox.addActionListener(listener);
			objectTypeComboBox.addActionListener(listener);
			defTypeChBox.addActionListener(listener);
			defTypeComboBox.addActionListener(listener);
		}
	}

	/**
	 * setup() must run first so the tabs exist before the base class shows the view.
	 */
	@Override
	public void setSelected() {
		setup();
		super.setSelected();
	}

	/**
	 * Rebuilds the tree from scratch: root, then public and personal folders (keys 1L and 2L),
	 * then one folder per alert type under each, then each query under the folder that matches its
	 * privacy and type. setUpdating brackets the bulk change, and selection is restored later on
	 * the event thread.
	 */
	private void updateQueryTree() {
		Collection<TaQueryUi> queryList = ThresholdAlertManager.get().getThresholdQueryList();

		queryTreePanel.setUpdating(true);

		queryTreePanel.removeAllNodes();
		CmlTreePanel.CmlTreeNode rootNode = queryTreePanel.getRootNode();
		CmlTreePanel.CmlTreeNode publicQueryNode = queryTreePanel.addObject(rootNode,
				new CmlBasicApiUiObject(ClientCatalog.getMessage("TH_PublicQueries"), ClientCatalog.getMessage("TH_PublicQueries"), "folder", 1L));
		CmlTreePanel.CmlTreeNode privateQueryNode = queryTreePanel.addObject(rootNode,
				new CmlBasicApiUiObject(ClientCatalog.getMessage("TH_PersonalQueries"), ClientCatalog.getMessage("TH_PersonalQueries"), "folder", 2L));

		// Maps each alert type to its folder node so every query finds its parent with a single
		// lookup.
		HashMap<ThresholdAlertTypeEnum, CmlTreePanel.CmlTreeNode> publicTypeHash = new HashMap<ThresholdAlertTypeEnum, CmlTreePanel.CmlTreeNode>();
		HashMap<ThresholdAlertTypeEnum, CmlTreePanel.CmlTreeNode> privateTypeHash = new HashMap<ThresholdAlertTypeEnum, CmlTreePanel.CmlTreeNode>();

		for (ThresholdAlertTypeEnum type : ThresholdAlertTypeEnum.values()) {
			publicTypeHash.put(type, queryTreePanel.addObject(publicQueryNode, new CmlBasicApiUiObject(ClientCatalog.getMessage(
					"TH_TypeQueries", type.getUiString()), "Public-" + type.getName(), TaDefinitionUi.getAlertTypeImageStr(type))));
			privateTypeHash.put(type, queryTreePanel.addObject(privateQueryNode, new CmlBasicApiUiObject(ClientCatalog.getMessage(
					"TH_TypeQueries", type.getUiString()), "Private-" + type.getName(), TaDefinitionUi.getAlertTypeImageStr(type))));
		}

		for (TaQueryUi query : queryList) {
			if (query.getApiObject().isPrivate()) {
				queryTreePanel.addObject(privateTypeHash.get(query.getApiObject().getType()), query);
			} else {
				queryTreePanel.addObject(publicTypeHash.get(query.getApiObject().getType()), query);
			}
		}

		queryTreePanel.setUpdating(false);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (openNodes) {
					queryTreePanel.expandAllNodes();
					openNodes = false;
				}
				// A pending query is selected by its key hash and then opened in the query tab.
				// The field is reset first, so later rebuilds fall back to reopening whatever node
				// is currently selected.
				if (nextSelectedQuery != -1L) {

					queryTreePanel.setSelected(nextSelectedQuery);
					nextSelectedQuery = -1L;
					queryTab.setSelectedQuery((TaQueryUi) queryTreePanel.getSelected());
				} else {
					CmlApiUiObject<?> selected = queryTreePanel.getSelected();
					if (selected != null && selected instanceof TaQueryUi) {
						queryTab.setSelectedQuery((TaQueryUi) selected);
					}
				}
				queryTreePanel.revalidate();
				queryTreePanel.repaint();
			}
		});
	}

	/**
	 * Runs its body once, guarded by tabbedComponent. The storage-center table and both side
	 * panels are filled before the tabs are built, and updating is cleared only after all three
	 * tabs exist, because checkChanged touches each of them.
	 */
	private void setup() {
		if (tabbedComponent == null) {
			scList.updateTable(StorageCentersManager.get().getScUiList(true), false, true);
			alertControlComponent.refreshUi();
			queryControlComponent.refreshUi();

			tabbedComponent = new CmlTabbedPanel();

			currentTab = new ThresholdAlertTab(this);
			definitionTab = new ThresholdAlertDefinitionTab(this);
			queryTab = new ThresholdQueryTab(this);
			updating = false;

			tabbedComponent.addTab(currentTab);
			tabbedComponent.addTab(definitionTab);
			tabbedComponent.addTab(queryTab);
			tabbedComponent.setSelected(currentTab);
			// On the event thread, swaps the side panel (query tree for the query tab, filters
			// otherwise) and shows the save item only while the alerts tab is selected.
			tabbedComponent.addTabSelectionListener(new CmlTabbedPanel.TabSelectionListener() {
				public void tabSelected(final CmlTabbedPanel.TabSelectionEvent evt) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							controlComponent.removeAll();
							if (saveMenuItem != null) {
								if (evt.getIdentifier() == (currentTab).getIdentifier()) {
									saveMenuItem.setVisible(true);
								} else {
									saveMenuItem.setVisible(false);
								}
							}
							if (evt.getIdentifier() == queryTab.getIdentifier()) {
								controlComponent.add(queryControlComponent, BorderLayout.CENTER);
							} else {
								controlComponent.add(alertControlComponent, BorderLayout.CENTER);
							}
							controlComponent.revalidate();
							controlComponent.repaint();
						}
					});
				}
			});
			// Every resize of the tab panel triggers a refresh of its contents.
			tabbedComponent.addComponentListener(new ComponentListener() {
				@Override
				public void componentResized(ComponentEvent e) {
					tabbedComponent.refreshUi();
				}

				@Override
				public void componentMoved(ComponentEvent e) {

				}

				@Override
				public void componentShown(ComponentEvent e) {

				}

				@Override
				public void componentHidden(ComponentEvent e) {

				}
			});
			// Checking or unchecking a storage center marks every tab to reload through
			// checkChanged.
			scList.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					checkChanged();
				}
			});
		}
	}

	/**
	 * Builds a menu with refresh and save items and keeps the save item so the tab listener can
	 * later show or hide it.
	 */
	@Override
	public CmlBasicMenu getTaskMenu() {
		CmlBasicMenu menu = new CmlBasicMenu();

		menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh_white"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});

		saveMenuItem = menu.addMenuItem(ClientCatalog.getMessage("TH_SaveThresholdAlerts"), CmlImageManager.getInstance().getMiscImage("save"),
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ThresholdSaveAlertDialog.saveThresholdAlerts(ThresholdAlertViewer.this, scList.getCheckedList());
					}
				});

		// Starts visible only when the alerts tab is selected; tab changes update it afterwards.
		saveMenuItem.setVisible(tabbedComponent.getSelected() == currentTab);

		return menu;
	}

	/**
	 * Clears the manager's cached data even before setup. Once the tabs exist, it marks each one
	 * for reload and refreshes the selected tab and both side panels.
	 */
	@Override
	public void refresh() {
		ThresholdAlertManager.get().clear();
		if (tabbedComponent == null) {
			return; // View not set up yet, return
		}
		currentTab.resetRefresh();
		definitionTab.resetRefresh();
		queryTab.resetRefresh();

		tabbedComponent.getSelected().refreshUi();
		alertControlComponent.refreshUi();
		queryControlComponent.refreshUi();
	}

	/**
	 * Rejects the definition if any checked filter differs, reading the filter fields under
	 * filterLock. Definitions marked all-objects then pass. Otherwise it passes when any checked
	 * storage center's serial is in sourceSnList, or when that list is empty and
	 * includeEmptyListDef is true. Example: sources {101, 202} with a checked center whose serial
	 * is 202 gives true.
	 */
	public boolean isSelected(long[] sourceSnList, TaDefinitionUi ui, boolean includeEmptyListDef) {
		boolean selected = false;

		if (typeChBox.isSelected()) {
			synchronized (filterLock) {
				if (selectedType != ui.getApiObject().getType()) {
					return false;
				}
			}
		}
		if (objectTypeChBox.isSelected()) {
			synchronized (filterLock) {
				if (selectedObjectType != ui.getApiObject().getAlertObjectType()) {
					return false;
				}
			}
		}
		if (defTypeChBox.isSelected()) {
			synchronized (filterLock) {
				if ((selectedDefType != ui.getApiObject().getAlertDefinition())) {
					return false;
				}
			}
		}

		if (ui.getApiObject().isAllObjects()) {
			selected = true;
		} else {
			for (StorageCenterUi sc : scList.getCheckedList()) {
				for (long sourceSn : sourceSnList) {
					if (sc.getApiObject().getScSerialNumber() == sourceSn) {
						selected = true;
						break;
					}
				}
			}
			if (sourceSnList.length == 0 && includeEmptyListDef) {
				selected = true;
			}
		}

		return selected;
	}

	/**
	 * Checks the storage center first and returns false unless sourceSn belongs to a checked row;
	 * only then are the three filters applied. The all-objects flag is not consulted here.
	 */
	public boolean isSelected(long sourceSn, TaDefinitionUi ui) {
		boolean selected = false;

		for (StorageCenterUi sc : scList.getCheckedList()) {
			if (sc.getApiObject().getScSerialNumber() == sourceSn) {
				selected = true;
				break;
			}
		}
		if (!selected) {
			return false;
		}
		if (typeChBox.isSelected()) {
			synchronized (filterLock) {
				if (selectedType != ui.getApiObject().getType()) {
					return false;
				}
			}
		}
		if (objectTypeChBox.isSelected()) {
			synchronized (filterLock) {
				if (selectedObjectType != ui.getApiObject().getAlertObjectType()) {
					return false;
				}
			}
		}
		if (defTypeChBox.isSelected()) {
			synchronized (filterLock) {
				if ((selectedDefType != ui.getApiObject().getAlertDefinition())) {
					return false;
				}
			}
		}

		return selected;
	}

	/**
	 * Marks all three tabs to reload storage-center data; it does nothing while updating is true,
	 * both before setup and during table updates.
	 */
	private void checkChanged() {
		if (updating) {
			return;
		}
		currentTab.setRefreshSc();
		definitionTab.setRefreshSc();
		queryTab.setRefreshSc();
	}

	public CmlPanel getControlComponent() {
		return controlComponent;
	}

	public CmlPanel getMainComponent() {
		return tabbedComponent;
	}

	@Override
	public boolean init() {
		return true;
	}

	/**
	 * Stores the query's key hash so the next tree rebuild selects and opens it.
	 */
	public void setNextSelectedQueury(TaQuery selectedQuery) {
		nextSelectedQuery = CmlApiObject.getKeyHash(selectedQuery);
	}

	/**
	 * Looks the definition up by id in the manager and delegates to the overload below.
	 */
	public void selectThresholdDefinition(long definition) {
		this.selectThresholdDefinition(ThresholdAlertManager.get().getThresholdDefinition(definition));
	}

	/**
	 * Brings this viewer to the front, switches to the definitions tab and selects the definition
	 * there; tabbedComponent and definitionTab must already exist, so setup() has to have run.
	 */
	public void selectThresholdDefinition(TaDefinitionUi definition) {
		Client.getPanel().setSelected(Client.getPanel().getThresholdAlertViewer());
		tabbedComponent.setSelected(definitionTab);
		definitionTab.selectThresholdDefinition(definition);
	}

	public ThresholdQueryTab getQueryTab() {
		return queryTab;
	}

	/**
	 * Fixes the minimum width at 210 pixels.
	 */
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(210, Integer.MIN_VALUE);
	}
}
