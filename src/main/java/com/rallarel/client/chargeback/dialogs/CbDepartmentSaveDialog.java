/*
 * Shows an OK/Cancel save dialog that exports the chargeback data of one department of a run. The
 * static entry point builds the dialog, whose constructor installs a SavePanel holding the run and
 * the department. The panel's only added control is a file chooser. Its exportData gives the
 * export handler a one-row department table titled with the department's instance name. It also
 * sets a locale taken from the JVM default, falling back to en_US.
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
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Locale;

public class CbDepartmentSaveDialog extends CmlDialog {
	private static final long serialVersionUID = 7902456358619076925L;

	/**
	 * Callers get back the CmlDialogReturn that showDialog produces, so they can tell how the
	 * dialog was closed.
	 */
	public static CmlDialogReturn saveChargebackData(CbRunUi cbRun, CbRunDepartmentUi cbRunDepartment) {
		CbDepartmentSaveDialog dialog = new CbDepartmentSaveDialog(cbRun, cbRunDepartment);
		return dialog.showDialog();
	}

	private CbDepartmentSaveDialog(CbRunUi cbRun, CbRunDepartmentUi cbRunDepartment) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CB_SaveDepartmentRunData"),
				CmlUiUtil.getDimension(640, 200), "Save_Department_Run_Data_dialog");
		setDialogPanel(new SavePanel(cbRun, cbRunDepartment));
	}

	private class SavePanel extends CmlSaveDialogPanel {
		private static final long serialVersionUID = -5959717532884496992L;
		private final CbRunUi cbRun;
		private final CbRunDepartmentUi cbRunDepartment;

		/**
		 * addPanelComponents is empty here, so the file chooser added next is the only control
		 * this panel adds.
		 */
		private SavePanel(CbRunUi cbRun, CbRunDepartmentUi cbRunDepartment) {
			super("SaveEvents", null);
			this.cbRun = cbRun;
			this.cbRunDepartment = cbRunDepartment;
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
			return "Chargeback Data for " + cbRunDepartment.getApiObject().getInstanceName();
		}

		@Override
		protected boolean exportData(CmlApiExportHandler handler) {
			ArrayList<CbRunDepartmentUi> departmentList = new ArrayList<CbRunDepartmentUi>();
			ArrayList<CbRunVolumeUi> volumeList = new ArrayList<CbRunVolumeUi>();

			try {
				CbRunVolume[] runVolList = cbRun.getApiObject().getVolumeList(ConnectionManager.getService());
				for (CbRunVolume volume : runVolList) {
					if (volume.getDepartmentIndex() == cbRunDepartment.getApiObject().getIndex()) { 
						volumeList.add(new CbRunVolumeUi(volume));
					}
				}
			} catch (RallarelApiMethodException e) {
				// Stores the message in English and in the current locale, and execution carries
				// on, so the department row is still exported after this failure.
				setErrorString(ClientCatalog.getMessage(Locale.ENGLISH, "CB_ErrorExportingData"), ClientCatalog.getMessage("CB_ErrorExportingData"));
			}

			// The list holds exactly this department, so the exported table has one row, with the
			// columns from CbRunDepartmentUi.getColumns().
			departmentList.add(cbRunDepartment);
			CmlApiExportObject<CbRunDepartment> deptList = new CmlApiExportObject<CbRunDepartment>(ClientCatalog.getMessage("CB_DepartmentChargebackData"), CbRunDepartmentUi.getColumns(), departmentList);
			handler.addObjectList(deptList);
			// Locale.getDefault().toString() yields text such as "en_US"; when getEnum finds no
			// matching constant it returns null and en_US is used instead.
			LanguageLocaleEnum locale = LanguageLocaleEnum.getEnum(Locale.getDefault().toString());
			handler.setLocale(locale == null ? LanguageLocaleEnum.en_US : locale);

			// Returns true on every path, including after the catch above.
			return true;
		}
	}
}
