/*
 * Binds rows of the contacts cursor to popup_entry views, showing each contact's name and the
 * thumbnail of its stored notifier. For each row, bindView reads the lookup key and asks
 * DatabaseHandler for the saved Contact. It then loads the matching "tn_" thumbnail from assets.
 * It uses the built-in image when there is no row, no path or no asset.
 */
package com.brarirel.tools.animatednotifier.contacts;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarirel.tools.animatednotifier.R;

import java.io.IOException;
import java.io.InputStream;

public class CustomCursorAdapter extends CursorAdapter {

	private LayoutInflater m_inflater;
	private DatabaseHandler m_dbase;
	private Context m_context;

	/**
	 * The cursor must include an _id column, as CursorAdapter requires.
	 */
	public CustomCursorAdapter(Context context, Cursor c, DatabaseHandler db) {
		super(context, c);
		m_context = context;
		m_dbase = db;
		m_inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String name = cursor
				.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		TextView nameTxt = (TextView) view.findViewById(R.id.popup_name);
		nameTxt.setText(name);

		ImageView notif = (ImageView) view.findViewById(R.id.popup_notif);
		String lookupKey = cursor
				.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

		// One database lookup per bound row; getContact opens and closes the database on each
		// call.
		Contact contact = m_dbase.getContact(lookupKey);

		AssetManager assets = m_context.getAssets();
		try {
			if (contact != null && contact.notifierPath != null) {
				// Same naming as the all-contacts row: "cats/run" maps to
				// "thumbnails/cats/tn_run.png".
				String path = contact.notifierPath.replace("/", "/tn_") + ".png";
				InputStream in = assets.open("thumbnails/" + path);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				notif.setImageBitmap(bitmap);
			} else {
				notif.setImageResource(R.drawable.default_image);
			}
		} catch (IOException e1) {
			notif.setImageResource(R.drawable.default_image);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent; bindView fills in its name and image afterwards.
		return m_inflater.inflate(R.layout.popup_entry, null, false);
	}
}
