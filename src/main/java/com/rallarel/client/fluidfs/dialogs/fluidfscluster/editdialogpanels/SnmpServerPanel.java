/*
 * Shows and edits a FluidFS cluster's SNMP settings as one tab of a dialog. The configuration is
 * fetched from the service the first time the tab is selected and again after each apply. The
 * panel is then rebuilt on the Swing event thread with the community, trap location, contact and
 * recipient controls, plus five combo boxes. Each combo covers one event workspace, and its choice
 * maps to a trap filter's enabled flag and severity. On apply, runApiMethod turns the combos back
 * into five filters in the same workspace order, sends them through the modify method
 * asynchronously and reloads the settings.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscluster.editdialogpanels;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsEventWorkspaceEnum;
import com.rallarel.api.enums.FluidFsFilterLevelEnum;
import com.rallarel.api.methodobjects.FluidFsFilters;
import com.rallarel.api.objects.fluidfs.FluidFsCluster;
import com.rallarel.api.objects.fluidfs.FluidFsSnmpConfiguration;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Set SNMP Server settings for FluidFs Cluster
 * 
 */
public class SnmpServerPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {

	private static final long serialVersionUID = 5936706110517598215L;

	/**
	 * Guards setTabSelected so the service is queried only on the first selection of the tab;
	 * later reloads come from afterApply and runApiMethod.
	 */
	private boolean beenSelected = false;

	private FluidFsSnmpConfiguration snmpSettings;
	/**
	 * When this is null, runApiMethod sends nothing and only reloads the settings.
	 */
	private final FluidFsSnmpConfiguration.FluidFsSnmpConfigurationModifyMethod method;
	private CmlComboBox fileSystemCombo;
	private CmlComboBox hardwareCombo;
	private CmlComboBox accessControlCombo;
	private CmlComboBox performanceCombo;
	private CmlComboBox systemCombo;
	/**
	 * refreshUiData fills this in the fixed order NasVolumes, Hardware, AccessControl, Network,
	 * System. runApiMethod reads it by index against filters built in the same order, so the two
	 * orders must change together.
	 */
	private CmlComboBox[] comboArray;
	private final String major = FluidFsFilterLevelEnum.Major.getUiString();
	private final String all = FluidFsFilterLevelEnum.All.getUiString();
	private final String none = ClientCatalog.getMessage("REPL_None");
	/**
	 * This is the display order of every combo. Selections are compared to these strings by
	 * equality, so loading and saving both work on UI strings rather than enum values.
	 */
	private final String[] items = { none, major, all };

	private final FluidFsCluster cluster;

	public SnmpServerPanel(FluidFsCluster cluster, FluidFsSnmpConfiguration snmpSettings,
			FluidFsSnmpConfiguration.FluidFsSnmpConfigurationModifyMethod method) {
		super(method, ClientCatalog.getMessage("NAS_SnmpServer"), null, true);

		this.cluster = cluster;
		this.snmpSettings = snmpSettings;
		this.method = method;
	}

	public void setTabSelected() {
		if (!beenSelected) {
			beenSelected = true;
			refreshUi();
		}
	}

	public void afterApply() {
		refreshUi();
	}

	@Override
	public void refreshUiData() {
		try {
			// If the fetch fails, an error dialog is shown and snmpSettings keeps its earlier
			// value. The panel is then rebuilt from that value, or left as it was when there was
			// none.
			snmpSettings = cluster.getSnmpConfiguration(ConnectionManager.getService());
		} catch (RallarelApiException e) {
			CmlUiUtil.showExceptionDialog(e);
		} catch (RallarelApiMethodException e) {
			CmlUiUtil.showExceptionDialog(e);
		}

		// Swing components are touched only inside this runnable, which runs on the event dispatch
		// thread after the fetch above has finished.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				if (snmpSettings != null) {
					// Clears the previous controls so that repeated refreshes do not stack
					// duplicate sections.
					removeAll();

					addSection(ClientCatalog.getMessage("NAS_SnmpServerSettings"));
					addBound(FluidFsSnmpConfiguration.FluidFsSnmpConfigurationModifyMethod.gReadOnlyCommunity,
							snmpSettings.getReadOnlyCommunity());

					addSection();
					addBound(FluidFsSnmpConfiguration.FluidFsSnmpConfigurationModifyMethod.gTrapSystemLocation, snmpSettings.getTrapSystemLocation());
					addBound(FluidFsSnmpConfiguration.FluidFsSnmpConfigurationModifyMethod.gTrapSystemContact, snmpSettings.getTrapSystemContact());
					addBound(FluidFsSnmpConfiguration.FluidFsSnmpConfigurationModifyMethod.gTrapRecipients, snmpSettings.getTrapRecipients(), 3,
							CmlApiStringArrayBoundControl.ControlType.TABLE);

					addSection();
					FluidFsFilters[] filters = snmpSettings.getTrapsFilters();

					FluidFsFilters fileSystemFilter = null;
					FluidFsFilters hardwareFilter = null;
					FluidFsFilters accessControlFilter = null;
					FluidFsFilters performanceFilter = null;
					FluidFsFilters systemFilter = null;

					// Picks the filter for each of the five workspaces. Filters with no workspace
					// or with any other workspace are ignored, and if a workspace appears twice
					// the later filter wins.
					for (FluidFsFilters filter : filters) {
						if (filter.getWorkspace() != null) {
							if (filter.getWorkspace().equals(FluidFsEventWorkspaceEnum.NasVolumes)) {
								fileSystemFilter = filter;
							} else if (filter.getWorkspace().equals(FluidFsEventWorkspaceEnum.Hardware)) {
								hardwareFilter = filter;
							} else if (filter.getWorkspace().equals(FluidFsEventWorkspaceEnum.AccessControl)) {
								accessControlFilter = filter;
							} else if (filter.getWorkspace().equals(FluidFsEventWorkspaceEnum.Network)) {
								performanceFilter = filter;
							} else if (filter.getWorkspace().equals(FluidFsEventWorkspaceEnum.System)) {
								systemFilter = filter;
							}
						}
					}

					comboArray = new CmlComboBox[5];

					// A missing filter shows as all and a disabled one as none. An enabled filter
					// shows as all only when its severity is All, and as major for any other
					// severity. For example, enabled with Major gives major, and disabled with All
					// gives none.
					final String initialFileSystemFilter = fileSystemFilter == null ? all
							: fileSystemFilter.isEnabled() ? fileSystemFilter.getSeverity().equals(FluidFsFilterLevelEnum.All) ? all : major
									: none;

					fileSystemCombo = CmlComboBox.create(false, items, initialFileSystemFilter);

					// Marks the panel changed only when the selection differs from the loaded
					// value; selecting the original value again does not clear the flag here.
					fileSystemCombo.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (!((String) fileSystemCombo.getSelectedItem()).equals(initialFileSystemFilter)) {
								setChanged();
							}
						}
					});

					comboArray[0] = fileSystemCombo;
					addComponentAsBound(FluidFsEventWorkspaceEnum.NasVolumes.getUiString(), fileSystemCombo);

					final String initialHardwareFilter = hardwareFilter == null ? all
							: hardwareFilter.isEnabled() ? hardwareFilter.getSeverity().equals(FluidFsFilterLevelEnum.All) ? all : major
									: none;

					hardwareCombo = CmlComboBox.create(false, items, initialHardwareFilter);

					hardwareCombo.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (!((String) hardwareCombo.getSelectedItem()).equals(initialHardwareFilter)) {
								setChanged();
							}
						}
					});

					comboArray[1] = hardwareCombo;
					addComponentAsBound(FluidFsEventWorkspaceEnum.Hardware.getUiString(), hardwareCombo);

					final String initialAcFilter = accessControlFilter == null ? all
							: accessControlFilter.isEnabled() ? accessControlFilter.getSeverity().equals(FluidFsFilterLevelEnum.All) ? all
									: major : none;

					accessControlCombo = CmlComboBox.create(false, items, initialAcFilter);

					accessControlCombo.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (!((String) accessControlCombo.getSelectedItem()).equals(initialAcFilter)) {
								setChanged();
							}
						}
					});

					comboArray[2] = accessControlCombo;
					addComponentAsBound(FluidFsEventWorkspaceEnum.AccessControl.getUiString(), accessControlCombo);

					final String initialPerfFilter = performanceFilter == null ? all
							: performanceFilter.isEnabled() ? performanceFilter.getSeverity().equals(FluidFsFilterLevelEnum.All) ? all
									: major : none;

					performanceCombo = CmlComboBox.create(false, items, initialPerfFilter);

					performanceCombo.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (!((String) performanceCombo.getSelectedItem()).equals(initialPerfFilter)) {
								setChanged();
							}
						}
					});

					comboArray[3] = performanceCombo;
					addComponentAsBound(FluidFsEventWorkspaceEnum.Network.getUiString(), performanceCombo);

					final String initialSystemFilter = systemFilter == null ? all
							: systemFilter.isEnabled() ? systemFilter.getSeverity().equals(FluidFsFilterLevelEnum.All) ? all : major
									: none;

					systemCombo = CmlComboBox.create(false, items, initialSystemFilter);

					systemCombo.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							if (!((String) systemCombo.getSelectedItem()).equals(initialSystemFilter)) {
								setChanged();
							}
						}
					});

					comboArray[4] = systemCombo;
					addComponentAsBound(FluidFsEventWorkspaceEnum.System.getUiString(), systemCombo);
				}
			}
		});
	}

	/**
	 * Requires comboArray to have been filled by a completed refreshUiData.
	 */
	protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
		if (method != null) {
			// re-build the filters array
			FluidFsFilters[] filters = new FluidFsFilters[5];

			FluidFsFilters fileSystemFilter = new FluidFsFilters();
			fileSystemFilter.setWorkspace(FluidFsEventWorkspaceEnum.NasVolumes);
			filters[0] = fileSystemFilter;

			FluidFsFilters hardwareFilter = new FluidFsFilters();
			hardwareFilter.setWorkspace(FluidFsEventWorkspaceEnum.Hardware);
			filters[1] = hardwareFilter;

			FluidFsFilters accessControlFilter = new FluidFsFilters();
			accessControlFilter.setWorkspace(FluidFsEventWorkspaceEnum.AccessControl);
			filters[2] = accessControlFilter;

			FluidFsFilters performanceFilter = new FluidFsFilters();
			performanceFilter.setWorkspace(FluidFsEventWorkspaceEnum.Network);
			filters[3] = performanceFilter;

			FluidFsFilters systemFilter = new FluidFsFilters();
			systemFilter.setWorkspace(FluidFsEventWorkspaceEnum.System);
			filters[4] = systemFilter;

			for (int i = 0; i < filters.length; i++) {
				CmlComboBox comboBox = comboArray[i];
				FluidFsFilters filter = filters[i];

				// none becomes a disabled filter with severity All, major becomes enabled Major,
				// and all becomes enabled All. This is the inverse of the loading mapping, except
				// that severity is lost for disabled filters: a disabled Major filter, shown as
				// none, is sent back with severity All.
				if (comboBox.getSelectedItem().equals(none)) {
					filter.setEnabled(false);
					filter.setSeverity(FluidFsFilterLevelEnum.All);
				} else {
					filter.setEnabled(true);
					if (comboBox.getSelectedItem().equals(major)) {
						filter.setSeverity(FluidFsFilterLevelEnum.Major);
					} else {
						filter.setSeverity(FluidFsFilterLevelEnum.All);
					}
				}

				filters[i] = filter;
			}

			method.setTrapsFilters(filters);
			// Starts the modify call asynchronously and hands its task and the progress panel to
			// handleAsyncTask.
			handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
		}

		// Reloads from the service so the controls, and the initial values used for change
		// tracking, reflect the cluster's current state.
		refreshUiData();

		return CmlDialog.CmlDialogAnswer.okay();
	}
}
