/*
 * Refreshes the friend ranking list by hiding the list, disabling the refresh button and showing a
 * progress message. It then starts a fresh RankingFriendTask, an inner class of the activity, to
 * load the data.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class RankingFriendClickListener implements OnClickListener {
	private RankingFriendActivity activity;
	
	RankingFriendClickListener(RankingFriendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.listView.setVisibility(View.INVISIBLE);
		activity.refreshButton.setEnabled(false);
		activity.showProgress(activity.progressMessage);
		
		// 데이터 로딩 쓰레드 생성
		activity.new RankingFriendTask().execute(new Void[0]);
	}
}
