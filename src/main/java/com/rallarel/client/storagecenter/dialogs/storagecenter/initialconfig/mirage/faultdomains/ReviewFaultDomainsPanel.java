/*
 * Shows a wizard page that lists the storage center's front-end fault domains and their physical
 * ports in a tree table, with a hardware picture of the selected port below it. setupUi builds the
 * page once: it picks the column set from the domains' transport type, wires the selection, copy
 * and help links, then calls refreshTree, which fills the tree and stores portList. The copy
 * handler later reads portList to match API ports to UI ports by instance id, so it relies on
 * refreshTree having run. Going forward delegates to onOkay, and runApiMethod marks the initial
 * configuration task finished.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.faultdomains;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiEmScStatusObject;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScFibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScSasFaultDomain;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.ScMirageInitialConfigurationDialog;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.sc.EmEnclosureWithPortsHardwareView;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlSVGPanel;
import com.rallarel.ui.panels.CmlTreeTablePanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard step that serves both as a method panel with an API action and as a wizard listener
 * answering the navigation questions.
 */
public class ReviewFaultDomainsPanel extends CmlMethodDialogPanel implements CmlWizardListener

{
	private static final long		serialVersionUID	= -7235734424567706577L;
	/**
	 * Source of the storage center for this wizard; setupUi and refreshTree read it, and
	 * runApiMethod uses its serial number.
	 */
	private final GetSetScInterface	initialConfigInterface;
	/**
	 * Captured on the first setupUi call; createHardwareView passes it to every view it builds, so
	 * it must be set before any view is drawn.
	 */
	private StorageCenterUi			sc;
	/**
	 * Guards the one-time build in setupUi; later calls skip straight to refreshUi, so the tree
	 * and sections are not added twice.
	 */
	private boolean					initialized			= false;
	private CmlTreeTablePanel		treeTable;

	/**
	 * Every controller port from the service, replaced on each refreshTree; the copy handler
	 * searches it to turn API ports into UI ports with slot and controller data.
	 */
	private Collection<ScControllerPortUi>	portList;
	/**
	 * Holds exactly one hardware view at a time; createHardwareView swaps its single child.
	 */
	private final CmlPanel					hardwareViewPanel	= new CmlPanel(new BorderLayout(), false);
	/**
	 * Shared by the panel and each view placed in it, so swapping views keeps the same 700 by 185
	 * scaled area.
	 */
	private final CmlUiDimension			hardwareViewsize	= CmlUiUtil.getDimension(700, 185);
	/**
	 * Created in setupUi with a placeholder count and rewritten by refreshTree with the real
	 * number of listed domains.
	 */
	private CmlLabel						faultDomainMessage;

	public ReviewFaultDomainsPanel(GetSetScInterface initialConfigInterface)
	{
		super("ReviewFaultDomains", null, true);
		this.initialConfigInterface = initialConfigInterface;
		this.alwaysChanged = true;
		setWebHelpLocation("Review_FE_Configuration");
	}

	@Override
	public CmlDialog.CmlDialogAnswer setupUi (CmlProgressPanel refreshPanel)
	{
		if (!initialized)
		{
			this.sc = initialConfigInterface.getStorageCenter();

			// Type starts as iSCSI and the loop stops at the first Fibre Channel or SAS domain;
			// otherwise it ends as the last domain's type. For domains iSCSI then FC it becomes
			// FibreChannel; for an empty list it stays iSCSI.
			TransportTypeEnum type = TransportTypeEnum.Iscsi;
			ArrayList<CmlApiUiColumn> columns = ScControllerPortUi.getFibreChannelTreeTableColumns();
			Collection<ScFaultDomainUi> fdList = sc.getService().getScFaultDomainList();
			for (ScFaultDomainUi fd : fdList)
			{
				type = fd.getApiObject().getTransportType();
				if (type == TransportTypeEnum.FibreChannel || type == TransportTypeEnum.Sas)
					break;
			}

			// Fibre Channel columns stay the default for any type other than iSCSI or SAS.
			if (type == TransportTypeEnum.Iscsi)
			{
				columns = ScControllerPortUi.getIscsiTreeTableColumns(false);
			}
			else if (type == TransportTypeEnum.Sas)
			{
				columns = ScControllerPortUi.getSasTreeTableColumns();
			}
			// table of items for fc, iscsi or sas
			this.treeTable = new CmlTreeTablePanel(CmlTreeTablePanel.CmlTreeTableType.NORMAL,
					CmlUiUtil.getDimension(700, 200), false, false, columns);
			treeTable.setContext(0);
			// A selected port row shows that port's full enclosure; a fault domain row or an empty
			// selection falls back to the whole-system view.
			this.treeTable.addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged (ListSelectionEvent e)
				{
					final CmlApiUiObject<?> selected = treeTable.getSelected();
					if (selected != null && selected instanceof ScControllerPortUi)
					{
						createHardwareView((ScControllerPortUi) selected);
					}
					else
					{
						createHardwareView(null);
					}
				}
			});
			// Builds a plain-text summary of every fault domain and copies it to the system
			// clipboard.
			CmlButton copyButton = CmlButton.createHyperLinkButton(
					ClientCatalog.getMessage("SC_CopyToClipboard"), new ActionListener()
					{
						@Override
						public void actionPerformed (ActionEvent e)
						{
							try
							{
								// Each label is set to 42 characters by Util.setStringToLength
								// before its value is appended, giving a fixed label column.
								int column1Length = 42;
								StringBuilder strBuff = new StringBuilder();
								strBuff.append("================================================================\r\n");
								strBuff.append(ClientCatalog.getMessage("SC_FaultDomainSummary"))
										.append("\r\n");
								strBuff.append("================================================================\r\n");
								// Walks the full fdList, so embedded domains that refreshTree
								// leaves out of the tree still appear in the copied text.
								for (ScFaultDomainUi fd : fdList)
								{
									strBuff.append(
											Util.setStringToLength(fd.getApiObject().getName(),
													column1Length))
											.append("\r\n");

									if (fd.getApiObject() instanceof ScIscsiFaultDomain)
									{
										// Format of iSCSI
										// Front End Fault Domain 1
										// Target IPV4 Address:10.10.10.100
										// Subnet Mask:255.255.254.0
										// Gateway:10.5.29.246
										// iscsi_9_1_1 Status:Link Up
										// iscsi_9_1_1 IP Address:10.10.10.100
										ScIscsiFaultDomain iscsiFd = (ScIscsiFaultDomain) fd
												.getApiObject();
										strBuff.append(Util.setStringToLength(
												ScIscsiFaultDomain.gTargetIpv4Address.getUiString(),
												column1Length));
										strBuff.append(iscsiFd.getTargetIpv4Address()).append(
												"\r\n");
										strBuff.append(Util.setStringToLength(
												ScIscsiFaultDomain.gSubnetMask.getUiString(),
												column1Length));
										strBuff.append(iscsiFd.getSubnetMask()).append("\r\n");
										strBuff.append(Util.setStringToLength(
												ScIscsiFaultDomain.gGateway.getUiString(),
												column1Length));
										strBuff.append(iscsiFd.getGateway()).append("\r\n");
										// Each physical port of the domain is matched to its UI
										// object by instance id; this nested search costs domain
										// ports times portList size, and ports not found in
										// portList are silently left out.
										for (ScControllerPort portInstance : iscsiFd
												.getPhysicalPortList(ConnectionManager.getService()))
										{
											for (ScControllerPortUi port : portList)
											{
												if (portInstance.getInstanceId().equals(
														port.getApiObject().getInstanceId()))
												{
													// The display name combines the configured slot-port
													// value with the controller index through a catalog
													// message.
													String name = ClientCatalog.getMessage(
															Locale.getDefault(),
															"SC_SlotPortController",
															String.valueOf(port.getConfiguration()
																	.getSlotPort()),
															String.valueOf(port.getApiObject()
																	.getControllerIndex()));
													// iscsi_9_1_1 Status:Link Up
													strBuff.append(
															Util.setStringToLength(
																	name
																			+ " "
																			+ RallarelApiEmScStatusObject.gStatus
																					.getUiString(),
																	column1Length)).append(
															port.getApiObject().getStatus())
															.append("\r\n");
													// iscsi_9_1_1 IP Address:10.10.10.100
													strBuff.append(
															Util.setStringToLength(
																	name
																			+ " "
																			+ ScControllerPort.gIscsiIpAddress
																					.getUiString(),
																	column1Length)).append(
															port.getApiObject().getIscsiIpAddress())
															.append("\r\n");
												}
											}
										}
									}
									else if (fd.getApiObject() instanceof ScSasFaultDomain)
									{
										// Format of SAS
										// Front End Fault Domain 1
										// Port 16 Status:Online
										// Port 16 WWN:500C0FF0E4559010
										ScSasFaultDomain sasFd = (ScSasFaultDomain) (Object) fd
												.getApiObject();
										// Same matching as the iSCSI case, but each SAS port
										// prints status and WWN instead of an IP address.
										for (ScControllerPort portInstance : sasFd
												.getPhysicalPortList(ConnectionManager.getService()))
										{
											for (ScControllerPortUi port : portList)
											{
												if (portInstance.getInstanceId().equals(
														port.getApiObject().getInstanceId()))
												{
													String name = ClientCatalog.getMessage(
															Locale.getDefault(),
															"SC_SlotPortController",
															String.valueOf(port.getConfiguration()
																	.getSlotPort()),
															String.valueOf(port.getApiObject()
																	.getControllerIndex()));
													// Port 16 Status:Online
													strBuff.append(
															Util.setStringToLength(
																	name
																			+ " "
																			+ RallarelApiEmScStatusObject.gStatus
																					.getUiString(),
																	column1Length)).append(
															port.getApiObject().getStatus())
															.append("\r\n");
													// Port 16 WWN:500C0FF0E4559010
													strBuff.append(
															Util.setStringToLength(
																	name
																			+ " "
																			+ ScControllerPort.gWwn
																					.getUiString(),
																	column1Length)).append(
															port.getApiObject().getWwn())
															.append("\r\n");
												}
											}
										}
									}
									else if (fd.getApiObject() instanceof ScFibreChannelFaultDomain)
									{
										// Format of Fibre Channel
										// Front End Fault Domain 1
										// Port 1 Status:Up
										// Port 1 Physical Wwn:5000D31000DE06CD
										// Port 1 Virtual Wwn:5000D31000DE06CE, 5000D31000DE06CF, 5000D31000DE06D0, 5000D31000DE06D1, 5000D31000DE06D2,
										// 5000D31000DE06D3, 5000D31000DE06D4, 5000D31000DE06D5
										ScFibreChannelFaultDomain fcFd = (ScFibreChannelFaultDomain) (Object) fd
												.getApiObject();
										// Fibre Channel ports print status, physical WWN, and,
										// when present, their virtual WWNs.
										for (ScControllerPort portInstance : fcFd
												.getPhysicalPortList(ConnectionManager.getService()))
										{
											for (ScControllerPortUi port : portList)
											{
												if (portInstance.getInstanceId().equals(
														port.getApiObject().getInstanceId()))
												{
													String name = ClientCatalog.getMessage(
															Locale.getDefault(),
															"SC_SlotPortController",
															String.valueOf(port.getConfiguration()
																	.getSlotPort()),
															String.valueOf(port.getApiObject()
																	.getControllerIndex()));
													// Port 1 Status:Up
													strBuff.append(
															Util.setStringToLength(
																	name
																			+ " "
																			+ RallarelApiEmScStatusObject.gStatus
																					.getUiString(),
																	column1Length)).append(
															port.getApiObject().getStatus())
															.append("\r\n");
													// Port 1 Physical Wwn:5000D31000DE06CD
													strBuff.append(
															Util.setStringToLength(
																	name
																			+ " "
																			+ ClientCatalog
																					.getMessage("SC_NamePhsicalWwn"),
																	column1Length)).append(
															port.getApiObject().getWwn()).append(
															"\r\n");

													// Filled only because refreshTree called
													// loadVirtualPortList for Fibre Channel ports; when
													// it is null or empty, the virtual WWN line is
													// omitted.
													Collection<CmlApiUiObject<?>> vPorts = port
															.getSecondaryUiCollection("VirtualPortList");
													if (vPorts != null && vPorts.size() > 0)
													{
														StringBuilder portBuff = new StringBuilder();
														// The counter adds a separator after every WWN
														// except the last, so three WWNs A, B, C give "A, B,
														// C".
														int count = 0;
														for (CmlApiUiObject<?> obj : vPorts)
														{
															ScControllerPortUi vPort = (ScControllerPortUi) obj;
															portBuff.append(vPort.getApiObject()
																	.getWwn());
															count++;
															if (count < vPorts.size())
																portBuff.append(", ");

														}
														// Port 1 Virtual Wwn:5000D31000DE06CE, 5000D31000DE06CF, 5000D31000DE06D0, 5000D31000DE06D1,
														// 5000D31000DE06D2,
														// 5000D31000DE06D3, 5000D31000DE06D4, 5000D31000DE06D5
														strBuff.append(
																Util.setStringToLength(
																		name
																				+ " "
																				+ ClientCatalog
																						.getMessage("SC_VirtualWwn"),
																		column1Length)).append(
																portBuff.toString()).append("\r\n");
													}
												}
											}
										}
									}
									// A blank line separates one domain's block from the next.
									strBuff.append("\r\n");
								}

								// The clipboard is set only after the whole text is built. If an
								// API call throws, nothing is copied and an error message is
								// shown.
								StringSelection stringSelection = new StringSelection(
										strBuff.toString());
								// Setting contents with a null owner means this panel gets no
								// notice when the clipboard is later replaced.
								Clipboard clpbrd = Toolkit.getDefaultToolkit()
										.getSystemClipboard();
								clpbrd.setContents(stringSelection, null);
							}
							catch (RallarelApiException e1)
							{
								// Either API failure leaves the clipboard untouched and shows the
								// exception to the user.
								e1.printStackTrace();
								CmlUiUtil.showExceptionDialog(e1);
							}
							catch (RallarelApiMethodException e1)
							{
								e1.printStackTrace();
								CmlUiUtil.showExceptionDialog(e1);
							}
						}
					});
			// Added to the page only in the Fibre Channel case below, since it opens zoning help.
			CmlButton moreInfoButton = CmlButton.createHyperLinkButton(
					ClientCatalog.getMessage("GENERAL_MoreInformation"), new ActionListener()
					{
						@Override
						public void actionPerformed (ActionEvent e)
						{
							WebHelpUtil.showAdvisor("Fibre_Channel_Zoning_Requirements");
						}
					});
			this.hardwareViewPanel.setSize(hardwareViewsize);
			this.hardwareViewPanel.setPreferredSize(hardwareViewsize);
			// Starts with the whole-system view before any row is selected.
			createHardwareView(null);

			addSection(ClientCatalog.getMessage("SC_ReviewFrontEndConfiguration"));
			// Shown first with a count of 2; refreshTree replaces it with the number of
			// non-embedded domains.
			faultDomainMessage = addMessageMultiLine(
					ClientCatalog.getMessage("SC_FcSasMirageFaultDomainMessage", Long.valueOf(2L)), 500);
			addComponentNoFill(copyButton);

			// Zoning guidance with bullets for physical and virtual WWNs appears only when a Fibre
			// Channel domain was found.
			if (type == TransportTypeEnum.FibreChannel)
			{
				addSection();
				addSubSection(ClientCatalog.getMessage("SC_FcGuidelines"));
				addMessageMultiLine(ClientCatalog.getMessage("SC_FcGuidelinesMessage"), 500);
				addComponentNoFill(CmlLabel.createLabel(
						ClientCatalog.getMessage("SC_IncludeAllPhyWwnInZone"),
						CmlImageManager.getInstance().getMiscImage("bullet")));
				addComponentNoFill(CmlLabel.createLabel(
						ClientCatalog.getMessage("SC_IncludeAllVirWwnInZone"),
						CmlImageManager.getInstance().getMiscImage("bullet")));
				addComponentNoFill(moreInfoButton);
			}

			addSection();
			addComponentNoFill(treeTable);
			addComponentNoFill(this.hardwareViewPanel);

			// Runs last in the build so the message label it updates already exists.
			refreshTree(sc, fdList);

			initialized = true;
		}
		// Runs on every call, including revisits of the page after the first build.
		refreshUi();
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Replaces the panel's content with a new view: the whole enclosure set when port is null,
	 * else the selected port's full-enclosure view.
	 */
	private void createHardwareView (ScControllerPortUi port)
	{
		final CmlSVGPanel hardwareView;
		if (port == null)
		{
			hardwareView = new EmEnclosureWithPortsHardwareView(sc);
		}
		else
		{
			hardwareView = port.getHardwareViewFullEnclosure(sc);
		}
		// Removing first keeps the CENTER slot to one component; revalidate and repaint below make
		// Swing lay out and draw the swapped child.
		this.hardwareViewPanel.removeAll();
		this.hardwareViewPanel.add(hardwareView, BorderLayout.CENTER);

		hardwareView.setSize(hardwareViewsize);
		hardwareView.setPreferredSize(hardwareViewsize);
		hardwareView.refreshUi();

		revalidate();
		repaint();
	}

	/**
	 * Rebuilds the tree from scratch: one node per non-embedded fault domain, with its non-virtual
	 * physical ports as children, all expanded at the end.
	 */
	private void refreshTree (StorageCenterUi sc, Collection<ScFaultDomainUi> fdList)
	{
		// clear
		treeTable.removeAllNodes();
		// Reloaded on each call so the copy handler sees the same port objects whose secondary
		// data was loaded here.
		portList = sc.getService().getScControllerPortList();
		// Put the fault domains in the tree
		ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>> expandList = new ArrayList<CmlTreeTablePanel.TreeTableTreeNode<?>>();
		int fdCount = 0;
		for (ScFaultDomainUi fd : fdList)
		{
			// Embedded domains get no node and are not counted in fdCount.
			if (fd.getApiObject().isEmbedded()) // dont add embedded
				continue;
			fdCount++;
			// The domain node is added before its ports are fetched, so an API failure leaves it
			// in the tree with any children added so far.
			final CmlTreeTablePanel.TreeTableTreeNode<?> parent = treeTable.addObject(null, fd);
			try
			{
				for (ScControllerPort portInstance : fd.getApiObject().getPhysicalPortList(
						ConnectionManager.getService()))
				{
					for (ScControllerPortUi port : portList)
					{
						if (portInstance.getInstanceId().equals(port.getApiObject().getInstanceId()))
							if (!port.getApiObject().isVirtual())
							{
								// Loads secondary objects for each matched physical port; Fibre
								// Channel ports also get their virtual port list, which the copy
								// handler reads.
								port.loadSecondaryObjects(initialConfigInterface
										.getStorageCenter().getService());
								// make sure to load virtual ports
								if (port.getApiObject().getTransportType() == TransportTypeEnum.FibreChannel)
									port.loadVirtualPortList(initialConfigInterface
											.getStorageCenter().getService());
								parent.addChild(port);
							}
					}
				}
			}
			catch (RallarelApiException e)
			{
				// Failures are logged rather than shown, and the loop moves on to the next domain.
				ClientLoggingUtil.logException(e, 16);
			}
			catch (RallarelApiMethodException e)
			{
				ClientLoggingUtil.logException(e, 16);
			}
			expandList.add(parent);
		}
		// For example, three domains with one embedded give a count of 2 in the message.
		faultDomainMessage.setText(ClientCatalog.getMessage("SC_FcSasMirageFaultDomainMessage",
				Long.valueOf(fdCount)));
		// Expansion runs after all nodes exist so every domain opens showing its ports.
		for (CmlTreeTablePanel.TreeTableTreeNode<?> node : expandList)
		{
			treeTable.expandNode(node);
		}
	}

	/**
	 * Looks up the service by the storage center's serial number and hands it to the dialog class,
	 * which marks the initial configuration task finished.
	 */
	protected CmlDialog.CmlDialogAnswer runApiMethod (CmlProgressPanel refreshPanel)
			throws RallarelApiMethodException
	{
		StorageCenterService service = StorageCentersManager.get().getScService(
				initialConfigInterface.getStorageCenter().getApiObject()
						.getSerialNumber());
		ScMirageInitialConfigurationDialog.setInitialConfigTaskFinished(refreshPanel, service, this);
		return CmlDialog.CmlDialogAnswer.okay();
	}

	public String getForwardButtonLabel ()
	{
		return null;
	}

	/**
	 * Back and forward are offered; skip is not.
	 */
	public boolean supportBackButton ()
	{
		return true;
	}

	public boolean supportForwardButton ()
	{
		return true;
	}

	public boolean supportSkipButton ()
	{
		return false;
	}

	/**
	 * Moving back or skipping needs no work on this page and always answers okay.
	 */
	public CmlDialog.CmlDialogAnswer goBackward (CmlProgressPanel refreshPanel)
	{
		return CmlDialog.CmlDialogAnswer.okay();
	}

	public CmlDialog.CmlDialogAnswer skip (CmlProgressPanel refreshPanel)
	{
		return CmlDialog.CmlDialogAnswer.okay();
	}

	public CmlDialog.CmlDialogAnswer setSelected ()
	{
		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Forward delegates to onOkay, the panel's normal confirm path.
	 */
	public CmlDialog.CmlDialogAnswer goForward (CmlProgressPanel refreshPanel)
	{
		return onOkay(refreshPanel);
	}
}
