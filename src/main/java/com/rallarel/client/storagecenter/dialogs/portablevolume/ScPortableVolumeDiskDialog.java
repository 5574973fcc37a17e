/*
 * Shows dialogs that edit a portable volume disk, erase it, or cancel an erase in progress. Each
 * public static entry point builds the dialog for one type and returns true when the user answers
 * YES or OKAY. The static helpers choose the title, size and help topic, and the constructor
 * installs the matching method panel. Each panel's runApiMethod starts its API method
 * asynchronously and waits on it through handleAsyncTask, then reloads portable volume data for
 * the disk's storage center. The erase panel also polls the disk list until the erased disk is
 * reported as NotManaged, or until a retry limit runs out, before it refreshes.
 */
package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.PortableVolumeDiskEraseTypeEnum;
import com.rallarel.api.enums.PortableVolumeDiskStateEnum;
import com.rallarel.api.enums.PortableVolumeNodeTypeEnum;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collection;

public class ScPortableVolumeDiskDialog extends CmlDialog {

	private static final long serialVersionUID = -5466850662047687592L;

	private enum DialogType {
		EDIT, ERASE, CANCEL_ERASE
	}

	StorageCenter storageCenter;
	DialogType dialogType;

	private ScPortableVolumeDiskDialog(ScPortableVolumeDiskUi portableVolumeDisk, StorageCenter sc, DialogType type) throws RallarelApiException {
		// ERASE and CANCEL_ERASE ask a yes/no question, while EDIT uses okay/cancel. This is why
		// every entry point accepts either YES or OKAY as success.
		super((type == DialogType.CANCEL_ERASE || type == DialogType.ERASE) ? CmlDialogOption.YES_NO : CmlDialogOption.OKAY_CANCEL, getTitle(type, portableVolumeDisk, sc), getInitialSize(type),
				getHelp(type));
		this.storageCenter = sc;
		ScPortableVolumeDisk pvDisk = portableVolumeDisk.getApiObject();

		switch (type) {
		case EDIT:
			setDialogPanel(new EditPanel(pvDisk.getModifyMethod(ConnectionManager.getService()), pvDisk));
			break;
		case ERASE:
			// QuickErase is only the starting erase type. The erase panel binds a choice list to
			// the method's erase type, so the user can change it before confirming.
			setDialogPanel(new ErasePortableVolumeDiskPanel(portableVolumeDisk, pvDisk.getEraseMethod(ConnectionManager.getService(), PortableVolumeDiskEraseTypeEnum.QuickErase)));
			break;
		case CANCEL_ERASE:
			setDialogPanel(new CancelErasePortableVolumeDiskPanel(portableVolumeDisk, pvDisk.getCancelEraseMethod(ConnectionManager.getService())));
			break;
		}
	}

	/**
	 * Public interface to display the edit Pv dialog.
	 * 
	 * @param portableVolumeDisk
	 *            - the ScPortableVolumeDiskUi associated with this dialog
	 * @param sc
	 *            - the source storage center
	 */
	public static boolean editPortableVolumeDisk(ScPortableVolumeDiskUi portableVolumeDisk, StorageCenter sc) {
		ScPortableVolumeDiskDialog dialog = new ScPortableVolumeDiskDialog(portableVolumeDisk, sc, DialogType.EDIT);
		CmlDialogReturn dialogReturn = dialog.showDialog();
		// Both YES and OKAY count as success, so this check holds whatever button set the dialog
		// type gets.
		return dialogReturn == CmlDialogReturn.OKAY || dialogReturn == CmlDialogReturn.YES;
	}

	/**
	 * Public interface to display the erase Pv dialog.
	 * 
	 * @param portableVolumeDisk
	 *            - the ScPortableVolumeDiskUi associated with this dialog
	 * @param sc
	 *            - the source storage center
	 */
	public static boolean erasePortableVolumeDisk(ScPortableVolumeDiskUi portableVolumeDisk, StorageCenter sc) {
		ScPortableVolumeDiskDialog dialog = new ScPortableVolumeDiskDialog(portableVolumeDisk, sc, DialogType.ERASE);
		CmlDialogReturn dialogReturn = dialog.showDialog();
		return dialogReturn == CmlDialogReturn.YES || dialogReturn == CmlDialogReturn.OKAY;
	}

	/**
	 * Public interface to display the cancel erase Pv dialog.
	 * 
	 * @param portableVolumeDisk
	 *            - the ScPortableVolumeDiskUi associated with this dialog
	 * @param sc
	 *            - the source storage center
	 */
	public static boolean cancelErasePortableVolumeDisk(ScPortableVolumeDiskUi portableVolumeDisk, StorageCenter sc) {
		ScPortableVolumeDiskDialog dialog = new ScPortableVolumeDiskDialog(portableVolumeDisk, sc, DialogType.CANCEL_ERASE);
		CmlDialogReturn dialogReturn = dialog.showDialog();
		return dialogReturn == CmlDialogReturn.YES || dialogReturn == CmlDialogReturn.OKAY;
	}

	/**
	 * Starts from the catalog text for the type, then adds the storage center name and the disk
	 * name in brackets when each is non-null. For example, "<text> [SC1] [Disk3]".
	 */
	private static String getTitle(DialogType type, ScPortableVolumeDiskUi portableVolumeDisk, StorageCenter sc) {
		String title;
		switch (type) {
		case EDIT:
			title = ClientCatalog.getMessage("DIA_EditPortableVolume");
			break;
		case ERASE:
			title = ClientCatalog.getMessage("SC_ErasePortableVolumeDisk");
			break;
		case CANCEL_ERASE:
			title = ClientCatalog.getMessage("SC_CancelErasePortableVolume");
			break;
		default:
			title = "";
			break;
		}

		if (sc != null) {
			title += " [" + sc.getName() + "]";
		}
		if (portableVolumeDisk != null) {
			title += " [" + portableVolumeDisk.getApiObject().getName() + "]";
		}
		return title;
	}

	/**
	 * EDIT opens at 600 by 325, and both erase types open at 550 by 250. Any other type falls back
	 * to 700 by 600.
	 */
	private static CmlUiDimension getInitialSize(DialogType type) {
		switch (type) {
		case EDIT:
			return CmlUiUtil.getDimension(600, 325);
		case ERASE:
			return CmlUiUtil.getDimension(550, 250);
		case CANCEL_ERASE:
			return CmlUiUtil.getDimension(550, 250);
		default:
			break;
		}

		return CmlUiUtil.getDimension(700, 600);
	}

	/**
	 * EDIT and ERASE use fixed topic strings, while CANCEL_ERASE uses the WebHelpUtil constant.
	 * Any other type gets null.
	 */
	private static String getHelp(DialogType type) {
		switch (type) {
		case EDIT:
			return "Edit_Portable_Volume_dialog";
		case ERASE:
			return "Erase_Portable_Volume_dialog";
		case CANCEL_ERASE:
			return WebHelpUtil.DIALOG_STORAGECENTER_PORTABLEVOLUME_CANCEL_ERASE;
		default:
			break;
		}

		return null;
	}

	/**
	 * Editable panel for the disk name, plus read-only rows for the controller, USB port and
	 * serial number when those apply.
	 */
	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 2826717746958223935L;
		private final ScPortableVolumeDisk.ScPortableVolumeDiskModifyMethod method;
		private final ScPortableVolumeDisk portableVolumeDisk;

		private EditPanel(ScPortableVolumeDisk.ScPortableVolumeDiskModifyMethod method, ScPortableVolumeDisk portableVolumeDisk) {
			super(method, "Edit", null);
			this.method = method;
			this.portableVolumeDisk = portableVolumeDisk;

			// Name
			addBound(CmlApiBoundControl.createBound(ScPortableVolumeDisk.gName, portableVolumeDisk.getName()));

			// The controller row is added only when the disk reports a controller, so
			// getInstanceName is never called on null.
			if (portableVolumeDisk.getController() != null) {
				addBound(CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("SC_Controller"), CmlLabel.createLabel(portableVolumeDisk.getController().getInstanceName())));
			}

			// The USB rows appear only when a USB device was found for the disk.
			if (portableVolumeDisk.isUSBDeviceFound()) {
				StorageCenterService service = StorageCentersManager.get().getScService(portableVolumeDisk.getScSerialNumber());
				// The port description is shown when no service is known for the storage center,
				// or when its major version is below 6. For example, version 5 shows the row and
				// version 6 hides it.
				if (service == null || service.getSc().getApiObject().getVersion().getMajor() < 6) {
					addBound(CmlApiBoundControl.createBasicBound(ScPortableVolumeDisk.gUSBPortDescription, CmlLabel.createLabel(portableVolumeDisk.getUSBPortDescription())));
				}
				addBound(CmlApiBoundControl.createBasicBound(ScPortableVolumeDisk.gSerialNumber, CmlLabel.createLabel(portableVolumeDisk.getSerialNumber())));
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// do nothing
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			// Refreshes only the disk's own storage center, and only when the disk is present.
			if (portableVolumeDisk != null) {
				StorageCenterUtil.refreshPortableVolumes(portableVolumeDisk.getScSerialNumber());
			}

			return CmlDialogAnswer.okay();
		}
	}

	private class ErasePortableVolumeDiskPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 2922187616108655844L;
		private final ScPortableVolumeDiskUi disk;
		private final ScPortableVolumeDisk.ScPortableVolumeDiskEraseMethod method;

		/**
		 * Builds a confirmation panel that holds a choice of erase type, plus a warning when the
		 * disk's node type is Invalid.
		 */
		private ErasePortableVolumeDiskPanel(ScPortableVolumeDiskUi portableVolumeDisk, ScPortableVolumeDisk.ScPortableVolumeDiskEraseMethod method) {
			super(method, "ErasePortableVolumeDisk", null);
			this.setRefreshPanelType(CmlProgressPanel.CmlProgressPanelType.INDETERMINATE);
			this.disk = portableVolumeDisk;
			this.method = method;
			// yVal is the next free grid row below the headline. Each placement uses it and then
			// increments it, so the conditional warning rows stack in order.
			int yVal = 1;
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_DoErasePortableVolumeQuestion")));
			addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 2, 1);
			addComponent(CmlUiUtil.getLargeSpacerX(), 0, yVal++, 1, 1);
			addBound(CmlApiBoundControl.createBound(ScPortableVolumeDisk.ScPortableVolumeDiskEraseMethod.gEraseType, PortableVolumeDiskEraseTypeEnum.getList(), method.getEraseType()));
			try {
				// Reading the node needs an API call. If that call fails, the error is shown and
				// printed, and the panel stays usable without the warning rows.
				ScPortableVolumeNode pvNode = portableVolumeDisk.getApiObject().getPortableVolumeNode().getApiObject(ConnectionManager.getService());
				// An Invalid node type triggers a warning about a possible replication baseline.
				// The warning shows the disk's write system index as the source and its
				// destination system index as the destination.
				if (pvNode.getType() == PortableVolumeNodeTypeEnum.Invalid) {
					long writeSysIndex = portableVolumeDisk.getApiObject().getWriteSystemIndex();
					long destSysIndex = portableVolumeDisk.getApiObject().getDestinationSystemIndex();
					addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);
					addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);
					addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);
					CmlLabel warn = CmlLabel.createLabel(ClientCatalog.getMessage("SC_PossibleRepBaseline"));
					warn.setForeground(CmlUiConstants.COLOR_RALLAREL_PINK);
					addComponent(warn, 1, yVal++, 3, 1);
					warn = CmlLabel.createLabel(ClientCatalog.getMessage("SC_SourceStorageCenterColon", Long.toString(writeSysIndex)));
					warn.setForeground(CmlUiConstants.COLOR_RALLAREL_PINK);
					addComponent(warn, 1, yVal++, 3, 1);
					warn = CmlLabel.createLabel(ClientCatalog.getMessage("SC_DestStorageCenterColon", Long.toString(destSysIndex)));
					warn.setForeground(CmlUiConstants.COLOR_RALLAREL_PINK);
					addComponent(warn, 1, yVal++, 3, 1);
				}
			} catch (RallarelApiException exception) {
				CmlUiUtil.showExceptionDialog(exception);
				exception.printStackTrace();
			} catch (RallarelApiMethodException exception) {
				CmlUiUtil.showExceptionDialog(exception);
				exception.printStackTrace();
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// do nothing
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			// Polling and refresh need the storage center's service. If no service is registered
			// for the disk's serial number, both are skipped and the answer is still okay.
			StorageCenterService service = StorageCentersManager.get().getScService(disk.getApiObject().getScSerialNumber());
			if (service != null) {
				refreshPanel.setProgress(ClientCatalog.getMessage("RefreshingData"), 0, 0);
				boolean diskStillManaged = true;
				// Allows up to 11 retry waits of 5000 ms each, after the first 5000 ms sleep. In
				// the worst case that is 12 sleeps, or about 60 seconds, before the refresh.
				long waitLimit = 11;
				long waitTime = 5000;
				long waitCount = 0;

				// Wait for disk to process the refresh.
				Util.sleep(waitTime);
				while (diskStillManaged && waitCount < waitLimit) {
					// Each pass assumes the disk is done, and waiting goes on only if this pass
					// finds a reason to keep waiting.
					diskStillManaged = false;
					
					// Flushes the cached disk hash so the next list read gets fresh states, not
					// the states from before the erase.
					service.flushScPortableVolumeDiskHash();
					Collection<ScPortableVolumeDiskUi> diskList = service.getScPortableVolumeDiskList();
					// An empty list is treated as not yet reported. It uses up one retry and
					// sleeps again, rather than ending the wait.
					if (diskList.size() == 0) {
						// No disks reported yet, keep waiting
						diskStillManaged = true;
						waitCount++;
						Util.sleep(waitTime);
						continue;
					}
					for (ScPortableVolumeDiskUi existingDisk : diskList) {
						// A disk counts as still managed only if its instance id matches and its
						// state is not NotManaged. If the disk is missing from a non-empty list,
						// the wait also ends.
						if (existingDisk.getApiObject().getInstanceId().equals(disk.getApiObject().getInstanceId())
								&& !existingDisk.getApiObject().getState().equals(PortableVolumeDiskStateEnum.NotManaged)) {
							diskStillManaged = true;
							break;
						}
					}
					if (diskStillManaged) {
						waitCount++;
						Util.sleep(waitTime);
					}
				}
				// Refreshes the portable volumes once polling ends, whether the disk reached
				// NotManaged or the retry limit ran out.
				StorageCenterUtil.refreshPortableVolumes(service.getSerialNumber());
			}
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Confirmation panel with no inputs; on yes it cancels the erase and refreshes the disk's
	 * storage center.
	 */
	private class CancelErasePortableVolumeDiskPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 2922187616108655844L;
		private final ScPortableVolumeDisk.ScPortableVolumeDiskCancelEraseMethod method;
		private final ScPortableVolumeDiskUi portableVolumeDisk;

		private CancelErasePortableVolumeDiskPanel(ScPortableVolumeDiskUi portableVolumeDisk, ScPortableVolumeDisk.ScPortableVolumeDiskCancelEraseMethod method) {
			super(method, "CancelErasePortableVolumeDisk", null);
			this.setRefreshPanelType(CmlProgressPanel.CmlProgressPanelType.INDETERMINATE);
			this.alwaysChanged = true;
			this.method = method;
			this.portableVolumeDisk = portableVolumeDisk;
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_DoCancelErasePortableVolumeQuestion")));
			// The separator and spacer take fixed rows 1 and 2 under the headline, because nothing
			// is added to this panel based on conditions.
			addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
			addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);

		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// do nothing
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			// Refreshes only when a disk was supplied, using the storage center serial number from
			// the disk's API object.
			if (portableVolumeDisk != null) {
				StorageCenterUtil.refreshPortableVolumes(portableVolumeDisk.getApiObject().getScSerialNumber());
			}

			return CmlDialogAnswer.okay();
		}
	}
}
