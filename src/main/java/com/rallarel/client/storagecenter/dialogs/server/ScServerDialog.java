/*
 * Runs a modal Storage Center server dialog. Depending on the static entry point, it selects a
 * server, collects a manually typed HBA, edits a server's settings, deletes mappings, adds or
 * removes HBAs, or applies replay profiles to every volume mapped to a server. Each entry point
 * builds the dialog through a private constructor that installs the inner panel for that mode. The
 * panel loads data in setupUi and acts in runApiMethod. Results come back through the outer fields
 * server, serverList and serverHba, which the static methods read only when showDialog returns
 * OKAY. Changes are started as asynchronous API methods, passed to handleAsyncTask, and followed
 * by a refresh of the affected cached objects.
 */
package com.rallarel.client.storagecenter.dialogs.server;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiMethod;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.enums.FrontEndTransportTypeEnum;
import com.rallarel.api.enums.ServerTypeEnum;
import com.rallarel.api.enums.TransportTypeEnum;
import com.rallarel.api.objects.storagecenter.ScMappingProfile;
import com.rallarel.api.objects.storagecenter.ScMappingProfile.ScMappingProfileDeleteMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerAddHbaMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerAddScServerHbaMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerCreateMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerModifyMethod;
import com.rallarel.api.objects.storagecenter.ScPhysicalServer.ScPhysicalServerRemoveHbaMethod;
import com.rallarel.api.objects.storagecenter.ScRemoteStorageCenter;
import com.rallarel.api.objects.storagecenter.ScRemoteStorageCenter.ScRemoteStorageCenterRemoveHbaMethod;
import com.rallarel.api.objects.storagecenter.ScReplayProfile;
import com.rallarel.api.objects.storagecenter.ScServer;
import com.rallarel.api.objects.storagecenter.ScServerCluster;
import com.rallarel.api.objects.storagecenter.ScServerCluster.ScServerClusterModifyMethod;
import com.rallarel.api.objects.storagecenter.ScServerFolder;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.ScServerOperatingSystem;
import com.rallarel.api.objects.storagecenter.ScVirtualServer;
import com.rallarel.api.objects.storagecenter.ScVirtualServer.ScVirtualServerAddHbaMethod;
import com.rallarel.api.objects.storagecenter.ScVirtualServer.ScVirtualServerAddScServerHbaMethod;
import com.rallarel.api.objects.storagecenter.ScVirtualServer.ScVirtualServerCreateMethod;
import com.rallarel.api.objects.storagecenter.ScVirtualServer.ScVirtualServerModifyMethod;
import com.rallarel.api.objects.storagecenter.ScVirtualServer.ScVirtualServerRemoveHbaMethod;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration;
import com.rallarel.api.objects.storagecenter.ScVolumeConfiguration.ScVolumeConfigurationModifyMethod;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ReplayProfileSelectPanel;
import com.rallarel.client.storagecenter.objects.mapping.ScMappingProfileUi;
import com.rallarel.client.storagecenter.objects.port.ScFaultDomainUi;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.storagecenter.objects.server.ScServerOperatingSystemUi;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScReplayProfileUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ClientUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog;
import com.rallarel.ui.dialog.CmlApiObjectRunMultipleDialog.CmlRunMethodDialogTask;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiOsBoundControl;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.panels.CmlTreePanel.CmlTreeType;
import com.rallarel.ui.util.CmlUiDimension;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

public class ScServerDialog extends AbstractServerDialog {
	private static final long serialVersionUID = -6458767288763262548L;
	/**
	 * Set in two ways: SelectPanel sets it to the highlighted server, and the typed constructor
	 * sets it to the server being worked on. selectServer returns it only after OKAY.
	 */
	private ScServerUi server;
	/**
	 * SelectPanel fills this with just the one chosen server, and selectServerList returns it
	 * after OKAY.
	 */
	private Collection<ScServerUi> serverList;
	/**
	 * Holds the HBA described in ManualHbaPanel, which manualHba returns after OKAY. It is a
	 * locally built object and has not been sent to the storage API.
	 */
	private ScServerHbaUi serverHba;

	/**
	 * Picks the panel built by the typed constructor. Through getTitle, getInitialSize and getHelp
	 * it also picks the title, size and help id. Values without a case in those switches take the
	 * default branch.
	 */
	private static enum DialogType {
		SELECT, EDIT, DELETE, MANUAL_HBA, REMOVE_MAPPINGS, ADD_HBA, REMOVE_HBA, APPLY_REPLAY_PROFILE, REMOVE_DOWN_HBA
	}

	/**
	 * Requires a server to be picked before OK is accepted.
	 */
	public static ScServerUi selectServer(ScServerUi selectedServer,
			StorageCenter sc) {
		return selectServer(selectedServer, sc, true);
	}

	/**
	 * With mustSelect false, OK with a folder or nothing highlighted returns null. Any result
	 * other than OKAY returns selectedServer unchanged rather than null.
	 */
	public static ScServerUi selectServer(ScServerUi selectedServer,
			StorageCenter sc, boolean mustSelect) {
		ScServerDialog dialog = new ScServerDialog(selectedServer, sc, null,
				mustSelect);
		CmlDialogReturn retVal = dialog.showDialog();
		if (retVal == CmlDialogReturn.OKAY) {
			return dialog.server;
		} else {
			return selectedServer;
		}
	}

	/**
	 * This constructor leaves mustSelect at true, so an OKAY result holds exactly the one
	 * highlighted server. Any other result returns the caller's collection as it came in.
	 */
	public static Collection<ScServerUi> selectServerList(
			Collection<ScServerUi> selectedServer, StorageCenter sc) {
		ScServerDialog dialog = new ScServerDialog(selectedServer, sc, null);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.serverList;
		}

		return selectedServer;
	}

	/**
	 * Same as the four-argument form with mustSelect set to true.
	 */
	public static ScServerUi selectServer(ScServerUi selectedServer,
			StorageCenter sc, Collection<ScServerUi> excludedServers) {
		return selectServer(selectedServer, sc, excludedServers, true);
	}

	/**
	 * Unlike the overloads without excludedServers, a result other than OKAY returns null here,
	 * not the caller's selectedServer.
	 */
	public static ScServerUi selectServer(ScServerUi selectedServer,
			StorageCenter sc, Collection<ScServerUi> excludedServers,
			boolean mustSelect) {
		ScServerDialog dialog = new ScServerDialog(selectedServer, sc,
				excludedServers, mustSelect);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.server;
		}
		return null;
	}

	/**
	 * Reports only whether the dialog ended with OKAY. The modify call itself is started in
	 * EditPanel's runApiMethod.
	 */
	public static boolean editServer(ScServerUi server, StorageCenter sc) {
		ScServerDialog dialog = new ScServerDialog(server, sc, DialogType.EDIT);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * existing holds HBAs the caller already has, so ManualHbaPanel can reject a name that matches
	 * one of them; null skips that check. Returns null unless the dialog ends with OKAY.
	 */
	public static ScServerHbaUi manualHba(Collection<ScServerHbaUi> existing,
			StorageCenter sc) {
		ScServerDialog dialog = new ScServerDialog(existing, sc);
		if (dialog.showDialog() == CmlDialogReturn.OKAY) {
			return dialog.serverHba;
		}
		return null;
	}

	/**
	 * These boolean entry points report only whether the dialog ended with OKAY. The work is done
	 * by the panel the typed constructor installs for the given DialogType.
	 */
	public static boolean removeMappings(ScServerUi server, StorageCenter sc) {
		ScServerDialog dialog = new ScServerDialog(server, sc,
				DialogType.REMOVE_MAPPINGS);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean addHba(ScServerUi server, StorageCenter sc) {
		ScServerDialog dialog = new ScServerDialog(server, sc, DialogType.ADD_HBA);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean removeHba(ScServerUi server, StorageCenter sc) {
		ScServerDialog dialog = new ScServerDialog(server, sc, DialogType.REMOVE_HBA);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Opens RemoveHbaPanel with downOnly set, so only HBAs whose connectivity is Down are listed.
	 */
	public static boolean removeDownHba(ScServerUi server, StorageCenter sc) {
		ScServerDialog dialog = new ScServerDialog(server, sc,
				DialogType.REMOVE_DOWN_HBA);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	public static boolean applyReplayProfile(ScServerUi server, StorageCenter sc) {
		ScServerDialog dialog = new ScServerDialog(server, sc,
				DialogType.APPLY_REPLAY_PROFILE);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	/**
	 * Selection constructor. No help id is passed, and the title and the 500 by 400 size are the
	 * same for every caller.
	 */
	private ScServerDialog(ScServerUi selectedServer, StorageCenter sc,
			Collection<ScServerUi> excludedServers, boolean select)
			throws RallarelApiException {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("REPL_SelectServer"), CmlUiUtil
						.getDimension(500, 400), null, sc);
		setDialogPanel(new SelectPanel(selectedServer, excludedServers, select));
	}

	/**
	 * Constructor for the multi-select entry point. The SelectPanel built here starts with nothing
	 * highlighted and with mustSelect true.
	 */
	private ScServerDialog(Collection<ScServerUi> selectedServer,
			StorageCenter sc, Collection<ScServerUi> excludedServers)
			throws RallarelApiException {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("REPL_SelectServer"), CmlUiUtil
						.getDimension(500, 400), null, sc);
		setDialogPanel(new SelectPanel(selectedServer, excludedServers));
	}

	/**
	 * The add-HBA method starts as a template with an empty name and Fibre Channel as the port
	 * type. ManualHbaPanel binds its controls to it and reads it back, but never starts it.
	 */
	private ScServerDialog(Collection<ScServerHbaUi> existing, StorageCenter sc)
			throws RallarelApiException {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL,
				ClientCatalog.getMessage("SC_ManuallyAddhba"), CmlUiUtil
						.getDimension(650, 200), "Manually_Add_HBA_dialog", sc);
		setDialogPanel(new ManualHbaPanel(
				new ScPhysicalServer.ScPhysicalServerAddHbaMethod(
						ConnectionManager.getService(), "",
						FrontEndTransportTypeEnum.FibreChannel, ""), existing,
				sc));
	}

	/**
	 * Title, size and help id come from static helpers because they must be computed inside the
	 * super call. server is assigned before the switch because every branch reads it.
	 */
	private ScServerDialog(ScServerUi currentServer, StorageCenter sc,
			DialogType type) throws RallarelApiException {
		super(CmlDialog.CmlDialogOption.OKAY_CANCEL, getTitle(type,
				currentServer, sc), getInitialSize(type), getHelp(type), sc);
		this.server = currentServer;
		switch (type) {
		case EDIT:
			// The API object is cast to the class that matches its type value, so the right
			// type-specific modify method is fetched.
			int serverType = server.getApiObject().getType().getValue();
			// 1 = physical, 2 = virtual, 3 = cluster
			switch (serverType) {
			case 1:
				setDialogPanel(new EditPanel(((ScPhysicalServer) server
						.getApiObject())
						.getModifyMethod(ConnectionManager.getService())));
				break;
			case 2:
				setDialogPanel(new EditPanel(((ScVirtualServer) server
						.getApiObject())
						.getModifyMethod(ConnectionManager.getService())));
				break;
			case 3:
				setDialogPanel(new EditPanel(((ScServerCluster) server
						.getApiObject())
						.getModifyMethod(ConnectionManager.getService())));
				break;
			}
			break;
		case REMOVE_MAPPINGS:
			setDialogPanel(new RemoveMappingsPanel(server.getApiObject()));
			break;
		case ADD_HBA:
			setDialogPanel(new AddHbaPanel(server.getApiObject()));
			break;
		case REMOVE_HBA:
			setDialogPanel(new RemoveHbaPanel(server.getApiObject()));
			break;
		case REMOVE_DOWN_HBA:
			// Same panel as REMOVE_HBA, with the downOnly flag turned on.
			setDialogPanel(new RemoveHbaPanel(server.getApiObject(), true));
			break;
		case APPLY_REPLAY_PROFILE:
			setDialogPanel(new ApplyReplayProfilePanel(server.getApiObject()));
			break;
		}
	}

	/**
	 * Appends the Storage Center name and then the name of the server, each in
	 * brackets, for example "Edit server settings [SC 12] [host-a]". Types with no case here start
	 * from an empty title.
	 */
	private static String getTitle(DialogType type, ScServerUi server,
			StorageCenter sc) {
		String title;
		switch (type) {
		case EDIT:
			title = ClientCatalog.getMessage("SC_EditServerSettings");
			break;
		case REMOVE_MAPPINGS:
			title = ClientCatalog.getMessage("SC_RemoveMappings");
			break;
		case ADD_HBA:
			title = ClientCatalog.getMessage("SC_AddHbasToServer");
			break;
		case REMOVE_HBA:
			title = ClientCatalog.getMessage("SC_RemoveHbasFromServer");
			break;
		case REMOVE_DOWN_HBA:
			title = ClientCatalog.getMessage("SC_RemoveHbasFromRemoteStorageCenter");
			break;
		case APPLY_REPLAY_PROFILE:
			title = ClientCatalog.getMessage("SC_ApplyProfileToServer");
			break;
		default:
			title = "";
		}
		if (sc != null) {
			title += " [" + sc.getName() + "]";
		}
		if (server != null) {
			title += " [" + server.getApiObject().getName() + "]";
		}
		return title;
	}

	/**
	 * The size is chosen per mode; modes without a case here get 700 by 600.
	 */
	private static CmlUiDimension getInitialSize(DialogType type) {
		switch (type) {
		case EDIT:
			return CmlUiUtil.getDimension(800, 500);
		case REMOVE_MAPPINGS:
			return CmlUiUtil.getDimension(530, 400);
		case ADD_HBA:
		case REMOVE_HBA:
		case REMOVE_DOWN_HBA:
			return CmlUiUtil.getDimension(720, 410);
		case APPLY_REPLAY_PROFILE:
			return CmlUiUtil.getDimension(700, 725);
		default:
			return CmlUiUtil.getDimension(700, 600);
		}
	}

	/**
	 * Returns the help id per mode. RemoveHbaPanel also reuses the REMOVE_HBA id for its
	 * confirmation dialog, including when it was opened for down HBAs.
	 */
	private static String getHelp(DialogType type) {
		switch (type) {
		case EDIT:
			return "Edit_Server_Settings_dialog";
		case REMOVE_MAPPINGS:
			return "Remove_Mappings_from_Server_dialog";
		case ADD_HBA:
			return "Add_HBAs_to_Server_dialog";
		case REMOVE_HBA:
			return "Remove_HBAs_from_Server_dialog";
		case REMOVE_DOWN_HBA:
			return "Remove_HBA_from_Remote_Storage_Center_dialog";
		case APPLY_REPLAY_PROFILE:
			return "Apply_Replay_to_Server_dialog";
		default:
			return null;
		}
	}

	/**
	 * Shows the server folder tree. When OK is pressed, it records the highlighted server in the
	 * outer server and serverList fields.
	 */
	private class SelectPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -490065046973677463L;
		private ScServerUi initialServer = null;
		private final Collection<ScServerUi> excludedServers;
		private CmlTreePanel selectTreePanel;
		/**
		 * When true, OK is refused unless a server node is highlighted.
		 */
		private boolean mustSelect = true;

		private SelectPanel(ScServerUi selectedServer,
				Collection<ScServerUi> excludedServers, boolean mustSel) {
			super(new BorderLayout(), "Select", null);
			this.initialServer = selectedServer;
			this.excludedServers = excludedServers;
			this.mustSelect = mustSel;
		}

		/**
		 * initialServer stays null and mustSelect keeps its default of true. So nothing is
		 * highlighted at the start, and a server must be picked.
		 */
		private SelectPanel(Collection<ScServerUi> selectedServer,
				Collection<ScServerUi> excludedServers) {
			super(new BorderLayout(), "Select", null);
			this.excludedServers = excludedServers;

		}

		/**
		 * The tree is built and filled first. The panel's contents are then swapped through
		 * SwingUtilities.invokeLater, so the component change happens on the Swing event thread.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			initControls();
			// excludedServers is null when the caller used an overload without it, and it is
			// passed on as is.
			fillServerFolderTree(true, selectTreePanel, excludedServers);
			selectTreePanel.setSelected(initialServer);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					add(selectTreePanel, BorderLayout.CENTER);
				}
			});
			return CmlDialogAnswer.okay();
		}

		private void initControls() {
			selectTreePanel = new CmlTreePanel(CmlTreeType.NORMAL,
					getRootFolder(), true, false, new Dimension(460, 300));
			selectTreePanel.setDoubleClickListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fireOkaySelected();
				}
			});
		}

		/**
		 * Folders and other nodes that are not servers fail the instanceof test and fall through
		 * to the mustSelect check.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			CmlApiUiObject<? extends RallarelEmApiObject> selected = selectTreePanel
					.getSelected();
			if (selected instanceof ScServerUi) {
				// server is assigned before the host-cache check, so a rejected pick still sits in
				// the field. The static callers read it only after OKAY.
				server = (ScServerUi) selected;
				if (server.getApiObject().getType().equals(
						ServerTypeEnum.HostCache)) {
					// A server of type HostCache cannot be chosen and produces an error answer.
					return CmlDialogAnswer.errorId("SC_CannotMapToFCC",
							ClientCatalog.getCatalog());
				}
				serverList = new ArrayList<ScServerUi>();
				serverList.add(server);
				return CmlDialogAnswer.okay();
			}
			if (mustSelect) {
				return CmlDialogAnswer.errorId("SC_MustSelectServer",
						ClientCatalog.getCatalog());
			}
			// With mustSelect false, an OK without a server sets the result to null.
			server = null;
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Collects a WWN or iSCSI name and a port type, checks them locally, and builds an HBA object
	 * for the caller. No API method is started here.
	 */
	private class ManualHbaPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -472046666294372398L;

		StorageCenter storageCenter;
		ScPhysicalServerAddHbaMethod method;
		Collection<ScServerHbaUi> existing;
		/**
		 * Holds every HBA the Storage Center service knows, loaded in setupUi. It stays null when
		 * no service is found, which skips the second duplicate check.
		 */
		Collection<ScServerHbaUi> all;

		private ManualHbaPanel(ScPhysicalServerAddHbaMethod method,
				Collection<ScServerHbaUi> existing, StorageCenter sc) {
			super(method, "ManualHba", null);
			this.method = method;
			this.existing = existing;
			storageCenter = sc;
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Offers only the port types for which a fault domain exists, in the order they are
			// first met. For example, fault domains Fibre Channel, Fibre Channel, iSCSI give the
			// list FibreChannel, Iscsi.
			final List<FrontEndTransportTypeEnum> allowedTypes = new ArrayList<FrontEndTransportTypeEnum>();
			StorageCenterService service = StorageCentersManager.get()
					.getScService(storageCenter.getScSerialNumber());
			if (service != null) {
				all = service.getScServerHbaList();
				Collection<ScFaultDomainUi> faultDomainList = service
						.getScFaultDomainList();
				for (ScFaultDomainUi faultDomain : faultDomainList) {
					if (faultDomain.getApiObject().getTransportType() == TransportTypeEnum.FibreChannel) {
						if (!allowedTypes
								.contains(FrontEndTransportTypeEnum.FibreChannel)) {
							allowedTypes
									.add(FrontEndTransportTypeEnum.FibreChannel);
						}
					} else if (faultDomain.getApiObject().getTransportType() == TransportTypeEnum.Iscsi) {
						if (!allowedTypes
								.contains(FrontEndTransportTypeEnum.Iscsi)) {
							allowedTypes.add(FrontEndTransportTypeEnum.Iscsi);
						}
					} else if (faultDomain.getApiObject().getTransportType() == TransportTypeEnum.Sas) {
						if (!allowedTypes
								.contains(FrontEndTransportTypeEnum.Sas)) {
							allowedTypes.add(FrontEndTransportTypeEnum.Sas);
						}
					}
					// All three mapped types have been found, so scanning more fault domains
					// cannot add anything.
					if (allowedTypes.size() == 3) {
						break;
					}
				}
			} else {
				// Without a service, Fibre Channel and iSCSI are offered but SAS is not. A service
				// with no matching fault domains leaves the list empty.
				allowedTypes.add(FrontEndTransportTypeEnum.FibreChannel);
				allowedTypes.add(FrontEndTransportTypeEnum.Iscsi);
			}

			// The controls are replaced on the Swing event thread. The allowed types become an
			// array that is passed as the choices for the port-type control.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					addBound(ScPhysicalServerAddHbaMethod.gWwnOrIscsiName, "");
					addBound(ScPhysicalServerAddHbaMethod.gHbaPortType,
							allowedTypes
									.toArray(new FrontEndTransportTypeEnum[allowedTypes
											.size()]));
				}
			});
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			// The name and port type are read back from the add-HBA method that the panel was
			// built with.
			String name = method.getWwnOrIscsiName();
			// The checks run in order: characters, then the WWN format, then duplicates. The first
			// check that fails becomes the error answer.
			if (!Util.checkStringForBadXmlChars(name)) {
				return CmlDialogAnswer.errorId(ClientCatalog.getCmlMessage(
						"DIA_NoSpecial", name));
			}
			// SAS names use the same WWN check as Fibre Channel, and only the error message
			// differs. iSCSI names skip the format check.
			if ((method.getHbaPortType()
					.equals(FrontEndTransportTypeEnum.FibreChannel) || method
					.getHbaPortType().equals(FrontEndTransportTypeEnum.Sas))) {
				if (!Util.validateFcWwn(name)) {
					if (method.getHbaPortType().equals(
							FrontEndTransportTypeEnum.FibreChannel)) {
						return CmlDialogAnswer.errorId("SC_HbaNameBadFc",
								ClientCatalog.getCatalog());
					} else {
						return CmlDialogAnswer.errorId("SC_HbaNameBadSas",
								ClientCatalog.getCatalog());
					}
				}
			}
			// Duplicates are matched ignoring case, first against the caller's HBAs and then
			// against the service's list. So a name abcd clashes with an existing ABCD.
			if (existing != null) {
				for (ScServerHbaUi existingHba : existing) {
					if (name.equalsIgnoreCase(existingHba.getApiObject()
							.getName())) {
						return CmlDialogAnswer.errorId(ClientCatalog
								.getCmlMessage("SC_HbaNameAlreadyExists", name));
					}
				}
			}
			if (all != null) {
				for (ScServerHbaUi existingHba : all) {
					if (name.equalsIgnoreCase(existingHba.getApiObject()
							.getName())) {
						return CmlDialogAnswer.errorId(ClientCatalog
								.getCmlMessage("SC_HbaNameAlreadyExists", name));
					}
				}
			}
			// The HBA is built locally with connectivity Down, and no instance id is set on it
			// here.
			ScServerHba hba = new ScServerHba();
			hba.setName(name);
			hba.setPortType(method.getHbaPortType());
			hba.setConnectivity(ConnectivityEnum.Down);
			serverHba = new ScServerHbaUi(hba);
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Edits the name, OS, notes, folder and connectivity alerts of one server through its
	 * type-specific modify method. type holds the ServerTypeEnum value and picks the matching
	 * init, add and run branch.
	 */
	private class EditPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -1573058204119296839L;
		private final RallarelApiMethod method;
		private final int type;
		/**
		 * Created in initControls, filled in setupUi, and placed on the form by addControls.
		 */
		private CmlApiOsBoundControl<?, ScServerOperatingSystemUi> osBox;
		/**
		 * Passed to osBox.populate; only the virtual-server constructor sets it to true.
		 */
		private final boolean virtual;

		/**
		 * Holds the server's current OS as the service reports it. It stays null if the lookup
		 * throws or no service exists, and then the OS control is not added for physical servers.
		 */
		ScServerOperatingSystemUi osUi = null;

		private EditPanel(ScPhysicalServerModifyMethod method) {
			super(method, "Edit", null);
			this.method = method;
			onlySetChanged = true;
			type = ServerTypeEnum.Physical.getValue();
			virtual = false;
		}

		private EditPanel(ScServerClusterModifyMethod method) {
			super(method, "Edit", null);
			this.method = method;
			type = ServerTypeEnum.Cluster.getValue();
			virtual = false;
		}

		private EditPanel(ScVirtualServerModifyMethod method) {
			super(method, "Edit", null);
			this.method = method;
			type = ServerTypeEnum.Virtual.getValue();
			virtual = true;
		}

		/**
		 * initControls must run first, because it creates osBox, which is populated below. The
		 * server's folder is highlighted in the tree by parsing an index out of the folder's
		 * instance id.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			initControls();
			fillServerFolderTree();
			StorageCenterService service = StorageCentersManager.get()
					.getScService(storageCenter.getScSerialNumber());
			boolean temp = false;
			if (service != null) {
				selectInTreePanel(service
						.getScServerFolder(ClientUtil
								.parseIndexFromInstanceId(
										server.getApiObject()
												.getServerFolder()
												.getInstanceId(), 1)));
				Collection<ScServerOperatingSystemUi> osList = service
						.getScServerOperatingSystemList();
				// A failed OS lookup only prints the stack trace and leaves osUi null, so the
				// dialog still opens.
				try {
					ScServerOperatingSystem os = server
							.getApiObject().getOperatingSystem()
							.getApiObject(ConnectionManager.getService());
					osUi = service.getScServerOperatingSystem(os.getIndex());
				} catch (RallarelApiException e1) {
					e1.printStackTrace();
				} catch (RallarelApiMethodException e1) {
					e1.printStackTrace();
				}
				osBox.populate(new ArrayList<ScServerOperatingSystemUi>(osList),
						osUi, virtual);
				// Without a service, temp stays false and the partial-connectivity alert control
				// is not added.
				temp = service.supportsPartialConnectivityAlerts();
			}
			// Copied into a final local so the Runnable below can capture it.
			final boolean partialConnectivitySupported = temp;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					addControls(partialConnectivitySupported);
				}
			});
			return CmlDialogAnswer.okay();
		}

		private void initControls() {

			switch (type) {
			case 1:
				initServerControls();
				break;
			case 2:
				initVirtualControls();
				break;
			case 3:
				initClusterControls();
				break;
			}

		}

		/**
		 * The OS control is hidden for servers that have a parent. addServerControls also adds the
		 * folder control only for servers without a parent.
		 */
		private void initServerControls() {
			osBox = CmlApiBoundControl
					.createOsBound(ScPhysicalServerCreateMethod.gOperatingSystem);
			osBox.setVisible(server.getApiObject().getParent() == null);
		}

		private void initClusterControls() {
			osBox = CmlApiBoundControl
					.createOsBound(ScServerClusterModifyMethod.gOperatingSystem);
		}

		private void initVirtualControls() {
			osBox = CmlApiBoundControl
					.createOsBound(ScVirtualServerModifyMethod.gOperatingSystem);
		}

		/**
		 * Called from the invokeLater runnable in setupUi right after removeAll, so each type's
		 * controls replace whatever was shown before.
		 */
		private void addControls(boolean partialConnectivitySupported) {
			switch (type) {
			case 1:
				addServerControls(partialConnectivitySupported);
				break;
			case 2:
				addVirtualControls(partialConnectivitySupported);
				break;
			case 3:
				addClusterControls(partialConnectivitySupported);
				break;
			}
		}

		private void addServerControls(boolean partialConnectivitySupported) {
			addBound(CmlApiBoundControl.createBound(
					ScPhysicalServerModifyMethod.gName,
					server.getApiObject().getName()));
			// The OS box is offered only when the OS is known and its product is not "rallarel",
			// compared case-insensitively.
			if ((osUi != null)
					&& (!osUi.getApiObject().getProduct()
							.equalsIgnoreCase("rallarel"))) {
				addBound(osBox);
			}
			addBound(CmlApiBoundControl.createNotesBound(
					ScPhysicalServerModifyMethod.gNotes,
					server.getApiObject().getNotes()));
			// Servers with a parent get no folder control, which matches the hidden OS control set
			// in initServerControls.
			if (server.getApiObject().getParent() == null) {
				addBound(CmlApiBoundControl.createBound(ScServerFolder.class,
						ScPhysicalServerModifyMethod.gServerFolder,
						getTreePanel(), null, false));
			}
			addBound(CmlApiBoundControl.createBound(
					ScPhysicalServerModifyMethod.gAlertOnConnectivity, true,
					server.getApiObject().isAlertOnConnectivity()));
			if (partialConnectivitySupported) {
				addBound(CmlApiBoundControl
						.createBound(
								ScPhysicalServerModifyMethod.gAlertOnPartialConnectivity,
								true,
								server.getApiObject()
										.isAlertOnPartialConnectivity()));
			}
		}

		private void addClusterControls(boolean partialConnectivitySupported) {
			addBound(CmlApiBoundControl.createBound(
					ScServerClusterModifyMethod.gName,
					server.getApiObject().getName()));
			// Cluster servers always get the OS control added, even when osUi is null.
			addBound(osBox);
			addBound(CmlApiBoundControl.createNotesBound(
					ScServerClusterModifyMethod.gNotes,
					server.getApiObject().getNotes()));
			// The folder control is shown only for clusters whose host cache index is 0.
			if (server.getApiObject().getHostCacheIndex() == 0) {
				addBound(CmlApiBoundControl.createBound(ScServerFolder.class,
						ScServerClusterModifyMethod.gServerFolder,
						getTreePanel(), null, false));
			}
			addBound(CmlApiBoundControl.createBound(
					ScServerClusterModifyMethod.gAlertOnConnectivity, true,
					server.getApiObject().isAlertOnConnectivity()));
			if (partialConnectivitySupported) {
				addBound(CmlApiBoundControl
						.createBound(
								ScServerClusterModifyMethod.gAlertOnPartialConnectivity,
								true,
								server.getApiObject()
										.isAlertOnPartialConnectivity()));
			}
		}

		/**
		 * Virtual servers get the OS control unconditionally but no folder control.
		 */
		private void addVirtualControls(boolean partialConnectivitySupported) {
			addBound(CmlApiBoundControl.createBound(
					ScVirtualServerModifyMethod.gName,
					server.getApiObject().getName()));
			addBound(osBox);
			addBound(CmlApiBoundControl.createNotesBound(
					ScVirtualServerModifyMethod.gNotes,
					server.getApiObject().getNotes()));
			addBound(CmlApiBoundControl.createBound(
					ScVirtualServerCreateMethod.gAlertOnConnectivity, true,
					server.getApiObject().isAlertOnConnectivity()));
			if (partialConnectivitySupported) {
				addBound(CmlApiBoundControl
						.createBound(
								ScVirtualServerCreateMethod.gAlertOnPartialConnectivity,
								true,
								server.getApiObject()
										.isAlertOnPartialConnectivity()));
			}
		}

		/**
		 * Starts the modify method that matches type and hands it to handleAsyncTask. It then
		 * refreshes the cached entry for this one server by serial number and index.
		 */
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			switch (type) {
			case 1:
				handleAsyncTask(
						ConnectionManager.getService(),
						((ScPhysicalServerModifyMethod) method)
								.startMethodAsync(), refreshPanel);
				break;
			case 2:
				handleAsyncTask(ConnectionManager.getService(),
						((ScVirtualServerModifyMethod) method)
								.startMethodAsync(), refreshPanel);
				break;
			case 3:
				handleAsyncTask(ConnectionManager.getService(),
						((ScServerClusterModifyMethod) method)
								.startMethodAsync(), refreshPanel);
			}
			StorageCenterUtil.refreshServers(
					server.getApiObject().getScSerialNumber(),
					server.getApiObject().getIndex(), false);
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Lists this server's mappings with check boxes and deletes the checked ones.
	 */
	private class RemoveMappingsPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -1180516905591345425L;
		private final ScServer server;
		private final CmlTablePanel<ScMappingProfile, ScMappingProfileUi> mappingsTable;

		private RemoveMappingsPanel(ScServer server) {
			super(new BorderLayout(), "RemoveMappings", null);
			this.server = server;
			mappingsTable = new CmlTablePanel<ScMappingProfile, ScMappingProfileUi>(
					CmlTableType.CHECKBOX, new Dimension(620, 450), true,
					false, true, false,
					ScMappingProfileUi.getServerPerspectiveColumns());
			add(CmlLabel
					.createHeadline(ClientCatalog
							.getMessage("SC_SelectMappingsToDelete")),
					BorderLayout.NORTH);
			add(mappingsTable, BorderLayout.CENTER);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			StorageCenterService service = StorageCentersManager.get()
					.getScService(server.getScSerialNumber());
			// Without a service the table is not filled.
			if (service != null) {
				Collection<ScMappingProfileUi> mappingList = service
						.getScMappingProfileList(server);
				mappingsTable.updateTable(mappingList);
			}
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			Collection<ScMappingProfileUi> checked = mappingsTable
					.getCheckedList();
			if (checked.size() == 0) {
				return CmlDialogAnswer.errorId("SC_MustSelectMapping",
						ClientCatalog.getCatalog());
			}
			// One delete method is started per checked mapping, in checked order, each through its
			// own handleAsyncTask call. Mapping objects are refreshed once for the whole Storage
			// Center after the loop.
			for (ScMappingProfileUi profile : checked) {
				ScMappingProfileDeleteMethod method = profile.getApiObject()
						.getDeleteMethod(ConnectionManager.getService());
				handleAsyncTask(ConnectionManager.getService(),
						method.startMethodAsync(), refreshPanel);
			}
			StorageCenterUtil.refreshMappingObjects(server.getScSerialNumber());
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Lets the user pick HBAs from the Storage Center and attaches them to a physical or virtual
	 * server.
	 */
	private class AddHbaPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = -5396215625529534921L;
		private final ScServer server;
		private final HbaSelectPanel hbaPanel;

		private AddHbaPanel(ScServer server) {
			super("AddHba", null);
			this.server = server;
			hbaPanel = new HbaSelectPanel(storageCenter);
			addComponent(CmlLabel.createHeadline(ClientCatalog
					.getMessage("SC_SelectHbasToAddToServer")), 0, 0, 2, 1);
			addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
			addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
			addComponent(hbaPanel, 1, 2, 1, 1);
		}

		/**
		 * Nothing is loaded here; the HBA choices come from hbaPanel.
		 */
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			Collection<ScServerHbaUi> hbaList = hbaPanel.getSelectedHbas();
			// A null selection and an empty selection give the same error.
			if ((hbaList == null) || (hbaList.size() == 0)) {
				return CmlDialogAnswer.errorId("SC_MustSelectHbaToAdd",
						ClientCatalog.getCatalog());
			}
			// Only physical (1) and virtual (2) servers have a case. Any other type adds nothing
			// but still refreshes and returns okay.
			int type = server.getType().getValue();
			switch (type) {
			case 1:
				for (ScServerHbaUi hba : hbaList) {
					// HBAs without an instance id were entered manually
					if (hba.getApiObject().getInstanceId().length() == 0) {
						// Manual HBAs go through the add-by-name method with allowManual set,
						// using the stored name and port type. Known HBAs are added by passing the
						// HBA object.
						ScPhysicalServerAddHbaMethod hbaMethod = ((ScPhysicalServer) server)
								.getAddHbaMethod(
										ConnectionManager.getService(), hba
												.getApiObject().getPortType(),
										hba.getApiObject().getName());
						hbaMethod.setAllowManual(true);
						// Only the physical branch logs the manual add.
						ClientLoggingUtil.logMessage("Adding HBA to server [Name: "
								+ hbaMethod.getWwnOrIscsiName()
								+ "][Type: "
								+ hbaMethod.getHbaPortType().getUiString()
								+ "][Manual: " + "true" + "]");

						handleAsyncTask(ConnectionManager.getService(),
								hbaMethod.startMethodAsync(), refreshPanel);
					} else {
						ScPhysicalServerAddScServerHbaMethod hbaMethod = ((ScPhysicalServer) server)
								.getAddScServerHbaMethod(ConnectionManager
										.getService(), hba.getApiObject());
						handleAsyncTask(ConnectionManager.getService(),
								hbaMethod.startMethodAsync(), refreshPanel);
					}
				}
				break;
			case 2:
				// Mirrors the physical branch, using the virtual-server methods instead.
				for (ScServerHbaUi hba : hbaList) {
					if (hba.getApiObject().getInstanceId().length() == 0) {
						ScVirtualServerAddHbaMethod hbaMethod = ((ScVirtualServer) server)
								.getAddHbaMethod(
										ConnectionManager.getService(), hba
												.getApiObject().getPortType(),
										hba.getApiObject().getName());
						hbaMethod.setAllowManual(true);
						handleAsyncTask(ConnectionManager.getService(),
								hbaMethod.startMethodAsync(), refreshPanel);
					} else {
						ScVirtualServerAddScServerHbaMethod hbaMethod = ((ScVirtualServer) server)
								.getAddScServerHbaMethod(ConnectionManager
										.getService(), hba.getApiObject());
						handleAsyncTask(ConnectionManager.getService(),
								hbaMethod.startMethodAsync(), refreshPanel);
					}
				}
				break;
			}
			// HBAs are refreshed once after all the adds, whichever branch ran.
			StorageCenterUtil.refreshServerHbas(server.getScSerialNumber());
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Removes the checked HBAs from a server and can list only the HBAs that are down. When the
	 * server has mapped volumes, the removals are handed to a confirmation dialog instead of
	 * running directly.
	 */
	private class RemoveHbaPanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 8797448526241481498L;
		/**
		 * When true, setupUi lists only HBAs whose connectivity is Down.
		 */
		private final boolean downOnly;
		private final ScServer server;
		private final CmlTablePanel<ScServerHba, ScServerHbaUi> hbasTable;

		private RemoveHbaPanel(ScServer server) {
			this(server, false);
		}

		private RemoveHbaPanel(ScServer server, boolean downOnly) {
			super("RemoveHba", null);
			this.server = server;
			this.downOnly = downOnly;
			hbasTable = new CmlTablePanel<ScServerHba, ScServerHbaUi>(
					CmlTableType.CHECKBOX, new Dimension(645, 250), true,
					false, true, false, ScServerHbaUi.getHbaSummaryColumns());
			// A remote Storage Center gets the headline for down HBAs;
			// every other server gets the plain remove headline.
			if (server instanceof ScRemoteStorageCenter) {
				addComponent(CmlLabel.createHeadline(ClientCatalog
						.getMessage("SC_SelectDownHbasToRemove")), 0, 0, 2, 1);
			} else {
				addComponent(CmlLabel.createHeadline(ClientCatalog
						.getMessage("SC_SelectHbasToRemoveFromServer")), 0, 0,
						2, 1);
			}
			addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 1, 2, 1);
			addComponent(CmlUiUtil.getLargeSpacerX(), 0, 2, 1, 1);
			addComponent(hbasTable, 1, 2, 1, 1);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			StorageCenterService service = StorageCentersManager.get()
					.getScService(server.getScSerialNumber());
			if (service != null) {
				Collection<ScServerHbaUi> hbaList = service
						.getScServerHbaListForServer(server.getIndex());
				// For example, HBAs with connectivity Up, Down, Down give a table with the two
				// down ones.
				if (downOnly) {
					ArrayList<ScServerHbaUi> downHbaList = new ArrayList<ScServerHbaUi>();
					for (ScServerHbaUi hba : hbaList) {
						if (hba.getApiObject().getConnectivity()
								.equals(ConnectivityEnum.Down)) {
							downHbaList.add(hba);
						}
					}
					hbasTable.updateTable(downHbaList);
				} else {
					hbasTable.updateTable(hbaList);
				}
			}
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			final Collection<ScServerHbaUi> checked = hbasTable
					.getCheckedList();
			// An empty selection is refused before any server-type branch runs.
			if (checked.size() == 0) {
				return CmlDialogAnswer.errorId("SC_MustSelectMapping",
						ClientCatalog.getCatalog());
			}
			// Types 1, 2 and 4 each have a case. Any other type removes nothing, yet still
			// refreshes and returns okay.
			int type = server.getType().getValue();
			// Servers with mapped volumes ask for confirmation before removing HBAs
			switch (type) {
			case 1:
				// checked is final so the anonymous task can use it. The task repeats the direct
				// loop below, but runs inside CmlApiObjectRunMultipleDialog, which lists the
				// checked HBAs with a warning.
				if (server.getVolumeCount() > 0) {
					CmlRunMethodDialogTask createPhysicalTask = new CmlRunMethodDialogTask() {
						public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
								throws RallarelApiMethodException {
							for (ScServerHbaUi hba : checked) {
								ScPhysicalServerRemoveHbaMethod method = ((ScPhysicalServer) server)
										.getRemoveHbaMethod(
												ConnectionManager.getService(),
												hba.getApiObject());
								handleAsyncTask(ConnectionManager.getService(),
										method.startMethodAsync(), refreshPanel);
							}
							return CmlDialogAnswer.okay();
						}

						// No work is done after the confirmation dialog finishes.
						public void onFinishCallback(CmlDialogReturn retVal) {
						}
					};
					CmlApiObjectRunMultipleDialog
							.runMethod(CmlUiUtil.getDimension(665, 260),
									checked, ClientCatalog
											.getMessage("SC_AreYouSureRemoveHBA"),
									ClientCatalog
											.getMessage("SC_RemoveHBAWarning"),
									ScServerDialog
											.getHelp(DialogType.REMOVE_HBA),
									ScServerHbaUi.getHbaSummaryColumns(),
									createPhysicalTask);
				} else {
					// The server has no mapped volumes, so the HBAs are removed directly without
					// asking.
					for (ScServerHbaUi hba : checked) {
						ScPhysicalServerRemoveHbaMethod method = ((ScPhysicalServer) server)
								.getRemoveHbaMethod(ConnectionManager
										.getService(), hba.getApiObject());
						handleAsyncTask(ConnectionManager.getService(),
								method.startMethodAsync(), refreshPanel);
					}
				}
				break;
			case 2:
				if (server.getVolumeCount() > 0) {
					CmlRunMethodDialogTask createVirtualTask = new CmlRunMethodDialogTask() {
						public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
								throws RallarelApiMethodException {
							for (ScServerHbaUi hba : checked) {
								ScVirtualServerRemoveHbaMethod method = ((ScVirtualServer) server)
										.getRemoveHbaMethod(
												ConnectionManager.getService(),
												hba.getApiObject());
								handleAsyncTask(ConnectionManager.getService(),
										method.startMethodAsync(), refreshPanel);
							}
							return CmlDialogAnswer.okay();
						}

						public void onFinishCallback(CmlDialogReturn retVal) {
						}
					};
					CmlApiObjectRunMultipleDialog
							.runMethod(CmlUiUtil.getDimension(665, 260),
									checked, ClientCatalog
											.getMessage("SC_AreYouSureRemoveHBA"),
									ClientCatalog
											.getMessage("SC_RemoveHBAWarning"),
									ScServerDialog
											.getHelp(DialogType.REMOVE_HBA),
									ScServerHbaUi.getHbaSummaryColumns(),
									createVirtualTask);
				} else {
					for (ScServerHbaUi hba : checked) {
						ScVirtualServerRemoveHbaMethod method = ((ScVirtualServer) server)
								.getRemoveHbaMethod(ConnectionManager
										.getService(), hba.getApiObject());
						handleAsyncTask(ConnectionManager.getService(),
								method.startMethodAsync(), refreshPanel);
					}
				}
				break;
			// Type 4 makes the same choice as types 1 and 2 between confirming first and removing
			// directly.
			case 4:
				if (server.getVolumeCount() > 0) {
					CmlRunMethodDialogTask createRemoteSCTask = new CmlRunMethodDialogTask() {
						public CmlDialogAnswer runTask(CmlMethodDialogPanel panel, CmlProgressPanel refreshPanel)
								throws RallarelApiMethodException {
							for (ScServerHbaUi hba : checked) {
								// The Object cast bridges ScServer to ScRemoteStorageCenter,
								// which is how type 4 reaches the remote Storage Center remove
								// method.
								ScRemoteStorageCenterRemoveHbaMethod method = ((ScRemoteStorageCenter) (Object) server)
										.getRemoveHbaMethod(
												ConnectionManager.getService(),
												hba.getApiObject());
								handleAsyncTask(ConnectionManager.getService(),
										method.startMethodAsync(), refreshPanel);
							}
							return CmlDialogAnswer.okay();
						}

						public void onFinishCallback(CmlDialogReturn retVal) {
						}
					};
					CmlApiObjectRunMultipleDialog
							.runMethod(CmlUiUtil.getDimension(665, 260),
									checked, ClientCatalog
											.getMessage("SC_AreYouSureRemoveHBA"),
									ClientCatalog
											.getMessage("SC_RemoveHBAWarning"),
									ScServerDialog
											.getHelp(DialogType.REMOVE_HBA),
									ScServerHbaUi.getHbaSummaryColumns(),
									createRemoteSCTask);
				} else {
					for (ScServerHbaUi hba : checked) {
						ScRemoteStorageCenterRemoveHbaMethod method = ((ScRemoteStorageCenter) (Object) server)
								.getRemoveHbaMethod(ConnectionManager.getService(),
										hba.getApiObject());
						handleAsyncTask(ConnectionManager.getService(),
								method.startMethodAsync(), refreshPanel);
					}
				}
				break;
			}
			// The HBA refresh runs on every path, including the one where removal is handed to the
			// confirmation dialog.
			StorageCenterUtil.refreshServerHbas(server.getScSerialNumber());
			return CmlDialogAnswer.okay();
		}
	}

	/**
	 * Applies the selected replay profiles to the configuration of every volume mapped to the
	 * server. It either replaces each volume's profile list or merges the selection into it.
	 */
	private class ApplyReplayProfilePanel extends CmlMethodDialogPanel {
		private static final long serialVersionUID = 1787153266512721701L;
		private final ScServer server;
		private final ReplayProfileSelectPanel profilePanel;
		/**
		 * When this box is unchecked, runApiMethod merges the selected profiles into each volume's
		 * existing list instead of replacing it.
		 */
		private final CmlCheckBox replaceAllBox;
		private final CmlLabel replayPanelExplLabel = CmlLabel
				.createMultiLineMessage(ClientCatalog
						.getMessage("SC_ReplayProfileExpl"), 500);
		private final CmlLabel selectReplayServer = CmlLabel
				.createSecondaryHeadline(ClientCatalog
						.getMessage("SC_SelectReplayProfileServer"));

		private ApplyReplayProfilePanel(ScServer selectedServer) {
			super("ApplyReplayProfile", null);
			this.server = selectedServer;
			// storageCenter here is the one held by the enclosing dialog, not a field of this
			// panel.
			profilePanel = new ReplayProfileSelectPanel(storageCenter);

			addComponent(selectReplayServer);
			addComponent(CmlUiUtil.getSeparatorY());
			addComponent(replayPanelExplLabel);
			addComponent(CmlUiUtil.getSeparatorY());
			replaceAllBox = CmlCheckBox.create(ClientCatalog
					.getMessage("SC_ReplaceExisting"), false);
			addComponent(replaceAllBox);
			addComponent(CmlUiUtil.getSmallSeparatorY());
			addComponent(profilePanel);
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			// Nothing is loaded here; the profile choices come from profilePanel.
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException {
			Collection<ScReplayProfileUi> replayProfileUis = profilePanel
					.getSelectedProfiles();
			boolean replace = replaceAllBox.isSelected();
			// A null selection with replace unchecked returns okay without changing anything or
			// refreshing.
			if (replayProfileUis == null) {
				if (!replace) {
					return CmlDialogAnswer.okay();
				}
				// No profiles selected with replace: clear the profiles of every mapped volume
				ScMappingProfile[] mapProfiles = server
						.getMappingProfileList(ConnectionManager.getService());
				// Each mapping profile yields one modify call on its volume's configuration.
				if (mapProfiles.length > 0) {
					for (ScMappingProfile mapProfile : mapProfiles) {
						ScVolume volume = mapProfile.getVolume()
								.getApiObject(ConnectionManager.getService());
						ScVolumeConfiguration config = volume
								.getVolumeConfiguration(ConnectionManager
										.getService());
						ScVolumeConfigurationModifyMethod method = config
								.getModifyMethod(ConnectionManager.getService());
						// Each mapped volume's configuration is modified with a null profile list,
						// typed as ScReplayProfile[].
						method.setReplayProfileList((ScReplayProfile[]) null);
						handleAsyncTask(ConnectionManager.getService(),
								method.startMethodAsync(), refreshPanel);
					}
				}
			} else {
				// Copies the selected profiles into an array in the collection's iteration order.
				ScReplayProfile[] replayProfiles = new ScReplayProfile[replayProfileUis
						.size()];
				int i = 0;
				for (ScReplayProfileUi replayProfileUi : replayProfileUis) {
					replayProfiles[i] = replayProfileUi.getApiObject();
					i++;
				}
				ScMappingProfile[] mapProfiles = server
						.getMappingProfileList(ConnectionManager.getService());
				if (mapProfiles.length > 0) {
					for (ScMappingProfile mapProfile : mapProfiles) {
						ScVolume volume = mapProfile.getVolume()
								.getApiObject(ConnectionManager.getService());
						ScVolumeConfiguration config = volume
								.getVolumeConfiguration(ConnectionManager
										.getService());
						ScVolumeConfigurationModifyMethod method = config
								.getModifyMethod(ConnectionManager.getService());
						// With replace, every mapped volume gets exactly the selected list. An
						// empty but non-null selection sets an empty array.
						if (replace) {
							method.setReplayProfileList(replayProfiles);
						} else {
							// Merge the selected profiles into the volume's existing ones
							RallarelApiObjectInstance<ScReplayProfile>[] configProfiles = config
							.getReplayProfileList();
							// The capacity is set to the largest size the merged list can reach.
							ArrayList<ScReplayProfile> finalProfiles = new ArrayList<ScReplayProfile>(
									configProfiles.length
											+ replayProfiles.length);
							for (RallarelApiObjectInstance<ScReplayProfile> configProfile : configProfiles) {
								finalProfiles.add(configProfile
										.getApiObject(ConnectionManager
												.getService()));
							}
							// Selected profiles already on the volume are skipped by equals. For
							// example, existing A, B plus selected B, C gives A, B, C.
							for (int j = 0; j < replayProfiles.length; j++) {
								if (!finalProfiles.contains(replayProfiles[j])) {
									finalProfiles.add(replayProfiles[j]);
								}
							}
							ScReplayProfile[] finalProfileArray = new ScReplayProfile[finalProfiles
							.size()];
							finalProfiles.toArray(finalProfileArray);
							method.setReplayProfileList(finalProfileArray);
						}
						handleAsyncTask(ConnectionManager.getService(),
								method.startMethodAsync(), refreshPanel);
					}
				}
			}
			// Volumes and replay profiles are refreshed for the whole Storage Center on every path
			// that reaches here, including when no volume was mapped.
			StorageCenterUtil.refreshVolumes(server.getScSerialNumber(), -1, false,
					false, false);
			StorageCenterUtil.refreshReplayProfiles(server.getScSerialNumber(), -1);
			return CmlDialogAnswer.okay();
		}
	}
}
