package com.brarirel.tools.animatednotifier.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView of the selection screen that previews the notifier videos.
 */
public class ANVideoView extends VideoView {

	public ANVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
