// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.MethodObjectApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelApiObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The XML form of an object's values that the client saves to and reads from files: one element named
 * after the object's class holding one element per value, named after its attribute. A value object's
 * value is written as nested elements, any other value as its attribute's text form.
 */
public final class ApiObjectXml {

	private ApiObjectXml() {
	}

	/** The object as one element: &lt;Type&gt;&lt;Attribute&gt;value&lt;/Attribute&gt;...&lt;/Type&gt;. */
	public static String toXmlString(RallarelApiObject object) {
		String tag = object.getClass().getSimpleName();
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(tag).append('>');
		appendValues(sb, object);
		sb.append("</").append(tag).append('>');
		return sb.toString();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void appendValues(StringBuilder sb, RallarelApiObject object) {
		for (Map.Entry<String, Object> e : new LinkedHashMap<String, Object>(object.getValues()).entrySet()) {
			Object value = e.getValue();
			if (value == null) {
				continue;
			}
			sb.append('<').append(e.getKey()).append('>');
			if (value instanceof RallarelApiObject) {
				appendValues(sb, (RallarelApiObject) value);
			} else {
				RallarelApiAttribute attr = RallarelApiAttribute.findAttribute(object.getClass(), e.getKey());
				sb.append(escape(attr != null ? attr.toString(value) : String.valueOf(value)));
			}
			sb.append("</").append(e.getKey()).append('>');
		}
	}

	/**
	 * Reads the values of the object from the elements of the nodes (the children of its element); each
	 * element is read by the object's attribute of its name, elements of unknown names are skipped.
	 */
	public static void parseAttributesXml(RallarelApiObject object, NodeList nodes) {
		Map<String, Object> values = new LinkedHashMap<String, Object>(object.getValues());
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			RallarelApiAttribute<?> attr = RallarelApiAttribute.findAttribute(object.getClass(), node.getNodeName());
			if (attr == null) {
				continue;
			}
			Object value;
			if (attr instanceof MethodObjectApiAttribute && hasElements(node)) {
				RallarelApiBaseMethodObject inner = RallarelApiObject.create(((MethodObjectApiAttribute<?>) attr).getObjectType(),
						new LinkedHashMap<String, Object>(), null);
				parseAttributesXml(inner, node.getChildNodes());
				value = inner;
			} else {
				value = attr.parse(node.getTextContent());
			}
			if (value != null) {
				values.put(attr.getName(), value);
			}
		}
		object.setValues(values);
	}

	private static boolean hasElements(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
