/*
 * Builds a wizard step that lists the storage centers available to the cluster in a checkbox table
 * and, on Forward, checks that the number chosen is between one and the cluster capability limit.
 * It then passes the chosen storage centers to the owning ApplianceWizardPanel. If any appliance
 * in the cluster reports an iSCSI SAN type, it also inserts one IscsiScPanel per chosen storage
 * center as extra wizard cards. setupUi loads the list and the capabilities that runApiMethod
 * later uses, so it must run first.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsSanTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsAppliance;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.fluidfs.dialogs.fluidfsappliance.ApplianceWizardPanel;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

public class SelectScV3Panel extends CmlMethodDialogPanel implements
		CmlWizardListener {
	private static final long serialVersionUID = 7936142232066604530L;

	private final FluidFsCluster cluster;
	/**
	 * Loaded in setupUi; runApiMethod reads the maximum storage center count from it.
	 */
	FluidFsCapabilities capabilities;
	private StorageCenter[] scList;
	private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(
			CmlTableType.CHECKBOX, true, false, StorageCenterUi
					.getSummaryColumns());
	private final ApplianceWizardPanel applianceWizardPanel;

	public SelectScV3Panel(final FluidFsCluster cluster,
			final ApplianceWizardPanel applianceWizardPanel) {
		super(new BorderLayout(), "SelectSCv3", null);
		this.cluster = cluster;
		this.applianceWizardPanel = applianceWizardPanel;
	}

	@Override
	public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
		// Either API exception returns an error answer carrying the exception's message and
		// localized message, and the table is left unfilled.
		try {
			scList = cluster.getAvailableStorageCenterList(ConnectionManager
					.getService());
			capabilities = FluidFsCapabilities.get(ConnectionManager.getService(),
					cluster.getClusterId());
		} catch (RallarelApiException e) {
			return CmlDialogAnswer.error(e.getMessage(), e
					.getLocalizedMessage());
		} catch (RallarelApiMethodException e) {
			return CmlDialogAnswer.error(e.getMessage(), e
					.getLocalizedMessage());
		}
		scTable.updateTable(CmlApiObject.createList(StorageCenterUi.class,
				scList));
		scTable.setContext(0);

		add(CmlLabel.createHeadline(ClientCatalog
				.getMessage("NAS_SelectStorageCenters")), BorderLayout.NORTH);
		add(scTable, BorderLayout.CENTER);
		return CmlDialogAnswer.okay();
	}

	public boolean supportBackButton() {
		return false;
	}

	public boolean supportForwardButton() {
		return true;
	}

	public boolean supportSkipButton() {
		return false;
	}

	public CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
		CmlDialogAnswer ret = CmlDialogAnswer.okay();
		try {
			ret = runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			ret = CmlDialogAnswer.error();
		}
		return ret;
	}

	protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		final Collection<StorageCenterUi> selectedScs = scTable
				.getCheckedList();

		// For example, with a limit of 2, checking none gives the must-select error and checking
		// three gives the too-many error; one or two pass.
		if (selectedScs.size() == 0) {
			return CmlDialogAnswer.errorId("NAS_MustSelectStorageCenter",
					ClientCatalog.getCatalog());
		} else if (selectedScs.size() > capabilities
				.getMaxStorageCenterCountPerFluidFsCluster()) {
			return CmlDialogAnswer.errorId("NAS_TooManyStorageCenters",
					ClientCatalog.getCatalog());
		}

		final ArrayList<StorageCenter> scArrayList = new ArrayList<StorageCenter>();
		for (StorageCenterUi sc : selectedScs) {
			scArrayList.add(sc.getApiObject());
		}
		// The selection is handed to the appliance wizard before any iSCSI cards are inserted.
		applianceWizardPanel.setScList(scArrayList);

		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();

		ArrayList<FluidFsAppliance> iscsiApps = new ArrayList<FluidFsAppliance>();
		// Each appliance's status is queried separately to read its SAN type; an API failure here
		// goes up to goForward, which shows it.
		for (FluidFsAppliance app : cluster.getApplianceList(ConnectionManager
				.getService())) {
			if (app.getApplianceStatus(ConnectionManager.getService())
					.getSanType().equals(FluidFsSanTypeEnum.Iscsi)) {
				iscsiApps.add(app);
			}
		}
		
		if (iscsiApps.size() > 0){
			// Each card gets its position in the checked list, so two chosen storage centers get
			// indices 0 and 1.
			int count = 0;
			for (StorageCenterUi sc : selectedScs) {
				cards.add(new IscsiScPanel(cluster, sc.getApiObject(), count,
						applianceWizardPanel));
				count++;
			}
		}

		// Clusters with no iSCSI appliance get no extra cards and go straight on.
		if (iscsiApps.size() > 0) {
			applianceWizardPanel.insertWizardCards(cards);
		}

		return CmlDialogAnswer.okay();
	}

	public String getForwardButtonLabel() {
		return null;
	}
}
