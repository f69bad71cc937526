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
		game.login();
		MessageReceiverHolder.release();
	}

	@After
	public void tearDown() throws Exception {
		game.close();
	}

	static String text(View root, String tag) {
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void conversationsListRepliesInChattingAndDeletes() throws Exception {
		long me = game.mhg.getMemberNo();
		NomadSocialHandlers social = game.servers.nomad.social;
		game.servers.nomad.state.member(900301).nickname = "Bob";
		social.send(900301, me, "hi there");

		assertTrue(game.mhg.launchMessagesPage(game.host));
		Intent intent = Shadows.shadowOf(game.host).getNextStartedActivity();
		assertEquals(CommonActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
		View root = screen.findViewById(android.R.id.content);
		ListView list = (ListView) root.findViewWithTag("nomadMessageList");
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
		assertEquals(0, NomadBaseHandlers.profile(me).unreadMessages);

		((EditText) chatRoot.findViewWithTag("nomadChattingText")).setText("hello Bob");
		chatting.onSendClick(null);
		NomadTestSupport.waitFor(() -> conversation.getAdapter().getCount() == 2);
		assertEquals("hello Bob", text(conversation.getAdapter().getView(1, null, conversation), "nomadChattingContent"));
		// Bob's list now shows the reply, and he has a new message
		assertEquals("hello Bob", social.conversations(900301).get(0).content);
		assertEquals(1, NomadBaseHandlers.profile(900301).unreadMessages);

		// long press, delete: the conversation is gone from the player's list
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(social.conversations(me).isEmpty());
		assertEquals(1, social.conversations(900301).size());
	}
}
