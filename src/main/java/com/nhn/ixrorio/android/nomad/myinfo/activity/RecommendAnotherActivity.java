package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.nomad.contact.Contact;
import com.ixrorio.nomad.provider.ContactProvider;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.PhoneBookAdapter;

import java.util.ArrayList;

/**
 * The contacts of the phone book to recommend the game to, opened from my info.
 */
public class RecommendAnotherActivity extends MyInfoBaseActivity {

	ArrayList<Contact> recommendUsers = null;
	ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_select_compare_friend_layout", "layout", getPackageName()), null);
		setCategory((ViewGroup) activityView, 1);
		setContentView(activityView);
		((TextView) activityView.findViewWithTag("nomadTopbarTitle")).setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_recommend_another"));
		listView = (ListView) activityView.findViewWithTag("nomadMyInfoIxrorioFriendList");
		try {
			recommendUsers = new ContactProvider().getAllContact(this);
			listView.setAdapter(new PhoneBookAdapter(this, 0, recommendUsers));
		} catch (Exception e) {
			processException(e);
		}
	}
}
