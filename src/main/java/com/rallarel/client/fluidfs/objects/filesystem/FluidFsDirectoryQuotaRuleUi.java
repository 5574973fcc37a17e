/*
 * Shows a directory quota rule as a table row with edit and delete actions. getColumns builds a
 * static list of path, soft and hard quota, quota-limited flag, required-alert flag and used space
 * on first use. getStaticMenu builds one shared menu on first use. Its two items pass the first
 * selected rule to the modify or delete dialog, and refresh the storage viewer's last selection
 * when the dialog returns true. Both items are gated by the volume-manager validator.
 */
package com.rallarel.client.fluidfs.objects.filesystem;

import com.rallarel.api.objects.fluidfs.FluidFsDirectoryQuotaRule;
import com.rallarel.client.Client;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsDirectoryQuotaRuleDeleteDialog;
import com.rallarel.client.fluidfs.dialogs.fluidfsquotarule.FluidFsDirectoryQuotaRuleModifyDialog;
import com.rallarel.client.fluidfs.objects.CmlApiFluidFsUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.menu.CmlMenuItemListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FluidFsDirectoryQuotaRuleUi extends CmlApiFluidFsUiObject<FluidFsDirectoryQuotaRule> {
	private static ArrayList<CmlApiUiColumn> columns;
	private static CmlMenu<FluidFsDirectoryQuotaRule, FluidFsDirectoryQuotaRuleUi> menu;

	public FluidFsDirectoryQuotaRuleUi() {
		super();
	}

	public FluidFsDirectoryQuotaRuleUi(FluidFsDirectoryQuotaRule obj) {
		super(obj);
	}

	@Override
	public String getImageString() {
		return "fluidfs_quota_rule";
	}

	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if (columns == null) {
			columns = new ArrayList<CmlApiUiColumn>();
			// The path column is 250 wide, wider than the other columns, which are 100 or 150.
			columns.add(new CmlApiUiColumn(FluidFsDirectoryQuotaRule.gPath, 250));
			columns.add(new CmlApiUiColumn(FluidFsDirectoryQuotaRule.gSoftQuota, 100));
			columns.add(new CmlApiUiColumn(FluidFsDirectoryQuotaRule.gHardQuota, 100));
			columns.add(new CmlApiUiColumn(FluidFsDirectoryQuotaRule.gQuotaLimited, 150));
			columns.add(new CmlApiUiColumn(FluidFsDirectoryQuotaRule.gRequiredAlert, 150));
			columns.add(new CmlApiUiColumn(FluidFsDirectoryQuotaRule.gUsedSpace, 100));
		}
		return columns;
	}

	@Override
	public Collection<String> getImageOverlayStrings() {
		return super.getImageOverlayStrings();
	}

	@Override
	public CmlMenu<FluidFsDirectoryQuotaRule, FluidFsDirectoryQuotaRuleUi> getMenu() {
		return getStaticMenu();
	}
	
	private static synchronized CmlMenu<FluidFsDirectoryQuotaRule, FluidFsDirectoryQuotaRuleUi> getStaticMenu() {
		// The menu is built once; because its listeners refresh through the global Client panel
		// rather than a captured one, one instance serves every caller.
		if (menu == null) {
			menu = new CmlMenu<FluidFsDirectoryQuotaRule, FluidFsDirectoryQuotaRuleUi>(true);
			
			menu.addMenuItem(ClientCatalog.getMessage("GENERAL_EditSettings"), CmlImageManager.getInstance().getSmallImage("fluidfs_quota_rule", new String[] { "properties" }), false,
					new CmlMenuItemListener<FluidFsDirectoryQuotaRule, FluidFsDirectoryQuotaRuleUi>() {
						@Override
						public void menuItemSelected(List<FluidFsDirectoryQuotaRuleUi> objectList) {

							// Only the first selected rule is edited, and the view refreshes only
							// when the dialog reports true.
							if (FluidFsDirectoryQuotaRuleModifyDialog.modifyFluidFsDirectoryQuotaRule(objectList.get(0))) {
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
			
			menu.addMenuItem(ClientCatalog.getMessage("Delete"), CmlImageManager.getInstance().getMiscImage("delete"), false,
					new CmlMenuItemListener<FluidFsDirectoryQuotaRule, FluidFsDirectoryQuotaRuleUi>() {
						@Override
						public void menuItemSelected(List<FluidFsDirectoryQuotaRuleUi> objectList) {

							// Only objectList.get(0) is deleted, so a multi-row selection removes
							// just the first rule.
							if (FluidFsDirectoryQuotaRuleDeleteDialog.deleteFluidFsDirectoryQuotaRule(objectList.get(0))) {
								Client.getPanel().getStorageViewer().refreshLastSelected();
							}
						}
					}, Client.getIsVolumeManagerMenuValidator());
		}
		return menu;
	}
}
