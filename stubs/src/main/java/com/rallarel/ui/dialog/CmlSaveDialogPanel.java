// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog;

import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.object.export.CmlApiExportHandler;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A panel that saves data to a file the user picks: the subclass adds its options (addPanelComponents)
 * and fills the export handler (exportData); this panel adds the file and its type, and on OK writes
 * the file.
 */
public class CmlSaveDialogPanel extends CmlMethodDialogPanel {

	private static final long serialVersionUID = 1L;

	/** The handler of the export in progress. */
	protected CmlApiExportHandler handler;

	private final JTextField fileField = new JTextField(30);
	private final JComboBox<CmlApiExportHandler.ExportType> typeBox = new JComboBox<CmlApiExportHandler.ExportType>(
			CmlApiExportHandler.ExportType.values());
	private CmlMessage errorString;

	public CmlSaveDialogPanel(String name, String webHelpLocation) {
		super(name, webHelpLocation);
		alwaysChanged = true;
	}

	/** Adds the subclass's options to the form. */
	protected void addPanelComponents() {
	}

	/** The title of the export (its default file name). */
	protected String getExportTitle() {
		return getPanelName();
	}

	/** Fills the handler; false (with setErrorString) when it failed. */
	protected boolean exportData(CmlApiExportHandler handler) {
		return true;
	}

	/** The error to show when exportData answers false. */
	protected void setErrorString(String englishText, String localizedText) {
		errorString = new CmlMessage(englishText, localizedText);
	}

	/** Adds the file field with its browse button and the file type. */
	protected void addFileChooser() {
		JButton browse = new JButton(CmlUiMessageCatalog.getMessage("Browse"));
		browse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle(CmlUiMessageCatalog.getMessage("SaveAs"));
				String current = fileField.getText().trim();
				chooser.setSelectedFile(new File(current.isEmpty() ? defaultFileName() : current));
				if (chooser.showSaveDialog(CmlSaveDialogPanel.this) == JFileChooser.APPROVE_OPTION) {
					fileField.setText(chooser.getSelectedFile().getAbsolutePath());
					typeBox.setSelectedItem(CmlApiExportHandler.ExportType.forFile(chooser.getSelectedFile()));
				}
			}
		});
		addSection();
		addComponentAsBound(CmlUiMessageCatalog.getMessage("ExportFile"), fileField, browse);
		addComponentAsBound(CmlUiMessageCatalog.getMessage("FileType"), typeBox);
	}

	private String defaultFileName() {
		String title = getExportTitle() == null ? "export" : getExportTitle().replaceAll("[^\\w.-]+", "_");
		return title + "." + ((CmlApiExportHandler.ExportType) typeBox.getSelectedItem()).getExtension();
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				removeAll();
				addPanelComponents();
				addFileChooser();
				revalidate();
			}
		});
		return CmlDialogAnswer.okay();
	}

	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {
		String path = fileField.getText().trim();
		if (path.isEmpty()) {
			return CmlDialogAnswer.errorId("NoFileSelected");
		}
		File file = new File(path);
		CmlApiExportHandler.ExportType type = (CmlApiExportHandler.ExportType) typeBox.getSelectedItem();
		if (!file.getName().contains(".")) {
			file = new File(path + "." + type.getExtension());
		}
		errorString = null;
		handler = new CmlApiExportHandler(file, type);
		if (!exportData(handler)) {
			return errorString == null ? CmlDialogAnswer.errorId("ErrorExportingData") : CmlDialogAnswer.error(errorString);
		}
		try {
			handler.writeFile();
		} catch (IOException e) {
			CmlUiUtil.logException("Export failed", e);
			return CmlDialogAnswer.exception(e);
		}
		return CmlDialogAnswer.okay();
	}
}
