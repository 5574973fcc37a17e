/*
 * Routes Storage Center discovery and first-time setup calls either to a local discovery service
 * or to the connected API service. The constructor picks the route once and stores it in
 * scProvider, and every public method branches on that flag. On the local route, a message is
 * posted to the optional progress panel before discoverService is called. On the API route, a
 * method object is built or rebound to ConnectionManager.getService(). It then runs synchronously
 * when no panel is given, or starts asynchronously and is awaited through CmlMethodDialogPanel so
 * the panel can show progress.
 */
package com.rallarel.client.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.methodobjects.EmDiscoveredScDisk;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStatus;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStep;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.setupapi.RSWLibInterface;
import com.rallarel.setupapi.RSWLibJavaImpl;
import com.rallarel.setupapi.StorageCenterDiscoveryService;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Callers pass a null refreshPanel for a plain blocking call and a panel to have progress
 * displayed while the call runs.
 */
public class EmDiscoveredStorageCentersService {
	/**
	 * Created only when scProvider is true and null otherwise, so only the local branches may use
	 * it.
	 */
	private StorageCenterDiscoveryService discoverService = null;
	/**
	 * Fixed at construction, so a later change of connection or provider does not switch an
	 * existing instance to the other route.
	 */
	private boolean scProvider = false;

	public EmDiscoveredStorageCentersService() {
		// Having no connection at all also selects the local route, so these calls still have a
		// target before any API connection exists.
		if (ConnectionManager.getConnection() == null || ConnectionManager.getProvider() == ProviderEnum.StorageCenter) {
			this.scProvider = true;
			RSWLibInterface rswLib = new RSWLibJavaImpl();
			// The discovery service logs through the client logging interface and uses the default
			// locale.
			discoverService = new StorageCenterDiscoveryService(rswLib, ClientLoggingUtil.getLogginginterface(),Locale.getDefault());
		}
	}

	@SuppressWarnings("unchecked")
	public List<EmDiscoveredStorageCenter> discoverStorageCenters(CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
		// The local route returns discoverService's list as is, while the API route always builds
		// a fresh ArrayList.
		List<EmDiscoveredStorageCenter> returnObj = null;
		if (scProvider) {
			if (refreshPanel != null) {
				refreshPanel.setProgress(ClientCatalog.getMessage(Locale.getDefault(), "SC_DiscoveringStorageCenters"), 1, 1);
			}
			returnObj = discoverService.discoverStorageCenters();
			
		} else {
			returnObj = new ArrayList<EmDiscoveredStorageCenter>();
			if (refreshPanel == null) {
				EmDiscoveredStorageCenter[] array = EmDiscoveredStorageCenter.runDiscoverStorageCenters(ConnectionManager.getService());
				// A null array from the synchronous call leaves the list empty instead of
				// returning null.
				if (array != null) {
					for(EmDiscoveredStorageCenter sc: array) {
						returnObj.add(sc);
					}					
				}
			} else {
				EmDiscoveredStorageCenter.EmDiscoveredStorageCenterDiscoverStorageCentersMethod method = EmDiscoveredStorageCenter.getDiscoverStorageCentersMethod(ConnectionManager.getService());
				// The async helper drives refreshPanel until the task ends and returns its
				// composite array result, and each element is then cast to the discovered-center
				// type.
				Collection<? extends RallarelApiObject> retArray = CmlMethodDialogPanel.handleAsyncTask(method.getService(), method.startMethodAsync(), refreshPanel).getCompArrayReturnObj();
				for(RallarelApiObject obj: retArray) {
					returnObj.add((EmDiscoveredStorageCenter) obj);
				}
			}
		}
		return returnObj;
	}

	/**
	 * The caller supplies a method object that already carries the MAC address; on the API route
	 * it is rebound to the current service, so it targets the active connection whatever service
	 * it was built with.
	 */
	public EmDiscoveredStorageCenter discoverStorageCenterByMac(EmDiscoveredStorageCenter.EmDiscoveredStorageCenterGetByMacAddressMethod method,
			CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
		EmDiscoveredStorageCenter returnObj = null;
		if (scProvider) {
			if (refreshPanel != null) {
				refreshPanel.setProgress(ClientCatalog.getMessage(Locale.getDefault(), "SC_DiscoveringStorageCenterByMac", method.getMacAddress()), 1,1);
			}
			returnObj = discoverService.discoverStorageCenterByMac(method);
		} else {
			method.setService(ConnectionManager.getService());
			if (refreshPanel == null) {
				returnObj = method.runMethod();
			} else {
				// Waits for the async task and converts its single object result to
				// EmDiscoveredStorageCenter.
				returnObj = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(EmDiscoveredStorageCenter.class, method.getService(), method.startMethodAsync(), refreshPanel);
			}
		}
		return returnObj;
	}

	/**
	 * Nothing is returned, so success shows only as the absence of an exception.
	 */
	public void startBlink(EmDiscoveredStorageCenter sc, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
		if (scProvider) {
			if (refreshPanel != null) {
				refreshPanel.setProgress(ClientCatalog.getMessage(Locale.getDefault(), "SC_TurnIndicatorOnThroughSetupd", String.valueOf(sc.getScSerialNumber())), 1,1);
			}
			discoverService.startBlink(sc);
		} else {
			// The serial number appears only in the local-route message; the API route works from
			// the sc object itself.
			EmDiscoveredStorageCenter.EmDiscoveredStorageCenterRequestIndicatorOnMethod method = sc.getRequestIndicatorOnMethod(ConnectionManager.getService());
			if (refreshPanel == null) {
				method.runMethod();
			} else {
				CmlMethodDialogPanel.handleAsyncTask(method.getService(), method.startMethodAsync(), refreshPanel);
			}
		}
	}

	/**
	 * Counterpart of startBlink with the same routing, using the indicator-off method on the API
	 * route.
	 */
	public void stopBlink(EmDiscoveredStorageCenter sc, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
		if (scProvider) {
			if (refreshPanel != null) {
				refreshPanel.setProgress(ClientCatalog.getMessage(Locale.getDefault(), "SC_TurnIndicatorOffThroughSetupd", String.valueOf(sc.getScSerialNumber())), 1,1);
			}
			discoverService.stopBlink(sc);
		} else {
			EmDiscoveredStorageCenter.EmDiscoveredStorageCenterRequestIndicatorOffMethod method = sc.getRequestIndicatorOffMethod(ConnectionManager.getService());
			if (refreshPanel == null) {
				method.runMethod();
			} else {
				CmlMethodDialogPanel.handleAsyncTask(method.getService(), method.startMethodAsync(), refreshPanel);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public List<EmDiscoveredScDisk> getDisks(EmDiscoveredStorageCenter sc, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
		List<EmDiscoveredScDisk> returnObj = null;
		if (scProvider) {
			if (refreshPanel != null) {
				refreshPanel.setProgress(ClientCatalog.getMessage(Locale.getDefault(), "SC_RetrieveDisksSetupd", String.valueOf(sc.getScSerialNumber())), 1,1);
			}
			returnObj = discoverService.getDisks(sc);
		} else {
			// The method object is bound to the current service before either the synchronous or
			// the async path uses it.
			EmDiscoveredStorageCenter.EmDiscoveredStorageCenterGetDiskListMethod method = sc.getGetDiskListMethod(ConnectionManager.getService());			
			returnObj = new ArrayList<EmDiscoveredScDisk>();
			if (refreshPanel == null) {
				EmDiscoveredScDisk[] returnArray = method.runMethod();
				for(EmDiscoveredScDisk disk: returnArray) {
					returnObj.add(disk);
				}
			} else {
				Collection<? extends RallarelApiBaseMethodObject> returnArray = CmlMethodDialogPanel.handleAsyncTask(method.getService(), method.startMethodAsync(), refreshPanel).getMethodObjectArrayReturnObj();
				for(RallarelApiBaseMethodObject disk: returnArray) {
					// The intermediate Object cast lets the compiler accept converting the base
					// method-object type, and an element of any other type fails here with
					// ClassCastException.
					returnObj.add((EmDiscoveredScDisk) (Object) disk);
				}
			}
		}
		return returnObj;
	}

	@SuppressWarnings("unchecked")
	public List<EmDiscoveredScInitialConfigStep> getInitialConfigTasks(EmDiscoveredStorageCenter sc, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
		List<EmDiscoveredScInitialConfigStep> returnObj = null;
		if (scProvider) {
			if (refreshPanel != null) {
				refreshPanel.setProgress(ClientCatalog.getMessage(Locale.getDefault(), "SC_GetInitialConfigSteps", String.valueOf(sc.getScSerialNumber())), 1 , 1);
			}
			returnObj = discoverService.getInitialConfigTasks(sc);
		} else {
			EmDiscoveredStorageCenter.EmDiscoveredStorageCenterGetInitialConfigStepsMethod method = sc.getGetInitialConfigStepsMethod(ConnectionManager.getService());			
			returnObj = new ArrayList<EmDiscoveredScInitialConfigStep>();
			if (refreshPanel == null) {
				EmDiscoveredScInitialConfigStep[] returnArray = method.runMethod();
				for(EmDiscoveredScInitialConfigStep step: returnArray) {
					returnObj.add(step);
				}
			} else {
				Collection<? extends RallarelApiBaseMethodObject> returnArray = CmlMethodDialogPanel.handleAsyncTask(method.getService(), method.startMethodAsync(), refreshPanel).getMethodObjectArrayReturnObj();
				for(RallarelApiBaseMethodObject step: returnArray) {
					// Uses the same cast through Object as in getDisks.
					returnObj.add((EmDiscoveredScInitialConfigStep) (Object) step);
				}
			}
		}
		return returnObj;
	}
	
	/**
	 * Returns a single status object rather than a list on every route.
	 */
	public EmDiscoveredScInitialConfigStatus getInitialConfigStatus(EmDiscoveredStorageCenter sc, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
		EmDiscoveredScInitialConfigStatus returnObj = null;
		if (scProvider) {
			if (refreshPanel != null) {
				refreshPanel.setProgress(ClientCatalog.getMessage(Locale.getDefault(), "SC_GetInitialConfigSteps", String.valueOf(sc.getScSerialNumber())), 1 , 1);
			}
			returnObj = discoverService.getInitialConfigStatus(sc);
		} else {
			EmDiscoveredStorageCenter.EmDiscoveredStorageCenterGetInitialConfigStatusMethod method = sc.getGetInitialConfigStatusMethod(ConnectionManager.getService());			
			if (refreshPanel == null) {
				returnObj = method.runMethod();
			} else {
				// The helper converts the async result against the status class, and the result is
				// then cast through Object to the status type.
				returnObj = (EmDiscoveredScInitialConfigStatus) (Object) CmlMethodDialogPanel.handleAsyncTaskWithMethodObjectReturn(EmDiscoveredScInitialConfigStatus.class, method.getService(), method.startMethodAsync(), refreshPanel, false);
			}
		}
		return returnObj;
	}

	/**
	 * Runs the caller-built initialize-configuration method; on the API route its service is
	 * overwritten with the current one, so the caller's object is changed in place.
	 */
	public void initializeSc(EmDiscoveredStorageCenter sc, EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod method, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
		if (scProvider) {
			if (refreshPanel != null) {
				refreshPanel.setProgress(ClientCatalog.getMessage(Locale.getDefault(), "SC_RunMirageInitialConfiguration", String.valueOf(sc.getScSerialNumber())), 1,1);
			}
			discoverService.initialize(sc, method);
		} else {
			method.setService(ConnectionManager.getService());
			if (refreshPanel == null) {
				method.runMethod();
			} else {
				CmlMethodDialogPanel.handleAsyncTask(method.getService(), method.startMethodAsync(), refreshPanel);
			}
		}
	}

	/**
	 * Follows the same flow as initializeSc, with the test-configuration method object and the
	 * same in-place service rebinding on the API route.
	 */
	public void testInitialize(EmDiscoveredStorageCenter sc, EmDiscoveredStorageCenter.EmDiscoveredStorageCenterTestConfigurationMethod method, CmlProgressPanel refreshPanel) throws RallarelApiException, RallarelApiMethodException {
		if (scProvider) {
			if (refreshPanel != null) {
				refreshPanel.setProgress(ClientCatalog.getMessage(Locale.getDefault(), "SC_TestMirageInitialConfiguration", String.valueOf(sc.getScSerialNumber())), 1,1);
			}
			discoverService.testInitialize(sc, method);
		} else {
			method.setService(ConnectionManager.getService());
			if (refreshPanel == null) {
				method.runMethod();
			} else {
				CmlMethodDialogPanel.handleAsyncTask(method.getService(), method.startMethodAsync(), refreshPanel);
			}
		}
	}
}
