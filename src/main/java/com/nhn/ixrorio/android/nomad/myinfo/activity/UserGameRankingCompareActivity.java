/*
 * Shows a per-game ranking comparison between two members, with a header naming the game. onCreate
 * inflates the layout, adds the header to the list and takes the game name from the "gameName"
 * extra. onResume checks the login through MHGContainer, picks baseMemberNo and compareMemberNo
 * from the "userInfo" flag, and starts LoadRankingTask on the first showing or when the compared
 * member has changed since the last load. The task fetches mItemList and the derived rankings off
 * the main thread, then binds rankings to a GameRankingCompareAdapter. onActivityResult writes a
 * newly chosen friend into the intent so that the following onResume picks it up.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.GameRankingCompareAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.model.GameRanking;
import com.nhn.ixrorio.android.nomad.myinfo.provider.RankingProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 유저의 게임별 랭킹 정보 화면
 * Nomad Project
 */
public class UserGameRankingCompareActivity extends ListBaseActivity {

	private static String logTag = "GameRankingActivity";

	private UserProfileProvider userProfileProvider = new UserProfileProvider();

	TextView gameNameView = null;

	TextView totalScoreView = null;

	TextView compareScoreView = null;

	RankingProvider rankingProvider = new RankingProvider();

	/**
	 * Starts empty and is replaced by each successful LoadRankingTask; showResult binds whatever
	 * it holds.
	 */
	List<GameRanking> rankings = new ArrayList<GameRanking>();

	String nickName = "";

	/**
	 * The compared member of the last load that was started; 0 until the first one, which isCreate
	 * forces anyway.
	 */
	private long lastMemberNo = 0L;

	private String loadDataText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("MYINFO", logTag + " onCreate");

		loadDataText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");

		activityView = getLayoutInflater().inflate(this.getResources().getIdentifier("nomad_myinfo_game_ranking_compare_layout", "layout", this.getPackageName()), null);

		setCategory((ViewGroup) activityView, 1);

		setContentView(activityView);

		// 목록이 나올 ListView를 생성			
		mListView = (ListView) activityView.findViewWithTag("nomadMyInfoGameRankingRecordList");

		// 목록 상위에 생성할 타이틀 view 생성
		mHeaderView = getLayoutInflater().inflate(this.getResources().getIdentifier("nomad_myinfo_challenge_compare_header", "layout", this.getPackageName()), null);

		// 게임 이름 표시를 위한 view 생성
		gameNameView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoGameNameTextView");

		// 상단의 타이틀 text 변경
		TextView topbarText = (TextView) activityView.findViewWithTag("nomadTopbarTitle");
		topbarText.setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_game_ranking_compare"));

		// 총점 sum을 화면에 표시할 view 생성
		totalScoreView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoChallengeTotalScoreTextView");

		// 비교 점수를 표시할 view
		compareScoreView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoCompareScoreTextView");

		// 라인을 표시하기 위해 생성한 header를 추가함.
		mListView.addHeaderView(mHeaderView);

		// list row의 divider 설정
		setDivider();

		// Empty until LoadRankingTask replaces it with the provider's compare list.
		mItemList = new ArrayList<>();

		//프로파일 유무에 따라 레이아웃 조절을 위한 플래그 설정
		isUserMode = true;

		// The header's game name, as UserInfoActivity hands it on.
		game_name = getIntent().getStringExtra("gameName");

	}

	protected void onResume() {
		super.onResume();
		long userMemberNo = 0;
		// 사용자가 정상적으로 접속되었는지 확인
		try {

			MHGContainer mhgContainer = MHGContainer.getInstance();
			MobileIxrorioImpl mhg = mhgContainer.getMobileIxrorio();

			// Without a logged-in session an alert is shown and the activity finishes before any
			// load is started.
			if (mhg == null || !mhg.isLogined()) {
				popupDialog = AlertUtil.openAlert(this, NomadConstants.ERROR_MSG_SENDDATA);
				finish();
				return;
			}

			// 전달된 사용자 정보를 확인함.
			if (getIntent() != null && getIntent().getExtras() != null) {

				// userInfo가 true이면 전달된 사용자를 기준으로 나와 비교함
				if (getIntent().getExtras().getBoolean("userInfo")) {
					// In this mode the member from the intent is the base and the logged-in member
					// is compared against them; otherwise the roles are swapped.
					baseMemberNo = getIntent().getExtras().getLong("userMemberNo");
					compareMemberNo = mhg.getMemberNo();
					nickName = getIntent().getExtras().getString("userNickName");
				}
				else {
					baseMemberNo = mhg.getMemberNo();
					compareMemberNo = getIntent().getExtras().getLong("userMemberNo");
				}
				// userMemberNo stays 0 when the intent has no extras, and the reload check
				// compares against that value.
				userMemberNo = compareMemberNo;

			}

		} catch (Exception e) {
			// Any failure during the login or intent check shows the alert and skips the load, but
			// the activity is not finished.
			popupDialog = AlertUtil.openAlert(this, NomadConstants.ERROR_MSG_SENDDATA);
			return;
		}

		// Example: the first resume with compareMemberNo 5 loads because isCreate is false and
		// sets lastMemberNo to 5; a later resume with 7 reloads since 7 != 5, and one with 5 again
		// does not.
		if (isInitial && (!isCreate || (userMemberNo != lastMemberNo))) {
			// post 작업으로 load task 작동
			try {
				// 로그인 정보가 유효한 경우 정보를 가져옴

				// 작업 중이라는 dialog를 표시함.
				showProgress(this.loadDataText);

				// 화면에 표시할 정보를 가져오는 thread 생성
				new LoadRankingTask().execute();

				// 정상적으로 새로운 쓰레드가 생성되었으므로 생성되었음 표시를 함.
				isCreate = true;
				// Recorded only after execute returned, so a failed start leaves the old value and
				// the next resume retries.
				lastMemberNo = userMemberNo;
			} catch (Exception e) {
				processException(e);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("MYINFO", logTag + " onActivityResult");
		if (requestCode == MyInfoConstants.INTENT_SELECT_COMPARE_FRIEND) {
			if (resultCode == MyInfoConstants.RESULT_COMPARE_MODE) {
				// A result without the extra stores 0L; onResume, which runs after this callback,
				// reads the updated extra.
				this.getIntent().putExtra("userMemberNo",
						data.getLongExtra("userMemberNo", 0L));
				// A fresh provider is used for the next load instead of the one from the previous
				// comparison.
				rankingProvider = new RankingProvider();
			}
		}
	}

	/**
	 * 랭킹 비교 목록을 가져오는 Task
	 *
	 */
	final class LoadRankingTask extends AsyncTask<Object, Object, Exception> {

		private UserGameRankingCompareActivity activity;

		LoadRankingTask() {
			this.activity = UserGameRankingCompareActivity.this;
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			activity.hideProgress();
		}

		@Override
		protected final Exception doInBackground(Object... arg0) {
			return loadRanking();
		}

		@Override
		protected final void onPostExecute(Exception result) {
			showResult(result);
		}

		/**
		 * 랭킹 비교 정보를 가져옴.
		 */
		private Exception loadRanking() {
			Exception exception = null;
			try {
				// Without extras nothing is fetched, and mItemList and rankings keep their
				// previous contents for showResult to bind.
				if (getIntent() != null && getIntent().getExtras() != null) {
					mItemList = rankingProvider.getGameRankingCompareList(gameNo,baseMemberNo,compareMemberNo);

					// rankings is derived from mItemList by the provider, and only rankings is
					// shown in the list.
					rankings = rankingProvider.getShowGameRankingList(mItemList);
				}
			} catch (Exception e) {
				exception = e;
				Log.e(logTag, e.getLocalizedMessage(), e);
			}
			return exception;
		}

		/**
		 * 작업이 완료되었을 때 화면에 결과가 표시되도록 하는 부분.
		 * @param result
		 */
		private void showResult(Exception result) {
			if (result != null) {
				activity.hideProgress();
				activity.processException(result);
				return;
			}
			try {				
				gameNameView.setText(game_name);

				// Both score views in the shared header are hidden on this screen, and only the
				// game name and nickname are filled.
				totalScoreView.setVisibility(View.GONE);
				compareScoreView.setVisibility(View.GONE);

				activity.setProfileCompareMode();

				if (getIntent() != null && getIntent().getExtras() != null) {

					// The nickname and unSetScoreCompareButton apply only when the intent's member
					// is the base of the comparison.
					if (getIntent().getExtras().getBoolean("userInfo")) {
						// 전달된 사용자의 닉네임 설정
						unSetScoreCompareButton();
						TextView nickNameView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoNickNameTextView");
						nickNameView.setText(nickName);
					}
				}
				
				// A new adapter is built for every load, so the list always shows the latest
				// rankings.
				mAdapter = new GameRankingCompareAdapter(activity,0,rankings);
				mAdapter.notifyDataSetChanged();
				mListView.setAdapter(mAdapter);

			} catch (Exception e) {
				Log.e(logTag, e.getLocalizedMessage(), e);
				activity.processException(e);
			}
			activity.hideProgress();
			super.onPostExecute(result);
		}
	}
}
