/*
 * Asks the user to confirm deleting one directory quota rule and, on confirmation, starts the
 * delete call in the background. The static entry point shows the dialog and reports whether it
 * closed with OK. The dialog takes the rule's API object from its UI wrapper. The inner panel gets
 * the delete method from that object in its constructor and registers it, then shows a headline
 * above a one-row table of the rule. runApiMethod starts that same method instance asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsquotarule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsDirectoryQuotaRule;
import com.rallarel.api.objects.fluidfs.FluidFsDirectoryQuotaRule.FluidFsDirectoryQuotaRuleDeleteMethod;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsDirectoryQuotaRuleUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class FluidFsDirectoryQuotaRuleDeleteDialog extends CmlDialog
{
	private static final long serialVersionUID = -4423658029900664268L;
	
    private final FluidFsDirectoryQuotaRuleUi fieldFluidFsDirectoryQuotaRuleUi;
	private FluidFsDirectoryQuotaRule fieldFluidFsDirectoryQuotaRule;
	private FluidFsDirectoryQuotaRuleDeleteMethod method;
	
	/**
	 * Returns true only when the dialog closes with OKAY.
	 */
	public static boolean deleteFluidFsDirectoryQuotaRule(final FluidFsDirectoryQuotaRuleUi inputFluidFsDirectoryQuotaRuleUi)
	{
		final FluidFsDirectoryQuotaRuleDeleteDialog dialog = new FluidFsDirectoryQuotaRuleDeleteDialog(inputFluidFsDirectoryQuotaRuleUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private FluidFsDirectoryQuotaRuleDeleteDialog(final FluidFsDirectoryQuotaRuleUi inputFluidFsDirectoryQuotaRuleUi)
	{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("Delete"), CmlUiUtil.getDimension(620, 250), "Delete_Directory_Quota_Rule");
		
		fieldFluidFsDirectoryQuotaRuleUi = inputFluidFsDirectoryQuotaRuleUi;
		
		// The API object is taken from the wrapper only when one is given; the panel built below
		// reads it to obtain the delete method.
		if(fieldFluidFsDirectoryQuotaRuleUi != null)
		{
			fieldFluidFsDirectoryQuotaRule = fieldFluidFsDirectoryQuotaRuleUi.getApiObject();
		}
		else
		{
			fieldFluidFsDirectoryQuotaRule = null;
		}
		
		setDialogPanel(new FluidFsDirectoryQuotaRuleDeletePanel());
	}
	
	protected class FluidFsDirectoryQuotaRuleDeletePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -4313492561052637701L;

		private FluidFsDirectoryQuotaRuleDeletePanel()
		{
			super(new BorderLayout(), "Delete", null);
			
			// Created here, before setupUi, and kept in the outer dialog's field so that
			// runApiMethod starts this same instance.
			method = fieldFluidFsDirectoryQuotaRule.getDeleteMethod(ConnectionManager.getService());
			setMethod(method);
			
			alwaysChanged = true;
		}
		
		private void addControls()
		{
			// The headline goes in the north slot and the table in the centre of the BorderLayout
			// set up in the constructor.
			super.add(CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_DeleteDirQuotaRulesQuery")), BorderLayout.NORTH);
			
			final CmlTablePanel<FluidFsDirectoryQuotaRule, FluidFsDirectoryQuotaRuleUi> table = new CmlTablePanel<FluidFsDirectoryQuotaRule, FluidFsDirectoryQuotaRuleUi>(CmlTableType.NORMAL, null, true, false, false, false, FluidFsDirectoryQuotaRuleUi.getColumns());
			
			// The table is fed a one-element list holding the rule being deleted, so it shows a
			// single row.
			final ArrayList<FluidFsDirectoryQuotaRuleUi> list = new ArrayList<FluidFsDirectoryQuotaRuleUi>();
			list.add(fieldFluidFsDirectoryQuotaRuleUi);
			
			table.updateTable(list);
			
			super.add(table, BorderLayout.CENTER);
		}
		
		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
		{
			addControls();
			
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			validateControls();
			
			// No input is checked before the delete starts; okay is returned once the task is
			// handed to handleAsyncTask with the refresh panel.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}
		
		private void validateControls()
		{
		}
	}
}
