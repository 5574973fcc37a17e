/*
 * Shows the outcome of a disk replacement as a later wizard step, built from the new disk that the
 * replace panel stored in the shared DiskPanelSharedData. setupUi swaps an inner attribute panel
 * into the centre on the Swing event thread and asks it to refresh. That inner panel's
 * refreshUiData rebuilds its contents, again on the event thread. The navigation callbacks all
 * return okay, so the step does no work of its own.
 */
package com.rallarel.client.storagecenter.dialogs.hardware.replace.disk;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiMethod;
import com.rallarel.api.enums.StatusEnum;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.graphics.CmlDeviceDOMFactory;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.SwingUtilities;

public class ScDiskStatusPanel extends CmlMethodDialogPanel implements CmlWizardListener
	{
		private static final long serialVersionUID=784078358733636269L;
		private final CmlPanel dataPanel;
		private final int stepNumber;
		private final int totalSteps;
		private final int dataPanelTextWidth;
		/**
		 * Read each time the inner panel rebuilds, so it reflects whatever new disk the earlier
		 * step stored, or none.
		 */
		private final DiskPanelSharedData sharedData;

		public ScDiskStatusPanel(ScDiskUi failedDisk, StorageCenter sc, int stepNumber, int totalSteps,
				DiskPanelSharedData sharedData)
			{
				// Delegates with no wizard type.
				this(failedDisk, sc, stepNumber, totalSteps, sharedData, null);
			}

		public ScDiskStatusPanel(ScDiskUi failedDisk, StorageCenter sc, int stepNumber, int totalSteps,
				DiskPanelSharedData sharedData, String wizardType)
			{
				// No API method is passed; runApiMethod only delegates to onOkay, which returns
				// okay.
				super(new BorderLayout(10, 0), (RallarelEmApiMethod) null, ClientCatalog.getMessage("PAN_GeneralReplacementStatus",
						ClientCatalog.getMessage(
						"PAN_Disk")), null, false);
				this.stepNumber = stepNumber;
				this.totalSteps = totalSteps;
				this.sharedData = sharedData;

				dataPanel = new DiskReplacementStatusPanel();

				// Wrap width for the result message in the inner panel.
				dataPanelTextWidth = 500;
			}

		public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
			{
				// Removing and re-adding the inner panel is queued on the event thread, so it runs
				// after the refresh request below has been issued.
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
							{
								ScDiskStatusPanel.this.removeAll();
								ScDiskStatusPanel.this.add(dataPanel, "Center");
							}
					});
				dataPanel.refreshUi();
				return CmlDialog.CmlDialogAnswer.okay();
			}

		public boolean supportBackButton()
			{
				return true;
			}

		public boolean supportForwardButton()
			{
				return true;
			}

		public boolean supportSkipButton()
			{
				return false;
			}

		public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel)
			{
				return CmlDialog.CmlDialogAnswer.okay();
			}

		public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel)
			{
				return CmlDialog.CmlDialogAnswer.okay();
			}

		public CmlDialog.CmlDialogAnswer setSelected()
			{
				return CmlDialog.CmlDialogAnswer.okay();
			}

		public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel)
			{
				return CmlDialog.CmlDialogAnswer.okay();
			}

		public CmlDialog.CmlDialogAnswer onOkay(CmlProgressPanel refreshPanel)
			{
				return CmlDialog.CmlDialogAnswer.okay();
			}

		@Override
		protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)
				throws RallarelApiMethodException
			{
				return onOkay(refreshPanel);
			}

		public String getForwardButtonLabel()
			{
				return null;
			}

		/**
		 * Lays out a single column: headline, step counter, a result message, then the disk's
		 * status panel and picture.
		 */
		private class DiskReplacementStatusPanel extends CmlApiAttributePanel
			{
				private static final long serialVersionUID=3284878220831195109L;

				public DiskReplacementStatusPanel()
					{
						super(null, 2, false);
					}

				/**
				 * The rebuild is queued on the event thread, and everything is cleared first so
				 * repeated refreshes do not duplicate rows.
				 */
				protected void refreshUiData()
					{
						SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
									{
										removeAll();

										addComponent(1, CmlLabel.createHeadline(ClientCatalog.getMessage("PAN_GeneralReplacementStatus",
												ClientCatalog.getMessage("PAN_Disk"))));
										addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_StepOf",
												Integer.toString(stepNumber), Integer.toString(totalSteps))));
										addSection(1);
										// With no new disk stored no result message appears; a
										// stored disk gets the success text when Up, the failure
										// text when Down, and no text for any other status.
										if (sharedData.getNewDiskUi() != null)
										{
											if (sharedData.getNewDiskUi().getApiObject().getStatus() == StatusEnum.Up)
											{

												addComponent(1, CmlLabel.createMultiLineMessage(
														ClientCatalog.getMessage("PAN_GeneralReplacementSuccessMessage",
																ClientCatalog
																		.getMessage("PAN_Disk")
																		.toLowerCase(
																				Locale.getDefault())),
														dataPanelTextWidth));
											}
											else if (sharedData.getNewDiskUi().getApiObject().getStatus() == StatusEnum.Down)
											{
												addComponent(1, CmlLabel.createMultiLineMessage(ClientCatalog
														.getMessage("PAN_GeneralReplacementFailureMessage",
																ClientCatalog
																		.getMessage("PAN_Disk")
																		.toLowerCase(
																				Locale.getDefault())),
														dataPanelTextWidth));
											}
										}

										addSection(1);
										addComponent(1, CmlLabel.createSecondaryHeadline(ClientCatalog.getMessage("PAN_GeneralInformation",
												ClientCatalog.getMessage("PAN_Disk"))));
										addSection(1);
										if (sharedData.getNewDiskUi() != null)
										{
											// The status panel is built from the new disk's
											// current configuration.
											addComponent(1, sharedData.getNewDiskUi().getStatusPanel(
													sharedData.getNewDiskUi().getConfiguration()));
										}
										addSection(1);
										// The disk picture is added only when a disk SVG exists
										// for the model of the new disk's enclosure.
										if ((sharedData.getNewDiskUi() != null)
												&& (CmlDeviceDOMFactory.hasSVGDocument(sharedData
														.getNewDiskUi().getEnclosure().getModel(),
														CmlDeviceDOMFactory.DeviceDOMType.DISK)))
										{
											addComponent(1, sharedData.getNewDiskUi()
													.getDiskViewImagePanel());
										}
									}
							});
					}

				/**
				 * Initial component setup is the same as a refresh.
				 */
				protected void setupUiComponents()
					{
						refreshUi();
					}
			}
	}
