/*
 * Preference key strings written by the settings screen; the notifier screen reads the sound,
 * volume and fullscreen values by these same literals.
 */
package com.brarirel.tools.animatednotifier.settings;

public class SettingsKey {
    public static final String S_SOUND = "SOUND_KEY";
    public static final String S_VOLUME = "VOLUME_KEY";
    public static final String S_REPEAT = "REPEAT_KEY";
    public static final String S_REPEATNUM = "REPEATNUM_KEY";
    public static final String S_HOURNUM = "HOURNUM_KEY";
    public static final String S_MINNUM = "MINNUM_KEY";
    public static final String S_FULLSCREEN = "FULLSCREEN_KEY";
}
