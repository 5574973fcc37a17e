// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.objects.enterprisemanager;

import com.rallarel.api.config.ApiValues;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.rallarel.api.attributes.BooleanApiAttribute;
import com.rallarel.api.attributes.DateTimeApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.LongApiAttribute;
import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.attributes.StringApiAttribute;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.EmEventSeverityEnum;
import com.rallarel.api.enums.EmEventTypeEnum;
import com.rallarel.api.enums.FluidFsEventCategoryEnum;
import com.rallarel.api.methodobjects.HistoricalFilter;
import com.rallarel.api.types.GetListFilter;

/**
 * An event the Data Collector recorded.
 */
public class EmEvent extends RallarelEmApiObject {

	private static final long serialVersionUID = 1L;

	/** The category of a FluidFS cluster's event (the Data Collector lists a cluster's events by category). */
	public static final EnumApiAttribute<FluidFsEventCategoryEnum> gCategory = new EnumApiAttribute<FluidFsEventCategoryEnum>("Category", FluidFsEventCategoryEnum.class);
	public static final StringApiAttribute gDetails = new StringApiAttribute("Details");
	public static final DateTimeApiAttribute gFirstOccurrence = new DateTimeApiAttribute("FirstOccurrence");
	public static final LongApiAttribute gIndexOne = new LongApiAttribute("IndexOne");
	public static final StringApiAttribute gIndexStringOne = new StringApiAttribute("IndexStringOne");
	public static final DateTimeApiAttribute gLastOccurrence = new DateTimeApiAttribute("LastOccurrence");
	public static final StringApiAttribute gMessage = new StringApiAttribute("Message");
	public static final LongApiAttribute gNumberOccurrences = new LongApiAttribute("NumberOccurrences");
	public static final StringApiAttribute gObjectId = new StringApiAttribute("ObjectId");
	public static final LongApiAttribute gScSerialNumber = new LongApiAttribute("ScSerialNumber");
	public static final EnumApiAttribute<EmEventSeverityEnum> gSeverity = new EnumApiAttribute<EmEventSeverityEnum>("Severity", EmEventSeverityEnum.class);
	public static final EnumApiAttribute<EmEventTypeEnum> gType = new EnumApiAttribute<EmEventTypeEnum>("Type", EmEventTypeEnum.class);

	public EmEvent() {
	}

	public String getDetails() {
		return getAttributeValue(gDetails);
	}

	public Date getFirstOccurrence() {
		return getAttributeValue(gFirstOccurrence);
	}

	public long getIndexOne() {
		return getLong(gIndexOne);
	}

	public String getIndexStringOne() {
		return getAttributeValue(gIndexStringOne);
	}

	public Date getLastOccurrence() {
		return getAttributeValue(gLastOccurrence);
	}

	public String getMessage() {
		return getAttributeValue(gMessage);
	}

	public long getNumberOccurrences() {
		return getLong(gNumberOccurrences);
	}

	public String getObjectId() {
		return getAttributeValue(gObjectId);
	}

	public long getScSerialNumber() {
		return getLong(gScSerialNumber);
	}

	public EmEventSeverityEnum getSeverity() {
		return getAttributeValue(gSeverity);
	}

	public EmEventTypeEnum getType() {
		return getAttributeValue(gType);
	}

	/** A new get filtered list method. */
	public static EmEventGetFilteredListMethod getGetFilteredListMethod(RallarelApiService service, HistoricalFilter filter, EmEventSeverityEnum severity) {
		EmEventGetFilteredListMethod method = new EmEventGetFilteredListMethod(service);
		method.setFilter(filter);
		method.setSeverity(severity);
		return method;
	}

	/** The EmEvent objects the filter selects (all when it is null). */
	public static EmEvent[] getList(RallarelApiService service, GetListFilter filter) throws RallarelApiMethodException {
		return listArray(service, EmEvent.class, filter);
	}

	/** The get filtered list method. */
	public static class EmEventGetFilteredListMethod extends RallarelEmApiMethod {

		private static final long serialVersionUID = 1L;

		public static final MethodObjectApiAttribute<HistoricalFilter> gFilter = new MethodObjectApiAttribute<HistoricalFilter>("Filter", HistoricalFilter.class);
		public static final EnumApiAttribute<EmEventSeverityEnum> gSeverity = new EnumApiAttribute<EmEventSeverityEnum>("Severity", EmEventSeverityEnum.class);
		public static final BooleanApiAttribute gShowAllOccurrences = new BooleanApiAttribute("ShowAllOccurrences");

		public EmEventGetFilteredListMethod(RallarelApiService service) {
			super(service);
		}

		public EmEventGetFilteredListMethod(RallarelApiService service, String instanceId) {
			super(service, instanceId);
		}

		public HistoricalFilter getFilter() {
			return getAttributeValue(gFilter);
		}

		public void setFilter(HistoricalFilter value) {
			setAttributeValue(gFilter, value);
		}

		public EmEventSeverityEnum getSeverity() {
			return getAttributeValue(gSeverity);
		}

		public void setSeverity(EmEventSeverityEnum value) {
			setAttributeValue(gSeverity, value);
		}

		public boolean isShowAllOccurrences() {
			return getBoolean(gShowAllOccurrences);
		}

		public void setShowAllOccurrences(boolean value) {
			setAttributeValue(gShowAllOccurrences, Boolean.valueOf(value));
		}

		/**
		 * The Data Collector's events whose last occurrence lies in the filter's range and whose severity is at
		 * least the chosen one (all severities when none is chosen), newest first, at most the filter's
		 * maximum count.
		 */
		@Override
		public EmEvent[] runMethod() throws RallarelApiMethodException {
			HistoricalFilter filter = getFilter();
			EmEventSeverityEnum severity = getSeverity();
			List<EmEvent> events = new ArrayList<EmEvent>();
			for (EmEvent event : EmEvent.getList(getService(), null)) {
				Date last = event.getLastOccurrence();
				if (filter != null && last != null && !filter.contains(last)) {
					continue;
				}
				if (severity != null && (event.getSeverity() == null || event.getSeverity().getValue() < severity.getValue())) {
					continue;
				}
				events.add(event);
			}
			Collections.sort(events, new Comparator<EmEvent>() {
				@Override
				public int compare(EmEvent a, EmEvent b) {
					Date x = a.getLastOccurrence();
					Date y = b.getLastOccurrence();
					return x == null ? (y == null ? 0 : 1) : (y == null ? -1 : y.compareTo(x));
				}
			});
			long max = filter == null ? 0 : filter.getMaxCountReturn();
			if (max > 0 && events.size() > max) {
				events = events.subList(0, (int) max);
			}
			return ApiValues.toArray(EmEvent.class, events);
		}

		@Override
		public EmEvent[] runMethodAsync() throws RallarelApiMethodException {
			return runMethod();
		}
	}
}
