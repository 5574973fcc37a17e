/*
 * Runs a modal dialog in one of two modes: changing the priority of an existing copy, mirror or
 * migrate operation, or starting a new copy, mirror or migrate from a source volume to a
 * destination volume picked from a folder tree. Each static entry point builds the dialog, shows
 * it, and returns the outer `volume` field on OK or null otherwise. Each inner panel creates its
 * API method object, lays out its controls on the Swing event thread, and in `runApiMethod` fills
 * in the user's choices, starts the method asynchronously and refreshes the storage center's
 * volumes. The outer `volume` field is shared between the dialog and whichever panel it hosts.
 */
package com.rallarel.client.storagecenter.dialogs.volume.cmm;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiBaseEnum;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.CmmPriorityEnum;
import com.rallarel.api.enums.CmmTypeEnum;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScCopyMirrorMigrate;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeCreateDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScCopyMirrorMigrateUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.SwingUtilities;

public class ScVolumeCmmDialog extends CmlDialog
{

	private static final long serialVersionUID = 1802251348989743436L;

	/**
	 * Source volume of the operation, and the value the static entry points return on OK. For the
	 * copy, mirror and migrate modes it is set in the constructor. For the priority mode it stays
	 * null until the panel's setupUi looks it up, and it stays null if that lookup fails.
	 */
	private ScVolume volume;

	/**
	 * Returns the source volume of the given operation on OK, not its destination. Returns null on
	 * cancel, and also on OK if the source volume could not be fetched.
	 */
	public static ScVolume setPriority(ScCopyMirrorMigrateUi cmm)
	{
		ScVolumeCmmDialog dialog = new ScVolumeCmmDialog(cmm);
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
			return dialog.volume;
		return null;
	}

	/**
	 * Returns the source volume on OK, not the destination the user picked. The copy job itself
	 * runs asynchronously, so it may not have finished when this returns.
	 */
	public static ScVolume copyVolume(ScVolumeUi sourceVolume, StorageCenterUi sc)
	{
		ScVolumeCmmDialog dialog = new ScVolumeCmmDialog(sourceVolume, sc, CmmTypeEnum.Copy);
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
			return dialog.volume;
		return null;
	}

	/**
	 * Same contract as copyVolume, with the panel configured for a mirror.
	 */
	public static ScVolume mirrorVolume(ScVolumeUi sourceVolume, StorageCenterUi sc)
	{
		ScVolumeCmmDialog dialog = new ScVolumeCmmDialog(sourceVolume, sc, CmmTypeEnum.Mirror);
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
			return dialog.volume;
		return null;
	}

	/**
	 * Same contract as copyVolume, with migrate-only post-migrate options added to the panel.
	 */
	public static ScVolume migrateVolume(ScVolumeUi sourceVolume, StorageCenterUi sc)
	{
		ScVolumeCmmDialog dialog = new ScVolumeCmmDialog(sourceVolume, sc, CmmTypeEnum.Migrate);
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
			return dialog.volume;
		return null;
	}

	/**
	 * The title and help topic are derived from the operation type before the base dialog exists,
	 * which is why those helpers are static. `volume` is assigned before the panel is created
	 * because the panel's setupUi reads it.
	 */
	private ScVolumeCmmDialog(ScVolumeUi sourceVolume, StorageCenterUi storageCenter, CmmTypeEnum dialogType)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, getTitle(dialogType, sourceVolume.getApiObjectName()),
				CmlUiUtil.getDimension(660, 560), getHelpTopic(dialogType));
		this.volume = sourceVolume.getApiObject();
		setDialogPanel(new ScCopyMirrorMigratePanel(dialogType, storageCenter, sourceVolume));
	}

	/**
	 * Priority mode: `volume` is not assigned here, and it is filled in by
	 * ScCmmPriorityPanel.setupUi.
	 */
	public ScVolumeCmmDialog(ScCopyMirrorMigrateUi cmm)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("SC_CmmSetPriority"),
				CmlUiUtil.getDimension(300, 200), "Set_Priority_dialog");
		setDialogPanel(new ScCmmPriorityPanel(cmm));
	}

	/**
	 * Values 1, 2 and 3 select the copy, mirror and migrate help topics, matching the branches in
	 * the panel's setupUi. Any other value yields null.
	 */
	private static String getHelpTopic(CmmTypeEnum dialogType)
	{
		String helpTopic = null;
		switch (dialogType.getValue())
		{
		case 1:
			helpTopic = "Copy_Volume_dialog";
			break;
		case 2:
			helpTopic = "Mirror_Volume_dialog";
			break;
		case 3:
			helpTopic = "Migrate_Volume_dialog";
		}
		return helpTopic;
	}

	/**
	 * Uses the same 1/2/3 mapping as getHelpTopic. For example, a copy of volume "Vol1" formats
	 * the SC_CopyVolumeN message with "Vol1". Any other type value leaves the title as the empty
	 * string.
	 */
	private static String getTitle(CmmTypeEnum dialogType, String volumeName)
	{
		String title = "";
		switch (dialogType.getValue())
		{
		case 1:
			title = ClientCatalog.getMessage("SC_CopyVolumeN", new Object[] { volumeName });
			break;
		case 2:
			title = ClientCatalog.getMessage("SC_MirrorVolumeN", new Object[] { volumeName });
			break;
		case 3:
			title = ClientCatalog.getMessage("SC_MigrateVolumeN", new Object[] { volumeName });
		}
		return title;
	}

	/**
	 * Panel that shows the source and destination names of an existing operation and lets the user
	 * pick a new priority, which is applied through the operation's modify method.
	 */
	private class ScCmmPriorityPanel extends CmlMethodDialogPanel
	{

		private static final long serialVersionUID = 6799744033709263110L;

		private final ScCopyMirrorMigrateUi cmm;

		private final ScCopyMirrorMigrate.ScCopyMirrorMigrateModifyMethod method;

		private ScCmmPriorityPanel(ScCopyMirrorMigrateUi sourceCmm)
		{
			// The base class receives a null method because the modify method can only be obtained
			// after the operation is stored. setMethod attaches it just below.
			super((ScCopyMirrorMigrate.ScCopyMirrorMigrateModifyMethod) null, "CopyMirrorMigratePanel",
					"");
			this.cmm = sourceCmm;
			this.method = this.cmm.getApiObject().getModifyMethod(ConnectionManager.getService());
			setMethod(this.method);
		}

		/**
		 * Fetches both volumes through the API on the calling thread, preselects the current
		 * priority, and defers all component changes to the event thread.
		 */
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			final CmlLabel panelHeadline = CmlLabel
					.createMultiLineHeadline(ClientCatalog.getMessage("SC_CmmSelectPriority"), 200);

			// The combo box is bound to the modify method's priority parameter and offers every
			// CmmPriorityEnum value.
			final CmlApiEnumBound<CmmPriorityEnum> priority = CmlApiBoundControl.createBound(
					ScCopyMirrorMigrate.ScCopyMirrorMigrateModifyMethod.gPriority, (RallarelApiBaseEnum[]) CmmPriorityEnum
							.values());
			// The lookups go into plain locals so that the finally block can still publish
			// whatever was fetched before an exception. `destinationVol` is final so that the
			// Runnable below can capture it.
			ScVolume tempVol = null;
			ScVolume destVol = null;
			final ScVolume destinationVol;
			try
			{
				tempVol = this.cmm.getApiObject().getSourceVolume().getApiObject(ConnectionManager.getService());
				destVol = this.cmm.getApiObject().getDestinationVolume().getApiObject(ConnectionManager.getService());
			}
			catch (RallarelApiException | RallarelApiMethodException e)
			{
				// A failed lookup is only printed. The dialog still opens, just without the
				// missing volume label.
				e.printStackTrace();
			}
			finally
			{
				// If the source lookup threw, `volume` becomes null, and setPriority will then
				// return null even on OK. If only the destination lookup threw, the source volume
				// is kept.
				ScVolumeCmmDialog.this.volume = tempVol;
				destinationVol = destVol;
			}
			priority.setSelectedItem((RallarelApiBaseEnum) this.cmm.getApiObject().getPriority());
			// removeAll comes first so that running setupUi again replaces the layout rather than
			// appending a second copy of it.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					ScCmmPriorityPanel.this.removeAll();
					ScCmmPriorityPanel.this.addSection(panelHeadline);

					// A name row is added only for each volume that was actually fetched.
					if (ScVolumeCmmDialog.this.volume != null)
						ScCmmPriorityPanel.this.addComponentAsBound(ScCopyMirrorMigrate.gSourceVolume.getUiString(),
								CmlLabel.createLabel(ScVolumeCmmDialog.this.volume.getName()));

					if (destinationVol != null)
						ScCmmPriorityPanel.this.addComponentAsBound(ScCopyMirrorMigrate.gDestinationVolume
								.getUiString(), CmlLabel.createLabel(destinationVol.getName()));
					ScCmmPriorityPanel.this.addBound(priority);
				}
			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * Starts the modify method without waiting for its result, then asks for a volume refresh
		 * of this operation's storage center. The dialog reports success as soon as the request
		 * has been submitted.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException, CmlException
		{
			this.method.runMethodAsync();

			StorageCenterUtil.refreshVolumes(this.cmm.getStorageCenter().getApiObject()
					.getScSerialNumber(), -1L, false, false, true);

			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Panel for starting a copy, mirror or migrate. The user picks a destination volume in a tree
	 * that excludes the source, can create a new volume from the panel, sets the replay and
	 * priority options, and for a migrate also picks one post-migrate action.
	 */
	private class ScCopyMirrorMigratePanel extends CmlMethodDialogPanel
	{

		private static final long serialVersionUID = 7102249528992183586L;

		private final CmmTypeEnum type;

		private final ScVolumeUi volumeUi;

		private final StorageCenterUi sc;

		private String panelHeadline;

		private String destVolDesc;

		/**
		 * Stays empty unless the source volume is active. An empty value suppresses the warning
		 * row in the layout.
		 */
		private String destVolActiveControllerDesc = "";

		private CmlTreeTablePanel volumeTree;

		private CmlApiBooleanBoundControl copyReplays;

		/**
		 * The three radio buttons exist only for a migrate and are null for a copy or a mirror.
		 * The layout and runApiMethod rely on that.
		 */
		private CmlRadioButton deleteSource;

		private CmlRadioButton reverseMirror;

		private CmlRadioButton doNothing;

		/**
		 * Groups the three post-migrate radio buttons so that exactly one of them is selected at a
		 * time.
		 */
		private final ButtonGroup postMigrateOptions = new ButtonGroup();

		/**
		 * Only the method matching `type` is created in setupUi, and the other two stay null.
		 * runApiMethod dispatches on `type` for the same reason.
		 */
		private ScCopyMirrorMigrate.ScCopyMirrorMigrateCopyMethod copyMethod;

		private ScCopyMirrorMigrate.ScCopyMirrorMigrateMirrorMethod mirrorMethod;

		private ScCopyMirrorMigrate.ScCopyMirrorMigrateMigrateMethod migrateMethod;

		private ScCopyMirrorMigratePanel(CmmTypeEnum dialogType,
				StorageCenterUi storageCenter, ScVolumeUi sourceVolumeUi)
		{
			// The method is unknown until setupUi branches on the type, so the base class starts
			// with null and setMethod is called later.
			super((ScCopyMirrorMigrate.ScCopyMirrorMigrateCopyMethod) null, "CopyMirrorMigratePanel",
					"");
			this.type = dialogType;
			this.volumeUi = sourceVolumeUi;
			this.sc = storageCenter;
			this.alwaysChanged = true;
			this.onlySetChanged = false;
			this.anyChanged = true;
		}

		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			try
			{
				// The configuration is needed only for the active controller's name in the
				// destination warning.
				ScVolumeConfiguration volumeConfig = this.volumeUi.getApiObject().getVolumeConfiguration(ConnectionManager.getService());

				if (this.volumeUi.getApiObject().isActive())
				{
					this.destVolActiveControllerDesc = ClientCatalog.getMessage("SC_DestVolumeActiveController", volumeConfig
							.getController().getApiObject(ConnectionManager.getService()).getName());
				}

				this.volumeTree = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, CmlUiUtil.getDimension(480, 200), false,
						false, ScVolumeUi.getCmmColumns());

				// Builds the method for this operation from the source volume and the storage
				// center. The destination is set later in runApiMethod from the tree selection.
				switch (this.type.getValue())
				{
				case 1:
					this.copyMethod = new ScCopyMirrorMigrate.ScCopyMirrorMigrateCopyMethod(ConnectionManager.getService(), null,
							ScVolumeCmmDialog.this.volume, this.sc.getApiObject());
					setMethod(this.copyMethod);
					this.copyReplays = CmlApiBoundControl.createBound(
							ScCopyMirrorMigrate.ScCopyMirrorMigrateCopyMethod.gCopyReplays, true, true);
					this.deleteSource = null;
					this.reverseMirror = null;
					this.doNothing = null;
					this.panelHeadline = ClientCatalog.getMessage("SC_SelectCopyOptions");
					this.destVolDesc = ClientCatalog.getMessage("SC_DestVolumeDescCopy", ScVolumeCmmDialog.this.volume
							.getName());
					break;
				case 2:
					this.mirrorMethod = new ScCopyMirrorMigrate.ScCopyMirrorMigrateMirrorMethod(ConnectionManager.getService(), null,
							ScVolumeCmmDialog.this.volume, this.sc.getApiObject());
					setMethod(this.mirrorMethod);
					this.copyReplays = CmlApiBoundControl.createBound(
							ScCopyMirrorMigrate.ScCopyMirrorMigrateMirrorMethod.gCopyReplays, true, true);
					this.deleteSource = null;
					this.reverseMirror = null;
					this.doNothing = null;
					this.panelHeadline = ClientCatalog.getMessage("SC_SelectMirrorOptions");
					this.destVolDesc = ClientCatalog.getMessage("SC_DestVolumeDescMirror",
							ScVolumeCmmDialog.this.volume.getName());
					break;
				case 3:
					this.migrateMethod = new ScCopyMirrorMigrate.ScCopyMirrorMigrateMigrateMethod(ConnectionManager.getService(),
							null, ScVolumeCmmDialog.this.volume, this.sc.getApiObject());
					setMethod(this.migrateMethod);
					this.copyReplays = CmlApiBoundControl.createBound(
							ScCopyMirrorMigrate.ScCopyMirrorMigrateMigrateMethod.gCopyReplays, true, true);
					this.deleteSource = CmlRadioButton
							.create(ScCopyMirrorMigrate.ScCopyMirrorMigrateMigrateMethod.gDeleteSource.getUiString(),
									this.migrateMethod.isDeleteSource(), this.postMigrateOptions);
					this.reverseMirror = CmlRadioButton
							.create(ScCopyMirrorMigrate.ScCopyMirrorMigrateMigrateMethod.gReverseMirror.getUiString(),
									this.migrateMethod.isReverseMirror(), this.postMigrateOptions);
					// "Do Nothing" is preselected only when the method defaults to neither
					// deleting the source nor reversing the mirror. The shared group keeps the
					// three choices exclusive.
					this.doNothing = CmlRadioButton.create("Do Nothing", (!this.migrateMethod.isDeleteSource())
							&& (!this.migrateMethod.isReverseMirror()), this.postMigrateOptions);
					this.panelHeadline = ClientCatalog.getMessage("SC_SelectMigrateOptions");
					this.destVolDesc = ClientCatalog.getMessage("SC_DestVolumeDescMigrate",
							ScVolumeCmmDialog.this.volume.getName());
				}

				// Must run after volumeTree is constructed above, because it fills that tree.
				fillVolumeFolderTree(true);

				this.volumeTree.selectFirst();

				CmlButton createVolumeButton = CmlButton.createHyperLinkButton(ClientCatalog
						.getMessage("DIA_CreateVolume"), new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// A newly created volume is placed in the selected folder only when the
						// selected node is a folder. Otherwise null is passed.
						final ScVolumeFolderUi selectedFolder = ScCopyMirrorMigratePanel.this.volumeTree.getSelected() instanceof ScVolumeFolderUi ? (ScVolumeFolderUi) ScCopyMirrorMigratePanel.this.volumeTree
								.getSelected() : null;
						ScVolume volumeRefresh = ScVolumeCreateDialog.createCmmVolume(selectedFolder,
								ScCopyMirrorMigratePanel.this.sc.getApiObject());

						// A null result means creation was cancelled, and the tree is left as it
						// is. After a creation, the tree is cleared before refilling so that nodes
						// are not duplicated, and the new volume is then looked up by its index
						// and selected.
						if (volumeRefresh != null)
						{
							ScCopyMirrorMigratePanel.this.volumeTree.removeAllNodes();
							ScCopyMirrorMigratePanel.this.fillVolumeFolderTree(true);
							ScCopyMirrorMigratePanel.this.volumeTree
									.setSelected(ScCopyMirrorMigratePanel.this.sc.getStorageManager()
											.getService().getScVolume(volumeRefresh.getIndex()));
						}
					}
				});
				// The controller reference is read here, on the calling thread, so that the
				// deferred layout code only formats values that were already fetched.
				RallarelApiObjectInstance<ScController> controller = ScVolumeCmmDialog.this.volume.getVolumeConfiguration(
						ConnectionManager.getService()).getController();
				final CmlApiEnumBound<CmmPriorityEnum> priority = CmlApiBoundControl.createBound(
						ScCopyMirrorMigrate.gPriority, (RallarelApiBaseEnum[]) CmmPriorityEnum.values());
				// Medium is the initial priority for a new operation.
				priority.setSelectedItem((RallarelApiBaseEnum) CmmPriorityEnum.Medium);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						ScCopyMirrorMigratePanel.this.removeAll();
						ScCopyMirrorMigratePanel.this.addSection(ScCopyMirrorMigratePanel.this.panelHeadline);

						ScCopyMirrorMigratePanel.this.addComponentAsBound(ScCopyMirrorMigrate.ScCopyMirrorMigrateCopyMethod.gSourceVolume.getUiString(),
								CmlLabel.createLabel(ScVolumeCmmDialog.this.volume.getName()));
						ScCopyMirrorMigratePanel.this.addComponentAsBound(ScVolume.gConfiguredSize.getUiString(),
								CmlLabel.createLabel(ScVolumeCmmDialog.this.volume.getConfiguredSize().toString()));
						// The controller row appears only when a controller was found and the
						// source volume is active.
						if ((controller != null) && (ScVolumeCmmDialog.this.volume.isActive()))
							ScCopyMirrorMigratePanel.this.addComponentAsBound(ClientCatalog.getMessage("SC_VolumeActiveController"),
									CmlLabel.createLabel(controller.toDisplayString()));
						ScCopyMirrorMigratePanel.this.addSection();
						ScCopyMirrorMigratePanel.this.addComponentAsBound(ScCopyMirrorMigrate.ScCopyMirrorMigrateCopyMethod.gDestinationVolume
								.getUiString(), ScCopyMirrorMigratePanel.this.volumeTree);
						ScCopyMirrorMigratePanel.this.addComponentAsBound("",
								CmlLabel
										.createMultiLineMessage(
												ScCopyMirrorMigratePanel.this.destVolDesc, 325));
						if (!ScCopyMirrorMigratePanel.this.destVolActiveControllerDesc.isEmpty())
						{
							ScCopyMirrorMigratePanel.this.addComponentAsBound("",
									CmlLabel.createMultiLineWarningMessage(
											ScCopyMirrorMigratePanel.this.destVolActiveControllerDesc, 325));
						}
						ScCopyMirrorMigratePanel.this.addComponentAsBound("", createVolumeButton);
						ScCopyMirrorMigratePanel.this.addSection();
						ScCopyMirrorMigratePanel.this.addBound(ClientCatalog
								.getMessage("SC_ReplayOptions"),
								ScCopyMirrorMigratePanel.this.copyReplays);
						ScCopyMirrorMigratePanel.this.addBound(ScCopyMirrorMigrate.gPriority
								.getUiString(), priority);
						// deleteSource is non-null only in migrate mode, so the post-migrate
						// section is laid out only for a migrate.
						if (ScCopyMirrorMigratePanel.this.deleteSource != null)
						{
							ScCopyMirrorMigratePanel.this.addSection();
							ScCopyMirrorMigratePanel.this.addComponentAsBound(ClientCatalog
									.getMessage("SC_PostMigrateOptions"),
									ScCopyMirrorMigratePanel.this.doNothing);
							ScCopyMirrorMigratePanel.this.addComponentAsBound("",
									ScCopyMirrorMigratePanel.this.deleteSource);
							ScCopyMirrorMigratePanel.this.addComponentAsBound("",
									ScCopyMirrorMigratePanel.this.reverseMirror);
						}
					}
				});
			}
			catch (RallarelApiException | RallarelApiMethodException e)
			{
				// An API failure before the invokeLater call returns an error, and the layout
				// Runnable is then never scheduled.
				return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
			}

			return CmlDialogAnswer.okay();
		}

		/**
		 * Loads the storage center's volume node map from its service, fills the tree with it, and
		 * then removes the source volume so that it cannot be chosen as its own destination.
		 * includeVolumes is passed through, and both callers pass true.
		 */
		protected void fillVolumeFolderTree(boolean includeVolumes)
		{
			StorageCenterService service = StorageCentersManager.get().getScService(
					this.sc.getApiObject().getSerialNumber());

			HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service
					.loadVolumesNode();
			StorageCenterUtil.fillVolumeFolderTreeTable(this.volumeTree, volumesNodeHash, null,
					includeVolumes);
			this.volumeTree.setContext(0);
			this.volumeTree.removeObject(this.volumeUi);
		}

		/**
		 * Validates the selection before starting anything. The destination must be a volume node,
		 * and it must differ from the source.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException
		{
			// Selecting a folder, or selecting nothing, fails here with an error that names the
			// destination field of the current operation type.
			if ((this.volumeTree.getSelected() == null) || (this.volumeTree.getSelected().getApiObject() == null)
					|| (!(this.volumeTree.getSelected().getApiObject() instanceof ScVolume)))
			{
				String destVolName = "";
				switch (this.type.getValue())
				{
				case 1:
					destVolName = ScCopyMirrorMigrate.ScCopyMirrorMigrateCopyMethod.gDestinationVolume.getUiString();
					break;
				case 2:
					destVolName = ScCopyMirrorMigrate.ScCopyMirrorMigrateMirrorMethod.gDestinationVolume.getUiString();
					break;
				case 3:
					destVolName = ScCopyMirrorMigrate.ScCopyMirrorMigrateMigrateMethod.gDestinationVolume.getUiString();
				}

				return CmlDialogAnswer.errorId("SC_ObjectMustBeSelected", ClientCatalog.getCatalog(),
						new Object[] { destVolName });
			}

			// Compares instance ids rather than object references, so a second object for the same
			// source volume is still rejected. The source is already removed from the tree, but a
			// freshly reloaded tree could contain it again.
			if (this.volumeTree.getSelected().getApiObject().getInstanceId()
					.equals(ScVolumeCmmDialog.this.volume.getInstanceId()))
			{
				return CmlDialogAnswer.errorId("SC_DestinationCantMatchSource",
						ClientCatalog.getCatalog(), new Object[0]);
			}

			if (this.type == CmmTypeEnum.Migrate)
			{
				this.migrateMethod.setDestinationVolume((ScVolume) this.volumeTree
						.getSelected().getApiObject());
				// The radio states are copied into the method. Choosing "Do Nothing" sets both
				// flags to false.
				this.migrateMethod.setReverseMirror(this.reverseMirror.isSelected());
				this.migrateMethod.setDeleteSource(this.deleteSource.isSelected());
				this.migrateMethod.runMethodAsync();
			}
			else if (this.type == CmmTypeEnum.Copy)
			{
				this.copyMethod.setDestinationVolume((ScVolume) this.volumeTree
						.getSelected().getApiObject());
				this.copyMethod.runMethodAsync();
			}
			else if (this.type == CmmTypeEnum.Mirror)
			{
				this.mirrorMethod.setDestinationVolume((ScVolume) this.volumeTree
						.getSelected().getApiObject());
				this.mirrorMethod.runMethodAsync();
			}
			// Refreshes the volumes after the method has only been started, so the refreshed list
			// may not show the new relationship yet.
			StorageCenterUtil.refreshVolumes(this.sc.getApiObject()
					.getScSerialNumber(), -1L, false, false, true);

			return CmlDialogAnswer.okay();
		}
	}
}
