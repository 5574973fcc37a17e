/*
 * Shows the final page of a storage center setup wizard: the initial configuration values held in
 * the shared data holder, a copy-to-clipboard link, and the step that submits them. setupUi
 * rebuilds the page on each call from the holder's initialize method and refills faultDomainList
 * and multiController. The copy link's listener reads those fields and the method only when it is
 * clicked, so its text follows the last setupUi call. Moving forward in the wizard calls the
 * inherited onOkay, and runApiMethod passes the holder's discovered storage center and the stored
 * method to the discovered storage centers service.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.methodobjects.DiscoveredScControllerPort;
import com.rallarel.api.methodobjects.DiscoveredScFaultDomain;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter;
import com.rallarel.api.objects.enterprisemanager.EmDiscoveredStorageCenter.EmDiscoveredStorageCenterInitializeConfigurationMethod;
import com.rallarel.client.storagecenter.EmDiscoveredStorageCentersService;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.faultdomains.IscsiConfigureFaultDomainPanel;
import com.rallarel.client.storagecenter.objects.port.DiscoveredScControllerPortEmApiMethodObject;
import com.rallarel.client.storagecenter.objects.port.DiscoveredScControllerPortUi;
import com.rallarel.client.storagecenter.objects.sc.EmDiscoveredStorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as a wizard page through CmlWizardListener: back and forward are offered, skip is not, and
 * forward submits the configuration.
 */
public class ConfirmPanel extends CmlMethodDialogPanel implements CmlWizardListener
{
	private static final long serialVersionUID = -7235734424567706577L;

	// This is where we are holding the data
	private final DiscoverScAndMethod setupdDataHolder;

	/**
	 * Assigned only in setupUi from the data holder. The copy listener, the labels and
	 * runApiMethod all read this same reference, so they match what the page was built from.
	 */
	private EmDiscoveredStorageCenterInitializeConfigurationMethod method;

	private CmlLabel nameLabel;
	private CmlLabel mgmtIpLabel;
	private CmlLabel controller1Label;
	private CmlLabel controller2Label;
	private CmlLabel subetLabel;
	private CmlLabel gatewayLabel;
	private CmlLabel domainLabel;
	private CmlLabel dnsLabel;
	private CmlLabel dns2Label;
	private CmlLabel emailLabel;

	/**
	 * Cleared and refilled from the method on each setupUi call. Its size decides whether the
	 * on-screen panel and the clipboard text get an iSCSI fault domain section.
	 */
	private final ArrayList<DiscoveredScFaultDomain> faultDomainList = new ArrayList<DiscoveredScFaultDomain>();
	/**
	 * Set to true in setupUi when more than one controller is detected. The copy listener reads it
	 * to decide whether the second controller address row goes into the clipboard text.
	 */
	private boolean multiController = false;
	/**
	 * Width of the label column in the clipboard text. Each click takes the maximum of this value
	 * and every column's width, so it can grow but is not lowered between clicks.
	 */
	private int column1Length = 0;

	public ConfirmPanel(DiscoverScAndMethod setupdDataHolder)
	{
		super("Confirm", null, false);
		this.setupdDataHolder = setupdDataHolder;
		setWebHelpLocation("Confirm_Configuration_Page");
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
	{
		// Clears earlier components so that showing the page again, for example after going back
		// and forward, does not add every row a second time.
		removeAll();

		// Re-read on every call so the page shows what the earlier wizard pages last stored in the
		// holder.
		method = setupdDataHolder.getInitializeMethod();
		final EmDiscoveredStorageCenterUi sc = setupdDataHolder.getSc();

		// The listener builds the text at click time from fields that setupUi sets further down,
		// so its content reflects the fault domains and controller count of the latest setup.
		CmlButton copyButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_CopyToClipboard"), new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ArrayList<CmlApiUiColumn> columns = new ArrayList<CmlApiUiColumn>();
				// Overrides the value because the service tag comes from the discovered storage
				// center, not from the initialize method passed in.
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gServiceTag, 120)
				{
					@Override
					public String getStringValue(RallarelEmApiMethod method)
					{
						return sc.getApiObject().getServiceTag();
					}
				});
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenter.gMacAddresses, 210)
				{
					@Override
					public String getStringValue(RallarelEmApiMethod method)
					{
						// Uses the column's overload that takes the storage center UI object,
						// since the MAC addresses belong to the discovered storage center rather
						// than the method.
						return getStringValue(sc);
					}
				});
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenterInitializeConfigurationMethod.gStorageCenterName, 200));
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenterInitializeConfigurationMethod.gManagementIpv4Address, 125));
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenterInitializeConfigurationMethod.gController1Ipv4Address, 125));
				if (multiController)
				{
					columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenterInitializeConfigurationMethod.gController2Ipv4Address, 125));
				}
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenterInitializeConfigurationMethod.gSubnetMask, 125));
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenterInitializeConfigurationMethod.gGatewayIpv4Address, 125));
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenterInitializeConfigurationMethod.gDomainName, 120));
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenterInitializeConfigurationMethod.gDnsServer, 120));
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenterInitializeConfigurationMethod.gSecondaryDnsServer, 120));
				columns.add(new CmlApiUiColumn(EmDiscoveredStorageCenterInitializeConfigurationMethod.gAdminEmailAddress, 120));

				for (CmlApiUiColumn column : columns)
				{
					// A column's width is the larger of its attribute's show length and its name
					// length, plus one separating space. For example, a name of 22 characters with
					// a show length of 15 gives 23.
					int showLength = Math.max(column.getApiAttribute() == null ? 0 : column.getApiAttribute().getShowLength(),
											column.getName() == null ? 0 : column.getName().length());
					column1Length = Math.max(showLength + 1, column1Length);
				}

				// The iSCSI columns only feed the width calculation here, so fault domain rows
				// line up with the summary rows in one shared label column.
				if (faultDomainList.size() > 0)
				{
					ArrayList<CmlApiUiColumn> iscsiColumns = new ArrayList<CmlApiUiColumn>();
					iscsiColumns.add(new CmlApiUiColumn(DiscoveredScFaultDomain.gTargetIpv4Address, 125));
					iscsiColumns.add(new CmlApiUiColumn(DiscoveredScFaultDomain.gSubnetMask, 125));
					iscsiColumns.add(new CmlApiUiColumn(DiscoveredScFaultDomain.gGatewayIpv4Address, 125));

					for (CmlApiUiColumn column : iscsiColumns)
					{
						int showLength = Math.max(column.getApiAttribute() == null ? 0 : column.getApiAttribute().getShowLength(),
												column.getName() == null ? 0 : column.getName().length());
						column1Length = Math.max(showLength + 1, column1Length);
					}
				}


				StringBuilder strBuff = new StringBuilder();
				// The banners and every row end in CRLF.
				strBuff.append("================================================================\r\n");
				strBuff.append(ClientCatalog.getMessage("SC_StorageCenterSettingsSummary")).append("\r\n");
				strBuff.append("================================================================\r\n");
				for (CmlApiUiColumn column : columns)
				{
					// Each row is the column name padded to column1Length, followed by the value
					// the column reads from the method.
					createRowToCopyToClipboard(strBuff, column1Length, column.getName(), column.getStringValue(method));
				}
				strBuff.append("\r\n");

				if (faultDomainList.size() > 0)
				{
					strBuff.append("================================================================\r\n");
					strBuff.append(ClientCatalog.getMessage("SC_IscsiFaultDomainSettingsSummary")).append("\r\n");
					strBuff.append("================================================================\r\n");


					// Counts from 1, so the first fault domain is labelled with index 1, as on
					// screen.
					int count = 0;
					for (DiscoveredScFaultDomain fd : faultDomainList)
					{
						count++;
						strBuff.append(ClientCatalog.getMessage(Locale.getDefault(), "SC_IscsiFaultDomainPlusIndex", count)).append("\r\n");

						// create rows for the fault domain
						createRowToCopyToClipboard(strBuff, column1Length, DiscoveredScFaultDomain.gTargetIpv4Address.getUiString(), fd.getTargetIpv4Address());
						createRowToCopyToClipboard(strBuff, column1Length, DiscoveredScFaultDomain.gSubnetMask.getUiString(), fd.getSubnetMask());
						createRowToCopyToClipboard(strBuff, column1Length, DiscoveredScFaultDomain.gGatewayIpv4Address.getUiString(), fd.getGatewayIpv4Address());

						// create rows for the ports assigned to the fault domain
						DiscoveredScControllerPort[] fdPorts = IscsiConfigureFaultDomainPanel.getOrderedPortListFromFaultDomain(fd);
						for (DiscoveredScControllerPort port : fdPorts)
						{
							String name = "";
							DiscoveredScControllerPortEmApiMethodObject portMethodObj = new DiscoveredScControllerPortEmApiMethodObject(port);
							// The port label is built exactly as in setupUi, so the clipboard
							// wording matches the on-screen rows.
							DiscoveredScControllerPortUi portUi = new DiscoveredScControllerPortUi(portMethodObj, port.getCanisterId() == 1, setupdDataHolder
																																					.getSc().getApiObject().getModel());
							name = portUi.getPortString();
							// The row label combines the port's slot port number with the
							// controller port string through the catalog message.
							name = ClientCatalog.getMessage(Locale.getDefault(), "SC_SlotPortController", String.valueOf(port.getSlotPort()), name);
							createRowToCopyToClipboard(strBuff, column1Length, name, port.getIpv4Address());
						}
						strBuff.append("\r\n");
					}
				}


				// Replaces the system clipboard contents with the text, passing no clipboard
				// owner.
				StringSelection stringSelection = new StringSelection(strBuff.toString());
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				clpbrd.setContents(stringSelection, null);
			}
		});

		// Each label captures the method's value once, at setup time; later changes to the method
		// are not shown until setupUi runs again.
		nameLabel = CmlLabel.createMessage(method.getStorageCenterName());
		mgmtIpLabel = CmlLabel.createMessage(method.getManagementIpv4Address());
		controller1Label = CmlLabel.createMessage(method.getController1Ipv4Address());
		controller2Label = CmlLabel.createMessage(method.getController2Ipv4Address());
		subetLabel = CmlLabel.createMessage(method.getSubnetMask());
		gatewayLabel = CmlLabel.createMessage(method.getGatewayIpv4Address());
		domainLabel = CmlLabel.createMessage(method.getDomainName());
		dnsLabel = CmlLabel.createMessage(method.getDnsServer());
		dns2Label = CmlLabel.createMessage(method.getSecondaryDnsServer());
		emailLabel = CmlLabel.createMessage(method.getAdminEmailAddress());

		// The service tag is taken from the discovered storage center, since the initialize method
		// does not carry it.
		CmlLabel serviceTagLabel = CmlLabel.createLabel(setupdDataHolder.getSc().getApiObject().getServiceTag());

		addSection(ClientCatalog.getMessage("SC_ConfirmConfiguration"));
		addMessageMultiLine(ClientCatalog.getMessage("SC_ConfirmConfiguationMessage"), 500);
		addComponent(copyButton);
		addSection();

		addSubSection(ClientCatalog.getMessage("SC_StorageCenterSettingsSummary"));
		addComponentAsBound(EmDiscoveredStorageCenter.gServiceTag.getUiString(), serviceTagLabel);
		addComponentAsBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gStorageCenterName.getUiString(), nameLabel);
		addComponentAsBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gManagementIpv4Address.getUiString(), mgmtIpLabel);
		// The first controller's label wording depends on the model; only the Scv2080 and Sc2080
		// models use the left/right wording.
		if (sc.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2080
				|| sc.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2080)
		{
			// Left and Right on 2080 models
			addComponentAsBound(ClientCatalog.getMessage("SC_LeftControllerIpv4Address"), controller1Label);
		}
		else
		{
			// Top and Bottom on other models
			addComponentAsBound(ClientCatalog.getMessage("SC_TopControllerIpv4Address"), controller1Label);
		}
		// Setting multiController here, before any click on the copy link, lets the listener
		// include the second controller row only when it is also shown on screen.
		if (setupdDataHolder.getSc().getApiObject().getNumberOfControllersDetected() > 1)
		{
			multiController = true;
			if (sc.getApiObject().getModel() == StorageCenterControllerModelEnum.Scv2080
					|| sc.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc2080)
			{
				// Left and Right on 2080 models
				addComponentAsBound(ClientCatalog.getMessage("SC_RightControllerIpv4Address"), controller2Label);
			}
			else
			{
				// Top and Bottom on other models
				addComponentAsBound(ClientCatalog.getMessage("SC_BottomControllerIpv4Address"), controller2Label);
			}
		}
		addComponentAsBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gSubnetMask.getUiString(), subetLabel);
		addComponentAsBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gGatewayIpv4Address.getUiString(), gatewayLabel);
		addComponentAsBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gDomainName.getUiString(), domainLabel);
		addComponentAsBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gDnsServer.getUiString(), dnsLabel);
		addComponentAsBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gSecondaryDnsServer.getUiString(), dns2Label);
		addComponentAsBound(EmDiscoveredStorageCenterInitializeConfigurationMethod.gAdminEmailAddress.getUiString(), emailLabel);


		// Clearing first keeps fault domains from piling up across repeated setupUi calls. A null
		// array from the method leaves the list empty, so no fault domain section is added.
		faultDomainList.clear();
		DiscoveredScFaultDomain[] fdArray = method.getFaultDomains();
		if (fdArray != null)
		{
			for (DiscoveredScFaultDomain fd : fdArray)
			{
				faultDomainList.add(fd);
			}
		}

		if (faultDomainList.size() > 0)
		{
			addSection();
			addSubSection(ClientCatalog.getMessage(Locale.getDefault(), "SC_IscsiFaultDomainSettingsSummary"));
			// A three-column attribute panel: fault domains go in columns 1 and 3, and column 2
			// only holds a spacer.
			CmlApiAttributePanel fdPanel = new CmlApiAttributePanel(sc.getApiObject(), 3);
			int count = 0;
			for (DiscoveredScFaultDomain fd : faultDomainList)
			{
				// Fault domains alternate between column 1 and column 3
				int column = (count % 2);
				// Trace: count 0 gives column 1, count 1 gives column 3, count 2 gives column 1
				// again, so fault domains fill the two columns in pairs.
				if (column == 0)
				{
					column = 1;
				}
				else
				{
					column = 3;
				}
				// Incremented before the header is built, so the header index starts at 1 while
				// the column choice above used the value from before the increment.
				count++;


				CmlLabel fdHeaderLabel = CmlLabel.createTertiaryHeadline(ClientCatalog.getMessage(Locale.getDefault(), "SC_IscsiFaultDomainPlusIndex", count));
				CmlLabel fdIpLabel = CmlLabel.createMessage(fd.getTargetIpv4Address());
				CmlLabel fdSubetLabel = CmlLabel.createMessage(fd.getSubnetMask());
				CmlLabel fdGatewayLabel = CmlLabel.createMessage(fd.getGatewayIpv4Address());

				fdPanel.addComponent(column, fdHeaderLabel);
				fdPanel.addLabelComponentPair(column, DiscoveredScFaultDomain.gTargetIpv4Address.getUiString(), fdIpLabel);
				fdPanel.addLabelComponentPair(column, DiscoveredScFaultDomain.gSubnetMask.getUiString(), fdSubetLabel);
				fdPanel.addLabelComponentPair(column, DiscoveredScFaultDomain.gGatewayIpv4Address.getUiString(), fdGatewayLabel);

				// add the ports assigned to the fault domain
				DiscoveredScControllerPort[] fdPorts = IscsiConfigureFaultDomainPanel.getOrderedPortListFromFaultDomain(fd);
				// Each port adds one label and IP address row under its fault domain, in the order
				// the shared helper returns.
				for (DiscoveredScControllerPort port : fdPorts)
				{
					DiscoveredScControllerPortEmApiMethodObject portMethodObj = new DiscoveredScControllerPortEmApiMethodObject(port);
					DiscoveredScControllerPortUi portUi = new DiscoveredScControllerPortUi(portMethodObj, port.getCanisterId() == 1, sc.getApiObject()
																																			.getModel());
					String controllerString = portUi.getPortString();
					String name = ClientCatalog.getMessage(Locale.getDefault(), "SC_SlotPortController", String.valueOf(port.getSlotPort()), controllerString);
					CmlLabel portIpLabel = CmlLabel.createMessage(port.getIpv4Address());
					fdPanel.addLabelComponentPair(column, name, portIpLabel);
				}

				// Ends this fault domain's block in its column, so the next fault domain placed in
				// the same column starts a new block.
				fdPanel.addSection(column);
			}
			// Fills the middle column with an extra large horizontal spacer to keep the two fault
			// domain columns apart.
			fdPanel.addComponent(2, CmlUiUtil.getExtraLargeSpacerX());
			addComponent(fdPanel);
		}

		// Building the page always reports success; problems with the values are not checked here.
		return CmlDialogAnswer.okay();
	}

	private void createRowToCopyToClipboard(StringBuilder strBuff, int column1Length, String name, String value)
	{
		// Pads or sets the name to column1Length through the shared utility, then appends the
		// value and CRLF. A null value is appended by StringBuilder as the text "null".
		strBuff.append(Util.setStringToLength(name, column1Length));
		strBuff.append(value).append("\r\n");
	}

	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
	{
		// A new service is made on each call. The holder's discovered storage center and the
		// stored method are passed with the progress panel, and any RallarelApiMethodException
		// from initializeSc propagates to the caller.
		EmDiscoveredStorageCentersService service = new EmDiscoveredStorageCentersService();
		service.initializeSc(setupdDataHolder.getSc().getApiObject(), this.method, refreshPanel);

		return CmlDialogAnswer.okay();
	}

	/* Wizard Overrides */
	@Override
	public boolean supportBackButton()
	{
		return true;
	}

	@Override
	public boolean supportForwardButton()
	{
		return true;
	}

	@Override
	public boolean supportSkipButton()
	{
		// Skip is not offered on this page, because the configuration must either be applied or
		// the user goes back.
		return false;
	}

	@Override
	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
	{
		// Going back needs no cleanup, since setupUi rebuilds the page from the holder when it is
		// shown again.
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
	{
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer setSelected()
	{
		return CmlDialogAnswer.okay();
	}

	@Override
	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
	{
		// Forward runs the inherited okay handling, so pressing forward is what submits the
		// configuration.
		return onOkay(refreshPanel);
	}

	@Override
	public String getForwardButtonLabel()
	{
		// The forward button is relabelled so that it names the apply action rather than a plain
		// next step.
		return ClientCatalog.getMessage("SC_ApplyConfiguration");
	}
}
