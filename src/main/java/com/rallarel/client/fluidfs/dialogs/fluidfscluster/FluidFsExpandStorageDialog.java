/*
 * Lets the user grow a FluidFS cluster's NAS pool, or resume an expansion that is already pending.
 * The outer dialog wraps a single NasPoolPanel. Its setupUi fetches the configured size, the pool
 * status, the internal reservation and the min and max expansion sizes, then builds one of three
 * layouts on the event thread. runApiMethod checks the requested size, picks a storage type for
 * each assigned Storage Center, starts provisioning and then formatting, and finally opens the
 * pool usage dialog. The panel writes storageUsage, nasSize, setupComplete and resumeExpand on the
 * outer dialog, and checkOkayToClose and runApiMethod read them later.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.FluidFsStorageTypeForStorageCenter;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsInternalStorageReservation;
import com.rallarel.api.objects.fluidfs.FluidFsNasPoolStatus;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.dialogs.FluidFsSelectStorageTypeDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class FluidFsExpandStorageDialog extends CmlDialog
{
	private static final long	serialVersionUID	= -251587160398554644L;
	
	private final FluidFsClusterUi		fieldFluidFsClusterUi;
	private final FluidFsCluster		fieldFluidFsCluster;
	
	/**
	 * Pool capacity taken from the service status. It stays null when no status comes back, which
	 * hides the available-size label and turns off the resume check.
	 */
	private StorageSize							storageUsage	= null;
	
	private StorageSize							nasSize	= null;
	
	private boolean setupComplete = false;
	
	/**
	 * Set by setupUi when a pending expansion is found. It makes runApiMethod skip size checks and
	 * provisioning and go straight to formatting.
	 */
	private boolean resumeExpand = false;
	
	private FluidFsExpandStorageDialog(FluidFsClusterUi inputFluidFsClusterUi)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_ExpandStorage"), CmlUiUtil.getDimension(500, 240), "Expand_NAS_Pool_dialog");
		this.fieldFluidFsClusterUi = inputFluidFsClusterUi;
		this.fieldFluidFsCluster = this.fieldFluidFsClusterUi.getApiObject();
		this.setDialogPanel(new NasPoolPanel(this.fieldFluidFsCluster));
	}
	
	/**
	 * Shows the dialog modally and returns true only when it closed through OK.
	 */
	public static boolean expandStorage(FluidFsClusterUi inputFluidFsClusterUi)
	{
		FluidFsExpandStorageDialog dialog = new FluidFsExpandStorageDialog(inputFluidFsClusterUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Refuses to close while setup has finished and the OK button is disabled, and tells the user
	 * to wait for the expansion; in every other state closing is allowed.
	 */
	public CmlDialogAnswer checkOkayToClose()
	{
		if (setupComplete && !this.okBtn.isEnabled())
		{
			CmlUiUtil.showInformMessage(ClientCatalog.getMessage("NAS_WaitForExpansionToComplete"), ClientCatalog.getMessage("NAS_ExpansionInProgress"));
			return CmlDialogAnswer.error();
		}
		return CmlDialogAnswer.okay();
	}
	
	public class NasPoolPanel extends CmlMethodDialogPanel
	{
		private static final long			serialVersionUID	= 8052075178250541797L;
		
		private final FluidFsCluster		cluster;
		
		private CmlApiStorageSizeBound					targetSizeBound;
		
		private StorageSize 				increaseBaseSize;
		private StorageSize 				maxExistingCapacity;
		
		private FluidFsInternalStorageReservation			internalReservation;
		
		public NasPoolPanel(FluidFsCluster cluster)
		{
			super("NASPool", null);
			this.cluster = cluster;
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			try
			{
				// Each service call below can throw; any failure shows the exception and returns
				// an error before the deferred layout code is queued.
				nasSize = getConfiguredNasPoolSize();
				FluidFsNasPoolStatus status = fieldFluidFsClusterUi.getNasPoolStatusFromService();
				internalReservation = fieldFluidFsClusterUi.getApiObject().getInternalStorageReservation(ConnectionManager.getService());
				if (status != null)
				{
					storageUsage = status.getNasPoolCapacity();
				}
				increaseBaseSize = getMinNasPoolExpansionSize();
				maxExistingCapacity = getMaxNasPoolExpansionSize(null);			
			}
			catch (RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
	
			// The layout is built later on the Swing event thread; removeAll clears whatever the
			// panel showed before, so each build starts from empty.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					removeAll();
					addSection();
					
					addComponentAsBound(ClientCatalog.getMessage("NAS_PoolSizeConfigured"), CmlLabel.createMessage(nasSize.toString()));
					if (storageUsage != null)
						addComponentAsBound(ClientCatalog.getMessage("NAS_PoolSizeAvailable"), CmlLabel.createMessage(storageUsage.toString()));
					
					// When the pool is already at its maximum size there is nothing to expand.
					// Only a note is shown, Cancel is removed, and OK's first listener is swapped
					// for one that fires cancel, so OK just dismisses the dialog. setupComplete
					// stays false, so checkOkayToClose never blocks here.
					if (nasSize.equals(maxExistingCapacity))
					{
						addSection();						
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("NAS_PoolSizeAddStorage"), 400));
						buttonPanel.remove(cancelBtn);
						okBtn.removeActionListener(okBtn.getActionListeners()[0]);
						okBtn.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent e)
							{
								FluidFsExpandStorageDialog.this.fireCancelSelected();							
							}
						});
					}
					// Configured size exceeds the usable capacity plus reservation margin: resume the pending expansion
					else if (storageUsage != null && nasSize.getByteSize() > (storageUsage.getByteSize() + internalReservation.getTotalReservation().getByteSize() * 1.09))
					{
						// Example: usage 1000 GB and a total reservation of 100 GB give a
						// threshold of 1000 + 109 = 1109 GB, so a configured size of 1200 GB takes
						// this branch and 1100 GB falls through to the input form.
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("NAS_Resume_Expansion"), 400));	
						setupComplete = true;
						resumeExpand = true;
					}
					else
					{
						addComponentAsBound(ClientCatalog.getMessage("NAS_MinNewNasSize"), CmlLabel.createMessage(increaseBaseSize.toString()));
						addComponentAsBound(ClientCatalog.getMessage("NAS_MaxNewNasSize"), CmlLabel.createMessage(maxExistingCapacity.toString()));
						addSection();
						// The size control will not offer these units.
						StorageSize.StorageSizeType[] excludeTypes = { StorageSize.StorageSizeType.KB, StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.MB, StorageSize.StorageSizeType.PB, };
						
						// The target size starts at the minimum expansion size.
						targetSizeBound = CmlApiBoundControl.createBound(FluidFsCluster.FluidFsClusterProvisionStorageMethod.gTargetSize, increaseBaseSize,excludeTypes);				
						addBound(ClientCatalog.getMessage("NAS_FileSystemSize"), targetSizeBound);
						setupComplete = true;
						addSection();
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("NAS_ReserveSpaceNote"), 400));	
					}
				}
			});
			return CmlDialogAnswer.okay();
		}
		
		
		
		private StorageSize getMinNasPoolExpansionSize() throws RallarelApiMethodException
		{
			StorageSize retVal = null;
			FluidFsCluster.FluidFsClusterGetMinNasPoolExpansionMethod minMethod = cluster.getGetMinNasPoolExpansionMethod(ConnectionManager.getService());
			retVal = minMethod.runMethod();
			return retVal;
		}
		
		private StorageSize getMaxNasPoolExpansionSize(StorageCenter[] scList) throws RallarelApiMethodException
		{
			StorageSize retVal = null;
			FluidFsCluster.FluidFsClusterGetMaxNasPoolExpansionMethod maxMethod = cluster.getGetMaxNasPoolExpansionMethod(ConnectionManager.getService());
			retVal = maxMethod.runMethod();
			return retVal;
		}
		
		private StorageSize getConfiguredNasPoolSize() throws RallarelApiMethodException
		{
			StorageSize retVal = null;
			FluidFsCluster.FluidFsClusterGetConfiguredNasPoolSizeMethod sizeMethod = cluster.getGetConfiguredNasPoolSizeMethod(ConnectionManager.getService());
			retVal = sizeMethod.runMethod();
			return retVal;
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws CmlException, RallarelApiMethodException
		{
			 // On resume the target size input was never built, so this whole block is skipped and
			 // only formatting runs.
			 if (!resumeExpand) {
				 
				double sizeInput = 0;
				 String inputText = targetSizeBound.getStorageSizeControl().getSizeField().getText();
				 try
				 {
					// Text that does not parse is rejected with the max-size message.
					sizeInput = Double.parseDouble(inputText);
				 } catch (NumberFormatException e)
				 {
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_NewSizeLessMax", maxExistingCapacity));
				 }
				 
				 // A positive entry that still comes out as zero blocks is treated as out of
				 // range.
				 if (sizeInput > 0 && targetSizeBound.getStorageSizeControl().getStorageSize().getBlockSize() == 0)
					 return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_NewSizeLessMax", maxExistingCapacity));
				 
				// Both limits are compared in blocks and are inclusive. For example, with a min of
				// 2 TB and a max of 10 TB, both 2 TB and 10 TB pass, while 1 TB and 11 TB are
				// rejected.
				if (targetSizeBound.getStorageSizeControl().getStorageSize().getBlockSize() > maxExistingCapacity.getBlockSize())
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_NewSizeLessMax", maxExistingCapacity));
				
				if (targetSizeBound.getStorageSizeControl().getStorageSize().getBlockSize() < increaseBaseSize.getBlockSize())
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("NAS_NewSizeGreaterMin", increaseBaseSize));
			
				// Builds one storage-type pairing per assigned Storage Center, in list order. A
				// center with no types aborts with an error naming it, and a single type is used
				// as is. Several types prompt the user, and cancelling that prompt aborts the run
				// before anything is provisioned.
				StorageCenter[] scList = cluster.getAssignedStorageCenterList(ConnectionManager.getService());
				FluidFsStorageTypeForStorageCenter[] scTypes = new FluidFsStorageTypeForStorageCenter[scList.length];
				int i = 0;
				for (StorageCenter sc : scList)
				{
					ScStorageType typeSelected = null;
					ScStorageType[] aStorageTypes = sc.getStorageTypeList(ConnectionManager.getService());
					if (aStorageTypes.length == 0)
					{
						throw new CmlException(new MessageDescriptor("ClientCatalog", "NAS_ErrorNoDefinedStorageTypes", sc.getName()), 4);
					}
					else if (aStorageTypes.length == 1)
					{
						typeSelected = aStorageTypes[0];
					}
					else
					{
						typeSelected = FluidFsSelectStorageTypeDialog.selectStorageType(sc);
						if (typeSelected == null)
						{
							throw new CmlException(new MessageDescriptor("ClientCatalog", "NAS_ErrorSelectStorageTypes" ), 4);
						}
					}
					
					scTypes[i] = new FluidFsStorageTypeForStorageCenter();
					scTypes[i].setStorageCenter(sc);
					scTypes[i].setStorageType(typeSelected);
					i++;		
				}

				FluidFsCluster.FluidFsClusterProvisionStorageMethod provisionMethod = cluster.getProvisionStorageMethod(ConnectionManager.getService(), scTypes,targetSizeBound.getStorageSizeControl().getStorageSize());
				
				// Provisioning is handed to the base async handler before the format method is
				// even created.
				super.handleAsyncTask(ConnectionManager.getService(), provisionMethod.startMethodAsync(), refreshPanel);		
			}	
			// Formatting runs on both paths, resume included.
			FluidFsCluster.FluidFsClusterFormatStorageMethod formatMethod = cluster.getFormatStorageMethod(ConnectionManager.getService());
			super.handleAsyncTask(ConnectionManager.getService(), formatMethod.startMethodAsync(), refreshPanel);
			
			// The usage dialog is opened on the event thread after both tasks have been handed
			// off.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run()
				{
					FluidFsNasPoolUsageDialog.displayNasPoolUsage(cluster);					
				}
			});
			
			return CmlDialogAnswer.okay();
		}
	}
	
}
