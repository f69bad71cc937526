package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.model.MemberInfo;

import java.util.List;

/**
 * Base of the list screens (installed games, challenges, rankings and their compare screens): the
 * list with its header, and the button that picks a friend to compare with.
 */
public abstract class ListBaseActivity extends MyInfoBaseActivity {

	ListView mListView = null;
	View mHeaderView = null;
	/** Installed games, challenge records or game rankings, as the screen loads them. */
	List mItemList = null;
	ArrayAdapter mAdapter = null;

	long loginMemberNo = 0;
	long compareMemberNo = 0;
	/** The other member on the left in the compare screens opened from his page. */
	long baseMemberNo = 0;
	long au = 0;
	boolean isUserMode = false;
	String game_name = null;

	void setDivider() {
		mListView.setDivider(getResources().getDrawable(getResources().getIdentifier("nomad_line_default", "drawable", getPackageName())));
		mListView.setDividerHeight(1);
	}

	/** Fills the list header with the player's photo and nickname. */
	void setProfile() {
		MemberInfo loginMember = new SilosConnectorApi(getApplicationContext(), gameNo, MHGContainer.getInstance().getUdid()).getLoginMemberInfo();
		long myNo = MHGContainer.getInstance().getMobileIxrorio().getMemberNo();
		setProfilePhoto(getApplicationContext(), (ImageView) mHeaderView.findViewWithTag("nomadMyInfoMyPhotoView"), myNo, true);
		if (loginMember != null) {
			((TextView) mHeaderView.findViewWithTag("nomadMyInfoNickNameTextView")).setText(loginMember.nickName_);
		}
	}

	/**
	 * Fills the compare header: the left member (the player, or the other member when opened
	 * from his page) and the compared member on the right.
	 */
	void setProfileCompareMode() {
		long leftMemberNo = baseMemberNo != 0 ? baseMemberNo : (memberNo != 0 ? memberNo : myMemberNo);
		setProfilePhoto(getApplicationContext(), (ImageView) mHeaderView.findViewWithTag("nomadMyInfoMyPhotoView"), leftMemberNo, true);
		setProfilePhoto(getApplicationContext(), (ImageView) mHeaderView.findViewWithTag("nomadMyInfoComparePhotoView"), compareMemberNo, true);
		if (!isUserMode) {
			MemberInfo loginMember = new SilosConnectorApi(getApplicationContext(), gameNo, MHGContainer.getInstance().getUdid()).getLoginMemberInfo();
			if (loginMember != null) {
				((TextView) mHeaderView.findViewWithTag("nomadMyInfoNickNameTextView")).setText(loginMember.nickName_);
			}
		}
	}

	/** Shows the compare button; it opens the friend picker, whose pick comes back as result 301. */
	void setScroreCompareButton(boolean compareMode) {
		Button compareButton = (Button) activityView.findViewWithTag("nomadMyInfoScoreCompareButton");
		compareButton.setVisibility(View.VISIBLE);
		compareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("ixrorio.nomad.myinfo.selectcomparefriend");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("category", 1);
				intent.putExtra("hideGNB", hideGNB);
				startActivityForResult(intent, MyInfoConstants.INTENT_SELECT_COMPARE_FRIEND);
			}
		});
	}

	void unSetScoreCompareButton() {
		activityView.findViewWithTag("nomadMyInfoScoreCompareButton").setVisibility(View.GONE);
	}
}
