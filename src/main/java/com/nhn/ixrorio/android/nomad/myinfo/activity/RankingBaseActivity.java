/*
 * Shows one ranking of the game as a paged list. Loading runs in AsyncTasks. loadRankingPage
 * fetches the ranking info once through loadRankingInfo, caches it in rankingInfo, then asks for
 * PAGE_SIZE rows from an offset, and onPostExecute hands those rows to showPage on the UI thread.
 * ReloadTask asks from row 0 and replaces the list, while ShowMoreTask asks from mItemList.size()
 * and appends. rankingType chooses whose ranking is requested, so a subclass can change it in
 * onCreate before onStart makes the first load.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRankingTable;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRankingTable;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RankUser;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RankingInfo;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.RankingUserAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.model.RankingUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A ranking tab of RankingFrameActivity: the game's representative ranking of all members, a page
 * at a time, with reload and show more. Row 0 is the ranking's name; a row's long click opens the
 * member menu.
 */
public class RankingBaseActivity extends MyInfoBaseActivity {

	static String TAG = "RankingBaseActivity";

	/**
	 * Rows per request. A page shorter than this is taken as the end, so the more button is
	 * hidden.
	 */
	static final int PAGE_SIZE = 20;

	ListView listView = null;
	Button reloadButton = null;
	View moreView = null;
	TextView rankingNameView = null;

	String loadingMessage = null;
	String progressMessage = null;
	/** Set while a ShowMoreTask runs. */
	boolean isProgressDialog = false;

	/**
	 * The adapter's backing list, only cleared and added to in place and never reassigned, so the
	 * adapter always sees the current rows.
	 */
	List<RankingUser> mItemList = new ArrayList<RankingUser>();
	/**
	 * Created with the first shown page; later pages only notify it.
	 */
	RankingUserAdapter adapter = null;
	/** Relation of the member whose menu is open (0 none, 1 friend, 2 blocked). */
	byte relationType = 0;
	/** ReqGetRankingTable's type: 0 all members, 1 the player and his friends. */
	int rankingType = 0;
	/**
	 * Cached by the first successful loadRankingInfo. Reloads keep it, so the ranking chosen stays
	 * the same for the life of the activity.
	 */
	RankingInfo rankingInfo = null;

	/**
	 * Menu and dialog texts, each filled once in onCreate from a string resource looked up by
	 * name.
	 */
	String profileItem;
	String messageItem;
	String chatItem;
	String addFriendItem;
	String removeFriendItem;
	String dialogTitle;
	String messageText;
	String positiveText;
	String negativeText;
	String removeFriendConfirmText;
	String removeFailText;
	String removeFriendText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("MYINFO", TAG + " onCreate");

		loadingMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
		progressMessage = loadingMessage;
		profileItem = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_menu_profile");
		messageItem = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_menu_message");
		chatItem = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_menu_chat");
		addFriendItem = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_menu_add_friend");
		removeFriendItem = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_menu_remove_block");
		dialogTitle = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_alarm");
		messageText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_message_to_user");
		positiveText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_ok");
		negativeText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_cancel");
		removeFriendConfirmText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_remove_block_confirm");
		removeFailText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_fail_remove_block_user_list");
		removeFriendText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_add_user_friend_list");

		try {
			// On failure myMemberNo keeps the value it had, and that value goes to the adapter
			// later.
			myMemberNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
		} catch (Exception e) {
			Log.e(TAG, "memberNo", e);
		}

		activityView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_ranking_layout", "layout", getPackageName()), null);
		setContentView(activityView);
		listView = (ListView) activityView.findViewWithTag("nomadMyInfoRankingList");
		reloadButton = (Button) activityView.findViewWithTag("nomadMyInfoRankingReloadButton");

		View headerView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_ranking_header", "layout", getPackageName()), null);
		rankingNameView = (TextView) headerView.findViewWithTag("nomadMyInfoRankingNameTextView");
		// The header and footer take list positions of their own, so item positions passed to the
		// list's listeners are shifted by the header.
		listView.addHeaderView(headerView);
		moreView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_ranking_more", "layout", getPackageName()), null);
		listView.addFooterView(moreView);
		// The more button sits in the footer; showPage switches its visibility after each page.
		moreView.findViewWithTag("nomadMyInfoRankingMoreButton").setOnClickListener(new ShowMoreClickListener(this));

		listView.setOnItemClickListener(new MemberItemClickListener(this));
		listView.setOnItemLongClickListener(new RankingItemLongClickListener(this));
		reloadButton.setOnClickListener(new ReloadClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only once per creation: isCreate is set right after the task starts, so a later
		// onStart does not reload.
		if (isInitial && !isCreate) {
			// Stays disabled until ReloadTask's onPostExecute enables it again, on success and on
			// failure alike.
			reloadButton.setEnabled(false);
			showProgress(loadingMessage);
			new ReloadTask().execute();
			isCreate = true;
		}
	}

	/** The game's representative ranking, or its first. */
	private RankingInfo loadRankingInfo() throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetRankingInfoList request = new ReqGetRankingInfoList();
		connector.makeHeader(request.header);
		request.gameNo = gameNo;
		AnsGetRankingInfoList response = (AnsGetRankingInfoList) connector.syncCall(request, new AnsGetRankingInfoList());
		// A failed status and an empty list both end in the send-data error. The empty check also
		// keeps get(0) below from failing.
		if (response.header.status != 0 || response.rankingInfoList.isEmpty()) {
			throw new Exception(NomadConstants.ERROR_MSG_SENDDATA);
		}
		// Returns the first entry whose rankingFactor equals repRankingFactorId. With factors [3,
		// 5] and rep 5 the second is returned; with rep 7 nothing matches and the first is used.
		for (RankingInfo info : response.rankingInfoList) {
			if (info.rankingFactor == response.repRankingFactorId) {
				return info;
			}
		}
		return response.rankingInfoList.get(0);
	}

	/** One page of the ranking, from the given row on. */
	private List<RankingUser> loadRankingPage(int offset) throws Exception {
		// Runs on the background thread of whichever task comes first, so the info request adds to
		// that task's wait.
		if (rankingInfo == null) {
			rankingInfo = loadRankingInfo();
		}
		NomadConnector connector = NomadConnector.getInstance();
		ReqGetRankingTable request = new ReqGetRankingTable();
		connector.makeHeader(request.header);
		// Set after makeHeader, so makeHeader cannot overwrite it.
		request.header.gameNo = gameNo;
		request.rankingType = rankingType;
		request.rankingPeriod = rankingInfo.rankingPeriod;
		request.rankingFactor = rankingInfo.rankingFactor;
		// 0 for a reload, the current row count for show more. With 40 rows shown, the next
		// request asks for 20 rows from 40.
		request.offset = offset;
		request.count = PAGE_SIZE;
		AnsGetRankingTable response = (AnsGetRankingTable) connector.syncCall(request, new AnsGetRankingTable());
		if (response.header.status != 0) {
			throw new Exception(NomadConstants.ERROR_MSG_SENDDATA);
		}
		List<RankingUser> page = new ArrayList<RankingUser>();
		for (RankUser rankUser : response.rankUserList) {
			RankingUser user = new RankingUser();
			user.setMemberNo(rankUser.memberNo);
			user.setNickName(rankUser.nickname);
			user.setRanking(rankUser.rankingGrade);
			user.setScore(rankUser.rankingScore);
			page.add(user);
		}
		return page;
	}

	/** Shows the loaded rows; more rows may follow when the page was full. */
	private void showPage(List<RankingUser> page, boolean append) {
		// A reload replaces the rows, while show more keeps them and appends.
		if (!append) {
			mItemList.clear();
		}
		mItemList.addAll(page);
		rankingNameView.setText(rankingInfo.rankingName);
		if (adapter == null) {
			// Built once with gameNo, myMemberNo and the ranking's unit text as they are now.
			adapter = new RankingUserAdapter(this, 0, mItemList, gameNo, myMemberNo, rankingInfo.unitTxt);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Judged by the new page, not the total. 20 rows keep the button and 7 hide it. An exact
		// last page of 20 keeps it, and the next show more gets an empty page that hides it.
		moreView.findViewWithTag("nomadMyInfoRankingMoreButton").setVisibility(page.size() < PAGE_SIZE ? View.GONE : View.VISIBLE);
	}

	/** Loads the first page again. */
	class ReloadTask extends AsyncTask<Void, Void, Exception> {
		private List<RankingUser> page = null;

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				page = loadRankingPage(0);
				return null;
			} catch (Exception e) {
				Log.e(TAG, "ReloadTask", e);
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception e) {
			// Button, list and progress are restored before the outcome is checked, so a failed
			// load leaves the screen usable.
			reloadButton.setEnabled(true);
			listView.setVisibility(View.VISIBLE);
			hideProgress();
			if (e != null) {
				processException(e);
			} else {
				showPage(page, false);
			}
		}
	}

	/** Loads the page after the rows shown. */
	class ShowMoreTask extends AsyncTask<Void, Void, Exception> {
		private List<RankingUser> page = null;

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				// The offset is read on the background thread. mItemList changes only in showPage,
				// on the UI thread, after a task ends.
				page = loadRankingPage(mItemList.size());
				return null;
			} catch (Exception e) {
				Log.e(TAG, "ShowMoreTask", e);
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception e) {
			// Cleared on failure as well as success, so the flag never stays set once the task is
			// done.
			isProgressDialog = false;
			hideProgress();
			if (e != null) {
				processException(e);
			} else {
				showPage(page, true);
			}
		}
	}
}
