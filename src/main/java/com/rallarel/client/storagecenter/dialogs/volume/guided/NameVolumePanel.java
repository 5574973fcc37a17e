/*
 * Provides one step of a guided volume-creation wizard. It collects either a single volume name
 * or, in multi mode, a base name and a volume count, along with notes and a target folder picked
 * from a tree. setupUi builds the controls once and queues their layout onto the Swing event
 * thread. runApiMethod validates the bound controls, and goForward checks the requested count
 * against a licensed limit before handing off to onOkay. The shared treePanel is created only in
 * setupUi, so fillVolumeFolderTree and getVolumeFolder rely on setupUi having run first.
 */
package com.rallarel.client.storagecenter.dialogs.volume.guided;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.objects.storagecenter.ScLicensedLimit;
import com.rallarel.api.objects.storagecenter.ScUserPreferences;
import com.rallarel.api.objects.storagecenter.ScVolume;
import com.rallarel.api.objects.storagecenter.ScVolumeFolder;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.StorageCenterUtil;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.dialogs.volume.ScVolumeFolderDialog;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeFolderUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.dialog.CmlWizardListener;
import com.rallarel.ui.dialog.bound.CmlApiBoundControl;
import com.rallarel.ui.dialog.bound.CmlApiStringBoundControl;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.panels.CmlTreePanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

public class NameVolumePanel extends CmlMethodDialogPanel implements CmlWizardListener {
    private static final long serialVersionUID = 784078358733636269L;

    private final StorageCenterUi sc;
	private final ScVolume.ScVolumeCreateMethod method;
	private final ScVolumeFolderUi volumeFolder;
	
	private CmlTreePanel treePanel;
    private CmlApiStringBoundControl baseNameField;

    /**
     * Read only in multi mode; in single mode getVolumeCount returns 1 no matter what this field
     * holds.
     */
    private final CmlNumberField volumeCountField = CmlNumberField.createIntField(2L, 1, false);

    /**
     * Set only after setupUi finishes without an API exception, so a failed setup is retried in
     * full on the next call.
     */
    boolean initialized = false;

    boolean isMultiple = false;

    public String getBaseVolumeName() {
        String retVal = "";
        // baseNameField is created only when isMultiple is set, which is why single mode returns
        // the empty string instead of touching it.
        if(isMultiple) retVal = baseNameField.getTextField().getText();
        return retVal;
    }
    public int getVolumeCount() {
        int count = 1;
        if(isMultiple) count = volumeCountField.getValue();
        return count;
    }

    /**
     * Leaves isMultiple false, so the panel shows a single-name field and reports a count of 1.
     */
    public NameVolumePanel(ScVolumeFolderUi volFolder,final ScVolume.ScVolumeCreateMethod createMethod, final StorageCenterUi storageCenter) {
        super("Name Volume",null,false);

        method = createMethod;
        volumeFolder = volFolder;
        sc = storageCenter;

        alwaysChanged=true;
        anyChanged = true;
    }

    public NameVolumePanel(ScVolumeFolderUi volFolder,final ScVolume.ScVolumeCreateMethod createMethod, final StorageCenterUi storageCenter, boolean isMulti) {
        super("Name Volume",null,false);

        method = createMethod;
        volumeFolder = volFolder;
        sc = storageCenter;
        isMultiple = isMulti;

        alwaysChanged=true;
        anyChanged = true;
    }
	
	public CmlDialog.CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel) {

        if(initialized == false) {
            try {
                if(isMultiple) {
                    // When the service is missing or returns no preferences, the base name falls
                    // back to the catalog's default new-volume text.
                    ScUserPreferences userPrefs = sc.getService() == null ? null : sc.getService().getScUserPreferences(true);
                    baseNameField = CmlApiBoundControl.createBound(ScUserPreferences.gBaseVolumeName, userPrefs == null ? ClientCatalog.getMessage("SC_NewVolume") : userPrefs.getBaseVolumeName());
                }
                // The tree is rooted at the folder with id 0 from the service looked up by this
                // Storage Center's serial number.
                treePanel=new CmlTreePanel(
                        CmlTreePanel.CmlTreeType.NORMAL,
                        StorageCentersManager.get().getScService(sc.getApiObject().getScSerialNumber()).getScVolumeFolder(0L),
                        true,
                        new Dimension(400,200)) ;

                // The tree is filled before a node is selected so that the folder being selected
                // already exists in it.
                fillVolumeFolderTree(false);
                setMethod(method);

                // An explicitly passed folder takes precedence over the folder already held by the
                // create method.
                if (volumeFolder!=null) {
                    treePanel.setSelected(volumeFolder);
                } else {
                    treePanel.setSelected(method.getVolumeFolder());
                }

                // Creates a folder under the currently selected node; on a non-null result the
                // tree is rebuilt from scratch and the new folder is selected, otherwise the tree
                // is left as is.
                final CmlButton createFolderButton = CmlButton.createHyperLinkButton(ClientCatalog.getMessage("SA_CreateFolder"), new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ScVolumeFolder folderRefresh = ScVolumeFolderDialog.createFolder((ScVolumeFolderUi)treePanel.getSelected(), sc.getApiObject());
                        if(folderRefresh!=null) {
                            treePanel.removeAllNodes();
                            fillVolumeFolderTree(false);
                            treePanel.setSelected(folderRefresh);

                        }
                    }
                });

                // The layout runs later on the event thread, so setupUi returns okay before these
                // controls are on screen; removeAll clears anything laid out earlier.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        removeAll();

                        addSection(ClientCatalog.getMessage("SC_VolumeId"));

                        if(isMultiple) {
                            addMessage(ClientCatalog.getMessage("SC_VolumeChangesOnSummary"));
                            addSection();
                            addComponentAsBound(ClientCatalog.getMessage("SC_VolumeCount"), volumeCountField);
                            addBound(baseNameField); // base name
                        } else {
                            addMessage(ClientCatalog.getMessage("SC_NameVolume"));
                            addSection();
                            addBound(ScVolume.ScVolumeCreateMethod.gName, method.getName());
                        }

                        addNotesBound(ScVolume.ScVolumeCreateMethod.gNotes, method.getNotes());

                        // Binds the create method's folder to the tree selection, starting from
                        // volumeFolder's API object or null when none was given.
                        addBound(CmlApiBoundControl.createBound(
                                ScVolumeFolder.class,
                                ScVolume.ScVolumeCreateMethod.gVolumeFolder,
                                treePanel,
                            (volumeFolder == null ? null : volumeFolder.getApiObject()),
                                false));

                        addMessageUnderComponent(ClientCatalog.getMessage("SC_VolumeFolderDescription"));

                        addComponentAsBound("", createFolderButton);
                    }
                });
            } catch (RallarelApiException e) {
                return CmlDialog.CmlDialogAnswer.error(e.getMessage(), e.getLocalizedMessage());
            }
            initialized = true;
        }
		return CmlDialog.CmlDialogAnswer.okay();
	}

    /**
     * Loads the volume node map from the service, keyed by Long, and lets the shared utility
     * populate treePanel from it; every caller in this panel passes false.
     */
    protected void fillVolumeFolderTree(final boolean includeVolumes){
        final StorageCenterService service = StorageCentersManager.get().getScService(sc.getApiObject().getSerialNumber());
        HashMap<Long, List<CmlApiScUiObject<? extends RallarelEmApiObject>>> volumesNodeHash = service.loadVolumesNode();
        StorageCenterUtil.fillVolumeFolderTree(treePanel, volumesNodeHash, volumeFolder, includeVolumes);
    }

    protected CmlDialog.CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel)throws RallarelApiMethodException {
        final CmlDialog.CmlDialogAnswer answer = validateAndSetBounds();

        // Any validation error is collapsed into a bare error answer, dropping the detail carried
        // by the original answer.
        if (answer.isHasError()) return CmlDialog.CmlDialogAnswer.error();

        return CmlDialog.CmlDialogAnswer.okay();
    }

    public boolean supportBackButton() {
        return true;
    }

    public boolean supportForwardButton() {
        return true;
    }

    public boolean supportSkipButton() {
        return false;
    }

    public CmlDialog.CmlDialogAnswer goBackward(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer skip(CmlProgressPanel refreshPanel) {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    public CmlDialog.CmlDialogAnswer setSelected() {
        return CmlDialog.CmlDialogAnswer.okay();
    }

    /**
     * Only multi mode checks a limit; single mode goes straight to onOkay.
     */
    public CmlDialog.CmlDialogAnswer goForward(CmlProgressPanel refreshPanel) {
        if(isMultiple) {
            long maxSize = 100; // used when no licensed volume limit is reported
            final int volumeLimitIndex = 8;
            StorageCenterService service = StorageCentersManager.get().getScService(sc.getApiObject().getSerialNumber());
            try {
                // If refreshing fails, the trace is printed and the check continues with whatever
                // limit list the service already holds.
                service.updateLimitList();
            } catch (RallarelApiMethodException e) {
                e.printStackTrace();
            }

            ScLicensedLimit[] limitList = service.getLimitList();
            if(limitList != null && limitList.length > 0) {
                // Every entry is scanned, so if several share volumeLimitIndex the last one's
                // limit wins; with no match the default of 100 stays.
                for (ScLicensedLimit limit : limitList) {
                    if (limit.getIndex() == volumeLimitIndex) {
                        maxSize = limit.getLimit();
                    }
                }
            }

            // The comparison is strict: with a limit of 100, a count of 99 proceeds but 100
            // returns the too-high error with 100 as its argument.
            if(volumeCountField.getValueLong() < maxSize) {
                return onOkay(refreshPanel);
            } else {
                return CmlDialog.CmlDialogAnswer.errorId("SC_VolumeCountTooHigh", ClientCatalog.getCatalog(), new Object[]{maxSize});
            }
        } else {
            return onOkay(refreshPanel);
        }
    }

    public String getForwardButtonLabel() {
        return null;
    }

    /**
     * The cast assumes the tree holds only folder nodes, and treePanel is null until setupUi has
     * run.
     */
    public ScVolumeFolderUi getVolumeFolder() {
	   return (ScVolumeFolderUi) treePanel.getSelected();
   }
	
    /**
     * Reads the notes from the create method rather than from the notes control, so it reflects
     * only what has been written into the method.
     */
    public String getNotes(){
        return method.getNotes();
    }


}
