package nl.rentara.mip.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Registers (cancel false) or cancels (cancel true) the pickup of one waste type on one date.
 * Request: GET globalnew + "&method=registerPickup&" + afvaldata.getURI()
 * + "&wastetype=..&datepickup=yyyy-MM-dd&email=..&cancel=0|1".
 * Answer: {"response":"OK"|"NOK","message":"...","available_registration_days":{...}}.
 * OK: the returned registrations replace those in gc.jo, the document is stored again in prefs
 * "httpcontent"/"jsonobject", and the row's switch shows the new state.
 * NOK (or no answer): the message is shown and the switch goes back to its previous state.
 */
public class RequestRegisterPickup extends AsyncTask<String, Void, String> {

	private static final String TAG = "REGISTER_PICKUP";

	private Activity activity;
	private GlobalClass gc;
	private String wastetype;
	private String datepickup;
	private String email;
	private Integer confirmed_at;
	private boolean cancel;
	private RequestPickUpRow requestPickUpRow;
	private Afvaldata afvaldata;

	/**
	 * Gson target of the server's answer.
	 */
	private static class PickupAnswer {
		String response;
		String message;
		HashMap<Integer, registrationDays> available_registration_days;
	}

	public RequestRegisterPickup(Activity activity, GlobalClass gc) {
		this.activity = activity;
		this.gc = gc;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String url = Translate.getTranslation(activity, "globalnew") + "&method=registerPickup&"
					+ afvaldata.getURI().replace(" ", "%20")
					+ "&wastetype=" + URLEncoder.encode(wastetype, "UTF-8")
					+ "&datepickup=" + URLEncoder.encode(datepickup, "UTF-8")
					+ "&email=" + URLEncoder.encode(email, "UTF-8")
					+ "&cancel=" + (cancel ? "1" : "0");
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			return client.execute(get, new BasicResponseHandler());
		} catch (Exception e) {
			Log.d(TAG, "registerPickup failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		PickupAnswer answer = null;
		try {
			answer = new Gson().fromJson(result, PickupAnswer.class);
		} catch (Exception e) {
			Log.d(TAG, "registerPickup answer not understood: " + result);
		}

		if (answer != null && "OK".equalsIgnoreCase(answer.response)) {
			gc.jo.getData().getInfo().getRegistrationPickupData().setAvailable_registration_days(answer.available_registration_days);

			SharedPreferences.Editor editor = activity.getSharedPreferences("httpcontent", 0).edit();
			editor.putString("jsonobject", new Gson().toJson(gc.jo));
			editor.commit();

			requestPickUpRow.setCheckboxValue(!cancel);
		} else {
			String message = answer != null && answer.message != null ? answer.message : Translate.getTranslation(activity, "error_conection");
			AlertDialogManager.showAlertDialog(activity, "AfvalWijzer", message, false);
			// Back to the state before the tap: on when a cancel failed, off when a registration failed.
			requestPickUpRow.setCheckboxValue(cancel);
		}
	}

	public void setWastetype(String wastetype) {
		this.wastetype = wastetype;
	}

	public void setDatepickup(String datepickup) {
		this.datepickup = datepickup;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The confirmation time of the stored registration (null when none); kept with the request.
	 */
	public void setConfirmed_at(Integer confirmed_at) {
		this.confirmed_at = confirmed_at;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public void setRequestPickUpRow(RequestPickUpRow requestPickUpRow) {
		this.requestPickUpRow = requestPickUpRow;
	}

	public void setAfvaldata(Afvaldata afvaldata) {
		this.afvaldata = afvaldata;
	}

	public void setGc(GlobalClass gc) {
		this.gc = gc;
	}
}
