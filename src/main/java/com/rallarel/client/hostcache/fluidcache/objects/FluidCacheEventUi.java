/*
 * Shows an enterprise-manager event in the fluid-cache client with its own details panel, which
 * lists a fixed set of event attributes.
 */
package com.rallarel.client.hostcache.fluidcache.objects;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.client.event.objects.EmEventUi;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;

public class FluidCacheEventUi
        extends EmEventUi
{
    public FluidCacheEventUi(EmEvent obj)
    {
        super(obj);
    }

    /**
     * Builds a new panel on every call, bound to this event wrapper.
     */
    public CmlPanel getDetailsPanel()
    {
        return new FluidCacheEventDetailsPanel(this);
    }

    private static class FluidCacheEventDetailsPanel
            extends CmlApiObjectPanel<EmEvent, FluidCacheEventUi>
    {
        /**
         * Kept fixed so serialized panels stay compatible across builds of this class.
         */
        private static final long serialVersionUID = -1415933762645657525L;

        protected FluidCacheEventDetailsPanel(FluidCacheEventUi obj)
        {
            super(obj);
        }

        protected CmlApiAttributePanel getAttributePanel()
        {
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);

            // Attributes appear in array order: severity, instance name, message, last and first
            // occurrence, occurrence count, then details.
            attrPanel.addAttributes(1, getApiObj(), new RallarelApiAttribute[] { EmEvent.gSeverity,
                    RallarelApiObject.gInstanceName, EmEvent.gMessage, EmEvent.gLastOccurrence,
                    EmEvent.gFirstOccurrence, EmEvent.gNumberOccurrences, EmEvent.gDetails });

            return attrPanel;

        }
    }

}
