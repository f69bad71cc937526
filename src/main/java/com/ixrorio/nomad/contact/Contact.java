package com.ixrorio.nomad.contact;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One entry of the device's phone book.
 */
public class Contact {
	private String name;
	private String phoneNum;
	private String email;
	private String sortId;
	private Bitmap userIcon;

	public Contact(String name, String phoneNum, String email, String sortId, Bitmap userIcon) {
		this.name = name;
		this.phoneNum = phoneNum;
		this.email = email;
		this.sortId = sortId;
		this.userIcon = userIcon;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getEmail() {
		return email;
	}

	/** The contact's e-mail addresses, as the recommend screen offers them. */
	public ArrayList<String> getEmailList() {
		ArrayList<String> emailList = new ArrayList<String>();
		if (email != null && email.length() > 0) {
			emailList.add(email);
		}
		return emailList;
	}

	/**
	 * The group key the phone-book lists show as a header.
	 */
	public String getSortId() {
		return sortId;
	}

	public Bitmap getUserIcon() {
		return userIcon;
	}
}
