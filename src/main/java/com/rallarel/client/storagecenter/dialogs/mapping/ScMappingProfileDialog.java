/*
 * Runs three actions on storage center mapping profiles: promote one profile to a cluster, demote
 * one to cluster nodes, or delete a list of profiles. For promote and demote, the constructor
 * fetches the API method object and picks the panel by DialogType; that panel's runApiMethod then
 * starts the method asynchronously. Deletion first scans the profiles for mappings to remote
 * storage center servers whose volumes are replication destinations or live volumes. If it finds
 * any, it sends the delete through a confirmation dialog that lists them; otherwise it deletes the
 * profiles directly. Afterwards it flushes and refreshes the fluid cache clusters of the affected
 * servers and refreshes the mapping objects.
 */
package com.rallarel.client.storagecenter.dialogs.mapping;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.objects.storagecenter.ScHostCache;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheClusterPanel;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.mapping.ScMappingProfileUi;
import com.rallarel.client.storagecenter.objects.replication.ScLiveVolumeUi;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

public class ScMappingProfileDialog extends CmlDialog
{
	private static final long serialVersionUID = 1200659363016953008L;
	
	/**
	 * Selects the title, initial size, help identifier and panel for the single-profile
	 * constructor; the delete constructor does not use it.
	 */
	private enum DialogType
	{
		PROMOTE,
		DEMOTE;
	}
	
	/**
	 * Returns true only when the dialog closes with OKAY.
	 */
	public static boolean promote(ScMappingProfileUi profile)
	{
		ScMappingProfileDialog dialog = new ScMappingProfileDialog(profile, DialogType.PROMOTE);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}
	
	public static boolean demote(ScMappingProfileUi profile)
	{
		ScMappingProfileDialog dialog = new ScMappingProfileDialog(profile, DialogType.DEMOTE);
        return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}
	
	public static boolean deleteProfiles(List<ScMappingProfileUi> profiles)
	{
		ScMappingProfileDialog dialog = new ScMappingProfileDialog(profiles);
		
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}
	
	/**
	 * The promote or demote method object is obtained here, through the current connection
	 * service, before the dialog is shown, so an API failure surfaces from the constructor.
	 */
	private ScMappingProfileDialog(ScMappingProfileUi profile, DialogType type) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type), getInitialSize(type), getHelp(type));
		
		switch (type)
		{
		case PROMOTE:
			setDialogPanel(new PromotePanel(profile, profile.getApiObject().getPromoteToClusterMethod(ConnectionManager.getService())));
			break;
			
		case DEMOTE:
			setDialogPanel(new DemotePanel(profile, profile.getApiObject().getDemoteToClusterNodesMethod(ConnectionManager.getService())));
			break;
			
		// No dialog panel is set for a type other than the two handled cases.
		default:
			break;
		}
		 
	}
	
	private ScMappingProfileDialog(List<ScMappingProfileUi> profiles) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_RemoveMappings"), CmlUiUtil.getDimension(760, 340), "Remove_Mappings_dialog");
		
		setDialogPanel(new DeletePanel(profiles));
	}
	
	/**
	 * Returns an empty string for a type without a case.
	 */
	private static String getTitle(DialogType type)
	{
		String title = "";
		
		switch (type)
		{
		case PROMOTE:
			title = ClientCatalog.getMessage("SC_PromoteToCluster");
			break;
			
		case DEMOTE:
			title = ClientCatalog.getMessage("SC_DemoteFromCluster");
			break;
			
		default:
			break;
		}
		
		return title;
	}

	/**
	 * Both existing types get 420x300; the 700x600 branch applies only to other values.
	 */
	private static CmlUiDimension getInitialSize(DialogType type)
	{
		switch (type)
		{
		case PROMOTE:
		case DEMOTE:
			return CmlUiUtil.getDimension(420, 300);
			
		default:
			return CmlUiUtil.getDimension(700, 600);
		}
	}
	
	/**
	 * Returns null for a type without a case.
	 */
	private static String getHelp(DialogType type)
	{
		switch (type)
		{
		case PROMOTE:
			return "Promote_Mapping_to_Cluster_dialog";
			
		case DEMOTE:
			return "Demote_Mapping_from_Cluster_dialog";
			
		default:
			return null;
		}
	}
	
	/**
	 * Confirmation panel that shows a fixed message and holds the promote method built by the
	 * dialog constructor.
	 */
	private class PromotePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -1754026414327392241L;

		private final ScMappingProfile.ScMappingProfilePromoteToClusterMethod method;
		
		private PromotePanel(ScMappingProfileUi selectedProfile, ScMappingProfile.ScMappingProfilePromoteToClusterMethod method)
		{
			super("Promote", null);
			
			this.method = method;
			
			// The text area is styled to read like a label: no border, transparent, not editable
			// and not focusable. Its fixed 350x190 size gives the word-wrapped text a set width.
			JTextArea area = new JTextArea();
			area.setText(ClientCatalog.getMessage("SC_PromoteMappingMessage").concat("\n\n")
					.concat(ClientCatalog.getMessage("SC_MappingsWillNotBeDisrupted")).concat("\n\n\n")
					.concat(ClientCatalog.getMessage("DoYouWishToContinue")));
			area.setBorder(null);
			area.setBackground(null);
			area.setOpaque(false);
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			area.setFont(CmlUiConstants.FONT_TITLE);
			area.setEditable(false);
			area.setFocusable(false);
			
			Dimension d = new Dimension(350, 190);
			area.setSize(d);
			area.setPreferredSize(d);
			area.setMaximumSize(d);
	        
			addComponent(CmlUiUtil.getSeparatorY());
	        addComponent(area);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// Returns okay once handleAsyncTask returns; a RallarelApiMethodException from
			// starting or handling the task propagates to the caller instead.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Mirrors PromotePanel, with the demote message and the demote method.
	 */
	private class DemotePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 386241204947992941L;
		
		private final ScMappingProfile.ScMappingProfileDemoteToClusterNodesMethod method;
		
		private DemotePanel(ScMappingProfileUi selectedProfile, ScMappingProfile.ScMappingProfileDemoteToClusterNodesMethod method)
		{
			super("Demote", null);
			
			this.method = method;
			
			JTextArea area = new JTextArea();
			area.setText(ClientCatalog.getMessage("SC_DemoteMappingMessage").concat("\n\n")
					.concat(ClientCatalog.getMessage("SC_MappingsWillNotBeDisrupted")).concat("\n\n\n")
					.concat(ClientCatalog.getMessage("DoYouWishToContinue")));
			area.setBorder(null);
			area.setBackground(null);
			area.setOpaque(false);
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			area.setFont(CmlUiConstants.FONT_TITLE);
			area.setEditable(false);
			area.setFocusable(false);
			
			Dimension d = new Dimension(350, 190);
			area.setSize(d);
			area.setPreferredSize(d);
			area.setMaximumSize(d);
	        
			addComponent(CmlUiUtil.getSeparatorY());
	        addComponent(area);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Holds the profiles chosen for removal and lists them in a table above a confirmation
	 * headline.
	 */
	private class DeletePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -5441805939424436681L;
		
		List<ScMappingProfileUi> profiles;
		CmlTablePanel<ScMappingProfile, ScMappingProfileUi> profileTable;
		
		private DeletePanel(List<ScMappingProfileUi> profiles)
	    {
	        super(new BorderLayout(), "Delete", null);
	        
	        this.profiles = profiles;
	        
	        profileTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(725, 200), true, false, false, false, ScMappingProfileUi.getBasicScColumns());
	        
	        add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_RemoveMappingsQuestion")), BorderLayout.NORTH);
	        add(profileTable, BorderLayout.CENTER);
	    }
	    
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// The table is filled here, in setupUi, rather than in the constructor.
			profileTable.updateTable(profiles);
	   		return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{			
			// Holds the serial number of the last profile's storage center and is used for the
			// final refresh; it stays 0 for an empty list.
			long scIndex = 0;
			ArrayList<ScReplicationUi> repList = new ArrayList<ScReplicationUi>();
			ArrayList<ScLiveVolumeUi> lvList = new ArrayList<ScLiveVolumeUi>();
			StorageCenterService service;
			
			for (ScMappingProfileUi profile : profiles)
			{
				service = StorageCentersManager.get().getScService(profile.getApiObject().getScSerialNumber());
				scIndex = service.getScSerialNumber();
				
				// Only mappings whose server type equals RemoteStorageCenter, compared by
				// getValue, are checked for affected replications or live volumes.
				if (service.getScServer(profile.getApiObject().getServerIndex()).getApiObject().getType().getValue() == ServerTypeEnum.RemoteStorageCenter.getValue())
				{
					ScVolume volume = service.getScVolume(profile.getApiObject().getVolumeIndex()).getApiObject();
					 
					// Check if it is a replication destination volume
					if (service.supportsReplication() && volume.isReplicationDestination())
					{
						// A null replication lookup is skipped, so that profile adds nothing to
						// repList.
						ScReplication replication = volume.getReplicationDestination(ConnectionManager.getService());
						
						if (replication != null)
							repList.add(new ScReplicationUi(replication));
					}
					
					// Check if it is a Live Volume
					else if (service.supportsLiveVolume() && volume.isLiveVolume())
					{
						// Scans every live volume from the replication viewer and keeps the ones
						// where this volume is the primary (same SC serial and primary index) or
						// the secondary (same secondary serial and secondary index). For example,
						// a volume with index 7 on SC 101 matches a live volume whose primary is
						// SC 101 index 7. It does not match one whose secondary is SC 101 index 9.
						for (ScLiveVolumeUi lv : Client.getPanel().getReplicationViewer().updateLiveVolumes())
						{
							ScLiveVolume liveVolume = lv.getApiObject();
							if (liveVolume.getScSerialNumber() == volume.getScSerialNumber() || liveVolume.getSecondaryScSerialNumber() == volume.getScSerialNumber())
							{
								if (liveVolume.getScSerialNumber() == volume.getScSerialNumber() && liveVolume.getPrimaryVolumeIndex() == volume.getIndex())
								{
									lvList.add(lv);
								}
								else if (liveVolume.getSecondaryScSerialNumber() == volume.getScSerialNumber() && liveVolume.getSecondaryVolumeIndex() == volume.getIndex())
								{
									lvList.add(lv);
								}
							}
						}
					}
				}
			}
			
			// Four routes are possible. If both lists have entries, the combined dialog lists both
			// and deletes the profiles when confirmed. If only one list has entries, a
			// run-multiple dialog shows that list with deleteTask. If neither has entries, the
			// profiles are deleted directly here. In the first three routes, the deletion runs
			// inside the other dialog rather than in this method.
			if (repList.size() > 0 && lvList.size() > 0)
			{
				ScReplicationScLiveVolumeDialog.replicationLvDialog(ClientCatalog.getMessage("SC_RemoveSCMapping"), ClientCatalog.getMessage("SC_ReplicationLVAffected"), repList, lvList, profiles);
			}
			else if (repList.size() > 0)
			{
				// The task deletes every selected profile, not just the ones tied to a
				// replication, and does nothing on finish.
				CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask deleteTask = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask()
				{
					public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
					{
						for (ScMappingProfileUi profile : profiles)
						{
							handleAsyncTask(ConnectionManager.getService(), profile.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
						}
						
						return CmlDialogAnswer.okay();
					}

					public void onFinishCallback(CmlDialogReturn returnValue)
					{
					}
				};
				
				CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(630, 260), repList, ClientCatalog.getMessage("SC_RemoveSCMapping"), ClientCatalog.getMessage("SC_ReplicationAffected"), WebHelpUtil.DIALOG_REPLICATION_REMOVEMAPPINGAFFECTEDREPLICATION, ScReplicationUi.getEditColumns(), deleteTask);
			}
			else if (lvList.size() > 0)
			{
				CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask deleteTask = new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask()
				{
					public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
					{
						for (ScMappingProfileUi profile : profiles)
						{
							handleAsyncTask(ConnectionManager.getService(), profile.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
						}
						
						return CmlDialogAnswer.okay();
					}

					public void onFinishCallback(CmlDialogReturn returnValue)
					{
					}
				};
				
				CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(630, 260), lvList, ClientCatalog.getMessage("SC_RemoveSCMapping"), ClientCatalog.getMessage("SC_LVAffected"), WebHelpUtil.DIALOG_REPLICATION_REMOVEMAPPINGAFFECTEDLIVEVOLUME, ScLiveVolumeUi.getLvTabColumns(), deleteTask);
			}			
			else
			{
				// With no affected replication or live volume, each profile's delete is started
				// and handled in turn.
				for (ScMappingProfileUi profile : profiles)
				{
					handleAsyncTask(ConnectionManager.getService(), profile.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
				}
			}
			
			// The fluid cache refresh runs after every route, whatever the confirmation dialogs
			// returned.
			try
			{
				ScServer scServer;
				// Cache ids are collected without duplicates, so two mappings whose servers share
				// one host cache flush that cache only once.
				List<String> cachesToRefresh = new ArrayList<String>();
				
				for (ScMappingProfileUi mapping : profiles)
				{
					// A failure for one mapping is shown in an exception dialog, and the loop
					// continues with the next mapping.
					try
					{
						if (mapping.getApiObject().getServer() != null)
						{
							service = StorageCentersManager.get().getScService(mapping.getApiObject().getScSerialNumber());
							
							// Mappings on a storage center that has no service, or whose service
							// does not support fluid cache, are skipped.
							if (service != null && service.supportsFluidCache())
							{
								scServer = mapping.getApiObject().getServer().getApiObject(ConnectionManager.getService());
								
								ScHostCache cache = scServer.getHostCache(ConnectionManager.getService());
								
								if (cache != null)
								{
									String id = cache.getHostCacheId();
									if (!cachesToRefresh.contains(id))
									{
										cachesToRefresh.add(id);
									}
								}
							}
						}
					}
					catch (RallarelApiMethodException e)
					{
						CmlUiUtil.showExceptionDialog(e);
					}
				}
				
				FluidCacheService cacheService;
				FluidCacheClusterPanel cachePanel;
				
				// For each cache that has a service, flushes its volumes and then refreshes its
				// cluster panel if one is found.
				for (String cache : cachesToRefresh)
				{
					cacheService = FluidCacheManager.get().getFluidCacheService(cache);
					if (cacheService != null)
					{
						cacheService.flushVolumes();
						
						cachePanel = Client.getPanel().getStorageViewer().getFluidCachePanel(cache);
						if (cachePanel != null)
						{
							cachePanel.refreshPanels();
						}
					}
				}
			}
			catch (RallarelApiException e)
			{
				ClientLoggingUtil.logException(e, 9);
			}
			
			// Refreshes the mapping objects only for the storage center in scIndex, that is, the
			// last profile's.
			StorageCenterUtil.refreshMappingObjects(scIndex);
			
			return CmlDialogAnswer.okay();
		}
	}
}
