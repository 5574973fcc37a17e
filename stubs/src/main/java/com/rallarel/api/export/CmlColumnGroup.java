// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.export;

/**
 * A heading over a run of columns, from the first to the last column index (both included).
 */
public class CmlColumnGroup {

	private final String name;
	private final int firstColumn;
	private final int lastColumn;

	public CmlColumnGroup(String name, int firstColumn, int lastColumn) {
		this.name = name;
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
	}

	public String getName() {
		return name;
	}

	public int getFirstColumn() {
		return firstColumn;
	}

	public int getLastColumn() {
		return lastColumn;
	}

	/** Whether the column index lies in this group. */
	public boolean contains(int column) {
		return column >= firstColumn && column <= lastColumn;
	}

	/** How many columns the group spans. */
	public int getColumnCount() {
		return lastColumn - firstColumn + 1;
	}
}
