/*
 * Shows the signed-in user's own profile screen. onCreate caches localized labels by resource name
 * and finds views by tag. Each onResume either reports an offline error or shows progress and
 * starts ProfileLoadTask. The task fetches the profile and game records off the main thread,
 * checks login, then on the main thread fills the header, ranking, achievement and record rows and
 * calls setListener. The profile, gameDataList and recordLayouts fields are shared by the task,
 * the click listeners and the configuration handler, so setListener and the listeners may only run
 * after a load has succeeded.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 마이정보 액티비티
 * 
 */
public class MyInfoActivity extends MyInfoBaseActivity {
	/**
	 * Also used as the log tag by RecentPlayGameClickListener, so it stays package-visible and
	 * static.
	 */
	static String TAG = "MyInfoActivity";
	private View rootView = null;
	private ListView myInfoListView;
	LinearLayout mainLayout = null;
	ImageView photoView = null;
	TextView nickNameText = null;
	TextView todayCommentText = null;
	TextView onOffText = null;
	ImageView onOffImage = null;

	TextView recentPlayGameText = null;
	TextView nowGameText = null;
	TextView challengeScoreText = null;
	ImageButton goChallengeButton = null;
	TextView rankingNameText = null;
	TextView rankingGradeText = null;
	RelativeLayout goGameRankingLayout = null;
	RelativeLayout goChallengeLayout = null;
	/**
	 * Cached so onConfigurationChanged can put the same text back without reloading.
	 */
	String todayWord = null;
	String repRankingName = null;

	/**
	 * Record rows added to mainLayout by the last load; a new load removes exactly these before
	 * adding fresh rows, so repeated onResume calls do not stack duplicates.
	 */
	List<LinearLayout> recordLayouts = null;
	/**
	 * Outer list is a group of records and inner list holds maps; every map entry becomes one row,
	 * key in the first text view and value in the second.
	 */
	List<List<Map>> gameDataList = null;

	/** 마이정보 */
	AnsGetUserMashupProfile profile = null;
	UserProfileProvider profileProvider = null;

	String connectingText = null;
	String notConnectText = null;
	String noRankingText = null;
	String rankingGradeFormat = null;
	String outGradeRankingText = null;
	String scoreFormat = null;
	String emptyDashText = null;
	private String loadDataText = null;
	String defaultTodayText = null;
	String exitHspAlertText = null;
	String okButtonText = null;
	String cancelButtonText = null;
	private boolean isBusy; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("MYINFO", TAG + " onCreate");

		// Each label is looked up once by its resource name and cached in a field for showResult
		// and the dialogs.
		connectingText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_textview_connecting");
		notConnectText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_textview_not_connect");
		loadDataText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_load_data");
		noRankingText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_textview_no_ranking_no_dot");
		rankingGradeFormat = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_textview_ranking_grade_no_dot");
		outGradeRankingText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_textview_out_grade_ranking_no_dot");
		emptyDashText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_textview_empty_dash");
		scoreFormat = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_score");
		defaultTodayText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_default_today");
		exitHspAlertText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_alert_exit_hsp");
		okButtonText =StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_button_ok");
		cancelButtonText =StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_button_cancel");

		// The layout id is resolved by name within this package and inflated without a parent.
		rootView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_my_info_layout", "layout", getPackageName()), null);
		setCategory((ViewGroup) rootView, 1);
		setContentView(rootView);

		// Views are found by tag, not id; a tag missing from the layout gives null, and the later
		// calls on that view then throw.
		mainLayout = (LinearLayout) rootView.findViewWithTag("nomadMyInfoMyInfoMainLayout");

		photoView = (ImageView) rootView.findViewWithTag("nomadMyInfoMyPhotoView");
		nickNameText = (TextView) rootView.findViewWithTag("nomadMyInfoNickNameTextView");
		todayCommentText = (TextView) rootView.findViewWithTag("nomadMyInfoTodayCommentTextView");
		onOffText = (TextView) rootView.findViewWithTag("nomadMyInfoUserOnOffTextView");
		onOffImage = (ImageView) rootView.findViewWithTag("nomadMyInfoUserOnOffImageView");

		recentPlayGameText = (TextView) rootView.findViewWithTag("nomadMyInfoRecentPlayGame");

		nowGameText = (TextView) rootView.findViewWithTag("nomadMyInfoNowGameTextView");
		challengeScoreText = (TextView) rootView.findViewWithTag("nomadMyInfoChallengeScoreTextView");
		goChallengeButton = (ImageButton) rootView.findViewWithTag("nomadMyInfoGoChallengeButton");
		rankingNameText = (TextView) rootView.findViewWithTag("nomadMyInfoRankingNameTextView");
		rankingGradeText = (TextView) rootView.findViewWithTag("nomadMyInfoRankingGradeTextView");
		goGameRankingLayout = (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoGameRankingLayout");
		goChallengeLayout =  (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoChallenge");
		// Attached here and then removed or re-attached by showResult, depending on whether the
		// profile has a representative ranking.
		goGameRankingLayout.setOnClickListener(rankingClickListener);
		
		TextView titleTextView = (TextView) rootView.findViewWithTag("nomadTopbarTitle");
		titleTextView.setText(StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_title_myinfo"));
		
		profileProvider = new UserProfileProvider();
		recordLayouts = new ArrayList<LinearLayout>();
		// Set here and cleared in onResume as soon as a load is started.
		DataModifyChecker.setMyInfoModify(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("MYINFO", TAG +" onStart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("MYINFO", TAG +" onResume");
		
		// Offline goes straight to processException with no exception object, and no task is
		// started.
		if(!NetworkUtil.isConnectNetwork(getApplicationContext())){
			//네트워크가 끊어져 있을경우 에러로 처리한다.
			processException(null);
		}else{
			try {
				// The progress indicator is hidden again by showResult or onCancelled once the
				// task ends.
				showProgress(loadDataText);
				// execute returns at once, so the two flags below are cleared when loading starts,
				// not when it finishes; coming back from a child activity reloads the profile.
				new ProfileLoadTask().execute();

				DataModifyChecker.setMyInfoModify(false);
				GlobalDataProvider.setIsRefreshMyInfo(false);

			} catch (Exception e) {
				// Only covers failures while starting the task; failures inside the task come back
				// as its result instead.
				hideProgress();
				processException(e);
			}
		}			
	}

	@Override
	protected void onDestroy() {
		Log.i("MYINFO", TAG + " onDestory()");
		// A load may still be running when the activity is destroyed, so the progress indicator is
		// hidden here as well.
		hideProgress();
		DataModifyChecker.finishAll();
		super.onDestroy();
	}

	/**
	 * The result type is the failure itself, null on success. doInBackground fills profile and
	 * gameDataList, and onPostExecute applies them on the main thread.
	 */
	final class ProfileLoadTask extends AsyncTask <Void, Void, Exception >{
		private MyInfoActivity activity;
		
		ProfileLoadTask(){
			super();
			// Keeps the enclosing activity whose fields the task fills.
			this.activity = MyInfoActivity.this;
		}

		@Override
		protected final Exception doInBackground(Void... params) {
			return loadProfile();
		}
		
		@Override
		protected final void onPostExecute(Exception result) {
			showResult(result);
		}
		
		/**
		 * Both provider calls run before the login check. A missing or logged-out instance throws
		 * a bare Exception, so not being logged in is reported exactly like a failed fetch.
		 */
		private Exception loadProfile() {
			Exception retException = null;

			try{
				activity.profile = profileProvider.getUserProfile(gameNo);
				activity.gameDataList = profileProvider.getUserGameDataList(gameNo);
				
				MobileIxrorioImpl impl = MHGContainer.getInstance().getMobileIxrorio();
				if(impl !=null && impl.isLogined())
				{
					// memberNo is stored and also published globally; setProfilePhoto reads it in
					// showResult.
					memberNo = impl.getMemberNo();
					GlobalDataProvider.setMemberNo(memberNo);
				}
				else{
					throw new Exception();
				}		
			}catch(Exception e){
				retException = e;
				// For the bare exception thrown above, the logged message is null.
				Log.e(TAG, e.getLocalizedMessage(), retException);
			}

			return retException;
		}
		
		/**
		 * A non-null result hides progress and hands the error to processException; otherwise the
		 * profile is published globally and every view is bound.
		 */
		private void showResult(Exception result){
			if(result != null){
				//error 처리
				activity.hideProgress();
				activity.processException(result);
				return;
			}
			
			GlobalDataProvider.setUserProfile(activity.profile,activity);
			
			try{
				setProfilePhoto(activity, activity.photoView, memberNo, false);
				nickname = activity.profile.nickname;
				activity.nickNameText.setText(nickname);

				// A punished word, and likewise an empty word, is replaced by defaultTodayText;
				// for example todayWord "" shows defaultTodayText. todayWord and
				// activity.todayWord are the same field, because activity is the enclosing
				// instance.
				if(activity.profile.todayWordPunished == true){
					todayWord = activity.defaultTodayText;
				}else{
					todayWord = activity.profile.todayWord;
					if ("".equals(todayWord)){
						todayWord = activity.defaultTodayText;
					}
				}
				activity.todayCommentText.setText(activity.todayWord);

				// Text, text colour and icon are all chosen by resource name from the online flag.
				if(activity.profile.online == true){
					activity.onOffText.setText(activity.connectingText);
					activity.onOffText.setTextColor(getResources().getColor(getResources().getIdentifier("userOnline","color", getPackageName())));
					Drawable onIcon = getResources().getDrawable(getResources().getIdentifier("nomad_img_user_on","drawable", getPackageName()));
					activity.onOffImage.setImageDrawable(onIcon);

				}else{
					activity.onOffText.setText(activity.notConnectText);
					activity.onOffText.setTextColor(getResources().getColor(getResources().getIdentifier("userOffline","color", getPackageName())));
					Drawable offIcon = getResources().getDrawable(getResources().getIdentifier("nomad_img_user_off","drawable", getPackageName()));
					activity.onOffImage.setImageDrawable(offIcon);
				}

				activity.recentPlayGameText.setText(activity.profile.recentlyPlayedGameName);

				activity.nowGameText.setText(activity.profile.gameName);
				int repRankingGrade =  activity.profile.repRankingGrade;
				boolean hasRepRanking = activity.profile.hasRepRanking;
				repRankingName =  activity.profile.repRankingName;
				// Without a representative ranking the row is hidden and made unclickable.
				// Otherwise it is re-enabled, so a later reload can bring it back.
				if(hasRepRanking == false){
					activity.goGameRankingLayout.setOnClickListener(null);
					activity.goGameRankingLayout.setVisibility(View.GONE);
					activity.rankingNameText.setText("");
				}else{
					activity.goGameRankingLayout.setOnClickListener(rankingClickListener);
					activity.goGameRankingLayout.setVisibility(View.VISIBLE);
					activity.rankingNameText.setText(repRankingName);

					// Grade 0 shows noRankingText. A grade below RANKING_UPPER_BOUND shows the
					// number with rankingGradeFormat appended by concatenation, not String.format;
					// grade 3 gives "3" followed by that text. Any larger grade shows
					// outGradeRankingText.
					if(repRankingGrade == 0){
						activity.rankingGradeText.setText(noRankingText);
					}else if(repRankingGrade < MyInfoConstants.RANKING_UPPER_BOUND){
						activity.rankingGradeText.setText(repRankingGrade+ rankingGradeFormat );
					}else {
						activity.rankingGradeText.setText(activity.outGradeRankingText);
					}
				}
				
				int achieveTotalScore = activity.profile.achieveTotalScore;
				int achieveCount = activity.profile.achieveCount;
				Log.i("achieveCount" , "achieveCount :: " + achieveCount );
				// With no achievements, a dash is shown and the challenge button and row are
				// disabled. Otherwise the total is concatenated with scoreFormat, so 120 gives
				// "120" followed by scoreFormat.
				if(achieveCount ==0){
					activity.challengeScoreText.setText(activity.emptyDashText);
					activity.goChallengeButton.setVisibility(View.GONE);
					activity.goChallengeLayout.setOnClickListener(null);
				}else{
					activity.challengeScoreText.setText(achieveTotalScore + activity.scoreFormat);
					activity.goChallengeButton.setVisibility(View.VISIBLE);
					activity.goChallengeLayout.setOnClickListener(challengeClickListener);
				}
				
				// A null list leaves the rows from an earlier load in place.
				if(activity.gameDataList != null){
					if(recordLayouts != null && recordLayouts.size() > 0){
						for(LinearLayout ll : recordLayouts){
							activity.mainLayout.removeView(ll);
						}
						recordLayouts.clear();
					}
					
					// Holds the group image of the last row built. Each new row hides its image,
					// and the start of the next group re-shows the image of the previous group's
					// last row. With groups [[{a:1}],[{b:2}]], row a is hidden then shown when the
					// second group starts, and row b stays hidden, so images appear only between
					// groups.
					ImageView imgImageGroupView = null;
					Iterator<List<Map>> it = activity.gameDataList.iterator();

					while (it.hasNext()) {
						if (imgImageGroupView != null) {
							imgImageGroupView.setVisibility(View.VISIBLE);
						}
						
						List<Map> recordGroup = it.next();
						Iterator<Map> itrator = recordGroup.iterator();

						while (itrator.hasNext()) {
							Map<String, String> dataMap = itrator.next();
							Set set = dataMap.entrySet();
							Iterator obIter = set.iterator();
							// A map with two entries yields two rows, in the map's own iteration
							// order.
							while (obIter.hasNext()) {
								Map.Entry me = (Map.Entry) obIter.next();
								LinearLayout rlayout = (LinearLayout) getLayoutInflater().inflate(
										getResources().getIdentifier("nomad_myinfo_my_info_record",
												"layout", getPackageName()), null);

								TextView recode1TextView = (TextView) rlayout
										.findViewWithTag("nomadMyInfoTextView1");
								TextView recode2TextView = (TextView) rlayout
										.findViewWithTag("nomadMyInfoTextView2");
								imgImageGroupView = (ImageView) rlayout
										.findViewWithTag("nomadMyInfoImageGroupView");

								if (imgImageGroupView != null) {
									imgImageGroupView.setVisibility(View.GONE);
								}

								if (recode1TextView != null) {
									// Keys and values are cast to String; anything else throws
									// ClassCastException, which the catch below reports through
									// processException.
									recode1TextView.setText((String) me.getKey());
								}

								if (recode2TextView != null) {
									recode2TextView.setText((String) me.getValue());
								}

								recordLayouts.add(rlayout);
								// Rows are appended after the children already in mainLayout.
								mainLayout.addView(rlayout);
							}
						}
					}
				}
				
				// Must follow the binding above because setListener reads profile.
				setListener();
			}catch(Exception e){
				Log.e(TAG, e.getLocalizedMessage(), e);
				activity.hideProgress();
				activity.processException(e);
			}finally{
				activity.hideProgress();
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected final void onCancelled() {
			super.onCancelled();
			activity.hideProgress();
		}
	}

	/**
	 * Created during field initialisation with this activity. rankingClickListener is also
	 * re-attached by showResult.
	 */
	private View.OnClickListener rankingClickListener = new GameRankingClickListener(this);

	View.OnClickListener challengeClickListener = new ChallengeClickListener(this);

	
	/**
	 * Runs after each successful load and replaces the click handlers set by the previous load.
	 * Detail info and installed games check the network first and show an error alert when
	 * offline. The recommend button starts its activity without a check.
	 */
	public void setListener() {
		final MyInfoActivity activity = this;
		
		RelativeLayout goMyDetailInfo = (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoMyDetailInfo");
		goMyDetailInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(NetworkUtil.isConnectNetwork(getApplicationContext())){
					Intent intent = new Intent(getApplicationContext(), MyDetailInfoActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the
					// task and clears the activities above it instead of stacking a new copy;
					// hideGNB is passed on to it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("hideGNB",hideGNB);
					startActivityForResult(intent, MyInfoConstants.INTENT_MY_DETAIL_INFO);
				}else{

					// Kept in popupDialog, where the base activity can reach the open alert.
					popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
					return;
				}
			}
		});

		RelativeLayout goInstalledGame = (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoInstalledGame");
		goInstalledGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(NetworkUtil.isConnectNetwork(getApplicationContext())){
					Intent intent = new Intent(getApplicationContext(), InstalledGameAcivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("hideGNB",hideGNB);
					startActivityForResult(intent, MyInfoConstants.INTENT_INSTALLED_GAME);
				}else{

					popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
					return;
				}
			}
		});

		Button btnRecommedAnotherFriend = (Button) rootView.findViewWithTag("nomadMyInfoRecommedAnotherFriendButton");
		btnRecommedAnotherFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), RecommendAnotherActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("hideGNB", hideGNB);
				startActivityForResult(intent, MyInfoConstants.INTENT_RECOMMEND_ANOTHER);
			}

		});

		// When recentlyPlayedGameNo is 99, the arrow is hidden and the recent-game row gets no new
		// click handler.
		if(profile.recentlyPlayedGameNo == 99){
			ImageButton btn = (ImageButton)rootView.findViewWithTag("nomadMyInfoRecentArrow");
			if(btn != null){
				btn.setVisibility(View.INVISIBLE);
			}
		}else{
			RelativeLayout goGameApp = (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoRecentPlayGameApp");
			// The listener reads profile when tapped, so it sees the data from the latest load.
			goGameApp.setOnClickListener(new RecentPlayGameClickListener(this));
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MyInfoConstants.INTENT_MY_DETAIL_INFO:
			if (resultCode == RESULT_OK) {

			} else if (resultCode == MyInfoConstants.INTENT_LOGOUT) {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	 @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		nickNameText.setText(nickname);
		todayCommentText.setText(todayWord);
	}
}
