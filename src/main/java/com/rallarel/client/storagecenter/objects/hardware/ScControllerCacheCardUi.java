/*
 * Builds the table column sets for controller cache cards, and stores the card's controller and
 * its two port status objects as secondary objects under fixed keys. The column builders pick
 * columns by card model and can append two shared link status columns. Those columns read status
 * from the port objects set through setCacheCardPort1 and setCacheCardPort2. For the hardware tab,
 * the card supplies the image key and the API object's index but no detail panel.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.CacheCardModelEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerCacheCard;
import com.rallarel.api.objects.storagecenter.ScControllerCacheCardPort;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlPanel;

import java.util.ArrayList;

public class ScControllerCacheCardUi extends CmlApiScUiObject<ScControllerCacheCard> implements ScHardwareObject {
	
	/**
	 * Stays null until the first request; after that, one list is shared by all callers, so any
	 * change made to the returned list shows in every table that uses it.
	 */
	private static ArrayList<CmlApiUiColumn> basicScColumns = null;
	
	/**
	 * Gets the set of Columns for tables
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns(){
		// Because the method is synchronized, two threads asking at the same time cannot both
		// build the list.
		if (basicScColumns == null){
			basicScColumns = new ArrayList<>();
			basicScColumns.add(new CmlApiUiColumn(ScControllerCacheCard.gName, 350, true));
		}
		return basicScColumns;
	}
	
	/**
	 * Built once when the class loads; both builders add these same column objects. The keys they
	 * use are declared further down, which works because those keys are compile-time constant
	 * strings.
	 */
	private static final ArrayList<CmlApiUiColumn> linkStatus = new ArrayList<>();
	static{
		linkStatus.add(new CmlApiUiStatusColumn(ScControllerCacheCardUi.SECONDARY_ATTR_CACHE_CARD1, RallarelApiEmScStatusObject.gStatus, 75, ClientCatalog.getMessage("SC_Port1LinkStatus")));
		linkStatus.add(new CmlApiUiStatusColumn(ScControllerCacheCardUi.SECONDARY_ATTR_CACHE_CARD2, RallarelApiEmScStatusObject.gStatus, 75, ClientCatalog.getMessage("SC_Port2LinkStatus")));
	}
	/**
	 * Gets the cache card columns, including the controller name and index
	 * @param displayLinkStatus	Indicates whether to display Link status
	 * @param model		Indicates the type of model
	 * @return ArrayList <CmlApiUiColumns>
	 */
	public static ArrayList<CmlApiUiColumn> getCacheCardWithNameColumns(boolean displayLinkStatus, CacheCardModelEnum model){
		ArrayList<CmlApiUiColumn> columns = new ArrayList<>();		
		// The controller name and index are read from the controller secondary object stored by
		// setController.
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gName, 100, ClientCatalog.getMessage("SC_CacheCardController"), true));
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_CONTROLLER, ScController.gIndex, 100, ClientCatalog.getMessage("SC_CacheCardSerialNumber")));
		columns.add(new CmlApiUiColumn(ScControllerCacheCard.gModel, 150, true));
		columns.add(new CmlApiUiColumn(ScControllerCacheCard.gCacheSize, 100));
		columns.add(new CmlApiUiColumn(ScControllerCacheCard.gFirmwareVersion, 100));
		// The model must not be null, because equals is called on it. Cha3 cards get in-service
		// date and status; every other model gets battery voltage, battery expiry status, status
		// and status description. Example: a Cha3 card with link status shown gives 2 + 3 + 2 + 1
		// + 2 = 10 columns.
		if(model.equals(CacheCardModelEnum.Cha3) || model.equals(5)){
			columns.add(new CmlApiUiColumn(ScControllerCacheCard.gInServiceDate, 120));
			columns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
		}
		else{
			// In this builder the battery voltage column is 75 wide and uses the default header,
			// unlike in getCacheCardColumns.
			columns.add(new CmlApiUiColumn(ScControllerCacheCard.gBatteryVoltage, 75));
			columns.add(new CmlApiUiColumn(ScControllerCacheCard.gBatteryStatus, 100, ClientCatalog.getMessage("SC_CacheCardBatteryExpireStatus")));
			columns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
			columns.add(new CmlApiUiColumn(ScControllerCacheCard.gStatusDescription, 125));
		}
		columns.add(new CmlApiUiColumn(ScControllerCacheCard.gAlert, 150));
		// The port link status columns always come after the alert column.
		if (displayLinkStatus){
			columns.addAll(linkStatus);
		}
		

		return columns;
	}
	/**
	 * Gets the cache card columns
	 * @param displayLinkStatus  Indicates whether to display Link status
	 * @param model		Indicates the type of model
	 * @return ArrayList <CmlApiUiColumns>
	 */
	public static ArrayList<CmlApiUiColumn> getCacheCardColumns(boolean displayLinkStatus, CacheCardModelEnum model){
		// Same model split as the builder above, but without the controller columns. Example: a
		// non-Cha3 card without link status gives 3 + 4 + 1 = 8 columns.
		ArrayList<CmlApiUiColumn> columns = new ArrayList<>();
		
		columns.add(new CmlApiUiColumn(ScControllerCacheCard.gModel, 150, true));
		columns.add(new CmlApiUiColumn(ScControllerCacheCard.gCacheSize, 100));
		columns.add(new CmlApiUiColumn(ScControllerCacheCard.gFirmwareVersion, 100));
		if(model.equals(CacheCardModelEnum.Cha3) || model.equals(5)){
			columns.add(new CmlApiUiColumn(ScControllerCacheCard.gInServiceDate, 120));
			columns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
		}
		else{
			columns.add(new CmlApiUiColumn(ScControllerCacheCard.gBatteryVoltage, 100, ClientCatalog.getMessage("SC_CacheCardBatteryVoltage")));
			columns.add(new CmlApiUiColumn(ScControllerCacheCard.gBatteryStatus, 100, ClientCatalog.getMessage("SC_CacheCardBatteryExpireStatus")));
			columns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 75));
			columns.add(new CmlApiUiColumn(ScControllerCacheCard.gStatusDescription, 125));
		}
		columns.add(new CmlApiUiColumn(ScControllerCacheCard.gAlert, 150));
		if (displayLinkStatus){
			columns.addAll(linkStatus);
		}
		
		
		return columns;
	}
	
	/**
	 * Keys under which the related objects are stored; the two port keys are also the ones the
	 * link status columns read.
	 */
	protected static final String SECONDARY_ATTR_CONTROLLER = "Controller";
	protected static final String SECONDARY_ATTR_CACHE_CARD1 = "Cache Card Port Status 1";
	protected static final String SECONDARY_ATTR_CACHE_CARD2 = "Cache Card Port Status 2";
	
	public ScController getController(){
		return (ScController) getSecondaryObject(SECONDARY_ATTR_CONTROLLER);
	}
	public void setController(ScController controller){
		// A null argument is ignored, so an object already stored is kept rather than cleared;
		// both port setters follow the same rule.
		if(controller != null){			
			addSecondaryObject(SECONDARY_ATTR_CONTROLLER, controller);
		}
	}
		
	public ScControllerCacheCardPort getCacheCardPort1(){
		return (ScControllerCacheCardPort) getSecondaryObject(SECONDARY_ATTR_CACHE_CARD1);
	}
	public void setCacheCardPort1(ScControllerCacheCardPort cacheCardPort){
		if(cacheCardPort != null){			
			addSecondaryObject(SECONDARY_ATTR_CACHE_CARD1, cacheCardPort);
		}
	}
	public ScControllerCacheCardPort getCacheCardPort2(){
		return (ScControllerCacheCardPort) getSecondaryObject(SECONDARY_ATTR_CACHE_CARD2);
	}
	public void setCacheCardPort2(ScControllerCacheCardPort cacheCardPort){
		if(cacheCardPort != null){			
			addSecondaryObject(SECONDARY_ATTR_CACHE_CARD2, cacheCardPort);
		}
	}
	
	
	@Override
	public String getImageString() {
		return "cache";
	}
	
	@Override
	public Long getApiObjectIndex() {
		return getApiObject().getIndex();
	}
	
	@Override
	public CmlPanel getHardwarePanel(StorageCenterHardwareTab panel) {
		// Returns null, so the hardware tab gets no detail panel for a cache card.
		return null;
	}

	
}
