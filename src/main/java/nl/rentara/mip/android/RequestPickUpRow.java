package nl.rentara.mip.android;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * One pickup day row with its "register pickup" switch. The row's own change listener is kept
 * here, so the switch can be put to a state from code without the listener treating that as a
 * tap of the user.
 */
public class RequestPickUpRow {

	public Switch Checkbox;

	private CompoundButton.OnCheckedChangeListener checkboxAction;

	/**
	 * The texts and the icon of the row are filled in by the screens themselves; only the switch
	 * is handled here.
	 */
	public RequestPickUpRow(Activity activity, TextView topText, TextView bottomText, ImageView icon, Switch checkbox) {
		this.Checkbox = checkbox;
	}

	/**
	 * Puts the switch on or off. The listener is taken off while doing so and then the one given
	 * to setCheckboxAction (none before that) is put back.
	 */
	public void setCheckboxValue(boolean value) {
		Checkbox.setOnCheckedChangeListener(null);
		Checkbox.setChecked(value);
		Checkbox.setOnCheckedChangeListener(checkboxAction);
	}

	public void setCheckboxAction(CompoundButton.OnCheckedChangeListener action) {
		this.checkboxAction = action;
	}
}
