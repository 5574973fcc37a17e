package com.rallarel.client.replication.dialogs;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScRemoteStorageCenter;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeCreateMethodUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dialog for creating, editing and converting live volumes; each DialogType selects a title,
 * initial size, help topic and panel.
 */
public class ScLiveVolumeDialog extends AbstractReplicationDialog {
	private static final long serialVersionUID = 8442791018888798360L;
	/**
	 * Several types share a constructor; the type mainly picks the title, size and help topic.
	 */
	private enum DialogType {
		CREATE_SINGLE, CREATE_MULTIPLE, CREATE_MULTIPLE_FROM_VOLUMES, EDIT_SINGLE, EDIT_SINGLE_CREATE_OPTIONS, EDIT_MULTIPLE_CREATE_OPTIONS, CONVERT_REPLICATION, SHOW_UNUSABLE_VOLS
	};

	/**
	 * True only when the constructor built a fresh create method instead of reusing one from the
	 * passed options.
	 */
	private boolean createdMethod = false;
	private ScLiveVolume.ScLiveVolumeCreateMethod createMethod;
	private List <ScReplication.ScReplicationCreateMethod> managedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();
	private ScLiveVolume createdLiveVolume;

	// EDIT PANEL
	private List<ScLiveVolumeUi> liveVolumeList;
	private List<ScReplicationUi> replicationList;

	private final List<ScLiveVolumeCreateMethodUi> lvCreateMethodList = new ArrayList<ScLiveVolumeCreateMethodUi>();

	private boolean editCreateMethods = false;

	private Collection<ScReplicationQosNodeUi> destQosNodeList = null;

	private ArrayList<ScLiveVolume.ScLiveVolumeCreateMethod> createReplList;

	/**
	 * Calls the full overload with no source storage type and alwaysCreate false, so an existing
	 * create method in lvCreateOptions is kept.
	 */
	public static LiveVolumeCreateOptions getCreateOptions(StorageCenterUi sourceSc, LiveVolumeCreateOptions lvCreateOptions, String name, List<String> volumesNotAvailableFromDestForUseExiting) {
		return getCreateOptions(sourceSc, null, lvCreateOptions, name, false, volumesNotAvailableFromDestForUseExiting);
	}

	/**
	 * On OK returns new options built from the edited create method; on cancel returns the
	 * caller's lvCreateOptions unchanged, even if null.
	 */
	public static LiveVolumeCreateOptions getCreateOptions(StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, LiveVolumeCreateOptions lvCreateOptions, String name, boolean create, List<String> volumesNotAvailableFromDestForUseExiting) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(lvCreateOptions, sourceSc, sourceVolumeStorageType, name, create, DialogType.EDIT_SINGLE_CREATE_OPTIONS);
		// Set after construction and before showDialog, because no constructor takes this list.
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return new LiveVolumeCreateOptions(dialog.createMethod, dialog.managedReplCreateMethods);

		return lvCreateOptions;
	}

	/**
	 * Differs from getCreateOptionsMulti only by alwaysCreate false, so existing options are kept
	 * rather than replaced with fresh defaults.
	 */
	public static LiveVolumeCreateOptions getCreateOptions(StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, LiveVolumeCreateOptions lvCreateOptions,  List<String> volumesNotAvailableFromDestForUseExiting) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(lvCreateOptions, sourceSc, sourceVolumeStorageType, "", false, DialogType.EDIT_MULTIPLE_CREATE_OPTIONS);
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return new LiveVolumeCreateOptions(dialog.createMethod, dialog.managedReplCreateMethods);

		return lvCreateOptions;
	}

	/**
	 * alwaysCreate is true, so any create method and managed replications in lvCreateOptions are
	 * discarded and rebuilt from defaults.
	 */
	public static LiveVolumeCreateOptions getCreateOptionsMulti(StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, LiveVolumeCreateOptions lvCreateOptions, List<String> volumesNotAvailableFromDestForUseExiting) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(lvCreateOptions, sourceSc, sourceVolumeStorageType, "", true, DialogType.EDIT_MULTIPLE_CREATE_OPTIONS);
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return new LiveVolumeCreateOptions(dialog.createMethod, dialog.managedReplCreateMethods);

		return lvCreateOptions;
	}

	/**
	 * On OK returns the dialog's filtered list, which holds only the ScLiveVolumeCreateMethodUi
	 * entries; on cancel returns objectList itself.
	 */
	public static List<ScLiveVolumeCreateMethodUi> editCreateMethods(StorageCenterUi sourceStorageCenter, List<ScLiveVolumeCreateMethodUi> objectList) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceStorageCenter, objectList, DialogType.EDIT_MULTIPLE_CREATE_OPTIONS);
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return dialog.lvCreateMethodList;
		return objectList;
	}

	/**
	 * lvCreateOptions must be non-null. Managed replication methods are not read from it, so on OK
	 * the result carries the field's initial empty list.
	 */
	public static LiveVolumeCreateOptions editCreateMethod(StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, LiveVolumeCreateOptions lvCreateOptions) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, lvCreateOptions, DialogType.EDIT_MULTIPLE_CREATE_OPTIONS);
		dialog.sourceVolumeStorageType = sourceVolumeStorageType;
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return new LiveVolumeCreateOptions(dialog.createMethod, dialog.managedReplCreateMethods);

		return lvCreateOptions;
	}

	public static boolean createLiveVolumes() {
		// The cast selects the StorageCenterUi overload; a bare null would match both this and the
		// List constructor.
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog((StorageCenterUi) null, DialogType.CREATE_MULTIPLE);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	public static boolean createLiveVolumes(StorageCenterUi sourceSc) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, DialogType.CREATE_MULTIPLE);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	public static boolean createLiveVolumes(StorageCenterUi sourceSc, ScRemoteStorageCenter remoteScServer) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, remoteScServer, DialogType.CREATE_MULTIPLE);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	public static ScLiveVolume createLiveVolume(StorageCenterUi sourceSc, ScVolumeUi vol, StorageCenterUi destSc) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, vol, destSc, DialogType.CREATE_SINGLE);
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return dialog.createdLiveVolume;
		return null;
	}

	public static ScLiveVolume createLiveVolume(StorageCenterUi sourceSc, ScVolumeUi vol) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, vol, null, DialogType.CREATE_SINGLE);
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return dialog.createdLiveVolume;
		return null;
	}

	public static boolean createLiveVolumes(StorageCenterUi sourceSc, List<ScVolumeUi> volumeList) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, volumeList, DialogType.CREATE_MULTIPLE_FROM_VOLUMES);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	public static boolean editLiveVolume(List<ScLiveVolumeUi> liveVolumes) {
		// An empty list returns false without showing a dialog, because the constructor reads the
		// first element.
		if (liveVolumes.size() == 0)
			return false;
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(liveVolumes, DialogType.EDIT_SINGLE);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	public static boolean convertReplicationsToLiveVolumes(List<ScReplicationUi> replications) {
		// An empty list returns false without showing a dialog, because the constructor reads the
		// first element.
		if (replications.size() == 0)
			return false;
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(replications, true, DialogType.CONVERT_REPLICATION);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	private static void showUnusableVolumes(ArrayList<ScVolumeUi> volumes, String message) {
		// Nothing is shown when there are no volumes to report.
		if (volumes.size() > 0) {
			ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(volumes, message, true, DialogType.SHOW_UNUSABLE_VOLS);
			dialog.showDialog();
		}
	}

	private ScLiveVolumeDialog(StorageCenterUi sourceSc, ScVolumeUi vol, StorageCenterUi destSc, DialogType type) {
		super(true, CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		sourceStorageCenter = sourceSc;
		destStorageCenter = destSc;
		ClientLoggingUtil.logMessage("Destination Storage Center: " + destStorageCenter);
		sourceVolume = vol;
		setDialogPanel(new CreateSingleWizard(true, false, false));
	}

	private ScLiveVolumeDialog(StorageCenterUi sourceSc, DialogType type) {
		super(true, CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		sourceStorageCenter = sourceSc;
		setDialogPanel(new CreateMultiWizard());
	}

	private ScLiveVolumeDialog(StorageCenterUi sourceSc, ScRemoteStorageCenter remoteScServer, DialogType type) {
		super(true, CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		sourceStorageCenter = sourceSc;
		// The destination service is looked up by the remote server's destination serial number,
		// and the destination Storage Center is taken from it.
		destService = StorageCentersManager.get().getScService(remoteScServer.getDestinationScSerialNumber());
		destStorageCenter = destService.getSc();
		setDialogPanel(new CreateMultiWizard());
	}

	/**
	 * The unchecked cast is needed because objectList elements are cast to concrete UI types
	 * according to the dialog type.
	 */
	@SuppressWarnings("unchecked")
	private <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> ScLiveVolumeDialog(StorageCenterUi sourceSc, List<A> objectList, DialogType type) {
		super(true, CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		// Only these two types are handled here; the caller picks the type to match the element
		// class in objectList.
		switch (type) {
			case EDIT_MULTIPLE_CREATE_OPTIONS:
				lvCreateMethodList.clear();
				for (A obj : objectList){
					// Elements of other classes are skipped without notice.
					if (obj instanceof ScLiveVolumeCreateMethodUi)
						lvCreateMethodList.add((ScLiveVolumeCreateMethodUi) obj);
				}
				editCreateMethods = true;
				sourceStorageCenter = sourceSc;
				// At least one ScLiveVolumeCreateMethodUi must be in objectList; the first one's
				// create method seeds the wizard.
				createMethod = lvCreateMethodList.get(0).getCreateOptions().getLiveVolumeCreateMethod();
				setDialogPanel(new CreateMultiWizard());
				break;
			case CREATE_MULTIPLE_FROM_VOLUMES:
				sourceVolumeList.clear();
				for (A obj : objectList)
				{
					// Every element must be an ScVolumeUi, or the cast throws ClassCastException.
					sourceVolumeList.add((ScVolumeUi) obj);
				}
				sourceStorageCenter = sourceSc;
				setDialogPanel(new CreateMultiWizard());
				break;
		}
	}

	private ScLiveVolumeDialog(LiveVolumeCreateOptions lvCreateOptions, StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, String name, boolean alwaysCreate, DialogType type) {
		super(true, CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));

		this.sourceVolumeStorageType  = sourceVolumeStorageType;
		if (lvCreateOptions == null) {
			createMethod = null;
			managedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();
		} else {
			createMethod = lvCreateOptions.getLiveVolumeCreateMethod();
			managedReplCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
		}
		baseVolumeName = name;
		sourceStorageCenter = sourceSc;
		boolean newCreate = false;
		// A fresh method is built from the source Storage Center's API object, so sourceSc must be
		// non-null on this path.
		if (createMethod == null || alwaysCreate) {
			createdMethod = true;
			createMethod = ScLiveVolume.getCreateMethod(ConnectionManager.getService(),  null, null, null, null, (StorageCenter) sourceSc.getApiObject());
			// These defaults apply only to a freshly built method; a create method passed in keeps
			// its own values.
			createMethod.setReplicateActiveReplay(true);
			createMethod.setMinAmountBeforeSwap(StorageSize.parse("2048"));
			createMethod.setMinSecondaryPercentBeforeSwap(60L);
			createMethod.setMinTimeAsPrimaryBeforeSwap(30L);
			newCreate = true;
		}
		// After this line managedReplCreateMethods is never null.
		if (managedReplCreateMethods == null || alwaysCreate)
			managedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();

		// newCreate tells the single-volume wizard whether it is showing defaults or the caller's
		// existing options.
		if (type == DialogType.EDIT_MULTIPLE_CREATE_OPTIONS)
			setDialogPanel(new CreateMultiWizard(false));
		else
			setDialogPanel(new CreateSingleWizard(false, alwaysCreate, newCreate));
	}

	private ScLiveVolumeDialog(List<ScLiveVolumeUi> objectList, DialogType type) {
		// This constructor and the next two use the non-wizard super constructor, so each shows a
		// single panel.
		super(true, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		liveVolumeList = objectList;
		// Only the first live volume's modify method drives the edit panel.
		setDialogPanel(new EditPanel(liveVolumeList.get(0).getApiObject().getModifyMethod(ConnectionManager.getService())));
	}

	/**
	 * The boolean only keeps this signature apart from the List<ScLiveVolumeUi> constructor, since
	 * both lists have the same erasure.
	 */
	private ScLiveVolumeDialog(List<ScReplicationUi> repl, boolean value, DialogType type) {
		super(true, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		replicationList = repl;
		// The convert method starts with no QoS node; the panel's first replication supplies it.
		setDialogPanel(new ConvertReplicationPanel(replicationList.get(0).getApiObject().getConvertToLiveVolumeMethod(ConnectionManager.getService(), (ScReplicationQosNode) null)));
	}


	private ScLiveVolumeDialog(ArrayList<ScVolumeUi> volumes, String message, boolean flag, DialogType type) {
		super(true, CmlDialog.CmlDialogOption.OKAY_ONLY, getTitle(type), getInitialSize(type), getHelp(type));
		setDialogPanel(new UnusableVolumesPanel(volumes, message));
	}

	private ScLiveVolumeDialog(StorageCenterUi sourceSc, LiveVolumeCreateOptions lvCreateOptions, DialogType type) {
		super(true, CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		editCreateMethods = true;
		sourceStorageCenter = sourceSc;
		// lvCreateOptions must be non-null here.
		createMethod = lvCreateOptions.getLiveVolumeCreateMethod();
		setDialogPanel(new CreateMultiWizard());
	}

	/**
	 * Create and edit-create-option types share the create title; CREATE_SINGLE and
	 * CONVERT_REPLICATION share the convert title.
	 */
	private static String getTitle(DialogType type) {
		String title;
		switch (type) {
			case EDIT_MULTIPLE_CREATE_OPTIONS:
				title = ClientCatalog.getMessage("SC_CreateLiveVolume");
				break;
			case CREATE_MULTIPLE_FROM_VOLUMES:
			case CREATE_MULTIPLE:
				title = ClientCatalog.getMessage("SC_CreateLiveVolume");
				break;
			case CREATE_SINGLE:
				title = ClientCatalog.getMessage("SC_ConvertToLiveVolume");
				break;
			case EDIT_SINGLE:
				title = ClientCatalog.getMessage("SC_EditLiveVolume");
				break;
			case EDIT_SINGLE_CREATE_OPTIONS:
				title = ClientCatalog.getMessage("SC_CreateLiveVolume");
				break;
			case CONVERT_REPLICATION:
				title = ClientCatalog.getMessage("SC_ConvertToLiveVolume");
				break;
			case SHOW_UNUSABLE_VOLS:
				title = ClientCatalog.getMessage("SC_SkippedVolumes");
				break;
			default:
				title = "";
		}
		return title;
	}

	private static CmlUiDimension getInitialSize(DialogType type) {
		switch(type) {
			case EDIT_MULTIPLE_CREATE_OPTIONS:
				return CmlUiUtil.getDimension(750,650);
			case CREATE_MULTIPLE_FROM_VOLUMES:
			case CREATE_MULTIPLE:
				return CmlUiUtil.getDimension(830,650);
			case CREATE_SINGLE:
				return CmlUiUtil.getDimension(830,850);
			case EDIT_SINGLE:
				return CmlUiUtil.getDimension(750,650);
			case EDIT_SINGLE_CREATE_OPTIONS:
				return CmlUiUtil.getDimension(830,850);
			case CONVERT_REPLICATION:
				return CmlUiUtil.getDimension(750,650);
			case SHOW_UNUSABLE_VOLS:
				return CmlUiUtil.getDimension(800, 400);
			default:
				return CmlUiUtil.getDimension(700, 600);
		}
	}

	/**
	 * Returns a help topic ID, or null for a type not listed.
	 */
	private static String getHelp(DialogType type) {
		switch(type) {
			case EDIT_MULTIPLE_CREATE_OPTIONS:
				return "Create_Live_Volume_multivolume_wizard";
			case CREATE_MULTIPLE_FROM_VOLUMES:
				return "Create_Live_Volume_multivolume_wizard";
			case CREATE_SINGLE:
				return "Create_Live_Volume_singlevolume_wizard";
			case CREATE_MULTIPLE:
				return "Create_Live_Volume_multivolume_wizard";
			case EDIT_SINGLE:
				return "Edit_Live_Volume_dialog";
			case EDIT_SINGLE_CREATE_OPTIONS:
				return "Create_Live_Volume_singlevolume_wizard";
			case CONVERT_REPLICATION:
				return "Convert_to_Live_Volume_dialog";
			case SHOW_UNUSABLE_VOLS:
				return "Create_Live_Volume_multivolume_wizard";
			default:
				return null;
		}
	}

	/**
	 * The base class resolves the destination first; QoS nodes are fetched only when that step
	 * reports no error.
	 */
	@Override
	protected CmlDialog.CmlDialogAnswer updateDestinationInformation() {
		CmlDialog.CmlDialogAnswer answer = super.updateDestinationInformation();
		if (answer.isHasError())
			return answer;
		return updateDestQosInformation();
	}

	/**
	 * destService must already be resolved. A null node list ends the step with an error.
	 */
	protected CmlDialog.CmlDialogAnswer updateDestQosInformation() {
		destQosNodeList  = destService.getScReplicationQosNodeList();
		if (destQosNodeList == null) {
			return CmlDialog.CmlDialogAnswer.error();
		}
		ClientLoggingUtil.logMessage("Got QoS Nodes from Destination Storage Center [Dest SN: "  + destService.getSerialNumber() + "] [Count: " + destQosNodeList.size() + "]");
		// With no QoS nodes on the destination, the user may create one now; declining or
		// cancelling that creation ends the step with an error.
		if (destQosNodeList.size() == 0) {
			if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_NoDestQoSNodesQuestion")))
				return CmlDialog.CmlDialogAnswer.error();
			ScReplicationQosNode qos = ScReplicationQosDialog.createQosNode(destStorageCenter);
			if (qos == null)
				return CmlDialog.CmlDialogAnswer.error();
			// Reloaded so the node just created is part of the list.
			destQosNodeList  = destService.getScReplicationQosNodeList();
			if (destQosNodeList == null) {
				return CmlDialog.CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog(), new Object[0]);
			}
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}
}
