/*
 * Wraps a Storage Center server object for the client UI. It supplies the shared column sets used
 * wherever servers, mapping profiles and mappings are listed, and picks the icon and overlays for
 * the server. It builds a right-click menu whose items depend on server type, host-cache
 * membership, the parent set through setParent and the operating-system object set through
 * setServerOS. It also creates two detail panels: an I/O chart panel and a storage explorer panel
 * with tabs for mappings, external-device mappings, connectivity, volumes, historical usage and
 * server-agent data. The explorer's refreshObjData fetches data and sets flags that
 * getTabbedPanels reads afterwards, and the mapping tabs of all servers share one static divider
 * position.
 */
package com.rallarel.client.storagecenter.objects.server;

import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.config.RallarelEmApiBaseStorageCenterObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScHostCache;
import com.rallarel.api.objects.storagecenter.ScMapping;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScRemoteStorageCenter;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.ScServerHbaIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerHbaPath;
import com.rallarel.api.objects.storagecenter.ScServerIoUsage;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScServerStorageUsage;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.replication.dialogs.ScReplicationDialog;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.serveragent.folder.SaServerUi;
import com.rallarel.client.serveragent.vmware.SaVmWareClusterUi;
import com.rallarel.client.serveragent.windows.SaWindowsClusterUi;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.MappingWizard;
import com.rallarel.client.storagecenter.dialogs.server.ScHostCacheClusterDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScPhysicalServerDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerClusterDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerClusterLegacyFluidFsDeleteDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScVirtualServerDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.IscsiWizard;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScFolderUiObject;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.mapping.ScMappingProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.io.ScAbstractIoPanel;
import com.rallarel.client.storagecenter.tabs.io.ScIoDisplayFilter;
import com.rallarel.client.storagecenter.tabs.io.ScIoManager;
import com.rallarel.client.storagecenter.tabs.io.ScIoObject;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageObject;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.dialogs.ThresholdStorageCenterObjectSelectDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.chart.CmlMultiIoChartEntry;
import com.rallarel.ui.chart.CmlStorageChart;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlBooleanMenuValidator;
import com.rallarel.ui.menu.CmlEnumMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiConnectivityColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.object.CmlApiUiStatusColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlHistoricalFilterPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlStackedHeaderPanel;
import com.rallarel.ui.panels.CmlTab;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlFuelBar;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Satisfies ScIoObject and ScStorageObject through getIoPanel and getStoragePanel, which each
 * return a new nested panel built around this instance.
 */
public class ScServerUi extends CmlApiScFolderUiObject<ScServer> implements ScIoObject, ScStorageObject {

	/**
	 * Context value for which getMenu(int, CmlPanel) returns null; any other value falls through
	 * to getMenu().
	 */
	public static final int MENU_CONTEXT_NO_MENU = 0;
	/**
	 * Key under which setParent stores the parent server UI object; getMenu reads it back to check
	 * whether that parent is a host-cache server.
	 */
	public static final String SECONDARY_UIOBJ_PARENT = "Parent";
	/**
	 * Latest usage passed to setStorage; once set it is never cleared, because setStorage ignores
	 * null.
	 */
	private ScServerStorageUsage storage;
	/**
	 * Set through setServerOS; while it is null, getMenu offers neither the convert-to-virtual
	 * item nor either create-virtual-server item.
	 */
	private ScServerOperatingSystemUi serverOS = null;
	/**
	 * Divider position shared by the mapping and external-device mapping tabs of every server; -1
	 * means no tab has seeded it yet, and a mouse move over any of those splitters overwrites it.
	 */
	private static int mappingSplitPanePosition = -1;

	public ScServerUi() {
		super();
	}

	public ScServerUi(ScServer obj) {
		setObject(obj);
	}
	
	public void setParent(ScServerUi parent) {
		addSecondaryUiObject(SECONDARY_UIOBJ_PARENT, parent);
	}

	protected static ArrayList<CmlApiUiColumn> basicScColumns;

	/**
	 * Builds the list once under the class lock and then hands every caller that same list, so a
	 * change made by one caller is seen by all; the delete dialogs use it to list the servers
	 * being removed, with the Storage Center name column first.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getBasicScColumns() {
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();

			basicScColumns.add(new CmlApiUiColumn(RallarelEmApiBaseStorageCenterObject.gScName, 200, ClientCatalog.getMessage("StorageCenter"), CmlImageManager.getInstance().getSmallImage("storage_center",
					new String[] {})));

			basicScColumns.add(new CmlApiUiColumn(ScServer.gName, 300, true));
			basicScColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 80));
			basicScColumns.add(new CmlApiUiConnectivityColumn(ScServer.gConnectivity, 83));
		}

		return basicScColumns;
	}

	protected static ArrayList<CmlApiUiColumn> columns;

	/**
	 * Built lazily and shared under the class lock like getBasicScColumns, but without the Storage
	 * Center column and with the server folder path added at the end.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();

			columns.add(new CmlApiUiColumn(ScServer.gName, 350, true));
			columns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus, 80));
			columns.add(new CmlApiUiConnectivityColumn(ScServer.gConnectivity, 120));
			columns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 300));
		}

		return columns;
	}

	protected static ArrayList<CmlApiUiColumn> pathColumns;

	/**
	 * Name and folder-path pair, created on first call and shared afterwards.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getPathColumns() {
		if (pathColumns == null) {
			pathColumns = new ArrayList<CmlApiUiColumn>();

			pathColumns.add(new CmlApiUiColumn(ScServer.gName, 250, true));
			pathColumns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 350));
		}

		return pathColumns;
	}

	// ///////////////////////////////////////////////
	// STORAGE USAGE
	private static final ArrayList<CmlApiUiColumn> usageColumns = new ArrayList<CmlApiUiColumn>();
	static {
		// Filled once at class load; the columns between the volume count and the folder path are
		// grouped under the Storage heading.
		usageColumns.add(new CmlApiUiColumn(ScServer.gName, 250, true));
		usageColumns.add(new CmlApiUiColumn(ScServer.gVolumeCount, 100));

		// Space Usage
		usageColumns.add(new CmlApiUiColumn("Storage", ScServerStorageUsage.gConfiguredSpace, 100));

		// Progress column driven by active space against configured space and labelled with the
		// percent-full message; it sits between the configured-space and active-space value
		// columns.
		usageColumns.add(new CmlApiUiProgressColumn("Storage", ScServerStorageUsage.gActiveSpace, ScServerStorageUsage.gConfiguredSpace, 100, ClientCatalog
				.getMessage("SC_PercentFull")));
		usageColumns.add(new CmlApiUiColumn("Storage", ScServerStorageUsage.gActiveSpace, 100));

		usageColumns.add(new CmlApiUiColumn("Storage", ScServerStorageUsage.gReplaySpace, 100));
		usageColumns.add(new CmlApiUiColumn("Storage", ScServerStorageUsage.gActualSpace, 100));

		usageColumns.add(new CmlApiUiColumn(ScServer.gServerFolderPath, 100));

	}

	/**
	 * Returns the static list itself, so callers share and can change it.
	 */
	public static ArrayList<CmlApiUiColumn> getStorageUsageColumns() {
		return usageColumns;
	}

	// ////////////////////////////////////////
	// Mapping Profiles
	private final static ArrayList<CmlApiUiColumn> mappingProfileColumns = new ArrayList<CmlApiUiColumn>();
	private final static ArrayList<CmlApiUiColumn> externalDeviceMappingProfileColumns = new ArrayList<CmlApiUiColumn>();
	static {
		// Icon lookup uses only the service's volume cache: the profile's Storage Center serial
		// finds the service, and the volume index finds the cached volume, whose own small image
		// is used; a missing service or uncached volume gives the plain volume image.
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gVolume, 200) {
			@Override
			public ImageIcon getIcon(CmlApiUiObject<?> object) {

				ScMappingProfile profile = (ScMappingProfile) object.getApiObject();
				StorageCenterService service = StorageCentersManager.get().getScService(profile.getScSerialNumber());
				if (service != null) {
					ScVolumeUi vol = service.getScVolumeCacheOnly(profile.getVolumeIndex());
					if (vol != null) {
						return vol.getSmallImage();
					}
				}

				return CmlImageManager.getInstance().getSmallImage("volume", new String[] {});
			}
		});

		mappingProfileColumns.add(new CmlApiUiConnectivityColumn(ScMappingProfile.gConnectivity));

		// The path comes from the cached volume, not from the profile, and sorting compares that
		// same string; when the service or cached volume is missing the path is empty, and an
		// empty string sorts ahead of every non-empty path in ascending order.
		mappingProfileColumns.add(new CmlApiUiColumn(ScVolume.gVolumeFolderPath, 250) {
			@Override
			public  Comparable<?> getComparable(CmlApiUiObject<?> object) {
				return getStringValue(object);
			};

			@Override
			public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {

				ScMappingProfile profile = (ScMappingProfile) object.getApiObject();
				StorageCenterService service = StorageCentersManager.get().getScService(profile.getScSerialNumber());
				if (service != null) {
					ScVolumeUi vol = service.getScVolumeCacheOnly(profile.getVolumeIndex());
					if (vol != null) {
						return vol.getApiObject().getVolumeFolderPath();
					}
				}

				return "";
			}
		});

		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gMappedVia, 100));
		// Sorts requested LUNs as integers when the text parses, so 10 lands after 9 instead of
		// between 1 and 2 as plain text would; unparsable text, or a row that is not a
		// ScMappingProfileUi, falls back to the default comparable.
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunRequested, 70) {
			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {

				if (object instanceof ScMappingProfileUi) {
					ScMappingProfileUi ui = (ScMappingProfileUi) object;

					String lunRequested = ui.getApiObject().getLunRequested();

					try {
						Integer value = Integer.valueOf(lunRequested);
						return value;
					} catch (NumberFormatException e) {
						return super.getComparable(object);
					}
				}

				return super.getComparable(object);
			}
		});
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunUsed, 70));
		mappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gReadOnly, 70));

		// //////////////////////////
		externalDeviceMappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gExternalDevice, 200) {
			@Override
			public ImageIcon getIcon(CmlApiUiObject<?> object) {

				ScMappingProfile profile = (ScMappingProfile) object.getApiObject();
				StorageCenterService service = StorageCentersManager.get().getScService(profile.getScSerialNumber());
				if (service != null) {
					ScVolumeUi vol = service.getScVolumeCacheOnly(profile.getVolumeIndex());
					if (vol != null) {
						return vol.getSmallImage();
					}
				}

				return CmlImageManager.getInstance().getSmallImage("disk", new String[] {});
			}
		});

		externalDeviceMappingProfileColumns.add(new CmlApiUiConnectivityColumn(ScMappingProfile.gConnectivity));

		externalDeviceMappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gMappedVia, 100));
		// Same numeric LUN sort as the volume profile column.
		externalDeviceMappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunRequested, 70) {
			@Override
			public Comparable<?> getComparable(CmlApiObject<?> object) {

				if (object instanceof ScMappingProfileUi) {
					ScMappingProfileUi ui = (ScMappingProfileUi) object;

					String lunRequested = ui.getApiObject().getLunRequested();

					try {
						Integer value = Integer.valueOf(lunRequested);
						return value;
					} catch (NumberFormatException e) {
						return super.getComparable(object);
					}
				}

				return super.getComparable(object);
			}
		});
		externalDeviceMappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gLunUsed, 70));
		externalDeviceMappingProfileColumns.add(new CmlApiUiColumn(ScMappingProfile.gReadOnly, 70));
	}

	// ////////////////////////////////////////
	// Mappings
	private final static ArrayList<CmlApiUiColumn> mappingColumns = new ArrayList<CmlApiUiColumn>();

	static {
		// A null row skips the lookup and gets the plain volume image, as does a mapping whose
		// service or cached volume is missing.
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gVolume, 200) {
			@Override
			public ImageIcon getIcon(CmlApiUiObject<?> object) {

				if(object != null){
					ScMapping mapping = (ScMapping) object.getApiObject();
					
	
				StorageCenterService service = StorageCentersManager.get().getScService(mapping.getScSerialNumber());
				if (service != null) {
					ScVolumeUi vol = service.getScVolumeCacheOnly(mapping.getVolumeIndex());
					if (vol != null) {
						return vol.getSmallImage();
					}
				}
					
					
				}

				return CmlImageManager.getInstance().getSmallImage("volume", new String[] {});
			}
		});

		mappingColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus));

		mappingColumns.add(new CmlApiUiColumn(ScMapping.gTransport, 80));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gServerHba, 150));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gControllerPort, 120));

		mappingColumns.add(new CmlApiUiColumn(ScMapping.gLun, 50));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gReadOnly, 80));
		mappingColumns.add(new CmlApiUiColumn(ScMapping.gOperationalState, 100));
	}

	// ////////////////////////////////////////
	// External device mappings
	private final static ArrayList<CmlApiUiColumn> externalDeviceMappingColumns = new ArrayList<CmlApiUiColumn>();

	static {
		// Detail columns for the external-device mapping tab; compared with mappingColumns it
		// drops the operational state column.
		externalDeviceMappingColumns.add(new CmlApiUiColumn(ScMapping.gExternalDevice, 200) {
			@Override
			public ImageIcon getIcon(CmlApiUiObject<?> object) {

				ScMapping mapping = (ScMapping) object.getApiObject();
				StorageCenterService service = StorageCentersManager.get().getScService(mapping.getScSerialNumber());
				if (service != null) {
					ScVolumeUi vol = service.getScVolumeCacheOnly(mapping.getVolumeIndex());
					if (vol != null) {
						return vol.getSmallImage();
					}
				}

				return CmlImageManager.getInstance().getSmallImage("volume", new String[] {});
			}
		});

		externalDeviceMappingColumns.add(new CmlApiUiStatusColumn(RallarelApiEmScStatusObject.gStatus));
		externalDeviceMappingColumns.add(new CmlApiUiColumn(ScMapping.gTransport, 80));
		externalDeviceMappingColumns.add(new CmlApiUiColumn(ScMapping.gServerHba, 150));
		externalDeviceMappingColumns.add(new CmlApiUiColumn(ScMapping.gControllerPort, 120));

		externalDeviceMappingColumns.add(new CmlApiUiColumn(ScMapping.gLun, 50));
		externalDeviceMappingColumns.add(new CmlApiUiColumn(ScMapping.gReadOnly, 80));
	}

	// ////////////////////////////////////////
	// Server summary
	private final static ArrayList<CmlApiUiColumn> serverSummaryColumns = new ArrayList<CmlApiUiColumn>();
	static {
		// Name, port type and connectivity only; used by the servers tables in the explorer panel.
		serverSummaryColumns.add(new CmlApiUiColumn(ScServer.gName, 300, true));
		serverSummaryColumns.add(new CmlApiUiColumn(ScServer.gPortType, 150));
		serverSummaryColumns.add(new CmlApiUiConnectivityColumn(ScServer.gConnectivity));
	}

	public static ArrayList<CmlApiUiColumn> getSummaryColumns() {
		return serverSummaryColumns;
	}

	@Override
	public String getImageString() {
		// A physical server with a positive host cache index gets the fluid-cache server icon
		// before the type switch is consulted.
		if (getApiObject().getType().getValue() == ServerTypeEnum.Physical.getValue() && getApiObject().getHostCacheIndex() > 0) {
			return "fluidcache_server";
		}

		// Other types are chosen by raw type value: 3, 4 and 5 each have their own icon, and
		// isLegacyFluidFs swaps the icon for value 3 and for every type in the default case.
		switch (getApiObject().getType().getValue()) {
		case 3:
			return getApiObject().isLegacyFluidFs() ? "fluidfs_cluster" : "server_cluster";
		case 4:
			return "storage_center";
		case 5:
			return "fluidcache_pool";
		default:
			return getApiObject().isLegacyFluidFs() ? "fluidfs_controller" : "server";
		}
	}

	/**
	 * Only virtual servers get an overlay; every other type returns an empty list.
	 */
	@Override
	public Collection<String> getImageOverlayStrings() {
		ArrayList<String> overlays = new ArrayList<String>();
		if (getApiObject().getType().equals(ServerTypeEnum.Virtual)) {
			overlays.add("virtual");
		}

		return overlays;
	}

	@Override
	protected void addStatusOverlays(StatusEnum status, StatusEnum childStatus, Collection<String> overlays) {
		// Status overlays are added only when the server alerts on connectivity; with that flag
		// off no status overlay is added, whatever the status.
		ScServer server = getApiObject();
		if (server.isAlertOnConnectivity()) {
			super.addStatusOverlays(status, childStatus, overlays);
		}
	}

	@Override
	public int getTreeFolderWeight() {
		// Virtual servers return 1 and every other type returns 2.
		return getApiObject().getType().getValue() == ServerTypeEnum.Virtual.getValue() ? 1 : 2;
	}

	@Override
	public Long getApiObjectIndex() {
		return getApiObject().getIndex();
	}

	/**
	 * The source panel is not consulted; only the no-menu context changes the result.
	 */
	@Override
	public CmlMenu<ScServer, ScServerUi> getMenu(int context, CmlPanel source) {
		if (context == MENU_CONTEXT_NO_MENU) {
			return null;
		}

		return getMenu();
	}

	/**
	 * Builds a new menu on every call. A deleted server gets none. An object with isLegacyFluidFs
	 * set gets a delete-only menu if it is a cluster whose connectivity is down, and none
	 * otherwise. Host-cache servers get create-cluster and delete. All other servers get the full
	 * menu, split into a branch for local servers and one for remote Storage Centers.
	 */
	@Override
	public CmlMenu<ScServer, ScServerUi> getMenu() {
		if (isDeleted()) {
			return null;
		}
		
		if (getApiObject().isLegacyFluidFs()) {
			if (getApiObject().getType().equals(ServerTypeEnum.Cluster)) {
				if (getApiObject().getConnectivity() == ConnectivityEnum.Down) {
					// The delete dialog receives only the first selected object, even when several
					// are selected.
					CmlMenu<ScServer, ScServerUi> menu = new CmlMenu<ScServer, ScServerUi>(true);

					// Delete cluster
					menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							ScServerClusterLegacyFluidFsDeleteDialog.deleteCluster(objectList.get(0));
						}
					}, Client.getIsVolumeManagerMenuValidator());
					return menu;
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		CmlMenu<ScServer, ScServerUi> menu = new CmlMenu<ScServer, ScServerUi>(true);
		// Validators reused by several items below: delete, HBA removal, replication and
		// live-volume items depend on per-object flags, and the two type validators decide which
		// of the remote branch's two delete items applies.
		CmlBooleanMenuValidator<ScServer, ScServerUi> deleteAllowedValidator =
				new CmlBooleanMenuValidator<ScServer, ScServerUi>(ScServer.gDeleteAllowed, true);

		CmlEnumMenuValidator<ServerTypeEnum, ScServer, ScServerUi> isRemoteScValidator = new CmlEnumMenuValidator<ServerTypeEnum, ScServer, ScServerUi>(ScServer.gType,
				true, ServerTypeEnum.RemoteStorageCenter);
		CmlEnumMenuValidator<ServerTypeEnum, ScServer, ScServerUi> isNotRemoteScValidator = new CmlEnumMenuValidator<ServerTypeEnum, ScServer, ScServerUi>(ScServer.gType,
				false, ServerTypeEnum.RemoteStorageCenter);
		CmlBooleanMenuValidator<ScServer, ScServerUi> removeHbasAllowedValidator = new CmlBooleanMenuValidator<ScServer, ScServerUi>(ScServer.gRemoveHbasAllowed, true);
		CmlBooleanMenuValidator<ScServer, ScServerUi> replicationAllowedValidator = new CmlBooleanMenuValidator<ScServer, ScServerUi>(ScRemoteStorageCenter.gAllowAsyncReplications, true);
		CmlBooleanMenuValidator<ScServer, ScServerUi> liveVolumeValidator = new CmlBooleanMenuValidator<ScServer, ScServerUi>(ScRemoteStorageCenter.gAllowLiveVolumes, true);

		// A positive host cache index on a physical server hides its HBA items, add-to-cluster,
		// convert-to-virtual, create-virtual-server and delete; on a cluster it hides
		// create-server and create-virtual-server.
		final boolean hcPhysicalServer = getApiObject().getType().getValue() == ServerTypeEnum.Physical.getValue() && getApiObject().getHostCacheIndex() > 0;
		final boolean hcClusterServer = getApiObject().getType().getValue() == ServerTypeEnum.Cluster.getValue() && getApiObject().getHostCacheIndex() > 0;

		// The parent checked here is the UI object stored by setParent, not the API object's
		// parent; Remove From Cluster is withheld only when that parent is a host-cache server and
		// this server has a positive host cache index.
		ScServerUi parent = (ScServerUi)this.getSecondaryUiObject(SECONDARY_UIOBJ_PARENT);
		boolean hasDirectHcParentServer = false;
		
		if (parent != null) {
			hasDirectHcParentServer = parent.getApiObject().getType()
					.getValue() == ServerTypeEnum.HostCache.getValue()
					&& getApiObject().getHostCacheIndex() > 0;
		}

		// The cast through Object throws ClassCastException when the clicked object is not
		// actually an ScHostCache.
		if (getApiObject().getType() == ServerTypeEnum.HostCache) {
			menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateServerCluster"), CmlImageManager.getInstance().getSmallImage("server_cluster", new String[] { "object_add" }),
					false, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							ScServerUi server = objectList.get(0);
							ScHostCacheClusterDialog.createServerClusterForHostCache(server.getStorageCenter().getApiObject(), (ScHostCache) (Object) server.getApiObject());
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() });
			menu.addSeparator(new CmlBasicMenuValidator[] { StorageCentersManager.get().getScUserAdminMenuValidator() }, deleteAllowedValidator);

			menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScServer, ScServerUi>() {
				@Override
				public void menuItemSelected(final List<ScServerUi> objectList) {
					if (objectList.size() > 0) {
						CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(700, 300), objectList, getBasicScColumns(), ClientCatalog.getMessage("SC_Delete"), ClientCatalog
								.getMessage("SC_DeleteServersQuestion"), "Delete_Server_dialog", new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
							@Override
							public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

								long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
								StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
								if (service != null) {
									for (ScServerUi server : objectList) {
										CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), server.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(),
												refreshPanel);
										server.markDeleted();
									}

									StorageCenterUtil.refreshServers(scIndex, -1L, true, true);
								}

								return CmlDialog.CmlDialogAnswer.okay();
							}

							@Override
							public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
								if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
									Client.getPanel().getStorageViewer().reload();
								}
							}
						});
					}
				}
			}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, deleteAllowedValidator);

			return menu;
		}

		// Valid only if every selected object is a remote Storage Center whose destination serial
		// number has a service in this client; one failing object disables the item, and an empty
		// selection passes.
		CmlBasicMenuValidator scManagedValidator = new CmlBasicMenuValidator() {

			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
				for (CmlApiUiObject<?> apiObj : apiObjList) {
					// Must be a remote object
					if (apiObj.getApiObject() instanceof ScRemoteStorageCenter) {
						StorageCenterService service = StorageCentersManager.get().getScService(((ScRemoteStorageCenter) (Object) apiObj.getApiObject()).getDestinationScSerialNumber());
						if (service == null) {
							return false;
						}
					} else {
						return false;
					}
				}

				return true;
			}
		};

		// Both Show items move the storage viewer to a tab with the first selected server; the I/O
		// usage item also needs the data collector validator.
		CmlMenu<ScServer, ScServerUi> view = menu.addMenu(ClientCatalog.getMessage("Show"), CmlImageManager.getInstance().getSmallImage("view"), false);
		view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInStorageUsageTab"), CmlImageManager.getInstance().getSmallImage("reporting"), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
					@Override
					public void menuItemSelected(List<ScServerUi> objectList) {
						Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.Storage, objectList.get(0));
					}
				});

		view.addMenuItem(ClientCatalog.getMessage("PAN_ShowInIOUsageTab"), CmlImageManager.getInstance().getSmallImage("io_usage"), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
					@Override
					public void menuItemSelected(List<ScServerUi> objectList) {
						Client.getPanel().getStorageViewer().setSelectedStorageCenter(StorageCenterPanel.StorageCenterPanelTabEnum.IoUsage, objectList.get(0));
					}
				}, StorageCentersManager.get().getDataCollectorValidator());

		
		menu.addSeparator();
		// Single-volume creation runs only for exactly one selected server, while the multi-volume
		// item below uses the first selected server however many are selected.
		menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateVolume"), CmlImageManager.getInstance().getSmallImage("volume", new String[] { "object_add" }),
				false, new CmlMenuItemListener<ScServer, ScServerUi>() {

					@Override
					public void menuItemSelected(List<ScServerUi> objectList) {
						if (objectList.size() == 1) {
							ScVolumeCreateDialog.createVolume(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
						}
					}
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator() });

		menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateMultiVolume"), CmlImageManager.getInstance().getSmallImage("volumes", new String[] { "object_add" }),
				false, new CmlMenuItemListener<ScServer, ScServerUi>() {
					@Override
					public void menuItemSelected(List<ScServerUi> objectList) {
						ScVolumeCreateDialog.createVolumes(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
					}
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator() });

		menu.addSeparator(StorageCentersManager.get().getScUserAdminOrVmMenuValidator());

		//Local Server ONLY
		if (!getApiObject().getType().equals(ServerTypeEnum.RemoteStorageCenter)) {

			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("server", new String[] { "properties" }), false,
					new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							if (objectList.size() == 1) {
								ScServerUi server = objectList.get(0);
								StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
								ScServerDialog.editServer(server, sc);
							}
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() });

			menu.addMenuItem(ClientCatalog.getMessage("SC_MapVolumeToServer"), CmlImageManager.getInstance().getSmallImage("mapping", new String[] { "object_add" }),
					false, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							if (objectList.size() == 1) {
								MappingWizard.mapVolumeToServer(objectList.get(0));
							}
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator() });

			// Needs the mapped flag as well as the role validators, and acts only on the first
			// selected server.
			menu.addMenuItem(ClientCatalog.getMessage("SC_RemoveMappings"), CmlImageManager.getInstance().getSmallImage("mapping",
					new String[] { "object_remove" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
				@Override
				public void menuItemSelected(List<ScServerUi> objectList) {
					ScServerUi server = objectList.get(0);
					StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
					ScServerDialog.removeMappings(server, sc);
				}
			}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator() },
					new CmlBooleanMenuValidator<ScServer, ScServerUi>(ScServer.gMapped, true));

			// HBA items exist only for physical and virtual servers that are not physical
			// host-cache members; removal also needs the remove-HBAs-allowed flag.
			if (getApiObject().getType().equals(ServerTypeEnum.Physical) || getApiObject().getType().equals(ServerTypeEnum.Virtual)) {
				if (!hcPhysicalServer) {
					menu.addMenuItem(ClientCatalog.getMessage("SC_AddHbasToServer"), CmlImageManager.getInstance().getSmallImage("hba",
							new String[] { "object_add" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							ScServerUi server = objectList.get(0);
							StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
							ScServerDialog.addHba(server, sc);
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() });

					menu.addMenuItem(ClientCatalog.getMessage("SC_RemoveHbasFromServer"), CmlImageManager.getInstance().getSmallImage("hba",
							new String[] { "object_remove" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							ScServerUi server = objectList.get(0);
							StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
							ScServerDialog.removeHba(server, sc);
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, removeHbasAllowedValidator);
				}
			}

			menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());

			// A physical server without a parent may join a cluster unless it is a host-cache
			// member; one with a parent may leave the cluster unless its stored UI parent is a
			// host-cache server.
			if (getApiObject().getType().equals(ServerTypeEnum.Physical)) {
				if (getApiObject().getParent() == null) {
					if (!hcPhysicalServer) {
						menu.addMenuItem(ClientCatalog.getMessage("SC_AddServerToCluster"), CmlImageManager.getInstance().getSmallImage("server_cluster",
								new String[] { "convert" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
							@Override
							public void menuItemSelected(List<ScServerUi> objectList) {
								if (objectList.size() == 1) {
									ScServerUi server = objectList.get(0);
									StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
									ScPhysicalServerDialog.addToCluster(server, sc);
								}
							}
						}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() });
					}
				}
				else if (!hasDirectHcParentServer) {
					menu.addMenuItem(ClientCatalog.getMessage("SC_RemoveFromCluster"), CmlImageManager.getInstance().getSmallImage("server_cluster",
							new String[] { "object_remove" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							if (objectList.size() == 1) {
								ScServerUi server = objectList.get(0);
								StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
								ScPhysicalServerDialog.removeFromCluster(server, sc);
							}
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() });
				}

				// serverOS is read while the menu is built, not when an item is clicked, so it
				// must be set before getMenu runs for the VM guest and VM host items to appear.
				if (serverOS != null && serverOS.getApiObject().isVirtualMachineGuest()) {
					if (!hcPhysicalServer) {
						menu.addMenuItem(ClientCatalog.getMessage("SC_ConvertToVirtualServer"), CmlImageManager.getInstance().getSmallImage("server",
								new String[] { "virtual", "convert" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
							@Override
							public void menuItemSelected(List<ScServerUi> objectList) {
								if (objectList.size() == 1) {
									ScServerUi server = objectList.get(0);
									StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
									ScPhysicalServerDialog.convertToVirtual(server, sc);
								}
							}
						}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
								StorageCentersManager.get().getVirtualServerMenuValidator() });
					}
				}

				if (serverOS != null && serverOS.getApiObject().isVirtualMachineHost() && !hcPhysicalServer && !hcClusterServer) {
					menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateVirtualServer"), CmlImageManager.getInstance().getSmallImage("server", new String[] {
							"virtual", "object_add" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							final ScServerUi server = objectList.get(0);
							// The service and the operating system with index 1, used as the
							// dialog's default, are fetched on a background thread; the dialog
							// then opens through invokeLater because Swing components belong on
							// the event thread. If the server has no service, nothing opens.
							new Thread("CreateVirtualServer") {
								public void run() {
									final StorageCenterService service = server.getScService();
									if (service != null) {
										final ScServerOperatingSystem defaultOs = service.getScServerOperatingSystem(1L).getApiObject();
										SwingUtilities.invokeLater(new Runnable() {
											@Override
											public void run() {
												ScVirtualServerDialog.createServer(server, service.getSc().getApiObject(), defaultOs);
											}
										});
									}
								};
							}.start();
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
							StorageCentersManager.get().getVirtualServerMenuValidator() });
				}
			}
			else if (getApiObject().getType().equals(ServerTypeEnum.Cluster)) {
				// Cluster items: create-server is withheld for host-cache clusters, while
				// add-server is always offered to local clusters.
				if (!hcClusterServer) {
					menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateServer"), CmlImageManager.getInstance().getSmallImage("server", new String[] {
							"object_add" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							ScPhysicalServerDialog.createServer(objectList.get(0), objectList.get(0).getScService().getSc().getApiObject());
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() });
				}

				menu.addMenuItem(ClientCatalog.getMessage("SC_AddServerToCluster"), CmlImageManager.getInstance().getSmallImage("server_cluster",
						new String[] { "convert" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
					@Override
					public void menuItemSelected(List<ScServerUi> objectList) {
						if (objectList.size() == 1) {
							ScServerUi server = objectList.get(0);
							StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
							ScServerClusterDialog.addServer(server, sc);
						}
					}
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() });

				// Same background-fetch then event-thread pattern as the physical server's
				// create-virtual-server item.
				if (serverOS != null && serverOS.getApiObject().isVirtualMachineHost() && !hcClusterServer) {
					menu.addMenuItem(ClientCatalog.getMessage("DIA_CreateVirtualServer"), CmlImageManager.getInstance().getSmallImage("server", new String[] {
							"virtual", "object_add" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							final ScServerUi server = objectList.get(0);
							new Thread("CreateVirtualServer") {
								public void run() {
									final StorageCenterService service = server.getScService();
									if (service != null) {
										final ScServerOperatingSystem defaultOs = service.getScServerOperatingSystem(1L).getApiObject();
										SwingUtilities.invokeLater(new Runnable() {
											@Override
											public void run() {
												ScVirtualServerDialog.createServer(server, service.getSc().getApiObject(), defaultOs);
											}
										});
									}
								};
							}.start();
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(),
							StorageCentersManager.get().getVirtualServerMenuValidator() });
				}
			}
			else if (getApiObject().getType().equals(ServerTypeEnum.Virtual)) {
				// Virtual servers can only be converted back to physical here, and only for a
				// single selection.
				menu.addMenuItem(ClientCatalog.getMessage("SC_ConvertToPhysical"), CmlImageManager.getInstance().getSmallImage("server",
						new String[] { "convert" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
					@Override
					public void menuItemSelected(List<ScServerUi> objectList) {
						if (objectList.size() == 1) {
							ScServerUi server = objectList.get(0);
							StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
							ScVirtualServerDialog.convertToPhysical(server, sc);
						}
					}
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() });
			}

			
			menu.addSeparator(StorageCentersManager.get().getScUserAdminOrVmMenuValidator());
			menu.addMenuItem(ClientCatalog.getMessage("SC_ApplyReplayProfileToServer"), CmlImageManager.getInstance().getSmallImage("replay_profile",
					new String[] { "object_add" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
				@Override
				public void menuItemSelected(List<ScServerUi> objectList) {
						// Applies a replay profile using the first selected server and its Storage
						// Center.
						ScServerUi server = objectList.get(0);
						StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
						ScServerDialog.applyReplayProfile(server, sc);
				}
			}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminOrVmMenuValidator() });

			
			menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());

			menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"), CmlImageManager.getInstance().getSmallImage("threshold_definition",
					new String[] { "properties" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
				@Override
				public void menuItemSelected(List<ScServerUi> objectList) {
					// The storage viewer refreshes only when the threshold dialog returns true;
					// this item also needs the license reporting validator, unlike the remote
					// branch's version.
					if (ThresholdStorageCenterObjectSelectDialog.editObjectSettings(objectList.get(0).getApiObject().getScSerialNumber(), ThresholdAlertObjectTypeEnum.Server, objectList.get(0)
							.getApiObjectIndex(), objectList.get(0).getApiObject().getName())) {
						Client.getPanel().getStorageViewer().refreshLastSelected();
					}
				}
			}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), Client.getIsEmLicenseReportingValidator(),
					StorageCentersManager.get().getScUserAdminMenuValidator() });

			
			menu.addSeparator(StorageCentersManager.get().getScUserAdminOrVmMenuValidator());
			// Physical host-cache members get no Delete item.
			if (!hcPhysicalServer) {
				menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScServer, ScServerUi>() {
					@Override
					public void menuItemSelected(final List<ScServerUi> objectList) {
						if (objectList.size() > 0) {
							CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(700, 300), objectList, getBasicScColumns(), ClientCatalog.getMessage("SC_Delete"), ClientCatalog
									.getMessage("SC_DeleteServersQuestion"), "Delete_Server_dialog", new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
								@Override
								public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

									long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
									StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
									if (service != null) {
										for (ScServerUi server : objectList) {
											CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), server.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
											server.markDeleted();
										}

										StorageCenterUtil.refreshServers(scIndex, -1L, true, true);
									}

									return CmlDialog.CmlDialogAnswer.okay();
								}

								@Override
								public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
									if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
										Client.getPanel().getStorageViewer().reload();
									}
								}
							});
						}
					}
				}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, deleteAllowedValidator);
			}
		}
		else {
			menu.addMenuItem(ClientCatalog.getMessage("ReplicateVolumes"), CmlImageManager.getInstance().getSmallImage("replication"), false,
					new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							// Need to make sure this is the correct type.
							if (objectList.size() == 1 && objectList.get(0).getApiObject() instanceof ScRemoteStorageCenter) {
								StorageCenterService service = StorageCentersManager.get().getScService(objectList.get(0).getApiObject().getScSerialNumber());
								// The storage and replication viewers refresh only when the
								// replication dialog returns true.
								if (ScReplicationDialog.createReplicationsFromRemoteStorageCenter(service.getSc(), (ScRemoteStorageCenter) (Object) objectList.get(0).getApiObject())) {
									Client.getPanel().getStorageViewer().refreshLastSelected();
									Client.getPanel().getReplicationViewer().refresh();
								}
							}
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getReplicationMenuValidator(),
							StorageCentersManager.get().getScUserAdminMenuValidator(), scManagedValidator }, replicationAllowedValidator);
			
			menu.addMenuItem(ClientCatalog.getMessage("REPL_LiveVolumeWizard"),
					CmlImageManager.getInstance().getSmallImage("replication", new String[] { "live_volume" }),
					false, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							// Need to make sure this is the correct type.
							if (objectList.size() == 1 && objectList.get(0).getApiObject() instanceof ScRemoteStorageCenter) {
								StorageCenterService service = StorageCentersManager.get().getScService(objectList.get(0).getApiObject().getScSerialNumber());
								// Same refresh rule as the replication item: both viewers update
								// only when the live-volume dialog returns true.
								if (ScLiveVolumeDialog.createLiveVolumes(service.getSc(), (ScRemoteStorageCenter) (Object) objectList.get(0).getApiObject())) {
									Client.getPanel().getStorageViewer().refreshLastSelected();
									Client.getPanel().getReplicationViewer().refresh();
								}
							}
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getLiveVolumeMenuValidator(),
							StorageCentersManager.get().getScUserAdminMenuValidator(), scManagedValidator }, liveVolumeValidator);
			
			// The separator follows the same three validators as the items around it, including
			// scManagedValidator.
			menu.addSeparator(Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), scManagedValidator);
			menu.addMenuItem(ClientCatalog.getMessage("SC_ConfigureIscsi"),
					CmlImageManager.getInstance().getSmallImage("iscsi", new String[] { "object_add" }),
					false, new CmlMenuItemListener<ScServer, ScServerUi>() {
						@Override
						public void menuItemSelected(List<ScServerUi> objectList) {
							// Need to make sure this is the correct type.
							if (objectList.size() == 1 && objectList.get(0).getApiObject() instanceof ScRemoteStorageCenter) {
								StorageCenterService service = StorageCentersManager.get().getScService(objectList.get(0).getApiObject().getScSerialNumber());
								IscsiWizard.configureIscsi(service.getSc(), (ScRemoteStorageCenter) (Object) objectList.get(0).getApiObject());
							}
						}
					}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator(), scManagedValidator });

			// Separator and removal item both depend on the remove-HBAs-allowed flag; removal goes
			// through the down-HBA dialog with the first selected server.
			menu.addSeparator(new CmlBasicMenuValidator[] { StorageCentersManager.get().getScUserAdminMenuValidator() }, removeHbasAllowedValidator);
			menu.addMenuItem(ClientCatalog.getMessage("SC_RemoveHbasFromRemoteStorageCenter"), CmlImageManager.getInstance().getSmallImage("hba",
					new String[] { "object_remove" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
				@Override
				public void menuItemSelected(List<ScServerUi> objectList) {
					ScServerUi server = objectList.get(0);
					StorageCenter sc = objectList.get(0).getScService().getSc().getApiObject();
					ScServerDialog.removeDownHba(server, sc);
				}
			}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, removeHbasAllowedValidator);

			menu.addSeparator(StorageCentersManager.get().getScUserAdminMenuValidator());

			menu.addMenuItem(ClientCatalog.getMessage("TH_SetThresholdAlertDefinitions"), CmlImageManager.getInstance().getSmallImage("threshold_definition",
					new String[] { "properties" }), false, new CmlMenuItemListener<ScServer, ScServerUi>() {
				@Override
				public void menuItemSelected(List<ScServerUi> objectList) {
					// Unlike the local-server item, this refreshes the storage viewer whatever the
					// dialog returns.
					ThresholdStorageCenterObjectSelectDialog.editObjectSettings(objectList.get(0).getApiObject().getScSerialNumber(), ThresholdAlertObjectTypeEnum.Server, objectList.get(0)
							.getApiObjectIndex(), objectList.get(0).getApiObject().getName());
					Client.getPanel().getStorageViewer().refreshLastSelected();
				}
			}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() });

			menu.addSeparator();
			// Two Delete items follow, and the type validators make only one apply to a selection:
			// this one for non-remote types, the next for remote Storage Centers with its own
			// question and help id. Both also refresh volumes and server folders after the
			// servers.
			menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScServer, ScServerUi>() {
				@Override
				public void menuItemSelected(final List<ScServerUi> objectList) {
					if (objectList.size() > 0) {
						CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(700, 300), objectList, getBasicScColumns(), ClientCatalog.getMessage("SC_Delete"), ClientCatalog
								.getMessage("SC_DeleteServersQuestion"), "Delete_Server_dialog", new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
							@Override
							public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

								long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
								StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
								if (service != null) {
									for (ScServerUi server : objectList) {
										CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), server.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(),
												refreshPanel);
										server.markDeleted();
									}

									StorageCenterUtil.refreshServers(scIndex, -1L, true, true);
									StorageCenterUtil.refreshVolumes(scIndex);
									StorageCenterUtil.refreshServerFolders(scIndex);
								}

								return CmlDialog.CmlDialogAnswer.okay();
							}

							@Override
							public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
								if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
									Client.getPanel().getStorageViewer().reload();
								}
							}
						});
					}
				}
			}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, deleteAllowedValidator,
					isNotRemoteScValidator);

			menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"), true, new CmlMenuItemListener<ScServer, ScServerUi>() {
				@Override
				public void menuItemSelected(final List<ScServerUi> objectList) {
					if (objectList.size() > 0) {
						CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(700, 300), objectList, getBasicScColumns(), ClientCatalog.getMessage("SC_Delete"), ClientCatalog
								.getMessage("SC_DeleteRemoteStorageCentersQuestion"), WebHelpUtil.DIALOG_STORAGECENTER_REMOTESTORAGECENTER_DELETE, new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
							@Override
							public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

								long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
								StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
								if (service != null) {
									for (ScServerUi server : objectList) {
										CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), server.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(),
												refreshPanel);
										server.markDeleted();
									}

									StorageCenterUtil.refreshServers(scIndex, -1L, true, true);
									StorageCenterUtil.refreshVolumes(scIndex);
									StorageCenterUtil.refreshServerFolders(scIndex);
								}

								return CmlDialog.CmlDialogAnswer.okay();
							}

							@Override
							public void onFinishCallback(CmlDialog.CmlDialogReturn retVal) {
								if (retVal == CmlDialog.CmlDialogReturn.OKAY) {
									Client.getPanel().getStorageViewer().reload();
								}
							}
						});
					}
				}
			}, new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(), StorageCentersManager.get().getScUserAdminMenuValidator() }, deleteAllowedValidator,
					isRemoteScValidator);

		}

		return menu;
	}

	@Override
	public CmlPanel getStoragePanel(StorageCenterStorageTab tab) {
		// A new explorer panel is created on each call, built from the tab's shared volume and
		// server lookups.
		return new ServerExplorerPanel(tab, this);
	}

	@Override
	public CmlPanel getIoPanel(ScIoManager manager, ScAbstractIoPanel panel) {
		// A new I/O panel is created on each call; this UI object stays its subject.
		return new ServerIoExplorerPanel(this, manager, panel);
	}

	/**
	 * I/O view for one server: a single chart tab whose statistics come from the shared I/O
	 * manager for the owning I/O panel. It has no attribute panel and does no data loading of its
	 * own.
	 */
	private static class ServerIoExplorerPanel extends CmlApiObjectPanel<ScServer, ScServerUi> {

		private static final long serialVersionUID = 18030919352987313L;
		private final ScIoManager ioManager;
		private final ScAbstractIoPanel ioPanel;

		private ScAbstractIoPanel.IoChartTabPanel<ScServerIoUsage> chartTab;

		public ServerIoExplorerPanel(ScServerUi obj, final ScIoManager manager, final ScAbstractIoPanel panel) {
			super(obj);
			this.ioManager = manager;
			this.ioPanel = panel;
		}

		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();
			chartTab = new ScAbstractIoPanel.IoChartTabPanel<ScServerIoUsage>(ScIoDisplayFilter.getServersDisplayFilter()) {
				private static final long serialVersionUID = -3842473296664654723L;

				@Override
				protected ScServerIoUsage[] getStats() {
					// A deleted server yields an empty array, so nothing is queried and the chart
					// has no data.
					if (getApiUiObj().isDeleted()) {
						return new ScServerIoUsage[] {};
					}

					return ioManager.getServerStats(getApiObj(), ioPanel);
				}

				@Override
				protected ArrayList<CmlMultiIoChartEntry> getEntries() {
					ArrayList<CmlMultiIoChartEntry> entries = new ArrayList<CmlMultiIoChartEntry>();
					if (!getApiUiObj().isDeleted()) {
						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_KBSec"), filter.isAutoKb() ? filter.getKbMax() : -1, ScServerIoUsage.gTime, ThresholdAlertManager.get()
								.getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Server, getApiObj().getScSerialNumber(), getApiObj().getIndex(), getApiObj().getName(), new ThresholdAlertDefinitionTypeEnum[] {
										ThresholdAlertDefinitionTypeEnum.TotalKbPerSecond }), new IntApiAttribute[] {
								ScServerIoUsage.gTotalKbPerSecond, ScServerIoUsage.gReadKbPerSecond, ScServerIoUsage.gWriteKbPerSecond }));

						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_IOSec"), filter.isAutoIo() ? filter.getIoMax() : -1, ScServerIoUsage.gTime, ThresholdAlertManager.get()
								.getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Server, getApiObj().getScSerialNumber(), getApiObj().getIndex(), getApiObj().getName(), new ThresholdAlertDefinitionTypeEnum[] {
										ThresholdAlertDefinitionTypeEnum.TotalIops }), new IntApiAttribute[] {
								ScServerIoUsage.gTotalIops, ScServerIoUsage.gReadIops, ScServerIoUsage.gWriteIops }));

						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_Latencyms"), filter.isAutoLat() ? filter.getLatMax() : -1, ScServerIoUsage.gTime, ThresholdAlertManager.get()
								.getChartMarkersForScObject(ThresholdAlertObjectTypeEnum.Server, getApiObj().getScSerialNumber(), getApiObj().getIndex(), getApiObj().getName(), new ThresholdAlertDefinitionTypeEnum[] {
										ThresholdAlertDefinitionTypeEnum.Latency }), 1000,
								new IntApiAttribute[] { ScServerIoUsage.gReadLatency, ScServerIoUsage.gWriteLatency, ScServerHbaIoUsage.gXferLatency }));

						entries.add(new CmlMultiIoChartEntry(ClientCatalog.getMessage("IOUSAGE_AvgIOSizeKB"), ScServerIoUsage.gTime, new IntApiAttribute[] {
								ScServerIoUsage.gAverageKbPerIo }));
					}

					return entries;
				}
			};

			tabList.add(chartTab);
			return tabList;
		}

		@Override
		protected void refreshObjData() {
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return null;
		}
	}

	/**
	 * Storage-tab explorer for one server. The constructor captures type flags and the tab's
	 * shared lookups; refreshObjData loads storage usage, server-agent objects and the
	 * external-device flag; getSecondaryPanel and getTabbedPanels read these values when they
	 * build their parts.
	 */
	private static class ServerExplorerPanel extends CmlApiObjectPanel<ScServer, ScServerUi> {
		private static final long serialVersionUID = 2467474174942562376L;
		private boolean isCluster = false;
		private boolean isHostCache = false;
		private boolean hasParentServer = false;
		private final StorageCenterStorageTab tab;
		private final Map<String, ScVolumeUi> volumeHash;
		private final List<CmlApiScUiObject<? extends RallarelEmApiObject>> serverList;
		/**
		 * Field initializers run after the super(obj) call, so getApiObj() already sees whatever
		 * the superclass constructor stored.
		 */
		private final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 3, false);
		/**
		 * Server-agent objects found by refreshObjData: saServer for a non-cluster, winCluster and
		 * vmCluster for a cluster; any non-null one adds the Server View tab.
		 */
		private SaServerUi saServer;
		private SaWindowsClusterUi winCluster;
		private SaVmWareClusterUi vmCluster;

		/**
		 * The kind flags reflect the server's type and parent at construction time and are not
		 * updated afterwards.
		 */
		public ServerExplorerPanel(StorageCenterStorageTab storageTab, ScServerUi obj) {
			super(obj);
			showSplitter = false;
			this.tab = storageTab;
			this.volumeHash = tab.getServerVolumeHash();
			// This is null when the tab's servers hash has no entry for this server's index, and
			// every user checks for that.
			this.serverList = tab.getServersHash().get(obj.getApiObjectIndex());
			this.isCluster = obj.getApiObject() instanceof ScServerCluster;
			this.isHostCache = obj.getApiObject() instanceof ScHostCache;
			this.hasParentServer = obj.getApiObject().getParent() != null;
		}

		protected CmlApiAttributePanel getAttributePanel() {
			return this.attrPanel;
		}

		/**
		 * Read by getTabbedPanels to decide whether the external-device mapping tab is added;
		 * refreshObjData resets it before each profile fetch, so it stays false when the fetch
		 * fails, and host-cache servers never change it.
		 */
		boolean externalDeviceMappingsExist = false;
		
		@Override
		protected void refreshObjData() {
			try {
				// Storage usage and the server-agent lookups run on the calling thread, and the
				// attribute panel is rebuilt on the event thread. Errors with ObjectNotAvailable
				// are not shown; any other API error opens an exception dialog.
				if (!getApiUiObj().isDeleted()) {
					ScServerStorageUsage storageUsage = getApiObj().getStorageUsage(ConnectionManager.getService());
					tab.getManager().getVolumeStorageUsage();
					// Server-agent objects are looked up only under the EnterpriseManager provider
					// and never for host-cache servers.
					if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager && !isHostCache) {
						if (!isCluster) {
							saServer = ServerAgentManager.get().getServerForStorageCenterServer(getApiObj());
						} else {
							vmCluster = ServerAgentManager.get().getVmwareClusterForStorageCenterServer(getApiObj());
							winCluster = ServerAgentManager.get().getWinClusterForStorageCenterServer(getApiObj());
						}
					}

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// The panel is cleared and rebuilt in full: group 1 holds identity
							// fields chosen by kind (cluster, remote Storage Center, host cache,
							// or other) followed by parent or folder, group 2 holds the fuel bar
							// or a message, and group 3 holds the sizes.
							attrPanel.removeAll();
							if (isCluster) {
								attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScServer.gIndex, ScServer.gType, ScServer.gOperatingSystem });
							} else if (getApiObj().getType() == ServerTypeEnum.RemoteStorageCenter) {
								attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScServer.gIndex, ScServer.gType, ScServer.gConnectivity });
								attrPanel.addAttribute(1, getApiUiObj(), new CmlApiUiConnectivityColumn(ScServer.gConnectivity, 120));
								attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScServer.gPortType });
							} else if (isHostCache) {
								attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScServer.gIndex, ScServer.gType });
								attrPanel.addAttribute(1, getApiUiObj(), new CmlApiUiConnectivityColumn(ScServer.gConnectivity, 120));
								attrPanel.addAttribute(1, getApiUiObj(), new CmlApiUiStatusColumn(ScHostCache.gHostCacheConnectivityStatus, 120));
								attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScHostCache.gManagementIpAddress, ScHostCache.gManagementPort, ScHostCache.gManaged });
							} else {
								attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScServer.gIndex });
								attrPanel.addAttribute(1, getApiUiObj(), new CmlApiUiConnectivityColumn(ScServer.gConnectivity, 120));
								attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScServer.gType, ScServer.gPortType, ScServer.gOperatingSystem });
							}
							// If a remote SC then don't want the folder.
							if (getApiObj().getType() != ServerTypeEnum.RemoteStorageCenter) {
								if (hasParentServer) {
									attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScServer.gParent });
								} else {
									attrPanel.addAttributes(1, new RallarelApiAttribute[] { ScServer.gServerFolder });
								}
							}

							// A total disk space with block size zero means no space has been
							// counted yet, so a message replaces the fuel bar and every size row.
							// Otherwise the bar shows active, replay and RAID overhead against
							// total, and those three sizes are also given relative to total.
							if (storageUsage.getTotalDiskSpace().getBlockSize() == 0) {
								attrPanel.addMessage(2, ClientCatalog.getMessage("STORE_NoServerSpaceYet"));
							} else {
								CmlFuelBar diskUsedFuelBar = new CmlFuelBar(storageUsage, new boolean[] { true, true, true, false }, ScServerStorageUsage.gTotalDiskSpace, ScServerStorageUsage.gActiveSpace,
										ScServerStorageUsage.gReplaySpace, ScServerStorageUsage.gRaidOverhead);
								attrPanel.addComponent(2, diskUsedFuelBar);

								attrPanel.addSizeAttribute(3, storageUsage, ScServerStorageUsage.gTotalDiskSpace, null, false);
								attrPanel.addSizeAttribute(3, storageUsage, ScServerStorageUsage.gActualSpace, null, false);

								attrPanel.addSizeAttribute(3, storageUsage, ScServerStorageUsage.gActiveSpace, ScServerStorageUsage.gTotalDiskSpace, true);
								attrPanel.addSizeAttribute(3, storageUsage, ScServerStorageUsage.gReplaySpace, ScServerStorageUsage.gTotalDiskSpace, true);
								attrPanel.addSizeAttribute(3, storageUsage, ScServerStorageUsage.gRaidOverhead, ScServerStorageUsage.gTotalDiskSpace, true);

								attrPanel.addSizeAttribute(3, storageUsage, ScServerStorageUsage.gSavingsVsRaidTen, null, false);
							}

							attrPanel.revalidate();
							attrPanel.repaint();
						}
					});

					if (!isHostCache) {
						try {

							
							//must check if any of our mappings are using external device mapping
							this.externalDeviceMappingsExist=false;
							// Stops at the first profile that has an external device; an API
							// failure is only printed.
							ScMappingProfile[] mappingProfiles = getApiObj().getMappingProfileList(ConnectionManager.getService());
							for (ScMappingProfile mappingProfile : mappingProfiles) {
								if(mappingProfile.getExternalDevice() != null){
									externalDeviceMappingsExist=true;
									break;
								}
							}
							
						} catch (RallarelApiMethodException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
			} catch (RallarelApiMethodException e) {
				if (!e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)) {
					CmlUiUtil.showExceptionDialog(e);
				}
			}
		}

		/**
		 * Builds the stacked panel under the attributes. Clusters and host caches get a table of
		 * their member servers; every other server gets its HBA table. A member that is itself a
		 * cluster is replaced by its own members, one level deep.
		 */
		protected CmlPanel getSecondaryPanel() {
			ArrayList<CmlHeaderPanel> cmlHeaderList = new ArrayList<CmlHeaderPanel>();
			List<ScServerUi> tableServerList = new ArrayList<ScServerUi>();
			if (serverList != null) {
				for (CmlApiScUiObject<? extends RallarelEmApiObject> server : serverList) {
					if (server instanceof ScServerUi) {
						ScServerUi ui = (ScServerUi) server;
						if (ui.getApiObject().getType() == ServerTypeEnum.Cluster) {
							List<CmlApiScUiObject<? extends RallarelEmApiObject>> clusServerList = tab.getServersHash().get(ui.getApiObjectIndex());
							if (clusServerList != null) {
								for (CmlApiScUiObject<? extends RallarelEmApiObject> server2 : clusServerList) {
									if (server2 instanceof ScServerUi) {
										tableServerList.add((ScServerUi) server2);
									}
								}
							}
						} else {
							tableServerList.add(ui);
						}
					}
				}
			}

			if (isCluster || isHostCache) {
				CmlTablePanel<ScServer, ScServerUi> serversTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(395, 125), true, false, true,
						ScServerUi.serverSummaryColumns);
				serversTable.updateTable(tableServerList);
				serversTable.setDoubleClickListener(tab);
				cmlHeaderList.add(new CmlHeaderPanel(serversTable, ClientCatalog.getMessage("SC_Servers"), null, true, false, null, false));
			}

			if (!isCluster && !isHostCache) {
				final CmlTablePanel<ScServerHba, ScServerHbaUi> hbaTable = new CmlTablePanel<ScServerHba, ScServerHbaUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(395, 75), true, false, true, false, true,
						ScServerHbaUi.getHbaSummaryColumns());
				hbaTable.setDoubleClickListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Double-clicking an HBA row selects that HBA's server in the tree.
						tab.selectObjectInTree(hbaTable.getSelected().getApiObject().getServer());
					}
				});

				// The HBA table sits in a refreshable panel, so each refresh reloads the HBAs from
				// the service cache; a deleted server, a missing service or a null list leaves the
				// rows as they were.
				CmlPanel refreshPanel = new CmlPanel(new BorderLayout(), false, true, true) {
					private static final long serialVersionUID = -4030875805700188879L;

					@Override
					protected void refreshUiData() {
						if (!getApiUiObj().isDeleted()) {
							StorageCenterService service = StorageCentersManager.get().getScService(getApiObj().getScSerialNumber());
							if (service != null) {
								Collection<ScServerHbaUi> serverHbaList = service.getScServerHbaListForServer(getApiObj().getIndex());
								if (serverHbaList != null) {
									hbaTable.updateTable(serverHbaList);
								}
							}
						}
					}
				};

				refreshPanel.add(hbaTable, BorderLayout.CENTER);
				refreshPanel.refreshUi();
				cmlHeaderList.add(new CmlHeaderPanel(refreshPanel, ClientCatalog.getMessage("SA_ServerHbas"), null, true, false, 100, null, false));
			}

			CmlPanel secondaryPanel = new CmlPanel(new BorderLayout(), false, false, true);
			if (cmlHeaderList.size() == 0) {
				return null;
			}

			secondaryPanel.add(new CmlStackedHeaderPanel(cmlHeaderList), BorderLayout.CENTER);
			return secondaryPanel;
		}	
		
		@Override
		protected ArrayList<CmlTab> getTabbedPanels() {
			// Tab order: child servers (non-cluster, non-host-cache servers with children),
			// mappings plus external-device mappings when the flag is set (not for host caches),
			// connectivity (not for clusters or host caches), volumes, then under the
			// EnterpriseManager provider historical usage and, when a server-agent object was
			// found, Server View. The flags' values at call time decide which tabs appear.
			ArrayList<CmlTab> tabList = new ArrayList<CmlTab>();

			if (!isCluster && !isHostCache) {
				List<ScServerUi> tableServerList = new ArrayList<ScServerUi>();
				if (serverList != null) {
					for (CmlApiScUiObject<? extends RallarelEmApiObject> server : serverList) {
						if (server instanceof ScServerUi) {
							tableServerList.add((ScServerUi) server);
						}
					}
				}

				if (tableServerList.size() > 0) {
					tabList.add(new ServersTab(tableServerList));
				}
			}

			if (!isHostCache) {
				tabList.add(new MappingTab());
				if(externalDeviceMappingsExist){
					tabList.add(new ExternalDeviceMappingTab());
				}
			}

			if (!isCluster && !isHostCache) {
				tabList.add(new ConnectivityTab());
			}

			tabList.add(new VolumesTab());

			if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
				tabList.add(new StorageUsageTab());

				if (saServer != null || vmCluster != null || winCluster != null) {
					tabList.add(new ServerAgentTab());
				}

				if (isHostCache) {
				}
			}

			return tabList;
		}

		/**
		 * Shows one server-agent attribute panel, preferring saServer over winCluster over
		 * vmCluster.
		 */
		private class ServerAgentTab extends CmlTab {
			private static final long serialVersionUID = 1849281761998111696L;

			private ServerAgentTab() {
				super(new BorderLayout(), "Server View", "", null, true, true, false, "");
			}

			@Override
			protected void refreshUiData() {
				if (saServer != null) {
					add(saServer.getAttrPanel(), BorderLayout.CENTER);
				} else if (winCluster != null) {
					add(winCluster.getAttrPanel(), BorderLayout.CENTER);
				} else if (vmCluster != null) {
					add(vmCluster.getAttrPanel(), BorderLayout.CENTER);
				}
			}
		}

		/**
		 * Lists the children of this server taken from the tab's servers hash; each refresh
		 * creates and adds a new table.
		 */
		private class ServersTab extends CmlTab {
			private static final long serialVersionUID = 8335953236429975679L;
			private final List<ScServerUi> serverList;

			private ServersTab(List<ScServerUi> tableServerList) {
				super(new BorderLayout(), "Virtual Servers", "", null, true, true, false, "");
				serverList = tableServerList;
			}

			@Override
			protected void refreshUiData() {
				CmlTablePanel<ScServer, ScServerUi> serversTable = new CmlTablePanel<ScServer, ScServerUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(395, 125), true, true,
						ScServerUi.serverSummaryColumns);
				serversTable.updateTable(serverList);
				serversTable.setDoubleClickListener(tab);
				add(serversTable, BorderLayout.CENTER);
			}
		}

		private class VolumesTab extends CmlTab {
			private static final long serialVersionUID = -1212385897937169049L;
			private CmlTablePanel<ScVolume, ScVolumeUi> volumeTable;
			private ArrayList<ScVolumeUi> volumeUsageList;

			private VolumesTab() {
				super(new BorderLayout(), ClientCatalog.getMessage("SC_Volumes"), "", null, false, true, false, "");
			}

			@Override
			protected void refreshUiData() {
				// Collects the volumes mapped to this server by looking up each mapping profile's
				// volume instance id in the tab's volume hash; profiles without a volume and
				// volumes absent from the hash are skipped. After an API error the table is still
				// updated with whatever was collected, possibly nothing.
				volumeUsageList = new ArrayList<ScVolumeUi>();

				try {
					if (!getApiUiObj().isDeleted()) {
						Collection<ScMappingProfileUi> mappingProfileList = CmlApiScUiObject.createAttributeList(
								ScMappingProfileUi.class, getApiObj().getMappingProfileList(ConnectionManager.getService()),
								getApiUiObj().scService);

						for (CmlApiScUiObject<ScMappingProfile> mappingProfile : mappingProfileList) {
							if (mappingProfile.getApiObject().getVolume() != null) {
								ScVolumeUi volume = volumeHash.get(mappingProfile.getApiObject().getVolume().getInstanceId());
								if (volume != null) {
									volumeUsageList.add(volume);
								}
							}
						}
					}
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					if (!e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)) {
						CmlUiUtil.showExceptionDialog(e);
					}
				}

				// The table is created and added once; later refreshes only replace its rows.
				if (volumeTable == null) {
					volumeTable = new CmlTablePanel<ScVolume, ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, ScVolumeUi.getStorageUsageColumns());
					volumeTable.setDoubleClickListener(tab);
					add(volumeTable, BorderLayout.CENTER);
				}

				volumeTable.updateTable(volumeUsageList);
			}
		}

		/**
		 * Historical usage chart of active, replay, actual and total disk space over time, driven
		 * by a filter panel.
		 */
		private class StorageUsageTab extends CmlTab {
			private static final long serialVersionUID = 4830325750238081295L;
			private final CmlHistoricalFilterPanel filterPanel;
			private final CmlPanel chartPanel = new CmlPanel(new BorderLayout(), false, false, true);
			private final CmlStorageChart<ScServerStorageUsage> chart;

			private StorageUsageTab() {
				super(new BorderLayout(), ClientCatalog.getMessage("STORE_HistoricalUsage"), "", null, true, false, false, "");
				chart = new CmlStorageChart<ScServerStorageUsage>(getApiObj().getName(), ScServerStorageUsage.gTime, ScServerStorageUsage.gActiveSpace, ScServerStorageUsage.gReplaySpace,
						ScServerStorageUsage.gActualSpace, ScServerStorageUsage.gTotalDiskSpace);

				filterPanel = new CmlHistoricalFilterPanel(false, true, true, true, tab.getFilterType()) {
					private static final long serialVersionUID = 6709872024854453739L;

					// Runs the historical query when the filter changes and stores the panel's
					// type on the storage tab, so the next usage tab built for that storage tab
					// starts with the same type; the new chart replaces the old one on the event
					// thread.
					protected void updateFilter(HistoricalFilter filter) {
						try {
							if (!getApiUiObj().isDeleted()) {
								tab.setFilterType(type);
								final ScServerStorageUsage[] storageUsageArray = getApiObj().runGetHistoricalStorageUsage(ConnectionManager.getService(), filter);
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										chartPanel.removeAll();
										chartPanel.add(chart.generateChart(storageUsageArray, true), BorderLayout.CENTER);
									}
								});
							}
						} catch (RallarelApiMethodException e) {
							if (!e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)) {
								CmlUiUtil.showExceptionDialog(e);
							}
						}
					}

					protected CmlPanel getPanel() {
						return chartPanel;
					}
				};

				super.add(filterPanel, BorderLayout.CENTER);
				// Triggers the first load straight away.
				filterPanel.refreshUi();
			}
		}

		/**
		 * Volume mappings view: a profile table on top and, below it, the individual mappings of
		 * the selected profile.
		 */
		private class MappingTab extends CmlTab {
			private static final long serialVersionUID = 3734391972975520012L;
			private CmlTablePanel<ScMappingProfile, ScMappingProfileUi> mappingProfileTable;
			private CmlPanel mappingPanel;
			private CmlTablePanel<ScMapping, CmlApiScUiObject<ScMapping>> mappingTable;
			private boolean mappingTableAdded = false;
			private Collection<ScMappingProfileUi> mappingProfileList;

			private MappingTab() {
				super(new BorderLayout(), ClientCatalog.getMessage("SC_Mappings"), "", null, true, true, false, "");
			}

			@Override
			protected void refreshUiData() {
				// A deleted server returns before anything is built, so the tab keeps its earlier
				// content.
				if (getApiUiObj().isDeleted()) {
					return;
				}

				// Each refresh builds a new splitter, but the add to the tab happens only on the
				// first refresh, inside the profile-table null check.
				final JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
				splitter.setBorder(null);
				splitter.setDividerLocation(0.25);
				splitter.setResizeWeight(0.25);
				// The first mapping tab shown seeds the shared position from this splitter's
				// proportional location; after that every splitter opens at the shared value.
				if (mappingSplitPanePosition < 0) {
					mappingSplitPanePosition = splitter.getDividerLocation();
				}

				splitter.setDividerLocation(mappingSplitPanePosition);
				// Only mouse moves record the divider position; drag events do nothing.
				splitter.addMouseMotionListener(new MouseMotionListener() {
					@Override
					public void mouseDragged(MouseEvent e) {
					}

					@Override
					public void mouseMoved(MouseEvent e) {
						mappingSplitPanePosition = splitter.getDividerLocation();
					}
				});

				if (mappingProfileTable == null) {
					add(splitter, BorderLayout.CENTER);

					// Servers with isLegacyFluidFs set get the profile table without its menu; the
					// same flag goes into the table constructor.
					mappingProfileTable = new CmlTablePanel<ScMappingProfile, ScMappingProfileUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 100), true, false, false,
							!getApiObj().isLegacyFluidFs(), true, ScServerUi.mappingProfileColumns);
					if (!getApiObj().isLegacyFluidFs()) {
						mappingProfileTable.showMenu();
					}

					mappingProfileTable.setDoubleClickListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							tab.selectObjectInTree(mappingProfileTable.getSelected().getApiObject().getVolume());
						}
					});

					splitter.setTopComponent(mappingProfileTable);

					// Changing the selected profile refreshes the details panel, which reloads
					// that profile's mappings.
					mappingProfileTable.addListSelectionListener(new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							if (mappingPanel != null) {
								mappingPanel.refreshUi();
							}
						}
					});
				}

				if (mappingTable == null) {
					mappingTable = new CmlTablePanel<ScMapping, CmlApiScUiObject<ScMapping>>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 200), true, false, !getApiObj()
							.isLegacyFluidFs(), false, mappingColumns);
					mappingTable.setBorder(null);
					// Double-clicking a mapping row selects the volume of the currently selected
					// profile, not anything taken from the mapping row itself.
					mappingTable.setDoubleClickListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							tab.selectObjectInTree(mappingProfileTable.getSelected().getApiObject().getVolume());
						}
					});
				}

				if (mappingPanel == null) {
					mappingPanel = new CmlPanel(new BorderLayout(), false, true, true) {
						private static final long serialVersionUID = 5406540417089453643L;

						@Override
						protected void refreshUiData() {
							// Fetches the selected profile's mappings on every refresh; with no
							// selection the table is emptied. Errors other than ObjectNotAvailable
							// open a dialog, and the table is still updated with whatever was
							// collected.
							List<CmlApiScUiObject<ScMapping>> mappingList = new ArrayList<CmlApiScUiObject<ScMapping>>();
							try {
								if (mappingProfileTable != null) {
									ScMappingProfileUi selected = mappingProfileTable.getSelected();
									if (selected != null) {
										ScMappingProfile mappingProfile = selected.getApiObject();
										if (mappingProfile != null) {
											ScMapping[] mappings = mappingProfile.getMappingList(ConnectionManager.getService());
											if (mappings != null) {
												ClientLoggingUtil.logMessage("Adding mapping details for map profile "
														+ "[Volume: " + selected.getApiObject().getVolumeIndex() + "] "
																+ "[Server: " + selected.getApiObject().getServerIndex() + "] "
																		+ "[Mappings: " + mappings.length + "]");
												
												for (ScMapping mapping : mappings) {
													mappingList.add(new CmlApiScUiObject<ScMapping>(mapping));
												}
											}
										}
									}
								}
							} catch (RallarelApiException e) {
								CmlUiUtil.showExceptionDialog(e);
							} catch (RallarelApiMethodException e) {
								if (e.getErrorState() != ErrorStateEnum.ObjectNotAvailable) {
									CmlUiUtil.showExceptionDialog(e);
								}
							}

							// Do this so it will update
							if (!mappingTableAdded) {
								mappingPanel.add(mappingTable, BorderLayout.CENTER);
								mappingTableAdded = true;
							}

							ClientLoggingUtil.logMessage("Updating mapping details table [Mappings: " + mappingList.size() + "]");
							mappingTable.updateTable(mappingList);
						}
					};
					// Do this so it will update
					mappingPanel.refreshUi();
					splitter.setBottomComponent(new CmlHeaderPanel(mappingPanel, ClientCatalog.getMessage("SC_MappingDetails"), null, false, false, null, false));
				}

				// refreshObjData runs first because it replaces mappingProfileList; if its fetch
				// fails, the table gets the previous list, or null on the first refresh.
				refreshObjData();
				mappingProfileTable.updateTable(mappingProfileList, true);
			}

			/**
			 * Keeps only the profiles that map a volume; profiles for external devices belong to
			 * the other tab.
			 */
			protected void refreshObjData() {
				try {
					if (!getApiUiObj().isDeleted()) {
						ScMappingProfile[] fullList = getApiObj().getMappingProfileList(ConnectionManager.getService());
						Collection<ScMappingProfile> volumeList=new ArrayList<ScMappingProfile>();
						for (ScMappingProfile mappingProfile : fullList) {
							if(mappingProfile.getVolume() != null){
								volumeList.add(mappingProfile);
							}
						}
						mappingProfileList = CmlApiScUiObject.createAttributeList(ScMappingProfileUi.class, volumeList.toArray(new ScMappingProfile[volumeList.size()]),getApiUiObj().scService);
					}
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					if (!e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)) {
						CmlUiUtil.showExceptionDialog(e);
					}
				}
			}
		}

		/**
		 * Same structure as MappingTab, but it lists profiles that have an external device and
		 * creates its details table lazily, on the details panel's first refresh.
		 */
		private class ExternalDeviceMappingTab extends CmlTab {
			private static final long serialVersionUID = -105861686209561867L;
			private CmlTablePanel<ScMappingProfile, ScMappingProfileUi> mappingProfileTable;
			private CmlPanel mappingPanel;
			private CmlTablePanel<ScMapping, CmlApiScUiObject<ScMapping>> mappingTable;
			private ArrayList<CmlApiScUiObject<ScMapping>> mappingList;
			private Collection<ScMappingProfileUi> mappingProfileList;

			private ExternalDeviceMappingTab() {
				super(new BorderLayout(), "External Device Mappings", "", null, true, true, false, "");
			}

			@Override
			protected void refreshUiData() {
				// A deleted server returns before anything is built, so the tab keeps its earlier
				// content.
				if (getApiUiObj().isDeleted()) {
					return;
				}

				final JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
				splitter.setBorder(null);
				splitter.setDividerLocation(0.25);
				splitter.setResizeWeight(0.25);
				if (mappingSplitPanePosition < 0) {
					mappingSplitPanePosition = splitter.getDividerLocation();
				}

				splitter.setDividerLocation(mappingSplitPanePosition);
				splitter.addMouseMotionListener(new MouseMotionListener() {
					@Override
					public void mouseDragged(MouseEvent e) {
					}

					@Override
					public void mouseMoved(MouseEvent e) {
						mappingSplitPanePosition = splitter.getDividerLocation();
					}
				});

				if (mappingProfileTable == null) {
					add(splitter, BorderLayout.CENTER);

					mappingProfileTable = new CmlTablePanel<ScMappingProfile, ScMappingProfileUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 100), true, false, false,
							!getApiObj().isLegacyFluidFs(), true, ScServerUi.externalDeviceMappingProfileColumns);
					if (!getApiObj().isLegacyFluidFs()) {
						mappingProfileTable.showMenu();
					}

					mappingProfileTable.setDoubleClickListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							tab.selectObjectInTree(mappingProfileTable.getSelected().getApiObject().getVolume());
						}
					});

					splitter.setTopComponent(mappingProfileTable);

					mappingProfileTable.addListSelectionListener(new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							if (mappingPanel != null) {
								mappingPanel.refreshUi();
							}
						}
					});
				}

				if (mappingPanel == null) {
					mappingPanel = new CmlPanel(new BorderLayout(), false, true, true) {
						private static final long serialVersionUID = -5727180231554594504L;

						@Override
						protected void refreshUiData() {
							try {
								// mappingList is a field replaced by a new list on every refresh,
								// before any fetch that may fail.
								mappingList = new ArrayList<CmlApiScUiObject<ScMapping>>();
								if (mappingProfileTable != null) {
									ScMappingProfileUi selected = mappingProfileTable.getSelected();
									if (selected != null) {
										ScMappingProfile mappingProfile = selected.getApiObject();
										if (mappingProfile != null) {
											ScMapping[] mappings = mappingProfile.getMappingList(ConnectionManager.getService());
											if (mappings != null) {
												for (ScMapping mapping : mappings) {
													mappingList.add(new CmlApiScUiObject<ScMapping>(mapping));
												}
											}
										}
									}
								}
							} catch (RallarelApiException e) {
								CmlUiUtil.showExceptionDialog(e);
							} catch (RallarelApiMethodException e) {
								if (e.getErrorState() != ErrorStateEnum.ObjectNotAvailable) {
									CmlUiUtil.showExceptionDialog(e);
								}
							}

							// Do this so it will update
							if (mappingTable == null) {
								mappingTable = new CmlTablePanel<ScMapping, CmlApiScUiObject<ScMapping>>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 200), true, false, !getApiObj()
										.isLegacyFluidFs(), false, externalDeviceMappingColumns);
								mappingTable.setBorder(null);
								mappingTable.setDoubleClickListener(new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent e) {
										tab.selectObjectInTree(mappingProfileTable.getSelected().getApiObject().getVolume());
									}
								});
								mappingPanel.add(mappingTable, BorderLayout.CENTER);
							}

							mappingTable.updateTable(mappingList);
						}
					};
					// Do this so it will update
					mappingPanel.refreshUi();
					splitter.setBottomComponent(new CmlHeaderPanel(mappingPanel, ClientCatalog.getMessage("SC_MappingDetails"), null, false, false, null, false));
				}

				refreshObjData();				
				mappingProfileTable.updateTable(mappingProfileList, true);
			}

			/**
			 * Keeps only the profiles that have an external device, the mirror of MappingTab's
			 * volume filter.
			 */
			protected void refreshObjData() {
				try {
					if (!getApiUiObj().isDeleted()) {
						ScMappingProfile[] fullList = getApiObj().getMappingProfileList(ConnectionManager.getService());
						Collection<ScMappingProfile> externalDeviceList=new ArrayList<ScMappingProfile>();
						for (ScMappingProfile mappingProfile : fullList) {
							if(mappingProfile.getExternalDevice() != null){
								externalDeviceList.add(mappingProfile);
							}
						}
						mappingProfileList = CmlApiScUiObject.createAttributeList(ScMappingProfileUi.class, externalDeviceList.toArray(new ScMappingProfile[externalDeviceList.size()]),getApiUiObj().scService);
					}
				} catch (RallarelApiException e) {
					CmlUiUtil.showExceptionDialog(e);
				} catch (RallarelApiMethodException e) {
					if (!e.getErrorState().equals(ErrorStateEnum.ObjectNotAvailable)) {
						CmlUiUtil.showExceptionDialog(e);
					}
				}
			}
		}

		/**
		 * Per-HBA connectivity view, laid out as a grid on a plain panel.
		 */
		private class ConnectivityTab extends CmlTab {
			private static final long serialVersionUID = -2506850671534868220L;

			private ConnectivityTab() {
				super(new BorderLayout(), ClientCatalog.getMessage("STORE_Connectivity"), "", null, false, true, false, "");
			}

			@Override
			protected void refreshUiData() {
				// A deleted server returns before anything is built, so the tab keeps its earlier
				// content.
				if (getApiUiObj().isDeleted()) {
					return;
				}

				StorageCenterService service = getApiUiObj().getScService();
				Collection<ScServerHbaUi> serverHbaList = getApiUiObj().scService.getScServerHbaListForServer(getApiObj().getIndex());
				// Maps each HBA to a map from fault domain name to its path UI objects. A path is
				// kept only if its controller port is in the service cache and reports at least
				// one fault domain; the first domain's name is the group key, while the path UI
				// receives every domain.
				HashMap<CmlApiScUiObject<ScServerHba>, HashMap<String, List<ScServerHbaPathUi>>> pathHash = new HashMap<CmlApiScUiObject<ScServerHba>, HashMap<String, List<ScServerHbaPathUi>>>();
				try {
					if (serverHbaList != null) {
						for (CmlApiScUiObject<ScServerHba> hba : serverHbaList) {

							HashMap<String, List<ScServerHbaPathUi>> domainHash = new HashMap<String, List<ScServerHbaPathUi>>();
							ScServerHbaPath[] paths = hba.getApiObject().getPathList(ConnectionManager.getService());

							if (paths != null) {
								for (ScServerHbaPath path : paths) {
									if (path.getControllerPort() != null) {
										ScControllerPortUi portUi = getApiUiObj().scService.getScControllerPort(path.getControllerPort().getInstanceId());
										if (portUi != null) {
											// A port with no configuration loads its secondary
											// objects before its fault domains are read.
											if (portUi.getConfiguration() == null) {
												portUi.loadSecondaryObjects(service);
											}
											ScFaultDomain[] faultDomainList = portUi.getApiObject().getFaultDomainList(ConnectionManager.getService());
											if (faultDomainList != null && faultDomainList.length != 0) {
												String faultDomainName = faultDomainList[0].getName();

												List<ScServerHbaPathUi> pathUiList = domainHash.get(faultDomainName);
												if (pathUiList == null) {
													// Sized for all of the HBA's paths, the most this
													// group can hold.
													pathUiList = new ArrayList<ScServerHbaPathUi>(paths.length);
													domainHash.put(faultDomainName, pathUiList);
												}

												ScServerHbaPathUi ui = new ScServerHbaPathUi(path);
												ui.setControllerPort(portUi);

												if (service != null) {
													for (ScFaultDomain faultDomain : faultDomainList) {
														ui.addFaultDomain(service.getScFaultDomain(faultDomain.getIndex()));
													}
												}
												ui.getController();
												pathUiList.add(ui);
											}
										}
									}
								}
							}

							pathHash.put(hba, domainHash);
						}
					}
				} catch (RallarelApiMethodException e) {
					// An API error is only printed: HBAs handled before it keep their groups, and
					// later HBAs are drawn with no path tables.
					e.printStackTrace();
				}

				CmlPanel panel = new CmlPanel();
				super.add(panel, BorderLayout.CENTER);

				int yVal = 0;
				if (serverHbaList == null || serverHbaList.size() == 0) {
					panel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_NoServerHbas")), 0, yVal, 1, 1);
				} else {
					// Spacers occupy columns 0, 1, 3, 5 and 7, around the label and value columns
					// 2, 4, 6 and 8 used below.
					panel.addComponent(CmlUiUtil.getSpacerX(), 0, yVal, 1, 1);
					panel.addComponent(CmlUiUtil.getSpacerX(), 1, yVal, 1, 1);
					panel.addComponent(CmlUiUtil.getSpacerX(), 3, yVal, 1, 1);
					panel.addComponent(CmlUiUtil.getSpacerX(), 5, yVal, 1, 1);
					panel.addComponent(CmlUiUtil.getSpacerX(), 7, yVal, 1, 1);

					for (ScServerHbaUi hba : serverHbaList) {
						panel.addComponent(CmlLabel.createHeadline(hba.getApiObject().getName(), CmlImageManager.getInstance().getSmallImage(hba.getImageString(), hba.getImageOverlayStrings())), 0, yVal++, 9, 1);
						// iSCSI HBAs show their name followed by the IP address in parentheses
						// when an address exists, and skip the line when both are empty; other
						// HBAs show their port WWN list.
						if (hba.getApiObject().getPortType().equals(FrontEndTransportTypeEnum.Iscsi)) {
							String iScsiName = hba.getApiObject().getIscsiName();
							String ipAddress = hba.getApiObject().getIscsiIpAddress();
							if (iScsiName.length() > 0 || ipAddress.length() > 0) {
								if (ipAddress.length() > 0) {
									iScsiName += " (" + ipAddress + ")";
								}

								panel.addComponent(CmlLabel.createMessage(iScsiName), 2, yVal++, 7, 1);
							}
						} else {
							panel.addComponent(CmlLabel.createMessage(Util.arrayToString(hba.getApiObject().getPortWwnList(), false, true)), 2, yVal++, 7, 1);
						}

						panel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 5, 1);

						panel.addComponent(CmlLabel.createSmallLabel(ScServerHba.gPortType.getUiString()), 2, yVal, 1, 1);
						panel.addComponent(CmlLabel.createSmallMessage(hba.getApiObject().getPortType().getUiString()), 4, yVal, 1, 1);

						panel.addComponent(CmlLabel.createSmallLabel(ScServerHba.gConnectivity.getUiString()), 6, yVal, 1, 1);
						panel.addComponent(CmlLabel.createSmallMessage(hba.getApiObject().getConnectivity().getUiString()), 8, yVal, 1, 1);

						yVal++;

						HashMap<String, List<ScServerHbaPathUi>> domainHash = pathHash.get(hba);
						if (domainHash != null) {
							// Fault domain groups come out in HashMap order, which the map does
							// not define.
							Iterator<Map.Entry<String, List<ScServerHbaPathUi>>> iterator = domainHash.entrySet().iterator();
							while (iterator.hasNext()) {
								Map.Entry<String, List<ScServerHbaPathUi>> entry = iterator.next();

								panel.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 5, 1);
								panel.addComponent(CmlLabel.createSecondaryHeadline(entry.getKey(), CmlImageManager.getInstance().getSmallImage("hba_port_group", new String[] {})), 1, yVal++,
										8, 1);

								// The table is 22 pixels high per path plus 28, with a floor of
								// 65: one path gives 50, raised to 65, and three paths give 94.
								int height = (entry.getValue().size() * 22) + 28;
								height = height > 65 ? height : 65;
								CmlTablePanel<ScServerHbaPath, ScServerHbaPathUi> table = new CmlTablePanel<ScServerHbaPath, ScServerHbaPathUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(725, height), true,
										false, ScServerHbaPathUi.getServerConnectivityColumns());
								table.updateTable(entry.getValue());
								panel.addComponent(table, 2, yVal++, 7, 1);
							}
						}

						panel.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 5, 1);
					}
				}
			}
		}
	}

	public ScServerStorageUsage getStorage() {
		return storage;
	}

	/**
	 * Ignores null, so a stored usage is never cleared; a non-null value is also registered as the
	 * Storage secondary object.
	 */
	public void setStorage(ScServerStorageUsage storageParam) {
		if (storageParam != null) {
			this.storage = storageParam;
			this.addSecondaryObject("Storage", storage);
		}
	}

	public ScServerOperatingSystemUi getServerOS() {
		return serverOS;
	}

	/**
	 * Unlike setStorage, this accepts null; getMenu reads the field when it builds the VM guest
	 * and VM host items.
	 */
	public void setServerOS(ScServerOperatingSystemUi serverOSParam) {
		this.serverOS = serverOSParam;
	}

}
