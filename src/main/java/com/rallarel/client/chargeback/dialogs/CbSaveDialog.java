/*
 * Shows an OK/Cancel save dialog that exports the department chargeback table for a whole run. The
 * static entry point builds the dialog, and its constructor installs a SavePanel for the run. The
 * panel adds only a file chooser and loads nothing in setupUi. Its exportData fetches the run's
 * departments from the server, turns them into one table, and gives that table to the export
 * handler with a locale taken from the JVM default or en_US.
 */
package com.rallarel.client.chargeback.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.objects.chargeback.CbRunDepartment;
import com.rallarel.api.objects.chargeback.CbRunVolume;
import com.rallarel.client.chargeback.objects.CbRunDepartmentUi;
import com.rallarel.client.chargeback.objects.CbRunUi;
import com.rallarel.client.chargeback.objects.CbRunVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlSaveDialogPanel;
import com.rallarel.ui.object.export.CmlApiExportHandler;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Locale;

public class CbSaveDialog extends CmlDialog {
	private static final long serialVersionUID = 7902456358619076925L;

	/**
	 * Returns the CmlDialogReturn from showDialog, so the caller sees how the user closed the
	 * dialog.
	 */
	public static CmlDialogReturn saveChargebackData(CbRunUi cbRun) {
		CbSaveDialog dialog = new CbSaveDialog(cbRun);
		return dialog.showDialog();
	}

	private CbSaveDialog(CbRunUi cbRun) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CB_SaveChargebackData"),
				CmlUiUtil.getDimension(640, 200), "Save_Chargeback_Data_dialog");
		setDialogPanel(new SavePanel(cbRun));
	}

	private class SavePanel extends CmlSaveDialogPanel {
		private static final long serialVersionUID = -5959717532884496992L;
		private final CbRunUi cbRun;

		/**
		 * addPanelComponents does nothing, so the file chooser is the only control this panel
		 * adds.
		 */
		private SavePanel(CbRunUi cbRun) {
			super("SaveEvents", null);
			this.cbRun = cbRun;
			addPanelComponents();
			addFileChooser();
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		protected void addPanelComponents() {
			
		}

		@Override
		protected String getExportTitle() {
			// The run name is passed as an argument to the catalog message, which builds the
			// localized title.
			return ClientCatalog.getMessage("CB_ChargebackDataFor", cbRun.getApiObject().getName());
		}

		@Override
		protected boolean exportData(CmlApiExportHandler handler) {
			ArrayList<CbRunDepartmentUi> departmentList = new ArrayList<CbRunDepartmentUi>();
			ArrayList<CbRunVolumeUi> volumeList = new ArrayList<CbRunVolumeUi>();

			try {
				// Each department the server returns becomes one row of the exported table, in the
				// order the array gives.
				CbRunDepartment[] runDeptList = cbRun.getApiObject().getDepartmentList(ConnectionManager.getService());
				for (CbRunDepartment department : runDeptList) {
					departmentList.add(new CbRunDepartmentUi(department));
				}
				CbRunVolume[] runVolList = cbRun.getApiObject().getVolumeList(ConnectionManager.getService());
				for (CbRunVolume volume : runVolList) {
					volumeList.add(new CbRunVolumeUi(volume));
				}
			} catch (RallarelApiMethodException e) {
				// Uses the generic UI catalog messages, not the chargeback ones. If the department
				// fetch threw, departmentList stays empty and an empty table is still exported
				// below.
				setErrorString(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ErrorExportingData"), CmlUiMessageCatalog.getMessage("ErrorExportingData"));
			}

			CmlApiExportObject<CbRunDepartment> deptList = new CmlApiExportObject<CbRunDepartment>(ClientCatalog.getMessage("CB_DepartmentChargebackData"), CbRunDepartmentUi.getColumns(), departmentList);
			handler.addObjectList(deptList);
			// If the default locale's text, such as "de_DE", has no LanguageLocaleEnum constant,
			// getEnum gives null and the export falls back to en_US.
			LanguageLocaleEnum locale = LanguageLocaleEnum.getEnum(Locale.getDefault().toString());
			handler.setLocale(locale==null ? LanguageLocaleEnum.en_US : locale);

			// Reports success even when the catch above has set an error string.
			return true;
		}
	}
}
