/*
 * Shows a modal dialog for picking one user from the user domains of a cluster. setupUi first
 * loads the cluster's user domains and its Active Directory settings. It keeps only the domains of
 * the requested types, sorts them, and only then builds and lays out the controls. Pressing Search
 * runs the domain's user search on a SwingWorker and fills the table with the results. Selecting a
 * row sets retVal and the name field, and OK is refused while retVal is null; selectFluidFsUser
 * hands back retVal only when the dialog ends with OKAY.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsuser;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsUser;
import com.rallarel.api.objects.fluidfs.FluidFsUserDomain;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserDomainUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FluidFsSelectUserDialog extends CmlDialog {

	private static final long                serialVersionUID = -1708058395622675721L;

	/**
	 * The chosen user. updateSelectedUser sets it from the table row, while userChanged and an
	 * empty selection clear it; runApiMethod reads it to decide whether OK may close the dialog.
	 */
	private FluidFsUser                      retVal;
	private final FluidFsClusterUi           clusterObject;
	/**
	 * Domain types allowed in the domain combo. When this is null or empty, setupUi skips the
	 * filter loop entirely, so the combo starts empty and Search stays disabled.
	 */
	private final FluidFsDomainTypeEnum[]    domainTypes;

	/* ****************************************************************************
	 * Public Functions
	 * ****************************************************************************
	 */
	public static FluidFsUser selectFluidFsUser(String clusterId, FluidFsUser user, FluidFsDomainTypeEnum[] domainTypes) {
		FluidFsSelectUserDialog dialog = new FluidFsSelectUserDialog(clusterId, user, domainTypes);
		// Cancel, or any other non-OKAY result, yields null, so callers must treat null as
		// "nothing chosen".
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.getRetVal();
		}
		return null;
	}

	/* ****************************************************************************
	 * Private Functions
	 * ****************************************************************************
	 */
	private FluidFsSelectUserDialog(String clusterId, FluidFsUser user, FluidFsDomainTypeEnum[] domainTypes) {
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_SelectUser"), CmlUiUtil.getDimension(520, 380), "Select_User_v3_dialog");
		// The cluster is resolved once here; setupUi later reads its API object for both the
		// domain list and the Active Directory settings.
		this.clusterObject = FluidFsManager.get().getFluidFsCluster(clusterId);
		this.domainTypes = domainTypes;
		setDialogPanel(new FluidFsSelectUserDialogPanel());
	}

	/* ****************************************************************************
	 * Getters / Setters
	 * ****************************************************************************
	 */
	public FluidFsUser getRetVal() {
		return retVal;
	}

	/* ****************************************************************************
	 * Inner Classes
	 * ****************************************************************************
	 */
	protected class FluidFsSelectUserDialogPanel extends CmlMethodDialogPanel {
		private static final long                               serialVersionUID = -3601389451294445486L;
		/**
		 * Results of the last finished search. It is null until the first worker completes, which
		 * is why the domain listener checks for null before clearing it.
		 */
		private Collection<FluidFsUserUi>                       userUiList;

		/* Input Controls */
		private CmlComboBox                                     domainCombo;
		private CmlTextField                                    userName;
		private CmlButton                                       searchButton;
		private CmlTablePanel<FluidFsUser, FluidFsUserUi>       userTable;
		private CmlComboBox                                     selectCount;
		/**
		 * Loaded in setupUi and read only for preselecting the joined Active Directory domain in
		 * setupControls.
		 */
		private FluidFsActiveDirectory                          directoryService;
		/**
		 * Filled in setupUi before createControls runs; the domain combo is built from it, so the
		 * order in setupUi matters.
		 */
		private Collection<FluidFsUserDomainUi>                 domainUiArray;

		private FluidFsSelectUserDialogPanel() {
			super("SelectUser", null);
		}

		/* ****************************************************************************
		 * Create Controls
		 * ****************************************************************************
		 */
		private void createControls() {
			setupControls();
		}

		private void setupControls() {

			domainCombo = CmlComboBox.create(false, domainUiArray, null);
			// The prototype string fixes the combo's width no matter how long or short the domain
			// names are.
			domainCombo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			userName = CmlTextField.create("", 32, false);
			Long[] count = { 10l, 50l, 100l };
			// The first option, 10, is the default maximum result count passed to the search.
			selectCount = CmlComboBox.create(false, count, count[0]);
			userTable = new CmlTablePanel<FluidFsUser, FluidFsUserUi>(CmlTablePanel.CmlTableType.NORMAL, true, false,
			                                                          FluidFsUserUi.getSelectUserColumns());
			userTable.setMaximumSize(new Dimension(300, 148));

			userTable.setPreferredSize(new Dimension(300, 148));

			userTable.setSize(new Dimension(600, 104));
			// Every selection change, including a cleared selection after the table is reloaded,
			// re-derives retVal and the name field.
			userTable.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedUser();

				}
			});

			// The action fires when Enter is pressed in the name field; it clears retVal, so OK
			// fails until a row is selected again.
			userName.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					userChanged();

				}
			});

			searchButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Search"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					searchUsers();

				}
			});

			// A new domain makes the old results meaningless, so the list, table and name field
			// are emptied and Search is enabled only if a domain is selected.
			domainCombo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (userUiList != null) {
						userUiList.clear();
						userTable.updateTable(userUiList);
						userName.setText("");
					}

					searchButton.setEnabled(domainCombo.getSelectedItem() != null);

				}
			});

			// Preselect the Active Directory domain the cluster is joined to
			for (FluidFsUserDomainUi domainUi : domainUiArray) {
				// The match uses contains on the directory's domain string, so a shorter domain
				// name inside it also matches, e.g. "SALES" inside "SALES.CORP"; when several
				// entries match, the last one in sorted order stays selected.
				if (domainUi.getApiObject().getType().equals(FluidFsDomainTypeEnum.ActiveDirectory) && directoryService.getDomain().contains(domainUi
				                .getApiObject().getDomain())) {
					domainCombo.setSelectedItem(domainUi);
				}
			}
			// This runs after preselection, so Search starts enabled only when some domain ended
			// up selected.
			searchButton.setEnabled(domainCombo.getSelectedItem() != null);

		}

		private void userChanged() {

			retVal = null;
		}

		private void updateSelectedUser() {

			// A row counts only if it has an API object. Otherwise the name field and retVal are
			// both cleared, so the name field never shows a user that is not in retVal.
			boolean isSet = false;
			if (userTable.getSelected() != null && userTable.getSelected().getApiObject() != null) {
				isSet = true;
				userName.setText(userTable.getSelected().getApiObject().getName());
				retVal = userTable.getSelected().getApiObject();
			}
			if (!isSet) {
				userName.setText("");
				retVal = null;
			}
		}

		private void searchUsers() {

			// Table, Search and domain combo stay disabled while the worker runs, which blocks
			// overlapping searches and domain changes; done re-enables them on every outcome.
			userTable.setEnabled(false);
			searchButton.setEnabled(false);
			domainCombo.setEnabled(false);
			// The domain, limit and query are read on the event thread into finals before the
			// worker starts, because doInBackground must not touch Swing controls.
			final FluidFsUserDomainUi domainUi = (FluidFsUserDomainUi) domainCombo.getSelectedItem();
			final long maxRecords = (Long) selectCount.getSelectedItem();
			final String queryString = userName.getText();
			SwingWorker<Collection<FluidFsUserUi>, String> worker = new SwingWorker<Collection<FluidFsUserUi>, String>() {

				@Override
				public void done() {
					try {

						// done runs on the event thread, so the field and table can be updated
						// here; get() returns the list built in doInBackground.
						userUiList = get();
						userTable.updateTable(userUiList);
						userTable.setEnabled(true);
						searchButton.setEnabled(true);
						domainCombo.setEnabled(true);
					}
					catch (InterruptedException e) {
						userTable.setEnabled(true);
						searchButton.setEnabled(true);
						domainCombo.setEnabled(true);
					}
					catch (ExecutionException e) {
						userTable.setEnabled(true);
						searchButton.setEnabled(true);
						domainCombo.setEnabled(true);
						CmlUiUtil.showExceptionDialog(e.getCause());
					}
				}

				@Override
				protected Collection<FluidFsUserUi> doInBackground() throws Exception {
					FluidFsUserDomain domainObject = domainUi.getApiObject();
					FluidFsUser[] users = null;

					// A blank or whitespace-only query, e.g. "  " (trimmed length 0), skips the
					// server call and yields an empty list, which clears the table.
					if (queryString.trim().length() > 0) {
						FluidFsUserDomain.FluidFsUserDomainSearchUsersMethod usersMethod = domainObject.getSearchUsersMethod(ConnectionManager.getService(), queryString);
						// Caps the number of users the server returns at the value picked in the
						// count combo.
						usersMethod.setMaxRecords(maxRecords);
						users = usersMethod.runMethod();
					}

					// This local list shadows the field of the same name; the field is only
					// replaced in done, on the event thread.
					Collection<FluidFsUserUi> userUiList = users == null ? new ArrayList<FluidFsUserUi>() : CmlApiObject.createList(FluidFsUserUi.class, users);

					return userUiList;
				}

			};

			worker.execute();
		}

		private void addControls() {
			// The order of these calls fixes the top-to-bottom order of the rows in the dialog.
			addComponentAsBound(ClientCatalog.getMessage("NAS_Domain"), domainCombo);
			addComponentAsBound(ClientCatalog.getMessage("DIA_User"), userName);

			addComponentAsBound(ClientCatalog.getMessage("NAS_MaxResults"), selectCount);
			addComponentAsBound("", searchButton);
			addComponentAsBound("", userTable);

		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			try {
				// If this call or the Active Directory lookup throws, setupUi returns an exception
				// answer and the controls are never built.
				FluidFsUserDomain[] domains = clusterObject.getApiObject().getUserDomainList(ConnectionManager.getService());

				ArrayList<FluidFsUserDomainUi> sortedDomainsList = new ArrayList<FluidFsUserDomainUi>();

				if (domainTypes != null && domainTypes.length > 0) {
					for (FluidFsUserDomain domain : domains) {
						boolean inDomainTypes = false;
						for (FluidFsDomainTypeEnum type : domainTypes) {

							// A domain with no type never matches, so it is left out of the combo.
							if (domain.getType()!=null && domain.getType().equals(type)) {
								// The Local domain named "BUILTIN" is never listed: matching it
								// leaves inDomainTypes false and the loop simply moves on to the
								// remaining types.
								if(domain.getType().equals(FluidFsDomainTypeEnum.Local) && domain.getDomain().equals("BUILTIN")){
									inDomainTypes=false;
								}else{
									inDomainTypes = true;
									break;
								}
							}
						}
						if (inDomainTypes) {
							sortedDomainsList.add(new FluidFsUserDomainUi(domain));
						}
					}
				}
				// The sort ignores case, so "alpha" comes before "Beta"; this is the order the
				// combo shows.
				Collections.sort(sortedDomainsList, new Comparator<FluidFsUserDomainUi>() {
					@Override
					public int compare(FluidFsUserDomainUi o1, FluidFsUserDomainUi o2) {
						return o1.getApiObject().getDomain().compareToIgnoreCase(o2.getApiObject().getDomain());
					}
				});

				directoryService = clusterObject.getApiObject().getActiveDirectory(ConnectionManager.getService());
				domainUiArray = (sortedDomainsList.size() == 0) ? new ArrayList<FluidFsUserDomainUi>() : sortedDomainsList;
			}
			catch (RallarelApiMethodException e) {
				e.printStackTrace();
				return CmlDialogAnswer.exception(e);
			}

			// Controls are created only after the data loads, because the combo is built from
			// domainUiArray and preselection reads directoryService.
			createControls();
			addControls();
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			validateControls();

			// OK is refused with an error answer until a user is selected; no server call is made
			// on OK, because the selection itself is the result.
			if (retVal == null) {
				return CmlDialogAnswer.error();
			}
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {

		}

	}

}
