/*
 * Shows a list of friends from FriendsProvider so that one can be picked, either as a comparison
 * target (category 1) or as a receiving user (any other category), and lets the list be narrowed
 * by nickname. onCreate reads the localized strings, inflates the layout and puts a search box in
 * the list header. onStart reads the category, sets the title, shows the view and, while isInitial
 * is set and isCreate is not, starts LoadFriendsTask. That task fills ixrorioUsers on a worker
 * thread, then binds them to the list or shows the empty view. The search button filters
 * ixrorioUsers, and taps on a row go to FriendItemClickListener.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.xdr.nomad_1_2.response.UserInfo;
import com.ixrorio.nomad.provider.FriendsProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.LayoutUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.IxrorioUserAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.model.IxrorioUser;

import java.util.ArrayList;
import java.util.List;

public class SelectCompareFriendActivity extends MyInfoBaseActivity {

	public static final String TAG = "SelectCompareFriendActivity";
	private View rootView = null;
	private FriendsProvider friendsProvider = new FriendsProvider();
	private Button searchButton = null;

	private TextView titleView = null;
	EditText searchEditText = null;
	List<IxrorioUser> ixrorioUsers = null;
	ListView friendListView = null;
	TextView emptyListView = null;
	IxrorioUserAdapter adapter = null;

	/**
	 * Defaults to 1 and is overwritten from the "category" extra in each onStart; 1 selects
	 * compareTitle and any other value selects receiveUserTitle.
	 */
	private int category = 1;

	private String compareTitle = null;
	private String receiveUserTitle = null;

	String okButtonText = null;
	private String loadDataText = null;
	String noSearchResultText = null;
	String noInputSearchText = null;
	
	private String pendingText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		okButtonText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_ok");

		loadDataText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
		
		noSearchResultText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_no_search_result");
		StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_search_input_too_short");
		
		noInputSearchText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_no_input_search_text");
		
		

		compareTitle = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_select_compare_friend");
		
		receiveUserTitle = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_select_receive_user");

		LayoutInflater inflater = getLayoutInflater();
		rootView = inflater.inflate(this.getResources().getIdentifier("nomad_myinfo_select_compare_friend_layout",
				"layout", this.getPackageName()), null);
		titleView = (TextView) rootView.findViewWithTag("nomadTopbarTitle");
		ixrorioUsers = new ArrayList<IxrorioUser>();
		
		friendListView = (ListView) rootView.findViewWithTag("nomadMyInfoIxrorioFriendList");

		// addSearchView returns null when the list already has a header; then searchEditText and
		// searchButton stay null and no click listener is attached.
		View searchView = addSearchView(friendListView);
		if (null != searchView) {
			searchEditText = (EditText) searchView.findViewWithTag("nomadMyInfoSearchEditText");
			searchButton = (Button) searchView.findViewWithTag("nomadMyInfoSearchButton");
			searchButton.setOnClickListener(searchClickListener);
		}

		emptyListView = (TextView) rootView.findViewWithTag("nomadMyinfoEmptyListView");
	}

	protected void onStart() {
		super.onStart();

		// The extra is read in onStart rather than onCreate, so the category is taken again each
		// time the activity becomes visible.
		if (getIntent() != null && getIntent().getExtras() != null) {
			category = getIntent().getExtras().getInt("category", 1);
			Log.i("SelectCompareActivity", "onStart category : " + category);
		}

		// Only the title text differs between the branches; setCategory receives the category
		// value itself either way.
		if (category == 1) {
			titleView.setText(compareTitle);
			setCategory((ViewGroup) rootView, category);
			setContentView(rootView);
		} else {
			titleView.setText(receiveUserTitle);
			setCategory((ViewGroup) rootView, category);
			setContentView(rootView);			
		}

		// isCreate is set only after execute returns, so the friends load once per activity
		// instance; if execute throws, isCreate stays false and the next onStart tries again.
		if (isInitial == true && isCreate == false) {

			try {
				showProgress(loadDataText);
				new LoadFriendsTask().execute();
				isCreate = true;
			} catch (Exception e) {
				processException(e);
			}
		}
	}

	/**
	 * Runs on the worker thread through LoadFriendsTask. It copies each UserInfo into a new
	 * IxrorioUser in provider order, and an empty provider list gives an empty result.
	 */
	private List<IxrorioUser> fetchFriends() throws Exception {
		List<UserInfo> allFriendsList = null;
		try {
			// The exception is logged and rethrown so that LoadFriendsTask.loadFriends can catch
			// it and pass it to showResult.
			allFriendsList = friendsProvider.getfriendsList();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		List<IxrorioUser> friendsList = new ArrayList<IxrorioUser>();

		for (int idx = 0; idx < allFriendsList.size(); idx++) {
			IxrorioUser user = new IxrorioUser();
			user.setMemberNo(allFriendsList.get(idx).memberNo);
			user.setNickName(allFriendsList.get(idx).nickname);
			user.setPhoto(allFriendsList.get(idx).phoneNo);
			user.setOnline(allFriendsList.get(idx).online);

			friendsList.add(user);
		}
		
		return friendsList;
	}

	/**
	 * Applies the same UserInfo-to-IxrorioUser field mapping as fetchFriends to any list passed
	 * in, keeping input order.
	 */
	private static List<IxrorioUser> toIxrorioUsers(List<UserInfo> userInfoList) {
		List<IxrorioUser> targetList = new ArrayList<IxrorioUser>();

		for (int i = 0; i < userInfoList.size(); i++) {
			IxrorioUser user = new IxrorioUser();
			user.setMemberNo(userInfoList.get(i).memberNo);
			user.setNickName(userInfoList.get(i).nickname);
			user.setPhoto(userInfoList.get(i).phoneNo);
			user.setOnline(userInfoList.get(i).online);
			targetList.add(user);
		}
		return targetList;
	}

	/**
	 * Adds the search box as a header of the given list, if the list has no
	 * header yet.
	 * 
	 * @param listView
	 *            the list to add the search box to.
	 * 
	 * @return the created search view, or null if the list already has a header.
	 * */
	protected View addSearchView(ListView listView) {
		View searchView = null;
		// The header check means a second call on the same list adds nothing and returns null.
		if (listView.getHeaderViewsCount() == 0) {
			LayoutInflater inflater = getLayoutInflater();
			searchView = inflater.inflate(this.getResources().getIdentifier("nomad_myinfo_select_compare_friend_search",
					"layout", this.getPackageName()), null);
			if (null != searchView) {
				// A ListView header needs AbsListView.LayoutParams; the width fills the parent and
				// the height is 52.6 dp converted to pixels by LayoutUtil.
				searchView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LayoutUtil.dipToPx(
						getApplicationContext(), 52.6f)));
				listView.addHeaderView(searchView);				
			}
		}
		return searchView;
	}

	/**
	 * The Exception result is null on success; any other value means the load failed and is handed
	 * to processException.
	 */
	final class LoadFriendsTask extends AsyncTask<Object, Object, Exception> {

		private SelectCompareFriendActivity activity;

		LoadFriendsTask() {
			this.activity = SelectCompareFriendActivity.this;
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			// onPostExecute does not run after a cancel, so the progress dialog is hidden here.
			activity.hideProgress();
		}

		@Override
		protected final Exception doInBackground(Object... arg0) {
			return loadFriends();
		}

		@Override
		protected final void onPostExecute(Exception result) {
			showResult(result);
		}

		private Exception loadFriends() {
			Exception exception = null;
			try {
				// Written on the worker thread; AsyncTask runs onPostExecute on the main thread
				// after doInBackground, so showResult sees the new list.
				activity.ixrorioUsers = activity.fetchFriends();
			} catch (Exception e) {
				exception = e;
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
			return exception;
		}

		private void showResult(Exception result) {
			// On failure the progress dialog is hidden before processException, and the list is
			// left unbound.
			if (result != null) {
				activity.hideProgress();
				activity.processException(result);
				return;
			}
			try {

				// A non-empty result shows the list and the search layout; a null or empty one
				// shows the empty view and hides the search layout, so search is only offered when
				// there are friends.
				if (activity.ixrorioUsers != null && activity.ixrorioUsers.size() != 0) {

					activity.emptyListView.setVisibility(View.GONE);
					activity.friendListView.setVisibility(View.VISIBLE);
					
					View searchLayout = activity.rootView.findViewWithTag("nomadMyInfoSearchLayout");
					searchLayout.setVisibility(View.VISIBLE);

					activity.adapter = new IxrorioUserAdapter(activity, 0, activity.ixrorioUsers);

					activity.adapter.notifyDataSetChanged();

					Drawable divider = 
							getResources().getDrawable(activity.getResources().getIdentifier("nomad_line_default", "drawable", activity.getPackageName()));
					activity.friendListView.setDivider(divider);
					activity.friendListView.setAdapter(activity.adapter);

					activity.friendListView.setOnItemClickListener(itemClickListener);

					// Position 0 is the search header, so this scrolls back to the top with the
					// search box in view.
					activity.friendListView.setSelection(0);

					activity.friendListView.setTextFilterEnabled(true);

				} else {
					activity.emptyListView.setVisibility(View.VISIBLE);
					activity.friendListView.setVisibility(View.GONE);
					
					View searchLayout = activity.rootView.findViewWithTag("nomadMyInfoSearchLayout");
					searchLayout.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
				activity.processException(e);
			}
			// Reached after both the bound result and the inner catch, so the progress dialog is
			// hidden in every case but the early return above.
			activity.hideProgress();
			super.onPostExecute(result);
		}

	}

	///////////////////////////////////////////////////////////////////////////
	// LISTENERS
	///////////////////////////////////////////////////////////////////////////
	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i(TAG, "search button onClick");
			// searchEditText is assigned in the same block that attaches this listener, before the
			// listener can be called.
			String searchTerm = searchEditText.getText().toString();

			if (!StringUtil.isEmpty(searchTerm)) {

				List<IxrorioUser> filteredUsers = filterUsers(searchTerm);

				// filterUsers never returns null; when nothing matches, an alert is shown and the
				// list currently shown stays in place.
				if (filteredUsers != null && filteredUsers.size() > 0) {

					emptyListView.setVisibility(View.GONE);
					// Each search builds a new adapter over the subset and leaves ixrorioUsers
					// unchanged, so the next search filters the full list again.
					friendListView.setVisibility(View.VISIBLE);
					// Each search builds a new adapter over the subset and leaves ixrorioUsers
					// unchanged, so the next search filters the full list again.
					adapter = new IxrorioUserAdapter(SelectCompareFriendActivity.this, 0, filteredUsers);

					adapter.notifyDataSetChanged();
					Drawable divider = 
							getResources().getDrawable(getResources().getIdentifier("nomad_line_default", "drawable", getPackageName()));
					friendListView.setDivider(divider);

					friendListView.setAdapter(adapter);

					friendListView.setOnItemClickListener(itemClickListener);

					friendListView.setSelection(0);

					friendListView.setTextFilterEnabled(true);

				} else {
					AlertUtil.openAlert(SelectCompareFriendActivity.this, SelectCompareFriendActivity.this.noSearchResultText);
				}

			} else {
				AlertUtil.openAlert(SelectCompareFriendActivity.this, SelectCompareFriendActivity.this.noInputSearchText);
			}
		}
	};

	/**
	 * Built in a field initializer with this activity, so the same listener instance is reused for
	 * the loaded list and every search result.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener(this);

	/**
	 * Case-sensitive substring match on the nickname, keeping ixrorioUsers order. For example,
	 * "ki" matches "Nikita" but not "Kim".
	 */
	private List<IxrorioUser> filterUsers(String searchTerm) {

		List<IxrorioUser> filteredUsers = new ArrayList<IxrorioUser>();
		// Before LoadFriendsTask finishes this is the empty list created in onCreate, so a search
		// then matches nothing.
		for (IxrorioUser user : ixrorioUsers) {
			if (user.getNickName().contains(searchTerm)) {
				filteredUsers.add(user);
			}
		}

		return filteredUsers;
	}
}
