/*
 * Builds the System tab of a FluidFS cluster panel. The tab holds a hardware tree of appliances,
 * controllers and their I/O cards, plus fixed nodes for access control, antivirus hosts, NDMP
 * backups, network, load balancing, open files and internal settings. refreshObjData loads the
 * appliance list and capability flags from the cluster's FluidFsService, and setupTree builds the
 * tree from those fields, so the flags decide which optional nodes appear. The explorer panel asks
 * a selected hardware object for its panel and records that object in currUiObj, first clearing
 * the tabs of the previously recorded object.
 */
package com.rallarel.client.fluidfs.tabs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsApplianceStatus;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsControllerHba;
import com.rallarel.api.objects.fluidfs.FluidFsControllerStatus;
import com.rallarel.api.objects.fluidfs.FluidFsNdmpConfiguration;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsPanel;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsAccessControlNodeUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNdmpConfigurationUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsApplianceStatusUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsAppliancesNodeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerBpsUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerHbaNodeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerHbaUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerIOCardsNodeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsControllerStatusUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsInternalNodeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsLoadBalancingStuffNodeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsNicsNodeUi;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsOpenFileNodeUi;
import com.rallarel.client.fluidfs.objects.network.FluidFsNetworkNodeUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsAntiVirusHostsNodeUi;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlExplorerPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTreePanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class FluidFsHardwareTab extends FluidFsPanelExplorerTab {
	private static final long serialVersionUID = 4760966786157766900L;

	private Collection<FluidFsApplianceStatusUi> appliancesList;

	/**
	 * Keys for the local node map built in setupTree. Only their distinctness matters there.
	 */
	private static final Long NODE_APPLIANCES = 0L;
	private static final Long NODE_NETWORK = 1L;
	private static final Long NODE_ACCESS_CONTROL = 2L;
	private static final Long NODE_AV_HOSTS = 8L;
	private static final Long NODE_NDMP_BACKUPS = 9L;
	private static final Long NODE_LOAD_BALANCING_NODE = 10L;
	private static final Long NODE_INTERNAL_STUFF_NODE = 11L;
	private static final Long NODE_OPEN_FILE = 12L;

	private FluidFsNdmpConfiguration ndmpConfig;
	/**
	 * Created once in the constructor and reused, so every rebuild of the tree adds the same
	 * internal node object.
	 */
	private final FluidFsInternalNodeUi internalNodeUi;

	/**
	 * The hardware object whose panel was shown last. Its tabs are removed before the next
	 * hardware object's panel is built.
	 */
	private CmlApiUiObject<?> currUiObj;
	// if open files are not supported, the open file node is not shown in the hardware tree
	private boolean isOpenFileSupported=false;
	/**
	 * Stays false unless a refresh returns capabilities. While it is false, the NDMP configuration
	 * is fetched and the NDMP node is shown.
	 */
	private boolean isActiveSessionCorrelationWithConnectionSupported;

	public FluidFsHardwareTab(FluidFsPanel viewer) {
		super(FluidFsPanel.FluidFsPanelTabEnum.Hardware, viewer, new BorderLayout(), "System", "SC_Details", null, false, "FluidFS_Clusters_System_v3_tab");

		// Relies on the inherited cluster field having been set by the superclass constructor.
		internalNodeUi = new FluidFsInternalNodeUi(cluster);

		explorerPanel = new CmlExplorerPanel(treePanel) {
			private static final long serialVersionUID = -3763122841665815144L;

			@Override
			public CmlPanel getSelectedObjectPanel(CmlApiUiObject<?> obj) {
				// Only hardware-tab objects take part in currUiObj tracking. Any other object gets
				// the default panel and leaves currUiObj unchanged.
				if (obj instanceof FluidFsHardwareTabObject) {
					//previous Menu Item Should be removed before creating a new one
					if (currUiObj != null)
						currUiObj.removeUiObjTabs();
					CmlPanel panel = ((FluidFsHardwareTabObject) obj).getHardwarePanel(FluidFsHardwareTab.this);
					panel.refreshUi();
					// The object is recorded only after its panel has been built and refreshed, so
					// the next selection clears this object's tabs.
					setCurrentUiObj(obj);
					return panel;
				} else
					return super.getSelectedObjectPanel(obj);
			}
		};
		explorerPanel.showMenu(getTaskMenu());
		add(explorerPanel, BorderLayout.CENTER);
	}

	@Override
	protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException {
		FluidFsCluster clusterObject = cluster.getApiObject();
		// The service is looked up by cluster id through FluidFsManager rather than taken from an
		// inherited field.
		FluidFsService fsService = FluidFsManager.get().getFluidFsService(clusterObject.getClusterId());
		appliancesList = fsService.getApplianceList();
		FluidFsCapabilities capabilities = fsService.getCapabilities();
		// A null capabilities result leaves both flags at their previous values.
		if (capabilities != null) {
		    isOpenFileSupported = capabilities.isOpenFileSupported();
		    isActiveSessionCorrelationWithConnectionSupported = capabilities.isActiveSessionCorrelationWithConnectionSupported();
		}
		// The NDMP configuration is loaded under the same condition setupTree uses to add the NDMP
		// node, so that node is built from a configuration fetched for this state.
		if (!isActiveSessionCorrelationWithConnectionSupported) {
		    ndmpConfig = cluster.getApiObject().getNdmpConfiguration(ConnectionManager.getService());
		}

	}

	public FluidFsApplianceStatusUi getApplianceStatusUi(FluidFsControllerStatusUi controllerStatus) {
		return controllerStatus.getAppliance();
	}

	@Override
	protected void setupTree(FluidFsClusterUi clusterUi, CmlTreePanel.CmlTreeNode rootNode) {
		if (expandList != null) {
			expandList.add(rootNode);
		}

		// Sorting is switched off before nodes are added, so the top-level nodes follow the
		// sequence of addObject calls below.
		treePanel.setSorted(false);
		HashMap<Long, CmlApiUiObject<?>> nodeHash = new HashMap<Long, CmlApiUiObject<?>>();

		FluidFsAppliancesNodeUi appliancesNodeUi = new FluidFsAppliancesNodeUi(cluster);
		nodeHash.put(NODE_APPLIANCES, appliancesNodeUi);
		// The appliances tree node is kept in a local variable because every appliance is attached
		// under it in the loop below. It is also queued for expansion when expandList exists.
		CmlTreePanel.CmlTreeNode appliancesTreeNode = treePanel.addObject(rootNode, appliancesNodeUi);
		if (expandList != null) {
			expandList.add(appliancesTreeNode);
		}

		FluidFsAccessControlNodeUi accessControlNode = new FluidFsAccessControlNodeUi(cluster);
		nodeHash.put(NODE_ACCESS_CONTROL, accessControlNode);
		treePanel.addObject(rootNode, accessControlNode);

		FluidFsAntiVirusHostsNodeUi avHostsNode = new FluidFsAntiVirusHostsNodeUi(cluster);
		nodeHash.put(NODE_AV_HOSTS, avHostsNode);
		treePanel.addObject(rootNode, avHostsNode);

		if (!isActiveSessionCorrelationWithConnectionSupported) {
		    FluidFsNdmpConfigurationUi ndmpBackupsNode = new FluidFsNdmpConfigurationUi(ndmpConfig);
		    nodeHash.put(NODE_NDMP_BACKUPS, ndmpBackupsNode);
		    treePanel.addObject(rootNode, ndmpBackupsNode);
		}

		FluidFsNetworkNodeUi networkNode = new FluidFsNetworkNodeUi(cluster);
		nodeHash.put(NODE_NETWORK, networkNode);
		treePanel.addObject(rootNode, networkNode);

			FluidFsLoadBalancingStuffNodeUi loadStuffNodeUi = new FluidFsLoadBalancingStuffNodeUi(cluster);
			nodeHash.put(NODE_LOAD_BALANCING_NODE, loadStuffNodeUi);
			treePanel.addObject(rootNode, loadStuffNodeUi);
        if (isOpenFileSupported) {
            FluidFsOpenFileNodeUi openFileNodeUi = new FluidFsOpenFileNodeUi(cluster);
            nodeHash.put(NODE_OPEN_FILE, openFileNodeUi);
            treePanel.addObject(rootNode, openFileNodeUi);
        }
		nodeHash.put(NODE_INTERNAL_STUFF_NODE, internalNodeUi);
		treePanel.addObject(rootNode, internalNodeUi);

		// Each appliance is registered with the appliances node and added to the tree, then come
		// its controllers, then its fan and power supply nodes.
		for (FluidFsApplianceStatusUi appliance : appliancesList) {
			appliancesNodeUi.addAppliance(appliance);
			CmlTreePanel.CmlTreeNode applianceTreeNode = treePanel.addObject(appliancesTreeNode, appliance);
			List<FluidFsControllerStatusUi> controllers = appliance.getControllerList();

			for (FluidFsControllerStatusUi controller : controllers) {
				// Each controller gets an I/O cards node that gathers its HBA and NIC lists,
				// followed by its physical disk node and its BPS node.
				CmlTreePanel.CmlTreeNode controllerTreeNode = treePanel.addObject(applianceTreeNode, controller);

				List<FluidFsControllerHba> fcs = controller.getFcObjects();
				List<FluidFsControllerHba> iscsis = controller.getIscsiObjects();
				FluidFsControllerIOCardsNodeUi controllerIOCardsNodeUi = new FluidFsControllerIOCardsNodeUi(appliance.getApiObject(),
						controller.getApiObject());
				treePanel.addObject(controllerTreeNode, controllerIOCardsNodeUi);

				// HBA wrappers are built only for a non-empty list, and the same wrapper list goes
				// to both the HBA node and the I/O cards node. For example, a controller with two
				// FC HBAs and no iSCSI HBAs gets one FC list of two wrappers and no iSCSI list.
				if (fcs.size() > 0) {
					FluidFsControllerHbaNodeUi fibreChannelNodeUi = new FluidFsControllerHbaNodeUi(FrontEndTransportTypeEnum.FibreChannel,
							controller.getApiObject());
					ArrayList<FluidFsControllerHbaUi> fcList = new ArrayList<FluidFsControllerHbaUi>();
					for (FluidFsControllerHba fc : fcs) {
						FluidFsControllerHbaUi fcUi = new FluidFsControllerHbaUi(fc);
						fcList.add(fcUi);
					}
					fibreChannelNodeUi.setObjectList(fcList);
					controllerIOCardsNodeUi.setFCList(fcList);
					fibreChannelNodeUi.setTransportType(FrontEndTransportTypeEnum.FibreChannel);
				}

				if (iscsis.size() > 0) {
					FluidFsControllerHbaNodeUi iSCSINodeUi = new FluidFsControllerHbaNodeUi(FrontEndTransportTypeEnum.Iscsi,
							controller.getApiObject());
					ArrayList<FluidFsControllerHbaUi> iscsiList = new ArrayList<FluidFsControllerHbaUi>();
					for (FluidFsControllerHba iscsi : iscsis) {
						FluidFsControllerHbaUi iscsiUi = new FluidFsControllerHbaUi(iscsi);
						iscsiList.add(iscsiUi);
					}
					iSCSINodeUi.setObjectList(iscsiList);
					controllerIOCardsNodeUi.setISCSIList(iscsiList);
					iSCSINodeUi.setTransportType(FrontEndTransportTypeEnum.Iscsi);
				}

				// NIC lists are read from the controller's attribute UI objects by attribute name
				// and passed to the I/O cards node.
				FluidFsNicsNodeUi nicsNodeUi = (FluidFsNicsNodeUi) controller.getAttributeUiObject(FluidFsControllerStatus.gClientNetworkNics
						.getName());
				controllerIOCardsNodeUi.setClientList(nicsNodeUi.getObjectList());
				nicsNodeUi = (FluidFsNicsNodeUi) controller.getAttributeUiObject(FluidFsControllerStatus.gBackplaneNetworkNics.getName());
				controllerIOCardsNodeUi.setBackplaneList(nicsNodeUi.getObjectList());
				// With iSCSI HBAs present, the internal list is taken from the SAN NICs, and only
				// when that list is non-empty. Otherwise the internal NICs are used. For example,
				// two iSCSI HBAs and three SAN NICs put those three NICs in both the internal list
				// and the storage list.
				if (iscsis.size() > 0) {
					nicsNodeUi = (FluidFsNicsNodeUi) controller.getAttributeUiObject(FluidFsControllerStatus.gSanNetworkNics.getName());
					if (nicsNodeUi != null && nicsNodeUi.getObjectList()!=null && nicsNodeUi.getObjectList().size() > 0)
						controllerIOCardsNodeUi.setInternalList(nicsNodeUi.getObjectList());
				} else {
					nicsNodeUi = (FluidFsNicsNodeUi) controller.getAttributeUiObject(FluidFsControllerStatus.gInternalNetworkNics.getName());
					controllerIOCardsNodeUi.setInternalList(nicsNodeUi.getObjectList());
				}
				// The storage list is set from the SAN NICs whenever that list is non-empty,
				// whichever iSCSI branch ran above.
				nicsNodeUi = (FluidFsNicsNodeUi) controller.getAttributeUiObject(FluidFsControllerStatus.gSanNetworkNics.getName());
				if (nicsNodeUi != null && nicsNodeUi.getObjectList()!=null && nicsNodeUi.getObjectList().size() > 0)
					controllerIOCardsNodeUi.setStorageList(nicsNodeUi.getObjectList());
				nicsNodeUi = (FluidFsNicsNodeUi) controller.getAttributeUiObject(FluidFsControllerStatus.gAdministrativeNetworkNics.getName());
				controllerIOCardsNodeUi.setAdministratorList(nicsNodeUi.getObjectList());

				// Built from the controller's API object and added after the physical disk node,
				// so it follows that node in the unsorted tree.
				FluidFsControllerBpsUi bpsObject = new FluidFsControllerBpsUi(controller.getApiObject());
				treePanel.addObject(controllerTreeNode, controller.getAttributeUiObject(FluidFsControllerStatus.gPhysicalDisk
						.getName()));
				treePanel.addObject(controllerTreeNode, bpsObject);
			}

			// Fan and power supply nodes are added after all controllers of the appliance.
			treePanel.addObject(applianceTreeNode, appliance.getAttributeUiObject(FluidFsApplianceStatus.gFan.getName()));
			treePanel.addObject(applianceTreeNode, appliance
					.getAttributeUiObject(FluidFsApplianceStatus.gPowerSupply.getName()));
		}

	}

	public void setSelection(boolean selected) {
		System.out.println(selected);
	}

	public CmlApiUiObject<?> getCurrentUiObj() {
		return currUiObj;
	}

	/**
	 * Called by the explorer panel after each hardware panel is built, so the next selection knows
	 * which object's tabs to remove.
	 */
	public void setCurrentUiObj(CmlApiUiObject<?> uiObj) {
		currUiObj = uiObj;
	}
}
