package nl.rentara.mip.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import nl.rentara.mip.android.R;

/**
 * A drawer of two children: a handle (id "handle") that is always shown and a content (id
 * "content") that is shown only while the drawer is open. The children are stacked in layout
 * order, vertically unless android:orientation says otherwise, so a handle above the content
 * opens downwards and a handle below it opens upwards. Tapping the handle opens or closes the
 * drawer. The drawer starts closed.
 * As in a sliding drawer, the open/closed state changes when the animation ends, so isOpened()
 * still reports the old state right after animateOpen() or animateClose().
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	private static final int ANIMATION_DURATION = 250;

	private View mHandle;
	private View mContent;
	private boolean mExpanded = false;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
			setOrientation(VERTICAL);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(R.id.handle);
		mContent = findViewById(R.id.content);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("MultiDirectionSlidingDrawer needs children with the ids handle and content");
		}
		mContent.setVisibility(View.GONE);
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExpanded) {
					animateClose();
				} else {
					animateOpen();
				}
			}
		});
	}

	/**
	 * Shows the content, fading it in; the drawer counts as opened when the fade ends.
	 */
	public void animateOpen() {
		if (mExpanded) {
			return;
		}
		mContent.animate().cancel();
		mContent.setVisibility(View.VISIBLE);
		mContent.setAlpha(0f);
		mContent.animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				mExpanded = true;
			}
		});
	}

	/**
	 * Fades the content out and hides it; the drawer counts as closed when the fade ends.
	 */
	public void animateClose() {
		if (!mExpanded) {
			return;
		}
		mContent.animate().cancel();
		mContent.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				mContent.setVisibility(View.GONE);
				mExpanded = false;
			}
		});
	}

	/**
	 * True when the drawer is fully open.
	 */
	public boolean isOpened() {
		return mExpanded;
	}
}
