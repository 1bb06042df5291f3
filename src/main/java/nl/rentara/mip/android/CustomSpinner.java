/*
 * Extends AppCompatSpinner so that both setSelection overloads also call the item-selected
 * listener by hand when the requested position equals the current one. The comparison is taken
 * before super.setSelection runs, since afterwards the two positions would always match. A failing
 * or absent listener only produces a debug log entry.
 */
package nl.rentara.mip.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner {
    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
    }

    // Reselecting the current item still notifies the listener
    @Override
    public void setSelection (int position, boolean animate){
        // Must be read before the super call; after it, the current position would already equal
        // position.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            try {
                // With no listener set, getOnItemSelectedListener returns null; the resulting
                // exception is caught below, and the selection itself still stands.
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            } catch (Exception e) {
                Log.d("CUSTOM_SPINNER", e.getMessage());
            }
        }
    }

    @Override
    public void setSelection(int position) {
        // Same order as the two-argument overload: compare first, then select, then notify.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            try {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            } catch (Exception e) {
                Log.d("CUSTOM_SPINNER", e.getMessage());
            }
        }
    }
}
