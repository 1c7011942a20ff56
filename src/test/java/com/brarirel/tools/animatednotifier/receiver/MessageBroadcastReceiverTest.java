/*
 * Tests the SMS receiver and the notifier screen it starts. SMS_RECEIVED broadcasts come from
 * TestPhone.receiveSms; shown() reads the next activity the application started, and the test
 * builds MessageNotifierActivity from that intent. setUp gives Alice video/wave and leaves Dan
 * with no notifier. It creates empty video files, since here the files only have to exist. It also
 * locks the keyguard, so each test starts on a locked phone.
 */
package com.brarirel.tools.animatednotifier.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarirel.tools.animatednotifier.R;
import com.brarirel.tools.animatednotifier.contacts.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static com.brarirel.tools.animatednotifier.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageBroadcastReceiverTest {
	private static final String ALICE = "+15550000001";
	private static final String DAN = "+15550000004";

	@Before
	public void setUp() throws IOException {
		start();
		addContact("Alice", "alice", ALICE, 2);
		addContact("Dan", "dan", DAN, 2);
		new DatabaseHandler(app()).addOrUpdateContact("alice", "video/wave");
		for (String video : VIDEOS) {
			videoFile(video).getParentFile().mkdirs();
			videoFile(video).createNewFile();
		}
		// Every test starts locked; only nothingShowsWithoutTheFileOrOverAnotherApp unlocks the
		// phone to reach the check of which app is on top.
		lock(true);
	}

	private static void lock(boolean locked) {
		// Restricted input mode is the keyguard's locked state.
		shadowOf(app().getSystemService(KeyguardManager.class)).setInRestrictedInputMode(locked);
	}

	/**
	 * Returns null when no activity was started; any intent it does return must target
	 * MessageNotifierActivity.
	 */
	private static Intent shown() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent != null) assertEquals(MessageNotifierActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(MessageNotifierActivity notifier, int id) {
		return ((TextView) notifier.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces the running task list with one task whose top activity belongs to the given
	 * package.
	 */
	private static void topTask(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Top");
		shadowOf(app().getSystemService(ActivityManager.class)).setTasks(List.of(task));
	}

	@Test
	public void anSmsFromAnAssignedContactShowsItsNotifier() {
		// A VOLUME_KEY of 6 gives a player volume of 6 / 15 = 0.4.
		prefs().edit().putInt("VOLUME_KEY", 6).commit();
		receiveSms(ALICE, "Hi there");
		ActivityController<MessageNotifierActivity> controller =
				Robolectric.buildActivity(MessageNotifierActivity.class, shown()).setup();
		MessageNotifierActivity notifier = controller.get();
		assertEquals("Hi there", text(notifier, R.id.smsView));
		assertEquals("Alice", text(notifier, R.id.smsSender));
		VideoView video = notifier.findViewById(R.id.notif_videoView);
		assertEquals(new File(app().getExternalFilesDir(null), "video/wave.mp4").getPath(),
				shadowOf(video).getVideoURIString());
		assertEquals(View.VISIBLE, notifier.findViewById(R.id.notif_smsParent).getVisibility());

		MediaPlayer player = new MediaPlayer();
		// Calls the prepared listener directly with a new player, so the volume the activity sets
		// can be read.
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		assertEquals(6 / 15f, shadowOf(player).getLeftVolume(), 0.001);
		// With SOUND_KEY off, the same callback sets the volume to 0.
		prefs().edit().putBoolean("SOUND_KEY", false).commit();
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0);

		receiveSms(ALICE, "Second one");
		// A second SMS reaches the open screen through onNewIntent; the second of idling lets the
		// posted update change the text.
		controller.newIntent(shown());
		idleFor(1000);
		assertEquals("Second one", text(notifier, R.id.smsView));
		assertEquals("Alice", text(notifier, R.id.smsSender));

		notifier.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(notifier.isFinishing());

		// In fullscreen mode the SMS panel is made INVISIBLE and leaves only the video.
		prefs().edit().putBoolean("FULLSCREEN_KEY", true).commit();
		receiveSms(ALICE, "Hi");
		MessageNotifierActivity fullscreen = Robolectric.buildActivity(MessageNotifierActivity.class, shown()).setup().get();
		assertEquals(View.INVISIBLE, fullscreen.findViewById(R.id.notif_smsParent).getVisibility());
	}

	@Test
	public void aMessageWithoutAClipShowsItsTextAndHoldsTheScreenOnlyWhileShown() {
		// An intent with only sms_body shows the text and sets no video.
		ActivityController<MessageNotifierActivity> controller = Robolectric.buildActivity(
				MessageNotifierActivity.class, new Intent().putExtra("sms_body", "No clip")).setup();
		assertEquals("No clip", text(controller.get(), R.id.smsView));
		assertNull(shadowOf((VideoView) controller.get().findViewById(R.id.notif_videoView)).getVideoURIString());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// The wake lock is released on pause and stop without Back, and taken again on restart and
		// resume.
		controller.pause().stop();
		assertFalse("left without Back", lock.isHeld());
		controller.restart().resume();
		assertTrue("shown again", lock.isHeld());
	}

	@Test
	public void otherSendersGetTheDefaultNotifierWithTheirNameOrAddress() {
		// Dan has no notifier and there is no default yet, so nothing starts.
		receiveSms(DAN, "No default yet");
		assertNull(shown());

		prefs().edit().putString("NOTIF_DEFAULT", "video/bounce").commit();
		receiveSms(DAN, "Hello");
		Intent intent = shown();
		// The chosen notifier travels to the screen in the "contact_notifier" extra.
		assertEquals("video/bounce", intent.getStringExtra("contact_notifier"));
		assertEquals("Dan", text(Robolectric.buildActivity(MessageNotifierActivity.class, intent).setup().get(), R.id.smsSender));

		// A number with no contact is shown as the raw address.
		receiveSms("+15559999999", "Hello");
		assertEquals("+15559999999",
				text(Robolectric.buildActivity(MessageNotifierActivity.class, shown()).setup().get(), R.id.smsSender));
	}

	@Test
	public void nothingShowsWithoutTheFileOrOverAnotherApp() {
		// With wave.mp4 gone, Alice's SMS starts nothing, even though she has a notifier.
		videoFile("wave").delete();
		receiveSms(ALICE, "Hi");
		assertNull("the notifier's file is missing", shown());

		prefs().edit().putString("NOTIF_DEFAULT", "video/bounce").commit();
		lock(false);
		// Unlocked, with a non-home app on top, the screen is not shown.
		topTask("com.example.game");
		receiveSms(DAN, "Hi");
		assertNull("another app is on top", shown());

		// Registering a launcher for the HOME intent makes that package count as the home screen,
		// over which the notifier does show.
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.home";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(home, launcher);
		topTask("com.example.home");
		receiveSms(DAN, "Hi");
		assertNotNull("the home screen is on top", shown());
	}

	@Test
	public void theRepeatAlarmShowsTheNotifierAgainUntilTheCountRunsOutOrAMessageArrives() throws Exception {
		// Repeat twice, every 1 hour 30 minutes.
		prefs().edit().putBoolean("REPEAT_KEY", true).putInt("REPEATNUM_KEY", 2).putInt("HOURNUM_KEY", 1)
				.putInt("MINNUM_KEY", 30).commit();
		ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));

		receiveSms(ALICE, "Hi");
		assertNotNull(shown());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// 1 hour and 30 minutes gives 90 * 60 * 1000 = 5,400,000 ms between repeats.
		assertEquals(90 * 60 * 1000, alarm.interval);
		assertEquals(MessageBroadcastReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Each alarm firing starts the notifier again with the same body, once for each of the
		// REPEATNUM_KEY repeats.
		for (int i = 0; i < 2; i++) {
			alarm.operation.send();
			idleFor(0);
			assertEquals("Hi", shown().getStringExtra("sms_body"));
		}
		// The third firing is past the count: nothing shows and the alarm is cancelled.
		alarm.operation.send();
		idleFor(0);
		assertNull("the count ran out", shown());
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		receiveSms(ALICE, "Hi again");
		shown();
		// A new unread SMS in the inbox makes the next alarm show nothing and cancel itself.
		addUnreadSms(DAN);
		alarms.peekNextScheduledAlarm().operation.send();
		idleFor(0);
		assertNull("a new unread message stops the repeats", shown());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
