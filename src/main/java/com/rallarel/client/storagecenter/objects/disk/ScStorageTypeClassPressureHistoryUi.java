/*
 * Wraps a storage type class pressure history record for table display and supplies one shared
 * column list and a chart value for each row. The column list is built once, under the class lock,
 * on the first getColumns call, and is then reused by every caller. The chart column gets its cell
 * content from the row's chartColumnXml. That value stays empty until setChartColumnXml is called,
 * so a row shows a blank chart cell until then.
 */
package com.rallarel.client.storagecenter.objects.disk;

import com.rallarel.api.objects.storagecenter.ScStorageTypeClassPressureHistory;
import com.rallarel.client.storagecenter.objects.CmlApiScUiObject;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiFuelBarColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlUiConstants;

import java.util.ArrayList;

public class ScStorageTypeClassPressureHistoryUi extends CmlApiScUiObject<ScStorageTypeClassPressureHistory> {
    /**
     * Shared by all instances; it is null until the first getColumns call fills it.
     */
    private static ArrayList<CmlApiUiColumn> columns;
    /**
     * Starts as an empty string rather than null, so the chart column returns an empty string for
     * rows never given chart XML.
     */
    private String chartColumnXml = "";

    public ScStorageTypeClassPressureHistoryUi() {
    }

    /**
     * synchronized stops two first callers from both building the list; every later caller gets
     * the same list object, so any change to it reaches every table using it.
     */
    public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList();
            columns.add(new CmlApiUiColumn(ScStorageTypeClassPressureHistory.gRaidLevel, 100));
            columns.add(new CmlApiUiColumn(ScStorageTypeClassPressureHistory.gDiskTrack, 100));
            // The 200-wide chart cell is filled from the row's own stored XML, not from a field of
            // the wrapped record.
            columns.add(new CmlApiUiFuelBarColumn(200, ClientCatalog.getMessage("Chart")) {
                public String getXml(CmlApiUiObject<?> object) {
                    String xml = "";
                    // Rows of any other type get an empty string instead of an error.
                    if (object instanceof ScStorageTypeClassPressureHistoryUi) {
                        xml = ((ScStorageTypeClassPressureHistoryUi) object).getChartColumnXml();
                    }

                    return xml;
                }
            });
            columns.add(new CmlApiUiColumn(ScStorageTypeClassPressureHistory.gAllocatedDiskSpace, 100, CmlUiConstants.COLOR_RALLAREL_VERY_LIGHT_BLUE));
            columns.add(new CmlApiUiColumn(ScStorageTypeClassPressureHistory.gUsedDiskSpace, 100, CmlUiConstants.COLOR_RALLAREL_BLUE));
            columns.add(new CmlApiUiColumn(ScStorageTypeClassPressureHistory.gMovingUpSpace, 100, CmlUiConstants.COLOR_RALLAREL_GREEN));
            columns.add(new CmlApiUiColumn(ScStorageTypeClassPressureHistory.gMovingDownSpace, 100, CmlUiConstants.COLOR_RALLAREL_ORANGE));
            columns.add(new CmlApiUiColumn(ScStorageTypeClassPressureHistory.gAllocatedVolumeSpace, 100));
            columns.add(new CmlApiUiColumn(ScStorageTypeClassPressureHistory.gUsedVolumeSpace, 100));
            columns.add(new CmlApiUiColumn(ScStorageTypeClassPressureHistory.gSavedVsRaidTenSpace, 100));
        }

        return columns;
    }

    /**
     * No icon is supplied for these rows.
     */
    public String getImageString() {
        return null;
    }

    public void setChartColumnXml(String xml) {
        this.chartColumnXml = xml;
    }

    public String getChartColumnXml() {
        return this.chartColumnXml;
    }
}
