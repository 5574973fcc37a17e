/*
 * Provides the General tab of a dialog that edits one FluidFS NAS volume: its name, its parent
 * folder (picked from a tree), access-time granularity, zero disk usage reporting, distributed
 * file patterns when the cluster supports them, and inode distribution. setupUi looks up the
 * volume's current folder in the cluster service's folder hash, then setTabSelected builds the
 * controls once through createControls, addControls and refreshUi. createControls fills the folder
 * tree from the supplied folder collection and seeds each control from the volume. runApiMethod
 * copies the radio, combo and tree choices into the shared modify method, starts it
 * asynchronously, then flushes that cluster's service caches and reloads the volume and folder
 * hashes.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.FluidFsAccessTimeGranularityEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume.FluidFsNasVolumeModifyMethod;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.FluidFsUtil;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsVolumesNodeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl.ControlType;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeNode;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class FluidFsNasVolumeGeneralPanel extends CmlMethodDialogPanel implements
		CmlTabbedDialogPanelListener {
	private static final long serialVersionUID = 700203362705742342L;
	private final FluidFsNasVolume fieldFluidFsNasVolume;
	private boolean beenSelected = false;
	private final FluidFsNasVolumeModifyMethod method;
	private final FluidFsCluster cluster;
	private final FluidFsCapabilities capabilities;
	/**
	 * Set in createControls from the capabilities, and false when no capabilities were given; it
	 * gates both creating and adding the distribute-file controls, so those two fields stay null
	 * when it is false.
	 */
	private boolean distributeFilesSupported;

	private CmlApiStringBoundControl uiNameInput = null;
	private CmlApiBooleanBoundControl reportZero;
	private CmlRadioButton everyButton;
	private CmlRadioButton maxButton;
	private CmlRadioButton neverButton;
	private CmlComboBox comboBox;
	private CmlApiBoundControl maxBound;
	private CmlCheckBox distributeFilesCheckbox;
	private CmlApiStringArrayBoundControl distributeFilePatternInput;
	private CmlApiBooleanBoundControl inodeDistributionBound;
	/**
	 * Name at construction time; runApiMethod compares it with the method's name to detect a
	 * rename.
	 */
	private final String inputName;

	protected FluidFsClusterUi fluidFsCluster = null;
	protected FluidFsNasVolumeFolderUi defaultFolder = null;
	/**
	 * When non-null, addChildrenToTree leaves this folder and its whole subtree out of the tree.
	 */
	protected FluidFsNasVolumeFolderUi currentFolder = null;
	private Collection<FluidFsNasVolumeFolderUi> nasVolumeFolderList = null;

	private CmlTreePanel treePanel;
	/**
	 * Read by addChildrenToTree as parent folder id to child UI objects, with 0L as the top-level
	 * key.
	 */
	private final HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> volumeNodeCache = new HashMap<>();
	private FluidFsVolumesNodeUi volumesNodeUi;

	/**
	 * Only stores references; no Swing controls are built until setTabSelected runs.
	 */
	public FluidFsNasVolumeGeneralPanel(FluidFsClusterUi fluidFsCluster,
			FluidFsNasVolume fieldFluidFsNasVolume, FluidFsCapabilities capabilities,
			Collection<FluidFsNasVolumeFolderUi> nasVolumeFolderList,
			FluidFsNasVolumeModifyMethod method) {
		super(method, ClientCatalog.getMessage("GENERAL_General"), null, true);
		this.cluster = fluidFsCluster.getApiObject();
		this.fluidFsCluster = fluidFsCluster;
		this.fieldFluidFsNasVolume = fieldFluidFsNasVolume;
		this.nasVolumeFolderList = nasVolumeFolderList;
		this.capabilities = capabilities;
		this.method = method;
		this.inputName = fieldFluidFsNasVolume.getName();
	}

	public void setTabSelected() {
		// beenSelected makes the setup and repeated tab selections build the controls only once.
		if (!beenSelected) {
			beenSelected = true;

			createControls();
			addControls();
			refreshUi();
		}
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

		// Null when the volume's folder id is not in the hash, in which case the tree selects its
		// root node instead of a folder.
		defaultFolder = FluidFsManager.get()
				.getFluidFsService(this.fieldFluidFsNasVolume.getClusterId()).getFluidFsNasVolumeFolderHash()
				.get(this.fieldFluidFsNasVolume.getNasVolumeFolderId());

		setTabSelected();

		return CmlDialogAnswer.okay();
	}

	private void createControls() {

		fillVolumeFolderTree();
		// fillVolumeFolderTree already selects a non-null default; this call also covers the null
		// case by selecting the root.
		selectInTreePanel(defaultFolder);

		if (capabilities != null) {
			distributeFilesSupported = capabilities
					.isNasVolumeDistributedFileSupported();
		} else {
			distributeFilesSupported = false;
		}

		FluidFsAccessTimeGranularityEnum accessEnum;
		accessEnum = fieldFluidFsNasVolume.getAccessTimeGranularity();

		ArrayList<FluidFsAccessTimeGranularityEnum> enumValues;
		enumValues = new ArrayList<>();
		enumValues.add(FluidFsAccessTimeGranularityEnum.EveryFiveMinutes);
		enumValues.add(FluidFsAccessTimeGranularityEnum.Hourly);
		enumValues.add(FluidFsAccessTimeGranularityEnum.Daily);

		ButtonGroup accessGroup = new ButtonGroup();
		// At most one radio starts selected: Always selects every, any of the three interval
		// values selects max, Disabled selects never, and any other value leaves all three
		// unselected.
		everyButton = CmlRadioButton.create(
				ClientCatalog.getMessage("NAS_OnEverAccess"),
				accessEnum.equals(FluidFsAccessTimeGranularityEnum.Always),
				accessGroup);
		maxButton = CmlRadioButton.create(
				ClientCatalog.getMessage("NAS_MaximumOnce"),
				enumValues.contains(accessEnum), accessGroup);
		neverButton = CmlRadioButton.create(
				ClientCatalog.getMessage("NAS_Never"),
				accessEnum.equals(FluidFsAccessTimeGranularityEnum.Disabled),
				accessGroup);

		// The combo shows the volume's interval when it has one, otherwise Daily; for example
		// Hourly gives max plus Hourly, while Always gives every plus a disabled Daily.
		FluidFsAccessTimeGranularityEnum obj = enumValues.contains(accessEnum) ? accessEnum : FluidFsAccessTimeGranularityEnum.Daily;

		comboBox = CmlComboBox.create(true, enumValues, obj);

		JPanel maxPanel = new JPanel(new BorderLayout());
		maxPanel.add(maxButton, BorderLayout.WEST);
		maxPanel.add(CmlUiUtil.getSmallSpacerX(), BorderLayout.CENTER);
		maxPanel.add(comboBox, BorderLayout.EAST);
		maxPanel.setOpaque(false);
		maxBound = CmlApiBoundControl.createBasicBound("", maxPanel);

		uiNameInput = CmlApiBoundControl.createBound(
				FluidFsNasVolumeModifyMethod.gName,
				fieldFluidFsNasVolume.getName());

		reportZero = CmlApiBoundControl.createBound(
				FluidFsNasVolumeModifyMethod.gReportZeroDiskUsage,
				fieldFluidFsNasVolume.isReportZeroDiskUsage());

		if (distributeFilesSupported) {
			distributeFilesCheckbox = CmlCheckBox.create(
					ClientCatalog.getMessage("NAS_Enabled"),
					fieldFluidFsNasVolume.isDistributedFileEnabled());
			distributeFilesCheckbox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Keeps the pattern table editable only while distribution is ticked.
					distributeFilePatternInput.setEnabled(distributeFilesCheckbox.isSelected());

				}
			});

			distributeFilePatternInput = CmlApiBoundControl.createBound(
					FluidFsNasVolumeModifyMethod.gDistributedFilenamePatterns,
					fieldFluidFsNasVolume.getDistributedFilenamePatterns(), ControlType.TABLE);
		}

		inodeDistributionBound = CmlApiBoundControl.createBound(
				FluidFsNasVolumeModifyMethod.gInodeDistributionEnabled,
				fieldFluidFsNasVolume.isInodeDistributionEnabled());

		// One listener is shared by all three radios, so any change of access mode re-evaluates
		// whether the combo is enabled.
		ActionListener listener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setupControls();
			}
		};

		everyButton.addActionListener(listener);
		maxButton.addActionListener(listener);
		neverButton.addActionListener(listener);

		// Sets the combo's initial enabled state from the preselected radio.
		setupControls();
	}

	/**
	 * The order of calls here is the order of rows on the tab; sections separate name and folder,
	 * access time, zero usage, and distribution.
	 */
	private void addControls() {
		addBound(uiNameInput);
		addBound(CmlApiBoundControl.createBasicBound(
				ClientCatalog.getMessage("NAS_Folder"), getTreePanel()));

		addSection();
		addComponentAsBound(
				ClientCatalog.getMessage("NAS_AccessTimeGranularity"),
				everyButton);
		addBound(maxBound);
		addComponentAsBound("", neverButton);

		addSection();
		addBound(reportZero);
		addMessageMultiLineUnderComponent(
				ClientCatalog.getMessage("NAS_ReportZeroMessage"), 300);

		addSection();
		if (distributeFilesSupported) {
			addComponentAsBound(
					ClientCatalog.getMessage("NAS_DistributeFiles"),
					distributeFilesCheckbox);

			addBound(distributeFilePatternInput);
		}

		addBound("Inode Distribution", inodeDistributionBound);
		addMessageMultiLineUnderComponent(ClientCatalog.getMessage("NAS_InodeDistribution"), 300);

	}

	@Override
	public void refreshUiData() {
		// Runs on the Swing event thread and re-adds the same control instances rather than
		// creating new ones, so only the layout is rebuilt.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				removeAll();
				addControls();

			}
		});

	}

	private void setupControls() {
		comboBox.setEnabled(maxButton.isSelected());
	}

	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException {
		// An empty name is rejected before anything is sent.
		if (method.getName().length() == 0) {
			return CmlDialogAnswer.errorId("NAS_YouMustEnterName",
					com.rallarel.client.util.ClientCatalog.getCatalog());
		}

		// A rename needs confirmation; declining returns an error so the method is never started.
		if (!inputName.equals(method.getName())) {
			if (!CmlUiUtil
					.askQuestion(ClientCatalog
							.getMessage("NAS_RenamingVolumeAffectsUnixClientQuery"))) {

				return CmlDialogAnswer.error();
			}
		}

		// If no radio is selected, the granularity on the method is left untouched.
		if (everyButton.isSelected()) {
			method.setAccessTimeGranularity(FluidFsAccessTimeGranularityEnum.Always);
		}
		else if (maxButton.isSelected()) {
			method.setAccessTimeGranularity((FluidFsAccessTimeGranularityEnum) comboBox
					.getSelectedItem());
		}
		else if (neverButton.isSelected()) {
			method.setAccessTimeGranularity(FluidFsAccessTimeGranularityEnum.Disabled);
		}

		// Selecting the root, which is not a folder, sends 0L, the same id that marks the top
		// level in the tree cache.
		if (getTreePanel().getSelected() instanceof FluidFsNasVolumeFolderUi) {
            method.setNasVolumeFolderId(((FluidFsNasVolumeFolderUi) getTreePanel().getSelected()).getApiObject()
                    .getFolderId());
		} else {
			method.setNasVolumeFolderId(0L);
		}
		// The flag is only sent when the cluster reports support, since the checkbox does not
		// exist otherwise.
		if (distributeFilesSupported) {
			method.setDistributedFileEnabled(distributeFilesCheckbox
					.isSelected());

		}

		// The caches are flushed only after the async task has been handled, so the reload picks
		// up the modified volume.
		handleAsyncTask(ConnectionManager.getService(),
				method.startMethodAsync(), refreshPanel);
		FluidFsService service = FluidFsManager.get().getFluidFsService(
				cluster.getClusterId());
		service.flushAll();
		// Reaccess hashes to refresh them
		service.getFluidFsNasVolumeHash();
        service.getFluidFsNasVolumeFolderHash();
		return CmlDialogAnswer.okay();
	}

	protected void fillVolumeFolderTree() {
		FluidFsUtil.calculateVolumeTree(volumeNodeCache, null,
				nasVolumeFolderList, false);

		// Ensures the lazily built tree exists, because the following lines use the field
		// directly.
		getTreePanel();

		CmlTreeNode treeNode = this.treePanel.getRootNode();

		// The updating flag brackets the bulk insert of nodes, starting from the top-level key 0L.
		this.treePanel.setUpdating(true);

		addChildrenToTree(volumeNodeCache, treeNode, 0L);

		this.treePanel.setUpdating(false);

		this.treePanel.expandNode(treeNode);

		if (defaultFolder != null) {
			this.treePanel.setSelected(defaultFolder);
		}
	}

	/**
	 * Walks depth first: each folder under the parent id becomes a child node, then its own
	 * children are looked up by its folder id, and non-folder entries are skipped. With {0:[A(5)],
	 * 5:[B(9)]} the tree is root, A, B; if currentFolder is A, both A and B are omitted.
	 */
	protected void addChildrenToTree(
			HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> hash,
			CmlTreeNode node, Long parent) {
		List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>> list = hash
				.get(parent);
		if (list != null) {
			for (CmlApiFluidFsUiObject<? extends RallarelEmApiObject> obj : list) {
				if (obj instanceof FluidFsNasVolumeFolderUi) {
					FluidFsNasVolumeFolderUi folder = (FluidFsNasVolumeFolderUi) obj;
					if (currentFolder != null
							&& folder.getApiObject().getFolderId() == currentFolder
									.getApiObject().getFolderId()) {
						continue;
					}
					CmlTreeNode childNode = treePanel.addObject(node, obj);
					addChildrenToTree(hash, childNode, folder.getApiObject()
							.getFolderId());
				}
			}
		}
	}

	/**
	 * Builds the tree once with a fixed 320 by 200 size. Its listener marks the dialog changed
	 * only when a folder with a different id from the default is chosen; with no default the id is
	 * -1, so any folder counts, and selecting the root never does.
	 */
	protected CmlTreePanel getTreePanel() {
		if (treePanel == null) {
			volumesNodeUi = new FluidFsVolumesNodeUi(fluidFsCluster);

			treePanel = new CmlTreePanel(CmlTreeType.NORMAL, volumesNodeUi,
					true, false, new Dimension(320, 200));

			treePanel.addSelectionListener(new TreeSelectionListener() {

				@Override
				public void valueChanged(TreeSelectionEvent event) {
					if (treePanel.getSelected() instanceof FluidFsNasVolumeFolderUi) {
						FluidFsNasVolumeFolderUi selected = (FluidFsNasVolumeFolderUi) treePanel
								.getSelected();
						long selectedId = selected.getApiObject().getFolderId();
						long defaultId = defaultFolder == null ? -1
								: defaultFolder.getApiObject().getFolderId();

						if (defaultId != selectedId) {
							setChanged();
						}
					}
				}

			});
		}
		return treePanel;
	}


	protected void selectInTreePanel(FluidFsNasVolumeFolderUi defaultFolder) {

		// The parameter shadows the field; the null branch reads the field's root, which is safe
		// only because the panel has just been ensured.
		CmlTreePanel panel = treePanel == null ? getTreePanel() : treePanel;
		if (defaultFolder == null) {
			panel.setSelected(treePanel.getRootNode());
		}
		else {
			panel.setSelected(defaultFolder);
		}
	}

	/**
	 * Does nothing when the tree was never built.
	 */
	protected void clearTreePanel() {
		if (treePanel != null) {
			treePanel.removeAllNodes();
		}
	}

}
