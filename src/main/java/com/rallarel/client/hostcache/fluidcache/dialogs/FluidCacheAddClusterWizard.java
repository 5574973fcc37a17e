/*
 * Builds the dialogs that register a new cache cluster or add servers, devices or storage centers
 * to an existing one. The static entry points choose, by WizardType, a single panel or a sequence
 * of wizard cards, and every card reads and writes shared fields of the outer dialog. Those fields
 * are the discovery credentials, the discovered server list, the chosen servers, the device lists,
 * the eligible storage centers and pool, the cluster being worked on. In the new-cluster flow the
 * cards must run in order: discover, select servers, create the cluster (which sets pool and loads
 * devices), select devices, then select storage centers. API work runs with a progress panel,
 * while table refreshes go through SwingUtilities.invokeLater and read the shared lists under
 * those lists' own locks.
 */
package com.rallarel.client.hostcache.fluidcache.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster.FluidCacheClusterAddServerMethod;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster.FluidCacheClusterAttachToExistingMethod;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster.FluidCacheClusterCreateMethod;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster.FluidCacheClusterDiscoverAvailableServersMethod;
import com.rallarel.api.objects.fluidcache.FluidCacheDevice;
import com.rallarel.api.objects.fluidcache.FluidCacheServer;
import com.rallarel.api.objects.fluidcache.FluidCacheServer.FluidCacheServerDiscoverAvailableServersMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.hostcache.fluidcache.FluidCacheManager;
import com.rallarel.client.hostcache.fluidcache.FluidCacheService;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheDeviceUi;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheServerUi;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.common.util.CmlException;
import com.rallarel.common.util.Util;
import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlAbstractWizardMethodPanel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiFileFilter;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A modal dialog whose content is chosen at construction. The static methods below are the ways it
 * is opened, and each returns the outcome once the dialog closes.
 */
@SuppressWarnings("serial")
public class FluidCacheAddClusterWizard extends CmlDialog {
	private static final long serialVersionUID = -6492931317639832363L;
	/**
	 * Port shown in the discovery form at start, and the value discoverPort keeps until
	 * DiscoverPanel copies the user's entry.
	 */
	public static final int DEFAULT_PORT = 6774;

	/**
	 * Selects the title, size, help topic and starting panel in the constructor. Cluster has no
	 * case of its own, so it falls to the default branches.
	 */
	private enum WizardType {
		Cluster, Device, Server, StorageCenter
	}

	/**
	 * The cluster the panels act on. The existing-cluster constructor sets it. In the new-cluster
	 * flow it stays null until the create or attach call returns a cluster, and addCluster hands
	 * it back.
	 */
	private FluidCacheCluster pool = null;
	// true when the wizard works on a cluster that already exists
	private final boolean existingCluster;
	/**
	 * Key of the discovered server entry that matches the host the user typed. setCacheServers
	 * sets it and the server table uses it as its non-modifiable row. When no server matches, it
	 * keeps its earlier value, which is null at first.
	 */
	private String discoveryKey;

	/**
	 * The host or address typed on the discovery card. DiscoverPanel.runApiMethod copies it here
	 * so that setCacheServers and the create call can reuse it.
	 */
	private String discoveryIpAddressOrHost;

	/**
	 * Discovery user name, copied from the form together with the host and reused when creating or
	 * attaching the cluster.
	 */
	private String discoveryUserName;

	/**
	 * Discovery password, copied from the form and passed again to the create and attach calls.
	 */
	private String discoverUserPassword;

	/**
	 * Port for discovery, attach and create. It starts at DEFAULT_PORT until the discovery card
	 * copies the entered value.
	 */
	private int discoverPort = DEFAULT_PORT;
	/**
	 * Servers shown in the server tables. setCacheServers rebuilds it under its own lock, and the
	 * table updates on the event thread take that same lock.
	 */
	private final ArrayList<FluidCacheServerUi> availableServerList = new ArrayList<>();
	/**
	 * Storage centers offered for selection, rebuilt by both setupUi methods that filter the
	 * manager's list.
	 */
	private final ArrayList<StorageCenterUi> scArray = new ArrayList<>();
	/**
	 * Devices that cannot be added, shown in the lower table. It is replaced together with
	 * availableList under availableList's lock.
	 */
	private final ArrayList<FluidCacheDeviceUi> nonAvailableList = new ArrayList<>();
	/**
	 * Devices that can be checked for adding, written and read under this list's own lock.
	 */
	private final ArrayList<FluidCacheDeviceUi> availableList = new ArrayList<>();

	/**
	 * Servers chosen on a server card. SettingSettingsPanel passes them to the create call.
	 */
	private FluidCacheServer[] serverList;

	/**
	 * Opens a plain dialog, not a wizard, holding only SelectSanPanel. It returns true only when
	 * the dialog closes with OKAY.
	 */
	public static boolean addStorageCenters(FluidCacheClusterUi pool) {
		FluidCacheAddClusterWizard wizard = new FluidCacheAddClusterWizard(false, pool.getApiObject(), WizardType.StorageCenter);
		return wizard.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Opens a two-card wizard: AddServersPanel, then SelectDevicesPanel for the same cluster.
	 */
	public static boolean addServers(FluidCacheClusterUi pool) {
		FluidCacheAddClusterWizard wizard = new FluidCacheAddClusterWizard(true, pool.getApiObject(), WizardType.Server);
		return wizard.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Opens a plain dialog holding only SelectDevicesPanel, which scans the cluster's devices when
	 * shown.
	 */
	public static boolean addDevices(FluidCacheClusterUi pool) {
		FluidCacheAddClusterWizard wizard = new FluidCacheAddClusterWizard(false, pool.getApiObject(), WizardType.Device);
		return wizard.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * The dialog's return value is ignored and the result is whatever pool holds. A cluster
	 * created or attached on an earlier card is therefore returned even if a later card is
	 * cancelled, and null means none was created or attached.
	 */
	public static FluidCacheCluster addCluster() {
		FluidCacheAddClusterWizard wizard = new FluidCacheAddClusterWizard();
		wizard.showDialog();
		if (wizard.pool == null) {
			ClientLoggingUtil.logMessage("Returning from Add Cluster without a new Fluid Cache Cluster");
		} else {
			ClientLoggingUtil.logMessage("Returning from Add Cluster with a new Fluid Cache Cluster [ClusterId: " + wizard.pool.getClusterId() + "] [Name: " + wizard.pool.getName() + "]");
		}
		return wizard.pool;
	}

	/**
	 * Starts the new-cluster wizard. existingCluster is false, so discovery uses the typed host
	 * and credentials rather than pool.
	 */
	public FluidCacheAddClusterWizard() {
		super(CmlDialogType.WIZARD, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CACHE_AddCluster"), CmlUiUtil.getDimension(825, 525), WebHelpUtil.DIALOG_FLUIDCACHE_ADD);
		setDialogPanel(new RegisterNewClusterWizard());
		existingCluster = false;
	}

	/**
	 * The boolean picks a wizard or a plain dialog. Every caller passes a cluster, so
	 * existingCluster is true and the panels query pool directly. For type Cluster no panel is
	 * set.
	 */
	public FluidCacheAddClusterWizard(boolean wizard, FluidCacheCluster cacheCluster, WizardType type) {
		super(wizard ? CmlDialogType.WIZARD : CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(type), getSize(type), getWebHelp(type));
		pool = cacheCluster;
		existingCluster = true;	
		switch (type) {
		case Device:
			setDialogPanel(new SelectDevicesPanel(false));
			break;
		case Server:
			setDialogPanel(new AddServerWizard());
			break;
		case StorageCenter:
			setDialogPanel(new SelectSanPanel());
			break;
		default:
			break;
		}
	}

	/**
	 * Help topic identifiers per type. The default case shares the new-cluster dialog's topic.
	 */
	private static String getWebHelp(WizardType type) {
		switch (type) {
		case Device:
			return "Fluid_Cache_Add_Devices_wizard";
		case Server:
			return "Fluid_Cache_Add_Server_wizard";
		case StorageCenter:
			return "Fluid_Cache_Assign_Storage_Centers_wizard";
		default:
			return WebHelpUtil.DIALOG_FLUIDCACHE_ADD;
		}
	}

	private static String getTitle(WizardType type) {
		switch (type) {
		case Device:
			return ClientCatalog.getMessage("CACHE_AddDevice");
		case Server:
			return ClientCatalog.getMessage("CACHE_AddServer");
		case StorageCenter:
			return ClientCatalog.getMessage("CACHE_AddStorageCenters");
		default:
			return ClientCatalog.getMessage("CACHE_AddCluster");
		}
	}

	/**
	 * Only Server gets a taller height, 595 instead of 525. That card stacks the server table, its
	 * rescan link and the credentials panel.
	 */
	private static CmlUiDimension getSize(WizardType type) {
		CmlUiDimension d;
		switch (type) {
		case Device:
			d = CmlUiUtil.getDimension(825, 525);
			break;
		case Server:
			d = CmlUiUtil.getDimension(825, 595);
			break;
		case StorageCenter:
			d = CmlUiUtil.getDimension(825, 525);
			break;
		default:
			d = CmlUiUtil.getDimension(825, 525);
			break;
		}
		return d;
	}

	/**
	 * Each card's runApiMethod already adds the chosen server and devices to pool, so finishing
	 * the wizard does nothing more than report success.
	 */
	private class AddServerWizard extends CmlWizardDialogPanel {
		@SuppressWarnings("hiding")
		private static final long serialVersionUID = 2702494798928965259L;

		public AddServerWizard() {
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			cards.add(new AddServersPanel());
			cards.add(new SelectDevicesPanel(false));
			setCards(cards);
		}

		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * The cards depend on one another in this order. The create card needs the discovery fields
	 * and serverList, and the device card shows the lists the create card loaded. The discover and
	 * create method objects are bound to their cards' form controls.
	 */
	private class RegisterNewClusterWizard extends CmlWizardDialogPanel {
		@SuppressWarnings("hiding")
		private static final long serialVersionUID = 3618705386190725372L;

		public RegisterNewClusterWizard() {
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			cards.add(new DiscoverPanel(new FluidCacheServerDiscoverAvailableServersMethod(ConnectionManager.getService(), "", "", "")));
			cards.add(new SelectServersPanel());
			cards.add(new SettingSettingsPanel(new FluidCacheClusterCreateMethod(ConnectionManager.getService(), "", "", "", "", new FluidCacheServer[0], "")));
			cards.add(new SelectDevicesPanel(true));
			cards.add(new SelectSanPanel());
			setCards(cards);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			scArray.clear();
			final Collection<StorageCenterUi> availableScList = StorageCentersManager.get().getScUiList();
			for (StorageCenterUi sc : availableScList) {
				if (sc.getApiObject().isConnected() && sc.getApiObject().isUserConnected() && sc.isScUserAdmin() && ((sc.getService().getCapabilities() != null) && (sc.getService().getCapabilities().isFluidCacheSupported()))) {
					scArray.add(sc);
				}
			}
			if (scArray.size() == 0) {
				return CmlDialogAnswer.errorId("CACHE_NoAvailableScs", ClientCatalog.getCatalog());
			}
			return super.setupUi(refreshPanel);
		}

		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * First card of the new-cluster wizard. It collects the host or address, the port and a root
	 * user's credentials, then discovers the servers reachable from that host.
	 */
	private class DiscoverPanel extends CmlAbstractWizardMethodPanel {

		@SuppressWarnings("hiding")
		private static final long serialVersionUID = -195856145551721031L;
		private final FluidCacheServerDiscoverAvailableServersMethod discoverMethod;

		private DiscoverPanel(FluidCacheServerDiscoverAvailableServersMethod method) {
			super(method, "Discover", null);
			alwaysChanged = true;
			discoverMethod = method;
			addSection(ClientCatalog.getMessage("CACHE_DiscoverCache"));
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("CACHE_DiscoverCacheMess"), 550));
			addSubSection(ClientCatalog.getMessage("CACHE_AnyServer"));
			// Each bound control writes into discoverMethod, which runApiMethod reads back.
			addBound(FluidCacheServerDiscoverAvailableServersMethod.gHostOrIpAddress, "");
			addBound(FluidCacheServerDiscoverAvailableServersMethod.gPort, (long) DEFAULT_PORT);
			addSubSection(ClientCatalog.getMessage("CACHE_RootUser"));
			addBound(FluidCacheServerDiscoverAvailableServersMethod.gUserName, "");
			addPasswordBound(FluidCacheServerDiscoverAvailableServersMethod.gUserPassword, "");
		}

		/**
		 * Nothing is loaded when the card is shown, so the form keeps whatever the user entered
		 * before.
		 */
		@Override
		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			discoveryIpAddressOrHost = discoverMethod.getHostOrIpAddress();
			discoveryUserName = discoverMethod.getUserName();
			discoverUserPassword = discoverMethod.getUserPassword();
			discoverPort = discoverMethod.getPort();
			Collection<FluidCacheClusterUi> clusterList = FluidCacheManager.get().getFluidCacheClusterUiList();
			// Compares every address of every known cluster against the typed host. The first
			// match shows an error naming that cluster and ends the wizard with pool still null,
			// so addCluster returns null.
			if (clusterList.size() > 0) {
				for (FluidCacheClusterUi ui : clusterList) {
					FluidCacheCluster cacheCluster = ui.getApiObject();
					String[] ipAddresses = cacheCluster.getAllIpAddresses();
					if (ipAddresses.length > 0) {
						for (int i = 0; i < ipAddresses.length; i++) {
							if (InetAddressHelper.compareAddresses(ipAddresses[i], discoveryIpAddressOrHost)) {
								CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("ServerAlreadyPartOfFluidCacheCluster", discoveryIpAddressOrHost, cacheCluster.getName()));
								return CmlDialogAnswer.exitWizard();
							}
						}
					}
				}
			}
			// setCacheServers returns true only when the server reports it already belongs to a
			// cluster. The user is then asked to attach to that cluster. Answering no returns
			// error, which keeps the wizard on this card.
			if (setCacheServers(refreshPanel)) {
				if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("AlreadyPartOfFluidCacheCluster"), ClientCatalog.getMessage("ExistingCluster"))) {
					// Attach reuses the discovery host, credentials and port. The returned cluster
					// becomes pool, and the wizard exits because the later cards are for building
					// a new cluster.
					FluidCacheClusterAttachToExistingMethod attachPreexistMethod = FluidCacheCluster.getAttachToExistingMethod(ConnectionManager.getService(), discoveryIpAddressOrHost, discoveryUserName, discoverUserPassword);
					attachPreexistMethod.setPort(discoverPort);
					pool = handleAsyncTaskWithObjectReturn(FluidCacheCluster.class, ConnectionManager.getService(), attachPreexistMethod.startMethodAsync(), refreshPanel);
					Client.getPanel().getStorageViewer().setSelectedRefresh();
					return CmlDialogAnswer.exitWizard();
				}
				return CmlDialogAnswer.error();
			}
			// availableServerList now holds the discovered servers, and the next card displays
			// them.
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Returns true only when discovery fails with the already-exists error state. Any other API
	 * error is thrown to the caller, and every other outcome returns false. With an existing
	 * cluster it asks that cluster for available servers; otherwise it discovers through the typed
	 * host, credentials and port.
	 */
	private boolean setCacheServers(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		FluidCacheServer[] cacheServers = null;
		// The setSelected methods pass null, so the progress message is set only when a panel is
		// given.
		if (refreshPanel != null) {
			refreshPanel.setMessage(ClientCatalog.getMessage("CACHE_DiscoveringAvailServers"));
		}
		if (existingCluster && (pool != null)) {
			FluidCacheClusterDiscoverAvailableServersMethod discoverMethod = pool.getDiscoverAvailableServersMethod(ConnectionManager.getService());
			ClientLoggingUtil.logMessage("Discover Fluid Cache Servers for Existing Cluster [ID: " + pool.getClusterId() + "] [Name: " + pool.getName() + "]");
			try {
				cacheServers = discoverMethod.runMethodAsync();
			} catch (RallarelApiMethodException e) {
				// Reporting this state as true lets DiscoverPanel offer to attach. The server list
				// is left untouched.
				if (e.getErrorState().equals(ErrorStateEnum.FluidCacheAlreadyExists)) {
					// Already part of a Fluid cache cluster
					return true;
				}
				throw e;
			}
			ClientLoggingUtil.logMessage("Discovered Fluid Cache Servers [ID: " + pool.getClusterId() + "] [Name: " + pool.getName() + "]\r\n" + RallarelApiObject.toShowList(cacheServers));
		} else {
			FluidCacheServerDiscoverAvailableServersMethod discoverMethod = new FluidCacheServerDiscoverAvailableServersMethod(ConnectionManager.getService(), discoveryIpAddressOrHost, discoveryUserName, discoverUserPassword);
			discoverMethod.setPort(discoverPort);
			ClientLoggingUtil.logMessage("Discover Fluid Cache Servers [IP: " + discoveryIpAddressOrHost + "] [Port: " + discoverPort + "]");
			try {
				cacheServers = discoverMethod.runMethodAsync();
			} catch (RallarelApiMethodException e) {
				if (e.getErrorState().equals(ErrorStateEnum.FluidCacheAlreadyExists)) {
					// Already part of a Fluid cache cluster
					return true;
				}
				throw e;
			}
			ClientLoggingUtil.logMessage("Discovered Fluid Cache Servers [IP: " + discoveryIpAddressOrHost + "] [Port: " + discoverPort + "]\r\n" + RallarelApiObject.toShowList(cacheServers));
		}
		// A null result leaves the previous list and discoveryKey as they were.
		if (cacheServers != null) {
			// The list is cleared and refilled while its lock is held, so a table update on the
			// event thread, which takes the same lock, sees either the old list or the new one but
			// not a partial one.
			synchronized (availableServerList) {
				availableServerList.clear();
				for (FluidCacheServer server : cacheServers) {
					FluidCacheServerUi tempUi = new FluidCacheServerUi(server);
					if (server.getHostname().equals(discoveryIpAddressOrHost)) {
						discoveryKey = tempUi.getKey();
					} else {
						for (String ipAddress : server.getIpAddresses()) {
							if (InetAddressHelper.compareAddresses(ipAddress, discoveryIpAddressOrHost)) {
								discoveryKey = tempUi.getKey();
							}
						}
					}
					availableServerList.add(tempUi);
				}
			}
		}
		return false;
	}
	/**
	 * pool must be set. The method scans all of the cluster's devices and pairs each one with its
	 * server. It takes the server from the cluster's service when the manager has one for this id,
	 * and otherwise from serverHash.
	 */
	private void setDevices(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		FluidCacheDevice[] cacheDevices = null;
		if (refreshPanel != null) {
			refreshPanel.setMessage(ClientCatalog.getMessage("CACHE_DiscoveringAvailServers"));
		}
		// When the manager has no service for this cluster id, servers come from serverHash, which
		// holds only servers chosen in this wizard. A device on any other server then gets a null
		// server.
		FluidCacheService service = FluidCacheManager.get().getFluidCacheService(pool.getClusterId());

		ClientLoggingUtil.logMessage("Discover Fluid Cache Devices for Exsiting Cluster [ID: " + pool.getClusterId() + "] [Name: " + pool.getName() + "]");
		cacheDevices = pool.getAllDeviceListWithScan(ConnectionManager.getService());
		// A null scan leaves both lists as they were.
		if (cacheDevices != null) {
			ClientLoggingUtil.logMessage("Discovered Fluid Cache Devices [ID: " + pool.getClusterId() + "] [Name: " + pool.getName() + "]\r\n" + RallarelApiObject.toShowList(cacheDevices));
			// The lists are built first and swapped in under availableList's lock, which the tables
			// take on the event thread; the server lookups below may wait for that thread.
			ArrayList<FluidCacheDeviceUi> available = new ArrayList<>();
			ArrayList<FluidCacheDeviceUi> nonAvailable = new ArrayList<>();
			for (FluidCacheDevice device : cacheDevices) {
				FluidCacheServer server = null;
				if (service == null) {
					server = serverHash.get(device.getServerId());
				} else {
					server = service.getServer(device.getServerId(), false).getApiObject();
				}
				// A device is offered only if it is not in use, not used by the cache and its
				// status is Up. Example: an Up device with isInUse true goes to the non-available
				// list.
				if (device.isInUse() || device.isUsedByCache() || device.getDeviceStatus() != StatusEnum.Up) {
					nonAvailable.add(new FluidCacheDeviceUi(device, server));
				} else {
					available.add(new FluidCacheDeviceUi(device, server));
				}
			}
			// Both lists are replaced under availableList's lock, because the table updates read
			// both lists while holding that one lock.
			synchronized (availableList) {
				availableList.clear();
				availableList.addAll(available);
				nonAvailableList.clear();
				nonAvailableList.addAll(nonAvailable);
			}
		}
	}

	/**
	 * Server id to server, filled by both server cards when servers are chosen. setDevices reads
	 * it only when no cluster service exists.
	 */
	private final HashMap<String, FluidCacheServer> serverHash = new HashMap<String, FluidCacheServer>();

	/**
	 * Collects the cluster name and a licence file path, then creates the cluster from the
	 * discovery fields and the chosen servers.
	 */
	private class SettingSettingsPanel extends CmlAbstractWizardMethodPanel {
		@SuppressWarnings("hiding")
		private static final long serialVersionUID = -4779780102150293643L;
		private final FluidCacheClusterCreateMethod createMethod;
		private final CmlApiStringBoundControl licenceKeyBound;

		private SettingSettingsPanel(FluidCacheClusterCreateMethod method) {
			super(method, "SetClusterSettings", null);
			createMethod = method;
			addSection(ClientCatalog.getMessage("CACHE_ClusterSetting"));
			addBound(FluidCacheClusterCreateMethod.gName, "");
			licenceKeyBound = new CmlApiStringBoundControl(FluidCacheClusterCreateMethod.gLicenseKey, "");
			licenceKeyBound.getLabel().setText(ClientCatalog.getMessage("CACHE_LicenseFile"));
			// The path cannot be typed. It is set only through the Browse link below.
			licenceKeyBound.getTextField().setEditable(false);
			// Opens an XML file chooser, preselecting the current path if one is present. An
			// approved choice is stored with its extension set by the XML filter.
			CmlButton debugLogsBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("CACHE_Browse"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String fileName = licenceKeyBound.getTextField().getText().trim();
					JFileChooser fc = CmlUiFileFilter.getFileChooser(CompFileFilter.gXMLFilter, ClientCatalog.getMessage("CACHE_SelectLicenseFile"), true);
					if (fileName.length() > 0) {
						fc.setSelectedFile(new File(fileName));
					}
					int rc = fc.showOpenDialog(Client.getFrame());
					if (rc == JFileChooser.APPROVE_OPTION) {
						File file = fc.getSelectedFile();
						licenceKeyBound.getTextField().setText(CompFileFilter.gXMLFilter.setExtension(file.getAbsolutePath()));
					}
				}
			});
			addBound(licenceKeyBound, debugLogsBtn, false);
			addSection();
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("CACHE_CreateClusterMessage1"), 400));
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("CACHE_CreateClusterMessage2"), 400));
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
			createMethod.setHostOrIpAddress(discoveryIpAddressOrHost);
			createMethod.setUsername(discoveryUserName);
			createMethod.setPassword(discoverUserPassword);
			createMethod.setPort(discoverPort);
			createMethod.setServers(serverList);
			String licFile = Util.fileToString(licenceKeyBound.getTextField().getText());
			// A null result from reading the file stops the step with the licence-not-found
			// message, which includes the path entered.
			if (licFile == null) {
				throw new CmlException(new MessageDescriptor("ClientCatalog", "CACHE_LicenseFileNotFound", null, licenceKeyBound.getTextField().getText()), 2);
			}
			createMethod.setLicenseKey(licFile);
			// The cluster returned by the create task becomes pool, so addCluster returns it even
			// if the user cancels on a later card.
			pool = handleAsyncTaskWithObjectReturn(FluidCacheCluster.class, ConnectionManager.getService(), createMethod.startMethodAsync(), refreshPanel);
			ClientLoggingUtil.logMessage("Successfully created a new Fluid Cache Cluster [ClusterId: " + pool.getClusterId() + "] [Name: " + pool.getName() + "]");
			// Waits five seconds, then loads the device lists. SelectDevicesPanel.setSelected
			// scans only for existing clusters, so in this flow the next card shows the lists
			// loaded here.
			Util.sleepInSeconds(5);
			setDevices(null);
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Shows the discovered servers with checkboxes. The server matching discoveryKey is set as the
	 * non-modifiable row, with the catalog message for that case.
	 */
	private class SelectServersPanel extends CmlAbstractWizardMethodPanel {
		@SuppressWarnings("hiding")
		private static final long serialVersionUID = -2418646907492421007L;
		private CmlTablePanel<FluidCacheServer, FluidCacheServerUi> serverTable;

		private SelectServersPanel() {
			super(new BorderLayout(), "SelectServers", null);
			alwaysChanged = true;
			Box box = Box.createVerticalBox();
			box.setOpaque(false);
			box.setBorder(new EmptyBorder(0, 0, 0, 0));
			box.add(CmlLabel.createHeadline(ClientCatalog.getMessage("CACHE_SelectServers")));
			box.add(CmlLabel.createLabel(ClientCatalog.getMessage("CACHE_SelectServersMess")));
			box.add(Box.createVerticalGlue());
			add(box, BorderLayout.NORTH);
			serverTable = new CmlTablePanel<FluidCacheServer, FluidCacheServerUi>(CmlTableType.CHECKBOX, new Dimension(600, 350), true, false, false, false, FluidCacheServerUi.getColumns());
			add(serverTable, BorderLayout.CENTER);
			// Rescan runs discovery again through the dialog's method runner and then refreshes
			// the table on the event thread under the list's lock. An API error shows an exception
			// dialog and returns error.
			CmlButton refreshBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("CACHE_Rescan"), CmlImageManager.getInstance().getMiscImage("update"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					runMethod(new CmlDialogMethodListener() {
						public CmlDialogAnswer run(CmlProgressPanel progress) {
							try {
								setCacheServers(progress);
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										serverTable.setNonModifiableKey(discoveryKey);
										serverTable.setNonModifiableText(ClientCatalog.getMessage("CACHE_CannotUnselectDiscoveryServer"));
										synchronized (availableServerList) {
											serverTable.updateTable(availableServerList, false, true);
										}
									}
								});
							} catch (RallarelApiMethodException e) {
								CmlUiUtil.showExceptionDialog(e);
								return CmlDialogAnswer.error();
							}
							return CmlDialogAnswer.okay();
						}
					});
				}
			});
			add(refreshBtn, BorderLayout.SOUTH);
		}

		@Override
		public CmlDialogAnswer setSelected() {
			if (existingCluster && (pool != null)) {
				try {
					setCacheServers(null);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					serverTable.setNonModifiableKey(discoveryKey);
					serverTable.setNonModifiableText(ClientCatalog.getMessage("CACHE_CannotUnselectDiscoveryServer"));
					synchronized (availableServerList) {
						serverTable.updateTable(availableServerList, false, true);
					}
				}
			});
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			Collection<FluidCacheServerUi> selectedList = serverTable.getCheckedList();
			if ((selectedList.size() < 1) || (selectedList.size() > 9)) {
				return CmlDialogAnswer.errorId("CACHE_MustSelectOneServer", ClientCatalog.getCatalog());
			}
			int i = 0;
			serverList = new FluidCacheServer[selectedList.size()];
			for (FluidCacheServerUi server : selectedList) {
				serverList[i++] = server.getApiObject();
				serverHash.put(server.getApiObject().getServerId(), server.getApiObject());
			}
			if (existingCluster && (pool != null)) {
				FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).updateFluidCacheCluster();
				FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).flushServers();
				if (selectedList.size() > 0) {
					FluidCacheServerUi[] array = new FluidCacheServerUi[selectedList.size()];
					array = selectedList.toArray(array);
					FluidCacheServerUi server = FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).getServer(array[0].getApiObject().getServerId(), false);
					Client.getPanel().getStorageViewer().refreshLastSelected(server);
				}
			}
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Adds a single server to an existing cluster. It shows the discoverable servers in a
	 * single-selection table with a credentials form underneath.
	 */
	private class AddServersPanel extends CmlAbstractWizardMethodPanel {
		@SuppressWarnings("hiding")
		private static final long serialVersionUID = -2418646907492421007L;
		private final CmlTablePanel<FluidCacheServer, FluidCacheServerUi> serverTable;

		private final AuthenticationPanel authPanel;

		/**
		 * Only holds the credentials typed for the server being added. runApiMethod of
		 * AddServersPanel reads them through the two getters.
		 */
		private class AuthenticationPanel extends CmlMethodDialogPanel {

			private static final long serialVersionUID = 8806486692600927726L;
			CmlApiStringBoundControl userName;

			CmlApiPasswordBoundControl userPassword;

			public AuthenticationPanel() {
				super("Server Credentials", "");
				super.setBorder(new EmptyBorder(0, 0, 0, 0));
				addSubSection(ClientCatalog.getMessage("CACHE_ServerCredentials"));
				userName = addBound(FluidCacheClusterAddServerMethod.gUsername, "");
				userPassword = addPasswordBound(FluidCacheClusterAddServerMethod.gPassword, "");
			}

			@Override
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				return null;
			}

			public String getUserName() {
				return userName.getTextField().getText();
			}

			/**
			 * The password control yields a char array, which is turned into a String for the API
			 * call.
			 */
			public String getUserPassword() {
				return new String(userPassword.getTextField().getPassword());
			}
		}

		private AddServersPanel() {
			super(new BorderLayout(), "SelectServers", null);
			alwaysChanged = true;
			authPanel = new AuthenticationPanel();
			Box box = Box.createVerticalBox();
			box.setOpaque(false);
			box.setBorder(new EmptyBorder(0, 0, 0, 0));
			box.add(CmlLabel.createHeadline(ClientCatalog.getMessage("CACHE_SelectServer")));
			box.add(CmlLabel.createLabel(ClientCatalog.getMessage("CACHE_SelectAddServerMess")));
			box.add(Box.createVerticalGlue());
			add(box, BorderLayout.NORTH);
			serverTable = new CmlTablePanel<FluidCacheServer, FluidCacheServerUi>(CmlTableType.NORMAL, new Dimension(600, 350), true, false, false, false, FluidCacheServerUi.getColumns());
			// Rescan repeats discovery for pool and refreshes the table on the event thread under
			// the list's lock.
			CmlButton refreshBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("CACHE_Rescan"), CmlImageManager.getInstance().getMiscImage("update"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					runMethod(new CmlDialogMethodListener() {
						public CmlDialogAnswer run(CmlProgressPanel progress) {
							try {
								setCacheServers(progress);
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										synchronized (availableServerList) {
											serverTable.updateTable(availableServerList, false, false);
										}
									}
								});
							} catch (RallarelApiMethodException e) {
								CmlUiUtil.showExceptionDialog(e);
								return CmlDialogAnswer.error();
							}
							return CmlDialogAnswer.okay();
						}
					});
				}
			});
			CmlPanel centerPanel = new CmlPanel(new BorderLayout(), false);
			centerPanel.add(serverTable, BorderLayout.NORTH);
			centerPanel.add(refreshBtn, BorderLayout.CENTER);
			add(centerPanel, BorderLayout.CENTER);
			add(authPanel, BorderLayout.SOUTH);
		}

		@Override
		public CmlDialogAnswer setSelected() {
			if (existingCluster && (pool != null)) {
				try {
					setCacheServers(null);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					synchronized (availableServerList) {
						serverTable.updateTable(availableServerList, false, false);
					}
				}
			});
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			Collection<FluidCacheServerUi> selectedList = serverTable.getSelectedList();
			if (selectedList.size() != 1) {
				return CmlDialogAnswer.errorId("CACHE_SelectOneServer", ClientCatalog.getCatalog());
			}
			int i = 0;
			serverList = new FluidCacheServer[selectedList.size()];
			for (FluidCacheServerUi server : selectedList) {
				serverList[i++] = server.getApiObject();
				serverHash.put(server.getApiObject().getServerId(), server.getApiObject());
				refreshPanel.setMessage(ClientCatalog.getMessage("CACHE_AddingServerToCluster", server.getApiObject().getHostname(), pool.getName()));
				pool.runAddServerAsync(ConnectionManager.getService(), authPanel.getUserPassword(), server.getApiObject(), authPanel.getUserName());
				ClientLoggingUtil.logMessage("Successfully Added Server [Name: " + server.getApiObject().getHostname() + "] to the FluidCache Cluster [ClusterId: " + pool.getClusterId() + "] [Name: " + pool.getName() + "]");
			}
			if (existingCluster && (pool != null)) {
				FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).updateFluidCacheCluster();
				FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).flushServers();
				if (selectedList.size() > 0) {
					FluidCacheServerUi[] array = new FluidCacheServerUi[selectedList.size()];
					array = selectedList.toArray(array);
					FluidCacheServerUi server = FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).getServer(array[0].getApiObject().getServerId(), false);
					Client.getPanel().getStorageViewer().refreshLastSelected(server);
				}
			}
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Two tables: checkable available devices above, and a read-only list of unavailable devices
	 * below with a rescan link. Checked devices are added to pool.
	 */
	private class SelectDevicesPanel extends CmlAbstractWizardMethodPanel {
		@SuppressWarnings("hiding")
		private static final long serialVersionUID = -195856145551241031L;
		private final CmlTablePanel<FluidCacheDevice, FluidCacheDeviceUi> devciceTable;
		private final CmlTablePanel<FluidCacheDevice, FluidCacheDeviceUi> notAvailableDevciceTable;

		private SelectDevicesPanel(boolean enforceMinimum) {
			super(new BorderLayout(), "SelectDevices", null);
			alwaysChanged = true;
			Box box = Box.createVerticalBox();
			box.setBorder(new EmptyBorder(0, 0, 0, 0));
			box.add(CmlLabel.createHeadline(ClientCatalog.getMessage("CACHE_SelectDevices")));
			box.add(CmlLabel.createLabel(ClientCatalog.getMessage("CACHE_SelectDevicesMess")));
			box.add(Box.createVerticalGlue());
			add(box, BorderLayout.NORTH);
			devciceTable = new CmlTablePanel<FluidCacheDevice, FluidCacheDeviceUi>(CmlTableType.CHECKBOX, new Dimension(750, 250), true, false, false, false, FluidCacheDeviceUi.getColumns());
			add(devciceTable, BorderLayout.CENTER);
			// Rescan does nothing while pool is null. Otherwise it reloads both lists and
			// refreshes the two tables together under availableList's lock.
			CmlButton refreshBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("CACHE_Rescan"), CmlImageManager.getInstance().getMiscImage("update"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					runMethod(new CmlDialogMethodListener() {
						public CmlDialogAnswer run(CmlProgressPanel progress) {
							if (pool != null) {
								try {
									setDevices(progress);
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											synchronized (availableList) {
												devciceTable.updateTable(availableList, false, true);
												notAvailableDevciceTable.updateTable(nonAvailableList, false);
											}
										}
									});
								} catch (RallarelApiMethodException e) {
									CmlUiUtil.showExceptionDialog(e);
									return CmlDialogAnswer.error();
								}
							}
							return CmlDialogAnswer.okay();
						}
					});
				}
			});
			JPanel nonAvailPanel = new JPanel(new BorderLayout());
			nonAvailPanel.setOpaque(false);
			nonAvailPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
			Box messageBox = Box.createVerticalBox();
			messageBox.setBorder(new EmptyBorder(0, 0, 0, 0));
			messageBox.add(refreshBtn);
			messageBox.add(CmlUiUtil.getSeparatorY());
			messageBox.add(CmlLabel.createHeadline(ClientCatalog.getMessage("CACHE_NonAvailableDevices")));
			messageBox.add(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("CACHE_NonAvailableDevicesMessages"), 500));
			messageBox.add(Box.createVerticalGlue());
			nonAvailPanel.add(messageBox, BorderLayout.NORTH);
			notAvailableDevciceTable = new CmlTablePanel<FluidCacheDevice, FluidCacheDeviceUi>(CmlTableType.NORMAL, new Dimension(750, 100), true, false, false, false, FluidCacheDeviceUi.getNotAvailableColumns());
			nonAvailPanel.add(notAvailableDevciceTable, BorderLayout.CENTER);
			add(nonAvailPanel, BorderLayout.SOUTH);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return setSelected();
		}

		@Override
		public CmlDialogAnswer setSelected() {
			// A device scan runs only for an existing cluster. In the new-cluster flow the lists
			// come from the create card.
			if (existingCluster && (pool != null)) {
				try {
					setDevices(null);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					synchronized (availableList) {
						devciceTable.updateTable(availableList, false, true);
						notAvailableDevciceTable.updateTable(nonAvailableList, false);
					}
				}
			});
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			Collection<FluidCacheDeviceUi> selectedList = devciceTable.getCheckedList();
			for (FluidCacheDeviceUi device : selectedList) {
				refreshPanel.setMessage(ClientCatalog.getMessage("CACHE_AddingDeviceToCluster", device.getApiObject().getWwn(), pool.getName()));
				pool.runAddDeviceAsync(ConnectionManager.getService(), device.getApiObject());
				ClientLoggingUtil.logMessage("Successfully Added Device [Name: " + device.getApiObject().getWwn() + "] to the FluidCache Cluster [ClusterId: " + pool.getClusterId() + "] [Name: " + pool.getName() + "]");
			}
			if (existingCluster && (pool != null)) {
				FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).updateFluidCacheCluster();
				FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).flushDevices();
				if (selectedList.size() > 0) {
					FluidCacheDeviceUi[] array = new FluidCacheDeviceUi[selectedList.size()];
					array = selectedList.toArray(array);
					FluidCacheDeviceUi device = FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).getDevice(array[0].getApiObject().getDeviceId(), false);
					Client.getPanel().getStorageViewer().refreshLastSelected(device);
				}
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return false; // We never want to go back for this wizard
		}
	}

	/**
	 * Lets the user grant eligible storage centers use of pool. Storage centers already attached
	 * to an existing cluster are left out.
	 */
	private class SelectSanPanel extends CmlAbstractWizardMethodPanel {
		@SuppressWarnings("hiding")
		private static final long serialVersionUID = 1940039208527671909L;
		private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable;

		private Collection<StorageCenterUi> currentList;

		private SelectSanPanel() {
			super(new BorderLayout(), "SelectSan", null);
			alwaysChanged = true;
			Box box = Box.createVerticalBox();
			box.setOpaque(false);
			box.setBorder(new EmptyBorder(0, 0, 0, 0));
			box.add(CmlLabel.createHeadline(ClientCatalog.getMessage("CACHE_SelectStorageCenters")));
			box.add(CmlLabel.createLabel(ClientCatalog.getMessage("CACHE_SelectStorageCentersMess")));
			box.add(CmlLabel.createLabel(ClientCatalog.getMessage("CACHE_SelectStorageCentersMess2")));
			box.add(Box.createVerticalGlue());
			add(box, BorderLayout.NORTH);
			scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTableType.CHECKBOX, new Dimension(750, 300), true, false, false, false, StorageCenterUi.getColumns());
			add(scTable, BorderLayout.CENTER);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			scArray.clear();
			final Collection<StorageCenterUi> availableScList = StorageCentersManager.get().getScUiList();
			currentList = new ArrayList<>();
			if (existingCluster && (pool != null)) {
				currentList = FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).getStorageCenterList();
			}
			for (StorageCenterUi sc : availableScList) {
				if (sc.getApiObject().isConnected() && sc.getApiObject().isUserConnected() && sc.isScUserAdmin() && ((sc.getService().getCapabilities() != null) && (sc.getService().getCapabilities().isFluidCacheSupported()))) {
					boolean alreadyAttached = false;
					for (StorageCenterUi currentSc : currentList) {
						if (sc.getApiObject().getSerialNumber() == currentSc.getApiObject().getSerialNumber()) {
							alreadyAttached = true;
							break;
						}
					}
					if (!alreadyAttached) {
						if (sc.isScUserAdmin()) {
							scArray.add(sc);
						}
					}
				}
			}
			if (scArray.size() == 0) {
				return CmlDialogAnswer.errorId("CACHE_NoAvailableScs", ClientCatalog.getCatalog());
			}
			return setSelected();
		}

		@Override
		public CmlDialogAnswer setSelected() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					scTable.updateTable(scArray);
				}
			});
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			Collection<StorageCenterUi> selectedList = scTable.getCheckedList();
			if (selectedList.size() < 1) {
				return CmlDialogAnswer.okay();
			}
			for (StorageCenterUi san : selectedList) {
				refreshPanel.setMessage(ClientCatalog.getMessage("CACHE_AddingScToCluster", san.getApiObject().getName(), pool.getName()));
				pool.runAddStorageCenter(ConnectionManager.getService(), san.getApiObject());
				ClientLoggingUtil.logMessage("Successfully Added Ability for Storage Center [Name: " + san.getApiObject().getName() + "] to use the FluidCache Cluster [ClusterId: " + pool.getClusterId() + "] [Name: " + pool.getName() + "]");
				san.getService().flushScServerHash(false);
			}
			// For an existing cluster it flushes the service's storage-center list, selects the
			// first added center in the viewer and refreshes the servers of every added center.
			if (existingCluster && (pool != null)) {
				FluidCacheManager.get().getFluidCacheService(pool.getClusterId()).flushStorageCenters();
				if (selectedList.size() > 0) {
					StorageCenterUi[] array = new StorageCenterUi[selectedList.size()];
					array = selectedList.toArray(array);
					Client.getPanel().getStorageViewer().refreshLastSelected(array[0]);
					for (StorageCenterUi ui : selectedList) {
						StorageCenterUtil.refreshServers(ui.getApiObject().getScSerialNumber(), -1L, true, true);
					}
				}
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		public boolean supportBackButton() {
			return false; // We never want to go back for this wizard
		}
	}
}
