package com.solnedex.arbrowser.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * STAND-IN for Twitter's REST API, which can't be had here: an HTTP server on 127.0.0.1 that takes
 * statuses/update, records the status and answers it as a status object. A text it has already
 * posted is refused with 403 and error 187, as Twitter does. twitter4j reaches it through its own
 * setting twitter4j.restBaseURL = baseUrl().
 */
public final class TwitterApiStandIn {

	private final HttpServer server;
	private final List<String> statuses = new ArrayList<String>();

	public TwitterApiStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/statuses/update.json", this::update);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The texts posted so far, oldest first. */
	public synchronized List<String> statuses() {
		return new ArrayList<String>(statuses);
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * This stub accepts any HTTP method and ignores OAuth headers, unlike Twitter, which needs a
	 * signed POST and answers 401 without valid credentials.
	 */
	private void update(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		String text = formValue(query == null ? form : form + "&" + query, "status");
		int code;
		String body;
		synchronized (this) {
			if (text == null) {
				code = 400;
				body = "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}";
			} else if (statuses.contains(text)) {
				code = 403;
				body = "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}";
			} else {
				statuses.add(text);
				// Ids here count up from 1, unlike the large generated ids that Twitter returns.
				long id = statuses.size();
				String created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
				body = "{\"created_at\":\"" + created + "\",\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\""
						+ jsonEscape(text) + "\",\"user\":{\"id\":1,\"id_str\":\"1\",\"screen_name\":\"standin\"}}";
				code = 200;
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String formValue(String form, String name) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String jsonEscape(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
