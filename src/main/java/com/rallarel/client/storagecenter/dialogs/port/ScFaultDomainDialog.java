/*
 * Drives one modal dialog per fault domain task on a Storage Center: each public static method
 * builds the dialog with a DialogType, a private constructor installs the matching inner panel,
 * and the static method reads the result after showDialog returns. Panels build their controls in
 * setupUi, often on the event thread through invokeLater, and act in runApiMethod, which mostly
 * starts an asynchronous API method, waits on it and refreshes the cached fault domains. The
 * method-object panels and the remote CHAP panels call no API and leave their result in
 * fcFaultDomain, iscsiFaultDomain or returnRemoteChapInitiator, which is returned only on OK. The
 * getPortList helpers choose which controller ports are offered.
 */
package com.rallarel.client.storagecenter.dialogs.port;

import com.dell.dsm.services.localization.MessageDescriptor;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.ControllerPortPurposeEnum;
import com.rallarel.api.enums.IscsiConnectionTimeoutEnum;
import com.rallarel.api.enums.IscsiConnectionTimingEnum;
import com.rallarel.api.enums.IscsiMtuEnum;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.methodobjects.FibreChannelFaultDomain;
import com.rallarel.api.methodobjects.IscsiFaultDomain;
import com.rallarel.api.methodobjects.ScControllerPortEntry;
import com.rallarel.api.methodobjects.ScIscsiFaultDomainPrimaryPortIpv4Address;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.ScFibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScRemoteChapInitiator;
import com.rallarel.api.objects.storagecenter.ScSasFaultDomain;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.port.configurepanels.ConfigurePortsPanel;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.FibreChannelFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.IscsiFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryEmApiMethodObject;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortEntryUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatInitiatorConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatTargetConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScRemoteChapInitiatorUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.common.net.InetAddressHelper;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIp4AddressBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiNotesBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

// Dialog that creates, edits, converts, deletes and rebalances storage center fault domains and
// their ports, and manages NAT, CHAP and remote CHAP initiator settings.
/**
 * Dialog holding the panels that create, convert and edit fault domains. The create panel stores
 * its result in iscsiFaultDomain rather than sending it to the Storage Center itself.
 * <p>
 * Dialog hosting the panels that set up a new iSCSI fault domain, a VLAN copy of an existing one,
 * or a Fibre Channel fault domain.
 * <p>
 * Holds edit panels for Fibre Channel, iSCSI and SAS fault domains. The Fibre Channel and iSCSI
 * panels only build a new fault domain object and leave it in an outer field. The SAS panel runs
 * its modify method itself.
 * <p>
 * Dialog holding the method panels for editing iSCSI fault domain port settings, deleting a fault
 * domain and adding ports to a Fibre Channel fault domain.
 * <p>
 * Fault domain dialog. Holds the iSCSI NAT configuration panel, with its target
 * and initiator tables, their action buttons, and the helpers that filter
 * configs by fault domain.
 */
@SuppressWarnings({"FieldCanBeLocal", "CallToThreadDumpStack", "UnusedDeclaration"})
public class ScFaultDomainDialog extends CmlDialog {

	private static final long serialVersionUID = 2680050624992864339L;

	// Chooses which panel a constructor installs and which title, size and help page the static
	// getters return. Each constructor acts only on the values its own switch lists; for example
	// the five-argument constructor that takes a modify method installs a panel only for
	// EDIT_PORT_SETTINGS, and CONFIGURE_CHAP gets a panel only when the fault domain is iSCSI.
	private enum DialogType {
		CREATE, CREATE_COPY, EDIT, DELETE, ADD_PORTS, REMOVE_PORTS, EDIT_PORT_SETTINGS, CONFIGURE_NAT, CONFIGURE_CHAP, CREATE_CHAP_INITIATOR, EDIT_CHAP_INITIATOR, REBALANCE_PORTS, CREATE_FC_METHODOBJ, CREATE_ISCSI_METHODOBJ, EDIT_FC_METHODOBJ, EDIT_ISCSI_METHODOBJ, CONVERT_TO_VIRTUAL_PORTS
	}

	/**
	 * This is returned by createRemoteChapInitiator and editRemoteChapInitiator on OK. Both return
	 * null otherwise.
	 * Holds the initiator built or changed by the most recent create or edit panel's runApiMethod.
	 */
	private ScRemoteChapInitiator returnRemoteChapInitiator;

	/**
	 * These hold the result of the method-object dialogs and are returned to the caller only when
	 * OK is chosen.
	 * Filled by the Fibre Channel panel's runApiMethod with the domain the user described. That
	 * panel builds the object locally and does not call the API.
	 * Set only when the Fibre Channel panel's runApiMethod passes its checks. It stays null if
	 * that panel fails or never runs.
	 */
	private FibreChannelFaultDomainUi fcFaultDomain;
	/**
	 * Stays null until CreateIscsiFaultDomainMethodObjPanel.runApiMethod passes all its checks, so
	 * callers must handle null when the create panel did not finish.
	 * Set only when the iSCSI panel's runApiMethod passes both validations. It stays null
	 * otherwise.
	 */
	private IscsiFaultDomainUi iscsiFaultDomain;

	// Returns true only if the user confirmed with OK, by which time the installed panel has
	// already created the fault domain on the Storage Center. Only the FibreChannel and Iscsi
	// transports get a panel; any other value, or null, is logged with a stack dump in the
	// constructor and no panel is set.
	public static boolean createFaultDomain(StorageCenterUi sc, TransportTypeEnum transport) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, transport, DialogType.CREATE);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Same flow as createFaultDomain but with a conversion panel; once confirmed, the conversion
	// to virtual port mode has already been started and awaited, and the fault domain cache
	// refreshed.
	public static boolean convertToVirtualPorts(StorageCenterUi sc, TransportTypeEnum transport) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, transport, DialogType.CONVERT_TO_VIRTUAL_PORTS);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Builds a Fibre Channel fault domain description without contacting the Storage Center: the
	// user checks ports from portList and the panel checks them against mode. On OK the freshly
	// built object is returned, otherwise null.
	public static FibreChannelFaultDomainUi createFcFaultDomainMethodObj(StorageCenterUi sc, List<ScControllerPortUi> portList, StorageCenterTransportModeEnum mode) {

		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, portList, mode, DialogType.CREATE_FC_METHODOBJ);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.fcFaultDomain;
		} else {
			return null;
		}
	}

	// iSCSI counterpart of createFcFaultDomainMethodObj. currentFaultDomains reaches
	// ConfigurePortsPanel.validateIpData so the new addresses are checked against the fault
	// domains the caller already holds. Returns the built object on OK, otherwise null.
	public static IscsiFaultDomainUi createIscsiFaultDomainMethodObj(StorageCenterUi sc, List<ScControllerPortUi> portList, List<IscsiFaultDomainUi> currentFaultDomains) {

		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, portList, currentFaultDomains, DialogType.CREATE_ISCSI_METHODOBJ);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.iscsiFaultDomain;
		} else {
			return null;
		}
	}

	// Creates a VLAN copy of an existing iSCSI fault domain: the CREATE_COPY path hands the
	// existing domain to CreateIscsiFaultDomainPanel as its base, which then offers that domain's
	// own ports and copies its target address, subnet and gateway.
	public static boolean createVlanCopy(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.CREATE_COPY);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Edits a live fault domain; the constructor picks the Fibre Channel, iSCSI or SAS edit panel
	// from the domain's runtime type, and that panel sends the modify method itself before OK
	// completes.
	public static boolean editFaultDomain(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.EDIT);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Unlike the create variant, anything other than OK returns the fd passed in, so callers can
	// assign the result back without a null check. On OK a new FibreChannelFaultDomainUi is
	// returned; the panel builds a fresh object instead of changing fd.
	public static FibreChannelFaultDomainUi editFcFaultDomainMethodObj(StorageCenterUi sc, FibreChannelFaultDomainUi fd, List<ScControllerPortUi> portList, StorageCenterTransportModeEnum mode) {

		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, fd, portList, mode, DialogType.EDIT_FC_METHODOBJ);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.fcFaultDomain;
		} else {
			return fd;
		}
	}

	// Mirrors editFcFaultDomainMethodObj for iSCSI: the original fd comes back unless OK was
	// chosen, a newly built object on OK.
	public static IscsiFaultDomainUi editIscsiFaultDomainMethodObj(StorageCenterUi sc, IscsiFaultDomainUi fd, List<ScControllerPortUi> portList, List<IscsiFaultDomainUi> currentFaultDomains) {

		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, fd, portList, currentFaultDomains, DialogType.EDIT_ISCSI_METHODOBJ);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.iscsiFaultDomain;
		} else {
			return fd;
		}
	}

	// The caller supplies the modify method instead of this dialog fetching one. The port settings
	// panel only validates, so values chosen here stay on that method until its owner starts it;
	// EditIscsiFaultDomainPanel opens this dialog with its own modify method and sends it in its
	// runApiMethod.
	public static boolean editPortSettings(StorageCenter sc, ScFaultDomainUi faultDomain, List<ScControllerPortUi> iscsiPortList, ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, iscsiPortList, method, DialogType.EDIT_PORT_SETTINGS);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Deletes through the delete method declared on ScFaultDomain, so any transport type is
	// handled; returns true once the delete has run and the cache was refreshed.
	public static boolean deleteFaultDomain(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.DELETE);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// The constructor installs an add-ports panel only for Fibre Channel and iSCSI fault domains.
	public static boolean addPortsToFaultDomain(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.ADD_PORTS);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Works for any transport; the panel also deletes the iSCSI NAT target configs of the removed
	// ports before removing them.
	public static boolean removePortsFromFaultDomain(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.REMOVE_PORTS);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// NAT changes are applied immediately by the panel's Add, Edit and Remove links, so the return
	// value only reports whether the dialog closed with OK, not whether anything changed.
	public static boolean configureNatForFaultDomain(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.CONFIGURE_NAT);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// On OK the local CHAP settings are modified first, then pending remote initiator deletes,
	// edits and creates are sent, in that order.
	public static boolean configureChap(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.CONFIGURE_CHAP);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Returns a new ScRemoteChapInitiator built from the entered fields and not yet stored on the
	// Storage Center; null unless OK was chosen.
	public static ScRemoteChapInitiator createRemoteChapInitiator(List<ScRemoteChapInitiatorUi> remoteChapInitiator, ScFaultDomainUi faultDomain, StorageCenter sc) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(remoteChapInitiator, faultDomain, sc, DialogType.CREATE_CHAP_INITIATOR);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.returnRemoteChapInitiator;
		} else {
			return null;
		}
	}

	// Returns the very ScRemoteChapInitiator object held by remoteChapInitiator, with its four
	// fields overwritten from the dialog; null unless OK was chosen.
	public static ScRemoteChapInitiator editRemoteChapInitiator(ScRemoteChapInitiatorUi remoteChapInitiator, List<ScRemoteChapInitiatorUi> remoteChapInitiatorList, ScFaultDomainUi faultDomain, StorageCenter sc) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(remoteChapInitiator, remoteChapInitiatorList, faultDomain, sc, DialogType.EDIT_CHAP_INITIATOR);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.returnRemoteChapInitiator;
		} else {
			return null;
		}
	}

	// The constructor selects OK itself right after installing the panel, so no user input is
	// gathered before the rebalance. Returns true when showDialog reports OK.
	public static boolean rebalancePorts(StorageCenter sc, ScConfiguration configuration) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, configuration, DialogType.REBALANCE_PORTS);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	// Constructor for the create and convert dialogs. The transport is passed to getSize and
	// getHelp, so a Fibre Channel create opens the Fibre Channel help page and a Fibre Channel
	// conversion uses the smaller 600x250 size instead of 700x400.
	private ScFaultDomainDialog(StorageCenterUi sc, TransportTypeEnum transport, DialogType type) {
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc.getApiObject()), getSize(null, type, transport), getHelp(null, type, transport));

		switch (type) {
		case CREATE:
			if (transport == TransportTypeEnum.FibreChannel) {
				// The create method is seeded with the localized default name; setupUi later
				// replaces the visible name with a unique one derived from it.
				setDialogPanel(new CreateFibreChannelFaultDomainPanel(sc.getApiObject(), new ScFibreChannelFaultDomain.ScFibreChannelFaultDomainCreateMethod(ConnectionManager.getService(), ClientCatalog.getMessage("SC_FaultDomain"), sc.getApiObject())));
			} else if (transport == TransportTypeEnum.Iscsi) {
				setDialogPanel(new CreateIscsiFaultDomainPanel(sc.getApiObject(), new ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod(ConnectionManager.getService(), ClientCatalog.getMessage("SC_FaultDomain"), sc.getApiObject())));
			} else if (transport == null) {
				// A null transport is told apart from an unsupported one only by the logged text;
				// both branches leave the dialog without a panel.
				ClientLoggingUtil.logMessage("No Transport Type specified for FaultDomainDialog.CreateFaultDomain");
				Thread.dumpStack();
			} else {
				ClientLoggingUtil.logMessage("Improper Transport Type specified for FaultDomainDialog.CreateFaultDomain [Type: " + transport.getUiString() + "]");
				Thread.dumpStack();
			}
			break;

		case CONVERT_TO_VIRTUAL_PORTS:
			if (transport == TransportTypeEnum.FibreChannel) {
				// The conversion methods take only the service and the Storage Center; the iSCSI
				// panel adds per-fault-domain addresses in its runApiMethod.
				setDialogPanel(new ConvertFibreChannelToVirtualPortsPanel(sc.getApiObject(), new ScFibreChannelFaultDomain.ScFibreChannelFaultDomainConvertToVirtualPortModeMethod(ConnectionManager.getService(), sc.getApiObject())));
			} else if (transport == TransportTypeEnum.Iscsi) {
				setDialogPanel(new ConvertIscsiToVirtualPortsPanel(sc.getApiObject(), new ScIscsiFaultDomain.ScIscsiFaultDomainConvertToVirtualPortModeMethod(ConnectionManager.getService(), sc.getApiObject())));
			} else if (transport == null) {
				ClientLoggingUtil.logMessage("No Transport Type specified for FaultDomainDialog.ConvertToVirtualPorts");
				Thread.dumpStack();
			} else {
				ClientLoggingUtil.logMessage("Improper Transport Type specified for FaultDomainDialog.ConvertToVirtualPorts [Type: " + transport.getUiString() + "]");
				Thread.dumpStack();
			}
			break;
		}
	}

	private ScFaultDomainDialog(StorageCenterUi sc, List<ScControllerPortUi> portList, StorageCenterTransportModeEnum mode, DialogType type) {

		// getHelp gets no transport here; for CREATE_FC_METHODOBJ its switch breaks out and
		// returns the Fibre Channel create initial configuration page from the line after the
		// switch.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc.getApiObject()), getSize(null, type, null), getHelp(null, type));
		setDialogPanel(new CreateFibreChannelFaultDomainMethodObjPanel(sc, portList, mode));

	}

	private ScFaultDomainDialog(StorageCenterUi sc, List<ScControllerPortUi> portList, List<IscsiFaultDomainUi> currentFaultDomains, DialogType type) {
		// The port list and currentFaultDomains are handed to the panel unchanged.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc.getApiObject()), getSize(null, type, null), getHelp(null, type));
		setDialogPanel(new CreateIscsiFaultDomainMethodObjPanel(sc, portList, currentFaultDomains));
	}

	private ScFaultDomainDialog(StorageCenter sc, ScFaultDomainUi faultDomain, DialogType type) {
		// Constructor for dialogs on an existing fault domain. getSize and getHelp dereference
		// faultDomain.getApiObject(), so faultDomain must not be null for any type passed here,
		// and for EDIT the size depends on the domain's transport, target address and VLAN flag.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, faultDomain, sc), getSize(faultDomain.getApiObject(), type, null), getHelp(faultDomain.getApiObject(), type));
		switch (type) {
		case CREATE:
		case CREATE_COPY:
			// Passing faultDomain.getApiObject() selects the base-domain constructor of
			// CreateIscsiFaultDomainPanel, so both CREATE and CREATE_COPY arriving here build a
			// VLAN copy of that domain; sc is used only to build the create method.
			setDialogPanel(new CreateIscsiFaultDomainPanel(faultDomain.getApiObject(), new ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod(ConnectionManager.getService(), ClientCatalog.getMessage("SC_FaultDomain"), sc)));
			break;

		case EDIT:
			// Dispatch on the runtime class of the API object; a fault domain of any other class
			// gets no panel.
			if (faultDomain.getApiObject() instanceof ScFibreChannelFaultDomain) {
				setDialogPanel(new EditFibreChannelFaultDomainPanel(faultDomain, ((ScFibreChannelFaultDomain) faultDomain.getApiObject()).getModifyMethod(ConnectionManager.getService())));
			} else if (faultDomain.getApiObject() instanceof ScIscsiFaultDomain) {
				setDialogPanel(new EditIscsiFaultDomainPanel(sc, faultDomain, ((ScIscsiFaultDomain) faultDomain.getApiObject()).getModifyMethod(ConnectionManager.getService())));
			} else if (faultDomain.getApiObject() instanceof ScSasFaultDomain) {
				setDialogPanel(new EditSasFaultDomainPanel(faultDomain, ((ScSasFaultDomain) faultDomain.getApiObject()).getModifyMethod(ConnectionManager.getService())));
			}
			break;

		case DELETE:
			// The delete method comes from ScFaultDomain itself, so no transport check is needed.
			setDialogPanel(new DeleteFaultDomainPanel(faultDomain, faultDomain.getApiObject().getDeleteMethod(ConnectionManager.getService())));
			break;

		case ADD_PORTS:
			if (faultDomain.getApiObject() instanceof ScFibreChannelFaultDomain) {
				// The add-ports method starts with an empty port array;
				// AddPortsToFibreChannelFaultDomainPanel.runApiMethod sets the checked ports
				// before starting it.
				setDialogPanel(new AddPortsToFibreChannelFaultDomainPanel(faultDomain, ((ScFibreChannelFaultDomain) faultDomain.getApiObject()).getAddPortsMethod(ConnectionManager.getService(), new ScControllerPort[] {})));
			} else if (faultDomain.getApiObject() instanceof ScIscsiFaultDomain) {
				setDialogPanel(new AddPortsToIscsiFaultDomainPanel(faultDomain, ((ScIscsiFaultDomain) faultDomain.getApiObject()).getAddPortsMethod(ConnectionManager.getService())));
			}
			break;

		case REMOVE_PORTS:
			// Starts with an empty port array; RemovePortsFromFaultDomainPanel.runApiMethod
			// replaces it with the checked ports.
			setDialogPanel(new RemovePortsFromFaultDomainPanel(faultDomain, faultDomain.getApiObject().getRemovePortsMethod(ConnectionManager.getService(), new ScControllerPort[] {})));
			break;

		case CONFIGURE_NAT:
			// ConfigureNATPanel takes no method object; its runApiMethod only returns OK.
			setDialogPanel(new ConfigureNATPanel(faultDomain, sc));
			break;

		case CONFIGURE_CHAP:
			if (faultDomain.getApiObject() instanceof ScIscsiFaultDomain) {
				// The CHAP panel binds its controls to the iSCSI modify method, which is why only
				// iSCSI domains get a panel.
				setDialogPanel(new ConfigureChapPanel(faultDomain, sc, ((ScIscsiFaultDomain) faultDomain.getApiObject()).getModifyMethod(ConnectionManager.getService())));
			}
			break;
		}
	}

	private ScFaultDomainDialog(StorageCenterUi sc, FibreChannelFaultDomainUi fd, List<ScControllerPortUi> portList, StorageCenterTransportModeEnum mode, DialogType type) {

		// Built with OKAY_ONLY instead of OKAY_CANCEL; editFcFaultDomainMethodObj still returns
		// the original fd whenever showDialog reports something other than OK.
		super(CmlDialogOption.OKAY_ONLY, getTitle(type, null, sc.getApiObject()), getSize(null, type, null), getHelp(null, type));
		setDialogPanel(new EditFibreChannelFaultDomainMethodObjPanel(fd, portList, sc, mode));
	}

	private ScFaultDomainDialog(StorageCenter sc, ScFaultDomainUi faultDomain, List<ScControllerPortUi> iscsiPortList, ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method, DialogType type) {
		// Also OKAY_ONLY. The panel is installed only for EDIT_PORT_SETTINGS on an iSCSI domain,
		// and the method comes from the caller.
		super(CmlDialogOption.OKAY_ONLY, getTitle(type, faultDomain, sc), getSize(faultDomain.getApiObject(), type, null), getHelp(faultDomain.getApiObject(), type));

		switch (type) {
		case EDIT_PORT_SETTINGS:
			if (faultDomain.getApiObject() instanceof ScIscsiFaultDomain) {
				setDialogPanel(new EditIscsiFaultDomainPortSettingsPanel(faultDomain, iscsiPortList, method));
			}
			break;
		}
	}

	/**
	 * A RallarelApiException thrown while building the panel propagates through
	 * createRemoteChapInitiator, which does not catch it.
	 */
	private ScFaultDomainDialog(List<ScRemoteChapInitiatorUi> remoteChapInitiatorList, ScFaultDomainUi faultDomain, StorageCenter sc, DialogType type) throws RallarelApiException {

		// getSize receives null, which is fine because only EDIT reads the fault domain;
		// CREATE_CHAP_INITIATOR sizes to 600x250. getTitle and getHelp still read faultDomain, so
		// it must be non-null.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, faultDomain, sc), getSize(null, type, null), getHelp(faultDomain.getApiObject(), type));

		switch (type) {
		case CREATE_CHAP_INITIATOR:
			setDialogPanel(new CreateRemoteChapInitiatorPanel(remoteChapInitiatorList, sc));
			break;
		}
	}

	private ScFaultDomainDialog(ScRemoteChapInitiatorUi remoteChapInitiator, List<ScRemoteChapInitiatorUi> remoteChapInitiatorList, ScFaultDomainUi faultDomain, StorageCenter sc, DialogType type) throws RallarelApiException {

		// Same sizing and help as the create variant; the edit panel gets the full list and drops
		// the initiator being edited from its copy.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, faultDomain, sc), getSize(null, type, null), getHelp(faultDomain.getApiObject(), type));

		switch (type) {
		case EDIT_CHAP_INITIATOR:
			setDialogPanel(new EditRemoteChapInitiatorPanel(remoteChapInitiator, remoteChapInitiatorList, sc));
			break;
		}
	}

	private ScFaultDomainDialog(StorageCenter sc, ScConfiguration configuration, DialogType type) {

		// getSize has no REBALANCE_PORTS case and would fall to its 800x500 default, so a fixed
		// 500x300 is given here.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc), CmlUiUtil.getDimension(500, 300), getHelp(null, type));

		setDialogPanel(new RebalancePortsPanel(sc, configuration.getRebalancePortsMethod(ConnectionManager.getService())));
		// Selects OK from the constructor, before showDialog is even called, rather than waiting
		// for the user to press it.
		fireOkaySelected();
	}

	private ScFaultDomainDialog(StorageCenterUi sc, IscsiFaultDomainUi fd, List<ScControllerPortUi> portList, List<IscsiFaultDomainUi> currentFaultDomains, DialogType type) {
		// Edit counterpart of the iSCSI method-object constructor; the panel shows fd's values and
		// builds a new object rather than changing fd.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc.getApiObject()), getSize(null, type, null), getHelp(null, type));
		setDialogPanel(new EditIscsiFaultDomainMethodObjPanel(fd, portList, currentFaultDomains, sc));
	}

	private static String getTitle(DialogType type, ScFaultDomainUi domain, StorageCenter sc) {
		return getTitle(type, domain, sc, null);
	}

	private static String getTitle(DialogType type, ScFaultDomainUi domain, StorageCenter sc, TransportTypeEnum transport) {
		// Builds the localized title for type, then appends bracketed suffixes. Example: EDIT with
		// a Storage Center named A and a domain named B gives the edit message followed by " [A]
		// [B]"; with both null it is the bare message.
		String title = "";
		switch (type) {
			case CREATE:
			case CREATE_FC_METHODOBJ:
			case CREATE_ISCSI_METHODOBJ:
				title = ClientCatalog.getMessage("SC_CreateFaultDomain");
				break;
			case CONVERT_TO_VIRTUAL_PORTS:
				title = ClientCatalog.getMessage("SC_ConvertToVirtualPortMode");
				break;
			case CREATE_COPY:
				title = ClientCatalog.getMessage("SC_CreateVlan");
				break;
			case EDIT:
			case EDIT_FC_METHODOBJ:
			case EDIT_ISCSI_METHODOBJ:
				title = ClientCatalog.getMessage("SC_EditFaultDomainSettings");
				break;
			case DELETE:
				title = ClientCatalog.getMessage("SC_DeleteFaultDomain");
				break;
			case ADD_PORTS:
				title = ClientCatalog.getMessage("SC_AddPortsToFaultDomain");
				break;
			case REMOVE_PORTS:
				title = ClientCatalog.getMessage("SC_RemovePortsFromFaultDomain");
				break;
			case CONFIGURE_NAT:
				title = ClientCatalog.getMessage("SC_ConfigureNAT");
				break;
			case CONFIGURE_CHAP:
				title = ClientCatalog.getMessage("SC_ConfigureChap");
				break;
			case EDIT_PORT_SETTINGS:
				title = ClientCatalog.getMessage("SC_EditPortSettings");
				break;
			case CREATE_CHAP_INITIATOR:
				title = ClientCatalog.getMessage("SC_AddChapInitiator");
				break;
			case EDIT_CHAP_INITIATOR:
				title = ClientCatalog.getMessage("SC_EditChapInitiator");
				break;
			case REBALANCE_PORTS:
				title = ClientCatalog.getMessage("SC_RebalancePorts");
				break;
			// Every current DialogType has its own case above, so this empty-title return applies
			// only to a value not listed here, and it skips the name suffixes.
			default:
				return "";
		}
		if (sc != null) {
			title = title + " [" + sc.getName() + "]";
		}
		if (domain != null) {
			title = title + " [" + domain.getApiObject().getName() + "]";
		}
		return title;
	}

	private static CmlUiDimension getSize(ScFaultDomain faultDomain, DialogType type, TransportTypeEnum transport) {
		// Only EDIT reads faultDomain; CONVERT_TO_VIRTUAL_PORTS reads the transport, and every
		// other case depends on the type alone.
		switch (type) {
			case CREATE:
				return CmlUiUtil.getDimension(650, 500);
			case CONVERT_TO_VIRTUAL_PORTS:
				if (transport == TransportTypeEnum.FibreChannel) {
					return CmlUiUtil.getDimension(600, 250);
				}
				return CmlUiUtil.getDimension(700, 400);
			case EDIT:
				if (faultDomain.getTransportType() != TransportTypeEnum.FibreChannel && faultDomain.getTransportType() != TransportTypeEnum.Sas) {
					if (((ScIscsiFaultDomain) faultDomain).getTargetIpv4Address().equals("0.0.0.0")) {
						return CmlUiUtil.getDimension(625, 350);
					}
					if (((ScIscsiFaultDomain) faultDomain).isVlan()) {
						return CmlUiUtil.getDimension(675, 610);
					}
					return CmlUiUtil.getDimension(625, 450);
				}
				return CmlUiUtil.getDimension(600, 200);
			case DELETE:
				return CmlUiUtil.getDimension(700, 350);
			case ADD_PORTS:
			case REMOVE_PORTS:
				return CmlUiUtil.getDimension(800, 400);
			case CONFIGURE_NAT:
				return CmlUiUtil.getDimension(660, 500);
			case CONFIGURE_CHAP:
				return CmlUiUtil.getDimension(660, 400);
			case EDIT_PORT_SETTINGS:
				return CmlUiUtil.getDimension(500, 400);
			case CREATE_CHAP_INITIATOR:
			case EDIT_CHAP_INITIATOR:
				return CmlUiUtil.getDimension(600, 250);
			case CREATE_FC_METHODOBJ:
			case EDIT_FC_METHODOBJ:
				return CmlUiUtil.getDimension(675, 410);
			case CREATE_ISCSI_METHODOBJ:
			case EDIT_ISCSI_METHODOBJ:
				return CmlUiUtil.getDimension(650, 500);
			default:
				return CmlUiUtil.getDimension(800, 500);
		}
	}

	// Two-argument form used by the existing-domain and method-object constructors; with transport
	// null, CREATE and CREATE_COPY both map to the VLAN copy page.
	private static String getHelp(ScFaultDomain faultDomain, DialogType type) {
		return getHelp(faultDomain, type, null);
	}

	private static String getHelp(ScFaultDomain faultDomain, DialogType type, TransportTypeEnum transport) {
		// Cases that return a name answer directly; CREATE with a transport other than the two
		// listed, and CREATE_FC_METHODOBJ, break out to the shared fallback after the switch.
		// CONVERT_TO_VIRTUAL_PORTS has no case and gets null.
		switch (type) {
			case CREATE:
			case CREATE_COPY:
				if (transport == null) {
					return "Create_VLAN_copy_dialog";
				}
				if (transport == TransportTypeEnum.FibreChannel) {
					return "Create_Fault_Domain_dialog_FC";
				}
				if (transport == TransportTypeEnum.Iscsi) {
					return "Create_Fault_Domain_dialog_iSCSI";
				}
				break;
			case EDIT:
				// Only a Fibre Channel domain gets the Fibre Channel page; SAS, iSCSI and a null
				// domain all fall to the iSCSI page.
				if (faultDomain != null && faultDomain.getTransportType() == TransportTypeEnum.FibreChannel) {
					return "Edit_FC_Fault_Domain_dialog";
				}
				return "Edit_Fault_Domain_dialog_iSCSI";
			case DELETE:
				return WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_DELETE;
			case ADD_PORTS:
				return "Add_Ports_to_Fault_Domain_dialog";
			case REMOVE_PORTS:
				return "Remove_Ports_from_Fault_Domain_dialog";
			case CONFIGURE_NAT:
				return "Configure_NAT_dialog_FaultDomain";
			case CONFIGURE_CHAP:
				return "Configure_CHAP_dialog_FaultDomain";
			case EDIT_PORT_SETTINGS:
				return "Edit_Port_Settings_dialog_iSCSI";
			case CREATE_CHAP_INITIATOR:
				return "Add_Remote_CHAP_Initiator_dialog";
			case EDIT_CHAP_INITIATOR:
				return "Add_Remote_CHAP_Initiator_dialog";
			case CREATE_FC_METHODOBJ:
				break;
			case CREATE_ISCSI_METHODOBJ:
				return WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_CREATE_ISCSI_INITIALCONIF;
			case EDIT_FC_METHODOBJ:
				return WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_EDIT_FIBRECHANNEL_INITIALCONIF;
			case EDIT_ISCSI_METHODOBJ:
				return WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_EDIT_ISCSI_INITIALCONIF;
			case REBALANCE_PORTS:
				return WebHelpUtil.DIALOG_STORAGECENTER_REBALANCE_PORTS;
			default:
				return null;
		}
		// Cases that break out of the switch fall back to the Fibre Channel initial configuration help
		return WebHelpUtil.DIALOG_STORAGECENTER_FAULTDOMAINS_CREATE_FIBRECHANNEL_INITIALCONIF;
	}

	// Shortcut with no excluded ports and onlyVlan false.
	private List<ScControllerPortUi> getPortList(StorageCenterService service,
			TransportTypeEnum type, boolean allowVlan) {
		return getPortList(service, type, allowVlan, null);
	}

	// Shortcut that sets onlyVlan to false.
	private List<ScControllerPortUi> getPortList(StorageCenterService service,
			TransportTypeEnum type, boolean allowVlan,
			Collection<ScControllerPortUi> disallowedList) {
		return getPortList(service, type, allowVlan, false, disallowedList);
	}

	// Returns the Storage Center ports that may join a fault domain of the given transport. A port
	// passes either as an Unknown-purpose port of that transport (Fibre Channel also accepting
	// Fibre Channel over Ethernet) that is not classed as back-end, or, when allowVlan is set for
	// iSCSI, as a physical, non-VLAN, non-control iSCSI port with VLAN room left. onlyVlan also
	// demands VLAN room from the first group, and disallowedList removes ports by controller, slot
	// and slot port.
	private List<ScControllerPortUi> getPortList(StorageCenterService service,
			TransportTypeEnum type, boolean allowVlan, boolean onlyVlan,
			Collection<ScControllerPortUi> disallowedList) {
		// Collect the ports of the requested transport type that have an unknown purpose
		List<ScControllerPortUi> unknownPorts = new ArrayList<ScControllerPortUi>();
		// Ports come from the service's cached list, and the result keeps that list's iteration
		// order.
		Collection<ScControllerPortUi> portList = service.getScControllerPortList();
		for (ScControllerPortUi port : portList) {
			// If there is a disallowed list to be checked
			if (disallowedList != null) {
				// Exclusion matches on controller index, slot and slot port rather than object
				// identity. A port whose configuration is not loaded is never excluded, and
				// disallowed entries without configuration are ignored;
				// AddPortsToIscsiFaultDomainPanel loads secondary objects on its disallowed ports
				// so their configurations are there for this match.
				boolean skipPort = false;
				ScControllerPortConfiguration portConfig = port.getConfiguration();
				// Check each disallowed port to see if port has been excluded from use
				if (portConfig != null) {
					for (ScControllerPortUi disallowed : disallowedList) {
						ScControllerPortConfiguration disallowedConfig = disallowed.getConfiguration();
						if (disallowedConfig != null &&
								port.getApiObject().getControllerIndex() == disallowed.getApiObject().getControllerIndex() &&
								portConfig.getSlot() == disallowedConfig.getSlot() &&
								portConfig.getSlotPort() == disallowedConfig.getSlotPort()) {
							skipPort = true;
							break;
						}
					}
				}
				// If port has been excluded from use
				if (skipPort) {
					// Do not add to list
					continue;
				}
			}

			// Loads secondary objects for every port that survived the exclusion check, including
			// ports the checks below then reject.
			port.loadSecondaryObjects(service);
			// If neither the unknown nor desired transport conditions apply
			if (!(port.getApiObject().getPurpose() == ControllerPortPurposeEnum.Unknown &&
							(port.getApiObject().getTransportType() == type || (type == TransportTypeEnum.FibreChannel && port.getApiObject().getTransportType() == TransportTypeEnum.FibreChannelOverEthernet)))) {
				// Make an exception for the VLAN iSCSI page which allows new VLANs
				// to be created on physical, non-control iSCSI ports
				if (allowVlan && type == TransportTypeEnum.Iscsi
						&& port.getApiObject().getTransportType() == TransportTypeEnum.Iscsi
						&& !port.getApiObject().isVirtual()
						&& !port.getApiObject().isVlan()
						&& port.getApiObject().getPurpose() != ControllerPortPurposeEnum.Control) {
					// Do they have VLANs inside of their configuration?
					ScControllerPortConfiguration config = service.getScControllerPortConfiguration(port.getApiObject().getInstanceId());
					// On this VLAN path a missing configuration drops the port, whereas on the
					// Unknown-purpose path below a missing configuration keeps it.
					if (config != null) {
						// The transport was checked to be iSCSI, so the configuration is cast.
						// Example: 2 VLANs of a maximum 4 adds the port and skips every later
						// check; 4 of 4 falls through to the log line and the port is left out.
						if (((ScControllerPortIscsiConfiguration) config).getVlanCount() < ((ScControllerPortIscsiConfiguration) config).getMaximumVlanCount()) {
							unknownPorts.add(port);
							continue;
						}
					} else {
						ClientLoggingUtil.logMessage("Unable to find ScControllerPortConfiguration for port [InstanceId: " + port.getApiObject().getInstanceId() + "]");
						continue;
					}
					ClientLoggingUtil.logMessage("Not including port in unknown port list because it has reached its maximum VLAN count [InstanceId: " + port.getApiObject().getInstanceId() + "]");
				}
				// If we reach this point, the port type isn't the expected type,
				// and VLANs either aren't allowed on this port (not iSCSI), or
				// the port can't take anymore VLANs. Either way, keep it off this list.
				continue;
			}
			ScControllerPortConfiguration config = service.getScControllerPortConfiguration(port.getApiObject().getInstanceId());
			if (config == null){
				// If their port configuration isn't filled in, they can still be used
				ClientLoggingUtil.logMessage("Unable to find configuration for port [InstanceId: " + port.getApiObject().getInstanceId() + "] [Name: " + port.getApiObject().getName() + "]");
			}
			// Back-end test: with no "both" or initiator connections, a port whose target count
			// differs from its Storage Center target count is left out. Example: both 0, initiator
			// 0, target 3, Storage Center target 1 excludes the port; target 2 against 2 keeps it,
			// as does any initiator count above 0.
			if (config != null && config.getBothCount() <= 0 && config.getInitiatorCount() <= 0 && config.getTargetCount() != config.getStorageCenterTargetCount()){
				ClientLoggingUtil.logMessage("Not including port in unknown port list because it may be a back-end port [InstanceId: " + port.getApiObject().getInstanceId() +
						"] [Name: " + port.getApiObject().getName() +
						"] [BothCount: " + config.getBothCount() +
						"] [InitiatorCount: " + config.getInitiatorCount() +
						"] [TargetCount: " + config.getTargetCount() +
						"] [StorageCenterTargetCount: " + config.getStorageCenterTargetCount() + "]");
				continue;
			}

			// With onlyVlan, an Unknown-purpose port also needs iSCSI VLAN room. Example: a
			// non-iSCSI configuration is dropped, maximum 4 with 4 VLANs is dropped, maximum 4
			// with 1 VLAN is kept. A null configuration skips this test.
			if (config != null && onlyVlan &&
					(!(config instanceof ScControllerPortIscsiConfiguration) ||
							((ScControllerPortIscsiConfiguration)config).getMaximumVlanCount() <= ((ScControllerPortIscsiConfiguration)config).getVlanCount())) {
				// Non-iSCSI configurations have no VLAN counts to report
				boolean isIscsiConfig = config instanceof ScControllerPortIscsiConfiguration;
				ClientLoggingUtil.logMessage("Not including port in unknown port list because it has reached its maximum vlan count [InstanceId: " + port.getApiObject().getInstanceId() +
						"] [Name: " + port.getApiObject().getName() +
						"] [MaxVlanCount: " + (isIscsiConfig ? String.valueOf(((ScControllerPortIscsiConfiguration)config).getMaximumVlanCount()) : "n/a") +
						"] [VLANCount: " + (isIscsiConfig ? String.valueOf(((ScControllerPortIscsiConfiguration)config).getVlanCount()) : "n/a") + "]");
				continue;

			}

			// Add the port to the unknown port list
			unknownPorts.add(port);
		}

		return unknownPorts;
	}

	// Maps the fault domain's physical ports onto the service's cached port UI objects by instance
	// id, keeping the service list's order. Any exception, including one from the API call, is
	// logged and whatever was collected so far is returned, possibly an empty list.
	private List<ScControllerPortUi> getPortList(StorageCenterService service, ScFaultDomain faultDomain) {
		List<ScControllerPortUi> retList = new ArrayList<ScControllerPortUi>();
		try{
			// Get the list of ports for a given fault domain
			ScControllerPort[] faultDomainPortList = faultDomain.getPhysicalPortList(ConnectionManager.getService());
			// Get the list of ports on the SC
			Collection<ScControllerPortUi> portList = service.getScControllerPortList();
			// Go through the portList and add any ports that are in the faultDomainPortList to the return list
			for (ScControllerPortUi port : portList){
				for (ScControllerPort faultDomainPort : faultDomainPortList){
					if (port.getApiObject().getInstanceId().equals(faultDomainPort.getInstanceId()))
						retList.add(port);
				}
			}
		} catch (Exception e) {
			// If we have any kind of issues in this try block, don't fail
			ClientLoggingUtil.logException(e, 9);
		}
		return retList;
	}


	// Creates a Fibre Channel fault domain on the Storage Center from checked, unassigned Fibre
	// Channel ports and a name. setupUi fills the table and a unique default name; runApiMethod
	// sends the create method, waits for the new domain and refreshes it in the cache.
	private class CreateFibreChannelFaultDomainPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 292588072257511956L;
		private final ScFibreChannelFaultDomain.ScFibreChannelFaultDomainCreateMethod method;
		private final StorageCenter sc;
		private final TransportTypeEnum transport;
		private final List<ScControllerPortUi> fcPortList = new ArrayList();
		private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;

		/**
		 * transport is fixed to Fibre Channel and only shown as a read-only label.
		 */
		private CreateFibreChannelFaultDomainPanel(StorageCenter sc, ScFibreChannelFaultDomain.ScFibreChannelFaultDomainCreateMethod method) {
			super(method, "CreateFibreChannelFaultDomain", null);
			this.method = method;
			this.sc = sc;
			this.transport = TransportTypeEnum.FibreChannel;
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// If the service is not found the list stays empty and the wizard exits with the
			// all-ports-managed error, the same as when every port is already used.
			StorageCenterService service = StorageCentersManager.get().getScService(this.sc.getSerialNumber());
			if (service != null) {
				this.fcPortList.clear();
				// Candidates come from getPortList with VLANs off, so only Unknown-purpose Fibre
				// Channel and Fibre Channel over Ethernet ports that pass the back-end test
				// appear.
				this.fcPortList.addAll(ScFaultDomainDialog.this.getPortList(service, TransportTypeEnum.FibreChannel, false));
			}
			if (this.fcPortList.size() == 0) {
				return CmlDialog.CmlDialogAnswer.exitWizardWithError("SC_AllFibreChannelPortsManaged", ClientCatalog.getCatalog(), new Object[0]);
			}
			this.portTable = new CmlTablePanel(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 150), true, false, true, false, true, false, null, ScControllerPortUi.getFibreChannelFaultDomainColumns());
			// The name control is bound to the create method's name attribute and starts from the
			// name the method was constructed with, until setText replaces it when the service is
			// known.
			CmlApiStringBoundControl nameField = addBound(ScFibreChannelFaultDomain.ScFibreChannelFaultDomainCreateMethod.gName, ((ScFibreChannelFaultDomain.ScFibreChannelFaultDomainCreateMethod) this.apiMethod).getName());
			this.portTable.updateTable(this.fcPortList);
			if (service != null) {
				// generateUniqueName receives the localized base name and the existing fault
				// domains with their name attribute, so the default is checked against the current
				// domain names.
				String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_FaultDomain"), service.getScFaultDomainList(), ScFaultDomain.gName);
				nameField.setText(defaultName);
			}
			addComponent(CmlLabel.createLabel(ScFaultDomain.gTransportType.getUiString()), CmlLabel.createMessage(this.transport.getUiString()));
			addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("GENERAL_Ports")));
			addComponent(this.portTable);
			return CmlDialog.CmlDialogAnswer.okay();
		}

		/**
		 * Copies the checked ports into the method's physical port list, logging each one;
		 * handleAsyncTaskWithObjectReturn then waits for the task and returns the created domain,
		 * whose index scopes the cache refresh.
		 */
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			Collection<ScControllerPortUi> selectedPorts = this.portTable.getCheckedList();
			ScControllerPort[] portList = new ScControllerPort[selectedPorts.size()];
			int i = 0;
			for (ScControllerPortUi port : selectedPorts) {
				portList[i] = port.getApiObject();
				ClientLoggingUtil.logMessage("Adding Controller Port to Fault Domain [InstanceId: " + port.getApiObject().getInstanceId() + "][Index: " + port.getApiObject().getIndex() + "][Name: " + port.getApiObject().getName() + "]");
				i++;
			}
			this.method.setPhysicalPortList(portList);
			ScFibreChannelFaultDomain faultDomain = handleAsyncTaskWithObjectReturn(ScFibreChannelFaultDomain.class, ConnectionManager.getService(), this.method.startMethodAsync(), refreshPanel);
			StorageCenterUtil.refreshFaultDomains(this.sc.getSerialNumber(), faultDomain.getIndex());
			return CmlDialog.CmlDialogAnswer.okay();
		}
	}


	// Creates an iSCSI fault domain, either new (sc set, baseFaultDomain null) or as a VLAN copy
	// of baseFaultDomain (sc null). Which field is non-null decides the service lookup, the port
	// source, the table types and whether VLAN tagging is forced.
	private class CreateIscsiFaultDomainPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -8454976233752114627L;
		private final ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod method;
		private final StorageCenter sc;
		private final ScFaultDomain baseFaultDomain;
		private final TransportTypeEnum transport;

		private final List<ScControllerPortUi> iscsiPortList = new ArrayList<ScControllerPortUi>();
		private final List<ScControllerPortEntryUi> iscsiPortEntryList = new ArrayList<ScControllerPortEntryUi>();

		private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
		private CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi> portEntryTable;
		private CmlCheckBox vlanTaggedCheckBox;

		/**
		 * New-domain form; ports come from the unassigned pool.
		 */
		private CreateIscsiFaultDomainPanel(StorageCenter sc, ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod method) {
			super(method, "CreateIscsiFaultDomain", null);
			this.method = method;
			this.sc = sc;
			this.baseFaultDomain = null;
			this.transport = TransportTypeEnum.Iscsi;
		}

		/**
		 * VLAN copy form; the Storage Center is reached through the base domain's serial number.
		 */
		private CreateIscsiFaultDomainPanel(ScFaultDomain baseFaultDomain, ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod method) {
			super(method, "CreateIscsiFaultDomain", null);
			this.method = method;
			this.sc = null;
			this.baseFaultDomain = baseFaultDomain;
			this.transport = TransportTypeEnum.Iscsi;
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			// Find ports applicable to this fault domain
			boolean virtualPortMode = false;
			// Both flags stay false when no service is found, which hides the address and VLAN
			// controls.
			boolean vlanAllowed = false;
			StorageCenterService service = null;
			if (sc != null) {
				service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			} else if (baseFaultDomain != null) {
				service = StorageCentersManager.get().getScService(baseFaultDomain.getScSerialNumber());
			}
			List<ScControllerPortUi> untaggedAllowedList = new ArrayList<ScControllerPortUi>();
			if (service != null) {
				// Virtual port mode is read from the Storage Center configuration; VLAN tagging
				// also needs multi-VLAN support from the service.
				virtualPortMode = StorageCenterTransportModeEnum.VirtualPort.equals(
						service.getConfiguration().getIscsiTransportMode());
				vlanAllowed = virtualPortMode && service.supportsMultiVlan();
				iscsiPortList.clear();
				if (baseFaultDomain == null) {
					// When creating a new FaultDomain, list all of the Iscsi ports
					// that are eligible to be used.
					// A FrontEnd Iscsi Port can be a member of multiple VLAN FaultDomains,
					// but only of one Untagged FaultDomain.
					iscsiPortList.addAll(getPortList(service, TransportTypeEnum.Iscsi, vlanAllowed));
					// Find the ports that are not yet part of an Untagged FaultDomain.
					try {
						// A port may sit in many VLAN fault domains but only one untagged one, so
						// each candidate's current fault domains are fetched. Example: a port in
						// VLAN domains 10 and 20 stays eligible for an untagged domain; a port in
						// one non-VLAN iSCSI domain does not.
						for (ScControllerPortUi port : iscsiPortList) {
							ScFaultDomain[] portFaultDomains = port.getApiObject().getFaultDomainList(ConnectionManager.getService());
							// A port with no fault domains, or a null list, is always eligible for
							// an untagged domain.
							if (portFaultDomains == null || portFaultDomains.length == 0) {
								ClientLoggingUtil.logMessage("Including port in allowed list for an Untagged Fault Domain because its Fault Domain list is empty" +
										" [Index: " + port.getApiObject().getIndex() + "]" +
										" [Name: " + port.getApiObject().getName() + "]");
								untaggedAllowedList.add(port);
							} else {
								boolean include = true;
								for (ScFaultDomain portFaultDomain : portFaultDomains) {
									if (portFaultDomain instanceof ScIscsiFaultDomain && !((ScIscsiFaultDomain) portFaultDomain).isVlan()) {
										include = false;
									} else {
										ClientLoggingUtil.logMessage("Fault Domain for port is a VLAN" +
												" [Port: " + port.getApiObject().getName() + "]" +
												" [VLAN: " + ((ScIscsiFaultDomain) portFaultDomain).getVlanId() + "]");
									}
								}
								if (include) {
									ClientLoggingUtil.logMessage("Including port in allowed list for an Untagged Fault Domain because it is not part of an untagged Fault Domain" +
											" [Index: " + port.getApiObject().getIndex() + "]" +
											" [Name: " + port.getApiObject().getName() + "]");
									untaggedAllowedList.add(port);
								} else {
									ClientLoggingUtil.logMessage("NOT including port in allowed list for an Untagged Fault Domain because it is part of an untagged Fault Domain" +
											" [Index: " + port.getApiObject().getIndex() + "]" +
											" [Name: " + port.getApiObject().getName() + "]");
								}
							}
						}
					} catch (Exception e) {
						// An exception for any port ends the scan; ports already judged keep their
						// place in untaggedAllowedList and the rest are left out of it, though
						// they stay in iscsiPortList.
						ClientLoggingUtil.logException(e, 9);
					}
				} else {
					// A VLAN copy offers exactly the base domain's own ports.
					iscsiPortList.addAll(getPortList(service, baseFaultDomain));
					for (ScControllerPortUi port : iscsiPortList) {
						ScControllerPortConfiguration config = service.getScControllerPortConfiguration(port.getApiObject().getInstanceId());
						// The copy adds a VLAN on each of those ports, so if any one is already at
						// its maximum VLAN count the whole copy is refused; ports without
						// configuration are not checked. Example: 4 of 4 on one port refuses, 3 of
						// 4 on all ports passes.
						if (config != null && ((ScControllerPortIscsiConfiguration) config).getVlanCount() >= ((ScControllerPortIscsiConfiguration) config).getMaximumVlanCount()) {
							ClientLoggingUtil.logMessage("Not allowing VLAN Copy to be created because a port indicates that it has reached its max VLAN count" +
									" [Port: " + port.getApiObject().getName() + "]" +
									"[VlanCount: " + ((ScControllerPortIscsiConfiguration) config).getVlanCount() + "]" +
									"[MaxVlanCount: " + ((ScControllerPortIscsiConfiguration) config).getMaximumVlanCount() + "]");
							return CmlDialogAnswer.errorId("SC_UnableToCreateVlanCopyMessage", ClientCatalog.getCatalog());
						}
					}
				}
			}

			// Only a new domain needs candidate ports; a copy proceeds even with an empty list.
			if (iscsiPortList.size() == 0 && baseFaultDomain == null) {
				return CmlDialogAnswer.exitWizardWithError("SC_AllIscsiPortsManaged", ClientCatalog.getCatalog());
			}

			// The untagged port table exists only for a new domain with at least one
			// untagged-eligible port; otherwise only the VLAN entry table can carry ports.
			if (baseFaultDomain == null && untaggedAllowedList.size() > 0) {
				portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
						CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 150), true, false, true, false, true, false, null,
						ScControllerPortUi.getIscsiFaultDomainColumns());
				portTable.updateTable(untaggedAllowedList);
			}
			// Each candidate port, not just the untagged-eligible ones, gets a VLAN entry; a copy
			// pre-fills the entry's VLAN address with the port's current iSCSI address.
			if (vlanAllowed) {
				for (ScControllerPortUi port : iscsiPortList) {
					ScControllerPortEntry entry = new ScControllerPortEntry();
					entry.setPhysicalPort(port.getApiObject());
					if (baseFaultDomain != null) {
						entry.setVlanIpAddress(port.getApiObject().getIscsiIpAddress());
					}

					ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(entry);
					ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
					entryUi.setControllerPort(port.getApiObject());
					entryUi.setControllerPortConfiguration(port.getConfiguration());
					iscsiPortEntryList.add(entryUi);
				}
				// A new domain uses a checkbox table so ports can be chosen; a copy uses a plain
				// table because every base port is included.
				portEntryTable = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(
						(baseFaultDomain == null) ? CmlTablePanel.CmlTableType.CHECKBOX : CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 150), true, false, true, false, true, false, null,
						ScControllerPortEntryUi.getBasicColumns());
				portEntryTable.updateTable(iscsiPortEntryList);
				// All entries start checked.
				portEntryTable.setChecked(iscsiPortEntryList);
			}

			CmlApiStringBoundControl nameField = addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gName, ((ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod) apiMethod).getName());
			if (service != null) {
				String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_FaultDomain"),
						service.getScFaultDomainList(), ScFaultDomain.gName);
				nameField.setText(defaultName);
			}
			addComponent(CmlLabel.createLabel(ScFaultDomain.gTransportType.getUiString()), CmlLabel.createMessage(transport.getUiString()));

			if (virtualPortMode) {
				addSection();
				addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gTargetIpv4Address, (baseFaultDomain == null) ? "" : ((ScIscsiFaultDomain) baseFaultDomain).getTargetIpv4Address());
				addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gSubnetMask, (baseFaultDomain == null) ? "255.255.255.0" : ((ScIscsiFaultDomain) baseFaultDomain).getSubnetMask());
				addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gGateway, (baseFaultDomain == null) ? "" : ((ScIscsiFaultDomain) baseFaultDomain).getGateway());

				if (vlanAllowed) {
					addSection();
					// The checkbox starts checked when there is no port table, because tagged
					// entries are then the only way to pick ports, and is enabled only while the
					// port table exists.
					vlanTaggedCheckBox = CmlCheckBox.create("", (portTable == null));
					vlanTaggedCheckBox.setEnabled(portTable != null);
					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_VlanTagged")), vlanTaggedCheckBox);
					// A copy, or a Storage Center with no untagged-eligible port, must be VLAN
					// tagged, so the box is checked and locked.
					if (baseFaultDomain != null || untaggedAllowedList.size() == 0) {
						vlanTaggedCheckBox.setSelected(true);
						vlanTaggedCheckBox.setEnabled(false);
					}
					// VLAN id and priority start at 0 and are editable only while tagged;
					// runApiMethod rejects a tagged create whose VLAN id is still 0.
					final CmlApiIntBoundControl vlanIdField = addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gVlanId, 0L);
					vlanIdField.setEnabled(vlanTaggedCheckBox.isSelected());
					final CmlApiIntBoundControl classofServicePriorityField = addBound(ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod.gClassOfServicePriority, 0L);
					classofServicePriorityField.setEnabled(vlanTaggedCheckBox.isSelected());
					// Toggling swaps which table is visible and enables or disables the VLAN
					// fields. The box can only be toggled while enabled, which requires portTable
					// to exist, and portEntryTable exists whenever this listener does because both
					// depend on vlanAllowed.
					vlanTaggedCheckBox.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							vlanIdField.setEnabled(vlanTaggedCheckBox.isSelected());
							classofServicePriorityField.setEnabled(vlanTaggedCheckBox.isSelected());
							portTable.setVisible(!vlanTaggedCheckBox.isSelected());
							portEntryTable.setVisible(vlanTaggedCheckBox.isSelected());
						}
					});

					addSection();
				}
			}

			addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("GENERAL_Ports")));
			if (portTable != null) {
				addComponent(portTable);
			}
			// When portEntryTable exists, vlanAllowed held, which implies virtual port mode, so
			// vlanTaggedCheckBox was created and can be read here.
			if (portEntryTable != null) {
				addComponent(portEntryTable);
				portEntryTable.setVisible(vlanTaggedCheckBox.isSelected());
			}

			return CmlDialogAnswer.okay();
		}

		/**
		 * Validates and sends the create method, through VLAN entries when tagged and through
		 * plain ports otherwise.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			if (vlanTaggedCheckBox != null && vlanTaggedCheckBox.isSelected() && method.getVlanId() == 0) {
				return CmlDialogAnswer.errorId("SC_MustEnterVlanIdGreaterThanZero", ClientCatalog.getCatalog());
			}
			ScIscsiFaultDomain faultDomain;
			// Tagged path: a new domain sends the checked entries, a copy sends every row.
			if (vlanTaggedCheckBox != null && vlanTaggedCheckBox.isSelected()) {
				Collection<ScControllerPortEntryUi> selectedPortEntries = (baseFaultDomain == null) ? portEntryTable.getCheckedList() : portEntryTable.getObjectList();
				ScControllerPortEntry[] portEntryList = new ScControllerPortEntry[selectedPortEntries.size()];

				int i = 0;
				for (ScControllerPortEntryUi entryUi : selectedPortEntries) {
					// Each entry takes the domain-level gateway and subnet from the create method,
					// so all ports share them.
					entryUi.getControllerPortEntry().setVlanGateway(method.getGateway());
					entryUi.getControllerPortEntry().setVlanSubnetMask(method.getSubnetMask());
					ClientLoggingUtil.logMessage("Adding Controller Port Entry to Fault Domain" +
							" [Port InstanceId: " + entryUi.getControllerPortEntry().getPhysicalPort().getInstanceId() + "]" +
							"[IP Address: " + entryUi.getControllerPortEntry().getVlanIpAddress() + "]" +
							"[Gateway: " + entryUi.getControllerPortEntry().getVlanGateway() + "]" +
							"[SubnetMask: " + entryUi.getControllerPortEntry().getVlanSubnetMask() + "]");
					if (InetAddressHelper.isValidIpv4Address(entryUi.getControllerPortEntry().getVlanIpAddress()) &&
							!("0.0.0.0".equals(entryUi.getControllerPortEntry().getVlanIpAddress()))) {
						portEntryList[i] = entryUi.getControllerPortEntry();
						i++;
					} else {
						return CmlDialogAnswer.errorId(
								"SC_IpAddressMustBeSpecifiedForEachPort", ClientCatalog.getCatalog());
					}
				}
				method.setControllerPortEntryList(portEntryList);

				faultDomain = handleAsyncTaskWithObjectReturn(ScIscsiFaultDomain.class,
						ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			} else {
				// Untagged path: the checked ports become the controller port list. Without a port
				// table the method is started with no port list set.
				if (portTable != null) {
					Collection<ScControllerPortUi> selectedPorts = portTable.getCheckedList();
					ScControllerPort[] portList = new ScControllerPort[selectedPorts.size()];
					int i = 0;
					for (ScControllerPortUi portUi : selectedPorts) {
						portList[i] = portUi.getApiObject();
						ClientLoggingUtil.logMessage("Adding Controller Port to Fault Domain" +
								" [InstanceId: " + portUi.getApiObject().getInstanceId() + "]" +
								"[Index: " + portUi.getApiObject().getIndex() + "]" +
								"[Name: " + portUi.getApiObject().getName() + "]");
						i++;
					}
					method.setControllerPortList(portList);
				}

				faultDomain = handleAsyncTaskWithObjectReturn(ScIscsiFaultDomain.class,
						ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			}

			// The cache refresh is scoped to the new domain's index and skipped when no object
			// came back.
			if (faultDomain != null) {
				StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
			}

			return CmlDialogAnswer.okay();
		}
	}

	// Builds a FibreChannelFaultDomain object for the caller without any API call; the base panel
	// is created without a method, and the result lands in the outer fcFaultDomain.
	private class CreateFibreChannelFaultDomainMethodObjPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 292588072257511956L;
		private final StorageCenterUi sc;
		private List<ScControllerPortUi> fcPortList = new ArrayList<ScControllerPortUi>();
		private final StorageCenterTransportModeEnum mode;

		private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
		private CmlApiStringBoundControl nameField;
		private CmlApiNotesBoundControl notesBound;

		private CreateFibreChannelFaultDomainMethodObjPanel(StorageCenterUi sc,
															List<ScControllerPortUi> portList,
															StorageCenterTransportModeEnum mode) {
			super("CreateFibreChannelFaultDomain", null);
			this.sc = sc;
			fcPortList = portList;
			this.mode = mode;
		}

		@SuppressWarnings({"unchecked"})
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			StorageCenterService service = sc.getService();

			// The caller supplies the candidates; an empty list exits with the all-ports-in-use
			// error.
			if (fcPortList.size() == 0) {
				return CmlDialogAnswer.exitWizardWithError("SC_AllFibreChannelPortsInUse", ClientCatalog.getCatalog());
			}
			portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
					CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(500, 200), true, false, true, false, true, false, null,
					ScControllerPortUi.getFibreChannelInitialConfigColumns());
			portTable.setContext(0);
			portTable.updateTable(fcPortList);

			// The name starts blank and is replaced by a unique default when the service is known.
			nameField = addBound(FibreChannelFaultDomain.gName, "");

			if (service != null) {
				String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_FaultDomain"),
						service.getScFaultDomainList(), ScFaultDomain.gName);
				nameField.setText(defaultName);
			}
			addComponentAsBound(ScFaultDomain.gTransportType.getUiString(), CmlLabel.createMessage(TransportTypeEnum.FibreChannel.getUiString()));
			notesBound = addNotesBound(FibreChannelFaultDomain.gNotes, "");
			addComponentAsBound(FibreChannelFaultDomain.gPorts.getUiString(), portTable);

			return CmlDialogAnswer.okay();
		}

		/**
		 * The checked ports are converted first, then checkControllerNumberAndMode validates them
		 * with the transport mode; on error nothing is stored and fcFaultDomain keeps its previous
		 * value.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			Collection<ScControllerPortUi> checked = portTable.getCheckedList();
			ScControllerPortUi[] portArrayUi = new ScControllerPortUi[checked.size()];
			// toArray fills the sized array, so portArrayUi and checked have the same length for
			// the copy loop.
			portArrayUi = checked.toArray(portArrayUi);
			ScControllerPort[] portArray = new ScControllerPort[checked.size()];
			for (int i = 0; i < checked.size(); i++) {
				portArray[i] = portArrayUi[i].getApiObject();
			}
			CmlDialogAnswer answer = ConfigurePortsPanel.checkControllerNumberAndMode(checked, sc, mode);
			if (answer.isHasError()) {
				return answer;
			}
			FibreChannelFaultDomain fd = new FibreChannelFaultDomain();
			fd.setNotes(notesBound.getTextField().getText());
			fd.setName(nameField.getTextField().getText());
			fd.setPorts(portArray);
			// Reached only after the check passes; this is what createFcFaultDomainMethodObj
			// returns on OK.
			fcFaultDomain = new FibreChannelFaultDomainUi(fd);
			return CmlDialogAnswer.okay();
		}
	}

	// Builds an IscsiFaultDomain object from at least two checked port entries plus target
	// address, subnet and gateway, validated by ConfigurePortsPanel, and stores it in the outer
	// iscsiFaultDomain; no API method is run.
	private class CreateIscsiFaultDomainMethodObjPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -8454976233752114627L;
		private final StorageCenterUi sc;
		private final List<ScControllerPortUi> portList;
		private final List<IscsiFaultDomainUi> currentFaultDomains;
		private CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi> table;
		private CmlApiStringBoundControl nameField;
		private CmlApiIp4AddressBoundControl ipBound;
		private CmlApiIp4AddressBoundControl subnetBound;
		private CmlApiIp4AddressBoundControl gatewayBound;
		private CmlApiNotesBoundControl notesBound;

		/**
		 * Shared width for the port table and the wrapped instruction text, so the two line up.
		 */
		private final int multilineLabelWidth = 435;

		private CreateIscsiFaultDomainMethodObjPanel(StorageCenterUi sc, List<ScControllerPortUi> portList, List<IscsiFaultDomainUi> currentFaultDomains){
			super("CreateIscsiFaultDomain", null);
			this.sc = sc;
			this.portList = portList;
			this.currentFaultDomains = currentFaultDomains;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// this gets the service to check for the unique name
			StorageCenterService service = sc.getService();
			if(portList.size() == 0) {
				return CmlDialogAnswer.exitWizardWithError("SC_AllIscsiPortsInUse", ClientCatalog.getCatalog());
			}

			// The table is created once and kept if setupUi runs again; only its rows are rebuilt.
			if(table == null) {
				table = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(multilineLabelWidth, 200),
						true, false, ScControllerPortEntryUi.getInitialConfigColumns());
				table.setContext(0);
			}

			List<ScControllerPortEntryUi> portEntries = new ArrayList<ScControllerPortEntryUi>();
			// add the port entries here
			for(ScControllerPortUi port : portList) {
				ScControllerPortEntry entry = new ScControllerPortEntry();
				entry.setPhysicalPort(port.getApiObject());
				ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(entry);
				ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
				entryUi.setControllerPort(port.getApiObject());
				// load the secondary so that the current config can be displayed
				port.loadSecondaryObjects(service);
				entryUi.setControllerPortConfiguration(port.getConfiguration());
				portEntries.add(entryUi);
			}

			table.updateTable(portEntries);

			// now add the name field and the bound fields displaying the defaults
			nameField = addBound(IscsiFaultDomain.gName, "");
			if(service != null){
				String defaultName = ClientUtil.generateUniqueName(ClientCatalog.getMessage("SC_FaultDomain"), service.getScFaultDomainList(), ScFaultDomain.gName);
				nameField.setText(defaultName);
			}

			notesBound = addNotesBound(IscsiFaultDomain.gNotes, "");
			ipBound = addBound(IscsiFaultDomain.gTargetIpv4Address, "0.0.0.0");
			subnetBound = addBound(IscsiFaultDomain.gSubnetMask, "255.255.255.0");
			gatewayBound = addBound(IscsiFaultDomain.gGateway, "0.0.0.0");

			addSection();
			addMessageMultiLine(ClientCatalog.getMessage("SC_Select2Ports"), multilineLabelWidth);
			addComponent(table);

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
			// create the IscsiFaultDomain api object, then add it to the IscsiFaultDomainUi for calling back from the parent container
			Collection<ScControllerPortEntryUi> checked = table.getCheckedList();
			// Fewer than two checked entries fails with the same message shown above the table.
			if(checked.size() < 2){
				return CmlDialogAnswer.errorId("SC_Select2Ports", ClientCatalog.getCatalog()); //$NON-NLS-1$
			}

			// we have two ports here.  So let's try creating the iscsi fault domain object
			// add the checked items to a ScControllerPortEntry[] for the fault domain
			// update the gateway / subnet from the new values in the fields
			ScControllerPortEntry[] checkedArray = new ScControllerPortEntry[checked.size()];
			int count = 0;
			// Gateway and mask are copied into each checked entry from the fields' raw text, so
			// every entry matches the domain-level values before validation.
			for(ScControllerPortEntryUi entry : checked) {
				entry.getControllerPortEntry().setVlanGateway(gatewayBound.getTextField().getText());
				entry.getControllerPortEntry().setVlanSubnetMask(subnetBound.getTextField().getText());
				checkedArray[count] = entry.getControllerPortEntry();
				count++;
			}

			// dualControllerCheck runs before the address check, so a controller error is reported
			// first.
			CmlDialogAnswer answer = ConfigurePortsPanel.dualControllerCheck(checked, sc);
			if(answer.isHasError()){
				return answer;
			}

			String ipAddress = ipBound.getTextField().getText();
			String subnet = subnetBound.getTextField().getText();
			String gateway = gatewayBound.getTextField().getText();
			// Validates the target, gateway, mask and entry addresses together;
			// currentFaultDomains lets it compare against the domains the caller already holds.
			answer = ConfigurePortsPanel.validateIpData(ipAddress, gateway, subnet, checkedArray, currentFaultDomains, null);

			if(answer.isHasError()){
				return answer;
			}

			// Every value comes from the controls' text, because this panel has no API method to
			// bind to.
			IscsiFaultDomain fd = new IscsiFaultDomain();
			fd.setName(nameField.getTextField().getText());
			fd.setNotes(notesBound.getTextField().getText());
			fd.setTargetIpv4Address(ipBound.getTextField().getText());
			fd.setSubnetMask(subnetBound.getTextField().getText());
			fd.setGateway(gatewayBound.getTextField().getText());
			fd.setPorts(checkedArray);
			// finally send the fault domain object back to the parent object so it's added to the list
			iscsiFaultDomain = new IscsiFaultDomainUi(fd);
			return CmlDialogAnswer.okay();
		}
	}

	/************* start conversion panels *****************/
	// panel that converts the Fibre Channel fault domains to virtual port mode
	private class ConvertFibreChannelToVirtualPortsPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 4368970071510036402L;
		private final ScFibreChannelFaultDomain.ScFibreChannelFaultDomainConvertToVirtualPortModeMethod method;
		private final StorageCenter sc;

		/**
		 * Sets alwaysChanged, as the panel holds only two messages and no editable control.
		 */
		private ConvertFibreChannelToVirtualPortsPanel(StorageCenter sc, ScFibreChannelFaultDomain.ScFibreChannelFaultDomainConvertToVirtualPortModeMethod method) {
			super(method, "ConvertFibreChannelToVirtualPorts", null);
			alwaysChanged = true;
			this.method = method;
			this.sc = sc;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			addSection();
			addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_ConvertFibreChannelToVirtualPorts")));
			addSection();
			addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_ThisChangeCannotBeUndone")));

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
			// this api doesn't generate a return, but we should always check to make sure the async call is done
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			StorageCenterUtil.refreshFaultDomains(sc.getSerialNumber(), true);
			return CmlDialogAnswer.okay();
		}
	}

	// panel that handles the conversion of iSCSI to virtual ports...it's different b/c it needs
	// to pull the iSCSI fault domains so that an ip address can be entered for each one
	private class ConvertIscsiToVirtualPortsPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 3930881095826357468L;
		private final ScIscsiFaultDomain.ScIscsiFaultDomainConvertToVirtualPortModeMethod method;
		private final StorageCenter sc;
		/**
		 * One text field per iSCSI fault domain, filled in setupUi and read back in runApiMethod
		 * to build the address list.
		 */
		private final Map<ScIscsiFaultDomain, CmlTextField> faultDomainTextFields = new HashMap<ScIscsiFaultDomain, CmlTextField>();

		private ConvertIscsiToVirtualPortsPanel(StorageCenter sc, ScIscsiFaultDomain.ScIscsiFaultDomainConvertToVirtualPortModeMethod method) {
			super(method, "ConvertIscsiToVirtualPorts", null);
			alwaysChanged = true;
			this.method = method;
			this.sc = sc;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// the method object needs a list of ips.  start by pulling the iscsi fault domains
			StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			// Without a service no fault domains can be listed, so the wizard exits.
			if(service == null) {
				return CmlDialogAnswer.exitWizardWithError();
			}
			Collection<ScFaultDomainUi> faultDomainList = service.getScFaultDomainList();
			List<ScIscsiFaultDomain> iscsiFaultDomainList = new ArrayList<ScIscsiFaultDomain>();
			// Selects the iSCSI fault domains by transport and casts their API objects to
			// ScIscsiFaultDomain.
			for(ScFaultDomainUi faultDomainUi : faultDomainList) {
				if(faultDomainUi.getApiObject().getTransportType() == TransportTypeEnum.Iscsi) {
					iscsiFaultDomainList.add((ScIscsiFaultDomain)faultDomainUi.getApiObject());
				}
			}

			// The address instructions only appear when there is at least one iSCSI domain to
			// address.
			if(iscsiFaultDomainList.size() > 0) {
				addSection();
				addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_ProvideFaultDomainIpAddresses")));
				addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_CurrentFaultDomainIpAddressUsage")));
			}

			addSection();
			addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_ConvertIscsiToVirtualPorts")));
			addSection();
			addComponent(CmlLabel.createLargeMessage(ClientCatalog.getMessage("SC_ThisChangeCannotBeUndone")));

			if(iscsiFaultDomainList.size() > 0) {
				addSection();
				CmlLabel faultDomainLabel = CmlLabel.createLabel(ClientCatalog.getMessage("SC_FaultDomain"));
				faultDomainLabel.setFont(CmlUiConstants.FONT_LABEL.deriveFont(4));
				CmlLabel ipAddressLabel = CmlLabel.createLabel(ClientCatalog.getMessage("IpAddress"));
				ipAddressLabel.setFont(CmlUiConstants.FONT_LABEL.deriveFont(4));
				addComponent(faultDomainLabel, ipAddressLabel);
				addSubSection();

				// then add the (domain, text-field) pairs.  Link them by storing them in a map for later reference
				for(ScIscsiFaultDomain faultDomain : iscsiFaultDomainList){
					CmlTextField textField = CmlTextField.create("", 52, false);
					// Pairs each domain with its field; HashMap iteration order is unspecified, so
					// the order of runApiMethod's array need not match the display order.
					faultDomainTextFields.put(faultDomain, textField);
					addComponent(CmlLabel.createLabel(faultDomain.getName()), textField); // label and field are added as a pair in a single call
				}

			}

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
			// first add the faultdomain IP's into the method object's fields
			ScIscsiFaultDomainPrimaryPortIpv4Address[] ipAddressList = new ScIscsiFaultDomainPrimaryPortIpv4Address[faultDomainTextFields.values().size()];
			int i = 0;
			for(Map.Entry<ScIscsiFaultDomain, CmlTextField> entry : faultDomainTextFields.entrySet()){
				ScIscsiFaultDomainPrimaryPortIpv4Address ipAddress = new ScIscsiFaultDomainPrimaryPortIpv4Address();
				ipAddress.setFaultDomain(entry.getKey());
				String entryValue = entry.getValue().getText();
				if(!InetAddressHelper.isValidIpv4Address(entryValue)){
					return CmlDialogAnswer.errorId("SC_IpInvalidFormat", ClientCatalog.getCatalog());
				}
				ipAddress.setPrimaryPortIpv4Address(entryValue);
				ipAddressList[i] = ipAddress;
				i++;
			}

			// The addresses go onto the conversion method before it is started and awaited.
			method.setFaultDomainPrimaryPortIpv4Addresses(ipAddressList);
			// this api doesn't generate a return, but we should always check to make sure the async call is done
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			StorageCenterUtil.refreshFaultDomains(sc.getSerialNumber(), true);
			return CmlDialogAnswer.okay();
		}
	}

	// Edits name and notes of a Fibre Channel fault domain through its modify method, then
	// refreshes that domain.
	private class EditFibreChannelFaultDomainPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -4248179213178049062L;
		private final ScFibreChannelFaultDomain.ScFibreChannelFaultDomainModifyMethod method;
		// need the faultdomain object
		private final ScFaultDomain faultDomain;

		private EditFibreChannelFaultDomainPanel(ScFaultDomainUi faultDomain, ScFibreChannelFaultDomain.ScFibreChannelFaultDomainModifyMethod method){
			super(method, "EditFibreChannelFaultDomain", null);
			this.faultDomain = faultDomain.getApiObject();
			this.method = method;
		}

		/**
		 * Controls are added later on the event thread; removeAll first clears what an earlier
		 * call added, so re-running does not stack duplicates. setupUi itself returns before the
		 * controls exist.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// build the controls on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// clear what is existing the panel
					removeAll();
					// then add the bound control to the panel
					addBound(CmlApiBoundControl.createBound(ScFibreChannelFaultDomain.ScFibreChannelFaultDomainModifyMethod.gName, faultDomain.getName()));
					// show the transport type as a read-only label
					addComponent(CmlLabel.createLabel(ScFaultDomain.gTransportType.getUiString()), CmlLabel.createMessage(faultDomain.getTransportType().getUiString()));
					// finally add the notes bound
					addBound(CmlApiBoundControl.createNotesBound(ScFibreChannelFaultDomain.ScFibreChannelFaultDomainModifyMethod.gNotes, faultDomain.getNotes()));
				}
			});

			return CmlDialogAnswer.okay();
		}

		/**
		 * Waits for the modify task, then refreshes the domain by its index.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			// refresh the data for the fault domain after this has been changed
			StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
			return CmlDialogAnswer.okay();
		}
	}



	// Edits an iSCSI fault domain: name, notes, target address, mask and gateway in virtual port
	// mode, VLAN id and priority, MTU, and for VLAN domains a read-only table of per-port
	// addresses. runApiMethod validates the addresses, sends the modify method and then
	// readdresses the ports.
	private class EditIscsiFaultDomainPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 1973530094357511651L;

		private final StorageCenter sc;
		private final ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method;
		private final ScIscsiFaultDomain faultDomain;
		private final ScFaultDomainUi faultDomainUi;
		/**
		 * Set in setupUi from the Storage Center configuration; decides whether the address fields
		 * are shown.
		 */
		boolean virtualPortMode=false;
		private final List<ScControllerPortUi> iscsiPortList=new ArrayList<ScControllerPortUi>();
		private final List<ScControllerPortEntryUi>iscsiPortEntryList=new ArrayList<ScControllerPortEntryUi>();
		private CmlTablePanel<ScControllerPortEntryEmApiMethodObject,ScControllerPortEntryUi> portEntryTable;
		private CmlCheckBox vlanTaggedCheckBox;
		private CmlApiIntBoundControl vlanIdBound;
		private CmlApiIntBoundControl classOfServiceBound;

		private EditIscsiFaultDomainPanel(final StorageCenter sc, final ScFaultDomainUi faultDomainUi, final ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method) {
			super(method, "EditIscsiFaultDomain",null);
			this.sc=sc;
			this.faultDomainUi=faultDomainUi;
			this.faultDomain=(ScIscsiFaultDomain)faultDomainUi.getApiObject();
			this.method=method;

		}


		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Without a service the mode stays false and the port list empty.
			StorageCenterService service=StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());
			if(service!=null) {
				virtualPortMode=StorageCenterTransportModeEnum.VirtualPort.equals(service.getConfiguration().getIscsiTransportMode());
				// get Ports
				iscsiPortList.clear();
				iscsiPortList.addAll(getPortList(service,faultDomain));
			}
			// Only VLAN domains with ports get the entry table; each entry is filled from the
			// port's current iSCSI address, mask and gateway.
			if (faultDomain.isVlan() && iscsiPortList.size()>0) {
					for (ScControllerPortUi port : iscsiPortList) {
						ScControllerPortEntry entry=new ScControllerPortEntry();
						entry.setPhysicalPort(port.getApiObject());
						entry.setVlanIpAddress(port.getApiObject().getIscsiIpAddress());
						entry.setVlanSubnetMask(port.getApiObject().getIscsiSubnetMask());
						entry.setVlanGateway(port.getApiObject().getIscsiGateway());
						ScControllerPortEntryEmApiMethodObject entryMethodObj=new ScControllerPortEntryEmApiMethodObject(entry);
						ScControllerPortEntryUi entryUi=new ScControllerPortEntryUi(entryMethodObj);
						entryUi.setControllerPort(port.getApiObject());
						entryUi.setControllerPortConfiguration(port.getConfiguration());
						iscsiPortEntryList.add(entryUi);
					}
					portEntryTable = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 150), true, false, true, false, true, false, null,ScControllerPortEntryUi.getBasicColumns());
				}
			// Only untagged domains get a checkbox, starting checked when the domain already has a
			// non-zero VLAN id. Checking restores the domain's saved VLAN id and priority;
			// unchecking sets them to 0. classOfServiceBound is created only for VLAN domains, so
			// its guarded calls find it null in this listener.
			if (!faultDomain.isVlan()) {
				vlanTaggedCheckBox=CmlCheckBox.create("", faultDomain.getVlanId()!=0);
				vlanTaggedCheckBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						vlanIdBound.setEnabled(vlanTaggedCheckBox.isSelected());
						if (classOfServiceBound!=null) classOfServiceBound.setEnabled(vlanTaggedCheckBox.isSelected());
						if (vlanTaggedCheckBox.isSelected()) {
							vlanIdBound.setValue(faultDomain.getVlanId());
							if (classOfServiceBound!=null) classOfServiceBound.setValue(faultDomain.getClassOfServicePriority());
						} else {
							vlanIdBound.setValue(0L);
							if (classOfServiceBound!=null) classOfServiceBound.setValue(0L);
						}
					}
				});
			}
			// All controls are added on the event thread after setupUi returns; removeAll clears
			// earlier content first.
			SwingUtilities.invokeLater(new Runnable(){public void run(){
				removeAll();
				if (portEntryTable!=null) portEntryTable.updateTable(iscsiPortEntryList);
				addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gName,faultDomain.getName()));
				addComponent(CmlLabel.createLabel(ScFaultDomain.gTransportType.getUiString()),
						CmlLabel.createMessage(faultDomain.getTransportType().getUiString()));
				addBound(CmlApiBoundControl.createNotesBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gNotes, faultDomain.getNotes()));
				if (virtualPortMode){
					addSection();
					addBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gTargetIpv4Address,faultDomain.getTargetIpv4Address());
					addBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gSubnetMask,faultDomain.getSubnetMask());
					addBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gGateway,faultDomain.getGateway());
				}
				addSection();

				if (vlanTaggedCheckBox!=null) addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_VlanTagged")), vlanTaggedCheckBox);
				// vlanIdBound is assigned here, after the checkbox listener was created; the
				// listener reads the field at click time rather than capturing it.
				vlanIdBound = addBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gVlanId,faultDomain.getVlanId());
				// Enabled for VLAN domains, which have no checkbox, and for untagged domains only
				// while the box is checked.
				vlanIdBound.setEnabled(vlanTaggedCheckBox==null || vlanTaggedCheckBox.isSelected());
				if (faultDomain.isVlan()) {
					classOfServiceBound = addBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gClassOfServicePriority,faultDomain.getClassOfServicePriority());
					classOfServiceBound.setEnabled(vlanTaggedCheckBox==null || vlanTaggedCheckBox.isSelected());
				}

				addSection();
				// MTU is offered as a choice among the IscsiMtuEnum values.
				addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gMtu,IscsiMtuEnum.values(),faultDomain.getMtu()));
				addSection();
				// The link opens the port settings dialog with this panel's own modify method, so
				// those settings go out with this panel's modify call.
				addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_EditAdvancedPortSettings"),new MouseAdapter(){

					@Override
					public void mouseReleased(MouseEvent e) {
						editPortSettings(sc, faultDomainUi, iscsiPortList, method);
					}}));
				if (portEntryTable!=null) {
					addSection();
					addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("GENERAL_Ports")));
					addComponent(portEntryTable);
				}
			}});
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)throws RallarelApiMethodException {
			// Checks the checkbox and the modify method's VLAN id, not the text field. Example:
			// checked with id 0 returns an error.
			if (vlanTaggedCheckBox!=null && vlanTaggedCheckBox.isSelected() && method.getVlanId()==0) {
				return CmlDialogAnswer.errorId("SC_MustEnterVlanIdGreaterThanZero", ClientCatalog.getCatalog());
			}
			// An enabled but empty VLAN field is rejected with its own message.
			if (vlanIdBound!=null && vlanIdBound.getNumberField().isEnabled() && vlanIdBound.getNumberField().getText().length()==0) {
				return CmlDialogAnswer.errorId("SC_MustEnterVlanId", ClientCatalog.getCatalog());
			}
			List<ScControllerPortEntryUi> portEntryList=null;
			// A copy of every row in the table, not only selected ones, since this table is not a
			// checkbox table.
			if (portEntryTable!=null) portEntryList=new ArrayList<ScControllerPortEntryUi>(portEntryTable.getObjectList());
					// The validation method gets the modify method's value for each attribute the
					// user set and the domain's current value otherwise. Example: changing only
					// the gateway validates the new gateway with the old target address, mask and
					// VLAN id.
					ScIscsiFaultDomain.ScIscsiFaultDomainValidateIpAddressesMethod ipMethod = faultDomain.getValidateIpAddressesMethod(ConnectionManager.getService());
					ipMethod.setTargetIpv4Address(method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gTargetIpv4Address)? method.getTargetIpv4Address() : faultDomain.getTargetIpv4Address());
					ipMethod.setSubnetMask(method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gSubnetMask)? method.getSubnetMask() : faultDomain.getSubnetMask());
					ipMethod.setGateway(method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gGateway)? method.getGateway() : faultDomain.getGateway());
					ipMethod.setVlanId(method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gVlanId)? method.getVlanId() : faultDomain.getVlanId());
					if (portEntryList!=null) {
						ScControllerPortEntry[] portEntryArray=new ScControllerPortEntry[portEntryList.size()];
						for (int i=0;i<portEntryArray.length;i++) {
							portEntryArray[i]=portEntryList.get(i).getApiObject().getMethodObject();
						}
						// For VLAN domains the current per-port entries are validated as well.
						ipMethod.setControllerPortEntryList(portEntryArray);
					}

					// Validation is started and awaited before the modify method is started.
					handleAsyncTask(ConnectionManager.getService(), ipMethod.startMethodAsync(), refreshPanel);
					handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
					if (portEntryList!=null) {
						// clear the port addresses first, then apply the VLAN addresses
						for (ScControllerPortEntryUi portEntryUi : portEntryList) {
							ScControllerPort port = portEntryUi.getApiObject().getMethodObject().getPhysicalPort().getApiObject(ConnectionManager.getService());
							ScControllerPort.ScControllerPortModifyMethod portMethod=port.getModifyMethod(ConnectionManager.getService());
							portMethod.setIscsiIpAddress("0.0.0.0");
							portMethod.setIscsiGateway("0.0.0.0");
							handleAsyncTask(ConnectionManager.getService(), portMethod.startMethodAsync(), refreshPanel);
						}
						for (ScControllerPortEntryUi portEntryUi : portEntryList) {
							ScControllerPort port = portEntryUi.getApiObject().getMethodObject().getPhysicalPort().getApiObject(ConnectionManager.getService());
							ScControllerPort.ScControllerPortModifyMethod portMethod=port.getModifyMethod(ConnectionManager.getService());
							portMethod.setIscsiIpAddress(portEntryUi.getApiObject().getMethodObject().getVlanIpAddress());
							// Mask and gateway are written to the port only when they were changed
							// on the modify method.
							if (method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gSubnetMask)) portMethod.setIscsiSubnetMask(method.getSubnetMask());
							if (method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gGateway)) portMethod.setIscsiGateway(method.getGateway());
							handleAsyncTask(ConnectionManager.getService(), portMethod.startMethodAsync(), refreshPanel);
						}
					}
				StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
			return CmlDialogAnswer.okay();
		}
	}

	// Edits an iSCSI method-object fault domain: the domain's existing entries and the caller's
	// candidate ports share one checkbox table, the existing ones checked. runApiMethod repeats
	// the create panel's rules and stores a new object in iscsiFaultDomain.
	private class EditIscsiFaultDomainMethodObjPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 292588072257511956L;
		private final StorageCenterUi sc;
		private List<ScControllerPortUi> portList = new ArrayList<ScControllerPortUi>();
		private final IscsiFaultDomainUi fd;
		private final List<IscsiFaultDomainUi> currentFaultDomains;
		private CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi> table;
		private CmlApiStringBoundControl nameField;
		private CmlApiIp4AddressBoundControl ipBound, subnetBound, gatewayBound;
		private CmlApiNotesBoundControl notesBound;
		private final int multilineLabelWidth = 435;

		private EditIscsiFaultDomainMethodObjPanel(IscsiFaultDomainUi fd, List<ScControllerPortUi> portList,
				List<IscsiFaultDomainUi> currentFaultDomains, StorageCenterUi sc) {
			super("EditIscsiFaultDomainMethodObjPanel", null);
			this.sc = sc;
			this.portList = portList;
			this.fd = fd;
			this.currentFaultDomains = currentFaultDomains;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			StorageCenterService service = sc.getService();

			// Created once and reused if setupUi runs again.
			if (table == null) {
				table = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(
						CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(multilineLabelWidth, 200), true, false,
						ScControllerPortEntryUi.getInitialConfigColumns());
				table.setContext(0);
			}

			List<ScControllerPortEntryUi> select = new ArrayList<ScControllerPortEntryUi>();
			List<ScControllerPortEntryUi> fcPortList = new ArrayList<ScControllerPortEntryUi>();
			// Candidate ports become blank entries holding only the physical port.
			for (ScControllerPortUi port : portList) {
				ScControllerPortEntry entry = new ScControllerPortEntry();
				entry.setPhysicalPort(port.getApiObject());
				ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(
						entry);
				ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
				entryUi.setControllerPort(port.getApiObject());
				port.loadSecondaryObjects(service);
				entryUi.setControllerPortConfiguration(port.getConfiguration());
				fcPortList.add(entryUi);
			}
			// The domain's own entries are reused as they are, keeping their addresses; each is
			// matched to the service's port by instance id to show its configuration.
			for (ScControllerPortEntry port : fd.getObject().getPorts()) {
				ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(
						port);
				ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
				ScControllerPortUi portUi = service.getScControllerPort(port.getPhysicalPort().getInstanceId());
				entryUi.setControllerPort(portUi.getApiObject());
				portUi.loadSecondaryObjects(service);
				entryUi.setControllerPortConfiguration(portUi.getConfiguration());
				select.add(entryUi);
			}

			// Existing entries go first, then candidates, and only the existing ones start
			// checked.
			List<ScControllerPortEntryUi> allPorts = new ArrayList<ScControllerPortEntryUi>();
			allPorts.addAll(select);
			allPorts.addAll(fcPortList);
			table.updateTable(allPorts);
			table.setChecked(select);

			// add name, transport type, notes and ip fields
			nameField = addBound(FibreChannelFaultDomain.gName, fd.getObject().getName());
			addComponentAsBound(ScFaultDomain.gTransportType.getUiString(),
					CmlLabel.createMessage(TransportTypeEnum.Iscsi.getUiString()));
			notesBound = addNotesBound(FibreChannelFaultDomain.gNotes, fd.getObject().getNotes());
			ipBound = addBound(IscsiFaultDomain.gTargetIpv4Address, fd.getObject().getTargetIpv4Address());
			subnetBound = addBound(IscsiFaultDomain.gSubnetMask, fd.getObject().getSubnetMask());
			gatewayBound = addBound(IscsiFaultDomain.gGateway, fd.getObject().getGateway());

			// add message for port selection
			addSection();
			addMessageMultiLine("Select at least 2 controller ports and set their IP addresses", multilineLabelWidth);

			addComponent(table);

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException, CmlException {

			// Same rules as the create panel: at least two checked entries, the dual controller
			// check, then address validation.
			Collection<ScControllerPortEntryUi> checked = table.getCheckedList();
			if (checked.size() < 2) {
				return CmlDialogAnswer.errorId("SC_Select2Ports", ClientCatalog.getCatalog());
			}

			// iterate over ports and build array
			ScControllerPortEntry[] checkedArray = new ScControllerPortEntry[checked.size()];
			int count = 0;
			for (ScControllerPortEntryUi entry : checked) {
				entry.getControllerPortEntry().setVlanGateway(gatewayBound.getTextField().getText());
				entry.getControllerPortEntry().setVlanSubnetMask(subnetBound.getTextField().getText());
				checkedArray[count] = entry.getControllerPortEntry();
				count++;
			}

			// check the selected ports against the controllers
			CmlDialogAnswer answer = ConfigurePortsPanel.dualControllerCheck(checked, sc);
			if (answer.isHasError()) {
				return answer;
			}

			// check ip data
			String ipAddress = ipBound.getTextField().getText();
			String subnet = subnetBound.getTextField().getText();
			String gateway = gatewayBound.getTextField().getText();
			answer = ConfigurePortsPanel.validateIpData(ipAddress, gateway, subnet, checkedArray, currentFaultDomains,
					null);
			if (answer.isHasError()) {
				return answer;
			}

			// build the edited fault domain
			IscsiFaultDomain fd = new IscsiFaultDomain();
			// From here the local fd shadows the panel's fd field; a fresh object is built rather
			// than changing the one passed in.
			fd.setName(nameField.getTextField().getText());
			fd.setNotes(notesBound.getTextField().getText());
			fd.setTargetIpv4Address(ipBound.getTextField().getText());
			fd.setSubnetMask(subnetBound.getTextField().getText());
			fd.setGateway(gatewayBound.getTextField().getText());
			fd.setPorts(checkedArray);
			iscsiFaultDomain = new IscsiFaultDomainUi(fd);
			return CmlDialogAnswer.okay();
		}
	}

	// Edits a Fibre Channel method-object fault domain: its current ports are looked up in the
	// Storage Center's port list and shown checked, above the caller's candidate ports.
	// runApiMethod builds a new object into fcFaultDomain after the controller and mode check.
	private class EditFibreChannelFaultDomainMethodObjPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 292588072257511956L;
		private final StorageCenterUi sc;
		private List<ScControllerPortUi> fcPortList = new ArrayList<ScControllerPortUi>();
		private final FibreChannelFaultDomainUi fd;
		private final StorageCenterTransportModeEnum mode;
		private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
		private CmlApiStringBoundControl nameField;
		private CmlApiNotesBoundControl notesBound;

		private EditFibreChannelFaultDomainMethodObjPanel(FibreChannelFaultDomainUi fd,
				List<ScControllerPortUi> portList, StorageCenterUi sc, StorageCenterTransportModeEnum mode) {
			super("EditFibreChannelFaultDomainMethodObj", null);
			this.sc = sc;
			this.fcPortList = portList;
			this.fd = fd;
			this.mode = mode;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.CHECKBOX,
					new Dimension(500, 200), true, false, true, false, true, false, null,
					ScControllerPortUi.getFibreChannelInitialConfigColumns());
			portTable.setContext(0);

			List<ScControllerPortUi> select = new ArrayList<ScControllerPortUi>();
			// Each current port is matched to the cached port list by instance id; a port not
			// found is left out of the table.
			Collection<ScControllerPortUi> fullPortList = sc.getService().getScControllerPortList();
			for (RallarelApiObjectInstance<ScControllerPort> port : fd.getObject().getPorts()) {
				for (ScControllerPortUi portUi : fullPortList) {
					if (port.getInstanceId().equals(portUi.getApiObject().getInstanceId())) {
						portUi.loadSecondaryObjects(sc.getService());
						select.add(portUi);
						break;
					}
				}
			}

			// Current ports first, then candidates; only the current ones start checked.
			List<ScControllerPortUi> allPorts = new ArrayList<ScControllerPortUi>();
			allPorts.addAll(select);
			allPorts.addAll(fcPortList);
			portTable.updateTable(allPorts);
			portTable.setChecked(select);

			// add name, transport type and notes fields
			nameField = addBound(FibreChannelFaultDomain.gName, fd.getObject().getName());
			addComponentAsBound(ScFaultDomain.gTransportType.getUiString(),
					CmlLabel.createMessage(TransportTypeEnum.FibreChannel.getUiString()));
			notesBound = addNotesBound(FibreChannelFaultDomain.gNotes, fd.getObject().getNotes());

			addComponentAsBound(FibreChannelFaultDomain.gPorts.getUiString(), portTable);

			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			Collection<ScControllerPortUi> checked = portTable.getCheckedList();
			// iterate over ports and build array
			ScControllerPortUi[] portArrayUi = new ScControllerPortUi[checked.size()];
			portArrayUi = checked.toArray(portArrayUi);
			ScControllerPort[] portArray = new ScControllerPort[checked.size()];
			for (int i = 0; i < checked.size(); i++) {
				portArray[i] = portArrayUi[i].getApiObject();
			}

			// check the selected ports against the controllers and the transport mode
			CmlDialogAnswer answer = ConfigurePortsPanel.checkControllerNumberAndMode(checked, sc, mode);
			if (answer.isHasError()) {
				return answer;
			}

			// build the edited fault domain
			FibreChannelFaultDomain fd = new FibreChannelFaultDomain();
			fd.setNotes(notesBound.getTextField().getText());
			fd.setName(nameField.getTextField().getText());
			fd.setPorts(portArray);
			// This is what editFcFaultDomainMethodObj returns on OK.
			fcFaultDomain = new FibreChannelFaultDomainUi(fd);
			return CmlDialogAnswer.okay();
		}
	}

	// Edits name and notes of a SAS fault domain, with the same pattern as the Fibre Channel edit
	// panel.
	private class EditSasFaultDomainPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = 8825160961334887352L;
		private final ScSasFaultDomain.ScSasFaultDomainModifyMethod method;
		private final ScFaultDomain faultDomain;

		private EditSasFaultDomainPanel(ScFaultDomainUi faultDomain,
				ScSasFaultDomain.ScSasFaultDomainModifyMethod method) {
			super(method, "EditSasFaultDomain", null);
			this.faultDomain = faultDomain.getApiObject();
			this.method = method;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					removeAll();
					addBound(CmlApiBoundControl.createBound(ScSasFaultDomain.ScSasFaultDomainModifyMethod.gName,
							faultDomain.getName()));
					addComponent(CmlLabel.createLabel(ScFaultDomain.gTransportType.getUiString()),
							CmlLabel.createMessage(faultDomain.getTransportType().getUiString()));
					addBound(CmlApiBoundControl.createNotesBound(ScSasFaultDomain.ScSasFaultDomainModifyMethod.gNotes,
							faultDomain.getNotes()));
				}
			});
			return CmlDialogAnswer.okay();
		}

		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Waits for the modify task, then refreshes this domain by index.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
			return CmlDialogAnswer.okay();
		}
	}

	// Edits iSCSI port-level settings on a caller-supplied modify method: TCP port, window size,
	// digests, immediate data, timeouts and timings. runApiMethod only validates the window size
	// and starts nothing.
	private class EditIscsiFaultDomainPortSettingsPanel extends CmlMethodDialogPanel {
		private static final long                               serialVersionUID        = -7501954618998961160L;
		private final ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method;
		private final ScIscsiFaultDomain                        faultDomain;
		private final List<ScControllerPortUi>                  iscsiPortList;
		/**
		 * Starts true and is cleared when any port reports that digests are unsupported, which
		 * hides the digest controls.
		 */
		private boolean                                         supportsDigest          = true;

		private EditIscsiFaultDomainPortSettingsPanel(ScFaultDomainUi faultDomain, List<ScControllerPortUi> iscsiPortList, ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method) {
			super(method, "EditIscsiFaultDomainPortSettings", null);
			this.alwaysChanged = true;
			this.method = method;
			this.faultDomain = (ScIscsiFaultDomain)faultDomain.getApiObject();
			this.iscsiPortList = iscsiPortList;
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			// Ports without a loaded configuration are reloaded and the result stored on the port.
			// A null reload is skipped and an API failure logged, either leaving supportsDigest
			// unchanged; the first port reporting no digest support ends the loop.
			for (ScControllerPortUi port : this.iscsiPortList) {
				if (port.getConfiguration() == null) {
					ClientLoggingUtil.logMessage("Unable to determine whether port supports digest because port configuration has not been loaded [Name: " + port.getApiObject().getName() + "] -- Attempting to reload port configuration");

					// Reload the port configuration from the Storage Center
					try {
						ScControllerPortConfiguration portConfig = port.getApiObject().getControllerPortConfiguration(ConnectionManager.getService());
						if (portConfig == null)
							continue;

						// Set the controller port configuration
						port.setConfiguration(portConfig);
						if (port.getConfiguration() instanceof ScControllerPortIscsiConfiguration) {
							ScControllerPortIscsiConfiguration portIscsiConfig = (ScControllerPortIscsiConfiguration)portConfig;
							if (!portIscsiConfig.isDigestSupported()) {
								this.supportsDigest = false;
								break;
							}
						}
					} catch (RallarelApiMethodException e) {
						ClientLoggingUtil.logException(e, 9);
					}
				} else if (port.getConfiguration() instanceof ScControllerPortIscsiConfiguration) {
					ScControllerPortIscsiConfiguration portIscsiConfig = (ScControllerPortIscsiConfiguration)port.getConfiguration();
					if (!portIscsiConfig.isDigestSupported()) {
						this.supportsDigest = false;
						break;
					}
				}
			}

			// Each control shows the value already set on the method if there is one, otherwise
			// the fault domain's value, so reopening the dialog before the method is sent shows
			// the earlier choices.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					EditIscsiFaultDomainPortSettingsPanel.this.removeAll();

					// Add UI controls to edit the properties of the Fault Domain
					//
					// The general section allows a customer to change the iSCSI Port number and the window size
					/////////////////////////////////////////////////////

					EditIscsiFaultDomainPortSettingsPanel.this.addSubSection(ClientCatalog.getMessage("GENERAL_General"));

					// TCP port number
					EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gPortNumber, method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gPortNumber) ? method.getPortNumber() : faultDomain.getPortNumber()));

					// The iSCSI Window Size setting
					EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gWindowSize, method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gWindowSize) ? method.getWindowSize() : faultDomain.getWindowSize(), StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.GB, StorageSize.StorageSizeType.PB, StorageSize.StorageSizeType.TB));


					// The digest settings
					////////////////////////////////////////////////////////

					EditIscsiFaultDomainPortSettingsPanel.this.addSection();
					EditIscsiFaultDomainPortSettingsPanel.this.addSubSection(ClientCatalog.getMessage("SC_DigestSettings"));

					// Without digest support the two digest controls are omitted, and the method
					// keeps whatever digest values it already had.
					if (EditIscsiFaultDomainPortSettingsPanel.this.supportsDigest) {
						EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gHeaderDigestEnabled, method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gHeaderDigestEnabled) ? method.isHeaderDigestEnabled() : faultDomain.isHeaderDigestEnabled()));
						EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDataDigestEnabled, method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDataDigestEnabled) ? method.isDataDigestEnabled() : faultDomain.isDataDigestEnabled()));
					}

					EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gImmediateDataWriteEnabled, method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gImmediateDataWriteEnabled) ? method.isImmediateDataWriteEnabled() : faultDomain.isImmediateDataWriteEnabled()));


					// The timeout settings
					////////////////////////////////////////////////////////

					EditIscsiFaultDomainPortSettingsPanel.this.addSection();
					EditIscsiFaultDomainPortSettingsPanel.this.addSubSection(ClientCatalog.getMessage("SC_TimeoutSettings"));

					// iSCSI keep alive setting
					if (EditIscsiFaultDomainPortSettingsPanel.this.faultDomain.getKeepAliveTimeout() == null)
						ClientLoggingUtil.logMessage("KeepAliveTimeout enum is null!");

					// Timeouts are picked from the IscsiConnectionTimeoutEnum values; a null
					// keep-alive value is logged above but still passed as the current value.
					EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gKeepAliveTimeout, IscsiConnectionTimeoutEnum.values(), method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gKeepAliveTimeout) ? method.getKeepAliveTimeout() : faultDomain.getKeepAliveTimeout()));
					EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gScsiCommandTimeout, IscsiConnectionTimeoutEnum.values(), method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gScsiCommandTimeout) ? method.getScsiCommandTimeout() : faultDomain.getScsiCommandTimeout()));


					// The time to wait and time to retain settings
					///////////////////////////////////////////////////////////////

					EditIscsiFaultDomainPortSettingsPanel.this.addSection();
					// Time to wait and time to retain are picked from the
					// IscsiConnectionTimingEnum values.
					EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDefaultTimeToWait, IscsiConnectionTimingEnum.values(), method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDefaultTimeToWait) ? method.getDefaultTimeToWait() : faultDomain.getDefaultTimeToWait()));
					EditIscsiFaultDomainPortSettingsPanel.this.addBound(CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDefaultTimeToRetain, IscsiConnectionTimingEnum.values(), method.isAttributeSet(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gDefaultTimeToRetain) ? method.getDefaultTimeToRetain() : faultDomain.getDefaultTimeToRetain()));
				}
			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * Checks the window size set on the method, converted to bytes as an int; a failure throws
		 * a CmlException carrying the message and the entered size instead of returning an error
		 * answer.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException, CmlException {
			// Verify the window size values
			int byteSize = (int)method.getWindowSize().getByteSize();

			// Bounds in bytes: 16 KB is 16384 and 32 MB is 33554432.
			StorageSize min16K = new StorageSize(16, StorageSize.StorageSizeType.KB);
			StorageSize max32M = new StorageSize(32, StorageSize.StorageSizeType.MB);
			// Out of range example: 8 KB (8192 bytes) or 64 MB fails here.
			if(byteSize < min16K.getByteSize() || byteSize > max32M.getByteSize())
				throw new CmlException(new MessageDescriptor("ClientCatalog", "SC_InvalidWindowSizeBetween16And32", null, method.getWindowSize().toString()), 6);

			// The size must also be a multiple of 16 KB. Example: 48 KB is 49152 and 49152 % 16384
			// is 0, so it passes; 20 KB is 20480 with remainder 4096, so it fails.
			if (byteSize % min16K.getByteSize() != 0)
				throw new CmlException(new MessageDescriptor("ClientCatalog", "SC_InvalidWindowSizeDivisibleBy16", null, method.getWindowSize().toString()), 6);

			// Nothing is sent here; the chosen values stay on the modify method, which
			// EditIscsiFaultDomainPanel starts when it was the one that opened this dialog.
			return CmlDialogAnswer.okay();
		}
	}

	// Shows the single fault domain in a table for confirmation and, on OK, runs its delete method
	// and refreshes the cache.
	private class DeleteFaultDomainPanel extends CmlMethodDialogPanel {
		private static final long                   serialVersionUID        = 966910767889700988L;
		private final ScFaultDomain.ScFaultDomainDeleteMethod method;
		private final ScFaultDomain                 faultDomain;
		/**
		 * A one-element list, because the table takes a collection.
		 */
		private final List<ScFaultDomainUi>         faultDomains            = new ArrayList<ScFaultDomainUi>(1);
		CmlTablePanel<ScFaultDomain, ScFaultDomainUi>  domainTable;

		private DeleteFaultDomainPanel(ScFaultDomainUi faultDomain, ScFaultDomain.ScFaultDomainDeleteMethod method) {
			// No method is passed to the base panel; the delete method is kept in the field and
			// started directly.
			super("DeleteFaultDomain", null);
			this.faultDomain = faultDomain.getApiObject();
			this.method = method;
			this.faultDomains.add(faultDomain);

			// The layout is built once in the constructor with grid positions; setupUi only fills
			// the table.
			this.domainTable = new CmlTablePanel<ScFaultDomain, ScFaultDomainUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true, false, false, false, ScFaultDomainUi.getBasicScColumns());
			this.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_ComfirmDeleteFaultDomains")), 0, 0, 2, 1);
			this.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
			this.addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
			this.addComponent(this.domainTable, 1, 2, 1, 1);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			this.domainTable.updateTable(this.faultDomains);
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			// The refresh is scoped to the deleted domain's index.
			StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
			return CmlDialogAnswer.okay();
		}
	}

	// Adds checked unassigned ports to a Fibre Channel fault domain and then reloads each added
	// port's fault domain list.
	private class AddPortsToFibreChannelFaultDomainPanel extends CmlMethodDialogPanel {
		private static final long                   serialVersionUID        = 9127148477329998985L;
		private final ScFibreChannelFaultDomain.ScFibreChannelFaultDomainAddPortsMethod method;
		private final ScFaultDomain                 faultDomain;

		private final CmlTablePanel<ScControllerPort,ScControllerPortUi> portsTable;

		private AddPortsToFibreChannelFaultDomainPanel(ScFaultDomainUi faultDomain, ScFibreChannelFaultDomain.ScFibreChannelFaultDomainAddPortsMethod method) {
			super(new BorderLayout(), "AddPortsToFaultDomain", null);
			this.faultDomain = faultDomain.getApiObject();
			this.method = method;

			this.portsTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 450), true, false, true, false, true, false, null, ScControllerPortUi.getFibreChannelColumns());

			add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectPortsToAdd")), BorderLayout.NORTH);
			add(this.portsTable, BorderLayout.CENTER);
		}

		@Override
		public CmlDialogAnswer setupUi(final CmlProgressPanel refreshPanel) {
			// Candidates come from getPortList for the domain's transport without VLANs; without a
			// service the list stays empty and the wizard exits.
			List<ScControllerPortUi> unknownPorts = new ArrayList<ScControllerPortUi>();
			StorageCenterService service = StorageCentersManager.get().getScService(this.faultDomain.getScSerialNumber());
			if (service != null) {
				unknownPorts = ScFaultDomainDialog.this.getPortList(service, this.faultDomain.getTransportType(), false);
			}

			// The error message names the transport type.
			if (unknownPorts.size() == 0)
				return CmlDialogAnswer.exitWizardWithError("SC_AllPortsManaged", ClientCatalog.getCatalog(), new Object[] { this.faultDomain.getTransportType().getUiString() });

			this.portsTable.updateTable(unknownPorts);

			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			Collection<ScControllerPortUi> selectedPorts = this.portsTable.getCheckedList();
			// At least one port must be checked.
			if (selectedPorts.size() == 0)
				return CmlDialogAnswer.errorId("SC_MustSelectPortToAdd", ClientCatalog.getCatalog());

			ScControllerPort[] portList = new ScControllerPort[selectedPorts.size()];
			int i = 0;
			for (ScControllerPortUi port : selectedPorts) {
				portList[i] = port.getApiObject();
				ClientLoggingUtil.logMessage("Adding Controller Port to Fault Domain [InstanceId: " +port.getApiObject().getInstanceId() + "][Index: "+ port.getApiObject().getIndex() + "][Name: " + port.getApiObject().getName() + "]");
				i++;
			}
			method.setControllerPortList(portList);

			this.handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

			StorageCenterUtil.refreshFaultDomains(this.faultDomain.getScSerialNumber(), this.faultDomain.getIndex());

			// Update the fault domain list for the selected ports
			for (ScControllerPortUi port : selectedPorts) {
				// After the refresh, each added port reloads its fault domain list so its
				// membership is current.
				port.loadFaultDomainList(StorageCentersManager.get().getScService(this.faultDomain.getScSerialNumber()));
			}

			return CmlDialogAnswer.okay();
		}
	}


	// Adds ports to an iSCSI fault domain. An untagged domain offers a plain checkbox table of
	// unassigned ports; a VLAN domain offers entries for physical ports with VLAN room, excluding
	// current members, each needing a VLAN address.
	private class AddPortsToIscsiFaultDomainPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -6318939556757028844L;

		private final ScIscsiFaultDomain.ScIscsiFaultDomainAddPortsMethod method;
		private final ScFaultDomain faultDomain;
		private final List<ScControllerPortUi> iscsiPortList = new ArrayList<ScControllerPortUi>();

		// for VLAN
		private final List<ScControllerPortEntryUi> iscsiPortEntryList = new ArrayList<ScControllerPortEntryUi>();

		private CmlTablePanel<ScControllerPort, ScControllerPortUi> portTable;
		private CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi> portEntryTable;

		private AddPortsToIscsiFaultDomainPanel(ScFaultDomainUi fd, ScIscsiFaultDomain.ScIscsiFaultDomainAddPortsMethod method) {
			super(new BorderLayout(), "AddPortsToFaultDomain", null);
			this.faultDomain = fd.getApiObject();
			this.method = method;
			// The table type is fixed in the constructor from the domain's VLAN flag; exactly one
			// of portTable and portEntryTable is created, and setupUi and runApiMethod branch on
			// which is non-null.
			if (((ScIscsiFaultDomain) faultDomain).isVlan()) {
				portEntryTable = new CmlTablePanel<ScControllerPortEntryEmApiMethodObject, ScControllerPortEntryUi>(
				CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 150), true, false, true, false, true, false, null, ScControllerPortEntryUi.getBasicColumns());
				portEntryTable.updateTable(iscsiPortEntryList);
				add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectPortsToAddAndVlanIp")), BorderLayout.NORTH);
				add(portEntryTable, BorderLayout.CENTER);
			} else {
				portTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
						CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 450), true, false, true, false, true, false, null, ScControllerPortUi.getIscsiColumns());
				add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectPortsToAdd")), BorderLayout.NORTH);
				add(portTable, BorderLayout.CENTER);
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			boolean isVlan = false;

			StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());
			if (service != null) {
				// Set only when a service is found; without one the VLAN flag stays false and no
				// candidates are loaded.
				isVlan = (faultDomain instanceof ScIscsiFaultDomain) && ((ScIscsiFaultDomain) faultDomain).isVlan();

				List<ScControllerPortUi> fdPortUiList = null;
				try {
					// Current members become the exclusion list. An API failure leaves it null,
					// which disables exclusion, and a member missing from the cache is logged and
					// skipped.
					ScControllerPort[] fdPortList = faultDomain.getPhysicalPortList(ConnectionManager.getService());

					if (fdPortList != null) {
						fdPortUiList = new ArrayList<ScControllerPortUi>(fdPortList.length);
						for (ScControllerPort fdPort : fdPortList) {
							ScControllerPortUi fdPortUi = service.getScControllerPort(fdPort.getInstanceId());
							if (fdPortUi == null) {
										ClientLoggingUtil.logMessage("Unable to find ScControllerPortUi for fault domain port [InstanceId: " +
												fdPort.getInstanceId() + "]");
							} else {
								fdPortUiList.add(fdPortUi);
								// Loading secondary objects makes the member's configuration
								// available, which getPortList needs to match exclusions by slot.
								fdPortUi.loadSecondaryObjects(service);
							}
						}
					}
				} catch (RallarelApiMethodException e) {
					ClientLoggingUtil.logException(e, 9);
				}

				iscsiPortList.clear();

				// allowVlan and onlyVlan both follow the VLAN flag: a VLAN domain gets physical
				// iSCSI ports with VLAN room, an untagged domain only Unknown-purpose iSCSI ports.
				iscsiPortList.addAll(getPortList(service, TransportTypeEnum.Iscsi, isVlan, isVlan, fdPortUiList));
			}

			if (portTable != null) {
				// The two tables use different empty messages: no unmanaged ports of the
				// transport, versus every port already in this domain.
				if (iscsiPortList.size() == 0) {
					return CmlDialogAnswer.exitWizardWithError("SC_AllPortsManaged", ClientCatalog.getCatalog(),
							faultDomain.getTransportType().getUiString());
				}
				portTable.updateTable(iscsiPortList);
			} else if (portEntryTable != null) {
				if (iscsiPortList.size() == 0) {
					return CmlDialogAnswer.exitWizardWithError("SC_AllPortsAssignedToThisFaultDomain", ClientCatalog.getCatalog());
				}
				// Each candidate becomes an entry holding only its physical port; its VLAN address
				// must be set before runApiMethod accepts the entry.
				for (ScControllerPortUi port : iscsiPortList) {
					ScControllerPortEntry entry = new ScControllerPortEntry();
					entry.setPhysicalPort(port.getApiObject());
					ScControllerPortEntryEmApiMethodObject entryMethodObj = new ScControllerPortEntryEmApiMethodObject(entry);
					ScControllerPortEntryUi entryUi = new ScControllerPortEntryUi(entryMethodObj);
					entryUi.setControllerPort(port.getApiObject());
					entryUi.setControllerPortConfiguration(port.getConfiguration());
					iscsiPortEntryList.add(entryUi);
				}
				portEntryTable.updateTable(iscsiPortEntryList);
			}

			return CmlDialogAnswer.okay();

		}

		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			// Untagged path: checked ports are sent as the port list, then each reloads its fault
			// domain list.
			if (portTable != null) {

				Collection<ScControllerPortUi> selectedPorts = portTable.getCheckedList();
				if (selectedPorts.size() == 0) {
					return CmlDialogAnswer.errorId("SC_MustSelectPortToAdd", ClientCatalog.getCatalog());
				}

				ScControllerPort[] portList = new ScControllerPort[selectedPorts.size()];
				int i = 0;
				for (ScControllerPortUi port : selectedPorts) {
					portList[i] = port.getApiObject();
					ClientLoggingUtil.logMessage("Adding Controller Port to Fault Domain " +
							"[InstanceId: " + port.getApiObject().getInstanceId() + "]" +
							"[Index: " + port.getApiObject().getIndex() + "]" +
							"[Name: " + port.getApiObject().getName() + "]");
					i++;
				}
				method.setControllerPortList(portList);
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

				StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());

				for (ScControllerPortUi port : selectedPorts) {
					port.loadFaultDomainList(service);
				}

			} else if (portEntryTable != null) {
				// VLAN path: checked entries are sent with the domain's own gateway and mask.
				Collection<ScControllerPortEntryUi> selectedPortEntries = portEntryTable.getCheckedList();
				if (selectedPortEntries.size() == 0) {
					return CmlDialogAnswer.errorId("SC_MustSelectPortToAdd", ClientCatalog.getCatalog());
				}

				ScControllerPortEntry[] portEntryList = new ScControllerPortEntry[selectedPortEntries.size()];
				int i = 0;
				for (ScControllerPortEntryUi entryUi : selectedPortEntries) {
					entryUi.getControllerPortEntry().setVlanGateway(((ScIscsiFaultDomain) faultDomain).getGateway());
					entryUi.getControllerPortEntry().setVlanSubnetMask(((ScIscsiFaultDomain) faultDomain).getSubnetMask());
					ClientLoggingUtil.logMessage("Adding Controller Port Entry to Fault Domain " +
							"[Port InstanceId: " + entryUi.getControllerPortEntry().getPhysicalPort().getInstanceId() + "]" +
							"[IP Address: " + entryUi.getControllerPortEntry().getVlanIpAddress() + "]" +
							"[Gateway: " + entryUi.getControllerPortEntry().getVlanGateway() + "]" +
							"[SubnetMask: " + entryUi.getControllerPortEntry().getVlanSubnetMask() + "]");
					if (InetAddressHelper.isValidIpv4Address(entryUi.getControllerPortEntry().getVlanIpAddress()) &&
							!"0.0.0.0".equals(entryUi.getControllerPortEntry().getVlanIpAddress())) {
						portEntryList[i] = entryUi.getControllerPortEntry();
						i++;
					} else {
						return CmlDialogAnswer.errorId("SC_SpecifyIpAddressForEachPort", ClientCatalog.getCatalog());
					}
				}

				method.setControllerPortEntryList(portEntryList);
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
				StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());
				// Entries carry ScControllerPort objects, so the cached port UI is looked up by
				// instance id to reload its fault domain list; a port not cached is skipped.
				for (ScControllerPortEntryUi portEntry : selectedPortEntries) {
					ScControllerPort port = portEntry.getControllerPort();
					ScControllerPortUi portUi = service.getScControllerPort(port.getInstanceId());
					if (portUi != null) {
						portUi.loadFaultDomainList(service);
					}
				}
			}
			// Runs for both paths once the method has completed.
			StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());

			return CmlDialogAnswer.okay();
		}
	}

	// Removes checked ports from a fault domain of any transport, deleting their iSCSI NAT target
	// configs first.
	private class RemovePortsFromFaultDomainPanel extends CmlMethodDialogPanel {

		private static final long serialVersionUID = -7487422889003156265L;

		private final ScFaultDomain.ScFaultDomainRemovePortsMethod method;
		private final ScFaultDomain faultDomain;

		private final CmlTablePanel<ScControllerPort, ScControllerPortUi> portsTable;

		private RemovePortsFromFaultDomainPanel(ScFaultDomainUi fd, ScFaultDomain.ScFaultDomainRemovePortsMethod method) {
			super(new BorderLayout(), "RemovePortsFromFaultDomain", null);
			this.faultDomain = fd.getApiObject();
			this.method = method;

			// iSCSI domains get the iSCSI columns; every other transport gets the Fibre Channel
			// columns.
			portsTable = new CmlTablePanel<ScControllerPort, ScControllerPortUi>(
					CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(600, 450), true, false, true, false,
					(TransportTypeEnum.Iscsi.equals(this.faultDomain.getTransportType())) ?
						ScControllerPortUi.getIscsiColumns() : ScControllerPortUi.getFibreChannelColumns());
			add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectPortsToRemove")), BorderLayout.NORTH);
			add(portsTable, BorderLayout.CENTER);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());
				if (service != null) {
					// Ports are matched through the service's port hash keyed by port index;
					// members with no cached entry are logged and left out.
					Map<Long, ScControllerPortUi> portHash = service.getScControllerPortHash();
					ScControllerPort[] physicalPorts = faultDomain.getPhysicalPortList(ConnectionManager.getService());
					if (physicalPorts != null) {
						List<ScControllerPortUi> physicalPortList = new ArrayList<ScControllerPortUi>(physicalPorts.length);
						for (ScControllerPort port : physicalPorts) {
							ScControllerPortUi portUi = portHash.get(port.getIndex());
							if (portUi == null) {
								ClientLoggingUtil.logMessage("Unable to find port UI for port object " +
										"[Index: " + port.getIndex() + "]" +
										"[Type: " + port.getTransportType().getUiString() + "]");
							} else {
								physicalPortList.add(portUi);
							}
						}
						portsTable.updateTable(physicalPortList);
					}
				}
			} catch (RallarelApiMethodException e) {
				// An API failure is printed and the panel still opens, with an empty table.
				e.printStackTrace();
			}
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(final CmlProgressPanel refreshPanel) throws RallarelApiMethodException {

			// At least one port must be checked.
			Collection<ScControllerPortUi> selectedPorts = portsTable.getCheckedList();
			if (selectedPorts.size() == 0) {
				return CmlDialogAnswer.errorId("SC_MustSelectPortToRemove", ClientCatalog.getCatalog());
			}

			ScControllerPort[] portList = new ScControllerPort[selectedPorts.size()];
			int i = 0;
			for (ScControllerPortUi port : selectedPorts) {
				portList[i] = port.getApiObject();
				ClientLoggingUtil.logMessage("Removing Controller Port from Fault Domain " +
						"[InstanceId: " + port.getApiObject().getInstanceId() + "]" +
						"[Index: " + port.getApiObject().getIndex() + "]" +
						"[Name: " + port.getApiObject().getName() + "]");
				i++;
			}

			// Delete ScControllerPortIscsiNatTargetConfig for ports being removed first
			ScControllerPortIscsiNatTargetConfig[] natConfigArray = ScControllerPortIscsiNatTargetConfig.getListByStorageCenter(
					method.getService(), faultDomain.getScSerialNumber());
			// Before the removal, each removed port's NAT target config is deleted synchronously
			// with runMethod. Configs are listed once for the Storage Center and matched by
			// comparing the config's controller port with the removed port through equals; the
			// break limits deletion to one config per port.
			for (ScControllerPort port : portList) {
				for (ScControllerPortIscsiNatTargetConfig natConfig : natConfigArray) {
					if (( natConfig.getControllerPort().getApiObject(method.getService()) ).equals(port)) {
						natConfig.getDeleteMethod(method.getService()).runMethod();
						break;
					}
				}
			}

			// The empty array from the constructor is replaced with the checked ports.
			method.setControllerPortList(portList);
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			StorageCenterUtil.refreshFaultDomains(faultDomain.getScSerialNumber(), faultDomain.getIndex());
			// After the refresh, each removed port reloads its fault domain list.
			StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());
			for (ScControllerPortUi port : selectedPorts) {
				port.loadFaultDomainList(service);
			}

			return CmlDialogAnswer.okay();
		}
	}

	// Manages the iSCSI NAT target and initiator configs of one fault domain. Each Add, Edit and
	// Remove link calls ConfigureNatDialog immediately, flushes the service cache and refreshes
	// its table, so nothing is left for runApiMethod.
	public class ConfigureNATPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -1138818760752612953L;

		private final ScFaultDomain faultDomain;
		private CmlTablePanel<ScControllerPortIscsiNatTargetConfig, ScControllerPortIscsiNatTargetConfigUi> natTargetTable;
		private CmlTablePanel<ScControllerPortIscsiNatInitiatorConfig, ScControllerPortIscsiNatInitiatorConfigUi> natInitiatorTable;
		private final StorageCenter sc;
		/**
		 * Set by the target Add link to the config just created, read by the target table's
		 * refresh to reselect it, then cleared.
		 */
		private ScControllerPortIscsiNatTargetConfig iscsiNatConfigInQuestion = null;
		/**
		 * Initiator counterpart of iscsiNatConfigInQuestion.
		 */
		private ScControllerPortIscsiNatInitiatorConfig iscsiNatInitiatorConfigInQuestion = null;

		ConfigureNATPanel(ScFaultDomainUi fd, StorageCenter sc) {
			// The panel has no method object. The constructor calls refreshUi, and the content is
			// built in refreshUiData rather than setupUi.
			super("ConfigureNAT", null, false);

			this.faultDomain = fd.getApiObject();
			this.sc = sc;

			refreshUi();
		}

		@Override
		public void refreshUiData() {
			final StorageCenterService service = StorageCentersManager.get().getScService(this.sc.getSerialNumber());

			if (service != null) {

				// Both config lists cover the whole Storage Center and are narrowed to this fault
				// domain below.
				final Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredIscsiNatTargetList = service.getScControllerPortIscsiNatTargetConfigList();

				final Collection<ScControllerPortIscsiNatInitiatorConfigUi> unfilteredIscsiNatInitiatorList = service.getScControllerPortIscsiNatInitiatorConfigList();

				Collection<ScControllerPortIscsiNatTargetConfigUi> iscsiNatTargetListFiltered = filterTargetList(unfilteredIscsiNatTargetList, this.faultDomain);

				Collection<ScControllerPortIscsiNatInitiatorConfigUi> iscsiNatInitiatorListFiltered = filterInitiatorList(unfilteredIscsiNatInitiatorList, this.faultDomain);

				// Each shown target config gets its controller port resolved for display; a
				// failure is printed and that row keeps no port.
				for (ScControllerPortIscsiNatTargetConfigUi natTargetConfigUi : iscsiNatTargetListFiltered) {
					try {
						natTargetConfigUi.setControllerPort(natTargetConfigUi.getApiObject().getControllerPort().getApiObject(ConnectionManager.getService()));
					} catch (RallarelApiException e) {
						e.printStackTrace();
					} catch (RallarelApiMethodException e) {
						e.printStackTrace();
					}
				}


				// The two tables and their link rows are rebuilt on the event thread after
				// removeAll.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						removeAll();

						addSection(ClientCatalog.getMessage("SC_ConfigureTargetInformation"));

						// Anonymous table whose own refresh flushes the service's cached target
						// configs, re-reads and re-filters them, and reselects the config added
						// last. The link handlers call its refreshUi after each change.
						natTargetTable = new CmlTablePanel<ScControllerPortIscsiNatTargetConfig, ScControllerPortIscsiNatTargetConfigUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true, false, false, true, false, null, ScControllerPortIscsiNatTargetConfigUi.getBasicScColumns()) {
							private static final long serialVersionUID = -880201441936934667L;

							@Override
							public void refreshUiData() {
								final StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());

								if (service != null) {
									service.flushScControllerPortIscsiNatTargetConfigHash();

									final Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredIscsiNatTargetConfigList = service.getScControllerPortIscsiNatTargetConfigList();

									final Collection<ScControllerPortIscsiNatTargetConfigUi> iscsiNatTargetListInner = filterTargetList(unfilteredIscsiNatTargetConfigList, faultDomain);

									ScControllerPortIscsiNatTargetConfigUi selected = null;
									// Looks up the config remembered by the last Add, comparing
									// instance ids against the freshly read rows. A match is
									// passed to updateTable as the row to select.
									if (iscsiNatConfigInQuestion != null) {
										for (ScControllerPortIscsiNatTargetConfigUi natTarget : iscsiNatTargetListInner) {
											if (natTarget.getApiObject().getInstanceId().equals(iscsiNatConfigInQuestion.getInstanceId())) {
												selected = natTarget;
												break;
											}
										}
									}

									if (selected == null) {
										updateTable(iscsiNatTargetListInner);
									} else {
										updateTable(iscsiNatTargetListInner, selected);
									}

									// Controller ports are resolved on the same row objects just
									// handed to updateTable.
									for (ScControllerPortIscsiNatTargetConfigUi natTargetConfigUi : iscsiNatTargetListInner) {
										try {
											natTargetConfigUi.setControllerPort(natTargetConfigUi.getApiObject().getControllerPort().getApiObject(ConnectionManager.getService()));
										} catch (RallarelApiException e) {
											e.printStackTrace();
										} catch (RallarelApiMethodException e) {
											e.printStackTrace();
										}
									}

									// Cleared so a later refresh does not reselect the same
									// config.
									iscsiNatConfigInQuestion = null;
								}
							}
						};

						natTargetTable.updateTable(iscsiNatTargetListFiltered);
						addComponent(natTargetTable);

						CmlLabel createIscsiNatTargetConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Add"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
								// A create method is built with an empty controller port and
								// default arguments, then handed to
								// ConfigureNatDialog.createIscsiNatConfig; whatever it returns is
								// remembered for reselection.
								ScControllerPortIscsiNatTargetConfig.ScControllerPortIscsiNatTargetConfigCreateMethod createMethod = ScControllerPortIscsiNatTargetConfig.getCreateMethod(ConnectionManager.getService(), new ScControllerPort(), "", 1L, sc);

								ConfigureNATPanel.this.iscsiNatConfigInQuestion = ConfigureNatDialog.createIscsiNatConfig(createMethod, faultDomain, sc);
								service.flushScControllerPortIscsiNatTargetConfigHash();
								natTargetTable.refreshUi();
							}
						});

						CmlLabel modifyNatTargetConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Edit"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
								// Edit needs a selected row; its modify method goes to
								// ConfigureNatDialog, then the cache is flushed and the table
								// refreshed.
								if (natTargetTable.getSelected() != null) {
									ScControllerPortIscsiNatTargetConfig selectedIscsiNatConfig = natTargetTable.getSelected().getApiObject();

									ScControllerPortIscsiNatTargetConfig.ScControllerPortIscsiNatTargetConfigModifyMethod modifyMethod = selectedIscsiNatConfig.getModifyMethod(ConnectionManager.getService());

									ConfigureNatDialog.modifyIscsiNatConfig(modifyMethod, sc, selectedIscsiNatConfig);

									service.flushScControllerPortIscsiNatTargetConfigHash();
									natTargetTable.refreshUi();
								} else {
									CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectNatTargetToEdit"));
								}
							}
						});

						CmlLabel deleteIscsiNatTargetConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Remove"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
								// Remove also needs a selected row; after ConfigureNatDialog
								// deletes it and the table refreshes, the selection is set to a
								// row wrapping that config if it still carries an instance id.
								if (natTargetTable.getSelected() != null) {
									final ScControllerPortIscsiNatTargetConfig selectedIscsiNatTargetConfig = natTargetTable.getSelected().getApiObject();

									ScControllerPortIscsiNatTargetConfig.ScControllerPortIscsiNatTargetConfigDeleteMethod deleteMethod = selectedIscsiNatTargetConfig.getDeleteMethod(ConnectionManager.getService());

									ConfigureNatDialog.deleteIscsiNatConfig(deleteMethod, sc, selectedIscsiNatTargetConfig);
									service.flushScControllerPortIscsiNatTargetConfigHash();

									natTargetTable.refreshUi();

									if (selectedIscsiNatTargetConfig.getInstanceId() != null) {
										natTargetTable.setSelected(new ScControllerPortIscsiNatTargetConfigUi(selectedIscsiNatTargetConfig));
									}
								} else {
									CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectNatTargetToDelete"));
								}
							}
						});

						CmlPanel topPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
						topPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
						topPanel.add(createIscsiNatTargetConfiguration);
						topPanel.add(CmlUiUtil.getSpacerX());
						topPanel.add(modifyNatTargetConfiguration);
						topPanel.add(CmlUiUtil.getSpacerX());
						topPanel.add(deleteIscsiNatTargetConfiguration);
						addComponent(topPanel);

						addSection();

						addSection(ClientCatalog.getMessage("SC_ConfigureInitiatorInformation"));

						// Initiator table with the same refresh pattern as the target table,
						// filtered by each config's own fault domain.
						natInitiatorTable = new CmlTablePanel<ScControllerPortIscsiNatInitiatorConfig, ScControllerPortIscsiNatInitiatorConfigUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 92), true, false, false, true, false, null, ScControllerPortIscsiNatInitiatorConfigUi.getBasicScColumns()) {
							private static final long serialVersionUID = 1L;

							@Override
							public void refreshUiData() {
								final StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());

								if (service != null) {
									service.flushScControllerPortIscsiNatInitiatorConfigHash();

									final Collection<ScControllerPortIscsiNatInitiatorConfigUi> unfilteredInitiatorConfigList = service.getScControllerPortIscsiNatInitiatorConfigList();

									final Collection<ScControllerPortIscsiNatInitiatorConfigUi> filteredInitiator = filterInitiatorList(unfilteredInitiatorConfigList, faultDomain);

									ScControllerPortIscsiNatInitiatorConfigUi selected = null;
									if (ConfigureNATPanel.this.iscsiNatInitiatorConfigInQuestion != null) {
										// The remembered initiator is looked up among the rows the
										// table holds before this update, then passed to
										// updateTable as the row to select.
										for (ScControllerPortIscsiNatInitiatorConfigUi natInitiator : ConfigureNATPanel.this.natInitiatorTable.getObjectList()) {
											if (natInitiator.getApiObject().getInstanceId().equals(ConfigureNATPanel.this.iscsiNatInitiatorConfigInQuestion.getInstanceId())) {
												selected = natInitiator;
												break;
											}
										}
									}

									if (selected == null) {
										updateTable(filteredInitiator);
									} else {
										updateTable(filteredInitiator, selected);
									}

									ConfigureNATPanel.this.iscsiNatInitiatorConfigInQuestion = null;
								}
							}
						};

						ConfigureNATPanel.this.natInitiatorTable.updateTable(iscsiNatInitiatorListFiltered);
						addComponent(ConfigureNATPanel.this.natInitiatorTable);

						CmlLabel createIscsiNatInitiatorConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Add"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
								// Initiator create methods take the fault domain directly, with
								// blank string arguments.
								ScControllerPortIscsiNatInitiatorConfig.ScControllerPortIscsiNatInitiatorConfigCreateMethod createMethod = ScControllerPortIscsiNatInitiatorConfig.getCreateMethod(ConnectionManager.getService(), faultDomain, "", sc, "");
								ConfigureNATPanel.this.iscsiNatInitiatorConfigInQuestion = ConfigureNatDialog.createIscsiNatInitiatorConfig(createMethod, faultDomain, sc);
								service.flushScControllerPortIscsiNatInitiatorConfigHash();
								natInitiatorTable.refreshUi();
							}
						});

						CmlLabel modifyNatInitiatorConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Edit"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
								// Edit needs a selection, as with targets.
								if (natInitiatorTable.getSelected() != null) {
									ScControllerPortIscsiNatInitiatorConfig selectedIscsiNatInitiatorConfig = natInitiatorTable.getSelected().getApiObject();

									ScControllerPortIscsiNatInitiatorConfig.ScControllerPortIscsiNatInitiatorConfigModifyMethod modifyMethod = selectedIscsiNatInitiatorConfig.getModifyMethod(ConnectionManager.getService());

									ConfigureNatDialog.modifyIscsiNatInitiatorConfig(modifyMethod, sc, selectedIscsiNatInitiatorConfig);
									service.flushScControllerPortIscsiNatInitiatorConfigHash();
									natInitiatorTable.refreshUi();
								} else {
									CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectNatInitiatorToEdit"));
								}
							}
						});

						CmlLabel deleteIscsiNatInitiatorConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Remove"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
								// Remove mirrors the target Remove link.
								if (natInitiatorTable.getSelected() != null) {
									ScControllerPortIscsiNatInitiatorConfig selectedIscsiNatInitiatorConfig = natInitiatorTable.getSelected().getApiObject();

									ScControllerPortIscsiNatInitiatorConfig.ScControllerPortIscsiNatInitiatorConfigDeleteMethod deleteMethod = selectedIscsiNatInitiatorConfig.getDeleteMethod(ConnectionManager.getService());

									ConfigureNatDialog.deleteIscsiNatInitiatorConfig(deleteMethod, sc, selectedIscsiNatInitiatorConfig);

									service.flushScControllerPortIscsiNatInitiatorConfigHash();

									natInitiatorTable.refreshUi();

									if (selectedIscsiNatInitiatorConfig.getInstanceId() != null) {
										natInitiatorTable.setSelected(new ScControllerPortIscsiNatInitiatorConfigUi(selectedIscsiNatInitiatorConfig));
									}
								} else {
									CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectNatInitiatorToDelete"));
								}
							}
						});

						CmlPanel bottomPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
						bottomPanel.add(createIscsiNatInitiatorConfiguration);
						bottomPanel.add(CmlUiUtil.getSpacerX());
						bottomPanel.add(modifyNatInitiatorConfiguration);
						bottomPanel.add(CmlUiUtil.getSpacerX());
						bottomPanel.add(deleteIscsiNatInitiatorConfiguration);
						addComponent(bottomPanel);
					}
				});
			}
		}

		/**
		 * Nothing to send: every NAT change was already applied by the links.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialogAnswer.okay();
		}

		/**
		 * Keeps only the target configs whose controller port belongs to the given fault domain,
		 * matching on fault domain index. A port may belong to several fault domains, and the
		 * config is kept if any of them matches. A config whose port lookup throws is printed and
		 * left out, and the loop carries on.
		 */
		private Collection<ScControllerPortIscsiNatTargetConfigUi> filterTargetList(Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredTargetList, ScFaultDomain passedInFaultDomain) {
			final long faultDomainIndex = passedInFaultDomain.getIndex();

			final RallarelApiService service = ConnectionManager.getService();

			final Collection<ScControllerPortIscsiNatTargetConfigUi> iscsiNatTargetListFiltered = new ArrayList<ScControllerPortIscsiNatTargetConfigUi>();
				for (ScControllerPortIscsiNatTargetConfigUi natTargetConfigUi : unfilteredTargetList) {
					try {
						ScControllerPort controllerPort = natTargetConfigUi.getApiObject().getControllerPort().getApiObject(service);

						ScFaultDomain[] faultDomain = controllerPort.getFaultDomainList(service);

						// Example: for fault domain index 7, a config whose port is in domains 3
						// and 7 is kept; one whose port is only in 3 is dropped.
						for (ScFaultDomain portFaultDomain : faultDomain) {
							if (portFaultDomain.getIndex() == faultDomainIndex) {
								iscsiNatTargetListFiltered.add(natTargetConfigUi);
								break;
							}
						}
					} catch (RallarelApiException e) {
						e.printStackTrace();
					} catch (RallarelApiMethodException e) {
						e.printStackTrace();
					}
				}

			return iscsiNatTargetListFiltered;
		}

		/**
		 * Initiator configs reference their fault domain directly, so one index comparison
		 * decides. A config whose lookup throws is printed and left out.
		 */
		private Collection<ScControllerPortIscsiNatInitiatorConfigUi> filterInitiatorList(Collection<ScControllerPortIscsiNatInitiatorConfigUi> unfilteredInitiatorList, ScFaultDomain faultDomain) {
			final long faultDomainIndex = faultDomain.getIndex();

			final Collection<ScControllerPortIscsiNatInitiatorConfigUi> iscsiNatInitiatorListFiltered = new ArrayList<ScControllerPortIscsiNatInitiatorConfigUi>();
			for (ScControllerPortIscsiNatInitiatorConfigUi natInitiatorConfigUi : unfilteredInitiatorList) {
				try {
					ScFaultDomain fd = natInitiatorConfigUi.getApiObject().getFaultDomain().getApiObject(ConnectionManager.getService());
					if (fd.getIndex() == faultDomainIndex) {
						iscsiNatInitiatorListFiltered.add(natInitiatorConfigUi);
					}
				} catch (RallarelApiException e) {
					e.printStackTrace();
				} catch (RallarelApiMethodException e) {
					e.printStackTrace();
				}
			}

			return iscsiNatInitiatorListFiltered;
		}
	}

	/*
	 * This panel is for configuring CHAP for an iSCSI Transport Type Fault
	 * Domain.
	 */
	public class ConfigureChapPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 4856680252670104793L;
		private final StorageCenter sc;
		private final ScFaultDomainUi faultDomainUi;
		private final ScIscsiFaultDomain faultDomain;

		/**
		 * Remote CHAP initiators of this fault domain, chosen in setupUi by fault domain instance
		 * id.
		 */
		private Collection<ScRemoteChapInitiatorUi> remoteChapInitiatorList;

		private RemoteChapInitiatorPanel remoteChapInitiatorPanel;
		private CmlApiBooleanBoundControl chapEnabledCheckBox;
		private CmlApiStringBoundControl chapSecretField;

		ConfigureChapPanel(ScFaultDomainUi faultDomain, StorageCenter sc, ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method){
			super(method, "ConfigureChap", null);
			this.faultDomainUi = faultDomain;
			this.faultDomain = (ScIscsiFaultDomain) faultDomain.getApiObject();
			this.sc = sc;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Get the list of Remote CHAP Initiators and give it to the
			// RemoteChapInitiator Panel

			// If Rallarel Service is not null
			StorageCenterService service = StorageCentersManager.get().getScService(sc.getSerialNumber());
			// Without a service neither the initiator list nor the remote panel is built, and only
			// the local CHAP controls are shown.
			if (service != null){
				// Get the total list of Remote CHAP Initiators for the SC
				Collection<ScRemoteChapInitiatorUi> fullRemoteChapInitiatorList = service.getScRemoteChapInitiatorList();
				// Initialize remoteChapInitiatorList
				remoteChapInitiatorList = new ArrayList<ScRemoteChapInitiatorUi>();
				// Go through fullRemoteChapInitiatorList looking for any with a fault domain equal to this fault domain
				for (ScRemoteChapInitiatorUi remoteChapInitiator : fullRemoteChapInitiatorList){
					// An initiator with no fault domain, or another domain's instance id, is
					// logged and skipped.
					if (remoteChapInitiator.getApiObject().getFaultDomain() != null &&
							remoteChapInitiator.getApiObject().getFaultDomain().getInstanceId().equals(faultDomain.getInstanceId())){
						remoteChapInitiatorList.add(remoteChapInitiator);
					} else {
						if (remoteChapInitiator.getApiObject().getFaultDomain() == null)
							ClientLoggingUtil.logMessage("Fault Domain for Remote CHAP Initiator is null");
						else
							ClientLoggingUtil.logMessage("Remote CHAP Initiator is not for this Fault Domain [RemoteChapInitiator.InstanceId: " + remoteChapInitiator.getApiObject().getFaultDomain().getInstanceId() + "] [FaultDomain.instanceId: " + faultDomain.getInstanceId() + "]");
					}
				}
				// Initialize the RemoteChapInitiatorPanel
				remoteChapInitiatorPanel = new RemoteChapInitiatorPanel(faultDomainUi, sc);
			}

			// Initialize the local CHAP secret field and enabled checkbox
			chapEnabledCheckBox = CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gChapEnabled,faultDomain.isChapEnabled());
			// Both controls are bound to the iSCSI modify method's CHAP attributes and start from
			// the domain's current values.
			chapSecretField = CmlApiBoundControl.createBound(ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod.gBidirectionalChapSecret, faultDomain.getBidirectionalChapSecret());
			// Disable the chapSecretField if CHAP is not enabled
			chapEnabledCheckBox.getCheckBox().addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// The secret field follows the checkbox each time it is toggled.
					chapSecretField.setEnabled(chapEnabledCheckBox.isSelected());
				}
			});
			// Adds the controls on the event thread; the remote section appears only when the
			// remote panel was built.
			SwingUtilities.invokeLater(new Runnable(){

				@Override
				public void run() {
					removeAll();
					// Add things to the panel
					addSection(ClientCatalog.getMessage("SC_LocalChapConfiguration"));
					addBound(chapEnabledCheckBox);
					addBound(chapSecretField);
					if (remoteChapInitiatorPanel != null){
						addSection(ClientCatalog.getMessage("SC_RemoteChapConfiguration"));
						addComponent(remoteChapInitiatorPanel);
					}
				}

			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * Order: the fault domain modify method runs first for local CHAP, then pending remote
		 * initiator deletes, edits and creates, each awaited, then this domain is refreshed. A
		 * null list from the remote panel skips that step.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// First run the fault domain method
			runApiMethod(ConnectionManager.getService(), refreshPanel);
			// Now get the lists from the remoteChapInitiatorPanel
			// Delete the specified Remote CHAP Initiators
			Collection<ScRemoteChapInitiatorUi> deleteObjs = remoteChapInitiatorPanel.getObjectsToDelete();
			if (deleteObjs != null){
				for (ScRemoteChapInitiatorUi obj : deleteObjs){
					ScRemoteChapInitiator.ScRemoteChapInitiatorDeleteMethod deleteMethod = obj.getApiObject().getDeleteMethod(ConnectionManager.getService());
					handleAsyncTask(ConnectionManager.getService(), deleteMethod.startMethodAsync(), refreshPanel);
				}
			}

			// Edit the specified Remote CHAP Initiators
			Collection<ScRemoteChapInitiatorUi> editObjs = remoteChapInitiatorPanel.getObjectsToModify();
			if (editObjs != null){
				for (ScRemoteChapInitiatorUi obj : editObjs){
					ScRemoteChapInitiator.ScRemoteChapInitiatorModifyMethod editMethod = obj.getApiObject().getModifyMethod(ConnectionManager.getService());
					// The modify method takes its four values from the initiator's API object as
					// it stands at this point.
					editMethod.setLocalChapSecret(obj.getApiObject().getLocalChapSecret());
					editMethod.setRemoteChapName(obj.getApiObject().getRemoteChapName());
					editMethod.setRemoteChapSecret(obj.getApiObject().getRemoteChapSecret());
					editMethod.setRemoteIscsiName(obj.getApiObject().getRemoteIscsiName());
					handleAsyncTask(ConnectionManager.getService(), editMethod.startMethodAsync(), refreshPanel);
				}
			}

			// Create the specified Remote CHAP Initiators
			Collection<ScRemoteChapInitiatorUi> createObjs= remoteChapInitiatorPanel.getObjectsToCreate();
			if (createObjs != null){
				for (ScRemoteChapInitiatorUi obj : createObjs){
					// Creates are tied to this fault domain and Storage Center; the local secret
					// is not among getCreateMethod's arguments, so it is set separately.
					ScRemoteChapInitiator.ScRemoteChapInitiatorCreateMethod createMethod = ScRemoteChapInitiator.getCreateMethod(ConnectionManager.getService(),
							faultDomain,
							obj.getApiObject().getRemoteChapName(),
							obj.getApiObject().getRemoteChapSecret(),
							obj.getApiObject().getRemoteIscsiName(),
							sc);
					createMethod.setLocalChapSecret(obj.getApiObject().getLocalChapSecret());
					handleAsyncTask(ConnectionManager.getService(), createMethod.startMethodAsync(), refreshPanel);
				}
			}

			// Refresh the fault domains
			StorageCenterUtil.refreshFaultDomains(sc.getSerialNumber(), faultDomain.getIndex());
			return CmlDialogAnswer.okay();
		}
	}


	// Collects the four fields for a new remote CHAP initiator and leaves an unsaved object in
	// returnRemoteChapInitiator.
	private class CreateRemoteChapInitiatorPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 3641164723007958401L;
		private final List<ScRemoteChapInitiatorUi> remoteChapIniatorList;
		// Declare the fields in this panel
		protected CmlApiStringBoundControl iscsiNameField;
		protected CmlApiStringBoundControl remoteChapNameField;
		protected CmlApiStringBoundControl remoteChapSecretField;
		protected CmlApiStringBoundControl localChapSecretField;

		/**
		 * A null list is replaced by an empty one so the field is never null.
		 */
		private CreateRemoteChapInitiatorPanel(List<ScRemoteChapInitiatorUi> remoteChapIniatorList, StorageCenter sc) {
			super("CreateRemoteChapInitiator",null);
			// Make sure the list isn't null before assigning it
			if (remoteChapIniatorList == null)
				this.remoteChapIniatorList = new ArrayList<ScRemoteChapInitiatorUi>();
			else
				this.remoteChapIniatorList = remoteChapIniatorList;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The fields are created on the event thread; runApiMethod reads their text, so it
			// depends on this Runnable having run.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					// Clear the panel
					removeAll();
					// Add the bound controls
					iscsiNameField = addBound(ScRemoteChapInitiator.gRemoteIscsiName, "");
					remoteChapNameField = addBound(ScRemoteChapInitiator.gRemoteChapName,"");
					remoteChapSecretField = addBound(ScRemoteChapInitiator.gRemoteChapSecret,"");
					localChapSecretField = addBound(ScRemoteChapInitiator.gLocalChapSecret,"");
				}

			});
			return CmlDialogAnswer.okay();
		}

		/**
		 * Builds a fresh object each time, replacing any earlier value of
		 * returnRemoteChapInitiator; nothing is sent to the Storage Center here.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
			// Create a new Remote Chap Initiator
			returnRemoteChapInitiator = new ScRemoteChapInitiator();
			// Set the new remote chap initiator's fields
			returnRemoteChapInitiator.setRemoteIscsiName(iscsiNameField.getTextField().getText());
			returnRemoteChapInitiator.setRemoteChapName(remoteChapNameField.getTextField().getText());
			returnRemoteChapInitiator.setRemoteChapSecret(remoteChapSecretField.getTextField().getText());
			returnRemoteChapInitiator.setLocalChapSecret(localChapSecretField.getTextField().getText());

			return CmlDialogAnswer.okay();
		}
	}

	// Edits the four fields of an existing remote CHAP initiator in place.
	private class EditRemoteChapInitiatorPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 3476649900608046864L;
		private final ScRemoteChapInitiatorUi remoteChapInitiator;
		private final List<ScRemoteChapInitiatorUi> remoteChapIniatorList;

		protected CmlApiStringBoundControl iscsiNameField;
		protected CmlApiStringBoundControl remoteChapNameField;
		protected CmlApiStringBoundControl remoteChapSecretField;
		protected CmlApiStringBoundControl localChapSecretField;

		/**
		 * Keeps the other initiators, excluding the edited one by reference comparison of API
		 * objects, not by equals.
		 */
		private EditRemoteChapInitiatorPanel(ScRemoteChapInitiatorUi remoteChapInitiator, List<ScRemoteChapInitiatorUi> list, StorageCenter sc){
			super("EditRemoteChapInitiator",null);
			this.remoteChapInitiator = remoteChapInitiator;
			this.remoteChapIniatorList = new ArrayList<ScRemoteChapInitiatorUi>();
			// Go through the list we are given and add any that aren't equal to this one
			for (ScRemoteChapInitiatorUi initiator : list){
				if (initiator.getApiObject() != remoteChapInitiator.getApiObject())
					remoteChapIniatorList.add(initiator);
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// The fields start from the initiator's current values.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					// Clear the panel
					removeAll();
					// Add the bound controls
					iscsiNameField = addBound(ScRemoteChapInitiator.gRemoteIscsiName, remoteChapInitiator.getApiObject().getRemoteIscsiName());
					remoteChapNameField = addBound(ScRemoteChapInitiator.gRemoteChapName, remoteChapInitiator.getApiObject().getRemoteChapName());
					remoteChapSecretField = addBound(ScRemoteChapInitiator.gRemoteChapSecret, remoteChapInitiator.getApiObject().getRemoteChapSecret());
					localChapSecretField = addBound(ScRemoteChapInitiator.gLocalChapSecret, remoteChapInitiator.getApiObject().getLocalChapSecret());
				}

			});
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException{
			// Edit the RemoteChapInitiator

			returnRemoteChapInitiator = remoteChapInitiator.getApiObject();

			// Set the remote chap initiator's fields
			returnRemoteChapInitiator.setRemoteIscsiName(iscsiNameField.getTextField().getText());
			returnRemoteChapInitiator.setRemoteChapName(remoteChapNameField.getTextField().getText());
			returnRemoteChapInitiator.setRemoteChapSecret(remoteChapSecretField.getTextField().getText());
			returnRemoteChapInitiator.setLocalChapSecret(localChapSecretField.getTextField().getText());
			return CmlDialogAnswer.okay();
		}
	}

	// Starts the Storage Center's port rebalance and refreshes its data; it has no setupUi
	// override and no controls.
	private class RebalancePortsPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 6435775323679626569L;
		private final StorageCenter sc;
		private final ScConfiguration.ScConfigurationRebalancePortsMethod method;

		private RebalancePortsPanel(StorageCenter sc, ScConfiguration.ScConfigurationRebalancePortsMethod method) {
			super(new BorderLayout(), "RebalancePorts", null);
			this.sc = sc;
			this.method = method;
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// A failed rebalance becomes an exit-with-error answer instead of propagating.
			try{
				handleAsyncTask(ConnectionManager.getService(),
							method.startMethodAsync(),
							refreshPanel);
			}catch (RallarelApiMethodException e){
				return CmlDialogAnswer.exitWizardWithError(e);
			}

			// Update the SC and refresh its fault domains
			StorageCentersManager.get().getScService(sc.getSerialNumber()).updateSc();
			StorageCenterUtil.refreshFaultDomains(sc.getSerialNumber(), false);
			return CmlDialogAnswer.okay();
		}
	}
}
