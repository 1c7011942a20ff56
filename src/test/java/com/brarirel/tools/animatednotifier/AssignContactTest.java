/*
 * Robolectric tests of the assign dialog on the main screen. Tapping a notifier in the strip and
 * then the assign button opens the dialog. A contact row stores that notifier under the contact's
 * lookup key in DatabaseHandler. The all row stores it under NOTIF_DEFAULT in the default
 * preferences. Each test starts with the contacts store, the three sample contacts and a launched
 * MainActivity.
 */
package com.brarirel.tools.animatednotifier;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarirel.tools.animatednotifier.contacts.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.brarirel.tools.animatednotifier.TestPhone.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssignContactTest {
	private MainActivity main;
	private ThumbnailHolder holder;
	private DatabaseHandler db;

	@Before
	public void setUp() {
		start();
		addContacts();
		main = launch();
		holder = main.findViewById(R.id.select_thumbnailHolder);
		db = new DatabaseHandler(main);
	}

	/**
	 * The notifier is a child index in the thumbnail strip: 0 is the default entry and 2 is
	 * video/wave, as MainActivityTest lists them.
	 */
	private Dialog openAssign(int notifier) {
		holder.getChildAt(notifier).performClick();
		main.findViewById(R.id.select_assignContact).performClick();
		return latestDialog();
	}

	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.popup_name)).getText().toString();
	}

	@Test
	public void assigningToOneContactStoresTheNotifierForItsLookupKey() throws Exception {
		Dialog assign = openAssign(2);
		ListView list = assign.findViewById(R.id.dialoglist);
		// Carol has no phone row, so only Alice and Bob are listed, with Alice first.
		assertEquals("contacts with a phone number", 2, list.getCount());
		assertEquals("Alice", name(list, 0));
		assertEquals("Bob", name(list, 1));
		assertEquals(R.drawable.default_image, createdFrom(row(list, 0).findViewById(R.id.popup_notif)));

		clickRow(list, 0);
		assertEquals("video/wave", db.getContact("alice").notifierPath);
		assertFalse(assign.isShowing());
		Dialog promo = latestDialog();
		assertNotNull("the first assignment brings the promo prompt", promo.findViewById(R.id.txt_promo));
		promo.findViewById(R.id.btn_later).performClick();

		// The same dialog object comes back on reopening, so the earlier list reference still
		// shows the refreshed rows.
		assertSame(assign, openAssign(2));
		assertEquals(thumbnailColor("video/tn_wave"), centerColor(row(list, 0).findViewById(R.id.popup_notif)));

		// Selecting the default entry and assigning it to Alice removes her row instead of storing
		// "default".
		openAssign(0);
		clickRow(list, 0);
		assertNull("the default entry deletes the row", db.getContact("alice"));
		assertFalse("the promo prompt came only once", promo.isShowing());

		// The cursor is taken before the pause and resume, so the test can check that it is closed
		// and a new query picks up Dan.
		Cursor before = ((CursorAdapter) list.getAdapter()).getCursor();
		addContact("Dan", "dan", "+15550000004", 2);
		leaveAndReturn(main);
		assertTrue("the last visit's cursor is closed", before.isClosed());
		assertEquals("a contact added while away shows up", 3, openAssign(2).<ListView>findViewById(R.id.dialoglist).getCount());
	}

	@Test
	public void assigningToAllStoresTheDefaultNotifier() throws Exception {
		Dialog assign = openAssign(2);
		assign.findViewById(R.id.contact_all).performClick();
		assertEquals("video/wave", prefs().getString("NOTIF_DEFAULT", null));
		assertEquals(thumbnailColor("video/tn_wave"), centerColor(assign.findViewById(R.id.popup_notif)));
		assertFalse(assign.isShowing());

		// The default entry is stored as the literal "default", and the row shows the default
		// image again.
		openAssign(0).findViewById(R.id.contact_all).performClick();
		assertEquals("default", prefs().getString("NOTIF_DEFAULT", null));
		assertEquals(R.drawable.default_image, createdFrom(assign.findViewById(R.id.popup_notif)));
	}
}
