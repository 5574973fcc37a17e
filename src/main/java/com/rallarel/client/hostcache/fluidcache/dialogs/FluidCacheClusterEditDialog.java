/*
 * Shows an OK/Cancel dialog for editing a cache cluster's settings, and edit returns whether the
 * user confirmed it. The inner panel is bound to the cluster's modify method. refreshUiData
 * fetches the cluster again, creates new modify, submit-license and phone-home method objects, and
 * then queues a rebuild of the form on the Swing event thread. The form has an information section
 * and a license section, plus license, support-data and maintenance-mode controls when the user
 * privilege equals 1. The panel fields link the fetch and the queued rebuild, so the rebuild and
 * any later clicks use the values stored by the latest successful fetch.
 */
package com.rallarel.client.hostcache.fluidcache.dialogs;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiBaseFluidCacheObject;
import com.rallarel.api.objects.fluidcache.FluidCacheCluster;
import com.rallarel.client.hostcache.fluidcache.objects.FluidCacheClusterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class FluidCacheClusterEditDialog extends CmlDialog
{
	private static final long serialVersionUID = -7453227634526187196L;
	private final FluidCacheClusterUi cacheClusterUi;

	/**
	 * Returns true only when showDialog reports OKAY; any other result, such as a cancel, gives
	 * false.
	 */
	public static boolean edit(FluidCacheClusterUi pool)
	{
		FluidCacheClusterEditDialog dialog = new FluidCacheClusterEditDialog(pool);
		return dialog.showDialog() == CmlDialogReturn.OKAY;
	}

	private FluidCacheClusterEditDialog(FluidCacheClusterUi pool)
	{
		// The title message gets the cluster's name, taken from the API object of the wrapper that
		// is passed in.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("CACHE_EditFluidCacheClusterSettings",
																						  pool.getApiObject().getName()),
			  CmlUiUtil.getDimension(700, 400), "Fluid_Cache_Edit_Settings");
		cacheClusterUi = pool;
		setDialogPanel(new PreferencesPanel(cacheClusterUi.getApiObject()));
	}

	private class PreferencesPanel extends CmlMethodDialogPanel
	{
		private static final long serialVersionUID = -6154512942490099954L;

		/**
		 * Replaced after each successful fetch, so the queued rebuild and the click handlers read
		 * the newest copy, not the one given to the constructor.
		 */
		private FluidCacheCluster cacheCluster;

		/**
		 * Rebound through setMethod whenever the cluster is fetched again, so runApiMethod starts
		 * a modify method built from the latest data.
		 */
		private FluidCacheCluster.FluidCacheClusterModifyMethod method;
		/**
		 * Null until the first successful refreshUiData; the license link reads this field when it
		 * is clicked, so it uses the latest method object.
		 */
		private FluidCacheCluster.FluidCacheClusterSubmitLicenseMethod submitLicenseMethod;
		private CmlLabel submitLicenseButton;
		private FluidCacheCluster.FluidCacheClusterPhoneHomeNowMethod phoneHomeNowMethod;
		private CmlLabel phoneHomeButton;
		/**
		 * Created once from the cluster state at construction and added again on each rebuild;
		 * refreshes do not reset its checked state.
		 */
		private final CmlCheckBox maintenanceModeCheckBox;
		/**
		 * Without this flag, each rebuild would add one more listener, and one click would open
		 * the maintenance dialog once per rebuild.
		 */
		private boolean maintenanceModeListenerAdded;

		public PreferencesPanel(FluidCacheCluster cacheCluster)
		{
			// The method field and the checkbox are set before refreshUi is called, so the form
			// can be built from them.
			super(cacheCluster.getModifyMethod(ConnectionManager.getService()), ClientCatalog.getMessage("SC_GENERAL"), null, true);

			this.cacheCluster = cacheCluster;
			method = cacheCluster.getModifyMethod(ConnectionManager.getService());
			setMethod(method);

			maintenanceModeCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("CACHE_MaintenanceMode"),
														 cacheCluster.isMaintenanceMode());

			refreshUi();
		}

		@Override
		public void refreshUiData()
		{
			try
			{
				// If the fetch returns null, the old cluster, methods and form stay as they are.
				FluidCacheCluster refreshedCluster = cacheCluster.get(ConnectionManager.getService());
				if (refreshedCluster != null)
				{
					cacheCluster = refreshedCluster;
					method = cacheCluster.getModifyMethod(ConnectionManager.getService());
					setMethod(method);

					submitLicenseMethod = cacheCluster.getSubmitLicenseMethod(ConnectionManager.getService());

					phoneHomeNowMethod = cacheCluster.getPhoneHomeNowMethod(ConnectionManager.getService());

					// Swing components must be changed on the event dispatch thread, so the whole
					// form rebuild is queued there.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// Clears the old rows first, so repeated refreshes don't add duplicate
							// rows.
							removeAll();

							addSection(ClientCatalog.getMessage("CACHE_FluidCacheClusterInformation"));

							addBound(FluidCacheCluster.FluidCacheClusterModifyMethod.gName, cacheCluster.getName());

							addComponentAsBound(RallarelEmApiBaseFluidCacheObject.gClusterId.getUiString(),
												CmlLabel.createMessage(cacheCluster.getClusterId()));

							addComponentAsBound(FluidCacheCluster.gVersion.getUiString(),
												CmlLabel.createMessage(cacheCluster.getVersion().toString()));

							addComponentAsBound(FluidCacheCluster.gConfigurationManagerIpAddress.getUiString(),
												CmlLabel.createMessage(cacheCluster.getConfigurationManagerIpAddress()));

							addComponentAsBound(FluidCacheCluster.gConfigurationManagerPort.getUiString(),
												CmlLabel.createMessage(Long.toString(cacheCluster.getConfigurationManagerPort())));

							addSection(ClientCatalog.getMessage("CACHE_LicenseInformation"));

							addComponentAsBound(FluidCacheCluster.gLicenseType.getUiString(),
												CmlLabel.createMessage(cacheCluster.getLicenseType().toString()));

							// The days-remaining row appears only when the license type equals
							// "evaluation".
							if (cacheCluster.getLicenseType().equals("evaluation"))
							{
								addComponentAsBound(FluidCacheCluster.gLicenseDaysRemaining.getUiString(),
													CmlLabel.createMessage(Long.toString(cacheCluster.getLicenseDaysRemaining())));
							}

							// This block and the next two use the same privilege check, so one
							// privilege value shows or hides all three groups of controls.
							if (cacheCluster.getUserPrivilege().equals(1))
							{
								submitLicenseButton = CmlLabel.createMessage(ClientCatalog.getMessage("CACHE_SubmitLicense"),
																			 new MouseAdapter()
																			 {
																				 @Override
																				 public void mouseReleased(MouseEvent e)
																				 {
																					 FluidCacheClusterSubmitLicenseDialog.submitLicense(submitLicenseMethod);
																					 // Refreshes after the license dialog returns,
																					 // whatever the user chose, so the license rows show
																					 // the cluster's current state.
																					 refreshUi();
																				 }
																			 });
								addComponent(submitLicenseButton);
							}

							if (cacheCluster.getUserPrivilege().equals(1))
							{
								// The section heading message is built from the company name and
								// its length, both taken from the OEM catalog.
								addSection(ClientCatalog.getMessage("PhoneHome", CmlUiOemCatalog.getLength("OEMCatalog.CompanyName"),
																	CmlUiOemCatalog.getMessage("OEMCatalog.CompanyName")));
								phoneHomeButton = CmlLabel.createMessage(ClientCatalog.getMessage("SendSupportAssistData"),
																		 new MouseAdapter()
																		 {
																			 @Override
																			 public void mouseReleased(MouseEvent e)
																			 {
																				 FluidCacheClusterPhoneHomeDialog.phoneHomeNow(phoneHomeNowMethod);
																			 }
																		 });
								addComponent(phoneHomeButton);
							}

							if (cacheCluster.getUserPrivilege().equals(1))
							{
								addSection(ClientCatalog.getMessage("CACHE_MaintenanceMode"));
								addComponent(maintenanceModeCheckBox);
								if (!maintenanceModeListenerAdded)
								{
								maintenanceModeListenerAdded = true;
								maintenanceModeCheckBox.addActionListener(new ActionListener()
								{
									@Override
									public void actionPerformed(ActionEvent e)
									{
										// Marks the panel as changed before the enter or exit
										// dialog opens; the dialog gets the cluster stored by the
										// latest refresh.
										setChanged();
										if (maintenanceModeCheckBox.isSelected())
										{
											FluidCacheMaintenanceModeDialog.enterMaintenanceMode(cacheCluster);

										}
										else
										{
											FluidCacheMaintenanceModeDialog.exitMaintenanceMode(cacheCluster);
										}
									}
								});
								}
							}
						}
					});
				}
			}
			catch (RallarelApiMethodException e)
			{
				// A failed fetch or method creation is only logged, and the form stays as it was
				// last built.
				ClientLoggingUtil.logException(e, 9);
			}
		}

		@Override
		public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
		{
			// Nothing to prepare here, because the form is built in refreshUiData.
			return CmlDialogAnswer.okay();
		}

		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
		{
			// Starts the current modify method and passes its async task, together with
			// refreshPanel, to handleAsyncTask.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
			return CmlDialogAnswer.okay();
		}
	}
}
