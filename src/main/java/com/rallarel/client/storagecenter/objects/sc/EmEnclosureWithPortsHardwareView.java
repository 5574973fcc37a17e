/*
 * Draws a storage enclosure as an SVG device image and overlays its controller ports with their
 * status, tooltips, popup menus and focus highlights. The data comes either from a live storage
 * center (its hardware cache, optionally narrowed to the ports behind Up server paths or to one
 * port) or from a ready-made collection of PortData. refreshUiData rebuilds the shared key and
 * port maps on the calling thread, then queues updatePanels on the Swing event thread.
 * updatePanels fills tag, model and status maps through one of the two static fill methods and
 * calls parseControllerXML to place port overlays from device.xml. It then applies status,
 * tooltips, focus and removed-part overlays before displaying the image.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.enums.ControllerPortCardModelEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortSasConfiguration;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.dialogs.hostsetup.HostSetupInitiatorUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.hardware.ScHardwareUiCache;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaPathUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlSVGPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Displays the enclosure hardware as an SVG panel, with its controller ports
 * overlaid and highlighted.
 */

public class EmEnclosureWithPortsHardwareView extends CmlSVGPanel {

	private static final long     serialVersionUID   = 1312482321918916210L;

	/**
	 * Every controller port from the hardware cache; loadSecondaryObjects is called on each one
	 * during a live refresh.
	 */
	private ArrayList<ScControllerPortUi> ports;

	/**
	 * Controller port per key in mapKeys; filled only in live mode and read by the focus loop in
	 * updatePanels.
	 */
	private final Map<String, ScControllerPort> controllerPort = new HashMap<String, ScControllerPort>();

	/**
	 * Port configuration per key; its slot and slot port build the
	 * "CNT<canister>_SLOTPORT<slot><port>" focus label.
	 */
	private final Map<String, ScControllerPortConfiguration> portConfiguration = new HashMap<String, ScControllerPortConfiguration>();

	/**
	 * Canister id per key, used as the CNT number in focus labels; in offline mode it comes from
	 * PortData.
	 */
	private final Map<String, Long> controllerCanister = new HashMap<String, Long>();

	/**
	 * Keys to highlight, in insertion order; cleared and rebuilt on each refresh, and they drive
	 * the focus loop in updatePanels.
	 */
	private final List<String> mapKeys = new ArrayList<String>();

	private          StorageCenterService        service;
	/**
	 * Image and model name that selects the device DOM and the device.xml folder; set by the
	 * PortData constructor or, if still empty, from the first enclosure's model on a live refresh.
	 */
	private          String                      imgName            = "";
	private          List<ScControllerPortUi>    controllerPortUiList;
	/**
	 * Stays null in offline mode, which makes updatePanels use the PortData overload of
	 * fillControllerHashMapsForDeviceDOM.
	 */
	private          Collection<ScControllerUi>  controllerList;

	/**
	 * Null only when built from PortData; that null selects the offline branch in refreshUiData.
	 */
	private final StorageCenterUi	 storageCenter;
	private final Collection<ScServerHbaPathUi> pathList;
	private final ScControllerPortUi port;

	/**
	 * Menu context passed to portUi.getMenu; stays -1 for the initiator constructor and is 0 for
	 * the storage-center and single-port constructors.
	 */
	private int context = -1;

	/**
	 * Offline port descriptions keyed by uniqueId; a later PortData with the same id replaces the
	 * earlier one.
	 */
	private final Map<String, PortData> portDataMap = new HashMap<String, PortData>();

	/**
	 * Describes one port without a live storage center: canister, slot, slot port, card model,
	 * status and whether it is highlighted.
	 */
	public static class PortData {

		String uniqueId;
		ControllerPortCardModelEnum cardModel;
		String modelName;
		long slot;
		long slotPort;
		long controllerCanister;
		StatusEnum status;
		/**
		 * When false, the port still gets a wrap tag and slot model, but no status entry, so no
		 * status overlay is drawn for it.
		 */
		boolean showStatus = true;
		private final boolean isSelected;

		/**
		 * Delegates the common setup, then overrides showStatus; the seven-argument form leaves it
		 * true.
		 */
		public PortData(String unqId, ControllerPortCardModelEnum model, long controllerCanister, long slot, long slotPort, StatusEnum status, boolean showStatus, boolean isSelected) {
			this(unqId, model, controllerCanister, slot, slotPort, status, isSelected);
			this.showStatus = showStatus;
		}

		/**
		 * Null inputs are replaced: id becomes "", model becomes Unknown and status becomes Up, so
		 * later formatting and lookups do not meet nulls.
		 */
		public PortData(String unqId, ControllerPortCardModelEnum model, long controllerCanister, long slot, long slotPort, StatusEnum status, boolean isSelected) {
			this.uniqueId = unqId != null ? unqId : "";

			this.cardModel = model != null ? model : ControllerPortCardModelEnum.Unknown;
			// modelName starts as the card model's name, but the PortData constructor of the view
			// may overwrite it for slots 2 and 3.
			this.modelName = this.cardModel.getName();

			this.controllerCanister = controllerCanister;
			this.slot = slot;
			this.slotPort = slotPort;
			this.status = status != null ? status : StatusEnum.Up;
			this.isSelected = isSelected;
		}

		@Override
		public String toString () {
			String result = "";
			result += "uniqueId: " + uniqueId + " ";
			result += "controllerCanister: " + controllerCanister + " ";
			result += "cardModel: " + cardModel + " ";
			result += "slot: " + slot + " ";
			result += "slotPort: " + slotPort + " ";
			result += "status: " + status;
			result += "isSelected: " + isSelected + "\n";
			return result;
		}
	}

	/**
	 * Initiator mode: context stays -1, and refreshUiData highlights only the ports reached by the
	 * initiator's Up paths.
	 */
	public EmEnclosureWithPortsHardwareView(final HostSetupInitiatorUi initiator, final StorageCenterUi sc) {
		super(false, true);
		this.storageCenter = sc;
		this.pathList = initiator.getPathList();
		this.port = null;
	}

	/**
	 * Whole-storage-center mode: with neither paths nor a port, mapKeys stays empty, so no port
	 * gets focus.
	 */
	public EmEnclosureWithPortsHardwareView(final StorageCenterUi sc) {
		super(false, true);
		this.storageCenter = sc;
		this.pathList = null;
		this.port = null;
		this.context = 0;
	}

	/**
	 * Offline mode: no storage center, so refreshUiData takes its keys from the given PortData and
	 * controllerList stays null.
	 */
	public EmEnclosureWithPortsHardwareView(final StorageCenterControllerModelEnum enclosureModel, final Collection<PortData> ports) {
		super(false, true);

		this.storageCenter = null;
		this.pathList = null;
		this.port = null;

		boolean isMirage = false;

		// Each of the three model pairs selects its enclosure image and sets isMirage; any other
		// model leaves imgName unset.
		if (enclosureModel == StorageCenterControllerModelEnum.Scv2000 ||
				enclosureModel == StorageCenterControllerModelEnum.Sc2000) {
			this.imgName = "EN-SC2000";
			isMirage = true;
		} else if (enclosureModel == StorageCenterControllerModelEnum.Scv2020 ||
				enclosureModel == StorageCenterControllerModelEnum.Sc2020) {
			this.imgName = "EN-SC2020";
			isMirage = true;
		} else if (enclosureModel == StorageCenterControllerModelEnum.Scv2080 ||
				enclosureModel == StorageCenterControllerModelEnum.Sc2080) {
			this.imgName = "EN-SC2080";
			isMirage = true;
		}

		for (PortData port : ports) {

			// For isMirage models, slot 2 becomes "onboardSAS" and slot 3 becomes "onboardiSCSI".
			// The offline fill method then maps onboardiSCSI to ISCSILPortWrap, while onboardSAS
			// falls through to SASLPortWrap.
			if (isMirage) {
				if (port.slot == 2) {
					port.modelName = "onboardSAS";
				} else if (port.slot == 3) {
					port.modelName = "onboardiSCSI";
				}
			}

			this.portDataMap.put(port.uniqueId, port);
		}

		ClientLoggingUtil.logMessage("PortData:\n" + this.portDataMap);

	}

	/**
	 * Constructor to create hardware panel for a specific port
	 *
	 * @param port
	 * 		The port that needs to be shown
	 * @param sc
	 * 		The storage center we are working with
	 */
	public EmEnclosureWithPortsHardwareView(final ScControllerPortUi port, final StorageCenterUi sc) {
		super(false, true);
		this.storageCenter = sc;
		this.pathList = null;
		// Single-port mode: refreshUiData keys this port by its instance id, so only it is
		// highlighted.
		this.port = port;
		this.context = 0;
	}

	/**
	 * Refresh data which will be displayed in the CmlPanel
	 */
	@Override
	protected void refreshUiData() {

		/* Remove everything before you work with it */
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				EmEnclosureWithPortsHardwareView.this.removeAll();
			}
		});

		// The maps are cleared and refilled on the calling thread while removeAll waits in the
		// event queue. invokeLater runs tasks in order, so removeAll always runs before the
		// updatePanels queued below.
		this.mapKeys.clear();
		this.controllerPort.clear();
		this.portConfiguration.clear();
		this.controllerCanister.clear();

		// Offline branch: records only keys and canisters, so focus in updatePanels depends on
		// each PortData's isSelected flag rather than on port configurations.
		if (this.storageCenter == null) {
			if (!this.portDataMap.isEmpty()) {
				for (PortData port : this.portDataMap.values()) {
					String key = port.uniqueId;

					this.mapKeys.add(key);
					this.controllerCanister.put(key, port.controllerCanister);
				}
			}
		} else {
			this.service = this.storageCenter.getService();

			ScHardwareUiCache hardwareCache = this.service.getHardwareCache();

			// Both lists hold the values of the cache's controller-port hash; ports is used for
			// loading secondary objects, and controllerPortUiList feeds the live fill method.
			this.ports = new ArrayList<ScControllerPortUi>(hardwareCache.getScControllerPortHash().values());

			this.controllerPortUiList = new ArrayList<ScControllerPortUi>(hardwareCache.getScControllerPortHash().values());
			ClientLoggingUtil.logMessage("ControllerPortUiList: " + this.controllerPortUiList);

			this.controllerList = service.getScControllerList();

			// Paths take precedence over the single port. Only non-null paths whose status is Up
			// are keyed, by the path's object name, and each path's port configuration and
			// canister are looked up through the service.
			if (pathList != null) {
				for (ScServerHbaPathUi path : this.pathList) {
					if (path != null && path.getApiObject().getPathStatus() == StatusEnum.Up) {

						ScControllerPort port = path.getControllerPort().getApiObject();
						String key = path.getApiObjectName();
						this.mapKeys.add(key);

						this.controllerPort.put(key, port);
						this.portConfiguration.put(key, this.service.getScControllerPortConfiguration(port.getInstanceId()));
						// The canister comes from the controller found by the port's controller
						// index, not from the port itself.
						this.controllerCanister.put(key, this.service.getScController(port.getControllerIndex()).getApiObject().getCanisterId());
					}
				}
			} else if (this.port != null) {
				// Single port keyed by its instance id, with its configuration and canister
				// resolved the same way as for paths.
				String key = this.port.getApiObject().getInstanceId();
				this.mapKeys.add(key);

				this.controllerPort.put(key, this.port.getApiObject());
				this.portConfiguration.put(key, this.service.getScControllerPortConfiguration(this.port.getApiObject().getInstanceId()));
				this.controllerCanister.put(key, this.service.getScController(this.port.getApiObject().getControllerIndex()).getApiObject().getCanisterId());
			}

			// Runs synchronously on the calling thread, before updatePanels is queued.
			for (ScControllerPortUi port : this.ports) {
				port.loadSecondaryObjects(this.service);
			}

			/* No image name given yet, so take it from the model of the first enclosure */
			if (this.imgName.isEmpty()) {
				// Falls back to the model of the enclosure with index 1.
				this.imgName = service.getScEnclosure(1L).getApiObject().getModel();
			}
		}

		// Special case if we are doing a 2080
		if (this.imgName.equals("EN-SC2080")) {
			// The 2080 image gets twice the normal slider maximum; other images keep the panel's
			// default.
			this.setSliderMaxMultiplier(2);
		}
		// Queued after removeAll, so the panel is emptied before the new image is built.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				EmEnclosureWithPortsHardwareView.this.updatePanels();
			}
		});
	}

	/**
	 * Runs on the event thread and builds fresh local maps on each call, so nothing carries over
	 * from a previous refresh except the fields set by refreshUiData.
	 */
	private void updatePanels() {
		HashMap<String, StatusEnum> enclosureStatus = new HashMap<String, StatusEnum>();
		Long uiObjIdx = 1L;
		HashMap<String, String> controllerTips = new HashMap<String, String>();
		HashMap<String, String> portTags = new HashMap<String, String>();
		HashMap<String, String> slotModels = new HashMap<String, String>();
		HashMap<String, CmlPopupMenu> popupMenus = new HashMap<String, CmlPopupMenu>();
		HashMap<String, Boolean> viewableStatus = new HashMap<String, Boolean>();

		// If no DOM is available for imgName, the method does nothing and the panel stays empty.
		CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(imgName, CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE);

		if (deviceDOM != null) {

			if (this.controllerList != null && !this.controllerList.isEmpty()) {
				for (ScControllerUi uiObj : this.controllerList) {

					StorageCenterControllerModelEnum model = uiObj.getApiObject().getModel();

					// For the six listed models, a storage center with exactly one controller
					// marks CNT2 and its eight slot ports as not viewable, plus ENC_IOMODULE2 on
					// 2080 models. setDeviceRemovedOverlay later draws these parts as removed.
					if (model != null && (model == StorageCenterControllerModelEnum.Scv2000 ||
							model == StorageCenterControllerModelEnum.Scv2020 ||
							model == StorageCenterControllerModelEnum.Scv2080 ||
							model == StorageCenterControllerModelEnum.Sc2000 ||
							model == StorageCenterControllerModelEnum.Sc2020 ||
							model == StorageCenterControllerModelEnum.Sc2080)) {

						if (this.controllerList.size() == 1) {
							viewableStatus.put("CNT2", new Boolean(false));
							viewableStatus.put("CNT2_SLOTPORT11", new Boolean(false));
							viewableStatus.put("CNT2_SLOTPORT12", new Boolean(false));
							viewableStatus.put("CNT2_SLOTPORT13", new Boolean(false));
							viewableStatus.put("CNT2_SLOTPORT14", new Boolean(false));
							viewableStatus.put("CNT2_SLOTPORT21", new Boolean(false));
							viewableStatus.put("CNT2_SLOTPORT22", new Boolean(false));
							viewableStatus.put("CNT2_SLOTPORT31", new Boolean(false));
							viewableStatus.put("CNT2_SLOTPORT32", new Boolean(false));

							if (model == StorageCenterControllerModelEnum.Scv2080 ||
									model == StorageCenterControllerModelEnum.Sc2080) {
								viewableStatus.put("ENC_IOMODULE2", new Boolean(false));
							}
						}
					}
				}

				/*
				 * Add the hardware of each controller to the local hash maps
				 */
				for (ScControllerUi controller : this.controllerList) {
					// The controller's object index is matched against each port's controller
					// index inside the fill method, while the canister id becomes the CNT number
					// in every tag.
					uiObjIdx = controller.getApiObjectIndex(); // * get the index number of the cntrl
					fillControllerHashMapsForDeviceDOM(controllerPortUiList, enclosureStatus, controllerTips, portTags, slotModels, popupMenus, controller
							.getApiObject().getCanisterId(), uiObjIdx, this.context, this.pathList, this);

				}
			} else {
				// Offline path: no controllers, so tags, models and statuses come from portDataMap
				// alone, with no tooltips or popup menus.
				fillControllerHashMapsForDeviceDOM(this.imgName, this.portDataMap, slotModels, portTags, enclosureStatus);
			}

			/*
			 * read in the device.xml file of the device to get the information on
			 * which device to build, where to place it, and which file has it
			 */
			parseControllerXML(deviceDOM, portTags, slotModels, this.imgName);

			// The same enclosureStatus map feeds both the per-element overlay images and the
			// device status overlay.
			deviceDOM.setElementOverlayImages(this.imgName, enclosureStatus); // * add the overlay images
			deviceDOM.setDeviceStatusOverlay(enclosureStatus);
			deviceDOM.setElementTooltips(controllerTips);

			// For each highlighted key, builds the element label and gives it focus; for example,
			// canister 1, slot 1, port 2 gives "CNT1_SLOTPORT12". This matches the label used for
			// that port's overlay.
			for (String key : this.mapKeys) {
				ScControllerPortConfiguration portConfig = this.portConfiguration.get(key);
				PortData portData = this.portDataMap.get(key);
				ScControllerPort cntPort = this.controllerPort.get(key);
				Long cntCan = this.controllerCanister.get(key);

				if (portConfig != null) {
					Long slot = portConfig.getSlot();
					Long port = portConfig.getSlotPort();

					String label = String.format("CNT%d_SLOTPORT%d%d", cntCan, slot, port);

					StatusEnum status = this.controllerPort != null ? cntPort.getStatus() : StatusEnum.Up;

					deviceDOM.setElementFocus(status, label);
				}

				// Offline keys have no configuration, so only PortData marked selected gets focus,
				// using that PortData's own status.
				if (portData != null && portData.isSelected) {

					Long slot = portData.slot;
					Long port = portData.slotPort;

					String label = String.format("CNT%d_SLOTPORT%d%d", cntCan, slot, port);

					StatusEnum status = this.controllerPort != null ? portData.status : StatusEnum.Up;

					deviceDOM.setElementFocus(status, label);
				}
			}

			// * Marks the parts of a missing controller as removed
			deviceDOM.setDeviceRemovedOverlay(viewableStatus);

			// *create the image and add the overlay images to the device view
			setupSVGImageDisplay(deviceDOM);
		}
	}

	/**
	 * Offline fill: for each PortData, records its slot model under "Cnt<c>Slot<s>", a wrap type
	 * under "CNT<c>_SLOTPORT<s><p>" and, if showStatus is set, its status. For example, canister
	 * 2, slot 3, port 1 gives "Cnt2Slot3" and "CNT2_SLOTPORT31".
	 */
	public static void fillControllerHashMapsForDeviceDOM(String imgName, final Map<String, PortData> portStrings, HashMap<String, String> slotModels, HashMap<String, String> portTags,
	                                                      HashMap<String, StatusEnum> controllerStatus) {

		for (PortData port : portStrings.values()) {

			Long slot = port.slot;
			Long slotPort = port.slotPort;
			String portTag = String.format("CNT%d_SLOTPORT%d%d", port.controllerCanister, slot, slotPort);
			String slotTag = String.format("Cnt%dSlot%d", port.controllerCanister, slot);

			String cardmodel = port.modelName;
			slotModels.put(slotTag, cardmodel);

			// Model names are compared without case. Any name not listed, including the Unknown
			// model's name and onboardSAS, gets the SAS wrap.
			if (cardmodel.equalsIgnoreCase("qtd2564") || cardmodel.equalsIgnoreCase("qtd2662")) {
				portTags.put(portTag, "FCLPortWrap");
			} else if (cardmodel.equalsIgnoreCase("intelx540t2") || cardmodel.equalsIgnoreCase("inteli350") || cardmodel.equalsIgnoreCase("onboardiSCSI")) {
				portTags.put(portTag, "ISCSILPortWrap");
			} else {
				portTags.put(portTag, "SASLPortWrap");
			}

			if (port.showStatus) {
				StatusEnum portStatus = port.status;
				controllerStatus.put(portTag, portStatus);
			}
		}
	}

	/**
	 * Live fill for one controller: keeps only ports whose controller index equals cntIdx and
	 * whose configuration has a card model. For each, it records a card-slot tooltip, a status, a
	 * popup menu, the slot model, and a port tooltip with its wrap type, all under tags built from
	 * canisterIndex.
	 */
	public static void fillControllerHashMapsForDeviceDOM(List<ScControllerPortUi>
			                                                      controllerPortUiList, HashMap<String, StatusEnum> controllerStatus, HashMap<String, String> controllerTips, HashMap<String, String> portTags,
	                                                      HashMap<String, String> slotModels, HashMap<String, CmlPopupMenu> portPopups, long canisterIndex, long cntIdx, int context,
	                                                      Collection<ScServerHbaPathUi> pathList, CmlPanel source) {

		/*
		 * gets the ControllerPortUis for this controller.
		 */
		ArrayList<ScControllerPortUi> controllerPortUi = new ArrayList<ScControllerPortUi>();
		Long controllerIdx = cntIdx;

		for (Iterator<ScControllerPortUi> i = controllerPortUiList.iterator(); i.hasNext(); ) {
			ScControllerPortUi portUi = i.next();
			if (controllerIdx.longValue() == portUi.getApiObject().getControllerIndex()) {

				ScControllerPortConfiguration config = portUi.getConfiguration();

				// only add the ports with portconfigcard stuff in them.
				if (config != null && config.getCardModel() != null) {
					controllerPortUi.add(portUi);
					ScControllerPort scPort = portUi.getApiObject();

					Long slot = config.getSlot();
					Long slotPort = config.getSlotPort();

					// Card-slot tags use the configuration's description as their tooltip, e.g.
					// "CNT1_CARDSLOT2".
					String cardslotTag = String.format("CNT%d_CARDSLOT%d", canisterIndex, slot);

					controllerTips.put(cardslotTag, config.getDescription());

					String portTag = String.format("CNT%d_SLOTPORT%d%d", canisterIndex, slot, slotPort);
					StatusEnum portStatus;
					portStatus = scPort.getStatus();

					// With paths, the port takes the status of the first path whose
					// controller-port name matches (ignoring case); a port with no matching path
					// gets no status entry. Without paths, it takes its own status.
					if (pathList != null) {
						for (ScServerHbaPathUi path : pathList) {
							if (path.getControllerPort().getApiObjectName().equalsIgnoreCase(portUi.getApiObjectName())) {
								controllerStatus.put(portTag, path.getApiObject().getPathStatus());
								break;
							}
						}
					} else {
						controllerStatus.put(portTag, portStatus);
					}

					// A popup is stored only when the port supplies a menu for this context and
					// source panel.
					CmlMenu<ScControllerPort, ScControllerPortUi> menu = portUi.getMenu(context, source);
					if (menu != null) {
						CmlPopupMenu popup = menu.createPopupMenu(portUi);
						portPopups.put(portTag, popup);
					}

					TransportTypeEnum ttype = scPort.getTransportType();
					String slotTag = String.format("Cnt%dSlot%d", canisterIndex, slot);
					// Lower-cased card model stored per slot; parseControllerXML compares it
					// against slot file names without case.
					String cardmodel = config.getCardModel().toString().toLowerCase();
					slotModels.put(slotTag, cardmodel);
					String tip = "";

					// Transport type selects both the tooltip message and the wrap tag. A port of
					// any other transport gets an empty tooltip and no wrap tag, so
					// parseControllerXML places no overlay for it.
					if (ttype.equals(TransportTypeEnum.FibreChannel)) {
						// Fibre Channel
						tip = ClientCatalog.getMessage("STORE_FibrePortToolTip",
								scPort.getName(), slot, slotPort, portStatus

						);
						portTags.put(portTag, "FCLPortWrap");

					} else if (ttype.equals(TransportTypeEnum.Iscsi)) {
						// iSCSI
						tip = ClientCatalog.getMessage("STORE_ISCSIPortToolTip",
								scPort.getName(), scPort.getIscsiIpAddress(), slot, slotPort, portStatus
						);
						portTags.put(portTag, "ISCSILPortWrap");
					} else if (ttype.equals(TransportTypeEnum.Sas)) {
						// SAS
						ScControllerPortSasConfiguration sasConfig = (ScControllerPortSasConfiguration) (Object) config;
						tip = ClientCatalog.getMessage("STORE_SASPortToolTip",
								scPort.getName(), slot, slotPort, sasConfig.getPhyLaneStatus()
						);
						portTags.put(portTag, "SASLPortWrap");
					}
					tip = String.format("%s", tip);
					controllerTips.put(portTag, tip);
				}
			}
		}
	}

	/**
	 * Places one overlay image per entry in portTags. It finds the slot element in device.xml that
	 * has the port's wrap type, resolves the slot's card file through the card model, and adds the
	 * slot offset to the port offset from the card file. The input is model/device.xml under the
	 * enclosure SVG location.
	 */
	public static void parseControllerXML(CmlDeviceDOM deviceDOM, HashMap<String, String> portTags, HashMap<String, String> slotMap, String model) {

		String svgLocation = CmlDeviceDOMFactory.getSVGLocation(CmlDeviceDOMFactory.DeviceDOMType.ENCLOSURE);

		// A null stream is only logged, and no overlays are added.
		InputStream devstream = CmlImageManager.getInstance().getImageXMLInputStream("device.xml", svgLocation + "/" + model);

		if (devstream != null) {
			try {

				// load the file

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// do not resolve external entities or DTDs
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dbf.setXIncludeAware(false);
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(devstream);

				if (doc != null) {

					// move to 'xml' tag.
					NodeList nodes = doc.getElementsByTagName("xml");

					// Takes the first "xml" element; every later lookup searches within it.
					Node node = nodes.item(0);
					Element xmlTag = (Element) node;

					// get a list of 'name' tags
					NodeList deviceXmlNameTags = xmlTag.getElementsByTagName("name");

					// loop through our ports
					for (String label : portTags.keySet()) {

						int slotNum = -1;
						int portNum = -1;
						int cntNum = -1;

						int spPos = label.indexOf("SLOTPORT");
						int cntPos = label.indexOf("CNT");

						if (spPos > -1 && cntPos > -1) {

							// Slot and canister are read as one digit each, and the port is the
							// rest. For "CNT1_SLOTPORT12", spPos is 5, so the slot is the
							// character at 13 ("1") and the port is "2"; cntPos is 0, so the
							// canister is the character at 3 ("1").
							slotNum = Integer.parseInt(label.substring(spPos + 8, spPos + 9));
							portNum = Integer.parseInt(label.substring(spPos + 9).trim());
							cntNum = Integer.parseInt(label.substring(cntPos + 3, cntPos + 4));

							// These names must match the name elements in the XML files, e.g.
							// "Cnt1Slot1" and "Cnt1Port2".
							String slotName = String.format("Cnt%dSlot%d", cntNum, slotNum);
							String portName = String.format("Cnt%dPort%d", cntNum, portNum);

							String portType = portTags.get(label);
							Node deviceNode = null;

							// A slot matches only if its name equals slotName and some sibling's
							// full text equals the wrap type; the first such parent wins.
							for (int i = 0; i < deviceXmlNameTags.getLength(); i++) {
								Node nameTag = deviceXmlNameTags.item(i);
								if (nameTag.getTextContent().equals(slotName)) {
									Node parent = nameTag.getParentNode();
									NodeList children = parent.getChildNodes();
									// check the children for portType
									for (int j = 0; j < children.getLength(); j++) {
										Node childTag = children.item(j);
										if (childTag.getTextContent().equals(portType)) {
											deviceNode = parent;
											break;
										}
									}
									if (deviceNode != null) {
										break;
									}
								}
							}
							if (deviceNode != null) {
								String leftVal = "";
								String topVal = "";
								String importVal = "";
								// found slot
								Element devNodeElement = (Element) deviceNode;

								NodeList leftTag = devNodeElement.getElementsByTagName("left");
								// left, top and import are read from the first matching descendant
								// of the slot element; left and top are later added to the port's
								// own offsets.
								leftVal = leftTag.item(0).getTextContent();

								NodeList topTag = devNodeElement.getElementsByTagName("top");
								topVal = topTag.item(0).getTextContent();

								NodeList importTag = devNodeElement.getElementsByTagName("import");
								importVal = importTag.item(0).getTextContent();

								String cardport = importVal;

								// Checked before the generic "slot" case because such names also
								// contain "slot". Both branches look up the slot's card model
								// among the slot file's names and take the first cimport of the
								// match; without a match, cardport keeps the import value.
								if (importVal.contains("mirageslot1")) {

									InputStream slotstream = CmlImageManager.getInstance().getImageXMLInputStream(importVal, svgLocation + "/" + model);
									Document slotDoc = db.parse(slotstream);

									// move to 'xml' tag.
									NodeList slotnodes = slotDoc.getElementsByTagName("xml");
									Element xmlEle = (Element) slotnodes.item(0);

									// get the name list
									NodeList slotDeviceNameTags = xmlEle.getElementsByTagName("name");
									String cardModelName = slotMap.get(slotName);
									for (int i1 = 0; i1 < slotDeviceNameTags.getLength(); i1++) {
										Node nameTag = slotDeviceNameTags.item(i1);
										if (nameTag.getTextContent().equalsIgnoreCase(cardModelName)) {

											Node parent = nameTag.getParentNode();
											Element parentEle = (Element) parent;
											NodeList cardNodes = parentEle.getElementsByTagName("cimport");
											Node cardNode = cardNodes.item(0);
											cardport = cardNode.getTextContent().trim();

											break;
										}
									}
									// end of special case for mirage

								} else if (importVal.contains("slot")) {

									InputStream slotstream = CmlImageManager.getInstance().getImageXMLInputStream(importVal, svgLocation + "/" + model);
									Document slotDoc = db.parse(slotstream);

									// move to 'xml' tag.
									NodeList slotnodes = slotDoc.getElementsByTagName("xml");
									Element xmlEle = (Element) slotnodes.item(0);

									// get the name list
									NodeList slotDeviceNameTags = xmlEle.getElementsByTagName("name");
									String cardModelName = slotMap.get(slotName);
									for (int i1 = 0; i1 < slotDeviceNameTags.getLength(); i1++) {
										Node nameTag = slotDeviceNameTags.item(i1);
										if (nameTag.getTextContent().equalsIgnoreCase(cardModelName)) {
											Node parent = nameTag.getParentNode();
											Element parentEle = (Element) parent;
											NodeList cardNodes = parentEle.getElementsByTagName("cimport");
											Node cardNode = cardNodes.item(0);
											cardport = cardNode.getTextContent().trim();
											break;
										}
									}
								}

								// we get the card model
								InputStream cardstream = CmlImageManager.getInstance().getImageXMLInputStream(cardport, svgLocation + "/" + model);
								Document cardModelDoc = db.parse(cardstream);

								NodeList cardModelNodes = cardModelDoc.getElementsByTagName("xml");
								Element xEle = (Element) cardModelNodes.item(0);

								NodeList nameNodes = xEle.getElementsByTagName("name");
								// A card file with no name elements but an import is followed once
								// to the file it names; a second level of import is not followed.
								if (nameNodes.getLength() == 0 && xEle.getElementsByTagName("import").getLength() > 0) {
									// if this is an 'import die', load new die.
									NodeList importNodes = xEle.getElementsByTagName("import");
									Node impNode = importNodes.item(0);
									String imp = impNode.getTextContent();
									cardstream = CmlImageManager.getInstance().getImageXMLInputStream(imp, svgLocation + "/" + model);
									cardModelDoc = db.parse(cardstream);
									cardModelNodes = cardModelDoc.getElementsByTagName("xml");
									xEle = (Element) cardModelNodes.item(0);
									nameNodes = xEle.getElementsByTagName("name");
								}

								// get the needed mapping. xleft,xtop,width,height
								if (nameNodes != null) {
									for (int j = 0; j < nameNodes.getLength(); j++) {

										Node nameNode = nameNodes.item(j);

										// The port entry is found by case-insensitive name, e.g.
										// "Cnt1Port2"; only the first match is used.
										if (nameNode.getTextContent().equalsIgnoreCase(portName)) {
											// found the node we need.

											Element parentNode = (Element) nameNode.getParentNode();

											NodeList dataNodes = parentNode.getElementsByTagName("imgid");

											NodeList leftNodes = parentNode.getElementsByTagName("xleft");
											NodeList topNodes = parentNode.getElementsByTagName("xtop");
											NodeList wdNodes = parentNode.getElementsByTagName("width");
											NodeList htNodes = parentNode.getElementsByTagName("height");

											// Absolute position is slot offset plus port offset;
											// for example, a slot left of 100 and an xleft of 20
											// give x = 120. Width and height are taken as written.
											int left = Integer.parseInt(leftVal) + Integer.parseInt(leftNodes.item(0).getTextContent());
											String xVal = Integer.toString(left);

											int top = Integer.parseInt(topVal) + Integer.parseInt(topNodes.item(0).getTextContent());
											String yVal = Integer.toString(top);

											String width = wdNodes.item(0).getTextContent();
											String height = htNodes.item(0).getTextContent();

											String id = dataNodes.item(0).getTextContent();

											ClientLoggingUtil.logMessage("Actual XML: xleft/xleftinv:- " + leftNodes.item(0).getTextContent());
											ClientLoggingUtil.logMessage("Actual XML: xtop/xtopinv:- " + topNodes.item(0).getTextContent());

											ClientLoggingUtil.logMessage("Adding Overlay Image: portName=" + portName + " label= " + label + " id=" + id + " xywh: " + xVal + "," + yVal + "," + width + "," + height
											);

											// The overlay is keyed by the same label used for
											// status, tooltips, popups and focus, which ties them
											// to this image.
											deviceDOM.addOverlayImage(label, xVal, yVal, width, height, id);
											break;
										}
									}
								}

							} else {
								// Without a matching slot element the label is only logged, and
								// the other labels are still processed.
								ClientLoggingUtil.logMessage("no devicenode found for label: " + label, 1);
							}
						}
					}
				} else {
					ClientLoggingUtil.logMessage("Device.xml does not exist", 1);
				}
			} catch (Exception e) {
				ClientLoggingUtil.logMessage(e.toString(), 1);
				e.printStackTrace();
			}

		} else {
			ClientLoggingUtil.logMessage("Device.xml not found", 1);

		}
	}

}
