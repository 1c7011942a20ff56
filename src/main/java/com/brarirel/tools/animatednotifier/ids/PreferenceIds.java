/*
 * Shared-preference key strings kept in one place so readers and writers use identical names.
 */
package com.brarirel.tools.animatednotifier.ids;

public class PreferenceIds {

	public static final String PREMIUM_UNLOCKED = "PREMIUM_UNLOCKED";

	
	public static final String PREFS_ID = "anim_notifier";
	public static final String LAUNCH_KEY = "launch";
	/**
	 * Same string ContactListActivity reads literally; its value "default" means the built-in
	 * image rather than an asset notifier.
	 */
	public static final String DEFAULT_NOTIF = "NOTIF_DEFAULT";
	public static final String UNREAD_SMS = "unreadsms";
	// Promo Settings
	public static final String PROMO_COUNTER_KEY = "PROMO_COUNTER_KEY";
	public static final String PROMO_FIRST = "PROMO_FIRST_ASSIGN";
	public static final String PROMO_INVITES = "PROMO_INVITES";
	
	
	
}
