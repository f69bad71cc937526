package com.ixrorio.nomad.contact;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One entry of the device's phone book.
 */
public class Contact {
	private String name;
	private String phoneNum;
	private ArrayList<String> emailList;
	private String sortId;
	private Bitmap userIcon;

	public Contact(String name, String phoneNum, ArrayList<String> emailList, String sortId, Bitmap userIcon) {
		this.name = name;
		this.phoneNum = phoneNum;
		this.emailList = emailList;
		this.sortId = sortId;
		this.userIcon = userIcon;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	/** The first e-mail address, or null. */
	public String getEmail() {
		return emailList.isEmpty() ? null : emailList.get(0);
	}

	/** The contact's e-mail addresses, as the recommend screen offers them. */
	public ArrayList<String> getEmailList() {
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
