/*
 * Shows one chosen summary plugin for each eligible Storage Center under a storage node, stacked
 * for comparison. The outer tab only hosts the inner panel and passes refreshes to it. On its
 * first successful refresh, the inner panel loads the user's plugin list into a combo box and keys
 * the plugins by name in a map. On every refresh it rebuilds a stack with one header panel per
 * qualifying Storage Center, and changing the combo selection triggers another full rebuild.
 */
package com.rallarel.client.storage;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.SummaryPlugin;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterSummaryTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class StorageCenterComparisonTab extends CmlTab {

	private static final long serialVersionUID = 7335855932885977980L;
	
	/**
	 * Source of the Storage Center list read on every rebuild; the inner panel reaches it through
	 * the enclosing tab instance.
	 */
	private final StorageNodeUi nodeUi;
	
	private final ScPluginComparsonPanel panel;
	
	public StorageCenterComparisonTab(final StorageNodeUi node){
		super(new BorderLayout( ), ClientCatalog.getMessage("PluginViews"), ClientCatalog.getMessage("PluginViews"), null, false,false,false, "Storage_Center_Comparison_tab");
		this.nodeUi = node;
		this.panel = new ScPluginComparsonPanel(this.nodeUi);
		this.add(this.panel, BorderLayout.CENTER);
	}
	
	/**
	 * Refreshes the comparison panel first, then lets the base tab run its own refresh.
	 */
	protected void refreshUiData(){
		this.panel.refreshUi();
		super.refreshUiData();
	}
	
	private class ScPluginComparsonPanel extends CmlPanel{
		
		
		private static final long serialVersionUID = 8432785884743702155L;
		/**
		 * Container whose single child is replaced on every refresh, so old plugin panels are
		 * dropped rather than piling up.
		 */
		private final CmlPanel mainPanel = new CmlPanel(new BorderLayout(),false,false, true);
		/**
		 * Holds plugin names, not plugin objects; the selected name is turned back into a plugin
		 * through pluginHashMap.
		 */
		private final CmlComboBox box;
		/**
		 * Plugin list is loaded only once. It is set true only when the fetch succeeds, so a failed
		 * fetch is retried on later refreshes.
		 */
		private boolean gotPlugins = false;
		
		/**
		 * Maps plugin name to plugin. If two fetched plugins share a name, the later one in the
		 * array wins, so both combo entries resolve to that same plugin.
		 */
		private final HashMap<String, SummaryPlugin> pluginHashMap = new HashMap<String, SummaryPlugin>();
		
		public ScPluginComparsonPanel(final StorageNodeUi obj) {
			super(new BorderLayout());
			this.add(this.mainPanel, BorderLayout.CENTER);
			// Starts empty and is filled by the first successful fetch in refreshUiData.
			this.box = CmlComboBox.create(false, new SummaryPlugin[0],null);
			CmlPanel headerPanel = new CmlPanel(new FlowLayout(FlowLayout.RIGHT),false,false, true);
			headerPanel.add(this.box);
			headerPanel.setBorder(CmlUiConstants.BORDER_BOTTOM);
			this.add(headerPanel, BorderLayout.NORTH);
		}

		@Override
		protected void refreshUiData() {
			if(!this.gotPlugins){
				try{
					//Get the plugins from the EM.
					EmUser user = EnterpriseManagerService.getInstance().getCurrentEmUser().getApiObject();
					// If this call throws, the combo box, map and listener stay as they were, and
					// the rebuild below still runs with the box's current contents.
					final SummaryPlugin[] pluginArray = user.getSummaryPluginList(ConnectionManager.getService());
					final String[] names = new String[pluginArray.length];
					int i = 0;
					for(SummaryPlugin plugin : pluginArray){
						names[i++]=plugin.getName();
						pluginHashMap.put(plugin.getName(), plugin);
					}
					this.box.updateList(names);
					// Picking the first entry makes a plugin show on first load without any user
					// action.
					this.box.setSelectedIndex(0);
					// Reached only in the once-only block, so at most one listener is added. Any
					// selection change reruns refreshUi and with it the full rebuild.
					this.box.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							refreshUi();
						}
					});
					this.gotPlugins =true;
				}catch(RallarelApiMethodException e){
					ClientLoggingUtil.logException(e, 2);
				}
			}
			// This is null when the box is empty or holds a name missing from the map. In that
			// case no Storage Center qualifies, and mainPanel gets an empty stack.
			final SummaryPlugin selected = this.pluginHashMap.get(this.box.getSelectedItem());
			
			Collection<StorageCenterUi> scList = StorageCenterComparisonTab.this.nodeUi.getStorageCenters();
			ArrayList<CmlHeaderPanel> panelList = new ArrayList<CmlHeaderPanel>(scList.size());
			for(StorageCenterUi sc : scList){
				
				// A Storage Center qualifies only if its service reports it available and either
				// the user is admin on it or the plugin index is 1, 2 or 5. Example: a Storage
				// Center where the user is not admin is left out for index 3 but shown for index
				// 2.
				if(selected != null && sc.getService().isScAvailable() && (sc.isScUserAdmin() || selected.getIndex() == 1L || selected.getIndex() == 2L || selected.getIndex() == 5L)){
					// Each qualifying Storage Center gets a new panel, titled with its own name
					// and refreshed right away.
					CmlHeaderPanel panel = StorageCenterSummaryTab.getPlugin(sc , selected.getIndex(), null, null);
					panel.setTitleName(sc.getApiObject().getName());
					panelList.add(panel);
					panel.refreshUi();
				}
			}
			// Old panels are removed before the new stack is added, so mainPanel keeps exactly one
			// child.
			this.mainPanel.removeAll();
			this.mainPanel.add(new CmlStackedHeaderPanel(panelList),BorderLayout.CENTER);
			
			super.refreshUiData();
		}
		
		
	}
}
