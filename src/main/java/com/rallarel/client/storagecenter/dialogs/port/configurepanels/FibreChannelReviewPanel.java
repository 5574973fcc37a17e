/*
 * Builds a wizard page where the user reviews, creates, edits and removes Fibre Channel fault
 * domains, then sends them to the storage center. The page and its menu actions share the
 * PortConfigurationData object, which holds two lists: the fault domains and the FC ports still to
 * configure. Each menu action moves ports between these two lists by matching instance ids, then
 * calls refreshTree to rebuild the tree from both the data and the service's controller port list.
 * runApiMethod sends the list that refreshTree last captured in fdList, so setupUi must have run
 * before it.
 */
package com.rallarel.client.storagecenter.dialogs.port.configurepanels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.FibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScFibreChannelFaultDomain;
import com.rallarel.client.storagecenter.dialogs.port.ScFaultDomainDialog;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.FibreChannelFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.UnusedPortNodeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.menu.CmlBasicMenu;
import com.rallarel.ui.menu.CmlBasicMenuValidator;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FibreChannelReviewPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 7123936519669558545L;

	private final PortConfigurationData data;
	private final GetSetScInterface initialConfigInterface;

	private List<FibreChannelFaultDomain> fdList;

	private CmlBasicMenu menu;
	private CmlTreeTablePanel treeTable;

	/**
	 * Catalog id of the message shown under the section title; the three-argument constructor
	 * replaces this default.
	 */
	private String reviewMessageId = "SC_ConfigureFcMessage";

	public FibreChannelReviewPanel(PortConfigurationData data, GetSetScInterface initialConfigInterface) {
		super("FibreChannelReviewPanel", null, false);
		this.initialConfigInterface = initialConfigInterface;
		this.data = data;
	}

	/**
	 * Creates the panel with a custom message shown above the fault domain tree.
	 *
	 * @param data
	 * @param initialConfigInterface
	 * @param reviewMessageId catalog id of the review message
	 */
	public FibreChannelReviewPanel(PortConfigurationData data, GetSetScInterface initialConfigInterface,
			String reviewMessageId) {
		super("FibreChannelReviewPanel", null, false);
		this.initialConfigInterface = initialConfigInterface;
		this.data = data;
		this.reviewMessageId = reviewMessageId;
	}

	@Override
	public CmlDialog.CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {

		// The tree and its menu are built only on the first setupUi call; later calls reuse them
		// and only refresh the nodes and redo the layout.
		if (treeTable == null) {
			treeTable = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL, new Dimension(400, 350), true,
					false, FibreChannelFaultDomainUi.getFibreColumns());

			treeTable.setContext(0);

			// Accepts every selection, so the edit and remove items are enabled whatever is
			// selected; those actions check for a fault domain node themselves.
			CmlBasicMenuValidator validator = new CmlBasicMenuValidator() {

				@Override
				public boolean isValid(Collection<? extends CmlApiUiObject<?>> apiObjList) {
					boolean valid = true;
					return valid;
				}

			};

			if (menu == null) {
				menu = new CmlBasicMenu();
				menu.addMenuItem(ClientCatalog.getMessage("SC_CreateFaultDomain"),
						CmlImageManager.getInstance().getSmallImage("fault_domain", "object_add"),
						new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								FibreChannelFaultDomainUi fd = ScFaultDomainDialog.createFcFaultDomainMethodObj(
										initialConfigInterface.getStorageCenter(), data.getFcPortList(),
										data.getFibreChannelMode());

								// A null result leaves the data and the tree unchanged.
								if (fd != null) {
									data.getFibreChannelFaultDomains().add(fd.getObject());
									// so we need to remove the ports from
									// portsToConfigure
									ArrayList<RallarelApiObjectInstance<ScControllerPort>> removeList = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
									// Ports are collected first so the port list is not changed
									// while the fault domain's own port list is walked.
									for (RallarelApiObjectInstance<ScControllerPort> port : fd.getObject()
											.getPorts()) {
										removeList.add(port);
									}

									// loop over the portsToConfigure list and
									// remove
									List<ScControllerPortUi> portList = data.getFcPortList();
									// Ports are matched by instance id, and only the first match
									// is removed, so an id that is not in the list is skipped. For
									// example, a new domain with ports A and B takes both A and B
									// out of the ports still to configure.
									for (RallarelApiObjectInstance<ScControllerPort> portApi : removeList) {
										ScControllerPortUi portToRemove = null;

										for (ScControllerPortUi portUi : portList) {
											if (portApi.getInstanceId()
													.equals(portUi.getApiObject().getInstanceId())) {
												portToRemove = portUi;
												break;
											}
										}

										if (portToRemove != null) {
											portList.remove(portToRemove);
										}
									}

									refreshTree();
								}
							}
						});

				menu.addMenuItem(ClientCatalog.getMessage("SC_EditFaultDomain"),
						CmlImageManager.getInstance().getSmallImage("fault_domain", "properties"),
						new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								CmlApiUiObject<?> selected = treeTable.getSelected();
								if (selected instanceof FibreChannelFaultDomainUi) {
									FibreChannelFaultDomainUi currentfd = (FibreChannelFaultDomainUi) selected;

									FibreChannelFaultDomainUi newFd = ScFaultDomainDialog.editFcFaultDomainMethodObj(
											initialConfigInterface.getStorageCenter(), currentfd, data.getFcPortList(),
											data.getFibreChannelMode());

									if (newFd != null) {
										// Find the fault domain which is selected
										// and remove it.
										data.getFibreChannelFaultDomains().remove(currentfd.getObject());

										// add the new fault domain
										data.getFibreChannelFaultDomains().add(newFd.getObject());

										// Ports the old version of the fault
										// domain was attached to.
										ArrayList<RallarelApiObjectInstance<ScControllerPort>> addList = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
										for (RallarelApiObjectInstance<ScControllerPort> port : currentfd
												.getObject().getPorts()) {
											addList.add(port);
										}

										// Ports the new version of the fault
										// domain is attached to.
										ArrayList<RallarelApiObjectInstance<ScControllerPort>> removeList = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
										for (RallarelApiObjectInstance<ScControllerPort> port : newFd.getObject()
												.getPorts()) {
											removeList.add(port);
										}

										// Returned ports come from the service's full controller
										// port list, because they were removed from the data's FC
										// port list when the old domain claimed them.
										Collection<ScControllerPortUi> fullPortList = initialConfigInterface
												.getStorageCenter().getService().getScControllerPortList();
										List<ScControllerPortUi> portList = data.getFcPortList();

										// Give the ports of the old fault domain
										// back to the list of ports to configure.
										for (RallarelApiObjectInstance<ScControllerPort> portApi : addList) {
											for (ScControllerPortUi portUi : fullPortList) {
												if (portApi.getInstanceId().equals(portUi.getApiObject().getInstanceId())) {
													// Secondary objects are loaded so the port shows its
													// full details once it is listed again.
													portUi.loadSecondaryObjects(initialConfigInterface.getStorageCenter().getService());
													portList.add(portUi);
													break;
												}
											}
										}

										// Remove the ports now used by the new
										// fault domain from the list of ports to
										// configure.
										for (RallarelApiObjectInstance<ScControllerPort> portApi : removeList) {
											ScControllerPortUi portToRemove = null;

											for (ScControllerPortUi portUi : portList) {
												if (portApi.getInstanceId().equals(portUi.getApiObject().getInstanceId())) {
													portToRemove = portUi;
													break;
												}
											}

											if (portToRemove != null) {
												portList.remove(portToRemove);
											}
										}

										refreshTree();
									}
								}
							}
						}, validator);

				menu.addMenuItem(ClientCatalog.getMessage("GENERAL_Remove"),
						CmlImageManager.getInstance().getMiscImage("delete"), new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								CmlApiUiObject<?> selected = treeTable.getSelected();
								if (selected instanceof FibreChannelFaultDomainUi) {
									FibreChannelFaultDomainUi fdToRemove = (FibreChannelFaultDomainUi) selected;
									// The domain is removed by equality with its method object.
									// Its ports then go back to the ports still to configure, the
									// same way the edit action returns the old domain's ports.
									data.getFibreChannelFaultDomains().remove(fdToRemove.getObject());

								ArrayList<RallarelApiObjectInstance<ScControllerPort>> addList = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
									for (RallarelApiObjectInstance<ScControllerPort> port : fdToRemove.getObject().getPorts()) {
										addList.add(port);
									}

									Collection<ScControllerPortUi> fullPortList = initialConfigInterface
											.getStorageCenter().getService().getScControllerPortList();
									List<ScControllerPortUi> portList = data.getFcPortList();
									// set front port so it can be configured
									for (RallarelApiObjectInstance<ScControllerPort> portApi : addList) {
										for (ScControllerPortUi portUi : fullPortList) {
											if (portApi.getInstanceId().equals(portUi.getApiObject().getInstanceId())) {
												portUi.loadSecondaryObjects(initialConfigInterface.getStorageCenter().getService());
												portList.add(portUi);

												break;
											}
										}
									}
									refreshTree();
								}
							}
						}, validator);
			}

			// The menu is attached once, together with the tree.
			treeTable.showMenu(menu);
		}

		// Rebuilds the nodes on every visit, so changes made on other wizard pages show up here.
		refreshTree();

		// Clears the earlier layout so that revisiting the page does not add the sections twice.
		removeAll();
		addSection(ClientCatalog.getMessage("SC_ConfigureFcFrontEndPorts"));
		addMessageMultiLine(ClientCatalog.getMessage(reviewMessageId), 540);
		addComponentAsBound(ClientCatalog.getMessage("SC_TransportMode"),
				CmlLabel.createLabel(data.getFibreChannelMode().getUiString()));
		addSection();
		addSubSection(ClientCatalog.getMessage("SC_ControllerPortFaultDomains"));
		addComponent(treeTable);

		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Refreshes the tree with the most up to date information about Fibre Channel ports and fault domains.
	 */
	private void refreshTree() {
		// Rebuilds the whole tree from scratch: one top-level node for each fault domain, then a
		// final node for unused ports.
		treeTable.removeAllNodes();
		// fdList holds the list this refresh drew, and runApiMethod later sends exactly that list.
		fdList = this.data.getFibreChannelFaultDomains();

		Collection<ScControllerPortUi> portList = initialConfigInterface.getStorageCenter().getService()
				.getScControllerPortList();
		ArrayList<ScControllerPortUi> usedPorts = new ArrayList<ScControllerPortUi>();
		ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>> expandList = new ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>>();

		// Add all the fcfault domain nodes
		for (FibreChannelFaultDomain fd : fdList) {

			FibreChannelFaultDomainUi fdUi = new FibreChannelFaultDomainUi(fd);

			CmlTreeTablePanel.TreeTableTreeNode<?> parent = treeTable.addObject(null, fdUi);

			for (RallarelApiObjectInstance<ScControllerPort> portInstance : fd.getPorts()) {
				for (ScControllerPortUi port : portList) {
					// Children are matched by instance id against the service's port list. Each
					// match is recorded in usedPorts so it is left out of the unused node.
					if (portInstance.getInstanceId().equals(port.getApiObject().getInstanceId())) {
						port.loadSecondaryObjects(initialConfigInterface.getStorageCenter().getService());
						parent.addChild(port);
						usedPorts.add(port);
					}
				}
			}

			expandList.add(parent);
		}

		// Add the unused ports node
		CmlTreeTablePanel.TreeTableTreeNode<?> unused = treeTable
				.addObject(null, new UnusedPortNodeUi(ClientCatalog.getMessage("SC_UnusedFibreChannelPorts"),
						initialConfigInterface.getStorageCenter(), ClientCatalog.getMessage("SC_LastEntryInTree")));

		// Add all the port nodes under the unused ports node
		for (ScControllerPortUi port : portList) {
			if (port.getApiObject().getTransportType() == TransportTypeEnum.FibreChannel) {
				// contains works here because usedPorts holds the same port objects taken from
				// portList. Only Fibre Channel ports that belong to no fault domain appear under
				// the unused node.
				if (!usedPorts.contains(port)) {
					port.loadSecondaryObjects(initialConfigInterface.getStorageCenter().getService());
					treeTable.addObject(unused, port);
				}
			}
		}

		expandList.add(unused);

		// Nodes are expanded only after all of them are added, so every fault domain and the
		// unused node start open.
		for (CmlTreeTablePanel.TreeTableTreeNode<?> node : expandList) {
			treeTable.expandNode(node);
		}
	}

	/* (non-Javadoc)
	 * @see com.rallarel.ui.dialog.CmlMethodDialogPanel#runApiMethod(com.rallarel.ui.panels.CmlProgressPanel)
	 */
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// Set the fault domains so that the data object knows what was created
		data.setFibreChannelFaultDomains(this.fdList);

		// The API method takes an array, so the list is copied into one in the same order.
		FibreChannelFaultDomain[] fdArray = new FibreChannelFaultDomain[fdList.size()];
		for (int i = 0; i < this.fdList.size(); i++) {
			fdArray[i] = this.fdList.get(i);
		}

		// set the fault domains
		this.handleAsyncTask(ConnectionManager.getService(),
				ScFibreChannelFaultDomain.getSetInitialFaultDomainsMethod(ConnectionManager.getService(), fdArray,
						initialConfigInterface.getStorageCenter().getApiObject()).startMethodAsync(),
				refreshPanel);

		// The controller port caches are flushed after the fault domains are set, so updateData
		// reads the new port state instead of cached values.
		initialConfigInterface.getStorageCenter().getService().flushScControllerPortHash();

		initialConfigInterface.getStorageCenter().getService().flushScControllerPortConfigurationHash();

		// update the data objects
		ConfigurePortsPanel.updateData(initialConfigInterface.getStorageCenter(), this.data);

		return CmlDialog.CmlDialogAnswer.okay();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rallarel.ui.dialog.CmlWizardListener#supportBackButton()
	 */
	public boolean supportBackButton() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rallarel.ui.dialog.CmlWizardListener#supportForwardButton()
	 */
	public boolean supportForwardButton() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rallarel.ui.dialog.CmlWizardListener#supportSkipButton()
	 */
	public boolean supportSkipButton() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rallarel.ui.dialog.CmlWizardListener#goBackward(com.rallarel.ui
	 * .panels.CmlProgressPanel)
	 */
	public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		// Going back discards any fault domains built on this page, so the earlier page starts
		// from an empty list.
		data.clearFcFaultDomainList();		
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rallarel.ui.dialog.CmlWizardListener#setSelected()
	 */
	public CmlDialog.CmlDialogAnswer setSelected() {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rallarel.ui.dialog.CmlWizardListener#goForward(com.rallarel.ui
	 * .panels.CmlProgressPanel)
	 */
	public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		// Going forward delegates to the base panel's onOkay, passing on its answer.
		return this.onOkay(refreshPanel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.rallarel.ui.dialog.CmlWizardListener#skip(com.rallarel.ui.panels
	 * .CmlProgressPanel)
	 */
	public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rallarel.ui.dialog.CmlWizardListener#getForwardButtonLabel()
	 */
	public String getForwardButtonLabel() {
		return null;
	}

}
