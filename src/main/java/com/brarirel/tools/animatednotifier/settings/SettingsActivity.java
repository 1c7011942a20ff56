/*
 * Settings screen that reads and writes the preferences the notifier screen uses: sound on or off,
 * volume, fullscreen, and a repeat switch with a count and an hours-and-minutes interval.
 * LoadSettings reads the stored values before the layout is set, the widgets are filled from them,
 * and from then on every listener writes its change straight back with commit. The volume bar and
 * the sound toggle also set the device's music stream volume and play a short sample from a
 * SoundPool at the chosen level. LoadSettings needs m_audio first, and the toggle listeners are
 * attached before the widgets are filled, so filling them also runs the listeners.
 */
package com.brarirel.tools.animatednotifier.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.brarirel.tools.animatednotifier.BaseActivity;
import com.brarirel.tools.animatednotifier.R;
import com.brarirel.tools.animatednotifier.picker.NumberPicker;
import com.brarirel.tools.animatednotifier.tutorial.TutorialActivity;

public class SettingsActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, NumberPicker.OnChangedListener {

    private AudioManager m_audio = null;
    private SharedPreferences m_prefs = null;
    private SharedPreferences.Editor m_edit = null;

    private boolean m_isMute = false;
    private boolean m_isRepeat = false;
    private boolean m_isFullscreen = false;

    private Button m_btnInviRepeat = null;
    private Button m_btnTutorial = null;
    private ToggleButton m_btnSound = null;
    private ToggleButton m_btnRepeat = null;
    private ToggleButton m_btnFullscreen = null;
    private NumberPicker m_disPickTimes = null;
    private NumberPicker m_disPickHrs = null;
    private NumberPicker m_disPickMin = null;
    private SeekBar m_volumeBar = null;

    //try test event for beep when seekbar change
    private SoundPool m_sfx = null;
    private int m_sfxBeep = 0;

    private int m_maxVolume = 0;
    private int m_curVolume = 0;

    private int m_times = 0;
    private int m_hrs = 0;
    private int m_min = 0;
    /**
     * Counts sound-toggle changes since the last resume, stopping at 2; onResume resets it to 0.
     */
    private int m_count = 0;

    private static final int S_SOUND_ID =
            R.id.settings_btnSounds;
    private static final int S_FULLSCREEN_ID =
            R.id.settings_btnFullscreen;
    private static final int S_REPEAT_ID =
            R.id.settings_btnRepeat;
    private static final int S_VOLUME_ID =
            R.id.settings_barVolume;
    private static final int S_PICKER_TIMES =
            R.id.display_pickerTimes;
    private static final int S_PICKER_HRS =
            R.id.display_pickerIntervalHrs;
    private static final int S_PICKER_MIN =
            R.id.display_pickerIntervalMin;
    private static final int S_INVIREPEAT_ID =
            R.id.btn_popupRepeat;
    private static final int S_TUTORIAL_ID =
            R.id.settings_btnTutorial;

    /**
     * Defaults when nothing is stored: sound on, volume half the stream maximum (the same formula
     * the notifier uses), repeat and fullscreen off, 1 repeat, 0 hours and 5 minutes.
     */
    private void LoadSettings() {
        m_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        m_isMute = !m_prefs.getBoolean(SettingsKey.S_SOUND, true);
        m_maxVolume = m_audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        m_curVolume = m_prefs.getInt(SettingsKey.S_VOLUME, (int) (m_maxVolume * 0.5f));
        m_isRepeat = m_prefs.getBoolean(SettingsKey.S_REPEAT, false);
        m_isFullscreen = m_prefs.getBoolean(SettingsKey.S_FULLSCREEN, false);
        m_times = m_prefs.getInt(SettingsKey.S_REPEATNUM, 1);
        m_hrs = m_prefs.getInt(SettingsKey.S_HOURNUM, 0);
        m_min = m_prefs.getInt(SettingsKey.S_MINNUM, 5);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_audio = (AudioManager) getSystemService(AUDIO_SERVICE);

        LoadSettings();

        setContentView(R.layout.activity_settings);

        m_sfx = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        m_sfxBeep = m_sfx.load(this, R.raw.dummy, 1);

        m_btnSound = findToggleBtn(S_SOUND_ID);
        m_btnRepeat = findToggleBtn(S_REPEAT_ID);
        m_btnFullscreen = findToggleBtn(S_FULLSCREEN_ID);

        m_btnSound.setOnCheckedChangeListener(this);
        m_btnRepeat.setOnCheckedChangeListener(this);
        m_btnFullscreen.setOnCheckedChangeListener(this);
        // With its listener already attached, this can run the repeat case before the pickers
        // exist; setEnablePicker's null checks cover that, and the call below applies the state
        // once the pickers are found.
        m_btnRepeat.setChecked(m_isRepeat);
        m_btnFullscreen.setChecked(m_isFullscreen);

        //Display setting
        m_disPickTimes = (NumberPicker) findViewById(S_PICKER_TIMES);
        m_disPickTimes.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        m_disPickTimes.setRange(1, 10);
        m_disPickTimes.setOnChangeListener(this);

        m_disPickHrs = (NumberPicker) findViewById(S_PICKER_HRS);
        m_disPickHrs.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        m_disPickHrs.setRange(0, 23);
        m_disPickHrs.setOnChangeListener(this);

        m_disPickMin = (NumberPicker) findViewById(S_PICKER_MIN);
        m_disPickMin.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        m_disPickMin.setRange(5, 55);
        // The minute picker runs from 5 to 55; the wrap between those two ends is what onChanged
        // turns into an hour change.
        m_disPickMin.setIntervalValue(5, 5);
        m_disPickMin.setOnChangeListener(this);

        m_disPickTimes.setCurrent(m_times);
        m_disPickHrs.setCurrent(m_hrs);
        m_disPickMin.setCurrent(m_min);
        setEnablePicker(m_isRepeat);

        //Volume setting
        m_volumeBar = (SeekBar) findViewById(S_VOLUME_ID);
        // The bar's range equals the stream's maximum, so progress can be handed to
        // setStreamVolume unchanged; progress is set before the listener is attached, so the
        // start-up value is neither saved nor played.
        m_volumeBar.setMax(m_maxVolume);
        m_volumeBar.setProgress(m_curVolume);
        m_volumeBar.setOnSeekBarChangeListener(this);

        // When muted, the toggle goes on then off, running both branches: the stream is first set
        // to the bar's level, then set to 0, and false is saved.
        m_btnSound.setChecked(true);
        if (m_isMute) {
            m_btnSound.setChecked(false);
        }

        m_btnInviRepeat = (Button) findViewById(S_INVIREPEAT_ID);
        m_btnTutorial = (Button) findViewById(S_TUTORIAL_ID);
        m_btnInviRepeat.setOnClickListener(this);
        m_btnTutorial.setOnClickListener(this);

        // The popup repeat button is drawn fully transparent and disabled, so it neither shows nor
        // takes clicks.
        m_btnInviRepeat.getBackground().setAlpha(0);
        m_btnInviRepeat.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        m_count = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The beep's pool and its sample live as long as this screen.
        m_sfx.release();
    }

    private ToggleButton findToggleBtn(int p_resId) {
        return (ToggleButton) findViewById(p_resId);
    }

    /**
     * Switching sound on sets the music stream to the bar's level, plays the sample at that level
     * and saves true; switching it off saves false and sets the stream to 0.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case S_SOUND_ID:
                if (m_count <= 1) {
                    m_count++;
                }
                if (isChecked) {
                    m_audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                            m_volumeBar.getProgress(),
                            0);
                    if (m_sfxBeep != 0 &&
                            m_count >= 1) {
                        m_curVolume = m_volumeBar.getProgress();
                        float volume = m_curVolume / (float) m_maxVolume;
                        m_sfx.play(m_sfxBeep, volume, volume, 0, 0, 1.0f);
                    }
                    saveValue(SettingsKey.S_SOUND, true);
                } else {
                    saveValue(SettingsKey.S_SOUND, false);
                    m_audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
                break;
            case S_FULLSCREEN_ID:
                if (isChecked) {
                    saveValue(SettingsKey.S_FULLSCREEN, true);
                } else {
                    saveValue(SettingsKey.S_FULLSCREEN, false);
                }
                break;
            // Saves the repeat switch and enables or disables the three pickers to match.
            case S_REPEAT_ID:
                if (isChecked) {
                    m_isRepeat = true;
                } else {
                    m_isRepeat = false;
                }
                setEnablePicker(m_isRepeat);

                saveValue(SettingsKey.S_REPEAT, m_isRepeat);

                break;
        }
    }

    /**
     * Runs on every step of the bar, so dragging plays the sample repeatedly; example: progress 10
     * of a maximum of 15 plays at about 0.67 and stores 10.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case S_VOLUME_ID:
                //save value for bar
                m_curVolume = m_volumeBar.getProgress();
                float volume = m_curVolume / (float) m_maxVolume;
                m_sfx.play(m_sfxBeep, volume, volume, 0, 0, 1.0f);
                saveValue(SettingsKey.S_VOLUME, m_curVolume);
                m_audio.setStreamVolume(AudioManager.STREAM_MUSIC, m_volumeBar.getProgress(), 0);
                break;
        }
    }

    /**
     * Touching the bar turns the sound toggle on, which restores the stream volume and saves sound
     * as on before any new level is stored.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case S_VOLUME_ID:
                m_btnSound.setChecked(true);
                break;
        }
    }

    /**
     * Plays the sample once more at the level where the drag ended; saving has already happened in
     * onProgressChanged.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case S_VOLUME_ID:
                m_curVolume = m_volumeBar.getProgress();
                float volume = m_curVolume / (float) m_maxVolume;
                m_sfx.play(m_sfxBeep, volume, volume, 0, 0, 1.0f);
                break;
        }
    }

    /**
     * commit writes synchronously, so the notifier screen reads the new value the next time it
     * opens.
     */
    private void saveValue(String p_key, boolean p_val) {
        m_edit = m_prefs.edit();
        m_edit.putBoolean(p_key, p_val);
        m_edit.commit();
    }

    private void saveValue(String p_key, int p_val) {
        m_edit = m_prefs.edit();
        m_edit.putInt(p_key, p_val);
        m_edit.commit();
    }

    private void setEnablePicker(boolean p_isEnable) {
        if (m_disPickTimes != null) {
            m_disPickTimes.setEnabled(p_isEnable);
        }
        if (m_disPickHrs != null) {
            m_disPickHrs.setEnabled(p_isEnable);
        }
        if (m_disPickMin != null) {
            m_disPickMin.setEnabled(p_isEnable);
        }
    }

    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case S_TUTORIAL_ID:
                intent = new Intent(this, TutorialActivity.class);
                // NO_HISTORY keeps the tutorial out of the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                break;
        }
    }

    /**
     * Whichever picker changed, all three current values are re-read and saved, so the stored
     * interval always matches what is shown; example: at 1 hour, minutes going 55 to 5 sets the
     * hours to 2, giving 2:05.
     */
    public void onChanged(NumberPicker picker, int oldVal, int newVal) {
        // Carry the hour over when the minute picker wraps around
        if (picker == m_disPickMin) {
            int hour = m_disPickHrs.getCurrent();
            if (oldVal == 55 && newVal == 5) {
                m_disPickHrs.changeCurrent(++hour);
            } else if (newVal == 55 && oldVal == 5) {
                m_disPickHrs.changeCurrent(--hour);
            }
        }
        m_times = m_disPickTimes.getCurrent();
        m_hrs = m_disPickHrs.getCurrent();
        m_min = m_disPickMin.getCurrent();
        saveValue(SettingsKey.S_REPEATNUM, m_times);
        saveValue(SettingsKey.S_HOURNUM, m_hrs);
        saveValue(SettingsKey.S_MINNUM, m_min);
    }
}
