package nl.rentara.mip.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves one item per swipe, however fast the swipe is, so each announcement or tip
 * gets its own step (and its own dot).
 */
@SuppressWarnings("deprecation")
public class MyGallerySteps extends Gallery {

	public MyGallerySteps(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe to the right shows the previous item, a swipe to the left the next one.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
