/*
 * Shows a game-record account screen with two panels, one for a device linked to a member ID and
 * one for a device that is not. It lets the user back up, reset or log out that account. Each
 * button handler starts an asynchronous connector call and tags it with a numeric call method in
 * the parameter map. The connector later hands the result to callback, which posts a delayed
 * message to one of two handlers according to that number and the return code. Confirmation
 * dialogs read strings loaded in onCreate and are kept in popupDialog. resetSilosSession and
 * InitGameRecordTask clear session state and sync member info.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.UserState;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.api.ClientConnectorEx;
import com.nhncorp.ixrorio.android.silos.api.ClientConnectorExImpl;
import com.nhncorp.ixrorio.android.silos.api.CompletionCallbackType;

import java.util.HashMap;

/**
 * Incoming results are routed by the "CallMethod" number each request carries. MSG_NONE and
 * MSG_DEFAULT have no initializer and so are 0, the value onSaveIxrorioIDClick sends.
 * LogoutOkClickListener sends the literal 1, which must stay equal to MSG_RESET_DEVICE.
 */
public class GameRecordInfoActivity extends MyInfoBaseActivity implements CompletionCallbackType {
    
	private static int MSG_NONE;
	private static int MSG_DEFAULT;
	private static int MSG_RESET_DEVICE = 1;
	private static int MSG_LOGOUT = 2;
	private static int MSG_INIT_GAME_RECORD = 3; 
	private static int MSG_SAVE_IXRORIO_ID = 4;
	/**
	 * callback casts the CallMethod entry to String before parsing it, so every request puts it in
	 * as a decimal string.
	 */
	private static String CALL_METHOD_KEY = "CallMethod";
	private static String RET_CODE_KEY = "retCode";

	static String TAG = "GameRecordInfoActivity";

    private String pendingUserName;
    private String pendingGameName;
    private String pendingMemberId;

	private View notLoggedInView = null;
    private View loggedInView = null;
    private TextView titleView = null;
    private TextView userIdView = null;
 
    private String initSavedDataMessage = null;					// 게임기록 초기화 팝업 메시지
    String okLabel = null;
    String cancelLabel = null;
    private String initReconfirmMessage = null;					// 재확인 팝업 메시지
    String resultAfterInitMessage = null;						// 게임기록 초기화 결과 메시지
    private String logoutConfirmMessage = null;					// 하햄게임계정 로그아웃 팝업 메시지
    private String notRegisteredText = null;					// 등록된 Ixrorio ID가 없습니다.
    
    String alertTitle = null;									// alert title

	ClientConnectorExImpl 	connector = null;
	UserProfileProvider 	userProfileProvider = null;
	
	/**
	 * Cleared on every resume. While true, a MENU key-down finishes all activities through
	 * finishAll.
	 */
	boolean shouldFinishOnMenu = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is found by name at run time. If no layout has that name, getIdentifier
		// returns 0 and inflate throws.
		activityView = getLayoutInflater().inflate(getResources().getIdentifier( "nomad_myinfo_game_record_info_layout" , "layout" , getPackageName() ), null);
		setCategory((ViewGroup)activityView, 1);
		setContentView(activityView);
		
		// Views are located by tag, because the layout is looked up by name and not by generated
		// ids.
		notLoggedInView = activityView.findViewWithTag("nomadMyInfoNotLoggined");
		loggedInView = activityView.findViewWithTag("nomadMyInfoLoggined");
		titleView = (TextView)activityView.findViewWithTag("nomadTopbarTitle");
		titleView.setText(StringUtil.getFormatString(this, "nomad_myinfo_textview_account_info",null));
		userIdView = (TextView)activityView.findViewWithTag("nomadMyInfoUserIdTextView");

		// The connector must exist before updateLoginState runs. It is built from the base
		// activity's gameNo and the container's device UDID.
		connector = new ClientConnectorExImpl(this, gameNo, MHGContainer.getInstance().getUdid());
		userProfileProvider = new UserProfileProvider();
		
		initSavedDataMessage 	= StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_init_saved_gamedata", null );				 
		String saveIxrorioIdAndInit 		= StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_save_hangameid_and_init", null );			// 본인의 하햄계정 기록 저장후 초기화
		String directInit 					= StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_direct_init", null );						// 저장없이 바로 초기화
		okLabel = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_ok", null );													// 확인
		cancelLabel = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_cancel", null );											// 취소
		initReconfirmMessage = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_init_reconfirm", null );						// 재확인 팝업 메시지
		resultAfterInitMessage = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_result_after_init", null );				// 게임기록 초기화 결과 메시지
		logoutConfirmMessage = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_confirm_logout", null );						// 하햄게임계정 로그아웃 팝업 메시지
		notRegisteredText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_not_regist");										// 등록된 Ixrorio ID가 없습니다.
		// notRegisteredText is passed in as the format argument, so it has to be assigned on the
		// line above first.
		String saveAndConfirmLogout 		= StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_save_and_confirm_logout", notRegisteredText );	// 기록 저장 후 로그아웃 확인 메시지

		alertTitle = StringUtil.getFormatString(this, "nomad_base_msg_alert_title", null);
		
		// This runs last because it needs userIdView, both panels, notRegisteredText and the
		// connector, all set above.
		updateLoginState();
	}


	@Override
	protected void onResume() {
	    super.onResume();
		shouldFinishOnMenu = false;
	}
	

	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown keyCode : " + " event : " + event);
        // Only a MENU key-down is handled here. The base handler is called inside this branch and
        // again by the return.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
            	if(shouldFinishOnMenu){
            		finishAll();
            	}
            	super.onKeyDown(keyCode, event);
            }
        }
		return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Reloads the same resource strings as onCreate into the dialog fields. It does not touch text
	 * already set on views.
	 */
	private void refreshStrings(){
		initSavedDataMessage 	= StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_init_saved_gamedata", null );				 
		String saveIxrorioIdAndInit 		= StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_save_hangameid_and_init", null );			// 본인의 하햄계정 기록 저장후 초기화
		String directInit 					= StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_direct_init", null );						// 저장없이 바로 초기화
		okLabel = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_ok", null );													// 확인
		cancelLabel = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_cancel", null );											// 취소
		initReconfirmMessage = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_init_reconfirm", null );						// 재확인 팝업 메시지
		resultAfterInitMessage = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_result_after_init", null );				// 게임기록 초기화 결과 메시지
		logoutConfirmMessage = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_confirm_logout", null );						// 하햄게임계정 로그아웃 팝업 메시지
		notRegisteredText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_not_regist");										// 등록된 Ixrorio ID가 없습니다.
		String saveAndConfirmLogout 		= StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_save_and_confirm_logout", notRegisteredText );	// 기록 저장 후 로그아웃 확인 메시지

		alertTitle = StringUtil.getFormatString(this, "nomad_base_msg_alert_title", null);
		
	}
	
    /**
     * The device counts as logged in only when GetLoggedInMemberInfo returns true and the returned
     * memberID_ is non-empty. For example, a successful query with an empty ID still shows the
     * not-registered text and the logged-out panel.
     */
    final void updateLoginState() {
    	userIdView.setText("");
    	userIdView.setText(notRegisteredText);
    	boolean logined = false;
		if(connector != null){
			ClientConnectorEx.MemberInfoType memberInfo = new ClientConnectorEx.MemberInfoType();
			if(connector.GetLoggedInMemberInfo(memberInfo)){	// Check Login
				if(memberInfo.memberID_.length() > 0){
					logined = true;
					userIdView.setText(memberInfo.memberID_);
				}
			}
		}
		// Update Login/Logout view
		if(logined){
			notLoggedInView.setVisibility(View.INVISIBLE);
			loggedInView.setVisibility(View.VISIBLE);			
		}else{
			notLoggedInView.setVisibility(View.VISIBLE);
			loggedInView.setVisibility(View.INVISIBLE);			
		}
    }

	// 본인의 하햄게임 계정 데이터 백업 			
    public void onSaveIxrorioIDClick(View v) {
    	Log.d(TAG, "onSaveIxrorioIDClick");
	
    	if(connector != null){
			HashMap<String, Object> params = new HashMap<String,Object>();
			// Call method 0 is the value of MSG_NONE and MSG_DEFAULT, so the handler receives what
			// = 0 when this mapping completes.
			params.put(CALL_METHOD_KEY, String.valueOf(0));
			connector.MappingDeviceToIdpId(this, this, params);
    	}
    }
    
    // 하햄게임 계정 초기화 클릭 => 저장후 초기화, 저장없이 초기화 옵션 제공 			
    public void onInitGameRecordClick(View v) {
    	Log.d(TAG, "onInitGameRecordClick");
        try{
        	View alertView = getLayoutInflater().inflate(getResources().getIdentifier( "nomad_myinfo_alert_init_game_record" , "layout" , getPackageName() ), null);
        	AlertDialog dialog = new AlertUtil().getAlertDialog(this, alertView, 
        			alertTitle, initSavedDataMessage );
        	try{
        		dialog.show();
        		// popupDialog is replaced only when show succeeds. On failure the earlier
        		// reference stays.
        		popupDialog = dialog;
        	}catch(Exception e){
        		Log.d(TAG, "onLogoutIxrorioIDClick 1 : " + e.getMessage());
        	}

        	// 연결된 View 를 찾는다.
        	final Button saveBtn = (Button) alertView.findViewWithTag("nomadMyInfoSaveIxrorioIdAndInit");
        	final Button directBtn = (Button) alertView.findViewWithTag("nomadMyInfoDirectInit");
            Button alertBtn = (Button) alertView.findViewWithTag("nomadMyInfoAlertCancel");
            final GameRecordInfoActivity thisActivity = this;
            saveBtn.setOnClickListener( new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                           // 저장 후 초기화.
                           if(connector != null){
                               // The UI notification handler is told about the coming reset before
                               // the mapping request is sent.
                               MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().beforeDeviceReset();

                               HashMap<String, Object> params = new HashMap<String,Object>();
                               // The handler gets what = 3 when this mapping result arrives.
                               params.put(CALL_METHOD_KEY, String.valueOf(MSG_INIT_GAME_RECORD));
                               connector.MappingDeviceToIdpId(thisActivity, thisActivity, params);
                           }
                           // The option dialog closes even when connector is null and no request
                           // was sent.
                           dialog.dismiss();
                   }
           });

            directBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            
                            // 저장없이 바로 초기화. 최종 한번 더 확인.
                            AlertDialog.Builder builder = new AlertDialog.Builder( thisActivity );
                            builder.setMessage (initReconfirmMessage);
                            // Confirming goes through LogoutOkClickListener, which logs out and
                            // resets the device with call method 1.
                            builder.setPositiveButton (okLabel, new LogoutOkClickListener(thisActivity) );
                            // A null negative listener means Cancel just closes the confirmation.
                            builder.setNegativeButton (cancelLabel, null);
                            try{
                                    popupDialog = builder.show();
                            }catch(Exception e){
                                    Log.d(TAG, "doDirectInitSavedGameData : " + e.getMessage());
                            }
                            // The option dialog closes after the confirmation opens, so
                            // popupDialog then refers to the confirmation.
                            dialog.dismiss();
                    }
            });

            // 취소 버튼
            alertBtn.setOnClickListener( new DismissClickListener(dialog) );

        }catch(Exception e){
        	Log.d(TAG, "onLogoutIxrorioIDClick 2 : " + e.getMessage());
        }
    }

    // 하햄게임 계정 로그아웃 클릭 => 로그아웃할건지 확인 요청 -> 확인 버튼 클릭 시 리셋 디바이스 호출			
    public void onLogoutIxrorioIDClick(View v) {
    	Log.d(TAG, "onLogoutIxrorioIDClick");
		final GameRecordInfoActivity thisActivity = this;
		
		AlertDialog.Builder builder = new AlertDialog.Builder( this);
		builder.setMessage (logoutConfirmMessage);
		builder.setPositiveButton (okLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				if(connector != null){
					GlobalDataProvider.nomadLogout();
					
					HashMap<String, Object> params = new HashMap<String,Object>();
					params.put(CALL_METHOD_KEY, String.valueOf(MSG_LOGOUT));
					connector.ResetDevice(thisActivity, thisActivity, params);
				}
			}
		});
		builder.setNegativeButton (cancelLabel, null);
		try{
			popupDialog = builder.show();
		}catch(Exception e){
			Log.d(TAG, "onLogoutIxrorioIDClick : " + e.getMessage());
		}

    }

    /**
     * Field initializers run when the activity is constructed, before onCreate. This handler
     * receives the call-method number as the message code.
     */
    Handler handler = new GameRecordInfoHandler(this);
    
    /**
     * Receives what = 0 for the one return code that callback routes away from the normal handler.
     */
    private Handler otherHandler = new GameRecordErrorHandler(this);
    
    @Override
    public void callback(HashMap<String, Object> map) {
    	
    	// The CallMethod value must be a String, or the cast throws. The retCode value may be any
    	// object whose toString parses as an int. A missing entry makes parseInt or toString
    	// throw.
    	int cmdId = Integer.parseInt((String)map.get(CALL_METHOD_KEY));
		int retCode = Integer.parseInt(map.get(RET_CODE_KEY).toString());
		// Holds the whole result map as text. It is logged under the retCode label.
		String resultCode = map.toString();
		String silosMessage = map.get(RET_CODE_KEY).toString();
		
		Log.d(TAG, "methodKey : " + cmdId + " retCode : " + resultCode);
		
		// 이 오류 코드는 별도 핸들러에서 처리
		if( retCode == -2130702323 ){
			// This path returns early, so the call method of such a result is never posted to the
			// normal handler.
			otherHandler.sendEmptyMessageDelayed(0, 100);
			return;
		}
		
		// The 100 ms delay leaves handling to the main looper. For example, a logout result
		// carrying CallMethod "2" reaches the handler as what = 2.
		handler.sendEmptyMessageDelayed(cmdId, 100);
    }

    /**
     * 게임기록 초기화. 재확인 요청
     */
	private void showReconfirmDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder( this);
		builder.setMessage (initReconfirmMessage);
        builder.setPositiveButton (okLabel, new LogoutOkClickListener(this));
        builder.setNegativeButton (cancelLabel, null);
        try{
        	popupDialog = builder.show();
        }catch(Exception e){
        	Log.d(TAG, "doDirectInitSavedGameData : " + e.getMessage());
        }
    }

	/**
	 * 각 Context 별 세션 정보 리셋.
	 */
	void resetSilosSession() {
    	// A separate connector built with game number 0. It logs out only when it is initialized
    	// and reports a logged-in member.
    	SilosConnectorApi connector = new SilosConnectorApi(this, 0, MHGContainer.getInstance().getUdid());
    	if(connector.isInitialized() && connector.getLoginMemberInfo() != null){
    		try{
    			connector.logout();
    		}catch(Exception e){
    			// A failed logout is logged and ignored, so the container data is reset either
    			// way.
    			Log.e(TAG, "Silos logout failed", e);
    		}
    	}
    	
    	MHGContainer.getInstance().resetData();
    	
    	// The cast requires the MobileIxrorioImpl implementation. The null check only skips the
    	// offline state update.
    	MobileIxrorioImpl osp = MHGContainer.getInstance().getMobileIxrorio();
		if(osp != null){
			osp.getUserState().setConnectState(UserState.ConnectState.OFFLINE);
		}
	}
	
	/**
	 * Calls sendNotifySyncMemberInfo off the main thread. A failure hides the progress indicator
	 * and goes to processException on the main thread. On success only the log records the
	 * returned status.
	 */
	final class InitGameRecordTask extends AsyncTask<Void, Void, Exception>
	{
		private GameRecordInfoActivity activity = GameRecordInfoActivity.this;
		private boolean synced = false;
		@Override
		protected Exception doInBackground(Void... params)
		{
			return sendSyncMemberInfo();
		}
		@Override
		protected void onPostExecute(Exception e)
		{
			if (e != null){
				activity.hideProgress();
				activity.processException(e);
			}
			else
				super.onPostExecute(e);
		}
		/**
		 * The exception is returned rather than thrown so that onPostExecute can handle it on the
		 * main thread.
		 */
		private Exception sendSyncMemberInfo()
		{
			try
			{
				synced = activity.userProfileProvider.sendNotifySyncMemberInfo();
				Log.i(TAG,"sendNotifySyncMemberInfo : status " +synced);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return e;
			}
			return null;
		}
		/**
		 * Applies the same branching as onPostExecute to a given result.
		 */
		private void handlePostResult(final Exception result)
		{
			if (result != null){
				activity.hideProgress();
				activity.processException(result);
			}
			else
				super.onPostExecute(result);
		}
	}

}
