/*
 * Shows one of two dialogs for a Storage Center's secure data feature. Each uses a framework panel
 * whose setupUi builds the form and whose runApiMethod does the API work. The configure dialog
 * reads a trusted root PEM file and one PEM file per controller, all picked by the user. It then
 * starts and handles the root certificate import, followed by the controller certificate import,
 * as async tasks. The unlock dialog embeds a SecureDataPanel and lets it run its own API work. It
 * then starts the unlock and refreshes the cached Storage Center. The inner panels read the outer
 * storageCenter and keyManager fields, and the constructors assign these before attaching a panel.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.ScControllerSecureDataCert;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScSecureDataKeyManager;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.SecureDataPanel;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiFileFilter;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;

public class ScSecureDataDialog extends CmlDialog {
	private static final long serialVersionUID = 7348934541101877508L;
	/**
	 * Only the configure constructor sets this; it stays null in the unlock dialog, whose panel
	 * never reads it.
	 */
	private ScSecureDataKeyManager keyManager = null;
	private StorageCenter storageCenter = null;

	/**
	 * Opens the configuration dialog. The key manager receives the imported certificates.
	 */
	public static boolean configureKeyServer(ScSecureDataKeyManager mgr, StorageCenter sc) {
		ScSecureDataDialog dialog = new ScSecureDataDialog(mgr, sc);
		// True only when the dialog closes with OKAY; any other return gives false.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Opens the unlock dialog.
	 */
	public static boolean unlockStorageCenter(StorageCenter sc) {
		// Uses the single-argument constructor, so keyManager stays null and the UnlockPanel is
		// attached.
		ScSecureDataDialog dialog = new ScSecureDataDialog(sc);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Constructor for the configure a key server dialog.
	 */
	private ScSecureDataDialog(ScSecureDataKeyManager mgr, StorageCenter sc) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_ConfigureKeyServer"),
				CmlUiUtil.getDimension(700, 400), "Key_Management_Server_Certs_dialog");
		this.keyManager = mgr;
		this.storageCenter = sc;
		setDialogPanel(new KeyServerPanel());
	}

	/**
	 * Constructor for the unlock Storage Center dialog.
	 */
	private ScSecureDataDialog(StorageCenter sc) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_UnlockStorageCenter"),
				CmlUiUtil.getDimension(660, 460), null);
		this.storageCenter = sc;
		setDialogPanel(new UnlockPanel());
	}

	/**
	 * Configure the key server.
	 */
	private class KeyServerPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -8457765579612173720L;
		/**
		 * Maps each controller from getControllerList to the text field holding its chosen PEM
		 * path. setupUi fills it and runApiMethod reads it. HashMap iteration has no fixed order,
		 * so the certificate array follows the map's order rather than the controller list's
		 * order.
		 */
		private final Map<ScController, CmlTextField> controllerFields = new HashMap<ScController, CmlTextField>();
		private CmlButton trustedRootBtn;
		/**
		 * Holds the absolute path of the chosen root PEM, written by the Select button's file
		 * chooser.
		 */
		private final CmlTextField trustedRootField = CmlTextField.create("", 52, true);

		private KeyServerPanel() {
			super(null, ClientCatalog.getMessage("SC_ConfigureKeyServer"));
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_KeyServerCert")));
			addComponent(CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_KeyServerCertWarning")));
			addSection();
			addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_KeyServerRootCert")));
			trustedRootBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Select"),
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The chooser is filtered to .pem files; a cancelled chooser or an
							// empty selection leaves the field unchanged.
							JFileChooser fc = CmlUiFileFilter.getFileChooser(CompFileFilter.createFileFilter("pem", "PEM (*.pem)"), ClientCatalog.getMessage("GENERAL_Select"), true);
							if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
								trustedRootField.setText(fc.getSelectedFile().getAbsolutePath());
								// Tells the panel the form changed once a path has been written.
								changesMade();
							}
						}
					});
			addComponentAsBound(ClientCatalog.getMessage("SC_RootCert"), trustedRootField, trustedRootBtn);
			addSection();
			addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_KeyServerControllerCerts")));

			try {
				// Adds one certificate row per controller. If the list cannot be fetched, the
				// exception is shown and setupUi returns an error answer.
				ScController[] controllers = ScSecureDataDialog.this.storageCenter.getControllerList(ConnectionManager
						.getService());
				for (ScController controller : controllers) {
					// Declared final so the anonymous listener below can write the picked path
					// into this controller's own field.
					final CmlTextField certField = CmlTextField.create("", 52, true);
					controllerFields.put(controller, certField);
					CmlButton certButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Select"),
							new ActionListener() {
								@Override
								public void actionPerformed(ActionEvent e) {
									JFileChooser fc = CmlUiFileFilter.getFileChooser(CompFileFilter.createFileFilter("pem", "PEM (*.pem)"), ClientCatalog.getMessage("GENERAL_Select"), true);
									if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION
											&& fc.getSelectedFile() != null) {
										certField.setText(fc.getSelectedFile().getAbsolutePath());
										changesMade();
									}
								}
							});
					addComponentAsBound(
							ClientCatalog.getMessage("SC_ClientCertificate", controller.getName()),
							certField, certButton);
				}
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Import trusted root certificate.
			String root = trustedRootField.getText().trim();
			// An empty or whitespace-only root path returns an error before any file is read or
			// any import is started.
			if (root.length() == 0) {
				return CmlDialogAnswer.errorId("SC_MustSelectRootCert", ClientCatalog.getCatalog(), new Object[] {});
			}
			// The whole PEM file is read into a string, and that text is what the import method
			// receives.
			String trustedRootCert = Util.fileToString(root);
			ScSecureDataKeyManager.ScSecureDataKeyManagerImportTrustedRootCertMethod rootMethod = keyManager.getImportTrustedRootCertMethod(
					ConnectionManager.getService(), trustedRootCert);

			// Generate the controller certificate array.
			ScControllerSecureDataCert[] controllerCerts = new ScControllerSecureDataCert[controllerFields.size()];
			// Indexes the array sized to the map, so each controller fills exactly one slot.
			int i = 0;
			for (ScController controller : controllerFields.keySet()) {
				String file = controllerFields.get(controller).getText().trim();
				// A blank controller path returns an error naming that controller. No import has
				// run yet, because both async tasks start only after this loop.
				if (file.length() == 0) {
					return CmlDialogAnswer.errorId(
							ClientCatalog.getCmlMessage("SC_MustSelectControllerCert", controller.getName()));
				}
				ScControllerSecureDataCert cert = new ScControllerSecureDataCert();
				cert.setController(controller);
				cert.setCert(Util.fileToString(file));
				controllerCerts[i] = cert;
				i++;
			}
			ScSecureDataKeyManager.ScSecureDataKeyManagerImportControllerCertsMethod contrMethod = keyManager.getImportControllerCertsMethod(
					ConnectionManager.getService(), controllerCerts);
			contrMethod.setControllerCerts(controllerCerts);

			// The root import is started and handled first, then the controller import; both run
			// only after every file was read without an error answer.
			handleAsyncTask(ConnectionManager.getService(), rootMethod.startMethodAsync(), refreshPanel);
			handleAsyncTask(ConnectionManager.getService(), contrMethod.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Unlock a Storage Center.
	 */
	private class UnlockPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 1266544072067395451L;

		/**
		 * Created in setupUi and used in runApiMethod, so setupUi has to run before runApiMethod.
		 */
		private SecureDataPanel panel;

		private UnlockPanel() {
			super(null, ClientCatalog.getMessage("SC_UnlockStorageCenter"));
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Builds the SecureDataPanel for this Storage Center with the true flag and calls
			// refreshUi on it before it is added below the three messages.
			panel = new SecureDataPanel(ScSecureDataDialog.this.storageCenter, true);
			panel.refreshUi();
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SecureDataUnlockMessage1"), 500));
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SecureDataUnlockMessage2"), 500));
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SecureDataUnlockMessage3"), 500));
			addSection();
			addComponent(panel);
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// The embedded panel's own API work runs first, and the unlock is started only after
			// it returns.
			panel.runApiMethod(ConnectionManager.getService(), refreshPanel);
			StorageCenter.StorageCenterSecureDataUnlockMethod unlockMethod = ScSecureDataDialog.this.storageCenter
					.getSecureDataUnlockMethod(ConnectionManager.getService());
			handleAsyncTask(ConnectionManager.getService(), unlockMethod.startMethodAsync(), refreshPanel);
			// Refresh the Storage Center object.
			StorageCentersManager.get().getScService(storageCenter.getSerialNumber()).updateSc();
			// Shown after the Storage Center object held by StorageCentersManager has been
			// updated.
			CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_SecureDataUnlockCompleteMessage"));
			return CmlDialogAnswer.okay();
		}
	}
}
