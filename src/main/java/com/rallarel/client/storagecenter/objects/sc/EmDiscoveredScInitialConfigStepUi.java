/*
 * Wraps one initial-configuration step of a discovered storage center for table display. It is
 * named by the step text and has no image. Its shared column set shows the step text and a status
 * column whose icon follows the status: red for Failed, green for Complete, a "current" marker for
 * InProgress, and blank otherwise.
 */
package com.rallarel.client.storagecenter.objects.sc;

import com.rallarel.api.enums.EmDiscoveredScInitialConfigStepStatusEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.methodobjects.EmDiscoveredScInitialConfigStep;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.object.CmlBasicApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class EmDiscoveredScInitialConfigStepUi extends CmlBasicApiUiObject
{
    private final EmDiscoveredScInitialConfigStep step;
    
    public EmDiscoveredScInitialConfigStepUi(EmDiscoveredScInitialConfigStep step)
    {
    	// The step text becomes the display name, and the second argument is an empty string.
    	super(step.getStep(), "");
        this.step = step;
    }
    
    public EmDiscoveredScInitialConfigStep getObject()
    {
        return this.step;
    }
    
    @Override
    public String getImageString()
    {
        return "";
    }
    
    /**
     * Builds the two columns once and returns the same list on every call. The static lock keeps
     * concurrent first calls from building it twice. Callers share and could change this single
     * list.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() 
    {
        if (columns == null) 
        {
        	columns = new ArrayList<CmlApiUiColumn>();
        	columns.add(new CmlApiUiColumn(EmDiscoveredScInitialConfigStep.gStep, 200) 
            {
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    return ((EmDiscoveredScInitialConfigStepUi)object).getObject().getStep();
                }
            });
        	
        	columns.add(
                    new CmlApiUiColumn(
                       EmDiscoveredScInitialConfigStep.gStatus,
                        120, true) {

                        public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                            return ((EmDiscoveredScInitialConfigStepUi)object).getObject().getStatus().getUiString();
                        }
                        @Override
                        public ImageIcon getIcon(CmlApiUiObject<?> object) {
                            EmDiscoveredScInitialConfigStepUi initialConfigStep = (EmDiscoveredScInitialConfigStepUi) object;
                            EmDiscoveredScInitialConfigStepStatusEnum status = initialConfigStep.getObject().getStatus();
                            // Any status other than the three checked, including null, falls
                            // through to the blank image.
                            if (status == EmDiscoveredScInitialConfigStepStatusEnum.Failed)
                                return CmlImageManager.getInstance().getMiscImage("status_red");
                            else if (status == EmDiscoveredScInitialConfigStepStatusEnum.Complete)
                                return CmlImageManager.getInstance().getMiscImage("status_green");
                            else if (status == EmDiscoveredScInitialConfigStepStatusEnum.InProgress)
                                return CmlImageManager.getInstance().getMiscImage("current");
                            else
                                return CmlImageManager.getInstance().getMiscImage("blank");
                        }
                });
        }
        
        return columns;
    }
    /**
     * Starts as null so the first getColumns call builds it.
     */
    private static ArrayList<CmlApiUiColumn> columns = null;
}
