/*
 * Handles messages posted for GameRecordInfoActivity, where msg.what picks the step. Code 0
 * follows ID mapping, 1 reports that game records were initialized, 2 resets the per-game session
 * and closes everything, 3 refreshes and then schedules 4, and 4 offers to log out the signed-in
 * member. Each branch works through the activity's fields and methods, and codes other than 0 to 4
 * do nothing.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhncorp.ixrorio.android.silos.api.ClientConnectorEx;

import java.util.HashMap;

final class GameRecordInfoHandler extends Handler {
	
	private final GameRecordInfoActivity activity;

	GameRecordInfoHandler(GameRecordInfoActivity gameRecordInfoActivity) {
		this.activity = gameRecordInfoActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		// After ID mapping, the UI notification handler is told first; then records are reloaded,
		// login state is refreshed and the global mapping flag is set.
		case 0: // 매핑 후
			MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onMappingIxrorioId();
			
			this.activity.new InitGameRecordTask().execute();
			this.activity.updateLoginState();
			
			GlobalDataProvider.setMappingID();
			break;
		case 1: // 레코드 정보 초기화 결과
			// The flag is set before the dialog is built, so it still holds if show() fails below.
			this.activity.shouldFinishOnMenu = true;
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
			alertBuilder.setMessage(this.activity.resultAfterInitMessage);
			// With cancelable false, the back key cannot close this dialog, so the cancel listener
			// runs only if the dialog is cancelled in code. Both paths reset the per-game session
			// and finish all activities, and only OK also starts InitGameRecordTask.
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton(this.activity.okLabel, 
					new DialogInterface.OnClickListener() {
						public final void onClick(DialogInterface dialog, int which) {
							GameRecordInfoHandler.this.activity.new InitGameRecordTask().execute();
							GameRecordInfoHandler.this.activity.resetSilosSession();		// 게임별 세션 초기화
							GameRecordInfoHandler.this.activity.finishAll();
						}
					});
			alertBuilder.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						public final void onCancel(
								DialogInterface dialog) {
							GameRecordInfoHandler.this.activity.resetSilosSession();		// 게임별 세션 초기화
							GameRecordInfoHandler.this.activity.finishAll();
						}
					});
			try {
				this.activity.popupDialog = alertBuilder.show();
			} catch (Exception e) {
				Log.d(GameRecordInfoActivity.TAG, "Handler mRefresh : " + e.getMessage());
			}					
			break;
		case 2:
			this.activity.resetSilosSession();		// 게임별 세션 초기화
			this.activity.finishAll();
			break;
		case 3:
			this.activity.new InitGameRecordTask().execute();
			this.activity.updateLoginState();
			// Message 4 is posted through the activity's handler 100 ms later instead of being
			// handled here at once.
			this.activity.handler.sendEmptyMessageDelayed(4, 100L);
			break;
		case 4:
			ClientConnectorEx.MemberInfoType memInfo = new ClientConnectorEx.MemberInfoType();
			// The logout prompt appears only when a connector exists, it reports a logged-in
			// member, and that member's ID is non-empty; otherwise this message does nothing.
			if(this.activity.connector != null) {
				if(this.activity.connector.GetLoggedInMemberInfo(memInfo)) {
					if(memInfo.memberID_.length() > 0) {
						String message = StringUtil.getFormatString(this.activity, "nomad_myinfo_alert_game_record_save_and_confirm_logout", memInfo.memberID_);
					    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
					    builder.setMessage(message);
					    builder.setPositiveButton(this.activity.okLabel, new DialogInterface.OnClickListener() {
					        public final void onClick(DialogInterface dialog, int which) {
					        	// OK logs out globally first, then asks the connector to reset the
					        	// device with CallMethod set to "2", passing the activity as both
					        	// context arguments.
					        	GlobalDataProvider.nomadLogout();
					        	
								HashMap<String, Object> options = new HashMap<String, Object>();
								options.put("CallMethod", String.valueOf(2));
								
								GameRecordInfoHandler.this.activity.connector.ResetDevice(GameRecordInfoHandler.this.activity, GameRecordInfoHandler.this.activity, options);
					        }
					    });
					    // A null listener makes Cancel only close the dialog.
					    builder.setNegativeButton(this.activity.cancelLabel, null);
					    try {
							this.activity.popupDialog = builder.show();
						} catch (Exception e) {
							Log.d(GameRecordInfoActivity.TAG, "doDirectInitSavedGameData : " + e.getMessage());
						}
					}
				}
			}
			break;
		}
	}
}
