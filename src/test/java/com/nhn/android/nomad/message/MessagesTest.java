/*
 * Tests the message screens after a real login in setUp, opening them from the intent
 * hspLaunchMessagesPage starts. Messages are put on the server through NomadSocialHandlers, and
 * the screens' lists are read through their adapters and tagged views. The first test follows one
 * conversation from list to reply to delete, checking both members' lists and unread counts on the
 * server. The second checks that a refused request for the older page leaves the screen usable, so
 * a retry loads it.
 */
package com.nhn.android.nomad.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.nomad.NomadTestSupport;
import com.ixrorio.nomad.activity.MessageReceiverHolder;
import com.nhn.android.nomad.message.activity.ChattingActivity;
import com.nhn.android.nomad.message.activity.CommonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.NomadBaseHandlers;
import standin.NomadSocialHandlers;

/** The message screens, opened as hspLaunchMessagesPage opens them. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	NomadTestSupport game;

	@Before
	public void setUp() throws Exception {
		game = new NomadTestSupport();
		// Each test here needs a logged-in player.
		game.login();
		// Clears the static new-message flags left by earlier tests.
		MessageReceiverHolder.release();
	}

	@After
	public void tearDown() throws Exception {
		game.close();
	}

	static String text(View root, String tag) {
		// The tagged view must be a TextView; the cast fails otherwise.
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void conversationsListRepliesInChattingAndDeletes() throws Exception {
		long me = game.mhg.getMemberNo();
		NomadSocialHandlers social = game.servers.nomad.social;
		game.servers.nomad.state.member(900301).nickname = "Bob";
		// A message from member 900301 to the player, sent before the screen opens so the first
		// load shows it.
		social.send(900301, me, "hi there");

		assertTrue(game.mhg.launchMessagesPage(game.host));
		Intent intent = Shadows.shadowOf(game.host).getNextStartedActivity();
		// The launch intent must resolve to CommonActivity through the package manager.
		assertEquals(CommonActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
		View root = screen.findViewById(android.R.id.content);
		ListView list = (ListView) root.findViewWithTag("nomadMessageList");
		// The adapter is set only after the list is loaded, so the wait checks for null before
		// counting rows.
		NomadTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", text(row, "nomadMessageNickname"));
		assertEquals("hi there", text(row, "nomadMessageContent"));
		NomadTestSupport.waitFor(() -> root.findViewWithTag("nomadGnbNewIcon").getVisibility() == View.VISIBLE);

		// long press, reply: the conversation with Bob
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent chat = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(900301L, chat.getLongExtra("memberNo", 0));
		ChattingActivity chatting = Robolectric.buildActivity(ChattingActivity.class, chat).setup().get();
		View chatRoot = chatting.findViewById(android.R.id.content);
		ListView conversation = (ListView) chatRoot.findViewWithTag("nomadChattingList");
		NomadTestSupport.waitFor(() -> conversation.getAdapter().getCount() == 1);
		// Opening the chat reads the message, so the player's unread count on the server falls to
		// 0.
		assertEquals(0, NomadBaseHandlers.profile(me).unreadMessages);

		((EditText) chatRoot.findViewWithTag("nomadChattingText")).setText("hello Bob");
		chatting.onSendClick(null);
		// The sent reply is added as the second entry, after Bob's message.
		NomadTestSupport.waitFor(() -> conversation.getAdapter().getCount() == 2);
		assertEquals("hello Bob", text(conversation.getAdapter().getView(1, null, conversation), "nomadChattingContent"));
		// Bob's list now shows the reply, and he has a new message
		assertEquals("hello Bob", social.conversations(900301).get(0).content);
		assertEquals(1, NomadBaseHandlers.profile(900301).unreadMessages);

		// long press, delete: the conversation is gone from the player's list
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		// Item 0 is delete; it asks for confirmation, and the positive button confirms it.
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion runs from work posted to the main looper, so the looper is idled before
		// checking.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(social.conversations(me).isEmpty());
		// Deleting removes the conversation only from the player's list; Bob keeps his.
		assertEquals(1, social.conversations(900301).size());
	}

	@Test
	public void olderConversationsAfterAFailedLoad() throws Exception {
		long me = game.mhg.getMemberNo();
		// Thirty members each get a note from the player, more than the first page shows.
		for (int i = 0; i < 30; i++) {
			game.servers.nomad.state.member(900900 + i).nickname = "Pen" + i;
			game.servers.nomad.social.send(me, 900900 + i, "note " + i);
		}
		try {
			assertTrue(game.mhg.launchMessagesPage(game.host));
			CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, Shadows.shadowOf(game.host).getNextStartedActivity()).setup().get();
			ListView list = (ListView) screen.findViewById(android.R.id.content).findViewWithTag("nomadMessageList");
			// The first page gives the adapter 26 rows; the full list reaches 30 only after
			// loading the older page.
			NomadTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 26);

			// the server no longer knows the connection's login, so the older page is refused
			standin.NomadServer.Session session = game.servers.nomad.state.online.get(me);
			// Setting the session's member number to 0 makes the server refuse the next request,
			// and the finally block restores it even if the request throws.
			session.memberNo = 0;
			try {
				screen.onMoreButtonClick(list.findViewWithTag("nomadMessageMoreButton"));
				// The request is finished once the latest dialog is no longer a progress dialog.
				NomadTestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
			} finally {
				session.memberNo = me;
			}
			AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(com.ixrorio.nomad.connector.NomadConstants.ERROR_MSG_SENDDATA, Shadows.shadowOf(alert).getMessage().toString());
			alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			// Accepting the error alert leaves the screen open.
			assertTrue(!screen.isFinishing());

			// the more button is still there, and a second try loads the older page
			Thread.sleep(600);
			screen.onMoreButtonClick(list.findViewWithTag("nomadMessageMoreButton"));
			NomadTestSupport.waitFor(() -> list.getAdapter().getCount() == 30);
		} finally {
			// The 30 conversations are deleted even when an assertion fails, so later tests do not
			// find them on the server.
			for (int i = 0; i < 30; i++) {
				new com.ixrorio.nomad.provider.MessageProvider().deleteMessageOnTarget(900900 + i);
			}
		}
	}
}
