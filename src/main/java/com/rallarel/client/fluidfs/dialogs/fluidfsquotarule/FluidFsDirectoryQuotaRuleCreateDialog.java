/*
 * Collects a folder path and soft and hard quota limits for a new directory quota rule on one NAS
 * volume, then starts the create call in the background. The static entry point builds the dialog
 * and reports whether it closed with OK. The inner panel builds its controls in setupUi.
 * runApiMethod validates the folder path, then copies the checkbox and size values into a create
 * method built for the cluster and the volume id. The folder text field is the value the browse
 * link writes and validation reads, and validation copies it into the path that is sent.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsquotarule;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsDirectoryQuotaRule;
import com.rallarel.api.objects.fluidfs.FluidFsDirectoryQuotaRule.FluidFsDirectoryQuotaRuleCreateMethod;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.types.StorageSize;
import com.rallarel.api.types.StorageSize.StorageSizeType;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume.FluidFsFolderBrowseDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlStorageSizeControl;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class FluidFsDirectoryQuotaRuleCreateDialog extends CmlDialog
{
	private static final long serialVersionUID = -4440073834014461013L;
	
	private final FluidFsNasVolume fieldFluidFsNasVolume;
	private final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi;
	
	/**
	 * Returns true only when the dialog closes with OKAY; any other result gives false.
	 */
	public static boolean createFluidFsQuotaRule(final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi, final FluidFsClusterUi fluidFsClusterUi)
	{
		final FluidFsDirectoryQuotaRuleCreateDialog dialog = new FluidFsDirectoryQuotaRuleCreateDialog(fieldFluidFsNasVolumeUi, fluidFsClusterUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	private FluidFsDirectoryQuotaRuleCreateDialog(final FluidFsNasVolumeUi inputFluidFsNasVolumeUi, final FluidFsClusterUi fluidFsClusterUi)
	{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_CreateDirectoryQuotaRule"), CmlUiUtil.getDimension(450, 300), "Create_Directory_Quota_Rule");
		
		fieldFluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
		// Read once here; runApiMethod later takes the NAS volume id from this object.
		fieldFluidFsNasVolume = fieldFluidFsNasVolumeUi.getApiObject();
		
		// The panel gets the cluster API object rather than its UI wrapper, because the create
		// method is built from it.
		setDialogPanel(new FluidFsQuotaRuleCreatePanel(fluidFsClusterUi.getApiObject()));
	}
	
	protected class FluidFsQuotaRuleCreatePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 2693750686753884499L;
		
		private final FluidFsCluster cluster;
		
		/**
		 * Seeded with "/"; its text is only read as the starting folder for the browse dialog, not
		 * as the path that is sent.
		 */
		private CmlApiStringBoundControl uiFolderPathInput = null;
		/**
		 * Holds the browse result, but validateControls overwrites it with the text field
		 * contents, so setPath receives whatever the text field shows when the method runs.
		 */
		private String uiFolderPathName;
	    
		private CmlStorageSizeControl softLimit;
	    private CmlStorageSizeControl hardLimit;
	    private CmlCheckBox enableSoftLimit;
	    private CmlCheckBox enableHardLimit;
	    private CmlLabel folderButton;
	    
	    /**
	     * Shows the chosen folder, starting at "/"; validation reads the path from here.
	     */
	    private final CmlTextField userLabel = CmlTextField.create("/", 30, false);

		private FluidFsQuotaRuleCreatePanel(final FluidFsCluster fluidFsCluster)
		{
			super("Create", null);
			cluster = fluidFsCluster;
		}
		
		private void createControls()
		{
			uiFolderPathInput = CmlApiBoundControl.createBound(FluidFsDirectoryQuotaRuleCreateMethod.gPath, "/");
			
			// A clickable label acts as the select-folder button; the browse runs on mouse
			// release.
			folderButton = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_SelectFolder"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(final MouseEvent e)
				{
					// Browses this NAS volume, starting from the bound control's text.
					uiFolderPathName = FluidFsFolderBrowseDialog.browseForFolder(fieldFluidFsNasVolumeUi, uiFolderPathInput.getTextField().getText(), null);
					
					// A null result leaves the shown path unchanged.
					if(uiFolderPathName != null)
					{
						userLabel.setText(uiFolderPathName);
					}
				}
			});
			
			// Both limits start with their checkbox ticked and a size of 0 GB.
			enableSoftLimit = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), true);
			softLimit = CmlStorageSizeControl.createSizeControl(StorageSize.parse("0 gb"), StorageSizeType.Blocks, StorageSizeType.Bytes, StorageSizeType.KB, StorageSizeType.PB);
			
			enableHardLimit = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), true);
			hardLimit = CmlStorageSizeControl.createSizeControl(StorageSize.parse("0 gb"), StorageSizeType.Blocks, StorageSizeType.Bytes, StorageSizeType.KB, StorageSizeType.PB);
			
			// One listener serves both checkboxes, since each toggle only needs to re-sync both
			// size controls.
			final ActionListener listener = new ActionListener()
			{
				@Override
				public void actionPerformed(final ActionEvent e)
				{
					setupControls();
				}
			};
			
			enableSoftLimit.addActionListener(listener);
			enableHardLimit.addActionListener(listener);
			
			// Called once here so the size controls match the checkboxes before the user touches
			// them.
			setupControls();
		}
		
		/**
		 * Each size control is editable only while its checkbox is ticked; for example, unticking
		 * the hard limit box disables hardLimit.
		 */
		private void setupControls()
		{
			softLimit.setEnabled(enableSoftLimit.isSelected());
			hardLimit.setEnabled(enableHardLimit.isSelected());
		}
		
		private void addControls()
		{
			addSection();
			
			// The rows are the folder with its select link, then the soft checkbox, the soft size,
			// the hard checkbox and the hard size; the empty labels put each size under its
			// checkbox.
			addComponentAsBound(ClientCatalog.getMessage("NAS_Folder"), userLabel, folderButton);
			addComponentAsBound(FluidFsDirectoryQuotaRuleCreateMethod.gSoftQuota.getUiString(), enableSoftLimit);
			addComponentAsBound("", softLimit);
			addComponentAsBound(FluidFsDirectoryQuotaRuleCreateMethod.gHardQuota.getUiString(), enableHardLimit);
			addComponentAsBound("", hardLimit);
		}
		
		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel)
		{
			// The controls must exist before addControls lays them out, so this order matters.
			createControls();
			addControls();
			
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Validation runs first; on error its answer is returned unchanged and no API call is
		 * made.
		 */
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			CmlDialogAnswer answer = validateControls();
			
			if(!answer.isHasError())
			{
				final FluidFsDirectoryQuotaRuleCreateMethod method = FluidFsDirectoryQuotaRule.getCreateMethod(ConnectionManager.getService(), cluster, fieldFluidFsNasVolume.getNasVolumeId());
				
				// uiFolderPathName was just set by validateControls from the text field.
				method.setPath(uiFolderPathName);
				// The soft checkbox maps to the required-alert flag and the hard checkbox to the
				// quota-limited flag; both sizes are sent even when their checkbox is unticked.
				method.setRequiredAlert(enableSoftLimit.isSelected());
				method.setSoftQuota(softLimit.getStorageSize());
				method.setQuotaLimited(enableHardLimit.isSelected());
				method.setHardQuota(hardLimit.getStorageSize());
				
				// The create call runs asynchronously; okay is returned as soon as it is handed to
				// handleAsyncTask with the refresh panel.
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				
				return CmlDialogAnswer.okay();
			}
			
			return answer;
		}
		
		/**
		 * The checks run in order. An empty path such as "" fails with NAS_YouMustEnterFolderPath,
		 * and a path without a leading slash such as "data/q1" fails with
		 * NAS_FolderPathMustStartWith. "/data/q1" passes.
		 */
		private CmlDialogAnswer validateControls()
		{
			final String path = userLabel.getText();
			// Stored before the checks so that runApiMethod sends exactly this text.
			uiFolderPathName = path;
			
			if(path.equals("") || path.length() == 0)
			{
				return CmlDialogAnswer.errorId("NAS_YouMustEnterFolderPath", ClientCatalog.getCatalog());
			}
			
			if(!path.startsWith("/"))
			{
				return CmlDialogAnswer.errorId("NAS_FolderPathMustStartWith", ClientCatalog.getCatalog());
			}
			
			return CmlDialogAnswer.okay();
		}
	}
}
