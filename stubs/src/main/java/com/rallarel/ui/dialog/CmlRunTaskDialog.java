// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Runs a task with its progress shown in a dialog that opens, runs the task at once (off the event
 * thread) and closes when it is done; an error stays shown until the dialog is closed.
 */
public class CmlRunTaskDialog extends CmlDialog {

	private static final long serialVersionUID = 1L;

	private CmlRunTaskDialog(Dimension size, String title, String help, final CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task) {
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, title, size, help);
		final CmlMethodDialogPanel panel = new CmlMethodDialogPanel(new BorderLayout(), title, help) {
			private static final long serialVersionUID = 1L;

			@Override
			public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
				CmlDialogAnswer answer;
				try {
					answer = task.runTask(this, refreshPanel);
				} catch (RallarelApiMethodException e) {
					answer = CmlDialogAnswer.exception(e);
				} catch (CmlException e) {
					answer = CmlDialogAnswer.exception(e);
				}
				if (answer == null || !answer.isHasError()) {
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							close(CmlDialogReturn.OKAY);
						}
					});
				}
				return answer == null ? CmlDialogAnswer.okay() : answer;
			}
		};
		setDialogPanel(panel);
	}

	public static CmlDialogReturn runTask(Dimension size, String title, CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task) {
		return runTask(size, title, null, task);
	}

	public static CmlDialogReturn runTask(Dimension size, String title, String help, CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask task) {
		CmlRunTaskDialog dialog = new CmlRunTaskDialog(size, title, help, task);
		CmlDialogReturn ret = dialog.showDialog();
		if (ret == CmlDialogReturn.CANCEL && dialog.isHasError()) {
			ret = CmlDialogReturn.ERROR;
		}
		task.onFinishCallback(ret);
		return ret;
	}
}
