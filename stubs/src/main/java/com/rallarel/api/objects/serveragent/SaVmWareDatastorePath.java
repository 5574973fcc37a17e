// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.serveragent;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.StatusEnum;

/**
 * An object the Data Collector keeps.
 */
public class SaVmWareDatastorePath extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final BooleanApiAttribute gActive = new BooleanApiAttribute("Active");
	public static final LongApiAttribute gControllerPort = new LongApiAttribute("ControllerPort");
	public static final LongApiAttribute gDatastoreIndex = new LongApiAttribute("DatastoreIndex");
	public static final BooleanApiAttribute gEsxHba = new BooleanApiAttribute("EsxHba");
	public static final LongApiAttribute gEsxServerIndex = new LongApiAttribute("EsxServerIndex");
	public static final StringApiAttribute gMpioPolicy = new StringApiAttribute("MpioPolicy");
	public static final StringApiAttribute gScVolumeDeviceId = new StringApiAttribute("ScVolumeDeviceId");
	public static final EnumApiAttribute<StatusEnum> gStatus = new EnumApiAttribute<StatusEnum>("Status", StatusEnum.class);
	public static final StringApiAttribute gTransport = new StringApiAttribute("Transport");

	public SaVmWareDatastorePath() {
	}

	public boolean isActive() {
		return getBoolean(gActive);
	}

	public long getControllerPort() {
		return getLong(gControllerPort);
	}

	public long getDatastoreIndex() {
		return getLong(gDatastoreIndex);
	}

	public boolean isEsxHba() {
		return getBoolean(gEsxHba);
	}

	public long getEsxServerIndex() {
		return getLong(gEsxServerIndex);
	}

	public String getMpioPolicy() {
		return getAttributeValue(gMpioPolicy);
	}

	public String getScVolumeDeviceId() {
		return getAttributeValue(gScVolumeDeviceId);
	}

	public StatusEnum getStatus() {
		return getAttributeValue(gStatus);
	}

	public String getTransport() {
		return getAttributeValue(gTransport);
	}
}
