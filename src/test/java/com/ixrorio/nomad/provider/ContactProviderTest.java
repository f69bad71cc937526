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

	/** The device's phone book with two entries. */
	public static class PhoneBook extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "Kim", "010-1234-5678" });
			cursor.addRow(new Object[] { "Lee", "011-234-5678" });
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

		assertEquals(2, provider.getAllContact(RuntimeEnvironment.getApplication()).size());
		// A profile carries the masked number; the screens unmask it and look it up.
		String phone = EncryptUtil.unmaskPhoneNumber(EncryptUtil.maskPhoneNumber("011-234-5678"), "KR");
		assertEquals("0112345678", phone);
		Contact contact = provider.getEncryptContact(RuntimeEnvironment.getApplication(), phone);
		assertEquals("Lee", contact.getName());
		assertNull(provider.getEncryptContact(RuntimeEnvironment.getApplication(), "01099990000"));
	}
}
