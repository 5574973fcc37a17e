/*
 * Shows an OK/Cancel dialog that either creates a virtual server under a chosen parent server on a
 * storage center, or converts an existing virtual server to a physical one. Two static entry
 * points build the dialog with a DialogType, and the title, initial size and help id are all
 * chosen from that type. The create panel fills in a unique default name and a guest operating
 * system in setupUi. Its runApiMethod then runs the create call, stores the result in the outer
 * server field and attaches each selected HBA; createServer reads that field after OK. The convert
 * panel runs one conversion call and then refreshes the server list.
 */
package com.rallarel.client.storagecenter.dialogs.server;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVirtualServer;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.storagecenter.objects.server.ScServerOperatingSystemUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiOsBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class ScVirtualServerDialog extends AbstractServerDialog {

	private static final long serialVersionUID = -2884449584660192493L;
	/**
	 * Stays null until CreatePanel.runApiMethod assigns the created server; createServer hands it
	 * back only when the dialog ends with OK.
	 */
	private ScVirtualServer server = null;
	
	private enum DialogType {
		CREATE, CONVERT_TO_PHYSICAL
	}
	
	/**
	 * Returns null on cancel or on any return other than OK, so callers must check for null before
	 * using the result.
	 */
	public static ScServer createServer(ScServerUi parent, StorageCenter sc, ScServerOperatingSystem defaultOs) {
		ScVirtualServerDialog dialog = new ScVirtualServerDialog(parent, sc, DialogType.CREATE, defaultOs);
		if (dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY) {
			return dialog.server;
		}
		return null;
	}
	
	/**
	 * True only when the conversion panel's run ends and the dialog closes with OK.
	 */
	public static boolean convertToPhysical(ScServerUi server, StorageCenter sc) {
		ScVirtualServerDialog dialog = new ScVirtualServerDialog(server, sc, DialogType.CONVERT_TO_PHYSICAL);
		return dialog.showDialog() == CmlDialog.CmlDialogReturn.OKAY;
	}
	
	/**
	 * Handles only CREATE. The create method starts with an empty name, which setupUi later
	 * replaces. If the manager has no service for the storage center's serial number, no panel is
	 * installed.
	 */
	private ScVirtualServerDialog(ScServerUi selectedServer, StorageCenter sc, DialogType type, ScServerOperatingSystem defaultOs) throws RallarelApiException {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ScVirtualServerDialog.getTitle(type, selectedServer,sc), getInitialSize(type), getHelp(type), sc);
		switch (type) {
		case CREATE:
			StorageCenterService service=StorageCentersManager.get().getScService(sc.getSerialNumber());
			if(service!=null)
			{
				this.setDialogPanel(new CreatePanel(selectedServer, new ScVirtualServer.ScVirtualServerCreateMethod(ConnectionManager.getService(), "", defaultOs, selectedServer.getApiObject(), sc)));
			}
			break;
		}
	}
	
	/**
	 * Handles only CONVERT_TO_PHYSICAL; any other type leaves the dialog without a panel.
	 */
	private ScVirtualServerDialog(ScServerUi selectedServer, StorageCenter sc, DialogType type) throws RallarelApiException {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ScVirtualServerDialog.getTitle(type, selectedServer,sc), getInitialSize(type), getHelp(type), sc);
		switch (type) {
		case CONVERT_TO_PHYSICAL:
			this.setDialogPanel(new ConvertPanel(selectedServer));
			break;
		}
	}

	/**
	 * For CREATE the server passed in is the parent, so the title reads like "<create text> [sc
	 * name] [parent name]". Either bracket is dropped when its argument is null.
	 */
	private static String getTitle(DialogType type, ScServerUi server, StorageCenter sc) {
		String title;
		switch (type) {
		case CREATE:
			title = ClientCatalog.getMessage("DIA_CreateVirtualServer");
			break;
		case CONVERT_TO_PHYSICAL:
			title = ClientCatalog.getMessage("SC_ConvertToPhysical");
			break;
		default:
			title = "";
		}
		if (sc != null) {
			title += " [" + sc.getName() + "]"; 
		}
		if (server != null) {
			title += " [" + server.getApiObject().getName() + "]"; 
		}
		return title;
	}

	/**
	 * Both current types have a case, so the 700 by 600 fallback is reached only by a type with no
	 * case.
	 */
	private static CmlUiDimension getInitialSize(DialogType type) {
		switch (type) {
		case CREATE:
			return CmlUiUtil.getDimension(850, 520);
		case CONVERT_TO_PHYSICAL:
			return CmlUiUtil.getDimension(600, 250);
		}
		return CmlUiUtil.getDimension(700, 600);
	}
	
	private static String getHelp(DialogType type) {
		switch (type) {
		case CREATE:
			return "Create_Virtual_Server_dialog";
		case CONVERT_TO_PHYSICAL:
			return "Convert_to_Physical_Server_dialog";
		}
		return null;
	}
	
	/**
	 * Binds the name, operating system, notes and alert controls to the create method's fields.
	 * The HBAs chosen here are added only after the server itself exists.
	 */
	private class CreatePanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -6723202531506690438L;
		private final ScVirtualServer.ScVirtualServerCreateMethod method;
		private final ScServerUi parentServer;

		private CmlApiStringBoundControl nameField;
		private CmlApiOsBoundControl<?, ScServerOperatingSystemUi> osBox;
		private HbaSelectPanel hbaPanel;
		
		private CreatePanel(ScServerUi parentServer, ScVirtualServer.ScVirtualServerCreateMethod method) {
			super(method, "Create", null);
			this.method = method;
			this.parentServer = parentServer;
		}
		
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			initControls();
			// storageCenter is inherited from the superclass; the service is looked up by its
			// serial number. With no service, the name and OS stay unset and only the layout is
			// built.
			StorageCenterService service=StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			boolean partialSupported=false;
			if(service!=null)
			{
				// The default name is seeded with the catalog's new-server text and made unique
				// against the names of the servers the service already lists.
				String defaultName=ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_NewServer"), service.getScServerList(), ScServer.gName );	
				this.nameField.setText(defaultName);
				
				Collection<ScServerOperatingSystemUi> osList=service.getScServerOperatingSystemList();
				// Without an OS list no choice can be offered, so setup stops with an error.
				if(osList==null)
				{
					return CmlDialog.CmlDialogAnswer.error();
				}
				//Get a guest OS by default
				
				//We start with no OS.
				ScServerOperatingSystemUi preferredOsUi = null;
				
				//Now let's grab the preferred user OS. If it's a guest OS, we'll set it as the default
				try {
					ScUserPreferences prefs=service.getScUserPreferences(true);
					if (prefs != null && prefs.getOperatingSystem() != null) {

						ScServerOperatingSystem preferredOs = prefs.getOperatingSystem().getApiObject(
								ConnectionManager.getService());
						// A preferred OS becomes the default only when it is a virtual machine
						// guest.
						if (preferredOs.isVirtualMachineGuest()) {
							// The lookup by index can still yield null, in which case the scan
							// below picks the default instead.
							preferredOsUi = service.getScServerOperatingSystem(preferredOs.getIndex());
						}
					}
				} catch (RallarelApiMethodException e) {
					// A failed preference lookup is only printed, and the search for a guest OS
					// below picks the default.
					e.printStackTrace();
				}
				//If we don't have a preferredOsUi yet let's go find the first VM guest OS we can find in the list
				if( preferredOsUi == null )
				{
					// Scans in list order, skipping any entry whose name contains the catalog's
					// "unknown" text, and takes the first guest OS found.
					for(ScServerOperatingSystemUi os:osList)
					{
						System.out.println("os.product: "+ os.getApiObject().getProduct());
						if (os.getApiObject().getName().contains(ClientCatalog.getMessage("DIA_Unknown"))) {
							continue;
						}
						if (os.getApiObject().isVirtualMachineGuest())  {
							preferredOsUi=os;
							break;
						}
					} 
				}
				if(preferredOsUi == null)
				{
					// With neither a preferred nor a listed guest OS, setup stops, because a
					// virtual server needs a guest operating system.
					return CmlDialog.CmlDialogAnswer.errorId("SA_UnableToFindVirtualServerOS", ClientCatalog.getCatalog());
				}
				
				System.out.println("preferredOsUi: "+ preferredOsUi.toString() );
				
				// The OS is set on the method as well as on the box, so the call carries a guest
				// OS even if the user never touches the box.
				method.setOperatingSystem(preferredOsUi.getApiObject());
				this.osBox.populate(new ArrayList<ScServerOperatingSystemUi>(osList), preferredOsUi, true);
				
				partialSupported=service.supportsPartialConnectivityAlerts();
			}
			
			// The anonymous Runnable can capture only effectively final locals, so the flag is
			// copied here.
			final boolean partialConnectivitySupported=partialSupported;
			// The layout is rebuilt later on the Swing event thread, so setupUi returns okay
			// before the controls are added. The order of the add calls is the order of the form
			// rows.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					addBound(nameField);
					addComponentAsBound(ClientCatalog.getMessage("SC_ParentServer"), CmlLabel.createMessage(parentServer.getApiObject().getName()));
					addBound(osBox);
					
					addBound(CmlApiBoundControl.createNotesBound(ScVirtualServer.ScVirtualServerCreateMethod.gNotes, ""));
					addBound(CmlApiBoundControl.createBound(ScVirtualServer.ScVirtualServerCreateMethod.gAlertOnConnectivity,true, true));
					if (partialConnectivitySupported) {
						// The partial-connectivity alert appears only when the service reports
						// support; with no service the flag stays false.
						addBound(CmlApiBoundControl.createBound(ScVirtualServer.ScVirtualServerCreateMethod.gAlertOnPartialConnectivity,true, true));
					}
					addComponentAsBound(ClientCatalog.getMessage("SC_HostBusAdapters"), hbaPanel);
				}
			});
			return CmlDialog.CmlDialogAnswer.okay();
		}
		
		private void initControls() {
			this.nameField = CmlApiBoundControl.createBound(ScVirtualServer.ScVirtualServerCreateMethod.gName, "");
			this.osBox = CmlApiBoundControl.createOsBound(ScVirtualServer.ScVirtualServerCreateMethod.gOperatingSystem);
			this.hbaPanel = new HbaSelectPanel(storageCenter);
		}

		@Override
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// Waits for the asynchronous create task and takes the returned object. The server
			// must exist before any HBA can be attached, which is why this runs first.
			server = handleAsyncTaskWithObjectReturn(ScVirtualServer.class,ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			//Add hbas...
			Collection<ScServerHbaUi> hbaList = hbaPanel.getSelectedHbas();
			if (hbaList != null) {
				for (ScServerHbaUi hba : hbaList) {
					// An empty instance id marks an HBA not yet known to the storage center. It is
					// added by port type and name with manual entry allowed, while known HBAs are
					// attached as existing objects.
					if (hba.getApiObject().getInstanceId().length() == 0) {
						ScVirtualServer.ScVirtualServerAddHbaMethod hbaMethod = 
								server.getAddHbaMethod(ConnectionManager.getService(), hba.getApiObject().getPortType(), hba.getApiObject().getName());
						hbaMethod.setAllowManual(true);
						handleAsyncTask(ConnectionManager.getService(), hbaMethod.startMethodAsync(), refreshPanel);
					} else {
						ScVirtualServer.ScVirtualServerAddScServerHbaMethod hbaMethod = 
								server.getAddScServerHbaMethod(ConnectionManager.getService(), hba.getApiObject());
						handleAsyncTask(ConnectionManager.getService(), hbaMethod.startMethodAsync(), refreshPanel);

					}
				}
			}
			// Refreshes the virtual server entries for the new server's serial number and index,
			// so the new server and its HBAs show up in the client.
			StorageCenterUtil.refreshVirtualServers(server.getScSerialNumber(), server.getIndex(), true, true);
			return CmlDialog.CmlDialogAnswer.okay();
		}

	}
	
	/**
	 * Shows a confirmation message and, on OK, runs the conversion for the single server it was
	 * built with.
	 */
	private class ConvertPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -2310851468388925921L;
		public ScServerUi server;
		private ConvertPanel(ScServerUi server) {
			super("ConvertToPhysical", null);
			this.server = server;
			// The message is built once at construction, with the server's name inserted and a
			// wrap width of 400.
			this.addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_ConvertToPhysicalMessage",server.getApiObject().getName()), 400));
		}
		
		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// There is nothing to load, so setup succeeds at once.
			return CmlDialog.CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// Only a server whose API object is a virtual server can be converted; any other
			// server ends with an error id instead.
			if (server.getApiObject() instanceof ScVirtualServer) {
				ScVirtualServer.ScVirtualServerConvertToPhysicalMethod method = 
						((ScVirtualServer)server.getApiObject()).getConvertToPhysicalMethod(ConnectionManager.getService());
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				// Runs only after the conversion task has completed, so the refreshed list
				// reflects the converted server.
				StorageCenterUtil.refreshServers(server.getApiObject().getScSerialNumber(), -1, false, false, true);
				return CmlDialog.CmlDialogAnswer.okay();
			} 
			return CmlDialog.CmlDialogAnswer.errorId("SC_UnableToConvertServer", ClientCatalog.getCatalog());
		}
	}
}
