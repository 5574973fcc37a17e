/*
 * Adapts one storage center controller port for the client UI: it gathers the port's related
 * objects, describes how port rows appear in tables, and builds the port's menu, I/O chart panel
 * and hardware explorer panel. Related data is stored on the UI object under the SECONDARY_ATTR_*
 * keys. The loader methods and the explorer panel's refresh fill those keys, and the column
 * definitions read back through the same keys. The hardware explorer panel first fetches
 * configuration, fault domains and VLAN ports in refreshObjData. It then schedules
 * updateAttributePanel through SwingUtilities.invokeLater, and its tabs read the panel's fields.
 * Menu actions reuse these pieces: after a successful edit they flush cached port data or refresh
 * fault domains, then refresh the affected views.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortFibreChannelConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIoUsage;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortRemoteConnection;
import com.rallarel.api.objects.storagecenter.ScControllerPortSasConfiguration;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.ScControllerPortDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.UnusedPortNodeUi;
import com.rallarel.client.storagecenter.objects.sc.EmEnclosureWithPortsHardwareView;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.CmlApiScHardwarePanel;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlRunTaskDialog;
import com.rallarel.ui.graphics.CmlDeviceDOM;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.menu.CmlPopupMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiListColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlSVGPanel;
import com.rallarel.ui.panels.CmlSVGTab;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * UI wrapper for a controller port that also serves as an I/O object (getIoPanel,
 * getApiObjectIndex) and a hardware object (getHardwarePanel, getHardwareViewFullEnclosure). Its
 * related configuration, controller, fault domain and virtual port data live in secondary slots
 * keyed by the constants below, so the static column lists can show them beside the port's own
 * attributes.
 */
public class ScControllerPortUi extends CmlApiScUiObject<ScControllerPort> implements ScIoObject, ScHardwareObject {              
	
	/**
	 * Keys for the secondary slots. addSecondaryObject and addSecondaryUiCollection store data
	 * under these strings, and the column definitions name the same strings to read it back. A
	 * column and its loader therefore have to use the identical key, or the column has nothing to
	 * read.
	 */
	public static final String SECONDARY_ATTR_CONFIG = "Configuration";
    public static final String SECONDARY_ATTR_CONTROLLER = "Controller";
    public static final String SECONDARY_ATTR_VIRTUALPORTLIST = "VirtualPortList";
    public static final String SECONDARY_ATTR_FAULTDOMAINLIST = "FaultDomainList";
    /**
     * Context value that getMenu(int, CmlPanel) treats specially: it returns an empty menu instead
     * of building the full port menu.
     */
    public static final int MENU_CONTEXT_NO_MENU = 0;
	
    /**
     * Loads only the fault domain collection; configuration and controller are filled separately
     * by loadSecondaryObjects. It returns early when there is no API object or no storage centers
     * manager, so the service lookup below never runs in those cases.
     */
    public void getSecondaryObjects() {
        // avoid NPE
        if (getApiObject() == null || StorageCentersManager.get() == null) return;
        // The service is found by the port's storage center serial number and may be null.
        // loadFaultDomainList checks for that and then does nothing.
        StorageCenterService service = StorageCentersManager.get().getScService(getApiObject().getScSerialNumber());
        loadFaultDomainList(service);
    }

    /**
     * Fills the configuration and controller slots from the service's cached objects instead of
     * querying the port itself. A lookup that returns null leaves the slot as it was, because both
     * setters ignore null. Fault domains and virtual ports are not touched here; they have their
     * own loaders.
     */
    public void loadSecondaryObjects(StorageCenterService service) {
        // avoid NPE
        if (service == null) return;

        // The configuration is looked up by the port's instance id, while the controller below is
        // looked up by the port's controller index. The two keys are not interchangeable.
        ScControllerPortConfiguration portConfig = service.getScControllerPortConfiguration(getApiObject().getInstanceId());
        if (portConfig != null) {
            setConfiguration(portConfig);
        }

        // The service hands back the controller's UI wrapper, but only its underlying API object
        // is stored. That is the object the SECONDARY_ATTR_CONTROLLER columns read ScController
        // attributes from.
        ScControllerUi controllerUi = service.getScController(getApiObject().getControllerIndex());
        if (controllerUi != null) {
            setController(controllerUi.getApiObject());
        }

    }
    
    /**
     * Asks the server for this port's fault domains over the current connection, then swaps each
     * result for the fault domain UI object the service already holds, matched by index. Domains
     * the service does not know are dropped. For example, three returned domains with one unknown
     * to the service yield a two-entry collection. A method exception prints its stack trace and
     * leaves the previously stored collection in place.
     */
    public void loadFaultDomainList(StorageCenterService service) {
        // avoid NPE
        if (service == null) return;

        try {
            ScFaultDomain[] faultDomainList = getApiObject().getFaultDomainList(ConnectionManager.getService());
            List<CmlApiUiObject<?>> faultDomainUiList = new ArrayList<CmlApiUiObject<?>>();
            for (ScFaultDomain faultDomain : faultDomainList) {
              ScFaultDomainUi faultDomainUi = service.getScFaultDomain(faultDomain.getIndex());
              // avoid adding null fault domains
              if (faultDomainUi != null) faultDomainUiList.add(faultDomainUi);
            }
            // Replaces the collection under the fault domain key. The CmlApiUiListColumn entries
            // built on this key in the column lists display the names of these domains.
            addSecondaryUiCollection(SECONDARY_ATTR_FAULTDOMAINLIST, faultDomainUiList);
        } catch (RallarelApiMethodException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same pattern as loadFaultDomainList, but for the virtual ports attached to this port. Each
     * virtual port is mapped to the service's cached port UI object, and ports the service does
     * not return are skipped. A port that is itself virtual returns before any server call, so its
     * virtual port slot is never written.
     */
    public void loadVirtualPortList(StorageCenterService service) {
        // avoid NPE
        if (service == null) return;

        // Virtual ports have no virtual port children
        if (getApiObject().isVirtual()) return;

        try {
            ScControllerPort[] virtualPortList = getApiObject().getVirtualPortList(ConnectionManager.getService());
            List<CmlApiUiObject<?>> virtualPortUiList = new ArrayList<CmlApiUiObject<?>>();
            for (ScControllerPort port : virtualPortList) {
                // Virtual ports are matched by their index here. The explorer panel's VLAN list,
                // by contrast, looks ports up by instance id.
                ScControllerPortUi portUi = service.getScControllerPort(port.getIndex());
                if (portUi != null) virtualPortUiList.add(portUi);
            }
            // The fibre channel tree table reads this collection to list virtual WWNs beside the
            // physical port, so that table only shows them after this loader has run.
            addSecondaryUiCollection(SECONDARY_ATTR_VIRTUALPORTLIST, virtualPortUiList);
        } catch (RallarelApiMethodException e) {
            // If the call fails, the stack trace is printed and the virtual port slot keeps
            // whatever collection it held before.
            e.printStackTrace();
        }
    }
    
    //////////////////////////////////////////////////////////////////////////////////////
    // Column Lists
    
    private static ArrayList<CmlApiUiColumn> basicScColumns;
    /**
     * Each of these lists is built on the first call to its synchronized static getter and then
     * returned to every later caller, so all tables share the same column objects.
     * iscsiTreeTableColumns is the only one that its getter rebuilds on every call.
     */
    private static ArrayList<CmlApiUiColumn> fibreConfigWithNameColumns;
    private static ArrayList<CmlApiUiColumn> fibreConfigColumns;
    private static ArrayList<CmlApiUiColumn> fibreFaultDomainColumns;
    private static ArrayList<CmlApiUiColumn> fibreInititalConfigColumns;
    private static ArrayList<CmlApiUiColumn> iscsiColumns;
    private static ArrayList<CmlApiUiColumn> iscsiVlanColumns;
    private static ArrayList<CmlApiUiColumn> iscsiExpandedWithNameColumns;
    private static ArrayList<CmlApiUiColumn> iscsiExpandedColumns;
    private static ArrayList<CmlApiUiColumn> iscsiFaultDomainColumns;
    private static ArrayList<CmlApiUiColumn> sasWithNameColumns;
    private static ArrayList<CmlApiUiColumn> sasColumns;
    private static ArrayList<CmlApiUiColumn> sasFaultDomainColumns;
    private static ArrayList<CmlApiUiColumn> virtualPortColumns;
    private static ArrayList<CmlApiUiColumn> backendColumns;
    private static ArrayList<CmlApiUiColumn> fibreChannelTreeTableColumns;
    private static ArrayList<CmlApiUiColumn> iscsiTreeTableColumns;
    private static ArrayList<CmlApiUiColumn> sasTreeTableColumns;
    
    
    /**
     * The synchronized static getter means that concurrent first callers cannot build two lists;
     * only the first caller creates it. The list holds the port name and the controller, and the
     * controller column carries its own icon logic.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns() {
    	if(basicScColumns == null) {
    		basicScColumns = new ArrayList<CmlApiUiColumn>();
    		basicScColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 250, true));
    		// Replaces the controller column's icon with the owning controller's small image. The
    		// controller is found through the port's scService by controller index. Every row
    		// object is cast to ScControllerPortUi, so this list is meant only for tables whose
    		// rows are ports. If the controller cannot be found, the column's default icon is
    		// used.
    		basicScColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 250, true) {
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    ScControllerPortUi ui = (ScControllerPortUi) object;
                    ScControllerUi controller = ui.scService.getScController(ui.getApiObject().getControllerIndex(), true);
                    return (controller != null) ? controller.getSmallImage() : super.getIcon(object);
                }
            });
    	}
    	return basicScColumns;
    }
    
    /**
     * Status column that treats ports with an Unknown purpose as a separate state. For such a row
     * it shows the purpose's UI string instead of the status, sorts by that same string, and
     * returns no icon and no fore color. Every other row, including rows that are not ports, uses
     * the inherited status behavior.
     */
    public static class ScControllerPortStatusColumn extends CmlApiUiStatusColumn {
        public ScControllerPortStatusColumn(EnumApiAttribute<StatusEnum> attr, int w) { super(attr, w); }

        @Override
        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
            if (object instanceof ScControllerPortUi) {
                ScControllerPortUi port = (ScControllerPortUi) object;
                // For example, an unconfigured port that reports status Down is shown as the
                // Unknown purpose text rather than Down, because the purpose test comes before the
                // call to the inherited method.
                if (port.getApiObject().getPurpose() == ControllerPortPurposeEnum.Unknown) {
                    return ControllerPortPurposeEnum.Unknown.getUiString();
                }
            }
            return super.getStringValue(object, isCheckBox);
        }

        @Override
        public Comparable<?> getComparable(CmlApiUiObject<?> object) {
            // The sort key matches the displayed text, so when the column is sorted, unconfigured
            // ports sort by the same Unknown text they show.
            if (object instanceof ScControllerPortUi) {
                ScControllerPortUi port = (ScControllerPortUi) object;
                if (port.getApiObject().getPurpose() == ControllerPortPurposeEnum.Unknown) {
                    return ControllerPortPurposeEnum.Unknown.getUiString();
                }
            }
            return super.getComparable(object);
        }
        
        @Override
        public ImageIcon getIcon(CmlApiUiObject<?> object) {
            if (object instanceof ScControllerPortUi) {
                ScControllerPortUi port = (ScControllerPortUi) object;
                if (port.getApiObject().getPurpose() == ControllerPortPurposeEnum.Unknown) {
                    // Returning null removes the status icon, so an unconfigured port shows
                    // neither an icon nor a status color, matching its text.
                    return null;
                }
            }
            return super.getIcon(object);
        }

        @Override
        public Color getForeColor(CmlApiUiObject<?> object) {
            if (object instanceof ScControllerPortUi) {
                ScControllerPortUi port = (ScControllerPortUi) object;
                if (port.getApiObject().getPurpose() == ControllerPortPurposeEnum.Unknown) {
                    // A null fore color here goes with the null icon above, so the Unknown text is
                    // drawn without the status coloring that the inherited method would apply.
                    return null;
                }
            }
            return super.getForeColor(object);
        }
    }
    
    /**
     * Fibre channel list that opens with the controller's name and index, read from the controller
     * slot, so rows need loadSecondaryObjects to have stored the controller first. The speed,
     * slot, device and description columns read the configuration slot. The fault domain column
     * reads the collection stored by loadFaultDomainList.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getFibreChannelWithNameColumns() {
    	if(fibreConfigWithNameColumns == null) {
    		fibreConfigWithNameColumns = new ArrayList<CmlApiUiColumn>();
    		fibreConfigWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gName, 100, 
    		                ClientCatalog.getMessage("SC_Controller"), true));
    		// The controller index is shown under the catalog label for the serial number, taken
    		// from the stored ScController and not from the port itself.
    		fibreConfigWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gIndex, 100, 
                            ClientCatalog.getMessage("SC_SerialNumberColon")));
            fibreConfigWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150));
    		// Uses the port-specific status column, so ports with an Unknown purpose show that
    		// purpose here instead of a status.
    		fibreConfigWithNameColumns.add(new ScControllerPortStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
    		fibreConfigWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortFibreChannelConfiguration.gSpeed, 75));
    		fibreConfigWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 75));
    		fibreConfigWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 75));
            // A list column: for each row it reads the fault domain UI collection and shows the
            // gName attribute of each entry, under the SC_FaultDomain label.
            fibreConfigWithNameColumns.add(new CmlApiUiListColumn(SECONDARY_ATTR_FAULTDOMAINLIST, ScFaultDomain.gName,
                            ClientCatalog.getMessage("SC_FaultDomain"), 100));
            fibreConfigWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gPurpose, 110));
            fibreConfigWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDeviceName, 125));
    		fibreConfigWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDescription, 225));
    		fibreConfigWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gWwn, 125));
    	}
    	return fibreConfigWithNameColumns;
    }
    
    /**
     * Same set as getFibreChannelWithNameColumns, without the two controller-slot columns. The
     * controller comes from the port's own gController attribute, so these rows do not need the
     * controller slot to be filled.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getFibreChannelColumns() {
    	if(fibreConfigColumns == null) {
    		fibreConfigColumns = new ArrayList<CmlApiUiColumn>();
    		fibreConfigColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150, true));
    		fibreConfigColumns.add(new ScControllerPortStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
    		fibreConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortFibreChannelConfiguration.gSpeed, 75));
    		fibreConfigColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 75));
    		fibreConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 75));
            fibreConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 75));
            fibreConfigColumns.add(new CmlApiUiListColumn(SECONDARY_ATTR_FAULTDOMAINLIST, ScFaultDomain.gName,
                            ClientCatalog.getMessage("SC_FaultDomain"), 100));
            fibreConfigColumns.add(new CmlApiUiColumn(ScControllerPort.gPurpose, 110));
            fibreConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDeviceName, 125));
    		fibreConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDescription, 225));
    		fibreConfigColumns.add(new CmlApiUiColumn(ScControllerPort.gWwn, 125));
    	}
    	return fibreConfigColumns;
    }

   /**
    * Fibre channel columns for a fault domain view. They lead with the configuration's target,
    * initiator and both counts and have no status column, so every value except name, controller
    * and WWN depends on the configuration slot.
    */
   public synchronized static ArrayList<CmlApiUiColumn> getFibreChannelFaultDomainColumns() {
		if (fibreFaultDomainColumns == null) {
			fibreFaultDomainColumns = new ArrayList<CmlApiUiColumn>();
			fibreFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150, true));
			fibreFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gTargetCount, 75));
			fibreFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gInitiatorCount, 75));
			fibreFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gBothCount, 75));
			fibreFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 75));
			fibreFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 75));
			fibreFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 75));
			fibreFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortFibreChannelConfiguration.gSpeed, 75));
			fibreFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDeviceName, 125));
			fibreFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDescription, 225));
			fibreFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gWwn, 125));
		}
		return fibreFaultDomainColumns;
   }

   /**
    * Short list keyed by WWN first. Status uses the plain CmlApiUiColumn, not
    * ScControllerPortStatusColumn, so ports with an Unknown purpose show their reported status
    * here.
    */
   public synchronized static ArrayList<CmlApiUiColumn> getFibreChannelInitialConfigColumns() {
		if (fibreInititalConfigColumns == null) {
			fibreInititalConfigColumns = new ArrayList<CmlApiUiColumn>();
			fibreInititalConfigColumns.add(new CmlApiUiColumn(ScControllerPort.gWwn, 150, true));
			fibreInititalConfigColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatus, 75));
			fibreInititalConfigColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 110));
			fibreInititalConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 75));
			fibreInititalConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 75));
		}
		return fibreInititalConfigColumns;
   }

    /**
     * iSCSI list in which the IP address, subnet mask, gateway and iSCSI name come from the port
     * object itself, not from the configuration slot. Only slot and slot port need the
     * configuration. Status and status message use plain columns, without the Unknown-purpose
     * override.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getIscsiColumns() {
    	if(iscsiColumns == null) {
    		iscsiColumns = new ArrayList<CmlApiUiColumn>();
    		iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 135, true));
    		iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 65));
    		iscsiColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 40));
    		iscsiColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 55));
    		iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 80));
    		iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiSubnetMask, 80));
    		iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiGateway, 70));
    		iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiName, 285));
            iscsiColumns.add(new CmlApiUiColumn(ScControllerPort.gPurpose, 120));
    		iscsiColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatus, 65));
    		iscsiColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatusMessage, 200));
    	}
    	return iscsiColumns;
    }
    
    /**
     * Same leading columns as getIscsiColumns, but the status columns are replaced by VLAN id and
     * VLAN user priority from the configuration slot. ControllerPortVlanPortTab builds its table
     * with this list.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getIscsiVlanColumns() {
    	if(iscsiVlanColumns == null) {
    		iscsiVlanColumns = new ArrayList<CmlApiUiColumn>();
    		iscsiVlanColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 135, true));
    		iscsiVlanColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 65));
    		iscsiVlanColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 40));
    		iscsiVlanColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 55));
    		iscsiVlanColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 80));
    		iscsiVlanColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiSubnetMask, 80));
    		iscsiVlanColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiGateway, 70));
    		iscsiVlanColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiName, 285));
            iscsiVlanColumns.add(new CmlApiUiColumn(ScControllerPort.gPurpose, 120));
    		// These two columns name ScControllerPortIscsiConfiguration attributes, so they only
    		// have values to show when the stored configuration is the iSCSI subtype.
    		iscsiVlanColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortIscsiConfiguration.gVlanId, 55));
    		iscsiVlanColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortIscsiConfiguration.gVlanUserPriority, 55));
    	}
    	return iscsiVlanColumns;
    }
    
    /**
     * Expanded iSCSI list led by the controller's name and index from the controller slot,
     * followed by the port-specific status column, the addresses from the port, the fault domain
     * names, and speed, device name and description from the configuration.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getIscsiExpandedWithNameColumns() {
    	if(iscsiExpandedWithNameColumns == null) {
    		iscsiExpandedWithNameColumns = new ArrayList<CmlApiUiColumn>();
    		iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gName, 65, 
    		                ClientCatalog.getMessage("SC_Controller"), true));
    		iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gIndex, 65, 
                            ClientCatalog.getMessage("SC_SerialNumberColon")));
    		iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 135));
    		iscsiExpandedWithNameColumns.add(new ScControllerPortStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
    		iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 40));
    		iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 55));
    		iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 80));
    		iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiSubnetMask, 80));
    		iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiGateway, 70));
            iscsiExpandedWithNameColumns.add(new CmlApiUiListColumn(SECONDARY_ATTR_FAULTDOMAINLIST, ScFaultDomain.gName,
                            ClientCatalog.getMessage("SC_FaultDomain"), 100));
            iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gPurpose, 120));
            iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortIscsiConfiguration.gSpeed, 75));
            iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDeviceName, 125));
    		iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDescription, 225));
            iscsiExpandedWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gWwn, 125));
    	}
    	return iscsiExpandedWithNameColumns;
    }
    
    /**
     * The expanded iSCSI set without the controller-slot columns. The controller comes from the
     * port's gController attribute, and the port-specific status column sits right after the name.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getIscsiExpandedColumns() {
    	if(iscsiExpandedColumns == null) {
    		iscsiExpandedColumns = new ArrayList<CmlApiUiColumn>();
    		iscsiExpandedColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 135, true));
    		iscsiExpandedColumns.add(new ScControllerPortStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
    		iscsiExpandedColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 65));
    		iscsiExpandedColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 40));
    		iscsiExpandedColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 55));
    		iscsiExpandedColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 80));
    		iscsiExpandedColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiSubnetMask, 80));
    		iscsiExpandedColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiGateway, 70));
            iscsiExpandedColumns.add(new CmlApiUiListColumn(SECONDARY_ATTR_FAULTDOMAINLIST, ScFaultDomain.gName,
                            ClientCatalog.getMessage("SC_FaultDomain"), 100));
            iscsiExpandedColumns.add(new CmlApiUiColumn(ScControllerPort.gPurpose, 120));
            iscsiExpandedColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortIscsiConfiguration.gSpeed, 75));
            iscsiExpandedColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDeviceName, 125));
    		iscsiExpandedColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDescription, 225));
            iscsiExpandedColumns.add(new CmlApiUiColumn(ScControllerPort.gWwn, 125));
    	}
    	return iscsiExpandedColumns;
    }
    
    /**
     * iSCSI fault domain view: name and IP address first, then the configuration's target,
     * initiator and both counts. There is no status column. The subnet mask and gateway come from
     * the port object and appear after the slot columns.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getIscsiFaultDomainColumns() {
        if(iscsiFaultDomainColumns == null) {
            iscsiFaultDomainColumns = new ArrayList<CmlApiUiColumn>();
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 135, true));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 80));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gTargetCount, 75));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gInitiatorCount, 75));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gBothCount, 75));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 65));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 40));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 55));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiSubnetMask, 80));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiGateway, 70));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDeviceName, 125));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDescription, 225));
            iscsiFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gWwn, 125));
        }
        return iscsiFaultDomainColumns;
    }

    /**
     * SAS list led by the controller-slot name and index. Speed and phy lane status are read as
     * ScControllerPortSasConfiguration attributes from the configuration slot; slot, device name
     * and description are common configuration attributes.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getSasWithNameColumns() {
    	if(sasWithNameColumns == null) {
    		sasWithNameColumns = new ArrayList<CmlApiUiColumn>();
    		sasWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gName, 100, 
    		        ClientCatalog.getMessage("SC_Controller"), true));
    		sasWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gIndex, 100, 
                            ClientCatalog.getMessage("SC_SerialNumberColon")));
            sasWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150));
            sasWithNameColumns.add(new ScControllerPortStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
            sasWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortSasConfiguration.gSpeed, 75));
            sasWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortSasConfiguration.gPhyLaneStatus, 120));
    		sasWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 75));
    		sasWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 75));
    		sasWithNameColumns.add(new CmlApiUiListColumn(SECONDARY_ATTR_FAULTDOMAINLIST, ScFaultDomain.gName,
                            ClientCatalog.getMessage("SC_FaultDomain"), 100));
            sasWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gPurpose, 110));
            sasWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDeviceName, 125));
    		sasWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDescription, 250));
    		sasWithNameColumns.add(new CmlApiUiColumn(ScControllerPort.gWwn, 125));
    	}
    	return sasWithNameColumns;
    }

    /**
     * The SAS set without the controller-slot columns, with the controller taken from the port's
     * own attribute instead.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getSasColumns() {
    	if(sasColumns == null) {
    		sasColumns = new ArrayList<CmlApiUiColumn>();
    		sasColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150, true));
    		sasColumns.add(new ScControllerPortStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
    		sasColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortSasConfiguration.gSpeed, 75));
    		sasColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortSasConfiguration.gPhyLaneStatus, 120));
    		sasColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 65));
    		sasColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 75));
    		sasColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 75));
    		sasColumns.add(new CmlApiUiListColumn(SECONDARY_ATTR_FAULTDOMAINLIST, ScFaultDomain.gName,
                            ClientCatalog.getMessage("SC_FaultDomain"), 100));
            sasColumns.add(new CmlApiUiColumn(ScControllerPort.gPurpose, 110));
            sasColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDeviceName, 125));
    		sasColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDescription, 250));
    		sasColumns.add(new CmlApiUiColumn(ScControllerPort.gWwn, 125));
    	}
    	return sasColumns;
    }
    
    /**
     * SAS fault domain view: the configuration's target, initiator and both counts follow the
     * name, and SAS speed comes after slot and slot port.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getSasFaultDomainColumns() {
        if(sasFaultDomainColumns == null) {
                sasFaultDomainColumns = new ArrayList<CmlApiUiColumn>();
                sasFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150, true));
                sasFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gTargetCount, 75));
                sasFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gInitiatorCount, 75));
                sasFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gBothCount, 75));
                sasFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 65));
                sasFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 75));
                sasFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 75));
                sasFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortSasConfiguration.gSpeed, 75));
                sasFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDeviceName, 125));
                sasFaultDomainColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gDescription, 225));
                sasFaultDomainColumns.add(new CmlApiUiColumn(ScControllerPort.gWwn, 125));
        }
        return sasFaultDomainColumns;
    }

    /**
     * Four columns from the port object only: name, controller, current parent and preferred
     * parent. No secondary slot is needed, so these rows work without any loader having run.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getVirtualPortColumns() {
    	if(virtualPortColumns == null) {
    		virtualPortColumns = new ArrayList<CmlApiUiColumn>();
    		virtualPortColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 150, true));
            virtualPortColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 150));
            virtualPortColumns.add(new CmlApiUiColumn(ScControllerPort.gParent, 150));
            virtualPortColumns.add(new CmlApiUiColumn(ScControllerPort.gPreferredParent, 150));
    	}
    	return virtualPortColumns;
    }
    
    /**
     * Back end list. The name column is overridden for sorting; the controller name comes from the
     * controller slot, while status, controller, slot and slot port come from the port or its
     * configuration.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getBackendColumns() {
    	if(backendColumns == null) {
    		backendColumns = new ArrayList<CmlApiUiColumn>();
    		// UnusedPortNodeUi to allow sorting
    		backendColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 200, true) {
    			@Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
    				if (object instanceof UnusedPortNodeUi) {
    					UnusedPortNodeUi port = (UnusedPortNodeUi) object;
    					return port.getComparable();
    				}
    				return super.getComparable(object);
    			}
    		});
    		backendColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gName, 100, 
                            ClientCatalog.getMessage("SC_Controller"), true));
    		backendColumns.add(new CmlApiUiColumn(RallarelApiEmScStatusObject.gStatus, 75));
    		backendColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 65));
    		backendColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlot, 75));
    		backendColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 75));
    	}
    	return backendColumns;
    }
    
    /**
     * Tree table columns for fibre channel. The name column carries the physical WWN label. The
     * second column lists the names of the virtual ports stored by loadVirtualPortList, under the
     * virtual WWN label. Slot port and controller follow, so a fault domain row and its port rows
     * share one column layout.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getFibreChannelTreeTableColumns() {
    	if(fibreChannelTreeTableColumns == null) {
    		fibreChannelTreeTableColumns = new ArrayList<CmlApiUiColumn>();
    		// Fault domain rows show the fault domain name
         fibreChannelTreeTableColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 200, 
                     ClientCatalog.getMessage("SC_NamePhsicalWwn"), true){
            @Override
            public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
               // Fault domain rows have no port name attribute to read, so the domain's API name
               // is returned directly. Port rows use the inherited lookup of
               // ScControllerPort.gName.
               if(object instanceof ScFaultDomainUi) return ((ScFaultDomainUi) object).getApiObject().getName();
                return super.getStringValue(object, isCheckBox);
            }
         });
           
         // Each port row shows the names of all virtual ports in its
         // SECONDARY_ATTR_VIRTUALPORTLIST collection. A port that never had loadVirtualPortList
         // run, or that is itself virtual, has no such collection.
         fibreChannelTreeTableColumns.add(new CmlApiUiListColumn(SECONDARY_ATTR_VIRTUALPORTLIST, ScControllerPort.gName,
                        ClientCatalog.getMessage("SC_VirtualWwn"), 200));
         
       
         fibreChannelTreeTableColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 100,
               ClientCatalog.getMessage("SC_Port")));
         fibreChannelTreeTableColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 100));
    	}
    	return fibreChannelTreeTableColumns;
    }
    
    /**
     * Built fresh on every call because the editable flag is captured by the anonymous columns.
     * The static field is still assigned, so it always holds the list from the most recent call.
     * For iSCSI fault domain rows, the IP, mask and gateway columns read the domain's target IPv4
     * address, subnet mask and gateway instead of port attributes.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getIscsiTreeTableColumns(final boolean editiable) {
    	iscsiTreeTableColumns = new ArrayList<CmlApiUiColumn>();
    	iscsiTreeTableColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 200, true) {
    	    @Override
            public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                // The same fault domain name override used by the fibre channel and SAS tree
                // tables, so domain rows show their own name in the first column.
                if(object instanceof ScFaultDomainUi) return ((ScFaultDomainUi) object).getApiObject().getName();
                return super.getStringValue(object, isCheckBox);
            }
    	});
    	iscsiTreeTableColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 75,
                    ClientCatalog.getMessage("SC_Port")));
    	iscsiTreeTableColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 80));
    	iscsiTreeTableColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiIpAddress, 80) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    // The test is on the row's API object, not its UI class: any row whose API
                    // object is an ScIscsiFaultDomain shows the domain's target IPv4 address in
                    // the port IP column.
                    if(object.getApiObject() instanceof ScIscsiFaultDomain) {
                        return ((ScIscsiFaultDomain) object.getApiObject()).getTargetIpv4Address();
                    }
                    return super.getStringValue(object, isCheckBox);
                }
                
                // Every row gets the same answer from this method: the flag passed to
                // getIscsiTreeTableColumns, captured when the list was built.
                public boolean isEditable() { return editiable; }
            });
    	iscsiTreeTableColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiSubnetMask, 80) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    // For a fault domain row, the subnet mask column shows the domain's subnet
                    // mask, read through the same API-object test as the IP column.
                    if(object.getApiObject() instanceof ScIscsiFaultDomain) {
                        return ((ScIscsiFaultDomain) object.getApiObject()).getSubnetMask();
                    }
                    return super.getStringValue(object, isCheckBox);
                }
                public boolean isEditable() { return editiable; }
            });
    	iscsiTreeTableColumns.add(new CmlApiUiColumn(ScControllerPort.gIscsiGateway, 80) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    // For a fault domain row, the gateway column shows the domain's gateway; port
                    // rows fall through to their own gIscsiGateway value.
                    if(object.getApiObject() instanceof ScIscsiFaultDomain) {
                        return ((ScIscsiFaultDomain) object.getApiObject()).getGateway();
                    }
                    return super.getStringValue(object, isCheckBox);
                }
                
                public boolean isEditable() { return editiable; }
            });
    	return iscsiTreeTableColumns;
    }
    
    /**
     * SAS tree table: the fault domain name override in the first column, then slot port under the
     * port label and the controller. Built once and shared like the other cached lists.
     */
    public synchronized static ArrayList<CmlApiUiColumn> getSasTreeTableColumns() {
        if(sasTreeTableColumns == null) {
            sasTreeTableColumns = new ArrayList<CmlApiUiColumn>();
            sasTreeTableColumns.add(new CmlApiUiColumn(ScControllerPort.gName, 200, true) {
                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    if(object instanceof ScFaultDomainUi) return ((ScFaultDomainUi) object).getApiObject().getName();
                    return super.getStringValue(object, isCheckBox);
                }
            });
            sasTreeTableColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONFIG, ScControllerPortConfiguration.gSlotPort, 100,
                    ClientCatalog.getMessage("SC_Port")));
            sasTreeTableColumns.add(new CmlApiUiColumn(ScControllerPort.gController, 100));
        }
        return sasTreeTableColumns;
    }
    
	//////////////////////////////////////////////////////////////////////////////////////

    
	@Override
    protected void addStatusOverlays(StatusEnum status, StatusEnum childStatus, Collection<String> overlays) {
		// No status overlays for ports with an unknown purpose
		if (getApiObject().getPurpose() == ControllerPortPurposeEnum.Unknown) return;
		
		// Status Warning
		if (getApiObject().isVirtual() && (getApiObject().getPurpose() != ControllerPortPurposeEnum.Control) &&
		        (getApiObject().getPreferredParent() == null ||
		        !getApiObject().getPreferredParent().equals(getApiObject().getParent()))) {
			// Worked case: a virtual front end port whose current parent is port A and whose
			// preferred parent is port B gets the warning overlay. It also gets the overlay when
			// no preferred parent is set at all. Control ports are excluded even when they are
			// virtual. The comparison uses equals on the two parent objects.
			overlays.add("status_warning");
        }
		
		// The inherited overlays are added after the warning. A port with an Unknown purpose
		// returned at the top of the method, so it receives no overlays at all, not even the
		// inherited ones.
		super.addStatusOverlays(status, childStatus, overlays);
	}

	@Override
	public String getImageString() {
		// Unconfigured Port
		if (getApiObject().getPurpose() == ControllerPortPurposeEnum.Unknown) {
			// The checks run in this order: purpose first, then the virtual flag. So a virtual
			// port with an Unknown purpose gets the gray image, and a virtual control port gets
			// the control image rather than the virtual one.
			return "hba_gray";
		}
		// Control Port
		else if(getApiObject().getPurpose() == ControllerPortPurposeEnum.Control) {
			return "hba_control_person";
		}
		// Virtual Port
		else if (getApiObject().isVirtual()) {
			// Reached only for ports whose purpose is neither Unknown nor Control and that are
			// virtual.
			return "hba_local_person";
		}
		// Non Virtual Port
		else {
			return "hba";	
		}
	}
	
	/**
	 * A null argument is ignored. Passing null therefore cannot clear a stored configuration; the
	 * previous object stays in the slot.
	 */
	public void setConfiguration(ScControllerPortConfiguration config) {
		if (config != null) addSecondaryObject(SECONDARY_ATTR_CONFIG, config);
	}
	
	/**
	 * Returns the stored object cast to the base configuration type. Callers such as the configure
	 * menu action and the explorer panel test the concrete subtype with instanceof before using
	 * transport-specific fields.
	 */
	public ScControllerPortConfiguration getConfiguration() {
		return (ScControllerPortConfiguration) getSecondaryObject(SECONDARY_ATTR_CONFIG);
	}
	
	public void setController(ScController controller) {
		// Like setConfiguration, a null argument leaves any previously stored controller in place.
		if (controller != null) addSecondaryObject(SECONDARY_ATTR_CONTROLLER, controller);
	}
	
    /**
     * Returns the ScController stored by loadSecondaryObjects or setController. The port view tab
     * decision in the explorer panel reads its model.
     */
    public ScController getController() {
        return (ScController) getSecondaryObject(SECONDARY_ATTR_CONTROLLER);
    }
	
    /**
     * Returns the collection stored by loadFaultDomainList under the fault domain key.
     */
    public Collection<CmlApiUiObject<?>> getFaultDomainList() {
        return getSecondaryUiCollection(SECONDARY_ATTR_FAULTDOMAINLIST);
    }
    
	/**
	 * Worked example: ports on controller index 2 get weight -2 and ports on index 1 get -1. The
	 * long controller index is narrowed to int before it is negated.
	 */
	public int getTreeFolderWeight() {
	    // Return the controller index as a negative so that the higher controller numbers go first
	    return 0 - (int) getApiObject().getControllerIndex();
	}

    /**
     * One static validator shared by every port menu. The Edit Settings item uses it to allow
     * multi-port editing only when the whole selection is iSCSI.
     */
    private static final CmlBasicMenuValidator allIscsiMenuValidator = new CmlBasicMenuValidator() {                
        @Override
        public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
            return isAllIscsi(apiObjList);
        }
    };
    /**
     * A one-item selection passes whatever its transport. For larger selections every element is
     * cast to ScControllerPortUi, so the selection must hold only ports. For example, two iSCSI
     * ports and one fibre channel port return false. An empty collection skips the loop and
     * returns true.
     */
    private static boolean isAllIscsi(Collection<? extends CmlApiUiObject<?>> apiObjList) {
        // A single selected port always passes. Otherwise, ensure that all ports selected are iSCSI
        if (apiObjList.size() == 1) return true;
        for(CmlApiUiObject<?> ui: apiObjList) {
            ScControllerPortUi port = (ScControllerPortUi) ui;
            if(port.getApiObject().getTransportType() != TransportTypeEnum.Iscsi) {
                return false;
            }
        }
        return true;
    }
	
    /**
     * Builds a new menu on every call. Each item gets two validator arrays: basic validators that
     * look at the selection or the user's rights, and per-object validators built on one port
     * attribute and one value. The menu uses these to decide when an item applies.
     */
    @Override
    public CmlMenu<ScControllerPort, ScControllerPortUi> getMenu(final CmlPanel source) {
        CmlMenu<ScControllerPort, ScControllerPortUi> menu = new CmlMenu<ScControllerPort, ScControllerPortUi>(true);

        // Each per-object validator pairs one attribute with one value: iSCSI transport, the
        // virtual flag set to false, status Up, status Down, purpose Unknown (used twice with
        // opposite flags), and purpose BackEnd.
        CmlEnumMenuValidator<TransportTypeEnum, ScControllerPort, ScControllerPortUi> iscsiValidator =
                new CmlEnumMenuValidator<TransportTypeEnum, ScControllerPort, ScControllerPortUi>(ScControllerPort.gTransportType,
                                true, TransportTypeEnum.Iscsi);
        CmlBooleanMenuValidator<ScControllerPort, ScControllerPortUi> notVirtualValidator =
                new CmlBooleanMenuValidator<ScControllerPort, ScControllerPortUi>(ScControllerPort.gVirtual, false);
        CmlEnumMenuValidator<StatusEnum, ScControllerPort, ScControllerPortUi> upValidator =
                new CmlEnumMenuValidator<StatusEnum, ScControllerPort, ScControllerPortUi>(RallarelApiEmScStatusObject.gStatus,
                                true, StatusEnum.Up);
        CmlEnumMenuValidator<StatusEnum, ScControllerPort, ScControllerPortUi> downValidator =
                new CmlEnumMenuValidator<StatusEnum, ScControllerPort, ScControllerPortUi>(RallarelApiEmScStatusObject.gStatus,
                                true, StatusEnum.Down);
        CmlEnumMenuValidator<ControllerPortPurposeEnum, ScControllerPort, ScControllerPortUi> configuredValidator =
                new CmlEnumMenuValidator<ControllerPortPurposeEnum, ScControllerPort, ScControllerPortUi>(ScControllerPort.gPurpose,
                                false, ControllerPortPurposeEnum.Unknown);
        CmlEnumMenuValidator<ControllerPortPurposeEnum, ScControllerPort, ScControllerPortUi> unconfiguredValidator =
                new CmlEnumMenuValidator<ControllerPortPurposeEnum, ScControllerPort, ScControllerPortUi>(ScControllerPort.gPurpose,
                                true, ControllerPortPurposeEnum.Unknown);
        CmlEnumMenuValidator<ControllerPortPurposeEnum, ScControllerPort, ScControllerPortUi> notBackendValidator =
                new CmlEnumMenuValidator<ControllerPortPurposeEnum, ScControllerPort, ScControllerPortUi>(ScControllerPort.gPurpose,
                                false, ControllerPortPurposeEnum.BackEnd);
        

        
        // Edit Settings
        menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),
                CmlImageManager.getInstance().getSmallImage(getImageString(), "properties"), true, 
                new CmlMenuItemListener<ScControllerPort, ScControllerPortUi>() {
                    // One selected port opens the single-port edit dialog. More than one opens the
                    // multi-port dialog, which the allIscsiMenuValidator limits to all-iSCSI
                    // selections. Nothing is flushed or refreshed when the dialog reports no
                    // change.
                    public void menuItemSelected(List<ScControllerPortUi> objectList) {
                    	
                    	// If only one port selected, run the single edit IO port dialog
                    	if (objectList.size() == 1) {
                    		// Both the service's port hash and its hardware cache's port hash are
                    		// flushed after a successful edit. The next port lookups then go past
                    		// the cached entries, and the storage viewer's last selection is
                    		// redrawn.
                    		if (ScControllerPortDialog.editIoPort(objectList.get(0))) {
                            	// Flush the cached SC Controller Port hash.
                            	objectList.get(0).getStorageCenter().getService().flushScControllerPortHash();
                            	objectList.get(0).getStorageCenter().getService().getHardwareCache().flushScControllerPortHash();
                            	Client.getPanel().getStorageViewer().refreshLastSelected();
                            	
                            	// If the source sits inside a ShowDownPortsPanel, refresh that panel too
                            	if (source != null) {
                            	    // The source's seventh ancestor is checked for being a
                            	    // ShowDownPortsPanel, so that panel redraws after the edit.
                            	    // The depth matches how that panel nests its source. If the
                            	    // nesting changes, the instanceof test simply fails and the
                            	    // extra refresh is skipped.
                            	    Container parent = source.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
                            	    if (parent instanceof ScControllerPortDialog.ShowDownPortsPanel) ((ScControllerPortDialog.ShowDownPortsPanel) parent).refreshUi();
                            	}
                            }
                    	}
                    	
                    	// Run the multiple ports edit IO dialog
                    	else {
                    		// Only the first selected port's storage center has its caches
                    		// flushed. Every port in the selection is edited by the dialog, but
                    		// the flush and refresh use objectList.get(0).
                    		if (ScControllerPortDialog.editIoPorts(objectList)) {
                            	// Flush the cached SC Controller Port hash.
                            	objectList.get(0).getStorageCenter().getService().flushScControllerPortHash();
                            	objectList.get(0).getStorageCenter().getService().getHardwareCache().flushScControllerPortHash();
                    			Client.getPanel().getStorageViewer().refreshLastSelected();	
                    		}
                    	}
                    	
                    }
                }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    StorageCentersManager.get().getScUserAdminMenuValidator(), allIscsiMenuValidator},
                    new CmlMenuValidator[]{configuredValidator});
        
        // Unconfigure Port
        menu.addMenuItem(ClientCatalog.getMessage("SC_UnconfigPort"), 
                CmlImageManager.getInstance().getSmallImage(getImageString(), "down"), false, 
                new CmlMenuItemListener<ScControllerPort, ScControllerPortUi>() {
                    // Acts only on the first selected port and its stored configuration. The
                    // item's validators require a configured, physical, Down port that is not a
                    // back end port, together with the user-role and fault-domain-management
                    // validators. After a successful unconfigure, the storage center's fault
                    // domains are refreshed and a containing ShowDownPortsPanel is redrawn.
                    public void menuItemSelected(List<ScControllerPortUi> objectList) {
                        // Unconfigure the first selected port
                        ScControllerPortUi port = objectList.get(0);
                        ScControllerPortConfiguration configuration = port.getConfiguration();
                        if(ScControllerPortDialog.unconfigurePort(port, configuration)) {
                            // Fault domains are refreshed for the whole storage center identified
                            // by the port's serial number, because unconfiguring a port can change
                            // fault domain membership.
                            StorageCenterUtil.refreshFaultDomains(port.getApiObject().getScSerialNumber(), true);
                            // If the source sits inside a ShowDownPortsPanel, refresh that panel too
                            if (source != null) {
                                Container parent = source.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
                                if (parent instanceof ScControllerPortDialog.ShowDownPortsPanel) ((ScControllerPortDialog.ShowDownPortsPanel) parent).refreshUi();
                            }
                        }
                    }
                }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                    StorageCentersManager.get().getScUserAdminMenuValidator(),
                    StorageCentersManager.get().getFaultDomainManagementNotMenuValidator()},
                    new CmlMenuValidator[]{configuredValidator, notVirtualValidator, downValidator, notBackendValidator});
        
        // Configure Port
        menu.addMenuItem(ClientCatalog.getMessage("SC_ConfigPort"), 
                CmlImageManager.getInstance().getSmallImage(getImageString(), "up"), false, 
                new CmlMenuItemListener<ScControllerPort, ScControllerPortUi>() {
                    // Only the first selected port is configured. The stored configuration's
                    // subtype picks the path: an iSCSI configuration opens the iSCSI configure
                    // dialog, while fibre channel and SAS run their configure method inside a task
                    // dialog. A configuration of any other type, or a null one, fails all three
                    // instanceof tests, so nothing happens.
                    public void menuItemSelected(List<ScControllerPortUi> objectList) {
                            ScControllerPortUi port = objectList.get(0);
                            final ScControllerPortConfiguration configuration = port.getConfiguration();
                            // If we are dealing with an iSCSI port, then we will open up the config port dialog
                            if(!(configuration instanceof ScControllerPortFibreChannelConfiguration) && !(configuration instanceof ScControllerPortSasConfiguration)) {
                                if(configuration instanceof ScControllerPortIscsiConfiguration) {
                                    // The dialog does the iSCSI configuration itself. Fault
                                    // domains are refreshed only when it reports success.
                                    if(ScControllerPortDialog.configureIscsiPort(port, (ScControllerPortIscsiConfiguration) configuration)) {
                                        // Refresh the fault domains
                                        StorageCenterUtil.refreshFaultDomains(port.getApiObject().getScSerialNumber(), true);
                                        
                                        // If the source sits inside a ShowDownPortsPanel, refresh that panel too
                                        if (source != null) {
                                            Container parent = source.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
                                            if (parent instanceof ScControllerPortDialog.ShowDownPortsPanel) ((ScControllerPortDialog.ShowDownPortsPanel) parent).refreshUi();
                                        }
                                    }
                                }
                            }
                            
                            else {
                            
                                // The task returns okay whenever handleAsyncTask returns without
                                // throwing. A RallarelApiMethodException leaves the task dialog
                                // to report it, and fault domains are not refreshed in that case.
                                CmlRunTaskDialog.runTask(CmlUiUtil.getDimension(500, 200),
                                        ClientCatalog.getMessage("SC_ConfigPort"),
                                        new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
                                    // Starts the subtype's configure method asynchronously and
                                    // hands the running task to handleAsyncTask with refreshPanel,
                                    // so the dialog can show progress. The configuration is the
                                    // final value read when the menu item was chosen, not one
                                    // re-read when the task runs.
                                    public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
                                            throws RallarelApiMethodException {
                                        // Send out the method to configure the ScControllerPort
                                        if(configuration instanceof ScControllerPortFibreChannelConfiguration) {
                                            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), 
                                                    ((ScControllerPortFibreChannelConfiguration) configuration).getConfigurePortMethod(
                                                            ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                        }
                                        else if(configuration instanceof ScControllerPortSasConfiguration) {
                                            CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), 
                                                    ((ScControllerPortSasConfiguration) configuration).getConfigurePortMethod(
                                                            ConnectionManager.getService()).startMethodAsync(), refreshPanel);
                                        }
                                        
                                        // The refresh sits after handleAsyncTask inside runTask,
                                        // so it runs within the task dialog once the configure
                                        // call has returned.
                                        StorageCenterUtil.refreshFaultDomains(port.getApiObject().getScSerialNumber(), true);
                                        
                                        // Return success
                                        return CmlDialog.CmlDialogAnswer.okay();
                                    }
                                  
                                    // retVal is not inspected here. The ShowDownPortsPanel
                                    // ancestor, when present, is redrawn once the task dialog
                                    // finishes, whatever the result.
                                    public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
                                        // If the source sits inside a ShowDownPortsPanel, refresh that panel too
                                        if (source != null) {
                                            Container parent = source.getParent().getParent().getParent().getParent().getParent().getParent().getParent();
                                            if (parent instanceof ScControllerPortDialog.ShowDownPortsPanel) ((ScControllerPortDialog.ShowDownPortsPanel) parent).refreshUi();
                                        }
                                        
                                    }
                                });

                                
                            }
                    }
        }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
            StorageCentersManager.get().getScUserAdminMenuValidator(),
            StorageCentersManager.get().getFaultDomainManagementNotMenuValidator()},
            new CmlMenuValidator[]{unconfiguredValidator, notVirtualValidator});
        	
        // Separator
        menu.addSeparator(new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                StorageCentersManager.get().getScUserAdminMenuValidator()});
        
        // Ping Address
        menu.addMenuItem(ClientCatalog.getMessage("PingAddress"),
                CmlImageManager.getInstance().getMiscImage("antenna", "properties"), false, 
                new CmlMenuItemListener<ScControllerPort, ScControllerPortUi>() {
                    // Pings from the first selected port only. The validators limit this item to
                    // physical iSCSI ports whose status is Up, and require the port ping validator
                    // from the storage centers manager.
                    public void menuItemSelected(List<ScControllerPortUi> objectList) {
                            ScControllerPortDialog.portPingAddress(objectList.get(0));
                    }
        }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                StorageCentersManager.get().getPortPingMenuValidator()},
                new CmlMenuValidator[]{iscsiValidator, notVirtualValidator, upValidator});
        
        // Separator
        menu.addSeparator(new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator()});
        
        // Threshold Definition
        menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"), 
                CmlImageManager.getInstance().getSmallImage("threshold_definition", "properties"), false, 
                new CmlMenuItemListener<ScControllerPort, ScControllerPortUi>() {
                    public void menuItemSelected(List<ScControllerPortUi> objectList) {
                        // The threshold dialog identifies the port by its storage center serial
                        // number, the ControllerPort object type and the hashCode of the port's
                        // name, with the name also passed for display. The id therefore depends
                        // only on the name string. The storage viewer is refreshed only when the
                        // dialog returns true.
                        if (ThresholdStorageCenterObjectSelectDialog.editObjectSettings(
                                objectList.get(0).getApiObject().getScSerialNumber(), 
                                ThresholdAlertObjectTypeEnum.ControllerPort, objectList.get(0).getApiObject().getName().hashCode(), 
                                objectList.get(0).getApiObject().getName())) {
                            Client.getPanel().getStorageViewer().refreshLastSelected();
                        }
                    }
        }, new CmlBasicMenuValidator[]{Client.getIsVolumeManagerMenuValidator(),
                Client.getIsEmLicenseReportingValidator()}, new CmlMenuValidator[0]);
        
        // Callers receive the finished menu; the same construction runs again on every call.
        return menu;
    }

	
    @Override
    public CmlMenu<ScControllerPort, ScControllerPortUi> getMenu(int context, CmlPanel source) {
        // An empty menu for MENU_CONTEXT_NO_MENU. Any other context value falls through to the
        // full port menu from getMenu(source).
        if (context == MENU_CONTEXT_NO_MENU) {
            CmlMenu<ScControllerPort, ScControllerPortUi> menu = new CmlMenu<ScControllerPort, ScControllerPortUi>(true);
            return menu;
        }
        else return getMenu(source);
    }
    
	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		// A new chart panel is created on each call, tied to this port, the given I/O manager and
		// the I/O panel that hosts it.
		return new ControllerPortIoExplorerPanel(this, manager, panel);
	}

	 @Override
	public Long getApiObjectIndex() {
		 // The port's index serves as the I/O object index; the explorer code in this class looks
		 // ports up by instance id instead.
		 return getApiObject().getIndex();
	 }
	
	/**
	 * I/O explorer for one port. It has no attribute panel and a single chart tab. The tab pulls
	 * usage samples from the I/O manager for this port and the hosting I/O panel, and draws them
	 * with threshold markers for the port.
	 */
	private static class ControllerPortIoExplorerPanel extends CmlApiObjectPanel<ScControllerPort, ScControllerPortUi> {
		
		private static final long serialVersionUID = 18030919352987313L;
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;
		private ScAbstractIoPanel.IoChartTabPanel<ScControllerPortIoUsage> chartTab;
		
		public ControllerPortIoExplorerPanel(ScControllerPortUi obj, ScIoManager manager, ScAbstractIoPanel panel) {
			super(obj);
			ioManager = manager;
			ioPanel = panel;
		}
		
		protected CmlApiAttributePanel getAttributePanel() {
			// No attribute panel is supplied, so this explorer offers only the chart tab from
			// getTabbedPanels.
			return null;
		}

		/**
		 * A new chart tab is created on every call and replaces the one held in chartTab. The tab
		 * uses the display filter returned by ScIoDisplayFilter.getContrllersDisplayFilter.
		 */
		@SuppressWarnings("unchecked")
        @Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScControllerPortIoUsage>(
							ScIoDisplayFilter.getContrllersDisplayFilter()) {
				private static final long serialVersionUID = -3842473296664654723L;

                @Override
				protected ScControllerPortIoUsage[] getStats() {
					// Samples come from the I/O manager, keyed by this port's API object and by
					// the hosting I/O panel.
					return ioManager.getControllerPortStats(getApiObj(), ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					// Builds four charts in this order: KB per second, I/O per second, latency,
					// and average I/O size. The first three get threshold markers for this port's
					// matching definition type, found by serial number, index and name.
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					
					// The scale argument is the filter's KB maximum when its auto KB flag is set,
					// and -1 otherwise. Total, read and write KB per second are plotted against
					// the sample time.
					entries.add(new CmlMultiIoChartEntry(
									ClientCatalog.getMessage("IOUSAGE_KBSec"), (filter.isAutoKb())?filter.getKbMax():-1, 
									ScControllerPortIoUsage.gTime, ThresholdAlertManager.get().getChartMarkersForScObject(
											ThresholdAlertObjectTypeEnum.ControllerPort, getApiObj().getScSerialNumber(), 
											getApiObj().getIndex(), getApiObj().getName(), ThresholdAlertDefinitionTypeEnum.TotalKbPerSecond), 
									ScControllerPortIoUsage.gTotalKbPerSecond, 
									ScControllerPortIoUsage.gReadKbPerSecond, 
									ScControllerPortIoUsage.gWriteKbPerSecond));
					// Same scale rule for operations: the filter's I/O maximum when auto I/O is
					// set, otherwise -1. It plots total, read and write IOPS with TotalIops
					// threshold markers.
					entries.add(new CmlMultiIoChartEntry(
									ClientCatalog.getMessage("IOUSAGE_IOSec"), (filter.isAutoIo())?filter.getIoMax():-1, 
									ScControllerPortIoUsage.gTime, ThresholdAlertManager.get().getChartMarkersForScObject(
											ThresholdAlertObjectTypeEnum.ControllerPort, getApiObj().getScSerialNumber(), 
											getApiObj().getIndex(), getApiObj().getName(), ThresholdAlertDefinitionTypeEnum.TotalIops), 
									ScControllerPortIoUsage.gTotalIops, 
									ScControllerPortIoUsage.gReadIops, 
									ScControllerPortIoUsage.gWriteIops));
					// Latency plots only read and write series, with no total. Its scale uses the
					// filter's latency maximum when auto latency is set, and its markers come from
					// the Latency definition type.
					entries.add(new CmlMultiIoChartEntry(
									ClientCatalog.getMessage("IOUSAGE_Latencyms"), (filter.isAutoLat())?filter.getLatMax():-1, 
									ScControllerPortIoUsage.gTime, ThresholdAlertManager.get().getChartMarkersForScObject(
											ThresholdAlertObjectTypeEnum.ControllerPort, getApiObj().getScSerialNumber(), 
											getApiObj().getIndex(), getApiObj().getName(), ThresholdAlertDefinitionTypeEnum.Latency), 1000, 
									ScControllerPortIoUsage.gReadLatency,
									ScControllerPortIoUsage.gWriteLatency));
					// Average KB per I/O uses the shorter constructor: no scale value and no
					// threshold markers.
					entries.add(new CmlMultiIoChartEntry(
									ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), 
									ScControllerPortIoUsage.gTime, ScControllerPortIoUsage.gAverageKbPerIo));
					
					return entries;
				}
			};
			
			
			tabList.add(chartTab);
				
			return tabList;
		}

		/**
		 * Chart data is fetched by the chart tab's getStats, so this panel has no data of its own
		 * to refresh.
		 */
		@Override
		protected void refreshObjData() {
		    // no additional data
		}   
	}
	
    ///////////////////////////////////////////////////////////////////////////////////////
    // Hardware Manager
    
	@Override
	public CmlPanel getHardwarePanel(StorageCenterHardwareTab tab) {
		// A new explorer panel is built for each request, bound to the hardware tab that asked for
		// it.
		return new ControllerPortExplorerPanel(tab, this);
	}

	public CmlSVGPanel getHardwareViewFullEnclosure(StorageCenterUi storageCenter) {
		// A full-enclosure SVG view that includes this port, built for the given storage center
		// UI.
		return new EmEnclosureWithPortsHardwareView(this, storageCenter);
	}
	
    /**
     * Hardware explorer for one port. refreshObjData fetches fresh configuration, fault domains
     * and VLAN ports into the fields below. updateAttributePanel then lays out the port's details
     * by transport type, and getTabbedPanels picks the port view, VLAN and connectivity tabs from
     * the same fields. Its tabs keep a reference back to this panel to read those fields.
     */
    private static class ControllerPortExplorerPanel extends CmlApiScHardwarePanel<ScControllerPort, ScControllerPortUi> {
        
    	private static final long serialVersionUID = 1038922546716877808L;
    	/**
    	 * Field initializers run after the super constructor returns, so getApiObj already returns
    	 * the port when this attribute panel is created.
    	 */
    	private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 2, false);
    	private final StorageCenterHardwareTab tab;
    	/**
    	 * Set only by refreshObjData, and skipped while the port is deleted. It stays null until
    	 * the first successful fetch. updateAttributePanel reads it and casts it by transport
    	 * type.
    	 */
    	private ScControllerPortConfiguration portConfiguration;
    	/**
    	 * Cleared and refilled on each refresh when the service is available. Unlike
    	 * loadFaultDomainList, entries are added exactly as the service lookup returns them,
    	 * without filtering.
    	 */
    	private final List<CmlApiUiObject<?>> faultDomainList = new ArrayList<CmlApiUiObject<?>>();
    	/**
    	 * Holds the VLAN ports found in the last refresh. getTabbedPanels adds the VLAN tab only
    	 * when this list is non-empty, and that tab's table shows its contents.
    	 */
    	private final List<ScControllerPortUi> vlanPortList = new ArrayList<ScControllerPortUi>();
    	
    	public ControllerPortExplorerPanel(StorageCenterHardwareTab panel, ScControllerPortUi obj) {
    		super(panel, obj);
    		// The hardware tab is kept for the port view tab, which uses it to gather
    		// controller-wide status, tooltips and menus.
    		tab = panel;
    	}
    	
    	protected CmlApiAttributePanel getAttributePanel() {
    		return attrPanel;
    	}
    	
    	@Override
    	protected void refreshObjData() {		
    		// Fetch order: configuration first, then fault domains and VLAN ports, but only when a
    		// service exists for this storage center. A failure anywhere stops the remaining
    		// fetches. The attribute panel update is scheduled whatever happened, so it works with
    		// whatever the fields hold at that point.
    		try {
    			// Port Configuration
    			if (!getApiUiObj().isDeleted()) {
    				// A deleted port skips this fetch, so portConfiguration keeps its previous
    				// value rather than becoming null.
    				portConfiguration = getApiObj().getControllerPortConfiguration(ConnectionManager.getService());
    				// The fetched configuration is also stored in the UI object's configuration
    				// slot, so table columns reading SECONDARY_ATTR_CONFIG pick up the same fresh
    				// object.
    				getApiUiObj().setConfiguration(portConfiguration);
    			}
    			
                // Fault Domain List
                StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
                if (service != null) {
                    // Clearing first means repeated refreshes do not pile up duplicates. When the
                    // service is null, both lists keep what the previous refresh left.
                    faultDomainList.clear();
                    ScFaultDomain[] faultDomains = getApiObj().getFaultDomainList(ConnectionManager.getService());
                    // A null fault domain array leaves the freshly cleared list empty, and the
                    // fault domain rows in the attribute panel are then skipped.
                    if (faultDomains != null) {
                        for (ScFaultDomain faultDomain : faultDomains) {
                            ScFaultDomainUi faultDomainUi = service.getScFaultDomain(faultDomain.getIndex());
                            faultDomainList.add(faultDomainUi);
                        }
                    }

                    // VLAN Port Path List
                    vlanPortList.clear();
                    ScControllerPort[] vlanPorts = getApiObj().getVlanPortList(ConnectionManager.getService());
                    for (ScControllerPort vlanPort : vlanPorts) {
                        // VLAN ports are matched by instance id. Ports that the service does not
                        // return are left out, so vlanPortList can be shorter than the server's
                        // array.
                        ScControllerPortUi vlanPortUi = service.getScControllerPort(vlanPort.getInstanceId());
                        if (vlanPortUi != null) {
                            vlanPortList.add(vlanPortUi);
                        }
                    }
                }
    		}
    		catch (RallarelApiException e) {
    			// General API failures are only logged; the panel still goes on to schedule the
    			// attribute panel update.
    			ClientLoggingUtil.logException(e, 2);
    		}
    		catch (RallarelApiMethodException e) {
    			// ObjectNotAvailable is passed over silently. Any other error state opens an
    			// exception dialog tagged with the port's storage center serial number.
    			if (!e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)) {
    				CmlUiUtil.showExceptionDialog(e, getApiObj().getScSerialNumber());
    			}
    		}
    		
    		// Update that Attribute Panel
    		SwingUtilities.invokeLater(new Runnable() {
    			@Override
    			public void run() {
    				// Runs on the Swing event thread, so the attribute panel's components are
    				// changed only there and after the fetches above have ended.
    				updateAttributePanel();
    				
    			}
    		});	
    	}
    	
    	/**
    	 * Lays out the attribute panel in a fixed order: identity, status, the transport-specific
    	 * block, then the counts. Entries with first argument 1 hold identity, status and hardware
    	 * details; entries with 2 hold fault domains, parent association, purpose and counts. A
    	 * deleted port returns before anything is added.
    	 */
    	@SuppressWarnings("unchecked")
    	private void updateAttributePanel() {
    		
    		// Exit if <SC> Deleted
    		if (getApiUiObj().isDeleted()) return;
    		
    		// The virtual flag is read once and reused for the local/virtual decisions in the
    		// fibre channel and iSCSI branches.
    		boolean isVirtual = getApiObj().isVirtual(); 
    					
    		// WWN and transport type come from the port object, so they appear for every
    		// transport. The description row that follows is added only for physical ports.
    		attrPanel.addAttributes(1, ScControllerPort.gWwn, ScControllerPort.gTransportType);
    				
    		 // Only local ports can have descriptions
            if (!getApiObj().isVirtual()) attrPanel.addAttributes(1, portConfiguration, 
            		ScControllerPortConfiguration.gDescription);
    				
    		// STATUS
    		attrPanel.addSection();
    					
    		// The port-specific status column is used here too, so an unconfigured port shows the
    		// Unknown purpose text in the status row.
    		attrPanel.addAttribute(1, getApiUiObj(), new ScControllerPortStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
    		attrPanel.addSection(2, " ");
    				
    		// FibreChannel (Type 1)        
    		if (getApiObj().getTransportType().equals(TransportTypeEnum.FibreChannel)) {
    			
    			// Speed Section
    			ScControllerPortFibreChannelConfiguration fibreConfig = (ScControllerPortFibreChannelConfiguration) portConfiguration;
    			
    			// Local
    			if (!isVirtual) {
    				// In this branch the configuration is cast to the fibre channel subtype. A
    				// physical port then shows speed, and after a section break, revision,
    				// firmware version and device name.
    				attrPanel.addAttributes(1, fibreConfig, ScControllerPortFibreChannelConfiguration.gSpeed); 
    				attrPanel.addSection(1);
    				attrPanel.addAttributes(1, fibreConfig, ScControllerPortConfiguration.gRevision, ScControllerPortConfiguration.gFirmwareVersion, ScControllerPortConfiguration.gDeviceName);						
    			}
    				
                // Check the fault domain list to list clustered fault domain
            	if ((faultDomainList != null) && (faultDomainList.size() > 0)) {
            		// Fault Domain UI List
            		attrPanel.addAttributeWithUiObjList(2, ClientCatalog.getMessage("SC_FaultDomain"), faultDomainList, 
            				Client.getPanel().getStorageViewer().
            				getStorageCenterPanel(getApiObj().getScSerialNumber()).getStorageTab());
            		// Section
            		attrPanel.addSection(2);
            	}
            				
            	// Virtual
            	if (isVirtual) {
            		// The association reads Preferred only when both parents exist and their
            		// instance ids match. For example, current and preferred parent both with id X
            		// give Preferred; a missing current parent leaves Not Preferred.
            		String associationBuff = ClientCatalog.getMessage("GENERAL_NotPreffered");
            		if ((getApiObj().getParent() != null) && (getApiObj().getPreferredParent() != null) && 
            		        getApiObj().getParent().getInstanceId().equals(getApiObj().getPreferredParent().getInstanceId())) {
            			associationBuff = ClientCatalog.getMessage("GENERAL_Preffered");
            		}
            		// The current and preferred physical port strings share the controller and
            		// this port's own slot and slot port from fibreConfig; only the parent's
            		// display string differs between them.
            		String currentPhysicalPort = ClientCatalog.getMessage("SC_PhysicalPortString", getApiObj().getParent().toDisplayString(),
            				getApiObj().getController().toDisplayString(), fibreConfig.getSlot(), fibreConfig.getSlotPort());
            		String preferredPhysicalPort = ClientCatalog.getMessage("SC_PhysicalPortString", getApiObj().getPreferredParent().toDisplayString(),
            				getApiObj().getController().toDisplayString(), fibreConfig.getSlot(), fibreConfig.getSlotPort());
            		
					attrPanel.addValue(2, ClientCatalog.getMessage("SC_PhysicalPortAssoc"), associationBuff);
            		attrPanel.addValue(2, ClientCatalog.getMessage("SC_CurrentPhysicalPort"), currentPhysicalPort);
            		attrPanel.addValue(2, ClientCatalog.getMessage("SC_PrefferedPhysicalPort"), preferredPhysicalPort);
            		// The home controller index is the last row in the virtual fibre channel
            		// block, read from the fibre channel configuration.
            		attrPanel.addAttributes(2, fibreConfig, 
            				ScControllerPortFibreChannelConfiguration.gHomeControllerIndex);
            	}
            	// Phsyical
            	else { 
            		// A physical fibre channel port shows its purpose, then the preferred
            		// controller index and NPIV mode from the configuration.
            		attrPanel.addAttributes(2, ScControllerPort.gPurpose);
            		attrPanel.addAttributes(2, fibreConfig, ScControllerPortConfiguration.gPreferredControllerIndex, 
            				ScControllerPortFibreChannelConfiguration.gNpivMode);
            	}
    		}
    		
    		// ISCSI (Type 2)    				
    		else if (getApiObj().getTransportType().equals(TransportTypeEnum.Iscsi)) {
    				
    			// Speed Section
    			ScControllerPortIscsiConfiguration iscsiConfig = null;
    			// Unlike the fibre channel and SAS branches, the iSCSI configuration is cast only
    			// after an instanceof test. A missing or different configuration leaves
    			// iscsiConfig null, and the rows that need it are skipped below.
    			if (portConfiguration instanceof ScControllerPortIscsiConfiguration) {
    				iscsiConfig = (ScControllerPortIscsiConfiguration) portConfiguration;
    			}
    			
    			// Virtual
    			if (isVirtual) {
    				// A virtual iSCSI port shows its iSCSI name. Its closing section break is
    				// added whether or not any fault domains were listed.
    				attrPanel.addSection(1);
    				attrPanel.addAttributes(1, ScControllerPort.gIscsiName);
    				
    				// Check the fault domain list to list clustered fault domain
                	if ((faultDomainList != null) && (faultDomainList.size() > 0)) {
                		// Fault Domain UI List
                		attrPanel.addAttributeWithUiObjList(2, ClientCatalog.getMessage("SC_FaultDomain"), faultDomainList, 
                				Client.getPanel().getStorageViewer().
                				getStorageCenterPanel(getApiObj().getScSerialNumber()).getStorageTab());
                	}
                	attrPanel.addSection(2);
                				
    				// Update 
                	String associationBuff = ClientCatalog.getMessage("GENERAL_NotPreffered");
					// The association compares the instance ids of the current and preferred
					// parents: equal ids show Preferred, different ids keep Not Preferred.
					if (getApiObj().getParent().getInstanceId().equals(getApiObj().getPreferredParent().getInstanceId())) {
                		associationBuff = ClientCatalog.getMessage("GENERAL_Preffered");
                	}
    				   				
                	// The current and preferred physical port rows, the association row and the
                	// home controller index all need the iSCSI configuration, so a virtual iSCSI
                	// port without one shows only its name and fault domains.
                	if (iscsiConfig != null){
	                	String currentPhysicalPort = ClientCatalog.getMessage("SC_PhysicalPortString", getApiObj().getParent().toDisplayString(),
	                			getApiObj().getController().toDisplayString(), iscsiConfig.getSlot(), iscsiConfig.getSlotPort());
	                	String preferredPhysicalPort = ClientCatalog.getMessage("SC_PhysicalPortString", getApiObj().getPreferredParent().toDisplayString(),
	                			getApiObj().getController().toDisplayString(), iscsiConfig.getSlot(), iscsiConfig.getSlotPort());
	                	
						attrPanel.addValue(2, ClientCatalog.getMessage("SC_PhysicalPortAssoc"), associationBuff);
	                	attrPanel.addValue(2, ClientCatalog.getMessage("SC_CurrentPhysicalPort"), currentPhysicalPort);
	                	attrPanel.addValue(2, ClientCatalog.getMessage("SC_PrefferedPhysicalPort"), preferredPhysicalPort);
	                	attrPanel.addAttributes(2, iscsiConfig, 	ScControllerPortIscsiConfiguration.gHomeControllerIndex);	
	                 	
                	}
    				
    			}
    			
    			// Local
    			else {
    				// A physical iSCSI port first shows the configuration's speed, hardware
    				// details and MAC address when an iSCSI configuration is present. The address
    				// rows that follow come from the port and appear even without it.
    				if (iscsiConfig != null) {
    					// Phy Section 
    					attrPanel.addAttributes(1, iscsiConfig, ScControllerPortIscsiConfiguration.gSpeed);
    					attrPanel.addSection(1);
    					attrPanel.addAttributes(1, iscsiConfig, ScControllerPortConfiguration.gRevision, ScControllerPortConfiguration.gFirmwareVersion, 
    							ScControllerPortConfiguration.gDeviceName, ScControllerPortIscsiConfiguration.gMacAddress);
    					attrPanel.addSection();
    				}
    				attrPanel.addAttributes(1, ScControllerPort.gIscsiIpAddress, ScControllerPort.gIscsiSubnetMask, ScControllerPort.gIscsiGateway);
    				attrPanel.addSection();
    				attrPanel.addAttributes(1, ScControllerPort.gIscsiName);
    				
    	            // The target alias row shows the port's name unchanged.
    	            StringBuilder iscsiAliasBuff = new StringBuilder();
    				iscsiAliasBuff.append(getApiObj().getName());
    	            attrPanel.addValue(1, ClientCatalog.getMessage("SC_IscsiTargetAlias"), iscsiAliasBuff.toString());
                	
                	// Check the fault domain list to list clustered fault domain
                	if ((faultDomainList != null) && (faultDomainList.size() > 0)) {
                		// Fault Domain UI List
                		attrPanel.addAttributeWithUiObjList(2, ClientCatalog.getMessage("SC_FaultDomain"), faultDomainList, 
                				Client.getPanel().getStorageViewer().
                				getStorageCenterPanel(getApiObj().getScSerialNumber()).getStorageTab());
                		// Section
                		attrPanel.addSection(2);
                	}
                		
    				// Purpose is always shown. The preferred controller, MTU and VLAN tagging rows
    				// need the configuration. The VLAN id row appears only when tagging is on;
    				// with tagging off, the last row is the tagging flag.
    				attrPanel.addAttributes(2, ScControllerPort.gPurpose);
    				if (iscsiConfig != null) {
	    				attrPanel.addAttributes(2, iscsiConfig,	ScControllerPortConfiguration.gPreferredControllerIndex);
	    				attrPanel.addSection(2);
	    				attrPanel.addAttributes(2, iscsiConfig, 
	    						ScControllerPortIscsiConfiguration.gMaximumTransmissionUnit, ScControllerPortIscsiConfiguration.gVlanTagging);
						if (iscsiConfig.isVlanTagging()) attrPanel.addAttributes(2, iscsiConfig, ScControllerPortIscsiConfiguration.gVlanId);
    				}
    			}
    		}
    			
    		// SAS (Type 8)
    		else if (getApiObj().getTransportType().equals(TransportTypeEnum.Sas)) {
    			// In this branch the configuration is cast to the SAS subtype. The firmware
    			// version is also written to the client log on every refresh, before the hardware
    			// rows are added.
    			ScControllerPortSasConfiguration sasConfig = (ScControllerPortSasConfiguration) portConfiguration;
    			attrPanel.addAttributes(1, sasConfig, ScControllerPortSasConfiguration.gSpeed, ScControllerPortSasConfiguration.gPhyLaneStatus);
    			ClientLoggingUtil.logMessage("FirmwareVersion: " + sasConfig.getFirmwareVersion());
    			attrPanel.addSection(1);
    			attrPanel.addAttributes(1, sasConfig, ScControllerPortConfiguration.gRevision, ScControllerPortConfiguration.gFirmwareVersion, ScControllerPortConfiguration.gDeviceName);
    				
                // Check the fault domain list to list clustered fault domain
            	if ((faultDomainList != null) && (faultDomainList.size() > 0)) {
            		// Fault Domain UI List
            		attrPanel.addAttributeWithUiObjList(2, ClientCatalog.getMessage("SC_FaultDomain"), faultDomainList, 
            				Client.getPanel().getStorageViewer().
            				getStorageCenterPanel(getApiObj().getScSerialNumber()).getStorageTab());
            		// Section
            		attrPanel.addSection(2);
            	}
            	// Purpose comes from the port, and the preferred controller index from the SAS
            	// configuration.
            	attrPanel.addAttributes(2, ScControllerPort.gPurpose);
            	attrPanel.addAttributes(2, sasConfig, 	ScControllerPortConfiguration.gPreferredControllerIndex);
    		}
    			
    		// Section 2
    		attrPanel.addSection(2);
            // The initiator, target, both and map counts from the configuration end the layout for
            // every transport. Transports outside these three branches, such as fibre channel over
            // Ethernet, get only the common rows and these counts.
            attrPanel.addAttributes(2, portConfiguration, 
            		ScControllerPortConfiguration.gInitiatorCount, ScControllerPortConfiguration.gTargetCount);
            attrPanel.addAttributes(2, portConfiguration, 
            		ScControllerPortConfiguration.gBothCount, ScControllerPortConfiguration.gMapCount);
    	}
    	
    	/**
    	 * Tabs are added in a fixed order: the port view when the controller's model has an SVG
    	 * document, the VLAN port tab for iSCSI ports with VLAN ports, and the connectivity tab
    	 * for every port that is not deleted. A deleted port yields an empty list. The list is
    	 * also registered on the UI object, even when empty.
    	 */
    	@Override
    	protected ArrayList<CmlTab> getTabbedPanels() {
    		ArrayList <CmlTab> tabList = new ArrayList<CmlTab>();

    		if (!getApiUiObj().isDeleted()){
    			if (getApiUiObj().getController() != null && getApiUiObj().getController().getModel() != null){
    				//add in the check for SVG enabled controller types
    				StorageCenterControllerModelEnum sce = getApiUiObj().getController().getModel();
    				String model = sce.toString();
    				// The controller model's string form is the key checked against
    				// CmlDeviceDOMFactory. A controller without a stored model, or whose model has
    				// no controller SVG document, gets no port view tab.
    				if (CmlDeviceDOMFactory.hasSVGDocument(model, CmlDeviceDOMFactory.DeviceDOMType.CONTROLLER)){
    					// The tab keeps the configuration object current at this moment and later
    					// builds its highlight tag from it.
    					tabList.add(new ControllerPortViewTab(this, portConfiguration));
    				}
    			}
    			
    			if (getApiObj().getTransportType() == TransportTypeEnum.Iscsi) {
	    			// Depends on vlanPortList having been filled by an earlier refreshObjData; an
	    			// empty list at this point means no VLAN tab.
	    			if(vlanPortList.size() > 0) tabList.add(new ControllerPortVlanPortTab(this));
    			}
    			
    			tabList.add(new ControllerPortConnectivityTab(this));
    		}
    		
    		getApiUiObj().setUiObjTabs(tabList);
    		
    		return tabList;
    	}
       
    	
    }
    
	/**
	 * SVG tab that draws the port's controller and highlights this port. It gathers
	 * controller-wide status, tooltips, transport types, slot models and popup menus from the
	 * hardware tab. It then loads the controller's device document, decorates it with those
	 * values, and focuses the element tagged for this port's slot and slot port.
	 */
	private static class ControllerPortViewTab extends CmlSVGTab {
		
		private static final long serialVersionUID = 7103731503747677697L;
		private final ControllerPortExplorerPanel panel;
		private final ScControllerPortConfiguration portConfiguration;
		
		private ControllerPortViewTab(ControllerPortExplorerPanel panelIn, ScControllerPortConfiguration configIn) {
			super(new BorderLayout(), ClientCatalog.getMessage("STORE_PortView"), "", null, true, true, false, "");
			panel = panelIn;
			portConfiguration = configIn;
		}

		/**
		 * Clearing and rebuilding both happen on the Swing event thread, so the old image is
		 * removed just before the new one is built.
		 */
		protected void refreshUiData() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					ControllerPortViewTab.this.removeAll();
					updatePanels();
				}
			});
			
		}
		
		private void updatePanels() {
			
			// Exit if Deleted
			if (panel.getApiUiObj().isDeleted()) return;
			
			panel.tab.getControllerPortsList();
			// These maps are keyed by element string and are filled together by
			// fillControllerHashMapsForDeviceDOM for this port's controller index.
			// parseControllerXML and the DOM setters below then consume them.
			HashMap<String,StatusEnum> controllerStatus = new HashMap<String,StatusEnum>();
			HashMap<String,String> controllerTips = new HashMap<String,String>();
			HashMap<String,String> transportTypes = new HashMap<String, String>();
			HashMap<String,String> slotModels = new HashMap<String, String>();
			HashMap<String,CmlPopupMenu> popupMenus = new HashMap<String, CmlPopupMenu>();
			ScHardwareUiView.fillControllerHashMapsForDeviceDOM(panel.tab, controllerStatus, controllerTips, 
					transportTypes, slotModels, popupMenus, panel.getApiObj().getControllerIndex());
			
			//build the tag used to highlight the correct port
			String portTag = null;
			if (portConfiguration != null){
				Long slot = portConfiguration.getSlot();
				Long port = portConfiguration.getSlotPort();
			
				// Worked example: slot 1 and slot port 2 give the tag "CNT_SLOTPORT12". Without a
				// configuration no tag is built, and no element gets focus.
				portTag = String.format("CNT_SLOTPORT%d%d", slot,port);
			}
			
			StatusEnum status = panel.getApiObj().getStatus();
			ScController sctrl = panel.getApiUiObj().getController();
			
			// For the five models listed, a controller with canister id 2 loads the model name
			// with "Inv" appended and parses with inverted set to true. Every other controller
			// loads its plain model name. The unmodified model string is still passed to the
			// parser and the overlay call.
			String model = sctrl.getModel().toString();
			String modelfile = model;
			boolean inverted = false;
			if ((sctrl.getModel() == StorageCenterControllerModelEnum.Sc4020)||
				(sctrl.getModel() == StorageCenterControllerModelEnum.Scv2000)||
				(sctrl.getModel() == StorageCenterControllerModelEnum.Scv2020)||
				(sctrl.getModel() == StorageCenterControllerModelEnum.Sc2000)||
				(sctrl.getModel() == StorageCenterControllerModelEnum.Sc2020))
			{
				if (sctrl.getCanisterId() == 2){
					modelfile += "Inv";
					inverted = true;
				}
			}
			// A null document leaves the tab empty, since removeAll already ran before
			// updatePanels.
			CmlDeviceDOM deviceDOM = CmlDeviceDOMFactory.buildDeviceDOM(modelfile, CmlDeviceDOMFactory.DeviceDOMType.CONTROLLER);
			
			if (deviceDOM != null){
				ScHardwareUiView.parseControllerXML(deviceDOM, transportTypes, slotModels, model, inverted);
					
				// This model list is longer than the inverted-file list above, by two models.
				// These controllers get overlay images that also take the controller status map;
				// all others get overlays by model alone.
				if ((sctrl.getModel() == StorageCenterControllerModelEnum.Sc4020)||
					(sctrl.getModel() == StorageCenterControllerModelEnum.Scv2000)||
					(sctrl.getModel() == StorageCenterControllerModelEnum.Scv2020)||
						(sctrl.getModel() == StorageCenterControllerModelEnum.Scv2080)||
						(sctrl.getModel() == StorageCenterControllerModelEnum.Sc2000)||
						(sctrl.getModel() == StorageCenterControllerModelEnum.Sc2020)||
						(sctrl.getModel() == StorageCenterControllerModelEnum.Sc2080))
				{
					deviceDOM.setElementOverlayImages(model, controllerStatus);
				}
				else{
					deviceDOM.setElementOverlayImages(model);
				}
				// Decoration order: element overlays, device status overlay, tooltips, then focus
				// on this port's element using the port's own status. The popup menus are attached
				// before the decorated document is displayed.
				deviceDOM.setDeviceStatusOverlay(controllerStatus);
				deviceDOM.setElementTooltips(controllerTips);
				if (portTag != null){
					deviceDOM.setElementFocus(status,portTag);
				}
				this.setPopupMenus(popupMenus);
				this.setupSVGImageDisplay(deviceDOM);
			}
		}
	}
	
	/**
	 * Table tab listing this iSCSI port's VLAN ports with the iSCSI VLAN columns. It reads its
	 * rows straight from the explorer panel's vlanPortList.
	 */
	private static class ControllerPortVlanPortTab extends CmlTab {
        
		private static final long serialVersionUID = -1104493877334622741L;
		private final ControllerPortExplorerPanel panel;
		private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
		
		private ControllerPortVlanPortTab(ControllerPortExplorerPanel panelIn) {
			super(new BorderLayout(), ClientCatalog.getMessage("SC_VlanPorts"), "", null, false, true, false, "");
			panel = panelIn;
		}

		@Override
		protected void refreshUiData() {
			// A new table is built on every refresh, on the calling thread. The older table was
			// taken off the tab by removeAll, so only the latest one is shown.
			portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
					CmlTablePanel.CmlTableType.NORMAL, true, true, true, getIscsiVlanColumns());
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					ControllerPortVlanPortTab.this.removeAll();
					updatePanels();
				}
			});
		}
		
		private void updatePanels() {			
			// Exit if Deleted
			if (panel.getApiUiObj().isDeleted()) return;
			
			// The rows are the VLAN ports found in the explorer panel's most recent
			// refreshObjData.
			portTable.updateTable(panel.vlanPortList);
			this.add(portTable, BorderLayout.CENTER);
		}
		
	}
	
	/**
	 * Table of the port's remote connections. A checkbox switches between showing only connections
	 * that are Up and showing all of them. The checkbox state is kept in a static flag, so every
	 * connectivity tab shares the last choice.
	 */
	private static class ControllerPortConnectivityTab extends CmlTab {
		
		private static final long serialVersionUID = -6218613315678349607L;
		/** shared by all connectivity tabs */
		private static boolean SHOW_DOWN_CONNECTIONS = false;
		private final ControllerPortExplorerPanel panel;
		private final CmlCheckBox showDownCheckBox;
		private final CmlPanel checkBoxPanel;
		private final CmlTablePanel<ScControllerPortRemoteConnection, ScControllerPortRemoteConnectionUi> portTable;
		private List<ScControllerPortRemoteConnectionUi> remoteConnectionUiList;
		
		private ControllerPortConnectivityTab(ControllerPortExplorerPanel panelIn) {
			super(new BorderLayout(), ClientCatalog.getMessage("Connectivity"), "", null, false, true, false, "");
			panel = panelIn;
			// Column choice by transport: fibre channel and fibre channel over Ethernet share the
			// fibre channel columns; iSCSI and SAS have their own; any other transport keeps the
			// basic columns.
			List<CmlApiUiColumn> columns = ScControllerPortRemoteConnectionUi.getBasicScColumns();
			
			if((panel.getApiObj().getTransportType() == TransportTypeEnum.FibreChannel || panel.getApiObj().getTransportType() == TransportTypeEnum.FibreChannelOverEthernet))
				columns = ScControllerPortRemoteConnectionUi.getFibreChannelColumns();
			else if(panel.getApiObj().getTransportType() == TransportTypeEnum.Iscsi) {
				columns = ScControllerPortRemoteConnectionUi.getIscsiColumns();
			} else if(panel.getApiObj().getTransportType() == TransportTypeEnum.Sas)
				columns = ScControllerPortRemoteConnectionUi.getSasColumns();
			
			portTable = new CmlTablePanel<ScControllerPortRemoteConnection, ScControllerPortRemoteConnectionUi>(
					CmlTablePanel.CmlTableType.NORMAL, true, true, true, columns);
			
			// The checkbox starts from the shared static flag, so a new connectivity tab opens
			// with the choice last made in any tab.
			showDownCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("ShowDownConnections"), SHOW_DOWN_CONNECTIONS);
			showDownCheckBox.addActionListener(new ActionListener() {
				
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The listener writes the new choice back to the shared flag, then refreshes
                    // the tab so the connection filter is applied again.
                    SHOW_DOWN_CONNECTIONS = showDownCheckBox.isSelected();
                    refreshUi();
                }
            });
			
			checkBoxPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false);
			// The horizontal glue pushes the checkbox to the right edge, and the 25 by 25 rigid
			// area keeps a fixed gap after it.
			checkBoxPanel.add(Box.createHorizontalGlue());
			checkBoxPanel.add(showDownCheckBox);
			checkBoxPanel.add(Box.createRigidArea(new Dimension(25, 25)));
		}
		
		@Override
		protected void refreshUiData() {
		    // The connection list is fetched and filtered on the calling thread; only the table
		    // update is moved to the Swing event thread. If the fetch throws, the stack trace is
		    // printed, remoteConnectionUiList stays as the new empty list, and no table update is
		    // scheduled.
		    try {
		        // Rebuild the connection list and update the table
                remoteConnectionUiList = new ArrayList<ScControllerPortRemoteConnectionUi>();
                ScControllerPortRemoteConnection[] remoteConnectionList = panel.getApiObj()
                        .getRemoteConnectionList(ConnectionManager.getService());
                for(ScControllerPortRemoteConnection remoteConnection : remoteConnectionList) {
                    // Worked example: with the box cleared, connections with statuses Up, Down and
                    // Up give two rows; with the box checked, all three appear.
                    if (showDownCheckBox.isSelected() || remoteConnection.getStatus() == StatusEnum.Up) {
                        ScControllerPortRemoteConnectionUi remoteConnectionUi = new ScControllerPortRemoteConnectionUi(remoteConnection);
                        remoteConnectionUiList.add(remoteConnectionUi);
                    }
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ControllerPortConnectivityTab.this.removeAll();
                        updatePanels();
                    }
                });
		    } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }
		}
		
		/**
		 * After removeAll, the checkbox panel goes back to the north edge and the refreshed table
		 * to the center. A deleted port leaves the tab empty.
		 */
		private void updatePanels() {
			// Exit if Deleted
			if (panel.getApiUiObj().isDeleted()) return;
			portTable.updateTable(remoteConnectionUiList);
			this.add(checkBoxPanel, BorderLayout.NORTH);
			this.add(portTable, BorderLayout.CENTER);
		}
		
	}
}
