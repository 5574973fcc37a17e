/*
 * Wizard step in initial storage center configuration that reviews SAS controller ports and then
 * gives them the back-end purpose. setupUi decides whether there is work to do. When the
 * configuration data reports existing back-end ports, or no back-end ports, it shows a message and
 * clears runMethod. Otherwise it fetches the default back-end port list into portList and shows it
 * in a tree grouped into up and down ports. runApiMethod changes every port in portList to
 * back-end use, refreshes cached port data and the shared PortConfigurationData, and then marks
 * the port configuration tasks finished. setupUi must run first, because portList is filled only
 * there.
 */
package com.rallarel.client.storagecenter.dialogs.port.configurepanels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.UnusedPortNodeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

public class BackendReviewPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = 7123936519669558545L;

	private final GetSetScInterface initialConfigInterface;
	private ScControllerPort[] portList;
	private final PortConfigurationData data;
	private CmlTreeTablePanel treeTable;
	/**
	 * Reset to true at the start of each setupUi call and cleared on either message-only path.
	 * This means revisiting the card decides afresh whether ports are changed.
	 */
	private boolean runMethod = true;

	public BackendReviewPanel(final PortConfigurationData data, final GetSetScInterface initialConfigInterface) {
		super("BackendReviewPanel", null, false);
		this.initialConfigInterface = initialConfigInterface;
		this.data = data;
	}

	@Override
	public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
		this.runMethod = true;
		// Clears components from an earlier visit, so messages and the tree are not added twice.
		removeAll();
		// When both flags are set, the existing back-end message wins.
		if (this.data.isExistingBackendPorts()) {
			addMessageMultiLine(ClientCatalog.getMessage("SC_ExistingFcFaultDomains"), 540);
			this.runMethod = false;
		} else if (this.data.isNoBackendPorts()) {
			addMessageMultiLine(ClientCatalog.getMessage("SC_NoBackendPorts"), 540);
			this.runMethod = false;
		} else {
			try {
				// Kept in a field because runApiMethod later changes exactly these ports.
				this.portList = ScControllerPort.runGetDefaultBackEndPortList(ConnectionManager.getService(),
						this.initialConfigInterface.getStorageCenter().getApiObject());
				final Collection<ScControllerPortUi> portUiList = CmlApiScUiObject.createAttributeList(
						ScControllerPortUi.class, this.portList, this.initialConfigInterface.getStorageCenter()
								.getService());

				// The tree is built once and reused across visits. removeAllNodes below empties it
				// before it is filled again.
				if (this.treeTable == null) {
					this.treeTable = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, new Dimension(400,
							350), true, false, ScControllerPortUi.getBackendColumns());
				}

				this.treeTable.removeAllNodes();
				final ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>> expandList = new ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>>();
				CmlTreeTablePanel.TreeTableTreeNode<?> used;
				CmlTreeTablePanel.TreeTableTreeNode<?> down;
				// Two root groups. The first holds the ports from the default back-end list, with
				// no status filter. The second holds SAS ports reported as down and gets an extra
				// last-entry message.
				used = this.treeTable.addObject(null, new UnusedPortNodeUi(ClientCatalog.getMessage("SC_SasPortsUp"),
						this.initialConfigInterface.getStorageCenter()));
				expandList.add(used);
				down = this.treeTable.addObject(null, new UnusedPortNodeUi(ClientCatalog.getMessage("SC_SasPortsDown"),
						this.initialConfigInterface.getStorageCenter(), ClientCatalog.getMessage("SC_LastEntryInTree")));
				expandList.add(down);
				for (final ScControllerPortUi port : portUiList) {
					port.loadSecondaryObjects(this.initialConfigInterface.getStorageCenter().getService());
					this.treeTable.addObject(used, port);
				}
				final Collection<ScControllerPortUi> fullPortList = this.initialConfigInterface.getStorageCenter()
						.getService().getScControllerPortList();
				// Filter over every controller port. For example, a SAS port with status Down is
				// added under the down group, while a SAS port that is up, or a port of another
				// transport type, is skipped.
				for (final ScControllerPortUi port : fullPortList) {
					if (port.getApiObject().getTransportType() == TransportTypeEnum.Sas
							&& port.getApiObject().getStatus() == StatusEnum.Down) {
						port.loadSecondaryObjects(this.initialConfigInterface.getStorageCenter().getService());
						this.treeTable.addObject(down, port);
					}
				}
				// The groups are expanded only after all their children have been added.
				for (final CmlTreeTablePanel.TreeTableTreeNode<?> node : expandList) {
					this.treeTable.expandNode(node);
				}
			} catch (final RallarelApiException e) {
				return CmlDialog.CmlDialogAnswer.errorId("SC_UnableToGetBackendList", ClientCatalog.getCatalog());
			} catch (final RallarelApiMethodException e) {
				return CmlDialog.CmlDialogAnswer.errorId("SC_UnableToGetBackendList", ClientCatalog.getCatalog());
			}
			addSection(ClientCatalog.getMessage("SC_ReviewBackendPorts"));
			addMessageMultiLine(ClientCatalog.getMessage("SC_AllSasUsedAsBackend"), 540);
			addComponent(this.treeTable);
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	protected CmlDialog.CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		if (this.runMethod) {
			// Each port's modify method is started asynchronously and waited on through
			// handleAsyncTask. A RallarelApiMethodException leaves this method, so the remaining
			// steps, including marking the tasks finished, are skipped.
			for (final ScControllerPort port : this.portList) {
				final ScControllerPort.ScControllerPortModifyMethod method = port.getModifyMethod(ConnectionManager.getService());
				method.setPurpose(ControllerPortPurposeEnum.BackEnd);
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}
			// Both port caches are flushed first, so that updateData reads the ports with their
			// new purpose.
			this.initialConfigInterface.getStorageCenter().getService().flushScControllerPortHash();
			this.initialConfigInterface.getStorageCenter().getService().flushScControllerPortConfigurationHash();
			ConfigurePortsPanel.updateData(this.initialConfigInterface.getStorageCenter(), this.data);
		}
		// Runs even when runMethod is false, so the message-only paths also record the
		// ConfigurePorts and ConfigureIoPorts tasks as finished.
		setInitialConfigTaskFinished(refreshPanel);
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Errors are shown in an exception dialog and not passed on. The method returns okay in every
	 * case, and runApiMethod ignores its result.
	 */
	private CmlDialog.CmlDialogAnswer setInitialConfigTaskFinished(final CmlProgressPanel refreshPanel) {
		try {
			handleAsyncTask(ConnectionManager.getService(), this.initialConfigInterface.getStorageCenter().getService()
					.getConfiguration().getAddFinishedInitialConfigurationTasksMethod(ConnectionManager.getService(),
							new ScInitialConfigurationTasksEnum[] { ScInitialConfigurationTasksEnum.ConfigurePorts,
									ScInitialConfigurationTasksEnum.ConfigureIoPorts }).startMethodAsync(),
					refreshPanel);
		} catch (final RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
		} catch (final RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public boolean supportBackButton() {
		return true;
	}

	@Override
	public boolean supportForwardButton() {
		return true;
	}

	@Override
	public boolean supportSkipButton() {
		return false;
	}

	@Override
	public CmlDialog.CmlDialogAnswer goBackward(final CmlProgressPanel refreshPanel) {
		// Back always moves to the card named IscsiSelectPanel.
		return CmlDialog.CmlDialogAnswer.moveToCard("IscsiSelectPanel");
	}

	@Override
	public CmlDialog.CmlDialogAnswer setSelected() {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialog.CmlDialogAnswer goForward(final CmlProgressPanel refreshPanel) {
		// Forward is routed through onOkay.
		return onOkay(refreshPanel);
	}

	@Override
	public CmlDialog.CmlDialogAnswer skip(final CmlProgressPanel refreshPanel) {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	@Override
	public String getForwardButtonLabel() {
		return null;
	}
}
