/*
 * Profile screen for one member. onCreate caches localized texts looked up by resource name and
 * finds every view by tag. The first qualifying onStart then either shows a network error that
 * closes the screen, or starts ProfileLoadTask and wires the navigation rows through setListener.
 * ProfileLoadTask fetches the profile, the per-game records and the phonebook name off the main
 * thread into activity fields. applyProfile then renders them and picks the friend, block and
 * message listeners from the relation type. Fields such as recentPlayedGameNo, gameInfoProvider,
 * the alert texts and popupDialog are also read at tap time by separate listener classes like
 * RecentGameClickListener.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.util.android.EncryptUtil;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.contact.Contact;
import com.ixrorio.nomad.provider.ContactProvider;
import com.ixrorio.nomad.provider.GameInfoProvider;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhn.ixrorio.android.nomad.myinfo.provider.GameUserDataProvider;
import com.nhn.ixrorio.android.nomad.myinfo.provider.RankingProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Shows another member's profile, picked by the "memberNo" extra. The profile is reloaded from the
 * server on every resume unless a load is still running, and the screen is rebuilt from the result.
 */
public class UserInfoActivity extends MyInfoBaseActivity {

	/**
	 * Log tag shared with RecentGameClickListener, which logs under the same name.
	 */
	static String logTag = "UserInfoActivity";

	// 사용자 정보
	LinearLayout contentLayout = null;  // 사용자 정보
	ImageView photoView = null;  // 사용자 이미지
    TextView nickNameView = null;;  // 사용자 별명
    TextView contactNameView = null; // 전화번호부 저장 이름
    TextView todayCommentView = null;  // 오늘 나의 한마디
    TextView onOffTextView = null; // 사용자 접속 상태
    ImageView onOffImageView = null; // 접속 이미지
    TextView recentGameView = null; // 최근 플레이 한 게임 이름
    Button addFriendButton = null; // 친구 신청 버튼
    Button blockButton = null; // 차단 버튼
    Button gameMessageButton = null; // 쪽지 보내기 버튼
    /**
     * Both are captured in onCreate before any render changes the button, so the relationType 0
     * branch can restore the original look after an earlier load disabled it.
     */
    private Drawable addFriendBackground = null; // 친구 신청 버튼 기본 배경
    private ColorStateList addFriendTextColors = null; // 친구 신청 버튼 기본 글자색
    // 'xx'님은 지금
    TextView nowGameView = null; // 지금 접속 된 게임 이름
    TextView challengeScoreView = null; // 달성 점수 텍스트뷰
    ImageButton goChallengeButton = null; // 도전 장 보내기 버튼
    // 대표 랭킹
    TextView rankingNameView = null; // 랭킹 이름
    TextView rankingGradeView = null; // 내 등수
    /**
     * This is the same view that setListener later finds by the same tag as rankingArrowButton, so
     * listeners set under either name replace each other on one view.
     */
    RelativeLayout gameRankingLayout = null; // 게임 랭킹 정보 Layout
    RelativeLayout goChallengeLayout = null; // 도전장 이동 Layout

    /**
     * userNickName and contactName are written by loadProfile off the main thread and todayWord by
     * applyProfile; onConfigurationChanged sets the three views again from these fields.
     */
    String userNickName = null;  // 사용자 별명
    String todayWord = null;  // 오늘한마디
    String contactName = null; // 전화번호부 저장 이름
    String repRankingName = null; // 랭킹 이름
    /**
     * Compared with myMemberNo in applyProfile; when the two are equal, the friend, message and
     * block buttons are disabled.
     */
    long memberNo = 0;  // 사용자 넘버
    /**
     * Starts empty and keeps the last unmasked number across reloads; loadProfile only overwrites
     * it when phoneNo is neither empty nor "0".
     */
    private String phoneNumber = ""; // 전화번호부 전화번호
    private View rootView;

    /**
     * Copied from the profile in applyProfile. RecentGameClickListener reads it at tap time, so
     * before the first load completes it still holds 0.
     */
    int recentPlayedGameNo = 0; // 최근 플레이 게임 번호
    /**
     * Replaced by every load and handed to GlobalDataProvider. The ranking-compare listener also
     * reads its gameName at tap time.
     */
    AnsGetUserMashupProfile profile = null; // 사용자 프로파일
    /**
     * Rows that the last render added to contentLayout, kept so the next render can remove exactly
     * those before adding new ones.
     */
    List<LinearLayout> recordViews = null;  // 사용자 레코드 뷰
    /**
     * Each inner list is one group. Every entry of every map in it becomes one label/value row,
     * and a separator marks where a group ends.
     */
    List<List<Map>> gameDataList = null;  // 해당 게임 사용자 기록
    private UserProfileProvider userProfileProvider = new UserProfileProvider();  // 사용자 프로파이더
    /**
     * Guards against overlapping loads: a new task starts only when this is null or the previous
     * task has finished.
     */
    private ProfileLoadTask profileLoadTask = null; // 진행 중인 프로필 로딩 태스크

    private RankingProvider rankingProvider = new RankingProvider();
    /**
     * Read by RecentGameClickListener to map recentPlayedGameNo to a GameBrief.
     */
    GameInfoProvider gameInfoProvider = new GameInfoProvider();

    /**
     * Relation to the viewed member as sent with the profile. applyProfile handles 0, 1 and 2 and
     * leaves the friend and block buttons untouched for any other value.
     */
    byte relationType = 0; // 관계 타입

    /**
     * Logged-in member's number, taken from the session in applyProfile on every successful load.
     */
    long myMemberNo = 0; // 사용자 회원 번호

    // 텍스트 리소스
    String okText = null;
    String cancelText = null;
    private String alarmTitle = null;
    private String loadingText = null;
    String connectingText;
	String notConnectText;
	String contactNameLabel;
	String emptyTodayComment;
	String emptyDash;
	String blockRemoveText;
	String scoreSuffix;
	String noRankingText;
	String rankingGradeSuffix;
	String outGradeRankingText;
	String blockText;
	String friendAddedText;
	String addFriendText;
	String addFriendAlert;
	String maxFriendAlert;
	String addFriendSuccessAlert;
	String addFriendFailAlert;
	String addBlockAlert;
	String alarmDialogTitle;
	String maxBlockAlert;
	String blockSuccessAlert;
	String blockFailAlert;
	String removeBlockSuccessAlert;
	String removeBlockFailAlert;
	String exitHspAlert;
	String exitOtherGameAlert;
	String exitAppStoreAlert;
	String confirmText;
	String dismissText;
    String defaultToday;

    /**
     * Every text and view is resolved by name at runtime through getIdentifier and
     * findViewWithTag. A missing tag yields null, and the views dereferenced here (title,
     * add-friend button, ranking layout) then throw at once, so the layout's tags must match these
     * strings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MYINFO", logTag + " onCreate");

        // 텍스트 초기화
        okText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_ok");
        cancelText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_cancel");
        alarmTitle = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_alarm");
        loadingText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
        scoreSuffix = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_score");
        connectingText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_textview_connecting");
        notConnectText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_textview_not_connect");
        noRankingText = StringUtil.getFormatString(getApplicationContext(),"nomad_myinfo_textview_no_ranking_no_dot");
        rankingGradeSuffix = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_ranking_grade_no_dot");
        outGradeRankingText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_out_grade_ranking_no_dot");
        emptyDash = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_empty_dash");
        blockRemoveText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_block_remove");
        contactNameLabel = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_my_address_regist_name");
        emptyTodayComment = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_empty_regist_today_comment");
        blockText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_block");
        friendAddedText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_friend_added");
        addFriendText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_add_friend");
        addFriendAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_add_user_friend_list");
        maxFriendAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_max_friend_list");
        addFriendSuccessAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_succes_add_user_friend_list");
        addFriendFailAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_fail_add_user_friend_list");
        addBlockAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_add_block_user_list");
        alarmDialogTitle = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_alarm");
        maxBlockAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_max_block_list");
        blockSuccessAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_success_block_user_list");
        blockFailAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_fail_block_user_list");
        removeBlockSuccessAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_remove_block_user_list");
        removeBlockFailAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_fail_remove_block_user_list");
        exitHspAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_exit_hsp");
        exitAppStoreAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_exit_and_excute_appstore");
        exitOtherGameAlert = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_exit_and_excute_othergame");
        // confirmText and dismissText read the same keys as okText and cancelText; the listener
        // classes use confirmText and dismissText.
        confirmText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_ok");
        dismissText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_cancel");
        defaultToday = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_default_today");

        // 유저 넘버 가져오기
        if(getIntent() != null && getIntent().getExtras() != null) {
        	// Bundle.getLong yields 0 when the key is absent, so memberNo is 0 both without extras
        	// and without this key.
        	memberNo = this.getIntent().getExtras().getLong("memberNo");
            Log.d(logTag, "========callUserInfo memberNo : " + memberNo);
        }

        // Kept in a field because setListener and applyProfile look up further views in it by tag.
        rootView = getLayoutInflater()
        	.inflate(this.getResources().getIdentifier("nomad_myinfo_user_info_layout", "layout", getPackageName()), null);
        this.setCategory((ViewGroup) rootView, 1);
        this.setContentView(rootView);

        TextView topbarTitle = (TextView) rootView.findViewWithTag("nomadTopbarTitle");
        topbarTitle.setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_userinfo"));
        contentLayout = (LinearLayout) rootView.findViewWithTag("nomadMyInfoUserMainLayout");  // 사용자 정보
        photoView = (ImageView) rootView.findViewWithTag("nomadMyInfoMyPhotoView");  // 사용자 이미지
        nickNameView = (TextView) rootView.findViewWithTag("nomadMyInfoNickNameTextView");  // 사용자 별명
        contactNameView = (TextView) rootView.findViewWithTag("nomadMyInfoContactNameTextView"); // 전화번호부 저장 이름
        todayCommentView = (TextView) rootView.findViewWithTag("nomadMyInfoTodayCommentTextView");  // 오늘 나의 한마디
        onOffTextView = (TextView) rootView.findViewWithTag("nomadMyInfoUserOnOffTextView"); // 사용자 접속 상태
        onOffImageView = (ImageView) rootView.findViewWithTag("nomadMyInfoUserOnOffImageView"); // 접속 이미지
        recentGameView = (TextView) rootView.findViewWithTag("nomadMyInfoRecentPlayGame"); // 최근 플레이 한 게임 이름
        addFriendButton = (Button) rootView.findViewWithTag("nomadMyInfoAddFriendButton"); // 친구 신청 버튼
        blockButton = (Button) rootView.findViewWithTag("nomadMyInfoBlockButton"); // 차단 버튼
        addFriendBackground = addFriendButton.getBackground();
        addFriendTextColors = addFriendButton.getTextColors();
        goChallengeLayout = (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoChallenge");    // 도전장 이동 layout
        gameMessageButton = (Button) rootView.findViewWithTag("nomadMyInfoGameMessageButton"); // 쪽지 보내기 버튼
        // 'xx'님은 지금
        nowGameView = (TextView) rootView.findViewWithTag("nomadMyInfoNowGameTextView"); // 지금 접속 된 게임 이름
        challengeScoreView = (TextView) rootView.findViewWithTag("nomadMyInfoChallengeScoreTextView"); // 달성 점수 텍스트뷰
        goChallengeButton = (ImageButton) rootView.findViewWithTag("nomadMyInfoGoChallengeButton"); // 도전 장 보내기 버튼
        // 대표 랭킹
        rankingNameView = (TextView) rootView.findViewWithTag("nomadMyInfoRankingNameTextView"); // 랭킹 이름
        rankingGradeView = (TextView) rootView.findViewWithTag("nomadMyInfoRankingGradeTextView"); // 내 등수
        gameRankingLayout = (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoGameRankingLayout"); // 게임 랭킹 정보 Layout
        // setListener later puts a different listener on this same view, replacing this one.
        // applyProfile removes it when there is no ranking and puts setListener's back when there is.
        gameRankingLayout.setOnClickListener(gameRankingClickListener);
        // Created once here; applyProfile clears and refills this same list on every render
        // instead of replacing it.
        recordViews = new ArrayList<LinearLayout>();
    }

    /**
     * The body runs only while isInitial is true and isCreate is false. Setting isCreate after
     * starting the load keeps later onStart calls from starting the load or wiring listeners
     * again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("MYINFO", logTag + " onStart");

        if(this.isInitial == true && this.isCreate == false) {
            AlertDialog.Builder alertBuilder = null;

            try {
                // 네트워크 커넥션 체크
                if (!NetworkUtil.isConnectNetwork(this.getApplicationContext())) {
                    // Offline: both the OK button and cancelling the alert finish the activity.
                    // isCreate stays false, so a later onStart checks the network again.
                    alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle(alarmTitle);
                    alertBuilder.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
                    final UserInfoActivity activity = this;
                    alertBuilder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        public final void onClick(final DialogInterface dialog, final int which) {
                            activity.finish();
                            dialog.dismiss();
                        }
                    });
                    // 취소
                    alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public final void onCancel(final DialogInterface dialog) {
                            activity.finish();
                            dialog.dismiss();
                        }
                    });
                } else {
                    // 'xx'님의 프로파일 정보 가져오기
                    showProgress(loadingText);
                    // onResume starts no second load while this one is still running.
                    profileLoadTask = new ProfileLoadTask();
                    profileLoadTask.execute();
                    this.isCreate = true;

                    // 이벤트 등록
                    setListener();
                    return;
                }
            } catch(final Exception e) {
                // Returning here also skips showing any alert below.
                this.processException(e);
                return;
            }

            // Reached only on the offline path; a failure to show the dialog is swallowed.
            try {
                popupDialog = alertBuilder.show();
            } catch(final Exception e) {
            }
        }

    }

    @Override
	protected void onResume() {
		super.onResume();
		// Runs after every onStart, including the first, so each return to this screen starts a
		// new profile load unless the previous one is still running.
		if(this.popupDialog != null && popupDialog.isShowing() == true) {
			this.popupDialog.dismiss();
		}
		this.addFriendButton.setPressed(false);
		this.gameMessageButton.setPressed(false);

        // 사용자 프로파일 불러오기
        if(profileLoadTask == null || profileLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
            showProgress(loadingText);
            profileLoadTask = new ProfileLoadTask();
            profileLoadTask.execute();
        }
	}

    /**
     * Attaches click handlers to the detail, recent-game, installed-game and ranking rows. Each of
     * these handlers checks the network first and shows an error alert instead of navigating when
     * offline.
     */
    public void setListener() {
    	final UserInfoActivity activity = this;
    	// 사용자 상세 정보 이동 버튼
    	RelativeLayout goUserInfoLayout = (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoUserDetailInfo");  // 사용자 상세 정보 Layout
    	goUserInfoLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View arg0) {
                // 네트워크 커넥션 체크
                if(!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
                    popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
                    return;
                }

                final Intent intent = new Intent(activity.getApplicationContext(), UserDetailInfoActivity.class);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("userNickName", userNickName);
                intent.putExtra("hideGNB", hideGNB);
                // With FLAG_ACTIVITY_CLEAR_TOP, if the target screen is already in the task, the
                // screens above it are closed instead of a new copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 42);
            }
    	});

        // 최근 플레이 이동 버튼
        if(recentPlayedGameNo == 99) {
        	ImageButton arrowButton = (ImageButton)rootView.findViewWithTag("nomadMyInfoRecentArrow");
        	if(arrowButton != null) {
        		arrowButton.setVisibility(View.INVISIBLE);
        	}
        	
        } else {
        	RelativeLayout recentGameLayout = (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoRecentGame");  // 최근 플레이 Layout
            recentGameLayout.setOnClickListener(new RecentGameClickListener(this));            
        }        

        // 설치된 게임 이동 버튼
        RelativeLayout installedGameLayout = (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoInstalledGame");  // 설치된 게임 Layout
        installedGameLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View arg0) {
                // 네트워크 커넥션 체크
                if(!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
                    popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
                    return;
                }

                final Intent intent = new Intent(activity.getApplicationContext(), UserInstalledGameActivity.class);
                intent.putExtra("userMemberNo", memberNo);
                intent.putExtra("userNickName", userNickName);
                intent.putExtra("hideGNB", hideGNB);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 42);
            }
        });

        // 게임 랭킹 정보 보기
        RelativeLayout rankingArrowButton = (RelativeLayout) rootView.findViewWithTag("nomadMyInfoGoGameRankingLayout");
        // The listener is also stored in rankingCompareClickListener so that applyProfile can
        // attach it again after it has cleared the row's listener.
        rankingArrowButton.setOnClickListener(rankingCompareClickListener = new View.OnClickListener() {
            public final void onClick(final View arg0) {
                // 네트워크 커넥션 체크
                if(!NetworkUtil.isConnectNetwork(activity.getApplicationContext())) {
                    popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
                    return;
                }

                final Intent intent = new Intent(activity.getApplicationContext(), UserGameRankingCompareActivity.class);
                intent.putExtra("gameNo", gameNo);
                // Reads profile.gameName at tap time, so it depends on a load having completed.
                intent.putExtra("gameName", profile.gameName);
                intent.putExtra("userInfo", true);
                intent.putExtra("userMemberNo", memberNo);
                intent.putExtra("userNickName", userNickName);
                intent.putExtra("hideGNB", hideGNB);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 44);
            }
        });

    }

	/**
	 * These listener objects are built during field initialization, before onCreate, and each
	 * receives this activity; applyProfile attaches or detaches them according to the loaded
	 * profile.
	 */
	View.OnClickListener goChallengeClickListener = new ChallengeCompareClickListener(this);

	/**
     * 친구 신청 리스너 정의
     */
	View.OnClickListener friendClickListener = new AddFriendClickListener(this);

    /**
     * 차단 리스너 정의
     */
    View.OnClickListener blockClickListener = new FriendRelationClickListener(this);
    /**
     * Attached to the block button instead of blockClickListener when relationType is 2.
     */
    View.OnClickListener removeBlockClickListener = new FriendDeleteClickListener(this);

    /**
     * 게임메시지 리스너 정의
     */
    View.OnClickListener gameMessageClickListener = new ChatClickListener(this);


    /**
     * 게임 랭킹 보기 클릭 리스너
     */
    private View.OnClickListener gameRankingClickListener = new RankingInfoClickListener(this);

    /**
     * 랭킹 비교 이동 리스너 (setListener 에서 등록)
     */
    private View.OnClickListener rankingCompareClickListener = null;

    /**
     * Android calls this instead of recreating the activity only for configuration changes the
     * manifest declares as handled. The view fields then keep their state, and only these three
     * texts are set again from the cached fields.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 레이트 아웃 범위내에서 텍스트 변경
        super.onConfigurationChanged(newConfig);
        nickNameView.setText(userNickName);
        todayCommentView.setText(todayWord);
        contactNameView.setText(contactNameLabel + " : " + contactName);
    }

	/**
     * 프로필 로딩 태스크
     */
    final class ProfileLoadTask extends AsyncTask {
        /**
         * As an inner class the task reaches activity fields directly; this handle is used for the
         * base-class calls hideProgress and processException.
         */
        final UserInfoActivity activity = UserInfoActivity.this;

        /**
         * Runs loadProfile on a worker thread. The result is null on success or the Exception that
         * stopped the load, which onPostExecute casts back for applyProfile.
         */
        @Override
        protected final Object doInBackground(final Object[] params) {
            return this.loadProfile();
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            activity.hideProgress();
        }

        @Override
        protected final void onPostExecute(final Object result) {
            this.applyProfile((Exception)result);
        }

        /**
         * <pre>
         * 사용자 프로파일 정보를 가져옴.
         * </pre>
         */
        private Exception loadProfile() {
            // loadProfile writes profile, userNickName, relationType, gameDataList, phoneNumber
            // and contactName straight into activity fields from the worker thread; AsyncTask
            // makes these writes visible to onPostExecute on the main thread.
            ContactProvider contactProvider;
            try {
                // A null profile throws at the next dereference and the exception is returned, so
                // applyProfile reports it instead of rendering.
                profile = userProfileProvider.getUserProfile(memberNo, gameNo);
                new GameUserDataProvider();
                userNickName = profile.nickname;  // 사용자 별명
                relationType = profile.relationType; // 관계 타입

                gameDataList = userProfileProvider.getUserGameDataList(gameNo, memberNo);

                // Integer.parseInt throws for text that is not a decimal int or lies outside its
                // range, e.g. "12ab" or "3000000000"; the catch below returns that exception and
                // the whole load fails.
                if(!profile.phoneNo.equals("") && !profile.phoneNo.equals("0")) {
                    phoneNumber = EncryptUtil.unmaskPhoneNumber(Integer.parseInt(profile.phoneNo), AppUtil.getLocale());
                }
                // A null unmasking result counts as success: the contact lookup is skipped and
                // contactName keeps whatever the previous load left.
                if(phoneNumber == null) {
                    return null;
                }
                contactProvider = new ContactProvider();
			} catch(final Exception e) {
                Log.e(logTag, e.getLocalizedMessage(), e);
                return e;
            } // @try/catch

            // The phonebook lookup has its own try, so any failure there leaves contactName
            // unchanged and the load still succeeds.
            try {
                // 전화번호부에서 이름 가져오기
                Contact contact = contactProvider.getEncryptContact(getApplicationContext(), String.valueOf(phoneNumber));
                if(contact != null) {
                    contactName = contact.getName();
                }
            } catch(Exception ex) {
            	
            } // @try/catch

            return null;
        }

        /**
         * <pre>
         * 프로파일 정보를 처리.
         * </pre>
         *
         * @param exception
         *            프로파일 로딩 중 발생한 예외.
         */
        private void applyProfile(final Exception exception) {
            // Runs on the main thread. A load failure only hides the progress and passes the
            // exception to processException; nothing on screen changes.
            if(exception != null) {
                activity.hideProgress();

                activity.processException(exception);
            } else {
                // 전역변수에 사용자 프로파일 정보 저장
                GlobalDataProvider.setUserProfile(profile, activity);
                // 세션에서 내회원 번호 가져오기
                MobileIxrorioImpl mhgMobile = MHGContainer.getInstance().getMobileIxrorio();
                // GlobalDataProvider has already stored the profile at this point. A missing or
                // logged-out session stops rendering: the alert is opened and the activity
                // finished in the same step.
                if(mhgMobile == null || mhgMobile.isLogined() == false){
                    activity.hideProgress();
                    activity.popupDialog = AlertUtil.openAlert(activity, NomadConstants.ERROR_MSG_SENDDATA);
                    activity.finish();
                    return ;
                }
                // Refreshed on every load, before the own-profile comparison below.
                myMemberNo = mhgMobile.getMemberNo();

                // 사용자 정보
                try {
                    // 사용자 이미지 처리
                    MyInfoBaseActivity.setProfilePhoto(getApplicationContext(), photoView, memberNo, true);
                    // 별명 처리
                    nickNameView.setText(userNickName);
                    // 전화번호부 저장 이름
                    if(contactName != null && contactName.length() > 0) {
                        // 닉네임의 두자리 위로 하도록
                        contactNameView.setText(contactNameLabel + " : " + contactName);
                        ((RelativeLayout.LayoutParams)nickNameView.getLayoutParams()).topMargin = 7;
                        // The nickname's top margin, in pixels on its existing LayoutParams, is 7
                        // in this branch and 16 when the contact line is GONE.
                        contactNameView.setVisibility(View.VISIBLE);
                    } else {
                        // 전화번호부 저장 이름을 보이지 않도록함.
                    	// 닉네임 위로 한자리 위로 하도록
                        ((RelativeLayout.LayoutParams)nickNameView.getLayoutParams()).topMargin = 16;
                        contactNameView.setVisibility(View.GONE);
                    }
                    // 오늘의 한마디
                    if(!profile.todayWordPunished) {
                        todayWord = profile.todayWord;
                        // A punished comment, one equal to the default text, or an empty one all
                        // show emptyTodayComment; a null todayWord matches neither check and is
                        // shown as it is.
                        if(defaultToday.equals(todayWord) || "".equals(todayWord)) {
                            todayWord = emptyTodayComment;
                        }
                    } else {
                        todayWord = emptyTodayComment;
                    }
                    todayCommentView.setText(todayWord);
                    // 접속 여부(온라인/오프라인)
                    if(profile.online == true) {
                        onOffTextView.setText(connectingText);
                        // Colors and drawables are found by resource name. An unknown name gives
                        // identifier 0, the lookup then throws, and the surrounding catch passes
                        // the error to processException.
                        onOffTextView.setTextColor(getResources().getColor(getResources().getIdentifier("userOnline", "color", getPackageName())));
                        Drawable onImg = getResources().getDrawable(getResources().getIdentifier("nomad_img_user_on", "drawable", getPackageName()));
                        onOffImageView.setImageDrawable(onImg);
                    } else {
                        onOffTextView.setText(notConnectText);
                        onOffTextView.setTextColor(getResources().getColor(getResources().getIdentifier("userOffline", "color", getPackageName())));
                        Drawable offImg = getResources().getDrawable(getResources().getIdentifier("nomad_img_user_off", "drawable", getPackageName()));
                        onOffImageView.setImageDrawable(offImg);
                    }
                    // For 99 the recent-game text is blanked and the arrow is dereferenced
                    // directly, so a layout without the arrow tag throws here, unlike the
                    // null-checked lookup in setListener.
                    if(profile.recentlyPlayedGameNo == 99) {
                    	recentGameView.setText("");
                    	rootView.findViewWithTag("nomadMyInfoRecentArrow").setVisibility(View.GONE);
                    } else {
                    	recentGameView.setText(profile.recentlyPlayedGameName);
                    }
                    Log.i(logTag, "UserInfoActivity recentlyPlayedGameName : " + profile.recentlyPlayedGameName);
                    Log.i(logTag, "UserInfoActivity gameName : " + profile.gameName);

                    // 최근 플레이 게임의 번호
                    recentPlayedGameNo = profile.recentlyPlayedGameNo;
                    // 'xx'님은 지금
                    nowGameView.setText(profile.gameName);
                    // 본인의 정보를 보는 경우 친구신청/차단/쪽지 비활성화
                    if (myMemberNo == memberNo) {
                        // 친구신청 비활성화
                        addFriendButton.setTextColor(getResources().getColor(getResources().getIdentifier("buttonDiableText", "color", getPackageName())));
                        // Own profile: all three buttons get the disabled look and are disabled;
                        // their listeners are left as they were.
                        addFriendButton.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("btn_page_disable", "drawable", getPackageName())));
                        addFriendButton.setEnabled(false);

                        //쪽지보내기 비활성화
                        gameMessageButton.setTextColor(getResources().getColor(getResources().getIdentifier("buttonDiableText", "color", getPackageName())));
                        gameMessageButton.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("btn_page_disable", "drawable", getPackageName())));
                        gameMessageButton.setEnabled(false);

                        //차단 비활성화
                        blockButton.setTextColor(getResources().getColor(getResources().getIdentifier("buttonDiableText", "color", getPackageName())));
                        blockButton.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("btn_page_disable", "drawable", getPackageName())));
                        blockButton.setEnabled(false);
                    } else {
                        // 친구 관계 처리
                        if(relationType == 0) {
                            // Relation 0 restores the look captured in onCreate and enables the
                            // button again, undoing a disabled state left by an earlier render.
                            addFriendButton.setTextColor(addFriendTextColors);
                            addFriendButton.setBackgroundDrawable(addFriendBackground);
                            addFriendButton.setText(addFriendText);
                            addFriendButton.setEnabled(true);
                            addFriendButton.setOnClickListener(friendClickListener);
                            blockButton.setText(blockText);
                            blockButton.setOnClickListener(blockClickListener);
                        } else if(relationType == 1) {
                            // Relation 1 shows friendAddedText on a disabled add button with no
                            // listener; the block button keeps blockClickListener.
                            addFriendButton.setTextColor(getResources().getColor(getResources().getIdentifier("buttonDiableText", "color", getPackageName())));
                            addFriendButton.setBackgroundDrawable(getResources().getDrawable(
                                    getResources().getIdentifier("btn_page_disable", "drawable", getPackageName())
                            ));
                            addFriendButton.setText(friendAddedText);
                            addFriendButton.setOnClickListener(null);
                            addFriendButton.setEnabled(false);
                            blockButton.setText(blockText);
                            blockButton.setOnClickListener(blockClickListener);
                        } else if(relationType == 2) {
                            // Relation 2 disables the add button and gives the block button
                            // blockRemoveText and removeBlockClickListener.
                            addFriendButton.setTextColor(getResources().getColor(getResources().getIdentifier("buttonDiableText", "color", getPackageName())));
                            addFriendButton.setBackgroundDrawable(getResources().getDrawable(
                                    getResources().getIdentifier("btn_page_disable", "drawable", getPackageName())
                            ));
                            addFriendButton.setOnClickListener(null);
                            addFriendButton.setEnabled(false);
                            addFriendButton.setText(addFriendText);
                            blockButton.setText(blockRemoveText);
                            blockButton.setOnClickListener(removeBlockClickListener);
                        }
                        // 쪽지
                        gameMessageButton.setOnClickListener(gameMessageClickListener);
                    }
                    // 달성 점수
                    final int calAchieveScore = profile.achieveTotalScore;
                    // With an achieveCount of 0 the score shows emptyDash and the row stops
                    // reacting to taps. Otherwise a total of 1200, for example, shows as 1200
                    // followed by scoreSuffix.
                    if(profile.achieveCount == 0) {
                        challengeScoreView.setText(emptyDash);
                        goChallengeButton.setVisibility(View.GONE);
                        goChallengeLayout.setOnClickListener(null);
                    } else {
                        challengeScoreView.setText(calAchieveScore + scoreSuffix);
                        goChallengeButton.setVisibility(View.VISIBLE);
                        goChallengeLayout.setOnClickListener(goChallengeClickListener);
                    }
                    // 대표 랭킹 처리
                    // 해당 게임 기준으로 등수와 이름 가져오기
                    int repRankingGrade = profile.repRankingGrade;
                    // hasRepRanking decides visibility, and the grade then picks one of three
                    // texts. 0 gives noRankingText. 5 gives "5" plus rankingGradeSuffix when 5 is
                    // below RANKING_UPPER_BOUND, and negative grades also take this numeric form.
                    // Anything at or above the bound gives outGradeRankingText.
                    boolean hasRepRanking = profile.hasRepRanking;
                    repRankingName = profile.repRankingName;

                    // 랭킹 표시
                    if(!hasRepRanking) {
                        gameRankingLayout.setOnClickListener(null);
                        gameRankingLayout.setVisibility(View.GONE);
                        rankingNameView.setText("");
                    } else {
                        gameRankingLayout.setVisibility(View.VISIBLE);
                        // rankingCompareClickListener is null until setListener has run, and in
                        // that case the visible row gets no listener.
                        gameRankingLayout.setOnClickListener(rankingCompareClickListener);
                        rankingNameView.setText(repRankingName);
                        if(repRankingGrade == 0) {
                            rankingGradeView.setText(noRankingText);
                        } else if(repRankingGrade < MyInfoConstants.RANKING_UPPER_BOUND) {
                            rankingGradeView.setText(repRankingGrade + rankingGradeSuffix);
                        } else {
                            rankingGradeView.setText(outGradeRankingText);
                        }
                    } // @end 랭크 표시
                    // 받아온 데이터 처리하여 화면에 표시
                    if(gameDataList != null) {
                        // 기존에 항목이 있을 경우 데이터 삭제
                    	if(recordViews.size() > 0) {
                    		// Removes exactly the rows this method added last time, so the reload
                    		// on every resume does not stack duplicates under the profile.
                    		for(LinearLayout layout : recordViews) {
                    			contentLayout.removeView(layout);
                    		}
                    		recordViews.clear();
                    	}
                        // 추가하고자 하는 레이아웃
                    	LinearLayout recordLayout = null;
                    	
                    	// 레이아웃 자식 구하기
                    	TextView firstTextView;
                    	TextView secondTextView;
                    	ImageView imageGroupView = null;
                    	Iterator<Entry<String, String>> iter = null;
                    	Map rowMap = null;
                    	Entry<String, String> entry;
                    	try {
                        	for(List<Map> groupList : gameDataList) {
                        		// 이전것이 존재하면..구분선 보이기
                        		if(imageGroupView != null) {
                        			// Separator trace for groups [[{a:1,b:2}],[{c:3}]]: rows a, b
                        			// and c are each built with their separator hidden, and
                        			// entering the second group shows b's separator again. As a
                        			// result only the last row of each group except the final
                        			// group keeps a visible separator.
                        			imageGroupView.setVisibility(View.VISIBLE);
                        		}
                    			for(Iterator mapIterator = groupList.iterator(); mapIterator.hasNext();) {
                    				rowMap = (Map)mapIterator.next();
                    				iter = rowMap.entrySet().iterator();
                                    // One row per map entry, not per map: a map with three entries
                                    // yields three rows, in the map's own iteration order.
                                    while(iter.hasNext()) {
                                        // Entries are treated as String to String. A non-String
                                        // value fails its String cast when handed to setText, and
                                        // the catch below ends row building.
                                        entry = iter.next();

                                        // 그 다음 레코드 작성
                                        recordLayout = (LinearLayout) getLayoutInflater().
                                            inflate(getResources().getIdentifier("nomad_myinfo_my_info_record", "layout", getPackageName()), null);
                                        // Each row is inflated fresh with no parent; its parts are
                                        // found by tag and skipped when absent.
                                        firstTextView = (TextView) recordLayout.findViewWithTag("nomadMyInfoTextView1");
                                        secondTextView = (TextView) recordLayout.findViewWithTag("nomadMyInfoTextView2");
                                        // 이미지 구분선
                                        imageGroupView = (ImageView) recordLayout.findViewWithTag("nomadMyInfoImageGroupView");
                                    	// 첫번째 레코드는 상단 구분선
                                    	if(imageGroupView != null) {
                                    		imageGroupView.setVisibility(View.GONE);
                                    	}
                                        if(firstTextView != null) {
                                        	firstTextView.setText(entry.getKey());
                                        }
                                        if(secondTextView != null) {
                                        	secondTextView.setText(entry.getValue());
                                        }
                                        // 리스트에 추가= 삭제용
                                    	recordViews.add(recordLayout);
                                        contentLayout.addView(recordLayout);
                                    }
                                }
                			}
                        } catch(Exception e) {
                        	// A bad entry stops row building but keeps the rows already added, and
                        	// the profile fields rendered above stay in place.
                        	Log.e(logTag, e.getLocalizedMessage(), e);
                        }

                    }
                } catch(Exception e) {
                	// Rendering failures go to processException, but the progress indicator is
                	// still hidden below.
                	Log.e(logTag, e.getLocalizedMessage(), e);
                    activity.processException(e);
                }

                // Reached on every path that did not return at the session check, including after
                // a caught rendering error.
                activity.hideProgress();
                super.onPostExecute(exception);
            }
        } // @applyProfile()
    } // @end final class ProfileLoadTask extends AsyncTask

}
