// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.IpAddressApiAttribute;
import com.rallarel.api.attributes.IpAddressArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.StringArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.enums.FluidFsClientProtocolEnum;
import com.rallarel.api.enums.FluidFsEventCategoryEnum;
import com.rallarel.api.enums.FluidFsProtocolEnum;
import com.rallarel.api.enums.FluidFsRepositoryTypeEnum;
import com.rallarel.api.enums.FluidFsSecurityStyleEnum;
import com.rallarel.api.enums.FluidFsStatsPeriodEnum;
import com.rallarel.api.methodobjects.FluidFsClusterAttachedDataCollector;
import com.rallarel.api.methodobjects.FluidFsStorageTypeForStorageCenter;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.api.objects.enterprisemanager.EmFluidFsFolder;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.GetListFilter;
import com.rallarel.api.types.StorageSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Fluid FS (NAS) cluster that the Data Collector manages. Its instance id is its cluster id; the objects
 * of the cluster carry that id as their ClusterId, which the list and look-up calls here filter on. Methods
 * that act on the whole cluster (volumes, users, networks, diagnostics, upgrades) are built from it.
 */
public class FluidFsCluster extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gApproverName = new StringApiAttribute("ApproverName");
	public static final StringApiAttribute gApproverTitle = new StringApiAttribute("ApproverTitle");
	public static final BooleanApiAttribute gAutomaticSoftwareUpdateChecksEnabled = new BooleanApiAttribute("AutomaticSoftwareUpdateChecksEnabled");
	public static final StringApiAttribute gCertificate = new StringApiAttribute("Certificate");
	public static final MethodObjectArrayApiAttribute<FluidFsClusterAttachedDataCollector> gClusterAttachedDataCollectors = new MethodObjectArrayApiAttribute<FluidFsClusterAttachedDataCollector>("ClusterAttachedDataCollectors", FluidFsClusterAttachedDataCollector.class);
	public static final BooleanApiAttribute gConnected = new BooleanApiAttribute("Connected");
	public static final StringApiAttribute gConnectionErrorString = new StringApiAttribute("ConnectionErrorString");
	public static final BooleanApiAttribute gEulaApproved = new BooleanApiAttribute("EulaApproved");
	public static final BooleanApiAttribute gFailed = new BooleanApiAttribute("Failed");
	public static final LongApiAttribute gFolderIndex = new LongApiAttribute("FolderIndex");
	public static final BooleanApiAttribute gFtpEnabled = new BooleanApiAttribute("FtpEnabled");
	public static final IpAddressApiAttribute gHostOrIpAddress = new IpAddressApiAttribute("HostOrIpAddress");
	public static final BooleanApiAttribute gManaged = new BooleanApiAttribute("Managed");
	public static final BooleanApiAttribute gMetadataRedundancyForNewNasVolumesEnabled = new BooleanApiAttribute("MetadataRedundancyForNewNasVolumesEnabled");
	public static final StringApiAttribute gName = new StringApiAttribute("Name");
	public static final BooleanApiAttribute gPrimaryDataCollector = new BooleanApiAttribute("PrimaryDataCollector");
	public static final BooleanApiAttribute gReceivesEvents = new BooleanApiAttribute("ReceivesEvents");
	public static final BooleanApiAttribute gScsiUnmapEnabled = new BooleanApiAttribute("ScsiUnmapEnabled");
	public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
	public static final StringApiAttribute gVersion = new StringApiAttribute("Version");

	public FluidFsCluster() {
	}

	public String getApproverName() {
		return getAttributeValue(gApproverName);
	}

	public String getApproverTitle() {
		return getAttributeValue(gApproverTitle);
	}

	public boolean isAutomaticSoftwareUpdateChecksEnabled() {
		return getBoolean(gAutomaticSoftwareUpdateChecksEnabled);
	}

	public void setAutomaticSoftwareUpdateChecksEnabled(boolean value) {
		setAttributeValue(gAutomaticSoftwareUpdateChecksEnabled, Boolean.valueOf(value));
	}

	public String getCertificate() {
		return getAttributeValue(gCertificate);
	}

	public FluidFsClusterAttachedDataCollector[] getClusterAttachedDataCollectors() {
		return FluidFsValues.toArray(FluidFsClusterAttachedDataCollector.class, getAttributeValue(gClusterAttachedDataCollectors));
	}

	public boolean isConnected() {
		return getBoolean(gConnected);
	}

	public void setConnected(boolean value) {
		setAttributeValue(gConnected, Boolean.valueOf(value));
	}

	public String getConnectionErrorString() {
		return getAttributeValue(gConnectionErrorString);
	}

	public boolean isEulaApproved() {
		return getBoolean(gEulaApproved);
	}

	public boolean isFailed() {
		return getBoolean(gFailed);
	}

	public long getFolderIndex() {
		return getLong(gFolderIndex);
	}

	public boolean isFtpEnabled() {
		return getBoolean(gFtpEnabled);
	}

	public void setFtpEnabled(boolean value) {
		setAttributeValue(gFtpEnabled, Boolean.valueOf(value));
	}

	public String getHostOrIpAddress() {
		return getAttributeValue(gHostOrIpAddress);
	}

	public boolean isManaged() {
		return getBoolean(gManaged);
	}

	public boolean isMetadataRedundancyForNewNasVolumesEnabled() {
		return getBoolean(gMetadataRedundancyForNewNasVolumesEnabled);
	}

	public String getName() {
		return getAttributeValue(gName);
	}

	public boolean isPrimaryDataCollector() {
		return getBoolean(gPrimaryDataCollector);
	}

	public boolean isReceivesEvents() {
		return getBoolean(gReceivesEvents);
	}

	public boolean isScsiUnmapEnabled() {
		return getBoolean(gScsiUnmapEnabled);
	}

	public String getUserName() {
		return getAttributeValue(gUserName);
	}

	public String getVersion() {
		return getAttributeValue(gVersion);
	}

	/** A new get EM events by category method on this cluster. */
	public FluidFsClusterGetEmEventsByCategoryMethod getGetEmEventsByCategoryMethod(RallarelApiService service, FluidFsEventCategoryEnum category, HistoricalFilter filter, EmEventSeverityEnum severity) {
		FluidFsClusterGetEmEventsByCategoryMethod method = new FluidFsClusterGetEmEventsByCategoryMethod(service, getInstanceId());
		method.setCategory(category);
		method.setFilter(filter);
		method.setSeverity(severity);
		return method;
	}

	/** The NDMP configuration of this cluster. */
	public FluidFsNdmpConfiguration getNdmpConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsNdmpConfiguration.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The diagnostics of this cluster. */
	public FluidFsDiagnostic[] getDiagnosticList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsDiagnostic.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The installed licenses of this cluster. */
	public FluidFsInstalledLicense[] getInstalledLicenseList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsInstalledLicense.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The background operation statuses of this cluster. */
	public FluidFsBackgroundOperationStatus[] getBackgroundOperationStatusList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsBackgroundOperationStatus.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The domain infos of this cluster. */
	public FluidFsDomainInfo[] getDomainInfoList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsDomainInfo.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The controllers of this cluster. */
	public FluidFsController[] getControllerList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsController.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The NAS pool configuration of this cluster. */
	public FluidFsNasPoolConfiguration getNasPoolConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsNasPoolConfiguration.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The cluster service mode of this cluster. */
	public FluidFsClusterServiceMode getClusterServiceMode(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsClusterServiceMode.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The NAS pool status of this cluster. */
	public FluidFsNasPoolStatus getNasPoolStatus(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsNasPoolStatus.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The NAS volume folders of this cluster. */
	public FluidFsNasVolumeFolder[] getNasVolumeFolderList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsNasVolumeFolder.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The NAS volumes of this cluster. */
	public FluidFsNasVolume[] getNasVolumeList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsNasVolume.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The NAS volume statuses of this cluster. */
	public FluidFsNasVolumeStatus[] getNasVolumeStatusList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsNasVolumeStatus.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The remote cluster statuses of this cluster. */
	public FluidFsRemoteClusterStatus[] getRemoteClusterStatusList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsRemoteClusterStatus.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The remote clusters of this cluster. */
	public FluidFsRemoteCluster[] getRemoteClusterList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsRemoteCluster.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The appliances of this cluster. */
	public FluidFsAppliance[] getApplianceList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsAppliance.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The appliance domains infos of this cluster. */
	public FluidFsApplianceDomainsInfo[] getApplianceDomainsInfoList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsApplianceDomainsInfo.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The capabilities of this cluster. */
	public FluidFsCapabilities getCapabilities(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsCapabilities.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The cluster with the given instance id. */
	public static FluidFsCluster get(RallarelApiService service, String instanceId) throws RallarelApiMethodException {
		return getObject(service, FluidFsCluster.class, instanceId);
	}

	/** The fabric iSCSI v4s of this cluster. */
	public FluidFsFabricIscsiV4[] getFabricIscsiV4List(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsFabricIscsiV4.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The SC server clusters of this cluster. */
	public ScServerCluster[] getScServerClusterList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, ScServerCluster.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The storage centers of this cluster: the ones its storage center configurations name. */
	public StorageCenter[] getAssignedStorageCenterList(RallarelApiService service) throws RallarelApiMethodException {
		List<StorageCenter> list = new ArrayList<StorageCenter>();
		for (FluidFsStorageCenterConfiguration configuration : getStorageCenterConfigurationList(service)) {
			list.add(getObject(service, StorageCenter.class, configuration.getStorageCenter().getInstanceId()));
		}
		return toArray(StorageCenter.class, list);
	}

	/** Runs the get EM events method on this cluster. */
	public EmEvent[] runGetEmEvents(RallarelApiService service, HistoricalFilter filter, EmEventSeverityEnum severity) throws RallarelApiMethodException {
		FluidFsClusterGetEmEventsMethod method = new FluidFsClusterGetEmEventsMethod(service, getInstanceId());
		method.setFilter(filter);
		method.setSeverity(severity);
		return method.runMethod();
	}

	/** The client networks of this cluster. */
	public FluidFsClientNetwork[] getClientNetworkList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsClientNetwork.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** Runs the get historical cluster traffic statistics rate list method on this cluster. */
	public FluidFsClusterTrafficStatisticsRate[] runGetHistoricalClusterTrafficStatisticsRateList(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		FluidFsClusterGetHistoricalClusterTrafficStatisticsRateListMethod method = new FluidFsClusterGetHistoricalClusterTrafficStatisticsRateListMethod(service, getInstanceId());
		method.setFilter(filter);
		return method.runMethod();
	}

	/** A new move method on this cluster. */
	public FluidFsClusterMoveMethod getMoveMethod(RallarelApiService service, EmFluidFsFolder folder) {
		FluidFsClusterMoveMethod method = new FluidFsClusterMoveMethod(service, getInstanceId());
		method.setFolder(folder);
		return method;
	}

	/** The route rules of this cluster. */
	public FluidFsRouteRule[] getRouteRuleList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsRouteRule.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The internal network of this cluster. */
	public FluidFsInternalNetwork getInternalNetwork(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsInternalNetwork.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The DNS of this cluster. */
	public FluidFsDns getDns(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsDns.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The external server states of this cluster. */
	public FluidFsExternalServerState[] getExternalServerStateList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsExternalServerState.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The manual mappings of this cluster. */
	public FluidFsManualMapping[] getManualMappingList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsManualMapping.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The mapping policy of this cluster. */
	public FluidFsMappingPolicy getMappingPolicy(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsMappingPolicy.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The active directory of this cluster. */
	public FluidFsActiveDirectory getActiveDirectory(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsActiveDirectory.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The user database of this cluster. */
	public FluidFsUserDatabase getUserDatabase(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsUserDatabase.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The local users of this cluster. */
	public FluidFsLocalUser[] getLocalUserList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsLocalUser.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The local groups of this cluster. */
	public FluidFsLocalGroup[] getLocalGroupList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsLocalGroup.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The platform events of this cluster. */
	public FluidFsPlatformEvent[] getPlatformEventList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsPlatformEvent.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** Runs the get EM events by category method on this cluster. */
	public EmEvent[] runGetEmEventsByCategory(RallarelApiService service, FluidFsEventCategoryEnum category, HistoricalFilter filter, EmEventSeverityEnum severity) throws RallarelApiMethodException {
		FluidFsClusterGetEmEventsByCategoryMethod method = new FluidFsClusterGetEmEventsByCategoryMethod(service, getInstanceId());
		method.setCategory(category);
		method.setFilter(filter);
		method.setSeverity(severity);
		return method.runMethod();
	}

	/** The fabric storage connectivity statuses of this cluster. */
	public FluidFsFabricStorageConnectivityStatus[] getFabricStorageConnectivityStatusList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsFabricStorageConnectivityStatus.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The client load balancings of this cluster. */
	public FluidFsClientLoadBalancing[] getClientLoadBalancingList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsClientLoadBalancing.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** A new search client load balancing list method on this cluster. */
	public FluidFsClusterSearchClientLoadBalancingListMethod getSearchClientLoadBalancingListMethod(RallarelApiService service) {
		return new FluidFsClusterSearchClientLoadBalancingListMethod(service, getInstanceId());
	}

	/** The active protocol sessions of this cluster. */
	public FluidFsActiveProtocolSession[] getActiveProtocolSessionList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsActiveProtocolSession.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** A new search active protocol sessions method on this cluster. */
	public FluidFsClusterSearchActiveProtocolSessionsMethod getSearchActiveProtocolSessionsMethod(RallarelApiService service) {
		return new FluidFsClusterSearchActiveProtocolSessionsMethod(service, getInstanceId());
	}

	/** A new search open protocol file list method on this cluster. */
	public FluidFsClusterSearchOpenProtocolFileListMethod getSearchOpenProtocolFileListMethod(RallarelApiService service) {
		return new FluidFsClusterSearchOpenProtocolFileListMethod(service, getInstanceId());
	}

	/** The anti virus host configuration of this cluster. */
	public FluidFsAntiVirusHostConfiguration getAntiVirusHostConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsAntiVirusHostConfiguration.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The replications of this cluster. */
	public FluidFsReplication[] getReplicationList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsReplication.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The SMB shares of this cluster. */
	public FluidFsSmbShare[] getSmbShareList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsSmbShare.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The NFS exports of this cluster. */
	public FluidFsNfsExport[] getNfsExportList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsNfsExport.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The cluster traffic statistics rates of this cluster. */
	public FluidFsClusterTrafficStatisticsRate[] getClusterTrafficStatisticsRateList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsClusterTrafficStatisticsRate.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The storage subsystem statuses of this cluster. */
	public FluidFsStorageSubsystemStatus[] getStorageSubsystemStatusList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsStorageSubsystemStatus.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The background processes of this cluster. */
	public FluidFsBackgroundProcess[] getBackgroundProcessList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsBackgroundProcess.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The storage iSCSI portal of this cluster. */
	public FluidFsStorageIscsiPortal getStorageIscsiPortal(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsStorageIscsiPortal.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** Reads this object's values again from the Data Collector. */
	public void update(RallarelApiService service) throws RallarelApiMethodException {
		cloneAttributes(getObject(service, getClass(), getInstanceId()));
	}

	/** Runs the controller load balancing statistics rate by time period method on this cluster. */
	public FluidFsControllerLoadBalancingStatistics[] runControllerLoadBalancingStatisticsRateByTimePeriod(RallarelApiService service, FluidFsStatsPeriodEnum period) throws RallarelApiMethodException {
		FluidFsClusterControllerLoadBalancingStatisticsRateByTimePeriodMethod method = new FluidFsClusterControllerLoadBalancingStatisticsRateByTimePeriodMethod(service, getInstanceId());
		method.setPeriod(period);
		return method.runMethod();
	}

	/** Runs the controller traffic statistics rate by time period method on this cluster. */
	public FluidFsControllerTrafficStatisticsRate[] runControllerTrafficStatisticsRateByTimePeriod(RallarelApiService service, FluidFsStatsPeriodEnum period) throws RallarelApiMethodException {
		FluidFsClusterControllerTrafficStatisticsRateByTimePeriodMethod method = new FluidFsClusterControllerTrafficStatisticsRateByTimePeriodMethod(service, getInstanceId());
		method.setPeriod(period);
		return method.runMethod();
	}

	/** A new get EM events method on this cluster. */
	public FluidFsClusterGetEmEventsMethod getGetEmEventsMethod(RallarelApiService service, HistoricalFilter filter, EmEventSeverityEnum severity) {
		FluidFsClusterGetEmEventsMethod method = new FluidFsClusterGetEmEventsMethod(service, getInstanceId());
		method.setFilter(filter);
		method.setSeverity(severity);
		return method;
	}

	/** The internal storage reservation of this cluster. */
	public FluidFsInternalStorageReservation getInternalStorageReservation(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsInternalStorageReservation.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** A new get configured NAS pool size method on this cluster. */
	public FluidFsClusterGetConfiguredNasPoolSizeMethod getGetConfiguredNasPoolSizeMethod(RallarelApiService service) {
		return new FluidFsClusterGetConfiguredNasPoolSizeMethod(service, getInstanceId());
	}

	/** Runs the cluster traffic statistics rate by time period method on this cluster. */
	public FluidFsClusterTrafficStatisticsRate[] runClusterTrafficStatisticsRateByTimePeriod(RallarelApiService service, FluidFsStatsPeriodEnum period) throws RallarelApiMethodException {
		FluidFsClusterClusterTrafficStatisticsRateByTimePeriodMethod method = new FluidFsClusterClusterTrafficStatisticsRateByTimePeriodMethod(service, getInstanceId());
		method.setPeriod(period);
		return method.runMethod();
	}

	/** A new create NAS volume folder method on this cluster. */
	public FluidFsClusterCreateNasVolumeFolderMethod getCreateNasVolumeFolderMethod(RallarelApiService service) {
		return new FluidFsClusterCreateNasVolumeFolderMethod(service, getInstanceId());
	}

	/** A new run client connectivity diagnostic method on this cluster. */
	public FluidFsClusterRunClientConnectivityDiagnosticMethod getRunClientConnectivityDiagnosticMethod(RallarelApiService service) {
		return new FluidFsClusterRunClientConnectivityDiagnosticMethod(service, getInstanceId());
	}

	/** A new run protocols logs diagnostic method on this cluster. */
	public FluidFsClusterRunProtocolsLogsDiagnosticMethod getRunProtocolsLogsDiagnosticMethod(RallarelApiService service) {
		return new FluidFsClusterRunProtocolsLogsDiagnosticMethod(service, getInstanceId());
	}

	/** A new run performance diagnostic method on this cluster. */
	public FluidFsClusterRunPerformanceDiagnosticMethod getRunPerformanceDiagnosticMethod(RallarelApiService service) {
		return new FluidFsClusterRunPerformanceDiagnosticMethod(service, getInstanceId());
	}

	/** A new run network diagnostic method on this cluster. */
	public FluidFsClusterRunNetworkDiagnosticMethod getRunNetworkDiagnosticMethod(RallarelApiService service) {
		return new FluidFsClusterRunNetworkDiagnosticMethod(service, getInstanceId());
	}

	/** A new run general system diagnostic method on this cluster. */
	public FluidFsClusterRunGeneralSystemDiagnosticMethod getRunGeneralSystemDiagnosticMethod(RallarelApiService service) {
		return new FluidFsClusterRunGeneralSystemDiagnosticMethod(service, getInstanceId());
	}

	/** A new run file system diagnostic method on this cluster. */
	public FluidFsClusterRunFileSystemDiagnosticMethod getRunFileSystemDiagnosticMethod(RallarelApiService service) {
		return new FluidFsClusterRunFileSystemDiagnosticMethod(service, getInstanceId());
	}

	/** A new run NFS file accessibility diagnostic method on this cluster. */
	public FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod getRunNfsFileAccessibilityDiagnosticMethod(RallarelApiService service, String clientIpAddress, String exportPath, long nasVolumeId, String path) {
		FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod method = new FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod(service, getInstanceId());
		method.setClientIpAddress(clientIpAddress);
		method.setExportPath(exportPath);
		method.setNasVolumeId(nasVolumeId);
		method.setPath(path);
		return method;
	}

	/** A new run SMB file accessibility diagnostic method on this cluster. */
	public FluidFsClusterRunSmbFileAccessibilityDiagnosticMethod getRunSmbFileAccessibilityDiagnosticMethod(RallarelApiService service, String clientIpAddress, String path) {
		FluidFsClusterRunSmbFileAccessibilityDiagnosticMethod method = new FluidFsClusterRunSmbFileAccessibilityDiagnosticMethod(service, getInstanceId());
		method.setClientIpAddress(clientIpAddress);
		method.setPath(path);
		return method;
	}

	/** The cluster configuration state of this cluster. */
	public FluidFsClusterConfigurationState getClusterConfigurationState(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsClusterConfigurationState.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The clusters that pass the filter (null: all of them). */
	public static FluidFsCluster[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, FluidFsCluster.class, filter);
	}

	/** A new add method of the Data Collector. */
	public static FluidFsClusterAddMethod getAddMethod(RallarelApiService service, String hostOrIpAddress, String userName, String password) {
		FluidFsClusterAddMethod method = new FluidFsClusterAddMethod(service, null);
		method.setHostOrIpAddress(hostOrIpAddress);
		method.setUserName(userName);
		method.setPassword(password);
		return method;
	}

	/** A new validate storage method on this cluster. */
	public FluidFsClusterValidateStorageMethod getValidateStorageMethod(RallarelApiService service) {
		return new FluidFsClusterValidateStorageMethod(service, getInstanceId());
	}

	/** The network mesh connectivity of this cluster. */
	public FluidFsNetworkMeshConnectivity getNetworkMeshConnectivity(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsNetworkMeshConnectivity.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** A new create fabric iSCSI method on this cluster. */
	public FluidFsClusterCreateFabricIscsiMethod getCreateFabricIscsiMethod(RallarelApiService service, String name) {
		FluidFsClusterCreateFabricIscsiMethod method = new FluidFsClusterCreateFabricIscsiMethod(service, getInstanceId());
		method.setName(name);
		return method;
	}

	/** A new modify method on this cluster. */
	public FluidFsClusterModifyMethod getModifyMethod(RallarelApiService service) {
		return new FluidFsClusterModifyMethod(service, getInstanceId());
	}

	/** A new service pack run method on this cluster. */
	public FluidFsClusterServicePackRunMethod getServicePackRunMethod(RallarelApiService service) {
		return new FluidFsClusterServicePackRunMethod(service, getInstanceId());
	}

	/** The SNMP configuration of this cluster. */
	public FluidFsSnmpConfiguration getSnmpConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsSnmpConfiguration.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The time of this cluster. */
	public FluidFsTime getTime(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsTime.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** A new get min NAS pool expansion method on this cluster. */
	public FluidFsClusterGetMinNasPoolExpansionMethod getGetMinNasPoolExpansionMethod(RallarelApiService service) {
		return new FluidFsClusterGetMinNasPoolExpansionMethod(service, getInstanceId());
	}

	/** A new get max NAS pool expansion method on this cluster. */
	public FluidFsClusterGetMaxNasPoolExpansionMethod getGetMaxNasPoolExpansionMethod(RallarelApiService service) {
		return new FluidFsClusterGetMaxNasPoolExpansionMethod(service, getInstanceId());
	}

	/** A new provision storage method on this cluster. */
	public FluidFsClusterProvisionStorageMethod getProvisionStorageMethod(RallarelApiService service, FluidFsStorageTypeForStorageCenter[] storageTypes, StorageSize targetSize) {
		FluidFsClusterProvisionStorageMethod method = new FluidFsClusterProvisionStorageMethod(service, getInstanceId());
		method.setStorageTypes(storageTypes);
		method.setTargetSize(targetSize);
		return method;
	}

	/** A new format storage method on this cluster. */
	public FluidFsClusterFormatStorageMethod getFormatStorageMethod(RallarelApiService service) {
		return new FluidFsClusterFormatStorageMethod(service, getInstanceId());
	}

	/** A new check for upgrade method on this cluster. */
	public FluidFsClusterCheckForUpgradeMethod getCheckForUpgradeMethod(RallarelApiService service) {
		return new FluidFsClusterCheckForUpgradeMethod(service, getInstanceId());
	}

	/** Runs the deliver upgrade package to Fluid FS cluster method on this cluster. */
	public FluidFsUpgradeDeliveryTask runDeliverUpgradePackageToFluidFsCluster(RallarelApiService service, String version) throws RallarelApiMethodException {
		FluidFsClusterDeliverUpgradePackageToFluidFsClusterMethod method = new FluidFsClusterDeliverUpgradePackageToFluidFsClusterMethod(service, getInstanceId());
		method.setVersion(version);
		return method.runMethod();
	}

	/** A new apply upgrade method on this cluster. */
	public FluidFsClusterApplyUpgradeMethod getApplyUpgradeMethod(RallarelApiService service, String version) {
		FluidFsClusterApplyUpgradeMethod method = new FluidFsClusterApplyUpgradeMethod(service, getInstanceId());
		method.setVersion(version);
		return method;
	}

	/** A new service pack validate method on this cluster. */
	public FluidFsClusterServicePackValidateMethod getServicePackValidateMethod(RallarelApiService service, String fileName) {
		FluidFsClusterServicePackValidateMethod method = new FluidFsClusterServicePackValidateMethod(service, getInstanceId());
		method.setFileName(fileName);
		return method;
	}

	/** A new create NAS volume method on this cluster. */
	public FluidFsClusterCreateNasVolumeMethod getCreateNasVolumeMethod(RallarelApiService service) {
		return new FluidFsClusterCreateNasVolumeMethod(service, getInstanceId());
	}

	/** The BMC network configuration of this cluster. */
	public FluidFsBmcNetworkConfiguration getBmcNetworkConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsBmcNetworkConfiguration.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The support secure console of this cluster. */
	public FluidFsSupportSecureConsole getSupportSecureConsole(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsSupportSecureConsole.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The support secure console status of this cluster. */
	public FluidFsSupportSecureConsoleStatus getSupportSecureConsoleStatus(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsSupportSecureConsoleStatus.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The administrators of this cluster. */
	public FluidFsAdministrator[] getAdministratorList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsAdministrator.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The support access of this cluster. */
	public FluidFsSupportAccess getSupportAccess(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsSupportAccess.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The NFS configuration of this cluster. */
	public FluidFsNfsConfiguration getNfsConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsNfsConfiguration.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The SMB protocol of this cluster. */
	public FluidFsSmbProtocol getSmbProtocol(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsSmbProtocol.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The health scan configuration of this cluster. */
	public FluidFsHealthScanConfiguration getHealthScanConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsHealthScanConfiguration.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The data reduction configuration of this cluster. */
	public FluidFsDataReductionConfiguration getDataReductionConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsDataReductionConfiguration.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The administrative subnet restriction of this cluster. */
	public FluidFsAdministrativeSubnetRestriction getAdministrativeSubnetRestriction(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsAdministrativeSubnetRestriction.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The support assist settings of this cluster. */
	public FluidFsSupportAssistSettings getSupportAssistSettings(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsSupportAssistSettings.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The storage center configurations of this cluster. */
	public FluidFsStorageCenterConfiguration[] getStorageCenterConfigurationList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsStorageCenterConfiguration.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** The client network interface of this cluster. */
	public FluidFsClientNetworkInterface getClientNetworkInterface(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, FluidFsClientNetworkInterface.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** A new delete method on this cluster. */
	public FluidFsClusterDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new FluidFsClusterDeleteMethod(service, getInstanceId());
	}

	/** A new Fluid FS restore system config method on this cluster. */
	public FluidFsClusterFluidFsRestoreSystemConfigMethod getFluidFsRestoreSystemConfigMethod(RallarelApiService service) {
		return new FluidFsClusterFluidFsRestoreSystemConfigMethod(service, getInstanceId());
	}

	/** The available system backups of this cluster. */
	public FluidFsAvailableSystemBackup[] getAvailableSystemBackupList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsAvailableSystemBackup.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** A new EULA approve method on this cluster. */
	public FluidFsClusterEulaApproveMethod getEulaApproveMethod(RallarelApiService service) {
		return new FluidFsClusterEulaApproveMethod(service, getInstanceId());
	}

	/** A new delete licensed feature method on this cluster. */
	public FluidFsClusterDeleteLicensedFeatureMethod getDeleteLicensedFeatureMethod(RallarelApiService service) {
		return new FluidFsClusterDeleteLicensedFeatureMethod(service, getInstanceId());
	}

	/** A new create remote cluster method on this cluster. */
	public FluidFsClusterCreateRemoteClusterMethod getCreateRemoteClusterMethod(RallarelApiService service, String remoteClusterId) {
		FluidFsClusterCreateRemoteClusterMethod method = new FluidFsClusterCreateRemoteClusterMethod(service, getInstanceId());
		method.setRemoteClusterId(remoteClusterId);
		return method;
	}

	/** The storage centers that can be added to this cluster: those it does not have yet. */
	public StorageCenter[] getAvailableStorageCenterList(RallarelApiService service) throws RallarelApiMethodException {
		List<StorageCenter> list = new ArrayList<StorageCenter>(Arrays.asList(listArray(service, StorageCenter.class, null)));
		for (StorageCenter assigned : getAssignedStorageCenterList(service)) {
			list.removeIf(sc -> sc.getInstanceId().equals(assigned.getInstanceId()));
		}
		return toArray(StorageCenter.class, list);
	}

	/** A new assign storage centers method on this cluster. */
	public FluidFsClusterAssignStorageCentersMethod getAssignStorageCentersMethod(RallarelApiService service, StorageCenter[] storageCenters) {
		FluidFsClusterAssignStorageCentersMethod method = new FluidFsClusterAssignStorageCentersMethod(service, getInstanceId());
		method.setStorageCenters(storageCenters);
		return method;
	}

	/** A new trigger fabric discovery method on this cluster. */
	public FluidFsClusterTriggerFabricDiscoveryMethod getTriggerFabricDiscoveryMethod(RallarelApiService service) {
		return new FluidFsClusterTriggerFabricDiscoveryMethod(service, getInstanceId());
	}

	/** Runs the get max NAS pool expansion method on this cluster. */
	public StorageSize runGetMaxNasPoolExpansion(RallarelApiService service) throws RallarelApiMethodException {
		return new FluidFsClusterGetMaxNasPoolExpansionMethod(service, getInstanceId()).runMethod();
	}

	/** This cluster as the Data Collector has it now. */
	public FluidFsCluster get(RallarelApiService service) throws RallarelApiMethodException {
		return getObject(service, FluidFsCluster.class, getInstanceId());
	}

	/** A new reconnect method on this cluster. */
	public FluidFsClusterReconnectMethod getReconnectMethod(RallarelApiService service, String hostOrIpAddress, String userName, String password) {
		FluidFsClusterReconnectMethod method = new FluidFsClusterReconnectMethod(service, getInstanceId());
		method.setHostOrIpAddress(hostOrIpAddress);
		method.setUserName(userName);
		method.setPassword(password);
		return method;
	}

	/** A new create administrator method on this cluster. */
	public FluidFsClusterCreateAdministratorMethod getCreateAdministratorMethod(RallarelApiService service, String userName) {
		FluidFsClusterCreateAdministratorMethod method = new FluidFsClusterCreateAdministratorMethod(service, getInstanceId());
		method.setUserName(userName);
		return method;
	}

	/** A new create local user method on this cluster. */
	public FluidFsClusterCreateLocalUserMethod getCreateLocalUserMethod(RallarelApiService service, String userName) {
		FluidFsClusterCreateLocalUserMethod method = new FluidFsClusterCreateLocalUserMethod(service, getInstanceId());
		method.setUserName(userName);
		return method;
	}

	/** The NAS appliance discoveries of this cluster. */
	public FluidFsNasApplianceDiscovery[] getNasApplianceDiscoveryList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsNasApplianceDiscovery.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** Runs the default standby appliance method on this cluster. */
	public FluidFsNasApplianceDiscovery runDefaultStandbyAppliance(RallarelApiService service) throws RallarelApiMethodException {
		return new FluidFsClusterDefaultStandbyApplianceMethod(service, getInstanceId()).runMethod();
	}

	/** A new add appliances method on this cluster. */
	public FluidFsClusterAddAppliancesMethod getAddAppliancesMethod(RallarelApiService service, FluidFsNasApplianceDiscovery[] appliances) {
		FluidFsClusterAddAppliancesMethod method = new FluidFsClusterAddAppliancesMethod(service, getInstanceId());
		method.setAppliances(appliances);
		return method;
	}

	/** The user domains of this cluster. */
	public FluidFsUserDomain[] getUserDomainList(RallarelApiService service) throws RallarelApiMethodException {
		return listArray(service, FluidFsUserDomain.class, FluidFsValues.clusterFilter(getClusterId()));
	}

	/** A new client load balancing mass failback method on this cluster. */
	public FluidFsClusterClientLoadBalancingMassFailbackMethod getClientLoadBalancingMassFailbackMethod(RallarelApiService service) {
		return new FluidFsClusterClientLoadBalancingMassFailbackMethod(service, getInstanceId());
	}

	/** A new pin client method on this cluster. */
	public FluidFsClusterPinClientMethod getPinClientMethod(RallarelApiService service) {
		return new FluidFsClusterPinClientMethod(service, getInstanceId());
	}

	/** A new move client method on this cluster. */
	public FluidFsClusterMoveClientMethod getMoveClientMethod(RallarelApiService service) {
		return new FluidFsClusterMoveClientMethod(service, getInstanceId());
	}

	/** A new client load balancing mass rebalancing method on this cluster. */
	public FluidFsClusterClientLoadBalancingMassRebalancingMethod getClientLoadBalancingMassRebalancingMethod(RallarelApiService service) {
		return new FluidFsClusterClientLoadBalancingMassRebalancingMethod(service, getInstanceId());
	}

	/** A new create route rule method on this cluster. */
	public FluidFsClusterCreateRouteRuleMethod getCreateRouteRuleMethod(RallarelApiService service, String routeName) {
		FluidFsClusterCreateRouteRuleMethod method = new FluidFsClusterCreateRouteRuleMethod(service, getInstanceId());
		method.setRouteName(routeName);
		return method;
	}

	/** Runs the get configured NAS pool size method on this cluster. */
	public StorageSize runGetConfiguredNasPoolSize(RallarelApiService service) throws RallarelApiMethodException {
		return new FluidFsClusterGetConfiguredNasPoolSizeMethod(service, getInstanceId()).runMethod();
	}

	/** A new create local group method on this cluster. */
	public FluidFsClusterCreateLocalGroupMethod getCreateLocalGroupMethod(RallarelApiService service, String groupName) {
		FluidFsClusterCreateLocalGroupMethod method = new FluidFsClusterCreateLocalGroupMethod(service, getInstanceId());
		method.setGroupName(groupName);
		return method;
	}

	/** The add appliances method of a cluster. */
	public static class FluidFsClusterAddAppliancesMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<FluidFsNasApplianceDiscovery> gAppliances = new InstanceArrayApiAttribute<FluidFsNasApplianceDiscovery>("Appliances", FluidFsNasApplianceDiscovery.class);

		public FluidFsClusterAddAppliancesMethod() {
		}

		public FluidFsClusterAddAppliancesMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAppliances(FluidFsNasApplianceDiscovery[] objects) {
			setAttributeValue(gAppliances, FluidFsValues.toInstanceList(objects));
		}
	}

	/** The add method of a cluster. */
	public static class FluidFsClusterAddMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<EmFluidFsFolder> gEmFolder = new InstanceApiAttribute<EmFluidFsFolder>("EmFolder", EmFluidFsFolder.class);
		public static final IpAddressApiAttribute gHostOrIpAddress = new IpAddressApiAttribute("HostOrIpAddress");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");

		public FluidFsClusterAddMethod() {
		}

		public FluidFsClusterAddMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setEmFolder(EmFluidFsFolder object) {
			setAttributeValue(gEmFolder, object == null ? null : new RallarelApiObjectInstance<EmFluidFsFolder>(object));
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
		}

		public void setPassword(String value) {
			setAttributeValue(gPassword, value);
		}

		/** Runs the method and returns the object it answers with. */
		public FluidFsCluster runMethod() throws RallarelApiMethodException {
			return executeForObject(FluidFsCluster.class);
		}

		/** Runs the method and waits for its end. */
		public FluidFsCluster runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The apply upgrade method of a cluster. */
	public static class FluidFsClusterApplyUpgradeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gVersion = new StringApiAttribute("Version");

		public FluidFsClusterApplyUpgradeMethod() {
		}

		public FluidFsClusterApplyUpgradeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setVersion(String value) {
			setAttributeValue(gVersion, value);
		}
	}

	/** The assign storage centers method of a cluster. */
	public static class FluidFsClusterAssignStorageCentersMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceArrayApiAttribute<StorageCenter> gStorageCenters = new InstanceArrayApiAttribute<StorageCenter>("StorageCenters", StorageCenter.class);

		public FluidFsClusterAssignStorageCentersMethod() {
		}

		public FluidFsClusterAssignStorageCentersMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setStorageCenters(StorageCenter[] objects) {
			setAttributeValue(gStorageCenters, FluidFsValues.toInstanceList(objects));
		}
	}

	/** The check for upgrade method of a cluster. */
	public static class FluidFsClusterCheckForUpgradeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClusterCheckForUpgradeMethod() {
		}

		public FluidFsClusterCheckForUpgradeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		/** Runs the method and returns the text it answers with. */
		public String runMethod() throws RallarelApiMethodException {
			return execute().getStringReturnObj();
		}
	}

	/** The client load balancing mass failback method of a cluster. */
	public static class FluidFsClusterClientLoadBalancingMassFailbackMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClusterClientLoadBalancingMassFailbackMethod() {
		}

		public FluidFsClusterClientLoadBalancingMassFailbackMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The client load balancing mass rebalancing method of a cluster. */
	public static class FluidFsClusterClientLoadBalancingMassRebalancingMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClusterClientLoadBalancingMassRebalancingMethod() {
		}

		public FluidFsClusterClientLoadBalancingMassRebalancingMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The create administrator method of a cluster. */
	public static class FluidFsClusterCreateAdministratorMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");

		public FluidFsClusterCreateAdministratorMethod() {
		}

		public FluidFsClusterCreateAdministratorMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
		}
	}

	/** The create fabric iSCSI method of a cluster. */
	public static class FluidFsClusterCreateFabricIscsiMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressArrayApiAttribute gControllerIpAddresses = new IpAddressArrayApiAttribute("ControllerIpAddresses");
		public static final StringApiAttribute gInterface = new StringApiAttribute("Interface");
		public static final IpAddressApiAttribute gNetmask = new IpAddressApiAttribute("Netmask");
		public static final LongApiAttribute gVlanTag = new LongApiAttribute("VlanTag");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");

		public FluidFsClusterCreateFabricIscsiMethod() {
		}

		public FluidFsClusterCreateFabricIscsiMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setControllerIpAddresses(String[] values) {
			setAttributeValue(gControllerIpAddresses, FluidFsValues.toList(values));
		}

		public void setInterface(String value) {
			setAttributeValue(gInterface, value);
		}

		public void setNetmask(String value) {
			setAttributeValue(gNetmask, value);
		}

		public void setVlanTag(long value) {
			setAttributeValue(gVlanTag, Long.valueOf(value));
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}
	}

	/** The create local group method of a cluster. */
	public static class FluidFsClusterCreateLocalGroupMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringArrayApiAttribute gExternalComputers = new StringArrayApiAttribute("ExternalComputers");
		public static final StringArrayApiAttribute gExternalGroups = new StringArrayApiAttribute("ExternalGroups");
		public static final StringArrayApiAttribute gExternalUsers = new StringArrayApiAttribute("ExternalUsers");
		public static final StringApiAttribute gGroupName = new StringApiAttribute("GroupName");

		public FluidFsClusterCreateLocalGroupMethod() {
		}

		public FluidFsClusterCreateLocalGroupMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setExternalComputers(String[] values) {
			setAttributeValue(gExternalComputers, FluidFsValues.toList(values));
		}

		public void setExternalGroups(String[] values) {
			setAttributeValue(gExternalGroups, FluidFsValues.toList(values));
		}

		public void setExternalUsers(String[] values) {
			setAttributeValue(gExternalUsers, FluidFsValues.toList(values));
		}

		public void setGroupName(String value) {
			setAttributeValue(gGroupName, value);
		}
	}

	/** The create local user method of a cluster. */
	public static class FluidFsClusterCreateLocalUserMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringArrayApiAttribute gAdditionalGroups = new StringArrayApiAttribute("AdditionalGroups");
		public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");
		public static final StringApiAttribute gPrimaryGroup = new StringApiAttribute("PrimaryGroup");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");

		public FluidFsClusterCreateLocalUserMethod() {
		}

		public FluidFsClusterCreateLocalUserMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAdditionalGroups(String[] values) {
			setAttributeValue(gAdditionalGroups, FluidFsValues.toList(values));
		}

		public void setPrimaryGroup(String value) {
			setAttributeValue(gPrimaryGroup, value);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
		}
	}

	/** The create NAS volume folder method of a cluster. */
	public static class FluidFsClusterCreateNasVolumeFolderMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final LongApiAttribute gParentId = new LongApiAttribute("ParentId");

		public FluidFsClusterCreateNasVolumeFolderMethod() {
		}

		public FluidFsClusterCreateNasVolumeFolderMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setParentId(long value) {
			setAttributeValue(gParentId, Long.valueOf(value));
		}
	}

	/** The create NAS volume method of a cluster. */
	public static class FluidFsClusterCreateNasVolumeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gDefaultUnixFilePermissions = new StringApiAttribute("DefaultUnixFilePermissions");
		public static final StringApiAttribute gDefaultUnixFolderPermissions = new StringApiAttribute("DefaultUnixFolderPermissions");
		public static final EnumApiAttribute<FluidFsSecurityStyleEnum> gInteroperabilityPolicy = new EnumApiAttribute<FluidFsSecurityStyleEnum>("InteroperabilityPolicy", FluidFsSecurityStyleEnum.class);
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final LongApiAttribute gNasVolumeFolderId = new LongApiAttribute("NasVolumeFolderId");
		public static final SizeApiAttribute gSize = new SizeApiAttribute("Size");

		public FluidFsClusterCreateNasVolumeMethod() {
		}

		public FluidFsClusterCreateNasVolumeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDefaultUnixFilePermissions(String value) {
			setAttributeValue(gDefaultUnixFilePermissions, value);
		}

		public void setDefaultUnixFolderPermissions(String value) {
			setAttributeValue(gDefaultUnixFolderPermissions, value);
		}

		public void setInteroperabilityPolicy(FluidFsSecurityStyleEnum value) {
			setAttributeValue(gInteroperabilityPolicy, value);
		}

		public String getName() {
			return getAttributeValue(gName);
		}

		public void setNasVolumeFolderId(long value) {
			setAttributeValue(gNasVolumeFolderId, Long.valueOf(value));
		}

		public StorageSize getSize() {
			return getAttributeValue(gSize);
		}
	}

	/** The create remote cluster method of a cluster. */
	public static class FluidFsClusterCreateRemoteClusterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gCertificate = new StringApiAttribute("Certificate");
		public static final IpAddressApiAttribute gClusterIpAddress = new IpAddressApiAttribute("ClusterIpAddress");
		public static final StringApiAttribute gRemoteClusterId = new StringApiAttribute("RemoteClusterId");

		public FluidFsClusterCreateRemoteClusterMethod() {
		}

		public FluidFsClusterCreateRemoteClusterMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setCertificate(String value) {
			setAttributeValue(gCertificate, value);
		}

		public void setClusterIpAddress(String value) {
			setAttributeValue(gClusterIpAddress, value);
		}

		public void setRemoteClusterId(String value) {
			setAttributeValue(gRemoteClusterId, value);
		}
	}

	/** The create route rule method of a cluster. */
	public static class FluidFsClusterCreateRouteRuleMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gDestinationNetworkIpNetmask = new IpAddressApiAttribute("DestinationNetworkIpNetmask");
		public static final StringApiAttribute gDestinationNetworkIpSubnet = new StringApiAttribute("DestinationNetworkIpSubnet");
		public static final IpAddressApiAttribute gGatewayIpAddress = new IpAddressApiAttribute("GatewayIpAddress");
		public static final StringApiAttribute gRouteName = new StringApiAttribute("RouteName");
		public static final LongApiAttribute gTargetNetworkPrefix = new LongApiAttribute("TargetNetworkPrefix");

		public FluidFsClusterCreateRouteRuleMethod() {
		}

		public FluidFsClusterCreateRouteRuleMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setDestinationNetworkIpNetmask(String value) {
			setAttributeValue(gDestinationNetworkIpNetmask, value);
		}

		public void setDestinationNetworkIpSubnet(String value) {
			setAttributeValue(gDestinationNetworkIpSubnet, value);
		}

		public void setGatewayIpAddress(String value) {
			setAttributeValue(gGatewayIpAddress, value);
		}

		public void setRouteName(String value) {
			setAttributeValue(gRouteName, value);
		}

		public void setTargetNetworkPrefix(long value) {
			setAttributeValue(gTargetNetworkPrefix, Long.valueOf(value));
		}
	}

	/** The delete licensed feature method of a cluster. */
	public static class FluidFsClusterDeleteLicensedFeatureMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gFeature = new StringApiAttribute("Feature");

		public FluidFsClusterDeleteLicensedFeatureMethod() {
		}

		public FluidFsClusterDeleteLicensedFeatureMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFeature(String value) {
			setAttributeValue(gFeature, value);
		}
	}

	/** The delete method of a cluster. */
	public static class FluidFsClusterDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClusterDeleteMethod() {
		}

		public FluidFsClusterDeleteMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The EULA approve method of a cluster. */
	public static class FluidFsClusterEulaApproveMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gApproverName = new StringApiAttribute("ApproverName");
		public static final StringApiAttribute gApproverTitle = new StringApiAttribute("ApproverTitle");

		public FluidFsClusterEulaApproveMethod() {
		}

		public FluidFsClusterEulaApproveMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The Fluid FS restore system config method of a cluster. */
	public static class FluidFsClusterFluidFsRestoreSystemConfigMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gConfigurationOwner = new StringApiAttribute("ConfigurationOwner");
		public static final StringArrayApiAttribute gConfigurationTypes = new StringArrayApiAttribute("ConfigurationTypes");

		public FluidFsClusterFluidFsRestoreSystemConfigMethod() {
		}

		public FluidFsClusterFluidFsRestoreSystemConfigMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setConfigurationOwner(String value) {
			setAttributeValue(gConfigurationOwner, value);
		}

		public void setConfigurationTypes(String[] values) {
			setAttributeValue(gConfigurationTypes, FluidFsValues.toList(values));
		}
	}

	/** The format storage method of a cluster. */
	public static class FluidFsClusterFormatStorageMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClusterFormatStorageMethod() {
		}

		public FluidFsClusterFormatStorageMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The get configured NAS pool size method of a cluster. */
	public static class FluidFsClusterGetConfiguredNasPoolSizeMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClusterGetConfiguredNasPoolSizeMethod() {
		}

		public FluidFsClusterGetConfiguredNasPoolSizeMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		/** Runs the method and returns the value it answers with. */
		public StorageSize runMethod() throws RallarelApiMethodException {
			return (StorageSize) execute().getValue();
		}
	}

	/** The get max NAS pool expansion method of a cluster. */
	public static class FluidFsClusterGetMaxNasPoolExpansionMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClusterGetMaxNasPoolExpansionMethod() {
		}

		public FluidFsClusterGetMaxNasPoolExpansionMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		/** Runs the method and returns the value it answers with. */
		public StorageSize runMethod() throws RallarelApiMethodException {
			return (StorageSize) execute().getValue();
		}
	}

	/** The get min NAS pool expansion method of a cluster. */
	public static class FluidFsClusterGetMinNasPoolExpansionMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClusterGetMinNasPoolExpansionMethod() {
		}

		public FluidFsClusterGetMinNasPoolExpansionMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		/** Runs the method and returns the value it answers with. */
		public StorageSize runMethod() throws RallarelApiMethodException {
			return (StorageSize) execute().getValue();
		}
	}

	/** The modify method of a cluster. */
	public static class FluidFsClusterModifyMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gAutomaticSoftwareUpdateChecksEnabled = new BooleanApiAttribute("AutomaticSoftwareUpdateChecksEnabled");
		public static final BooleanApiAttribute gFtpEnabled = new BooleanApiAttribute("FtpEnabled");
		public static final BooleanApiAttribute gMetadataRedundancyForNewNasVolumesEnabled = new BooleanApiAttribute("MetadataRedundancyForNewNasVolumesEnabled");
		public static final StringApiAttribute gName = new StringApiAttribute("Name");
		public static final BooleanApiAttribute gPrimaryDataCollector = new BooleanApiAttribute("PrimaryDataCollector");
		public static final BooleanApiAttribute gReceivesEvents = new BooleanApiAttribute("ReceivesEvents");
		public static final BooleanApiAttribute gScsiUnmapEnabled = new BooleanApiAttribute("ScsiUnmapEnabled");

		public FluidFsClusterModifyMethod() {
		}

		public FluidFsClusterModifyMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public boolean isAutomaticSoftwareUpdateChecksEnabled() {
			return getBoolean(gAutomaticSoftwareUpdateChecksEnabled);
		}

		public void setFtpEnabled(boolean value) {
			setAttributeValue(gFtpEnabled, Boolean.valueOf(value));
		}

		public void setMetadataRedundancyForNewNasVolumesEnabled(boolean value) {
			setAttributeValue(gMetadataRedundancyForNewNasVolumesEnabled, Boolean.valueOf(value));
		}

		public void setName(String value) {
			setAttributeValue(gName, value);
		}

		public void setScsiUnmapEnabled(boolean value) {
			setAttributeValue(gScsiUnmapEnabled, Boolean.valueOf(value));
		}
	}

	/** The move client method of a cluster. */
	public static class FluidFsClusterMoveClientMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gAccessIpAddress = new IpAddressApiAttribute("AccessIpAddress");
		public static final IpAddressApiAttribute gClientIpAddress = new IpAddressApiAttribute("ClientIpAddress");
		public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");

		public FluidFsClusterMoveClientMethod() {
		}

		public FluidFsClusterMoveClientMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAccessIpAddress(String value) {
			setAttributeValue(gAccessIpAddress, value);
		}

		public void setClientIpAddress(String value) {
			setAttributeValue(gClientIpAddress, value);
		}

		public void setControllerId(long value) {
			setAttributeValue(gControllerId, Long.valueOf(value));
		}
	}

	/** The move method of a cluster. */
	public static class FluidFsClusterMoveMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final InstanceApiAttribute<EmFluidFsFolder> gFolder = new InstanceApiAttribute<EmFluidFsFolder>("Folder", EmFluidFsFolder.class);

		public FluidFsClusterMoveMethod() {
		}

		public FluidFsClusterMoveMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFolder(EmFluidFsFolder object) {
			setAttributeValue(gFolder, object == null ? null : new RallarelApiObjectInstance<EmFluidFsFolder>(object));
		}

		/** Runs the method on the Data Collector and returns its answer. */
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}
	}

	/** The pin client method of a cluster. */
	public static class FluidFsClusterPinClientMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gAccessIpAddress = new IpAddressApiAttribute("AccessIpAddress");
		public static final IpAddressApiAttribute gClientIpAddress = new IpAddressApiAttribute("ClientIpAddress");
		public static final StringApiAttribute gNetworkInterface = new StringApiAttribute("NetworkInterface");
		public static final BooleanApiAttribute gPin = new BooleanApiAttribute("Pin");
		public static final LongApiAttribute gPinnedControllerId = new LongApiAttribute("PinnedControllerId");

		public FluidFsClusterPinClientMethod() {
		}

		public FluidFsClusterPinClientMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAccessIpAddress(String value) {
			setAttributeValue(gAccessIpAddress, value);
		}

		public void setClientIpAddress(String value) {
			setAttributeValue(gClientIpAddress, value);
		}

		public void setNetworkInterface(String value) {
			setAttributeValue(gNetworkInterface, value);
		}

		public void setPinnedControllerId(long value) {
			setAttributeValue(gPinnedControllerId, Long.valueOf(value));
		}
	}

	/** The provision storage method of a cluster. */
	public static class FluidFsClusterProvisionStorageMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final SizeApiAttribute gTargetSize = new SizeApiAttribute("TargetSize");
		public static final MethodObjectArrayApiAttribute<FluidFsStorageTypeForStorageCenter> gStorageTypes = new MethodObjectArrayApiAttribute<FluidFsStorageTypeForStorageCenter>("StorageTypes", FluidFsStorageTypeForStorageCenter.class);

		public FluidFsClusterProvisionStorageMethod() {
		}

		public FluidFsClusterProvisionStorageMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setTargetSize(StorageSize value) {
			setAttributeValue(gTargetSize, value);
		}

		public void setStorageTypes(FluidFsStorageTypeForStorageCenter[] values) {
			setAttributeValue(gStorageTypes, FluidFsValues.toList(values));
		}
	}

	/** Connects the Data Collector to the cluster again with a host, user and password; it is started by task id. */
	public static class FluidFsClusterReconnectMethod extends RallarelEmApiBaseMethodObject {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHostOrIpAddress = new StringApiAttribute("HostOrIpAddress");
		public static final StringApiAttribute gUserName = new StringApiAttribute("UserName");
		public static final StringApiAttribute gPassword = new StringApiAttribute("Password");

		public FluidFsClusterReconnectMethod() {
		}

		public FluidFsClusterReconnectMethod(RallarelApiService service, String instanceId) {
			setService(service);
			setInstanceId(instanceId);
		}

		public void setHostOrIpAddress(String value) {
			setAttributeValue(gHostOrIpAddress, value);
		}

		public void setUserName(String value) {
			setAttributeValue(gUserName, value);
		}

		public void setPassword(String value) {
			setAttributeValue(gPassword, value);
		}

		/** Starts the method in the background and returns the id of its task (ApiAsyncControl.getTask(id) finds it). */
		public String startMethodAsync() throws RallarelApiMethodException {
			return getService().startMethodAsync(this).getTaskId();
		}
	}

	/** The run client connectivity diagnostic method of a cluster. */
	public static class FluidFsClusterRunClientConnectivityDiagnosticMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gClientIpAddress = new IpAddressApiAttribute("ClientIpAddress");
		public static final BooleanApiAttribute gIncludeLogLevelDiagnostic = new BooleanApiAttribute("IncludeLogLevelDiagnostic");
		public static final StringApiAttribute gPathOnVolume = new StringApiAttribute("PathOnVolume");
		public static final EnumApiAttribute<FluidFsProtocolEnum> gProtocol = new EnumApiAttribute<FluidFsProtocolEnum>("Protocol", FluidFsProtocolEnum.class);
		public static final EnumApiAttribute<FluidFsRepositoryTypeEnum> gRepositoryType = new EnumApiAttribute<FluidFsRepositoryTypeEnum>("RepositoryType", FluidFsRepositoryTypeEnum.class);
		public static final LongApiAttribute gVolumeId = new LongApiAttribute("VolumeId");

		public FluidFsClusterRunClientConnectivityDiagnosticMethod() {
		}

		public FluidFsClusterRunClientConnectivityDiagnosticMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIncludeLogLevelDiagnostic(boolean value) {
			setAttributeValue(gIncludeLogLevelDiagnostic, Boolean.valueOf(value));
		}

		public void setPathOnVolume(String value) {
			setAttributeValue(gPathOnVolume, value);
		}

		public void setRepositoryType(FluidFsRepositoryTypeEnum value) {
			setAttributeValue(gRepositoryType, value);
		}

		public void setVolumeId(long value) {
			setAttributeValue(gVolumeId, Long.valueOf(value));
		}
	}

	/** The run file system diagnostic method of a cluster. */
	public static class FluidFsClusterRunFileSystemDiagnosticMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gIncludeLogLevelDiagnostic = new BooleanApiAttribute("IncludeLogLevelDiagnostic");
		public static final StringApiAttribute gPathOnVolume = new StringApiAttribute("PathOnVolume");
		public static final EnumApiAttribute<FluidFsRepositoryTypeEnum> gRepositoryType = new EnumApiAttribute<FluidFsRepositoryTypeEnum>("RepositoryType", FluidFsRepositoryTypeEnum.class);
		public static final LongApiAttribute gVolumeId = new LongApiAttribute("VolumeId");

		public FluidFsClusterRunFileSystemDiagnosticMethod() {
		}

		public FluidFsClusterRunFileSystemDiagnosticMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIncludeLogLevelDiagnostic(boolean value) {
			setAttributeValue(gIncludeLogLevelDiagnostic, Boolean.valueOf(value));
		}

		public void setPathOnVolume(String value) {
			setAttributeValue(gPathOnVolume, value);
		}

		public void setRepositoryType(FluidFsRepositoryTypeEnum value) {
			setAttributeValue(gRepositoryType, value);
		}

		public void setVolumeId(long value) {
			setAttributeValue(gVolumeId, Long.valueOf(value));
		}
	}

	/** The run general system diagnostic method of a cluster. */
	public static class FluidFsClusterRunGeneralSystemDiagnosticMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gIncludeLogLevelDiagnostic = new BooleanApiAttribute("IncludeLogLevelDiagnostic");
		public static final StringApiAttribute gPathOnVolume = new StringApiAttribute("PathOnVolume");
		public static final EnumApiAttribute<FluidFsRepositoryTypeEnum> gRepositoryType = new EnumApiAttribute<FluidFsRepositoryTypeEnum>("RepositoryType", FluidFsRepositoryTypeEnum.class);
		public static final LongApiAttribute gVolumeId = new LongApiAttribute("VolumeId");

		public FluidFsClusterRunGeneralSystemDiagnosticMethod() {
		}

		public FluidFsClusterRunGeneralSystemDiagnosticMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIncludeLogLevelDiagnostic(boolean value) {
			setAttributeValue(gIncludeLogLevelDiagnostic, Boolean.valueOf(value));
		}

		public void setPathOnVolume(String value) {
			setAttributeValue(gPathOnVolume, value);
		}

		public void setRepositoryType(FluidFsRepositoryTypeEnum value) {
			setAttributeValue(gRepositoryType, value);
		}

		public void setVolumeId(long value) {
			setAttributeValue(gVolumeId, Long.valueOf(value));
		}
	}

	/** The run network diagnostic method of a cluster. */
	public static class FluidFsClusterRunNetworkDiagnosticMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gClientIpAddress = new IpAddressApiAttribute("ClientIpAddress");
		public static final BooleanApiAttribute gIncludeLogLevelDiagnostic = new BooleanApiAttribute("IncludeLogLevelDiagnostic");
		public static final StringApiAttribute gPathOnVolume = new StringApiAttribute("PathOnVolume");
		public static final EnumApiAttribute<FluidFsRepositoryTypeEnum> gRepositoryType = new EnumApiAttribute<FluidFsRepositoryTypeEnum>("RepositoryType", FluidFsRepositoryTypeEnum.class);
		public static final LongApiAttribute gVolumeId = new LongApiAttribute("VolumeId");

		public FluidFsClusterRunNetworkDiagnosticMethod() {
		}

		public FluidFsClusterRunNetworkDiagnosticMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIncludeLogLevelDiagnostic(boolean value) {
			setAttributeValue(gIncludeLogLevelDiagnostic, Boolean.valueOf(value));
		}

		public void setPathOnVolume(String value) {
			setAttributeValue(gPathOnVolume, value);
		}

		public void setRepositoryType(FluidFsRepositoryTypeEnum value) {
			setAttributeValue(gRepositoryType, value);
		}

		public void setVolumeId(long value) {
			setAttributeValue(gVolumeId, Long.valueOf(value));
		}
	}

	/** The run NFS file accessibility diagnostic method of a cluster. */
	public static class FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gClientIpAddress = new IpAddressApiAttribute("ClientIpAddress");
		public static final StringApiAttribute gExportPath = new StringApiAttribute("ExportPath");
		public static final BooleanApiAttribute gIncludeLogLevelDiagnostic = new BooleanApiAttribute("IncludeLogLevelDiagnostic");
		public static final StringApiAttribute gPath = new StringApiAttribute("Path");
		public static final StringApiAttribute gPathOnVolume = new StringApiAttribute("PathOnVolume");
		public static final EnumApiAttribute<FluidFsRepositoryTypeEnum> gRepositoryType = new EnumApiAttribute<FluidFsRepositoryTypeEnum>("RepositoryType", FluidFsRepositoryTypeEnum.class);
		public static final LongApiAttribute gVolumeId = new LongApiAttribute("VolumeId");
		public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");

		public FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod() {
		}

		public FluidFsClusterRunNfsFileAccessibilityDiagnosticMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setClientIpAddress(String value) {
			setAttributeValue(gClientIpAddress, value);
		}

		public void setExportPath(String value) {
			setAttributeValue(gExportPath, value);
		}

		public void setIncludeLogLevelDiagnostic(boolean value) {
			setAttributeValue(gIncludeLogLevelDiagnostic, Boolean.valueOf(value));
		}

		public void setPath(String value) {
			setAttributeValue(gPath, value);
		}

		public void setPathOnVolume(String value) {
			setAttributeValue(gPathOnVolume, value);
		}

		public void setRepositoryType(FluidFsRepositoryTypeEnum value) {
			setAttributeValue(gRepositoryType, value);
		}

		public void setVolumeId(long value) {
			setAttributeValue(gVolumeId, Long.valueOf(value));
		}

		public void setNasVolumeId(long value) {
			setAttributeValue(gNasVolumeId, Long.valueOf(value));
		}

		/** Runs the method on the Data Collector and returns its answer. */
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		/** Runs the method and waits for its end. */
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The run performance diagnostic method of a cluster. */
	public static class FluidFsClusterRunPerformanceDiagnosticMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gIncludeLogLevelDiagnostic = new BooleanApiAttribute("IncludeLogLevelDiagnostic");
		public static final LongApiAttribute gNasVolumeId = new LongApiAttribute("NasVolumeId");
		public static final StringApiAttribute gPathOnVolume = new StringApiAttribute("PathOnVolume");
		public static final EnumApiAttribute<FluidFsRepositoryTypeEnum> gRepositoryType = new EnumApiAttribute<FluidFsRepositoryTypeEnum>("RepositoryType", FluidFsRepositoryTypeEnum.class);
		public static final LongApiAttribute gVolumeId = new LongApiAttribute("VolumeId");

		public FluidFsClusterRunPerformanceDiagnosticMethod() {
		}

		public FluidFsClusterRunPerformanceDiagnosticMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIncludeLogLevelDiagnostic(boolean value) {
			setAttributeValue(gIncludeLogLevelDiagnostic, Boolean.valueOf(value));
		}

		public void setNasVolumeId(long value) {
			setAttributeValue(gNasVolumeId, Long.valueOf(value));
		}

		public void setPathOnVolume(String value) {
			setAttributeValue(gPathOnVolume, value);
		}

		public void setRepositoryType(FluidFsRepositoryTypeEnum value) {
			setAttributeValue(gRepositoryType, value);
		}

		public void setVolumeId(long value) {
			setAttributeValue(gVolumeId, Long.valueOf(value));
		}
	}

	/** The run protocols logs diagnostic method of a cluster. */
	public static class FluidFsClusterRunProtocolsLogsDiagnosticMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gIncludeLogLevelDiagnostic = new BooleanApiAttribute("IncludeLogLevelDiagnostic");
		public static final StringApiAttribute gPathOnVolume = new StringApiAttribute("PathOnVolume");
		public static final EnumApiAttribute<FluidFsRepositoryTypeEnum> gRepositoryType = new EnumApiAttribute<FluidFsRepositoryTypeEnum>("RepositoryType", FluidFsRepositoryTypeEnum.class);
		public static final LongApiAttribute gVolumeId = new LongApiAttribute("VolumeId");

		public FluidFsClusterRunProtocolsLogsDiagnosticMethod() {
		}

		public FluidFsClusterRunProtocolsLogsDiagnosticMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setIncludeLogLevelDiagnostic(boolean value) {
			setAttributeValue(gIncludeLogLevelDiagnostic, Boolean.valueOf(value));
		}

		public void setPathOnVolume(String value) {
			setAttributeValue(gPathOnVolume, value);
		}

		public void setRepositoryType(FluidFsRepositoryTypeEnum value) {
			setAttributeValue(gRepositoryType, value);
		}

		public void setVolumeId(long value) {
			setAttributeValue(gVolumeId, Long.valueOf(value));
		}
	}

	/** The run SMB file accessibility diagnostic method of a cluster. */
	public static class FluidFsClusterRunSmbFileAccessibilityDiagnosticMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gHomeShareUser = new StringApiAttribute("HomeShareUser");
		public static final BooleanApiAttribute gIncludeLogLevelDiagnostic = new BooleanApiAttribute("IncludeLogLevelDiagnostic");
		public static final BooleanApiAttribute gOnHomeShare = new BooleanApiAttribute("OnHomeShare");
		public static final StringApiAttribute gPath = new StringApiAttribute("Path");
		public static final StringApiAttribute gPathOnVolume = new StringApiAttribute("PathOnVolume");
		public static final EnumApiAttribute<FluidFsRepositoryTypeEnum> gRepositoryType = new EnumApiAttribute<FluidFsRepositoryTypeEnum>("RepositoryType", FluidFsRepositoryTypeEnum.class);
		public static final StringApiAttribute gShareName = new StringApiAttribute("ShareName");
		public static final LongApiAttribute gVolumeId = new LongApiAttribute("VolumeId");
		public static final StringApiAttribute gClientIpAddress = new StringApiAttribute("ClientIpAddress");

		public FluidFsClusterRunSmbFileAccessibilityDiagnosticMethod() {
		}

		public FluidFsClusterRunSmbFileAccessibilityDiagnosticMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setHomeShareUser(String value) {
			setAttributeValue(gHomeShareUser, value);
		}

		public void setIncludeLogLevelDiagnostic(boolean value) {
			setAttributeValue(gIncludeLogLevelDiagnostic, Boolean.valueOf(value));
		}

		public void setOnHomeShare(boolean value) {
			setAttributeValue(gOnHomeShare, Boolean.valueOf(value));
		}

		public void setPath(String value) {
			setAttributeValue(gPath, value);
		}

		public void setPathOnVolume(String value) {
			setAttributeValue(gPathOnVolume, value);
		}

		public void setRepositoryType(FluidFsRepositoryTypeEnum value) {
			setAttributeValue(gRepositoryType, value);
		}

		public void setShareName(String value) {
			setAttributeValue(gShareName, value);
		}

		public void setVolumeId(long value) {
			setAttributeValue(gVolumeId, Long.valueOf(value));
		}

		public void setClientIpAddress(String value) {
			setAttributeValue(gClientIpAddress, value);
		}

		/** Runs the method on the Data Collector and returns its answer. */
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		/** Runs the method and waits for its end. */
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The search active protocol sessions method of a cluster. */
	public static class FluidFsClusterSearchActiveProtocolSessionsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gAccessVip = new IpAddressApiAttribute("AccessVip");
		public static final StringApiAttribute gClientHostname = new StringApiAttribute("ClientHostname");
		public static final StringApiAttribute gControllerId = new StringApiAttribute("ControllerId");
		public static final LongApiAttribute gMaxRecords = new LongApiAttribute("MaxRecords");
		public static final LongApiAttribute gMinIdleTimeSeconds = new LongApiAttribute("MinIdleTimeSeconds");
		public static final LongApiAttribute gMinOpenFiles = new LongApiAttribute("MinOpenFiles");
		public static final EnumApiAttribute<FluidFsClientProtocolEnum> gProtocol = new EnumApiAttribute<FluidFsClientProtocolEnum>("Protocol", FluidFsClientProtocolEnum.class);
		public static final StringApiAttribute gUser = new StringApiAttribute("User");

		public FluidFsClusterSearchActiveProtocolSessionsMethod() {
		}

		public FluidFsClusterSearchActiveProtocolSessionsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAccessVip(String value) {
			setAttributeValue(gAccessVip, value);
		}

		public void setClientHostname(String value) {
			setAttributeValue(gClientHostname, value);
		}

		public void setControllerId(String value) {
			setAttributeValue(gControllerId, value);
		}

		public void setMaxRecords(long value) {
			setAttributeValue(gMaxRecords, Long.valueOf(value));
		}

		public void setMinIdleTimeSeconds(long value) {
			setAttributeValue(gMinIdleTimeSeconds, Long.valueOf(value));
		}

		public void setMinOpenFiles(long value) {
			setAttributeValue(gMinOpenFiles, Long.valueOf(value));
		}

		public void setProtocol(FluidFsClientProtocolEnum value) {
			setAttributeValue(gProtocol, value);
		}

		public void setUser(String value) {
			setAttributeValue(gUser, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsActiveProtocolSession[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsActiveProtocolSession.class);
		}
	}

	/** The search client load balancing list method of a cluster. */
	public static class FluidFsClusterSearchClientLoadBalancingListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IpAddressApiAttribute gAccessIpAddress = new IpAddressApiAttribute("AccessIpAddress");
		public static final IpAddressApiAttribute gClientIpAddress = new IpAddressApiAttribute("ClientIpAddress");
		public static final LongApiAttribute gMaxRecords = new LongApiAttribute("MaxRecords");
		public static final EnumApiAttribute<FluidFsProtocolEnum> gProtocol = new EnumApiAttribute<FluidFsProtocolEnum>("Protocol", FluidFsProtocolEnum.class);

		public FluidFsClusterSearchClientLoadBalancingListMethod() {
		}

		public FluidFsClusterSearchClientLoadBalancingListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setAccessIpAddress(String value) {
			setAttributeValue(gAccessIpAddress, value);
		}

		public void setClientIpAddress(String value) {
			setAttributeValue(gClientIpAddress, value);
		}

		public void setMaxRecords(long value) {
			setAttributeValue(gMaxRecords, Long.valueOf(value));
		}

		public void setProtocol(FluidFsProtocolEnum value) {
			setAttributeValue(gProtocol, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsClientLoadBalancing[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsClientLoadBalancing.class);
		}
	}

	/** The search open protocol file list method of a cluster. */
	public static class FluidFsClusterSearchOpenProtocolFileListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");
		public static final LongApiAttribute gMaxRecords = new LongApiAttribute("MaxRecords");
		public static final StringApiAttribute gPath = new StringApiAttribute("Path");
		public static final EnumApiAttribute<FluidFsClientProtocolEnum> gProtocol = new EnumApiAttribute<FluidFsClientProtocolEnum>("Protocol", FluidFsClientProtocolEnum.class);
		public static final StringApiAttribute gUser = new StringApiAttribute("User");

		public FluidFsClusterSearchOpenProtocolFileListMethod() {
		}

		public FluidFsClusterSearchOpenProtocolFileListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setControllerId(long value) {
			setAttributeValue(gControllerId, Long.valueOf(value));
		}

		public void setMaxRecords(long value) {
			setAttributeValue(gMaxRecords, Long.valueOf(value));
		}

		public void setPath(String value) {
			setAttributeValue(gPath, value);
		}

		public void setProtocol(FluidFsClientProtocolEnum value) {
			setAttributeValue(gProtocol, value);
		}

		public void setUser(String value) {
			setAttributeValue(gUser, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsOpenProtocolFile[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsOpenProtocolFile.class);
		}
	}

	/** The service pack run method of a cluster. */
	public static class FluidFsClusterServicePackRunMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final IntApiAttribute gCurrentCompatibilityLevel = new IntApiAttribute("CurrentCompatibilityLevel");
		public static final IntApiAttribute gCurrentMpv = new IntApiAttribute("CurrentMpv");
		public static final StringApiAttribute gFilename = new StringApiAttribute("Filename");
		public static final IntApiAttribute gNasClusterMpv = new IntApiAttribute("NasClusterMpv");
		public static final BooleanApiAttribute gSkipMpv = new BooleanApiAttribute("SkipMpv");

		public FluidFsClusterServicePackRunMethod() {
		}

		public FluidFsClusterServicePackRunMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setCurrentCompatibilityLevel(int value) {
			setAttributeValue(gCurrentCompatibilityLevel, Integer.valueOf(value));
		}

		public void setCurrentMpv(int value) {
			setAttributeValue(gCurrentMpv, Integer.valueOf(value));
		}

		public void setFilename(String value) {
			setAttributeValue(gFilename, value);
		}

		public void setNasClusterMpv(int value) {
			setAttributeValue(gNasClusterMpv, Integer.valueOf(value));
		}

		public void setSkipMpv(boolean value) {
			setAttributeValue(gSkipMpv, Boolean.valueOf(value));
		}
	}

	/** The service pack validate method of a cluster. */
	public static class FluidFsClusterServicePackValidateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gFileName = new StringApiAttribute("FileName");

		public FluidFsClusterServicePackValidateMethod() {
		}

		public FluidFsClusterServicePackValidateMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFileName(String value) {
			setAttributeValue(gFileName, value);
		}
	}

	/** The validate storage method of a cluster. */
	public static class FluidFsClusterValidateStorageMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final BooleanApiAttribute gSkipServerCreation = new BooleanApiAttribute("SkipServerCreation");

		public FluidFsClusterValidateStorageMethod() {
		}

		public FluidFsClusterValidateStorageMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setSkipServerCreation(boolean value) {
			setAttributeValue(gSkipServerCreation, Boolean.valueOf(value));
		}

		/** Runs the method on the Data Collector and returns its answer. */
		public RallarelApiMethodReturnObject runMethod() throws RallarelApiMethodException {
			return execute();
		}

		/** Runs the method and waits for its end. */
		public RallarelApiMethodReturnObject runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}

	/** The get EM events by category method of a cluster. */
	public static class FluidFsClusterGetEmEventsByCategoryMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<FluidFsEventCategoryEnum> gCategory = new EnumApiAttribute<FluidFsEventCategoryEnum>("Category", FluidFsEventCategoryEnum.class);
		public static final MethodObjectApiAttribute<HistoricalFilter> gFilter = new MethodObjectApiAttribute<HistoricalFilter>("Filter", HistoricalFilter.class);
		public static final EnumApiAttribute<EmEventSeverityEnum> gSeverity = new EnumApiAttribute<EmEventSeverityEnum>("Severity", EmEventSeverityEnum.class);

		public FluidFsClusterGetEmEventsByCategoryMethod() {
		}

		public FluidFsClusterGetEmEventsByCategoryMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setCategory(FluidFsEventCategoryEnum value) {
			setAttributeValue(gCategory, value);
		}

		public void setFilter(HistoricalFilter value) {
			setAttributeValue(gFilter, value);
		}

		public void setSeverity(EmEventSeverityEnum value) {
			setAttributeValue(gSeverity, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public EmEvent[] runMethod() throws RallarelApiMethodException {
			return executeForArray(EmEvent.class);
		}
	}

	/** The get EM events method of a cluster. */
	public static class FluidFsClusterGetEmEventsMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<HistoricalFilter> gFilter = new MethodObjectApiAttribute<HistoricalFilter>("Filter", HistoricalFilter.class);
		public static final EnumApiAttribute<EmEventSeverityEnum> gSeverity = new EnumApiAttribute<EmEventSeverityEnum>("Severity", EmEventSeverityEnum.class);

		public FluidFsClusterGetEmEventsMethod() {
		}

		public FluidFsClusterGetEmEventsMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFilter(HistoricalFilter value) {
			setAttributeValue(gFilter, value);
		}

		public void setSeverity(EmEventSeverityEnum value) {
			setAttributeValue(gSeverity, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public EmEvent[] runMethod() throws RallarelApiMethodException {
			return executeForArray(EmEvent.class);
		}
	}

	/** The get historical cluster traffic statistics rate list method of a cluster. */
	public static class FluidFsClusterGetHistoricalClusterTrafficStatisticsRateListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<HistoricalFilter> gFilter = new MethodObjectApiAttribute<HistoricalFilter>("Filter", HistoricalFilter.class);

		public FluidFsClusterGetHistoricalClusterTrafficStatisticsRateListMethod() {
		}

		public FluidFsClusterGetHistoricalClusterTrafficStatisticsRateListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFilter(HistoricalFilter value) {
			setAttributeValue(gFilter, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsClusterTrafficStatisticsRate[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsClusterTrafficStatisticsRate.class);
		}
	}

	/** The controller load balancing statistics rate by time period method of a cluster. */
	public static class FluidFsClusterControllerLoadBalancingStatisticsRateByTimePeriodMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<FluidFsStatsPeriodEnum> gPeriod = new EnumApiAttribute<FluidFsStatsPeriodEnum>("Period", FluidFsStatsPeriodEnum.class);

		public FluidFsClusterControllerLoadBalancingStatisticsRateByTimePeriodMethod() {
		}

		public FluidFsClusterControllerLoadBalancingStatisticsRateByTimePeriodMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setPeriod(FluidFsStatsPeriodEnum value) {
			setAttributeValue(gPeriod, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsControllerLoadBalancingStatistics[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsControllerLoadBalancingStatistics.class);
		}
	}

	/** The controller traffic statistics rate by time period method of a cluster. */
	public static class FluidFsClusterControllerTrafficStatisticsRateByTimePeriodMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<FluidFsStatsPeriodEnum> gPeriod = new EnumApiAttribute<FluidFsStatsPeriodEnum>("Period", FluidFsStatsPeriodEnum.class);

		public FluidFsClusterControllerTrafficStatisticsRateByTimePeriodMethod() {
		}

		public FluidFsClusterControllerTrafficStatisticsRateByTimePeriodMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setPeriod(FluidFsStatsPeriodEnum value) {
			setAttributeValue(gPeriod, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsControllerTrafficStatisticsRate[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsControllerTrafficStatisticsRate.class);
		}
	}

	/** The cluster traffic statistics rate by time period method of a cluster. */
	public static class FluidFsClusterClusterTrafficStatisticsRateByTimePeriodMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final EnumApiAttribute<FluidFsStatsPeriodEnum> gPeriod = new EnumApiAttribute<FluidFsStatsPeriodEnum>("Period", FluidFsStatsPeriodEnum.class);

		public FluidFsClusterClusterTrafficStatisticsRateByTimePeriodMethod() {
		}

		public FluidFsClusterClusterTrafficStatisticsRateByTimePeriodMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setPeriod(FluidFsStatsPeriodEnum value) {
			setAttributeValue(gPeriod, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsClusterTrafficStatisticsRate[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsClusterTrafficStatisticsRate.class);
		}
	}

	/** The deliver upgrade package to Fluid FS cluster method of a cluster. */
	public static class FluidFsClusterDeliverUpgradePackageToFluidFsClusterMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final StringApiAttribute gVersion = new StringApiAttribute("Version");

		public FluidFsClusterDeliverUpgradePackageToFluidFsClusterMethod() {
		}

		public FluidFsClusterDeliverUpgradePackageToFluidFsClusterMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setVersion(String value) {
			setAttributeValue(gVersion, value);
		}

		/** Runs the method and returns the object it answers with. */
		public FluidFsUpgradeDeliveryTask runMethod() throws RallarelApiMethodException {
			return executeForObject(FluidFsUpgradeDeliveryTask.class);
		}
	}

	/** The trigger fabric discovery method of a cluster. */
	public static class FluidFsClusterTriggerFabricDiscoveryMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClusterTriggerFabricDiscoveryMethod() {
		}

		public FluidFsClusterTriggerFabricDiscoveryMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}
	}

	/** The default standby appliance method of a cluster. */
	public static class FluidFsClusterDefaultStandbyApplianceMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public FluidFsClusterDefaultStandbyApplianceMethod() {
		}

		public FluidFsClusterDefaultStandbyApplianceMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		/** Runs the method and returns the object it answers with. */
		public FluidFsNasApplianceDiscovery runMethod() throws RallarelApiMethodException {
			return executeForObject(FluidFsNasApplianceDiscovery.class);
		}
	}
}
