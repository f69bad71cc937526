/*
 * Holds fixed SDK build values, the default launching server address and status codes, plus device
 * values read from android.os.Build once, when the class is initialized.
 */
package com.ixrorio.hsp.mhg;

public class Constants {
    
    public static final String DEFAULT_LAUNCHING_SERVER_URL = "http://203.0.113.10:10080/hsp/lnc/";

	public static final String PLATFORM_SDK_VERSION = "1.2"; 
	public static final String PLATFORM_SDK_RELEASE_VERSION = "1.2.8";
	public static final String BUILD_NUMBER = "151";
	public final static String BUILD_DATE = "2011.10.25";
	public final static String BUILD_DESCRIPTION = "response bug fix";
	public final static String OS_TYPE = "2";
	/**
	 * These three come from the running device when the class loads, not from the build, so they
	 * differ per device.
	 */
	public final static String OS_SDK_VERSION = android.os.Build.VERSION.RELEASE;
	public final static String DEVICE_MODEL = android.os.Build.MODEL;
	public final static String SERVICE_COMPANY = android.os.Build.BRAND;
    
    public static final int STATUS_OK                   =  0;
    public static final int STATUS_FAIL_TO_CONNECT      = -1;
    public static final int STATUS_INVALID_DATA         = -2;
    public static final int STATUS_FAILED_GET_UDID      = -3;
    
    private Constants() {
    }
}
