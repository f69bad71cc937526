/*
 * Builds the two tabs of the friends screen. Each tab hosts its own activity, started from an
 * intent that carries this screen's appId, gameNo and hideGNB, so both tabs work in the same game
 * context. The add-friends button instead starts, through an action limited to this package, the
 * screen where the player picks a way to add friends.
 */
package com.nhn.hangame.android.nomad.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.ixrorio.nomad.activity.NomadBaseTabActivity;
import com.ixrorio.nomad.util.StringUtil;

/**
 * The friends screen (navigation bar tab 2): the player's friends and the recommended friends as
 * tabs, and a button to the ways of adding friends.
 */
public class FriendsActivity extends NomadBaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_friends_main", "layout", getPackageName()), null);
		setCategory((ViewGroup) rootView, FRIENDS);
		setContentView(rootView);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("list").setIndicator(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_tab_list"))
				.setContent(tabIntent(FriendsListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("recommend").setIndicator(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_tab_recommend"))
				.setContent(tabIntent(RecommendFriendsActivity.class)));
	}

	/**
	 * Both tabs are built the same way and differ only in the activity class.
	 */
	private Intent tabIntent(Class<?> tabClass) {
		Intent intent = new Intent(this, tabClass);
		intent.putExtra("appId", appId);
		intent.putExtra("gameNo", gameNo);
		intent.putExtra("hideGNB", hideGNB);
		return intent;
	}

	public void onAddFriendsClick(View v) {
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		// Resolved by action inside this package, so an activity here must declare this action
		// with the default category.
		intent.setAction("ixrorio.nomad.friends.addfriendtype");
		// startActivity with an implicit intent only matches filters that include
		// CATEGORY_DEFAULT.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("appId", appId);
		intent.putExtra("gameNo", gameNo);
		intent.putExtra("hideGNB", hideGNB);
		startActivity(intent);
	}
}
