// Stands in for the Netroid library (com.duowan.mobile.netroid), which no registry serves.
// Runs requests on a few worker threads, with a disk cache of answers keyed by URL.
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import java.io.*;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
	private final File mCacheDir;
	private final long mCacheSize;
	private final String mUserAgent;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final ExecutorService mWorkers = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "netroid");
		t.setDaemon(true);
		return t;
	});

	/** cacheDir holds the cached answers, at most cacheSize bytes of them. */
	public RequestQueue(File cacheDir, int cacheSize, String userAgent) {
		mCacheDir = cacheDir;
		mCacheSize = cacheSize;
		mUserAgent = userAgent;
	}

	public <T> Request<T> add(Request<T> request) {
		mWorkers.execute(() -> perform(request));
		return request;
	}

	private <T> void perform(Request<T> r) {
		Listener<T> l = r.mListener;
		File file = cacheFile(r.mUrl);
		if (!r.mForceUpdate && r.mExpireMillis > 0) {
			try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
				long time = in.readLong();
				String charset = in.readUTF();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				if (System.currentTimeMillis() - time < r.mExpireMillis) {
					T result = r.parse(data, charset);
					mMain.post(() -> { l.onUsedCache(); l.onSuccess(result); });
					return;
				}
			} catch (Exception e) {
				// no usable cached answer: go to the network
			}
		}
		mMain.post(l::onNetworking);
		try {
			// Netroid sends to the URL itself; this stub may redirect it through target to the
			// host named by mixreader.server.
			HttpURLConnection c = (HttpURLConnection) new URL(target(r.mUrl)).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setRequestProperty("User-Agent", mUserAgent);
			int code = c.getResponseCode();
			if (code < 200 || code > 299)
				throw new IOException("HTTP " + code + " for " + r.mUrl);
			byte[] data = readAll(c.getInputStream());
			String charset = charset(c.getContentType());
			T result = r.parse(data, charset);
			store(file, charset, data);
			mMain.post(() -> l.onSuccess(result));
		} catch (Exception e) {
			// Every failure arrives as a plain NetroidError wrapping its cause, where Netroid uses
			// subclasses such as ServerError and TimeoutError.
			NetroidError error = new NetroidError(e);
			mMain.post(() -> l.onError(error));
		}
	}

	/** With the property mixreader.server set, scheme://host[:port]/path?query goes to base/host/path?query. */
	static String target(String url) throws IOException {
		String base = System.getProperty("mixreader.server");
		if (base == null || base.isEmpty())
			return url;
		URL u = new URL(url);
		return base.replaceAll("/+$", "") + "/" + u.getHost() + u.getFile();
	}

	private static String charset(String contentType) {
		if (contentType != null)
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					String name = part.substring(8).replace("\"", "").trim();
					if (Charset.isSupported(name))
						return name;
				}
			}
		return "UTF-8";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	private File cacheFile(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(mCacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes the answer with the time stored, then drops the oldest files beyond the size limit. */
	private synchronized void store(File file, String charset, byte[] data) throws IOException {
		mCacheDir.mkdirs();
		File tmp = new File(mCacheDir, file.getName() + ".tmp");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
			out.writeLong(System.currentTimeMillis());
			out.writeUTF(charset);
			out.writeInt(data.length);
			out.write(data);
		}
		file.delete();
		tmp.renameTo(file);
		File[] files = mCacheDir.listFiles();
		long total = 0;
		for (File f : files)
			total += f.length();
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		for (int i = 0; total > mCacheSize && i < files.length; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
