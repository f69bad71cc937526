/*
 * When OK on the success alert is tapped, reloads the adapter's friend map, clears the checked
 * rows, and refreshes the result list and buttons.
 */
package com.nhn.hangame.android.nomad.friends.activity.component;

import android.content.DialogInterface;

final class RefreshClickListener  implements DialogInterface.OnClickListener {
	private AddRelationClickListener owner;
	
	RefreshClickListener(AddRelationClickListener owner) {
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.clickListener.component.adapter.refreshFriendsMap();
		this.owner.clickListener.checkMap.clear();
		this.owner.clickListener.component.onPostGetMoreData();
	}
}
