// The phone's contacts and SMS store (a stand-in): one ContentProvider over an in-memory SQLite database for com.android.contacts and sms.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Answers the queries the app makes, by ContactsContract's column names: contacts (with
 * has_phone_number), phone_lookup/NUMBER, data/phones, and the SMS inbox. Tests and the start put
 * their own contacts, numbers and messages in with insert(); no contact is built in.
 */
public class PhoneStore extends ContentProvider {
	public static final String AUTHORITIES = ContactsContract.AUTHORITY + ";sms";

	private static final int CONTACTS = 1;
	private static final int PHONE_LOOKUP = 2;
	private static final int PHONES = 3;
	private static final int SMS_INBOX = 4;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI("sms", "inbox", SMS_INBOX);
	}

	private SQLiteDatabase m_db;

	@Override
	public boolean onCreate() {
		// Held in memory only, so the store is empty again each time the provider is created,
		// while the phone's store persists.
		m_db = SQLiteDatabase.create(null);
		m_db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT UNIQUE,"
				+ " display_name TEXT, has_phone_number INTEGER NOT NULL DEFAULT 0)");
		m_db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, data1 TEXT, data2 INTEGER)");
		m_db.execSQL("CREATE TABLE inbox (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
				+ " read INTEGER NOT NULL DEFAULT 0)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			return m_db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
		case PHONES:
			return m_db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
		case SMS_INBOX:
			return m_db.query("inbox", projection, selection, selectionArgs, null, null, sortOrder);
		case PHONE_LOOKUP:
			String lookup = findLookupKey(uri.getLastPathSegment());
			return m_db.query("contacts", projection, "lookup = ?", new String[] { lookup == null ? "" : lookup },
					null, null, sortOrder);
		default:
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id;
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			// Android's contacts provider rejects inserts on the contacts URI and builds contacts
			// from raw contacts; here contacts are plain rows inserted directly.
			id = m_db.insertOrThrow("contacts", null, values);
			break;
		case PHONES:
			id = m_db.insertOrThrow("phones", null, values);
			// Android derives has_phone_number from a contact's data; here only a phones insert
			// with a matching lookup key sets it.
			m_db.execSQL("UPDATE contacts SET has_phone_number = 1 WHERE lookup = ?",
					new Object[] { values.getAsString(ContactsContract.Data.LOOKUP_KEY) });
			break;
		case SMS_INBOX:
			id = m_db.insertOrThrow("inbox", null, values);
			break;
		default:
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * The lookup key of the contact that has this number, comparing digits only; a number with a
	 * country code matches the same number without it.
	 */
	private String findLookupKey(String number) {
		String wanted = digits(number);
		Cursor phones = m_db.query("phones", new String[] { "lookup", "data1" }, null, null, null, null, null);
		try {
			while (phones.moveToNext()) {
				String stored = digits(phones.getString(1));
				boolean longEnough = Math.min(stored.length(), wanted.length()) >= 7;
				if (stored.equals(wanted) || longEnough && (stored.endsWith(wanted) || wanted.endsWith(stored)))
					return phones.getString(0);
			}
			return null;
		} finally {
			phones.close();
		}
	}

	private static String digits(String number) {
		return number == null ? "" : number.replaceAll("[^0-9]", "");
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, whereas Android's providers report a MIME type for each URI.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The app never updates the phone's store");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The app never deletes from the phone's store");
	}
}
