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
	 * Every phone number of the phone book with its contact's name, ordered by name.
	 */
	public ArrayList<Contact> getAllContact(Context context) throws Exception {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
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
				contacts.add(new Contact(name, phone, null, sortId, null));
			}
		} finally {
			cursor.close();
		}
		return contacts;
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
