/*
 * The constructor blocks until the server process prints its first line. Tests hold a StandIn in
 * try-with-resources, so close always ends the process.
 */
package com.game.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** Runs stubs/AccountServer.java at the address the SDK's yxf_api_url setting names, and reads its console. */
public class StandIn implements AutoCloseable {
	private final Process process;
	private final BufferedReader console;

	public StandIn(int notices) throws IOException {
		// Takes only the port from the configured address, so the SDK's requests reach the process
		// without any other setting.
		int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.yxf_api_url)).getPort();
		// Launches the same JDK in single-file source mode, passing the port and the notice count
		// as arguments. stderr is merged, so a startup error becomes the first line and ends up in
		// the exception message.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AccountServer.java",
				String.valueOf(port), String.valueOf(notices)).redirectErrorStream(true).start();
		console = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String started = console.readLine();
		if (started == null || !started.contains("listening")) {
			throw new IOException("stand-in did not start: " + started);
		}
	}

	/** The code that the stand-in printed for the last code request, as the mail or SMS carries it. */
	public String lastCode() throws IOException {
		String line = console.readLine();
		// Keeps the text after the last space, so the printed line must end with the code.
		// readLine blocks until a line arrives.
		return line.substring(line.lastIndexOf(' ') + 1);
	}

	@Override
	public void close() throws InterruptedException {
		// Waits for the process to exit so the port is free before the next test starts one.
		process.destroy();
		process.waitFor();
	}
}
