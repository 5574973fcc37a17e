/*
 * Summary panel for a FluidFS cluster the client cannot reach. It shows the cluster id, version
 * and host or address, plus a reconnect link. refreshObjData does nothing, so every refresh simply
 * rebuilds this content on the Swing event thread. The link runs the reconnect dialog; on success
 * it updates the cluster object and reloads the cluster list, and the storage viewer is reloaded
 * in every case.
 */
package com.rallarel.client.fluidfs.tabs.panels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.dialogs.FluidFsReconnectDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class FluidFsNotConnectedPanel extends FluidFsPluginPanel<FluidFsClusterUi, FluidFsCluster> {

	private static final long serialVersionUID = 546346543635665L;
			
	public FluidFsNotConnectedPanel(FluidFsPanel viewer, FluidFsClusterUi fuildfs) {
		super(viewer, fuildfs, new BoxLayout(null, BoxLayout.Y_AXIS), true);
	}
	
	@Override
	public int getPluginHeight() {
		return 160;
	}
	
	@Override
	public String getPluginTitle() {
		return ClientCatalog.getMessage("SC_SystemSummary");
	}
	
	@Override
	protected final void refreshUiData() {
		refreshObjData();

		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				
				// Clearing first makes repeated refreshes replace the attribute panel instead of
				// stacking copies.
				FluidFsNotConnectedPanel.this.removeAll();
				CmlButton moreDetails = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_ReconnectFluidFsCluster"),
						CmlImageManager.getInstance().getMiscImage("wizard_forward"), false, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The cluster is updated and the clusters reloaded only when the dialog
						// reports a successful reconnect.
						if (FluidFsReconnectDialog.reconnectFluidFsCluster(clusterUi)) {
							try {
								clusterUi.getApiObject().update(ConnectionManager.getService());
								FluidFsManager.get().loadFluidFsClusters();
							} catch (RallarelApiMethodException ex) {
							    // The error dialog is suppressed once the cluster is no longer
							    // valid.
							    if (FluidFsManager.get().isValidCluster(clusterUi))
							        CmlUiUtil.showExceptionDialog(ex);
							}	
						}
						
						// The reload runs whether the reconnect succeeded, was declined, or
						// failed.
						Client.getPanel().getStorageViewer().reload();
					}
				});

				CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);			
				attrPanel.addAttributes(1, RallarelEmApiBaseFluidFsObject.gClusterId, FluidFsCluster.gVersion, FluidFsCluster.gHostOrIpAddress);			
				attrPanel.addSection();
				attrPanel.addComponent(moreDetails);
				
				FluidFsNotConnectedPanel.this.add(attrPanel);
			}
		});
	}
	
	protected void refreshObjData() {
	}
	
}
