/*
 * Shows each member's nickname, online state and a check box. The box is disabled for anyone found
 * in friendsMap, which holds the player's friends keyed by member number. Clicks on the box write
 * into checkMap by row position. The host reads the map through getCheckMap and can replace it
 * through setCheckMap. refreshFriendsMap rebuilds friendsMap from the activity.
 */
package com.nhn.hangame.android.nomad.friends.adaptor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorio.nomad.provider.FriendsProvider;
import com.nhn.hangame.android.nomad.friends.activity.AddFriendsActivity;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Members who can be added as friends, each with a check box. checkMap holds the checked rows
 * (row index to Boolean.TRUE); members who are already friends can't be checked.
 */
public class AddMeFriendsAdapter extends ArrayAdapter<Friend> {
	private AddFriendsActivity activity;
	private int layoutResource;
	/**
	 * Raw map keyed by Integer row index. Unchecking removes the key rather than storing FALSE.
	 */
	private HashMap checkMap = new HashMap();
	private HashMap<Long, Friend> friendsMap;

	public AddMeFriendsAdapter(AddFriendsActivity activity, int layoutResource, ArrayList<Friend> friends, List<Friend> allFriends) {
		super(activity, layoutResource, friends);
		this.activity = activity;
		this.layoutResource = layoutResource;
		// Built once here from allFriends; refreshFriendsMap replaces it.
		this.friendsMap = new FriendsProvider().makeFriendsNoMap(allFriends);
	}

	public HashMap getCheckMap() {
		return checkMap;
	}

	public void setCheckMap(HashMap checkMap) {
		// Replacing the map, e.g. with an empty one, unchecks every row on the redraw.
		this.checkMap = checkMap;
		notifyDataSetChanged();
	}

	/** Reloads who is already a friend. */
	public void refreshFriendsMap() {
		// getAllFriendsList gives an empty list when loading fails.
		friendsMap = new FriendsProvider().makeFriendsNoMap(activity.getAllFriendsList());
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(layoutResource, parent, false);
		}
		Friend friend = getItem(position);
		((TextView) convertView.findViewWithTag("nomadFriendsNickname")).setText(friend.getNickname());
		((ImageView) convertView.findViewWithTag("nomadFriendsOnOff")).setImageResource(activity.getResources().getIdentifier(
				friend.isOnOff() ? "nomad_img_user_on" : "nomad_img_user_off", "drawable", activity.getPackageName()));

		CheckBox check = (CheckBox) convertView.findViewWithTag("nomadFriendsCheck");
		// A recycled box still has the listener for its earlier position, so it is dropped and
		// replaced below with one for this position.
		check.setOnClickListener(null);
		boolean isFriend = friendsMap.containsKey(friend.getMemberNo());
		check.setEnabled(!isFriend);
		// A friend's row always shows unchecked, even if checkMap holds its position.
		check.setChecked(!isFriend && Boolean.TRUE.equals(checkMap.get(position)));
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A check box has already toggled by the time onClick runs, so isChecked gives the
				// new state.
				if (((CheckBox) v).isChecked()) {
					checkMap.put(position, Boolean.TRUE);
				} else {
					checkMap.remove(position);
				}
			}
		});
		return convertView;
	}
}
