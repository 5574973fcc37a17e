/*
 * Shows a modal dialog that creates a VMware datastore or an RDM volume on a storage center, edits
 * an existing datastore create method, or expands an existing datastore. Each static entry point
 * builds the dialog through one private constructor, which sets at most one of server, cluster or
 * virtualMachine and installs one of three panels. A panel's setupUi fills its controls: the
 * create and RDM panels turn "serial.index" server strings into a sorted list of usable storage
 * centers, and the expand panel reads the backing volume's current size. Its runApiMethod then
 * copies the user's choices into the API method object and waits on the async task. The datastore
 * that the task returns is kept in the outer volume field, which createVolume hands back after OK.
 */
package com.rallarel.client.serveragent.vmware;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.SaVmWareDatastoreMaxFileSizeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.chargeback.CbDepartment;
import com.rallarel.api.objects.serveragent.SaVmWareCluster;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeStorageUsage;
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
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SaVmWareDatastoreCreateDialog extends CmlDialog {

	private static final long serialVersionUID = 9754654654641681L;
	/**
	 * Of server, cluster and virtualMachine, each create constructor sets at most one; the
	 * recommend handlers and setupUi branch on whichever is non-null.
	 */
	private final SaVmWareEsxServer server;
	private final SaVmWareCluster cluster;
	private final SaVmWareVirtualMachine virtualMachine;
	/**
	 * Written by the create and RDM panels when their async task finishes; createVolume reads it
	 * only after the dialog closes with OK.
	 */
	private SaVmWareDatastore volume;
	/**
	 * Storage center server references as "serialNumber.index" strings from the VMware object;
	 * null for the expand and method-edit constructors, whose panels never loop over it.
	 */
	private final String[] serverList;
	/**
	 * When non-null, setupUi preselects this storage center and locks the combo box so the user
	 * cannot pick another.
	 */
	private final StorageCenterUi storageCenter;
	/**
	 * Non-null only through the method-edit constructor, where it puts CreatePanel into edit-only
	 * mode. Since the field is not final, the cluster and server constructors leave it at null
	 * without assigning it.
	 */
	private SaVmWareDatastore.SaVmWareDatastoreCreateMethod inputMethod;
	
	//Create from an Existing Create Method
	public static SaVmWareDatastore.SaVmWareDatastoreCreateMethod getCreateMethod(SaVmWareDatastore.SaVmWareDatastoreCreateMethod inMethod) {
		// The panel is built around inMethod itself, so on OK the field holds the same object; on
		// cancel the argument comes back unchanged.
		SaVmWareDatastoreCreateDialog dialog = new SaVmWareDatastoreCreateDialog(inMethod);
		if(dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.inputMethod;
		}
		return inMethod;
	}
	
	public static boolean expandDatastore(SaVmWareDatastoreUi datastore) {
		 // The constructor fetches the expand method from the server before the dialog is shown;
		 // true means OK was pressed and the expand task has already run.
		 SaVmWareDatastoreCreateDialog dialog = new SaVmWareDatastoreCreateDialog(datastore); 
		 
		 if(dialog.showDialog() == CmlDialogReturn.OKAY) {
			 return true;
		 }
		 return false;
	}
	//Create from a Server
	public static SaVmWareDatastore createVolume(SaVmWareEsxServerUi server) {
		// Passing null as the storage center leaves the combo box unlocked, so the user picks from
		// every usable storage center.
		return createVolume(server, null);
	}
	
	public static SaVmWareDatastore createVolume(SaVmWareEsxServerUi server, StorageCenterUi storageCenter) {
		// Returns the datastore created by CreatePanel, or null when the user cancels.
		SaVmWareDatastoreCreateDialog dialog = new SaVmWareDatastoreCreateDialog(server, storageCenter);
		if(dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.volume;
		}
		return null;
	}
	
	//Create Volume from Cluster
	public static SaVmWareDatastore createVolume(SaVmWareClusterUi cluster) {
		return createVolume(cluster, null);
	}
	
	public static boolean createRdmVolume(SaVmWareVirtualMachineUi virtualMachine){
		// No storage center is preselected. Only success is reported; the created object is kept
		// in volume but not returned.
		SaVmWareDatastoreCreateDialog dialog = new SaVmWareDatastoreCreateDialog(virtualMachine, null);
		if(dialog.showDialog() == CmlDialogReturn.OKAY) {
			return true;
		}
		return false;
	}
	
	public static SaVmWareDatastore createVolume(SaVmWareClusterUi cluster, StorageCenterUi storageCenter) {
		// Same flow as the server overload, but the storage center candidates and the
		// recommendation come from the cluster.
		SaVmWareDatastoreCreateDialog dialog = new SaVmWareDatastoreCreateDialog(cluster, storageCenter);
		if(dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.volume;
		}
		return null;
	}
	
	private SaVmWareDatastoreCreateDialog(SaVmWareDatastoreUi datastore) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_ExpandDatastore"), CmlUiUtil.getDimension(700, 300), "Expand_Datastore_dialog");
		this.inputMethod = null;
		this.cluster = null;
		this.server = null;
		this.virtualMachine = null;
		this.storageCenter = null;
		this.serverList = null;
		// The expand method starts from the datastore's current total space; ExpandPanel later
		// offers the storage center volume's configured space as the editable default.
		setDialogPanel(new ExpandPanel(datastore.getApiObject(), datastore.getApiObject().getExpandMethod(ConnectionManager.getService(), datastore.getApiObject().getTotalSpace())));
	}
	
	private SaVmWareDatastoreCreateDialog(SaVmWareDatastore.SaVmWareDatastoreCreateMethod method) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_CreateDatastore"), CmlUiUtil.getDimension(700, 500), "Create_Datastore_vmware_dialog");
		this.inputMethod = method;
		this.cluster = null;
		this.server = null;
		this.virtualMachine = null;
		this.storageCenter = null;
		this.serverList = null;
		// No storage center section and no API call in this mode: the panel only edits name and
		// maximum file size on inputMethod.
		setDialogPanel(new CreatePanel(inputMethod));
	}
	
	private SaVmWareDatastoreCreateDialog(SaVmWareClusterUi ui, StorageCenterUi sc) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_CreateDatastore"), CmlUiUtil.getDimension(700, 500), "Create_Datastore_vmware_dialog");
		this.cluster = ui.getApiObject();
		this.server = null;
		this.virtualMachine = null;
		this.storageCenter = sc;
		this.serverList = ui.getApiObject().getScServerInstances();
		// The initial method has 1024 GB maximum file size, an empty name and zero size; the
		// panel's bound controls then set their own defaults (2048 GB, 500 GB).
		setDialogPanel(new CreatePanel(SaVmWareDatastore.getCreateMethod(ConnectionManager.getService(), ui.getApiObject(), SaVmWareDatastoreMaxFileSizeEnum.Gb1024, "", StorageSize.parse("0"))));
	}
	
	private SaVmWareDatastoreCreateDialog(SaVmWareEsxServerUi ui, StorageCenterUi sc) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_CreateDatastore"), CmlUiUtil.getDimension(700, 500), "Create_Datastore_vmware_dialog");
		this.server = ui.getApiObject();
		this.cluster = null;
		this.virtualMachine = null;
		this.storageCenter = sc;
		this.serverList = ui.getApiObject().getScServerInstances();
		// This overload takes the server after the name, unlike the cluster overload, which takes
		// the cluster before the file size.
		setDialogPanel(new CreatePanel(SaVmWareDatastore.getCreateMethod(ConnectionManager.getService(), SaVmWareDatastoreMaxFileSizeEnum.Gb1024, "", ui.getApiObject(), StorageSize.parse("0"))));
	}
	
	private SaVmWareDatastoreCreateDialog(SaVmWareVirtualMachineUi ui, StorageCenterUi sc) throws RallarelApiException{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SA_CreateRdmVolume"), CmlUiUtil.getDimension(700,500), "Create_Datastore_vmware_dialog");
		this.virtualMachine =  ui.getApiObject();
		this.cluster = null;
		this.server = null;
		this.storageCenter = sc;
		this.serverList = virtualMachine.getScServerInstances();
		// The RDM method starts with size 500 and an empty name, and with no storage center when
		// none was given.
		setDialogPanel(new CreateRdmPanel(virtualMachine.getCreateRdmVolumeMethod(ConnectionManager.getService(), (sc == null) ? (StorageCenter)null: sc.getApiObject(), StorageSize.parse("500"), "")));
	}
	
	/**
	 * Collects name, size and maximum file size for a new datastore, plus the target storage
	 * center. In create mode it also offers a recommended storage center, advanced mapping and
	 * volume settings, which belong to the selected storage center. In edit mode (inputMethod set)
	 * it shows only name and maximum file size and runs nothing.
	 */
	private class CreatePanel extends CmlMethodDialogPanel
	{		
		private static final long serialVersionUID = 1897987984798421432L;
		private final CmlApiStringBoundControl nameBound;
		private final CmlApiEnumBound<SaVmWareDatastoreMaxFileSizeEnum> fileSizeBound;
		private final SaVmWareDatastore.SaVmWareDatastoreCreateMethod method;

		private final CmlApiObjectComboBox<StorageCenter, StorageCenterUi> scComboBox = CmlApiObjectComboBox.createComboBox(new StorageCenterUi[0]);
		/**
		 * Advanced mapping and volume options are valid only for the storage center they were
		 * chosen on; every path that changes the selection resets them to null.
		 */
		private ScAdvancedMapping advancedMapping = null;
		private ScVolumeCreateOptions volCreateOptions = null;
		/**
		 * Maps a storage center serial number to the first reachable storage center server found
		 * for it, so the advanced mapping dialog knows which server to map to.
		 */
		private final HashMap<Long, ScServerUi> snToScServerHash = new HashMap<Long, ScServerUi>();
		/**
		 * The last selection seen, compared by reference in the combo listener to tell a real
		 * change from a repeated event.
		 */
		private StorageCenterUi selectedSc = null;
		private CmlButton recommendBtn;
				
		private CreatePanel(SaVmWareDatastore.SaVmWareDatastoreCreateMethod method)
		{
			super(method, "Create Volume", null);
			this.method = method;
			
			nameBound = CmlApiBoundControl.createBound(SaVmWareDatastore.SaVmWareDatastoreCreateMethod.gName, "");
			// The name must avoid ScVolume's illegal characters as well as brackets, asterisk,
			// caret, comma and both slashes.
			nameBound.getTextField().addNonAllowed(ScVolume.gName.getIllegalChars());
			nameBound.getTextField().addNonAllowed(new char[] {'[', ']', '*', '^', ',', '\\', '/'});
			
			addSection(ClientCatalog.getMessage("SA_GENERAL"));
			addBound(nameBound);
			
			// Total space is only asked for a new datastore; in edit mode the size already stored
			// in inputMethod is kept.
			if(inputMethod == null) 
			{
				addBound(CmlApiBoundControl.createBound(SaVmWareDatastore.SaVmWareDatastoreCreateMethod.gTotalSpace, StorageSize.parse("500 gb")));
			}
						
			fileSizeBound = CmlApiBoundControl.createBound(SaVmWareDatastore.SaVmWareDatastoreCreateMethod.gMaxFileSize, SaVmWareDatastoreMaxFileSizeEnum.values(), SaVmWareDatastoreMaxFileSizeEnum.Gb2048);
			addBound(fileSizeBound);
			
			// Everything tied to a storage center is built only in create mode, so recommendBtn
			// stays null in edit mode, which setupUi checks before hiding it.
			if(inputMethod == null) 
			{
				addSection(ClientCatalog.getMessage("SC_StorageCenterInformation"));
				addBound(SaVmWareDatastore.SaVmWareDatastoreCreateMethod.gStorageCenter, scComboBox);
				
				recommendBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SA_RecommendStorageCenter"), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// runMethod runs the lookup with a progress panel. When both server and
						// cluster are set, the cluster's answer wins, as it is assigned last.
						runMethod(new CmlDialogPanel.CmlDialogMethodListener() {
							@Override
							public CmlDialogAnswer run(CmlProgressPanel progress) {
								progress.setMessage(ClientCatalog.getMessage("SA_FindRecommendedStorageCenter"));
								try {
									StorageCenter sc = null;
									if(server != null) {
										ClientLoggingUtil.logMessage("Find a Recommended Storage Center for VMware Server [Type: " + server.getType() + "] [Name: " + server.getName() + "] [Index: " + server.getIndex() + "]");
										sc = server.runGetRecommendedStorageCenter(ConnectionManager.getService());
									}
									if(cluster != null) {
										ClientLoggingUtil.logMessage("Find a Recommended Storage Center for VMware Cluster [Name: " + cluster.getName() + "] [Index: " + cluster.getIndex() + "]");
										sc = cluster.runGetRecommendedStorageCenter(ConnectionManager.getService());
									}
									
									if(sc != null) {
										ClientLoggingUtil.logMessage("\t\tFound Recommened Storage Center [SC: " + sc.getName() + "] [SN: " + sc.getScSerialNumber() + "]");
										StorageCenterUi ui;
										int count = scComboBox.getItemCount();
										// The recommendation is matched to a combo entry by
										// storage center serial number; if that entry differs from
										// the current selection, the per-storage-center options
										// are cleared before it is selected.
										for(int i=0; i<count; i++) {
											ui = scComboBox.getItemAt(i);
											if(ui.getApiObject().getScSerialNumber() == sc.getScSerialNumber()){
												if(selectedSc.getApiObject().getScSerialNumber() != ui.getApiObject().getScSerialNumber()){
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
								// Errors are shown in their own dialog, and the listener still
								// answers okay, as it does when nothing is found.
								return CmlDialogAnswer.okay();
							}
						});
					}
				});
				addBound("", recommendBtn);
				
				
				CmlLabel mappingBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						// The dialog opens only when nothing is selected or the selected storage
						// center's user preferences allow advanced mapping. The previous mapping
						// is passed in, so reopening edits the earlier choice.
						if(scComboBox.getSelected() == null || scComboBox.getSelected().getService().getScUserPreferences().isAllowAdvancedMapping()) {
							ScServerUi scServer = snToScServerHash.get(selectedSc.getApiObject().getSerialNumber());
							advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(advancedMapping, null, scServer, null, true, false, StorageCentersManager.get().getScService(selectedSc.getApiObject().getSerialNumber()));
						}
					}	
				});
				addBound("", mappingBtn);
				// The combo box was created empty, so at this point the link starts out enabled;
				// the combo listener updates it once a storage center is chosen.
				mappingBtn.setEnabled((scComboBox.getSelected() == null) ? true : scComboBox.getSelected().getService().getScUserPreferences().isAllowAdvancedMapping());
				
				CmlLabel volSettingsBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SA_VolumeSettings"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						// The name typed so far is passed as the default volume name, together
						// with any options chosen before, for the selected storage center's
						// service.
						volCreateOptions = ScVolumeCreateSettingsDialog.setVolumeCreateSettings(volCreateOptions, nameBound.getTextField().getText(), 
															        StorageCentersManager.get().getScService(selectedSc.getApiObject().getSerialNumber()));
					}	
				});
				addBound("", volSettingsBtn);
				scComboBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Only a real change of selection clears the mapping and volume options
						// and re-checks whether advanced mapping is allowed.
						if(selectedSc != scComboBox.getSelected()){
							advancedMapping = null;
							volCreateOptions = null;
							selectedSc = scComboBox.getSelected();
							mappingBtn.setEnabled(selectedSc == null ? true : selectedSc.getService().getScUserPreferences().isAllowAdvancedMapping());
						}
					}
				});
			}
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// In edit mode nothing is sent to the server; OK just returns, and getCreateMethod
			// hands back the method.
			if(inputMethod == null) 
			{
				// Optional mapping and volume attributes are set only when the user opened those
				// dialogs; otherwise the method keeps its own defaults.
				method.setStorageCenter(scComboBox.getSelected().getApiObject());
				if(advancedMapping != null)
					method.setScAdvancedMapping(advancedMapping);
				
				if(volCreateOptions != null)
					method.setScVolumeAttributes(volCreateOptions.getVolumeAttributes());
				
				// Starts the create task and blocks on it with the progress panel, keeping the
				// returned datastore for createVolume.
				volume = handleAsyncTaskWithObjectReturn(SaVmWareDatastore.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				
				// With a chargeback license and a department chosen in volume settings, the new
				// datastore's storage center volumes are resolved and added to that department,
				// and the chargeback viewer is refreshed.
				if(Client.getEmLicense().isChargeback() && volCreateOptions != null && volCreateOptions.getCbDepartment() != null) {
					ScVolume[] volumes = getVolumeList(volume.getScVolumeInstances());
					CbDepartment.CbDepartmentAddVolumesMethod addVolumesMethod = volCreateOptions.getCbDepartment().getApiObject().getAddVolumesMethod(ConnectionManager.getService(), volumes);
					handleAsyncTask(ConnectionManager.getService(), addVolumesMethod.startMethodAsync(), refreshPanel);
					Client.getPanel().getChargebackViewer().refresh(volCreateOptions.getCbDepartment().getApiObject());
				}
			}
			return CmlDialogAnswer.okay();
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) 
		{
			// Cleared so that running setup again does not keep servers from an earlier pass and
			// skip their storage centers.
			snToScServerHash.clear();
			ArrayList<StorageCenterUi> selectedList = new ArrayList<StorageCenterUi>();
			
			
			if(server != null) {
				ClientLoggingUtil.logMessage("Set Storage Centers for VMware ESX Server [Name: " + server.getName() + "] [SC Server Count: " + serverList.length + "]");
			}
			
			if(cluster != null) {
				ClientLoggingUtil.logMessage("Set Storage Centers for VMware Server Cluster [Name: " + cluster.getName() + "] [SC Server Count: " + serverList.length + "]");
			}
			
			if(inputMethod == null) 
			{
				
				String[] parse;
				StorageCenterService service;
				ScServerUi ui;
				StorageCenterUi sc;
				
				for(String serverStr : serverList) 
				{
					// Splits on the first dot only: "101.7" gives serial 101 and server index 7,
					// while "101" yields one part and is skipped.
					parse = serverStr.trim().split("\\.", 2);
					
					if(parse.length < 2) 
					{
						ClientLoggingUtil.logMessage("Server was not found, not split into 2 values [Value: " + serverStr + "]");
						continue;
					}
					
					// A blank part is only logged; parsing it then throws NumberFormatException,
					// which the catch below logs and skips.
					if((parse[0].trim().length() == 0) || (parse[1].trim().length() == 0)) {
						ClientLoggingUtil.logMessage("Server was not found, split value has no length [Value: " + serverStr + "]");
					} 
					
					try {
						service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
						if(service != null){
							ui = service.getScServer(Long.parseLong(parse[1]));
							// Servers that are Down in status or connectivity are ignored, so
							// their storage centers are not offered.
							if(ui != null && ui.getApiObject().getStatus() != StatusEnum.Down && ui.getApiObject().getConnectivity() != ConnectivityEnum.Down) {
								// One entry per storage center serial number: later servers on the
								// same storage center are skipped. A storage center whose user is
								// a reporter is kept out of the list, but its server is still
								// recorded.
								if(!snToScServerHash.containsKey(ui.getApiObject().getScSerialNumber())) 
								{
									sc = service.getSc();
									if(!sc.isScUserReporter()){
										selectedList.add(sc);
									}
									snToScServerHash.put(ui.getApiObject().getScSerialNumber(), ui);
								}
							}
						}
					} catch(NumberFormatException nfe) {
						ClientLoggingUtil.logMessage("Server was not found, NumberFormatException [Value: " + serverStr + "] [Ex: " + nfe.toString() + "]");
						continue;
					}
				}
				
				// With no usable storage center the panel fails with a message instead of showing
				// an empty combo box.
				if(selectedList.size() == 0) {
					return CmlDialogAnswer.errorId("SA_NoSCServersAvailableToCreateDataStore", ClientCatalog.getCatalog());
				}
				
				// Sorted before it fills the combo box, so the order of serverList does not affect
				// the list shown.
				Collections.sort(selectedList, new CmlApiUiObjectComparator(true, true));
				scComboBox.updateList(selectedList);
				
				// A storage center passed by the caller is selected and locked, which also locks
				// out other recommendations in practice.
				if(storageCenter != null) {
					scComboBox.setSelectedItem(storageCenter);
					scComboBox.setEnabled(false);
				}
				
				scComboBox.updateList(selectedList);
				
				// An empty list returned earlier, so this hides the recommend link when exactly
				// one storage center is offered.
				if(recommendBtn!= null && selectedList.size()<=1) {
					recommendBtn.setVisible(false);
				}
			}
			else 
			{
				// The name is copied only when the method's stored name is not blank, leaving the
				// empty default otherwise.
				if(inputMethod.getAttributeString(SaVmWareDatastore.SaVmWareDatastoreCreateMethod.gName).trim().length() > 0) {
					nameBound.getTextField().setText(inputMethod.getName());
				}
				fileSizeBound.getComboBox().setSelectedItem(inputMethod.getMaxFileSize());
			}
			
			return super.setupUi(refreshPanel);
		}
	}
	
	/**
	 * Turns "serial.index" volume ids into ScVolume objects through each storage center's service.
	 * Ids without a dot, an unknown service or an unknown volume are skipped, so the array can be
	 * shorter than the input; a non-numeric part throws NumberFormatException to the caller.
	 */
	private ScVolume[] getVolumeList(String[] volumeList) throws RallarelApiException {
		String[] parse;
		StorageCenterService service;
		ScVolumeUi volume;
		
		ArrayList<ScVolumeUi> uiList = new ArrayList<ScVolumeUi>();
		for(String v : volumeList){
			parse = v.split("\\.", 2);		
			if(parse.length >= 2){
				service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
				if(service != null){
					volume = service.getScVolume(Long.parseLong(parse[1]));
					if(volume != null) {
						uiList.add(volume);
					}
				}
			}
		}
		
		ScVolume[] volumeArray = new ScVolume[uiList.size()];
		for(int i=0;i<uiList.size();i++){
			volumeArray[i] = uiList.get(i).getApiObject();
		}
		return volumeArray;
	}
	
	/**
	 * Same flow as CreatePanel, but it builds an RDM volume method for the virtual machine; there
	 * is no edit mode and no maximum file size. Storage center candidates come from the virtual
	 * machine and also from its ESX host.
	 */
	private class CreateRdmPanel extends CmlMethodDialogPanel
	{	
		
		private static final long serialVersionUID = 812074998120593828L;
		private final CmlApiStringBoundControl nameBound;
		private final SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod method;
		private final CmlApiObjectComboBox<StorageCenter, StorageCenterUi> scComboBox = CmlApiObjectComboBox.createComboBox(new StorageCenterUi[0]);
		private ScAdvancedMapping advancedMapping = null;
		private ScVolumeCreateOptions volCreateOptions = null;
		private final HashMap<Long, ScServerUi> snToScServerHash = new HashMap<Long, ScServerUi>();
		private StorageCenterUi selectedSc = null;
		private CmlButton recommendBtn;
		private CreateRdmPanel(SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod method){
			super(method,"CreateRdmPanel", null);
			this.method = method;
			nameBound = CmlApiBoundControl.createBound(SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod.gVolumeName, "");
			// Unlike CreatePanel, only ScVolume's illegal characters are blocked here.
			nameBound.getTextField().addNonAllowed(ScVolume.gName.getIllegalChars());
			addSection(ClientCatalog.getMessage("SA_GENERAL"));
			addBound(nameBound);
			addBound(CmlApiBoundControl.createBound(SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod.gTotalSpace, StorageSize.parse("500 gb")));
			addSection(ClientCatalog.getMessage("SC_StorageCenterInformation"));
			addBound(SaVmWareDatastore.SaVmWareDatastoreCreateMethod.gStorageCenter, scComboBox);
			
            recommendBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SA_RecommendStorageCenter"), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						runMethod(new CmlDialogPanel.CmlDialogMethodListener() {
							@Override
							public CmlDialogAnswer run(CmlProgressPanel progress) {
								progress.setMessage(ClientCatalog.getMessage("SA_FindRecommendedStorageCenter"));
								try {
									StorageCenter sc = null;
									if(server != null) {
										ClientLoggingUtil.logMessage("Find a Recommended Storage Center for VMware Server [Type: " + server.getType() + "] [Name: " + server.getName() + "] [Index: " + server.getIndex() + "]");
										sc = server.runGetRecommendedStorageCenter(ConnectionManager.getService());
									}
									if(cluster != null) {
										ClientLoggingUtil.logMessage("Find a Recommended Storage Center for VMware Cluser [Name: " + cluster.getName() + "] [Index: " + cluster.getIndex() + "]");
										sc = cluster.runGetRecommendedStorageCenter(ConnectionManager.getService());
									}
									
									// virtualMachine is checked last, so when it is set its
									// recommendation replaces any found for a server or cluster.
									if(virtualMachine != null) {
										ClientLoggingUtil.logMessage("Find a Recommended Storage Center for VMware Virtual Machine [Name: " + virtualMachine.getName() + "] [Index: " + virtualMachine.getIndex() + "]");
										sc = virtualMachine.runGetRecommendedStorageCenter(ConnectionManager.getService());
									}
									
									if(sc != null) {
										ClientLoggingUtil.logMessage("\t\tFound Recommened Storage Center [SC: " + sc.getName() + "] [SN: " + sc.getScSerialNumber() + "]");
										StorageCenterUi ui;
										int count = scComboBox.getItemCount();
										for(int i=0; i<count; i++) {
											ui = scComboBox.getItemAt(i);
											if(ui.getApiObject().getScSerialNumber() == sc.getScSerialNumber()){
												if(selectedSc.getApiObject().getScSerialNumber() != ui.getApiObject().getScSerialNumber()){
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
								return CmlDialogAnswer.okay();
							}
						});
					}
				});
			addBound("", recommendBtn);
				
				
			CmlLabel mappingBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						if(scComboBox.getSelected() == null || scComboBox.getSelected().getService().getScUserPreferences().isAllowAdvancedMapping()) {
							ScServerUi scServer = snToScServerHash.get(selectedSc.getApiObject().getSerialNumber());
							advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(advancedMapping, null, scServer, null, true, false, StorageCentersManager.get().getScService(selectedSc.getApiObject().getSerialNumber()));
						}
					}	
			});
			addBound("", mappingBtn);
			mappingBtn.setEnabled((scComboBox.getSelected() == null) ? true : scComboBox.getSelected().getService().getScUserPreferences().isAllowAdvancedMapping());
				
			CmlLabel volSettingsBtn = CmlLabel.createMessage(ClientCatalog.getMessage("SA_VolumeSettings"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						volCreateOptions = ScVolumeCreateSettingsDialog.setVolumeCreateSettings(volCreateOptions, nameBound.getTextField().getText(), 
																        StorageCentersManager.get().getScService(selectedSc.getApiObject().getSerialNumber()));
					}	
			});
			addBound("", volSettingsBtn);
			
			scComboBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if(selectedSc != scComboBox.getSelected()){
							advancedMapping = null;
							volCreateOptions = null;
							selectedSc = scComboBox.getSelected();
							mappingBtn.setEnabled(selectedSc == null ? true : selectedSc.getService().getScUserPreferences().isAllowAdvancedMapping());
						}
					}
			});
		}
			
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// The RDM task's result is read through SaVmWareDatastore.class and stored in the
			// shared volume field; chargeback handling then matches CreatePanel.
			method.setStorageCenter(scComboBox.getSelected().getApiObject());
				if(advancedMapping != null)
					method.setScAdvancedMapping(advancedMapping);
				
				if(volCreateOptions != null)
					method.setScVolumeAttributes(volCreateOptions.getVolumeAttributes());
				
				volume = handleAsyncTaskWithObjectReturn(SaVmWareDatastore.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				
				if(Client.getEmLicense().isChargeback() && volCreateOptions != null && volCreateOptions.getCbDepartment() != null) {
					ScVolume[] volumes = getVolumeList(volume.getScVolumeInstances());
					CbDepartment.CbDepartmentAddVolumesMethod addVolumesMethod = volCreateOptions.getCbDepartment().getApiObject().getAddVolumesMethod(ConnectionManager.getService(), volumes);
					handleAsyncTask(ConnectionManager.getService(), addVolumesMethod.startMethodAsync(), refreshPanel);
					Client.getPanel().getChargebackViewer().refresh(volCreateOptions.getCbDepartment().getApiObject());
				}
			return CmlDialogAnswer.okay();
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel){
			try {
				// Stops before building the list when the virtual machine cannot take RDM volumes;
				// an exception from the check is shown and ends setup with an error.
				if(!virtualMachine.runSupportsRdmVolumeCreate(ConnectionManager.getService())){
					return CmlDialogAnswer.errorId("SA_VmNoRdmVolumeCreations", ClientCatalog.getCatalog());
				}
			} catch (Exception e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			snToScServerHash.clear();
			ArrayList<StorageCenterUi> selectedList = new ArrayList<StorageCenterUi>();
			
			
			if(virtualMachine != null) {
				ClientLoggingUtil.logMessage("Set Storage Centers for VMware virtual Machine [Name: " + virtualMachine.getName() + "] [SC Server Count: " + serverList.length + "]");
			}
			
			String[] parse;
			StorageCenterService service;
			ScServerUi ui;
			StorageCenterUi sc;
			ArrayList<String> newServerList = new ArrayList<String>();
			// The virtual machine's own server list is copied so that the host's servers can be
			// appended without changing serverList.
			for(String serverStr : serverList) 
			{
				newServerList.add(serverStr);
			}
			// When the virtual machine has an ESX server, that host's storage center servers are
			// added too; a storage center reached through both lists appears once, thanks to the
			// serial number check.
			if(virtualMachine.getEsxServer() != null){
				SaVmWareEsxServerUi esx = ServerAgentManager.get().getVMwareEsxServer(virtualMachine.getServerIndex());
				if(esx != null){
					String[] esxServerList = esx.getApiObject().getScServerInstances();
					ClientLoggingUtil.logMessage("\tNo Virtual Server Found get Server List from ESX Server [Name: " + virtualMachine.getName() + "] [ESX Server: " + esx.getApiObject().getName() + "] [SC Server Count: " + esxServerList.length + "]");
					for(String serverStr : esxServerList){
						newServerList.add(serverStr);
					}
				}
			}
			
			// Same parsing and filtering as CreatePanel.setupUi, but over the merged list.
			for(String serverStr : newServerList)
			{
				parse = serverStr.trim().split("\\.", 2);
				
				if(parse.length < 2) 
				{
					ClientLoggingUtil.logMessage("Server was not found, not split into 2 values [Value: " + serverStr + "]");
					continue;
				}
				
				if((parse[0].trim().length() == 0) || (parse[1].trim().length() == 0)) {
					ClientLoggingUtil.logMessage("Server was not found, split value has no length [Value: " + serverStr + "]");
				} 
				
				try {
					service = StorageCentersManager.get().getScService(Long.parseLong(parse[0]));
					if(service != null){
						ui = service.getScServer(Long.parseLong(parse[1]));
						if(ui != null && ui.getApiObject().getStatus() != StatusEnum.Down && ui.getApiObject().getConnectivity() != ConnectivityEnum.Down) {
							if(!snToScServerHash.containsKey(ui.getApiObject().getScSerialNumber())) 
							{
								sc = service.getSc();
								if(!sc.isScUserReporter()){
									selectedList.add(sc);
								}
								snToScServerHash.put(ui.getApiObject().getScSerialNumber(), ui);
							}
						}
					}
				} catch(NumberFormatException nfe) {
					ClientLoggingUtil.logMessage("Server was not found, NumberFormatException [Value: " + serverStr + "] [Ex: " + nfe.toString() + "]");
					continue;
				}
			}
			
			// Uses a different message from the datastore panel when no storage center is usable.
			if(selectedList.size() == 0) {
				return CmlDialogAnswer.errorId("SA_NoStorageCenterServersAvailable", ClientCatalog.getCatalog());
			}
			
			Collections.sort(selectedList, new CmlApiUiObjectComparator(true, true));
			scComboBox.updateList(selectedList);
				
			if(storageCenter != null) {
				scComboBox.setSelectedItem(storageCenter);
				scComboBox.setEnabled(false);
			}
				
			scComboBox.updateList(selectedList);
			if(recommendBtn != null && selectedList.size()<=1){
				recommendBtn.setVisible(false);
			}
			
			return super.setupUi(refreshPanel);
		}
	}
	
	/**
	 * Expands the single storage center volume behind a datastore. Its controls are built in
	 * setupUi rather than the constructor because the default size needs the volume's storage
	 * usage, fetched from the server.
	 */
	private class ExpandPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 5984010198713733351L;
		private final SaVmWareDatastore.SaVmWareDatastoreExpandMethod method;
		private final SaVmWareDatastore datastore;
		private CmlApiStorageSizeBound sizeBound;
		private ScVolumeStorageUsage usage;
		
		private ExpandPanel(SaVmWareDatastore ds, SaVmWareDatastore.SaVmWareDatastoreExpandMethod method) 
		{
			super(method, "Expand Volume", null);
			this.method = method;
			this.datastore = ds;
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			try 
			{
				// Expansion needs exactly one backing volume: none means the datastore is not
				// connected, and more than one is refused.
				ArrayList<ScVolumeUi> volumeList = SaVmWareDatastoreUi.getScVolumeUiList(datastore);
				if(volumeList.size() == 0){
					return CmlDialogAnswer.errorId("SA_DatastoreNotConnected", ClientCatalog.getCatalog());
				} else if(volumeList.size() > 1) {
					ClientLoggingUtil.logMessage("Datastore is connected to more than one Storage Center Volume, you can only expand if connected to a single Volume [Count: " + volumeList.size() + "");
					return CmlDialogAnswer.errorId("SA_DatastoreConnectedToMoreThanOneSCVolume", ClientCatalog.getCatalog());
				}
				
				StorageCenterService service = StorageCentersManager.get().getScService(volumeList.get(0).getApiObject().getScSerialNumber());
				// A storage center user who is a reporter may not expand, so setup stops with a
				// privilege message.
				if(service.getSc().isScUserReporter()){
					return CmlDialogAnswer.errorId("SA_SCUserNoSufficientPrivilege", ClientCatalog.getCatalog());
				}
				
				ClientLoggingUtil.logMessage("Found Volume on Storage Center\r\n" + RallarelApiObject.toShowList(new ScVolume[] {volumeList.get(0).getApiObject()}));
				usage = volumeList.get(0).getApiObject().getStorageUsage(ConnectionManager.getService());
				ClientLoggingUtil.logMessage("Found Storage Usage Volume on Storage Center\r\n" + RallarelApiObject.toShowList(new ScVolumeStorageUsage[] {usage}));
				
				addComponentAsBound(ClientCatalog.getMessage("SA_CurrentVolumeSizeOnSC"), CmlLabel.createMessage(usage, ScVolumeStorageUsage.gConfiguredSpace));
				// The new size control starts at the current configured space, which the user must
				// raise.
				sizeBound = CmlApiBoundControl.createBound(SaVmWareDatastore.SaVmWareDatastoreExpandMethod.gNewSize, usage.getConfiguredSpace());
				
				addBound(sizeBound);
				
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			
			return super.setupUi(refreshPanel);
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException 
		{
			// Sizes are compared in blocks, and the new size must be strictly larger: with 1000
			// blocks now, 1000 fails and 1001 runs the task.
			if(usage.getConfiguredSpace().getBlockSize() >= sizeBound.getStorageSizeControl().getStorageSize().getBlockSize())
			{
				return CmlDialogAnswer.errorId("SA_NewSizeMustBeGreaterThanCurrentSize", ClientCatalog.getCatalog());
			}
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}		
	}
}
