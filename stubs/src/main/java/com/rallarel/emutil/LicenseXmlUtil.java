// Replacement for the missing Enterprise Manager utility library, written from the client's calls.
package com.rallarel.emutil;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Shows what a licence file holds. It checks nothing. */
public class LicenseXmlUtil {

	private LicenseXmlUtil() {
	}

	/**
	 * One line per element that carries text or attributes, "name: text", indented by depth;
	 * an empty string when the text is not well-formed XML.
	 */
	public static String getLicenseDetailsForDisplay(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Element root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			StringBuilder details = new StringBuilder();
			append(details, root, 0);
			return details.toString();
		} catch (Exception ex) {
			return "";
		}
	}

	private static void append(StringBuilder details, Element element, int depth) {
		StringBuilder text = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		NamedNodeMap attributes = element.getAttributes();
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			line.append("    ");
		}
		line.append(element.getTagName()).append(':');
		if (text.toString().trim().length() > 0) {
			line.append(' ').append(text.toString().trim());
		}
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			line.append(" [").append(attribute.getNodeName()).append(": ").append(attribute.getNodeValue()).append(']');
		}
		details.append(line).append('\n');
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				append(details, (Element) children.item(i), depth + 1);
			}
		}
	}
}
