/*
 * Wraps a TaDefinition API object for the Swing client. It supplies the table columns, icons and
 * context menu used to list definitions, plus a detail panel with tabs for assigned objects,
 * current alerts and historical alerts. Columns and menu are built once, lazily, in static
 * synchronized getters and shared by every instance. Threshold values are shown with a unit
 * postfix chosen from the definition's type, and getSortValue lifts them into per-unit bands for
 * sorting. Menu actions open dialogs or run async deletes, then refresh the client's threshold
 * alert viewer when they succeed.
 */
package com.rallarel.client.thresholdalerts.objects;

import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.DayOfWeekEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionObjectLinkLevelEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.ThresholdAlertNotification;
import com.rallarel.api.objects.thresholdalert.TaAlert;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.client.Client;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdAddObjectsDialog;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdDefinitionDialog;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdRemoveObjectsDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * UI wrapper around one TaDefinition; besides the wrapped API object held by the superclass, an
 * instance only carries a collection of link wrappers that callers set and read.
 */
public class TaDefinitionUi extends CmlApiUiObject<TaDefinition> {
	/**
	 * Built on the first getStaticMenu call and reused by every instance afterward; guarded by
	 * that method's class lock.
	 */
	private static CmlMenu<TaDefinition, TaDefinitionUi> menu;
	/**
	 * Built on the first getColumns call; the same mutable list is returned to every caller,
	 * including the delete confirmation dialog.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	private Collection<TaDefinitionObjectLinkUi> linkList;

	public TaDefinitionUi() {
		
	}

	public TaDefinitionUi(TaDefinition def) {
		super(def);
	}

	/**
	 * The order of additions is the table's column order. The type and object-type columns
	 * override getIcon to draw a per-row image. The three threshold columns use TaSettingsColumn
	 * so that they display and sort with units.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(TaDefinition.gName, 150, true));
			
			columns.add(new CmlApiUiColumn(TaDefinition.gType, 90, false) {
				public ImageIcon getIcon(CmlApiUiObject<?> obj) {
					TaDefinitionUi def = (TaDefinitionUi) obj;
					return def.getAlertTypeImage();
				}
			});

			columns.add(new CmlApiUiColumn(TaDefinition.gAlertObjectType, 130, false) {
				public ImageIcon getIcon(CmlApiUiObject<?> obj) {
					TaDefinitionUi def = (TaDefinitionUi) obj;
					return def.getObjectTypeImage();
				}
			});

			columns.add(new CmlApiUiColumn(TaDefinition.gAlertDefinition, 100, false));
			columns.add(new TaSettingsColumn(TaDefinition.gErrorSettings));
			columns.add(new TaSettingsColumn(TaDefinition.gWarningSettings));
			columns.add(new TaSettingsColumn(TaDefinition.gInformSettings));
			columns.add(new CmlApiUiColumn(TaDefinition.gRecommendStorageCenter, 70, ClientCatalog.getMessage("Recommend"), false));
			
			columns.add(new CmlApiUiColumn(TaDefinition.gNumberObjects, 70, false));
			columns.add(new CmlApiUiColumn(TaDefinition.gAllObjects, 70, false));			
			columns.add(new CmlApiUiColumn(TaDefinition.gNumberCurrent, 100, false));
		}
		return columns;
	}

	/**
	 * Returns null when the object type maps to no image name, so callers must accept a missing
	 * icon.
	 */
	public ImageIcon getObjectTypeImage() {
		String imgStr = getObjectTypeImageStr(getApiObject().getAlertObjectType());
		if (imgStr != null)
			return CmlImageManager.getInstance().getSmallImage(imgStr);
		else
			return null;
	}

	public ImageIcon getAlertTypeImage() {
		String imgStr = getAlertTypeImageStr(getApiObject().getType());
		if (imgStr != null)
			return CmlImageManager.getInstance().getSmallImage(imgStr);
		else
			return null;
	}

    /**
     * Maps the alert type's numeric value to an image name and falls back to folder for any
     * unlisted value; type must be non-null because getValue is called on it directly.
     */
    public static String getAlertTypeImageStr(ThresholdAlertTypeEnum type) {
    	switch (type.getValue()) {
    	case 1:
    		return "io_usage";
    	case 2:
    		return "storage";
    	case 3:
    		return "replication_gray";
    	default:
    		return "folder";
    	}
    }
    
	/**
	 * Values without a case, such as 0 or 13, yield null, which getObjectTypeImage turns into a
	 * null icon; values 11 and 12 reuse the disk and storage_type images.
	 */
	public static String getObjectTypeImageStr(ThresholdAlertObjectTypeEnum type) {
    	switch (type.getValue()) {
    	case 1:
    		return "storage_center";
    	case 2:
    		return "volume";
    	case 3:
    		return "server";
    	case 4:
    		return "disk";
    	case 5:
    		return "controller";
    	case 6:
    		return "hba";
    	case 7:
    		return "storage_profile";
    	case 8:
    		return "storage_type";
    	case 9:
    		return "replication";
    	case 10:
    		return "replication_qos";
    	case 11:
    		return "disk";
    	case 12:
    		return "storage_type";
    	default:
    		return null;
    	}
    }
    
	public ImageIcon getObjectTypeImage(ThresholdAlertDefinitionObjectLinkLevelEnum levelType) {
		String imgStr = getObjectTypeImageStr(getApiObject().getAlertObjectType(), levelType);
		if (imgStr != null)
			return CmlImageManager.getInstance().getSmallImage(imgStr);
		else
			return null;
	}
    
	/**
	 * Link level takes priority over object type: All and StorageCenter give storage_center, and
	 * Container gives controller for type value 6 and folder otherwise. Other levels fall through
	 * to the per-type switch, which stops at 10, so values 11 and 12 give null here although the
	 * one-argument overload maps them.
	 */
	public static String getObjectTypeImageStr(ThresholdAlertObjectTypeEnum type, ThresholdAlertDefinitionObjectLinkLevelEnum levelType) {
		if (levelType == ThresholdAlertDefinitionObjectLinkLevelEnum.All)
			return "storage_center";
		
		if (levelType == ThresholdAlertDefinitionObjectLinkLevelEnum.StorageCenter)
			return "storage_center";
		
		if (levelType == ThresholdAlertDefinitionObjectLinkLevelEnum.Container) {

	    	switch (type.getValue()) {
	    	case 6:
	    		return "controller";
	    	default:
	    		return "folder";
	    	}
		}
		
    	switch (type.getValue()) {
    	case 1:
    		return "storage_center";
    	case 2:
    		return "volume";
    	case 3:
    		return "server";
    	case 4:
    		return "disk";
    	case 5:
    		return "controller";
    	case 6:
    		return "hba";
    	case 7:
    		return "storage_profile";
    	case 8:
    		return "storage_type";
    	case 9:
    		return "replication";
    	case 10:
    		return "replication_qos";
    	default:
    		return null;
    	}
	}

	/**
	 * Delegates to the shared static menu, so every definition row gets the same items.
	 */
	public CmlMenu<TaDefinition, TaDefinitionUi> getMenu() {
		return getStaticMenu();
	}

	private static synchronized CmlMenu<TaDefinition, TaDefinitionUi> getStaticMenu() {
		if (menu == null) {
			// Passed to the add and remove items so that they are also gated on the gAllObjects
			// attribute, on top of the volume-manager validator that every item here uses.
			final CmlBooleanMenuValidator<TaDefinition, TaDefinitionUi> allValidator = new CmlBooleanMenuValidator<TaDefinition, TaDefinitionUi>(TaDefinition.gAllObjects, false);

			menu = new CmlMenu<TaDefinition, TaDefinitionUi>(true);

			menu.addMenuItem(
					ClientCatalog.getMessage("GENERAL_EditSettings"),
					CmlImageManager.getInstance().getSmallImage("threshold_definition", "properties"),
					false,
							new CmlMenuItemListener<TaDefinition, TaDefinitionUi>() {
								// Edits only the first selected definition; the viewer is
								// refreshed only if the dialog returns true.
								public void menuItemSelected(List<TaDefinitionUi> objectList) {
									if (ThresholdDefinitionDialog.editThresholdDefinition(objectList.get(0))) {
										Client.getPanel().getThresholdAlertViewer().refresh();
									}
								}
							}, Client.getIsVolumeManagerMenuValidator());
			
			menu.addMenuItem(
					ClientCatalog.getMessage("TH_AddObjects"),
					CmlImageManager.getInstance().getSmallImage("threshold_definition", "object_add"),
					false,
							new CmlMenuItemListener<TaDefinition, TaDefinitionUi>() {
								public void menuItemSelected(List<TaDefinitionUi> objectList) {
									// Acts on the first selected definition only, and refreshes
									// the viewer only when the dialog returns true.
									if (ThresholdAddObjectsDialog.addObjectsToDefinition(objectList.get(0))) {
										Client.getPanel().getThresholdAlertViewer().refresh();
									}
								}
							}, Client.getIsVolumeManagerMenuValidator(), allValidator);
			
			menu.addMenuItem(
					ClientCatalog.getMessage("TH_RemoveObjects"),
					CmlImageManager.getInstance().getSmallImage("threshold_definition", "object_remove"),
					false,
							new CmlMenuItemListener<TaDefinition, TaDefinitionUi>() {
								public void menuItemSelected(List<TaDefinitionUi> objectList) {
									// Same pattern as add: first selection only, refresh only on a
									// true result from the dialog.
									if (ThresholdRemoveObjectsDialog.removeObjects(objectList.get(0))) {
										Client.getPanel().getThresholdAlertViewer().refresh();
									}
								}
							}, Client.getIsVolumeManagerMenuValidator(), allValidator);
			
			menu.addSeparator();
			menu.addMenuItem(
					ClientCatalog.getMessage("Delete"),
					CmlImageManager.getInstance().getMiscImage("delete"),
					true,
							new CmlMenuItemListener<TaDefinition, TaDefinitionUi>() {
								public void menuItemSelected(List<TaDefinitionUi> objectList) {
									// Unlike the other items, delete works on the whole selection;
									// the shared column list is handed to the confirmation dialog
									// together with the help topic and messages.
									CmlApiObjectRunMultipleDialog.deleteObjects(objectList, getColumns(), 
											ClientCatalog.getMessage("DIA_DeleteThresholdAlertDefinitions"),
											ClientCatalog.getMessage("TH_DeleteThresholdAlertDefinitionsQuery"),
											WebHelpUtil.DIALOG_THRESHOLD_DEFINITION_DELETE,
											new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
												@Override
												public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel dialog, CmlProgressPanel progressUpdater)
														throws RallarelApiMethodException {
													// Starts each delete asynchronously and hands it to
													// handleAsyncTask with the shared progress panel,
													// one definition after another; an API method
													// exception propagates out of runTask.
													for (TaDefinitionUi obj : objectList) {
														CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), obj.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), progressUpdater);
													}
													return CmlDialog.CmlDialogAnswer.okay();
												}

												@Override
												public void onFinishCallback(CmlDialog.CmlDialogReturn finalRetVal) {
													// Any result other than OKAY leaves the viewer
													// unrefreshed.
													if (finalRetVal == CmlDialog.CmlDialogReturn.OKAY) {
														Client.getPanel().getThresholdAlertViewer().refresh();
													}
												}
											});
								}
							}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}

	public String getImageString() {
		return "threshold_definition";
	}

	/**
	 * Column for one ThresholdAlertNotification attribute (error, warning or inform settings); it
	 * shows the threshold with its unit and sorts by the banded value from getSortValue.
	 */
	public static class TaSettingsColumn extends CmlApiUiColumn {
		private final MethodObjectApiAttribute<ThresholdAlertNotification> settingsApiAttribute;

		public TaSettingsColumn(MethodObjectApiAttribute<ThresholdAlertNotification> setting) {
			super(setting, 100);

			settingsApiAttribute = setting;
		}

		/**
		 * Rows that are not TaDefinitionUi, or whose notification is missing or disabled, get -1L,
		 * which places them below any enabled non-negative threshold in ascending order. Example:
		 * an enabled threshold of 250 on a definition with type value 1 sorts as
		 * 400000000000000250.
		 */
		public Comparable<?> getComparable(CmlApiObject<?> object) {
			if (!(object instanceof TaDefinitionUi)) {
				return -1L;
			}
			
			TaDefinitionUi def = (TaDefinitionUi) object;
			ThresholdAlertNotification notification = def.getApiObject().getAttributeObject(settingsApiAttribute);
			// If it is enabled, we can sort on the value.
			if (notification != null && notification.isEnabled()) {
				return TaDefinitionUi.getSortValue(def.getApiObject().getAlertDefinition(), notification.getThresholdValue());
			} else {
				return -1L;
			}
		}

		/**
		 * Rows that are not definitions show the DIA_Unknown message; otherwise the text comes
		 * from getPostFixValue, which dereferences the notification.
		 */
		public String getStringValue(CmlApiObject<?> object, boolean useConstraints) {
			if (!(object instanceof TaDefinitionUi)) {
				return ClientCatalog.getMessage("DIA_Unknown");
			}
			
			TaDefinitionUi def = (TaDefinitionUi) object;
			return def.getPostFixValue(def.getApiObject().getAttributeObject(settingsApiAttribute));
		}
	}
	
	/**
	 * The notification must be non-null; a disabled one shows TH_NotSet instead of a number.
	 */
	public String getPostFixValue(ThresholdAlertNotification notification) {
		if (notification.isEnabled()) {
			return getPostFixValue(notification.getThresholdValue());
		} else {
			return ClientCatalog.getMessage("TH_NotSet");
		}
	}
	
	/**
	 * Formats the enum's own numeric value, not a threshold, with this definition's unit postfix.
	 */
	public String getPostFixValue(ThresholdAlertDefinitionTypeEnum value) {
		return getPostFixValue(value.getValue());
	}

	public String getPostFixValue(long value) {
		return getPostFixValue(getApiObject().getAlertDefinition(), value);
	}

	/**
	 * Example: value 500 with a type in the KbPerSec group gives "500 " followed by the
	 * NAS_KbPerSec message; an unknown or null type leaves the number followed by a trailing
	 * space.
	 */
	public static String getPostFixValue(ThresholdAlertDefinitionTypeEnum type, long value) {
		return value + " " + getPostFix(type);
	}

	/**
	 * Groups type values by the unit message shown after them. These groups match the bands in
	 * getSortValue, so a new type value has to be added to both switches to display and sort
	 * consistently.
	 */
	public static String getPostFix(ThresholdAlertDefinitionTypeEnum type) {
		if (type != null) {
			switch (type.getValue()) {
			case 1:
			case 4:
				return ClientCatalog.getMessage("IOUSAGE_IOSec");
			case 2:
			case 5:
				return ClientCatalog.getMessage("NAS_KbPerSec");
			case 3:
				return ClientCatalog.getMessage("IOUSAGE_IOs");
			case 6:
				return ClientCatalog.getMessage("Millisecond");
			case 7:
			case 8:
			case 16:
			case 17:
			case 18:
				return ClientCatalog.getMessage("REPL_Percent");
			case 9:
			case 10:
			case 11:
			case 12:
				return ClientCatalog.getMessage("TH_MBPerDay");
			case 13:
			case 14:
			case 15:
				return ClientCatalog.getMessage("STORE_GB");
			default:
				return "";
			}
		}
		return "";
	}

	/**
	 * Adds adj times 10^17 to the value so that each unit group occupies its own band, while
	 * values inside a band keep their order. In ascending order the groups run adj 1 (percent), 2,
	 * 3, 4, 5, 6, 7. A null type, or adj 0, returns the raw value.
	 */
	public static long getSortValue(ThresholdAlertDefinitionTypeEnum type, long value) {
		if (type == null)
			return value;
		
		// 10^17. The largest adj, 7, gives 7×10^17, still below Long.MAX_VALUE (about 9.22×10^18),
		// so the multiplication cannot overflow.
		long base = 100000000000000000l;
		int adj = 0;

		switch (type.getValue()) {
		case 1:
		case 4:
			adj = 4;
			break;
		case 2:
		case 5:
			adj = 5;
			break;
		case 3:
			adj = 3;
			break;
		case 6:
			adj = 7;
			break;
		case 7:
		case 8:
		case 16:
		case 17:
		case 18:
			adj = 1;
			break;
		case 9:
		case 10:
		case 11:
		case 12:
			adj = 6;
			break;
		case 13:
		case 14:
		case 15:
			adj = 2;
			break;
		default:
			adj = 0;
			break;
		}
		
		base *= adj;
		// Guards the addition: a value within base of Long.MAX_VALUE would wrap to a negative
		// number, so it is logged and returned unbanded instead. Example: with adj 7, values up to
		// about 8.52×10^18 still fit.
		if (value > Long.MAX_VALUE - base) {
			ClientLoggingUtil.logMessage("Not sorting Threshold Alert value because it is too large [Value: " + value + "][Type: " + type.getDescription() + "][Base: " + base + "]");
			return value;
		} else {
			long sortValue = base + value;
			// Logs every successful computation, so each call while sorting writes one line.
			ClientLoggingUtil.logMessage("[SortValue: " + sortValue + "][Base: " + base + "][Adjustment: " + adj + "][Value: " + value + "][Type: " + type.getValue() + "]");
			return sortValue;
		}
	}

	@Override
	public CmlPanel getPanel() {
		// Loads the panel's data through refreshUi before the panel is returned for display.
		final TaDefinitionPanel panel = new TaDefinitionPanel(this);
		panel.refreshUi();
		return panel;
	}
	
	/**
	 * Detail view for one definition: an attribute summary plus tabs for assigned objects, current
	 * alerts and historical alerts, each filled lazily by its own refresh method.
	 */
	private static class TaDefinitionPanel extends CmlApiObjectPanel<TaDefinition, TaDefinitionUi> {
		private static final long serialVersionUID = -5983433662487376771L;
		private CmlTablePanel<TaAlert, TaAlertUi> currentTable;
		private CmlTablePanel<TaAlert, TaAlertUi> historicalTable;
		private CmlTablePanel<TaDefinitionObjectLink, TaDefinitionObjectLinkUi> objTable;
		
		private CmlTab alertsTab;
		private CmlTab historicalTab;
		private CmlTab objectsTab;
		
			
		private TaDefinitionPanel(TaDefinitionUi ui) {
			super(ui);
		}

		/**
		 * Keeps each tab in a field because the refresh methods add their tables to these tabs, so
		 * this must run before any refresh; list order sets tab order, with objects first.
		 */
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			
			alertsTab = (new CmlTab(new BorderLayout(), ClientCatalog.getMessage("TH_CurrentThresholdAlerts"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -1629783749876309283L;

				@Override
					protected void refreshUiData() {
						refreshCurrentTab();
					}
			});
			
			historicalTab = (new CmlTab(new BorderLayout(), ClientCatalog.getMessage("TH_HistoricalThresholdAlerts"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -1629783749876309283L;

				@Override
					protected void refreshUiData() {
						refreshHistoricalTab();
					}
			});
			
			objectsTab = (new CmlTab(new BorderLayout(), ClientCatalog.getMessage("TH_AssignedObject"), "", null, false, true, false, "") {
				private static final long serialVersionUID = -1629783749876309283L;

				@Override
					protected void refreshUiData() {
					refreshObjectsTab();
					}
			});

			tabList.add(objectsTab);
			tabList.add(alertsTab);
			tabList.add(historicalTab);
			
			return tabList;
		}

		/**
		 * One lock per tab, so refreshing one tab never waits on another, while two refreshes of
		 * the same tab cannot both create its table.
		 */
		private final Object objectsLock = new Object();
		private final Object currentLock = new Object();
		private final Object historicalLock = new Object();
		
		/**
		 * Does nothing; data is loaded by the per-tab refresh methods instead.
		 */
		protected void refreshObjData() {
		}
		
		public void refreshHistoricalTab() {
			synchronized(historicalLock) {
				// Creates the table once. Adding it to the tab is posted to the Swing event
				// thread, while the data update below continues on the calling thread.
				if (historicalTable == null) {
					historicalTable = new CmlTablePanel<TaAlert, TaAlertUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, TaAlertUi.getHistoricalColumns());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							historicalTab.add(historicalTable, BorderLayout.CENTER);
						}
					});
				}
				
				// Filters the manager's full alert list down to non-current alerts whose
				// definition index matches this definition; an empty result empties the table.
				ArrayList<TaAlertUi> alertsForDef = new ArrayList<TaAlertUi>();
				Collection<TaAlertUi> uiList = ThresholdAlertManager.get().getThresholdAlertList();
				long index = getApiObj().getIndex();
				for (TaAlertUi obj : uiList) {
					if (!obj.getApiObject().isCurrent() && obj.getApiObject().getDefinitionIndex() == index) {
						alertsForDef.add(obj);
					}
				}
				historicalTable.updateTable(alertsForDef);
			}
		}

		public void refreshCurrentTab() {
			synchronized(currentLock) {
				if (currentTable == null) {
					currentTable = new CmlTablePanel<TaAlert, TaAlertUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, TaAlertUi.getColumns());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							alertsTab.add(currentTable, BorderLayout.CENTER);
						}
					});
				}
				
				ArrayList<TaAlertUi> alertsForDef = new ArrayList<TaAlertUi>();
				Collection<TaAlertUi> uiList = ThresholdAlertManager.get().getThresholdAlertList();
				long index = getApiObj().getIndex();
				for (TaAlertUi obj : uiList) {
					// Same filter as the historical tab with the isCurrent test inverted, so each
					// alert of this definition lands in exactly one of the two tabs.
					if (obj.getApiObject().isCurrent() && obj.getApiObject().getDefinitionIndex() == index) {
						alertsForDef.add(obj);
					}
				}
				currentTable.updateTable(alertsForDef);
			}
		}
		
		public void refreshObjectsTab() {
			synchronized(objectsLock) {
				try {
					if (objTable == null) {
						objTable = new CmlTablePanel<TaDefinitionObjectLink, TaDefinitionObjectLinkUi>(CmlTablePanel.CmlTableType.NORMAL, true, true, TaDefinitionObjectLinkUi.getColumns());
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								objectsTab.add(objTable, BorderLayout.CENTER);
							}
						});
					}
			  
					// Unlike the alert tabs, which read the manager's list, this fetches the links
					// from the service on every refresh.
					TaDefinitionObjectLink[] objList = getApiObj()
							.getObjectLinkList(ConnectionManager.getService());
					objTable.updateTable(CmlApiObject.createList(
							TaDefinitionObjectLinkUi.class, objList));
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
		}
		
		/**
		 * Lays out four columns: type and object type with its icon; the three thresholds with
		 * their units; active state and counts; then the day and time constraints.
		 */
		protected CmlApiAttributePanel getAttributePanel() {
			CmlApiAttributePanel panel = new CmlApiAttributePanel(getApiObj(), 4);

			panel.addAttributes(1, TaDefinition.gType);
			panel.addAttribute(1, getApiUiObj().getObjectTypeImage(), TaDefinition.gAlertObjectType);
			panel.addAttributes(1, TaDefinition.gAlertDefinition);

			panel.addLabelMessagePair(2, TaDefinition.gErrorSettings, getApiUiObj().getPostFixValue(getApiObj().getErrorSettings()));
			panel.addLabelMessagePair(2, TaDefinition.gWarningSettings, getApiUiObj().getPostFixValue(getApiObj().getWarningSettings()));
			panel.addLabelMessagePair(2, TaDefinition.gInformSettings, getApiUiObj().getPostFixValue(getApiObj().getInformSettings()));
			
			panel.addAttributes(3, TaDefinition.gActive, TaDefinition.gNumberObjects, TaDefinition.gNumberCurrent);

			if (!getApiObj().isDayConstraint()) {
				panel.addAttribute(4, TaDefinition.gDayConstraint);
			} else {
				// Joins the days with ", ", so two days give "<first>, <second>", and passes that
				// text into the TH_OnlyOnDays message.
				StringBuilder builder = new StringBuilder();
				for (DayOfWeekEnum day : getApiObj().getDaysOfWeek()) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					
					builder.append(day);
				}
				panel.addLabelMessagePair(4, TaDefinition.gDayConstraint.getUiString(), ClientCatalog.getMessage("TH_OnlyOnDays", builder.toString()));
			}

			if (!getApiObj().isTimeConstraint()) {
				panel.addAttribute(4, TaDefinition.gTimeConstraint);
			} else {
				// Start and end times are passed as they are to the TH_OnlyBetween message for
				// formatting.
				panel.addLabelMessagePair(4, TaDefinition.gTimeConstraint.getUiString(), ClientCatalog.getMessage("TH_OnlyBetween", getApiObj().getStartTime(), getApiObj().getEndTime()));
			}
			
			return panel;
		}
	}

	public Collection<TaDefinitionObjectLinkUi> getLinkList() {
		return linkList;
	}

	public void setLinkList(Collection<TaDefinitionObjectLinkUi> linkList) {
		this.linkList = linkList;
	}

}
