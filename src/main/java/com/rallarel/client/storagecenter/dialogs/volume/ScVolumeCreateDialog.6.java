package com.rallarel.client.storagecenter.dialogs.volume;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.FluidCacheDataPolicyEnum;
import com.rallarel.api.enums.FluidCacheVolumePolicyEnum;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.api.objects.serveragent.SaVmWareDatastore;
import com.rallarel.api.objects.serveragent.SaVmWareVirtualMachine;
import com.rallarel.api.objects.serveragent.SaWindowsClusterVolume;
import com.rallarel.api.objects.serveragent.SaWindowsVolume;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplication;
import com.rallarel.api.objects.storagecenter.ScStorageProfile;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.chargeback.objects.CbDepartmentUi;
import com.rallarel.client.replication.objects.LiveVolumeCreateOptions;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ScVolumeCreateDialog extends AbstractVolumeDialog
{
	private ScVolume volume = null;
	/**
	 * Holds the options built by the last runApiMethod call.
	 */
	private VolumeOptions volumeCreateOptions = null;

	/**
	 * Together with editSingleMultiVolume, this decides whether the base name and volume count
	 * fields feed the options.
	 */
	private boolean fromMultiCreate = false;
	private boolean editSingleMultiVolume = false;

	private class CreatePanel extends CmlMethodDialogPanel
	{
		private final ScVolume.ScVolumeCreateMethod volumeCreateMethod;
		private StorageCenterService service = null;

		private CmlApiStringBoundControl baseNameField;
		private final CmlNumberField volumeCountField = CmlNumberField.createIntField(2L, 1, false);
		private final CmlLabel replayProfileLabel = CmlLabel.createMessage("");

		private List<ScReplayProfileUi> replayProfiles = null;

		private ScServerUi server = null;

		private CmlCheckBox formatVolumeChBox;

		private SaVmWareDatastore.SaVmWareDatastoreCreateMethod vmWareCreateMethod;

		private SaWindowsVolume.SaWindowsVolumeCreateMethod	winCreateMethod;

		private SaWindowsClusterVolume.SaWindowsClusterVolumeCreateMethod winClustCreateMethod;

		private SaVmWareVirtualMachine.SaVmWareVirtualMachineCreateRdmVolumeMethod vmwareRdmMethod;

		private CmlCheckBox rdmChBox;

		private CbDepartmentUi cbDepartment = null;

		private ScAdvancedMapping advancedMapping = null;

		private ScReplication.ScReplicationCreateMethod replicationCreate = null;

		private LiveVolumeCreateOptions lvCreateOptions = null;

		private CmlApiEnumBound<FluidCacheVolumePolicyEnum> hcPolicyEnumCombo;
		private final CmlCheckBox hostCacheDataPolicyChkBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_KeepDataOnNodeThatDidWrite"), false);

		private final CmlCheckBox enableHcBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_EnableFluidCache"), false);
		private CmlApiBooleanBoundControl enableCompressionCheckBox;

		/**
		 * When false, runApiMethod only collects options and does not create the volume.
		 */
		private boolean createVolume = true;

		/**
		 * Returns the managed disk folders that hold at least one disk, but only when storage type
		 * management is unsupported and more than one such folder exists. A single qualifying
		 * folder, or storage type support, gives an empty list.
		 */
		private List<ScDiskFolderUi> getDiskFolderUis(StorageCenterService scService)
		{
			if (!scService.getCapabilities().isStorageTypeManagementSupported())
			{
				Collection<ScDiskFolderUi> diskFolderUis = scService.getScDiskFolderList();

				List<ScDiskFolderUi> managedDiskFolderUis = new ArrayList<ScDiskFolderUi>();

				for (ScDiskFolderUi diskFolder : diskFolderUis)
				{
					if ((diskFolder.getApiObject().isManaged()) && (diskFolder.getApiObject().getDiskCount() > 0L))
					{
						managedDiskFolderUis.add(diskFolder);
					}

				}

				if (managedDiskFolderUis.size() > 1)
				{
					return managedDiskFolderUis;
				}

			}

			return new ArrayList();
		}

		/**
		 * Builds the VolumeOptions from the current controls on every call and replaces
		 * volumeCreateOptions.
		 */
		@Override
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{

			/*
			 * Fluid Cache
			 */
			if (this.enableHcBox.isVisible() && this.server != null && this.server.getApiObject().getHostCacheIndex() != 0)
			{
				if (this.advancedMapping == null)
					advancedMapping = new ScAdvancedMapping();

				if (enableHcBox.isSelected())
				{
					advancedMapping.setHostCachePolicy((FluidCacheVolumePolicyEnum) hcPolicyEnumCombo.getSelected());
					// A checked box maps to ClientAffinity and an unchecked one to Proportional.
					advancedMapping.setHostCacheDataPolicy(hostCacheDataPolicyChkBox.isSelected() ? FluidCacheDataPolicyEnum.ClientAffinity : FluidCacheDataPolicyEnum.Proportional);
				}
				else
				{
					// With Fluid Cache off, the mapping carries the policy None with the default
					// Proportional data policy.
					advancedMapping.setHostCachePolicy(FluidCacheVolumePolicyEnum.None);
					advancedMapping.setHostCacheDataPolicy(FluidCacheDataPolicyEnum.Proportional);

				}
			}

			// Unlike the block above, this does not check whether the Fluid Cache box is visible.
			// A selected box on a host-cache server turns off read and write cache for the new
			// volume.
			if (server != null && server.getApiObject().getHostCacheIndex() != 0 && this.enableHcBox.isSelected())
			{
				volumeCreateMethod.setReadCache(false);
				volumeCreateMethod.setWriteCache(false);
			}

			/*
			 * Compression
			 */
			if (enableCompressionCheckBox.getCheckBox().isVisible() && enableCompressionCheckBox.isSelected())
			{
				volumeCreateMethod.setCompressionEnabled(true);
			}

			/*
			 * Debug logging
			 */
			if (volumeCreateMethod.getStorageProfile() != null)
				ClientLoggingUtil.logMessage("StorageProfile: " + volumeCreateMethod.getStorageProfile().getInstanceName());

			if (volumeCreateMethod.getStorageType() == null)
				ClientLoggingUtil.logMessage("StorageType: null");
			else
				ClientLoggingUtil.logMessage("StorageType: " + volumeCreateMethod.getStorageType().getInstanceName());
			
			if (volumeCreateMethod.getDiskFolder() == null)
				ClientLoggingUtil.logMessage("DiskFolder: null");
			else
				ClientLoggingUtil.logMessage("DiskFolder: " + volumeCreateMethod.getDiskFolder().getInstanceName());

			// The three agent create methods (VMware datastore, Windows volume, Windows cluster
			// volume) are passed as null unless the format box is checked, or an RDM method exists
			// and the RDM box is unchecked. The RDM method is passed only when the RDM box is
			// checked. Outside multi-create and single multi-volume edit, the base name is "" and
			// the count is 1.
			volumeCreateOptions = new VolumeOptions(null, volumeCreateMethod, null, server, advancedMapping,
					cbDepartment, replicationCreate, lvCreateOptions, (formatVolumeChBox.isSelected() == false && (vmwareRdmMethod == null || rdmChBox.isSelected())) ? null : vmWareCreateMethod,
							(formatVolumeChBox.isSelected() == false && (vmwareRdmMethod == null || rdmChBox.isSelected())) ? null : winCreateMethod,
									(formatVolumeChBox.isSelected() == false && (vmwareRdmMethod == null || rdmChBox.isSelected())) ? null : winClustCreateMethod, (rdmChBox.isSelected() == false) ? null : vmwareRdmMethod,
											(!fromMultiCreate && !editSingleMultiVolume) ? "" : baseNameField.getTextField().getText(),
													(!fromMultiCreate && !editSingleMultiVolume) ? 1 : volumeCountField.getValue());

			// When createVolume is false, the options are only kept in volumeCreateOptions and OK
			// is returned. Nothing is sent to the Storage Center.
			if (createVolume)
			{
				CmlDialog.CmlDialogAnswer answer = volumeCreateOptions.runMethods(ScVolumeCreateDialog.this, this,
						refreshPanel);

				// The volume list is refreshed only after runMethods returns, so the refresh sees
				// the result of the create.
				StorageCenterUtil.refreshVolumes(storageCenter.getSerialNumber(), volume.getIndex(), true, true, true);

				return answer;
			}

			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Copies replayProfiles into the create method and the label. A null or empty list sets an
		 * empty profile array and clears the icon. Otherwise the names are joined with ", ", for
		 * example "Daily, Weekly". With no create method, the label is set to empty text.
		 */
		private void updateReplayProfiles()
		{
			StringBuilder replayProfileString = new StringBuilder();

			if (volumeCreateMethod != null)
			{
				if ((replayProfiles == null) || (replayProfiles.size() == 0))
				{
					volumeCreateMethod.setReplayProfileList(new ScReplayProfile[0]);
					replayProfileLabel.setIcon(null);
				} else {

					ScReplayProfileUi[] uiArray = new ScReplayProfileUi[replayProfiles.size()];
					replayProfiles.toArray(uiArray);

					ScReplayProfile[] profileArray = new ScReplayProfile[uiArray.length];

					for (int i = 0; i < uiArray.length; i++)
					{
						profileArray[i] = ((ScReplayProfile) uiArray[i].getApiObject());
						if (i > 0)
							replayProfileString.append(", ");
						replayProfileString.append(profileArray[i].getName());
					}

					volumeCreateMethod.setReplayProfileList(profileArray);
					replayProfileLabel.setIcon(CmlImageManager.getInstance().getSmallImage("replay_profile", new String[0]));
				}
			}

			replayProfileLabel.setText(replayProfileString.toString());
		}

		/**
		 * Rebuilds replayProfiles by looking each profile up by index through the service. A null
		 * array gives an empty list, which clears the profiles.
		 */
		private void updateReplayProfiles(RallarelApiObjectInstance<ScReplayProfile>[] profileInstances)
				throws RallarelApiException, RallarelApiMethodException
		{
			replayProfiles = new ArrayList();

			if (profileInstances != null)
			{
				for (RallarelApiObjectInstance<ScReplayProfile> profileInstance : profileInstances)
				{
					replayProfiles.add(service.getScReplayProfile(
							((ScReplayProfile) profileInstance.getApiObject(ConnectionManager.getService())).getIndex()));
				}
			}

			updateReplayProfiles();
		}
	}

	private class CreateMultiplePanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = 7335322157860464274L;

		private final ScVolumeFolderUi defaultFolder;
		private final ScServerUi defaultServer;
		private StorageSize defaultSize;
		private RallarelApiObjectInstance<ScReplayProfile>[] defaultReplayProfiles;
		private RallarelApiObjectInstance<ScStorageProfile> defaultStorageProfile;

		private RallarelApiObjectInstance<ScStorageType> defaultStorageType;
		private RallarelApiObjectInstance<ScDiskFolder> defaultDiskFolder;
		private boolean defaultReadCache;
		private boolean defaultWriteCache;
		private boolean defaultCompression;
		private String baseName;
		private boolean supportsStorageType = true;
		private Collection<ScVolumeUi> volumeList;

		private CmlTablePanel<CmlBasicApiUiObject.CmlBasicApiObject, ScVolumeCreateDialog.VolumeOptions> optionsTable;
		private ArrayList<ScVolumeCreateDialog.VolumeOptions> optionsList;

		/**
		 * Exactly one of defaultFolder and defaultServer is set. The other stays null.
		 */
		private CreateMultiplePanel(ScVolumeFolderUi selectedFolder)
		{
			super(new BorderLayout(), "CreateMultiple", null);

			this.defaultFolder = selectedFolder;
			this.defaultServer = null;

			init();
		}

		/**
		 * Server variant of the folder constructor above.
		 */
		private CreateMultiplePanel(ScServerUi selectedServer)
		{
			super(new BorderLayout(), "CreateMultiple", null);

			this.defaultFolder = null;
			this.defaultServer = selectedServer;

			init();
		}

		private void init()
		{
			// The storage profile column is hidden unless the service and its user preferences
			// both exist and allow profile selection.
			boolean showStorageProfiles = false;
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());

			if (service != null)
			{
				ScUserPreferences prefs = service.getScUserPreferences();
				if (prefs != null)
					showStorageProfiles = prefs.isAllowStorageProfileSelection();
			}

			// optionsTable displays optionsList. Every change to the list must be followed by
			// updateTable.
			optionsList = new ArrayList();

			optionsTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(750, 450), true,
					false, false, false, showStorageProfiles ? getMultiVolumeColumns() : getMultiVolumeColumnsNoStorageProfile());

			optionsTable.updateTable(optionsList);

			CmlPanel bottomPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
			bottomPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);

			CmlLabel addButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AddVolume"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					addVolume(null);
				}
			});
			addButton.setIcon(CmlImageManager.getInstance().getSmallImage("volume", new String[] { "object_add" }));

			final CmlLabel copyButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AddVolumeWithAttributesOfSelected"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					ScVolumeCreateDialog.VolumeOptions options = (ScVolumeCreateDialog.VolumeOptions) optionsTable.getSelected();

					if (options == null)
					{
						CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectVolumeToCopy"));
					} else {

						// The copy is appended to the end of the list. The selected entry is left
						// unchanged.
						ScVolumeCreateDialog.VolumeOptions copyOptions = copyVolume(options);

						optionsList.add(copyOptions);
						optionsTable.updateTable(optionsList);
					}
				}
			});
			copyButton.setIcon(
					CmlImageManager.getInstance().getSmallImage("volume", new String[] { "object_add" }));

			final CmlLabel editButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditVolume"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					ScVolumeCreateDialog.VolumeOptions options = (ScVolumeCreateDialog.VolumeOptions) optionsTable.getSelected();

					if (options == null)
					{
						CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectVolumeToEdit"));
					} else
						editVolume(options);
				}
			});
			editButton.setIcon(
					CmlImageManager.getInstance().getSmallImage("volume", new String[] { "properties" }));

			final CmlLabel removeButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_RemoveVolume"), new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					ScVolumeCreateDialog.VolumeOptions options = (ScVolumeCreateDialog.VolumeOptions) optionsTable.getSelected();

					if (options == null)
					{
						CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectVolumeToRemove"));
					} else
					{
						// Removes by identity of the selected options object.
						optionsList.remove(options);
						optionsTable.updateTable(optionsList);
					}
				}
			});
			removeButton.setIcon(CmlImageManager.getInstance().getMiscImage("delete"));

			bottomPanel.add(copyButton);

			bottomPanel.add(CmlUiUtil.getSpacerX());

			bottomPanel.add(addButton);

			bottomPanel.add(CmlUiUtil.getSpacerX());

			bottomPanel.add(editButton);

			bottomPanel.add(CmlUiUtil.getSpacerX());

			bottomPanel.add(removeButton);

			bottomPanel.add(Box.createGlue());

			add(optionsTable, "Center");
			add(bottomPanel, "South");

			// Copy, edit and remove act on the selection, so they are enabled only while a row is
			// selected.
			optionsTable.addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					boolean hasSelected = optionsTable.getSelected() != null;

					copyButton.setEnabled(hasSelected);
					editButton.setEnabled(hasSelected);
					removeButton.setEnabled(hasSelected);
				}
			});
			// The listener fires only on later selection changes, so the initial state is set
			// here. The table starts empty, which leaves the buttons disabled.
			boolean hasSelected = optionsTable.getSelected() != null;

			copyButton.setEnabled(hasSelected);
			editButton.setEnabled(hasSelected);
			removeButton.setEnabled(hasSelected);
		}

	}

}
