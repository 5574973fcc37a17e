/*
 * Shows the open protocol files of one FluidFS cluster as a tree node whose hardware panel holds a
 * filter form, Apply and Clear buttons and a results table. getHardwarePanel builds a fresh panel
 * and stores it in a static field, which is the panel that refreshTableWithDefaultFilter later
 * refreshes from other classes. When the panel is built, the table is first filled in the
 * background with up to 500 unfiltered records. Apply reads the form on the event thread, runs the
 * cluster's open-file search in a SwingWorker, converts the returned records into table rows and
 * updates the table in done(). The controller choices are derived from the cluster service's
 * controller count and kept in a static array shared by every node.
 */
package com.rallarel.client.fluidfs.objects.hardware;

import com.rallarel.api.enums.FluidFsClientProtocolEnum;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsOpenProtocolFile;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsuser.FluidFsSelectUserDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.tabs.FluidFsHardwareTab;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareObjectPanel;
import com.rallarel.client.fluidfs.tabs.hardware.FluidFsHardwareTabObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * Tree node for a cluster's open files; the panel it returns is built anew on each
 * getHardwarePanel call.
 */
public class FluidFsOpenFileNodeUi extends CmlBasicApiUiObject
		implements FluidFsHardwareTabObject {
	private final FluidFsClusterUi clusterObject;
	/**
	 * Static, so it holds only the panel built most recently by any instance;
	 * refreshTableWithDefaultFilter acts on that panel alone.
	 */
	private static FluidFsOpenFilePanel openFilePanel;

	private static final String openfile_node_image = "fluidfs_openfile";
	private static final String openfile_object_type = "FluidFsOpenFileNode";
	private static final String openfile_applyFilter_image = "refresh";
	private static final String openfile_clearFilter_image = "clear";
	private static final int label_left_span = 15;
	private static final int combo_left_span = 10;
	private static final int up_row_padding = 2;
	private static final int down_row_padding = 2;

	/**
	 * applyFilter compares the selected text against these same catalog messages, so the order
	 * here only sets what is shown and the first entry is the "all protocols" default.
	 */
	private static final String[] typeComboItems = new String[] {
			ClientCatalog.getMessage("NAS_AllProtocols"),
			ClientCatalog.getMessage("NAS_NFS"),
			ClientCatalog.getMessage("NAS_SMB"),
			ClientCatalog.getMessage("NAS_UnknownProtocol") };
	/**
	 * Values are passed to Long.parseLong as the search's record limit, so every entry must be a
	 * plain integer; index 2 ("500") is the default choice.
	 */
	private static final String[] numOfFileComboItems = new String[] { "10", "100",
			"500", "1000" };
	/**
	 * Fallback list for when no controller count is known; initializeData replaces it whenever the
	 * cluster service reports at least one controller.
	 */
	private static String[] controllerIDComboItems = new String[] {
			ClientCatalog.getMessage("NAS_AllControllers"), "0", "1", "2", "3", "4", "5", "6",
			"7" };

	/**
	 * Tags the API object with a fixed type and copies the cluster's instance id, then sizes the
	 * controller list before any panel exists.
	 */
	public FluidFsOpenFileNodeUi(FluidFsClusterUi cluster) {
		super(ClientCatalog.getMessage("NAS_OpenFileHeader"), openfile_node_image);
		this.getApiObject().setObjectType(openfile_object_type);
		this.getApiObject().setInstanceId(cluster.getApiObject().getInstanceId());

		this.clusterObject = cluster;
		initializeData();
	}

	@Override
	public String getImageString() {
		return openfile_node_image;
	}

	public int getTreeFolderWeight() {
		return 1;
	}

	/**
	 * Runs applyFilter on the last panel built, so it uses whatever filter values that panel's
	 * form currently holds.
	 */
	public static void refreshTableWithDefaultFilter() {
		openFilePanel.applyFilter();
	}

	/**
	 * Builds the controller list as "all controllers" followed by ids starting at 0. For example,
	 * 3 controllers give {all, "0", "1", "2"}. If the service is missing or reports no
	 * controllers, the existing static array is left as it is.
	 */
	private void initializeData() {
		FluidFsService fsService = FluidFsManager.get().getFluidFsService(clusterObject.getApiObject().getClusterId());
		int numberOfController = 0;
		if (fsService != null && fsService.getFluidFsControllerList() != null && !fsService.getFluidFsControllerList().isEmpty()) {
			numberOfController = fsService.getFluidFsControllerList().size();

			if (numberOfController > 0) {
				controllerIDComboItems = new String[numberOfController + 1];
				controllerIDComboItems[0] = ClientCatalog.getMessage("NAS_AllControllers");
				for (int index = 1; index <= numberOfController; index++)
					controllerIDComboItems[index] = ""+(index-1);
			}
		}
	}
	
	/**
	 * Recomputes the controller list first, because the combo box is created from the static array
	 * while the panel is being built.
	 */
	@Override
	public CmlPanel getHardwarePanel(
			FluidFsHardwareTab fluidfsHardwareTab) {
		initializeData();
		openFilePanel = new FluidFsOpenFilePanel(this, clusterObject.getApiObject(),
				fluidfsHardwareTab);
		return openFilePanel;
	}

	// inner class for panel display
	private static class FluidFsOpenFilePanel
			extends
			FluidFsHardwareObjectPanel<CmlBasicApiUiObject.CmlBasicApiObject, FluidFsOpenFileNodeUi> {
		private static final long serialVersionUID = 6605439380917570382L;
		private final FluidFsCluster clusterObj;
		/**
		 * Last result set loaded into the table, written by both SwingWorker done() methods.
		 */
		private Collection<FluidFsOpenFileUi> uiList;
		private CmlTablePanel<FluidFsOpenProtocolFile, FluidFsOpenFileUi> table;
		
		private CmlPanel filterPanel;
		private CmlPanel openFilePanel;
		
		private CmlTextField userNameInputText;
		private CmlTextField fileNameInputText;
		private CmlComboBox typeComboBox;
		private CmlComboBox controllerIDComboBox;
		private CmlComboBox numOfFilesComboBox;

		private CmlButton applyButton;
		private CmlButton clearButton;
		private CmlLabel userButton;
		/**
		 * Record limit for the first unfiltered load; it equals the default "500" item of the
		 * count combo box, so the first view matches what Apply would show with untouched filters.
		 */
		private final long defaultMaxNumOfFilees = 500;
		
		public FluidFsOpenFilePanel(FluidFsOpenFileNodeUi obj,
				FluidFsCluster cluster, FluidFsHardwareTab panel) {
			super(obj, panel);
			this.clusterObj = cluster;
		}

		/**
		 * Order matters: openFilePanel must exist before createButtonPanel adds the buttons to its
		 * bottom edge, and createTablePanel both creates the table and starts the background load
		 * before the table is placed in the centre.
		 */
		@Override
		protected CmlPanel getSecondaryPanel() {
			openFilePanel = new CmlPanel(new BorderLayout(), false);
			createFilterPanel();
			openFilePanel.add(filterPanel, BorderLayout.BEFORE_LINE_BEGINS);
			
			createButtonPanel();
			createTablePanel();

			CmlPanel basePanel = new CmlPanel(new BorderLayout(), false, false, false);
			basePanel.add(openFilePanel, BorderLayout.NORTH);
			basePanel.add(table, BorderLayout.CENTER);
			

			return basePanel;
		}

		/**
		 * Lays the form out as a grid with labels in column 0 and inputs in column 1, one row per
		 * filter; only the select-user link uses column 2.
		 */
		private void createFilterPanel() {
			filterPanel = new CmlPanel(new GridBagLayout(), false, false, true);
			CmlLabel filterHeading = CmlLabel.createHeadline(ClientCatalog.getMessage("NAS_SessionFilter"), null);
			filterPanel.add(filterHeading, createConstraint(0, 0, up_row_padding));
			
			CmlLabel fileNameLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_FilterPath"), SwingConstants.LEFT);
			filterPanel.add(fileNameLabel, createConstraint(0, 1, label_left_span));

			fileNameInputText = CmlTextField.create("", 40, false);
			filterPanel.add(fileNameInputText, createConstraint(1,1, combo_left_span));
			
			CmlLabel userNameLabel = CmlLabel.createLabel(ClientCatalog.getMessage("User"),
					SwingConstants.LEFT);
			filterPanel.add(userNameLabel, createConstraint(0, 2, label_left_span));
			
			userNameInputText = CmlTextField.create(
					"", 40, false);
			filterPanel.add(userNameInputText, createConstraint(1,2, combo_left_span));
			
			// select user
			userButton = CmlLabel.createMessage(ClientCatalog
					.getMessage("NAS_SelectUser"),
					new MouseAdapter() {
						// Opens the user picker with no preselected user and every domain type
						// allowed; a cancelled picker returns null and leaves the text field
						// unchanged.
						@Override
						public void mouseReleased(MouseEvent e) {
							FluidFsUser user = null;
							
							user = FluidFsSelectUserDialog.selectFluidFsUser(
									clusterObj.getClusterId(), user, FluidFsDomainTypeEnum.values());
							if (user != null){
								userNameInputText.setText(user.getName());
							}
						}
					});
			filterPanel.add(userButton, createConstraint(2, 2, combo_left_span));
			
			// controller id
			CmlLabel controllerIDLabel = CmlLabel.createLabel(
					ClientCatalog.getMessage("NAS_Controller"));
			filterPanel.add(controllerIDLabel, createConstraint(0, 3, label_left_span));
			// Preselects the first item, the "all controllers" message, which applyFilter treats
			// as no controller restriction.
			controllerIDComboBox = CmlComboBox.create(false,
					controllerIDComboItems, controllerIDComboItems[0]);
			controllerIDComboBox.setPreferredSize(new Dimension(150, 20));
			controllerIDComboBox.setSize(getPreferredSize());
			filterPanel.add(controllerIDComboBox, createConstraint(1,3, combo_left_span));
			
			// Protocol
			CmlLabel typeLabel = CmlLabel.createLabel(
					ClientCatalog.getMessage("NAS_Protocol"), SwingConstants.LEFT);
			filterPanel.add(typeLabel, createConstraint(0, 4, label_left_span));
			typeComboBox = CmlComboBox.create(false,
					typeComboItems, typeComboItems[0]);
			typeComboBox.setPreferredSize(new Dimension(150, 20));
			typeComboBox.setSize(getPreferredSize());
			filterPanel.add(typeComboBox, createConstraint(1,4, combo_left_span));

			// max number of files to be returns
			CmlLabel numOfFilesLabel = CmlLabel
					.createLabel(ClientCatalog.getMessage("NAS_FilterNumberOfFiles"));
			filterPanel.add(numOfFilesLabel, createConstraint(0, 5, label_left_span));
			// Defaults to index 2, the same index clearFilter restores.
			numOfFilesComboBox = CmlComboBox.create(false, numOfFileComboItems,
					numOfFileComboItems[2]);
			numOfFilesComboBox.setPreferredSize(new Dimension(150, 20));
			numOfFilesComboBox.setSize(getPreferredSize());
			filterPanel.add(numOfFilesComboBox, createConstraint(1, 5, combo_left_span));

		}

		/**
		 * Uses a trailing-aligned row so Apply and Clear sit at the right end of the bottom edge
		 * of the filter area.
		 */
		private void createButtonPanel() {
			CmlPanel buttonPanel = new CmlPanel(new FlowLayout(FlowLayout.TRAILING),
					false);
			createApplyButton();
			createClearButton();
			buttonPanel.add(applyButton);
			buttonPanel.add(clearButton);
			
			openFilePanel.add(buttonPanel, BorderLayout.PAGE_END);
		}

		/**
		 * The table's columns come from FluidFsOpenFileUi.getColumns, and the initial data is
		 * requested right away instead of waiting for Apply.
		 */
		private void createTablePanel() {
			table = new CmlTablePanel<FluidFsOpenProtocolFile, FluidFsOpenFileUi>(
					CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsOpenFileUi.getColumns());
			table.showMenu();
			populateTableDefaultData();

		}

		private void createApplyButton() {
			applyButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_ApplyFilterRefresh"),
					CmlImageManager.getInstance().getMiscImage(
							openfile_applyFilter_image), new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							applyFilter();
						}
					});
		}

		private void createClearButton() {
			clearButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_ClearButton"),
					CmlImageManager.getInstance().getMiscImage(
							openfile_clearFilter_image), new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							clearFilter();
						}
					});
		}
		
		/**
		 * Resets the form to the same defaults used when the panel was built; it does not reload
		 * the table, so Apply is still needed.
		 */
		private void clearFilter() {
			this.userNameInputText.setText("");
			this.fileNameInputText.setText("");
			this.typeComboBox.setSelectedIndex(0);
			this.controllerIDComboBox.setSelectedIndex(0);
			this.numOfFilesComboBox.setSelectedIndex(2);
		}


		/**
		 * Skips null entries in the returned array, so the table can hold fewer rows than the
		 * search returned.
		 */
		private Collection<FluidFsOpenFileUi> convertToUiObject(
				FluidFsOpenProtocolFile[] objList) {
			Collection<FluidFsOpenFileUi> uiList = new ArrayList<FluidFsOpenFileUi>();
			for (FluidFsOpenProtocolFile oFile : objList) {
				if (oFile != null) {
					uiList.add(new FluidFsOpenFileUi(oFile));
				}
			}
			return uiList;
		}
		
		/**
		 * Disables the table and the Apply button so the search cannot be started twice while one
		 * is running.
		 */
		protected void applyFilter() {
			table.setEnabled(false);
			applyButton.setEnabled(false);

			// collect information from the components
			final String user = userNameInputText.getText();
			final String path = fileNameInputText.getText();
			final String type = (String) typeComboBox.getSelectedItem();
			final String controllerID = (String) controllerIDComboBox.getSelectedItem();
			final String numOfFiles = (String) numOfFilesComboBox.getSelectedItem();

			// The form values above are read on the event thread before this worker starts,
			// because doInBackground runs off the event thread and must not touch Swing
			// components.
			SwingWorker<Collection<FluidFsOpenFileUi>, String> worker = new SwingWorker<Collection<FluidFsOpenFileUi>, String>() {

				@Override
				public void done() {
					try {
						uiList = get();
						table.updateTable(uiList);
						table.setEnabled(true);
						applyButton.setEnabled(true);
					} catch (InterruptedException ex) {
						CmlUiUtil.showExceptionDialog(ex);
						table.setEnabled(true);
						applyButton.setEnabled(true);
					} catch (ExecutionException ex) {
						CmlUiUtil.showExceptionDialog(ex);
						table.setEnabled(true);
						applyButton.setEnabled(true);
					}
				}

				@Override
				protected Collection<FluidFsOpenFileUi> doInBackground()
						throws Exception {


					// Without a cluster no search is sent, and the empty list returned below
					// clears the table.
					if (clusterObj != null) {
						FluidFsCluster.FluidFsClusterSearchOpenProtocolFileListMethod searchMethod = clusterObj
								.getSearchOpenProtocolFileListMethod(ConnectionManager.getService());
						// set controller
						if (!ClientCatalog.getMessage("NAS_AllControllers").equals(controllerID))
							searchMethod.setControllerId(Long.parseLong(controllerID));

						// set max number of files
						searchMethod.setMaxRecords(Long.parseLong(numOfFiles));

						// set protocol type
						if (!ClientCatalog.getMessage("NAS_AllProtocols").equals(type)) {
							// set type
							FluidFsClientProtocolEnum protType = FluidFsClientProtocolEnum.Unknown;
							// The "unknown protocol" selection matches neither comparison and so
							// keeps the Unknown default; only "all protocols" skips setting a
							// protocol at all.
							if (ClientCatalog.getMessage("NAS_NFS").equals(type))
								protType = FluidFsClientProtocolEnum.Nfs;
							else if (ClientCatalog.getMessage("NAS_SMB").equals(type))
								protType = FluidFsClientProtocolEnum.Smb;
							// The user and path checks below trim only to test for emptiness, so a
							// non-blank value is sent with its surrounding spaces.
							searchMethod.setProtocol(protType);
						}

						// set user name
						if (!user.trim().isEmpty()) 
							searchMethod.setUser(user);

						// set filename
						if (!path.trim().isEmpty()) 
							searchMethod.setPath(path);


						// Blocking remote call, which is the reason this code runs inside the
						// worker.
						FluidFsOpenProtocolFile[] listOfOpenFiles = searchMethod
								.runMethod();
						Collection<FluidFsOpenFileUi> openFileUiList = convertToUiObject(listOfOpenFiles);
						return openFileUiList;
					}
					return new ArrayList<FluidFsOpenFileUi>();
				}

			};
			worker.execute();
		}

		/**
		 * Every cell anchors to the line start with 2 pixels above and below and no right inset;
		 * only the left inset varies, for example 15 for labels and 10 for inputs.
		 */
		private GridBagConstraints createConstraint(int xaxis, int yaxis, int left) {
			GridBagConstraints constraint = new GridBagConstraints();
			constraint.anchor = GridBagConstraints.LINE_START;
			constraint.gridx = xaxis;
			constraint.gridy = yaxis;
			constraint.insets = new Insets(up_row_padding, left, down_row_padding, 0);
			return constraint;
		}

		/**
		 * Only the table is disabled here, and only a record limit of 500 is set, with no
		 * controller, protocol, user or path filter.
		 */
		private void populateTableDefaultData() {
			table.setEnabled(false);

			SwingWorker<Collection<FluidFsOpenFileUi>, String> worker = new SwingWorker<Collection<FluidFsOpenFileUi>, String>() {

				@Override
				public void done() {
					try {
						uiList = get();
						table.updateTable(uiList);
						table.setEnabled(true);
					} catch (InterruptedException ex) {
						CmlUiUtil.showExceptionDialog(ex);
						table.setEnabled(true);
					} catch (ExecutionException ex) {
						CmlUiUtil.showExceptionDialog(ex);
						table.setEnabled(true);
					}
				}

				@Override
				protected Collection<FluidFsOpenFileUi> doInBackground()
						throws Exception {
					// Unlike applyFilter, this does not check clusterObj for null.
					FluidFsCluster.FluidFsClusterSearchOpenProtocolFileListMethod searchMethod = clusterObj
							.getSearchOpenProtocolFileListMethod(ConnectionManager.getService());
					searchMethod.setMaxRecords(defaultMaxNumOfFilees);

					FluidFsOpenProtocolFile[] listOfOpenFiles = searchMethod
							.runMethod();
					return convertToUiObject(listOfOpenFiles);
				}

			};
			worker.execute();
		}
	}
}
