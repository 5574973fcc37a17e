/*
 * Opens a tabbed OK/Apply/Cancel dialog for editing the settings of one FluidFS cluster. The
 * static entry point builds the dialog, and its constructor wraps the cluster's API object in an
 * inner tabbed panel. That panel rebuilds its list of settings tabs in refreshUiData, reading the
 * SNMP, time and DNS settings and the cluster's capabilities from the service. It then passes the
 * list to the base class together with the tab that was selected before. Some tabs appear only
 * when the cluster is the primary data collector or reports support for a feature.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsDns;
import com.rallarel.api.objects.fluidfs.FluidFsSnmpConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsTime;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.AdministratorUsersPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.BmcNetworkPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.ClusterPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.FileSystemPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.NasSecureConsolePanel;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.NetworkPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.ScStorageProfilePanel;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.SecurityPreferencesPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.SnmpServerPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.SupportUserPanel;
import com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels.TimePanel;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Locale;

public class FluidFsClusterDialog extends CmlDialog{
	private static final long serialVersionUID = 3594674154164962525L;
	/**
	 * Returns true only when the dialog closes with OKAY.
	 */
	public static boolean editFluidFsCluster(FluidFsClusterUi scUi) {
		FluidFsClusterDialog dialog = new FluidFsClusterDialog(scUi);
		boolean retVal = dialog.showDialog() == CmlDialogReturn.OKAY;
		return retVal;
	}

	private FluidFsClusterDialog(FluidFsClusterUi clusterUi) {

		// clusterUi must not be null, because its toString goes into the title in square brackets.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_APPLY_CANCEL, ClientCatalog.getMessage("NAS_EditFluidFSClusterSettings") + " [" + clusterUi.toString() + "]", CmlUiUtil.getDimension(950, 650),"FluidFS_v3_Settings_dialog");
		
		final FluidFsCluster cluster = clusterUi.getApiObject();
		
		this.setDialogPanel(new FluidFsClusterDialog.EditPanel(clusterUi, cluster));
	}
	
	private class EditPanel extends CmlTabbedDialogPanel {

		private static final long serialVersionUID = 3947032908620647154L;
		private final FluidFsCluster cluster;
		private final FluidFsClusterUi clusterUi;
		/**
		 * Cleared at the start of each refreshUiData call, so repeated refreshes do not pile up
		 * duplicate tabs.
		 */
		private final ArrayList<CmlDialogPanel> panels = new ArrayList<CmlDialogPanel>();

		public EditPanel(FluidFsClusterUi clusterUi, FluidFsCluster cluster)
		{
			// The last flag is true exactly when the default locale's string differs from that of
			// en_US.
			super(null, null, true, true, !Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()));
			this.clusterUi = clusterUi;
			this.cluster = cluster;
			// refreshUiData reads cluster and clusterUi, so both are assigned before refreshUi is
			// called.
			refreshUi();
		}
		
		@Override
		public void refreshUiData()
		{			
			// Read before the panels are cleared, so that it can be handed back to setPanels.
			final String selected = this.getSelected();
			
			// Clear the panels
			panels.clear();
		
			// add the panels
			try {
				// The SNMP, time and DNS settings are fetched before any tab is built, and each
				// one supplies its own modify method to its tab.
				final FluidFsSnmpConfiguration snmpSettings = cluster.getSnmpConfiguration(ConnectionManager.getService());
				final FluidFsTime time = cluster.getTime(ConnectionManager.getService());

				final boolean isPrimary = cluster.isPrimaryDataCollector();

				final FluidFsDns dns = cluster.getDns(ConnectionManager.getService());

				this.panels.add(new ClusterPanel(cluster, cluster.getModifyMethod(ConnectionManager.getService())));
				this.panels.add(new FileSystemPanel(cluster));
				this.panels.add(new NetworkPanel(cluster, dns, dns.getModifyMethod(ConnectionManager.getService())));

				// The storage profile tab sits between Network and SNMP, and only the primary data
				// collector gets it. For example, a non-primary cluster that supports both the
				// secure console and the BMC network gets 10 tabs, and a primary one gets 11.
				if(isPrimary) 
				{
					this.panels.add(new ScStorageProfilePanel(cluster));
				}
					
				this.panels.add(new SnmpServerPanel(cluster, snmpSettings, snmpSettings.getModifyMethod(ConnectionManager.getService())));
				this.panels.add(new TimePanel(cluster, time, time.getModifyMethod(ConnectionManager.getService())));
				this.panels.add(new AdministratorUsersPanel(clusterUi));
				this.panels.add(new SecurityPreferencesPanel(cluster));
				this.panels.add(new SupportUserPanel(cluster));
				// Each of the two capability checks asks the service for the capabilities again.
				if(cluster.getCapabilities(ConnectionManager.getService()).isSecureConsoleSupported()) {
					this.panels.add(new NasSecureConsolePanel(cluster));
				}
				if(cluster.getCapabilities(ConnectionManager.getService()).isBmcNetworkSupported()) {
					this.panels.add(new BmcNetworkPanel(cluster));
				}			
				// Reached only if every fetch succeeded; on an exception the error is shown
				// instead and setPanels is not called.
				this.setPanels(panels, selected);
			} catch (RallarelApiMethodException e) {
				e.printStackTrace();
				CmlUiUtil.showExceptionDialog(e);
			}
		}

		@Override
		public void afterApply() {
			super.afterApply();
		}
	}
}
