/*
 * Tests ContactProvider against a fake phone book registered under the contacts authority.
 * getAllContact must return both contacts with their e-mail addresses, and getEncryptContact must
 * find a contact by the number the screens get after unmasking a profile's masked number.
 * PhoneBook is public so that other tests can register the same two contacts.
 */
package com.ixrorio.nomad.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixrorio.hsp.util.android.EncryptUtil;
import com.ixrorio.nomad.contact.Contact;

@RunWith(RobolectricTestRunner.class)
public class ContactProviderTest {

	/** The device's phone book with two entries; Kim has two e-mail addresses. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * onCreate returning true marks the provider as ready, which the resolver requires before
		 * it sends queries.
		 */
		@Override public boolean onCreate() { return true; }
		/**
		 * The columns are named by the caller's projection and filled by position, so rows hold
		 * name, number and contact id only in the order the caller asks for them.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The e-mail query's first argument is the contact id; id "1" (Kim) gets two addresses
			// and every other id gets none.
			if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
				for (String address : "1".equals(args[0]) ? new String[] { "kim@mail.example", "kim@work.example" } : new String[0])
					cursor.addRow(new Object[] { address });
				return cursor;
			}
			cursor.addRow(new Object[] { "Kim", "010-1234-5678", "1" });
			cursor.addRow(new Object[] { "Lee", "011-234-5678", "2" });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void findsTheContactOfAMaskedNumberFromAProfile() throws Exception {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
		ContactProvider provider = new ContactProvider();

		java.util.List<Contact> contacts = provider.getAllContact(RuntimeEnvironment.getApplication());
		// Both phone-book rows become contacts.
		assertEquals(2, contacts.size());
		// The e-mail recommend offers each contact's addresses.
		assertEquals("[kim@mail.example, kim@work.example]", contacts.get(0).getEmailList().toString());
		assertEquals("[]", contacts.get(1).getEmailList().toString());
		// A profile carries the masked number; the screens unmask it and look it up.
		String phone = EncryptUtil.unmaskPhoneNumber(EncryptUtil.maskPhoneNumber("011-234-5678"), "KR");
		// Unmasking returns the digits without dashes, so "011-234-5678" becomes "0112345678".
		assertEquals("0112345678", phone);
		// The lookup matches that digits-only number against Lee's dashed entry.
		Contact contact = provider.getEncryptContact(RuntimeEnvironment.getApplication(), phone);
		assertEquals("Lee", contact.getName());
		// A number not in the phone book gives null, not an empty contact.
		assertNull(provider.getEncryptContact(RuntimeEnvironment.getApplication(), "01099990000"));
	}
}
