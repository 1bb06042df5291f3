package nl.rentara.mip.android;

/**
 * The phone sign-in. DeviceSelector starts it on phones, and the phone screens start it after a
 * logout. It is the phone twin of TabPostcodeSelect and shares all of its form, requests and
 * stored data; only the platform sent to the server and the screen that follows differ.
 */
public class PhonePostcodeSelect extends TabPostcodeSelect {

	@Override
	protected String platform() {
		return "phone";
	}

	@Override
	protected Class<?> homeActivity() {
		return PhoneMain.class;
	}
}
