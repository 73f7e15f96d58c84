/*
 * httpGet, httpPost and postFile each get a connection from open, write their body if any, then
 * collect the whole answer through read. Any exception is caught at that level and turned into a
 * short name by failure, so callers always get a String back, never an exception. The cancelled
 * flag is static state shared by every caller; it is only set and read through its two accessors.
 */
package com.zenmelia.taisi.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's HTTP calls. Each returns the answer's text, or on failure the simple name of the
 * exception, which BaseAsyncTask turns into its err_* message; a failed connection or read is
 * an IOException.
 */
public class HttpUtil {
	/**
	 * Milliseconds, applied separately to connecting and to reading, so one call can wait up to 15
	 * s for each.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * volatile so that a change made on one thread is seen by a request running on another.
	 */
	private static volatile boolean cancelled = false;

	public static void setCancelled(boolean isCancelled) {
		cancelled = isCancelled;
	}

	public static boolean isCancelled() {
		return cancelled;
	}

	public static String httpGet(String url) {
		try {
			// HttpURLConnection.getInputStream throws an IOException for an error status, so a 4xx
			// or 5xx answer also comes back as "IOException".
			return read(open(url, "GET"));
		} catch (Exception e) {
			return failure(e);
		}
	}

	/**
	 * Sends params as a URL-encoded form body; the entry order follows HashMap iteration and is
	 * not fixed.
	 */
	public static String httpPost(String url, HashMap<String, String> params) {
		try {
			HttpURLConnection conn = open(url, "POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					// Keys and values are encoded as UTF-8 and a null value becomes empty, so
					// {code="a b", id=null} gives a body such as "code=a+b&id=".
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** Sends params and the files named in pathMap (field name to file path) as a multipart form. */
	public static String postFile(String url, HashMap<String, String> params, HashMap<String, String> pathMap) {
		// The current time in the boundary makes a collision with file bytes unlikely; the same
		// string has to be used in the header and in every part.
		String boundary = "----taisi" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = open(url, "POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each text part is "--boundary", a Content-Disposition line, a blank line,
					// the value and CRLF; a null value is sent as an empty field.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			if (pathMap != null) {
				for (Map.Entry<String, String> e : pathMap.entrySet()) {
					File file = new File(e.getValue());
					// File parts carry only the file's base name and a generic binary type; a path
					// that can't be opened throws FileNotFoundException, which failure reports as
					// "IOException".
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					copy(in, out);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The closing delimiter ends with "--"; without it the server may not treat the form
			// as complete.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			return failure(e);
		}
	}

	private static String failure(Exception e) {
		// Every IOException, timeouts and unreachable hosts included, collapses to one name;
		// UnsupportedEncodingException is an IOException too but keeps its own name.
		if (e instanceof IOException && !(e instanceof UnsupportedEncodingException)) {
			return "IOException";
		}
		// Other exceptions report their simple class name, for example a bad URL scheme cast fails
		// as "ClassCastException".
		return e.getClass().getSimpleName();
	}

	private static HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// Output is enabled for every method except GET, which getOutputStream in the POST calls
		// needs.
		conn.setDoOutput(!"GET".equals(method));
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// Reading the answer is what sends a buffered request body and waits for the server, so it
		// has to come after the output stream is closed.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		copy(in, bytes);
		in.close();
		conn.disconnect();
		// The whole answer is buffered first and decoded as UTF-8 at the end, so multi-byte
		// characters split across reads come out intact.
		return bytes.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 only at end of stream; n can be less than the buffer size, so only the
		// first n bytes are written.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
