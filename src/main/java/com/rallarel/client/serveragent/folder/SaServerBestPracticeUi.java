/*
 * Wraps a best-practice result for table display and supplies two lazily built column layouts
 * shared by all instances. getColumns shows name and multi-line details. getHostColumns puts a
 * host-server column in front of those two. That host column reads the server stored through
 * setHostServer. Rows shown with the host layout therefore need setHostServer called first, or the
 * icon and name lookups throw NullPointerException.
 */
package com.rallarel.client.serveragent.folder;

import com.rallarel.api.objects.serveragent.SaServer;
import com.rallarel.api.objects.serveragent.SaServerBestPractice;
import com.rallarel.client.storagecenter.dialogs.hostsetup.HostSetupServerUi;
import com.rallarel.client.util.ClientCatalog;
import com.rallarel.ui.object.CmlApiUiColumn;
import com.rallarel.ui.object.CmlApiUiObject;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class SaServerBestPracticeUi extends CmlApiUiObject<SaServerBestPractice> {

	/**
	 * Each list is built once on the first call to its synchronized getter and then returned to
	 * every caller as the same shared instance.
	 */
	private static ArrayList<CmlApiUiColumn> columns = null;
	private static ArrayList<CmlApiUiColumn> hostColumns = null;

	private HostSetupServerUi hostServer;
	
	public SaServerBestPracticeUi(SaServerBestPractice obj) {
		super(obj);
	}

    public synchronized static ArrayList<CmlApiUiColumn> getHostColumns() {
        if (hostColumns == null) {
            hostColumns = new ArrayList<CmlApiUiColumn>();
            // The host column sorts by the server's name text; its icon comes from the host
            // server's small image.
            hostColumns.add(new CmlApiUiColumn(SaServer.gName, 200, ClientCatalog.getMessage("SA_HostServer")) {
                @Override
                public Comparable<?> getComparable(CmlApiUiObject<?> object) {
                    return getStringValue(object);
                }

                @Override
                public ImageIcon getIcon(CmlApiUiObject<?> object) {
                    SaServerBestPracticeUi ui = (SaServerBestPracticeUi) object;
                    return ui.hostServer.getSmallImage();
                }

                @Override
                public String getStringValue(CmlApiUiObject<?> object) {
                    SaServerBestPracticeUi ui = (SaServerBestPracticeUi) object;
                    return ui.hostServer.getApiObject().getName();
                }
            });
            hostColumns.add(new CmlApiUiColumn(SaServerBestPractice.gName, 175));
            // Details get a 520-wide multi-line column so long text wraps rather than truncating
            // in one row.
            hostColumns.add(new CmlApiUiColumn(SaServerBestPractice.gDetails, 520, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE));
        }
        return hostColumns;
    }

    public synchronized static ArrayList<CmlApiUiColumn> getColumns()
    {
        if(columns == null)
        {
            columns = new ArrayList<CmlApiUiColumn>();
            columns.add(new CmlApiUiColumn(SaServerBestPractice.gName, 175));
            columns.add(new CmlApiUiColumn(SaServerBestPractice.gDetails, 520, null, false, CmlApiUiColumn.CmlApiUiColumnType.MULTILINE));
        }
        return columns;
    }

	public void setHostServer(HostSetupServerUi hostServer) {
		this.hostServer = hostServer;
	}

	public HostSetupServerUi getHostServer() {
		return hostServer;
	}

	@Override
	public String getImageString() {
		// Returns null rather than an image key for these rows.
		return null;
	}
}
