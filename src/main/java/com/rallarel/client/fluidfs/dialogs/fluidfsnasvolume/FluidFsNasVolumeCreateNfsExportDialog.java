/*
 * Collects the settings for a new NFS export on a NAS volume and starts the create-export API
 * call. The settings are a folder path, a create-folder flag, notes and a table of client access
 * permissions. A static createNfsExport entry point builds the dialog and reports whether it
 * closed with OKAY. The inner panel's setupUi resolves the volume and builds the method object,
 * then calls createControls and addControls in that order. runApiMethod copies every table row
 * into the method's access details before starting it asynchronously. The outer fields are shared
 * state: setupUi writes them and the panel's controls and listeners read them.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsExportToEnum;
import com.rallarel.api.enums.FluidFsTrustUsersEnum;
import com.rallarel.api.methodobjects.FluidFsAccessDetails;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume.FluidFsNasVolumeCreateNfsExportMethod;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.dialogs.fluidfsnfsexport.FluidFsNfsExportPermissionsDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAccessDetailsUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.object.CmlBasicApiUiObject.CmlBasicApiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holds the target volume, its API object, the pending create-export method and an optional
 * cluster used only when no volume was supplied.
 */
public class FluidFsNasVolumeCreateNfsExportDialog extends CmlDialog {
	
	private static final long serialVersionUID = -5337599249062294468L;
	
	private FluidFsNasVolumeUi fluidFsNasVolumeUi;
	private FluidFsNasVolume fluidFsNasVolume;
	private FluidFsNasVolume.FluidFsNasVolumeCreateNfsExportMethod method;
	private FluidFsClusterUi fluidFsClusterUi;

	/**
	 * Link beside the folder path field that opens a folder browser on the selected volume;
	 * assigned in createControls.
	 */
	public CmlLabel folderButton;

	/**
	 * Asks for a volume first and returns false, without showing the dialog, when that selection
	 * is cancelled.
	 */
	public static boolean createNfsExport(FluidFsClusterUi inputCluster) {
		FluidFsNasVolumeUi inputFluidFsNasVolumeUi = FluidFsNasVolumeSelectDialog.selectVolume(inputCluster, null);
		if (inputFluidFsNasVolumeUi == null) { return false; }
		FluidFsNasVolumeCreateNfsExportDialog dialog = new
		FluidFsNasVolumeCreateNfsExportDialog(inputFluidFsNasVolumeUi);
		// Set after construction but before showDialog, so it is in place if setupUi has to pick a
		// volume again.
		dialog.fluidFsClusterUi = inputCluster;
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static boolean createNfsExport(FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
		FluidFsNasVolumeCreateNfsExportDialog dialog = new
		FluidFsNasVolumeCreateNfsExportDialog(inputFluidFsNasVolumeUi);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	private FluidFsNasVolumeCreateNfsExportDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi) {
		// The title gets the volume name in brackets, e.g. "… [vol1]", or no suffix when the
		// volume is null.
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_CreateNFSExport") + ((inputFluidFsNasVolumeUi == null) ? "" :  (" [" + inputFluidFsNasVolumeUi.getApiObject().getName() + "]")), CmlUiUtil.getDimension(
		740, 400), WebHelpUtil.DIALOG_FLUIDFSNASVOLUME_CREATENFSEXPORT_V3);
		this.fluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
		setDialogPanel(new FluidFsNasVolumeCreateNfsExportPanel());
	}

	protected class FluidFsNasVolumeCreateNfsExportPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 102029438574223019L;

		private CmlApiStringBoundControl uiFolderPathInput = null;
		private CmlApiNotesBoundControl uiCommentInput = null;
		private CmlApiBoundControl uiNasVolInput = null;
		private CmlApiBoundControl uiAccessDetailsInput = null;
		
		private CmlTablePanel<CmlBasicApiObject, FluidFsAccessDetailsUi> table = null;
		/**
		 * Read-only display of the volume name, bound as the NAS volume row.
		 */
		private final CmlTextField volTextField = CmlTextField.create("", 20, false);
		
		private CmlButton addPermissionButton;
		private CmlButton removePermissionButton;
		private CmlButton editPermissionButton;
		private JPanel addRemovePanel;

		private CmlApiBooleanBoundControl uiCreateFolder;
		/**
		 * Tells the permission add and edit dialogs whether IPv6 addresses are allowed; read from
		 * the cluster's capabilities in createControls.
		 */
		private boolean bIpv6 = false;
		
		private FluidFsNasVolumeCreateNfsExportPanel() {
			super("CreateNfsExport", null); 
		}

		
		@SuppressWarnings("serial")
		private void createControls() {
			// Depends on setupUi having set fluidFsNasVolume before this method runs.
			volTextField.setText(fluidFsNasVolume.getName());
			volTextField.setEditable(false);
			bIpv6 = FluidFsManager.get().getFluidFsService(fluidFsNasVolume.getClusterId()).getCapabilities().isIpv6Supported();
			// This local has the same value as the table field, because setupTable assigns the
			// field and returns it.
			CmlTablePanel<CmlBasicApiObject, FluidFsAccessDetailsUi> table = setupTable();
			uiNasVolInput = CmlApiBoundControl.createBasicBound(ClientCatalog.getMessage("NAS_NasVolume"), volTextField);
			// The default "/" already satisfies both checks in validateControlsLocal.
			uiFolderPathInput = CmlApiBoundControl.createBound(FluidFsNasVolumeCreateNfsExportMethod.gFolderPath, "/");
			uiCreateFolder = CmlApiBoundControl.createBound(FluidFsNasVolumeCreateNfsExportMethod.gCreateFolder, false);
			uiCommentInput = CmlApiBoundControl.createNotesBound(FluidFsNasVolumeCreateNfsExportMethod.gNotes, "");
			uiAccessDetailsInput = CmlApiBoundControl.createBasicBound(FluidFsNasVolumeCreateNfsExportMethod.gAccessDetails, table);			
			folderButton = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_SelectFolder"), new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					// Browsing starts at the path currently typed; a null result leaves the field
					// unchanged.
					String folder = FluidFsFolderBrowseDialog.browseForFolder(fluidFsNasVolumeUi, uiFolderPathInput.getTextField().getText(), null);
					if (folder != null) {
						uiFolderPathInput.setText(folder);
					}
				}
			});
			
			// Runs after setupTable so the table exists when the default permission row is seeded.
			setupControls();
		}
		
		@SuppressWarnings({ "serial" })
		private CmlTablePanel<CmlBasicApiObject, FluidFsAccessDetailsUi> setupTable() {
			table = new CmlTablePanel<>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(400, 150), true, false, false, false, FluidFsAccessDetailsUi.getColumns());
			this.addPermissionButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add"), CmlImageManager.getInstance().getMiscImage("plus"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Hands the current folder path to the permission dialog; a null result adds
					// no row.
					FluidFsAccessDetails permission = FluidFsNfsExportPermissionsDialog.createNfsExportAccessPermission(uiFolderPathInput.getTextField().getText(), bIpv6);
					if (permission != null) {
						// Each row wraps a placeholder API object named "dummy"; only the access
						// details object is later sent to the method.
						table.addObject(new FluidFsAccessDetailsUi(new CmlBasicApiObject("dummy"), permission));
						changesMade(true);
						refreshUi();
					}
				}    	
			});
			
			this.removePermissionButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"), CmlImageManager.getInstance().getMiscImage("minus"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Every change marks the dialog as modified and refreshes it.
					table.removeSelected();
					changesMade(true);
					refreshUi();
				}    	
			});

			this.editPermissionButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Edit"), CmlImageManager.getInstance().getMiscImage("edit"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FluidFsAccessDetailsUi selected = table.getSelected();
					if (selected != null) {
						// The edit dialog changes the access details object in place, so
						// updateAttributes is needed to redraw the row from it.
						FluidFsNfsExportPermissionsDialog.editNfsExportAccessPermission(selected.getMethodObject(), bIpv6);
						selected.updateAttributes();
						changesMade(true);
						refreshUi();
					}
				}    	
			});
			
			addRemovePanel = new JPanel();
			addRemovePanel.setOpaque(false);
			addRemovePanel.setLayout(new BoxLayout(addRemovePanel, BoxLayout.LINE_AXIS));
			addRemovePanel.add(Box.createHorizontalGlue());
			addRemovePanel.add(addPermissionButton);
			addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
			addRemovePanel.add(removePermissionButton);
			addRemovePanel.add(CmlUiUtil.getSmallSpacerX());
			addRemovePanel.add(editPermissionButton);
			
			// Double-clicking a row does the same as the Edit link.
			table.setDoubleClickListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FluidFsAccessDetailsUi selected = table.getSelected();
					if (selected != null) {
						FluidFsNfsExportPermissionsDialog.editNfsExportAccessPermission(selected.getMethodObject(), bIpv6);
						selected.updateAttributes();
						changesMade(true);
						refreshUi();
					}
				}
			});
			
			table.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Edit and Remove act on the selected row, so they are enabled only while a
					// row is selected.
					editPermissionButton.setEnabled(table.getSelected() != null);
					removePermissionButton.setEnabled(table.getSelected() != null);
				}
			});
			
			// Sets the initial state, before any selection event fires.
			editPermissionButton.setEnabled(table.getSelected() != null);
			removePermissionButton.setEnabled(table.getSelected() != null);
			
			return table;
		}
		
		/**
		 * Seeds one default permission when the table is empty: all clients, read-write, root
		 * squash. An export therefore starts with at least one row, though the user can remove it.
		 */
		private void setupControls() {
			if (table.getObjectList().size() == 0) {
				FluidFsAccessDetails permission = new FluidFsAccessDetails();
				permission.setExportTo(FluidFsExportToEnum.AllClients);
				permission.setReadWrite(true);
				permission.setTrustUsers(FluidFsTrustUsersEnum.RootSquash);
				CmlBasicApiObject dummyObject = new CmlBasicApiObject("dummy");
				table.addObject(new FluidFsAccessDetailsUi(dummyObject, permission));
			}
		}

		private void addControls() {
			fluidFsNasVolume = fluidFsNasVolumeUi.getApiObject();
			addBound(this.uiNasVolInput);
			// Puts the folder browse link beside the path field.
			addBound(this.uiFolderPathInput, folderButton);
			addBound(this.uiCreateFolder);
			addBound(this.uiCommentInput);
			// Separates the export settings above from the permission table below.
			addSection();
			addBound(this.uiAccessDetailsInput);
			// Places the Add, Remove and Edit links under the table with an empty label.
			addComponentAsBound("", addRemovePanel);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// If we don't have a volume (from a specific preset), pop selection
			if (fluidFsNasVolumeUi == null) {
				fluidFsNasVolumeUi = FluidFsNasVolumeSelectDialog.selectVolume(fluidFsClusterUi, null);
				if (fluidFsNasVolumeUi == null) { return CmlDialogAnswer.error(); }
			}				
						
			fluidFsNasVolume = fluidFsNasVolumeUi.getApiObject();
			// The method's second argument is "NfsExportEM_" followed by the current time in
			// milliseconds, so it changes each time the dialog is opened.
			method = fluidFsNasVolume.getCreateNfsExportMethod(ConnectionManager.getService(), "NfsExportEM_" + System.currentTimeMillis());
			this.setMethod(method);
			// Controls must be created before addControls places them, because they are bound to
			// the method set just above.
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Must run before startMethodAsync, because the table rows reach the method only
			// through this copy.
			validateControls();
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer validateControlsLocal() {			
			// The path is trimmed first, so "  /data " passes, while "data" fails the
			// leading-slash check and blank input fails the empty check.
			String path = uiFolderPathInput.getTextField().getText().trim();
			
			if (path.length() == 0) {
				 return CmlDialogAnswer.errorId("NAS_YouMustEnterFolderPath", ClientCatalog.getCatalog());

			}
			
			if (path.startsWith("/") == false) {
				 return CmlDialogAnswer.errorId("NAS_FolderPathMustStartWith", ClientCatalog.getCatalog());
			}
			
			return CmlDialogAnswer.okay();
		}
		
		private void validateControls() {
			// The array is sized to the row count and filled in table order, e.g. two rows give a
			// two-element array. An empty table gives an empty array.
			FluidFsAccessDetails[] detailsArray = new FluidFsAccessDetails[table.getObjectCount()];
			int count = 0;
			for (FluidFsAccessDetailsUi details : table.getObjectList()) {
				detailsArray[count] = details.getMethodObject();
				count++;
			}
			method.setAccessDetails(detailsArray);
		}
		
	};
}
