/*
 * Pages members into the list inherited from AddFriendsSearchComponent, using the phone-book or
 * added-me source chosen by addType. Each resume closes a showing dialog, reloads who is already a
 * friend when GlobalDataProvider flags it, clears all checks, and asks the activity for the first
 * page. getMoreData fetches the next page in the background. onPostGetMoreData then redraws on the
 * UI thread and shows the more button only after a full page. lastCount carries the page size, or
 * -1 on failure, between the two.
 */
package com.nhn.hangame.android.nomad.friends.activity.component;

import android.view.View;
import android.widget.ArrayAdapter;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.Log;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.HashMap;
import java.util.List;

/**
 * The phone-book tab (members whose number is in the player's phone book) and the add-me tab
 * (members who added the player): the search tab's list and add flow, filled from the server
 * instead of a nickname search.
 */
public class AddFriendsListComponent extends AddFriendsSearchComponent {
	private static final String TAG = "NOMAD_AddFriendsListComponent";
	/**
	 * Rows requested per page; at most PAGE_SIZE - 1, i.e. 25, are kept.
	 */
	private static final int PAGE_SIZE = 26;

	private final int addType;
	private int lastCount = 0;

	public AddFriendsListComponent(int addType) {
		this.addType = addType;
	}

	@Override
	public void onResume() {
		// A dialog still showing is closed when the screen returns.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (GlobalDataProvider.getIsRefreshFriendInfo()) {
			adapter.refreshFriendsMap();
			// The flag is cleared so later resumes skip the reload until it is set again.
			GlobalDataProvider.setIsRefreshFriendInfo(false);
		}
		// A fresh map drops every check, and the adapter redraws.
		adapter.setCheckMap(new HashMap());
		// A null view asks only for the first page, which the activity loads once.
		activity.onMoreButtonClick(null);
	}

	@Override
	public void setEmpty(ArrayAdapter<CharSequence> entries) {
		super.setEmpty(entries);
		View emptyView = listView.getEmptyView();
		// The empty view hides its search part and shows its block-list part instead.
		emptyView.findViewWithTag("nomadFriendsSearch").setVisibility(View.GONE);
		emptyView.findViewWithTag("nomadFriendsBlockList").setVisibility(View.VISIBLE);
	}

	@Override
	public void addHeader(View rootView) {
	}

	@Override
	public int getMoreData() {
		try {
			List<Friend> page;
			if (addType == NomadConstants.ADD_TYPE_CONTACT) {
				// friends.size() is the offset, e.g. after one full page (25 rows kept) the next
				// request starts at 25.
				page = friendsProvider.getPhoneBookList(friends.size(), PAGE_SIZE);
			} else {
				page = friendsProvider.getAddedMeList(friends.size(), PAGE_SIZE);
			}
			// The 26th row only tells that another page exists.
			friends.addAll(page.size() == PAGE_SIZE ? page.subList(0, PAGE_SIZE - 1) : page);
			// Holds the raw size, so 26 means more remain. A short page, e.g. 10 rows, keeps all
			// 10 and later hides the more button.
			lastCount = page.size();
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			// -1 leaves the activity's firstPageLoaded unset, so the next resume asks for the
			// first page again.
			lastCount = -1;
		}
		return lastCount;
	}

	@Override
	public void onPostGetMoreData() {
		adapter.notifyDataSetChanged();
		// When the footer is not in the list, nothing is toggled.
		View moreButton = listView.findViewWithTag("nomadFriendsMoreButton");
		if (moreButton != null) {
			moreButton.setVisibility(lastCount == PAGE_SIZE ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onSearchButtonClick(View rootView) {
	}

	@Override
	public void onItemClick(View view, int position) {
		// Positions past the friends, such as a footer row, do nothing.
		if (position >= friends.size()) {
			return;
		}
		// The player's own row opens the player's info instead of a member's info.
		if (GlobalDataProvider.getMemberNo() == friends.get(position).getMemberNo()) {
			activity.callMyInfoClick(null);
		} else {
			activity.callUserInfoClick(null, friends.get(position).getMemberNo());
		}
	}
}
