package com.nhn.hangame.android.nomad.friends.adaptor;

import android.view.View;

/**
 * First listener of a row's game button; getView replaces it once it knows the friend's game.
 */
final class NewViewClickListener implements View.OnClickListener {
	private final int position;

	NewViewClickListener(int position) {
		this.position = position;
	}

	public final void onClick(View v) {
	}
}
