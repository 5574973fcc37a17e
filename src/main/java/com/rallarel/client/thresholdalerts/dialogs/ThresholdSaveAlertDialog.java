/*
 * Exports threshold alerts to a file, split into a current section and a historical section that
 * the user can include or leave out with two checkboxes. The viewer passed in decides which alerts
 * count: only alerts whose serial number and definition it reports as selected are written. The
 * alert list is read from the manager at export time, not when the dialog opens.
 */
package com.rallarel.client.thresholdalerts.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.api.objects.thresholdalert.TaAlert;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.thresholdalerts.ThresholdAlertManager;
import com.rallarel.client.thresholdalerts.ThresholdAlertViewer;
import com.rallarel.client.thresholdalerts.objects.TaAlertUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlSaveDialogPanel;
import com.rallarel.ui.object.export.CmlApiExportHandler;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JCheckBox;

public class ThresholdSaveAlertDialog extends CmlDialog
{
	private static final long serialVersionUID = 1951822493537154611L;
	
	public static CmlDialogReturn saveThresholdAlerts(ThresholdAlertViewer thresholdAlertViewer, Collection<StorageCenterUi> selectedStorageCenters)
	{		
		ThresholdSaveAlertDialog dialog = new ThresholdSaveAlertDialog(thresholdAlertViewer, selectedStorageCenters);
		return dialog.showDialog();
	}
	
	private ThresholdSaveAlertDialog(ThresholdAlertViewer thresholdAlertViewer, Collection<StorageCenterUi> selectedStorageCenters) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("TH_SaveThresholdAlerts"), CmlUiUtil.getDimension(640, 220), "Save_Threshold_Alerts_dialog");
		this.setDialogPanel(new SavePanel(thresholdAlertViewer, selectedStorageCenters));	
	}
	
	private class SavePanel extends CmlSaveDialogPanel
	{
		private static final long serialVersionUID = -3980014919807952957L;
		/**
		 * Kept only for its isSelected check in exportData.
		 */
		ThresholdAlertViewer viewer;
		/**
		 * Both sections are included by default.
		 */
		private final JCheckBox currentChBox=CmlCheckBox.create(ClientCatalog.getMessage("TH_SaveCurrentThresholdAlerts"), true);
		private final JCheckBox historicalChBox=CmlCheckBox.create(ClientCatalog.getMessage("TH_SaveHistoricalThresholdAlerts"), true);
		
		private SavePanel(ThresholdAlertViewer thresholdAlertViewer, Collection<StorageCenterUi> selectedStorageCenters)
				
		{
			super("SaveEvents", null);
	
			// The checkboxes are added before the file chooser, so they appear above it.
			this.addPanelComponents();
			this.addFileChooser();
			viewer=thresholdAlertViewer;
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		
		protected void addPanelComponents() 
		{
			currentChBox.setOpaque(false);
			historicalChBox.setOpaque(false);
			this.addComponent(currentChBox);
			this.addComponent(historicalChBox);
		}

		@Override
		protected String getExportTitle()
		{
			return ClientCatalog.getMessage("ThresholdAlerts");
		}

		@Override
		protected boolean exportData(CmlApiExportHandler exportHandler)
		{
			// The manager's whole alert list is split in one pass: alerts the viewer does not
			// select are dropped, and the rest go to current or historical by isCurrent.
			Collection<TaAlertUi> uiList = ThresholdAlertManager.get().getThresholdAlertList();
			ArrayList<TaAlertUi> currList=new ArrayList<TaAlertUi>();
			ArrayList<TaAlertUi> histList=new ArrayList<TaAlertUi>();			
			
			for(TaAlertUi obj : uiList)
			{
				if(viewer.isSelected(obj.getApiObject().getScSerialNumber(),obj.getDefinition()))
				{
					if(obj.getApiObject().isCurrent())
					{
						currList.add(obj);
					}
					else
						histList.add(obj);
				}
			}
			// Each section is added only if its box is checked, so unchecking both exports no
			// alert list.
			if(currentChBox.isSelected())
			{
				CmlApiExportObject<TaAlert> currentList = new CmlApiExportObject<TaAlert>(ClientCatalog.getMessage("TH_CurrentThresholdAlerts"), TaAlertUi.getColumns(), currList);
				handler.addObjectList(currentList);
			}
			if(historicalChBox.isSelected())
			{
				// Historical alerts use their own column set, unlike current alerts.
				CmlApiExportObject<TaAlert> historicalist = new CmlApiExportObject<TaAlert>(ClientCatalog.getMessage("TH_HistoricalThresholdAlerts"), TaAlertUi.getHistoricalColumns(), histList);
				handler.addObjectList(historicalist);
				
			}
			
			// Always true, even when no section was added.
			return true;
		}	
	}
}
