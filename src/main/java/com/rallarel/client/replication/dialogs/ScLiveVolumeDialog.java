/*
 * Builds and runs the dialogs that create live volumes, edit them, convert replications into them,
 * or only fill in live volume create options for a caller to run later. Each static entry point
 * picks a private constructor and a DialogType, sets the inherited source and destination state,
 * and installs one panel: a single-volume wizard, a multi-volume wizard, an edit panel, a convert
 * panel or a read-only list of skipped volumes. Wizard setupUi calls load source and destination
 * data such as QoS nodes, storage types and profiles into inherited fields before the attribute
 * page builds its controls. The fields createMethod, managedReplCreateMethods, createReplList and
 * lvCreateMethodList carry settings between pages. Volume selection fills createReplList, the
 * attribute page copies its choices into each create method, and the review page runs them in
 * order, creating each live volume before its managed replications.
 */
package com.rallarel.client.replication.dialogs;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.enterprisemanager.EmReplicationSettings;
import com.rallarel.api.objects.storagecenter.ScLiveVolume.ScLiveVolumeCreateMethod;
import com.rallarel.api.objects.storagecenter.ScLiveVolume.ScLiveVolumeModifyMethod;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScRemoteStorageCenter;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationConvertToLiveVolumeMethod;
import com.rallarel.api.objects.storagecenter.ScReplication.ScReplicationCreateMethod;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize.SizeType;
import com.rallarel.api.types.StorageSize.StorageSizeType;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeCreateMethodUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlBasicToolBar;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlFrontEndTransportComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.object.CmlApiMethodApiUiObject.CmlApiMethodApiObject;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.SwingUtilities;

/**
 * Dialog for creating, editing and converting live volumes; each DialogType selects a title,
 * initial size, help topic and panel.
 * <p>
 * Dialog to configure and create a live volume.
 * Dialog for creating a live volume from a source volume to a destination Storage Center.
 * Replication state it keeps across setupUi calls: the live volume create method, the managed
 * replication create methods, and the destination QoS node list.
 * Replication dialog for creating live volumes. Fields inherited from AbstractReplicationDialog
 * (destService, sourceVolume, sourceVolumeStorageType, destinationUserPreferences,
 * allowAdvancedSyncForLV) drive which options and warnings the panel shows.
 * <p>
 * Wizard dialog that creates live volumes. One step picks the volumes and the next reviews their
 * settings and creates them.
 * <p>
 * Holds the panels for editing live volumes and for converting replications to live volumes. Each
 * panel works on the list held here and takes its starting values from the first entry.
 */
public class ScLiveVolumeDialog extends AbstractReplicationDialog {
	private static final long serialVersionUID = 8442791018888798360L;
	/**
	 * Each value picks a title, initial size and help topic through the static switches below,
	 * while the constructors pick the panel. CREATE_SINGLE and CONVERT_REPLICATION share the
	 * SC_ConvertToLiveVolume title key, and most create types share SC_CreateLiveVolume.
	 */
	private enum DialogType {
		CREATE_SINGLE, CREATE_MULTIPLE, CREATE_MULTIPLE_FROM_VOLUMES, EDIT_SINGLE, EDIT_SINGLE_CREATE_OPTIONS, EDIT_MULTIPLE_CREATE_OPTIONS, CONVERT_REPLICATION, SHOW_UNUSABLE_VOLS
	};

	/**
	 * True only when the constructor built a fresh create method instead of reusing one from the
	 * passed options.
	 * While false, the lowest-tier option and the transport types are restored from createMethod.
	 * While true, the lowest-tier option defaults to checked and the transport combo keeps the
	 * allowed types.
	 */
	private boolean createdMethod = false;
	/**
	 * The live volume create method that the create-options dialogs edit and hand back. The
	 * options constructor builds a fresh one with default swap settings when none is passed or
	 * alwaysCreate is set. The attribute page seeds its controls from it and writes the user's
	 * choices back into it in runApiMethod, so the object returned on OK is this same instance.
	 */
	private ScLiveVolume.ScLiveVolumeCreateMethod createMethod;
	/**
	 * Starts empty, and the managed replication secure data check reads only its first entry.
	 * Holds at most one managed replication: every handler clears the list before adding. An empty
	 * list means none has been configured, and the edit and select handlers read index 0 only when
	 * it is non-empty.
	 */
	private List <ScReplication.ScReplicationCreateMethod> managedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();
	/**
	 * Set by the attribute page only when it runs the create itself (runMethod true).
	 * createLiveVolume returns it on OK, so a caller gets null on cancel and also when the async
	 * task returned no object.
	 */
	private ScLiveVolume createdLiveVolume;

	// EDIT PANEL
	private List<ScLiveVolumeUi> liveVolumeList;
	// Input fields
	private List<ScReplicationUi> replicationList;

	/**
	 * Final, so editCreateMethods returns this very list and not the caller's objectList. It is
	 * filled only by the generic constructor for EDIT_MULTIPLE_CREATE_OPTIONS, and its entries are
	 * rewritten in place by the list branch of the attribute page's runApiMethod.
	 */
	private final List<ScLiveVolumeCreateMethodUi> lvCreateMethodList = new ArrayList<ScLiveVolumeCreateMethodUi>();

	/**
	 * When true, CreateMultiWizard holds just the attribute page, with no source, destination,
	 * volume or review pages.
	 */
	private boolean editCreateMethods = false;

	/**
	 * This is shared with the edit panel and stays null until the destination QoS nodes are
	 * loaded.
	 * Stays null until setupUi loads the destination QoS nodes. It is read right after
	 * updateDestQosInformation returns without error.
	 * Null means the destination QoS nodes have not been loaded yet. An empty list counts as
	 * loaded and is not fetched again.
	 */
	private Collection<ScReplicationQosNodeUi> destQosNodeList = null;

	/**
	 * Holds one create method per primary volume when several volumes are set up at once. Null or
	 * empty means the secure data check uses the single source volume or its storage type instead.
	 * Filled by the volume selection step and read by the settings step; null until the user first
	 * moves forward from volume selection.
	 */
	private ArrayList<ScLiveVolume.ScLiveVolumeCreateMethod> createReplList;

	/**
	 * Delegates with no source storage type and create set to false, so options that are passed in
	 * are reused rather than replaced by a fresh create method.
	 */
	public static LiveVolumeCreateOptions getCreateOptions(StorageCenterUi sourceSc, LiveVolumeCreateOptions lvCreateOptions, String name, List<String> volumesNotAvailableFromDestForUseExiting) {
		return getCreateOptions(sourceSc, null, lvCreateOptions, name, false, volumesNotAvailableFromDestForUseExiting);
	}

	/**
	 * volumesNotAvailableFromDestForUseExiting is assigned after construction because the
	 * constructor never reads it. Only the panel listeners that open the volume and managed
	 * replication choosers read it, and they run after showDialog.
	 */
	public static LiveVolumeCreateOptions getCreateOptions(StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, LiveVolumeCreateOptions lvCreateOptions, String name, boolean create, List<String> volumesNotAvailableFromDestForUseExiting) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(lvCreateOptions, sourceSc, sourceVolumeStorageType, name, create, DialogType.EDIT_SINGLE_CREATE_OPTIONS);
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		// The returned options wrap the dialog's createMethod, which the attribute page has
		// updated in place, together with a copy of the managed replication list. Any other result
		// returns the passed options object as it came in, which may be null.
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return new LiveVolumeCreateOptions(dialog.createMethod, dialog.managedReplCreateMethods);

		return lvCreateOptions;
	}

	/**
	 * Uses an empty base name and EDIT_MULTIPLE_CREATE_OPTIONS, so the options constructor
	 * installs CreateMultiWizard(false). That wizard has only the destination and attribute pages,
	 * and the attribute page uses the prefix-name layout.
	 */
	public static LiveVolumeCreateOptions getCreateOptions(StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, LiveVolumeCreateOptions lvCreateOptions,  List<String> volumesNotAvailableFromDestForUseExiting) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(lvCreateOptions, sourceSc, sourceVolumeStorageType, "", false, DialogType.EDIT_MULTIPLE_CREATE_OPTIONS);
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return new LiveVolumeCreateOptions(dialog.createMethod, dialog.managedReplCreateMethods);

		return lvCreateOptions;
	}

	/**
	 * Same as the multi-volume getCreateOptions but with alwaysCreate true. Any create method and
	 * managed replications in lvCreateOptions are therefore ignored, and the page starts from the
	 * default create method and an empty managed list.
	 */
	public static LiveVolumeCreateOptions getCreateOptionsMulti(StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, LiveVolumeCreateOptions lvCreateOptions, List<String> volumesNotAvailableFromDestForUseExiting) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(lvCreateOptions, sourceSc, sourceVolumeStorageType, "", true, DialogType.EDIT_MULTIPLE_CREATE_OPTIONS);
		dialog.volumesNotAvailableFromDestForUseExiting = volumesNotAvailableFromDestForUseExiting;
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return new LiveVolumeCreateOptions(dialog.createMethod, dialog.managedReplCreateMethods);

		return lvCreateOptions;
	}

	/**
	 * objectList must contain at least one ScLiveVolumeCreateMethodUi, because the constructor
	 * seeds createMethod from the first one it keeps. On OK the filtered list is returned with
	 * every entry rewritten through the prefix-name branch, and on cancel the caller's list is
	 * returned unchanged.
	 */
	public static List<ScLiveVolumeCreateMethodUi> editCreateMethods(StorageCenterUi sourceStorageCenter, List<ScLiveVolumeCreateMethodUi> objectList) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceStorageCenter, objectList, DialogType.EDIT_MULTIPLE_CREATE_OPTIONS);
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return dialog.lvCreateMethodList;
		return objectList;
	}

	/**
	 * The storage type is set after construction and before showDialog because the constructor
	 * does not take it. The secure data warnings and the managed replication dialog read it once
	 * the page is shown. managedReplCreateMethods stays the field's initial empty list here.
	 */
	public static LiveVolumeCreateOptions editCreateMethod(StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, LiveVolumeCreateOptions lvCreateOptions) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, lvCreateOptions, DialogType.EDIT_MULTIPLE_CREATE_OPTIONS);
		dialog.sourceVolumeStorageType = sourceVolumeStorageType;
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return new LiveVolumeCreateOptions(dialog.createMethod, dialog.managedReplCreateMethods);

		return lvCreateOptions;
	}

	/**
	 * The cast selects the two-argument constructor. With no source Storage Center the multi
	 * wizard starts with the source selection page, followed by destination, volume, attribute and
	 * review pages.
	 */
	public static boolean createLiveVolumes() {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog((StorageCenterUi) null, DialogType.CREATE_MULTIPLE);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	/**
	 * A known source skips the source selection page, but the destination and volume pages are
	 * still shown.
	 */
	public static boolean createLiveVolumes(StorageCenterUi sourceSc) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, DialogType.CREATE_MULTIPLE);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	/**
	 * The destination comes from the remote Storage Center's destination serial number, so the
	 * wizard omits the destination page.
	 */
	public static boolean createLiveVolumes(StorageCenterUi sourceSc, ScRemoteStorageCenter remoteScServer) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, remoteScServer, DialogType.CREATE_MULTIPLE);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	/**
	 * Runs a single-volume wizard whose attribute page creates the live volume itself, so the
	 * created object can be returned. Passing a destination skips destination selection unless the
	 * wizard decides otherwise.
	 */
	public static ScLiveVolume createLiveVolume(StorageCenterUi sourceSc, ScVolumeUi vol, StorageCenterUi destSc) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, vol, destSc, DialogType.CREATE_SINGLE);
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return dialog.createdLiveVolume;
		return null;
	}

	/**
	 * With a null destination, CreateSingleWizard adds the destination selection page in front of
	 * the attribute page.
	 */
	public static ScLiveVolume createLiveVolume(StorageCenterUi sourceSc, ScVolumeUi vol) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, vol, null, DialogType.CREATE_SINGLE);
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY)
			return dialog.createdLiveVolume;
		return null;
	}

	/**
	 * Because sourceVolumeList is non-empty after construction, CreateMultiWizard leaves out the
	 * volume selection page. The create methods are instead built by makeCreateMethods from these
	 * volumes.
	 */
	public static boolean createLiveVolumes(StorageCenterUi sourceSc, List<ScVolumeUi> volumeList) {
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(sourceSc, volumeList, DialogType.CREATE_MULTIPLE_FROM_VOLUMES);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	/**
	 * The edit constructor reads the first element, so an empty list returns false without showing
	 * a dialog.
	 */
	public static boolean editLiveVolume(List<ScLiveVolumeUi> liveVolumes) {
		if (liveVolumes.size() == 0)
			return false;
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(liveVolumes, DialogType.EDIT_SINGLE);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	/**
	 * Same guard as editLiveVolume: the convert constructor builds its method from the first
	 * replication.
	 */
	public static boolean convertReplicationsToLiveVolumes(List<ScReplicationUi> replications) {
		if (replications.size() == 0)
			return false;
		ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(replications, true, DialogType.CONVERT_REPLICATION);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}

	/**
	 * Shows the OKAY_ONLY dialog only when at least one volume was skipped, and ignores its
	 * result.
	 */
	private static void showUnusableVolumes(ArrayList<ScVolumeUi> volumes, String message) {
		if (volumes.size() > 0) {
			ScLiveVolumeDialog dialog = new ScLiveVolumeDialog(volumes, message, true, DialogType.SHOW_UNUSABLE_VOLS);
			dialog.showDialog();
		}
	}

	/**
	 * Single-volume create: the attribute page gets runMethod true, so its forward step starts the
	 * create. createMethod is still null here, so the wizard hands the page a freshly built create
	 * method and the shared field stays null.
	 */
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

	/**
	 * destService is looked up first and destStorageCenter is taken from it. With a non-null
	 * destStorageCenter, CreateMultiWizard skips the destination page and its setupUi loads
	 * destination information straight away.
	 */
	private ScLiveVolumeDialog(StorageCenterUi sourceSc, ScRemoteStorageCenter remoteScServer, DialogType type) {
		super(true, CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		sourceStorageCenter = sourceSc;
		destService = StorageCentersManager.get().getScService(remoteScServer.getDestinationScSerialNumber());
		destStorageCenter = destService.getSc();
		setDialogPanel(new CreateMultiWizard());
	}

	@SuppressWarnings("unchecked")
	private <T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> ScLiveVolumeDialog(StorageCenterUi sourceSc, List<A> objectList, DialogType type) {
		super(true, CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		switch (type) {
			case EDIT_MULTIPLE_CREATE_OPTIONS:
				// Entries that are not ScLiveVolumeCreateMethodUi are dropped. createMethod is
				// then taken from the first kept entry, so the attribute page opens with that
				// entry's settings, and the panel later applies the page's values to every kept
				// entry.
				lvCreateMethodList.clear();
				for (A obj : objectList){
					if (obj instanceof ScLiveVolumeCreateMethodUi)
						lvCreateMethodList.add((ScLiveVolumeCreateMethodUi) obj);
				}
				editCreateMethods = true;
				sourceStorageCenter = sourceSc;
				createMethod = lvCreateMethodList.get(0).getCreateOptions().getLiveVolumeCreateMethod();
				setDialogPanel(new CreateMultiWizard());
				break;
			case CREATE_MULTIPLE_FROM_VOLUMES:
				// Every object is cast to ScVolumeUi, so the list must hold only volumes. A
				// non-empty sourceVolumeList is what makes the wizard skip volume selection.
				sourceVolumeList.clear();
				for (A obj : objectList)
				{
					sourceVolumeList.add((ScVolumeUi) obj);
				}
				sourceStorageCenter = sourceSc;
				setDialogPanel(new CreateMultiWizard());
				break;
		}
	}

	/**
	 * Options constructor used by the getCreateOptions entry points. It decides whether to reuse
	 * or rebuild the create method and managed replications, then installs either the multi wizard
	 * without volume pages or the single wizard with runMethod false.
	 */
	private ScLiveVolumeDialog(LiveVolumeCreateOptions lvCreateOptions, StorageCenterUi sourceSc, ScStorageTypeUi sourceVolumeStorageType, String name, boolean alwaysCreate, DialogType type) {
		super(true, CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));

		this.sourceVolumeStorageType  = sourceVolumeStorageType;
		if (lvCreateOptions == null) {
			createMethod = null;
			managedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();
		} else {
			createMethod = lvCreateOptions.getLiveVolumeCreateMethod();
			// The managed list is copied, so edits in the dialog do not change the caller's list
			// until OK returns a new options object. A null list stays null here and is replaced
			// by an empty list just below.
			managedReplCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods() == null ? null : new ArrayList<ScReplication.ScReplicationCreateMethod>(lvCreateOptions.getManagedReplicationCreateMethods());
		}
		baseVolumeName = name;
		sourceStorageCenter = sourceSc;
		boolean newCreate = false;
		// A fresh method is built when none came in or alwaysCreate is set. Its defaults are
		// replicate active replay on, minimum amount parsed from the string 2048, 60 percent and
		// 30 for the minimum time. These pass the panel's floors of 2048 blocks, 51 and 15 only if
		// the parsed size reaches 2048 blocks. sourceSc must be non-null because its API object is
		// passed.
		if (createMethod == null || alwaysCreate) {
			// createdMethod true tells the attribute page to default the lowest-tier option to
			// checked and to keep the allowed transport types rather than restoring stored ones.
			createdMethod = true;
			createMethod = ScLiveVolume.getCreateMethod(ConnectionManager.getService(),  null, null, null, null, sourceSc.getApiObject());
			createMethod.setReplicateActiveReplay(true);
			createMethod.setMinAmountBeforeSwap(StorageSize.parse("2048"));
			createMethod.setMinSecondaryPercentBeforeSwap(60L);
			createMethod.setMinTimeAsPrimaryBeforeSwap(30L);
			newCreate = true;
		}
		// alwaysCreate also discards managed replications carried by the passed options, so a
		// forced fresh start has none.
		if (managedReplCreateMethods == null || alwaysCreate)
			managedReplCreateMethods = new ArrayList<ScReplication.ScReplicationCreateMethod>();

		if (type == DialogType.EDIT_MULTIPLE_CREATE_OPTIONS)
			setDialogPanel(new CreateMultiWizard(false));
		else
			setDialogPanel(new CreateSingleWizard(false, alwaysCreate, newCreate));
	}

	/**
	 * EDIT_SINGLE uses a plain, non-wizard dialog. One modify method is built from the first live
	 * volume, and EditPanel later retargets it to each live volume by instance id.
	 */
	private ScLiveVolumeDialog(List<ScLiveVolumeUi> objectList, DialogType type) {
		super(true, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		liveVolumeList = objectList;
		setDialogPanel(new EditPanel(liveVolumeList.get(0).getApiObject().getModifyMethod(ConnectionManager.getService())));
	}

	/**
	 * One convert method is built from the first replication with no QoS node.
	 * ConvertReplicationPanel sets the secondary QoS node through its bound control and reruns the
	 * method for every replication by changing the instance id.
	 */
	private ScLiveVolumeDialog(List<ScReplicationUi> repl, boolean value, DialogType type) {
		super(true, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		replicationList = repl;
		setDialogPanel(new ConvertReplicationPanel(replicationList.get(0).getApiObject().getConvertToLiveVolumeMethod(ConnectionManager.getService(), (ScReplicationQosNode) null)));
	}


	/**
	 * OK-only dialog that lists the volumes makeCreateMethods skipped, with the message supplied
	 * by the caller.
	 */
	private ScLiveVolumeDialog(ArrayList<ScVolumeUi> volumes, String message, boolean flag, DialogType type) {
		super(true, CmlDialog.CmlDialogOption.OKAY_ONLY, getTitle(type), getInitialSize(type), getHelp(type));
		setDialogPanel(new UnusableVolumesPanel(volumes, message));
	}

	/**
	 * Used by editCreateMethod. editCreateMethods makes CreateMultiWizard hold only the attribute
	 * page with a wizard reference and runMethod false. Because lvCreateMethodList is empty and
	 * createReplList is null, that page's runApiMethod wraps createMethod in a one-item list and
	 * writes its choices into it. lvCreateOptions must be non-null.
	 */
	private ScLiveVolumeDialog(StorageCenterUi sourceSc, LiveVolumeCreateOptions lvCreateOptions, DialogType type) {
		super(true, CmlDialog.CmlDialogType.WIZARD, CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		editCreateMethods = true;
		sourceStorageCenter = sourceSc;
		createMethod = lvCreateOptions.getLiveVolumeCreateMethod();
		setDialogPanel(new CreateMultiWizard());
	}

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

	/**
	 * Sizes are in the units CmlUiUtil.getDimension takes. The two single-volume types get the
	 * tallest size, 830 by 850. The multi-volume creates get 830 by 650, the edit, convert and
	 * multi-options types 750 by 650, and the skipped-volume list 800 by 400.
	 */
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
	 * Returns the help topic id for each dialog type. SHOW_UNUSABLE_VOLS reuses the multi-volume
	 * wizard topic, and only the default branch yields null.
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

	@Override
	protected CmlDialog.CmlDialogAnswer updateDestinationInformation() {
		// Destination QoS nodes are fetched only after the base class has loaded the destination
		// without error, so a failed destination never triggers a QoS query.
		CmlDialog.CmlDialogAnswer answer = super.updateDestinationInformation();
		if (answer.isHasError())
			return answer;
		return updateDestQosInformation();
	}

	/**
	 * Loads destination QoS nodes into destQosNodeList, which the attribute, edit and convert
	 * pages feed into their destination QoS combos. A null list is an error. An empty list prompts
	 * the user to create a node, and declining or cancelling creation is an error. Otherwise the
	 * list is fetched again, and only a null refetch reports SC_NoQoSNodesFound. For example, with
	 * zero nodes, if the user agrees and creates one, the refetch returns one node and the method
	 * returns okay.
	 */
	protected CmlDialog.CmlDialogAnswer updateDestQosInformation() {
		destQosNodeList  = destService.getScReplicationQosNodeList();
		if (destQosNodeList == null) {
			return CmlDialog.CmlDialogAnswer.error();
		}
		ClientLoggingUtil.logMessage("Got QoS Nodes from Destination Storage Center [Dest SN: "  + destService.getSerialNumber() + "] [Count: " + destQosNodeList.size() + "]");
		if (destQosNodeList.size() == 0) {
			if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_NoDestQoSNodesQuestion")))
				return CmlDialog.CmlDialogAnswer.error();
			ScReplicationQosNode qos = ScReplicationQosDialog.createQosNode(destStorageCenter);
			if (qos == null)
				return CmlDialog.CmlDialogAnswer.error();
			// The refetch is not checked for emptiness, so an empty list after creating a node
			// still returns okay.
			destQosNodeList  = destService.getScReplicationQosNodeList();
			if (destQosNodeList == null) {
				return CmlDialog.CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog(), new Object[0]);
			}
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	// Volumes already taking part in a portable volume, replication, live volume or CMM are skipped
	@Override
	protected void makeCreateMethods() {
		// Builds createReplList from scratch on every call, so earlier entries are discarded. The
		// checks run in order, and a volume that matches several conditions is logged under the
		// first one only. destStorageCenter and sourceStorageCenter must both be set, since each
		// accepted volume's create method reads their API objects.
		createReplList = new ArrayList<ScLiveVolume.ScLiveVolumeCreateMethod>();
		ArrayList<ScVolumeUi> unusableVolumes = new ArrayList<>();
		for (ScVolumeUi ui : sourceVolumeList) {
			if (ui.getApiObject().isPortableVolumeDestination()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a Portable Volume, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			} else if (ui.getApiObject().isReplicationSource()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Source of a Replication, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			}else if (ui.getApiObject().isLiveVolume()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is a Live Volume, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			} else if (ui.getApiObject().isReplicationDestination()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a Replication, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			} else if (ui.getApiObject().isCmmSource()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Source of a CMM, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			} else if (ui.getApiObject().isCmmDestination()) {
				unusableVolumes.add(ui);
				ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a CMM, don't allow" +
						" [Index: " + ui.getApiObject().getIndex() + "] [Name: " + ui.getApiObject().getName() + "]");
			} else {
				// Argument order matches SelectVolumesPanel.goForward: the source volume as
				// primary, the destination Storage Center as secondary, and the source Storage
				// Center last. The attribute page later fills in names, QoS nodes and swap
				// settings.
				createReplList.add(new ScLiveVolume.ScLiveVolumeCreateMethod(
						ConnectionManager.getService(), null, ui.getApiObject(),null,
						destStorageCenter.getApiObject(),
								sourceStorageCenter.getApiObject()));
			}
		}
		// Skipped volumes are reported after the whole list is processed. Closing that OK-only
		// dialog does not undo the create methods already built for the other volumes.
		if (unusableVolumes.size() > 0) {
			showUnusableVolumes(unusableVolumes, ClientCatalog.getMessage("SC_SkippedVolumeMessageLV"));
		}
	}

	/**
	 * Wizard for one live volume. It has an optional destination selection page followed by the
	 * attribute page. Its setupUi loads the source and destination data that the attribute page
	 * reads into its combos.
	 */
	private class CreateSingleWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 3813038977067513709L;

		private CreateSingleWizard(boolean runMethod,boolean alwaysCreate, boolean newCreate) {
			ArrayList<CmlDialogPanel> cards = new ArrayList<>();
			// The destination page is added only when no destination is known and the create
			// method carries no secondary Storage Center, or when alwaysCreate forces a fresh
			// choice. For example, getCreateOptions with saved options that name a secondary
			// Storage Center and alwaysCreate false skips the page.
			if (destStorageCenter == null && (createMethod == null || createMethod.getSecondaryStorageCenter() == null || alwaysCreate)) {
				cards.add(new SelectDestinationScPanel(this, false));
			}

			// The attribute page gets a null wizard, so it uses the single-volume layout. When the
			// shared createMethod is null, a fresh method is built and bound to the destination's
			// API object, or to null if no destination is known yet.
			cards.add(new LiveVolumeAttributePanel(null, createMethod != null ? createMethod : ScLiveVolume.getCreateMethod(ConnectionManager.getService(), null, null, null, null,
					(destStorageCenter == null ? null : destStorageCenter.getApiObject())), runMethod, newCreate));

			setCards(cards);
		}

		/**
		 * Returns okay without doing any work, because the create or the option filling already
		 * happened in the attribute page's goForward.
		 */
		protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {

			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// setupUi needs the source service before anything else because
			// updateSourceInformation and the attribute page read it. It loads the destination
			// list, then the source information, and stops at the first error.
			service = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject().getScSerialNumber());
			ClientLoggingUtil.logMessage("Setup UI of Create Single Repliation Wizard [SourceSN: " + sourceStorageCenter.getApiObject().getName() +"]");
			CmlDialog.CmlDialogAnswer answer = loadDestinationStorageCenters();
			if (answer.isHasError()) {
				return answer;
			}
			answer = updateSourceInformation();
			if (answer.isHasError()) {
				return answer;
			}
			// Saved options that name a secondary Storage Center override any destination passed
			// to the constructor. The instance id is parsed as a plain serial number, so any other
			// id format throws NumberFormatException.
			if (createMethod != null && createMethod.getSecondaryStorageCenter() != null) {
				long destSn = Long.parseLong(createMethod.getSecondaryStorageCenter().getInstanceId());
				destService = StorageCentersManager.get().getScService(destSn);
				destStorageCenter = destService.getSc();
				answer = updateDestinationInformation();
				if (answer.isHasError()) {
					return answer;
				}
			}


			// The base class runs only after the shared source and destination state is loaded, so
			// the cards it sets up see filled lists.
			return super.setupUi(refreshPanel);

		}
	}

	/**
	 * Multi-volume wizard, also used with isVolumeCreated false as the create-options editor. Its
	 * pages are chosen from what the constructor already knows: editCreateMethods, a known source,
	 * a known destination and pre-selected volumes each remove a page.
	 */
	private class CreateMultiWizard extends CmlWizardDialogPanel {
		private static final long serialVersionUID = 3813038977067513709L;

		private CreateMultiWizard() {
			this(true);
		}

		/**
		 * isVolumeCreated false drops both the volume selection page and the review page. The
		 * attribute page then only fills createMethod, because its runApiMethod reaches the wizard
		 * or createMethod branch instead of creating anything.
		 */
		private CreateMultiWizard(boolean isVolumeCreated) {

			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			if (editCreateMethods) {
				cards.add(new LiveVolumeAttributePanel(this, createMethod, false, false));
			} else {

				if (sourceStorageCenter == null) {
					cards.add(new SelectSourceScPanel(this));
				}
				if (destStorageCenter == null) {
					if (createMethod != null && createMethod.getSecondaryStorageCenter() != null) {
						// When the create method already names a secondary Storage Center, the
						// destination page opens with it preselected. If the lookup fails with an
						// API exception, it is logged and a page with no preselection is used
						// instead.
						try {
							cards.add(new SelectDestinationScPanel(this, false,
									createMethod.getSecondaryStorageCenter().getApiObject(ConnectionManager.getService())));
						} catch (RallarelApiException | RallarelApiMethodException e) {
							ClientLoggingUtil.logException(e, 19);
							cards.add(new SelectDestinationScPanel(this,false));
						}
					} else {
						cards.add(new SelectDestinationScPanel(this,false));
					}
				}
				if (sourceVolumeList.size() == 0) {

					if (isVolumeCreated)
						cards.add(new SelectVolumesPanel(this));
				}

				// With no shared createMethod, the page gets a create method that has no Storage
				// Center. Its values only serve as a template copied into each entry of
				// createReplList.
				cards.add(new LiveVolumeAttributePanel(this, createMethod != null ? createMethod : ScLiveVolume.getCreateMethod(ConnectionManager.getService(), null, null, null, null, (StorageCenter)null), false, false));
				if (isVolumeCreated)
					cards.add(new ShowLiveVolumeSettingsPanel(this));
			}
			setCards(cards);
		}

		protected CmlDialog.CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Source information is loaded only when a source is known. Otherwise the source
			// selection page is expected to provide it.
			if (sourceStorageCenter != null) {
				CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
				if (answer.isHasError()) {
					return answer;
				}
			}
			// A secondary Storage Center stored in createMethod replaces destStorageCenter, so
			// reopening saved options shows their destination even if another one was passed in.
			if (createMethod != null && createMethod.getSecondaryStorageCenter() != null) {
				long destSn = Long.parseLong(createMethod.getSecondaryStorageCenter().getInstanceId());
				destService = StorageCentersManager.get().getScService(destSn);
				destStorageCenter = destService.getSc();
			}
			if (destStorageCenter != null) {
				CmlDialog.CmlDialogAnswer answer = updateDestinationInformation();
				if (answer.isHasError()) {
					return answer;
				}
			}
			return super.setupUi(refreshPanel);
		}
	}


	/**
	 * Edits one or more existing live volumes with a single modify method. setupUi shows only the
	 * attributes that make sense for every selected live volume. runApiMethod validates the swap
	 * thresholds and then applies the same settings to each live volume in turn.
	 */
	private class EditPanel extends CmlMethodDialogPanel {
		public EditPanel(ScLiveVolume.ScLiveVolumeModifyMethod method) {
			super(method, "Edit", null);
			this.method = method;

			lv = liveVolumeList.get(0);
			// Advanced sync is judged over the whole list, and allowSyncReplication then checks
			// each live volume's own type and managed replication.
			allowAdvancedSyncForLV = isAdvancedSyncAllowedForLVList(liveVolumeList);

			// Both QoS combos start empty. setupUi fills them only when all live volumes share the
			// same primary or secondary Storage Center, because the node list comes from that one
			// system.
			qosBound = new CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi>(ScLiveVolume.ScLiveVolumeModifyMethod.gPrimaryQosNode, CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);
			destQosBound = new CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi>(ScLiveVolume.ScLiveVolumeModifyMethod.gSecondaryQosNode, CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);

			ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<ReplicationTypeEnum>(2);
			replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
			replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
			// The type defaults to Asynchronous, and setupUi selects the first live volume's
			// actual type when the type controls are shown.
			typeBound = new CmlApiEnumBound<ReplicationTypeEnum>(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes, ReplicationTypeEnum.Asynchronous, CmlApiEnumBound.ControlType.RADIO_BUTTONS);
			ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<SyncReplicationModeEnum>(2);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
			syncModeBound = new CmlApiEnumBound<SyncReplicationModeEnum>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes, SyncReplicationModeEnum.HighConsistency, CmlApiEnumBound.ControlType.RADIO_BUTTONS);

			typeBound.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});

			syncModeBound.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});
		}

		/**
		 * Returns whether the type of this live volume may be edited. A managed replication's
		 * instance id of the form serial.index is split, so an id of 101.7 looks up replication 7
		 * on the service for serial 101. Only the first managed replication is examined. If it
		 * cannot be found, the method logs and returns false, which hides the type controls for
		 * the whole list.
		 */
		private boolean allowSyncReplication(ScLiveVolumeUi repl) {
			// Allowed when advanced sync is permitted and the live volume is synchronous,
			// or asynchronous without a managed synchronous replication.
			ScReplicationUi managedReplUi = null;
			if (repl.getApiObject().isManagingReplications()) {
				RallarelApiObjectInstance<ScReplication>[] managedReplications = repl.getApiObject().getManagedReplications();
				if (managedReplications != null && managedReplications.length > 0) {
					String[] parse = managedReplications[0].getInstanceId().split("\\.");
					if (parse.length == 2) {
						StorageCenterService sourceService = StorageCentersManager.get().getScService(Long.valueOf(parse[0]));
						managedReplUi = sourceService.getScReplication(Long.valueOf(parse[1]));
					}
				}
				if (managedReplUi == null) {
					ClientLoggingUtil.logMessage("Unable to find managed replication for live volume [" + repl.getApiObject().getInstanceId() + "]");
					return false;
				}
			}
			// hasSyncLXR is false when there is no managed replication. That is why an
			// asynchronous live volume without managed replications still passes the check.
			boolean hasSyncLXR = managedReplUi != null && managedReplUi.getApiObject().getType() == ReplicationTypeEnum.Synchronous;
			// With advanced sync allowed, a synchronous live volume passes, an asynchronous one
			// passes unless its managed replication is synchronous, and any other type fails.
			// Without advanced sync, every live volume fails.
			if (!allowAdvancedSyncForLV || !(repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous || (repl.getApiObject().getType() == ReplicationTypeEnum.Asynchronous && !hasSyncLXR)))
				return false;
			return true;
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			destStorageCenter = StorageCentersManager.get().getScUi(lv.getApiObject().getSecondaryScSerialNumber());
			if (destStorageCenter == null)
				return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getMessage("REPL_ErrorDestSCNotFound", Long.toString(lv.getApiObject().getSecondaryScSerialNumber())), ClientCatalog.getCatalog());

			destService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());

			// Each flag starts true and is cleared by the first live volume that breaks it. Later
			// layout decisions depend on whether the whole list agrees on Storage Centers, type
			// and sync mode.
			boolean allSameSc = true, allSameSec = true, allAsynchronous = true, allAllowSync = true, allSyncHA = true, allSyncHC = true;
			long sn = lv.getApiObject().getScSerialNumber();
			long secsn = lv.getApiObject().getSecondaryScSerialNumber();
			for (ScLiveVolumeUi repl : liveVolumeList) {
				if (repl.getApiObject().getScSerialNumber() != sn)
					allSameSc = false;
				if (repl.getApiObject().getSecondaryScSerialNumber() != secsn)
					allSameSec = false;
				// Example: one synchronous HighAvailability live volume plus one asynchronous one
				// clears allAsynchronous, clears allSyncHC (from the HA volume) and clears
				// allSyncHA (from the asynchronous one). showType is therefore false, and
				// replicate active replay is hidden because not every volume is asynchronous.
				if (repl.getApiObject().getType() == ReplicationTypeEnum.Synchronous) {
					allAsynchronous = false;
					if (repl.getApiObject().getSyncMode() == SyncReplicationModeEnum.HighAvailability)
						allSyncHC = false;
					else if (repl.getApiObject().getSyncMode() == SyncReplicationModeEnum.HighConsistency)
						allSyncHA = false;
				} else if (repl.getApiObject().getType() == ReplicationTypeEnum.Asynchronous) {
					allSyncHA = false;
					allSyncHC = false;
				}
				if (!allowSyncReplication(repl))
					allAllowSync = false;
			}

			table.updateTable(liveVolumeList);
			addComponent(table);

			addSection(ClientCatalog.getMessage("REPL_ReplicationAttributes"));
			// The type and sync mode controls appear only when every live volume allows a sync
			// change, all share a source Storage Center, and they agree on one type and sync mode.
			showType = allAllowSync && allSameSc && (allAsynchronous || allSyncHA || allSyncHC);
			if (showType) {
				addBound(typeBound);
				typeBound.setSelectedItem(lv.getApiObject().getType());
				addBound(syncModeBound);
				syncModeBound.setSelectedItem(lv.getApiObject().getSyncMode());
				addComponent(hcWarningLabel);
			}
			// Replicate active replay is offered when the type is editable or every live volume is
			// asynchronous. Otherwise the field stays null and setupEnables skips it.
			if (showType || allAsynchronous)
				replicateActiveReplayBound = addBound(ScLiveVolume.ScLiveVolumeModifyMethod.gReplicateActiveReplay, lv.getApiObject().isReplicateActiveReplay());
			addBound(ScLiveVolume.ScLiveVolumeModifyMethod.gDedup, lv.getApiObject().isDedup());
			addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")));
			addSection();
			// The primary QoS combo is bound only when every live volume shares a source Storage
			// Center, because its node list is loaded from that system below.
			if (allSameSc)
				addBound(ScLiveVolume.ScLiveVolumeModifyMethod.gPrimaryQosNode, qosBound);
			// The lowest-tier option also needs tiered storage support on the destination. Its
			// listener reruns setupEnables so the type rules stay in force.
			if ((showType || allAsynchronous) && destService.getCapabilities().isTieredStorageSupported()) {
				replicateLowestTierBound = addBound(ScLiveVolume.ScLiveVolumeModifyMethod.gReplicateStorageToLowestTier, lv.getApiObject().isReplicateStorageToLowestTier());
				replicateLowestTierBound.getCheckBox().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						setupEnables();
					}
				});
			}

			addSection(ClientCatalog.getMessage("REPL_LiveVolumeAttributes"));
			if (allSameSec)
				addBound(ScLiveVolume.ScLiveVolumeModifyMethod.gSecondaryQosNode, destQosBound);

			// The swap controls take the first live volume's values as their starting point, even
			// when several live volumes are edited at once.
			autoSwapBound = addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gAutomaticallySwapRoles, lv.getApiObject().isAutomaticallySwapRoles());
			minAmountSwapBound = new CmlApiStorageSizeBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap, lv.getApiObject().getMinAmountBeforeSwap(), new StorageSize.SizeType[] { StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.TB, StorageSize.StorageSizeType.PB });
			addBound(minAmountSwapBound);

			minSecondarySwapBound = addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap, lv.getApiObject().getMinSecondaryPercentBeforeSwap());
			minTimeSwapBound = addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap, lv.getApiObject().getMinTimeAsPrimaryBeforeSwap());
			// The three threshold controls are enabled only while automatic role swap is checked.
			// The same rule is applied once more right after, for the initial state.
			autoSwapBound.getCheckBox().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					minAmountSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
					minSecondarySwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
					minTimeSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
				}
			});
			minAmountSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
			minSecondarySwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
			minTimeSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());

			// Source information is loaded only for a shared source, which fills qosNodeList for
			// that Storage Center before the combo uses it. An unknown source serial ends setupUi
			// with an error.
			if (allSameSc) {
				sourceStorageCenter = StorageCentersManager.get().getScUi(lv.getApiObject().getScSerialNumber());
				if (sourceStorageCenter == null) {
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorSourceSCNotFound", Long.toString(lv.getApiObject().getScSerialNumber())));
				}

				CmlDialog.CmlDialogAnswer answer = updateSourceInformation();
				if (answer.isHasError())
					return answer;
				qosBound.getCombo().updateList(qosNodeList);
				qosBound.getCombo().setSelectedItem(lv.getApiObject().getPrimaryQosNode());
			}
			// The destination QoS nodes are loaded only for a shared destination.
			// updateDestQosInformation may ask the user to create a node when there are none.
			if (allSameSec) {
				CmlDialog.CmlDialogAnswer answer = updateDestQosInformation();
				if (answer.isHasError())
					return answer;
				ClientLoggingUtil.logMessage("Setup UI of Edit of Repliation [LiveVolume: " + lv.getApiObject() + "] [DestSN: " + destStorageCenter.getApiObject().getName() + "] [QosNode count: " + destQosNodeList.size() + "]");
				destQosBound.getCombo().updateList(destQosNodeList);
				destQosBound.getCombo().setSelectedItem(lv.getApiObject().getSecondaryQosNode());
			}

			setupEnables();

			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Has no effect unless the type controls are shown. When Synchronous is selected,
		 * replicate active replay is forced on and lowest tier forced off, and both are disabled.
		 * The HC warning shows only for synchronous HighConsistency.
		 */
		private void setupEnables() {
			if (showType) {
				boolean isTypeBoundAsync = typeBound.getSelected() == ReplicationTypeEnum.Asynchronous;
				boolean isTypeBoundSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
				hcWarningLabel.setVisible(isTypeBoundSync && syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);
				syncModeBound.setVisible(isTypeBoundSync);
				syncModeBound.setEnabled(isTypeBoundSync);
				if (replicateActiveReplayBound != null) {
					replicateActiveReplayBound.setEnabled(isTypeBoundAsync);
					if (isTypeBoundSync)
						replicateActiveReplayBound.setSelected(true);
				}
				if (replicateLowestTierBound != null) {
					replicateLowestTierBound.setEnabled(isTypeBoundAsync);
					if (isTypeBoundSync)
						replicateLowestTierBound.setSelected(false);
				}
			}
		}

		/**
		 * Checks run in order and the first failure returns an error. Automatic swap must have at
		 * least 2048 blocks and at most 100 GB, a secondary percent of at least 51, and a time of
		 * at least 15. The size and percent checks write the floor or ceiling into the modify
		 * method before returning. For example, 1000 blocks stores 2048 and reports the floor
		 * message, while a time below 15 only reports its message.
		 */
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Make sure these valid.
			if (autoSwapBound.getCheckBox().isSelected()) {
				if(minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() < 2048L) {
					method.setMinAmountBeforeSwap(new StorageSize(2048L));
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
				}
				// The 100 GB ceiling is converted to blocks so it can be compared with the entered
				// size in the same unit.
				if(minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() > new StorageSize(100.0, StorageSize.StorageSizeType.GB).getBlockSize()) {
					method.setMinAmountBeforeSwap(new StorageSize(100.0, StorageSize.StorageSizeType.GB));
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapCeiling", ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
				}
				if(minSecondarySwapBound.getNumberField().getValue() < 51) {
					method.setMinSecondaryPercentBeforeSwap(51L);
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinSecondarySwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap.getUiString()));
				}
				if(minTimeSwapBound.getNumberField().getValue() < 15) {
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinTimeSwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap.getUiString()));
				}
			}
			// An asynchronous choice forces sync mode None on the modify method. This is done only
			// when the type controls were shown and advanced sync is allowed.
			if (showType && allowAdvancedSyncForLV && typeBound.getSelected() == ReplicationTypeEnum.Asynchronous)
				method.setSyncMode(SyncReplicationModeEnum.None);
			// One modify method is reused for every live volume by resetting its instance id, and
			// each task is awaited through handleAsyncTask before the next starts. All selected
			// live volumes therefore receive identical settings.
			for (ScLiveVolumeUi liveVolume : liveVolumeList) {
				method.setInstanceId(liveVolume.getApiObject().getInstanceId());
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			return CmlDialog.CmlDialogAnswer.okay();
		}

		private final ScLiveVolume.ScLiveVolumeModifyMethod method;

		private final CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
		private final CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> destQosBound;

		private final ScLiveVolumeUi lv;

		private final CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private final CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));

		/**
		 * Set in setupUi. replicateActiveReplayBound and replicateLowestTierBound stay null when
		 * their option is not added, and setupEnables checks for that.
		 */
		private CmlApiBooleanBoundControl replicateActiveReplayBound, replicateLowestTierBound, autoSwapBound;
		private CmlApiStorageSizeBound minAmountSwapBound;
		private CmlApiIntBoundControl minSecondarySwapBound, minTimeSwapBound;

		private final CmlTablePanel<ScLiveVolume, ScLiveVolumeUi> table = new CmlTablePanel<ScLiveVolume, ScLiveVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(650, 150), true, false, false, false, ScLiveVolumeUi.getEditColumns());

		/**
		 * Fixed once in setupUi. setupEnables and runApiMethod use it to tell whether the type and
		 * sync mode controls exist on the panel.
		 */
		private boolean showType = false;

		private static final long serialVersionUID = 1646417791118863853L;
	}

	/**
	 * Converts the selected replications into live volumes. setupUi rejects topologies it cannot
	 * convert and collects destination server, mapping, QoS and swap settings. runApiMethod then
	 * runs one convert method per replication.
	 */
	private class ConvertReplicationPanel extends CmlMethodDialogPanel {
		public ConvertReplicationPanel(ScReplication.ScReplicationConvertToLiveVolumeMethod method) {
			super(method, "Edit", null);
			this.method = method;
			// The first replication supplies the expected source and destination serial numbers
			// and the base volume name. Every other replication is checked against it in setupUi.
			firstReplication = replicationList.get(0);

			initControls();
		}

		/**
		 * The advanced mapping link applies to a chosen destination server, so it is shown only
		 * while a server is selected.
		 */
		private void setupEnables() {
			advancedMappingButton.setVisible(server != null);
		}

		private final ScReplication.ScReplicationConvertToLiveVolumeMethod method;

		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> destQosBound;

		private final ScReplicationUi firstReplication;

		private final CmlTablePanel<ScReplication, ScReplicationUi> table = new CmlTablePanel<ScReplication, ScReplicationUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(650, 200), true, false, false, false, ScReplicationUi.getEditColumns());

		private CmlApiBooleanBoundControl autoSwapBound;
		private CmlApiStorageSizeBound minAmountSwapBound;
		private CmlApiIntBoundControl minSecondarySwapBound, minTimeSwapBound;
		private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);

		private CmlLabel advancedMappingButton;
		private final CmlLabel selectedServerLabel = CmlLabel.createMessage("");
		private CmlLabel serverButton;
		/**
		 * lastServer keeps the previous choice so the mapping dialog can compare it with the new
		 * one. A change of server drops the stored advancedMapping.
		 */
		private ScServerUi server = null, lastServer = null;
		private ScAdvancedMapping advancedMapping = null;
		/**
		 * Set only when a single replication is converted and exactly one other replication is
		 * found on its source volume. setupUi then shows that replication's source and destination
		 * names.
		 */
		private ScReplication managedRepl = null;
		private boolean allSamePrimarySc = true, allSameSecondarySc = true;

		private static final long serialVersionUID = 1646417791118863853L;



		/**
		 * Validates every replication before building any control and returns the first error it
		 * finds. It also sets the dialog's services, the base volume name and
		 * allowAdvancedSyncForLV from the first replication, which the checks inside the loop
		 * read.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				long destSn = this.firstReplication.getApiObject().getDestinationScSerialNumber();
				long srcSn = this.firstReplication.getApiObject().getScSerialNumber();

				ScLiveVolumeDialog.this.destService = StorageCentersManager.get().getScService(destSn);
				ScLiveVolumeDialog.this.service =StorageCentersManager.get().getScService(this.firstReplication.getApiObject().getScSerialNumber());
				ScLiveVolumeDialog.this.baseVolumeName = this.firstReplication.getApiObject().getSourceVolume().getApiObject(ConnectionManager.getService()).getName();
				ScLiveVolumeDialog.this.allowAdvancedSyncForLV=isAdvancedSyncAllowedForLV(StorageCentersManager.get().getScUi(this.firstReplication.getApiObject().getScSerialNumber()), StorageCentersManager.get().getScUi(this.firstReplication.getApiObject().getDestinationScSerialNumber()));


				// The loop breaks on the first Storage Center mismatch, leaving later replications
				// unchecked. The destination is compared before the source, so a replication that
				// differs in both reports the destination error.
				for(ScReplicationUi repl : replicationList){
					if(repl.getApiObject().getDestinationScSerialNumber()!=destSn){
						this.allSameSecondarySc=false;
						break;
					}
					if(repl.getApiObject().getScSerialNumber()!=srcSn){
						this.allSamePrimarySc=false;
						break;
					}
					ScVolume sourceVol=repl.getApiObject().getSourceVolume().getApiObject(ConnectionManager.getService());
					ScVolume destVol=repl.getApiObject().getDestinationVolume().getApiObject(ConnectionManager.getService());

					// A CMM on either the source or the destination volume blocks conversion
					// outright.
					if (sourceVol.isCmmDestination() || sourceVol.isCmmSource() || destVol.isCmmDestination() || destVol.isCmmSource()){
						return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVSourceOrDestVolHasCMM", ClientCatalog.getCatalog());
					}
					if (sourceVol.isReplicationDestination()){
						return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVVolHasAdditionalRepls", ClientCatalog.getCatalog());
					}
					ScReplication[] sourceVolRepls = sourceVol.getReplicationSourceList(ConnectionManager.getService());
					ScReplication[] destVolRepls = destVol.getReplicationSourceList(ConnectionManager.getService());
					// Counts replications sourced from either volume, including the one being
					// converted. For example, a source volume with this replication plus one more,
					// and a destination volume with none, gives 2.
					int totalReplications=sourceVolRepls.length+destVolRepls.length;
					if (!ScLiveVolumeDialog.this.allowAdvancedSyncForLV && (totalReplications > 1)){
						return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVVolHasAdditionalRepls", ClientCatalog.getCatalog());
					}
					// The destination volume must not replicate on its own.
					if (destVolRepls.length >0){
						return CmlDialogAnswer.errorId("REPL_ErrorUnsupportedLVTopology", ClientCatalog.getCatalog());
					}
					// With advanced sync, at most one additional (managed) replication is allowed.
					if(ScLiveVolumeDialog.this.allowAdvancedSyncForLV){
						// Three or more replications are rejected. With exactly two, the other one
						// on the source volume becomes the managed replication, found as the entry
						// whose index differs from the one being converted.
						if (totalReplications > 2){
							return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVVolHasAdditionalRepls", ClientCatalog.getCatalog());
						}
						if(totalReplications==2){
							ScReplication currentManagedReplication=null;
							boolean followPrimary=true;
							//Determine what the current managed replication is.
							if (destVolRepls.length <=0){
								for (ScReplication sourceVolRepl: sourceVolRepls){
									if (sourceVolRepl.getIndex() != repl.getApiObject().getIndex()){
										currentManagedReplication=sourceVolRepl;
										break;
									}
								}
								followPrimary=true;
							}else{
								currentManagedReplication=destVolRepls[0];
								followPrimary=false;
							}
							if (currentManagedReplication == null){
								return CmlDialogAnswer.errorId("REPL_ErrorUnableToFindAdditionalRepl", ClientCatalog.getCatalog());
							}else {
								//if this replication is only being done to 1 live volume.
								if(ScLiveVolumeDialog.this.replicationList.size()==1){
									this.managedRepl=currentManagedReplication;
								}
								//lxr may not be allowed to this storagecenter.
								StorageCenterUi primSc = StorageCentersManager.get().getScUi(currentManagedReplication.getScSerialNumber());
								StorageCenterUi secSc = StorageCentersManager.get().getScUi(currentManagedReplication.getDestinationScSerialNumber());
								if (secSc==null || !secSc.getApiObject().isConnected()){
									return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ManagedReplDestSCNotConnected", Long.toString(currentManagedReplication.getDestinationScSerialNumber())));
								}
								boolean allowAdvancedSyncForLVThirdNode=isLXRAllowed(primSc, secSc);
								if (!allowAdvancedSyncForLVThirdNode){
									return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ManagedReplDestSCMustBe65", Long.toString(currentManagedReplication.getDestinationScSerialNumber())));
								}
								// Example: a synchronous managed replication with an asynchronous
								// live volume passes, but with a synchronous live volume it
								// reports an unsupported topology.
								ReplicationTypeEnum liveVolumeReplType=repl.getApiObject().getType();
								ReplicationTypeEnum managedReplicationReplType=currentManagedReplication.getType();
								//A SYNC managedRepl must follow the primary of the LiveVolume, and the liveVolumeRepl must then be ASYNC.
								if (managedReplicationReplType == ReplicationTypeEnum.Synchronous
										&&(!followPrimary || liveVolumeReplType== ReplicationTypeEnum.Synchronous)){
									return CmlDialogAnswer.errorId("REPL_ErrorUnsupportedLVTopology", ClientCatalog.getCatalog());
								}
							}
						}
					}
				}

				// The Storage Center mismatch flags are reported only after the loop, and only
				// when no topology error returned first.
				if(!this.allSamePrimarySc){
					return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVNotSameSourceSC", ClientCatalog.getCatalog());
				}
				if(!this.allSameSecondarySc){
					return CmlDialogAnswer.errorId("REPL_ErrorReplConvertToLVNotSameDestSC", ClientCatalog.getCatalog());
				}

			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			table.updateTable(replicationList);
			addComponent(table);


			// server
			this.serverButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
						@Override
						public void mouseReleased(MouseEvent e) {
							ConvertReplicationPanel.this.lastServer = ConvertReplicationPanel.this.server;
							ConvertReplicationPanel.this.server = selectServer(ConvertReplicationPanel.this.server, ScLiveVolumeDialog.this.destStorageCenter.getApiObject(), ConvertReplicationPanel.this.selectedServerLabel);
							ConvertReplicationPanel.this.advancedMappingButton.setVisible(ConvertReplicationPanel.this.server != null);
							if ((ConvertReplicationPanel.this.server == null) || (!ConvertReplicationPanel.this.server.equals(ConvertReplicationPanel.this.lastServer))) {
								ConvertReplicationPanel.this.advancedMapping = null;
							}
							setupEnables();


						}
					});
			addSection(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes"));
			addComponentAsBound(ClientCatalog.getMessage("SC_Server"), this.selectedServerLabel, this.serverButton);

			// Advanced mapping is offered only when the user preferences of both the source and
			// the destination service allow it.
			if ((ScLiveVolumeDialog.this.service.getScUserPreferences().isAllowAdvancedMapping()) && (ScLiveVolumeDialog.this.destService.getScUserPreferences().isAllowAdvancedMapping())) {
				addComponentAsBound("", CmlLabel.createMessage(""), this.advancedMappingButton);
			}


			addSection(ClientCatalog.getMessage("REPL_LiveVolumeAttributes"));
			if(this.allSameSecondarySc){
				this.addBound(ScLiveVolumeModifyMethod.gSecondaryQosNode, destQosBound);
			}
			// Automatic swap starts unchecked, and the thresholds start at 1024 KB, 60 and 30,
			// disabled until swap is checked.
			autoSwapBound=addBound(ScReplicationConvertToLiveVolumeMethod.gAutomaticallySwapRoles, false);
			minAmountSwapBound = new CmlApiStorageSizeBound(ScReplicationConvertToLiveVolumeMethod.gMinAmountBeforeSwap,
					new StorageSize(1024.0, StorageSizeType.KB),
					new SizeType[]{StorageSizeType.Blocks,  StorageSizeType.Bytes, StorageSizeType.TB,StorageSizeType.PB});
			addBound(minAmountSwapBound);
			minSecondarySwapBound=addBound(ScReplicationConvertToLiveVolumeMethod.gMinSecondaryPercentBeforeSwap, 60L);
			minTimeSwapBound=addBound(ScReplicationConvertToLiveVolumeMethod.gMinTimeAsPrimaryBeforeSwap, 30L);
			autoSwapBound.getCheckBox().addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					minAmountSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
					minSecondarySwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
					minTimeSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
				}
			});
			minAmountSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
			minSecondarySwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
			minTimeSwapBound.setEnabled(autoSwapBound.getCheckBox().isSelected());
			//If all replications share one destination SC, update the destination SC objects.
			if(this.allSameSecondarySc){
				// Resolves the destination again from the manager. The destination service is
				// refreshed from that lookup before the QoS nodes are loaded into the combo.
				ScLiveVolumeDialog.this.destStorageCenter = StorageCentersManager.get().getScUi(this.firstReplication.getApiObject().getDestinationScSerialNumber());
				if (ScLiveVolumeDialog.this.destStorageCenter == null ) {
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorDestSCNotFound", Long.toString(this.firstReplication.getApiObject().getDestinationScSerialNumber())));
				}
				ClientLoggingUtil.logMessage("Setup UI of Edit of Repliation [LiveVolume: "+this.firstReplication.getApiObject()+"] [DestSN: "+(ScLiveVolumeDialog.this.destStorageCenter.getApiObject().getName())+"]");
				ScLiveVolumeDialog.this.destService = StorageCentersManager.get().getScService(ScLiveVolumeDialog.this.destStorageCenter.getApiObject().getScSerialNumber());
				CmlDialogAnswer answer=updateDestQosInformation();
				if(answer.isHasError()){
					return answer;
				}
				this.destQosBound.getCombo().updateList(destQosNodeList);
				ClientLoggingUtil.logMessage("Got QoS Nodes from Destination Storage Center [Count: "+destQosNodeList.size()+"]");
			}
			// With one replication and a managed replication found, its source and destination
			// names are shown. With several replications a general notice is shown instead,
			// because the loop does not record one managed replication per item.
			if (ScLiveVolumeDialog.this.allowAdvancedSyncForLV) {
				if ((ScLiveVolumeDialog.this.replicationList.size() == 1) && (this.managedRepl!=null)){
					addSection(ClientCatalog.getMessage("REPL_ManagedReplications"));
					StorageCenterUi soruceSc = StorageCentersManager.get().getScUi(managedRepl.getScSerialNumber());
					StorageCenterUi destSc = StorageCentersManager.get().getScUi(managedRepl.getDestinationScSerialNumber());
					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_AdditionalReplFoundMessage", soruceSc.getApiObject().getName(), destSc.getApiObject().getName())));
					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_AdditionalReplDeleteMessage")));
				}else if (ScLiveVolumeDialog.this.replicationList.size() >1){
					addSection(ClientCatalog.getMessage("REPL_ManagedReplications"));
					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_AdditionalReplMaybeFoundMessage")));
				}
			}
			addSection();
			addComponent(this.saveRestorePoints);
			setupEnables();

			return CmlDialogAnswer.okay();
		}

		/**
		 * Called from the constructor so that destQosBound and the mapping link exist before
		 * setupUi adds them to the panel.
		 */
		private void initControls() {
			this.destQosBound=new CmlApiInstanceBoundControl(ScLiveVolumeModifyMethod.gSecondaryQosNode, CmlApiObjectComboBox.createComboBox(((ScReplicationQosNodeUi[]) null)), null, true);
			this.advancedMappingButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// The mapping dialog receives the current mapping, the chosen and previous
					// servers, and the destination service. Its result replaces the stored
					// mapping.
					ConvertReplicationPanel.this.advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(ConvertReplicationPanel.this.advancedMapping, null, ConvertReplicationPanel.this.server, ConvertReplicationPanel.this.lastServer, false, ScLiveVolumeDialog.this.destService, true, false);
				}
			});
		}

		/**
		 * The else-if chain reports only the first failing threshold, and unlike EditPanel it
		 * writes no corrected value back into the method. Example: 60 percent with a time of 10
		 * reports the time floor.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)	throws RallarelApiMethodException {
			if(autoSwapBound.getCheckBox().isSelected()){
				if (this.minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() < 2048L){
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapFloor", ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
				}else if (this.minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() > (new StorageSize(100.0, StorageSizeType.GB)).getBlockSize()){
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapCeiling", ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
				}else if ((this.minSecondarySwapBound.getNumberField().getValue() < 51)){
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinSecondarySwapFloor", ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap.getUiString()));
				}else if ((this.minTimeSwapBound.getNumberField().getValue() < 15 )){
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinTimeSwapFloor", ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap.getUiString()) );
				}
			}

			// The server and mapping are set once on the shared method, so every converted
			// replication gets the same destination server.
			if (this.server != null) {
				this.method.setSecondaryServer(this.server.getApiObject());
				if (this.advancedMapping != null) {
					this.method.setSecondaryAdvancedMapping(this.advancedMapping);
				}
			}
			// The single convert method is retargeted by instance id for each replication, and the
			// minimum time is copied from the field on every pass. Each task finishes through
			// handleAsyncTask before the next starts.
			for(ScReplicationUi repl : replicationList){
				method.setInstanceId(repl.getApiObject().getInstanceId());
				method.setMinTimeAsPrimaryBeforeSwap(this.minTimeSwapBound.getNumberField().getValue());
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			// Restore points are saved once, after all conversions, and only when the box is
			// checked.
			if (this.saveRestorePoints.isSelected()){
				SaveRestorePointDialog.saveRestorePoints();
			}
			return CmlDialogAnswer.okay();
		}
	}



	/**
	 * Wizard panel that edits one ScLiveVolumeCreateMethod. setupEnables recomputes every
	 * visibility, enabled state and warning from the current selections, so call it again after
	 * any selection changes.
	 * Attribute page for one live volume create method. With a wizard it collects a name prefix
	 * for many volumes; without one it collects a single destination name, existing-volume choice
	 * and managed replications.
	 * Panel for the live volume attributes. Unchecking "use existing volume"
	 * sets existingDestinationVolume to null, so a new volume is created.
	 * Panel that collects the live volume settings. With runMethod set it creates the live volume
	 * itself; otherwise it only fills in create methods for the caller to run, and returns okay.
	 */
	private class LiveVolumeAttributePanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 6861665345104635322L;

		/**
		 * The create method bound to this page's controls. It can be a different object from the
		 * dialog's createMethod, because CreateSingleWizard may build a fresh one. With runMethod
		 * true this object is started; otherwise its values are copied into the target methods.
		 */
		private final ScLiveVolumeCreateMethod method;
		/**
		 * The latest result from the managed replication dialog, null after a cancel.
		 * setMRSecureDataWarningLabels prefers it over the first entry of
		 * managedReplCreateMethods.
		 */
		private ScReplicationCreateMethod replCreateMethod;
		/**
		 * Configuration of the source volume, read in setupUi. Its compression flag decides
		 * whether the compression warning shows.
		 */
		private ScVolumeConfiguration config = null;
		private final boolean runMethod;
		/**
		 * When true, the read cache, write cache and compression boxes take their defaults from
		 * destination preferences instead of the method's saved secondary attributes.
		 */
		private final boolean newCreate;

		//region Fields
		private CmlApiBooleanBoundControl autoSwapBound;
		private CmlApiBooleanBoundControl dedupeBound;
		//replication
		private CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		private CmlCheckBox managedReplChBox;

		private CmlLabel destReplLabel;
		private CmlLabel destEditReplBtn;
		private CmlLabel destSetReplBtn;
		private CmlApiBooleanBoundControl activeReplayBound;
		private CmlLabel advancedMappingButton;

		private final CmlLabel selectedServerLabel = CmlLabel.createMessage(""); //$NON-NLS-1$
		private CmlApiBoundControl serverLabel;
		private CmlLabel serverButton;
		private CmlApiBooleanBoundControl replicateToLowestBound;
		/**
		 * Enterprise Manager replication settings loaded in setupUi. They decide whether the
		 * lowest-tier option appears and whether its value is copied into create methods.
		 */
		private EmReplicationSettings replicationSettings;
		//destination volume
		private CmlTextField destVolTextField;
		private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;

		/**
		 * Tracks whether the selected storage type is flash optimized, so the item listener
		 * reloads the profile list only when the selection crosses between flash and non-flash
		 * types.
		 */
		private boolean flashTypeSelected = false;
		private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
		private CmlCheckBox volumeFolderPathChBox;
		//use existing volume
		private CmlCheckBox useExistingVolumeChBox;
		private CmlLabel foldersChange;
		private final CmlLabel folderNameLabel = CmlLabel.createLabel(""); //$NON-NLS-1$
		private final CmlLabel folderLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gVolumeFolder.getUiString());
		//auto fill volume
		private CmlTextField namePreFixLabel;
		private CmlCheckBox addSpaceChBox;
		//auto fill volume defaults
		private CmlCheckBox readCacheChBox;
		private CmlCheckBox writeCacheChBox;
		private CmlCheckBox compressionChBox;
		private final CmlLabel compressionWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_CompressionLVWarning")); //$NON-NLS-1$
		private final CmlLabel secureDataLVWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataLVWarning")); //$NON-NLS-1$
		private final CmlLabel secureDataMRWarningLabel1 = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning1")); //$NON-NLS-1$
		private final CmlLabel secureDataMRWarningLabel2 = CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SecureDataManagedReplWarning2")); //$NON-NLS-1$

		/**
		 * The destination folder chosen through the folder dialog. It is used only when the source
		 * folder path box is unchecked. setSelected clears it when it belongs to another Storage
		 * Center.
		 */
		private ScVolumeFolderUi volFolderToUse;
		//advanced mapping
		private ScServerUi server = null;
		private ScServerUi lastServer = null;
		private ScAdvancedMapping advancedMapping = null;
		//use existing volume options
		private ScVolumeUi existingDestinationVolume;
		private CmlLabel volumeChange;
		private final CmlLabel volumeNameLabel = CmlLabel.createLabel("");
		private final CmlLabel volumeLabel = CmlLabel.createLabel(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryVolume.getUiString());
		private final CmlLabel stLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageType.getUiString());
		private final CmlLabel spLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageProfile.getUiString());
		private final CmlLabel nameLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gName.getUiString());
		private final CmlLabel hcWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("REPL_AsrHcWarning"));
		private final CmlCheckBox saveRestorePoints = CmlCheckBox.create(ClientCatalog.getMessage("REPL_SaveReplicationRestorePoints"), true);

		/**
		 * Null for the single-volume layout with a name field, existing volume choice and managed
		 * replications. Non-null for the prefix layout that names many volumes.
		 */
		private final CreateMultiWizard wizard;

		/**
		 * Controls are built on the first setupUi and again only when the base class sets
		 * updateAttrs, so returning to the page keeps the user's edits.
		 */
		private boolean initialized = false;
		private CmlApiStorageSizeBound minAmountSwapBound;
		private CmlApiIntBoundControl minSecondarySwapBound;
		private CmlApiIntBoundControl minTimeSwapBound;
		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosBound;
		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> destQosBound;
		private CmlFrontEndTransportComboBox transportComboBox;

		/**
		 * Stores the inputs only. The controls are created by initControls during setupUi, so
		 * setupEnables must not run before the first setupUi.
		 */
		private LiveVolumeAttributePanel(CreateMultiWizard multiWizard, ScLiveVolume.ScLiveVolumeCreateMethod method, boolean run, boolean newCreate) {
			super(method, "CreateOptions", null);
			this.method = method;
			runMethod = run;
			this.newCreate = newCreate;
			wizard = multiWizard;

		}

		/**
		 * Recomputes visibility, enabled states and warnings in a fixed order: type rules, the
		 * advanced sync lock, existing volume versus new volume controls, compression warning,
		 * live volume secure data warning, and finally the managed replication labels and
		 * warnings.
		 */
		private void setupEnables() {
			boolean isTypeBoundAsync = typeBound.getSelected() == ReplicationTypeEnum.Asynchronous;
			boolean isTypeBoundSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;

			hcWarningLabel.setVisible(isTypeBoundSync && allowAdvancedSyncForLV && syncModeBound.getSelected() == SyncReplicationModeEnum.HighConsistency);

			// Dedup stays editable for asynchronous replication or when advanced sync is allowed.
			dedupeBound.setEnabled(isTypeBoundAsync || allowAdvancedSyncForLV);

			syncModeBound.setVisible(isTypeBoundSync);

			// A synchronous choice forces replicate active replay on and disables it. Lowest tier
			// below is forced off for the same choice.
			activeReplayBound.setEnabled(isTypeBoundAsync);
			if (isTypeBoundSync) {
				activeReplayBound.getCheckBox().setSelected(true);
			}

			if (replicateToLowestBound != null) {
				replicateToLowestBound.setEnabled(isTypeBoundAsync);
				if (isTypeBoundSync) {
					replicateToLowestBound.getCheckBox().setSelected(false);
				}
			}

			// Without advanced sync, a synchronous selection unchecks save restore points. The
			// lock just below then forces the type back to Asynchronous and disables it.
			if (!allowAdvancedSyncForLV) {
				if (isTypeBoundSync)
					saveRestorePoints.setSelected(false);
			}

			if (!allowAdvancedSyncForLV) {
				typeBound.setEnabled(false);
				typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);

				syncModeBound.setVisible(false);
			}

			// Using an existing volume hides every new-volume control, including folder, caches,
			// compression, storage type and profile, name and server, and shows the chosen
			// volume's name and icon instead.
			if (existingDestinationVolume != null) {
				useExistingVolumeChBox.setSelected(true);
				folderLabel.setVisible(false);
				folderNameLabel.setVisible(false);
				foldersChange.setVisible(false);
				readCacheChBox.setVisible(false);
				writeCacheChBox.setVisible(false);
				compressionChBox.setVisible(false);
				stLabel.setVisible(false);
				spLabel.setVisible(false);
				storageTypeComboBox.setVisible(false);
				storageProfileComboBox.setVisible(false);
				nameLabel.setVisible(false);
				destVolTextField.setVisible(false);
				volumeFolderPathChBox.setVisible(false);
				if (serverLabel != null)
					serverLabel.setVisible(false);
				selectedServerLabel.setVisible(false);
				if (serverButton != null)
					serverButton.setVisible(false);
				advancedMappingButton.setVisible(false);
				volumeNameLabel.setText(existingDestinationVolume.getApiObject().getName());
				volumeNameLabel.setIcon(existingDestinationVolume.getSmallImage());
				volumeNameLabel.setVisible(true);
				volumeLabel.setVisible(true);
				volumeChange.setVisible(true);
			} else {
				useExistingVolumeChBox.setSelected(false);
				// Null destination preferences show every optional control. Otherwise each control
				// follows its own allow flag.
				readCacheChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCacheSelection());
				writeCacheChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCacheSelection());
				compressionChBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowCompressionSelection());
				stLabel.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageTypeSelection());
				spLabel.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageProfileSelection());
				storageTypeComboBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageTypeSelection());
				storageProfileComboBox.setVisible(destinationUserPreferences == null || destinationUserPreferences.isAllowStorageProfileSelection());
				nameLabel.setVisible(true);
				destVolTextField.setVisible(true);
				volumeFolderPathChBox.setVisible(true);
				if (serverLabel != null)
					serverLabel.setVisible(true);
				selectedServerLabel.setVisible(true);
				if (serverButton != null)
					serverButton.setVisible(true);
				advancedMappingButton.setVisible(server != null);
				volumeNameLabel.setVisible(false);
				volumeLabel.setVisible(false);
				volumeChange.setVisible(false);
				// Folder controls appear only when the source folder path box is unchecked,
				// because a checked box creates the source's folder path on the destination.
				folderLabel.setVisible(!volumeFolderPathChBox.isSelected());
				folderNameLabel.setVisible(!volumeFolderPathChBox.isSelected());
				foldersChange.setVisible(!volumeFolderPathChBox.isSelected());
				folderNameLabel.setText(volFolderToUse == null ? "" : volFolderToUse.getApiObject().getName());
				folderNameLabel.setIcon(volFolderToUse == null ? null : volFolderToUse.getSmallImage());
			}

			compressionWarningLabel.setVisible(false);
			if (config != null) {
				if (config.isCompressionEnabled())
					compressionWarningLabel.setVisible(true);

			}
			// Warn when the secure data state of the source and the live volume destination differ
			boolean showsSecureDataWarning = false;
			boolean atleastOneSED = false;
			boolean atleastOneNonSED = false;
			// The secure data checks run only with a storage type selected. The disk folder index
			// is the second part of the storage type's disk folder instance id.
			if (storageTypeComboBox.getSelected() != null && storageTypeComboBox.getSelected().getApiObject() != null) {
				String diskFolderInstanceId = storageTypeComboBox.getSelected().getApiObject().getDiskFolder().getInstanceId();
				long diskFolderIndex = ClientUtil.parseIndexFromInstanceId(diskFolderInstanceId, 1);
				// With one source volume, the warning shows when its secure data use differs from
				// the existing destination volume, or from the selected disk folder for a new
				// volume. Example: a source using secure data with a new volume on a NotSecured
				// folder shows the warning.
				if (sourceVolume != null) {
					if (sourceVolume.getApiObject().isSecureDataUsed()) {
						if (existingDestinationVolume != null)
							showsSecureDataWarning = !existingDestinationVolume.getApiObject().isSecureDataUsed();
						else
							showsSecureDataWarning = (destService.getScDiskFolder(diskFolderIndex, true).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured);
					} else {
						if (existingDestinationVolume != null)
							showsSecureDataWarning = existingDestinationVolume.getApiObject().isSecureDataUsed();
						else
							showsSecureDataWarning = (destService.getScDiskFolder(diskFolderIndex, true).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured);
					}
				} else if (createReplList != null && createReplList.size() > 0) {
					for (ScLiveVolume.ScLiveVolumeCreateMethod vol : createReplList) {
						try {
							if (vol.getPrimaryVolume().getApiObject(ConnectionManager.getService()).isSecureDataUsed())
								atleastOneSED = true;
							else
								atleastOneNonSED = true;
						} catch (RallarelApiMethodException e) {
							CmlUiUtil.showExceptionDialog(e);
						}
					}

				} else if(sourceVolumeStorageType != null && storageTypeComboBox != null) {
					String sourceDiskFolderInstanceId = sourceVolumeStorageType.getApiObject().getDiskFolder().getInstanceId();
					String lvDiskFolderInstanceId = storageTypeComboBox.getSelected().getApiObject().getDiskFolder().getInstanceId();

					final long sourceSCIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 0);
					final StorageCenterService sourceService = StorageCentersManager.get().getScService(sourceSCIndex);
					long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);
					long lvFolderIndex = ClientUtil.parseIndexFromInstanceId(lvDiskFolderInstanceId, 1);
					SecureDataStateEnum sourceSecureDataState = sourceService.getScDiskFolder(sourceFolderIndex, true).getApiObject().getSecureDataState();
					SecureDataStateEnum lvSecureDataState = destService.getScDiskFolder(lvFolderIndex, true).getApiObject().getSecureDataState();
					if (( sourceSecureDataState == SecureDataStateEnum.Secured &&
							lvSecureDataState != SecureDataStateEnum.Secured) ||
						(sourceSecureDataState == SecureDataStateEnum.NotSecured &&
							lvSecureDataState != SecureDataStateEnum.NotSecured))
						showsSecureDataWarning = true;
				}
				secureDataLVWarningLabel.setVisible(showsSecureDataWarning);
				// This check can turn the warning on but never off. A NotSecured folder with any
				// secure-data source warns, and any other folder state with any non-secure source
				// warns. For example, one secure and one plain volume warn on every folder.
				if ((destService.getScDiskFolder(diskFolderIndex, true).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured && atleastOneSED) ||
				   (destService.getScDiskFolder(diskFolderIndex, true).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured && atleastOneNonSED))
					secureDataLVWarningLabel.setVisible(true);
			}
			setReplicationLabels();
			setMRSecureDataWarningLabels();
		}

		/**
		 * Shows both managed replication warnings only while the managed box is checked and a
		 * managed create method exists. In every other case both stay hidden.
		 */
		private void setMRSecureDataWarningLabels() {
			boolean showSecureDataWarning = false;
			if (managedReplChBox.isSelected() && (replCreateMethod != null || !managedReplCreateMethods.isEmpty())) {
				ScReplication.ScReplicationCreateMethod replicateCreateMethod = null;
				if (replCreateMethod != null) {
					replicateCreateMethod = replCreateMethod;
				} else if (!managedReplCreateMethods.isEmpty()) {
					// Only the first managed replication is checked
					replicateCreateMethod = managedReplCreateMethods.get(0);
				}

				if (replicateCreateMethod != null) {
					String mrDiskFolderInstanceId = null;
					String mrStorageTypeInstanceId = null;
					// The managed destination's storage type comes from its new-volume attributes,
					// or from the existing destination volume looked up by serial and index parsed
					// from its instance id.
					if (replicateCreateMethod.getDestinationVolumeAttributes() != null) {
						mrStorageTypeInstanceId = replicateCreateMethod.getDestinationVolumeAttributes().getStorageType().getInstanceId();
					} else if (replicateCreateMethod.getDestinationVolume() != null) {
						String mrDestinationVolumeInstanceId = replicateCreateMethod.getDestinationVolume().getInstanceId();
						final long mrDestinationSCIndex = ClientUtil.parseIndexFromInstanceId(mrDestinationVolumeInstanceId, 0);
						final StorageCenterService mrDestinationVolumeService = StorageCentersManager.get().getScService(mrDestinationSCIndex);
						final long mrDestinationVolumeIndex = ClientUtil.parseIndexFromInstanceId(mrDestinationVolumeInstanceId, 1);
						mrStorageTypeInstanceId = mrDestinationVolumeService.getScVolume(mrDestinationVolumeIndex, true).getApiObject().getStorageType().getInstanceId();
					}

					// The storage type id gives the Storage Center serial in its first part and
					// the index in its second. That service resolves the disk folder whose secure
					// state is compared.
					final long mrStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(mrStorageTypeInstanceId, 0);
					final StorageCenterService mrService = StorageCentersManager.get().getScService(mrStorageTypeSCIndex);
					final long mrStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(mrStorageTypeInstanceId, 1);
					mrDiskFolderInstanceId = mrService.getScStorageType(mrStorageTypeIndex, true).getApiObject().getDiskFolder().getInstanceId();

					if (mrDiskFolderInstanceId != null) {
						long mrFolderIndex = ClientUtil.parseIndexFromInstanceId(mrDiskFolderInstanceId, 1);
						String lvDiskFolderInstanceId = storageTypeComboBox.getSelected().getApiObject().getDiskFolder().getInstanceId();
						long lvFolderIndex = ClientUtil.parseIndexFromInstanceId(lvDiskFolderInstanceId, 1);
						SecureDataStateEnum lvSecureDataState = destService.getScDiskFolder(lvFolderIndex, true).getApiObject().getSecureDataState();
						// With a source volume: a mismatch between source and live volume warns
						// first. Otherwise a non-secure source is compared with the managed
						// destination. Example: a plain source on a NotSecured live volume folder
						// with a managed destination on a Secured folder warns.
						if (sourceVolume != null) {
							if ((sourceVolume.getApiObject().isSecureDataUsed() && lvSecureDataState == SecureDataStateEnum.NotSecured)
								|| (!sourceVolume.getApiObject().isSecureDataUsed() && lvSecureDataState == SecureDataStateEnum.Secured))
								showSecureDataWarning = true;
							else if (! sourceVolume.getApiObject().isSecureDataUsed() && lvSecureDataState != SecureDataStateEnum.Secured) {
								if (existingDestinationVolume != null)
									showSecureDataWarning = existingDestinationVolume.getApiObject().isSecureDataUsed();
								else
									showSecureDataWarning = (mrService.getScDiskFolder(mrFolderIndex, true).getApiObject().getSecureDataState() != SecureDataStateEnum.NotSecured);

							} else {
								if (existingDestinationVolume != null)
									showSecureDataWarning = !existingDestinationVolume.getApiObject().isSecureDataUsed();
								else
									showSecureDataWarning = (mrService.getScDiskFolder(mrFolderIndex, true).getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured);
							}
						} else if(sourceVolumeStorageType != null) {
							String sourceDiskFolderInstanceId = sourceVolumeStorageType.getApiObject().getDiskFolder().getInstanceId();
							final long sourceSCIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 0);
							final StorageCenterService sourceService = StorageCentersManager.get().getScService(sourceSCIndex);
							long sourceFolderIndex = ClientUtil.parseIndexFromInstanceId(sourceDiskFolderInstanceId, 1);

							SecureDataStateEnum mrSecureDataState = mrService.getScDiskFolder(mrFolderIndex, true).getApiObject().getSecureDataState();
							SecureDataStateEnum sourceSecureDataState = sourceService.getScDiskFolder(sourceFolderIndex, true).getApiObject().getSecureDataState();
							if (((sourceSecureDataState == SecureDataStateEnum.NotSecured || lvSecureDataState == SecureDataStateEnum.NotSecured)
									&& mrSecureDataState == SecureDataStateEnum.Secured) ||
								((sourceSecureDataState == SecureDataStateEnum.Secured || lvSecureDataState == SecureDataStateEnum.Secured)
									&& mrSecureDataState == SecureDataStateEnum.NotSecured))
								showSecureDataWarning = true;
						}
					}
				}
				secureDataMRWarningLabel1.setVisible(showSecureDataWarning);
				secureDataMRWarningLabel2.setVisible(showSecureDataWarning);
			} else {
				secureDataMRWarningLabel1.setVisible(showSecureDataWarning);
				secureDataMRWarningLabel2.setVisible(showSecureDataWarning);
			}
		}

		/**
		 * When the destination changed while going back and forth, setupUi drops managed
		 * replications and the secondary volume attributes set for the old destination. Then, on
		 * the first visit or after updateAttrs, it builds the controls, loads lists and defaults,
		 * seeds the controls from createMethod, and applies setupEnables.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			try {
				// Destinations are compared by name. A different destination clears managed
				// replications and the shared createMethod's secondary volume attributes, because
				// those were chosen on the previous system.
				if (this.method != null && this.method.getSecondaryStorageCenter() != null) {
					if (ScLiveVolumeDialog.this.destStorageCenter != null) {
						if (!this.method.getSecondaryStorageCenter().getApiObject(ConnectionManager.getService()).getName().equals(ScLiveVolumeDialog.this.destStorageCenter.getApiObject().getName())) {
							ScLiveVolumeDialog.this.managedReplCreateMethods.clear();
							if (ScLiveVolumeDialog.this.createMethod != null) {
								ScLiveVolumeDialog.this.createMethod.setSecondaryVolumeAttributes(null);
							}
						}
					}
				}
				if (ScLiveVolumeDialog.this.destStorageCenter != null) {
					// From here on the bound method always targets the destination currently
					// chosen in the wizard.
					this.method.setSecondaryStorageCenter(ScLiveVolumeDialog.this.destStorageCenter.getApiObject());
				}
				if (ScLiveVolumeDialog.this.sourceVolume != null) {
					this.config = ScLiveVolumeDialog.this.sourceVolume.getApiObject().getVolumeConfiguration(ConnectionManager.getService());
				}
				if (!this.initialized || ScLiveVolumeDialog.this.updateAttrs) {
					initControls();
					this.replicationSettings = EnterpriseManagerService.getInstance().getEmReplicationSettings();

					// Everything already on the panel is removed so that a rebuild after
					// updateAttrs does not add a second copy of every section.
					super.removeAll();
					final FrontEndTransportTypeEnum[] allowedTransportTypes = ScLiveVolumeDialog.this.getAllowedFrontEndTransportTypes();
					this.transportComboBox = CmlFrontEndTransportComboBox.create(allowedTransportTypes);
					// The transport types are applied later on the event thread. A reused method's
					// stored types replace the allowed ones, and the combo is editable only when
					// containsBothFcAndIsciTransportTypes reports true for the allowed types.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							LiveVolumeAttributePanel.this.transportComboBox.setFrontEndTranportTypes(allowedTransportTypes);
							if (ScLiveVolumeDialog.this.createMethod != null && !ScLiveVolumeDialog.this.createdMethod) {
								LiveVolumeAttributePanel.this.transportComboBox.setFrontEndTranportTypes(ScLiveVolumeDialog.this.createMethod.getTransportTypes());
							}
							LiveVolumeAttributePanel.this.transportComboBox.setEnabled(ScLiveVolumeDialog.this.containsBothFcAndIsciTransportTypes(allowedTransportTypes));
							LiveVolumeAttributePanel.this.transportComboBox.setPreferredSize(new Dimension(350, 20));
						}
					});

					// A null destQosNodeList means destination data was never loaded. It is loaded
					// here so that both QoS combos and the storage lists below are filled.
					if (ScLiveVolumeDialog.this.destQosNodeList == null) { // destination information not loaded yet
						if (ScLiveVolumeDialog.this.destStorageCenter != null) {
							updateDestinationInformation();
						}
					}
					this.qosBound.getCombo().updateList(ScLiveVolumeDialog.this.qosNodeList);
					this.destQosBound.getCombo().updateList(ScLiveVolumeDialog.this.destQosNodeList);
					// Reused options that carry a managed replication pre-check the managed box,
					// but only when advanced sync is allowed and a createMethod exists.
					if (ScLiveVolumeDialog.this.createMethod != null && ScLiveVolumeDialog.this.allowAdvancedSyncForLV && !ScLiveVolumeDialog.this.managedReplCreateMethods.isEmpty()) {
						this.managedReplChBox.setSelected(true);
					}
					this.storageTypeComboBox.updateList(ScLiveVolumeDialog.this.destinationStorageTypeList);
					// Switching into a flash-optimized type reloads the profiles with flash
					// profiles and selects the flash default. Switching out restores the normal
					// profiles and default. Moving between two flash types changes nothing,
					// because flashTypeSelected is already true.
					this.storageTypeComboBox.addItemListener(new ItemListener() {
						@Override
						public void itemStateChanged(final ItemEvent e) {
							if (!LiveVolumeAttributePanel.this.flashTypeSelected && ((ScStorageTypeUi) LiveVolumeAttributePanel.this.storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
								LiveVolumeAttributePanel.this.flashTypeSelected = true;
								if (LiveVolumeAttributePanel.this.storageProfileComboBox != null) {
									LiveVolumeAttributePanel.this.storageProfileComboBox.removeAllItems();
									LiveVolumeAttributePanel.this.storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(ScLiveVolumeDialog.this.destService, true, null));
									if (ScLiveVolumeDialog.this.destinationFlashOptimizedStorageProfileUi != null) {
										LiveVolumeAttributePanel.this.storageProfileComboBox.setSelectedItem(ScLiveVolumeDialog.this.destinationFlashOptimizedStorageProfileUi);
									}
								}
								// The method's secondary attributes follow the profile switch as
								// well, so a saved create method does not keep a profile that the
								// new storage type does not list.
								if (LiveVolumeAttributePanel.this.method != null && LiveVolumeAttributePanel.this.method.getSecondaryVolumeAttributes() != null && ScLiveVolumeDialog.this.destinationFlashOptimizedStorageProfileUi != null) {
									LiveVolumeAttributePanel.this.method.getSecondaryVolumeAttributes().setStorageProfile(ScLiveVolumeDialog.this.destinationFlashOptimizedStorageProfileUi.getApiObject());
								}
							} else if (LiveVolumeAttributePanel.this.flashTypeSelected && !((ScStorageTypeUi) LiveVolumeAttributePanel.this.storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized()) {
								LiveVolumeAttributePanel.this.flashTypeSelected = false;
								if (LiveVolumeAttributePanel.this.storageProfileComboBox != null) {
									LiveVolumeAttributePanel.this.storageProfileComboBox.removeAllItems();
									LiveVolumeAttributePanel.this.storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(ScLiveVolumeDialog.this.destService, false, null));
									if (ScLiveVolumeDialog.this.destinationDefaultStorageProfileUi != null) {
										LiveVolumeAttributePanel.this.storageProfileComboBox.setSelectedItem(ScLiveVolumeDialog.this.destinationDefaultStorageProfileUi);
									}
								}
								if (LiveVolumeAttributePanel.this.method != null && LiveVolumeAttributePanel.this.method.getSecondaryVolumeAttributes() != null) {
									LiveVolumeAttributePanel.this.method.getSecondaryVolumeAttributes().setStorageProfile(ScLiveVolumeDialog.this.destinationDefaultStorageProfileUi.getApiObject());
								}
							}
							setupEnables();
						}
					});
					this.storageProfileComboBox.updateList(ScLiveVolumeDialog.this.destinationStorageProfileList);
					if (ScLiveVolumeDialog.this.destinationDefaultStorageProfile != null) {
						this.storageProfileComboBox.setSelectedItem(ScLiveVolumeDialog.this.destinationDefaultStorageProfile);
					}
					if (ScLiveVolumeDialog.this.destinationDefaultStorageType != null) {
						this.storageTypeComboBox.setSelectedItem(ScLiveVolumeDialog.this.destinationDefaultStorageType);
						this.flashTypeSelected = ScLiveVolumeDialog.this.destinationDefaultStorageType.getApiObject().isFlashOptimized();
					} else {
						final ScStorageTypeUi selectedStorageType = (ScStorageTypeUi) this.storageTypeComboBox.getSelectedItem();
						if (selectedStorageType != null && selectedStorageType.getApiObject() != null) {
							this.flashTypeSelected = selectedStorageType.getApiObject().isFlashOptimized();
						}
					}
					// In an options dialog with no source volume, the source is resolved from
					// createMethod's primary volume on the source service. Names, secure data
					// checks and managed replication setup can then use it.
					if (ScLiveVolumeDialog.this.sourceVolume == null && this.wizard == null && ScLiveVolumeDialog.this.createMethod != null) {
						if (ScLiveVolumeDialog.this.createMethod.getPrimaryVolume() != null) {
							if (ScLiveVolumeDialog.this.createMethod.getPrimaryVolume() != null) {
								ScLiveVolumeDialog.this.sourceVolume = ScLiveVolumeDialog.this.service.getScVolume(StorageCenterService.indexFromInstanceId(ScLiveVolumeDialog.this.createMethod.getPrimaryVolume().getInstanceId()));
							}
						}
					}

					// The default name is the SC_LVof message for the source name, cut to the name
					// maximum when that maximum is positive. If the maximum were 64, a
					// 70-character result would keep its first 64 characters.
					if (ScLiveVolumeDialog.this.sourceVolume != null) {
						String name = ClientCatalog.getMessage("SC_LVof", ScLiveVolumeDialog.this.sourceVolume.getApiObject().getName()); //$NON-NLS-1$
						if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
							name = name.substring(0, (int)ScVolumeCreateAttributes.gName.getMax());
						}
						this.destVolTextField.setText(name);
					} else {
						String name = ScLiveVolumeDialog.this.createMethod != null && ScLiveVolumeDialog.this.createMethod.getSecondaryVolumeAttributes() != null && ScLiveVolumeDialog.this.createMethod.getSecondaryVolumeAttributes().getName() != null ? ScLiveVolumeDialog.this.createMethod.getSecondaryVolumeAttributes().getName().trim() : null;
						if (name != null && name.trim().length() > 0) {
							this.destVolTextField.setText(name);
						} else if (ScLiveVolumeDialog.this.baseVolumeName != null) {
							name = ClientCatalog.getMessage("SC_LVof", ScLiveVolumeDialog.this.baseVolumeName); //$NON-NLS-1$
							if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
								name = name.substring(0, (int)ScVolumeCreateAttributes.gName.getMax());
							}
							this.destVolTextField.setText(name);
						}
					}

					addSection(ClientCatalog.getMessage("REPL_ReplicationAttributes"));
					addComponentAsBound(ClientCatalog.getMessage("REPL_TransportType"), this.transportComboBox); //$NON-NLS-1$
					addBound(this.typeBound);
					addBound(this.syncModeBound);
					addComponent(this.hcWarningLabel);
					addBound(this.dedupeBound);
					addComponent(CmlLabel.createSmallLabel(ClientCatalog.getMessage("REPL_DedupMessage")));
					addBound(this.activeReplayBound);
					addBound(this.qosBound);

					// The lowest-tier option needs both the Enterprise Manager setting and tiered
					// storage on the destination. It starts checked for a freshly built method and
					// from the stored value otherwise, so destStorageCenter must be set by now.
					if (this.replicationSettings.isAllowSelectToLowestTierOnLiveVolumeCreate() && ScLiveVolumeDialog.this.destStorageCenter.getService().getCapabilities().isTieredStorageSupported()) {
						this.replicateToLowestBound = new CmlApiBooleanBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gReplicateStorageToLowestTier, ScLiveVolumeDialog.this.createMethod != null && !ScLiveVolumeDialog.this.createdMethod ? ScLiveVolumeDialog.this.createMethod.isReplicateStorageToLowestTier() : true);
						this.replicateToLowestBound.getCheckBox().addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(final ActionEvent e) {
								setupEnables();
							}
						});
						addBound(this.replicateToLowestBound);
					}

					addSection(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes")); //$NON-NLS-1$
					if (this.wizard == null) {
						// The existing volume choice is offered only with a source volume, because
						// its selection dialog limits candidates by the source's configured size.
						if (ScLiveVolumeDialog.this.sourceVolume != null) {
							addComponent(this.useExistingVolumeChBox);
							addComponent(this.volumeLabel, this.volumeNameLabel, this.volumeChange, true);
						}
						addBound(this.nameLabel, this.destVolTextField);
					} else {
						addBound(ClientCatalog.getMessage("REPL_DestinationVolumeNamePrefix"), this.namePreFixLabel); //$NON-NLS-1$
						addBound("", this.addSpaceChBox);
					}
					addBound(this.stLabel, this.storageTypeComboBox);
					addBound(this.spLabel, this.storageProfileComboBox);
					addComponentAsBound("", this.volumeFolderPathChBox);
					addComponent(this.folderLabel, this.folderNameLabel, this.foldersChange, true);
					addBound("", this.readCacheChBox);
					addBound("", this.writeCacheChBox);
					// The compression box is added only for a destination service that supports
					// compression, although setupEnables still sets its visibility.
					if (ScLiveVolumeDialog.this.destService != null && ScLiveVolumeDialog.this.destService.supportsCompression()) {
						addBound("", this.compressionChBox);
					}
					addComponentIndented(this.compressionWarningLabel);
					addComponentIndented(this.secureDataLVWarningLabel);

					this.serverButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {//$NON-NLS-1$
						@Override
						public void mouseReleased(final MouseEvent e) {
							LiveVolumeAttributePanel.this.lastServer = LiveVolumeAttributePanel.this.server;
							LiveVolumeAttributePanel.this.server = selectServer(LiveVolumeAttributePanel.this.server, ScLiveVolumeDialog.this.destStorageCenter.getApiObject(), LiveVolumeAttributePanel.this.selectedServerLabel);
							LiveVolumeAttributePanel.this.advancedMappingButton.setVisible(LiveVolumeAttributePanel.this.server != null);
							if (LiveVolumeAttributePanel.this.server == null || !LiveVolumeAttributePanel.this.server.equals(LiveVolumeAttributePanel.this.lastServer)) {
								// a different server invalidates the advanced mapping
								LiveVolumeAttributePanel.this.advancedMapping = null;
							}
						}
					});

					// The returned bound row lets setupEnables hide the server label together with
					// the selected server and the change link when an existing volume is used.
					this.serverLabel = addComponentAsBound(ClientCatalog.getMessage("SC_Server"), this.selectedServerLabel, this.serverButton); //$NON-NLS-1$
					if (ScLiveVolumeDialog.this.service.getScUserPreferences().isAllowAdvancedMapping()
							&& ScLiveVolumeDialog.this.destService.getScUserPreferences().isAllowAdvancedMapping()) {
						addComponentAsBound("", this.advancedMappingButton);
					}

					addSection(ClientCatalog.getMessage("REPL_LiveVolumeAttributes"));
					addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryQosNode, this.destQosBound);
					addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gAutomaticallySwapRoles, this.autoSwapBound);
					addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap, this.minAmountSwapBound);
					addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap, this.minSecondarySwapBound);
					addBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap, this.minTimeSwapBound);
					this.autoSwapBound.getCheckBox().addActionListener(new ActionListener() {
						@SuppressWarnings("synthetic-access")
						@Override
						public void actionPerformed(final ActionEvent e) {
							LiveVolumeAttributePanel.this.minAmountSwapBound.setEnabled(LiveVolumeAttributePanel.this.autoSwapBound.getCheckBox().isSelected());
							LiveVolumeAttributePanel.this.minSecondarySwapBound.setEnabled(LiveVolumeAttributePanel.this.autoSwapBound.getCheckBox().isSelected());
							LiveVolumeAttributePanel.this.minTimeSwapBound.setEnabled(LiveVolumeAttributePanel.this.autoSwapBound.getCheckBox().isSelected());
						}
					});
					this.minAmountSwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());
					this.minSecondarySwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());
					this.minTimeSwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());

					// Managed replications can only be set up in the single-volume layout with
					// advanced sync. Their warnings start hidden until setupEnables computes them.
					if (this.wizard == null) {
						if (ScLiveVolumeDialog.this.allowAdvancedSyncForLV) {
							addSection(ClientCatalog.getMessage("REPL_ManagedReplications"));
							addComponent(this.managedReplChBox);
							addSection();
							addComponent(null, this.destReplLabel, this.destEditReplBtn, false);
							addComponentAsBound("", this.destSetReplBtn);
							addComponentIndented(this.secureDataMRWarningLabel1);
							addComponentIndented(this.secureDataMRWarningLabel2);
							this.secureDataMRWarningLabel1.setVisible(false);
							this.secureDataMRWarningLabel2.setVisible(false);
						}
					}

					// Save restore points is offered only when this page creates the live volume
					// itself.
					if (runMethod) {
						addSection();
						addComponent(this.saveRestorePoints);
					}

					// The controls are seeded from the dialog's createMethod, except the secondary
					// percent and minimum time, which come from this page's method. The two are
					// the same object only when the wizard passed createMethod in.
					if (ScLiveVolumeDialog.this.createMethod != null) {
						this.typeBound.setSelectedItem(ScLiveVolumeDialog.this.createMethod.getType());
						this.syncModeBound.setSelectedItem(ScLiveVolumeDialog.this.createMethod.getSyncMode());
						this.dedupeBound.getCheckBox().setSelected(ScLiveVolumeDialog.this.createMethod.isDedup());


						// Replicate active replay keeps its default of checked unless the saved
						// method explicitly set that attribute.
						if (ScLiveVolumeDialog.this.createMethod.isAttributeSet(ScLiveVolume.ScLiveVolumeCreateMethod.gReplicateActiveReplay)) {
							this.activeReplayBound.getCheckBox().setSelected(ScLiveVolumeDialog.this.createMethod.isReplicateActiveReplay());
						}
						this.autoSwapBound.getCheckBox().setSelected(ScLiveVolumeDialog.this.createMethod.isAutomaticallySwapRoles());
						this.minAmountSwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());
						this.minSecondarySwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());
						this.minTimeSwapBound.setEnabled(this.autoSwapBound.getCheckBox().isSelected());
						this.qosBound.setSelected(ScLiveVolumeDialog.this.createMethod.getPrimaryQosNode());
						if (!ScLiveVolumeDialog.this.createdMethod) {
							this.transportComboBox.setFrontEndTranportTypes(ScLiveVolumeDialog.this.createMethod.getTransportTypes());
						}
						this.destQosBound.setSelected(ScLiveVolumeDialog.this.createMethod.getSecondaryQosNode());
						this.minAmountSwapBound.getStorageSizeControl().setStorageSize(ScLiveVolumeDialog.this.createMethod.getMinAmountBeforeSwap());
						this.minSecondarySwapBound.getNumberField().setValue(this.method.getMinSecondaryPercentBeforeSwap());
						this.minTimeSwapBound.getNumberField().setValue(this.method.getMinTimeAsPrimaryBeforeSwap());
						// A saved secondary volume becomes the existing destination volume, looked
						// up on the destination service by the index in its instance id.
						// setupEnables then checks the existing volume box.
						if (ScLiveVolumeDialog.this.createMethod.getSecondaryVolume() != null) {
							this.existingDestinationVolume = ScLiveVolumeDialog.this.destService.getScVolume(StorageCenterService.indexFromInstanceId(ScLiveVolumeDialog.this.createMethod.getSecondaryVolume().getInstanceId()));
						}
						final ScVolumeCreateAttributes destAttr = ScLiveVolumeDialog.this.createMethod.getSecondaryVolumeAttributes();
						if (destAttr != null) {
							if (destAttr.getStorageProfile() != null && ScLiveVolumeDialog.this.destService != null) {
								this.storageProfileComboBox.setSelectedItem(ScLiveVolumeDialog.this.destService.getScStorageProfile(destAttr.getStorageProfile().getInstanceId()));
							}
							if (destAttr.getStorageType() != null && ScLiveVolumeDialog.this.destService != null) {
								this.storageTypeComboBox.setSelectedItem(ScLiveVolumeDialog.this.destService.getScStorageType(destAttr.getStorageType().getInstanceId(), true));
								if (this.storageTypeComboBox.getSelectedItem() != null) {
									this.flashTypeSelected = ((ScStorageTypeUi) this.storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized();
								}
							}
							if (destAttr.getName() != null && destAttr.getName().trim().length() != 0) {
								this.destVolTextField.setText(destAttr.getName().trim());
							}
							if (destAttr.isCreateSourceVolumeFolderPath()) {
								this.volumeFolderPathChBox.setSelected(true);
							} else {
								this.volumeFolderPathChBox.setSelected(false);
								if (destAttr.getVolumeFolder() != null) {
									// The folder instance id is split into serial and index. An id
									// with fewer than two parts, or an unknown service, leaves
									// volFolderToUse unchanged.
									final String[] split = destAttr.getVolumeFolder().getInstanceId().split("\\."); //$NON-NLS-1$
									if (split.length >= 2) {
										final StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(split[0]));
										if (service != null) {
											this.volFolderToUse = service.getScVolumeFolder(Long.parseLong(split[1]));
										}
									}
								}
							}
						}
						// The saved server is looked up on the destination service by the index
						// after the dot. Its advanced mapping is restored only when that server is
						// found, otherwise the server label is cleared.
						final RallarelApiObjectInstance<ScServer> serverInst = ScLiveVolumeDialog.this.createMethod.getSecondaryServer();
						if (serverInst != null) {
							final String[] parse = serverInst.getInstanceId().split("\\."); //$NON-NLS-1$
							if (parse.length == 2) {
								this.server = ScLiveVolumeDialog.this.destService.getScServer(Long.parseLong(parse[1]));
								if (this.server == null) {
									this.selectedServerLabel.setIcon(null);
									this.selectedServerLabel.setText("");
								} else {
									this.selectedServerLabel.setIcon(this.server.getSmallImage());
									this.selectedServerLabel.setText(this.server.getApiObject().getName());
									this.advancedMapping = ScLiveVolumeDialog.this.createMethod.getSecondaryAdvancedMapping();
								}
							}
						}
					}
					// updateAttrs is cleared after a full build, so the next setupUi leaves the
					// controls and the user's edits in place.
					setupEnables();
					this.initialized = true;
					ScLiveVolumeDialog.this.updateAttrs = false;
				}
			} catch (final RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialog.CmlDialogAnswer.error();
			}
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Creates every control and its listeners, seeding them from this page's method where one
		 * exists. It runs before setupUi clears the panel and adds the new controls, so each
		 * rebuild starts with fresh controls.
		 */
		private void initControls() {

			//add replication mode
			ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<>(2);
			replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
			replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
			typeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes,
					ReplicationTypeEnum.Asynchronous, CmlApiEnumBound.ControlType.RADIO_BUTTONS);

			//add Sync Mode
			ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<>(2);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
			syncModeBound = new CmlApiEnumBound<>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes,
					SyncReplicationModeEnum.HighConsistency, CmlApiEnumBound.ControlType.RADIO_BUTTONS);

			typeBound.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});

			syncModeBound.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});

			qosBound = new CmlApiInstanceBoundControl<>(ScLiveVolume.ScLiveVolumeCreateMethod.gPrimaryQosNode,
					CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);
			destQosBound = new CmlApiInstanceBoundControl<>(ScLiveVolume.ScLiveVolumeCreateMethod.gSecondaryQosNode,
					CmlApiObjectComboBox.createComboBox((ScReplicationQosNodeUi[]) null), null, true);

			if (method != null) {
				qosBound.setSelected(method.getPrimaryQosNode());
				destQosBound.setSelected(method.getSecondaryQosNode());
			}

			//get destination volume name if using existing
			String destName = "";
			if (method != null) {
				if (method.getSecondaryVolumeAttributes() != null) {
					destName = method.getSecondaryVolumeAttributes().getName();
				} else if (method.getSecondaryVolume() != null) {
					try {
						destName = method.getSecondaryVolume().getApiObject(ConnectionManager.getService()).getName();
					} catch (RallarelApiException | RallarelApiMethodException e) {
						e.printStackTrace();
					}
				}
			}

			//set on controls
			destVolTextField = CmlTextField.createFiltered(destName, 52, false,
					(int) ScVolumeCreateAttributes.gName.getMax(), ScVolumeCreateAttributes.gName.getIllegalChars());

			//add destination storage type
			storageTypeComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
			if (destinationDefaultStorageType != null && destStorageCenter != null) {
				storageTypeComboBox.setSelectedItem(destinationDefaultStorageType);
				this.flashTypeSelected = destinationDefaultStorageType.getApiObject().isFlashOptimized();
			}

			//add destination storage profile
			storageProfileComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList());
			// The default profile is matched by index on the destination service, so the selected
			// item is the UI object from that service.
			if (destinationDefaultStorageProfile != null && destStorageCenter != null) {
				StorageCenterService scService = StorageCentersManager.get().getScService(destStorageCenter.getApiObject().getScSerialNumber());
				ScStorageProfileUi selectedProfileUi = scService.getScStorageProfile(destinationDefaultStorageProfile.getIndex());
				storageProfileComboBox.setSelectedItem(selectedProfileUi);
			}

			//set other controls
			autoSwapBound = new CmlApiBooleanBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gAutomaticallySwapRoles, method != null ? method.isAutomaticallySwapRoles() : false);
			dedupeBound = new CmlApiBooleanBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gDedup, method != null ? method.isDedup() : false);
			managedReplChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_AddManagedReplication"), false);
			// The first check opens the managed replication dialog in create mode, and its result
			// becomes the only entry. If the user cancels, the list stays empty and
			// setReplicationLabels unchecks the box again. Unchecking clears the list.
			managedReplChBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// if selected first time open dialog
					if (managedReplChBox.isSelected() && managedReplCreateMethods.isEmpty()) {
						boolean isLiveVolumeSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
						// set source storage type ui
						ScStorageTypeUi sourceStorageTypeUi = null;
						if (sourceVolumeStorageType != null) {
							sourceStorageTypeUi = sourceVolumeStorageType;
						} else if (sourceVolume != null) {
							String sourceStorageTypeInstanceId = sourceVolume.getApiObject().getStorageType().getInstanceId();
							long sourceStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 0);
							StorageCenterService sourceStorageTypeService = StorageCentersManager.get().getScService(sourceStorageTypeSCIndex);
							long storageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
							sourceStorageTypeUi = sourceStorageTypeService.getScStorageType(storageTypeIndex, true);
						}
						replCreateMethod = ScManagedReplicationDialog.getCreateOptions(service.getSc(), destStorageCenter, storageTypeComboBox.getSelected(),
								null, calculateVolumeName(), true, true, volumesNotAvailableFromDestForUseExiting, isLiveVolumeSync, sourceVolume, sourceStorageTypeUi);
						if (replCreateMethod != null) {
							setMRSecureDataWarningLabels();
							managedReplCreateMethods.clear();
							managedReplCreateMethods.add(0, replCreateMethod);
						}
					} else {
						managedReplCreateMethods.clear();
					}
					setReplicationLabels();
				}
			});

			// set replication labels
			destReplLabel = CmlLabel.createLabel("");

			// Reopens the managed replication dialog with the current entry and replaces it with
			// the result. It differs from the select-destination link only in the sixth argument,
			// which is false here and true there. If the box is unchecked or the list is empty,
			// the list is just cleared.
			destEditReplBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditReplicationSettings"), new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					if (!managedReplChBox.isSelected() || managedReplCreateMethods.isEmpty()) {
						managedReplCreateMethods.clear();
					} else {
						boolean isLiveVolumeSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
						// set source storage type ui
						ScStorageTypeUi sourceStorageTypeUi = null;
						if (sourceVolumeStorageType != null) {
							sourceStorageTypeUi = sourceVolumeStorageType;
						} else if (sourceVolume != null) {
							String sourceStorageTypeInstanceId = sourceVolume.getApiObject().getStorageType().getInstanceId();
							long sourceStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 0);
							StorageCenterService sourceStorageTypeService = StorageCentersManager.get().getScService(sourceStorageTypeSCIndex);
							long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
							sourceStorageTypeUi = sourceStorageTypeService.getScStorageType(sourceStorageTypeIndex, true);
						}
						// open the managed replication dialog
						replCreateMethod = ScManagedReplicationDialog.getCreateOptions(service.getSc(), destStorageCenter,
								storageTypeComboBox.getSelected(), managedReplCreateMethods.get(0), calculateVolumeName(),
								false, true, volumesNotAvailableFromDestForUseExiting, isLiveVolumeSync, sourceVolume, sourceStorageTypeUi);
						if (replCreateMethod != null) {
							setMRSecureDataWarningLabels();
							managedReplCreateMethods.clear();
							managedReplCreateMethods.add(replCreateMethod);
						}
					}
					setReplicationLabels();
				}
			});

			destSetReplBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_SelectReplicationDestination"), new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					if (!managedReplChBox.isSelected() || managedReplCreateMethods.isEmpty()) {
						managedReplCreateMethods.clear();
					} else {
						boolean isLiveVolumeSync = typeBound.getSelected() == ReplicationTypeEnum.Synchronous;
						// set source storage type ui
						ScStorageTypeUi sourceStorageTypeUi = null;
						if (sourceVolumeStorageType != null) {
							sourceStorageTypeUi = sourceVolumeStorageType;
						} else if (sourceVolume != null) {
							String sourceStorageTypeInstanceId = sourceVolume.getApiObject().getStorageType().getInstanceId();
							long sourceStorageTypeSCIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 0);
							StorageCenterService sourceStorageTypeService = StorageCentersManager.get().getScService(sourceStorageTypeSCIndex);
							long sourceStorageTypeIndex = ClientUtil.parseIndexFromInstanceId(sourceStorageTypeInstanceId, 1);
							sourceStorageTypeUi = sourceStorageTypeService.getScStorageType(sourceStorageTypeIndex, true);
						}
						// open the managed replication dialog
						replCreateMethod = ScManagedReplicationDialog.getCreateOptions(service.getSc(), destStorageCenter,
								storageTypeComboBox.getSelected(), managedReplCreateMethods.get(0), calculateVolumeName(),
								true, true, volumesNotAvailableFromDestForUseExiting, isLiveVolumeSync, sourceVolume, sourceStorageTypeUi);
						if (replCreateMethod != null) {
							setMRSecureDataWarningLabels();
							managedReplCreateMethods.clear();
							managedReplCreateMethods.add(0, replCreateMethod);
						}
					}
					setReplicationLabels();
				}
			});

			//set replicate active replay
			activeReplayBound = new CmlApiBooleanBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gReplicateActiveReplay, true);

			// Swap thresholds start at 1024 KB, 60 percent and 30. setupUi overwrites them from
			// createMethod when one exists.
			minAmountSwapBound = new CmlApiStorageSizeBound(ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap,
					new StorageSize(1024.0, StorageSize.StorageSizeType.KB),
					new StorageSize.SizeType[]{StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes,
							StorageSize.StorageSizeType.TB, StorageSize.StorageSizeType.PB});
			minSecondarySwapBound = new CmlApiIntBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap, 60L);
			minTimeSwapBound = new CmlApiIntBoundControl(ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap, 30L);

			//to use only existing volume in destination
			useExistingVolumeChBox = CmlCheckBox.create(ClientCatalog.getMessage("REP_UseExistingVolume"), false);
			// Checking the box first asks for confirmation and then opens a volume chooser limited
			// by the source's configured size. If the user declines, existingDestinationVolume
			// stays as it was, so on a first check it stays null and setupEnables unchecks the box
			// again.
			useExistingVolumeChBox.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (useExistingVolumeChBox.isSelected()) {
						//open the selection dialog
						if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("REPL_SelectDestinationVolumeMessage"))) {
							existingDestinationVolume = ScVolumeDialog.selectVolume(destStorageCenter.getApiObject(), existingDestinationVolume, sourceVolume.getApiObject().getConfiguredSize(), true, true, false, false, false, volumesNotAvailableFromDestForUseExiting);
						}
					} else {
						//set to null, so it will create a new volume instead of using existing one
						existingDestinationVolume = null;
					}
					setupEnables();
				}
			});
			volumeChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					existingDestinationVolume = ScVolumeDialog.selectVolume(destStorageCenter.getApiObject(), existingDestinationVolume, sourceVolume.getApiObject().getConfiguredSize(), true, true, false, false, false, volumesNotAvailableFromDestForUseExiting);
					setupEnables();
				}
			});

			//option to put destination to same folder as source
			volumeFolderPathChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCreateSourceVolumeFolderPath.getUiString(), true);
			// The folder chooser starts at the chosen folder or at rootFolder, and its result
			// replaces volFolderToUse before the folder label is refreshed.
			foldersChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					List<ScVolumeFolderUi> folderList = new ArrayList<>(folders);
					ScVolumeFolderUi selectedFolder = ScVolumeFolderDialog.selectFolder(folderList, destStorageCenter.getApiObject(), volFolderToUse == null ? rootFolder : volFolderToUse);
					volFolderToUse = selectedFolder;
					setupEnables();
				}
			});

			// For a reused method with saved attributes, the cache and compression boxes restore
			// the saved values. Otherwise they follow destination preferences, and all three
			// default to checked when there are no preferences.
			readCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gReadCache.getUiString(),
					!newCreate && method != null && method.getSecondaryVolumeAttributes() != null
							? method.getSecondaryVolumeAttributes().isReadCache()
							: destinationUserPreferences == null || destinationUserPreferences.isReadCacheEnabled());
			writeCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gWriteCache.getUiString(),
					!newCreate && method != null && method.getSecondaryVolumeAttributes() != null
							? method.getSecondaryVolumeAttributes().isWriteCache()
							: destinationUserPreferences == null || destinationUserPreferences.isWriteCacheEnabled());
			compressionChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCompression.getUiString(),
					!newCreate && method != null && method.getSecondaryVolumeAttributes() != null
							? method.getSecondaryVolumeAttributes().isCompression()
							: destinationUserPreferences == null || destinationUserPreferences.isCompressionEnabled());

			volumeFolderPathChBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});

			//option to auto create source destination name
			String prefix = ClientCatalog.getMessage("SC_LVof", "");
			boolean addSpace = true;
			if (method != null && method.getSecondaryVolumeAttributes() != null) {
				prefix = method.getSecondaryVolumeAttributes().getName();
				addSpace = prefix.endsWith(" ");
				prefix = prefix.trim();
			}
			namePreFixLabel = CmlTextField.create(prefix, 52, false, 16);
			namePreFixLabel.addNonAllowed(ScVolume.gName.getIllegalChars());
			addSpaceChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_AddSpaceAfterDestVolPrefix"), addSpace);

			//advanced mapping button
			advancedMappingButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(advancedMapping, null,
							server, lastServer, false, destService, true, false);
				}
			});
			//only shown when a server is set
			advancedMappingButton.setVisible(server != null);
		}

		/**
		 * Acts only when advanced sync is allowed. With a managed replication, the label shows its
		 * destination, whose serial is parsed from the instance id, and a synchronous managed
		 * replication locks the type to Asynchronous. Without one, the list is cleared, the box
		 * unchecked, and the links and warnings hidden.
		 */
		private void setReplicationLabels() {
			if (allowAdvancedSyncForLV) {
				//Set selected replication labels
				if (managedReplChBox.isSelected() && !managedReplCreateMethods.isEmpty()) {
					destReplLabel.setVisible(true);
					destEditReplBtn.setVisible(true);
					destSetReplBtn.setVisible(true);
					ScReplication.ScReplicationCreateMethod replicationCreateMethod = managedReplCreateMethods.get(0);
					StorageCenterUi destSc = StorageCentersManager.get().getScUi(Long.parseLong(replicationCreateMethod.getDestinationStorageCenter().getInstanceId()));
					destReplLabel.setText(destSc.getApiObject().getName());
					destReplLabel.setIcon(destSc.getSmallImage());

					// A synchronous managed replication forces the asynchronous type and locks the choice.
					if (replicationCreateMethod.getType() == ReplicationTypeEnum.Synchronous) {
						typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);
						typeBound.setEnabled(false);
					} else {
						typeBound.setEnabled(true);
					}

				} else {
					managedReplCreateMethods.clear();
					destReplLabel.setText("");
					destReplLabel.setIcon(null);
					managedReplChBox.setSelected(false);
					destReplLabel.setVisible(false);
					destEditReplBtn.setVisible(false);
					destSetReplBtn.setVisible(false);
					typeBound.setEnabled(true);
					secureDataMRWarningLabel1.setVisible(false);
					secureDataMRWarningLabel2.setVisible(false);
				}
			}
		}

		/**
		 * Name handed to the managed replication dialog: the source name cut to the maximum, else
		 * a non-blank saved secondary name, else baseVolumeName. It returns null when none of
		 * these exist.
		 */
		private String calculateVolumeName() {
			String volumeName = null;
			if (sourceVolume != null) {
				String name = sourceVolume.getApiObject().getName();
				if (name.length()> ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
					// Truncate the source name to the maximum allowed volume name length
					volumeName = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
				} else {
					volumeName = name;
				}
			} else {
				String name = (createMethod != null && createMethod.getSecondaryVolumeAttributes()!= null && createMethod.getSecondaryVolumeAttributes().getName() != null)  ? createMethod.getSecondaryVolumeAttributes().getName().trim() : null;
				if (name != null && name.trim().length() > 0) {
					volumeName = name;
				} else if (baseVolumeName != null) {
					volumeName = baseVolumeName;
				}
			}
			return volumeName;
		}

		@Override
		public boolean supportBackButton() {
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return false;
		}

		@Override
		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}


		/**
		 * Runs when the page becomes current. A folder or existing volume picked on another
		 * Storage Center is dropped, so a destination change made by going back cannot carry them
		 * over.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setSelected() {
			if (volFolderToUse != null && volFolderToUse.getStorageCenter().getApiObject().getScSerialNumber() != destStorageCenter.getApiObject().getScSerialNumber()) {
				volFolderToUse = null;
				volumeFolderPathChBox.setSelected(true);
			}
			if (existingDestinationVolume != null && existingDestinationVolume.getApiObject().getScSerialNumber() != destStorageCenter.getApiObject().getScSerialNumber()) {

				existingDestinationVolume = null;
				useExistingVolumeChBox.setSelected(false);
			}
			setupEnables();
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Any exception from runApiMethod is shown to the user and keeps the wizard on this page
		 * by returning an error.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			try {
				return runApiMethod(refreshPanel);
			} catch (Exception ex) {
				CmlUiUtil.showExceptionDialog(ex);
				return CmlDialog.CmlDialogAnswer.error();
			}
		}

		@Override
		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		//endregion

		public String getForwardButtonLabel() {
			return null;
		}

		//region RunApiMethod
		@Override
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{

			// Validates the swap thresholds with the same limits as the other panels, then builds
			// the new-volume attributes and takes one of four branches. It creates the live volume
			// now when runMethod is set, rewrites lvCreateMethodList when it is non-empty, applies
			// the settings to createReplList in the wizard case, or writes them into createMethod.
			if (autoSwapBound.getCheckBox().isSelected()) {
				if(minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() < 2048L) {
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
				}
				if(minAmountSwapBound.getStorageSizeControl().getStorageSize().getBlockSize() > new StorageSize(100.0, StorageSize.StorageSizeType.GB).getBlockSize()) {
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinAmountBeforeSwapCeiling", ScLiveVolume.ScLiveVolumeCreateMethod.gMinAmountBeforeSwap.getUiString()));
				}
				if(minSecondarySwapBound.getNumberField().getValue() < 51) {
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinSecondarySwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinSecondaryPercentBeforeSwap.getUiString()));
				}
				if(minTimeSwapBound.getNumberField().getValue() < 15) {
					return CmlDialog.CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("REPL_ErrorLVMinTimeSwapFloor", ScLiveVolume.ScLiveVolumeCreateMethod.gMinTimeAsPrimaryBeforeSwap.getUiString()));
				}
			}

			// validateAndSetBounds writes the bound controls into method. The copy branches below
			// read dedup, type, swap and lowest-tier values from method for that reason.
			CmlDialog.CmlDialogAnswer answer = validateAndSetBounds();
			if (answer.isHasError()) {
				return CmlDialog.CmlDialogAnswer.error();
			}

			FrontEndTransportTypeEnum[] transportTypes = transportComboBox.getFrontEndTransportTypes();

			ScVolumeCreateAttributes createAttr = new ScVolumeCreateAttributes();

			// if no wizard, set name else it goes in for each volume down below
			if(wizard == null) {
				String name = destVolTextField.getText().trim();
				// A blank single-volume name is rejected before any attribute is set or any task
				// is started.
				if (name.length() == 0) {
					return CmlDialog.CmlDialogAnswer.errorId("REPL_MustEnterVolumeName", ClientCatalog.getCatalog(), new Object[0]);
				}

				createAttr.setName(name);
			}
			// A storage profile and a storage type must both be selected, because both are read
			// without a null check.
			createAttr.setStorageProfile((storageProfileComboBox.getSelected()).getApiObject());
			createAttr.setStorageType(storageTypeComboBox.getSelected().getApiObject());
			createAttr.setReadCache(readCacheChBox.isSelected());
			createAttr.setWriteCache(writeCacheChBox.isSelected());
			createAttr.setCompression(compressionChBox.isSelected());
			// A checked folder path box creates the source's folder path and clears any chosen
			// folder. Otherwise the chosen folder is used, or null when none was picked.
			if (volumeFolderPathChBox.isSelected()) {
				createAttr.setCreateSourceVolumeFolderPath(true);
				createAttr.setVolumeFolder((ScVolumeFolder) null);
			} else {
				createAttr.setCreateSourceVolumeFolderPath(false);
				createAttr.setVolumeFolder(((volFolderToUse != null) ? volFolderToUse.getApiObject() : null));
			}


			// single method
			if (runMethod) {
				// Direct create: the source volume must be set. The method gets the transport,
				// QoS, Storage Center and volume settings, and then either the existing
				// destination volume or the new-volume attributes with the optional server and
				// mapping.
				method.setTransportTypes(transportComboBox.getFrontEndTransportTypes());
				method.setPrimaryQosNode(qosBound.getCombo().getSelected().getApiObject());
				method.setSecondaryQosNode(destQosBound.getCombo().getSelected().getApiObject());
				method.setStorageCenter(sourceStorageCenter.getApiObject());
				method.setPrimaryVolume(sourceVolume.getApiObject());
				method.setMinTimeAsPrimaryBeforeSwap(minTimeSwapBound.getNumberField().getValue());
				// if type is Asynchronous.... Async is None for sync mode
				if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
					method.setSyncMode(SyncReplicationModeEnum.None);
				} else {
					method.setSyncMode(syncModeBound.getSelected());
				}
				if (useExistingVolumeChBox.isSelected() && existingDestinationVolume != null) {
					method.setSecondaryVolume(existingDestinationVolume.getApiObject());
					method.setSecondaryVolumeAttributes(null);
				} else {
					method.setSecondaryVolume((ScVolume) null);
					method.setSecondaryVolumeAttributes(createAttr);
					if (server != null) {
						method.setSecondaryServer(server.getApiObject());
						if (advancedMapping != null) {
							method.setSecondaryAdvancedMapping(advancedMapping);
						}
					}
				}

				// A created live volume triggers a refresh of replication objects on both of its
				// Storage Centers before any managed replication is started.
				createdLiveVolume = handleAsyncTaskWithObjectReturn(ScLiveVolume.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				if (createdLiveVolume != null) {
					// Update the replications/volumes after creating this relationship for the two storage centers involved
					StorageCenterUtil.refreshReplicationObjects(createdLiveVolume.getScSerialNumber(), createdLiveVolume.getSecondaryScSerialNumber(), true);
				}

				// The managed replication starts from the live volume's primary volume when its
				// source Storage Center is the live volume's primary system, and from the
				// secondary volume otherwise. It runs only when the live volume was created.
				if (!managedReplCreateMethods.isEmpty() && createdLiveVolume != null) {
					// Create our managed replication
					ScReplication.ScReplicationCreateMethod managedReplCreateMethod = managedReplCreateMethods.get(0);
					ScVolume sourceVolume = null;

					// Determine what our source volume should be based on the source storage center
					long sourceSerialNumber = managedReplCreateMethod.getStorageCenter().getApiObject(ConnectionManager.getService()).getScSerialNumber();
					if (sourceSerialNumber == createdLiveVolume.getScSerialNumber()) {
						sourceVolume = createdLiveVolume.getPrimaryVolume().getApiObject(ConnectionManager.getService());
					} else {
						sourceVolume = createdLiveVolume.getSecondaryVolume().getApiObject(ConnectionManager.getService());
					}
					managedReplCreateMethod.setSourceVolume(sourceVolume);

					ScReplication managedRepl;
					managedRepl = handleAsyncTaskWithObjectReturn(ScReplication.class, ConnectionManager.getService(), managedReplCreateMethod.startMethodAsync(), refreshPanel);
					// Update the replications/volumes after creating this relationship for the two storage centers involved
					if (managedRepl != null) {
						StorageCenterUtil.refreshReplicationObjects(managedRepl.getScSerialNumber(), managedRepl.getDestinationScSerialNumber(), true);
					}
				}

				if (saveRestorePoints.isSelected()) {
					SaveRestorePointDialog.saveRestorePoints();
				}
			}
			// multiple methods
			else if (lvCreateMethodList.size() > 0) {
				for (ScLiveVolumeCreateMethodUi lvCreateMethodUi : lvCreateMethodList) {
					LiveVolumeCreateOptions lvCreateOptions = lvCreateMethodUi.getCreateOptions();
					ScLiveVolume.ScLiveVolumeCreateMethod lvCreateMethod = lvCreateOptions.getLiveVolumeCreateMethod();
					String preFix = namePreFixLabel.getText().trim() + ((addSpaceChBox.isSelected() ? " " : ""));
					String name = preFix + lvCreateMethod.getPrimaryVolume().getInstanceName();
					if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
						name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
					}

					createAttr.setName(name);
					lvCreateMethod.setTransportTypes(transportTypes);
					lvCreateMethod.setSecondaryVolumeAttributes(createAttr);
					lvCreateMethod.setPrimaryQosNode(qosBound.getCombo().getSelected().getApiObject());
					lvCreateMethod.setSecondaryQosNode(destQosBound.getCombo().getSelected().getApiObject());
					lvCreateMethod.setType(method.getType());
					lvCreateMethod.setDedup(method.isDedup());
					lvCreateMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
					lvCreateMethod.setAutomaticallySwapRoles(method.isAutomaticallySwapRoles());
					lvCreateMethod.setMinAmountBeforeSwap(method.getMinAmountBeforeSwap());
					lvCreateMethod.setMinSecondaryPercentBeforeSwap(method.getMinSecondaryPercentBeforeSwap());
					lvCreateMethod.setMinTimeAsPrimaryBeforeSwap(method.getMinTimeAsPrimaryBeforeSwap());
					// if type is Asynchronous.... Async is None for sync mode
					if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
						lvCreateMethod.setSyncMode(SyncReplicationModeEnum.None);
					} else {
						lvCreateMethod.setSyncMode(syncModeBound.getSelected());
					}

					// copy ReplicateStorageToLowestTier from the method when the settings allow it
					if(replicationSettings.isAllowSelectToLowestTierOnLiveVolumeCreate()) {
						lvCreateMethod.setReplicateStorageToLowestTier(method.isReplicateStorageToLowestTier());
					}

					// The edited options are stored back into the row object, which
					// editCreateMethods returns to its caller.
					lvCreateOptions.setLiveVolumeCreateMethod(lvCreateMethod);
					lvCreateMethodUi.setMethod(lvCreateOptions);
				}
			} else if(wizard != null) {
				// fall back to the single create method when no list was built
				if (createReplList == null && createMethod != null) {
					createReplList = new ArrayList<>();
					createReplList.add(createMethod);
				}
				for (ScLiveVolume.ScLiveVolumeCreateMethod replMethod : createReplList) {
					String preFix = namePreFixLabel.getText().trim() + ((addSpaceChBox.isSelected() ? " " : ""));
					// A create method without a primary volume gets the prefix alone as its name.
					String name = preFix + (replMethod.getPrimaryVolume() != null ? replMethod.getPrimaryVolume().getInstanceName() : "");
					if (name.length() > ScVolumeCreateAttributes.gName.getMax() && ScVolumeCreateAttributes.gName.getMax() > 0) {
						name = name.substring(0, (int) ScVolumeCreateAttributes.gName.getMax());
					}
					createAttr.setName(name);
					replMethod.setTransportTypes(transportTypes);
					replMethod.setSecondaryVolumeAttributes(createAttr);
					replMethod.setPrimaryQosNode(qosBound.getCombo().getSelected().getApiObject());
					replMethod.setSecondaryQosNode(destQosBound.getCombo().getSelected().getApiObject());
					// Unlike the list branch, this one also sets both storage centers.
					replMethod.setStorageCenter(sourceStorageCenter.getApiObject());
					replMethod.setSecondaryStorageCenter(destStorageCenter.getApiObject());
					replMethod.setDedup(method.isDedup());
					replMethod.setType(method.getType());
					// if type is Asynchronous.... Async is None for sync mode
					if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
						replMethod.setSyncMode(SyncReplicationModeEnum.None);
					} else {
						replMethod.setSyncMode(syncModeBound.getSelected());
					}
					replMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
					replMethod.setAutomaticallySwapRoles(method.isAutomaticallySwapRoles());
					replMethod.setMinAmountBeforeSwap(method.getMinAmountBeforeSwap());
					replMethod.setMinSecondaryPercentBeforeSwap(method.getMinSecondaryPercentBeforeSwap());
					replMethod.setMinTimeAsPrimaryBeforeSwap(method.getMinTimeAsPrimaryBeforeSwap());
					// copy ReplicateStorageToLowestTier from the method when the settings allow it
					if (replicationSettings.isAllowSelectToLowestTierOnLiveVolumeCreate()) {
						replMethod.setReplicateStorageToLowestTier(method.isReplicateStorageToLowestTier());
					}

					// The chosen server and mapping are applied to every create method in the
					// list.
					if (server != null) {
						replMethod.setSecondaryServer(server.getApiObject());
						if (advancedMapping != null) {
							replMethod.setSecondaryAdvancedMapping(advancedMapping);
						}
					}
				}
			} else if (createMethod != null) {
				createMethod.setTransportTypes(transportTypes);
				createMethod.setPrimaryQosNode(qosBound.getCombo().getSelected().getApiObject());
				createMethod.setSecondaryQosNode(destQosBound.getCombo().getSelected().getApiObject());
				createMethod.setStorageCenter(sourceStorageCenter.getApiObject());
				createMethod.setSecondaryStorageCenter(destStorageCenter.getApiObject());
				createMethod.setDedup(method.isDedup());
				createMethod.setType(method.getType());
				// if type is Asynchronous.... Async is None for sync mode
				if (typeBound.getSelected() == ReplicationTypeEnum.Asynchronous) {
					createMethod.setSyncMode(SyncReplicationModeEnum.None);
				} else {
					createMethod.setSyncMode(syncModeBound.getSelected());
				}
				createMethod.setReplicateActiveReplay(method.isReplicateActiveReplay());
				createMethod.setAutomaticallySwapRoles(method.isAutomaticallySwapRoles());
				createMethod.setMinAmountBeforeSwap(method.getMinAmountBeforeSwap());
				createMethod.setMinSecondaryPercentBeforeSwap(method.getMinSecondaryPercentBeforeSwap());
				createMethod.setMinTimeAsPrimaryBeforeSwap(method.getMinTimeAsPrimaryBeforeSwap());
				if(useExistingVolumeChBox.isSelected() && existingDestinationVolume != null){
					createMethod.setSecondaryVolume(existingDestinationVolume.getApiObject());
					createMethod.setSecondaryVolumeAttributes(null);
				} else {
					createMethod.setSecondaryVolume((ScVolume) null);
					createMethod.setSecondaryVolumeAttributes(createAttr);
				}

				if (server != null) {
					createMethod.setSecondaryServer(server.getApiObject());
					if (advancedMapping != null) {
						createMethod.setSecondaryAdvancedMapping(advancedMapping);
					}
				}

				// copy ReplicateStorageToLowestTier from the method when the settings allow it
				if (replicationSettings.isAllowSelectToLowestTierOnLiveVolumeCreate()) {
					createMethod.setReplicateStorageToLowestTier(method.isReplicateStorageToLowestTier());
				}

			}

			return CmlDialog.CmlDialogAnswer.okay();
		}
		//endregion

	}


	/**
	 * Panel that lets the user select which volumes become live volumes.
	 */
	private class SelectVolumesPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = -8544732845296959740L;
		private final CmlTablePanel<ScVolume, ScVolumeUi> volumeTable;
		/**
		 * Null until the first setSelected loads the volumes. setupUi adds the headline, table and
		 * toolbar only while it is null.
		 */
		private Collection<ScVolumeUi> volumeList;

		public SelectVolumesPanel(CreateMultiWizard wizard) {
			super(new BorderLayout(), "SelectVolume", null);
			volumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, false, false, ScVolumeUi.getReplPathColumns());
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			ClientLoggingUtil.logMessage("\tSetup UI of Select Storage Center Panel [Init: " + (volumeList != null) + "]");
			if (volumeList == null) {
				add(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_SelectVolumesReplicate")), BorderLayout.NORTH);
				add(volumeTable, BorderLayout.CENTER);
				CmlBasicToolBar toolBar = new CmlBasicToolBar();
				add(toolBar, BorderLayout.SOUTH);
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * Volumes are loaded on the first visit and again whenever the base class sets
		 * updateVolumes, for example after the source changes. A null list from the service is an
		 * error.
		 */
		public CmlDialogAnswer setSelected() {
			ClientLoggingUtil.logMessage("\tSet Selected of Select Volumes Panel [Init: " + (volumeList != null) + "]");
			if (ScLiveVolumeDialog.this.updateVolumes || volumeList == null) {
				volumeList = ScLiveVolumeDialog.this.service.getScVolumeList();
				if (volumeList == null) {
					return CmlDialogAnswer.error();
				}
				setupVolumes();
				ScLiveVolumeDialog.this.updateVolumes = false;
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * Volumes in the recycle bin, portable volume destinations, volumes with host cache, and
		 * volumes already in a replication, live volume or CMM are left out of the table.
		 */
		private void setupVolumes() {
			ArrayList<ScVolumeUi> showList = new ArrayList<ScVolumeUi>();
			for (ScVolumeUi ui : volumeList) {
				if (ui.getApiObject().isInRecycleBin()){
					ClientLoggingUtil.logMessage("\t\tVolume is in Recycle Bin, don't allow [Index: " + ui.getApiObject().getIndex() + "] [Name: " +  ui.getApiObject().getName() + "]");
					continue;
				}
				if (ui.getApiObject().isPortableVolumeDestination()){
					ClientLoggingUtil.logMessage("\t\tVolume is the Destination of a Portable Volume, don't allow [Index: " + ui.getApiObject().getIndex() + "] [Name: " +  ui.getApiObject().getName() + "]");
					continue;
				}
				if (ui.getApiObject().isHostCacheEnabled()){
					ClientLoggingUtil.logMessage("\t\tVolume has caching enabled, don't allow [Index: " + ui.getApiObject().getIndex() + "] [Name: " +  ui.getApiObject().getName() + "]");
					continue;
				}
				if (!ui.getApiObject().isReplicationSource()
						&& !ui.getApiObject().isLiveVolume()
						&& !ui.getApiObject().isReplicationDestination()
						&& !ui.getApiObject().isCmmSource()
						&& !ui.getApiObject().isCmmDestination()) {
					showList.add(ui);
				}
			}
			volumeTable.updateTable(showList);
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		/**
		 * At least one volume must be checked. createReplList is rebuilt from the checked volumes
		 * each time the user moves forward, so going back and changing the selection replaces the
		 * earlier list. destStorageCenter must be set.
		 */
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			Collection<ScVolumeUi> selected = volumeTable.getCheckedList();
			if (selected == null || selected.size() == 0) {
				return CmlDialogAnswer.errorId("REPL_MustSelectAVolume", ClientCatalog.getCatalog(), new Object[0]);
			}
			ScLiveVolumeDialog.this.createReplList = new ArrayList<ScLiveVolumeCreateMethod>();
			for (ScVolumeUi ui : selected) {
				ScLiveVolumeDialog.this.createReplList.add(new ScLiveVolumeCreateMethod(ConnectionManager.getService(), null, ui.getApiObject(), null, ScLiveVolumeDialog.this.destStorageCenter.getApiObject(), ScLiveVolumeDialog.this.sourceStorageCenter.getApiObject()));
			}
			return CmlDialogAnswer.okay();
		}

		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		/**
		 * Treats running the method as moving forward, so the create methods are rebuilt from the
		 * current checks.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return goForward(refreshPanel);
		}

		public boolean supportSkipButton() {
			return false;
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Panel that shows the live volume settings for review and creates the live volumes.
	 */
	private class ShowLiveVolumeSettingsPanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 4433691552918435566L;
		private final CmlTablePanel<CmlApiMethodApiObject, ScLiveVolumeCreateMethodUi> table;
		/**
		 * Rows for the review table, one per create method in createReplList, each wrapped in
		 * options with no managed replications.
		 */
		private final ArrayList<ScLiveVolumeCreateMethodUi> uiList = new ArrayList<ScLiveVolumeCreateMethodUi>();

		public ShowLiveVolumeSettingsPanel(CreateMultiWizard wizard) {
			super(new BorderLayout(), "ShowReplications", null);
			this.table = new CmlTablePanel<CmlApiMethodApiObject, ScLiveVolumeCreateMethodUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, true, true, ScLiveVolumeCreateMethodUi.getCreateMethodColumns());
		}

		/**
		 * Rebuilds the header each time it is shown, then wraps each create method from
		 * createReplList in a table row. createReplList must be filled by volume selection or
		 * makeCreateMethods before this runs. The header grid puts labels in columns 1 and 5,
		 * names in 3 and 7, and spacers in 2, 4 and 6.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			super.removeAll();
			CmlPanel headPanel = new CmlPanel(null, false, false, true);
			int yVal = 0;
			headPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_ReplicateVolumeAttributes")), 0, yVal++, 8, 1);
			headPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

			headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_SourceStorageCenter")), 1, yVal, 1, 1);
			headPanel.addComponent(CmlLabel.createMessage(ScLiveVolumeDialog.this.sourceStorageCenter), 3, yVal, 1, 1);
			headPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("REPL_DestinationStorageCenter")), 5, yVal, 1, 1);
			headPanel.addComponent(CmlLabel.createMessage(ScLiveVolumeDialog.this.destStorageCenter), 7, yVal, 1, 1);
			headPanel.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
			headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 4, yVal, 1, 1);
			headPanel.addComponent(CmlUiUtil.getSpacerX(), 6, yVal, 1, 1);

			headPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 1, yVal++, 4, 1);

			add(headPanel, BorderLayout.NORTH);

			for (ScLiveVolumeCreateMethod method : ScLiveVolumeDialog.this.createReplList) {
				uiList.add(new ScLiveVolumeCreateMethodUi(new LiveVolumeCreateOptions(method, null), ScLiveVolumeDialog.this.sourceStorageCenter, table));
			}
			table.showMenu();
			table.updateTable(uiList, true);
			add(table, BorderLayout.CENTER);
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			try {
				return runApiMethod(refreshPanel);
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
		}

		/**
		 * Going back is disabled on the review page, which is where the creates are started.
		 */
		public boolean supportBackButton() {
			return false;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		/**
		 * Creates the live volumes in table order, each awaited before the next. After a live
		 * volume, its managed replications run from its primary volume when they start on its
		 * primary system, and from its secondary volume otherwise.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			ScLiveVolumeCreateMethodUi ui;
			ScLiveVolume lv;
			for (Object obj : table.getObjectList()) {
				ui = (ScLiveVolumeCreateMethodUi) obj;
				LiveVolumeCreateOptions lvCreateOptions = ui.getCreateOptions();
				lv = handleAsyncTaskWithObjectReturn(ScLiveVolume.class, ConnectionManager.getService(), lvCreateOptions.getLiveVolumeCreateMethod().startMethodAsync(), refreshPanel);

				List<ScReplicationCreateMethod> managedReplicationsCreateMethods = lvCreateOptions.getManagedReplicationCreateMethods();
				for (ScReplicationCreateMethod managedReplCreateMethod : managedReplicationsCreateMethods) {
					ScVolume sourceVolume = null;
					long lxrSourceSystem = managedReplCreateMethod.getStorageCenter().getApiObject(ConnectionManager.getService()).getScSerialNumber();
					if (lxrSourceSystem == lv.getScSerialNumber()) {
						sourceVolume = lv.getPrimaryVolume().getApiObject(ConnectionManager.getService());
					} else {
						sourceVolume = lv.getSecondaryVolume().getApiObject(ConnectionManager.getService());
					}
					managedReplCreateMethod.setSourceVolume(sourceVolume);
					handleAsyncTask(ConnectionManager.getService(), managedReplCreateMethod.startMethodAsync(), refreshPanel);
				}
			}

			// Now do a full refresh of Repl objects
			if (ScLiveVolumeDialog.this.sourceStorageCenter != null && ScLiveVolumeDialog.this.destStorageCenter != null) {
				StorageCenterUtil.refreshReplicationObjects(ScLiveVolumeDialog.this.sourceStorageCenter.getApiObject().getSerialNumber(), ScLiveVolumeDialog.this.destStorageCenter.getApiObject().getSerialNumber(), true);
			}

			return CmlDialogAnswer.okay();
		}

		public String getForwardButtonLabel() {
			return null;
		}
	}
}
