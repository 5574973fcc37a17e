/*
 * Confirms and then deletes every volume of a storage center that sits in the recycle bin.
 * emptyRecycleBin shows the dialog and returns true only when it ends with OKAY. setupUi finds the
 * service from the bin's storage center serial, keeps the volumes flagged as in the recycle bin,
 * and shows them in the table. runApiMethod deletes exactly the volumes setupUi listed, so it
 * relies on setupUi having filled recycledVolumeList. It then refreshes that storage center's
 * volumes.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiMethod;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.volume.ScRecycleBinUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

public class ScRecycleBinDialog extends CmlDialog
{
	private static final long serialVersionUID = 7381202338507603512L;
	
	public static boolean emptyRecycleBin(ScRecycleBinUi recycleBin)
	{
		ScRecycleBinDialog dialog = new ScRecycleBinDialog(recycleBin);
		return (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY);
	}
	
	private ScRecycleBinDialog(ScRecycleBinUi recycleBin) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_EmptyRecycleBin"), CmlUiUtil.getDimension(700, 325), "Empty_Recycle_Bin_dialog");
		
		setDialogPanel(new EmptyRecycleBinPanel(recycleBin));
	}
	
	/**
	 * Holds the bin and the volumes listed for deletion between setupUi and runApiMethod.
	 */
	private class EmptyRecycleBinPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 2922187616108655844L;
		
		ScRecycleBinUi recycleBin;
		ArrayList<ScVolumeUi> recycledVolumeList;
		CmlTablePanel<ScVolume,ScVolumeUi> volumeTable;
		
		private EmptyRecycleBinPanel(ScRecycleBinUi recycleBin)
		{
			super("EmptyRecycleBin", null);
			setRefreshPanelType(CmlProgressPanel.CmlProgressPanelType.INDETERMINATE);
			
			this.recycleBin = recycleBin;
			
			volumeTable = new CmlTablePanel<ScVolume,ScVolumeUi>(CmlTablePanel.CmlTableType.NORMAL,
					new Dimension(600,200), true, false, false, false, ScVolumeUi.getRecycleBinColumns());

			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_EmptyRecycleBinQuestion")), 0, 0, 2, 1 );
			addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
			addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
			addComponent(volumeTable, 1 , 2, 1, 1);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			long storageCenterSN = recycleBin.getStorageCenter().getApiObject().getSerialNumber();
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenterSN);
			if (service == null) 
			{
				// With no service for the serial, the dialog gets an error answer that names the
				// serial, and the volume list stays unset.
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_UnableToFindSCService", Long.toString(storageCenterSN)));
			}

			Collection<ScVolumeUi> volumeList;
			volumeList = service.getScVolumeList();
			
			recycledVolumeList = new ArrayList<ScVolumeUi>();
			// Filters the storage center's full volume list by the recycle-bin flag, not by
			// anything stored on the bin object.
			for (ScVolumeUi volume : volumeList)
			{
				if (volume.getApiObject().isInRecycleBin())
					recycledVolumeList.add(volume);
			}
			
			volumeTable.updateTable(recycledVolumeList);

			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// An empty bin starts no deletes and no refresh, but the dialog still answers okay.
			if (recycledVolumeList.size() > 0)
			{
				ArrayList<RallarelApiMethod> methods = new ArrayList<RallarelApiMethod>(recycledVolumeList.size());
				// Ends up holding the serial of the last volume processed. That serial is used for
				// the single refresh after the loop.
				long scIndex = 0;
				for (ScVolumeUi volume : recycledVolumeList)
				{
					scIndex = volume.getApiObject().getScSerialNumber();
					ScVolume.ScVolumeDeleteMethod method = volume.getApiObject().getDeleteMethod(ConnectionManager.getService());
					methods.add(method);
					
					
					// Each delete is started asynchronously and its task is passed to
					// handleAsyncTask with the progress panel. The volumes are handled one by one
					// in list order.
					handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				}
				
				StorageCenterUtil.refreshVolumes(scIndex);
			}

			return CmlDialogAnswer.okay();
		}
	}
}
