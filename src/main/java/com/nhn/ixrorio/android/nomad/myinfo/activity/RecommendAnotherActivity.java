/*
 * Lists the phone's contacts so the player can pick one to recommend the game to. onCreate reads
 * its alert texts by name, inflates the list layout with a header row holding the message, and
 * sets RecommendItemClickListener on the list. It then fills the list from ContactProvider, using
 * the e-mail adapter when the locale is exactly JP and the phone-book adapter otherwise. A loading
 * failure goes to processException and leaves the list without an adapter. readMessage reads the
 * message back from the header's edit field by its tag.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.nomad.contact.Contact;
import com.ixrorio.nomad.provider.ContactProvider;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.PhoneBookAdapter;
import com.nhn.ixrorio.android.nomad.myinfo.adapter.PhoneBookEmailAdapter;

import java.util.ArrayList;

/**
 * The contacts of the phone book to recommend the game to, opened from my info. Row 0 holds the
 * recommend message; a contact's row sends it by SMS (by e-mail with the JP locale).
 */
public class RecommendAnotherActivity extends MyInfoBaseActivity {

	/**
	 * Null until getAllContact returns, and left null if it throws.
	 */
	ArrayList<Contact> recommendUsers = null;
	ListView listView = null;
	/** The contact picked, as an index of recommendUsers. */
	int selectedIndex = 0;

	String noPhoneTitle;
	String noPhoneMessage;
	String okLabel;
	String cancelLabel;
	String successMessage;
	String failMessage;
	String maxReachedMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noPhoneTitle = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_alarm");
		noPhoneMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_recommend_no_phone");
		okLabel = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_ok");
		cancelLabel = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_cancel");
		successMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_recommend_success");
		failMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_recommend_fail");
		maxReachedMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_recommend_max");

		activityView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_select_compare_friend_layout", "layout", getPackageName()), null);
		setCategory((ViewGroup) activityView, 1);
		setContentView(activityView);
		((TextView) activityView.findViewWithTag("nomadTopbarTitle")).setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_recommend_another"));
		listView = (ListView) activityView.findViewWithTag("nomadMyInfoIxrorioFriendList");
		View headerView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_myinfo_recommend_header", "layout", getPackageName()), null);
		// The header takes list position 0, so the first contact is at list position 1 and its
		// index in recommendUsers is one less.
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(new RecommendItemClickListener(this));
		try {
			recommendUsers = new ContactProvider().getAllContact(this);
			// Any other locale value, null included, fails the equals check and picks the
			// phone-book adapter.
			if ("JP".equals(AppUtil.getLocale())) {
				listView.setAdapter(new PhoneBookEmailAdapter(this, 0, recommendUsers));
			} else {
				listView.setAdapter(new PhoneBookAdapter(this, 0, recommendUsers));
			}
		} catch (Exception e) {
			processException(e);
		}
	}

	/** The recommend message as the player left it in row 0. */
	static String readMessage(Activity activity) {
		// Looked up by tag in the whole window, so the given activity must be showing the
		// recommend header.
		EditText messageText = (EditText) activity.getWindow().getDecorView().findViewWithTag("nomadMyInfoRecommendMessage");
		return messageText.getText().toString();
	}
}
