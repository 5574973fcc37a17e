/*
 * Lets the user pick one NAS volume of a FluidFS cluster from a tree and hands it back to the
 * caller. The panel's setupUi reads the cluster's volumes and volume folders from its
 * FluidFsService and groups them by parent in volumeNodeCache through
 * FluidFsUtil.calculateVolumeTree. It then builds the tree recursively from that map. runApiMethod
 * accepts only a volume node and stores it in the outer volume field, which selectVolume returns
 * after an okay result.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.FluidFsUtil;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.fluidfs.objects.storagenodes.FluidFsVolumesNodeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class FluidFsNasVolumeSelectDialog extends CmlDialog
{

	private static final long	serialVersionUID	= -251587160398554644L;
	/**
	 * Set only by runApiMethod when the selected node is a volume, otherwise it stays null.
	 */
	private FluidFsNasVolumeUi	volume				= null;
	/**
	 * Preselected in the tree when non-null, and also the value returned when the dialog does not
	 * end with okay.
	 */
	private final FluidFsNasVolumeUi currentVolume;
	private final FluidFsClusterUi clusterUi;

	/**
	 * A cancel or any other non-okay result returns the passed-in currentVolume, so the caller's
	 * choice stays unchanged.
	 */
	public static FluidFsNasVolumeUi selectVolume(FluidFsClusterUi clusterUi, FluidFsNasVolumeUi currentVolume)
	{
		FluidFsNasVolumeSelectDialog dialog = new FluidFsNasVolumeSelectDialog(clusterUi, currentVolume);
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
			return dialog.volume;

		return currentVolume;
	}

	private FluidFsNasVolumeSelectDialog(FluidFsClusterUi clusterUi, FluidFsNasVolumeUi currentVolume)
	{
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_SelectNasVolume"),
				CmlUiUtil.getDimension(620, 400), "Select_NAS_Volume_v3_dialog");
		this.currentVolume = currentVolume;
		this.clusterUi = clusterUi;
		// Both fields are assigned before the panel is created, because the panel's setupUi reads
		// clusterUi and currentVolume.
		this.setDialogPanel(new FluidFsSelectPanel());
	}

	protected class FluidFsSelectPanel extends CmlMethodDialogPanel
	{
		private static final long				serialVersionUID		= -7495067327167592498L;
		private CmlTreePanel					treePanel;
		/**
		 * Maps a parent folder id to its child folders and volumes, with root-level entries under
		 * key 0, where addChildrenToTree starts.
		 */
		HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> volumeNodeCache 		= new HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>>();
		
		private FluidFsSelectPanel()
		{
			super(new BorderLayout(), "Select NAS Volume", null);
			this.setBorder(null);
		}

		/**
		 * Must run after setupUi has created treePanel.
		 */
		private void addControls()
		{
			this.add(treePanel, BorderLayout.CENTER);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			//Build Filtered Tree
			FluidFsService service = FluidFsManager.get().getFluidFsService(clusterUi.getApiObject().getClusterId());
			// Volumes and folders come from the service chosen by this dialog's cluster id.
			Collection<FluidFsNasVolumeUi> nasVolumeList = service.getFluidFsNasVolumeList();
			Collection<FluidFsNasVolumeFolderUi> nasVolumeFolderList = service.getFluidFsNasVolumeFolderList();
			// Fills volumeNodeCache in place, keyed the way addChildrenToTree reads it.
			FluidFsUtil.calculateVolumeTree(volumeNodeCache, nasVolumeList, nasVolumeFolderList, true);

			//Fill the tree from the calculated volume hierarchy
			FluidFsVolumesNodeUi volumesNodeUi = new FluidFsVolumesNodeUi(clusterUi);
			treePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, volumesNodeUi, false, false, new Dimension(600, 200));
			treePanel.setUpdating(true);
			addChildrenToTree(volumeNodeCache, treePanel.getRootNode(), 0L);
			treePanel.setUpdating(false);
			treePanel.expandNode(treePanel.getRootNode());	
			if(currentVolume != null)
			{
				treePanel.setSelected(currentVolume);
			}
			// A double click on a node asks the dialog for the okay action, as the okay button
			// would.
			treePanel.setDoubleClickListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					FluidFsNasVolumeSelectDialog.this.fireOkaySelected();
				}
			});
			addControls();
			return CmlDialogAnswer.okay();
		}
		/**
		 * Adds each entry stored under parent as a child of node and recurses only into folders,
		 * using their folder id as the next key, so volumes are always leaves and a missing key
		 * adds nothing. Example: with 0 mapped to folder 5 and volume A, and 5 mapped to volume B,
		 * the root gets folder 5 and A, and folder 5 gets B.
		 */
		protected void addChildrenToTree(HashMap<Long, List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>>> hash, CmlTreePanel.CmlTreeNode node, Long parent)
		{
			List<CmlApiFluidFsUiObject<? extends RallarelEmApiObject>> list = hash.get(parent);
			if(list != null)
			{
				for(CmlApiFluidFsUiObject<? extends RallarelEmApiObject> obj: list)
				{
					CmlTreePanel.CmlTreeNode childNode = treePanel.addObject(node, obj);
					if(obj instanceof FluidFsNasVolumeFolderUi)
					{
						addChildrenToTree(hash, childNode, ((FluidFsNasVolumeFolderUi)obj).getApiObject().getFolderId());
					}
				}			
			}
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			validateControls();
			// Folders and the root node are rejected with a message, so the dialog can only finish
			// with a volume.
			if(treePanel.getSelected() instanceof FluidFsNasVolumeUi)
			{
				FluidFsNasVolumeSelectDialog.this.volume = (FluidFsNasVolumeUi)treePanel.getSelected();
				return CmlDialogAnswer.okay();
			}
			else
				return CmlDialogAnswer.errorId("NAS_MustSelectNasVolume", ClientCatalog.getCatalog(), new Object[0]);
		}

		private void validateControls()
		{
		}
	}
}
