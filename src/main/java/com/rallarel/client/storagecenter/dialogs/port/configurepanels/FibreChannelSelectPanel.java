package com.rallarel.client.storagecenter.dialogs.port.configurepanels;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiMethodReturnObject;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.config.ApiAsyncControl;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.enums.StorageCenterTransportModeEnum;
import com.rallarel.api.methodobjects.FibreChannelFaultDomain;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScFibreChannelFaultDomain;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.interfaces.GetSetScInterface;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlException;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiEnumBound;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;
import com.dell.dsm.services.localization.MessageDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wizard page that picks the Fibre Channel transport mode and loads the default fault domains for
 * it. The API method is skipped when fault domains already exist or no FC front-end port is up.
 */
public class FibreChannelSelectPanel extends CmlMethodDialogPanel implements CmlWizardListener {

	private static final long serialVersionUID = 7123936519669558545L;

	private final GetSetScInterface initialConfigInterface;
	private ScFibreChannelFaultDomain.ScFibreChannelFaultDomainGetDefaultFaultDomainListMethod method;
	private final PortConfigurationData data;

	private CmlApiEnumBound<StorageCenterTransportModeEnum> fibreChannelMode;
	private boolean runMethod = true;

	public FibreChannelSelectPanel(PortConfigurationData data, GetSetScInterface initialConfigInterface) {
		super("FibreChannelSelectPanel", null, false);
		this.initialConfigInterface = initialConfigInterface;
		this.data = data;

	}

	@Override
	public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		// Reset on each visit so a skip decided on an earlier visit does not carry over.
		runMethod = true;
		removeAll();
		addSection(ClientCatalog.getMessage("SC_ConfigureFcFrontEndPorts"));

		// Existing fault domains take precedence over the no-ports-up check.
		if (data.isPreexistingFcFaultDomains()) {
			addMessageMultiLine(ClientCatalog.getMessage("SC_ExistingFcFaultDomains"), 540);
			runMethod = false;
		} else if (data.isNoFcPortsUp()) {
			addMessageMultiLine(ClientCatalog.getMessage("SC_NoFcFrontendPortsUp"), 540);
			runMethod = false;
		} else {
			// method and fibreChannelMode are set only on this branch. runApiMethod uses them only
			// when runMethod is true, which only this branch leaves set.
			method = ScFibreChannelFaultDomain.getGetDefaultFaultDomainListMethod(ConnectionManager.getService(),
					initialConfigInterface.getStorageCenter().getApiObject(), null);
			this.setMethod(method);
			addMessageMultiLine(ClientCatalog.getMessage("SC_SelectModeMessage"), 540);
			addSection();

			fibreChannelMode = addBound(
					ScFibreChannelFaultDomain.ScFibreChannelFaultDomainGetDefaultFaultDomainListMethod.gTransportMode,
					StorageCenterTransportModeEnum.values(), data.getFibreChannelMode());

		}

		return CmlDialog.CmlDialogAnswer.okay();
	}

	/* (non-Javadoc)
	 * @see com.rallarel.ui.dialog.CmlMethodDialogPanel#runApiMethod(com.rallarel.ui.panels.CmlProgressPanel)
	 */
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		// The order matters: convert to virtual port mode, update the local configuration, refresh
		// the fault domains, and only then fetch the default list. This way the defaults match the
		// new mode.
		if (runMethod) {
			// Virtual port mode was selected while the Storage Center is still
			// in legacy mode, so convert the transport mode first.
			if (fibreChannelMode.getSelected() == StorageCenterTransportModeEnum.VirtualPort
					&& initialConfigInterface.getStorageCenter().getService().getConfiguration()
							.getFibreChannelTransportMode() == StorageCenterTransportModeEnum.Legacy) {
				RallarelApiMethodReturnObject convertRet = this.handleAsyncTask(ConnectionManager.getService(),
						ScFibreChannelFaultDomain.getConvertToVirtualPortModeMethod(ConnectionManager.getService(),
								initialConfigInterface.getStorageCenter().getApiObject())
								.startMethodAsync(),
						refreshPanel);
				if (convertRet == null) {
					// The conversion did not complete, so stay on this page without recording the mode.
					return CmlDialog.CmlDialogAnswer.moveToCard("FibreChannelSelectPanel");
				}

				// update the local copy of the configuration
				initialConfigInterface.getStorageCenter().getService().updateConfiguration();

				// After we have finished changing the transport type, we must
				// refresh the fault domains.
				StorageCenterUtil.refreshFaultDomains(
						initialConfigInterface.getStorageCenter().getApiObject().getSerialNumber(),
						true);
			}

			// set the transport type based on the selection
			data.setFibreChannelMode(fibreChannelMode.getSelected());

			// run the method based on the selected
			FibreChannelFaultDomain[] apiCollection = method.runMethod();

			List<FibreChannelFaultDomain> fdList = new ArrayList<FibreChannelFaultDomain>();
			// so we need to remove the ports from portsToConfigure
			List<RallarelApiObjectInstance<ScControllerPort>> removeList = new ArrayList<RallarelApiObjectInstance<ScControllerPort>>();
			for (FibreChannelFaultDomain apiObj : apiCollection) {
				fdList.add(apiObj);
				for (RallarelApiObjectInstance<ScControllerPort> port : apiObj.getPorts()) {
					removeList.add(port);
				}

			}

			// update the data object
			ConfigurePortsPanel.updateData(initialConfigInterface.getStorageCenter(), this.data);

			// loop over the portsToConfigure list and remove
			List<ScControllerPortUi> portList = data.getFcPortList();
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

			// need to refresh our fault domains list
			data.setFibreChannelFaultDomains(fdList);
		}

		return CmlDialog.CmlDialogAnswer.okay();
	}

	/**
	 * Runs the async task and returns the fault domains it produced.
	 * 
	 * @param service
	 * @param task
	 * @param refreshPanel
	 * @return the fault domains returned by the task
	 * @throws CmlException
	 * @throws RallarelApiMethodException
	 */
	public static List<FibreChannelFaultDomain> handleAsyncTaskWithMethodObjectCollectionReturn(
			RallarelApiService service, ApiAsyncControl task, CmlProgressPanel refreshPanel)
					throws CmlException, RallarelApiMethodException {
		// Runs the task and returns its fault domains. A null return object or a null array
		// becomes a CmlException with code 5. A CmlException passes through unchanged, and any
		// other exception is logged and wrapped.
		try {
			RallarelApiMethodReturnObject retObj = handleAsyncTask(service, task, refreshPanel);

			if (retObj == null) {// We failed to handle the request or
				// something failed.
				throw new CmlException(
						new MessageDescriptor("CmlUiMessageCatalogId", "FailedToReturnObjectFromCommand"),
						5);
			}

			Collection<? extends RallarelApiBaseMethodObject> apiCollection = retObj
					.getMethodObjectArrayReturnObj();

			if (apiCollection == null) {// We failed to handle the request or
				// something failed.
				throw new CmlException(
						new MessageDescriptor("CmlUiMessageCatalogId", "FailedToReturnObjectFromCommand"),
						5);
			}

			List<FibreChannelFaultDomain> fdList = new ArrayList<FibreChannelFaultDomain>();
			for (RallarelApiBaseMethodObject apiObj : apiCollection) {
				// Each returned object is copied into a new FibreChannelFaultDomain, so callers
				// get that type whatever type the service returned.
				FibreChannelFaultDomain apiObjRet = new FibreChannelFaultDomain();
				apiObjRet.cloneAttributes(apiObj);

				fdList.add(apiObjRet);
			}

			return fdList;

		} catch (CmlException ex) {
			// rethrow Cml exceptions unchanged
			throw ex;
		} catch (Exception ex) {
			// All other non-cml messages
			CmlUiUtil.logException("Error handling Async Requests", ex);
			throw new CmlException(new MessageDescriptor("CmlUiMessageCatalogId", "ErrorHandlingAsyncRequests"),
					ex, 5);
		}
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
		// When the method was skipped, Forward jumps straight to the iSCSI page and bypasses the
		// FC review page.
		if (this.runMethod) {
			return this.onOkay(refreshPanel);
		} else {
			return CmlDialog.CmlDialogAnswer.moveToCard("IscsiSelectPanel");
		}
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
