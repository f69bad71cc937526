/*
 * Base addresses for three servers and the request paths used against them. The paths start with
 * '/' and carry no host, so each one must be appended to a base URL to form a full address.
 */
package com.ixrorio.hsp.payment.constant;

public class ServerUrlConstant {

	public static final String URL_BILLING_SERVER = "https://pay-server.example";
	public static final String URL_SHOP_SERVER = "http://item-server.example";
	public static final String URL_STORE_GATEWAY_SERVER = "https://gateway-server.example";
	
	public static final String REQUEST_SHOP_PAY_ACTION = "/shop.nhn";
	public static final String REQUEST_SHOP_CHECK_ITEM_ACTION ="/checkitem.nhn";
	public static final String REQUEST_SHOP_DELIVER_STAND_ALONE_ITEM_ACTION = "/deliverStandAloneItem.nhn";
	public static final String REQUEST_SHOP_ERROR_REPORT_ACTION ="/error.nhn";

	public static final String REQUEST_BILLING_PAY_ACTION = "/pay/mobile/pay.nhn";
	
	public static final String REQUEST_STORE_GATEWAY_CONFIRM_ORDER_ACTION = "/confirmOrder.nhn";
}
