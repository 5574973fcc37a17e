// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.EnumArrayApiAttribute;
import com.rallarel.api.attributes.InstanceApiAttribute;
import com.rallarel.api.attributes.InstanceArrayApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.FluidCacheDataPolicyEnum;
import com.rallarel.api.enums.FluidCacheVolumePolicyEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.VirtualServerMappingEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How a volume is mapped to a server: LUN, paths, controller, transports, HBAs and host cache policies.
 */
public class ScAdvancedMapping extends RallarelEmApiBaseMethodObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gPreferredLun = new LongApiAttribute("PreferredLun");
	public static final BooleanApiAttribute gUseNextAvailable = new BooleanApiAttribute("UseNextAvailable");
	public static final BooleanApiAttribute gNoPreferredUseNextAvailable = new BooleanApiAttribute("NoPreferredUseNextAvailable");
	public static final BooleanApiAttribute gUseSameLunAsSource = new BooleanApiAttribute("UseSameLunAsSource");
	public static final BooleanApiAttribute gBootVolume = new BooleanApiAttribute("BootVolume");
	public static final BooleanApiAttribute gReadOnly = new BooleanApiAttribute("ReadOnly");
	public static final BooleanApiAttribute gMapToDownServerHbas = new BooleanApiAttribute("MapToDownServerHbas");
	public static final LongApiAttribute gMaximumPathCount = new LongApiAttribute("MaximumPathCount");
	public static final InstanceApiAttribute<ScController> gPreferredController = new InstanceApiAttribute<ScController>("PreferredController", ScController.class);
	public static final InstanceArrayApiAttribute<ScServerHba> gPreferredServerHbaList = new InstanceArrayApiAttribute<ScServerHba>("PreferredServerHbaList", ScServerHba.class);
	public static final EnumArrayApiAttribute<FrontEndTransportTypeEnum> gPreferredTransportTypes = new EnumArrayApiAttribute<FrontEndTransportTypeEnum>("PreferredTransportTypes", FrontEndTransportTypeEnum.class);
	public static final EnumApiAttribute<VirtualServerMappingEnum> gVirtualServerMapping = new EnumApiAttribute<VirtualServerMappingEnum>("VirtualServerMapping", VirtualServerMappingEnum.class);
	public static final EnumApiAttribute<FluidCacheVolumePolicyEnum> gHostCachePolicy = new EnumApiAttribute<FluidCacheVolumePolicyEnum>("HostCachePolicy", FluidCacheVolumePolicyEnum.class);
	public static final EnumApiAttribute<FluidCacheDataPolicyEnum> gHostCacheDataPolicy = new EnumApiAttribute<FluidCacheDataPolicyEnum>("HostCacheDataPolicy", FluidCacheDataPolicyEnum.class);

	public ScAdvancedMapping() {
	}

	public long getPreferredLun() {
		return getLong(gPreferredLun);
	}

	public void setPreferredLun(long value) {
		setAttributeValue(gPreferredLun, Long.valueOf(value));
	}

	public boolean isUseNextAvailable() {
		return getBoolean(gUseNextAvailable);
	}

	public void setUseNextAvailable(boolean value) {
		setAttributeValue(gUseNextAvailable, Boolean.valueOf(value));
	}

	public boolean isNoPreferredUseNextAvailable() {
		return getBoolean(gNoPreferredUseNextAvailable);
	}

	public void setNoPreferredUseNextAvailable(boolean value) {
		setAttributeValue(gNoPreferredUseNextAvailable, Boolean.valueOf(value));
	}

	public boolean isUseSameLunAsSource() {
		return getBoolean(gUseSameLunAsSource);
	}

	public void setUseSameLunAsSource(boolean value) {
		setAttributeValue(gUseSameLunAsSource, Boolean.valueOf(value));
	}

	public boolean isBootVolume() {
		return getBoolean(gBootVolume);
	}

	public void setBootVolume(boolean value) {
		setAttributeValue(gBootVolume, Boolean.valueOf(value));
	}

	public boolean isReadOnly() {
		return getBoolean(gReadOnly);
	}

	public void setReadOnly(boolean value) {
		setAttributeValue(gReadOnly, Boolean.valueOf(value));
	}

	public boolean isMapToDownServerHbas() {
		return getBoolean(gMapToDownServerHbas);
	}

	public void setMapToDownServerHbas(boolean value) {
		setAttributeValue(gMapToDownServerHbas, Boolean.valueOf(value));
	}

	public long getMaximumPathCount() {
		return getLong(gMaximumPathCount);
	}

	public void setMaximumPathCount(long value) {
		setAttributeValue(gMaximumPathCount, Long.valueOf(value));
	}

	public RallarelApiObjectInstance<ScController> getPreferredController() {
		return getAttributeValue(gPreferredController);
	}

	public void setPreferredController(ScController value) {
		setAttributeValue(gPreferredController, value == null ? null : value.<ScController>getInstance());
	}

	public void setPreferredController(RallarelApiObjectInstance<ScController> value) {
		setAttributeValue(gPreferredController, value);
	}

	@SuppressWarnings("unchecked")
	public RallarelApiObjectInstance<ScServerHba>[] getPreferredServerHbaList() {
		List<RallarelApiObjectInstance<ScServerHba>> list = getAttributeValue(gPreferredServerHbaList);
		return list == null ? new RallarelApiObjectInstance[0] : list.toArray(new RallarelApiObjectInstance[list.size()]);
	}

	public void setPreferredServerHbaList(ScServerHba[] values) {
		List<RallarelApiObjectInstance<ScServerHba>> list = new ArrayList<RallarelApiObjectInstance<ScServerHba>>();
		if (values != null) {
			for (ScServerHba value : values) {
				list.add(value.<ScServerHba>getInstance());
			}
		}
		setAttributeValue(gPreferredServerHbaList, list);
	}

	public void setPreferredServerHbaList(RallarelApiObjectInstance<ScServerHba>[] values) {
		setAttributeValue(gPreferredServerHbaList, values == null ? null : new ArrayList<RallarelApiObjectInstance<ScServerHba>>(Arrays.asList(values)));
	}

	public FrontEndTransportTypeEnum[] getPreferredTransportTypes() {
		return toArray(FrontEndTransportTypeEnum.class, getAttributeValue(gPreferredTransportTypes));
	}

	public void setPreferredTransportTypes(FrontEndTransportTypeEnum[] values) {
		setAttributeValue(gPreferredTransportTypes, values == null ? null : new ArrayList<FrontEndTransportTypeEnum>(Arrays.asList(values)));
	}

	public VirtualServerMappingEnum getVirtualServerMapping() {
		return getAttributeValue(gVirtualServerMapping);
	}

	public void setVirtualServerMapping(VirtualServerMappingEnum value) {
		setAttributeValue(gVirtualServerMapping, value);
	}

	public FluidCacheVolumePolicyEnum getHostCachePolicy() {
		return getAttributeValue(gHostCachePolicy);
	}

	public void setHostCachePolicy(FluidCacheVolumePolicyEnum value) {
		setAttributeValue(gHostCachePolicy, value);
	}

	public FluidCacheDataPolicyEnum getHostCacheDataPolicy() {
		return getAttributeValue(gHostCacheDataPolicy);
	}

	public void setHostCacheDataPolicy(FluidCacheDataPolicyEnum value) {
		setAttributeValue(gHostCacheDataPolicy, value);
	}
}
