package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers, which can't be had here: the app server
 * (http://app.server.example/appserver/), the image hosts (each of IMAGE_BASES) and the
 * attachment host (http://app.edu-share.example/files/, and http://app.tutor-portal.example/media/
 * for the teachers' plans). It keeps its records in memory, loaded
 * from a JSON data file, and answers each endpoint in BaseModel's JSON ({code, message, object};
 * code "1" is success). The app reaches it through the JVM's proxy setting: useAsProxy() sets
 * http.proxyHost/http.proxyPort to this server on 127.0.0.1, which then sees the full URL.
 */
public class AppServer {
	public static final int PAGE_SIZE = 10;
	/** The bases (host and path) that the app joins a picture's name onto; each serves the images. */
	static final String[] IMAGE_BASES = { "img.example/upload/", "app.profile.example/webapp/",
			"app.tutor-portal.example/media/", "app.edu-share.example/files/", "app.courses.example/app/",
			"app.course.example/web/", "app.example/files/", "app.example/static/", "app.example/portal/",
			"app.example/", "app.school-portal.example/" };

	/** One endpoint: returns the answer's object, or throws Fail with the message to show. */
	public interface Endpoint {
		Object handle(Request request) throws Fail;
	}

	/** A refused request: code "0" with this message. */
	public static class Fail extends Exception {
		public Fail(String message) {
			super(message);
		}
	}

	/** The form fields and uploaded files of one request. */
	public static class Request {
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public String require(String name, String message) throws Fail {
			String value = get(name);
			if (value.isEmpty()) {
				throw new Fail(message);
			}
			return value;
		}
	}

	private final Gson gson = new Gson();
	private final JsonObject data;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** The verify codes issued, by phone: the SMS host isn't rebuilt, so runs and tests read them here. */
	private final Map<String, String> verifyCodes = new ConcurrentHashMap<String, String>();
	/** The data file's pictures ("images", files beside it) and uploaded images by name, served under IMAGE_BASES. */
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
	private HttpServer server;
	private int nextId = 1000;

	public AppServer(String dataFile) throws Exception {
		InputStream in = new FileInputStream(dataFile);
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		for (JsonElement e : list("images")) {
			putImage(e.getAsString(), Files.readAllBytes(Paths.get(dataFile).resolveSibling(e.getAsString())));
		}
		SignInEndpoints.register(this);
		HomeEndpoints.register(this);
		MoreEndpoints.register(this);
		ExamEndpoints.register(this);
		TeacherEndpoints.register(this);
		ShareEndpoints.register(this);
		OrderEndpoints.register(this);
		CourseEndpoints.register(this);
		CenterEndpoints.register(this);
	}

	/** Starts a server on a free port of 127.0.0.1 and points the app's HTTP calls at it. */
	public static AppServer start(String dataFile) throws Exception {
		AppServer appServer = new AppServer(dataFile);
		appServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		appServer.server.createContext("/", exchange -> appServer.serve(exchange));
		appServer.server.start();
		appServer.useAsProxy();
		return appServer;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		server.stop(0);
	}

	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	// ---- records ----

	/** The records of a collection of the data file (a JSON array), made if missing. */
	public synchronized JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** A JSON object of the data file (a map by key), made if missing. */
	public synchronized JsonObject map(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonObject());
		}
		return data.getAsJsonObject(name);
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** The first record of a collection whose field equals value, or null. */
	public JsonObject find(String collection, String field, String value) {
		for (JsonElement e : list(collection)) {
			JsonObject o = e.getAsJsonObject();
			if (value != null && value.equals(str(o, field))) {
				return o;
			}
		}
		return null;
	}

	public static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The page that the request's nextPage (from 0, as the app counts) asks for, PAGE_SIZE records a page. */
	public static List<JsonElement> page(List<JsonElement> all, Request request) {
		int page = 0;
		try {
			page = Math.max(0, Integer.parseInt(request.get("nextPage")));
		} catch (NumberFormatException e) {
			// no page asked for: the first
		}
		int from = Math.min(all.size(), page * PAGE_SIZE);
		return new ArrayList<JsonElement>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	/** Keeps the records whose fields equal each of the request's non-empty params named. */
	public static List<JsonElement> filter(Iterable<JsonElement> all, Request request, String... fields) {
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonElement e : all) {
			boolean keep = true;
			for (String field : fields) {
				String wanted = request.get(field);
				if (!wanted.isEmpty() && !wanted.equals(str(e.getAsJsonObject(), field))) {
					keep = false;
				}
			}
			if (keep) {
				out.add(e);
			}
		}
		return out;
	}

	public String issueVerifyCode(String phone) {
		String code = String.valueOf(1000 + (int) (Math.random() * 9000));
		verifyCodes.put(phone, code);
		return code;
	}

	/** The last verify code issued to this phone, as the SMS would have told it. */
	public String verifyCode(String phone) {
		return verifyCodes.get(phone);
	}

	public void checkVerifyCode(String phone, String code) throws Fail {
		if (code.isEmpty() || !code.equals(verifyCodes.get(phone))) {
			throw new Fail("验证码错误");
		}
		verifyCodes.remove(phone);
	}

	public void putImage(String name, byte[] bytes) {
		images.put(name, bytes);
	}

	/** Each request's path and params, in order, for runs and tests to read. */
	public synchronized List<Map<String, String>> requests() {
		return new ArrayList<Map<String, String>>(requests);
	}

	// ---- HTTP ----

	private void serve(HttpExchange exchange) {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() == null ? exchange.getRequestHeaders().getFirst("Host") : uri.getHost();
			String path = uri.getPath();
			String image = image(host + path);
			if (images.containsKey(image)) {
				send(exchange, images.get(image), "image/jpeg");
			} else if (("app.edu-share.example".equals(host) && path.startsWith("/files/"))
					|| ("app.tutor-portal.example".equals(host) && path.startsWith("/media/"))) {
				JsonElement file = map("files").get(URLDecoder.decode(path.substring(7), "UTF-8"));
				send(exchange, file == null ? null : file.getAsString().getBytes(StandardCharsets.UTF_8),
						"application/pdf");
			} else if (!image.isEmpty()) {
				send(exchange, null, "image/jpeg");
			} else {
				answer(exchange, path.replaceAll("/+", "/").replaceFirst("^/appserver", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/** The picture's name in url under the first of IMAGE_BASES it starts with, or "" under none. */
	private static String image(String url) {
		for (String base : IMAGE_BASES) {
			if (url.startsWith(base)) {
				return url.substring(base.length());
			}
		}
		return "";
	}

	private void answer(HttpExchange exchange, String path) throws Exception {
		Request request = parse(exchange);
		synchronized (this) {
			Map<String, String> logged = new LinkedHashMap<String, String>(request.params);
			logged.put("path", path);
			requests.add(logged);
		}
		Endpoint endpoint = endpoints.get(path);
		if (endpoint == null) {
			send(exchange, null, "text/plain");
			return;
		}
		JsonObject model = new JsonObject();
		try {
			Object object;
			synchronized (this) {
				object = endpoint.handle(request);
			}
			model.addProperty("code", "1");
			model.addProperty("message", "成功");
			model.add("object", gson.toJsonTree(object));
		} catch (Fail fail) {
			model.addProperty("code", "0");
			model.addProperty("message", fail.getMessage());
		}
		send(exchange, gson.toJson(model).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	private static void send(HttpExchange exchange, byte[] body, String type) throws Exception {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Request parse(HttpExchange exchange) throws Exception {
		Request request = new Request();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, request);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(bytes.toByteArray(), type.substring(type.indexOf("boundary=") + 9), request);
		} else {
			parseForm(bytes.toString("UTF-8"), request);
		}
		return request;
	}

	private static void parseForm(String form, Request request) throws Exception {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			request.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) throws Exception {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				request.files.put(name.group(1), raw);
				request.fileNames.put(name.group(1), file.group(1));
			} else {
				request.params.put(name.group(1), new String(raw, StandardCharsets.UTF_8));
			}
		}
	}

	/** Runs the replacement alone: java stubserver.AppServer DATA_FILE; prints its port. */
	public static void main(String[] args) throws Exception {
		AppServer appServer = start(args.length > 0 ? args[0] : "stubs/data/server.json");
		System.out.println("server replacement on 127.0.0.1:" + appServer.getPort());
	}
}
