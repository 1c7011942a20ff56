package com.brarirel.tools.animatednotifier;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import phone.PhoneStore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests' hands on the phone: its store, its storage card, its radio and its screen. */
public final class TestPhone {
	public static final String[] VIDEOS = { "bounce", "wave", "sparkle" };

	private TestPhone() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** Registers the phone's contacts and SMS store and puts the storage card in. */
	public static void start() {
		Robolectric.setupContentProvider(PhoneStore.class, PhoneStore.AUTHORITIES);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A contact; with a number it gets a phone row of that type (2 is mobile). */
	public static void addContact(String name, String lookup, String number, int type) {
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		contact.put(ContactsContract.Contacts.LOOKUP_KEY, lookup);
		app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
		if (number == null) return;
		ContentValues phone = new ContentValues();
		phone.put(ContactsContract.Data.LOOKUP_KEY, lookup);
		phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
		app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
	}

	/** Bob with a home number, Alice with a mobile one, Carol with none. */
	public static void addContacts() {
		addContact("Bob", "bob", "+15550000002", 1);
		addContact("Alice", "alice", "+15550000001", 2);
		addContact("Carol", "carol", null, 0);
	}

	public static void addUnreadSms(String from) {
		ContentValues sms = new ContentValues();
		sms.put("address", from);
		sms.put("body", "unread");
		sms.put("read", 0);
		app().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
	}

	/** Taps the launcher icon and waits until ResourceManager has copied the videos. */
	public static MainActivity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> {
			for (String video : VIDEOS) {
				if (!videoFile(video).isFile()) return false;
			}
			return true;
		});
		return main;
	}

	/** The user leaves the screen and comes back, as the system pauses and resumes it. */
	public static void leaveAndReturn(Activity screen) {
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(screen);
		system.callActivityOnResume(screen);
	}

	public static File videoFile(String name) {
		return new File(app().getExternalFilesDir(null), "video/" + name + ".mp4");
	}

	/** Lets the main looper and the background threads run until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static Dialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Row views of a list that is on screen. */
	public static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Colour at the middle of an image view's bitmap (the placeholders are solid shapes). */
	public static int centerColor(View imageView) {
		return middle(((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap());
	}

	/** Colour at the middle of a thumbnail in the assets, such as "video/tn_wave". */
	public static int thumbnailColor(String name) throws IOException {
		return middle(BitmapFactory.decodeStream(app().getAssets().open("thumbnails/" + name + ".png")));
	}

	private static int middle(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	public static int createdFrom(View imageView) {
		return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
	}

	/** Delivers an SMS as the radio does: a GSM SMS-DELIVER PDU in SMS_RECEIVED. */
	public static void receiveSms(String from, String text) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { deliverPdu(from, text) });
		sms.putExtra("format", "3gpp");
		app().sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** International sender number, 7-bit text of letters, digits and spaces. */
	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(digits.length());
		pdu.write(0x91); // international number
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x00); // 7-bit alphabet
		pdu.writeBytes(new byte[] { 0x42, 0x10, 0x20, 0x30, 0x40, 0x50, 0x00 });
		pdu.write(text.length());
		int bits = 0;
		int count = 0;
		for (char c : text.toCharArray()) {
			bits |= (c & 0x7f) << count;
			count += 7;
			while (count >= 8) {
				pdu.write(bits & 0xff);
				bits >>= 8;
				count -= 8;
			}
		}
		if (count > 0) pdu.write(bits & 0xff);
		return pdu.toByteArray();
	}
}
