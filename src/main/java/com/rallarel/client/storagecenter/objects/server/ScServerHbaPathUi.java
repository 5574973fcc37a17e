/*
 * Wraps a server HBA path as a row of a server connectivity table and resolves its controller and
 * controller port on demand from the StorageCenterService that matches the path's Storage Center
 * serial number. One static column list sets how each row is drawn: the controller icon, the port
 * name (with the iSCSI address, or the virtual Fibre Channel port instead), the path status, the
 * slot and slot port, and the joined fault domain names. The slot columns read from the port
 * configuration that getControllerPort or setControllerPort registers as a secondary object. Fault
 * domains and the virtual port come in only through addFaultDomain and setVirtualControllerPort.
 */
package com.rallarel.client.storagecenter.objects.server;

import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScServerHbaPath;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class ScServerHbaPathUi extends CmlApiScUiObject<ScServerHbaPath> {
	/**
	 * Created empty in the constructor and only appended to by addFaultDomain, so the fault domain
	 * column can iterate it without a null check; duplicates are kept as added.
	 */
	private final ArrayList<ScFaultDomainUi> faultDomainList;
	/**
	 * Cache for getController; null means it has not been resolved yet, or the path names no
	 * controller.
	 */
	private ScControllerUi controller;
    /**
     * Cache for getControllerPort; once filled, by lookup or by setControllerPort, the service is
     * not asked again.
     */
    private ScControllerPortUi controllerPort;
    /**
     * Set only from outside; when present on a Fibre Channel path it takes the place of the
     * physical port's name and icon in the port column.
     */
    private ScControllerPortUi virtualControllerPort;

    /**
     * Secondary-object key for the port configuration; the slot and slot port columns pass the
     * same key so they read ScControllerPortConfiguration attributes rather than path attributes.
     */
    public static final String SECONDARY_ATTR_PORTCONFIG = "Configuration";
    
	/**
	 * One list shared by every instance, built once in the static block;
	 * getServerConnectivityColumns hands out this same list, not a copy.
	 */
	private static final ArrayList<CmlApiUiColumn> serverConnectivityColumns;
    static {
    	serverConnectivityColumns = new ArrayList<CmlApiUiColumn>();
    	serverConnectivityColumns.add(new CmlApiUiColumn(ScServerHbaPath.gController, 110) {
            public ImageIcon getIcon(CmlApiUiObject<?> object) {
                // The cast assumes this column is only used on ScServerHbaPathUi rows;
                // getController may call the service the first time.
                ScControllerUi controllerUi = ((ScServerHbaPathUi)object).getController();
                if (controllerUi != null)
                    return CmlImageManager.getInstance().getSmallImage((controllerUi).getImageString(), ((controllerUi).getImageOverlayStrings()));
                return null;
            }
        });
    	
    	serverConnectivityColumns.add(new CmlApiUiColumn(ScServerHbaPath.gControllerPort, 200) {
    		public String getStringValue(CmlApiUiObject<?> object)
	        {
	        	ScServerHbaPathUi pathUi = (ScServerHbaPathUi) object;
	        	ScControllerPortUi portUi = pathUi.getControllerPort();
	        	// An iSCSI port is shown as its instance name followed by its iSCSI IP address in
	        	// parentheses.
	        	if (portUi != null && portUi.getApiObject().getTransportType() == TransportTypeEnum.Iscsi)
	        	{	        		
	        		return portUi.getApiObject().getInstanceName() + " (" + portUi.getApiObject().getIscsiIpAddress() + ")";
	        	}
	        	else if (portUi != null && portUi.getApiObject().getTransportType() == TransportTypeEnum.FibreChannel && pathUi.getVirtualControllerPort() != null)
	        	{	        		
	        		return pathUi.getVirtualControllerPort().getApiObject().getInstanceName();
	        	}
	        	return super.getStringValue(object);
	        }
	        public ImageIcon getIcon(CmlApiUiObject<?> object)
	        {
	        	ScServerHbaPathUi pathUi = (ScServerHbaPathUi) object;
	        	ScControllerPortUi portUi = pathUi.getControllerPort();
	        	if (portUi != null)
	        	{
	        		// The icon makes the same choice as getStringValue: virtual port image for
	        		// Fibre Channel with a virtual port, otherwise the physical port image.
	        		if (portUi.getApiObject().getTransportType() == TransportTypeEnum.FibreChannel && pathUi.getVirtualControllerPort() != null)
	        		{
	        			return CmlImageManager.getInstance().getSmallImage(pathUi.getVirtualControllerPort().getImageString(), pathUi.getVirtualControllerPort().getImageOverlayStrings());
	        		}
	        		return CmlImageManager.getInstance().getSmallImage(portUi.getImageString(), portUi.getImageOverlayStrings());
	        	}
	        	return null;
	        }
    	});
    	
    	serverConnectivityColumns.add(new CmlApiUiStatusColumn(ScServerHbaPath.gPathStatus, 70));
    	// The two slot columns are read through SECONDARY_ATTR_PORTCONFIG, so they only have data
    	// after the port configuration has been registered.
    	serverConnectivityColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_PORTCONFIG, ScControllerPortConfiguration.gSlot, 60));
    	serverConnectivityColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_PORTCONFIG, ScControllerPortConfiguration.gSlotPort, 60));
    	
    	// The attribute is gVirtual, but the header comes from the message catalog and
    	// getStringValue replaces the cell text with fault domain names.
    	serverConnectivityColumns.add(new CmlApiUiColumn(ScControllerPort.gVirtual, 200, ClientCatalog.getMessage("SC_ControllerPortFaultDomains")) {
	        // The sort key is the joined fault domain names built in getStringValue below.
	        public Comparable<?> getComparable(CmlApiUiObject<?> object)
	        {
	            return getStringValue(object);
	        }
	        public ImageIcon getIcon(CmlApiUiObject<?> object)
	        {
	        	ScServerHbaPathUi pathUi = (ScServerHbaPathUi) object;
	            // No icon for a path with no fault domains; a null list is checked here but not in
	            // getStringValue.
	            if (pathUi.getFaultDomainList() == null || pathUi.getFaultDomainList().size() == 0)
	                return null;
	            return CmlImageManager.getInstance().getSmallImage("fault_domain");
	        }
	        public String getStringValue(CmlApiUiObject<?> object)
	        {
	        	ScServerHbaPathUi pathUi = (ScServerHbaPathUi) object;
	            StringBuilder fdListStr = new StringBuilder();
	            for (ScFaultDomainUi fd : pathUi.getFaultDomainList())
	            {
	                // The separator goes only between names, so domains "A" and "B" give "A, B",
	                // one domain gives just its name, and none gives an empty string.
	                if (fdListStr.length() > 0)
	                    fdListStr.append(", ");
	                fdListStr.append(fd.getApiObject().getName());
	            }

	            return fdListStr.toString();
	        }
	    });
    	
    }
	
	public ScServerHbaPathUi(ScServerHbaPath obj) {
		super(obj);
		faultDomainList = new ArrayList<ScFaultDomainUi>();
	}
	
    public ScControllerPortUi getControllerPort()
    {
    	// On the first call the port is looked up by the instance id of the path's controller port
    	// and its configuration is registered; later calls return the cached port.
    	if (controllerPort == null)
    	{
    		ScServerHbaPath hbaPath = getApiObject();
    		StorageCenterService service = StorageCentersManager.get().getScService(hbaPath.getScSerialNumber());
    		controllerPort = service.getScControllerPort(hbaPath.getControllerPort().getInstanceId(), true);
    		ScControllerPortConfiguration portConfiguration = controllerPort.getConfiguration();
    		// Registering the configuration here is what gives the slot and slot port columns
    		// their values.
    		addSecondaryObject(SECONDARY_ATTR_PORTCONFIG, portConfiguration);
    	}
        return controllerPort;
    }
    
    public void setControllerPort(ScControllerPortUi value)
    {
    	controllerPort =  value;
        // The value must be non-null, since its configuration is read at once; this replaces any
        // configuration registered earlier under the same key.
        ScControllerPortConfiguration portConfiguration = controllerPort.getConfiguration();
		addSecondaryObject(SECONDARY_ATTR_PORTCONFIG, portConfiguration);
    }
    
    public ScControllerPortUi getVirtualControllerPort()
    {
    	return virtualControllerPort; 
    }
    
    public void setVirtualControllerPort(ScControllerPortUi value)
    {
    	virtualControllerPort = value;
    }
    
    public ScControllerUi getController()
    {
        // Unlike getControllerPort, a null path or a path with no controller leaves the cache
        // null, so the lookup is tried again on each call.
        if (controller == null)
        {
        	ScServerHbaPath hbaPath = getApiObject();
            if (hbaPath != null && hbaPath.getController() != null)
            {
            	StorageCenterService service = StorageCentersManager.get().getScService(hbaPath.getScSerialNumber());
            	controller = service.getScController(hbaPath.getController().getInstanceId(), true);
            }
        }
        return controller;
    }
    
    public void addFaultDomain(ScFaultDomainUi fd)
    {
    	faultDomainList.add(fd);
    }
    
    public List<ScFaultDomainUi> getFaultDomainList()
    {
    	return faultDomainList;
    }
    
    public static ArrayList<CmlApiUiColumn> getServerConnectivityColumns()
    {
    	return serverConnectivityColumns;
    }
}
