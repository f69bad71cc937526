package com.ixrorio.hsp.util.android;

import com.ixrorio.nomad.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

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
		try {
			return com.ixrorio.hsp.cgp.util.HttpUtil.getHttpResponse(url, com.ixrorio.hsp.cgp.util.HttpUtil.Method.valueOf(method.name()),
					requestData, body, TIMEOUT_MILLIS, TIMEOUT_MILLIS);
		} catch (HttpException e) {
			throw new HttpStatusException(Integer.parseInt(e.getMessage()));
		} catch (IOException e) {
			Log.e(TAG, "request failed: " + url, e);
			return null;
		}
	}
}
