/*
 * Tests the base of the Nomad screens through a small screen subclass that inflates the shared
 * navigation bar on the message tab. Each test builds a fresh game and SDK with NomadTestSupport,
 * often logs in, and opens the screen from the intent the SDK started, so the extras are the ones
 * the SDK sets. The checks cover tab icons and their links, the new-message badge driven by the
 * server and by a push, the login guard, suspend and finishAll. Every path back to the game is
 * checked by assertBackToGame. MessageReceiverHolder holds static state, so setUp clears it before
 * each test.
 */
package com.ixrorio.nomad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.activity.MessageReceiverHolder;
import com.ixrorio.nomad.activity.NomadBaseActivity;
import com.nhncorp.ixrorio.android.silos.HsplsMessageExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.NomadBaseHandlers;

/** The Nomad screens' base: navigation bar, login guard, suspend and the way back to the game. */
@RunWith(RobolectricTestRunner.class)
public class NomadBaseTest {

	/** A Nomad screen on the message tab, as the message screens lay it out. */
	public static class MessageTabScreen extends NomadBaseActivity {
		/**
		 * Counts refreshMessage calls so the push test can see that exactly one refresh happened.
		 */
		int refreshed;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			// The layout id is looked up by name at run time, so the inflated bar's views are
			// reached through their tags rather than through generated ids.
			getLayoutInflater().inflate(getResources().getIdentifier("nomad_base_gnb", "layout", getPackageName()), root);
			setContentView(root);
			// Marks the message tab as the current one, which decides which tab icon is drawn in
			// its "on" state.
			setCategory(root, MESSAGE);
		}

		@Override
		public void refreshMessage() {
			refreshed++;
		}
	}

	NomadTestSupport game;

	@Before
	public void setUp() throws Exception {
		game = new NomadTestSupport();
		// Clears the holder's static flags, so a flag left by an earlier test cannot satisfy this
		// test's waits.
		MessageReceiverHolder.release();
	}

	@After
	public void tearDown() throws Exception {
		game.close();
	}

	/** Opens the message screen as hspLaunchMessagesPage does. */
	static MessageTabScreen openScreen(NomadTestSupport game) {
		// Goes through the SDK's own launch call, then builds the screen from the intent the host
		// activity started.
		assertTrue(game.mhg.launchMessagesPage(game.host));
		Intent intent = Shadows.shadowOf(game.host).getNextStartedActivity();
		return Robolectric.buildActivity(MessageTabScreen.class, intent).setup().get();
	}

	static View tagged(android.app.Activity screen, String tag) {
		return screen.getWindow().getDecorView().findViewWithTag(tag);
	}

	static int iconRes(MessageTabScreen screen, int tab) {
		// The tab number is appended to the tag, so tab 3 is "nomadGnbIcon3"; getCreatedFromResId
		// gives the drawable resource the icon was loaded from.
		return Shadows.shadowOf(((ImageView) tagged(screen, "nomadGnbIcon" + tab)).getDrawable()).getCreatedFromResId();
	}

	int drawable(String name) {
		return game.host.getResources().getIdentifier(name, "drawable", game.host.getPackageName());
	}

	@Test
	public void navigationBarShowsTheTabAndTheServersNewMessages() throws Exception {
		game.login();
		// The unread count is set on the server's profile before the screen opens, so the badge
		// can only come from the screen's query to the server.
		NomadBaseHandlers.profile(game.mhg.getMemberNo()).unreadMessages = 2;
		MessageTabScreen screen = openScreen(game);
		NomadTestSupport.waitFor(() -> tagged(screen, "nomadGnbNewIcon").getVisibility() == View.VISIBLE);
		// Tab 3 is the current message tab and shows its "on" icon, while tab 1 keeps its "off"
		// icon.
		assertEquals(drawable("nomad_icon_navi_03_on"), iconRes(screen, 3));
		assertEquals(drawable("nomad_icon_navi_01_off"), iconRes(screen, 1));

		tagged(screen, "nomadGnb1").performClick();
		Intent myInfo = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("ixrorio.nomad.myinfo", myInfo.getAction());
		assertEquals("game101", myInfo.getStringExtra("appId"));
		assertEquals(NomadTestSupport.GAME_NO, myInfo.getIntExtra("gameNo", 0));
		// The default of true makes this check fail if the extra is missing, not only if it is
		// true.
		assertFalse(myInfo.getBooleanExtra("hideGNB", true));
		tagged(screen, "nomadGnb4").performClick();
		assertEquals("ixrorio.nomad.gameplus.main", Shadows.shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void hideGnbHidesTheBar() throws Exception {
		// No login is needed here, because the intent is built by hand and carries hideGNB.
		Intent intent = new Intent("ixrorio.nomad.message").putExtra("appId", "game101").putExtra("gameNo", NomadTestSupport.GAME_NO)
				.putExtra("hideGNB", true);
		MessageTabScreen screen = Robolectric.buildActivity(MessageTabScreen.class, intent).setup().get();
		assertEquals(View.GONE, tagged(screen, "nomadGnb").getVisibility());
	}

	@Test
	public void newMessagePushShowsTheBadgeAndRefreshesTheList() throws Exception {
		game.login();
		MessageTabScreen screen = openScreen(game);
		// Waits until the screen has asked for new-message notices, so the push below is sent to a
		// listener that already exists.
		NomadTestSupport.waitFor(() -> MessageReceiverHolder.isReqNewMessage());
		assertEquals(View.GONE, tagged(screen, "nomadGnbNewIcon").getVisibility());

		NomadBaseHandlers.newMessage(game.servers.nomad, game.mhg.getMemberNo());
		// One push must cause exactly one list refresh and also show the badge.
		NomadTestSupport.waitFor(() -> screen.refreshed == 1 && tagged(screen, "nomadGnbNewIcon").getVisibility() == View.VISIBLE);
	}

	@Test
	public void withoutLoginATabShowsTheLoginAlertAndGoesBackToTheGame() throws Exception {
		game.login();
		MessageTabScreen screen = openScreen(game);
		// Destroys the executor's session after opening the screen, and the test then expects the
		// screens to see the player as logged out.
		HsplsMessageExecutor.getInstance(game.host, "reset", 0, "x").destroy();

		tagged(screen, "nomadGnb2").performClick();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(stringRes("nomad_base_msg_alert_login_require")),
				Shadows.shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The return to the game is started after the alert button's click handling, so the test
		// waits for the started activity before checking it.
		NomadTestSupport.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
		assertBackToGame(screen);
	}

	int stringRes(String name) {
		return game.host.getResources().getIdentifier(name, "string", game.host.getPackageName());
	}

	@Test
	public void openedWithoutLoginTheScreenCloses() throws Exception {
		// A bare intent with no game extras and no login makes the screen finish during setup.
		MessageTabScreen screen = Robolectric.buildActivity(MessageTabScreen.class, new Intent("ixrorio.nomad.message")).setup().get();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void suspendClosesTheScreens() throws Exception {
		game.login();
		MessageTabScreen screen = openScreen(game);
		assertTrue(game.mhg.suspend(game.host));
		// The screens close only after the SDK has answered the suspend, so the test waits for
		// suspendRes first.
		NomadTestSupport.waitFor(() -> game.events.contains("suspendRes"));
		NomadTestSupport.waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
		assertBackToGame(screen);
	}

	@Test
	public void finishAllReleasesTheSharedStateAndReturnsToTheGame() throws Exception {
		game.login();
		MessageTabScreen screen = openScreen(game);
		NomadTestSupport.waitFor(() -> MessageReceiverHolder.isReqNewMessage());
		// The flag is set by hand so the check below proves finishAll cleared it.
		MessageReceiverHolder.setNewMessage(true);
		screen.finishAll();
		assertFalse(MessageReceiverHolder.isReqNewMessage());
		assertFalse(MessageReceiverHolder.isNewMessage());
		assertBackToGame(screen);
	}

	void assertBackToGame(MessageTabScreen screen) {
		// Reads the activity that the screen started last; a screen that started nothing would
		// fail here with a null intent.
		Intent back = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, back.getAction());
		assertTrue(back.hasCategory(Intent.CATEGORY_LAUNCHER));
		// Compares all the flags exactly, so any extra flag on the intent fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
		// The game must also hear onClose; the event list is the failure message, so a failure
		// shows what arrived instead.
		assertTrue(game.events.toString(), game.events.contains("onClose"));
	}
}
