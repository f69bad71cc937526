/*
 * Asks the user to confirm removing the relation with the member shown in UserInfoActivity, and on
 * OK calls FriendProvider.removeRelation and rewires that activity's block and add-friend buttons.
 * The listener reads and writes the activity's fields directly: dialogClickTime for debouncing,
 * popupDialog for the alert that is showing, and the two buttons with their labels and listeners.
 * The network is checked before the dialog opens and again when OK is pressed.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.provider.FriendProvider;

/**
 * 관계 해제 클릭시 수행하는 OnClickListener
 * 
 */
final class FriendDeleteClickListener implements View.OnClickListener {
  
    /** 계열 Activity */
    final UserInfoActivity activity;
    
    FriendDeleteClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Clicks within 600 ms of the last recorded dialog click are dropped; with dialogClickTime at
     * 10000, a click at 10400 returns here, while one at 10600 goes on and becomes the new time.
     */
    public final void onClick(View v) {
          long currentTime = System.currentTimeMillis();
          if(currentTime < this.activity.dialogClickTime + 600) {
              return;
          }
          this.activity.dialogClickTime = currentTime;

          // When offline, only the error alert is shown and the buttons are left as they were.
          if(!NetworkUtil.isConnectNetwork(this.activity.getApplicationContext())){
              this.activity.popupDialog = AlertUtil.openAlert(this.activity, NomadConstants.ERROR_MSG_SENDDATA);
          }
          else {
              // 버튼 비활성화
              this.activity.blockButton.setEnabled(false);
              // The provider and builder are final so that the OK callback can still use them
              // after this method has returned.
              final FriendProvider friendProvider = new FriendProvider();
              final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
              builder.setMessage(this.activity.removeBlockSuccessAlert);
              builder.setPositiveButton(this.activity.okText, new DialogInterface.OnClickListener() {
                  public final void onClick(DialogInterface dialog, int which) {
                      
                      // The connection is checked again because the dialog can stay open while the
                      // network drops.
                      if(!NetworkUtil.isConnectNetwork(FriendDeleteClickListener.this.activity.getApplicationContext())){
                          FriendDeleteClickListener.this.activity.popupDialog = AlertUtil.openAlert(FriendDeleteClickListener.this.activity, NomadConstants.ERROR_MSG_SENDDATA);
                      }
                      else {
                          try {
                              // A return value of 0 counts as success; any other value shows the
                              // failure alert, and an exception shows the send-data error instead.
                              if(friendProvider.removeRelation((byte) 2, FriendDeleteClickListener.this.activity.memberNo) == 0) {                                         
                                  /**
                                   * 친구 정보 갱신 플래그 설정
                                   */
                                  DataModifyChecker.setFriendsModify(true);
                                  
                                  // On success the block button gets its block label and listener
                                  // back, and the add-friend button is re-enabled with its page
                                  // drawable, white text color and add-friend label, each resource
                                  // looked up by name in the app package.
                                  FriendDeleteClickListener.this.activity.blockButton.setText(FriendDeleteClickListener.this.activity.blockText);
                                  FriendDeleteClickListener.this.activity.blockButton.setOnClickListener(FriendDeleteClickListener.this.activity.blockClickListener);
                                  FriendDeleteClickListener.this.activity.addFriendButton.setOnClickListener(FriendDeleteClickListener.this.activity.friendClickListener);
                                  FriendDeleteClickListener.this.activity.addFriendButton.setBackgroundDrawable(FriendDeleteClickListener.this.activity.getResources().getDrawable(FriendDeleteClickListener.this.activity.getResources().getIdentifier("nomad_btn_page", "drawable", FriendDeleteClickListener.this.activity.getPackageName())));
                                  FriendDeleteClickListener.this.activity.addFriendButton.setTextColor(FriendDeleteClickListener.this.activity.getResources().getColor(FriendDeleteClickListener.this.activity.getResources().getIdentifier("white", "color", FriendDeleteClickListener.this.activity.getPackageName())));
                                  FriendDeleteClickListener.this.activity.addFriendButton.setEnabled(true);
                                  FriendDeleteClickListener.this.activity.addFriendButton.setText(FriendDeleteClickListener.this.activity.addFriendText);
                                  
                                  // Global friend info is marked for refresh, together with the
                                  // friends-modified flag set above.
                                  GlobalDataProvider.setRefreshFriendInfo();
                              }
                              else {
                                  FriendDeleteClickListener.this.activity.popupDialog = AlertUtil.openAlert(FriendDeleteClickListener.this.activity, FriendDeleteClickListener.this.activity.removeBlockFailAlert);
                              }
                          } catch (Exception e) {
                              FriendDeleteClickListener.this.activity.popupDialog = AlertUtil.openAlert(FriendDeleteClickListener.this.activity, NomadConstants.ERROR_MSG_SENDDATA);
                          }
                      }
                  }
              }).setNegativeButton(this.activity.cancelText, new CancelDialogListener());
              // If the dialog fails to show, the error is ignored and popupDialog keeps its
              // previous value.
              try {
                  this.activity.popupDialog = builder.show();
              } catch (Exception e) {
              }
              // show() returns without waiting for a choice, so the block button is disabled only
              // while the dialog is built and is re-enabled as soon as it appears.
              this.activity.blockButton.setEnabled(true);
          }
      }
}
