/*
 * Handles a tap on a friend's game button. After a 600 ms debounce shared through the adapter, it
 * shows a confirm dialog whose OK button calls finishAll on the host activity. For another game,
 * OK then passes installInfo and appStoreUrl to AppUtil.launchOtherApp. The message depends on
 * whether the friend's game equals the host's gameNo and on whether the app named by installInfo
 * is installed. Each dialog is stored in adapter.alertDialog.
 */
package com.nhn.hangame.android.nomad.friends.adaptor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.ixrorio.hsp.xdr.nomad_1_1.response.GameBrief;
import com.ixrorio.nomad.activity.BaseActivity;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AppUtil;
import com.nhn.hangame.android.nomad.friends.model.Friend;

final class GameButtonClickListener implements View.OnClickListener {

	private Friend friend = null;
	final FriendsAdapter adapter;
	
	GameButtonClickListener(FriendsAdapter adapter, Friend f) {
		this.adapter = adapter;
		this.friend = f;
	}
	
	@Override
	public final void onClick(View v) {   
        // Example: after a click at 10,000 ms, a tap at 10,400 is ignored and lastClickTime stays
        // at 10,000, while a tap at 10,600 proceeds.
        long now = System.currentTimeMillis();
	    if( now < this.adapter.lastClickTime + 600 ) {
	    	return;
	    }
	    this.adapter.lastClickTime = now;
    	
		int gameNo = friend.getGameNo();
		
		 try {
			 // hostActivity must be a BaseActivity. A failed cast, or any other exception below,
			 // lands in the empty catch and the tap does nothing.
			 if (gameNo == ((BaseActivity)adapter.hostActivity).gameNo) {
				 
				 AlertDialog.Builder b = new AlertDialog.Builder(adapter.hostContext);
				 b.setMessage(adapter.exitHspMessage);
				
				 b.setPositiveButton(adapter.okButtonText, new DialogInterface.OnClickListener() {
					 public final void onClick(DialogInterface dialog, int whichButton) {
						 // 게임 종료
						 dialog.dismiss(); 
						 ((BaseActivity)adapter.hostActivity).finishAll();
					 }
				 });
				 b.setNegativeButton(adapter.cancelButtonText, new ExitDialogCancelListener());

				 adapter.alertDialog = b.show();
			 } else {	
				 // The adapter attaches this listener only when the map holds an entry with an
				 // icon URL for this game.
				 final GameBrief gameBrief = adapter.gameInfoMap.get(gameNo);
				 
				 // 집계 정보가 비었다면 ?
				 if (gameBrief.installInfo == null || gameBrief.installInfo.length() == 0) { 
					// With empty installInfo the tap is ignored without any dialog.
					return; 
				 }
				 
				 if ( AppUtil.isExistApp(adapter.hostContext, gameBrief.installInfo)) { //게임이 설치 되어 있으면				 
					 // 종료 다이얼로그	
					 AlertDialog.Builder b = new AlertDialog.Builder(adapter.hostContext);
					 b.setMessage(adapter.exitOtherGameMessage);
					
					 b.setPositiveButton(adapter.okButtonText, new DialogInterface.OnClickListener() {
						 public final void onClick(DialogInterface dialog, int whichButton) {
							 // finishAll runs before the launch attempt. A launch failure shows a
							 // long toast through the application context.
							 dialog.dismiss(); // 게임 종료
							 ((BaseActivity)adapter.hostActivity).finishAll();
							 
			   				 // 게임 실행
							 try { AppUtil.launchOtherApp(adapter.hostContext, gameBrief.installInfo, gameBrief.appStoreUrl); } 
							 catch (Exception e) { Toast.makeText(adapter.hostContext.getApplicationContext(), NomadConstants.ERROR_MSG_SENDDATA, Toast.LENGTH_LONG).show(); }		                
						 }
					 });
					 // Each dialog has its own cancel listener, and each one only dismisses.
					 b.setNegativeButton(adapter.cancelButtonText, new OtherGameDialogCancelListener());

					 adapter.alertDialog = b.show();
					 
				 } else {	 //게임이 설치 되어 있지 않으면	
					 // 종료 다이얼로그	
					 AlertDialog.Builder b = new AlertDialog.Builder(adapter.hostContext);
					 b.setMessage(adapter.exitAppStoreMessage);
					
					 b.setPositiveButton(adapter.okButtonText, new DialogInterface.OnClickListener() {
						 public final void onClick(DialogInterface dialog, int whichButton) {
							 // This makes the same launch call as the installed branch; only the
							 // dialog message differs.
							 dialog.dismiss(); // 게임 종료
							 ((BaseActivity)adapter.hostActivity).finishAll();
							 
							 // 게임 실행
							 try { AppUtil.launchOtherApp(adapter.hostContext, gameBrief.installInfo, gameBrief.appStoreUrl); } 
							 catch (Exception e) { Toast.makeText(adapter.hostContext.getApplicationContext(), NomadConstants.ERROR_MSG_SENDDATA, Toast.LENGTH_LONG).show(); } 
						 }
					 });
					 b.setNegativeButton(adapter.cancelButtonText, new AppStoreDialogCancelListener());

					 adapter.alertDialog = b.show();
				}	
			 }						
		 } catch(Exception e) { }
         
		 return;		
	}
}
