package com.rallarel.client.storagecenter.dialogs.portablevolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.PortableVolumeDiskStateEnum;
import com.rallarel.api.enums.PortableVolumeNodeTypeEnum;
import com.rallarel.api.objects.storagecenter.ScCapabilities;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeDisk;
import com.rallarel.api.objects.storagecenter.ScPortableVolumeNode;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScPortableVolumeDiskUi;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard for portable volume replication baselines between a source and a destination Storage
 * Center; wizardType decides which controls the disk panel shows and what its forward step does.
 */
public class ReplicationBaselineWizard extends CmlWizardDialogPanel {

	/**
	 * CREATE_FULL_BASELINE goes on to the volume card; ADD_DISKS and MANAGE_DISKS_BASELINE run
	 * their server call from the disk panel itself.
	 */
	private enum WizardType {
		CREATE_FULL_BASELINE,
		ADD_DISKS, // Add disks to portable volume baseline
		ADD_VOLUMES, // Add volumes to portable volume baseline
		MANAGE_DISKS_BASELINE
	}

	WizardType wizardType;
	private StorageCenterService service;
	protected StorageCenterUi sourceStorageCenter;
	private ScPortableVolumeNode portableVolumeNode;
	private ScPortableVolumeNode createdPortableVolumeNode = null;
	private StorageCenterUi destinationStorageCenter;

	private final CmlCheckBox encryptDataChBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_UseEncryption"), false);
	private final CmlTextField securityKeyField = CmlTextField.createFiltered("", 30, false, 128,
			new char[] { '<', '>', '/', '\\', '&' });
	private final CmlLabel encryptionWarning = CmlLabel.createLabel(ClientCatalog.getMessage("SC_EncryptionWarning"));
	private final CmlTablePanel<ScPortableVolumeDisk, ScPortableVolumeDiskUi> scPortableVolDiskTable = new CmlTablePanel(CmlTablePanel.CmlTableType.CHECKBOX,
			null, true, false, true, false, ScPortableVolumeDiskUi.getBasicScColumns());
	private ArrayList<ScPortableVolumeDiskUi> portableVolumeDiskUiList;
	private Collection<ScPortableVolumeDiskUi> selectedPortableVolumeDisks;

	/**
	 * Sum of getBlockSize() over the selected disks' sizes, recomputed on every forward step from
	 * the disk panel.
	 */
	private long totalDiskMb = 0;

	/**
	 * First wizard card: optional encryption settings plus a checkbox table of disks whose
	 * portable volume node is Unassigned.
	 */
	private class SelectPortableVolumeDisksPanel extends CmlMethodDialogPanel implements CmlWizardListener {

		private static final long serialVersionUID = -179520512558134570L;
		private boolean init = false;

		public SelectPortableVolumeDisksPanel() {
			super(new BorderLayout(), "SelectPortableVolumeDisk", null);
			int yVal = 0;
			// When only adding disks, only provide a table of disks to select.
			if (wizardType != WizardType.ADD_DISKS) {
				CmlPanel upperPanel = new CmlPanel(null, false, false, true);
				upperPanel.addComponent(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectAttributesReplicationBaseline")), 0, yVal++, 8, 1);

				upperPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

				upperPanel.addComponent(encryptDataChBox, 0, yVal++, 2, 1);

				upperPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);

				upperPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 0, yVal, 1, 1);
				upperPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_EncryptionType")), 1, yVal, 1, 1);
				upperPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 2, yVal, 1, 1);
				upperPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_AES")), 3, yVal++, 1, 1);

				upperPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 0, yVal, 1, 1);
				upperPanel.addComponent(CmlLabel.createLabel(ClientCatalog.getMessage("SC_SecurityKey")), 1, yVal, 1, 1);
				upperPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 2, yVal, 1, 1);
				upperPanel.addComponent(securityKeyField, 3, yVal++, 1, 1);

				upperPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, yVal++, 1, 1);
				upperPanel.addComponent(CmlUiUtil.getLargeSpacerX(), 0, yVal, 1, 1);
				encryptionWarning.setForeground(CmlUiConstants.COLOR_RALLAREL_PINK);
				upperPanel.addComponent(encryptionWarning, 1, yVal++, 5, 1);

				encryptDataChBox.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						updateEncryptionEnables();
					}
				});
				upperPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);
				upperPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, yVal++, 1, 1);
				add(upperPanel, BorderLayout.NORTH);
				updateEncryptionEnables();
			}
			CmlPanel tablePanel = new CmlPanel(new BorderLayout(), false, false, true);
			tablePanel.add(CmlLabel.createHeadline(ClientCatalog.getMessage("SC_SelectRemovableDisks")), BorderLayout.NORTH);

			tablePanel.add(scPortableVolDiskTable, BorderLayout.CENTER);

			add(tablePanel, BorderLayout.CENTER);
		}

		@Override
		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
			try {
				// init only becomes true in setSelected, so once the table has been filled, coming
				// back to this card does not query the server again or reset the user's checks.
				if (init) {
					return CmlDialog.CmlDialogAnswer.okay();
				}
				// The encryption controls only exist outside ADD_DISKS, so the key and flag for
				// the destination are only fetched then.
				if (wizardType != WizardType.ADD_DISKS) {
					String encryptionKey = ((StorageCenter) sourceStorageCenter.getApiObject()).runGetPortableVolumeEncryptionSecurityKey(ConnectionManager
							.getService(), ((StorageCenter) destinationStorageCenter.getApiObject()).getScSerialNumber());
					securityKeyField.setText(encryptionKey);
					boolean encrptionEnabled = ((StorageCenter) sourceStorageCenter.getApiObject()).runGetPortableVolumeEncryptionEnabled(ConnectionManager
							.getService(), ((StorageCenter) destinationStorageCenter.getApiObject()).getScSerialNumber());
					encryptDataChBox.setSelected(encrptionEnabled);
					updateEncryptionEnables();
				}

				portableVolumeDiskUiList = new ArrayList<ScPortableVolumeDiskUi>();
				Collection<ScPortableVolumeDiskUi> portableVolumeDiskList = service.getScPortableVolumeDiskList();
				if (portableVolumeDiskList != null) {
					for (ScPortableVolumeDiskUi scPortableVolumeDiskUi : portableVolumeDiskList) {
						ScPortableVolumeNode portableVolumenode = ((ScPortableVolumeNode) scPortableVolumeDiskUi.getApiObject().getPortableVolumeNode()
								.getApiObject(ConnectionManager.getService()));
						// Disks with no node are skipped; only disks on an Unassigned node can be
						// offered.
						if (portableVolumenode != null) {
							if (portableVolumenode.getType().equals(PortableVolumeNodeTypeEnum.Unassigned)) {
								portableVolumeDiskUiList.add(scPortableVolumeDiskUi);
							}
						}
					}
				}
				// An empty list stops the card with an error instead of showing an empty table.
				if (portableVolumeDiskUiList.size() == 0) {
					return CmlDialog.CmlDialogAnswer.errorId("SC_NoPortableVolumeDisksMessage", ClientCatalog.getCatalog());
				}
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialog.CmlDialogAnswer.error();
			}
			return super.setupUi(refreshPanel);
		}

		public CmlDialog.CmlDialogAnswer setSelected() {
			if (init) {
				return CmlDialog.CmlDialogAnswer.okay();
			}
			// Guards against setSelected running before setupUi has built the list.
			if (portableVolumeDiskUiList == null) {
				portableVolumeDiskUiList = new ArrayList<ScPortableVolumeDiskUi>(0);
			}
			scPortableVolDiskTable.updateTable(portableVolumeDiskUiList);
			// Set before the empty check so the listener below is added at most once and a later
			// call returns okay without repeating the error.
			init = true;
			if (portableVolumeDiskUiList.size() == 0) {
				return CmlDialog.CmlDialogAnswer.errorId("SC_NoPortableVolumeDisksMessage", ClientCatalog.getCatalog());
			}
			// RD1000 disks are only unchecked when the source supports them and the destination
			// does not; in every other case the checks stand.
			scPortableVolDiskTable.addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					ArrayList<ScPortableVolumeDiskUi> nonRD1000 = new ArrayList<ScPortableVolumeDiskUi>();
					boolean rd1000DiskSelected = false;
					for (ScPortableVolumeDiskUi pvdUi : scPortableVolDiskTable.getCheckedList()) {
						// The product string is trimmed before the compare, so padded values still
						// match.
						if (pvdUi.getApiObject().getProduct().trim().equals("RD1000")) {
							rd1000DiskSelected = true;
						} else {
							nonRD1000.add(pvdUi);
						}
					}

					if (rd1000DiskSelected) {
						ScCapabilities srcCapabilities = StorageCentersManager.get().getScService(((StorageCenter) sourceStorageCenter.getApiObject())
								.getScSerialNumber()).getCapabilities();
						ScCapabilities destCapabilities = StorageCentersManager.get().getScService(((StorageCenter) destinationStorageCenter.getApiObject())
								.getScSerialNumber()).getCapabilities();

						if (srcCapabilities.isPortableVolumeRemovableDisk1000Supported() && !destCapabilities.isPortableVolumeRemovableDisk1000Supported()) {
							// Only the other disks are re-checked, so any nested selection event
							// finds no RD1000 disk and changes nothing more. With no other disks,
							// everything stays unchecked.
							scPortableVolDiskTable.uncheckAll();
							if (nonRD1000.size() > 0)
								scPortableVolDiskTable.setChecked(nonRD1000);
							CmlUiUtil.showMessage(ClientCatalog.getMessage("REPL_DestScDoesNotSupportRD1000", ((StorageCenter) destinationStorageCenter
									.getApiObject()).getName()));
						}
					}

				}
			});

			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
			return CmlDialog.CmlDialogAnswer.okay();
		}

		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
			// A key made only of spaces counts as empty. ADD_DISKS has no key field, so the check
			// is skipped there.
			if (!(wizardType == WizardType.ADD_DISKS) && encryptDataChBox.isSelected() && securityKeyField.getText().trim().length() == 0) {

				return CmlDialog.CmlDialogAnswer.errorId("REPL_MustEnterSecurityKey", ClientCatalog.getCatalog());
			}
			boolean diskFound = false;

			Collection<ScPortableVolumeDiskUi> selectedDisks = scPortableVolDiskTable.getCheckedList();
			if (selectedDisks != null) {
				diskFound = selectedDisks.size() > 0;
			}

			if (diskFound) {
				selectedPortableVolumeDisks = scPortableVolDiskTable.getSelectedList(true);
				// Reset so that going back and forward does not add the same disks twice.
				totalDiskMb = 0;
				for (ScPortableVolumeDiskUi portableVolumeDisk : selectedPortableVolumeDisks) {
					totalDiskMb += portableVolumeDisk.getApiObject().getSize().getBlockSize();
				}
				if (wizardType == WizardType.CREATE_FULL_BASELINE) {
					return CmlDialog.CmlDialogAnswer.moveToCard("SelectVolumes");
				} else if (wizardType == WizardType.ADD_DISKS) {
					// Adding disks ends the wizard here: on success it returns okay without moving
					// to another card.
					ScPortableVolumeDisk[] selectedPortableVolumeDisks = new ScPortableVolumeDisk[scPortableVolDiskTable.getSelectedApiObjectList(true).size()];
					scPortableVolDiskTable.getSelectedApiObjectList(true).toArray(selectedPortableVolumeDisks);
					ScPortableVolumeNode.ScPortableVolumeNodeAddPortableVolumeDisksMethod method = portableVolumeNode.getAddPortableVolumeDisksMethod(
							ConnectionManager.getService(), selectedPortableVolumeDisks);
					try {
						handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);

						StorageCenterUtil.refreshPortableVolumes(portableVolumeNode.getScSerialNumber());
					} catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e);
						e.printStackTrace();
						return CmlDialog.CmlDialogAnswer.error();
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
						e.printStackTrace();
						return CmlDialog.CmlDialogAnswer.error();
					}
					return CmlDialog.CmlDialogAnswer.okay();
				} else if (wizardType == WizardType.MANAGE_DISKS_BASELINE) {
					try {
						ScPortableVolumeDisk[] selectedPortableVolumeDisks = new ScPortableVolumeDisk[scPortableVolDiskTable.getSelectedApiObjectList(true).size()];
						scPortableVolDiskTable.getSelectedApiObjectList(true).toArray(selectedPortableVolumeDisks);
						ScPortableVolumeNode.ScPortableVolumeNodeCreateMethod method = populatePortableVolumeNodeCreateMethod(selectedPortableVolumeDisks);

						// We get the baseline node back immediately, but it will not be fully created yet.
						portableVolumeNode = (ScPortableVolumeNode) handleAsyncTaskWithObjectReturn(ScPortableVolumeNode.class, ConnectionManager.getService(),
								method.startMethodAsync(), refreshPanel);
						// Kept separately because portableVolumeNode is replaced by the new node
						// here.
						createdPortableVolumeNode = portableVolumeNode;

						// Poll until none of the selected disks is still unmanaged
						boolean manageComplete = false;
						boolean unmanagedDiskFound = false;
						// One sleep before the loop plus at most 11 more at 5000 ms each gives 12
						// × 5 s = 60 s.
						long waitLimit = 11; // Wait 60 seconds
						long waitTime = 5000;
						long waitCount = 0;
						// The first check waits one interval, since the new node is returned
						// before the disks are managed.
						Util.sleep(waitTime);
						// Reaching the limit is not an error: the code falls through to the
						// refresh and returns okay whether or not disks are still unmanaged.
						while (!manageComplete && waitCount < waitLimit) {
							manageComplete = false;
							unmanagedDiskFound = false;
							service.flushScPortableVolumeDiskHash();
							Collection<ScPortableVolumeDiskUi> diskList = service.getScPortableVolumeDiskList();
							// An empty disk list also uses up one wait.
							if (diskList.size() == 0) {
								// No disks found at all?! Just wait.
								waitCount++;
								Util.sleep(waitTime);
								continue;
							} else {
								for (ScPortableVolumeDiskUi existingDisk : diskList) {
									for (ScPortableVolumeDisk oldDisk : selectedPortableVolumeDisks) {
										if (existingDisk.getApiObject().getInstanceId().equals(oldDisk.getInstanceId())
												&& existingDisk.getApiObject().getState().equals(PortableVolumeDiskStateEnum.NotManaged)) {
											unmanagedDiskFound = true;
											// One unmanaged match is enough. The outer loop then
											// sleeps once and starts a new pass, so there is one
											// sleep per pass however many disks are unmanaged.
											break;
										}
									}
									if (unmanagedDiskFound) {
										waitCount++;
										Util.sleep(waitTime);
										break;
									}
								}
								// Completion needs a pass with a non-empty list in which none of
								// the selected disks, matched by instance id, is NotManaged.
								if (!unmanagedDiskFound) {
									// No unmanaged disks found in this query, we should be done
									manageComplete = true;
								}
							}
						}

						if (portableVolumeNode != null && service != null) {
							StorageCenterUtil.refreshPortableVolumes(service.getSerialNumber(), -1, service.getScPortableVolumeNode(portableVolumeNode
									.getInstanceId()));
						}

					} catch (RallarelApiException e) {
						CmlUiUtil.showExceptionDialog(e);
						e.printStackTrace();
						return CmlDialog.CmlDialogAnswer.error();
					} catch (RallarelApiMethodException e) {
						CmlUiUtil.showExceptionDialog(e);
						e.printStackTrace();
						return CmlDialog.CmlDialogAnswer.error();
					}
					return CmlDialog.CmlDialogAnswer.okay();
				} else {
					return CmlDialog.CmlDialogAnswer.errorId("REPL_ErrorRunningWizardUnknownNextStep", ClientCatalog.getCatalog());
				}

			} else {
				return CmlDialog.CmlDialogAnswer.errorId("REPL_MustSelectLeastOneRemovableDisk", ClientCatalog.getCatalog());
			}
		}

		public boolean supportBackButton() {
			return true;
		}

		public boolean supportForwardButton() {
			return true;
		}

		@Override
		public String getForwardButtonLabel() {
			return null;
		}

		public boolean supportSkipButton() {
			return false;
		}

		@Override
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Running the method goes through goForward, so it performs the same validation and
			// the same server calls as the forward button.
			return goForward(refreshPanel);

		}

		/**
		 * The key field is enabled, and the warning shown, only while encryption is checked.
		 */
		private void updateEncryptionEnables() {
			securityKeyField.setEnabled(encryptDataChBox.isSelected());
			encryptionWarning.setVisible(encryptDataChBox.isSelected());
		}
	}

	private class SelectVolumesPanel extends CmlMethodDialogPanel implements CmlWizardListener {

		private static final long serialVersionUID = 3565624954236574988L;
		private boolean init = false;

	}

}
