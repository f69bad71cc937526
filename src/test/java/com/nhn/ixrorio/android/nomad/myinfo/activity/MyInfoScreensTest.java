/*
 * Robolectric tests that open the player's own info screens the way the program does, from launch
 * intents, and run them against the test servers held in game.servers. Each test builds its data
 * on those servers and reads screen text through view tags. It then checks the server state and
 * the game.events entries that the screen's actions leave behind. setUp logs in a new
 * NomadTestSupport and clears the static game names that MyInfoBaseActivity shares between
 * screens, and tearDown closes it. open, next, settle and lastAlert build screens, follow started
 * intents, run the main looper and read the newest dialog, and waitFor polls for results that
 * arrive later.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.nomad.connector.ConnectionManager;
import com.ixrorio.nomad.NomadTestSupport;
import com.ixrorio.nomad.activity.Me2DayAuthActivity;
import com.ixrorio.nomad.activity.TwitterAuthActivity;
import com.nhn.hangame.android.nomad.login.activity.LoginWebViewActivity;
import com.nhncorp.ixrorio.android.silos.SilosTestSupport;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhn.ixrorio.android.nomad.myinfo.model.ChallengeRecord;
import com.nhn.ixrorio.android.nomad.myinfo.model.GameRanking;
import com.nhn.ixrorio.android.nomad.myinfo.model.InstalledGame;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import standin.NomadBaseHandlers;
import standin.NomadState;

/** The player's own screens, opened as the program opens them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoScreensTest {
	/**
	 * Per-test logged-in support object; it gives the host activity, the mhg launcher, the servers
	 * and the recorded Unity events.
	 */
	NomadTestSupport game;
	/**
	 * Member number of the logged-in player, used as the key into every server-side map below.
	 */
	long me;

	@Before
	public void setUp() throws Exception {
		game = new NomadTestSupport();
		game.login();
		me = game.mhg.getMemberNo();
		// Both names are static on MyInfoBaseActivity, so a value set by one test, such as the
		// "Sky Runner" set in the challenge test, would otherwise reach the next test.
		MyInfoBaseActivity.gameName = "";
		MyInfoBaseActivity.profileGameName = null;
	}

	@After
	public void tearDown() throws Exception {
		game.close();
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume, so the returned screen has
		// already begun loading.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the program starts next from the given one, built from the intent it sent. */
	<T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
		// one started screen; the class check makes a wrong screen fail here instead of at a later
		// cast.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	static View tagged(Activity screen, String tag) {
		// findViewWithTag returns null when no view carries the tag, so a wrong tag shows up as a
		// NullPointerException or a failed cast in the caller.
		return screen.getWindow().getDecorView().findViewWithTag(tag);
	}

	void unlock(String achievementId) {
		// Creates a concurrent set for this game's achievements when none exists yet; adding an id
		// twice leaves a single entry.
		game.servers.nomad.state.member(me).achievements.computeIfAbsent(NomadTestSupport.GAME_NO, g -> ConcurrentHashMap.newKeySet()).add(achievementId);
	}

	static String text(Activity screen, String tag) {
		return ((TextView) tagged(screen, tag)).getText().toString();
	}

	String string(String name) {
		// Looks the string resource up by name in the host package; an unknown name gives
		// identifier 0, which getString rejects with Resources.NotFoundException.
		return game.host.getString(game.host.getResources().getIdentifier(name, "string", game.host.getPackageName()));
	}

	/** Runs the dialog button messages and the handlers' delayed messages. */
	static void settle() {
		// idle() runs only messages that are already due, such as dialog button clicks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Advancing the paused main looper clock by 200 ms runs messages posted with a delay up to
		// that point.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static String lastAlert() {
		// The cast fails if the most recently created dialog is not an AlertDialog, so call this
		// only right after an alert is expected.
		return Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void myInfoShowsTheProfileAndGameDataFromTheServer() throws Exception {
		// The game data string holds two groups of one key and value each, which the screen turns
		// into the two record layouts checked below.
		NomadBaseHandlers.profile(me).todayWord = "Flying high";
		NomadBaseHandlers.profile(me).gameUserData.put(NomadTestSupport.GAME_NO, "[[{\"Stage\":\"7\"}],[{\"Coins\":\"120\"}]]");
		game.servers.nomad.state.member(me).scores.add(new NomadState.ScorePost(NomadTestSupport.GAME_NO, 1, 500, System.currentTimeMillis()));
		// Clearing this game's achievements first means the challenge total counts only
		// cloud_walker, which the screen shows as 30 points.
		game.servers.nomad.state.member(me).achievements.remove(NomadTestSupport.GAME_NO);
		unlock("cloud_walker");

		// launchMyInfoPage only queues the intent on the host; the screen is built from that
		// intent in the next steps.
		assertTrue(game.mhg.launchMyInfoPage(game.host));
		Intent intent = Shadows.shadowOf(game.host).getNextStartedActivity();
		assertEquals("ixrorio.nomad.myinfo", intent.getAction());
		MyInfoActivity screen = open(MyInfoActivity.class, intent);
		// The profile loads later, so wait until both the field and the nickname text are filled.
		NomadTestSupport.waitFor(() -> screen.profile != null && text(screen, "nomadMyInfoNickNameTextView").length() > 0);

		assertEquals(game.servers.nomad.state.member(me).nickname, text(screen, "nomadMyInfoNickNameTextView"));
		assertEquals("Flying high", text(screen, "nomadMyInfoTodayCommentTextView"));
		// The player is logged in, so the on/off line shows the "connecting" string.
		assertEquals(string("nomad_myinfo_textview_connecting"), text(screen, "nomadMyInfoUserOnOffTextView"));
		assertEquals("Sky Runner", text(screen, "nomadMyInfoRecentPlayGame"));
		assertEquals("30" + string("nomad_myinfo_score"), text(screen, "nomadMyInfoChallengeScoreTextView"));
		assertEquals("High score", text(screen, "nomadMyInfoRankingNameTextView"));
		assertEquals("1" + string("nomad_myinfo_textview_ranking_grade_no_dot"), text(screen, "nomadMyInfoRankingGradeTextView"));
		// One layout per group of the game data: the first shows the key "Stage" in TextView1, the
		// second the value "120" in TextView2.
		assertEquals(2, screen.recordLayouts.size());
		assertEquals("Stage", ((TextView) screen.recordLayouts.get(0).findViewWithTag("nomadMyInfoTextView1")).getText().toString());
		assertEquals("120", ((TextView) screen.recordLayouts.get(1).findViewWithTag("nomadMyInfoTextView2")).getText().toString());

		// The detail link only starts MyDetailInfoActivity; the test checks the class and does not
		// open it.
		tagged(screen, "nomadMyInfoGoMyDetailInfo").performClick();
		assertEquals(MyDetailInfoActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myInfoShowsTheRankingRowOnceAScoreIsPosted() throws Exception {
		// With no score for this game the representative ranking row must be hidden at first.
		game.servers.nomad.state.member(me).scores.removeIf(post -> post.gameNo == NomadTestSupport.GAME_NO);
		assertTrue(game.mhg.launchMyInfoPage(game.host));
		ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class, Shadows.shadowOf(game.host).getNextStartedActivity()).setup();
		MyInfoActivity screen = controller.get();
		NomadTestSupport.waitFor(() -> screen.profile != null && text(screen, "nomadMyInfoNickNameTextView").length() > 0);
		assertEquals(View.GONE, tagged(screen, "nomadMyInfoGoGameRankingLayout").getVisibility());

		// Posting a score, then pausing and resuming, shows that onResume queries the rankings
		// again without rebuilding the screen.
		game.servers.nomad.state.member(me).scores.add(new NomadState.ScorePost(NomadTestSupport.GAME_NO, 1, 500, System.currentTimeMillis()));
		controller.pause().resume();
		NomadTestSupport.waitFor(() -> text(screen, "nomadMyInfoRankingNameTextView").equals("High score"));
		assertEquals(View.VISIBLE, tagged(screen, "nomadMyInfoGoGameRankingLayout").getVisibility());
		tagged(screen, "nomadMyInfoGoGameRankingLayout").performClick();
		assertEquals(GameRankingActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	MyDetailInfoActivity openDetails() throws Exception {
		assertTrue(game.mhg.launchMyInfoPage(game.host));
		// Discards the my-info intent so that later getNextStartedActivity calls in the detail
		// tests see only intents started by the detail screen.
		Shadows.shadowOf(game.host).getNextStartedActivity();
		// The detail screen is built from a bare intent with hideGNB false, as from the menu bar.
		MyDetailInfoActivity screen = open(MyDetailInfoActivity.class, new Intent().putExtra("hideGNB", false));
		NomadTestSupport.waitFor(() -> screen.userProfile != null && text(screen, "nomadMyInfoNickNameTextView").length() > 0);
		// No Me2Day id is linked, so no "no such user" alert.
		assertNull(screen.popupDialog);
		return screen;
	}

	@Test
	public void myDetailsChangeTheNicknameAndTellUnity() throws Exception {
		MyDetailInfoActivity screen = openDetails();
		// Turning the device keeps the loaded nickname.
		String loaded = text(screen, "nomadMyInfoNickNameTextView");
		// Calling onConfigurationChanged directly imitates a rotation handled in place, without
		// recreating the activity.
		screen.onConfigurationChanged(screen.getResources().getConfiguration());
		assertEquals(loaded, text(screen, "nomadMyInfoNickNameTextView"));
		tagged(screen, "nomadMyInfoChangeMyNickNameLayout").performClick();
		AlertDialog input = (AlertDialog) screen.popupDialog;
		// The input field belongs to the dialog's own content view, not to the activity window, so
		// it is looked up there.
		EditText edit = (EditText) input.findViewById(android.R.id.content).findViewWithTag("nomadMyInfoChangedValueEditText");

		// A name with a space is refused with the no-special-character alert, and the dialog stays
		// open for the next try.
		edit.setText("sky runner");
		input.findViewById(android.R.id.content).findViewWithTag("nomadMyInfoAlertOk").performClick();
		assertEquals(string("nomad_myinfo_alert_nickname_change_no_special_character"), lastAlert());

		// Reuses the same dialog and field; this time the screen, the server record and Unity's
		// onChangedNickname event must all change.
		edit.setText("SkyRunner");
		input.findViewById(android.R.id.content).findViewWithTag("nomadMyInfoAlertOk").performClick();
		assertEquals("SkyRunner", text(screen, "nomadMyInfoNickNameTextView"));
		assertEquals("SkyRunner", game.servers.nomad.state.member(me).nickname);
		assertTrue(game.events.toString(), game.events.contains("onChangedNickname"));
	}

	@Test
	public void myDetailsTodaysWordAndExposeOptionsAreSaved() throws Exception {
		MyDetailInfoActivity screen = openDetails();
		tagged(screen, "nomadMyInfoChangeTodayCommentLayout").performClick();
		View input = ((AlertDialog) screen.popupDialog).findViewById(android.R.id.content);
		((EditText) input.findViewWithTag("nomadMyInfoChangedValueEditText")).setText("Storm Valley next");
		input.findViewWithTag("nomadMyInfoAlertOk").performClick();
		assertEquals("Storm Valley next", NomadBaseHandlers.profile(me).todayWord);
		assertTrue(game.events.contains("onChangedTodaysWord"));

		// Reset before every click that follows an earlier dialog click on the same screen, so the
		// time kept from the earlier click does not affect this one.
		screen.dialogClickTime = 0;
		tagged(screen, "nomadMyInfoSettingPrivateInfoExposureLayout").performClick();
		// The exposure options dialog appears only after a load, so wait for it to be shown.
		NomadTestSupport.waitFor(() -> screen.alertDialog != null && screen.alertDialog.isShowing());
		View options = screen.alertDialog.findViewById(android.R.id.content);
		options.findViewWithTag("nomadMyInfoAgeCheckBox").performClick();
		options.findViewWithTag("nomadMyInfoAlertOk").performClick();
		// Ticking age and pressing OK saves it in the background; the server flag turns true only
		// later.
		NomadTestSupport.waitFor(() -> NomadBaseHandlers.profile(me).exposeAge);
	}

	@Test
	public void myDetailsSexChangeReloadsTheScreen() throws Exception {
		MyDetailInfoActivity screen = openDetails();
		// The test profile has no gender, so the row shows "not registered".
		assertEquals(string("nomad_myinfo_textview_not_regist"), text(screen, "nomadMyInfoSexTextView"));
		// The listener is built directly around a new inner ProfileLoadTask2 and clicked with a
		// null view, because the test needs only the dialog it shows.
		new SexChangeClickListener(screen.new ProfileLoadTask2()).onClick(null);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioButton) choice.findViewById(android.R.id.content).findViewWithTag("nomadMyInfoSexWoman")).setChecked(true);
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Choosing woman and pressing OK stores the gender byte 'F' once the looper has run the
		// button message.
		assertEquals((byte) 'F', NomadBaseHandlers.profile(me).gender);
	}

	/** The gallery: the media row the picker writes the cropped image into. */
	public static class Gallery extends ContentProvider {
		/**
		 * Temporary file whose path the query returns; it holds the bytes that end up uploaded.
		 */
		File picked;
		@Override public boolean onCreate() { return true; }
		/**
		 * The returned row holds a single value, and MatrixCursor rejects a row whose length
		 * differs from the projection, so only a one-column query gets a result.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picked.getPath() });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Appending "1" gives the caller a row URI for the new media entry.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
		/**
		 * When set, delete throws, so the screen's cleanup of the picked entry fails.
		 */
		boolean refuseDelete;
		@Override public int delete(Uri uri, String s, String[] a) {
			if (refuseDelete) throw new UnsupportedOperationException();
			return 1;
		}
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void myDetailsPhotosArePickedMadeRepresentativeAndDeleted() throws Exception {
		Gallery gallery = new Gallery();
		gallery.picked = File.createTempFile("picked", ".jpg");
		// Three bytes, so the upload that reaches the photo server can be recognised later by a
		// length of 3.
		Files.write(gallery.picked.toPath(), new byte[] { 1, 2, 3 });
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
		TreeMap<Integer, byte[]> slots = new TreeMap<Integer, byte[]>();
		// The photo server keeps this member's slots in this map, so the test reads uploads and
		// deletions straight from it.
		game.servers.photo.photos.put(me, slots);
		// Clearing any punishment lets uploads through.
		game.servers.photo.punishEnd.remove(me);
		MyDetailInfoActivity screen = openDetails();

		// Tapping empty slot 2 starts the system picker; an OK result with an empty intent makes
		// the screen read the path from the Gallery query.
		tagged(screen, "nomadMyInfoMyPhotoView2").performClick();
		Intent pick = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// Wait both for the upload to arrive in slot 2 and for the slot's modify marker to appear.
		NomadTestSupport.waitFor(() -> slots.containsKey(2) && tagged(screen, "nomadMyInfoMyPhotoModify2").getVisibility() == View.VISIBLE);

		tagged(screen, "nomadMyInfoMyPhotoView2").performClick();
		// Menu item 2 on a filled slot makes its photo the representative one; the three-byte
		// photo then sits in slot 1 and Unity is told through onChangedPhoto.
		Shadows.shadowOf((AlertDialog) screen.popupDialog).clickOnItem(2);
		assertEquals(3, slots.get(1).length);
		assertTrue(game.events.contains("onChangedPhoto"));

		tagged(screen, "nomadMyInfoMyPhotoView1").performClick();
		// Menu item 1 on slot 1, then the positive button, deletes the photo; the map is empty
		// afterwards, so making it representative left no copy in slot 2.
		Shadows.shadowOf((AlertDialog) screen.popupDialog).clickOnItem(1);
		((AlertDialog) screen.popupDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(slots.isEmpty());

		// A gallery that refuses to remove the picked entry after the upload asks for the SD card.
		gallery.refuseDelete = true;
		tagged(screen, "nomadMyInfoMyPhotoView2").performClick();
		pick = Shadows.shadowOf(screen).getNextStartedActivity();
		Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent());
		NomadTestSupport.waitFor(() -> lastAlert().equals(string("nomad_myinfo_use_sdcard")));
	}

	@Test
	public void myDetailsAgeIsSavedWhileTheScreenStaysFree() throws Exception {
		// Age 0 marks no age set, so a 27 on the server can only come from this test.
		NomadBaseHandlers.profile(me).age = 0;
		MyDetailInfoActivity screen = openDetails();
		new AgeChangeClickListener(screen.new ProfileLoadTask2()).onClick(null);
		AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(android.R.id.content).findViewWithTag("nomadMyInfoAgeEditText")).setText("27");
		// While the Nomad connection is busy, OK returns at once and the age is sent afterwards.
		synchronized (ConnectionManager.getInstance()) {
			// OK and the looper run while this thread holds the ConnectionManager monitor; the
			// server age staying 0 shows the click returned without sending.
			input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
			assertEquals(0, NomadBaseHandlers.profile(me).age);
		}
		// Once the monitor is released, the pending send goes out and the age arrives.
		NomadTestSupport.waitFor(() -> NomadBaseHandlers.profile(me).age == 27);
	}

	@Test
	public void myDetailsPunishedPhotoShowsTheNotice() throws Exception {
		// Only slot 1 holds a photo, and it carries a punishment end time.
		game.servers.photo.photos.computeIfAbsent(me, k -> new TreeMap<Integer, byte[]>()).put(1, new byte[] { 1 });
		game.servers.photo.punishEnd.computeIfAbsent(me, k -> new TreeMap<Integer, String>()).put(1, "2030-01-02T03:04:05");
		MyDetailInfoActivity screen = openDetails();
		// Tapping slot 3 shows the punishment notice, with the stored end time reformatted as date
		// and then hour and minute in brackets.
		tagged(screen, "nomadMyInfoMyPhotoView3").performClick();
		assertTrue(lastAlert(), lastAlert().contains("2030-01-02 (03:04)"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(game.servers.launching.baseUrl + "cs/punish.html", Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void myDetailsPhoneNumberIsAgreedAndAuthorised() throws Exception {
		MyDetailInfoActivity screen = openDetails();
		tagged(screen, "nomadMyInfoChangeMobileNumberLayout").performClick();
		((AlertDialog) screen.popupDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		((CheckBox) screen.agreementDialog.findViewById(android.R.id.content).findViewWithTag("nomadFriendsAgreecheck")).setChecked(true);
		screen.agreementDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		AlertDialog phoneAuth = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) Shadows.shadowOf(phoneAuth).getView()).setText("010-5555-6666");
		phoneAuth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		View row = tagged(screen, "nomadMyInfoChangeMobileNumberLayout");
		// Registration is done when the row's click listener becomes phoneNumberListener; the
		// number is then shown without dashes and the phone book consent is stored.
		NomadTestSupport.waitFor(() -> Shadows.shadowOf(row).getOnClickListener() == screen.phoneNumberListener);
		assertEquals("01055556666", text(screen, "nomadMyInfoMobileNumberTextView"));
		assertTrue(NomadBaseHandlers.profile(me).allowedPhoneBook);

		screen.dialogClickTime = 0;
		row.performClick();
		// Opening the row again pre-fills the authorisation field with the saved number.
		assertEquals("01055556666", ((EditText) Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).getText().toString());

		// Unticking the phone book box on the privacy settings withdraws the consent; ticking it
		// asks for the agreement again.
		screen.dialogClickTime = 0;
		tagged(screen, "nomadMyInfoSettingPrivateInfoExposureLayout").performClick();
		NomadTestSupport.waitFor(() -> screen.alertDialog != null && screen.alertDialog.isShowing());
		CheckBox autoAdd = (CheckBox) screen.alertDialog.findViewById(android.R.id.content).findViewWithTag("nomadMyInfoAutoAddCheckBox");
		// Checked because consent was given above; the next click withdraws it on the server.
		assertTrue(autoAdd.isChecked());
		autoAdd.performClick();
		NomadTestSupport.waitFor(() -> !NomadBaseHandlers.profile(me).allowedPhoneBook);
		screen.dialogClickTime = 0;
		autoAdd.performClick();
		// Ticking the box again does not restore consent directly; it shows the agreement text
		// first.
		assertEquals(screen.agreeProvisionText, Shadows.shadowOf((AlertDialog) screen.popupDialog).getMessage().toString());
	}

	@Test
	public void myDetailsLinkMe2DayAndTwitter() throws Exception {
		// The Me2Day server knows "kim", so a login result naming that id can be checked and
		// linked.
		game.servers.me2day.tokens.put("kim", "token");
		MyDetailInfoActivity screen = openDetails();
		tagged(screen, "nomadMyInfoMe2DayGoLayout").performClick();
		Intent me2day = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(Me2DayAuthActivity.class.getName(), me2day.getComponent().getClassName());
		Shadows.shadowOf(screen).receiveResult(me2day, Activity.RESULT_OK, new Intent().putExtra("userId", "kim"));
		// The Me2Day row shows the id with a "me2 " prefix.
		assertEquals("me2 kim", text(screen, "nomadMyInfoMe2DayIdTextView"));

		tagged(screen, "nomadMyInfoTwitterGoLayout").performClick();
		Intent twitter = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(TwitterAuthActivity.class.getName(), twitter.getComponent().getClassName());
		Shadows.shadowOf(screen).receiveResult(twitter, Activity.RESULT_OK,
				new Intent().putExtra("twitterUserId", "77").putExtra("twitterScreenName", "lee"));
		// The Twitter row shows the screen name, while the server stores the numeric user id "77"
		// checked below.
		assertEquals("lee", text(screen, "nomadMyInfoTwitterIdTextView"));
		assertEquals("kim", NomadBaseHandlers.profile(me).idpIds.get("me2day"));
		assertEquals("77", NomadBaseHandlers.profile(me).idpIds.get("twitter"));
	}

	@Test
	public void gameRecordMapsTheDeviceToAnAccount() throws Exception {
		MyDetailInfoActivity details = openDetails();
		tagged(details, "nomadMyInfoDisplayIdInfoLayout").performClick();
		GameRecordInfoActivity screen = next(details, GameRecordInfoActivity.class);
		// The device is not tied to an account yet, so the not-logged-in layout is showing.
		assertEquals(View.VISIBLE, tagged(screen, "nomadMyInfoNotLoggined").getVisibility());

		// Starts the login web page; the test drives that page's WebViewClient with a login link
		// for "mina" that carries the request code the intent asked for.
		screen.onSaveIxrorioIDClick(null);
		Intent login = Shadows.shadowOf(screen).getNextStartedActivity();
		LoginWebViewActivity page = Robolectric.buildActivity(LoginWebViewActivity.class, login).setup().get();
		Shadows.shadowOf(page.getWebView()).getWebViewClient().shouldOverrideUrlLoading(page.getWebView(),
				SilosTestSupport.loginLink("mina", login.getIntExtra("reqCd", 0)).toString());
		settle();
		// After the looper runs, the mapping is reported to Unity and the record screen shows the
		// new account.
		assertTrue(game.events.toString(), game.events.contains("onMappingIxrorioId"));
		assertEquals("mina", text(screen, "nomadMyInfoUserIdTextView"));
		assertEquals(View.VISIBLE, tagged(screen, "nomadMyInfoLoggined").getVisibility());
		// the next test's device login needs an unmapped device
		new com.nhncorp.ixrorio.android.silos.SilosConnectorApi(screen, NomadTestSupport.GAME_NO, "x").resetDevice(screen);
	}

	@Test
	public void gameRecordLogoutResetsTheDeviceAndGoesBackToTheGame() throws Exception {
		MyDetailInfoActivity details = openDetails();
		tagged(details, "nomadMyInfoDisplayIdInfoLayout").performClick();
		GameRecordInfoActivity screen = next(details, GameRecordInfoActivity.class);

		screen.onLogoutIxrorioIDClick(null);
		// Logout first asks for confirmation.
		assertEquals(string("nomad_myinfo_alert_game_record_confirm_logout"), lastAlert());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// The return to the game is started later, so wait until an intent is queued before
		// popping it.
		NomadTestSupport.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_MAIN, Shadows.shadowOf(screen).getNextStartedActivity().getAction());
		// After logout the device has no login member.
		assertEquals(null, new com.nhncorp.ixrorio.android.silos.SilosConnectorApi(screen, NomadTestSupport.GAME_NO, "x").getLoginMemberInfo());
	}

	@Test
	public void installedGamesListThePlatformsGamesWithScores() throws Exception {
		unlock("first_flight");
		// The gameplus action must resolve in the host's manifest to the installed-games screen,
		// as a launcher would resolve it.
		Intent intent = new Intent("ixrorio.nomad.gameplus.main").setPackage(game.host.getPackageName());
		assertEquals(InstalledGameAcivity.class.getName(),
				game.host.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		InstalledGameAcivity screen = open(InstalledGameAcivity.class, intent);
		NomadTestSupport.waitFor(() -> screen.mAdapter != null);

		InstalledGame first = (InstalledGame) screen.mAdapter.getItem(0);
		assertEquals("Sky Runner", first.getGameTitle());
		// The list holds the platform's games, not only the running one.
		assertTrue(screen.mAdapter.getCount() > 1);
		for (int i = 0; i < screen.mAdapter.getCount(); i++) {
			InstalledGame g = (InstalledGame) screen.mAdapter.getItem(i);
			View row = screen.mAdapter.getView(i, null, screen.mListView);
			// Each row shows the download button only for a game that is not installed on the
			// device.
			assertEquals(g.isInstalled() ? View.GONE : View.VISIBLE, row.findViewWithTag("nomadMyInfoGoDownGameButton").getVisibility());
		}
		// Each game's icon comes from the image server that the launching answer names.
		NomadTestSupport.waitFor(() -> colour(screen.mAdapter.getView(0, null, screen.mListView), "nomadMyInfoGameIconImage") == 0xff2166cc);

		// A game installed since the list was made opens from its row, with the session ticket
		// only when it is signed as this game is.
		ShadowPackageManager packages = Shadows.shadowOf(game.host.getPackageManager());
		// Gives the host package a known signature so an installed game can match it or not.
		packages.getInternalMutablePackageInfo(game.host.getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
		int garden = 0;
		// Finds the puzzle garden row; if it were missing, getItem would run past the end and
		// fail.
		while (!"com.example.puzzlegarden".equals(((InstalledGame) screen.mAdapter.getItem(garden)).getPackageName())) {
			garden++;
		}
		// First pass: a signer that differs from the host's; second pass: the same signer.
		for (String signer : new String[] { "0c0d", "0a0b" }) {
			PackageInfo app = new PackageInfo();
			app.packageName = "com.example.puzzlegarden";
			app.signatures = new Signature[] { new Signature(signer) };
			// Installs the game with a launcher activity, so the row now finds it installed and
			// can launch it.
			packages.installPackage(app);
			ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
			packages.addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			packages.addIntentFilterForActivity(main, launcher);
			screen.mAdapter.getView(garden, null, screen.mListView).findViewWithTag("nomadMyInfoGoDownGameButton").performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
			Intent launched = Shadows.shadowOf(screen).getNextStartedActivity();
			// Other intents may be queued first; skip them until the game's main activity is
			// reached, failing with a NullPointerException if it is never started.
			while (!main.equals(launched.getComponent())) {
				launched = Shadows.shadowOf(screen).getNextStartedActivity();
			}
			// The session ticket is added only when the game's signature equals the host's.
			assertEquals(signer, signer.equals("0a0b"), launched.hasExtra("ticket"));
		}
	}

	/** The colour of the downloaded icon in the row's image view; 0 until one is shown. */
	private static int colour(View row, String tag) {
		ImageView icon = (ImageView) row.findViewWithTag(tag);
		// Reads the top-left pixel of the shown bitmap; a placeholder that is not a
		// BitmapDrawable, or no drawable, gives 0.
		return icon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) : 0;
	}

	@Test
	public void challengesShowDoneAndPointsAndCompareWithAFriend() throws Exception {
		// Another installed game than the running one, whose achievements it holds.
		int garden = 102;
		game.servers.nomad.state.member(me).achievements.computeIfAbsent(garden, g -> ConcurrentHashMap.newKeySet()).add("green_thumb");
		ChallengeActivity screen = open(ChallengeActivity.class, new Intent()
				.putExtra("installedGameNo", garden).putExtra("gameName", "Puzzle Garden"));
		NomadTestSupport.waitFor(() -> screen.mAdapter != null);

		// The one achieved challenge, green_thumb, is worth the 40 points shown.
		assertEquals("40" + string("nomad_myinfo_score"), text(screen, "nomadMyInfoChallengeTotalScoreTextView"));
		// The header's SILOS nickname is the one the game server knows.
		assertEquals(game.servers.nomad.state.member(me).nickname, text(screen, "nomadMyInfoNickNameTextView"));
		// The adapter lists the achieved challenge after the unachieved one.
		ChallengeRecord done = (ChallengeRecord) screen.mAdapter.getItem(1);
		ChallengeRecord notDone = (ChallengeRecord) screen.mAdapter.getItem(0);
		assertEquals("Green thumb", done.getTitle());
		// The image server shows achieved and not achieved icons in their own colours.
		NomadTestSupport.waitFor(() -> colour(screen.mAdapter.getView(1, null, screen.mListView), "nomadMyInfoChallengeImage") == 0xffe6b400);
		NomadTestSupport.waitFor(() -> colour(screen.mAdapter.getView(0, null, screen.mListView), "nomadMyInfoChallengeImage") == 0xff808080);

		tagged(screen, "nomadMyInfoScoreCompareButton").performClick();
		// The compare button starts the friend picker for a result.
		Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("ixrorio.nomad.myinfo.selectcomparefriend", pick.getAction());

		// A member's compare seen meanwhile leaves its game in the shared name.
		MyInfoBaseActivity.gameName = "Sky Runner";
		NomadState.Member friend = game.servers.nomad.state.member(me + 1000);
		friend.achievements.computeIfAbsent(garden, g -> ConcurrentHashMap.newKeySet()).add("seedling");
		// Returning RESULT_COMPARE_MODE with a member number makes the challenge screen start the
		// compare screen.
		Shadows.shadowOf(screen).receiveResult(pick, MyInfoConstants.RESULT_COMPARE_MODE, new Intent().putExtra("userMemberNo", friend.memberNo));
		ChallengeCompareActivity compare = next(screen, ChallengeCompareActivity.class);
		NomadTestSupport.waitFor(() -> compare.mAdapter != null);
		assertEquals("Puzzle Garden", compare.gameNameView.getText().toString());
		assertEquals("40" + string("nomad_myinfo_score"), text(compare, "nomadMyInfoChallengeTotalScoreTextView"));
		// The friend's only achievement, seedling, is worth 20 points.
		assertEquals("20" + string("nomad_myinfo_score"), text(compare, "nomadMyInfoCompareScoreTextView"));
		ChallengeRecord first = (ChallengeRecord) compare.mAdapter.getItem(0);
		// On the compare row, the player's image is the unachieved one, and the friend's image URL
		// differs from the achieved URL only by the achievement id.
		assertEquals(notDone.getChallengeImageUrl(), first.getChallengeImageUrl());
		assertEquals(done.getChallengeImageUrl().replace("green_thumb", "seedling"), first.getCompareChallengeImageUrl());
	}

	@Test
	public void friendPickerListsFriendsSearchesAndReturnsThePick() throws Exception {
		NomadState.Member friend = game.servers.nomad.state.member(me + 1000);
		// Making the new member a friend gives the picker exactly one row.
		game.servers.nomad.state.member(me).relations.put(friend.memberNo, NomadState.RELATION_FRIEND);
		Intent intent = new Intent("ixrorio.nomad.myinfo.selectcomparefriend").putExtra("category", 1);
		SelectCompareFriendActivity screen = open(SelectCompareFriendActivity.class, intent);
		NomadTestSupport.waitFor(() -> screen.adapter != null);
		assertEquals(1, screen.adapter.getCount());

		// An empty search is refused with an alert instead of a query.
		screen.searchEditText.setText("");
		tagged(screen, "nomadMyInfoSearchButton").performClick();
		assertEquals(string("nomad_myinfo_alert_no_input_search_text"), lastAlert());

		// Position 1 picks the only friend; the picker ends with the compare result and that
		// member's number.
		screen.friendListView.performItemClick(null, 1, 0);
		assertEquals(MyInfoConstants.RESULT_COMPARE_MODE, Shadows.shadowOf(screen).getResultCode());
		assertEquals(friend.memberNo, Shadows.shadowOf(screen).getResultIntent().getLongExtra("userMemberNo", 0));
	}

	@Test
	public void gameRankingsShowThePlayersGrades() throws Exception {
		game.servers.nomad.state.member(me).scores.add(new NomadState.ScorePost(NomadTestSupport.GAME_NO, 1, 500, System.currentTimeMillis()));
		GameRankingActivity screen = open(GameRankingActivity.class, new Intent()
				.putExtra("gameNo", NomadTestSupport.GAME_NO).putExtra("gameName", "Sky Runner"));
		NomadTestSupport.waitFor(() -> screen.mAdapter != null);

		// The first ranking is the representative one, where the player's 500 ranks first.
		GameRanking high = (GameRanking) screen.mAdapter.getItem(0);
		assertEquals("High score", high.getRankingName());
		assertEquals(1, high.getGrade());
		assertEquals(500, high.getScore(), 0);
		// The second ranking has no score from the player, so its grade is 0.
		assertEquals(0, ((GameRanking) screen.mAdapter.getItem(1)).getGrade());

		NomadState.Member friend = game.servers.nomad.state.member(me + 1000);
		// The friend's 300 is lower than the player's 500.
		friend.scores.add(new NomadState.ScorePost(NomadTestSupport.GAME_NO, 1, 300, System.currentTimeMillis()));
		tagged(screen, "nomadMyInfoScoreCompareButton").performClick();
		Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(screen).receiveResult(pick, MyInfoConstants.RESULT_COMPARE_MODE, new Intent().putExtra("userMemberNo", friend.memberNo));
		GameRankingCompareActivity compare = next(screen, GameRankingCompareActivity.class);
		NomadTestSupport.waitFor(() -> compare.mAdapter != null);
		GameRanking both = (GameRanking) compare.mAdapter.getItem(0);
		assertEquals(500, both.getScore(), 0);
		// The compare row keeps the player's 500 and shows the friend second.
		assertEquals(2, both.getCompareGrade());
	}

	@Test
	public void gameRankingsOpenedFromAnotherMembersPageShowTheGamesRankings() throws Exception {
		// Without a game number in the intent, the screen still lists the running game's rankings.
		GameRankingActivity screen = open(GameRankingActivity.class, new Intent().putExtra("hideGNB", false));
		NomadTestSupport.waitFor(() -> screen.mAdapter != null);
		assertEquals("High score", ((GameRanking) screen.mAdapter.getItem(0)).getRankingName());
	}
}
