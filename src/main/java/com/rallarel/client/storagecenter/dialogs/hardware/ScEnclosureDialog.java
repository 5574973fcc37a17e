/*
 * Builds Swing dialogs that edit or delete a storage-center enclosure, or send a single hardware
 * request: swap clear, mute, DC undervoltage clear, min/max temperature clear, or an indicator
 * toggle. Each static entry point picks a private constructor overload. That constructor sets the
 * shared storageCenter and enclosure fields and installs one inner CmlMethodDialogPanel holding an
 * API method object; all but the edit constructor then call fireOkaySelected. Each panel's
 * runApiMethod starts that method through handleAsyncTask, then refreshes the matching cached
 * items through StorageCenterUtil or the disk cache; most panels show a message when the result is
 * false. Panels read the outer fields, so each constructor must set the ones its panel uses.
 */
package com.rallarel.client.storagecenter.dialogs.hardware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration.ScDiskConfigurationRequestIndicatorOffMethod;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration.ScDiskConfigurationRequestIndicatorOnMethod;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration.ScDiskConfigurationRequestSwapClearMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosure.ScEnclosureDeleteMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosure.ScEnclosureModifyMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosureAudibleAlarm;
import com.rallarel.api.objects.storagecenter.ScEnclosureAudibleAlarm.ScEnclosureAudibleAlarmRequestMuteOffMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosureAudibleAlarm.ScEnclosureAudibleAlarmRequestMuteOnMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosureAudibleAlarm.ScEnclosureAudibleAlarmRequestSwapClearMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosureCoolingFanSensor;
import com.rallarel.api.objects.storagecenter.ScEnclosureCoolingFanSensor.ScEnclosureCoolingFanSensorRequestSwapClearMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoModule;
import com.rallarel.api.objects.storagecenter.ScEnclosureIoModule.ScEnclosureIoModuleRequestSwapClearMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosurePowerSupply;
import com.rallarel.api.objects.storagecenter.ScEnclosurePowerSupply.ScEnclosurePowerSupplyRequestDCUndervoltageClearMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosurePowerSupply.ScEnclosurePowerSupplyRequestSwapClearMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosureTemperatureSensor;
import com.rallarel.api.objects.storagecenter.ScEnclosureTemperatureSensor.ScEnclosureTemperatureSensorRequestMinMaxClearMethod;
import com.rallarel.api.objects.storagecenter.ScEnclosureTemperatureSensor.ScEnclosureTemperatureSensorRequestSwapClearMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScEnclosureUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import javax.swing.SwingUtilities;

/**
 * Dialogs for editing an enclosure and for one-shot hardware requests. Every static entry point
 * returns true only when showDialog() ends with OKAY. The private constructors declare
 * RallarelApiException, yet the static callers neither catch nor declare it, so it is unchecked
 * and reaches whoever called the entry point.
 */
public class ScEnclosureDialog extends CmlDialog {

	private static final long serialVersionUID = -8768765774966996502L;

	/**
	 * Opens the OK/Cancel edit dialog for the enclosure's name and, when the hardware check
	 * passes, its asset tag.
	 */
	public static boolean editEnclosure(ScEnclosure iEnclosure) {
		ScEnclosureDialog dialog = new ScEnclosureDialog(iEnclosure);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	/**
	 * Builds the delete dialog, which sets both outer fields because its panel reads them.
	 */
	public static boolean deleteEnclosure(StorageCenter iStorageCenter, ScEnclosure iEnclosure) {
		ScEnclosureDialog dialog = new ScEnclosureDialog(iStorageCenter, iEnclosure);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	/**
	 * Tests the runtime type of iObject against six hardware types in the order shown, and the
	 * first match wins. Each branch casts, so the compiler binds the constructor overload that
	 * takes that type's swap-clear method.
	 */
	public static boolean requestSwapClear(StorageCenter iStorageCenter, RallarelEmApiObject iObject) {
		ScEnclosureDialog dialog = null;

		if (iObject instanceof ScEnclosureAudibleAlarm) {
			dialog = new ScEnclosureDialog(iStorageCenter,
					((ScEnclosureAudibleAlarm) iObject).getRequestSwapClearMethod(ConnectionManager.getService()));
		} else if (iObject instanceof ScEnclosureCoolingFanSensor) {
			dialog = new ScEnclosureDialog(iStorageCenter,
					((ScEnclosureCoolingFanSensor) iObject).getRequestSwapClearMethod(ConnectionManager.getService()));
		} else if (iObject instanceof ScEnclosureIoModule) {
			dialog = new ScEnclosureDialog(iStorageCenter,
					((ScEnclosureIoModule) iObject).getRequestSwapClearMethod(ConnectionManager.getService()));
		} else if (iObject instanceof ScEnclosurePowerSupply) {
			dialog = new ScEnclosureDialog(iStorageCenter,
					((ScEnclosurePowerSupply) iObject).getRequestSwapClearMethod(ConnectionManager.getService()));
		} else if (iObject instanceof ScEnclosureTemperatureSensor) {
			dialog = new ScEnclosureDialog(iStorageCenter,
					((ScEnclosureTemperatureSensor) iObject).getRequestSwapClearMethod(ConnectionManager.getService()));
		} else if (iObject instanceof ScDiskConfiguration) {
			dialog = new ScEnclosureDialog(iStorageCenter,
					((ScDiskConfiguration) iObject).getRequestSwapClearMethod(ConnectionManager.getService()));
		}

		// dialog stays null when no branch matched, for example when iObject is null, since
		// instanceof is false for null; false is then returned and nothing is shown.
		return ((dialog == null) ? false : dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static boolean requestMute(StorageCenter iStorageCenter, ScEnclosureAudibleAlarm iAudibleAlarm,
			boolean mute) {
		ScEnclosureDialog dialog = null;

		// true binds the MuteOn constructor and false the MuteOff one. The overload is chosen at
		// compile time from each getter's declared return type, so the flag also decides the title
		// and which method the panel starts.
		if (mute) {
			dialog = new ScEnclosureDialog(iStorageCenter,
					iAudibleAlarm.getRequestMuteOnMethod(ConnectionManager.getService()));
		} else {
			dialog = new ScEnclosureDialog(iStorageCenter,
					iAudibleAlarm.getRequestMuteOffMethod(ConnectionManager.getService()));
		}

		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	/**
	 * The undervoltage clear dialog has no choice to make, so the entry point builds it directly
	 * from the power supply's method.
	 */
	public static boolean requestDcUndervoltage(StorageCenter iStorageCenter, ScEnclosurePowerSupply iPowerSupply) {
		ScEnclosureDialog dialog = new ScEnclosureDialog(iStorageCenter,
				iPowerSupply.getRequestDCUndervoltageClearMethod(ConnectionManager.getService()));
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static boolean requestMinMaxTempsClear(StorageCenter iStorageCenter,
			ScEnclosureTemperatureSensor iTempSensor) {
		ScEnclosureDialog dialog = new ScEnclosureDialog(iStorageCenter,
				iTempSensor.getRequestMinMaxClearMethod(ConnectionManager.getService()));
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	/**
	 * Passes the disk configuration along with the on/off method, so RequestDiskIndicator can
	 * later refresh only that disk by its index.
	 */
	public static boolean requestIndicator(StorageCenter iStorageCenter, ScDiskConfiguration iDiskConfiguration,
			boolean on) {
		ScEnclosureDialog dialog = null;

		if (on) {
			dialog = new ScEnclosureDialog(iStorageCenter, iDiskConfiguration,
					iDiskConfiguration.getRequestIndicatorOnMethod(ConnectionManager.getService()));
		} else {
			dialog = new ScEnclosureDialog(iStorageCenter, iDiskConfiguration,
					iDiskConfiguration.getRequestIndicatorOffMethod(ConnectionManager.getService()));
		}

		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	/**
	 * The enclosure indicator uses the general modify method rather than a dedicated request
	 * method, unlike the disk variant.
	 */
	public static boolean requestIndicator(StorageCenter iStorageCenter, ScEnclosure iEnclosure, boolean on) {
		ScEnclosureModifyMethod method = iEnclosure.getModifyMethod(ConnectionManager.getService());
		// Must be set before the dialog is built, because RequestEnclosureIndicator only starts
		// the method and never sets anything on it.
		method.setIndicatorOn(on);

		// on is passed again only so the constructor can choose the on or off title.
		ScEnclosureDialog dialog = new ScEnclosureDialog(iStorageCenter, iEnclosure, method, on);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Dialog vars
	private StorageCenter storageCenter;
	/**
	 * These two fields are shared with the inner panels through the outer instance. The edit
	 * constructor sets only enclosure, the delete constructor sets both, and each request
	 * constructor sets only storageCenter. A panel may therefore read only the fields its own
	 * constructor assigns.
	 */
	private ScEnclosure enclosure;

	// *** Edit Enclosure Dialog *** //
	private ScEnclosureDialog(ScEnclosure iEnclosure) throws RallarelApiException {
		// The title is the catalog text followed by the enclosure name in brackets; for an
		// enclosure named Enc1 it reads "<text> [Enc1]". This is the only dialog here with OK and
		// Cancel, a 600-wide size and a non-null last argument.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("SC_EditEnclosureSettings") + " [" + iEnclosure.getName() + "]",
				CmlUiUtil.getDimension(600, 250), "Enclosure_Edit_Settings_dialog");

		enclosure = iEnclosure;
		// The modify method is fetched from the current service once, and the panel keeps it to
		// start later in runApiMethod.
		setDialogPanel(new EditPanel(enclosure.getModifyMethod(ConnectionManager.getService()), enclosure));
	}

	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -6679757457735689638L;

		private final ScEnclosureModifyMethod method;
		/**
		 * Shadows the outer enclosure field; both hold the same object, because the constructor
		 * passes its own field in.
		 */
		private final ScEnclosure enclosure;

		private CmlApiStringBoundControl nameField;
		private CmlApiStringBoundControl assetTagField;

		private EditPanel(ScEnclosureModifyMethod method, ScEnclosure enclosure) {
			super(method, "Edit", null);
			this.method = method;
			this.enclosure = enclosure;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Controls are rebuilt on every setupUi call, before the layout task is queued, so the
			// queued Runnable sees the fresh fields.
			initControls();

			// Component changes are deferred to the Swing event thread with invokeLater, so
			// setupUi returns okay before the controls are on screen.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// removeAll clears components from any earlier setupUi call, so the fields are
					// not added twice.
					removeAll();
					addBound(nameField);

					// assetTagField is null on a new panel when initControls skipped it, so it is
					// added only when it was created.
					if (assetTagField != null)
						addBound(assetTagField);
				}
			});

			return CmlDialogAnswer.okay();
		}

		private void initControls() {
			// The name control starts from the enclosure's current name and is keyed by the modify
			// method's gName parameter.
			nameField = CmlApiBoundControl.createBound(ScEnclosureModifyMethod.gName, enclosure.getName());

			// The asset tag control is created only when the enclosure's hardware check passes;
			// otherwise the field keeps its previous value.
			if (enclosure.isDellHardware())
				assetTagField = CmlApiBoundControl.createBound(ScEnclosureModifyMethod.gAssetTag,
						enclosure.getAssetTag());
		}

		/**
		 * The return object from handleAsyncTask is ignored. Once the call returns, the enclosures
		 * for that serial number are refreshed whatever the outcome. If handleAsyncTask throws
		 * RallarelApiMethodException, the refresh is skipped and the exception propagates.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			StorageCenterUtil.refreshEnclosures(enclosure.getScSerialNumber());
			return CmlDialogAnswer.okay();
		}
	}

	// *** Delete Enclosure Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter, ScEnclosure iEnclosure) throws RallarelApiException {
		// Uses CmlDialogOption.NONE and calls fireOkaySelected from its own constructor, as every
		// request dialog below does, instead of offering OK and Cancel like the edit dialog.
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_DeleteEnclosure"),
				CmlUiUtil.getDimension(400, 250), null);

		// Both fields are assigned before setDialogPanel and fireOkaySelected, because
		// DeletePanel.runApiMethod reads the outer enclosure and storageCenter.
		storageCenter = iStorageCenter;
		enclosure = iEnclosure;
		setDialogPanel(new DeletePanel(enclosure.getDeleteMethod(ConnectionManager.getService())));
		fireOkaySelected();
	}

	private class DeletePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 703626863365278328L;

		/**
		 * Typed as the general method, so runApiMethod must cast it to ScEnclosureDeleteMethod;
		 * the only caller passes enclosure.getDeleteMethod, so the cast matches there.
		 */
		final RallarelEmApiMethod method;

		private DeletePanel(RallarelEmApiMethod method) {
			super(method, "Delete Enclosure", null);
			this.method = method;
			// alwaysChanged is an inherited flag. It is set to true here and in every request
			// panel, none of which adds editable controls; EditPanel leaves it at its default.
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// No controls are built; setupUi just reports okay, so the panel serves only to carry
			// the method to run.
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// A null return object skips both the cache update and any message, and the panel
			// still returns okay.
			RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(),
					((ScEnclosureDeleteMethod) method).startMethodAsync(), refreshPanel);
			if (retObj != null) {
				// On success the enclosure is wrapped as an ScEnclosureUi, and that entry is
				// removed from the disk cache of the service registered for this storage center's
				// serial number. The storage tree's last selection is then refreshed. On false,
				// the returned error string is shown instead.
				if (retObj.getBoolReturnObj()) {
					ScEnclosureUi enclosureUi = CmlApiObject.createInstance(ScEnclosureUi.class,
							enclosure);
					StorageCenterService service = StorageCentersManager.get()
							.getScService(storageCenter.getScSerialNumber());
					service.getDiskCache().deleteScEnclosure(enclosureUi);

					// Refresh Storage tree
					Client.getPanel().getStorageViewer().refreshLastSelected();
				} else
					CmlUiUtil.showMessage(retObj.getErrorString());
			}

			// Every panel here returns okay whatever the API result; a failure is reported only
			// through the message box.
			return CmlDialogAnswer.okay();
		}
	}

	private class RequestSwapClear extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -6282301685996696522L;

		/**
		 * Holds any of the six swap-clear method types; runApiMethod casts to the concrete type
		 * before calling startMethodAsync.
		 */
		final RallarelEmApiMethod method;

		private RequestSwapClear(RallarelEmApiMethod method) {
			super(method, "Request Swap Clear", null);
			this.method = method;
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// retObj stays null unless one of the type tests below matches.
			RallarelApiMethodReturnObject retObj = null;

			// This chain mirrors the one in requestSwapClear. A method of any other type leaves
			// retObj null, so nothing is started, refreshed or shown.
			if (method instanceof ScEnclosureAudibleAlarmRequestSwapClearMethod) {
				retObj = handleAsyncTask(ConnectionManager.getService(),
						((ScEnclosureAudibleAlarmRequestSwapClearMethod) method).startMethodAsync(), refreshPanel);
			} else if (method instanceof ScEnclosureCoolingFanSensorRequestSwapClearMethod) {
				retObj = handleAsyncTask(ConnectionManager.getService(),
						((ScEnclosureCoolingFanSensorRequestSwapClearMethod) method).startMethodAsync(), refreshPanel);
			} else if (method instanceof ScEnclosureIoModuleRequestSwapClearMethod) {
				retObj = handleAsyncTask(ConnectionManager.getService(),
						((ScEnclosureIoModuleRequestSwapClearMethod) method).startMethodAsync(), refreshPanel);
			} else if (method instanceof ScEnclosurePowerSupplyRequestSwapClearMethod) {
				retObj = handleAsyncTask(ConnectionManager.getService(),
						((ScEnclosurePowerSupplyRequestSwapClearMethod) method).startMethodAsync(), refreshPanel);
			} else if (method instanceof ScEnclosureTemperatureSensorRequestSwapClearMethod) {
				retObj = handleAsyncTask(ConnectionManager.getService(),
						((ScEnclosureTemperatureSensorRequestSwapClearMethod) method).startMethodAsync(), refreshPanel);
			} else if (method instanceof ScDiskConfigurationRequestSwapClearMethod) {
				retObj = handleAsyncTask(ConnectionManager.getService(),
						((ScDiskConfigurationRequestSwapClearMethod) method).startMethodAsync(), refreshPanel);
			}

			if (retObj != null) {
				// On success the same type test picks which cached items to refresh for this
				// storage center. A disk swap clear refreshes disks by serial number alone,
				// whereas RequestDiskIndicator also passes a disk index.
				if (retObj.getBoolReturnObj()) {
					// Refresh appropriate item(s)
					if (method instanceof ScEnclosureAudibleAlarmRequestSwapClearMethod)
						StorageCenterUtil.refreshEnclosureAudibleAlarm(storageCenter.getScSerialNumber());
					else if (method instanceof ScEnclosureCoolingFanSensorRequestSwapClearMethod)
						StorageCenterUtil.refreshEnclosureCoolingFanSensor(storageCenter.getScSerialNumber());
					else if (method instanceof ScEnclosureIoModuleRequestSwapClearMethod)
						StorageCenterUtil.refreshEnclosureIoModule(storageCenter.getScSerialNumber());
					else if (method instanceof ScEnclosurePowerSupplyRequestSwapClearMethod)
						StorageCenterUtil.refreshEnclosurePowerSupply(storageCenter.getScSerialNumber());
					else if (method instanceof ScEnclosureTemperatureSensorRequestSwapClearMethod)
						StorageCenterUtil.refreshEnclosureTemperatureSensor(storageCenter.getScSerialNumber());
					else if (method instanceof ScDiskConfigurationRequestSwapClearMethod)
						StorageCenterUtil.refreshDisk(storageCenter.getScSerialNumber());
				} else
					CmlUiUtil.showMessage(retObj.getErrorString());
			}

			return CmlDialogAnswer.okay();
		}
	}

	// *** Request Swap Clear Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter,
			ScEnclosureAudibleAlarmRequestSwapClearMethod method) throws RallarelApiException {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_RequestSwapClear"),
				CmlUiUtil.getDimension(400, 250), null);

		// Only storageCenter is set and enclosure stays null; RequestSwapClear reads only
		// storageCenter from the outer instance.
		storageCenter = iStorageCenter;
		setDialogPanel(new RequestSwapClear(method));
		fireOkaySelected();
	}

	// *** Request Swap Clear Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter,
			ScEnclosureCoolingFanSensorRequestSwapClearMethod method) throws RallarelApiException {
		// Same as the audible alarm overload; only the parameter type differs, and that is how the
		// casts in requestSwapClear choose among these constructors.
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_RequestSwapClear"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestSwapClear(method));
		fireOkaySelected();
	}

	// *** Request Swap Clear Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter, ScEnclosureIoModuleRequestSwapClearMethod method)
			throws RallarelApiException {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_RequestSwapClear"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestSwapClear(method));
		fireOkaySelected();
	}

	// *** Request Swap Clear Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter, ScEnclosurePowerSupplyRequestSwapClearMethod method)
			throws RallarelApiException {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_RequestSwapClear"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestSwapClear(method));
		fireOkaySelected();
	}

	// *** Request Swap Clear Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter,
			ScEnclosureTemperatureSensorRequestSwapClearMethod method) throws RallarelApiException {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_RequestSwapClear"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestSwapClear(method));
		fireOkaySelected();
	}

	// *** Request Swap Clear Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter,
			ScDiskConfigurationRequestSwapClearMethod method) throws RallarelApiException {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_RequestSwapClear"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestSwapClear(method));
		fireOkaySelected();
	}

	private class RequestMute extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -1198527103106536622L;

		final RallarelEmApiMethod method;

		private RequestMute(RallarelEmApiMethod method) {
			super(method, "Request Mute (On/Off)", null);
			this.method = method;
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			RallarelApiMethodReturnObject retObj = null;
			// mute records which of the two methods ran, and is used only to choose the failure
			// message below.
			boolean mute = false;

			// A method of neither type leaves retObj null, and the panel then does nothing.
			if (method instanceof ScEnclosureAudibleAlarmRequestMuteOnMethod) {
				mute = true;
				retObj = handleAsyncTask(ConnectionManager.getService(),
						((ScEnclosureAudibleAlarmRequestMuteOnMethod) method).startMethodAsync(), refreshPanel);
			} else if (method instanceof ScEnclosureAudibleAlarmRequestMuteOffMethod) {
				retObj = handleAsyncTask(ConnectionManager.getService(),
						((ScEnclosureAudibleAlarmRequestMuteOffMethod) method).startMethodAsync(), refreshPanel);
			}

			if (retObj != null) {
				if (retObj.getBoolReturnObj()) {
					// Refresh appropriate item(s)
					StorageCenterUtil.refreshEnclosureAudibleAlarm(storageCenter.getScSerialNumber());
				} else {
					// Unlike the other panels, a false result shows a fixed catalog message for on
					// or off rather than the returned error string.
					if (mute)
						CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_MuteOnRequestNotProcessed"));
					else
						CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_MuteOffRequestNotProcessed"));
				}
			}

			return CmlDialogAnswer.okay();
		}
	}

	// *** Request Mute Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter, ScEnclosureAudibleAlarmRequestMuteOnMethod method)
			throws RallarelApiException {
		// Mute on uses the title key SC_RequestMute and mute off uses SC_RequestMuteOff; both
		// share the RequestMute panel.
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_RequestMute"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestMute(method));
		fireOkaySelected();
	}

	// *** Request Mute Off Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter, ScEnclosureAudibleAlarmRequestMuteOffMethod method)
			throws RallarelApiException {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_RequestMuteOff"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestMute(method));
		fireOkaySelected();
	}

	private class RequestMinMaxTempsClear extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -8650449469018898283L;

		/**
		 * Typed as the concrete min/max clear method, so runApiMethod needs no cast or type test
		 * before startMethodAsync.
		 */
		final ScEnclosureTemperatureSensorRequestMinMaxClearMethod method;

		private RequestMinMaxTempsClear(ScEnclosureTemperatureSensorRequestMinMaxClearMethod method) {
			super(method, "Request Min/Max Temps Clear", null);
			this.method = method;
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(),
					method.startMethodAsync(), refreshPanel);
			if (retObj != null) {
				// On success only the temperature sensors for this serial number are refreshed; on
				// false the returned error string is shown.
				if (retObj.getBoolReturnObj()) {
					// Refresh appropriate item(s)
					StorageCenterUtil.refreshEnclosureTemperatureSensor(storageCenter.getScSerialNumber());
				} else {
					CmlUiUtil.showMessage(retObj.getErrorString());
				}
			}

			return CmlDialogAnswer.okay();
		}
	}

	// *** Request Min/Max Temps Clear Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter, ScEnclosureTemperatureSensorRequestMinMaxClearMethod method)
			throws RallarelApiException {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_RequestTempsClear"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestMinMaxTempsClear(method));
		fireOkaySelected();
	}

	private class RequestDcUndervoltage extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 7351847888226900549L;

		/**
		 * Typed as the concrete undervoltage clear method, so runApiMethod can start it directly.
		 */
		final ScEnclosurePowerSupplyRequestDCUndervoltageClearMethod method;

		private RequestDcUndervoltage(ScEnclosurePowerSupplyRequestDCUndervoltageClearMethod method) {
			super(method, "Request DC Undervoltage", null);
			this.method = method;
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(),
					method.startMethodAsync(), refreshPanel);
			if (retObj != null) {
				// On success only the power supplies for this serial number are refreshed; on
				// false the returned error string is shown.
				if (retObj.getBoolReturnObj()) {
					// Refresh appropriate item(s)
					StorageCenterUtil.refreshEnclosurePowerSupply(storageCenter.getScSerialNumber());
				} else {
					CmlUiUtil.showMessage(retObj.getErrorString());
				}
			}
			return CmlDialogAnswer.okay();
		}
	}

	// *** Request DC Undervoltage Clear Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter, ScEnclosurePowerSupplyRequestDCUndervoltageClearMethod method)
			throws RallarelApiException {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_UndervoltageClear"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestDcUndervoltage(method));
		fireOkaySelected();
	}

	private class RequestDiskIndicator extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -8952309187700700089L;

		/**
		 * Kept only for its disk index, which limits the refresh after a successful request to
		 * that one disk.
		 */
		final ScDiskConfiguration diskConfiguration;
		final RallarelEmApiMethod method;

		private RequestDiskIndicator(ScDiskConfiguration diskConfiguration, RallarelEmApiMethod method) {
			super(method, "Request Disk Indicator (On/Off)", null);
			this.diskConfiguration = diskConfiguration;
			this.method = method;
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			RallarelApiMethodReturnObject retObj = null;

			// Either indicator method type is accepted; a method of any other type leaves retObj
			// null, and nothing further happens.
			if (method instanceof ScDiskConfigurationRequestIndicatorOnMethod) {
				retObj = handleAsyncTask(ConnectionManager.getService(),
						((ScDiskConfigurationRequestIndicatorOnMethod) method).startMethodAsync(), refreshPanel);
			} else if (method instanceof ScDiskConfigurationRequestIndicatorOffMethod) {
				retObj = handleAsyncTask(ConnectionManager.getService(),
						((ScDiskConfigurationRequestIndicatorOffMethod) method).startMethodAsync(), refreshPanel);
			}

			if (retObj != null) {
				// A true result refreshes the single disk identified by the serial number and
				// diskConfiguration.getDiskIndex(); a false result shows the returned error
				// string.
				if (retObj.getBoolReturnObj()) {
					// Refresh appropriate item(s)
					StorageCenterUtil.refreshDisk(storageCenter.getScSerialNumber(), diskConfiguration.getDiskIndex());
				} else {
					CmlUiUtil.showMessage(retObj.getErrorString());
				}
			}

			return CmlDialogAnswer.okay();
		}
	}

	// *** Request Disk Indicator Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter, ScDiskConfiguration diskConfiguration,
			ScDiskConfigurationRequestIndicatorOnMethod method) throws RallarelApiException {
		// The on and off dialogs differ only in title key and method type, and both build the same
		// RequestDiskIndicator panel.
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_IndicatorOn"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestDiskIndicator(diskConfiguration, method));
		fireOkaySelected();
	}

	// *** Request Disk Indicator Off Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter, ScDiskConfiguration diskConfiguration,
			ScDiskConfigurationRequestIndicatorOffMethod method) throws RallarelApiException {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage("SC_IndicatorOff"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestDiskIndicator(diskConfiguration, method));
		fireOkaySelected();
	}

	private class RequestEnclosureIndicator extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -8952309187700700089L;

		/**
		 * The panel's own enclosure reference; the outer field is never set by this dialog's
		 * constructor, so runApiMethod must use this one for the serial number.
		 */
		final ScEnclosure enclosure;
		final ScEnclosureModifyMethod method;

		private RequestEnclosureIndicator(ScEnclosure enclosure, ScEnclosureModifyMethod method) {
			super(method, "Request Enclosure Indicator (On/Off)", null);
			this.enclosure = enclosure;
			this.method = method;
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(),
					method.startMethodAsync(), refreshPanel);

			// The refresh happens whenever a return object arrives, without checking
			// getBoolReturnObj, and no message is ever shown.
			if (retObj != null) {
				// Refresh appropriate item(s)
				StorageCenterUtil.refreshEnclosures(enclosure.getScSerialNumber());
			}

			return CmlDialogAnswer.okay();
		}
	}

	// *** Request Enclosure Indicator Dialog *** //
	private ScEnclosureDialog(StorageCenter iStorageCenter, ScEnclosure enclosure, ScEnclosureModifyMethod method,
			boolean on) throws RallarelApiException {
		// on only selects the title key; requestIndicator has already set the indicator state on
		// the method.
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, ClientCatalog.getMessage(on ? "SC_IndicatorOn" : "SC_IndicatorOff"),
				CmlUiUtil.getDimension(400, 250), null);

		storageCenter = iStorageCenter;
		setDialogPanel(new RequestEnclosureIndicator(enclosure, method));
		fireOkaySelected();
	}
}
