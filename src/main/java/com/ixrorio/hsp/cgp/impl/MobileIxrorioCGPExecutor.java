/*
 * Runs one network command for a parent service object: it sends an HTTP request built from the
 * request's URL and parameters and passes the outcome to the parent's response handler. For the
 * promotion lookup, it reads the parsed response map into promotion and reward entries. It can
 * drop an entry whose game package is already installed and lets a surviving reward replace the
 * promotion. It then loads the chosen entry's images through a file cache and stores the result on
 * the parent and a shared container. A five-second timer runs beside the lookup; the volatile
 * fields promotionInfo and timeout are the state shared between the worker thread and the timer
 * thread. The other three commands send a request and only log the numeric result, or forward it.
 */
package com.ixrorio.hsp.cgp.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ixrorio.hsp.cgp.model.Promotion;
import com.ixrorio.hsp.cgp.model.PromotionRequest;
import com.ixrorio.hsp.cgp.model.PromotionResult;
import com.ixrorio.hsp.cgp.response.CGPConnectInfo;
import com.ixrorio.hsp.cgp.response.PromotionInfo;
import com.ixrorio.hsp.cgp.util.FileUtil;
import com.ixrorio.hsp.cgp.util.HttpUtil;
import com.ixrorio.hsp.cgp.util.LogUtil;
import com.ixrorio.hsp.mhg.impl.AbstractExecutor;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.nomad.util.AppUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpException;
import org.json.simple.parser.ParseException;

/**
 * Each instance is bound to one command and one parent; run() reads the request and context that
 * the constructor passed up to AbstractExecutor.
 */
public class MobileIxrorioCGPExecutor extends AbstractExecutor {
	
	/** ongoing command*/
	private final MobileIxrorioCGPImpl.Command command;
	
	/** service impl object*/
	private final MobileIxrorioCGPImpl parent;
	
	/** Processor's result*/
	Map<String, Object> resultMap = null;
	
	/**
	 * Read by the timer thread to decide whether the lookup finished in time; it is set at the
	 * early "nothing to show" exit or after image loading.
	 */
	volatile PromotionInfo promotionInfo = null;
	
	/**
	 * Written by the timer thread and read, then reset, by run() just before the promotion result
	 * would be saved.
	 */
	volatile boolean timeout = false;

	/**
	 * Constructor
	 */
	public MobileIxrorioCGPExecutor(Object request, Object context, MobileIxrorioCGPImpl.Command command, MobileIxrorioCGPImpl parent) {
		super(request, context);
		
		this.command = command;
		this.parent = parent;
	}
	
	@Override
	public void run() {
		// A null request ends the run without any handler callback, so the caller receives no
		// response at all.
		if (request == null) return;

		switch (command) {
			case requestPromotion:
				// Started before the request is sent, so the five seconds cover the HTTP call, the
				// parsing and the image loading; the timer only sets a flag and never stops this
				// thread.
				doTimer();
				
				if(request instanceof PromotionRequest){
					PromotionRequest promotionRequest = (PromotionRequest)request;
					
					try	{						
						resultMap = HttpUtil.requestHttp(promotionRequest.url, promotionRequest.parameterMap);
					}
					catch (UnknownHostException e) {
						// UnknownHostException is a subclass of IOException, so it must be caught
						// before the IOException clause or the code would not compile. Each
						// failure path reports null to the handler and breaks out of the switch.
						LogUtil.error("Timeout Exception", e);
						parent.getResponseHandler().requestPromotionRes(context, null);
						break;
					} 
					catch (HttpException e) {
						LogUtil.error("Http Request Exception", e);
						parent.getResponseHandler().requestPromotionRes(context, null);
						break;
					} 
					catch (ParseException e) {
						LogUtil.error("JSON Parsing Exception", e);
						parent.getResponseHandler().requestPromotionRes(context, null);
						break;
					} 
					catch (IOException e) {
						LogUtil.error("Socket Timeout Exception", e);
						parent.getResponseHandler().requestPromotionRes(context, null);
						break;
					}  
					
					if(resultMap == null){
						LogUtil.error("ResultMap is null.");
						parent.getResponseHandler().requestPromotionRes(context, null);
						break;
					}
					
					boolean promoCheck;
					boolean rewardCheck;
					int result;
					Promotion promo = null;
					Promotion reward = null;
					try {
						// The parsed number arrives as a Long and is narrowed to int; a missing
						// key or another type throws, and the catch below turns that into a null
						// response.
						result = (int)((Long)resultMap.get("result")).longValue();	
						
						// Unboxing a missing Boolean throws NullPointerException, which is also
						// handled by the generic catch.
						promoCheck = (Boolean) resultMap.get("promoCheck");
						rewardCheck = (Boolean) resultMap.get("rewardCheck");
						
						// With neither flag set, the handler gets the server result with both
						// flags false. An empty PromotionInfo is assigned so the timer sees a
						// non-null value, and the parent's stored result is left unchanged.
						if(promoCheck == false && rewardCheck == false){
							CGPConnectInfo cgpInfo = new CGPConnectInfo(result, promoCheck, rewardCheck);
							promotionInfo = new PromotionInfo();
							parent.getResponseHandler().requestPromotionRes(context, cgpInfo);
							break;
						}
						
						// Stays false when there is no promotion; verifyRewardBeforePromotion then
						// returns promoCheck unchanged because promo is null.
						boolean rewardBeforePromotion = false;
						if(promoCheck == true){
		                	promo = getPromotion(resultMap, "promoInfo");
		                	rewardBeforePromotion = promo.isRewardBeforePromotion();
		                }
						
						promoCheck = verifyRewardBeforePromotion(promoCheck, rewardBeforePromotion, promo);
						
		                if(rewardCheck == true){
		                   	reward = getPromotion(resultMap, "rewardInfo");
		                }
		                
		                // 리워드 패키지가 이미 설치되어 있으면 리워드를 사용하지 않음.
						if(rewardCheck == true){
							if(parent.checkGameInstallation((Context) context, reward.getPackageName()) == true){
								rewardCheck = false;
							}
						}
						
						// A reward that survives the install check replaces the promotion, so at
						// most one flag is true from here on. Example: both flags true and the
						// reward game not installed gives promoCheck false and rewardCheck true.
						if(rewardCheck == true){
							promoCheck = false;
						}
		                
					} catch(Exception e) {
						e.printStackTrace();
						LogUtil.error("Promotion & Reward info parsing error.");
						parent.getResponseHandler().requestPromotionRes(context, null);
						break;
					}	
					
					// getPromotionInfo never returns null, and the parent receives it before the
					// image and timeout checks. The parent therefore keeps this object even when
					// null is reported below.
					promotionInfo = getPromotionInfo(promoCheck, rewardCheck, promo, reward);
					parent.setPromotionInfo(promotionInfo);
					
					if(promoCheck || rewardCheck) { 
						// If an entry is shown but none of its three images loaded, the run counts
						// as failed.
						if(promotionInfo.getButtonImg() == null && promotionInfo.getPromotionBannerLandImg() == null && promotionInfo.getPromotionBannerPortImg() == null){
							LogUtil.error("Not exist any promotion image.");
							parent.getResponseHandler().requestPromotionRes(context, null);
							break;
						}
					}
					
					CGPConnectInfo cgpInfo = new CGPConnectInfo(result, promoCheck, rewardCheck);	
	                // Carries both parsed entries, including one whose flag was cleared above.
	                PromotionResult promotionResult = new PromotionResult(promoCheck, rewardCheck, promo, reward, result);
	                LogUtil.debug("CGP Data : " + promotionResult.toString());
	                
	                LogUtil.debug("promotionInfo : " + promotionInfo.toString());
					
					// 프로모션 데이터 타임 아웃일경우 결과를 저장하지 않음.
	                if(timeout == true){
	                	timeout = false;
	                	parent.getResponseHandler().requestPromotionRes(context, null);
	                	break;
	                }
					
	                // The parent's result is saved and the parent is registered in the container
	                // before the handler receives cgpInfo.
	                parent.setPromotionResult(promotionResult);
	                CGPContainer.getInstance().setMobileIxrorioCGP(parent);
	                parent.getResponseHandler().requestPromotionRes(context, cgpInfo);
					break;
				}
				LogUtil.error("Wrong PromotionRequest object.");
				parent.getResponseHandler().requestPromotionRes(context, null);
				break;
			case requestPromotionStart:
				// Precondition: request must be a PromotionRequest, because this cast sits outside
				// the try.
				PromotionRequest promotionRequest = (PromotionRequest)request;
				
				try	{						
					resultMap = HttpUtil.requestHttp(promotionRequest.url, promotionRequest.parameterMap);
					int status = (int)((Long)resultMap.get("result")).longValue();				
					LogUtil.debug("Status : " + status);
					// A result of 1 is only logged; this branch never calls the response handler.
					if (status == 1) {
						LogUtil.debug("duplicated requestPromotionStart");
					}
				}
				catch (UnknownHostException e) {
					LogUtil.error("Timeout Exception", e);
					break;
				} 
				catch (HttpException e) {
					LogUtil.error("Http Request Exception", e);
					break;
				} 
				catch (ParseException e) {
					LogUtil.error("JSON Parsing Exception", e);
					break;
				} 
				catch (IOException e) {
					LogUtil.error("Socket Timeout Exception", e);
					break;
				}
				catch (Exception e) {
					// Covers a null resultMap or a missing or non-Long "result", which would
					// otherwise escape run().
					LogUtil.error("Fail to request the messsage notifying promotion starts.");
					break;
				}
				break;
			case requestSingleGameRewardCompleted:
				promotionRequest = (PromotionRequest)request;
				
				try	{						
					resultMap = HttpUtil.requestHttp(promotionRequest.url, promotionRequest.parameterMap);
					int status = (int)((Long)resultMap.get("result")).longValue();
					
					LogUtil.debug("Status : " + status);
					// A nonzero status is logged but is still forwarded in the Response; only
					// failures send null.
					if (status != 0) {
						LogUtil.error("requestSingleGameRewardCompleted error - Status : " + status);
					}
					
					Response response = new Response(status);
					parent.getResponseHandler().requestSingleGameRewardCompletedRes(context, response);
				}
				catch (UnknownHostException e) {
					LogUtil.error("Timeout Exception", e);
					parent.getResponseHandler().requestSingleGameRewardCompletedRes(context, null);
					break;
				} 
				catch (HttpException e) {
					LogUtil.error("Http Request Exception", e);
					parent.getResponseHandler().requestSingleGameRewardCompletedRes(context, null);
					break;
				} 
				catch (ParseException e) {
					LogUtil.error("JSON Parsing Exception", e);
					parent.getResponseHandler().requestSingleGameRewardCompletedRes(context, null);
					break;
				} 
				catch (IOException e) {
					LogUtil.error("Socket Timeout Exception", e);
					parent.getResponseHandler().requestSingleGameRewardCompletedRes(context, null);
					break;
				}
				catch (Exception e) {
					LogUtil.error("Fail to request the messsage notifying reward completion.");
					parent.getResponseHandler().requestSingleGameRewardCompletedRes(context, null);
					break;
				}
				
				break;
				
			case reportBI:
				// The report is sent and only logged; no callback is made in any case.
				promotionRequest = (PromotionRequest)request;
				
				try	{						
					resultMap = HttpUtil.requestHttp(promotionRequest.url, promotionRequest.parameterMap);
					int status = (int)((Long)resultMap.get("result")).longValue();
					
					LogUtil.debug("Status : " + status);
					if (status != 0) {
						LogUtil.error("reportBI error - Status : " + status);
					}
				}
				catch (UnknownHostException e) {
					LogUtil.error("Timeout Exception", e);
					break;
				} 
				catch (HttpException e) {
					LogUtil.error("Http Request Exception", e);
					break;
				} 
				catch (ParseException e) {
					LogUtil.error("JSON Parsing Exception", e);
					break;
				} 
				catch (IOException e) {
					LogUtil.error("Socket Timeout Exception", e);
					break;
				}
				catch (Exception e) {
					LogUtil.error("Fail to request the messsage notifying reportBI.");
					break;
				}
				
				break;
			default:
				LogUtil.error("PROGRAM BUG!");
				break;
		}
	}
	
	/**
	 * 딜레이 체크하여 CGP서버와 정상적으로 연결되었는지 여부를 판단함.
	 * 5초 내에 promotionInfo가 설정되지 않으면 Time out으로 판단
	 */
	private void doTimer(){
		// The task fires once, reads state and then stops its timer. It does not interrupt the
		// HTTP request in progress.
		final Timer timer = new Timer();
		// The anonymous task reads this executor's volatile fields from the Timer's own thread.
		TimerTask ttimer = new TimerTask() {
			@Override
			public void run() {
				if(promotionInfo == null){
					LogUtil.error("Timeout : requestPromotion");
					timeout = true;
				}
				else{
					LogUtil.debug("requestPromotion OK");
				}
				// Cancelling from inside the one-shot task ends the Timer's thread once the check
				// is done.
				timer.cancel();
			}
		};
		// One-shot delay of 5000 ms.
		timer.schedule(ttimer, 5000);
	}
	
	/**
	 * 이전 설치자 보상 보장 유무 판단. 
	 */
	private boolean verifyRewardBeforePromotion(boolean promoCheck, boolean rewardBeforePromotion, Promotion promo){
		// With no promotion the flag is returned unchanged.
		if (promo != null) {
			if (rewardBeforePromotion == false) {
				LogUtil.debug("프로모션이 있고 이전 설치자 보상 안함");
				// An installed promotion game is suppressed only when rewardBeforePromotion is
				// false; when it is true the promotion stays even if the game is installed.
				if(parent.checkGameInstallation((Context) context, promo.getPackageName())==true){
					LogUtil.debug("설치가 되있어서 프로모션 false");
					promoCheck = false;
				}
			}
		}
		return promoCheck;
	}
	
	/**
	 * 수신된 이미지 데이터를 이용하여 Promotion Information 객체 정의
	 */
	private PromotionInfo getPromotionInfo(boolean promoCheck, boolean rewardCheck, Promotion promo, Promotion reward){
		// Defaults are returned for any part that does not apply; promoId stays 0 when neither
		// flag is set.
		int promoId = 0;
		Bitmap btnImg = null;
		Bitmap portImg = null;
		Bitmap landImg =null;
		String bubbleText = null;
		String btnUrl = null;
		String portUrl = null;
		String landUrl = null;
		int typeCode = 0;
		String rewardCode = null;
		int rewardValue = 0 ;
		
		if(promoCheck && promo != null){
			promoId = promo.getId();
		}
		// If both flags were true the reward's id would win, but run() never passes both as true.
		if(rewardCheck && reward != null){
			promoId = reward.getId();
		}
		
		Context cntxt = (Context) context;
		// The game number comes from the instance registered in the container, not from parent.
		int adHostGameNo = CGPContainer.getInstance().getMobileIxrorioCGP().getGameDataInterface().getGameNo();
		// Each slot takes fileUtil.result after a load. When a URL is empty the load is skipped,
		// and the slot gets whatever fileUtil.result still holds from before.
		String result[] = new String[3];
        // Images are cached under <external storage>/Ixrorio/cgp/img/<gameNo>/. For example, game
        // 1234 uses .../Ixrorio/cgp/img/1234/.
        String SD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        FileUtil fileUtil = new FileUtil( SD_ROOT_PATH  + "/Ixrorio/cgp/img/" + adHostGameNo + "/");
		
		try{
			if(promoCheck && promo != null){
				if(promo.getButtonUrl() != null && !promo.getButtonUrl().equals("")){
					btnImg = fileUtil.loadImageSupportedFileCache(cntxt, promo.getButtonUrl(), adHostGameNo, "pbtn");
				}
				
				else{
					btnImg = null;
				}
				
				result[0] = fileUtil.result;
				
				if(promo.getBannerPortUrl() != null && !promo.getBannerPortUrl().equals("")){
					portImg = fileUtil.loadImageSupportedFileCache(cntxt, promo.getBannerPortUrl(), adHostGameNo, "pbanp" );
				}
				
				else{
					portImg = null;
				}
				
				result[1] = fileUtil.result;
				
				if(promo.getBannerLandUrl() != null && !promo.getBannerLandUrl().equals("")){
					landImg = fileUtil.loadImageSupportedFileCache(cntxt, promo.getBannerLandUrl(), adHostGameNo, "pbanl");
				}
				
				else{
					landImg = null;
				}
				
				result[2] = fileUtil.result;
				
				bubbleText = promo.getBubbleText();
				typeCode = promo.getTypeCode();
				
				// In the "TEST" phase the returned URLs are the values read from fileUtil.result;
				// in any other phase, or when the phase is null, the server URLs are used. The
				// null check comes first so equals is never called on null.
				String deployPhase = AppUtil.getDeployPhase(cntxt);
				if (deployPhase == null) {
					btnUrl = promo.getButtonUrl();
					portUrl = promo.getBannerPortUrl();
					landUrl = promo.getBannerLandUrl();
				}
				else if (deployPhase.equals("TEST")) {
					btnUrl = result[0];
					portUrl = result[1];
					landUrl = result[2];
				}
				else {
					btnUrl = promo.getButtonUrl();
					portUrl = promo.getBannerPortUrl();
					landUrl = promo.getBannerLandUrl();
				}
			}
			
			// Runs after the promotion block and overwrites every shared field when its flag is
			// set.
			if(rewardCheck && reward != null){
				if(reward.getButtonUrl() != null && !reward.getButtonUrl().equals("")){
					btnImg = fileUtil.loadImageSupportedFileCache(cntxt, reward.getButtonUrl(), adHostGameNo, "rbtn");
				}
				
				else{
					btnImg = null;
				}
				
				result[0] = fileUtil.result;
				
				if(reward.getBannerPortUrl() != null && !reward.getBannerPortUrl().equals("")){
					portImg = fileUtil.loadImageSupportedFileCache(cntxt, reward.getBannerPortUrl(), adHostGameNo, "rbanp");
				}
				
				else{
					portImg = null;
				}
				
				result[1] = fileUtil.result;
				
				if(reward.getBannerLandUrl() != null && !reward.getBannerLandUrl().equals("")){
					landImg = fileUtil.loadImageSupportedFileCache(cntxt, reward.getBannerLandUrl(), adHostGameNo, "rbanl");
				}
				
				else{
					landImg = null;
				}
				
				result[2] = fileUtil.result;
				
				bubbleText = reward.getBubbleText();
				
				typeCode = reward.getTypeCode();
				
				String deployPhase = AppUtil.getDeployPhase(cntxt);
				if (deployPhase == null) {
					btnUrl = reward.getButtonUrl();
					portUrl = reward.getBannerPortUrl();
					landUrl = reward.getBannerLandUrl();
				}
				else if (deployPhase.equals("TEST")) {
					btnUrl = result[0];
					portUrl = result[1];
					landUrl = result[2];
				}
				else {
					btnUrl = reward.getButtonUrl();
					portUrl = reward.getBannerPortUrl();
					landUrl = reward.getBannerLandUrl();
				}
				
				// Only rewards carry a code and value; for a promotion they stay null and 0.
				rewardCode = reward.getRewardCode();
				rewardValue = reward.getRewardValue(); 
				
			}
			
			
		} catch (Exception ex){
			// Any failure yields an empty PromotionInfo rather than null, so run() can call its
			// getters without a null check.
			ex.printStackTrace();
			LogUtil.error("Fail to set PromotionInfo.");
			return new PromotionInfo();
		}
		
		
		return new PromotionInfo(promoId,
				bubbleText,
				btnUrl,
				portUrl,
				landUrl,
				btnImg, 
				portImg, 
				landImg, 
				typeCode, 
				rewardCode, 
				rewardValue);
	}
	
	/**
	 * 응답 데이터에서 프로모션 또는 리워드 정보를 읽어 Promotion 객체를 생성함.
	 */
	private Promotion getPromotion(Map<String, Object> resultMap, String flag) throws Exception{
		
		Map<String, Object> promo;
		Promotion promotionItem = new Promotion();
		
		// The flag only selects which response section to read; any other value throws, which
		// run() treats as a parsing failure.
		if(flag.equals("promoInfo")){
			promo = (Map<String, Object>) resultMap.get("promoInfo");	
		}
		else if(flag.equals("rewardInfo")){
			promo = (Map<String, Object>) resultMap.get("rewardInfo");	
		}
		else{
			throw new Exception("Not defined promotion data.");
		}
		
		// A missing section yields a Promotion with default fields rather than null.
		if(promo != null){
			// Numeric fields arrive as Long; a missing key throws NullPointerException, which
			// propagates to run()'s catch.
			promotionItem.setId((int)((Long) promo.get("id")).longValue());
			promotionItem.setAdhostGameNo((int)((Long) promo.get("adhostGameNo")).longValue());
			promotionItem.setRewardGameNo((int)((Long) promo.get("rewardGameNo")).longValue());
			promotionItem.setButtonUrl((String) promo.get("buttonUrl"));
			promotionItem.setBannerLandUrl((String) promo.get("bannerLandUrl"));
			promotionItem.setBannerPortUrl((String) promo.get("bannerPortUrl"));
			promotionItem.setAndroidStoreUrl((String) promo.get("gameAndroidstoreUrl"));
			promotionItem.setTypeCode((int)((Long) promo.get("typeCode")).longValue());
			promotionItem.setPackageName((String) promo.get("packageName"));
			promotionItem.setBubbleText((String) promo.get("bubbleText"));
			promotionItem.setRewardBeforePromotion((Boolean) promo.get("rewardBeforePromotion"));
			
			// Reward code and value are read only for the reward section.
			if(flag.equals("rewardInfo")){
				promotionItem.setRewardCode((String) promo.get("rewardCode"));
				promotionItem.setRewardValue((int)((Long) promo.get("rewardValue")).longValue());
			}
		}

		return promotionItem;
	}
}
