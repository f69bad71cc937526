/*
 * Handles a long press on a ranking row. It checks connectivity and the row, asks the server for
 * the relation to that member, then opens a menu titled with the member's nickname. The menu's
 * four items are handled by RankingItemMenuListener. The fetched relation type is stored on the
 * activity so that the menu can use it.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;

final class RankingItemLongClickListener
	implements AdapterView.OnItemLongClickListener
{
    final RankingBaseActivity activity;
    RankingItemLongClickListener(RankingBaseActivity rankingBaseActivity)
    {
        activity = rankingBaseActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        if(!NetworkUtil.isConnectNetwork(activity.getApplicationContext()))
        {
            // Alerts here use the parent activity as their context, not this activity.
            activity.popupDialog = AlertUtil.openAlert(activity.getParent(), NomadConstants.ERROR_MSG_SENDDATA);
            return false;
        }
        // Row 0 is not a ranking entry and row i maps to item i - 1, so i must be from 1 to the
        // list size; for example, with 5 items, row 5 maps to item 4 and row 6 is refused.
        if(i == 0 || activity.mItemList.size() < i)
        {
            return false;
        }
        if(activity.mItemList.get(i - 1).getDeleted())
        {
            return false;
        }
    
        long memberNo = activity.mItemList.get(i - 1).getMemberNo();
        // A long press on the user's own row is consumed without showing a menu.
        if(MyInfoBaseActivity.myMemberNo == memberNo)
        {
            return true;
        }
        if(activity.mItemList.size() < i)
        {
            return true;
        }
    
        UserProfileProvider UserProfileProvider;
        UserProfileProvider = new UserProfileProvider();
        try
        {
            // Must succeed before the menu is built, because the fourth item depends on the
            // relation type.
            activity.relationType = UserProfileProvider.getRelationType(memberNo, activity.gameNo);
        }
        catch(Exception exception)
        {
            activity.popupDialog = AlertUtil.openAlert(activity.getParent(), NomadConstants.ERROR_MSG_SENDDATA);
        	return true;
        }
    
        String s = activity.mItemList.get(i - 1).getNickName();
        String items[] = new String[4];
        items[0] = activity.profileItem;
        items[1] = activity.messageItem;
        items[2] = activity.chatItem;
        String friendItem;
        // Relation type 2 offers removal; any other type offers adding.
        if(activity.relationType == 2)
        {
            friendItem = activity.removeFriendItem;
        } 
        else
        {
            friendItem = activity.addFriendItem;
        }
    
        items[3] = friendItem;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity.getParent());
        builder.setTitle(s);
        builder.setItems(items, new RankingItemMenuListener(this, memberNo));
        try
        {
        	activity.popupDialog = builder.show();
        }
        catch(Exception e)
        {}
    
        return true;
    }
}
