package com.nhn.hangame.android.nomad.friends.adaptor;

import android.view.View;
import android.view.ViewGroup;

import com.nhn.hangame.android.nomad.friends.activity.RecommendFriendsActivity;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.ArrayList;

/**
 * Rows of the recommended friends: a friends row with an add button whose tag is the row's
 * position (RecommendFriendsActivity.onAddFriend reads it).
 */
public class FriendsRecommendAdapter extends FriendsAdapter {

	public FriendsRecommendAdapter(RecommendFriendsActivity context, int resource, ArrayList<Friend> objects, RecommendFriendsActivity activity) {
		super(context, resource, objects, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The button's tag becomes the position, so the row keeps the button under a keyed tag.
		int key = getContext().getResources().getIdentifier("nomad_friends_button_add", "string", getContext().getPackageName());
		View addButton = (View) row.getTag(key);
		if (addButton == null) {
			addButton = row.findViewWithTag("nomadFriendsAddButton");
			row.setTag(key, addButton);
		}
		addButton.setTag(Integer.valueOf(position));
		return row;
	}
}
