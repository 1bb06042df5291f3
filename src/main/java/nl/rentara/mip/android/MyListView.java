package nl.rentara.mip.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The language list of the tablet sign-in screen; it behaves as a plain ListView.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
