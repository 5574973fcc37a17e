/*
 * Shows a dialog that chooses what information to send with a given phone-home-now method and then
 * starts that method; phoneHomeNow returns whether the user confirmed. setupUi queues, on the
 * event thread, a form with one bound choice of information type, preset to All. runApiMethod
 * starts the method on a new thread and returns OK at once, so the dialog does not wait for the
 * task. A failure on that thread is shown as an error message with English and localized text.
 */
package com.rallarel.client.hostcache.fluidcache.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.PhoneHomeInformationEnum;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Locale;

import javax.swing.SwingUtilities;

public class FluidCacheClusterPhoneHomeDialog extends CmlDialog
{
	private static final long serialVersionUID = -720871434084613808L;

	public static boolean phoneHomeNow(FluidCacheCluster.FluidCacheClusterPhoneHomeNowMethod phoneHomeNowMethod)
	{
		FluidCacheClusterPhoneHomeDialog dialog = new FluidCacheClusterPhoneHomeDialog(phoneHomeNowMethod);
		// Returns true only when showDialog reports OKAY.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidCacheClusterPhoneHomeDialog(FluidCacheCluster.FluidCacheClusterPhoneHomeNowMethod phoneHomeNowMethod)
	throws RallarelApiException
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SendSupportAssistData"), CmlUiUtil.getDimension(400, 200),
			  "Fluid_Cache_Phone_Home_Now_dialog");
		setDialogPanel(new PhoneHomeNowPanel(phoneHomeNowMethod));
	}

	private class PhoneHomeNowPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -6679757457735689638L;

		private final FluidCacheCluster.FluidCacheClusterPhoneHomeNowMethod method;

		private PhoneHomeNowPanel(FluidCacheCluster.FluidCacheClusterPhoneHomeNowMethod method)
		{
			super(method, ClientCatalog.getMessage("SendSupportAssistData"), null);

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
					// Clears the panel first, so running setup again doesn't add a second
					// selector.
					removeAll();
					// The choices are all values from PhoneHomeInformationEnum.getList, with All
					// selected at first.
					addBound(FluidCacheCluster.FluidCacheClusterPhoneHomeNowMethod.gInformationType,
							 PhoneHomeInformationEnum.getList(),
							 PhoneHomeInformationEnum.All);
				}
			});

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// The async work runs on its own thread; because runApiMethod returns okay before that
			// work ends, its failures are reported only through the catch below.
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					}
					catch (RallarelApiMethodException e)
					{
						// The message carries the error text twice: once in the English locale and
						// once localized, using getMessage and getLocalizedMessage.
						CmlUiUtil.showErrorMessage(new CmlMessage(ClientCatalog.getMessage(Locale.ENGLISH,
																						   "ErrorReturnedFromDataCollector",
																						   e.getMessage()),
							ClientCatalog.getMessage("ErrorReturnedFromDataCollector", e.getLocalizedMessage())));
					}
				}
			};

			thread.start();

			return CmlDialogAnswer.okay();
		}
	}
}
