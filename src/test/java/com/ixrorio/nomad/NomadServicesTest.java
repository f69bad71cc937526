/*
 * Tests the services of the Nomad base against local servers: the phone-book agreement and upload,
 * the Me2Day and Twitter sign-in pages, profile photos, the customer web pages and the nspcsp
 * commands those pages send. Robolectric's web view loads nothing. The tests read the URL it was
 * told to load and hand redirects or command URLs straight to its WebViewClient. Dialog buttons
 * are clicked and the main looper is run, so each step's posted work finishes before the next
 * check. Fake phone books are registered under the contacts authority, and results are read back
 * from the server's profile for the logged-in member.
 */
package com.ixrorio.nomad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixrorio.hsp.util.android.EncryptUtil;
import com.ixrorio.nomad.activity.BaseWebViewActivity;
import com.ixrorio.nomad.activity.Me2DayAuthActivity;
import com.ixrorio.nomad.activity.TwitterAuthActivity;
import com.ixrorio.nomad.dialog.InfoAgreementDialog;
import com.ixrorio.nomad.me2api.Me2Api;
import com.ixrorio.nomad.photo.PhotoClientUtil;
import com.ixrorio.nomad.photo.PhotoData;
import com.ixrorio.nomad.provider.ContactProviderTest;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.Me2DayProvider;
import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.util.PreferenceUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import standin.NomadBaseHandlers;

/** The Nomad base's services: phone-book agreement, Me2Day and Twitter sign-in, photos, web pages and their commands. */
@RunWith(RobolectricTestRunner.class)
public class NomadServicesTest {
	NomadTestSupport game;

	@Before
	public void setUp() throws Exception {
		game = new NomadTestSupport();
	}

	@After
	public void tearDown() throws Exception {
		game.close();
	}

	/**
	 * The most recent dialog of any kind; the cast fails if it is not an AlertDialog.
	 */
	static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void click(AlertDialog dialog, int button) throws InterruptedException {
		dialog.getButton(button).performClick();
		// The condition holds at once, so this runs the main looper exactly once and lets the
		// click's posted work finish.
		NomadTestSupport.waitFor(() -> true);
	}

	/** The page Robolectric's web view was told to load last. */
	static String lastUrl(WebView view) {
		return Shadows.shadowOf(view).getLastLoadedUrl();
	}

	/** The redirect a stand-in's sign-in page answers, as the web view would follow it. */
	static String redirect(String url) throws Exception {
		// Redirects are turned off so that the 302 status and its Location header can be read, and
		// that callback URL is then given to the web view client by hand.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		return conn.getHeaderField("Location");
	}

	static WebView contentWebView(Activity activity) {
		// The activity's content holds exactly the web view as its first child; this cast fails if
		// that layout changes.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void agreedPhoneBookIsAllowedAndSentMasked() throws Exception {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactProviderTest.PhoneBook());
		game.login();
		long me = game.mhg.getMemberNo();
		Activity screen = NomadBaseTest.openScreen(game);
		// The number is given in dashed form and must appear unchanged in the phone confirmation
		// box that follows.
		InfoAgreementDialog agreement = new InfoAgreementDialog(screen, InfoAgreementDialog.FROM_MYINFO, "010-5555-6666", null);
		agreement.show();
		((CheckBox) agreement.findViewById(android.R.id.content).findViewWithTag("nomadFriendsAgreecheck")).setChecked(true);
		click(agreement, AlertDialog.BUTTON_POSITIVE);

		AlertDialog phoneAuth = latestAlert();
		assertEquals("010-5555-6666", ((EditText) Shadows.shadowOf(phoneAuth).getView()).getText().toString());
		click(phoneAuth, AlertDialog.BUTTON_POSITIVE);
		NomadBaseHandlers.Profile profile = NomadBaseHandlers.profile(me);
		// The two numbers of ContactProviderTest.PhoneBook should reach the white list, and the
		// test waits because the upload runs in the background.
		NomadTestSupport.waitFor(() -> profile.whiteList.size() == 2);
		assertTrue(profile.allowedPhoneBook);
		// The profile stores the masked value of the digits only, so "010-5555-6666" is compared
		// as "01055556666".
		assertEquals(String.valueOf(EncryptUtil.maskPhoneNumber("01055556666")), profile.phoneNo);
		assertTrue(profile.whiteList.contains(String.valueOf(EncryptUtil.maskPhoneNumber("010-1234-5678"))));
	}

	/** A phone book of 60 numbered contacts, more than the 50 that are sent. */
	public static class BigPhoneBook extends ContactProviderTest.PhoneBook {
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The loop adds no rows for the e-mail query, so every contact has no e-mail address;
			// numbers run from 010-9876-0000 to 010-9876-0059.
			for (int i = 0; i < 60 && !uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI); i++)
				cursor.addRow(new Object[] { "Friend" + i, String.format("010-9876-%04d", i), String.valueOf(i) });
			return cursor;
		}
	}

	@Test
	public void phoneBookOfMoreThanFiftySendsFifty() throws Exception {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new BigPhoneBook());
		game.login();
		// LoadContact reads the phone book through this static activity, so it must be set before
		// the task runs.
		GlobalDataProvider.activity = game.host;
		// get() blocks until the background task has finished, so the white list is complete when
		// it is checked.
		new GlobalDataProvider.LoadContact().execute().get();
		NomadBaseHandlers.Profile profile = NomadBaseHandlers.profile(game.mhg.getMemberNo());
		// Only this book's numbers count: the stand-in keeps a member's list for the whole class.
		assertEquals(50, profile.whiteList.stream().filter(n -> n.startsWith("19876")).count());
		// The phone book goes once a run: let the task finish, then leave it unsent for the class's
		// other phone-book case.
		NomadTestSupport.waitFor(() -> true);
		// Resetting the sent flag and the list leaves the class's other phone-book tests free to
		// send their own book.
		GlobalDataProvider.setIsSendContactList(false);
		profile.whiteList.clear();
	}

	@Test
	public void declinedPhoneBookShowsTheNotice() throws Exception {
		game.login();
		Activity screen = NomadBaseTest.openScreen(game);
		// The constructor without a phone number, with the agreement box never ticked, so OK means
		// declining.
		InfoAgreementDialog agreement = new InfoAgreementDialog(screen, InfoAgreementDialog.FROM_MYINFO, null);
		agreement.show();
		click(agreement, AlertDialog.BUTTON_POSITIVE);
		assertEquals(StringUtil.getFormatString(screen, "nomad_base_msg_alert_disable_auto_friends"),
				Shadows.shadowOf(latestAlert()).getMessage().toString());
		// Declining must leave the server's profile unchanged, with the phone book still not
		// allowed.
		assertTrue(!NomadBaseHandlers.profile(game.mhg.getMemberNo()).allowedPhoneBook);
	}

	@Test
	public void me2daySignInKeepsAndReturnsTheUser() throws Exception {
		game.login();
		Me2DayAuthActivity auth = Robolectric.buildActivity(Me2DayAuthActivity.class, new Intent()).setup().get();
		WebView view = contentWebView(auth);
		// The first page the activity loads is the server's auth page with its query string.
		assertTrue(lastUrl(view).startsWith(game.servers.me2day.baseUrl() + "auth?"));
		// Signs in as "kim" on the server, which answers with a redirect to the app's callback
		// scheme.
		String callback = redirect(game.servers.me2day.baseUrl() + "auth/login?user_id=kim&callback=nomadme2day://auth");
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback);

		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(auth).getResultCode());
		assertEquals("kim", Shadows.shadowOf(auth).getResultIntent().getStringExtra("userId"));
		// The token the provider keeps must equal the one the server issued for "kim".
		assertEquals(game.servers.me2day.tokens.get("kim"), Me2DayProvider.getInstance().getAuthToken());
		// The user is also saved in preferences as JSON, so a later start can restore the sign-in.
		assertEquals("kim", new JSONObject(new PreferenceUtil().getPreference(auth)).getString("userId"));
		// Me2Api uses the kept token to fetch the nickname the server gives "kim".
		assertEquals("me2 kim", new Me2Api(auth).getPerson("kim").getNickname());
	}

	@Test
	public void twitterSignInKeepsAndReturnsTheUser() throws Exception {
		TwitterAuthActivity auth = Robolectric.buildActivity(TwitterAuthActivity.class, new Intent()).setup().get();
		WebView view = contentWebView(auth);
		// The authorization URL is loaded only after a step that runs off the main thread, so the
		// test waits for it.
		NomadTestSupport.waitFor(() -> lastUrl(view) != null);
		// The screen name is appended to the loaded URL, and the server's redirect carries the
		// user it picked.
		String callback = redirect(lastUrl(view) + "&screen_name=lee");
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback);
		// The activity finishes only after further background work, hence the wait before its
		// result is read.
		NomadTestSupport.waitFor(() -> auth.isFinishing());

		String userId = String.valueOf(game.servers.twitter.users.get("lee"));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(auth).getResultCode());
		assertEquals(userId, Shadows.shadowOf(auth).getResultIntent().getStringExtra("twitterUserId"));
		assertEquals("lee", Shadows.shadowOf(auth).getResultIntent().getStringExtra("twitterScreenName"));
		// The token the provider keeps is the user id prefixed with "at", which ties it to the
		// server's answer for "lee".
		assertEquals("at" + userId, TwitterProvider.getInstance().getAuthToken());
		assertEquals(userId, new JSONObject(new PreferenceUtil().getPreference(auth)).getString("twitterUserId"));
	}

	@Test
	public void photosUploadListRepresentAndDelete() throws Exception {
		game.login();
		long me = game.mhg.getMemberNo();
		PhotoClientUtil photos = new PhotoClientUtil(game.host, NomadTestSupport.GAME_NO);
		File file = File.createTempFile("photo", ".png");
		// The contents are never decoded; only the byte count is compared after download.
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(image);
		}
		// Uploads to slot 2; the server answers with HTTP status 200.
		assertEquals(200, photos.uploadPhoto(game.host, me, 2, file));
		List<PhotoData> list = photos.getUserPhotoData(me);
		assertEquals(1, list.size());
		assertEquals(2, list.get(0).slotNo);
		// A fresh photo is listed with punished set to "N".
		assertEquals("N", list.get(0).punished);

		// Moving the listed photo to slot 1 and sending the list back makes it the representative
		// photo.
		list.get(0).slotNo = 1;
		photos.setRepresentPhoto(me, list);
		assertEquals(1, photos.getUserPhotoData(me).get(0).slotNo);
		// The URL built for slot 1 must serve the uploaded file, compared by its length of 7
		// bytes.
		HttpURLConnection conn = (HttpURLConnection) new URL(photos.getUserPhotoUrl(me, 1, true)).openConnection();
		assertEquals(200, conn.getResponseCode());
		assertEquals(image.length, conn.getInputStream().readAllBytes().length);

		// Deleting slot 1 leaves the member with no photos.
		assertEquals(200, photos.deletePhoto(me, 1));
		assertTrue(photos.getUserPhotoData(me).isEmpty());
	}

	@Test
	public void customerPagesOpenInTheWebViewWithTitleAndUrl() throws Exception {
		game.login();
		assertTrue(game.mhg.launchFAQPage(game.host));
		Intent intent = Shadows.shadowOf(game.host).getNextStartedActivity();
		// The SDK's intent must resolve to BaseWebViewActivity through the manifest, not only
		// carry the right extras.
		assertEquals(BaseWebViewActivity.class.getName(),
				intent.resolveActivity(game.host.getPackageManager()).getClassName());
		BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
		assertEquals("FAQ", intent.getStringExtra("title"));
		// The FAQ page is the launching server's base URL plus "cs/faq.html".
		assertEquals(game.servers.launching.baseUrl + "cs/faq.html", lastUrl((WebView) page.getWindow().getDecorView().findViewWithTag("nomadBaseWebView")));
		// The top bar's close button finishes the page.
		page.getWindow().getDecorView().findViewWithTag("nomadTopbarClose").performClick();
		assertTrue(page.isFinishing());

		// launchWebView passes the caller's title through unchanged.
		assertTrue(game.mhg.launchWebView(game.host, "Event", "http://127.0.0.1/event.html"));
		assertEquals("Event", Shadows.shadowOf(game.host).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void pageCommandsAnswerTheirCallbacks() throws Exception {
		game.login();
		long me = game.mhg.getMemberNo();
		game.mhg.launchWebView(game.host, "Event", game.servers.launching.baseUrl + "cs/event.html");
		BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class,
				Shadows.shadowOf(game.host).getNextStartedActivity()).setup().get();
		WebView view = (WebView) page.getWindow().getDecorView().findViewWithTag("nomadBaseWebView");

		// Page commands come as nspcsp URLs; callback names the JavaScript function the answer is
		// given to.
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "nspcsp://GetUserHID?callback=onId&errorcallback=onErr");
		String memberId = new SilosConnectorApi(page, NomadTestSupport.GAME_NO, null).getLoginMemberInfo().memberID_;
		// The answer is a javascript: URL that calls onId with the member id in single quotes.
		assertEquals("javascript:onId('" + memberId + "')", lastUrl(view));

		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "nspcsp://GetUserInfo?callback=onInfo&snolist=" + me);
		// The JSON answer escapes "/" as "\/", so the expected photo URL is escaped the same way;
		// each member's photo URL points to slot 1.
		assertTrue(lastUrl(view), lastUrl(view).startsWith("javascript:onInfo('[{\"uno\":" + me + ",\"photoURL\":\""
				+ game.servers.photo.baseUrl().replace("/", "\\/") + "profiles\\/" + me + "\\/slots\\/1\\/photo?auth="));
		// A page with no members to ask about still hears back.
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "nspcsp://GetUserInfo?callback=onInfo&snolist=");
		assertEquals("javascript:onInfo('[]')", lastUrl(view));

		// sno=77 opens that member's profile, with memberNo passed as a long.
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "nspcsp://ShowUserProfile?sno=77");
		Intent profile = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals("ixrorio.nomad.myinfo.userinfo", profile.getAction());
		assertEquals(77L, profile.getLongExtra("memberNo", 0));

		// URLScheme gives a package and a class name relative to it. After the confirmation alert
		// is accepted, ".MainActivity" is expanded to "com.draterel.activity.MainActivity".
		Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"nspcsp://OpenGame?URLScheme=com.draterel.activity/.MainActivity&StoreURL=market://details?id=x");
		click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		Intent other = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals("com.draterel.activity.MainActivity", other.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, other.getAction());
	}

	@Test
	public void stringAndPhoneNumberRules() throws Exception {
		// getFormatString returns the named string whether the format arguments are missing, null
		// or extra; a name with no string comes back as the name itself.
		assertEquals("FAQ", StringUtil.getFormatString(game.host, "hsp_faq_title"));
		assertEquals("FAQ", StringUtil.getFormatString(game.host, "hsp_faq_title", (Object[]) null));
		assertEquals("FAQ", StringUtil.getFormatString(game.host, "hsp_faq_title", "unused"));
		assertEquals("no_such_text", StringUtil.getFormatString(game.host, "no_such_text"));

		// Masking keeps only the digits, so dashes and spaces are gone after unmasking:
		// "010-123-4567" comes back as "0101234567".
		assertEquals("0101234567", EncryptUtil.unmaskPhoneNumber(EncryptUtil.maskPhoneNumber("010-123-4567"), "KR"));
		assertEquals("01612345678", EncryptUtil.unmaskPhoneNumber(EncryptUtil.maskPhoneNumber("016 1234 5678"), "KR"));
		// A five-digit input masks to 0, and unmasking 0 gives null.
		assertEquals(0, EncryptUtil.maskPhoneNumber("12345"));
		assertNull(EncryptUtil.unmaskPhoneNumber(0, "KR"));

		// Three ASCII letters count one byte each and the one non-ASCII character counts two: 1 +
		// 1 + 2 + 1 = 5.
		assertEquals(5, StringUtil.getTextByteLength("ab\uac00c"));
	}
}
