/*
 * Robolectric tests of the main screen. They check the notifier strip, the copying of the videos
 * to external storage and the tutorial start. They also cover the delayed first preview, the
 * drawer handle images, the no-storage error dialog, and what tapping free, locked and default
 * notifiers does. setUp only registers the phone store and mounts the card; each test builds its
 * own activity.
 */
package com.brarirel.tools.animatednotifier;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brarirel.tools.animatednotifier.notification.ANVideoView;
import com.brarirel.tools.animatednotifier.tutorial.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.brarirel.tools.animatednotifier.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		start();
	}

	/**
	 * Renders each thumbnail's tag as "index:fileName", with " locked" added when it is not
	 * unlocked, so the whole strip compares as one list.
	 */
	private static List<String> strip(MainActivity main) {
		ThumbnailHolder holder = main.findViewById(R.id.select_thumbnailHolder);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < holder.getChildCount(); i++) {
			AnimatedNotifiers an = (AnimatedNotifiers) holder.getChildAt(i).getTag();
			names.add(an.index + ":" + an.fileName + (an.isUnlocked ? "" : " locked"));
		}
		return names;
	}

	/**
	 * Null until the preview view has been given a video.
	 */
	private static String previewUri(MainActivity main) {
		return shadowOf((ANVideoView) main.findViewById(R.id.select_videoView)).getVideoURIString();
	}

	@Test
	public void launchFillsTheStripCopiesTheVideosPreviewsEntryOneAndOpensTheTutorial() {
		MainActivity main = launch();

		// Index 3 is the locked premium entry; the default entry has no video path.
		assertEquals(List.of("0:default", "1:video/bounce", "2:video/wave", "3:video/sparkle locked"), strip(main));
		for (String video : VIDEOS) assertTrue(video, videoFile(video).length() > 0);

		Intent tutorial = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		// The tutorial is started with NO_HISTORY set.
		assertNotEquals(0, tutorial.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY);

		// The first preview is posted with a delay: nothing is set right after launch, and after
		// 1000 ms of main-looper time entry 1, bounce, is playing.
		assertNull(previewUri(main));
		idleFor(1000);
		assertEquals(videoFile("bounce").getPath(), previewUri(main));

		SlidingDrawer drawer = main.findViewById(R.id.drawer);
		View handle = main.findViewById(R.id.handle);
		drawer.open();
		// The handle background follows the drawer: the close bar while open and the open button
		// while closed.
		assertEquals(R.drawable.closebar_button_xml, shadowOf(handle.getBackground()).getCreatedFromResId());
		drawer.close();
		assertEquals(R.drawable.open_button_xml, shadowOf(handle.getBackground()).getCreatedFromResId());
	}

	@Test
	public void withoutStorageTheErrorDialogRetriesOnOkAndCancelCloses() {
		// The card is removed before the activity is built, so its start-up finds no storage and
		// shows the error dialog instead of filling the strip.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog error = latestDialog();
		assertTrue(error.isShowing());
		assertEquals(main.getString(R.string.msg_nosdcard), ((TextView) error.findViewById(R.id.txt_promo)).getText());

		error.findViewById(R.id.btn_confirm).performClick();
		// While the card is still out, OK keeps the dialog open and the strip stays empty; once it
		// is mounted, OK closes the dialog and fills all four entries.
		assertTrue("OK waits while the card is out", error.isShowing());
		assertEquals(0, ((ThumbnailHolder) main.findViewById(R.id.select_thumbnailHolder)).getChildCount());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		error.findViewById(R.id.btn_confirm).performClick();
		assertFalse(error.isShowing());
		assertEquals(4, strip(main).size());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// A fresh activity shows the same error, and its Later button finishes that activity.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		latestDialog().findViewById(R.id.btn_later).performClick();
		assertTrue(second.isFinishing());
	}

	@Test
	public void pickingANotifierHighlightsPreviewsAndGatesTheAssignButton() {
		MainActivity main = launch();
		ThumbnailHolder holder = main.findViewById(R.id.select_thumbnailHolder);
		View assign = main.findViewById(R.id.select_assignContact);
		ANVideoView preview = main.findViewById(R.id.select_videoView);

		holder.getChildAt(2).performClick();
		// Tapping a free notifier gives it the yellow background, previews its video and enables
		// assigning.
		assertEquals(R.drawable.yellow, shadowOf(holder.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(videoFile("wave").getPath(), previewUri(main));
		assertTrue(assign.isEnabled());

		// The locked entry clears the earlier highlight, disables assigning and opens the promo
		// prompt, but it still sets its video as the preview.
		holder.getChildAt(3).performClick();
		assertNull("the highlight moves", holder.getChildAt(2).getBackground());
		assertFalse(assign.isEnabled());
		Dialog promo = latestDialog();
		assertTrue(promo.isShowing());
		assertNotNull(promo.findViewById(R.id.txt_promo));

		preview.start();
		// The default entry stops playback but leaves the last preview URI, sparkle from the
		// locked tap, and enables assigning again.
		holder.getChildAt(0).performClick();
		assertFalse("the default entry stops the video", preview.isPlaying());
		assertEquals(videoFile("sparkle").getPath(), previewUri(main));
		assertTrue(assign.isEnabled());
	}
}
