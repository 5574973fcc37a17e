/*
 * Keeps one shared registry of StorageCenterService objects keyed by serial number, with parallel
 * maps for each center's last seen status and whether the default JVM locale is supported, and
 * tells registered listeners and the storage viewer when the registry changes. loadStorageCenters
 * fetches the current list from the connection service and starts one thread per center to create
 * or refresh its service. It then prunes entries that are no longer listed and records status
 * changes while holding the scMap lock. The many lazily built menu validators resolve selected UI
 * objects to a service through getScService and check a feature, configuration, user privilege,
 * wizard preference or provider type. Each validator is created once and cached in its own field.
 */
package com.rallarel.client.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.PortableVolumeNodeTypeEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.UserPrivilegeEnum;
import com.rallarel.api.enums.WizardStyleEnum;
import com.rallarel.api.objects.enterprisemanager.EmUser;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.ScUser;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.enterprisemanager.EnterpriseManagerService;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.CmlBasicApiScUiObject;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StorageCentersManager
{
	/**
	 * Created eagerly when the class loads. With the private constructor below, get() always hands
	 * out this one instance, so every caller shares the same maps and listeners.
	 */
	private static final StorageCentersManager manager = new StorageCentersManager();
	
	/**
	 * Single calls on this synchronized wrapper are atomic. Compound steps such as
	 * size-then-iterate, get-then-use and remove loops are wrapped in synchronized(scMap) blocks,
	 * because iterating a Collections.synchronizedMap view requires holding the map's own lock.
	 */
	private final Map<Long, StorageCenterService> scMap = Collections.synchronizedMap(new HashMap<Long, StorageCenterService>());
	/**
	 * Holds the status last recorded for each serial number. loadStorageCenters compares fresh
	 * statuses against it to decide whether to notify listeners. Entries are added in
	 * addServiceToMap and removed together with their scMap entry.
	 */
	private final Map<Long, StatusEnum> scStatusMap = Collections.synchronizedMap(new HashMap<Long, StatusEnum>());
	/**
	 * Maps each serial number to whether the JVM default locale appears in that center's supported
	 * languages. It is filled once, when a service is first added, and not on later refreshes, so
	 * a center whose languages change keeps its first answer until it drops out of the list and
	 * returns.
	 */
	private final Map<Long, Boolean> scLocaleSupportMap = Collections.synchronizedMap(new HashMap<Long, Boolean>());
	/**
	 * Listeners notified by fireChangeListener; duplicates are allowed, and a listener added twice
	 * is notified twice.
	 */
	private final List<ActionListener> listenerList = Collections.synchronizedList(new ArrayList<ActionListener>());
	
	/**
	 * All validator fields below stay null until their synchronized getter first runs. The getter
	 * then builds an anonymous validator and reuses it on every later call.
	 */
	private CmlBasicMenuValidator replicationMenuValidator;
	private CmlBasicMenuValidator replicationBaselineMenuValidator;
	private CmlBasicMenuValidator liveVolumeMenuValidator;
	private CmlBasicMenuValidator replayAllowedMenuValidator;
	private CmlBasicMenuValidator scUserAdminMenuValidator;
	private CmlBasicMenuValidator scUserAdminOrVmMenuValidator;
	private CmlBasicMenuValidator ldapEnabledMenuValidator;
    private CmlBasicMenuValidator allowAdvancedMappingValidator;
    private CmlBasicMenuValidator multiVlanMenuValidator;
    private CmlBasicMenuValidator configureNatMenuValidator;
    private CmlBasicMenuValidator portPingMenuValidator;
    private CmlBasicMenuValidator diskManagementMenuValidator;
    private CmlBasicMenuValidator storageTypeManagementMenuValidator;
    private CmlBasicMenuValidator storageProfileManagementMenuValidator;
    private CmlBasicMenuValidator faultDomainManagementMenuValidator;
    private CmlBasicMenuValidator faultDomainManagementNotMenuValidator;
    private CmlBasicMenuValidator volumePreallocationMenuValidator;
    private CmlBasicMenuValidator virtualServerMenuValidator;
    private CmlBasicMenuValidator singleStepMenuValidator;
    private CmlBasicMenuValidator multiStepMenuValidator;
    private CmlBasicMenuValidator updateMenuValidator;
    
    private CmlBasicMenuValidator fibreChannelConfiguredValidator;
    private CmlBasicMenuValidator fibreChannelNotConfiguredValidator;
    private CmlBasicMenuValidator iscsiConfiguredValidator;
    private CmlBasicMenuValidator iscsiNotConfiguredValidator;
    private CmlBasicMenuValidator sasConfiguredValidator;
    private CmlBasicMenuValidator sasNotConfiguredValidator;
    private CmlBasicMenuValidator backEndConfiguredValidator;
    private CmlBasicMenuValidator backEndNotConfiguredValidator;
    private CmlBasicMenuValidator frontEndNotConfiguredValidator;
    private CmlBasicMenuValidator fibreChannelLegacyModeValidator;
    private CmlBasicMenuValidator iscsiLegacyModeValidator;
    private CmlBasicMenuValidator directConnectValidator;
    private CmlBasicMenuValidator dataCollectorValidator;
    
	/**
	 * Private so that the static field above stays the only instance.
	 */
	private StorageCentersManager()
	{
		
	}
	
	
	/**
	 * returns the static instance of the Storage Centers Manager
	 * @return {@link StorageCentersManager} the StorageCenter Manager
	 */
	public static StorageCentersManager get()
    {
    	return manager;
    }
	
	
	/**
	 * Returns the first Storage Center Ui available, otherwise null
	 * @return {@link StorageCenterUi} The first storage center available
	 */
	public StorageCenterUi getSingleSc()
	{
		// The lock is required here because values().iterator() on a synchronized map is not
		// guarded by the wrapper itself.
		synchronized (scMap)
		{
			if(scMap.size() > 0)
			{
				// "First" follows HashMap iteration order, which is neither insertion order nor
				// serial order. With several centers loaded, which one comes back is unspecified;
				// with none, the method falls through to null.
				return scMap.values().iterator().next().getSc();
			}
		}
		return null;
	}
	

	/**
	 * Adds a Storage Center change listener
	 * @param listener {@link ActionListener} to add
	 */
	public void addChangeListener(ActionListener listener)
	{
		listenerList.add(listener);
	}
	
	/**
	 * Removes a Storage Center change listener
	 * @param listener {@link ActionListener} to remove
	 */
	public void removeChangeListener(ActionListener listener)
	{
		listenerList.remove(listener);
	}
	
	/**
	 * Fires to all current listeners
	 */
	public void fireChangeListener()
	{
		// Iterates over a copy so that a listener can add or remove listeners while being notified
		// without a ConcurrentModificationException. Each listener receives an ActionEvent whose
		// source is the listener itself, with id 0 and an empty command.
		for(ActionListener listener : new ArrayList<ActionListener>(listenerList))
		{
			listener.actionPerformed(new ActionEvent(listener, 0, ""));
		}
	}
	
	/**
	 * Returns the Storage Center service for the corresponding serial number if it exists, otherwise null 
	 * @param sn The serial number of the Storage Center to get
	 * @return {@link StorageCenterService} The storage center to find
	 */
	public StorageCenterService getScService(long sn)
	{
		// A serial number of zero or below skips the lookup and returns null without logging. A
		// positive serial number that is missing from the map is logged before null is returned.
		if(sn > 0)
		{
			synchronized (scMap)
			{
				StorageCenterService service = scMap.get(sn);
				if(service != null)
				{
					return service;
				}
			}
			
			ClientLoggingUtil.logMessage("No Storage Center Service Found [SN: " + sn + "]", 1, 1);
		}
		return null;
	}
	
	/**
	 * Returns the Storage Center UI for the corresponding serial number if it exists, otherwise null 
	 * @param sn The serial number of the Storage Center to get
	 * @return {@link StorageCenterUi} The storage center to find
	 */
	public StorageCenterUi getScUi(long sn)
	{
		// Unlike getScService there is no positive-serial check, so every miss, including zero or
		// negative numbers, is logged.
		synchronized (scMap)
		{
			StorageCenterService service = scMap.get(sn);
			if(service != null)
			{
				return service.getSc();
			}
		}
		ClientLoggingUtil.logMessage("No Storage Center UI Found [SN: " + sn + "]", 1, 1);
		return null;
	}
	
	/**
	 * whether or not the sc specified by serial number is localized
	 * @param sn serial number of sc
	 */
	public Boolean getScLocaleSupported(long sn)
	{
		synchronized (scLocaleSupportMap)
		{
			// Returns null, not false, for a serial number never added by addServiceToMap, so
			// callers that unbox the result must handle null.
			return scLocaleSupportMap.get(sn);
		}
	}
	
	/**
	 * List of SC Services
	 * @return Collection of SC Services
	 */
	public Collection<StorageCenterService> getScServiceList()
	{
		ArrayList<StorageCenterService> list;
		
		// The snapshot is built under the lock so callers can iterate the returned list without
		// holding scMap. Services added or removed later are not reflected in it.
		synchronized (scMap)
		{
			list = new ArrayList<StorageCenterService>(scMap.size());
			list.addAll(scMap.values());
		}
		return list;
	}
	
	
	/**
	 * List of SC UI Objects
	 * @return Collection of SC UI Objects
	 */
	public Collection<StorageCenterUi> getScUiList()
	{
		return getScUiList(false);
	}

	/**
	 * @param adminOnly Whether or not to only show storage centers where the user is an admin
	 * @return List of Storage Center UI Objects
	 */
	public Collection<StorageCenterUi> getScUiList(boolean adminOnly)
	{
		ArrayList<StorageCenterUi> list;
		
		StorageCenterUi scUi;
		
		synchronized (scMap)
		{
			list = new ArrayList<StorageCenterUi>(scMap.size());
			
			// With adminOnly set, only centers whose StorageCenterUi reports isScUserAdmin are
			// kept; otherwise every loaded center's UI object is returned.
			for(StorageCenterService sc : scMap.values())
			{
				scUi = sc.getSc();
				if(adminOnly)
				{
					if(scUi.isScUserAdmin())
						list.add(scUi);
				}
				else
				{
					list.add(scUi);
				}
			}
		}
		
		return list;
	}

	
	/**
	 * Same as loadStorageCenters(false, false): logs the full fetched list and does not force a
	 * reload of user data.
	 */
	public void loadStorageCenters() throws RallarelApiException, RallarelApiMethodException
	{
		loadStorageCenters(false);
	}
	
	
	public void loadStorageCenters(boolean quiet) throws RallarelApiException, RallarelApiMethodException
	{
		loadStorageCenters(quiet, false);
	}
	
	/**
	 * Loads the Storage Centers into the current viewer
	 * @param loadUsers Whether or not to load SC User data
	 */
	public void loadStorageCenters(boolean quiet, boolean loadUsers) throws RallarelApiException, RallarelApiMethodException
	{
		// Runs in three phases. Per-center threads create or refresh services, a locked pass
		// prunes missing centers and records status changes, and a final notification runs only if
		// something changed. Exceptions from fetching the list propagate before any map is
		// touched; failures inside the threads are caught there.
		ClientLoggingUtil.logMessage("Loading Storage Centers [Quiet: " + quiet + "][LoadUsers: " + loadUsers + "]");
		final StorageCenter[] storageCenters = StorageCenter.getList(ConnectionManager.getService(), null);
		
		if(!quiet)
		{
			// quiet only suppresses this detailed listing; the summary log line above and the
			// change log inside the threads are still written.
			ClientLoggingUtil.logMessage("Got Storage Centers [Count: " + storageCenters.length + "]\r\n" + RallarelApiObject.toShowList(storageCenters), 13);
		}
		
		// A one-element array instead of a local boolean, because the anonymous thread classes can
		// only capture effectively final variables but can still write into the array. Any path
		// that sets it to true causes listeners to fire and the tree to reload at the end.
		final boolean[] fire = new boolean[1];
		

		// One thread per fetched center, so the network calls made by createService, updateSc and
		// the feature refreshes run in parallel instead of one center after another.
		final ArrayList<Thread> threadList = new ArrayList<Thread>();
		
		for(final StorageCenter sc : storageCenters)
		{
			threadList.add(new Thread()
			{
				public void run()
				{
					StorageCenterService service = null;

					// Only the lookup holds the lock. Creating or refreshing a service happens
					// outside it, so one slow center does not block threads working on other
					// centers.
					synchronized (scMap)
					{
						service = scMap.get(sc.getSerialNumber());
					}
					
					// A serial number not yet in the map is treated as new. This always counts as
					// a change, and the service is built before it is published through
					// addServiceToMap.
					if(service == null)
					{
						fire[0] = true;
						service = createService(sc);
						
						addServiceToMap(sc, service);
					}
					else
					{
						// For a known center the service is refreshed first. The cached API object
						// from its UI is then compared against the freshly fetched StorageCenter.
						service.updateSc();
						
						StorageCenterUi ui = service.getSc();
						
						boolean updated = false;
						
						// A change is any difference in status, the connected and user-connected
						// flags, the connection error text, or the remote data collector status
						// and error text. For example, a center that was connected and now reports
						// isConnected false fires listeners even when its status is unchanged.
						if(ui.getApiObject().getStatus() != sc.getStatus() ||
								ui.getApiObject().isConnected() != sc.isConnected() ||
								ui.getApiObject().isUserConnected() != sc.isUserConnected() ||
								!ui.getApiObject().getConnectionError().equals(sc.getConnectionError()) ||
								ui.getApiObject().getRemoteDataCollectorStatus() != sc.getRemoteDataCollectorStatus() ||
								!ui.getApiObject().getRemoteDataCollectorConnectionError().equals(sc.getRemoteDataCollectorConnectionError()))
						{
							// Old cached object first and new fetched object second, so the logged
							// table reads as before and after.
							StorageCenter[] diffList = new StorageCenter[2];
							
							diffList[0] = ui.getApiObject();
							diffList[1] = sc;
							
							ClientLoggingUtil.logMessage("Storage Center Changed [SN: " + ui.getApiObject().getScSerialNumber() + "] " +
									"[Name: " + ui.getApiObject().getName() + "] " +
									"[Status: " + sc.getStatus() + " != " + ui.getApiObject().getStatus() + "] " + 
									"[Connected: " + sc.isConnected() + " != " + ui.getApiObject().isConnected() + "] " +
									"[User Connected: " + sc.isUserConnected() + " != " + ui.getApiObject().isUserConnected() + "] " +
									"[Remote Status: " + sc.getRemoteDataCollectorStatus() + " != " + (ui.getApiObject().getRemoteDataCollectorStatus()) + "]\r\n" +
									RallarelApiObject.toShowList(diffList),
									13);
							
							fire[0] = true;
							updated = true;
							
							// Reachable means not Down, connected and user-connected. Only for
							// reachable centers is the serial removed from the
							// hide-from-error-messages list; in every other case it is added. This
							// runs only when a change was detected above.
							if(sc.getStatus() != StatusEnum.Down && sc.isConnected() && sc.isUserConnected())
							{
								CmlUiUtil.removeFomHideFromErrorMessages(Long.toString(ui.getApiObject().getScSerialNumber()));
							}
							else
							{
								CmlUiUtil.addToHideFromErrorMessages(Long.toString(ui.getApiObject().getScSerialNumber()));
							}
						}
						
						// loadUsers forces a user refresh and always counts as a change. Otherwise
						// getScUser is called without forcing a reload and without setting the
						// change flag.
						if(loadUsers)
						{
							service.updateScUser();
							fire[0] = true;
						}
						else
						{
							service.getScUser();
						}
						
						// Feature data is refreshed only for reachable centers. It is reloaded
						// when the center changed in this run, or when the cached feature list is
						// null or empty (for example, length 0 after an earlier failed load), or
						// when capabilities are still null.
						if(sc.getStatus() != StatusEnum.Down && sc.isConnected() && sc.isUserConnected())
						{
							try
							{
								if(updated || service.getFeatureList() == null || service.getFeatureList().length == 0)
								{
									service.updateFeatureList(); 
									fire[0] = true;
								}
								
								if(updated || service.getCapabilities() == null)
								{
									service.updateCapabilities(); 
									fire[0] = true;
								}
							}
							catch(Exception ex)
							{
								ClientLoggingUtil.logMessage("Error Getting Storage Center Configuration on re-update [SN: " + sc.getScSerialNumber() + "] [Name: " + sc.getName() + "] [Message: " + ex.toString() + "]");
							}
						}
					}
				}
				
				// Builds the service for a center seen for the first time. A full updateService is
				// attempted only when the center is reachable. If it throws, the same
				// StorageCenter object is marked Down and not user-connected, so addServiceToMap
				// then records Down in scStatusMap and takes the unconnected locale branch.
				private StorageCenterService createService(StorageCenter sc)
				{
					StorageCenterService service = new StorageCenterService(sc);
					
					if(sc.getStatus() != StatusEnum.Down && sc.isConnected() && sc.isUserConnected())
					{
						try
						{
							service.updateService();
						}
						catch(Exception ex)
						{
							sc.setStatus(StatusEnum.Down);
							sc.setUserConnected(false);

							ClientLoggingUtil.logMessage("Error Updating Storage Center Service [SN: " + sc.getScSerialNumber() + "] [Name: " + sc.getName() + "] [Message: " + ex.toString() + "]");
						}
					}
					return service;
				}
				
				private void addServiceToMap(StorageCenter sc, StorageCenterService service)
				{
					// The puts into scMap, scStatusMap and scLocaleSupportMap, including the
					// language query, all run under the scMap lock. Code that reads under that
					// lock therefore never sees a service without its status and locale entries.
					synchronized (scMap)
					{
						Long serialNum = sc.getSerialNumber();
						scMap.put(serialNum, service);
						scStatusMap.put(serialNum, sc.getStatus());
						
						// Stays false when the language query throws, so a failed lookup counts as
						// not supported.
						boolean supported = false;
						
						try
						{
							if(sc.getStatus() != StatusEnum.Down && sc.isConnected() && sc.isUserConnected())
							{
								// Locale.getDefault().toString() gives a form such as "en_US",
								// which is mapped to a LanguageLocaleEnum and compared against
								// each language the center reports. The first match sets supported
								// and ends the scan.
								LanguageLocaleEnum[] languageList = sc.runGetSupportedLanguages(ConnectionManager.getService());
								LanguageLocaleEnum languageLocaleEnum = LanguageLocaleEnum.getEnum(Locale.getDefault().toString());
								
								for(LanguageLocaleEnum lle : languageList)
								{
									if(languageLocaleEnum.equals(lle))
									{
										supported = true;
										break;
									}
								}
							}
							else
							{
								// Without a connection, only the en_US locale is treated as supported
								
								LanguageLocaleEnum languageLocaleEnum = LanguageLocaleEnum.getEnum(Locale.getDefault().toString());
								if(languageLocaleEnum.equals(LanguageLocaleEnum.en_US))
								{
									supported = true;
								}
							}
						}
						catch(Exception ex)
						{
							ClientLoggingUtil.logMessage("Exception getting supported languages for Storage Center [SN: " + sc.getScSerialNumber() + "] [Name: " + sc.getName() + "] [Message: " + ex.toString() + "]");	
						}
						
						// Always written, even after an exception, so every loaded serial number
						// has a locale entry.
						scLocaleSupportMap.put(serialNum, supported);
					}
				}
			});
		}
		
		// The pruning and status pass below run after this call returns and read the map entries
		// that the threads wrote.
		ClientUtil.startAndFinishThreads(threadList);
		
		synchronized (scMap)
		{
			// Build Remove List
			
			ArrayList<StorageCenterService> removeList = new ArrayList<StorageCenterService>();
			
			// A service is kept only if its serial number appears in the freshly fetched list.
			// With n cached and m fetched centers this is an n×m scan.
			for(StorageCenterService service : scMap.values())
			{
				boolean found = false;
				for(StorageCenter sc : storageCenters)
				{
					if(sc.getSerialNumber() == service.getSc().getApiObject().getSerialNumber())
					{
						found = true;
						break;
					}
				}
				
				if(!found)
				{
					removeList.add(service);
				}
			}
			
			// Removal happens in a second loop because removing from scMap while iterating its
			// values would fail. Each removal clears all three maps and counts as a change.
			for(StorageCenterService service : removeList)
			{
				fire[0] = true;
				scMap.remove(Long.valueOf(service.getSc().getApiObject().getSerialNumber()));
				scStatusMap.remove(Long.valueOf(service.getSc().getApiObject().getSerialNumber()));
				
				scLocaleSupportMap.remove(Long.valueOf(service.getSc().getApiObject().getSerialNumber()));
			}
			
			StatusEnum oldStatus;
			// Any listed center whose fetched status differs from the stored one, including one
			// with no stored status (null never equals a status), sets the change flag and stores
			// the new value. New centers stored their status in addServiceToMap, so they match
			// here. For example, a known center stored as Down and now reported with another
			// status fires here even if nothing else differed.
			for(StorageCenter sc : storageCenters)
			{
				oldStatus = scStatusMap.get(Long.valueOf(sc.getSerialNumber()));				
				if(!sc.getStatus().equals(oldStatus))
				{
					fire[0] = true;
					scStatusMap.put(Long.valueOf(sc.getSerialNumber()), sc.getStatus());
				}
			}
		}
		
		// Listeners are always told of a change. The tree reload and its log line happen only when
		// the client panel and its storage viewer exist.
		if(fire[0])
		{
			fireChangeListener();
			
			if(Client.getPanel() != null && Client.getPanel().getStorageViewer() != null)
			{
				ClientLoggingUtil.logMessage("At least one Storage Center Changed [Count: " + storageCenters.length + "]\r\n" + RallarelApiObject.toShowList(storageCenters), 13);
				
				Client.getPanel().getStorageViewer().loadTree();
			}
		}
	}
	
	public void updateStorageCenter(long sn)
	{
		// The refresh runs while holding scMap, so other lookups wait for the network call. An
		// unknown serial number does nothing, and API exceptions are printed rather than rethrown,
		// so callers cannot tell whether the refresh succeeded.
		synchronized (scMap)
		{
			StorageCenterService service = scMap.get(Long.valueOf(sn));
			if(service != null)
			{
				try
				{
					service.getSc().getApiObject().update(ConnectionManager.getService());
				}
				catch (RallarelApiException e)
				{
					e.printStackTrace();
				}
				catch (RallarelApiMethodException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Valid only when every selected object resolves to a service that supports replication. An
	 * object of any other type leaves sc null and fails the check, and an empty selection is valid
	 * because the loop never runs.
	 */
	public synchronized CmlBasicMenuValidator getReplicationMenuValidator()
	{
		if(replicationMenuValidator == null)
		{
			replicationMenuValidator = new CmlBasicMenuValidator()
			{
				@Override
				public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
				{
					StorageCenterService sc;
					for(CmlApiUiObject<?> apiObj : apiObjList)
					{
						sc = null;
						
						if(apiObj instanceof CmlApiScUiObject)
						{
							// The instanceof order decides which serial is used when an object
							// matches several types. CmlApiScUiObject and StorageCenterUi use
							// getScSerialNumber, while CmlBasicApiScUiObject uses its storage
							// center's getSerialNumber.
							sc = getScService(((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber());
						}
						else if(apiObj instanceof StorageCenterUi)
						{
							sc = getScService(((((StorageCenterUi)apiObj).getApiObject())).getScSerialNumber());
						}
						else if(apiObj instanceof CmlBasicApiScUiObject)
						{
							sc = getScService(((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber());
						}
						
						if(sc == null)
						{
							return false;
						}
						
						if(!sc.supportsReplication())
						{
							return false;
						}
					}
					
					return true;
				}
			};
		}
		
		return replicationMenuValidator;
	}
	
	/**
	 * Accepts only StorageCenterUi selections, and every one checked must support replication. The
	 * result is true as soon as any checked center has an Unassigned portable volume node. An
	 * empty selection, or one where no such node is found, gives false.
	 */
	public synchronized CmlBasicMenuValidator getReplicationBaselineMenuValidator()
	{
		if(replicationBaselineMenuValidator == null)
		{
			replicationBaselineMenuValidator = new CmlBasicMenuValidator()
			{
				@Override
				public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
				{
					boolean unassignedFound = false;
					
					StorageCenterService sc;
					for(CmlApiUiObject<?> apiObj : apiObjList)
					{
						sc = null;
						
						if(apiObj instanceof StorageCenterUi)
						{
							sc = getScService(((((StorageCenterUi)apiObj).getApiObject())).getScSerialNumber());
						}
						
						if(sc == null)
						{
							return false;
						}
						
						if(!sc.supportsReplication())
						{
							return false;
						}
						
						ScPortableVolumeNode[] nodeList = null;
						
						try
						{
							// A server call made on every validation. If it throws, nodeList stays
							// null, that center adds no Unassigned node, and the loop moves on to
							// the next object.
							nodeList = ((StorageCenterUi)apiObj).getApiObject().getPortableVolumeNodeList(ConnectionManager.getService());
						}
						catch(RallarelApiException ex)
						{
							ex.printStackTrace();
						}
						catch (RallarelApiMethodException ex)
						{
							ex.printStackTrace();
						}
						
						if(nodeList != null)
						{
							for(ScPortableVolumeNode node : nodeList)
							{
								if(node.getType().equals(PortableVolumeNodeTypeEnum.Unassigned))
								{
									unassignedFound = true;
									break;
								}
							}
						}
						
						// Stops after the first center with an Unassigned node. For example, with
						// two selected centers where only the second has one, both are checked and
						// the result is true; if the first fails the replication check instead,
						// the result is false at once.
						if(unassignedFound)
						{
							break;
						}
					}
					
					return unassignedFound;
				}
			};
		}
		
		return replicationBaselineMenuValidator;
	}
	
	public synchronized CmlBasicMenuValidator getLiveVolumeMenuValidator()
	{
		if(liveVolumeMenuValidator == null)
		{
			liveVolumeMenuValidator = new CmlBasicMenuValidator()
			{
				@Override
				public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
				{
					StorageCenterService sc;
					for(CmlApiUiObject<?> apiObj : apiObjList)
					{
						sc = null;
						
						// A replication object also needs its destination center loaded and
						// supporting live volume. A missing destination fails immediately, before
						// the source service is checked.
						if(apiObj instanceof ScReplicationUi)
						{
							sc = getScService(((ScReplicationUi)apiObj).getApiObject().getScSerialNumber());
							StorageCenterService destsc = getScService(((ScReplicationUi)apiObj).getApiObject().getDestinationScSerialNumber());
							if(destsc == null || !destsc.supportsLiveVolume())
								return false;
						}
						else if(apiObj instanceof CmlApiScUiObject)
						{
							sc = getScService(((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber());
						}
						else if(apiObj instanceof StorageCenterUi)
						{
							sc = getScService(((((StorageCenterUi)apiObj).getApiObject())).getScSerialNumber());
						}
						else if(apiObj instanceof CmlBasicApiScUiObject)
						{
							sc = getScService(((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber());
						}
						
						if(sc == null)
						{
							return false;
						}
						
						if(!sc.supportsLiveVolume())
						{
							return false;
						}
					}
					
					return true;
				}
			};
		}
		
		return liveVolumeMenuValidator;
	}
	
	/**
	 * Valid only if every selected object resolves to a service whose storage settings do not show
	 * replay creation paused; an empty selection is valid.
	 */
	public synchronized CmlBasicMenuValidator getReplayAllowedMenuValidator()
	{
		if(replayAllowedMenuValidator == null)
		{
			replayAllowedMenuValidator = new CmlBasicMenuValidator()
			{
				@Override
				public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
				{
					StorageCenterService sc;
					for(CmlApiUiObject<?> apiObj : apiObjList)
					{
						sc = null;
						
						if(apiObj instanceof CmlApiScUiObject)
						{
							sc = getScService(((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber());
						}
						else if(apiObj instanceof StorageCenterUi)
						{
							sc = getScService(((((StorageCenterUi)apiObj).getApiObject())).getScSerialNumber());
						}
						else if(apiObj instanceof CmlBasicApiScUiObject)
						{
							sc = getScService(((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber());
						}
						
						if(sc == null)
						{
							return false;
						}
						
						if(sc.getScStorageSettings().isReplayCreationPaused())
						{
							return false;
						}
					}
					
					return true;
				}
			};
		}
		
		return replayAllowedMenuValidator;
	}
	
	/**
	 * This and the other transport validators look only at the first selected object; -1 marks a
	 * type that none of the branches recognized. Here StorageCenterUi uses getSerialNumber,
	 * whereas the replication-style validators use getScSerialNumber.
	 */
	public synchronized CmlBasicMenuValidator getFibreChannelConfiguredValidator()
    {
        if(fibreChannelConfiguredValidator == null)
        {
            fibreChannelConfiguredValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                	Object apiObj = apiObjList.toArray()[0];
                	long scSerialNumber = -1;
                	
                	if(apiObj instanceof CmlApiScUiObject)
					{
                		scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
                	
                	if(scSerialNumber == -1)
                	{
						ClientLoggingUtil.logMessage("Incorrect object type for Fibre Channel validator");
						return false;
                	}
                	
                	// Returns the service's fibre channel front-end flag as is; a false flag
                	// disables the item.
                	if(StorageCentersManager.get().getScService(scSerialNumber).isFibreChannelFrontEndConfigured())
                	{
                		return true;
                	}
                	else
                	{
                		return false;
                	}
                }
            };
        }
        
        return fibreChannelConfiguredValidator;
    }
	
	/**
	 * Exact inverse of the fibre channel configured validator for a recognized object. For an
	 * unrecognized type, both validators return false.
	 */
	public synchronized CmlBasicMenuValidator getFibreChannelNotConfiguredValidator()
    {
        if(fibreChannelNotConfiguredValidator == null)
        {
            fibreChannelNotConfiguredValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                	Object apiObj = apiObjList.toArray()[0];
                	long scSerialNumber = -1;
                	
                	if(apiObj instanceof CmlApiScUiObject)
					{
                		scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
                	
                	if(scSerialNumber == -1)
                	{
						ClientLoggingUtil.logMessage("Incorrect object type for Fibre Channel validator");
						return false;
                	}
                	
                	if(StorageCentersManager.get().getScService(scSerialNumber).isFibreChannelFrontEndConfigured())
                	{
                		return false;
                	}
                	else
                	{
                		return true;
                	}
                }
            };
        }
        
        return fibreChannelNotConfiguredValidator;
    }
	
	/**
	 * Same first-object resolution as the fibre channel validators, testing the iSCSI front-end
	 * flag instead.
	 */
	public synchronized CmlBasicMenuValidator getIscsiConfiguredValidator()
    {
        if(iscsiConfiguredValidator == null)
        {
            iscsiConfiguredValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                	Object apiObj = apiObjList.toArray()[0];
                	long scSerialNumber = -1;
                	
                	if(apiObj instanceof CmlApiScUiObject)
					{
                		scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
                	
                	if(scSerialNumber == -1)
                	{
						ClientLoggingUtil.logMessage("Incorrect object type for iSCSI validator");
						return false;
                	}
                	
                	if(StorageCentersManager.get().getScService(scSerialNumber).isIscsiFrontEndConfigured())
                	{
                		return true;
                	}
                	else
                	{
                		return false;
                	}
                }
            };
        }
        
        return iscsiConfiguredValidator;
    }
	
	/**
	 * Inverse of the iSCSI configured check; an unrecognized object type still gives false rather
	 * than true.
	 */
	public synchronized CmlBasicMenuValidator getIscsiNotConfiguredValidator()
    {
        if(iscsiNotConfiguredValidator == null)
        {
            iscsiNotConfiguredValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                	Object apiObj = apiObjList.toArray()[0];
                	long scSerialNumber = -1;
                	
                	if(apiObj instanceof CmlApiScUiObject)
					{
                		scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
                	
                	if(scSerialNumber == -1)
                	{
						ClientLoggingUtil.logMessage("Incorrect object type for iSCSI validator");
						return false;
                	}
                	
                	if(StorageCentersManager.get().getScService(scSerialNumber).isIscsiFrontEndConfigured())
                	{
                		return false;
                	}
                	else
                	{
                		return true;
                	}
                }
            };
        }
        
        return iscsiNotConfiguredValidator;
    }
	
	/**
	 * Same first-object resolution, testing the SAS front-end flag.
	 */
	public synchronized CmlBasicMenuValidator getSasConfiguredValidator()
    {
        if(sasConfiguredValidator == null)
        {
            sasConfiguredValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                	Object apiObj = apiObjList.toArray()[0];
                	long scSerialNumber = -1;
                	
                	if(apiObj instanceof CmlApiScUiObject)
					{
                		scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
                	
                	if(scSerialNumber == -1)
                	{
						ClientLoggingUtil.logMessage("Incorrect object type for SAS validator");
						return false;
                	}
                	
                	if(StorageCentersManager.get().getScService(scSerialNumber).isSasFrontEndConfigured())
					{
                		return true;
                	}
                	else
                	{
                		return false;
                	}
                }
            };
        }
        
        return sasConfiguredValidator;
    }
	
	/**
	 * Inverse of the SAS configured check, with the same false result for an unrecognized type.
	 */
	public synchronized CmlBasicMenuValidator getSasNotConfiguredValidator()
    {
        if(sasNotConfiguredValidator == null)
        {
            sasNotConfiguredValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                	Object apiObj = apiObjList.toArray()[0];
                	long scSerialNumber = -1;
                	
                	if(apiObj instanceof CmlApiScUiObject)
					{
                		scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
                	
                	if(scSerialNumber == -1)
                	{
						ClientLoggingUtil.logMessage("Incorrect object type for SAS validator");
						return false;
                	}
                	
                	if(StorageCentersManager.get().getScService(scSerialNumber).isSasFrontEndConfigured())
                	{
                		return false;
                	}
                	else
                	{
                		return true;
                	}
                }
            };
        }
        
        return sasNotConfiguredValidator;
    }
	
	/**
	 * Same first-object resolution, testing whether the back end is configured.
	 */
	public synchronized CmlBasicMenuValidator getBackEndConfiguredValidator()
    {
        if(backEndConfiguredValidator == null)
        {
            backEndConfiguredValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                	Object apiObj = apiObjList.toArray()[0];
					long scSerialNumber = -1;
					
					if(apiObj instanceof CmlApiScUiObject)
					{
						scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
 
					if(scSerialNumber == -1)
					{
						ClientLoggingUtil.logMessage("Incorrect object type for Back-End validator");
						return false;
					}
					
					if(StorageCentersManager.get().getScService(scSerialNumber).isBackEndConfigured())
					{
						return true;
					}
					else
					{
						return false;
					}
                }
            };
        }
        
        return backEndConfiguredValidator;
    }
	
	/**
	 * Inverse of the back-end configured check; an unrecognized type still gives false.
	 */
	public synchronized CmlBasicMenuValidator getBackEndNotConfiguredValidator()
    {
        if(backEndNotConfiguredValidator == null)
        {
            backEndNotConfiguredValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                	Object apiObj = apiObjList.toArray()[0];
					long scSerialNumber = -1;
					
					if(apiObj instanceof CmlApiScUiObject)
					{
						scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
 
					if(scSerialNumber == -1)
					{
						ClientLoggingUtil.logMessage("Incorrect object type for Back-End validator");
						return false;
					}
					
					if(StorageCentersManager.get().getScService(scSerialNumber).isBackEndConfigured())
					{
						return false;
					}
					else
					{
						return true;
					}
                }
            };
        }
        
        return backEndNotConfiguredValidator;
    }
	
	/**
	 * Same first-object resolution as the other transport validators. For example, fibre channel
	 * configured with iSCSI not configured gives true, and both configured gives false.
	 */
	public synchronized CmlBasicMenuValidator getFrontEndNotConfiguredValidator()
    {
        if(frontEndNotConfiguredValidator == null)
        {
            frontEndNotConfiguredValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
					Object apiObj = apiObjList.toArray()[0];
					long scSerialNumber = -1;
					
					if(apiObj instanceof CmlApiScUiObject)
					{
						scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}

					if(scSerialNumber == -1)
					{
						ClientLoggingUtil.logMessage("Incorrect object type for Front-End validator");
						return false;
					}
					
					// Front end counts as configured only when both FC and iSCSI are configured
					
					if(StorageCentersManager.get().getScService(scSerialNumber).isFibreChannelFrontEndConfigured() && StorageCentersManager.get().getScService(scSerialNumber).isIscsiFrontEndConfigured())
					{
						return false;
					}
					else
					{
						return true;
					}
                }
            };
        }
        
        return frontEndNotConfiguredValidator;
    }
	
	/**
	 * Unlike the configured validators, this one checks for a null service and a null
	 * configuration and returns false for either. Otherwise it is true only when the fibre channel
	 * transport mode is Legacy.
	 */
	public synchronized CmlBasicMenuValidator getFibreChannelLegacyModeValidator()
	{
		if(fibreChannelLegacyModeValidator == null)
		{
			fibreChannelLegacyModeValidator = new CmlBasicMenuValidator()
			{
				@Override
				public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
				{
					Object apiObj = apiObjList.toArray()[0];
					long scSerialNumber = -1;
					
					if(apiObj instanceof CmlApiScUiObject)
					{
						scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
					
					if(scSerialNumber == -1)
					{
						ClientLoggingUtil.logMessage("Incorrect object type for Fibre Channel Legacy Mode validator");
						return false;
					}
					
					StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
					
					if(service == null)
					{
						return false;
					}
					
					if(service.getConfiguration() == null)
					{
						return false;
					}
					
					return (service.getConfiguration().getFibreChannelTransportMode() == StorageCenterTransportModeEnum.Legacy);
				}
			};
		}
		
		return fibreChannelLegacyModeValidator;
	}
	
	/**
	 * Mirrors the fibre channel legacy check, using the iSCSI transport mode.
	 */
	public synchronized CmlBasicMenuValidator getIscsiLegacyModeValidator()
	{
		if(iscsiLegacyModeValidator == null)
		{
			iscsiLegacyModeValidator = new CmlBasicMenuValidator()
			{
				@Override
				public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
				{
					Object apiObj = apiObjList.toArray()[0];
					long scSerialNumber = -1;
					
					if(apiObj instanceof CmlApiScUiObject)
					{
						scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
					
					if(scSerialNumber == -1)
					{
						ClientLoggingUtil.logMessage("Incorrect object type for iSCSI Legacy Mode validator");
						return false;
					}
					
					StorageCenterService service = StorageCentersManager.get().getScService(scSerialNumber);
					
					if(service == null)
					{
						return false;
					}
					
					if(service.getConfiguration() == null)
					{
						return false;
					}
					
					return (service.getConfiguration().getIscsiTransportMode() == StorageCenterTransportModeEnum.Legacy);
				}
			};
		}
		
		return iscsiLegacyModeValidator;
	}
	
	
	/**
	 * A null user counts as Default, and therefore true. The missing preference is logged only
	 * when the provider is EnterpriseManager.
	 */
	private boolean isEmUserMenuTypeDefault(EmUser emUser)
    {
    	if(emUser == null)
    	{
    		if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
    		{
				ClientLoggingUtil.logMessage("Unable to determine EmUser wizard style preference because EmUser is null");
    		}
			return true;
		}
    	
    	return (emUser.getPreferredWizardStyle() == WizardStyleEnum.Default);
	}
    
    /**
     * A null user counts as preferring single-step (true); otherwise true only for the Unguided
     * style.
     */
    private boolean isEmUserMenuTypeSingleStep(EmUser emUser)
    {
    	if(emUser == null)
    	{
    		if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
    		{
    			ClientLoggingUtil.logMessage("Unable to determine EmUser wizard style preference because EmUser is null - defaulting to Single-Step wizard style");
    		}
			return true;
		}
    	
    	return (emUser.getPreferredWizardStyle() == WizardStyleEnum.Unguided);
	}
    
    /**
     * A null user counts as not preferring multi-step (false); otherwise true only for the Guided
     * style.
     */
    private boolean isEmUserMenuTypeMultiStep(EmUser emUser)
    {
    	if(emUser == null)
    	{
    		if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
    		{
    			ClientLoggingUtil.logMessage("Unable to determine EmUser wizard style preference because EmUser is null - not using Multi-Step wizard style");
    		}
			return false;
		}
    	
    	return (emUser.getPreferredWizardStyle() == WizardStyleEnum.Guided);
	}
    
    
    /**
     * Resolves a UI object to its service the same way the replication validators do. Any other
     * type, or a serial number not in the map, gives null.
     */
    private StorageCenterService getStorageCenterService(CmlApiUiObject<?> apiUiObj)
    {
		StorageCenterService sc = null;
		
		if(apiUiObj instanceof CmlApiScUiObject)
		{
			sc = getScService(((CmlApiScUiObject<?>)apiUiObj).getApiObject().getScSerialNumber());
		}
		else if(apiUiObj instanceof StorageCenterUi)
		{
			sc = getScService(((((StorageCenterUi)apiUiObj).getApiObject())).getScSerialNumber());
		}
		else if(apiUiObj instanceof CmlBasicApiScUiObject)
		{
			sc = getScService(((((CmlBasicApiScUiObject)apiUiObj).getStorageCenter().getApiObject())).getSerialNumber());
		}
		
		return sc;
    }
	
	
	/**
	 * Every selected object's ScUser must have exactly the Admin privilege, compared by getValue.
	 * A missing user, a null privilege or an unrecognized object type fails the check, and an
	 * empty selection passes.
	 */
	public synchronized CmlBasicMenuValidator getScUserAdminMenuValidator()
	{
		if(scUserAdminMenuValidator == null)
		{
			scUserAdminMenuValidator = new CmlBasicMenuValidator()
			{
				@Override
				public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
				{
					ScUser scUser;
					UserPrivilegeEnum privilege;
					
					for(CmlApiUiObject<?> apiObj : apiObjList)
					{
						scUser = null;
						
						if(apiObj instanceof CmlApiScUiObject)
						{
							scUser = ((CmlApiScUiObject<?>)apiObj).getStorageCenter().getScUser();
						}
						else if(apiObj instanceof StorageCenterUi)
						{
							scUser = ((StorageCenterUi)apiObj).getScUser();
						}
						else if(apiObj instanceof CmlBasicApiScUiObject)
						{
							scUser = ((CmlBasicApiScUiObject)apiObj).getStorageCenter().getScUser();
						}
						
						if(scUser == null)
						{
							return false;
						}
						
						privilege = null;
						privilege = scUser.getPrivilege();
							
						if(privilege == null || (privilege.getValue() != UserPrivilegeEnum.Admin.getValue()))
						{
							return false;
						}
					}
					
					return true;
				}
			};
		}
		
		return scUserAdminMenuValidator;
	}
	
	
	/**
	 * Like the admin validator but also accepts VolumeManager. For example, a selection of one
	 * Admin center and one VolumeManager center is valid, while adding a center whose privilege is
	 * anything else makes it invalid.
	 */
	public synchronized CmlBasicMenuValidator getScUserAdminOrVmMenuValidator()
	{
		if(scUserAdminOrVmMenuValidator == null)
		{
			scUserAdminOrVmMenuValidator = new CmlBasicMenuValidator()
			{
				@Override
				public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
				{
					ScUser scUser;
					UserPrivilegeEnum privilege;
					
					for(CmlApiUiObject<?> apiObj : apiObjList)
					{
						scUser = null;
						
						if(apiObj instanceof CmlApiScUiObject)
						{
							scUser = ((CmlApiScUiObject<?>)apiObj).getStorageCenter().getScUser();
						}
						else if(apiObj instanceof StorageCenterUi)
						{
							scUser = ((StorageCenterUi)apiObj).getScUser();
						}
						else if(apiObj instanceof CmlBasicApiScUiObject)
						{
							scUser = ((CmlBasicApiScUiObject)apiObj).getStorageCenter().getScUser();
						}
						
						if(scUser == null)
						{
							return false;
						}
						
						privilege = scUser.getPrivilege();
							
						if(privilege == null || 
								!(privilege.getValue() == UserPrivilegeEnum.Admin.getValue() ||
								privilege.getValue() == UserPrivilegeEnum.VolumeManager.getValue()))
						{
							return false;
						}
					}
					
					return true;
				}
			};
		}
		
		return scUserAdminOrVmMenuValidator;
	}
	
	
	
	/**
	 * Looks only at the first selected object and returns the service's directory-service-enabled
	 * flag.
	 */
	public synchronized CmlBasicMenuValidator getLdapEnabledMenuValidator()
	{
		if(ldapEnabledMenuValidator == null)
		{
			ldapEnabledMenuValidator = new CmlBasicMenuValidator()
			{
				@Override
				public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
				{
					Object apiObj = apiObjList.toArray()[0];
					long scSerialNumber = -1;
					
					if(apiObj instanceof CmlApiScUiObject)
					{
						scSerialNumber = ((CmlApiScUiObject<?>)apiObj).getApiObject().getScSerialNumber();
					}
					else if(apiObj instanceof StorageCenterUi)
					{
						scSerialNumber = ((((StorageCenterUi)apiObj).getApiObject())).getSerialNumber();
					}
					else if(apiObj instanceof CmlBasicApiScUiObject)
					{
						scSerialNumber = ((((CmlBasicApiScUiObject)apiObj).getStorageCenter().getApiObject())).getSerialNumber();
					}
 
					if(scSerialNumber == -1)
					{
						ClientLoggingUtil.logMessage("Incorrect object type for ldap enabled validator");
						return false;
					}
					
					if(StorageCentersManager.get().getScService(scSerialNumber).getDirServiceEnabled())
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			};
		}
		
		return ldapEnabledMenuValidator;
	}
	
	/**
	 * Finds each service through the UI object's getService rather than the serial-number map.
	 * Every selected object needs a service whose user preferences allow advanced mapping; an
	 * empty selection passes.
	 */
	public synchronized CmlBasicMenuValidator getAllowAdvancedMappingValidator()
    {
        if(allowAdvancedMappingValidator == null)
        {
            allowAdvancedMappingValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    boolean allow = true;
                    
                    StorageCenterService service;
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        service = null;
                        if(apiObj instanceof CmlApiScUiObject)
                        {
                            service = ((CmlApiScUiObject<?>)apiObj).getStorageCenter().getService();
                        }
                        else if(apiObj instanceof StorageCenterUi)
                        {
                            service = ((StorageCenterUi)apiObj).getService();
                        }
                        else if(apiObj instanceof CmlBasicApiScUiObject)
                        {
                            service = ((CmlBasicApiScUiObject)apiObj).getStorageCenter().getService();
                        }
                        
                        if(service == null)
                        {
                            return false;
                        }
                        
                        if(!service.getScUserPreferences().isAllowAdvancedMapping())
                        {
                            return false;
                        }
                    }
                    
                    return allow;
                }
            };
        }
        
        return allowAdvancedMappingValidator;
    }
	
	/**
	 * This and the similar validators below share one pattern: each selected object must resolve
	 * through getStorageCenterService and report the given capability. Any unresolved object gives
	 * false, and an empty selection gives true. Here the capability is multi-VLAN support.
	 */
	public synchronized CmlBasicMenuValidator getMultiVlanMenuValidator()
    {
        if(multiVlanMenuValidator == null)
        {  
            multiVlanMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(!scService.supportsMultiVlan())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return multiVlanMenuValidator;
    }
    
    /**
     * Requires NAT configuration support on every selected center.
     */
    public synchronized CmlBasicMenuValidator getConfigureNatMenuValidator()
    {
        if(configureNatMenuValidator == null)
        {  
            configureNatMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(!scService.supportsNatConfiguration())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return configureNatMenuValidator;
    }
    
    /**
     * Requires port ping support on every selected center.
     */
    public synchronized CmlBasicMenuValidator getPortPingMenuValidator()
    {
        if(portPingMenuValidator == null)
        {  
            portPingMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(!scService.supportsPortPing())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return portPingMenuValidator;
    }
    
    /**
     * Requires disk management support on every selected center.
     */
    public synchronized CmlBasicMenuValidator getDiskManagementMenuValidator()
    {
        if(diskManagementMenuValidator == null)
        {  
            diskManagementMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(!scService.supportsDiskManagement())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return diskManagementMenuValidator;
    }
    
    /**
     * Requires storage type management support on every selected center.
     */
    public synchronized CmlBasicMenuValidator getStorageTypeManagementMenuValidator()
    {
        if(storageTypeManagementMenuValidator == null)
        {  
            storageTypeManagementMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(!scService.supportsStorageTypeManagement())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return storageTypeManagementMenuValidator;
    }
    
    /**
     * Requires storage profile management support on every selected center.
     */
    public synchronized CmlBasicMenuValidator getStorageProfileManagementMenuValidator()
    {
        if(storageProfileManagementMenuValidator == null)
        {  
            storageProfileManagementMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(!scService.supportsStorageProfileManagement())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return storageProfileManagementMenuValidator;
    }
    
    /**
     * Requires fault domain management support on every selected center.
     */
    public synchronized CmlBasicMenuValidator getFaultDomainManagementMenuValidator()
    {
        if(faultDomainManagementMenuValidator == null)
        {  
            faultDomainManagementMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(!scService.supportsFaultDomainManagement())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return faultDomainManagementMenuValidator;
    }
    
    /**
     * True only when no selected center supports fault domain management. An unresolved object
     * still gives false, so a selection containing an unrecognized type fails both this validator
     * and the one above.
     */
    public synchronized CmlBasicMenuValidator getFaultDomainManagementNotMenuValidator()
    {
        if(faultDomainManagementNotMenuValidator == null)
        {  
            faultDomainManagementNotMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(scService.supportsFaultDomainManagement())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return faultDomainManagementNotMenuValidator;
    }
    
    /**
     * Requires volume preallocation support on every selected center.
     */
    public synchronized CmlBasicMenuValidator getVolumePreallocationMenuValidator()
    {
        if(volumePreallocationMenuValidator == null)
        {  
            volumePreallocationMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(!scService.supportsVolumePreallocation())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return volumePreallocationMenuValidator;
    }
    
    /**
     * Requires virtual server support on every selected center.
     */
    public synchronized CmlBasicMenuValidator getVirtualServerMenuValidator()
    {
        if(virtualServerMenuValidator == null)
        {  
            virtualServerMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(!scService.supportsVirtualServers())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return virtualServerMenuValidator;
    }
    
    /**
     * Decides from the first selected object only, because every path inside the loop returns.
     * Under the EnterpriseManager provider, a current user whose wizard style is not Default
     * decides alone: true only for Unguided. Otherwise the first object's service preference
     * decides, an unresolved service gives true, and an empty selection also gives true.
     */
    public synchronized CmlBasicMenuValidator getSingleStepValidator()
    {
        if(singleStepMenuValidator == null)
        {
            singleStepMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(Iterator<? extends CmlApiUiObject<?>> iterator = apiObjList.iterator(); iterator.hasNext(); )
                    {
                        CmlApiUiObject<?> apiObj = iterator.next();

                        boolean isEM = false;
                        EmUser emUser = null;
                        if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
                        {
                            isEM = true;
                            // Read on every validation, so a changed user preference applies the
                            // next time menus are validated. A null user counts as Default and
                            // falls through to the storage center preference.
                            emUser = EnterpriseManagerService.getInstance().getCurrentEmUser().getApiObject();
                        }
                        
                        if(isEM && !isEmUserMenuTypeDefault(emUser))
                        {
                            if(isEmUserMenuTypeSingleStep(emUser))
                            {
                                ClientLoggingUtil.logMessage("EmUser indicates a preference for single-step wizards");
                                return true;
                            }
                            else
                            {
                                ClientLoggingUtil.logMessage("EmUser indicates a preference for no using single-step wizards");
                                return false;
                            }
                        }
                        
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            ClientLoggingUtil.logMessage("Storage Center service cannot be found -- defaulting to single-step wizards");
                            return true;
                        }
                        else
                        {
                            if(scService.isSingleStepWizardPreferred())
                            {
                                ClientLoggingUtil.logMessage("Storage Center type indicates a preference for single-step wizards");
                                return true;
                            }
                            else
                            {
                                ClientLoggingUtil.logMessage("Storage Center type indicates a preference for not using single-step wizards");
                                return false;
                            }
                        }
                    }

                    ClientLoggingUtil.logMessage("No Storage Center objects available -- defaulting to single-step wizards");
                    return true;
                }
            };
        }
        
        return singleStepMenuValidator;
    }
    
    /**
     * Mirror of the single-step validator, with false as the default. For example, an
     * EnterpriseManager user with the Guided style gets true here and false from the single-step
     * validator, while an unresolved service gives false here but true there.
     */
    public synchronized CmlBasicMenuValidator getMultiStepValidator()
    {
        if(multiStepMenuValidator == null)
        {
            multiStepMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(Iterator<? extends CmlApiUiObject<?>> iterator = apiObjList.iterator(); iterator.hasNext(); )
                    {
                        CmlApiUiObject<?> apiObj = iterator.next();

                        boolean isEM = false;
                        EmUser emUser = null;
                        if(ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager)
                        {
                            isEM = true;
                            emUser = EnterpriseManagerService.getInstance().getCurrentEmUser().getApiObject();
                        }
                        
                        if(isEM && !isEmUserMenuTypeDefault(emUser))
                        {
                            if(isEmUserMenuTypeMultiStep(emUser))
                            {
                                ClientLoggingUtil.logMessage("EmUser indicates a preference for multi-step wizards");
                                return true;
                            }
                            else
                            {
                                ClientLoggingUtil.logMessage("EmUser indicates a preference for not using multi-step wizards");
                                return false;
                            }
                        }
                        
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            ClientLoggingUtil.logMessage("Storage Center service cannot be found -- defaulting to not using multi-step wizards");
                            return false;
                        }
                        else
                        {
                            if(scService.isMultiStepWizardPreferred())
                            {
                                ClientLoggingUtil.logMessage("Storage Center type indicates a preference for multi-step wizards");
                                return true;
                            }
                            else
                            {
                                ClientLoggingUtil.logMessage("Storage Center type indicates a preference for not using multi-step wizards");
                                return false;
                            }
                        }
                    }

                    ClientLoggingUtil.logMessage("No Storage Center objects available -- defaulting to not use multi-step wizards");
                    return false;
                }
            };
        }
        
        return multiStepMenuValidator;
    }
	
	/**
	 * Ignores the selection; true only when connected with the StorageCenter provider.
	 */
	public synchronized CmlBasicMenuValidator getDirectConnectValidator()
    {
        if(directConnectValidator == null)
        {
            directConnectValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    return (ConnectionManager.getProvider() == ProviderEnum.StorageCenter);
                }
            };
        }
        
        return directConnectValidator;
    }
    
	/**
	 * Ignores the selection; true only when connected with the EnterpriseManager provider.
	 */
	public synchronized CmlBasicMenuValidator getDataCollectorValidator()
    {
        if(dataCollectorValidator == null)
        {
            dataCollectorValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    return (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager);
                }
            };
        }
        
        return dataCollectorValidator;
    }
    
    /**
     * Requires update support on every selected center, following the same pattern as the
     * capability validators above.
     */
    public synchronized CmlBasicMenuValidator getUpdateMenuValidator()
    {
        if(updateMenuValidator == null)
        {  
            updateMenuValidator = new CmlBasicMenuValidator()
            {
                @Override
                public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
                {
                    for(CmlApiUiObject<?> apiObj : apiObjList)
                    {
                        StorageCenterService scService = getStorageCenterService(apiObj);
                        
                        if(scService == null)
                        {
                            return false;
                        }
                        
                        if(!scService.supportsUpdate())
                        {
                            return false;
                        }
                    }
                    
                    return true;
                }
            };
        }
        
        return updateMenuValidator;
    }
}
