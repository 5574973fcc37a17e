/*
 * Shows a dialog that picks an XML license file and sends its contents through a submit-license
 * method; submitLicense returns whether the user confirmed. setupUi queues, on the event thread, a
 * read-only path field with a Browse link that opens an XML-filtered file chooser. On confirm,
 * runApiMethod reads the chosen file into a string, throws CmlException if the read returns null,
 * stores the text as the license key and starts the method asynchronously. The bound field holds a
 * file path, and the file contents take its place as the key only at submit time.
 */
package com.rallarel.client.hostcache.fluidcache.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.client.Client;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.common.util.Util;
import com.rallarel.common.util.filefilters.CompFileFilter;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiFileFilter;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class FluidCacheClusterSubmitLicenseDialog extends CmlDialog
{
	private static final long serialVersionUID = 6491835611164101378L;

	public static boolean submitLicense(FluidCacheCluster.FluidCacheClusterSubmitLicenseMethod submitLicenseMethod)
	{
		FluidCacheClusterSubmitLicenseDialog dialog = new FluidCacheClusterSubmitLicenseDialog(submitLicenseMethod);
		// Returns true only when showDialog reports OKAY.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidCacheClusterSubmitLicenseDialog(FluidCacheCluster.FluidCacheClusterSubmitLicenseMethod submitLicenseMethod)
	throws RallarelApiException
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CACHE_SubmitLicense"), CmlUiUtil.getDimension(670, 180),
			  "Fluid_Cache_Submit_License_dialog");
		setDialogPanel(new submitLicensePanel(submitLicenseMethod));
	}

	private class submitLicensePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -6679757457735689638L;

		private final FluidCacheCluster.FluidCacheClusterSubmitLicenseMethod method;
		/**
		 * Created in the queued setup runnable; runApiMethod reads it, so that runnable must run
		 * before submit or this field is still null.
		 */
		private CmlApiStringBoundControl licenceKeyBound;

		private submitLicensePanel(FluidCacheCluster.FluidCacheClusterSubmitLicenseMethod method)
		{
			super(method, "Submit License", null);

			this.method = method;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					// Clears the panel first, so running setup again doesn't add a second path
					// row.
					removeAll();
					licenceKeyBound = new CmlApiStringBoundControl(FluidCacheCluster.FluidCacheClusterSubmitLicenseMethod.gLicenseKey, "");
					licenceKeyBound.getLabel().setText(ClientCatalog.getMessage("CACHE_LicenseFile"));
					// Made read-only, so the path can only be set through the Browse chooser.
					licenceKeyBound.getTextField().setEditable(false);
					CmlButton debugLogsBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("CACHE_Browse"), new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							// When the field already holds a path, the chooser opens with that
							// file selected.
							String fileName = licenceKeyBound.getTextField().getText().trim();
							JFileChooser fc = CmlUiFileFilter.getFileChooser(CompFileFilter.gXMLFilter,
																			 ClientCatalog.getMessage("CACHE_SelectLicenseFile"), true);

							if (fileName.length() > 0)
							{
								fc.setSelectedFile(new File(fileName));
							}

							if (fc.showOpenDialog(Client.getFrame()) == JFileChooser.APPROVE_OPTION)
							{
								File file = fc.getSelectedFile();
								// Stores the absolute path after passing it through the XML
								// filter's setExtension.
								licenceKeyBound.getTextField().setText(CompFileFilter.gXMLFilter.setExtension(file.getAbsolutePath()));
							}
						}
					});
					addBound(licenceKeyBound, debugLogsBtn, false);
				}
			});

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException,
																					 CmlException
		{
			// Reads the file named in the path field; a null result is reported as a license file
			// that was not found, with the path in the message.
			String licFile = Util.fileToString(licenceKeyBound.getTextField().getText());
			if (licFile == null)
			{
				throw new CmlException(new MessageDescriptor("ClientCatalog", "CACHE_LicenseFileNotFound", null,
															 licenceKeyBound.getTextField().getText()), 2);
			}
			// The license key is replaced with the file's text just before the method starts, so
			// the method never sends the path itself.
			method.setLicenseKey(licFile);

			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			return CmlDialogAnswer.okay();
		}
	}
}
