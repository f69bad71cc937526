/*
 * Handles a tap in the list of SelectCompareFriendActivity. A tap on a friend row returns that
 * friend's member number to the caller with the compare-mode result code and closes the screen.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixrorio.nomad.util.LayoutUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

final class FriendItemClickListener
	implements AdapterView.OnItemClickListener 
{
	private SelectCompareFriendActivity activity = null;
	
	FriendItemClickListener(SelectCompareFriendActivity selectCompareFriendActivity)
	{
		super();
		activity = selectCompareFriendActivity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		// the first row is the search field
		if(i == 0)
		{
			LayoutUtil.showKeyboard(activity);
		} else
		{
			Intent intent = activity.getIntent();
			// Row i maps to adapter item i - 1 because row 0 is not a friend; for example, row 3
			// is item 2.
			intent.putExtra("userMemberNo", activity.adapter.getItem(i - 1).getMemberNo());
			activity.setResult(MyInfoConstants.RESULT_COMPARE_MODE, intent);
			activity.finish();
		}
	}
}
