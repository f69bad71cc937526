package com.nhn.hangame.android.nomad.friends.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixrorio.nomad.activity.NomadBaseActivity;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.FriendsProvider;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.activity.component.AddFriendsListComponent;
import com.nhn.hangame.android.nomad.friends.activity.component.AddFriendsMe2DayComponent;
import com.nhn.hangame.android.nomad.friends.activity.component.AddFriendsSearchComponent;
import com.nhn.hangame.android.nomad.friends.activity.component.AddFriendsTwitterComponent;
import com.nhn.hangame.android.nomad.friends.activity.component.IAddFriendsComponent;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds friends one way, chosen by the extra ADD_TYPE: from the phone book, Me2Day, Twitter, the
 * members who added the player, or a nickname search. The screen hosts the component of that
 * way and hands it the list, its buttons and the pages it loads.
 */
public class AddFriendsActivity extends NomadBaseActivity implements AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "NOMAD_AddFriendsActivity";

	private View rootView = null;
	private IAddFriendsComponent component = null;
	private FriendsProvider friendsProvider = new FriendsProvider();
	/** True while a page is loading. */
	private boolean loading = false;
	/** Set once the first page came; the components ask for it again on every resume. */
	private boolean firstPageLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupComponent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getIntExtra("ADD_TYPE", 0) != getIntent().getIntExtra("ADD_TYPE", 0)) {
			setIntent(intent);
			setupComponent(intent);
		}
	}

	private void setupComponent(Intent intent) {
		int addType = intent.getIntExtra("ADD_TYPE", NomadConstants.ADD_TYPE_SEARCH);
		String title;
		boolean sns = false;
		switch (addType) {
			case NomadConstants.ADD_TYPE_METOO:
				component = new AddFriendsMe2DayComponent();
				title = "nomad_friends_type_me2day";
				sns = true;
				break;
			case NomadConstants.ADD_TYPE_TWITTER:
				component = new AddFriendsTwitterComponent();
				title = "nomad_friends_type_twitter";
				sns = true;
				break;
			case NomadConstants.ADD_TYPE_CONTACT:
				component = new AddFriendsListComponent(addType);
				title = "nomad_friends_type_contact";
				break;
			case NomadConstants.ADD_TYPE_ADDME:
				component = new AddFriendsListComponent(addType);
				title = "nomad_friends_type_addme";
				break;
			default:
				component = new AddFriendsSearchComponent();
				title = "nomad_friends_type_search";
				break;
		}
		firstPageLoaded = false;

		rootView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_friends_add_main", "layout", getPackageName()), null);
		setCategory((ViewGroup) rootView, FRIENDS);
		setContentView(rootView);
		((TextView) rootView.findViewWithTag("nomadTopbarTitle")).setText(StringUtil.getFormatString(getApplicationContext(), title));
		// Each component uses one of the two lists; the SNS lists invite from their rows.
		rootView.findViewWithTag(sns ? "nomadFriendsAddSearchList" : "nomadFriendsAddSnsList").setVisibility(View.GONE);
		if (sns) {
			rootView.findViewWithTag("nomadFriendsAddButtons").setVisibility(View.GONE);
		}

		component.onCreate(rootView, this);
		component.setEmpty(null);
		component.addHeader(rootView);
		component.addListBottomButton();
		component.setListAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		component.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Twitter sign-in (request 2) names the player in the list's header, which invites read.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			((TextView) rootView.findViewWithTag("nomadFriendsAddSnsList").findViewWithTag("nomadFriendsSnsName")).setText(data.getStringExtra("twitterScreenName"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		component.onPause();
	}

	/** The player's friends; empty when they can't be loaded. */
	public List<Friend> getAllFriendsList() {
		try {
			return friendsProvider.getAllFriendsList();
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getLocalizedMessage(), e);
			return new ArrayList<Friend>();
		}
	}

	/**
	 * Loads the next page. Without a view (a component asking on resume) only the first page is
	 * loaded, once.
	 */
	public void onMoreButtonClick(View v) {
		if (loading || (v == null && firstPageLoaded)) {
			return;
		}
		loading = true;
		showProgress(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data"));
		new MoreDataTask().execute();
	}

	public void onSearchButtonClick(View v) {
		component.onSearchButtonClick(rootView);
	}

	public void inviteContactClick(View v) {
		component.inviteContactClick(v);
	}

	public void onUnchecked(View v) {
		component.onUnchecked(v);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		component.onItemClick(view, position);
	}

	final class MoreDataTask extends AsyncTask<Void, Void, Integer> {
		private final IAddFriendsComponent taskComponent = component;

		@Override
		protected Integer doInBackground(Void... none) {
			return taskComponent.getMoreData();
		}

		@Override
		protected void onPostExecute(Integer count) {
			loading = false;
			if (count >= 0) {
				firstPageLoaded = true;
			}
			hideProgress();
			taskComponent.onPostGetMoreData();
		}
	}
}
