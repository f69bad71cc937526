package com.nhn.hangame.android.nomad.friends.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixrorio.nomad.activity.NomadBaseActivity;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.ArrayList;

/**
 * Base of the lists in the friends screen's tabs. The subclass inflates its layout (with the list
 * tagged nomadFriendsList) in onCreate; a "more" footer is added under the list, and
 * removeMoreButton takes it away once no page is left.
 */
public abstract class AbstractFriendsListActivity extends NomadBaseActivity {
	protected View layout = null;
	protected ArrayList<Friend> mItemList = new ArrayList<Friend>();
	protected int selectedPosition = -1;
	protected int longClickType = 0;
	private View moreButton = null;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (layout != null) {
			addMoreButton((ListView) layout.findViewWithTag("nomadFriendsList"));
		}
	}

	protected void setLongClickType(int type) {
		longClickType = type;
	}

	private void addMoreButton(ListView listView) {
		if (moreButton == null) {
			moreButton = getLayoutInflater().inflate(getResources().getIdentifier("nomad_friends_list_morebutton", "layout", getPackageName()), null);
			listView.addFooterView(moreButton);
		}
	}

	/** Removes the "more" footer. */
	protected void removeMoreButton() {
		if (moreButton != null) {
			((ListView) layout.findViewWithTag("nomadFriendsList")).removeFooterView(moreButton);
			moreButton = null;
		}
	}
}
