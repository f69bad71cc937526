/*
 * Fills the rows of a member list from the list handed to ArrayAdapter. getView reuses or inflates
 * a row layout looked up by name, finds its photo, nickname and on/off image by view tag, and
 * fills them from the member at that position. Every resource and view is found by name or tag at
 * run time, so renaming one in the resources breaks the row without a compile error.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.ixrorio.android.nomad.myinfo.activity.MyInfoBaseActivity;
import com.nhn.ixrorio.android.nomad.myinfo.model.IxrorioUser;

import java.util.List;

/**
 * Rows of the friend picker: photo, nickname and online state.
 */
public class IxrorioUserAdapter extends ArrayAdapter<IxrorioUser> {

	Context context = null;
	/**
	 * The same list handed to ArrayAdapter, which getView reads directly by position.
	 */
	private List<IxrorioUser> users = null;

	public IxrorioUserAdapter(Context context, int layoutResourceId, List<IxrorioUser> users) {
		super(context, layoutResourceId, users);
		this.context = context;
		this.users = users;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(context.getResources().getIdentifier("nomad_myinfo_ixrorio_user_record", "layout", context.getPackageName()), null);
		}
		IxrorioUser user = users.get(position);
		MyInfoBaseActivity.setProfilePhoto(context, (ImageView) row.findViewWithTag("nomadMyInfoUserProfilePhoto"), user.getMemberNo(), true);
		((TextView) row.findViewWithTag("nomadMyInfoUserNickName")).setText(user.getNickName());
		((ImageView) row.findViewWithTag("nomadMyInfoUserOnOffImageView")).setImageResource(context.getResources().getIdentifier(
				user.isOnline() ? "nomad_img_user_on" : "nomad_img_user_off", "drawable", context.getPackageName()));
		return row;
	}
}
