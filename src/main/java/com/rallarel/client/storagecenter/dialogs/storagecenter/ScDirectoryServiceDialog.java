package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.enums.DirectoryServiceStatusEnum;
import com.rallarel.api.objects.storagecenter.ScDirectoryService;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlFileChooser;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiPasswordBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Displays either an upload dialog to upload a root certificate authority, a join dialog which will join the storage center to a domain,
 * or a dialog which tests the directory servers.
 */
public class ScDirectoryServiceDialog extends CmlDialog
{
	private static final long serialVersionUID = 9135744518108981072L;
	private static String EDITCARD_DirectoryService = ClientCatalog.getMessage("SC_DirectoryService");

	/**
	 * start the test
	 * @return true if the dialog was closed with okay
	 */
	public static boolean testDirectoryServers(ScDirectoryService.ScDirectoryServiceTestConnectionMethod method)
	{	
		ScDirectoryServiceDialog dialog = new ScDirectoryServiceDialog(method, ClientCatalog.getMessage("SC_LdapTestServer"));

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Displays the dialog to join the storage center to a kerberos domain
	 * @param sc
	 * @return true if the dialog was closed with okay
	 */
	public static boolean displayJoinDialog(StorageCenter sc) 
	{
		ScDirectoryServiceDialog dialog = new ScDirectoryServiceDialog(ClientCatalog.getMessage("SC_JoinSCToKerberosDomain"), sc, true, 625);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Displays the dialog to upload a TLS certificate
	 * @param sc
	 * @return true if the dialog was closed with okay
	 */
	public static boolean displayUploadDialog(StorageCenter sc) 
	{
		ScDirectoryServiceDialog dialog = new ScDirectoryServiceDialog(ClientCatalog.getMessage("SC_UploadTLSCertificate"), sc, false, 750);

		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Used to display test panels for directory services
	 * @param method
	 * @param action
	 */
	private ScDirectoryServiceDialog(ScDirectoryService.ScDirectoryServiceTestConnectionMethod method, String action) 
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.NONE, action, CmlUiUtil.getDimension(600, 400), null);
		setDialogPanel(new TestDirectoryServersPanel(method, action));
		// The dialog has no buttons (CmlDialogOption.NONE), so okay is fired here and the test
		// starts without user input.
		fireOkaySelected();
	}

	/**
	 * Used to display either the upload or join pannel
	 * @param action
	 * @param sc
	 * @param join
	 * @param horizontal
	 */
	private ScDirectoryServiceDialog(String action, StorageCenter sc, boolean join, int horizontal)
	{
		// horizontal is the dialog width; the height is fixed at 150 for both the join and upload
		// layouts.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, action, CmlUiUtil.getDimension(horizontal, 150), null);

		if (join)
		{
			setDialogPanel(new JoinPanel(sc));
		} 
		else
		{
			setDialogPanel(new UploadPanel(sc));
		}
	}
	
	/**
	 * Panel to test if connections can be made to a list of kerb/ldap servers
	 */
	private class TestDirectoryServersPanel extends CmlMethodDialogPanel 
	{
		private static final long serialVersionUID = -3681229253438564184L;

		final ScDirectoryService.ScDirectoryServiceTestConnectionMethod method;

		private TestDirectoryServersPanel(ScDirectoryService.ScDirectoryServiceTestConnectionMethod method, String action) 
		{
			super(method, action, null);
			this.method = method;
			// The panel has no bound controls and so never records changes itself. This flag marks
			// it as changed regardless.
			alwaysChanged = true;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) 
		{
			//Panel has no bound objects, and therefore will never be able to have changes, so return okay
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException 
		{
			//display message for successfully being able to connect
			try
			{
				RallarelApiMethodReturnObject retObj = null;
				retObj = handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

				// A null result shows no message. A false result shows the server's error string.
				if (retObj != null)
				{
					if (retObj.getBoolReturnObj())
					{
						CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_SuccessfullyTestedDirectoryServers"));
					}
					else
					{
						CmlUiUtil.showMessage(retObj.getErrorString());
					}
				}
			}
			catch (Exception e)
			{
				CmlUiUtil.showMessage(e.getLocalizedMessage());
			}		

			// Okay is returned whether the test passed, failed or threw, so the dialog closes in
			// every case.
			return CmlDialogAnswer.okay();
		}
	}
	
	/**
	 * Panel to join a storage center to a domain.
	 * <ul>
	 * <li>DomainAdminUserName</li>
	 * <li>DomainAdminPassword</li>
	 * </ul>
	 */
	private class JoinPanel extends CmlMethodDialogPanel 
	{
		private static final long serialVersionUID = -1241665213454146306L;

		/** Storage center to update */
		private final StorageCenter sc;

		private ScDirectoryService ldapSettings;
		private ScDirectoryService.ScDirectoryServiceJoinMethod joinMethod;

		// BOUND OBJECTS
		
		/** [JOIN] Kerberos admin user name */
		private CmlApiStringBoundControl DomainAdminUserName;
		/** [JOIN] Kerberos admin password */
		private CmlApiPasswordBoundControl DomainAdminUserPassword;
		
		
		/**
		 * Creates a new panel which asks for the domain admin credentials used to join the
		 * given storage center to a domain.
		 * 
		 * @param sc
		 * 		The storage center to update
		 */
		public JoinPanel(StorageCenter sc) 
		{
			super(EDITCARD_DirectoryService, null);
			
			this.sc = sc;

			refreshUi();
		}
		
		@Override
		public void refreshUiData()
		{
			StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());

			if (service != null)
			{
				try 
				{
					this.ldapSettings = ScDirectoryService.get(ConnectionManager.getService(), Long.toString(sc.getScSerialNumber()));

					if (ldapSettings != null)
					{
						// The join method starts with empty credentials; the bound controls below
						// supply the user name and password.
						joinMethod = ldapSettings.getJoinMethod(ConnectionManager.getService(), "", "");
						setMethod(joinMethod);

						// Controls are built on the Swing event thread. removeAll clears any
						// controls from an earlier refresh so fields are not duplicated.
						SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								removeAll();

								DomainAdminUserName = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceJoinMethod.gDomainAdminUserName, "");
								addBound(DomainAdminUserName);

								DomainAdminUserPassword = CmlApiBoundControl.createPasswordBound(ScDirectoryService.ScDirectoryServiceJoinMethod.gDomainAdminPassword, "");
								addBound(DomainAdminUserPassword);
							}
						});
					}
				}
				catch (RallarelApiMethodException e) 
				{
					// Failures are only logged. The panel then has no input controls, and
					// joinMethod keeps its earlier value, null on first load.
					ClientLoggingUtil.logException(e, 9);
				}
			}
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException 
		{
			//Join the domain
			if (joinMethod != null)
			{
				// If the join method could not be built, no join is sent and an error answer is
				// returned.
				handleAsyncTask(ConnectionManager.getService(), joinMethod.startMethodAsync(), refreshPanel);
			}
			else
			{
				return CmlDialogAnswer.error();
			}

			//Need to check if the SC is successfully joined to the domain and is in a functioning state again. Want to give up after a while
			int waitLimit = 60;
			int waitCount = 0;
			boolean statusChanged = false;

			while(waitCount < waitLimit)
			{
				waitCount++;

				try
				{
					//Grab it again
					ldapSettings = sc.getDirectoryService(ConnectionManager.getService());
					// Any status other than NotJoined ends the wait, not only a joined one. Lookup
					// failures are logged and the loop keeps polling.
					if (ldapSettings.getServiceStatus() != DirectoryServiceStatusEnum.NotJoined)
					{
						statusChanged = true;
						break;
					}
				}
				catch (RallarelApiException e)
				{
					ClientLoggingUtil.logException(e, 9);
				}

				Util.sleepInSeconds(5);
			}

			return statusChanged ? CmlDialogAnswer.okay() : CmlDialogAnswer.error();
		}
	}
	
	/**
	 * Panel to upload the Certificate Authority's ROOT pem certificate to storage center 
	 */
	private class UploadPanel extends CmlMethodDialogPanel 
	{
		private static final long serialVersionUID = -2120174421887695375L;

		/** Storage center to update */
		private final StorageCenter sc;

		private ScDirectoryService ldapSettings;
		private ScDirectoryService.ScDirectoryServiceUploadCertAuthorityPemMethod uploadCaPemMethod;

		// BOUND OBJECTS
		/** certificateAuthorityPem field for kerberos */
		private CmlApiStringBoundControl caPemBound;
		
		//Label to choose a PEM file
		private CmlLabel fileLoadCertificateButton;

		/**
		 * Creates a new panel which displays the Directory Service Settings with editable bound controls.
		 * 
		 * @param sc
		 * 		the storage center to update
		 */
		public UploadPanel(StorageCenter sc) 
		{
			super(EDITCARD_DirectoryService, null);
			
			this.sc = sc;

			refreshUi();
		}

		@Override
		public void refreshUiData()
		{
			StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());

			if (service != null)
			{
				try 
				{
					this.ldapSettings = sc.getDirectoryService(ConnectionManager.getService());

					if (ldapSettings != null)
					{
						uploadCaPemMethod = ldapSettings.getUploadCertAuthorityPemMethod(ConnectionManager.getService(), "");

						// removeAll clears controls from an earlier refresh before the field and
						// the chooser label are added.
						SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								removeAll();

								// Uploads certificate authority PEM file (kerberos)
								caPemBound = CmlApiBoundControl.createBound(ScDirectoryService.ScDirectoryServiceUploadCertAuthorityPemMethod.gCertAuthorityPem, "");
								fileLoadCertificateButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_UploadCertificate"), new MouseAdapter()
								{
									@Override
									public void mouseReleased(MouseEvent e)
									{
										displayCertAuthorityPemFileChooser();
									}
								});

								addBound(caPemBound, fileLoadCertificateButton);
							}
						});

						// Opens the chooser as soon as the panel loads. Both runnables go on the
						// Swing event queue in order, so caPemBound exists before the chooser sets
						// its text.
						displayCertAuthorityPemFileChooser();
					}
				}
				catch (RallarelApiMethodException e) 
				{
					// Failures are only logged, leaving no controls and no upload method. The
					// chooser is not opened.
					ClientLoggingUtil.logException(e, 9);
				}
			}
		}

		/**
		 * Select a pem file to load into kerberos setting
		 */
		private void displayCertAuthorityPemFileChooser() 
		{
			// Also called from the label's mouse handler, so the chooser can be reopened to
			// replace the certificate.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					CmlFileChooser filechooser = new CmlFileChooser(
							ClientCatalog.getMessage("SC_SelectTLSCertificate"), 
							CmlUiMessageCatalog.getMessage("FileChooser_Select"), 
							"pem", 
							CmlUiMessageCatalog.getMessage("FileChooser_PEMCertificateFileType"), 
							true, false, true, Client.getFrame());

					//Get absolute path
					caPemBound.setText(filechooser.getSelectedFilePath());
					// The certificate contents go to the upload method; the bound text field only
					// shows the chosen path.
					uploadCaPemMethod.setCertAuthorityPem(filechooser.getContents());
					changesMade();
				}
			});
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException 
		{
			// If the upload method was never built, nothing is uploaded and okay is still
			// returned.
			if (uploadCaPemMethod != null)
			{
				// An upload with no certificate contents is refused with an error message and an
				// error answer.
				if(uploadCaPemMethod.getCertAuthorityPem().isEmpty())
				{
					CmlUiUtil.showErrorMessage(ClientCatalog.getMessage("SC_UploadTLSCertificateError"));
					return CmlDialogAnswer.error();
				}

				//Upload the pem file
				handleAsyncTask(ConnectionManager.getService(), uploadCaPemMethod.startMethodAsync(), refreshPanel);
			}

			return CmlDialogAnswer.okay();
		}
	}
}
