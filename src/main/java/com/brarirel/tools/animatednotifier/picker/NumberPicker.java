/*
 * Inflates a vertical layout holding increment and decrement views and a text field, and shows
 * m_current there through updateView after every change. Clicks go from onClick to changeCurrent,
 * which wraps the value at the range ends and then tells the listener. setRange and setCurrent set
 * the value directly, with no wrap and no listener call. The range and intervals are kept as
 * fields, so they can be set in any order after construction.
 */
package com.brarirel.tools.animatednotifier.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarirel.tools.animatednotifier.R;

import java.util.Locale;

/**
 * Up/down picker over a range of numbers. Up and down step by their interval and wrap around at
 * the ends of the range, so 55 + 5 in 5..55 gives 5.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	/**
	 * Turns the current value into the shown text; with no formatter set, updateView falls back to
	 * String.valueOf.
	 */
	public interface Formatter {
		String toString(int value);
	}

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	/**
	 * Zero-pads to at least two digits, so 5 shows as "05" and 100 as "100"; Locale.US keeps the
	 * digits ASCII whatever the device locale.
	 */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		public String toString(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	private final View m_increment;
	private final View m_decrement;
	private final TextView m_input;

	private Formatter m_formatter;
	private OnChangedListener m_listener;
	/**
	 * Until setRange is called the range is 0..0, so a step of 1 from 0 gives 1, which is above
	 * m_end and wraps back to 0.
	 */
	private int m_start = 0;
	private int m_end = 0;
	private int m_upInterval = 1;
	private int m_downInterval = 1;
	private int m_current = 0;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);

		m_increment = findViewById(R.id.increment);
		m_decrement = findViewById(R.id.decrement);
		m_input = (TextView) findViewById(R.id.timepicker_input);
		m_increment.setOnClickListener(this);
		m_decrement.setOnClickListener(this);
		// Shows the initial 0 at once; it has to come after m_input is assigned, since updateView
		// writes to it.
		updateView();
	}

	public void setFormatter(Formatter p_formatter) {
		m_formatter = p_formatter;
		updateView();
	}

	public void setRange(int p_start, int p_end) {
		m_start = p_start;
		m_end = p_end;
		// Moving the value to p_start does not go through changeCurrent, so the listener is not
		// told.
		m_current = p_start;
		updateView();
	}

	/**
	 * The intervals are only read on the next click, so the view needs no refresh here.
	 */
	public void setIntervalValue(int p_upInterval, int p_downInterval) {
		m_upInterval = p_upInterval;
		m_downInterval = p_downInterval;
	}

	public void setOnChangeListener(OnChangedListener p_listener) {
		m_listener = p_listener;
	}

	/**
	 * Takes the value as given, even outside the range, and does not call the listener.
	 */
	public void setCurrent(int p_current) {
		m_current = p_current;
		updateView();
	}

	public int getCurrent() {
		return m_current;
	}

	/**
	 * Moves to p_current, wrapping it into the range, and tells the listener.
	 */
	public void changeCurrent(int p_current) {
		// Wrapping jumps to the opposite end and drops the overshoot: in 5..55, 55 + 5 = 60 gives
		// 5, not 10, and 5 - 5 = 0 gives 55.
		if (p_current > m_end) p_current = m_start;
		else if (p_current < m_start) p_current = m_end;

		// The old value is kept so the listener receives both values; it is called after the text
		// is updated, even when the value did not change.
		int previous = m_current;
		m_current = p_current;
		updateView();
		if (m_listener != null) m_listener.onChanged(this, previous, m_current);
	}

	@Override
	public void setEnabled(boolean p_enabled) {
		// Disabling the layout alone leaves its children clickable, so each child is switched too.
		super.setEnabled(p_enabled);
		m_increment.setEnabled(p_enabled);
		m_decrement.setEnabled(p_enabled);
		m_input.setEnabled(p_enabled);
	}

	public void onClick(View v) {
		// Any view other than the increment counts as decrement; only these two views are given
		// this listener.
		if (v == m_increment) changeCurrent(m_current + m_upInterval);
		else changeCurrent(m_current - m_downInterval);
	}

	private void updateView() {
		m_input.setText(m_formatter == null ? String.valueOf(m_current) : m_formatter.toString(m_current));
	}
}
