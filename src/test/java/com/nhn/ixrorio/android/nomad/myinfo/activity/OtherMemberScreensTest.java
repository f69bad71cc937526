/*
 * Robolectric tests that open the screens about another member, OTHER, as the program opens them,
 * and check what they show and change on the test servers. The screens covered are the member
 * page, the member's details and photo saving, the installed-games and ranking comparisons, the
 * paged ranking frame with its row menu, a ranking row built without a photo server, and
 * recommending the game by text message. setUp logs in, clears the player's relations, and gives
 * OTHER a nickname, a today's word and one game record. Server state lasts across tests, so
 * tearDown removes the score posts stamped since this test object was made and the members OTHER
 * to OTHER+22. confirm presses a dialog's positive button and runs the looper 200 ms ahead, which
 * the add, block, menu and recommend steps need.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.NomadTestSupport;
import com.ixrorio.nomad.photo.PhotoClientUtil;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.RankingUserAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.model.RankingUser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.time.Duration;
import java.util.List;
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

import standin.NomadBaseHandlers;
import standin.NomadOtherMemberHandlers;
import standin.NomadState;

/** The screens about another member, opened as the program opens them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OtherMemberScreensTest {
	/**
	 * Base member number; the ranking test adds OTHER+1 to OTHER+22, the range tearDown removes.
	 */
	static final long OTHER = 900001L;

	NomadTestSupport game;
	long me;
	/**
	 * Set when JUnit creates the instance for each test; tearDown removes every score post stamped
	 * at or after it.
	 */
	long started = System.currentTimeMillis();

	/** The device's phone book: one mobile number, one that is not. */
	public static class PhoneBook extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Each row has three values, so only a three-column projection fits; an email query gets
		 * an empty cursor.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI))
				return cursor;
			cursor.addRow(new Object[] { "Kim", "010-1234-5678", "1" });
			cursor.addRow(new Object[] { "Office", "02-555-0100", "2" });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		game = new NomadTestSupport();
		game.login();
		me = game.mhg.getMemberNo();
		// Starting with no relations lets the add and block checks read the relation as set by the
		// screen alone.
		game.servers.nomad.state.member(me).relations.clear();
		game.servers.nomad.state.member(OTHER).nickname = "Seagull";
		NomadBaseHandlers.profile(OTHER).todayWord = "Over the waves";
		NomadBaseHandlers.profile(OTHER).gameUserData.put(NomadTestSupport.GAME_NO, "[[{\"Stage\":\"9\"}]]");
	}

	@After
	public void tearDown() throws Exception {
		// The stand-ins live on through the other tests: take back the members, scores and relations made here.
		for (NomadState.Member member : game.servers.nomad.state.members.values()) {
			// Post times come from System.currentTimeMillis(), so posts made during this test are
			// the ones at or after started.
			member.scores.removeIf(post -> post.timeMillis >= started);
		}
		// Removes OTHER and the 22 ranking members, whether or not this test made them.
		game.servers.nomad.state.members.keySet().removeIf(memberNo -> memberNo >= OTHER && memberNo <= OTHER + 22);
		game.servers.nomad.state.member(me).relations.remove(OTHER);
		game.close();
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	<T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	static View tagged(Activity screen, String tag) {
		return screen.getWindow().getDecorView().findViewWithTag(tag);
	}

	static String text(Activity screen, String tag) {
		return ((TextView) tagged(screen, tag)).getText().toString();
	}

	String string(String name) {
		return game.host.getString(game.host.getResources().getIdentifier(name, "string", game.host.getPackageName()));
	}

	static String lastAlert() {
		return Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	static void confirm(android.app.Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Advancing 200 ms runs the button message and any posts delayed by up to that long.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The member's page as hspLaunchUserInfoPage opens it, once loaded. */
	UserInfoActivity openUserInfo() throws Exception {
		assertTrue(game.mhg.launchUserInfoPage(game.host, OTHER));
		Intent intent = Shadows.shadowOf(game.host).getNextStartedActivity();
		assertEquals("ixrorio.nomad.myinfo.userinfo", intent.getAction());
		UserInfoActivity screen = open(UserInfoActivity.class, intent);
		// The page is ready when it knows the player's member number and has built the record
		// views.
		NomadTestSupport.waitFor(() -> screen.myMemberNo != 0 && screen.recordViews.size() > 0);
		return screen;
	}

	@Test
	public void userInfoShowsTheMemberAndAddsBlocksAndChats() throws Exception {
		game.servers.nomad.state.member(OTHER).achievements.computeIfAbsent(NomadTestSupport.GAME_NO, g -> ConcurrentHashMap.newKeySet()).add("first_flight");
		UserInfoActivity screen = openUserInfo();
		assertEquals("Seagull", text(screen, "nomadMyInfoNickNameTextView"));
		assertEquals("Over the waves", text(screen, "nomadMyInfoTodayCommentTextView"));
		// OTHER is not logged in, so the on/off line shows "not connected".
		assertEquals(string("nomad_myinfo_textview_not_connect"), text(screen, "nomadMyInfoUserOnOffTextView"));
		assertEquals("Stage", ((TextView) screen.recordViews.get(0).findViewWithTag("nomadMyInfoTextView1")).getText().toString());

		screen.addFriendButton.performClick();
		confirm(screen.popupDialog);
		assertEquals(string("nomad_myinfo_alert_succes_add_user_friend_list"), lastAlert());
		// Relation byte 1 is what adding a friend stores; blocking below changes it to 2.
		assertEquals(Byte.valueOf((byte) 1), game.servers.nomad.state.member(me).relations.get(OTHER));
		assertEquals(string("nomad_myinfo_button_friend_added"), screen.addFriendButton.getText().toString());

		screen.dialogClickTime = 0;
		screen.blockButton.performClick();
		confirm(screen.popupDialog);
		assertEquals(Byte.valueOf((byte) 2), game.servers.nomad.state.member(me).relations.get(OTHER));
		// Once blocked, the button offers to lift the block.
		assertEquals(string("nomad_myinfo_textview_block_remove"), screen.blockButton.getText().toString());

		screen.gameMessageButton.performClick();
		Intent chat = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("ixrorio.nomad.message.chatting", chat.getAction());
		// The chat intent carries the member's number.
		assertEquals(OTHER, chat.getLongExtra("memberNo", 0));

		// The challenge row compares with the member, under this game's name even after a compare
		// of another game.
		MyInfoBaseActivity.gameName = "Puzzle Garden";
		tagged(screen, "nomadMyInfoGoChallenge").performClick();
		ChallengeCompareActivity compare = next(screen, ChallengeCompareActivity.class);
		NomadTestSupport.waitFor(() -> compare.mAdapter != null);
		assertEquals("Sky Runner", compare.gameNameView.getText().toString());
	}

	@Test
	public void userInfoOnResumeShowsTheNewRelationAndRanking() throws Exception {
		// Starting from relation 2, with no score for OTHER, hides the ranking row.
		game.servers.nomad.state.member(me).relations.put(OTHER, (byte) 2);
		assertTrue(game.mhg.launchUserInfoPage(game.host, OTHER));
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, Shadows.shadowOf(game.host).getNextStartedActivity()).setup();
		UserInfoActivity screen = controller.get();
		NomadTestSupport.waitFor(() -> screen.myMemberNo != 0 && screen.recordViews.size() > 0);
		assertEquals(View.GONE, tagged(screen, "nomadMyInfoGoGameRankingLayout").getVisibility());

		// Meanwhile the block is lifted and the member posts a score.
		game.servers.nomad.state.member(me).relations.remove(OTHER);
		postScore(OTHER, 800);
		NomadBaseHandlers.profile(OTHER).todayWord = "Back on land";
		// Pausing and resuming reloads the relation, the profile and the ranking.
		controller.pause().resume();
		NomadTestSupport.waitFor(() -> text(screen, "nomadMyInfoTodayCommentTextView").equals("Back on land"));
		assertTrue(screen.addFriendButton.isEnabled());
		assertEquals(string("nomad_myinfo_button_block"), screen.blockButton.getText().toString());
		assertEquals(View.VISIBLE, tagged(screen, "nomadMyInfoGoGameRankingLayout").getVisibility());
		tagged(screen, "nomadMyInfoGoGameRankingLayout").performClick();
		assertEquals(UserGameRankingCompareActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userDetailsShowWhatTheMemberExposesAndSaveHisPhoto() throws Exception {
		// A 4 by 4 PNG becomes OTHER's slot 1 photo, so the save screen has a real image to
		// decode.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		game.servers.photo.photos.computeIfAbsent(OTHER, m -> new TreeMap<Integer, byte[]>()).put(1, png.toByteArray());

		UserInfoActivity info = openUserInfo();
		tagged(info, "nomadMyInfoGoUserDetailInfo").performClick();
		UserDetailInfoActivity screen = next(info, UserDetailInfoActivity.class);
		NomadTestSupport.waitFor(() -> text(screen, "nomadMyInfoNickNameTextView").length() > 0);
		assertEquals("Seagull", text(screen, "nomadMyInfoNickNameTextView"));
		// OTHER exposes neither gender nor age, and has no Twitter link.
		assertEquals(string("nomad_myinfo_textview_secret"), text(screen, "nomadMyInfoSexTextView"));
		assertEquals(string("nomad_myinfo_textview_secret"), text(screen, "nomadMyInfoAgeTextView"));
		assertEquals(string("nomad_myinfo_textview_not_regist"), text(screen, "nomadMyInfoTwitterIdTextView"));

		tagged(screen, "nomadMyInfoMyPhotoView1").performClick();
		SaveUserProfileImageActivity photo = next(screen, SaveUserProfileImageActivity.class);
		ImageView image = (ImageView) tagged(photo, "nomadMyInfoSaveImageView");
		NomadTestSupport.waitFor(() -> image.getDrawable() != null);
		// The gallery keeps what is written to the new image's entry.
		ShadowContentResolver gallery = Shadows.shadowOf(photo.getContentResolver());
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// The new entry's id is not known in advance, so ids 0 to 9 all write into the same
		// stream, and any of them fills it.
		for (int id = 0; id < 10; id++) {
			gallery.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), saved);
		}
		tagged(photo, "nomadMyInfoSaveImageButton").performClick();
		assertEquals(string("nomad_myinfo_alert_save_image_done"), lastAlert());
		// Saving shows the done alert and writes bytes to the gallery entry.
		assertTrue(saved.size() > 0);
	}

	@Test
	public void installedGamesCompareBothMembersAndOfferTheStore() throws Exception {
		UserInfoActivity info = openUserInfo();
		tagged(info, "nomadMyInfoGoInstalledGame").performClick();
		UserInstalledGameActivity screen = next(info, UserInstalledGameActivity.class);
		NomadTestSupport.waitFor(() -> screen.mAdapter != null);
		// Three games are listed for the comparison.
		assertEquals(3, screen.mAdapter.getCount());

		// No game is installed on the device: every row offers the store.
		View row = screen.mAdapter.getView(0, null, screen.mListView);
		View store = row.findViewWithTag("nomadMyInfoCompareGoDownGameButton");
		assertEquals(View.VISIBLE, store.getVisibility());
		// With nothing installed, each row shows the store button and not the play button.
		assertEquals(View.GONE, row.findViewWithTag("nomadMyInfoGoDownGameButton").getVisibility());
		store.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Posts a score of the game's representative ranking ("High score") for a member. */
	void postScore(long memberNo, double score) {
		// Ranking 1 is the representative ranking; the post time puts it in tearDown's cleanup.
		game.servers.nomad.state.member(memberNo).scores.add(new NomadState.ScorePost(NomadTestSupport.GAME_NO, 1, score, System.currentTimeMillis()));
	}

	@Test
	public void rankingCompareWithTheMember() throws Exception {
		postScore(me, 500);
		postScore(OTHER, 800);
		UserInfoActivity info = openUserInfo();
		// The extras the member page's ranking row sends.
		Intent intent = new Intent(info, UserGameRankingCompareActivity.class).putExtra("gameNo", NomadTestSupport.GAME_NO)
				.putExtra("gameName", "Sky Runner").putExtra("userInfo", true).putExtra("userMemberNo", OTHER)
				.putExtra("userNickName", info.userNickName).putExtra("hideGNB", false);
		UserGameRankingCompareActivity screen = open(UserGameRankingCompareActivity.class, intent);
		NomadTestSupport.waitFor(() -> screen.mAdapter != null);

		assertEquals("Sky Runner", ((TextView) screen.mHeaderView.findViewWithTag("nomadMyInfoGameNameTextView")).getText().toString());
		assertEquals("Seagull", ((TextView) screen.mHeaderView.findViewWithTag("nomadMyInfoNickNameTextView")).getText().toString());
		assertEquals(2, screen.mAdapter.getCount());
		// The page's member is the base of the comparison, and the player is compared against it.
		assertEquals(OTHER, screen.baseMemberNo);
		assertEquals(me, screen.compareMemberNo);
	}

	@Test
	public void rankingFrameListsPagesAndOpensTheRowMenu() throws Exception {
		for (int i = 0; i < 22; i++) {
			// The 22 extra members score from 100 to 121, so OTHER's 1000 tops the ranking.
			postScore(OTHER + 1 + i, 100 + i);
		}
		postScore(OTHER, 1000);
		// As the ranking info row starts it.
		Intent intent = new Intent(game.host, RankingFrameActivity.class).putExtra("hideGNB", false)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		RankingFrameActivity frame = open(RankingFrameActivity.class, intent);
		// Robolectric's TabHost starts no tab: start it with the frame's intent, as the frame's child.
		Intent tab = Shadows.shadowOf(Shadows.shadowOf(frame.getTabHost()).getSpecByTag("all")).getContentAsIntent();
		assertEquals(RankingBaseActivity.class.getName(), tab.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<RankingBaseActivity> child = Robolectric.buildActivity(RankingBaseActivity.class, tab);
		// The parent must be set before setup, so the child sees the frame when it is created.
		Shadows.shadowOf(child.get()).setParent(frame);
		RankingBaseActivity all = child.setup().get();
		NomadTestSupport.waitFor(() -> all.adapter != null);
		// The first page holds PAGE_SIZE rows, led by OTHER with 1000.
		assertEquals(RankingBaseActivity.PAGE_SIZE, all.mItemList.size());
		assertEquals(OTHER, all.mItemList.get(0).getMemberNo());
		assertEquals("High score", all.rankingNameView.getText().toString());

		all.moreView.findViewWithTag("nomadMyInfoRankingMoreButton").performClick();
		// The more button loads the next page; wait until its progress ends.
		NomadTestSupport.waitFor(() -> !all.isProgressDialog);
		assertTrue(all.mItemList.size() > RankingBaseActivity.PAGE_SIZE);

		ListView list = all.listView;
		// The long press on position 1, then menu item 3 and its confirmation, add OTHER as a
		// friend, relation byte 1.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
		AlertDialog menu = (AlertDialog) all.popupDialog;
		menu.getListView().performItemClick(null, 3, 3);
		confirm(all.popupDialog);
		assertEquals(Byte.valueOf((byte) 1), game.servers.nomad.state.member(me).relations.get(OTHER));

		all.reloadButton.performClick();
		// Reload disables its button while loading; once it is enabled again the list is back to
		// one page.
		NomadTestSupport.waitFor(() -> all.reloadButton.isEnabled());
		assertEquals(RankingBaseActivity.PAGE_SIZE, all.mItemList.size());
	}

	@Test
	public void rankingRowsShowWhenTheLaunchingAnswerNamesNoPhotoServer() throws Exception {
		Map<String, Object> launching = MHGContainer.getInstance().getLaunchingServerInfoMap();
		// The launching map is a shared singleton, so the removed entry is put back in finally
		// even if the test fails.
		Object photoServer = launching.remove(PhotoClientUtil.PHOTO_SERVER_KEY);
		try {
			RankingUser user = new RankingUser();
			user.setMemberNo(OTHER);
			user.setNickName("Seagull");
			// The adapter is built directly, so the row renders with no photo server named in the
			// launching answer.
			RankingUserAdapter adapter = new RankingUserAdapter(game.host, 0, new ArrayList<RankingUser>(Arrays.asList(user)), NomadTestSupport.GAME_NO, me, "");
			View row = adapter.getView(0, null, new ListView(game.host));
			assertEquals("Seagull", ((TextView) row.findViewWithTag("nomadMyInfoUserNickName")).getText().toString());
		} finally {
			launching.put(PhotoClientUtil.PHOTO_SERVER_KEY, photoServer);
		}
	}

	@Test
	public void recommendTheGameByTextMessage() throws Exception {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
		// Clearing the player's earlier recommendations lets the first send succeed.
		NomadOtherMemberHandlers.recommended.remove(me);
		RecommendAnotherActivity screen = open(RecommendAnotherActivity.class, new Intent().putExtra("hideGNB", false));
		ListView list = (ListView) tagged(screen, "nomadMyInfoIxrorioFriendList");

		list.performItemClick(null, 2, 2);
		// The second contact, the one that is not a mobile number, is refused with the no-phone
		// alert.
		assertEquals(string("nomad_myinfo_alert_recommend_no_phone"), lastAlert());
		screen.popupDialog.dismiss();

		list.performItemClick(null, 1, 1);
		confirm(screen.popupDialog);
		assertEquals(string("nomad_myinfo_alert_recommend_success"), lastAlert());
		List<String> sent = NomadOtherMemberHandlers.recommended.get(me);
		// The first contact succeeds, and the server records the game number and the number as
		// sent.
		assertEquals("[" + NomadTestSupport.GAME_NO + ":010-1234-5678]", sent.toString());

		screen.popupDialog.dismiss();
		list.performItemClick(null, 1, 1);
		assertNotNull(screen.popupDialog);
		// Recommending the same contact again is refused with a message containing "already".
		assertTrue(Shadows.shadowOf((AlertDialog) screen.popupDialog).getMessage().toString().contains("already"));
	}
}
