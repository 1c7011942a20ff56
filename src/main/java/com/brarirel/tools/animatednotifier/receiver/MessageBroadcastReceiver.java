/*
 * Reacts to incoming SMS and to its own repeat alarms by launching a notifier activity. For an
 * SMS, it looks up the sender in the phone contacts and then in a local contact database. A stored
 * contact uses its own notifier path, and any other sender falls back to the NOTIF_DEFAULT
 * preference. The activity is started only when that notifier exists. If repeating is on, a launch
 * countdown is stored in the "anim_notifier" preferences and a repeating alarm is armed that
 * broadcasts back here with the same extras. Each alarm relaunches while the countdown is
 * positive, repeat is still on and the unread SMS count is unchanged; otherwise the alarm is
 * cancelled.
 */
package com.brarirel.tools.animatednotifier.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import com.brarirel.tools.animatednotifier.contacts.Contact;
import com.brarirel.tools.animatednotifier.contacts.DatabaseHandler;
import com.brarirel.tools.animatednotifier.notification.ResourceManager;

import java.util.List;

public class MessageBroadcastReceiver extends BroadcastReceiver {
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private static final String TAG = MessageBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Receiver received something." + intent.getAction());
        // Alarm intents built by getPendingIntent carry no action, so they take the else branch
        // below, as does any other action.
        if (intent.getAction() != null && intent.getAction().equals(SMS_RECEIVED)) {
            Bundle bundle = intent.getExtras();
            // Collects the extras for the launch; startActivity sets its target class later.
            Intent myIntent = new Intent();
            SmsMessage[] messages = null;
            if (bundle != null) {
            	Bundle data = new Bundle();

                // Retrieve the SMS Messages received.
                Object[] pdus = (Object[]) bundle.get("pdus");
                messages = new SmsMessage[pdus.length];

                // Retrieve message details
                for (int i = 0; i < pdus.length; i++) {
                    // Each PDU becomes one part. Only the first part's body and address are used
                    // below.
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }

                // Fetch the text message
                if (messages.length > -1)
                    data.putString("sms_body", messages[0].getMessageBody());

                // Send the MessageNotifierActivity
                // Check if notifier is existing
                String smsAddress = messages[0].getOriginatingAddress();
            	// Null when the sender is not among the phone contacts or has no entry in the
            	// local database.
            	Contact contact = findContactInDb(context, smsAddress);
                
            	/**
    			 * 	Repeat alarm feature
    			 */
            	SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				// Repeat settings come from the default preferences. Hours and minutes together
				// form the alarm interval.
				boolean repeatNote = myPrefs.getBoolean("REPEAT_KEY", false);
				int repeatTimes = myPrefs.getInt("REPEATNUM_KEY", 0);
				int repeatHr = myPrefs.getInt("HOURNUM_KEY", 0);
				int repeatMin = myPrefs.getInt("MINNUM_KEY", 0);
				
				// A separate preferences file holds the "launch" countdown and the saved
				// "unreadsms" count that the alarm branch reads.
				SharedPreferences prefs = context.getSharedPreferences("anim_notifier", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEdit = prefs.edit();
            	
                if (contact != null) {
                	data.putString("contact_notifier", contact.notifierPath);
                	data.putString("sms_lookup_key", contact.key);
                	myIntent.putExtras(data);
                	
                	// If the notifier file or asset is missing, nothing is launched and no alarm
                	// is set.
                	if (ResourceManager.isExisting(context, contact.notifierPath)) {
                		if (repeatNote && repeatTimes > 0) {
                			// For example, a value of 3 allows at most three alarm relaunches.
                			prefsEdit.putInt("launch", repeatTimes);
                			prefsEdit.commit();
                			
                			setAlarm(context, myIntent, repeatHr, repeatMin);
                		}
                		
                		// Start the notifier
                        Log.i(TAG, "Starting activity");
                        // startActivity may decline to launch when another app is in front. The
                        // countdown and alarm are still set.
                        startActivity(context, myIntent);
                        
                        // The unread count saved after the launch is the baseline for later
                        // alarms. Once a message is read, the count no longer matches and
                        // repeating stops.
                        prefsEdit.putInt("unreadsms", getUnreadMessagesCount(context));
                        prefsEdit.commit();
                	}
                }
                else {
                	// "default" means no fallback notifier was chosen, so nothing is shown for
                	// unknown senders.
                	String defNotifier = myPrefs.getString("NOTIF_DEFAULT", "default");
                	if (!defNotifier.equals("default") && ResourceManager.isExisting(context, defNotifier)) {
	                	// The display name is used if the number is in the phone contacts;
	                	// otherwise the raw address is used. Either one goes into "sms_address".
	                	String name = findContact(context, smsAddress);
	                	if (name.length() <= 0)
	                        name = smsAddress;
	                	
	                    data.putString("contact_notifier", defNotifier);
	                    data.putString("sms_address", name);
	                    myIntent.putExtras(data);
	
	                    if (repeatNote && repeatTimes > 0) {
	            			prefsEdit.putInt("launch", repeatTimes);
	            			prefsEdit.commit();
	            			
	            			setAlarm(context, myIntent, repeatHr, repeatMin);
	            		}
	                    
	                    // Start the notifier
	                    Log.i(TAG, "Starting activity with default notifier");
	                    startActivity(context, myIntent);
	                    
	                    prefsEdit.putInt("unreadsms", getUnreadMessagesCount(context));
	                    prefsEdit.commit();
                	}
                }
            }
        }
        else {
        	SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        	boolean repeatNote = defPrefs.getBoolean("REPEAT_KEY", false);
			
        	SharedPreferences myPrefs = context.getSharedPreferences("anim_notifier", Context.MODE_PRIVATE);
        	int repeatTimes = myPrefs.getInt("launch", 0);
        	int unreadCount = myPrefs.getInt("unreadsms", 0);
        	// For example, 2 unread messages were saved and 1 is unread now: showNote is false and
        	// the alarm is cancelled.
        	boolean showNote = unreadCount == getUnreadMessagesCount(context);
			// If any condition fails, the else below cancels the alarm, so repeats stop.
			if (repeatNote && repeatTimes > 0 && showNote) {
				SharedPreferences.Editor prefsEdit = myPrefs.edit();
				// With launch at 3, alarms relaunch while storing 2, 1 and 0. The next alarm then
				// finds 0 and cancels.
				prefsEdit.putInt("launch", repeatTimes - 1);
				prefsEdit.commit();
				
				Intent newIntent = new Intent();
				// The alarm intent carries the extras copied from the original SMS launch, so the
				// same notifier and contact are shown again.
				newIntent.putExtras(intent.getExtras());
	            startActivity(context, newIntent);
			}
			/**
			 * Remove alarm
			 */
			else
	        	cancelAlarm(context, intent);
        }
    }

    /**
     * PhoneLookup matches the address against stored phone numbers. The first match's lookup key
     * selects the entry in the local database. Returns null when either lookup finds nothing.
     */
    private Contact findContactInDb(Context context, String address) {
    	Contact contact = null;
    	
    	// Create lookup uri with the phone number  
        Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
        		address);

        Cursor cur = context.getContentResolver().query(
        		personUri,   
                null, 
                null, 
                null, 
                null);

        if(cur != null && cur.moveToFirst()) {
        	String lookup_key = cur.getString(cur.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
        	DatabaseHandler db = new DatabaseHandler(context);
        	contact = db.getContact(lookup_key);
        }
        if (cur != null)
        	cur.close();
        
        return contact;
    }
    
    /**
     * Returns the display name of the first contact matching the address, or "" when none matches.
     */
    private String findContact(Context context, String address) {
    	String contact = "";
    	
    	// Create lookup uri with the phone number  
        Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
        		address);

        Cursor cur = context.getContentResolver().query(
        		personUri,   
                null, 
                null, 
                null, 
                null);

        if(cur != null && cur.moveToFirst()) {
        	contact = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        if (cur != null)
        	cur.close();
        
        return contact;
    }
    
    // Private methods
    private void startActivity(Context p_context, Intent p_intent) {
    	// Launches only while the keyguard is showing or a home-screen app is in front. Otherwise
    	// it only logs.
    	KeyguardManager km = (KeyguardManager) p_context.getSystemService(Context.KEYGUARD_SERVICE);
    	
    	/**
    	 * Only show the notifier when the device is locked or the home screen is on top
    	 */
        if (!km.inKeyguardRestrictedInputMode() &&
        		!showNotificationOnHomeScreen(p_context)) {
        	print("Can't start MessageNotifierActivity, Another Activity on top");
        }
        else {
        	print("Starting MessageNotifierActivity");
	        String packageName = p_context.getPackageName();
	        // The target class is named relative to the app package, so it must live in that
	        // package's receiver subpackage.
	        p_intent.setClassName(packageName, packageName + ".receiver.MessageNotifierActivity");
	        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's
	        // context.
	        p_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        p_context.startActivity(p_intent);
        }
    }
    
    // Utility methods
    private void print(Object value) {
    	Log.i(TAG, value.toString());
    }
    
    /**
	 * Broadcast back to this receiver, used for repeating the notifier
	 */
	private PendingIntent getPendingIntent(Context context, Intent intent) {
		// An explicit intent with no action, so it reaches onReceive's else branch.
		Intent myIntent = new Intent(context, MessageBroadcastReceiver.class);
		myIntent.putExtras(intent.getExtras());
        // Request code 0 and an intent that differs only in extras give the same PendingIntent
        // every time. FLAG_UPDATE_CURRENT swaps in the new extras, and cancelAlarm matches the
        // alarm set earlier.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
	}
	
	private AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	
	private void setAlarm(Context context, Intent intent, int repeatIntervalHr, int repeatIntervalMin) {
		PendingIntent pendingIntent = getPendingIntent(context, intent);
        AlarmManager alarm = getAlarmManager(context);
        
        /**
         * 	Remove old alarm to set the new one
         */
        alarm.cancel(pendingIntent);
        
        // The interval is in milliseconds. For example, 1 hour and 30 minutes gives 3,600,000 +
        // 1,800,000 = 5,400,000.
        int interval = (1000 * 60 * 60 * repeatIntervalHr) + (1000 * 60 * repeatIntervalMin);
        // The first fire comes one interval from now. RTC_WAKEUP wakes the device for it.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
        
        print("Setting alarm");
	}
	
	private void cancelAlarm(Context context, Intent intent) {
		PendingIntent pendingIntent = getPendingIntent(context, intent);
		
		if (pendingIntent != null) {
			AlarmManager am = getAlarmManager(context);
			am.cancel(pendingIntent);
			
			print("Removing Alarm since alarm exists.");
		}
	}
	
	private int getUnreadMessagesCount(Context context) {
		Uri SMS_INBOX = Uri.parse("content://sms/inbox");
		// Counts inbox rows whose read flag is 0.
		Cursor c = context.getContentResolver().query(SMS_INBOX, null, "read = 0", null, null);
		int unreadMessagesCount = 0;
		if (c != null) {
			unreadMessagesCount = c.getCount();
			c.close();
		}
		return unreadMessagesCount;
	}
	
	private boolean showNotificationOnHomeScreen(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Package of the top activity in the foreground task. It is compared against every package
		// that handles the home intent.
		String topPackageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
		Log.i(TAG, "" + topPackageName);
		
		Intent homeIntent=new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> homeLaunchers = context.getPackageManager().queryIntentActivities(homeIntent, 0);

		for(int i=0; i<homeLaunchers.size(); i++)
		{
		    // Do the compare here
		    String launcherPkgName = homeLaunchers.get(i).activityInfo.packageName;

		    // compareTo returns 0 only for equal strings, so this is a match of the whole package
		    // name.
		    if(topPackageName.compareTo(launcherPkgName)==0)
		    {
		        // it is the current launcher
		    	Log.i(TAG, "TAGGGG" + launcherPkgName);
		    	return true;
		    }
		}
		
		return false;
	}
	
}
