/*
 * Lets the user change the host or IP address that a remote storage center uses for its remote
 * data collector. The static entry point returns true only when the dialog ends with OKAY. The
 * constructor builds the set method with an empty string and installs a panel whose single bound
 * field is seeded from the storage center's current value. Confirming starts that method as an
 * async task.
 */
package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.replication.objects.RemoteStorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

/**
 * Dialog to set the remote data collector host or IP of a remote storageCenter
 */
public class RemoteStorageCenterDialog extends CmlDialog {
	private static final long serialVersionUID = 8591586637027384007L;
	
	public static boolean changeIpAddress(RemoteStorageCenterUi rsc) {
		return new RemoteStorageCenterDialog(rsc).showDialog() == CmlDialogReturn.OKAY;
	}
	
	private final RemoteStorageCenterUi storageCenter;

	private RemoteStorageCenterDialog(RemoteStorageCenterUi rsc) {
		// The title includes the storage center's name through the message catalog.
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("REPL_ReconnectToStorageCenter", rsc.getApiObject().getName()), CmlUiUtil.getDimension(700, 200), "Set_Remote_Host_or_IP_Address_dialog");
		// Assigned before the panel is created, because ChangeIpPanel's constructor reads
		// storageCenter.
		this.storageCenter = rsc;
		setDialogPanel(new ChangeIpPanel( storageCenter.getApiObject().getSetRemoteDataCollectorHostOrIpAddressMethod(ConnectionManager.getService(), "")));
	}

	private class ChangeIpPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 7531438977075525680L;
		
		private final StorageCenter.StorageCenterSetRemoteDataCollectorHostOrIpAddressMethod method;
		
		public ChangeIpPanel(StorageCenter.StorageCenterSetRemoteDataCollectorHostOrIpAddressMethod changeMethod) {
			super(changeMethod, "ChangeIP", null);
			this.method = changeMethod;
			
			//Add all of the bound fields
			addBound(StorageCenter.StorageCenterSetRemoteDataCollectorHostOrIpAddressMethod.gRemoteDataCollectorHostOrIpAddress, storageCenter.getApiObject().getRemoteDataCollectorHostOrIpAddress());

		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// A failure to start the task propagates as RallarelApiMethodException instead of
			// answering okay.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
