/*
 * Wraps an UpdatableComponent so it can appear as a table row, and builds the column set for a
 * table of such rows. The static column builder defines five columns (name, type, version, status,
 * service-affecting), each of which casts the row object to UpdatableComponentUi and reads one
 * field of the wrapped component. Each column's sort value is the same string it displays.
 */
package com.rallarel.client.storagecenter.objects.update;

import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.UpdatableComponent;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;

import java.util.ArrayList;

public class UpdatableComponentUi extends CmlBasicApiUiObject {
	private final UpdatableComponent updatableComponent;

	public UpdatableComponentUi(final UpdatableComponent component) {
		super(UpdatableComponent.class.getSimpleName(), "");
		updatableComponent = component;
	}

	/**
	 * Builds a new list on every call, so a caller may change it without touching other tables.
	 */
	public static ArrayList<CmlApiUiColumn> getUpdatableComponentColumns() {
		final ArrayList<CmlApiUiColumn> installComponentsColumns = new ArrayList<CmlApiUiColumn>();

		installComponentsColumns.add(new CmlApiUiColumn(UpdatableComponent.gName, 125, true) {
			public String getStringValue(final CmlApiUiObject<?> object) {
				return ((UpdatableComponentUi) object).getUpdatableComponent().getName();
			}

			// The row is cast to UpdatableComponentUi here as in getStringValue, so any other row
			// type throws ClassCastException.
			public Comparable<?> getComparable(final CmlApiObject<?> object) {
				return ((UpdatableComponentUi) object).getUpdatableComponent().getName();
			}
		});
		
		installComponentsColumns.add(new CmlApiUiColumn(UpdatableComponent.gType, 125, true) {
			public String getStringValue(final CmlApiUiObject<?> object) {
				return ((UpdatableComponentUi) object).getUpdatableComponent().getType();
			}

			public Comparable<?> getComparable(final CmlApiObject<?> object) {
				return ((UpdatableComponentUi) object).getUpdatableComponent().getType();
			}
		});
		
		// Versions sort as plain strings, so "10.0" sorts before "9.1".
		installComponentsColumns.add(new CmlApiUiColumn(UpdatableComponent.gVersion, 90, true) {
			public String getStringValue(final CmlApiUiObject<?> object) {
				return ((UpdatableComponentUi) object).getUpdatableComponent().getVersion(); 
			}

			public Comparable<?> getComparable(final CmlApiObject<?> object) {
				return ((UpdatableComponentUi) object).getUpdatableComponent().getVersion();
			}
		});
		
		installComponentsColumns.add(new CmlApiUiColumn(UpdatableComponent.gStatus, 125, true) {
			public String getStringValue(final CmlApiUiObject<?> object) {
				// Status is shown and sorted by its UI text, so the sort follows that text
				// alphabetically, not the status order.
				return ((UpdatableComponentUi) object).getUpdatableComponent().getStatus().getUiString(); 
			}

			public Comparable<?> getComparable(final CmlApiObject<?> object) {
				return ((UpdatableComponentUi) object).getUpdatableComponent().getStatus().getUiString();
			}
		});

		installComponentsColumns.add(new CmlApiUiColumn(UpdatableComponent.gServiceAffecting, 118, true) {
			public String getStringValue(final CmlApiUiObject<?> object) {
				// Yes and No come from the message catalog, so both display and sort follow the
				// translated words.
				return ((UpdatableComponentUi) object).getUpdatableComponent().isServiceAffecting() ? ClientCatalog.getMessage("Yes") : ClientCatalog.getMessage("No"); 
			}

			public Comparable<?> getComparable(final CmlApiObject<?> object) {
				return ((UpdatableComponentUi) object).getUpdatableComponent().isServiceAffecting() ? ClientCatalog.getMessage("Yes") : ClientCatalog.getMessage("No"); 
			}
		});
		return installComponentsColumns;
	}

	public UpdatableComponent getUpdatableComponent() {
		return updatableComponent;
	}
}
