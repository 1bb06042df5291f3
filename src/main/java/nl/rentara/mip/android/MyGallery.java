package nl.rentara.mip.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The waste type gallery of the tablet home screen; it behaves as a plain Gallery.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
