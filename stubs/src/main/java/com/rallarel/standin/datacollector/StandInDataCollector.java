// Stand-in for the Data Collector server (not rebuilt): answers the API service's requests from its seed.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiRequest;
import com.rallarel.api.communication.ApiValueRecord;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain stand-in for the Data Collector: it listens on a port of this machine (3033 unless
 * "-port N" says otherwise), loads its objects from a seed ("-seed FILE", else the seed shipped in
 * standin/datacollector-seed.txt; a further "-seed FILE" is read on top of the first) and answers the requests of RallarelApiService (see that class and
 * ApiRequest for the protocol): log in as one of the seed's users, list and get objects, run methods.
 * Create, Modify and Delete methods add, change and remove objects; a few named methods do the effect the
 * client reads back (see MethodRunner); any other method is recorded and succeeds. It grants no licence.
 */
public class StandInDataCollector {

	public static final int DEFAULT_PORT = 3033;
	public static final String SEED = "standin/datacollector-seed.txt";

	private final ObjectStore store = new ObjectStore();
	private final MethodRunner methods = new MethodRunner(store);
	private ServerSocket server;

	public StandInDataCollector(InputStream seed) throws IOException {
		store.load(new InputStreamReader(seed, StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException {
		int port = DEFAULT_PORT;
		List<String> seedFiles = new ArrayList<String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].replace("-", "").equalsIgnoreCase("port")) {
				port = Integer.parseInt(args[i + 1]);
			} else if (args[i].replace("-", "").equalsIgnoreCase("seed")) {
				seedFiles.add(args[i + 1]);
			}
		}
		InputStream seed = !seedFiles.isEmpty() ? new FileInputStream(seedFiles.get(0)) : StandInDataCollector.class.getClassLoader().getResourceAsStream(SEED);
		StandInDataCollector dc = new StandInDataCollector(seed);
		// each further seed is read on top: its objects replace those of the same type and instance id
		for (String more : seedFiles.subList(Math.min(1, seedFiles.size()), seedFiles.size())) {
			dc.store.load(new InputStreamReader(new FileInputStream(more), StandardCharsets.UTF_8));
		}
		dc.start(port);
		System.out.println("Stand-in Data Collector listening on port " + dc.getPort());
	}

	/** Starts listening on the port of this machine (0: any free port) and serving in the background. */
	public void start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						socket.setTcpNoDelay(true);
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						}, "stand-in connection");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed: stop accepting
					}
				}
			}
		}, "stand-in Data Collector");
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		String user = null;
		try (Socket s = socket) {
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			while (true) {
				ApiRequest request = (ApiRequest) in.readObject();
				ApiAnswer answer;
				boolean close = false;
				if (request.getKind() == ApiRequest.Kind.LOGIN) {
					answer = login(request);
					user = answer.isError() ? null : request.getUser();
					close = answer.isError();
				} else if (user == null) {
					answer = ApiAnswer.error("LoginError", "Not logged in", null);
				} else {
					answer = answer(request, user);
					close = request.getKind() == ApiRequest.Kind.LOGOUT;
				}
				out.reset();
				out.writeObject(answer);
				out.flush();
				if (close) {
					return;
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			// the client closed the connection
		}
	}

	private ApiAnswer login(ApiRequest request) {
		for (Map<String, String> u : store.getSettings("User")) {
			boolean sso = request.getPassword() == null && Boolean.parseBoolean(u.get("SingleSignOn"));
			if (u.get("Name").equals(request.getUser()) && (sso || u.get("Password").equals(request.getPassword()))) {
				List<ApiValueRecord> connections = store.list("ApiConnection", null);
				if (connections.isEmpty()) {
					return ApiAnswer.error("MethodError", "The seed holds no ApiConnection", null);
				}
				Map<String, Object> values = new LinkedHashMap<String, Object>(connections.get(0).getValues());
				values.put("UserName", request.getUser());
				// the session speaks the language the login asked for
				values.put("Locale", MethodRunner.parse(connections.get(0).getTypeName(), "Locale", request.getLocale()));
				return ApiAnswer.ofObject(new ApiValueRecord(connections.get(0).getTypeName(), values));
			}
		}
		return ApiAnswer.error("LoginError", "The user name or password is not valid", null);
	}

	private ApiAnswer answer(ApiRequest request, String user) {
		switch (request.getKind()) {
		case LIST:
			List<ApiValueRecord> named = methods.list(request.getTypeName(), request.getFilter());
			if (named != null) {
				return ApiAnswer.ofObjects(named);
			}
			List<ApiValueRecord> records = new ArrayList<ApiValueRecord>();
			for (ApiValueRecord r : store.list(request.getTypeName(), request.getFilter())) {
				records.add(seenBy(r, user));
			}
			return ApiAnswer.ofObjects(records);
		case GET:
			ApiValueRecord record = seenBy(store.get(request.getTypeName(), request.getInstanceId()), user);
			return record != null ? ApiAnswer.ofObject(record)
					: ApiAnswer.error("ObjectNotAvailable", request.getTypeName() + " " + request.getInstanceId() + " is not available", null);
		case RUN:
			return methods.run(request.getMethodClass(), request.getInstanceId(), request.getArguments());
		default:
			return ApiAnswer.ofValue(Boolean.TRUE);
		}
	}

	/** A Storage Center as the session's user reaches it: as the Storage Center user its "ScUser" setting names there, if any. */
	private ApiValueRecord seenBy(ApiValueRecord record, String user) {
		if (record == null || !record.getTypeName().equals("StorageCenter")) {
			return record;
		}
		for (Map<String, String> u : store.getSettings("User")) {
			if (u.get("Name").equals(user) && u.get("ScUser") != null) {
				Map<String, Object> filter = new LinkedHashMap<String, Object>();
				filter.put("Name", u.get("ScUser"));
				filter.put("ScSerialNumber", record.getValues().get("ScSerialNumber"));
				List<ApiValueRecord> scUsers = store.list("ScUser", filter);
				if (!scUsers.isEmpty()) {
					Map<String, Object> values = new LinkedHashMap<String, Object>(record.getValues());
					values.put("CurrentUserIndex", scUsers.get(0).getValues().get("Index"));
					return new ApiValueRecord(record.getTypeName(), values);
				}
			}
		}
		return record;
	}
}
