package com.ixrorio.hsp.payment.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONObject;

/**
 * 스트링 관련 퍼블릭 함수 제공
 * 
 */

public class SimpleStringUtil {

    /**
     * 배치 인자를 JSON 형식 String으로 만들어서 반환
     * 
     * @param batchParamMap
     *            대상 Map
     * @return JSON 포맷 String
     */
    @SuppressWarnings("unchecked")
    public static String makeJSONString(Map<String, Object> batchParamMap) {
        // A null map gives "", and so does any failure below.
        if (batchParamMap == null) {
            return "";
        }

        Set<String> keySet = batchParamMap.keySet();
        String result = "";

        JSONObject jsonObj = new JSONObject();
        try {
            Iterator<String> It = keySet.iterator();
            while (It.hasNext()) {
                String key = It.next();
                // Every value is cast to String. A single non-string value aborts the loop, and
                // the whole result becomes "".
                jsonObj.put(key, (String) batchParamMap.get(key));
            }
            result = jsonObj.toString();
        } catch (Exception e) {
            LogUtil.error("Fail to make JSON String.", e);
            result = "";
        }

        return result;
    }

    /**
     * URL 뒤에 쿼리 스트링 붙여서 반환
     * 
     * @param url
     *            대상 String
     * @param paramMap
     *            쿼리 스트링으로 붙일 Map
     * @return 쿼리 스트링이 붙여진 String
     */
    public static String makeRequestURLString(String url, Map<String, String> paramMap) {
        // Keys and values are appended without URL encoding, in the map's iteration order, and a
        // null value appears as the text null. A null url gives "". A null or empty map leaves url
        // unchanged.
        if (url == null) {
            return "";
        }

        StringBuilder sbRequest = new StringBuilder();
        sbRequest.append(url);

        if (paramMap != null) {
            boolean first = true;
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                if (first) {
                    sbRequest.append('?').append(entry.getKey()).append('=').append(entry.getValue());
                    first = false;
                } else {
                    sbRequest.append('&').append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
            return sbRequest.toString();
        } else {
            return url;
        }

    }

    /**
     * 파라미터 문자열로 만들기
     * 
     * @param paramMap
     *            대상 Map
     * @return 파라미터 문자열
     */
    public static String makeParamString(Map<String, String> paramMap) {

        // 응답으로 파라미터 조립
        StringBuilder paramString = new StringBuilder();
        if (paramMap != null) {
            boolean first = true;
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                if (first) {
                    // Example: an ordered map {a=1, b=2} gives "a=1&b=2". A null or empty map
                    // gives "", and no encoding is applied.
                    paramString.append(entry.getKey()).append('=').append(entry.getValue());
                    first = false;
                } else {
                    paramString.append('&').append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
            return paramString.toString();
        } else {
            return "";
        }
    }

    /**
     * InputStream 객체를 String 형으로 변환
     * 
     * @param inputStream
     *            InputStream 객체
     * @return InputStream 데이터가 변환된 String 값
     * @throws IOException
     *             스트림 변환 중 발생하면 throw
     */
    public static String toString(InputStream inputStream) throws IOException {

        // Decodes with the platform default charset, reading up to 4096 chars per call until end
        // of stream. The stream is not closed here; the caller owns it.
        StringBuilder sbWriter = new StringBuilder();

        // txtReader가 원본 inputStream객체에서 읽기, buffer로 그 값 가져오는 녀석
        InputStreamReader txtReader = new InputStreamReader(inputStream);
        char[] buffer = new char[4096]; // 4K 사이즈 고정

        while (true) {
            int readLength = txtReader.read(buffer);

            // 더 이상 읽을 값이 없는 경우 ...
            if (-1 == readLength)
                break;

            // 0~readLen 까지 읽어서 write
            sbWriter.append(buffer, 0, readLength);
        }

        return sbWriter.toString();
    }
}
