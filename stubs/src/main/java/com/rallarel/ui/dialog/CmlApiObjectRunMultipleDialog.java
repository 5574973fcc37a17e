// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;

/**
 * Asks whether to run something on the listed objects: the question, the objects in a table and an
 * optional bottom panel. OK runs the task (off the event thread); when the dialog closes the task is
 * told how. Creating the dialog shows it.
 */
public class CmlApiObjectRunMultipleDialog<T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> extends CmlDialog {

	private static final long serialVersionUID = 1L;

	/** The work of the dialog and what follows its closing. */
	public interface CmlRunMethodDialogTask {

		CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException;

		void onFinishCallback(CmlDialogReturn retVal);
	}

	private final CmlRunMethodDialogTask task;

	public CmlApiObjectRunMultipleDialog(Dimension size, final Collection<? extends U> objects, String title, final String message, String help,
			final List<? extends CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, title, size, help);
		this.task = task;
		final CmlRunMethodDialogTask runTask = getTask();
		setDialogPanel(new CmlMethodDialogPanel(new BorderLayout(5, 5), title, help) {
			private static final long serialVersionUID = 1L;

			{
				alwaysChanged = true;
				add(new JLabel(message), BorderLayout.NORTH);
				if (columns != null) {
					CmlTablePanel<RallarelEmApiObject, CmlApiUiObject<?>> table = new CmlTablePanel<RallarelEmApiObject, CmlApiUiObject<?>>(
							CmlTablePanel.CmlTableType.NORMAL, true, false, new ArrayList<CmlApiUiColumn>(columns));
					table.updateTable(new ArrayList<CmlApiUiObject<?>>(objects));
					add(table, BorderLayout.CENTER);
				}
				CmlPanel bottom = getBottomPanel();
				if (bottom != null) {
					add(bottom, BorderLayout.SOUTH);
				}
			}

			@Override
			protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
				return runTask == null ? CmlDialogAnswer.okay() : runTask.runTask(this, refreshPanel);
			}
		});
		CmlDialogReturn ret = showDialog();
		if (runTask != null) {
			runTask.onFinishCallback(ret);
		}
	}

	/** The task the dialog runs (the one it was given). */
	protected CmlRunMethodDialogTask getTask() {
		return task;
	}

	/** A panel shown under the objects; null for none. */
	public CmlPanel getBottomPanel() {
		return null;
	}

	public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> CmlDialogReturn runMethod(Dimension size, Collection<? extends U> objects,
			String title, String message, String help, List<? extends CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		return new CmlApiObjectRunMultipleDialog<T, U>(size, objects, title, message, help, columns, task).getDialogReturn();
	}

	public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> CmlDialogReturn runMethod(Dimension size, Collection<? extends U> objects,
			String title, String message, List<? extends CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		return runMethod(size, objects, title, message, null, columns, task);
	}

	public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> CmlDialogReturn runMethod(Collection<? extends U> objects, String title,
			String message, String help, List<? extends CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		return runMethod(CmlUiUtil.getDimension(650, 300), objects, title, message, help, columns, task);
	}

	public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> CmlDialogReturn runMethod(Collection<? extends U> objects, String title,
			String message, List<? extends CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		return runMethod(CmlUiUtil.getDimension(650, 300), objects, title, message, null, columns, task);
	}

	/** Asks whether to delete the objects and runs the task that deletes them. */
	public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> CmlDialogReturn deleteObjects(Collection<? extends U> objects,
			List<? extends CmlApiUiColumn> columns, String title, String message, String help, CmlRunMethodDialogTask task) {
		return runMethod(CmlUiUtil.getDimension(650, 300), objects, title, message, help, columns, task);
	}

	public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> CmlDialogReturn deleteObjects(String message, Dimension size,
			Collection<? extends U> objects, List<? extends CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		return runMethod(size, objects, CmlUiMessageCatalog.getMessage("DeleteObjects"), message, null, columns, task);
	}

	public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> CmlDialogReturn deleteObjects(Dimension size,
			Collection<? extends U> objects, List<? extends CmlApiUiColumn> columns, String title, String message, String help,
			CmlRunMethodDialogTask task) {
		return runMethod(size, objects, title, message, help, columns, task);
	}

	public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> CmlDialogReturn deleteObjects(Dimension size,
			Collection<? extends U> objects, List<? extends CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		return runMethod(size, objects, CmlUiMessageCatalog.getMessage("DeleteObjects"), CmlUiMessageCatalog.getMessage("DoYouWantToDeleteObjects"),
				null, columns, task);
	}

	public static <T extends RallarelEmApiObject, U extends CmlApiUiObject<?>> CmlDialogReturn deleteObjects(Collection<? extends U> objects,
			List<? extends CmlApiUiColumn> columns, CmlRunMethodDialogTask task) {
		return runMethod(CmlUiUtil.getDimension(650, 300), objects, CmlUiMessageCatalog.getMessage("DeleteObjects"),
				CmlUiMessageCatalog.getMessage("DoYouWantToDeleteObjects"), null, columns, task);
	}
}
