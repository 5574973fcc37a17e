/*
 * Checkbox table for picking HBAs on a storage center, with a toggle that hides Down HBAs and a
 * link for adding HBAs by hand. refreshUiData rebuilds the rows on every call. It fetches HBAs
 * from the service, filters out Down ones if the toggle is on, appends the manual entries, sorts
 * the rows and hands them to the table on the Swing event thread. Manual HBAs build up in
 * manualList for the panel's lifetime. The manual field carries only the newest one into the next
 * refresh so that it appears checked. getSelectedHbas reads whatever rows the table reports as
 * checked.
 */
package com.rallarel.client.storagecenter.dialogs.server;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.enums.ConnectivityEnum;
import com.rallarel.api.objects.storagecenter.ScServerHba;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.server.ScServerHbaUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;
import com.rallarel.ui.util.CmlApiUiObjectComparator;
import com.rallarel.ui.util.CmlUiConstants;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

public class HbaSelectPanel extends CmlPanel {
    private static final long serialVersionUID = 3629405236838365553L;

    StorageCenter                                storageCenter;
    CmlTablePanel<ScServerHba, ScServerHbaUi>    hbaTable;
    CmlCheckBox                                  upOnlyCheckBox;
    /**
     * Holds the HBA most recently returned by the manual-add dialog. refreshUiData reads it and
     * then sets it back to null.
     */
    ScServerHbaUi manual;
    /**
     * Stays null until the first manual add. refreshUiData skips it while null.
     */
    ArrayList<ScServerHbaUi> manualList;

    public HbaSelectPanel(StorageCenter sc) {
        super(new BoxLayout(null, BoxLayout.Y_AXIS), false, true, false);
        storageCenter = sc;

        hbaTable = new CmlTablePanel<ScServerHba, ScServerHbaUi>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(620, 250), true, false, true, false, false, null,
                ScServerHbaUi.getHbaSelectColumns());
        CmlPanel bottomPanel = new CmlPanel(new BoxLayout(null, BoxLayout.X_AXIS), false, false, true);
        bottomPanel.setBorder(CmlUiConstants.BORDER_WRAPPER);

        // Starts selected, so Down HBAs are hidden until the user clears the box.
        upOnlyCheckBox = CmlCheckBox.create(ClientCatalog.getMessage("SC_OnlyShowUp"), true);
        upOnlyCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refreshUi();
            }
        });

        CmlLabel manualButton = CmlLabel.createMessage(ClientCatalog.getMessage("SC_ManuallyAddhba"), new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // Passes the current manualList into the add dialog. A null result leaves the list
                // and the table as they are.
                manual = ScServerDialog.manualHba(manualList, storageCenter);
                if(manual!=null) {
                    if(manualList==null)
                        manualList = new ArrayList<ScServerHbaUi>();
                    manualList.add(manual);
                    refreshUi();
                }
            }
        });

        bottomPanel.add(manualButton);
        bottomPanel.add(Box.createGlue());
        bottomPanel.add(upOnlyCheckBox);
        
        add(hbaTable);
        add(bottomPanel);
        // Initial population of the table once both children have been added.
        refreshUi();
    }

    @Override
    public void refreshUiData() {
        if(storageCenter!=null) {
            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getScSerialNumber());
            if(service!=null) {
                Collection<ScServerHbaUi> hbaList = service.getScServerHbaListForServer(0);
                final ArrayList<ScServerHbaUi> displayList = new ArrayList<ScServerHbaUi>();
                for(ScServerHbaUi hba:hbaList) {
                    // Only the Down value is filtered out; every other connectivity value is
                    // shown. Manual HBAs are appended after this loop, so the toggle never hides
                    // them.
                    if(upOnlyCheckBox.isSelected()&&hba.getApiObject().getConnectivity().equals(ConnectivityEnum.Down))
                        continue;
                    displayList.add(hba);
                }
                if(manualList!=null)
                    displayList.addAll(manualList);
                // Sorts by port type first and uses connectivity to break ties. The sort covers
                // the manual entries too.
                CmlApiUiObjectComparator<ScServerHba> comparator = new CmlApiUiObjectComparator<ScServerHba>(true, new RallarelApiAttribute[]{ScServerHba.gPortType, ScServerHba.gConnectivity});
                Collections.sort(displayList, comparator);
                // A freshly added manual HBA is shown checked once
                final ArrayList<ScServerHbaUi> checkedList = new ArrayList<ScServerHbaUi>();
                // Clearing manual here means later refreshes, such as toggling the checkbox, pass
                // an empty checked list.
                if(manual!=null) {
                    checkedList.add(manual);
                    manual=null;
                }
                // The table update runs on the Swing event thread. The lists are final locals so
                // the Runnable can capture them.
                SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        hbaTable.updateTableWithCheckedList(displayList, checkedList);
                    }
                });
            }
        }
    }

    /**
     * Can include manual HBAs if their rows are checked.
     */
    public Collection<ScServerHbaUi> getSelectedHbas() {
        return hbaTable.getCheckedList();
    }

   
}
