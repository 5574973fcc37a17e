/*
 * Shows a summary tab for a cluster that is down. It lists the cluster's connection error string
 * under a Down section, followed by a hyperlink button that opens the reconnect dialog for the
 * viewer's cluster.
 */
package com.rallarel.client.hostcache.fluidcache.tabs;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.dialogs.FluidCacheClusterReconnectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FluidCacheDownTab extends FluidCachePanelTab
{
	// STATIC FIELDS
	private static final long serialVersionUID = 4808436135819691234L;

	public FluidCacheDownTab(final FluidCacheClusterPanel viewer)
	{
		super(viewer, new BorderLayout(), "STORE_Summary", "CACHE_Down", null, true, "Fluid_Cache_Cluster_Down_Summary_Tab");
		
		// The attribute panel is bound at construction to the cluster API object held by the
		// viewer's service.
		CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(viewer.getService().getFuildCacheCluster().getApiObject(), false);
		attrPanel.addSection(ClientCatalog.getMessage("CACHE_Down"));
		
		CmlButton moreDetails = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("CACHE_ReconnectToCluster"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), false, new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The cluster is read from the viewer at click time, not captured when the tab is
				// built.
				FluidCacheClusterReconnectDialog.reconnect(viewer.getCacheCluster());
			}
		});
	
		
		// The order of calls sets the layout: section header, error attribute, an unnamed section,
		// then the reconnect button.
		attrPanel.addAttributes(new RallarelApiAttribute[] {FluidCacheCluster.gConnectionErrorString});
		attrPanel.addSection();
		attrPanel.addComponent(moreDetails);
		
		add(attrPanel, BorderLayout.CENTER);
	}
}
