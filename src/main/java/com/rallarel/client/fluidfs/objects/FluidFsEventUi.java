/*
 * Presents FluidFS enterprise-manager events in the client through two routes: a details panel for
 * a single event, and a list of columns for event tables. getDetailsPanel returns an attribute
 * panel with one column that shows severity, instance name, message, last and first occurrence,
 * occurrence count and details in that order. getBasicColumns builds its column list on the first
 * call and hands back that same list on every later call.
 */
package com.rallarel.client.fluidfs.objects;

import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.objects.enterprisemanager.EmEvent;
import com.rallarel.client.event.objects.EmEventUi;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.panels.CmlApiAttributePanel;
import com.rallarel.ui.panels.CmlApiObjectPanel;
import com.rallarel.ui.panels.CmlPanel;

import java.util.ArrayList;

public class FluidFsEventUi extends EmEventUi {

    // Constructor
    public FluidFsEventUi(EmEvent obj) {
        super(obj);
    }

    @Override
    public CmlPanel getDetailsPanel(CmlPanel parentpanel) {
        return new FluidFsEventDetailsPanel(this, parentpanel);
    }

    private static class FluidFsEventDetailsPanel extends CmlApiObjectPanel<EmEvent, FluidFsEventUi> {
        private static final long serialVersionUID = 4090155686369291505L;

        protected FluidFsEventDetailsPanel(FluidFsEventUi obj, CmlPanel parentpanel) {
            super(obj);
        }

        @Override
        protected CmlApiAttributePanel getAttributePanel() {

            // The panel has one column, and all seven attributes go into column 1 in the order
            // they are passed, so reordering the arguments reorders the display.
            CmlApiAttributePanel attrPanel = new CmlApiAttributePanel(getApiObj(), 1);
            attrPanel.addAttributes(1, getApiObj(), EmEvent.gSeverity, RallarelApiObject.gInstanceName, EmEvent.gMessage, EmEvent.gLastOccurrence,
                    EmEvent.gFirstOccurrence, EmEvent.gNumberOccurrences, EmEvent.gDetails);
            return attrPanel;
        }
    }

    // Setup the basic columns for the tables
    public static synchronized ArrayList<CmlApiUiColumn> getBasicColumns() {

        // The method is synchronized and checks for null, so concurrent first callers cannot build
        // the list twice. Every caller gets the same shared list, which means a change made
        // through one caller shows up in every table that uses it.
        if (basicColumns == null) {
            basicColumns = new ArrayList<CmlApiUiColumn>();
            // Column order here is the table's column order: last occurrence, severity, message,
            // first occurrence, count.
            basicColumns.add(new CmlApiUiColumn(EmEvent.gLastOccurrence, 125, false));
            basicColumns.add(new CmlApiUiEmEventSeverityColumn(EmEvent.gSeverity));
            // The message column is the widest at 450 and uses the MULTILINE type. Its anonymous
            // subclass returns true from isShowFullLengthAtExport, which the other columns here do
            // not override.
            basicColumns.add(new CmlApiUiColumn(EmEvent.gMessage, 450, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE) {
                @Override
                public boolean isShowFullLengthAtExport() {
                    return true;
                }
            });
            basicColumns.add(new CmlApiUiColumn(EmEvent.gFirstOccurrence, 125, false));
            basicColumns.add(new CmlApiUiColumn(EmEvent.gNumberOccurrences, 125, false));
        }
        return basicColumns;
    }

}
