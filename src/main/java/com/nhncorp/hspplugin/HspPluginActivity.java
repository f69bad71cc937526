/*
 * Bridges a Unity game to the Ixrorio mobile game service SDK. Unity calls the public static hsp*
 * methods, and each one forwards to one of four SDK service objects held in static fields. The SDK
 * reports results later through anonymous handler objects. Each handler encodes the result into a
 * '$'-delimited string and sends it to a Unity GameObject with UnityPlayer.UnitySendMessage.
 * hspStartup must run before any other hsp* method, because it stores the configuration, builds
 * the shared GameData and thread pool, and creates the services; the other wrappers use those
 * fields without a null check. The add*Value helpers define the wire format Unity parses: every
 * value ends in '$', and strings carry a length prefix.
 */
package com.nhncorp.hspplugin;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ixrorio.hsp.cgp.MHGCGPResponseHandler;
import com.ixrorio.hsp.cgp.MobileIxrorioCGP;
import com.ixrorio.hsp.cgp.impl.MobileIxrorioCGPImpl;
import com.ixrorio.hsp.cgp.response.CGPConnectInfo;
import com.ixrorio.hsp.cgp.response.PromotionInfo;
import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.MHGNomadResponseHandler;
import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.MobileIxrorio;
import com.ixrorio.hsp.mhg.MobileIxrorioNomad;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.impl.BasicGameDataImpl;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioNomadImpl;
import com.ixrorio.hsp.mhg.response.AchieveInfoList;
import com.ixrorio.hsp.mhg.response.AchieveList;
import com.ixrorio.hsp.mhg.response.AchieveTotalPoint;
import com.ixrorio.hsp.mhg.response.ErrorPageUrl;
import com.ixrorio.hsp.mhg.response.FriendListPlayerGame;
import com.ixrorio.hsp.mhg.response.GameUserDataMap;
import com.ixrorio.hsp.mhg.response.LaunchingServerInfoMap;
import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.MessageCountInfo;
import com.ixrorio.hsp.mhg.response.NoticeCountInfo;
import com.ixrorio.hsp.mhg.response.Packet;
import com.ixrorio.hsp.mhg.response.RankingInfoList;
import com.ixrorio.hsp.mhg.response.RankingScoreList;
import com.ixrorio.hsp.mhg.response.RankingTable;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;
import com.ixrorio.hsp.mhg.response.UserMutualRelation;
import com.ixrorio.hsp.mhg.response.UserProfile;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.hsp.payment.MHGPaymentResponseHandler;
import com.ixrorio.hsp.payment.MobileIxrorioPayment;
import com.ixrorio.hsp.payment.constant.StoreId;
import com.ixrorio.hsp.payment.impl.MobileIxrorioPaymentImpl;
import com.ixrorio.hsp.payment.model.PaymentResponse;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 	gameNo: 게임 번호.
 	gameId: 게임 아이디.
 	gameVersion: 게임 버전 정보.
 	launchingServerUrl: 런칭 서버 기본 주소.
 	marketInfo: 마켓 정보.
 	locale: 서비스 지역 코드.
 	storeId: 마켓 코드입니다.
 	cbGameObject: 유니티 에서 콜백을 받는 GameObject 이름.
 */
public class HspPluginActivity extends UnityPlayerActivity 
{
	/**
	 * Created in onCreate on the thread that runs onCreate. Because the field is static, the
	 * Handler outlives the activity instance that made it.
	 */
	private static Handler  _handler         = null;
	/**
	 * Defaults that hold until hspStartup copies its arguments over these configuration fields.
	 */
	private static int      _gameNo          = 101;
	private static String   _gameId          = "DUALGO";
	private static String   _gameVersion     = "1";
	private static String   _launchingServerUrl = "http://203.0.113.10:10080/hsp/lnc/";
	private static String   _marketInfo      = "";
	private static String   _locale          = "KR";
	private static StoreId  _storeId         = StoreId.KOREA_NHN_BILLING;
	/**
	 * Every callback reads this field at the moment it fires. A later hspStartup with a different
	 * name therefore redirects callbacks, even for handlers created by an earlier call.
	 */
	private static String 	_cbGameObject    = "HspPlugin Controller"; //콜백 이름
	
    /**
     * Each service is created at most once by hspStartup, behind a null check, and then shared by
     * every wrapper below. Calling a wrapper for a service that is still null throws
     * NullPointerException.
     */
    private static MobileIxrorio        _mhg = null;
    private static MobileIxrorioNomad _mhgNomad	= null;
	private static MobileIxrorioCGP      _mhgCgp = null;
    private static MobileIxrorioPayment _mhgPayment = null;

	/**
	 * Maps the integer relation type from Unity to the SDK enum by index: 0 gives null, 1 FRIEND,
	 * 2 BLOCKING, 3 FOLLOWER. Any other index throws ArrayIndexOutOfBoundsException in
	 * hspAddUserListToRelations and hspGetRelations before the SDK is called.
	 */
	private static MobileIxrorio.RelationsType[] _relations = new MobileIxrorio.RelationsType[] {
			null,
			MobileIxrorio.RelationsType.RELATIONS_TYPE_FRIEND,
			MobileIxrorio.RelationsType.RELATIONS_TYPE_BLOCKING,
			MobileIxrorio.RelationsType.RELATIONS_TYPE_FOLLOWER
	};
	
	/**
	 * Maps the integer ranking period from Unity to the SDK enum by index: 0 TOTAL, 1 MONTHLY, 2
	 * WEEKLY, 3 DAILY. This is used by both hspGetRankingTable overloads and by
	 * hspGetRankingScoreList.
	 */
	private static MobileIxrorioNomad.RankingPeriod[] _rankingPeriod = new MobileIxrorioNomad.RankingPeriod[]
	{
		MobileIxrorioNomad.RankingPeriod.TOTAL,
		MobileIxrorioNomad.RankingPeriod.MONTHLY,
		MobileIxrorioNomad.RankingPeriod.WEEKLY,
		MobileIxrorioNomad.RankingPeriod.DAILY
	};
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// With the background drawable cleared, the window paints no background of its own behind
		// the Unity view.
		getWindow().setBackgroundDrawable(null);
		
		// Because the field is static, this check keeps a single Handler across activity
		// recreations instead of making a new one each time.
		if( null == _handler )
		{
			_handler = new Handler();
		}
	}
	
	// Unity Plugin 함수
	public static String addByteValue(byte byteValue)
	{
		// Writes bytes as signed decimal, so -1 becomes "-1$". The trailing '$' is the field
		// separator that every add*Value helper appends.
		return "" + byteValue + "$";
	}
	
	public static String addIntValue(int intValue)
	{
		// Callers build a message by concatenating these results in a fixed order. For example,
		// addIntValue(0) + addIntValue(3) gives "0$3$", and the receiver must read the fields in
		// that same order.
		return "" + intValue + "$";
	}
	
	public static String addLongValue(long longValue)
	{
		// Used for member numbers and other 64-bit values. For example, 1234567890123 becomes
		// "1234567890123$".
		return "" + longValue + "$";
	}
	
	public static String addDoubleValue(double doubleValue)
	{
		// Uses Java's Double string form, so 1500 becomes "1500.0$" and 1.0e7 becomes "1.0E7$".
		// The reader must accept both plain and exponent notation.
		return "" + doubleValue + "$";
	}
	
	public static String addStringValue(String stringValue)
	{
		// A null string is sent as empty text, encoded "0$$", so callers need no null check of
		// their own.
		if(stringValue == null)
		{
			stringValue = "";
		}
		// The length prefix lets the reader take exactly that many characters, even when the text
		// itself contains '$'. For "a$b" the result is "3$a$b$". The count is String.length(),
		// meaning UTF-16 code units rather than bytes.
		return "" + stringValue.length() + "$" + stringValue + "$";
	}
	
	public static String addBooleanValue(boolean boolValue)
	{
		// Writes the words true and false rather than 1 and 0. For example, true becomes "true$".
		return "" + (boolValue ? "true" : "false") + "$";
	}
	
    /**
     * Copies the arguments into the static configuration, builds a GameData from them with
     * UnityPlayer.currentActivity, and creates each SDK service whose field is still null. Each
     * service is wired to response handlers that forward results to Unity. On a repeated call,
     * services that already exist keep the handlers and GameData from the first call, while
     * _mhg.initialize runs every time.
     */
    public static void hspStartup(int gameNo, String gameId, String gameVersion, String launchingServerUrl, String marketInfo, String locale, int storeId, String cbGameObject)
    {
    	_gameNo = gameNo;
    	_gameId = gameId;
    	_gameVersion = gameVersion;
    	_launchingServerUrl = launchingServerUrl;
    	_marketInfo = marketInfo;
    	_locale = locale;
    	_cbGameObject = cbGameObject;
    	
    	switch(storeId)
    	{
			case 1:  _storeId = StoreId.KOREA_NHN_BILLING;
			case 2:  _storeId = StoreId.KOREA_T_STORE;
			case 3:  _storeId = StoreId.KOREA_OLLEH_MARKET;
			case 4:  _storeId = StoreId.KOREA_OZ_STORE;
			case 5:  _storeId = StoreId.JAPAN_SOFTBANK_PAYMENT;
			default: 
				break;
    	}

    	_storeId = StoreId.KOREA_NHN_BILLING;
    	
    	// ThreadPool
        final NomadThreadPoolExecutor threadPool = new NomadThreadPoolExecutor(3);

        // One GameData and one three-thread pool are shared by the general, Nomad and CGP services
        // created below. The payment service receives the store id in place of the pool.
        GameData gameData = new BasicGameDataImpl(
        	_gameNo, 
        	_gameId, 
        	_gameVersion, 
        	_locale,
		    _launchingServerUrl, 
		    _marketInfo, 
		    UnityPlayer.currentActivity
        );
        
        // The Nomad, CGP and payment services are given this separate handler. Only _mhg receives
        // the inline UINotificationHandler below, which forwards notifications to Unity.
        final UINotificationHandler dummyUINotificationHandler = new DummyUINotificationHandler();
        
        // This guard stops a second hspStartup call from replacing the service and its handlers.
        if (_mhg == null) {
        	// Handles results of requests made through _mhg. Each method encodes its result with
        	// the add*Value helpers, logs the encoded string, and sends it to _cbGameObject under
        	// a method name prefixed NomadRH_.
        	_mhg = new MobileIxrorioImpl(gameData, new MHGResponseHandler(){

				@Override
				public void initializeRes(Object context, boolean result) {
					// The payload is the single boolean, for example "true$".
					String ret = "";
					ret += addBooleanValue(result);
					Log.i("HspPlugin", "initializeRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadRH_InitializeRes", ret);			
				}

				@Override
				public void resumeRes(Object context, Login res) {
					String ret = "";
					// Only the numeric status of the Login response is forwarded to Unity.
					ret += addIntValue(res.status);
					Log.i("HspPlugin", "resumeRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadRH_ResumeRes", ret);
				}

				@Override
				public void suspendRes(Object context, Response res) {
					String ret = "";
					ret += addIntValue(res.status);
					Log.i("HspPlugin", "suspendRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadRH_SuspendRes", ret);
				}

				@Override
				public void postRankingScoreRes(Object context, Response res) {
					String ret = "";
					ret += addIntValue(res.status);
					Log.i("HspPlugin", "postRankingScoreRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadRH_PostRankingScoreRes", ret);
				}

				@Override
				public void unlockAchievementRes(Object context, Response res) {
					String ret = "";
					ret += addIntValue(res.status);
					Log.i("HspPlugin", "unlockAchievementRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadRH_UnlockAchievementRes", ret);
				}

				@Override
				public void sendPacketRes(Object context, Response res) {
					String ret = "";
					ret += addIntValue(res.status);
					Log.i("HspPlugin", "sendPacketRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadRH_SendPacketRes", ret);
				}

				@Override
				public void addUserListToRelationsRes(Object context, UserList userList) {
					
					String ret = "";
					
					// Layout is the status, the entry count, then six fields per user in the order
					// below. For example, status 0 with one user gives "0$1$", followed by that
					// user's memberNo, nickname, relationType, online flag, recentlyPlayedGameNo
					// and phoneNo.
					ret += addIntValue(userList.status);
					ret += addIntValue(userList.infoList.size());
					
					for( UserList.UserInfo userinfo : userList.infoList ) 
					{
						ret += addLongValue(userinfo.memberNo);
						ret += addStringValue(userinfo.nickname);
						ret += addByteValue(userinfo.relationType);
						ret += addBooleanValue(userinfo.online);
						ret += addIntValue(userinfo.recentlyPlayedGameNo);
						ret += addStringValue(userinfo.phoneNo);
					}		

					Log.i("HspPlugin", "addUserListToRelationsRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadRH_AddUserListToRelationsRes", ret);
				}

				@Override
				public void receivePacket(Packet packet) {
					// Takes no context argument. The payload is the source member number, game
					// number and packet type, then the packet body as a string.
					String ret = "";
					ret += addLongValue(packet.sourceMemberNo);
					ret += addIntValue(packet.gameNo);
					ret += addIntValue(packet.type);
					// Decodes the byte body with the platform default charset, then the regex
					// removes trailing NUL characters. Bytes for "hi" followed by two zero bytes
					// become "hi" and are sent as "2$hi$". NULs in the middle of the text are
					// kept.
					ret += addStringValue(new String(packet.packet).replaceAll("\\x00+$", ""));
					Log.i("HspPlugin", "receivePacket : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadRH_ReceivePacket", ret);
				}

				@Override
				public void registerDeviceTokenRes(Object context, Response res) {
					String ret = "";
					ret += addIntValue(res.status);
					Log.i("HspPlugin", "registerDeviceTokenRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadRH_RegisterDeviceTokenRes", ret);
				}        		
        		
        	}, new UINotificationHandler(){

        		@Override
				public void onLogin(String ticket) {
					// Forwards the ticket as a length-prefixed string. The log line below leaves
					// the ticket out.
					String ret = "";
					ret += addStringValue(ticket);
					Log.i("HspPlugin", "onLogin");
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadUINH_OnLogin", ret);
				}	        		
        		
    			@Override
    			public void onLoginFailed(UserState userState) {
    				Log.i("HspPlugin", "onLoginFailed");
			    	// Passes null as the message argument, so the Unity method gets no payload.
			    	// The other parameterless notifications below do the same.
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadUINH_OnLoginFailed", null);  				
    			}

    			@Override
    			public void onChangedNickname(String nickname) {
					String ret = "";
					ret += addStringValue(nickname);
					Log.i("HspPlugin", "onChangedNickname : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadUINH_OnChangedNickname", ret);
    			}

    			@Override
    			public void onChangedPhoto(int photoNo) {
					String ret = "";
					ret += addIntValue(photoNo);
					Log.i("HspPlugin", "onChangedPhoto : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadUINH_OnChangedPhoto", ret);
    			}

    			@Override
    			public void onChangedTodaysWord(String todaysWord) {
					String ret = "";
					ret += addStringValue(todaysWord);
					Log.i("HspPlugin", "onChangedTodaysWord : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadUINH_OnChangedTodaysWord", ret);
    			}

    			@Override
    			public void onChangedExpose(boolean exposeOnline, boolean exposeAge,
    					boolean exposeGender, boolean exposeMe2day) {
    			}

    			@Override
    			public void onClose() {
    				Log.i("HspPlugin", "onClose");
    		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadUINH_OnClose", null);  				
    			}

    			@Override
    			public void onUserInteraction() {
    				Log.i("HspPlugin", "onUserInteraction");
    				UnityPlayer.UnitySendMessage(_cbGameObject, "NomadUINH_OnUserInteraction", null);    				    				
    			}

				@Override
				public void beforeDeviceReset() {
					Log.i("HspPlugin", "beforeDeviceReset");
					UnityPlayer.UnitySendMessage(_cbGameObject, "NomadUINH_BeforeDeviceReset", null);
				}

				@Override
				public void beforeLogout() {
					Log.i("HspPlugin", "beforeLogout");
					UnityPlayer.UnitySendMessage(_cbGameObject, "NomadUINH_BeforeLogout", null);
					
				}

				@Override
				public void onMappingIxrorioId() {
					Log.i("HspPlugin", "onMappingIxrorioId");
					UnityPlayer.UnitySendMessage(_cbGameObject, "NomadUINH_OnMappingIxrorioId", null);
					
				}        		
        		
        	}, threadPool);
        }

        // Initialize
        _mhg.initialize(UnityPlayer.currentActivity);
        
        if (_mhgNomad == null){
           // Handles Nomad results and sends them under the NomadEXRH_ prefix, using the same
           // encoding helpers as the NomadRH_ handler.
           _mhgNomad = new MobileIxrorioNomadImpl(gameData, new MHGNomadResponseHandler(){

   			@Override
   			public void getLaunchingServerInfoMapRes(Object context, LaunchingServerInfoMap launchingServerInfo) 
   			{       		
   				String ret = "";
   				// Layout is the status, the entry count, then a key and a value as length-prefixed
   				// strings for each entry.
   				ret += addIntValue(launchingServerInfo.status);
   				ret += addIntValue(launchingServerInfo.infoMap.size());

   				// Entries appear in whatever order the map's iterator yields them.
   				Iterator<Map.Entry<String, Object>> iter = launchingServerInfo.infoMap.entrySet().iterator();
   				while (iter.hasNext()) 
   				{
   					Map.Entry<String, Object> entry = iter.next();
   					String key = entry.getKey();
   					Object obj = entry.getValue();

   					ret += addStringValue(key);					
   					// Values are plain Objects turned into text with toString. A null value would
   					// throw NullPointerException here, before anything is sent.
   					ret += addStringValue(obj.toString());
   				}   				
   				
   				Log.i("HspPlugin", "getLaunchingServerInfoMapRes : " + ret);
   		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetLaunchingServerInfoMapRes", ret);
   			}

   			@Override
   			public void getErrorPageUrlRes(Object context, ErrorPageUrl errorPageUrl) {

   				String ret = "";
   				ret += addIntValue(errorPageUrl.status);
   				ret += addStringValue(errorPageUrl.url);

   				Log.i("HspPlugin", "getErrorPageUrlRes : " + ret);
   		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetErrorPageUrlRes", ret);
   			}

   			@Override
   			public void getAchieveInfoListRes(Object context, AchieveInfoList achieveInfoList) {

   				String ret = "";
   				ret += addIntValue(achieveInfoList.status);
   				// Each achievement adds one int and five strings: score, id, name, detail name,
   				// achieved icon URL, then unachieved icon URL.
   				ret += addIntValue(achieveInfoList.achieveInfoList.size());

   				for( AchieveInfoList.AchieveInfo achieveInfo : achieveInfoList.achieveInfoList )
   				{
   					ret += addIntValue(achieveInfo.achieveScore);
   					ret += addStringValue(achieveInfo.achieveId);
   					ret += addStringValue(achieveInfo.achieveName);
   					ret += addStringValue(achieveInfo.achieveDetailName);
   					ret += addStringValue(achieveInfo.achievedIconUrl);
   					ret += addStringValue(achieveInfo.unachievedIconUrl);
   				}
   				
   				Log.i("HspPlugin", "getAchieveInfoListRes : " + ret);
   		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetAchieveInfoListRes", ret);
   			}

   			@Override
   			public void checkAchieveListRes(Object context, AchieveList achieveList) {

   				String ret = "";
   				ret += addIntValue(achieveList.status);
   				// Sends one boolean per entry of achieved. For example, status 0 with the entries
   				// true and false gives "0$2$true$false$".
   				ret += addIntValue(achieveList.achieved.size());
   				
   				for( boolean achieve : achieveList.achieved )
   				{
   					ret += addBooleanValue(achieve);
   				}   				

   				Log.i("HspPlugin", "checkAchieveListRes : " + ret);
   		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_CheckAchieveListRes", ret);
   			}

   			@Override
   			public void getAchieveTotalPointRes(Object context, AchieveTotalPoint achieveTotalPoint) {
   						
   				String ret = "";
   				ret += addIntValue(achieveTotalPoint.status);
   				ret += addIntValue(achieveTotalPoint.achieveTotalScore);

   				Log.i("HspPlugin", "getAchieveTotalPointRes : " + ret);
   		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetAchieveTotalPointRes", ret);
   			}
   			@Override
   			public void getRankingInfoListRes(Object context, RankingInfoList rankingInfoList) {
   				
   				String ret = "";
   				// The header carries the representative ranking factor and name before the count.
   				// Each ranking then adds four fields, with rankingPeriod sent as a signed byte
   				// number.
   				ret += addIntValue(rankingInfoList.status);
   				ret += addIntValue(rankingInfoList.repRankingFactorId);
   				ret += addStringValue(rankingInfoList.repRankingName);
   				ret += addIntValue(rankingInfoList.rankingInfoList.size());
   				
   				for( RankingInfoList.RankingInfo rankingInfo : rankingInfoList.rankingInfoList)
   				{
   					ret += addIntValue(rankingInfo.rankingFactor);
   					ret += addByteValue(rankingInfo.rankingPeriod);
   					ret += addStringValue(rankingInfo.rankingName);
   					ret += addStringValue(rankingInfo.unitTxt);
   				}
   				 
   				Log.i("HspPlugin", "getRankingInfoListRes : " + ret);
   		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetRankingInfoListRes", ret);
   			}

   			@Override
   			public void getRankingScoreListRes(Object context, RankingScoreList rankingScoreList) {
   				
   				String ret = "";

   				// Each entry is a grade int followed by a score double. For example, grade 3 with
   				// score 1500 gives "3$1500.0$".
   				ret += addIntValue(rankingScoreList.status);
   				ret += addIntValue(rankingScoreList.rankingScoreList.size());

   				for( RankingScoreList.RankingScore rankScore : rankingScoreList.rankingScoreList )
   				{
   					ret += addIntValue(rankScore.rankingGrade);
   					ret += addDoubleValue(rankScore.rankingScore);
   				}
   				
   				Log.i("HspPlugin", "getRankingScoreListRes : " + ret);
   		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetRankingScoreListRes", ret);
   			}

   			@Override
   			public void getRankingTableRes(Object context, RankingTable rankingTable) {
   				
   				String ret = "";  				

   				// Each ranked user contributes grade, score, member number and nickname, in that
   				// order, after the status and count.
   				ret += addIntValue(rankingTable.status);
   				ret += addIntValue(rankingTable.rankUserList.size());

   				for( RankingTable.RankUser rankUser : rankingTable.rankUserList )
   				{
   					ret += addIntValue(rankUser.rankingGrade);
   					ret += addDoubleValue(rankUser.rankingScore);
   					ret += addLongValue(rankUser.userMemberNo);
   					ret += addStringValue(rankUser.nickname);
   				}
   				
   				Log.i("HspPlugin", "getRankingTableRes : " + ret);
   		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetRankingTableRes", ret);
   			}

   			@Override
   			public void getRelationsRes(Object context, UserList userList) {
   				
   				String ret = "";
   				
   				// Uses the same six-field-per-user layout as addUserListToRelationsRes.
   				ret += addIntValue(userList.status);
   				ret += addIntValue(userList.infoList.size());
   				
   				for( UserList.UserInfo userinfo : userList.infoList ) 
   				{
   					ret += addLongValue(userinfo.memberNo);
   					ret += addStringValue(userinfo.nickname);
   					ret += addByteValue(userinfo.relationType);
   					ret += addBooleanValue(userinfo.online);
   					ret += addIntValue(userinfo.recentlyPlayedGameNo);
   					ret += addStringValue(userinfo.phoneNo);
   				}			
   				
   				Log.i("HspPlugin", "getRelationsRes : " + ret);
   		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetRelationsRes", ret);
   			}

   			@Override
   			public void getUserProfileRes(Object context, UserProfile profile) {
   				String ret = "";
   				// A fixed sequence of 28 fields with no count. The Unity reader must consume them
   				// in exactly this order, so inserting, removing or reordering a line here breaks
   				// parsing on that side.
   				ret += addIntValue(profile.status);
   				ret += addBooleanValue(profile.online);
   				ret += addStringValue(profile.nickname);
   				ret += addBooleanValue(profile.nicknameChanged);
   				ret += addStringValue(profile.todayWord);
   				ret += addIntValue(profile.todayWordCount);
   				ret += addBooleanValue(profile.todayWordPunished);
   				ret += addStringValue(profile.todayWordReleaseDate);
   				ret += addIntValue(profile.age);
   				// gender is sent as a signed byte number, as is relationType further down.
   				ret += addByteValue(profile.gender);
   				ret += addStringValue(profile.phoneNo);
   				ret += addStringValue(profile.me2dayId);
   				ret += addBooleanValue(profile.exposeOnline);
   				ret += addBooleanValue(profile.exposeAge);
   				ret += addBooleanValue(profile.exposeGender);
   				ret += addBooleanValue(profile.exposeMe2day);
   				ret += addByteValue(profile.relationType);
   				ret += addStringValue(profile.gameName);
   				ret += addStringValue(profile.gameIconUrl);
   				ret += addIntValue(profile.achieveCount);
   				ret += addIntValue(profile.achieveTotalScore);
   				ret += addBooleanValue(profile.hasRepRanking);
   				ret += addIntValue(profile.repRankingFactor);
   				ret += addStringValue(profile.repRankingName);
   				ret += addIntValue(profile.repRankingGrade);
   				ret += addIntValue(profile.recentlyPlayedGameNo);
   				ret += addStringValue(profile.recentlyPlayedGameName);
   				ret += addBooleanValue(profile.allowedPhoneBook);
   				
   				Log.i("HspPlugin", "getUserProfileRes : " + ret);
   		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetUserProfileRes", ret);
   			}

   			@Override
   			public void getGameUserDataRes(Object context,
   					GameUserDataMap gameUserDataMap) {   					
					String ret = "";
					ret += addIntValue(gameUserDataMap.status);
					// info is forwarded as one length-prefixed string, leaving any structure
					// inside it for Unity to parse.
					ret += addStringValue(gameUserDataMap.info);
					Log.i("HspPlugin", "getGameUserDataRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetGameUserDataRes", ret);
   			}

   			@Override
   			public void setGameUserDataRes(Object context, Response res) {
					
					String ret = "";
					
					ret += addIntValue(res.status);
					Log.i("HspPlugin", "setGameUserDataRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_SetGameUserDataRes", ret);					
   			}

   			@Override
   			public void getNewMessageCountRes(Object context,
   					MessageCountInfo messageCountInfo) {
					String ret = "";
					
					ret += addIntValue(messageCountInfo.status);
					ret += addIntValue(messageCountInfo.newMessageCount);
					
					Log.i("HspPlugin", "getNewMessageCountRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetNewMessageCountRes", ret);					
   			}

   			@Override
   			public void getNewNoticeCountRes(Object context,
   					NoticeCountInfo noticeCountInfo) {
   				String ret = "";
   				ret += addIntValue(0);
   				ret += addIntValue(noticeCountInfo.newNoticeCount);
				Log.i("HspPlugin", "getNewNoticeCountRes : " + ret);
		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetNewNoticeCountRes", ret);					
   				   				
   			}

   			@Override
   			public void getFriendListPlayedGameRes(Object context,
   					FriendListPlayerGame friendListPlayerGame) {
   				String ret = "";
   				// Sends the status, the count, then one member number for each friend. The loop
   				// unboxes each Long element.
   				ret += addIntValue(friendListPlayerGame.status);
   				ret += addIntValue(friendListPlayerGame.memberList.size());
   				
   				for( long memberNo : friendListPlayerGame.memberList )
   				{
   					ret += addLongValue(memberNo);
   				}   				
   				
				Log.i("HspPlugin", "getFriendListPlayedGameRes : " + ret);
		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetFriendListPlayedGameRes", ret);					
   			}

   			@Override
   			public void getUserMutualRelationRes(Object context,
   					UserMutualRelation userMutualRelation) {
   				String ret = "";
   				
   				// Both relation types are sent as ints, the forward one first and then the
   				// backward one.
   				ret += addIntValue(userMutualRelation.status);
   				ret += addIntValue(userMutualRelation.forwardRelationType);
   				ret += addIntValue(userMutualRelation.backwardRelationType);
   				
				Log.i("HspPlugin", "getUserMutualRelationRes : " + ret);
		    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadEXRH_GetUserMutualRelationRes", ret);					
   			}
        	   		   
           }, dummyUINotificationHandler, threadPool);
        }
        
        if (_mhgCgp == null){
        	
            // Results from the promotion service are sent under the NomadCGPRH_ prefix.
            _mhgCgp = new MobileIxrorioCGPImpl(gameData, new MHGCGPResponseHandler(){

				@Override
				public void requestPromotionRes(Object context,
						CGPConnectInfo cgpConnectInfo) {
					
					String ret = "";
					// CGPConnectInfo is read through getters rather than public fields. The
					// payload is the status followed by two booleans.
					ret += addIntValue(cgpConnectInfo.getStatus());
					ret += addBooleanValue(cgpConnectInfo.isPromotionCheck());
					ret += addBooleanValue(cgpConnectInfo.isRewardCheck());
					Log.i("HspPlugin", "requestPromotionRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadCGPRH_RequestPromotionRes", ret);
				}

				@Override
				public void requestSingleGameRewardCompletedRes(
						Object context, Response res) {
					
					String ret = "";
					
					ret += addIntValue(res.status);
					Log.i("HspPlugin", "requestSingleGameRewardCompletedRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadCGPRH_RequestSingleGameRewardCompletedRes", ret);					
				}        		
        		
        	}, dummyUINotificationHandler, threadPool);
        }
        
        if (_mhgPayment == null){
        	
        	// Created with _storeId rather than the thread pool. Its results are sent under the
        	// NomadPaymentRH_ prefix.
        	_mhgPayment = new MobileIxrorioPaymentImpl(gameData, new MHGPaymentResponseHandler() {
				
				@Override
				public void requestUndeliveredProductRes(Object context, int status, List<String> itemIdList) {
					String ret = "";
					
					// Status and item ids arrive as separate arguments. The payload is the status,
					// the item count, then each id as a length-prefixed string; status 0 with the
					// single id "p1" gives "0$1$2$p1$".
					ret += addIntValue(status);
					ret += addIntValue(itemIdList.size());
					
					for( String itemId : itemIdList ) {
						ret += addStringValue(itemId);
					}
							
					Log.i("HspPlugin", "requestUndeliveredProductRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadPaymentRH_RequestUndeliveredProductsRes", ret);					
				}
				
				@Override
				public void purchaseRes(Object context, PaymentResponse response) {
					
					String ret = "";
					
					ret += addIntValue(response.status);
					
					Log.i("HspPlugin", "purchaseRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadPaymentRH_PurchaseRes", ret);					
				}
				
				@Override
				public void checkUndeliveredProductRes(Object context, int remain) {
					
					String ret = "";
					
					// This callback carries no status, so a constant 0 fills the leading status
					// slot and keeps the status-first layout that the other messages use.
					ret += addIntValue(0);
					ret += addIntValue(remain);
					
					Log.i("HspPlugin", "requestSingleGameRewardCompletedRes : " + ret);
			    	UnityPlayer.UnitySendMessage(_cbGameObject, "NomadPaymentRH_CheckUndeliveredProductsRes", ret);					
				}
			}, dummyUINotificationHandler, _storeId);
        }      
    }
    
    /**
     * Setting _mhg, _mhgNomad and _mhgCgp to null lets the next hspStartup build those three again
     * with fresh handlers. Until then, any wrapper that uses them throws NullPointerException.
     */
    public static void hspShutdown()
	{       
		// Release
	   _mhg = null;
	   _mhgNomad = null;
	   _mhgCgp = null;
	}
    
    public static boolean hspInitialize()
    {
    	// Repeats the initialize call that hspStartup already makes at its end, and returns the
    	// SDK's immediate boolean.
    	boolean res = _mhg.initialize(UnityPlayer.currentActivity);
    	Log.i("HspPlugin", "hspInitialize : " + res);
    	return res;
    }
    
    public static boolean hspLogin()
    {
    	// Like most wrappers below, this passes UnityPlayer.currentActivity as the Android
    	// context, logs the SDK's immediate result and returns it to Unity. Any data the request
    	// produces comes back through the handlers installed in hspStartup.
    	boolean res = _mhg.login(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLogin : " + res);
    	return res;
    }
    
    public static boolean hspTryAutoLogin()
    {
    	boolean res = _mhg.tryAutoLogin(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspTryAutoLogin : " + res);
    	return res;
    }

    public static boolean hspSuspend()
    {
    	boolean res = _mhg.suspend(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspSuspend : " + res);
    	return res;
    }

    public static boolean hspResume()
    {
    	boolean res = _mhg.resume(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspResume : " + res);
    	return res;
    }

    public static String hspGetTicket()
    {
    	// The ticket is returned directly, and the log line leaves it out.
    	String ticket = _mhg.getTicket();
		Log.i("HspPlugin", "hspGetTicket");
    	return ticket;
    }

    public static String hspGetVersion()
    {
    	String version = _mhg.getVersion();
		Log.i("HspPlugin", "hspGetVersion : " + version);
    	return version;
    }

    public static long hspGetMemberNo()
    {
    	long memberNo = _mhg.getMemberNo();
		Log.i("HspPlugin", "hspGetMemberNo : " + memberNo);
    	return memberNo;
    }

    public static int hspGetMemberAge()
    {
    	int age = _mhg.getMemberAge();
		Log.i("HspPlugin", "hspGetMemberAge : " + age);
    	return age;
    }

    public static boolean hspLaunchDefaultPage()
    {
    	// Calls the SDK's launchNomadUI. The other launch*Page wrappers below call the SDK methods
    	// of the same names.
    	boolean res = _mhg.launchNomadUI(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchDefaultPage : " + res);
    	return res;
    }

    public static boolean hspLaunchMyInfoPage()
    {
    	boolean res = _mhg.launchMyInfoPage(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchMyInfoPage : " + res);
    	return res;
    }

    public static boolean hspLaunchUserInfoPage(long user)
    {
    	boolean res = _mhg.launchUserInfoPage(UnityPlayer.currentActivity, user);
		Log.i("HspPlugin", "hspLaunchUserInfoPage : " + res);
    	return res;
    }

    public static boolean hspLaunchFriendsPage()
    {
    	boolean res = _mhg.launchFriendsPage(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchFriendsPage : " + res);
    	return res;
    }

    public static boolean hspLaunchMessagesPage()
    {
    	boolean res = _mhg.launchMessagesPage(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchMessagesPage : " + res);
    	return res;
    }

    public static boolean hspLaunchGamePlusPage()
    {
    	boolean res = _mhg.launchGamePlusPage(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchGamePlusPage : " + res);
    	return res;
    }

    public static boolean hspLaunchAchievementsPage()
    {
    	boolean res = _mhg.launchAchievementsPage(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchAchievementsPage : " + res);
    	return res;
    }

    public static boolean hspLaunchRankingsPage()
    {
    	boolean res = _mhg.launchRankingsPage(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchRankingsPage : " + res);
    	return res;
    }

    public static boolean hspLaunchCustomerCenterPage()
    {
    	boolean res = _mhg.launchCustomerCenterPage(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchCustomerCenterPage : " + res);
    	return res;
    }

    public static boolean hspLaunchAddFriendsPage()
    {
    	boolean res = _mhg.launchAddFriendsPage(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchAddFriendsPage : " + res);
    	return res;
    }

    public static boolean hspLaunchFAQPage()
    {
    	boolean res = _mhg.launchFAQPage(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchFAQPage : " + res);
    	return res;
    }

    public static boolean hspLaunchNoticePage()
    {
    	boolean res = _mhg.launchNoticePage(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspLaunchNoticePage : " + res);
    	return res;
    }

    public static boolean hspPostRankingScore(int factor, double score)
    {
    	// Submits the score for the given ranking factor. The handler installed for _mhg has a
    	// postRankingScoreRes that forwards a status to Unity.
    	boolean res = _mhg.postRankingScore(UnityPlayer.currentActivity, factor, score);
		Log.i("HspPlugin", "hspPostRankingScore : " + res);
    	return res;
    }

    public static boolean hspUnlockAchievement(String achievement)
    {
    	boolean res = _mhg.unlockAchievement(UnityPlayer.currentActivity, achievement);
		Log.i("HspPlugin", "hspUnlockAchievement : " + res);
    	return res;
    }

    public static boolean hspReportGameMetaInfo(String type, String[] keys, String[] values)
    {
        // keys and values are paired by index. A duplicate key keeps its last value, extra values
        // are ignored, and having fewer values than keys throws ArrayIndexOutOfBoundsException
        // before the SDK is called.
        Map<String, String> parameterMap = new HashMap<String, String>();
        
        for( int i = 0 ; i < keys.length ; i++ ) {
        	parameterMap.put(keys[i], values[i]);
        }
        
    	boolean res = _mhg.reportGameMetaInfo(type, parameterMap);
		Log.i("HspPlugin", "hspReportGameMetaInfo : " + res);
    	return res;
    }

    public static boolean hspReportInflowStep(int step)
    {
    	boolean res = _mhg.reportInflowStep(step);
		Log.i("HspPlugin", "hspReportInflowStep : " + res);
    	return res;
    }

    public static boolean hspReportConnectedInfo()
    {
    	boolean res = _mhg.reportConnectedInfo();
		Log.i("HspPlugin", "hspReportConnectedInfo : " + res);
    	return res;
    }

    public static boolean hspSendPacket(long touser, int type, byte[] packet)
    {
    	// The packet bytes go to the SDK unchanged, together with the target member number and
    	// packet type.
    	boolean res = _mhg.sendPacket(UnityPlayer.currentActivity, touser, type, packet);
		Log.i("HspPlugin", "hspSendPacket : " + res);
    	return res;
    }

    public static boolean hspAddUserListToRelations(int type, long[] users)
    {
    	// Boxes the long array into the list that the SDK call takes. The capacity is preset to
    	// the array length.
    	ArrayList<Long> userList = new ArrayList<Long>(users.length);
    	
    	for(long user : users) {
    		userList.add(user);
    	}
    	
    	// type indexes _relations, so 0 passes a null relation type and values outside 0..3 throw.
    	boolean res = _mhg.addUserListToRelations(UnityPlayer.currentActivity, _relations[type], userList);
		Log.i("HspPlugin", "hspAddUserListToRelations : " + res);
    	return res;
    }

    public static int hspGetUserState()
    {
    	// Returns the ordinal of the connect-state enum. The integer Unity sees therefore depends
    	// on the order in which that enum declares its constants.
    	int userState = _mhg.getUserState().getConnectState().ordinal();
		Log.i("HspPlugin", "hspGetUserState : " + userState);
    	return userState;
    }

    public static int hspGetLaunchingState()
    {
    	// Returns the SDK's int launching state as it is, with no mapping.
    	int launchingState = _mhg.getUserState().getLaunchingState();
		Log.i("HspPlugin", "hspGetLaunchingState : " + launchingState);
    	return launchingState;
    }

    public static boolean hspIsCracked()
    {
    	boolean cracked = _mhg.isCracked();
		Log.i("HspPlugin", "hspIsCracked : " + cracked);
    	return cracked;
    }

    public static boolean hspLaunchWebView(String title, String url)
    {
    	boolean res = _mhg.launchWebView(UnityPlayer.currentActivity, title, url);
		// Logs the requested URL along with the result.
		Log.i("HspPlugin", "hspLaunchWebView : " + res + ", url : " +  url);
    	return res;
    }
    
    public static boolean hspRegisterDeviceToken(String token)
    {
    	boolean res = _mhg.registerDeviceToken(UnityPlayer.currentActivity, token);
		Log.i("HspPlugin", "hspRegisterDeviceToken : " + res);
    	return res;
    }

    public static String hspGetDeviceUniqueId()
    {
    	String udid = _mhg.getDeviceUniqueId();
		Log.i("HspPlugin", "hspGetDeviceUniqueId : " + udid);
    	return udid;
    }

    public static boolean hspGetLaunchingServerInfoMap(String launchingServerUrl)
    {
    	// Requests the launching server map from the given URL. The Nomad handler's
    	// getLaunchingServerInfoMapRes encodes a received map for Unity.
    	boolean res = _mhgNomad.getLaunchingServerInfoMap(UnityPlayer.currentActivity, launchingServerUrl);
		Log.i("HspPlugin", "hspGetLaunchingServerInfoMap : " + res);
    	return res;
    }

    public static String hspGetLaunchingServerInfo(String key)
    {
    	// Reads one value by key and returns it directly rather than through a callback.
    	String res = _mhgNomad.getLaunchingServerInfo(key);
		Log.i("HspPlugin", "hspGetLaunchingServerInfo : " + res);
    	return res;
    }

    public static boolean hspGetErrorPageUrl(int errorCode, String launchingServerUrl)
    {
    	boolean res = _mhgNomad.getErrorPageUrl(UnityPlayer.currentActivity, errorCode, launchingServerUrl);
		Log.i("HspPlugin", "hspGetErrorPageUrl : " + res);
    	return res;
    }

    public static boolean hspGetAchieveInfoList()
    {
    	boolean res = _mhgNomad.getAchieveInfoList(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspGetAchieveInfoList : " + res);
    	return res;
    }

    public static boolean hspCheckAchieveList(long memberNo, String[] ids)
    {
    	// Copies the id array into a list for the SDK call, keeping the array's order.
    	ArrayList<String> idList = new ArrayList<String>(ids.length);
    	
    	for(String id : ids)  {
    		idList.add(id);
    	}
    	
    	boolean res = _mhgNomad.checkAchieveList(UnityPlayer.currentActivity, memberNo, idList);
		Log.i("HspPlugin", "hspCheckAchieveList : " + res);
    	return res;
    }

    public static boolean hspGetAchieveTotalPoint(long memberNo)
    {
    	boolean res = _mhgNomad.getAchieveTotalPoint(UnityPlayer.currentActivity, memberNo);
		Log.i("HspPlugin", "hspGetAchieveTotalPoint : " + res);
    	return res;
    }

    public static boolean hspGetRankingInfoList()
    {
    	boolean res = _mhgNomad.getRankingInfoList(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspGetRankingInfoList : " + res);
    	return res;
    }

    public static boolean hspGetRankingScoreList(long user, int rankingPeriod, int[] factors)
    {
    	// rankingPeriod indexes _rankingPeriod: 0 TOTAL, 1 MONTHLY, 2 WEEKLY, 3 DAILY. Other
    	// values throw ArrayIndexOutOfBoundsException before any request is made.
    	MobileIxrorioNomad.RankingPeriod period = _rankingPeriod[rankingPeriod];
    	
    	ArrayList<Integer> factorList = new ArrayList<Integer>();
    	
    	// Boxes each factor into the list, in the order the caller gave.
    	for( int f : factors ) {
    		factorList.add(f);
    	}
    	
    	boolean res = _mhgNomad.getRankingScoreList(UnityPlayer.currentActivity, user, period, factorList);
		Log.i("HspPlugin", "hspGetRankingScoreList : " + res);
    	return res;
    }

    public static boolean hspGetRankingTable(int rankingPeriod, int factor, int offset, int count)
    {   	
    	MobileIxrorioNomad.RankingPeriod period = _rankingPeriod[rankingPeriod];
    	
    	// offset and count are passed through unchanged, to select a slice of the ranking table.
    	boolean res = _mhgNomad.getRankingTable(UnityPlayer.currentActivity, period, factor, offset, count);
		Log.i("HspPlugin", "hspGetRankingTable : " + res);
    	return res;
    }
           
    /**
     * Does the same as the four-argument overload, but also passes rankingType through unchanged
     * to the SDK. Java picks the overload by argument count.
     */
    public static boolean hspGetRankingTable(int rankingType, int rankingPeriod, int factor, int offset, int count)
    {
    	MobileIxrorioNomad.RankingPeriod period = _rankingPeriod[rankingPeriod];
    	boolean res = _mhgNomad.getRankingTable(UnityPlayer.currentActivity, rankingType, period, factor, offset, count);
		Log.i("HspPlugin", "hspGetRankingTable : " + res);
    	return res;
    }

    public static boolean hspGetRelations(int type, int offset, int count)
    {
    	// type is looked up in _relations exactly as in hspAddUserListToRelations.
    	boolean res = _mhgNomad.getRelations(UnityPlayer.currentActivity, _relations[type], offset, count);
		Log.i("HspPlugin", "hspGetRelations : " + res);
		return res;   
    }

    public static boolean hspGetUserProfile(long user)
    {
    	boolean res = _mhgNomad.getUserProfile(UnityPlayer.currentActivity, user);
		Log.i("HspPlugin", "hspGetUserProfile : " + res);
    	return res;
    }

    public static String hspGetUserPhoto(long user, int photoNo, boolean isThumbnail)
    {
    	// photo numbers outside 1..4 fall back to 1
    	if(1 > photoNo || 4 < photoNo)
    	{
    		photoNo = 1;
    	}

    	// Returns the URL string that the SDK builds for the member and photo, using the photo
    	// number after the range check above.
    	String url = _mhgNomad.getUserPhoto(UnityPlayer.currentActivity, user, photoNo, isThumbnail);
		Log.i("HspPlugin", "hspGetUserPhoto : " + url);
    	return url;
    }

    public static String hspGetUserPhotoMetaInfo(long user)
    {
    	String url = _mhgNomad.getUserPhotoMetaInfo(UnityPlayer.currentActivity, user);
		Log.i("HspPlugin", "hspGetUserPhotoMetaInfo : " + url);
    	return url;
    }

    public static boolean hspGetGameUserData(long memberNo)
    {
    	// Passes the configured _gameNo, so this always asks for data belonging to the game set by
    	// hspStartup.
    	boolean res = _mhgNomad.getGameUserData(UnityPlayer.currentActivity, memberNo, _gameNo);
		Log.i("HspPlugin", "hspGetGameUserData : " + res);
    	return res;
    }

    public static boolean hspSetGameUserData(String gameUserData)
    {
    	// The string goes to the SDK as it is. The result status comes back through
    	// setGameUserDataRes.
    	boolean res = _mhgNomad.setGameUserData(UnityPlayer.currentActivity, gameUserData);
		Log.i("HspPlugin", "hspSetGameUserData : " + res);
    	return res;
    }

    public static boolean hspGetNewMessageCount()
    {
    	boolean res = _mhgNomad.getNewMessageCount(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspGetNewMessageCount : " + res);
    	return res;
    }

    public static boolean hspGetNewNoticeCount()
    {
    	boolean res = _mhgNomad.getNewNoticeCount(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspGetNewNoticeCount : " + res);
    	return res;
    }

    public static boolean hspGetUserMutualRelation(long memberNo)
    {
    	boolean res = _mhgNomad.getUserMutualRelation(UnityPlayer.currentActivity, memberNo);
		Log.i("HspPlugin", "hspGetUserMutualRelation : " + res);
    	return res;
    }

    public static boolean hspGetFriendListPlayedGame(int offset, int count)
    {
    	boolean res = _mhgNomad.getFriendListPlayedGame(UnityPlayer.currentActivity, offset, count);
		Log.i("HspPlugin", "hspGetFriendListPlayedGame : " + res);
    	return res;
    }
    
    public static boolean hspCgp_RequestPromotion()
    {
    	// Result flags for the promotion request are sent to Unity by the CGP handler's
    	// requestPromotionRes.
    	boolean res = _mhgCgp.requestPromotion(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspCgp_RequestPromotion : " + res);
    	return res;
    }

    public static boolean hspCgp_LaunchPromotionPage()
    {
    	boolean res = _mhgCgp.launchPromotion(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspCgp_LaunchPromotionPage : " + res);
    	return res;
    }
    
    public static String hspCgp_GetPromotionInfo()
    {
    	// Unlike the request methods, this returns the encoded promotion directly to Unity.
    	String promotionInfoString = "";
    	
    	PromotionInfo promotionInfo = _mhgCgp.getPromotionInfo();
    	
    	// With no promotion, the same eight-field layout is filled with zeros and empty strings,
    	// so the reader parses both cases the same way. The empty form is "0$0$$0$$0$$0$$0$0$$0$".
    	if( null == promotionInfo )
    	{
       		promotionInfoString += addIntValue(0);
       		promotionInfoString += addStringValue("");
       		promotionInfoString += addStringValue("");
       		promotionInfoString += addStringValue("");
       		promotionInfoString += addStringValue("");
       		promotionInfoString += addIntValue(0);
       		promotionInfoString += addStringValue("");
       		promotionInfoString += addIntValue(0);            		            		            		            		            		            		
    	}
    	else
    	{
       		// Field order is id, bubble text, button URL, portrait banner URL, landscape banner
       		// URL, type code, reward code, reward value.
       		promotionInfoString += addIntValue(promotionInfo.getPromotionId());
       		promotionInfoString += addStringValue(promotionInfo.getBubbleText());
       		promotionInfoString += addStringValue(promotionInfo.getButtonUrl());
       		promotionInfoString += addStringValue(promotionInfo.getPromotionBannerPortUrl());
       		promotionInfoString += addStringValue(promotionInfo.getPromotionBannerLandUrl());
       		promotionInfoString += addIntValue(promotionInfo.getTypeCode());
       		promotionInfoString += addStringValue(promotionInfo.getRewardCode());
       		promotionInfoString += addIntValue(promotionInfo.getRewardValue());            		            		            		            		            		            		
    	}
    	
		Log.i("HspPlugin", "hspCgp_GetPromotionInfo : " + promotionInfoString);
    	return promotionInfoString;
    }

    public static boolean hspCgp_RequestSingleGameRewardCompleted()
    {
    	boolean res = _mhgCgp.requestSingleGameRewardCompleted(UnityPlayer.currentActivity);
		Log.i("HspPlugin", "hspCgp_RequestSingleGameRewardCompleted : " + (res ? "true" : "false"));
    	return res;
    }

    public static boolean hspCgp_ReportImpression()
    {
    	// Takes no activity argument, unlike the other CGP calls.
    	boolean res = _mhgCgp.reportImpression();
		Log.i("HspPlugin", "hspCgp_ReportImpression : " + res);
    	return res;
    }
    
    public static boolean hspPayment_Purchase(String productId)
    {
    	// productId goes straight to the payment service. The outcome status reaches Unity through
    	// the payment handler's purchaseRes.
    	boolean res = _mhgPayment.purchase(UnityPlayer.currentActivity, productId);
    	
    	Log.i("HspPlugin", "hspPayment_Purchase : " + res);
    	
    	return res;
    }
    
    public static boolean hspPayment_RequestUndeliveredProduct()
    {
    	// Any item ids the service reports are sent to Unity by requestUndeliveredProductRes as a
    	// counted list of strings.
    	boolean res = _mhgPayment.requestUndeliveredProduct(UnityPlayer.currentActivity);
    	
    	Log.i("HspPlugin", "hspPayment_RequestUndeliveredProducts : " + res);
    	
    	return res;
    }
    
    public static boolean hspPayment_CheckUndeliveredProduct()
    {
    	// The remaining count the service reports is sent to Unity by checkUndeliveredProductRes,
    	// after the constant status slot.
    	boolean res = _mhgPayment.checkUndeliveredProduct(UnityPlayer.currentActivity);
    	
    	Log.i("HspPlugin", "hspPayment_CheckUndeliveredProduct : " + res);
    	
    	return res;
    }
}
