/*
 * Performs the add after the user confirms adding members found in the relation list. It reaches
 * the member list and the component through the AddFriendsClickListener that created it. It counts
 * the current friends and sends the add. On success it refreshes the list and shows either the
 * limit message or a success alert whose OK button refreshes again through RefreshClickListener. A
 * non-zero status or an exception shows the generic failure alert.
 */
package com.nhn.hangame.android.nomad.friends.activity.component;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;

import com.ixrorio.nomad.util.StringUtil;

import java.util.Vector;

final class AddRelationClickListener implements DialogInterface.OnClickListener {
	/**
	 * Member numbers chosen in the first confirmation, sent unchanged. The already-a-friend and
	 * cap checks are not repeated here.
	 */
	private Vector selected;
	final AddFriendsClickListener clickListener;

	AddRelationClickListener(AddFriendsClickListener clickListener, Vector vector) {
		this.clickListener = clickListener;
		selected = vector;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		try {
			this.clickListener.component.activity.showProgress(StringUtil.getFormatString(
					clickListener.component.activity.getApplicationContext(), "nomad_friends_msg_progress_add_friend"));

			// The friend count is read before the add, so the limit test reflects the list as it
			// was before this request.
			int size = this.clickListener.component.friendsProvider.getAllFriendsList().size();
			
			if (this.clickListener.component.friendsProvider.addRelation((byte) 1, selected).header.status == 0) {
				// Tested before the selection is cleared below.
				boolean overLimit = size + this.clickListener.checkMap.size() > 500;
				this.clickListener.component.adapter.refreshFriendsMap();
				this.clickListener.checkMap.clear();
				this.clickListener.component.onPostGetMoreData();
				
        		// The test counts every entry in the map, checked or not. For example, 499 friends
        		// and a map of two entries give 501, which shows the limit message.
        		if (overLimit) {
                    Builder b = new AlertDialog.Builder(
                    		this.clickListener.component.activity);
                    b.setTitle(
                            StringUtil.getFormatString(
                            		this.clickListener.component.activity.getApplicationContext(),
                                    "nomad_friends_title_alert"));
                    b.setMessage(
                            StringUtil
                                    .getFormatString(
                                    		this.clickListener.component.activity
                                                    .getApplicationContext(),
                                            "nomad_friends_msg_alert_friends_max_delete", 
                                            500));
                    b.setPositiveButton(
                            StringUtil.getFormatString(
                            		this.clickListener.component.activity.getApplicationContext(),
                                    "nomad_friends_button_ok"), null);

                    this.clickListener.component.dialog = b.show();

		            this.clickListener.component.activity.hideProgress();	            

        		} else {
	        		Builder b = new AlertDialog.Builder(
	        				this.clickListener.component.activity);
	                b.setTitle(StringUtil.getFormatString(
	                		this.clickListener.component.activity.getApplicationContext(),"nomad_friends_title_alert"));
	                b.setMessage(StringUtil.getFormatString(
	                		this.clickListener.component.activity.getApplicationContext(),"nomad_friends_msg_alert_add_friends_ok"));
	    			
	                b.setPositiveButton(StringUtil.getFormatString(
	                		this.clickListener.component.activity.getApplicationContext(),"nomad_friends_button_ok"),new RefreshClickListener(this));
	                this.clickListener.component.dialog = b.show();
        		}
            } else {
				Builder b = new AlertDialog.Builder(this.clickListener.component.activity);
				b.setTitle(StringUtil.getFormatString(
						clickListener.component.activity.getApplicationContext(),"nomad_friends_title_alert"));
				b.setMessage(StringUtil.getFormatString(this.clickListener.component.activity.getApplicationContext(), 
						"nomad_friends_msg_alert_add_friends_fail"));
				b.setPositiveButton(StringUtil.getFormatString(
						this.clickListener.component.activity.getApplicationContext(),"nomad_friends_button_ok"),null);
				this.clickListener.component.dialog = b.show();
			}
		} catch (Exception ex) {
			Builder b = new AlertDialog.Builder(
					clickListener.component.activity);
			b.setTitle(StringUtil.getFormatString(
							this.clickListener.component.activity.getApplicationContext(),"nomad_friends_title_alert"));
			b
					.setMessage(StringUtil.getFormatString(this.clickListener.component.activity.getApplicationContext(),
							"nomad_friends_msg_alert_add_friends_fail"));

			b.setPositiveButton(StringUtil.getFormatString(
					this.clickListener.component.activity.getApplicationContext(),
					"nomad_friends_button_ok"), null);
			this.clickListener.component.dialog = b.show();
		} finally {
            // Hides the progress indicator after every outcome; the limit branch also hides it
            // earlier.
            this.clickListener.component.activity.hideProgress();	            
		}
	}
}
