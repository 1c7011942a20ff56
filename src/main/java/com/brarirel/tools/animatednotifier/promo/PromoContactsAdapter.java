/*
 * Binds a contacts cursor to list rows showing a name and a checkbox. It collects the lookup keys
 * of checked contacts in a list, and getContactsSelected returns that same list rather than a
 * copy. Checked state lives in this list rather than in the row views, so it survives row
 * recycling. The cursor must supply the DISPLAY_NAME and LOOKUP_KEY columns.
 */
package com.brarirel.tools.animatednotifier.promo;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brarirel.tools.animatednotifier.R;

import java.util.ArrayList;

public class PromoContactsAdapter extends CursorAdapter {
	private LayoutInflater m_inflater;
	private Context m_context;
	/**
	 * Lookup keys of checked contacts, in the order they were checked. Unchecking removes one
	 * occurrence.
	 */
	private ArrayList<String> lookupKeys;
	
	public PromoContactsAdapter(Context context, Cursor c) {
		super(context, c);
		
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		lookupKeys = new ArrayList<String>();
	}
	
	/**
	 * Returns the live field, so checks made later still change what the caller holds.
	 */
	public ArrayList<String> getContactsSelected() {
		return lookupKeys;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		TextView tvName = (TextView) view.findViewById(R.id.popup_name);
        tvName.setText(name);
        
        CheckBox cbPromo = (CheckBox) view.findViewById(R.id.popup_checkbox);
	    final String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
	    // The listener captures the lookup key of the contact bound at this moment. Rebinding a
	    // recycled row drops the old listener, shows this contact's check and sets a new listener.
	    cbPromo.setOnCheckedChangeListener(null);
	    // The check is set while no listener is attached, so restoring state from the list neither
	    // adds nor removes a key. Only a user tap reaches the listener.
	    cbPromo.setChecked(lookupKeys.contains(lookupKey));
	    cbPromo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					lookupKeys.add(lookupKey);
				else
					lookupKeys.remove(lookupKey);
			}
	    });
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// CursorAdapter calls newView only when there is no recycled row, then calls bindView to
		// fill it. The null parent means the row's layout params are not resolved against the
		// list.
		return m_inflater.inflate(R.layout.popup_promoentry, null, false);
	}
}
