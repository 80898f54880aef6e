// Replacement server (a stand-in for the company's server, which can't be had): HTTP on 127.0.0.1.
// POST /app/<Method>[?sessionId=] with form field content = request JSON answers the envelope
// {status,msg,value,code}; it also serves the company pages, banner pictures and the update file.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
	private final HttpServer http;
	private final Backend backend = new Backend();

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server with fresh seeded state; port 0 takes a free port. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** The SMS code last sent to that phone. */
	public String smsCode(String phone) {
		return backend.smsCode(phone);
	}

	/** The version UpdateVersion offers; null = none newer. */
	public void setLatestVersion(String version) {
		backend.setLatestVersion(version);
	}

	/** Forgets every session, so session methods answer "您尚未登录". */
	public void expireSessions() {
		backend.expireSessions();
	}

	/** The device PushUser registered under that client id, as its request JSON; null if none. */
	public String device(String clientId) {
		return backend.device(clientId);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Replacement server listening on " + server.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
			if (path.equals("/agreService.do")) {
				html(ex, backend.companyPage("agreService"));
			} else if (path.equals("/androidAgreementDetail.do")) {
				String id = query.get("borrowId");
				html(ex, id != null && id.matches("\\d+") ? backend.agreement(Integer.parseInt(id)) : null);
			} else if (path.startsWith("/app/instruction/")) {
				html(ex, backend.companyPage(path.substring("/app/instruction/".length())));
			} else if (path.startsWith("/pics/") && path.matches("/pics/[\\w.-]+")) {
				try (InputStream in = StubServer.class.getResourceAsStream(path)) {
					send(ex, in == null ? 404 : 200, "image/png", in == null ? new byte[0] : in.readAllBytes());
				}
			} else if (path.matches("/download/[\\w.-]+\\.apk")) {
				byte[] apk = ("PK\u0003\u0004 replacement update file " + path.substring(10)).getBytes(StandardCharsets.UTF_8);
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else if (path.matches("/app/\\w+")) {
				call(ex, path.substring(5), query.get("sessionId"), base);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void call(HttpExchange ex, String method, String sessionId, String base) throws IOException {
		JSONObject reply;
		try {
			String content = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("content");
			JSONObject request = content == null || content.isEmpty() ? new JSONObject() : JSON.parseObject(content);
			reply = backend.call(method, sessionId, request, base);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Backend.reply(1, "服务器繁忙，请稍后再试", null, 0);
		}
		send(ex, 200, "application/json; charset=UTF-8",
				JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) {
			for (String p : s.split("&")) {
				int i = p.indexOf('=');
				if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static void html(HttpExchange ex, String page) throws IOException {
		send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8",
				(page == null ? "<html><body>页面不存在</body></html>" : page).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
