package com.brarirel.tools.animatednotifier;

/**
 * One notifier entry; fileName is the video name without the .mp4 extension.
 */
public class AnimatedNotifiers {
	public String fileName;
	// Position in the list
	public int index;
	// Unlocked status
	public boolean isUnlocked;
	public boolean isPremium;
}
