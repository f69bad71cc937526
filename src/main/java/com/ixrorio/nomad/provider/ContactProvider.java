package com.ixrorio.nomad.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ixrorio.nomad.contact.Contact;

import java.util.ArrayList;

/**
 * Reads the device's phone book.
 */
public class ContactProvider {
	/** Set while the phone book is being read for sending. */
	private static boolean loadCheck = false;
	/** Set once the phone book was sent to the server. */
	private static boolean load = false;

	public static void setLoadCheck(boolean isLoadCheck) {
		loadCheck = isLoadCheck;
	}

	public static void setLoad(boolean isLoad) {
		load = isLoad;
	}

	public static void release() {
		loadCheck = false;
		load = false;
	}

	/**
	 * Every phone number of the phone book with its contact's name and e-mail addresses, ordered by
	 * name.
	 */
	public ArrayList<Contact> getAllContact(Context context) throws Exception {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String phone = cursor.getString(1);
				String sortId = (name == null || name.length() == 0) ? "" : name.substring(0, 1).toUpperCase();
				contacts.add(new Contact(name, phone, getEmailList(context, cursor.getString(2)), sortId, null));
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}

	/**
	 * The e-mail addresses of the phone book's contact.
	 */
	private static ArrayList<String> getEmailList(Context context, String contactId) {
		ArrayList<String> emailList = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Email.ADDRESS }, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
				new String[] { contactId }, null);
		if (cursor == null) {
			return emailList;
		}
		try {
			while (cursor.moveToNext()) {
				emailList.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return emailList;
	}

	/**
	 * The phone-book entry whose number has the same digits as the given one, or null.
	 */
	public Contact getEncryptContact(Context context, String phone) throws Exception {
		String digits = digitsOf(phone);
		if (digits.length() == 0) {
			return null;
		}
		for (Contact contact : getAllContact(context)) {
			if (digits.equals(digitsOf(contact.getPhoneNum()))) {
				return contact;
			}
		}
		return null;
	}

	private static String digitsOf(String phone) {
		return phone == null ? "" : phone.replaceAll("[^0-9]", "");
	}
}
