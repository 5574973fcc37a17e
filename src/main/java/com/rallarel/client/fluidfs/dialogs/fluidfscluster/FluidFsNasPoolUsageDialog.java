/*
 * Shows a read-only summary of a cluster's NAS pool. The static entry point builds the dialog for
 * one cluster. When the panel sets up its UI, it fetches the configured pool size, the pool status
 * and the internal storage reservation from the server. These three values go into one attribute
 * panel, and the rows for the configured size and the reservation appear only when those fetches
 * returned a value. Pressing OK sends nothing back to the server.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsInternalStorageReservation;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlUiUtil;

public class FluidFsNasPoolUsageDialog extends CmlDialog {
	private static final long serialVersionUID = -251587160398554644L;
	private final FluidFsCluster cluster;

	/**
	 * The value returned by showDialog is not used, because the dialog has nothing to apply.
	 */
	public static void displayNasPoolUsage(FluidFsCluster aCluster) {
		FluidFsNasPoolUsageDialog dialog = new FluidFsNasPoolUsageDialog(aCluster);
		dialog.showDialog();
	}

	private FluidFsNasPoolUsageDialog(FluidFsCluster inputCluster) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("NAS_NasPool"),
				CmlUiUtil.getDimension(300, 200), null);

		this.cluster = inputCluster;

		// set dialog panel
		this.setDialogPanel(new FluidFsNasPoolUsagePanel());

		super.hideBorder();
	}

	protected class FluidFsNasPoolUsagePanel extends CmlDialogPanel {
		private static final long serialVersionUID = -7495067327167592498L;

		private FluidFsNasPoolUsagePanel() {
			super("NasPoolUsage");

		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			RallarelApiService service = null;
			FluidFsNasPoolStatus nasPoolStatus = null;
			StorageSize configuredNasPoolSize = null;
			FluidFsInternalStorageReservation reservedNasPoolSize = null;

			// The three fetches run in order inside one try. If the configured-size call fails,
			// the status and reservation stay null as well; the error is shown and the panel is
			// still built from whatever was fetched before the failure.
			try {
				service = ConnectionManager.getService();

				FluidFsCluster.FluidFsClusterGetConfiguredNasPoolSizeMethod sizeMethod = cluster.getGetConfiguredNasPoolSizeMethod(service);
				configuredNasPoolSize = sizeMethod.runMethod();

				nasPoolStatus = cluster.getNasPoolStatus(service);
				reservedNasPoolSize = cluster.getInternalStorageReservation(service);

			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}

			CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(nasPoolStatus, 1);

			attrPanel.addMessage(ClientCatalog.getMessage("NAS_NasPoolFormattingComplete"));

			attrPanel.addSection();

			// A missing configured size leaves out that row instead of printing an empty value.
			if (configuredNasPoolSize != null) {
				attrPanel.addLabelMessagePair(1, ClientCatalog.getMessage("NAS_PoolSizeConfigured"), configuredNasPoolSize.toString(),
						null, "", true);
			}

			attrPanel.addSizeAttribute(1, nasPoolStatus, FluidFsNasPoolStatus.gNasPoolCapacity, null, false,
					CmlFuelBar.AttributeRole.TOTAL_SPACE);

			if (reservedNasPoolSize != null) {
				attrPanel.addSizeAttribute(1, reservedNasPoolSize, ClientCatalog.getMessage("NAS_InternalStorageReservations"),
						FluidFsInternalStorageReservation.gTotalReservation, null, false);
			}

			this.add(attrPanel);

			return CmlDialogAnswer.okay();
		}

		/**
		 * OK has no changes to send, so it just answers with success and the dialog closes.
		 */
		@Override
		protected CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {

			return CmlDialogAnswer.okay();
		}

	}
}
