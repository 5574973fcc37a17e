/*
 * Wraps a threshold alert API object so it can be shown in alert tables. It builds shared column
 * lists (current and historical) and a shared context menu once, and draws each row's level column
 * with a level-based colour and icon. Most columns take their values from the alert's definition,
 * which getDefinition looks up through ThresholdAlertManager by the alert's definition index and
 * caches on the instance. The static lists and the menu are built lazily under class-level locks.
 * The historical list is a modified copy of the current list, so the order of columns in
 * getColumns must be kept in step with it.
 */
package com.rallarel.client.thresholdalerts.objects;

import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.enums.ThresholdAlertLevelEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.ThresholdAlertNotification;
import com.rallarel.api.objects.thresholdalert.TaAlert;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdAlertRecommendStrorageCenterDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class TaAlertUi extends CmlApiUiObject<TaAlert>{
	/**
	 * One menu instance is returned by getMenu for every alert row; it is built on first use in
	 * getStaticMenu.
	 */
	private static CmlMenu<TaAlert, TaAlertUi> menu;
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * Derived from columns by index removal, so it depends on the exact order of columns built in
	 * getColumns.
	 */
	private static ArrayList<CmlApiUiColumn> histColumns;
	/**
	 * Stays null until getDefinition first runs; if the manager finds no definition, it stays null
	 * and the lookup is repeated on the next call.
	 */
	private TaDefinitionUi definitionUi;
	
	public TaAlertUi()
	{
		super();
	}
	
	public TaAlertUi(TaAlert alert)
	{
		super(alert);
	}

	@Override
	public CmlMenu<TaAlert, TaAlertUi> getMenu() {
		return getStaticMenu();
	}

	/**
	 * Synchronized on the instance so concurrent renderers do only one lookup per alert. Every
	 * definition-backed column calls this and treats a null result as "no value".
	 */
	public synchronized TaDefinitionUi getDefinition()
	{
		if(this.definitionUi == null)
		{
			this.definitionUi = ThresholdAlertManager.get().getThresholdDefinition(
					getApiObject().getDefinitionIndex());
		}
		return this.definitionUi;
	}

	/**
	 * The current list has sixteen columns: time 0, level 1, storage center 2, object name 3,
	 * definition 4, current value 5, error 6, warning 7, inform 8, type 9, object type 10, alert
	 * definition 11, then counts and recommendation fields.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getHistoricalColumns() {
		if(histColumns == null)
		{
			histColumns = new ArrayList<CmlApiUiColumn>(TaAlertUi.getColumns());
			histColumns.remove(5); //Remove Current Value
			// After index 5 is removed, every later column shifts down by one, so the alert
			// definition column moves from 11 to 10. Swapping these two removals would drop the
			// wrong columns.
			histColumns.remove(10); //Remove Alert Definition
			// Inserted at position 1 so the last normalize time sits right after the time column.
			histColumns.add(1, new CmlApiUiColumn(TaAlert.gLastNormalizeTime, 135));
		}
		return histColumns;
	}
	
	/**
	 * Columns are appended in display order; getHistoricalColumns removes entries by position, so
	 * inserting or reordering here changes which columns that method drops.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns()
	{
		if(columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(TaAlert.gTime, 150, true));
			columns.add(new TaLevelColumn(TaAlert.gLevel));
			// The icon comes from the storage center matched by the alert's serial number; an
			// unknown serial gives no icon.
			columns.add(new CmlApiUiColumn(TaAlert.gStorageCenter, 150) {
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					TaAlertUi ui = (TaAlertUi) object;
					StorageCenterUi sc = StorageCentersManager.get().getScUi(ui.getApiObject().getScSerialNumber());

					return sc == null ? null : sc.getSmallImage();
				}
			});
			columns.add(new CmlApiUiColumn(TaAlert.gAlertObjectName, 150, ClientCatalog.getMessage("StorageCenterObject")) {
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getObjectTypeImage();
				}
			});
			columns.add(new CmlApiUiColumn(TaAlert.gDefinition, 100) {
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getSmallImage();
				}
			});
			// Sorts by a value that TaDefinitionUi.getSortValue derives from the alert definition
			// and the raw current value. The displayed text is the value formatted with the
			// definition's postfix. With no definition, sorting passes null as the definition and
			// display shows nothing.
			columns.add(new CmlApiUiColumn(TaAlert.gCurrentValue, 100, false){
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return TaDefinitionUi.getSortValue(defUi == null ? null : defUi.getApiObject().getAlertDefinition(), ui.getApiObject().getCurrentValue());
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getPostFixValue(ui.getApiObject().getCurrentValue());
				}
			});
			// Sorts by the threshold only when the error notification exists and is enabled.
			// Otherwise it returns the fixed -1L, so rows with a missing definition or a disabled
			// threshold all compare equal.
			columns.add(new CmlApiUiColumn(TaDefinition.gErrorSettings, 100, false){
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					ThresholdAlertNotification notification = defUi == null ? null : defUi.getApiObject().getErrorSettings();
					if(notification != null && notification.isEnabled())
						return TaDefinitionUi.getSortValue(defUi.getApiObject().getAlertDefinition(), notification.getThresholdValue());
					else
						return -1l;
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getPostFixValue(defUi.getApiObject().getErrorSettings());
				}
			});
			// Same scheme as the error column, applied to the warning settings.
			columns.add(new CmlApiUiColumn(TaDefinition.gWarningSettings, 100, false){
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					ThresholdAlertNotification notification = defUi == null ? null : defUi.getApiObject().getWarningSettings();
					if(notification != null && notification.isEnabled())
						return TaDefinitionUi.getSortValue(defUi.getApiObject().getAlertDefinition(), notification.getThresholdValue());
					else
						return -1l;
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getPostFixValue(defUi.getApiObject().getWarningSettings());
				}
			});
			// Same scheme as the error column, applied to the informational settings.
			columns.add(new CmlApiUiColumn(TaDefinition.gInformSettings, 100, false){
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					ThresholdAlertNotification notification = defUi == null ? null : defUi.getApiObject().getInformSettings();
					if(notification != null && notification.isEnabled())
						return TaDefinitionUi.getSortValue(defUi.getApiObject().getAlertDefinition(), notification.getThresholdValue());
					else
						return -1l;
				}

				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getPostFixValue(defUi.getApiObject().getInformSettings());
				}
			});	
			columns.add(new CmlApiUiColumn(TaDefinition.gType, 100, false){
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getAlertTypeImage();
				}
				// Sorting uses the displayed UI string, so rows order alphabetically by type name
				// rather than by enum order.
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}
				@Override
				public String getStringValue(CmlApiObject<?> object,
						boolean isCheckBox) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getApiObject().getType().getUiString();
				}
			});
			columns.add(new CmlApiUiColumn(TaDefinition.gAlertObjectType, 130, false){
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getObjectTypeImage();
				}
				// As with the type column, sorting uses the display string of the object type.
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}
				@Override
				public String getStringValue(CmlApiObject<?> object,
						boolean isCheckBox) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getApiObject().getAlertObjectType().getUiString();
				}
			});
			// Same string-based sorting as the two preceding columns; it shows the definition's
			// alert definition name.
			columns.add(new CmlApiUiColumn(TaDefinition.gAlertDefinition, 100, false){
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}
				@Override
				public String getStringValue(CmlApiObject<?> object,
						boolean isCheckBox) {
					TaAlertUi ui = (TaAlertUi) object;
					TaDefinitionUi defUi = ui.getDefinition();
					return defUi == null ? null : defUi.getApiObject().getAlertDefinition().getUiString();
				}
			});
			// These last four columns read their attributes directly from the alert with no
			// definition lookup.
			columns.add(new CmlApiUiColumn(TaAlert.gCurrentCount, 80, false));
			columns.add(new CmlApiUiColumn(TaAlert.gTotalCount, 80, false));
			columns.add(new CmlApiUiColumn(TaAlert.gRecommendStorageCenter, 70,
					ClientCatalog.getMessage("Recommend"), false));
			columns.add(new CmlApiUiColumn(TaAlert.gRecommendReason, 70, false));
		}
		return columns;
	}
	
	
	/**
	 * Validators are created once and shared between menu items; an item is offered only when
	 * every validator attached to it passes.
	 */
	private static synchronized CmlMenu<TaAlert, TaAlertUi> getStaticMenu() 
	{
		if(menu == null)
		{
			CmlBooleanMenuValidator<TaAlert, TaAlertUi> currentValidator = new CmlBooleanMenuValidator<TaAlert, TaAlertUi>(TaAlert.gCurrent, true);
			CmlBooleanMenuValidator<TaAlert, TaAlertUi> notCurrentValidator = new CmlBooleanMenuValidator<TaAlert, TaAlertUi>(TaAlert.gCurrent, false);
			CmlBooleanMenuValidator<TaAlert, TaAlertUi> recommendValidator = new CmlBooleanMenuValidator<TaAlert, TaAlertUi>(TaAlert.gRecommendStorageCenter, true);
			CmlEnumMenuValidator<ThresholdAlertLevelEnum, TaAlert, TaAlertUi> errorLeveValidator = 
					new CmlEnumMenuValidator<ThresholdAlertLevelEnum, TaAlert, TaAlertUi>(TaAlert.gLevel, true, ThresholdAlertLevelEnum.Error);
			
			menu = new CmlMenu<TaAlert, TaAlertUi>(true);
			// Acts only on the first selected alert, jumping the alert viewer to that alert's
			// definition.
			menu.addMenuItem(ClientCatalog.getMessage("TH_GoDefinition"), 
					CmlImageManager.getInstance().getSmallImage("threshold_definition", "move"), false, new CmlMenuItemListener<TaAlert, TaAlertUi>() {
						public void menuItemSelected(List<TaAlertUi> objectList) {
							Client.getPanel().getThresholdAlertViewer().selectThresholdDefinition(objectList.get(0).getDefinition());
						}
					}, Client.getIsVolumeManagerMenuValidator());
			// Besides the volume manager check, this item requires the alert to be current, to
			// have the recommend flag set and to be at Error level. It passes only the first
			// selected alert to the dialog.
			menu.addMenuItem(ClientCatalog.getMessage("TH_RecommendStorageCenter"), 
					CmlImageManager.getInstance().getSmallImage("storage_center"), false, new CmlMenuItemListener<TaAlert, TaAlertUi>() {
						public void menuItemSelected(List<TaAlertUi> objectList) {
							ThresholdAlertRecommendStrorageCenterDialog.recommendStorageCenter(objectList.get(0));
						}
					}, Client.getIsVolumeManagerMenuValidator(), currentValidator, recommendValidator, errorLeveValidator);

			menu.addSeparator();
			
			// Gated by notCurrentValidator, so only alerts that are no longer current can be
			// deleted.
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true,
					new CmlMenuItemListener<TaAlert, TaAlertUi>() {
						@Override
						public void menuItemSelected(final List<TaAlertUi> objectList) {
							CmlApiObjectRunMultipleDialog.deleteObjects(objectList, TaAlertUi.getColumns(), 
									ClientCatalog.getMessage("DIA_DeleteAlerts"), ClientCatalog.getMessage("TH_DeleteThresholdAlertsQuery"),
									WebHelpUtil.DIALOG_THRESHOLD_ALERT_DELETE, new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask(){
										@Override
										public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel,
												CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
											// Starts one asynchronous delete per selected alert,
											// each reported through the shared progress panel. It
											// returns OKAY once every delete has been started; an
											// exception from any call stops the loop and
											// propagates.
											for(TaAlertUi ui : objectList)
											{
												CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(),
														ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
											}
											return CmlDialog.CmlDialogAnswer.okay();
										}

										@Override
										public void onFinishCallback(
												CmlDialog.CmlDialogReturn retVal) {
											// The viewer is refreshed only on an OKAY result, so a
											// failed or cancelled run leaves the table as it was.
											if(retVal == CmlDialog.CmlDialogReturn.OKAY) {
												Client.getPanel().getThresholdAlertViewer().refresh();
											}}
							});
						}}, Client.getIsVolumeManagerMenuValidator(),
						notCurrentValidator);
		}
		return menu;
	}


	@Override
	public String getImageString() {
		return "threshold_alert";
	}

	/**
	 * Renders the level attribute of an alert with a colour and an icon chosen from the level's
	 * numeric value, falling back to the base column's rendering.
	 */
	private static class TaLevelColumn extends CmlApiUiColumn
	{
		private final EnumApiAttribute<ThresholdAlertLevelEnum> statusApiAttribute;
		public TaLevelColumn(EnumApiAttribute<ThresholdAlertLevelEnum> attr)
		{
			super(attr, 65);
			statusApiAttribute = attr;
		}
		
		@Override
		public Color getForeColor(CmlApiUiObject<?> object) {
			try {
				ThresholdAlertLevelEnum status = getApiObject(object).getAttributeObject(statusApiAttribute);
				if (status == null)
					return super.getForeColor(object);
				// Value 3 maps to the warning colour and value 4 to the error colour; any other
				// value falls through to the default colour.
				switch (status.getValue()) {
				case 3:
					return CmlUiConstants.COLOR_WARNING;
				case 4:
					return CmlUiConstants.COLOR_ERROR;
				default:
					break;
				}
			} catch (RallarelApiException e) {
				e.printStackTrace();
			}
			return super.getForeColor(object);
		}

		@Override
		public ImageIcon getIcon(CmlApiUiObject<?> object) {
			try {
				ThresholdAlertLevelEnum status = getApiObject(object).getAttributeObject(statusApiAttribute);
				if (status == null)
					return super.getIcon(object);
				// Values 1 to 4 map to the unknown, info, yellow and red status icons in that
				// order; any other value or a read failure uses the base icon.
				switch (status.getValue()) {
				case 1:
					return CmlImageManager.getInstance().getMiscImage("status_unknown");
				case 2:
					return CmlImageManager.getInstance().getMiscImage("status_info");
				case 3:
					return CmlImageManager.getInstance().getMiscImage("status_yellow");
				case 4:
					return CmlImageManager.getInstance().getMiscImage("status_red");
				default:
					break;
				}
			} catch (RallarelApiException e) {
				e.printStackTrace();
			}
			return super.getIcon(object);
		}
	}
}
