// Stand-in for the Data Collector server (not rebuilt): answers the API service's requests from its seed.
package com.rallarel.standin.datacollector;

import com.rallarel.api.communication.ApiAnswer;
import com.rallarel.api.communication.ApiRequest;
import com.rallarel.api.communication.ApiValueRecord;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * A plain stand-in for the Data Collector: it listens on a port of this machine (3033 unless
 * "-port N" says otherwise), loads its objects from a seed ("-seed FILE", else the seed shipped in
 * standin/datacollector-seed.txt; a further "-seed FILE" is read on top of the first) and answers the requests of RallarelApiService (see that class and
 * ApiRequest for the protocol): log in as one of the seed's users, list and get objects, run methods.
 * Create, Modify and Delete methods add, change and remove objects; a few named methods do the effect the
 * client reads back (see MethodRunner); any other method is recorded and succeeds. It grants no licence.
 * An HTTPS POST to /api/upload on the same port (a TLS hello tells it apart) uploads a file (see upload).
 */
public class StandInDataCollector {

	public static final int DEFAULT_PORT = 3033;
	public static final String SEED = "standin/datacollector-seed.txt";

	private final ObjectStore store = new ObjectStore();
	private final MethodRunner methods = new MethodRunner(store);
	private ServerSocket server;
	/** Serves the HTTPS uploads on the same port, with a key pair made when the stand-in starts. */
	private SSLContext tls;
	/** The temp folder that keeps the uploaded files. */
	private File uploads;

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
		tls = selfSignedTls();
		uploads = Files.createTempDirectory("standin-uploads").toFile();
		uploads.deleteOnExit();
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

	/**
	 * A TLS context whose key is a self-signed key pair that the JDK's keytool makes now, in a keystore of a temp
	 * file under a password made now (uploads come from the client, which accepts any certificate after a login).
	 */
	private static SSLContext selfSignedTls() throws IOException {
		File keystore = File.createTempFile("standin", ".p12");
		keystore.delete();
		keystore.deleteOnExit();
		char[] password = UUID.randomUUID().toString().toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool", "-genkeypair",
				"-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "3650", "-storetype", "PKCS12",
				"-keystore", keystore.getPath(), "-storepass", new String(password), "-keypass", new String(password)).redirectErrorStream(true).start();
		try {
			keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make the stand-in's key pair");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore)) {
				keys.load(in, password);
			}
			KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			managers.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(managers.getKeyManagers(), null, null);
			return context;
		} catch (InterruptedException | GeneralSecurityException e) {
			throw new IOException("The stand-in's key pair could not be loaded: " + e, e);
		}
	}

	private void serve(Socket socket) {
		String user = null;
		try (Socket s = socket) {
			PushbackInputStream first = new PushbackInputStream(s.getInputStream());
			int hello = first.read();
			if (hello == 0x16) {
				// a TLS hello: an HTTPS request (the client's file upload), not the object protocol
				upload(tls.getSocketFactory().createSocket(s, new ByteArrayInputStream(new byte[] { (byte) hello }), true));
				return;
			}
			first.unread(hello);
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(first);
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

	/**
	 * The POST of a file to /api/upload, its user and password given by Basic authorization as the login takes them:
	 * the file is kept in a temp folder and the answer names its path there ("server-path=PATH").
	 */
	private void upload(Socket socket) throws IOException {
		try (Socket s = socket) {
			((SSLSocket) s).setUseClientMode(false);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String request = line(in);
			Map<String, String> headers = new HashMap<String, String>();
			for (String header = line(in); !header.isEmpty(); header = line(in)) {
				headers.put(header.substring(0, header.indexOf(':')).trim().toLowerCase(), header.substring(header.indexOf(':') + 1).trim());
			}
			String[] basic = new String(Base64.getDecoder().decode(headers.getOrDefault("authorization", "Basic ").substring(6)), StandardCharsets.UTF_8).split(":", 2);
			String fileName = new File(headers.getOrDefault("file-name", "upload")).getName();
			String status = "200 OK";
			String body = "";
			if (!request.startsWith("POST /api/upload ")) {
				status = "404 Not Found";
			} else if (basic.length < 2 || user(basic[0], basic[1]) == null) {
				status = "401 Unauthorized";
			} else {
				File file = new File(uploads, fileName);
				file.deleteOnExit();
				try (OutputStream out = new FileOutputStream(file)) {
					long left = Long.parseLong(headers.getOrDefault("content-length", "0"));
					byte[] buffer = new byte[64 * 1024];
					for (int n; left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0; left -= n) {
						out.write(buffer, 0, n);
					}
				}
				body = "server-path=" + file.getPath() + "\n";
			}
			System.out.println("upload: " + request + " " + basic[0] + " " + fileName + " " + headers.get("content-length") + " bytes: " + status + " " + body.trim());
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	/** A line of an HTTP request's head, without its end. */
	private static String line(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	/** The seed's user of the name and password (a single sign-on user with no password), or null. */
	private Map<String, String> user(String name, String password) {
		for (Map<String, String> u : store.getSettings("User")) {
			boolean sso = password == null && Boolean.parseBoolean(u.get("SingleSignOn"));
			if (u.get("Name").equals(name) && (sso || u.get("Password").equals(password))) {
				return u;
			}
		}
		return null;
	}

	private ApiAnswer login(ApiRequest request) {
		if (user(request.getUser(), request.getPassword()) == null) {
			return ApiAnswer.error("LoginError", "The user name or password is not valid", null);
		}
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
