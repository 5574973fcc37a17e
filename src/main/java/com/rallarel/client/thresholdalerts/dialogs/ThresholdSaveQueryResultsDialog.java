/*
 * Exports the rows a threshold query tab returned to a file, as a single unnamed table with the
 * query-link columns. The row list is taken from the tab once, when the dialog is built; the panel
 * itself adds only the file chooser.
 */
package com.rallarel.client.thresholdalerts.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.objects.thresholdalert.TaQueryObjectLink;
import com.rallarel.client.thresholdalerts.objects.TaQueryObjectLinkUi;
import com.rallarel.client.thresholdalerts.tabs.ThresholdQueryTab;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlSaveDialogPanel;
import com.rallarel.ui.object.export.CmlApiExportHandler;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;

public class ThresholdSaveQueryResultsDialog extends CmlDialog
{
	private static final long serialVersionUID = 1951822493537154611L;
	
	public static CmlDialogReturn saveQueryResults(ThresholdQueryTab tab)
	{		
		ThresholdSaveQueryResultsDialog dialog = new ThresholdSaveQueryResultsDialog(tab);
		return dialog.showDialog();
	}
	
	private ThresholdSaveQueryResultsDialog(ThresholdQueryTab tab) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("TH_SaveResults"), CmlUiUtil.getDimension(500, 175), "Save_Query_Results_dialog");
		// The tab's returned list is read once here, so rows the tab gets later are not exported.
		this.setDialogPanel(new SavePanel(tab.getReturnedObjectList()));	
	}
	
	private class SavePanel extends CmlSaveDialogPanel
	{
		private static final long serialVersionUID = -5593383117375150099L;
		private final ArrayList<TaQueryObjectLinkUi> objlist;
		
		private SavePanel(ArrayList<TaQueryObjectLinkUi> returnedObjectList)
		{
			super("SaveEvents", null);
			objlist=returnedObjectList;
			this.addPanelComponents();
			this.addFileChooser();
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * No extra controls are needed; the panel shows only the file chooser.
		 */
		protected void addPanelComponents() 
		{
		}

		@Override
		protected String getExportTitle()
		{
			return ClientCatalog.getMessage("TH_QueryResults");
		}

		@Override
		protected boolean exportData(CmlApiExportHandler iHandler)
		{
			// A null title gives the single exported table no section name.
			CmlApiExportObject<TaQueryObjectLink> list = new CmlApiExportObject<TaQueryObjectLink>(null,TaQueryObjectLinkUi.getColumns(), objlist, false);
			handler.addObjectList(list);
			
			// Always true; an empty result list still exports the column layout.
			return true;
		}	
	}
}
