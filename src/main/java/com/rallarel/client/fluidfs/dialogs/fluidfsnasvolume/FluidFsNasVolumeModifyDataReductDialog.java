/*
 * Presents a dialog that edits a NAS volume's data reduction settings. These settings are whether
 * reduction is on, dedup versus dedup with compression, the minimum days since access and since
 * modification for a file to qualify, and rehydrate on read. The static entry point builds the
 * dialog, and its inner panel gets a modify method from the volume and keeps it in the outer field
 * method. Setting up the UI first reads the cluster's data reduction configuration, then creates
 * the controls from the volume's current values and lays them out. On OK, runApiMethod copies the
 * control values into that method and starts it asynchronously.
 */
package com.rallarel.client.fluidfs.dialogs.fluidfsnasvolume;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.enums.FluidFsOptimizationFilterModeEnumEnum;
import com.rallarel.api.enums.FluidFsOptimizationTypeEnumEnum;
import com.rallarel.api.objects.fluidfs.FluidFsDataReductionConfiguration;
import com.rallarel.api.objects.fluidfs.FluidFsNasVolume;
import com.rallarel.client.fluidfs.FluidFsManager;
import com.rallarel.client.fluidfs.objects.filesystem.FluidFsNasVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.client.util.ConnectionManager;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlRadioButton;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.bound.CmlApiBooleanBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

public class FluidFsNasVolumeModifyDataReductDialog extends CmlDialog
{
    private static final long serialVersionUID = 3964563928188548035L;
    private final FluidFsNasVolumeUi fieldFluidFsNasVolumeUi;
    private FluidFsNasVolume fieldFluidFsNasVolume;
    private FluidFsNasVolume.FluidFsNasVolumeModifyMethod method;
    

    /**
     * Returns true only when the dialog ends with OK; any other result gives false.
     */
    public static boolean modifyNasVolumeDataReductSettings(FluidFsNasVolumeUi inputFluidFsNasVolumeUi)
    {
        FluidFsNasVolumeModifyDataReductDialog dialog = new FluidFsNasVolumeModifyDataReductDialog(inputFluidFsNasVolumeUi);
        return dialog.showDialog() == CmlDialogReturn.OKAY;
    }

    private FluidFsNasVolumeModifyDataReductDialog(FluidFsNasVolumeUi inputFluidFsNasVolumeUi)
    {
        // The title is the catalog text followed by the volume name in brackets, such as "...
        // [vol1]".
        super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_CANCEL, ClientCatalog.getMessage("NAS_EditDataReduct") + " [" + inputFluidFsNasVolumeUi.getApiObject().getName() + "]", CmlUiUtil.getDimension(700, 400), "Edit_Data_Reduction_v3_dialog");
        fieldFluidFsNasVolumeUi = inputFluidFsNasVolumeUi;
        
        if (fieldFluidFsNasVolumeUi != null)
            fieldFluidFsNasVolume = fieldFluidFsNasVolumeUi.getApiObject();
        else
            fieldFluidFsNasVolume = null;

        // The panel is created last because its constructor reads fieldFluidFsNasVolume to get the
        // modify method.
        setDialogPanel(new FluidFsNasVolumeModifyPanel());
    }
    
    protected class FluidFsNasVolumeModifyPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = 6040469573794286759L;
        private CmlCheckBox dataReductionBox;
        private CmlRadioButton dedupButton;
        private CmlRadioButton dedupCompressButton;
        private CmlApiBooleanBoundControl rehydrateBound;
        /**
         * Whether the volume's cluster has data reduction on. It stays false if reading the
         * cluster configuration fails, and it decides whether clusterDataReductionWarning is
         * shown.
         */
        private boolean clusterAlsoDataReduction = false;
        
        private CmlNumberField  accessedField;
        private CmlNumberField  modifiedField;
        protected CmlLabel rehydrateLabel;
        
        private CmlLabel archiveLabel;

        private final CmlLabel clusterDataReductionWarning = CmlLabel.createWarningMessage(ClientCatalog.getMessage("NAS_DataReductWarning"));

        private FluidFsNasVolumeModifyPanel()
        {
            super("Modify", null);
            // The method is kept in the outer dialog's field, so runApiMethod fills the same
            // object that setMethod registers here.
            method = fieldFluidFsNasVolume.getModifyMethod(ConnectionManager.getService());
            setMethod(method);
        }

        private void createControls()
        {
            FluidFsOptimizationTypeEnumEnum optType = fieldFluidFsNasVolume.getDataReductionMethod();

            dataReductionBox = CmlCheckBox.create(ClientCatalog.getMessage("NAS_Enabled"), fieldFluidFsNasVolume.isDataReductionEnabled());
            ButtonGroup group = new ButtonGroup();
            // Both radio buttons start unselected and one is then selected to match the volume's
            // current method. If that method is neither Dedup nor DedupAndCompression, neither
            // button is selected.
            dedupButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_Deduplication"), false, group);
            
            dedupCompressButton = CmlRadioButton.create(ClientCatalog.getMessage("NAS_DedupCompression"),false, group);

            if(optType.equals(FluidFsOptimizationTypeEnumEnum.Dedup))
                dedupButton.setSelected(true);
            else if(optType.equals(FluidFsOptimizationTypeEnumEnum.DedupAndCompression))
                dedupCompressButton.setSelected(true);
            
            // archiveLabel is created only in archive mode, and addControls treats it being
            // non-null as the signal to show the archive section instead of the age fields.
            if(fieldFluidFsNasVolume.getDataReductionFilterMode().equals(FluidFsOptimizationFilterModeEnumEnum.ArchiveMode))
            {
                archiveLabel = CmlLabel.createLabel(ClientCatalog.getMessage("NAS_Enabled"));
            }

            accessedField = CmlNumberField.createIntField(fieldFluidFsNasVolume.getExcludeFilesByAccessTime(), 5, false);
            modifiedField = CmlNumberField.createIntField(fieldFluidFsNasVolume.getExcludeFilesByModificationTime(), 5, false);
            
            // The checkbox starts from the volume's current rehydrate-on-read value.
            rehydrateBound = CmlApiBoundControl.createBound(FluidFsNasVolume.FluidFsNasVolumeModifyMethod.gRehydrateOnRead, false, fieldFluidFsNasVolume.isRehydrateOnRead());
            rehydrateLabel = CmlLabel.createMultiLineLabel(ClientCatalog.getMessage("NAS_RehydrateInfo"), 400);
            
            ActionListener listener = new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    setupControls();
                }
            };
            // Each toggle of the reduction checkbox re-applies setupControls, so the dependent
            // controls follow the checkbox.
            dataReductionBox.addActionListener(listener);

            // Applies the initial enabled and visible states from the volume's current values.
            setupControls();
        }

        private void setupControls()
        {
            // The warning is shown only when the box is checked and the cluster has reduction off.
            // For example, with the cluster off and the box checked it is visible, and with the
            // cluster on it stays hidden either way.
            clusterDataReductionWarning.setVisible(!clusterAlsoDataReduction && dataReductionBox.isSelected());
            if(dataReductionBox.isSelected())
            {
                dedupButton.setEnabled(true);
                dedupCompressButton.setEnabled(true);
                accessedField.setEnabled(true);
                modifiedField.setEnabled(true);
                // While reduction is enabled, rehydrate on read is locked and unchecked.
                // Unchecking reduction enables it again but does not restore its earlier value.
                rehydrateBound.setEnabled(false);
                rehydrateBound.setSelected(false);
            }
            else
            {   
                dedupButton.setEnabled(false);
                dedupCompressButton.setEnabled(false);
                accessedField.setEnabled(false);
                modifiedField.setEnabled(false);
                rehydrateBound.setEnabled(true);
            }
            // Archive mode overrides the branch above, so both age fields are disabled whatever
            // the checkbox state.
            if(fieldFluidFsNasVolume.getDataReductionFilterMode().equals(FluidFsOptimizationFilterModeEnumEnum.ArchiveMode))
            {
                accessedField.setEnabled(false);
                modifiedField.setEnabled(false);
            }

        }

        private void addControls()
        {
            // The layout is the general section, then the rehydrate subsection with the warning,
            // then either the archive section or the file age section.
            addSection(ClientCatalog.getMessage("SC_GENERAL"));
            addComponentAsBound(ClientCatalog.getMessage("NAS_DataReduction"), dataReductionBox);
            addComponentAsBound(ClientCatalog.getMessage("NAS_DataReductionType"), dedupButton);
            addComponentAsBound("", dedupCompressButton);
            
            addSubSection("");
            addBound(rehydrateBound);
            addMessageMultiLine(ClientCatalog.getMessage("NAS_RehydrateInfo"), 500);
            addComponent(clusterDataReductionWarning);
            
            if(archiveLabel != null)
            {
                addSection(ClientCatalog.getMessage("NAS_ArchiveMode"));
                addComponent(archiveLabel);
            }
            else
            {
                addSection(ClientCatalog.getMessage("NAS_FilesEligibleForReduction"));
                addComponentAsBound(ClientCatalog.getMessage("NAS_MinimumDaysSinceAccess"), accessedField);
                addComponentAsBound(ClientCatalog.getMessage("NAS_MinimumDaysSinceModification"), modifiedField);
            }
        }

        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            try
            {
            	// The cluster configuration must be read before createControls, because the
            	// setupControls call inside it uses clusterAlsoDataReduction to set the warning's
            	// visibility.
            	FluidFsDataReductionConfiguration config = FluidFsManager.get().getFluidFsCluster(fieldFluidFsNasVolume.getClusterId()).getApiObject().getDataReductionConfiguration(ConnectionManager.getService());
                clusterAlsoDataReduction = config.isEnableDataReduction();
            }
            catch (RallarelApiException e)
            {
                // On failure the error is shown and setup continues with clusterAlsoDataReduction
                // false, so the warning appears whenever the box is checked.
                CmlUiUtil.showExceptionDialog(e);
            }
            catch (RallarelApiMethodException e)
            {
                CmlUiUtil.showExceptionDialog(e);
            }
            // addControls runs after createControls because it reads the created fields and relies
            // on archiveLabel already being decided.
            createControls();
            addControls();
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
            validateControls();
            method.setDataReductionEnabled(dataReductionBox.isSelected());
            
            // If neither radio button is selected, the reduction method is left unset on the
            // method.
            if(dedupButton.isSelected())
                method.setDataReductionMethod(FluidFsOptimizationTypeEnumEnum.Dedup);
            else if(dedupCompressButton.isSelected())
                method.setDataReductionMethod(FluidFsOptimizationTypeEnumEnum.DedupAndCompression);
            
            // The current values of both age fields are sent even when those fields are disabled.
            method.setExcludeFilesByAccessTime(accessedField.getValueLong());
            method.setExcludeFilesByModificationTime(modifiedField.getValueLong());
            
            // The method is started asynchronously, and the returned task is handed to
            // handleAsyncTask along with the refresh panel.
            handleAsyncTask(ConnectionManager.getService(), method.startMethodAsync(), refreshPanel);
            return CmlDialogAnswer.okay();
        }
        private void validateControls()
        {
            
        }
    }
}
