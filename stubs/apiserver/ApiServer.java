// Stand-in for the app's API server, on the JDK's HTTP server: it answers the app's posts to
// /content by their act, from the data file (data.json beside it) and the registrations it takes,
// which it keeps in memory. Arguments: [port] [data file]; README.md tells how to start it alone.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {
	public static final int PORT = 18089;
	static final int PAGE_SIZE = 15;
	static final String[] REGISTER_FIELDS = {"min", "regId", "name", "email", "gender", "birth", "province", "phone", "handset"};

	/** The data file's content; registrations are added to its "devices". */
	public final JSONObject data;
	private final HttpServer server;
	private int lastCustomerId;

	public ApiServer(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		JSONObject devices = data.getJSONObject("devices");
		for (Iterator<String> it = devices.keys(); it.hasNext();) {
			lastCustomerId = Math.max(lastCustomerId, devices.getInt(it.next()));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/content", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
				args.length > 1 ? args[1] : "stubs/apiserver/data.json");
		System.out.println("API stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + "/content");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> form = new HashMap<String, String>();
			String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
			synchronized (this) {
				body = answer(form);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		} catch (Exception e) {
			status = 500;
			body = "Server error: " + e;
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	String answer(Map<String, String> form) throws JSONException {
		String act = String.valueOf(form.get("act"));
		if (act.equals("is_register")) {
			return isRegister(form.get("min"), form.get("versionName")).toString();
		} else if (act.equals("register")) {
			return register(form).toString();
		} else if (act.equals("biokamti")) {
			return data.getJSONObject("biokamti").toString();
		} else if (act.equals("content_list")) {
			JSONArray items = data.getJSONArray(form.get("section"));
			JSONArray page = new JSONArray();
			int start = (Integer.parseInt(form.get("page")) - 1) * PAGE_SIZE;
			for (int i = start; i < Math.min(start + PAGE_SIZE, items.length()); i++) {
				page.put(items.get(i));
			}
			return page.length() > 0 ? page.toString() : new JSONObject().put("status", "false").toString();
		} else if (act.equals("content_detail")) {
			JSONArray items = data.getJSONArray(form.get("section"));
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).getString("content_id").equals(form.get("id"))) {
					return items.getJSONObject(i).toString();
				}
			}
			return new JSONObject().put("status", "false").toString();
		}
		throw new IllegalArgumentException("unknown act " + act);
	}

	private JSONObject isRegister(String min, String versionName) throws JSONException {
		JSONObject answer = new JSONObject().put("customer_id", "0");
		JSONObject blocked = data.getJSONObject("blocked");
		if (!data.getString("maintenance").isEmpty()) {
			return answer.put("status", "maintenance").put("text", data.getString("maintenance"));
		} else if (versionName != null && older(versionName, data.getString("newest_version"))) {
			return answer.put("status", "newUpdate").put("text", data.getString("update_text"));
		} else if (min != null && blocked.has(min)) {
			return answer.put("status", "block").put("text", blocked.getString(min));
		} else if (min != null && data.getJSONObject("devices").has(min)) {
			return answer.put("status", "success").put("customer_id", data.getJSONObject("devices").getString(min));
		}
		return answer.put("status", "unregistered");
	}

	private JSONObject register(Map<String, String> form) throws JSONException {
		for (String field : REGISTER_FIELDS) {
			if (form.get(field) == null || form.get(field).trim().isEmpty()) {
				return new JSONObject().put("status", "false").put("customer_id", "0");
			}
		}
		String customerId = String.valueOf(++lastCustomerId);
		data.getJSONObject("devices").put(form.get("min"), customerId);
		return new JSONObject().put("status", "true").put("customer_id", customerId);
	}

	/** Whether dotted version a comes before b, part by part ("1.9" before "1.10"). */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}
}
