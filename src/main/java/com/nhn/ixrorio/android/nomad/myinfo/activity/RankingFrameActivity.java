/*
 * Builds the ranking screen as a tab host with two tabs, each hosting an activity of its own.
 * onCreate sets the root layout and its category before adding the tabs. tabIntent gives both tab
 * activities the same appId, gameNo and hideGNB that this activity holds.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.ixrorio.nomad.activity.NomadBaseTabActivity;
import com.ixrorio.nomad.util.StringUtil;

/**
 * The ranking of the game, as tabs for all members and for the player's friends.
 */
public class RankingFrameActivity extends NomadBaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_ranking_frame", "layout", getPackageName()), null);
		setCategory((ViewGroup) rootView, MYINFO);
		setContentView(rootView);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("all").setIndicator(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_tab_ranking_all"))
				.setContent(tabIntent(RankingBaseActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("friends").setIndicator(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_tab_ranking_friends"))
				.setContent(tabIntent(RankingFriendActivity.class)));
	}

	/**
	 * The extras are the same for both tabs, so only the tab class decides which ranking is shown;
	 * RankingFriendActivity switches rankingType to friends.
	 */
	private Intent tabIntent(Class<?> tabClass) {
		Intent intent = new Intent(this, tabClass);
		intent.putExtra("appId", appId);
		intent.putExtra("gameNo", gameNo);
		intent.putExtra("hideGNB", hideGNB);
		return intent;
	}
}
