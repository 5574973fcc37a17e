// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.attributes;

import com.rallarel.api.config.RallarelApiAttribute;

import java.util.ArrayList;
import java.util.List;

/** An attribute whose value is a list of IP addresses as texts; parse reads them comma-separated. */
public class IpAddressArrayApiAttribute extends RallarelApiAttribute<List<String>> {

	private static final long serialVersionUID = 1L;

	public IpAddressArrayApiAttribute(String name) {
		super(name);
	}

	@Override
	public Class<?> getValueType() {
		return List.class;
	}

	@Override
	public List<String> parse(String text) {
		List<String> list = new ArrayList<String>();
		if (!isEmpty(text)) {
			for (String item : text.split(",")) {
				if (!item.trim().isEmpty()) {
					list.add(item.trim());
				}
			}
		}
		return list;
	}

	/** The texts comma-separated. */
	@Override
	public String toUiString(Object value) {
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder();
			for (Object item : (List<?>) value) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(item);
			}
			return sb.toString();
		}
		return super.toUiString(value);
	}

	/** The texts comma-separated. */
	@Override
	protected String formatValue(List<String> value) {
		return String.join(",", value);
	}

	/** The text form of an array of texts. */
	public String toString(String[] values) {
		return values == null ? null : String.join(",", values);
	}
}
