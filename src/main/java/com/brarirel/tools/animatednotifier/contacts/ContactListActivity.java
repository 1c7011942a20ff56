/*
 * Lets the user pick a contact and returns that contact's notifier path to the caller as an
 * activity result. onCreate shows the default notifier's thumbnail on the "all contacts" row, sets
 * up both click handlers, then starts LoadContactsTask. That task queries contacts that have phone
 * numbers, shows a progress dialog, and binds the results through CustomCursorAdapter. Both click
 * paths set RESULT_OK with the path under LAUNCH_SELECT_STRING and fall back to "default"; each
 * contact's path comes from DatabaseHandler.
 */
package com.brarirel.tools.animatednotifier.contacts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarirel.tools.animatednotifier.BaseActivity;
import com.brarirel.tools.animatednotifier.MainActivity;
import com.brarirel.tools.animatednotifier.R;
import com.brarirel.tools.animatednotifier.ids.IntentIds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactListActivity extends BaseActivity {

	private static final String TAG = ContactListActivity.class.getSimpleName();
	
	private ListView m_listView;
	private DatabaseHandler m_dbase;
	private ProgressDialog m_progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_screen);

		m_listView = (ListView) findViewById(R.id.contact_list);
		m_dbase = new DatabaseHandler(this);

		// the "all contacts" entry shows the default notifier
		View viewAll = findViewById(R.id.contact_all);


		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		// "default" marks that no notifier is chosen; it is passed on unchanged and shows the
		// built-in drawable.
		String notifier = prefs.getString("NOTIF_DEFAULT", "default");

		if (notifier.equals("default")) {
			((ImageView) viewAll.findViewById(R.id.popup_notif))
					.setImageResource(R.drawable.default_image);
		} else {
			// A missing or unreadable thumbnail falls back to the built-in image instead of
			// leaving the view empty.
			try {
				// Thumbnails mirror the notifier path with "tn_" before each part after a slash,
				// so "cats/run" becomes "thumbnails/cats/tn_run.png"; every slash is replaced, so
				// "a/b/c" gives "thumbnails/a/tn_b/tn_c.png".
				String path = "thumbnails/"
						+ notifier.replace("/", "/tn_") + ".png";
				InputStream in = getAssets().open(path);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				((ImageView) viewAll.findViewById(R.id.popup_notif))
						.setImageBitmap(bitmap);
			} catch (IOException e) {
				((ImageView) viewAll.findViewById(R.id.popup_notif))
						.setImageResource(R.drawable.default_image);

			}
		}
		
		viewAll.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				Intent myIntent = new Intent(ContactListActivity.this, MainActivity.class);
				// Re-reads the preference at click time, so the result reflects the stored value
				// at that moment rather than the one read in onCreate.
				myIntent.putExtra(IntentIds.LAUNCH_SELECT_STRING, prefs.getString("NOTIF_DEFAULT", "default"));
				setResult(RESULT_OK, myIntent);
				finish();
			}
		});

		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Adapter adapt = parent.getAdapter();
				// getItem already positions the cursor on the clicked row
				Cursor cur = (Cursor) adapt.getItem(position);

				// A null row gives nothing to return, so the click is ignored and the activity
				// stays open.
				if (cur == null)
					return;

				String lookup_key = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
				Log.i(TAG, lookup_key);
				// An empty lookup key leaves the activity open with no result set.
				if (lookup_key.length() > 0) {
					Contact contact = m_dbase.getContact(lookup_key);
					Intent myIntent = new Intent();
					// Contacts without a stored row get "default", the same marker the
					// all-contacts row uses when no default is saved.
					if (contact != null) {
						myIntent.putExtra(IntentIds.LAUNCH_SELECT_STRING,
								contact.notifierPath);
					} else {
						myIntent.putExtra(IntentIds.LAUNCH_SELECT_STRING,
								"default");
					}
					setResult(RESULT_OK, myIntent);
					finish();
				}

			}
		});
		// Started last, after m_listView is assigned, because onPostExecute sets the list's
		// adapter.
		LoadContactsTask task = new LoadContactsTask();
		task.execute();
	}

	public class LoadContactsTask extends AsyncTask<Void, Contact, Void> {
		Cursor contacts;
		CustomCursorAdapter adapter;
		ArrayList<String> slist;

		public LoadContactsTask() {
			slist = new ArrayList<String>();
		}


		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter gets its own DatabaseHandler to look up each row's notifier as rows are
			// bound.
			adapter = new CustomCursorAdapter(ContactListActivity.this,
					contacts, new DatabaseHandler(ContactListActivity.this));
			m_listView.setAdapter(adapter);
			m_progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			

			// _ID is needed because CursorAdapter requires an _id column; LOOKUP_KEY and
			// DISPLAY_NAME are the columns the adapter and the click handler read.
			String[] projection = {
					ContactsContract.Contacts._ID,
					ContactsContract.Contacts.LOOKUP_KEY,
					ContactsContract.Contacts.DISPLAY_NAME };

			// Keeps only contacts with a phone number, sorted by name; the query runs here on the
			// calling thread, and the cursor stays open for the adapter until onDestroy swaps it
			// out.
			contacts = getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					projection,
					ContactsContract.Contacts.HAS_PHONE_NUMBER + " =?",
					new String[] { String.valueOf(1) },
					ContactsContract.Contacts.DISPLAY_NAME + " ASC");
			// onPostExecute runs after this method, so m_progressDialog is always assigned before
			// it is dismissed.
			m_progressDialog = ProgressDialog.show(ContactListActivity.this, "",
					"Retrieving Contacts...");

		}

		@Override
		protected void onProgressUpdate(Contact... values) {

		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the contacts cursor that LoadContactsTask bound to the list.
		if (m_listView.getAdapter() != null)
			((CustomCursorAdapter) m_listView.getAdapter()).changeCursor(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back finishes without calling setResult, so the caller receives a cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		}
		return handled ? handled : super.onKeyDown(keyCode, event);
	}


}
