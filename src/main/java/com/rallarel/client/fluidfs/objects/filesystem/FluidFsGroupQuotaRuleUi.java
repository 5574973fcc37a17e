/*
 * Shows a group quota rule as a table row with edit and delete actions. getColumns builds a static
 * list of seven 150-wide columns on first use: group domain, group name, quota type, soft and hard
 * quota, quota-limited flag and alert flag. getStaticMenu builds one shared menu on first use. Its
 * two items open the modify or delete dialog for the first selected rule and refresh the storage
 * viewer's last selection when the dialog returns true. Both items are gated by the volume-manager
 * validator.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.objects.fluidfs.FluidFsGroupQuotaRule;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsGroupQuotaRuleDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsGroupQuotaRuleModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsGroupQuotaRuleUi extends CmlApiFluidFsUiObject<FluidFsGroupQuotaRule> {
	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<FluidFsGroupQuotaRule, FluidFsGroupQuotaRuleUi> menu;

	public FluidFsGroupQuotaRuleUi() {
		super();
	}

	public FluidFsGroupQuotaRuleUi(FluidFsGroupQuotaRule obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		// Uses the same icon key as directory quota rules, so both rule types look alike in the
		// tree.
		return "fluidfs_quota_rule";
	}

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			// Domain comes before name, so rows are identified by group domain first.
			columns.add(new CmlApiUiColumn(FluidFsGroupQuotaRule.gGroupDomain, 150));
			columns.add(new CmlApiUiColumn(FluidFsGroupQuotaRule.gGroupName, 150));
			columns.add(new CmlApiUiColumn(FluidFsGroupQuotaRule.gQuotaType, 150));
			columns.add(new CmlApiUiColumn(FluidFsGroupQuotaRule.gSoftQuota, 150));
			columns.add(new CmlApiUiColumn(FluidFsGroupQuotaRule.gHardQuota, 150));
			columns.add(new CmlApiUiColumn(FluidFsGroupQuotaRule.gQuotaLimited, 150));
			columns.add(new CmlApiUiColumn(FluidFsGroupQuotaRule.gAlertRequired, 150));
		}
		return columns;
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}

	@Override
	public CmlMenu<FluidFsGroupQuotaRule, FluidFsGroupQuotaRuleUi> getMenu() {
		return getStaticMenu();
	}
	private static synchronized CmlMenu<FluidFsGroupQuotaRule, FluidFsGroupQuotaRuleUi> getStaticMenu() {
		// Built once under the class lock; the listeners refresh through the global Client panel,
		// so reusing one menu is fine.
		if (menu == null) {
			menu = new CmlMenu<FluidFsGroupQuotaRule, FluidFsGroupQuotaRuleUi>(true);
			
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule", new String[] { "properties" }), false,
					new CmlMenuItemListener<FluidFsGroupQuotaRule, FluidFsGroupQuotaRuleUi>() {
						@Override
						public void menuItemSelected(List<FluidFsGroupQuotaRuleUi> objectList) {

							// Only the first selected rule reaches the modify dialog, and the view
							// refreshes only when the dialog returns true.
							if (FluidFsGroupQuotaRuleModifyDialog.modifyFluidFsGroupQuotaRule(objectList.get(0))) {
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false,
					new CmlMenuItemListener<FluidFsGroupQuotaRule, FluidFsGroupQuotaRuleUi>() {
						@Override
						public void menuItemSelected(List<FluidFsGroupQuotaRuleUi> objectList) {

							// Only objectList.get(0) is deleted, so a multi-row selection removes
							// just the first rule.
							if (FluidFsGroupQuotaRuleDeleteDialog.deleteFluidFsGroupQuotaRule(objectList.get(0))) {
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}
}
