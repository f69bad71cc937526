/*
 * Wraps blocking HTTP exchanges for JSON and image endpoints, creating a fresh client per call and
 * shutting it down in a finally block. requestHttp appends the map entries as a GET query, calls
 * getHttpResponse with 5-second connect and read timeouts, and parses the body into a read-only
 * map. getHttpResponse builds the request for the chosen Method and throws HttpException carrying
 * the status for any non-200 reply. It returns the body text, or null when there is no entity or a
 * protocol error occurs. downloadImage fetches and decodes one bitmap and returns null on any
 * failure.
 */
package com.ixrorio.hsp.cgp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.util.SimpleJsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.simple.parser.ParseException;

/**
 * Http 요청을 위한 small utils
 * 
 */
public class HttpUtil {

	public enum Method {GET, POST, PUT, DELETE};
	
	public HttpUtil() {}
	
	/**
	 * Json으로 응답을 하는 서버로 간단하게 Request를 보내고
	 * Json 결과를 parsing한 결과를 Map 형태로 응답해서 돌려줌
	 * 
	 * @param url
	 * @param paramMap
	 * @return response parsed as map
	 * @throws UnknownHostException
	 * @throws HttpException
	 * @throws ParseException
	 * @throws IOException
	 */
	public static Map<String, Object> requestHttp(String url, Map<String, String> paramMap) throws UnknownHostException, HttpException, ParseException, IOException {
		String request = makeRequestURLString(url, paramMap);
		LogUtil.debug(request);
		String responseJson =
		HttpUtil.getHttpResponse(
				request,
				Method.GET,
				null,
				null,
				5000,
				5000);
		// Null comes from a missing entity or a logged protocol error; both reach the caller as an
		// HttpException.
		if (responseJson == null)
			throw new HttpException("No response body");
		// Collections.unmodifiableMap guards only the top level, so nested values in the parsed
		// map are not wrapped.
		return Collections.unmodifiableMap(SimpleJsonParser.json2Map(responseJson));
	}
	
	/**
	 * Map의 key, value로 GET에 쓰일 parameter를 생성 
	 * 
	 * @param url
	 * @param paramMap
	 * @return parameter
	 */
	public static String makeRequestURLString(String url, Map<String, String> paramMap) {
		StringBuilder sbRequest = new StringBuilder();
		sbRequest.append(url);
		boolean firstParam = true;
		// Keys and values are appended as given, so any escaping must already be in them, and
		// order follows the map's iteration order; e.g. {a=1, b=2} on url u gives u?a=1&b=2, while
		// an empty map returns the url unchanged.
		for(Map.Entry<String, String> entry : paramMap.entrySet()) {
			if(firstParam) {
				sbRequest.append('?').append(entry.getKey()).append('=').append(entry.getValue());
				firstParam = false;
			} else {
				sbRequest.append('&').append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return sbRequest.toString();
	}
	
	/**
	 * 주어진 method에 따라 http request를 하고, response를 여기서 처리하여서 String으로 리턴한다.
	 * 
	 * @param url
	 * @param method
	 * @param requestData
	 * @param body
	 * @param connectionTimeout
	 * @param socketTimeout
	 * @return body
	 * @throws UnknownHostException
	 * @throws HttpException
	 * @throws IOException
	 */
	public static String getHttpResponse(String url, Method method,
			List<NameValuePair> requestData, String body,
			int connectionTimeout, int socketTimeout)
			throws UnknownHostException, HttpException, IOException { // Make
																		// HTTP
																		// Request
		// Set Timeout
		HttpParams httpParams = new BasicHttpParams();
		// The connection timeout bounds the connect and the socket timeout bounds each wait for
		// data, both in milliseconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);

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
					((HttpPost) httpMethod)
							.setEntity(new UrlEncodedFormEntity(requestData, "UTF-8"));
				// For POST and PUT, a non-null body replaces the form entity set just above,
				// because setEntity keeps only the last entity.
				if (body != null)
					((HttpPost) httpMethod).setEntity(new StringEntity(body, "UTF-8"));
				break;
			case PUT:
				httpMethod = new HttpPut(url);
				httpMethod.setHeader("Accept", "application/json");
				httpMethod.addHeader("Content-type", "application/json");
				if (requestData != null)
					((HttpPut) httpMethod)
							.setEntity(new UrlEncodedFormEntity(requestData, "UTF-8"));
				if (body != null)
					((HttpPut) httpMethod).setEntity(new StringEntity(body, "UTF-8"));
				break;
			case DELETE:
				// DELETE and GET ignore requestData and body.
				httpMethod = new HttpDelete(url);
				break;
			}

			// Execute HTTP Request
			HttpResponse response = httpclient.execute(httpMethod);
			LogUtil.debug("Status:["
					+ response.getStatusLine().toString() + "]");

			// Status Code Analyzer
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200, including other 2xx codes, becomes an HttpException whose
			// message is the numeric code.
			if (statusCode != 200)
				throw new HttpException(String.valueOf(statusCode));

			// get response
			HttpEntity entity = response.getEntity();

			if (entity == null)
				return null;

			// convert response into string
			InputStream instream = entity.getContent();
			String result = convertStreamToString(instream);
			LogUtil.debug("Result of convertion: [" + result + "]");
			instream.close();
			return result;
		} catch (ClientProtocolException e) {
			LogUtil.error("There was a protocol based error", e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;

	}

	/**
	 * Helper for getHttpResponse(...)
	 * 
	 * @param inputStream
	 * @return convertedString
	 */
	private static String convertStreamToString(InputStream inputStream) {
		// Reads with InputStreamReader's default charset and appends a newline after every line,
		// so non-empty output ends in a newline and CRLF line endings become LF.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// On a read error the stack trace is printed and the text read so far is returned.
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	public static Bitmap downloadImage(String URL)
	{
		HttpClient client = new DefaultHttpClient();
		// Only spaces are escaped, as %20; every other character in the URL passes through
		// unchanged.
		HttpGet getRequest = new HttpGet(URL.replaceAll(" ", "%20"));
		try 
		{
			HttpResponse response = client.execute(getRequest);
			//Check the Http Request for success
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) 
			{
				LogUtil.debug("Error("+statusCode+") while retrieving bitmap form server");
				LogUtil.debug("Send URL : "+URL);
				return null;
			}

			HttpEntity bitmapEntity = response.getEntity();
			if (bitmapEntity != null) 
			{
				// Buffers the body in memory before decoding; decodeStream returns null when the
				// bytes are not a decodable image.
				BufferedHttpEntity buf = new BufferedHttpEntity(bitmapEntity);
				InputStream iStream = null;
				try
				{
					iStream = buf.getContent();
					Bitmap bitmap = BitmapFactory.decodeStream(iStream);
					return bitmap;
				}
				finally
				{
					if (iStream != null)
						iStream.close();
					// Runs even on the return above, releasing the entity before the outer finally
					// shuts down the client.
					bitmapEntity.consumeContent();
				}
			}
		} catch (Exception e) 
		{
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		// Reached when the entity is missing or after a logged exception.
		return null;
	}
}
