/*
 * Base dialog for disk-related dialogs that keeps the storage center it was opened for. The
 * shorter constructor fixes the dialog type to DIALOG and delegates to the full one, which passes
 * the display settings to CmlDialog and then stores the storage center.
 */
package com.rallarel.client.storagecenter.dialogs.disk;

import com.rallarel.api.objects.storagecenter.ScDiskFolder;
import com.rallarel.api.objects.storagecenter.StorageCenter;
import com.rallarel.client.storagecenter.objects.disk.ScDiskFolderUi;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.util.CmlUiDimension;

public abstract class AbstractDiskDialog extends CmlDialog
{
    //privates
    private static final long serialVersionUID = 8988011369834405228L;

    protected StorageCenter storageCenter = null;
    /**
     * Both folder fields start null and nothing here assigns them, so subclasses must set them
     * before reading them.
     */
    protected ScDiskFolder folder = null;
    protected ScDiskFolderUi defaultFolder = null;

    protected AbstractDiskDialog(CmlDialogOption options, final String title, final CmlUiDimension size, final String advisor, StorageCenter sc)
    {
        this(CmlDialogType.DIALOG, options, title, size, advisor, sc);
    }

    protected AbstractDiskDialog(CmlDialogType type, CmlDialogOption options, final String title, final CmlUiDimension size, final String advisor, StorageCenter sc)
    {
        super(type, options, title, size, advisor);
        storageCenter = sc;
    }
}
