/*
 * Drives the friends list, recommended friends and add-friends screens under Robolectric against
 * in-process servers whose state the tests edit directly. setUp logs in through NomadTestSupport,
 * clears the player's relations and drops the cached friends list; tearDown closes the support
 * object. Each test seeds members or relations in NomadState, then opens screens through the
 * launch calls or intents the game uses, checking which activity the intent resolves to.
 * Background loads are awaited with waitFor. Assertions read list rows found by view tag, the text
 * of the latest dialog, and the relation map the server holds.
 */
package com.nhn.hangame.android.nomad.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.nomad.NomadTestSupport;
import com.ixrorio.nomad.activity.TwitterAuthActivity;
import com.ixrorio.nomad.provider.TwitterProvider;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.FriendsProvider;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.activity.AddFriendsActivity;
import com.nhn.hangame.android.nomad.friends.activity.AddFriendsTypeActivity;
import com.nhn.hangame.android.nomad.friends.activity.FriendsActivity;
import com.nhn.hangame.android.nomad.friends.activity.FriendsListActivity;
import com.nhn.hangame.android.nomad.friends.activity.RecommendFriendsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.NomadBaseHandlers;
import standin.NomadState;

/** The friends screens, opened as the game and the navigation bar open them. */
@RunWith(RobolectricTestRunner.class)
public class FriendsScreensTest {
	/**
	 * Owns the login and the in-process servers; it is created fresh in setUp and closed in
	 * tearDown.
	 */
	NomadTestSupport game;
	/**
	 * Server-side member records. Tests write nicknames and relations here and read them back to
	 * see what the screens sent.
	 */
	NomadState state;
	/**
	 * Member number of the logged-in player, used as the key into his relation map.
	 */
	long me;

	@Before
	public void setUp() throws Exception {
		game = new NomadTestSupport();
		game.login();
		state = game.servers.nomad.state;
		me = game.mhg.getMemberNo();
		// the stand-in lives as long as the class: each test starts without relations
		state.member(me).relations.clear();
		// The provider's cached list would otherwise carry friends from an earlier test into the
		// list tab.
		FriendsProvider.releaseFriendsList();
	}

	@After
	public void tearDown() throws Exception {
		game.close();
	}

	/** A member of the stand-in with a nickname and the game he plays. */
	NomadState.Member member(long memberNo, String nickname, int gameNo) {
		// Returns the record so callers can set more on it, as addFriendsWhoAddedMe does with its
		// relations.
		NomadState.Member m = state.member(memberNo);
		m.nickname = nickname;
		m.recentlyPlayedGameNo = gameNo;
		return m;
	}

	/** The activity the intent names in the manifest, started with it. */
	static <T extends Activity> T open(Intent intent, Class<T> expected) {
		// The manifest check runs before the build, so a wrong intent filter fails here and not as
		// a missing view later; setup() takes the activity through create, start and resume.
		assertEquals(expected.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The tab's activity, started with the intent the friends screen gave the tab (Robolectric's TabHost starts none). */
	static <T extends Activity> T openTab(FriendsActivity screen, String tag, Class<T> tabClass) {
		Intent intent = Shadows.shadowOf(Shadows.shadowOf(screen.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		// Fails if the tag's intent targets another activity, so swapped tabs show up here.
		assertEquals(tabClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(tabClass, intent).setup().get();
	}

	static Intent nextStarted() {
		// Takes and removes the next recorded started intent, so each call sees a different one.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The add-friends chooser, opened as hspLaunchAddFriendsPage opens it, with the player's profile loaded. */
	AddFriendsTypeActivity chooser() throws Exception {
		// The launch call returns true and records the start on the host activity, whose next
		// started intent is the chooser's.
		assertTrue(game.mhg.launchAddFriendsPage(game.host));
		AddFriendsTypeActivity chooser = open(Shadows.shadowOf(game.host).getNextStartedActivity(), AddFriendsTypeActivity.class);
		// The chooser shows a progress dialog while the profile loads; waiting until it closes
		// makes the chooser buttons act on loaded data.
		NomadTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return chooser;
	}

	static View row(ListView list, int position) {
		// Builds a fresh row from the adapter instead of reading a laid-out child. Positions
		// therefore include header rows, so lists with a header put their first result at 1.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void friendsListShowsOnlineStateAndGameAndOpensTheMembersInfo() throws Exception {
		// Two friends, each with relation value 1 in the player's map and both with 202 as their
		// recent game.
		member(900101, "Alice", 202);
		state.member(me).relations.put(900101L, (byte) 1);
		member(900102, "Bob", 202);
		state.member(me).relations.put(900102L, (byte) 1);
		assertTrue(game.mhg.launchFriendsPage(game.host));
		FriendsActivity screen = open(Shadows.shadowOf(game.host).getNextStartedActivity(), FriendsActivity.class);

		FriendsListActivity tab = openTab(screen, "list", FriendsListActivity.class);
		ListView list = (ListView) tab.findViewById(android.R.id.content).findViewWithTag("nomadFriendsList");
		// The list fills in the background; polling until the adapter has rows keeps the row reads
		// from racing the load.
		NomadTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = row(list, 0);
		assertEquals("Alice", ((TextView) row.findViewWithTag("nomadFriendsNickname")).getText().toString());
		// Compares resource ids through the drawable's shadow: Alice's row must show the off
		// image.
		assertEquals(tab.getResources().getIdentifier("nomad_img_user_off", "drawable", tab.getPackageName()),
				Shadows.shadowOf(((android.widget.ImageView) row.findViewWithTag("nomadFriendsOnOff")).getDrawable()).getCreatedFromResId());
		// The row carries a view tagged with the game number 202.
		assertNotNull(row.findViewWithTag(202));

		// Drops intents left from opening the screens, so the next call returns only the click's
		// intent.
		nextStarted();
		list.performItemClick(row, 0, 0);
		Intent info = nextStarted();
		assertEquals("ixrorio.nomad.myinfo.userinfo", info.getAction());
		assertEquals(900101L, info.getLongExtra("memberNo", 0));

		// Typing filters by nickname; a click opens the member of the filtered row.
		list.setFilterText("bo");
		// "bo" matches only Bob, so one row is left and position 0 now maps to 900102.
		NomadTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(900102L, nextStarted().getLongExtra("memberNo", 0));
	}

	static long memberAt(ListView list, int position) {
		// Works only on lists whose adapter returns Friend items at that position.
		return ((com.nhn.hangame.android.nomad.friends.model.Friend) list.getAdapter().getItem(position)).getMemberNo();
	}

	static AlertDialog lastDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses OK on the latest dialog. */
	static void ok() {
		lastDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button posted before the caller asserts.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog dialog) {
		return Shadows.shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void addFriendsBySearchChecksTheQueryAndAddsTheCheckedMember() throws Exception {
		member(900201, "Carol", 202);
		AddFriendsTypeActivity chooser = chooser();
		chooser.onSearchAdd(null);
		AddFriendsActivity screen = open(Shadows.shadowOf(chooser).getNextStartedActivity(), AddFriendsActivity.class);
		View root = screen.findViewById(android.R.id.content);
		EditText box = (EditText) root.findViewWithTag("nomadFriendsAddListNotExist").findViewWithTag("nomadFriendsSearchText");

		// Two characters bring up the too-short alert.
		box.setText("ab");
		screen.onSearchButtonClick(null);
		assertEquals(screen.getString(screen.getResources().getIdentifier("nomad_myinfo_alert_search_input_too_short", "string", screen.getPackageName())),
				message(lastDialog()));
		lastDialog().dismiss();

		// Sixty characters bring up the too-long alert.
		box.setText("abcdefghij".repeat(6));
		screen.onSearchButtonClick(null);
		assertEquals(screen.getString(screen.getResources().getIdentifier("nomad_myinfo_alert_search_input_too_long", "string", screen.getPackageName())),
				message(lastDialog()));
		lastDialog().dismiss();

		box.setText("Carol");
		screen.onSearchButtonClick(null);
		ListView list = (ListView) root.findViewWithTag("nomadFriendsAddSearchList");
		// The search list has header and footer rows, so the count minus both is the number of
		// hits: only Carol.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 1 is the first hit after the header; ticking its check box selects Carol for
		// the add.
		row(list, 1).findViewWithTag("nomadFriendsCheck").performClick();
		screen.inviteContactClick(root.findViewWithTag("inviteContactButton"));
		ok();
		// The add request finishes off the main thread, so the test waits for the relation to
		// appear before reading its value.
		NomadTestSupport.waitFor(() -> state.member(me).relations.containsKey(900201L));
		assertEquals(Byte.valueOf((byte) 1), state.member(me).relations.get(900201L));
	}

	@Test
	public void addFriendsFromMe2DaySignsInListsAndInvites() throws Exception {
		// Gives the account me2user one friend, with id dave and name Dave.
		game.servers.me2day.friends.put("me2user", new java.util.ArrayList<String[]>(java.util.Collections.singletonList(new String[] { "dave", "Dave" })));
		// Starts the add screen directly with the me2day add type rather than through the chooser.
		Intent intent = new Intent("ixrorio.nomad.friends.addfriend").setPackage(game.host.getPackageName())
				.putExtra("ADD_TYPE", com.ixrorio.nomad.connector.NomadConstants.ADD_TYPE_METOO);
		org.robolectric.android.controller.ActivityController<AddFriendsActivity> controller = Robolectric.buildActivity(AddFriendsActivity.class, intent).setup();
		AddFriendsActivity screen = controller.get();

		// not signed in: the Me2Day sign-in comes first
		Intent auth = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(com.ixrorio.nomad.activity.Me2DayAuthActivity.class.getName(), auth.getComponent().getClassName());
		com.ixrorio.nomad.activity.Me2DayAuthActivity signIn = Robolectric.buildActivity(com.ixrorio.nomad.activity.Me2DayAuthActivity.class, auth).setup().get();
		// Calls the server's login endpoint without following redirects, so the Location header
		// holds the callback URL the sign-in page would be sent to.
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(game.servers.me2day.baseUrl()
				+ "auth/login?user_id=me2user&callback=" + java.net.URLEncoder.encode("nomadme2day://auth", "UTF-8")).openConnection();
		conn.setInstanceFollowRedirects(false);
		String callback = conn.getHeaderField("Location");
		WebView web = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
		// Handing that URL to the web view client completes the sign-in, which must finish the
		// sign-in activity.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
		assertTrue(signIn.isFinishing());

		// The list is only expected after the add screen is paused and resumed following the
		// sign-in.
		controller.pause().resume();
		ListView list = (ListView) screen.findViewById(android.R.id.content).findViewWithTag("nomadFriendsAddSnsList");
		NomadTestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Row 1 is the first friend after the header; its invite view is tagged with the friend's
		// id.
		View invite = row(list, 1).findViewWithTag("dave");
		screen.inviteContactClick(invite);
		ok();
		// Exactly one post goes out, with dave as its second field.
		assertEquals(1, game.servers.me2day.posts.size());
		assertEquals("dave", game.servers.me2day.posts.get(0)[1]);
	}

	@Test
	public void recommendedFriendsListAddBlockAndShowMore() throws Exception {
		// Thirty members playing the test game: the first page shows 25 rows, and the more button
		// must fetch the other 5.
		for (int i = 0; i < 30; i++) {
			member(900500 + i, "Rec" + i, NomadTestSupport.GAME_NO);
		}
		assertTrue(game.mhg.launchFriendsPage(game.host));
		FriendsActivity screen = open(Shadows.shadowOf(game.host).getNextStartedActivity(), FriendsActivity.class);
		RecommendFriendsActivity tab = openTab(screen, "recommend", RecommendFriendsActivity.class);
		ListView list = (ListView) tab.findViewById(android.R.id.content).findViewWithTag("nomadFriendsList");
		NomadTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(25, list.getAdapter().getCount() - list.getFooterViewsCount());

		// A refused page shows its error and keeps the more button, which then loads it.
		standin.NomadServer.Session session = state.online.get(me);
		// A zero member number on the session makes the server refuse the next page with
		// NOT_LOGGED_IN; the finally block restores it even if the wait fails.
		session.memberNo = 0;
		try {
			tab.onMoreButtonClick(list.findViewWithTag("nomadFriendsMoreButton"));
			// Waits until the progress dialog has given way to the error alert.
			NomadTestSupport.waitFor(() -> !(lastDialog() instanceof android.app.ProgressDialog));
		} finally {
			session.memberNo = me;
		}
		assertEquals("GetRecommendList status " + NomadState.NOT_LOGGED_IN, message(lastDialog()));
		ok();
		// The footer holding the more button survives the error, so the page can be asked for
		// again.
		assertEquals(1, list.getFooterViewsCount());
		tab.onMoreButtonClick(list.findViewWithTag("nomadFriendsMoreButton"));
		// The second press succeeds and the adapter count reaches 30.
		NomadTestSupport.waitFor(() -> list.getAdapter().getCount() == 30);

		// Typing filters by nickname; the row click, the add button and the long-press menu act on
		// the member of the filtered row.
		list.setFilterText("c12");
		// "c12" matches only Rec12, so one row sits above the footer.
		NomadTestSupport.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		nextStarted();
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(900512L, nextStarted().getLongExtra("memberNo", 0));
		// The current adapter is kept so the test can wait for the list to be rebuilt after the
		// add.
		Object before = list.getAdapter();
		// The add button is found by the Integer tag 0 on the filtered row; the add must go to
		// 900512, not to the unfiltered first member.
		tab.onAddFriend(row(list, 0).findViewWithTag(0));
		ok();
		assertEquals(Byte.valueOf((byte) 1), state.member(me).relations.get(900512L));

		// Waits for the new adapter before filtering again, this time for Rec13.
		NomadTestSupport.waitFor(() -> list.getAdapter() != before);
		list.setFilterText("c13");
		NomadTestSupport.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		// The long-press menu is titled with the nickname; item 3, confirmed with OK, leaves
		// relation value 2 for 900513.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		assertEquals("Rec13", Shadows.shadowOf(lastDialog()).getTitle().toString());
		Shadows.shadowOf(lastDialog()).clickOnItem(3);
		ok();
		assertEquals(Byte.valueOf((byte) 2), state.member(me).relations.get(900513L));
		// Once the block confirmation has closed, the add button asks again.
		tab.onAddFriend(row(list, 0).findViewWithTag(0));
		// The add confirmation text is expected, so no dialog from the block is still in the way.
		assertEquals(StringUtil.getFormatString(tab, "nomad_friends_msg_alert_add_friends"), message(lastDialog()));
	}

	@Test
	public void addFriendsFromTwitterSignsInListsAndInvites() throws Exception {
		AddFriendsTypeActivity chooser = chooser();
		chooser.onTwitterAdd(null);
		// Reaches the add screen through the chooser. The manifest check is done inline, as in
		// open(), so that the controller can be kept for the pause and resume below.
		Intent intent = Shadows.shadowOf(chooser).getNextStartedActivity();
		assertEquals(AddFriendsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		ActivityController<AddFriendsActivity> controller = Robolectric.buildActivity(AddFriendsActivity.class, intent).setup();
		AddFriendsActivity screen = controller.get();

		// not signed in: the Twitter sign-in comes first
		Intent auth = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(TwitterAuthActivity.class.getName(), auth.getComponent().getClassName());
		TwitterAuthActivity signIn = Robolectric.buildActivity(TwitterAuthActivity.class, auth).setup().get();
		WebView web = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
		// The sign-in web view loads its first URL in the background; the test waits for it before
		// building on it.
		NomadTestSupport.waitFor(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
		// Appending screen_name=lee and reading the redirect without following it yields the
		// callback URL for user lee.
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(Shadows.shadowOf(web).getLastLoadedUrl() + "&screen_name=lee").openConnection();
		conn.setInstanceFollowRedirects(false);
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, conn.getHeaderField("Location"));
		NomadTestSupport.waitFor(() -> signIn.isFinishing());
		// Gives lee one follow, tom, before the list is loaded.
		game.servers.twitter.friends.put(game.servers.twitter.users.get("lee"), new java.util.ArrayList<String>(java.util.Collections.singletonList("tom")));

		// The sign-in result is delivered between pause and resume, as when a started activity
		// returns its result.
		controller.pause();
		Shadows.shadowOf(screen).receiveResult(auth, Shadows.shadowOf(signIn).getResultCode(), Shadows.shadowOf(signIn).getResultIntent());
		controller.resume();
		ListView list = (ListView) screen.findViewById(android.R.id.content).findViewWithTag("nomadFriendsAddSnsList");
		NomadTestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		View row = row(list, 1);
		assertEquals("tom", ((TextView) row.findViewWithTag("nomadFriendsNickname")).getText().toString());
		// The invite view is tagged with tom's numeric id as a string.
		screen.inviteContactClick(row.findViewWithTag(String.valueOf(game.servers.twitter.users.get("tom"))));
		ok();
		assertEquals(1, game.servers.twitter.tweets.size());
		// The tweet must address @tom and end with the sender's name in parentheses.
		assertTrue(game.servers.twitter.tweets.get(0)[1].startsWith("@tom "));
		assertTrue(game.servers.twitter.tweets.get(0)[1].endsWith("(lee)"));

		// A second visit while signed in shows the name too.
		AddFriendsActivity second = Robolectric.buildActivity(AddFriendsActivity.class, intent).setup().get();
		ListView secondList = (ListView) second.findViewById(android.R.id.content).findViewWithTag("nomadFriendsAddSnsList");
		// The header shows lee once the background lookup has ended.
		NomadTestSupport.waitFor(() -> "lee".equals(((TextView) secondList.findViewWithTag("nomadFriendsSnsName")).getText().toString()));

		// Once linked, a new screen restores the stored token and shows the name users/show gives.
		NomadBaseHandlers.profile(me).idpIds.put("twitter", String.valueOf(game.servers.twitter.users.get("lee")));
		TwitterProvider.getInstance().setUserId(null);
		AddFriendsActivity again = Robolectric.buildActivity(AddFriendsActivity.class, intent).setup().get();
		ListView header = (ListView) again.findViewById(android.R.id.content).findViewWithTag("nomadFriendsAddSnsList");
		NomadTestSupport.waitFor(() -> "lee".equals(((TextView) header.findViewWithTag("nomadFriendsSnsName")).getText().toString()));
	}

	@Test
	public void addFriendsFromThePhoneBookAfterTheAgreement() throws Exception {
		// Registers the test's PhoneBook under the contacts authority, so the screen reads its
		// phone book from there.
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY,
				new com.ixrorio.nomad.provider.ContactProviderTest.PhoneBook());
		member(900401, "Kim", 202);
		// Kim's profile holds the number in the form EncryptUtil.maskPhoneNumber gives it; Kim
		// must be the one contact found below.
		NomadBaseHandlers.profile(900401).phoneNo = String.valueOf(com.ixrorio.hsp.util.android.EncryptUtil.maskPhoneNumber("010-1234-5678"));
		AddFriendsTypeActivity chooser = chooser();

		// the phone book is not allowed yet: the agreement, then the phone number
		chooser.onContactAdd(null);
		// The agreement dialog must have its check box ticked before OK leads on to the phone
		// number dialog.
		AlertDialog agreement = lastDialog();
		((CheckBox) agreement.findViewById(android.R.id.content).findViewWithTag("nomadFriendsAgreecheck")).setChecked(true);
		ok();
		((EditText) Shadows.shadowOf(lastDialog()).getView()).setText("010-5555-6666");
		// OK sends the number typed as the player's own.
		ok();
		// Waits until the profile's white list holds two entries before reading the started
		// intent.
		NomadTestSupport.waitFor(() -> NomadBaseHandlers.profile(me).whiteList.size() == 2);
		Intent intent = Shadows.shadowOf(chooser).getNextStartedActivity();
		assertEquals(NomadConstants.ADD_TYPE_CONTACT, intent.getIntExtra("ADD_TYPE", 0));

		AddFriendsActivity screen = open(intent, AddFriendsActivity.class);
		ListView list = (ListView) screen.findViewById(android.R.id.content).findViewWithTag("nomadFriendsAddSearchList");
		NomadTestSupport.waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		// Only Kim is found: one row above the footer, member 900401.
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(900401L, memberAt(list, 0));
	}

	@Test
	public void addFriendsWhoAddedMe() throws Exception {
		// Erin has the player in her own relations with value 1, while the player's map has no
		// entry for her.
		member(900601, "Erin", 202).relations.put(me, (byte) 1);
		AddFriendsTypeActivity chooser = chooser();
		chooser.onAddmeAdd(null);
		AddFriendsActivity screen = open(Shadows.shadowOf(chooser).getNextStartedActivity(), AddFriendsActivity.class);
		View root = screen.findViewById(android.R.id.content);
		ListView list = (ListView) root.findViewWithTag("nomadFriendsAddSearchList");
		NomadTestSupport.waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		// In this mode Erin is at position 0, unlike search results, which start at 1.
		assertEquals("Erin", ((TextView) row(list, 0).findViewWithTag("nomadFriendsNickname")).getText().toString());

		row(list, 0).findViewWithTag("nomadFriendsCheck").performClick();
		screen.inviteContactClick(root.findViewWithTag("inviteContactButton"));
		ok();
		assertEquals(Byte.valueOf((byte) 1), state.member(me).relations.get(900601L));
	}

	@Test
	public void addingBlockedMembersOverTheLimitShowsTheLimitAlert() throws Exception {
		// 499 relations of value 1 and the two of value 2 below; the limit alert names 500, so
		// only one more add fits.
		for (long i = 0; i < 499; i++) {
			state.member(me).relations.put(800000 + i, (byte) 1);
		}
		state.member(me).relations.put(member(900701, "Blocky1", 202).memberNo, (byte) 2);
		state.member(me).relations.put(member(900702, "Blocky2", 202).memberNo, (byte) 2);
		AddFriendsTypeActivity chooser = chooser();
		chooser.onSearchAdd(null);
		AddFriendsActivity screen = open(Shadows.shadowOf(chooser).getNextStartedActivity(), AddFriendsActivity.class);
		View root = screen.findViewById(android.R.id.content);
		((EditText) root.findViewWithTag("nomadFriendsAddListNotExist").findViewWithTag("nomadFriendsSearchText")).setText("Blocky");
		screen.onSearchButtonClick(null);
		ListView list = (ListView) root.findViewWithTag("nomadFriendsAddSearchList");
		// Checks both Blocky rows, at positions 1 and 2 after the header.
		row(list, 1).findViewWithTag("nomadFriendsCheck").performClick();
		row(list, 2).findViewWithTag("nomadFriendsCheck").performClick();

		// two checked, one place left: the first blocked member is added after the confirmation
		screen.inviteContactClick(root.findViewWithTag("inviteContactButton"));
		ok();
		// The first OK brings an alert about the blocked members, and its OK leads to the limit
		// alert with 500.
		assertEquals(StringUtil.getFormatString(screen, "nomad_friends_msg_alert_friends_blocked"), message(lastDialog()));
		ok();
		assertEquals(StringUtil.getFormatString(screen, "nomad_friends_msg_alert_friends_max_delete", 500), message(lastDialog()));
		// Only the first checked member turned into value 1; the second keeps value 2.
		assertEquals(Byte.valueOf((byte) 1), state.member(me).relations.get(900701L));
		assertEquals(Byte.valueOf((byte) 2), state.member(me).relations.get(900702L));
	}
}
