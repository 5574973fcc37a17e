package com.rallarel.client.fluidfs.tabs.filesystem;

import com.rallarel.client.fluidfs.tabs.FluidFsFileSystemTab;
import com.rallarel.ui.panels.CmlPanel;

/**
 * An object that can supply a panel for the file system tab.
 *
 * @see com.rallarel.ui.panels.CmlPanel
 */
public interface FluidFsFileSystemTabObject {

    /**
     * Creates a panel object for the given file system tab
     *
     * @param panelParent
     */
    CmlPanel getFileSystemPanel(FluidFsFileSystemTab panelParent);

}
