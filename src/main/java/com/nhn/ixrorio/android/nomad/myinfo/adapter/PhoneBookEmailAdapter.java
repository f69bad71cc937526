/*
 * Binds contact rows with name, email and photo, grouped under headers taken straight from each
 * contact's sort id rather than from the name. A header appears on the first row and wherever the
 * sort id differs from the previous row's. Contacts sharing a sort id must be adjacent to get one
 * header per group.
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
import com.ixrorio.nomad.util.LayoutUtil;

import java.util.ArrayList;

public class PhoneBookEmailAdapter extends ArrayAdapter<Contact> {

	private Context context = null;

	private ArrayList<Contact> contacts = null;

	public PhoneBookEmailAdapter(Context context, int layoutResourceId, ArrayList<Contact> contacts) {
		super(context, layoutResourceId, contacts);
		this.context = context;
		this.contacts = contacts;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reused rows keep their header visibility, so both branches below set it.
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(context.getResources().getIdentifier("nomad_myinfo_phonebook_email", "layout", context.getPackageName()), null);
		}

		Contact contact = contacts.get(position);
		// A null contact leaves the row as it was, including a recycled row's old content.
		if (contact != null) {
			TextView userRealName = (TextView) row.findViewWithTag("nomadMyInfoUserRealName");
			TextView userEmail = (TextView) row.findViewWithTag("nomadMyInfoUserEmail");
			ImageView userProfilePhoto = (ImageView) row.findViewWithTag("nomadMyInfoUserProfilePhoto");

			contact.getName();
			// The whole sort id becomes the header text, with no truncation to one character.
			String nameTitle = contact.getSortId();

			if (position == 0) {
				TextView nameTitleText = (TextView) row.findViewWithTag("nomadMyInfoNameTitle");
				nameTitleText.setText(nameTitle);

				RelativeLayout componentNameTitle = (RelativeLayout) row.findViewWithTag("nomadMyInfoComponentNameTitle");
				componentNameTitle.setVisibility(View.VISIBLE);
			} else {
				String nameTitleTmp = contact.getSortId();

				Contact prevContact = contacts.get(position - 1);
				// The previous contact and its sort id must be non-null, since equals is called on
				// that id.
				String hangulSoundTmp = prevContact.getSortId();

				// E.g. sort ids "A" then "A" hide the header, while "A" then "B" show "B".
				if (!hangulSoundTmp.equals(nameTitleTmp)) {
					TextView nameTitleText = (TextView) row.findViewWithTag("nomadMyInfoNameTitle");
					nameTitleText.setText(nameTitleTmp);

					RelativeLayout componentNameTitle = (RelativeLayout) row.findViewWithTag("nomadMyInfoComponentNameTitle");
					componentNameTitle.setVisibility(View.VISIBLE);
				} else {
					RelativeLayout componentNameTitle = (RelativeLayout) row.findViewWithTag("nomadMyInfoComponentNameTitle");
					componentNameTitle.setVisibility(View.GONE);
				}
			}

			userRealName.setText(contact.getName());
			userEmail.setText(contact.getEmail());

			// No icon means the default profile drawable; otherwise LayoutUtil.getRoundPicture
			// supplies the image.
			if (contact.getUserIcon() == null) {
				userProfilePhoto.setImageResource(getContext().getResources().getIdentifier("nomad_profile_100_05", "drawable", getContext().getPackageName()));
			} else {
				userProfilePhoto.setImageDrawable(LayoutUtil.getRoundPicture(contact.getUserIcon()));
			}
		}
		return row;
	}

}
