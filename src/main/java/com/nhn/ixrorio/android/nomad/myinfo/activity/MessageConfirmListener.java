package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.DialogInterface;

/**
 * Confirms the "message" item of a ranking row's menu: opens the chat with that member.
 */
final class MessageConfirmListener implements DialogInterface.OnClickListener {
	private final RankingItemMenuListener listener;

	MessageConfirmListener(RankingItemMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		listener.listener.activity.callUserMessageClick(null, listener.memberNo);
	}
}
