/*
 * Tests the promo flow that unlocks the premium notifier at strip index 3. Tapping it while locked
 * opens the promo prompt, and confirming opens a dialog of contacts with phone numbers. Sending
 * texts an invite to each checked contact, and each sent-result PendingIntent reporting success
 * counts one invite in PromoUtil. The fifth successful invite sets PREMIUM_UNLOCKED. Other tests
 * pin down the prompt counter that Later and cancel write, and the first-assign flag.
 */
package com.brarirel.tools.animatednotifier.promo;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brarirel.tools.animatednotifier.MainActivity;
import com.brarirel.tools.animatednotifier.R;
import com.brarirel.tools.animatednotifier.ids.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static com.brarirel.tools.animatednotifier.TestPhone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
	private MainActivity main;

	@Before
	public void setUp() {
		start();
	}

	/** Taps the premium notifier, which brings the promo prompt while it is locked. */
	private Dialog prompt() {
		((ViewGroup) main.findViewById(R.id.select_thumbnailHolder)).getChildAt(3).performClick();
		return latestDialog();
	}

	/**
	 * Fires the sent PendingIntent with a result code, as the radio would after sending, then runs
	 * the main looper so the app's receiver handles it.
	 */
	private static void radio(PendingIntent sent, int result) throws Exception {
		sent.send(result);
		idleFor(0);
	}

	@Test
	public void invitesSentToPickedContactsUnlockPremium() throws Exception {
		addContacts();
		main = launch();

		Dialog prompt = prompt();
		// The prompt text is filled in with 5, the number of invites needed.
		assertEquals(String.format(main.getString(R.string.msg_promo), 5),
				((TextView) prompt.findViewById(R.id.txt_promo)).getText().toString());
		prompt.findViewById(R.id.btn_confirm).performClick();
		assertFalse(prompt.isShowing());
		Dialog contacts = latestDialog();
		ListView list = contacts.findViewById(R.id.dialoglist);
		assertEquals(2, list.getCount());
		// After a cancel and a pause and resume, confirming again brings back the same dialog, now
		// refreshed with Eve.
		contacts.cancel();
		addContact("Eve", "eve", "+15550000005", 2);
		leaveAndReturn(main);
		prompt().findViewById(R.id.btn_confirm).performClick();
		assertSame(contacts, latestDialog());
		// Rows are sorted by name: Alice, Bob, Eve; rows 0 and 2 are checked.
		assertEquals("a contact added while away shows up", 3, list.getCount());
		((CheckBox) row(list, 0).findViewById(R.id.popup_checkbox)).setChecked(true);
		((CheckBox) row(list, 2).findViewById(R.id.popup_checkbox)).setChecked(true);
		// Binding position 1 into the recycled view of position 0 must show Bob unchecked, and
		// binding position 0 back must show Alice checked, so the checks are kept per position and
		// not in the views.
		View reused = list.getAdapter().getView(1, row(list, 0), list);
		assertFalse("a reused row shows its own contact's check",
				((CheckBox) reused.findViewById(R.id.popup_checkbox)).isChecked());
		assertTrue(((CheckBox) list.getAdapter().getView(0, reused, list).findViewById(R.id.popup_checkbox)).isChecked());
		contacts.findViewById(R.id.dialog_positive).performClick();

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Eve, the last checked contact, is the destination of the last message sent.
		assertEquals("+15550000005", sms.getDestinationAddress());
		assertEquals(String.format(main.getString(R.string.msg_textcontent), Constants.SHARE_URL), sms.getText());

		radio(sms.getSentIntent(), Activity.RESULT_OK);
		assertEquals(main.getString(R.string.msg_sentPromo), ShadowToast.getTextOfLatestToast());
		// getInvites counts the invites still needed: one success leaves 4, and a failure leaves
		// it unchanged.
		assertEquals(4, PromoUtil.getInvites(main));
		radio(sms.getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals(main.getString(R.string.msg_failedPromo), ShadowToast.getTextOfLatestToast());
		assertEquals(4, PromoUtil.getInvites(main));

		// Three more successes leave 1 invite to go; the fifth success sets PREMIUM_UNLOCKED.
		for (int invites = 2; invites <= 4; invites++) radio(sms.getSentIntent(), Activity.RESULT_OK);
		assertFalse(prefs().getBoolean("PREMIUM_UNLOCKED", false));
		radio(sms.getSentIntent(), Activity.RESULT_OK);
		assertTrue("the fifth invite unlocks premium", prefs().getBoolean("PREMIUM_UNLOCKED", false));
		// Pausing and resuming lets the main screen reload the unlocked state; the premium entry
		// then opens no prompt and allows assigning.
		leaveAndReturn(main);
		prompt();
		assertFalse("no prompt for an unlocked notifier", prompt.isShowing());
		assertTrue(main.findViewById(R.id.select_assignContact).isEnabled());
	}

	@Test
	public void laterAndCancelResetTheCounterAndNoContactsHidesSend() {
		main = launch();
		prompt().findViewById(R.id.btn_later).performClick();
		// Later stores 3 in PROMO_COUNTER_KEY.
		assertEquals(3, prefs().getInt("PROMO_COUNTER_KEY", 0));

		// Resets the counter that Later stored before the prompt is opened again.
		prefs().edit().putInt("PROMO_COUNTER_KEY", 0).commit();
		prompt().findViewById(R.id.btn_confirm).performClick();
		Dialog contacts = latestDialog();
		// No contacts were added in this test, so the send button is hidden.
		assertEquals(View.GONE, contacts.findViewById(R.id.dialog_positive).getVisibility());
		contacts.cancel();
		idleFor(0);
		// Cancelling the contacts dialog stores the same 3 as Later.
		assertEquals(3, prefs().getInt("PROMO_COUNTER_KEY", 0));
	}

	@Test
	public void promoRules() {
		Context context = app();
		// Only the fourth check of each round is true; in round 0 Later comes after it, and in
		// round 1 a successful invite.
		for (int round = 0; round < 2; round++) {
			assertFalse(PromoUtil.checkPromoPopup(context));
			assertFalse(PromoUtil.checkPromoPopup(context));
			assertFalse(PromoUtil.checkPromoPopup(context));
			assertTrue("every fourth check", PromoUtil.checkPromoPopup(context));
			assertFalse(PromoUtil.checkPromoPopup(context));
			assertFalse(PromoUtil.checkPromoPopup(context));
			if (round == 0) PromoUtil.confirmLater(context);
			else PromoUtil.updateInvites(context, 1);
		}
		// The invite made in round 1 leaves 4 to go; four more reach 0 and unlock premium.
		assertEquals(4, PromoUtil.getInvites(context));
		PromoUtil.updateInvites(context, 4);
		assertEquals(0, PromoUtil.getInvites(context));
		assertTrue(prefs().getBoolean("PREMIUM_UNLOCKED", false));
		PromoUtil.confirmLater(context);
		// Once five invites are done, no check shows the prompt, even after Later.
		for (int i = 0; i < 5; i++) assertFalse("never after five invites", PromoUtil.checkPromoPopup(context));

		// True until setFirstAssign marks the first assignment as done.
		assertTrue(PromoUtil.checkFirstAssign(context));
		PromoUtil.setFirstAssign(context);
		assertFalse(PromoUtil.checkFirstAssign(context));
	}
}
