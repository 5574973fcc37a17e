/*
 * Shows and edits a Storage Center's SNMP agent and trap settings in a dialog tab, and submits the
 * changes when the dialog is confirmed. The first time the tab is selected it triggers a refresh.
 * refreshUiData fetches the settings and their modify method, registers that method with the base
 * panel, and rebuilds the bound controls on the Swing event thread. Start/stop links call the
 * service right away and then refresh again. runApiMethod runs the modify method asynchronously
 * and can then copy the settings to other Storage Centers. snmpSettings, modifyMethod and trapPort
 * are shared by these paths and stay null until the first successful load.
 */
package com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.ProviderEnum;
import com.rallarel.api.enums.SnmpTrapTypeEnum;
import com.rallarel.api.objects.storagecenter.ScSnmpSettings;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.api.types.RallarelVersion;
import com.rallarel.client.storagecenter.dialogs.storagecenter.InheritSettingsUtil;
import com.rallarel.client.storagecenter.dialogs.storagecenter.ScSnmpSettingsDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ClientLoggingUtil;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiIntBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.SwingUtilities;

public class SnmpServerPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener {
    private static final long serialVersionUID = 4069930350958538197L;

    /**
     * Panel title taken from the client message catalog and passed to the superclass constructor.
     */
    private static String EDITCARD_SnmpServerSettings = ClientCatalog.getMessage("SC_SnmpServer"); //$NON-NLS-1$

    /**
     * One-shot guard so the settings load only on the first tab selection; later selections do not
     * reload them.
     */
    private boolean beenSelected = false;

    private final StorageCenter sc;
    private final ScConfigPanelListener scDialog;
    
    /**
     * Both stay null until refreshUiData succeeds; runApiMethod skips the modify call while
     * modifyMethod is null.
     */
    private ScSnmpSettings snmpSettings;
    private ScSnmpSettings.ScSnmpSettingsModifyMethod modifyMethod;

    /**
     * Kept so resetTrap can put the trap port field back to its loaded value after a failed call.
     */
    private CmlApiIntBoundControl trapPort;
    private CmlApiBooleanBoundControl enableDeprecated;
    private CmlLabel startStopAgent;
    private CmlLabel startStopTrap;

    /**
     * Shown only when connected through the EnterpriseManager provider; ticking it asks
     * runApiMethod to copy these settings to the other Storage Centers.
     */
    private final CmlCheckBox applyToSCsCheckBox = CmlCheckBox.create(ClientCatalog
            .getMessage("SC_ApplySettingsToOtherStorageCenters"), false);

    public SnmpServerPanel(StorageCenter sc, ScConfigPanelListener scDialog) {
        super(EDITCARD_SnmpServerSettings, null, true);
        this.sc = sc;
        this.scDialog = scDialog;
        this.onlySetChanged = true;

        // Toggling the checkbox marks the panel changed, so a request to copy settings counts as
        // an edit even when no bound field was modified.
        applyToSCsCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SnmpServerPanel.this.setChanged();
            }
        });
    }

    @Override
    public void setTabSelected() {
        if (!beenSelected) {
            beenSelected = true;
            refreshUi();
        }
    }

    @Override
    public void refreshUiData() {
        try {
            // Runs on the calling thread; an API failure here or in getModifyMethod jumps to the
            // catch block and leaves the current controls in place.
            snmpSettings = sc.getSnmpSettings(ConnectionManager.getService());

            if (snmpSettings != null) {
                modifyMethod = snmpSettings.getModifyMethod(ConnectionManager.getService());
                // The method is registered before the rebuild is queued, so the bound controls
                // added later belong to a panel that already has its modify method.
                setMethod(modifyMethod);

                // Components are removed and added on the event dispatch thread, while the service
                // calls above stay off it.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Clearing first stops each refresh after a start/stop click from stacking
                        // a second copy of every control.
                        removeAll();
                        addSection(ClientCatalog.getMessage("SC_SnmpServerSettings")); //$NON-NLS-1$
                        // A null community string is shown as an empty field rather than passed to
                        // the bound control.
                        addBound(ScSnmpSettings.ScSnmpSettingsModifyMethod.gReadOnlyCommunityString, snmpSettings.getReadOnlyCommunityString() == null ? "" : snmpSettings //$NON-NLS-1$
                                .getReadOnlyCommunityString());
                        addBound(ScSnmpSettings.ScSnmpSettingsModifyMethod.gReadWriteCommunityString, snmpSettings.getReadWriteCommunityString() == null ? "" : snmpSettings //$NON-NLS-1$
                                .getReadWriteCommunityString());
                        // The running state selects both the status label and the link: a running
                        // agent shows True with a Stop link, a stopped one shows False with a
                        // Start link.
                        if (snmpSettings.isAgentRunning()) {
                            addComponentAsBound(ScSnmpSettings.gAgentRunning.getUiString(), CmlLabel.createMessage(ClientCatalog
                                    .getMessage("REPL_True"))); //$NON-NLS-1$
                            startStopAgent = CmlLabel.createMessage(ClientCatalog.getMessage("SC_StopAgent"),
                                                                    new MouseAdapter() {
                                                                        @Override
                                                                        public void mouseReleased(MouseEvent e) {
                                                                            // Pending edits are validated and written into
                                                                            // modifyMethod before the stop call, which receives
                                                                            // modifyMethod. When the call returns false, the
                                                                            // trap port is reset, and the refresh then reloads
                                                                            // the new running state.
                                                                            validateAndSetBounds();
                                                                            if (!ScSnmpSettingsDialog.stopAgent(modifyMethod, snmpSettings.getStopAgentMethod(ConnectionManager.getService()))) {
                                                                                resetTrap();
                                                                            }
                                                                            refreshUi();
                                                                        }
                                                                    });
                        }
                        else {
                            addComponentAsBound(ScSnmpSettings.gAgentRunning.getUiString(), CmlLabel.createMessage(ClientCatalog
                                    .getMessage("REPL_False"))); //$NON-NLS-1$
                            startStopAgent = CmlLabel.createMessage(ClientCatalog.getMessage("SC_StartAgent"),
                                                                    new MouseAdapter() {
                                                                        @Override
                                                                        public void mouseReleased(MouseEvent e) {
                                                                            // Same sequence as the stop link: edits are pushed
                                                                            // into modifyMethod first, the trap port is reset
                                                                            // when the start call returns false, then the tab is
                                                                            // reloaded.
                                                                            validateAndSetBounds();
                                                                            if (!ScSnmpSettingsDialog.startAgent(modifyMethod, snmpSettings.getStartAgentMethod(ConnectionManager.getService()))) {
                                                                                resetTrap();
                                                                            }
                                                                            refreshUi();
                                                                        }
                                                                    });
                        }
                        addComponentNoFill(startStopAgent);

                        // Trap Server info
                        addSection();

                        addBound(ScSnmpSettings.ScSnmpSettingsModifyMethod.gTrapCommunityString, snmpSettings.getTrapCommunityString() == null ? "" : snmpSettings //$NON-NLS-1$
                                .getTrapCommunityString());
                        addBound(ScSnmpSettings.ScSnmpSettingsModifyMethod.gTrapDestination, snmpSettings.getTrapDestination() == null ? "" : snmpSettings //$NON-NLS-1$
                                .getTrapDestination());
                        // The returned control is kept in trapPort, the only bound field that
                        // resetTrap restores.
                        trapPort = addBound(ScSnmpSettings.ScSnmpSettingsModifyMethod.gTrapPort, snmpSettings.getTrapPort());
                        // A missing trap type falls back to Snmpv1Trap so the choice list always
                        // has a selection.
                        addBound(ScSnmpSettings.ScSnmpSettingsModifyMethod.gTrapType, SnmpTrapTypeEnum.getList(), snmpSettings.getTrapType() == null ? SnmpTrapTypeEnum.Snmpv1Trap
                                : snmpSettings.getTrapType());

                        if (snmpSettings.isTrapRunning()) {
                            addComponentAsBound(ScSnmpSettings.gTrapRunning.getUiString(), CmlLabel.createMessage(ClientCatalog
                                    .getMessage("REPL_True"))); //$NON-NLS-1$
                            startStopTrap = CmlLabel.createMessage(ClientCatalog.getMessage("SC_StopTrap"),
                                                                   new MouseAdapter() {
                                                                       @Override
                                                                       public void mouseReleased(MouseEvent e) {
                                                                           // Trap stop follows the agent pattern: edits are
                                                                           // validated into modifyMethod, the trap port is
                                                                           // reset on a false result, and the tab is refreshed.
                                                                           validateAndSetBounds();
                                                                           if (!ScSnmpSettingsDialog.stopTrap(modifyMethod, snmpSettings.getStopTrapMethod(ConnectionManager.getService()))) {
                                                                               resetTrap();
                                                                           }
                                                                           refreshUi();
                                                                       }
                                                                   });
                        }
                        else {
                            addComponentAsBound(ScSnmpSettings.gTrapRunning.getUiString(), CmlLabel.createMessage(ClientCatalog
                                    .getMessage("REPL_False"))); //$NON-NLS-1$
                            startStopTrap = CmlLabel.createMessage(ClientCatalog.getMessage("SC_StartTrap"),
                                                                   new MouseAdapter() {
                                                                       @Override
                                                                       public void mouseReleased(MouseEvent e) {
                                                                           // Trap start uses the same validate, call,
                                                                           // reset-on-false, refresh sequence as the other
                                                                           // three links.
                                                                           validateAndSetBounds();
                                                                           if (!ScSnmpSettingsDialog.startTrap(modifyMethod, snmpSettings.getStartTrapMethod(ConnectionManager.getService()))) {
                                                                               resetTrap();
                                                                           }
                                                                           refreshUi();
                                                                       }
                                                                   });
                        }
                        addComponentNoFill(startStopTrap);

                        // Deprecated traps (version 6.3 and later)
                        addSection();

                        RallarelVersion version = sc.getVersion();
                        // Because && binds tighter than ||, this reads major > 6, or major 6 with
                        // minor >= 3. Version 6.3 passes, 6.2 fails, and 7.0 passes on the major
                        // test alone.
                        if (version.getMajor() > 6 || version.getMajor() == 6 && version.getMinor() >= 3) {
                            enableDeprecated = CmlApiBoundControl.createBound(ScSnmpSettings.ScSnmpSettingsModifyMethod.gEnableDeprecatedTraps, true,
                                                                              snmpSettings.isEnableDeprecatedTraps());
                            addBoundWithoutLabel(enableDeprecated);
                        }

                        // The copy-to-others option only appears for this provider, so on other
                        // connections the checkbox stays unticked and runApiMethod never copies
                        // settings.
                        if (ConnectionManager.getProvider() == ProviderEnum.EnterpriseManager) {
                            addSecondary(applyToSCsCheckBox);
                        }
                    }
                });
            }
        } catch (RallarelApiMethodException e) {
            // The failure is logged and not rethrown, so the panel keeps whatever controls and
            // fields it already had.
            ClientLoggingUtil.logException(e, 9);
        }
    }

    @Override
    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException {
        // Settings that never loaded leave modifyMethod null, so no modify call is made, but the
        // copy step below can still run.
        if (modifyMethod != null) {
            try {
                // The modify call is started asynchronously and tracked through handleAsyncTask
                // with the dialog's progress panel.
                handleAsyncTask(ConnectionManager.getService(), modifyMethod.startMethodAsync(), refreshPanel);
            } catch (RallarelApiMethodException e) {
                // The trap port is restored to its loaded value before rethrowing, so the dialog
                // still receives the error.
                resetTrap();
                throw e;
            }
        }

        // Copying happens only after this Storage Center's own modify call has finished without
        // throwing, and uses sc as the source for the others returned by the dialog.
        if (applyToSCsCheckBox.isSelected()) {
            Collection<StorageCenter> otherStorageCenters = scDialog.getOtherStorageCenters(sc);

            InheritSettingsUtil.inheritSnmpSettings(sc, otherStorageCenters, this, refreshPanel);
        }

        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Touches modifyMethod and trapPort without null checks, so it assumes the settings have
     * loaded and the controls were built. The port is reset only when the modify method holds a
     * trap port value.
     */
    private void resetTrap() {
        if (modifyMethod.isAttributeSet(ScSnmpSettings.ScSnmpSettingsModifyMethod.gTrapPort)) {
            trapPort.resetInitialValue();
        }
    }
}
