/*
 * Wraps a FluidFS NAS volume for the client UI: its table columns, context menus, image overlays,
 * space alerts, and a file-system panel with tabs for summary, SMB shares, NFS exports, snapshots,
 * quotas, replication and historical usage. setStatusObject takes a fetched volume status and
 * stores it as the "Status" secondary object, which most columns read. It also rebuilds the alert
 * text, which drives both the degraded overlay and the panel's warning message. The panel's
 * refreshObjData fetches that status, and for clones the base snapshot status, then redraws the
 * space view. Most tabs load data on the calling thread and change Swing components inside
 * SwingUtilities.invokeLater, so that component changes run on the event dispatch thread.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.FilterTimeEnum;
import com.rallarel.api.enums.FluidFsOptimizationFilterModeEnumEnum;
import com.rallarel.api.enums.FluidFsSaclSmbAuditingEventEnum;
import com.rallarel.api.enums.FluidFsSecurityStyleEnum;
import com.rallarel.api.enums.FluidFsSpaceProvisioningTypeEnum;
import com.rallarel.api.enums.FluidFsVolumeReplicationStatusEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolumeStatus;
import com.rallarel.api.objects.fluidfs.FluidFsNfsExport;
import com.rallarel.api.objects.fluidfs.FluidFsReplication;
import com.rallarel.api.objects.fluidfs.FluidFsReplicationSchedule;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshot;
import com.rallarel.api.objects.fluidfs.FluidFsSnapshotStatus;
import com.rallarel.api.objects.fluidfs.FluidFsVolumesCapacity;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeAttachReplicationDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateNfsExportDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSmbShareDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSnapshotDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeCreateSnapshotScheduleDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeFluidFsRestoreVolumeConfigDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeModifyDataReductDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeModifyDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeModifySpaceDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsNasVolumeSnapshotsRestoreDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsDirectoryQuotaRuleCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsNasVolumeModifyQuotaDefaultsDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsQuotaRuleCreateDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsUserQuotaRuleCreateDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.client.fluidfs.tabs.FluidFsTablePanelExplorer;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemObjectPanel;
import com.rallarel.client.fluidfs.tabs.filesystem.FluidFsFileSystemTabObject;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsPlugin;
import com.rallarel.client.fluidfs.tabs.panels.FluidFsPluginPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlColorMap;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Each instance holds one volume's latest status, base snapshot and alert text. The column lists,
 * the validator and the last built menu are static and shared by every instance.
 */
public class FluidFsNasVolumeUi extends CmlApiFluidFsUiObject<FluidFsNasVolume> implements FluidFsFileSystemTabObject {

	/**
	 * Built on first request and then reused. Both getters that fill these lists are synchronized,
	 * so two concurrent first calls build only one list.
	 */
	private static ArrayList<CmlApiUiColumn> columns, deleteColumns;
	/**
	 * Latest status passed to setStatusObject. It is null until then, and getImageOverlayStrings
	 * checks for null before reading the replication status.
	 */
	private FluidFsNasVolumeStatus status;
	/**
	 * Status of the snapshot a clone was made from. refreshObjData sets it only when the volume
	 * reports a non-zero clone base snapshot id.
	 */
	private FluidFsSnapshotStatus baseSnapshot;

	/**
	 * Secondary-object keys. Columns naming "Status" read attributes from the
	 * FluidFsNasVolumeStatus stored under it, and "Snapshot" columns read from the base snapshot.
	 * "Cluster" holds the owning cluster's UI object for the menu dialogs.
	 */
	private static final String SECONDARY_ATTR_Status = "Status";
	private static final String SECONDARY_ATTR_Snapshot = "Snapshot";
	private static final String SECONDARY_ATTR_CLUSTER = "Cluster";
	/**
	 * Holds whichever menu was built last. Every getMenu path replaces it with a new CmlMenu
	 * before returning it.
	 */
	private static CmlMenu<FluidFsNasVolume, FluidFsNasVolumeUi> menu;

	/**
	 * Contexts for getMenu(int, CmlPanel). 0 yields a menu with only Delete, 1 yields an empty
	 * menu, and any other value yields the full volume menu.
	 */
	public static final int MENU_CONTEXT_DELETE = 0;
	public static final int MENU_CONTEXT_NO_MENU = 1;

	/**
	 * Alert lines joined with "\r\n". Non-empty text marks the volume degraded in
	 * getImageOverlayStrings and sets the panel's warning message. Only setStatusObject replaces
	 * it, and only when given a non-null status.
	 */
	private StringBuilder alertMessages = new StringBuilder();

	public FluidFsNasVolumeUi() {
	}

	public FluidFsSnapshotStatus getBaseSnapshot() {
		return baseSnapshot;
	}

	/**
	 * Also stores the snapshot under the "Snapshot" key. The base-snapshot columns of
	 * getCloneColumns and the clone section of the summary tab read it from there.
	 */
	public void setBaseSnapshot(FluidFsSnapshotStatus baseSnapshot) {
		this.baseSnapshot = baseSnapshot;
		addSecondaryObject(SECONDARY_ATTR_Snapshot, baseSnapshot);
	}

	public FluidFsNasVolumeUi(FluidFsNasVolume obj) {
		super(obj);
	}

	/**
	 * Base icon name; getImageOverlayStrings supplies the overlays drawn on top of it.
	 */
	public String getImageString() {
		return "fluidfs_volume";
	}

	/**
	 * Registers the owning cluster's UI object under "Cluster". The Edit Settings and directory
	 * quota dialogs cast that entry to FluidFsClusterUi. Nothing is added while no API object is
	 * set.
	 */
	public void getSecondaryObjects() {
		if (getApiObject() != null) {
			addSecondaryUiObject(SECONDARY_ATTR_CLUSTER, FluidFsManager.get().getFluidFsCluster(getApiObject().getClusterId()));
		}
	}

	/**
	 * Columns for the main volume table, built once and cached in the static field. Every caller
	 * gets the same list instance, so a change to it shows in every table using it. Most columns
	 * read from the "Status" secondary object, so they depend on setStatusObject having been
	 * called.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<>();
			columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 150, FluidFsNasVolume.gName.getName(), true));
			columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gSize, 80));
			// Pairs used space with total size under the percent-full heading, so the bar reflects
			// used space as a share of the volume size.
			columns.add(new CmlApiUiProgressColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gUsedSpace, FluidFsNasVolumeStatus.gSize, 80, ClientCatalog.getMessage("SC_PercentFull")));
			columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gUsedSpace, 80));
			columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gUnusedSpace, 80));
			columns.add(new CmlApiUiColumn(FluidFsNasVolume.gSpaceProvisioning, 80));
			columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gUnusedReservedSpace, 80));
			columns.add(new CmlApiUiColumn(FluidFsNasVolume.gInteroperabilityPolicy, 120));
			// For a clone, looks up the base volume through its cluster's service and appends its
			// name in parentheses to the usual value. When the volume is not a clone, or the
			// lookup returns null, the usual value is shown alone. The cast assumes every row is a
			// FluidFsNasVolumeUi.
			columns.add(new CmlApiUiColumn(FluidFsNasVolume.gClone, 150) {
				public String getStringValue(CmlApiUiObject<?> object) {
					FluidFsNasVolumeUi ui = (FluidFsNasVolumeUi) object;
					if (ui.getApiObject().isClone()) {
						FluidFsNasVolumeUi baseVolume = FluidFsManager.get().getFluidFsService(ui.getApiObject().getClusterId()).getFluidFsNasVolume(ui.getApiObject().getCloneBaseVolumeId(), true);
						if (baseVolume != null)
							return super.getStringValue(object) + " (" + baseVolume.getApiObject().getName() + ")";
					}
					return super.getStringValue(object);
				}
			});
			columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gSnapshotSpace, 100));
			columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gNumberOfSnapshots, 100));
			columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gReplicationStatus, 100));
			// Shows the reduction method only when data reduction is enabled. Otherwise it shows
			// the catalog's none text, whatever method is stored on the volume.
			columns.add(new CmlApiUiColumn(FluidFsNasVolume.gDataReductionMethod, 120) {
				public String getStringValue(CmlApiUiObject<?> object) {
					FluidFsNasVolumeUi ui = (FluidFsNasVolumeUi) object;
					if (ui.getApiObject().isDataReductionEnabled()) {
						return ui.getApiObject().getDataReductionMethod().getUiString();
					}
					return ClientCatalog.getMessage("REPL_None");
				}
			});
			// Appends a percent sign to the attribute's text, so a saving of 35 shows as "35%".
			columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gDataReductionSavingPercentage, 120) {
				public String getStringValue(CmlApiUiObject<?> object) {
					return super.getStringValue(object) + "%";
				}
			});
		}

		return columns;
	}

	public static Collection<CmlApiUiColumn> getFileSystemColumns() {
		// Builds a new list on every call, separate from the list that getColumns caches.
		ArrayList<CmlApiUiColumn> columns = new ArrayList<>();
		columns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 150, FluidFsNasVolume.gName.getUiString(), true));
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gSize, 80));
		columns.add(new CmlApiUiProgressColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gUsedSpace, FluidFsNasVolumeStatus.gSize, 80, ClientCatalog.getMessage("SC_PercentFull")));
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gUsedSpace, 80));
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gUnusedSpace, 80));
		columns.add(new CmlApiUiColumn(FluidFsNasVolume.gSpaceProvisioning, 80));
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gUnusedReservedSpace, 80));
		columns.add(new CmlApiUiColumn(FluidFsNasVolume.gInteroperabilityPolicy, 120));
		columns.add(new CmlApiUiColumn(FluidFsNasVolume.gClone, 150) {
			public String getStringValue(CmlApiUiObject<?> object) {
				// Unlike the cached list, this list checks the row type first. Rows that are not
				// volumes fall back to the plain value in this column and get an empty string in
				// the data-reduction column.
				if (object instanceof FluidFsNasVolumeUi) {
					FluidFsNasVolumeUi ui = (FluidFsNasVolumeUi) object;
					if (ui.getApiObject().isClone()) {
						FluidFsNasVolumeUi baseVolume = FluidFsManager.get().getFluidFsService(ui.getApiObject().getClusterId()).getFluidFsNasVolume(ui.getApiObject().getCloneBaseVolumeId(), true);
						if (baseVolume != null)
							return super.getStringValue(object) + " (" + baseVolume.getApiObject().getName() + ")";
					}
				}
				return super.getStringValue(object);
			}
		});
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gSnapshotSpace, 100));
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gNumberOfSnapshots, 100));
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gReplicationStatus, 100));
		columns.add(new CmlApiUiColumn(FluidFsNasVolume.gDataReductionMethod, 120) {
			public String getStringValue(CmlApiUiObject<?> object) {
				if (object instanceof FluidFsNasVolumeUi) {
					FluidFsNasVolumeUi ui = (FluidFsNasVolumeUi) object;
					if (ui.getApiObject().isDataReductionEnabled()) {
						return ui.getApiObject().getDataReductionMethod().getUiString();
					}
					return ClientCatalog.getMessage("REPL_None");
				}
				return "";
			}
		});
		columns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gDataReductionSavingPercentage, 120) {
			public String getStringValue(CmlApiUiObject<?> object) {
				return super.getStringValue(object) + "%";
			}
		});
		return columns;
	}

	/**
	 * Builds a fresh list on each call with three columns: name, base snapshot name read from the
	 * "Snapshot" secondary object under the base-snapshot heading, and creation time from status.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getCloneColumns() {
		ArrayList<CmlApiUiColumn> cloneColumns = new ArrayList<>();
		cloneColumns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 150, FluidFsNasVolume.gName.getName(), true));
		cloneColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_Snapshot, FluidFsSnapshot.gName, 120, ClientCatalog.getMessage("NAS_BaseSnapshot")));
		cloneColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gCreationTime, 120));
		return cloneColumns;
	}

	/**
	 * Cached like getColumns. This is a shorter set of five columns, with the three size values
	 * read from the "Status" secondary object and the clone flag from the volume itself.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getDeleteColumns() {
		if (deleteColumns == null) {
			deleteColumns = new ArrayList<>();
			deleteColumns.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 150, FluidFsNasVolume.gName.getUiString(), true));
			deleteColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gSize, 120));
			deleteColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gUsedSpace, 120));
			deleteColumns.add(new CmlApiUiColumn(SECONDARY_ATTR_Status, FluidFsNasVolumeStatus.gUnusedSpace, 120));
			deleteColumns.add(new CmlApiUiColumn(FluidFsNasVolume.gClone, 120));
		}

		return deleteColumns;
	}

	/**
	 * Reads size and reserved space directly from the volume rather than from status, so these
	 * columns need no status object. Built fresh on each call.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getReplicationTargetColumns() {
		ArrayList<CmlApiUiColumn> retVal = new ArrayList<>();
		retVal.add(new CmlApiUiColumn(RallarelApiObject.gInstanceName, 150, FluidFsNasVolume.gName.getName(), true));
		retVal.add(new CmlApiUiColumn(FluidFsNasVolume.gSize, 150));
		retVal.add(new CmlApiUiColumn(FluidFsNasVolume.gReservedSpace, 150));

		return retVal;
	}

	/**
	 * Example: a clone whose status says Source gets "live_volume" and then "copy_mirror_migrate".
	 * A Destination or Promoted status adds "replication" instead. Any other replication status,
	 * or no status at all, adds no replication overlay. The status overlay is Degraded when alert
	 * text exists, and Up otherwise.
	 */
	public Collection<String> getImageOverlayStrings() {
		ArrayList<String> overlays = new ArrayList<>(3);
		if (getApiObject().isClone()) {
			overlays.add("live_volume");
		}

		if (status != null) {
			if (status.getReplicationStatus() == FluidFsVolumeReplicationStatusEnum.Source) {
				overlays.add("copy_mirror_migrate");
			} else if (status.getReplicationStatus() == FluidFsVolumeReplicationStatusEnum.Destination || status.getReplicationStatus() == FluidFsVolumeReplicationStatusEnum.Promoted) {
				overlays.add("replication");
			}
		}

		addStatusOverlays(alertMessages.length() > 0 ? StatusEnum.Degraded : StatusEnum.Up, StatusEnum.Up, overlays);
		return overlays;
	}

	public FluidFsNasVolumeStatus getStatusObject() {
		return status;
	}

	/**
	 * Stores the status under "Status". For a non-null status it also rebuilds the alert text from
	 * three checks, each applied only when its enable flag is set on the volume. A null status
	 * stores null but keeps the previous alert text.
	 */
	public void setStatusObject(FluidFsNasVolumeStatus status) {
		this.status = status;
		addSecondaryObject(SECONDARY_ATTR_Status, status);
		if (status != null) {
			alertMessages = new StringBuilder();
			StorageSize unusedSpace, usedSpace, size, snapshotSpace;
			unusedSpace = status.getUnusedSpace();
			usedSpace = status.getUsedSpace();
			size = status.getSize();
			snapshotSpace = status.getSnapshotSpace();
			// The percent formatter expects a fraction, so each whole percent is divided by 100
			// before formatting. For example, 75 becomes 0.75 and prints as "75%" in an English
			// locale.
			NumberFormat fmt = NumberFormat.getPercentInstance(Locale.getDefault());
			// Percentages are truncated, not rounded: 999 GB used of 1,000 GB gives 99.9, which is
			// cast to 99. The division is done in double, so a zero size gives Infinity or NaN,
			// which the int cast turns into Integer.MAX_VALUE or 0.
			int usedSpacePercent = (int) (usedSpace.getByteSize() * 100d / size.getByteSize());
			int snapshotPercent = (int) (snapshotSpace.getByteSize() * 100d / size.getByteSize());
			// UsedSpacePercentage threshold
			if (getApiObject().isEnableUsedSpaceAlertThresholdPercent()) {
				// Fires at or above the threshold: with 80 percent used and a threshold of 80, the
				// message is added.
				if (usedSpacePercent >= getApiObject().getUsedSpaceAlertThresholdPercentage()) {
					// A line break goes before every alert except the first, so the text never
					// starts with a separator.
					alertMessages.append(alertMessages.length() > 0 ? "\r\n" : ""); // NOI18N
					alertMessages.append(ClientCatalog.getMessage("NAS_ThresholdSpaceAlert", fmt.format((double) usedSpacePercent / 100d), fmt.format((double) getApiObject().getUsedSpaceAlertThresholdPercentage() / 100d)));
				}
			}

			// Unused Space threshold
			if (getApiObject().isEnableUnusedSpaceAlertThreshold()) {
				// Fires when unused space is at or below the configured floor. It compares the
				// getBlockSize values of both StorageSize objects, not their byte sizes.
				if (unusedSpace.getBlockSize() <= getApiObject().getUnusedSpaceAlertThreshold().getBlockSize()) {
					alertMessages.append(alertMessages.length() > 0 ? "\r\n" : ""); // NOI18N
					alertMessages.append(ClientCatalog.getMessage("NAS_ThresholdUnusedAlert", unusedSpace.toString(), getApiObject().getUnusedSpaceAlertThreshold().toString()));
				}
			}
			// Snapshot Consumption threshold
			if (getApiObject().isEnableSnapshotSpaceConsumptionThresholdPercentage()) {
				// Snapshot space is measured against the whole volume size, not against used
				// space. For example, 50 GB of snapshots on a 1,000 GB volume is 5 percent, which
				// alerts only if the threshold is 5 or less.
				if (snapshotPercent >= getApiObject().getSnapshotSpaceConsumptionThresholdPercentage()) {
					alertMessages.append(alertMessages.length() > 0 ? "\r\n" : ""); // NOI18N
					alertMessages.append(ClientCatalog.getMessage("NAS_ThresholdSnapshotAlert", fmt.format((double) snapshotPercent / 100d), fmt.format((double) getApiObject().getSnapshotSpaceConsumptionThresholdPercentage() / 100d)));
				}
			}
		}
	}

	/**
	 * Gives the full volume menu, built anew on each call through getStaticMenu.
	 */
	@Override
	public CmlMenu<FluidFsNasVolume, FluidFsNasVolumeUi> getMenu(CmlPanel source) {
		return FluidFsNasVolumeUi.getStaticMenu(source);
	}

	@Override
	public CmlMenu<FluidFsNasVolume, FluidFsNasVolumeUi> getMenu(final int context, final CmlPanel source) {
		// The no-menu context returns an empty menu. It is still stored in the shared static
		// field, replacing any menu built earlier.
		if (context == MENU_CONTEXT_NO_MENU) {
			menu = new CmlMenu<>(true);
			return menu;
		} else if (context == MENU_CONTEXT_DELETE) {
			menu = new CmlMenu<>(true);
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
				@Override
				public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
					// Only the first selected volume goes to the delete dialog. On success, a
					// tree-table source first selects its first row, then the whole storage viewer
					// reloads instead of refreshing the last selection.
					if (FluidFsNasVolumeDeleteDialog.deleteFluidFsNasVolume(objectList.get(0))) {
						if (source instanceof CmlTreeTablePanel) {
							((CmlTreeTablePanel) source).selectFirst();
						}

						Client.getPanel().getStorageViewer().reload();
					}
				}
			}, Client.getIsVolumeManagerMenuValidator());

			return menu;
		}

		// Any context other than 0 or 1 falls through to the full menu.
		return getMenu(source);
	}
	
	/**
	 * Rebuilt by setValidators at the start of every getStaticMenu call. It must be set before the
	 * directory-quota item is added, because that item's validator array is filled with the
	 * field's value at that moment.
	 */
	private static CmlMenuValidator<FluidFsNasVolume, FluidFsNasVolumeUi> directoryQuotaCapabilityValidator;

	/**
	 * Builds a new full menu on each call and stores it in the static field. Each listener acts on
	 * the first selected volume only, and most refresh the last selected node when their dialog
	 * reports success. Every item except the directory quota rule uses the client's volume-manager
	 * validator.
	 */
	private synchronized static CmlMenu<FluidFsNasVolume, FluidFsNasVolumeUi> getStaticMenu(final CmlPanel source) {

		FluidFsNasVolumeUi.setValidators();
		
		menu = new CmlMenu<>(true);
		menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"),CmlImageManager.getInstance().getSmallImage("fluidfs_volume", "properties"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
			@Override
			public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
				if (FluidFsNasVolumeModifyDialog.modifyFluidFsNasVolume(objectList.get(0), (FluidFsClusterUi) objectList.get(0).getSecondaryUiObject(SECONDARY_ATTR_CLUSTER))) {
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());

		menu.addMenuItem(ClientCatalog.getMessage("NAS_EditDataReduct"),CmlImageManager.getInstance().getSmallImage("fluidfs_datareduction_settings", "properties"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
			@Override
			public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
				if (FluidFsNasVolumeModifyDataReductDialog.modifyNasVolumeDataReductSettings(objectList.get(0))) {
					// After data-reduction changes, calls flushScVolumeHash on the volume's
					// cluster service before refreshing. The space-settings and restore-config
					// items do the same; the other items only refresh.
					FluidFsManager.get().getFluidFsService(objectList.get(0).getApiObject().getClusterId()).flushScVolumeHash();
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}
		}, Client.getIsVolumeManagerMenuValidator());

		menu.addMenuItem(ClientCatalog.getMessage("NAS_EditVolSpace"),CmlImageManager.getInstance().getSmallImage("fluidfs_nasvolumespace_settings",	"properties"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
					@Override
					public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
						if (FluidFsNasVolumeModifySpaceDialog.modifyNasVolumeSpaceSettings(objectList.get(0))) {
							FluidFsManager.get().getFluidFsService(objectList.get(0).getApiObject().getClusterId()).flushScVolumeHash();
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}}, Client.getIsVolumeManagerMenuValidator());
				menu.addSeparator();

				menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateSmbShare"),
						CmlImageManager.getInstance().getSmallImage("fluidfs_cifs_share", "object_add"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
							@Override
							public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
								if (FluidFsNasVolumeCreateSmbShareDialog.createCifsShare(objectList.get(0))) {
									Client.getPanel().getStorageViewer().refreshLastSelected();
								}
							}
						}, Client.getIsVolumeManagerMenuValidator());

				menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateNFSExport"),
						CmlImageManager.getInstance().getSmallImage("fluidfs_nfs_export", "object_add"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
							@Override
							public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
								if (FluidFsNasVolumeCreateNfsExportDialog.createNfsExport(objectList.get(0))) {
									Client.getPanel().getStorageViewer().refreshLastSelected();
								}
							}
						}, Client.getIsVolumeManagerMenuValidator());

				// add separator
				menu.addSeparator();

				// set up snapshots sub-menu
				CmlMenu<FluidFsNasVolume, FluidFsNasVolumeUi> snapMenu = menu.addMenu(ClientCatalog.getMessage("NAS_Snapshots"), CmlImageManager.getInstance().getSmallImage("fluidfs_snapshot"), false);
				// Items in the snapshot submenu pass the selected volume to their dialog and
				// refresh the last selected node only when the dialog returns true.
				snapMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateSnapshotSchedule"), CmlImageManager.getInstance().getSmallImage("fluidfs_snapshot_schedule", "object_add"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
					@Override
					public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
						if (FluidFsNasVolumeCreateSnapshotScheduleDialog.createSnapshotSchedule(objectList.get(0))) {
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator());

				snapMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateSnapshot"), CmlImageManager.getInstance().getSmallImage("fluidfs_snapshot", "object_add"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
					@Override
					public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
						if (FluidFsNasVolumeCreateSnapshotDialog.createSnapshot(objectList.get(0))) {
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator());

				snapMenu.addMenuItem(ClientCatalog.getMessage("NAS_SnapshotsRestore"), CmlImageManager.getInstance().getSmallImage("fluidfs_restore_from_snapshot"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
					@Override
					public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
						if (FluidFsNasVolumeSnapshotsRestoreDialog.snapshotRestore(objectList.get(0))) {
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator());

				// set up quota sub-menu
				CmlMenu<FluidFsNasVolume, FluidFsNasVolumeUi> quotaMenu = menu.addMenu(ClientCatalog.getMessage("NAS_QuotaRules"), CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule"), false);
				quotaMenu.addMenuItem(ClientCatalog.getMessage("NAS_SetDefaultQuotaSettings"),CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
					@Override
					public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
						if (FluidFsNasVolumeModifyQuotaDefaultsDialog.modifyNasVolumeQuotaDefaults(objectList.get(0))) {
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator());

				quotaMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateUserQuotaRule"), CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule", "object_add"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
					@Override
					public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
						// The user rule passes true to its dialog, while the group rule below
						// passes false to a different dialog class.
						if (FluidFsUserQuotaRuleCreateDialog.createFluidFsQuotaRule(objectList.get(0), true)) {
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator());

				quotaMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateGroupQuotaRule"), CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule", "object_add"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
					@Override
					public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
						if (FluidFsQuotaRuleCreateDialog.createFluidFsQuotaRule(objectList.get(0), false)) {
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}
				}, Client.getIsVolumeManagerMenuValidator());

				// Enabled only by the directory-quota capability validator, not by the
				// volume-manager validator. Its dialog also receives the cluster UI object from
				// the "Cluster" secondary slot.
				quotaMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateDirectoryQuotaRule"), CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule", "object_add"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
					@Override
					public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
						if (FluidFsDirectoryQuotaRuleCreateDialog.createFluidFsQuotaRule(objectList.get(0), (FluidFsClusterUi)objectList.get(0).getSecondaryUiObject(SECONDARY_ATTR_CLUSTER))) {
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}
				}, new CmlMenuValidator[]{directoryQuotaCapabilityValidator});
				
				menu.addMenuItem(ClientCatalog.getMessage("NAS_CreateReplication"),
						CmlImageManager.getInstance().getSmallImage("fluidfs_replication", "object_add"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
							@Override
							public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
								if (FluidFsNasVolumeAttachReplicationDialog.attachReplication(objectList.get(0))) {
									Client.getPanel().getStorageViewer().refreshLastSelected();
								}
							}
						}, Client.getIsVolumeManagerMenuValidator());

				menu.addMenuItem(ClientCatalog.getMessage("NAS_RestoreVolumeConfig"),
						CmlImageManager.getInstance().getSmallImage("fluidfs_restore_volume_config"), false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
							@Override
							public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
								if (FluidFsNasVolumeFluidFsRestoreVolumeConfigDialog.restoreVolumeConfig(objectList.get(0))) {
									FluidFsManager.get().getFluidFsService(objectList.get(0).getApiObject().getClusterId()).flushScVolumeHash();
									Client.getPanel().getStorageViewer().refreshLastSelected();
								}
							}
						}, Client.getIsVolumeManagerMenuValidator());

				menu.addSeparator();

		// Repeats the delete behaviour of the delete-only context: on success it selects the first
		// row of a tree-table source, then reloads the storage viewer.
		menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"),
				false, new CmlMenuItemListener<FluidFsNasVolume, FluidFsNasVolumeUi>() {
					@Override
					public void menuItemSelected(List<FluidFsNasVolumeUi> objectList) {
						if (FluidFsNasVolumeDeleteDialog.deleteFluidFsNasVolume(objectList.get(0))) {
							if (source instanceof CmlTreeTablePanel) {
								((CmlTreeTablePanel) source).selectFirst();
							}

							Client.getPanel().getStorageViewer().reload();
						}
					}
				},
				Client.getIsVolumeManagerMenuValidator());
		return menu;
	}
	
	/**
	 * The validator checks only the first volume in the selection. That volume's cluster service
	 * must exist and report capabilities that support directory quota rules. A null or empty
	 * selection, a missing service, or null capabilities all give false.
	 */
	private static void setValidators() {
		directoryQuotaCapabilityValidator = new CmlMenuValidator<FluidFsNasVolume, FluidFsNasVolumeUi>() {
			@Override
			public boolean isValid(Collection<FluidFsNasVolumeUi> apiUiObjectList) {
				boolean retVal = false;
				if (apiUiObjectList != null && !apiUiObjectList.isEmpty()) {
					final FluidFsNasVolumeUi uiObject = apiUiObjectList.iterator().next();
					
					String clusterId = uiObject.getApiObject().getClusterId();
					FluidFsService fluidfsService = FluidFsManager.get().getFluidFsService(clusterId);
					if (fluidfsService != null) {
						FluidFsCapabilities capabilities = fluidfsService.getCapabilities();
						if (capabilities != null) {
							retVal = capabilities.isDirectoryQuotaRuleSupported();
						}
					}
				}

				return retVal;
			}
		};
	}
	
	@Override
	public CmlPanel getFileSystemPanel(FluidFsFileSystemTab panel) {
		// Returns a new panel on each call, bound to this UI object and the given tab.
		return new FluidFsNasVolumeFileSystemPanel(this, panel);
	}

	/**
	 * Panel for one volume in the file-system tab. It keeps volumeUi so refreshObjData can read
	 * that object's alert text after the status update.
	 */
	static class FluidFsNasVolumeFileSystemPanel extends FluidFsFileSystemObjectPanel<FluidFsNasVolume, FluidFsNasVolumeUi> {
		private static final long serialVersionUID = 2831747276551599639L;

		/**
		 * Created once per panel and refilled on each refresh, with items placed under indices 2,
		 * 3 and 4.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 4);
		private final FluidFsNasVolumeUi volumeUi;

		public FluidFsNasVolumeFileSystemPanel(FluidFsNasVolumeUi obj, FluidFsFileSystemTab tab) {
			super(obj, tab);
			volumeUi = obj;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return attrPanel;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// Tabs appear in this order: summary, SMB shares, NFS exports, snapshots, quotas,
			// replication, historical usage.
			ArrayList<CmlTab> tabList = new ArrayList<>();
			tabList.add(new SummaryTab());
			tabList.add(new CifsShareTab(this));
			tabList.add(new NfsExportTab(this));
			tabList.add(new FluidFsSnapshotTab(this));
			tabList.add(new FluidFsQuotaTab(this));
			tabList.add(new ReplicationTab(this));
			tabList.add(new HistoricalUsageTab(this));

			return tabList;
		}

		@Override
		protected void refreshObjData() {
			try {
				FluidFsNasVolumeStatus status = getApiObj().getNasVolumeStatus(ConnectionManager.getService());
				getApiUiObj().setStatusObject(status);
				if (getApiObj().getCloneBaseSnapshotId() != 0) {
					getApiUiObj().setBaseSnapshot(getApiObj().getBaseSnapshotStatus(ConnectionManager.getService()));
				}
			} catch (Exception e) {
				ClientLoggingUtil.logMessage("Exception encountered attempting to get volume status [Volume: " + getApiObj().getName() + "] [Cluster: " + getApiObj().getClusterId() + "] Message: " + e.getMessage(), 20);
			}

			// The warning message is set only when alert text exists; no warning call is made when
			// the text is empty.
			if (volumeUi.alertMessages.length() > 0) {
				setWarningMessage(volumeUi.alertMessages.toString());
			}

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					attrPanel.removeAll();
					// With no status yet, a message replaces the whole space view.
					if (getApiUiObj().getStatusObject() == null) {
						attrPanel.addMessage(2, ClientCatalog.getMessage("STORE_NoVolSpaceYet"));

					} else {
						SizeApiAttribute[] attributes = new SizeApiAttribute[] {FluidFsNasVolumeStatus.gUsedSpace, FluidFsNasVolumeStatus.gUnusedSpace};

						CmlFuelBar.AttributeRole[] role = new CmlFuelBar.AttributeRole[] {CmlFuelBar.AttributeRole.USED_SPACE, CmlFuelBar.AttributeRole.UNUSED_SPACE};
						// The fuel bar is scaled to the status size, with one segment for used
						// space and one for unused space.
						CmlFuelBar configuredFuelBar = new CmlFuelBar(getApiUiObj().getStatusObject(), new boolean[] { true, true, false }, false, FluidFsNasVolumeStatus.gSize, attributes, role);
						// The warning band runs from the threshold to 100, so a threshold of 85
						// colours 85 to 100. It is drawn only when the used-space alert is enabled
						// and the threshold is above zero; the same condition adds the threshold
						// percentage row.
						long range = getApiObj().getUsedSpaceAlertThresholdPercentage();
						boolean showUsedSpaceThreshold = getApiObj().isEnableUsedSpaceAlertThresholdPercent() && range > 0;
						if (showUsedSpaceThreshold) {
							configuredFuelBar.addRange((int) range, 100, CmlColorMap.get(CmlColorMap.COLOR_WARNING), null);
						}
						attrPanel.addComponent(2, configuredFuelBar);

						attrPanel.addSizeAttribute(3, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gSize, null, true, CmlFuelBar.AttributeRole.ALLOCATED_SPACE);
						attrPanel.addSizeAttribute(3, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gUsedSpace, FluidFsNasVolumeStatus.gSize, true, CmlFuelBar.AttributeRole.USED_SPACE);
						attrPanel.addSizeAttribute(3, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gUnusedSpace, FluidFsNasVolumeStatus.gSize, true, CmlFuelBar.AttributeRole.UNUSED_SPACE);
						if (showUsedSpaceThreshold) {
							attrPanel.addPercentageAttribute(3, true, getApiObj(), FluidFsNasVolume.gUsedSpaceAlertThresholdPercentage, CmlColorMap.get(CmlColorMap.COLOR_WARNING));
						}
						// Thin-provisioned volumes also show unused reserved and unreserved space
						// here, and over-committed space in the next group.
						if (getApiObj().getSpaceProvisioning().equals(FluidFsSpaceProvisioningTypeEnum.Thin)) {
							attrPanel.addSizeAttribute(3, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gUnusedReservedSpace, null, false);
							attrPanel.addSizeAttribute(3, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gUnusedUnreservedSpace, null, false);
						}

						attrPanel.addAttribute(4, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gSnapshotSpace);
						attrPanel.addAttribute(4, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gDataReductionSaving);
						if (getApiObj().getSpaceProvisioning().equals(FluidFsSpaceProvisioningTypeEnum.Thin)) {
							attrPanel.addSizeAttribute(4, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gOverCommittedSpace, null, false);
						}
					}
				}

			});
		}

		/**
		 * Summary of the volume's settings. Capability and network lookups run in refreshUiData on
		 * the calling thread, and the panel is rebuilt on the event thread from final copies of
		 * their results.
		 */
		private class SummaryTab extends CmlTab {
			private static final long serialVersionUID = -8995915301681966629L;

			private CmlApiAttributePanel summaryPanel;
			private SummaryTab() {
				super(new BorderLayout(), ClientCatalog.getMessage("STORE_Summary"), "", null, true, true, false, ""); // NOI18N
			}

			@Override
			protected void refreshUiData() {
				// The attribute panel is created and added only on the first refresh; later
				// refreshes empty and refill it.
				if (summaryPanel == null) {
					summaryPanel = new CmlApiAttributePanel(getApiObj(), 2);
					add(summaryPanel);
				}

				// If a clone, get the parent volume
				final FluidFsNasVolumeUi parentVolumeUi = getApiUiObj().getApiObject().isClone() ? FluidFsManager.get().getFluidFsService(getApiUiObj().getApiObject().getClusterId()).getFluidFsNasVolume(getApiObj().getCloneBaseVolumeId(), true) : null;

				RallarelApiService service = ConnectionManager.getService();
				final FluidFsCluster fluidFsCluster = FluidFsManager.get().getFluidFsCluster(getApiUiObj().getApiObject().getClusterId()).getApiObject();
				boolean fileDistributionTmp;
				// Each capability is fetched in its own try block, with one getCapabilities call
				// per flag. A failure shows an exception dialog and treats that feature as
				// unsupported, so its section is left out.
				try {
					fileDistributionTmp = fluidFsCluster.getCapabilities(service).isNasVolumeDistributedFileSupported();
				} catch (RallarelApiException | RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					fileDistributionTmp = false;
				}
				final boolean fileDistributionSupported = fileDistributionTmp;

				boolean limitToSubnetsTmp;
				try {
					limitToSubnetsTmp = fluidFsCluster.getCapabilities(service).isNasVolumeSubnetRestrictionsSupported();
				} catch (RallarelApiException | RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					limitToSubnetsTmp = false;
				}
				final boolean limitToSubnetsSupported = limitToSubnetsTmp;

				// Auditing
				boolean saclAuditTmp = false;
				try {
					saclAuditTmp = fluidFsCluster.getCapabilities(service).isSaclAuditSupported();
				} catch (RallarelApiException | RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
				}
				final boolean saclAuditLoggingSupported = saclAuditTmp;

				final Map<String, String> networksByName = new HashMap<>();
				// Maps network id to name for the allowed-networks row. On a method exception the
				// stack trace is printed, and the map keeps whatever entries were added before the
				// failure, possibly none.
				try {
					FluidFsClientNetwork[] clientNetworkslist = fluidFsCluster.getClientNetworkList(service);
					for (FluidFsClientNetwork network : clientNetworkslist) {
						networksByName.put(network.getNetworkId(), network.getName());
					}
				} catch (RallarelApiMethodException e) {
					e.printStackTrace();
				}

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						summaryPanel.removeAll();

						summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_General"));
						summaryPanel.addAttributes(1, FluidFsNasVolume.gName);
						summaryPanel.addAttributes(1, FluidFsNasVolume.gSize);
						summaryPanel.addAttributes(1, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gCreationTime);
						summaryPanel.addAttributes(1, FluidFsNasVolume.gInteroperabilityPolicy);

						// Compares the numeric values of the policy and the Unix style. Only Unix
						// volumes show the default file and folder permission rows.
						if(getApiUiObj().getApiObject().getInteroperabilityPolicy().getValue() == FluidFsSecurityStyleEnum.Unix.getValue()){
							summaryPanel.addAttributes(1, FluidFsNasVolume.gDefaultUnixFilePermissions);
							summaryPanel.addAttributes(1, FluidFsNasVolume.gDefaultUnixFolderPermissions);
						}


                        // The clone section shows the parent name only when the parent lookup
                        // found a volume. The base snapshot name comes from the "Snapshot" slot
                        // and the clone space status from the volume status.
                        if(getApiUiObj().getApiObject().isClone()) {
							summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_ParentNasVolumeInformation"));

							if (parentVolumeUi != null){
								String message = ClientCatalog.getMessage("NAS_ParentNasVolumeName");
								summaryPanel.addAttributeWithUiObj(1, FluidFsNasVolume.gName, parentVolumeUi, getTab(), message);
							}

                            summaryPanel.addAttribute(1, getApiUiObj(), new CmlApiUiColumn(SECONDARY_ATTR_Snapshot, FluidFsSnapshot.gName, 120, ClientCatalog.getMessage("NAS_BaseSnapshot")));
                            summaryPanel.addAttribute(1, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gCloneSpaceStatus);
                        }

                        summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_DataReduction"));
						// With reduction on, the method is shown; with it off, only the enabled
						// flag is shown. The saving rows follow in both cases.
						if (getApiUiObj().getApiObject().isDataReductionEnabled()) {
							summaryPanel.addAttributes(1, FluidFsNasVolume.gDataReductionMethod);
                        }else{
                            summaryPanel.addAttributes(1, FluidFsNasVolume.gDataReductionEnabled);
                        }
                        summaryPanel.addAttribute(1, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gDataReductionSaving);
                        summaryPanel.addAttribute(1, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gDataReductionSavingPercentage, "%");

                        if (getApiUiObj().getApiObject().isDataReductionEnabled()) {
                            // Filter details appear only when reduction is enabled. In filter-time
                            // mode, each exclusion shows its time when enabled or its enable flag
                            // when not. Any other mode shows the filter mode itself.
                            if(getApiUiObj().getApiObject().getDataReductionFilterMode().equals(FluidFsOptimizationFilterModeEnumEnum.ByFilterTime)) {
                                if(getApiUiObj().getApiObject().isEnableExcludeFilesByAccessTime()) {
                                    summaryPanel.addAttribute(1, FluidFsNasVolume.gExcludeFilesByAccessTime);
                                }else{
                                    summaryPanel.addAttribute(1, FluidFsNasVolume.gEnableExcludeFilesByAccessTime);
                                }
                                if(getApiUiObj().getApiObject().isEnableExcludeFilesByModifyTime()) {
                                    summaryPanel.addAttribute(1, FluidFsNasVolume.gExcludeFilesByModificationTime);
                                }else{
                                    summaryPanel.addAttribute(1, FluidFsNasVolume.gEnableExcludeFilesByModifyTime);
                                }
                            }else{
                                summaryPanel.addAttribute(1, FluidFsNasVolume.gDataReductionFilterMode);
                            }
                        }
                        summaryPanel.addAttributes(1, FluidFsNasVolume.gRehydrateOnRead);

						summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_Thresholds"));

						// Each threshold shows its value when enabled and its enable flag when
						// disabled. The two percentage thresholds get a "%" suffix.
						if(getApiUiObj().getApiObject().isEnableUnusedSpaceAlertThreshold()) {
							summaryPanel.addAttributes(1, FluidFsNasVolume.gUnusedSpaceAlertThreshold);
						}else{
							summaryPanel.addAttributes(1, FluidFsNasVolume.gEnableUnusedSpaceAlertThreshold);
						}
						if(getApiUiObj().getApiObject().isEnableSnapshotSpaceConsumptionThresholdPercentage()) {
							summaryPanel.addAttribute(1, FluidFsNasVolume.gSnapshotSpaceConsumptionThresholdPercentage, "%");
						}else{
							summaryPanel.addAttribute(1, FluidFsNasVolume.gEnableSnapshotSpaceConsumptionThresholdPercentage);
						}
						if(getApiUiObj().getApiObject().isEnableUsedSpaceAlertThresholdPercent()) {
							summaryPanel.addAttribute(1, FluidFsNasVolume.gUsedSpaceAlertThresholdPercentage, "%");
						}else{
							summaryPanel.addAttribute(1, FluidFsNasVolume.gEnableUsedSpaceAlertThresholdPercent);
						}

						// Volume Distribute Files
						if (fileDistributionSupported) {
							summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_VolumeDistributeFiles"));
							summaryPanel.addAttributes(1, FluidFsNasVolume.gDistributedFileEnabled);
							if (getApiObj().isDistributedFileEnabled()) {
								summaryPanel.addAttributes(1, FluidFsNasVolume.gDistributedFilenamePatterns);
							} else {
								summaryPanel.addLabelComponentPair(1, FluidFsNasVolume.gDistributedFilenamePatterns.getUiString(), CmlLabel.createMessage(""));
							}
						}
						//Volume Limit to Subnetworks
						if (limitToSubnetsSupported) {
							summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_VolumeLimitToSubnetworks"));
							summaryPanel.addAttributes(1, FluidFsNasVolume.gLimitAccessToSpecifiedNetworks);
							// Stays empty when access is not limited, so the allowed-networks row
							// then shows blank text.
							StringBuffer networksSupportedToDisplay = new StringBuffer();
							if (getApiObj().isLimitAccessToSpecifiedNetworks()) {
								// networksByName maps a network's id to its name, so ids appear as
								// names. Entries that are names already, as the security panel
								// stores them, appear as they are. They are joined with ", ".
								boolean first = true;
								for (String networkName : getApiObj().getNetworksAllowedAccess()) {
									if (first) {
										first = false;
									} else {
										networksSupportedToDisplay.append(", ");
									}
									networksSupportedToDisplay.append(networksByName.getOrDefault(networkName, networkName));
								}
							}

							String message = ClientCatalog.getMessage("NAS_VolumeListOfAllowedNetorks");
							summaryPanel.addLabelComponentPair(1, message, CmlLabel.createMessage(networksSupportedToDisplay.toString()));
						}
						summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_AdvancedSettings"));
						summaryPanel.addAttributes(1, FluidFsNasVolume.gAccessTimeGranularity);
						summaryPanel.addAttributes(1, FluidFsNasVolume.gReportZeroDiskUsage);
						summaryPanel.addAttributes(1, FluidFsNasVolume.gInodeDistributionEnabled);
						summaryPanel.addAttribute(1, getApiUiObj().getStatusObject(), FluidFsNasVolumeStatus.gMetadataRedundancyEnabled);

						// Auditing section
						if (saclAuditLoggingSupported) {
							summaryPanel.addSection(1, ClientCatalog.getMessage("NAS_Auditing"));

							// Zero events show the none text, one event shows the attribute
							// itself, and two show the both text. A longer array adds no row.
							FluidFsSaclSmbAuditingEventEnum[] saclAudit = getApiObj().getAuditSaclSmbAccess();
							if (saclAudit.length == 0) {
								summaryPanel.addLabelComponentPair(1, ClientCatalog.getMessage("NAS_AuditSmb"), CmlLabel.createMessage(ClientCatalog.getMessage("NAS_AuditSmbNone")));
							} else if (saclAudit.length == 1) {
								summaryPanel.addAttributes(1, FluidFsNasVolume.gAuditSaclSmbAccess);
							} else if (saclAudit.length == 2) {
								summaryPanel.addLabelComponentPair(1, ClientCatalog.getMessage("NAS_AuditSmb"),CmlLabel.createMessage(ClientCatalog.getMessage("NAS_AuditSmbBoth")));
							}
						}
					}
				});
			}
		}

		/**
		 * Shows the volume's replication panel with its schedules below it, or a message when the
		 * volume has no replication.
		 */
		private class ReplicationTab extends CmlTab {
			private static final long serialVersionUID = -8995915301681966629L;

			private ReplicationTab(FluidFsNasVolumeFileSystemPanel fluidFsNasVolumeFileSystemPanel) {
				super(new BorderLayout(), ClientCatalog.getMessage("Replication"), "", null, true, true, false, ""); // NOI18N
				viewer = fluidFsNasVolumeFileSystemPanel;
			}

			private final CmlApiObjectPanel<FluidFsNasVolume, FluidFsNasVolumeUi> viewer;
			private FluidFsReplicationUi  replicationUi = null;

			@Override
			protected void refreshUiData() {
				// Clears the tab and the previous replication before fetching. If several
				// replications are returned, the loop keeps the last one. A method exception
				// prints a stack trace and leaves replicationUi null, which leads to the
				// no-replication message.
				removeAll();
				replicationUi = null;
				FluidFsReplication[] replicationList;
				try {
					replicationList = getApiObj().getReplicationList(ConnectionManager.getService());
					for (FluidFsReplication replication: replicationList){
						replicationUi = new FluidFsReplicationUi(replication);
					}
				} catch (RallarelApiMethodException e) {e.printStackTrace();}

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {

						if (replicationUi != null) {

							// The schedule plugin is built inside the first event-thread task and
							// added in a second one. That second task clears the tab again, puts
							// the replication panel north and the schedules in the centre, then
							// refreshes the schedules.
							final FluidFsPlugin replicationSchedulePanel = new FluidFsPlugin(new FluidReplicationSchedulePanel(replicationUi, viewer, new BorderLayout(), false), WebHelpUtil.TAB_FLUIDFS_SUMMARY_STATUS,false);

							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									removeAll();
									add(replicationUi.getPanel(), BorderLayout.NORTH);
									add(replicationSchedulePanel, BorderLayout.CENTER);
									replicationSchedulePanel.refreshUi();
								}
							});

						}else{
							add(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("NAS_NasVolumeNoReplication"), 200), BorderLayout.NORTH);
						}
					}
				});
			}
		}

		/**
		 * Schedule list for the replication shown in the replication tab, with a fixed plugin
		 * height of 100.
		 */
		private class FluidReplicationSchedulePanel extends FluidFsPluginPanel<FluidFsReplicationUi, FluidFsReplication> {
			private static final long serialVersionUID = -4369963971236549041L;

			public FluidReplicationSchedulePanel(FluidFsReplicationUi replicationUi, CmlPanel viewer, LayoutManager layout, boolean pad) {
				super(replicationUi, viewer, layout, pad);
			}

			@Override
			public int getPluginHeight() {
				return 100;
			}

			@Override
			public String getPluginTitle() {
				return ClientCatalog.getMessage("NAS_ReplicationSchedules");
			}


			private CmlTablePanel<FluidFsReplicationSchedule, FluidFsReplicationScheduleUi> table;
			@Override
			protected void refreshUiData() {
				// The table is created, bordered and added only on the first refresh; later
				// refreshes only replace its rows.
				if (table == null) {
					table = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsReplicationScheduleUi.getColumns());
					table.setBorder(CmlUiConstants.BORDER_TOP);
					table.showMenu();
					add(table);
				}

				FluidFsReplicationSchedule[] objList = null;
				try {
					// Any failure shows a dialog and leaves objList null, in which case an empty
					// list is passed to the table.
					objList = getApiObj().getReplicationScheduleList(ConnectionManager.getService());
				}catch(Exception e) {
					CmlUiUtil.showExceptionDialog(e);
				}

				final Collection<FluidFsReplicationScheduleUi> uiList = objList == null ? new ArrayList<FluidFsReplicationScheduleUi>() : CmlApiObject.createList(FluidFsReplicationScheduleUi.class, objList);

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						table.updateTable(uiList);
					}
				});
			}
		}

		/**
		 * Table of the volume's NFS exports. Menus appear only as popups, and the task menu offers
		 * export creation.
		 */
		@SuppressWarnings("unchecked")
		private class NfsExportTab extends FluidFsTablePanelExplorer<FluidFsNfsExportUi, FluidFsNfsExport> {
			private static final long serialVersionUID = -8995915301681966629L;

			/**
			 * explorerPanel and treePanel come from the superclass. Popup settings are applied
			 * before showMenu installs the task menu built below.
			 */
			public NfsExportTab(CmlPanel viewer) {
				super(viewer, new BorderLayout(), "NAS_NfsExports", "NAS_NfsExports", (ImageIcon) null, false, ""); // NOI18N

				add(explorerPanel, BorderLayout.CENTER);
				treePanel.setOnlyShowPopupsMenus(true);
				treePanel.setShowMenus(false);
				treePanel.showMenu(getTaskMenu());
			}

			public void selectObjectInTree(CmlApiUiObject<?> selected) {
			}

			@Override
			public CmlBasicMenu getTaskMenu() {
				CmlBasicMenu taskMenu = super.getTaskMenu();
				taskMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateNFSExport"),CmlImageManager.getInstance().getSmallImage("fluidfs_nfs_export", "object_add"), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Creates the export for the enclosing panel's volume and, on success,
						// refreshes only this tab.
						if (FluidFsNasVolumeCreateNfsExportDialog.createNfsExport(FluidFsNasVolumeFileSystemPanel.this.getApiUiObj())) {
							refreshUi();
						}
					}
				});

				return taskMenu;
			}

			@Override
			protected Collection<CmlApiUiColumn> getColumns() {
				return FluidFsNfsExportUi.getColumns();
			}

			@Override
			protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException {
				// Failures are shown in a dialog rather than thrown, and they leave objectList as
				// an empty list.
				FluidFsNfsExport[] objList = null;
				try {
					objList = FluidFsNasVolumeFileSystemPanel.this.getApiObj().getNfsExportList(ConnectionManager.getService());
				}catch(Exception e) {
					CmlUiUtil.showExceptionDialog(e);
				}

				objectList = objList == null ? new ArrayList<FluidFsNfsExportUi>() : CmlApiObject.createList(FluidFsNfsExportUi.class, objList);
			}
		}

		/**
		 * Chart of the volume's capacity history, refreshed from statistics fetched through the
		 * current status object.
		 */
		private class HistoricalUsageTab extends CmlTab {
			private static final long serialVersionUID = 7916427061459990337L;
			/**
			 * Built once per tab and titled with the volume name. It plots five size series
			 * (volume size, used, snapshot, unused reserved, unused unreserved) against their
			 * timestamps.
			 */
			private final CmlStorageChart<FluidFsVolumesCapacity> chart = new CmlStorageChart<>(getApiObj().getName(), FluidFsVolumesCapacity.gTimestamp,
			new SizeApiAttribute[] { FluidFsVolumesCapacity.gNasVolumeSize, FluidFsVolumesCapacity.gUsedSpace, FluidFsVolumesCapacity.gSnapshotSpace, FluidFsVolumesCapacity.gUnusedReservedSpace, FluidFsVolumesCapacity.gUnusedUnreservedSpace });

			private HistoricalUsageTab(FluidFsNasVolumeFileSystemPanel fluidFsNasVolumeFileSystemPanel) {
				super(new BorderLayout(), ClientCatalog.getMessage("NAS_HistoricalStorageUsage"), "", null, true, true, false, ""); // NOI18N
			}

			/**
			 * Requests samples starting 59 days before now, with the current-use flag set. For
			 * example, if today is day 100 of the year, the start is day 41. Returns null when no
			 * status has been fetched yet or the request fails. An API exception shows a dialog,
			 * while a method exception only prints a stack trace.
			 */
			private FluidFsVolumesCapacity[] getHistoricalStats() {
				FluidFsVolumesCapacity[] historicalStats = null;
				try {
				    HistoricalFilter filter = new HistoricalFilter(FilterTimeEnum.Other);
				    filter.setUseCurrent(true);
				    Calendar calendar = Calendar.getInstance();
				    calendar.add(Calendar.DAY_OF_YEAR, -59);
				    filter.setStartTime(calendar.getTime());
					FluidFsNasVolumeStatus volumeStatus = getApiUiObj().getStatusObject();
					if (volumeStatus != null) {
						historicalStats = volumeStatus.runGetHistoricalNasVolumeStatistics(ConnectionManager.getService(), filter);
					}
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					e.printStackTrace();
				}

				return historicalStats;
			}

			@Override
			protected void refreshUiData() {
				// Statistics are fetched on the calling thread. The chart is generated, even from
				// null statistics, and added on the event thread after the tab is cleared.
				final FluidFsVolumesCapacity[] stats = getHistoricalStats();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeAll();
						add(chart.generateChart(stats, true), BorderLayout.CENTER);
					}
				});
			}
		}

		/**
		 * Table of the volume's SMB shares, set up like the NFS export tab, with a popup task menu
		 * that creates shares.
		 */
		@SuppressWarnings("unchecked")
		private class CifsShareTab extends FluidFsTablePanelExplorer<FluidFsSmbShareUi, FluidFsSmbShare> {
			private static final long serialVersionUID = -8995915301681966629L;

			public CifsShareTab(CmlPanel viewer) {
				super(viewer, new BorderLayout(), "NAS_SmbShares", "NAS_SmbShares", (ImageIcon) null, false, ""); // NOI18N

				add(explorerPanel, BorderLayout.CENTER);
				treePanel.setOnlyShowPopupsMenus(true);
				treePanel.setShowMenus(false);
				treePanel.showMenu(getTaskMenu());
			}

			public void selectObjectInTree(CmlApiUiObject<?> selected) {
			}

			@Override
			protected Collection<CmlApiUiColumn> getColumns() {
				return FluidFsSmbShareUi.getColumns();
			}

			@Override
			protected void refreshObjData() throws RallarelApiMethodException, RallarelApiException {
				FluidFsSmbShare[] objList = null;
				try {
					// A failure shows a dialog instead of propagating, and it leaves an empty
					// objectList.
					objList = FluidFsNasVolumeFileSystemPanel.this.getApiObj().getSmbShareList(ConnectionManager.getService());
				}catch(Exception e) {
					CmlUiUtil.showExceptionDialog(e);
				}

				objectList = objList == null ? new ArrayList<FluidFsSmbShareUi>() : CmlApiObject.createList(FluidFsSmbShareUi.class, objList);
			}

			@Override
			public CmlBasicMenu getTaskMenu() {
				CmlBasicMenu taskMenu = super.getTaskMenu();
				taskMenu.addMenuItem(ClientCatalog.getMessage("NAS_CreateSmbShare"),CmlImageManager.getInstance().getSmallImage("fluidfs_cifs_share", "object_add"), new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Creates the share for the enclosing panel's volume and, on success,
						// refreshes only this tab.
						if (FluidFsNasVolumeCreateSmbShareDialog.createCifsShare(FluidFsNasVolumeFileSystemPanel.this.getApiUiObj())) {
							refreshUi();
						}
					}
				});

				return taskMenu;
			}
		}
	}
}
