/*
 * Lets a user remap the port locations of one storage controller to new port options after its IO
 * cards change, then submits every chosen mapping in one asynchronous call. configureIoCardChange
 * builds the wizard, puts an optional restart card ahead of the card-change card, and reports
 * whether the dialog ended with OKAY. The card-change card loads the controller's port locations
 * from the storage center service and splits them by transport type into fibre, iSCSI and SAS
 * tables. It also records which front-end card locations are on offer, and on Forward it validates
 * the rows, asks for confirmation, sends the changes, flushes hardware caches and refreshes
 * controllers. Both inner cards read the controller and storage center captured by the outer
 * wizard, so one wizard instance always works on one controller.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.methodobjects.ScControllerPortChange;
import com.rallarel.api.methodobjects.ScControllerPortOption;
import com.rallarel.api.objects.storagecenter.ScController;
import com.rallarel.api.objects.storagecenter.ScControllerPortLocation;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.hardware.ScControllerRestartDialog;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerPortLocationUi;
import com.rallarel.client.storagecenter.objects.hardware.ScControllerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogReturn;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.object.CmlApiUiComboBoxObject;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.panels.CmlTablePanel.CmlTableType;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Wizard whose two inner card classes share the outer controller and storageCenter fields; the
 * cards are fixed in the constructor and never change afterwards.
 */
public class HardwareSwapWizard extends CmlWizardDialogPanel {

	private static final long serialVersionUID = -710723494185254403L;
	/**
	 * API controller unwrapped from the UI object; its index selects the port locations and its
	 * name fills the warning and confirmation texts.
	 */
	private final ScController controller;
	private final StorageCenter storageCenter;
	/**
	 * Card names passed to the card constructors; RestartPanel.goForward moves by CARD_Change, so
	 * that name must stay equal to the one CardChangePanel registers.
	 */
	private static final String CARD_Change = "CardChange";
	private static final String CARD_Restart = "Restart";

	/**
	 * Open the configure IO card change dialog.
	 *
	 * @param controller This field is a {@link ScControllerUi} object. The
	 *            selected controller.
	 * @param isRestartSelected This field is a boolean object.
	 * @return This field is a boolean object.
	 */
	public static boolean configureIoCardChange(ScControllerUi controller, boolean isRestartSelected) {
		// The constructor has already set the cards here, so the dialog receives a fully built
		// wizard.
		HardwareSwapWizard panel = new HardwareSwapWizard(controller, isRestartSelected);

		// Size 1040 by 625 goes through CmlUiUtil.getDimension; the last argument is the dialog's
		// help identifier string.
		CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("SC_ConfigureIOCardChanges"), //$NON-NLS-1$
				panel, CmlUiUtil.getDimension(1040, 625), "Configure_IO_Card_Changes_dialog"); //$NON-NLS-1$

		// Only an OKAY return gives true; cancelling or any other return gives false.
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private HardwareSwapWizard(ScControllerUi controller, boolean isRestartSelected) {
		// The storage center is taken from the same controller UI object, so the serial number
		// used for service lookups belongs to this controller.
		this.controller = controller.getApiObject();
		this.storageCenter = controller.getStorageCenter().getApiObject();

		ArrayList<CmlDialogPanel> cardList = new ArrayList<CmlDialogPanel>();

		// Display restart options
		if (isRestartSelected) {
			// Added first, so in card order the restart warnings precede the card-change table.
			cardList.add(new RestartPanel());
		}

		// Display Card Changes
		cardList.add(new CardChangePanel());

		// Card order here is the list order: either RestartPanel then CardChangePanel, or
		// CardChangePanel alone.
		setCards(cardList);
	}

	/**
	 * Configure the changes on the panel by configuring the changes made to the
	 * InputOutput boards.
	 *
	 */
	private class CardChangePanel extends CmlMethodDialogPanel implements CmlWizardListener, ActionListener {

		/**
		 * Card that shows one table per transport type, validates the chosen options and submits
		 * them as ScControllerPortChange objects.
		 */
		private static final long serialVersionUID = 6752635287020776935L;
		/**
		 * Set on every setupUi call; when the lookup gives null, the card builds no content.
		 */
		private StorageCenterService service;
		private final Border LABEL_PANEL_BORDER = BorderFactory.createEmptyBorder(10, 5, 2, 0);
		/**
		 * Filled by initData in sorted order and handed to the tables as row data; goForward pairs
		 * row N of each table with element N of the matching list, so list and table order must
		 * agree.
		 */
		private final ArrayList<ScControllerPortLocationUi> fibreList = new ArrayList<ScControllerPortLocationUi>();
		private final ArrayList<ScControllerPortLocationUi> iscsiList = new ArrayList<ScControllerPortLocationUi>();
		private final ArrayList<ScControllerPortLocationUi> sasList = new ArrayList<ScControllerPortLocationUi>();
		/**
		 * Stays null when its list is empty, and both goForward and validateSelections skip a null
		 * table.
		 */
		private CmlTablePanel<ScControllerPortLocation, ScControllerPortLocationUi> fibreTablePanel;
		private CmlTablePanel<ScControllerPortLocation, ScControllerPortLocationUi> iscsiTablePanel;
		private CmlTablePanel<ScControllerPortLocation, ScControllerPortLocationUi> sasTablePanel;
		/**
		 * This holds each distinct front-end card location description offered by the fibre and
		 * iSCSI ports. validateSelections removes the entries that a selection covers from a
		 * copy of this list, and anything left over blocks Forward.
		 */
		private final ArrayList<String> frontEndList = new ArrayList<String>();
		/**
		 * Written by validateSelections just before it returns false, and returned by goForward in
		 * the error answer.
		 */
		private CmlMessage validationError;

		/**
		 * This is the constructor method of the class.
		 */
		public CardChangePanel() {
			super(CARD_Change, null);
		}

		/** {@inheritDoc} **/
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			// Service lookup by the storage center serial number; on null the method still returns
			// okay with the card left as it was.
			service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			if (service != null) {
				// Clears earlier content so a repeated setupUi does not stack a second copy of the
				// sections.
				removeAll();

				// load controller port locations
				initData(service);

				JPanel labelPanel = new JPanel();
				labelPanel.setOpaque(false);
				labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
				labelPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_IOCardsChanged"))); //$NON-NLS-1$
				labelPanel.add(Box.createHorizontalGlue());
				labelPanel.setBorder(LABEL_PANEL_BORDER);

				addComponent(labelPanel);
				addSection();

				JPanel fibrePanel = new JPanel();
				fibrePanel.setOpaque(false);
				fibrePanel.setLayout(new BoxLayout(fibrePanel, BoxLayout.Y_AXIS));
				JPanel fibreLabelPanel = new JPanel();
				fibreLabelPanel.setOpaque(false);
				fibreLabelPanel.setLayout(new BoxLayout(fibreLabelPanel, BoxLayout.X_AXIS));
				fibreLabelPanel.add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_FibreChannel"))); //$NON-NLS-1$
				fibreLabelPanel.add(Box.createHorizontalGlue());
				fibreLabelPanel.add(CmlLabel.createLabel(" ")); //$NON-NLS-1$
				fibrePanel.add(fibreLabelPanel);
				if (fibreList.size() > 0) {
					/* Check to see if there are any front-end ports. */
					for (ScControllerPortLocationUi controllerPortLocationUi : fibreList) {
						ScControllerPortOption[] options = controllerPortLocationUi.getApiObject().getControllerPortOptions();

						for (int i = 0; i < options.length; i++) {
							String cardLocation = options[i].getCardLocationDescription();
							if (cardLocation.contains(ClientCatalog.getMessage(Locale.getDefault(), "SC_FrontEnd"))) { //$NON-NLS-1$
								if (!frontEndList.contains(cardLocation)) {
									frontEndList.add(cardLocation);
								}
							}
						}
					}

					// Table of 975 by 125 with the card-change columns; selection is enabled so
					// goForward and validateSelections can read each row's combobox value.
					fibreTablePanel = new CmlTablePanel<ScControllerPortLocation, ScControllerPortLocationUi>(CmlTableType.NORMAL,
							new Dimension(975, 125), true, false, true, false, false, null,
							ScControllerPortLocationUi.getControllerCardChangeColumns());
					fibreTablePanel.setSelectionAllowed(true);
					fibreTablePanel.updateTable(fibreList);
					fibrePanel.add(fibreTablePanel);
				} else {
					JPanel noFibreLabelPanel = new JPanel();
					noFibreLabelPanel.setOpaque(false);
					noFibreLabelPanel.setLayout(new BoxLayout(noFibreLabelPanel, BoxLayout.X_AXIS));
					noFibreLabelPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_NoFibreChannelChanges"))); //$NON-NLS-1$
					noFibreLabelPanel.add(Box.createHorizontalGlue());
					noFibreLabelPanel.add(CmlLabel.createLabel(" ")); //$NON-NLS-1$
					fibrePanel.add(noFibreLabelPanel);
				}

				JPanel iscsiPanel = new JPanel();
				iscsiPanel.setOpaque(false);
				iscsiPanel.setLayout(new BoxLayout(iscsiPanel, BoxLayout.Y_AXIS));
				JPanel iscsiLabelPanel = new JPanel();
				iscsiLabelPanel.setOpaque(false);
				iscsiLabelPanel.setLayout(new BoxLayout(iscsiLabelPanel, BoxLayout.X_AXIS));
				iscsiLabelPanel.add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_ISCSI"))); //$NON-NLS-1$
				iscsiLabelPanel.add(Box.createHorizontalGlue());
				iscsiLabelPanel.add(CmlLabel.createLabel(" ")); //$NON-NLS-1$
				iscsiPanel.add(iscsiLabelPanel);
				// Same front-end scan as for fibre, adding to the same shared frontEndList, so a
				// location offered by both transports is listed once.
				if (iscsiList.size() > 0) {
					/* Check to see if there are any front-end ports. */
					for (ScControllerPortLocationUi controllerPortLocationUi : iscsiList) {
						ScControllerPortOption[] options = controllerPortLocationUi.getApiObject().getControllerPortOptions();

						for (int i = 0; i < options.length; i++) {
							String cardLocation = options[i].getCardLocationDescription();
							if (cardLocation.contains(ClientCatalog.getMessage(Locale.getDefault(), "SC_FrontEnd"))) { //$NON-NLS-1$
								if (!frontEndList.contains(cardLocation)) {
									frontEndList.add(cardLocation);
								}
							}
						}
					}

					iscsiTablePanel = new CmlTablePanel<ScControllerPortLocation, ScControllerPortLocationUi>(CmlTableType.NORMAL,
							new Dimension(975, 125), true, false, true, false, false, null,
							ScControllerPortLocationUi.getControllerCardChangeColumns());
					iscsiTablePanel.setSelectionAllowed(true);
					iscsiTablePanel.updateTable(iscsiList);
					iscsiPanel.add(iscsiTablePanel);
				} else {
					JPanel noiScsiLabelPanel = new JPanel();
					noiScsiLabelPanel.setOpaque(false);
					noiScsiLabelPanel.setLayout(new BoxLayout(noiScsiLabelPanel, BoxLayout.X_AXIS));
					noiScsiLabelPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_NoISCSIChanges"))); //$NON-NLS-1$
					noiScsiLabelPanel.add(Box.createHorizontalGlue());
					noiScsiLabelPanel.add(CmlLabel.createLabel(" ")); //$NON-NLS-1$
					iscsiPanel.add(noiScsiLabelPanel);
				}

				JPanel sasPanel = new JPanel();
				sasPanel.setOpaque(false);
				sasPanel.setLayout(new BoxLayout(sasPanel, BoxLayout.Y_AXIS));
				JPanel sasLabelPanel = new JPanel();
				sasLabelPanel.setOpaque(false);
				sasLabelPanel.setLayout(new BoxLayout(sasLabelPanel, BoxLayout.X_AXIS));
				sasLabelPanel.add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SAS"))); //$NON-NLS-1$
				sasLabelPanel.add(Box.createHorizontalGlue());
				sasLabelPanel.add(CmlLabel.createLabel(" ")); //$NON-NLS-1$
				sasPanel.add(sasLabelPanel);
				// SAS options are not scanned, so SAS rows never add front-end entries to check.
				if (sasList.size() > 0) {
					sasTablePanel = new CmlTablePanel<ScControllerPortLocation, ScControllerPortLocationUi>(CmlTableType.NORMAL,
							new Dimension(975, 125), true, false, true, false, false, null,
							ScControllerPortLocationUi.getControllerCardChangeColumns());
					sasTablePanel.setSelectionAllowed(true);
					sasTablePanel.updateTable(sasList);
					sasPanel.add(sasTablePanel);
				} else {
					JPanel noSasLabelPanel = new JPanel();
					noSasLabelPanel.setOpaque(false);
					noSasLabelPanel.setLayout(new BoxLayout(noSasLabelPanel, BoxLayout.X_AXIS));
					noSasLabelPanel.add(CmlLabel.createLabel(ClientCatalog.getMessage("SC_NoSASChanges"))); //$NON-NLS-1$
					noSasLabelPanel.add(Box.createHorizontalGlue());
					noSasLabelPanel.add(CmlLabel.createLabel(" ")); //$NON-NLS-1$
					sasPanel.add(noSasLabelPanel);
				}

				// Sections are added in fixed order: fibre, then iSCSI, then SAS.
				addComponent(fibrePanel);
				addSection();

				addComponent(iscsiPanel);
				addSection();

				addComponent(sasPanel);
				addSection();
			}

			// Returns okay in every case, including when no service was found.
			return CmlDialogAnswer.okay();
		}

		/**
		 * Fill the {@link ScControllerPortLocationUi} in the corresponding list
		 * as per transport type.
		 * 
		 * @param service This field is a {@link StorageCenterService} object.
		 */
		private void initData(StorageCenterService service) {
			// Clears all three lists so a repeated setupUi does not append duplicate rows.
			fibreList.clear();
			iscsiList.clear();
			sasList.clear();

			// The port location hash is flushed before the list is read below.
			service.flushScControllerPortLocationHash();
			// Copies the service's list, so the sorts below reorder only this copy.
			ArrayList<ScControllerPortLocationUi> controllerPortLocationList = new ArrayList<ScControllerPortLocationUi>(
					service.getScControllerPortLocationList());

			// Collections.sort is stable, so sorting by slot port first and then by slot gives
			// slot order with ties kept in port order. For example, slot 2 port 1, slot 1 port 2,
			// slot 1 port 1 becomes slot 1 port 1, slot 1 port 2, slot 2 port 1.
			Collections.sort(controllerPortLocationList, new CmlApiUiObjectComparator(true, false,
					new RallarelApiAttribute[] { ScControllerPortLocation.gSlotPort }));
			Collections.sort(controllerPortLocationList, new CmlApiUiObjectComparator(true, false,
					new RallarelApiAttribute[] { ScControllerPortLocation.gSlot }));

			for (ScControllerPortLocationUi listObj : controllerPortLocationList) {
				// Keeps only locations whose controller index equals this controller's index;
				// locations of other controllers are dropped.
				if (controller.getIndex() == listObj.getApiObject().getControllerIndex()) {

					// transport types: 1 = fibre channel, 2 = iSCSI, 8 = SAS
					if (listObj.getApiObject().getTransportType().equals(1)) {
						// A location of any transport type other than 1, 2 or 8 lands in no list
						// and so in no table.
						fibreList.add(listObj);
					} else if (listObj.getApiObject().getTransportType().equals(2)) {
						iscsiList.add(listObj);
					} else if (listObj.getApiObject().getTransportType().equals(8)) {
						sasList.add(listObj);
					}
				}
			}
		}

		/** {@inheritDoc} **/
		@Override
		public void actionPerformed(ActionEvent arg0) {

		}

		/**
		 * Selecting this card needs no preparation and always answers okay.
		 */
		@Override
		public CmlDialogAnswer setSelected() {

			return CmlDialogAnswer.okay();
		}

		/**
		 * Back returns to the wizard's defaultCard instead of the previous card.
		 */
		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {

			return CmlDialogAnswer.moveToCard(defaultCard);
		}

		/**
		 * Skip does nothing here and answers okay.
		 */
		@Override
		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {

			return CmlDialogAnswer.okay();
		}

		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			// Validation runs first; on failure no question is asked and nothing is sent.
			if (validateSelections()) {
				// Declining the confirmation still falls through to the okay return below, with no
				// changes submitted.
				if (CmlUiUtil.askQuestion(ClientCatalog.getMessage("SC_IOCardSwapRestart", controller.getName()))) //$NON-NLS-1$
				{
					try {
						ArrayList<ScControllerPortChange> changes = new ArrayList<ScControllerPortChange>();
						// Row index links the combobox value with fibreArray[row]; this holds only
						// while the table rows keep fibreList's order.
						if (fibreTablePanel != null) {
							ScControllerPortLocationUi[] fibreArray = fibreList
									.toArray(new ScControllerPortLocationUi[fibreList.size()]);
							for (int row = 0; row < fibreArray.length; row++) {
								CmlApiUiComboBoxObject value = fibreTablePanel.getComboboxValue(row);
								// A null value adds no change; validateSelections has already
								// failed on any row without an option.
								if (value != null) {
									ScControllerPortOption option = (ScControllerPortOption) value.getMethodsAttribute();
									ScControllerPortChange change = new ScControllerPortChange();
									// Each change pairs the location's instance with the option
									// object taken from the row's combobox value.
									change.setControllerPortLocation(fibreArray[row].getApiObject().getInstance());
									change.setControllerPortOption(option);
									changes.add(change);
								}
							}
						}

						if (iscsiTablePanel != null) {
							ScControllerPortLocationUi[] iscsiArray = iscsiList
									.toArray(new ScControllerPortLocationUi[iscsiList.size()]);
							for (int row = 0; row < iscsiArray.length; row++) {
								CmlApiUiComboBoxObject value = iscsiTablePanel.getComboboxValue(row);
								if (value != null) {
									ScControllerPortOption option = (ScControllerPortOption) value.getMethodsAttribute();
									ScControllerPortChange change = new ScControllerPortChange();
									change.setControllerPortLocation(iscsiArray[row].getApiObject().getInstance());
									change.setControllerPortOption(option);
									changes.add(change);
								}
							}
						}

						if (sasTablePanel != null) {
							ScControllerPortLocationUi[] sasArray = sasList
									.toArray(new ScControllerPortLocationUi[sasList.size()]);
							for (int row = 0; row < sasArray.length; row++) {
								CmlApiUiComboBoxObject value = sasTablePanel.getComboboxValue(row);
								if (value != null) {
									ScControllerPortOption option = (ScControllerPortOption) value.getMethodsAttribute();
									ScControllerPortChange change = new ScControllerPortChange();
									change.setControllerPortLocation(sasArray[row].getApiObject().getInstance());
									change.setControllerPortOption(option);
									changes.add(change);
								}
							}
						}

						// All changes from the three tables go in a single asynchronous call; if
						// every table is null, the array sent is empty.
						handleAsyncTask(
								ConnectionManager.getService(), ScControllerPortLocation
										.getSetLocationsMethod(
												ConnectionManager.getService(), changes
														.toArray(new ScControllerPortChange[changes.size()]),
												storageCenter)
										.startMethodAsync(),
								refreshPanel);

						// handle refresh of hardware top panel
						// after changing card
						StorageCenterService service = StorageCentersManager.get()
								.getScService(controller.getScSerialNumber());
						// When the service is found, seven controller hardware caches are flushed,
						// and only after the call has been handed to handleAsyncTask.
						if (service != null) {
							service.getHardwareCache().flushScControllerHash();
							service.getHardwareCache().flushScControllerPortHash();
							service.getHardwareCache().flushScControllerFanSensorHash();
							service.getHardwareCache().flushScControllerPowerSupplyHash();
							service.getHardwareCache().flushScControllerTemperatureSensorHash();
							service.getHardwareCache().flushScControllerVoltageSensorHash();
							service.getHardwareCache().flushScControllerCacheCardHash();
						}

						// Controllers are refreshed even when the service lookup above gave null.
						StorageCenterUtil.refreshControllers(storageCenter.getScSerialNumber(), false);

					} catch (RallarelApiMethodException e) {
						// On an API failure the error is shown and the method still returns okay
						// below.
						CmlUiUtil.showErrorMessage(e.getDetailedMessage());
					}
				}
				return CmlDialogAnswer.okay();
			} else {
				return CmlDialogAnswer.error(validationError);
			}
		}

		/**
		 * Checks for changes in front-end ports.
		 * 
		 * @return This field is a boolean object. True, there are no front-end
		 *         ports that could cause an I/O problem. False, there are
		 *         front-end ports that could cause an I/O problem.
		 */
		@SuppressWarnings("unchecked")
		private boolean validateSelections() {
			// A row fails if it has no option chosen or its option type value is 1. The error text
			// depends on whether the port location is still present. Each chosen front-end card
			// location is removed from a copy of frontEndList, and any entry left at the end fails
			// validation, with one warning line per entry.
			StringBuffer ioCardChangeWarning = new StringBuffer(""); //$NON-NLS-1$
			// Works on a copy, so frontEndList keeps every entry when Forward is pressed again
			// after a failed check.
			ArrayList<String> uncoveredFrontEnd = new ArrayList<String>(frontEndList);
			if (fibreTablePanel != null) {
				int rowCount = fibreTablePanel.getObjectCount();
				for (int row = 0; row < rowCount; row++) {
					// Row object taken only for its isPresent flag, which selects the error text.
					ScControllerPortLocationUi controllerPortLocationUi = fibreTablePanel.getSelected(row);

					// A null value means the row has no option chosen.
					CmlApiUiComboBoxObject o = fibreTablePanel.getComboboxValue(row);

					if (o == null) {
						if (!controllerPortLocationUi.getApiObject().isPresent()) {
							this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortMarkAsDeleted", //$NON-NLS-1$
									ClientCatalog.getMessage("SC_FibreChannel"));//$NON-NLS-1$
						} else {
							this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortNotSelected", //$NON-NLS-1$
									ClientCatalog.getMessage("SC_FibreChannel")); //$NON-NLS-1$
						}

						// The first failing row ends the check, so only one error message is kept.
						return false;
					} else {
						ScControllerPortOption option = (ScControllerPortOption) o.getMethodsAttribute();

						// An option type value of 1 fails the same way as no option at all and
						// yields the same two messages.
						if (option.getControllerPortOptionType().getValue() == 1) {
							if (!controllerPortLocationUi.getApiObject().isPresent()) {
								this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortMarkAsDeleted", //$NON-NLS-1$
										ClientCatalog.getMessage("SC_FibreChannel")); //$NON-NLS-1$
							} else {
								this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortNotSelected", //$NON-NLS-1$
										ClientCatalog.getMessage("SC_FibreChannel")); //$NON-NLS-1$
							}
							return false;
						} else {
							// Each chosen front-end location removes at most one entry. For
							// example, with frontEndList holding A and B, a fibre row choosing A
							// and an iSCSI row also choosing A remove only A, so B is left over
							// and the check fails with one warning line for B.
							String selectedCardLocation = option.getCardLocationDescription();
							if (selectedCardLocation
									.contains(ClientCatalog.getMessage(Locale.getDefault(), "SC_FrontEnd"))) { //$NON-NLS-1$
								for (String frontEndFibreChannel : uncoveredFrontEnd) {
									// The break right after remove is required, because continuing
									// this for-each over uncoveredFrontEnd after changing it would
									// throw ConcurrentModificationException. Only an entry equal
									// to selectedCardLocation is removed.
									if (frontEndFibreChannel.equals(selectedCardLocation)) {
										uncoveredFrontEnd.remove(selectedCardLocation);
										break;
									}
								}
							}
						}
					}
				}
			}

			// iSCSI rows follow the same rules as fibre rows and remove entries from the same
			// copy.
			if (iscsiTablePanel != null) {
				int rowCount = iscsiTablePanel.getObjectCount();
				for (int row = 0; row < rowCount; row++) {
					ScControllerPortLocationUi controllerPortLocationUi = iscsiTablePanel.getSelected(row);

					CmlApiUiComboBoxObject o = iscsiTablePanel.getComboboxValue(row);

					if (o == null) {
						if (!controllerPortLocationUi.getApiObject().isPresent()) {
							this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortMarkAsDeleted", //$NON-NLS-1$
									ClientCatalog.getMessage("SC_ISCSI")); //$NON-NLS-1$
						} else {
							this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortNotSelected", //$NON-NLS-1$
									ClientCatalog.getMessage("SC_ISCSI")); //$NON-NLS-1$
						}
						return false;
					} else {
						ScControllerPortOption option = (ScControllerPortOption) o.getMethodsAttribute();

						if (option.getControllerPortOptionType().getValue() == 1) {
							if (!controllerPortLocationUi.getApiObject().isPresent()) {
								this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortMarkAsDeleted", //$NON-NLS-1$
										ClientCatalog.getMessage("SC_ISCSI")); //$NON-NLS-1$
							} else {
								this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortNotSelected", //$NON-NLS-1$
										ClientCatalog.getMessage("SC_ISCSI")); //$NON-NLS-1$
							}
							return false;
						} else {
							String selectedCardLocation = option.getCardLocationDescription();
							if (selectedCardLocation
									.contains(ClientCatalog.getMessage(Locale.getDefault(), "SC_FrontEnd"))) { //$NON-NLS-1$
								for (String frontEndIscsi : uncoveredFrontEnd) {
									if (frontEndIscsi.equals(selectedCardLocation)) {
										uncoveredFrontEnd.remove(selectedCardLocation);
										break;
									}
								}
							}
						}
					}
				}
			}

			// SAS rows are checked only for a missing option or option type value 1; they never
			// remove front-end entries.
			if (sasTablePanel != null) {
				int rowCount = sasTablePanel.getObjectCount();
				for (int row = 0; row < rowCount; row++) {
					ScControllerPortLocationUi controllerPortLocationUi = sasTablePanel.getSelected(row);

					CmlApiUiComboBoxObject o = sasTablePanel.getComboboxValue(row);

					if (o == null) {
						if (!controllerPortLocationUi.getApiObject().isPresent()) {
							this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortMarkAsDeleted", //$NON-NLS-1$
									ClientCatalog.getMessage("SC_SAS")); //$NON-NLS-1$
						} else {
							this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortNotSelected", //$NON-NLS-1$
									ClientCatalog.getMessage("SC_SAS"));//$NON-NLS-1$
						}
						return false;
					} else {
						ScControllerPortOption option = (ScControllerPortOption) o.getMethodsAttribute();

						if (option.getControllerPortOptionType().getValue() == 1) {
							if (!controllerPortLocationUi.getApiObject().isPresent()) {
								this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortMarkAsDeleted", //$NON-NLS-1$
										ClientCatalog.getMessage("SC_SAS"));//$NON-NLS-1$
							} else {
								this.validationError = ClientCatalog.getCmlMessage("SC_ControllerPortNotSelected", //$NON-NLS-1$
										ClientCatalog.getMessage("SC_SAS")); //$NON-NLS-1$
							}
							return false;
						}
					}
				}
			}

			// Each front-end location still uncovered adds one warning text; the joined warning is
			// used for both parts of the message.
			if (uncoveredFrontEnd.size() > 0) {
				for (String unresolvedConfiguration : uncoveredFrontEnd) {
					ioCardChangeWarning.append(ClientCatalog.getMessage("SC_ControllerPortFrontEndNotLinked", //$NON-NLS-1$
							unresolvedConfiguration));
				}

				this.validationError = new CmlMessage(ioCardChangeWarning.toString(),
						ioCardChangeWarning.toString());
				return false;
			}

			// True only when every row of each existing table has an option whose type value is
			// not 1 and every front-end location was chosen at least once; with no tables and no
			// front-end entries, the result is true.
			return true;
		}

		/**
		 * Delegates to goForward, so this path also validates, confirms and submits.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return goForward(refreshPanel);
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}

		/**
		 * Back, Forward and Skip are all enabled on this card.
		 */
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
			return true;
		}

	}

	/**
	 * Control the restart of the Storage Center controller.
	 *
	 */
	private class RestartPanel extends CmlMethodDialogPanel implements CmlWizardListener, ActionListener {

		/**
		 * Card that explains the restart risk and offers a clickable restart link; it sends
		 * nothing itself.
		 */
		private static final long serialVersionUID = -335474909916914252L;
		private StorageCenterService service;

		/**
		 * This is the constructor method of the class.
		 */
		public RestartPanel() {
			super(CARD_Restart, null);
		}

		/** {@inheritDoc} **/
		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

			// Same service lookup as the card-change card; on null the card stays empty and still
			// answers okay.
			service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
			if (service != null) {
				// Clears at once; the content is then built later on the event dispatch thread.
				removeAll();

				// invokeLater builds the content after setupUi returns, so the warnings are not
				// visible yet when okay is answered.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Clears again inside the task, because the clearing above ran earlier and
						// another queued build may have added content since.
						RestartPanel.this.removeAll();

						String controllerName = controller.getName();

						addSection(
								ClientCatalog.getMessage("SC_ActiveFrontEndPortsWarning", //$NON-NLS-1$
										controllerName));
						addSection();

						addSubSection(ClientCatalog.getMessage("SC_RestartControllerWarning1", //$NON-NLS-1$
								controllerName));

						addSection();
						addSection();
						addSubSection(ClientCatalog.getMessage("SC_RestartControllerWarning2", //$NON-NLS-1$
								controllerName));

						addComponent(CmlLabel.createMessage(ClientCatalog.getMessage("SC_RestartController"), //$NON-NLS-1$
								CmlImageManager.getInstance().getMiscImage("wizard_forward"), //$NON-NLS-1$
								new MouseAdapter() {
									@Override
									public void mouseReleased(MouseEvent e) {

										// The restart dialog gets the storage center and
										// controller with false as the last argument; the wizard's
										// dialog is then told okay was selected.
										ScControllerRestartDialog.restartController(storageCenter, controller, false);
										dialog.fireOkaySelected();
									}
								}));
						addSection();
						addSubSection(ClientCatalog.getMessage("SC_ProceedWithoutRestart")); //$NON-NLS-1$
					}
				});
			}

			return CmlDialogAnswer.okay();
		}

		/** {@inheritDoc} **/
		@Override
		public void actionPerformed(ActionEvent arg0) {
		}

		/**
		 * Selecting the restart card needs no preparation and answers okay.
		 */
		@Override
		public CmlDialogAnswer setSelected() {

			return CmlDialogAnswer.okay();
		}

		/**
		 * Back goes to the wizard's defaultCard.
		 */
		@Override
		public CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {

			return CmlDialogAnswer.moveToCard(defaultCard);
		}

		/**
		 * Skip does nothing here and answers okay.
		 */
		@Override
		public CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {

			return CmlDialogAnswer.okay();
		}

		/**
		 * Forward only moves to the card-change card; a restart happens only through the link
		 * built in setupUi.
		 */
		@Override
		public CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {

			return CmlDialogAnswer.moveToCard(CARD_Change);
		}

		/**
		 * Delegates to goForward, so this path also just moves to the card-change card.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return goForward(refreshPanel);
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}

		/**
		 * Back button enabled.
		 *
		 * @return This field is a boolean object. Always return true.
		 */
		@Override
		public boolean supportBackButton() {
			// Back, Forward and Skip are all enabled on this card as well.
			return true;
		}

		@Override
		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public boolean supportSkipButton() {
			return true;
		}

	}

	/**
	 * This is the callback method which is called after the wizard has finished
	 * execution.
	 */
	@Override
	protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {

		// Do nothing.

		return null;
	}
}
