/*
 * Keeps the conversation with one member on screen and sends that member new messages. Each
 * resume, refresh or send starts a LoadTask. In the background, the task sends the typed text if
 * there is any and then fetches the latest messages with memberNo. On the UI thread, it reverses
 * them, refills the shared messages list that ChattingAdapter draws, and sets the other member's
 * name as the top bar title. memberNo comes from the intent and is read by both the task and the
 * adapter.
 */
package com.nhn.android.nomad.message.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.nomad.activity.NomadBaseActivity;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.provider.MessageProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NomadTimeUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.android.nomad.message.model.MessageRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation with one member (extra memberNo), oldest message first, and a box to send
 * that member a message.
 */
public class ChattingActivity extends NomadBaseActivity {
	private static final String LOG_TAG = "NOMAD_ChattingActivity";
	/**
	 * Passed as the size of each fetch.
	 */
	private static final int LIST_SIZE = 50;

	private View rootView = null;
	private long memberNo = 0;
	private List<MessageRecord> messages = new ArrayList<MessageRecord>();
	private ArrayAdapter<MessageRecord> adapter = null;
	private MessageProvider messageProvider = new MessageProvider();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 when the intent has no memberNo extra.
		memberNo = getIntent().getLongExtra("memberNo", 0);

		rootView = getLayoutInflater().inflate(getResources().getIdentifier("nomad_message_chatting_layout", "layout", getPackageName()), null);
		setCategory((ViewGroup) rootView, MESSAGE);
		setContentView(rootView);

		adapter = new ChattingAdapter();
		((ListView) rootView.findViewWithTag("nomadChattingList")).setAdapter(adapter);
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Later loads use the new member; onResume, which follows a new intent, then reloads the
		// list.
		memberNo = intent.getLongExtra("memberNo", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every return to the screen picks up messages that arrived meanwhile.
		new LoadTask(null).execute();
	}

	@Override
	public void refreshMessage() {
		new LoadTask(null).execute();
	}

	public void onSendClick(View v) {
		EditText text = (EditText) rootView.findViewWithTag("nomadChattingText");
		String content = text.getText().toString().trim();
		// Text that is empty once trimmed starts no task.
		if (content.length() == 0) {
			return;
		}
		// The box is cleared at once, before the background send runs.
		text.setText("");
		new LoadTask(content).execute();
	}

	/** Sends the text first when there is one, then loads the conversation. */
	final class LoadTask extends AsyncTask<Void, Void, Exception> {
		private final String content;
		private List<MessageRecord> loaded = null;
		/**
		 * Result of sendMessage. It stays 0 when nothing was sent, and any other value counts as a
		 * failed send.
		 */
		private int sendStatus = 0;

		LoadTask(String content) {
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			showProgress(StringUtil.getFormatString(getApplicationContext(), "nomad_message_load_data"));
		}

		@Override
		protected Exception doInBackground(Void... none) {
			try {
				if (content != null) {
					// The send runs before the fetch so that the new message is part of the list
					// loaded right after.
					sendStatus = messageProvider.sendMessage(memberNo, content);
				}
				loaded = messageProvider.getMessageListOnTarget(memberNo, Long.MAX_VALUE, LIST_SIZE);
			} catch (Exception e) {
				Log.e(LOG_TAG, e.getLocalizedMessage(), e);
				// The exception goes back as the result, so onPostExecute hands it to
				// processException on the UI thread.
				return e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Exception e) {
			hideProgress();
			if (e != null) {
				processException(e);
				return;
			}
			// After a failed send, the alert shows and the reloaded list is still displayed. Only
			// a successful send flags messages as modified through DataModifyChecker.
			if (sendStatus != 0) {
				popupDialog = AlertUtil.openAlert(ChattingActivity.this, StringUtil.getFormatString(getApplicationContext(), "nomad_message_msg_alert_send_fail"));
			} else if (content != null) {
				DataModifyChecker.setMessageModify(true);
			}
			// Reversed in place into oldest-first order, e.g. a fetch of [m3, m2, m1] shows m1 at
			// the top.
			Collections.reverse(loaded);
			// The adapter was built on this same list object, so it is refilled rather than
			// replaced.
			messages.clear();
			messages.addAll(loaded);
			adapter.notifyDataSetChanged();
			// Every record carries the other member's name, so the first record sets the title. An
			// empty conversation leaves the title as it was.
			if (!loaded.isEmpty()) {
				((TextView) rootView.findViewWithTag("nomadTopbarTitle")).setText(loaded.get(0).getRelatedName());
			}
		}
	}

	final class ChattingAdapter extends ArrayAdapter<MessageRecord> {
		/**
		 * Layout looked up by name once, when the adapter is built.
		 */
		private final int rowLayout = getResources().getIdentifier("nomad_message_chatting_row", "layout", getPackageName());

		ChattingAdapter() {
			// Backed by the activity's messages list. The resource 0 is never inflated, because
			// getView inflates rowLayout itself.
			super(ChattingActivity.this, 0, messages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and all three of its texts are set again below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(rowLayout, parent, false);
			}
			MessageRecord record = getItem(position);
			// Only the other member's messages carry a name.
			((TextView) convertView.findViewWithTag("nomadChattingNickname")).setText(record.getSendMemberNo() == memberNo ? record.getRelatedName() : "");
			((TextView) convertView.findViewWithTag("nomadChattingContent")).setText(record.getContent());
			((TextView) convertView.findViewWithTag("nomadChattingTime")).setText(NomadTimeUtil.getChattingTime(getApplicationContext(), record.getTimestamp()));
			return convertView;
		}
	}
}
