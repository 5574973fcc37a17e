/*
 * Lets a user restore or restart disaster-recovery restore points, either as a four-step wizard or
 * as a single settings panel for one restore point. The wizard picks a replication control pair,
 * shows recovery warnings and the mirror-back and auto-deactivate options, lets the user check
 * restorable points, and lists them for review. Its finish step runs each point's restore method
 * with the settings stored on that point. The settings panel loads a point's DrRestoreSettings
 * into controls, shows or hides them by recovery mode, and writes them back. The outer dialog's
 * service, destService, rootFolder and folders fields are shared by both modes and must be filled
 * before the settings panel builds its controls.
 */
package com.rallarel.client.replication.dialogs;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ReplicationRestorePointStateEnum;
import com.rallarel.api.enums.ReplicationTypeEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.enums.SyncReplicationModeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.DrActivateSettings;
import com.rallarel.api.methodobjects.DrRestoreSettings;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationControl;
import com.rallarel.api.objects.disasterrecovery.DrScReplicationRestorePoint;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScLiveVolume;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScReplicationQosNode;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.replication.objects.DrScReplicationControlUi;
import com.rallarel.client.replication.objects.DrScReplicationRestorePointUi;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.mapping.ScAdvancedMappingDialog;
import com.rallarel.client.storagecenter.dialogs.server.ScServerDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileDialog;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.replication.ScReplicationQosNodeUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlAbstractWizardPanel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.panels.CmlHeaderPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A private constructor builds either mode. The dialog is opened through the two static methods,
 * or from the wizard's edit menu with the wizard's dialog as parent.
 */
public class DrRecoverRestorePointDialog extends CmlDialog{

	private static final long serialVersionUID = -366446225802418240L;
	/**
	 * The restore point being edited by the single settings panel; null means the dialog shows the
	 * wizard instead.
	 */
	private final DrScReplicationRestorePointUi rsPoint;
	/**
	 * The wizard's dialog when this one was opened from its edit menu, otherwise null.
	 * AttributePanel uses it to decide whether to run the restore now or only store the edited
	 * settings on the restore point.
	 */
	private final DrRecoverRestorePointDialog parent;

	/**
	 * Service of the source storage center of the chosen pair. Servers, replay profiles and
	 * folders offered in the settings panel are looked up on it.
	 */
	protected StorageCenterService service;
	/**
	 * Service of the destination storage center. Its QoS node list is checked before restoring,
	 * and its volume caches are flushed afterwards.
	 */
	protected StorageCenterService destService;
	/**
	 * The folder with id 0 on the source service; used as the initial folder in the picker and as
	 * the folder sent when none was chosen.
	 */
	protected ScVolumeFolderUi rootFolder;
	/**
	 * Every volume folder of the source service, copied into the folder picker and searched to
	 * match the folder stored in existing settings.
	 */
	protected Collection<ScVolumeFolderUi> folders;
	
	/**
	 * Opens the wizard with no restore point and returns true only when the dialog closes with
	 * OKAY.
	 */
	public static boolean recoveryRestorePoints(){
		DrRecoverRestorePointDialog dialog = new DrRecoverRestorePointDialog(null, null);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}
	
	/**
	 * Opens the single settings panel for one restore point; with no parent dialog, saving runs
	 * the restore straight away.
	 */
	public static boolean recoveryRestorePoint(DrScReplicationRestorePointUi restorePoint){
		DrRecoverRestorePointDialog dialog = new DrRecoverRestorePointDialog(null, restorePoint);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private DrRecoverRestorePointDialog(DrRecoverRestorePointDialog parentDialog, DrScReplicationRestorePointUi restorePoint) {
		// The title is the same in both modes; the wizard gets a wider 875 by 450 window and a
		// different help topic than the 800 by 450 single panel.
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("RestoreRestart"),
				restorePoint == null ? CmlUiUtil.getDimension(875, 450) : CmlUiUtil.getDimension(800, 450),
				restorePoint == null ? "Restore_Restart_DR_Volumes_wizard" : "Restore_Restart_DR_Volumes_dialog");
		parent = parentDialog;
		rsPoint = restorePoint;
		
		// A null restore point selects the wizard; any other value edits just that point.
		if(rsPoint == null)
			setDialogPanel(new MultiWizard());
		else
			setDialogPanel(new AttributePanel());
	}
	
	/**
	 * Shows the server picker for the given storage center and mirrors its result into the label:
	 * the server's small icon and name, or a cleared label when no server comes back. The
	 * selection is returned so the caller can track it.
	 */
	protected static ScServerUi selectServer(ScServerUi selectedServer, StorageCenter storageCenter, CmlLabel serverLabel){
		ScServerUi server = ScServerDialog.selectServer(selectedServer, storageCenter, false);
		if(server == null){
			serverLabel.setIcon(null);
			serverLabel.setText("");
		}else{
			serverLabel.setIcon(server.getSmallImage());
			serverLabel.setText(server.getApiObject().getName());
		}
		return server;
	}
	
	/**
	 * Checks that the source service exists and is connected, then loads the root folder and the
	 * folder list. It returns an error answer at the first missing piece and leaves the fields it
	 * has not reached unchanged.
	 */
	private CmlDialogAnswer setupObjects(){
		if(service == null || service.getSc() == null || service.getSc().getApiObject() == null)
			return CmlDialogAnswer.errorId("REPL_DestinationSCNotFound", ClientCatalog.getCatalog());
		
		if(!service.getSc().getApiObject().isConnected())
			return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage("DestStorageCenterNotUp", destService.getSc().getApiObject().getName()));
		
		// The folder id 0 is asked for explicitly; a null result means the folder cache could not
		// be read.
		rootFolder = service.getScVolumeFolder(0L);
		if(rootFolder == null)
			return CmlDialogAnswer.error();
		
		folders = service.getScVolumeFolderList();
		if(folders == null)
			return CmlDialogAnswer.error();
		
		return CmlDialogAnswer.okay();
	}

	/**
	 * Wizard card whose fields carry data from one step to the next. Step one fills control and
	 * fullRestorePointList, step two fills mirrorBackOnly and autoDeactivate, step three fills
	 * restorePointList with per-point settings, and step four shows that list.
	 */
	public class MultiWizard extends CmlWizardDialogPanel{
		private static final long serialVersionUID = -4741527571871598529L;

		/**
		 * Replication control pair chosen in the first step; its restore points feed every later
		 * step.
		 */
		private DrScReplicationControlUi control;
		/**
		 * Every restore point of the chosen pair, including those that cannot be restored; step
		 * three splits it into two tables.
		 */
		private Collection<DrScReplicationRestorePointUi> fullRestorePointList;
		/**
		 * The restore points checked in step three; finishWizard restores exactly these, in list
		 * order.
		 */
		private Collection<DrScReplicationRestorePointUi> restorePointList;
		/**
		 * Kept as a field so the edit menu can refresh its table after a child dialog changes a
		 * point's settings.
		 */
		private final ConfigureRestorePointsPanel configurePanel;
		
		/**
		 * Choices from the warning step; step three copies them into each non-live-volume point's
		 * settings.
		 */
		private boolean mirrorBackOnly;
		private boolean autoDeactivate;
		
		private MultiWizard(){
			// The card order matters, because each card's goForward fills wizard fields that the
			// following cards read in setSelected or setupUi.
			ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
			cards.add(new SelectControlPanel(this));
			cards.add(new ActivateWarningPanel(this));
			cards.add(new SelectRestorePointsPanel(this));
			configurePanel = new ConfigureRestorePointsPanel(this);
			cards.add(configurePanel);
			setCards(cards);
		}
		
		/**
		 * Runs the restore for each selected point using the settings stored on its UI object. The
		 * first API exception shows a dialog and returns error, and points already restored stay
		 * restored. The finally block flushes destination caches and refreshes the viewer even on
		 * failure.
		 */
		@Override
		protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel){
			refreshPanel.setMessage(ClientCatalog.getMessage("REPL_RunningRestore"));			
			try {
				for(DrScReplicationRestorePointUi rs: restorePointList){
					DrScReplicationRestorePoint restorePoint = rs.getApiObject();
					DrRestoreSettings restoreSettings = rs.getRestoreSettings();
					// For a live volume whose recover flag was never set, for example because the
					// user never opened its settings, the flag is written as false first. It then
					// becomes true only when a live volume is found and reports repairable; a null
					// live volume leaves it false.
					if(restorePoint.isLiveVolume()){
						if(!restoreSettings.isAttributeSet(DrRestoreSettings.gRecoverLiveVolume)){
							restoreSettings.setRecoverLiveVolume(false);
							ScLiveVolume liveVolume = rs.getApiObject().getLiveVolume(ConnectionManager.getService());
							restoreSettings.setRecoverLiveVolume((liveVolume != null && liveVolume.isRepairable()));
						}
					}
					// Each point gets its own restore method object bound to the current
					// connection, so settings from one point never reach another.
					DrScReplicationRestorePoint.DrScReplicationRestorePointRestoreMethod activateMethod = rs.getApiObject().getRestoreMethod(ConnectionManager.getService());
					activateMethod.setRestoreSettings(restoreSettings);
					activateMethod.runMethod();					
				}
			} catch (RallarelApiException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			} finally{
				// The destination's volume, folder and storage-usage caches are flushed so the
				// views reread volumes the restore may have created.
				if(DrRecoverRestorePointDialog.this.destService != null){
					DrRecoverRestorePointDialog.this.destService.flushScVolumeHash();
					DrRecoverRestorePointDialog.this.destService.flushScVolumeFolderHash();
					DrRecoverRestorePointDialog.this.destService.flushVolumeStorageUsageCache();
					DrRecoverRestorePointDialog.this.destService.flushVolumeFolderStorageUsageCache();
				}
				
				Client.getPanel().getStorageViewer().refreshLastSelected();
			}
			// Waits two seconds before telling the user to monitor the activation.
			Util.sleepInSeconds(2);
			CmlUiUtil.showMessage(ClientCatalog.getMessage("MonitorDRActivation"));
			return CmlDialogAnswer.okay();
		}
			
		/**
		 * Builds the context menu for the review table with one edit-settings item. The item opens
		 * a child dialog whose parent is this dialog, so saving stores the settings on the restore
		 * point instead of running the restore. The table is refreshed afterwards to show the new
		 * values.
		 */
		public CmlMenu<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> getRestorePointMenu(DrScReplicationRestorePointUi rsPoint){
			CmlMenu<DrScReplicationRestorePoint,DrScReplicationRestorePointUi> menu = new CmlMenu<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(
					true);
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage(
					"replication", "properties"), true, new CmlMenuItemListener<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>() {
				@Override
				public void menuItemSelected(List<DrScReplicationRestorePointUi> objectList) {
					// Only the first selected object is edited, even if several rows are selected.
					DrRecoverRestorePointDialog dialog = new DrRecoverRestorePointDialog(DrRecoverRestorePointDialog.this, objectList.get(0));
					dialog.showDialog();
					configurePanel.refreshTable();
				}
			},Client.getIsVolumeManagerMenuValidator());
			return menu;
		}
	}
	
	/**
	 * First wizard step: a table of replication control pairs to pick from.
	 */
	private class SelectControlPanel extends CmlAbstractWizardPanel{
		private static final long serialVersionUID = 5562316608731601015L;
		protected MultiWizard wizard;
		private CmlTablePanel<DrScReplicationControl, DrScReplicationControlUi> table;

		private SelectControlPanel(MultiWizard multiWizard) {
			super(new BorderLayout(),"SelectControl");
			wizard = multiWizard;
		}

		@Override
		public CmlDialogAnswer setSelected() {
			// The table is built on the first visit only; later visits reuse it and just reload
			// its rows.
			if(table == null){
				table = new CmlTablePanel<DrScReplicationControl, DrScReplicationControlUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, DrScReplicationControlUi.getColumns());
				add(table, BorderLayout.CENTER);
				add(CmlLabel.createHeadline(ClientCatalog.getMessage("SelectStorageCenterPairMsg")), BorderLayout.NORTH);
				// Double-clicking a row fires the dialog's OK action.
				table.setDoubleClickListener(new ActionListener() {					
					@Override
					public void actionPerformed(ActionEvent e) {
						DrRecoverRestorePointDialog.this.fireOkaySelected();
					}
				});
			}
			try {
				// All replication controls are fetched fresh on every visit to this step.
				DrScReplicationControl[] controlerList = DrScReplicationControl.getList(ConnectionManager.getService(), null);
				ArrayList<DrScReplicationControlUi> uiList = new ArrayList<DrScReplicationControlUi>();
				for(DrScReplicationControl controller: controlerList){
					StorageCenterUi source = StorageCentersManager.get().getScUi(controller.getSourceScSerialNumber());
					StorageCenterUi dest = StorageCentersManager.get().getScUi(controller.getDestinationScSerialNumber());
					// A pair is listed only when the manager knows both storage centers and both
					// are connected; any other pair is skipped without a message.
					if(source == null || dest == null || !source.getApiObject().isConnected() || !dest.getApiObject().isConnected())
						continue;
					uiList.add(new DrScReplicationControlUi(controller));
				}
				
				table.updateTable(uiList);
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
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			
			// A row must be selected; otherwise the step stays put with an error message.
			wizard.control = table.getSelected();
			if(wizard.control == null)
				return CmlDialogAnswer.errorId("SelectStorageCenterPairError", ClientCatalog.getCatalog());
			
			// Both services are resolved from the pair's serial numbers and stored on the outer
			// dialog, where the settings panel and finishWizard reach them.
			DrRecoverRestorePointDialog.this.service = StorageCentersManager.get().getScService(wizard.control.getApiObject().getSourceScSerialNumber());
			DrRecoverRestorePointDialog.this.destService = StorageCentersManager.get().getScService(wizard.control.getApiObject().getDestinationScSerialNumber());
			
			//Make sure their are some qos nodes.
			Collection<ScReplicationQosNodeUi> qosNodeList = DrRecoverRestorePointDialog.this.destService.getScReplicationQosNodeList();
			// A null node list is treated as a failure to read, which is different from an empty
			// list.
			if(qosNodeList == null)
				return CmlDialogAnswer.error();
			
			// With no QoS nodes on the destination, the user is asked to create one. Declining or
			// getting no node back stops the step. A bandwidth-limited node opens its schedule
			// editor, and the list is then read again.
			if(qosNodeList.size() == 0){
				if(!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_NoQoSNodesQuestion", DrRecoverRestorePointDialog.this.destService.getSc().getApiObject().getName())))
					return CmlDialogAnswer.error();

				ScReplicationQosNode qos = ScReplicationQosDialog.createQosNode(DrRecoverRestorePointDialog.this.destService.getSc());
				if(qos == null)
					return CmlDialogAnswer.error();

				if(qos.isBandwidthLimited())
					ScReplicationQosDialog.editQosNodeSchedule(qos);
				
				qosNodeList = DrRecoverRestorePointDialog.this.destService.getScReplicationQosNodeList();
				if(qosNodeList == null)
					return CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog());
			}

			// Fills rootFolder and folders on the outer dialog so the settings dialogs opened from
			// the review step can pick folders.
			setupObjects();
			
			try {
				// Loads the pair's restore points, wraps them in UI objects, and gives each one a
				// reference to this wizard.
				DrScReplicationRestorePoint[] list = wizard.control.getApiObject().getRestorePointList(ConnectionManager.getService());
				wizard.fullRestorePointList = CmlApiObject.createList(DrScReplicationRestorePointUi.class, list);
				for(DrScReplicationRestorePointUi rp: wizard.fullRestorePointList)
					rp.setRecoverWizard(wizard);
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
		public String getForwardButtonLabel() {
			return null;
		}		
	}

	/**
	 * Second wizard step: fixed restore and recovery warnings, plus the mirror-back-only and
	 * auto-deactivate checkboxes.
	 */
	private class ActivateWarningPanel extends CmlAbstractWizardPanel{
		private static final long serialVersionUID = 5353462363465L;
		protected MultiWizard wizard;
		
		/**
		 * Held as fields so their states survive revisits to this step; goForward copies them into
		 * the wizard.
		 */
		private final CmlCheckBox mirrorBackOnlyChBox = CmlCheckBox.create(DrRestoreSettings.gMirrorBackOnly.getUiString(), false);
		private final CmlCheckBox automaticDeactivate = CmlCheckBox.create(DrRestoreSettings.gAutomaticallyDeactivateDestination.getUiString(), false);
				
		private ActivateWarningPanel(MultiWizard multiWizard) {
			super("ActivateWarning");
			wizard = multiWizard;
			
			mirrorBackOnlyChBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});
		}
		
		/**
		 * Hides the auto-deactivate box while mirror-back-only is checked. Hiding keeps the box's
		 * checked state, and goForward still copies that state.
		 */
		private void setupEnables(){
			if(mirrorBackOnlyChBox.isSelected()) {
				automaticDeactivate.setVisible(false);
			} else {
				automaticDeactivate.setVisible(true);
			}
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The layout is rebuilt later on the event thread, after setupUi has returned.
			// removeAll runs first so revisiting the step does not add the components twice.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					
					// yVal counts grid rows. Each spacer shares its row with the two-column
					// separator and fills column 0, so the messages below sit indented in column
					// 1. For example, row 0 holds the headline, row 1 the spacer and separator,
					// and row 2 the first message.
					int yVal = 0;
					addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("RESTOREWARNING")), 0, yVal++, 2, 1);
					addComponent(CmlUiUtil.getSpacerX(), 0, yVal, 1, 1);
					addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 2, 1);
					addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("RESTOREWARNING1"), 600), 1, yVal++, 1, 1);
					
					addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 2, 1);
					addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("RECOVERYWARNING")), 0, yVal++, 2, 1);
					addComponent(CmlUiUtil.getSpacerX(), 0, yVal, 1, 1);
					addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 2, 1);
					addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("RECOVERYWARNING1"), 600), 1, yVal++, 1, 1);					
					addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("RECOVERYWARNING2"), 600), 1, yVal++, 1, 1);					
					addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("RECOVERYWARNING3"), 600), 1, yVal++, 1, 1);
					
					addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 2, 1);
					// The checkboxes are added once, and only if at least one restore point is
					// already DR activated; the break stops after the first such point.
					for(DrScReplicationRestorePointUi rs: wizard.fullRestorePointList){
						if(rs.getApiObject().isDrActivated()){
							addComponent(mirrorBackOnlyChBox, 0, yVal++, 2, 1);
							addComponent(automaticDeactivate, 0, yVal++, 2, 1);
							break;
						}
					}
					
				}
			});
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) 
		{
			// Copied to the wizard here; the next step applies them to each selected point's
			// settings.
			wizard.mirrorBackOnly = mirrorBackOnlyChBox.isSelected();
			wizard.autoDeactivate = automaticDeactivate.isSelected();
			
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}
	
	/**
	 * Third wizard step: splits the restore points into a checkable table of restorable ones and a
	 * plain table of the rest.
	 */
	private class SelectRestorePointsPanel extends CmlAbstractWizardPanel{
		private static final long serialVersionUID = 3115680423868301399L;
		protected MultiWizard wizard;
		private CmlTablePanel<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> availableTable;
		private CmlTablePanel<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> notAvailableTable;

		private SelectRestorePointsPanel(MultiWizard multiWizard) {
			super(new BorderLayout(),"SelectRestorePoints");
			wizard = multiWizard;
		}

		@Override
		public CmlDialogAnswer setSelected() {

			// Both tables are built on the first visit only. The non-restorable table is stacked
			// above the restorable one.
			if(availableTable == null){
				availableTable = new CmlTablePanel<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(CmlTablePanel.CmlTableType.CHECKBOX, null, true, false, false, false, DrScReplicationRestorePointUi.getBasicScColumns());
				notAvailableTable = new CmlTablePanel<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(CmlTablePanel.CmlTableType.NORMAL, null, true, false, false, false, DrScReplicationRestorePointUi.getBasicScColumns());
				
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
				panel.add(new CmlHeaderPanel(notAvailableTable, ClientCatalog.getMessage("NoAvailableRestorePoints")));
				panel.add(new CmlHeaderPanel(availableTable, ClientCatalog.getMessage("AvailableRestorePoints")));
				add(panel, BorderLayout.CENTER);
			}
			
			ArrayList<DrScReplicationRestorePointUi> goodList = new ArrayList<DrScReplicationRestorePointUi>();
			ArrayList<DrScReplicationRestorePointUi> badList = new ArrayList<DrScReplicationRestorePointUi>();
			// Each point is routed by the numeric value of its state. Only the values listed in
			// the cases go to the available table; every other value, including ones added later,
			// goes to the unavailable table.
			for(DrScReplicationRestorePointUi ui: wizard.fullRestorePointList){
				// State values that allow the restore point to be restored.
				switch(ui.getApiObject().getState().getValue()){
				case 4:
				case 5:
				case 7:
				case 9:
				case 12:
				case 13:
					goodList.add(ui);
					break;
				default:
					badList.add(ui);
				}
			}
			
			availableTable.updateTable(goodList);
			notAvailableTable.updateTable(badList);
			
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			
			// A copy of the checked rows is taken, so later table changes do not alter it; at
			// least one point must be checked.
			wizard.restorePointList = new ArrayList<DrScReplicationRestorePointUi>(availableTable.getCheckedList());
			if(wizard.restorePointList.size() == 0)
				return CmlDialogAnswer.errorId("SelectAtLeastOneRestorePoint", ClientCatalog.getCatalog());
			
			//getting the default settings from the server so we can change them easily.
			try {
				// The source server list is fetched at most once and shared by every point's
				// settings in this loop.
				Collection<ScServerUi> sourceServerList = null;
				for(DrScReplicationRestorePointUi rs: wizard.restorePointList){
					DrRestoreSettings settings = rs.getApiObject().getRestoreSettings(ConnectionManager.getService());
					// Live-volume points always get false for both flags; for example, checking
					// mirror-back-only in step two still leaves a live volume's mirror-back flag
					// false.
					settings.setAutomaticallyDeactivateDestination(rs.getApiObject().isLiveVolume() ? false : wizard.autoDeactivate);
					settings.setMirrorBackOnly(rs.getApiObject().isLiveVolume() ? false : wizard.mirrorBackOnly);
					
					//Make sure the server is pointing to the right object.
					RallarelApiObjectInstance<ScServer>[] serverInstList = settings.getSourceServerList();
					// The server list is rebuilt only when its first entry's instance name equals
					// "Name", ignoring case. Each entry is swapped for a new instance wrapping the
					// source server with the same instance id, and entries with no match are kept
					// as they were.
					if(serverInstList != null && serverInstList.length > 0 && serverInstList[0].getInstanceName().equalsIgnoreCase("Name")){
						if(sourceServerList == null && DrRecoverRestorePointDialog.this.service != null) 
							sourceServerList = DrRecoverRestorePointDialog.this.service.getScServerList();
						if(sourceServerList != null){
							// Array.newInstance is used because Java cannot create an array of a
							// generic type directly.
							RallarelApiObjectInstance<ScServer>[] newInst = (RallarelApiObjectInstance<ScServer>[])Array.newInstance(RallarelApiObjectInstance.class, serverInstList.length);
							int i = 0;
							for(RallarelApiObjectInstance<ScServer> serverInst: serverInstList){
								ScServer obj = null;
								for(ScServerUi ui: sourceServerList){
									if(ui.getApiObject().getInstanceId().equalsIgnoreCase(serverInst.getInstanceId())){
										obj = ui.getApiObject();
										break;
									}
								}
								newInst[i++] = obj != null ? new RallarelApiObjectInstance<ScServer>(obj) : serverInst;
							}
							settings.setSourceServerList(newInst);
						}
					}
					// The settings are stored on the UI object whether or not the server list was
					// rebuilt; finishWizard and the edit dialog read them from there.
					rs.setRestoreSettings(settings);
				}
				
			} catch (RallarelApiMethodException e) {
				e.printStackTrace();
			}
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}

	/**
	 * Last wizard step: lists the selected points with their restore columns and offers a context
	 * menu to edit each point's settings.
	 */
	private class ConfigureRestorePointsPanel extends CmlAbstractWizardPanel{
		private static final long serialVersionUID = 9089887368189348115L;
		protected MultiWizard wizard;
		private CmlTablePanel<DrScReplicationRestorePoint, DrScReplicationRestorePointUi> table;

		private ConfigureRestorePointsPanel(MultiWizard multiWizard) {
			super(new BorderLayout(),"ConfigureRestorePoints");
			wizard = multiWizard;
		}
		
		/**
		 * Reloads the rows from the wizard's selected list, so edits a child dialog stored on a
		 * restore point become visible.
		 */
		private void refreshTable(){
			table.updateTable(wizard.restorePointList);
		}

		@Override
		public CmlDialogAnswer setSelected() {

			if(table == null){
				// Built on the first visit only; later visits just reload the rows.
				table = new CmlTablePanel<DrScReplicationRestorePoint, DrScReplicationRestorePointUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, DrScReplicationRestorePointUi.getRestoreColumns());
				
				add(table, BorderLayout.CENTER);
				table.showMenu();
			}

			table.updateTable(wizard.restorePointList);
			
			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}
	}
	
	/**
	 * Method panel that edits one DrRestoreSettings. setupUi loads existing values into controls,
	 * setupEnables shows or hides them for the chosen mode, and runApiMethod writes them back. It
	 * then either runs the restore or stores the settings on the restore point when a wizard
	 * opened it.
	 */
	private class AttributePanel extends CmlMethodDialogPanel{
	
		private static final long serialVersionUID = -5489449736127174989L;
		/**
		 * The method object created in the super call; runApiMethod fills it and the restore
		 * method receives it.
		 */
		private final DrRestoreSettings settings;
		/**
		 * The point's existing settings, fetched from the server if the point had none; used only
		 * to pre-fill the controls.
		 */
		private DrRestoreSettings orignalSettings = null;
		/**
		 * Fetched only for live-volume points; null also means no live volume was found.
		 */
		private ScLiveVolume liveVolume = null;
		
		//Server settings
		private final ArrayList<ScServerUi> serverList = new ArrayList<ScServerUi>();
		/**
		 * The single server chosen before; passed to the picker as its initial selection and to
		 * the advanced mapping dialog.
		 */
		private ScServerUi lastServer = null;
		/**
		 * Advanced mapping for the chosen server; cleared whenever the server changes, and sent
		 * only when set.
		 */
		private ScAdvancedMapping advancedMapping = null;
		private List<ScReplayProfileUi> replayProfiles = new ArrayList<ScReplayProfileUi>();
		
		private final CmlLabel advancedMappingButton;
		private final CmlLabel serverLabel = CmlLabel.createMessage("");
		private final CmlLabel foldersChange;
		
		//folders
		private ScVolumeFolderUi volFolderToUse;
		private final CmlLabel folderNameLabel = CmlLabel.createLabel("");
		private final CmlLabel folderLabel = CmlLabel.createLabel(DrActivateSettings.gVolumeFolder.getUiString());
		//Profile
		private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");	
		
		private final CmlApiBooleanBoundControl useActiveReplay = new CmlApiBooleanBoundControl(DrRestoreSettings.gReplicateActiveReplay, true, false);
		private final CmlApiBooleanBoundControl deduplication = new CmlApiBooleanBoundControl(DrRestoreSettings.gDedup, true, false);
		private final CmlApiBooleanBoundControl mirrorBackOnlyChBox = new CmlApiBooleanBoundControl(DrRestoreSettings.gMirrorBackOnly, true, false);
		private final CmlApiBooleanBoundControl autoDeactivateChBox = new CmlApiBooleanBoundControl(DrRestoreSettings.gAutomaticallyDeactivateDestination, true, false);
		private final CmlApiEnumBound<ReplicationTypeEnum> typeBound;
		private final CmlApiEnumBound<SyncReplicationModeEnum> syncModeBound;
		/**
		 * True only when both the source and destination support sync and advanced sync
		 * replication; it decides whether the replication type choice may be shown.
		 */
		protected boolean allowAdvancedSync = false;
		private CmlLabel replicationSettings;
		
		private CmlCheckBox recoverLiveVolumeChBox = null;
		
		private CmlLabel sourceVolumeSettingsLabel;
		private CmlApiBoundControl serverBound;
		private CmlLabel replayProfileButton;
		private CmlApiBoundControl replayProfileBound;
		private CmlApiBoundControl advancedMappingBound;
		
		private CmlLabel recoveryWarningLabel;
		private CmlLabel recoveryWarningLabel1;
		private CmlLabel recoveryWarningLabel2;
		private CmlLabel recoveryWarningLabel3;
		
		private AttributePanel() {
			// Passes a fresh DrRestoreSettings as the method object and "Save" as the button
			// label.
			super(null, new DrRestoreSettings(), "Save", null);
			
			settings = (DrRestoreSettings)apiMethodObject;
			
			advancedMappingButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AdvancedMapping"), new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					// setServerLabels shows this button only when serverList holds exactly one
					// server, so get(0) has an element whenever the button can be clicked.
					advancedMapping = ScAdvancedMappingDialog.setAdvancedMapping(advancedMapping, null, serverList.get(0), lastServer, false, false, service);
				}
			});
			
			alwaysChanged = true;
			
			foldersChange = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					// The picker gets a copy of the folder list and starts at the current folder,
					// or the root when none is chosen. A null result clears the choice, which
					// runApiMethod then replaces with the root folder.
					List<ScVolumeFolderUi> folderList = new ArrayList<ScVolumeFolderUi>(folders);
					ScVolumeFolderUi selectedFolder = ScVolumeFolderDialog.selectFolder(folderList, service.getSc().getApiObject(), volFolderToUse == null? rootFolder: volFolderToUse);
					volFolderToUse = selectedFolder;
					setupEnables();
				}
			});
			mirrorBackOnlyChBox.getCheckBox().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});
			
			// The type choice offers Asynchronous and Synchronous, defaulting to Asynchronous; the
			// sync mode choice offers HighAvailability and HighConsistency, defaulting to
			// HighConsistency.
			ArrayList<ReplicationTypeEnum> replicationCreateTypes = new ArrayList<ReplicationTypeEnum>(2);
			replicationCreateTypes.add(ReplicationTypeEnum.Asynchronous);
			replicationCreateTypes.add(ReplicationTypeEnum.Synchronous);
			typeBound = new CmlApiEnumBound<ReplicationTypeEnum>(ScReplication.ScReplicationCreateMethod.gType, replicationCreateTypes, ReplicationTypeEnum.Asynchronous, CmlApiEnumBound.ControlType.RADIO_BUTTONS);
			
			ArrayList<SyncReplicationModeEnum> syncModeCreateTypes = new ArrayList<SyncReplicationModeEnum>(2);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighAvailability);
			syncModeCreateTypes.add(SyncReplicationModeEnum.HighConsistency);
			syncModeBound = new CmlApiEnumBound<SyncReplicationModeEnum>(ScReplication.ScReplicationCreateMethod.gSyncMode, syncModeCreateTypes, SyncReplicationModeEnum.HighConsistency, CmlApiEnumBound.ControlType.RADIO_BUTTONS);
			
			// Switching the type reruns setupEnables, which forces the active-replay box on for
			// Synchronous.
			typeBound.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupEnables();
				}
			});
		}
		
		/**
		 * Sets visibility for three cases. A checked live-volume recovery hides every setting and
		 * shows only the warnings. Mirror-back-only hides the folder, server and replication
		 * settings. Otherwise all settings are shown. Controls that setupUi did not create are
		 * null and are skipped.
		 */
		private void setupEnables() 
		{
			// The recovery box exists only for live-volume points on storage centers that both
			// support live volume recovery.
			if(recoverLiveVolumeChBox != null && recoverLiveVolumeChBox.isSelected()) 
			{
				folderNameLabel.setVisible(false);
				foldersChange.setVisible(false);
				mirrorBackOnlyChBox.setVisible(false);
				autoDeactivateChBox.setVisible(false);
				deduplication.setVisible(false);
				useActiveReplay.setVisible(false);
				if(replicationSettings != null)
					replicationSettings.setVisible(false);
				
				syncModeBound.setVisible(false);
				typeBound.setVisible(false);
				
				if(sourceVolumeSettingsLabel != null)
					sourceVolumeSettingsLabel.setVisible(false);
				
				if(serverBound != null)
					serverBound.setVisible(false);
				
				folderLabel.setVisible(false);
				folderNameLabel.setVisible(false);
				foldersChange.setVisible(false);
				
				if(replayProfileBound != null)
					replayProfileBound.setVisible(false);
				
				if(recoveryWarningLabel != null)
				{
					recoveryWarningLabel.setVisible(true);
					recoveryWarningLabel1.setVisible(true);
				}
				
				if(advancedMappingBound != null)
					advancedMappingBound.setVisible(false);
			} 
			else 
			{
				mirrorBackOnlyChBox.setVisible(true);
				
				if(sourceVolumeSettingsLabel != null)
					sourceVolumeSettingsLabel.setVisible(true);				
								
				// In mirror-back-only mode, only the checkbox, the section label and the warnings
				// stay visible.
				if(mirrorBackOnlyChBox.getCheckBox().isSelected()) 
				{
					folderLabel.setVisible(false);
					folderNameLabel.setVisible(false);
					foldersChange.setVisible(false);
					autoDeactivateChBox.getCheckBox().setVisible(false);
					deduplication.getCheckBox().setVisible(false);
					useActiveReplay.getCheckBox().setVisible(false);
					if(replicationSettings != null)
						replicationSettings.setVisible(false);
					
					syncModeBound.setVisible(false);
					typeBound.setVisible(false);
					
					if(serverBound != null)
						serverBound.setVisible(false);
				} 
				else 
				{
					if(serverBound != null)
						serverBound.setVisible(true);
					
					if(replayProfileBound != null)
						replayProfileBound.setVisible(true);
					
					folderLabel.setVisible(true);
					folderNameLabel.setVisible(true);
					foldersChange.setVisible(true);			
					// The folder label shows the chosen folder, or nothing when the root folder
					// will be used.
					folderNameLabel.setText(volFolderToUse == null? "": volFolderToUse.getApiObject().getName());
					folderNameLabel.setIcon(volFolderToUse == null? null:volFolderToUse.getSmallImage());
					autoDeactivateChBox.getCheckBox().setVisible(true);
					deduplication.getCheckBox().setVisible(true);
					useActiveReplay.getCheckBox().setVisible(true);
					if(replicationSettings != null)
						replicationSettings.setVisible(true);
									
					syncModeBound.setVisible(allowAdvancedSync && typeBound.getSelected() == ReplicationTypeEnum.Synchronous && 
							(rsPoint == null || !rsPoint.getApiObject().isLiveVolume()));			
					
					typeBound.setVisible(allowAdvancedSync && (rsPoint == null || !rsPoint.getApiObject().isLiveVolume()));
					if(!allowAdvancedSync || (rsPoint != null && rsPoint.getApiObject().isLiveVolume()))
						typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);
										
					// Synchronous replication always replicates the active replay, so the box is
					// checked and locked; Asynchronous lets the user choose.
					if(typeBound.getSelected() == ReplicationTypeEnum.Synchronous){
						useActiveReplay.getCheckBox().setEnabled(false);
						useActiveReplay.getCheckBox().setSelected(true);
					}else
						useActiveReplay.getCheckBox().setEnabled(true);
				}
				
				syncModeBound.setVisible(false);
				typeBound.setVisible(false);
				
				// Warnings 2 and 3 are created only for non-live-volume points, so they are
				// checked for null separately.
				if(recoveryWarningLabel != null)
				{
					recoveryWarningLabel.setVisible(true);
					recoveryWarningLabel1.setVisible(true);
					
					if(recoveryWarningLabel2 != null && recoveryWarningLabel3 != null)
					{
						recoveryWarningLabel2.setVisible(true);
						recoveryWarningLabel3.setVisible(true);
					}
				}
				
				// The advanced mapping row needs at least one server and mirror-back-only
				// unchecked.
				if(advancedMappingBound != null)
					advancedMappingBound.setVisible(serverList.size() > 0 && !mirrorBackOnlyChBox.isSelected());				
			}
		}

		/**
		 * Loads settings, fills the shared fields, pre-fills the controls, then lays out the
		 * controls for the point's state and sets their visibility.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Settings are fetched from the server only on the first open and cached on the
			// restore point, so later opens and the wizard's finish reuse them.
			if(rsPoint.getRestoreSettings() == null){
				try {
					rsPoint.setRestoreSettings(rsPoint.getApiObject().getRestoreSettings(ConnectionManager.getService()));
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}
			}
			orignalSettings = rsPoint.getRestoreSettings();

			// Opened from the wizard: reuse the services and folders the wizard already loaded
			// instead of querying again.
			if(parent != null){
				service = parent.service;
				destService = parent.destService;
				rootFolder = parent.rootFolder;
				folders = parent.folders;
				allowAdvancedSync = service.supportsSyncReplication() && service.supportsAdvancedSyncReplication() && destService.supportsSyncReplication() && destService.supportsAdvancedSyncReplication();
			}else{
				//These are now null because the dialog was opened with a restore point so we need to populate them.
				service = StorageCentersManager.get().getScService(rsPoint.getApiObject().getSourceScSerialNumber());
				destService = StorageCentersManager.get().getScService(rsPoint.getApiObject().getDestinationScSerialNumber());
				allowAdvancedSync = service.supportsSyncReplication() && service.supportsAdvancedSyncReplication() && destService.supportsSyncReplication() && destService.supportsAdvancedSyncReplication();
				//Make sure their are some qos nodes.
				Collection<ScReplicationQosNodeUi> qosNodeList = destService.getScReplicationQosNodeList();
				if(qosNodeList == null)
					return CmlDialogAnswer.error();
				
				if(qosNodeList.size() == 0){
					if(!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_NoQoSNodesQuestion", destService.getSc().getApiObject().getName())))
						return CmlDialogAnswer.error();

					ScReplicationQosNode qos = ScReplicationQosDialog.createQosNode(destService.getSc());
					if(qos == null)
						return CmlDialogAnswer.error();

					if(qos.isBandwidthLimited())
						ScReplicationQosDialog.editQosNodeSchedule(qos);
					
					qosNodeList = destService.getScReplicationQosNodeList();
					if(qosNodeList == null)
						return CmlDialogAnswer.errorId("SC_NoQoSNodesFound", ClientCatalog.getCatalog());
				}

				setupObjects();
			}

			DrScReplicationRestorePoint restorePointObject = rsPoint.getApiObject();
			if(restorePointObject.isLiveVolume()) {
			    try {
                    liveVolume = restorePointObject.getLiveVolume(ConnectionManager.getService());
                } catch (RallarelApiMethodException e) {
                  CmlUiUtil.showExceptionDialog(e);
                  return CmlDialogAnswer.error();
                }
			}
			
			if(orignalSettings != null){
				//Get the Server information if it exists.
				RallarelApiObjectInstance<ScServer>[] serverInstArray = orignalSettings.getSourceServerList();
				if(serverInstArray != null && serverInstArray.length > 0 ){
					serverList.clear();
					for(RallarelApiObjectInstance<ScServer> serverInst: serverInstArray){
						// The instance id must contain exactly one dot. The part after it is
						// parsed as a long and looked up on the source service, and ids of any
						// other shape are skipped. A non-numeric part makes Long.parseLong throw
						// NumberFormatException.
						String[] parse = serverInst.getInstanceId().split("\\.");
						if(parse.length == 2){
							ScServerUi server = service.getScServer(Long.parseLong(parse[1]));
							if(server != null){
								// Servers of the RemoteStorageCenter type are left out of the
								// list.
								if(server.getApiObject().getType() != ServerTypeEnum.RemoteStorageCenter){
									serverList.add(server);
								}
							}
						}
					}
				}
				//Folder
				RallarelApiObjectInstance<ScVolumeFolder> folder = orignalSettings.getSourceVolumeFolder();
				if(folder != null){
					// The stored folder is matched by instance id against the loaded folders; with
					// no match, volFolderToUse stays null and the root is used.
					for(ScVolumeFolderUi matchingFolder: folders){							
						if(matchingFolder.getApiObject().getInstanceId().equals(folder.getInstanceId())){
							volFolderToUse = matchingFolder;
							break;
						}
					}
				}
				
				//Replay profiles.
				RallarelApiObjectInstance<ScReplayProfile>[] replayInstArray = orignalSettings.getSourceReplayProfileList();
				if(replayInstArray != null && replayInstArray.length > 0 ){
					replayProfiles.clear();
					for(RallarelApiObjectInstance<ScReplayProfile> replayInst: replayInstArray){
						String[] parse = replayInst.getInstanceId().split("\\.");
						if(parse.length == 2){
							ScReplayProfileUi profile = service.getScReplayProfile(Long.parseLong(parse[1]));
							if(profile != null)
								replayProfiles.add(profile);
						}
					}
				}
				
				useActiveReplay.getCheckBox().setSelected(orignalSettings.isReplicateActiveReplay());
				deduplication.getCheckBox().setSelected(orignalSettings.isDedup());
				autoDeactivateChBox.getCheckBox().setSelected(orignalSettings.isAutomaticallyDeactivateDestination());

				// A stored sync mode other than None means Synchronous replication with that mode;
				// a null or None mode means Asynchronous.
				if(orignalSettings.getReplicationSyncMode() != null && orignalSettings.getReplicationSyncMode() != SyncReplicationModeEnum.None){
					typeBound.setSelectedItem(ReplicationTypeEnum.Synchronous);
					syncModeBound.setSelectedItem(orignalSettings.getReplicationSyncMode());
				}else
					typeBound.setSelectedItem(ReplicationTypeEnum.Asynchronous);				
			}
			
			// Change button for the server. A single pre-filled server becomes the picker's
			// initial choice, and several pre-filled servers are all replaced. The list is emptied
			// before picking, so a null result leaves no server, and a different or missing server
			// drops the advanced mapping.
			CmlLabel serverButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					lastServer = serverList.size() == 1? serverList.get(0): null; 
					serverList.clear();
					if(lastServer != null && lastServer.getApiObject() != null && lastServer.getApiObject().getType() == ServerTypeEnum.RemoteStorageCenter)
						lastServer = null;
					ScServerUi server = selectServer(lastServer, service.getSc().getApiObject(), serverLabel);
					if(server == null || server != lastServer)
						advancedMapping = null;
					if(server != null)
						serverList.add(server);
					lastServer = server;
					setServerLabels();					
				}
			});
			
			// The replay profile dialog's result replaces the list; updateReplayProfiles treats a
			// null list like an empty one.
			replayProfileButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter(){
				public void mouseReleased(MouseEvent e){
					replayProfiles = ScReplayProfileDialog.selectReplayProfiles(replayProfiles, service.getSc().getApiObject());
					updateReplayProfiles();
					
				}
			});
			
			// State and the live-volume flag are always shown read-only at the top.
			addComponentAsBound(DrScReplicationRestorePoint.gState.getUiString(),  CmlLabel.createMessage(rsPoint.getApiObject(), DrScReplicationRestorePoint.gState));	
			addComponentAsBound(DrScReplicationRestorePoint.gLiveVolume.getUiString(),  CmlLabel.createMessage(rsPoint.getApiObject(), DrScReplicationRestorePoint.gLiveVolume));	
			
			// Points that are neither DR activated nor missing their source volume get only
			// replication settings, plus a restore warning in three specific states. The other two
			// states get the full recovery layout below.
			if(rsPoint.getApiObject().getState() != ReplicationRestorePointStateEnum.DrActivated &&
					rsPoint.getApiObject().getState() != ReplicationRestorePointStateEnum.NoSourceVolume){
				addSection(ClientCatalog.getMessage("REPL_ReplicationSettings"));
				addBoundWithoutLabel(useActiveReplay, null, true);
				addBoundWithoutLabel(deduplication, null, true);
				
				addBound(typeBound);
				addBound(syncModeBound);
									
				if(rsPoint.getApiObject().getState() == ReplicationRestorePointStateEnum.NoDestinationVolume ||
					rsPoint.getApiObject().getState() == ReplicationRestorePointStateEnum.NoReplication ||
					rsPoint.getApiObject().getState() == ReplicationRestorePointStateEnum.DestinationNotMapped)
				{
					addSection();
					addSection(ClientCatalog.getMessage("RESTOREWARNING"));						
					addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("RESTOREWARNING1"), 525));				
				
				}
			}else{
				
				if(rsPoint.getApiObject().isLiveVolume())
				{
					
					// The live-volume recovery box is offered only when both storage centers
					// support it. It is enabled only for a found and repairable live volume.
					// Otherwise it is disabled and unchecked, with the reason appended to its
					// text.
					ScCapabilities srcCapabilities = service.getCapabilities();
					ScCapabilities destCapabilities = destService.getCapabilities();
					
					if(srcCapabilities.isLiveVolumeRecoverySupported() && destCapabilities.isLiveVolumeRecoverySupported())
					{
						if(liveVolume != null && liveVolume.isRepairable())
						{
							boolean recoverLiveVolume = true;
							// Defaults to checked unless the stored settings explicitly set the
							// recover flag, in which case that value is used.
							if(orignalSettings != null && orignalSettings.isAttributeSet(DrRestoreSettings.gRecoverLiveVolume))
								recoverLiveVolume = orignalSettings.isRecoverLiveVolume();
							
							recoverLiveVolumeChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_RecoverLiveVolume"), recoverLiveVolume);
							recoverLiveVolumeChBox.addActionListener(new ActionListener() {
								
								@Override
								public void actionPerformed(ActionEvent e) {
									setupEnables();									
								}
							});
						}			
						else
						{
							recoverLiveVolumeChBox = CmlCheckBox.create(ClientCatalog.getMessage("REPL_RecoverLiveVolume") + " - " + (liveVolume == null ? ClientCatalog.getMessage("REPL_LiveVolumeNotFound") : liveVolume.getRepairableMessage()), false);
							recoverLiveVolumeChBox.setEnabled(false);
						}
						
						addComponent(recoverLiveVolumeChBox);					
					}
				}
				
				// Live-volume points never offer mirror-back or auto-deactivate; both are forced
				// unchecked and not added.
				if(orignalSettings != null)
					mirrorBackOnlyChBox.getCheckBox().setSelected(orignalSettings.isMirrorBackOnly());

				if(rsPoint.getApiObject().isLiveVolume())
				{
					mirrorBackOnlyChBox.setSelected(false);
					autoDeactivateChBox.setSelected(false);
				} else {
					addBoundWithoutLabel(mirrorBackOnlyChBox, null, true);
					// Auto-deactivate is offered only for points already in the DrActivated state.
					if(rsPoint.getApiObject().getState() == ReplicationRestorePointStateEnum.DrActivated)
						addBoundWithoutLabel(autoDeactivateChBox, null, true);
				}
				// addSection returns the section's label, kept so setupEnables can hide it and the
				// mirror listener can retitle it.
				sourceVolumeSettingsLabel = addSection(ClientCatalog.getMessage("REPL_OriginalSourceVolumeSettings"));
				
				serverBound = addComponentAsBound(ClientCatalog.getMessage("SC_Server"), serverLabel, serverButton);
				// The advanced mapping row is added only when the user's preferences allow
				// advanced mapping.
				if(service.getScUserPreferences().isAllowAdvancedMapping())
					advancedMappingBound = addComponentAsBound("", CmlLabel.createMessage(""), advancedMappingButton);
									
				addComponent(folderLabel, folderNameLabel, foldersChange, true);
				
				replayProfileBound = addComponentAsBound(ClientCatalog.getMessage("SC_ReplayProfiles"), replayProfileLabel, replayProfileButton);	
				
				// A second listener on the mirror-back box, alongside the one set in the
				// constructor. It toggles the server, mapping and profile rows and renames the
				// section to describe a new destination volume.
				mirrorBackOnlyChBox.getCheckBox().addActionListener(new ActionListener() 
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						serverBound.setVisible(!mirrorBackOnlyChBox.getCheckBox().isSelected());
						if(advancedMappingBound != null)
							advancedMappingBound.setVisible(!mirrorBackOnlyChBox.getCheckBox().isSelected());
						replayProfileBound.setVisible(!mirrorBackOnlyChBox.getCheckBox().isSelected());	
						
						sourceVolumeSettingsLabel.setText(mirrorBackOnlyChBox.getCheckBox().isSelected() ? 
								ClientCatalog.getMessage("REPL_NewDestinationVolume") : ClientCatalog.getMessage("REPL_OriginalSourceVolumeSettings"));
						
						setServerLabels();
					}
				});
				// Applies the same visibility and title once for the box's pre-filled state.
				serverBound.setVisible(!mirrorBackOnlyChBox.getCheckBox().isSelected());
				if(advancedMappingBound != null)
					advancedMappingBound.setVisible(!mirrorBackOnlyChBox.getCheckBox().isSelected());
				replayProfileBound.setVisible(!mirrorBackOnlyChBox.getCheckBox().isSelected());	
				
				sourceVolumeSettingsLabel.setText(mirrorBackOnlyChBox.getCheckBox().isSelected() ? 
						ClientCatalog.getMessage("REPL_NewDestinationVolume") : ClientCatalog.getMessage("REPL_OriginalSourceVolumeSettings"));
				
				replicationSettings = addSection(ClientCatalog.getMessage("REPL_ReplicationSettings"));
				addBoundWithoutLabel(useActiveReplay, null, true);
				addBoundWithoutLabel(deduplication, null, true);
				addSection();				
				
				recoveryWarningLabel = addSection(ClientCatalog.getMessage("RECOVERYWARNING"));
				recoveryWarningLabel1 = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("RECOVERYWARNING1"), 525);
				addComponent(recoveryWarningLabel1);				

				// Warnings 2 and 3 apply only to non-live-volume points.
				if(!restorePointObject.isLiveVolume())
				{
					recoveryWarningLabel2 = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("RECOVERYWARNING2"), 525);
					recoveryWarningLabel3 = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("RECOVERYWARNING3"), 525);
					addComponent(recoveryWarningLabel2);
					addComponent(recoveryWarningLabel3);
				}
			}

			// setupEnables must run after the layout above, because it reads the labels and bound
			// controls created there.
			setServerLabels();
			
			setupEnables();
			
			updateReplayProfiles();

			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Shows the advanced mapping button only for exactly one server with mirror-back-only
		 * unchecked. The label joins server names with ", " and uses the first server's icon; for
		 * example, servers a and b show "a, b".
		 */
		private void setServerLabels(){
			advancedMappingButton.setVisible(serverList.size() == 1 && !mirrorBackOnlyChBox.isSelected());
			if(serverList.size() > 0){
				serverLabel.setIcon(serverList.get(0).getSmallImage());
				StringBuilder message = new StringBuilder();
				for(ScServerUi server: serverList){
					if(message.length() != 0){
						message.append(", ");
					}
					message.append(server.getApiObject().getName());
				}
				serverLabel.setText(message.toString());
			}else{
				serverLabel.setIcon(null);
				serverLabel.setText("");
			}
		}
		
		/**
		 * Joins the profile names with ", " and shows the first profile's icon; a null or empty
		 * list clears the label.
		 */
		private void updateReplayProfiles(){
			if(replayProfiles != null && replayProfiles.size() > 0){
				StringBuilder replayProfileString = new StringBuilder();
				ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
				replayProfiles.toArray(uiArray);
				ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];
				for(int i = 0; i < uiArray.length; i++){
					profileArray[i] = uiArray[i].getApiObject();
					if(i > 0)
						replayProfileString.append(", ");
					replayProfileString.append(profileArray[i].getName());
				}
				replayProfileLabel.setText(replayProfileString.toString());
				replayProfileLabel.setIcon(replayProfiles.iterator().next().getSmallImage());
			}else{
				replayProfileLabel.setText("");
				replayProfileLabel.setIcon(null);
			}
		}
		
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// For live-volume recovery, every attribute is copied from settings freshly read from
			// the server and only the recover flag is set; the other controls are ignored.
			if(recoverLiveVolumeChBox != null && recoverLiveVolumeChBox.isSelected())
			{
				try {
					DrRestoreSettings rsSettings = rsPoint.getApiObject().getRestoreSettings(ConnectionManager.getService());
					settings.cloneAttributes(rsSettings);
					settings.setRecoverLiveVolume(true);
				} catch (RallarelApiMethodException e) {
					CmlUiUtil.showExceptionDialog(e);
					return CmlDialogAnswer.error();
				}				
			}
			else
			{
				settings.setRecoverLiveVolume(false);
				// The server list is reset to empty before the chosen servers are added, so no
				// earlier entries remain.
				settings.setSourceServerList(new ScServer[0]);
				for(ScServerUi server: serverList)
					settings.addSourceServerList(server.getApiObject());
				// With no folder chosen, the source root folder is sent.
				settings.setSourceVolumeFolder(volFolderToUse == null? rootFolder.getApiObject(): volFolderToUse.getApiObject());
				settings.setAutomaticallyDeactivateDestination(autoDeactivateChBox.getCheckBox().isSelected());
				settings.setMirrorBackOnly(mirrorBackOnlyChBox.getCheckBox().isSelected());
								
				// Synchronous sends the chosen sync mode; Asynchronous sends the None sync mode.
				if(typeBound.getSelected() == ReplicationTypeEnum.Synchronous){
					settings.setReplicationSyncMode(syncModeBound.getSelected());
					settings.setReplicationType(ReplicationTypeEnum.Synchronous);
				}else{
					settings.setReplicationSyncMode(SyncReplicationModeEnum.None);
					settings.setReplicationType(ReplicationTypeEnum.Asynchronous);
				}
				if(advancedMapping != null)
					settings.setSourceVolumeAdvancedMapping(advancedMapping);
				for(ScReplayProfileUi replay: replayProfiles)
					settings.addSourceReplayProfileList(replay.getApiObject());			
			}
			
			// Standalone: run the restore now, wait two seconds, then tell the user to monitor.
			// From the wizard: only store the settings on the point, and finishWizard runs them
			// later. Because the recover flag is set here, finishWizard keeps it as it is.
			if(parent == null){
				DrScReplicationRestorePoint.DrScReplicationRestorePointRestoreMethod activateMethod = rsPoint.getApiObject().getRestoreMethod(ConnectionManager.getService());
				activateMethod.setRestoreSettings(settings);
				activateMethod.runMethod();			
				Util.sleepInSeconds(2);
				CmlUiUtil.showMessage(ClientCatalog.getMessage("MonitorDRActivation"));
			} else
				rsPoint.setRestoreSettings(settings);
			
			// Flushes the destination's caches after either path, so views reread volumes and
			// folders.
			if(destService != null){
				destService.flushScVolumeHash();
				destService.flushScVolumeFolderHash();
				destService.flushVolumeStorageUsageCache();
				destService.flushVolumeFolderStorageUsageCache();
			}
			
			Client.getPanel().getStorageViewer().refreshLastSelected();
			
			return CmlDialogAnswer.okay();
		}
	}
}
