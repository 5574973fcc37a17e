// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.thresholdalert;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.ApiAsyncControl;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ThresholdAlertDefinitionObjectLinkLevelEnum;
import com.rallarel.api.types.GetListFilter;

/**
 * An object (or a whole StorageCenter) that a threshold alert definition watches.
 */
public class TaDefinitionObjectLink extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	public static final LongApiAttribute gIndex = new LongApiAttribute("Index");
	public static final StringApiAttribute gStorageCenter = new StringApiAttribute("StorageCenter");
	public static final BooleanApiAttribute gEnabled = new BooleanApiAttribute("Enabled");
	public static final LongApiAttribute gDefinitionIndex = new LongApiAttribute("DefinitionIndex");
	public static final EnumApiAttribute<ThresholdAlertDefinitionObjectLinkLevelEnum> gLevel = new EnumApiAttribute<ThresholdAlertDefinitionObjectLinkLevelEnum>("Level", ThresholdAlertDefinitionObjectLinkLevelEnum.class);
	public static final LongApiAttribute gLinkObjectIndex = new LongApiAttribute("LinkObjectIndex");
	public static final StringApiAttribute gLinkObjectName = new StringApiAttribute("LinkObjectName");
	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

	public TaDefinitionObjectLink() {
	}

	public long getIndex() {
		return getLong(gIndex);
	}

	public String getStorageCenter() {
		return getAttributeValue(gStorageCenter);
	}

	public boolean isEnabled() {
		return getBoolean(gEnabled);
	}

	public long getDefinitionIndex() {
		return getLong(gDefinitionIndex);
	}

	public ThresholdAlertDefinitionObjectLinkLevelEnum getLevel() {
		return getAttributeValue(gLevel);
	}

	public long getLinkObjectIndex() {
		return getLong(gLinkObjectIndex);
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	/** The TaDefinitionObjectLinks the filter selects (all when it is null). */
	public static TaDefinitionObjectLink[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, TaDefinitionObjectLink.class, filter);
	}

	/** Makes the definition watch the object with the index (at the level) on the StorageCenter with the serial number. */
	public static void runCreate(RallarelApiService service, TaDefinition definition, ThresholdAlertDefinitionObjectLinkLevelEnum level, long linkObjectIndex, String linkObjectName, long scSerialNumber) throws RallarelApiMethodException {
		new TaDefinitionObjectLinkCreateMethod(service, definition, level, linkObjectIndex, linkObjectName, scSerialNumber).runMethod();
	}

	/** As runCreate, in the background. */
	public static ApiAsyncControl runCreateAsync(RallarelApiService service, TaDefinition definition, ThresholdAlertDefinitionObjectLinkLevelEnum level, long linkObjectIndex, String linkObjectName, long scSerialNumber) throws RallarelApiMethodException {
		return new TaDefinitionObjectLinkCreateMethod(service, definition, level, linkObjectIndex, linkObjectName, scSerialNumber).startMethodAsync();
	}

	public TaDefinitionObjectLinkDeleteMethod getDeleteMethod(RallarelApiService service) {
		return new TaDefinitionObjectLinkDeleteMethod(service, this);
	}

	public void runDelete(RallarelApiService service) throws RallarelApiMethodException {
		getDeleteMethod(service).runMethod();
	}

	public static class TaDefinitionObjectLinkCreateMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final LongApiAttribute gDefinitionIndex = new LongApiAttribute("DefinitionIndex");
		public static final EnumApiAttribute<ThresholdAlertDefinitionObjectLinkLevelEnum> gLevel = new EnumApiAttribute<ThresholdAlertDefinitionObjectLinkLevelEnum>("Level", ThresholdAlertDefinitionObjectLinkLevelEnum.class);
		public static final LongApiAttribute gLinkObjectIndex = new LongApiAttribute("LinkObjectIndex");
		public static final StringApiAttribute gLinkObjectName = new StringApiAttribute("LinkObjectName");
		public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");

		public TaDefinitionObjectLinkCreateMethod(RallarelApiService service, TaDefinition definition, ThresholdAlertDefinitionObjectLinkLevelEnum level, long linkObjectIndex, String linkObjectName, long scSerialNumber) {
			super(service);
			setDefinitionIndex(definition.getIndex());
			setLevel(level);
			setLinkObjectIndex(linkObjectIndex);
			setLinkObjectName(linkObjectName);
			setScSerialNumber(scSerialNumber);
		}

		public void setDefinitionIndex(long value) {
			setAttributeValue(gDefinitionIndex, Long.valueOf(value));
		}

		public void setLevel(ThresholdAlertDefinitionObjectLinkLevelEnum value) {
			setAttributeValue(gLevel, value);
		}

		public void setLinkObjectIndex(long value) {
			setAttributeValue(gLinkObjectIndex, Long.valueOf(value));
		}

		public void setLinkObjectName(String value) {
			setAttributeValue(gLinkObjectName, value);
		}

		public void setScSerialNumber(long value) {
			setAttributeValue(gScSerialNumber, Long.valueOf(value));
		}
	}

	public static class TaDefinitionObjectLinkDeleteMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public TaDefinitionObjectLinkDeleteMethod(RallarelApiService service, RallarelApiObject target) {
			super(service, target);
		}
	}
}
