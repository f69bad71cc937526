/*
 * Shows and edits the signed-in user's detailed profile: nickname, today's comment, current game,
 * sex, age, linked me2day and twitter IDs, phone number, member ID and a row of profile photo
 * slots. onCreate resolves localized strings and views (looked up by tag) and wires click
 * listeners, and onResume starts ProfileLoadTask2, which fetches the profile off the UI thread and
 * fills every row in onPostExecute. Photo album and crop results arrive in onActivityResult, which
 * runs PhotoUploadTask; its status code ends in handlePhotoResult. saveTodayComment and
 * saveNickName validate input, call UserProfileProvider and keep todayComment and myNickName
 * current for onConfigurationChanged. photoCaptureUri is shared by the result handling, the upload
 * task and onDestroy, which each may delete that content entry.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.util.android.EncryptUtil;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ExposeIdpOption;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.IdpInfo;
import com.ixrorio.nomad.activity.Me2DayAuthActivity;
import com.ixrorio.nomad.activity.MessageReceiverHolder;
import com.ixrorio.nomad.activity.TwitterAuthActivity;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.dialog.InfoAgreementPhoneAuthDialog;
import com.ixrorio.nomad.me2api.Me2Api;
import com.ixrorio.nomad.photo.PhotoClientUtil;
import com.ixrorio.nomad.photo.PhotoData;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.MessageProvider;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhn.ixrorio.android.nomad.myinfo.dialog.InfoAgreementDialog;
import com.nhn.ixrorio.android.nomad.myinfo.dialog.InfoChangeMyAgeDialog;
import com.nhn.ixrorio.android.nomad.myinfo.dialog.InfoChangeMySexDialog;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.api.ClientConnectorExImpl;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;

/**
 * Most fields are view references filled once in onCreate or profile values written by
 * ProfileLoadTask2.loadProfile on its worker thread, which onPostExecute then reads on the UI
 * thread.
 */
public class MyDetailInfoActivity extends MyInfoBaseActivity {
	View								contentView					= null;
	TextView							nickNameTextView			= null;
	TextView							todayCommentTextView		= null;
	TextView							nowGameTextView				= null;
	TextView							sexTextView					= null;
	TextView							ageTextView					= null;
	TextView							me2DayIdTextView			= null;
	private RelativeLayout				me2DayGoLayout				= null;
	TextView							twitterIdTextView			= null;
	private RelativeLayout				twitterGoLayout				= null;
	TextView							mobileNumberTextView		= null;
	RelativeLayout						changeMobileNumberLayout	= null;
	TextView							userIdTextView				= null;

	private TextView					nicknameView;
	private TextView					infoTextView;
	private TextView					notiInfoTextView			= null;
	EditText							inputEditText;
	
	ImageView							changeSexImage				= null;
	ImageView							changeAgeImage				= null;
	
	private RelativeLayout				changeNickNameLayout		= null;
	RelativeLayout						todayCommentLayout			= null;
	RelativeLayout						changeSexLayout				= null;
	RelativeLayout						changeAgeLayout				= null;
	LinearLayout						loggedInLayout				= null;

	private ImageView					imageView1;
	private ImageView					imageView2;
	private ImageView					imageView3;
	
	PhotoClientUtil						photoClient					= null;
	ImageView							myPhotoImage				= null;
	TextView							myPhotoBadge				= null;		
	/**
	 * Slot number read by PhotoUploadTask when uploading and by handlePhotoResult when reloading;
	 * slots are numbered from 1, matching the view tags "nomadMyInfoMyPhotoView" plus (index + 1),
	 * and slot 1 also triggers the onChangedPhoto(1) notification.
	 */
	int									photoSlotNo					= 0;
	
	/**
	 * The three exposure flags are copied from the loaded profile in loadProfile and are not read
	 * anywhere in this class.
	 */
	boolean								exposeOnline				= false;
	boolean								exposeAge					= false;
	boolean								exposeGender				= false;

	/**
	 * Stay true unless loadProfile finds an idpInfoList entry with the matching code, and
	 * loadProfile skips that scan entirely when the container is minimized.
	 */
	boolean								me2DayExpose				= true;
	boolean								twitterExpose				= true;

	/**
	 * This field is separate from the local idpInfoList declared inside loadProfile, which shadows
	 * it there; this one is never assigned in the code shown.
	 */
	Vector<ExposeIdpOption>				idpInfoList					= null;

	boolean								allowedPhoneBook			= false;
	AnsGetUserMashupProfile				userProfile					= null;

	UserProfileProvider					userProfileProvider			= null;
	/**
	 * Content URI of the picked or captured image; uploadPhoto reads the file path from it, and it
	 * is deleted after upload (except on two device models), when a pick or crop is cancelled, on
	 * upload failure and in onDestroy.
	 */
	Uri									photoCaptureUri				= null;
	long								userSerialNo				= 0;
	String								todayComment				= "";
	String								memberId					= "";

	/**
	 * An empty string means the account is not linked; onPostExecute tests the ID for "" and then
	 * shows notRegisteredText instead of the nickname or screen name.
	 */
	String								me2DayId					= "";
	String								twitterId					= "";
	String								twitterScreenName			= "";
	String								me2DayNickname				= "";

	Twitter								twitterClient				= null;
	
	private NomadConnector				connector;
	private Uri							photoUri;
	private int							photoResultCode;
	private String						photoPath;
	private boolean						isSdcardPhoto;
	private Dialog						progressDialog;
	private boolean						isNetworkChecked;
	/**
	 * Once any loaded photo is marked punished, onPostExecute replaces the click listener of every
	 * photo slot with punishedPhotoListener.
	 */
	boolean								hasPunishedPhoto			= false;
	PhotoData							punishedPhotoData			= null;
	/**
	 * Cleared when an album result arrives without a network connection; while it is false,
	 * onResume skips the whole profile reload block.
	 */
	private boolean						needsRefresh				= true;
	/**
	 * Both dialogs are dismissed in onPause, and alertDialog again in onResume, so neither stays
	 * attached to a window the activity no longer shows.
	 */
	AlertDialog							alertDialog					= null;
	AlertDialog							errorDialog					= null;
	
	InfoAgreementDialog					agreementDialog				= null;
	InfoAgreementPhoneAuthDialog		phoneAuthDialog				= null;
	InfoChangeMySexDialog				changeSexDialog				= null;
	InfoChangeMyAgeDialog				changeAgeDialog				= null;
	boolean								isPaused					= false;

	/**
	 * Localized texts are looked up by resource name once in onCreate and reused by the alerts and
	 * views below.
	 */
	String okText = null;
	String cancelText = null;
	String showPunishRuleText = null;
	String punishRuleTitle = null;
	String manText = null;
	String womanText = null;
	String notRegisteredText = null;
	String loadDataText = null;
	String useSdcardText = null;
	String selectPictureText = null;
	String deletePictureText = null;
	String setRepresentPictureText = null;
	String editPictureText = null;
	String deletePictureQuestionText = null;
	String failRegistPictureText = null;
	String failDeletePictureText = null;
	String agreeProvisionText = null;
	String todayWordChangeText = null;
	String todayWord30ByteText = null;
	String todayWordMaxText = null;
	String invalidChangeValueText = null;
	String nicknameChangeText = null;
	String nicknameChangeDescText = null;
	String nicknameMaxLengthText = null;
	String failNicknameChangeText = null;
	String privateInfoText = null;
	String defaultTodayText = null;
	String privateDescriptionText = null;
	String todayWordEmptyText = null;
	String todayWordSpaceText = null;
	String failChangeTodayWordText = null;
	String nicknameNoSpecialCharText = null;
	String nicknameNoSpaceText = null;
	String inputNicknameText = null;
	private String punishStatusEditPictureText = null;
	private String imageUploadMaxText = null;
	private String imageUploadExtensionText = null;
	private String regMe2DayNicknameText = null;
	private String regTwitterIdText = null;
	String nicknameTooShortText = null;
	String retryText = null;
	String confirmText = null;
	private String logoutConfirmText = null;

	private String unconfirmedText;
	private String acceptText;
	private String denyText;
	private String notIxrorioIdText;
	private String takePictureText;
	private String cellphoneNumberChangeText;
	private String cellphoneNumberChangeDescText;
	private String requestCellphoneNumberText;
	private String requestCellphoneNumberCorrectText;
	private String approvalText;
	private String cellphoneNumberAuthText;
	private String authNumberResendDescText;
	private String resendAuthNumberText;
	private String authNumberCountDescText;
	private String authNumberDiscordantText;
	private String idInformationText;
	private String connectingIdText;
	private String passwordChangeText;
	private String passwordChangeDescText;
	private String passwordMinLengthText;
	private String passwordMaxLengthText;
	private String notAgreementPasswordText;
	private String invalidFileTypeText;
	private String logoutTitleText;

	ClientConnectorExImpl silosConnector = null;
	private Object lock = new Object();

	/**
	 * Listeners are built once at field initialization and shared by every photo slot:
	 * photoListener for a filled slot, emptyPhotoSlotListener for an empty one, and
	 * punishedPhotoListener overriding all slots when a punished photo exists;
	 * phoneRegisterListener is used when no phone number is stored, phoneNumberListener when one
	 * is.
	 */
	View.OnClickListener punishedPhotoListener = new PunishInfoClickListener(this);
	View.OnClickListener photoListener = new PhotoSlotClickListener(this);
	View.OnClickListener emptyPhotoSlotListener = new PhotoPickClickListener(this);
	View.OnClickListener phoneNumberListener = new PhoneAuthClickListener(this);
	View.OnClickListener phoneRegisterListener = new AgreementClickListener(this);
	View.OnClickListener todayCommentListener = new TodayCommentClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before getLayoutInflater, setContentView and the resource
		// lookups below.
		super.onCreate(savedInstanceState);
		Log.i("MyInfo", "MYDETAILINFO onCreate");
		okText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_button_ok");
		cancelText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_button_cancel");
		showPunishRuleText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_show_punish_rule");
		punishRuleTitle = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_title_punish_rule");
		privateInfoText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_textview_set_private_info");
		manText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_textview_sex_man");
		womanText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_textview_sex_woman");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_textview_unconfirmed");
		notRegisteredText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_textview_not_regist");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_textview_accept");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_textview_deny");
		useSdcardText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_use_sdcard");
		loadDataText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_load_data");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_not_ixrorio_id");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_take_picture");
		selectPictureText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_select_picture");
		deletePictureText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_delete_picture");
		setRepresentPictureText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_set_represent_picture");
		editPictureText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_edit_picture");
		deletePictureQuestionText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_delete_picture_question");
		failRegistPictureText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_fail_regist_picture");
		failDeletePictureText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_fail_delete_picture");

		StringUtil
				.getFormatString(getApplicationContext(),
						"nomad_myinfo_alert_cellphone_number_change");
		StringUtil
				.getFormatString(
						getApplicationContext(),
						"nomad_myinfo_alert_cellphone_number_change_description");
		StringUtil
				.getFormatString(getApplicationContext(),
						"nomad_myinfo_alert_request_cellphone_number");
		StringUtil
				.getFormatString(getApplicationContext(),
						"nomad_myinfo_alert_request_cellphone_number_correct");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_approval");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_cellphone_number_auth");
		StringUtil
				.getFormatString(
						getApplicationContext(),
						"nomad_myinfo_alert_auth_number_resend_description");
		StringUtil
				.getFormatString(getApplicationContext(),
						"nomad_myinfo_alert_resend_auth_number");
		StringUtil
				.getFormatString(getApplicationContext(),
						"nomad_myinfo_alert_auth_number_count_description");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_auth_number_discordant");
		agreeProvisionText = StringUtil
				.getFormatString(getApplicationContext(),
						"nomad_myinfo_alert_agree_provision_mobile_regist");

		todayWordChangeText = StringUtil
				.getFormatString(getApplicationContext(),
						"nomad_myinfo_alert_today_word_change");
		todayWord30ByteText = StringUtil
				.getFormatString(getApplicationContext(),
						"nomad_myinfo_alert_input_today_word_30byte");
		todayWordEmptyText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_input_today_word");
		todayWordSpaceText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_input_today_word_space");
		todayWordMaxText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_today_word_max_30byte");
		invalidChangeValueText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_invalid_change_value");

		failChangeTodayWordText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_fail_change_today_word");

		nicknameChangeText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_nickname_change");

		nicknameChangeDescText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_nickname_change_description");

		nicknameNoSpecialCharText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_nickname_change_no_special_character");
		nicknameNoSpaceText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_nickname_change_no_space_character");

		inputNicknameText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_input_nickname");
		nicknameMaxLengthText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_nicknamge_change_max_length");
		failNicknameChangeText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_fail_nickname_change");

		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_id_information");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_connecting_id");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_password_change");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_password_change_description");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_password_change_min_length");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_password_change_max_length");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_not_agreement_password");

		punishStatusEditPictureText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_punish_status_edit_picture");

		imageUploadMaxText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_image_upload_max_length");

		imageUploadExtensionText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_image_upload_invalid_extension");

		regMe2DayNicknameText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_success_regist_me2day_nickname");

		regTwitterIdText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_success_regist_twitter_id");

		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_invalid_file_type");

		nicknameTooShortText = StringUtil.getFormatString(
				getApplicationContext(),
				"nomad_myinfo_alert_nickname_too_short");
		retryText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_button_retry");
		confirmText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_button_ok");
		privateDescriptionText = StringUtil
				.getFormatString(getApplicationContext(),
						"nomad_myinfo_textview_private_description");
		defaultTodayText = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_default_today");

		// Unlike the other lookups, this one uses the activity context and passes an extra null
		// argument.
		logoutConfirmText = StringUtil.getFormatString(this,
				"nomad_myinfo_alert_game_record_confirm_logout", null);
		// The layout id is resolved by name at runtime; getIdentifier returns 0 for an unknown
		// name, so the layout must exist in this package for inflate to succeed.
		contentView = getLayoutInflater().inflate(
				getResources().getIdentifier(
						"nomad_myinfo_my_detail_info_layout", "layout",
						getPackageName()), null);
		setCategory((ViewGroup) contentView, 1);
		setContentView(contentView);

		// Views are found by tag rather than id; findViewWithTag returns null for a missing tag,
		// so each later setText or setOnClickListener depends on that tag being present in the
		// layout.
		nickNameTextView = (TextView) contentView
				.findViewWithTag("nomadMyInfoNickNameTextView");

		todayCommentTextView = (TextView) contentView
				.findViewWithTag("nomadMyInfoTodayCommentTextView");

		nowGameTextView = (TextView) contentView
				.findViewWithTag("nomadMyInfoNowGameTextView");

		sexTextView = (TextView) contentView
				.findViewWithTag("nomadMyInfoSexTextView");

		ageTextView = (TextView) contentView
				.findViewWithTag("nomadMyInfoAgeTextView");

		TextView topbarTitle = (TextView) contentView
				.findViewWithTag("nomadTopbarTitle");
		topbarTitle.setText(StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_title_my_detail_info"));

		me2DayIdTextView = (TextView) contentView
				.findViewWithTag("nomadMyInfoMe2DayIdTextView");

		me2DayGoLayout = (RelativeLayout) contentView
				.findViewWithTag("nomadMyInfoMe2DayGoLayout");

		twitterIdTextView = (TextView) contentView
				.findViewWithTag("nomadMyInfoTwitterIdTextView");

		twitterGoLayout = (RelativeLayout) contentView
				.findViewWithTag("nomadMyInfoTwitterGoLayout");

		loggedInLayout = (LinearLayout) contentView
				.findViewWithTag("nomadMyInfoLoggedInLayout");

		// In a minimized container both ID-link rows are hidden; otherwise only the me2day row is
		// hidden, and only for the JP locale.
		if (MHGContainer.getInstance().isMinimized()) {
			me2DayGoLayout.setVisibility(View.GONE);
			twitterGoLayout.setVisibility(View.GONE);
		} else { // 미니미가 아닌경우.
			if (AppUtil.getLocale().equals("JP")) {
				me2DayGoLayout.setVisibility(View.GONE);
			}
		}
		
		// Both link rows get click handling only outside minimized mode; each handler first checks
		// the network and shows ERROR_MSG_SENDDATA when offline, otherwise opens the auth activity
		// for a result.
		if (!MHGContainer.getInstance().isMinimized()) {
			// 일반 클라이언트인 경우에만 클릭이벤트 처리
			me2DayGoLayout.setOnClickListener(new android.view.View.OnClickListener() {
				public final void onClick(View view) {
					if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
						popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,
								NomadConstants.ERROR_MSG_SENDDATA);
					} else {
						Intent intent = new Intent(getApplicationContext(),
								Me2DayAuthActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("hideGNB", hideGNB);
						// The request code routes the auth result to the INTENT_ME2DAY_REGIST case
						// of onActivityResult, which stores the returned user ID on the server.
						startActivityForResult(intent, MyInfoConstants.INTENT_ME2DAY_REGIST);
					}

				}
			});
			twitterGoLayout.setOnClickListener(new android.view.View.OnClickListener() {
				public final void onClick(View view) {
					if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
						popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,
								NomadConstants.ERROR_MSG_SENDDATA);
					} else {
						Intent intent = new Intent(getApplicationContext(),
								TwitterAuthActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("hideGNB", hideGNB);
						// The heartbeat task started here is stopped by onActivityResult when
						// control returns from the auth activity.
						GlobalDataProvider.startHeartBeatTask();
						startActivityForResult(intent, MyInfoConstants.INTENT_TWITTER_REGIST);
					}

				}
			});
		}

		mobileNumberTextView = (TextView) contentView
				.findViewWithTag("nomadMyInfoMobileNumberTextView");

		changeMobileNumberLayout = (RelativeLayout) contentView
				.findViewWithTag("nomadMyInfoChangeMobileNumberLayout");

		contentView.findViewWithTag("nomadMyInfoUserIdTitleTextView");

		userIdTextView = (TextView) contentView
				.findViewWithTag("nomadMyInfoUserIdTextView");

		contentView.findViewWithTag("nomadMyInfoChangeMyNickName");

		changeNickNameLayout = (RelativeLayout) contentView
				.findViewWithTag("nomadMyInfoChangeMyNickNameLayout");

		contentView.findViewWithTag("nomadMyInfoChangeTodayComment");
		todayCommentLayout = (RelativeLayout) contentView
				.findViewWithTag("nomadMyInfoChangeTodayCommentLayout");

		// Must be found before initSexAgeViews runs, because that method hides this view for the
		// JP locale.
		notiInfoTextView = (TextView) contentView.findViewWithTag("nomadMyInfoDisplayNotiInfo");

		userProfileProvider = new UserProfileProvider();
		// Built with the game number and the device id taken from the container.
		silosConnector = new ClientConnectorExImpl(this, gameNo, MHGContainer
				.getInstance().getUdid());

		// These three listener bindings are the same ones bindClickListeners sets up.
		changeNickNameLayout.setOnClickListener(new NicknameChangeClickListener(this));
		RelativeLayout displayIdInfoLayout = (RelativeLayout) contentView
				.findViewWithTag("nomadMyInfoDisplayIdInfoLayout");
		displayIdInfoLayout.setOnClickListener(new DisplayIdInfoClickListener(this));

		RelativeLayout privateInfoExposureLayout = (RelativeLayout) contentView
				.findViewWithTag("nomadMyInfoSettingPrivateInfoExposureLayout");
		privateInfoExposureLayout.setOnClickListener(new PrivateInfoExposureClickListener(
				this));

		initSexAgeViews();
		
		// If construction throws, photoClient stays null, so the getUserPhotoData call in
		// loadProfile fails and the load ends in processException.
		try {
			photoClient = new PhotoClientUtil(getApplicationContext(), gameNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Sets the starting visibility by locale: for JP the notice text is hidden and the sex and age
	 * change icons stay, while for every other locale both icons are hidden;
	 * ProfileLoadTask2.onPostExecute adjusts the JP icons again once the profile is known.
	 */
	final void initSexAgeViews() {
		changeSexImage = (ImageView) contentView.findViewWithTag("nomadMyInfoChangeSex");
		changeAgeImage = (ImageView) contentView.findViewWithTag("nomadMyInfoChangeAge");

		changeSexLayout = (RelativeLayout) contentView
				.findViewWithTag("nomadMyInfoChangeSexLayout");

		changeAgeLayout = (RelativeLayout) contentView.findViewWithTag("nomadMyInfoChangeAgeLayout");

		if ("JP".equalsIgnoreCase(AppUtil.getLocale())) {
			notiInfoTextView.setVisibility(View.GONE);
		} else {
			changeSexImage.setVisibility(View.GONE);
			changeAgeImage.setVisibility(View.GONE);
		}
	}

	protected void onStart() {
		super.onStart();
		Log.i("MyInfo", "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (phoneAuthDialog != null) {
			phoneAuthDialog.closeDialog();
		}
		if (agreementDialog != null) {
			agreementDialog.checkLoadContact();
		}
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		if (changeSexDialog != null) {
			changeSexDialog.closeDialog();
		}
		if (changeAgeDialog != null) {
			changeAgeDialog.closeDialog();
		}

		isPaused = false;
	}

	/**
	 * Raw AsyncTask whose background result is either null or the Exception that stopped the load;
	 * onPostExecute casts it back and either fills the views or passes the exception to
	 * processException.
	 */
	final class ProfileLoadTask2 extends AsyncTask {
		final MyDetailInfoActivity activity = MyDetailInfoActivity.this;

		private List<PhotoData> photoDataList;
		/**
		 * Holds the message of the exception thrown while fetching the me2day nickname; when it is
		 * non-null, onPostExecute strips its HTML and shows it as an alert.
		 */
		private String punishMessage;

		protected final Object doInBackground(Object[] params) {
			return loadProfile();
		}

		protected final void onPostExecute(Object obj) {
			Exception exception = (Exception) obj;
			if (exception == null) {
				
				if (punishMessage != null) {
					popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,
							Html.fromHtml(punishMessage).toString());
					popupDialog.show();
				}
				
				// index walks photoDataList while slotIndex walks the slots, so the list must be
				// sorted by ascending slotNo. For example, with photos in slots 1 and 3 and three
				// slots, slot 1 matches entry 0, slot 2 sees slot 3 and is left empty, slot 3
				// matches entry 1, and any further slot hits IndexOutOfBoundsException and is
				// shown as empty.
				int index = 0;
				for (int slotIndex = 0; slotIndex < MyInfoConstants.PROFILE_SLOT_COUNT; slotIndex++) {
					try {
						// Photo views and their modify labels are tagged with numbers starting at
						// 1, hence slotIndex + 1.
						ImageView photoImage = (ImageView) contentView
								.findViewWithTag("nomadMyInfoMyPhotoView"
										+ (slotIndex + 1));
						TextView photoModifyTextView = (TextView) contentView
								.findViewWithTag("nomadMyInfoMyPhotoModify"
										+ (slotIndex + 1));

						try {
							PhotoData photoData = photoDataList.get(index);
							if (photoData.slotNo == (slotIndex + 1)) {
								// A punished photo gets the placeholder background, no image and a
								// hidden modify label; no click listener is set here because the
								// punished listener is applied to all slots after the loop.
								if ("Y".equals(photoData.punished)) { // 제재된 사진
									photoImage
											.setBackgroundDrawable(getResources()
													.getDrawable(
															getResources()
																	.getIdentifier(
																			"nomad_profile_100_05",
																			"drawable",
																			getPackageName())));
									photoImage.setImageDrawable(null);
									photoModifyTextView.setVisibility(View.INVISIBLE);
									hasPunishedPhoto = true;
									punishedPhotoData = photoData;
									index++;
								} else {
									photoClient.getUserPhoto(
											getApplicationContext(),
											userSerialNo, photoData.slotNo,
											true, photoImage, false);
									photoImage
											.setOnClickListener(photoListener);
									// setTag with a key requires a resource id, so the id of a
									// string resource is used as the key; the value stored is the
									// slot number, which the click listeners can read back.
									photoImage
											.setTag(
													getResources()
															.getIdentifier(
																	"nomad_myinfo_photo_view_slot",
																	"string",
																	getPackageName()),
													(slotIndex + 1));
									photoModifyTextView.setVisibility(View.VISIBLE);
									index++;
								}
							}
							else if (photoData.slotNo != (slotIndex + 1)) {
								// 해당 슬롯에 사진이 없음
								photoImage
										.setBackgroundDrawable(getResources()
												.getDrawable(
														getResources()
																.getIdentifier(
																		"nomad_profile_100_05",
																		"drawable",
																		getPackageName())));
								photoImage
										.setOnClickListener(emptyPhotoSlotListener);
								photoImage
										.setTag(
												getResources()
														.getIdentifier(
																"nomad_myinfo_photo_view_slot",
																"string",
																getPackageName()),
														(slotIndex + 1));
								photoImage.setImageDrawable(null);
								photoModifyTextView.setVisibility(View.INVISIBLE);
							}

						} catch (IndexOutOfBoundsException e) {
							// 빈 슬롯 : 남은 사진 데이터가 없는 경우
							photoImage.setBackgroundDrawable(getResources()
									.getDrawable(
											getResources().getIdentifier(
													"nomad_profile_100_05",
													"drawable",
													getPackageName())));
							photoImage
									.setOnClickListener(emptyPhotoSlotListener);
							photoImage
									.setTag(
											getResources().getIdentifier(
													"nomad_myinfo_photo_view_slot",
													"string", getPackageName()),
											(slotIndex + 1));
							photoImage.setImageDrawable(null);
							photoModifyTextView.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						Log.e("MyInfo", e.getLocalizedMessage(), e);
						processException(e);
						break;
					}
				}

				if (hasPunishedPhoto) {
					for (int i = 0; i < MyInfoConstants.PROFILE_SLOT_COUNT; i++) {
						ImageView photoImage = (ImageView) contentView
								.findViewWithTag("nomadMyInfoMyPhotoView"
										+ (i + 1));
						photoImage
								.setOnClickListener(punishedPhotoListener);
					}

				}

				// Profile text rows are filled in a single try, so the first failure skips every
				// row after it and goes to processException.
				try {
					String nickName = userProfile.nickname;
					nickNameTextView.setText(nickName);
					myNickName = nickName;

					// A punished comment is replaced by the default text, and its row opens the
					// punishment dialog instead of the edit dialog.
					if (userProfile.todayWordPunished) {
						todayComment = defaultTodayText;
						todayCommentTextView.setText(defaultTodayText);
						todayCommentTextView.setHint(defaultTodayText);
						todayCommentLayout.setOnClickListener(new PunishDialogClickListener(this));
					} else {
						todayComment = userProfile.todayWord;
						// An empty comment shows the default text, but the field keeps "", so
						// onConfigurationChanged later clears the text and leaves only the hint
						// visible.
						if ("".equals(todayComment)) {
							todayCommentTextView.setText(defaultTodayText);
							todayCommentTextView.setHint(defaultTodayText);
						} else {
							todayCommentTextView.setText(todayComment);
						}
						todayCommentLayout.setOnClickListener(todayCommentListener);
					}

					String nowGame = userProfile.gameName;
					nowGameTextView.setText(nowGame);

					// gender is read as a character code: 'M' and 'F' map to the localized words,
					// and any other value counts as not registered.
					char sexChar = (char) userProfile.gender;

					// 일본은 성별수정 버튼을 없애버린다.
					if ("JP".equalsIgnoreCase(AppUtil.getLocale())) {
						changeSexImage.setVisibility(View.INVISIBLE);
						changeSexLayout.setOnClickListener(null);
					}
					
					if (sexChar == 'M') {
						sexTextView.setText(manText);
					} else if (sexChar == 'F') {
						sexTextView.setText(womanText);
					} else {
						// 성별 미등록 경우
						sexTextView.setText(notRegisteredText);
						if ("JP".equalsIgnoreCase(AppUtil.getLocale())) {
							changeSexImage.setVisibility(View.VISIBLE);
							changeSexLayout.setOnClickListener(new SexChangeClickListener(this));
						}
					}
					
					//일본은 일단 나이도 수정 버튼 없애자.
					if ("JP".equalsIgnoreCase(AppUtil.getLocale())) {
						changeAgeImage.setVisibility(View.INVISIBLE);
						changeAgeLayout.setOnClickListener(null);
					}
					
					// 일본은 나이를 넣을 수 있도록 하자.
					if ("JP".equalsIgnoreCase(AppUtil.getLocale())) {
						if (userProfile.age < 0) {
							changeAgeImage.setVisibility(View.VISIBLE);
							changeAgeLayout.setOnClickListener(new AgeChangeClickListener(this));
						} 
					}
					
					if (userProfile.age < 0) {
						ageTextView.setText(notRegisteredText);
					} else {
						ageTextView.setText(String.valueOf(userProfile.age));
					}

					if ("".equals(me2DayId)) {
						me2DayIdTextView.setText(notRegisteredText);
					} else {
						me2DayIdTextView.setText(me2DayNickname);
					}

					if ("".equals(twitterId)) {
						twitterIdTextView.setText(notRegisteredText);
					} else {
						twitterIdTextView.setText(twitterScreenName);
					}
					// phoneNo is a string in which "" or "0" means none; any other value is parsed
					// as an int and unmasked for the current locale, and a non-numeric or
					// out-of-range value throws into the catch below.
					String phoneNumber = null;
					if (!userProfile.phoneNo.equals("")
							&& !userProfile.phoneNo.equals("0")) {
						phoneNumber = EncryptUtil.unmaskPhoneNumber(Integer
								.parseInt(userProfile.phoneNo), AppUtil
								.getLocale());
					}
					Log.i("MyInfo", "MYDETAILINFO phoneNo : " + phoneNumber);
					if (phoneNumber == null || "".equals(phoneNumber)
							|| "0".equals(phoneNumber)) {
						mobileNumberTextView.setText(notRegisteredText);
						changeMobileNumberLayout
								.setOnClickListener(phoneRegisterListener);
					} else {
						mobileNumberTextView.setText(phoneNumber);
						changeMobileNumberLayout
								.setOnClickListener(phoneNumberListener);
					}

					// The logged-in row is shown only for the KR locale and a non-empty member ID,
					// and nothing here hides it again.
					if ("KR".equalsIgnoreCase(AppUtil.getLocale())
							&& memberId.length() > 0) {
						loggedInLayout.setVisibility(View.VISIBLE);
					}
					if (memberId.length() > 0) {
						userIdTextView.setText(memberId);
					} else {
						userIdTextView.setText(notRegisteredText);
					}

				} catch (Exception e) {
					processException(e);
				}

				// The progress dialog is hidden only after all rows are filled, and also on the
				// error path and in onCancelled, so each way out of the task closes it.
				super.onPostExecute(exception);
				hideProgress();
			} else {
				hideProgress();
				processException(exception);
			}
		}

		protected final void onCancelled() {
			super.onCancelled();
			hideProgress();
		}

		/**
		 * Loads the profile, then the logged-in member, then the photo list, and, outside
		 * minimized mode, the linked IDs and their display names; any exception at these levels is
		 * logged and returned rather than thrown.
		 */
		private Exception loadProfile() {
			try {
				userProfile = userProfileProvider.getUserProfile(gameNo);

				Vector<IdpInfo> idpInfoList = userProfile.idpInfoList;
				SilosConnectorApi sca = new SilosConnectorApi(
						getApplicationContext(), gameNo, MHGContainer
								.getInstance().getUdid());
				MemberInfo memberInfo = sca.getLoginMemberInfo();
				if (memberInfo == null) {
					throw new Exception();
				}
				// memberInfo 가 null 일경우 익셉션 처리안됨. 그래서 바로 위에서 처리함.
				userSerialNo = memberInfo.s_no_;
				memberId = memberInfo.memberID_;

				exposeOnline = userProfile.exposeOnline;
				exposeAge = userProfile.exposeAge;
				exposeGender = userProfile.exposeGender;
				allowedPhoneBook = userProfile.allowedPhoneBook;
				photoDataList = photoClient.getUserPhotoData(userSerialNo);
				// In minimized mode the method returns before the ID scan, so me2DayId and
				// twitterId stay "" and show as not registered.
				if (MHGContainer.getInstance().isMinimized()) { // 미니미일 경우.
					return null;
				} else {
					// The exposure loop and the ID loop go over the same list; if a code appears
					// twice, the last entry wins.
					for (IdpInfo idpInfo : idpInfoList) {
						if (idpInfo.idpCode.equals("me2day")) {
							me2DayExpose = idpInfo.expose;
						} else if (idpInfo.idpCode.equals("twitter")) {
							twitterExpose = idpInfo.expose;
						}
					}
					for (IdpInfo idpInfo : idpInfoList) {
						if (idpInfo.idpCode.equals("me2day")) {
							me2DayId = idpInfo.idpId;
						} else if (idpInfo.idpCode.equals("twitter")) {
							twitterId = idpInfo.idpId;
						}
					}

					
					// A failed nickname lookup does not fail the load; its message becomes
					// punishMessage for the alert in onPostExecute.
					Me2Api me2 = new Me2Api(getApplicationContext());
					try {
						me2DayNickname = me2.getPerson(me2DayId).getNickname();
					} catch (Exception e) {
						punishMessage = e.getMessage();
					}
					try { // 소셜 서버 아파서 Exception 들어오면 트위터 클라이언트 초기화만 안되는 것임.
						TwitterFactory factory = new TwitterFactory();
						twitterClient = factory.getInstance();
						// With no linked twitter account, twitterId is "", parseLong throws and
						// the empty catch leaves twitterScreenName unchanged.
						twitterScreenName = twitterClient.showUser(Long
								.parseLong(twitterId)).getScreenName();
					} catch (Exception e) {
					}

				}
			} catch (Exception e) {
				Log.e("MyInfo", e.getLocalizedMessage(), e);
				return e;
			}
			return null;
		}

	}	
	
	
	/**
	 * Checks run in order: network, byte length over 30, empty text, whitespace only
	 * (StringUtil.isSpace for JP, trim elsewhere), and only then the server call; for example a
	 * 31-byte comment is rejected before any other check, while exactly 30 bytes passes.
	 */
	void saveTodayComment(TextView todayCommentTextView, EditText editText) {
		if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
			errorDialog = AlertUtil.openAlert(this,
					NomadConstants.ERROR_MSG_SENDDATA);
		} else {
			String todayComment = editText.getText().toString();
			int byteLength = StringUtil.getTextByteLength(todayComment);
			Log.d("MYINFO","Today Comment Length : "+byteLength);
			if( byteLength > 30 ){
				errorDialog = AlertUtil.openAlert(this, todayWordMaxText);
				return;
			}

			if ("".equals(todayComment)) {
				errorDialog = AlertUtil.openAlert(this,todayWordEmptyText);
				return;
			}
			
			if(AppUtil.getLocale().equals("JP")){
				if(StringUtil.isSpace(todayComment)){
					errorDialog = AlertUtil.openAlert(this,todayWordSpaceText);
					// Only the whitespace-only rejection clears the input; the other rejections
					// keep what was typed.
					editText.setText("");
					return;
				}
			}else{
				if(todayComment.trim().equals("")){
					errorDialog = AlertUtil.openAlert(this,todayWordSpaceText);
					editText.setText("");
					return;
				}
			}

			try {
				// popupDialog is dismissed before the request, so it closes whether or not the
				// change succeeds, and any failure then appears as a new errorDialog alert.
				popupDialog.dismiss();
				int result = userProfileProvider.changeTodayComment(todayComment);
				// A result of 0 means success; the field, the view, the UI notification handler
				// and the modify flag are then updated in that order.
				if (result==0) {
					this.todayComment = todayComment;
					todayCommentTextView.setText(todayComment);

					// 알림 처리 중 발생한 예외는 무시한다.
					try {
						MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onChangedTodaysWord(todayComment);
					} catch (Exception e) {
					}
					
					DataModifyChecker.setMyInfoModify(true);
				} else if (result == NomadConstants.errorInvalidTodayWord) {
					errorDialog = AlertUtil.openAlert(this, invalidChangeValueText);
				} else {
					errorDialog = AlertUtil.openAlert(this, failChangeTodayWordText);
				}
			} catch (Exception e) {
				errorDialog = AlertUtil.openAlert(this, NomadConstants.ERROR_MSG_SENDDATA);
			}
		}
	}
	
	/**
	 * Checks run in order: network, byte length over 21, locale rules (JP: empty or whitespace
	 * only; other locales: any character outside ASCII letters, digits and Hangul), empty text,
	 * then a confirmation for names under 4 bytes, and only then the server call.
	 */
	void saveNickName(TextView nicknameView, EditText editText) {
		if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
			errorDialog = AlertUtil.openAlert(this,NomadConstants.ERROR_MSG_SENDDATA);
		} else {
			String nickname = editText.getText().toString();
			int byteCount = StringUtil.getTextByteLength(nickname);
			Log.d("MYINFO","Nick Name Length : "+byteCount);
			if( byteCount > 21 ){
				errorDialog = AlertUtil.openAlert(this, nicknameMaxLengthText);
				return;
			}
			
			if(AppUtil.getLocale().equals("JP")){
				if(nickname.equals("")){
					errorDialog = AlertUtil.openAlert(this,inputNicknameText);
					return;
				}
				if(StringUtil.isSpace(nickname)){
					errorDialog = AlertUtil.openAlert(this,nicknameNoSpaceText);
					return;
				} 
			}else{
				try{
					// The class allows a-z, A-Z, 0-9, the Hangul jamo ranges and the Hangul
					// syllable block; a space or symbol matches and is rejected, while an empty
					// string passes here and is caught by the empty check after this block.
					Pattern p = Pattern.compile("[^a-zA-Z0-9ㄱ-ㅎㅏ-ㅣ가-힣]");
					if(p.matcher(nickname).find()){
						errorDialog = AlertUtil.openAlert(this,nicknameNoSpecialCharText);
						return;
					}
				} catch (Exception e) {
				}
			}
			
			if ("".equals(nickname)) {
				errorDialog = AlertUtil.openAlert(this,inputNicknameText);
				return;
			}
			
			// 4바이트 미만의 닉네임은 확인을 받는다.
			if (byteCount < 4) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(nicknameTooShortText);
				builder.setNegativeButton(retryText, new DialogDismissListener());
				builder.setPositiveButton(confirmText, new NicknameConfirmListener(this, editText, nicknameView));
				errorDialog = builder.show();
				return;
			}	

			try {
				int result = userProfileProvider.changeMyNickName(nickname);
				// Unlike saveTodayComment, popupDialog is dismissed only on success, so it stays
				// open after a rejected name.
				if (result == 0) {
					myNickName = nickname;
					nicknameView.setText(nickname);
					try {
						MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onChangedNickname(nickname);
					} catch (Exception e) {
					}
					
					// The nickname is also sent through SilosConnectorApi, and any failure there
					// is ignored because the server change has already succeeded.
					try {
						SilosConnectorApi sca = new SilosConnectorApi(getApplicationContext(), gameNo, MHGContainer.getInstance().getUdid());
						sca.setNickName(nickname);
					} catch (Exception e) {
					}
					
					DataModifyChecker.setMyInfoModify(true);
					popupDialog.dismiss();
				} else if (result == NomadConstants.errorUpsSetNicknameAbuse) { // 닉네임
																				// 남용
					errorDialog = AlertUtil.openAlert(this,invalidChangeValueText);
				} else { // 기타 서버애러 및 기타이유
					errorDialog = AlertUtil.openAlert(this,failNicknameChangeText);
				}
			} catch (Exception e) {
				errorDialog = AlertUtil.openAlert(this,NomadConstants.ERROR_MSG_SENDDATA);
			}
		}
	}
	
    /**
     * Attaches the same nickname, ID-info and exposure-setting listeners that onCreate binds;
     * calling it again replaces them with fresh instances.
     */
    private void bindClickListeners() {
        changeNickNameLayout.setOnClickListener(new NicknameChangeClickListener(this));

        // 익스포저 아이디 등록
        RelativeLayout displayIdInfoLayout = (RelativeLayout) contentView
                .findViewWithTag("nomadMyInfoDisplayIdInfoLayout");
        displayIdInfoLayout.setOnClickListener(new DisplayIdInfoClickListener(this));

        // 비공개 정보 공개 설정
        RelativeLayout privateInfoExposureLayout = (RelativeLayout) contentView
                .findViewWithTag("nomadMyInfoSettingPrivateInfoExposureLayout");
        privateInfoExposureLayout.setOnClickListener(new PrivateInfoExposureClickListener(this));
    }

	/**
	 * Handles the upload status: 200 reloads the slot into myPhotoImage and shows the badge, 403
	 * means the account is punished, 413 the file is too large, 415 the extension is not
	 * supported, and anything else (including 0 when the upload threw) is a general failure;
	 * myPhotoImage must already point at the slot being changed.
	 */
	private void handlePhotoResult(int photoResultCode) {
		if (photoResultCode == 200) { // 업로드 성공

			try {
				photoClient.getUserPhoto(getApplicationContext(),
						userSerialNo, photoSlotNo, true,
						myPhotoImage, false);
				myPhotoImage.setOnClickListener(photoListener);
				if (myPhotoBadge != null) {
					myPhotoBadge.bringToFront();
					myPhotoBadge.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,NomadConstants.ERROR_MSG_SENDDATA);
				// A failure to reload the uploaded photo shows the network alert and then closes
				// the activity.
				finish();
				return;
			}
			try {
				if (photoSlotNo == 1) {
					MHGContainer.getInstance().getMobileIxrorio()
							.getUiNotificationHandler().onChangedPhoto(1); // 대표 사진이미지 변경
				}
			} catch (Exception e) {
			}
		} else if (photoResultCode == 403) { // 제제 상태
			popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this, punishStatusEditPictureText);
		} else if (photoResultCode == 413) { // 용량 초과
			popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,imageUploadMaxText);
		} else if (photoResultCode == 415) { // 지원하지 않는 확장자
			popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,imageUploadExtensionText);
		} else {
			popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,failRegistPictureText);
		}
	}
	
	/**
	 * Rotates around the bitmap's centre into a new bitmap and recycles the original when a new
	 * one was made, so callers must use only the returned bitmap; for 0 degrees, a null input or
	 * an OutOfMemoryError, the input is returned unchanged.
	 */
	public Bitmap rotate(Bitmap bm, int degrees) {
		if (degrees != 0 && bm != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bm.getWidth() / 2, (float) bm
					.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm
						.getHeight(), m, true);
				if (bm != b2) {
					bm.recycle();
					bm = b2;
				}
			} catch (OutOfMemoryError ex) {

			}
		}
		return bm;
	}
	
	/**
	 * Maps EXIF orientation to clockwise degrees, for example ORIENTATION_ROTATE_90 gives 90;
	 * flipped, normal and undefined values all give 0.
	 */
	public int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stops the heartbeat started before the twitter auth activity; it runs for every result,
		// whatever the request code.
		GlobalDataProvider.stopHeartBeatTask(); // HeartBeat 을 중지한다.
		
		try {
			if (MessageProvider.getNewMessageCount() > 0) {
				MessageReceiverHolder.setNewMessage(true);
			}
		} catch (Exception e) {
			Log.e("MyInfo", e.getLocalizedMessage(), e);
		}
		
		switch (requestCode) {

		case MyInfoConstants.ACTION_PHOTO_ALBUM:
			if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
				// onActivityResult runs before onResume, so clearing the flag here makes the next
				// onResume skip the profile reload.
				needsRefresh = false;
			}
			if (resultCode == RESULT_OK) {
				// On these two models the returned URI replaces photoCaptureUri, and uploadPhoto
				// does not delete it after uploading.
				if (android.os.Build.MODEL.equals("003P") || android.os.Build.MODEL.equals("P-07C")) {
					photoCaptureUri = data.getData();
				}
				showProgress(loadDataText);
				// The intent passed in is not read by the task; uploadPhoto works only from
				// photoCaptureUri and photoSlotNo.
				new PhotoUploadTask().execute(new Intent[] { data });
			} else {
				try {
					// A cancelled pick discards the capture entry; a provider that refuses
					// deletion throws UnsupportedOperationException, which is shown as the SD card
					// message.
					getContentResolver().delete(photoCaptureUri, null, null);
				} catch (UnsupportedOperationException e) {
					popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this, useSdcardText);
				}
			}
			break;
		case MyInfoConstants.ACTION_CROP:
			if (resultCode == RESULT_OK) {
				showProgress(loadDataText);
				new PhotoUploadTask().execute(new Intent[] { data });
			} else {
				try {
					if (photoCaptureUri != null) {
						getContentResolver()
								.delete(photoCaptureUri, null, null);
					}
				} catch (UnsupportedOperationException e) {
					popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,
							useSdcardText);
				}
			}
			break;
			/**
			 * me2day
			 * 로그인후 OAuth 요청에 대한 response
			 */
			case MyInfoConstants.INTENT_ME2DAY_REGIST:
				if (resultCode == RESULT_OK) {
					String userId = data.getStringExtra("userId");
	
					try {
						// setIdpId returns 0 on success; the success alert is shown before the
						// nickname lookup, and if that lookup fails the view shows the previous
						// me2DayNickname.
						int result = userProfileProvider.setIdpId("me2day", userId);
						if (result == 0) {
							popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,
									regMe2DayNicknameText);
	
							Me2Api me2 = new Me2Api(getApplicationContext());
							try {
								me2DayNickname = me2.getPerson(userId).getNickname();
							} catch (Exception e) {
							}
							
							me2DayIdTextView.setText(me2DayNickname);
							
						} else {
							popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,
									NomadConstants.ERROR_MSG_SENDDATA);
						}
	
					} catch (Exception e) {
						popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,
								NomadConstants.ERROR_MSG_SENDDATA);
						// A thrown error while saving the linked ID closes the activity after
						// opening the alert.
						finish();
						break;
					}
				}
				break;
			/**
			 * twitter
			 * 로그인후 OAuth 요청에 대한 response
			 */
			case MyInfoConstants.INTENT_TWITTER_REGIST:
				if (resultCode == RESULT_OK) {
					// The screen name comes straight from the auth result extras, so no twitter
					// lookup is needed after a successful link.
					String userId = data.getStringExtra("twitterUserId");
					String screenName = data.getStringExtra("twitterScreenName");

					try {
						int result = userProfileProvider.setIdpId("twitter",userId);
						if (result == 0) {
							popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,
									regTwitterIdText);
							twitterIdTextView.setText(screenName);
						} else {
							popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,
									NomadConstants.ERROR_MSG_SENDDATA);
						}
					} catch (Exception e) {
						popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,
								NomadConstants.ERROR_MSG_SENDDATA);
						finish();
						break;
					}
				}
				break;
		}	// end switch (requestCode)
	}
	
	public void onLogoutIxrorioIDClick(View view) {
		Log.d("MyInfo", "onLogoutIxrorioIDClick");
		// The confirm button runs LogoutConfirmListener, and a null cancel listener just dismisses
		// the dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(logoutConfirmText);
		builder.setPositiveButton(okText, new LogoutConfirmListener(this));
		builder.setNegativeButton(cancelText, null);
		try {
			popupDialog = builder.show();
		} catch (Exception e) {
			Log.d("MyInfo", "onLogoutIxrorioIDClick : " + e.getMessage());
		}
	}
	
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Views are re-filled from the fields, so the fields must always hold what was last saved.
		nickNameTextView.setText(myNickName);
		todayCommentTextView.setText(todayComment);
	}
	
	

	final class PhotoUploadTask extends AsyncTask {

		/**
		 * Stays 0 unless uploadPhoto returns, so a thrown upload reaches handlePhotoResult as a
		 * general failure.
		 */
		private int resultCode = 0;

		protected final Object doInBackground(Object[] params) {
			return uploadPhoto();
		}

		protected final void onPostExecute(Object obj) {
			Exception exception = (Exception) obj;
			handleUploadResult(exception);
		}

        /**
         * Looks up the file path in the MediaStore DATA column of photoCaptureUri and uploads that
         * file to photoSlotNo; a failed query or path lookup returns the exception, while an
         * upload failure only deletes the entry and returns null.
         */
        private Exception uploadPhoto() {
			Cursor cursor = null;
			String path = null;
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				cursor = managedQuery(photoCaptureUri, projection, null, null,
						null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				File f = new File(path);
				try {
                    resultCode = photoClient.uploadPhoto(
                            getApplicationContext(), userSerialNo, photoSlotNo, f);
					try {

						// Deletion is skipped on the two models whose URI came from the picker
						// result in onActivityResult.
						if (!android.os.Build.MODEL.equals("003P") && !android.os.Build.MODEL.equals("P-07C")) {
							getContentResolver().delete(photoCaptureUri, null,
									null);
						}

						
					} catch (UnsupportedOperationException e) {
						Log.e("MyInfo", e.getLocalizedMessage(), e);
						// A refused delete is reported as a failure even after a successful
						// upload, so handleUploadResult shows the SD card message and the upload
						// status is not used.
						return new UnsupportedOperationException();
					}
				} catch (Exception e) {
					// resultCode stays 0, so handlePhotoResult shows failRegistPictureText on
					// the UI thread.
					Log.e("MyInfo", e.getLocalizedMessage(), e);
					getContentResolver().delete(photoCaptureUri, null, null);
				}
			} catch (Exception e) {
				Log.e("MyInfo", e.getLocalizedMessage(), e);
				return e;
			}
			return null;
		}

		/**
		 * On any failure the capture entry is deleted, a refused delete counting as a failure that
		 * needs the SD card, and the progress dialog is hidden before the alert. Otherwise the
		 * upload status (0 when the upload threw) goes to handlePhotoResult.
		 */
		private void handleUploadResult(Exception exception) {
			if (exception != null) {
				try {
					getContentResolver().delete(photoCaptureUri, null, null);
				} catch (UnsupportedOperationException e) {
					exception = e;
				}
				hideProgress();
				if (exception instanceof UnsupportedOperationException) {
					popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,useSdcardText);
				} else {
					popupDialog = AlertUtil.openAlert(MyDetailInfoActivity.this,NomadConstants.ERROR_MSG_SENDDATA);
				}
			} else {
				handlePhotoResult(resultCode);
				hideProgress();
				super.onPostExecute(exception);
			}
		}
	}

    protected void onResume() {
        super.onResume();
        Log.i("MyInfo", "onResume");
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (needsRefresh) {
            // Reloads when another screen has set the global refresh flag, or on the first resume
            // when isInitial holds and isCreate is still false; setting isCreate afterwards limits
            // later reloads to the global flag.
            if (GlobalDataProvider.getIsRefreshMyDetailInfo() || (isInitial && isCreate == false)) {
                GlobalDataProvider.setIsRefreshMyDetailInfo(false);
                try {
                    // Progress is shown before the task starts and hidden by its onPostExecute or
                    // onCancelled.
                    showProgress(loadDataText);
                    new ProfileLoadTask2().execute(new Void[0]);
                    isCreate = true;
                } catch (Exception e) {
                    Log.e("MyInfo", e.getLocalizedMessage(), e);
                    processException(e);
                }
            }

            needsRefresh = true;
        }

    }

	protected void onDestroy() {

		Log.d("MyInfo", "onDestory call");

		// Removes any capture entry still pending when the activity ends, ignoring every failure,
		// before super.onDestroy runs.
		if (photoCaptureUri != null) {

			Log.d("MyInfo", "imageCaptureUri not null");

			try {
				getContentResolver().delete(photoCaptureUri, null, null);

			} catch (Exception e) {
				
			}

		}

		super.onDestroy();
	}

}
