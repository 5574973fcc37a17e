/*
 * Edits the two space alert thresholds of a FluidFS cluster's NAS pool: a used-space percentage
 * and an unused-space size, each switched on by its own checkbox. setupUi loads the pool
 * configuration and its modify method, registers the method with the panel, then creates and lays
 * out the controls from the loaded values. createControls reads nasPoolConfig, so it must run
 * after that fetch. On OK, runApiMethod copies the two threshold values into the method and starts
 * it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolConfiguration;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlStorageSizeControl;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FluidFsNasPoolModifyDialog extends CmlDialog
{	
	private static final long serialVersionUID = -251587160398554644L;

	private final FluidFsClusterUi fieldFluidFsClusterUi;
	private final FluidFsCluster fieldFluidFsCluster;
	
	/**
	 * Modify method fetched in setupUi and reused by runApiMethod; it is null until setup
	 * succeeds.
	 */
	private FluidFsNasPoolConfiguration.FluidFsNasPoolConfigurationModifyMethod method;
	
	
	private FluidFsNasPoolModifyDialog(FluidFsClusterUi inputFluidFsClusterUi)		
	{
		super(CmlDialogType.DIALOG,
				CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("NAS_SetNasPoolSize"),	
				CmlUiUtil.getDimension(520, 200),
				"NAS_Pool_Settings_v3_dialog");
		this.fieldFluidFsClusterUi = inputFluidFsClusterUi;
		this.fieldFluidFsCluster = fieldFluidFsClusterUi.getApiObject();
		this.setDialogPanel(new FluidFsModifyPanel());
	}
	
	/**
	 * @return true if the dialog succeeded
	 */
	public static boolean modifyNasPoolThreshold(FluidFsClusterUi inputFluidFsClusterUi)
	{
		FluidFsNasPoolModifyDialog dialog = new FluidFsNasPoolModifyDialog(inputFluidFsClusterUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	protected class FluidFsModifyPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -7495067327167592498L;

		private FluidFsNasPoolConfiguration nasPoolConfig;

		private CmlApiBooleanBoundControl enableUsedSpaceInput;
		private CmlNumberField usedField;
		
		private CmlApiBooleanBoundControl enableUnsedSpaceInput;
		private CmlStorageSizeControl unusedSize;
		
		private CmlApiBoundControl usedSpaceBound;
		private CmlApiBoundControl unUsedSpaceBound;
		
		private FluidFsModifyPanel()
		{
			super("ModifyNasPool", null);
		}
		
		private void createControls()
		{
			// The checkboxes are created against the modify method's enable fields and start from
			// the stored flags; runApiMethod never sets these flags itself.
			enableUsedSpaceInput = CmlApiBoundControl.createBound(FluidFsNasPoolConfiguration.FluidFsNasPoolConfigurationModifyMethod.gEnableUsedSpaceAlertThresholdPercentage,
	    			nasPoolConfig.isEnableUsedSpaceAlertThresholdPercentage());

			usedField = CmlNumberField.createIntField(nasPoolConfig.getUsedSpaceAlertThresholdPercentage(), 5, false);
			usedSpaceBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_OverUsedAlert"),
					usedField);
			
			enableUnsedSpaceInput = CmlApiBoundControl.createBound(FluidFsNasPoolConfiguration.FluidFsNasPoolConfigurationModifyMethod.gEnableUnusedSpaceAlertThreshold,
	    			nasPoolConfig.isEnableUnusedSpaceAlertThreshold());
		
	    	// The initial value is the stored unused-space threshold; Blocks, Bytes, KB and PB are
	    	// left out of the unit choices.
	    	unusedSize = CmlStorageSizeControl.createSizeControl(
					nasPoolConfig.getUnusedSpaceAlertThreshold(),
					new StorageSize.SizeType[] { StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.KB, StorageSize.StorageSizeType.PB});
			unUsedSpaceBound = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_BelowUnusedSpace"),
					unusedSize);
			
			// One listener serves both checkboxes, so toggling either one re-evaluates both value
			// controls.
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					setupControls();
				}
			};
			enableUsedSpaceInput.getCheckBox().addActionListener(listener);
			enableUnsedSpaceInput.getCheckBox().addActionListener(listener);
			
			// Sets the initial enabled state so that each value control matches its loaded
			// checkbox before the user touches anything.
			setupControls();
		}
		
		private void setupControls()
		{
			// A value control is editable only while its checkbox is selected, yet runApiMethod
			// sends both values either way.
			usedSpaceBound.setEnabled(enableUsedSpaceInput.getCheckBox().isSelected());
			unUsedSpaceBound.setEnabled(enableUnsedSpaceInput.getCheckBox().isSelected());
		}
		
		private void addControls()
		{
			addSection(ClientCatalog.getMessage("NAS_NasPoolSpaceSettings"));
			addBound(enableUsedSpaceInput);
			addBoundIndented(usedSpaceBound, "%");
			
			addBound(enableUnsedSpaceInput);
			addBoundIndented(unUsedSpaceBound);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Either API exception returns an error answer carrying its message, and the controls
			// are then never built.
			try
			{
				nasPoolConfig = fieldFluidFsCluster.getNasPoolConfiguration(ConnectionManager.getService());
				method = nasPoolConfig.getModifyMethod(ConnectionManager.getService());
			}
			catch (RallarelApiException e)
			{
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			catch (RallarelApiMethodException e)
			{
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
	
			setMethod(method);

			createControls();
			addControls();
		
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			validateControls();
			// The integer field is read as a long for the percentage, and the size control
			// supplies the unused threshold as a StorageSize.
			method.setUsedSpaceAlertThresholdPercentage(usedField.getValueLong());
			method.setUnusedSpaceAlertThreshold(unusedSize.getStorageSize());	
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
		
		private void validateControls()
		{
		}
		
	}

}
