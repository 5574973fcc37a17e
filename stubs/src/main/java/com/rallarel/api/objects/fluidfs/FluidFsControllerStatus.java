// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.fluidfs;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiBaseFluidFsObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.FluidFsComponentStatusEnum;
import com.rallarel.api.enums.FluidFsControllerLocationEnum;
import com.rallarel.api.enums.FluidFsControllerStateEnum;
import com.rallarel.api.methodobjects.FluidFsBackplaneNetworkNics;
import com.rallarel.api.methodobjects.FluidFsPowerSupply;
import com.rallarel.api.methodobjects.FluidFsSanNetworkFibreChannelPorts;
import com.rallarel.api.methodobjects.HistoricalFilter;

/**
 * A Fluid FS cluster's controller status.
 */
public class FluidFsControllerStatus extends RallarelEmApiBaseFluidFsObject {

	private static final long serialVersionUID = 1L;

	public static final MethodObjectArrayApiAttribute<FluidFsBackplaneNetworkNics> gAdministrativeNetworkNics = new MethodObjectArrayApiAttribute<FluidFsBackplaneNetworkNics>("AdministrativeNetworkNics", FluidFsBackplaneNetworkNics.class);
	public static final StringApiAttribute gAdministrativeNetworkPortType = new StringApiAttribute("AdministrativeNetworkPortType");
	public static final StringApiAttribute gAdministrativeNetworkSpeed = new StringApiAttribute("AdministrativeNetworkSpeed");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gAdministrativeNetworkStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("AdministrativeNetworkStatus", FluidFsComponentStatusEnum.class);
	public static final MethodObjectArrayApiAttribute<FluidFsBackplaneNetworkNics> gBackplaneNetworkNics = new MethodObjectArrayApiAttribute<FluidFsBackplaneNetworkNics>("BackplaneNetworkNics", FluidFsBackplaneNetworkNics.class);
	public static final StringApiAttribute gBackplaneNetworkPortType = new StringApiAttribute("BackplaneNetworkPortType");
	public static final StringApiAttribute gBackplaneNetworkSpeed = new StringApiAttribute("BackplaneNetworkSpeed");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gBackplaneNetworkStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("BackplaneNetworkStatus", FluidFsComponentStatusEnum.class);
	public static final BooleanApiAttribute gBackupPowerSupplyCalibrationInProgress = new BooleanApiAttribute("BackupPowerSupplyCalibrationInProgress");
	public static final BooleanApiAttribute gBackupPowerSupplyIsAccessible = new BooleanApiAttribute("BackupPowerSupplyIsAccessible");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gBackupPowerSupplyStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("BackupPowerSupplyStatus", FluidFsComponentStatusEnum.class);
	public static final MethodObjectArrayApiAttribute<FluidFsBackplaneNetworkNics> gClientNetworkNics = new MethodObjectArrayApiAttribute<FluidFsBackplaneNetworkNics>("ClientNetworkNics", FluidFsBackplaneNetworkNics.class);
	public static final StringApiAttribute gClientNetworkPortType = new StringApiAttribute("ClientNetworkPortType");
	public static final StringApiAttribute gClientNetworkSpeed = new StringApiAttribute("ClientNetworkSpeed");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gClientNetworkStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("ClientNetworkStatus", FluidFsComponentStatusEnum.class);
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gControllerAmbientTemperatureStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("ControllerAmbientTemperatureStatus", FluidFsComponentStatusEnum.class);
	public static final StringApiAttribute gControllerAmbientTemperatureValue = new StringApiAttribute("ControllerAmbientTemperatureValue");
	public static final LongApiAttribute gControllerId = new LongApiAttribute("ControllerId");
	public static final LongApiAttribute gCpuCurrentCoresCount = new LongApiAttribute("CpuCurrentCoresCount");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gCpuOverallStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("CpuOverallStatus", FluidFsComponentStatusEnum.class);
	public static final MethodObjectArrayApiAttribute<FluidFsBackplaneNetworkNics> gInternalNetworkNics = new MethodObjectArrayApiAttribute<FluidFsBackplaneNetworkNics>("InternalNetworkNics", FluidFsBackplaneNetworkNics.class);
	public static final StringApiAttribute gInternalNetworkPortType = new StringApiAttribute("InternalNetworkPortType");
	public static final StringApiAttribute gInternalNetworkSpeed = new StringApiAttribute("InternalNetworkSpeed");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gInternalNetworkStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("InternalNetworkStatus", FluidFsComponentStatusEnum.class);
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gLocaldisksOverallStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("LocaldisksOverallStatus", FluidFsComponentStatusEnum.class);
	public static final EnumApiAttribute<FluidFsControllerLocationEnum> gLocation = new EnumApiAttribute<FluidFsControllerLocationEnum>("Location", FluidFsControllerLocationEnum.class);
	public static final LongApiAttribute gMemoryCurrentSizeMb = new LongApiAttribute("MemoryCurrentSizeMb");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gMemoryStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("MemoryStatus", FluidFsComponentStatusEnum.class);
	public static final MethodObjectArrayApiAttribute<FluidFsPowerSupply> gPhysicalDisk = new MethodObjectArrayApiAttribute<FluidFsPowerSupply>("PhysicalDisk", FluidFsPowerSupply.class);
	public static final MethodObjectArrayApiAttribute<FluidFsSanNetworkFibreChannelPorts> gSanNetworkFibreChannelPorts = new MethodObjectArrayApiAttribute<FluidFsSanNetworkFibreChannelPorts>("SanNetworkFibreChannelPorts", FluidFsSanNetworkFibreChannelPorts.class);
	public static final MethodObjectArrayApiAttribute<FluidFsBackplaneNetworkNics> gSanNetworkNics = new MethodObjectArrayApiAttribute<FluidFsBackplaneNetworkNics>("SanNetworkNics", FluidFsBackplaneNetworkNics.class);
	public static final StringApiAttribute gSanNetworkPortType = new StringApiAttribute("SanNetworkPortType");
	public static final StringApiAttribute gSanNetworkSpeed = new StringApiAttribute("SanNetworkSpeed");
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gSanNetworkStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("SanNetworkStatus", FluidFsComponentStatusEnum.class);
	public static final EnumApiAttribute<FluidFsControllerStateEnum> gState = new EnumApiAttribute<FluidFsControllerStateEnum>("State", FluidFsControllerStateEnum.class);
	public static final EnumApiAttribute<FluidFsComponentStatusEnum> gStatus = new EnumApiAttribute<FluidFsComponentStatusEnum>("Status", FluidFsComponentStatusEnum.class);
	public static final StringApiAttribute gSystemControllerId = new StringApiAttribute("SystemControllerId");
	public static final StringApiAttribute gUniqueName = new StringApiAttribute("UniqueName");

	public FluidFsControllerStatus() {
	}

	public FluidFsBackplaneNetworkNics[] getAdministrativeNetworkNics() {
		return FluidFsValues.toArray(FluidFsBackplaneNetworkNics.class, getAttributeValue(gAdministrativeNetworkNics));
	}

	public FluidFsComponentStatusEnum getAdministrativeNetworkStatus() {
		return getAttributeValue(gAdministrativeNetworkStatus);
	}

	public FluidFsBackplaneNetworkNics[] getBackplaneNetworkNics() {
		return FluidFsValues.toArray(FluidFsBackplaneNetworkNics.class, getAttributeValue(gBackplaneNetworkNics));
	}

	public FluidFsComponentStatusEnum getBackplaneNetworkStatus() {
		return getAttributeValue(gBackplaneNetworkStatus);
	}

	public FluidFsComponentStatusEnum getBackupPowerSupplyStatus() {
		return getAttributeValue(gBackupPowerSupplyStatus);
	}

	public FluidFsComponentStatusEnum getClientNetworkStatus() {
		return getAttributeValue(gClientNetworkStatus);
	}

	public FluidFsBackplaneNetworkNics[] getClientNetworkNics() {
		return FluidFsValues.toArray(FluidFsBackplaneNetworkNics.class, getAttributeValue(gClientNetworkNics));
	}

	public long getControllerId() {
		return getLong(gControllerId);
	}

	public FluidFsBackplaneNetworkNics[] getInternalNetworkNics() {
		return FluidFsValues.toArray(FluidFsBackplaneNetworkNics.class, getAttributeValue(gInternalNetworkNics));
	}

	public FluidFsComponentStatusEnum getInternalNetworkStatus() {
		return getAttributeValue(gInternalNetworkStatus);
	}

	public FluidFsControllerLocationEnum getLocation() {
		return getAttributeValue(gLocation);
	}

	public FluidFsPowerSupply[] getPhysicalDisk() {
		return FluidFsValues.toArray(FluidFsPowerSupply.class, getAttributeValue(gPhysicalDisk));
	}

	public FluidFsSanNetworkFibreChannelPorts[] getSanNetworkFibreChannelPorts() {
		return FluidFsValues.toArray(FluidFsSanNetworkFibreChannelPorts.class, getAttributeValue(gSanNetworkFibreChannelPorts));
	}

	public FluidFsBackplaneNetworkNics[] getSanNetworkNics() {
		return FluidFsValues.toArray(FluidFsBackplaneNetworkNics.class, getAttributeValue(gSanNetworkNics));
	}

	public FluidFsComponentStatusEnum getSanNetworkStatus() {
		return getAttributeValue(gSanNetworkStatus);
	}

	public FluidFsControllerStateEnum getState() {
		return getAttributeValue(gState);
	}

	public FluidFsComponentStatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public String getUniqueName() {
		return getAttributeValue(gUniqueName);
	}

	/** Runs the get historical controller load balancing statistics list method on this controller status. */
	public FluidFsControllerLoadBalancingStatistics[] runGetHistoricalControllerLoadBalancingStatisticsList(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		FluidFsControllerStatusGetHistoricalControllerLoadBalancingStatisticsListMethod method = new FluidFsControllerStatusGetHistoricalControllerLoadBalancingStatisticsListMethod(service, getInstanceId());
		method.setFilter(filter);
		return method.runMethod();
	}

	/** Runs the get historical controller traffic statistics rate list method on this controller status. */
	public FluidFsControllerTrafficStatisticsRate[] runGetHistoricalControllerTrafficStatisticsRateList(RallarelApiService service, HistoricalFilter filter) throws RallarelApiMethodException {
		FluidFsControllerStatusGetHistoricalControllerTrafficStatisticsRateListMethod method = new FluidFsControllerStatusGetHistoricalControllerTrafficStatisticsRateListMethod(service, getInstanceId());
		method.setFilter(filter);
		return method.runMethod();
	}

	/** The get historical controller load balancing statistics list method of a controller status. */
	public static class FluidFsControllerStatusGetHistoricalControllerLoadBalancingStatisticsListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<HistoricalFilter> gFilter = new MethodObjectApiAttribute<HistoricalFilter>("Filter", HistoricalFilter.class);

		public FluidFsControllerStatusGetHistoricalControllerLoadBalancingStatisticsListMethod() {
		}

		public FluidFsControllerStatusGetHistoricalControllerLoadBalancingStatisticsListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFilter(HistoricalFilter value) {
			setAttributeValue(gFilter, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsControllerLoadBalancingStatistics[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsControllerLoadBalancingStatistics.class);
		}
	}

	/** The get historical controller traffic statistics rate list method of a controller status. */
	public static class FluidFsControllerStatusGetHistoricalControllerTrafficStatisticsRateListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<HistoricalFilter> gFilter = new MethodObjectApiAttribute<HistoricalFilter>("Filter", HistoricalFilter.class);

		public FluidFsControllerStatusGetHistoricalControllerTrafficStatisticsRateListMethod() {
		}

		public FluidFsControllerStatusGetHistoricalControllerTrafficStatisticsRateListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public void setFilter(HistoricalFilter value) {
			setAttributeValue(gFilter, value);
		}

		/** Runs the method and returns the objects it answers with. */
		public FluidFsControllerTrafficStatisticsRate[] runMethod() throws RallarelApiMethodException {
			return executeForArray(FluidFsControllerTrafficStatisticsRate.class);
		}
	}
}
