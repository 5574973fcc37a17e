/*
 * Shows an OK/Apply/Cancel dialog for editing an existing NAS volume's settings, laid out as a
 * tabbed panel with a general tab and a security tab. The static entry point builds the dialog and
 * reports whether it ended with OK. The tabbed panel rebuilds its tabs in refreshUiData. It looks
 * up the cluster's service, reads its capabilities and NAS volume folder list, and creates one
 * modify method from the volume. That same method is passed to both tabs, so edits made in either
 * tab go into a single method object.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.objects.fluidfs.FluidFsCapabilities;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.FluidFsService;
import com.rallarel.client.fluidfs.dialogs.fluidfsnasvolumefolder.AbstractVolumeDialog;
import com.rallarel.client.fluidfs.objects.FluidFsClusterUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeFolderUi;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlDialogPanel;
import com.rallarel.ui.dialog.CmlTabbedDialogPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * The Class FluidFsNasVolumeModifyDialog.  Edits an existing Volume object.
 * 
 * @see AbstractVolumeDialog
 * 
 */
public class FluidFsNasVolumeModifyDialog extends AbstractVolumeDialog
{
    private static final long serialVersionUID = 3964563928188548035L;
    private final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi;
    private FluidFsNasVolume fieldFluidFsNasVolume;

    /**
     * Modify a fluid FS NAS volume.
     * 
     * @param inputFluidFsNasVolumeUi
     *            the object
     * @param cluster
     *            the cluster
     * @return true if the dialog was confirmed
     */
    public static boolean modifyFluidFsNasVolume(FluidFsNasVolumeUi inputFluidFsNasVolumeUi, FluidFsClusterUi cluster) {
        // Returns true only when the dialog ends with OK.
        FluidFsNasVolumeModifyDialog dialog = new FluidFsNasVolumeModifyDialog(inputFluidFsNasVolumeUi, cluster);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    /**
     * Instantiates a new fluid FS NAS volume modify dialog.
     * 
     * @param inputFluidFsNasVolumeUi
     *            the object
     * @param cluster
     *            the cluster
     */
    private FluidFsNasVolumeModifyDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi, FluidFsClusterUi cluster) {
        // The cluster is passed on to AbstractVolumeDialog along with the title, which is the
        // catalog text plus the volume name in brackets.
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_APPLY_CANCEL, ClientCatalog.getMessage("NAS_EditNASVolumeSettings") + " [" + inputFluidFsNasVolumeUi.getApiObject().getName() + "]", CmlUiUtil.getDimension(880, 620), "Edit_Settings_NAS_Volume_v3_dialog", cluster);
        fieldFluidFsNasVolumeUi = inputFluidFsNasVolumeUi;

        if (fieldFluidFsNasVolumeUi != null)
            fieldFluidFsNasVolume = fieldFluidFsNasVolumeUi.getApiObject();
        else
            fieldFluidFsNasVolume = null;

        // The tabbed panel is built only after fieldFluidFsNasVolume is assigned, because it
        // receives the volume directly.
        FluidFsNasVolumeTabbedEditPanel panel = new FluidFsNasVolumeTabbedEditPanel(cluster, fieldFluidFsNasVolume);

        setDialogPanel(panel);
    }

    private class FluidFsNasVolumeTabbedEditPanel extends CmlTabbedDialogPanel {

        private static final long serialVersionUID = 3947032908620647154L;
        private final FluidFsNasVolume volume;
        private final FluidFsClusterUi cluster;
        private final ArrayList<CmlDialogPanel> panels = new ArrayList<CmlDialogPanel>();

        public FluidFsNasVolumeTabbedEditPanel(FluidFsClusterUi cluster, FluidFsNasVolume volume) {
            // The last argument is true whenever the default locale is anything other than en_US.
            super(null, null, true, true, !Locale.getDefault().toString().equals(LanguageLocaleEnum.en_US.toString()));
            this.cluster = cluster;
            this.volume = volume;
            // cluster and volume are assigned before refreshUi because refreshUiData reads both.
            refreshUi();
        }

        @Override
        public void refreshUiData() {
            // The current tab is remembered so that setPanels can select it again after the tabs
            // are rebuilt.
            String selected = getSelected();
            FluidFsCapabilities capabilities = null;
            FluidFsService service = FluidFsManager.get().getFluidFsService(volume.getClusterId());
            try {
                // If the capabilities cannot be read, the stack trace is printed and both tabs
                // receive null capabilities.
                capabilities = service.getCapabilities();
            } catch (RallarelApiException e) {
                e.printStackTrace();
            }            
            Collection<FluidFsNasVolumeFolderUi> nasVolumeFolderList = service.getFluidFsNasVolumeFolderList();
            // The list is cleared first so that each refresh replaces the tabs instead of
            // appending duplicates.
            this.panels.clear();
            // ===General panel ==
            FluidFsNasVolume.FluidFsNasVolumeModifyMethod modifyMethod = volume.getModifyMethod(ConnectionManager.getService());

            // The general tab and the security tab receive the same modifyMethod instance.
            panels.add(new FluidFsNasVolumeGeneralPanel(cluster, volume, capabilities, nasVolumeFolderList, modifyMethod));

            // ===security panel ==
            panels.add(new FluidFsNasVolumeSecurityPanel(cluster, volume, capabilities, modifyMethod));

            this.setPanels(panels, selected);
        }

        @Override
        public void afterApply() {
            // Only defers to the base behaviour after Apply.
            super.afterApply();
        }
    }

}
