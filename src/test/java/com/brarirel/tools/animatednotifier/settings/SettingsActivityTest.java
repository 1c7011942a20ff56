/*
 * Robolectric tests for the settings screen and the tutorial. The first test changes each control
 * of SettingsActivity and checks after every change that the value is stored in prefs() under its
 * SettingsKey; for sound and volume it also checks the music stream of AudioManager. It then
 * builds a second SettingsActivity to show that the saved values come back. The second test checks
 * that launch() starts another activity only the first time, that the settings tutorial button
 * starts TutorialActivity without history, and that Skip finishes it. The step and current helpers
 * reach a NumberPicker's inner buttons and its value.
 */
package com.brarirel.tools.animatednotifier.settings;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.brarirel.tools.animatednotifier.MainActivity;
import com.brarirel.tools.animatednotifier.R;
import com.brarirel.tools.animatednotifier.picker.NumberPicker;
import com.brarirel.tools.animatednotifier.tutorial.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.brarirel.tools.animatednotifier.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void setUp() {
		start();
	}

	private static void step(SettingsActivity screen, int picker, int button) {
		// Looks the button up inside the picker's own view, so the same R.id.increment and
		// R.id.decrement ids serve all three pickers.
		screen.findViewById(picker).findViewById(button).performClick();
	}

	private static int current(SettingsActivity screen, int picker) {
		// A wrong id gives a ClassCastException or a NullPointerException here rather than a
		// value.
		return ((NumberPicker) screen.findViewById(picker)).getCurrent();
	}

	@Test
	public void everyChangeIsSavedUnderItsSettingsKey() {
		// The second test shows that a first launch otherwise starts another activity, and
		// getNextStartedActivity would then return that intent instead of the settings one.
		prefs().edit().putInt("TUTORIAL_KEY", 1).commit();
		MainActivity main = launch();
		main.findViewById(R.id.main_btnSettings).performClick();
		// The click only records the intent on the shadow, so building SettingsActivity from that
		// same intent covers what MainActivity passes to it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		ToggleButton sound = screen.findViewById(R.id.settings_btnSounds);
		SeekBar volume = screen.findViewById(R.id.settings_barVolume);

		// Sound starts on, so the first click turns it off, storing false and muting the music
		// stream to 0. The second click stores true and sets the stream back to the seek bar's
		// progress.
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(prefs().getBoolean(SettingsKey.S_SOUND, true));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sound.performClick();
		assertTrue(prefs().getBoolean(SettingsKey.S_SOUND, false));
		assertEquals(volume.getProgress(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// setProgress fires the bar's change listener with fromUser false, and the test expects 10
		// in both the preference and the stream right away.
		volume.setProgress(10);
		assertEquals(10, prefs().getInt(SettingsKey.S_VOLUME, 0));
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		screen.findViewById(R.id.settings_btnFullscreen).performClick();
		assertTrue(prefs().getBoolean(SettingsKey.S_FULLSCREEN, false));

		// While repeat is off, the times picker cannot be incremented. Once repeat is on, the
		// decrement of each of the three pickers is enabled.
		assertFalse(screen.findViewById(R.id.display_pickerTimes).findViewById(R.id.increment).isEnabled());
		screen.findViewById(R.id.settings_btnRepeat).performClick();
		assertTrue(prefs().getBoolean(SettingsKey.S_REPEAT, false));
		for (int picker : new int[] { R.id.display_pickerTimes, R.id.display_pickerIntervalHrs, R.id.display_pickerIntervalMin }) {
			assertTrue(screen.findViewById(picker).findViewById(R.id.decrement).isEnabled());
		}

		// Each click is saved at once: one step up on times gives 2, and one on hours gives 1.
		step(screen, R.id.display_pickerTimes, R.id.increment);
		step(screen, R.id.display_pickerIntervalHrs, R.id.increment);
		assertEquals(2, prefs().getInt(SettingsKey.S_REPEATNUM, 0));
		assertEquals(1, prefs().getInt(SettingsKey.S_HOURNUM, 0));

		// The assertion messages put minutes at 5 before this click. Stepping below the range
		// wraps to 55 and borrows an hour (1 to 0), and stepping up again wraps to 5 and carries
		// it back, leaving 1 h 5 min to be restored.
		step(screen, R.id.display_pickerIntervalMin, R.id.decrement);
		assertEquals(55, prefs().getInt(SettingsKey.S_MINNUM, 0));
		assertEquals("5 down to 55 takes an hour back", 0, prefs().getInt(SettingsKey.S_HOURNUM, -1));
		step(screen, R.id.display_pickerIntervalMin, R.id.increment);
		assertEquals(5, prefs().getInt(SettingsKey.S_MINNUM, 0));
		assertEquals("55 up to 5 carries an hour", 1, prefs().getInt(SettingsKey.S_HOURNUM, 0));

		// A fresh instance built with no intent, so each control has to show what was saved:
		// sound, fullscreen and repeat on, volume 10, 2 times, 1 h 5 min.
		SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((ToggleButton) reopened.findViewById(R.id.settings_btnSounds)).isChecked());
		assertTrue(((ToggleButton) reopened.findViewById(R.id.settings_btnFullscreen)).isChecked());
		assertTrue(((ToggleButton) reopened.findViewById(R.id.settings_btnRepeat)).isChecked());
		assertEquals(10, ((SeekBar) reopened.findViewById(R.id.settings_barVolume)).getProgress());
		assertEquals(2, current(reopened, R.id.display_pickerTimes));
		assertEquals(1, current(reopened, R.id.display_pickerIntervalHrs));
		assertEquals(5, current(reopened, R.id.display_pickerIntervalMin));
	}

	@Test
	public void theTutorialOpensOnTheFirstLaunchAndFromSettingsAndSkipCloses() {
		// Only the first of the two launches starts another activity, so the first-launch state
		// must persist from one launch() to the next.
		assertNotNull(shadowOf(launch()).getNextStartedActivity());
		assertNull("only the first launch", shadowOf(launch()).getNextStartedActivity());

		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		screen.findViewById(R.id.settings_btnTutorial).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
		// FLAG_ACTIVITY_NO_HISTORY keeps the tutorial off the back stack once the user leaves it.
		assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);

		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
		ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Ties the pager's first page to tutorial_screen_1 through createdFrom.
		assertEquals(R.drawable.tutorial_screen_1, createdFrom(pager.getChildAt(0)));
		tutorial.findViewById(R.id.tutorial_btnSkip).performClick();
		// Skip must leave the activity finishing.
		assertTrue(tutorial.isFinishing());
	}
}
