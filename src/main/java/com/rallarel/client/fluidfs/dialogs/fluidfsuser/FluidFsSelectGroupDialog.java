/*
 * Shows a modal OK/Cancel dialog for picking one group from a domain of a FluidFS cluster, and
 * returns it through selectFluidFsGroup, or null on cancel. setupUi loads the cluster's user
 * domains and keeps those whose type is requested, in the order the server returned them, before
 * building the controls that read them. A search on a SwingWorker fills the table, and choosing a
 * row sets the outer retVal, which runApiMethod requires before it gives an okay answer. No domain
 * is preselected, and domains are neither sorted nor checked for the BUILTIN name.
 */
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

public class FluidFsSelectGroupDialog extends CmlDialog {

	private static final long serialVersionUID = -1708058395622675721L;
	/**
	 * Group chosen in the table. It is cleared when the selection empties or when Enter is pressed
	 * in the name field, and getRetVal reads it after OKAY.
	 */
	private FluidFsGroup retVal;
	private final FluidFsClusterUi clusterObject;
    private final FluidFsDomainTypeEnum[] domainTypes;

    /**
     * Returns the chosen group only when the dialog closes with OKAY; any other result gives null.
     */
    public static FluidFsGroup selectFluidFsGroup(String clusterId, FluidFsGroup group, FluidFsDomainTypeEnum[] domainTypes) {
        FluidFsSelectGroupDialog dialog = new FluidFsSelectGroupDialog(clusterId, group, domainTypes);
        if (dialog.showDialog() == CmlDialogReturn.OKAY)
            return dialog.getRetVal();
        return null;
    }

    /**
     * Offers every domain type, so any domain with a non-null type is listed.
     */
    public static FluidFsGroup selectFluidFsGroup(String clusterId, FluidFsGroup group) {
        FluidFsSelectGroupDialog dialog = new FluidFsSelectGroupDialog(clusterId, group, FluidFsDomainTypeEnum.values());
        if (dialog.showDialog() == CmlDialogReturn.OKAY)
            return dialog.getRetVal();
        return null;
    }

    private FluidFsSelectGroupDialog(String clusterId, FluidFsGroup group, FluidFsDomainTypeEnum[] domainTypes) {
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
		/**
		 * Results of the last finished search, set only in the worker's done().
		 */
		private Collection<FluidFsGroupUi> groupUiList;
		private CmlComboBox domainCombo;
		private CmlTextField groupName;
		private CmlButton searchButton;
		private CmlTablePanel<FluidFsGroup, FluidFsGroupUi> groupTable;
		private CmlComboBox selectCount;
		/**
		 * Domain wrappers for the combo, in server order. This is an empty list when no domain
		 * matches the requested types.
		 */
		private Collection<FluidFsUserDomainUi> domainUiArray;

		private FluidFsSelectGroupDialogPanel() {
			super("SelectGroup", null);
		}
		
		private void createControls() {
			setupControls();
		}
		
		private void setupControls() {
			domainCombo = CmlComboBox.create(false, domainUiArray, null);
			// Sizing from a fixed 31-character string keeps the combo width independent of the
			// domain names.
			domainCombo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			groupName = CmlTextField.create("", 32, false);
			// Offered maximum result counts; 10 is the default.
			Long[] count = { 10l, 50l, 100l };
			selectCount = CmlComboBox.create(false, count, count[0]);

			groupTable = new CmlTablePanel<FluidFsGroup, FluidFsGroupUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsGroupUi.getSelectGroupColumns());
			groupTable.setMaximumSize(new Dimension(300, 148));
			groupTable.setPreferredSize(new Dimension(300, 148));
			groupTable.setSize(new Dimension(600, 104));

			groupTable.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedGroup();
				}
			});

			// Pressing Enter in the name field drops any earlier choice, so OK is refused until a
			// row is selected again.
			groupName.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					groupChanged();
				}
			});
			searchButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("NAS_Search"), new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					searchGroups();
				}
			});
			
			// Changing the domain empties the earlier results in place and clears the name field,
			// since those groups belong to the old domain.
			domainCombo.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if (groupUiList != null) {
						groupUiList.clear();
						groupTable.updateTable(groupUiList);
						groupName.setText("");
					}
					searchButton.setEnabled(domainCombo.getSelectedItem() != null);
				}
			});
			// Initial link state: the link stays disabled while no domain is selected.
			searchButton.setEnabled(domainCombo.getSelectedItem() != null);
		}
		
		private void groupChanged() {
			retVal = null;
		}
		
		/**
		 * A missing row, or a row without an API object, clears both the field and retVal, so OK
		 * is refused until a group is chosen.
		 */
		private void updateSelectedGroup() {
			if (groupTable.getSelected() == null || groupTable.getSelected().getApiObject() == null) {
				groupName.setText("");
				retVal = null;
				return;
			}
			groupName.setText(groupTable.getSelected().getApiObject().getName());
			retVal = groupTable.getSelected().getApiObject();
		}
		
		/**
		 * The controls stay disabled during the search so the domain cannot change mid-request.
		 * The inputs are read here on the event thread because doInBackground runs on a worker
		 * thread.
		 */
		private void searchGroups() {
			groupTable.setEnabled(false);
			searchButton.setEnabled(false);
			domainCombo.setEnabled(false);
			final FluidFsUserDomainUi domainUi = (FluidFsUserDomainUi) domainCombo.getSelectedItem();
			final long maxRecords = (Long)selectCount.getSelectedItem();
			final String queryString = groupName.getText();

			SwingWorker<Collection<FluidFsGroupUi>, String> worker = new SwingWorker<Collection<FluidFsGroupUi>, String>() {
				@Override
				public void done() {
					try {
						groupUiList = get();
						groupTable.updateTable(groupUiList);
						groupTable.setEnabled(true);
						searchButton.setEnabled(true);
						domainCombo.setEnabled(true);
					} catch (InterruptedException e) {
						groupTable.setEnabled(true);
						searchButton.setEnabled(true);
						domainCombo.setEnabled(true);
					} catch (ExecutionException e) {
						groupTable.setEnabled(true);
						searchButton.setEnabled(true);
						domainCombo.setEnabled(true);
						CmlUiUtil.showExceptionDialog(e.getCause());
					}
				}

				@Override
				protected Collection<FluidFsGroupUi> doInBackground() throws Exception {
					FluidFsUserDomain domainObject = domainUi.getApiObject();
	
					// The query is sent even when blank. Blank queries are not filtered out here
					// as they are in the computer dialog.
					// The limit is 10, 50 or 100, taken from selectCount.
					FluidFsUserDomain.FluidFsUserDomainSearchGroupsMethod groupsMethod = domainObject.getSearchGroupsMethod(ConnectionManager.getService(), maxRecords, queryString);
					
					FluidFsGroup[] groups = groupsMethod.runMethod();
					// A null reply becomes an empty list, so done() always receives a collection.
					Collection<FluidFsGroupUi> groupUiList = (groups == null) ? new ArrayList<FluidFsGroupUi>() :
						CmlApiObject.createList(FluidFsGroupUi.class, groups);
					return groupUiList;
				}
			};
			worker.execute();
		}

		private void addControls() {
			addComponentAsBound(ClientCatalog.getMessage("NAS_Domain"), domainCombo);
			addComponentAsBound(ClientCatalog.getMessage("NAS_Group"), groupName);
			addComponentAsBound(ClientCatalog.getMessage("NAS_MaxResults"), selectCount);
			addComponentAsBound("", searchButton);
			addComponentAsBound("", groupTable);
		}
		
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				// The domain list must be ready before createControls, because the combo is built
				// from domainUiArray.
				FluidFsUserDomain[] domains = clusterObject.getApiObject().getUserDomainList(ConnectionManager.getService());
                ArrayList<FluidFsUserDomain> sortedDomainsList = new ArrayList<FluidFsUserDomain>();

                if(domainTypes != null && domainTypes.length > 0)
                {
                    for(FluidFsUserDomain domain: domains)
                    {
                        boolean inDomainTypes = false;

                        for(FluidFsDomainTypeEnum type : domainTypes)
                        {
                            // A domain is kept when its non-null type equals any requested type;
                            // for example, with types {Local}, an ActiveDirectory domain is
                            // dropped.
                            if(domain.getType() != null && domain.getType().equals(type)){
                                inDomainTypes = true;
                                break;
                            }
                        }
                        if(inDomainTypes)
                            sortedDomainsList.add(domain);
                    }
                }

                // The kept domains are turned into an array so createList can wrap each one in a
                // FluidFsUserDomainUi.
                FluidFsUserDomain[] newDomains = new FluidFsUserDomain[sortedDomainsList.size()];
                newDomains = sortedDomainsList.toArray(newDomains);

                this.domainUiArray = (sortedDomainsList.size() == 0) ? new ArrayList<FluidFsUserDomainUi>() : CmlApiObject.createList(FluidFsUserDomainUi.class, newDomains);
			} catch (RallarelApiMethodException e) {
				// On failure the error is only printed, and the controls are still built.
				e.printStackTrace();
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
