/*
 * Stores, in a local SQLite table, which notifier asset path each contact uses, keyed by the
 * contact's lookup key. Every public method opens the database, runs one query or write, and
 * closes it again, so calls share no open connection. Writes use update-then-insert, which keeps
 * one row per key and replaces the earlier path on a later save. Reads return null or an empty
 * list when nothing is stored.
 */
package com.brarirel.tools.animatednotifier.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "ANContacts";

	// Table Names
	private static final String TABLE_CONTACTS = "contacts";

	// Contact Table Column names
	private static final String KEY_ID = "id";
	private static final String KEY_NOTIF = "notifier";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// create contacts table
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS
				+ " ( " + KEY_ID + " text primary key, " + KEY_NOTIF
				+ " text " + " ) ";

		// The primary key on id rejects a second row for the same lookup key.
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION drops every saved notifier choice, since the table is recreated
		// empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		onCreate(db);
	}

	/**
	 * 
	 * @param p_key
	 *            the contact's lookup key
	 * @param p_notif
	 *            notifier path
	 */
	public void addOrUpdateContact(String p_key, String p_notif) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NOTIF, p_notif);
		// Update comes first: a matching key returns 1 and no insert happens, while no match
		// returns 0 and the same values, now with the key added, are inserted.
		int rowCount = db.update(TABLE_CONTACTS, values,
				KEY_ID + "=?", new String[] { p_key });

		if (rowCount <= 0) {
			values.put(KEY_ID, p_key);
			// no entry to update, insert a new one
			db.insert(TABLE_CONTACTS, null, values);
		}

		db.close();
	}

	/**
	 * Same update-or-insert as the string overload, taking the key and path from the Contact's
	 * fields.
	 */
	public void addOrUpdateContact(final Contact p_contact) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NOTIF, p_contact.notifierPath);
		int rowCount = db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
				new String[] { p_contact.key });
		
		if (rowCount <= 0) {
			values.put(KEY_ID, p_contact.key);
			// no entry to update, insert a new one
			db.insert(TABLE_CONTACTS, null, values);
		}
		
		db.close();

	}

	public Contact getContact(final String p_key) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
				KEY_NOTIF }, KEY_ID + "=?", new String[] { p_key }, null, null,
				null, null);
		
		Contact contact = null;
		if (cursor != null) {
			// Only the first matching row is read; the primary key allows at most one.
			if (cursor.moveToFirst()) {
				contact = new Contact(cursor.getString(cursor
						.getColumnIndex(KEY_ID)), cursor.getString(cursor
						.getColumnIndex(KEY_NOTIF)));
			} else {
				// No match returns null, which the activity turns into "default" and the adapter
				// into the built-in image.
				cursor.close();
				db.close();
				return contact;
			}
		}
		cursor.close();
		db.close();
		return contact;
	}

	public List<Contact> getAllContacts() {
		List<Contact> contactList = new ArrayList<Contact>();
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

		// Rows come back in whatever order SQLite returns them; an empty table gives an empty
		// list.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		Log.i("database", ""+ cursor.getCount());

		if (cursor.moveToFirst()) {
			do {
				Contact contact = new Contact();
				contact.key = cursor.getString(cursor.getColumnIndex(KEY_ID));
				contact.notifierPath = cursor.getString(cursor
						.getColumnIndex(KEY_NOTIF));
				contactList.add(contact);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return contactList;
	}

	public void deleteContact(final Contact p_contact) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Deleting an unknown key removes nothing and raises no error.
		db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
				new String[] { p_contact.key });

		db.close();
	}

	public void deleteContact(String p_id) {
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(TABLE_CONTACTS, KEY_ID + "=?", new String[] { p_id });

		db.close();
	}
}
