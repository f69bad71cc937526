package com.ixrorio.hsp.payment.util;

import android.util.Log;

/**
 * 로그 관련 퍼블릭 함수 제공
 * 
 */
public class LogUtil {

    private static final String LOG_TAG = "HSP Payment";

    /**
     * Frame index into the current thread's stack. It is tuned to the fixed chain of getter, then
     * makeMessage, then the public log method. Adding or removing a layer between the caller and
     * the getters shifts which frame is reported.
     */
    private static final int STACK_DEPTH = 5;

    /**
     * 오류로깅
     * 
     * @param text
     *            로그 내용
     * @return
     */
    public static int error(String text) {
        return Log.e(LOG_TAG, makeMessage(text));
        
    }

    /**
     * 오류로깅
     * 
     * @param text
     *            로그 내용
     * 
     * @param exception
     *            예외 정보
     * @return
     */
    public static int error(String text, Exception exception) {
        return Log.e(LOG_TAG, makeMessage(text), exception);
    }

    /**
     * 디버깅 로깅
     * 
     * @param text
     *            로그 내용
     * @return
     */
    public static int debug(String text) {
        return Log.d(LOG_TAG, makeMessage(text));
        
    }

    /**
     * 디버깅 로깅
     * 
     * @param text
     *            로그 내용
     * 
     * @param exception
     *            예외 정보
     * @return
     */
    public static int debug(String text, Exception exception) {
        return Log.d(LOG_TAG, makeMessage(text), exception);
    }
    
    /**
     * 정보 로깅
     * 
     * @param text
     *            로그 내용
     * @return
     */
    public static int info(String text) {
        return Log.i(LOG_TAG, makeMessage(text));
        
    }

    /**
     * 정보 로깅
     * 
     * @param text
     *            로그 내용
     * 
     * @param exception
     *            예외 정보
     * @return
     */
    public static int info(String text, Exception exception) {
        return Log.i(LOG_TAG, makeMessage(text), exception);
    }

    /**
     * 경고 로깅
     * 
     * @param text
     *            로그 내용
     * @return
     */
    public static int warn(String text) {
        return Log.w(LOG_TAG, makeMessage(text));

    }

    /**
     * 경고 로깅
     * 
     * @param text
     *            로그 내용
     * 
     * @param exception
     *            예외 정보
     * @return
     */
    public static int warn(String text, Exception exception) {
        return Log.w(LOG_TAG, makeMessage(text), exception);
    }
    
    /**
     * 로그 문구 생성
     * 
     * @param text
     *            로그 내용
     * 
     * @return 현재 소스 위치 정보가 더해진 로그 문구
     */
    private static String makeMessage(String text) {
        StringBuilder sb = new StringBuilder();
        // Each getter captures the whole stack again, so one message costs three stack captures.
        sb.append("[").append(getClassName(STACK_DEPTH));
        sb.append(".").append(getMethodName(STACK_DEPTH));
        sb.append("(").append(getLineNumber(STACK_DEPTH)).append(")");
        sb.append("] ").append(text);
        String message = sb.toString();

        sb.setLength(0);

        return message;
    }

    /**
     * 예외 위치 반환
     * 
     * 
     * @return 에러가 발생한 위치
     */
    public static String getSourceInfo() {
        // Here the getters are one call closer to the caller than in makeMessage, so the depth
        // is one less. It names the method that invoked getSourceInfo.
        StringBuilder sb = new StringBuilder();
        sb.append(getClassName(STACK_DEPTH - 1));
        sb.append(".").append(getMethodName(STACK_DEPTH - 1));
        sb.append("(").append(getLineNumber(STACK_DEPTH - 1)).append(")");
        String message = sb.toString();

        sb.setLength(0);

        return message;
    }

    /**
     * 에러가 발생한 현재 소스의 라인넘버 반환
     * 
     * 
     * @return 현재 라인
     */
    private static int getLineNumber(int level) {
        // The stack must be deeper than the given level, or the array index throws.
        return Thread.currentThread().getStackTrace()[level].getLineNumber();
    }

    /**
     * 에러가 발생한 현재 소스의 클래스명을 반환
     * 
     * 
     * @return 현재 클래스이름
     */
    private static String getClassName(int level) {
        return Thread.currentThread().getStackTrace()[level].getClassName();
    }

    /**
     * 에러가 발생한 현재 소스의 메서드명을 반환
     * 
     * 
     * @return 현재 메서드이름
     */
    private static String getMethodName(int level) {
        return Thread.currentThread().getStackTrace()[level].getMethodName();
    }

}
