package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.Bundle;
import android.view.View;

/**
 * The friends tab of RankingFrameActivity: the same ranking among the player and his friends.
 */
public class RankingFriendActivity extends RankingBaseActivity {

	View refreshButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rankingType = 1;
		refreshButton = reloadButton;
		refreshButton.setOnClickListener(new RankingFriendClickListener(this));
	}

	/** Loads the first page of the friends' ranking again. */
	final class RankingFriendTask extends ReloadTask {
	}
}
