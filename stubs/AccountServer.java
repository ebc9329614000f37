/*
 * Stand-in for the SDK's account server, which can't be had here. It does the work of the six
 * requests that ApiClient sends, on loopback only:
 *   java stubs/AccountServer.java [port] [notices]      (defaults: 8765, 12 notices)
 * getEmailCode / getMobileSms: a fresh code and session id; the code is printed here, as the
 * mail or SMS would carry it. userBindEmail / userBindMob: checked against that code and address.
 * userNotice: 10 notices a page, each with its read mark for the player. userViewNotice: marks the
 * notice read and answers the player's unread count.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountServer {
	private static final int PAGE_SIZE = 10;
	private final SecureRandom random = new SecureRandom();
	/** session id -> {code, address it was sent to} */
	private final Map<String, String[]> sessions = new HashMap<>();
	/** user id -> ids of the notices it has read */
	private final Map<String, Set<String>> read = new HashMap<>();
	private final int notices;

	AccountServer(int notices) {
		this.notices = notices;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		AccountServer server = new AccountServer(args.length > 1 ? Integer.parseInt(args[1]) : 12);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = server.answer(body).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		http.start();
		System.out.println("account stand-in listening on http://127.0.0.1:" + port + "/api");
	}

	synchronized String answer(String body) {
		Matcher request = Pattern.compile("^\\s*\\{\\s*\"(\\w+)\"").matcher(body);
		String name = request.find() ? request.group(1) : "";
		switch (name) {
		case "getEmailCode":
			return sendCode(field(body, "email"));
		case "getMobileSms":
			return sendCode(field(body, "mobile"));
		case "userBindEmail":
			return bind(field(body, "sessionid"), field(body, "emailcode"), field(body, "email"));
		case "userBindMob":
			return bind(field(body, "sessionid"), field(body, "smscode"), field(body, "mobile"));
		case "userNotice":
			return noticePage(field(body, "userid"), Integer.parseInt(field(body, "page")));
		case "userViewNotice":
			Set<String> done = read.computeIfAbsent(field(body, "userid"), k -> new HashSet<>());
			done.add(field(body, "noticeid"));
			return "{\"code\":1,\"msg\":\"ok\",\"redNoticesCount\":" + (notices - done.size()) + "}";
		default:
			return failure("unknown request");
		}
	}

	private String sendCode(String address) {
		if (address.isEmpty()) {
			return failure("地址为空");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, new String[] { code, address });
		System.out.println("code for " + address + ": " + code);
		return "{\"code\":1,\"msg\":\"验证码已发送\",\"sessionid\":\"" + sessionId + "\"}";
	}

	private String bind(String sessionId, String code, String address) {
		String[] sent = sessions.get(sessionId);
		if (sent == null || !sent[0].equals(code) || !sent[1].equals(address)) {
			return failure("验证码错误");
		}
		sessions.remove(sessionId);
		return "{\"code\":1,\"msg\":\"绑定成功\"}";
	}

	private String noticePage(String userId, int page) {
		Set<String> done = read.getOrDefault(userId, Set.of());
		StringBuilder list = new StringBuilder();
		for (int i = (page - 1) * PAGE_SIZE + 1; i <= Math.min(page * PAGE_SIZE, notices); i++) {
			list.append(list.length() == 0 ? "" : ",").append("{\"proid\":\"").append(i)
					.append("\",\"title\":\"公告").append(i).append("\",\"content\":\"第").append(i)
					.append("条公告的内容。\",\"createtime\":\"").append(1767225600L + i * 86400L)
					.append("\",\"type\":\"1\",\"isread\":").append(done.contains(String.valueOf(i)) ? 1 : 0)
					.append("}");
		}
		return "{\"code\":1,\"msg\":\"ok\",\"list\":[" + list + "]}";
	}

	private static String failure(String msg) {
		return "{\"code\":0,\"msg\":\"" + msg + "\"}";
	}

	/** The value of a key in the request's flat JSON, "" when it is absent. */
	private static String field(String body, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(body);
		return m.find() ? m.group(1) : "";
	}
}
