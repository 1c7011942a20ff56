/*
 * Tests of the contact list screen and DatabaseHandler. setUp stores video/wave for Alice and
 * video/bounce as NOTIF_DEFAULT, so both kinds of row have a thumbnail to show. A row tap finishes
 * the screen with RESULT_OK and the row's notifier in the "launch_with_notifier" extra. Feeding
 * that result back to MainActivity makes it the notifier the assign dialog stores. The last test
 * checks that the database keeps at most one row per lookup key.
 */
package com.brarirel.tools.animatednotifier.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.brarirel.tools.animatednotifier.MainActivity;
import com.brarirel.tools.animatednotifier.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static com.brarirel.tools.animatednotifier.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics let the thumbnail pixels be compared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactListActivityTest {
	private DatabaseHandler db;

	@Before
	public void setUp() {
		start();
		addContacts();
		db = new DatabaseHandler(app());
		db.addOrUpdateContact("alice", "video/wave");
		prefs().edit().putString("NOTIF_DEFAULT", "video/bounce").commit();
	}

	/**
	 * The list adapter is set only after the contacts load, so the test polls, running the looper,
	 * until it is there.
	 */
	private static ListView loadedList(Activity screen) {
		ListView list = screen.findViewById(R.id.contact_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void tappingAContactReturnsItsNotifierAndMainSelectsIt() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.main_btnContacts).performClick();
		// The button starts the list for a result; the recorded intent is reused to build the
		// screen as the system would.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ContactListActivity.class.getName(), started.intent.getComponent().getClassName());

		ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class, started.intent).setup().get();
		ListView list = loadedList(screen);
		// Carol has no phone row and is left out; Alice comes before Bob.
		assertEquals(2, list.getCount());
		assertEquals("Alice", ((TextView) row(list, 0).findViewById(R.id.popup_name)).getText().toString());
		assertEquals(thumbnailColor("video/tn_wave"), centerColor(row(list, 0).findViewById(R.id.popup_notif)));
		// Bob has no stored notifier, so his row shows the default image.
		assertEquals(R.drawable.default_image, createdFrom(row(list, 1).findViewById(R.id.popup_notif)));
		assertEquals("the all row shows the default", thumbnailColor("video/tn_bounce"),
				centerColor(screen.findViewById(R.id.contact_all).findViewById(R.id.popup_notif)));

		clickRow(list, 0);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("video/wave", result.getStringExtra("launch_with_notifier"));

		// Hands the result to MainActivity; assigning to row 1, Bob, then stores the returned
		// video/wave.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		main.findViewById(R.id.select_assignContact).performClick();
		clickRow((ListView) latestDialog().findViewById(R.id.dialoglist), 1);
		assertEquals("assigning uses the returned notifier", "video/wave", db.getContact("bob").notifierPath);
	}

	@Test
	public void theAllRowReturnsTheDefaultAndBackReturnsNothing() {
		// Built without an intent, which shows the screen does not need the caller's extras.
		ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		loadedList(screen);
		screen.findViewById(R.id.contact_all).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("video/bounce", shadowOf(screen).getResultIntent().getStringExtra("launch_with_notifier"));

		ContactListActivity back = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		loadedList(back);
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
		// Leaving with Back sets no result, so the caller sees RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}

	@Test
	public void databaseKeepsOneRowPerKey() {
		// Adding a key that already exists replaces its path instead of adding a second row.
		db.addOrUpdateContact(new Contact("alice", "video/bounce"));
		assertEquals(1, db.getAllContacts().size());
		assertEquals("video/bounce", db.getContact("alice").notifierPath);
		assertNull(db.getContact("nobody"));

		// Deleting an unknown key changes nothing; a row can also be deleted through its Contact
		// object.
		db.deleteContact("nobody");
		assertEquals(1, db.getAllContacts().size());
		db.deleteContact(db.getContact("alice"));
		assertTrue(db.getAllContacts().isEmpty());
	}
}
