// Replacement for the missing server agent API library, written from the client's calls.
package com.rallarel.serveragentapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * An object whose values sit in slots numbered by its class's ATTRIndex_ constants. Each slot
 * has a name, used in the debug text.
 */
public abstract class AttributeObject {

	private final String[] names;
	private final Object[] values;

	protected AttributeObject(String... names) {
		this.names = names;
		this.values = new Object[names.length];
	}

	public void setAttribute(int index, Object value) {
		values[index] = value;
	}

	protected Object getAttribute(int index) {
		return values[index];
	}

	/** The value as text; a list or array is joined with ", ", nothing gives "". */
	public String getAttributeString(int index) {
		Object value = values[index];
		if (value == null) {
			return "";
		}
		if (value instanceof Object[]) {
			return String.join(", ", toStrings(Arrays.asList((Object[]) value)));
		}
		if (value instanceof Collection) {
			return String.join(", ", toStrings((Collection<?>) value));
		}
		return value.toString();
	}

	public long getAttributeLong(int index) {
		Object value = values[index];
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String && ((String) value).trim().length() > 0) {
			return Long.parseLong(((String) value).trim());
		}
		return 0L;
	}

	public boolean getAttributeBoolean(int index) {
		Object value = values[index];
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value != null && Boolean.parseBoolean(value.toString());
	}

	public String[] getAttributeStringArray(int index) {
		List<String> list = getAttributeStringList(index);
		return list.toArray(new String[list.size()]);
	}

	public ArrayList<String> getAttributeStringList(int index) {
		Object value = values[index];
		if (value == null) {
			return new ArrayList<String>();
		}
		if (value instanceof Object[]) {
			return toStrings(Arrays.asList((Object[]) value));
		}
		if (value instanceof Collection) {
			return toStrings((Collection<?>) value);
		}
		ArrayList<String> single = new ArrayList<String>();
		single.add(value.toString());
		return single;
	}

	private static ArrayList<String> toStrings(Collection<?> items) {
		ArrayList<String> list = new ArrayList<String>(items.size());
		for (Object item : items) {
			list.add(String.valueOf(item));
		}
		return list;
	}

	public String toDebugString() {
		return toDebugString(0);
	}

	/** The class name and every slot as [Name: value], indented by tabs. */
	public String toDebugString(int indent) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < indent; i++) {
			builder.append('\t');
		}
		builder.append(getClass().getSimpleName());
		for (int i = 0; i < names.length; i++) {
			builder.append(" [").append(names[i]).append(": ").append(debugValue(i)).append(']');
		}
		return builder.toString();
	}

	/** Slots that hold secrets can hide their value from the debug text. */
	protected String debugValue(int index) {
		return getAttributeString(index);
	}

	@Override
	public String toString() {
		return toDebugString(0);
	}
}
