/*
 * A confirmation dialog for closing one open protocol file. closeOpenProtocolFile shows the dialog
 * and returns true only when it ends with OKAY. The constructor stores the file's UI wrapper and
 * its API object, then creates the inner panel, whose constructor fetches the close method from
 * that object. setupUi shows a headline and a one-row table of the file. runApiMethod starts the
 * close asynchronously and passes the task and progress panel to handleAsyncTask.
 */
package com.rallarel.client.fluidfs.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsOpenProtocolFile;
import com.rallarel.client.fluidfs.objects.hardware.FluidFsOpenFileUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidFsOpenFileCloseDialog extends CmlDialog {


	private static final long serialVersionUID = -5711490606561892068L;
	FluidFsOpenFileUi  fieldFluidFsopenFileUi;
	FluidFsOpenProtocolFile  filedFluidFsOpenProtocolFile;
	FluidFsOpenProtocolFile.FluidFsOpenProtocolFileCloseMethod method;
	
	public static boolean closeOpenProtocolFile(FluidFsOpenFileUi inputFluidFsOpenFileUi) {
		FluidFsOpenFileCloseDialog dialog = new FluidFsOpenFileCloseDialog(inputFluidFsOpenFileUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private FluidFsOpenFileCloseDialog(FluidFsOpenFileUi inputFluidFsOpenFileUi) {
		super(CmlDialog.CmlDialogType.DIALOG,CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_CloseMenu"), 
				CmlUiUtil.getDimension(700, 250),
	            WebHelpUtil.DIALOG_FLUIDFS_OPEN_FILES);

		fieldFluidFsopenFileUi = inputFluidFsOpenFileUi;
		if (fieldFluidFsopenFileUi != null) {
			filedFluidFsOpenProtocolFile = fieldFluidFsopenFileUi.getApiObject();
		} else {
			filedFluidFsOpenProtocolFile = null;
		}
		// Must come after the field assignments, because the panel constructor reads
		// filedFluidFsOpenProtocolFile to get the close method.
		setDialogPanel(new FluidFsOpenFileClosePanel());
	}

	protected class FluidFsOpenFileClosePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -477933245280169838L;
		
		private FluidFsOpenFileClosePanel() {
			super(new BorderLayout(), ClientCatalog.getMessage("NAS_CloseMenu"), null);
	        // The close method is built once here and reused by runApiMethod when OK is pressed.
	        method = filedFluidFsOpenProtocolFile.getCloseMethod(ConnectionManager.getService());
	        setMethod(method);
	        this.alwaysChanged = true;
		}
		

		private void addControls() {
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_Close_Dialog_Msg")),BorderLayout.NORTH);
			
			// The table holds only the file being closed, so the user sees exactly which entry the
			// close applies to.
			CmlTablePanel<FluidFsOpenProtocolFile,FluidFsOpenFileUi> table = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL,null,true, false, false,false,FluidFsOpenFileUi.getColumns());
			ArrayList<FluidFsOpenFileUi> fileList = new ArrayList<>();
			fileList.add(fieldFluidFsopenFileUi);
			table.updateTable(fileList);
			super.add(table,BorderLayout.CENTER);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
	        addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			
			// Returns okay right after starting the task; handleAsyncTask tracks the started close
			// with the progress panel.
			handleAsyncTask(ConnectionManager.getService(),method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}

	}

}
