/*
 * Collects the settings for a Windows volume on a server-agent server or cluster, and either
 * creates the volume at once or only lets the user edit an existing create method. The static
 * entry points choose one of four constructors: two start from a server or cluster UI object and
 * run the create, and two take an existing create method and only edit it. In create mode,
 * `setupUi` first fills the Storage Center combo from the server's "sn.index" server list through
 * `setupScInformation`. `runApiMethod` then copies the chosen Storage Center, advanced mapping and
 * volume attributes into the method, starts it asynchronously, and can add the result to a
 * chargeback department. The inner panels share the outer fields: combo, selected SC, mapping,
 * options and name control.
 */
package com.rallarel.client.serveragent.windows;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.SaWindowsVolumeAllocationSizeEnum;
import com.rallarel.api.enums.SaWindowsVolumeFormatTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.serveragent.SaWindowsCluster;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsServer;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateOptions;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateSettingsDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.ButtonGroup;

/**
 * Exactly one of server and cluster is non-null, fixed by the constructor used. A non-null
 * inputMethod or clusterMethod marks edit mode, in which no Storage Center section is built and no
 * volume is created.
 */
public class SaWindowsVolumeCreateDialog extends CmlDialog {

	private static final long serialVersionUID = 4062050365397695698L;

	private final SaWindowsServer server;
	private final StorageCenterUi storageCenter;
	private final SaWindowsCluster cluster;
	/**
	 * Assigned by runApiMethod in create mode and returned by createVolume when the user presses
	 * OK.
	 */
	private SaWindowsVolume volume;
	private SaWindowsClusterVolume clusterVolume;
	/**
	 * Entries of the form "scSerial.serverIndex", read only by setupScInformation; null in the
	 * edit-mode constructors, which never reach that method.
	 */
	private final String[] serverList;

	/**
	 * Mapping and create options are chosen for one Storage Center, so both are reset to null
	 * whenever the selected SC changes.
	 */
	private ScAdvancedMapping advancedMapping = null;
	/**
	 * Last combo selection seen by the combo listener; comparing against it tells a real SC change
	 * apart from a repeated event.
	 */
	private StorageCenterUi selectedSc = null;
	private CmlApiStringBoundControl nameBound;
	private final CmlApiObjectComboBox<StorageCenter, StorageCenterUi> scComboBox = CmlApiObjectComboBox.createComboBox(new StorageCenterUi[0]);
	/**
	 * Maps a Storage Center serial number to the first live SC server found for it, so the
	 * advanced-mapping dialog can be given the server on that SC.
	 */
	private final HashMap<Long, ScServerUi> snToScServerHash = new HashMap<Long, ScServerUi>();
	private SaWindowsVolume.SaWindowsVolumeCreateMethod inputMethod;
	private SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod clusterMethod;
	
	private ScVolumeCreateOptions volCreateOptions = null;
	private CmlButton recommendBtn;
	
	/**
	 * Both outcomes return the very object passed in, so the caller sees only changes made on that
	 * object while the dialog was open.
	 */
	public static SaWindowsVolume.SaWindowsVolumeCreateMethod getCreateMethod(SaWindowsVolume.SaWindowsVolumeCreateMethod inMethod) {
		SaWindowsVolumeCreateDialog dialog = new SaWindowsVolumeCreateDialog(inMethod);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) return dialog.inputMethod;
		else return inMethod;
	}
	
	public static SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod getCreateMethod(SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod inMethod) {
		SaWindowsVolumeCreateDialog dialog = new SaWindowsVolumeCreateDialog(inMethod);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) return dialog.clusterMethod;
		else return inMethod;

	}

	/**
	 * Returns the created volume on OK and null on cancel; a non-null storageCenter is preselected
	 * and the combo is locked to it.
	 */
	public static SaWindowsVolume createVolume(SaWindowsServerUi server, StorageCenterUi storageCenter) {		
		SaWindowsVolumeCreateDialog dialog = new SaWindowsVolumeCreateDialog(server, storageCenter);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) return dialog.volume;
		else return null;
	}
	
	public static SaWindowsVolume createVolume(SaWindowsServerUi server) {
		return createVolume(server, null);
	}
	
	public static SaWindowsClusterVolume createVolume(SaWindowsClusterUi cluster, StorageCenterUi storageCenter) {		
		SaWindowsVolumeCreateDialog dialog = new SaWindowsVolumeCreateDialog(cluster, storageCenter);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) return dialog.clusterVolume;
		else return null;
	}
	
	public static SaWindowsClusterVolume createVolume(SaWindowsClusterUi cluster) {
		return createVolume(cluster, null);
	}

	/**
	 * Edit mode for a single server: the server is resolved from the method's instance id, and
	 * Long.parseLong throws NumberFormatException if that id is not numeric.
	 */
	private SaWindowsVolumeCreateDialog(SaWindowsVolume.SaWindowsVolumeCreateMethod method) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_CreateVolume"), CmlUiUtil.getDimension(700, 500), "Create_Volume_windowsserver_dialog");
		this.inputMethod = method;
		this.cluster = null;
		this.server = ServerAgentManager.get().getWindowsServer(Long.parseLong(method.getServer().getInstanceId())).getApiObject();
		this.storageCenter = null;
		this.serverList = null;
		this.setDialogPanel(new CreatePanel(this.inputMethod));
	}
	
	private SaWindowsVolumeCreateDialog(SaWindowsClusterUi ui, StorageCenterUi sc) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_CreateVolume"), CmlUiUtil.getDimension(700, 500), "Create_Volume_windowsserver_dialog");
		
		this.cluster = ui.getApiObject();
		this.storageCenter = sc;
		
		this.server = null;
		this.serverList = cluster.getScServerInstances();
		// Create mode starts from a fresh cluster create method with an empty label and a size of
		// "0"; the dialog's controls supply the real label and size.
		this.setDialogPanel(new CreateClusterPanel(SaWindowsClusterVolume.getCreateMethod(ConnectionManager.getService(), this.cluster, "", StorageSize.parse("0"))));
	}
	
	private SaWindowsVolumeCreateDialog(SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod method) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_CreateVolume"), CmlUiUtil.getDimension(700, 500), "Create_Volume_windowsserver_dialog");
		
		this.clusterMethod = method;
		this.cluster = ServerAgentManager.get().getWindowsCluster(Long.parseLong(method.getCluster().getInstanceId())).getApiObject();
		this.server = null;
		this.storageCenter = null;
		this.serverList = null;
		this.setDialogPanel(new CreateClusterPanel(clusterMethod));
	}

	private SaWindowsVolumeCreateDialog(SaWindowsServerUi ui, StorageCenterUi sc) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("DIA_CreateVolume"), CmlUiUtil.getDimension(700, 500), "Create_Volume_windowsserver_dialog");		
		
		this.server = ui.getApiObject();
		this.storageCenter = sc;
		
		this.cluster = null;
		this.serverList = server.getScServerInstances();
		// Same as the cluster create constructor, but for one server, with a fresh server create
		// method using an empty label and a size of "0".
		this.setDialogPanel(new CreatePanel(SaWindowsVolume.getCreateMethod(ConnectionManager.getService(), "", this.server, StorageSize.parse("0"))));
	}

	/**
	 * Rebuilds the SC choices from serverList. It returns an error answer, which setupUi passes
	 * back before base setup, when no usable non-reporter Storage Center remains.
	 */
	private CmlDialogAnswer setupScInformation() {
		// Cleared so that a repeated call starts from an empty map rather than keeping servers
		// from an earlier run.
		this.snToScServerHash.clear();
		
		ArrayList<StorageCenterUi> selectedList = new ArrayList<StorageCenterUi>();
		
		if (this.server != null) {
			ClientLoggingUtil.logMessage("Set Storage Centers for Windows Server [Name: " + this.server.getName() + "] [SC Server Count: " + this.serverList.length + "]");
		}
		
		if (this.cluster != null) {
			ClientLoggingUtil.logMessage("Set Storage Centers for Windows Server Cluster [Name: " + this.cluster.getName() + "] [SC Server Count: " + this.serverList.length + "]");
		}
		
		for (String serverStr : this.serverList) {
			// The split limit of 2 keeps everything after the first dot in the second part. For
			// example, " 101.7 " trims and splits to "101" and "7". "101.7.2" gives "101" and
			// "7.2", whose parse fails and is logged below.
			String[] parse = serverStr.trim().split("\\.",2);
			if (parse.length < 2) {
				ClientLoggingUtil.logMessage("Server was not found, not split into 2 values [Value: " + serverStr + "]");
			} else {
				// Blank parts are only logged, not skipped; Long.parseLong("") then throws
				// NumberFormatException, which the catch below logs.
				if (parse[0].trim().length() == 0 || parse[1].trim().length() == 0) {
					ClientLoggingUtil.logMessage("Server was not found, split value has no length [Value: " + serverStr + "]");					
				}
				
				try {
					StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
					if (service != null) {
						ScServerUi ui = service.getScServer(Long.parseLong(parse[1]));
						// Servers whose status or connectivity is Down are ignored, so an SC
						// reachable only through down servers is never offered.
						if (ui != null && ui.getApiObject().getStatus() != StatusEnum.Down && ui.getApiObject().getConnectivity() != ConnectivityEnum.Down) {
							// Keeps only the first live server per SC serial number, so each
							// Storage Center appears in the combo at most once.
							if (!snToScServerHash.containsKey(ui.getApiObject().getScSerialNumber())) {
								StorageCenterUi sc = service.getSc();
								// Reporter-only Storage Centers still get a map entry but are not
								// added to the list the user can pick from.
								if (!sc.isScUserReporter()) selectedList.add(sc);
								this.snToScServerHash.put(ui.getApiObject().getScSerialNumber(), ui);
							}
						}
					}
				} catch (NumberFormatException nfe) {
					ClientLoggingUtil.logMessage("Server was not found, NumberFormatException [Value: " + serverStr + "] [Ex: " + nfe.toString() + "]");
				}
			}
		}
		
		if (selectedList.size() == 0) return CmlDialogAnswer.errorId("SA_NoStorageCenterAvailableCreateVolume", ClientCatalog.getCatalog());
		Collections.sort(selectedList, new CmlApiUiObjectComparator(true, true));
		this.scComboBox.updateList(selectedList);
		// A Storage Center passed in by the caller is selected and the combo disabled, so the
		// volume can only go there.
		if (this.storageCenter != null) {
			this.scComboBox.setSelectedItem(this.storageCenter);
			this.scComboBox.setEnabled(false);
		}
		
		// With one choice or none there is nothing to recommend, so the link is hidden.
		// recommendBtn already exists here because addScInformation ran in the panel constructor.
		if (this.recommendBtn != null && selectedList.size() <= 1) this.recommendBtn.setVisible(false);
		
		
		return CmlDialogAnswer.okay();
	}
	
	/**
	 * Cluster panel used both for create and for edit. In edit mode it omits total space and the
	 * SC section, and runApiMethod makes no API call.
	 */
	private class CreateClusterPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 5834856567828106906L;
		
		private final SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod serverMethod;

		private CreateClusterPanel(SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod method) {
			super(method, "Create Cluster Volume", null);
			
			this.serverMethod = method;
			
			this.addSection(ClientCatalog.getMessage("SA_GENERAL"));

			// Stored in the outer field because setupUi and the volume-settings dialog both read
			// the label typed here.
			nameBound = CmlApiBoundControl.createBound(SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod.gLabel, "");
			addBound(nameBound);
			
			if (clusterMethod == null) {
				// Size is asked for only when creating; the default shown is 500 GB.
				addBound(CmlApiBoundControl.createBound(SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod.gTotalSpace, StorageSize.parse("500 gb")));
			}
			
			this.addBound(CmlApiBoundControl.createBound(SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod.gAllocationSize, 
					new SaWindowsVolumeAllocationSizeEnum[]{SaWindowsVolumeAllocationSizeEnum.Default, SaWindowsVolumeAllocationSizeEnum.Kb4, SaWindowsVolumeAllocationSizeEnum.Kb8,
					SaWindowsVolumeAllocationSizeEnum.Kb16, SaWindowsVolumeAllocationSizeEnum.Kb32, SaWindowsVolumeAllocationSizeEnum.Kb64},  clusterMethod == null ?
							SaWindowsVolumeAllocationSizeEnum.Default : method.getAllocationSize()));

			
			addBound(CmlApiBoundControl.createBound(SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod.gFormatType, 
					SaWindowsVolumeFormatTypeEnum.values(), clusterMethod == null ? SaWindowsVolumeFormatTypeEnum.Gpt : method.getFormatType()));
			
			if (clusterMethod == null) addScInformation(this);
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			if (clusterMethod == null) {
			
			
				// SC, mapping and volume attributes must all be set on the method before
				// startMethodAsync, since the started task is built from the method's state at
				// that point.
				this.serverMethod.setStorageCenter(scComboBox.getSelected().getApiObject());	
				
				if (advancedMapping != null) {
					this.serverMethod.setScAdvancedMapping(advancedMapping);
				}
				
				if (volCreateOptions != null) {

					serverMethod.setScVolumeAttributes(volCreateOptions.getVolumeAttributes());
				}
				
				// The object returned by the async task becomes clusterVolume, which createVolume
				// hands back to the caller after OK.
				clusterVolume = handleAsyncTaskWithObjectReturn(SaWindowsClusterVolume.class,
						ConnectionManager.getService(), this.serverMethod.startMethodAsync(), refreshPanel);

				
		
				// =================================================================================================
				// Chargeback
				if (Client.getEmLicense().isChargeback() && volCreateOptions != null && volCreateOptions.getCbDepartment() != null) {
				
					// Flush the Server-Agent manager cache
					ServerAgentManager.get().flushCache();
					// Load the Server-Agent manager cache
					ServerAgentManager.get().load();
					
					// Windows child volumes of the new cluster volume are turned into their SC
					// volumes, which are what the department add method takes.
					ScVolume[] volumes = getVolumeList(ServerAgentManager.get().getChildWindowsVolumesForClusterVolume(clusterVolume.getIndex()));
				
					// add the volumes
					CbDepartment.CbDepartmentAddVolumesMethod addVolumesMethod = volCreateOptions.getCbDepartment().getApiObject()
							.getAddVolumesMethod(ConnectionManager.getService(), volumes);
					// Waits on the add-volumes task through the same progress panel, so any
					// failure surfaces during the same OK action.
					handleAsyncTask(ConnectionManager.getService(), addVolumesMethod.startMethodAsync(), refreshPanel);
					
					// Refresh the chargeback tab
					Client.getPanel().getChargebackViewer().refresh(volCreateOptions.getCbDepartment().getApiObject());
					
				}
			
			}
			return CmlDialogAnswer.okay();
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			if (clusterMethod == null) {
				// Create mode must fill the SC combo before base setup; if no Storage Center is
				// usable, the error answer stops setup there.
				CmlDialogAnswer answer = setupScInformation();
				if (answer.isHasError()) return answer;
			} else {
				// Edit mode shows the method's existing label in the name field.
				nameBound.getTextField().setText(clusterMethod.getLabel());
			}
			
			return super.setupUi(refreshPanel);
		}
	}
	
	/**
	 * Builds the Storage Center section: combo, recommend link, advanced-mapping and
	 * volume-settings links, and the combo listener. It is called from the panel constructors,
	 * before setupUi fills the combo.
	 */
	private void addScInformation(final CmlMethodDialogPanel panel) {
		recommendBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SA_RecommendStorageCenter"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				panel.runMethod(new CmlDialogPanel.CmlDialogMethodListener() {	

					@Override
					public CmlDialogAnswer run(CmlProgressPanel progress) {	
						progress.setMessage(ClientCatalog.getMessage("SA_FindRecommendedStorageCenter"));

						try {	
							StorageCenter sc = null;
							// Only one of server and cluster is non-null, so exactly one
							// recommendation call runs.
							if (server != null) {				
								ClientLoggingUtil.logMessage("Find a Recommended Storage Center for Server [Type: " +
										server.getType() + "] [Name: " + server.getName() + "] [Index: " +
										server.getIndex() + "]");
								sc = server.runGetRecommendedStorageCenter(ConnectionManager.getService());
							}
							
							if (cluster != null) {				
								ClientLoggingUtil.logMessage("Find a Recommended Storage Center for Cluster [Name: " +
										cluster.getName() + "] [Index: " + cluster.getIndex() + "]");
								sc = cluster.runGetRecommendedStorageCenter(ConnectionManager.getService());
							}
							
							if (sc != null) {
								ClientLoggingUtil.logMessage("\t\tFound Recommened Storage Center [SC: " +
										sc.getName() + "] [SN: " + sc.getScSerialNumber() + "]");
								
								int count = scComboBox.getItemCount();
								for (int i = 0; i < count; i++) {
									StorageCenterUi ui = scComboBox.getItemAt(i);
									// Matches the recommendation against combo items by serial
									// number; if no item matches, the selection stays as it was.
									if (ui.getApiObject().getScSerialNumber() == sc.getScSerialNumber()) {
										// Clears SC-specific choices when the recommended SC
										// differs from the current one, before the selection
										// moves.
										if (selectedSc.getApiObject().getScSerialNumber() != ui.getApiObject().getScSerialNumber()) {
											volCreateOptions = null;
											advancedMapping = null;
										}
										
										scComboBox.setSelectedItem(ui);
										break;
									}
								}
							} else {
								ClientLoggingUtil.logMessage("\t\tNo Recommended Storage Center Found");
								CmlUiUtil.showMessage(ClientCatalog.getMessage("SA_NoRecommendedStorageCenterFound"));
							}
							
						} catch (Exception ex) {
							CmlUiUtil.showExceptionDialog(ex);
						}

						return CmlDialog.CmlDialogAnswer.okay();
					}
				});
				
			}
		});
		
		panel.addSection(ClientCatalog.getMessage("SC_StorageCenterInformation"));

		panel.addBound(SaWindowsVolume.SaWindowsVolumeCreateMethod.gStorageCenter, scComboBox);
		
		panel.addBound("", recommendBtn);
		
		final CmlLabel mappingBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				// Opens only when no SC is selected or that SC's user preferences allow advanced
				// mapping.
				if (scComboBox.getSelected() == null || 
						scComboBox.getSelected().getService().getScUserPreferences().isAllowAdvancedMapping()) {
					ScServerUi scServer = snToScServerHash.get(selectedSc.getApiObject().getSerialNumber());
					// The existing mapping is passed in and the result replaces it, so repeated
					// edits build on the last choice until the SC changes.
					advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(advancedMapping, null, scServer, null, true, false, StorageCentersManager.get().getScService(selectedSc.getApiObject().getSerialNumber()));
				}
			}
			
		});

		panel.addBound("", mappingBtn);
		// Initial enable state follows the SC selected at this point; the combo listener updates
		// it afterwards.
		mappingBtn.setEnabled(this.scComboBox.getSelected() == null ? true : this.scComboBox.getSelected().getService().getScUserPreferences().isAllowAdvancedMapping());
		
		final CmlLabel volSettingsBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SA_VolumeSettings"), new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				
				// Passes the label typed so far, and the SC service of the current selection; the
				// returned options replace any earlier ones.
				volCreateOptions = ScVolumeCreateSettingsDialog.setVolumeCreateSettings(volCreateOptions, 
						nameBound.getTextField().getText(), StorageCentersManager.get().getScService(selectedSc.getApiObject().getSerialNumber()));

			}
			
		});
		
		panel.addBound("", volSettingsBtn);
		
		this.scComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {		
				// Identity comparison: only a different selection object clears the mapping and
				// options and updates selectedSc and the mapping link.
				if (selectedSc != scComboBox.getSelected()) {
					volCreateOptions = null;
					advancedMapping = null;
					selectedSc = scComboBox.getSelected();
					mappingBtn.setEnabled(selectedSc == null ? true : selectedSc.getService().getScUserPreferences().isAllowAdvancedMapping());
				}
			}
		});
	}
	
	/**
	 * Resolves each Windows volume's "scSerial.volumeIndex" strings to SC volumes. For example,
	 * "101.7" means volume 7 on SC 101. Entries that fail to parse or whose service or volume is
	 * missing are skipped without notice.
	 */
	private ScVolume[] getVolumeList(Collection<SaWindowsVolumeUi> collection) throws RallarelApiException{		
		
		ArrayList<ScVolumeUi> uiList = new ArrayList<ScVolumeUi>();
		
		for (SaWindowsVolumeUi volUi : collection) {
			String[] volumeList = volUi.getApiObject().getScVolumeInstances();
			
			for (String scVolumeInstanceId : volumeList) {
				
				try {
					String[] parse = scVolumeInstanceId.split("\\.",2);
					
					if (parse.length >= 2) {
						StorageCenterService service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
						
						if (service != null) {
							ScVolumeUi ui = service.getScVolume(Long.parseLong(parse[1]));
							if (ui != null) uiList.add(ui);

						}

					}
				} catch (Exception err) {
					continue;
				}
			}
		}		
		
		// Order follows the input collection and each volume's instance list; duplicates are kept.
		ScVolume[] volumeArray = new ScVolume[uiList.size()];
		
		for (int i = 0; i < uiList.size(); i++) {
			volumeArray[i] = uiList.get(i).getApiObject();
		}
		
		return volumeArray;
	}

	/**
	 * Single-server panel. Besides the general settings it offers three mutually exclusive ways to
	 * place the volume: next free drive letter, a chosen drive letter, or an empty NTFS folder
	 * mount point.
	 */
	private class CreatePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 5834856567828106906L;
		
		private final SaWindowsVolume.SaWindowsVolumeCreateMethod serverMethod;
		private final ButtonGroup group = new ButtonGroup();
		private final CmlRadioButton nextAvailableBtn = CmlRadioButton.create(ClientCatalog.getMessage("SC_FindNextAvailableDriveLetter"), true, group); 
		private final CmlRadioButton assignBtn = CmlRadioButton.create(ClientCatalog.getMessage("SC_AssignDriveLetter"), false, group);
		private final CmlRadioButton mountPointBtn = CmlRadioButton.create(ClientCatalog.getMessage("ScCreateMountEmptyNTFSFolder"), false, group);
		/**
		 * Characters illegal in a drive or mount point are filtered as they are typed.
		 */
		private final CmlTextField mountTextField = CmlTextField.createFiltered("", 20, false, 0, SaWindowsVolume.SaWindowsVolumeCreateMethod.gDriveOrMountPoint.getIllegalChars());		
		private final CmlComboBox driveLetterCombo = CmlComboBox.create(false, new String[0], null);
		private final CmlButton verifyMountPointBtn;
		private final CmlButton refreshDriveBtn;
		private final CmlLabel mountMessageLabel = CmlLabel.createErrorMessage(ClientCatalog.getMessage("SC_MountWarning"));

		private CreatePanel(SaWindowsVolume.SaWindowsVolumeCreateMethod method) {
			super(method, "Create Volume", null);
			
			this.serverMethod = method;
			
			verifyMountPointBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_VerifyMountPointExists"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String mountPoint = mountTextField.getText().trim();
					// Local check before any server call: paths shorter than four characters are
					// rejected. For example, "C:\" (3 characters) fails, while "C:\m" passes the
					// length test and then must pass validateFilePath.
					if (mountPoint.length() < 4 || !Util.validateFilePath(mountPoint)) {
						CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_EnterMount"));
						return;
					}
					
					CreatePanel.this.runMethod(new CmlDialogPanel.CmlDialogMethodListener() {					
						public CmlDialogAnswer run(CmlProgressPanel progress) {
							if (server != null) {
								progress.setMessage(ClientCatalog.getMessage("SC_VerifyMountPointExists"));
								
								try {
									// Re-reads the text field instead of using mountPoint, so the
									// value checked is the field's content at the moment the
									// method runs.
									if (server.runCheckIfMountPointAvailable(ConnectionManager.getService(), mountTextField.getText().trim())) {
										CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_MountPointAvailable"));
									} else {
										CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_MountPointNotAvailable"));
									}
								} catch(RallarelApiException e) {
									CmlUiUtil.showExceptionDialog(e);
									return CmlDialogAnswer.error();
								} catch(RallarelApiMethodException e) {
									CmlUiUtil.showExceptionDialog(e);
									return CmlDialogAnswer.error();
								}
							}

							return CmlDialogAnswer.okay();
						}
					});
				}
			});
			
			this.refreshDriveBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SA_Refresh"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {	
					
					CreatePanel.this.runMethod(new CmlDialogPanel.CmlDialogMethodListener() {		
						
						public CmlDialogAnswer run(CmlProgressPanel progress) {							
							progress.setMessage(ClientCatalog.getMessage("SA_RefreshingDriveListFromServer"));
							
							try {
								// The current selection is passed back so a refresh keeps it when
								// the new list still contains it.
								Object selected = driveLetterCombo.getSelectedItem();
								if (server != null) {
									// The server returns letters as one string joined by ", ",
									// which is split here into combo entries.
									driveLetterCombo.updateList(server.runGetAvailableDriveList(ConnectionManager.getService(), true).split(", "), selected);
								}
							} catch(RallarelApiException e) {
								CmlUiUtil.showExceptionDialog(e);
								return CmlDialogAnswer.error();
							} catch(RallarelApiMethodException e) {
								CmlUiUtil.showExceptionDialog(e);
								return CmlDialogAnswer.error();
							}
							
							return CmlDialogAnswer.okay();
						}
					});
				}});
			
			nameBound = CmlApiBoundControl.createBound(SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel, "");
			// The label also excludes characters illegal in an SC volume name.
			nameBound.getTextField().addNonAllowed(ScVolume.gName.getIllegalChars());
			
			this.addSection(ClientCatalog.getMessage("SA_GENERAL"));		
			
			this.addBound(nameBound);
			
			if (inputMethod == null) {
				// Size is asked for only when creating; the default shown is 500 GB.
				this.addBound(CmlApiBoundControl.createBound(SaWindowsVolume.SaWindowsVolumeCreateMethod.gTotalSpace, StorageSize.parse("500 gb")));
			}
			
			this.addBound(CmlApiBoundControl.createBound(SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod.gAllocationSize, 
					new SaWindowsVolumeAllocationSizeEnum[]{SaWindowsVolumeAllocationSizeEnum.Default, SaWindowsVolumeAllocationSizeEnum.Kb4, SaWindowsVolumeAllocationSizeEnum.Kb8,
					SaWindowsVolumeAllocationSizeEnum.Kb16, SaWindowsVolumeAllocationSizeEnum.Kb32, SaWindowsVolumeAllocationSizeEnum.Kb64},  inputMethod == null ?
							SaWindowsVolumeAllocationSizeEnum.Default : inputMethod.getAllocationSize()));
			
			addBound(CmlApiBoundControl.createBound(SaWindowsVolume.SaWindowsVolumeCreateMethod.gFormatType, 
					SaWindowsVolumeFormatTypeEnum.values(), inputMethod == null ? SaWindowsVolumeFormatTypeEnum.Gpt : inputMethod.getFormatType()));

			this.addSection(SaWindowsVolume.SaWindowsVolumeCreateMethod.gDriveOrMountPoint.getUiString());			
			// The radio buttons share one ButtonGroup, so selecting one clears the others; each
			// listener call re-runs validateEnables.
			this.addComponent(this.nextAvailableBtn, null, null, true);
			this.addComponent(this.assignBtn, this.driveLetterCombo, null, false);
			this.addComponent(null, this.refreshDriveBtn, null, true);
			this.addComponent(this.mountPointBtn, this.mountTextField, null, true);
			this.addComponent(null, this.verifyMountPointBtn, null, true);
			this.addComponent(null, this.mountMessageLabel, null, true);
			
			if (inputMethod == null) addScInformation(this);
		
			nextAvailableBtn.setSelected(true);
			
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					validateEnables();
				}};
				
			nextAvailableBtn.addActionListener(listener);
			assignBtn.addActionListener(listener);
			mountPointBtn.addActionListener(listener);
			validateEnables();
		}
		
		/**
		 * Mount-point controls are enabled only with the mount radio; the drive combo and refresh
		 * link only with the assign radio; next-available needs no input.
		 */
		private void validateEnables() {
			mountMessageLabel.setEnabled(mountPointBtn.isSelected());
			verifyMountPointBtn.setEnabled(mountPointBtn.isSelected());
			mountTextField.setEnabled(mountPointBtn.isSelected());
			refreshDriveBtn.setEnabled(assignBtn.isSelected());
			driveLetterCombo.setEnabled(assignBtn.isSelected());			
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// The placement is encoded in the drive-or-mount string: empty means next available
			// letter, a selected letter means that drive, and a validated path means a mount
			// point. setupUi decodes the same encoding.
			this.serverMethod.setUseMountPoint(mountPointBtn.isSelected());

			if (mountPointBtn.isSelected()) {
				String mountPoint = mountTextField.getText().trim();
				// Same check as the verify link. A bad path returns an error answer before any API
				// call, so nothing is created.
				if (mountPoint.length() < 4 || !Util.validateFilePath(mountPoint)) {
					return CmlDialogAnswer.errorId("SC_EnterMount", ClientCatalog.getCatalog());
				}
				
				this.serverMethod.setUseMountPoint(true);
				this.serverMethod.setDriveOrMountPoint(mountTextField.getText().trim());				
			} else if (assignBtn.isSelected()) {
				this.serverMethod.setUseMountPoint(false);
				this.serverMethod.setDriveOrMountPoint(driveLetterCombo.getSelectedItem().toString().trim());
			} else {
				// An empty string tells the create method to take the next available drive letter.
				this.serverMethod.setDriveOrMountPoint("");
			}
			
			if (inputMethod == null) {

				if (advancedMapping != null) {
					this.serverMethod.setScAdvancedMapping(advancedMapping);
				}
				
				if (volCreateOptions != null) {

					this.serverMethod.setScVolumeAttributes(volCreateOptions.getVolumeAttributes());
				}
				
				// The SC is set last, right before startMethodAsync, together with any mapping and
				// attributes chosen for that SC.
				this.serverMethod.setStorageCenter(scComboBox.getSelected().getApiObject());					
				volume = handleAsyncTaskWithObjectReturn(SaWindowsVolume.class,
						ConnectionManager.getService(), serverMethod.startMethodAsync(), refreshPanel);	
				
			
				// =================================================================================================
				// Chargeback
				if (Client.getEmLicense().isChargeback() && volCreateOptions != null && volCreateOptions.getCbDepartment() != null) {
					// Unlike the cluster path, the new volume is asked directly for its SC
					// volumes, with no cache reload.
					ScVolume[] volumes = volume.getScVolumeList(ConnectionManager.getService());

					
					// add the volumes
					CbDepartment.CbDepartmentAddVolumesMethod addVolumesMethod = volCreateOptions.getCbDepartment().getApiObject()
							.getAddVolumesMethod(ConnectionManager.getService(), volumes);
					handleAsyncTask(ConnectionManager.getService(), addVolumesMethod.startMethodAsync(), refreshPanel);
					
					// Refresh the chargeback tab
					Client.getPanel().getChargebackViewer().refresh(volCreateOptions.getCbDepartment().getApiObject());
					
				}

			} else{
				inputMethod.setUseMountPoint(serverMethod.isUseMountPoint());
				inputMethod.setDriveOrMountPoint(serverMethod.getDriveOrMountPoint());
			}
			return CmlDialogAnswer.okay();
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			if (inputMethod == null) {
				// Create mode fills the SC combo first and returns its error answer before any
				// drive list is fetched.
				CmlDialogAnswer answer = setupScInformation();
				if (answer.isHasError()) return answer;
			}
			boolean driveLettersAvaible = false;
			
			try {
				if (server != null) {
					// Each entry is trimmed before it goes into the combo, so a value like " E:"
					// is stored as "E:".
					String[] list = server.runGetAvailableDriveList(ConnectionManager.getService(), false).split(", ");
					if (list.length > 0) {
						String[] format = new String[list.length];
						for (int i = 0; i < list.length; i++) {
							format[i] = list[i].trim();
						}
						
						driveLetterCombo.updateList(format, null);
						// Stays false only when the drive-list call throws, in which case the
						// error is shown and the fallback below is applied.
						driveLettersAvaible = true;
					}
				}
			} catch(RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch(RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}
			
			if (inputMethod != null) {
				if (inputMethod.getAttributeString(SaWindowsVolume.SaWindowsVolumeCreateMethod.gLabel).trim().length() > 0) {
					nameBound.getTextField().setText(inputMethod.getLabel());	
				}
				// Decodes the stored placement. For example, "D:\Data" (7 characters, at least 4)
				// selects mount point, "" selects next available, and "E:" (2 characters) selects
				// assign with that letter.
				String mount = inputMethod.getDriveOrMountPoint().trim();
				if (mount.length() >= 4) {
					mountPointBtn.setSelected(true);
					mountTextField.setText(mount);
				} else if (mount.length() == 0) {
					nextAvailableBtn.setSelected(true);
				} else {
					assignBtn.setSelected(true);
					driveLetterCombo.setSelectedItem(mount);
				}
				nameBound.getTextField().setText(inputMethod.getLabel());
				validateEnables();
			}

			// Without a drive list, only the mount-point option stays visible and it is forced on,
			// so the user must give a path.
			if (!driveLettersAvaible) {
				driveLetterCombo.setVisible(false);
				assignBtn.setVisible(false);
				nextAvailableBtn.setVisible(false);
				mountPointBtn.setSelected(true);
				validateEnables();
			}
			
			return super.setupUi(refreshPanel);
		}
	}
}
