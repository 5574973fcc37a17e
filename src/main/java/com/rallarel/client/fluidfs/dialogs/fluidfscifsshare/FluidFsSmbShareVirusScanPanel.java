/*
 * Builds the "Virus Scan" tab of an SMB share modify dialog. The first time the tab is selected,
 * it creates controls bound to fields of the share modify method, seeded from the share's current
 * values, and refreshUiData lays them out on the Swing event thread. Two checkboxes decide whether
 * their matching exclusion lists (file extensions and directories) can be edited. runApiMethod
 * starts the modify method asynchronously and keeps the share it returns, and afterApply rebuilds
 * the controls from that share. Every control field stays null until createControls has run.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfscifsshare;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.objects.fluidfs.FluidFsSmbShare;
import com.rallarel.api.types.StorageSize;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanelListener;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStorageSizeBound;
import com.rallarel.ui.dialog.bound.CmlApiStringArrayBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class FluidFsSmbShareVirusScanPanel extends CmlMethodDialogPanel implements CmlTabbedDialogPanelListener
{

    private static final long serialVersionUID = 700203362705742342L;
    private FluidFsSmbShare share;
    /**
     * Set on the first tab selection so the controls are built only once that way; afterApply
     * rebuilds them without checking this flag.
     */
    private boolean beenSelected = false;
    /**
     * The modify method that every bound control writes into; runApiMethod starts this same
     * method.
     */
    final private FluidFsSmbShare.FluidFsSmbShareModifyMethod method;
    private CmlApiBooleanBoundControl uiAntiVirusInput = null;
    private CmlApiBooleanBoundControl uiEnableAvExtensionsFiltersInput = null;
    private CmlApiStringArrayBoundControl uiAvExtensionsInput = null;
    private CmlApiBooleanBoundControl uiAvDisallowReadForLargefilesInput = null;
    private CmlApiStorageSizeBound uiAvDisallowReadForLargefilesSizeInput = null;
    private CmlApiBooleanBoundControl uiEnableAvExcludeDirsFiltersInput = null;
    private FluidFsBoundMultiFolderSelect uiAvExcludeDirsInput = null;
    private final FluidFsNasVolumeUi nasVolumeUi;

    public FluidFsSmbShareVirusScanPanel(FluidFsSmbShare inputShare, FluidFsSmbShare.FluidFsSmbShareModifyMethod FluidFsSmbShareModifyMethod, FluidFsNasVolumeUi nasVolumeUi)
    {
        // The string is the tab title; the method is passed on to the superclass as well as kept
        // in the field.
        super(FluidFsSmbShareModifyMethod, "Virus Scan", null, true);
        share = inputShare;
        method = FluidFsSmbShareModifyMethod;
        this.nasVolumeUi = nasVolumeUi;
    }

    public void setTabSelected()
    {
        // controls are built lazily the first time the tab is shown
        if (!beenSelected)
        {
            beenSelected = true;

            createControls();
            refreshUi();
        }
    }

    private void createControls()
    { 
        // Each createBound ties a control to one field of the modify method and seeds it from the
        // share's current value.
        uiAntiVirusInput = CmlApiBoundControl.createBound(FluidFsSmbShare.FluidFsSmbShareModifyMethod.gVirusScan, share.isVirusScan());
        uiEnableAvExtensionsFiltersInput = CmlApiBoundControl.createBound(FluidFsSmbShare.FluidFsSmbShareModifyMethod.gEnableVirusScanExtensionExclusion, true, share.isEnableVirusScanExtensionExclusion());
        // The listener refers to uiAvExtensionsInput, which is only assigned further down. This
        // works because the listener runs on user clicks, after createControls has finished.
        uiEnableAvExtensionsFiltersInput.getCheckBox().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (uiEnableAvExtensionsFiltersInput.isSelected()) {
                    uiAvExtensionsInput.setEnabled(true);
                }
                else {
                    uiAvExtensionsInput.setEnabled(false);
                }
            }
        });
        uiAvExtensionsInput = CmlApiBoundControl.createBound(FluidFsSmbShare.FluidFsSmbShareModifyMethod.gExtensionsExcludedFromScan, share.getExtensionsExcludedFromScan(), CmlApiStringArrayBoundControl.ControlType.TABLE);
        uiEnableAvExcludeDirsFiltersInput = CmlApiBoundControl.createBound(FluidFsSmbShare.FluidFsSmbShareModifyMethod.gEnableVirusScanDirectoryExclusion, true, share.isEnableVirusScanDirectoryExclusion());
        uiEnableAvExcludeDirsFiltersInput.getCheckBox().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (uiEnableAvExcludeDirsFiltersInput.isSelected()) {
                    uiAvExcludeDirsInput.setEnabled(true);
                }
                else {
                    uiAvExcludeDirsInput.setEnabled(false);
                }
            }
        });
        uiAvDisallowReadForLargefilesInput = CmlApiBoundControl.createBound(FluidFsSmbShare.FluidFsSmbShareModifyMethod.gDenyUnscannedLargeFiles, true, share.isDenyUnscannedLargeFiles());
        // The size control offers only Blocks, Bytes and KB as units.
        uiAvDisallowReadForLargefilesSizeInput = CmlApiBoundControl.createBound(FluidFsSmbShare.FluidFsSmbShareModifyMethod.gAntiVirusLargeFileSize, share.getAntiVirusLargeFileSize(), new StorageSize.StorageSizeType[] {StorageSize.StorageSizeType.Blocks, StorageSize.StorageSizeType.Bytes, StorageSize.StorageSizeType.KB});
        // The folder selector also receives the NAS volume UI and the share's path, along with the
        // current excluded directories.
        uiAvExcludeDirsInput = new FluidFsBoundMultiFolderSelect(FluidFsSmbShare.FluidFsSmbShareModifyMethod.gDirectoriesExcludedFromScan, share.getDirectoriesExcludedFromScan(), CmlApiStringArrayBoundControl.ControlType.TABLE, this.nasVolumeUi, share.getPath());
        // The listeners fire only on clicks, so the starting enabled state must come from the
        // share here. For example, if extension exclusion is off, the extensions table starts
        // disabled.
        if (!share.isEnableVirusScanExtensionExclusion()) {
            uiAvExtensionsInput.setEnabled(false);
        }
        if (!share.isEnableVirusScanDirectoryExclusion()) {
            uiAvExcludeDirsInput.setEnabled(false);
        }
    }

    @Override
    public void refreshUiData()
    {
        // Swing components are changed on the event thread. removeAll runs first, so repeated
        // refreshes do not add the controls twice. The add order sets the order in which controls
        // appear.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                removeAll();
                addBound(uiAntiVirusInput);
                addBound(uiAvDisallowReadForLargefilesInput);
                addBound(uiAvDisallowReadForLargefilesSizeInput);
                addBound(uiEnableAvExtensionsFiltersInput);
                addBound(uiAvExtensionsInput);
                addBound(uiEnableAvExcludeDirsFiltersInput);
                addBound(uiAvExcludeDirsInput);
            }

        });
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
    {
        // The share returned by the async task replaces the field, so the next createControls
        // seeds the controls from the values after the change.
        share = handleAsyncTaskWithObjectReturn(FluidFsSmbShare.class, ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Rebuilds and re-lays out the controls from the updated share. It runs createControls even if
     * the tab was never selected.
     */
    protected void afterApply()
    {
        createControls();
        refreshUi();
    }
    
    public String getWebHelpLocation() {
        // Key for the help topic of this tab.
        return "Virus_Scan_Tab";
    }
}
