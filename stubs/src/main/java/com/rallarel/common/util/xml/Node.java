// Replacement for the missing common library, written from the client's calls.
package com.rallarel.common.util.xml;

import java.util.ArrayList;

import org.w3c.dom.Element;

/** An XML element as its name, its text and its child elements. */
public class Node {

	private final String name;
	private final String text;
	private final ArrayList<Node> childNodes = new ArrayList<Node>();

	public Node(Element element) {
		this.name = element.getTagName();
		this.text = element.getTextContent();
		org.w3c.dom.NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				childNodes.add(new Node((Element) children.item(i)));
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text == null ? "" : text;
	}

	public ArrayList<Node> getChildNodes() {
		return childNodes;
	}
}
