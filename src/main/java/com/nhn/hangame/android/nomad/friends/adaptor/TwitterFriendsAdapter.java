/*
 * Lists the Twitter friends by nickname and loads each row's invite button for the activity's
 * click handler: the friend's SNS id goes in its plain tag and the nickname under a keyed tag. The
 * button is looked up once per inflated row and cached on the row under a keyed tag.
 */
package com.nhn.hangame.android.nomad.friends.adaptor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nhn.hangame.android.nomad.friends.activity.AddFriendsActivity;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's Twitter friends (whom the player follows), each with an invite button that carries
 * the friend's screen name.
 */
public class TwitterFriendsAdapter extends ArrayAdapter<Friend> {
	private AddFriendsActivity activity;
	private int layoutResource;

	public TwitterFriendsAdapter(AddFriendsActivity activity, int layoutResource, ArrayList<Friend> friends, List<Friend> allFriends) {
		super(activity, layoutResource, friends);
		this.activity = activity;
		this.layoutResource = layoutResource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(layoutResource, parent, false);
			// View.setTag(int, Object) needs an app resource id as its key, so a string resource
			// id is used. Recycled rows skip this step and read the cached button.
			convertView.setTag(activity.getResources().getIdentifier("nomad_friends_button_invite", "string", activity.getPackageName()), convertView.findViewWithTag("nomadFriendsInviteButton"));
		}
		Friend friend = getItem(position);
		((TextView) convertView.findViewWithTag("nomadFriendsNickname")).setText(friend.getNickname());
		View invite = (View) convertView.getTag(activity.getResources().getIdentifier("nomad_friends_button_invite", "string", activity.getPackageName()));
		invite.setTag(friend.getSnsId());
		invite.setTag(activity.getResources().getIdentifier("nomad_friends_msg_add_list_twitternickname", "string", activity.getPackageName()), friend.getNickname());
		return convertView;
	}
}
