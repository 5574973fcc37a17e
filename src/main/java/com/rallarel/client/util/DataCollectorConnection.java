/*
 * Parses a data collector's host and port, either from a "host:port" string or from an XML node
 * with multiComHost and multiComPort children, and records in fromOld which form was used. The
 * fields start as an empty host and Client.DEFAULT_PORT, so a part that is missing or fails to
 * parse keeps its default. Parsing errors are logged and shown in a dialog instead of being
 * thrown.
 */
package com.rallarel.client.util;

import com.rallarel.client.Client;
import com.rallarel.common.util.Util;
import com.rallarel.common.util.xml.Node;
import com.rallarel.ui.util.CmlUiUtil;

import java.util.ArrayList;

public class DataCollectorConnection
{
    private String ipHost = "";
    private int port = Client.DEFAULT_PORT;

    /**
     * Fixed at 3033 and only returned by getOldPort; neither constructor reads it.
     */
    private final int oldPort = 3033;
    private boolean fromOld = false;

    public DataCollectorConnection(String iConnection)
    {
        try
        {
            String[] splits = Util.splitString(iConnection, ':');
            if (splits.length > 0)
                this.ipHost = splits[0].trim();
            // For "server:3033" the host becomes "server" and the port 3033; a non-numeric port
            // part leaves the default port in place.
            if (splits.length > 1 && Util.isNumeric(splits[1].trim()))
                this.port = Integer.parseInt(splits[1].trim());
            this.fromOld = false;
        }
        catch (Exception ex)
        {
            ClientLoggingUtil.logException(ex, 3);
            CmlUiUtil.showExceptionDialog(ex);
        }
    }

    public DataCollectorConnection(Node iConnection)
    {
        try
        {
            ArrayList<Node> rootChildren = iConnection.getChildNodes();
            for (Node node : rootChildren)
            {
                // Names match case-insensitively and a later duplicate child overwrites an earlier
                // one; a non-numeric port text throws before fromOld is set, so it stays false.
                if (node.getName().equalsIgnoreCase("multiComHost"))
                    this.ipHost = node.getText().trim();
                else if (node.getName().equalsIgnoreCase("multiComPort"))
                    this.port = Integer.parseInt(node.getText().trim());
            }
            this.fromOld = true;
        }
        catch (Exception ex)
        {
            ClientLoggingUtil.logException(ex, 3);
            CmlUiUtil.showExceptionDialog(ex);
        }
    }

    public String getIpHost()
    {
        return this.ipHost;
    }

    public int getPort()
    {
        return this.port;
    }

    public boolean isFromOld()
    {
        return fromOld;
    }

    public int getOldPort()
    {
        return oldPort;
    }
}
