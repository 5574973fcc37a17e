/*
 * A modal dialog lets the user browse the folders of one NAS volume and returns the chosen path,
 * or the initial path if the dialog is cancelled. The inner panel keeps a breadcrumb stack of the
 * folders opened so far. Each navigation goes through selectFolder, which trims or extends that
 * stack, shows a placeholder row, fetches the child folders in the background and rebuilds the
 * header breadcrumb. At setup, refreshUiData walks basePath and pushes locked entries, so the user
 * cannot navigate above that base. currentFolder, selectedFolder and folderStack are shared by the
 * panel's handlers, and getRetVal reads them once the dialog closes.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsFolderBrowse;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsFolderBrowseDialog extends CmlDialog {
	private static final long serialVersionUID = -4864762233478978607L;

	String retVal = "/";
	
	
	private final FluidFsNasVolume volume;
	
	/**
	 * Breadcrumb from the first level below the volume down to the open folder; an empty stack
	 * means the volume root is open.
	 */
	LinkedList<FluidFsFolderBrowseUi> folderStack = new LinkedList<FluidFsFolderBrowseUi>();
	/**
	 * The folder whose children the table lists; null means the volume root.
	 */
	public FluidFsFolderBrowseUi currentFolder;
	/**
	 * The folder that OK returns, either the highlighted row or, after navigating, the open
	 * folder.
	 */
	public FluidFsFolderBrowseUi selectedFolder;

	private final FluidFsNasVolumeUi volumeUi;
	
	/**
	 * When not null, this prefix is cut from the returned path and fixes the locked top of the
	 * stack.
	 */
	private final String basePath;
	
	
	
	/**
	 * Returns initialPath unchanged unless the user closes the dialog with OK.
	 */
	public static String browseForFolder(FluidFsNasVolumeUi nasVolumeUi, String initialPath, String basePath) {
		FluidFsFolderBrowseDialog dialog = new FluidFsFolderBrowseDialog(nasVolumeUi, initialPath, basePath);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.getRetVal();
		}
		return initialPath;
	}
	
	/**
	 * The highlighted folder wins over the open one, and a placeholder row or no folder at all
	 * gives "/". Joining the parent and the name gives "//data" for a folder under the root, which
	 * the check below turns into "/data". With basePath "/data", "/data/sub" then becomes "/sub";
	 * because startsWith already holds, indexOf is 0 and only the prefix is removed.
	 */
	private String getRetVal() {
		String retVal = "/";
		if (selectedFolder != null){
			if(!selectedFolder.isFake()){
				retVal = selectedFolder.getApiObject().getParentFolder() + "/" + selectedFolder.getApiObject().getName(); 
				}
		}
		else if (currentFolder != null) {
			if(!currentFolder.isFake()){
			retVal = currentFolder.getApiObject().getParentFolder() + "/" + currentFolder.getApiObject().getName(); }
		}
		if(retVal.startsWith("//")){
			retVal = retVal.replaceFirst("//", "/");
		}
		
		if(basePath != null && retVal.startsWith(basePath)){
			retVal = retVal.substring(retVal.indexOf(basePath) + basePath.length());
			
		}
		return retVal;
	}
	
	protected FluidFsFolderBrowseDialog(FluidFsNasVolumeUi nasVolumeUi, String initialPath, String iBasePath) {
		super(CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("GENERAL_SelectFolder") + " [" + nasVolumeUi.getApiObject().getName() + "]", CmlUiUtil.getDimension(700, 600), "Select_Folder_v3_dialog");
		volume = nasVolumeUi.getApiObject();
		volumeUi = nasVolumeUi;
		retVal = initialPath;
		basePath = iBasePath;
		setDialogPanel(new FluidFsFolderBrowserPanel());
	
	}
	protected class FluidFsFolderBrowserPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -3318266723204437423L;

		private FluidFsFolderBrowserPanel() {
			super(new BorderLayout(), "FolderBrowse", null);
			setBorder(null);
		
			// alwaysChanged is a field of the superclass and is set here for every instance of
			// this panel.
			alwaysChanged = true;	
			
		}

		private void addControls() {
			headerPanel = new CmlPanel(new BoxLayout(headerPanel, BoxLayout.LINE_AXIS));
			table = new CmlTablePanel<FluidFsFolderBrowse, FluidFsFolderBrowseUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsFolderBrowseUi.getColumns());
			table.setBorder(CmlUiConstants.BORDER_NOT_TOP);
			CmlBasicMenu menu = new CmlBasicMenu();

			menu.addMenuItem(ClientCatalog.getMessage("REPL_Up"), CmlImageManager.getInstance().getMiscImage("arrow_up_blue"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					
					
					// A locked top entry is part of basePath, so Up never moves above it. With
					// a single unlocked entry, or none, Up goes to the volume root and clears the
					// whole stack.
					if (folderStack.size() >= 2){
						if (folderStack.get(folderStack.size() - 1).getLocked() == false)
						selectFolder(folderStack.get(folderStack.size() - 2));
						else
						{
							// a locked folder belongs to the base path, so stay on it
							selectFolder(folderStack.get(folderStack.size() - 1));
						}
					} else if (folderStack.isEmpty() || folderStack.getLast().getLocked() == false) {
						selectFolder(null);
					} else {
						selectFolder(folderStack.getLast());
					}
				}
			});

			// Only offered when no row is selected or the selection is a real folder. The new
			// folder is created inside currentFolder, and the list is then reloaded whatever the
			// create dialog returned, so a created folder shows up.
			menu.addMenuItem(ClientCatalog.getMessage("SA_CreateFolder"), CmlImageManager.getInstance().getSmallImage("folder"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FluidFsFolderBrowseUi selected = table.getSelected();
					if (selected == null || selected.isFake() == false) {
						FluidFsNasVolumeCreateFolderDialog.createfolder(volumeUi, currentFolder);
						selectFolder(currentFolder);
					}
				}
			});

			
			table.showMenu(menu);
			ActionListener doubleClickListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					folderSelected(e);
				}
			};
			
			ListSelectionListener listener = new ListSelectionListener() {	
				@Override
				public void valueChanged(ListSelectionEvent e) {
					// Highlighting a row only records it for OK and does not open it, so the table
					// keeps showing the same level.
					FluidFsFolderBrowseUi selectFolderUi = table.getSelected();
					
					// ignore an empty selection and the placeholder row
					if(selectFolderUi != null && selectFolderUi.isFake() == false){
					selectedFolder = selectFolderUi ;
					
					}
				}
			};
			
			table.setDoubleClickListener(doubleClickListener);
			table.addListSelectionListener(listener);
			add(table, BorderLayout.CENTER);
			add(headerPanel, BorderLayout.NORTH);
		}

		/**
		 * Relies on the table's double-click event carrying the row's FluidFsFolderBrowseUi as its
		 * source; opening the row pushes it onto the stack.
		 */
		protected void folderSelected(ActionEvent e) {
			FluidFsFolderBrowseUi selectedFolder = (FluidFsFolderBrowseUi) e.getSource();
			selectFolder(selectedFolder);
		}
		/**
		 * Handles a click on a breadcrumb label. A folder label is matched to its stack entry by
		 * instance id, and the last match wins. The volume label, or a folder with no match, leads
		 * to selectFolder(null) and so to the root.
		 */
		protected void mouseFolder(Object object) {
			CmlLabel label = (CmlLabel) object;
			if(label.getApiObject().getObjectName().equals("FluidFsFolderBrowse")){
				FluidFsFolderBrowse br = (FluidFsFolderBrowse) label.getApiObject();
				FluidFsFolderBrowseUi selectedFolder = null;
				for(FluidFsFolderBrowseUi folder : folderStack){
					if(folder.getApiObject().getInstanceId().equals(br.getInstanceId())){
						selectedFolder = folder;
					}
				}
				selectFolder(selectedFolder);
			} else {
				selectFolder(null);
			}
		}
		/**
		 * A placeholder row returns at once, before the stack changes or anything loads. A folder
		 * already on the stack pops every entry after it: selecting A from [A, B, C] leaves [A]. A
		 * new folder is appended, so opening a child pushes it. Labels lose their click listeners
		 * here and regain them when updateHeader runs again.
		 */
		public void selectFolder(FluidFsFolderBrowseUi newFolder) {
			currentFolder = newFolder;
			selectedFolder = newFolder;
			if (currentFolder != null) {
				if (newFolder.isFake()) {
					return;
				}
				if (folderStack.contains(currentFolder)) {
					while (!folderStack.isEmpty() && !folderStack.getLast().equals(currentFolder)) {
						folderStack.removeLast();
					}
				} else {
					folderStack.add(currentFolder);
				}
			} else {
				folderStack.clear();
			}
			
			for (FluidFsFolderBrowseUi folder : folderStack) {
				folder.setLabelListener(null);
			}

			// Captured so that both workers can compare it by reference with currentFolder when
			// they finish and drop their results if the user has navigated again in the meantime.
			final FluidFsFolderBrowseUi loadFolder = currentFolder;
			SwingWorker<Collection<FluidFsFolderBrowseUi>, String> worker = new SwingWorker<Collection<FluidFsFolderBrowseUi>, String>() {
				protected Collection<FluidFsFolderBrowseUi> doInBackground() throws Exception {
					// A failed fetch is reported in a dialog and leaves objList null, so the table
					// gets an empty list and not an error.
					FluidFsFolderBrowse[] objList = null;
					try {
						if (loadFolder == null) {
							objList = volume.getFolderBrowseList(ConnectionManager.getService());
						} else {
							objList = loadFolder.getApiObject().getChildFolderList(ConnectionManager.getService());
						}
					}

					catch (Exception e) {
						CmlUiUtil.showExceptionDialog(e);
					}
					Collection<FluidFsFolderBrowseUi> uiList = objList == null ? new ArrayList<FluidFsFolderBrowseUi>() : CmlApiObject.createList(FluidFsFolderBrowseUi.class, objList);

					return uiList;
				};
				
				public void done() {
					try {
						Collection<FluidFsFolderBrowseUi> uiList = get();
						if (loadFolder == currentFolder) {
							table.updateTable(uiList);
						}
					} catch (InterruptedException ignore) {
					} catch (java.util.concurrent.ExecutionException e) {
					}
				};
			};
			
			
			
			// This done replaces the whole table with the placeholder row, then starts worker, so
			// the fetched child list replaces the placeholder, and rebuilds the header.
			SwingWorker<Boolean, String> worker2 = new SwingWorker<Boolean, String>() {
				protected Boolean doInBackground() throws Exception {
					
					return Boolean.TRUE;
				};

				public void done() {
					
					try {
						// Another navigation has started since this one, so its own worker2 will
						// redraw the table and header.
						if (loadFolder != currentFolder) {
							return;
						}
						ArrayList<FluidFsFolderBrowseUi> items = new ArrayList<>();
						FluidFsFolderBrowse fakeFolder = new FluidFsFolderBrowse();
						FluidFsFolderBrowseUi fake = new FluidFsFolderBrowseUi(fakeFolder, true);
						fakeFolder.setName(ClientCatalog.getMessage("NAS_RefreshingFolders"));
						items.add(fake);
						table.updateTable(items);
						worker.execute();
						
				
						get();
						
						// updateHeader only appends, so the old breadcrumb has to be removed first
						// or the labels would repeat.
						headerPanel.removeAll();
					
						
						headerPanel.validate();
						headerPanel.repaint();
							updateHeader();						
						((Container) headerPanel.getComponent(0)).getComponent(0).validate();
						((Container) headerPanel.getComponent(0)).getComponent(0).repaint();
						headerPanel.getComponent(0).validate();
						headerPanel.getComponent(0).repaint();
						
						headerPanel.validate();
						headerPanel.repaint();
				
						
					} catch (InterruptedException ignore) {
					} catch (java.util.concurrent.ExecutionException e) {
					}	
					
				};
			};
			
			
			
			worker2.execute();
		
			
	}
	
	/**
	 * Each piece of basePath split on "/" is looked for among the children of the last matched
	 * folder, or at the volume root while nothing has matched yet. Every match is pushed as a
	 * locked entry, and a piece with no match leaves the search level where it was. An API error
	 * prints its trace and ends the walk, keeping the entries pushed so far. The list for the
	 * resulting folder is then loaded, and the table is updated on the event thread.
	 */
	@Override
	protected void refreshUiData() {
		table.checkAll();
		final Collection<FluidFsFolderBrowseUi> uiList;
		
		FluidFsFolderBrowse[] objList = null;
		if(basePath != null)
		{
			try {
				String[] split = basePath.split("/");
			FluidFsFolderBrowse cFolder = null;
			for(String piece: split){
				FluidFsFolderBrowse[] folderList;
				if (cFolder == null) {
					 folderList = volume.getFolderBrowseList(ConnectionManager.getService());
				}
				else
				{
					  folderList = cFolder.getChildFolderList(ConnectionManager.getService());
				}
				
				for(FluidFsFolderBrowse tFolder : folderList){
					if (tFolder.getName().equals(piece)) {
						FluidFsFolderBrowseUi cFolderUi = new FluidFsFolderBrowseUi(tFolder);
						cFolderUi.setLocked(true);
						folderStack.add(cFolderUi);
						cFolder = tFolder;
					}
				}	
			}
			if(cFolder != null)
			{
				// The open folder is a new wrapper around the last matched folder, separate from
				// the locked entry pushed onto the stack for it.
				currentFolder = new FluidFsFolderBrowseUi(cFolder);
			}
			} catch (RallarelApiException e) {
				e.printStackTrace();
			} catch (RallarelApiMethodException e) {
				e.printStackTrace();
			}
		}

		try {
			if (currentFolder == null) {
				objList = volume.getFolderBrowseList(ConnectionManager.getService());
			} else {
				objList = currentFolder.getApiObject().getChildFolderList(ConnectionManager.getService());
			}
		}

		catch (Exception e) {
			CmlUiUtil.showExceptionDialog(e);
		}
		uiList = objList == null ? new ArrayList<FluidFsFolderBrowseUi>() : CmlApiObject.createList(FluidFsFolderBrowseUi.class, objList);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				table.updateTable(uiList);
			}
		});
		}

		/**
		 * OK runs no server call; the caller reads the chosen path afterwards through getRetVal.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return null;
		}

		private CmlTablePanel<FluidFsFolderBrowse, FluidFsFolderBrowseUi> table;

		private CmlPanel headerPanel;
		
		/**
		 * addControls has to run first because the other two calls use table and headerPanel.
		 * updateHeader runs after refreshUiData so that the locked base-path entries already
		 * appear in the breadcrumb.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			addControls();
			refreshUiData();
			updateHeader();
			return CmlDialogAnswer.okay();
		}

		/**
		 * Appends the volume label, then each stack folder, each followed by "/"; [data, sub]
		 * shows as "vol / data / sub /". Locked folders get no click listener, so the base-path
		 * crumbs cannot be clicked to navigate.
		 */
		private void updateHeader() {
			MouseAdapter listener = new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					mouseFolder(event.getSource());
				}

			};

			
				CmlLabel message = CmlLabel.createMessage(volumeUi,false);
				CmlLabel message2 = CmlLabel.createMessage("/");
				headerPanel.add(message);
				headerPanel.add(message2);
			volumeUi.setLabelListener(listener);
			for (FluidFsFolderBrowseUi folder : folderStack) {
				if(folder.getLocked() == false){
					folder.setLabelListener(listener);
				}
				CmlLabel message3 = CmlLabel.createMessage(folder, true);
				CmlLabel message4 = CmlLabel.createMessage("/");
				headerPanel.add(message3);
				headerPanel.add(message4);
			}
		}
	}
	
}
