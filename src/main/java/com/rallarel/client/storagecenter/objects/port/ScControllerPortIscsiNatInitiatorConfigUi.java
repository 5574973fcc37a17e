package com.rallarel.client.storagecenter.objects.port;

import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;

public class ScControllerPortIscsiNatInitiatorConfigUi extends CmlApiScUiObject<ScControllerPortIscsiNatInitiatorConfig> {

    /** The basic sc columns. */
    private static ArrayList<CmlApiUiColumn> basicScColumns;

    /** The Constant SECONDARY_ATTR_FAULTDOMAIN. */
    public static final String SECONDARY_ATTR_FAULTDOMAIN = "FaultDomain";

    /** The nat config columns. */
    private static ArrayList<CmlApiUiColumn> natConfigColumns;

    /**
     * Instantiates a new ScControllerPortIscsiNatInitiatorConfigUi.
     *
     */
    public ScControllerPortIscsiNatInitiatorConfigUi() {
        super();
    }

    /**
     * Instantiates a new ScControllerPortIscsiNatInitiatorConfigUi object.
     *
     * @param apiObj
     *            the ScControllerPortIscsiNatInitiatorConfig api object to be used as a model for this controller port ui object.
     */
    public ScControllerPortIscsiNatInitiatorConfigUi(ScControllerPortIscsiNatInitiatorConfig apiObj) {
	super(apiObj);
    }

    /**
     * Gets the basic sc columns.
     *
     * @return the basic sc columns
     */
    public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
	// Built on the first call and then shared by every caller; synchronized so that two first
	// calls cannot each build a list. Changes a caller makes to the returned list are seen by all
	// later callers.
	if (basicScColumns == null) {
	    basicScColumns = new ArrayList<CmlApiUiColumn>();
	    basicScColumns.add(new CmlApiUiColumn(ScControllerPortIscsiNatInitiatorConfig.gPublicIpv4Address, 291));
	    basicScColumns.add(new CmlApiUiColumn(ScControllerPortIscsiNatInitiatorConfig.gSubnetMask, 290));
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
	    // This column is filled from the secondary object that setFaultDomain registers under
	    // SECONDARY_ATTR_FAULTDOMAIN, so both must keep using the same key.
	    natConfigColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_FAULTDOMAIN, ScFaultDomain.gName, 300, ClientCatalog.getMessage("SC_FaultDomain"), true));
	    natConfigColumns.add(new CmlApiUiColumn(ScControllerPortIscsiNatInitiatorConfig.gPublicIpv4Address, 120));
	    natConfigColumns.add(new CmlApiUiColumn(ScControllerPortIscsiNatInitiatorConfig.gSubnetMask, 120));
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
     * Sets the fault domain.
     *
     * @param faultDomain
     *            the new fault domain
     */
    public void setFaultDomain(ScFaultDomain faultDomain){
    	// A null fault domain is ignored rather than registered.
    	if(faultDomain != null){
    		addSecondaryObject(SECONDARY_ATTR_FAULTDOMAIN, faultDomain);
    	}
    }

}
