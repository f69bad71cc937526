/*
 * Runs the client side of a cross-game promotion: it looks up promotion server URLs from a
 * launching server, queues check, start, reward-completed and BI requests as
 * MobileIxrorioCGPExecutor tasks on the shared thread pool, and opens the promotion web page,
 * completion page or store. The instance registers itself in CGPContainer on construction.
 * memberNo and cgpServerInfo are filled by requestPromotion, so that call must come first.
 * promotionInfo and promotionResult arrive through the setters, and launchPromotion and
 * launchCompletePage read them.
 */
package com.ixrorio.hsp.cgp.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.ixrorio.hsp.cgp.MHGCGPResponseHandler;
import com.ixrorio.hsp.cgp.MobileIxrorioCGP;
import com.ixrorio.hsp.cgp.constant.CGPConstants;
import com.ixrorio.hsp.cgp.model.CGPServerInfo;
import com.ixrorio.hsp.cgp.model.PromotionRequest;
import com.ixrorio.hsp.cgp.model.PromotionResult;
import com.ixrorio.hsp.cgp.response.PromotionInfo;
import com.ixrorio.hsp.cgp.util.HttpUtil;
import com.ixrorio.hsp.cgp.util.LogUtil;
import com.ixrorio.hsp.cgp.util.PackageUtil;
import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.impl.AbstractMHGImpl;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.simple.parser.ParseException;

/**
 * MobileIxrorioCGP Implementation
 *
 */
public class MobileIxrorioCGPImpl extends AbstractMHGImpl implements MobileIxrorioCGP {
	/**
	 * Assigned only in requestPromotion, from MobileIxrorio, or 0 when that is absent. Every later
	 * request sends the last stored value, which is 0 before the first requestPromotion.
	 */
	private long memberNo;
	/**
	 * Null until setPromotionInfo is called, or until getPromotionInfo creates an empty instance.
	 * After either, the null checks in the reward, impression and completion-page paths pass.
	 */
	private PromotionInfo promotionInfo;
	private PromotionResult promotionResult;
	/**
	 * Fetched once by requestPromotion and then reused. Every URL-building method concatenates
	 * onto its fields, so those methods depend on a successful requestPromotion.
	 */
	private CGPServerInfo cgpServerInfo;
	private final MHGCGPResponseHandler responseHandler;
	/**
	 * Used to skip storing an empty launching URL in MHGContainer.
	 */
	private static final String BLANK = "";
	
    /**
     * Passed to each MobileIxrorioCGPExecutor to name the request it carries.
     */
    public enum Command {
    	requestPromotion,
    	requestPromotionStart,
    	requestSingleGameRewardCompleted,
    	reportBI,
    }
    
    /**
     * Re-entry guard for launchPromotion. Every return after it is set clears it again, but the
     * exceptions thrown from checkValidActivity and checkSuccess bypass those returns.
     */
    public boolean isPromotionLaunching;

	public MobileIxrorioCGPImpl(GameData gameDataInterface, MHGCGPResponseHandler responseHandler, UINotificationHandler uiNotificationHandler, NomadThreadPoolExecutor threadPool) {
		super(gameDataInterface, uiNotificationHandler, threadPool);
		
		this.responseHandler = responseHandler;
		
		// Registration makes this instance reachable through the CGPContainer singleton.
		CGPContainer.getInstance().setMobileIxrorioCGP(this);
	}
	
	public void setPromotionResult (PromotionResult promotionResult) {
		this.promotionResult = promotionResult;
	}
	
	public void setPromotionInfo(PromotionInfo promotionInfo) {
		this.promotionInfo = promotionInfo;
	}

	public MHGCGPResponseHandler getResponseHandler() {
		return responseHandler;
	}

	public long getMemberNo() {
		return memberNo;
	}
	
	public PromotionResult getPromotionResult() {
		return promotionResult;
	}

    /**
     * Get current PromotionInfo instance, creating an empty one if none is set.
     * 
     * @return PromotionInfo instance
     */
	@Override
	public PromotionInfo getPromotionInfo() {
		if (promotionInfo == null) {
			promotionInfo = new PromotionInfo();
		}
		
		return promotionInfo;
	}

    /**
     * Request promotion event.<br>
     * 
     * @param context {@link Context}
     * @return true: 성공, false:실패
     */
	@Override
	public boolean requestPromotion(Context context) {
		if (MHGContainer.getInstance().getMobileIxrorio() != null) {
			// Refreshes memberNo on every call, so a changed login is picked up before any other
			// request runs.
			memberNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
			
			if (cgpServerInfo == null) {
				// Server info is fetched lazily, and the HTTP call to the launching server runs on
				// the caller's thread.
				cgpServerInfo = getCGPServerInfo();
			}
			
			if (cgpServerInfo == null) {
				// A failed lookup is not cached, so the next call tries again.
				return false;
			}
			
		} else {
			memberNo = 0;
			LogUtil.error("MobileIxrorio has not initialized.");
			return false;
		}
		
		final String cgpRequest = "/CGPServer/CheckPromotion";
		String url = cgpServerInfo.getCgpServerUrl() + cgpRequest;

		Map<String, String> paramMap;
		paramMap = new HashMap<String, String>();
		paramMap.put("memberNo", String.valueOf(memberNo));
		paramMap.put("gameNo", String.valueOf(gameDataInterface.getGameNo()));
		paramMap.put("gameVersion", String.valueOf(gameDataInterface.getGameVersion()));
		paramMap.put("deviceInfo", String.valueOf(CGPConstants.OS_TYPE_ANDROID));
		// Checked again before the ticket is read, since the earlier check happened before the
		// parameters were built.
		if (MHGContainer.getInstance().getMobileIxrorio() == null) {
			LogUtil.error("MobileIxrorio has not initialized.");
			return false;
		}
		
		String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
		paramMap.put("ticket", ticket);
		
		LogUtil.debug("gameNo : " + gameDataInterface.getGameNo());
		PromotionRequest request = new PromotionRequest(url, paramMap);
		
		try {
			MobileIxrorioCGPExecutor executor = new MobileIxrorioCGPExecutor(request, context, Command.requestPromotion, this);
			// A true return only means the task was queued; the server's answer is handled by the
			// executor. An exception from queuing, such as a rejected task, yields false.
			threadPool.execute(executor);
			
			LogUtil.debug("Put the requestPromotion command.");
		} catch (Exception e) {
			LogUtil.error("Fail to run the CGP executor.");
			return false;
		}
		
		return true;
	}
	
    /**
     * Launch Promotion Event Page<br>
     * 
     * @param activity {@linkplain Activity}
     * @return true: 성공, false:실패
     */
	@Override
	public boolean launchPromotion(Activity activity) {		
		// Throws a RuntimeException for a null or finishing activity before the launching flag is
		// touched.
		checkValidActivity(activity);
		
		// A second call while a launch is in progress returns false without doing anything.
		if (isPromotionLaunching) {
			LogUtil.debug("Promotion Page already launched.");
			return false;
		}
		isPromotionLaunching = true;
		
		if (!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
	        AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
	        isPromotionLaunching = false;
	        return false;
		}
		
		if(promotionResult == null) {
			LogUtil.error("PromotionResult is null.");
			isPromotionLaunching = false;
			return false;
		}
		
		// When the reward is already claimed, only the completion page opens and no start request
		// is sent.
		if (promotionResult.isRewardCheck()) {
			// 이벤트 보상 완료 (보상을 받은 후) 
			boolean launched = launchCompletePage(activity);
			isPromotionLaunching = false;
			return launched;
		} else {
			// Reads the promotion id from promotionInfo and the reward game number from
			// promotionResult. Both must be set, and promotionResult must carry a PromotionInfo.
			boolean status = requestPromotionStart(promotionInfo.getPromotionId(), promotionResult.getPromotionInfo().getRewardGameNo());
			if (!status) {
				isPromotionLaunching = false;
			}
			// A failed start request clears the flag first; checkSuccess then throws, so the
			// caller gets an exception instead of false.
			checkSuccess(status, "send promotion status message 1");
		}
		
		// Type code 1 opens the web page, type code 2 opens the store, and any other code falls
		// through to return false.
		if (promotionResult.getPromotionInfo().getTypeCode() == 1) {
			String webUrl = cgpServerInfo.getPromotionPageUrl();
        	int promoId = promotionResult.getPromotionInfo().getId();
        	// Tells the page whether the reward game's package is installed on this device, as "y"
        	// or "n".
        	String installedCheck = (checkGameInstallation(activity.getApplicationContext(), promotionResult.getPromotionInfo().getPackageName()) == true) ? "y" : "n";
        	int screenOrientation = getScreenOrientation(activity);
        	
        	Map<String, String> params = new HashMap<String, String>();
        	params.put("promoId", String.valueOf(promoId));
        	params.put("memberNo", String.valueOf(memberNo));
        	params.put("installedCheck", installedCheck);
        	params.put("screenOrientation", String.valueOf(screenOrientation));
        	
        	// For example, promoId 7, memberNo 1234, installed "n" and portrait orientation go
        	// into the query string built from webUrl by HttpUtil.
        	String requestUrl = HttpUtil.makeRequestURLString(webUrl, params);

			LogUtil.debug("Promotion URL : " + requestUrl);

        	// Cleared before the launch because launchWebViewActivity reports failure by returning
        	// false rather than throwing.
        	isPromotionLaunching = false;

			return launchWebViewActivity(activity, requestUrl);
		} else if (promotionResult.getPromotionInfo().getTypeCode() == 2) {
			isPromotionLaunching = false;
			return launchStore(activity);
		} 
	
		isPromotionLaunching = false;
		LogUtil.error("Launching promotion event page fail.");
		return false;
	}
	
	/**
     * Request to update that promotion event reward completed.<br>
     * 
     * @param context {@link Context}
     * @return true: 성공, false:실패
     */
	@Override
	public boolean requestSingleGameRewardCompleted(Context context) {
		// The network check comes first, so a missing connection shows an alert and sends nothing.
		if (!NetworkUtil.isConnectNetwork(context)) {
	        AlertUtil.openAlert(context, NomadConstants.ERROR_MSG_SENDDATA);
			return false;
		}
		
		if (cgpServerInfo == null) {
			LogUtil.error("CGPServerInfo has not initialized.");
			return false;
		}
		
		if (promotionInfo == null) {
			LogUtil.error("PromotionInfo has not initialized.");
			return false;
		}
		
		if (MHGContainer.getInstance().getMobileIxrorio() == null) {
			LogUtil.error("MobileIxrorio has not initialized.");
			return false;
		}
		
		final String cgpRequest = "/CGPServer/ReqSingleGameRewardCompleted";
		String url = cgpServerInfo.getCgpServerUrl() + cgpRequest;

		Map<String, String> paramMap;
		paramMap = new HashMap<String, String>();
		// Uses the memberNo stored by the last requestPromotion; this method never refreshes it.
		paramMap.put("memberNo", String.valueOf(memberNo));
		
		LogUtil.debug("gameNo : " + gameDataInterface.getGameNo());
		paramMap.put("gameNo", String.valueOf(gameDataInterface.getGameNo()));
		
		// The id is read from promotionInfo, which setPromotionInfo or getPromotionInfo must have
		// populated.
		paramMap.put("promotionId", String.valueOf(promotionInfo.getPromotionId()));
		
		String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
		paramMap.put("ticket", ticket);
		
		PromotionRequest request = new PromotionRequest(url, paramMap);
		
		try {
			MobileIxrorioCGPExecutor executor = new MobileIxrorioCGPExecutor(request, context, Command.requestSingleGameRewardCompleted, this);
			threadPool.execute(executor);
			
			LogUtil.debug("Put the requestSingleGameRewardCompleted command.");
		} catch (Exception e) {
			LogUtil.error("Fail to run the CGP executor.");
			return false;
		}
		
		return true;
	}
	
    /**
     * 프로모션 노출 시점에 호출.<br>
     */
	@Override
	public boolean reportImpression() {
		// These checks guard reportBI, which dereferences both fields without checking them
		// itself.
		if (cgpServerInfo == null) {
			LogUtil.error("CGPServerInfo has not initialized.");
			return false;
		}
		
		if (promotionInfo == null) {
			LogUtil.error("PromotionInfo has not initialized.");
			return false;
		}
		
		LogUtil.debug("프로모션 노출 알림");
		// Sends the impression option; the report is queued asynchronously like the other
		// requests.
		return reportBI(CGPConstants.REPORT_BI_IMPRESSION);
	}
	
	/**
     * BI 데이터를 CGPServer 로 보고<br>
     */
	public boolean reportBI(int option) {
		Map<String, String> paramMap;
		paramMap = new HashMap<String, String>();
		paramMap.put("promotionId", String.valueOf(promotionInfo.getPromotionId()));
		paramMap.put("memberNo", String.valueOf(memberNo));
		
		if (MHGContainer.getInstance().getMobileIxrorio() == null) {
			LogUtil.error("MobileIxrorio has not initialized.");
			return false;
		}
		
		String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
		paramMap.put("ticket", ticket);
		
		paramMap.put("optionType", String.valueOf(option));
		
		final String cgpRequest = "/CGPServer/ReportBI";
		String url = cgpServerInfo.getCgpServerUrl() + cgpRequest;
		PromotionRequest request = new PromotionRequest(url, paramMap);

		try {
			MobileIxrorioCGPExecutor executor = new MobileIxrorioCGPExecutor(request, null, Command.reportBI, this);
			threadPool.execute(executor);
			
			LogUtil.debug("Put the reportBI command.");
		} catch (Exception e) {
			LogUtil.error("Fail to run the CGP executor.");
			return false;
		}
		
		return true;
	}
	
	public boolean launchStore(Activity activity) {
		// Builds the store URL with market set to the game's market info and execute=N, then opens
		// it with ACTION_VIEW. startActivity is not wrapped here, so an exception from it reaches
		// the caller.
		if (promotionResult.getPromotionInfo() == null) {
			LogUtil.error("Promotion Data is null.");
			return false;
		} else {
			String webUrl = promotionResult.getPromotionInfo().getAndroidStoreUrl();
			Map<String, String> params = new HashMap<String, String>();
			params.put("market", gameDataInterface.getMarketInfo());
			params.put("execute", "N");
			String requestUrl = HttpUtil.makeRequestURLString(webUrl, params);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
			activity.startActivity(intent);
			return true;
		}
	}
	
	/**
	 * Shows the reward-completed page using promotionInfo's id and the screen orientation. It
	 * rejects store-type promotions (type code 2) with false and needs cgpServerInfo from
	 * requestPromotion.
	 */
	public boolean launchCompletePage(Activity activity) {
		checkValidActivity(activity);
		
		if (promotionInfo == null) {
			LogUtil.error("Launching promotion completed page fail.");
			return false;
		}
		
		if (promotionInfo.getTypeCode() == 2) {
			LogUtil.info("This API is only for the button type promotion.");
			return false;
		}

		String webUrl = cgpServerInfo.getCompletePageUrl();
    	int promoId = promotionInfo.getPromotionId();
    	int screenOrientation = getScreenOrientation(activity);
        	
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("promoId", String.valueOf(promoId));
    	params.put("screenOrientation", String.valueOf(screenOrientation));
        	
		String requestUrl = HttpUtil.makeRequestURLString(webUrl, params);
		LogUtil.debug("Promotion Complete URL : " + requestUrl);
        	
		return launchWebViewActivity(activity, requestUrl);
	}
	
	public boolean checkGameInstallation(Context context, String packageName) {
		return PackageUtil.isInstalledPackage(context, packageName);
	}
	
	/**
	 * The gameNo parameter is the reward game's number, not this game's number. The request is
	 * queued without a context, so a true return only means it was queued.
	 */
	public boolean requestPromotionStart(int promotionId, int rewardGameNo) {
		Map<String, String> paramMap;
		paramMap = new HashMap<String, String>();
		paramMap.put("promotionId", String.valueOf(promotionId));
		paramMap.put("memberNo", String.valueOf(memberNo));
		
		paramMap.put("gameNo", String.valueOf(rewardGameNo));
		
		if (MHGContainer.getInstance().getMobileIxrorio() == null) {
			LogUtil.error("MobileIxrorio has not initialized.");
			return false;
		}
		
		String ticket = MHGContainer.getInstance().getMobileIxrorio().getTicket();
		paramMap.put("ticket", ticket);
		
		final String cgpRequest = "/CGPServer/ReqPromotionStart";
		String url = cgpServerInfo.getCgpServerUrl() + cgpRequest;
		PromotionRequest request = new PromotionRequest(url, paramMap);

		try {
			MobileIxrorioCGPExecutor executor = new MobileIxrorioCGPExecutor(request, null, Command.requestPromotionStart, this);
			threadPool.execute(executor);
			
			LogUtil.debug("Put the sendPromotionStatus command.");
		} catch (Exception e) {
			LogUtil.error("Fail to run the CGP executor.");
			return false;
		}
		
		return true;
	}
	
	private CGPServerInfo getCGPServerInfo() {
		String launchingServerUrl = gameDataInterface.getLaunchingServerUrl();
		// A null launching URL falls back to the built-in default; an empty string is kept as is.
		if(launchingServerUrl == null ) {
			// 값이 전달되지 않았을 경우 기본 Url 지정
			launchingServerUrl = "http://203.0.113.10:10080/hsp/lnc/";
		}
		
		if (launchingServerUrl != null && !launchingServerUrl.equals(BLANK)) {
			// Only a non-empty URL is stored in MHGContainer, so other components see the default
			// or the supplied URL.
			MHGContainer.getInstance().setLaunchingServerUrl(launchingServerUrl);
		}
		
		String lncProtocol = "getCGPUrl.json";
		
		Map<String, String> paramMap = new HashMap<String,String>();
		paramMap.put("key", "YOUR_LAUNCHING_KEY");
		
		Map<String, Object> resultMap;
		try {
			// Appends the protocol name directly, so the launching URL must end with a slash. The
			// default gives ".../hsp/lnc/getCGPUrl.json", and the parameter "key" is sent with it.
			resultMap = HttpUtil.requestHttp( launchingServerUrl + lncProtocol, paramMap);
			
			if (resultMap == null) {
				return null;
			}
		} catch (UnknownHostException e) {
			LogUtil.error("Timeout Exception", e);
        	return null;
		} catch (HttpException e) {
			LogUtil.error("Http Request Exception", e);
        	return null;
		} catch (ParseException e) {
			LogUtil.error("JSON Parsing Exception", e);
        	return null;
		} catch (IOException e) {
			LogUtil.error("Socket Timeout Exception", e);
			return null;
		}
		
		String cgpServerUrl;
		String promotionPageUrl;
		String completePageUrl;
		
		// A non-string value throws ClassCastException and yields null. A missing key just leaves
		// that field null in the returned CGPServerInfo.
		try {
			cgpServerUrl = (String) resultMap.get("serverUrl");
			promotionPageUrl = (String) resultMap.get("promotionPageUrl");
			completePageUrl = (String) resultMap.get("completePageUrl");		
		} catch (Exception e) {
			LogUtil.error("CGP Server Info parsing error");
			return null;
		}

		CGPServerInfo cgpServerInfo = new CGPServerInfo(cgpServerUrl, promotionPageUrl, completePageUrl);
		LogUtil.debug("CGP Server Info : " + cgpServerInfo);

		return cgpServerInfo;
	}
	
	/**
	 * Builds an implicit intent with the custom action but limits it to the host app's own
	 * package, so only an activity in that app can handle it. Launch failures are logged and
	 * returned as false.
	 */
	private boolean launchWebViewActivity(Activity activity, String url) {
		Intent intent = new Intent();
		intent.setPackage(activity.getPackageName());
		intent.setAction("ixrorio.hsp.promotionweb");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		boolean isLaunch = false;

		// Requires promotionResult to be set, even though the URL is already built; otherwise it
		// returns false without launching.
		if (promotionResult == null) {
			LogUtil.error("Promotion data is null.");
			isLaunch = false;
		} else {
			intent.putExtra("webUrl", url);
			int screenOrientation = getScreenOrientation(activity);
			intent.putExtra("screenOrientation", screenOrientation);

			try {
				activity.startActivity(intent);
				isLaunch = true;
			} catch (Exception e) {
				LogUtil.error("Failure to start the Promotion Web Viewer Activity.");		
			}
			
		}
		
		return isLaunch;
	}
	
	private void checkValidActivity(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			LogUtil.error("Activity is closing.");
			throw new RuntimeException("Activity is closing.");
		}
	}
	
	/**
	 * Converts the display rotation to the server's codes: 0 and 2 map to PORTRAIT, 1 and 3 map to
	 * LANDSCAPE, and any other value stays 0.
	 */
	private int getScreenOrientation(Activity activity) {
		Display display = ((WindowManager) activity.getSystemService(
	            Context.WINDOW_SERVICE)).getDefaultDisplay();
			int orientation = 0;

			int screenOrientation = display.getOrientation();
			LogUtil.debug("화면 방향 : " + screenOrientation);
			if (screenOrientation == 0 || screenOrientation == 2) {
				orientation = CGPConstants.PORTRAIT;
			} else if (screenOrientation == 1 || screenOrientation == 3) {
				orientation = CGPConstants.LANDSCAPE;
			}
			
		return orientation;
	}
	
	/**
	 * Logs success, or logs and throws a RuntimeException that ends the calling method.
	 */
	private void checkSuccess(boolean isSuccess, String message) {
		if (isSuccess) {
			LogUtil.debug("Success to " + message);
		} else {
			LogUtil.error("Failure to " + message);
			throw new RuntimeException("Failure to " + message);
		}
	}
}
