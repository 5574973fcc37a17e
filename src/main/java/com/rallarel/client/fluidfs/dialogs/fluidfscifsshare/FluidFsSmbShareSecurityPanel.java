/*
 * Security tab of the SMB share dialog. The access-based enumeration toggle is always shown. When
 * enhanced security is on, the tab also has a table of accounts with their share-level
 * permissions, add, edit and remove buttons, and an AES encryption toggle. The controls are built
 * on first selection. After each add, edit or remove, updatePermissions flattens every account's
 * permissions into aPermissions. runApiMethod writes that array onto the modify method before
 * starting it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsDomainTypeEnum;
import com.rallarel.api.methodobjects.FluidFsShareLevelPermission;
import com.rallarel.api.objects.fluidfs.FluidFsAccount;
import com.rallarel.api.objects.fluidfs.FluidFsSmbProtocol;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsAccountUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.SwingUtilities;

public class FluidFsSmbShareSecurityPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
	private static final long serialVersionUID = 700203362705742342L;

	private final FluidFsSmbShare share;
	private final FluidFsSmbProtocol protocol;
	/**
	 * Working copy, seeded from accountsInitial; its order sets the table rows and the order of
	 * the flattened permissions.
	 */
	private final List<FluidFsAccountUi> accounts = new ArrayList<>();
	private boolean beenSelected = false;
	private final FluidFsSmbShare.FluidFsSmbShareModifyMethod method;
	/**
	 * When false, only the enumeration control is created, and accountsTable, the three buttons
	 * and the AES control stay null.
	 */
	private final boolean bEnhancedSecurity;

	private CmlTablePanel<FluidFsAccount, FluidFsAccountUi> accountsTable = null;
	/**
	 * Starts as the share's current permissions and is replaced only by updatePermissions, so
	 * applying the dialog without editing any account sends the existing permissions back
	 * unchanged.
	 */
	private FluidFsShareLevelPermission[] aPermissions = null;

	private CmlButton btnAdd = null;
	private CmlButton btnRemove = null;
	private CmlButton btnEdit = null;

	private CmlApiBooleanBoundControl uiEnableAccessBasedEnumerationBound;
	private CmlApiBooleanBoundControl uiRequireAesBasedEncryptionBound;

	public FluidFsSmbShareSecurityPanel(FluidFsSmbShare smbShare, final Collection<FluidFsAccountUi> accountsInitial,
			FluidFsSmbProtocol protocol, boolean bEnhancedSecurity, FluidFsSmbShare.FluidFsSmbShareModifyMethod FluidFsSmbShareModifyMethod) {
		super(FluidFsSmbShareModifyMethod, ClientCatalog.getMessage("NAS_SectionSecurity"), null, true);
		this.share = smbShare;
		this.bEnhancedSecurity = bEnhancedSecurity;
		this.method = FluidFsSmbShareModifyMethod;
		this.protocol = protocol;

		this.aPermissions = this.share.getShareLevelPermission();
		this.accounts.addAll(accountsInitial);
	}

	@Override
	public void setTabSelected() {
		if (!this.beenSelected) {
			this.beenSelected = true;
			this.createControls();
			this.refreshUi();
		}
	}

	private void createControls() {
		// Created in both modes; it is bound to the method's access-based enumeration field and
		// starts from the share's current value.
		this.uiEnableAccessBasedEnumerationBound = CmlApiBoundControl.createBound(FluidFsSmbShare.FluidFsSmbShareModifyMethod.gAccessBasedEnumeration,
				this.share.isAccessBasedEnumeration());
		if (bEnhancedSecurity) {
			this.accountsTable = new CmlTablePanel<FluidFsAccount, FluidFsAccountUi>(CmlTablePanel.CmlTableType.NORMAL, true, false,
					FluidFsAccountUi.getColumns());

			// Maximum, preferred and actual size are all set to 501 by 148, so the table keeps
			// that size.
			this.accountsTable.setMaximumSize(new Dimension(501, 148));
			this.accountsTable.setPreferredSize(new Dimension(501, 148));
			this.accountsTable.setSize(new Dimension(501, 148));

			btnAdd = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Add_Ellipsis"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Passing null as the current account asks for a new one; the current
					// permissions and every domain type are offered.
					FluidFsAccountUi foundAccount = FluidFsSelectAccountPermissionsDialog.selectFluidFsAccount(share.getClusterId(), null,
							FluidFsDomainTypeEnum.values(), aPermissions);
					if (foundAccount != null) {
						accounts.add(foundAccount);
						refreshUi();
						// The order is refresh, mark as changed, then rebuild aPermissions from
						// the updated list.
						setChanged();
						updatePermissions();
					}
				}
			});

			btnRemove = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Remove"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FluidFsAccountUi selected = accountsTable.getSelected();
					if (selected != null) {
						accountsTable.removeObject(selected);
						// Matches by API instance id, not by object, and stops at the first match.
						// If no entry has the same id, the row leaves the table but the list, the
						// change flag and the permissions stay as they were.
						for (int i = 0; i < accounts.size(); i++) {
							FluidFsAccountUi account = accounts.get(i);
							if (account.getApiObject().getInstanceId().equals(selected.getApiObject().getInstanceId())) {
								accounts.remove(i);
								setChanged();
								refreshUi();
								updatePermissions();
								return;
							}
						}
					}
				}
			});

			this.btnEdit = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("GENERAL_Edit"), new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FluidFsAccountUi selected = accountsTable.getSelected();

					if (selected != null) {
						// The selected account is passed in for editing. The result replaces the
						// list entry with the same instance id; if no entry has that id, nothing
						// changes.
						FluidFsAccountUi foundAccount = FluidFsSelectAccountPermissionsDialog.selectFluidFsAccount(share.getClusterId(),
								selected, FluidFsDomainTypeEnum.values(), aPermissions);
						if (foundAccount != null) {
							for (int i = 0; i < accounts.size(); i++) {
								FluidFsAccountUi account = accounts.get(i);
								if (account.getApiObject().getInstanceId().equals(foundAccount.getApiObject().getInstanceId())) {
									accounts.set(i, foundAccount);
									setChanged();
									refreshUi();
									updatePermissions();
									return;
								}
							}
						}
					}
				}
			});
			this.uiRequireAesBasedEncryptionBound = CmlApiBoundControl.createBound(FluidFsSmbShare.FluidFsSmbShareModifyMethod.gAesBasedEncryptionRequired,
					this.share.isAesBasedEncryptionRequired());
			// When the protocol requires message encryption, AES is forced on and the control is
			// locked so it cannot be cleared.
			if (this.protocol.isMessageEncryptionRequired()) {
				this.uiRequireAesBasedEncryptionBound.setEnabled(false);
				this.uiRequireAesBasedEncryptionBound.setSelected(true);
			}
		}
	}

	@Override
	public void refreshUiData() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Runs on the Swing event thread and clears the panel first, so refreshes do not
				// duplicate sections.
				FluidFsSmbShareSecurityPanel.this.removeAll();
				if (bEnhancedSecurity) {
					FluidFsSmbShareSecurityPanel.this.accountsTable.updateTable(FluidFsSmbShareSecurityPanel.this.accounts);

					Box buttonsPanel = Box.createHorizontalBox();
					buttonsPanel.add(Box.createHorizontalGlue());
					buttonsPanel.setOpaque(false);
					buttonsPanel.add(FluidFsSmbShareSecurityPanel.this.btnAdd);
					buttonsPanel.add(CmlUiUtil.getSmallSpacerX());
					buttonsPanel.add(FluidFsSmbShareSecurityPanel.this.btnEdit);
					buttonsPanel.add(CmlUiUtil.getSmallSpacerX());
					buttonsPanel.add(FluidFsSmbShareSecurityPanel.this.btnRemove);

					FluidFsSmbShareSecurityPanel.this
							.addSection(ClientCatalog.getMessage("NAS_PermissionsShare", FluidFsSmbShareSecurityPanel.this.share.getShareName()));
					FluidFsSmbShareSecurityPanel.this.addComponentAsBound(ClientCatalog.getMessage("NAS_Permissions"),
							FluidFsSmbShareSecurityPanel.this.accountsTable);
					FluidFsSmbShareSecurityPanel.this.addComponentAsBound("", buttonsPanel);
				}

				// The enumeration control is added in both modes, below the permissions section
				// when that section exists.
				FluidFsSmbShareSecurityPanel.this.addBound(FluidFsSmbShareSecurityPanel.this.uiEnableAccessBasedEnumerationBound);
				if (bEnhancedSecurity) {
					FluidFsSmbShareSecurityPanel.this.addBound(FluidFsSmbShareSecurityPanel.this.uiRequireAesBasedEncryptionBound);
				}
			}
		});
	}

	/**
	 * Flattens the permissions in list order. For example, account A with two permissions and B
	 * with one give the array A1, A2, B1. An empty account list gives an empty array, not null.
	 */
	private void updatePermissions() {
		ArrayList<FluidFsShareLevelPermission> lstPermissions = new ArrayList<>();

		for (FluidFsAccountUi account : this.accounts) {
			for (FluidFsShareLevelPermission p : account.getShareLevelPermissions()) {
				lstPermissions.add(p);
			}
		}
		this.aPermissions = lstPermissions.toArray(new FluidFsShareLevelPermission[lstPermissions.size()]);
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// The permissions must be set before the async start, or the method would run without
		// them.
		this.method.setShareLevelPermission(this.aPermissions);

		handleAsyncTask(ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public String getWebHelpLocation() {
		return WebHelpUtil.TAB_FLUIDFS_SMB_SECURITY;
	}
}
