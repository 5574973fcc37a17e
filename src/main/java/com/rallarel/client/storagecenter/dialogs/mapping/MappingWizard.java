/*
 * Runs a multi-card wizard dialog with three jobs: mapping one or more volumes to a server,
 * thin-importing an external device into a new volume, or changing the advanced settings of an
 * existing mapping profile. Each static entry point builds the wizard through a different private
 * constructor, which stores the selected object in one field and registers the cards. The outer
 * setupUi then picks the starting card from whichever field is non-null and resolves the
 * StorageCenterService for that object's Storage Center. The inner card panels share the outer
 * fields (volume, volumeList, server, profile, advancedMapping, showHC, service), so a choice made
 * on one card is what the next card reads and sends through ConnectionManager's service. Results
 * are left in createdMappingProfile or createdMappingProfiles for the static methods to return
 * after an OKAY close.
 */
package com.rallarel.client.storagecenter.dialogs.mapping;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ExternalDeviceImportTypeEnum;
import com.rallarel.api.enums.FluidCacheDataPolicyEnum;
import com.rallarel.api.enums.FluidCacheVolumePolicyEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.methodobjects.ScVolumeCreateAttributes;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScExternalDevice;
import com.rallarel.api.objects.storagecenter.ScExternalDevice.ScExternalDeviceImportMethod;
import com.rallarel.api.objects.storagecenter.ScHostCache;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScMappingProfile.ScMappingProfileModifyAdvancedMethod;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolume.ScVolumeMapToServerMethod;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.StorageSize.SizeType;
import com.rallarel.api.types.StorageSize.StorageSizeType;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.client.replication.dialogs.ScReplicationQosDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.disk.ScExternalDeviceUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.mapping.ScMappingProfileUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScStorageProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiInstanceBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Wizard to map a Volume/External Device to a Server.
 */
public class MappingWizard extends CmlWizardDialogPanel
{

	private static final long serialVersionUID = 6928088144720911910L;
	/**
	 * Set only by ConfirmPanel.goForward from the result of the map call. It stays null in the
	 * import and edit modes, and the static mapVolumeToServer methods hand it back only when the
	 * dialog closes with OKAY.
	 */
	private ScMappingProfile createdMappingProfile;
	
	/**
	 * Filled by ConfirmMultiVolumePanel.goForward with one entry per volume, in volumeList order.
	 * Nothing in this class clears it, so if a later volume fails, the profiles already created
	 * for the earlier volumes stay in the list.
	 */
	ArrayList<ScMappingProfile> createdMappingProfiles = new ArrayList<ScMappingProfile>();
	/**
	 * The single volume being mapped. It is set by the volume constructor, by
	 * SelectVolumePanel.goForward in server-first mode, or by EditWarningPanel.setupUi from the
	 * profile being edited, and it is read by ConfirmPanel and EditPanel.
	 */
	private ScVolumeUi volume;
	/**
	 * Non-null only in multi-volume mode. SelectServerPanel and ConfirmMultiVolumePanel test it to
	 * choose their multi-volume branches.
	 */
	private List<ScVolumeUi> volumeList;
	/**
	 * Non-null only in import mode. Besides feeding ThinImportPanel, its presence steers
	 * SelectServerPanel.goForward toward the import card instead of the confirm card.
	 */
	private ScExternalDeviceUi externalDevice;
	/**
	 * Target server. It is set by the server constructor, by SelectServerPanel.goForward or by
	 * EditWarningPanel.setupUi. ThinImportPanel uses whether it is null to choose between the Copy
	 * and CopyMigrate import types.
	 */
	private ScServerUi server;
	/**
	 * Non-null only in edit mode. Several visibility checks test profile == null to tell creating
	 * a mapping apart from editing one.
	 */
	private ScMappingProfileUi profile;
	/**
	 * Advanced mapping values carried between cards. ConfirmPanel.goBackward saves the panel's
	 * values here so that a rebuilt ScAdvancedMappingPanel starts from them, and EditWarningPanel
	 * fills it from the existing profile before EditPanel builds its panel.
	 */
	private ScAdvancedMapping advancedMapping;
	/**
	 * Set in the outer setupUi only when a service is found. ThinImportPanel passes it to the
	 * import method and to the replay profile dialog, and uses its serial number to look the
	 * service up again.
	 */
	protected StorageCenter storageCenter;
	/**
	 * Resolved once in the outer setupUi from the selected object's Storage Center serial number.
	 * Every card's setupUi dereferences it, so cards must be set up after the outer setupUi has
	 * assigned it.
	 */
	private StorageCenterService service;
	
	/**
	 * Built by SelectServerPanel.setupUi and read by its goForward to get the chosen server. The
	 * volume tree below follows the same pattern for SelectVolumePanel.
	 */
	private CmlTreePanel serverTreePanel;
	private CmlTreePanel volumeTreePanel;
	
	/**
	 * Starts true. SelectServerPanel.goForward clears it when the chosen volume(s) and server rule
	 * out enabling host cache, or when the provider is not EnterpriseManager. The confirm cards
	 * read it to decide whether the enable checkbox and host cache controls appear, and their
	 * goBackward resets it so the next server choice is judged afresh.
	 */
	public boolean showHC = true;
	
	/**
	 * Created on the first ThinImportPanel.setupUi and kept afterwards. The null check there means
	 * a later setup reuses the user's edited values instead of rebuilding the defaults.
	 */
	private ScExternalDevice.ScExternalDeviceImportMethod importMethod= null;

	// Card Names
	private static final String CARD_SelectVolume = "SelectVolume";
	private static final String CARD_SelectServer = "SelectServer";
	private static final String CARD_Confirm = "Confirm";
	private static final String CARD_ThinImportExternalDevice = "ThinImportExternalDevice";
	private static final String CARD_Edit = "Edit";
	/**
	 * This card name is a localized catalog message rather than a constant, so it is fetched when
	 * the class loads. The outer setupUi sets defaultCard to this same value in edit mode, so
	 * moveToCard finds the warning panel by it.
	 */
	private static final String CARD_EditWarning = ClientCatalog.getMessage("DIA_Warning");
	
	/**
	 * Shows the wizard to map a VOlume to a Server.
	 * @param volume - ScVolumeUi selected to map.
	 * @return - ScMappingProfile created.
	 */
	public static ScMappingProfile mapVolumeToServer(ScVolumeUi volume)
	{
		MappingWizard panel = new MappingWizard(volume);
		// The wizard title is looked up from the catalog and the size goes through
		// CmlUiUtil.getDimension. The same pattern repeats in each entry point below.
		CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_MapVolumeToServer"), panel , CmlUiUtil.getDimension(760, 600), "Map_Volume_to_Server_dialog");
		// showDialog returns only after the dialog closes. Any result other than OKAY yields null
		// instead of the created profile.
		return (dialog.showDialog() == CmlDialogReturn.OKAY) ? panel.getCreatedMappingProfile(): null;
	}
	
	/**
	 * Shows the wizard to map Volumes to a Server.
	 * @param volumeList - List of ScVolumeUi's selected to map.
	 * @return - ScMappingProfiles created.
	 */
	public static ArrayList<ScMappingProfile> mapVolumesToServer(List<ScVolumeUi> volumeList)
	{
		MappingWizard panel = new MappingWizard(volumeList);
		CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_MapVolumesToServer"), panel , CmlUiUtil.getDimension(760, 600), "Map_Volumes_to_Server_dialog");
		// On OKAY this returns the live list from the panel, which holds one profile per mapped
		// volume. Any other close result returns null.
		return (dialog.showDialog() == CmlDialogReturn.OKAY) ? panel.getCreatedMappingProfiles(): null;
	}
	
	/**
	 * Shows the wizard to map a Volume to a Server.
	 * @param server - ScServerUi selected to map.
	 * @return - ScMappingProfile created.
	 */
	public static ScMappingProfile mapVolumeToServer(ScServerUi server)
	{
		// The server-first entry point uses the same title and size as the volume-first one. Only
		// the card order differs, because this constructor starts on volume selection.
		MappingWizard panel = new MappingWizard(server);
		CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_MapVolumeToServer"), panel , CmlUiUtil.getDimension(760, 600), "Map_Volume_to_Server_dialog");
		return (dialog.showDialog() == CmlDialogReturn.OKAY) ? panel.getCreatedMappingProfile(): null;
	}
	
	/**
	 * Shows the wizard to thin import an External Device.
	 * @param externalDevice - ScExternalDeviceUi selected to import.
	 * @return - Boolean, whether this action was okayed or not.
	 */
	public static boolean thinImportFromExternalDevice(ScExternalDeviceUi externalDevice)
	{
		MappingWizard panel = new MappingWizard(externalDevice);
		CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_ImportFromExternalDevice"), panel , CmlUiUtil.getDimension(700, 550), "Import_from_External_Device_dialog");
		// Import creates its volume on the server side and keeps no result object in this class,
		// so only the dialog outcome is returned.
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}
	
	/**
	 * Shows the wizard to edit a Mapping Profile.
	 * @param profile - ScMappingProfileUi selected to edit.
	 * @return - Boolean, whether this action was okayed or not.
	 */
	public static boolean editMappingProfile(ScMappingProfileUi profile)
	{
		MappingWizard panel = new MappingWizard(profile);
		CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_EditMappingSettings"), panel , CmlUiUtil.getDimension(760, 600), "Edit_Mapping_Settings_dialog");
		// Returns true when the user continued through the warning and EditPanel's modify call
		// finished with OKAY.
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}
	
	/**
	 * Creates a mapping profile.
	 * @param volume - Volume to be mapped.
	 */
	private MappingWizard(ScVolumeUi volume)
	{
		this.volume = volume;
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		// Only server selection and the confirm card are registered here. ConfirmPanel.goBackward
		// returns to defaultCard, which setupUi sets to the server card in this mode.
		cards.add(new SelectServerPanel());
		cards.add(new ConfirmPanel());
		this.setCards(cards);
	}
	
	/**
	 * Creates mapping profiles.
	 * @param volumeList - Volumes to be mapped.
	 */
	private MappingWizard(List<ScVolumeUi> volumeList)
	{
		this.volumeList = volumeList;
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		cards.add(new SelectServerPanel());
		// ConfirmMultiVolumePanel is registered under the same CARD_Confirm name as ConfirmPanel.
		// That is why SelectServerPanel's moveToCard(CARD_Confirm) reaches it in this mode.
		cards.add(new ConfirmMultiVolumePanel());
		this.setCards(cards);
	}
	
	/**
	 * Creates a mapping profile.
	 * @param server - Server to be mapped.
	 */
	private MappingWizard(ScServerUi server)
	{
		this.server = server;
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		// The reverse order: volume selection first, then the same confirm card used by the
		// volume-first flow.
		cards.add(new SelectVolumePanel());
		cards.add(new ConfirmPanel());
		this.setCards(cards);
	}
	
	/** 
	 * Imports an external device, creating a new volume
	 * @param externalDevice - The external device that will be imported
	 */
	private MappingWizard(ScExternalDeviceUi externalDevice)
	{
		this.externalDevice = externalDevice;
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		// With only this card, server stays null in this mode, so ThinImportPanel builds its
		// import with ExternalDeviceImportTypeEnum.Copy.
		cards.add(new ThinImportPanel());
		this.setCards(cards);
	}
	
	/**
	 * Performs edit actions on a Mapping Profile.
	 * @param profile - Mapping Profile to be edited.
	 */
	private MappingWizard(ScMappingProfileUi profile)
	{
		this.profile = profile;
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		// The warning card must come first because its setupUi loads volume, server and
		// advancedMapping from the profile, and EditPanel.setupUi relies on all three.
		cards.add(new EditWarningPanel());
		cards.add(new EditPanel());		
		this.setCards(cards);
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
	{
		// Each constructor sets exactly one of these fields. The first non-null field, tested in
		// constructor order, decides both the Storage Center serial number and the starting card.
		long scIndex = 0;
		if(volume != null)
		{
			scIndex = volume.getApiObject().getScSerialNumber();
			defaultCard = CARD_SelectServer;
		}
		else if(volumeList != null)
		{
			// volumeList.get(0) needs a non-empty list. Only the first volume's Storage Center is
			// looked up, and its service is then used for every volume in the list.
			scIndex = volumeList.get(0).getApiObject().getScSerialNumber();
			defaultCard = CARD_SelectServer;
		}
		else if(server != null)
		{
			scIndex = server.getApiObject().getScSerialNumber();
			defaultCard = CARD_SelectVolume;
		}
		else if (externalDevice != null)
		{
			scIndex = externalDevice.getApiObject().getScSerialNumber();
			defaultCard = CARD_ThinImportExternalDevice;
		}
		else if(profile != null)
		{
			scIndex = profile.getApiObject().getScSerialNumber();
			defaultCard = CARD_EditWarning;
		}
		
		// A null service means StorageCentersManager has no service for that serial number. In
		// that case super.setupUi is never called, so no card is set up, and the error message
		// names the serial number.
		service = StorageCentersManager.get().getScService(scIndex);
		if(service != null)
		{
			storageCenter = service.getSc().getApiObject();
			// super.setupUi comes after service and storageCenter are assigned because each card's
			// setupUi reads them.
			return super.setupUi(refreshPanel);
		}
		return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_UnableToFindStorageCenter", Long.toString(scIndex)));
	}

	@Override
	protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel)
	{
		// Nothing happens at finish time because each card's goForward has already sent its
		// request to the server.
		return CmlDialogAnswer.okay();
	}
	
	public ScMappingProfile getCreatedMappingProfile()
	{
		return createdMappingProfile;
	}
	
	public ArrayList<ScMappingProfile> getCreatedMappingProfiles()
	{
		return createdMappingProfiles;
	}
	
	/**
	 * Panel used to select a Server to map.
	 */
	private class SelectServerPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{
	
		private static final long serialVersionUID = -3339556106048318053L;

		public SelectServerPanel()
		{
			super(new BorderLayout(), CARD_SelectServer, null);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// The tree is rooted at server folder index 0. A double-click acts like the forward
			// button, so choosing a server and moving on takes one gesture.
			serverTreePanel = new CmlTreePanel(CmlTreeType.NORMAL, service.getScServerFolder(0), true, false, new Dimension(700, 375));
			serverTreePanel.setDoubleClickListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					MappingWizard.this.fireGoForward();
				}
			});
			
			// The server node data is loaded before the exclusion rules are worked out. The tree
			// is filled once, at the end, with the full exclusion list.
			List<HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>>> serversNodeHashList = service.loadServersNode();
			ArrayList<ScServerUi> excludedServers = new ArrayList<ScServerUi>();
			// For a single volume, servers it is already mapped to are excluded. If the volume
			// uses host cache, every listed server is also checked against the host cache rule
			// below.
			if(volume != null) //If a single volume is mapped
			{
				try
				{
					Collection<ScServerUi> serverList = service.getScServerList();
					
					// A null or empty array adds nothing. Each existing mapping's server index is
					// turned into its UI object through the service.
					ScMappingProfile[] mappingProfiles = volume.getApiObject().getMappingProfileList(ConnectionManager.getService());
					if(mappingProfiles != null && mappingProfiles.length > 0)
					{
						for(ScMappingProfile mappingProfile : mappingProfiles)
						{
							ScServerUi server = service.getScServer(mappingProfile.getServerIndex());
							excludedServers.add(server);
						}
					}
					
					// For a host-cache volume, a server can stay only if it is Physical or Cluster
					// with a positive host cache index, or is of HostCache type, and its index
					// also equals the volume's own index. Every other server is excluded.
					if(volume.getApiObject().isHostCacheEnabled()) //If the volume is using hostcache
					{
						for(ScServerUi serv : serverList)
						{
							//If the Server is a Fluid Cache Server, allow it only if it has the volume's HC index, else block it
							if((serv.getApiObject().getType().getValue() == ServerTypeEnum.Physical.getValue() && serv.getApiObject().getHostCacheIndex() > 0)
									|| (serv.getApiObject().getType().getValue() == ServerTypeEnum.Cluster.getValue() && serv.getApiObject().getHostCacheIndex() > 0)
									|| serv.getApiObject().getType().getValue() == ServerTypeEnum.HostCache.getValue())
							{
								
								//Get the server from the volume to grab it's hostcache index
								ScServer[] serversFromVol = volume.getApiObject().getServerList(ConnectionManager.getService());
								// The volume's host cache index is the first positive index among
								// the servers it is currently mapped to, or -1 when there is none.
								// For example, with the volume mapped to a server with index 3, a
								// Physical server with index 3 stays, while one with index 5 is
								// excluded.
								long hcIndex = -1;
								for (ScServer server : serversFromVol)
								{
									if(server.getHostCacheIndex() > 0)
									{
										hcIndex = server.getHostCacheIndex();
										break;
									}
								}
								
								if(serv.getApiObject().getHostCacheIndex() != hcIndex)
								{
									excludedServers.add(serv);
								}
							}
							else //All other Servers are not allowed for a Hostcache Volume
							{
								excludedServers.add(serv);
							}
						}
					}
				} catch (RallarelApiMethodException e)
				{	
					// On a failed lookup the trace is printed and setup carries on. The exclusion
					// list may then be only partly built, and the tree is still shown.
					e.printStackTrace();
				}
			}
			else if(volumeList != null) //Multiple volumes are being mapped:
			{
				// These two flags record whether the list holds host-cache volumes, other volumes,
				// or both. A mixed list is rejected after the loop.
				boolean hcVol = false;
				boolean nonHcVol = false;
				
				try
				{
					Collection<ScServerUi> serverList = service.getScServerList();
					// The same exclusion rules run for each volume in turn, and the results are
					// unioned into one list. For example, if one volume's host cache index is 2
					// and another's is 4, each excludes the servers holding the other's index, so
					// both sets drop out.
					for(ScVolumeUi volume : volumeList)
					{
						ScMappingProfile[] mappingProfiles = volume.getApiObject().getMappingProfileList(ConnectionManager.getService());
						if(mappingProfiles != null && mappingProfiles.length > 0)
						{
							for(ScMappingProfile mappingProfile : mappingProfiles)
							{
								ScServerUi server = service.getScServer(mappingProfile.getServerIndex());
								excludedServers.add(server);
							}
						}
						
						if(volume.getApiObject().isHostCacheEnabled()) //If the volume is using hostcache
						{
							hcVol = true;
							for(ScServerUi serv : serverList)
							{
								//If the Server is a Fluid Cache Server, allow it only if it has the volume's HC index, else block it
								if((serv.getApiObject().getType().getValue() == ServerTypeEnum.Physical.getValue() && serv.getApiObject().getHostCacheIndex() > 0)
										|| (serv.getApiObject().getType().getValue() == ServerTypeEnum.Cluster.getValue() && serv.getApiObject().getHostCacheIndex() > 0)
										|| serv.getApiObject().getType().getValue() == ServerTypeEnum.HostCache.getValue())
								{
									
									//Get the server from the volume to grab it's hostcache index
									ScServer[] serversFromVol = volume.getApiObject().getServerList(ConnectionManager.getService());
									long hcIndex = -1;
									for (ScServer server : serversFromVol)
									{
										if(server.getHostCacheIndex() > 0)
										{
											hcIndex = server.getHostCacheIndex();
											break;
										}
									}
									
									if(serv.getApiObject().getHostCacheIndex() != hcIndex)
									{
										excludedServers.add(serv);
									}
								}
								else //All other Servers are not allowed for a Hostcache Volume
								{
									excludedServers.add(serv);
								}
							}
						}
						else
						{
							nonHcVol = true;
						}
						
					}
				} catch (RallarelApiMethodException e)
				{	
					e.printStackTrace();
				}
				
				//If some volumes are Fluid Cachecd and some are not:
				if(hcVol && nonHcVol)
				{
					// A list mixing host-cache and other volumes fails setup before the tree is
					// filled, so the server card never shows its tree.
					return CmlDialogAnswer.errorId("CACHE_CachedVolNonCachedVolMessage", ClientCatalog.getCatalog());
				}
			}
			else if(externalDevice != null) //If an External Device is being imported.
			{
				// Only servers the external device is already mapped to are excluded here, with no
				// host cache rule.
				try
				{
					ScMappingProfile[] mappingProfiles = externalDevice.getApiObject().getMappingProfileList(ConnectionManager.getService());
					if(mappingProfiles != null && mappingProfiles.length > 0)
					{
						for(ScMappingProfile mappingProfile : mappingProfiles)
						{
							ScServerUi server = service.getScServer(mappingProfile.getServerIndex());
							excludedServers.add(server);
						}
					}
				} catch (RallarelApiMethodException e)
				{	
					e.printStackTrace();
				}
			}
			
			//Exclude any Fluid Cache clusters whose Servers are all excluded:
			ArrayList<ScServerUi> fluidCacheClusters = new ArrayList<ScServerUi>();
			Collection<ScServerUi> serverList = service.getScServerList();
			for(ScServerUi serv : serverList)
			{
				if(serv.getApiObject().getType().equals(ServerTypeEnum.HostCache))
				{
					fluidCacheClusters.add(serv);
				}
			}
			
			for(ScServerUi cluster : fluidCacheClusters)
			{
				ArrayList<ScServerUi> children = new ArrayList<ScServerUi>();
				ArrayList<ScServerUi> unusedChildren = new ArrayList<ScServerUi>();
				for(ScServerUi serv : serverList)
				{
					if(serv.getApiObject().getParentIndex() == cluster.getApiObject().getIndex())
					{
						children.add(serv);
					}
				}
				
				for(ScServerUi child : children)
				{
					if(!excludedServers.contains(child))
					{
						unusedChildren.add(child);
					}
				}
				
				// A cluster is excluded once none of its members remain selectable. This includes
				// a cluster with no members, because unusedChildren is then empty too.
				if(unusedChildren.size() == 0) //If all the children have been excluded, exclude the cluster
				{
					excludedServers.add(cluster);
				}
			}
			
			// Fills the tree while hiding the excluded servers. The server argument is the
			// wizard's current server field, which is null on a first visit and holds the earlier
			// choice when the user came back from the confirm card.
			StorageCenterUtil.fillServerFolderTree(serverTreePanel, serversNodeHashList, server, true, excludedServers);
			
			// The panel's contents are replaced on the Swing event thread, after the tree has been
			// built.
			SwingUtilities.invokeLater(new Runnable(){
	
				@Override
				public void run()
				{
					removeAll();
					add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_Server")), BorderLayout.NORTH);
					add(serverTreePanel, BorderLayout.CENTER);
				}
				
			});
			return CmlDialogAnswer.okay();
		}
	

		
		
		public CmlDialogAnswer setSelected()
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			// Folder nodes and empty selections are rejected. Only an ScServerUi node can be
			// mapped.
			if(serverTreePanel.getSelected() == null || !(serverTreePanel.getSelected() instanceof ScServerUi))
			{
				return CmlDialogAnswer.errorId("REPL_MustSelectServer", ClientCatalog.getCatalog());
			}
			// The outer server field is written before the checks below. A HostCache-type choice
			// that is then refused still leaves server set to it.
			server = (ScServerUi) serverTreePanel.getSelected();

			if(server.getApiObject().getType().equals(ServerTypeEnum.HostCache))
			{
				return CmlDialogAnswer.errorId("SC_CannotMapToFCC", ClientCatalog.getCatalog());
			}
			
			// Under any provider other than ProviderEnum.EnterpriseManager, the else branch below
			// clears showHC. Only this provider evaluates the host cache eligibility rules.
			if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
			{
				if (volumeList != null)
				{
					for(ScVolumeUi volume : volumeList)
					{
						// async stays true when the volume has no replication sources or all of
						// them are Asynchronous. The loop stops at the first source of another
						// type.
						boolean async = true;
						try
						{
							for(ScReplication repl : volume.getApiObject().getReplicationSourceList(ConnectionManager.getService()))
							{
								if(!repl.getType().equals(ReplicationTypeEnum.Asynchronous))
								{
									async = false;
									break;
								}
							}
						} catch (RallarelApiException e1)
						{
							// If fetching the replication sources fails, the exception is shown
							// and async keeps whatever value it had reached. The eligibility test
							// below still runs.
							CmlUiUtil.showExceptionDialog(e1);
						} catch (RallarelApiMethodException e1)
						{
							CmlUiUtil.showExceptionDialog(e1);
						}
						// A volume is eligible when it is not a live volume, not a replication
						// destination, has only asynchronous sources, is not a portable volume
						// destination, and is either unmapped or already host-cache enabled. For
						// example, a volume that is already mapped and not host-cache enabled,
						// going to a Physical server with host cache index 2, clears showHC. One
						// ineligible volume clears it for the whole list and ends the loop.
						if(!(!volume.getApiObject().isLiveVolume() 
						&& !volume.getApiObject().isReplicationDestination() 
						&& async 
						&& !volume.getApiObject().isPortableVolumeDestination()
						&& ((!volume.getApiObject().isMapped()) || (volume.getApiObject().isHostCacheEnabled() )))
						&& ((server.getApiObject().getType().getValue() == ServerTypeEnum.Physical.getValue() && server.getApiObject().getHostCacheIndex() > 0) 
						|| (server.getApiObject().getType().getValue() == ServerTypeEnum.HostCache.getValue())))
						{
							showHC = false;
							break;
						}
					}
				}
				else if(volume != null)
				{
					// The single-volume test is the negated form of the multi-volume one and also
					// covers Cluster servers with a positive index. The source loop does not
					// break, but it only ever sets async to false, so the result is the same.
					boolean async = true;
					try
					{
						for(ScReplication repl : volume.getApiObject().getReplicationSourceList(ConnectionManager.getService()))
						{
							if(!repl.getType().equals(ReplicationTypeEnum.Asynchronous))
							{
								async = false;
							}
						}
					} catch (RallarelApiException e1)
					{
						CmlUiUtil.showExceptionDialog(e1);
					} catch (RallarelApiMethodException e1)
					{
						CmlUiUtil.showExceptionDialog(e1);
					}
					
					if((volume.getApiObject().isLiveVolume() 
					|| volume.getApiObject().isReplicationDestination() 
					|| !async 
					|| volume.getApiObject().isPortableVolumeDestination()
					|| ((volume.getApiObject().isMapped()) && (!volume.getApiObject().isHostCacheEnabled()) )) 
					&& ((server.getApiObject().getType().getValue() == ServerTypeEnum.Physical.getValue() && server.getApiObject().getHostCacheIndex() > 0) 
					|| (server.getApiObject().getType().getValue() == ServerTypeEnum.Cluster.getValue() && server.getApiObject().getHostCacheIndex() > 0) 
					|| (server.getApiObject().getType().getValue() == ServerTypeEnum.HostCache.getValue())))
					{
						showHC = false;
					}
				}
			}
			else
				showHC = false;
			
			// When an external device is being imported, the flow goes to the import card instead
			// of confirmation.
			if (externalDevice != null)
				return CmlDialogAnswer.moveToCard(CARD_ThinImportExternalDevice);
			
			// Confirmation is reached by card name. In multi-volume mode that name belongs to
			// ConfirmMultiVolumePanel.
			return CmlDialogAnswer.moveToCard(CARD_Confirm);
		}


		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// The framework's method hook runs the same path as the forward button. Every card in
			// this wizard delegates this way.
			return goForward(refreshPanel);
		}

		
		public boolean supportBackButton()
		{
			return true;
		}


		public boolean supportForwardButton()
		{
			return true;
		}


		/**
		 * This is the only card here that reports support for skipping. Its skip just returns
		 * okay.
		 */
		public boolean supportSkipButton()
		{
			return true;
		}

		
		public String getForwardButtonLabel()
		{
			return null;
		}
	}

	/** 
	 * Panel for selecting a Volume to map.
	 */
	private class SelectVolumePanel extends CmlMethodDialogPanel implements CmlWizardListener
	{

		private static final long serialVersionUID = 3569683602067957542L;

		public SelectVolumePanel()
		{
			super(new BorderLayout(), CARD_SelectVolume, null);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{	
			// The volume tree is rooted at volume folder index 0. A double-click moves forward in
			// the same way as on the server card.
			volumeTreePanel = new CmlTreePanel(CmlTreeType.NORMAL, service.getScVolumeFolder(0), true, false, new Dimension(700, 375));
			volumeTreePanel.setDoubleClickListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					MappingWizard.this.fireGoForward();
				}
			});
			HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service.loadVolumesNode();
			// The wizard's current volume is passed in, which is null on a first visit and the
			// earlier choice after coming back from the confirm card.
			StorageCenterUtil.fillVolumeFolderTree(volumeTreePanel, volumesNodeHash, volume, true, true, true);
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					removeAll();	
					add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_Volume")),BorderLayout.NORTH);
					add(volumeTreePanel,BorderLayout.CENTER);
				}
				
			});
			return CmlDialogAnswer.okay();
		}

		
		public CmlDialogAnswer setSelected()
		{
			return CmlDialogAnswer.okay();
		}

		
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		
		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			if(volumeTreePanel.getSelected() == null || !(volumeTreePanel.getSelected() instanceof ScVolumeUi))
			{
				return CmlDialogAnswer.errorId("REPL_MustSelectVolume", ClientCatalog.getCatalog());
			}
			// As on the server card, the outer field is set before validation, so a refused volume
			// still sits in volume.
			volume = (ScVolumeUi) volumeTreePanel.getSelected();
			// Volumes that are CMM destinations or portable volume destinations are refused, each
			// with its own error message, before the confirm card is reached.
			if(volume.getApiObject().isCmmDestination())
			{
				return CmlDialogAnswer.errorId("SC_CannotMapCmmDest", ClientCatalog.getCatalog());
			}
			if(volume.getApiObject().isPortableVolumeDestination())
			{
				return CmlDialogAnswer.errorId("SC_CannotMapPvDest", ClientCatalog.getCatalog());
			}
			return CmlDialogAnswer.moveToCard(CARD_Confirm);
		}

		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			return goForward(refreshPanel);
		}
		
		public boolean supportBackButton()
		{
			return true;
		}


		public boolean supportForwardButton()
		{
			return true;
		}


		public boolean supportSkipButton()
		{
			return false;
		}

		
		public String getForwardButtonLabel()
		{
			return null;
		}
	}

	/**
	 * Second panel of the wizard used to confirm the mapping configurations. Advanced Mapping configurations are on this panel.
	 */
	private class ConfirmPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{

		private static final long serialVersionUID = -8048838765848594524L;
		/**
		 * Rebuilt on every setupUi, so the panel reflects the current volume and server each time
		 * the card is shown.
		 */
		private ScAdvancedMappingPanel advancedOptionsPanel = null;
		/**
		 * Latches to true once the advanced options label is clicked. From then on, goForward and
		 * goBackward read the values from advancedOptionsPanel.
		 */
		private boolean setAdvancedMapping = false;
		/**
		 * Holds the server from the previous time the card was set up. It is passed to the new
		 * advanced panel alongside the current server.
		 */
		private ScServerUi lastServer;
		/**
		 * Policy choices for a host-cache mapping, with None removed and WriteBack selected by
		 * default.
		 */
		private final CmlApiEnumBound<FluidCacheVolumePolicyEnum> hcPolicyEnumCombo;
		private final CmlCheckBox enableHcBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_EnableFluidCache"),false);
		private final CmlCheckBox chkBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_DataPolicyMessage"),false);
		private CmlLabel advancedOptionsLabel;
		/**
		 * The warning is shown only while the host-cache branch of setEnables is active.
		 */
		private final CmlLabel warning = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FCCMappingWarning"));
		
		private CmlApiBoundControl dataPolicyBound;
		
		public ConfirmPanel()
		{
			super(CARD_Confirm, null);
			Collection<FluidCacheVolumePolicyEnum> volPolicyList = FluidCacheVolumePolicyEnum.getList();
			// None is dropped so that enabling host cache always comes with an actual policy from
			// the combo.
			volPolicyList.remove(FluidCacheVolumePolicyEnum.None);
			hcPolicyEnumCombo = new CmlApiEnumBound<FluidCacheVolumePolicyEnum>(ScAdvancedMapping.gHostCachePolicy, volPolicyList, FluidCacheVolumePolicyEnum.WriteBack);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// The panel is built before lastServer is updated, so the constructor receives both
			// the new server and the one from the previous visit.
			advancedOptionsPanel = new ScAdvancedMappingPanel(advancedMapping, volume, server, lastServer, service);
			advancedOptionsPanel.setVisible(setAdvancedMapping);
			lastServer = server;
			
			// Clicking the label reveals the advanced panel, hides the label itself and latches
			// setAdvancedMapping. The panel becomes visible even if the event source is not a
			// JComponent, but the flag is set only when it is.
			MouseAdapter advancedOptionsListener = new MouseAdapter(){
				@Override
				public void mouseReleased(MouseEvent e)
				{
					advancedOptionsPanel.setVisible(true);
					if (e.getSource() instanceof JComponent)
					{
						((JComponent) e.getSource()).setVisible(false);
						setAdvancedMapping = true;
					}
				}
			};
			
			advancedOptionsLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedOptions"), advancedOptionsListener);
			// The data policy checkbox is wrapped as a bound control so that it can be added to
			// the form and shown or hidden as a unit.
			dataPolicyBound = CmlApiBoundControl.createBasicBound(ScAdvancedMapping.gHostCacheDataPolicy, chkBox);
			
			enableHcBox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setEnables();
				}
			});
			
			// A volume that already uses host cache gets the box selected and locked, so the user
			// cannot map it without host cache settings from this card.
			if(volume.getApiObject().isHostCacheEnabled())
			{
				enableHcBox.setSelected(true);
				enableHcBox.setEnabled(false);
			}
			// Runs once before layout so that the controls start in the visibility state matching
			// the checkbox.
			setEnables();
			
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run()
				{
					removeAll();
					addSection(ClientCatalog.getMessage("SC_VolumeAndServerWillBeMapped"));
					addComponentAsBound(ClientCatalog.getMessage("SC_Volume"), CmlLabel.createMessage(volume));
					addComponentAsBound(ClientCatalog.getMessage("SC_Server"), CmlLabel.createMessage(server));
					addSection();
					addComponent(enableHcBox);
					addComponent(warning);
					addBound(hcPolicyEnumCombo);
					addBound(dataPolicyBound);
					// The advanced options label and panel are added only when the user
					// preferences allow advanced mapping.
					if (service.getScUserPreferences().isAllowAdvancedMapping())
					{
						addComponent(advancedOptionsLabel);
						addComponent(advancedOptionsPanel);
					}
					
					// The enable checkbox appears only when creating a mapping, the server has a
					// non-zero host cache index, and showHC is still true.
					enableHcBox.setVisible(profile == null && server != null && server.getApiObject().getHostCacheIndex() != 0 && showHC);
				}
			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * Sets whether different parameters in advancedOptionsPanel can be edited.
		 */
		private void setEnables()
		{
			// There are two display states. With host cache enabled, the advanced options are
			// hidden and the policy controls are shown, unless the volume is already host-cache
			// enabled. Otherwise, either the advanced options label or the advanced panel is
			// shown, depending on setAdvancedMapping, and the host cache controls are hidden.
			if(profile == null && server != null && server.getApiObject().getHostCacheIndex() != 0 && enableHcBox.isSelected() && showHC)
			{
				advancedOptionsLabel.setVisible(false);
				advancedOptionsPanel.setVisible(false);
				dataPolicyBound.setVisible(!volume.getApiObject().isHostCacheEnabled());
				hcPolicyEnumCombo.setVisible(!volume.getApiObject().isHostCacheEnabled());
				warning.setVisible(true);
			}
			else
			{
				advancedOptionsLabel.setVisible(!setAdvancedMapping);
				advancedOptionsPanel.setVisible(setAdvancedMapping);
				dataPolicyBound.setVisible(false);
				hcPolicyEnumCombo.setVisible(false);
				warning.setVisible(false);
			}
		}
		
		public CmlDialogAnswer setSelected()
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
		{
			// Since this dialog can pop up from "Map Server to Volume" or "Map Volume to Server" we need to go back to the correct panel otherwise we could get the wrong volume and server
			showHC = ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager;
			
			// Saves the advanced values so that the panel rebuilt on the next setupUi starts from
			// what the user entered.
			if(setAdvancedMapping)
			{
				advancedOptionsPanel.setAdvancedMappingValues();
				advancedMapping = advancedOptionsPanel.getScAdvancedMapping();
			}
			return CmlDialogAnswer.moveToCard(defaultCard);
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			boolean hostCacheSet = false;
			
			try
			{
				//If we are modifying the settings of an existing mapping profile
				if(profile != null)
				{	
					// When a profile is present, the panel's values are sent as a modify request
					// on that profile instead of creating a new mapping.
					advancedOptionsPanel.setAdvancedMappingValues();
					advancedMapping = advancedOptionsPanel.getScAdvancedMapping();
					ScMappingProfileModifyAdvancedMethod method = profile.getApiObject().getModifyAdvancedMethod(ConnectionManager.getService(), advancedMapping);
					handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				}
				else
				{
					// A volume that already uses host cache must be mapped with the enable box
					// selected. Otherwise the card stops with an error before any call is made.
					if(volume.getApiObject().isHostCacheEnabled() && !enableHcBox.isSelected()) //If someone tries to map a HC volume without selecting "Enable Host Caching" give them a warning.
						return CmlDialogAnswer.errorId("CACHE_CachedVolumesMessage", ClientCatalog.getCatalog());
					
					// The map request is built first, and advanced settings are attached to it
					// only on the paths below.
					ScVolumeMapToServerMethod method = volume.getApiObject().getMapToServerMethod(ConnectionManager.getService(), server.getApiObject());
					
					// With neither advanced options nor host cache chosen, the request is started
					// without calling setAdvanced.
					if((!setAdvancedMapping) && !enableHcBox.isSelected()) 
					{
						// Just pass the default values
						if(enableHcBox.isSelected() && server != null && server.getApiObject().getHostCacheIndex() != 0)
						{
							if(advancedMapping == null)
								advancedMapping = new ScAdvancedMapping();
							hostCacheSet = true;
							advancedMapping.setHostCachePolicy(hcPolicyEnumCombo.getSelected());
							advancedMapping.setHostCacheDataPolicy(chkBox.isSelected() ? FluidCacheDataPolicyEnum.ClientAffinity : FluidCacheDataPolicyEnum.Proportional);
							method.setAdvanced(advancedMapping);
						}
					}
					else
					{
						// The panel values are read even when only the host cache box is selected
						// and the panel is hidden. The host cache fields are then written over
						// them.
						advancedOptionsPanel.setAdvancedMappingValues();
						advancedMapping = advancedOptionsPanel.getScAdvancedMapping();
						
						// Host cache fields are set only for a server with a non-zero host cache
						// index. For example, with the data policy box checked the data policy
						// becomes ClientAffinity, and unchecked it becomes Proportional.
						if(enableHcBox.isSelected()  && server != null && server.getApiObject().getHostCacheIndex() != 0)
						{
							if(advancedMapping == null)
								advancedMapping = new ScAdvancedMapping();
							
							advancedMapping.setHostCachePolicy(hcPolicyEnumCombo.getSelected());
							advancedMapping.setHostCacheDataPolicy(chkBox.isSelected() ? FluidCacheDataPolicyEnum.ClientAffinity : FluidCacheDataPolicyEnum.Proportional);
							hostCacheSet = true;
						}
						
						method.setAdvanced(advancedMapping);
					}
					// Starts the map request and takes its result as an ScMappingProfile through
					// the progress panel. That result is the value the static entry point returns.
					createdMappingProfile = handleAsyncTaskWithObjectReturn(ScMappingProfile.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				}
			}
			catch (RallarelApiException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				e.printStackTrace();
				return CmlDialogAnswer.error();
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				e.printStackTrace();
				return CmlDialogAnswer.error();
			}
			// When creating a mapping, a null result is treated as a failure, and the card stays
			// open with an error.
			if(profile == null && createdMappingProfile == null)
			{
				return CmlDialogAnswer.errorId("SC_UnknownErrorCreatingServer",ClientCatalog.getCatalog());
			}
			// The Storage Center to refresh comes from the edited profile or from the newly
			// created one.
			long scIndex = 0;
			if(profile != null)
			{
				scIndex = profile.getApiObject().getScSerialNumber();
			}
			else
			{
				scIndex = createdMappingProfile.getScSerialNumber();
			}
			
			// After a host-cache mapping, the matching fluid cache service's volume data is
			// flushed and any open cluster panel is refreshed. Failures here are shown but do not
			// fail the card, because the mapping already exists.
			if(hostCacheSet)
			{
				try
				{
					ScHostCache cache = server.getApiObject().getHostCache(ConnectionManager.getService());
					if(cache != null)
					{
						FluidCacheService cacheService = FluidCacheManager.get().getFluidCacheService(cache.getHostCacheId());
						if (cacheService != null)
						{
							cacheService.flushVolumes();
							
							FluidCacheClusterPanel cachePanel = Client.getPanel().getStorageViewer().getFluidCachePanel(cache.getHostCacheId());
							if(cachePanel != null)
							{
								cachePanel.refreshPanels();
							}
						}
					}
				} catch (RallarelApiMethodException e)
				{
					CmlUiUtil.showExceptionDialog(e);
				}
			}
			// Mapping-related objects for this Storage Center are refreshed so that the new or
			// changed mapping appears in the client.
			StorageCenterUtil.refreshMappingObjects(scIndex);
			return CmlDialogAnswer.okay();
		}


		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			return goForward(refreshPanel);
		}

		
		public boolean supportBackButton()
		{
			return true;
		}


		public boolean supportForwardButton()
		{
			return true;
		}


		public boolean supportSkipButton()
		{
			return false;
		}

		
		public String getForwardButtonLabel()
		{
			return null;
		}
	}
	
	/**
	 * Confirm card for multi-volume mode. It has the same host cache and advanced option controls
	 * as ConfirmPanel but sends one map request per volume in volumeList, all to the same server.
	 */
	private class ConfirmMultiVolumePanel extends CmlMethodDialogPanel implements CmlWizardListener
	{

		private static final long serialVersionUID = -8048838765848594524L;
		private ScAdvancedMappingPanel advancedOptionsPanel = null;
		private boolean setAdvancedMapping = false;
		private ScServerUi lastServer;
		private final CmlApiEnumBound<FluidCacheVolumePolicyEnum> hcPolicyEnumCombo;
		private final CmlCheckBox chkBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_DataPolicyMessage"),false);
		private final CmlCheckBox enableHcBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_EnableFluidCache"),false);
		private CmlLabel advancedOptionsLabel;
		private final CmlLabel warning = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FCCMappingWarning"));
		private CmlApiBoundControl dataPolicyBound;
		/**
		 * True only when every volume in the list already uses host cache. In that case the policy
		 * controls are hidden because the policy is not asked for.
		 */
		private boolean hcEnabledAll = false;
		
		public ConfirmMultiVolumePanel()
		{
			super(CARD_Confirm, null);
			Collection<FluidCacheVolumePolicyEnum> volPolicyList = FluidCacheVolumePolicyEnum.getList();
			volPolicyList.remove(FluidCacheVolumePolicyEnum.None);
			hcPolicyEnumCombo = new CmlApiEnumBound<FluidCacheVolumePolicyEnum>(ScAdvancedMapping.gHostCachePolicy, volPolicyList, FluidCacheVolumePolicyEnum.WriteBack);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// The advanced panel is built from the whole volume list rather than a single volume,
			// with the previous server passed in as in ConfirmPanel.
			advancedOptionsPanel = new ScAdvancedMappingPanel(advancedMapping, volumeList, null, server, lastServer, false, service, new Dimension(700, 250), false, false);
			
			advancedOptionsPanel.setVisible(setAdvancedMapping);
			lastServer = server;
			
			MouseAdapter advancedOptionsListener = new MouseAdapter(){
				@Override
				public void mouseReleased(MouseEvent e)
				{
					advancedOptionsPanel.setVisible(true);
					if (e.getSource() instanceof JComponent)
					{
						((JComponent) e.getSource()).setVisible(false);
						setAdvancedMapping = true;
					}
				}
			};
			
			advancedOptionsLabel = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedOptions"), advancedOptionsListener);
			dataPolicyBound = CmlApiBoundControl.createBasicBound(ScAdvancedMapping.gHostCacheDataPolicy, chkBox);
			
			enableHcBox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setEnables();
				}
			});
			
			// The first loop locks the box on if any volume uses host cache, and the second clears
			// hcEnabledAll if any volume does not. For example, two host-cache volumes give a
			// locked box with hcEnabledAll true. SelectServerPanel.setupUi rejects mixed lists
			// with an error, so normally the two loops agree.
			for(ScVolumeUi volume : volumeList)
			{
				if(volume.getApiObject().isHostCacheEnabled())
				{
					hcEnabledAll = true;
					enableHcBox.setSelected(true);
					enableHcBox.setEnabled(false);
					break;
				}
			}
			
			for(ScVolumeUi volume : volumeList)
			{
				if(!volume.getApiObject().isHostCacheEnabled())
				{
					hcEnabledAll = false;
					break;
				}
			}
			setEnables();
			
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run()
				{
					removeAll();
					addSection(ClientCatalog.getMessage("SC_VolumesAndServerWillBeMapped"));
					
					ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
					columns.add(new CmlApiUiColumn(ScVolume.gName, 250, true));
					
					@SuppressWarnings({ "unchecked", "rawtypes" })
					CmlTablePanel<ScVolume, ScVolumeUi> volumeTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(270, 150), true, false, columns);
					volumeTable.setContext(0);
					// The table lists only the volume names, in volumeList order.
					volumeTable.updateTable(volumeList);
					
					addComponentAsBound(ClientCatalog.getMessage("SC_Volumes"), volumeTable);
					addComponentAsBound(ClientCatalog.getMessage("SC_Server"), CmlLabel.createMessage(server));
					addSection();
					addComponent(enableHcBox);
					addComponent(warning);
					addBound(hcPolicyEnumCombo);
					addBound(dataPolicyBound);
					if (service.getScUserPreferences().isAllowAdvancedMapping())
					{
						addComponent(advancedOptionsLabel);
						addComponent(advancedOptionsPanel);
					}
					
					enableHcBox.setVisible(profile == null && server != null && server.getApiObject().getHostCacheIndex() != 0 && showHC);
				}
			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * Sets whether different parameters in advancedOptionsPanel can be edited.
		 */
		private void setEnables()
		{
			if(profile == null && server != null && server.getApiObject().getHostCacheIndex() != 0 && enableHcBox.isSelected() && showHC)
			{
				advancedOptionsLabel.setVisible(false);
				advancedOptionsPanel.setVisible(false);
				// When all volumes already use host cache, the policy and data policy controls
				// stay hidden even with the box selected.
				dataPolicyBound.setVisible(!hcEnabledAll);
				hcPolicyEnumCombo.setVisible(!hcEnabledAll);
				warning.setVisible(true);
			}
			else
			{
				advancedOptionsLabel.setVisible(!setAdvancedMapping);
				advancedOptionsPanel.setVisible(setAdvancedMapping);
				dataPolicyBound.setVisible(false);
				hcPolicyEnumCombo.setVisible(false);
				warning.setVisible(false);
			}
		}
		
		public CmlDialogAnswer setSelected()
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
		{
			// Since this dialog can pop up from "Map Server to Volume" or "Map Volume to Server" we need to go back to the correct panel otherwise we could get the wrong volume and server
			showHC = true;
			
			if(setAdvancedMapping)
			{
				advancedOptionsPanel.setAdvancedMappingValues();
				advancedMapping = advancedOptionsPanel.getScAdvancedMapping();
			}
			return CmlDialogAnswer.moveToCard(defaultCard);
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			try
			{
				// Each volume is mapped with its own request, in order. The first error or
				// exception ends the loop, and profiles created for earlier volumes remain in
				// createdMappingProfiles.
				for(ScVolumeUi volume : volumeList)
				{
					if(volume.getApiObject().isHostCacheEnabled() && !enableHcBox.isSelected()) //If someone tries to map a HC volume without selecting "Enable Host Caching" give them a warning.
						return CmlDialogAnswer.errorId("CACHE_CachedVolumesMessage", ClientCatalog.getCatalog());
					
					ScVolumeMapToServerMethod method = volume.getApiObject().getMapToServerMethod(ConnectionManager.getService(), server.getApiObject());
					
					// The same advancedMapping object is filled from the panel and attached to
					// every volume's request, so all volumes get identical advanced settings.
					if((setAdvancedMapping) || enableHcBox.isSelected()) 
					{
						advancedOptionsPanel.setAdvancedMappingValues();
						advancedMapping = advancedOptionsPanel.getScAdvancedMapping();
						
						if(enableHcBox.isSelected()  && server != null && server.getApiObject().getHostCacheIndex() != 0)
						{
							if(advancedMapping == null)
								advancedMapping = new ScAdvancedMapping();
							
							advancedMapping.setHostCachePolicy(hcPolicyEnumCombo.getSelected());
							advancedMapping.setHostCacheDataPolicy(chkBox.isSelected() ? FluidCacheDataPolicyEnum.ClientAffinity : FluidCacheDataPolicyEnum.Proportional);
						}
						
						method.setAdvanced(advancedMapping);
					}
					
					// Each result goes into the outer list, which mapVolumesToServer returns after
					// an OKAY close.
					ScMappingProfile mapProfile = handleAsyncTaskWithObjectReturn(ScMappingProfile.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					createdMappingProfiles.add(mapProfile);
				}
			}
			catch (RallarelApiException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				e.printStackTrace();
				return CmlDialogAnswer.error();
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				e.printStackTrace();
				return CmlDialogAnswer.error();
			}
			// Each pass of the loop either adds an entry or leaves the method, so this error is
			// reached only when the list is still empty, as with an empty volumeList.
			if(createdMappingProfiles.size() == 0)
			{
				return CmlDialogAnswer.errorId("SC_UnknownErrorCreatingServer",ClientCatalog.getCatalog());
			}
			long scIndex = 0;
			// Every volume is mapped to one server, so that server's Storage Center is the one
			// refreshed.
			scIndex = server.getApiObject().getScSerialNumber();
			
			StorageCenterUtil.refreshMappingObjects(scIndex);
			return CmlDialogAnswer.okay();
		}


		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			return goForward(refreshPanel);
		}

		
		public boolean supportBackButton()
		{
			return true;
		}


		public boolean supportForwardButton()
		{
			return true;
		}


		public boolean supportSkipButton()
		{
			return false;
		}

		
		public String getForwardButtonLabel()
		{
			return null;
		}
	}
	
	/**
	 * Single-card form for importing an external device into a new volume. It fills createAttr and
	 * importMethod with defaults from the user preferences, lets the user change the name, size,
	 * storage type and profile, folder, caching, QoS node and controller, and then starts the
	 * import.
	 */
	private class ThinImportPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{
		
		private static final long serialVersionUID = -6398567684021997570L;

		/**
		 * One attributes object is kept for the card's lifetime. It is written by the defaults, by
		 * the replay profile updates, by the storage type listener and finally by goForward.
		 */
		private final ScVolumeCreateAttributes createAttr = new ScVolumeCreateAttributes();
		
		private ScUserPreferences prefs = null;
		
		private CmlApiStringBoundControl externalDeviceNameField;
		
		private final CmlLabel importVolumeLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gName.getUiString());
		
		private CmlTextField importVolumeTextField;
		
		private CmlApiStorageSizeBound sizeField;
		
		/**
		 * Comes from the preferences. Together with volumeSize, it picks which of four size
		 * control variants initControls builds.
		 */
		private boolean showBlockOption = false;
		
		private StorageSize volumeSize = null;
		
		private final CmlLabel stLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageType.getUiString());
	
		private CmlApiObjectComboBox<ScStorageType, ScStorageTypeUi> storageTypeComboBox;
		
		private Collection<ScStorageTypeUi> storageTypeList = null;
		
		private ScStorageTypeUi defaultStorageType;
		
		/**
		 * Tracks whether the storage profile list is currently limited to flash-allowed profiles.
		 * The storage type listener then only rebuilds the list when the choice crosses between
		 * flash and non-flash types.
		 */
		private boolean flashTypeSelected = false;
		
		private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");

		private List<ScReplayProfileUi> replayProfiles = null;
		
		private CmlLabel replayProfileButton;
		
		private final CmlLabel spLabel = CmlLabel.createLabel(ScVolumeCreateAttributes.gStorageProfile.getUiString());
	
		private CmlApiObjectComboBox<ScStorageProfile, ScStorageProfileUi> storageProfileComboBox;
		
		private Collection<ScStorageProfileUi> storageProfileList = null;
		
		private ScStorageProfile defaultStorageProfile;
		/**
		 * Re-resolved as UI objects so they can be selected in the storage profile combo. The
		 * flash-optimized one is picked automatically when a flash type is chosen.
		 */
		private ScStorageProfileUi defaultStorageProfileUi;
		private ScStorageProfileUi flashOptimizedStorageProfileUi;
		
		private CmlApiInstanceBoundControl<ScVolumeFolder, ScVolumeFolderUi> volumeFolder;
		
		private CmlTreePanel treePanel;
		
		private ScVolumeFolderUi rootFolder;
		
		/**
		 * Always null, so the folder tree is filled with no preferred folder and selectInTreePanel
		 * selects the root node.
		 */
		private final ScVolumeFolderUi defaultFolder = null;
		
		private CmlApiNotesBoundControl notesField;
		
		private CmlCheckBox readCacheChBox;
		
		private CmlCheckBox writeCacheChBox;
		
		private CmlCheckBox compressionChBox;
		
		private CmlApiInstanceBoundControl<ScReplicationQosNode, ScReplicationQosNodeUi> qosNodeBound;
		
		private CmlApiObjectComboBox<ScReplicationQosNode, ScReplicationQosNodeUi> qosNodeComboBox;
		
		private Collection<ScReplicationQosNodeUi> qosNodeList = null;
		
		/**
		 * A snapshot of the existing QoS node names. After the user creates a node, the first name
		 * missing from this snapshot identifies the new one.
		 */
		private HashSet<String> qosNodeNames;
		
		private CmlLabel createQoSNodeButton;
		
		private CmlApiInstanceBoundControl<ScController, ScControllerUi> controllerBound;
		
		private CmlApiObjectComboBox<ScController, ScControllerUi> controllerComboBox = null;
		
		private Collection<ScControllerUi> controllerList = null;
		
		private ThinImportPanel()
		{
			super(CARD_ThinImportExternalDevice, null);
		}
		
		private void init()
		{
			// Without preferences, the defaults below stay null, the list fields still load, and
			// later checks fall back to showing every control and enabling caching.
			prefs = service.getScUserPreferences();
			
			if (prefs != null)
			{
				// The preferred storage type is found by the instance id stored in the
				// preferences.
				if (prefs.getStorageType() != null)
					defaultStorageType = service.getScStorageType(prefs.getStorageType().getInstanceId(), true);
				
				if (prefs.getStorageProfile() != null)
				{
					try
					{
						// The preferred storage profile needs a server call to resolve. If that
						// fails, the default profile stays null and no profile is preset.
						defaultStorageProfile = prefs.getStorageProfile().getApiObject(ConnectionManager.getService());
					}
					catch (RallarelApiException | RallarelApiMethodException e)
					{
						e.printStackTrace();
					}
					
					if (defaultStorageProfile != null)
						defaultStorageProfileUi = service.getScStorageProfile(defaultStorageProfile.getIndex());
				}
								
				showBlockOption = prefs.isShowBlockOption();
				
				volumeSize = prefs.getVolumeSize();
				
				try
				{
					// Replay profiles preset in the preferences are resolved into UI objects and
					// written into createAttr straight away.
					updateReplayProfiles(prefs.getReplayProfileList());
				}
				catch (RallarelApiException | RallarelApiMethodException e1)
				{
					e1.printStackTrace();
				}
			}
			
			storageTypeList = service.getScStorageTypeList(true);
			
			// The flash filter follows the default storage type, or the first listed type if there
			// is no default, and stays false when there are no types.
			boolean flashOptimized = false;
			
			if (defaultStorageType != null)
				flashOptimized = defaultStorageType.getApiObject().isFlashOptimized();
			else
			{
				ArrayList<ScStorageTypeUi> storageTypes = new ArrayList<ScStorageTypeUi>(storageTypeList);
				if (storageTypes.size() > 0)
					flashOptimized = storageTypes.get(0).getApiObject().isFlashOptimized();
			}
			
			//Find the built-in Flash Optimized storage profile, so it can be selected
			//when a flash optimized storage type is chosen
			
			Collection<ScStorageProfileUi> allStorageProfiles = service.getScStorageProfileList();
			// The built-in Flash Optimized profile is found by name among the profiles that are
			// not user-created, and the first match wins.
			for (ScStorageProfileUi profile : allStorageProfiles)
			{
				if (!profile.getApiObject().isUserCreated())
				{
					if (profile.getApiObject().getName().contains("Flash Optimized"))
					{
						flashOptimizedStorageProfileUi = profile;
						break;
					}
				}
			}
			
			// The profiles offered at first are filtered by whether the initial storage type is
			// flash optimized.
			storageProfileList = StorageCenterUtil.getAllowedStorageProfiles(allStorageProfiles, flashOptimized, null);
			
			qosNodeList = service.getScReplicationQosNodeList();
			
			qosNodeNames = new HashSet<String>();
			for (ScReplicationQosNodeUi qosNodeUi : qosNodeList)
				qosNodeNames.add(qosNodeUi.getApiObject().getName());
			
			controllerList = service.getScControllerList();
			
			rootFolder = service.getScVolumeFolder(0);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Without a service or Storage Center, the card is accepted empty rather than failing.
			if (service == null || storageCenter == null)
				return CmlDialogAnswer.okay();
			
			// An import needs at least one storage type, so setup stops with an error when none
			// exist.
			if (service.getScStorageTypeList().size() == 0)
				return CmlDialogAnswer.errorId("SC_NoStorageTypeFoundThinImport", ClientCatalog.getCatalog());
			
			init();
			
			// Defaults are built only on the first setup. Later setups keep importMethod and its
			// attributes as the user left them.
			if (importMethod == null)
			{
				// The destination name is generated from the device's name and the Storage
				// Center's existing volumes.
				createAttr.setName(ClientUtil.generateExternalDeviceVolumeName(externalDevice.getApiObject().getName(), service.getScVolumeList(), ScVolume.gName));
				if (defaultStorageProfile != null)
					createAttr.setStorageProfile(service.getScStorageProfile(defaultStorageProfile.getIndex()).getApiObject());
				createAttr.setStorageType(defaultStorageType.getApiObject());
				createAttr.setReadCache(prefs == null ? true : prefs.isReadCacheEnabled());
				createAttr.setWriteCache(prefs == null ? true : prefs.isWriteCacheEnabled());
				createAttr.setCompression(prefs == null ? true : prefs.isCompressionEnabled());
				createAttr.setNotes("");
				createAttr.setVolumeFolder(rootFolder.getApiObject());
				qosNodeList = service.getScReplicationQosNodeList();
				
				if (qosNodeList == null)
					return CmlDialogAnswer.error();
				
				// With no QoS nodes, the user is asked to create one. Declining, or cancelling the
				// create dialog, ends setup with an error, and a bandwidth-limited new node goes
				// straight to the schedule editor.
				if (qosNodeList.size() == 0)
				{
					if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_NoQoSNodesQuestion", service.getSc().getApiObject().getName())))
						return CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog());
					else
					{
						ScReplicationQosNode qos = ScReplicationQosDialog.createQosNode(service.getSc());
						
						if (qos == null)
							return CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog());
						else
						{
							if (qos.isBandwidthLimited())
								ScReplicationQosDialog.editQosNodeSchedule(qos);
						}
						
						qosNodeList = service.getScReplicationQosNodeList();
						
						if (qosNodeList == null)
							return CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog());
					}
				}
				
				qosNodeNames = new HashSet<String>();
				for (ScReplicationQosNodeUi qosNodeUi : qosNodeList)
					qosNodeNames.add(qosNodeUi.getApiObject().getName());
				
				// The import starts with the first QoS node and uses Copy when no server is set.
				// The lines below then default the name to the device name, pick the first
				// controller, and set the destination size to the device's size.
				importMethod = externalDevice.getApiObject().getImportMethod(ConnectionManager.getService(), createAttr, server == null ? ExternalDeviceImportTypeEnum.Copy : ExternalDeviceImportTypeEnum.CopyMigrate, qosNodeList.iterator().next().getApiObject(), storageCenter);
				importMethod.setName(externalDevice.getApiObject().getName());
				importMethod.setController(service.getScControllerList().iterator().next().getApiObject());
				importMethod.setDestinationVolumeSize(externalDevice.getApiObject().getSize());
			}
		
			// The form is rebuilt from scratch each time. Clearing treePanel makes getTreePanel
			// create a fresh tree for the new folder control.
			removeAll();
			treePanel = null;
			initControls();
			fillVolumeFolderTree();
			selectInTreePanel(defaultFolder);
			
			addSection(ClientCatalog.getMessage("SC_ExternalDevice"));
			addBound(externalDeviceNameField);
			addSection(ClientCatalog.getMessage("REPL_DestinationVolumeAttributes"));
			addBound(importVolumeLabel, importVolumeTextField);
			addBound(sizeField);
			
			storageTypeComboBox.updateList(storageTypeList);
			// Both combos are selected from the import method's attributes, so the user's choices
			// survive a rebuild of the card.
			storageTypeComboBox.setSelectedItem(importMethod.getDestinationVolumeAttributes().getStorageType());
			
			storageProfileComboBox.updateList(storageProfileList);
			storageProfileComboBox.setSelectedItem(importMethod.getDestinationVolumeAttributes().getStorageProfile());
			
			// A new combo is created on each setup, so each combo gets exactly one listener.
			// Switching to a flash-optimized type limits the profiles to flash-allowed ones and
			// selects the built-in Flash Optimized profile, and switching back restores the full
			// list and the preferred default profile.
			storageTypeComboBox.addItemListener(new ItemListener(){

				@Override
				public void itemStateChanged(ItemEvent e)
				{
					if (!flashTypeSelected && ((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized())
					{
						flashTypeSelected = true;
						if (storageProfileComboBox != null)
						{
							storageProfileComboBox.removeAllItems();
							storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(service, true, null));
							
							if (flashOptimizedStorageProfileUi != null)
								storageProfileComboBox.setSelectedItem(flashOptimizedStorageProfileUi);
						}
						
						// The profile choice is written into createAttr right away, and goForward
						// later overwrites it with whatever the combo shows.
						if (createAttr != null && flashOptimizedStorageProfileUi != null)
							createAttr.setStorageProfile(flashOptimizedStorageProfileUi.getApiObject());
						
					}
					else if (flashTypeSelected && !((ScStorageTypeUi) storageTypeComboBox.getSelectedItem()).getApiObject().isFlashOptimized())
					{
						flashTypeSelected = false;
						if (storageProfileComboBox != null)
						{
							storageProfileComboBox.removeAllItems();
							storageProfileComboBox.updateList(StorageCenterUtil.getAllowedStorageProfiles(service, false, null));
							
							if (defaultStorageProfileUi != null)
								storageProfileComboBox.setSelectedItem(defaultStorageProfileUi);
						}
						
						if (createAttr != null && defaultStorageProfileUi != null)
							createAttr.setStorageProfile(defaultStorageProfileUi.getApiObject());
					}
					
					setupEnables();
				}
			});
			
			addComponentAsBound(ClientCatalog.getMessage("SC_ReplayProfiles"), replayProfileLabel, replayProfileButton);
			addBound(stLabel, storageTypeComboBox);
			addBound(spLabel, storageProfileComboBox);
			addBound(volumeFolder);
			addBound(notesField);
			addBound("", readCacheChBox);
			addBound("", writeCacheChBox);
			
			// The compression checkbox is added only when the Storage Center supports compression.
			if (service.supportsCompression())
				addBound("", compressionChBox);
			
			qosNodeBound = CmlApiBoundControl.createBound(ScExternalDeviceImportMethod.gQosNode, qosNodeComboBox, null, false);
			
			qosNodeComboBox.updateList(qosNodeList);
			qosNodeComboBox.setSelectedItem(importMethod.getQosNode());
			
			// After a node is created, the QoS node cache is flushed and reloaded, and the first
			// node whose name is not in the old snapshot is selected. If the new name matches an
			// existing one, nothing is selected. The snapshot is then refreshed so that a second
			// creation is detected the same way.
			createQoSNodeButton = CmlLabel.createMessage(ClientCatalog.getMessage("REPL_CreateQoSNode"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e)
				{
					ScReplicationQosNode qosNode = ScReplicationQosDialog.createQosNode(service.getSc());
					
					if (qosNode != null)
					{
						if (qosNode.isBandwidthLimited())
							ScReplicationQosDialog.editQosNodeSchedule(qosNode);
						
						service.flushScReplicationQosNodeHash();
						qosNodeList = service.getScReplicationQosNodeList();
						
						for (ScReplicationQosNodeUi qosNodeUi : qosNodeList)
						{
							if (!qosNodeNames.contains(qosNodeUi.getApiObject().getName()))
							{
								qosNodeComboBox.updateList(qosNodeList);
								qosNodeComboBox.setSelectedItem(qosNodeUi);
								break;
							}
						}
						
						qosNodeNames = new HashSet<String>();
						for (ScReplicationQosNodeUi qosNodeUi : qosNodeList)
							qosNodeNames.add(qosNodeUi.getApiObject().getName());
					}
				}
			});
			
			addBound(qosNodeBound, createQoSNodeButton);
			
			controllerBound = CmlApiBoundControl.createBound(ScExternalDeviceImportMethod.gController, controllerComboBox, null, false);
			
			controllerComboBox.updateList(controllerList);
			controllerComboBox.setSelectedItem(importMethod.getController());
			
			addBound(controllerBound);
			
			
			
			setupEnables();

			return CmlDialogAnswer.okay();
		}
		
		private void initControls()
		{
			// All controls are built from importMethod, so initControls must run after the
			// first-time defaults in setupUi.
			externalDeviceNameField = CmlApiBoundControl.createBound(ScExternalDeviceImportMethod.gName, "");
			externalDeviceNameField.setText(importMethod.getName());
			
			// The name field is limited to the maximum length and illegal characters declared by
			// the import method's name attribute.
			importVolumeTextField = CmlTextField.createFiltered("", 52, false, (int)ScExternalDeviceImportMethod.gName.getMax(), ScExternalDeviceImportMethod.gName.getIllegalChars());
			importVolumeTextField.setText(importMethod.getDestinationVolumeAttributes().getName());
			
			// A preferred size seeds the control when there is one, otherwise 500 GB.
			// showBlockOption adds the PB size type array to the control.
			if (showBlockOption && volumeSize != null)
				sizeField = CmlApiBoundControl.createBound(ScExternalDeviceImportMethod.gDestinationVolumeSize, volumeSize, new SizeType[]{StorageSizeType.PB});
			else if (!showBlockOption && volumeSize != null)
				sizeField = CmlApiBoundControl.createBound(ScExternalDeviceImportMethod.gDestinationVolumeSize, volumeSize);
			else if (showBlockOption)
				sizeField = CmlApiBoundControl.createBound(ScExternalDeviceImportMethod.gDestinationVolumeSize, new StorageSize(500.0, StorageSizeType.GB), new SizeType[]{StorageSizeType.PB});
			else
				sizeField = CmlApiBoundControl.createBound(ScExternalDeviceImportMethod.gDestinationVolumeSize, new StorageSize(500.0, StorageSizeType.GB));
			// Whatever the seed value, the control then shows the import method's size, which
			// starts as the device's size.
			sizeField.setStorageSize(importMethod.getDestinationVolumeSize());
			
			// The dialog's result replaces the list, and updateReplayProfiles writes it into
			// createAttr. A null or empty result clears the profiles to an empty array.
			replayProfileButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){
				@Override
				public void mouseReleased(MouseEvent e)
				{
					replayProfiles = ScReplayProfileDialog.selectReplayProfiles(replayProfiles, storageCenter);
					updateReplayProfiles();
				}
			});
			
			storageTypeComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList<ScStorageTypeUi>());
			
			storageProfileComboBox = CmlApiObjectComboBox.createComboBox(new ArrayList<ScStorageProfileUi>());
			
			// The folder control is tied to the shared tree from getTreePanel, and
			// fillVolumeFolderTree later fills that same tree.
			volumeFolder = CmlApiBoundControl.createBound(ScVolumeFolder.class, ScVolumeCreateAttributes.gVolumeFolder, getTreePanel(), null, false);
			
			notesField = CmlApiBoundControl.createNotesBound(ScVolumeCreateAttributes.gNotes, importMethod.getDestinationVolumeAttributes().getNotes());
			
			readCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gReadCache.getUiString(), importMethod.getDestinationVolumeAttributes().isReadCache());
			
			writeCacheChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gWriteCache.getUiString(), importMethod.getDestinationVolumeAttributes().isWriteCache());
			
			compressionChBox = CmlCheckBox.create(ScVolumeCreateAttributes.gCompression.getUiString(), importMethod.getDestinationVolumeAttributes().isCompression());
			
			qosNodeComboBox = CmlApiObjectComboBox.createComboBox();
			
			controllerComboBox = CmlApiObjectComboBox.createComboBox();
		}
		
		@Override
		public void refreshUiData()
		{
			
		}
		
		/**
		 * Each optional control is shown only if the preferences allow choosing it. With no
		 * preferences, every control is shown.
		 */
		private void setupEnables()
		{
			importVolumeLabel.setVisible(true);
			importVolumeTextField.setVisible(true);
			
			stLabel.setVisible(prefs == null ? true : prefs.isAllowStorageTypeSelection());
			storageTypeComboBox.setVisible(prefs == null ? true : prefs.isAllowStorageTypeSelection());
			spLabel.setVisible(prefs == null ? true : prefs.isAllowStorageProfileSelection());
			storageProfileComboBox.setVisible(prefs == null ? true : prefs.isAllowStorageProfileSelection());
			readCacheChBox.setVisible(prefs == null ? true : prefs.isAllowCacheSelection());
			writeCacheChBox.setVisible(prefs == null ? true : prefs.isAllowCacheSelection());
			compressionChBox.setVisible(prefs == null ? true : prefs.isAllowCompressionSelection());
		}
		
		/**
		 * The tree is created lazily. setupUi nulls the field first so that every rebuild gets a
		 * new tree rooted at rootFolder.
		 */
		protected CmlTreePanel getTreePanel()
		{
			if (this.treePanel == null)
				treePanel = new CmlTreePanel(CmlTreeType.NORMAL, rootFolder, true, false, new Dimension(220, 100));
			return this.treePanel;
		}
		
		
		protected void fillVolumeFolderTree()
		{
			fillVolumeFolderTree(false);
		}
		
		protected void fillVolumeFolderTree(boolean includeVolumes)
		{
			// The service is looked up again by the Storage Center's serial number. This local
			// variable shadows the wizard's service field for this method.
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
			HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service.loadVolumesNode();
			
			StorageCenterUtil.fillVolumeFolderTree(getTreePanel(), volumesNodeHash, defaultFolder, includeVolumes);
			
			try
			{
				// Selects the import's destination folder in the tree. A failed lookup prints the
				// trace and leaves the tree's previous selection.
				ScVolumeFolderUi volumeFolderUi = new ScVolumeFolderUi(importMethod.getDestinationVolumeAttributes().getVolumeFolder().getApiObject(ConnectionManager.getService()));
				treePanel.setSelected(volumeFolderUi);
			}
			catch (RallarelApiException | RallarelApiMethodException e)
			{
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Makes sure the tree exists first. A null object selects the root node.
		 */
		protected void selectInTreePanel(CmlApiScUiObject<?> object)
		{
			if (this.treePanel == null)
				getTreePanel();
			
			if (object == null)
				this.treePanel.setSelected(treePanel.getRootNode());
			else
				this.treePanel.setSelected(object);
		}
		
		/**
		 * Builds both the display text and the array for createAttr in one pass. For example,
		 * profiles named Daily and Weekly give the text "Daily, Weekly" and a two-element array,
		 * while an empty list clears the label's icon and text.
		 */
		private void updateReplayProfiles()
		{
			StringBuilder replayProfileString = new StringBuilder();
			if (replayProfiles != null && replayProfiles.size() != 0)
			{
				ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
				replayProfiles.toArray(uiArray);
				
				ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];
				
				for (int i = 0; i < uiArray.length; i++)
				{
					profileArray[i] = uiArray[i].getApiObject();
					
					if (i > 0)
						replayProfileString.append(", ");
					
					replayProfileString.append(profileArray[i].getName());
				}
				
				createAttr.setReplayProfileList(profileArray);
				replayProfileLabel.setIcon(CmlImageManager.getInstance().getSmallImage("replay_profile"));
			}
			else
			{
				createAttr.setReplayProfileList(new ScReplayProfile[]{});
				replayProfileLabel.setIcon(null);
			}
			replayProfileLabel.setText(replayProfileString.toString());
		}
		
		private void updateReplayProfiles(RallarelApiObjectInstance<ScReplayProfile>[] profileInstances) throws RallarelApiException, RallarelApiMethodException
		{
			// Each preference instance is resolved through a server call, and its index is then
			// mapped to the service's UI object. A null array gives an empty list.
			replayProfiles = new ArrayList<ScReplayProfileUi>();
			
			if (profileInstances != null)
			{
				for (RallarelApiObjectInstance<ScReplayProfile> profileInstance : profileInstances)
					replayProfiles.add(service.getScReplayProfile(profileInstance.getApiObject(ConnectionManager.getService()).getIndex()));
			}
			
			updateReplayProfiles();
		}
		
		@Override
		public boolean supportBackButton()
		{
			return true;
		}
	
		@Override
		public boolean supportForwardButton()
		{
			return true;
		}
	
		@Override
		public boolean supportSkipButton()
		{
			return false;
		}
		
		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
		{
			// In import mode defaultCard is this same card, so the back button stays on it.
			return CmlDialogAnswer.moveToCard(defaultCard);
		}
	
		@Override
		public CmlDialogAnswer setSelected()
		{
			return CmlDialogAnswer.okay();
		}
	
		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			// The trimmed name must be non-empty before anything is written.
			String name = importVolumeTextField.getText().trim();
			
			if (name.length() == 0)
				return CmlDialogAnswer.errorId("REPL_MustEnterVolumeName", ClientCatalog.getCatalog());
			
			createAttr.setName(name);
			// The controls' current values are copied into createAttr, which then replaces the
			// import's destination attributes. The folder comes from the tree selection, cast to a
			// volume folder.
			createAttr.setStorageProfile(storageProfileComboBox.getSelected().getApiObject());
			createAttr.setStorageType(storageTypeComboBox.getSelected().getApiObject());
			createAttr.setReadCache(readCacheChBox.isSelected());
			createAttr.setWriteCache(writeCacheChBox.isSelected());
			createAttr.setCompression(compressionChBox.isSelected());
			createAttr.setNotes(notesField.getTextField().getText());
			createAttr.setVolumeFolder(((ScVolumeFolderUi) volumeFolder.getTree().getSelected()).getApiObject());
			importMethod.setDestinationVolumeAttributes(createAttr);
			
			importMethod.setQosNode(((ScReplicationQosNodeUi) qosNodeComboBox.getSelectedItem()).getApiObject());
			// The import type is worked out again from server, with the same rule used when the
			// method was created.
			importMethod.setImportType(server == null ? ExternalDeviceImportTypeEnum.Copy : ExternalDeviceImportTypeEnum.CopyMigrate);
			importMethod.setName(externalDeviceNameField.getTextField().getText().trim());
			importMethod.setController(((ScControllerUi) controllerComboBox.getSelectedItem()).getApiObject());
			importMethod.setDestinationVolumeSize(sizeField.getStorageSizeControl().getStorageSize());
			try
			{
				// The import starts as an async task. Only a method exception is caught, in which
				// case the card stays open with an error.
				handleAsyncTask(ConnectionManager.getService(), importMethod.startMethodAsync(), refreshPanel);
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				e.printStackTrace();
				return CmlDialogAnswer.error();
			}
			
			// The device is refreshed afterwards so that its state in the client reflects the
			// import.
			if (externalDevice != null)
				StorageCenterUtil.refreshExternalDevice(externalDevice.getApiObject().getScSerialNumber(), externalDevice.getApiObject().getIndex());
			
			return CmlDialogAnswer.okay();
		}
	
		@Override
		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			return goForward(refreshPanel);
		}
		
		@Override
		public String getForwardButtonLabel()
		{
			// This card finishes the wizard, so its forward button is labeled OK.
			return ClientCatalog.getMessage("OK");
		}
	}
	
	/**
	 * Panel for editing a Mapping Profile.
	 */
	private class EditPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{
		private static final long serialVersionUID = 3637895326673649545L;
		private ScAdvancedMappingPanel advancedOptionsPanel = null;
		private ScServerUi lastServer;
		private CmlApiEnumBound<FluidCacheVolumePolicyEnum> hcPolicyEnumCombo;
		private final CmlCheckBox chkBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_DataPolicyMessage"),false);
		private final CmlCheckBox enableHcBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_EnableFluidCache"),false);
		private CmlApiBoundControl dataPolicyBound;
		/**
		 * This panel's own flag shadows the wizard's showHC. It is worked out from the edited
		 * profile in setupUi and read only by this panel.
		 */
		private boolean showHC = true;
		
		public EditPanel()
		{
			// The edit card uses OK and Cancel buttons instead of wizard navigation.
			super(CARD_Edit, null, CmlDialogPanel.DialogButtons.OKAY_CANCEL);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			boolean async = true;
			try
			{
				// The mapped volume is fetched from the server so its replication state can be
				// checked. Replication sources are read only when the Storage Center supports
				// replication.
				ScVolume vol = profile.getApiObject().getVolume().getApiObject(ConnectionManager.getService());
				if(service.supportsReplication())
				{
					for(ScReplication repl : vol.getReplicationSourceList(ConnectionManager.getService())) 
					{
						if(!repl.getType().equals(ReplicationTypeEnum.Asynchronous))
						{
							async = false;
						}
					}
				}
				
				// With fluid cache supported, a volume that is live, a replication destination, a
				// portable volume destination, or has a non-asynchronous source turns the host
				// cache controls off when its server is Physical with a positive index or of
				// HostCache type.
				if(service.supportsFluidCache() && (vol.isLiveVolume() || vol.isReplicationDestination() || !async || vol.isPortableVolumeDestination() )) 
				{
					ScServer serv = profile.getApiObject().getServer().getApiObject(ConnectionManager.getService());
					if(serv.getType().getValue() == ServerTypeEnum.Physical.getValue() && serv.getHostCacheIndex() > 0
							|| serv.getType().getValue() == ServerTypeEnum.HostCache.getValue() )
					{
						showHC = false;
					}
				}
			} catch (RallarelApiException e1)
			{
				CmlUiUtil.showExceptionDialog(e1);
			} catch (RallarelApiMethodException e1)
			{
				CmlUiUtil.showExceptionDialog(e1);
			}
			
			dataPolicyBound = CmlApiBoundControl.createBasicBound(ScAdvancedMapping.gHostCacheDataPolicy, chkBox);

			Collection<FluidCacheVolumePolicyEnum> volPolicyList = FluidCacheVolumePolicyEnum.getList();
			volPolicyList.remove(FluidCacheVolumePolicyEnum.None);
			// Unlike the confirm cards, no default policy is given here, so the combo is preset
			// only from the existing mapping.
			hcPolicyEnumCombo = new CmlApiEnumBound<FluidCacheVolumePolicyEnum>(ScAdvancedMapping.gHostCachePolicy, volPolicyList, null);
			
			try
			{
				// An existing policy other than None marks host cache as enabled. The combo is set
				// from it, and the data policy box is checked when the data policy is
				// ClientAffinity.
				ScAdvancedMapping prevAdvanced = profile.getApiObject().getAdvancedMapping(ConnectionManager.getService());
				if(prevAdvanced.getHostCachePolicy() != null && !prevAdvanced.getHostCachePolicy().equals(FluidCacheVolumePolicyEnum.None))
				{
					enableHcBox.setSelected(true);
					hcPolicyEnumCombo.setSelectedItem(prevAdvanced.getHostCachePolicy());
					chkBox.setSelected(prevAdvanced.getHostCacheDataPolicy().equals(FluidCacheDataPolicyEnum.ClientAffinity));
				}
			} catch (RallarelApiException e1)
			{
				CmlUiUtil.showExceptionDialog(e1);
			} catch (RallarelApiMethodException e1)
			{
				CmlUiUtil.showExceptionDialog(e1);
			}
			
			// The panel is built from the advanced mapping, volume and server that
			// EditWarningPanel.setupUi loaded from the profile.
			advancedOptionsPanel = new ScAdvancedMappingPanel(advancedMapping, volume, server, lastServer, service);
			lastServer = server;
			
			enableHcBox.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setEnables();
				}
			});
			
			setEnables();
			
			SwingUtilities.invokeLater(new Runnable(){
				public void run()
				{
					removeAll();
					addComponentAsBound(ClientCatalog.getMessage("SC_Volume"), CmlLabel.createMessage(volume));
					addComponentAsBound(ClientCatalog.getMessage("SC_Server"), CmlLabel.createMessage(server));
					addComponent(enableHcBox);
					addBound(hcPolicyEnumCombo);
					addBound(dataPolicyBound);
					if (service.getScUserPreferences().isAllowAdvancedMapping())
						addComponent(advancedOptionsPanel);
					enableHcBox.setVisible(profile == null && server != null && server.getApiObject().getHostCacheIndex() != 0 && showHC);
				}
			});
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Sets whether different parameters in advancedOptionsPanel can be edited.
		 */
		private void setEnables()
		{
			// There is no profile check here, so the policy controls replace the advanced panel
			// whenever the server has a host cache index, the box is selected and this panel's
			// showHC is true.
			if(server != null && server.getApiObject().getHostCacheIndex() != 0 && enableHcBox.isSelected() && showHC) 
			{
				advancedOptionsPanel.setVisible(false);
				hcPolicyEnumCombo.setVisible(true);
				dataPolicyBound.setVisible(true);
			}
			else
			{
				advancedOptionsPanel.setVisible(true);
				hcPolicyEnumCombo.setVisible(false);
				dataPolicyBound.setVisible(false);
			}
		}

		public CmlDialogAnswer setSelected()
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
		{
			// Going back from the edit card leaves the wizard entirely instead of returning to the
			// warning.
			return CmlDialogAnswer.exitWizard(); 
		}

		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			try
			{
				//Modify Advanced mapping options
				advancedOptionsPanel.setAdvancedMappingValues();
				advancedMapping = advancedOptionsPanel.getScAdvancedMapping();
				if(enableHcBox.isSelected() && server != null && server.getApiObject().getHostCacheIndex() != 0)
				{
					if(advancedMapping == null)
						advancedMapping = new ScAdvancedMapping();
					advancedMapping.setHostCachePolicy(hcPolicyEnumCombo.getSelected());
					advancedMapping.setHostCacheDataPolicy(chkBox.isSelected() ? FluidCacheDataPolicyEnum.ClientAffinity : FluidCacheDataPolicyEnum.Proportional);
				}
				
				ScMappingProfileModifyAdvancedMethod method = profile.getApiObject().getModifyAdvancedMethod(ConnectionManager.getService(), advancedMapping);
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				// The volumes of the profile's Storage Center are refreshed once the modify task
				// returns.
				StorageCenterUtil.refreshVolumes(profile.getApiObject().getScSerialNumber(), -1, false, false, false);
			}
			catch (RallarelApiException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				e.printStackTrace();
				return CmlDialogAnswer.error();
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				e.printStackTrace();
				return CmlDialogAnswer.error();
			}
			return CmlDialogAnswer.okay();
		}


		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			return goForward(refreshPanel);
		}

		
		public boolean supportBackButton()
		{
			return true;
		}


		public boolean supportForwardButton()
		{
			return true;
		}


		public boolean supportSkipButton()
		{
			return false;
		}

		
		public String getForwardButtonLabel()
		{
			return null;
		}
	}
	
	/**
	 * Informational panel warning the user before the settings of an existing mapping are modified.
	 */
	private class EditWarningPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{

		private static final long serialVersionUID = -5384638375713216508L;

		public EditWarningPanel()
		{
			// This card uses Continue and Cancel buttons. Continue moves on to the edit card.
			super(CARD_EditWarning, null, CmlDialogPanel.DialogButtons.CONTINUE_CANCEL);
			JTextArea area = new JTextArea();
			// The text joins catalog messages with runs of blank lines to space them within the
			// fixed-size area.
			area.setText(ClientCatalog.getMessage("SC_ModifyMappingWarning1").concat("\n\n\n").concat(ClientCatalog.getMessage("SC_ModifyMappingWarning2")).
							concat("\n\n\n\n\n\n\n\n\n\n\n\n").concat(ClientCatalog.getMessage("DoYouWishToContinue")));
			area.setBorder(null);
			area.setBackground(null);
			area.setOpaque(false);
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			area.setFont(CmlUiConstants.FONT_TITLE);
			CmlUiUtil.checkFont(area);
			area.setEditable(false);
			area.setFocusable(false);
			// The same fixed size is used as current, preferred and maximum size, so the layout
			// does not stretch the text.
			Dimension d = new Dimension(650, 370);
			area.setSize(d);
			area.setPreferredSize(d);
			area.setMaximumSize(d);
			
			addComponent(CmlUiUtil.getSeparatorY());
			addComponent(area);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			try
			{
				// The existing advanced settings, volume and server are loaded here so that
				// EditPanel can build its controls from them. If no service is found for the
				// serial number, volume and server stay null.
				advancedMapping = profile.getApiObject().getAdvancedMapping(ConnectionManager.getService());

				StorageCenterService service = StorageCentersManager.get().getScService(profile.getApiObject().getScSerialNumber());
				if(service != null)
				{
					volume = service.getScVolume(profile.getApiObject().getVolume().getApiObject(ConnectionManager.getService()).getIndex());
					server = service.getScServer(profile.getApiObject().getServer().getApiObject(ConnectionManager.getService()).getIndex());
				}
			} catch (RallarelApiMethodException e)
			{
				// A failed lookup ends setup with the exception's message and localized message as
				// the error.
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer setSelected()
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
		{
			// Going back from the first card of the edit flow closes the wizard.
			return CmlDialogAnswer.exitWizard();
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.moveToCard(CARD_Edit);
		}


		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			return goForward(refreshPanel);
		}

		
		public boolean supportBackButton()
		{
			return true;
		}


		public boolean supportForwardButton()
		{
			return true;
		}


		public boolean supportSkipButton()
		{
			return false;
		}

		
		public String getForwardButtonLabel()
		{
			return null;
		}
	}
}
