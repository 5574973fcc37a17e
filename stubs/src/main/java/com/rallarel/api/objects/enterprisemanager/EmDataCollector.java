// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.attributes.VersionApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.DataCollectorTypeEnum;
import com.rallarel.api.types.RallarelVersion;

/**
 * The Data Collector the client is logged in to: its version, database and banner, and the look-ups of its licence, password rules and remote Data Collector.
 */
public class EmDataCollector extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final StringApiAttribute gDatabaseServer = new StringApiAttribute("DatabaseServer");
	public static final StringApiAttribute gJavaJdbc = new StringApiAttribute("JavaJdbc");
	public static final StringApiAttribute gLoginBannerMessage = new StringApiAttribute("LoginBannerMessage");
	public static final BooleanApiAttribute gSupportsFluidCache = new BooleanApiAttribute("SupportsFluidCache");
	public static final EnumApiAttribute<DataCollectorTypeEnum> gType = new EnumApiAttribute<DataCollectorTypeEnum>("Type", DataCollectorTypeEnum.class);
	public static final StringApiAttribute gUuid = new StringApiAttribute("Uuid");
	public static final VersionApiAttribute gVersion = new VersionApiAttribute("Version");

	public EmDataCollector() {
	}

	public String getDatabaseServer() {
		return getAttributeValue(gDatabaseServer);
	}

	public String getJavaJdbc() {
		return getAttributeValue(gJavaJdbc);
	}

	public String getLoginBannerMessage() {
		return getAttributeValue(gLoginBannerMessage);
	}

	public boolean isSupportsFluidCache() {
		return getBoolean(gSupportsFluidCache);
	}

	public DataCollectorTypeEnum getType() {
		return getAttributeValue(gType);
	}

	public String getUuid() {
		return getAttributeValue(gUuid);
	}

	public RallarelVersion getVersion() {
		return getAttributeValue(gVersion);
	}

	/** The EmDataCollector of the Data Collector (null when it has none). */
	public static EmDataCollector get(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, EmDataCollector.class, null);
	}

	/** The object's values, one per line, for the log. */
	public String toDebugString() {
		return toShowList();
	}

	/** The licence installed on the Data Collector: its licence record when that holds a key, else null. */
	public EmLicense getLicense(RallarelApiService service) throws RallarelApiMethodException {
		EmLicense license = EmLicense.get(service);
		return license == null || license.getLicenseKey() == null || license.getLicenseKey().isEmpty() ? null : license;
	}

	/** The password rules of the Data Collector. */
	public EmPasswordConfiguration getPasswordConfiguration(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, EmPasswordConfiguration.class, null);
	}

	/** The remote Data Collector configured for this one (null when none). */
	public EmRemoteDataCollector getRemoteDataCollector(RallarelApiService service) throws RallarelApiMethodException {
		return getFirstObject(service, EmRemoteDataCollector.class, null);
	}
}
