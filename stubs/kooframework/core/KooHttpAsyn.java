/*
 * Stand-in for the maker's asynchronous HTTP helper: sends the request (method and entity) for real
 * with HttpURLConnection on its own thread and reports the answer to the listener.
 */
package kooframework.core;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KooHttpAsyn extends Thread {

	public interface HttpListener {
		void onSucess(String url, String msg);

		void onFailed(String url, int errcode, String msg);
	}

	private final String mUrl;
	private final String mMethod;
	private final HttpListener mListener;
	private HttpEntity mEntity;

	public KooHttpAsyn(String url, String method, HttpListener listener) {
		mUrl = url;
		mMethod = method;
		mListener = listener;
	}

	public void setEntity(HttpEntity entity) {
		mEntity = entity;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setRequestMethod(mMethod);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (mEntity != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", mEntity.getContentType().getValue());
				mEntity.writeTo(conn.getOutputStream());
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				mListener.onFailed(mUrl, code, conn.getResponseMessage());
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(body);
			}
			mListener.onSucess(mUrl, body.toString("UTF-8"));
		} catch (Exception e) {
			mListener.onFailed(mUrl, -1, String.valueOf(e.getMessage()));
		}
	}
}
