// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.object;

import com.rallarel.api.config.RallarelApiAttribute;

import java.util.ArrayList;
import java.util.List;

/** An editable column whose cells choose one of the column's choices (CmlTablePanel.getComboboxValue reads it). */
public class CmlApiUiComboBoxColumn extends CmlApiUiColumn {

	private final List<CmlApiUiComboBoxObject> choices = new ArrayList<CmlApiUiComboBoxObject>();

	public CmlApiUiComboBoxColumn(RallarelApiAttribute<?> attr, int width, String name, List<CmlApiUiComboBoxObject> choices) {
		super(null, attr, width, name, false, CmlApiUiColumnType.COMBOBOX, null, null);
		if (choices != null) {
			this.choices.addAll(choices);
		}
	}

	public List<CmlApiUiComboBoxObject> getChoices() {
		return choices;
	}

	@Override
	public boolean isEditable() {
		return true;
	}
}
