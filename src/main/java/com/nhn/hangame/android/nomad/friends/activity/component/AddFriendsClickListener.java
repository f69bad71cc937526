/*
 * Handles the OK button of the add-friends confirmation by checking the selection against the
 * user's friend list and relation list, then sending the add request or explaining why it stopped.
 * Control runs one way through onClick, and each stop shows one alert and hides the progress
 * indicator. Selected member numbers are read from the component's result list, using the check
 * map's keys as positions. When a selected member is in the relation list fetched with type 2, the
 * send is not made here; it is handed to AddRelationClickListener behind a second confirmation.
 */
package com.nhn.hangame.android.nomad.friends.activity.component;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.NomadResponseHandler;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds the search component and the map of checked row positions to Boolean flags. The component
 * supplies the activity, provider, result list, adapter and dialog field that this listener uses.
 */
final class AddFriendsClickListener implements DialogInterface.OnClickListener{
	final AddFriendsSearchComponent component;
	final HashMap checkMap;

	AddFriendsClickListener(AddFriendsSearchComponent component, HashMap map) {
		this.component = component;
		this.checkMap = map;
	}
	
    /**
     * The progress indicator is shown first, and every path below hides it: the early returns hide
     * it directly, and the try block also hides it in its finally clause.
     */
    public final void onClick(DialogInterface dialog, int id)
    {
        Boolean isChecked = false;
            component.activity.showProgress(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_msg_progress_add_friend"));
            
            // Built to read the signed-in member number, which is compared with each selection so
            // that users cannot add themselves.
            NomadResponseHandler nrh = new NomadResponseHandler(component.activity.getApplicationContext(),component.activity.gameNo,MHGContainer.getInstance().getUdid());
            
            int memCnt = 0;
            List<Friend> al = new ArrayList<Friend>();;
            List<Friend> al2 = new ArrayList<Friend>();;
            // Both lists are fetched before any check. A failure in either one shows the generic
            // failure alert and returns without sending anything.
            try {
				al = component.friendsProvider.getAllFriendsList();
				// memCnt is the current number of friends and drives both limit checks below.
				memCnt = al.size();
				// The relation list of type 2, requested with arguments 0 and 500, supplies the
				// members that the blocked check below looks up.
				al2 = component.friendsProvider.getRelationList((byte) 2,0,500);
			} catch (Exception ex) {
	            Builder b = new AlertDialog.Builder(component.activity);
	            b.setTitle(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_title_alert"));
	            b.setMessage(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_msg_alert_add_friends_fail"));
	           
	            b.setPositiveButton(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_button_ok"),null);

	            // The alert is shown inside its own try, so a failure to show it does not skip
	            // hiding the progress indicator.
	            try{
	            component.dialog = b.show();
	            }catch(Exception e3){
	            	
	            }
	            component.activity.hideProgress();
				
	            return;
			}
            
            Log.d("NOMAD_AddFriendsSearchComponent", "getAllFriendsList size :" + memCnt);
            // Only a count of exactly 500 ends here, with the limit alert and nothing sent. Lower
            // counts go on to the per-entry cap in the loop.
            if ( memCnt == 500 ) {
                Builder b = new AlertDialog.Builder(component.activity);
                b.setTitle(StringUtil.getFormatString(component.activity.getApplicationContext(),
                        "nomad_friends_title_alert"));
                b
                        .setMessage(StringUtil.getFormatString(component.activity
                                .getApplicationContext(),
                                "nomad_friends_msg_alert_friends_max", 500));
                b.setPositiveButton(
                        StringUtil.getFormatString(component.activity.getApplicationContext(),
                                "nomad_friends_button_ok"), null);

                    try{
                    component.dialog = b.show();
                    	}catch(Exception e3){

                    }
                component.activity.hideProgress();

            } else {
        
	            try
	            {
	                Vector blockFriendList = null;
	                // Keys are row positions in component.friends and values are Boolean check
	                // flags. A missing value counts as unchecked.
	                Iterator iter = checkMap.keySet().iterator();
	
	                // Holds the member numbers of checked rows that fit under the cap. This is the
	                // list sent to addRelation, and the later loops cast its elements to Long.
	                blockFriendList = new Vector();
	                int checkCnt = 0;
	                Friend friend;
	                
	                while(iter.hasNext()) {
	                    Integer key = (Integer) iter.next();
	                    isChecked = (Boolean) checkMap.get(key);

	                    if(isChecked == null)isChecked = false;
	                	// only checked entries count toward the friend limit
	                	if(isChecked) checkCnt++;
		                // Entries past the cap are skipped, not rejected, in the map's iteration
		                // order. For example, with 498 friends and three checked entries, the third
		                // gives 498 + 3 = 501 and is dropped.
		                if (memCnt + checkCnt > 500) {
	                		continue;
		                }
	                    if(isChecked) {
	                        blockFriendList.add(component.friends.get(key).getMemberNo());
	                        
	                        // Selecting your own row stops the whole add with an alert. The return
	                        // also runs the finally block, so the progress indicator is hidden
	                        // there as well.
	                        if (nrh.getMemberNo() == component.friends.get(key).getMemberNo()) {
	                        	Builder b = new AlertDialog.Builder(component.activity);
	          	                b.setTitle(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_title_alert"));
	          	         		b.setMessage(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_msg_alert_friends_myself"));
	          	        		b.setPositiveButton(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_button_ok"),null);

	          	            	
	          	                try{
	          	                component.dialog = b.show();
	          	                	}catch(Exception e3){

		          	                }
	          	                component.activity.hideProgress();
	          	                return;	          	                
							}
	                        
	                    }
	                }
	                // Stays true unless a selected member is found in the relation list; that case
	                // routes the add through a second confirmation instead of sending it here.
	                boolean isOk = true;
	                
	                // When the friend list is null, both the already-a-friend check and the
	                // blocked check are skipped and the request is sent directly.
	                if(al != null){
	                	// Indexes current friends by member number so that each selection needs
	                	// one lookup. The first selection that is already a friend aborts the add,
	                	// with that friend's nickname in the alert.
	                	HashMap hm = component.friendsProvider.makeFriendsNoMap(al);
	                	Iterator blockIt = blockFriendList.iterator();
	                	while (blockIt.hasNext()) {
							Long noLong = (Long) blockIt.next();
							long no = noLong.longValue();
		                	if ((friend = (Friend)hm.get(no)) != null) {
		                		Builder b = new AlertDialog.Builder(component.activity);
		          	                b.setTitle(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_title_alert"));
		          	         		b.setMessage(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_msg_alert_friends_already", friend.getNickname()));
		          	        		b.setPositiveButton(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_button_ok"),null);
		    
		          	                component.dialog = b.show();		    
		          
		          	                component.activity.hideProgress();
		          	                return;

		                	}
						}

	                	// selected members that are on the block list need a confirmation first
	                	HashMap blockedMap = al2 != null ? component.friendsProvider.makeFriendsNoMap(al2) : new HashMap();
	                	Iterator blockedIt = blockFriendList.iterator();
	                	// Nicknames of blocked selections, joined with commas. isOk is still true
	                	// at the first match, so no leading comma is added before it.
	                	String blockedNames = "";
	                	while (blockedIt.hasNext()) {
	                		Friend blocked = (Friend) blockedMap.get(((Long) blockedIt.next()).longValue());
	                		if (blocked != null) {
	                			blockedNames = isOk ? blockedNames + blocked.getNickname() : blockedNames + "," + blocked.getNickname();
	                			isOk = false;
	                		}
	                	}
	                	// Progress is hidden before the dialog because the add now waits on the
	                	// user. AddRelationClickListener receives the same member list and sends
	                	// it on OK.
	                	if (!isOk) {
	                		component.activity.hideProgress();
	                		Builder b = new AlertDialog.Builder(component.activity);
	                		b.setTitle(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_title_alert"));
	                		b.setMessage(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_msg_alert_friends_blocked"));
	                		b.setPositiveButton(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_button_ok"),
	                				new AddRelationClickListener(this, blockFriendList));
	                		b.setNegativeButton(StringUtil.getFormatString(component.activity.getApplicationContext(),"nomad_friends_button_cancel"),null);
	                		component.dialog = b.show();
	                	}
	                }
	                
	                if(isOk){
	                	
	                		// Status 0 in the response header counts as success. Any other status
	                		// shows the failure alert and leaves the selection as it was.
	                		if (component.friendsProvider.addRelation((byte) 1, blockFriendList).header.status == 0) {

                        		// checkCnt counts every checked entry, including the ones the cap
                        		// skipped, so this message appears exactly when some were dropped.
                        		// For example, 499 friends and 2 checked give 501, so one member
                        		// is added and the limit message is shown.
                        		if (memCnt + checkCnt > 500) {
        	                            
        	                            Builder b = new AlertDialog.Builder(component.activity);              
        	                            b.setTitle(
        	                                    StringUtil.getFormatString(
        	                                    		component.activity.getApplicationContext(),
        	                                            "nomad_friends_title_alert"));
        	                            b.setMessage(
        	                                    StringUtil
        	                                            .getFormatString(
        	                                            		component.activity
        	                                                            .getApplicationContext(),
        	                                                    "nomad_friends_msg_alert_friends_max_delete", 
        	                                                    500));
        	                            b.setPositiveButton(
        	                                    StringUtil.getFormatString(
        	                                    		component.activity.getApplicationContext(),
        	                                            "nomad_friends_button_ok"), null);
        	                            component.dialog = b.show();
	                                    // In both success branches, the adapter reloads its friend
	                                    // map, the selection is cleared, and then the list and
	                                    // buttons are refreshed.
	                                    component.adapter.refreshFriendsMap();
        	                            checkMap.clear();
	                                    component.onPostGetMoreData();
        
        	                    } else {
	                    			Builder b = new AlertDialog.Builder(component.activity);
	                    			
                                    b.setTitle(StringUtil.getFormatString(
                                    		component.activity.getApplicationContext(),"nomad_friends_title_alert"));
                                    b.setMessage(StringUtil.getFormatString(
                                    		component.activity.getApplicationContext(),
                                    		"nomad_friends_msg_alert_add_friends_ok"));
                    			
                                    b.setPositiveButton(StringUtil.getFormatString(
                                    		component.activity.getApplicationContext(),"nomad_friends_button_ok"),null);
                                    component.dialog = b.show();
	                                component.adapter.refreshFriendsMap();
	                                checkMap.clear();
	                                component.onPostGetMoreData();
                                    
	                        }

                        }else{
                    			Builder b = new AlertDialog.Builder(component.activity);
                        		
                                b.setTitle(StringUtil.getFormatString(
                                		component.activity.getApplicationContext(),"nomad_friends_title_alert"));
                                b.setMessage(StringUtil.getFormatString(
                                		component.activity.getApplicationContext(),
                                		"nomad_friends_msg_alert_add_friends_fail"));
                        		
                                b.setPositiveButton(StringUtil.getFormatString(
                                		component.activity.getApplicationContext(),"nomad_friends_button_ok"),null);
                        		component.dialog = b.show();
                        }
                        
	                }

	            }
	            catch (Exception exception)
	            {
	                // Any exception from the checks or the request ends in the generic failure
	                // alert.
	                Builder b = new AlertDialog.Builder(component.activity);
	                
                    b.setTitle(StringUtil.getFormatString(
                    		component.activity.getApplicationContext(),"nomad_friends_title_alert"));
                    b.setMessage(StringUtil.getFormatString(
                    		component.activity.getApplicationContext(),"nomad_friends_msg_alert_add_friends_fail"));
                    
                    b.setPositiveButton(StringUtil.getFormatString(
                    		component.activity.getApplicationContext(),"nomad_friends_button_ok"),null);
	                component.dialog = b.show();
	            } finally {
		            // Runs after every path through the try, including the early returns, so the
		            // indicator is hidden on each of them.
		            component.activity.hideProgress();	            
	            }
            }
    }
}
