/*
 * Shows an incoming text message over the lock screen with a video played behind it. onCreate
 * reads the body, a contact lookup key or raw address, and a video name from the launching
 * intent's extras; it resolves the sender's display name from Contacts and loads a matching mp4
 * from the app's external files folder. When the video is prepared, its volume comes from the
 * sound and volume preferences the settings screen writes, and a background thread finishes the
 * screen one second after the video's length. A full wake lock keeps the screen lit from creation
 * until the timer, Back or onStop, and is taken again in onStart.
 */
package com.brarirel.tools.animatednotifier.receiver;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarirel.tools.animatednotifier.R;

public class MessageNotifierActivity extends Activity {
    private final String TAG = MessageNotifierActivity.class.getSimpleName();
    private LinearLayout m_parent;
    /**
     * Length in milliseconds of the last prepared video, written in onPrepared and read by the
     * closing thread; being static, it is shared by every instance.
     */
    private static int s_runTime = 0;
    private TextView m_text;
    private TextView m_sender;
    private VideoView m_video;

    private PowerManager.WakeLock wl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notifier);
        Window win = getWindow();
        // Lets the window appear above the keyguard, and wakes the screen and keeps it on while
        // the window is visible.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Keep the screen on while the notification plays
        final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is released by the timer thread after playback, by the Back key or when the
        // screen stops, and taken again when it starts; each path checks isHeld first.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
        if (!wl.isHeld()) {
            // acquire the wake lock
            wl.acquire();
        }

        m_text = (TextView) findViewById(R.id.smsView);
        m_sender = (TextView) findViewById(R.id.smsSender);
        m_parent = (LinearLayout) findViewById(R.id.notif_smsParent);
        m_video = (VideoView) findViewById(R.id.notif_videoView);

        Intent intent = getIntent();
        Bundle bundle;
        // Stays empty when the intent carries no extras or no notifier name, so no video is loaded.
        String filename = "";
        if (intent.getExtras() != null) {
            bundle = intent.getExtras();
            m_text.setText(bundle.getString("sms_body"));
            String link_lookup = bundle.getString("sms_lookup_key");
            filename = bundle.getString("contact_notifier", ""); // Background animation
            // The sender line prefers the contact's display name when a non-empty lookup key is
            // present, falls back to a non-empty raw address, and otherwise keeps whatever text
            // the layout gives it.
            if (null != link_lookup &&
                    link_lookup.length() > 0) {
                String name = this.getDisplayName(link_lookup);
                m_sender.setText(name);
            } else {
                String sms_address = bundle.getString("sms_address");
                if (null != sms_address &&
                        sms_address.length() > 0) {
                    m_sender.setText(sms_address);
                }
            }
        }
        // Only a name containing "video" sets a video URI; with an empty name nothing is loaded,
        // so the prepared listener below and the closing thread it starts are never reached.
        showAnimNotification(filename);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        m_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                s_runTime = m_video.getDuration();
                float volume = 0.0f;
                if (pref.getBoolean("SOUND_KEY", true)) {
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int max = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
                    // Example: a stream maximum of 15 gives a default of 7, so the player volume
                    // is 7/15, about 0.47; with sound switched off the video still plays, at
                    // volume 0.
                    int value = pref.getInt("VOLUME_KEY", (int) (0.5f * max));
                    volume = value / (float) max;
                }
                mp.setVolume(volume, volume);
                m_video.start();
                // The wait is the duration plus 1000 ms, so a 4000 ms video closes the screen
                // after 5000 ms.
                new Thread(new Runnable() {
                    public void run() {
            	            	try {
            	            		Log.i("Thread ", "" + s_runTime);
            	            		// Close the notification one second after the video ends
            						Thread.sleep(s_runTime + (1 * 1000));
            						finish();
            						if(wl.isHeld())
            						{
            						    wl.release();
            						}
    								} catch (InterruptedException e) {
    									e.printStackTrace();
    								}
    						}
    					}).start();
            }
            
        });
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFullscreen = prefs.getBoolean("FULLSCREEN_KEY", false);
        
        // In fullscreen mode the text panel is hidden but keeps its space, since INVISIBLE does
        // not collapse the layout.
        if(isFullscreen)
        {
            m_parent.setVisibility(View.INVISIBLE);
        }
        else
        {
            m_parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queries Contacts for rows whose lookup key equals the given key and returns the display name
     * of the first row, or "" when there is no match.
     */
    private String getDisplayName(String lookup_key) {
        String name = "";
        ContentResolver cr = this.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null,
                ContactsContract.Data.LOOKUP_KEY + " =?",
                new String[]{lookup_key},
                null);
        if (cursor.moveToFirst()) {
            int nameCol = cursor.getColumnIndex(
                    ContactsContract.Contacts.DISPLAY_NAME);
            name = cursor.getString(nameCol);
        }
        cursor.close();
        return name;
    }

    private void showAnimNotification(String filename) {
        if (filename.contains("video")) {
            showVideo(filename);
        }
    }

    private void loadVideo(String p_fileName) {
        // Example: the name "video3" resolves to the app's external files folder followed by
        // "/video3.mp4".
        String path = getExternalFilesDir(null).getAbsolutePath() +
                "/" + p_fileName + ".mp4";
        Log.i(TAG, "path " + path);
        m_video.setVideoURI(Uri.parse(path));
        m_video.requestFocus();
    }

    private void showVideo(String p_fileName) {
        loadVideo(p_fileName);
    }

    /**
     * A new intent arriving while this screen is open replaces only the message body, one second
     * later on the main thread; the sender line, the video and the intent returned by getIntent
     * stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "on new intent " + (intent.getExtras() == null));
        if (intent.getExtras() != null) {
            final Intent notifyIntent = intent;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_text.setText(notifyIntent.getExtras().getString("sms_body"));
                }
            }, 1000);
        }
    }

    /**
     * Takes the wake lock again when the screen returns after onStop has released it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!wl.isHeld()) {
            wl.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wl.isHeld()) {
            wl.release();
        }
    }

    /**
     * Back releases the lock itself before finishing, rather than waiting for onStop, and consumes
     * the key; all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("Finishing activity");
            if (wl.isHeld()) {
                wl.release();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
