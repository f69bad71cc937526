/*
 * Implements a game client's payment entry points: it starts a store purchase, checks for and
 * redelivers undelivered orders, and calls the shop, store gateway and error-report endpoints.
 * Every server call needs paymentServerInfo. setPaymentServerInfo fills it once from the launching
 * server, or with fixed fallback URLs, and keeps it for the life of the object. purchase and both
 * background tasks first pass through checkStatusAvailable, which triggers that lookup and checks
 * connectivity. The background tasks report only through responseHandler callbacks with a result
 * code, while the request methods return a parsed JSON map or null.
 */
package com.ixrorio.hsp.payment.impl;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.payment.MHGPaymentResponseHandler;
import com.ixrorio.hsp.payment.MobileIxrorioPayment;
import com.ixrorio.hsp.payment.callback.DefaultCompletionCallbackType;
import com.ixrorio.hsp.payment.constant.StoreId;
import com.ixrorio.hsp.payment.db.PaymentDBManager;
import com.ixrorio.hsp.payment.model.PaymentServerInfo;
import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.purchase.StoreAction;
import com.ixrorio.hsp.payment.util.ActivityUtil;
import com.ixrorio.hsp.payment.util.HttpUtil;
import com.ixrorio.hsp.payment.util.LogUtil;
import com.ixrorio.hsp.payment.util.PaymentUtil;
import com.ixrorio.hsp.payment.util.SimpleStringUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.api.ClientConnectorEx;
import com.nhncorp.ixrorio.android.silos.api.ClientConnectorExImpl;
import com.nhncorp.ixrorio.android.silos.api.CompletionCallbackType;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MobileIxrorioPaymentImpl implements MobileIxrorioPayment {
	
	/**
	 * Starts as "REAL" and is overwritten on every checkStatusAvailable call when the activity
	 * declares a "deploy" meta-data entry.
	 */
	private String deployPhase = "REAL";
	protected final GameData gameDataInterface;
	protected final MHGPaymentResponseHandler responseHandler;
	protected final UINotificationHandler uiNotificationHandler;
	protected final StoreId storeId;
	/**
	 * Null until the first setPaymentServerInfo run. After that it is never null again, because
	 * both the success path and the fallback path assign it, and it is not fetched again.
	 */
	private PaymentServerInfo paymentServerInfo;
	/**
	 * Holds the last activity passed to checkUndeliveredProduct, requestUndeliveredProduct or
	 * setActivity, and is exposed through getActivity.
	 */
	private Activity activity;
	/**
	 * Replaced by a new connector on each launchLoginActivity or launchPasswordCheckActivity call.
	 */
	private ClientConnectorEx clientConnector;
	
	/**
	 * Constructor
	 * @param callback
	 * @param handler
	 * @param storeId 
	 */
	public MobileIxrorioPaymentImpl(GameData callback, MHGPaymentResponseHandler handler, UINotificationHandler uiNotificationHandler, StoreId storeId){
		this.gameDataInterface = callback;
		this.responseHandler = handler;
		this.uiNotificationHandler = uiNotificationHandler;
		this.storeId = storeId;
		
		// Publishes this instance through the MHGPaymentContainer singleton before construction
		// returns, so code that holds only the container can reach it.
		MHGPaymentContainer.getInstance().setMobileIxrorioPayment(this);
	}
	
	/**
	 * 컨텐츠 구매 
	 * @param activity
	 * @param productInfo 상품정보
	 * @return
	 */
	@Override
	public synchronized boolean purchase(Activity activity, String productInfo) {
		// The method is synchronized on this instance, so two purchase calls on the same object
		// run one after the other rather than overlapping.
		LogUtil.debug("!!!!!!!!  결제 시작   !!!!!!!");
		
		// Passing true shows an alert when the module can't initialize or the network is down, and
		// false is returned before any store action is looked up.
		if(!checkStatusAvailable(activity, true)){
			return false;
		}
		
		try{
			// The store action is chosen from storeId. A null result means no handler exists for
			// this store, so the user gets an alert and the caller gets false.
			StoreAction purchaseAction = StoreActionFactory.getStoreAction(storeId);
			if(purchaseAction == null){
				LogUtil.debug("Not supported store.");
				AlertUtil.openAlert(activity, "Not supported store.");
				return false;
			}
			// The boolean returned is the store action's own result, and storeId.getValue()
			// supplies the store's code to it.
			return purchaseAction.purchase(activity, productInfo, storeId.getValue());
		}catch(Exception e){
			LogUtil.error("Fail to start payment.", e);
			// Any exception while starting the purchase is posted to the error endpoint with code
			// 50001002 and the source location, and the caller sees false.
			reportPaymentErrorInfo(50001002, LogUtil.getSourceInfo());
			return false;
		}
		
	}

	
	/**
	 * Asks the shop server whether undelivered products remain.
	 */
	private class AsyncCheckUndeliveredProduct extends AsyncTask<Void, Void, Exception> {
		private final Activity activity;
		AsyncCheckUndeliveredProduct(Activity activity) {
			this.activity = activity;
		}
		/**
		 * Runs on a worker thread. Every path except an exception in the status check ends in a
		 * checkUndeliveredProductRes call carrying either the server's remain value or an error
		 * code.
		 */
		@Override
		protected Exception doInBackground(Void... params) {
			
			try{
				// 체크 실행 가능 상태 확인
				if(!checkStatusAvailable(activity, false)){
					// isShowAlert is false on this worker thread, so an unavailable status reaches
					// the caller only as code 50009001.
					responseHandler.checkUndeliveredProductRes(activity, 50009001);
					return null;
				}
			}catch(Exception e){
				LogUtil.error("Fail to check Status Available.", e);
				return null;
			}	
			
			List<NameValuePair> params_ = new ArrayList<NameValuePair>();
			// Any exception while reading the member number, game number or ticket is answered
			// with code 50000001 and no request is sent.
			try{
				params_.add(new BasicNameValuePair("sno", String.valueOf(MHGContainer.getInstance().getMobileIxrorio().getMemberNo())));
				params_.add(new BasicNameValuePair("gameNo", String.valueOf(gameDataInterface.getGameNo())));
				params_.add(new BasicNameValuePair("payVer", "1.1.0"));
				params_.add(new BasicNameValuePair("ticket", MHGContainer.getInstance().getMobileIxrorio().getTicket()));
				
			}catch(Exception e){
				LogUtil.error("Fail to add parameters cuz of MobileIxrorio", e);
	            responseHandler.checkUndeliveredProductRes(activity, 50000001);
	            return e;
			}
			try{
				String url = paymentServerInfo.getShopServerUrl() + "/checkitem.nhn";
				
				String response = HttpUtil.execute(url, HttpUtil.Method.POST, params_, null, false);
				
				Map<String, Object> resultMap = Collections.unmodifiableMap(SimpleJsonParser.json2Map(response));
				LogUtil.debug("resultMap : " + resultMap.toString());
				
				// The status must come out of the parser as a Long, which the casts unbox to int.
				// Any other type throws ClassCastException, which the catch below turns into code
				// 50003002.
				int status = (int)(long)(Long)(resultMap.get("status"));
				if(status == 0) {
					//response success
					int isRemain = (int)(long)(Long)resultMap.get("remain");
					// remain is passed to the handler unchanged. A value of 0 is logged as
					// undelivered products existing, and any other value is logged as none.
					if(isRemain == 0) {
						LogUtil.debug("Exist undeliveredProducts.");
					} else {
						LogUtil.debug("Not exist undeliveredProducts.");
					}
					responseHandler.checkUndeliveredProductRes(activity, isRemain);
				} else {
					// response fail
					String errorKey = (String)resultMap.get("key");
					String errorMsg = (String)resultMap.get("msg");
					reportPaymentErrorInfo(50003002, (errorKey + errorMsg + LogUtil.getSourceInfo()));
					responseHandler.checkUndeliveredProductRes(activity, 50003002);
				}
				
			}catch(Exception e){
				// Covers network errors, an unparsable response and cast failures; each is
				// reported and answered with 50003002.
				LogUtil.error("Fail to connect shop server", e);
				reportPaymentErrorInfo(50003002, LogUtil.getSourceInfo());
				responseHandler.checkUndeliveredProductRes(activity, 50003002);
				return e;
			}
			return null;
		}
	}
	
	/**
	 * AsyncRequestUndeliveredProduct
	 * Sends the undelivered orders stored in the DB to the shop server for delivery.
	 */
	private class AsyncRequestUndeliveredProduct extends AsyncTask<Void, Void, Exception> {
		private final Activity activity;
		AsyncRequestUndeliveredProduct(Activity activity) {
			this.activity = activity;
		}
		/**
		 * Runs on a worker thread. It prunes old rows, checks status, reads the rows in states 1
		 * and 2, and posts their order numbers. It then deletes the rows the server delivered and
		 * marks the rest.
		 */
		@Override
		protected Exception doInBackground(Void... params) {
			List<String> itemIdList = new ArrayList<String>();
			// deleteOldData receives state "9" and 50. State 9 is also the state this task writes
			// for orders the server did not deliver, so rows marked on an earlier run are the ones
			// this call targets.
			try {
				// remove old data from DB
				int rows = PaymentDBManager.getInstance().deleteOldData(activity.getApplicationContext(), 
						new String[]{String.valueOf(9)}, 
						50);
				LogUtil.debug("Deleted rows : " + rows);
				
				// 체크 실행 가능 상태 확인
				if(!checkStatusAvailable(activity, false)){
					// Unlike the check task, an unavailable status is reported here with code
					// 50001002, together with the still-empty item list.
					responseHandler.requestUndeliveredProductRes(activity, 50001002, itemIdList);
					return null;
				}
			} catch (Exception e) {
				LogUtil.error("Fail to check Status Available.", e);
				return null;
			}
			
			List<NameValuePair> params_ = new ArrayList<NameValuePair>();
			List<PurchaseData> purchaseDataList;
			
			try{
				// db에서 미전송 데이터 조회
				String[] states = new String[] {String.valueOf(1), String.valueOf(2)};
				// Only rows in states 1 and 2 are resent.
				purchaseDataList = PaymentDBManager.getInstance().select(activity.getApplicationContext(), states);
				// An empty selection ends the task with result 0 and an empty list before any
				// request. It also keeps get(0) below from failing.
				if(purchaseDataList.size() == 0) {
					// undelivered data is empty
					LogUtil.debug("Not matched data.");
					responseHandler.requestUndeliveredProductRes(activity, 0, itemIdList);
					return null;
				}
				
				// order seq 연계
				StringBuffer sbOrderSeq = new StringBuffer();
				// Order numbers are joined with '|'; for example, orders 101, 102 and 103 become
				// "101|102|103". The first number is appended before the loop, so no separator
				// comes first.
				sbOrderSeq.append(purchaseDataList.get(0).getOrderSeq());
				for(int i=1; i<purchaseDataList.size(); i++) {
					sbOrderSeq.append("|").append(purchaseDataList.get(i).getOrderSeq());
				}
				params_.add(new BasicNameValuePair("sno", String.valueOf(MHGContainer.getInstance().getMobileIxrorio().getMemberNo())));
				params_.add(new BasicNameValuePair("gameNo", String.valueOf(gameDataInterface.getGameNo())));
				params_.add(new BasicNameValuePair("payVer", "1.1.0"));
				params_.add(new BasicNameValuePair("orderSeqList", sbOrderSeq.toString()));
				params_.add(new BasicNameValuePair("ticket", MHGContainer.getInstance().getMobileIxrorio().getTicket()));
				
			} catch(Exception e) {
				LogUtil.error("Fail to add parameters cuz of MobileIxrorio", e);
				responseHandler.requestUndeliveredProductRes(activity, 50000001, itemIdList);
				return e;
			}
			
			try {
				String url = paymentServerInfo.getShopServerUrl() + "/deliverStandAloneItem.nhn";
				String response = HttpUtil.execute(url, HttpUtil.Method.POST, params_, null, false);
				
				Map<String, Object> resultMap = Collections.unmodifiableMap(SimpleJsonParser.json2Map(response));
				LogUtil.debug("resultMap : " + resultMap.toString());
				
				int status = (int)(long)(Long)(resultMap.get("status"));
				if(status == 0) {
					//response success
					
					List<Long> requestParameterOrderSeqList = new ArrayList<Long>();
					// The order numbers sent are rebuilt from the same rows, so each one is
					// compared with what the server answered.
					for(PurchaseData purchaseData : purchaseDataList) {
						requestParameterOrderSeqList.add(Long.valueOf(purchaseData.getOrderSeq()));
					}
					List<Long> responseParameterOrderSeqList = (List<Long>) resultMap.get("orderSeqList");
					// contains boxes orderSeq to Long, so a match needs the parser to have
					// produced Long elements. If 101 and 102 are sent and [101] comes back, row
					// 101 is deleted and 102 is rewritten as PurchaseData(102, 9, 5).
					for(long orderSeq : requestParameterOrderSeqList) {
						if(responseParameterOrderSeqList.contains(orderSeq)) {
							// 미전송이 성공한 경우, DB에서 삭제한다.
							PaymentDBManager.getInstance().delete(activity.getApplicationContext(), orderSeq);
						} else {
							// 미전송이 성공하지 않은 경우, 이 항목의 실패로 셋팅한다.
							PaymentDBManager.getInstance().update(activity.getApplicationContext(), new PurchaseData(orderSeq, 9, 5), true);
						}
					}
					
					// itemIdList is replaced by the server's list, which the handler receives
					// together with status 0.
					itemIdList = (List<String>) resultMap.get("itemIdList");
					LogUtil.debug("Item ID List : " + itemIdList);
					responseHandler.requestUndeliveredProductRes(activity, status, itemIdList);
					
				} else {
					// response fail
					String errorKey = (String)resultMap.get("key");
					String errorMsg = (String)resultMap.get("msg");
					reportPaymentErrorInfo(50003001, (errorKey + errorMsg + LogUtil.getSourceInfo()));
					// The server's non-zero status is passed through as the result code with the
					// empty item list, and no DB row is changed.
					responseHandler.requestUndeliveredProductRes(activity, status, itemIdList);
				}
			}catch(Exception e){
				// This can run after some DB rows were already deleted or updated. The handler
				// still gets 50003001 and the item list as it stood at that point.
				LogUtil.error("Fail to connect shop server", e);
				reportPaymentErrorInfo(50003001, LogUtil.getSourceInfo());
				responseHandler.requestUndeliveredProductRes(activity, 50003001, itemIdList);
				return e;
			}
			return null;
		}
	}
	
	
	/**
	 * check undelivered product
	 */
	@Override
	public boolean checkUndeliveredProduct(Activity activity) {
		// Stores the activity, starts the task and returns at once. True means only that execute()
		// did not throw; the answer arrives later through responseHandler.
		this.activity = activity;
		try {
			new AsyncCheckUndeliveredProduct(activity).execute(new Void[0]);
			return true;
		}catch(Exception e) {
			return false;
		}
	}
	
	
	/**
	 * request undelivered product
	 */
	@Override
	public boolean requestUndeliveredProduct(Activity activity) {
		// Same pattern as checkUndeliveredProduct, with the answer coming through
		// requestUndeliveredProductRes.
		this.activity = activity;
		try {
			new AsyncRequestUndeliveredProduct(activity).execute(new Void[0]);
			return true;
		}catch(Exception e) {
			return false;
		}
	}
	
	
	/**
	 * Triggers at most one launching-server lookup per instance, then reports ready only if all
	 * three URLs are non-null. Because the stored PaymentServerInfo is kept, a lookup that left a
	 * URL null keeps this method returning false without a new request.
	 */
	public boolean initialize() {
		setPaymentServerInfo();
		boolean isInit = (paymentServerInfo.getBillingServerUrl() != null) 
						&& (paymentServerInfo.getShopServerUrl() != null)
						&& (paymentServerInfo.getStoreGatewayServerUrl() != null);
		return isInit;
	}
	
	/**
	 * request 가능 상태를 체크한다.
	 * 결제모듈이 초기화가 되어있고, 네트워크가 연결되어 있어야한다.
	 */
	private boolean checkStatusAvailable(final Activity activity, boolean isShowAlert){
		try{
			// When present, the deploy meta-data entry overwrites deployPhase on every call,
			// including calls that later fail.
			String deploy = ActivityUtil.getMetaData(activity, "deploy");
			if(deploy != null) {
				deployPhase = deploy;
			}
			// Initialize paymentServerInfo to obtain server URLs.
			if(!initialize()) {
				LogUtil.error("Fail to get LNC info.");
				if(isShowAlert){
					// The alert is posted to the UI thread because this method is also reached
					// from AsyncTask worker threads.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							AlertUtil.openAlert(activity, StringUtil.getFormatString(activity, "payment_err_msg_lib_init"));
						}
					});
					
				}
				return false;
			}
			
			// check Network state 
			if(!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
				if(isShowAlert){
					activity.runOnUiThread(new Runnable() {
						public void run() {
							AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
						}
					});
				}
				return false;
			}
		}catch(Exception e){
			LogUtil.error("Fail to check Status Available.", e);
			return false;
		}
		return true;
	}
	
	/**
	 * Posts the code, member number, detail text, game number and payVer to /error.nhn and ignores
	 * the response body. It returns false if the parameters can't be built or the post throws,
	 * which includes the case where paymentServerInfo is still null.
	 */
	public boolean reportPaymentErrorInfo(int errorCode, String info) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		try {
			listParams.add(new BasicNameValuePair("code", String.valueOf(errorCode)));
			listParams.add(new BasicNameValuePair("sno", String.valueOf(MHGContainer.getInstance().getMobileIxrorio().getMemberNo())));
			listParams.add(new BasicNameValuePair("detail", info));
			listParams.add(new BasicNameValuePair("gameNo", String.valueOf(gameDataInterface.getGameNo())));
			listParams.add(new BasicNameValuePair("payVer", "1.1.0"));
		}catch(Exception e) {
			LogUtil.error("Fail to add parameters cuz of MobileIxrorio", e);
			return false;
		}
		try {
			String url = paymentServerInfo.getShopServerUrl() + "/error.nhn";
			HttpUtil.execute(url, HttpUtil.Method.POST, listParams, null, false);
			return true;
		}catch (Exception e) {
			LogUtil.error("Fail to report error message", e);
			return false;
		}
	}
	
	public boolean reportPaymentErrorInfo(int errorCode) {
		// Reports the code with an empty detail string.
		return reportPaymentErrorInfo(errorCode, "");
	}
	
	/**
	 * Exceptions from the connector reach the caller. The result is the member ID held by the
	 * logged-in MemberInfo.
	 */
	public String getIxrorioId(Activity activity, int gameNo) throws Exception {
		SilosConnectorApi connector = new SilosConnectorApi(activity, gameNo, MHGContainer.getInstance().getUdid());
		MemberInfo memberInfo = connector.getLoginMemberInfo();
		String hngId = memberInfo.getMemberID_();
		return hngId;
	}
	
	/**
	 * Member number, product, store, game number and payVer go into the query string, while ticket
	 * and storeAddInfo go in the POST body. Returns the parsed JSON as a read-only map, or null on
	 * any failure, including a null response body.
	 */
	public Map<String, Object> requestShopServer(String itemInfo, String deliverChannelCode, String storeAddInfo, int phaseCode) {
		Map<String, String> listParams = new HashMap<String, String>();
		try {
			listParams.put("sno", String.valueOf(MHGContainer.getInstance().getMobileIxrorio().getMemberNo()));
			listParams.put("prodId", itemInfo);
			listParams.put("storeId", deliverChannelCode);
			listParams.put("gameNo", String.valueOf(gameDataInterface.getGameNo()));
			listParams.put("payVer", "1.1.0");
			
		}catch(Exception e) {
			LogUtil.error("Fail to add parameters cuz of MobileIxrorio", e);
			return null;
		}
		List<NameValuePair> postMessageParams = new ArrayList<NameValuePair>();
		try {
			String requestUrl = SimpleStringUtil.makeRequestURLString(paymentServerInfo.getShopServerUrl() + "/shop.nhn",
																			  listParams);
			LogUtil.debug("url : " + requestUrl);
			
			// ticket and storeAddInfo are sent as POST parameters.
			postMessageParams.add(new BasicNameValuePair("ticket", MHGContainer.getInstance().getMobileIxrorio().getTicket()));
			postMessageParams.add(new BasicNameValuePair("storeAddInfo", storeAddInfo));
			String shopResponse = HttpUtil.execute(requestUrl, HttpUtil.Method.POST, postMessageParams, null, false);
			if(shopResponse == null) {
				throw new Exception();
			}
			
			Map<String, Object> responseMap = Collections.unmodifiableMap(SimpleJsonParser.json2Map(shopResponse));
			return responseMap;
		}catch(Exception e) {
			LogUtil.error("Fail to get response from the Shop server.", e);
			return null;
		}
	}
	
	/**
	 * Store Gateway 서버에 주문 확인을 요청한다.
	 * @param storeId
	 * @param orderSeq
	 * @param storeAddInfo
	 * @param phaseCode
	 * @return
	 */
	public Map<String, Object> requestStoreGatewayServer(String storeId, long orderSeq, String storeAddInfo, int phaseCode) {
		// Sends member number, game number, order sequence and store id in the query string of
		// /confirmOrder.nhn, and only storeAddInfo in the body, with no ticket. Unlike the shop
		// calls, it passes true as HttpUtil's last argument. Returns a read-only map, or null on
		// failure.
		Map<String, String> listParams = new HashMap<String, String>();
		try {
			listParams.put("sno", String.valueOf(MHGContainer.getInstance().getMobileIxrorio().getMemberNo()));
			listParams.put("gameNo", String.valueOf(gameDataInterface.getGameNo()));
			listParams.put("orderSeq", String.valueOf(orderSeq));
			listParams.put("storeId", storeId);
		}catch(Exception e) {
			LogUtil.error("Fail to add parameters cuz of MobileIxrorio", e);
			return null;
		}
		List<NameValuePair> postMessageParams = new ArrayList<NameValuePair>();
		try {
			String requestUrl = SimpleStringUtil.makeRequestURLString(paymentServerInfo.getStoreGatewayServerUrl() + "/confirmOrder.nhn",
																			  listParams);
			LogUtil.debug("url : " + requestUrl);
			
			// storeAddInfo is sent as a POST parameter.
			postMessageParams.add(new BasicNameValuePair("storeAddInfo", storeAddInfo));
			String shopResponse = HttpUtil.execute(requestUrl, HttpUtil.Method.POST, postMessageParams, null, true);
			if(shopResponse == null) {
				throw new Exception();
			}
			
			Map<String, Object> responseMap = Collections.unmodifiableMap(SimpleJsonParser.json2Map(shopResponse));
			return responseMap;
		}catch(Exception e) {
			LogUtil.error("Fail to get response from the StoreGateway server.", e);
			return null;
		}
	}
	
	/**
	 * True means only that the device-to-ID mapping was started. On an exception, the failure goes
	 * out through PaymentUtil.sendFailResponse with code 50001002 and the caller's phaseCode.
	 */
	public boolean launchLoginActivity(Activity activity, int phaseCode) {
		try {
			clientConnector = new ClientConnectorExImpl(activity, gameDataInterface.getGameNo(), MHGContainer.getInstance().getUdid());
			CompletionCallbackType callbackType = new DefaultCompletionCallbackType();
			clientConnector.mappingDeviceToIdpIdForBilling(activity, callbackType, null);
			return true;
		}catch(Exception e) {
			PaymentUtil.sendFailResponse(StringUtil.getFormatString(activity, "payment_err_msg_id_mapping"), 50001002, phaseCode);
			return false;
		}
	}
	
	/**
	 * Same pattern as launchLoginActivity, but it starts the ticket check and uses the
	 * password-check message on failure.
	 */
	public boolean launchPasswordCheckActivity(Activity activity, int phaseCode) {
		try {
			clientConnector = new ClientConnectorExImpl(activity, gameDataInterface.getGameNo(), MHGContainer.getInstance().getUdid());
			CompletionCallbackType callbackType = new DefaultCompletionCallbackType();
			clientConnector.checkIDPTicketForBilling(activity, callbackType, null);
			return true;
		}catch(Exception e) {
			PaymentUtil.sendFailResponse(StringUtil.getFormatString(activity, "payment_err_msg_pwd_check"), 50001002, phaseCode);
			return false;
		}
	}
	
	/**
	 * Fetches the shop, billing and store gateway URLs. The launching server URL is taken from
	 * gameDataInterface, then from MHGContainer, then from a fixed default, and
	 * getBillingInfos.json is requested with a key parameter.
	 */
	private void setPaymentServerInfo() {
		String billingServerUrl = null, 
		shopServerUrl = null, 
		storeGatewayServerUrl = null, 
		launchingServerUrl = null;
		
		try {
			// Once paymentServerInfo is set, this method makes no further request.
			if(paymentServerInfo == null) {
				launchingServerUrl = gameDataInterface.getLaunchingServerUrl();
				if(launchingServerUrl == null) {
					launchingServerUrl = MHGContainer.getInstance().getLaunchingServerUrl();
				}
				if(launchingServerUrl == null) {
					launchingServerUrl = "http://203.0.113.10:10080/hsp/lnc/";
				}
				
				Map<String, String> listParams = new HashMap<String, String>();
				listParams.put("key", "LNC_KEY_PLACEHOLDER");
				String requestUrl = SimpleStringUtil.makeRequestURLString(launchingServerUrl + "getBillingInfos.json", listParams);
				
				String response = HttpUtil.execute(requestUrl);
				// If json2Map returns null, unmodifiableMap throws NullPointerException and the
				// catch installs the fallback URLs.
				Map<String, Object> responseMap = Collections.unmodifiableMap(SimpleJsonParser.json2Map(response));
				
				if(responseMap == null) {
					throw new Exception();
				}
				// A missing key leaves that URL null, and initialize then treats the module as not
				// ready.
				shopServerUrl = (String)responseMap.get("shopServerUrl");
				billingServerUrl = (String)responseMap.get("billingServerUrl");
				storeGatewayServerUrl	= (String)responseMap.get("storeGatewayUrl");
				LogUtil.debug("Shop Server URL : " + shopServerUrl);
				LogUtil.debug("Billing Server URL : " + billingServerUrl);
				LogUtil.debug("StoreGateway Server URL : " + storeGatewayServerUrl);
				paymentServerInfo = new PaymentServerInfo(shopServerUrl, billingServerUrl, storeGatewayServerUrl);
			}
		}catch(Exception e) {
			// Any failure, including the request itself, installs fixed fallback URLs. This is why
			// paymentServerInfo is never null once this method has run.
			LogUtil.error("Billing Server Info parsing error");
			paymentServerInfo = new PaymentServerInfo("http://shop.payment.example", "https://bill.payment.example",
					"https://storegateway.payment.example");
		}
	}

	public String getDeployPhase() {
		return deployPhase;
	}

	public void setDeployPhase(String deployPhase) {
		this.deployPhase = deployPhase;
	}

	public PaymentServerInfo getPaymentServerInfo() {
		return paymentServerInfo;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public MHGPaymentResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public UINotificationHandler getUiNotificationHandler() {
		return uiNotificationHandler;
	}

	public GameData getGameDataInterface() {
		return gameDataInterface;
	}
}
