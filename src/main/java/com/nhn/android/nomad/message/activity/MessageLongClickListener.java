/*
 * Shows a two-item dialog labelled with the activity's deleteGameMessage and checkGameMessage
 * texts. The chosen item and the pressed position go to MessageOptionsClickListener.
 */
package com.nhn.android.nomad.message.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a conversation offers to delete it or to reply (MessageOptionsClickListener).
 */
final class MessageLongClickListener implements AdapterView.OnItemLongClickListener {
	final CommonActivity activity;

	MessageLongClickListener(CommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= activity.messages.size()) {
			// Returning false leaves presses past the end of the list unhandled.
			return false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(new CharSequence[] { activity.deleteGameMessage, activity.checkGameMessage }, new MessageOptionsClickListener(this, position));
		try {
			// The dialog is kept in popupDialog. If showing it throws, the exception is dropped
			// and the press still counts as handled.
			activity.popupDialog = builder.show();
		} catch (Exception e) {
		}
		return true;
	}
}
