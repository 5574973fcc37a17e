/*
 * Walks a user through registering one or more hosts with a chosen storage center: pick the
 * storage center, load its data, review each host's initiators and their paths, set up iSCSI where
 * needed, create the server objects, then show best practices. Subclasses supply the host list
 * (getHostServerList), the storage-center loading (getScData) and the extra wizard cards
 * (insertCardsAfterScSelection). gatherScServerInformation and gatherScPortInformation fill the
 * shared maps of storage-center HBAs, fault domains and ports. gatherHostInformation and
 * setConnectivityForHba then read those maps, so both gather methods must run first.
 * runCreateServer uses the resulting connectivity to create the server, its cluster and its HBAs,
 * and deletes a newly created server if a later step throws. The inner panels and dialogs are
 * cards and pop-ups that read and refresh the same shared state through the enclosing wizard.
 */
package com.rallarel.client.storagecenter.dialogs.hostsetup;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.SaServerTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaServerBestPractice;
import com.rallarel.api.objects.serveragent.SaServerHba;
import com.rallarel.api.objects.serveragent.SaVmWareEsxServer;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.ScServerHbaPath;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.serveragent.folder.SaServerBestPracticeUi;
import com.rallarel.client.serveragent.vmware.SaVmWareClusterUi;
import com.rallarel.client.serveragent.vmware.SaVmWareVCenterServerUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaPathUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.CmlException;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlAbstractWizardMethodPanel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlSVGPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class HostSetupWizard extends CmlWizardDialogPanel {
	/**
	 * Size used for the host information pop-up built by HostPanelDialog.
	 */
	protected static final CmlUiDimension DIALOG_SIZE = CmlUiUtil.getDimension(800, 600);
	private static final long serialVersionUID = 1555212614851176429L;
	/**
	 * Replaced by SelectStorageCenterWizardPanel.goForward when the user picks a row; every
	 * gather, lookup and create method reads it, so it must be set before any of them runs.
	 */
	protected StorageCenterUi storageCenter;
	/**
	 * When set, and showHosts is true, the iSCSI card shows a host tree rooted here; the
	 * best-practice page also checks it to choose between singular and plural failure text.
	 */
	protected SaVmWareVCenterServerUi vCenterClusterUi;
	/**
	 * Filled by gatherScPortInformation from the first controller, defaulting to Sc010;
	 * DetailsPanel offers the hardware view only for the six models listed in its validator.
	 */
	private StorageCenterControllerModelEnum controllerModel;
	/**
	 * Read by HostBestPracticePanel: null selects the failure heading and warning, anything else
	 * selects the success text.
	 */
	protected ScServer createdServer;
	/**
	 * Fixed at construction; when non-null, both newly created servers and newly created clusters
	 * are placed in this folder.
	 */
	private final ScServerFolder scServerFolder;
	/**
	 * Cleared in gatherHostInformation and refilled by the subclass; several panels take element 0
	 * as the default host, so they expect the list to be non-empty when shown.
	 */
	protected final List<HostSetupServerUi> hostServerUiList = new ArrayList<HostSetupServerUi>();

	/**
	 * Hosts whose iSCSI still has to be configured, a subset of hostServerUiList; it is only
	 * filled when the storage center has iSCSI fault domains.
	 */
	protected final List<HostSetupServerUi> hostServerUiNeedIscsiList = new ArrayList<HostSetupServerUi>();

	/**
	 * Cluster index to cluster UI; cleared with the host lists and used by the iSCSI card to build
	 * one tree node per cluster.
	 */
	protected final HashMap<Long, SaVmWareClusterUi> clusterHash = new HashMap<Long, SaVmWareClusterUi>();

	protected boolean showHosts = false;

	/**
	 * Fault domains by transport, keyed by fault domain index and rebuilt by
	 * gatherScPortInformation; a domain reached through several ports is stored once, the last one
	 * written wins. iSCSI entries are wrapped so host accessibility and a listener can be
	 * attached.
	 */
	private final Map<Long, HostSetupScFaultDomainUi> isciFaultDomains = new HashMap<Long, HostSetupScFaultDomainUi>();
	private final Map<Long, ScFaultDomainUi> fcFaultDomains = new HashMap<Long, ScFaultDomainUi>();
	private final Map<Long, ScFaultDomainUi> sasFaultDomains = new HashMap<Long, ScFaultDomainUi>();

	/**
	 * Fault domain index to the physical up front-end iSCSI ports in it; a port in several domains
	 * is appended to each domain's list.
	 */
	protected final Map<Long, List<ScControllerPort>> iscsiControllerPortHash = new HashMap<Long, List<ScControllerPort>>();

	/**
	 * iSCSI name, upper-cased with Locale.US, to storage-center HBA; setConnectivityForHba
	 * upper-cases the host port name the same way so lookups ignore case.
	 */
	private final Map<String, ScServerHba> iscsiServerHbaHash = new HashMap<String, ScServerHba>();

	/**
	 * FC WWN or SAS name, upper-cased with Locale.US, to storage-center HBA; an FC HBA with
	 * several WWNs appears once per WWN, all pointing to the same HBA.
	 */
	private final Map<String, ScServerHba> serverHbaHash = new HashMap<String, ScServerHba>();

	/**
	 * FC fault domain index to its virtual controller ports, shown in the zoning table of
	 * FcInitiatorNotConnectedPanel for the checked domains.
	 */
	private final HashMap<Long, ArrayList<ScControllerPortUi>> fcFdVirtualPortHash = new HashMap<Long, ArrayList<ScControllerPortUi>>();

	/**
	 * All three flags are constant true, so the blocks they guard always run.
	 */
	private static final boolean supportsFc = true;
	private static final boolean supportsIscsi = true;
	private static final boolean supportsSas = true;

	/**
	 * Card name of the iSCSI panel; the back handlers remove this card before returning to the
	 * selection card.
	 */
	protected static String PANEL_ISCSI = "ISCSIPanel";

	protected static final String PANEL_SELECTSC = "SelectStorageCenter";

	/**
	 * Display values for how far a host can reach an iSCSI fault domain; toString gives the
	 * catalog text so tables show the localized name. The iSCSI card pre-checks every domain that
	 * is not NonAccessible.
	 */
	public enum HostSetupFaultDomainAccessibilityEnum {
		NonAccessible(ClientCatalog.getMessage("HostSetup_HostSetupFaultDomainAccessibility_NonAccessible")),
		Accessible(ClientCatalog.getMessage("HostSetup_HostSetupFaultDomainAccessibility_Accessible")),
		SomeAccessible(ClientCatalog.getMessage("HostSetup_HostSetupFaultDomainAccessibility_SomeAccessible"));
		private String name;

		HostSetupFaultDomainAccessibilityEnum(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Per-initiator state derived by setConnectivityForHba. ServerAlreadyCreated wins over link
	 * state when the storage-center HBA already belongs to a server; runCreateServer skips
	 * NotConnected hosts and addHbaToServer skips NotConnected and ServerAlreadyCreated
	 * initiators.
	 */
	public enum HostSetupConnectivityEnum {
		ServerAlreadyCreated(ClientCatalog.getMessage("HostSetup_ServerAlreadyCreated")),
		FullyConnected(ClientCatalog.getMessage("HostSetup_FullyConnected")),
		PartiallyConnected(ClientCatalog.getMessage("HostSetup_PartiallyConnected")),
		NotConnected(ClientCatalog.getMessage("HostSetup_NotConnected"));
		private String name;

		HostSetupConnectivityEnum(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	protected static final int TABLE_WIDTH = 550;
	protected static final int MULTILINE_WIDTH = 550;
	
	/**
	 * Keeps the starting storage center and target folder; the storage center may later be
	 * replaced by the selection card.
	 */
	protected HostSetupWizard(StorageCenterUi sc, ScServerFolder serverFolder) {
		super(false);
		scServerFolder = serverFolder;
		storageCenter = sc;
	}

	/**
	 * Must fill hostServerUiList, and may fill clusterHash and vCenterClusterUi; an error answer
	 * makes gatherHostInformation return at once with no initiator pruning.
	 */
	protected abstract CmlDialog.CmlDialogAnswer getHostServerList(CmlProgressPanel refreshPanel);
	
	/**
	 * Reloads the hosts, drops initiators that should not be configured, flags hosts needing
	 * iSCSI, and asks about down FC initiators. The pruning only runs when gatherScPortInformation
	 * found iSCSI fault domains, and the connectivity it reads comes from the maps of
	 * gatherScServerInformation, so both must run first.
	 */
	protected CmlDialog.CmlDialogAnswer gatherHostInformation(CmlProgressPanel refreshPanel) {
		hostServerUiList.clear();
		hostServerUiNeedIscsiList.clear();
		clusterHash.clear();
		CmlDialog.CmlDialogAnswer hostAnswer = getHostServerList(refreshPanel);
		if (hostAnswer.isHasError()) {
			return hostAnswer;
		}

		// if we have any iscsi FDs, remove ones already connected/started and check down ones if all are down

		if (isciFaultDomains.size() > 0) {
			// Removals are collected in removeList and applied after the loop, because removing
			// from the initiator list inside the for-each loops would break the iteration.
			for (HostSetupServerUi hostServer : hostServerUiList) {
				ArrayList<HostSetupInitiatorUi> removeList = new ArrayList<HostSetupInitiatorUi>();
				// Computed at most once per host: the first not-connected iSCSI initiator triggers
				// a scan, and once true it stays true for the rest of the host.
				boolean removeIscsiHba = false;
				for (HostSetupInitiatorUi hbaUi : hostServer.getInitiatorList()) {
					// if we have any iscsi fault domains, see if iscsi is
					// started on the host.

					// If it is not up, but FC or SAS is up, remove it from the list
					if (hbaUi.getConnectivity() != HostSetupConnectivityEnum.NotConnected) {
						// Any state other than NotConnected, including PartiallyConnected and
						// ServerAlreadyCreated, counts as a connected HBA for the all-down check
						// below.
						hostServer.setAnyHbaConnected(true);
					}

					if (hbaUi.getApiObject().getType() == FrontEndTransportTypeEnum.Sas) {
						hostServer.setAnySasHbas(true);
					}

					if (hbaUi.getApiObject().getType() == FrontEndTransportTypeEnum.FibreChannel) {
						hostServer.setAnyFcHbas(true);
					}
					// A down iSCSI initiator is dropped when the host has any FC or SAS initiator
					// that is not down. Example: FC PartiallyConnected plus iSCSI NotConnected
					// removes the iSCSI entry; a host with only a down iSCSI initiator is flagged
					// as needing iSCSI configuration instead.
					if (hbaUi.getApiObject().getType() == FrontEndTransportTypeEnum.Iscsi && hbaUi.getConnectivity() == HostSetupConnectivityEnum.NotConnected) {
						if (!removeIscsiHba) {
							for (HostSetupInitiatorUi init : hostServer.getInitiatorList()) {
								if (init.getConnectivity() == HostSetupConnectivityEnum.NotConnected) {
									// skip this one, not connected -> means not improtant to check this one
								} else if (init.getApiObject().getType() == FrontEndTransportTypeEnum.FibreChannel || init.getApiObject().getType() == FrontEndTransportTypeEnum.Sas) {
									removeIscsiHba = true;
									break;
								}
							}
						}

						// if FC is there and connected, can remove the iscsi
						// initiator
						if (removeIscsiHba) {
							ClientLoggingUtil.logMessage("Remove iSCSI initiator as FC or SAS is already added and up [Host: "+hostServer.getApiObject().getName() +"] [Initator: "+ hbaUi.getApiObject().getPortName() + "] [Type: "+ hbaUi.getApiObject().getType() +"] [Connectivity: "+hbaUi.getConnectivity()+"]");
							removeList.add(hbaUi);
						} else {
							// This flag can still be overturned below if every initiator is down
							// and the user chooses FC or SAS.
							hostServer.setNeedsIscsiConfiguration(true);
						}
					}
				}

				// Handles hosts where nothing is up but FC or SAS hardware exists. Example: one FC
				// and one iSCSI, both NotConnected, gives anyHbaConnected false and anyFcHbas
				// true, so the user is asked which transport to set up.
				if (!removeIscsiHba && !hostServer.isAnyHbaConnected() && (hostServer.isAnySasHbas() || hostServer.isAnyFcHbas())) {
					// all the initiators are down. ask whether to set up iSCSI; if not, chuck the iscsi initiators

					String messCat = hostServer.isAnyFcHbas() ? "HostSetup_IscsiInitiatorsNoInitiatorsWithIscsiFc" : "HostSetup_IscsiInitiatorsNoInitiatorsWithIscsiSas";
					
					// Yes keeps only the iSCSI initiators and flags the host for iSCSI; no keeps
					// only FC and SAS initiators and clears the flag.
					if (CmlUiUtil.askQuestion(ClientCatalog.getMessage(messCat, (hostServer.getApiObject().getName()), ClientCatalog.getMessage("HostSetup_TroubleshootDownConnections")))) {
						// iSCSI
						for (HostSetupInitiatorUi hbaUi : hostServer.getInitiatorList()) {
							if (hbaUi.getApiObject().getType() != FrontEndTransportTypeEnum.Iscsi) {
								ClientLoggingUtil.logMessage("Remove initiator as user intends to set this up as iSCSI [Host: "+hostServer.getApiObject().getName() +"] [Initator: "+ hbaUi.getApiObject().getPortName() + "] [Type: "+ hbaUi.getApiObject().getType() +"] [Connectivity: "+hbaUi.getConnectivity()+"]");
								removeList.add(hbaUi);
							}
						}
						hostServer.setNeedsIscsiConfiguration(true);
					} else {
						// FC or SAS
						for (HostSetupInitiatorUi hbaUi : hostServer.getInitiatorList()) {
							if (hbaUi.getApiObject().getType() == FrontEndTransportTypeEnum.Iscsi) {
								ClientLoggingUtil.logMessage("Remove iSCSI initiator as user intends to set this up as FC or SAS [Host: "+hostServer.getApiObject().getName() +"] [Initator: "+ hbaUi.getApiObject().getPortName() + "] [Type: "+ hbaUi.getApiObject().getType() +"] [Connectivity: "+hbaUi.getConnectivity()+"]");
								removeList.add(hbaUi);
							}
						}
						hostServer.setNeedsIscsiConfiguration(false);
					}
				}

				// Applies the collected removals now that no loop is walking the initiator list.
				for (HostSetupInitiatorUi hbaUi : removeList) {
					hostServer.getInitiatorList().remove(hbaUi);
				}

				if (hostServer.isNeedsIscsiConfiguration()) {
					// Hosts flagged for iSCSI are excluded from the FC checks below and are
					// offered on the iSCSI card.
					ClientLoggingUtil.logMessage("iSCSI is not up, add host to need iSCSI connection [Host: "+hostServer.getApiObject().getName() +"]");
					hostServerUiNeedIscsiList.add(hostServer);
				}
			}
		}


		// Starts true and only turns false when a connected FC initiator is found; with no FC
		// initiators at all it stays true but the next loop finds nothing to ask. This pass also
		// gives each initiator of hosts not needing iSCSI its wizard and server back-references.
		boolean allFcDown = true;
		// Check whether every FC initiator is down
		for (HostSetupServerUi server : hostServerUiList) {
			if (!server.isNeedsIscsiConfiguration()) {
				for (HostSetupInitiatorUi hbaUi : server.getInitiatorList()) {
					hbaUi.setWizard(this);
					hbaUi.setServer(server);
					if (hbaUi.getApiObject().getType() == FrontEndTransportTypeEnum.FibreChannel && hbaUi.getConnectivity() != HostSetupConnectivityEnum.NotConnected) {
						allFcDown = false;
					}
				}
			}
		}

		// Each down FC initiator gets one prompt for fault domains. The dialog's result starts as
		// an empty list, so afterwards the default list is non-null and the same initiator object
		// is not asked again when this runs on a refresh.
		if (allFcDown) {
			// Ask the user to select the fault domains, maybe will only work on some
			for (HostSetupServerUi server : hostServerUiList) {
				if (!server.isNeedsIscsiConfiguration()) {
					for (HostSetupInitiatorUi hbaUi : server.getInitiatorList()) {
						if (hbaUi.getApiObject().getType() == FrontEndTransportTypeEnum.FibreChannel  && hbaUi.getConnectivity() == HostSetupConnectivityEnum.NotConnected && hbaUi.getDefaultfaultDomainList() == null) {
							Collection<ScFaultDomainUi> faultDomainsToAdd = showFcInitiatorNotConnectedDialog(server, hbaUi);
							hbaUi.setDefaultfaultDomainList(faultDomainsToAdd);
							try {
								// Recomputes connectivity so synthetic down paths through the
								// chosen fault domains appear; a failure is shown and the loop
								// moves on to the next initiator.
								setConnectivityForHba(hbaUi);
							} catch (RallarelApiMethodException e) {
								CmlUiUtil.showExceptionDialog(e);
							}
						}
					}
				}
			}
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Looks the host initiator up among the storage center's HBAs, derives its connectivity, and
	 * builds its path list: real paths that are not down, plus a synthetic Down path for every
	 * front-end port of any related fault domain that no real path reaches. Needs the HBA maps
	 * filled by gatherScServerInformation.
	 */
	public void setConnectivityForHba(HostSetupInitiatorUi hba) throws RallarelApiMethodException {
		// Seeded with the fault domains the user chose for a down initiator, keyed by index so a
		// domain also reached through a live path counts once.
		HashMap<Long, ScFaultDomain> faultDomainList = new HashMap<Long, ScFaultDomain>();
		if (hba.getDefaultfaultDomainList() != null) {
			for (ScFaultDomainUi fdUi : hba.getDefaultfaultDomainList()) {
				faultDomainList.put(fdUi.getApiObjectIndex(), fdUi.getApiObject());
			}
		}
		
		HostSetupConnectivityEnum hbaConnectivity = HostSetupConnectivityEnum.NotConnected;
		ScServerHba scHba = null;

		String portName = hba.getApiObject().getPortName().toUpperCase(Locale.US);
		// Port types 2 and 8 share the FC/SAS map and 4 uses the iSCSI map, matching the case
		// values in gatherScServerInformation; any other type leaves scHba null and so
		// NotConnected.
		switch (hba.getApiObject().getType().getValue()) {
			case 2: // FC
			case 8: // SAS
				scHba = serverHbaHash.get(portName);
				break;
			case 4: // iSCSI
				scHba = iscsiServerHbaHash.get(portName);
				break;
			default:
				break;
		}

		// Get Path down information

		if (scHba == null) {
			// Checked in order, so an existing server wins over link state: an HBA with server
			// index 3 and connectivity Up becomes ServerAlreadyCreated. A connectivity other than
			// Down, Partial or Up leaves NotConnected.
			hbaConnectivity = HostSetupConnectivityEnum.NotConnected;
		} else if (scHba.getServerIndex() > 0) {
			hbaConnectivity = HostSetupConnectivityEnum.ServerAlreadyCreated;
		} else if (scHba.getConnectivity() == ConnectivityEnum.Down) {
			hbaConnectivity = HostSetupConnectivityEnum.NotConnected;
		} else if (scHba.getConnectivity() == ConnectivityEnum.Partial) {
			hbaConnectivity = HostSetupConnectivityEnum.PartiallyConnected;
		} else if (scHba.getConnectivity() == ConnectivityEnum.Up) {
			hbaConnectivity = HostSetupConnectivityEnum.FullyConnected;
		}

		// Stored even when null, so an initiator that has disappeared from the storage center
		// loses its previous HBA.
		hba.setScServerHba(scHba);

		StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getScSerialNumber());

		// Keyed by physical controller port index, giving one path per physical port; a later live
		// path on the same port replaces an earlier one.
		HashMap<Long, ScServerHbaPathUi> fullPathList = new HashMap<Long, ScServerHbaPathUi>();
		if (scHba != null) {
			ScServerHbaPath[] pathList = scHba.getPathList(ConnectionManager.getService());

			for (ScServerHbaPath path : pathList) {
				// Down paths reported by the storage center are ignored here; they are rebuilt
				// below as synthetic Down paths for the ports they would have reached.
				if (path.getPathStatus() != StatusEnum.Down) {
					ScControllerPortUi portUi = service.getScControllerPort(path.getControllerPort().getInstanceId());
					if (portUi != null) {
						ScControllerPortUi virtualPortUi = null;
						// A path through a virtual port is moved onto its parent physical port,
						// and the virtual port is kept separately for display; if the parent
						// cannot be resolved the path is skipped. A virtual port without a parent
						// stays as the path's port.
						if (portUi.getApiObject().isVirtual()) {
							virtualPortUi = portUi;
							if (portUi.getApiObject().getParent() != null) {
								portUi = service.getScControllerPort(portUi.getApiObject().getParent().getInstanceId());
								if (portUi == null) {
									continue;
								}
							}
							path.setControllerPort(portUi.getApiObject());
						}
						
						// Live ports always get a fresh configuration; the later loop only fetches
						// one when none is cached.
						ScControllerPortConfiguration portConfig = portUi.getApiObject().getControllerPortConfiguration(ConnectionManager.getService());
						if (portConfig != null) {
							portUi.setConfiguration(portConfig);
						}
						ScServerHbaPathUi ui = new ScServerHbaPathUi(path);
						ui.getController();
						ui.getControllerPort();

						ui.setControllerPort(portUi);
						ui.setVirtualControllerPort(virtualPortUi);
						fullPathList.put(portUi.getApiObject().getIndex(), ui);

						// Each fault domain of the physical port is recorded both on the path and
						// in faultDomainList, so the next loop can find the domain's other ports.
						ScFaultDomain[] domainList = portUi.getApiObject().getFaultDomainList(ConnectionManager.getService());
						for (ScFaultDomain fd : domainList) {
							ui.addFaultDomain(service.getScFaultDomain(fd.getIndex()));
							faultDomainList.put(fd.getIndex(), fd);

						}
					}
				}
			}
		}


		// Example: a live path only on port 5 of domain 1, where domain 1 also has port 6, adds a
		// Down path for port 6 and turns FullyConnected into PartiallyConnected. Only FrontEnd and
		// FrontEndPrimary ports are considered.
		for (ScFaultDomain fd : faultDomainList.values()) {

			ScControllerPort[] controllerPortList = fd.getPhysicalPortList(ConnectionManager.getService());

			for (ScControllerPort port : controllerPortList) {
				if (port.getPurpose() == ControllerPortPurposeEnum.FrontEnd || port.getPurpose() == ControllerPortPurposeEnum.FrontEndPrimary) {
					ScControllerPortUi portUi = service.getScControllerPort(port.getInstanceId());
					if (portUi != null) {
						if (portUi.getConfiguration() == null) {
							ScControllerPortConfiguration portConfig = portUi.getApiObject().getControllerPortConfiguration(ConnectionManager.getService());
							if (portConfig != null) {
								portUi.setConfiguration(portConfig);
							}
						}

						// Ports already reached by a live path are skipped, so each physical port
						// has exactly one entry.
						if (!fullPathList.containsKey(port.getIndex())) {
							ScServerHbaPath downPath = new ScServerHbaPath();
							downPath.setController(port.getController());
							downPath.setControllerPort(port);
							// The identifier joins the storage center serial number, the HBA index
							// and the port index; without an HBA a fixed middle segment stands
							// where the HBA index would be.
							if (scHba != null) {
								downPath.setServerHba(scHba);
								downPath.setInstanceName(scHba.getName() + "-" + port.getName());
								downPath.setInstanceId(storageCenter.getApiObject().getScSerialNumber() + "." + scHba.getIndex() + "." + port.getIndex());
							} else {
								downPath.setInstanceName("NoHba-" + port.getName());
								downPath.setInstanceId(storageCenter.getApiObject().getScSerialNumber() + ".432432." + port.getIndex());
							}
							downPath.setPathStatus(StatusEnum.Down);
							downPath.setScName(storageCenter.getApiObject().getName());
							downPath.setScSerialNumber(storageCenter.getApiObject().getScSerialNumber());

							ScServerHbaPathUi ui = new ScServerHbaPathUi(downPath);
							ui.getController();
							ui.getControllerPort();
							ui.setControllerPort(portUi);
							fullPathList.put(port.getIndex(), ui);

							// Only FullyConnected is lowered; NotConnected and
							// ServerAlreadyCreated are left as they are.
							if (hbaConnectivity == HostSetupConnectivityEnum.FullyConnected) {
								hbaConnectivity = HostSetupConnectivityEnum.PartiallyConnected;
							}

							ScFaultDomain[] domainList = portUi.getApiObject().getFaultDomainList(ConnectionManager.getService());
							for (ScFaultDomain fd2 : domainList) {
								ui.addFaultDomain(service.getScFaultDomain(fd2.getIndex()));
							}
						}
					}
				}
			}
		}

		// Both collections come from hash maps, so their order is not guaranteed; the tables
		// showing them sort or display them as given.
		hba.setPathList(fullPathList.values());
		hba.setFaultDomainList(faultDomainList.values());

		ClientLoggingUtil.logMessage("Set HBA Connectivity [Name: "+ hba.getApiObject().getPortName() + "] [Connectivity: "+ hbaConnectivity +"]");
		// Connectivity is set last, after the path and domain lists, so listeners reacting to it
		// see the new paths.
		hba.setConnectivity(hbaConnectivity);
		
	}

	
	/**
	 * Rebuilds the two HBA lookup maps from the storage center's server HBA list, skipping HBAs of
	 * remote storage centers. On an API failure it shows the error and returns an error answer,
	 * and the maps keep whatever was added before the failure.
	 */
	protected CmlDialog.CmlDialogAnswer gatherScServerInformation() {
		serverHbaHash.clear();
		iscsiServerHbaHash.clear();

		ClientLoggingUtil.logMessage("Gather all the Storage Center Host HBA Information [Stroage Center: "+storageCenter.getApiObject().getName()+"]");
		
		try {
			ScServerHba[] hbaList = storageCenter.getApiObject().getServerHbaList(ConnectionManager.getService());
			for (ScServerHba hba : hbaList) {
				if (!hba.isRemoteStorageCenter()) {
					// Port type values 2, 4 and 8 are FC, iSCSI and SAS, as the case comments say;
					// keys are upper-cased with Locale.US to match the lookups in
					// setConnectivityForHba.
					switch (hba.getPortType().getValue()) {
						case 2: // FC
							// An FC HBA with no WWN list is keyed by its name; otherwise it gets
							// one key per WWN. A key seen twice keeps the later HBA.
							if (hba.getPortWwnList().length == 0) {
								ClientLoggingUtil.logMessage("\t\tFound FC Host HBA to add to List [WWN: "+hba.getName().toUpperCase(Locale.US)+"] [Connectivity: "+hba.getConnectivity()+"]");
								serverHbaHash.put(hba.getName().toUpperCase(Locale.US), hba);
							} else {
								for (String wwn : hba.getPortWwnList()) {
									ClientLoggingUtil.logMessage("\t\tFound FC Host HBA to add to List [WWN: "+wwn.toUpperCase(Locale.US)+"] [Connectivity: "+hba.getConnectivity()+"]");
									serverHbaHash.put(wwn.toUpperCase(Locale.US), hba);
								}
							}
							break;
						case 4: // iSCSI
							ClientLoggingUtil.logMessage("\t\tFound iSCSI Host HBA to add to List [WWN: "+hba.getIscsiName().toUpperCase(Locale.US)+"] [Connectivity: "+hba.getConnectivity()+"]");
							iscsiServerHbaHash.put(hba.getIscsiName().toUpperCase(Locale.US), hba);
							break;
						case 8: // SAS
							ClientLoggingUtil.logMessage("\t\tFound SAS Host HBA to add to List [Name: "+hba.getName().toUpperCase(Locale.US)+"] [Connectivity: "+hba.getConnectivity()+"]");
							serverHbaHash.put(hba.getName().toUpperCase(Locale.US), hba);
							break;
						default:
							break;
					}
				}
			}
		} catch (RallarelApiMethodException | RallarelApiException e1) {
			CmlUiUtil.showExceptionDialog(e1);
			return CmlDialog.CmlDialogAnswer.error();
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	
	/**
	 * Records the controller model and rebuilds the FC, iSCSI and SAS fault-domain maps, the iSCSI
	 * port lists and the FC virtual-port lists from the physical up front-end ports. It then
	 * rejects a storage center whose FC or iSCSI transport is in legacy mode while that transport
	 * has fault domains.
	 */
	protected CmlDialog.CmlDialogAnswer gatherScPortInformation() {
		try {
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getApiObject().getScSerialNumber());

			// Default used when the storage center returns no controllers even after the cache is
			// flushed.
			controllerModel = StorageCenterControllerModelEnum.Sc010;

			Collection<ScControllerUi> controllerUiList = storageCenter.getService().getScControllerList();
			// An empty cached controller list triggers one flush and reload before giving up.
			if (controllerUiList.size() == 0) {
				storageCenter.getService().flushScControllerHash();
				controllerUiList = storageCenter.getService().getScControllerList();
			}
			if (controllerUiList.size() > 0) {
				// Only the first controller's model is used, so mixed models are judged by that
				// one.
				controllerModel = controllerUiList.iterator().next().getApiObject().getModel();
			} else {
				ClientLoggingUtil.logMessage("Unable to get controllers from Storage Center, give it a SC 10 model number");
			}
		
			// Cleared before refilling so a second storage center or a rerun keeps no stale
			// domains or ports.
			isciFaultDomains.clear();
			fcFaultDomains.clear();
			sasFaultDomains.clear();
			iscsiControllerPortHash.clear();
			fcFdVirtualPortHash.clear();
			ScControllerPort[] controllerPortList = storageCenter.getApiObject().getControllerPortList(ConnectionManager.getService());

			for (ScControllerPort controllerPort : controllerPortList) {
				// Virtual ports and ports not Up are skipped; only FrontEnd and FrontEndPrimary
				// ports count. Transport values here are 1, 2 and 8 for FC, iSCSI and SAS, per the
				// case comments, unlike the HBA port types.
				if (controllerPort.isVirtual() || controllerPort.getStatus() != StatusEnum.Up) {
					continue;
				} else if (controllerPort.getPurpose() == ControllerPortPurposeEnum.FrontEnd || controllerPort.getPurpose() == ControllerPortPurposeEnum.FrontEndPrimary) {
					switch (controllerPort.getTransportType().getValue()) {
						case 1: // FC
							ScFaultDomain[] fdList = controllerPort.getFaultDomainList(ConnectionManager.getService());
							for (ScFaultDomain fd : fdList) {
								fcFaultDomains.put(fd.getIndex(), service.getScFaultDomain(fd.getIndex()));

								// add the virtual ports also
								if (supportsFc && supportsFc) {
									// Walks every FC domain collected so far, not only fd, and
									// replaces each entry with a fresh list, so once the loop ends
									// every FC fault domain has an entry for the zoning table's
									// lookup.
									for (ScFaultDomainUi ui : getFcFaultDomains()) {
										ScControllerPort[] virtualPorts = ui.getApiObject().getVirtualPortList(ConnectionManager.getService());
										ArrayList<ScControllerPortUi> portUiList = new ArrayList<ScControllerPortUi>();
										for (ScControllerPort port : virtualPorts) {
											ScControllerPortUi portUi = service.getScControllerPort(port.getInstanceId());
											if (portUi != null) {
												portUiList.add(portUi);
												if (portUi.getConfiguration() == null) {
													ScControllerPortConfiguration config = portUi.getApiObject().getControllerPortConfiguration(ConnectionManager.getService());
													if (config != null) {
														portUi.setConfiguration(config);
													}
												}
											}
										}
										fcFdVirtualPortHash.put(ui.getApiObject().getIndex(), portUiList);
									}
								}
							}
							break;
						case 2: // iSCSI
							fdList = controllerPort.getFaultDomainList(ConnectionManager.getService());
							for (ScFaultDomain fd : fdList) {
								// Each sighting creates a new wrapper that replaces the earlier
								// one for the same index, while the port is appended to that
								// domain's port list.
								isciFaultDomains.put(fd.getIndex(), new HostSetupScFaultDomainUi(service.getScFaultDomain(fd.getIndex())));
								List<ScControllerPort> controllerList = iscsiControllerPortHash.get(fd.getIndex());
								if (controllerList == null) {
									controllerList = new ArrayList<ScControllerPort>();
									iscsiControllerPortHash.put(fd.getIndex(), controllerList);
								}
								controllerList.add(controllerPort);
							}
							break;
						case 8: // SAS
							fdList = controllerPort.getFaultDomainList(ConnectionManager.getService());
							for (ScFaultDomain fd : fdList) {
								sasFaultDomains.put(fd.getIndex(), service.getScFaultDomain(fd.getIndex()));
							}
							break;
						default:
							break;
					}
				}
			}

			ScConfiguration configuration = service.getConfiguration();

			ClientLoggingUtil.logMessage("Finished getting Fault Domains from SC [Name: "+ storageCenter.getApiObject().getName() + "] [FC: "+fcFaultDomains.size()+"] [iSCSI: "+isciFaultDomains.size()+"] [SAS: "+sasFaultDomains.size()+"] [Controller Model: "+controllerModel+"] [iSCSI Transport Mode: "+configuration.getIscsiTransportMode()+"] [FC Transport Mode: "+configuration.getFibreChannelTransportMode()+"]");

			// Give error if it in legacy port mode
			if ((isciFaultDomains.size() > 0 && configuration.getIscsiTransportMode() == StorageCenterTransportModeEnum.Legacy) || (fcFaultDomains.size() > 0 && configuration.getFibreChannelTransportMode() == StorageCenterTransportModeEnum.Legacy)) {
				// Legacy mode only fails the step for a transport that actually has fault domains:
				// FC in legacy mode with no FC domains still passes.
				return CmlDialog.CmlDialogAnswer.errorId("SC_SetupHostIscsiLegacy", ClientCatalog.getCatalog());
			}

		} catch (RallarelApiMethodException | RallarelApiException e1) {
			CmlUiUtil.showExceptionDialog(e1);
			return CmlDialog.CmlDialogAnswer.error();
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Each getter returns a new list copied from the map values, so callers cannot change the
	 * maps; order is not guaranteed.
	 */
	protected List<HostSetupScFaultDomainUi> getIscsiFaultDomains() {
		return new ArrayList<HostSetupScFaultDomainUi>(isciFaultDomains.values());
	}

	protected List<ScFaultDomainUi> getFcFaultDomains() {
		return new ArrayList<ScFaultDomainUi>(fcFaultDomains.values());
	}
	
	protected List<ScFaultDomainUi> getSasFaultDomains() {
		return new ArrayList<ScFaultDomainUi>(sasFaultDomains.values());
	}

	/**
	 * Called from the selection card after a storage center is chosen; an error answer stops the
	 * step before any cards are inserted.
	 */
	protected abstract CmlDialog.CmlDialogAnswer getScData(CmlProgressPanel refreshPanel);

	/**
	 * Its returned answer is ignored by the selection card.
	 */
	protected abstract CmlDialog.CmlDialogAnswer insertCardsAfterScSelection(CmlProgressPanel refreshPanel);
	
	/**
	 * HostPanelDialog is an inner class, so it must be created on a wizard instance.
	 */
	public static void showHostPanelDialog(HostSetupWizard hostSetupWizard, HostSetupServerUi hostServer) {
		HostPanelDialog dialog = hostSetupWizard.new HostPanelDialog(hostServer);
		dialog.showDialog();
	}

	/**
	 * Static nested, so it reaches wizard state only through hostWizard. It shows the iSCSI fault
	 * domains to connect to, and for vCenter setups a tree of the hosts that still need iSCSI.
	 */
	protected abstract static class AbsractIscsiPanel extends CmlAbstractWizardMethodPanel {
		private static final long serialVersionUID = 6754128521244507397L;
		protected final HostSetupWizard hostWizard;
		protected final boolean localhost;
		
		/**
		 * Either supplied by the caller or chosen in setSelected; when it stays null the card
		 * works across several hosts.
		 */
		protected HostSetupServerUi singleHost;
		protected CmlTablePanel<ScFaultDomain, HostSetupScFaultDomainUi> fdTablePanel;
		protected CmlTreePanel hostTree;

		protected CmlCheckBox setupHostIndividuallyChBox = CmlCheckBox.create(ClientCatalog.getMessage("HostSetup_SetupEsxHostOneByOne"), false);

		protected AbsractIscsiPanel(HostSetupWizard wizard, boolean localhost, HostSetupServerUi host) {
			super(PANEL_ISCSI, null);
			this.hostWizard = wizard;
			this.localhost = localhost;
			this.singleHost = host;
		}

		/**
		 * Rebuilds the whole card on each call, and refreshUiData calls it too, so a refresh
		 * discards and recreates the tables, tree and listeners.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setSelected() {
			// Defaults to the first host when none was given, the host list is non-empty, and
			// either this is the local host or hosts are not shown individually.
			if (singleHost == null && hostWizard.hostServerUiList.size() > 0 && (localhost || !hostWizard.showHosts)) {
				singleHost = hostWizard.hostServerUiList.get(0);
			}
			
			// Multi-host mode needs a remote setup, shown hosts, a vCenter cluster and no single
			// host; it shrinks the domain table from 300 to 160 pixels high to leave room for the
			// host tree and hides its menus.
			boolean multiHost = !localhost && hostWizard.showHosts && hostWizard.vCenterClusterUi != null && singleHost == null;

			fdTablePanel = new CmlTablePanel<ScFaultDomain, HostSetupScFaultDomainUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(TABLE_WIDTH
					, multiHost ? 160 : 300), true, true, true, multiHost ? HostSetupScFaultDomainUi.getIscsiMultiHostColumns() : HostSetupScFaultDomainUi.getIscsiSingleHostColumns());
			fdTablePanel.setShowMenus(!multiHost);

			// The refresh item calls refreshUi, which comes back here through refreshUiData and
			// rebuilds the card with the current accessibility values.
			CmlBasicMenu menu = new CmlBasicMenu();
			menu.addMenuItem(ClientCatalog.getMessage("HostSetup_RefreshAccessibilityInformation"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshUi();
				}
			});

			fdTablePanel.showMenu(menu);
			removeAll();
			if (singleHost == null) {
				addSection(ClientCatalog.getMessage("SC_SetupIscsiConnectionsToHost"));
			} else {
				addSection(ClientCatalog.getMessage("SC_SetupIscsiConnectionsFromHostToSC", (singleHost.getApiObject().getName())));
			}
			if (localhost) {
				addMessageMultiLine(ClientCatalog.getMessage("HostSetup_SetupIscsiLocalhost"), MULTILINE_WIDTH);
			} else {
				if (multiHost) {
					addMessageMultiLine(ClientCatalog.getMessage("HostSetup_SetupIscsiVcenter"), MULTILINE_WIDTH);
				} else {
					addMessageMultiLine(ClientCatalog.getMessage("HostSetup_SetupIscsiEsx"), MULTILINE_WIDTH);
				}
			}

			addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage("HostSetup_MoreInformationFaultDomains"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					WebHelpUtil.showAdvisor("About_Fault_Domains_Ports");
				}
			}));

			addMessageMultiLine(ClientCatalog.getMessage("HostSetup_SetupIscsiCorrectlyFirst"), MULTILINE_WIDTH);

			addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage("HostSetup_SetupIscsiMoreInfo"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					WebHelpUtil.showAdvisor("More_Information_iSCSI_Host");
				}
			}));

			if (multiHost) {
				hostTree = new CmlTreePanel(CmlTreePanel.CmlTreeType.TRISTATE, hostWizard.vCenterClusterUi, true, false, new Dimension(TABLE_WIDTH, 160));
				hostTree.setShowCheckBoxOptions(false);

				addSubSection(ClientCatalog.getMessage("SC_SetupHostEsxHosts"));
				addComponent(hostTree);
				addComponent(setupHostIndividuallyChBox);
			}

			addSection();

			addSubSection(ClientCatalog.getMessage("SC_SetupHostSelectFaultDomains"));
			addComponent(fdTablePanel);

			fdTablePanel.updateTable(hostWizard.getIscsiFaultDomains(), true, false);

			ArrayList<HostSetupScFaultDomainUi> checkFdList = new ArrayList<HostSetupScFaultDomainUi>();
			// Check the fault domains the host can access
			for (HostSetupScFaultDomainUi fdUi : hostWizard.getIscsiFaultDomains()) {
				// A listener is attached to every domain on each rebuild so a change in its
				// accessibility redraws the table.
				fdUi.setActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						fdTablePanel.refreshUi();
					}
				});

				// Accessible and SomeAccessible domains start checked; NonAccessible ones start
				// unchecked.
				if (fdUi.getHostAccessibility() != HostSetupFaultDomainAccessibilityEnum.NonAccessible) {
					checkFdList.add(fdUi);
				}
			}
			fdTablePanel.setChecked(checkFdList);

			
			if (multiHost) {
				// Built with updating switched on so the many node additions are applied together,
				// then cluster nodes are expanded and every host is checked.
				ArrayList<CmlTreePanel.CmlTreeNode> nodeList = new ArrayList<CmlTreePanel.CmlTreeNode>();
				hostTree.setUpdating(true);
				hostTree.removeAllNodes();

				for (SaVmWareClusterUi clusterUi : hostWizard.clusterHash.values()) {
					CmlTreePanel.CmlTreeNode clusterNode = null;
					for (HostSetupServerUi server : hostWizard.hostServerUiNeedIscsiList) {
						if (clusterNode == null) {
							clusterNode = hostTree.addObject(hostTree.getRootNode(), clusterUi);
							nodeList.add(clusterNode);
						}
						// The cast requires every host needing iSCSI to be an ESX server in
						// multi-host mode; each host goes under the cluster whose index equals its
						// cluster index.
						SaVmWareEsxServer esxServer = (SaVmWareEsxServer) server.getApiObject();
						if (esxServer.getClusterIndex() == clusterUi.getApiObject().getIndex()) {
							hostTree.addObject(clusterNode, server);
						}
					}
				}

				for (HostSetupServerUi server : hostWizard.hostServerUiNeedIscsiList) {
					SaVmWareEsxServer esxServer = (SaVmWareEsxServer) server.getApiObject();
					// Hosts with cluster index 0 belong to no cluster and are added at the top
					// level.
					if (esxServer.getClusterIndex() == 0) {
						hostTree.addObject(null, server);
					}
				}

				hostTree.setUpdating(false);

				for (CmlTreePanel.CmlTreeNode node : nodeList) {
					hostTree.expandNode(node);
				}

				hostTree.checkAll();
			}
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		protected void refreshUiData() {
			setSelected();
		}

		/**
		 * Going back is only offered when the wizard has the storage-center selection card.
		 */
		public boolean supportBackButton() {
			return hostWizard.hasCard(PANEL_SELECTSC);
		}

		/**
		 * Removes this card before returning, so picking a storage center again lets
		 * insertCardsAfterScSelection add a fresh one.
		 */
		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			if (hostWizard.hasCard(PANEL_ISCSI)) {
				hostWizard.removeCard(PANEL_ISCSI);
			}
			
			return CmlDialog.CmlDialogAnswer.moveToCard(PANEL_SELECTSC);
		}
		
		
		
	}

	/**
	 * Result page shown after server creation: a success or failure heading, then best practices
	 * split into ones applied automatically and ones needing manual work.
	 */
	protected class HostBestPracticePanel extends CmlAbstractWizardMethodPanel {
		private static final long serialVersionUID = 3802752746894626777L;
		private CmlTablePanel<SaServerBestPractice, SaServerBestPracticeUi> automaticTable;
		private CmlTablePanel<SaServerBestPractice, SaServerBestPracticeUi> manualTable;
		/**
		 * Set only by the create-volume checkbox, which appears only after a single server was
		 * created successfully.
		 */
		protected boolean isCreateVolume = false;

		protected HostBestPracticePanel(String name) {
			super(name, null);
		}

		/**
		 * Tags each best practice with its host before showing it in single-host columns.
		 */
		public void updateHost(HostSetupServerUi hostServer, HostSetupWizard wizard) {
			ArrayList<SaServerBestPracticeUi> bpList = new ArrayList<SaServerBestPracticeUi>();
			for (SaServerBestPracticeUi bp : hostServer.getBestPracticeList()) {
				bp.setHostServer(hostServer);
				bpList.add(bp);
			}

			updateInformation(bpList, false, wizard);
		}

		/**
		 * Gathers the best practices of all hosts and always uses the multi-host columns, even for
		 * a one-host list.
		 */
		public void updateHosts(List<HostSetupServerUi> hostServerList, HostSetupWizard wizard) {
			ArrayList<SaServerBestPracticeUi> bpList = new ArrayList<SaServerBestPracticeUi>();
			for (HostSetupServerUi hostServer : hostServerList) {
				for (SaServerBestPracticeUi bp : hostServer.getBestPracticeList()) {
					bp.setHostServer(hostServer);
					bpList.add(bp);
				}
			}
			updateInformation(bpList, true, wizard);
		}

		/**
		 * Rebuilds the page content on every call, but the two tables are created only on the
		 * first call, so the column set chosen by that call's multiHost stays for later calls.
		 */
		public void updateInformation(List<SaServerBestPracticeUi> bestPracticeList, boolean multiHost, final HostSetupWizard wizard) {
			removeAll();

			if (automaticTable == null) {
				automaticTable = new CmlTablePanel<SaServerBestPractice, SaServerBestPracticeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(TABLE_WIDTH, 130), true, true, true, multiHost ? SaServerBestPracticeUi.getHostColumns() : SaServerBestPracticeUi.getColumns());
				manualTable = new CmlTablePanel<SaServerBestPractice, SaServerBestPracticeUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(TABLE_WIDTH, 130), true, true, true, multiHost ? SaServerBestPracticeUi.getHostColumns() : SaServerBestPracticeUi.getColumns());

				// Only the VMware wizard gets a refresh item: connected to vCenter it reloads all
				// hosts, otherwise only the first one.
				if (wizard instanceof VmWareHostSetupWizard) {
					CmlBasicMenu menu = new CmlBasicMenu();
					menu.addMenuItem(ClientCatalog.getMessage("HostSetup_RefreshManualBestPractices"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (((VmWareHostSetupWizard) wizard).isConnectedToVCenter()) {
								updateHosts(hostServerUiList, wizard);
							} else {
								updateHost(hostServerUiList.get(0), wizard);
							}
						}
					});

					manualTable.showMenu(menu);
				}
			}

			List<SaServerBestPracticeUi> automaticList = new ArrayList<SaServerBestPracticeUi>();
			List<SaServerBestPracticeUi> manualList = new ArrayList<SaServerBestPracticeUi>();

			// Practices needing user intervention go to the manual table, the rest to the
			// automatic one.
			for (SaServerBestPracticeUi ui : bestPracticeList) {
				if (ui.getApiObject().isUserInterventionRequired()) {
					manualList.add(ui);
				} else {
					automaticList.add(ui);
				}
			}

			automaticTable.updateTable(automaticList);
			manualTable.updateTable(manualList);

			removeAll();
			addSection(ClientCatalog.getMessage(wizard.createdServer == null ? "HostSetup_ServerCreationFailed" : "HostSetup_ServerCreationSuccessful"));
			if (wizard.createdServer == null) {
				String message = "";
				// A VMware wizard connected to vCenter with a cluster uses the plural failure
				// text; every other case uses the singular one.
				if (wizard instanceof VmWareHostSetupWizard && (((VmWareHostSetupWizard) (wizard)).vCenterClusterUi != null && ((VmWareHostSetupWizard) (wizard)).isConnectedToVCenter())) {
					message = ClientCatalog.getMessage("HostSetup_ServersNotCreated");
				}
				addComponent(CmlLabel.createWarningMessage(message == "" ? ClientCatalog.getMessage("HostSetup_ServerNotCreated") : message));
				addSection();
			} else {
				if (multiHost) {
					addComponent(CmlLabel.createOkMessage(ClientCatalog.getMessage("HostSetup_ServersCreated")));
					addSection();
				} else {
					addComponent(CmlLabel.createOkMessage(ClientCatalog.getMessage("HostSetup_ServerCreated")));
					addSection();

					addComponent(CmlCheckBox.create(ClientCatalog.getMessage("HostSetup_CreateVolume"), false, new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							if (e.getSource() instanceof CmlCheckBox) {
								isCreateVolume = ((CmlCheckBox) e.getSource()).isSelected();
							}
						}
					}));
					addSection();
				}
			}

			addSubSection(ClientCatalog.getMessage("HostSetup_BestPractices"));

			// Each table is shown only when it has rows; when both are empty a single
			// no-best-practices message is shown instead.
			if (automaticList.size() > 0) {
				addMessageMultiLine(ClientCatalog.getMessage("HostSetup_BestPracticeMessageAutomatic"), MULTILINE_WIDTH);
				addComponent(automaticTable);
				addSection();
			}

			if (manualList.size() > 0) {
				addWarningMessageMultiLine(ClientCatalog.getMessage("HostSetup_BestPracticeMessageManualWarning"), MULTILINE_WIDTH);
				addComponent(manualTable);
				addSection();
			}

			if (automaticList.size() == 0 && manualList.size() == 0) {
				addMessageMultiLine(ClientCatalog.getMessage("HostSetup_BestPracticeNone"), MULTILINE_WIDTH);
			}
		}

		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return null;
		}

		public boolean supportBackButton() {
			return false;
		}
	}

	/**
	 * Reads the dialog's list right after showDialog returns; it holds the checked domains if the
	 * okay step ran, otherwise the empty list left by setupUi.
	 */
	public Collection<ScFaultDomainUi> showFcInitiatorNotConnectedDialog(HostSetupServerUi server, HostSetupInitiatorUi initator) {
		FcInitiatorNotConnectedDialog dialog = new FcInitiatorNotConnectedDialog(server, initator);
		dialog.showDialog();
		return dialog.getFaultDomainList();
	}

	protected class FcInitiatorNotConnectedDialog extends CmlDialog {
		private static final long serialVersionUID = -5898746879048788442L;
		private final HostSetupInitiatorUi initatorUi;
		private final HostSetupServerUi hostUi;
		/**
		 * Starts as an empty list so callers never get null, even if the dialog is closed without
		 * the okay step running.
		 */
		private Collection<ScFaultDomainUi> faultDomainList = new ArrayList<ScFaultDomainUi>();

		private FcInitiatorNotConnectedDialog(HostSetupServerUi server, HostSetupInitiatorUi initator) {
			super(CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("HostSetup_FcInitiatorNotConnected"), CmlUiUtil.getDimension(600, 450), WebHelpUtil.DIALOG_STORAGECENTER_SETUP_HOSTNOFCINITIATOR);

			// The panel reads initatorUi and hostUi only in setupUi, not in its constructor, so
			// the fields can be assigned after the panel is attached.
			setDialogPanel(new FcInitiatorNotConnectedPanel());

			initatorUi = initator;
			hostUi = server;
		}

		public Collection<ScFaultDomainUi> getFaultDomainList() {
			return faultDomainList;
		}

		protected class FcInitiatorNotConnectedPanel extends CmlMethodDialogPanel {
			private static final long serialVersionUID = 8609511988193562725L;
			protected CmlTablePanel<ScFaultDomain, ScFaultDomainUi> fdTablePanel;
			private CmlTablePanel<ScControllerPort, ScControllerPortUi> virtualPortTable;

			protected FcInitiatorNotConnectedPanel() {
				super("FcInitiatorNotConnectedPanel", null);
			}

			/**
			 * Clears the previous result each time it is set up, so reopening the dialog never
			 * returns an old selection.
			 */
			@Override
			public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
				faultDomainList.clear();
				// Both tables and the selection listener are created once and reused on later
				// setups.
				if (fdTablePanel == null) {
					fdTablePanel = new CmlTablePanel<ScFaultDomain, ScFaultDomainUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(500, 90), true, true, true, ScFaultDomainUi.getBasicScColumns());
					fdTablePanel.setShowMenus(false);

					virtualPortTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(500, 120), true, false, ScControllerPortUi.getFibreChannelInitialConfigColumns());
					virtualPortTable.setShowMenus(false);

					// Any change of selection recomputes the zoning table from the checked fault
					// domains.
					fdTablePanel.addListSelectionListener(new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent arg0) {
							addVirtualPortsForCheckedFaultDomains();
						}
					});
				}

				addWarningMessageMultiLine(ClientCatalog.getMessage("HostSetup_FcInitiatorNotConnectedToSC", initatorUi.getApiObject().getPortName(), hostUi.getApiObject().getName()), 400);
				addComponent(CmlButton.createHyperLinkButton(ClientCatalog.getMessage("HostSetup_TroubleshootDownConnections"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						WebHelpUtil.showAdvisor("Troubleshooting_Initiators");
					}
				}));

				addSubSection(ClientCatalog.getMessage("SC_SetupHostSelectFaultDomains"));
				addComponent(fdTablePanel);

				addSection();
				addMessageMultiLine(ClientCatalog.getMessage("HostSetup_FcInitiatorZoneWithWwn"), 400);
				addComponent(virtualPortTable);

				fdTablePanel.updateTable(getFcFaultDomains(), true, false);

				return super.setupUi(refreshPanel);
			}

			/**
			 * Joins the virtual-port lists of the checked FC domains from fcFdVirtualPortHash; a
			 * port shared by two checked domains is listed twice.
			 */
			private void addVirtualPortsForCheckedFaultDomains() {
				Collection<ScFaultDomainUi> selectedList = fdTablePanel.getCheckedList();
				ArrayList<ScControllerPortUi> controllerPortUiList = new ArrayList<ScControllerPortUi>();
				for (ScFaultDomainUi domain : selectedList) {
					controllerPortUiList.addAll(fcFdVirtualPortHash.get(domain.getApiObject().getIndex()));
				}

				virtualPortTable.updateTable(controllerPortUiList);
			}

			/**
			 * Stores the checked domains as the dialog result for
			 * showFcInitiatorNotConnectedDialog.
			 */
			protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
				faultDomainList = fdTablePanel.getCheckedList();

				return CmlDialog.CmlDialogAnswer.okay();
			}
		}
	}

	/**
	 * Read-only pop-up of one host; its HostPanel gets a null wizard, so refreshing it never
	 * reloads host or storage-center data.
	 */
	protected class HostPanelDialog extends CmlDialog {
		private static final long serialVersionUID = -1469548311834695758L;

		protected HostPanelDialog(HostSetupServerUi hostServer) {
			super(CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("SC_SetupHosHostInformation"), DIALOG_SIZE, null);

			setDialogPanel(new ViewHostPanel(hostServer));
		}

		protected class ViewHostPanel extends CmlDialogPanel {
			private static final long serialVersionUID = 3802752746894626777L;

			private final HostPanel panel;

			protected ViewHostPanel(HostSetupServerUi hostServer) {
				super(new BorderLayout(), "ViewHostPanel", null);
				panel = new HostPanel(hostServer, null);
				add(panel, BorderLayout.CENTER);
			}

			@Override
			public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
				// Redraws the host panel each time the pop-up is set up.
				panel.refreshUi();
				return super.setupUi(refreshPanel);
			}

			protected CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel) {
				return CmlDialog.CmlDialogAnswer.okay();
			}
		}
	}

	/**
	 * Shows one host: its type-specific heading, basic details, initiator table, and a details
	 * area with either the selected initiator's paths or a hardware picture.
	 */
	protected class HostPanel extends CmlAbstractWizardMethodPanel {
		private static final long serialVersionUID = 23479012741234123L;
		/**
		 * On the first refresh the data is not gathered again and the first initiator is selected;
		 * later refreshes reload the data and keep the user's selection.
		 */
		private boolean firstTime = true;
		protected HostSetupServerUi hostServer;
		private CmlTablePanel<SaServerHba, HostSetupInitiatorUi> initiatorTable;
		private CmlTablePanel<ScServerHbaPath, ScServerHbaPathUi> pathTable;

		private final HostSetupWizard wizard;
		private final DetailsPanel detailsPanel;

		private String imgName;
		/**
		 * True only for the constructor that takes a fixed host: that host is kept on refresh and
		 * the initiator table gets no refresh menu.
		 */
		private boolean inputServer = false;

		protected HostPanel(HostSetupServerUi server, HostSetupWizard setupWizard) {
			super(null, (RallarelEmApiMethod) null, "HostPanel", null, true);
			hostServer = server;

			this.wizard = setupWizard;
			detailsPanel = new DetailsPanel(this);
			setBorder(null);

			inputServer = true;
		}

		protected HostPanel(HostSetupWizard setupWizard) {
			super(null, (RallarelEmApiMethod) null, "HostPanel", null, true);
			this.wizard = setupWizard;
			detailsPanel = new DetailsPanel(this);
			detailsPanel.setBorder(null);
		}

		public HostPanel(HostSetupWizard setupWizard, String name, LayoutManager layout) {
			super(layout, name, null);
			this.wizard = setupWizard;
			detailsPanel = new DetailsPanel(this);
			detailsPanel.setBorder(null);
		}

		/**
		 * The host list field is never null, so this falls back to its first element whenever no
		 * host is set, which needs a non-empty list.
		 */
		@Override
		public CmlDialog.CmlDialogAnswer setSelected() {
			if (hostServer == null && hostServerUiList != null) {
				hostServer = hostServerUiList.get(0);
			}

			refreshUi();
			return super.setSelected();
		}

		/**
		 * Takes the model of enclosure 1 as the image name, once, and keeps it after it is found.
		 */
		private void setImageName() {
			if ((imgName == null || imgName.isEmpty()) && storageCenter != null && storageCenter.getService() != null && storageCenter.getService().getScEnclosure(1L) != null) {
				imgName = storageCenter.getService().getScEnclosure(1L).getApiObject().getModel();
			}
		}

		@Override
		protected void refreshUiData() {
			// Later refreshes re-read the storage-center HBAs before the host data so connectivity
			// uses fresh maps; without a fixed host the first host is taken again, since the host
			// objects may have been rebuilt. The returned answers are not checked.
			if (!firstTime && wizard != null) {
				wizard.gatherScServerInformation();
				wizard.gatherHostInformation(wizard.refreshPanel);
				if (!inputServer) {
					hostServer = hostServerUiList.get(0);
				}
			}

			setImageName();

			// Tables and listeners are created only once; later refreshes reuse them.
			if (initiatorTable == null) {
				initiatorTable = new CmlTablePanel<SaServerHba, HostSetupInitiatorUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(TABLE_WIDTH, 130), true, true, false, HostSetupInitiatorUi.getColumns());
				if (!inputServer) {
					CmlBasicMenu menu = new CmlBasicMenu();
					menu.addMenuItem(ClientCatalog.getMessage("HostSetup_RefreshConnectivityInformation"), CmlImageManager.getInstance().getMiscImage("refresh"), new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							initiatorTable.updateTable(hostServer.getInitiatorList(), true);
							refreshUi();
						}
					});

					initiatorTable.showMenu(menu);
				}

				// Selecting an initiator shows its paths; clearing the selection empties the path
				// table and removes it from the details area.
				initiatorTable.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						HostSetupInitiatorUi selected = initiatorTable.getSelected();
						if (selected != null) {
							pathTable.updateTable(selected.getPathList());
						} else {
							pathTable.updateTable(new ArrayList<ScServerHbaPathUi>());
							detailsPanel.remove(pathTable);
						}
						
						setImageName();
						detailsPanel.refreshUi();
					}
				});

				pathTable = new CmlTablePanel<ScServerHbaPath, ScServerHbaPathUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(TABLE_WIDTH, 150), true, true, false, ScServerHbaPathUi.getServerConnectivityColumns());
				pathTable.setSelectionAllowed(false);
			}
			detailsPanel.refreshUi();

			removeAll();
			// The heading depends on server type: ESX host, vCenter, or any other server treated
			// as the local host.
			if (hostServer.getApiObject().getType() == SaServerTypeEnum.VmWareEsx) {
				addSection(ClientCatalog.getMessage("SC_SetupVmWareHostEsxiInformation"));
				addMessageMultiLine(ClientCatalog.getMessage("HostSetup_LocalhostHostCreate"), MULTILINE_WIDTH);
			} else if (hostServer.getApiObject().getType() == SaServerTypeEnum.VmWareVCenter) {
				addSection(ClientCatalog.getMessage("HostSetup_VerifyEsxHostsInformation"));
				addMessageMultiLine(ClientCatalog.getMessage("HostSetup_VmwareVcenterHostCreate"), MULTILINE_WIDTH);
			} else {
				addSection(ClientCatalog.getMessage("HostSetup_LocalhostInformation"));
				addMessageMultiLine(ClientCatalog.getMessage("HostSetup_LocalhostHostCreate"), MULTILINE_WIDTH);
			}
			addSection();

			// Operating system, name, address and connectivity rows are skipped for vCenter, which
			// stands for several hosts.
			if (hostServer.getApiObject().getType() != SaServerTypeEnum.VmWareVCenter) {
				addComponentAsBound(ClientCatalog.getMessage("HostSetup_HostOperatingSystem"), CmlLabel.createMessage(hostServer.getApiObject().getOperatingSystem()));
				addComponentAsBound(ClientCatalog.getMessage("HostSetup_HostName"), CmlLabel.createMessage(hostServer.getApiObject().getName()));
				addComponentAsBound(SaServer.gHostOrIpAddress.getUiString(), CmlLabel.createMessage(hostServer.getApiObject().getHostOrIpAddress()));

				addComponentAsBound(ClientCatalog.getMessage("SC_SetupHostScConnectivity"), CmlLabel.createMessage(hostServer.getConnectivity().toString()));
			}

			// Any initiator that is not fully connected, including partial and already-created
			// ones, adds a troubleshooting link next to the heading.
			boolean anyDown = false;
			for (HostSetupInitiatorUi initiator : hostServer.getInitiatorList()) {
				if (initiator.getConnectivity() != HostSetupConnectivityEnum.FullyConnected) {
					anyDown = true;
				}
			}

			addSection();
			CmlLabel subSection = CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage(hostServer.getApiObject().getType() != SaServerTypeEnum.VmWareVCenter ? "SC_SetupHostInitiatorInformation" : "HostSetup_EsxiHostInformation"));
			if (anyDown) {
				addComponent(subSection, CmlButton.createHyperLinkButton(ClientCatalog.getMessage("HostSetup_TroubleshootDownConnections"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						WebHelpUtil.showAdvisor("Troubleshooting_Initiators");
					}
				}));
			} else {
				addComponent(subSection);
			}

			addComponent(initiatorTable);

			addComponent(CmlUiUtil.getSeparatorY());
			addComponent(detailsPanel);

			initiatorTable.updateTable(hostServer.getInitiatorList(), true);

			if (firstTime) {
				initiatorTable.selectFirst();
			}

			// Each initiator's listener redraws the table and re-selects the current row so the
			// path view follows a connectivity change.
			for (HostSetupInitiatorUi ui : hostServer.getInitiatorList()) {
				ui.setActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						initiatorTable.refreshUi();
						initiatorTable.setSelected(initiatorTable.getSelected());
					}
				});
			}
			// firstTime is cleared only after the whole first pass, so the reload in the next
			// refresh starts from the second call on.
			super.refreshUiData();
			firstTime = false;
		}
		
		public HostSetupWizard getWizard(){
			return wizard;
		}
		
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * The forward button reads Create Server unless the host's storage-center server already
		 * exists, in which case the default label is kept.
		 */
		@Override
		public String getForwardButtonLabel() {
			if (hostServer == null && hostServerUiList != null) {
				hostServer = hostServerUiList.get(0);
			}

			if (hostServer != null && hostServer.getConnectivity() == HostSetupConnectivityEnum.ServerAlreadyCreated) {
				return super.getForwardButtonLabel();
			}

			return ClientCatalog.getMessage("HostSetup_CreateServer");
		}

		public boolean supportBackButton() {
			return wizard.hasCard(PANEL_SELECTSC);
		}

		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			if (wizard.hasCard(PANEL_ISCSI)) {
				wizard.removeCard(PANEL_ISCSI);
			} 
			return CmlDialog.CmlDialogAnswer.moveToCard(PANEL_SELECTSC);
		}
		
		/**
		 * Switches the details area between the path table and a hardware picture of the
		 * enclosure; the view menu is attached to whichever is shown.
		 */
		private class DetailsPanel extends CmlMethodDialogPanel {

			private static final long serialVersionUID = 4442256033120907840L;

			private static final int VIEW_TABLE = 1;
			private static final int VIEW_HARDWARE = 2;

			private int selectedView = VIEW_TABLE;

			private CmlSVGPanel hardwareView;

			private final CmlBasicMenu menu;
			private final HostPanel panel;

			private DetailsPanel(HostPanel hostPanel) {
				super(new BorderLayout(), "HostPanelDetailsPanel", "");
				panel = hostPanel;
				setBorder(null);
				
				CmlBasicMenuValidator hardwareViewSupportedValidator = new CmlBasicMenuValidator() {
					public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
						// The view menu is enabled only with a selected initiator, a known
						// enclosure model, a controller model among the six listed, and an SVG
						// document for that enclosure model.
						if (panel.initiatorTable.getSelected() != null && imgName != null && !imgName.isEmpty()) {

							if (controllerModel != StorageCenterControllerModelEnum.Scv2000 && controllerModel != StorageCenterControllerModelEnum.Scv2020 && controllerModel != StorageCenterControllerModelEnum.Scv2080 && controllerModel != StorageCenterControllerModelEnum.Sc2000 && controllerModel != StorageCenterControllerModelEnum.Sc2020 && controllerModel != StorageCenterControllerModelEnum.Sc2080) {
								return false;
							}
							
							return CmlDeviceDOMFactory.hasSVGDocument(imgName, CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE);
						}
						return false;
					}
				};

				menu = new CmlBasicMenu();
				CmlMenu<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject> view = menu.addMenu(ClientCatalog.getMessage("GENERAL_SelectView"), CmlImageManager.getInstance().getSmallImage("view"), false, hardwareViewSupportedValidator);

				view.addMenuItem(ClientCatalog.getMessage("TableView"), CmlImageManager.getInstance().getMiscImage("tableview"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						selectedView = VIEW_TABLE;
						refreshUi();
					}
				});

				view.addMenuItem(ClientCatalog.getMessage("HostSetup_HardwareView"), CmlImageManager.getInstance().getMiscImage("hardwareview"), false, new CmlMenuItemListener<CmlBasicApiUiObject.CmlBasicApiObject, CmlBasicApiUiObject>() {
					public void menuItemSelected(List<CmlBasicApiUiObject> objectList) {
						selectedView = VIEW_HARDWARE;
						refreshUi();
					}
				});

			}

			@Override
			protected void refreshUiData() {
				// The hardware view is rebuilt from the selected initiator on every refresh; with
				// nothing selected it falls back to the table view.
				if (selectedView == VIEW_HARDWARE) {
					if (panel.initiatorTable.getSelected() != null) {
						hardwareView = panel.initiatorTable.getSelected().getHardwareView(storageCenter);

						CmlUiDimension size = CmlUiUtil.getDimension(600, 150);
						hardwareView.setSize(size);
						hardwareView.setPreferredSize(size);
						hardwareView.refreshUi();
						hardwareView.showMenu(menu);
					} else {
						hardwareView = null;
						selectedView = VIEW_TABLE;
					}
				}

				// Component swaps are posted with invokeLater so they run on the Swing event
				// thread after this refresh returns.
				if (selectedView == VIEW_HARDWARE && hardwareView != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							removeAll();
							add(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("HostSetup_HardwareView")), BorderLayout.PAGE_START);
							add(hardwareView, BorderLayout.CENTER);
						}
					});
				} else {
					// Sorts the path table descending and moves the view menu onto it, since only
					// one of the two views is visible.
					panel.pathTable.setSortAsc(false);
					panel.pathTable.showMenu(menu);

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							removeAll();
							if (panel.initiatorTable.getSelected() != null) {
								add(CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("HostSetup_SetupHostInitiatorScConnectivity")), BorderLayout.PAGE_START);
								add(panel.pathTable, BorderLayout.CENTER);
							}
						}
					});
				}
			}

			protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
				return CmlDialog.CmlDialogAnswer.okay();
			}
		}

	}

	/**
	 * Returns null for a NotConnected host. Otherwise it finds an operating system, reuses or
	 * creates the storage-center server and its cluster, then adds the usable HBAs. It returns the
	 * cluster when there is one, else the server, and deletes a server it created if any later
	 * step throws; the exception still propagates.
	 */
	protected ScServer runCreateServer(CmlProgressPanel refreshPanel, HostSetupServerUi server, boolean alertOnConnectivity) throws RallarelApiMethodException {
		if (server.getConnectivity() == HostSetupConnectivityEnum.NotConnected) {
			return null;
		}

		ScServerOperatingSystem os = getOperatingSystem(refreshPanel, server);
		if (os != null) {
			ClientLoggingUtil.logMessage("Found OS for the server [Name: "+os.getInstanceName()+"] [Product: "+os.getProduct()+"] [Version: "+os.getVersion()+"]");
		}
		
		ScPhysicalServer scServer = null;
		// A positive storage-center server index means the server already exists and is fetched by
		// serial number and index instead of being created.
		if (server.getScServerIndex() > 0) {			
			ClientLoggingUtil.logMessage("Getting Existing SC Physical Server on the Storage Center with Host Setup [SC: "+storageCenter.getApiObject().getName()+"] [ServerIndex: "+ server.getScServerIndex() + "]");
			scServer = ScPhysicalServer.get(ConnectionManager.getService(), storageCenter.getApiObject().getSerialNumber() + "." + server.getScServerIndex());
		}

		ScServerCluster cluster = null;
		boolean created = false;
		boolean finished = false;
		try {
			if (scServer == null) {
				// A cluster is looked up or created only when an operating system was found, since
				// clusters are matched by operating system.
				if (os != null && server.getCluster() != null) {
					cluster = getCluster(refreshPanel, server.getCluster().getApiObject().getName(), os, alertOnConnectivity);
				}

				ScPhysicalServer.ScPhysicalServerCreateMethod createMethod = new ScPhysicalServer.ScPhysicalServerCreateMethod(ConnectionManager.getService(), server.getApiObject().getName(), storageCenter.getApiObject());
				createMethod.setAlertOnConnectivity(alertOnConnectivity);

				if (os != null) {
					createMethod.setOperatingSystem(os);
				}

				if (scServerFolder != null) {
					createMethod.setServerFolder(scServerFolder);
				}

				if (cluster != null) {
					createMethod.setParent(cluster);
				}

				// A host whose only initiator is a partially connected SAS initiator is created
				// with partial-connectivity alerts turned off.
				if (server.getInitiatorList().size() == 1) {
					HostSetupInitiatorUi hba = server.getInitiatorList().get(0);
					if (hba.getApiObject().getType() == FrontEndTransportTypeEnum.Sas && hba.getConnectivity() == HostSetupConnectivityEnum.PartiallyConnected) {
						createMethod.setAlertOnPartialConnectivity(false);
					}
				}

				ClientLoggingUtil.logMessage("Create SC Physical Server on the Storage Center with Host Setup [SC: "+storageCenter.getApiObject().getName()+"] [Name: "+server.getApiObject().getName()+"] [OS: "+(os != null ? os.getName() : "NULL")+"] [OS MPIO: "+(os != null ? os.isMultipath() : false)+"] [AlertOnConnectivity: "+alertOnConnectivity+"] [Folder: "+(scServerFolder != null ? scServerFolder.getName() : "NULL")+"] [Cluster: "+(cluster != null ? cluster.getName() : "NULL")+"] [AlertOnPartialConnectivity: "+createMethod.isAlertOnPartialConnectivity()+"]");
				
				// Waits for the asynchronous create task and takes the new server from it; created
				// is set only after it returns, so a failed create deletes nothing.
				scServer = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScPhysicalServer.class, ConnectionManager.getService(), createMethod.startMethodAsync(), refreshPanel);

				created = true;
			} else {
				// An existing server with parent index 0 is in no cluster, so it is added to the
				// host's cluster when the host has one.
				if (server.getCluster() != null && scServer.getParentIndex() == 0L) {
					cluster = getCluster(refreshPanel, server.getCluster().getApiObject().getName(), os, alertOnConnectivity);
					if (cluster != null) {
						ClientLoggingUtil.logMessage("Add SC Server to a Cluster with Host Setup  [SC: "+storageCenter.getApiObject().getName()+"] [Name: "+ server.getApiObject().getName() + "] [Cluster: "+cluster.getName()+"]");
						
						scServer.runAddToCluster(ConnectionManager.getService(), cluster);
					}
				}
			}

			// addHbaToServer itself skips NotConnected and ServerAlreadyCreated initiators.
			for (HostSetupInitiatorUi hba : server.getInitiatorList()) {
				addHbaToServer(refreshPanel, scServer, hba);
			}
			finished = true;
		} finally {
			// Only a server created in this call is deleted; an existing server, or one whose
			// creation failed, is left as it is.
			if (!finished && created && scServer != null) {
				ClientLoggingUtil.logMessage("There was an error as it didn't finish so delete the created server on the SC  [SC: "+ storageCenter.getApiObject().getName() + "] [Name: "+scServer.getName()+"]");
				
				scServer.runDelete(ConnectionManager.getService());
			}
		}

		return (cluster != null ? cluster : scServer);
	}

	/**
	 * Returns the storage center's cluster whose name matches ignoring case and whose operating
	 * system index equals os, creating one otherwise. os must be non-null whenever the storage
	 * center has clusters, since each match reads its index.
	 */
	protected ScServerCluster getCluster(CmlProgressPanel refreshPanel, String clusterName, ScServerOperatingSystem os, boolean alertOnConnectivity) throws RallarelApiMethodException {
		ScServerCluster[] clusterList = storageCenter.getApiObject().getServerClusterList(ConnectionManager.getService());
		for (ScServerCluster cluster : clusterList) {
			if (cluster.getName().equalsIgnoreCase(clusterName) && cluster.getOperatingSystemIndex() == os.getIndex()) {
				return cluster;
			}
		}

		ClientLoggingUtil.logMessage("Create SC Server Cluster on the Storage Center with Host Setup [SC: "+storageCenter.getApiObject().getName()+"] [Name: "+clusterName+"] [OS: "+(os != null ? os.toString() : "NULL")+"] [AlertOnConnectivity: "+alertOnConnectivity+"] [Folder: "+(scServerFolder != null ? scServerFolder.getName() : "NULL")+"]");
		
		ScServerCluster.ScServerClusterCreateMethod createMethod = new ScServerCluster.ScServerClusterCreateMethod(ConnectionManager.getService(), clusterName, os, storageCenter.getApiObject());

		if (scServerFolder != null) {
			createMethod.setServerFolder(scServerFolder);
		}

		createMethod.setAlertOnConnectivity(alertOnConnectivity);

		ScServerCluster cluster = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScServerCluster.class, ConnectionManager.getService(), createMethod.startMethodAsync(), refreshPanel);

		return cluster;
	}

	/**
	 * Adds the host initiator as an HBA on the server through an asynchronous task and returns it;
	 * down and already-created initiators are skipped with null.
	 */
	protected ScServerHba addHbaToServer(CmlProgressPanel refreshPanel, ScPhysicalServer scServer, HostSetupInitiatorUi hba) throws RallarelApiMethodException {
		if (hba.getConnectivity() != HostSetupConnectivityEnum.NotConnected && hba.getConnectivity() != HostSetupConnectivityEnum.ServerAlreadyCreated) {
			ClientLoggingUtil.logMessage("Create SC HBA on Physical Server on the Storage Center with Host Setup [SC: "+storageCenter.getApiObject().getName()+"] [Server: "+scServer.getName()+"] [Type: "+hba.getApiObject().getType()+"] [WWN or iScsi: "+hba.getApiObject().getPortName()+"]");
			ScPhysicalServer.ScPhysicalServerAddHbaMethod addMethod = scServer.getAddHbaMethod(ConnectionManager.getService(), hba.getApiObject().getType(), hba.getApiObject().getPortName());

			ScServerHba scHba = CmlMethodDialogPanel.handleAsyncTaskWithObjectReturn(ScServerHba.class, ConnectionManager.getService(), addMethod.startMethodAsync(), refreshPanel);

			return scHba;
		}
		return null;
	}

	/**
	 * Picks the storage-center operating system that best fits the host, trying stricter matches
	 * first. Product text has hyper-v mapped to windows; matches compare in both directions, so
	 * "windows" and "microsoft windows" match. If nothing matches, the user's preferred system is
	 * used, then a fixed entry from the list.
	 */
	protected ScServerOperatingSystem getOperatingSystem(CmlProgressPanel refreshPanel, HostSetupServerUi server) throws RallarelApiMethodException {
		ScServerOperatingSystem[] osList = storageCenter.getApiObject().getServerOperatingSystemList(ConnectionManager.getService());
		if (osList.length == 0) {
			return null;
		}

		String osProduct = server.getOsProduct().toLowerCase(Locale.US).replace("hyper-v", "windows").replace("hyperv", "windows");
		String osVersion = server.getOsVersion().toLowerCase(Locale.US);

		ClientLoggingUtil.logMessage("Find Best Match OS for Server [OS Product: "+osProduct+"] [OS Version: "+osVersion+"]");
		
		if (server.getApiObject() instanceof SaVmWareEsxServer) {
			// For ESX hosts: version "6.5" stays "6.5", and a storage-center entry "ESXi 6.5"
			// becomes "6.5" after the prefix is removed, so the two match; without a version match
			// any VMware entry is taken.
			osVersion = osVersion.replaceAll(".0", "");

			// virtual OS
			for (ScServerOperatingSystem os : osList) {
				String scosVersion = os.getVersion().toLowerCase(Locale.US).replace("esx ", "").replace("esxi ", "").replace(".x", "").trim();
				String scosProduct = os.getProduct().toLowerCase(Locale.US).trim();

				if (scosProduct.toLowerCase(Locale.US).contains("vmware") && (scosVersion.contains(osVersion) || osVersion.contains(scosVersion))) {
					return os;
				}
			}

			for (ScServerOperatingSystem os : osList) {
				if (os.getProduct().toLowerCase(Locale.US).contains("vmware")) {
					return os;
				}
			}

		} else {
			// physical OS

			// try to find the version
			// rules:
			// has MPIO, or, does not have mpio and it is not mpio in list
			for (ScServerOperatingSystem os : osList) {
				// Passes in order: product and version with multipath, product and version,
				// product with multipath, storage-center product containing the host product, then
				// any Linux entry for Linux hosts. The " mpio" and ".x" suffixes are stripped, so
				// "2016 mpio" compares as "2016".
				String scosVersion = os.getVersion().toLowerCase(Locale.US).replace(" mpio", "").replace(".x", "").trim();
				String scosProduct = os.getProduct().toLowerCase(Locale.US).trim();

				if ((scosProduct.contains(osProduct) || osProduct.contains(scosProduct)) && (scosVersion.contains(osVersion) || osVersion.contains(scosVersion)) && os.isMultipath()) {
					return os;
				}
			}

			for (ScServerOperatingSystem os : osList) {
				String scosVersion = os.getVersion().toLowerCase(Locale.US).replace(" mpio", "").replace(".x", "").trim();
				String scosProduct = os.getProduct().toLowerCase(Locale.US).trim();

				if ((scosProduct.contains(osProduct) || osProduct.contains(scosProduct)) && (scosVersion.contains(osVersion) || osVersion.contains(scosVersion))) {
					return os;
				}
			}

			for (ScServerOperatingSystem os : osList) {
				String scosProduct = os.getProduct().toLowerCase(Locale.US).trim();

				if ((scosProduct.contains(osProduct) || osProduct.contains(scosProduct)) && os.isMultipath()) {
					return os;
				}
			}

			for (ScServerOperatingSystem os : osList) {
				String scosProduct = os.getProduct().toLowerCase(Locale.US).trim();

				if (scosProduct.contains(osProduct)) {
					return os;
				}
			}

			if (osProduct.contains("linux")) {
				for (ScServerOperatingSystem os : osList) {
					String scosProduct = os.getProduct().toLowerCase(Locale.US).trim();

					if (scosProduct.contains("linux")) {
						return os;
					}
				}
			}
		}

		ScUserPreferences prefs = storageCenter.getApiObject().getUserPreferences(ConnectionManager.getService());
		if (prefs != null && prefs.getOperatingSystem() != null) {
			return prefs.getOperatingSystem().getApiObject(ConnectionManager.getService());
		}

		// With more than two entries the second is taken, otherwise the first; the list is known
		// to be non-empty here.
		return (osList.length > 2 ? osList[1] : osList[0]);
	}

	/**
	 * Polls up to 6 times, 10 seconds apart (about one minute), blocking the caller; each round
	 * re-reads the storage-center HBAs and recomputes every initiator and host, stopping early
	 * once no host is NotConnected. It warns when no host came up or only some did, and always
	 * returns okay.
	 */
	protected CmlDialog.CmlDialogAnswer waitForIscsiLoginToFinish(Collection<HostSetupServerUi> hosts) throws RallarelApiMethodException {
		// Poll for up to a minute until the connections come up
		ClientLoggingUtil.logMessage("Wait for all Storage Center connections to come up");
		boolean allUp = false;
		boolean someUp = false;
		for (int count = 0; !allUp && count < 6; count++) {
			Util.sleepInSeconds(10);
			gatherScServerInformation();
			// Reset each round so the result reflects only the latest poll. With an empty host
			// collection the first round ends with allUp true and someUp false, so the no-hosts
			// warning for several hosts is shown.
			allUp = true;
			someUp = false;
			for (HostSetupServerUi hostSetupUi : hosts) {
				for (HostSetupInitiatorUi hbaUi : hostSetupUi.getInitiatorList()) {
					setConnectivityForHba(hbaUi);
				}
				
				hostSetupUi.setConnectivity();
				
				ClientLoggingUtil.logMessage("Connectivity for Host [Name: "+hostSetupUi.getApiObject().getName() + "] [Connectivity: "+hostSetupUi.getConnectivity()+"] [InitiatorList: "+hostSetupUi.getInitiatorList().size()+"]");
	
				for (HostSetupInitiatorUi hbaUi : hostSetupUi.getInitiatorList()) {
					ClientLoggingUtil.logMessage("\t\tConnectivity for HBA [Name: "+hbaUi.getApiObject().getPortName()+"] [Connectivity: "+hbaUi.getConnectivity()+"]");
				}
				
				if (hostSetupUi.getConnectivity() == HostSetupConnectivityEnum.NotConnected) {
					allUp = false;
				} else {
					someUp = true;
				}
			}
		}

		if (!someUp) {
			if (hosts.size() == 1){
				CmlUiUtil.showWarningMessage(ClientCatalog.getCmlMessage("HostSetup_IscsiInitiatorsNotShowingUpSingle", ClientCatalog.getMessage("HostSetup_TroubleshootDownConnections")));
			} else {
				CmlUiUtil.showWarningMessage(ClientCatalog.getCmlMessage("HostSetup_IscsiInitiatorsNotShowingUpAll", ClientCatalog.getMessage("HostSetup_TroubleshootDownConnections")));
			}
		} else if (!allUp) {
			CmlUiUtil.showWarningMessage(ClientCatalog.getCmlMessage("HostSetup_IscsiInitiatorsNotShowingUpSome", ClientCatalog.getMessage("HostSetup_TroubleshootDownConnections")));
		}

		return CmlDialog.CmlDialogAnswer.okay();
	}
	
	
	/**
	 * First card: lists the connected storage centers and, on forward, makes the chosen one
	 * current and loads its data.
	 */
	public class SelectStorageCenterWizardPanel extends CmlAbstractWizardMethodPanel {
		private static final long serialVersionUID = 8082881345823861951L;
		private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, StorageCenterUi.getSummaryColumns());
		private final CmlPanel headerPanel = new CmlPanel(new BoxLayout(this, BoxLayout.PAGE_AXIS), false, false, true);

		public SelectStorageCenterWizardPanel() {
			super(new BorderLayout(), PANEL_SELECTSC, null);

			headerPanel.add(CmlLabel.createHeadline(ClientCatalog.getMessage("DIA_SelectStorageCenter")));
			headerPanel.add(CmlUiUtil.getLargeSeparatorY());
			headerPanel.add(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("HostSetup_StorageCenterProvidesBlockStorage"), MULTILINE_WIDTH));
			headerPanel.add(CmlUiUtil.getLargeSeparatorY());

			setBorder(null);

			add(headerPanel, BorderLayout.PAGE_START);
			add(scTable, BorderLayout.CENTER);
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
	
			// Only storage centers that are connected and that the user is connected to are
			// offered.
			Collection<StorageCenterUi> scList = StorageCentersManager.get().getScUiList();
			ArrayList<StorageCenterUi> uiList = new ArrayList<StorageCenterUi>(scList.size());
	
			for (StorageCenterUi scUi : scList) {
				if (scUi.getApiObject().isConnected() && scUi.getApiObject().isUserConnected()) {
					uiList.add(scUi);
				}
			}
	
			ClientLoggingUtil.logMessage("\tUpdate the Table of the Storage Center Panel [Size: "+uiList.size()+"]");
			
			scTable.updateTable(uiList);
			
			// A double-click moves forward just as the forward button does.
			scTable.setDoubleClickListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					HostSetupWizard.this.fireGoForward();
				}				
			});
			
			return CmlDialog.CmlDialogAnswer.okay();
		}
	
		public boolean supportBackButton() {
			return false;
		}
	
		public boolean supportForwardButton() {
			return true;
		}
	
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return null;
		}
	
		public boolean supportSkipButton() {
			return false;
		}
	
	
		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}
	
		@Override
		public CmlDialog.CmlDialogAnswer setSelected() {
			return CmlDialog.CmlDialogAnswer.okay();
		}
	
		/**
		 * Order matters: require a selection, reject a storage center that still needs initial
		 * configuration, load its data through getScData, then insert the remaining cards. An API
		 * error in the configuration check is shown but does not stop the step.
		 */
		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			CmlDialog.CmlDialogAnswer result = CmlDialog.CmlDialogAnswer.okay();
	
			if (scTable.getSelected() != null) {
				storageCenter = scTable.getSelected();
			} else {
				result = CmlDialog.CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog());
			}
	
			if (!result.isHasError()) {
				try {
					if (storageCenter.getApiObject().runRequiresInitialConfiguration(ConnectionManager.getService())) {
						result = CmlDialog.CmlDialogAnswer.errorId("SC_RequiresInitialConfigForHostConfig", ClientCatalog.getCatalog(), storageCenter.getApiObjectName());
					}
				} catch (RallarelApiException e1) {
					CmlUiUtil.showExceptionDialog(e1);
				} catch (RallarelApiMethodException e1) {
					CmlUiUtil.showExceptionDialog(e1);
				}
	
				if (!result.isHasError()) {
					result = getScData(refreshPanel);
					if (!result.isHasError()) {
						// Cards are inserted only after getScData succeeds; the answer from the
						// insertion is ignored.
						insertCardsAfterScSelection(refreshPanel);
					}
				}
			}
	
			return result;
		}
	
		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}
	
		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}
}
