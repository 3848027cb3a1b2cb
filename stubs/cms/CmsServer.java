/*
 * Stand-in for the CMS server behind Constant.SERVER_HTTP, which can't be had here: a small HTTP
 * server on 127.0.0.1, on a port chosen at start. It keeps the channels and content items of
 * cms-data.json beside it, and the items published through publish(), and answers
 *   GET /wxcms/mobile/cms/channel/init              the channels as the app's InitData JSON
 *   GET /wxcms/mobile/cms/content/pull?lastTime=T   the items newer than T, newest first
 */
package cms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CmsServer {

	private final HttpServer server;
	private final JsonObject channels;
	private final List<JsonObject> contents = new ArrayList<JsonObject>();

	public CmsServer() throws IOException {
		JsonObject data = JsonParser.parseReader(new InputStreamReader(
				CmsServer.class.getResourceAsStream("cms-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		channels = data.getAsJsonObject("channels");
		for (JsonElement item : data.getAsJsonArray("contents")) {
			contents.add(item.getAsJsonObject());
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/wxcms/mobile/cms/channel/init", exchange -> answer(exchange, channels.toString()));
		server.createContext("/wxcms/mobile/cms/content/pull", exchange -> answer(exchange, pull(lastTime(exchange))));
		server.start();
	}

	/** The address to give Constant.SERVER_HTTP. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Publishes a content item, stamped with the time of publishing. */
	public synchronized void publish(int channelId, String url, String title, String desc) {
		JsonObject item = new JsonObject();
		item.addProperty("channelId", channelId);
		item.addProperty("url", url);
		item.addProperty("title", title);
		item.addProperty("desc", desc);
		item.addProperty("time", System.currentTimeMillis());
		contents.add(item);
	}

	private synchronized String pull(long lastTime) {
		List<JsonObject> newer = new ArrayList<JsonObject>();
		for (JsonObject item : contents) {
			if (item.get("time").getAsLong() > lastTime) {
				newer.add(0, item);
			}
		}
		// newest first; of two with the same time, the one published later
		Collections.sort(newer, (a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
		JsonArray answer = new JsonArray();
		for (JsonObject item : newer) {
			answer.add(item);
		}
		return answer.toString();
	}

	private static long lastTime(HttpExchange exchange) {
		String query = exchange.getRequestURI().getQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("lastTime=")) {
					try {
						return Long.parseLong(pair.substring("lastTime=".length()));
					} catch (NumberFormatException e) {
						return 0;
					}
				}
			}
		}
		return 0;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
