/*
 * Drives the main selection screen: a strip of notifier thumbnails, a video preview of the
 * selected one, and dialogs that assign it to one contact or to all contacts. Start-up only
 * continues when external storage is mounted; otherwise a dialog waits for storage or closes the
 * activity. continueCreate runs the first-launch tutorial, fills aNList from the ThumbnailHolder,
 * starts background resource migration and plays notifier 1 after one second. m_currentTN is the
 * selected index shared by the preview, the assignment code and the contact-list result. onResume
 * reloads the contacts cursor into both adapters and recomputes the preview volume from
 * preferences.
 */
package com.brarirel.tools.animatednotifier;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brarirel.tools.animatednotifier.contacts.Contact;
import com.brarirel.tools.animatednotifier.contacts.ContactListActivity;
import com.brarirel.tools.animatednotifier.contacts.CustomCursorAdapter;
import com.brarirel.tools.animatednotifier.contacts.DatabaseHandler;
import com.brarirel.tools.animatednotifier.notification.ANVideoView;
import com.brarirel.tools.animatednotifier.notification.ResourceManager;
import com.brarirel.tools.animatednotifier.promo.PromoContactsAdapter;
import com.brarirel.tools.animatednotifier.promo.PromoUtil;
import com.brarirel.tools.animatednotifier.settings.SettingsActivity;
import com.brarirel.tools.animatednotifier.tutorial.TutorialActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * A stored value of 0 means the tutorial has not been shown yet.
	 */
	private final static String S_TUTORIAL_KEY = "TUTORIAL_KEY";
	/**
	 * Request code that onActivityResult matches for the contact list screen.
	 */
	private final static int S_CONTACT_CODE = 1;

	private DatabaseHandler m_dbase;
	private ArrayList<AnimatedNotifiers> aNList;

	private CustomCursorAdapter m_cursorAdapter;
	private PromoContactsAdapter m_promoAdapter;

	private ANVideoView m_videoPreview;
	private ImageButton m_assignContactButton;
	private SlidingDrawer m_drawer;

	private ThumbnailHolder m_thumbnailHolder;

	/**
	 * Static, so there is one loading dialog for the class. loadVideo replaces it, and the
	 * prepared listener, the error listener and onPause dismiss it.
	 */
	private static ProgressDialog progressDialog;
	private SharedPreferences m_prefs = null;
	private SharedPreferences.Editor m_edit = null;

	private Cursor m_contactsCursor;
	/**
	 * Index into aNList of the selected notifier. It stays 0 until continueCreate sets it to 1,
	 * and onResume only replays when it is above 0.
	 */
	private int m_currentTN = 0;
	/**
	 * Thumbnail child position that is currently highlighted, or -1 when none is.
	 */
	private int m_lastTouchedView;
	private float m_maxVolume;
	/**
	 * Fraction of m_maxVolume handed to MediaPlayer.setVolume for both channels.
	 */
	private float m_currVolume;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selection_screen);

		initButtons();
		initViews();

		m_dbase = new DatabaseHandler(this);
		m_prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The music stream maximum, used to turn the stored VOLUME_KEY into a fraction.
		m_maxVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Without mounted storage, the rest of set-up waits on the SD-card dialog, whose OK button
		// retries continueCreate.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			showDialog(DialogUtil.DIALOG_SDCARDERROR);

		else continueCreate();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// m_thumbnailHolder stays null until continueCreate has run, so the lock state is only
		// refreshed after set-up and when the premium preference is true.
		if (m_thumbnailHolder != null && m_prefs.getBoolean("PREMIUM_UNLOCKED", false)) m_thumbnailHolder.updateUnlocked();

		// Only contacts with a phone number, sorted by name. The query runs again on each resume
		// so the assign and promo lists show current contacts; the assign adapter closes the
		// previous cursor.
		String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME };
		m_contactsCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, ContactsContract.Contacts.HAS_PHONE_NUMBER + " =?",
				new String[] { String.valueOf(1) }, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		
		Log.d("Test tag", "test debug");
		// m_promoAdapter exists only once the promo contact dialog has been created. Both adapters
		// share one cursor, so the promo adapter swaps first and keeps the old one open, then
		// changeCursor closes it.
		if (m_promoAdapter != null) m_promoAdapter.swapCursor(m_contactsCursor);
		if (m_cursorAdapter != null) m_cursorAdapter.changeCursor(m_contactsCursor);
		else m_cursorAdapter = new CustomCursorAdapter(this, m_contactsCursor, m_dbase);
	
		// With sound turned off the volume stays 0, so the preview plays silently.
		m_currVolume = 0;
		if (m_prefs.getBoolean("SOUND_KEY", true))
		{
			// The default is half the maximum. For example, a maximum of 15 gives (int) 7.5 = 7,
			// and 7 / 15 is a volume of about 0.47.
			int volume = m_prefs.getInt("VOLUME_KEY", (int) (m_maxVolume * .5f));
			m_currVolume = volume / (float) m_maxVolume;
		}

		Log.i("Taggg", "on Resume" + m_currentTN);
		// Replays the selected notifier after one second. Index 0 is never replayed here.
		if (m_currentTN > 0 && hasWindowFocus())
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					playPreview(aNList.get(m_currentTN));
				}
			}, 1000);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Playback is stopped and the loading dialog is dropped on pause. Clearing the static
		// field lets loadVideo create a fresh dialog later.
		if (m_videoPreview != null && m_videoPreview.isPlaying())
		{
			m_videoPreview.stopPlayback();
		}
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int p_requestCode, int p_resultCode, Intent p_data)
	{
		// Check which request we're responding to
		if (p_requestCode == S_CONTACT_CODE && p_resultCode == RESULT_OK)
		{
			// Get the notifier
			String notifierName = p_data.getStringExtra("launch_with_notifier");
			// A result of "default" keeps the current selection. Otherwise the matching notifier's
			// index becomes m_currentTN, which the following onResume replays; with no match it is
			// left unchanged.
			if (!notifierName.equals("default"))
			{
				for (AnimatedNotifiers an : aNList)
				{
					if (an.fileName.equals(notifierName))
					{
						m_currentTN = an.index;
						break;
					}
				}
			}
		}
		else super.onActivityResult(p_requestCode, p_resultCode, p_data);
	}

	private void continueCreate()
	{	
		boolean firstLaunch = false;
		
		// Handle tutorial
		if (m_prefs.getInt(S_TUTORIAL_KEY, 0) == 0)
		{
			m_edit = m_prefs.edit();
			// The counter goes from 0 to 1, so the tutorial starts only while the stored value is
			// 0. commit writes the value synchronously before the tutorial is launched.
			m_edit.putInt(S_TUTORIAL_KEY, m_prefs.getInt(S_TUTORIAL_KEY, 0) + 1);
			m_edit.commit();
			// FLAG_ACTIVITY_NO_HISTORY keeps the tutorial off the back stack once the user leaves
			// it.
			Intent tutorial = new Intent(this, TutorialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			tutorial.putExtra("FirstLaunch", true);
			
			firstLaunch = true;
			startActivity(tutorial);
		}

		if (PromoUtil.checkPromoPopup(this)) showDialog(DialogUtil.DIALOG_PROMOPROMPT);

		m_lastTouchedView = -1;
		
		m_thumbnailHolder = (ThumbnailHolder) findViewById(R.id.select_thumbnailHolder);
		// m_tnListener treats each item's index as its child position in the holder, so list order
		// and thumbnail order must match.
		aNList = m_thumbnailHolder.populateList(m_tnListener, getLayoutInflater(), false);

		m_drawer = (SlidingDrawer) findViewById(R.id.drawer);
		m_drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
		{
			public void onDrawerClosed()
			{
				findViewById(R.id.handle).setBackgroundResource(R.drawable.open_button_xml);
			}
		});
		m_drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
		{
			public void onDrawerOpened()
			{
				findViewById(R.id.handle).setBackgroundResource(R.drawable.closebar_button_xml);
			}
		});
		
		// Migrates the resource files in the background
		LoadResourceTask task = new LoadResourceTask();
		task.isFirstLaunch = firstLaunch;
		// Migration runs off the UI thread while the first preview starts one second later.
		task.execute();
		
		// Selects list entry 1 as the first preview. Because this is above 0, later resumes replay
		// it.
		m_currentTN = 1;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				playPreview(aNList.get(m_currentTN));
			}
		}, 1000);
	}

	public class LoadResourceTask extends AsyncTask<Void, Integer, Void>
	{
		public boolean isFirstLaunch = false;
		
		protected void onProgressUpdate(Void... values)
		{
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// The first-launch flag set by continueCreate is passed through to the migration.
			ResourceManager.migrateFiles(MainActivity.this, isFirstLaunch);
			return null;
		}

	}

	private void initButtons()
	{
		findViewById(R.id.main_btnSettings).setOnClickListener(this);
		findViewById(R.id.main_btnContacts).setOnClickListener(this);
		findViewById(R.id.btn_moreApps).setOnClickListener(this);
		findViewById(R.id.btn_feedback).setOnClickListener(this);
	}

	private void initViews()
	{
		m_videoPreview = (ANVideoView) findViewById(R.id.select_videoView);
		m_videoPreview.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				return true;
			}
		});
		m_videoPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mp)
			{
				mp.setVolume(m_currVolume, m_currVolume);
				m_videoPreview.start();
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			}
		});

		m_assignContactButton = (ImageButton) findViewById(R.id.select_assignContact);
		m_assignContactButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View button)
			{
				showDialog(DialogUtil.DIALOG_ASSIGNCONTACT);
			}
		});
	}

	private void loadVideo(String p_fileName)
	{
		// Videos are read from the app's external files directory. For example, "wave.mp4" is
		// loaded from that directory's absolute path followed by "/wave.mp4".
		String path = getExternalFilesDir(null).getAbsolutePath() + "/" + p_fileName;
		m_videoPreview.setVideoURI(Uri.parse(path));

		m_videoPreview.requestFocus();

		// Any older loading dialog is closed first. The new one stays up until the prepared or
		// error listener dismisses it, and neither dialog is touched while the activity is
		// finishing.
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) progressDialog.dismiss();

		if (!isFinishing())
		{
			progressDialog = ProgressDialog.show(MainActivity.this, "", "Loading...");
		}
	}
	
	private void playVideo(int index)
	{
		if(m_videoPreview != null && m_videoPreview.isPlaying())
		{
			m_videoPreview.stopPlayback();
		}
		AnimatedNotifiers an = aNList.get(index);
		// The stored file name has no extension, so ".mp4" is appended here.
		loadVideo(an.fileName + ".mp4");
	}

	private void playPreview(AnimatedNotifiers anNotifier)
	{
		// A file name containing "default" has no video, so any playback is stopped and nothing is
		// loaded.
		if (anNotifier.fileName.contains("default"))
		{
			if (m_videoPreview.isPlaying()) m_videoPreview.stopPlayback();
		}
		else
		{
			playVideo(anNotifier.index);
		}

		// Locked notifiers are still previewed, but they also bring up the promo prompt.
		if (!anNotifier.isUnlocked)
		{
			showDialog(DialogUtil.DIALOG_PROMOPROMPT);
		}
	}

	private View.OnClickListener m_tnListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Only the thumbnail images are handled
			if (v instanceof ImageView)
			{
				if (m_lastTouchedView > -1)
				{
					// Clears the previous highlight before the new thumbnail gets the yellow
					// background.
					m_thumbnailHolder.getChildAt(m_lastTouchedView).setBackgroundDrawable(null);
				}
				
				AnimatedNotifiers anNotifier = (AnimatedNotifiers) v.getTag();

				// The same index drives the highlight, the preview and the notifier that later
				// assignments use.
				m_lastTouchedView = m_currentTN = anNotifier.index;
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow));

				playPreview(anNotifier);
				// Assigning to contacts is only possible for unlocked notifiers.
				m_assignContactButton.setEnabled(anNotifier.isUnlocked);
			}
		}
	};

	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.main_btnContacts:
			startActivityForResult(new Intent(this, ContactListActivity.class), S_CONTACT_CODE);
			break;

		case R.id.main_btnSettings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		}
	}

	private void assignToAll(String p_notif)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		
		// Any name containing "default" is stored as exactly "default", which setNotifier maps to
		// the built-in image.
		if (p_notif.contains("default")) editor.putString("NOTIF_DEFAULT", "default");
		else editor.putString("NOTIF_DEFAULT", p_notif);
		editor.commit();

		// Check if promo popup needs to be displayed
		if (PromoUtil.checkFirstAssign(this))
		{
			showDialog(DialogUtil.DIALOG_PROMOPROMPT);
			PromoUtil.setFirstAssign(this);
		}
	}

	private void setNotifier(View p_view, String p_notif)
	{
		if (p_notif.equals("default"))
		{
			((ImageView) p_view.findViewById(R.id.popup_notif)).setImageResource(R.drawable.default_image);
		}
		else
		{
			InputStream is;
			try
			{
				// Inserts "tn_" after every slash. For example, "set/wave" becomes
				// "thumbnails/set/tn_wave.png", while "wave" with no slash becomes
				// "thumbnails/wave.png". A missing asset falls back to the default image.
				String path = "thumbnails/" + p_notif.replace("/", "/tn_") + ".png";
				is = getAssets().open(path);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				((ImageView) p_view.findViewById(R.id.popup_notif)).setImageBitmap(bitmap);
			}
			catch (IOException e)
			{
				((ImageView) p_view.findViewById(R.id.popup_notif)).setImageResource(R.drawable.default_image);
			}
		}
	}

	private void processContact(Cursor item)
	{
		// Contacts are stored under their lookup key rather than the row id.
		String lookup_key = item.getString(item.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

		AnimatedNotifiers an = aNList.get(m_currentTN);
		Contact contact = m_dbase.getContact(lookup_key);

		// If the file name is a default
		if (an.fileName.contains("default"))
		{
			// Assigning a default notifier removes the contact's entry instead of storing
			// "default".
			if (contact != null) m_dbase.deleteContact(contact);
		}
		else
		{
			// A new contact gets a fresh entry. An existing one only has its notifier path
			// replaced before the add-or-update.
			if (contact == null) contact = new Contact(lookup_key, an.fileName);
			else contact.notifierPath = an.fileName;

			m_dbase.addOrUpdateContact(contact);
		}

		// Check if promo popup needs to be displayed
		if (PromoUtil.checkFirstAssign(this))
		{
			showDialog(DialogUtil.DIALOG_PROMOPROMPT);
			PromoUtil.setFirstAssign(this);
		}
	}


	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		Dialog dialog  = null;
		switch(id)
		{
		case DialogUtil.DIALOG_ASSIGNCONTACT:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.popup_contactlist);
			dialog.setTitle(R.string.title_assign);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			final View assignAll = dialog.findViewById(R.id.contact_all);
			// The "all contacts" row first shows the notifier currently saved as the default.
			String notifier = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("NOTIF_DEFAULT", "default");
			setNotifier(assignAll, notifier);

			assignAll.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					String newNotifier = aNList.get(m_currentTN).fileName;
					setNotifier(v, newNotifier);
					assignToAll(newNotifier);
					dismissDialog(DialogUtil.DIALOG_ASSIGNCONTACT);
				}
			});

			ListView dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
			// The list reuses m_cursorAdapter, whose cursor onResume replaces on every resume.
			dialog_ListView.setAdapter(m_cursorAdapter);
			dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The adapter's item is its cursor moved to the clicked row. The list is
					// refreshed after the database change and before the dialog closes.
					processContact((Cursor) parent.getAdapter().getItem(position));
					((CustomCursorAdapter) parent.getAdapter()).notifyDataSetChanged();
					dismissDialog(DialogUtil.DIALOG_ASSIGNCONTACT);
				}
			});
			break;
		case DialogUtil.DIALOG_SDCARDERROR:
			dialog  = new Dialog(this);
			// Reuses the promo layout, relabelling its two buttons as OK and Cancel.
			dialog.setContentView(R.layout.popup_promo);
			((TextView)dialog.findViewById(R.id.txt_promo)).setText(R.string.msg_nosdcard);
			
			Button btnOk = (Button) dialog.findViewById(R.id.btn_confirm);
			btnOk.setText(android.R.string.ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// OK only continues once storage is mounted; otherwise the dialog stays open.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						dismissDialog(DialogUtil.DIALOG_SDCARDERROR);
						continueCreate();
					}
				}
			});
			
			Button btnCancel = (Button) dialog.findViewById(R.id.btn_later);
			btnCancel.setText(android.R.string.cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dismissDialog(DialogUtil.DIALOG_SDCARDERROR);
					finish();
				}
			});
		break;
		default:
			dialog = DialogUtil.createDialog(this, id, m_contactsCursor);
			// A managed dialog is only created once per id, so the adapter is kept here for
			// onResume to swap its cursor.
			if (id == DialogUtil.DIALOG_PROMOCONTACT) m_promoAdapter = (PromoContactsAdapter) ((ListView) dialog.findViewById(R.id.dialoglist)).getAdapter();
			break;
		}
		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Routes the single-argument callback to the version that holds the cases.
		return onCreateDialog(id, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity directly and consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
