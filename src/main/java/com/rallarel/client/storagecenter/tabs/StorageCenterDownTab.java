/*
 * Summary replacement shown when a storage center is down. It builds an attribute panel with a
 * system-down section, the connection error attribute, and a link that reconnects to this storage
 * center.
 */
package com.rallarel.client.storagecenter.tabs;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterPanel;
import com.rallarel.client.storagecenter.dialogs.storagecenter.storagecenterdialog.StorageCenterDialog;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.util.CmlImageManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class StorageCenterDownTab extends StorageCenterPanelTab {

	private static final long serialVersionUID = 4808436135819691234L;

	public StorageCenterDownTab(final StorageCenterPanel viewer) {
		super(viewer, new BorderLayout(), "STORE_Summary", "PAN_SysSummaryDesc", null, true, "Storage_Center_Summary_tab_down");
		final CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(viewer.getService().getSc().getApiObject(), false);
		attrPanel.addSection(ClientCatalog.getMessage("PAN_SystemDown"));
		final CmlButton moreDetails = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("DIA_ReconnecttoStorageCenter"), CmlImageManager.getInstance().getMiscImage("wizard_forward"), false, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Reconnects using the same storage center object whose attributes this panel
				// displays.
				StorageCenterDialog.reconnectStorageCenter(viewer.getService().getSc());
			}
		});

		// Only the connection error attribute is listed, under the system-down section.
		attrPanel.addAttributes(new RallarelApiAttribute[]{StorageCenter.gConnectionError});

		attrPanel.addSection();
		attrPanel.addComponent(moreDetails);
		add(attrPanel, BorderLayout.CENTER);
	}

}
