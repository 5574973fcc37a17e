/*
 * Wraps an enclosure audible alarm API object for the hardware tables. It supplies fixed column
 * sets built once at class load, the owning enclosure as a secondary object, and a context menu.
 * The menu has three actions: mute off, mute and swap clear. Each passes the storage center API
 * object and the alarm to ScEnclosureDialog, and acts only when exactly one alarm is selected. The
 * two mute items also carry validators tied to the alarm's Muted attribute, alongside the volume
 * manager validator that all three items use.
 */
package com.rallarel.client.storagecenter.objects.hardware;

import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.MutedEnum;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.ScEnclosureAudibleAlarm;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.dialogs.hardware.ScEnclosureDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.tabs.StorageCenterHardwareTab;
import com.rallarel.client.storagecenter.tabs.hardware.ScHardwareObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SC Enclosure Audible Alarm ui
 *
 */
public class ScEnclosureAudibleAlarmUi extends CmlApiScUiObject<ScEnclosureAudibleAlarm> implements ScHardwareObject {
	
	/** Basic columns for this type of object. */
	private static ArrayList<CmlApiUiColumn> basicScColumns;
	/** Columns for audible alarms with the enclosure name on it*/
	private static final ArrayList<CmlApiUiColumn> audibleAlarmWithNameColumns = new ArrayList<CmlApiUiColumn>();
	/** Columns for audible alarms*/
	private static final ArrayList<CmlApiUiColumn> audibleAlarmColumns = new ArrayList<CmlApiUiColumn>();
	
	/** Secondary attribute name for enclosure */
	protected static final String SECONDARY_ATTR_ENCLOSURE = "Enclosure";
	
	static {
		// Runs once at class load. The lists are final and shared, so both getters hand every
		// caller the same list objects. The with-name set starts with the enclosure's name, read
		// from the secondary object.
		audibleAlarmWithNameColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_ENCLOSURE, ScEnclosure.gName, 100, ClientCatalog.getMessage("SC_Enclosure"), true));
		audibleAlarmWithNameColumns.add(new CmlApiUiColumn(ScEnclosureAudibleAlarm.gName, 75));
		audibleAlarmWithNameColumns.add(new CmlApiUiColumn(ScEnclosureAudibleAlarm.gSwapDetected, 100));
		audibleAlarmWithNameColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus,75));
		audibleAlarmWithNameColumns.add(new CmlApiUiColumn(ScEnclosureAudibleAlarm.gCriticalTone, 75));
		audibleAlarmWithNameColumns.add(new CmlApiUiColumn(ScEnclosureAudibleAlarm.gMuted, 75));

		// In this set the alarm name column carries the true flag, whereas in the with-name set
		// the enclosure column carries it.
		audibleAlarmColumns.add(new CmlApiUiColumn(ScEnclosureAudibleAlarm.gName, 75,true));
		audibleAlarmColumns.add(new CmlApiUiColumn(ScEnclosureAudibleAlarm.gSwapDetected, 100));
		audibleAlarmColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus,75));
		audibleAlarmColumns.add(new CmlApiUiColumn(ScEnclosureAudibleAlarm.gCriticalTone, 75));
		audibleAlarmColumns.add(new CmlApiUiColumn(ScEnclosureAudibleAlarm.gMuted, 75));

	}

	
	/**
	 *  Gets the basic columns for this object type.
	 *  @return the basic columns for this object type.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {
		// Built lazily on the first call. The method is synchronized so that only one list is ever
		// created, and that list is reused afterwards.
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(ScEnclosureAudibleAlarm.gName, 350, true));
		}
		return basicScColumns;
	}
	
	/**
	 *  Gets the audible alarm columns including the enclosure name column.
	 *  @return the audible alarm columns with the enclosure name column.
	 */
	public static ArrayList<CmlApiUiColumn> getAudibleAlarmWithNameColumns(){
		return audibleAlarmWithNameColumns;
	}
	
	/**
	 *  Gets the audible alarm columns for this object type
	 *  @return the audible alarm columns for this object type.
	 */
	public static ArrayList<CmlApiUiColumn> getAudibleAlarmColumns() {
		return audibleAlarmColumns;
	}
	
	public ScEnclosure getEnclosure(){
		return (ScEnclosure)getSecondaryObject(SECONDARY_ATTR_ENCLOSURE);
	}
	
	public void setEnclosure(ScEnclosure enclosure){
		// A null enclosure is ignored, so any previously stored enclosure remains.
		if(enclosure!= null){
		addSecondaryObject(SECONDARY_ATTR_ENCLOSURE, enclosure);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public String getImageString(){
		return "threshold_alert";
	}
	/** {@inheritDoc} */
	@Override
	public CmlMenu<ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi> getMenu(){
		// A new menu is built on each call.
		CmlMenu<ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi> menu = new CmlMenu<ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi>(false);
		// Each validator checks the gMuted attribute against one enum value. mutedValidator goes
		// on the mute-off item and notMutedValidator on the mute item.
		final CmlEnumMenuValidator<MutedEnum,ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi> mutedValidator = new CmlEnumMenuValidator<MutedEnum, ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi>(ScEnclosureAudibleAlarm.gMuted,true, MutedEnum.Muted);
		final CmlEnumMenuValidator<MutedEnum,ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi> notMutedValidator = new CmlEnumMenuValidator<MutedEnum, ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi>(ScEnclosureAudibleAlarm.gMuted,true, MutedEnum.NotMuted);

		menu.addMenuItem(ClientCatalog.getMessage("DIA_RequestMuteOff"), CmlImageManager.getInstance().getMiscImage("alarmclock"), false, 
				new CmlMenuItemListener<ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi>() {
					public void menuItemSelected(
							List<ScEnclosureAudibleAlarmUi> objectList) {
							// With zero or several alarms selected, nothing happens. Passing false
							// requests that muting be turned off.
							if(objectList.size()==1)
								ScEnclosureDialog.requestMute(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject(), false);			
		}}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[]{mutedValidator});
		
		menu.addMenuItem(ClientCatalog.getMessage("DIA_RequestMute"), CmlImageManager.getInstance().getMiscImage("alarmclock"), false, 
				new CmlMenuItemListener<ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi>() {
					public void menuItemSelected(
							List<ScEnclosureAudibleAlarmUi> objectList) {
							// Passing true requests muting, again only for a single selected
							// alarm.
							if(objectList.size()==1)
								ScEnclosureDialog.requestMute(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject(), true);			
		}}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[]{notMutedValidator});
		
		// The extra validator array is empty, so only the volume manager validator applies to swap
		// clear.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_RequestSwapClear"), CmlImageManager.getInstance().getMiscImage("Undo"), false, 
				new CmlMenuItemListener<ScEnclosureAudibleAlarm, ScEnclosureAudibleAlarmUi>() {
					public void menuItemSelected(
							List<ScEnclosureAudibleAlarmUi> objectList) {
							if(objectList.size()==1)
								ScEnclosureDialog.requestSwapClear(objectList.get(0).getScService().getSc().getApiObject(), objectList.get(0).getApiObject());			
		}}, Client.getIsVolumeManagerMenuValidator(), new CmlMenuValidator[]{});

		return menu;
	}

	public CmlPanel getHardwarePanel(	StorageCenterHardwareTab panel){
		// No detail panel is offered for an audible alarm.
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public Long getApiObjectIndex(){
		
		return getApiObject().getIndex();
	}

}
