package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.IscsiWizard;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class ReplicationBaselineWizard extends CmlWizardDialogPanel
{
	/**
	 * Front-end transport shared by the source and the destination. NONE sends goForward into the
	 * iSCSI checks.
	 */
	private enum FrontEndConnectivity
	{
		NONE, ISCSI_ONLY, FIBRECHANNEL_ONLY, BOTHISCSI_AND_FIBRECHANNEL
	}
	
	protected StorageCenterUi sourceStorageCenter;
	
	private StorageCenterUi destinationStorageCenter;
	private ArrayList<StorageCenter> destinationScList;
	private final CmlTablePanel<StorageCenter, StorageCenterUi> scTable = new CmlTablePanel<StorageCenter, StorageCenterUi>(CmlTableType.NORMAL, null, true, false, false, false, StorageCenterUi.getColumns()); // The SCs to choose from
	private boolean configuringIscsi = false;
	private boolean iscsiConfigured = false;
	private final CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi> scPortableVolDiskTable = new CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi>(CmlTableType.CHECKBOX, null, true, false, true, false, ScPortableVolumeDiskUi.getBasicScColumns()); // Table of portable volume disks
	

	private class SelectDestinationScPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{
		private static final long serialVersionUID = -8544732845296959740L;
		private boolean init = false;

		public SelectDestinationScPanel()
		{
			super(new BorderLayout(), "SelectDestinationSc", null);
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// init is set only by setSelected, so components are added only before the first
			// setSelected.
			if (!init)
			{
				add(CmlLabel.createHeadline(ClientCatalog.getMessage("REPL_SelectStorageCenterReplicate")), BorderLayout.NORTH);
				add(scTable, BorderLayout.CENTER);
			}

			return super.setupUi(refreshPanel);
		}

		public CmlDialogAnswer setSelected()
		{
			// The table is filled only on the first visit. Later visits keep the earlier contents
			// and selection.
			if (init)
				return CmlDialogAnswer.okay();

			// A null list is treated as empty, which gives an empty table.
			if (destinationScList == null)
				destinationScList = new ArrayList<StorageCenter>(0);

			ArrayList<StorageCenterUi> uiList = new ArrayList<StorageCenterUi>(destinationScList.size());

			for (StorageCenter sc : destinationScList)
			{
				StorageCenterUi scUi = StorageCentersManager.get().getScUi(sc.getScSerialNumber());

				// Storage centers the manager has no UI object for are left out of the table.
				if (scUi != null)
					uiList.add(scUi);
			}

			scTable.updateTable(uiList);
			init = true;

			// Double-clicking a row does the same as pressing Forward.
			scTable.setDoubleClickListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					fireGoForward();
				}
			});
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
		{
			if (scTable.getSelected() == null)
				return CmlDialogAnswer.errorId("REPL_MustSelectStorageCenter", ClientCatalog.getCatalog());
			else
			{
				destinationStorageCenter = scTable.getSelected();
				long destSn = destinationStorageCenter.getApiObject().getSerialNumber();
				StorageCenterService destService = StorageCentersManager.get().getScService(destSn);
				if (destService == null)
				{
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_UnableToFindStorageCenter", Long.toString(destSn)));
					return CmlDialogAnswer.error();
				}
				// A destination with no storage types cannot receive the replication, so it is
				// rejected here.
				if (destService.getScStorageTypeList().size() == 0)
				{
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("REPL_NoStorageTypeMessage"));
					return CmlDialogAnswer.error();
				}

				// The iSCSI checks below run only when there is no front-end connectivity of
				// either kind.
				FrontEndConnectivity connectivity = getSourceAndDestinationConnectivity();
				if (connectivity == FrontEndConnectivity.NONE)
				{
					ClientLoggingUtil.logMessage("Connectivity is NONE, check for iSCSI [Source: " + sourceStorageCenter + "] [Dest: " + destinationStorageCenter + "] [RetVal: " + connectivity + "]");
					boolean sourceHasIscsi = false;
					boolean sourceHasIscsiUpPort = false;
					boolean destHasIscsi = false;
					boolean destHasIscsiUpPort = false;
					try
					{
						ScControllerPort[] sourcPortList = ((StorageCenter) sourceStorageCenter.getApiObject()).getControllerPortList(ConnectionManager.getService());
						ClientLoggingUtil.logMessage("Source Port List [Source: " + sourceStorageCenter + "] [Count: " + sourcPortList.length + "]\r\n" + RallarelApiObject.toShowList(sourcPortList));
						ScControllerPort[] destPortList = ((StorageCenter) destinationStorageCenter.getApiObject()).getControllerPortList(ConnectionManager.getService());
						ClientLoggingUtil.logMessage("Dest Port List [Dest: " + destinationStorageCenter + "] [Count: " + destPortList.length + "]\r\n" + RallarelApiObject.toShowList(destPortList));
						for (ScControllerPort port : sourcPortList)
						{
							if (port.getTransportType() == TransportTypeEnum.Iscsi)
							{
								// Only FrontEnd, FrontEndPrimary and FrontEndReserved ports count.
								// Back-end iSCSI ports are ignored.
								if (port.getPurpose() == ControllerPortPurposeEnum.FrontEnd || port.getPurpose() == ControllerPortPurposeEnum.FrontEndPrimary || port.getPurpose() == ControllerPortPurposeEnum.FrontEndReserved)
								{
									sourceHasIscsi = true;

									if (port.getStatus() == StatusEnum.Up)
										sourceHasIscsiUpPort = true;
								}
							}
							// Scanning stops once both facts are known, since later ports cannot
							// change the result.
							if (sourceHasIscsi && sourceHasIscsiUpPort)
								break;
						}
						for (ScControllerPort port : destPortList)
						{
							if (port.getTransportType() == TransportTypeEnum.Iscsi)
							{
								if (port.getPurpose() == ControllerPortPurposeEnum.FrontEnd || port.getPurpose() == ControllerPortPurposeEnum.FrontEndPrimary || port.getPurpose() == ControllerPortPurposeEnum.FrontEndReserved)
								{
									destHasIscsi = true;

									if (port.getStatus() == StatusEnum.Up)
										destHasIscsiUpPort = true;
								}
							}
							if (destHasIscsi && destHasIscsiUpPort)
								break;
						}
					}
					catch (RallarelApiMethodException e)
					{
						CmlUiUtil.showExceptionDialog(e);
						return CmlDialogAnswer.error();
					}

					// Offering iSCSI setup needs a front-end iSCSI port on each side and at least
					// one of those ports Up on each side. A port that is Up but not front-end does
					// not count.
					if (sourceHasIscsi && sourceHasIscsiUpPort && destHasIscsi && destHasIscsiUpPort)
					{
						if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_StorageCenterIscsiConnectivityQuestion")))
							return CmlDialogAnswer.error();

						// Both flags are set before the thread starts. If configuringIscsi were
						// still false when the wait loop below first runs, the loop would end at
						// once, and a stale true iscsiConfigured from an earlier attempt could be
						// read as success.
						setConfiguringIscsi(true);
						setIscsiConfigured(false);
						new Thread(getIscsiThreadName())
						{
							public void run()
							{
								if (IscsiWizard.configureIscsi(sourceStorageCenter, destinationStorageCenter))
									setIscsiConfigured(true);

								setConfiguringIscsi(false);
							}
						}.start();

						// goForward blocks here, checking every 100 ms, until the configuring
						// thread clears the flag. Control reaches the lines below only after that
						// thread has finished, whatever its outcome.
						while (configuringIscsi())
							Util.sleep(100);

						// A failed iSCSI setup closes the whole wizard instead of leaving the user
						// on this card.
						if (!isIscsiConfigured())
							return CmlDialogAnswer.exitWizard();
					}
					else
					{
						// iSCSI can't be set up on both sides, so report remote
						// availability problems or the missing iSCSI ports
						CmlMessage remoteAvailability = checkSourceAndDestinationRemoteStorageCenterAvailability();

						// The checks run in a fixed order: source first, then destination. When a
						// side has no iSCSI port at all, a non-empty remote availability message
						// is shown in place of the missing-port message. When ports exist but none
						// is Up, the port message is always shown.
						if (!sourceHasIscsi)
						{
							if (remoteAvailability.getMessage().length() > 0)
							{
								CmlUiUtil.showErrorMessage(remoteAvailability);
								return CmlDialogAnswer.error();
							}
							else
							{
								CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoSouceStorageCenterIscsiConnectivity"));
								return CmlDialogAnswer.error();
							}
						}
						else if (!sourceHasIscsiUpPort)
						{
							CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoSouceStorageCenterUpIscsiPort"));
							return CmlDialogAnswer.error();
						}
						else if (!destHasIscsi)
						{
							if (remoteAvailability.getMessage().length() > 0)
							{
								CmlUiUtil.showErrorMessage(remoteAvailability);
								return CmlDialogAnswer.error();
							}
							else
							{
								CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoDestStorageCenterIscsiConnectivity"));
								return CmlDialogAnswer.error();
							}
						}
						else if (!destHasIscsiUpPort)
						{
							CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoDestStorageCenterUpIscsiPort"));
							return CmlDialogAnswer.error();
						}
						else
						{
							if (remoteAvailability.getMessage().length() > 0)
							{
								CmlUiUtil.showErrorMessage(remoteAvailability);
								return CmlDialogAnswer.error();
							}
						}
					}
				}

				// This runs on every path that gets past the connectivity checks, including after
				// iSCSI was configured.
				updateDestinationScUserPreferencesLocals(destinationStorageCenter);

				// Uncheck RD1000 disks if the destination does not support them
				if (scPortableVolDiskTable.getCheckedList().size() > 0)
				{
					ArrayList<ScPortableVolumeDiskUi> nonRD1000 = new ArrayList<>();
					boolean rd1000DiskSelected = false;
					for (ScPortableVolumeDiskUi pvdUi : scPortableVolDiskTable.getCheckedList())
					{
						// The product name is trimmed before comparing, so padded values still
						// match.
						if (pvdUi.getApiObject().getProduct().trim().equals("RD1000"))
						{
							rd1000DiskSelected = true;
						}
						else
						{
							nonRD1000.add(pvdUi);
						}
					}
					if (rd1000DiskSelected)
					{
						ScCapabilities srcCapabilities = StorageCentersManager.get().getScService(sourceStorageCenter.getApiObject().getScSerialNumber()).getCapabilities();
						ScCapabilities destCapabilities = StorageCentersManager.get().getScService(destinationStorageCenter.getApiObject().getScSerialNumber()).getCapabilities();
						// Disks are unchecked only when the source supports RD1000 and the
						// destination does not.
						if (srcCapabilities.isPortableVolumeRemovableDisk1000Supported() && !destCapabilities.isPortableVolumeRemovableDisk1000Supported())
						{
							// All checks are cleared and only the non-RD1000 disks are checked
							// again, so just the RD1000 disks are dropped. If every checked disk
							// was RD1000, nothing stays checked.
							scPortableVolDiskTable.uncheckAll();
							if (nonRD1000.size() > 0)
							{
								scPortableVolDiskTable.setChecked(nonRD1000);
							}
							CmlUiUtil.showMessage(ClientCatalog.getMessage("REPL_DestScDoesNotSupportRD1000", destinationStorageCenter.getApiObject().getName()));
						}
					}

				}
				// Every successful path lands on the disk selection card.
				return CmlDialogAnswer.moveToCard("SelectPortableVolumeDisk");
			}
		}

		private String getIscsiThreadName()
		{
			String name = "PVConfigureIscsi";
			try
			{
				// If the serial numbers cannot be read, the thread keeps the plain prefix as its
				// name.
				name += "-" + sourceStorageCenter.getApiObject().getSerialNumber() + "->" + destinationStorageCenter.getApiObject().getSerialNumber();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return name;
		}

		private void setConfiguringIscsi(boolean b)
		{
			configuringIscsi = b;
		}

		private boolean configuringIscsi()
		{
			return configuringIscsi;
		}

		private void setIscsiConfigured(boolean b)
		{
			iscsiConfigured = b;
		}

		private boolean isIscsiConfigured()
		{
			return iscsiConfigured;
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

		/**
		 * Running the panel's API method is the same as going forward.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			return goForward(refreshPanel);
		}

		public String getForwardButtonLabel()
		{
			return null;
		}
	}

	
}
