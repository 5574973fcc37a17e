/*
 * Presents a replay profile's remote expiration rule in the client UI, with a shared column list,
 * a tree position taken from the rule index, and a context menu to edit or delete rules. Each menu
 * action calls ScReplayProfileRuleDialog with the storage center API object reached through the
 * first selected item's service. The storage viewer's last selection is refreshed only when the
 * dialog call returns true. Both menu items carry the same two validators, the volume manager
 * check and the storage center user admin check.
 */
package com.rallarel.client.storagecenter.objects.volume;

import com.rallarel.api.objects.storagecenter.ScReplayProfileRemoteExpirationRule;
import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScReplayProfileRuleDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.menu.CmlMenuValidator;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiTimeColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.List;

public class ScReplayProfileRemoteExpirationRuleUi extends
		CmlApiScUiObject<ScReplayProfileRemoteExpirationRule> {

	private static ArrayList<CmlApiUiColumn> basicScColumns;

	public static synchronized ArrayList<CmlApiUiColumn> getBasicScColumns() {

		// Built lazily on the first call and then shared; the synchronized method keeps concurrent
		// first calls from creating two lists.
		if (basicScColumns == null) {
			basicScColumns = new ArrayList<CmlApiUiColumn>();
			basicScColumns.add(new CmlApiUiColumn(
					ScReplayProfileRemoteExpirationRule.gRemoteStorageCenterName, 125, true));
			basicScColumns.add(new CmlApiUiColumn(ScReplayProfileRemoteExpirationRule.gName, 200));
			// Both expiration columns pass MINUTE and the localized no-expiration message as their
			// time settings.
			basicScColumns.add(new CmlApiUiTimeColumn(
					ScReplayProfileRemoteExpirationRule.gLocalExpiration, 75,
					CmlApiUiTimeColumn.TimeUnit.MINUTE, ClientCatalog
							.getMessage("SC_NoExpiration"), false));
			basicScColumns.add(new CmlApiUiTimeColumn(
					ScReplayProfileRemoteExpirationRule.gRemoteExpiration, 100,
					CmlApiUiTimeColumn.TimeUnit.MINUTE, ClientCatalog
							.getMessage("SC_NoExpiration"), false));
		}
		return basicScColumns;
	}

	@Override
	public String getImageString() {
		return "replay_profile";
	}

	public int getTreeFolderWeight() {
		// The rule's index within its replay profile is cast from long to int to order this node
		// inside its tree folder.
		return (int) getApiObject().getReplayProfileRuleIndex();
	}

	@Override
	public CmlMenu<ScReplayProfileRemoteExpirationRule, ScReplayProfileRemoteExpirationRuleUi> getMenu() {
		CmlMenu<ScReplayProfileRemoteExpirationRule, ScReplayProfileRemoteExpirationRuleUi> menu = new CmlMenu<ScReplayProfileRemoteExpirationRule, ScReplayProfileRemoteExpirationRuleUi>(
				true);

		menu.addMenuItem(ClientCatalog.getMessage("SC_EditRemoteReplayExpiration"),
				CmlImageManager.getInstance().getSmallImage("replay_profile", new String[] { "properties" }),
				false,
				new CmlMenuItemListener<ScReplayProfileRemoteExpirationRule, ScReplayProfileRemoteExpirationRuleUi>() {

					public void menuItemSelected(
							List<ScReplayProfileRemoteExpirationRuleUi> objectList) {
						// Short-circuit order matters: the edit dialog opens only when exactly one
						// rule is selected, so an empty or multiple selection does nothing.
						if (objectList.size() == 1
								&& ScReplayProfileRuleDialog.editRemoteReplayExpiration(objectList
										.get(0), objectList.get(0).getScService().getSc()
										.getApiObject())) {

							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}

				},
				new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator() },
				new CmlMenuValidator[0]);

		menu.addMenuItem(
				ClientCatalog.getMessage("SC_Delete"),
				CmlImageManager.getInstance().getMiscImage("delete"),
				true,
				new CmlMenuItemListener<ScReplayProfileRemoteExpirationRule, ScReplayProfileRemoteExpirationRuleUi>() {

					public void menuItemSelected(
							List<ScReplayProfileRemoteExpirationRuleUi> objectList) {
						// Every selected rule is passed to a single delete call, using the storage
						// center of the first selected item; an empty list skips the dialog.
						if (objectList.size() > 0
								&& ScReplayProfileRuleDialog.deleteRemoteReplayExpirationRules(
										objectList, objectList.get(0).getScService().getSc()
												.getApiObject())) {
							Client.getPanel().getStorageViewer().refreshLastSelected();
						}
					}

				},
				new CmlBasicMenuValidator[] { Client.getIsVolumeManagerMenuValidator(),
						StorageCentersManager.get().getScUserAdminMenuValidator() },
				new CmlMenuValidator[0]);

		// Each call builds a new menu rather than reusing one.
		return menu;
	}
}
