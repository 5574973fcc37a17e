/*
 * Edits the soft and hard quota settings of an existing directory quota rule and shows its folder
 * path as fixed text. The static entry point shows the dialog and reports whether it closed with
 * OK. The inner panel gets a modify method from the rule and registers it in its constructor.
 * setupUi then creates controls bound to that method's parameters, seeded from the rule's current
 * values, and lays them out. runApiMethod makes no setter calls; it starts the registered method
 * asynchronously as it stands.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsquotarule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsDirectoryQuotaRule;
import com.rallarel.api.objects.fluidfs.FluidFsDirectoryQuotaRule.FluidFsDirectoryQuotaRuleModifyMethod;
import com.rallarel.api.types.StorageSize.StorageSizeType;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsDirectoryQuotaRuleUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FluidFsDirectoryQuotaRuleModifyDialog extends CmlDialog
{
	private static final long serialVersionUID = -7818165685756587425L;
	
    private final FluidFsDirectoryQuotaRuleUi fieldFluidFsDirectoryQuotaRuleUi;
	private FluidFsDirectoryQuotaRule fieldFluidFsDirectoryQuotaRule;
	private FluidFsDirectoryQuotaRuleModifyMethod method;
	
	/**
	 * Returns true only when the dialog closes with OKAY.
	 */
	public static boolean modifyFluidFsDirectoryQuotaRule(final FluidFsDirectoryQuotaRuleUi inputFluidFsDirectoryQuotaRuleUi)
	{
		final FluidFsDirectoryQuotaRuleModifyDialog dialog = new FluidFsDirectoryQuotaRuleModifyDialog(inputFluidFsDirectoryQuotaRuleUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private FluidFsDirectoryQuotaRuleModifyDialog(final FluidFsDirectoryQuotaRuleUi inputFluidFsDirectoryQuotaRuleUi)
	{
		super(CmlDialogOption.OKAY_CANCEL, "Edit Directory Qouta Rule", CmlUiUtil.getDimension(400, 200), "Edit_Directory_Quota_Rule");
		
		fieldFluidFsDirectoryQuotaRuleUi = inputFluidFsDirectoryQuotaRuleUi;
		
		// The API object is taken from the wrapper only when one is given; the panel constructor
		// and the controls read it.
		if(fieldFluidFsDirectoryQuotaRuleUi != null)
		{
			fieldFluidFsDirectoryQuotaRule = fieldFluidFsDirectoryQuotaRuleUi.getApiObject();
		}
		else
		{
			fieldFluidFsDirectoryQuotaRule = null;
		}
		
		setDialogPanel(new FluidFsDirectoryQuotaRuleModifyPanel());
	}
	
	protected class FluidFsDirectoryQuotaRuleModifyPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -2375560599044185490L;
		
		private CmlApiStorageSizeBound softLimit;
	    private CmlApiStorageSizeBound hardLimit;
	    private CmlApiBooleanBoundControl enableSoftLimit;
	    private CmlApiBooleanBoundControl enableHardLimit;
	    
	    private final CmlLabel userLabel = CmlLabel.createLabel("");
		
		private FluidFsDirectoryQuotaRuleModifyPanel()
		{
			super("Modify", null);
			
			// Created before setupUi so that the bound controls and runApiMethod work on the same
			// method instance held in the outer field.
			method = fieldFluidFsDirectoryQuotaRule.getModifyMethod(ConnectionManager.getService());
			setMethod(method);
		}
		
		private void createControls()
		{
			// Each control is bound to one modify-method parameter and seeded from the rule. The
			// soft checkbox takes the required-alert flag, the hard checkbox takes the
			// quota-limited flag, and the two sizes take the current soft and hard quotas.
			enableSoftLimit = CmlApiBoundControl.createBound(FluidFsDirectoryQuotaRuleModifyMethod.gRequiredAlert, fieldFluidFsDirectoryQuotaRule.isRequiredAlert());
			softLimit = CmlApiBoundControl.createBound(FluidFsDirectoryQuotaRuleModifyMethod.gSoftQuota, fieldFluidFsDirectoryQuotaRule.getSoftQuota(), StorageSizeType.Blocks, StorageSizeType.Bytes, StorageSizeType.KB, StorageSizeType.PB);
			enableHardLimit = CmlApiBoundControl.createBound(FluidFsDirectoryQuotaRuleModifyMethod.gQuotaLimited, fieldFluidFsDirectoryQuotaRule.isQuotaLimited());
			hardLimit = CmlApiBoundControl.createBound(FluidFsDirectoryQuotaRuleModifyMethod.gHardQuota, fieldFluidFsDirectoryQuotaRule.getHardQuota(), StorageSizeType.Blocks, StorageSizeType.Bytes, StorageSizeType.KB, StorageSizeType.PB);
			
			final ActionListener listener = new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					setupControls();
				}
			};
			
			// The listener goes on the underlying checkboxes that the bound controls expose
			// through getCheckBox.
			enableSoftLimit.getCheckBox().addActionListener(listener);
			enableHardLimit.getCheckBox().addActionListener(listener);
			
			// Run once so the initial state follows the rule; for example, a rule with
			// quotaLimited false opens with the hard size control disabled.
			setupControls();
		}
		
		private void setupControls()
		{
			// A size control is editable only while its checkbox is selected.
			softLimit.setEnabled(enableSoftLimit.isSelected());
			hardLimit.setEnabled(enableHardLimit.isSelected());
		}
		
		private void addControls()
		{
			addSection();
			
			// The path is shown in a plain label, so it cannot be changed here; only the limits
			// are editable.
			userLabel.setText(fieldFluidFsDirectoryQuotaRule.getPath());
			
			// The rows match the create dialog's order, with empty labels placing each size under
			// its checkbox.
			addBound(ClientCatalog.getMessage("NAS_Folder"), userLabel);
			addBound(FluidFsDirectoryQuotaRuleModifyMethod.gSoftQuota.getUiString(), enableSoftLimit);
			addBound("", softLimit);
			addBound(FluidFsDirectoryQuotaRuleModifyMethod.gHardQuota.getUiString(), enableHardLimit);
			addBound("", hardLimit);
		}
		
		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
		{
			// The controls must exist before addControls lays them out.
			createControls();
			addControls();
			
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			validateControls();
			
			// Starts the registered modify method asynchronously and returns okay once it is
			// handed to handleAsyncTask; control values are not copied into the method here.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			
			return CmlDialogAnswer.okay();
		}
		
		private void validateControls()
		{
		}
	}
}
