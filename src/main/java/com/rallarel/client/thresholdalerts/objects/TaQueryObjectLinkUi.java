/*
 * Supplies the table columns for rows that each wrap one threshold alert query result, one per
 * storage center object. Each row also keeps the alert type, object type and definition type
 * chosen by the caller. Those values are not in the result itself, yet they drive the object icon
 * and the max value suffix. The column list is static, built on first use and shared by every row.
 */
package com.rallarel.client.thresholdalerts.objects;

import com.rallarel.api.enums.ThresholdAlertDefinitionTypeEnum;
import com.rallarel.api.enums.ThresholdAlertObjectTypeEnum;
import com.rallarel.api.enums.ThresholdAlertTypeEnum;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.api.objects.thresholdalert.TaQueryObjectLink;
import com.rallarel.client.storagecenter.StorageCentersManager;
import com.rallarel.client.storagecenter.objects.sc.StorageCenterUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.menu.CmlMenu;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.util.CmlImageManager;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class TaQueryObjectLinkUi extends CmlApiUiObject<TaQueryObjectLink> {
	/**
	 * Class-wide and built lazily, so every row shares one menu and one column list rather than
	 * each instance making its own.
	 */
	private static CmlMenu<TaQueryObjectLink, TaQueryObjectLinkUi> menu;
	private static ArrayList<CmlApiUiColumn> columns;

    /**
     * Kept per row because the wrapped result does not carry them; the object column reads
     * selectedObjectType and the max value column reads selectedDefType.
     */
    protected final ThresholdAlertTypeEnum selectedType;
    protected final ThresholdAlertObjectTypeEnum selectedObjectType;
    protected final ThresholdAlertDefinitionTypeEnum selectedDefType;


	public TaQueryObjectLinkUi(TaQueryObjectLink obj, ThresholdAlertTypeEnum type, ThresholdAlertObjectTypeEnum objectType, ThresholdAlertDefinitionTypeEnum definition) {
		super(obj);
        this.selectedType = type;
        this.selectedObjectType = objectType;
        this.selectedDefType = definition;
	}
	
	/**
	 * Synchronized so two threads calling at once cannot both see null and build two lists; after
	 * the first call every caller gets the same list.
	 */
	public static synchronized ArrayList<CmlApiUiColumn> getColumns() {
		if ( columns == null ) {
			columns = new ArrayList<CmlApiUiColumn>();
			
			columns.add(new CmlApiUiColumn(TaQueryObjectLink.gLastTime,150, true));
            // The icon is looked up by the row's storage center serial number; when the manager
            // has no UI object for that serial the cell shows no icon instead of failing.
            columns.add(new CmlApiUiColumn(TaQueryObjectLink.gStorageCenter,150) {
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    // The cast assumes the table only holds TaQueryObjectLinkUi rows; any other
                    // row type would throw ClassCastException here and in the columns below.
                    TaQueryObjectLinkUi ui = (TaQueryObjectLinkUi) object;
                    StorageCenterUi sc = StorageCentersManager.get().getScUi(ui.getApiObject().getScSerialNumber());
                    if ( sc == null ) {
                        return null;
                    }
                    else {
                        return sc.getSmallImage();
                    }
                }
            });
            // The icon comes from the object type chosen for the query, not from the result, so
            // every row in one result set shows the same object icon.
            columns.add(new CmlApiUiColumn(TaQueryObjectLink.gScObjectName,400, ClientCatalog.getMessage("StorageCenterObject")) {
                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    TaQueryObjectLinkUi ui = (TaQueryObjectLinkUi) object;
                    return CmlImageManager.getInstance().getSmallImage(TaDefinitionUi.getObjectTypeImageStr(ui.selectedObjectType));
                }
            });
            // Sorting uses the raw max value while the cell text adds the definition's suffix, so
            // rows order by number rather than by formatted string.
            columns.add(new CmlApiUiColumn(TaQueryObjectLink.gMaxValue,80, false) {
                @Override
                public Comparable<?> getComparable(CmlApiObject<?> object) {
                    TaQueryObjectLinkUi ui = (TaQueryObjectLinkUi) object;
                    return ui.getApiObject().getMaxValue();
                }

                @Override
                public String getStringValue(CmlApiObject<?> object, boolean isCheckBox) {
                    TaQueryObjectLinkUi ui = (TaQueryObjectLinkUi) object;
                    return TaDefinitionUi.getPostFixValue(ui.selectedDefType, ui.getApiObject().getMaxValue());
                }
            });
            columns.add(new CmlApiUiColumn(TaQueryObjectLink.gOccurrenceCount,80, false));
		}
		return columns;
	}
	
	@Override
	public CmlMenu<TaQueryObjectLink, TaQueryObjectLinkUi> getMenu() {
		return getStaticMenu();
	}
	
	private static synchronized CmlMenu<TaQueryObjectLink, TaQueryObjectLinkUi> getStaticMenu() {
		if ( menu == null ) {
		}
		
		return menu;
	}

	@Override
	public String getImageString() {
		// Fixed image key, so every row uses the same threshold alert image whatever its type.
		return "threshold_alert";
	}

}
