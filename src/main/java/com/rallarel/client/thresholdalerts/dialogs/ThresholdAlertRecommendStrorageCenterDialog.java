/*
 * Shows why a threshold alert recommends moving to another Storage Center, and which one. setupUi
 * shows the alert's definition, current Storage Center and recommend reason, asks the server for
 * the recommended Storage Center, and resolves both centers through the locally loaded Storage
 * Center services. For volume alerts it adds a link that starts live volume creation toward the
 * recommended center on a background thread and closes the dialog. Any lookup or server failure
 * ends setup with an error answer. OK runs nothing.
 */
package com.rallarel.client.thresholdalerts.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.objects.thresholdalert.TaAlert;
import com.rallarel.api.objects.thresholdalert.TaDefinition;
import com.rallarel.client.replication.dialogs.ScLiveVolumeDialog;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.objects.TaAlertUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ThresholdAlertRecommendStrorageCenterDialog  extends CmlDialog
{
	private static final long serialVersionUID = 6799210647110181186L;
	private final TaAlertUi alertUi;


	public static void recommendStorageCenter(TaAlertUi ui)
	{
		// The dialog is shown from here; nothing is returned to the caller.
		ThresholdAlertRecommendStrorageCenterDialog dialog = new ThresholdAlertRecommendStrorageCenterDialog(ui);
		dialog.showDialog();
	}
	
	private ThresholdAlertRecommendStrorageCenterDialog(TaAlertUi alert)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("TH_RecommendStorageCenter"), CmlUiUtil.getDimension(600, 350), "Recommend_Storage_Center_dialog");
		alertUi = alert;
		this.setDialogPanel(new RecommendPanel());
	}
	
	/**
	 * Builds all of its content in setupUi, because the recommendation needs a server call before
	 * it can be shown.
	 */
	private class RecommendPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -3049642297109323647L;
		
		private RecommendPanel()
		{
			super("RecommendStorageCenter", (String)null);
		}
	
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			TaAlert alert = alertUi.getApiObject();
			StorageCenterService scService = StorageCentersManager.get().getScService(alert.getScSerialNumber());
			// Each link in the chain is checked, because the alert's Storage Center may not be
			// loaded in this client; setup stops before any field is added.
			if (scService == null || scService.getSc() == null || scService.getSc().getApiObject() == null)
			{
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_CurrentSCCouldNotBeFound", alert.getScSerialNumber()));
			}
			StorageCenterUi sc = scService.getSc();

			// The definition is looked up by the alert's definition index from the manager's
			// cached list, not fetched from the server.
			TaDefinition definition = ThresholdAlertManager.get().getThresholdDefinition(alert.getDefinitionIndex()).getApiObject();
			addComponentAsBound(TaDefinition.gType.getUiString(),  CmlTextField.create(definition.getType().getUiString(), 32, true));
			addComponentAsBound(TaDefinition.gAlertObjectType.getUiString(), CmlTextField.create(definition.getAlertObjectType().getUiString(), 32, true));
			addComponentAsBound(TaDefinition.gAlertDefinition.getUiString(), CmlTextField.create(definition.getAlertDefinition().getUiString(), 32, true));
			addComponentAsBound(ClientCatalog.getMessage("SC_CurrentStorageCenter"), CmlTextField.create(sc.getApiObject().getName(), 32, true));
			// The recommend reason is an array, so it is joined into one string for a single text
			// field.
			addComponentAsBound(TaAlert.gRecommendReason.getUiString(), CmlTextField.create(Util.arrayToString(alert.getRecommendReason(), false, true), 32, true));
			
			// Final so the link's listener can capture it; it stays null for non-volume alerts,
			// and that suppresses the move link below.
			final ScVolumeUi volume;
			if (definition.getAlertObjectType() == ThresholdAlertObjectTypeEnum.Volume)
			{
				volume = scService.getScVolume(alert.getAlertObjectIndex());
				if (volume == null)
				{
					return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_VolumeCouldNotBeFound", alert.getScSerialNumber(), alert.getAlertObjectIndex()));
				}
				addComponentAsBound(ClientCatalog.getMessage("SC_Volume"), CmlTextField.create(volume.getApiObject().getName(), 32, true));
			}
			else
			{
				volume = null;
			}
			
			StorageCenter newSc;
			try
			{
				// The only server round trip in setup; either exception type is shown to the user
				// and turns into an error answer.
				newSc = alert.runGetRecommendedStorageCenter(ConnectionManager.getService());
			}
			catch(RallarelApiException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			catch(RallarelApiMethodException e)
			{
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			// The returned Storage Center must also be loaded locally, because the move link needs
			// its UI object, not just the API object.
			StorageCenterService newScService = StorageCentersManager.get().getScService(newSc.getScSerialNumber());
			if (newScService == null || newScService.getSc() == null || newScService.getSc().getApiObject() == null)
			{
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("SC_RecommendedSCCouldNotBeFound", alert.getScSerialNumber()));
			}
			final StorageCenterUi recommendSc = newScService.getSc();
			// A new section separates the recommended center from the current alert details above
			// it.
			this.addSection();
			addComponentAsBound(ClientCatalog.getMessage("SC_RecommendedStorageCenter"),  CmlTextField.create(recommendSc.getApiObject().getName(), 32, true));
			// The move link exists only when a volume was resolved, that is, only for volume
			// alerts.
			if (volume != null)
			{
				CmlButton moveBtn = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_ConvertToLVToMoveToRecommendedSC"), new ActionListener() 
				{
					@Override
					public void actionPerformed(ActionEvent arg0)
					{
						moveVolumeToRecommendedStorageCenter(volume, sc, recommendSc);
					}
				});
				this.addComponent(moveBtn);
			}
			
			
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Live volume creation is started on its own named thread, so the dialog's event handler
		 * does not wait for it.
		 */
		private void moveVolumeToRecommendedStorageCenter(final ScVolumeUi volume, final StorageCenterUi sourceSc, final  StorageCenterUi recommendedSc)
		{
			new Thread("CreateRecommendedLiveVolume")
			{
				public void run()
				{
					ScLiveVolumeDialog.createLiveVolume(sourceSc, volume, recommendedSc);
				}
			}.start();	
			
			// The dialog closes right after the thread starts, without waiting for the live volume
			// to be created.
			this.dispose();
		}


		// The dialog only displays the recommendation; there is nothing to run on OK.
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			return CmlDialogAnswer.okay();
		}

	}	
}
