/*
 * Shows the games installed by another member, compared with the logged-in member, in a list under
 * a header with both members' photos. onCreate takes memberNo and nickName from the intent extras,
 * inflates the layout and the header, and hides the total score view. onStart, only while
 * isInitial is set and isCreate is not, checks the login, stores loginMemberNo and starts
 * LoadInstalledGameTask. That task fetches the list through ChallengeProvider on a worker thread,
 * then fills the header and binds a UserInstalledGameAdapter. onPause asks the adapter to close
 * its dialog.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.UserInstalledGameAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.model.InstalledGame;
import com.nhn.ixrorio.android.nomad.myinfo.provider.ChallengeProvider;

import java.util.ArrayList;
import java.util.List;

public class UserInstalledGameActivity extends ListBaseActivity {

	private static String logTag = "UserInstalledGameActivity";

	private UserProfileProvider userProfileProvider = new UserProfileProvider();

	private ReqGetUserMashupProfile request;

	private AnsGetUserMashupProfile response;

	private View rootView = null;

	ChallengeProvider challengeProvider = null;

	long memberNo;

	String nickName;
	
	private String loadDataText = null;
	
	private String titleText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("MYINFO", logTag + " onCreate");

		loadDataText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
		
		titleText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_installed_game");
		

		// Without extras memberNo stays 0 and nickName stays null, and both are still used for the
		// load and the header.
		if (getIntent() != null && getIntent().getExtras() != null) {
			memberNo = getIntent().getExtras().getLong("userMemberNo");
			nickName = getIntent().getExtras().getString("userNickName");
		}

		rootView = getLayoutInflater().inflate(
				this.getResources().getIdentifier("nomad_myinfo_installed_game_layout", "layout", this.getPackageName()),
				null);

		setCategory((ViewGroup) rootView, 1);

		setContentView(rootView);

		// 목록이 나올 ListView를 생성			
		mListView = (ListView) rootView.findViewWithTag("nomadMyInfoGamePlayList");

		// 목록 상위에 생성할 타이틀 view 생성
		mHeaderView = getLayoutInflater().inflate(
				this.getResources().getIdentifier("nomad_myinfo_challenge_compare_header", "layout", this.getPackageName()),
				null);

		// 게임 이름 표시를 위한 view 생성
		TextView gameNameView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoGameNameTextView");
		gameNameView.setText(titleText);

		// 상단의 타이틀 text 변경
		TextView topbarText = (TextView) rootView.findViewWithTag("nomadTopbarTitle");
		topbarText.setText(StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_title_installed_game_compare"));

		// 총점 sum을 화면에 표시할 view 생성
		TextView totalScoreView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoChallengeTotalScoreTextView");
		totalScoreView.setVisibility(View.GONE);

		// 라인을 표시하기 위해 생성한 header를 추가함.
		mListView.addHeaderView(mHeaderView);

		//목록에서 나의 정보, 친구의 정보 따라서 레이아웃 조절
		isUserMode = true;
	}

	protected void onStart() {
		super.onStart();
		Log.i("MYINFO", logTag + " onStart");

		// isCreate is set after the task starts, so the list loads once per activity instance and
		// returning to the screen does not reload it.
		if (isInitial == true && isCreate == false) {

			// 사용자가 정상적으로 접속되었는지 확인
			try {

				MHGContainer mhgContainer = MHGContainer.getInstance();
				MobileIxrorioImpl mhg = mhgContainer.getMobileIxrorio();

				if (mhg != null && mhg.isLogined()) {
					// loginMemberNo must be set before the task starts because showResult uses it
					// for the second header photo.
					loginMemberNo = mhg.getMemberNo();

					// 작업 중이라는 dialog를 표시함.
					showProgress(loadDataText);

					// 화면에 표시할 정보를 가져오는 thread 생성
					new LoadInstalledGameTask().execute();

					// 정상적으로 새로운 쓰레드가 생성되었으므로 생성되었음 표시를 함.
					isCreate = true;
				} else {
					// Without a logged-in session an alert is shown and the activity finishes;
					// isCreate stays false.
					popupDialog = AlertUtil.openAlert(this, NomadConstants.ERROR_MSG_SENDDATA);
					this.finish();
				}

			} catch (Exception e) {
				processException(e);
			}

		}
	}

	/**
	 * 게임설치 목록을 가지고 오는 Task
	 *
	 */
	final class LoadInstalledGameTask extends AsyncTask<Object, Object, Exception> {

		private UserInstalledGameActivity activity;

		/**
		 * Starts empty and is replaced only when the provider call succeeds.
		 */
		private List<InstalledGame> installedGames = new ArrayList<InstalledGame>();

		LoadInstalledGameTask() {
			this.activity = UserInstalledGameActivity.this;
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			activity.hideProgress();
		}

		@Override
		protected final Exception doInBackground(Object... arg0) {
			return loadInstalledGames();
		}

		@Override
		protected final void onPostExecute(Exception result) {
			showResult(result);
		}

		/**
		 * 설치된 게임 비교 목록을 가져옴.
		 */
		private Exception loadInstalledGames() {
			Exception exception = null;

			try {

				// A new ChallengeProvider is created for each load and kept in the activity field.
				challengeProvider = new ChallengeProvider();

				// Only the other member's number is passed; the logged-in member is not an
				// argument to this call.
				installedGames = challengeProvider.getInstalledGameCompareList(UserInstalledGameActivity.this, memberNo);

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

				// The divider is set here on the success path, after the data has loaded.
				activity.setDivider();

				// 상대와 나의 프로필 이미지 설정
				ImageView myProfilePhotoView1 = (ImageView) mHeaderView.findViewWithTag("nomadMyInfoMyPhotoView");
				// The first header photo shows the member from the intent, and the second shows
				// the logged-in member.
				activity.setProfilePhoto(getApplicationContext(), myProfilePhotoView1, memberNo,true);

				ImageView myProfilePhotoView2 = (ImageView) mHeaderView.findViewWithTag("nomadMyInfoComparePhotoView");
				activity.setProfilePhoto(getApplicationContext(), myProfilePhotoView2, loginMemberNo,true);

				TextView nickNameView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoNickNameTextView");
				nickNameView.setText(nickName);

				// The activity is passed twice, first as the context for the adapter.
				mAdapter = new UserInstalledGameAdapter(activity,
						0, installedGames,activity);
				mListView.setAdapter(mAdapter);

			} catch (Exception e) {
				Log.e(logTag, e.getLocalizedMessage(), e);
				activity.processException(e);
			}
			activity.hideProgress();

			super.onPostExecute(result);
		}

	}

	@Override
    protected void onPause() {
    	super.onPause();
    	// mAdapter stays null until the first successful load, hence the check; the cast holds
    	// because this class only assigns a UserInstalledGameAdapter.
    	if(mAdapter != null ) {
    		((UserInstalledGameAdapter)mAdapter).closeDialog();
    	}

    }
	
}
