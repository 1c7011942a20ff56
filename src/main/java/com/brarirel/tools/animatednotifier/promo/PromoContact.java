/*
 * Holds a contact's display name and one phone number. getAll builds the list of contacts that
 * have a phone number, sorted by display name. For each contact row it reads the lookup key and
 * name, then runs a second query on the phone table keyed by that lookup key to choose a number.
 * Each inner cursor is closed before the next row, and the outer cursor is closed at the end.
 */
package com.brarirel.tools.animatednotifier.promo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class PromoContact {
	public String name;
	public String phoneNumber;
	
	public static ArrayList<PromoContact> getAll(Context p_context) {
		ArrayList<PromoContact> prmContact = new ArrayList<PromoContact>();
		
		ContentResolver cr = p_context.getContentResolver();
		// The selection HAS_PHONE_NUMBER = 1 keeps only contacts with at least one number. The
		// sort is ascending by display name.
		Cursor phones = cr.query(ContactsContract.Contacts.CONTENT_URI,
        		null,
        		ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?",
        		new String[]{String.valueOf(1)},
        		ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		
		while (phones.moveToNext()) {
			PromoContact contact = new PromoContact();
			
			// If the lookup key column is absent, the empty key is passed to the phone query
			// below.
			String key = "";
			int colIndex = phones.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
            if (colIndex != -1)
            	key = phones.getString(colIndex);
            
            colIndex = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            if (colIndex != -1)
            	contact.name = phones.getString(colIndex);
            
            Cursor pCur = cr.query(
            	ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            	new String[]{ ContactsContract.CommonDataKinds.Phone.TYPE,
            			ContactsContract.CommonDataKinds.Phone.NUMBER },
            	ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?",
            	new String[]{ key },
            	null);
            
            // Keeps the latest number read until a mobile one appears. The loop stops at the mobile
            // type, so that number wins.
            while (pCur.moveToNext()) {
            	// With phone rows home, mobile, work, the mobile number is kept. With home, work,
            	// the work number is kept. With no rows, phoneNumber stays null.
            	contact.phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            	
            	/**
				 * Stop at the mobile number
				 */
				int type = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					break;
            }
            pCur.close();
            
            // The contact is added even when no phone row was read.
            prmContact.add(contact);
		}
		
		phones.close();
		
		return prmContact;
	}
}
