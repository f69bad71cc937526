/*
 * Handles a tap on the add-friend button of UserInfoActivity. After a 600 ms debounce and a
 * network check it shows a confirmation dialog, and only that dialog's OK button sends the friend
 * request through FriendProvider. It reads labels, memberNo and the button from the activity and
 * writes back dialogClickTime and popupDialog. On success the button is greyed out, disabled and
 * relabelled, so this screen cannot send the request again.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;
import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.provider.FriendProvider;

final class AddFriendClickListener
	implements View.OnClickListener
{
	/**
	 * Owning screen; every dialog text, widget and target member used here comes from it.
	 */
	final UserInfoActivity activity;

	AddFriendClickListener(UserInfoActivity userInfoActivity)
	{
	    activity = userInfoActivity;
	}
	
	@Override
	public final void onClick(View view)
	{
        // ignore repeated clicks within 600 ms
        long l = System.currentTimeMillis();
        // Example: the last accepted click was at 10,000 ms and a new one comes at 10,400 ms;
        // 10,400 < 10,600, so it is dropped, while a click at 10,700 passes.
        if(l < 600L + activity.dialogClickTime)
        {
        	return;
        }
        
        // Stamped before the network check, so a click made while offline also starts a new 600 ms
        // window.
        activity.dialogClickTime = l;
        
        if(NetworkUtil.isConnectNetwork(activity.getApplicationContext()))
        {
            // Created per click and captured by the OK handler below, which runs only when the
            // user confirms.
            final FriendProvider friendProvider = new FriendProvider();
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setMessage(activity.addFriendAlert);
            builder.setPositiveButton(activity.okText, new android.content.DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                    // Checked again because the connection can drop while the confirmation dialog
                    // is open.
                    if(!NetworkUtil.isConnectNetwork(activity.getApplicationContext()))
                    {
                        activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
                    } 
                    else
                    {
                        try
                        {
                            // Relation type 1 is sent for the member shown on this screen; the
                            // return code picks the branch: the relation-limit code, 0 for
                            // success, or anything else for failure.
                            int i = friendProvider.addRelation((byte) 1, activity.memberNo);
                            if(i == NomadConstants.errorMaxInRelation)
                            {
                                activity.popupDialog = AlertUtil.openAlert(activity, activity.maxFriendAlert);
                                dialog.dismiss();
                            } 
                            else
                            if(i == 0)
                            {
			        			DataModifyChecker.setFriendsModify(true);
                                activity.popupDialog = AlertUtil.openAlert(activity, activity.addFriendSuccessAlert);
                                activity.addFriendButton.setTextColor(activity.getResources().getColor(activity.getResources().getIdentifier("buttonDiableText", "color", activity.getPackageName())));
                                activity.addFriendButton.setBackgroundDrawable(activity.getResources().getDrawable(activity.getResources().getIdentifier("btn_page_disable", "drawable", activity.getPackageName())));
                                // Removing the listener and disabling the button together keep a
                                // second request from starting.
                                activity.addFriendButton.setOnClickListener(null);
                                activity.addFriendButton.setEnabled(false);
                                activity.addFriendButton.setText(activity.friendAddedText);
		        				GlobalDataProvider.setRefreshFriendInfo();
                            } 
                            else
                            {
                                activity.popupDialog = AlertUtil.openAlert(activity, activity.addFriendFailAlert);
                            }
                        }
                        catch(Exception exception)
                        {
                            // Any exception thrown in the try block, whether from the request or
                            // from the button updates, ends in the generic send-data alert.
                            activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
                        }
                    }
                }
            }).setNegativeButton(activity.cancelText, new CancelDialogListener());
            try{
            	activity.popupDialog  = builder.show();
            }catch(Exception ex){}
        } 
        else
        {
            activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
        }
	}
}
