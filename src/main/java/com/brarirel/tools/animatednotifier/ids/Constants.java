package com.brarirel.tools.animatednotifier.ids;

public class Constants {

	/**
	 * Store listing for the id com.brarirel.tools.animatednotifier.
	 */
	public static final String SHARE_URL = "https://play.google.com/store/apps/details?id=com.brarirel.tools.animatednotifier";
}
