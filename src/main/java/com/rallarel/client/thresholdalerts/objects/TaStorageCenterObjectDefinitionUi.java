/*
 * Builds one table row per pairing of a storage center object, an alert type and a definition
 * type. The row holds the definition, if any, and the current alert, if any. Every column reads
 * these row fields instead of the wrapped API object, so rows with no definition or no alert still
 * render with blank or fallback cells. getKey joins the types and the definition's instance id
 * into the row identity. The listener and the select dialog are only stored here for callers to
 * fetch.
 */
package com.rallarel.client.thresholdalerts.objects;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertLevelEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.ThresholdAlertNotification;
import com.rallarel.api.objects.thresholdalert.TaAlert;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * This is a UI wrapper for the link between an object in a storage center and
 * definition. It also encompasses the current {@link TaAlert} and 
 * {@link ThresholdAlertLevelEnum} for the object.
 */
public class TaStorageCenterObjectDefinitionUi extends CmlApiUiObject<TaDefinition> {

	/**
	 * Shared by all rows and built once on the first getColumns call.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	/**
	 * May be null when no definition is linked; every column that reads it checks for null first.
	 */
	private final TaDefinitionUi definition;
	private final TaDefinitionObjectLinkUi objectLink;
	private final ThresholdAlertDefinitionTypeEnum definitionType;
	private final ThresholdAlertObjectTypeEnum objectType;
	private final ThresholdAlertTypeEnum type;
	private final TaStorageCenterObjectDefinitionChangeListener listener;
	/**
	 * Null means the object has no current alert; the level columns then fall back to defaults.
	 */
	private final TaAlertUi alert;
	private final long serialNumber;
	private final long objectIndex;
	private final String objectName;
	/**
	 * The only mutable field; it stays null until setDialog is called.
	 */
	private ThresholdStorageCenterObjectSelectDialog dialog;

    public TaStorageCenterObjectDefinitionUi(final TaStorageCenterObjectDefinitionChangeListener listener, final TaDefinitionUi definition, final TaAlertUi alert, final TaDefinitionObjectLinkUi objectLink, final ThresholdAlertDefinitionTypeEnum definitionType, 
			final ThresholdAlertTypeEnum type, final ThresholdAlertObjectTypeEnum objectType, 
			final long serialNumber, final long objectIndex, final String objectName) {
		// With no definition the wrapped API object is null, which is why getKey checks
		// getApiObject before reading the instance id.
		super(definition == null ? null : definition.getApiObject());
		this.definition = definition;
		this.alert = alert;
		this.objectLink = objectLink;
		this.definitionType = definitionType;
		this.type = type;
		this.objectType = objectType;
		this.listener = listener;
		this.serialNumber = serialNumber;
		this.objectIndex = objectIndex;
		this.objectName = objectName;
	}

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if ( columns == null ) {
			columns = new ArrayList<CmlApiUiColumn>();
			
			// Each column in this list compares rows by its display string, so sorting is
			// alphabetical on UI text rather than on enum order or numbers.
			columns.add(new CmlApiUiColumn(TaDefinition.gType,80) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}
				
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					return ui.type.getUiString();
				}
				
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					// The overlay follows the alert level: Error gives status_error, Warning
					// status_warning, Inform status_info; with no alert or any other level it
					// stays null and the plain alert type icon is drawn.
					String overlay = null;
					if ( ui.alert != null ) {
						if ( ui.alert.getApiObject().getLevel() == ThresholdAlertLevelEnum.Error ) {
							overlay = "status_error";
						} else if ( ui.alert.getApiObject().getLevel() == ThresholdAlertLevelEnum.Warning ) {
							overlay = "status_warning";
						} else if ( ui.alert.getApiObject().getLevel() == ThresholdAlertLevelEnum.Inform ) {
							overlay = "status_info";
						}
					}
					
					return CmlImageManager.getInstance().getSmallImage(TaDefinitionUi.getAlertTypeImageStr(ui.type), overlay);
				}

			});
			columns.add(new CmlApiUiColumn(TaDefinition.gAlertDefinition,100) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}
				
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					return ui.definitionType.getUiString();
				}
			});
			columns.add(new CmlApiUiColumn(TaDefinitionObjectLink.gLinkObjectName,150, ClientCatalog.getMessage("TH_Definition")) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}
				
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					// A row with no linked definition shows the catalog's not-set text and no
					// icon.
					return ui.definition == null ? ClientCatalog.getMessage("TH_NotSet") : ui.definition.getApiObject().getName();
				}
				
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					return ui.definition == null ? null : ui.definition.getSmallImage();
				}
			});
			columns.add(new CmlApiUiColumn(TaAlert.gLevel,65, ClientCatalog.getMessage("CurrentLevel")) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}
				
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					// Every branch below overwrites this start value. No alert and no definition
					// gives an empty cell. No alert but a definition gives None's UI text. An
					// alert gives its own level's text.
					String currentLevel = ThresholdAlertLevelEnum.None.getUiString();
					if ( ui.alert == null ) {
						if ( ui.definition == null ) {
							currentLevel = "";
						} else {
							currentLevel = ThresholdAlertLevelEnum.None.getUiString();
						}
					} else {
						currentLevel = ui.alert.getApiObject().getLevel().getUiString();
					}
					return currentLevel;
				}
				
				@Override
				public Color getForeColor(CmlApiUiObject<?> object) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					if ( ui.alert == null ) {
						return super.getForeColor(object);
					} else {
						try {
							// Reading the level can throw RallarelApiException. The exception is
							// caught here, so a failed read still gives the cell the default
							// color.
							final ThresholdAlertLevelEnum status = ui.alert.getApiObject().getLevel();
							if ( status == null ) {
								return super.getForeColor(object);
							} else {
								// Matches the level's numeric value: 4 takes the error color and 3
								// the warning color; other values leave the switch and reach the
								// default color after the try.
								switch ( status.getValue() ) {
									// error level
									case 4:
										return CmlUiConstants.COLOR_ERROR;
									// warning level
									case 3:
										return CmlUiConstants.COLOR_WARNING;
								}
							}
						} catch (RallarelApiException e) {
							e.printStackTrace();
						}
						
						// default and non error/warning restores the normal color
						return super.getForeColor(object);
					}
				}
				
				@Override
				public ImageIcon getIcon(CmlApiUiObject<?> object) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					if ( ui.alert == null ) {
						return super.getIcon(object);
					} else {
						try {
							final ThresholdAlertLevelEnum status = ui.alert.getApiObject().getLevel();
							if ( status == null ) {
								return super.getIcon(object);
							} else {
								// Uses the same numeric values as the color method: 4 red, 3
								// yellow, 2 info and 1 unknown icon.
								switch ( status.getValue() ) {
									// error level
									case 4:
										return CmlImageManager.getInstance().getMiscImage("status_red");
									// warning level
									case 3:
										return CmlImageManager.getInstance().getMiscImage("status_yellow");
									// inform level
									case 2:
										return CmlImageManager.getInstance().getMiscImage("status_info");
									// unknown level
									case 1:
										return CmlImageManager.getInstance().getMiscImage("status_unknown");
								}
							}
						} catch (RallarelApiException e) {
							e.printStackTrace();
						}
						
						// any other level falls back to the default icon
						return super.getIcon(object);
					}
				}
			});
			// Sorting compares the formatted text with its suffix, not the underlying threshold
			// number.
			columns.add(new CmlApiUiColumn(TaDefinition.gErrorSettings,100) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}
				
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					// With no definition the cell is blank. Otherwise the notification stored
					// under the error settings attribute is formatted with the definition's suffix.
					// The warning and inform columns below do the same with their own attributes.
					return ui.definition == null ? "" : ui.definition.getPostFixValue(ui.definition.getApiObject().getAttributeObject(TaDefinition.gErrorSettings));
				}
			});
			columns.add(new CmlApiUiColumn(TaDefinition.gWarningSettings,100) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}
				
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					return ui.definition == null ? "" : ui.definition.getPostFixValue(ui.definition.getApiObject().getAttributeObject(TaDefinition.gWarningSettings));
				}
			});
			columns.add(new CmlApiUiColumn(TaDefinition.gInformSettings,100) {
				@Override
				public Comparable<?> getComparable(CmlApiObject<?> object) {
					return getStringValue(object);
				}
				
				@Override
				public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
					final TaStorageCenterObjectDefinitionUi ui = (TaStorageCenterObjectDefinitionUi) object;
					return ui.definition == null ? "" : ui.definition.getPostFixValue(ui.definition.getApiObject().getAttributeObject(TaDefinition.gInformSettings));
				}
			});
		}
		
		return columns;
	}

	@Override
	public String getImageString() {
		// No per-row image key; the type and definition columns supply their own icons.
		return null;
	}

	public TaDefinitionUi getDefinition() {
		return definition;
	}

	public TaDefinitionObjectLinkUi getObjectLink() {
		return objectLink;
	}
	
	public ThresholdAlertDefinitionTypeEnum getDefinitionType() {
		return definitionType;
	}

	public ThresholdAlertObjectTypeEnum getObjectType() {
		return objectType;
	}
	
	@Override
	public String getKey() {
		// The key is object type, alert type and definition type joined by hyphens, then the
		// definition's instance id. With no definition it ends in a trailing hyphen. Serial number
		// and object index are not part of it, so two objects with the same types and definition
		// get equal keys.
		final StringBuilder builder = new StringBuilder();
		
		// StringBuilder.append(Object) writes "null" for a null enum instead of throwing.
		builder.append(getObjectType());
		builder.append("-");
		builder.append(getType());
		builder.append("-");
		builder.append(getDefinitionType());
		builder.append("-");
		if ( getApiObject() != null ) {
			builder.append(getApiObject().getInstanceId());
		}
		
		return builder.toString();
	}

	public ThresholdAlertTypeEnum getType() {
		return type;
	}

	public TaStorageCenterObjectDefinitionChangeListener getListener() {
		return listener;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	public long getObjectIndex() {
		return objectIndex;
	}

	public String getObjectName() {
		return objectName;
	}

	public ThresholdStorageCenterObjectSelectDialog getDialog() {
		return dialog;
	}

	/**
	 * The only setter; callers store the select dialog opened for this row so they can reach it
	 * later through getDialog.
	 */
	public void setDialog(ThresholdStorageCenterObjectSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Implementations receive the row and the definition chosen for it; the shown code stores the
	 * listener but never calls it.
	 */
	public static interface TaStorageCenterObjectDefinitionChangeListener {
		/**
		 * Sets the new definition associated with the TaStorageCenterObjectDefinitionUi
		 */
		public void setNewDefinition(final TaStorageCenterObjectDefinitionUi objectUi, final TaDefinitionUi definition);
	}

}
