/*
 * String keys shared for Intent data; ContactListActivity puts the selected notifier path, or
 * "default", under LAUNCH_SELECT_STRING.
 */
package com.brarirel.tools.animatednotifier.ids;

public class IntentIds {
	public static final String LAUNCH_SELECT = "launch_select";
	public static final String LAUNCH_SELECT_STRING = "launch_with_notifier";
	public static final String SMS_ADDRESS = "sms_address";
	public static final String RECEIVER_SMS_BODY = "sms_body";
	public static final String ADD_NOTIFIER = "add_notifier";
	public static final String SMS_LOOKUP_KEY = "sms_lookup_key";
	public static final String CONTACT_NOTIFIER = "contact_notifier";
	public static final String SMS_SENT = "sms_sent";
}
