/*
 * Checkbox table panel that lets the user pick unmanaged disks of one storage center, optionally
 * only those allowed for secure data. The constructor seeds the remembered selection from the
 * caller's list, builds the table and calls refreshUi; refreshUiData fills the table from the
 * center's disk map together with that selection. Each selection change replaces the remembered
 * list with a copy of the checked rows, and getSelectedDisks hands that list back.
 */
package com.rallarel.client.storagecenter.dialogs.disk;

import com.rallarel.api.enums.DiskControlTypeEnum;
import com.rallarel.api.objects.storagecenter.ScDisk;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.disk.ScDiskUi;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.panels.CmlTablePanel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DiskSelectPanel extends CmlPanel
{


    private static final long serialVersionUID = 4847477119423963402L;

    private final StorageCenter storageCenter;
    private final CmlTablePanel<ScDisk, ScDiskUi> diskTable;
    private final boolean secureDataOnly;
    /**
     * Starts as the caller's list itself, not a copy, until the first selection change replaces it
     * with a new ArrayList.
     */
    private List<ScDiskUi> selectedDiskList;

    public DiskSelectPanel(List<ScDiskUi> selectedDisks, boolean secureDataOnly, StorageCenter sc)
    {
        super(new BoxLayout(null, BoxLayout.Y_AXIS), false, false, false);

        storageCenter = sc;
        this.secureDataOnly = secureDataOnly;
        selectedDiskList = selectedDisks;

        diskTable = new CmlTablePanel<>(CmlTablePanel.CmlTableType.CHECKBOX, new Dimension(750, 350), true, false, true, false, true, null, ScDiskUi.getDiskFolderWithoutSpareColumns());
        add(diskTable);

        diskTable.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Copying means later changes to the table do not alter a list already returned by
                // getSelectedDisks.
                selectedDiskList = new ArrayList<>(diskTable.getCheckedList());
            }
        });


        refreshUi();
    }


    @Override
    public void refreshUiData()
    {
        // With no storage center, or no service registered for its serial number, the table is
        // left as it was.
        if (storageCenter != null)
        {
            StorageCenterService service = StorageCentersManager.get().getScService(storageCenter.getSerialNumber());
            if( service != null )
            {
                List<ScDiskUi> unmanagedDiskList = new ArrayList<>();
                Map<Long, ScDiskUi> allDisks = service.getScDiskHash();
                Iterator<Map.Entry<Long, ScDiskUi>> iterator = allDisks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, ScDiskUi> mapEntry = iterator.next();
                    ScDiskUi value = mapEntry.getValue();
                    // Keeps a disk only if it is unmanaged and, when secureDataOnly is set, also
                    // allows secure data; e.g. an unmanaged disk without secure-data support is
                    // listed when secureDataOnly is false and dropped when it is true.
                    if (value.getApiObject().getControlType() == DiskControlTypeEnum.Unmanaged && (!secureDataOnly || value.getApiObject().isSecureDataAllowed())) {
                        unmanagedDiskList.add(value);
                    }
                }
                // The remembered selection goes in with the rows so the table can show those disks
                // as checked again after a refresh.
                diskTable.updateTableWithCheckedList(unmanagedDiskList, selectedDiskList );
            }
        }
    }


    /**
     * Returns the constructor's list, which may be null, until the user changes the selection.
     */
    public List<ScDiskUi> getSelectedDisks()
    {
        return selectedDiskList;
    }
}
