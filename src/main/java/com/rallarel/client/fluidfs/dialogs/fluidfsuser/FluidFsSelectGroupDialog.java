package com.rallarel.client.fluidfs.dialogs.fluidfsuser;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.fluidfs.FluidFsGroup;
import com.rallarel.api.objects.fluidfs.FluidFsUserDomain;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsGroupUi;
import com.rallarel.client.fluidfs.objects.accesscontrol.FluidFsUserDomainUi;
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
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog for picking one group from a user domain of a cluster. It is opened through either
 * selectFluidFsGroup overload, and the choice is read back after OK.
 */
public class FluidFsSelectGroupDialog extends CmlDialog {

	private static final long serialVersionUID = -1708058395622675721L;
	private FluidFsGroup retVal;
	private final FluidFsClusterUi clusterObject;
    private final FluidFsDomainTypeEnum[] domainTypes;

    /**
     * Returns the selected group only when the dialog closes with OK, and null otherwise. Only
     * domains whose type is in domainTypes are offered.
     */
    public static FluidFsGroup selectFluidFsGroup(String clusterId, FluidFsGroup user, FluidFsDomainTypeEnum[] domainTypes) {
        FluidFsSelectGroupDialog dialog = new FluidFsSelectGroupDialog(clusterId, user, domainTypes);
        if (dialog.showDialog() == CmlDialogReturn.OKAY)
            return dialog.getRetVal();
        return null;
    }

    /**
     * Offers domains of every type. Unlike the computer dialog, this one has no BUILTIN exclusion,
     * so a Local BUILTIN domain also appears.
     */
    public static FluidFsGroup selectFluidFsGroup(String clusterId, FluidFsGroup user) {
        FluidFsSelectGroupDialog dialog = new FluidFsSelectGroupDialog(clusterId, user, FluidFsDomainTypeEnum.values());
        if (dialog.showDialog() == CmlDialogReturn.OKAY)
            return dialog.getRetVal();
        return null;
    }

    private FluidFsSelectGroupDialog(String clusterId, FluidFsGroup user, FluidFsDomainTypeEnum[] domainTypes) {
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL,
                ClientCatalog.getMessage("NAS_SelectGroup"), CmlUiUtil
                        .getDimension(520, 380), "Select_User_v3_dialog");
		this.clusterObject = FluidFsManager.get().getFluidFsCluster(clusterId);
        this.domainTypes = domainTypes;
        this.setDialogPanel(new FluidFsSelectGroupDialogPanel());
    }
    
    public FluidFsGroup getRetVal() {
    	return retVal;
    }

    protected class FluidFsSelectGroupDialogPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -3601389451294445486L;
		private Collection<FluidFsGroupUi> userUiList;
		private CmlComboBox domainCombo;
		private CmlTextField userName;
		private CmlButton searchButton;
		private CmlTablePanel<FluidFsGroup, FluidFsGroupUi> userTable;
		private CmlComboBox selectCount;
		private Collection<FluidFsUserDomainUi> domainUiArray;

		private FluidFsSelectGroupDialogPanel() {
			super("SelectGroup", null);
		}
		
		private void createControls() {
			setupControls();
		}
		
		private void setupControls() {
			domainCombo = CmlComboBox.create(false, domainUiArray, null);
			// Sizes the combo from this 31-character string rather than from the domain names.
			domainCombo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			userName = CmlTextField.create("", 32, false);
			// Result-limit choices for a search, with 10 as the default.
			Long[] count = { 10l, 50l, 100l };
			selectCount = CmlComboBox.create(false, count, count[0]);

			userTable = new CmlTablePanel<FluidFsGroup, FluidFsGroupUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsGroupUi.getSelectGroupColumns());
			userTable.setMaximumSize(new Dimension(300, 148));
			userTable.setPreferredSize(new Dimension(300, 148));
			userTable.setSize(new Dimension(600, 104));

			userTable.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedGroup();
				}
			});

			userName.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					userChanged();
				}
			});
			searchButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Search"), new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					searchGroups();
				}
			});
			
			// Group results from the previous domain no longer apply, so they and the typed name
			// are cleared when the domain changes.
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
			// Search stays disabled until a domain is selected. Nothing is preselected here, so
			// the user must first choose a domain.
			searchButton.setEnabled(domainCombo.getSelectedItem() != null);
		}
		
		/**
		 * Pressing Enter in the name field drops the current result, so OK fails until a row is
		 * selected again.
		 */
		private void userChanged() {
			retVal = null;
		}
		
		/**
		 * Keeps the name field and the result in step with the table. An empty selection clears
		 * both.
		 */
		private void updateSelectedGroup() {
			if (userTable.getSelected() == null || userTable.getSelected().getApiObject() == null) {
				userName.setText("");
				retVal = null;
				return;
			}
			userName.setText(userTable.getSelected().getApiObject().getName());
			retVal = userTable.getSelected().getApiObject();
		}
		
		private void searchGroups() {
			// The table and button stay disabled while a search runs so that only one search is in
			// flight. done re-enables them on every path.
			userTable.setEnabled(false);
			searchButton.setEnabled(false);
			domainCombo.setEnabled(false);
			final FluidFsUserDomainUi groupUi = (FluidFsUserDomainUi) domainCombo.getSelectedItem();
			final long maxRecords = (Long)selectCount.getSelectedItem();
			final String queryString = userName.getText();

			SwingWorker<Collection<FluidFsGroupUi>, String> worker = new SwingWorker<Collection<FluidFsGroupUi>, String>() {
				@Override
				public void done() {
					try {
						// done runs on the event thread. If the search failed, the table keeps its
						// previous contents.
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
				protected Collection<FluidFsGroupUi> doInBackground() throws Exception {
					FluidFsUserDomain domainObject = groupUi.getApiObject();
	
					// The query is sent even when blank. Blank queries are not filtered out here
					// as they are in the computer dialog.
					// The limit is 10, 50 or 100, taken from selectCount.
					FluidFsUserDomain.FluidFsUserDomainSearchGroupsMethod usersMethod = domainObject.getSearchGroupsMethod(ConnectionManager.getService(), maxRecords, queryString);
					
					// A null reply becomes an empty table rather than an error.
					FluidFsGroup[] users = usersMethod.runMethod();
					Collection<FluidFsGroupUi> userUiList = (users == null) ? new ArrayList<FluidFsGroupUi>() :
						CmlApiObject.createList(FluidFsGroupUi.class, users);
					return userUiList;
				}
			};
			worker.execute();
		}

		private void addControls() {
			addComponentAsBound(ClientCatalog.getMessage("NAS_Domain"), domainCombo);
			addComponentAsBound(ClientCatalog.getMessage("NAS_Group"), userName);
			addComponentAsBound(ClientCatalog.getMessage("NAS_MaxResults"), selectCount);
			addComponentAsBound("", searchButton);
			addComponentAsBound("", userTable);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				// If this API call fails, the stack trace is printed and the dialog still opens
				// with its controls built.
				FluidFsUserDomain[] domains = clusterObject.getApiObject().getUserDomainList(ConnectionManager.getService());
                ArrayList<FluidFsUserDomain> sortedDomainsList = new ArrayList<FluidFsUserDomain>();

                // A null or empty domainTypes offers no domains at all, not every domain.
                if(domainTypes != null && domainTypes.length > 0)
                {
                    for(FluidFsUserDomain domain: domains)
                    {
                        boolean inDomainTypes = false;

                        for(FluidFsDomainTypeEnum type : domainTypes)
                        {
                            if(domain.getType() != null && domain.getType().equals(type)){
                                inDomainTypes = true;
                                break;
                            }
                        }
                        if(inDomainTypes)
                            sortedDomainsList.add(domain);
                    }
                }

                // Domains are not sorted here and keep the order the server returned.
                FluidFsUserDomain[] newDomains = new FluidFsUserDomain[sortedDomainsList.size()];
                newDomains = sortedDomainsList.toArray(newDomains);

                this.domainUiArray = (sortedDomainsList.size() == 0) ? new ArrayList<FluidFsUserDomainUi>() : CmlApiObject.createList(FluidFsUserDomainUi.class, newDomains);
			} catch (RallarelApiMethodException e) {
				e.printStackTrace();
			}
			
			// Must follow the domain load, because the combo is built from domainUiArray.
			createControls();
			addControls();
			
			return CmlDialogAnswer.okay();
		}
	
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			validateControls();
			
			// OK is refused until a table row has set the result.
			if (retVal == null)
				return CmlDialogAnswer.error();
			
			return CmlDialogAnswer.okay();
		}

		private void validateControls() {
		}
	}
}
