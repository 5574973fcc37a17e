/*
 * Creates, edits or picks a server folder on one Storage Center. Each static entry point builds
 * the dialog with one of three panels: CreatePanel and EditPanel wrap a create or modify API
 * method with bound name, notes and parent-folder controls, and SelectFolderPanel only shows a
 * folder tree. On confirmation a panel's runApiMethod either runs its method and refreshes the
 * folder list, or records the chosen folder. The dialog's folder field (create and edit) and
 * folderUi (select) carry the result back to the static callers.
 */
package com.rallarel.client.storagecenter.dialogs.server;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class ScServerFolderDialog extends AbstractServerDialog
{
	private static final long		serialVersionUID	= -422744466150151301L;

	/**
	 * Set only by SelectFolderPanel when the user confirms a folder selection; it stays null
	 * otherwise.
	 */
	private ScServerFolderUi		folderUi;

	/**
	 * Returns the folder object produced by the create task, or null when the dialog is not
	 * confirmed with OKAY.
	 */
	public static ScServerFolder createFolder(ScServerFolderUi currentFolder, StorageCenter sc)
	{
		ScServerFolderDialog dialog = new ScServerFolderDialog(currentFolder, false, sc);
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
		{
			return dialog.folder;
		}
		return null;
	}

	public static boolean editFolder(ScServerFolderUi folder, StorageCenter sc)
	{
		ScServerFolderDialog dialog = new ScServerFolderDialog(folder, true, sc);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Returns the folder chosen in the tree, or null if the dialog is not confirmed with OKAY.
	 */
	public static ScServerFolderUi selectFolder(ScServerFolderUi selectedFolder, StorageCenter sc)
	{
		ScServerFolderDialog dialog = new ScServerFolderDialog(selectedFolder, sc);
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
		{
			return dialog.folderUi;
		}
		return null;
	}

	/**
	 * The edit flag picks the title, help id and panel: editing wraps the existing folder's modify
	 * method, while creating starts a create method with an empty name on the given Storage
	 * Center.
	 */
	private ScServerFolderDialog(ScServerFolderUi currentFolder, boolean edit, StorageCenter sc) throws RallarelApiException
	{
		super(CmlDialogOption.OKAY_CANCEL, edit ? ClientCatalog.getMessage("SC_EditServerFolderSettings") : ClientCatalog.getMessage("SC_CreateServerFolder"), CmlUiUtil.getDimension(600, 400), edit ? "Edit_Server_Folder_Settings_dialog" : "Create_Server_Folder_dialog", sc);
		if (edit)
		{
			this.folder = currentFolder.getApiObject();
			setDialogPanel(new EditPanel(folder.getModifyMethod(ConnectionManager.getService())));
		}
		else
		{
			setDialogPanel(new CreatePanel(currentFolder, new ScServerFolder.ScServerFolderCreateMethod(ConnectionManager.getService(), "", sc)));
		}
	}

	private ScServerFolderDialog(ScServerFolderUi selectedFolder, StorageCenter sc) throws RallarelApiException
	{
		// This selection dialog has no help id and does not run any API method.
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("REPL_SelectServerFolder"), CmlUiUtil.getDimension(500, 400), null, sc);
		setDialogPanel(new SelectFolderPanel(selectedFolder));
	}

	// ---------------------------------- Create Panel
	// ---------------------------------------------

	private class CreatePanel extends CmlMethodDialogPanel
	{
		private static final long								serialVersionUID	= 431651087598095779L;

		private final ScServerFolderUi							defaultFolder;
		private final ScServerFolder.ScServerFolderCreateMethod	method;

		private CmlApiStringBoundControl						nameField;

		private CreatePanel(ScServerFolderUi currentFolder, ScServerFolder.ScServerFolderCreateMethod method)
		{
			super(method, "Create", null);
			this.method = method;
			this.defaultFolder = currentFolder;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// The name control must exist before a default name is written into it, and the tree
			// must be filled before the current folder can be selected in it.
			initControls();
			fillServerFolderTree();
			selectInTreePanel(defaultFolder);

			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			if (service != null)
			{
				// Builds a default name from the "new folder" message that does not clash with the
				// names of the folders the service already lists; without a service the name stays
				// empty.
				String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("DIA_NewFolder"), service.getScServerFolderList(), ScServerFolder.gName);
				this.nameField.setText(defaultName);
			}

			// The bound controls are added later on the Swing event thread, after removeAll clears
			// the panel.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					removeAll();
					addBound(nameField);
					addBound(CmlApiBoundControl.createNotesBound(ScServerFolder.ScServerFolderCreateMethod.gNotes, ""));
					// The parent control is bound to the shared tree panel, so the folder selected
					// there becomes the new folder's parent.
					addBound(CmlApiBoundControl.createBound(ScServerFolder.class, ScServerFolder.ScServerFolderCreateMethod.gParent, getTreePanel(), null, false));
				}
			});

			return CmlDialogAnswer.okay();
		}

		private void initControls()
		{
			this.nameField = CmlApiBoundControl.createBound(ScServerFolder.ScServerFolderCreateMethod.gName, "");
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// Stores the created folder in the dialog's folder field, which createFolder returns,
			// and uses its serial number and index for the refresh.
			folder = handleAsyncTaskWithObjectReturn(ScServerFolder.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			StorageCenterUtil.refreshServerFolders(folder.getScSerialNumber(), folder.getIndex());

			return CmlDialogAnswer.okay();
		}
	}

	// ---------------------------------- Edit Panel
	// ---------------------------------------------

	private class EditPanel extends CmlMethodDialogPanel
	{
		private static final long								serialVersionUID	= -2124813132434441303L;

		private final ScServerFolder.ScServerFolderModifyMethod	method;

		private EditPanel(ScServerFolder.ScServerFolderModifyMethod method)
		{
			super(method, "Edit", null);
			this.method = method;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			fillServerFolderTree();

			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			// The current parent is preselected only when the service exists and the folder has a
			// parent; otherwise the tree keeps its default selection.
			if (service != null && folder.getParent() != null)
			{
				// The parent's folder index is parsed out of its instance id and looked up in the
				// service's folder list.
				selectInTreePanel(service.getScServerFolder(ClientUtil.parseIndexFromInstanceId(folder.getParent().getInstanceId(), 1)));
			}

			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					removeAll();
					// Unlike the create panel, the name and notes controls start filled with the
					// folder's current values.
					addBound(CmlApiBoundControl.createBound(ScServerFolder.ScServerFolderModifyMethod.gName, folder.getName()));
					addBound(CmlApiBoundControl.createNotesBound(ScServerFolder.ScServerFolderModifyMethod.gNotes, folder.getNotes()));
					addBound(CmlApiBoundControl.createBound(ScServerFolder.class, ScServerFolder.ScServerFolderModifyMethod.gParent, getTreePanel(), null, false));
				}
			});

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// The folder list is refreshed only after handleAsyncTask returns for the modify task;
			// an exception skips the refresh.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			StorageCenterUtil.refreshServerFolders(folder.getScSerialNumber(), folder.getIndex(), false);

			return CmlDialogAnswer.okay();
		}
	}

	// ---------------------------------- Select Folder Panel
	// ---------------------------------------------

	private class SelectFolderPanel extends CmlMethodDialogPanel
	{
		private static final long	serialVersionUID	= -4666183663887591300L;
		ScServerFolderUi			initialFolder		= null;
		CmlTreePanel				selectTreePanel;

		private SelectFolderPanel(ScServerFolderUi selectedFolder)
		{
			// Uses a BorderLayout so the tree fills the panel; no API method is attached to this
			// panel.
			super(new BorderLayout(), "Select", null);
			initialFolder = selectedFolder;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			initControls();
			// Fills this panel's own tree panel rather than the shared one used by the create and
			// edit panels.
			fillServerFolderTree(false, selectTreePanel);
			selectTreePanel.setSelected(initialFolder);

			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					removeAll();
					add(selectTreePanel, BorderLayout.CENTER);
				}
			});

			return CmlDialogAnswer.okay();
		}

		private void initControls()
		{
			// The tree starts at the root server folder and is given a fixed preferred size of 460
			// by 300.
			selectTreePanel = new CmlTreePanel(CmlTreePanel.CmlTreeType.NORMAL, getRootFolder(), true, false, new Dimension(460, 300));
			// Double-clicking a folder confirms the selection
			selectTreePanel.setDoubleClickListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Double-clicking a node confirms the dialog, which runs runApiMethod's
					// selection check.
					fireOkaySelected();
				}
			});
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			CmlApiUiObject<? extends RallarelEmApiObject> selected = selectTreePanel.getSelected();
			// A null selection also fails this test, so with nothing selected the dialog returns
			// the error answer.
			if (selected instanceof ScServerFolderUi)
			{
				folderUi = (ScServerFolderUi)selected;
				return CmlDialogAnswer.okay();
			}
			// Any selection other than a server folder keeps folderUi unchanged and returns an
			// error answer built from the catalog message.
			return CmlDialogAnswer.errorId("SC_MustSelectServer", ClientCatalog.getCatalog());
		}
	}

}
