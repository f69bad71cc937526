package com.nhn.hangame.android.nomad.friends.activity.component;

import android.view.View;
import android.widget.ArrayAdapter;

import com.nhn.hangame.android.nomad.friends.activity.AddFriendsActivity;

/**
 * One way of adding friends, hosted by AddFriendsActivity. The activity sets it up in this order:
 * onCreate, setEmpty, addHeader, addListBottomButton, setListAdapter; getMoreData runs off the UI
 * thread and onPostGetMoreData after it on the UI thread.
 */
public interface IAddFriendsComponent {
	void onCreate(View rootView, AddFriendsActivity activity);

	void onPause();

	void onResume();

	void setEmpty(ArrayAdapter<CharSequence> adapter);

	void addHeader(View rootView);

	void setListAdapter();

	void addListBottomButton();

	/** Loads the next page; the number of rows it brought. */
	int getMoreData();

	void onPostGetMoreData();

	void onSearchButtonClick(View rootView);

	void inviteContactClick(View v);

	void onUnchecked(View v);

	void onItemClick(View view, int position);
}
