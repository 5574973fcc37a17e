// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

/** A choice of a combo box cell: its text and the value (a method's attribute value) it stands for. */
public class CmlApiUiComboBoxObject {

	private final String text;
	private final Object methodsAttribute;

	public CmlApiUiComboBoxObject(String text, Object methodsAttribute) {
		this.text = text;
		this.methodsAttribute = methodsAttribute;
	}

	public Object getMethodsAttribute() {
		return methodsAttribute;
	}

	@Override
	public String toString() {
		return text;
	}
}
