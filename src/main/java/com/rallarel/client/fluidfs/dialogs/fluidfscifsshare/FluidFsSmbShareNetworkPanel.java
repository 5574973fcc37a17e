/*
 * Shows the client networks an SMB share's access can be limited to, with a checkbox that turns
 * the limit on or off and buttons to add or remove networks. The controls are built once, the
 * first time the tab is selected. After that, refreshUiData clears the panel and lays it out again
 * on the Swing event thread. A removed network is recorded in lstNetworksToRemove and dropped from
 * the table. Applying the dialog starts the share's modify method asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsClientNetwork;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.objects.network.FluidFsClientNetworkUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.SwingUtilities;

public class FluidFsSmbShareNetworkPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
	private static final long serialVersionUID = 700203362705742342L;

	private final FluidFsSmbShare share;
	
	/**
	 * Makes sure the controls are created only once, however often the tab is selected.
	 */
	private boolean beenSelected = false;
	private final FluidFsSmbShare.FluidFsSmbShareModifyMethod method;
	/**
	 * Kept by reference; every layout refresh reloads the table from this list.
	 */
	private final List<FluidFsClientNetworkUi> lstNetworks;
	private CmlCheckBox uiEnableSubnetsCheckbox = null;
	private CmlTablePanel<FluidFsClientNetwork, FluidFsClientNetworkUi> networksTable = null;
	private CmlButton addNetworkButton;
	private CmlButton removeNetworkButton;
	private final FluidFsCapabilities capabilities;
	/**
	 * Gets each network the user takes out with the remove button, in click order.
	 */
	private final List<FluidFsClientNetworkUi> lstNetworksToRemove = new ArrayList<>();


	public FluidFsSmbShareNetworkPanel(FluidFsSmbShare inputShare, List<FluidFsClientNetworkUi> lstNetworks, FluidFsCluster cluster,
									   final Collection<FluidFsClientNetworkUi> lstNetworksInitial, FluidFsSmbShare.FluidFsSmbShareModifyMethod FluidFsSmbShareModifyMethod) {
		super(new BorderLayout(), FluidFsSmbShareModifyMethod, ClientCatalog.getMessage("NAS_Network"), null, true);
		this.share = inputShare;
		this.lstNetworks = lstNetworks;
		this.method = FluidFsSmbShareModifyMethod;
		// The capabilities are read once, here, from the service of the share's cluster, so
		// cluster must not be null.
		final FluidFsService fsService = FluidFsManager.get().getFluidFsService(cluster.getClusterId());
		this.capabilities = fsService.getCapabilities();
	}
	
	@Override
	public void setTabSelected() {
		// Later selections keep the existing controls and their edited state.
		if (!this.beenSelected) {
			this.beenSelected = true;
			this.createControls();
			this.refreshUi();
		}
	}

	private void createControls() {
		this.uiEnableSubnetsCheckbox =
				CmlCheckBox.create(FluidFsSmbShare.gLimitAccessToSpecifiedNetworksEnabled.getUiString(), this.share.isLimitAccessToSpecifiedNetworksEnabled());
		
		this.uiEnableSubnetsCheckbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				// The table and both buttons are always enabled or disabled together, following
				// the checkbox.
				if (FluidFsSmbShareNetworkPanel.this.uiEnableSubnetsCheckbox.isSelected()) {
					FluidFsSmbShareNetworkPanel.this.networksTable.setEnabled(true);
					FluidFsSmbShareNetworkPanel.this.addNetworkButton.setEnabled(true);
					FluidFsSmbShareNetworkPanel.this.removeNetworkButton.setEnabled(true);
				} else {
					FluidFsSmbShareNetworkPanel.this.networksTable.setEnabled(false);
					FluidFsSmbShareNetworkPanel.this.addNetworkButton.setEnabled(false);
					FluidFsSmbShareNetworkPanel.this.removeNetworkButton.setEnabled(false);
				}
				// Tells the dialog that the value has changed, including when the limit is
				// switched off.
				fireValueChanged();
			}
		});
		
		// Whether custom names are supported decides which column set the IPv6 table uses.
		boolean customNamesAllowed = this.capabilities.isClientNetworkCustomNamesSupported();
		
		this.networksTable = new CmlTablePanel<FluidFsClientNetwork, FluidFsClientNetworkUi>(CmlTablePanel.CmlTableType.NORMAL, true, false, FluidFsClientNetworkUi.getIpV6Columns(customNamesAllowed));
		
		this.addNetworkButton = CmlButton.create(ClientCatalog.getMessage("AddANetwork"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final FluidFsClientNetworkUi addedNetwork = addNetwork();
				// A null result means nothing was added, so the table stays as it is and no change
				// event fires.
				if (addedNetwork != null) {
					FluidFsSmbShareNetworkPanel.this.networksTable.addObject(addedNetwork);
					fireValueChanged();
				}
			}
		});
		
		this.removeNetworkButton = CmlButton.create(ClientCatalog.getMessage("RemoveANetwork"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final FluidFsClientNetworkUi networkToRemove = FluidFsSmbShareNetworkPanel.this.networksTable.getSelected();
				// With no row selected, the click does nothing.
				if (networkToRemove != null) { // TODO else dialog displaying nothing was selected
					lstNetworksToRemove.add(networkToRemove);
					FluidFsSmbShareNetworkPanel.this.networksTable.removeObject(networkToRemove);
					fireValueChanged();
				}
			}
		});
		
		// The listener reacts only to clicks, so the starting disabled state is set here to match
		// an unchecked box.
		if (!this.share.isLimitAccessToSpecifiedNetworksEnabled()) {
			this.networksTable.setEnabled(false);
			this.addNetworkButton.setEnabled(false);
			this.removeNetworkButton.setEnabled(false);
		}
		
		
	}
	
	// Adding a network is not supported yet, so nothing is added.
	private FluidFsClientNetworkUi addNetwork() {
		return null;
	}
	
	@Override
	public void refreshUiData() {
		// Runs on the Swing event thread. It needs createControls to have run first; before that
		// the table, checkbox and buttons are null.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Everything is removed first, so repeated refreshes do not add the components
				// twice.
				FluidFsSmbShareNetworkPanel.this.removeAll();
				
				FluidFsSmbShareNetworkPanel.this.networksTable.updateTable(lstNetworks);
							
				FluidFsSmbShareNetworkPanel.this.add(FluidFsSmbShareNetworkPanel.this.uiEnableSubnetsCheckbox, BorderLayout.NORTH);
				FluidFsSmbShareNetworkPanel.this.add(FluidFsSmbShareNetworkPanel.this.networksTable, BorderLayout.CENTER);
				
				Box buttonsPanel = Box.createHorizontalBox();
				// The glue goes first, so the buttons sit at the right-hand end.
				buttonsPanel.add(Box.createHorizontalGlue());
				buttonsPanel.setOpaque(false);
				buttonsPanel.add(FluidFsSmbShareNetworkPanel.this.addNetworkButton);
				buttonsPanel.add(CmlUiUtil.getSmallSpacerX()); 
				buttonsPanel.add(FluidFsSmbShareNetworkPanel.this.removeNetworkButton);
				FluidFsSmbShareNetworkPanel.this.add(buttonsPanel, BorderLayout.SOUTH);
			}
		});
				
	}
	
	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)throws RallarelApiMethodException {				
		// Returns okay once the async task has been handed off; a failure to start it throws
		// RallarelApiMethodException.
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		return CmlDialog.CmlDialogAnswer.okay();
	}
}
