// Stand-in for the native host-setup library; it reports this machine's host information where Java can read it.
package com.dell.storage.setupapi;

import com.rallarel.setupapi.IscsiTargetLogin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Host set-up calls. Information comes from what Java can read on this machine: system
 * properties, network interfaces, the Linux iSCSI initiator file and Fibre Channel entries in
 * sysfs, the Windows MPIO tool's presence. Changes to the operating system (installing MPIO,
 * changing settings) are not made and are answered with an error. Turning iSCSI on gives the host
 * an initiator name where it has none; the iSCSI logins and reachability checks send nothing on the
 * network: a target is reachable from an adapter whose subnet holds it, and a login goes to the
 * Storage Center through the client's Data Collector connection and is kept as a session of this host.
 */
public class RSWLibJava {

	private static final int ISCSI_PORT = 3260;
	private static final Path LINUX_INITIATOR_FILE = Paths.get("/etc/iscsi/initiatorname.iscsi");
	private static final Path LINUX_FC_HOSTS = Paths.get("/sys/class/fc_host");

	/** The initiator name iSCSI was turned on with, where the host had none. */
	private static String iscsiInitiatorName = "";
	/** The iSCSI targets this host is logged in to ("address:port", with the adapter's address). */
	private static final List<String> sessions = new ArrayList<String>();

	private RSWLibJava() {
	}

	// ---------------------------------------------------------------- questions (1 = yes, 0 = no)

	public static ApiResult is32BitOs() {
		String arch = System.getProperty("os.arch", "");
		boolean is64 = arch.contains("64") || System.getenv("PROCESSOR_ARCHITEW6432") != null;
		return new ApiResult(is64 ? 0 : 1, arch);
	}

	/** Yes for a Windows administrator or the Unix root user. */
	public static ApiResult isAdminRightsAvailable() {
		try {
			if (isWindows()) {
				Class<?> ntSystem = Class.forName("com.sun.security.auth.module.NTSystem");
				Object system = ntSystem.getDeclaredConstructor().newInstance();
				String[] groups = (String[]) ntSystem.getMethod("getGroupIDs").invoke(system);
				for (String group : groups) {
					if ("S-1-5-32-544".equals(group)) {
						return new ApiResult(1, "");
					}
				}
				return new ApiResult(0, "");
			}
			Class<?> unixSystem = Class.forName("com.sun.security.auth.module.UnixSystem");
			Object system = unixSystem.getDeclaredConstructor().newInstance();
			Method getUid = unixSystem.getMethod("getUid");
			return new ApiResult(((Number) getUid.invoke(system)).longValue() == 0 ? 1 : 0, "");
		} catch (Exception ex) {
			return new ApiResult(0, ex.toString());
		}
	}

	/** Yes when the host has an iSCSI initiator name set up. */
	public static ApiResult isIscsiConfigured() {
		return new ApiResult(readInitiatorName().length() > 0 ? 1 : 0, "");
	}

	/** Yes on Windows when the MPIO tool (mpclaim.exe) is present. */
	public static ApiResult isMsMpioInstalled() {
		if (!isWindows()) {
			return new ApiResult(0, "MPIO is a Windows feature");
		}
		String root = System.getenv("SystemRoot");
		File mpclaim = new File((root == null ? "C:\\Windows" : root) + "\\System32\\mpclaim.exe");
		return new ApiResult(mpclaim.isFile() ? 1 : 0, "");
	}

	/** No: this library does not install operating system features. */
	public static ApiResult supportsInstallingMpio() {
		return new ApiResult(0, "Installing MPIO is not supported by this library");
	}

	// ---------------------------------------------------------------- information (0 = success)

	public static ApiResult getHostInfo(IrswHostInfo info) {
		String osName = System.getProperty("os.name", "");
		try {
			info.hostName = InetAddress.getLocalHost().getHostName();
		} catch (IOException ex) {
			String name = System.getenv(isWindows() ? "COMPUTERNAME" : "HOSTNAME");
			if (name == null) {
				return new ApiResult(1, "Unable to get the host name: " + ex.getLocalizedMessage());
			}
			info.hostName = name;
		}
		info.osName = osName;
		info.osFamily = isWindows() ? "Windows" : osName.toLowerCase(Locale.ENGLISH).contains("mac") ? "Mac" : osName;
		info.servicePack = "";
		info.productType = isWindows() ? (osName.contains("Server") ? "Server" : "WorkStation") : "";
		StringBuilder addresses = new StringBuilder();
		try {
			for (NetworkInterface ni : upInterfaces()) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						addresses.append(address.getHostAddress()).append(';');
					}
				}
			}
		} catch (SocketException ex) {
			return new ApiResult(1, "Unable to read the network interfaces: " + ex.getLocalizedMessage());
		}
		info.ipV4Addresses = addresses.toString();
		info.initiatorName = readInitiatorName();
		return new ApiResult(0, "");
	}

	/** The Fibre Channel ports listed in the Linux sysfs; none where that cannot be read. */
	public static ApiResult getHostHbas(IrswHostHbaVec hbas) {
		hbas.clear();
		if (!Files.isDirectory(LINUX_FC_HOSTS)) {
			return new ApiResult(0, "");
		}
		try {
			List<Path> hosts = new ArrayList<Path>();
			try (java.util.stream.Stream<Path> stream = Files.list(LINUX_FC_HOSTS)) {
				stream.sorted().forEach(hosts::add);
			}
			for (Path host : hosts) {
				String portName = readFirstLine(host.resolve("port_name"));
				if (portName.length() == 0) {
					continue;
				}
				String wwn = portName.startsWith("0x") ? portName.substring(2) : portName;
				StringBuilder withColons = new StringBuilder();
				for (int i = 0; i < wwn.length(); i += 2) {
					if (withColons.length() > 0) {
						withColons.append(':');
					}
					withColons.append(wwn, i, Math.min(i + 2, wwn.length()));
				}
				String description = readFirstLine(host.resolve("symbolic_name"));
				hbas.add(new IrswHostHba(withColons.toString(), "FC", description.length() > 0 ? description : host.getFileName().toString()));
			}
		} catch (IOException ex) {
			return new ApiResult(1, "Unable to read " + LINUX_FC_HOSTS + ": " + ex.getLocalizedMessage());
		}
		return new ApiResult(0, "");
	}

	/** Every address of every network adapter that is up, loopback left out. */
	public static ApiResult getHostAdapters(IrswHostAdapterVec adapters) {
		adapters.clear();
		try {
			for (NetworkInterface ni : upInterfaces()) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					String text = address.getHostAddress();
					int zone = text.indexOf('%');
					if (zone >= 0) {
						text = text.substring(0, zone);
					}
					int family = (address instanceof Inet6Address) ? IrswHostAdapter.AF_INET6 : IrswHostAdapter.AF_INET;
					adapters.add(new IrswHostAdapter(ni.getName(), ni.getDisplayName(), text, family, ni.getIndex()));
				}
			}
		} catch (SocketException ex) {
			return new ApiResult(1, "Unable to read the network interfaces: " + ex.getLocalizedMessage());
		}
		return new ApiResult(0, "");
	}

	/** Updates the host needs; this library knows of none it could check. */
	public static ApiResult getHotFixes(IrswHostHotFixesVec hotFixes, String filter) {
		hotFixes.clear();
		return new ApiResult(0, "");
	}

	/** The host settings checked for the storage; this library knows of none it could read. */
	public static ApiResult getBestPracticeRunResults(IrswBestPracticesVec bestPractices, String filter) {
		bestPractices.clear();
		return new ApiResult(0, "");
	}

	/** Sets each adapter's pingable flag: whether the target lies in the subnet of that adapter's address. */
	public static ApiResult isPingableFrom(IrswHostAdapterVec adapters, String targetAddress) {
		byte[] target = literalAddress(targetAddress);
		for (IrswHostAdapter adapter : adapters) {
			boolean reachable = false;
			try {
				NetworkInterface ni = NetworkInterface.getByName(adapter.getInterfaceName());
				for (InterfaceAddress address : ni == null || target == null ? Collections.<InterfaceAddress>emptyList() : ni.getInterfaceAddresses()) {
					reachable |= address.getAddress().getHostAddress().equals(adapter.getAddress()) && sameSubnet(address.getAddress().getAddress(), target, address.getNetworkPrefixLength());
				}
			} catch (SocketException ex) {
				reachable = false;
			}
			adapter.setPingable(reachable);
		}
		return target == null ? new ApiResult(1, "Unknown target " + targetAddress) : new ApiResult(0, "");
	}

	// ---------------------------------------------------------------- changes

	/** Turns iSCSI on: a host without an initiator name gets one made from its host name. */
	public static ApiResult installIscsi() {
		if (readInitiatorName().length() == 0) {
			IrswHostInfo info = new IrswHostInfo();
			ApiResult result = getHostInfo(info);
			if (result.getResultCode() != 0) {
				return result;
			}
			iscsiInitiatorName = "iqn.1991-05.host-setup:" + info.hostName.toLowerCase(Locale.ENGLISH);
		}
		return new ApiResult(0, "");
	}

	public static ApiResult installMpio() {
		return new ApiResult(1, "Installing MPIO is not supported by this library");
	}

	/** This library changes no host setting: each one given is marked as failed to apply. */
	public static ApiResult applyHostBestPractices(IrswBestPracticesVec bestPractices) {
		if (bestPractices.isEmpty()) {
			return new ApiResult(0, "");
		}
		for (IrswBestPractices bp : bestPractices) {
			bp.setFailedToApply("Changing host settings is not supported by this library");
		}
		return new ApiResult(1, "Changing host settings is not supported by this library");
	}

	/** Logs in to the iSCSI target from any adapter. */
	public static ApiResult quickConnectTarget(String targetAddress) {
		return connect(null, targetAddress);
	}

	/** Logs in to the iSCSI target from each given adapter; succeeds when one of them can. */
	public static ApiResult connectTarget(IrswHostAdapterVec adapters, String targetAddress) {
		if (adapters == null || adapters.isEmpty()) {
			return connect(null, targetAddress);
		}
		ApiResult last = new ApiResult(1, "No adapter given");
		boolean any = false;
		for (IrswHostAdapter adapter : adapters) {
			last = connect(adapter.getAddress(), targetAddress);
			any |= last.getResultCode() == 0;
		}
		return any ? new ApiResult(0, "") : last;
	}

	/**
	 * A login needs iSCSI turned on and a target address, and the Storage Center at that address takes it (see
	 * IscsiTargetLogin); it is kept as one of the host's sessions.
	 */
	private static synchronized ApiResult connect(String localAddress, String targetAddress) {
		if (readInitiatorName().length() == 0) {
			return new ApiResult(1, "iSCSI is not turned on");
		}
		if (literalAddress(targetAddress) == null) {
			return new ApiResult(1, "Unknown target " + targetAddress);
		}
		String session = targetAddress + ":" + ISCSI_PORT + (localAddress == null ? "" : " from " + localAddress);
		if (!sessions.contains(session)) {
			String refused = IscsiTargetLogin.login(readInitiatorName(), targetAddress);
			if (refused != null) {
				return new ApiResult(1, refused);
			}
			sessions.add(session);
		}
		return new ApiResult(0, "");
	}

	// ---------------------------------------------------------------- helpers

	private static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	private static List<NetworkInterface> upInterfaces() throws SocketException {
		List<NetworkInterface> list = new ArrayList<NetworkInterface>();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (ni.isUp() && !ni.isLoopback()) {
				list.add(ni);
			}
		}
		return list;
	}

	/** The bytes of an IP address written as numbers, null for a host name or anything else. */
	private static byte[] literalAddress(String text) {
		if (text == null || !text.matches("[0-9.]+|[0-9A-Fa-f:]*:[0-9A-Fa-f:.]*")) {
			return null;
		}
		try {
			return InetAddress.getByName(text).getAddress();
		} catch (IOException ex) {
			return null;
		}
	}

	private static boolean sameSubnet(byte[] a, byte[] b, int prefixLength) {
		if (a.length != b.length) {
			return false;
		}
		for (int bit = 0; bit < prefixLength && bit < a.length * 8; bit++) {
			int mask = 0x80 >> (bit % 8);
			if ((a[bit / 8] & mask) != (b[bit / 8] & mask)) {
				return false;
			}
		}
		return true;
	}

	/** The name in the Linux initiator file (InitiatorName=...), or the one iSCSI was turned on with; empty where there is none. */
	private static String readInitiatorName() {
		if (iscsiInitiatorName.length() > 0) {
			return iscsiInitiatorName;
		}
		try {
			if (Files.isReadable(LINUX_INITIATOR_FILE)) {
				for (String line : Files.readAllLines(LINUX_INITIATOR_FILE, StandardCharsets.UTF_8)) {
					String trimmed = line.trim();
					if (trimmed.startsWith("InitiatorName=")) {
						return trimmed.substring("InitiatorName=".length()).trim();
					}
				}
			}
		} catch (IOException ex) {
			return "";
		}
		return "";
	}

	private static String readFirstLine(Path file) {
		try {
			List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
			return lines.isEmpty() ? "" : lines.get(0).trim();
		} catch (IOException ex) {
			return "";
		}
	}
}
