/*
 * Shows a checkbox table of one storage center's replay profiles and, below it, a table of the
 * combined rules of every checked profile. refreshUiData loads all profiles from the storage
 * center service, checks the ones in selectedProfileList, and groups every rule under its
 * profile's instance id in ruleHash. updateRuleList then joins the grouped rules of the selected
 * profiles into the rule table. Checking or unchecking a profile replaces the selection with the
 * table's checked list and rebuilds the rules. The simple variant adds a menu item that creates a
 * profile through a dialog and adds it to the selection.
 */
package com.rallarel.client.storagecenter.dialogs.volume;

import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScReplayProfileRule;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileRuleUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ReplayProfileSelectPanel extends CmlPanel
{
	private static final long serialVersionUID = 3278003924721756635L;

	private final StorageCenter storageCenter;
	private final CmlTablePanel<ScReplayProfile, ScReplayProfileUi> profileTable;
	private final CmlTablePanel<ScReplayProfileRule, ScReplayProfileRuleUi> ruleTable;
	/**
	 * Null when the panel is built without a selection. It is replaced on each check change,
	 * extended by the create menu item, and returned by getSelectedProfiles.
	 */
	private List<ScReplayProfileUi> selectedProfileList;
	private List<ScReplayProfileRuleUi> ruleList;
	/**
	 * Maps a replay profile instance id to that profile's rules. It stays null until refreshUiData
	 * has run with a service available.
	 */
	private HashMap<String, List<ScReplayProfileRuleUi>> ruleHash;
	
	private final CmlLabel availableRulesLabel = CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SC_AvailableReplayProfiles"));
	private final CmlLabel ruleTableLabel = CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("SC_ReplayProfileCumulativeRules"));

	private final CmlPanel infoPanel = new CmlPanel(null, false, false, false);
	private final CmlPanel profileTableTitlePanel = new CmlPanel(null, false, false, false);

	public ReplayProfileSelectPanel(StorageCenter sc)
	{
		this(null, sc);
	}
	
	public ReplayProfileSelectPanel(List<ScReplayProfileUi> selectedProfiles, StorageCenter sc)
	{
		this(selectedProfiles, sc, false);
	}
	
	public ReplayProfileSelectPanel(List<ScReplayProfileUi> selectedProfiles, StorageCenter sc, boolean simplePanel)
	{
		super(new BoxLayout(null, BoxLayout.Y_AXIS), false, false, false);
		
		storageCenter = sc;
		selectedProfileList = selectedProfiles;
				
		// The simple variant uses 650x200 tables with the simple rule columns, a create-profile
		// menu and a title label. The other variant uses 550x250 tables with the basic columns.
		if (simplePanel)
		{
			ClientLoggingUtil.logMessage("Create simple Replay Profile Select Panel");
			
			profileTable = new CmlTablePanel<ScReplayProfile, ScReplayProfileUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(650, 200),
					true, false, true, false, true, null, ScReplayProfileUi.getBasicScColumns());
			ruleTable = new CmlTablePanel<ScReplayProfileRule, ScReplayProfileRuleUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(650, 200),
					true, false, false, false, false, null, ScReplayProfileRuleUi.getSimpleDialogColumns());
			ruleTable.addColumnWidthChangeListener(ruleTable);
						
			CmlBasicMenu menu = new CmlBasicMenu();
			menu.addMenuItem(ClientCatalog.getMessage("SC_CreateNewReplayProfile"),
					CmlImageManager.getInstance().getSmallImage("replay_profile", new String[] { "object_add" }),
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
							ScReplayProfile replayProfile = ScReplayProfileDialog.createReplayProfile(sc);
							// If the service is missing or the dialog returns no profile, the
							// panel is left unchanged.
							if (service != null && replayProfile != null)
							{
								// The list is created here because a panel built without a
								// selection starts with null.
								if (selectedProfileList == null)
									selectedProfileList = new ArrayList<ScReplayProfileUi>();
								// Adds the service's UI wrapper, looked up by the new profile's
								// index, so the new profile shows as checked when the tables
								// reload.
								selectedProfileList.add(service.getScReplayProfile(replayProfile.getIndex()));
								refreshUi();
							}
						}
					});
			profileTable.showMenu(menu);
			
			profileTableTitlePanel.addComponent(availableRulesLabel, 0, 1, 0, 4);
			
			add(profileTableTitlePanel);
		}
		else
		{
			profileTable = new CmlTablePanel<ScReplayProfile, ScReplayProfileUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(550, 250),
					true, false, true, false, true, null, ScReplayProfileUi.getBasicScColumns());
			ruleTable = new CmlTablePanel<ScReplayProfileRule, ScReplayProfileRuleUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(550, 250),
					true, false, false, false, false, null, ScReplayProfileRuleUi.getBasicScColumns());
		}
		
		infoPanel.addComponent(ruleTableLabel, 0, 1, 0, 4);
		
		add(profileTable);
		add(CmlUiUtil.getLargeSeparatorY());
		add(infoPanel, BorderLayout.CENTER);
		add(ruleTable);
		ruleTable.addColumnWidthChangeListener(ruleTable);
		
		profileTable.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Copying into a new ArrayList keeps the selection apart from the table's own
				// checked list.
				selectedProfileList = new ArrayList<ScReplayProfileUi>(profileTable.getCheckedList());
				updateRuleList();
			}
		});

		refreshUi();
	}
	
	public void refreshUiData()
	{
		if (storageCenter != null)
		{
			StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
			if (service != null)
			{
				Collection<ScReplayProfileUi> fullProfileList = service.getScReplayProfileList();
				// Reloads every profile and checks those in selectedProfileList, which may be
				// null.
				profileTable.updateTableWithCheckedList(fullProfileList, selectedProfileList);
				
				Collection<ScReplayProfileRuleUi> fullRuleList = service.getScReplayProfileRuleList();
				// Rebuilt from scratch on each refresh, so rules deleted on the storage center
				// drop out of the map.
				ruleHash = new HashMap<String, List<ScReplayProfileRuleUi>>();
				for (ScReplayProfileRuleUi rule : fullRuleList)
				{
					String profileId = rule.getApiObject().getReplayProfile().getInstanceId();
					List<ScReplayProfileRuleUi> profileRules = ruleHash.get(profileId);
					if (profileRules == null)
					{
						profileRules = new ArrayList<ScReplayProfileRuleUi>();
						ruleHash.put(profileId, profileRules);
					}
					profileRules.add(rule);
				}

				// With no selection, the rule table keeps whatever it already shows.
				if (selectedProfileList != null)
					updateRuleList();
			}
		}
	}
	
	/**
	 * Requires ruleHash to be built and selectedProfileList to be non-null. Rules follow selection
	 * order: with profile A having rules r1 and r2, profile B having r3, and selection [A, B], the
	 * table shows r1, r2, r3. A profile with no rules adds nothing.
	 */
	private void updateRuleList()
	{
		ruleList = new ArrayList<ScReplayProfileRuleUi>();
		for (ScReplayProfileUi profile : selectedProfileList)
		{
			List<ScReplayProfileRuleUi> profileRules = ruleHash.get(profile.getApiObject().getInstanceId());
			if (profileRules != null)
				ruleList.addAll(profileRules);
		}
		
		ruleTable.updateTable(ruleList);		
	}

	public List<ScReplayProfileUi> getSelectedProfiles()
	{
		return selectedProfileList;
	}
}
