// Replacement for the missing Storage Center explorer library, written from the client's calls.
package com.rallarel.guiappapi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Storage Center explorer program (SystemManager.exe in the working folder) for one
 * Storage Center and talks to it over a local socket on the port it is given. The request key
 * is handed to the program on its standard input, not on the command line. Commands are text
 * lines: PING (answered by OK), FOCUS, and SHOW type objectId.
 */
public class StorageCenterExplorer {

	private static final String EXECUTABLE = "SystemManager.exe";
	private static final int START_WAIT_SECONDS = 30;
	private static final int SOCKET_TIMEOUT_MS = 5000;

	private static final List<StorageCenterExplorer> started = new ArrayList<StorageCenterExplorer>();
	private static boolean debug = false;
	private static String errorString = "";

	private final Process process;
	private final int port;

	private StorageCenterExplorer(Process process, int port) {
		this.process = process;
		this.port = port;
	}

	public static void setDebug(boolean on) {
		debug = on;
	}

	/** Why the last connect returned null. */
	public static String getErrorString() {
		return errorString;
	}

	/**
	 * Starts the explorer for the Storage Center and waits until it answers on the port; null
	 * when it cannot be started or does not answer.
	 */
	public static synchronized StorageCenterExplorer connectToStorageCenterExplorer(String host, String requestKey,
			long serialNumber, int port, boolean directoryServicesSupported) {
		errorString = "";
		File executable = new File(EXECUTABLE);
		if (!executable.isFile()) {
			errorString = SceApiMessageCatalog.getMessage("SCE_ExplorerNotFound", executable.getAbsolutePath());
			return null;
		}
		Process process;
		try {
			process = new ProcessBuilder(executable.getAbsolutePath(), "-host", host, "-sn", String.valueOf(serialNumber),
					"-port", String.valueOf(port), "-directoryServices", String.valueOf(directoryServicesSupported))
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			OutputStream stdin = process.getOutputStream();
			stdin.write((requestKey + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
			stdin.close();
		} catch (IOException ex) {
			errorString = SceApiMessageCatalog.getMessage("SCE_ExplorerNotStarted", ex.getLocalizedMessage());
			return null;
		}
		StorageCenterExplorer explorer = new StorageCenterExplorer(process, port);
		for (int i = 0; i < START_WAIT_SECONDS; i++) {
			if (!process.isAlive()) {
				errorString = SceApiMessageCatalog.getMessage("SCE_ExplorerExited", process.exitValue());
				return null;
			}
			if (explorer.ping()) {
				started.add(explorer);
				return explorer;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		process.destroy();
		errorString = SceApiMessageCatalog.getMessage("SCE_ExplorerNoAnswer", port);
		return null;
	}

	/** Ends every explorer this library started. */
	public static synchronized void killAllExplorerProcess() {
		for (StorageCenterExplorer explorer : started) {
			explorer.process.destroy();
		}
		started.clear();
	}

	/** The program was started by this user's client and is still running. */
	public boolean runningForCurrentUser() {
		return process.isAlive();
	}

	public boolean ping() {
		return "OK".equals(send("PING"));
	}

	public void windowFocus() {
		send("FOCUS");
	}

	public void focusOnObject(String type, long objectId) {
		send("SHOW " + type + " " + objectId);
	}

	/** Sends one command line and returns the answer line, or null when the program is not there. */
	private String send(String command) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), SOCKET_TIMEOUT_MS);
			socket.setSoTimeout(SOCKET_TIMEOUT_MS);
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out.println(command);
			String answer = in.readLine();
			if (debug) {
				System.out.println("StorageCenterExplorer [Port: " + port + "] [Command: " + command + "] [Answer: " + answer + "]");
			}
			return answer;
		} catch (IOException ex) {
			if (debug) {
				System.out.println("StorageCenterExplorer [Port: " + port + "] [Command: " + command + "] failed: " + ex);
			}
			return null;
		}
	}
}
