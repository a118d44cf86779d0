// Stand-in for the news servers the app reads (RSS feeds, Douban daily, Zhihu daily, One, Yiwen,
// Dili), which can't be reached here: serves the stored sample documents of a folder over HTTP.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /host/path?query answers the file folder/host/path, or with a query folder/host/path@query
 * (query verbatim); 404 when there is none. Stored names write a date as TODAY or TODAY-N (N days
 * before the day the server runs): when the literal file is missing, each yyyy-MM-dd or yyyyMMdd
 * date of the request that lies 0..30 days back is turned into its token and that file is looked
 * up. In such a text document the same tokens are replaced by the date as the request wrote it.
 */
public class ContentServer {

	private static final Pattern DATE = Pattern.compile("(?<!\\d)(\\d{4}-\\d{2}-\\d{2}|\\d{8})(?!\\d)");
	private static final Pattern TOKEN = Pattern.compile("TODAY(-\\d+)?");

	private final File folder;
	private final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
	private HttpServer server;
	private ExecutorService executor;

	public ContentServer(File folder) {
		this.folder = folder;
	}

	/** Binds 127.0.0.1 on a free port. */
	public void start() throws IOException {
		start(0);
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Requests so far whose "/host/path?query" starts with the given text (an exact one included). */
	public int requests(String pathPrefixOrExact) {
		int n = 0;
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			if (e.getKey().startsWith(pathPrefixOrExact)) {
				n += e.getValue();
			}
		}
		return n;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		counts.merge(query == null ? path : path + "?" + query, 1, Integer::sum);
		String name = path.substring(1) + (query == null ? "" : "@" + query);
		Map<String, String> dates = new HashMap<String, String>();
		File file = new File(folder, name);
		if (!file.isFile()) {
			file = new File(folder, tokenize(name, dates));
		}
		if (name.contains("..") || !file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		String type = contentType(file.getName(), body);
		if (!dates.isEmpty() && !type.startsWith("image/")) {
			Matcher m = TOKEN.matcher(new String(body, StandardCharsets.UTF_8));
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				String date = dates.get(m.group());
				m.appendReplacement(sb, Matcher.quoteReplacement(date != null ? date : m.group()));
			}
			m.appendTail(sb);
			body = sb.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Writes each date 0..30 days back as TODAY / TODAY-N; dates maps each token to its text. */
	private static String tokenize(String name, Map<String, String> dates) {
		LocalDate today = LocalDate.now();
		Matcher m = DATE.matcher(name);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String text = m.group();
			String token = text;
			try {
				LocalDate d = LocalDate.parse(text, text.length() == 8 ? DateTimeFormatter.BASIC_ISO_DATE : DateTimeFormatter.ISO_LOCAL_DATE);
				long n = ChronoUnit.DAYS.between(d, today);
				if (n >= 0 && n <= 30) {
					token = n == 0 ? "TODAY" : "TODAY-" + n;
					dates.put(token, text);
				}
			} catch (RuntimeException e) {
				// not a date: kept as it is
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(token));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String contentType(String fileName, byte[] body) {
		String lower = fileName.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".jpg")) {
			return "image/jpeg";
		}
		String start = new String(body, 0, Math.min(body.length, 64), StandardCharsets.UTF_8).trim();
		if (lower.endsWith(".xml") || lower.endsWith(".rss") || start.startsWith("<?xml") || start.startsWith("<rss")) {
			return "application/rss+xml; charset=utf-8";
		}
		if (start.startsWith("{") || start.startsWith("[")) {
			return "application/json; charset=utf-8";
		}
		return "text/plain;charset=utf-8";
	}

	/** Serves the folder given as argument (default stubs/content), on an optional port, until killed. */
	public static void main(String[] args) throws IOException {
		ContentServer s = new ContentServer(new File(args.length > 0 ? args[0] : "stubs/content"));
		s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(s.baseUrl());
	}
}
