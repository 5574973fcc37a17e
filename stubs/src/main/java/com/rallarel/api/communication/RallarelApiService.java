// Replacement for the missing API library, written from the client's calls.
package com.rallarel.api.communication;

import com.rallarel.api.config.ApiAsyncControl;
import com.rallarel.api.config.RallarelApiBaseMethodObject;
import com.rallarel.api.config.RallarelApiObject;
import com.rallarel.api.config.RallarelApiTypeRegistry;
import com.rallarel.api.communication.xmlsoap.RallarelXmlSoapApiCommunicator;
import com.rallarel.api.enums.ErrorStateEnum;
import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.api.localization.StringLocalizer;
import com.rallarel.api.objects.apiconnection.ApiConnection;
import com.rallarel.api.types.GetListFilter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A connection to a Data Collector (or a single Storage Center) at host:port.
 * <p>
 * Protocol: one TCP connection per service; the client opens an ObjectOutputStream, then an
 * ObjectInputStream, and the server does the same in the opposite order. Each request is one ApiRequest
 * written with writeObject; the server answers each with exactly one ApiAnswer, in order. Requests are sent
 * one at a time (callers on several threads take turns).
 * <ul>
 * <li>LOGIN (the first request): user, password (null for single sign-on: user is then the name of the
 * user running the client), application, client version, locale, whether LDAP users count. The answer holds
 * the ApiConnection object (provider, versions, host name, ports) or the error LoginError; the server closes
 * the connection after a refused login.</li>
 * <li>LIST: a type name and a filter (attribute name to the value the object's attribute must equal);
 * the answer holds the matching objects.</li>
 * <li>GET: a type name and an instance id; the answer holds the object or the error ObjectNotAvailable.</li>
 * <li>RUN: a method's type name ("Outer$Inner" for a nested method class), the instance id of the object
 * it acts on and its argument map; the answer holds what the method returned: an object, objects, a
 * scalar value, and maybe an error or warning text reported beside it.</li>
 * <li>LOGOUT: the server answers and closes the connection.</li>
 * </ul>
 * Objects cross as ApiValueRecord (type name + value map); values in the maps are Serializable (String,
 * numbers, Boolean, Date, enums, StorageSize, Time, RallarelApiObjectInstance, ArrayList, value objects).
 * An error answer names an ErrorStateEnum constant; it is thrown here as a RallarelApiMethodException.
 * A refused connection gives ConnectionRefused; an unknown or unreachable host gives WsdlAccessFailed.
 * Background runs (startMethodAsync) are made on a thread of the client, with the same requests.
 */
public class RallarelApiService {

	/** How long a connection attempt waits for the host, in milliseconds. */
	private static final int CONNECT_TIMEOUT = 15000;

	private final String host;
	private final int port;
	private final Object lock = new Object();
	private Socket socket;
	private ObjectOutputStream out;
	private ObjectInputStream in;
	private volatile boolean connected;
	private ApiConnection connection;

	public RallarelApiService(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Opens the connection and logs in (in the given language; English when none); a refused login closes it again. */
	public void connect(String user, String password, String application, String clientVersion, LanguageLocaleEnum locale, boolean useLdap) throws RallarelApiMethodException {
		String localeName = (locale != null ? locale : LanguageLocaleEnum.en_US).name();
		synchronized (lock) {
			close();
			try {
				Socket s = new Socket();
				// each request waits for its answer: send the small writes at once
				s.setTcpNoDelay(true);
				s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
				socket = s;
				out = new ObjectOutputStream(s.getOutputStream());
				out.flush();
				in = new ObjectInputStream(s.getInputStream());
			} catch (UnknownHostException e) {
				close();
				throw failure("Unknown host: " + host, ErrorStateEnum.WsdlAccessFailed, e);
			} catch (ConnectException e) {
				close();
				throw failure("Connection refused: " + host + ":" + port, ErrorStateEnum.ConnectionRefused, e);
			} catch (SocketTimeoutException | NoRouteToHostException e) {
				close();
				throw failure("Host not reachable: " + host + ":" + port, ErrorStateEnum.WsdlAccessFailed, e);
			} catch (IOException e) {
				close();
				throw failure("Cannot connect to " + host + ":" + port + ": " + e.getMessage(), ErrorStateEnum.WsdlAccessFailed, e);
			}
			connected = true;
			try {
				ApiAnswer answer = send(ApiRequest.login(user, password, application, clientVersion, localeName, useLdap));
				RallarelApiObject answered = toObject(answer.getObject());
				if (!(answered instanceof ApiConnection)) {
					throw new RallarelApiMethodException("The host answered the login without its connection data", ErrorStateEnum.ParsingError);
				}
				connection = (ApiConnection) answered;
			} catch (RallarelApiMethodException e) {
				close();
				throw e;
			}
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/** What the host reported at login: provider, versions, host name, ports. */
	public ApiConnection getConnection() {
		return connection;
	}

	/** The objects of a type that pass the filter (null: all). */
	public <T extends RallarelApiObject> List<T> getList(Class<T> type, GetListFilter filter) throws RallarelApiMethodException {
		ApiAnswer answer = send(ApiRequest.list(RallarelApiTypeRegistry.getTypeName(type), filter == null ? null : filter.getAttributeFilters()));
		List<T> list = new ArrayList<T>();
		if (answer.getObjects() != null) {
			for (ApiValueRecord record : answer.getObjects()) {
				RallarelApiObject o = toObject(record, type);
				if (type.isInstance(o)) {
					list.add(type.cast(o));
				}
			}
		}
		return list;
	}

	/** The object of a type with the instance id; ObjectNotAvailable when there is none. */
	public <T extends RallarelApiObject> T getObject(Class<T> type, String instanceId) throws RallarelApiMethodException {
		ApiAnswer answer = send(ApiRequest.get(RallarelApiTypeRegistry.getTypeName(type), instanceId));
		RallarelApiObject o = toObject(answer.getObject(), type);
		if (!type.isInstance(o)) {
			String message = RallarelApiTypeRegistry.getTypeName(type) + " " + instanceId + " is not available";
			throw new RallarelApiMethodException(message, ErrorStateEnum.ObjectNotAvailable, message);
		}
		return type.cast(o);
	}

	/**
	 * Runs the method and returns what it answered. The method is sent as its class's type name, its instance
	 * id (the object it acts on) and its value map; any method object can be run so.
	 */
	public RallarelApiMethodReturnObject runMethod(RallarelApiBaseMethodObject method) throws RallarelApiMethodException {
		ApiAnswer answer = send(ApiRequest.run(RallarelApiTypeRegistry.getTypeName(method.getClass()), method.getAttributeValue(RallarelApiObject.gInstanceId), method.getValues()));
		List<RallarelApiObject> objects = null;
		if (answer.getObjects() != null) {
			objects = new ArrayList<RallarelApiObject>();
			for (ApiValueRecord record : answer.getObjects()) {
				objects.add(toObject(record));
			}
		}
		return new RallarelApiMethodReturnObject(toObject(answer.getObject()), objects, answer.getValue(), answer.getErrorString(), answer.getWarnings());
	}

	/** Runs the method on a thread of its own; the control reports on it. */
	public ApiAsyncControl startMethodAsync(final RallarelApiBaseMethodObject method) throws RallarelApiMethodException {
		if (!connected) {
			throw RallarelApiMethodException.notConnected();
		}
		return new ApiAsyncControl(() -> runMethod(method), RallarelApiTypeRegistry.getTypeName(method.getClass()));
	}

	/** Logs out and closes the connection. */
	public void logout() {
		synchronized (lock) {
			if (connected) {
				try {
					send(ApiRequest.logout());
				} catch (RallarelApiMethodException e) {
					// closing anyway
				}
			}
			close();
		}
	}

	/** Sends one request and reads its answer; an error answer is thrown. */
	protected ApiAnswer send(ApiRequest request) throws RallarelApiMethodException {
		ApiAnswer answer;
		synchronized (lock) {
			if (!connected || out == null) {
				throw RallarelApiMethodException.notConnected();
			}
			try {
				out.reset();
				out.writeObject(request);
				out.flush();
				answer = (ApiAnswer) in.readObject();
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				close();
				throw failure("Lost the connection to " + host + ":" + port + " during " + request.getKind() + ": " + e, ErrorStateEnum.ConnectionRefused, e);
			}
		}
		if (answer.isError()) {
			ErrorStateEnum state = ErrorStateEnum.getEnum(answer.getErrorState());
			RallarelApiMethodException e = new RallarelApiMethodException(StringLocalizer.localize(answer.getLocalErrorMessage()), state != null ? state : ErrorStateEnum.MethodError,
					answer.getErrorMessage());
			if (request.getKind() == ApiRequest.Kind.RUN) {
				e.setMethodName(request.getMethodClass());
			}
			throw e;
		}
		return answer;
	}

	/** A failure of the connection itself; its text names the calling thread when traces ask for it. */
	private static RallarelApiMethodException failure(String message, ErrorStateEnum state, Throwable cause) {
		String text = RallarelXmlSoapApiCommunicator.isShowThread() ? message + " [Thread: " + Thread.currentThread().getName() + "]" : message;
		return new RallarelApiMethodException(StringLocalizer.localize(text), state, text, cause);
	}

	private void close() {
		connected = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		socket = null;
		out = null;
		in = null;
	}

	/** Rebuilds an object from its record (null for null): the class is found by the record's type name. */
	public RallarelApiObject toObject(ApiValueRecord record) {
		return toObject(record, RallarelApiObject.class);
	}

	private RallarelApiObject toObject(ApiValueRecord record, Class<? extends RallarelApiObject> fallback) {
		if (record == null) {
			return null;
		}
		Class<? extends RallarelApiObject> type = RallarelApiTypeRegistry.getType(record.getTypeName());
		Map<String, Object> values = record.getValues();
		Class<? extends RallarelApiObject> objectType = type != null ? type : fallback;
		RallarelApiObject object = RallarelApiObject.create(objectType, values, this);
		if (type == null) {
			object.setObjectType(record.getTypeName());
		}
		return object;
	}

	@Override
	public String toString() {
		return host + ":" + port + (connected ? " (connected)" : "");
	}
}
