/*
 * Lets the user pick which storage usage tables of one storage center to save, and in which size
 * format, then fills an export handler with those tables. The static entry point builds the
 * dialog, which installs a SavePanel holding the option checkboxes, a text-or-raw size choice and
 * a file chooser. When exporting, each checked box makes the panel ask the storage manager to load
 * that usage, read the matching object list from the manager's service, sometimes filter it, and
 * add it as a titled section with its columns. The volume growth box appears only on an
 * EnterpriseManager connection; on any other provider it is cleared, so no growth section is
 * written. The handler is given the raw-data flag and a locale last.
 */
package com.rallarel.client.storagecenter.dialogs.save;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.export.CmlApiExportObject;
import com.rallarel.client.storagecenter.objects.disk.ScDiskClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeClassUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeUi;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.storagecenter.tabs.StorageCenterStorageTab;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlSaveDialogPanel;
import com.rallarel.ui.object.export.CmlApiExportHandler;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * An OK/Cancel dialog whose whole content is a SavePanel; the constructor is private, so callers
 * go through saveStorageUsage.
 */
public class SaveStorageUsageDialog extends CmlDialog
{
	private static final long	serialVersionUID	= -1637998026486432450L;



	/**
	 * Shows the dialog and returns the answer from showDialog. The storage tab is passed through
	 * to the panel, which only uses it for the per-storage-type volume sections.
	 */
	public static CmlDialog.CmlDialogReturn saveStorageUsage(ScStorageManager manager, StorageCenterStorageTab storageCenterStorageTab)
	{
		SaveStorageUsageDialog dialog = new SaveStorageUsageDialog(manager, storageCenterStorageTab);
		
		return dialog.showDialog();
	}
	

	
	/**
	 * saveStorageUsage calls this without declaring RallarelApiException, so that exception has
	 * to be unchecked for this to compile.
	 */
	private SaveStorageUsageDialog(ScStorageManager manager, StorageCenterStorageTab storageCenterStorageTab) throws RallarelApiException
	{
		// The dialog title is built from the storage center UI's toString, while the export title
		// uses the API object's name instead.
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("STORE_SaveStorageUsage", manager.getStorageCenterUi().toString()), CmlUiUtil.getDimension(600,461), "Save_Storage_Usage_Data_dialog");

		// The panel is built after the super constructor so it can use the manager and tab handed
		// to this constructor.
		setDialogPanel(new SavePanel(manager, storageCenterStorageTab));

	}
	
	/**
	 * Holds the user's choices as widget state; exportData reads that state at export time rather
	 * than copying it anywhere earlier.
	 */
	private class SavePanel extends CmlSaveDialogPanel
	{
		private static final long	serialVersionUID	= -3980014919807952957L;
		private final ScStorageManager scManager;
		private final StorageCenterStorageTab storageCenterStorageTab;
		
		/**
		 * All ten usage checkboxes start selected, so by default every section is exported, except
		 * volume growth on providers other than EnterpriseManager.
		 */
		protected final CmlCheckBox diskClassUsageCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("STORE_DiskClassUsage"), true);
		protected final CmlCheckBox diskTierCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("STORE_StorageTypeClassUsage"), true);
		protected final CmlCheckBox diskFolderCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("STORE_DiskFolderUsage"), true);
		protected final CmlCheckBox diskCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("STORE_DiskUsage"), true);
		
		protected final CmlCheckBox volumeCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("STORE_VolumeUsage"), true);
		protected final CmlCheckBox volumeGrowthCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("STORE_VolumeGrowth"), true);
		protected final CmlCheckBox volumeFolderCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("STORE_VolumeFolderUsage"), true);
		protected final CmlCheckBox volumeStorageTypeCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("STORE_VolumeUsageStorageType"), true);
		
		protected final CmlCheckBox serverCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("STORE_ServerUsage"), true);
		protected final CmlCheckBox serverFolderCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("STORE_ServerFolderUsage"), true);
		
		/**
		 * The shared ButtonGroup makes text and raw mutually exclusive; text starts selected, so
		 * the raw-data flag is false unless the user changes it.
		 */
		protected final ButtonGroup group = new ButtonGroup();
		protected final JRadioButton textButton = CmlRadioButton.create(ClientCatalog.getMessage("STORE_SaveSizeText"), true, group);
		protected final JRadioButton rawButton = CmlRadioButton.create(ClientCatalog.getMessage("STORE_SaveSizeMb"), false, group);			
		
		
		
		private SavePanel(ScStorageManager mgr, StorageCenterStorageTab storageCenterStorageTab)
		{
			super("SaveStorageUsage", null);
			
			scManager = mgr;
			this.storageCenterStorageTab = storageCenterStorageTab;
			
			// The option components are added before the file chooser.
			addPanelComponents();
			addFileChooser();
		}

		protected void addPanelComponents()
		{
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("STORE_StorageCenterStorageUsage")));
			addComponent(diskClassUsageCheckBox);
			addComponent(diskTierCheckBox);
			addComponent(diskFolderCheckBox);
			addComponent(diskCheckBox);
			
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("STORE_VolumeStorageUsage")));
			addComponent(volumeCheckBox);
			// On other providers the growth box is never shown and is deselected here, which is
			// what keeps exportData from writing a growth section the user could not see.
			if (ConnectionManager.getConnection().getProvider() == ProviderEnum.EnterpriseManager)
				addComponent(volumeGrowthCheckBox);
			else
				volumeGrowthCheckBox.setSelected(false);
			addComponent(volumeFolderCheckBox);
			addComponent(volumeStorageTypeCheckBox);
			
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("STORE_ServerStorageUsage")));
			addComponent(serverCheckBox);
			addComponent(serverFolderCheckBox);

			addComponent(CmlUiUtil.getSmallSeparatorY());
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("STORE_SelectSaveSizeOutput")));
			addComponent(textButton);
			addComponent(rawButton);
		}
		
		/**
		 * Returns okay at once; no usage data is loaded up front, it is all fetched inside
		 * exportData.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			return CmlDialogAnswer.okay();
		}
		protected String getExportTitle()
		{
			return ClientCatalog.getMessage("STORE_StorageUsageFor", scManager.getStorageCenterUi().getApiObject().getName());
		}

		@SuppressWarnings("unchecked")
		protected boolean exportData(CmlApiExportHandler exp)
		{
			try
			{
				if (diskClassUsageCheckBox.isSelected()) //Disk Class
				{
					// The returned value is discarded, so only the call's effect matters; it runs
					// before the list is read from the service. The same pattern repeats in each
					// section below.
					scManager.getDiskClassStorageUsageHash();
					Collection<ScDiskClassUi> diskClasses = scManager.getService().getScDiskClassList();
					ArrayList<ScDiskClassUi> diskClassList = new ArrayList<ScDiskClassUi>(diskClasses);
					
					exp.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("STORE_DiskClassUsage"), ScDiskClassUi.getStorageUsageColumns(false), diskClassList));
				}

				if (diskTierCheckBox.isSelected()) //Storage Type Class
				{
					scManager.getStorageTypeClassStorageUsageHash();
					Collection<ScStorageTypeClassUi> tiers = scManager.getService().getScStorageTypeClassList();
					ArrayList<ScStorageTypeClassUi> tierList = new ArrayList<ScStorageTypeClassUi>(tiers);
					
					exp.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("STORE_StorageTypeClassUsage"), ScStorageTypeClassUi.getStorageUsageColumns(), tierList));
				}

				if (diskFolderCheckBox.isSelected()) //Disk Folder
				{
					scManager.getDiskFolderStorageUsageHash();
					Collection<ScDiskFolderUi> diskFolders = scManager.getService().getScDiskFolderList();
					
					ArrayList<ScDiskFolderUi> diskFolderList = new ArrayList<ScDiskFolderUi>();
					// Only managed disk folders are exported; if none are managed the section is
					// still added with an empty list.
					for(ScDiskFolderUi df : diskFolders)
						if (df.getApiObject().isManaged())
							diskFolderList.add(df);
						
					exp.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("STORE_DiskFolderUsage"), ScDiskFolderUi.getStorageUsageColumns(), diskFolderList));
				}
				
				if (diskCheckBox.isSelected()) //Disk
				{
					scManager.getDiskStorageUsageHash();
					Collection<ScDiskUi> disks = scManager.getService().getScDiskList();
					ArrayList<ScDiskUi> diskList = new ArrayList<ScDiskUi>(disks);
					
					// A single disk reporting wear is enough to pick the wear-aware column set for
					// the whole section. With three disks where only the second reports wear, the
					// loop sets the flag on the second and stops.
					boolean reportsWear = false;
					for(ScDiskUi dsk: diskList)
						if (dsk.getApiObject().isReportsWear())
						{
							reportsWear = true;
							break;
						}
					
					exp.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("STORE_DiskUsage"), ScDiskUi.getStorageUsageColumns(reportsWear), diskList));
				}
				
				if (serverFolderCheckBox.isSelected()) //Server Folder
				{
					scManager.getServerFolderStorageUsageHash();
					Collection<ScServerFolderUi> serverFolders = scManager.getService().getScServerFolderList();
					ArrayList<ScServerFolderUi> serverFolderList = new ArrayList<ScServerFolderUi>();
					
					// The root server folder is left out; every other folder is kept.
					for(ScServerFolderUi sf : serverFolders)
						if (!sf.getApiObject().isRoot())
							serverFolderList.add(sf);
					
					exp.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("STORE_ServerFolderUsage"), ScServerFolderUi.getStorageUsageColumns(), serverFolderList));
				}
				
				if (serverCheckBox.isSelected()) //Server
				{
					scManager.getServerStorageUsageHash();
					Collection<ScServerUi> servers = scManager.getService().getScServerList();
					ArrayList<ScServerUi> serverList = new ArrayList<ScServerUi>(servers);
					
					exp.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("STORE_ServerUsage"), ScServerUi.getStorageUsageColumns(), serverList));
				}
				
				if (volumeFolderCheckBox.isSelected()) //Volume Folder
				{
					scManager.getVolumeFolderStorageUsageHash();
					Collection<ScVolumeFolderUi> volumeFolders = scManager.getService().getScVolumeFolderList();
					ArrayList<ScVolumeFolderUi> volumeFolderList = new ArrayList<ScVolumeFolderUi>();
					
					// As with server folders, the root volume folder is left out of the export.
					for(ScVolumeFolderUi vf : volumeFolders)
						if (!vf.getApiObject().isRoot())
							volumeFolderList.add(vf);
					
					exp.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("STORE_VolumeFolderUsage"), ScVolumeFolderUi.getStorageUsageColumns(), volumeFolderList));
				}

				if (volumeCheckBox.isSelected()) //Volume
				{
					// Volume usage and volume growth read the same volume list from the service
					// but use different columns, and the growth section also passes column groups.
					scManager.getVolumeStorageUsage();
					Collection<ScVolumeUi> volumes = scManager.getService().getScVolumeList();
					ArrayList<ScVolumeUi> volumeList = new ArrayList<ScVolumeUi>(volumes);
					
					exp.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("STORE_VolumeUsage"), ScVolumeUi.getStorageUsageColumns(), volumeList));
				}
				
				if (volumeGrowthCheckBox.isSelected()) //Volume Growth
				{
					scManager.getVolumeStorageGrowth();
					Collection<ScVolumeUi> volumes = scManager.getService().getScVolumeList();
					ArrayList<ScVolumeUi> volumeList = new ArrayList<ScVolumeUi>(volumes);
					
					exp.addObjectList(new CmlApiExportObject(ClientCatalog.getMessage("STORE_VolumeGrowth"), ScVolumeUi.getStorageGrowthColumns(), volumeList, ScVolumeUi.getStorageGrowthColumnGroups()));
				}
				
				if (volumeStorageTypeCheckBox.isSelected()) //Volume Storage Type Usage
				{
					scManager.getStorageTypeStorageUsageHash();
					
					Collection<ScStorageTypeUi> storageTypes = scManager.getService().getScStorageTypeList();
					ArrayList<ScStorageTypeUi> storageTypeList = new ArrayList<ScStorageTypeUi>(storageTypes);
					// The volume list is read once and scanned again for each storage type.
					Collection<ScVolumeUi> volumes = scManager.getService().getScVolumeList(); 
					
					for(ScStorageTypeUi st : storageTypeList)
					{
						ArrayList<ScVolumeUi> newList = new ArrayList<ScVolumeUi>();
						// A volume with no storage type appears in no section, and a storage type
						// with no matching volumes still gets a section with an empty list. With
						// two types and five volumes where three match the first and two the
						// second, the sections hold three and two rows.
						for(ScVolumeUi vol: volumes)
							if (vol.getApiObject().getStorageType() != null && st.getApiObject().getInstanceId().equals(vol.getApiObject().getStorageType().getInstanceId()))
								newList.add(vol);
						
						// The section title is the type name, a space, then the catalog text.
						exp.addObjectList(new CmlApiExportObject(st.getApiObject().getName() + " " + ClientCatalog.getMessage("STORE_VolumeUsageStorageType"), 
								ScStorageTypeUi.getVolumeColumns(st.getApiObject(), storageCenterStorageTab.getStorageTypeClassHash().get(st.getApiObject().getInstanceId())), newList));
					}
				}
				
				// Applies to every section added above, since it is set after them.
				exp.setShowRawData(rawButton.isSelected());
				
				// The default locale's toString, such as "en_US", is matched to an enum constant;
				// a locale string with no matching constant gives null and falls back to en_US.
				LanguageLocaleEnum locale = LanguageLocaleEnum.getEnum(Locale.getDefault().toString());
				if (locale == null)
					locale = LanguageLocaleEnum.en_US;
				exp.setLocale(locale);
			}
			catch (RallarelApiMethodException ex)
			{
				// Only RallarelApiMethodException is caught. Any sections added before the
				// failure stay in exp, and the false return reports the failure. The first
				// argument is the English text and the second is the localized one.
				setErrorString(CmlUiMessageCatalog.getMessage(Locale.ENGLISH, "ErrorExportingData"), CmlUiMessageCatalog.getMessage("ErrorExportingData"));
				return false;
			}
			
			// Reached only when no RallarelApiMethodException was thrown; it does not mean any
			// section was added, since with every box cleared the handler gets no sections yet
			// true is still returned.
			return true;
		}
		
	}
	
}
