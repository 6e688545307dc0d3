// Stand-in for the xUtils HTTP client: a small HttpURLConnection client that answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;
	// One thread per pending request, so a slow request never holds up the others.
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private CookieStore cookieStore;

	public void configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	/**
	 * Returns nothing, where xUtils returns an HttpHandler, so a request sent here cannot be
	 * cancelled.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final CookieStore cookies = cookieStore;
		POOL.execute(() -> request(method, url, params, cookies, callBack));
	}

	private static void request(HttpRequest.HttpMethod method, String url, RequestParams params,
			CookieStore cookies, RequestCallBack<String> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod(method.name());
			// Cookies from the store are only sent; unlike xUtils, which hands the store to
			// HttpClient, cookies the server sets are never added to it.
			if (cookies != null && !cookies.getCookies().isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (Cookie c : cookies.getCookies()) {
					if (sb.length() > 0) {
						sb.append("; ");
					}
					sb.append(c.getName()).append('=').append(c.getValue());
				}
				conn.setRequestProperty("Cookie", sb.toString());
			}
			HttpEntity entity = params == null ? null : params.getBodyEntity();
			if (entity != null && method != HttpRequest.HttpMethod.GET) {
				Header type = entity.getContentType();
				if (type != null) {
					conn.setRequestProperty("Content-Type", type.getValue());
				}
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					entity.writeTo(out);
				}
			}
			final int status = conn.getResponseCode();
			if (status >= 200 && status < 300) {
				final String body = readAll(conn.getInputStream());
				main.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
			} else {
				final String message = conn.getResponseMessage();
				main.post(() -> callBack.onFailure(new HttpException(status, message), message));
			}
		} catch (final IOException e) {
			main.post(() -> callBack.onFailure(new HttpException(e), e.toString()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = is.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
