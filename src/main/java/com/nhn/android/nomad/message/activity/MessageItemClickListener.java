/*
 * Opens ChattingActivity with the other member of the tapped conversation in the activity's
 * messages list. That member is the sender unless the sender is the logged-in player, in which
 * case it is the receiver. For example, a record the player sent to member 7 opens the chat with
 * 7.
 */
package com.nhn.android.nomad.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.nhn.android.nomad.message.model.MessageRecord;

/**
 * A tap on a conversation opens the chat with its other member.
 */
final class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final CommonActivity activity;

	MessageItemClickListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions past the end of the list, such as a footer row, do nothing.
		if (position >= activity.messages.size()) {
			return;
		}
		MessageRecord record = activity.messages.get(position);
		long memberNo = record.getSendMemberNo();
		if (memberNo == MHGContainer.getInstance().getMobileIxrorio().getMemberNo()) {
			memberNo = record.getReceiveMemberNo();
		}
		Intent intent = new Intent(activity.getApplicationContext(), ChattingActivity.class);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("memberNo", memberNo);
		intent.putExtra("hideGNB", activity.hideGNB);
		// FLAG_ACTIVITY_CLEAR_TOP closes any screens above a ChattingActivity already in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
