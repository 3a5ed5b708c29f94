/*
 * Stand-in for the pay server at AlixPay.mPayUrl: an HTTP server on 127.0.0.1 that answers a POST
 * to /payback/servlet/RSATrade with an order made from the posted subject, body and total_fee and
 * a new trade number. start() points the JVM's HTTP proxy at it, so AlixPay's URL reaches it.
 */
package payserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayServer {

	/** The last order made, for tests to read. */
	public static volatile String lastOrder = null;

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/payback/servlet/RSATrade", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : posted.split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String order = "out_trade_no=\"" + UUID.randomUUID().toString().replace("-", "")
					+ "\"&subject=\"" + form.get("subject") + "\"&body=\"" + form.get("body")
					+ "\"&total_fee=\"" + form.get("total_fee") + "\"";
			lastOrder = order;
			byte[] answer = order.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
