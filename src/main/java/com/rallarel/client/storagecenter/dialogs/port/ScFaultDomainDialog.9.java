package com.rallarel.client.storagecenter.dialogs.port;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.communication.RallarelApiService;
import com.rallarel.api.objects.storagecenter.ScControllerPort;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatInitiatorConfig;
import com.rallarel.api.objects.storagecenter.ScControllerPortIscsiNatTargetConfig;
import com.rallarel.api.objects.storagecenter.ScFaultDomain;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatInitiatorConfigUi;
import com.rallarel.client.storagecenter.objects.port.ScControllerPortIscsiNatTargetConfigUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiUtil;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

/**
 * Fault domain dialog. Holds the iSCSI NAT configuration panel, with its target
 * and initiator tables, their action buttons, and the helpers that filter
 * configs by fault domain.
 */
@SuppressWarnings({"FieldCanBeLocal", "CallToThreadDumpStack", "UnusedDeclaration"})
public class ScFaultDomainDialog extends CmlDialog
{
	// Panel listing the iSCSI NAT target and initiator configs of one fault domain, each table
	// with Add, Edit and Remove actions. After every action the matching service cache is flushed
	// and the table refreshed.
	public class ConfigureNATPanel extends CmlMethodDialogPanel {
		private final ScFaultDomain faultDomain;
		private CmlTablePanel<ScControllerPortIscsiNatTargetConfig, ScControllerPortIscsiNatTargetConfigUi> natTargetTable;
		private CmlTablePanel<ScControllerPortIscsiNatInitiatorConfig, ScControllerPortIscsiNatInitiatorConfigUi> natInitiatorTable;

		private final StorageCenter sc;

		private ScControllerPortIscsiNatTargetConfig iscsiNatConfigInQuestion = null;
		private ScControllerPortIscsiNatInitiatorConfig iscsiNatInitiatorConfigInQuestion = null;

		/**
		 * Only stores the fault domain and storage center. The tables and buttons are built later
		 * by refreshUiData.
		 */
		private ConfigureNATPanel(ScFaultDomain faultDomain, StorageCenter sc) {
			super();
			this.faultDomain = faultDomain;

			this.sc = sc;

		}

		@Override
		public void refreshUiData() {
			// The service is looked up by the storage center's serial number. If there is none,
			// nothing is refreshed and the panel keeps its current contents.
			final StorageCenterService service = StorageCentersManager.get().getScService(this.sc.getSerialNumber());

			if (service != null) {

                final Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredIscsiNatTargetList = service.getScControllerPortIscsiNatTargetConfigList();

                final Collection<ScControllerPortIscsiNatInitiatorConfigUi> unfilteredIscsiNatInitiatorList = service.getScControllerPortIscsiNatInitiatorConfigList();

				Collection<ScControllerPortIscsiNatTargetConfigUi> iscsiNatTargetListFiltered = filterTargetList(unfilteredIscsiNatTargetList, this.faultDomain);

				Collection<ScControllerPortIscsiNatInitiatorConfigUi> iscsiNatInitiatorListFiltered = filterInitiatorList(unfilteredIscsiNatInitiatorList, this.faultDomain);

                // Attaches the resolved controller port to each filtered target row. A lookup
                // failure is printed and the remaining rows are still processed.
                for (ScControllerPortIscsiNatTargetConfigUi natTargetConfigUi : iscsiNatTargetListFiltered) {
                    try {
                        natTargetConfigUi.setControllerPort((ScControllerPort) natTargetConfigUi.getApiObject().getControllerPort().getApiObject(ConnectionManager.getService()));
                    } catch (RallarelApiException e) {
                        e.printStackTrace();
                    } catch (RallarelApiMethodException e) {
                        e.printStackTrace();
                    }
                }


				// The panel is rebuilt inside a runnable queued on the Swing event dispatch
				// thread. The filtered lists fetched above are captured by it and used as the
				// initial table contents.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Clears the previous sections first, so a repeated refresh replaces the
						// tables rather than adding a second set.
						removeAll();

						addSection(ClientCatalog.getMessage("SC_ConfigureTargetInformation"));

						natTargetTable = new CmlTablePanel<ScControllerPortIscsiNatTargetConfig, ScControllerPortIscsiNatTargetConfigUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 200), true, false, false, true, false, null, ScControllerPortIscsiNatTargetConfigUi.getBasicScColumns()) {
							private static final long serialVersionUID = -880201441936934667L;

							@Override
							public void refreshUiData() {
								// Looks up the service by the fault domain's serial number, not by
								// the sc field.
								final StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());

								if (service != null) {
									// The cached target list is flushed before reading, so the
									// table shows changes made through the dialogs rather than a
									// stale copy.
									service.flushScControllerPortIscsiNatTargetConfigHash();

									final Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredIscsiNatTargetConfigList = service.getScControllerPortIscsiNatTargetConfigList();

									final Collection<ScControllerPortIscsiNatTargetConfigUi> iscsiNatTargetListInner = filterTargetList(unfilteredIscsiNatTargetConfigList, faultDomain);

									ScControllerPortIscsiNatTargetConfigUi selected = null;
									// Looks up the config remembered by the last Add, comparing
									// instance ids against the rows the table holds before it is
									// updated. A match is passed to updateTable as the row to
									// select.
									if (iscsiNatConfigInQuestion != null) {
										for (ScControllerPortIscsiNatTargetConfigUi natTarget : natTargetTable.getObjectList()) {
											if (natTarget.getApiObject().getInstanceId().equals(iscsiNatConfigInQuestion.getInstanceId())) {
												selected = natTarget;
												break;
											}
										}
									}

									if (selected == null) {
										updateTable(iscsiNatTargetListInner);
									}
									else {
										updateTable(iscsiNatTargetListInner, selected);
									}

									// The controller port is resolved for each row after the table
									// is updated, using the same objects the table was given. A
									// lookup that throws is printed and leaves that row without
									// its port.
									for (ScControllerPortIscsiNatTargetConfigUi natTargetConfigUi : iscsiNatTargetListInner) {
                                        try {
                                            natTargetConfigUi.setControllerPort((ScControllerPort) natTargetConfigUi.getApiObject().getControllerPort().getApiObject(ConnectionManager.getService()));
                                        } catch (RallarelApiException e) {
                                            e.printStackTrace();
                                        } catch (RallarelApiMethodException e) {
                                            e.printStackTrace();
                                        }
                                    }

									// Cleared after one refresh, so later refreshes do not keep
									// reselecting the same row.
									iscsiNatConfigInQuestion = null;
								}
							}
						};

                        natTargetTable.updateTable(iscsiNatTargetListFiltered);
						addComponent(natTargetTable);

                        CmlLabel createIscsiNatTargetConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Add"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
                                ScControllerPortIscsiNatTargetConfig.ScControllerPortIscsiNatTargetConfigCreateMethod createMethod = ScControllerPortIscsiNatTargetConfig.getCreateMethod(ConnectionManager.getService(), new ScControllerPort(), "", 1L, sc);

                                // The config returned by the create dialog is remembered, so the
                                // table refresh below can select the new row by instance id.
                                ConfigureNATPanel.this.iscsiNatConfigInQuestion = ConfigureNatDialog.createIscsiNatConfig(createMethod, faultDomain, sc);
								// The cache is flushed before refreshUi, so the table re-reads the
								// list including the new entry.
								service.flushScControllerPortIscsiNatTargetConfigHash();
                                natTargetTable.refreshUi();
							}
						});

                        CmlLabel modifyNatTargetConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Edit"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
								// Edit and Remove need a selected row; otherwise an error message
								// is shown and nothing is sent.
								if (natTargetTable.getSelected() != null) {
									ScControllerPortIscsiNatTargetConfig selectedIscsiNatConfig = natTargetTable.getSelected().getApiObject();

                                    ScControllerPortIscsiNatTargetConfig.ScControllerPortIscsiNatTargetConfigModifyMethod modifyMethod = selectedIscsiNatConfig.getModifyMethod(ConnectionManager.getService());

									ConfigureNatDialog.modifyIscsiNatConfig(modifyMethod, sc, selectedIscsiNatConfig);

									// Flushed after the modify dialog returns, so the refreshed
									// table picks up the edited values.
									service.flushScControllerPortIscsiNatTargetConfigHash();
                                    natTargetTable.refreshUi();
								} else {
									CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectNatTargetToEdit"));
								}
							}
						});

                        CmlLabel deleteIscsiNatTargetConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Remove"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
								if (natTargetTable.getSelected() != null) {
									final ScControllerPortIscsiNatTargetConfig selectedIscsiNatTargetConfig = natTargetTable.getSelected().getApiObject();

                                    ScControllerPortIscsiNatTargetConfig.ScControllerPortIscsiNatTargetConfigDeleteMethod deleteMethod = selectedIscsiNatTargetConfig.getDeleteMethod(ConnectionManager.getService());

									ConfigureNatDialog.deleteIscsiNatConfig(deleteMethod, sc, selectedIscsiNatTargetConfig);
                                    // Flushed after the delete dialog returns, so the refreshed
                                    // table no longer lists a removed entry.
                                    service.flushScControllerPortIscsiNatTargetConfigHash();

                                    natTargetTable.refreshUi();

									// Only a config with an instance id can be wrapped and
									// selected again after the refresh.
									if (selectedIscsiNatTargetConfig.getInstanceId() != null) {
                                        natTargetTable.setSelected(new ScControllerPortIscsiNatTargetConfigUi(selectedIscsiNatTargetConfig));
									}
								} else {
									CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectNatTargetToDelete"));
								}
							}
						});

                        CmlPanel topPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
						topPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);
						topPanel.add(createIscsiNatTargetConfiguration);
						topPanel.add(CmlUiUtil.getSpacerX());
						topPanel.add(modifyNatTargetConfiguration);
						topPanel.add(CmlUiUtil.getSpacerX());
						topPanel.add(deleteIscsiNatTargetConfiguration);
						addComponent(topPanel);

						addSection();
						
						addSection(ClientCatalog.getMessage("SC_ConfigureInitiatorInformation"));

						natInitiatorTable = new CmlTablePanel<ScControllerPortIscsiNatInitiatorConfig, ScControllerPortIscsiNatInitiatorConfigUi>(CmlTablePanel.CmlTableType.NORMAL, new Dimension(600, 92), true, false, false, true, false, null, ScControllerPortIscsiNatInitiatorConfigUi.getBasicScColumns()) {
							private static final long serialVersionUID = 1L;

							@Override
							public void refreshUiData() {
								final StorageCenterService service = StorageCentersManager.get().getScService(faultDomain.getScSerialNumber());

								if (service != null) {
									// The initiator cache is flushed before reading, so the table
									// reflects the latest create, edit or remove.
									service.flushScControllerPortIscsiNatInitiatorConfigHash();

									final Collection<ScControllerPortIscsiNatInitiatorConfigUi> unfilteredInitiatorConfigList = service.getScControllerPortIscsiNatInitiatorConfigList();

									final Collection<ScControllerPortIscsiNatInitiatorConfigUi> filteredInitiator = filterInitiatorList(unfilteredInitiatorConfigList, faultDomain);

									ScControllerPortIscsiNatInitiatorConfigUi selected = null;
									// Same reselection as for targets: the remembered initiator is
									// matched by instance id against the rows the table holds
									// before it is updated.
									if (ConfigureNATPanel.this.iscsiNatInitiatorConfigInQuestion != null) {
										for (ScControllerPortIscsiNatInitiatorConfigUi natInitiator : ConfigureNATPanel.this.natInitiatorTable.getObjectList()) {
											if (natInitiator.getApiObject().getInstanceId().equals(ConfigureNATPanel.this.iscsiNatInitiatorConfigInQuestion.getInstanceId())) {
												selected = natInitiator;
												break;
											}
										}
									}

									if (selected == null) {
										updateTable(filteredInitiator);
									}
									else {
										updateTable(filteredInitiator, selected);
									}

									// Cleared after one refresh, so only the refresh following an
									// Add selects the new row.
									ConfigureNATPanel.this.iscsiNatInitiatorConfigInQuestion = null;
								}
							}
						};

                        ConfigureNATPanel.this.natInitiatorTable.updateTable(iscsiNatInitiatorListFiltered);
						addComponent(ConfigureNATPanel.this.natInitiatorTable);

                        CmlLabel createIscsiNatInitiatorConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Add"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
                                ScControllerPortIscsiNatInitiatorConfig.ScControllerPortIscsiNatInitiatorConfigCreateMethod createMethod = ScControllerPortIscsiNatInitiatorConfig.getCreateMethod(ConnectionManager.getService(), faultDomain, "", sc, "");
                                // The created initiator config is remembered so the following
                                // refresh selects it.
                                ConfigureNATPanel.this.iscsiNatInitiatorConfigInQuestion = ConfigureNatDialog.createIscsiNatInitiatorConfig(createMethod, faultDomain, sc);
								service.flushScControllerPortIscsiNatInitiatorConfigHash();
                                natInitiatorTable.refreshUi();
							}
						});

                        CmlLabel modifyNatInitiatorConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Edit"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
                                // Without a selected initiator, an error message is shown instead
                                // of opening the edit dialog.
                                if (natInitiatorTable.getSelected() != null) {
                                    ScControllerPortIscsiNatInitiatorConfig selectedIscsiNatInitiatorConfig = natInitiatorTable.getSelected().getApiObject();

                                    ScControllerPortIscsiNatInitiatorConfig.ScControllerPortIscsiNatInitiatorConfigModifyMethod modifyMethod = selectedIscsiNatInitiatorConfig.getModifyMethod(ConnectionManager.getService());

                                    ConfigureNatDialog.modifyIscsiNatInitiatorConfig(modifyMethod, sc, selectedIscsiNatInitiatorConfig);
                                    service.flushScControllerPortIscsiNatInitiatorConfigHash();
                                    natInitiatorTable.refreshUi();
                                } else {
                                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectNatInitiatorToEdit"));
                                }
                            }
                        });

                        CmlLabel deleteIscsiNatInitiatorConfiguration = CmlLabel.createMessage(ClientCatalog.getMessage("GENERAL_Remove"), new MouseAdapter() {
							@Override
							public void mouseReleased(MouseEvent e) {
                                // Without a selected initiator, an error message is shown instead
                                // of opening the delete dialog.
                                if (natInitiatorTable.getSelected() != null) {
                                    ScControllerPortIscsiNatInitiatorConfig selectedIscsiNatInitiatorConfig = natInitiatorTable.getSelected().getApiObject();

                                    ScControllerPortIscsiNatInitiatorConfig.ScControllerPortIscsiNatInitiatorConfigDeleteMethod deleteMethod = selectedIscsiNatInitiatorConfig.getDeleteMethod(ConnectionManager.getService());

                                    ConfigureNatDialog.deleteIscsiNatInitiatorConfig(deleteMethod, sc, selectedIscsiNatInitiatorConfig);

                                    service.flushScControllerPortIscsiNatInitiatorConfigHash();

                                    natInitiatorTable.refreshUi();

                                    // Reselects the removed config's row wrapper only when it
                                    // still has an instance id.
                                    if (selectedIscsiNatInitiatorConfig.getInstanceId() != null) {
                                        natInitiatorTable.setSelected(new ScControllerPortIscsiNatInitiatorConfigUi(selectedIscsiNatInitiatorConfig));
                                    }
                                } else {
                                    CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MustSelectNatInitiatorToDelete"));
                                }
                            }
                        });

                        CmlPanel bottomPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
						bottomPanel.add(createIscsiNatInitiatorConfiguration);
						bottomPanel.add(CmlUiUtil.getSpacerX());
						bottomPanel.add(modifyNatInitiatorConfiguration);
						bottomPanel.add(CmlUiUtil.getSpacerX());
						bottomPanel.add(deleteIscsiNatInitiatorConfiguration);
						addComponent(bottomPanel);
					}
				});
			}
		}

		/**
		 * OK has nothing to submit. Each add, edit and remove already went through its own dialog,
		 * so this just reports success.
		 */
		@Override
		protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
			return CmlDialogAnswer.okay();
		}
		
		/**
		 * Keeps only the target configs whose controller port belongs to the given fault domain,
		 * matching on fault domain index. Each port must report exactly one fault domain. If a
		 * port reports zero or several, an error is shown and null is returned instead of a list,
		 * dropping any matches collected so far. A config whose port lookup throws is printed and
		 * left out, and the loop carries on.
		 */
		private Collection<ScControllerPortIscsiNatTargetConfigUi> filterTargetList(Collection<ScControllerPortIscsiNatTargetConfigUi> unfilteredTargetList, ScFaultDomain passedInFaultDomain) {
			final long faultDomainIndex = passedInFaultDomain.getIndex();

			final RallarelApiService service = ConnectionManager.getService();

            final Collection<ScControllerPortIscsiNatTargetConfigUi> iscsiNatTargetListFiltered = new ArrayList<ScControllerPortIscsiNatTargetConfigUi>();
                for (ScControllerPortIscsiNatTargetConfigUi natTargetConfigUi : unfilteredTargetList) {
                    try {
                        ScControllerPort controllerPort = (ScControllerPort) natTargetConfigUi.getApiObject().getControllerPort().getApiObject(service);

                        ScFaultDomain[] faultDomain = controllerPort.getFaultDomainList(service);

                        if (faultDomain.length != 1) {
                            CmlUiUtil.showErrorMessage(ClientCatalog.getCmlMessage("SC_MoreThanOneFaultDomainAssociatedWithPort"));
                            return null;
                        }
                        else {
                            if (faultDomain[0].getIndex() == faultDomainIndex) {
                                iscsiNatTargetListFiltered.add(natTargetConfigUi);
                            }
                        }
                    } catch (RallarelApiException e) {
                        e.printStackTrace();
                    } catch (RallarelApiMethodException e) {
                        e.printStackTrace();
                    }
                }

			return iscsiNatTargetListFiltered;
		}

		/**
		 * Keeps only the initiator configs whose own fault domain has the same index as the given
		 * one. Unlike targets, no controller port lookup is needed. A config whose fault domain
		 * lookup throws is printed and left out.
		 */
		private Collection<ScControllerPortIscsiNatInitiatorConfigUi> filterInitiatorList(Collection<ScControllerPortIscsiNatInitiatorConfigUi> unfilteredInitiatorList, ScFaultDomain faultDomain) {
			final long faultDomainIndex = faultDomain.getIndex();
			
			final Collection<ScControllerPortIscsiNatInitiatorConfigUi> iscsiNatInitiatorListFiltered = new ArrayList<ScControllerPortIscsiNatInitiatorConfigUi>();
            for (ScControllerPortIscsiNatInitiatorConfigUi natInitiatorConfigUi : unfilteredInitiatorList) {
                try {
                    ScFaultDomain fd = (ScFaultDomain) natInitiatorConfigUi.getApiObject().getFaultDomain().getApiObject(ConnectionManager.getService());
                    if (fd.getIndex() == faultDomainIndex) {
                        iscsiNatInitiatorListFiltered.add(natInitiatorConfigUi);
                    }
                } catch (RallarelApiException e) {
                    e.printStackTrace();
                } catch (RallarelApiMethodException e) {
                    e.printStackTrace();
                }
            }

			return iscsiNatInitiatorListFiltered;
		}
	}

}
