/*
 * Shows chargeback runs and departments as a task viewer. The main area is a tabbed panel holding
 * either the runs and department tabs or a single not-connected tab. The side area holds the
 * matching tree and a set of action buttons. refresh() only calls controlComponent.refreshUi(),
 * which reaches refreshControlComponent through an anonymous override. That method reloads
 * settings from ChargebackManager, rebuilds both trees through their own panel overrides, then
 * picks the tabs according to whether settings exist and are enabled. Tree and tab listeners share
 * settings, notConnected and saveMenuItem, and route layout changes through updateControlComponent
 * on the Swing event queue.
 */
package com.rallarel.client.chargeback;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.chargeback.CbRun;
import com.rallarel.api.objects.chargeback.CbSettings;
import com.rallarel.client.Client;
import com.rallarel.client.ClientTaskViewer;
import com.rallarel.client.chargeback.dialogs.CbDepartmentDialog;
import com.rallarel.client.chargeback.dialogs.CbSaveDialog;
import com.rallarel.client.chargeback.dialogs.CbSettingsWizard;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.chargeback.objects.CbDepartmentsNodeUi;
import com.rallarel.client.chargeback.objects.CbRunUi;
import com.rallarel.client.chargeback.objects.CbRunsNodeUi;
import com.rallarel.client.chargeback.tabs.ChargebackDepartmentTab;
import com.rallarel.client.chargeback.tabs.ChargebackNotConnectedTab;
import com.rallarel.client.chargeback.tabs.ChargebackRunTab;
import com.rallarel.client.chargeback.tabs.ChargebackViewerTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenuItem;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTabbedPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ChargebackViewer extends ClientTaskViewer {
	
	/**
	 * Outer side panel. Its contents are replaced by updateControlComponent, and its refreshUiData
	 * override drives the whole viewer refresh.
	 */
	private final CmlPanel controlComponent;
	/**
	 * Wraps the runs tree. refreshUi on this panel rebuilds the tree through refreshRuns.
	 */
	private final CmlPanel runControlComponent;
	/**
	 * Wraps the department tree. refreshUi on this panel rebuilds the tree through
	 * refreshDepartments.
	 */
	private final CmlPanel departmentControlComponent;
	private final CmlTabbedPanel tabbedComponent = new CmlTabbedPanel();
	
	//refreshing variables
	private boolean refreshing = false;
	/**
	 * Tabs whose tree is being rebuilt, read through isRefreshing. Each add, remove and contains
	 * call is synchronized by the wrapper.
	 */
	private final List<ChargebackViewerTab> refreshingTabs = Collections.synchronizedList(new ArrayList<ChargebackViewerTab>(3));
	/**
	 * True while only the not-connected tab is shown. refreshControlComponent uses it to decide
	 * that the runs and department tabs must be added again once settings are enabled.
	 */
	private boolean notConnected = false;
	
	private final ChargebackRunTab runsTab;
	private final ChargebackNotConnectedTab notConnectedTab;
	private final ChargebackDepartmentTab departmentTab;
	
	private final CmlPanel taskPanel = new CmlPanel();
	private final CmlHeaderPanel taskHeader;
	
	/**
	 * Last settings read in refreshControlComponent, or null when none were returned.
	 * updateControlComponent reads it to decide which buttons to show.
	 */
	private CbSettings settings;
	
	private final CmlButton runNowBtn;
	private final CmlButton editSettingsBtn;
	private final CmlButton createDepartment;
	private final CmlTreePanel runsTreePanel;
	private final CmlTreePanel departmentTreePanel;

	/**
	 * Department to select on the next refresh. It is set by refresh(CbDepartment) and cleared
	 * only when a refresh finds settings enabled.
	 */
	private CbDepartment nextSelectionDepartment;
	/**
	 * Null until getTaskMenu runs, which is why every listener checks it before use.
	 */
	private CmlMenuItem<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> saveMenuItem;
	
	public ChargebackViewer() {
		super("Chargeback", "chargeback");
		
		this.taskHeader = new CmlHeaderPanel(this.taskPanel, ClientCatalog.getMessage("Actions"), true, false);
		
		this.runControlComponent = new CmlPanel(new BorderLayout(), false, true, true) {
			
			private static final long serialVersionUID = -3198720219623484478L;

			@Override
			protected void refreshUiData() {
				refreshRuns();
			}
		};

		this.departmentControlComponent = new CmlPanel(new BorderLayout(), false, true, true) {
			
			private static final long serialVersionUID = -3198720219623484478L;

			@Override
			protected void refreshUiData() {
				refreshDepartments();
			}
		};
		
		this.controlComponent = new CmlPanel(new BorderLayout(), false, true, true) {
			
			private static final long serialVersionUID = 2788762866206795279L;

			@Override
			protected void refreshUiData() {
				refreshControlComponent();
			}
		};
		this.runsTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, new CbRunsNodeUi(), false, new Dimension(100, 100));
		this.departmentTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, new CbDepartmentsNodeUi(), true, new Dimension(100, 100));

		this.runControlComponent.add(this.runsTreePanel, BorderLayout.CENTER);
		this.departmentControlComponent.add(this.departmentTreePanel, BorderLayout.CENTER);
		
		this.runsTreePanel.addSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				CmlApiUiObject<?> selected = runsTreePanel.getSelected();
				
				if(saveMenuItem != null) {
					// The save item is visible only while a run object is selected, not the root
					// node or nothing.
					saveMenuItem.setVisible(selected != null && selected instanceof CbRunUi);
				}
				
				// Clearing the selection passes null, so the tab drops the panel of the previous
				// run.
				runsTab.setPanel(selected == null ? null : selected.getPanel());
			}
		});
		
		this.departmentTreePanel.addSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				CmlApiUiObject<?> selected = departmentTreePanel.getSelected();
				departmentTab.setPanel(selected == null ? null : selected.getPanel());
			}
		});
		
		this.runsTab = new ChargebackRunTab(this);
		this.notConnectedTab = new ChargebackNotConnectedTab(this);
		this.departmentTab = new ChargebackDepartmentTab(this);
		
		tabbedComponent.addTab(this.runsTab);
		tabbedComponent.addTab(this.departmentTab);
		
		tabbedComponent.addTabSelectionListener(new CmlTabbedPanel.TabSelectionListener() {
			@Override
			public void tabSelected(CmlTabbedPanel.TabSelectionEvent evt) {
				if(saveMenuItem != null) {
					// Visibility follows the same rule as getTaskMenu: the runs tab is showing and
					// a run is selected. Every other tab hides the item.
					if(evt.getIdentifier() == runsTab.getIdentifier() && runsTreePanel.getSelected() instanceof CbRunUi) {
						saveMenuItem.setVisible(true);
					}
					else {
						saveMenuItem.setVisible(false);
					}
				}
				
				// The side area must switch to the tree that belongs to the newly selected tab.
				updateControlComponent();
			}
		});
		
		tabbedComponent.addComponentListener(new ComponentListener() {
			
			@Override
			public void componentShown(ComponentEvent e) {
			}
			
			@Override
			public void componentResized(ComponentEvent e) {
				tabbedComponent.refreshUi();
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});

		CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask runNowTask = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {

			@Override
			public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
					CmlProgressPanel refreshPanel)
					throws RallarelApiMethodException {
				// Starts the run-now method asynchronously and lets handleAsyncTask follow it with
				// the dialog's progress panel. Okay is returned after that call comes back.
				CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), CbRun.getRunNowMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
				return CmlDialog.CmlDialogAnswer.okay();
			}

			@Override
			public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
				// Selection is reset and data reloaded only when the dialog ends with OKAY, so a
				// cancelled dialog leaves the view untouched.
				if(retVal == CmlDialog.CmlDialogReturn.OKAY) {
					resetSelected();
					refresh();
				}
			}};
		
		runNowBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("CB_RunNow"),
				CmlImageManager.getInstance().getSmallImage("chargeback", "start"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// No target objects are passed; the task itself calls the service-wide
						// run-now method.
						CmlApiObjectRunMultipleDialog.runMethod(
								(List) null, 
								ClientCatalog.getMessage("CB_RunNow"), 
								ClientCatalog.getMessage("CB_ReallyRunNow"), 
								WebHelpUtil.DIALOG_CHARGEBACK_RUNNOW,
								null,
								runNowTask);
					}
				});
		editSettingsBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_EditChargebackSettings"), 
				CmlImageManager.getInstance().getSmallImage("chargeback", "properties"), 
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The viewer reloads only when editSetting returns true.
						if (CbSettingsWizard.editSetting())
							refresh();
					}
				});
		createDepartment = CmlButton.createHyperLinkButton(
				ClientCatalog.getMessage("CB_CreateNewDepartment"),
				CmlImageManager.getInstance().getSmallImage("chargeback_department", "object_add"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						CbDepartment created = CbDepartmentDialog.create();
						// A null result leaves the view unchanged. Otherwise the new department is
						// passed along so the following refresh selects it on the department tab.
						if (created != null)
							refresh(created);
					}
				});
	}

	/** Refreshes the viewer the first time it is selected.
	 */
	@Override
	public void setSelected() {
		ClientLoggingUtil.logMessage("Chargeback is selected... [Previously Selected: " + hasBeenSelected() + "]", 18);
		// Only the first selection triggers a refresh. super.setSelected is called afterwards, so
		// a run-tree rebuild before that point still sees hasBeenSelected() false and can
		// preselect the first run.
		if(!hasBeenSelected()) {
			refresh();
			super.setSelected();
		}
	}
	
	public CmlPanel getControlComponent() {
		return controlComponent;
	}
	
	public CmlPanel getMainComponent() {
		return tabbedComponent;
	}
	
	@Override
	public boolean init() {
		// No setup is needed here; data loading waits for the first setSelected.
		return true;
	}
	
	public boolean isRefreshing(ChargebackViewerTab tab) {
		return this.refreshingTabs.contains(tab);
	}
	
	/**
	 * The tab is redrawn after it is registered, so isRefreshing(tab) already returns true during
	 * that redraw.
	 */
	private void startRefreshing(ChargebackViewerTab tab) {
		this.refreshingTabs.add(tab);
		tab.refreshUi();
	}
		
	private void finishRefreshing(ChargebackViewerTab tab) {
		this.refreshingTabs.remove(tab);
	}
	
	public void refresh(CbDepartment dep) {
		// Stored for refreshControlComponent, which selects it and clears it.
		this.nextSelectionDepartment = dep;
		refresh();
	}

	@Override
	public void refresh() {
		ClientLoggingUtil.logMessage("Refreshing Chargeback Viewer", 18);
		controlComponent.refreshUi();
	}

	/**
	 * The selection is captured before the nodes are removed and restored afterwards. With nothing
	 * selected on a first open, for example three runs in the list, the first run is selected
	 * instead. An empty list leaves nothing selected.
	 */
	private void refreshRuns() {
		ClientLoggingUtil.logMessage("Refreshing Chargeback Runs Tree", 18);
		startRefreshing(runsTab);
		List<CbRunUi> runList = ChargebackManager.get().getRunList();
		runsTreePanel.setUpdating(true);
		CmlApiUiObject<?> selected = runsTreePanel.getSelected();
		runsTreePanel.removeAllNodes();
		for(CbRunUi ui: runList) {
			runsTreePanel.addObject(runsTreePanel.getRootNode(), ui);
		}
		
		runsTreePanel.setUpdating(false);
		// Expansion and selection happen after setUpdating(false), once the node rebuild is done.
		runsTreePanel.expandAllNodes();
		if (selected != null) {
			runsTreePanel.setSelected(selected);
		}
		else if(!hasBeenSelected() && runList.size() > 0) {
			runsTreePanel.setSelected(runList.get(0));
		}
		finishRefreshing(runsTab);
		// Revalidation and repainting are queued on the event thread after the tree contents have
		// changed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				runsTreePanel.revalidate();
				runsTreePanel.repaint();
			}
		});
	}
	
	/**
	 * Mirrors refreshRuns, but with no default selection when nothing was selected before.
	 */
	private void refreshDepartments() {
		ClientLoggingUtil.logMessage("Refreshing Chargeback Departments Tree", 18);
		startRefreshing(departmentTab);
		Collection<CbDepartmentUi> departmentList = ChargebackManager.get().getDepartmentList();
		departmentTreePanel.setUpdating(true);
		CmlApiUiObject<?> selected = departmentTreePanel.getSelected();
		departmentTreePanel.removeAllNodes();
		for(CbDepartmentUi ui: departmentList) {
			departmentTreePanel.addObject(departmentTreePanel.getRootNode(), ui);
		}
		departmentTreePanel.setUpdating(false);
		departmentTreePanel.expandAllNodes();
		if (selected != null) {
			departmentTreePanel.setSelected(selected);
		}
		finishRefreshing(departmentTab);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				departmentTreePanel.revalidate();
				departmentTreePanel.repaint();
			}
		});
	}
	
	private void refreshControlComponent() {
		ClientLoggingUtil.logMessage("Refresh Chargeback information... [AlreadyRefreshing: " + this.refreshing + "]", 18);
		// A refresh that arrives while one is running is dropped, not queued.
		if(this.refreshing) {
			return;
		}
		
		this.refreshing = true;
		try {
		
		// The manager is cleared before the settings are read, so the settings and the lists the
		// trees load next come after the clear.
		ChargebackManager.get().clear();
		this.settings = ChargebackManager.get().getSettings();
		
		if(settings == null) {
			ClientLoggingUtil.logMessage("Chargeback Settings: NULL", 18);
		}
		else {
			ClientLoggingUtil.logMessage("Chargeback Settings:\r\n" + RallarelApiObject.toShowList(new CbSettings[]{settings}), 18);
		}
		
		// Each tab's refresh state is reset before the trees below rebuild and register them
		// again.
		this.runsTab.resetRefresh();
		this.departmentTab.resetRefresh();
		this.notConnectedTab.resetRefresh();
		
		this.runControlComponent.refreshUi();
		this.departmentControlComponent.refreshUi();
		
		// The current tab is remembered before the tab list may be rebuilt, so it can be selected
		// again afterwards.
		CmlTab tabSelected = this.tabbedComponent.getSelected();
		
		if(settings != null && settings.isEnabled()) {
			// Tabs are rebuilt only when coming from the not-connected state or when none exist.
			// Otherwise the existing tabs and their selection are kept.
			if(notConnected || tabbedComponent.getTabCount() == 0) {
				ClientLoggingUtil.logMessage("Chargeback Configuration is enabled - adding runs/dept tabs [NotConnected: " + notConnected + "][TabCount: " + tabbedComponent.getTabCount() + "]");
				this.tabbedComponent.removeAllTabs();
				tabbedComponent.addTab(runsTab);
				tabbedComponent.addTab(departmentTab);
				this.tabbedComponent.setSelected(runsTab);
			}
			else {
				ClientLoggingUtil.logMessage("Chargeback Configuration is enabled but tabs should already be present [NotConnected: " + notConnected + "][TabCount: " + tabbedComponent.getTabCount() + "]");
			}
			
			this.notConnected = false;
			
			// A pending department takes precedence over restoring the earlier tab, and clearing
			// it makes the request apply once.
			if(nextSelectionDepartment != null) {
				this.tabbedComponent.setSelected(departmentTab);
				departmentTreePanel.setSelected(nextSelectionDepartment);
				nextSelectionDepartment = null;
			}
			else if(tabSelected != null && tabSelected != notConnectedTab) {
				this.tabbedComponent.setSelected(tabSelected);
			}
		}
		else {
			ClientLoggingUtil.logMessage("Chargeback Configuration not found [Settings : " + (settings == null ? "NULL" : "Not Enabled"));
			// Missing or disabled settings leave the not-connected tab as the only tab.
			this.tabbedComponent.removeAllTabs();
			this.notConnected = true;
			tabbedComponent.addTab(notConnectedTab);
			this.tabbedComponent.setSelected(this.notConnectedTab);
		}
		
		// The side area is rebuilt for whichever tab ended up selected.
		updateControlComponent();
		
		}
		finally {
		// Reset even on an exception, so a failure above does not leave later refreshes returning
		// early.
		this.refreshing = false;
		}
	}
	
	private void updateControlComponent() {
		// The component changes run on the event queue; removeAll first keeps repeated calls from
		// stacking panels.
		SwingUtilities.invokeLater(new Runnable() {
			@Override 
			public void run() {
				controlComponent.removeAll();
				
				// Tab ids are compared by identity. Any other tab, such as the not-connected one,
				// gets only the task header.
				if(tabbedComponent.getSelectedTabId() == runsTab.getIdentifier()){
					controlComponent.add(runControlComponent, BorderLayout.CENTER);
				}
				else if(tabbedComponent.getSelectedTabId() == departmentTab.getIdentifier()) {
					controlComponent.add(departmentControlComponent, BorderLayout.CENTER);
				}
				else {
					ClientLoggingUtil.logMessage("Not updating control component because selected tab id is unknown [Id: " + tabbedComponent.getSelectedTabId() + "]");
				}
				
				controlComponent.add(taskHeader, BorderLayout.SOUTH);
				
				taskPanel.removeAll();
				int yVal = 0;
				int maxWidth = 0;
				
				// Volume managers get the action buttons, and other users get a single explanatory
				// label. Run-now and create-department appear only with enabled settings, while
				// edit-settings always appears for volume managers.
				if (Client.isUserVolumeManager()) {
					// If it's not enabled then don't show run now
					if(settings != null && settings.isEnabled()) {
						taskPanel.addComponent(runNowBtn,
								0, yVal++, 1, 1);
						maxWidth = runNowBtn.getLengthOfText();
					}
					taskPanel.addComponent(editSettingsBtn,
							0, yVal++, 1, 1);
					// maxWidth ends as the widest text among the buttons added, for example 120,
					// 180 and 150 giving 180.
					maxWidth = editSettingsBtn.getLengthOfText() > maxWidth ? editSettingsBtn.getLengthOfText() : maxWidth;
					
					if(settings != null && settings.isEnabled()) {
						taskPanel.addComponent(createDepartment,
								0, yVal++, 1, 1);
						maxWidth = createDepartment.getLengthOfText() > maxWidth ? createDepartment.getLengthOfText() : maxWidth;
					}
				} else {
					CmlLabel cannotUseChargeback = CmlLabel.createLabel(ClientCatalog.getMessage("CB_CannotUseChargeback"));
					taskPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("CB_CannotUseChargeback")),
							0, yVal++, 1, 1);
					FontMetrics fm = cannotUseChargeback.getFontMetrics(cannotUseChargeback.getFont());
					maxWidth = fm.stringWidth(ClientCatalog.getMessage("CB_CannotUseChargeback"));
				}
				// The 60 pixels are added to the text width before comparing. For example, text
				// 250 wide against a 300 limit gives 310, so the separator is added.
				if (maxWidth + 60 > Client.get().getMaxSidePanelWidth()) {
					// needs a "separator" below because it's big
					taskPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, yVal++, 1, 1);
				}
				controlComponent.revalidate();
				controlComponent.repaint();
			}
		});
	}
	
	@Override
	public CmlBasicMenu getTaskMenu() {
		CmlBasicMenu menu = new CmlBasicMenu();
		// Runs the same full refresh as the public refresh().
		menu.addMenuItem(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh_white"), new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		
		// Kept in a field so the tree and tab listeners can show or hide it later.
		this.saveMenuItem = menu.addMenuItem(ClientCatalog.getMessage("CB_SaveChargebackData"), CmlImageManager.getInstance().getMiscImage("save"), new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				// The conditions are checked again at click time because the selection may have
				// changed since the item was shown.
				if(tabbedComponent.getSelected() == runsTab && runsTreePanel.getSelected() instanceof CbRunUi) {
					CbSaveDialog.saveChargebackData((CbRunUi)runsTreePanel.getSelected());
				}
			}
		});
		// The initial visibility uses the same rule as the tab and tree listeners.
		this.saveMenuItem.setVisible(tabbedComponent.getSelected() == this.runsTab && this.runsTreePanel.getSelected() instanceof CbRunUi);
		
		return menu;
	}

	/** Set the specified run to be selected
	 * 
	 * @param value - run to select
	 */
	public void setSelected(CbRunUi value) {
		// The client switches to this viewer before the run is selected and the runs tab is
		// brought forward.
		Client.getPanel().setSelected(this);
		runsTreePanel.setSelected(value);
		tabbedComponent.setSelected(runsTab);
	}
	
	/** Set the specified department to be selected
	 * 
	 * @param value - department to select
	 */
	public void setSelected(CbDepartmentUi value) {
		// Same order as the run overload, but for the department tree and tab.
		Client.getPanel().setSelected(this);
		departmentTreePanel.setSelected(value);
		tabbedComponent.setSelected(departmentTab);
	}

	/**
	 * Null before the first refresh or when the manager returned no settings.
	 */
	public CbSettings getSettings() {
		return this.settings;
	}
}
