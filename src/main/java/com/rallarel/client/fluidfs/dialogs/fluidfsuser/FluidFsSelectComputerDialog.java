/*
 * Shows a modal OK/Cancel dialog for picking one computer account from a domain of a FluidFS
 * cluster, and returns it through selectFluidFsComputer, or null on cancel. setupUi runs first. It
 * loads the cluster's user domains, keeps those of the requested types, sorts them by name and
 * reads the cluster's Active Directory settings. Only then are the controls built, because they
 * read that state. A search runs on a SwingWorker and fills the table, and selecting a row copies
 * the account into the outer retVal, which runApiMethod requires to be non-null before it gives an
 * okay answer.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsuser;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsAccountSourceTypeEnum;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsAccount;
import com.rallarel.api.objects.fluidfs.FluidFsActiveDirectory;
import com.rallarel.api.objects.fluidfs.FluidFsUserDomain;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserDomainUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAccountUi;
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

public class FluidFsSelectComputerDialog extends CmlDialog {

	private static final long serialVersionUID = -1708058395622675721L;
	/**
	 * Account chosen in the table. It is cleared when the selection empties or when Enter is
	 * pressed in the name field, and getRetVal reads it once the dialog returns OKAY.
	 */
	private FluidFsAccount retVal;
	private final FluidFsClusterUi clusterObject;
    /**
     * Domain types to offer. Null or empty leaves the domain list empty, so the search link stays
     * disabled.
     */
    private final FluidFsDomainTypeEnum[] domainTypes;

    /**
     * Returns the chosen account only when the dialog closes with OKAY; any other result gives
     * null.
     */
    public static FluidFsAccount selectFluidFsComputer(String clusterId, FluidFsAccount user, FluidFsDomainTypeEnum[] domainTypes) {
        FluidFsSelectComputerDialog dialog = new FluidFsSelectComputerDialog(clusterId, user, domainTypes);
        if (dialog.showDialog() == CmlDialogReturn.OKAY)
            return dialog.getRetVal();
        return null;
    }

    private FluidFsSelectComputerDialog(String clusterId, FluidFsAccount user, FluidFsDomainTypeEnum[] domainTypes) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("NAS_SelectComputerAccount"), CmlUiUtil
                        .getDimension(520, 380), "Select_Computer_Account_dialog");
	this.clusterObject = FluidFsManager.get().getFluidFsCluster(clusterId);
        this.domainTypes = domainTypes;
        this.setDialogPanel(new FluidFsSelectUserDialogPanel());
    }
    
    public FluidFsAccount getRetVal() {
    	return retVal;
    }

    protected class FluidFsSelectUserDialogPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -3601389451294445486L;
		/**
		 * Results of the last finished search. Only the worker's done() sets it, so it stays null
		 * until a search completes.
		 */
		private Collection<FluidFsAccountUi> userUiList;
		private CmlComboBox domainCombo;
		private CmlTextField userName;
		private CmlButton searchButton;
		private CmlTablePanel<FluidFsAccount, FluidFsAccountUi> userTable;
		private CmlComboBox selectCount;
		/**
		 * Active Directory settings of the cluster, loaded in setupUi and used only to preselect
		 * the matching domain.
		 */
		private FluidFsActiveDirectory directoryService;
		/**
		 * Filtered and sorted domain wrappers for the combo. setupUi leaves a non-null collection
		 * here even when the server call fails.
		 */
		private Collection<FluidFsUserDomainUi> domainUiArray;

		private FluidFsSelectUserDialogPanel() {
			super("SelectUser", null);
		}
		
		private void createControls() {
			setupControls();
		}
		
		private void setupControls() {
			
			domainCombo = CmlComboBox.create(false, domainUiArray, null);
			// Sizing from a fixed 31-character string keeps the combo width independent of the
			// domain names it holds.
			domainCombo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			userName = CmlTextField.create("", 32, false);
			// Offered maximum result counts; the first, 10, is the default.
			Long[] count = { 10l, 50l, 100l };
			selectCount = CmlComboBox.create(false, count, count[0]);

			userTable = new CmlTablePanel<FluidFsAccount, FluidFsAccountUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsAccountUi.getSelectAccountColumns());
			userTable.setMaximumSize(new Dimension(300, 148));
			userTable.setPreferredSize(new Dimension(300, 148));
			userTable.setSize(new Dimension(600, 104));

			userTable.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedUser();
				}
			});

			// Pressing Enter in the name field drops any earlier choice, so OK is refused until a
			// row is selected again. Typing alone does not clear it.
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
			
			// Changing the domain empties the earlier results in place and clears the name field,
			// because those accounts belong to the old domain. The link is enabled only while a
			// domain is selected.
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
			for (FluidFsUserDomainUi domainUi: domainUiArray) {
				// A domain matches when its name is a substring of the directory's domain name,
				// and if several match, the last one stays selected. The combo listener is already
				// attached, so this selection also runs it; that only updates the link state,
				// since no results exist yet.
				if (domainUi.getApiObject().getType().equals(FluidFsDomainTypeEnum.ActiveDirectory) && directoryService.getDomain().contains(domainUi.getApiObject().getDomain()))
					domainCombo.setSelectedItem(domainUi);
		}
			// Sets the link state from whatever ended up selected, including the case where no
			// domain matched.
			searchButton.setEnabled(domainCombo.getSelectedItem() != null);
		}
		
		/**
		 * Bound to the name field's Enter key.
		 */
		private void userChanged() {
			retVal = null;
		}
		
		/**
		 * Mirrors the table selection into the name field and retVal. With no row, or a row
		 * without an API object, both are cleared so OK cannot return a stale account.
		 */
		private void updateSelectedUser() {
			boolean isSet = false;
			if ((userTable.getSelected() != null) && (userTable.getSelected().getApiObject() != null)){
				isSet = true;
				userName.setText(userTable.getSelected().getApiObject().getName());
				retVal = userTable.getSelected().getApiObject();
			}
			if (!isSet) {
				userName.setText("");
				retVal = null;
			}
		}
		
		/**
		 * The controls stay disabled during the search so the domain cannot change mid-request.
		 * The inputs are read here on the event thread because doInBackground runs on a worker
		 * thread.
		 */
		private void searchUsers() {
			userTable.setEnabled(false);
			searchButton.setEnabled(false);
			domainCombo.setEnabled(false);
			final FluidFsUserDomainUi domainUi = (FluidFsUserDomainUi) domainCombo.getSelectedItem();
			final long maxRecords = (Long)selectCount.getSelectedItem();
			final String queryString = userName.getText();

			SwingWorker<Collection<FluidFsAccountUi>, String> worker = new SwingWorker<Collection<FluidFsAccountUi>, String>() {
				@Override
				public void done() {
					try {
						userUiList = get();
						userTable.updateTable(userUiList);
						userTable.setEnabled(true);
						searchButton.setEnabled(true);
						domainCombo.setEnabled(true);
					} catch (InterruptedException e) {
						userTable.setEnabled(true);
						searchButton.setEnabled(true);
						domainCombo.setEnabled(true);
					} catch (ExecutionException e) {
						userTable.setEnabled(true);
						searchButton.setEnabled(true);
						domainCombo.setEnabled(true);
						CmlUiUtil.showExceptionDialog(e.getCause());
					}
				}

				@Override
				protected Collection<FluidFsAccountUi> doInBackground() throws Exception {
					FluidFsUserDomain domainObject = domainUi.getApiObject();

					FluidFsAccount[] users = null;
                    // A query that is blank after trimming sends no request and yields an empty
                    // list; for example, three spaces simply clears the table.
                    if(queryString.trim().length() > 0) {
					    FluidFsUserDomain.FluidFsUserDomainSearchAccountsMethod usersMethod = domainObject.getSearchAccountsMethod(ConnectionManager.getService(), FluidFsAccountSourceTypeEnum.Computer, 10000l, queryString);
					    // The chosen count of 10, 50 or 100 is applied as the record limit before
					    // the method runs.
					    usersMethod.setMaxRecords(maxRecords);
					    users = usersMethod.runMethod();
                    }
					// A null reply becomes an empty list, so done() always receives a collection.
					Collection<FluidFsAccountUi> userUiList = (users == null) ? new ArrayList<FluidFsAccountUi>() :
						CmlApiObject.createList(FluidFsAccountUi.class, users);
					return userUiList;
				}
			};
			worker.execute();
		}

		/**
		 * Rows are laid out in this order, with the link and the table given empty labels.
		 */
		private void addControls() {
			addComponentAsBound(ClientCatalog.getMessage("NAS_Domain"), domainCombo);
			addComponentAsBound(ClientCatalog.getMessage("NAS_ComputerAccount"), userName);
			addComponentAsBound(ClientCatalog.getMessage("NAS_MaxResults"), selectCount);
			addComponentAsBound("", searchButton);
			addComponentAsBound("", userTable);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				FluidFsUserDomain[] domains = clusterObject.getApiObject().getUserDomainList(ConnectionManager.getService());
                ArrayList<FluidFsUserDomainUi> sortedDomainsList = new ArrayList<FluidFsUserDomainUi>();

                if(domainTypes != null && domainTypes.length > 0)
                {
                    for(FluidFsUserDomain domain: domains)
                    {
                        boolean inDomainTypes = false;

                        for(FluidFsDomainTypeEnum type : domainTypes)
                        {
                            // For example, with types Local and ActiveDirectory, a Local domain
                            // named BUILTIN matches the type but is skipped, while any other Local
                            // domain is kept. A domain with a null type never matches.
                            if(domain.getType() != null && domain.getType().equals(type)){
                                // The local BUILTIN domain is never offered
                                if(!domain.getType().equals(FluidFsDomainTypeEnum.Local) || !domain.getDomain().equals("BUILTIN")){
                                    inDomainTypes = true;
                                    break;
                                }
                                inDomainTypes = false;
                            }
                        }
                        if(inDomainTypes)
                            sortedDomainsList.add(new FluidFsUserDomainUi(domain));
                    }
                }

                // Case-insensitive order by domain name, so alpha sorts before Beta.
                Collections.sort(sortedDomainsList, new Comparator<FluidFsUserDomainUi>() {
                    @Override
                    public int compare(FluidFsUserDomainUi o1, FluidFsUserDomainUi o2) {
                        return o1.getApiObject().getDomain().compareToIgnoreCase(o2.getApiObject().getDomain());
                    }
                });

                directoryService = clusterObject.getApiObject().getActiveDirectory(ConnectionManager.getService());
                this.domainUiArray = (sortedDomainsList.size() == 0) ? new ArrayList<FluidFsUserDomainUi>() :
                        sortedDomainsList;
            } catch (RallarelApiMethodException e) {
				// On failure the error is only printed, and an empty domain list keeps the
				// controls buildable.
				e.printStackTrace();
				if (this.domainUiArray == null)
					this.domainUiArray = new ArrayList<FluidFsUserDomainUi>();
			}
			
			createControls();
			addControls();
			
			return CmlDialogAnswer.okay();
		}
	
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			validateControls();
			
			if (retVal == null)
				return CmlDialogAnswer.error();
			
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}
}
