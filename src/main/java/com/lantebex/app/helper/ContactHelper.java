/*
 * Reads the name and number columns of every phone row through the contacts provider and turns
 * them into ContactPerson objects. The cursor is closed in all cases, including when reading
 * throws.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lantebex.app.entity.ContactPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class ContactHelper {

	private final Context context;

	public ContactHelper(Context context) {
		this.context = context;
	}

	/**
	 * One entry per phone number, or null when the address book has none.
	 */
	public List<ContactPerson> GetContactList() {
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null, null);
		if (cursor == null) {
			// Returns null, not an empty list, when the provider gives no cursor.
			return null;
		}
		List<ContactPerson> list = new ArrayList<ContactPerson>();
		try {
			while (cursor.moveToNext()) {
				// Indexes 0 and 1 follow the order of the projection array, so reordering it
				// changes which column is read.
				String number = cursor.getString(1);
				if (number == null) {
					// Rows without a number are skipped entirely.
					continue;
				}
				ContactPerson person = new ContactPerson();
				String name = cursor.getString(0);
				// A missing display name falls back to the number itself.
				person.setName(name != null ? name : number);
				// Removes whitespace and hyphens, so "010-1234 5678" becomes "01012345678".
				person.setPhoneNumber(number.replaceAll("[\\s-]", ""));
				list.add(person);
			}
		} finally {
			cursor.close();
		}
		// Callers must check for null rather than for an empty list.
		return list.isEmpty() ? null : list;
	}
}
