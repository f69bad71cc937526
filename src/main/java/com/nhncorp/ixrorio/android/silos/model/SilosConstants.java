/*
 * Holds the constants shared by the SILOS code: preference keys, callback command numbers, result
 * and error codes, buffer encryption types and a default timeout, plus five user-facing error
 * messages. The messages are chosen once, when the class is first loaded.
 * DeviceInfoUtil.checkLocale is asked whether the default language is Japanese, and every other
 * language gets the Korean text.
 */
package com.nhncorp.ixrorio.android.silos.model;

import com.nhncorp.ixrorio.android.util.DeviceInfoUtil;

public class SilosConstants {
	public static final String SILOS_SSO_TICKET_NAME = "SILOS_TICKET"; 
	
	// IdP Login Type
	public static final int SSOLOGIN_TYPE = 0;
	public static final int DEVICE_LOGIN = 2;
	
	// success error code
	public static final int SUCCESS_CODE = 0;

	// silos default timeout
	public static final int SILOS_TIMEOUT = 5000;
	
	// log tag
	public static final String LOGTAG = "SILOS";

	/*defined Preference*/
	public static final String PREFERENCE_SNO = "SNO";
	public static final String PREFERENCE_AUTHDATA = "ADATA_";
	public static final String PREFERENCE_LASTLOGIN = "LAST";
	
	// SILOS_CallBack Command list
	public static final int INITIALIZE = 1;
	public static final int IDP_LOGIN = 3;
	public static final int IDP_AUTO_LOGIN = 4;
	public static final int LOGOUT = 5;
	public static final int GET_LOGIN_MEMBERINFO = 6;
	public static final int GET_SESSION_AUTH_DATA = 7;
	public static final int RESET_AND_IDP_LOGIN = 8;
		
	// SILOS Public System Error List
	public static final int ERROR_RANGE_START	= 0x8000A000;
	/**
	 * Both range bounds have the high bit set, so as Java ints they are negative; a signed range
	 * test still holds because the derived codes are negative too, e.g. ERROR_RANGE_START + 0x3000
	 * = 0x8000D000, which stays below ERROR_RANGE_END.
	 */
	public static final int ERROR_RANGE_END		= 0x8000FFFF;
	/**
	 * The codes written here as literals (0x81000002, 0x81000005, 0x81000006) lie outside
	 * ERROR_RANGE_START..ERROR_RANGE_END; only the codes built as offsets from ERROR_RANGE_START
	 * fall inside it.
	 */
	public static final int	ERR_EXIST_SNO					= 0x81000002;
	public static final int	ERR_NOT_EXIST_AUTH_DATA			= ERROR_RANGE_START + 0x0000;
	public static final int	ERR_WITHDRAW_USER				= 0x81000005;
	public static final int	ERR_WRITE_AUTH_DATA_FAIL		= ERROR_RANGE_START + 0x0001;
	public static final int	ERR_PUNISH_USER					= 0x81000006;
	public static final int	ERR_INVALID_SYSTEM_INFO			= ERROR_RANGE_START + 0x3000;
	public static final int	ERR_TIME_OUT 					= ERROR_RANGE_START + 0x2001;
	public static final int	ERR_INVALID_USING_API			= ERROR_RANGE_START + 0x1000;
	public static final int	ERR_INVALID_ARGUMENT			= ERROR_RANGE_START + 0x2000;
	
	// Buffer Encrytp Type
	public static final int CRYPTTYPE_NONE = 0;
	public static final int CRYPTTYPE_RSA = 1;
	public static final int CRYPTTYPE_AES = 2;	

	/**
	 * ERROR MESSAGE
	 */
	public static String ERR_WAIT_MESSAGE_STRING;
	public static String ERR_INVALID_USING_API_STRING;
	public static String ERR_TIME_OUT_STRING;
	public static String ERR_INVALID_SYSTEM_INFO_STRING;
	public static String ERR_COMMON_STRING;
	
	static {
		// Runs once at class load, so a locale change later in the process does not switch the
		// messages; both branches assign all five fields, so none stays null after loading.
		if (DeviceInfoUtil.checkLocale("ja")) {
			ERR_WAIT_MESSAGE_STRING = "しばらくしてからもう一度お試しください。";
			ERR_INVALID_USING_API_STRING = "リクエストを処理できませんでした。しばらくしてからもう一度お試しください。";
			ERR_TIME_OUT_STRING = "処理がタイムアウトしました。しばらくしてからもう一度お試しください。";
			ERR_INVALID_SYSTEM_INFO_STRING = "エラーが発生しました。しばらくしてからもう一度お試しください。";
			ERR_COMMON_STRING = "エラーが発生しました。しばらくしてからもう一度お試しください。";
		} else {
			ERR_WAIT_MESSAGE_STRING = "잠시 후 다시 시도해 주세요.";
			ERR_INVALID_USING_API_STRING = "처리할 수 없는 요청입니다. 잠시 후 다시 시도해 주세요.";
			ERR_TIME_OUT_STRING = "처리시간이 초과 되었습니다.잠시 후 다시 시도해 주세요.";
			ERR_INVALID_SYSTEM_INFO_STRING = "정보를 받아오지 못하였습니다. 잠시 후 다시 시도해 주세요.";
			ERR_COMMON_STRING = "예상치 못한 에러가 발생했습니다. 잠시 후 다시 시도해 주세요.";
		}
	}
}
