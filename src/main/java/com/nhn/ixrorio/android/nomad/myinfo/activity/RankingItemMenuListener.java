/*
 * Carries out the choice made in a ranking row's menu for one member. Item 0 opens that member's
 * UserInfoActivity, 1 shows a message confirmation, 2 starts a chat through an implicit intent,
 * and 3 opens a friend confirmation. Which friend dialog appears depends on relationType, which
 * RankingItemLongClickListener fetched just before showing the menu.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.provider.FriendProvider;

final class RankingItemMenuListener
	implements DialogInterface.OnClickListener
{
    final RankingItemLongClickListener listener;
    /**
     * Captured when the menu was built, so later changes to the ranking list do not change the
     * target member.
     */
    final long memberNo;
    RankingItemMenuListener(RankingItemLongClickListener rankingItemLongClickListener, long memberNo)
    {
        listener = rankingItemLongClickListener;
        this.memberNo = memberNo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
	    if(!NetworkUtil.isConnectNetwork(listener.activity.getApplicationContext()))
	    {
	        // Offline, no item runs; only the send-data alert appears.
	        listener.activity.popupDialog = AlertUtil.openAlert(listener.activity.getParent(), NomadConstants.ERROR_MSG_SENDDATA);
	    } 
	    else
	    {
	        if(which == 0)
	        {
	            Intent intent = new Intent(listener.activity.getApplicationContext(), UserInfoActivity.class);
	            intent.putExtra("memberNo", memberNo);
	            intent.putExtra("hideGNB", listener.activity.hideGNB);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				listener.activity.startActivity(intent);
	        } 
	        else
	        if(which == 1)
	        {
		        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(listener.activity.getParent());
		        builder.setTitle(listener.activity.dialogTitle);
		        builder.setMessage(listener.activity.messageText);
		        builder.setPositiveButton(listener.activity.positiveText, new MessageConfirmListener(this)).setNegativeButton(listener.activity.negativeText, new CancelDialogListener());
		        try
		        {
		        	listener.activity.popupDialog = builder.show();
		        }
		        catch(Exception e)
		        {}
	        }
		    else if(which == 2)
		    {
				Intent intent = new Intent();
				// Restricting the intent to this app's package means only a component inside the
				// app can receive the chat action.
				intent.setPackage(listener.activity.getParent().getPackageName());
				intent.setAction("ixrorio.nomad.message.chatting");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.putExtra("gameNo", listener.activity.gameNo);
				intent.putExtra("memberNo", memberNo);
				intent.putExtra("hideGNB", listener.activity.hideGNB);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				listener.activity.startActivity(intent);
		    }
		    else if(which == 3)
		    {
		        // Types 0 and 1 go to the else branch with FriendRemoveConfirmListener, type 2
		        // gets the removal confirmation below, and any other type shows no dialog.
		        if(listener.activity.relationType != 0 && listener.activity.relationType != 1)
		        {
		            if(listener.activity.relationType == 2)
		            {
		                // Captured by the OK handler below, which runs only when the user
		                // confirms.
		                final FriendProvider friendProvider = new FriendProvider();
		                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(listener.activity.getParent());
		                builder.setMessage(listener.activity.removeFriendConfirmText);
		                builder.setPositiveButton(listener.activity.positiveText, new android.content.DialogInterface.OnClickListener() {

		                    @Override
		                    public final void onClick(DialogInterface dialog, int which)
		                    {
			    				// Checked again because the connection may drop while the
			    				// confirmation is open.
			    				if(!NetworkUtil.isConnectNetwork(listener.activity.getApplicationContext()))
			    				{
			    				    listener.activity.popupDialog = AlertUtil.openAlert(listener.activity.getParent(), NomadConstants.ERROR_MSG_SENDDATA);
			    				} 
			    				else
			    				{
		                            try
		                            {
		                                // Relation type 2 is removed for this member; 0 means
		                                // success, and any other code shows the failure alert.
		                                if(friendProvider.removeRelation((byte) 2, memberNo) == 0)
		                                {
					        			    DataModifyChecker.setFriendsModify(true);
		                                } 
		                                else
		                                {
		                                    listener.activity.popupDialog = AlertUtil.openAlert(listener.activity.getParent(), listener.activity.removeFailText);
		                                }
		                                // Reached only when the call returns; after an exception
		                                // the confirmation stays open behind the alert.
		                                dialog.dismiss();
		                            }
		                            catch(Exception exception)
		                            {
		                                // Unlike the other alerts in this file, this one uses the
		                                // activity itself, not its parent, as the context.
		                                listener.activity.popupDialog = AlertUtil.openAlert(listener.activity, NomadConstants.ERROR_MSG_SENDDATA);
		                            }
			                    }
		                    
		                    }

		                }).setNegativeButton(listener.activity.negativeText, new CancelDialogListener());
		                try
		                {
		                	listener.activity.popupDialog = builder.show();
		                }
		                catch(Exception e)
		                {}
		            }
		        } 
		        else
		        {
		            final FriendProvider friendProvider = new FriendProvider();
		            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(listener.activity.getParent());
		            builder.setTitle(listener.activity.dialogTitle);
		            builder.setMessage(listener.activity.removeFriendText);
		            builder.setPositiveButton(listener.activity.positiveText, new FriendRemoveConfirmListener(this, friendProvider)).setNegativeButton(listener.activity.negativeText, new CancelDialogListener());
		            try
		            {
		            	listener.activity.popupDialog = builder.show();
		            }
		            catch(Exception e)
		            {}
		        }
		    }
		    // Reached for every item while online, including when the friend branch shows nothing
		    // for an unrecognised relation type.
		    dialog.dismiss();
	    }
    }
}
