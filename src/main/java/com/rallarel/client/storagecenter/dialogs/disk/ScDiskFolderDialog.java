/*
 * Builds one modal dialog that carries out disk folder operations on a storage center: creating a
 * folder from unmanaged disks, adding unmanaged disks to an existing folder, editing a folder's
 * name, notes and storage alert threshold, deleting folders, changing a folder's secure data
 * state, and starting, scheduling or watching a RAID rebalance. Each static entry point calls one
 * constructor, and that constructor installs one inner panel. The panel's setupUi reads disks,
 * folders and status from the StorageCenterService and builds its controls. Listeners record the
 * user's choices in panel fields. When the dialog is confirmed, the panel's runApiMethod reads
 * those fields, runs the matching API method as an asynchronous task and refreshes the affected
 * client caches.
 */
package com.rallarel.client.storagecenter.dialogs.disk;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.DataPageSizeEnum;
import com.rallarel.api.enums.DiskControlTypeEnum;
import com.rallarel.api.enums.DiskTierEnum;
import com.rallarel.api.enums.RaidRebalanceStateEnum;
import com.rallarel.api.enums.RedundancyEnum;
import com.rallarel.api.enums.SecureDataStateEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.methodobjects.RaidRebalanceStatus;
import com.rallarel.api.methodobjects.ScDiskFolderSettings;
import com.rallarel.api.methodobjects.ScStorageTypeSettings;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.ScDiskClass;
import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.ScDiskFolder.ScDiskFolderAddDisksMethod;
import com.rallarel.api.objects.storagecenter.ScDiskFolder.ScDiskFolderCreateMethod;
import com.rallarel.api.objects.storagecenter.ScDiskFolder.ScDiskFolderModifyMethod;
import com.rallarel.api.objects.storagecenter.ScDiskFolder.ScDiskFolderModifySecureDataStateMethod;
import com.rallarel.api.objects.storagecenter.ScDiskFolder.ScDiskFolderRaidRebalanceMethod;
import com.rallarel.api.objects.storagecenter.ScSecureDataKeyManager;
import com.rallarel.api.objects.storagecenter.ScStorageType;
import com.rallarel.api.objects.storagecenter.ScStorageTypeClass;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.storagecenter.objects.disk.ScStorageTypeClassUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.tabs.storage.ScStorageManager;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlDateTimePicker;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog shell whose content is one of the inner panels chosen by the constructor. It implements
 * GetSetScInterface so that CreatePanel can read the storage center it works on through
 * getStorageCenter, whether the panel is hosted here or elsewhere.
 */
public class ScDiskFolderDialog extends AbstractDiskDialog implements GetSetScInterface {
	private static final long serialVersionUID = 6443194150372773056L;

	protected ScDiskFolderUi selectedFolder = null;
	private CreatePanel createPanel;
	/**
	 * Set only by the create constructor and by setStorageCenter. CreatePanel reads it in its own
	 * constructor through getStorageCenter, so it has to be assigned before that panel is built.
	 */
	private StorageCenterUi sc;

	/**
	 * Opens the create dialog and returns the folder produced by CreatePanel's asynchronous task.
	 * Returns null when the user cancels, and also when the task yields no folder.
	 */
	public static ScDiskFolder createFolder(StorageCenterUi sc) {
		ScDiskFolderDialog dialog = new ScDiskFolderDialog(sc, true, null);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.createPanel.getDiskFolder();
		}
		return null;
	}

	/**
	 * Opens the add-disks dialog. A non-null folderUi fixes the target folder. With null,
	 * ManageUnassignedPanel picks the only managed folder or lets the user choose one from a combo
	 * box. Returns true only when the dialog closes with OKAY.
	 */
	public static boolean manageUnassignedDisks(StorageCenter sc, ScDiskFolderUi folderUi) {
		ScDiskFolderDialog dialog = new ScDiskFolderDialog(sc, folderUi);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Opens the settings editor for one folder and reports whether the user confirmed it.
	 */
	public static boolean editFolder(ScDiskFolderUi folder, StorageCenter sc) {
		ScDiskFolderDialog dialog = new ScDiskFolderDialog(folder, sc);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Opens the delete confirmation for the given folders. DeletePanel deletes them one by one
	 * once the user confirms.
	 */
	public static boolean deleteFolders(List<ScDiskFolderUi> folders, StorageCenter sc) {
		ScDiskFolderDialog dialog = new ScDiskFolderDialog(folders, sc);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Opens the secure data conversion panel, which sets the folder to the given target state when
	 * confirmed.
	 */
	public static boolean secureDataConvert(ScDiskFolderUi folder, StorageCenter sc,
	                                        SecureDataStateEnum secure) {
		ScDiskFolderDialog dialog = new ScDiskFolderDialog(sc, folder, secure);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Opens the RAID rebalance status panel. The manager is handed to RebalanceRaidPanel, which
	 * calls it after each status fetch.
	 */
	public static boolean rebalanceRAID(StorageCenterUi sc, ScStorageManager manager) {
		ScDiskFolderDialog dialog = new ScDiskFolderDialog(sc, false, manager);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * The create flag picks the title, size, help id and panel together. With create false, the
	 * panel is RebalanceRaidPanel and the sc field is left unset, so getStorageCenter returns null
	 * for that dialog.
	 */
	private ScDiskFolderDialog(StorageCenterUi sc, boolean create, ScStorageManager manager) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL,
				 create ? ClientCatalog.getMessage("SC_CreateDiskFolder") : ClientCatalog.getMessage("SC_RaidRebalance"),
				 create ? CmlUiUtil.getDimension(800, 500) : CmlUiUtil.getDimension(700, 350),
				 create ? "Create_Disk_Folder_dialog" : "Rebalance_RAID_dialog",
				 sc.getApiObject());
		if (create) {
			// Must come before the CreatePanel constructor, which reads the storage center back
			// through this dialog's getStorageCenter.
			this.sc = sc;
			createPanel = new CreatePanel(false, this);
			setDialogPanel(createPanel);
		} else {
			setDialogPanel(new RebalanceRaidPanel(manager));
		}
	}

	/**
	 * The title and help id show whether the target folder is already fixed (Add) or still to be
	 * chosen (Manage). The panel makes the same distinction through its folderUi field.
	 */
	private ScDiskFolderDialog(StorageCenter sc, ScDiskFolderUi folderUi) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL,
				 folderUi != null ? ClientCatalog.getMessage("SC_AddUnassignedDisks") : ClientCatalog.getMessage("SC_ManageUnassignedDisks"),
				 CmlUiUtil.getDimension(800, 525),
				 folderUi != null ? "Add_Unassigned_Disks_dialog" : "Manage_Unassigned_Disks_dialog",
				 sc);
		setDialogPanel(new ManageUnassignedPanel(folderUi));
	}

	private ScDiskFolderDialog(ScDiskFolderUi currentFolder, StorageCenter sc) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL,
				 ClientCatalog.getMessage("SC_EditDiskFolderSettings"),
				 CmlUiUtil.getDimension(675, 450),
				 "Disk_Folder_Edit_Settings_dialog",
				 sc);
		setDialogPanel(new EditPanel(currentFolder));
	}

	private ScDiskFolderDialog(List<ScDiskFolderUi> folders, StorageCenter sc) throws RallarelApiException {
		super(CmlDialogOption.OKAY_CANCEL,
				 ClientCatalog.getMessage("SC_Delete"),
				 CmlUiUtil.getDimension(700, 350),
				 WebHelpUtil.DIALOG_STORAGECENTER_DISKFOLDER_DELETE,
				 sc);
		setDialogPanel(new DeletePanel(folders));
	}

	/**
	 * Secure data conversion dialog. It is public, unlike the other constructors, and passes an
	 * empty help id.
	 */
	public ScDiskFolderDialog(StorageCenter sc, ScDiskFolderUi currentFolder, SecureDataStateEnum secure) {
		super(CmlDialogOption.OKAY_CANCEL,
				 "Secure Data Convert",
				 CmlUiUtil.getDimension(500, 250),
				 "",
				 sc);
		setDialogPanel(new SecureDataConvertPanel(currentFolder, secure));
	}

	/**
	 * Unwraps each UI disk into its API disk, keeping the order. An empty input gives an empty
	 * list, which callers turn into a zero-length array for the API methods.
	 */
	private static ArrayList<ScDisk> convertList(List<ScDiskUi> uiList) {
		ArrayList<ScDisk> returnList = new ArrayList<ScDisk>();
		for (ScDiskUi diskUi : uiList) {
			returnList.add(diskUi.getApiObject());
		}
		return returnList;
	}

	/**
	 * Part of GetSetScInterface. CreatePanel calls it once in its constructor to get the storage
	 * center.
	 */
	@Override
	public StorageCenterUi getStorageCenter() {
		return sc;
	}

	@Override
	public void setStorageCenter(StorageCenterUi sc) {
		this.sc = sc;
	}

	/**
	 * Create-folder panel, also usable as a wizard step because it is public and static and
	 * implements CmlWizardListener. setupUi collects the unmanaged, non-down disks. It drops disk
	 * classes with fewer than three disks, asks the server for default folder and storage type
	 * settings, and builds the name, disk table, secure data and storage type controls. The Change
	 * link re-selects disks and repeats the filtering. refreshUiData recomputes the defaults.
	 * runApiMethod creates the folder with either the chosen disks or, when the default folder box
	 * is ticked, every unmanaged disk found at setup.
	 */
	public static class CreatePanel extends CmlMethodDialogPanel implements CmlWizardListener {
		private static final long serialVersionUID = 1082859143982984196L;
		private final StorageCenter storageCenter;
		private ScDiskFolder folder;
		private ScDiskFolderCreateMethod method;
		private StorageCenterService service;
		private final boolean initialConfiguration;
		/**
		 * Disks the new folder will be built from. The class filter and the SSD fallback in
		 * generateDefaults replace or refill it, and the Change link replaces it with the user's
		 * selection.
		 */
		private List<ScDiskUi> unmanagedDiskUis;
		private boolean allowCreateAsSecure = false;
		/**
		 * Disks the server defaults marked as spares. runApiMethod compares its size with
		 * unmanagedDiskUis to detect a selection made entirely of spares.
		 */
		private final List<ScDiskUi> spareDiskUis;
		/**
		 * Every unmanaged disk that was not down at setup, before any class filtering. Used only
		 * when the default folder box is ticked.
		 */
		private final List<ScDisk> allUnmangedDisks;
		/**
		 * Working storage type defaults. The constructor seeds them, generateDefaults overwrites
		 * them, and setStorageTypeControls copies them into the combos.
		 */
		private DataPageSizeEnum dataPageSize;
		private RedundancyEnum tier1;
		private RedundancyEnum tier2;
		private RedundancyEnum tier3;
		/**
		 * A forced tier keeps its combo disabled whatever the redundancy flags say.
		 */
		private boolean forceTier1;
		private boolean forceTier2;
		private boolean forceTier3;
		private boolean dataPageModifiable;
		/**
		 * Server-reported permissions per tier. A tier combo is enabled only when its tier is not
		 * forced and redundancy is allowed for it. A DualRedundant choice is reverted unless the
		 * matching dual flag is set.
		 */
		private boolean tier1RedundantAllowed;
		private boolean tier2RedundantAllowed;
		private boolean tier3RedundantAllowed;
		private boolean tier1DualRedundantAllowed;
		private boolean tier2DualRedundantAllowed;
		private boolean tier3DualRedundantAllowed;
		/**
		 * Built in the constructor but added to the panel only during initial configuration.
		 * Outside that mode it stays unselected, so every custom control stays visible and
		 * runApiMethod uses the chosen disk list.
		 */
		private final CmlCheckBox createDefaultFolder;
		private CmlApiBooleanBoundControl createAsSecureDataChBox;
		private CmlApiStringBoundControl nameField;
		private CmlTablePanel<ScDisk, ScDiskUi> unmanagedDisksTable;
		private CmlLabel unmanagedButton;
		private CmlApiBooleanBoundControl createStorageTypeBound;
		private CmlApiEnumBound<DataPageSizeEnum> dataPageComboBox;
		private CmlApiEnumBound<RedundancyEnum> tier1ComboBox;
		private CmlApiEnumBound<RedundancyEnum> tier2ComboBox;
		private CmlApiEnumBound<RedundancyEnum> tier3ComboBox;
		private CmlLabel unmanagedSection;
		private CmlLabel storageTypesSection;
		private CmlLabel sedMessage;
		private ScDiskFolderSettings diskFolderDefault;
		private ScStorageTypeSettings storageTypeDefaults;

		/**
		 * Seeds conservative values until generateDefaults replaces them: 2 MB pages,
		 * non-redundant tiers, nothing forced and no redundancy allowed. The storage center comes
		 * from getSetSc, which must already hold it.
		 */
		public CreatePanel(boolean initialConfiguration, GetSetScInterface getSetSc) {
			super("Create", null);
			this.unmanagedDiskUis = new ArrayList<ScDiskUi>();
			this.spareDiskUis = new ArrayList<ScDiskUi>();
			this.allUnmangedDisks = new ArrayList<ScDisk>();
			dataPageSize = DataPageSizeEnum.Mb2;
			tier1 = RedundancyEnum.NonRedundant;
			tier2 = RedundancyEnum.NonRedundant;
			tier3 = RedundancyEnum.NonRedundant;
			forceTier1 = false;
			forceTier2 = false;
			forceTier3 = false;
			dataPageModifiable = true;
			tier1RedundantAllowed = false;
			tier2RedundantAllowed = false;
			tier3RedundantAllowed = false;
			tier1DualRedundantAllowed = false;
			tier2DualRedundantAllowed = false;
			tier3DualRedundantAllowed = false;
			createDefaultFolder = CmlCheckBox.create(ClientCatalog.getMessage("SC_CreateDefaultDiskFolder"), false);
			storageCenter = getSetSc.getStorageCenter().getApiObject();
			this.initialConfiguration = initialConfiguration;
		}

		/**
		 * The order matters. initControls creates the name field and the Change link before they
		 * are added. initData fills the disk lists, then generateDefaults sets the tier values
		 * that the combos created below take as their initial selection. setStorageTypeControls
		 * then applies the enable rules once every combo exists. The create method is built with
		 * the disk list known at setup, and runApiMethod replaces that list before starting.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			if (service != null) {
				// Decides whether the secure data checkbox and, in initial configuration, the SED
				// message label are created at all. Later code checks these for null.
				boolean secureDataSupported = service.getCapabilities().isSelfEncryptingDrivesSupported();
				// Clears any earlier content so the panel can be rebuilt when setupUi runs again.
				removeAll();
				initControls();
				initData(service);
				generateDefaults(unmanagedDiskUis, true);
				if (initialConfiguration) {
					addComponentWithoutLabel(createDefaultFolder, true);
					createDefaultFolder.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							setVisibleControls();
						}
					});
					createDefaultFolder.setSelected(true);
					addMessage(ClientCatalog.getMessage("SC_CreateDiskFolderBestPracticeMessage"));
					if (secureDataSupported) {
						// Created empty here; setSecureDataState fills its text. It exists only
						// when both initial configuration and secure data support hold, which is
						// the same condition under which setSecureDataState writes to it.
						sedMessage = addMessage("");
					}
					String defaultName = ClientCatalog.getMessage("SC_DefaultDiskFolderName");
					// In initial configuration the name is fixed. runApiMethod sets the same
					// catalog name on the method when the default folder box is ticked.
					nameField.setText(defaultName);
					nameField.setEditable(false);
					addSection();
				} else {
					// Derives a name that does not clash with the gName of any existing folder on
					// this storage center.
					String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("DIA_NewDiskFolder"), service.getScDiskFolderList(), ScDiskFolder.gName);
					nameField.setText(defaultName);
				}
				addBound(nameField);

				if (secureDataSupported) {
					// Bound to the method's secure data attribute. The row label is hidden and the
					// text goes on the checkbox itself. setSecureDataState later enables and ticks
					// it only when every chosen disk supports secure data.
					createAsSecureDataChBox = addBound(ScDiskFolderCreateMethod.gSecureData, false);
					createAsSecureDataChBox.getLabel().setVisible(false);
					createAsSecureDataChBox.getCheckBox().setText(ClientCatalog.getMessage("SC_CreateAsSecureDataFolder"));
				}

				addSection();
				unmanagedSection = addSubSection(ClientCatalog.getMessage("SC_UnmanagedDisks"));
				unmanagedDisksTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(700, 150),
						 true, false, false, true, false, null, ScDiskUi.getDiskFolderColumns());
				unmanagedDisksTable.updateTable(unmanagedDiskUis);
				addComponent(unmanagedDisksTable);
				addComponent(unmanagedButton);

				addSection();
				storageTypesSection = addSubSection(ClientCatalog.getMessage("SC_StorageTypeColon"));
				// The tier combos offer only Redundant and DualRedundant. Choosing DualRedundant
				// goes through processTierComboBox, which switches back to Redundant when the
				// defaults say that tier lacks the disks for it.
				ArrayList<RedundancyEnum> allowableRedundancyTypes = new ArrayList<RedundancyEnum>(Arrays.asList(
						 RedundancyEnum.Redundant,
						 RedundancyEnum.DualRedundant));
				tier1ComboBox = addBound(ScDiskFolderCreateMethod.gTier1Redundancy, allowableRedundancyTypes, tier1);
				tier1ComboBox.getComboBox().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						processTierComboBox(DiskTierEnum.Tier1, tier1ComboBox);
					}
				});
				tier2ComboBox = addBound(ScDiskFolderCreateMethod.gTier2Redundancy, allowableRedundancyTypes, tier2);
				tier2ComboBox.getComboBox().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						processTierComboBox(DiskTierEnum.Tier2, tier2ComboBox);
					}
				});
				tier3ComboBox = addBound(ScDiskFolderCreateMethod.gTier3Redundancy, allowableRedundancyTypes, tier3);
				tier3ComboBox.getComboBox().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						processTierComboBox(DiskTierEnum.Tier3, tier3ComboBox);
					}
				});
				ArrayList<DataPageSizeEnum> allowableDataPageSizes = new ArrayList<DataPageSizeEnum>(Arrays.asList(
						 DataPageSizeEnum.Kb512,
						 DataPageSizeEnum.Mb2,
						 DataPageSizeEnum.Mb4));
				// Both branches build the same combo. Only modifiability differs: outside initial
				// configuration, the only-2MB user preference hides the combo, so the page size
				// stays whatever the defaults set.
				if ((!initialConfiguration) && service.getScUserPreferences().isOnly2MbDatapageSize()) {
					dataPageComboBox = addBound(ScDiskFolderCreateMethod.gDatapageSize, allowableDataPageSizes, dataPageSize);
					dataPageModifiable = false;
				} else {
					dataPageComboBox = addBound(ScDiskFolderCreateMethod.gDatapageSize, allowableDataPageSizes, dataPageSize);
					dataPageModifiable = true;
				}
				dataPageComboBox.setVisible(dataPageModifiable);

				// Built directly rather than through addBound so that its listener can be attached
				// first. Ticking the box re-enables each tier combo only when that tier is not
				// forced and allows redundancy. For example, with the box ticked, forceTier2 false
				// and tier2RedundantAllowed true, tier 2 is enabled; with forceTier2 true it stays
				// disabled.
				createStorageTypeBound = CmlApiBoundControl.createBound(ScDiskFolderCreateMethod.gCreateStorageType, false, true);
				createStorageTypeBound.getCheckBox().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dataPageComboBox.setEnabled((createStorageTypeBound.getCheckBox().isSelected()) && dataPageModifiable);
						tier1ComboBox.setEnabled((createStorageTypeBound.getCheckBox().isSelected()) && (!forceTier1) && tier1RedundantAllowed);
						tier2ComboBox.setEnabled((createStorageTypeBound.getCheckBox().isSelected()) && (!forceTier2) && tier2RedundantAllowed);
						tier3ComboBox.setEnabled((createStorageTypeBound.getCheckBox().isSelected()) && (!forceTier3) && tier3RedundantAllowed);
					}
				});
				addBound(createStorageTypeBound, null, false);
				// Pushes the generated defaults into the controls, now that all of them exist.
				setStorageTypeControls();
				setSecureDataState();
				// The disk array given here is provisional. runApiMethod sets the final list, or
				// all unmanaged disks, just before starting the method.
				ArrayList<ScDisk> unmanagedDisks = convertList(unmanagedDiskUis);
				ScDisk[] unmanagedArray = unmanagedDisks.toArray(new ScDisk[unmanagedDisks.size()]);
				method = new ScDiskFolderCreateMethod(ConnectionManager.getService(), unmanagedArray, storageCenter);
				setMethod(method);
			}
			// Applies the default folder checkbox's state to every custom control. It runs after
			// the checkbox was ticked programmatically during initial configuration.
			setVisibleControls();
			return CmlDialogAnswer.okay();
		}

		/**
		 * Enables and ticks the secure data checkbox together, so an eligible selection is created
		 * as secure unless the user unticks it. In initial configuration the message says whether
		 * the disks are all self-encrypting or a mix. Does nothing when secure data is not
		 * supported, because the checkbox was never created.
		 */
		private void setSecureDataState() {
			if (createAsSecureDataChBox != null) {
				if (initialConfiguration) {
					if (allowCreateAsSecure) {
						sedMessage.setText(ClientCatalog.getMessage("SC_SedDrivesOnlyMessage"));
					} else {
						sedMessage.setText(ClientCatalog.getMessage("SC_SedBasicDrivesMixMessage"));
					}
				}
				createAsSecureDataChBox.setEnabled(allowCreateAsSecure);
				createAsSecureDataChBox.setSelected(allowCreateAsSecure);
			}
		}

		/**
		 * Ticking the default folder box hides every custom input, and unticking shows them again.
		 * The data page combo also needs dataPageModifiable, so with the only-2MB preference it
		 * stays hidden either way.
		 */
		private void setVisibleControls() {
			nameField.setVisible(!createDefaultFolder.isSelected());
			unmanagedDisksTable.setVisible(!createDefaultFolder.isSelected());
			unmanagedButton.setVisible(!createDefaultFolder.isSelected());
			dataPageComboBox.setVisible(!createDefaultFolder.isSelected() && dataPageModifiable);
			tier1ComboBox.setVisible(!createDefaultFolder.isSelected());
			tier2ComboBox.setVisible(!createDefaultFolder.isSelected());
			tier3ComboBox.setVisible(!createDefaultFolder.isSelected());
			unmanagedSection.setVisible(!createDefaultFolder.isSelected());
			storageTypesSection.setVisible(!createDefaultFolder.isSelected());
			createStorageTypeBound.setVisible(!createDefaultFolder.isSelected());
			if (createAsSecureDataChBox != null) {
				createAsSecureDataChBox.setVisible(!createDefaultFolder.isSelected());
			}
		}

		/**
		 * With no disks chosen, the create-storage-type box is unticked and disabled. In that case
		 * generateDefaults has forced all tiers to Redundant, so the tier combos show Redundant
		 * and stay disabled.
		 */
		private void setStorageTypeControls() {
			tier1ComboBox.setSelectedItem(tier1);
			tier1ComboBox.setEnabled((!forceTier1) && tier1RedundantAllowed);
			tier2ComboBox.setSelectedItem(tier2);
			tier2ComboBox.setEnabled((!forceTier2) && tier2RedundantAllowed);
			tier3ComboBox.setSelectedItem(tier3);
			tier3ComboBox.setEnabled((!forceTier3) && tier3RedundantAllowed);
			dataPageComboBox.setEnabled(dataPageModifiable);
			if (dataPageComboBox != null) {
				dataPageComboBox.setSelectedItem(dataPageSize);
			}
			createStorageTypeBound.setSelected(unmanagedDiskUis.size() > 0);
			createStorageTypeBound.setEnabled(unmanagedDiskUis.size() > 0);
		}

		/**
		 * Recomputes the defaults for the current disk list with initialAttempt false, which
		 * changes only the first sentence of the SSD count message, then reapplies the control
		 * states.
		 */
		public void refreshUiData() {
			generateDefaults(unmanagedDiskUis, false);
			setStorageTypeControls();
		}

		// Keeps only disks whose disk class has at least three disks in the list.
		private void refineUnmanagedDiskList(boolean warnUser, List<ScDiskUi> diskList) {
			// Counts disks per disk class name. A disk whose class lookup throws is left out of
			// the count here and out of the kept list below, so it is dropped.
			HashMap<String, Integer> classHash = new HashMap<String, Integer>();
			List<ScDiskUi> refinedList = new ArrayList<ScDiskUi>();
			for (ScDiskUi diskUi : diskList) {
				try {
					ScDiskClass cls;
					String key;
					Integer value;
					String diskClassInstanceId = diskUi.getApiObject().getDiskClass().getInstanceId();
					// The class index is parsed from the disk class instance id and resolved
					// through the service's disk class cache.
					long diskClassIndex = ClientUtil.parseIndexFromInstanceId(diskClassInstanceId, 1);
					cls = service.getScDiskClass(diskClassIndex).getApiObject();
					key = cls.getName();
					value = classHash.get(key);
					if (value == null) {
						classHash.put(key, new Integer(1));
					} else {
						classHash.put(key, new Integer(value.intValue() + 1));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			StringBuilder unsupportedClasses = new StringBuilder();
			for (Map.Entry<String, Integer> pairs : classHash.entrySet()) {
				String key = pairs.getKey();
				Integer value = pairs.getValue();
				// A class with three or more disks keeps all of its disks. Because each class is
				// rescanned in turn, the kept list is grouped by class in hash map order rather
				// than in the input order. For example, 4 HDD and 2 SSD disks give the 4 HDD
				// disks, and the SSD class name goes into the message.
				if (value.intValue() >= 3) {
					for (ScDiskUi diskUi : diskList) {
						try {
							ScDiskClass cls;
							String diskClassInstanceId = diskUi.getApiObject().getDiskClass().getInstanceId();
							long diskClassIndex = ClientUtil.parseIndexFromInstanceId(diskClassInstanceId, 1);
							cls = service.getScDiskClass(diskClassIndex).getApiObject();
							if (cls.getName().equals(key)) {
								refinedList.add(diskUi);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					if (unsupportedClasses.length() != 0)
						unsupportedClasses.append(", ");
					unsupportedClasses.append(key);
				}
			}
			// The list is replaced only when something was dropped. Otherwise the caller's list
			// object stays in place. The warning is shown only when warnUser is set, which setupUi
			// does not set and the Change link does.
			if (refinedList.size() != diskList.size()) {
				if (warnUser)
					CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_CreateDiskFolderInsufficientDisksForClass", unsupportedClasses.toString()));
				this.unmanagedDiskUis = refinedList;
			}
		}

		private void initControls() {
			// Starts empty because setupUi then fills in either the fixed default name or a
			// generated unique name.
			nameField = CmlApiBoundControl.createBound(ScDiskFolderCreateMethod.gName, "");
			unmanagedButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {

				// Flushes and refreshes the disk cache so the chooser shows current disks, then
				// applies the class filter with a warning. Secure creation is recomputed from the
				// chosen disks: it is allowed only when at least one disk is chosen and none lacks
				// secure data support. For example, three SED disks and one ordinary disk give
				// false.
				public void mouseReleased(MouseEvent e) {
					StorageCentersManager.get().getScService(storageCenter.getScSerialNumber()).flushScDiskHash();
					StorageCenterUtil.refreshDisk(storageCenter.getScSerialNumber());
					unmanagedDiskUis = ScDiskDialog.selectDisks(unmanagedDiskUis, false, storageCenter);
					refineUnmanagedDiskList(true, unmanagedDiskUis);
					unmanagedDisksTable.updateTable(unmanagedDiskUis);

					boolean nonSecureFound = false;
					Iterator unmanagedDiskIterator = unmanagedDiskUis.iterator();
					while (unmanagedDiskIterator.hasNext()) {
						ScDiskUi unmangedDiskUi = (ScDiskUi) unmanagedDiskIterator.next();
						nonSecureFound = nonSecureFound || !unmangedDiskUi.getApiObject().isSecureDataAllowed();
					}

					allowCreateAsSecure = ((!nonSecureFound) && (unmanagedDiskUis.size() > 0));
					setSecureDataState();
					refreshUi();
				}
			});

		}

		/**
		 * Gathers disks that are Unmanaged and not Down into both the unfiltered list and the
		 * working list. nonSecureFound is computed over all of them before the class filter runs,
		 * and it sets whether secure creation is offered.
		 */
		private void initData(StorageCenterService service) {
			boolean nonSecureFound = false;
			Collection<ScDiskUi> allDisks = service.getScDiskList();
			for (ScDiskUi diskUi : allDisks) {
				if ((diskUi.getApiObject().getControlType() == DiskControlTypeEnum.Unmanaged) && (!diskUi.getApiObject().getStatus().equals(StatusEnum.Down))) {
					allUnmangedDisks.add(diskUi.getApiObject());
					unmanagedDiskUis.add(diskUi);
					nonSecureFound = nonSecureFound || !diskUi.getApiObject().isSecureDataAllowed();
				}
			}

			refineUnmanagedDiskList(false, unmanagedDiskUis);
			allowCreateAsSecure = ((!nonSecureFound) && (unmanagedDiskUis.size() > 0));
			setSecureDataState();
		}

		/**
		 * Reacts only to a DualRedundant choice. If the matching tier's dual-redundant flag from
		 * the defaults is false, it warns the user and selects Redundant. Any other choice is
		 * accepted as is.
		 */
		private void processTierComboBox(DiskTierEnum tier, CmlApiEnumBound<RedundancyEnum> tierComboBox) {
			if (tierComboBox.getSelected().equals(RedundancyEnum.DualRedundant)) {
				boolean dualRedundantNotAllowed = false;
				if ((tier.equals(DiskTierEnum.Tier1)) && (!tier1DualRedundantAllowed)) {
					dualRedundantNotAllowed = true;
				} else if ((tier.equals(DiskTierEnum.Tier2)) && (!tier2DualRedundantAllowed)) {
					dualRedundantNotAllowed = true;
				} else if ((tier.equals(DiskTierEnum.Tier3)) && (!tier3DualRedundantAllowed)) {
					dualRedundantNotAllowed = true;
				}
				if (dualRedundantNotAllowed) {
					CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_CreateDiskFolderInsufficientDisksDual"));
					tierComboBox.setSelectedItem(RedundancyEnum.Redundant);
				}
			}
		}

		/**
		 * With no disks, it forces Redundant on every tier, locks the data page size at 2 MB and
		 * clears the spares. Otherwise it sends the disks to the server for default folder and
		 * storage type settings and copies the results into the working fields. All messages are
		 * collected and shown once at the end. If the server call fails, only the spares are
		 * cleared, and the tier fields keep their previous values.
		 */
		private void generateDefaults(List<ScDiskUi> disks, boolean initialAttempt) {
			StringBuilder info = new StringBuilder();
			if (disks.size() == 0) {
				dataPageSize = DataPageSizeEnum.Mb2;
				tier1 = RedundancyEnum.Redundant;
				tier2 = RedundancyEnum.Redundant;
				tier3 = RedundancyEnum.Redundant;
				forceTier1 = true;
				forceTier2 = true;
				forceTier3 = true;
				dataPageModifiable = false;
				spareDiskUis.clear();
				if (initialConfiguration) {
					info.append(ClientCatalog.getMessage("SC_CreateDiskFolderNoDisksInitialDiskFolder"));
				}
			} else {
				ArrayList<ScDisk> unmanagedDisks = new ArrayList<ScDisk>();
				for (ScDiskUi diskUi : disks) {
					unmanagedDisks.add(diskUi.getApiObject());
				}
				try {
					diskFolderDefault = ScDiskFolder.runGenerateDefaultSettings(ConnectionManager.getService(), storageCenter, unmanagedDisks.toArray(new ScDisk[unmanagedDisks.size()]));
					storageTypeDefaults = ScStorageType.runGenerateDefaultSettings(ConnectionManager.getService(), unmanagedDisks.toArray(new ScDisk[unmanagedDisks.size()]), storageCenter);
					dataPageSize = storageTypeDefaults.getDataPageSize();
					tier1 = storageTypeDefaults.getTier1();
					tier2 = storageTypeDefaults.getTier2();
					tier3 = storageTypeDefaults.getTier3();
					forceTier1 = storageTypeDefaults.isForceTier1();
					forceTier2 = storageTypeDefaults.isForceTier2();
					forceTier3 = storageTypeDefaults.isForceTier3();

					tier1DualRedundantAllowed = storageTypeDefaults.isTier1DualRedundantAllowed();
					tier2DualRedundantAllowed = storageTypeDefaults.isTier2DualRedundantAllowed();
					tier3DualRedundantAllowed = storageTypeDefaults.isTier3DualRedundantAllowed();

					// The same rule as in setupUi: the only-2MB preference locks the page size
					// except during initial configuration.
					if ((!initialConfiguration) && (service.getScUserPreferences().isOnly2MbDatapageSize())) {
						dataPageModifiable = false;
					} else {
						dataPageModifiable = true;
					}
					tier1RedundantAllowed = storageTypeDefaults.isTier1RedundantAllowed();
					tier2RedundantAllowed = storageTypeDefaults.isTier2RedundantAllowed();
					tier3RedundantAllowed = storageTypeDefaults.isTier3RedundantAllowed();

					// When the server reports an invalid SSD count, the disk list is rebuilt from
					// every unmanaged, up disk that is not in one of the SSD classes below. Secure
					// eligibility is then recomputed from that list. The spare list is not
					// recomputed on this path.
					if (diskFolderDefault.isSsdCountInvalid()) {
						if (initialAttempt) {
							info.append(ClientCatalog.getMessage("SC_CreateDiskFolderSsdDiskCountInvalid1"));
						} else {
							info.append(ClientCatalog.getMessage("SC_CreateDiskFolderSsdDiskCountInvalid2"));
						}
						info.append(ClientCatalog.getMessage("SC_CreateDiskFolderSsdDiskCountInvalid3"));
						info.append(ClientCatalog.getMessage("SC_CreateDiskFolderSsdDiskCountInvalid4"));
						unmanagedDiskUis.clear();
						boolean nonSecureFound = false;
						Collection<ScDiskUi> allDisks = service.getScDiskList();
						for (ScDiskUi diskUi : allDisks) {
							if ((diskUi.getApiObject().getControlType() != DiskControlTypeEnum.Unmanaged)
									 || (diskUi.getApiObject().getStatus().equals(StatusEnum.Down))) {
								continue;
							}
							// The class name is fetched from the API object and trimmed before it
							// is compared with the SSD names.
							ScDiskClass diskClass = diskUi.getApiObject().getDiskClass().getApiObject(ConnectionManager.getService());
							String diskClassName = diskClass.getName().trim();
							// SSD classes are left out of the disk list
							if ((diskClassName.equals("SLCSSD"))
									 || (diskClassName.equals("Write-Intensive SSD"))
									 || (diskClassName.equals("Read Intensive SSD"))
									 || (diskClassName.equals("Read-Intensive SSD"))
									 || (diskClassName.equals("Read-Optimized SSD"))
									 || (diskClassName.equals("Read Optimized SSD"))
									 || (diskClassName.equals("RI MLC"))) {
								continue;
							}
							nonSecureFound = nonSecureFound || !diskUi.getApiObject().isSecureDataAllowed();
							unmanagedDiskUis.add(diskUi);
						}
						allowCreateAsSecure = (!nonSecureFound && (unmanagedDiskUis.size() > 0));
						setSecureDataState();
						refreshUi();
					} else {
						// On the normal path, secure eligibility comes from the server defaults
						// and also needs a non-empty disk list.
						allowCreateAsSecure = diskFolderDefault.isSecureDataAllowed() && (unmanagedDiskUis.size() > 0);
						setSecureDataState();
						RallarelApiObjectInstance<ScDisk>[] spareDisks = diskFolderDefault.getSpareDisks();
						Map<Long, ScDiskUi> objHash = service.getScDiskHash();
						spareDiskUis.clear();
						for (int i = 0; i < spareDisks.length; ++i) {
							// Spare instance ids are turned into disk indices and looked up in the
							// service's disk hash. Ids with no cached disk are logged and skipped,
							// so the spare list can be shorter than the server's answer.
							Long key = new Long(ClientUtil.parseIndexFromInstanceId(spareDisks[i].getInstanceId(), 1));
							ScDiskUi value = objHash.get(key);
							if (value == null) {
								ClientLoggingUtil.logMessage("Unable to find spare disk [InstanceId: " + spareDisks[i].getInstanceId() + "][Index: " + key);
								continue;
							}
							// Marks the API disk object held in the service's hash, so the spare
							// flag also shows wherever that cached object is displayed.
							value.getApiObject().setSpare(true);
							spareDiskUis.add(value);
						}
					}
				} catch (RallarelApiMethodException e) {
					spareDiskUis.clear();
				}
			}
			if (info.length() > 0) {
				CmlUiUtil.showMessage(info.toString());
			}
		}

		/**
		 * During initial configuration, having no disks or only spares blocks creation with an
		 * error. Outside it, the same conditions only show an informational message, and creation
		 * goes ahead. For example, 3 chosen disks that are all spares fail initial configuration
		 * but only warn in the normal dialog.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			if (initialConfiguration) {
				if (this.unmanagedDiskUis.size() == 0) {
					return CmlDialogAnswer.errorId("SC_CreateDiskFolderNoUnmanagedDisksMessage", ClientCatalog.getCatalog());
				} else if (this.unmanagedDiskUis.size() == this.spareDiskUis.size()) {
					return CmlDialogAnswer.errorId("SC_CreateDiskFolderAllSpares1Message", ClientCatalog.getCatalog());
				}
			} else {
				StringBuilder info = new StringBuilder();
				if (this.unmanagedDiskUis.size() == 0) {
					info.append(ClientCatalog.getMessage("SC_CreateDiskFolderEmpty1Message"));
					info.append(ClientCatalog.getMessage("SC_CreateDiskFolderEmpty2Message"));
				} else if (this.unmanagedDiskUis.size() == this.spareDiskUis.size()) {
					info.append(ClientCatalog.getMessage("SC_CreateDiskFolderAllSpares2Message"));
				}
				if (info.length() > 0) {
					CmlUiUtil.showMessage(info.toString());
				}
			}
			// The default folder path ignores the user's selection and class filtering. It uses
			// every unmanaged disk found at setup, under the fixed default name.
			if (createDefaultFolder.isSelected()) {
				if (allUnmangedDisks.size() == 0) {
					return CmlDialogAnswer.errorId("SC_CreateDiskFolderNoUnmanagedDisksMessage", ClientCatalog.getCatalog());
				} else {
					method.setName(ClientCatalog.getMessage("SC_DefaultDiskFolderName"));
					method.setDiskListObject(allUnmangedDisks);
				}
			} else {
				ArrayList<ScDisk> unmanagedDisks = convertList(this.unmanagedDiskUis);
				ScDisk[] unmanagedArray = unmanagedDisks.toArray(new ScDisk[unmanagedDisks.size()]);
				method.setDiskList(unmanagedArray);
			}
			// Waits for the asynchronous create task and keeps the folder it returns, so that
			// createFolder can hand it back. The disk and folder caches for that folder's storage
			// center are refreshed only when a folder came back.
			folder = handleAsyncTaskWithObjectReturn(ScDiskFolder.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			if (folder != null) {
				StorageCenterUtil.refreshDisk(folder.getScSerialNumber());
				StorageCenterUtil.refreshDiskFolders(folder.getScSerialNumber(), folder.getIndex());
			}
			return CmlDialogAnswer.okay();
		}

		public ScDiskFolder getDiskFolder() {
			return folder;
		}

		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		public boolean supportSkipButton() {
			return false;
		}

		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		public CmlDialogAnswer setSelected() {
			return CmlDialogAnswer.okay();
		}

		/**
		 * Moving forward in a wizard performs the creation through onOkay. Going backward or
		 * skipping does nothing.
		 */
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			return onOkay(refreshPanel);
		}

		public String getForwardButtonLabel() {
			return null;
		}

	}

	/**
	 * Adds unmanaged disks to one managed folder. The target folder is resolved in priority order:
	 * the folder passed in, then the only managed folder if there is exactly one, then the combo
	 * selection. The same chain is used when filling disks, computing spares and running the
	 * method. Disks offered are limited to secure-capable ones when the target folder is secured.
	 * After adding, the user can rebalance now, schedule a rebalance or skip it.
	 */
	private class ManageUnassignedPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 1082859143982984196L;
		private ScDiskFolderAddDisksMethod method;
		private final ScDiskFolderUi folderUi;
		private StorageCenterService service;
		/**
		 * Set only when exactly one folder is managed. The folder is then fixed and no combo is
		 * built.
		 */
		private ScDiskFolderUi singleFolderUi;
		private final List<ScDiskFolderUi> diskFolderUis;
		private List<ScDiskUi> unmanagedDiskUis;
		private final List<ScDiskUi> spareDiskUis;
		private CmlComboBox diskFolderCombo;
		private CmlLabel selectDiskFolderMessage;
		private CmlTablePanel<ScDisk, ScDiskUi> unmanagedDisksTable;
		private CmlLabel unmanagedButton;
		private final CmlLabel sedWarningLabel;
		/**
		 * True when the target folder is not secured but at least one chosen disk supports secure
		 * data. It controls the warning label.
		 */
		private boolean displaySedWarning;
		private boolean secureFolder;
		/**
		 * The schedule reported by the server's rebalance status. It seeds the date picker when
		 * set.
		 */
		private Date rebalanceSchedule;
		private CmlLabel rebalanceMessage;
		private final ButtonGroup rebalanceScheduleGroup;
		private final CmlLabel rebalanceNowLabel;
		private CmlRadioButton rebalanceNowButton;
		private final CmlPanel rebalanceNowPanel;
		private final CmlLabel scheduleRebalanceLabel;
		private CmlRadioButton scheduleRebalanceButton;
		private final CmlPanel scheduleRebalancePanel;
		private CmlDateTimePicker currentTime;
		/**
		 * Radio state as read by runApiMethod. Rebalance-now starts selected. Schedule alone does
		 * not trigger a rebalance unless the picker also changed.
		 */
		private boolean selectedScheduleButton;
		private boolean timeChanged;
		private boolean selectedRebalanceNowButton;
		private final CmlLabel rebalanceLaterLabel;
		private CmlRadioButton rebalanceLaterButton;
		private final CmlPanel rebalanceLaterPanel;

		/**
		 * Builds the rebalance labels and panels once. setupUi and the setup methods refill them.
		 */
		private ManageUnassignedPanel(ScDiskFolderUi folderUi) {
			super("Manage", null);
			this.sedWarningLabel = CmlLabel.createWarningMessage(ClientCatalog.getMessage("SC_AddingSedDisksToNonSecureFolder"));
			this.displaySedWarning = false;
			this.secureFolder = false;
			this.rebalanceSchedule = null;
			this.rebalanceScheduleGroup = new ButtonGroup();
			this.rebalanceNowLabel = CmlLabel.createLabel("  " + ClientCatalog.getMessage("SC_PerformRaidRebalance"));
			this.rebalanceNowPanel = new CmlPanel(false);
			this.scheduleRebalanceLabel = CmlLabel.createLabel("  " + ClientCatalog.getMessage("SC_ScheduleRaidRebalance") + "  ");
			this.scheduleRebalancePanel = new CmlPanel(false);
			this.selectedScheduleButton = false;
			this.timeChanged = false;
			this.selectedRebalanceNowButton = true;
			this.rebalanceLaterLabel = CmlLabel.createLabel("  " + ClientCatalog.getMessage("SC_RebalanceLater"));
			this.rebalanceLaterPanel = new CmlPanel(false);
			this.folderUi = folderUi;
			this.diskFolderUis = new ArrayList<ScDiskFolderUi>();
			this.unmanagedDiskUis = new ArrayList<ScDiskUi>();
			this.spareDiskUis = new ArrayList<ScDiskUi>();
		}

		/**
		 * Leaves the wizard with an error when there is no managed folder, or when the target
		 * folder has no eligible disks. The secure and ordinary messages differ. The combo is
		 * created before generateDefaults runs, because generateDefaults reads the combo when
		 * neither a fixed nor a single folder applies.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			if (service != null) {
				removeAll();
				initControls();
				initData();
				if (diskFolderUis.size() == 0) {
					return CmlDialogAnswer.exitWizardWithError("SC_NoManagedDiskFolders", ClientCatalog.getCatalog(), new Object[]{String.valueOf(storageCenter.getSerialNumber())});
				} else if (unmanagedDiskUis.size() == 0) {
					if (secureFolder) {
						return CmlDialogAnswer.exitWizardWithError("SC_NoSedEligibleDisksForFolder", ClientCatalog.getCatalog());
					} else {
						return CmlDialogAnswer.exitWizardWithError("SC_NoEligibleDisksForFolder", ClientCatalog.getCatalog());
					}
				}

				if (folderUi != null) {
					addSubSection(ClientCatalog.getMessage("SC_SelectNewDisksForDiskFolder", folderUi.getApiObject().getName()));
				} else if (singleFolderUi != null) {
					addSubSection(ClientCatalog.getMessage("SC_SelectNewDisksForDiskFolder", singleFolderUi.getApiObject().getName()));
				} else {
					addSection();
					addSubSection(ClientCatalog.getMessage("SC_DiskFolder"));
					// Starts on the first managed folder. initData ran before the combo existed
					// and fell back to that same first folder, so the disk list already matches.
					diskFolderCombo = CmlComboBox.create(false, this.diskFolderUis, this.diskFolderUis.get(0));
					// Changing the folder refills the disk list according to the new folder's
					// secure state, then refreshes the panel.
					diskFolderCombo.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							fillUnmanagedDisksLists();
							refreshUi();
						}
					});
					selectDiskFolderMessage = CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("SC_SelectDiskFolder"), 500);
					addComponent(selectDiskFolderMessage);
					addComponent(diskFolderCombo);
				}

				addSection();
				addSubSection(ClientCatalog.getMessage("SC_UnmanagedDisks"));

				unmanagedDisksTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(700, 150),
						 true, false, false, true, false, null, ScDiskUi.getDiskFolderColumns());
				addComponent(unmanagedDisksTable);
				addComponent(unmanagedButton);

				// Runs before the table is filled, because the class filter in generateDefaults
				// can shrink the disk list.
				generateDefaults(unmanagedDiskUis);
				unmanagedDisksTable.updateTable(unmanagedDiskUis);

				addComponent(sedWarningLabel);

				addSection();
				rebalanceMessage = addMessage(ClientCatalog.getMessage("SC_ManageUnassignedDiskRebalanceMessage"));
				addSection();
				setupRebalanceNowPanel();
				addComponent(rebalanceNowPanel);
				addSection();
				setupScheduleRebalancePanel();
				addComponent(scheduleRebalancePanel);
				addSection();
				setupRebalanceLaterPanel();
				addComponent(rebalanceLaterPanel);

				setComponentVisibility();
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * Horizontal box of a radio button and its label. This choice starts selected within the
		 * shared button group.
		 */
		private void setupRebalanceNowPanel() {
			rebalanceNowPanel.removeAll();
			rebalanceNowPanel.setOpaque(false);
			rebalanceNowPanel.setLayout(new BoxLayout(rebalanceNowPanel, 0));
			rebalanceNowLabel.setVerticalTextPosition(0);
			rebalanceNowButton = CmlRadioButton.create("", true, rebalanceScheduleGroup);
			rebalanceNowButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					handleButtonDepression();
				}
			});
			rebalanceNowPanel.add(rebalanceNowButton);
			rebalanceNowPanel.add(rebalanceNowLabel);
		}

		/**
		 * The picker starts from the existing schedule when the server reported one, otherwise
		 * from the current time, and stays disabled until Schedule is chosen. changesMade fires
		 * only for user edits, while timeChanged is set on every change event.
		 */
		private void setupScheduleRebalancePanel() {
			scheduleRebalancePanel.removeAll();
			scheduleRebalancePanel.setOpaque(false);
			scheduleRebalancePanel.setLayout(new BoxLayout(scheduleRebalancePanel, 0));
			scheduleRebalanceLabel.setVerticalTextPosition(0);
			scheduleRebalanceButton = CmlRadioButton.create("", false, rebalanceScheduleGroup);
			scheduleRebalanceButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					handleButtonDepression();
				}
			});
			Dimension timeDimension = new Dimension(scheduleRebalancePanel.getHeight(), 100);
			if (rebalanceSchedule != null) {
				Calendar schedCal = new GregorianCalendar();
				schedCal.setTime(rebalanceSchedule);
				currentTime = CmlDateTimePicker.create(schedCal, true, true, true, false);
			} else {
				currentTime = CmlDateTimePicker.create(Calendar.getInstance(), true, true, true, true);
			}
			currentTime.setMaximumSize(timeDimension);
			currentTime.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (currentTime.hasUserChangedPanel()) {
						changesMade();
					}
					timeChanged = true;
				}
			});
			scheduleRebalancePanel.add(scheduleRebalanceButton);
			scheduleRebalancePanel.add(scheduleRebalanceLabel);
			scheduleRebalancePanel.add(currentTime);
			scheduleRebalancePanel.add(Box.createHorizontalGlue());
			currentTime.setEnabled(false);
		}

		private void setupRebalanceLaterPanel() {
			rebalanceLaterPanel.removeAll();
			rebalanceLaterPanel.setOpaque(false);
			rebalanceLaterPanel.setLayout(new BoxLayout(rebalanceLaterPanel, 0));
			rebalanceLaterLabel.setVerticalTextPosition(0);
			rebalanceLaterButton = CmlRadioButton.create("", false, rebalanceScheduleGroup);
			rebalanceLaterButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					handleButtonDepression();
				}
			});
			rebalanceLaterPanel.add(rebalanceLaterButton);
			rebalanceLaterPanel.add(rebalanceLaterLabel);
		}

		/**
		 * Maps the selected radio to the flags and the picker state. Now gives now=true and
		 * schedule=false. Schedule gives schedule=true and enables the picker. Later clears both
		 * flags, so runApiMethod runs no rebalance.
		 */
		private void handleButtonDepression() {
			setChanged();
			if (rebalanceNowButton.isSelected()) {
				currentTime.setEnabled(false);
				selectedScheduleButton = false;
				selectedRebalanceNowButton = true;
			} else if (scheduleRebalanceButton.isSelected()) {
				currentTime.setEnabled(true);
				selectedScheduleButton = true;
				selectedRebalanceNowButton = false;
			} else if (rebalanceLaterButton.isSelected()) {
				currentTime.setEnabled(false);
				selectedScheduleButton = false;
				selectedRebalanceNowButton = false;
			}
		}

		/**
		 * Recomputes the spares and class filter for the current selection and redraws the table.
		 * An empty selection gets an error message, but the dialog stays open.
		 */
		public void refreshUiData() {
			generateDefaults(unmanagedDiskUis);
			unmanagedDisksTable.updateTable(unmanagedDiskUis);
			if (unmanagedDiskUis.size() == 0) {
				if (secureFolder) {
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoSedEligibleDisksForFolder"));
				} else {
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_NoEligibleDisksForFolder"));
				}
			}
			setComponentVisibility();
		}

		/**
		 * Hides the rebalance choices when the selection contains only spares, because equal
		 * counts mean no data disks are added. For example, 2 chosen and 2 spares hide them, and
		 * so do 0 and 0.
		 */
		private void setComponentVisibility() {
			sedWarningLabel.setVisible(displaySedWarning);
			if (spareDiskUis.size() == unmanagedDiskUis.size()) {
				rebalanceMessage.setVisible(false);
				rebalanceNowPanel.setVisible(false);
				scheduleRebalancePanel.setVisible(false);
				rebalanceLaterPanel.setVisible(false);
			} else {
				rebalanceMessage.setVisible(true);
				rebalanceNowPanel.setVisible(true);
				scheduleRebalancePanel.setVisible(true);
				rebalanceLaterPanel.setVisible(true);
			}
		}

		private void initControls() {
			unmanagedButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_Change"), new MouseAdapter() {

				// Restricts the chooser to secure-capable disks whenever the target folder's state
				// is anything other than NotSecured. The disk cache is flushed and refreshed first
				// so the chooser reflects current disks.
				public void mouseReleased(MouseEvent e) {
					boolean secureDataOnly = false;
					ScDiskFolder selectedFolder;
					if (folderUi != null) {
						selectedFolder = folderUi.getApiObject();
						secureDataOnly = selectedFolder.getSecureDataState() != SecureDataStateEnum.NotSecured;
					} else if (singleFolderUi != null) {
						selectedFolder = singleFolderUi.getApiObject();
						secureDataOnly = selectedFolder.getSecureDataState() != SecureDataStateEnum.NotSecured;
					} else {
						selectedFolder = ((ScDiskFolderUi) diskFolderCombo.getSelectedItem()).getApiObject();
						secureDataOnly = selectedFolder.getSecureDataState() != SecureDataStateEnum.NotSecured;
					}
					StorageCentersManager.get().getScService(storageCenter.getScSerialNumber()).flushScDiskHash();
					StorageCenterUtil.refreshDisk(storageCenter.getScSerialNumber());
					unmanagedDiskUis = ScDiskDialog.selectDisks(unmanagedDiskUis, secureDataOnly, storageCenter);
					unmanagedDisksTable.updateTable(unmanagedDiskUis);
					refreshUi();
				}
			});

		}

		/**
		 * Collects only managed folders and records the single folder when exactly one exists,
		 * then fills the eligible disk list for the resolved target.
		 */
		private void initData() {
			singleFolderUi = null;
			Collection<ScDiskFolderUi> allDiskFolders = service.getScDiskFolderList();
			for (ScDiskFolderUi diskFolderUi : allDiskFolders) {
				if (diskFolderUi.getApiObject().isManaged()) {
					this.diskFolderUis.add(diskFolderUi);
				}
			}
			if (this.diskFolderUis.size() == 1) {
				singleFolderUi = this.diskFolderUis.get(0);
			}

			fillUnmanagedDisksLists();
		}

		/**
		 * Clears and refills the eligible disks for the resolved target. Any secure state other
		 * than NotSecured counts as a secure folder, which limits disks to secure-capable ones and
		 * switches the error messages.
		 */
		private void fillUnmanagedDisksLists() {
			this.unmanagedDiskUis.clear();
			secureFolder = false;

			Collection<ScDiskUi> allDisks = service.getScDiskList();
			if (folderUi != null) {
				ScDiskFolder selectedFolder = folderUi.getApiObject();
				if (selectedFolder.getSecureDataState() == SecureDataStateEnum.NotSecured) {
					addUnmanaged(allDisks);
				} else {
					addUnmanagedSecured(allDisks);
					secureFolder = true;
				}
			} else if (this.singleFolderUi != null) {
				ScDiskFolder selectedFolder = this.singleFolderUi.getApiObject();
				if (selectedFolder.getSecureDataState() == SecureDataStateEnum.NotSecured) {
					addUnmanaged(allDisks);
				} else {
					addUnmanagedSecured(allDisks);
					secureFolder = true;
				}
			} else if (this.diskFolderCombo != null) {
				ScDiskFolder selectedFolder = ((ScDiskFolderUi) this.diskFolderCombo.getSelectedItem()).getApiObject();
				if (selectedFolder.getSecureDataState() == SecureDataStateEnum.NotSecured) {
					addUnmanaged(allDisks);
				} else {
					addUnmanagedSecured(allDisks);
					secureFolder = true;
				}
			} else if (this.diskFolderUis.size() > 0) {
				ScDiskFolder selectedFolder = this.diskFolderUis.get(0).getApiObject();
				if ((diskFolderUis != null) && (selectedFolder.getSecureDataState() == SecureDataStateEnum.NotSecured)) {
					addUnmanaged(allDisks);
				} else {
					addUnmanagedSecured(allDisks);
					secureFolder = true;
				}
			}
		}

		/**
		 * Eligible for a non-secured folder: any disk that is Unmanaged and not Down.
		 */
		private void addUnmanaged(Collection<ScDiskUi> allDisks) {
			for (ScDiskUi diskUi : allDisks) {
				if ((diskUi.getApiObject().getControlType() == DiskControlTypeEnum.Unmanaged) && (!diskUi.getApiObject().getStatus().equals(StatusEnum.Down))) {
					this.unmanagedDiskUis.add(diskUi);
				}
			}
		}

		/**
		 * Eligible for a secured folder: the same test, plus secure data support.
		 */
		private void addUnmanagedSecured(Collection<ScDiskUi> allDisks) {
			for (ScDiskUi diskUi : allDisks) {
				if ((diskUi.getApiObject().getControlType() == DiskControlTypeEnum.Unmanaged)
						 && (!diskUi.getApiObject().getStatus().equals(StatusEnum.Down))
						 && (diskUi.getApiObject().isSecureDataAllowed())) {
					this.unmanagedDiskUis.add(diskUi);
				}
			}
		}

		/**
		 * Evaluates the chosen disks together with the target folder's existing spares and disks,
		 * because the class minimum and the spare choice apply to the whole folder. For example, a
		 * folder with 4 HDD disks plus 1 chosen HDD gives 5, so that disk is kept. Two chosen SSD
		 * disks with no SSD already in the folder give 2, so they are dropped and named in a
		 * message. Spares are those the server picks minus those already spare.
		 */
		private void generateDefaults(List<ScDiskUi> disks) {
			Collection<ScDiskUi> allDisks = service.getScDiskList();
			ScDiskFolderUi selectedFolderUi = this.folderUi != null ? this.folderUi : this.singleFolderUi != null ? this.singleFolderUi : (ScDiskFolderUi) this.diskFolderCombo.getSelectedItem();
			ArrayList<ScDisk> currentDisks = new ArrayList<ScDisk>();
			ArrayList<ScDisk> currentSpares = new ArrayList<ScDisk>();
			for (ScDiskUi diskUi : allDisks) {
				ScDisk disk = diskUi.getApiObject();
				// Folder membership is decided by matching the disk's folder index against the
				// target folder's index.
				if (disk.getDiskFolderIndex() == selectedFolderUi.getApiObject().getIndex()) {
					if (disk.isMarkedForSpare()) {
						currentSpares.add(disk);
					} else {
						currentDisks.add(disk);
					}
				}
			}

			ArrayList<ScDisk> unmanagedDisks = convertList(disks);
			ArrayList<ScDisk> fullList = new ArrayList<ScDisk>();
			for (ScDisk currentSpare : currentSpares) {
				fullList.add(currentSpare);
			}
			for (ScDisk currentDisk : currentDisks) {
				fullList.add(currentDisk);
			}
			for (ScDisk unmanagedDisk : unmanagedDisks) {
				fullList.add(unmanagedDisk);
			}
			// Disk classes with fewer than three disks are dropped from the list.
			HashMap<String, Integer> classHash = new HashMap<String, Integer>();
			for (ScDisk disk : fullList) {
				try {
					String key = disk.getDiskClass().getApiObject(ConnectionManager.getService()).getName();
					Integer value = classHash.get(key);
					if (value == null) classHash.put(key, new Integer(1));
					else classHash.put(key, new Integer(value.intValue() + 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			StringBuilder unsupportedClasses = new StringBuilder();
			ArrayList<ScDisk> refinedFullList = new ArrayList<ScDisk>();
			for (Map.Entry<String, Integer> pairs : classHash.entrySet()) {
				String key = pairs.getKey();
				Integer value = pairs.getValue();
				if (value.intValue() >= 3) {
					for (ScDisk disk : fullList) {
						try {
							if (disk.getDiskClass().getApiObject(ConnectionManager.getService()).getName().equals(key)) {
								refinedFullList.add(disk);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					if (unsupportedClasses.length() != 0)
						unsupportedClasses.append(", ");
					unsupportedClasses.append(key);
				}
			}
			// When classes were dropped, the chosen list is rebuilt from the surviving disks that
			// came from the selection, matched by disk index. Existing folder disks in the
			// survivors find no match and are not added.
			if (refinedFullList.size() != fullList.size()) {
				fullList = refinedFullList;
				List<ScDiskUi> refinedList = new ArrayList<ScDiskUi>();
				Iterator diskIterator = refinedFullList.iterator();
				while (diskIterator.hasNext()) {
					ScDisk disk = (ScDisk) diskIterator.next();
					Iterator<ScDiskUi> diskUiIterator = disks.iterator();
					while (diskUiIterator.hasNext()) {
						ScDiskUi diskUi = diskUiIterator.next();
						if (diskUi.getApiObject().getIndex() == disk.getIndex()) {
							refinedList.add(diskUi);
							break;
						}
					}
				}
				this.unmanagedDiskUis = refinedList;
				CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_CreateDiskFolderInsufficientDisksForClass", unsupportedClasses.toString()));
			}

			try {
				ScDiskFolderSettings diskFolderDefault = ScDiskFolder.runGenerateDefaultSettings(ConnectionManager.getService(), storageCenter, fullList.toArray(new ScDisk[fullList.size()]));

				RallarelApiObjectInstance<ScDisk>[] spareDisks = diskFolderDefault.getSpareDisks();
				ArrayList<Long> spareArrayList = new ArrayList<Long>();
				for (int i = 0; i < spareDisks.length; ++i) {
					long spareDiskIndex = ClientUtil.parseIndexFromInstanceId(spareDisks[i].getInstanceId(), 1);
					boolean existsAsCurrent = false;
					for (ScDisk currentSpare : currentSpares) {
						if (currentSpare.getIndex() == spareDiskIndex) {
							existsAsCurrent = true;
							break;
						}
					}
					// Spares the folder already has are excluded, so spareDiskUis counts only new
					// disks that would become spares.
					if (!existsAsCurrent) {
						spareArrayList.add(new Long(spareDiskIndex));
					}
				}
				Long[] spareArray = spareArrayList.toArray(new Long[spareArrayList.size()]);

				// Flushes before reading the hash so that the spare flags are set on freshly
				// loaded disk objects.
				service.flushScDiskHash();
				Map<Long, ScDiskUi> objHash = service.getScDiskHash();
				this.spareDiskUis.clear();
				for (int i = 0; i < spareArray.length; ++i) {
					Long key = spareArray[i];
					ScDiskUi value = objHash.get(key);
					value.getApiObject().setSpare(true);
					this.spareDiskUis.add(value);
				}

				// Picks up any existing rebalance schedule so the schedule picker can start from
				// it.
				RaidRebalanceStatus rebalanceStatus = ScDiskFolder.runGenerateRaidRebalanceStatus(ConnectionManager.getService(), storageCenter);
				if (rebalanceStatus.isAttributeSet(RaidRebalanceStatus.gRebalanceSchedule)) {
					rebalanceSchedule = rebalanceStatus.getRebalanceSchedule();
				}

				displaySedWarning = false;
				if (selectedFolderUi.getApiObject().getSecureDataState() == SecureDataStateEnum.NotSecured) {
					Iterator diskIterator = disks.iterator();
					while (diskIterator.hasNext()) {
						ScDiskUi diskUi = (ScDiskUi) diskIterator.next();
						if (diskUi.getApiObject().isSecureDataAllowed()) {
							displaySedWarning = true;
							break;
						}
					}
				}
			} catch (RallarelApiMethodException e) {
				spareDiskUis.clear();
			}
		}

		/**
		 * For a secured folder, it first requires the key manager's server connectivity to be up.
		 * Both a Down status and a failed lookup return an error before any disks are added. An
		 * empty selection also returns an error. Otherwise it adds the disks, optionally
		 * rebalances, and refreshes the folder.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {
			ArrayList<ScDisk> unmanagedDisks = convertList(unmanagedDiskUis);
			ScDisk[] unmanagedArray = unmanagedDisks.toArray(new ScDisk[unmanagedDisks.size()]);
			ScDiskFolderUi selectedFolderUi = this.folderUi != null ? this.folderUi : this.singleFolderUi != null ? this.singleFolderUi : (ScDiskFolderUi) this.diskFolderCombo.getSelectedItem();
			if ((!selectedFolderUi.getApiObject().getSecureDataState().equals(SecureDataStateEnum.NotSecured))) {
				try {
					ScSecureDataKeyManager mgr = ScSecureDataKeyManager.get(ConnectionManager.getService(), storageCenter.getInstanceId());
					if (mgr.getServerConnectivity().equals(ConnectivityEnum.Down))
						return CmlDialogAnswer.errorId("SC_ErrorAddingUnassignedWhenKMSConectivityDown", ClientCatalog.getCatalog());
				} catch (RallarelApiMethodException e) {
					return CmlDialogAnswer.errorId("SC_ErrorRetrievingSecureDataKeyManager", ClientCatalog.getCatalog());
				}
			}
			if (unmanagedDiskUis.size() == 0) {
				return CmlDialogAnswer.errorId(secureFolder ? "SC_NoSedEligibleDisksForFolder" : "SC_NoEligibleDisksForFolder", ClientCatalog.getCatalog());
			}
			// The first chosen disk is kept so the storage viewer can reselect it after the
			// refresh.
			ScDiskUi selectedDiskUi = unmanagedDiskUis.get(0);
			method = new ScDiskFolderAddDisksMethod(ConnectionManager.getService(), selectedFolderUi.getApiObject().getInstanceId(), unmanagedArray);
			try {
				RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

				// Rebalances when Now is selected, or when Schedule is selected and the picker has
				// changed. Schedule with an untouched picker runs no rebalance. With Schedule, the
				// picker's date is sent as the schedule; with Now, no schedule is set.
				if ((selectedRebalanceNowButton) || ((selectedScheduleButton) && (timeChanged) == true)) {
					ScDiskFolderRaidRebalanceMethod rebalanceMethod = new ScDiskFolderRaidRebalanceMethod(ConnectionManager.getService(), storageCenter);
					if ((selectedScheduleButton) && (timeChanged == true)) {
						rebalanceMethod.setRebalanceSchedule(currentTime.getDate());
					}
					RallarelApiMethodReturnObject retObjInner = handleAsyncTask(ConnectionManager.getService(), rebalanceMethod.startMethodAsync(), refreshPanel);
					// A failed rebalance is reported but does not stop the add result below from
					// being handled.
					if ((retObjInner != null) && (!retObjInner.getBoolReturnObj())) {
						CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorRaidRebalance"));
					}
				}

				if (retObj != null) {
					if (retObj.getBoolReturnObj()) {
						StorageCenterUtil.refreshDiskFolders(selectedFolderUi.getApiObject().getScSerialNumber(), selectedFolderUi.getApiObject().getIndex(), true, true);
						Client.getPanel().getStorageViewer().refreshLastSelected(selectedDiskUi);
					} else {
						CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorManagingUnassignedDisks"));
					}
				}
			} catch (RallarelApiMethodException e) {
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			return CmlDialogAnswer.okay();
		}

	}

	/**
	 * Maps the storage alert thresholds 6 to 15 to their percent labels for the edit combo. The
	 * lookups are chains of comparisons: "12%" gives 12. An unknown label gives 0, and a number
	 * outside 6 to 15 gives an empty string. EditPanel checks the range, so 0 is never sent.
	 */
	private static enum StorageAlertThresholdEnum {
		Six(6, "6%"),
		Seven(7, "7%"),
		Eight(8, "8%"),
		Nine(9, "9%"),
		Ten(10, "10%"),
		Eleven(11, "11%"),
		Twelve(12, "12%"),
		Thirteen(13, "13%"),
		Fourteen(14, "14%"),
		Fifteen(15, "15%");

		private int iValue;
		private String iName;

		private StorageAlertThresholdEnum(int iValue, String iName) {
			this.iValue = iValue;
			this.iName = iName;
		}

		private int getValue() {
			return this.iValue;
		}

		private String getName() {
			return this.iName;
		}

		private static int getValue(String name) {
			int retValue = 0;
			if (name.equals("6%")) {
				retValue = Six.getValue();
			} else if (name.equals("7%")) {
				retValue = Seven.getValue();
			} else if (name.equals("8%")) {
				retValue = Eight.getValue();
			} else if (name.equals("9%")) {
				retValue = Nine.getValue();
			} else if (name.equals("10%")) {
				retValue = Ten.getValue();
			} else if (name.equals("11%")) {
				retValue = Eleven.getValue();
			} else if (name.equals("12%")) {
				retValue = Twelve.getValue();
			} else if (name.equals("13%")) {
				retValue = Thirteen.getValue();
			} else if (name.equals("14%")) {
				retValue = Fourteen.getValue();
			} else if (name.equals("15%")) {
				retValue = Fifteen.getValue();
			}
			return retValue;
		}

		private static String getValue(int value) {
			String retName = "";
			if (value == 6) {
				retName = Six.getName();
			} else if (value == 7) {
				retName = Seven.getName();
			} else if (value == 8) {
				retName = Eight.getName();
			} else if (value == 9) {
				retName = Nine.getName();
			} else if (value == 10) {
				retName = Ten.getName();
			} else if (value == 11) {
				retName = Eleven.getName();
			} else if (value == 12) {
				retName = Twelve.getName();
			} else if (value == 13) {
				retName = Thirteen.getName();
			} else if (value == 14) {
				retName = Fourteen.getName();
			} else if (value == 15) {
				retName = Fifteen.getName();
			}
			return retName;
		}
	}

	/**
	 * Edits the folder's name, notes and storage alert threshold through the folder's modify
	 * method. The controls are built later on the event thread. The threshold combo appears only
	 * when the current threshold is between 6 and 15.
	 */
	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 18319794396219880L;
		private final ScDiskFolderUi folder;
		private ScDiskFolderModifyMethod method;
		private CmlComboBox storageAlertThresholdCombo;
		/**
		 * Starts at 0, which fails the range check, until the event-thread code loads the folder's
		 * value. The combo listener then updates it.
		 */
		private long alertThreshold = 0;

		private EditPanel(ScDiskFolderUi currentFolder) {
			super("Edit", null);
			this.folder = currentFolder;
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			method = folder.getApiObject().getModifyMethod(ConnectionManager.getService());
			setMethod(method);
			// Deferred to the event thread. alertThreshold is therefore read from the folder only
			// when this runnable runs, not when setupUi returns.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					addBound(CmlApiBoundControl.createBound(ScDiskFolderModifyMethod.gName, folder.getApiObject().getName()));
					addBound(CmlApiBoundControl.createNotesBound(ScDiskFolderModifyMethod.gNotes, folder.getApiObject().getNotes()));
					addSection();
					ArrayList<String> storageAlertThresholds = new ArrayList<String>(Arrays.asList(
							 StorageAlertThresholdEnum.Six.getName(),
							 StorageAlertThresholdEnum.Seven.getName(),
							 StorageAlertThresholdEnum.Eight.getName(),
							 StorageAlertThresholdEnum.Nine.getName(),
							 StorageAlertThresholdEnum.Ten.getName(),
							 StorageAlertThresholdEnum.Eleven.getName(),
							 StorageAlertThresholdEnum.Twelve.getName(),
							 StorageAlertThresholdEnum.Thirteen.getName(),
							 StorageAlertThresholdEnum.Fourteen.getName(),
							 StorageAlertThresholdEnum.Fifteen.getName()));
					alertThreshold = folder.getApiObject().getStorageAlertThreshold();
					if ((alertThreshold >= 6) && (alertThreshold <= 15)) {
						String currentAlertThreshold = StorageAlertThresholdEnum.getValue((int) alertThreshold);
						storageAlertThresholdCombo = CmlComboBox.create(false, storageAlertThresholds, currentAlertThreshold);
						storageAlertThresholdCombo.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								String name = (String) storageAlertThresholdCombo.getSelectedItem();
								alertThreshold = StorageAlertThresholdEnum.getValue(name);
							}
						});
						addComponent(CmlLabel.createLabel(ScDiskFolderModifyMethod.gStorageAlertThreshold.getUiString()), storageAlertThresholdCombo);
					}
				}
			});
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {
			try {
				// The threshold is sent only when it is within range. A folder whose threshold is
				// outside 6 to 15 gets no combo and keeps its value.
				if ((alertThreshold >= 6) && (alertThreshold <= 15)) {
					method.setStorageAlertThreshold(alertThreshold);
				}
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			} catch (RallarelApiMethodException e) {
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			if (folder != null) {
				StorageCenterUtil.refreshDiskFolders(folder.getApiObject().getScSerialNumber(), folder.getApiObject().getIndex(), false);
			}
			return CmlDialogAnswer.okay();
		}

	}

	/**
	 * Confirms and deletes a list of folders. The table shows the folders passed in. Nothing runs
	 * when the list is empty.
	 */
	private class DeletePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -635427437735998640L;
		List<ScDiskFolderUi> folders;
		CmlTablePanel<ScDiskFolder, ScDiskFolderUi> folderTable;

		private DeletePanel(List<ScDiskFolderUi> folders) {
			super("Delete", null);
			this.folders = folders;
			this.folderTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true, false,
					 false, false, ScDiskFolderUi.getBasicScColumns());
			addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_ConfirmDeleteDiskFolders")), 0, 0, 2, 1);
			addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
			addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
			addComponent(folderTable, 1, 2, 1, 1);
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			folderTable.updateTable(this.folders);
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {
			// Deletes the folders one at a time. The first failure returns an error at once, so
			// earlier deletions stay done and the folder refresh below is skipped. scIndex ends up
			// holding the serial number of the last folder processed, and that storage center is
			// refreshed.
			if (this.folders.size() > 0) {
				long scIndex = 0L;
				for (ScDiskFolderUi folder : this.folders) {
					scIndex = folder.getApiObject().getScSerialNumber();
					try {
						handleAsyncTask(ConnectionManager.getService(), folder.getApiObject().getDeleteMethod(ConnectionManager.getService()).startMethodAsync(), refreshPanel);
					} catch (RallarelApiException e) {
						return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
					} catch (RallarelApiMethodException e) {
						return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
					}
				}
				StorageCenterUtil.refreshDiskFolders(scIndex);
				if (ScDiskFolderDialog.this.folder != null) {
					StorageCentersManager.get().getScService(ScDiskFolderDialog.this.folder.getScSerialNumber()).flushScDiskFoldersByUserGroupHash();
				}
			}
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Shows the storage center's RAID rebalance status. When a rebalance is needed, it offers Now
	 * or a schedule. While one is in progress, it shows progress and a stop button, and it starts
	 * a background thread that polls once a second. That thread derives completed, failed,
	 * stopping and stopped outcomes, redraws periodically, and closes the dialog when an outcome
	 * is reached.
	 */
	private class RebalanceRaidPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 1082859143982984196L;
		private ScDiskFolderRaidRebalanceMethod method;
		private final ScStorageManager manager;
		private StorageCenterService service;
		/**
		 * Cleared by both runApiMethod and onCancel. The polling thread checks it on every pass
		 * and stops looping once it is false.
		 */
		private boolean dialogOpen;
		private RaidRebalanceStateEnum rebalanceState;
		private StringBuilder rebalanceStateText;
		private Date rebalanceSchedule;
		private Date rebalanceStartTime;
		private StorageSize rebalanceCurrentBlockCount;
		private StorageSize rebalanceTotalBlockCount;
		private CmlLabel rebalanceScheduleLabel;
		private CmlLabel rebalanceStartTimeLabel;
		private CmlLabel rebalancePercentCompleteLabel;
		private CmlLabel rebalanceSpaceRemainingLabel;
		private final List<ScStorageTypeClassUi> classesNeedingRebalanceUis;
		private CmlLabel classesNeedingRebalanceLabel;
		private CmlTablePanel<ScStorageTypeClass, ScStorageTypeClassUi> classesNeedingRebalanceTable;
		private final ButtonGroup rebalanceScheduleGroup;
		private final CmlLabel rebalanceNowLabel;
		private CmlRadioButton rebalanceNowButton;
		private final CmlPanel rebalanceNowPanel;
		private final CmlLabel scheduleRebalanceLabel;
		private CmlRadioButton scheduleRebalanceButton;
		private final CmlPanel scheduleRebalancePanel;
		private CmlDateTimePicker currentTime;
		private boolean selectedScheduleButton;
		private boolean timeChanged;
		private boolean stopRebalanceButtonSelected;
		private boolean rebalanceStopped;
		/**
		 * Outcome codes derived on the client. They are compared against the same int that
		 * generateRebalanceStatus fills from RaidRebalanceStateEnum.getValue, so the derivation
		 * relies on them differing from those server values.
		 */
		private static final int VALUE_COMPLETE = 5;
		private static final int VALUE_FAILED = 6;
		private static final int VALUE_STOPPING = 7;
		private static final int VALUE_STOPPED = 8;
		/**
		 * The raw server state after each poll, which the thread then reinterprets.
		 * lastRebalanceState keeps the previous interpretation, or STOPPING once the stop button
		 * is pressed.
		 */
		private int currentRebalanceState;
		private int lastRebalanceState;

		private RebalanceRaidPanel(ScStorageManager manager) {
			super("Rebalance RAID", null);
			this.dialogOpen = true;
			this.rebalanceSchedule = null;
			this.rebalanceStartTime = null;
			this.rebalanceCurrentBlockCount = null;
			this.rebalanceTotalBlockCount = null;
			this.classesNeedingRebalanceUis = new ArrayList<ScStorageTypeClassUi>();
			this.rebalanceScheduleGroup = new ButtonGroup();
			this.rebalanceNowLabel = CmlLabel.createLabel("  " + ClientCatalog.getMessage("SC_PerformRaidRebalance"));
			this.rebalanceNowPanel = new CmlPanel(false);
			this.scheduleRebalanceLabel = CmlLabel.createLabel("  " + ClientCatalog.getMessage("SC_ScheduleRaidRebalance") + "  ");
			this.scheduleRebalancePanel = new CmlPanel(false);
			this.selectedScheduleButton = false;
			this.timeChanged = false;
			this.stopRebalanceButtonSelected = false;
			this.rebalanceStopped = false;
			this.manager = manager;
			this.alwaysChanged = true;
		}

		/**
		 * Creates the rebalance method and loads the status before drawing. The polling thread
		 * starts only when the server reports InProgress or InProgressFinalPass.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			method = new ScDiskFolderRaidRebalanceMethod(ConnectionManager.getService(), storageCenter);
			setMethod(method);
			service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			if (service != null) {
				removeAll();
				generateRebalanceStatus();
				rebalanceStateText = new StringBuilder(this.rebalanceState.getUiString());
				drawDialog();
			}
			if ((this.rebalanceState.equals(RaidRebalanceStateEnum.InProgress))
					 || (this.rebalanceState.equals(RaidRebalanceStateEnum.InProgressFinalPass))) {
				Thread thread = new Thread() {
					public void run() {
						int count = 0;
						// Loops while the dialog is open and no final outcome is known. STOPPING
						// is not final, so polling continues until the server's state turns it
						// into STOPPED.
						while ((dialogOpen) && (currentRebalanceState != VALUE_FAILED) && (currentRebalanceState != VALUE_COMPLETE) && (currentRebalanceState != VALUE_STOPPED)) {
							Util.sleep(1000L);
							// A missing content panel means the dialog is gone, so cancelling is
							// requested. The loop then continues until dialogOpen is cleared.
							if (ScDiskFolderDialog.this.contentPanel == null) {
								ScDiskFolderDialog.this.fireCancelSelected();
							}
							// Overwrites currentRebalanceState with the server's raw value, which
							// the block below reinterprets against the previous pass.
							generateRebalanceStatus();
							// Derive complete, failed, stopping and stopped from the change against the last state
							if (currentRebalanceState == RaidRebalanceStateEnum.RebalanceNotNeeded.getValue()) {
								// For example, InProgressFinalPass followed by RebalanceNotNeeded
								// is COMPLETE. A stop request followed by RebalanceNotNeeded is
								// STOPPED.
								if (lastRebalanceState == RaidRebalanceStateEnum.InProgressFinalPass.getValue()) {
									currentRebalanceState = VALUE_COMPLETE;
								} else if (lastRebalanceState == VALUE_STOPPING) {
									currentRebalanceState = VALUE_STOPPED;
								}
							} else if (currentRebalanceState == RaidRebalanceStateEnum.RebalanceNeeded.getValue()) {
								// InProgressFinalPass followed by RebalanceNeeded means the final
								// pass did not finish, so it is FAILED. After a stop request, the
								// same report means STOPPED.
								if (lastRebalanceState == RaidRebalanceStateEnum.InProgressFinalPass.getValue()) {
									currentRebalanceState = VALUE_FAILED;
								} else if (lastRebalanceState == VALUE_STOPPING) {
									currentRebalanceState = VALUE_STOPPED;
								}
							} else if (lastRebalanceState == VALUE_STOPPING) {
								currentRebalanceState = VALUE_STOPPING;
							}
							lastRebalanceState = currentRebalanceState;
							// Default text is the server state's label. The switch below replaces
							// it for the four derived outcomes.
							rebalanceStateText = new StringBuilder(rebalanceState.getUiString());
							switch (currentRebalanceState) {
								case VALUE_COMPLETE:
									rebalanceStateText = new StringBuilder(ClientCatalog.getMessage("SC_RebalanceComplete"));
									break;
								case VALUE_FAILED:
									rebalanceStateText = new StringBuilder(ClientCatalog.getMessage("SC_RebalanceFailed"));
									break;
								case VALUE_STOPPING:
									rebalanceStateText = new StringBuilder(ClientCatalog.getMessage("SC_RebalanceStopping"));
									break;
								case VALUE_STOPPED:
									rebalanceStateText = new StringBuilder(ClientCatalog.getMessage("SC_RebalanceStopped"));
									break;
							}
							// Sends the stop request only once. rebalanceStopped keeps later
							// passes from repeating it while the state remains STOPPING.
							if ((stopRebalanceButtonSelected) && (!rebalanceStopped)) {
								rebalanceStopped = true;
								try {
									ScDiskFolder.runStopRebalanceAsync(ConnectionManager.getService(), storageCenter);
								} catch (RallarelApiMethodException e1) {
									CmlUiUtil.showExceptionDialog(e1);
								}
							}

							// Redraws on every sixth pass: count goes from 0 to 5 over five
							// passes, and the sixth pass resets it and refreshes. At one pass per
							// second, that is about every six seconds.
							if (count < 5) {
								++count;
							} else {
								count = 0;
								if (ScDiskFolderDialog.this.contentPanel != null) {
									refreshUi();
								}
							}
						}
						// Reports the outcome only if the dialog was not closed by the user, then
						// closes it.
						if (dialogOpen) {

							if (currentRebalanceState == VALUE_FAILED) {
								CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_RaidRebalanceFailed"));
							} else if (currentRebalanceState == VALUE_COMPLETE) {
								CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_RaidRebalanceCompleted"));
							} else if (currentRebalanceState == VALUE_STOPPED) {
								CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_RaidRebalanceStopped"));
							}
							ScDiskFolderDialog.this.fireCancelSelected();
						}
					}
				};
				thread.start();
			}

			return CmlDialogAnswer.okay();
		}

		/**
		 * Rebuilds the panel from the fields. The schedule line is shown when no rebalance is
		 * running, and progress lines while one is. The percent complete is 100 minus the
		 * truncated current-over-total percentage, capped at 99, so a running rebalance whose
		 * remaining size comes out as 0 shows 99%.
		 */
		private void drawDialog() {
			removeAll();
			addSection(CmlLabel.createLabel(ClientCatalog.getMessage("SC_RaidRebalanceStatusColon") + " " + rebalanceStateText.toString()));
			if ((this.rebalanceState.equals(RaidRebalanceStateEnum.RebalanceNotNeeded)) || (this.rebalanceState.equals(RaidRebalanceStateEnum.RebalanceNeeded))) {
				rebalanceScheduleLabel = CmlLabel.createLabel(RaidRebalanceStatus.gRebalanceSchedule.getUiString() + ":  " + (this.rebalanceSchedule != null ? this.rebalanceSchedule.toString() : ClientCatalog.getMessage("REPL_None")));
				addComponentIndented(rebalanceScheduleLabel);
			} else if ((this.rebalanceState.equals(RaidRebalanceStateEnum.InProgress)) || (this.rebalanceState.equals(RaidRebalanceStateEnum.InProgressFinalPass))) {
				rebalanceStartTimeLabel = CmlLabel.createLabel(RaidRebalanceStatus.gRebalanceStartTime.getUiString() + ":  " + (this.rebalanceStartTime != null ? this.rebalanceStartTime.toString() : ClientCatalog.getMessage("REPL_None")));
				double percentRemaining = this.rebalanceCurrentBlockCount.getByteSize() / this.rebalanceTotalBlockCount.getByteSize() * 100.0D;
				long percentComplete = 100 - (int) percentRemaining;
				if (percentComplete >= 100)
					percentComplete = 99L;
				rebalancePercentCompleteLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_RaidRebalancePercentComplete") + " " + percentComplete + "%");
				rebalanceSpaceRemainingLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_RaidRebalanceSpaceRemaining", new Object[]{this.rebalanceCurrentBlockCount.toString(), this.rebalanceTotalBlockCount.toString()}));
				addComponentIndented(rebalanceStartTimeLabel);
				addComponentIndented(rebalancePercentCompleteLabel);
				addComponentIndented(rebalanceSpaceRemainingLabel);
			}
			classesNeedingRebalanceLabel = CmlLabel.createLabel(RaidRebalanceStatus.gClassesNeedingRebalance.getUiString());
			addComponentIndented(classesNeedingRebalanceLabel);

			classesNeedingRebalanceTable = new CmlTablePanel(CmlTablePanel.CmlTableType.NORMAL, new Dimension(200, 100),
					 true, false, false, true, false, null, ScStorageTypeClassUi.getRebalanceRaidColumns());
			this.classesNeedingRebalanceTable.updateTable(this.classesNeedingRebalanceUis);
			addComponentIndented(classesNeedingRebalanceTable);

			// The available actions depend on the state. RebalanceNeeded offers Now and Schedule.
			// InProgress offers the stop button. InProgressFinalPass and RebalanceNotNeeded offer
			// nothing.
			if (this.rebalanceState.equals(RaidRebalanceStateEnum.RebalanceNeeded)) {
				addSection();
				setupRebalanceNowPanel();
				addComponent(rebalanceNowPanel);
				addSection();
				setupScheduleRebalancePanel();
				addComponent(scheduleRebalancePanel);
			} else if (this.rebalanceState.equals(RaidRebalanceStateEnum.InProgress)) {
				addSection();
				CmlButton stopRebalance = CmlButton.create(ClientCatalog.getMessage("SC_StopRebalancing"), CmlImageManager.getInstance().getMiscImage("current"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (e.getSource() instanceof CmlButton) {
							// Records the stop request for the polling thread. The message
							// explains that stopping takes effect at the final pass and is shown
							// only on the first press. Setting STOPPING makes the next poll keep
							// or resolve the stop.
							stopRebalanceButtonSelected = true;
							if (lastRebalanceState != VALUE_STOPPING) {
								CmlUiUtil.showMessage(ClientCatalog.getMessage("SC_RaidRebalanceStoppedUponFinalPass"));
							}
							lastRebalanceState = VALUE_STOPPING;
						}
					}
				});
				stopRebalance.setOpaque(false);
				addComponent(stopRebalance);
			}
		}

		public void refreshUiData() {
			drawDialog();
		}

		/**
		 * Fetches status from the server. Progress, total size and start time are updated only
		 * while a rebalance is running and only for attributes the server set, so older values
		 * remain otherwise. Classes needing rebalance are mapped through the service's storage
		 * type class hash, and unknown ones are logged and skipped. A failed fetch clears only
		 * that class list.
		 */
		private void generateRebalanceStatus() {
			try {
				RaidRebalanceStatus rebalanceStatus = ScDiskFolder.runGenerateRaidRebalanceStatus(ConnectionManager.getService(), storageCenter);

				this.rebalanceState = rebalanceStatus.getStatus();
				this.currentRebalanceState = this.rebalanceState.getValue();
				if ((this.rebalanceState.equals(RaidRebalanceStateEnum.InProgress))
						 || (this.rebalanceState.equals(RaidRebalanceStateEnum.InProgressFinalPass))) {
					if (rebalanceStatus.isAttributeSet(RaidRebalanceStatus.gCurrentProgress)) {
						this.rebalanceCurrentBlockCount = rebalanceStatus.getCurrentProgress();
					}
					if (rebalanceStatus.isAttributeSet(RaidRebalanceStatus.gTotalSize)) {
						this.rebalanceTotalBlockCount = rebalanceStatus.getTotalSize();
					}
					if (rebalanceStatus.isAttributeSet(RaidRebalanceStatus.gRebalanceStartTime)) {
						this.rebalanceStartTime = rebalanceStatus.getRebalanceStartTime();
					}
				}
				if (rebalanceStatus.isAttributeSet(RaidRebalanceStatus.gRebalanceSchedule)) {
					this.rebalanceSchedule = rebalanceStatus.getRebalanceSchedule();
				}
				RallarelApiObjectInstance<ScStorageTypeClass>[] classesNeedingRebalance = rebalanceStatus.getClassesNeedingRebalance();
				Map<Long, ScStorageTypeClassUi> objHash = service.getScStorageTypeClassHash();
				this.classesNeedingRebalanceUis.clear();
				for (int i = 0; i < classesNeedingRebalance.length; ++i) {
					Long key = new Long(classesNeedingRebalance[i].getApiObject(ConnectionManager.getService()).getIndex());
					ScStorageTypeClassUi value = objHash.get(key);
					if (value == null)
						ClientLoggingUtil.logMessage("Unable to find storage type class [InstanceId: " + classesNeedingRebalance[i].getInstanceId() + "][Index: " + key + "]");
					else
						this.classesNeedingRebalanceUis.add(value);
				}
				this.manager.getStorageTypeClassStorageUsageHash();
			} catch (RallarelApiMethodException e1) {
				this.classesNeedingRebalanceUis.clear();
			}
		}

		private void setupRebalanceNowPanel() {
			rebalanceNowPanel.removeAll();
			rebalanceNowPanel.setOpaque(false);
			rebalanceNowPanel.setLayout(new BoxLayout(rebalanceNowPanel, 0));
			rebalanceNowLabel.setVerticalTextPosition(0);
			rebalanceNowButton = CmlRadioButton.create("", true, rebalanceScheduleGroup);
			rebalanceNowButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// The schedule button may not exist yet when this fires, because its panel is
					// built after this one. Hence the null check before reading it.
					selectedScheduleButton = (scheduleRebalanceButton != null) && scheduleRebalanceButton.isSelected();
					handleButtonDepression();
				}
			});
			rebalanceNowPanel.add(rebalanceNowButton);
			rebalanceNowPanel.add(rebalanceNowLabel);
		}

		private void setupScheduleRebalancePanel() {
			scheduleRebalancePanel.removeAll();
			scheduleRebalancePanel.setOpaque(false);
			scheduleRebalancePanel.setLayout(new BoxLayout(scheduleRebalancePanel, 0));
			scheduleRebalanceLabel.setVerticalTextPosition(0);
			scheduleRebalanceButton = CmlRadioButton.create("", false, rebalanceScheduleGroup);
			scheduleRebalanceButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Keeps selectedScheduleButton in step with the radio, since runApiMethod
					// reads the flag rather than the button.
					selectedScheduleButton = scheduleRebalanceButton.isSelected();
					handleButtonDepression();
				}
			});
			Dimension timeDimension = new Dimension(scheduleRebalancePanel.getHeight(), 100);
			if (rebalanceSchedule != null) {
				Calendar schedCal = new GregorianCalendar();
				schedCal.setTime(rebalanceSchedule);
				currentTime = CmlDateTimePicker.create(schedCal, true, true, true, false);
			} else {
				currentTime = CmlDateTimePicker.create(Calendar.getInstance(), true, true, true, true);
			}
			currentTime.setMaximumSize(timeDimension);
			currentTime.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (currentTime.hasUserChangedPanel()) {
						changesMade();
					}
					timeChanged = true;
				}
			});
			scheduleRebalancePanel.add(scheduleRebalanceButton);
			scheduleRebalancePanel.add(scheduleRebalanceLabel);
			scheduleRebalancePanel.add(currentTime);
			scheduleRebalancePanel.add(Box.createHorizontalGlue());
			currentTime.setEnabled(false);
		}

		/**
		 * Only toggles the picker. The selection flag is maintained by each radio's own listener.
		 */
		private void handleButtonDepression() {
			setChanged();
			if (rebalanceNowButton.isSelected()) {
				currentTime.setEnabled(false);
			} else if (scheduleRebalanceButton.isSelected()) {
				currentTime.setEnabled(true);
			}
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {
			try {
				// Runs only when a rebalance is needed and no stop was requested. Schedule with a
				// changed picker sends that date. Any other choice runs the method without a
				// schedule. dialogOpen is cleared afterwards so the polling thread ends.
				if ((!stopRebalanceButtonSelected) && (rebalanceState.equals(RaidRebalanceStateEnum.RebalanceNeeded))) {
					if ((selectedScheduleButton) && (timeChanged == true)) {
						method.setRebalanceSchedule(currentTime.getDate());
					}

					RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					if ((retObj != null) && (!retObj.getBoolReturnObj())) {
						CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorRaidRebalance"));
					}
				}
				this.dialogOpen = false;
			} catch (RallarelApiMethodException e) {
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			return CmlDialogAnswer.okay();
		}

		/**
		 * Stops the polling loop. Because dialogOpen is false, the thread also skips its closing
		 * message.
		 */
		protected CmlDialogAnswer onCancel(CmlProgressPanel refreshPanel) {
			this.dialogOpen = false;
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Sets a folder's secure data state to the target passed in. The confirmation headline appears
	 * only when the target is Secured. setupUi builds the modify method, and runApiMethod runs it
	 * and refreshes the folder.
	 */
	private class SecureDataConvertPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 2445009282898453692L;
		private final ScDiskFolderUi folder;
		private ScDiskFolderModifySecureDataStateMethod method;
		private final SecureDataStateEnum secure;

		private SecureDataConvertPanel(ScDiskFolderUi currentFolder, SecureDataStateEnum secure) {
			super("Secure Data Convert", null);
			this.folder = currentFolder;
			this.secure = secure;
			this.alwaysChanged = true;
			if (secure == SecureDataStateEnum.Secured) {
				addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_WantToConvertToSecureData")), 0, 0, 2, 1);
			}
			addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
			addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			method = new ScDiskFolderModifySecureDataStateMethod(ConnectionManager.getService(), folder.getApiObject().getInstanceId(), this.secure);
			setMethod(method);
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) {
			try {
				// A false return is reported as a conversion error, and the folder is still
				// refreshed below. An exception returns an error before any refresh.
				RallarelApiMethodReturnObject retObj = handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				if ((retObj != null) && (!retObj.getBoolReturnObj())) {
					CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_ErrorInSecureDataConvert"));
				}
			} catch (RallarelApiException e) {
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			} catch (RallarelApiMethodException e) {
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}
			if (folder != null) {
				StorageCenterUtil.refreshDiskFolders(folder.getApiObject().getScSerialNumber(), folder.getApiObject().getIndex(), false);
			}
			return CmlDialogAnswer.okay();
		}
	}

}
