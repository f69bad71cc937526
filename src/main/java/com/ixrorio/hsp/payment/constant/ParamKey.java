/*
 * String constants for parameter and cookie field names, protocol and action names, server URL
 * keys and message keys used across the payment module. Grouping is by blank lines only. Several
 * constants share one value, so code matching by string cannot tell those names apart.
 */
package com.ixrorio.hsp.payment.constant;

public class ParamKey {

	
	public static final String HSP_COOKIE = "hspCookie";
	public static final String GAME_NO = "gameNo";
	
	public static final String SNO = "sno";
	public static final String PROD_ID = "prodId";
	public static final String STATUS = "status";
	public static final String REMAIN = "remain";
	public static final String METHOD = "m";
	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String STORE_ID = "storeId";
	public static final String STORE_TYPE = "storeType";
	public static final String STORE_GATEWAY_SERVER_URL = "storeGatewayUrl";
	public static final String SHOP_SERVER_URL = "shopServerUrl";
	public static final String BILLING_SERVER_URL = "billingServerUrl";
	public static final String ITEM_ID_LIST = "itemIdList";
	
	public static final String RSVSEQ = "rsvSeq";
	/**
	 * Same letters as RSVSEQ but upper case; an exact string match treats the two as different
	 * keys, and the same holds for CHNL_C against CHNL.
	 */
	public static final String RSVSEQ_C = "RSVSEQ";

	public static final String PAY_VER = "payVer";

	public static final String PROCESS_SEQ = "processSequence";
	
	
	public static final String NSPCSP_PROTOCOL = "nspcsp";
	public static final String NSPCSP_BILL_PAGE_READY = "billPageReady";
	public static final String NSPCSP_BILL_SUCCESS = "billSuccess";
	public static final String NSPCSP_BILL_CANCEL = "billCancel";
	public static final String NSPCSP_BILL_FAIL = "billFail";
	public static final String NSPCSP_BILL_CLOSE = "billClose";
	
	
	//secure Tag
	public static final String MHG_PAYMENT = "mobileIxrorioPayment";
	public static final String MOBILE_PAYMENT = "mobilePayment";
	public static final String ONE_TIME_AUTH_DATA = "authData";

	
	public static final String CP_COOKIE_REG_TIME = "regTime";
	public static final String CP_COOKIE_EXIST_COOKIE = "existCookie";
	public static final String CP_COOKIE = "cpCookie";
	public static final String CP_COOKIE_STRING = "cpCookieString";

	public static final String METHOD_PREPAY = "prepay";
	public static final String METHOD_REPORT = "report";
	
	
	public static final String ERROR_CODE = "code";
	/**
	 * ERROR_MESSAGE and BILL_FAIL_MESSAGE below both hold "message", so either name addresses the
	 * same entry.
	 */
	public static final String ERROR_MESSAGE = "message";
	/**
	 * These two repeat the values of SHOP_SERVER_URL and BILLING_SERVER_URL above, so reading or
	 * writing through either name hits the same key.
	 */
	public static final String URL_SHOP_SERVER = "shopServerUrl";
	public static final String URL_BILLING_SERVER = "billingServerUrl";
	
	public static final String CALLBACK = "callback";
	public static final String ACTIVITY = "activity";
	/**
	 * Equal to AUTH_TICKET further down; both hold "ticket".
	 */
	public static final String TICKET = "ticket";
	
	public static final String IN_APP = "inApp";
	public static final String STORE_ADD_INFO = "storeAddInfo";
	public static final String BILL_FAIL_MESSAGE = "message";
	

	/**
	 * Unlike the other constants here, this value is a file-style name ending in .json rather than
	 * a bare key.
	 */
	public static final String LNC_GET_PAYMENT_SERVER_PROTOCOL = "getBillingInfos.json";
	/**
	 * Holds "key", the same value as E_KEY below.
	 */
	public static final String LNC_KEY_KEY = "key";
	public static final String LNC_KEY_CODE = "mb747";

	public static final String HGWAP_PROTOCOL = "hgwap";
	public static final String HGWAP_GET_USER_INFO = "getUserInfo";
	
	
	public static final String E_KEY = "key";
	public static final String E_MSG = "msg";

	public static final String DETAIL = "detail";
	public static final String CHNL = "chnl";
	public static final String CHNL_C = "CHNL";
	
	public static final String HID = "hid";
	public static final String TITLE = "title";
	public static final String AUTH_TICKET = "ticket";

	public static final String DEBUG = "debug";
	
	public static final String ORDER_SEQ = "orderSeq";
	public static final String ORDER_SEQ_LIST = "orderSeqList";
	
	/**
	 * The value is upper case, while most keys here use camel case, so lookups must use this exact
	 * spelling.
	 */
	public static final String PROD_NAME ="PNAME";
	
}
