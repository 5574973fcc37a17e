// Replacement for the missing Enterprise Manager utility library, written from the client's calls.
package com.rallarel.emutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Runs a program and waits for it. */
public class CommandRunner {

	private CommandRunner() {
	}

	/**
	 * Runs the command (program and arguments) and returns what it wrote; a non-zero exit code
	 * is thrown as an IOException holding that output.
	 */
	public static String runCommand(String[] command) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		process.getOutputStream().close();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) >= 0) {
				output.write(buffer, 0, read);
			}
		}
		int exitCode = process.waitFor();
		String text = new String(output.toByteArray(), Charset.defaultCharset());
		if (exitCode != 0) {
			throw new IOException("Command " + String.join(" ", command) + " exited with " + exitCode + ": " + text.trim());
		}
		return text;
	}
}
