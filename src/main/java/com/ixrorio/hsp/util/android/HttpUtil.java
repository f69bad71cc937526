package com.ixrorio.hsp.util.android;

import com.ixrorio.nomad.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP calls of the SDK core: the launching server and the reports.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final String LAUNCHING_INFO = "getLaunchingInfo.json";
	private static final String ERROR_PAGE_URL = "getErrorPageUrl.json";
	private static final int TIMEOUT_MILLIS = 5000;

	public enum Method {GET, POST, PUT, DELETE};

	public static class HttpStatusException extends Exception {
		private static final long serialVersionUID = 1L;

		public HttpStatusException(int statusCode) {
			super(String.valueOf(statusCode));
		}
	}

	/**
	 * Asks the launching server at url for its information; null when it can't be had.
	 */
	public static Map<String, Object> getLaunchingServerInfoMap(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url).append(LAUNCHING_INFO);
		char separator = '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(separator).append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue() + ""));
			separator = '&';
		}
		try {
			return SimpleJsonParser.json2Map(queryRESTurl(sb.toString(), Method.GET, null, null));
		} catch (Exception e) {
			Log.e(TAG, "launching server failed: " + url, e);
			return null;
		}
	}

	/**
	 * The launching server's page or name for a code; null when it can't be had.
	 */
	public static String getErrorPageUrl(String launchingServerUrl, String code) {
		String url = launchingServerUrl + ERROR_PAGE_URL + "?code=" + URLEncoder.encode(code + "");
		try {
			return (String) SimpleJsonParser.json2Map(queryRESTurl(url, Method.GET, null, null)).get("url");
		} catch (Exception e) {
			Log.e(TAG, "error page url failed: " + url, e);
			return null;
		}
	}

	/**
	 * Sends one request and returns the body; any status but 200 throws HttpStatusException, a
	 * failed connection gives null.
	 */
	public static String queryRESTurl(String url, Method method, List<NameValuePair> requestData, String body)
			throws HttpStatusException {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLIS);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpRequestBase httpMethod = null;

		try {
			switch (method) {
			case GET:
				httpMethod = new HttpGet(url);
				break;
			case POST:
				httpMethod = new HttpPost(url);
				if (requestData != null)
					((HttpPost) httpMethod).setEntity(new UrlEncodedFormEntity(requestData));
				if (body != null)
					((HttpPost) httpMethod).setEntity(new StringEntity(body));
				break;
			case PUT:
				httpMethod = new HttpPut(url);
				if (requestData != null)
					((HttpPut) httpMethod).setEntity(new UrlEncodedFormEntity(requestData));
				if (body != null)
					((HttpPut) httpMethod).setEntity(new StringEntity(body));
				break;
			case DELETE:
				httpMethod = new HttpDelete(url);
				break;
			}

			HttpResponse response = httpclient.execute(httpMethod);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200)
				throw new HttpStatusException(statusCode);

			HttpEntity entity = response.getEntity();
			if (entity == null)
				return null;

			InputStream instream = entity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = instream.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			instream.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "request failed: " + url, e);
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
