/*
 * Walks a FluidFS cluster through a three-card upgrade wizard: check for a newer version, deliver
 * the package to the cluster, then apply it. The check card stores the found version in
 * upgradeVersion, and the other two cards pass that field to the server. The delivery card starts
 * a server task, polls it on a background thread every five seconds and pushes each state to Swing
 * rows through invokeLater. Each row tracks one delivery step. A finished task moves the wizard
 * forward on its own, while errors or cancellation offer a retry. The apply card starts the
 * upgrade as an async method.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.AsyncTaskStateEnum;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.FluidFsUpgradeDeliveryStepEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterApplyUpgradeMethod;
import com.rallarel.api.objects.fluidfs.FluidFsCluster.FluidFsClusterCheckForUpgradeMethod;
import com.rallarel.api.objects.fluidfs.FluidFsUpgradeDeliveryTask;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlProgressBar;
import com.rallarel.ui.controls.CmlProgressBar.ProgressType;
import com.rallarel.ui.dialog.CmlAbstractWizardMethodPanel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialog.CmlDialogAnswer;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlWizardDialogPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class FluidFsUpgradeWizard extends CmlWizardDialogPanel {
	private static final long serialVersionUID = -4273675125960359364L;
	private final FluidFsCluster fluidFsCluster;
	/**
	 * Set only by the check card; null or empty means no upgrade is available, and the delivery
	 * and apply cards use it as the version to act on.
	 */
	private String upgradeVersion = null;
	
	public static void upgradeFluidFsCluster(FluidFsClusterUi fuildFsClusterUi) {
		FluidFsUpgradeWizard panel = new FluidFsUpgradeWizard(fuildFsClusterUi);
		// The title includes the cluster name; the dialog's return value is ignored because each
		// card does its own API work.
		CmlDialog dialog = CmlDialog.createWizard(ClientCatalog.getMessage("UpgradeFluidFsCluster", fuildFsClusterUi.getApiObject().getName()), panel, CmlUiUtil.getDimension(830, 400), "Upgrade_FluidFS_Cluster_v3_wizard");
		dialog.showDialog();		
	}
	
	private FluidFsUpgradeWizard(FluidFsClusterUi clusterUi) {
		this.fluidFsCluster = clusterUi.getApiObject();

		// Card order matters: the check card must run first so upgradeVersion is filled before
		// delivery and apply use it.
		ArrayList<CmlDialogPanel> cards = new ArrayList<CmlDialogPanel>();
		cards.add(new CheckForUpgradePanel());
		cards.add(new DeliveryPackagePanel());
		cards.add(new ApplyPackagePanel());
		
		this.setCards(cards);
	}
	
	public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {
		return super.setupUi(refreshPanel);
	}
	
	/**
	 * Returns okay without any API call, since delivery and apply run in the cards themselves.
	 */
	protected CmlDialogAnswer finishWizard(CmlProgressPanel refreshPanel) {
		return CmlDialogAnswer.okay();
	}

	private class CheckForUpgradePanel extends CmlAbstractWizardMethodPanel {
		private static final long serialVersionUID = -8337881179869581718L;
		
		public CheckForUpgradePanel() {
			super("CheckForUpgrade", null);
		}
		
		/**
		 * Runs the version check synchronously when the card is shown; on failure it shows the
		 * exception and returns an error answer without touching the panel.
		 */
		public CmlDialogAnswer setSelected() { 
			try {
				FluidFsClusterCheckForUpgradeMethod method = fluidFsCluster.getCheckForUpgradeMethod(ConnectionManager.getService());
				upgradeVersion = method.runMethod();
			} catch (RallarelApiMethodException e) {
				CmlUiUtil.showExceptionDialog(e);
				return CmlDialogAnswer.error();
			}
			
			// Set the panel properly...
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					removeAll();
					// When a version is found, clearing the finish card strings lets the wizard
					// carry on; otherwise this card's own name is passed, and runApiMethod exits
					// the wizard for the same condition.
					if (upgradeVersion != null && upgradeVersion.length() > 0) {
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("Upgrade_TheFollowingUpgradeIsAvailable", upgradeVersion), 600));
						addComponent(CmlUiUtil.getSeparatorY());
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("Upgrade_DeliverPackagetoFluidFsMessage"), 600));
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("Upgrade_NotApplyPackageMessage"), 600));
						FluidFsUpgradeWizard.this.setFinishCardStrings(null);
						dialog.refreshButtonValues();
					} else {
						addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("Upgrade_NoUpgradeAvailable"), 600));
						FluidFsUpgradeWizard.this.setFinishCardStrings(new String[]{"CheckForUpgrade"});
						dialog.refreshButtonValues();
					}
				}
			});
			
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// Uses the same test as setSelected, so an empty version string counts as no upgrade.
			if (upgradeVersion != null && upgradeVersion.length() > 0) 
				return CmlDialogAnswer.okay();
			else
				return CmlDialogAnswer.exitWizard();
		}
		
	}
	
	/**
	 * Holds one delivery step's row: a label whose icon shows status, a 0 to 100 progress bar and
	 * a message. setNotStarted hides the bar and shows the unknown icon, setFinished hides it and
	 * shows green, and setCurrent shows the task's live progress.
	 */
	private static class DevilveryTaskUiStateComponents {
		private final FluidFsUpgradeDeliveryStepEnum step;
		private final CmlLabel label;
		private final CmlLabel message;
		private final CmlProgressBar progressBar = new CmlProgressBar(0L, 100L, ProgressType.NORMAL);
		
		private DevilveryTaskUiStateComponents(FluidFsUpgradeDeliveryStepEnum deliveryStep) {
			this.step = deliveryStep;
			this.label = CmlLabel.createMessage(this.step.getUiString());
			this.label.setIcon(CmlImageManager.getInstance().getMiscImage("status_unknown")); 
			this.message = CmlLabel.createMessage("");
		}
		
		/**
		 * Places the row's parts in grid columns 1, 3 and 5 of row yVal, with horizontal spacers
		 * in columns 2 and 4.
		 */
		public void addToPanel(CmlPanel panel, int yVal) {
			panel.addComponent(this.label,1, yVal, 1, 1);
			panel.addComponent(CmlUiUtil.getSpacerX(), 2, yVal, 1, 1);
			panel.addComponent(this.progressBar, 3, yVal, 1, 1);
			panel.addComponent(CmlUiUtil.getSpacerX(), 4, yVal, 1, 1);
			panel.addComponent(this.message, 5, yVal, 1, 1);
		}
		
		public void setNotStarted() {
			this.progressBar.setVisible(false);
			this.message.setVisible(false);
			this.progressBar.setValue(0);
			this.message.setText("");
			this.label.setIcon(CmlImageManager.getInstance().getMiscImage("status_unknown")); 
		}
		
		public void setFinished() {
			this.progressBar.setVisible(false);
			this.message.setVisible(false);
			this.progressBar.setValue(100);
			this.message.setText("");
			this.label.setIcon(CmlImageManager.getInstance().getMiscImage("status_green")); 
		}
		
		public void setCurrent(FluidFsUpgradeDeliveryTask upgradeTask) {
			this.progressBar.setVisible(true);
			this.message.setVisible(true);
			// The task's step percentage is cast to int, so any fractional part is dropped.
			this.progressBar.setValue((int)upgradeTask.getCurrentUpgradeStepPercentComplete(), false, null);
			this.message.setText(upgradeTask.getStepMessage());
			
			// A failed or canceled task marks the current step red; any other state shows the
			// animated refresh icon.
			if (upgradeTask.getState() == AsyncTaskStateEnum.Error || upgradeTask.getState() == AsyncTaskStateEnum.Canceled) {
				this.label.setIcon(CmlImageManager.getInstance().getMiscImage("status_red"));	
			} else {
				this.label.setIcon(CmlImageManager.getInstance().getMiscImage("refresh_animated.gif")); 
			}
		}
		
	}
	
	private class DeliveryPackagePanel extends CmlAbstractWizardMethodPanel {
		private static final long serialVersionUID = 3467975348268671271L;
		/**
		 * Set to true by the polling thread once the task reaches a terminal state, and read by
		 * supportForwardButton; beenCanceled records a confirmed cancel request so the cancel link
		 * stays hidden.
		 */
		private boolean finished = false;
		private boolean beenCanceled = false;
		
		public DeliveryPackagePanel() {
			super("DeliveryPackage", null);
		}
		
		/**
		 * Returns at once; the delivery task runs and is polled on its own thread.
		 */
		public CmlDialogAnswer setSelected() { 
			this.runDeliveryTask();
			return CmlDialogAnswer.okay();
		}
		
		private void runDeliveryTask() {
			// Resets the finish card strings on every run, so a retry clears the state left by an
			// earlier error or cancel.
			FluidFsUpgradeWizard.this.setFinishCardStrings(null);
			dialog.refreshButtonValues();
			// Each run, including a retry, creates fresh row components, and the invokeLater below
			// swaps them into the panel.
			final DevilveryTaskUiStateComponents checkPanel = new DevilveryTaskUiStateComponents(FluidFsUpgradeDeliveryStepEnum.CheckForUpgrade);
			final DevilveryTaskUiStateComponents downloadPanel = new DevilveryTaskUiStateComponents(FluidFsUpgradeDeliveryStepEnum.DownloadPackage);
			final DevilveryTaskUiStateComponents verifyPanel = new DevilveryTaskUiStateComponents(FluidFsUpgradeDeliveryStepEnum.VerifyPackageIntegrity);
			final DevilveryTaskUiStateComponents uploadPanel = new DevilveryTaskUiStateComponents(FluidFsUpgradeDeliveryStepEnum.UploadPackageToFluidFs);
			final DevilveryTaskUiStateComponents distributePanel = new DevilveryTaskUiStateComponents(FluidFsUpgradeDeliveryStepEnum.DistributePackageToControllers);
			final CmlLabel errorLabel = CmlLabel.createErrorMessage("");
			final CmlLabel errorMessageLabel = CmlLabel.createErrorMessage("");
			errorLabel.setVisible(false);
			final CmlButton retryButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("Upgrade_RetryDelivery"), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Runs on a new thread rather than on the event thread, because
					// runDeliveryTask starts a server task; both flags are reset first so the
					// forward and cancel buttons start from scratch.
					new Thread("Retry") {
						public void run() {
							beenCanceled = false;
							finished = false;
							runDeliveryTask();
						}
					}.start();
				}
			});
			// No listener yet; one is attached after the task is created, because cancelling needs
			// the task object.
			final CmlButton cancelButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("Upgrade_CancelOperation"), null);
			cancelButton.setVisible(false);
			errorLabel.setVisible(false);
			errorMessageLabel.setVisible(false);
			retryButton.setVisible(false);
			
			// Add the components...
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Rows are numbered with a pre-increment from 0, so the five step rows fall on
					// rows 1, 3, 5, 7 and 9 with separators between them. The error label goes on
					// row 11, the error message on 12, the retry link on 14 and the cancel link on
					// 15.
					int yVal = 0;
					removeAll();
					checkPanel.addToPanel(DeliveryPackagePanel.this, ++yVal);
					addComponent(CmlUiUtil.getSmallSeparatorY(), 0, ++yVal, 10, 1);
					
					downloadPanel.addToPanel(DeliveryPackagePanel.this, ++yVal);
					addComponent(CmlUiUtil.getSmallSeparatorY(), 0, ++yVal, 10, 1);
					
					verifyPanel.addToPanel(DeliveryPackagePanel.this, ++yVal);
					addComponent(CmlUiUtil.getSmallSeparatorY(), 0, ++yVal, 10, 1);
					
					uploadPanel.addToPanel(DeliveryPackagePanel.this, ++yVal);
					addComponent(CmlUiUtil.getSmallSeparatorY(), 0, ++yVal, 10, 1);

					distributePanel.addToPanel(DeliveryPackagePanel.this, ++yVal);
					addComponent(CmlUiUtil.getLargeSeparatorY(), 0, ++yVal, 10, 1);
					
					addComponent(errorLabel, 0, ++yVal, 10, 1);
					addComponent(errorMessageLabel, 0, ++yVal, 10, 1);
					addComponent(CmlUiUtil.getLargeSeparatorY(), 0, ++yVal, 10, 1);
					addComponentNoFill(retryButton, 0, ++yVal, 10, 1);
					addComponentNoFill(cancelButton, 0, ++yVal, 10, 1);
				}
			});
			
			new Thread("FluidFsUpgradeDeliveryTask") {
				public void run() {
					try {
						boolean first = true;
						// Starts the delivery of upgradeVersion on the server and returns the task
						// that the loop below polls.
						final FluidFsUpgradeDeliveryTask upgradeTask = fluidFsCluster.runDeliverUpgradePackageToFluidFsCluster(ConnectionManager.getService(), upgradeVersion);
						cancelButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Asks for confirmation first. The button is disabled and
								// beenCanceled set before the cancel request runs on its own
								// thread, so the event thread is not blocked while the server
								// responds.
								if (!CmlUiUtil.askQuestion(ClientCatalog.getMessage("Upgrade_DoYouWantToCancel"))) { return; }
								cancelButton.setEnabled(false);
								beenCanceled = true;
								new Thread("Cancel") {
									public void run() {
										try {
											upgradeTask.runCancel(ConnectionManager.getService());
										} catch (RallarelApiException | RallarelApiMethodException e) {
											CmlUiUtil.showExceptionDialog(e);
										}
									}
								}.start();
							}
						});
						
						
						// The first pass updates at once, and later passes wait five seconds. The
						// loop ends only when the task is Finished, in Error or Canceled.
						do {
							if (first) { 
								first = false; 
							} else {
								Util.sleepInSeconds(5L); // Poll the task every five seconds
							}
							upgradeTask.update(ConnectionManager.getService());
						
							
							// Update the panel
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									// Step values 1 to 5 map to the rows in order: earlier rows
									// show finished, the matching row shows live progress, and
									// later rows are reset. For example, value 3 marks check and
									// download green, shows progress on verify, and hides upload
									// and distribute. Other values leave the rows unchanged.
									switch(upgradeTask.getCurrentUpgradeStep().getValue()) {
									case 1:
										checkPanel.setCurrent(upgradeTask);
										downloadPanel.setNotStarted();
										verifyPanel.setNotStarted();
										uploadPanel.setNotStarted();
										distributePanel.setNotStarted();
										break;
									case 2: 
										checkPanel.setFinished();
										downloadPanel.setCurrent(upgradeTask);
										verifyPanel.setNotStarted();
										uploadPanel.setNotStarted();
										distributePanel.setNotStarted();
										break;
									case 3:
										checkPanel.setFinished();
										downloadPanel.setFinished();
										verifyPanel.setCurrent(upgradeTask);
										uploadPanel.setNotStarted();
										distributePanel.setNotStarted();
										break;
									case 4:
										checkPanel.setFinished();
										downloadPanel.setFinished();
										verifyPanel.setFinished();
										uploadPanel.setCurrent(upgradeTask);
										distributePanel.setNotStarted();
										break;
									case 5:
										checkPanel.setFinished();
										downloadPanel.setFinished();
										verifyPanel.setFinished();
										uploadPanel.setFinished();
										distributePanel.setCurrent(upgradeTask);
										break;
									}
									
									// Odds and Ends
									cancelButton.setVisible(upgradeTask.isOkayToCancel() && !beenCanceled && upgradeTask.getState() != AsyncTaskStateEnum.BeingCanceled);
									if (upgradeTask.getState() == AsyncTaskStateEnum.BeingCanceled) {
										errorLabel.setText(ClientCatalog.getMessage("Upgrade_BeingCanceledDelivery"));
										errorLabel.setVisible(true);
									}
								}
							});
							
							System.err.println("Get Current State: " +  upgradeTask.getState());
						} while (upgradeTask.getState() != AsyncTaskStateEnum.Finished && upgradeTask.getState() != AsyncTaskStateEnum.Error && upgradeTask.getState() != AsyncTaskStateEnum.Canceled);
						
						// Set before the final Swing update, so supportForwardButton already
						// returns true when fireGoForward runs.
						finished = true;
						System.err.println("Set Done with State: " + upgradeTask.getState());
						// Refresh and notify the dialog...
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								cancelButton.setVisible(false);
								
								// A finished delivery moves straight to the apply card. Error and
								// Canceled instead show messages and a retry link, and pass this
								// card's name as the finish card; only Error also shows the task's
								// error text.
								if (upgradeTask.getState() == AsyncTaskStateEnum.Finished) {
									FluidFsUpgradeWizard.this.fireGoForward();
								} else if (upgradeTask.getState() == AsyncTaskStateEnum.Error) {
									errorLabel.setText(ClientCatalog.getMessage("Upgrade_ErrorDeliveringFluidFs", upgradeVersion));
									errorMessageLabel.setText(ClientCatalog.getMessage("Upgrade_ErrorMessage", upgradeTask.getError()));
									errorLabel.setVisible(true);
									errorMessageLabel.setVisible(true);
									retryButton.setVisible(true);
									FluidFsUpgradeWizard.this.setFinishCardStrings(new String[]{"DeliveryPackage"});
									dialog.refreshButtonValues();
								} else if (upgradeTask.getState() == AsyncTaskStateEnum.Canceled) {
									errorLabel.setText(ClientCatalog.getMessage("Upgrade_CanceledDelivery"));
									errorLabel.setVisible(true);
									retryButton.setVisible(true);
									FluidFsUpgradeWizard.this.setFinishCardStrings(new String[]{"DeliveryPackage"});
									dialog.refreshButtonValues();
								}
							}
						});
						
					} catch (Exception ex) {
						CmlUiUtil.showExceptionDialog(ex);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								cancelButton.setVisible(false);
								retryButton.setVisible(true);
								FluidFsUpgradeWizard.this.setFinishCardStrings(new String[]{"DeliveryPackage"});
								dialog.refreshButtonValues();
							}
						});
					}
				}
			}.start();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Back is never offered during delivery, and forward is offered only after the task
		 * reaches a terminal state.
		 */
		public boolean supportBackButton() { return false; }
		public boolean supportForwardButton() { return finished; }
		
	}
	
	private class ApplyPackagePanel extends CmlAbstractWizardMethodPanel {
		private static final long serialVersionUID = -1610036452268635167L;
		
		public ApplyPackagePanel() {
			super("ApplyPackage", null);
		}
		
		/**
		 * Describes the delivered version and the upgrade warning; the upgrade itself starts only
		 * from runApiMethod.
		 */
		public CmlDialogAnswer setSelected() { 
			
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("Upgrade_PackageHasBeenDevileredToFluidFs", upgradeVersion), 600));
			addComponent(CmlLabel.createMultiLineMessage(ClientCatalog.getMessage("Upgrade_ClickNextToApply"), 600));
			addSection(ClientCatalog.getMessage("NAS_ImportantNote"));
			addComponent(CmlLabel.createMultiLineWarningMessage(ClientCatalog.getMessage("NAS_UpgradeNote"), 340));
			
			return CmlDialogAnswer.okay();
		}
		
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			// The apply method is fetched outside the try, so any failure while fetching it
			// propagates to the caller.
			FluidFsClusterApplyUpgradeMethod method = fluidFsCluster.getApplyUpgradeMethod(ConnectionManager.getService(), upgradeVersion);
			try {
				handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			} catch (RallarelApiMethodException e) {
				// Only the legacy communication error is shown as a plain message and treated as
				// success; every other method error is rethrown to the wizard.
				if (e.getErrorState() == ErrorStateEnum.LegacyFluidFsCommunicationError) {
					CmlUiUtil.showMessage(e.getLocalizedMessage());
				} else {
					throw e;
				}
			}
			
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Back is disabled because the previous card would start delivery again when reselected.
		 */
		public boolean supportBackButton() { return false; }
		
	}
}
