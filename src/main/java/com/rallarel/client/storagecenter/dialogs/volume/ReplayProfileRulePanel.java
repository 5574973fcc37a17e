/*
 * Shows a replay profile's rules in a table with add, edit and remove links. The user's changes
 * are recorded in three pending lists rather than applied. Adding a rule appends it to both the
 * shown list and the create list. Editing marks a rule as modified unless it is new or already
 * marked. Removing drops a rule from the create and modify lists and, if it was not newly added,
 * queues it for deletion. refreshUiData loads the profile's current rules from the Storage Center
 * service, and the getters return the pending lists to the caller.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.objects.storagecenter.ScReplayProfileRule;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileRuleUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;

public class ReplayProfileRulePanel extends CmlPanel {
	private static final long serialVersionUID = 4906011079245341080L;
	
	StorageCenter storageCenter;
	
	ScReplayProfileUi replayProfile;
	
	/**
	 * ruleList backs the table and is also passed to the rule dialogs. Without a loaded profile it
	 * stays null until the first add.
	 */
	CmlTablePanel<ScReplayProfileRule, ScReplayProfileRuleUi> ruleTable;
	List<ScReplayProfileRuleUi> ruleList;
	
	/**
	 * Each pending list is null until its first entry, and the getters return it as it is.
	 */
	List<ScReplayProfileRuleUi> createList;
	List<ScReplayProfileRuleUi> modifyList;
	List<ScReplayProfileRuleUi> deleteList;
	
	
	/**
	 * With no profile, refreshUiData loads nothing, so the table starts empty and fills only
	 * through the add link.
	 */
	public ReplayProfileRulePanel(StorageCenter sc) {
		this(null, sc);
	}
	
	public ReplayProfileRulePanel(ScReplayProfileUi replayProfile, StorageCenter sc){
		super(new BoxLayout(null, BoxLayout.Y_AXIS), false, true, false);
		
		this.storageCenter = sc;
		this.replayProfile = replayProfile;
		
		this.ruleTable = new CmlTablePanel<ScReplayProfileRule, ScReplayProfileRuleUi>(CmlTablePanel.CmlTableType.NORMAL,new Dimension(620, 250), true, false, false, false, false, null, 
				ScReplayProfileRuleUi.getBasicScColumns());
		
		CmlPanel bottomPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
		bottomPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
		
		CmlLabel addButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_AddRule"), CmlImageManager.getInstance().getMiscImage("plus"), 
				new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						ScReplayProfileRule rule = ScReplayProfileRuleDialog.createReplayProfileRule(ruleList, storageCenter);
						// A null result leaves the table and all pending lists unchanged.
						if (rule != null) {
							if (createList == null) createList = new ArrayList<ScReplayProfileRuleUi>();
							
							ScReplayProfileRuleUi ruleUi = new ScReplayProfileRuleUi(rule);
							
							createList.add(ruleUi);
							
							// ruleList can still be null here when no profile was loaded.
							if (ruleList == null) ruleList = new ArrayList<ScReplayProfileRuleUi>();
							ruleList.add(ruleUi);
							ruleTable.updateTable(ruleList);
						}
					}
				});
		
		CmlLabel editButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditRule"), CmlImageManager.getInstance().getMiscImage("edit"), 
				new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						ScReplayProfileRuleUi selected = ruleTable.getSelected();
						
						if (selected == null) {
							CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectRuleToEdit"));
						}else {
							// Only the selected row object is tracked as modified; the returned
							// rule serves just to tell that the edit went through.
							ScReplayProfileRule rule = ScReplayProfileRuleDialog.editReplayProfileRule(selected, ruleList, storageCenter);
							if (rule != null) {
								if (modifyList == null) modifyList = new ArrayList<ScReplayProfileRuleUi>();
								
								// rules that are new or already marked as modified don't need to be added again
								if (!((createList != null && createList.contains(selected)) ||
										(modifyList.contains(selected)))) modifyList.add(selected);
								
								ruleTable.updateTable(ruleList);
							}
						}
					}
				});
		
		CmlLabel removeButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_RemoveRule"), 
				CmlImageManager.getInstance().getMiscImage("minus"), new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						ScReplayProfileRuleUi selected = ruleTable.getSelected();
						
						if (selected == null) {
							CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectRuleToRemove"));
						}else if (ruleList != null && ruleList.size() <= 1 && replayProfile != null && replayProfile.getApiObject() != null) {
							CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_CannotRemoveLastReplayProfileRule", replayProfile.getApiObject().getName()));
						}
						else {
							// Example: a rule added and then removed is taken out of createList
							// and never enters deleteList, so it leaves no pending change.
							boolean inCreateList = false;
							
							if (createList != null && createList.contains(selected)) {
								inCreateList = true;
								createList.remove(selected);
							}
							
							if (modifyList != null && modifyList.contains(selected)) 
								modifyList.remove(selected);
							
							// only rules that already exist need to be deleted
							if (!inCreateList) {
								if (deleteList == null) deleteList = new ArrayList<ScReplayProfileRuleUi>();
								deleteList.add(selected);
							}
							
							ruleList.remove(selected);
							ruleTable.updateTable(ruleList);
						}
					}
				});
		
		bottomPanel.add(addButton);
		bottomPanel.add(CmlUiUtil.getSpacerX());
		bottomPanel.add(editButton);
		bottomPanel.add(CmlUiUtil.getSpacerX());
		bottomPanel.add(removeButton);
		bottomPanel.add(Box.createGlue());
		
		this.add(ruleTable);
		this.add(bottomPanel);
		
		refreshUi();
	}

	@Override
	public void refreshUiData() {

		// Replaces ruleList with a fresh copy. Rows added since the last load disappear from the
		// table, but the pending lists are kept as they are.
		if (replayProfile != null && storageCenter != null) {
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
			
			if (service != null) {
				// Copied into a new ArrayList, which the links then change without touching the
				// list the service returned.
				ruleList = new ArrayList<ScReplayProfileRuleUi>(service.getScReplayProfileRuleListForProfile(replayProfile.getApiObject().getInstanceId()));
				ruleTable.updateTable(ruleList);
			}
		}
	}
	
	/**
	 * Returns null rather than an empty collection if no rule was added, so callers must check.
	 * The same holds for the two getters below.
	 */
	public Collection<ScReplayProfileRuleUi> getRulesToCreate() {
		return this.createList;
	}
	
	public Collection<ScReplayProfileRuleUi> getRulesToModify() {
		return this.modifyList;
	}
	
	public Collection<ScReplayProfileRuleUi> getRulesToDelete() {
		return this.deleteList;
	}

}
