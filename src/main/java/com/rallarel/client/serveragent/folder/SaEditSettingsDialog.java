/*
 * Opens an OK/Cancel dialog for the server agent settings. It loads the current SaSettings from
 * ServerAgentManager and gets a modify method for the current service connection. EditPanel seeds
 * bound controls with the current values in a general section and a space-recovery section. It
 * keeps the time-of-day control enabled only while automated space recovery is checked. On OK,
 * runApiMethod starts the modify method asynchronously, handles it through the progress panel,
 * pauses three seconds and answers okay.
 */
package com.rallarel.client.serveragent.folder;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.serveragent.SaSettings;
import com.rallarel.client.serveragent.ServerAgentManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiTimeOfDayBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SaEditSettingsDialog extends CmlDialog
{
	private static final long serialVersionUID = 4062050365397695698L;

	/**
	 * Returns true only when the user confirms with OK. A RallarelApiException while loading the
	 * settings is shown in an error dialog and returns false, so callers see a failure the same
	 * way as a cancel.
	 */
	public static boolean editStettings()
	{
		try
		{
			return new SaEditSettingsDialog().showDialog() == CmlDialogReturn.OKAY;
		}
		catch (RallarelApiException e)
		{
			CmlUiUtil.showExceptionDialog(e);
			return false;
		}
	}
	
	private SaEditSettingsDialog()
	throws RallarelApiException
	{
		super(
			CmlDialogOption.OKAY_CANCEL,
			ClientCatalog.getMessage("SA_ServerAgentsSettings"),
			CmlUiUtil.getDimension(700,300),
			"Edit_Settings_serveragents_dialog");
		
		// The panel's initial values and its modify method both come from this one settings
		// object.
		SaSettings control = ServerAgentManager.get().getSettings();
		
		SaSettings.SaSettingsModifyMethod method = control.getModifyMethod(ConnectionManager.getService());
		
		this.setDialogPanel(new EditPanel(control, method));
	}
	
	
	
	public static class EditPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 5834856567828106906L;
		private final SaSettings settings;
		private final SaSettings.SaSettingsModifyMethod method;
		
		public EditPanel(SaSettings control, SaSettings.SaSettingsModifyMethod method)
		{
			this(control, method, "Edit");
		}
		
		public EditPanel(SaSettings control, SaSettings.SaSettingsModifyMethod method, String name)
		{
			super(method, name, null);
			settings = control;
			this.method = method;
			
			addSection(ClientCatalog.getMessage("SA_GENERAL"));
			// Each bound control is tied to a field of the modify method and starts with the
			// current setting. The update-information checkbox also gets its own label.
			addBound(CmlApiBoundControl.createBound(SaSettings.SaSettingsModifyMethod.gAllowAutomatedUpdateInformation, settings.isAllowAutomatedUpdateInformation()), 
					CmlLabel.createLabel(ClientCatalog.getMessage("SA_ServerUpdateTime")));
			addBound(CmlApiBoundControl.createBound(SaSettings.SaSettingsModifyMethod.gNumberOfDaysForReporting, settings.getNumberOfDaysForReporting()));
			
			addSection(ClientCatalog.getMessage("SA_SpaceRecovery"));
			CmlApiBooleanBoundControl enabledBound = CmlApiBoundControl.createBound(SaSettings.SaSettingsModifyMethod.gAllowAutomatedSpaceRecovery, settings.isAllowAutomatedSpaceRecovery());
			addBound(enabledBound);
			final CmlApiTimeOfDayBoundControl timeBound = new CmlApiTimeOfDayBoundControl(SaSettings.SaSettingsModifyMethod.gSpaceRecoveryTimeOfDay, settings.getSpaceRecoveryTimeOfDay());
			addBound(timeBound);

			// The listener only reacts to later clicks, so the explicit call below sets the
			// starting state. With space recovery unchecked, the time control opens disabled.
			enabledBound.getCheckBox().addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					timeBound.setEnabled(enabledBound.getCheckBox().isSelected());
				}
			});

			timeBound.setEnabled(enabledBound.getCheckBox().isSelected());
			
		}
		
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
		throws RallarelApiMethodException
		{
			handleAsyncTask(
					ConnectionManager.getService(),
					method.startMethodAsync(),
					refreshPanel);
			// After the asynchronous modify task has been handled, the panel waits three seconds
			// before answering okay.
			Util.sleepInSeconds(3);
			return CmlDialogAnswer.okay();
		}
	}
}
