/*
 * Shown for a storage center that still needs its initial configuration. It builds one attribute
 * panel for the center's API object, with a message chosen by whether the current user is a volume
 * manager. Only such users also get a hyperlink button, and that button opens the initial
 * configuration dialog only when the service reports that automatic configuration is supported.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.client.Client;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.initialconfig.mirage.ScMirageInitialConfigurationDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.WebHelpUtil;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.panels.CmlApiAttributePanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StorageCenterNeedsConfigTab extends StorageCenterPanelTab {

    private static final long serialVersionUID = 4808436135819691234L;

    /**
     * @param viewer
     */
    public StorageCenterNeedsConfigTab(final StorageCenterPanel viewer) {
        super(viewer, new BorderLayout(), "STORE_Summary", "PAN_SysSummaryDesc", null, true,
                WebHelpUtil.TAB_STORAGECENTER_NEEDSCONFIG);

        // Read once at construction, so a later change in the user's role does not change the
        // message or the button until a new tab is built.
        final boolean configAllowed = Client.isUserVolumeManager();
        final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(viewer.getService().getSc().getApiObject(),
                false);
        if (configAllowed) {
            attrPanel.addSection(ClientCatalog.getMessage("SC_RequiresInitialConfig",
                    viewer.getService().getSc().getApiObject().getName()));
        } else {
            attrPanel.addSection(ClientCatalog.getMessage("SC_RequiresInitialConfigEmReporter",
                    viewer.getService().getSc().getApiObject().getName()));
        }
        // The button is always created but is only placed on the panel when configAllowed is true.
        final CmlButton moreDetails = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SC_LaunchInitialConfg"),
                new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // When automatic configuration is not supported, a click does nothing.
                        if (viewer.getService().getCapabilities().isAutomaticConfigurationSupported()) {
                            ScMirageInitialConfigurationDialog.configureSc(viewer.getService().getSc());
                        }
                    }
                });
        // The empty section sits between the message and the link button.
        attrPanel.addSection();
        if (configAllowed) {
            attrPanel.addComponent(moreDetails);
        }
        this.add(attrPanel, BorderLayout.CENTER);
    }

}
