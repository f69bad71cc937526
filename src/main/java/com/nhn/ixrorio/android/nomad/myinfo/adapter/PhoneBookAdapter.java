/*
 * Binds contact rows with a name and photo, grouped under index headers. Each header shows the
 * first character of the string HangulUtils derives from the name. A header appears on the first
 * row and wherever that character differs from the previous row's, so grouping holds only when
 * contacts sharing it sit next to each other.
 */
package com.nhn.ixrorio.android.nomad.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.nomad.contact.Contact;
import com.ixrorio.nomad.util.HangulUtils;
import com.ixrorio.nomad.util.LayoutUtil;

import java.util.ArrayList;

public class PhoneBookAdapter extends ArrayAdapter<Contact> {

	private Context context = null;
	private ArrayList<Contact> contacts = null;

	public PhoneBookAdapter(Context context, int layoutResourceId, ArrayList<Contact> contacts) {
		super(context, layoutResourceId, contacts);
		this.context = context;
		this.contacts = contacts;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their header visibility, which is why both the shown and hidden cases
		// set it below.
		View row = convertView;
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(context.getResources().getIdentifier("nomad_myinfo_phonebook", "layout", context.getPackageName()), null);
		}

		Contact contact = contacts.get(position);
		// A null contact returns the row unchanged, so a recycled row keeps its previous contact's
		// content.
		if (contact != null) {
			TextView userRealName = (TextView) row.findViewWithTag("nomadMyInfoUserRealName");
			ImageView userProfilePhoto = (ImageView) row.findViewWithTag("nomadMyInfoUserProfilePhoto");

			String hangulSound = HangulUtils.getHangulInitialSound(contact.getName());
			// substring(0, 1) throws when the derived string is empty.
			String nameTitle = hangulSound.substring(0, 1);

			if (position == 0) {
				TextView nameTitleText = (TextView) row.findViewWithTag("nomadMyInfoNameTitle");
				nameTitleText.setText(nameTitle);

				RelativeLayout componentNameTitle = (RelativeLayout) row.findViewWithTag("nomadMyInfoComponentNameTitle");
				componentNameTitle.setVisibility(View.VISIBLE);
			} else {

				// The previous entry must be non-null, since its name is read without a check.
				Contact prevContact = contacts.get(position - 1);

				String hangulSoundTmp = HangulUtils.getHangulInitialSound(prevContact.getName());
				hangulSoundTmp = hangulSoundTmp.substring(0, 1);

				// E.g. a previous character "A" and current "B" show header "B"; both "A" hide it.
				if (!hangulSoundTmp.equals(nameTitle)) {
					TextView nameTitleText = (TextView) row.findViewWithTag("nomadMyInfoNameTitle");
					nameTitleText.setText(nameTitle);

					RelativeLayout componentNameTitle = (RelativeLayout) row.findViewWithTag("nomadMyInfoComponentNameTitle");
					componentNameTitle.setVisibility(View.VISIBLE);
				} else {
					RelativeLayout componentNameTitle = (RelativeLayout) row.findViewWithTag("nomadMyInfoComponentNameTitle");
					componentNameTitle.setVisibility(View.GONE);
				}

			}

			userRealName.setText(contact.getName());

			// A contact without an icon gets the default profile drawable; otherwise the drawable
			// from LayoutUtil.getRoundPicture is shown.
			if (contact.getUserIcon() == null) {
				userProfilePhoto.setImageResource(getContext().getResources().getIdentifier("nomad_profile_100_05", "drawable", getContext().getPackageName()));
			} else {
				userProfilePhoto.setImageDrawable(LayoutUtil.getRoundPicture(contact.getUserIcon()));
			}
		}
		return row;
	}

}
