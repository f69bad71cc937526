/*
 * Shows another member's profile: nickname, today's comment, current game, gender, age,
 * address-book name, Me2Day and Twitter names, and up to PROFILE_SLOT_COUNT photos. onCreate
 * resolves the display strings, reads memberNo from the intent extras, inflates the layout and
 * finds each view by tag. It hides the social rows when the container is minimized, and hides the
 * Me2Day row for the JP locale. onStart starts ProfileLoadTask only once. Its background step
 * fills activity fields from the profile provider, Me2Day and Twitter, and its UI-thread step
 * copies those fields into the views.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.util.android.EncryptUtil;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.IdpInfo;
import com.ixrorio.nomad.contact.Contact;
import com.ixrorio.nomad.me2api.Me2Api;
import com.ixrorio.nomad.photo.PhotoClientUtil;
import com.ixrorio.nomad.photo.PhotoData;
import com.ixrorio.nomad.provider.ContactProvider;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;

/**
 * The Class UserDetailInfoActivity.
 */
public class UserDetailInfoActivity extends MyInfoBaseActivity {

    /** Me2Day 라는 문자열에 대한 상수값 */
    public static final String me2DayText = "me2day";

    private String unusedStringOne;

    private String unusedStringTwo;

    /** Root View */
    View rootView;

    /** 닉네임을 보여주는 TextView */
    TextView nicknameTextView = null;

    /** 오늘의 한마디를 보여주는 TextView */
    TextView todayCommentTextView = null;

    /** 현재 플레이 중인 게임을 보여주는 TextView */
    TextView nowGameTextView = null;

    /** 성별을 보여주는 TextView */
    TextView sexTextView = null;

    /** 나이를 보여주는 TextView */
    TextView ageTextView = null;

    /** 나의 주소록 등록 정보를 보여주는 TextView */
    TextView addressTextView = null;

    /** Me2Day 아이디를 보여주는 TextView */
    TextView me2DayIdTextView = null;

    /** 트위터 아이디를 보여주는 TextView */
    TextView twitterIdTextView = null;

    /** 현재 보고있는 사람의 멤버번호 */
    long memberNo = 0;

    /** 프로필 정보 */
    AnsGetUserMashupProfile profile = null;

    /** 닉네임 */
    String nickname = null;

    /** 오늘의 한마디 */
    String todayComment = null;

    /** 프로필 데이터를 가져오기 위한 프로바이더 */
    private UserProfileProvider profileProvider = new UserProfileProvider();

    /** 프로필 데이터를 가져오고 있을 때 보여지는 메시지 */
    private String loadingMessage = null;

    /** 오늘의 한마디가 공백일 경우 대체 텍스트 */
    String emptyTodayCommentText = null;

    /** 접속 종료를 의미하는 텍스트 */
    String notConnectedText = null;

    /** 남성을 의미하는 텍스트 */
    String maleText = null;

    /** 여성을 의미하는 텍스트 */
    String femaleText = null;

    /** 비공개를 의미하는 텍스트 */
    String secretText = null;

    /** 미등록을 의미하는 텍스트 */
    String notRegisteredText = null;

    /** 트위터 ID */
    String twitterId = "";

    /** 트위터 별명 */
    String twitterScreenName = "";

    /** Twitter client */
    Twitter twitterClient = null;

    /** Me2Day ID */
    String me2DayId = "";

    /** Me2Day 별명 */
    String me2DayNickname = "";

    /** Me2Day 공개여부 */
    boolean me2DayExposed = true;

    /** Twitter 공개여부 */
    boolean twitterExposed = true;

    /** 기본 오늘의 한마디 */
    String defaultTodayText = null;

    /** 빈 텍스트String */
    String emptyText = null;

    /** 사용자 사진을 가져오기 위한 클라이언트 */
    PhotoClientUtil photoClient = null;

    /** Log Tag */
    private static String logTag = "UserDetailInfoActivity";

    /*
     * (non-Javadoc)
     * @see com.nhn.ixrorio.android.nomad.myinfo.activity.MyInfoBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("MYINFO", logTag + " onCreate");

        // Each label is resolved once here by resource name, so showResult only chooses among
        // these fields when it fills the rows.
        loadingMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");

        emptyTodayCommentText = StringUtil.getFormatString(getApplicationContext(),
                "nomad_myinfo_textview_empty_regist_today_comment");

        notConnectedText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_not_connect");

        maleText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_sex_man");

        femaleText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_sex_woman");

        StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_unconfirmed");

        secretText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_secret");

        notRegisteredText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_not_regist");

        defaultTodayText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_default_today");

        emptyText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_empty");

        // Without extras, memberNo keeps its default of 0, and that value is what the profile and
        // photo requests receive.
        if (getIntent() != null && getIntent().getExtras() != null) {
            memberNo = getIntent().getExtras().getLong("memberNo");
        }

        // Layout 결정
        int rootID = getResources().getIdentifier("nomad_myinfo_user_detail_info_layout", "layout", getPackageName());
        // The layout is inflated without a parent. Every later view lookup is by tag on this tree,
        // so a layout missing a tag leaves that field null and its setText call throws.
        rootView = getLayoutInflater().inflate(rootID, null);
        this.setCategory((ViewGroup) rootView, 1);
        this.setContentView(rootView);
        TextView topbarTitleTextView = (TextView) rootView
                .findViewWithTag("nomadTopbarTitle");
        topbarTitleTextView.setText(StringUtil.getFormatString(getApplicationContext(),
                "nomad_myinfo_title_user_detail_info"));

        nicknameTextView = (TextView) rootView.findViewWithTag("nomadMyInfoNickNameTextView");
        todayCommentTextView = (TextView) rootView.findViewWithTag("nomadMyInfoTodayCommentTextView");
        nowGameTextView = (TextView) rootView.findViewWithTag("nomadMyInfoNowGameTextView");
        sexTextView = (TextView) rootView.findViewWithTag("nomadMyInfoSexTextView");
        ageTextView = (TextView) rootView.findViewWithTag("nomadMyInfoAgeTextView");
        addressTextView = (TextView) rootView.findViewWithTag("nomadMyInfoMyAddressRegistTextView");
        me2DayIdTextView = (TextView) rootView.findViewWithTag("nomadMyInfoMe2DayIdTextView");
        twitterIdTextView = (TextView) rootView.findViewWithTag("nomadMyInfoTwitterIdTextView");

        // In minimized mode loadUserProfile also returns before any social lookup. The IDs
        // therefore keep their empty defaults while their rows stay hidden.
        if (MHGContainer.getInstance().isMinimized()) {
            View twitterLayout = rootView.findViewWithTag("nomadMyInfoTwitterLayout");
            twitterLayout.setVisibility(View.GONE);

            View me2DayLayout = rootView.findViewWithTag("nomadMyInfoMe2DayLayout");
            me2DayLayout.setVisibility(View.GONE);
        } else {
            // When not minimized, only the Me2Day row is hidden, and only when the locale is JP;
            // the Twitter row stays visible.
            if (AppUtil.getLocale().equals("JP")) {
                RelativeLayout me2DayLayout = (RelativeLayout) rootView
                        .findViewWithTag("nomadMyInfoMe2DayLayout");
                me2DayLayout.setVisibility(View.GONE);
            }
        }

        // If construction fails, photoClient stays null. The photo loop in showResult then throws
        // inside its own try, so no photo listeners are attached, but the text rows are still
        // filled.
        try {
            photoClient = new PhotoClientUtil(getApplicationContext(), this.gameNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

        Log.i("MYINFO", logTag + " onStart");

        // isCreate is set once the task has been started, so later onStart calls, such as on
        // returning from the photo screen, do not load the profile again.
        if (isInitial && !isCreate) {
            try {
                // The progress shown here is hidden by showResult on both success and failure, and
                // by onCancelled if the task is cancelled.
                showProgress(loadingMessage);

                // 프로필 데이터를 가져온다
                new ProfileLoadTask().execute(new Void[0]);

                isCreate = true;
            } catch (Exception e) {
                processException(e);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This re-applies the stored nickname and comment after a configuration change. Before the
        // load finishes both are still null, which leaves the views empty.
        nicknameTextView.setText(nickname);
        todayCommentTextView.setText(todayComment);
    }

    /**
     * 프로필 데이터를 가져오는 쓰레드.
     * 
     */
    final class ProfileLoadTask extends AsyncTask<Void, Void, Exception> {

        /** 바깥 Activity */
        final UserDetailInfoActivity outerActivity = UserDetailInfoActivity.this;

        /** 에러메시지 */
        private String errorMessage;

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground()
         */
        @Override
        protected final Exception doInBackground(Void... params) {
            // This runs off the UI thread and only writes activity fields; the views are touched
            // later in onPostExecute.
            return loadUserProfile();
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected final void onPostExecute(Exception e) {
            // onPostExecute runs on the UI thread and receives null on success or the exception
            // that loadUserProfile returned.
            showResult(e);
        }

        /**
         * 사용자 프로필을 조회한다.
         * 
         */
        private Exception loadUserProfile() {
            try {
                // A failure here, or a null idpInfoList in the loop below, is caught by the outer
                // handler and returned. showResult then reports it instead of filling the views.
                profile = profileProvider.getUserProfile(memberNo, gameNo);
                if (MHGContainer.getInstance().isMinimized()) {
                    return null;
                }
                List<IdpInfo> idpInfoList = profile.idpInfoList;
                // Only the "me2day" and "twitter" codes are read, and if a code repeats, the later
                // entry wins. A member with no entry keeps an empty ID with exposed true, which
                // showResult displays as notRegisteredText.
                for (IdpInfo info : idpInfoList) {
                    if (info.idpCode.equals(me2DayText)) {
                        me2DayId = info.idpId;
                        me2DayExposed = info.expose;
                    } else if (info.idpCode.equals("twitter")) {
                        twitterId = info.idpId;
                        twitterExposed = info.expose;
                    }
                }

                // A Me2Day failure does not abort the load. Its message is kept in errorMessage
                // and shown later as an alert, while the rest of the screen still fills.
                if (me2DayExposed) {
                    Me2Api me2Api = new Me2Api(getApplicationContext());
                    try {
                        me2DayNickname = me2Api.getPerson(me2DayId).getNickname();
                    } catch (Exception e) {
                        errorMessage = e.getMessage();
                    }
                }

                if (twitterExposed) {
                    try {
                        TwitterFactory twitterFactory = new TwitterFactory();
                        twitterClient = twitterFactory.getInstance();
                        // twitterId is parsed as a numeric user ID. If it is empty or not a
                        // number, parseLong throws, the failure is ignored, and twitterScreenName
                        // stays empty.
                        twitterScreenName = twitterClient.showUser(Long.parseLong(twitterId)).getScreenName();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                Log.e(logTag, e.getLocalizedMessage(), e);
                // The exception is returned rather than thrown so that onPostExecute can receive
                // it on the UI thread.
                return e;
            }
            return null;
        }

        /**
         * 데이터 처리 결과를 화면에 보여준다.
         * 
         */
        private void showResult(Exception e) {
            // On a load failure nothing is filled in: only the progress is hidden and the error is
            // passed to processException.
            if (e != null) {
                hideProgress();
                processException(e);
            } else {
                if (errorMessage != null) {
                    // Html.fromHtml turns the Me2Day error message into plain text before the
                    // alert shows it.
                    popupDialog = AlertUtil.openAlert(UserDetailInfoActivity.this, Html.fromHtml(errorMessage)
                            .toString());
                    popupDialog.show();
                }
                try {
                    List<PhotoData> photoList = photoClient.getUserPhotoData(memberNo);
                    Log.i("MYINFO", logTag + " photoListSize : " + photoList.size());
                    // photoList must be in ascending slotNo order, because listIndex only advances
                    // on a match. Example with three slots and photos in slots 1 and 3: at i=0
                    // slot 1 matches and listIndex becomes 1. At i=1 the entry's slot is 3, so the
                    // view gets the placeholder. At i=2 slot 3 matches and listIndex becomes 2.
                    // Any further slot would hit IndexOutOfBoundsException, which sets the
                    // placeholder.
                    for (int i = 0, listIndex = 0; i < MyInfoConstants.PROFILE_SLOT_COUNT; i++) {
                        ImageView imageView = (ImageView) rootView
                                .findViewWithTag("nomadMyInfoMyPhotoView" + (i + 1));
                        imageView.setVisibility(View.VISIBLE);

                        try {
                            PhotoData photoData = photoList.get(listIndex);
                            if (photoList.get(listIndex).slotNo == i + 1) {
                                photoClient.getUserPhoto(getApplicationContext(), memberNo, photoList.get(listIndex).slotNo,
                                        true, imageView, false, getResources().getIdentifier(
                                                "nomad_profile_100_05", "drawable",
                                                getPackageName()));

                                // This stores the same 1-based slot number under the key that
                                // PhotoClickListener reads to build the photo URL.
                                imageView.setTag(getResources().getIdentifier("nomad_myinfo_photo_view_slot", "string", getPackageName()), i + 1);
                                // A photo flagged "Y" as punished is still shown, but it gets no
                                // click listener and cannot be opened.
                                if (!"Y".equals(photoData.punished)) {
                                    imageView.setOnClickListener(new PhotoClickListener(this));
                                }
                                
                                listIndex++;
                            } else {
                                // When this slot has no photo, the nomad_profile_100_05 drawable
                                // becomes the background and any image is cleared.
                                imageView.setBackgroundDrawable(getResources().getDrawable(
                                        getResources().getIdentifier("nomad_profile_100_05",
                                                "drawable", getPackageName())));

                                imageView.setImageDrawable(null);
                            }
                        } catch (IndexOutOfBoundsException imageViewE) {
                            imageView.setBackgroundDrawable(getResources().getDrawable(
                                    getResources().getIdentifier("nomad_profile_100_05",
                                            "drawable", getPackageName())));

                            imageView.setImageDrawable(null);
                        }
                    }
                } catch (Exception imageViewException) {
                    // A failure anywhere in the photo section is only printed, so the text rows
                    // below are still filled.
                    imageViewException.printStackTrace();
                }

                try {
                    nickname = profile.nickname;
                    nicknameTextView.setText(nickname);
                    // A punished comment, an empty one, or one equal to defaultTodayText all
                    // display emptyTodayCommentText. The chosen text is kept in todayComment for
                    // onConfigurationChanged.
                    if (!profile.todayWordPunished) {
                        todayComment = profile.todayWord;
                        if (defaultTodayText.equals(todayComment) || "".equals(todayComment)) {
                            todayComment = emptyTodayCommentText;
                        }
                    } else {
                        todayComment = emptyTodayCommentText;
                    }
                    todayCommentTextView.setText(todayComment);
                    String nowGameName = profile.recentlyPlayedGameName;

                    // The game row shows the game only if the member exposes online status and is
                    // online; otherwise it shows notConnectedText. When the game number is 99, the
                    // row keeps the text it already had.
                    if (profile.exposeOnline && profile.online) {
                        if (profile.recentlyPlayedGameNo != 99) {
                            nowGameTextView.setText(nowGameName);
                        }
                    } else {
                        nowGameTextView.setText(notConnectedText);
                    }

                    if (profile.exposeGender) {
                        // gender is cast to a char and compared with 'M' and 'F'; any other value
                        // displays notRegisteredText.
                        char sex = (char) profile.gender;
                        if (sex == 'M') {
                            sexTextView.setText(maleText);
                        } else if (sex == 'F') {
                            sexTextView.setText(femaleText);
                        } else {
                            sexTextView.setText(notRegisteredText);
                        }
                    } else {
                        sexTextView.setText(secretText);
                    }

                    if (profile.exposeAge) {
                        // A negative age displays notRegisteredText; zero or above is shown as the
                        // number.
                        if (profile.age < 0) {
                            ageTextView.setText(notRegisteredText);
                        } else {
                            ageTextView.setText(String.valueOf(profile.age));
                        }
                    } else {
                        ageTextView.setText(secretText);
                    }

                    String strPhone = null;
                    // "" and "0" mean no phone number. Any other value must parse as an int before
                    // it is unmasked for the current locale. If it does not parse, the outer
                    // handler is reached, and the rows below stay unset.
                    if (!profile.phoneNo.equals("") && !profile.phoneNo.equals("0")) {
                        strPhone = EncryptUtil.unmaskPhoneNumber(Integer.parseInt(profile.phoneNo), AppUtil.getLocale());
                    }

                    ContactProvider contactProvider = new ContactProvider();
                    Contact contact = null;
                    try {
                        // Any error during the contact lookup is treated the same as finding no
                        // contact.
                        contact = contactProvider.getEncryptContact(getApplicationContext(), String.valueOf(strPhone));
                    } catch (Exception lookupError) {
                        contact = null;
                    }

                    // With no matching contact the row displays emptyText; otherwise it displays
                    // the contact's name.
                    if (contact == null) {
                        addressTextView.setText(emptyText);
                    } else {
                        addressTextView.setText(contact.getName());
                    }


                    if (me2DayExposed) {
                        // An exposed Me2Day account with an empty ID displays notRegisteredText.
                        // Otherwise the row shows the nickname fetched in loadUserProfile, which
                        // stays empty if that fetch failed.
                        if ("".equals(me2DayId)) {
                            me2DayIdTextView.setText(notRegisteredText);
                        } else {
                            me2DayIdTextView.setText(me2DayNickname);
                        }
                    } else {
                        me2DayIdTextView.setText(secretText);
                    }

                    if (twitterExposed) {
                        // Likewise for Twitter: an empty ID displays notRegisteredText, and
                        // otherwise the screen name, which is empty if the lookup failed or was
                        // skipped.
                        if ("".equals(twitterId)) {
                            twitterIdTextView.setText(notRegisteredText);
                        } else {
                            twitterIdTextView.setText(twitterScreenName);
                        }
                    } else {
                        twitterIdTextView.setText(secretText);
                    }
                } catch (Exception textViewE) {
                    Log.e(logTag, textViewE.getLocalizedMessage(), textViewE);
                    // A failure in this section stops at the first failing row. Rows set before it
                    // keep their new text, and the error goes to processException.
                    processException(textViewE);
                }
                // This runs after both try blocks, so the progress is hidden even when the photo
                // or text section failed.
                hideProgress();

                super.onPostExecute(e);
            }
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onCancelled()
         */
        @Override
        protected final void onCancelled() {
            super.onCancelled();

            // A cancelled task never reaches onPostExecute, so the progress must be hidden here.
            hideProgress();
        }
    }
}
