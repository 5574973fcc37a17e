// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.export;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.ui.object.CmlApiUiColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One section of an export: a title, the columns to write and the objects (rows), sorted by the comparator
 * when one is given, and optionally groups of columns sharing a heading. T is the type of the API objects
 * the rows show.
 */
public class CmlApiExportObject<T extends RallarelApiObject> {

	private final String title;
	private final List<CmlApiUiColumn> columns;
	private final List<CmlApiObject<?>> objects;
	private final List<CmlColumnGroup> columnGroups;
	private final Comparator<?> comparator;
	private final boolean showTitle;

	public CmlApiExportObject(String title, List<? extends CmlApiUiColumn> columns, Collection<? extends CmlApiObject<?>> objects) {
		this(title, columns, objects, null, null);
	}

	public CmlApiExportObject(String title, List<? extends CmlApiUiColumn> columns, Collection<? extends CmlApiObject<?>> objects, Comparator<?> comparator) {
		this(title, columns, objects, comparator, null);
	}

	public CmlApiExportObject(String title, List<? extends CmlApiUiColumn> columns, Collection<? extends CmlApiObject<?>> objects, List<CmlColumnGroup> columnGroups) {
		this(title, columns, objects, null, columnGroups);
	}

	public CmlApiExportObject(String title, List<? extends CmlApiUiColumn> columns, Collection<? extends CmlApiObject<?>> objects, Comparator<?> comparator,
			List<CmlColumnGroup> columnGroups) {
		this(title, columns, objects, comparator, columnGroups, true);
	}

	/** A section whose title line is written or not. */
	public CmlApiExportObject(String title, List<? extends CmlApiUiColumn> columns, Collection<? extends CmlApiObject<?>> objects, boolean showTitle) {
		this(title, columns, objects, null, null, showTitle);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private CmlApiExportObject(String title, List<? extends CmlApiUiColumn> columns, Collection<? extends CmlApiObject<?>> objects, Comparator<?> comparator,
			List<CmlColumnGroup> columnGroups, boolean showTitle) {
		this.title = title;
		this.showTitle = showTitle;
		this.comparator = comparator;
		this.columns = columns == null ? new ArrayList<CmlApiUiColumn>() : new ArrayList<CmlApiUiColumn>(columns);
		this.objects = objects == null ? new ArrayList<CmlApiObject<?>>() : new ArrayList<CmlApiObject<?>>(objects);
		if (comparator != null) {
			Collections.sort((List) this.objects, (Comparator) comparator);
		}
		this.columnGroups = columnGroups == null ? new ArrayList<CmlColumnGroup>() : new ArrayList<CmlColumnGroup>(columnGroups);
	}

	public String getTitle() {
		return title;
	}

	/** Whether the section's title line is written. */
	public boolean isShowTitle() {
		return showTitle;
	}

	public List<CmlApiUiColumn> getColumns() {
		return columns;
	}

	/** The rows, in export order. */
	public List<CmlApiObject<?>> getObjects() {
		return objects;
	}

	/** The order of the rows, or null. */
	public Comparator<?> getComparator() {
		return comparator;
	}

	public List<CmlColumnGroup> getColumnGroups() {
		return columnGroups;
	}
}
