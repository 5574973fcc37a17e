/*
 * Builds a dialog step that offers to add a second controller to a storage center and then runs
 * that addition. setupUi fetches the add-controller method, works out whether IPv6 fields may be
 * shown, and defers building the form to the Swing event thread. That deferred code decides
 * between an address prompt and a plain status message, and it sets runMethod. runApiMethod starts
 * the addition only when runMethod is set, then clears cached controller and port data and records
 * the AddController initial-configuration task as finished. setupUi must run before runApiMethod,
 * because it assigns both method and runMethod.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ScInitialConfigurationTasksEnum;
import com.rallarel.api.enums.StorageCenterControllerModelEnum;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.StorageCenter.StorageCenterAddControllerMethod;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.Collection;

import javax.swing.SwingUtilities;

public class AddControllerPanel extends CmlMethodDialogPanel implements CmlWizardListener {
	private static final long serialVersionUID = -7235734424567706577L;
	private StorageCenterAddControllerMethod method;
	private Collection<ScControllerUi> controllers;
	/**
	 * Set to true only by the deferred form builder, in the case where one controller exists and
	 * more are allowed; otherwise runApiMethod never starts the addition.
	 */
	private boolean runMethod = false;
	private ScCapabilities capabilities;

	private final GetSetScInterface initialConfigInterface;
	private final boolean initialConfig;

	public AddControllerPanel(GetSetScInterface initialConfigInterface, boolean initialConfig) {
		super("AddController", null, false);
		this.initialConfigInterface = initialConfigInterface;
		this.initialConfig = initialConfig;
		alwaysChanged = true;
	}

	@Override
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		StorageCenterUi sc = initialConfigInterface.getStorageCenter();
		method = sc.getApiObject().getAddControllerMethod(ConnectionManager.getService());
		setMethod(method);
		StorageCenterService service = StorageCentersManager.get()
				.getScService(sc.getApiObject().getSerialNumber());
		if (service != null) {
			capabilities = service.getCapabilities();
		}
		// capabilities stays null when no service is registered for the serial number, which turns
		// IPv6 off.
		boolean supportsIPv6 = capabilities != null && capabilities.isIpv6Supported();
		controllers = sc.getService().getScControllerList();
		// IPv6 fields are only offered when every existing controller has an IPv6 address
		if (controllers.size() > 0 && supportsIPv6) {
			for (ScControllerUi controller : controllers) {
				// For example, an address of " :: " trims to "::" and turns IPv6 off for the whole
				// form, as a null or blank address does.
				String ipv6 = controller.getApiObject().getEth0Ipv6Address();
				if (ipv6 != null) {
					ipv6 = ipv6.trim();
				}
				if (ipv6 == null || ipv6.equals("") || ipv6.equals("::")) {
					supportsIPv6 = false;
					break;
				}
			}
		}
		// The anonymous Runnable can only capture effectively final locals, so the value is copied
		// here.
		final boolean finalSupportsIPv6 = supportsIPv6;
		// The form is built later on the event thread, so setupUi returns okay before runMethod
		// and the fields are set.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				removeAll();
				if (initialConfig) {
					addSection(ClientCatalog.getMessage("SC_AddController"));
				}

				// For example, a maximum of 2 with one controller present gives the prompt, and
				// two present gives the "has 2" message. Any other case, including zero
				// controllers or a maximum of 1, shows the "has 1 controller" message.
				if (sc.getService().getCapabilities().getMaxControllerCount() > 1 && controllers.size() == 1) {
					addMessage(ClientCatalog.getMessage("SC_ScShouldHave2Controllers"));

					boolean yanjing = false;
					for (ScControllerUi controller : controllers) {
						// If any listed controller is an Sc4020, no address fields are shown; the
						// user is only told to press Next in initial configuration or OK
						// otherwise.
						if (controller.getApiObject().getModel() == StorageCenterControllerModelEnum.Sc4020) {
							yanjing = true;
						}
					}
					if (yanjing) {
						if (initialConfig) {
							addMessage(ClientCatalog.getMessage("SC_AddControllerBySelectingNext"));
						} else {
							addMessage(ClientCatalog.getMessage("SC_AddControllerBySelectingOk"));
						}
					} else {
						addMessage(ClientCatalog.getMessage("SC_InputIpForSecondController"));
						addSection();
						if (finalSupportsIPv6) {
							addSubSection("IPv4 Addresses");
						}
						// Address fields start empty, and the IPv6 subnet prefix starts at 0.
						addBound(StorageCenterAddControllerMethod.gEth0Ipv4Address, "");
						addBound(StorageCenterAddControllerMethod.gEth1Ipv4Address, "");

						if (finalSupportsIPv6) {
							addSubSection("IPv6 Addresses");
							addBound(StorageCenterAddControllerMethod.gEth0Ipv6Address, "");
							addBound(StorageCenterAddControllerMethod.gEth0Ipv6SubnetPrefix, 0L);
						}
					}
					runMethod = true;
				} else if (controllers.size() == 2) {
					addMessage(ClientCatalog.getMessage("SC_ScHas2Controllers"));
				} else {
					addMessage(ClientCatalog.getMessage("SC_ScHas1Controller"));
				}
			}
		});

		return CmlDialogAnswer.okay();
	}

	@Override
	protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		if (runMethod) {
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			// Cached controller, port-configuration and port data are flushed, so later reads pick
			// up the new controller.
			initialConfigInterface.getStorageCenter().getService().flushScControllerHash();
			initialConfigInterface.getStorageCenter().getService().flushScControllerPortConfigurationHash();
			initialConfigInterface.getStorageCenter().getService().flushScControllerPortHash();
			// After an addition, the task is recorded as finished whether or not this is initial
			// configuration.
			return setInitialConfigTaskFinished(refreshPanel);
		} else {
			// When no addition runs, the task is marked finished only during initial
			// configuration.
			if (initialConfig) {
				return setInitialConfigTaskFinished(refreshPanel);
			}
			return CmlDialogAnswer.okay();
		}
	}

	private CmlDialogAnswer setInitialConfigTaskFinished(CmlProgressPanel refreshPanel) {
		try {
			StorageCenterService service = StorageCentersManager.get()
					.getScService(initialConfigInterface.getStorageCenter().getApiObject().getSerialNumber());
			// With no service for the serial number, nothing is recorded and no error is shown.
			if (service != null) {
				handleAsyncTask(ConnectionManager.getService(), service.getConfiguration().getAddFinishedInitialConfigurationTasksMethod(
						ConnectionManager.getService(),
						new ScInitialConfigurationTasksEnum[] { ScInitialConfigurationTasksEnum.AddController }).startMethodAsync(), refreshPanel);
			}
		} catch (RallarelApiException e) {
			// API failures are shown in a dialog, yet okay is still returned so the step can
			// proceed.
			CmlUiUtil.showExceptionDialog(e);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}
		return CmlDialogAnswer.okay();
	}

	/**
	 * Only forward navigation is offered; back and skip are disabled.
	 */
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
		// Moving forward does the same work as pressing OK.
		return this.onOkay(refreshPanel);
	}

	public String getForwardButtonLabel() {
		return null;
	}
}
