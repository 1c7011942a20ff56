/*
 * Keeps the invite promotion state in default shared preferences and sends the invite texts.
 * PROMO_INVITES counts successful sends toward a goal of 5. PROMO_COUNTER_KEY is a countdown that
 * makes checkPromoPopup return true on its fourth call; after that the countdown rests at -1 until
 * updateInvites or confirmLater resets it to 3. sendPromoMessage texts each chosen contact's
 * mobile number, and each successful send report calls updateInvites with one. PROMO_FIRST_ASSIGN
 * is a one-time flag that starts true until setFirstAssign clears it.
 */
package com.brarirel.tools.animatednotifier.promo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.brarirel.tools.animatednotifier.R;

import java.util.ArrayList;

public class PromoUtil {
	public static boolean checkFirstAssign(Context p_context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(p_context);
		return pref.getBoolean("PROMO_FIRST_ASSIGN", true);
	}
	public static void setFirstAssign(Context p_context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(p_context);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("PROMO_FIRST_ASSIGN", false);
		editor.commit();
	}
	public static boolean checkPromoPopup(Context p_context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(p_context);
		
		int numInvites = pref.getInt("PROMO_INVITES", 0);
		// Once 5 invites are recorded, the popup is never shown, whatever the counter holds.
		if (numInvites >= 5)
			return false;
		
		int counter = pref.getInt("PROMO_COUNTER_KEY", 3);
		Log.d("COUNT ", "" + counter);
		// Starting from the default 3, calls return false and store 2, then 1, then 0; the fourth
		// call sees 0, returns true and stores -1.
		boolean multOfFour = counter == 0;
		// At -1 the counter is no longer decremented, so later calls keep returning false until
		// something stores 3.
		if (counter >= 0) {
			counter--;
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("PROMO_COUNTER_KEY", counter);
			editor.commit();
		}
		return multOfFour;
	}
	/**
	 * 
	 * @return the invites left from 5
	 */
	public static int getInvites(Context p_context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(p_context);
		
		int invites = pref.getInt("PROMO_INVITES", 0);
		 
		// For example, 2 invites gives 3 left. This goes negative if more than 5 were recorded.
		return 5 - invites;
	}
	public static void updateInvites(Context p_context, int p_num) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(p_context);
		SharedPreferences.Editor editor = pref.edit();
		
		int invites = pref.getInt("PROMO_INVITES", 0);
		invites += p_num;
		// For example, 4 stored plus 1 gives 5: premium is unlocked and the countdown is parked at
		// -1. Any lower total resets the countdown to 3, so the popup is due again on the fourth
		// check.
		if (invites >= 5) {
			editor.putBoolean("PREMIUM_UNLOCKED", true);
			editor.putInt("PROMO_COUNTER_KEY", -1);
		}
		else
			editor.putInt("PROMO_COUNTER_KEY", 3);
		
		// The running total is saved even past 5.
		editor.putInt("PROMO_INVITES", invites);
		editor.commit();
	}
	public static void confirmLater(Context p_context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(p_context);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("PROMO_COUNTER_KEY", 3);
		editor.commit();
	}
	public static void sendPromoMessage(final Context p_context, ArrayList<String> p_contacts) {
		if (p_contacts != null && p_contacts.size() > 0) {
			SmsManager smsManager = SmsManager.getDefault();
			// One PendingIntent is shared by every message. Each send fires its own "sms_sent"
			// broadcast to the receiver below, so each success counts as one invite.
			final PendingIntent sentPI = PendingIntent.getBroadcast(p_context, 0, new Intent("sms_sent"), 0);
			
			// A new receiver is registered each time this method runs. It reads the result code of
			// each sent broadcast.
			p_context.registerReceiver( new BroadcastReceiver() {
			    @Override
			    public void onReceive( Context context, Intent intent ) {
			        if (getResultCode() == Activity.RESULT_OK) {
			        	Toast.makeText(p_context, R.string.msg_sentPromo, Toast.LENGTH_SHORT).show();
			        	updateInvites(p_context, 1);
			        }
                    else
			        	Toast.makeText(p_context, R.string.msg_failedPromo, Toast.LENGTH_SHORT).show();
			    }
			}, new IntentFilter("sms_sent"));
			
			// The text is formatted once and sent unchanged to every contact.
			final String msg = String.format(p_context.getString(R.string.msg_textcontent), "https://play.google.com/store/apps/details?id=com.brarirel.tools.animatednotifier");
			for (String lookupKey : p_contacts) {
				// Contacts without a mobile number return "" and are skipped, so they earn no
				// invite.
				String num = getContactNumber(p_context, lookupKey);
				if (num.length() > 0) {
					Log.d("PROMOTIONAL", "Chosen number: " + num);
					// No delivery intent is passed, so only the sent result is reported.
					smsManager.sendTextMessage(num, null, msg, sentPI, null);
				}
			}
		}
	}
	private static String getContactNumber(Context context, String lookupKey) {
		String number = "";
		
		// Both the lookup key and the mobile type must match. Only the first matching row is read.
		Cursor cur = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ? AND " +
				ContactsContract.CommonDataKinds.Phone.TYPE + " = ?",
				new String[] { lookupKey, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) },
				null);
		
		if (cur != null && cur.moveToFirst()) {
			/**
	    	 * Mobile number of the contact
	    	 */
	    	number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		if (cur != null)
			cur.close();
		
		return number;
	}
}
