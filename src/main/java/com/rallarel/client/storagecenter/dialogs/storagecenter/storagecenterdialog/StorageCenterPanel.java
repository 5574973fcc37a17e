/*
 * Shows a storage center's general details and lets the user edit its name, operation mode, notes,
 * management addresses and login banner, then submits the modify method. The panel is built
 * lazily: the first setTabSelected call triggers refreshUi, and refreshUiData reads the center's
 * capabilities before rebuilding the controls on the Swing event thread. Every edited control is
 * keyed to an attribute of the same modify method that runApiMethod later starts, so apply sends
 * only what was filled in.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.StorageCenterOperationModeEnum;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.storagecenter.StorageCenter.StorageCenterModifyMethod;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.SslCertificateDialog;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class StorageCenterPanel extends CmlMethodDialogPanel implements
		CmlTabbedDialogPanelListener {

	private static final long serialVersionUID = 1525644909709329798L;
	private static String EDITCARD_StorageCenter = ClientCatalog
			.getMessage("SC_GENERAL");
	/**
	 * Guards the one-time build so that reselecting the tab does not rebuild the controls and lose
	 * unsaved edits.
	 */
	private boolean beenSelected = false;
	/**
	 * When false, every control is disabled, the banner and certificate link are left out, and
	 * runApiMethod submits nothing.
	 */
	private boolean editable = true;
	private final StorageCenter sc;
	private final StorageCenterUi scUi;
	private final StorageCenterModifyMethod method;

	public StorageCenterPanel(StorageCenterModifyMethod method,
			StorageCenterUi sc, boolean editable) {
		super(method, EDITCARD_StorageCenter, null, true);
		// Kept so runApiMethod can check which attributes the user set, such as the management IP.
		this.method = method;
		this.editable = editable;
		this.sc = sc.getApiObject();
		scUi = sc;
	}

	public void setTabSelected() {
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	public void refreshUiData() {
		StorageCenterOperationModeEnum[] operationModes;
		// PreProduction is offered only when it is already the current mode, so such a center
		// keeps a valid selection while other centers cannot choose it. A center in Normal mode
		// sees three choices; one in PreProduction sees four.
		if (sc.getOperationMode().equals(
				StorageCenterOperationModeEnum.PreProduction)) {
			operationModes = new StorageCenterOperationModeEnum[] {
					StorageCenterOperationModeEnum.Normal,
					StorageCenterOperationModeEnum.Maintenance,
					StorageCenterOperationModeEnum.Install,
					StorageCenterOperationModeEnum.PreProduction };
		} else {
			operationModes = new StorageCenterOperationModeEnum[] {
					StorageCenterOperationModeEnum.Normal,
					StorageCenterOperationModeEnum.Maintenance,
					StorageCenterOperationModeEnum.Install };

		}

		// The manager may have no service for this serial number; capabilities then stay null,
		// both flags below become false, and the IPv6 field and login banner are hidden.
		StorageCenterService service = StorageCentersManager.get()
				.getScService(sc.getSerialNumber());

		ScCapabilities capabilities = null;
		if (service != null) {

			capabilities = service.getCapabilities();
		}
		final boolean supportsIPv6 = capabilities != null
				&& capabilities.isIpv6Supported();
		final boolean supportsLoginBanner = capabilities != null
				&& capabilities.isLoginBannerSupported();
		// Only the widget building runs on the event thread; the capability lookup above runs on
		// the calling thread, and its results are captured in final locals.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				// Clears the previous layout so a repeated refresh does not append a second copy
				// of every control.
				removeAll();
				addSection(ClientCatalog.getMessage("SC_StorageCenterInformation"));
				addBound(StorageCenterModifyMethod.gName, sc.getName())
						.setEnabled(editable);
				addComponentAsBound(
						StorageCenter.gSerialNumber.getUiString(),
						CmlLabel.createMessage(Long.toString(sc
								.getSerialNumber()))).setEnabled(editable);
				addComponentAsBound(
						StorageCenter.gHostOrIpAddress.getUiString(),
						CmlLabel.createMessage(sc.getHostOrIpAddress()))
						.setEnabled(editable);

				addComponentAsBound(
						StorageCenter.gVersion.getUiString(),
						CmlLabel.createMessage(sc.getVersion().toString()))
						.setEnabled(editable);

				addBound(StorageCenterModifyMethod.gOperationMode,
						operationModes, sc.getOperationMode()).setEnabled(
						editable);

				
				addNotesBound(StorageCenterModifyMethod.gNotes,
						sc.getNotes()).setEnabled(	editable);
				
				addSubSection(ClientCatalog
						.getMessage("SC_StorageCenterManagementAddress"));
				addBound(
						StorageCenterModifyMethod.gManagementIp,
						sc.getManagementIp())
						.setEnabled(editable);
				if (supportsIPv6) {
					addBound(
							StorageCenterModifyMethod.gManagementIpv6Address,
							sc.getManagementIpv6Address()).setEnabled(editable);
				}
				
				setEnabled(editable);
				
				// The banner editor and the certificate link appear only in editable mode, and the
				// banner also needs the capability flag.
				if (editable) {
					
					if(supportsLoginBanner){
						addSection();
						addSubSection(ClientCatalog.getMessage("LoginBanner"));
						addNotesBound(
								StorageCenterModifyMethod.gLoginBannerMessage,
								sc.getLoginBannerMessage());
					}
					addSection();
					addSection();
					
					addComponent(CmlButton
							.createHyperLinkButton(
									ClientCatalog
											.getMessage("SC_GenerateOrImport"),
									new ActionListener() {
										public void actionPerformed(
												final ActionEvent e) {
											// Hands over the UI wrapper rather than the API
											// object, since the certificate dialog takes the
											// wrapper.
											SslCertificateDialog
													.generateOrImportSslCertificate(scUi);
										}
									}));
				}

			}
		});

	}

	protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		// A read-only panel skips submission but still answers okay, so the dialog closes
		// normally.
		if (editable) {
			// On a direct storage-center connection, a changed management IP moves the connection
			// target. The method is therefore started without waiting on its task, and the
			// connection is remade to the new address five times at one-second intervals, about
			// five seconds in all.
			if(ConnectionManager.getProvider()==ProviderEnum.StorageCenter && method.isAttributeSet(StorageCenter.StorageCenterModifyMethod.gManagementIp)){

				method.startMethodAsync();
				int count = 0;
				while(count <5){
					count++;
					Util.sleep(1000);
					ConnectionManager.remakeConnection(method.getManagementIp(), refreshPanel);
				}
						
				
			}else{
				// In every other case the panel waits on the async task through the progress
				// panel.
				handleAsyncTask(ConnectionManager.getService(), method
						.startMethodAsync(), refreshPanel);
			}
		}
		return CmlDialogAnswer.okay();
	}


	
}
