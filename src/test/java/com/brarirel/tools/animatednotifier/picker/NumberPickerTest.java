/*
 * Builds a NumberPicker with no attributes and records each listener call as "old>new". It checks
 * that clicks step by the interval, wrap at both ends of 5..55, show two-digit text, and that
 * disabling reaches the buttons.
 */
package com.brarirel.tools.animatednotifier.picker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import com.brarirel.tools.animatednotifier.R;

import static com.brarirel.tools.animatednotifier.TestPhone.app;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

	@Test
	public void stepsByTheIntervalWrapAtBothEndsAndStopWhenDisabled() {
		NumberPicker picker = new NumberPicker(app(), null);
		List<String> changes = new ArrayList<String>();
		picker.setOnChangeListener((p, oldVal, newVal) -> changes.add(oldVal + ">" + newVal));
		picker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		picker.setRange(5, 55);
		picker.setIntervalValue(5, 5);
		// setCurrent does not call the listener, so the record starts with the first click.
		picker.setCurrent(50);

		picker.findViewById(R.id.increment).performClick();
		picker.findViewById(R.id.increment).performClick();
		picker.findViewById(R.id.decrement).performClick();
		picker.findViewById(R.id.decrement).performClick();
		// Traced: 50 + 5 = 55 stays; 55 + 5 = 60 wraps to 5; 5 - 5 = 0 wraps to 55; 55 - 5 = 50.
		assertEquals(List.of("50>55", "55>5", "5>55", "55>50"), changes);
		assertEquals("50", ((android.widget.TextView) picker.findViewById(R.id.timepicker_input)).getText().toString());

		picker.setEnabled(false);
		assertFalse(picker.findViewById(R.id.increment).isEnabled());
		assertFalse(picker.findViewById(R.id.decrement).isEnabled());
	}
}
