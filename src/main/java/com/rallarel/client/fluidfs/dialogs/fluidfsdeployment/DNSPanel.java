/*
 * Loads the cluster's DNS settings when the panel is set up, builds a DNS modify method from them,
 * and binds the DNS server addresses and search suffixes to table controls that sit under a skip
 * checkbox. On forward, a ticked checkbox ends the step at once. Otherwise the bound values are
 * validated and set, and only if something changed is the method checked for non-empty servers and
 * suffixes and started asynchronously. setupUi must run before goForward, because skipDns,
 * dnsTable, suffBound and method are assigned only there.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsdeployment;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsDns;
import com.rallarel.api.objects.fluidfs.FluidFsDns.FluidFsDnsModifyMethod;
import com.rallarel.client.fluidfs.FluidFsBoundDnsDomainArray;
import com.rallarel.client.fluidfs.FluidFsBoundIpAddressArray;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl.ControlType;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Panel to input the DNS config information for Fluid File System.
 * 
 */
public class DNSPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 7791417149144653950L;
	private JPanel textButtonPanel;
	private final FluidFsCluster cluster;
	/**
	 * Fetched fresh in each setupUi; its server and suffix lists seed the two bound tables.
	 */
	private FluidFsDns dns;
	private FluidFsBoundDnsDomainArray suffBound;

	private FluidFsBoundIpAddressArray dnsTable;
	/**
	 * Registered through setMethod in setupUi; runApiMethod later reads the server and suffix
	 * attributes from it and starts it.
	 */
	private FluidFsDnsModifyMethod method;
	private CmlCheckBox skipDns;

	public DNSPanel(FluidFsCluster cl) {
		super("DNS", null);
		cluster = cl;
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// Both API exception types end setup with an error answer, so none of the controls are
		// built when the DNS fetch fails.
		try {
			dns = cluster.getDns(ConnectionManager.getService());
		} catch (RallarelApiException e) {
			return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
		} catch (RallarelApiMethodException e) {
			return CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
		}
		method = dns.getModifyMethod(ConnectionManager.getService());
		setMethod(method);
		// Clears controls left by an earlier setupUi, so a repeated setup does not add a second
		// set of rows.
		removeAll();

		skipDns = CmlCheckBox.create(ClientCatalog.getMessage("NAS_SkipDns"), false);
		// The listener reads dnsTable and suffBound, which are assigned further down; this works
		// because it can only fire on a click after setupUi has finished.
		skipDns.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dnsTable.setEnabled(!skipDns.isSelected());
				suffBound.setEnabled(!skipDns.isSelected());
			}
		});
		addSection(ClientCatalog.getMessage("NAS_ConfigureDns"));
		addComponentAsBound("", skipDns);

		// DNS Servers
		dnsTable = new FluidFsBoundIpAddressArray(FluidFsDnsModifyMethod.gDnsServersIpAddresses, dns.getDnsServersIpAddresses(), null, true, true);
		addBound(dnsTable, dnsTable.getOptionalComponent());
		addComponentAsBound("", textButtonPanel);
		suffBound = new FluidFsBoundDnsDomainArray(FluidFsDnsModifyMethod.gSuffixes, dns.getSuffixes(), 5, ControlType.TABLE, true);
		suffBound.setForceChange(false);
		addBound(suffBound, suffBound.getOptionalComponent());
		// Disabled if skipping DNS is selected
		dnsTable.setEnabled(!skipDns.isSelected());
		suffBound.setEnabled(!skipDns.isSelected());
		return CmlDialogAnswer.okay();
	}

	public boolean supportBackButton() {
		return false;
	}

	public boolean supportForwardButton() {
		return true;
	}

	public boolean supportSkipButton() {
		return false;
	}

	public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer setSelected() {
		return CmlDialogAnswer.okay();
	}

	public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
		// A ticked skip box returns okay without validating the tables or sending anything to the
		// cluster.
		if (skipDns.isSelected()) {
			return CmlDialogAnswer.okay();
		}

		CmlDialogAnswer answer;
		answer = validateAndSetBounds();

		if (answer.isHasError())
			return CmlDialogAnswer.error();
		// anyChanged and alwaysChanged are inherited flags; when neither is set, the step passes
		// without calling the server.
		if (!anyChanged && !alwaysChanged) {
			return CmlDialogAnswer.okay();
		}

		try {
			return runApiMethod(refreshPanel);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
			return CmlDialogAnswer.error();
		}
	}

	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// Rejects an attribute that was never set as well as one set to an empty array, so
		// clearing every DNS server row gives the "must be provided" error for that attribute.
		if (!method.isAttributeSet(dnsTable.getAttribute()) || method.getDnsServersIpAddresses().length == 0) {
			return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("NAS_MustBeProvided", dnsTable.getAttribute().getUiString()));
		}

		if (!method.isAttributeSet(suffBound.getAttribute()) || method.getSuffixes().length == 0) {
			return CmlDialogAnswer.error(ClientCatalog.getCmlMessage("NAS_MustBeProvided", suffBound.getAttribute().getUiString()));
		}

		// The task runs asynchronously and reports through refreshPanel; okay is returned once it
		// has been handed off.
		handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		return CmlDialogAnswer.okay();
	}

	public String getForwardButtonLabel() {
		return null;
	}

}
