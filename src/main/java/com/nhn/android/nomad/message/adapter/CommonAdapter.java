/*
 * Binds MessageRecord items to rows inflated from the nomad_message_common_row layout, which is
 * found by name. The resource passed to the constructor goes only to ArrayAdapter, while getView
 * inflates rowLayout.
 */
package com.nhn.android.nomad.message.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrorio.nomad.util.NomadTimeUtil;
import com.nhn.android.nomad.message.activity.CommonActivity;
import com.nhn.android.nomad.message.model.MessageRecord;

import java.util.List;

/**
 * Rows of the message list: the other member, the last message and its time.
 */
public class CommonAdapter extends ArrayAdapter<MessageRecord> {
	private CommonActivity activity;
	private int rowLayout;

	public CommonAdapter(CommonActivity activity, int resource, List<MessageRecord> messages, int gameNo, long loginMemberNo) {
		// The given list becomes the adapter's backing list, so changes to it show after
		// notifyDataSetChanged.
		super(activity, resource, messages);
		this.activity = activity;
		this.rowLayout = activity.getResources().getIdentifier("nomad_message_common_row", "layout", activity.getPackageName());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and all three texts are set again so none of its old data
		// remains.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		MessageRecord record = getItem(position);
		((TextView) convertView.findViewWithTag("nomadMessageNickname")).setText(record.getRelatedName());
		((TextView) convertView.findViewWithTag("nomadMessageContent")).setText(record.getContent());
		((TextView) convertView.findViewWithTag("nomadMessageTime")).setText(NomadTimeUtil.getCommonTime(activity, record.getTimestamp()));
		return convertView;
	}
}
