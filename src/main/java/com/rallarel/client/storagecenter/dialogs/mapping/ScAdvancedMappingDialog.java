/*
 * Lets the user edit the advanced mapping settings for one volume and server pair, and gives back
 * the resulting ScAdvancedMapping. The static setAdvancedMapping entry points build the dialog,
 * which hosts an inner AdvancedMappingPanel around an ScAdvancedMappingPanel. When the user
 * confirms, runApiMethod validates the LUN, writes the panel values into its mapping and stores
 * that mapping on the dialog. The static method returns that stored mapping after OKAY, and
 * otherwise returns the argument it was given.
 */
package com.rallarel.client.storagecenter.dialogs.mapping;

import com.rallarel.api.communication.RallarelApiMethodException;
import com.rallarel.api.methodobjects.ScAdvancedMapping;
import com.rallarel.client.storagecenter.StorageCenterService;
import com.rallarel.client.storagecenter.objects.server.ScServerUi;
import com.rallarel.client.storagecenter.objects.volume.ScVolumeUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.dialog.CmlMethodDialogPanel;
import com.rallarel.ui.panels.CmlProgressPanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;

public class ScAdvancedMappingDialog extends CmlDialog
{
	private static final long serialVersionUID = -1241144571840454310L;
	
	/**
	 * Stays null until runApiMethod passes LUN validation; setAdvancedMapping reads it only when
	 * the dialog returns OKAY.
	 */
	private ScAdvancedMapping advancedMapping = null;
	
	/**
	 * Note the different parameter order: here service comes after fromMultiCreate, and
	 * forLiveVolume is always passed as false.
	 */
	public static ScAdvancedMapping setAdvancedMapping(ScAdvancedMapping advancedMapping, ScVolumeUi volume, ScServerUi server, ScServerUi lastServer, boolean formatting, boolean fromMultiCreate, StorageCenterService service)
	{
		return setAdvancedMapping(advancedMapping, volume, server, lastServer, formatting, service, false, fromMultiCreate);
	}
	
	public static ScAdvancedMapping setAdvancedMapping(ScAdvancedMapping advancedMapping, ScVolumeUi volume, ScServerUi server, ScServerUi lastServer, boolean formatting, StorageCenterService service, boolean forLiveVolume, boolean forMultiCreate)
	{
		ScAdvancedMappingDialog dialog = new ScAdvancedMappingDialog(advancedMapping, volume, server, lastServer, formatting, service, forLiveVolume, forMultiCreate);
		
		if (dialog.showDialog() == CmlDialogReturn.OKAY)
			return dialog.advancedMapping;
		else
			return advancedMapping;
	}
	
	protected ScAdvancedMappingDialog(ScAdvancedMapping advancedMapping, ScVolumeUi volume, ScServerUi server, ScServerUi lastServer, boolean formatting, StorageCenterService service, boolean forLiveVolume, boolean forMultiCreate)
	{
		// OKAY_ONLY gives a single confirm button; the size is 750x500 and the last argument is
		// the help identifier.
		super(CmlDialogType.DIALOG, CmlDialogOption.OKAY_ONLY, ClientCatalog.getMessage("SC_AdvancedMapping"), CmlUiUtil.getDimension(750, 500), "Advanced_Mapping_dialog");
		
		setDialogPanel(new AdvancedMappingPanel(advancedMapping, volume, server, lastServer, formatting, service, forLiveVolume, forMultiCreate));
	}
	
    private class AdvancedMappingPanel extends CmlMethodDialogPanel
    {
        private static final long serialVersionUID = 385060234006405699L;
        
		private final ScAdvancedMappingPanel panel;
        
        private AdvancedMappingPanel(ScAdvancedMapping advancedMapping, ScVolumeUi volume, ScServerUi server, ScServerUi lastServer, boolean formatting, StorageCenterService service, boolean forLiveVolume, boolean forMultiCreate)
        {
            super(new BorderLayout(), "AdvancedMapping", null);
            
            panel = new ScAdvancedMappingPanel(advancedMapping, volume, server, lastServer, formatting, service, forLiveVolume, forMultiCreate);
            add(panel, BorderLayout.CENTER);
        }
        
        @Override
        public CmlDialogAnswer setupUi(CmlProgressPanel refreshPanel)
        {
            return CmlDialogAnswer.okay();
        }

        protected CmlDialogAnswer runApiMethod(CmlProgressPanel refreshPanel) throws RallarelApiMethodException
        {
        	CmlDialogAnswer result = CmlDialogAnswer.okay();
        	
        	// The initial okay answer is replaced by the validation result, so an invalid LUN
        	// returns its error before any values are written and leaves advancedMapping
        	// untouched.
        	result = panel.validateLUNValue();
        	
        	if (result.isHasError())
        		return result;
        	
       		// The values must be pushed into the panel's mapping before getScAdvancedMapping reads
       		// it, or the stored mapping would miss the user's edits.
       		panel.setAdvancedMappingValues();
            advancedMapping = panel.getScAdvancedMapping();
        	
            return result;
        }
    }
}
