/*
 * Shows copy, mirror and migrate jobs of a storage center as table rows with a context menu.
 * getColumns lazily builds one shared column list, whose custom renderers turn boolean flags into
 * localized Yes, No or NA text; the menu's confirmation dialogs reuse the same list. getMenu
 * builds three selection validators that gate Pause (running or synced mirrors), Resume (paused
 * mirrors) and Migrate to Mirror (mirrors of any state), and it also adds Set Priority and Delete.
 * Each dialog-driven action takes the storage center from the first selected job, runs its call
 * for every job, refreshes volumes, and reloads the storage viewer when the dialog ends with OKAY.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.CmmStateEnum;
import com.rallarel.api.enums.CmmTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.storagecenter.ScCopyMirrorMigrate;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.cmm.ScVolumeCmmDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlApiUiProgressColumn;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScCopyMirrorMigrateUi extends CmlApiScUiObject<ScCopyMirrorMigrate>
{
	/**
	 * Column list shared by every instance and every table that shows these jobs; it is built on
	 * the first getColumns call and then kept.
	 */
	private static ArrayList<CmlApiUiColumn> columns;
	
	public ScCopyMirrorMigrateUi(ScCopyMirrorMigrate copyMirrorMigrate)
	{
		super(copyMirrorMigrate);
	}
	
	public ScCopyMirrorMigrateUi()
	{
		super();
	}
	
	/**
	 * Synchronized so that two first calls cannot both see null and build the list twice; every
	 * later call returns the same list object, so a caller that modifies it changes every table
	 * using it.
	 */
	public synchronized static ArrayList<CmlApiUiColumn> getColumns()
	{
		if (columns == null)
		{
			columns = new ArrayList<CmlApiUiColumn>();
			columns.add(new CmlApiUiColumn(ScCopyMirrorMigrate.gType, 100));
			columns.add(new CmlApiUiColumn(ScCopyMirrorMigrate.gSourceVolume, 100));
			columns.add(new CmlApiUiColumn(ScCopyMirrorMigrate.gDestinationVolume, 100));
			columns.add(new CmlApiUiColumn(ScCopyMirrorMigrate.gPriority, 100));
			// Renders copy-replays as localized Yes or No rather than the raw flag; a null row or
			// a row of another class shows No instead of failing on the cast below.
			columns.add(new CmlApiUiColumn(ScCopyMirrorMigrate.gCopyReplays, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox)
				{
					if (apiObj == null || !(apiObj instanceof ScCopyMirrorMigrateUi))
					{
						return ClientCatalog.getMessage("No");
					}
					else if (((ScCopyMirrorMigrate) apiObj.getApiObject()).isCopyReplays())
					{
						return ClientCatalog.getMessage("Yes");
					}
					
					return ClientCatalog.getMessage("No");
				}
			});
			columns.add(new CmlApiUiColumn(ScCopyMirrorMigrate.gState, 100));
			// Percent complete is drawn as a progress bar with a localized header in the COLOR_UP
			// color rather than as plain text.
			columns.add(new CmlApiUiProgressColumn(ScCopyMirrorMigrate.gPercentComplete, 100, ClientCatalog.getMessage("SC_PercentComplete"), 
					CmlUiConstants.COLOR_UP));
			columns.add(new CmlApiUiColumn(ScCopyMirrorMigrate.gAmountRemaining, 100));
			// Delete-source only has meaning for migrations: a null row, a row of another class or
			// any non-Migrate job shows NA, a Migrate job with the flag set shows Yes, and any
			// other Migrate job shows No.
			columns.add(new CmlApiUiColumn(ScCopyMirrorMigrate.gDeleteSource, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox)
				{
					if (apiObj == null || !(apiObj instanceof ScCopyMirrorMigrateUi) || 
							((ScCopyMirrorMigrateUi) apiObj).getApiObject().getType() != CmmTypeEnum.Migrate)
					{
						return ClientCatalog.getMessage("NA");
					}
					else if (((ScCopyMirrorMigrate) apiObj.getApiObject()).isDeleteSource())
					{
						return ClientCatalog.getMessage("Yes");
					}
					
					return ClientCatalog.getMessage("No");
				}
			});
			// Same rule as the delete-source column but for the reverse-mirror flag; for example,
			// a Mirror job with reverse-mirror set still shows NA because its type is not Migrate.
			columns.add(new CmlApiUiColumn(ScCopyMirrorMigrate.gReverseMirror, 100) {
				@Override
				public String getStringValue(CmlApiObject<?> apiObj, boolean isCheckBox)
				{
					if (apiObj == null || !(apiObj instanceof ScCopyMirrorMigrateUi) || 
							((ScCopyMirrorMigrateUi) apiObj).getApiObject().getType() != CmmTypeEnum.Migrate)
					{
						return ClientCatalog.getMessage("NA");
					}
					else if (((ScCopyMirrorMigrate) apiObj.getApiObject()).isReverseMirror())
					{
						return ClientCatalog.getMessage("Yes");
					}
					
					return ClientCatalog.getMessage("No");
				}
			});
		}

		return columns;
	}

	@Override
	public String getImageString()
	{
		return "volume";
	}
	
	@Override
	public Collection<String> getImageOverlayStrings()
	{
		return createSingleOverlayString("copy_mirror_migrate");
	}

	@Override
	public CmlMenu<ScCopyMirrorMigrate, ScCopyMirrorMigrateUi> getMenu()
	{
		// True only when every selected job is of Mirror type, and an empty selection passes
		// because the loop never runs. Each entry is cast to ScCopyMirrorMigrateUi, so the
		// selection must hold only these rows.
		final CmlBasicMenuValidator mirrorValidator = new CmlBasicMenuValidator() {
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
			{
				boolean isAllMirror = true;
				for (CmlApiUiObject<?> apiObj : apiObjList)
				{
					ScCopyMirrorMigrateUi cmmObj = (ScCopyMirrorMigrateUi) apiObj;
					if (cmmObj.getApiObject().getType() != CmmTypeEnum.Mirror)
					{
						isAllMirror = false;
						break;
					}
				}
				return isAllMirror;
			}
		};
		
		// Requires every job to be Running or Synced and also to pass mirrorValidator, so a
		// running copy or migrate job never enables Pause.
		CmlBasicMenuValidator activeMirrorValidator = new CmlBasicMenuValidator() {
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
			{
				boolean isAllActive = true;
				for (CmlApiUiObject<?> apiObj : apiObjList)
				{
					ScCopyMirrorMigrate cmmObj = ((ScCopyMirrorMigrateUi) apiObj).getApiObject();
					if (cmmObj.getState() != CmmStateEnum.Running && cmmObj.getState() != CmmStateEnum.Synced)
					{
						isAllActive = false;
						break;
					}
				}
				return isAllActive && mirrorValidator.isValid(apiObjList);
			}
		};
		
		// The Resume counterpart: every job must be Paused and must also be a Mirror.
		CmlBasicMenuValidator pausedMirrorValidator = new CmlBasicMenuValidator() {
			@Override
			public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList)
			{
				boolean isAllPaused = true;
				for (CmlApiUiObject<?> apiObj : apiObjList)
				{
					ScCopyMirrorMigrate cmmObj = ((ScCopyMirrorMigrateUi) apiObj).getApiObject();
					if (cmmObj.getState() != CmmStateEnum.Paused)
					{
						isAllPaused = false;
						break;
					}
				}
				return isAllPaused && mirrorValidator.isValid(apiObjList);
			}
		};
		
		CmlMenu<ScCopyMirrorMigrate, ScCopyMirrorMigrateUi> menu = new CmlMenu<ScCopyMirrorMigrate, ScCopyMirrorMigrateUi>(true);
		
		// Pause is enabled only for volume managers who are storage center admins or VM users and
		// only for a selection of active mirrors.
		menu.addMenuItem(ClientCatalog.getMessage("REP_Pause"), CmlImageManager.getInstance().getMiscImage("replay_pause"), 
				false, new CmlMenuItemListener<ScCopyMirrorMigrate, ScCopyMirrorMigrateUi>() {
					public void menuItemSelected(final List<ScCopyMirrorMigrateUi> objectList)
					{
						if (objectList.size() > 0)
						{
							CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(700, 300), objectList, 
								ClientCatalog.getMessage("REP_Pause"), ClientCatalog.getMessage("SC_CmmPauseMirrors"), 
								null, ScCopyMirrorMigrateUi.getColumns(), 
								new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
									public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
									{
										// The storage center is resolved from the first job alone,
										// so a selection that spans several storage centers is
										// checked and refreshed against that one only. If its
										// service is missing, nothing runs, but the dialog still
										// returns okay.
										long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
										StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
										if (service != null)
										{
											for (ScCopyMirrorMigrateUi cmm : objectList)
											{
												// The call goes through the shared connection
												// service; the looked-up storage center service is
												// only checked for null and is never used for the
												// call itself.
												cmm.getApiObject().runPause(ConnectionManager.getService());
											}
											// Refreshes volume data for that storage center after
											// all jobs have been handled, so the new job states
											// appear.
											StorageCenterUtil.refreshVolumes(scIndex, -1, true, true, true);
										}
										return CmlDialog.CmlDialogAnswer.okay();
									}
							
									public void onFinishCallback(CmlDialog.CmlDialogReturn retVal)
									{
										// The viewer reloads only on an OKAY result and only when
										// a client panel exists, so a cancelled dialog leaves the
										// view as it is.
										if(retVal == CmlDialog.CmlDialogReturn.OKAY && Client.getPanel() != null)
										{
											Client.getPanel().getStorageViewer().reload();
										}
									}
								});
						}
					}
			}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), 
					StorageCentersManager.get().getScUserAdminOrVmMenuValidator(), activeMirrorValidator});
		
		// Resume follows the same flow as Pause but is gated by pausedMirrorValidator and calls
		// runResume for each job.
		menu.addMenuItem(ClientCatalog.getMessage("REP_Resume"), CmlImageManager.getInstance().getMiscImage("replay_resume"), 
				false, new CmlMenuItemListener<ScCopyMirrorMigrate, ScCopyMirrorMigrateUi>() {
					public void menuItemSelected(final List<ScCopyMirrorMigrateUi> objectList)
					{
						if (objectList.size() > 0)
						{
							CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(700, 300), objectList, 
								ClientCatalog.getMessage("REP_Resume"), ClientCatalog.getMessage("SC_CmmResumeMirrors"), 
								null, ScCopyMirrorMigrateUi.getColumns(), 
								new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
									public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
									{
										long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
										StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
										if (service != null)
										{
											for (ScCopyMirrorMigrateUi cmm : objectList)
											{
												cmm.getApiObject().runResume(ConnectionManager.getService());
											}
											StorageCenterUtil.refreshVolumes(scIndex, -1, true, true, true);
										}
										return CmlDialog.CmlDialogAnswer.okay();
									}
							
									public void onFinishCallback(CmlDialog.CmlDialogReturn retVal)
									{
										if(retVal == CmlDialog.CmlDialogReturn.OKAY && Client.getPanel() != null)
										{
											Client.getPanel().getStorageViewer().reload();
										}
									}
								});
						}
					}
			}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), 
					StorageCentersManager.get().getScUserAdminOrVmMenuValidator(), pausedMirrorValidator});
		
		// Set Priority has no type or state validator and opens the priority dialog for the first
		// selected job only; any other selected jobs are ignored.
		menu.addMenuItem(ClientCatalog.getMessage("SC_CmmSetPriority"), CmlImageManager.getInstance().getMiscImage("select_attribute"), 
				false, new CmlMenuItemListener<ScCopyMirrorMigrate, ScCopyMirrorMigrateUi>() {
					public void menuItemSelected(final List<ScCopyMirrorMigrateUi> objectList)
					{
						if (objectList.size() > 0)
						{
							ScVolumeCmmDialog.setPriority(objectList.get(0));
						}
					}
			}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), 
					StorageCentersManager.get().getScUserAdminOrVmMenuValidator()});
		
		// Gated by mirrorValidator alone, so mirrors in any state qualify.
		menu.addMenuItem(ClientCatalog.getMessage("SC_CmmMigrateToMirror"), CmlImageManager.getInstance().getMiscImage("swap"), 
				false, new CmlMenuItemListener<ScCopyMirrorMigrate, ScCopyMirrorMigrateUi>() {
					public void menuItemSelected(final List<ScCopyMirrorMigrateUi> objectList)
					{
						if (objectList.size() > 0)
						{
							CmlApiObjectRunMultipleDialog.runMethod(CmlUiUtil.getDimension(700, 300), objectList, 
								ClientCatalog.getMessage("SC_CmmMigrateToMirror"), ClientCatalog.getMessage("SC_CmmConfirmMigrateToMirror"), 
								null, ScCopyMirrorMigrateUi.getColumns(), 
								new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
									public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
									{
										long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
										StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
										if (service != null)
										{
											for (ScCopyMirrorMigrateUi cmm : objectList)
											{												
												// Unlike Pause and Resume, the swap-to-mirror method
												// of each job is started asynchronously and passed
												// to handleAsyncTask together with the dialog's
												// progress panel.
												CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), 
														cmm.getApiObject().getSwapToMirrorMethod(ConnectionManager.getService()).startMethodAsync(), 
														refreshPanel);
												
											}
											StorageCenterUtil.refreshVolumes(scIndex, -1, true, true, true);
										}
										return CmlDialog.CmlDialogAnswer.okay();
									}
							
									public void onFinishCallback(CmlDialog.CmlDialogReturn retVal)
									{
										if(retVal == CmlDialog.CmlDialogReturn.OKAY && Client.getPanel() != null)
										{
											Client.getPanel().getStorageViewer().reload();
										}
									}
								});
						}
					}
			}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), 
					StorageCentersManager.get().getScUserAdminOrVmMenuValidator(), mirrorValidator});
		
		menu.addSeparator();
		
		// Add the delete command.
		menu.addMenuItem(ClientCatalog.getMessage("SC_Delete"), CmlImageManager.getInstance().getMiscImage("delete"),
			true, new CmlMenuItemListener<ScCopyMirrorMigrate, ScCopyMirrorMigrateUi>() {
				public void menuItemSelected(final List<ScCopyMirrorMigrateUi> objectList)
				{
					if (objectList.size() > 0)
					{
						// Delete uses the dedicated deleteObjects dialog with a help topic and has
						// no type or state validator, so it applies to copies, mirrors and
						// migrations alike.
						CmlApiObjectRunMultipleDialog.deleteObjects(CmlUiUtil.getDimension(700, 300), objectList, 
							ScCopyMirrorMigrateUi.getColumns(), 
							ClientCatalog.getMessage("SC_Delete"), 
							ClientCatalog.getMessage("SC_CmmDeleteConfirmation"), 
							WebHelpUtil.DIALOG_STORAGECENTER_VOLUME_DELETECOPYMIRRORMIGRATE,
							new CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask() {
								public CmlDialog.CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel) throws RallarelApiMethodException
								{
									long scIndex = objectList.get(0).getApiObject().getScSerialNumber();
									StorageCenterService service = StorageCentersManager.get().getScService(scIndex);
									if (service != null)
									{
										for (ScCopyMirrorMigrateUi cmm : objectList)
										{
											CmlMethodDialogPanel.handleAsyncTask(ConnectionManager.getService(), 
													cmm.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), 
													refreshPanel);
											// Each job is marked deleted as soon as its
											// asynchronous delete has been handed off, before the
											// volume refresh runs.
											cmm.markDeleted();
										}
										
										StorageCenterUtil.refreshVolumes(scIndex, -1, true, true, true);
									}
									return CmlDialog.CmlDialogAnswer.okay();
								}
						
								public void onFinishCallback(CmlDialog.CmlDialogReturn retVal)
								{
									if(retVal == CmlDialog.CmlDialogReturn.OKAY && Client.getPanel() != null)
									{
										Client.getPanel().getStorageViewer().reload();
									}
								}
							});					
					}
				}
		}, new CmlBasicMenuValidator[] {Client.getIsVolumeManagerMenuValidator(), 
				StorageCentersManager.get().getScUserAdminOrVmMenuValidator()});
		
		return menu;
	}

}
