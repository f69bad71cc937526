package com.nhn.hangame.android.nomad.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.nomad.NomadTestSupport;
import com.ixrorio.nomad.provider.FriendsProvider;
import com.nhn.hangame.android.nomad.friends.activity.FriendsActivity;
import com.nhn.hangame.android.nomad.friends.activity.FriendsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.NomadState;

/** The friends screens, opened as the game and the navigation bar open them. */
@RunWith(RobolectricTestRunner.class)
public class FriendsScreensTest {
	NomadTestSupport game;
	NomadState state;
	long me;

	@Before
	public void setUp() throws Exception {
		game = new NomadTestSupport();
		game.login();
		state = game.servers.nomad.state;
		me = game.mhg.getMemberNo();
		FriendsProvider.releaseFriendsList();
	}

	@After
	public void tearDown() throws Exception {
		game.close();
	}

	/** A member of the stand-in with a nickname and the game he plays. */
	NomadState.Member member(long memberNo, String nickname, int gameNo) {
		NomadState.Member m = state.member(memberNo);
		m.nickname = nickname;
		m.recentlyPlayedGameNo = gameNo;
		return m;
	}

	/** The activity the intent names in the manifest, started with it. */
	static <T extends Activity> T open(Intent intent, Class<T> expected) {
		assertEquals(expected.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The tab's activity, started with the intent the friends screen gave the tab (Robolectric's TabHost starts none). */
	static <T extends Activity> T openTab(FriendsActivity screen, String tag, Class<T> tabClass) {
		Intent intent = Shadows.shadowOf(Shadows.shadowOf(screen.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(tabClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(tabClass, intent).setup().get();
	}

	static Intent nextStarted() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void friendsListShowsOnlineStateAndGameAndOpensTheMembersInfo() throws Exception {
		member(900101, "Alice", 202);
		state.member(me).relations.put(900101L, (byte) 1);
		assertTrue(game.mhg.launchFriendsPage(game.host));
		FriendsActivity screen = open(Shadows.shadowOf(game.host).getNextStartedActivity(), FriendsActivity.class);

		FriendsListActivity tab = openTab(screen, "list", FriendsListActivity.class);
		ListView list = (ListView) tab.findViewById(android.R.id.content).findViewWithTag("nomadFriendsList");
		NomadTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = row(list, 0);
		assertEquals("Alice", ((TextView) row.findViewWithTag("nomadFriendsNickname")).getText().toString());
		assertEquals(tab.getResources().getIdentifier("nomad_img_user_off", "drawable", tab.getPackageName()),
				Shadows.shadowOf(((android.widget.ImageView) row.findViewWithTag("nomadFriendsOnOff")).getDrawable()).getCreatedFromResId());
		assertNotNull(row.findViewWithTag(202));

		nextStarted();
		list.performItemClick(row, 0, 0);
		Intent info = nextStarted();
		assertEquals("ixrorio.nomad.myinfo.userinfo", info.getAction());
		assertEquals(900101L, info.getLongExtra("memberNo", 0));
	}
}
