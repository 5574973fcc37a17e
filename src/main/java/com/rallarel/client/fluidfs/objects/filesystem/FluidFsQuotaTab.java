/*
 * Builds the Quotas tab for one NAS volume: the tab holds one quota panel, and each refresh of
 * that panel discards its contents and rebuilds a stack of rule plugins. The stack holds user
 * rules, group rules and, only when the volume's capabilities report directory quota support,
 * directory rules. Each rule panel builds its table and its create menu on its first refresh, then
 * fetches its rules from the service, wraps them as UI objects and hands them to the table on the
 * event thread. The tab refresh rebuilds the data on the calling thread first and queues the
 * panel's UI refresh after it.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsDirectoryQuotaRule;
import com.rallarel.api.objects.fluidfs.FluidFsGroupQuotaRule;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsUserQuotaRule;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsDirectoryQuotaRuleCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsQuotaRuleCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsUserQuotaRuleCreateDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsPlugin;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsPluginPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class FluidFsQuotaTab extends CmlTab {
	private static final long serialVersionUID = -8995915301681966629L;
	
	/**
	 * Sole child of the tab, placed in the center and rebuilt on every tab refresh.
	 */
	private final FluidFsQuotaPanel quotaPanel;
	
	/**
	 * The file system panel serves both as the source of the NAS volume UI object and as the
	 * viewer handed to every rule plugin.
	 */
	FluidFsQuotaTab(FluidFsNasVolumeUi.FluidFsNasVolumeFileSystemPanel fluidFsNasVolumeFileSystemPanel) {
		super(new BorderLayout(), ClientCatalog.getMessage("Quotas"), "", null, false, true, false, "");
		FluidFsNasVolumeUi nasVolumeUi = fluidFsNasVolumeFileSystemPanel.getApiUiObj();
		
		this.quotaPanel = new FluidFsQuotaPanel(nasVolumeUi, fluidFsNasVolumeFileSystemPanel);
		add(quotaPanel, BorderLayout.CENTER);
	}
	
	@Override
	protected void refreshUiData(){
		// Runs the service calls and the rebuild on the current thread; the UI refresh is queued
		// on the event dispatch thread so it sees the freshly added panels.
		quotaPanel.refreshObjData();
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				quotaPanel.refreshUi();
			}});
	}
	
	private static class FluidFsQuotaPanel extends CmlPanel {
		private static final long serialVersionUID = -5883183187760106425L;
		private final CmlApiObjectPanel<FluidFsNasVolume, FluidFsNasVolumeUi> viewer;
		private final CmlPanel secondaryPanel;
		private final FluidFsNasVolumeUi uiObject;

		
		protected FluidFsQuotaPanel(FluidFsNasVolumeUi obj, CmlApiObjectPanel<FluidFsNasVolume, FluidFsNasVolumeUi> viewer) {
			super(new BorderLayout(), false, false, true);
			
			this.secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
			// The BorderLayout given to the constructor is replaced here by a vertical BoxLayout,
			// so the stacked panel added later is laid out top to bottom.
			this.secondaryPanel.setLayout(new BoxLayout(this.secondaryPanel, BoxLayout.PAGE_AXIS));
			add(secondaryPanel, BorderLayout.CENTER);
			
			this.uiObject = obj;
			this.viewer = viewer;
		}
		
		protected void refreshObjData() {
			// Clears the previous stack so repeated refreshes don't pile up duplicate plugins; new
			// rule panels, and so new tables, are created on every call.
			secondaryPanel.removeAll();
			FluidFsNasVolumeUi nasVolumeUi = uiObject;
			
			//Create all our plugins
			ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>();
			panelList.add(new FluidFsPlugin(new FluidFsUserQuotaRulePanel(nasVolumeUi, viewer, new BorderLayout(), false), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS));
			panelList.add(new FluidFsPlugin(new FluidFsGroupQuotaRulePanel(nasVolumeUi, viewer, new BorderLayout(), false), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS));
			
			//add quota for dir plugin
			try {
				// Capabilities are queried on every rebuild; if either API exception is thrown, a
				// dialog is shown and the directory plugin is left out while the user and group
				// plugins still appear.
				FluidFsCapabilities capabilities = FluidFsCapabilities.get(ConnectionManager.getService(), uiObject.getApiObject().getInstanceId());
				if(capabilities.isDirectoryQuotaRuleSupported())
					panelList.add(new FluidFsPlugin(new FluidFsDirectoryQuotaRulePanel(nasVolumeUi, viewer, new BorderLayout(), false), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS));
			} catch (RallarelApiException exception) {
				exception.printStackTrace();
				CmlUiUtil.showExceptionDialog(exception);
			} catch (RallarelApiMethodException ex) {
				ex.printStackTrace();
				CmlUiUtil.showExceptionDialog(ex);
			}
			
			//Now refresh ui for them all
			for (CmlHeaderPanel panel : panelList) {
				// Each plugin is refreshed before it is placed in the stacked panel.
				panel.refreshUi();
			}
			
			//Add panels to secondary panel
			CmlStackedHeaderPanel stackedPanel = new CmlStackedHeaderPanel(panelList);
			secondaryPanel.add(stackedPanel, BorderLayout.CENTER);
		}
		
		/**
		 * Shows the volume's default user quotas, when set, above a table of per-user quota rules
		 * with a menu entry for creating a new rule.
		 */
		class FluidFsUserQuotaRulePanel extends FluidFsPluginPanel<FluidFsNasVolumeUi, FluidFsNasVolume> {
			private CmlTablePanel<FluidFsUserQuotaRule, FluidFsUserQuotaRuleUi> table;
			private static final long serialVersionUID = 7045811025718369253L;

			public FluidFsUserQuotaRulePanel(FluidFsNasVolumeUi uiObject,
					CmlPanel viewer, LayoutManager layout, boolean pad) {
				super(uiObject, viewer, layout, pad);
			}


			@Override
			public int getPluginHeight() {
				return 100;
			}

			@Override
			public String getPluginTitle() {
				return ClientCatalog.getMessage("NAS_UserRules");
			}

			@Override
			protected void refreshUiData() {
				// The attribute panel, table and menu are built only once; later refreshes only
				// reload the rows.
				if(table == null){
					FluidFsNasVolume nasVolume = FluidFsQuotaPanel.this.uiObject.getApiObject();
					CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(nasVolume, 2, false);
					
					Border border = null;
					
					boolean addedToPanel = false;
					// Columns start at 1 and advance only after the soft quota, so with both
					// defaults set the soft quota is in column 1 and the hard quota in column 2;
					// with only a hard quota it takes column 1.
					int column = 1;
					if(nasVolume.isUserDefaultQuotaIsRequiredAlert()){
						attrPanel.addSizeAttribute(column, nasVolume, FluidFsNasVolume.gUserDefaultSoftQuota, null, false);
						column++;
						addedToPanel = true;
					}
					if(nasVolume.isUserDefaultIsQuotaLimited()){
						attrPanel.addSizeAttribute(column, nasVolume, FluidFsNasVolume.gUserDefaultHardQuota, null, false);
						addedToPanel = true;
					}
					// The attribute panel is shown only when at least one default was added, and
					// only then does the table get a top border separating it from the attributes.
					if(addedToPanel) {
						add(attrPanel, BorderLayout.NORTH);
						border = CmlUiConstants.BORDER_TOP;
					}
					
					table = new CmlTablePanel<FluidFsUserQuotaRule, FluidFsUserQuotaRuleUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsUserQuotaRuleUi.getColumns());
					table.setBorder(border);
					CmlBasicMenu menu = new CmlBasicMenu();
					menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateUserQuotaRule"), CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule", "object_add"), new ActionListener(){
						@Override
						public void actionPerformed(
								ActionEvent e) {
							// Reloads the table only when the dialog reports a rule was created.
							if(FluidFsUserQuotaRuleCreateDialog.createFluidFsQuotaRule(FluidFsQuotaPanel.this.uiObject, true)){
								refreshUi();
							}
						}});
					table.showMenu(menu);
					add(table, BorderLayout.CENTER);
				}
				
				// On any exception the dialog is shown and the list stays null, which becomes an
				// empty list below, so the table is cleared rather than left stale.
				FluidFsUserQuotaRule[] objList = null;
				try {
					objList = getApiObj().getUserQuotaRuleList(ConnectionManager.getService());
				} catch (Exception e) {
					CmlUiUtil.showExceptionDialog(e);
				}
				
				// Create the result list
				final Collection<FluidFsUserQuotaRuleUi> uiList = (objList == null) ? new ArrayList<FluidFsUserQuotaRuleUi>()
											: CmlApiObject.createList(FluidFsUserQuotaRuleUi.class, objList);
				
				//Manual padding of name objects
				for (FluidFsUserQuotaRuleUi ruleUi : uiList) {
					// Rules with a null or empty user name get their SID written into the name on
					// the API object itself, so the name column is never blank.
					FluidFsUserQuotaRule ruleObj = ruleUi.getApiObject();
					String userName = ruleObj.getUserName();
					if(userName == null || userName.equals(""))
						ruleObj.setUserName(ruleObj.getUserSid());
				}
				
				// The table update is queued on the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						table.updateTable(uiList);
					}
				});
			}
		}
		
		/**
		 * Mirrors the user rule panel for groups, falling back to the group ID when a rule has no
		 * group name.
		 */
		class FluidFsGroupQuotaRulePanel extends FluidFsPluginPanel<FluidFsNasVolumeUi, FluidFsNasVolume> {
			private static final long serialVersionUID = -4369963971236549041L;
			private CmlTablePanel<FluidFsGroupQuotaRule, FluidFsGroupQuotaRuleUi> table;

			public FluidFsGroupQuotaRulePanel(FluidFsNasVolumeUi uiObject,
					CmlPanel viewer, LayoutManager layout, boolean pad) {
				super(uiObject, viewer, layout, pad);
			}


			@Override
			public int getPluginHeight() {
				return 100;
			}

			@Override
			public String getPluginTitle() {
				return ClientCatalog.getMessage("NAS_GroupRules");
			}

			@Override
			protected void refreshUiData() {
				if(table == null){
					FluidFsNasVolume nasVolume = FluidFsQuotaPanel.this.uiObject.getApiObject();
					CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(nasVolume, 2, false);
					
					Border border = null;
					
					int column = 1;
					boolean addedToPanel = false;
					if(nasVolume.isGroupDefaultQuotaIsRequiredAlert()){
						attrPanel.addSizeAttribute(column, nasVolume, FluidFsNasVolume.gGroupDefaultSoftQuota, null, false);
						column++;
						addedToPanel = true;
					}
					if(nasVolume.isGroupDefaultIsQuotaLimited()){
						attrPanel.addSizeAttribute(column, nasVolume, FluidFsNasVolume.gGroupDefaultHardQuota, null, false);
						addedToPanel = true;
					}
					if(addedToPanel) {
						add(attrPanel, BorderLayout.NORTH);
						border = CmlUiConstants.BORDER_TOP;
					}
					
					table = new CmlTablePanel<FluidFsGroupQuotaRule, FluidFsGroupQuotaRuleUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsGroupQuotaRuleUi.getColumns());
					table.setBorder(border);
					CmlBasicMenu menu = new CmlBasicMenu();
					menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateGroupQuotaRule"), CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule", "object_add"), new ActionListener(){
						@Override
						public void actionPerformed(
								ActionEvent e) {
							// Uses the shared quota rule dialog with false, where the user panel
							// passes true to its own dialog.
							if(FluidFsQuotaRuleCreateDialog.createFluidFsQuotaRule(FluidFsQuotaPanel.this.uiObject, false))
								refreshUi();
						}});
					table.showMenu(menu);
					add(table);
				}
				
				// A failed fetch leaves this null, which yields an empty table.
				FluidFsGroupQuotaRule[] objList = null;
				try {
					objList = getApiObj().getGroupQuotaRuleList(ConnectionManager.getService());
				} catch (Exception e) {
					CmlUiUtil.showExceptionDialog(e);
				}
				
				// Create the result list
				final Collection<FluidFsGroupQuotaRuleUi> uiList = (objList == null) ? new ArrayList<FluidFsGroupQuotaRuleUi>()
											: CmlApiObject.createList(FluidFsGroupQuotaRuleUi.class, objList);
				
				//Manual padding of name objects
				for (FluidFsGroupQuotaRuleUi ruleUi : uiList) {
					FluidFsGroupQuotaRule ruleObj = ruleUi.getApiObject();
					String groupName = ruleObj.getGroupName();
					if(groupName == null || groupName.equals(""))
						ruleObj.setGroupName(ruleObj.getGroupId());
				}
				
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						table.updateTable(uiList);
					}
				});
			}
		}


		/**
		 * Lists directory quota rules without default quota attributes or name fallback; its
		 * create dialog also needs the owning cluster.
		 */
		class FluidFsDirectoryQuotaRulePanel extends FluidFsPluginPanel<FluidFsNasVolumeUi, FluidFsNasVolume> {
			private static final long serialVersionUID = -4072286273327814591L;
			private CmlTablePanel<FluidFsDirectoryQuotaRule, FluidFsDirectoryQuotaRuleUi> table;
			/**
			 * Resolved once, on the first build, and reused by the create menu action.
			 */
			private FluidFsClusterUi clusterUi;

			public FluidFsDirectoryQuotaRulePanel(FluidFsNasVolumeUi uiObject,
											   CmlPanel viewer, LayoutManager layout, boolean pad) {
				super(uiObject, viewer, layout, pad);
			}

			@Override
			public int getPluginHeight() {
				// The height is parsed from the message catalog, so a non-numeric entry throws
				// NumberFormatException.
				return Integer.parseInt(ClientCatalog.getMessage("NAS_DirectoryQuotaPluginHeight"));
			}

			@Override
			public String getPluginTitle() {
				return ClientCatalog.getMessage("NAS_DirectoryRules");
			}

			@Override
			protected void refreshUiData() {
				if(table == null){
					// Looks up the cluster by the volume's cluster ID through the FluidFs manager.
					clusterUi = FluidFsManager.get().getFluidFsService(FluidFsQuotaPanel.this.uiObject.getApiObject().getClusterId()).getFluidFs();
					Border border = null;
					table = new CmlTablePanel<FluidFsDirectoryQuotaRule, FluidFsDirectoryQuotaRuleUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsDirectoryQuotaRuleUi.getColumns());
					// The border is always null here, since there is no attribute panel above the
					// table.
					table.setBorder(border);
					CmlBasicMenu menu = new CmlBasicMenu();
					menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateDirectoryQuotaRule"), CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule", "object_add"), new ActionListener(){
						@Override
						public void actionPerformed(
								ActionEvent e) {
							if(FluidFsDirectoryQuotaRuleCreateDialog.createFluidFsQuotaRule(FluidFsQuotaPanel.this.uiObject, clusterUi))
								refreshUi();
						}});
					table.showMenu(menu);
					add(table, BorderLayout.CENTER);
				}

				// A failed fetch leaves this null, which yields an empty table.
				FluidFsDirectoryQuotaRule[] objList = null;
				try {
					objList = getApiObj().getDirectoryQuotaRuleList(ConnectionManager.getService());
				} catch (Exception e) {
					CmlUiUtil.showExceptionDialog(e);
				}

				// Create the result list
				final Collection<FluidFsDirectoryQuotaRuleUi> uiList = (objList == null) ? new ArrayList<FluidFsDirectoryQuotaRuleUi>()
						: CmlApiObject.createList(FluidFsDirectoryQuotaRuleUi.class, objList);

				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						table.updateTable(uiList);
					}
				});
			}
		}


	}
}
