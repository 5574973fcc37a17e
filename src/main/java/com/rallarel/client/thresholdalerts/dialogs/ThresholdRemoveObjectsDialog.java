/*
 * Lets the user pick object links of a threshold definition and delete them. setupUi fetches the
 * definition's links from the server into a checkbox table. On OK, each checked link gets its own
 * asynchronous delete call, tracked through the progress panel. removeObjects reports whether the
 * user confirmed.
 */
package com.rallarel.client.thresholdalerts.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.thresholdalert.TaDefinitionObjectLink;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionObjectLinkUi;
import com.rallarel.client.thresholdalerts.objects.TaDefinitionUi;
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
import java.awt.Dimension;
import java.util.Collection;

public class ThresholdRemoveObjectsDialog extends CmlDialog
{
	private static final long serialVersionUID = 6255786668512240414L;
	
	/**
	 * Returns true only when the dialog closes with OKAY; cancel or close gives false.
	 */
	public static boolean removeObjects(TaDefinitionUi def)
	{
		ThresholdRemoveObjectsDialog dialog = new ThresholdRemoveObjectsDialog(def);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private ThresholdRemoveObjectsDialog(TaDefinitionUi def)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("TH_RemoveObjects"), CmlUiUtil.getDimension(930, 450), WebHelpUtil.DIALOG_THRESHOLD_DEFINITION_REMOVE_OBJECTS);
		this.setDialogPanel(new RemovePanel(def));
	}
	
	private class RemovePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 5478818889797357170L;
		private final TaDefinitionUi def;
		private final CmlTablePanel<TaDefinitionObjectLink, TaDefinitionObjectLinkUi> table;
		
		private RemovePanel(TaDefinitionUi def)
		{
			super(new BorderLayout(), "RemoveLinks", null);
			this.def = def;
			// Checkbox table, so that runApiMethod can read the user's choice through
			// getCheckedList.
			this.table = new CmlTablePanel<TaDefinitionObjectLink, TaDefinitionObjectLinkUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 450), true, false, true, false, TaDefinitionObjectLinkUi.getColumns());
			
			add(CmlLabel.createHeadline(ClientCatalog.getMessage("TH_SelectObjectsRemove")), BorderLayout.NORTH);
			add(table, BorderLayout.CENTER);
		}
	
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			try
			{
				// If the fetch fails, the error is shown but setup still returns okay, so the
				// dialog opens with an empty table.
				TaDefinitionObjectLink[] objList = def.getApiObject().getObjectLinkList(ConnectionManager.getService());
				table.updateTable(CmlApiObject.createList(TaDefinitionObjectLinkUi.class, objList));
			}
			catch(RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			Collection<TaDefinitionObjectLinkUi> linksToDelete = table.getCheckedList();
			// With nothing checked, an error answer is returned and no delete is started.
			if (linksToDelete.size() == 0)
			{
				return CmlDialogAnswer.errorId("TH_MustSelectObjectsRemove", ClientCatalog.getCatalog(), new Object[0]);
			}
			
			for(TaDefinitionObjectLinkUi ui : linksToDelete)
			{
				// One asynchronous delete per checked link, each handed to handleAsyncTask with
				// the same refresh panel; for example, three checked links start three delete
				// methods.
				handleAsyncTask(ConnectionManager.getService(), ui.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
			}
			return CmlDialogAnswer.okay();
		}
	}	
}
