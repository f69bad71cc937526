package com.ixrorio.hsp.mhg.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.ixrorio.hsp.mhg.MHGErrorCode;
import com.ixrorio.hsp.mhg.MobileIxrorio.RelationsType;
import com.ixrorio.hsp.mhg.MobileIxrorioNomad.RankingPeriod;
import com.ixrorio.hsp.mhg.response.AchieveInfoList;
import com.ixrorio.hsp.mhg.response.AchieveList;
import com.ixrorio.hsp.mhg.response.AchieveTotalPoint;
import com.ixrorio.hsp.mhg.response.ErrorPageUrl;
import com.ixrorio.hsp.mhg.response.FriendListPlayerGame;
import com.ixrorio.hsp.mhg.response.GameUserDataMap;
import com.ixrorio.hsp.mhg.response.LaunchingServerInfoMap;
import com.ixrorio.hsp.mhg.response.MessageCountInfo;
import com.ixrorio.hsp.mhg.response.NoticeCountInfo;
import com.ixrorio.hsp.mhg.response.RankingInfoList;
import com.ixrorio.hsp.mhg.response.RankingScoreList;
import com.ixrorio.hsp.mhg.response.RankingTable;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;
import com.ixrorio.hsp.mhg.response.UserMutualRelation;
import com.ixrorio.hsp.mhg.response.UserProfile;
import com.ixrorio.hsp.nomad.connector.ConnectionManager;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.nhncorp.ixrorio.android.silos.HsplsMessageExecutor;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.api.SilosCallbackContainer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.NomadBaseHandlers;
import standin.NomadState;
import standin.StandInServers;

/** The social and ranking jobs through MobileIxrorioNomadImpl, as HspPluginActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class MobileIxrorioNomadImplTest {
	static final int GAME_NO = 102;

	StandInServers servers;
	Activity host;
	Recorder rec = new Recorder();
	NomadRecorder res = new NomadRecorder();
	MobileIxrorioImpl mhg;
	MobileIxrorioNomadImpl nomad;

	@Before
	public void setUp() throws Exception {
		servers = StandInServers.start();
		Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		BasicGameDataImpl gameData = new BasicGameDataImpl(GAME_NO, "game102", "1.0", "KR", servers.launching.baseUrl, "",
				UnityPlayer.currentActivity);
		NomadThreadPoolExecutor threadPool = new NomadThreadPoolExecutor(3);
		mhg = new MobileIxrorioImpl(gameData, rec, rec, threadPool);
		nomad = new MobileIxrorioNomadImpl(gameData, res, rec, threadPool);
	}

	@After
	public void tearDown() {
		mhg.destroyMRS();
		ConnectionManager.getInstance().stopHeartBeatTask();
		ConnectionManager.getInstance().closeSocket();
	}

	/** Logs this device in through SILOS and Nomad and returns the player's member. */
	NomadState.Member login() throws Exception {
		String machineId = MHGContainer.getInstance().getUdid();
		HsplsMessageExecutor.getInstance(host, "reset", 0, machineId).destroy();
		SilosCallbackContainer.getInstance().setLoginCallback(param -> { }, null);
		String[] address = servers.silos.address().split(":");
		SilosConnectorApi api = new SilosConnectorApi(host, GAME_NO, address[0], Integer.parseInt(address[1]), machineId);
		api.initialize(host);
		api.deviceLogin(host);
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		mhg.login(host);
		rec.next("onLogin");
		return servers.nomad.state.member(mhg.getMemberNo());
	}

	/** Other members of the Nomad server, each with a posted score or none. */
	long[] members(long first, int count) {
		long[] memberNos = new long[count];
		for (int i = 0; i < count; i++) {
			memberNos[i] = first + i;
			servers.nomad.state.member(memberNos[i]);
		}
		return memberNos;
	}

	void postScore(long memberNo, int factor, double score, long timeMillis) {
		servers.nomad.state.member(memberNo).scores.add(new NomadState.ScorePost(GAME_NO, factor, score, timeMillis));
	}

	@Test
	public void launchingInfoMapAndErrorPage() throws Exception {
		assertTrue(nomad.getLaunchingServerInfoMap(UnityPlayer.currentActivity, servers.launching.baseUrl));
		LaunchingServerInfoMap map = res.next("getLaunchingServerInfoMapRes");
		assertEquals(0, map.status);
		assertTrue(map.infoMap.keySet().containsAll(servers.launching.infos.keySet()));
		assertTrue(map.infoMap.keySet().containsAll(Arrays.asList("state", "maxRankingSize", "serverInfos", "ENFORCED_IDP_LOGIN", "HOLD_IDP_LOGIN")));
		assertTrue(!map.infoMap.containsValue(null));
		assertEquals("00", map.infoMap.get("state"));
		assertEquals(servers.photo.baseUrl(), nomad.getLaunchingServerInfo("photoServerUrl"));
		assertEquals("50", nomad.getLaunchingServerInfo("maxRankingSize"));

		assertTrue(nomad.getErrorPageUrl(UnityPlayer.currentActivity, 404, servers.launching.baseUrl));
		ErrorPageUrl page = res.next("getErrorPageUrlRes");
		assertEquals(0, page.status);
		assertEquals(servers.launching.baseUrl + "cs/error.html?code=404", page.url);
	}

	@Test
	public void achievements() throws Exception {
		long me = login().memberNo;
		mhg.unlockAchievement(host, "seedling");
		rec.next("unlockAchievementRes");
		mhg.unlockAchievement(host, "master_gardener");
		rec.next("unlockAchievementRes");

		nomad.getAchieveInfoList(UnityPlayer.currentActivity);
		AchieveInfoList list = res.next("getAchieveInfoListRes");
		assertEquals(0, list.status);
		assertEquals(3, list.achieveInfoList.size());
		AchieveInfoList.AchieveInfo second = list.achieveInfoList.get(1);
		assertEquals("green_thumb", second.achieveId);
		assertEquals("Green thumb", second.achieveName);
		assertEquals("Clear ten gardens", second.achieveDetailName);
		assertEquals(40, second.achieveScore);

		nomad.checkAchieveList(UnityPlayer.currentActivity, me, Arrays.asList("master_gardener", "green_thumb", "seedling"));
		AchieveList checked = res.next("checkAchieveListRes");
		assertEquals(Arrays.asList(true, false, true), checked.achieved);

		nomad.getAchieveTotalPoint(UnityPlayer.currentActivity, me);
		assertEquals(110, res.<AchieveTotalPoint>next("getAchieveTotalPointRes").achieveTotalScore);
	}

	@Test
	public void rankings() throws Exception {
		long me = login().memberNo;
		long[] others = members(950001, 3);
		long now = System.currentTimeMillis();
		mhg.postRankingScore(host, 2, 40);
		rec.next("postRankingScoreRes");
		postScore(others[0], 2, 90, now);
		postScore(others[1], 2, 5000, now - 30L * 24 * 3600 * 1000);
		postScore(others[2], 2, 40, now);

		nomad.getRankingInfoList(UnityPlayer.currentActivity);
		RankingInfoList info = res.next("getRankingInfoListRes");
		assertEquals(1, info.repRankingFactorId);
		assertEquals("Flowers", info.repRankingName);
		RankingInfoList.RankingInfo weekly = info.rankingInfoList.get(1);
		assertEquals(2, weekly.rankingFactor);
		assertEquals(RankingPeriod.WEEKLY.value, weekly.rankingPeriod);
		assertEquals("Weekly combo", weekly.rankingName);
		assertEquals("combo", weekly.unitTxt);

		nomad.getRankingScoreList(UnityPlayer.currentActivity, me, RankingPeriod.WEEKLY, Arrays.asList(2, 1));
		RankingScoreList scores = res.next("getRankingScoreListRes");
		assertEquals(2, scores.rankingScoreList.get(0).rankingGrade);
		assertEquals(40, scores.rankingScoreList.get(0).rankingScore, 0);
		assertEquals(0, scores.rankingScoreList.get(1).rankingGrade);

		nomad.getRankingTable(UnityPlayer.currentActivity, RankingPeriod.TOTAL, 2, 0, 3);
		RankingTable table = res.next("getRankingTableRes");
		assertEquals(3, table.rankUserList.size());
		assertEquals(others[1], table.rankUserList.get(0).userMemberNo);
		assertEquals(5000, table.rankUserList.get(0).rankingScore, 0);
		assertEquals(2, table.rankUserList.get(1).rankingGrade);
		assertEquals("Player" + others[0], table.rankUserList.get(1).nickname);
		assertEquals(3, table.rankUserList.get(2).rankingGrade);

		mhg.addUserListToRelations(host, RelationsType.RELATIONS_TYPE_FRIEND, Arrays.asList(others[2]));
		rec.next("addUserListToRelationsRes");
		nomad.getRankingTable(UnityPlayer.currentActivity, 1, RankingPeriod.WEEKLY, 2, 0, 10);
		table = res.next("getRankingTableRes");
		assertEquals(2, table.rankUserList.size());
		assertEquals(1, table.rankUserList.get(0).rankingGrade);
		assertEquals(1, table.rankUserList.get(1).rankingGrade);
	}

	@Test
	public void relationsProfileMutualRelationAndFriendsWhoPlayed() throws Exception {
		NomadState.Member me = login();
		long[] others = members(960001, 5);
		mhg.addUserListToRelations(host, RelationsType.RELATIONS_TYPE_FOLLOWER, Arrays.asList(others[2], others[0], others[1]));
		rec.next("addUserListToRelationsRes");
		nomad.getRelations(UnityPlayer.currentActivity, RelationsType.RELATIONS_TYPE_FOLLOWER, 1, 2);
		UserList followers = res.next("getRelationsRes");
		assertEquals(2, followers.infoList.size());
		assertEquals(others[1], followers.infoList.get(0).memberNo);
		assertEquals(others[2], followers.infoList.get(1).memberNo);
		assertEquals(RelationsType.RELATIONS_TYPE_FOLLOWER.value, followers.infoList.get(1).relationType);

		NomadState.Member friend = servers.nomad.state.member(others[3]);
		NomadBaseHandlers.Profile friendProfile = NomadBaseHandlers.profile(others[3]);
		friend.nickname = "Rosa";
		friendProfile.todayWord = "Watering day";
		friendProfile.todayWordCount = 3;
		friendProfile.age = 27;
		friendProfile.gender = 'F';
		friendProfile.phoneNo = "1012345678";
		friendProfile.allowedPhoneBook = true;
		friendProfile.exposeAge = true;
		friendProfile.idpIds.put("me2day", "rosa_m2");
		friendProfile.idpExpose.put("me2day", true);
		friend.recentlyPlayedGameNo = GAME_NO;
		friend.achievements.put(GAME_NO, new java.util.HashSet<String>(Arrays.asList("green_thumb")));
		postScore(others[3], 1, 12, System.currentTimeMillis());
		friend.relations.put(me.memberNo, (byte) 2);
		mhg.addUserListToRelations(host, RelationsType.RELATIONS_TYPE_FRIEND, Arrays.asList(others[3], others[4]));
		rec.next("addUserListToRelationsRes");

		nomad.getUserProfile(UnityPlayer.currentActivity, others[3]);
		UserProfile profile = res.next("getUserProfileRes");
		assertEquals(0, profile.status);
		assertEquals("Rosa", profile.nickname);
		assertEquals("Watering day", profile.todayWord);
		assertEquals(3, profile.todayWordCount);
		assertEquals(27, profile.age);
		assertEquals('F', profile.gender);
		assertEquals("1012345678", profile.phoneNo);
		assertTrue(profile.allowedPhoneBook);
		assertEquals("rosa_m2", profile.me2dayId);
		assertTrue(profile.exposeAge && profile.exposeMe2day && profile.exposeOnline && !profile.exposeGender);
		assertEquals(RelationsType.RELATIONS_TYPE_FRIEND.value, profile.relationType);
		assertEquals("Puzzle Garden", profile.gameName);
		assertEquals("icons/102.png", profile.gameIconUrl);
		assertEquals(1, profile.achieveCount);
		assertEquals(40, profile.achieveTotalScore);
		assertTrue(profile.hasRepRanking);
		assertEquals("Flowers", profile.repRankingName);
		assertEquals(GAME_NO, profile.recentlyPlayedGameNo);
		assertEquals("Puzzle Garden", profile.recentlyPlayedGameName);

		nomad.getUserMutualRelation(UnityPlayer.currentActivity, others[3]);
		UserMutualRelation mutual = res.next("getUserMutualRelationRes");
		assertEquals(1, mutual.forwardRelationType);
		assertEquals(2, mutual.backwardRelationType);

		nomad.getFriendListPlayedGame(UnityPlayer.currentActivity, 0, 10);
		FriendListPlayerGame played = res.next("getFriendListPlayedGameRes");
		assertTrue(played.memberList.contains(others[3]));
		assertTrue(!played.memberList.contains(others[4]));
	}

	@Test
	public void gameUserData() throws Exception {
		long me = login().memberNo;
		nomad.setGameUserData(UnityPlayer.currentActivity, "garden=7;coins=120");
		assertEquals(0, res.<Response>next("setGameUserDataRes").status);
		nomad.getGameUserData(UnityPlayer.currentActivity, me, GAME_NO);
		GameUserDataMap data = res.next("getGameUserDataRes");
		assertEquals(0, data.status);
		assertEquals("garden=7;coins=120", data.info);
	}

	@Test
	public void newMessageAndNoticeCounts() throws Exception {
		long memberNo = login().memberNo;
		NomadBaseHandlers.Profile me = NomadBaseHandlers.profile(memberNo);
		me.unreadMessages = 0;
		NomadBaseHandlers.newMessage(servers.nomad, memberNo);
		NomadBaseHandlers.newMessage(servers.nomad, memberNo);
		me.readNotices.clear();
		me.readNotices.add(5L);

		nomad.getNewMessageCount(UnityPlayer.currentActivity);
		MessageCountInfo messages = res.next("getNewMessageCountRes");
		assertEquals(0, messages.status);
		assertEquals(2, messages.newMessageCount);
		nomad.getNewNoticeCount(UnityPlayer.currentActivity);
		assertEquals(2, res.<NoticeCountInfo>next("getNewNoticeCountRes").newNoticeCount);
	}

	@Test
	public void photoUrlAndMetaInfo() throws Exception {
		long me = login().memberNo;
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		servers.photo.photos.computeIfAbsent(me, k -> new TreeMap<Integer, byte[]>()).put(2, image);
		mhg.initialize(host);
		rec.next("initializeRes");

		String url = nomad.getUserPhoto(UnityPlayer.currentActivity, me, 2, true);
		assertTrue(url, url.startsWith(servers.photo.baseUrl() + "profiles/" + me + "/slots/2/photo?auth=" + mhg.getTicket()));
		assertTrue(url, url.contains("&thumbnail=true"));
		assertArrayEquals(image, read(url));

		String meta = new String(read(nomad.getUserPhotoMetaInfo(UnityPlayer.currentActivity, me)), "UTF-8");
		assertTrue(meta, meta.contains("\"slotNo\":2"));
	}

	static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void noAnswerFromTheServerTimesOut() throws Exception {
		servers.launching.serverInfos.put("NOMAD", "127.0.0.1:1");
		try {
			mhg.initialize(host);
			rec.next("initializeRes");
			nomad.getRankingTable(UnityPlayer.currentActivity, RankingPeriod.TOTAL, 1, 0, 10);
			RankingTable table = res.next("getRankingTableRes");
			assertEquals(MHGErrorCode.MHG_ERR_REQUESTTIMEOUT, table.status);
			assertEquals(0, table.rankUserList.size());
		} finally {
			servers.launching.serverInfos.put("NOMAD", servers.nomad.address);
		}
	}

	@Test
	public void serverStatusIsPassedOn() throws Exception {
		mhg.initialize(host);
		rec.next("initializeRes");
		nomad.getUserProfile(UnityPlayer.currentActivity, 960004);
		assertEquals(NomadState.NOT_LOGGED_IN, res.<UserProfile>next("getUserProfileRes").status);
		login();
		nomad.getAchieveTotalPoint(UnityPlayer.currentActivity, 999999999L);
		assertEquals(NomadState.UNKNOWN_MEMBER, res.<AchieveTotalPoint>next("getAchieveTotalPointRes").status);
	}
}
