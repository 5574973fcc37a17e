// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;

import java.util.ArrayList;
import java.util.List;

/** An editable column whose cells choose one of the column's choices (CmlTablePanel.getComboboxValue reads it). */
public class CmlApiUiComboBoxColumn extends CmlApiUiColumn {

	private final List<CmlApiUiComboBoxObject> choices = new ArrayList<CmlApiUiComboBoxObject>();
	/** The attribute whose value (in each row) names a choice; null when the choices are the column's own. */
	private final RallarelApiAttribute<?> choiceText;

	public CmlApiUiComboBoxColumn(RallarelApiAttribute<?> attr, int width, String name, List<CmlApiUiComboBoxObject> choices) {
		super(null, attr, width, name, false, CmlApiUiColumnType.COMBOBOX, null, null);
		if (choices != null) {
			this.choices.addAll(choices);
		}
		this.choiceText = null;
	}

	/**
	 * A column whose choices differ by row: the objects in the row's list attribute, each shown by its
	 * value of the text attribute (the chosen object is the choice's getMethodsAttribute()).
	 */
	public CmlApiUiComboBoxColumn(RallarelApiAttribute<?> listAttr, RallarelApiAttribute<?> choiceText, int width, String name) {
		super(null, listAttr, width, name, false, CmlApiUiColumnType.COMBOBOX, null, null);
		this.choiceText = choiceText;
	}

	public List<CmlApiUiComboBoxObject> getChoices() {
		return choices;
	}

	/** The choices of the row: the column's own, or the objects of the row's list attribute. */
	public List<CmlApiUiComboBoxObject> getChoices(CmlApiObject<?> row) {
		if (choiceText == null) {
			return choices;
		}
		List<CmlApiUiComboBoxObject> rowChoices = new ArrayList<CmlApiUiComboBoxObject>();
		RallarelEmApiObject o = getApiObject(row);
		Object list = o == null ? null : o.getAttributeValue(apiAttribute);
		if (list instanceof Iterable) {
			for (Object element : (Iterable<?>) list) {
				if (element instanceof RallarelApiObject) {
					rowChoices.add(new CmlApiUiComboBoxObject(((RallarelApiObject) element).getAttributeString(choiceText), element));
				}
			}
		}
		return rowChoices;
	}

	@Override
	public boolean isEditable() {
		return true;
	}
}
