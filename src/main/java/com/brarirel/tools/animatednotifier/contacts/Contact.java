/*
 * Plain holder that pairs a contact lookup key with its stored notifier asset path.
 */
package com.brarirel.tools.animatednotifier.contacts;

public class Contact {
	public String key;
	public String notifierPath;

	public Contact() {
		
	}
	
	public Contact(String p_id, String p_notifPath) {
		key = p_id;
		notifierPath = p_notifPath;
	}

}
