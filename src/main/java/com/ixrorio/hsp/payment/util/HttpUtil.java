package com.ixrorio.hsp.payment.util;

import com.ixrorio.hsp.payment.impl.MHGPaymentContainer;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP Request 퍼블릭 함수 제공
 * 
 */

public class HttpUtil {

    /**
     * HTTP Request 실행함수, GET 방식
     * 
     * @param requestUrl
     *            요청 대상 URL
     * @return 응답 String, 에러일 경우 null
     */
    public static String execute(String requestUrl) {
        // Uses 5000 ms for both the connection and the socket timeout, without SSL.
        return requestHttpClient(requestUrl, Method.GET, null, null, 5000, 5000, false);
    }

    /**
     * HTTP Request 실행함수, GET 방식
     * 
     * @param requestUrl
     *            요청 대상 URL
     * @param connectionTimeout
     *            Http 연결시 대기 시간 유지 (단위 : 미리세컨드)
     * @return 응답 String, 에러일 경우 null
     */
    public static String execute(String requestUrl, int connectionTimeout) {
        // The single value serves as both the connection and the socket timeout.
        return requestHttpClient(requestUrl, Method.GET, null, null, connectionTimeout, connectionTimeout, false);
    }

    /**
     * HTTP Request 실행함수, GET 방식
     * 
     * @param requestUrl
     *            요청 대상 URL
     * @param isSSL
     *            SSL 방식 여부
     * @return 응답 String, 에러일 경우 null
     */
    public static String execute(String requestUrl, boolean isSSL) {
        return requestHttpClient(requestUrl, Method.GET, null, null, 5000, 5000, isSSL);
    }

    /**
     * HTTP Request 실행함수
     * 
     * @param requestUrl
     *            요청 대상 URL
     * @param httpMethod
     *            HTTP 방식
     * @param params
     *            Request Data
     * @param entityString
     *            Request Body로 전달할 String
     * @param isSSL
     *            SSL 방식 여부
     * @return 응답 String, 에러일 경우 null
     */
    public static String execute(String requestUrl, Method httpMethod, List<NameValuePair> params, String entityString, boolean isSSL) {
        return requestHttpClient(requestUrl, httpMethod, params, entityString, 5000, 5000, isSSL);
    }

    /**
     * HTTP Request 실행함수
     * 
     * @param requestUrl
     *            요청 대상 URL
     * @param httpMethod
     *            HTTP 방식
     * @param params
     *            Request Data
     * @param entityString
     *            Request Body로 전달할 String
     * @param connectionTimeout
     *            Http 연결시 대기 시간 유지 (단위 : 미리세컨드)
     * @param socketTimeout
     *            SoTimeout 설정 시간
     * @param isSSL
     *            SSL 방식 여부
     * @return 응답 String, 에러일 경우 null
     */
    public static String execute(String requestUrl, Method httpMethod, List<NameValuePair> params, String entityString, int connectionTimeout, int socketTimeout, boolean isSSL) {
        return requestHttpClient(requestUrl, httpMethod, params, entityString, connectionTimeout, socketTimeout, isSSL);
    }

    /**
     * HTTP Request 실행함수
     * 
     * @param requestUrl
     *            요청 대상 URL
     * @param httpMethod
     *            HTTP 방식
     * @param params
     *            Request Data
     * @param entityString
     *            Request Body로 전달할 String
     * @param isSSL
     *            SSL 방식 여부
     * @return 응답 String, 에러일 경우 null
     */
    private static String requestHttpClient(String requestUrl, Method httpMethod, List<NameValuePair> params, String entityString, int connectionTimeout, int socketTimeout, boolean isSSL) {

        // Every failure comes back as null: transport errors, a non-200 status, a missing body and
        // bad arguments alike. Callers cannot tell these cases apart.
        String resultString = null;
        InputStream inputStream = null;
        HttpClient httpClient = null;

        try {

            // step 1 DefaultHttpClient 생성
            httpClient = getDefaultHttpClient(connectionTimeout, socketTimeout);
            // SSL 방식이면, 해당 방식에 맞는 Client 제공
            if (isSSL) {
                // The SSL client registers only https on port 443, so an http URL finds no scheme
                // and ends in the catch with null.
                httpClient = getSslHttpClient(requestUrl, connectionTimeout, socketTimeout);
            }

            // step 2 Request Method 설정
            HttpRequestBase request = getHttpMethod(requestUrl, httpMethod, params, entityString);

            // step 3 Request 수행
            HttpResponse response = httpClient.execute(request);

            // step 4 Result 확인
            int status = response.getStatusLine().getStatusCode();
            LogUtil.debug("Status:[" + status + "]");
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (status != 200) {
                throw new HttpException(String.valueOf(status));
            }

            // step 5 Response Body 파싱
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                inputStream = entity.getContent();
                resultString = SimpleStringUtil.toString(inputStream);
                LogUtil.debug("Result of convertion: [" + resultString + "]");
            } else {
                // The finally block still runs on this early return and releases the client.
                return null;
            }

        } catch (Exception e) {
            LogUtil.error("Http request error.", e);
            return null;
        } finally {
            try {
                // 오픈한 스트림 및 클라이언트 모두 해제
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpClient != null) {
                    // Each call builds its own client, so shutting down its connection manager
                    // releases all of its connections. Nothing is pooled across calls.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (IOException ioe) {
                LogUtil.error("Fail to close the objects", ioe);
            }
        }

        return resultString;
    }

    /**
     * HTTP Default Client 반환
     * 
     * @param connectionTimeout
     *            Http 연결시 대기 시간 유지 (단위 : 미리세컨드)
     * @param socketTimeout
     *            SoTimeout 설정 시간
     * @return HttpClient
     */
    private static HttpClient getDefaultHttpClient(int connectionTimeout, int socketTimeout) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);
        HttpClient client = new DefaultHttpClient(params);
        return client;
    }

    /**
     * Builds a client whose only scheme is https on 443, with the given timeouts. Throws if the
     * payment instance or its deploy phase is null, and requestHttpClient turns that into a null
     * result.
     */
    private static HttpClient getSslHttpClient(String url, int connectionTimeout, int socketTimeout) throws Exception{

    	HttpParams params = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
    	HttpConnectionParams.setSoTimeout(params, socketTimeout);

    	// Certificate checks are handed to the platform's default trust manager; see
    	// EasyX509TrustManager.
    	X509TrustManager tm = new EasyX509TrustManager(null);
    	SSLContext ctx = SSLContext.getInstance("SSL");
    	ctx.init(null, new TrustManager[] { tm }, null);

    	SSLSocketFactory ssf;

    	// alpha 단계에서는 기본 호스트명 검증(브라우저 호환 방식)을 사용
    	if(MHGPaymentContainer.getInstance().getMobileIxrorioPayment().getDeployPhase().equalsIgnoreCase("alpha")){
    		ssf = new SSLSocketFactory(ctx, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    	}else{
    		ssf = new SSLSocketFactory(ctx, SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    	}

    	Scheme sch = new Scheme("https", 443, ssf);
    	SchemeRegistry sr = new SchemeRegistry();
    	sr.register(sch);
    	ClientConnectionManager ccm = new ThreadSafeClientConnManager(sr);
    	return new DefaultHttpClient(ccm, params);
    }

    /**
     * HTTP Request 수행 방식 선택
     * 
     * @param requestUrl
     *            요청 대상 URL
     * @param httpMethod
     *            HTTP 방식
     * @param params
     *            Request Data
     * @param entityString
     *            Request Body로 전달할 String
     * @return HTTP 요청 객체
     * @throws Exception
     *             Entity 설정시 에러
     */
    private static HttpRequestBase getHttpMethod(String requestUrl, Method httpMethod, List<NameValuePair> params, String entityString) throws Exception {
        // A null method throws from the switch, and the caller reports that as a null result. GET
        // and DELETE ignore params and entityString.
        HttpRequestBase httpRequest = null;

        // step 1 HTTP 방식에 맞는 요청 생성
        switch (httpMethod) {
        case GET:
            httpRequest = new HttpGet(requestUrl);
            break;
        case POST:
            httpRequest = new HttpPost(requestUrl);
            if (params != null) {
                ((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            // When both params and entityString are given, the string body replaces the form body,
            // because setEntity keeps only the last entity.
            if (entityString != null) {
                ((HttpPost) httpRequest).setEntity(new StringEntity(entityString,  "UTF-8"));
            }
            break;
        case PUT:
            httpRequest = new HttpPut(requestUrl);
            if (params != null) {
                ((HttpPut) httpRequest).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            // Same rule as POST: entityString overrides params.
            if (entityString != null) {
                ((HttpPut) httpRequest).setEntity(new StringEntity(entityString,  "UTF-8"));
            }
            break;
        case DELETE:
            httpRequest = new HttpDelete(requestUrl);
            break;
        }

        return httpRequest;
    }

    /**
     * HTTP 방식
     * 
     */
    public static enum Method {
        GET, POST, PUT, DELETE
    }
    
	/**
	 * Every check is passed unchanged to the first trust manager of the default factory, so
	 * acceptance follows that manager exactly.
	 */
	private static class EasyX509TrustManager implements X509TrustManager {
		private X509TrustManager standardTrustManager = null;

		/**
		 * Constructor for EasyX509TrustManager.
		 */
		public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
			super();
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null keystore makes the factory use the platform's default trust store.
			factory.init(keystore);
			TrustManager[] trustmanagers = factory.getTrustManagers();
			// Without at least one manager there is nothing to delegate to, so construction fails
			// and the SSL request returns null.
			if (trustmanagers.length == 0) {
				throw new NoSuchAlgorithmException("no trust manager found");
			}
			// The first manager is assumed to be an X509TrustManager; any other type fails this
			// cast.
			this.standardTrustManager = (X509TrustManager) trustmanagers[0];
		}

		/**
		 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],java.lang.String authType)
		 */
		public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
			this.standardTrustManager.checkClientTrusted(certificates, authType);
		}

		/**
		 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],java.lang.String authType)
		 */
		public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
			this.standardTrustManager.checkServerTrusted(certificates, authType);
		}

		/**
		 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
		 */
		public X509Certificate[] getAcceptedIssuers() {
			return this.standardTrustManager.getAcceptedIssuers();
		}
	}
}
