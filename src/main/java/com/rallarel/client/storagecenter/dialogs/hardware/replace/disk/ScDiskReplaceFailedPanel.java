/*
 * Guides the user through inserting a replacement for a failed disk as one wizard step, then
 * detects the new disk, waits for it to come up and swaps it in for the failed one. setupUi lays
 * out a picture chosen by enclosure model beside numbered instructions. goForward polls the
 * Storage Center service's disk cache until the disk count exceeds the snapshot held in
 * DiskPanelSharedData, stores the disk missing from that snapshot back into the shared data, and
 * waits for its status to reach Up. It then moves that disk into the failed disk's folder when
 * disk management is supported, deletes the failed disk and rebuilds the cached disk,
 * configuration and enclosure links.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskConfiguration;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScEnclosure;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ScDiskReplaceFailedPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{
		private static final long serialVersionUID=784078358733636269L;
		/**
		 * The disk being replaced; its folder index decides where the new disk goes, and it is
		 * deleted once the new disk is up.
		 */
		private final ScDiskUi failedDisk;
		/**
		 * Storage Center whose serial number selects the service used for every disk lookup and
		 * refresh here.
		 */
		private final StorageCenter sc;
		private final CmlLabel replaceImage;
		private final CmlApiAttributePanel dataPanel;
		private final int dataPanelTextWidth;
		private final int stepNumber;
		private final int totalSteps;
		/**
		 * Shared with the other wizard panels: it supplies the disk snapshot taken before
		 * insertion and receives the newly detected disk, which the status panel later reads.
		 */
		private final DiskPanelSharedData sharedData;
		/**
		 * Add-disks call built in goForward; it is set only when disk management is supported and
		 * the new disk has reached Up.
		 */
		private ScDiskFolder.ScDiskFolderAddDisksMethod method;

		public ScDiskReplaceFailedPanel(ScDiskUi failedDisk, StorageCenter sc, int stepNumber, int totalSteps,
				DiskPanelSharedData sharedData, String wizardType)
			{
				// No API method is handed to the base class; runApiMethod supplies the work by
				// delegating to goForward.
				super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("PAN_GeneralInsertReplacement",
						ClientCatalog.getMessage(
						"PAN_Disk")), null, false);
				this.failedDisk = failedDisk;
				this.sc = sc;
				this.stepNumber = stepNumber;
				this.totalSteps = totalSteps;
				this.sharedData = sharedData;
				dataPanel = new CmlApiAttributePanel(null, 2, false);
				// The enclosure model string picks the illustration, matched without regard to
				// case; some pairs of models share one image, and any unlisted model falls back to
				// the placeholder image.
				if (failedDisk.getEnclosure().getModel().equalsIgnoreCase("EN-SC4020") || failedDisk.getEnclosure()
					.getModel().equalsIgnoreCase("EN-SC2020"))
				{
					replaceImage =
							CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC4020_replace"));
				}
				else if (failedDisk.getEnclosure().getModel().equalsIgnoreCase("EN-SC200") || failedDisk.getEnclosure()
					.getModel().equalsIgnoreCase("EN-SC2000"))
				{
					replaceImage =
							CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC200_replace"));
				}
				else if (failedDisk.getEnclosure().getModel().equalsIgnoreCase("EN-SC220"))
				{
					replaceImage =
							CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC220_replace"));
				}
				else if (failedDisk.getEnclosure().getModel().equalsIgnoreCase("EN-SC280") || failedDisk.getEnclosure()
					.getModel().equalsIgnoreCase("EN-SC2080"))
				{
					replaceImage =
							CmlLabel.createMessage("", CmlImageManager.getInstance().getMiscImage("EN-SC280_replace"));
				}
				else
				{
					replaceImage =
							CmlLabel.createMessage("",
									CmlImageManager.getInstance().getMiscImage("placeholder_image"));
				}
				replaceImage.setVerticalAlignment(1);

				// Wrap width for every multi-line message added in setupUi.
				dataPanelTextWidth = 300;
			}

		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
			{
				// Both the panel and its attribute panel are cleared first, so entering this step
				// again rebuilds the layout instead of stacking duplicate components.
				removeAll();
				dataPanel.removeAll();

				// Column 1 holds only the picture; the headline, step counter, warning and the
				// four instructions go in column 2, separated by sections.
				dataPanel.addComponent(1, replaceImage);
				dataPanel.addComponent(2, CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralInsertReplacement",
						ClientCatalog.getMessage("PAN_Disk"))));
				// The counter passes both numbers as text, e.g. stepNumber 2 and totalSteps 4 give
				// "2" and "4" to the PAN_StepOf message.
				dataPanel.addComponent(2,
						CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf",
								Integer.toString(this.stepNumber), Integer.toString(this.totalSteps))));

				dataPanel.addSection(2);
				dataPanel.addComponent(2, CmlLabel.createMultiLineWarningMessage(
						ClientCatalog.getMessage("SC_ReplacementDiskMessage"),

						dataPanelTextWidth));
				dataPanel.addSection(2);
				dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(
						ClientCatalog.getMessage("SC_RemoveTheReplacementDisk"), dataPanelTextWidth));

				dataPanel.addSection(2);
				dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(
						ClientCatalog.getMessage("SC_PushTheButtonOnTheDisk"), dataPanelTextWidth));

				dataPanel.addSection(2);
				dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(
						ClientCatalog.getMessage("SC_InsertTheDisk"), dataPanelTextWidth));

				dataPanel.addSection(2);
				dataPanel.addComponent(2, CmlLabel.createMultiLineMessage(
						ClientCatalog.getMessage("SC_CloseTheHandle"), dataPanelTextWidth));

				// Attaches the built panel in the BorderLayout centre.
				add("Center", dataPanel);
				
				return CmlDialog.CmlDialogAnswer.okay();
			}

		public boolean supportBackButton()
			{
				return true;
			}

		public boolean supportForwardButton()
			{
				return true;
			}

		public boolean supportSkipButton()
			{
				return false;
			}

		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
			{
				return CmlDialog.CmlDialogAnswer.okay();
			}

		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
			{
				return CmlDialog.CmlDialogAnswer.okay();
			}

		public CmlDialog.CmlDialogAnswer setSelected()
			{
				return CmlDialog.CmlDialogAnswer.okay();
			}

		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
			{
				refreshPanel.setMessage(ClientCatalog.getMessage(
						"PAN_GeneralRecognitionRefreshPanelMessage", ClientCatalog.getMessage("PAN_Disk")
								.toLowerCase(Locale.getDefault())));
				// Outer wait: 19 checks (i runs 1 to 19), each followed by a 10 s sleep and a
				// cache refresh when no new disk is seen, so about 190 s pass before the
				// replacement-failure exit below.
				for (int i = 1; i < 20; i++)
				{
					ClientLoggingUtil.logMessage("Loop : " + i);
					// A count above the snapshot means a disk appeared while the failed one is
					// still listed, e.g. 12 before and 13 now.
					if (hasDiskCountIncreased())
					{
						ClientLoggingUtil.logMessage("Disk Count increased - Count is: " + this.getDiskCount());
						// If the extra count cannot be matched to a disk missing from the
						// snapshot, the step returns an error answer instead of the exit-wizard
						// answer used on timeouts.
						sharedData.setNewDiskUi(getNewInsertedDisk());
						if (sharedData.getNewDiskUi() == null)
						{
							return CmlDialog.CmlDialogAnswer.errorId("PAN_GeneralReplacementFailureMessage",
									ClientCatalog.getCatalog(),
									new Object[] { ClientCatalog.getMessage("PAN_Disk").toLowerCase(
											Locale.getDefault()) });
						}
						// Inner wait: up to 39 status checks, 10 s apart with a cache refresh
						// between them, about 390 s; if Up is never seen the wizard exits with the
						// status-not-up error.
						for (int j = 1; j < 40; j++)
						{
							if (sharedData.getNewDiskUi().getApiObject().getStatus() == StatusEnum.Up)
							{
								// Assign the newly inserted disk to the failed disk's
								// disk folder
								if (StorageCentersManager.get().getScService(sc.getScSerialNumber())
										.getCapabilities().isDiskManagementSupported())
								{
									// Finds the folder the failed disk belonged to, so the
									// replacement joins that same folder.
									ScDiskFolderUi oldFolder =
											StorageCentersManager.get()
													.getScService(sc.getScSerialNumber())
													.getScDiskFolder(
															failedDisk.getApiObject().getDiskFolderIndex());
									ClientLoggingUtil.logMessage("Disk Folder Index of failed disk is:"
											+ failedDisk.getApiObject().getDiskFolderIndex());
									ClientLoggingUtil.logMessage("The folder of failed disk is:"
											+ oldFolder.getApiObject().getName());
									// The add-disks method takes an array; here it holds only the
									// new disk.
									ScDisk[] unmanagedArray = new ScDisk[1];
									unmanagedArray[0] = this.sharedData.getNewDiskUi().getApiObject();
									method =
											new ScDiskFolder.ScDiskFolderAddDisksMethod(ConnectionManager.getService(),
													oldFolder.getApiObject().getInstanceId(),
													unmanagedArray);

									try
									{
										// Runs the add asynchronously while refreshPanel shows
										// progress; a true result means the disk was added and
										// false shows the unassigned-disk error, while a null
										// result or a method exception is only printed and the
										// deletion below still runs.
										RallarelApiMethodReturnObject retObj =
												handleAsyncTask(ConnectionManager.getService(),
														method.startMethodAsync(), refreshPanel);
										if (retObj != null)
										{
											if (retObj.getBoolReturnObj())
											{
												ClientLoggingUtil.logMessage("Disk folder index of new disk is:"
														+ sharedData.getNewDiskUi().getApiObject()
																.getDiskFolderIndex());
												// Looks up the folder by the new disk's folder
												// index, refreshes that folder, then reselects the
												// new disk in the storage viewer.
												ScDiskFolderUi newFolder =
														StorageCentersManager.get()
																.getScService(
																		sc.getScSerialNumber())
																.getScDiskFolder(
																		sharedData.getNewDiskUi()
																				.getApiObject()
																				.getDiskFolderIndex());
												StorageCenterUtil.refreshDiskFolders(
														newFolder.getApiObject().getScSerialNumber(),
														newFolder.getApiObject().getIndex(), true, true);
												Client.getPanel().getStorageViewer()
														.refreshLastSelected(sharedData.getNewDiskUi());
											}
											else
											{
												CmlUiUtil.showErrorMessage(ClientCatalog
														.getCmlMessage("SC_ErrorManagingUnassignedDisks"));
											}
										}
									}
									catch (RallarelApiMethodException e1)
									{
										e1.printStackTrace();
									}
								}
								// delete the previous disk.
								long scIndex =
										this.failedDisk.getApiObject().getScSerialNumber();
								long diskFolderIndex = -1;
								try
								{
									ClientLoggingUtil.logMessage("Trying to delete the failed disk");
									handleAsyncTask(
											ConnectionManager.getService(),
											this.failedDisk.getApiObject()
													.getDeleteMethod(ConnectionManager.getService())
													.startMethodAsync(), refreshPanel);
								}
								catch (RallarelApiException e)
								{
									e.printStackTrace();
								}
								catch (RallarelApiMethodException e)
								{
									e.printStackTrace();
								}
								// The failed disk is marked deleted locally even if the delete
								// call threw.
								failedDisk.markDeleted();
								// The -1 is always replaced here by the new disk's folder index,
								// so the refresh targets the folder the new disk now reports.
								diskFolderIndex =
										sharedData.getNewDiskUi().getApiObject().getDiskFolderIndex();
								StorageCenterUtil.refreshDiskFolders(scIndex, diskFolderIndex, false,
										true);
								ClientLoggingUtil.logMessage("#Disks after deletion are:" + this.getDiskCount());
								StorageCenterService service =
										StorageCentersManager.get().getScService(
												sc.getScSerialNumber());
				
												// Flushes and reloads the disk cache so the map
												// below holds current disk objects, which the
												// following steps link to fresh configuration and
												// enclosure data.
												service.flushScDiskHash();
								                 Map<Long,ScDiskUi> objHash = service.getScDiskHash();
								try {
									// Each configuration is matched to a cached disk by disk
									// index; configurations with no cached disk are skipped.
									ScDiskConfiguration[] configList = sc.getDiskConfigurationList(ConnectionManager.getService());
									for(ScDiskConfiguration config : configList) {
										ScDiskUi uiObj = objHash.get(config.getDiskIndex());
										if(uiObj != null) {
											uiObj.setConfiguration(config);
										}
									}
									ScEnclosure[] enclosureList = sc.getEnclosureList(ConnectionManager.getService());
									// For each cached disk, finds its enclosure by index and gives
									// it a map from enclosure position to every cached disk in
									// that enclosure, built from the configuration list; e.g.
									// disks at positions 0 and 3 of one enclosure each get the map
									// {0, 3}. The break stops at the first matching enclosure.
									for(Object value : objHash.values()) {
										ScDiskUi uiObj = (ScDiskUi)value;
										if(uiObj != null) {
											for(int z = 0; z < enclosureList.length; z++) {
												if(enclosureList[z].getIndex() == uiObj.getApiObject().getEnclosureIndex()) {
													uiObj.setEnclosure(enclosureList[z]);
													HashMap<Long, ScDiskUi> enclosureDiskHash = new HashMap<Long, ScDiskUi>();
													for(ScDiskConfiguration config : configList) {
														ScDiskUi uiObj2 = objHash.get(config.getDiskIndex());
														if(uiObj2 != null && uiObj2.getApiObject().getEnclosureIndex() == enclosureList[z].getIndex()) {
															enclosureDiskHash.put(config.getEnclosurePosition(), uiObj2);
														}
													}
													uiObj.setDiskList(enclosureDiskHash);
													break;
												}
											}
										}
									}
								} catch (RallarelApiMethodException e) {
									// A failure fetching configurations or enclosures is only
									// printed; the step still returns okay.
									e.printStackTrace();
								}
									
								// The step succeeds once the new disk was Up, whether or not the
								// add, delete or cache rebuild calls failed.
								return CmlDialog.CmlDialogAnswer.okay();
							}
							Util.sleepInSeconds(10);
							refreshDiskCacheVoid();
						}
						return CmlDialog.CmlDialogAnswer.exitWizardWithError("PAN_DiskReplace_StatusNotUP",
								ClientCatalog.getCatalog(),
								new Object[] { ClientCatalog.getMessage("PAN_Disk").toLowerCase(
										Locale.getDefault()) });
					}
					Util.sleepInSeconds(10);
					refreshDiskCacheVoid();
				}
				// Reached only when none of the 19 checks saw the disk count rise.
				return CmlDialog.CmlDialogAnswer.exitWizardWithError("PAN_GeneralReplacementFailureMessage",
						ClientCatalog.getCatalog(),
						new Object[] { ClientCatalog.getMessage("PAN_Disk").toLowerCase(
								Locale.getDefault()) });
			}

		public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel)
			{

				return CmlDialog.CmlDialogAnswer.okay();
			}

		@Override
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException
			{
				// Pressing OK runs the same detection and swap as moving forward.
				return goForward(refreshPanel);
			}

		public String getForwardButtonLabel()
			{
				return null;
			}

		/**
		 * Counts cached disks by building the full array through getDiskUiList, and returns 0 when
		 * that yields null.
		 */
		public int getDiskCount()
			{
				if (this.getDiskUiList() != null)
				{
					return this.getDiskUiList().length;
				}
				else
				{
					return 0;
				}
			}

		/**
		 * Copies the service's current disk collection into a new array and logs its size on each
		 * call.
		 */
		public ScDiskUi[] getDiskUiList()
			{
				Collection<ScDiskUi> diskList =
						StorageCentersManager.get().getScService(sc.getSerialNumber()).getScDiskList();

				ScDiskUi[] diskUiList = new ScDiskUi[diskList.size()];
				diskUiList = diskList.toArray(diskUiList);
				ClientLoggingUtil.logMessage("Disk Replace Panel - getDiskUiList - Size:" + diskUiList.length);
				return diskUiList;
			}

		/**
		 * True only when the count is strictly greater than the snapshot, so an equal count reads
		 * as no new disk yet.
		 */
		public boolean hasDiskCountIncreased()
			{
				ClientLoggingUtil.logMessage(" # Old Disks" + sharedData.getOldDiskUiList().length);
				ClientLoggingUtil.logMessage(" # New Disks" + this.getDiskCount());
				if (this.getDiskCount() > sharedData.getOldDiskUiList().length)
				{

					return true;

				}
				else
				{
					return false;
				}
			}

		/**
		 * Marks each current disk that equals some snapshot disk and returns the first unmarked
		 * one in current order, or null if all match; e.g. snapshot [A, B] and current [A, C, B]
		 * give marks [1, 0, 1] and return C. Matching uses ScDiskUi.equals.
		 */
		public ScDiskUi getNewInsertedDisk()
			{
				ScDiskUi[] oldDiskUiList = sharedData.getOldDiskUiList();
				ScDiskUi[] currentDiskUiList = this.getDiskUiList();

				// A mark of 0 means the disk was not found in the snapshot; 1 means it was.
				int diskCompare[] = new int[currentDiskUiList.length];

				for (int i = 0; i < diskCompare.length; i++)
				{
					diskCompare[i] = 0;
				}

				for (int i = 0; i < currentDiskUiList.length; i++)
				{
					for (int j = 0; j < oldDiskUiList.length; j++)
					{
						if (currentDiskUiList[i].equals(oldDiskUiList[j]))
						{
							diskCompare[i] = 1;
						}
					}
				}

				for (int i = 0; i < diskCompare.length; i++)
				{

					if (diskCompare[i] == 0)
					{
						ClientLoggingUtil.logMessage("Recognized new disk in getNewInsertedDisk method is:"
								+ currentDiskUiList[i].getApiObject().getName());
						return currentDiskUiList[i];
					}

				}

				return null;
			}

		/**
		 * Flushes the service's disk cache and fetches it again at once, returning the service, or
		 * null when no service exists for the serial number.
		 */
		public StorageCenterService refreshDiskCache()
			{
				StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
				if (service != null)
				{
					service.flushScDiskHash();
					service.getScDiskHash();
				}
				return service;
			}

		/**
		 * Same refresh without returning the service; goForward calls it between polls so each
		 * check sees fresh disk data.
		 */
		public void refreshDiskCacheVoid()
			{
				StorageCenterService service = StorageCentersManager.get().getScService(sc.getScSerialNumber());
				if (service != null)
				{
					service.flushScDiskHash();
					service.getScDiskHash();
				}
			}

	}
