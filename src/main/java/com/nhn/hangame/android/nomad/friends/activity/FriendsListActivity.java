/*
 * Loads all of the player's friends in the background on every resume and shows them through
 * FriendsAdapter. A failed load goes to processException and leaves the previous list in place.
 * Because onCreate sets layout, the base class's onPostCreate adds the more footer, and each
 * successful load removes it again.
 */
package com.nhn.hangame.android.nomad.friends.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixrorio.nomad.provider.FriendsProvider;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.adaptor.FriendsAdapter;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.List;

/**
 * The player's friends, a tab of the friends screen: online state and the game each plays; a row
 * opens the member's info.
 */
public class FriendsListActivity extends AbstractFriendsListActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "NOMAD_FriendsListActivity";

	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set here, because the base class's onPostCreate adds its footer only when layout
		// is set.
		layout = getLayoutInflater().inflate(getResources().getIdentifier("nomad_friends_list_main", "layout", getPackageName()), null);
		setContentView(layout);
		listView = (ListView) layout.findViewWithTag("nomadFriendsList");
		// The not-exist view shows whenever the adapter has no rows.
		listView.setEmptyView(layout.findViewWithTag("nomadFriendsNotExist"));
		// Turns on type-to-filter for the list.
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new LoadFriendsTask().execute();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's positions are those of the nickname filter's list.
		Object friend = parent.getItemAtPosition(position);
		// A row without a Friend, such as a footer, opens nothing.
		if (friend instanceof Friend) {
			callUserInfoClick(null, ((Friend) friend).getMemberNo());
		}
	}

	final class LoadFriendsTask extends AsyncTask<Void, Void, Exception> {
		private List<Friend> friends;

		@Override
		protected void onPreExecute() {
			showProgress(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data"));
		}

		@Override
		protected Exception doInBackground(Void... none) {
			try {
				// A new provider is used for each load.
				friends = new FriendsProvider().getAllFriendsList();
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				return e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Exception e) {
			hideProgress();
			if (e != null) {
				processException(e);
				return;
			}
			// FriendsAdapter is built on mItemList, which is refilled in place.
			mItemList.clear();
			mItemList.addAll(friends);
			// The whole list comes at once.
			removeMoreButton();
			// A new adapter is set on each load, which rebuilds every row.
			listView.setAdapter(new FriendsAdapter(FriendsListActivity.this, getResources().getIdentifier("nomad_friends_list_row", "layout", getPackageName()),
					mItemList, FriendsListActivity.this));
		}
	}
}
