package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Represents a The Network address translation (NAT) target configuration for a controller port.
 */
public class ScControllerPortIscsiNatTargetConfigUi extends CmlApiScUiObject<ScControllerPortIscsiNatTargetConfig> {

	/** The basic sc columns. */
	private static ArrayList<CmlApiUiColumn> basicScColumns;

	/** secondary object constant for controller port object. */
	public static final String SECONDARY_ATTR_CONTROLLERPORT = "ControllerPort";

	/**
	 * secondary object constant for controller port and iSCSI configuration object.
	 */
	private static final String SECONDARY_ATTR_CONTROLLERPORTISCSICONFIG = "ControllerPortIscsiConfig";

	/** secondary object constant for fault domain object. */
	private static final String SECONDARY_ATTR_FAULTDOMAIN = "FaultDomain";

	/** The nat config columns. */
	private static ArrayList<CmlApiUiColumn> natConfigColumns;

	/**
	 * Instantiates a new ScControllerPortIscsiNatTargetConfigUi.
	 */
	public ScControllerPortIscsiNatTargetConfigUi() {
		super();
	}

	/**
	 * Instantiates a new ScControllerPortIscsiNatTargetConfigUi object.
	 * 
	 * @param apiObj
	 *            the ScControllerPortIscsiNatTargetConfig api object to be used as a model for this controller
	 */
	public ScControllerPortIscsiNatTargetConfigUi(ScControllerPortIscsiNatTargetConfig apiObj) {
		super(apiObj);
	}

	/**
	 * Gets the basic sc columns.
	 * 
	 * @return the basic sc columns
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		// Built once and then shared, as in getNatConfigurationColumns. The first three columns
		// read from the secondary objects that setControllerPort registers under the port and
		// iSCSI configuration keys.
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORT, ScControllerPort.gName, 147, ClientCatalog.getMessage("SC_Name"), true));
			basicScColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORT, ScControllerPort.gIscsiIpAddress, 157, ClientCatalog.getMessage("SC_PrivateIPv4Address"), true));
			basicScColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORTISCSICONFIG, ScControllerPortIscsiConfiguration.gPortNumber, 60, ClientCatalog.getMessage("SC_PrivatePort"), true));
			basicScColumns.add(new CmlApiUiColumn(ScControllerPortIscsiNatTargetConfig.gPublicIpv4Address, 157));
			basicScColumns.add(new CmlApiUiColumn(ScControllerPortIscsiNatTargetConfig.gPublicPort, 60));
		}
		return basicScColumns;
	}

	/**
	 * Gets the nat config columns.
	 * 
	 * @return the nat config columns
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getNatConfigurationColumns() {
		if (natConfigColumns == null) {
			natConfigColumns = new ArrayList<CmlApiUiColumn>();
			natConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_FAULTDOMAIN, ScFaultDomain.gName, 147, ClientCatalog.getMessage("SC_FaultDomain"), true));
			natConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORT, ScControllerPort.gName, 147, "Name" , true));
			natConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLERPORT, ScControllerPort.gIscsiIpAddress, 110, ClientCatalog.getMessage("SC_PrivateIPv4Address"), true));
			natConfigColumns.add(new CmlApiUiColumn(ScControllerPortIscsiNatTargetConfig.gPublicIpv4Address, 110));
			natConfigColumns.add(new CmlApiUiColumn(ScControllerPortIscsiNatTargetConfig.gPublicPort, 110));
		}
		return natConfigColumns;
	}

	/**
	 * Gets the image string.
	 * 
	 * @return the image string
	 */
	@Override
	public String getImageString() {
		return null;
	}

	/**
	 * sets the secondary object for controllerPort and sets up the iScsiConfiguration.
	 * 
	 * @param controllerPort
	 *            the controller port
	 */
	public void setControllerPort(ScControllerPort controllerPort) {
		// A null port leaves this object unchanged and raises nothing.
		if (controllerPort != null) {
			this.addSecondaryObject(SECONDARY_ATTR_CONTROLLERPORT, controllerPort);
			// get fault domain list associated with port
			ScFaultDomain[] fdList = null;
			try {
				fdList = controllerPort.getFaultDomainList(ConnectionManager.getService());
			} catch (RallarelApiMethodException e) {
				// A failed lookup is reported with the same message as a port without a fault
				// domain, once localized and once in English; the caught exception is not passed
				// on.
				throw new RallarelApiException(ClientCatalog.getMessage("SC_NoFaultDomainsAssociatedToPort"), ClientCatalog.getMessage(Locale.ENGLISH, "SC_NoFaultDomainsAssociatedToPort"));
			}
			// Exactly one fault domain is required; a null list, an empty one or several domains
			// all raise the same error. The controller port is already registered as a secondary
			// object when this throws.
			if (fdList != null && fdList.length == 1) {
				// set the fault domain as a secondary object
				this.addSecondaryObject(SECONDARY_ATTR_FAULTDOMAIN, fdList[0]);
			} else {
				throw new RallarelApiException(ClientCatalog.getMessage("SC_NoFaultDomainsAssociatedToPort"), ClientCatalog.getMessage(Locale.ENGLISH, "SC_NoFaultDomainsAssociatedToPort"));
			}
			// get port iSCSI configurations
			ScControllerPortIscsiConfiguration controllerPortIscsi = null;
			// Unlike the fault domain lookup, a failure here does not abort: the dialog is shown
			// and the method carries on without an iSCSI configuration.
			try {
				controllerPortIscsi = ScControllerPortIscsiConfiguration.get(ConnectionManager.getService(), controllerPort.getInstanceId());
				this.addSecondaryObject(SECONDARY_ATTR_CONTROLLERPORTISCSICONFIG, controllerPortIscsi);
			} catch (RallarelApiException | RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
			}

			// Reached after a caught failure as well as after a null result, so a failed lookup
			// shows both the exception dialog and this message, and the private port column cannot
			// be filled.
			if (controllerPortIscsi == null) {
				CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_UnableToFindPrivatePortNumber"));
			}
		}
	}
}
