package com.rallarel.client.storagecenter.dialogs.port;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScConfiguration;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScFibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScIscsiFaultDomain;
import com.rallarel.api.objects.storagecenter.ScRemoteChapInitiator;
import com.rallarel.api.objects.storagecenter.ScSasFaultDomain;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.storagecenter.objects.port.FibreChannelFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.IscsiFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.port.ScRemoteChapInitiatorUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.util.CmlUiUtil;
import java.util.List;

// Dialog that creates, edits, converts, deletes and rebalances storage center fault domains and
// their ports, and manages NAT, CHAP and remote CHAP initiator settings.
public class ScFaultDomainDialog extends CmlDialog {

	private static final long serialVersionUID = 2680050624992864339L;

	/**
	 * The type decides which panel a constructor builds. Each constructor acts only on the types
	 * its switch names and ignores the rest.
	 */
	private enum DialogType {
		CREATE, CREATE_COPY, EDIT, DELETE, ADD_PORTS, REMOVE_PORTS, EDIT_PORT_SETTINGS, CONFIGURE_NAT, CONFIGURE_CHAP, CREATE_CHAP_INITIATOR, EDIT_CHAP_INITIATOR, REBALANCE_PORTS, CREATE_FC_METHODOBJ, CREATE_ISCSI_METHODOBJ, EDIT_FC_METHODOBJ, EDIT_ISCSI_METHODOBJ, CONVERT_TO_VIRTUAL_PORTS
	}

	/**
	 * This is returned by createRemoteChapInitiator and editRemoteChapInitiator on OK. Both return
	 * null otherwise.
	 */
	private ScRemoteChapInitiator returnRemoteChapInitiator;

	/**
	 * These hold the result of the method-object dialogs and are returned to the caller only when
	 * OK is chosen.
	 */
	private FibreChannelFaultDomainUi fcFaultDomain;
	private IscsiFaultDomainUi iscsiFaultDomain;

	public static boolean createFaultDomain(StorageCenterUi sc, TransportTypeEnum transport) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, transport, DialogType.CREATE);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static boolean convertToVirtualPorts(StorageCenterUi sc, TransportTypeEnum transport) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, transport, DialogType.CONVERT_TO_VIRTUAL_PORTS);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static FibreChannelFaultDomainUi createFcFaultDomainMethodObj(StorageCenterUi sc, List<ScControllerPortUi> portList, StorageCenterTransportModeEnum mode) {

		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, portList, mode, DialogType.CREATE_FC_METHODOBJ);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			// Returns null on cancel, so callers must tell "nothing created" apart from a result.
			return dialog.fcFaultDomain;
		} else {
			return null;
		}
	}

	public static IscsiFaultDomainUi createIscsiFaultDomainMethodObj(StorageCenterUi sc, List<ScControllerPortUi> portList, List<IscsiFaultDomainUi> currentFaultDomains) {

		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, portList, currentFaultDomains, DialogType.CREATE_ISCSI_METHODOBJ);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.iscsiFaultDomain;
		} else {
			return null;
		}
	}

	public static boolean createVlanCopy(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.CREATE_COPY);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static boolean editFaultDomain(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.EDIT);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static FibreChannelFaultDomainUi editFcFaultDomainMethodObj(StorageCenterUi sc, FibreChannelFaultDomainUi fd, List<ScControllerPortUi> portList, StorageCenterTransportModeEnum mode) {

		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, fd, portList, mode, DialogType.EDIT_FC_METHODOBJ);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.fcFaultDomain;
		} else {
			// On anything but OK the original fd is returned, so callers can assign the result
			// without a null check.
			return fd;
		}
	}

	public static IscsiFaultDomainUi editIscsiFaultDomainMethodObj(StorageCenterUi sc, IscsiFaultDomainUi fd, List<ScControllerPortUi> portList, List<IscsiFaultDomainUi> currentFaultDomains) {

		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, fd, portList, currentFaultDomains, DialogType.EDIT_ISCSI_METHODOBJ);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.iscsiFaultDomain;
		} else {
			// Same contract as the Fibre Channel edit: the original fd comes back unless OK is
			// chosen.
			return fd;
		}
	}

	public static boolean editPortSettings(StorageCenter sc, ScFaultDomainUi faultDomain, List<ScControllerPortUi> iscsiPortList, ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, iscsiPortList, method, DialogType.EDIT_PORT_SETTINGS);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static boolean deleteFaultDomain(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.DELETE);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static boolean addPortsToFaultDomain(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.ADD_PORTS);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static boolean removePortsFromFaultDomain(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.REMOVE_PORTS);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static boolean configureNatForFaultDomain(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.CONFIGURE_NAT);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static boolean configureChap(StorageCenter sc, ScFaultDomainUi faultDomain) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, faultDomain, DialogType.CONFIGURE_CHAP);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	public static ScRemoteChapInitiator createRemoteChapInitiator(List<ScRemoteChapInitiatorUi> remoteChapInitiator, ScFaultDomainUi faultDomain, StorageCenter sc) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(remoteChapInitiator, faultDomain, sc, DialogType.CREATE_CHAP_INITIATOR);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.returnRemoteChapInitiator;
		} else {
			return null;
		}
	}

	public static ScRemoteChapInitiator editRemoteChapInitiator(ScRemoteChapInitiatorUi remoteChapInitiator, List<ScRemoteChapInitiatorUi> remoteChapInitiatorList, ScFaultDomainUi faultDomain, StorageCenter sc) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(remoteChapInitiator, remoteChapInitiatorList, faultDomain, sc, DialogType.EDIT_CHAP_INITIATOR);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.returnRemoteChapInitiator;
		} else {
			return null;
		}
	}

	public static boolean rebalancePorts(StorageCenter sc, ScConfiguration configuration) {
		ScFaultDomainDialog dialog = new ScFaultDomainDialog(sc, configuration, DialogType.REBALANCE_PORTS);
		return (dialog.showDialog() == CmlDialogReturn.OKAY);
	}

	private ScFaultDomainDialog(StorageCenterUi sc, TransportTypeEnum transport, DialogType type) {
		// The StorageCenterUi's API object must be a StorageCenter, or the cast throws before the
		// dialog exists.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, (StorageCenter) sc.getApiObject()), getSize(null, type, transport), getHelp(null, type, transport));

		// Only CREATE and CONVERT_TO_VIRTUAL_PORTS set a panel here. Any other type, or a null or
		// other transport, leaves the dialog without a panel. In the failing transport cases the
		// problem is only logged and a stack trace printed.
		switch (type) {
		case CREATE:
			if (transport == TransportTypeEnum.FibreChannel) {
				setDialogPanel(new CreateFibreChannelFaultDomainPanel((StorageCenter) sc.getApiObject(), new ScFibreChannelFaultDomain.ScFibreChannelFaultDomainCreateMethod(ConnectionManager.getService(), ClientCatalog.getMessage("SC_FaultDomain"), (StorageCenter) sc.getApiObject())));
			} else if (transport == TransportTypeEnum.Iscsi) {
				setDialogPanel(new CreateIscsiFaultDomainPanel((StorageCenter) sc.getApiObject(), new ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod(ConnectionManager.getService(), ClientCatalog.getMessage("SC_FaultDomain"), (StorageCenter) sc.getApiObject())));
			} else if (transport == null) {
				ClientLoggingUtil.logMessage("No Transport Type specified for FaultDomainDialog.CreateFaultDomain");
				Thread.dumpStack();
			} else {
				ClientLoggingUtil.logMessage("Improper Transport Type specified for FaultDomainDialog.CreateFaultDomain [Type: " + transport.getUiString() + "]");
				Thread.dumpStack();
			}
			break;

		case CONVERT_TO_VIRTUAL_PORTS:
			if (transport == TransportTypeEnum.FibreChannel) {
				setDialogPanel(new ConvertFibreChannelToVirtualPortsPanel((StorageCenter) sc.getApiObject(), new ScFibreChannelFaultDomain.ScFibreChannelFaultDomainConvertToVirtualPortModeMethod(ConnectionManager.getService(), (StorageCenter) sc.getApiObject())));
			} else if (transport == TransportTypeEnum.Iscsi) {
				setDialogPanel(new ConvertIscsiToVirtualPortsPanel((StorageCenter) sc.getApiObject(), new ScIscsiFaultDomain.ScIscsiFaultDomainConvertToVirtualPortModeMethod(ConnectionManager.getService(), (StorageCenter) sc.getApiObject())));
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

		// Method-object dialogs have no existing fault domain or transport, so null is passed for
		// sizing.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, (StorageCenter) sc.getApiObject()), getSize(null, type, null), getHelp(null, type));
		setDialogPanel(new CreateFibreChannelFaultDomainMethodObjPanel(sc, portList, mode));

	}

	private ScFaultDomainDialog(StorageCenterUi sc, List<ScControllerPortUi> portList, List<IscsiFaultDomainUi> currentFaultDomains, DialogType type) {
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, (StorageCenter) sc.getApiObject()), getSize(null, type, null), getHelp(null, type));
		setDialogPanel(new CreateIscsiFaultDomainMethodObjPanel(sc, portList, currentFaultDomains));
	}

	private ScFaultDomainDialog(StorageCenter sc, ScFaultDomainUi faultDomain, DialogType type) {
		// faultDomain is dereferenced in the super arguments, so a null faultDomain throws here
		// whatever the type.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, faultDomain, sc), getSize(faultDomain.getApiObject(), type, null), getHelp(faultDomain.getApiObject(), type));
		switch (type) {
		// CREATE and CREATE_COPY always build an iSCSI create panel seeded from the given fault
		// domain's API object. The fault domain's own transport does not change this.
		case CREATE:
		case CREATE_COPY:
			setDialogPanel(new CreateIscsiFaultDomainPanel(faultDomain.getApiObject(), new ScIscsiFaultDomain.ScIscsiFaultDomainCreateMethod(ConnectionManager.getService(), ClientCatalog.getMessage("SC_FaultDomain"), sc)));
			break;

		case EDIT:
			// Only Fibre Channel, iSCSI and SAS fault domains get an edit panel. Any other
			// subclass leaves the dialog empty.
			if (faultDomain.getApiObject() instanceof ScFibreChannelFaultDomain) {
				setDialogPanel(new EditFibreChannelFaultDomainPanel(faultDomain, ((ScFibreChannelFaultDomain) faultDomain.getApiObject()).getModifyMethod(ConnectionManager.getService())));
			} else if (faultDomain.getApiObject() instanceof ScIscsiFaultDomain) {
				setDialogPanel(new EditIscsiFaultDomainPanel(sc, faultDomain, ((ScIscsiFaultDomain) faultDomain.getApiObject()).getModifyMethod(ConnectionManager.getService())));
			} else if (faultDomain.getApiObject() instanceof ScSasFaultDomain) {
				setDialogPanel(new EditSasFaultDomainPanel(faultDomain, ((ScSasFaultDomain) faultDomain.getApiObject()).getModifyMethod(ConnectionManager.getService())));
			}
			break;

		case DELETE:
			setDialogPanel(new DeleteFaultDomainPanel(faultDomain, faultDomain.getApiObject().getDeleteMethod(ConnectionManager.getService())));
			break;

		case ADD_PORTS:
			// SAS fault domains have no add-ports branch, so ADD_PORTS leaves them without a
			// panel.
			if (faultDomain.getApiObject() instanceof ScFibreChannelFaultDomain) {
				// The add-ports method starts with an empty port array. The chosen ports are not
				// supplied here.
				setDialogPanel(new AddPortsToFibreChannelFaultDomainPanel(faultDomain, ((ScFibreChannelFaultDomain) faultDomain.getApiObject()).getAddPortsMethod(ConnectionManager.getService(), new ScControllerPort[] {})));
			} else if (faultDomain.getApiObject() instanceof ScIscsiFaultDomain) {
				setDialogPanel(new AddPortsToIscsiFaultDomainPanel(faultDomain, ((ScIscsiFaultDomain) faultDomain.getApiObject()).getAddPortsMethod(ConnectionManager.getService())));
			}
			break;

		case REMOVE_PORTS:
			// Unlike ADD_PORTS, this path does not depend on the transport. Any fault domain gets
			// the remove-ports panel, starting from an empty port array.
			setDialogPanel(new RemovePortsFromFaultDomainPanel(faultDomain, faultDomain.getApiObject().getRemovePortsMethod(ConnectionManager.getService(), new ScControllerPort[] {})));
			break;

		case CONFIGURE_NAT:
			setDialogPanel(new ConfigureNATPanel(faultDomain, sc));
			break;

		case CONFIGURE_CHAP:
			// CHAP applies only to iSCSI fault domains. Other transports get no panel.
			if (faultDomain.getApiObject() instanceof ScIscsiFaultDomain) {
				setDialogPanel(new ConfigureChapPanel(faultDomain, sc, ((ScIscsiFaultDomain) faultDomain.getApiObject()).getModifyMethod(ConnectionManager.getService())));
			}
			break;
		}
	}

	private ScFaultDomainDialog(StorageCenterUi sc, FibreChannelFaultDomainUi fd, List<ScControllerPortUi> portList, StorageCenterTransportModeEnum mode, DialogType type) {

		// The dialog offers only OK. editFcFaultDomainMethodObj still returns the unchanged fd for
		// any other return value, such as closing the window.
		super(CmlDialogOption.OKAY_ONLY, getTitle(type, null, (StorageCenter) sc.getApiObject()), getSize(null, type, null), getHelp(null, type));
		setDialogPanel(new EditFibreChannelFaultDomainMethodObjPanel(fd, portList, sc, mode));
	}

	private ScFaultDomainDialog(StorageCenter sc, ScFaultDomainUi faultDomain, List<ScControllerPortUi> iscsiPortList, ScIscsiFaultDomain.ScIscsiFaultDomainModifyMethod method, DialogType type) {
		// The dialog offers only OK. faultDomain must be non-null because its API object is read
		// for the size and help.
		super(CmlDialogOption.OKAY_ONLY, getTitle(type, faultDomain, sc), getSize(faultDomain.getApiObject(), type, null), getHelp(faultDomain.getApiObject(), type));

		switch (type) {
		case EDIT_PORT_SETTINGS:
			// The modify method comes from the caller rather than from the fault domain. Only
			// iSCSI fault domains get a panel.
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

		// Size is computed without a fault domain, but help still reads faultDomain's API object,
		// so faultDomain must be non-null.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, faultDomain, sc), getSize(null, type, null), getHelp(faultDomain.getApiObject(), type));

		switch (type) {
		case CREATE_CHAP_INITIATOR:
			setDialogPanel(new CreateRemoteChapInitiatorPanel(remoteChapInitiatorList, sc));
			break;
		}
	}

	private ScFaultDomainDialog(ScRemoteChapInitiatorUi remoteChapInitiator, List<ScRemoteChapInitiatorUi> remoteChapInitiatorList, ScFaultDomainUi faultDomain, StorageCenter sc, DialogType type) throws RallarelApiException {

		// As with creation, faultDomain is needed only for the help lookup and must be non-null.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, faultDomain, sc), getSize(null, type, null), getHelp(faultDomain.getApiObject(), type));

		switch (type) {
		case EDIT_CHAP_INITIATOR:
			setDialogPanel(new EditRemoteChapInitiatorPanel(remoteChapInitiator, remoteChapInitiatorList, sc));
			break;
		}
	}

	private ScFaultDomainDialog(StorageCenter sc, ScConfiguration configuration, DialogType type) {

		// This dialog uses a fixed 500 x 300 size instead of getSize, because there is no fault
		// domain or transport to size from.
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, sc), CmlUiUtil.getDimension(500, 300), getHelp(null, type));

		setDialogPanel(new RebalancePortsPanel(sc, configuration.getRebalancePortsMethod(ConnectionManager.getService())));
		// OK is fired from the constructor, before rebalancePorts calls showDialog, so the
		// rebalance panel receives its okay event as soon as the dialog is built.
		fireOkaySelected();
	}

	private ScFaultDomainDialog(StorageCenterUi sc, IscsiFaultDomainUi fd, List<ScControllerPortUi> portList, List<IscsiFaultDomainUi> currentFaultDomains, DialogType type) {
		super(CmlDialogOption.OKAY_CANCEL, getTitle(type, null, (StorageCenter) sc.getApiObject()), getSize(null, type, null), getHelp(null, type));
		setDialogPanel(new EditIscsiFaultDomainMethodObjPanel(fd, portList, currentFaultDomains, sc));
	}

	/**
	 * This forwards to the four-argument overload with null as the last argument.
	 */
	private static String getTitle(DialogType type, ScFaultDomainUi domain, StorageCenter sc) {
		return getTitle(type, domain, sc, null);
	}

}
