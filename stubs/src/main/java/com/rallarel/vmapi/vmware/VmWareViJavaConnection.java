// Stand-in for a VMware host (vCenter or ESXi) the client sets up; it reports what it is given.
package com.rallarel.vmapi.vmware;

import com.rallarel.sacommon.SaUtil;
import com.rallarel.vmapi.VirtualCluster;
import com.rallarel.vmapi.VirtualHost;
import com.rallarel.vmapi.VirtualPort;
import com.rallarel.vmapi.VirtualPortGroup;
import com.rallarel.vmapi.VirtualServerConnection;
import com.rallarel.vmapi.vmware.methods.VmWareMethod;
import com.rallarel.vmapi.vmware.methods.VmWareMethodException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A connection to one VMware host. The stand-in does not speak the vSphere protocol: it checks
 * that the host name resolves and then reports a single stand-alone host under the name it was
 * given, with the software iSCSI adapter every such host has (its initiator named after the host)
 * and one network port at the address the name resolves to; no best practices it could know of.
 * Methods run on that host change what it reports. A name that the stand-in's list of vCenters
 * (/standin/vmware-vcenters.txt) names is a vCenter instead: it reports the clusters and hosts listed for it.
 */
public class VmWareViJavaConnection {

	private final VirtualServerConnection connection;
	private ArrayList<VirtualCluster> clusters;
	private boolean connected = false;

	private VmWareViJavaConnection(VirtualServerConnection connection) {
		this.connection = connection;
	}

	public static VmWareViJavaConnection createVMWareConnection(VirtualServerConnection connection) {
		return new VmWareViJavaConnection(connection);
	}

	public String getUrl() {
		boolean https = connection.getAttributeBoolean(VirtualServerConnection.ATTRIndex_UseHttps);
		String host = connection.getAttributeString(VirtualServerConnection.ATTRIndex_HostName);
		if (host.indexOf(':') >= 0) {
			host = "[" + host + "]";
		}
		return (https ? "https://" : "http://") + host + "/sdk";
	}

	/** Connects; reconnect forces a new connection when one is already open. */
	public void connect(boolean reconnect) throws VmWareMethodException {
		if (connected && !reconnect) {
			return;
		}
		String host = connection.getAttributeString(VirtualServerConnection.ATTRIndex_HostName).trim();
		if (host.length() == 0) {
			throw new VmWareMethodException("No host name given");
		}
		boolean vCenter = !vCenterClusters(host).isEmpty();
		try {
			if (!vCenter) {
				InetAddress.getByName(host);
			}
		} catch (UnknownHostException ex) {
			throw new VmWareMethodException("Unknown host: " + host, ex);
		}
		connection.setAttribute(VirtualServerConnection.ATTRIndex_MulitHost, vCenter);
		connected = true;
		SaUtil.debugLog("Connected to " + getUrl() + " as "
				+ connection.getAttributeString(VirtualServerConnection.ATTRIndex_UserName), host, 3);
	}

	public void disconnect() {
		connected = false;
	}

	/** The clusters with their hosts; found once per connection, later calls give the same objects. */
	public ArrayList<VirtualCluster> getClusterInformation(boolean includeHostDetails) throws VmWareMethodException {
		checkConnected();
		String name = connection.getAttributeString(VirtualServerConnection.ATTRIndex_HostName).trim();
		if (clusters == null && connection.getAttributeBoolean(VirtualServerConnection.ATTRIndex_MulitHost)) {
			clusters = new ArrayList<VirtualCluster>();
			for (String[] line : vCenterClusters(name)) {
				VirtualCluster cluster = new VirtualCluster();
				cluster.setAttribute(VirtualCluster.ATTRIndex_Name, line[1]);
				cluster.setAttribute(VirtualCluster.ATTRIndex_IsCluster, true);
				for (String hostName : line[2].split(",")) {
					cluster.getHostList().add(standAloneHost(hostName.trim()));
				}
				clusters.add(cluster);
			}
		}
		if (clusters == null) {
			VirtualCluster standAlone = new VirtualCluster();
			standAlone.setAttribute(VirtualCluster.ATTRIndex_Name, name);
			standAlone.setAttribute(VirtualCluster.ATTRIndex_IsCluster, false);
			standAlone.getHostList().add(standAloneHost(name));
			clusters = new ArrayList<VirtualCluster>();
			clusters.add(standAlone);
		}
		return clusters;
	}

	/** A host as the stand-in reports it, under the name. */
	private static VirtualHost standAloneHost(String name) {
		VirtualHost host = new VirtualHost();
		host.setAttribute(VirtualHost.ATTRIndex_Name, name);
		String address = addressOf(name);
		VirtualPortGroup network = new VirtualPortGroup();
		network.setAttribute(VirtualPortGroup.ATTRIndex_PortKey, 0L);
		network.setAttribute(VirtualPortGroup.ATTRIndex_PortName, "vmk0");
		network.setAttribute(VirtualPortGroup.ATTRIndex_IpAddress, address);
		host.getNicList().add(network);
		VirtualPort iscsi = new VirtualPort();
		iscsi.setAttribute(VirtualPort.ATTRIndex_Key, "iscsi-" + name);
		iscsi.setAttribute(VirtualPort.ATTRIndex_Device, "vmhba64");
		iscsi.setAttribute(VirtualPort.ATTRIndex_Model, "iSCSI Software Adapter");
		iscsi.setAttribute(VirtualPort.ATTRIndex_iSCSI, true);
		iscsi.setAttribute(VirtualPort.ATTRIndex_iSCSIName, "iqn.1998-01.com.vmware:" + name.toLowerCase(Locale.ENGLISH));
		iscsi.setAttribute(VirtualPort.ATTRIndex_IpAdressList, new String[] { address });
		iscsi.getPortGroupList().add(network);
		host.getPortList().add(iscsi);
		return host;
	}

	/** The clusters the stand-in's list of vCenters gives the vCenter of the name: vCenter, cluster, host names. */
	private static List<String[]> vCenterClusters(String name) {
		List<String[]> lines = new ArrayList<String[]>();
		InputStream in = VmWareViJavaConnection.class.getResourceAsStream("/standin/vmware-vcenters.txt");
		if (in == null) {
			return lines;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] parts = line.split("\\|");
				if (!line.startsWith("#") && parts.length == 3 && parts[0].trim().equalsIgnoreCase(name)) {
					lines.add(new String[] { parts[0].trim(), parts[1].trim(), parts[2].trim() });
				}
			}
		} catch (IOException ex) {
			SaUtil.debugLog("The list of vCenters could not be read: " + ex, name, 1);
		}
		return lines;
	}

	/** Gathers the hosts if not done yet; the stand-in knows no further attributes to set on them. */
	public void setVmWareServerAttributes() throws VmWareMethodException {
		checkConnected();
		getClusterInformation(false);
		SaUtil.debugLog("Server attributes set", connection.getAttributeString(VirtualServerConnection.ATTRIndex_HostName), 3);
	}

	public void runMethod(VmWareMethod method) throws VmWareMethodException {
		checkConnected();
		getClusterInformation(false);
		method.run(this);
		SaUtil.debugLog("Ran " + method.getClass().getSimpleName() + " on host " + method.getHostName(),
				connection.getAttributeString(VirtualServerConnection.ATTRIndex_HostName), 3);
	}

	/** The host of this connection with the name, ignoring case; null when there is none. */
	public VirtualHost findHost(String name) {
		if (clusters == null || name == null) {
			return null;
		}
		for (VirtualCluster cluster : clusters) {
			for (VirtualHost host : cluster.getHostList()) {
				if (host.getAttributeString(VirtualHost.ATTRIndex_Name).equalsIgnoreCase(name.trim())) {
					return host;
				}
			}
		}
		return null;
	}

	/** The address the host name resolves to (connect has checked that it does). */
	private static String addressOf(String name) {
		try {
			return InetAddress.getByName(name).getHostAddress();
		} catch (UnknownHostException ex) {
			return name;
		}
	}

	private void checkConnected() throws VmWareMethodException {
		if (!connected) {
			throw new VmWareMethodException("Not connected to " + getUrl());
		}
	}
}
